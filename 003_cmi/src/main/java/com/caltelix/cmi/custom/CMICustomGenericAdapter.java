/*
 * Gives the custom adapter containers a shared logger, a message registry and an extension lookup.
 * Subclasses pass an extension point id and an attribute name to getAdapter, which creates the
 * registered implementation. It returns null when nothing is registered or creation fails, and
 * callers then fall back to their standard behaviour. The logger and registry are static, so every
 * subclass shares them.
 */
package com.caltelix.cmi.custom;

import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUserDefProperties;
import com.caltelix.cmi.util.CMILogUtil;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The class CMICustomGenericAdapter is the base class of the custom adapter containers and looks up
 * custom adapter instances registered at extension points.
 * 
 */
public class CMICustomGenericAdapter {
	protected static Logger logger = Logger.getLogger(CMICustomGenericAdapter.class);
	protected static Registry registry = Registry.getRegistry(CMICustomGenericAdapter.class);
	
	protected static void logInput(IPdmNameValueSet nvSet, String info) {
		CMILogUtil.logNvSet(logger, info, nvSet);
	}
	
	protected static void logInput(IPdmUserDefProperties userDefProps, String info) {
		CMILogUtil.logUserDefProps(logger, userDefProps, info);
	}
	
	protected static Object getAdapter(String extPoint, String extAtt) {
        
        Object returnObject  = null;

        IConfigurationElement[] cePdmInfos = Platform.getExtensionRegistry().getConfigurationElementsFor(extPoint);
        
        // An empty result means no custom adapter is registered, and the caller uses its standard
        // implementation.
        if (cePdmInfos.length == 0) {
			return null;
		} else {
			if (cePdmInfos.length > 1)
        		CMILogUtil.logWarnString(logger, "found more than one extension for extension point: [" + extPoint + "]");
        	CMILogUtil.logDebugString(logger, "found extension for extension point: [" + extPoint + "]");
        }

        // When several extensions are registered, only the first is used; the warning above is the
        // only trace of the others.
        IConfigurationElement ce = cePdmInfos[0];
        if (ce != null) {
            try {
                // Creates the class named by the attribute, for example "class". Any CoreException
                // or other Throwable is logged at debug level only and leaves the result null.
                returnObject  = ce.createExecutableExtension(extAtt);
            } catch (CoreException ex) {
                CMILogUtil.logDebugString(logger, ex.getMessage());
            } catch (Throwable t) {
                CMILogUtil.logDebugString(logger, t.getMessage());
            }
        }
        return returnObject ;
    }
}
