package com.caltelix.cmi.extensions;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.common.Activator;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.custom.CatiaAttributes;
import com.caltelix.cmi.extensions.guidata.CMIAbstractTreeItem;
import com.caltelix.cmi.extensions.guidata.DatasetItem;
import com.caltelix.cmi.extensions.guidata.explorerdata.DatasetTreeItem;
import com.caltelix.cmi.extensions.guidata.explorerdata.ExplorerRootTreeItem;
import com.caltelix.cmi.extensions.guidata.explorerdata.RevisionTreeItem;
import com.caltelix.cmi.extensions.guidata.psedata.PseRootTreeItem;
import com.caltelix.cmi.extensions.nonguidata.CMITreeItem;
import com.caltelix.cmi.extensions.nonguidata.RootTreeItem;
import com.caltelix.cmi.r2.exception.CmiException;
import com.caltelix.cmi.r2.interfaces.generic.IPdmReferenceItem;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmAdapter;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.util.AltRepFilter;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.ModOnInfoUtil;
import com.caltelix.cmi.util.ReflectionHelper;
import com.caltelix.cmi.util.SessionUtil;
import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

/**
 * Adapter from the IPdm interfaces to rich-client objects. Most public methods log a TCException
 * and rethrow it as CmiException carrying its text. The MyTeamcenter uuid lookup and the tree-item
 * conversions instead return null. Status messages come from the registry of this class.
 */
public class CMIPDMAdapter implements IPdmAdapter {

	private Logger logger = Logger.getLogger(getClass());
	
	private Registry registry = Registry.getRegistry(getClass());
	
