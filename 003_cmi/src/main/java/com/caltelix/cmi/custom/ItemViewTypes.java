/*
 * Decides whether an item revision is treated as a process, product-view or resource-view item.
 * Each check delegates to an optional extension class that is loaded lazily and cached in static
 * fields. When no extension is loaded, the built-in defaults apply: process items are judged by
 * their secondary datasets, product view defaults to true and resource view to false.
 */
package com.caltelix.cmi.custom;

import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.caltelix.cmi.r2.interfaces.custom.ICustomIsProcessItem;
import com.caltelix.cmi.r2.interfaces.custom.ICustomIsProductViewItem;
import com.caltelix.cmi.r2.interfaces.custom.ICustomIsResourceViewItem;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;

import java.util.List;

public class ItemViewTypes extends ExtensionLoader {

	//	constants for CMIRIICustomIsProcessItem
	private static final String processItemImplName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomIsProcessItem";
	private static final String processItemImplType = "class";
	private static ICustomIsProcessItem processItemImpl = null;
	private static boolean processItemInitDone = false;


	/**
	 * loadExtension is tried once. After that, a null extension means the built-in rule is used
	 * permanently.
	 */
	private static void initProcessItem() {

		if ((processItemImpl == null) && (processItemInitDone == false)) {

			Object impl = loadExtension(processItemImplName, processItemImplType);
			processItemImpl = (ICustomIsProcessItem) impl;
		}

		processItemInitDone = true;
	}

	/**
	 * Check if process item (or revision), all datasets (visualization dataset
	 * and definition datasets will be created below this item
	 * 
	 * @param iRev
	 * @return boolean
	 */
	public static boolean isProcessItem(TCComponentItemRevision iRev) {
		initProcessItem();
		boolean ret = false;

		if (processItemImpl != null) {
			ret = processItemImpl.isProcessItem(iRev);
		} else {

			try {
				List  dataVec = DatasetUtil.getSecondaryDatasets(iRev);

				// Requires exactly one secondary dataset. For example, 0 or 2 datasets give false,
				// and a null list also gives false.
				return ((dataVec != null) && (dataVec.size() == 1)); //only one general dataset may be found
			}
			catch (Exception e) {
				// Any exception is logged and the method returns false.
				LogUtil.warn(logger, e.toString());
			}
		}

		return ret;
	}


	//	constants for CMIRIICustomIsProductViewItem
	private static final String productViewItemImplName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomIsProductViewItem";
	private static final String productViewItemImplType = "class";
	private static ICustomIsProductViewItem productViewItemImpl = null;
	private static boolean productViewItemInitDone = false;


	private static void initProductViewItem() {

		if ((productViewItemImpl == null) && (productViewItemInitDone == false)) {

			Object impl = loadExtension(productViewItemImplName, productViewItemImplType);
			productViewItemImpl = (ICustomIsProductViewItem) impl;
		}

		productViewItemInitDone = true;
	}

	public static boolean isProductViewItem(TCComponentItemRevision iRev) {
		initProductViewItem();
		boolean ret = false;

		if (productViewItemImpl != null) {
			ret = productViewItemImpl.isProductViewItem(iRev);
		} else {			
			// Without an extension, every revision counts as a product-view item.
			ret = true;
		}

		return ret;
	}

	//	constants for CMIRIICustomIsResourceViewItem
	private static final String resourceViewItemImplName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomIsResourceViewItem";
	private static final String resourceViewItemImplType = "class";
	private static ICustomIsResourceViewItem resourceViewItemImpl = null;
	private static boolean resourceViewItemInitDone = false;


	private static void initResourceViewItem() {

		if ((resourceViewItemImpl == null) && (resourceViewItemInitDone == false)) {

			Object impl = loadExtension(resourceViewItemImplName, resourceViewItemImplType);
			resourceViewItemImpl = (ICustomIsResourceViewItem) impl;
		}

		resourceViewItemInitDone = true;
	}

	public static boolean isResourceViewItem(TCComponentItemRevision iRev) {
		initResourceViewItem();
		boolean ret = false;

		if (resourceViewItemImpl != null) {
			ret = resourceViewItemImpl.isResourceViewItem(iRev);
		} else {			
			// Without an extension, no revision counts as a resource-view item.
			ret = false;
		}


		return ret;
	}
}
