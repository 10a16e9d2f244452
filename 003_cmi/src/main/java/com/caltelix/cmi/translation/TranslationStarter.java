/*
 * Starts the translation of a file for a part by handing the two ids and a status object to a
 * translation manager found through the Eclipse extension registry. The manager is created on
 * first successful lookup and kept in a static field, so later calls reuse that instance.
 */
package com.caltelix.cmi.translation;

import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.translation.ITranslationManager;
import com.caltelix.cmi.util.CMILogUtil;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class TranslationStarter
{
	private static Logger			logger						= Logger.getLogger(TranslationStarter.class);

	final static String				EXT_POINT_TRANSLATION_MANAGER	= "com.caltelix.cmi.r2.interfaces.CMIRIITranslationManager";
	final static String				ATT_CLASS					= "class";

	static ITranslationManager		translationManager			= null;

	static ITranslationManager getTranslationManager()
	{
		if (null == translationManager)
		{
			IExtensionRegistry pluginRegistry = Platform.getExtensionRegistry();
			IConfigurationElement[] cePdmInfos = pluginRegistry.getConfigurationElementsFor(EXT_POINT_TRANSLATION_MANAGER);
			// Exactly one registered extension is accepted; with zero or several the field stays
			// null, startTranslation logs "translation manager not found", and the lookup runs
			// again on the next call.
			if (cePdmInfos.length == 1)
			{
				IConfigurationElement ce = cePdmInfos[0];
				if (null != ce)
				{
					try
					{
						translationManager = (ITranslationManager) ce.createExecutableExtension(ATT_CLASS);
					}
					catch (CoreException e)
					{
						CMILogUtil.logWarnString(logger, e.toString());
					}
					catch (Throwable t)
					{
						// Throwable is caught too, so class-loading errors or a failed cast to
						// ITranslationManager are logged here instead of reaching the caller; the
						// field then stays null.
						CMILogUtil.logWarnString(logger, t.toString());
						t.printStackTrace();
					}
				}
			}
		}
		return translationManager;
	}

	public static void startTranslation(IPdmId fileIdObject, IPdmId partIdObject, IPdmStatus statusObject) throws PdmException
	{
		ITranslationManager actTranslationManager = getTranslationManager();
		if (null != actTranslationManager)
		{
			// A PdmException thrown by the manager is not caught here and reaches the caller
			// unchanged.
			actTranslationManager.startTranslation(fileIdObject, partIdObject, statusObject);
		}
		else
		{
			CMILogUtil.logWarnString(logger, "translation manager not found");
		}
	}

}
