/*
 * Wraps toolbox calls for reading and writing object attributes, reading and writing relation
 * attributes, and storing a supply file, each through an optional extension loaded once and cached
 * in static fields. Every public method logs its inputs, calls its init method, delegates when an
 * extension is present and logs the result. Only the two object-attribute calls have a fallback:
 * it takes the OBID value of the first element, resolves it to a component through CMIUtil and
 * reads or sets the named property there. The relation and supply-file calls return null without
 * an extension.
 */
package com.caltelix.cmi.custom;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.custom.ICustomToolboxAPIGetObjectAttributes;
import com.caltelix.cmi.r2.interfaces.custom.ICustomToolboxAPIGetRelationAttributes;
import com.caltelix.cmi.r2.interfaces.custom.ICustomToolboxAPIPutObjectAttributes;
import com.caltelix.cmi.r2.interfaces.custom.ICustomToolboxAPIPutRelationAttributes;
import com.caltelix.cmi.r2.interfaces.custom.ICustomToolboxAPIStoreSupplyFile;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.Vector;

/**
 * Static-only class; the cached extensions and flags are shared by every caller in the process.
 */
public class ToolboxApi extends ExtensionLoader
{
	// getObjectAttributes
	private static final String getObjectAttributesClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomToolboxAPIGetObjectAttributes";
	private static final String getObjectAttributesType = "class";
	private static ICustomToolboxAPIGetObjectAttributes getObjectAttributesApi = null;
	private static boolean getObjectAttributesInitialized = false;
	
	/**
	 * Loads the extension on the first call only; because the flag turns true even when nothing
	 * was found, a missing extension is not looked up again and the default is used from then on.
	 */
	private static void initGetObjectAttributes()
	{
		if(getObjectAttributesApi == null && getObjectAttributesInitialized == false)
		{
			getObjectAttributesApi = (ICustomToolboxAPIGetObjectAttributes)loadExtension(getObjectAttributesClassName, getObjectAttributesType);
		}
		getObjectAttributesInitialized = true;
	}
	
	/**
	 * Returns a two-element array holding the displayable value and an empty string. It returns
	 * null when the list is empty, the component is not found, the name is not a valid property or
	 * the value is null.
	 */
	public static String [] getObjectAttributes(Vector<IPdmNameValueSet> vctElement,String sName, IPdmStatus status) 
						throws PdmException
	{
		LogUtil.logVector(logger, "Input for toolboxGetObjectAttributes: " + sName, vctElement);
		
		String [] sValues = null;
		initGetObjectAttributes();
		if (getObjectAttributesApi != null)
		{
			// The debug line after this branch reads indexes 0 and 1 of any non-null result, so an
			// extension must return at least two elements.
			sValues = getObjectAttributesApi.toolboxGetObjectAttributes(vctElement, sName, status);
		} 
		else 
		{
			//Implement Default implementation
			if(vctElement != null && vctElement.size() > 0)
			{
				try 
				{
					// Only the first element is used; further elements in the vector are ignored
					// by the fallback.
					TCComponent component = CMIUtil.getComponent(vctElement.get(0).getValue("OBID"));
					if(component != null)
					{
						// An unknown property name gives a null result without any lookup of the
						// value.
						if(component.isValidPropertyName(sName))
						{
							String sValue = component.getPropertyDisplayableValue(sName);
							if(sValue != null)
							{
								sValues = new String[2];
								sValues[0] = sValue;
								sValues[1] = "";
							}
						}
					}
				}
				catch (TCException ex) // TCException
				{
				    // Every failure leaves as PdmException, so callers catch one type. The details
				    // text is used when it has non-blank content.
				    String sAddErrorMessage = ex.getDetailsMessage();
				    if (sAddErrorMessage != null && sAddErrorMessage.trim().length() != 0)
				    {
				        throw new PdmException (sAddErrorMessage);
				    }
				    else
				    {
				    	throw new PdmException (ex.getMessage());
				    }
				}
				catch (Exception ex) // all others
				{
				        // Any other exception is rethrown as PdmException carrying only its
				        // message, so its type and cause are not passed on.
				        throw new PdmException (ex.getMessage());
				}
			}
		}
		//Test Output of add Values.
		LogUtil.debug(logger, "toolboxGetObjectAttributes returns [" + (sValues == null ? "null]" : sValues[0] + "][" + sValues[1]) + "]");
		return sValues;	
	}