	public Vector<IPdmInstanceObject> expandFiles(IPdmId part, String relation, IPdmStatus status) throws CmiException {

		try {
		
			TCComponent top = SessionUtil.findComponent(part.getObid());
	
			if (top instanceof TCComponentItemRevision) {
				TCComponentItemRevision revision = (TCComponentItemRevision) top;
				
				List files = null;
				// A relation other than these two exact strings is reported on status and gives
				// null. The relation is dereferenced, so it must not be null.
				if (relation.equals("PART_MODEL")) {
					files = DatasetUtil.getComponentDatasets(revision);
				} else if (relation.equals("PRODUCT_MODEL")) {
					files = DatasetUtil.getPrimaryDatasets(revision);
				} else {
					LogUtil.warn(logger, "expandFiles: Expand relation is not supported");
					status.addMessage(MessageFormat.format(registry.getString("ExpandRelationNotSupported"), "expandFiles"));
					return null;
				}
	
				// An empty dataset list gives null. If the alternate-rep filter then keeps
				// nothing, the result is an empty vector instead.
				if (files == null || files.size() == 0) {
					status.addMessage(MessageFormat.format(registry.getString("CannotGet"), "expandFiles", "Dataset"));
					return null;
				}
				Vector<IPdmInstanceObject> returnValue = null;
				returnValue = new Vector<IPdmInstanceObject>();
				// Each kept dataset is paired with the revision it was found under.
				List altReps = AltRepFilter.getActualAltRepDatasets(files);
				for (int i = 0; altReps != null && i < altReps.size(); i++) {
					TCComponentDataset dataset = (TCComponentDataset) altReps.get(i);
					returnValue.add(new RevisionInstanceObject(revision, dataset));
				}
				return returnValue;
			} else {
				status.addMessage(MessageFormat.format(registry.getString("TypeIsNot"), "expandFiles", "TCComponentItemRevision"));
				return null;
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		}
	}
	
	/**
	 * Always returns a vector, never null: it is empty when the id is not an item revision or no
	 * BOM window opens. Null lines are skipped.
	 */
	public Vector<IPdmInstanceObject> expandPart(IPdmId part, IPdmStatus status) throws CmiException {
		
		Vector<IPdmInstanceObject> instanceObjects = new Vector<IPdmInstanceObject>();
		
		try {
		
			TCComponent top = SessionUtil.findComponent(part.getObid());
	
			if (top instanceof TCComponentItemRevision) {
				TCComponentItemRevision revision = (TCComponentItemRevision) top;
				if (revision != null) {
					TCComponentBOMWindow bomWindow = SessionUtil.getBomWindow(revision);
					if (bomWindow != null) {
						TCComponentBOMLine[] bomLines = 
							SessionUtil.getBomLines(bomWindow.getTopBOMLine());
						for (int i = 0; bomLines != null && i < bomLines.length; i++) {
							TCComponentBOMLine bomLine = bomLines[i];
							if (bomLine != null) {
								instanceObjects.add(new BomLineInstance(bomLine));
							}
						}
						// Closed only after every BOM line has been wrapped.
						SessionUtil.closeBomWindow(bomWindow);
						bomWindow = null;
					}
				}
			}
			return instanceObjects;
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		}
	}

	/**
	 * Does nothing; user name and password are ignored.
	 */
	public void login(String userName, String password, IPdmStatus status) throws CmiException {

	}
	
	public void logout(IPdmStatus status) throws CmiException {

	}
	
	public IPdmTreeItem getRootItemForId(IPdmId itemId, IPdmStatus status) throws CmiException {
		
		IPdmTreeItem returnValue = null;

		try {
			TCComponent component = SessionUtil.findComponent(itemId.getObid());
			if (component instanceof TCComponentItemRevision) {
				TCComponentItemRevision revision = (TCComponentItemRevision) component;
				if (revision != null) {
					// The window is handed to the root item and not closed here.
					TCComponentBOMWindow bomWindow = SessionUtil.getBomWindow(revision);
					if (bomWindow != null) {
						TCComponentBOMLine topLine = (TCComponentBOMLine) bomWindow.getTopBOMLine();
						RootTreeItem rootItem = new RootTreeItem(bomWindow);
						rootItem.addChild(new CMITreeItem(topLine));
						returnValue = rootItem;
					}
				}
			}

			return returnValue;
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		}
	}

	public IPdmTreeItem getLastRootItemForId(IPdmId actualTopId, IPdmId associateId, IPdmStatus status) throws CmiException {
		
		IPdmTreeItem returnValue = null;
		
		try {
			// The associate id takes precedence over the actual top id. Both resolve to the latest
			// revision of their item, so an older revision id still opens the latest one. Returns
			// null when neither id resolves to the expected type.
			if (associateId != null) {
				String obid = associateId.getObid();
				if (obid != null && obid.length() > 0) {
					TCComponent component = SessionUtil.findComponent(obid);
					if (component instanceof TCComponentItem) {
						TCComponentItem item = (TCComponentItem) component;
						TCComponentItemRevision revision = item.getLatestItemRevision();
						// Wrapping the revision as a reference lets getRootItemForId resolve it
						// again by obid.
						return getRootItemForId(new RevisionReference(revision), status);
					}
				}
			}
			
			if (actualTopId != null) {
				String obid = actualTopId.getObid();
				if (obid != null && obid.length() > 0) {
					TCComponent component = SessionUtil.findComponent(actualTopId.getObid());
					if (component instanceof TCComponentItemRevision) {
						TCComponentItemRevision revision = (TCComponentItemRevision) component;
						if (revision != null) {
							TCComponentItemRevision latestItemRevision = revision.getItem().getLatestItemRevision();
							return getRootItemForId(new RevisionReference(latestItemRevision), status);
						}
					}
				}
			}
			
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			throw new CmiException(e.toString());
		}
		return returnValue;
	}

	public DefaultMutableTreeNode[] getSelectedNodesFromPse(IPdmStatus status) throws CmiException {
		DefaultMutableTreeNode[] tempNodes = (DefaultMutableTreeNode[]) SessionUtil.getSelectedPseNodes(status);
		DefaultMutableTreeNode[] returnValue = null;
		returnValue = tempNodes;
		return returnValue;
	}
	
	public IPdmTreeItem getRootItemFromPse(IPdmStatus status) throws CmiException {
		return new PseRootTreeItem(SessionUtil.getPseRoot(status));
	}
	
	public IPdmTreeItem getRootItemFromCmeCc(IPdmStatus status) throws CmiException {
		return new PseRootTreeItem(SessionUtil.getCmeCcRoot(status));
	}

	public IPdmTreeItem getRootItemFromCmeMpp(IPdmStatus status) throws CmiException {
		return new PseRootTreeItem(SessionUtil.getCmeMppRoot(status));
	}

	private IPdmTreeItem getTreeItemFromContexts(
			AIFComponentContext[] contexts,
			boolean LOP_context,
			boolean StructureManagerIfPossible) throws CmiException {
		
		// Null or empty contexts give null. Contexts with nothing matching give an empty root
		// item, not null.
		if (contexts != null && contexts.length > 0) {
			ExplorerRootTreeItem rootTreeItem = new ExplorerRootTreeItem();
			for (AIFComponentContext context : contexts) {
				InterfaceAIFComponent parent = context.getParentComponent();
				TCComponentItemRevision parentRev = null;
				// The parent revision is passed along only when the context's parent is an item
				// revision; otherwise null is passed.
				if (parent != null && parent instanceof TCComponentItemRevision) {
					parentRev = (TCComponentItemRevision) parent;
				}
				InterfaceAIFComponent component = context.getComponent();
				if (component instanceof TCComponentDataset) {
					TCComponentDataset dataset = (TCComponentDataset)component;
					if (dataset != null) {
						String datasetType = DatasetUtil.getDatasetType(dataset);
						try {
							// In an LOP context only auxiliary and archive datasets are taken.
							// Otherwise drawing and CGM datasets are taken as well. Datasets of
							// any other type, or of unknown type, are skipped.
							if(LOP_context) {
								if (datasetType != null && 
										(DatasetTypeResolver.isAuxiliaryDatasetType(datasetType) || 
												DatasetTypeResolver.isArchiveDatasetType(datasetType))) {
									rootTreeItem.addModelItem(new DatasetTreeItem(rootTreeItem, dataset, parentRev));
								}
							}
							else 
							{
								if (datasetType != null && 
										(DatasetTypeResolver.isDrawingDatasetType(datasetType) || 
										DatasetTypeResolver.isCgmDatasetType(datasetType) ||
										DatasetTypeResolver.isAuxiliaryDatasetType(datasetType) ||
										DatasetTypeResolver.isArchiveDatasetType(datasetType)
										)) {
									rootTreeItem.addModelItem(new DatasetTreeItem(rootTreeItem, dataset, parentRev));
								}
							}
						} catch (TCException e) {
							LogUtil.warn(logger, e.toString());
						}
					}
				}

				else if (component instanceof TCComponentItemRevision) {
					TCComponentItemRevision revision = (TCComponentItemRevision)component;
					if (revision != null && DatasetUtil.isCmiRevision(revision)) {
						rootTreeItem.addModelItem(new RevisionTreeItem(rootTreeItem, revision));
					}

					else if (revision != null && StructureManagerIfPossible) {
						try {
							
							// If there is no window, or the top line is not a BOM line, this
							// context is skipped and the loop goes on.
							TCComponentBOMWindow window = SessionUtil.getBomWindow(revision);
							if (window == null)
    								continue;

							Object topLine = window.getTopBOMLine();
							if (!(topLine instanceof TCComponentBOMLine))
    								continue;

							RootTreeItem rT = new RootTreeItem(window);
							rT.addChild(new CMITreeItem((TCComponentBOMLine)topLine));
							// The first revision that opens a BOM window returns at once. Model
							// items collected from earlier contexts are dropped, and later
							// contexts are not looked at.
							return rT;

						} catch (TCException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return rootTreeItem;
		} else {
			return null;
		}
	}

	public IPdmTreeItem getRootItemFromExplorer(IPdmStatus status, boolean LOP_context, boolean StructureManagerIfPossible) throws CmiException 
	{
		final AIFDesktop desktop = AIFDesktop.getActiveDesktop();

		AbstractAIFUIApplication app = null;

		if (desktop != null) {
			List apps = desktop.getApplications();
			// The first application passing the check wins. With no active desktop or no match,
			// the result is null.
			for (Object anApp : apps) {
				AbstractAIFUIApplication application = (AbstractAIFUIApplication) anApp;
				if (ReflectionHelper.isExplorerApplication(application)) { 
					app = application;
					break;
				}
			}
		}

		if (app != null) {

			AIFComponentContext[] contexts = app.getTargetContexts();
			return getTreeItemFromContexts(contexts, LOP_context, StructureManagerIfPossible);
		}

		return null;
	}

	public IPdmTreeItem getRootItemFromMyTeamcenter(IPdmStatus status, boolean LOP_context, boolean StructureManagerIfPossible) throws CmiException 
	{
		final AIFDesktop desktop = AIFDesktop.getActiveDesktop();

		AbstractAIFUIApplication app = null;

		if (desktop != null) {
			List apps = desktop.getApplications();
			for (Object anApp : apps) {
				AbstractAIFUIApplication application = (AbstractAIFUIApplication) anApp;
				if (ReflectionHelper.isLegacyMediatorApplication(application)) { 
					app = application;
					break;
				}
			}
		}

		if (app != null) {
			AIFComponentContext[] contexts = app.getTargetContexts();
			return getTreeItemFromContexts(contexts, LOP_context, StructureManagerIfPossible);
		} else {
			// With no legacy mediator application open, target contexts are read from the common
			// Activator instead.
			Activator activator = Activator.getDefault();
			if (activator != null) {
				AIFComponentContext[] contexts = ReflectionHelper.getTargetContexts(activator);
				return  getTreeItemFromContexts(contexts, LOP_context, StructureManagerIfPossible);
			}
		}

		return null;
	}	

	/**
	 * Returns null for a null uuid, for a non-CMI revision without the structure-manager flag, and
	 * on any TCException. A CMI revision always gives a single-item explorer root, even when the
	 * flag is set.
	 */
	public IPdmTreeItem getRootItemRevisionFromMyTeamcenter(IPdmStatus status, boolean LOP_context, boolean StructureManagerIfPossible, String uuid) throws CmiException 
	{

        if (uuid != null) {
            try {
                ExplorerRootTreeItem rootTreeItem = new ExplorerRootTreeItem();
                TCComponent ptrComponent = SessionUtil.findComponent(uuid);

                TCComponentItemRevision rev = null;
                if (ptrComponent instanceof TCComponentItemRevision) rev = (TCComponentItemRevision)ptrComponent;

                if (rev != null && DatasetUtil.isCmiRevision(rev)) {

                    rootTreeItem.addModelItem(new RevisionTreeItem(rootTreeItem, rev));
                    return rootTreeItem;

                } else if (rev != null && StructureManagerIfPossible) {

                    try {
                        TCComponentBOMWindow window = SessionUtil.getBomWindow(rev);
                        if (window == null)
                            return null;

                        Object topLine = window.getTopBOMLine();
                        if (!(topLine instanceof TCComponentBOMLine))
                            return null;

                        RootTreeItem rT = new RootTreeItem(window);
                        rT.addChild(new CMITreeItem((TCComponentBOMLine)topLine));
                        return rT;

                    } catch (TCException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            } catch (TCException e) {
                e.printStackTrace();
                return null;
            }
        }
		return null;
	}	

	private void setRevisionCustomValues(
			TCComponentItemRevision revision,
			String catiaNomenclature,
			String catiaRevision, 
			String catiaDefinition,
			String catiaDescription) {

		// Set CATIA Attributes
		CatiaAttributes.setCatiaNomenclature(revision, catiaNomenclature);
		CatiaAttributes.setCatiaRevision(revision, catiaRevision);
		CatiaAttributes.setCatiaDefinition(revision, catiaDefinition);
		CatiaAttributes.setCatiaDescription(revision, catiaDescription);
	}

	private void setDatasetCatiaValues(TCComponentDataset dataset, IPdmNameValueSet propertySet) {

		String catiaNomenclature = null;
		// A name missing from the set leaves its value null, and null is still passed to the
		// setter below.
		if (propertySet.containsName("CatiaNomenclature")) {
			catiaNomenclature = propertySet.getValue("CatiaNomenclature");
			LogUtil.debug(logger, "createPartObject: Nomenclature : " + catiaNomenclature);
		}

		String catiaRevision = null;
		if (propertySet.containsName("CatiaRevision")) {
			catiaRevision = propertySet.getValue("CatiaRevision");
			LogUtil.debug(logger, "createPartObject: Revision : " + catiaRevision);
		}

		String catiaDefinition = null;
		if (propertySet.containsName("CatiaDefinition")) {
			catiaDefinition = propertySet.getValue("CatiaDefinition");
			LogUtil.debug(logger, "createPartObject: Definition : " + catiaDefinition);
		}
		
		String catiaDescription = null;
		if (propertySet.containsName("CatiaDescription")) {
			catiaDescription = propertySet.getValue("CatiaDescription");
			LogUtil.debug(logger, "createPartObject: Description : " + catiaDescription);
		}
		
		// Set CATIA Attributes
		CatiaAttributes.setCatiaNomenclature(dataset, catiaNomenclature);
		CatiaAttributes.setCatiaRevision(dataset, catiaRevision);
		CatiaAttributes.setCatiaDefinition(dataset, catiaDefinition);
		CatiaAttributes.setCatiaDescription(dataset, catiaDescription);
	}
	
	private boolean hasMatchingRevisionValues(
			TCComponentItemRevision revision, 
			IPdmNameValueSet propertySet, 
			IPdmStatus status) {
		
		boolean returnValue = false;

		// False whenever user-defined properties are disabled or either argument is null.
		// Otherwise it returns whatever setting the attributes reports.
		if (CmiPreferences.isUserDefPropsEnabled() && revision != null && propertySet != null) {
			
			returnValue = CatiaAttributes.setUserDefinedAttributes(revision, propertySet);			
		}
		
		return returnValue;
	}

	private boolean hasMatchingDatasetValues(
			TCComponentDataset dataset, 
			IPdmNameValueSet propertySet, 
			IPdmStatus status) {
		
		boolean returnValue = false;

		if (CmiPreferences.isUserDefPropsEnabled() && dataset != null && propertySet != null) {

			returnValue = CatiaAttributes.setUserDefinedAttributes(dataset, propertySet);			
		}
		
		return returnValue;
	}
	
	public void getPdmInfosForDataset(
			IPdmId documentId, IPdmId targetDocumentId, IPdmNameValueSet nameProperties, IPdmStatus status) throws CmiException {
		
		try {
		
			String id = documentId.getObid();
			TCComponent component = SessionUtil.findComponent(id);
			// An unknown id leaves nameProperties untouched. So does a component that is not a
			// dataset.
			if (component == null)
				return;
			
			if (component instanceof TCComponentDataset) {
				TCComponentDataset dataset = (TCComponentDataset)component;
				SessionUtil.CheckOutState checkOutState = SessionUtil.getCheckOutState(dataset); 
					
				if (checkOutState == SessionUtil.CheckOutState.CHECKED_OUT_BY_SESSION_USER) {
					nameProperties.set("checkedOutBySessionUser","true");
				}
				else if (checkOutState == SessionUtil.CheckOutState.CHECKED_OUT_BY_OTHER_USER) {
					if (SessionUtil.getSessionUser() != null) {
						TCProperty checkedOutUser = dataset.getTCProperty("checked_out_user");
						if (checkedOutUser != null) {
							Object object = null;
							object = checkedOutUser.getReferenceValue();
							
							if (object != null && object instanceof TCComponentUser)
								nameProperties.set("messageForCATIA", 
										MessageFormat.format(registry.getString("CannotCheckOut_OtherUser"), object.toString()));
						}
				}
				} else {
					// Get destination part meta data.
					TCComponentItemRevision targetRevision = null;
					if (targetDocumentId != null) {
						TCComponent comp = SessionUtil.findComponent(targetDocumentId.getObid());
						if (comp instanceof TCComponentItemRevision) {
							targetRevision = (TCComponentItemRevision) comp;
						}
					}
					// Special modon case.
					if (ModOnInfoUtil.isModOnDataset(dataset)) {
						targetRevision = null;
						
						String targetDbName = targetDocumentId != null ? targetDocumentId.getDbName() : null;
						// The "MODON_HOST=" prefix is 11 characters, so a db name such as
						// "MODON_HOST=xyz" yields the parent id "xyz". Without the prefix no
						// target revision is used at all.
						if (targetDbName != null && targetDbName.startsWith("MODON_HOST=") ) {
							// The parent id follows the "MODON_HOST=" prefix.
							String targetParentId = targetDbName.substring(11);
							TCComponent comp = SessionUtil.findComponent(targetParentId);
							if (comp instanceof TCComponentItemRevision) {
								targetRevision = (TCComponentItemRevision) comp;
							}
						}
					}
					
					// Check-out is offered only for a checked-in dataset without an edit lock. Any
					// other check-out state falls through to "false".
					boolean checkedIn = checkOutState == SessionUtil.CheckOutState.CHECKED_IN;					
					boolean datasetIsEditLocked = SessionUtil.isEditLocked(dataset);
					boolean checkOutIsPossible = checkedIn && !datasetIsEditLocked;
					boolean destinationRevisionIsEditLocked = false;
					if (targetRevision != null) {
						destinationRevisionIsEditLocked = SessionUtil.isRevisionLocked(targetRevision);
					}

					// Order decides the result. A locked destination revision blocks both
					// check-out and revise, even when the dataset itself could be checked out.
					// "canBeRevised" is written only by this branch and the next; otherwise it is
					// left as it was.
					if (targetRevision != null && destinationRevisionIsEditLocked)
					{
						nameProperties.set("canBeCheckedOut","false");
						nameProperties.set("canBeRevised","false");
					}
					else if (datasetIsEditLocked && targetRevision != null) {
						// Is edit locked, but wanted to check out into be-seen cmi-part.
						nameProperties.set("canBeCheckedOut","false");
						nameProperties.set("canBeRevised","true");
					} else if (checkOutIsPossible) {
						nameProperties.set("canBeCheckedOut","true");
					} else {
						nameProperties.set("canBeCheckedOut","false");
					}
				}
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			throw new CmiException(e.getMessage());
		}
	}
	
	public String getReadModeToUse(IPdmStatus status) throws CmiException {
		
		String returnValue = null;
		
		try {
			// The read mode is resolved only when this preference is 1 (default 0). Otherwise, and
			// for applications other than the three below, null is returned.
			int useCurrAppForRead = CmiPreferences.getIntPreference("CMIUseCurrAppForRead", 0);

			boolean isReadModeDmu = CmiPreferences.isReadModeDmu();
			boolean isReadModeAuto = CmiPreferences.isReadModeAuto();
			
			if (useCurrAppForRead == 1) {
				AIFDesktop desktop = AIFDesktop.getActiveDesktop();
				if (desktop == null)
						return returnValue;
	
				AbstractAIFUIApplication activeApplication = desktop.getCurrentApplication();

				if (ReflectionHelper.isLegacyMediatorApplication(activeApplication)) {
					// In auto mode the DMU flag from preferences is replaced by what the active
					// application reports.
					if (isReadModeAuto) {
						isReadModeDmu = SessionUtil.isDmuFromPse(activeApplication);
					}
					if (isReadModeDmu) {
						return new String("DMU_FROM_PSE");
					} else {
						return new String("FROM_PSE");
					}
				} else if (
						ReflectionHelper.isCcApplication(activeApplication) ||
						ReflectionHelper.isMppApplication(activeApplication)) 
				{
					if (isReadModeAuto) {
						isReadModeDmu = SessionUtil.isDmuFromCmeCc(activeApplication);
					}

					if (ReflectionHelper.isCcApplication(activeApplication))
					{
						if (isReadModeDmu) {
							return new String("DMU_FROM_CME_CC");
						} else {
							return new String("FROM_CME_CC");
						}
					} else if (ReflectionHelper.isMppApplication(activeApplication)) 
					{
						if (isReadModeDmu) {
							return new String("DMU_FROM_CME_MPP");
						} else {
							return new String("FROM_CME_MPP");
						}						
					}
				} 
			}
		} catch (TCException e) {
			LogUtil.warn(logger, e.getMessage());
			throw new CmiException(e.getMessage());
		}
		return returnValue;
	}

	public IPdmInstanceObject getInstanceForTreeItem(IPdmTreeItem source, IPdmStatus status) throws CmiException {
		
		IPdmInstanceObject returnValue = null;

		// Only BOM-line based tree items give an instance. Other items, items without a BOM line,
		// and a failed wrap all yield null.
		if (source instanceof CMIAbstractTreeItem) {
			CMIAbstractTreeItem abstractTreeItem = (CMIAbstractTreeItem) source; 
			if (abstractTreeItem != null) {
				TCComponentBOMLine bomLine = abstractTreeItem.getBomLine();
				if (bomLine != null) {
					try {
						return new BomLineInstance(bomLine);
					} catch (TCException e) {
						LogUtil.warn(logger, e.toString());
						returnValue = null;
					}
				}
			}
		} else if (source instanceof CMITreeItem) {
			CMITreeItem treeItem = (CMITreeItem) source;
			if (treeItem != null) {
				TCComponentBOMLine bomLine = treeItem.getBomLine();
				if (bomLine != null) {
					try {
						return new BomLineInstance(bomLine);
					} catch (TCException e) {
						LogUtil.warn(logger, e.toString());
						returnValue = null;
					}
				}
			}
		}
		
		return returnValue;
	}

	public IPdmReferenceObject getObjectForReferenceItem(IPdmReferenceItem source, IPdmStatus status) throws CmiException {
		IPdmReferenceObject returnValue = null;
		
		// The first matching branch decides. A TCException while building a reference is logged
		// and yields null.
		if (source instanceof CMIAbstractTreeItem) {
			CMIAbstractTreeItem abstractTreeItem = (CMIAbstractTreeItem) source; 
			if (abstractTreeItem != null) {
				TCComponentBOMLine bomLine = abstractTreeItem.getBomLine();
				if (bomLine != null) {
					try {
						return new RevisionReference(bomLine);
					} catch (TCException e) {
						LogUtil.warn(logger, e.toString());
						returnValue = null;
					}
				}			
			}
		} else if (source instanceof DatasetItem) {
			DatasetItem treeItem = (DatasetItem) source;
			if (treeItem != null) {
				TCComponentDataset dataset = treeItem.getDataset();
				if (dataset != null) {
					try {
						// The reference always points to the latest version of the dataset, not
						// the one held by the tree item.
						dataset = SessionUtil.getLatestDataset(dataset);
						return new DatasetReference(dataset);
					} catch (TCException e) {
						LogUtil.warn(logger, e.toString());
						returnValue = null;
					}
				}
			}
		} else if (source instanceof CMITreeItem) {
			CMITreeItem treeItem = (CMITreeItem) source;
			if (treeItem != null) {
				TCComponentBOMLine bomLine = treeItem.getBomLine();
				if (bomLine != null) {
					try {
						return new RevisionReference(bomLine);
					} catch (TCException e) {
						LogUtil.warn(logger, e.toString());
						returnValue = null;
					}
				}			
			}
		} else if (source instanceof RevisionTreeItem) {
			RevisionTreeItem treeItem = (RevisionTreeItem) source;
			TCComponentItemRevision revision = treeItem.getRevision();			
			if (revision != null) {
				try {
					return new RevisionReference(revision);
				} catch (TCException e) {
					LogUtil.warn(logger, e.toString());
					returnValue = null;
				}
			}			
		}
		return returnValue;
	}
}
