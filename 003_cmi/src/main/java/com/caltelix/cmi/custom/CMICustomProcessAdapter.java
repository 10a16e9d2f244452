package com.caltelix.cmi.custom;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.caltelix.cmi.r2.interfaces.custom.ICustomIsProcessItem;
import com.caltelix.cmi.r2.interfaces.custom.ICustomIsProductViewItem;
import com.caltelix.cmi.r2.interfaces.custom.ICustomIsResourceViewItem;
import com.caltelix.cmi.util.CMICADUtil;
import com.caltelix.cmi.util.CMILogUtil;

import java.util.List;

/**
 * Classifies item revisions for process handling. Each test delegates to a custom adapter
 * registered under its extension point if one exists, otherwise it applies the fixed default
 * shown.
 */
public class CMICustomProcessAdapter 
	extends
		CMICustomGenericAdapter
{

	// ************************************************************************
	// -----------------------------------------------------------------------
	// EXTENSION POINT : isProcessItem
	// -----------------------------------------------------------------------
	// ************************************************************************
	
	/**
	  * Extension point ID and attribute name to get CAD adapter for method isProcessItem 
	  */
	private static final String EXT_POINT_CUSTOM_POINT_IS_PROCESS_ITEM = "com.caltelix.cmi.r2.interfaces.CMIRIICustomIsProcessItem";			// $NON-NLS-1$
	private static final String ATT_CLASS_IS_PROCESS_ITEM = "class";	// $NON-NLS-1$
	
	/**
	 * Cached with an asked flag, so the extension lookup runs at most once for the lifetime of
	 * this class, even when no adapter is found.
	 */
	private static ICustomIsProcessItem customAdapterIsProcessItem = null;
	private static boolean adapterIsProcessItemAsked = false;

	/**
	 * Get adapter for method isProcessItem
	 */
    private static void getCustomAdapterIsProcessItem()
	{
    	if (customAdapterIsProcessItem == null && adapterIsProcessItemAsked == false)
		{
    		customAdapterIsProcessItem = (ICustomIsProcessItem)getAdapter(EXT_POINT_CUSTOM_POINT_IS_PROCESS_ITEM, ATT_CLASS_IS_PROCESS_ITEM);
		}
		// Set even when no adapter was found, so later calls skip the lookup.
		adapterIsProcessItemAsked = true;
	}
    
    /**
     * Returns true if item revision is of type process item
     * 
     * @param itemRevision	item revision
     * 
     * @return boolean	true if item revision is a process item
     */
    public static boolean isProcessItem(TCComponentItemRevision itemRevision) 
    {
    	getCustomAdapterIsProcessItem();
    	
    	if( customAdapterIsProcessItem != null )
		{
    		// The custom result is returned as is, and the dataset check below is not consulted.
    		return customAdapterIsProcessItem.isProcessItem( itemRevision );
		}
    	
    	boolean bIsProcess = false;
    	
    	try {
			List<TCComponentDataset> datasets = CMICADUtil.getProcessDatasets( itemRevision );
			// By default a revision is a process item only when it has exactly one process
			// dataset. Zero, two or more, or a null list give false.
			if( datasets == null || datasets.size() != 1)
			{
		        return bIsProcess;
			}
			else
			{
			   	return true;
		   }
		} catch(Exception e) 
		{
	           // Any exception is logged as a warning and the method returns false instead of
	           // propagating.
	           CMILogUtil.logWarnString( logger, e.toString() );
		}
    	   
    	return bIsProcess;
    }
    


	// ************************************************************************
	// -----------------------------------------------------------------------
	// EXTENSION POINT : isProductViewItem
	// -----------------------------------------------------------------------
	// ************************************************************************
	
	/**
	  * Extension point ID and attribute name to get CAD adapter for method isProductViewItem 
	  */
	private static ICustomIsProductViewItem customAdapterIsProductViewItem  = null;
	private static boolean adapterIsProductViewItemAsked = false;
	private static final String EXT_POINT_CUSTOM_POINT_IS_PRODUCT_VIEW_ITEM = "com.caltelix.cmi.r2.interfaces.CMIRIICustomIsProductViewItem";			// $NON-NLS-1$
	private static final String ATT_CLASS_IS_PRODUCT_VIEW_ITEM = "class";	// $NON-NLS-1$

	/**
	 * Get adapter for method isProductViewItem
	 */
    private static void getCustomAdapterIsProductViewItem()
	{
    	if (customAdapterIsProductViewItem == null && adapterIsProductViewItemAsked == false)
		{
    		// Cached together with adapterIsProductViewItemAsked, so the lookup is attempted at
    		// most once.
    		customAdapterIsProductViewItem = (ICustomIsProductViewItem)getAdapter(EXT_POINT_CUSTOM_POINT_IS_PRODUCT_VIEW_ITEM, ATT_CLASS_IS_PRODUCT_VIEW_ITEM);
		}
		adapterIsProductViewItemAsked = true;
	}
    
    /**
     * Returns true if item revision is of type product item
     * 
     * @param itemRevision	item revision
     * 
     * @return boolean	true if item revision is a product item
     */
    public static boolean isProductViewItem(TCComponentItemRevision itemRevision) 
    {
    	getCustomAdapterIsProductViewItem();
    	
    	if( customAdapterIsProductViewItem != null )
		{
    		return customAdapterIsProductViewItem.isProductViewItem( itemRevision );
		}
    	
        // Without a custom adapter every revision, including null, counts as a product view item.
        return true;
    }
    

	// ************************************************************************
	// -----------------------------------------------------------------------
	// EXTENSION POINT : isResourceViewItem
	// -----------------------------------------------------------------------
	// ************************************************************************
	
	/**
	  * Extension point ID and attribute name to get CAD adapter for method isResourceViewItem 
	  */
	private static ICustomIsResourceViewItem customAdapterIsResourceViewItem  = null;
	private static boolean adapterIsResourceViewItemAsked = false;
	private static final String EXT_POINT_CUSTOM_POINT_IS_RESOURCE_VIEW_ITEM = "com.caltelix.cmi.r2.interfaces.CMIRIICustomIsResourceViewItem";			// $NON-NLS-1$
	private static final String ATT_CLASS_IS_RESOURCE_VIEW_ITEM = "class";	// $NON-NLS-1$

	/**
	 * Get adapter for method isResourceViewItem
	 */
    private static void getCustomAdapterIsResourceViewItem()
	{
    	if (customAdapterIsResourceViewItem == null && adapterIsResourceViewItemAsked == false)
		{
    		// Cached together with adapterIsResourceViewItemAsked, so the lookup is attempted at
    		// most once.
    		customAdapterIsResourceViewItem = (ICustomIsResourceViewItem)getAdapter(EXT_POINT_CUSTOM_POINT_IS_RESOURCE_VIEW_ITEM, ATT_CLASS_IS_RESOURCE_VIEW_ITEM);
		}
		adapterIsResourceViewItemAsked = true;
	}
    
    /**
     * Returns true if item revision is of type resource item
     * 
     * @param itemRevision   item revision
     * 
     * @return boolean  true if item revision is a resource item
     */
    public static boolean isResourceViewItem(TCComponentItemRevision itemRevision) 
    {
    	getCustomAdapterIsResourceViewItem();
    	
    	if( customAdapterIsResourceViewItem != null )
		{
    		return customAdapterIsResourceViewItem.isResourceViewItem( itemRevision );
		}
    	
        // Without a custom adapter no revision counts as a resource view item.
        return false;
    }    

}