	// putObjectAttributes---------
	private static ICustomToolboxAPIPutObjectAttributes putObjectAttributesApi = null;
	private static boolean putObjectAttributesInitialized = false;

	private static final String putObjectAttributesClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomToolboxAPIPutObjectAttributes";
	private static final String putObjectAttributesType = "class";

	private static void initPutObjectAttributes()
	{
		if(putObjectAttributesApi == null && putObjectAttributesInitialized == false)
		{
			putObjectAttributesApi = (ICustomToolboxAPIPutObjectAttributes)loadExtension(putObjectAttributesClassName, putObjectAttributesType);
		}
		putObjectAttributesInitialized = true;
	}

	/**
	 * Returns an empty string after the property has been set, or null when nothing was written;
	 * an extension's return value is passed through unchanged.
	 */
	public static String putObjectAttributes (Vector<IPdmNameValueSet> vctElement, String sName, String sValue, IPdmStatus status) 
						throws PdmException
	{
		LogUtil.logVector(logger, "Input for toolboxPutObjectAttributes: " + sName, vctElement);
		LogUtil.debug(logger, "Input for toolboxPutObjectAttributes: " + sName + ": " + sValue);
		
		String sReturn = null;
		initPutObjectAttributes();
		if(putObjectAttributesApi != null)
		{
			sReturn = putObjectAttributesApi.toolboxPutObjectAttributes(vctElement, sName, sValue, status);
		} 
		else 
		{
			//Implement Default implementation
			if(vctElement != null && vctElement.size() > 0)
			{
				try 
				{
					// Resolves the target the same way as getObjectAttributes: from the OBID entry
					// of the first element.
					TCComponent component = CMIUtil.getComponent(vctElement.get(0).getValue("OBID"));
					if(component != null)
					{
						if(component.isValidPropertyName(sName))
						{
							// A failing setProperty surfaces as PdmException below, so a null
							// return never means a failed write, only that no write was tried.
							component.setProperty(sName, sValue);
							sReturn = "";
						}
					}
				}
				catch (TCException ex) // TCException
				{
				    // Same conversion as in getObjectAttributes: a non-blank details message is
				    // used in place of the plain message.
				    String sAddErrorMessage = ex.getDetailsMessage();
				    if (sAddErrorMessage != null && sAddErrorMessage.trim().length() != 0)
				    {
				        throw new PdmException (sAddErrorMessage);
				    }
				    else
				    {
				    	throw new PdmException (ex.getMessage());
				    }
				}
				catch (Exception ex) // all others
				{
				        throw new PdmException (ex.getMessage());
				}
			}
		}
		//Test Output of add Values.
		LogUtil.debug(logger, "toolboxPutObjectAttributes returns [" + (sReturn == null ? "null]" : sReturn) + "]");
		return sReturn;	
	}

	// getRelationAttributes---------
	private static ICustomToolboxAPIGetRelationAttributes getRelationAttributesApi = null;
	private static boolean getRelationAttributesInitialized = false;
	
	private static final String getRelationAttributesClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomToolboxAPIGetRelationAttributes";
	private static final String getRelationAttributesType = "class";

	private static void initGetRelationAttributes()
	{
		if(getRelationAttributesApi == null && getRelationAttributesInitialized == false)
		{
			getRelationAttributesApi = (ICustomToolboxAPIGetRelationAttributes)loadExtension(getRelationAttributesClassName, getRelationAttributesType);
		}
		getRelationAttributesInitialized = true;
	}
	
