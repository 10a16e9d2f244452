package com.caltelix.cmi.r2.core.pdm;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInfo;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * 
 * Functions to get some information about the PDM system.
 * The information is provided by an extension.
 * 
 */
public class PdmInfoFunctions {
	private static final String EXT_POINT_PDM_INFO = "com.caltelix.cmi.r2.interfaces.CMIRIIPdmInfo";
	private static final String ATT_CLASS = "class";
	
	/**
	 * Cached after the first successful creation. While it stays null, every call repeats the
	 * registry lookup and, on a wrong count, writes the debug message again.
	 */
	private static IPdmInfo pdmInfo = null;
	
	// get PdmInfo
	private static IPdmInfo getPdmInfo() {
		if (pdmInfo == null) {
	    	// get the extension registry
	    	IExtensionRegistry reg = Platform.getExtensionRegistry();
	    	// ask for extension point's configuration elements
	    	IConfigurationElement[] cePdmInfos = reg.getConfigurationElementsFor(EXT_POINT_PDM_INFO);
	    	// Exactly one contributing extension is required. With none or several, every wrapper
	    	// below returns its fallback, false or null.
	    	if (cePdmInfos.length != 1) {
	    		// wrong number of element, write error
	    		DebugOutFunctions.addDebugInfo(CoreResourceHandler.getResourceString("CMIRIIRES_FoundNotOnlyOneExtensionFor", "pdm info", String.valueOf(cePdmInfos.length)));
	    		return null;
	    	} else {
	    		IConfigurationElement ce = cePdmInfos[0];
	    		if (ce != null) {
	    			try {
	    				// Only CoreException is caught here. A ClassCastException from the cast
	    				// below, for a class not implementing IPdmInfo, goes out to the caller of
	    				// the wrapper.
	    				Object o = ce.createExecutableExtension(ATT_CLASS);
	    		    	if (o != null) {
	    		    		pdmInfo = (IPdmInfo)o;
	    		    	}
	    			} catch (CoreException aEx) {
	    				// pdmInfo stays null, so the next call tries to create the extension
	    				// again.
	    				aEx.printStackTrace();
	    			}
	    		}
	    	}
		}
		return pdmInfo;
	}
	
    // is this a part class
    public static boolean isPartClass(String className) {
    	// Each check returns false when no IPdmInfo is available, so false can mean either "not
    	// this class" or "no extension".
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isPartClass(className);
    	}
    	return false;
    }

    // is this an assembly class
    public static boolean isAssemblyClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isAssemblyClass(className);
    	}
    	return false;
    }

    // is this a CATProduct class
    public static boolean isCatProductClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isCatProductClass(className);
    	}
    	return false;
    }

    // is this a CATProcess class
    public static boolean isCatProcessClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isCatProcessClass(className);
    	}
    	return false;
    }

    // is this a model class
    public static boolean isModelClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isModelClass(className);
    	}
    	return false;
    }

    // is this a geometry model class
    public static boolean isGeometryModelClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isGeometryModelClass(className);
    	}
    	return false;
    }

    // is this a drawing class
    public static boolean isDrawingClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isDrawingClass(className);
    	}
    	return false;
    }

    // is this a CGM class
    public static boolean isCgmClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isCgmClass(className);
    	}
    	return false;
    }

    // is this a Catia V4 model class
    public static boolean isV4ModelClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isV4ModelClass(className);
    	}
    	return false;
    }

    // is this a Catia V5 part class
    public static boolean isCatPartClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isCatPartClass(className);
    	}
    	return false;
    }

    // is this an archive class in the Pdm system
    public static boolean isArchiveClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isArchiveClass(className);
    	}
    	return false;
    }

    // is this a design table class
    public static boolean isDesignTableClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isDesignTableClass(className);
    	}
    	return false;
    }

    // is this a representation class
    public static boolean isRepresentationClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isRepresentationClass(className);
    	}
    	return false;
    }

    // is this an analysis class
    public static boolean isAnalysisClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isAnalysisClass(className);
    	}
    	return false;
    }

    // is this a multi quantity relation class 
    public static boolean isMultiQuantityRelationClass(String className) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.isMultiQuantityRelationClass(className);
    	}
    	return false;
    }

    // get the default part-part relation name
    public static String getDefaultPartPartRelationName() {
    	// Null means no IPdmInfo was found, or the extension itself returned null.
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.getDefaultPartPartRelationName();
    	}
    	return null;
    }
    
    // get the default part-model relation name
    public static String getDefaultPartModelRelationName() {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.getDefaultPartModelRelationName();
    	}
    	return null;
    }
    
    // get the default model-design table relation name
    public static String getDefaultModelDesTabRelationName() {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.getDefaultModelDesTabRelationName();
    	}
    	return null;
    }
    
    // get the default Catia part class
    public static String getDefaultCATPartClass() {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.getDefaultCATPartClass();
    	}
    	return null;
    }
    
    // get the default Catia drawing class
    public static String getDefaultCATDrawingClass() {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.getDefaultCATDrawingClass();
    	}
    	return null;
    }
    
    // get the default Catia V4 model class
    public static String getDefaultV4ModelClass() {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.getDefaultV4ModelClass();
    	}
    	return null;
    }
    
    // get the default Catia Product class
    public static String getDefaultCATProductClass() {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.getDefaultCATProductClass();
    	}
    	return null;
    }
    
    // get the default Catia Catalog class
    public static String getDefaultCatalogClass() {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.getDefaultCatalogClass();
    	}
    	return null;
    }
    
    // check if part and model shall be connected for createModel
    public static boolean doLinkPartAndModelInCreateModel(IPdmId idObject) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		// Without an extension this returns false, so part and model are not linked.
    		return pdmInfo.doLinkPartAndModelInCreateModel(idObject);
    	}
    	return false;
    }
    
    // check if part and design table shall be connected for createModel
    public static boolean doLinkPartAndDesignTableInCreateModel(IPdmId idObject) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		// Without an extension this returns false, so part and design table are not linked.
    		return pdmInfo.doLinkPartAndDesignTableInCreateModel(idObject);
    	}
    	return false;
    }
    
    // check if a part shall be created for creating a model
    public static boolean doCreatePartForCreateModel(IPdmId idObject) {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		// Without an extension this returns false, so no part is created for the model.
    		return pdmInfo.doCreatePartForCreateModel(idObject);
    	}
    	return false;
    }
    
    // check if we working with CATIA V4
    public static boolean workWithCatiaV4() {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		// With no extension both workWithCatiaV4 and workWithCatiaV5 return false, so neither
    		// version counts as in use.
    		return pdmInfo.workWithCatiaV4();
    	}
    	return false;
    }
    
    // check if we working with CATIA V5
    public static boolean workWithCatiaV5() {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		return pdmInfo.workWithCatiaV5();
    	}
    	return false;
    }
    
    // check if we working with design tables
    public static boolean workWithDesignTables() {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		// Without an extension design tables count as not in use.
    		return pdmInfo.workWithDesignTables();
    	}
    	return false;
    }
    
    // get the allowed drawing file formats
    public static String getDrawingFileFormats() {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		// Null, not an empty string, when no extension is available.
    		return pdmInfo.getDrawingFileFormats();
    	}
    	return null;
    }
    
    // get all alternate representation names
    public static String[] getAlternateRepresentationNames() {
    	IPdmInfo pdmInfo = getPdmInfo();
    	if (pdmInfo != null) {
    		// Null, not an empty array, when no extension is available, so callers must check
    		// before iterating.
    		return pdmInfo.getAlternateRepresentationNames();
    	}
    	return null;
    }
    
}
