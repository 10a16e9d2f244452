/*
 * Forwards translation requests to an ITranslationManager contributed through an Eclipse extension
 * point. getTranslationManager resolves the manager lazily and caches it in a static field.
 * startTranslation uses that manager, or only logs a warning when none is available.
 */
package com.caltelix.cmi.translation;

import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.translation.ITranslationManager;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class TranslationManagerProvider {

	private static Logger LOG = Logger.getLogger( TranslationManagerProvider.class );
	
	static final String EXTENSION_POINT_ID = "com.caltelix.cmi.r2.interfaces.CMIRIITranslationManager";
	static final String CLASS_ATTRIBUTE = "class";
	
	/**
	 * Cached after the first successful creation; while no usable contribution exists it stays
	 * null and the lookup is repeated on every call.
	 */
	static ITranslationManager translationManager = null;
	
	
	static ITranslationManager getTranslationManager() {
		
		if (translationManager == null) {
	        final IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
	        final IConfigurationElement[] contElems = extensionRegistry.getConfigurationElementsFor(EXTENSION_POINT_ID);
	        // Exactly one contribution is required; zero or several contributions give null
	        // without creating anything.
	        if( contElems.length != 1 ) {
	        	return null;
	        }
	        final IConfigurationElement contElem = contElems[0];
	        if( contElem != null ) {
	            try {
	            	// Instantiates the class named by the 'class' attribute. A creation failure or
	            	// a failed cast is logged and leaves the cache null.
	            	final Object extensionClass = contElem.createExecutableExtension(CLASS_ATTRIBUTE);
	            	translationManager = (ITranslationManager)extensionClass;
				} catch (CoreException e) {
					LogUtil.warn(LOG, e.toString());
				}catch (Throwable e) {
					LogUtil.warn(LOG, e.toString());
					e.printStackTrace();
				}
	        }
		}
		
		return translationManager;
	}

    /**
     * Without a manager the request is dropped after a warning. A PdmException thrown by the
     * manager propagates to the caller.
     */
    public static void startTranslation(IPdmId sourceId, IPdmId targetId, IPdmStatus status) throws PdmException {
    	ITranslationManager manager = getTranslationManager();
    	if( manager != null ) {
    		manager.startTranslation( sourceId, targetId, status );
    	} else {
    		LogUtil.warn(LOG, "translation manager not found");
    	}
    	return;
    }
    
}