	/**
	 * There is no fallback: the result is the extension's array, or null when no extension is
	 * loaded.
	 */
	public static String [] getRelationAttributes(Vector<IPdmNameValueSet> vctElement,String sName, IPdmStatus status) 
						throws PdmException
	{
		LogUtil.logVector(logger, "Input for toolboxGetRelationAttributes: " + sName, vctElement);
		
		String [] sValues = new String[2];
		initGetRelationAttributes();
		// As in getObjectAttributes, the debug log below reads two elements of any non-null
		// extension result.
		if(getRelationAttributesApi != null)
			sValues = getRelationAttributesApi.toolboxGetRelationAttributes(vctElement, sName, status);
		else
			sValues = null;
		
		//Test Output of add Values.
		LogUtil.debug(logger, "toolboxGetRelationAttributes returns [" + (sValues == null ? "null]" : sValues[0] + "][" + sValues[1]) + "]");
		return sValues;	
	}

	// putRelationAttributes---------
	private static ICustomToolboxAPIPutRelationAttributes putRelationAttributesApi = null;
	private static boolean putRelationAttributesInitialized = false;
	
	private static final String putRelationAttributesClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomToolboxAPIPutRelationAttributes";
	private static final String putRelationAttributesType = "class";

	private static void initPutRelationAttributes()
	{
		if(putRelationAttributesApi == null && putRelationAttributesInitialized == false)
		{
			putRelationAttributesApi = (ICustomToolboxAPIPutRelationAttributes)loadExtension(putRelationAttributesClassName, putRelationAttributesType);
		}
		putRelationAttributesInitialized = true;
	}
	
	/**
	 * Delegates only. It returns null when no extension is loaded, so callers cannot tell that
	 * case apart from an extension that itself returned null.
	 */
	public static String putRelationAttributes (Vector<IPdmNameValueSet> vctElement, String sName, String sValue, IPdmStatus status) 
						throws PdmException
	{
		LogUtil.logVector(logger, "Input for toolboxPutRelationAttributes: " + sName, vctElement);
		LogUtil.debug(logger, "Input for toolboxPutRelationAttributes: " + sName + ": " + sValue);
		
		String sReturn = null;
		initPutRelationAttributes(); 
		if(putRelationAttributesApi != null)
		{
			sReturn = putRelationAttributesApi.toolboxPutRelationAttributes(vctElement, sName, sValue, status);
		} 
		
		//Test Output of add Values.
		LogUtil.debug(logger, "toolboxPutRelationAttributes returns [" + (sReturn == null ? "null]" : sReturn) + "]");
		return sReturn;	
	}

	// StoreSupplyFile-------------
	private static ICustomToolboxAPIStoreSupplyFile storeSupplyFileApi = null;
	private static boolean storeSupplyFileInitialized = false;

	private static final String storeSupplyFileClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomToolboxAPIStoreSupplyFile";
	private static final String storeSupplyFileType = "class";

	private static void initStoreSupplyFile()
	{
		if(storeSupplyFileApi == null && storeSupplyFileInitialized == false)
		{
			storeSupplyFileApi = (ICustomToolboxAPIStoreSupplyFile)loadExtension(storeSupplyFileClassName, storeSupplyFileType);
		}
		storeSupplyFileInitialized = true;
	}
	
	/**
	 * Passes the element list, file name and sInfoFromCad to the extension unchanged, and returns
	 * null when none is loaded.
	 */
	public static String storeSupplyFile (Vector<IPdmNameValueSet> vctElement,String sFileName, String sInfoFromCad, IPdmStatus status) 
						throws PdmException
	{
		LogUtil.logVector(logger, "Input data for toolboxStoreSupplyFile", vctElement);
		LogUtil.debug(logger, "Input fileName for toolboxStoreSupplyFile: " + sFileName);
		LogUtil.debug(logger, "Input infoFromCad for toolboxStoreSupplyFile: " + sInfoFromCad);
		
		String sReturn = null;
		initStoreSupplyFile();
		if(storeSupplyFileApi != null)
		{
			sReturn = storeSupplyFileApi.toolboxStoreSupplyFile(vctElement, sFileName, sInfoFromCad, status);
		} 
		
		//Test Output of add Values.
		LogUtil.debug(logger, "toolboxPutRelationAttributes returns [" + (sReturn == null ? "null]" : sReturn) + "]");
		return sReturn;	
	}

}
