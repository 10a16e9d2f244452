/*
 * Sends each selected item revision to CATIA with a revision rule and variant chosen by the user.
 * In Explorer or the legacy mediator it walks all target contexts and opens the configuration
 * dialog for every item revision among them. For each dialog confirmed with OK, it starts the
 * CATIA read command through CommandRunner with the revision, rule and variant UIDs. A selection
 * with no item revision produces an information message built from ResourceHandler strings. Other
 * application types and a missing application are only logged; the session status is set from the
 * registry at the start and reset to ready at the end.
 */
package com.caltelix.cmi.commands.sendconfiguredfromexplorertocatia;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.resourcehandler.ResourceHandler;
import com.caltelix.cmi.util.CommandRunner;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ReflectionHelper;

import org.apache.log4j.Logger;

public class CMISendConfiguredFromExplorerToCatiaOperation extends AbstractAIFOperation {

    private final Logger log = Logger.getLogger(this.getClass());

    private final Registry registry;

    public CMISendConfiguredFromExplorerToCatiaOperation() {
        super();
        registry = Registry.getRegistry(this.getClass());
        LogUtil.debug(log, this.getClass().getName() + " initialized");
    }

    @Override
    public void executeOperation() throws Exception {
        LogUtil.debug(log, "CMISendConfiguredFromExplorerToCatiaOperation started");

        final TCSession session = (TCSession) getSession();
        if (session != null) {
        	
        	// set status on session
            final String startOp = registry.getString("CMISendConfiguredFromExplorerToCatia.STATUS");
            if (startOp != null) {
                session.setStatus(startOp);
            }
            
            // get list of user selections
            final AIFDesktop activeDesktop = AIFDesktop.getActiveDesktop();
            if (activeDesktop != null) {
                AbstractAIFUIApplication actualApplication = activeDesktop.getCurrentApplication();
                if (actualApplication != null) {
                	// check application type via application properties
                    final boolean isExplorer = ReflectionHelper.isExplorerApplication(actualApplication);
                    final boolean isLegacy = ReflectionHelper.isLegacyMediatorApplication(actualApplication);
                    if (isExplorer || isLegacy) {
                
                    	// get operation context/s
                        AIFComponentContext[] contexts = actualApplication.getTargetContexts();
                        boolean foundItemRevion = false;
                        if(contexts != null){                            
                            for(AIFComponentContext context:contexts){
                                final InterfaceAIFComponent currentComp = context.getComponent();
                            	if(currentComp instanceof TCComponentItemRevision){
                            		foundItemRevion = true;
                            		CMISendConfiguredFromExplorerToCatiaDialog dialog = new CMISendConfiguredFromExplorerToCatiaDialog(session, (TCComponentItemRevision)(currentComp));
                                    // Each revision gets its own modal dialog in selection order;
                                    // cancelling one skips only that revision and the loop moves
                                    // on.
                                    dialog.run();
                                    if(dialog.closedOk()){
                                        final String revisionUid = dialog.getItemRevisionUid();
                                        final String ruleUid = dialog.getRevisionRuleUid();
                                        final String variantUid = dialog.getVariantUid();
                                        log.debug("CMI_READ_CMD CONFIGURED_ITEM_REV" + revisionUid + "@SPACE@" + ruleUid + "@SPACE@" + variantUid);
                                        // The command is the fixed prefix followed directly by the
                                        // revision UID, then the rule UID and the variant UID,
                                        // each preceded by @SPACE@. Example: revision A1, rule R7
                                        // and no variant give CMI_READ_CMD
                                        // CONFIGURED_ITEM_REVA1@SPACE@R7@SPACE@ with an empty last
                                        // field.
                                        CommandRunner.startApplication("CMI_READ_CMD CONFIGURED_ITEM_REV" + revisionUid + "@SPACE@" + ruleUid + "@SPACE@" + variantUid);
                                    }
                            	}
                            }
                        }
                        // Also reached when getTargetContexts returns null, so an empty selection
                        // shows the same message.
                        if(! foundItemRevion){
                            ResourceHandler resourceHandler = new ResourceHandler();
                            String title = resourceHandler.getResourceString("CMIRIIRES_Title");
                            String warnMsg = resourceHandler.getResourceString("CMIRIIRES_ExplorerReadConfiguredSupportWithStructure");
                            MessageBox.post(warnMsg, title, MessageBox.INFORMATION);
                        }
                    } else {
                        // Only logged; unlike the missing-revision case, the user sees no message.
                        LogUtil.warn(log, "CMISendConfiguredFromExplorerToCatiaOperation failed: can not find explorer class: " + actualApplication.getApplicationId());
                    }
                } else {
                    LogUtil.warn(log, "CMISendConfiguredFromExplorerToCatiaOperation failed: can not find actual application.");
                }                
            }
            // Restores the ready status whether or not any dialog was shown or confirmed.
            getSession().setReadyStatus();
        } else {
            LogUtil.warn(log, "CMISendConfiguredFromExplorerToCatiaOperation failed: no session");
        }

        LogUtil.debug(log, "CMISendConfiguredFromExplorerToCatiaOperation finished");
    }
}
