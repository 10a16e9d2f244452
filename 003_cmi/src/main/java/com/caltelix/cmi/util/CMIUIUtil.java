package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.ListOfValuesInfo;
import com.teamcenter.rac.kernel.NameFieldInfo;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentItemRevisionType;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentNameFieldType;
import com.teamcenter.rac.kernel.TCComponentNameRule;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCFormProperty;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.TCTypeService;
import com.teamcenter.rac.stylesheet.PropertyCheckbox;
import com.teamcenter.rac.stylesheet.PropertyLOVDisplayer;
import com.teamcenter.rac.stylesheet.PropertyLogicalPanel;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Separator;
import com.teamcenter.rac.util.VerticalLayout;
import com.teamcenter.rac.util.combobox.iComboBox;
import com.teamcenter.rac.util.iTextArea;
import com.teamcenter.rac.util.iTextField;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.extensions.CMIRacExtensionHandler;
import com.caltelix.cmi.interfaces.ITcVersionAdapter;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.container.CMIDatasetContainer;
import com.caltelix.cmi.ui.container.CMIItemContainer;
import com.caltelix.cmi.ui.dialogs.CMICreateDatasetDialog;
import com.caltelix.cmi.ui.dialogs.CMICreateItemDialog;
import com.caltelix.cmi.ui.dialogs.CMIGetBoundingBoxDialog;
import com.caltelix.cmi.util.complex.CMIDatasetComplexData;
import com.caltelix.cmi.util.complex.CMIItemComplexData;
import com.caltelix.cmi.util.xml.CMIXmlColumn;
import com.caltelix.cmi.util.xml.CMIXmlPage;
import com.caltelix.cmi.util.xml.CMIXmlProperty;
import com.caltelix.cmi.util.xml.CMIXmlPropertyAndSeparator;
import com.caltelix.cmi.util.xml.CMIXmlSection;
import com.caltelix.cmi.util.xml.CMIXmlSeparator;
import com.caltelix.cmi.util.xml.CMIXmlView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class CMIUIUtil {
	private static Logger logger = Logger.getLogger(CMIUtil.class);
	private static Registry registry = Registry
			.getRegistry(CMIUIUtil.class);

	/**
	 * Creates a Teamcenter Dataset in an interactive mode.
	 * @param className className of Dataset
	 * @param name name of Dataset
	 * @param description description of Dataset
	 * @param referenceDataset referenceDataset
	 * @param referringItemRevision referenced ItemRevision
	 * @param datasetNameEditable datasetNameEditable
	 * @return Created Dataset
	 * @throws TCException Teamcenter Exception
	 * @throws PdmException a PdmException
	 * @throws PdmCancelException a PdmCancelException
	 */
	public static TCComponentDataset createDatasetInteractive(
			final String className, final String name, final String description,
			final TCComponentDataset referenceDataset,
			final TCComponentItemRevision referringItemRevision,
			final boolean datasetNameEditable) throws TCException,
			PdmException, PdmCancelException {
		// Delegates with an empty name-value set as create parameter.
		return createDatasetInteractive(className, name, description, referenceDataset,
				referringItemRevision, datasetNameEditable, new PdmNameValueSet());
	}

	/**
	 * Creates a Teamcenter Dataset in an interactive mode.
	 * @param className className of Dataset
	 * @param name name of Dataset
	 * @param description description of Dataset
	 * @param referenceDataset referenceDataset
	 * @param referringItemRevision referenced ItemRevision
	 * @param datasetNameEditable datasetNameEditable
	 * @param createParameter IPdmNameValueSet create parameter
	 * @return Created Dataset
	 * @throws TCException Teamcenter Exception
	 * @throws PdmException a PdmException
	 * @throws PdmCancelException a PdmCancelException
	 */
	public static TCComponentDataset createDatasetInteractive(
			final String className, final String name, final String description,
			final TCComponentDataset referenceDataset,
			final TCComponentItemRevision referringItemRevision,
			final boolean datasetNameEditable,
			final IPdmNameValueSet createParameter) throws TCException,
			PdmException, PdmCancelException {
		final String type = className;
		final String datasetName = name;
		final String desc = description;
		TCComponentDataset newDataset = null;
		CMIDatasetComplexData datasetCreateComplexData = new CMIDatasetComplexData(
				type, datasetName, desc);
		// Reference values are copied into the dialog values before the dialog is built, so the
		// dialog opens with them.
		setAttributesFromReferenceDataset(
				datasetCreateComplexData.propertyDescriptorsForDataset,
				datasetCreateComplexData.dialogValuesForDataset,
				referenceDataset);
		CMICreateDatasetDialog createDatasetDialog = new CMICreateDatasetDialog(
			datasetCreateComplexData, referringItemRevision, datasetNameEditable, createParameter);
		// A null result from processOkay shows the dialog again with the same data, so the user
		// can correct the input.
		while (newDataset == null) {
			createDatasetDialog.run();
			// Waits, polling every 10 ms, until the dialog flags a user action. An interrupt is
			// logged at debug level and the wait continues.
			while (!createDatasetDialog.isActionPerformed()) {
				try {
					Thread.sleep(10L);
				} catch (InterruptedException ex) {
                    CMILogUtil.logDebugString(null, ex.getMessage());
				}
			}
			if (createDatasetDialog.isDialogOkay()) {
				newDataset = createDatasetDialog.processOkay(
					datasetCreateComplexData.typeDataset, createParameter);
			} else if (createDatasetDialog.isDialogClosed()) {
				// Closing and cancelling both end the call with PdmCancelException. The message
				// pattern receives "Create", the class name and "Dataset" as arguments 0 to 2.
				throw new PdmCancelException(MessageFormat.format(registry
						.getString("ClosedByUser"), "Create", className,
						"Dataset"));
			} else if (createDatasetDialog.isDialogCanceled()) {
				throw new PdmCancelException(MessageFormat.format(registry
						.getString("CanceledByUser"), "Create", className,
						"Dataset"));
			}
		}
		// Disposal only happens on success. Both cancel paths leave through the exceptions above.
		createDatasetDialog.dispose();
		return newDataset;
	}

	/**
	 * Creates a Teamcenter Item in an interactive mode.
	 * @param className className of Item
	 * @param partNumber partNumber of Item
	 * @param revision revision of Item
	 * @param nomenclature nomenclature of Item
	 * @param definition definition of Item
	 * @param description description of Item
	 * @param statusObject a pdm status object
	 * @return Created Item
	 * @throws TCException Teamcenter Exception
	 * @throws PdmException a PdmException
	 */
	public static TCComponentItem createItemInteractive(
			String className, final String partNumber, final String revision,
			final String nomenclature, final String definition, final String description,
			final IPdmStatus statusObject) throws TCException, PdmException {
		String newItemType = null;
		CMICreateItemDialog createItemDialog = null;
		TCComponentItem newItem = null;
		// The outer loop rebuilds the data and the dialog whenever the user switches the item type
		// in the dialog. It repeats with the new type as className while keeping the other inputs.
		do {
			newItemType = null;
			final String type = className;
			final String name = nomenclature;
			CMIItemComplexData createItemComplexData = new CMIItemComplexData(
					type, partNumber, revision, name, description, definition);
			createItemDialog = new CMICreateItemDialog(createItemComplexData);
			// The dialog is shown again until an item is created, so a processOkay call that
			// returns null leaves the user in the dialog.
			while (newItem == null) {
				createItemDialog.run();
				// Waits, polling every 10 ms, until the dialog flags a user action. An interrupt
				// is only logged and the wait goes on.
				while (!createItemDialog.isActionPerformed()) {
					try {
						Thread.sleep(10L);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
						CMILogUtil.logWarnString(logger, ex.toString());
					}
				}
				if (createItemDialog.isDialogOkay()) {
					newItem = createItemDialog.processOkay(
						createItemComplexData.typeItem,
						"CMICreateItemItemFormList",
						"CMICreateItemItemRevisionFormList", statusObject);
				} else if (createItemDialog.isDialogClosed()) {
					throw new PdmCancelException(MessageFormat.format(registry
							.getString("ClosedByUser"), "Create", className,
							"Item"));
				} else if (createItemDialog.isDialogCanceled()) {
					throw new PdmCancelException(MessageFormat.format(registry
							.getString("CanceledByUser"), "Create", className,
							"Item"));
				} else if (createItemDialog.isTypeItemChanged()) {
					newItemType = createItemDialog.getNewTypeItem();
					className =  newItemType;
					// Leaves only the inner loop. newItem is still null here, so the rebuilt
					// dialog starts a fresh inner loop.
					break;
				}
			}
		} while (newItemType != null);

		createItemDialog.dispose();
		// If the dialog reports a type change with a null new type, the outer loop ends without an
		// item and null is returned.
		if (newItem != null) {
			return newItem;
		}
		return null;
	}

	/**
	 * Creates a Teamcenter Dataset.
	 * @param type type of Dataset
	 * @param dialogValuesForDataset HashMap dialogValuesForDataset
	 * @return List of TCComponent
	 * @throws TCException Teamcenter Exception
	 */
	public static List<TCComponent> createDataset(final String type,
			final HashMap<String, Object> dialogValuesForDataset) throws TCException {
		// Returns null when no version adapter is registered, so callers must handle a missing
		// list.
		ITcVersionAdapter adapter = CMIRacExtensionHandler.getTcVersionAdapter();
		if (adapter != null) {
			return adapter.createDataset (type, dialogValuesForDataset);
		} else {
			return null;
		}
	}

	/**
	 * Creates a Teamcenter Item.
	 * @param type type of Item
	 * @param dialogValuesForItem HashMap dialogValuesForItem
	 * @param dialogValuesForItemRevision HashMap dialogValuesForItemRevision
	 * @param statusObject a pdm status object
	 * @return List of TCComponent
	 * @throws TCException Teamcenter Exception
	 */
	public static List<TCComponent> createItem(final String type, final
			HashMap<String, Object> dialogValuesForItem, final
			HashMap<String, Object> dialogValuesForItemRevision, final
			IPdmStatus statusObject) throws TCException {
		ITcVersionAdapter adapter =
				CMIRacExtensionHandler.getTcVersionAdapter();
		if (adapter != null) {
			return adapter.createItem (type, dialogValuesForItem,
					dialogValuesForItemRevision, statusObject);
		} else {
			return null;
		}
	}

	/**
	 * Creates Forms.
	 * @param tcComponentItem TCComponentItem
	 * @param preferenceForItemFormList preferenceForItemFormList
	 * @param preferenceForItemRevisionFormList preferenceForItemRevisionFormList
	 * @param formDialogValuesForItem HashMap of formDialogValuesForItem
	 * @param formDialogValuesForItemRevision HashMap of formDialogValuesForItemRevision
	 * @param statusObject a pdm status object
	 * @return List of TCComponent
	 * @throws TCException Teamcenter Exception
	 * @throws PdmException a PdmException
	 */
	public static List<TCComponent> createFormsForItem(
			final TCComponentItem tcComponentItem,
			final String preferenceForItemFormList,
			final String preferenceForItemRevisionFormList,
			final HashMap<String, HashMap<String, Object>> formDialogValuesForItem,
			final HashMap<String, HashMap<String, Object>> formDialogValuesForItemRevision,
			
			final IPdmStatus statusObject) throws TCException, PdmException {
		List<TCComponent> returnForms = new ArrayList<TCComponent>();
		if (tcComponentItem != null) {
			// Item forms come first in the result, then the forms of the latest revision. A null
			// item yields an empty list.
			TCComponentForm[] tcComponentFormsForItem = updateForms (tcComponentItem,
					preferenceForItemFormList, formDialogValuesForItem,
					statusObject);
			if (tcComponentFormsForItem != null &&
					tcComponentFormsForItem.length > 0) {
				List <TCComponentForm> tcComponentFormListForItem =
						Arrays.asList(tcComponentFormsForItem);
				if (tcComponentFormListForItem != null &&
						tcComponentFormListForItem.size() > 0) {
					returnForms.addAll (tcComponentFormListForItem);
				}
			}
			TCComponentItemRevision tcComponentItemRevision =
					tcComponentItem.getLatestItemRevision();
			if (tcComponentItemRevision != null) {
				TCComponentForm[] tcComponentFormsForItemRevision =
						updateForms (tcComponentItemRevision,
								preferenceForItemRevisionFormList,
								formDialogValuesForItemRevision, statusObject);
				if (tcComponentFormsForItemRevision != null &&
						tcComponentFormsForItemRevision.length > 0) {
					List <TCComponentForm> tcComponentFormListForItemRevision =
							Arrays.asList(tcComponentFormsForItemRevision);
					if (tcComponentFormListForItemRevision != null &&
							tcComponentFormListForItemRevision.size() > 0) {
						returnForms.addAll (tcComponentFormListForItemRevision);
					}
				}
			}
		}
		return returnForms;
	}

	/**
	 * Updates Forms.
	 * @param component TCComponent
	 * @param preferenceForFormList preferenceForFormList
	 * @param allFormDialogValuesHashMap HashMap of allFormDialogValuesHashMap
	 * @param statusObject a pdm status object
	 * @return TCComponentForm[] array
	 * @throws TCException Teamcenter Exception
	 * @throws PdmException a PdmException
	 */
	public static TCComponentForm[] updateForms(final TCComponent component,
			final String preferenceForFormList,
			final HashMap<String, HashMap<String, Object>> allFormDialogValuesHashMap,
			final IPdmStatus statusObject) throws TCException, PdmException {
		Vector<TCComponentForm> returnForms = new Vector<TCComponentForm>();
		if (allFormDialogValuesHashMap != null &&
				allFormDialogValuesHashMap.size() > 0) {
			// Only items and item revisions get forms. Any other component, or an empty value map,
			// yields an empty array.
			if ((component instanceof TCComponentItem) ||
					(component instanceof TCComponentItemRevision)) {
				TCComponentForm[] forms = null;
				TCComponent[] componentListItem = component.getRelatedComponents();
				if (componentListItem != null && componentListItem.length > 0) {
					forms = getForms (componentListItem);
				}
				Set<String> formTypesSet = allFormDialogValuesHashMap.keySet();
				if (formTypesSet != null) {
					String [] formTypesArray = formTypesSet.toArray(new String[0]);
					if (formTypesArray != null) {
						for (int k = 0; k < formTypesArray.length; k++) {
							String formType = formTypesArray[k];
							if (formType != null && formType.length() > 0) {
								HashMap<String, Object> formDialogValuesHashMap =
										allFormDialogValuesHashMap.get(formType);
								TCComponentForm componentForm = null;
								// An existing related form of the same type is reused. A new one
								// is created only when none exists.
								if (forms != null && forms.length > 0) {
									componentForm = getForm (forms, formType, statusObject);
								}
								if (componentForm == null) {
									componentForm = createForm (component,
											preferenceForFormList, formType,
											formDialogValuesHashMap, statusObject);
								}
								// Both reused and new forms receive the dialog values. The result
								// order follows the key order of the map, which a HashMap leaves
								// unspecified.
								if (componentForm != null) {
									updateForm (formDialogValuesHashMap,
											componentForm, statusObject);
									returnForms.add (componentForm);
								}
							}
						}
					}
				}
			}
		}
		return returnForms.toArray(
				new TCComponentForm[returnForms.size()]);
	}

	/**
	 * Gets Forms.
	 * @param componentList TCComponent array
	 * @return TCComponentForm[] array
	 */
	private static TCComponentForm[] getForms(
			final TCComponent[] componentList) {
		Vector<TCComponentForm> forms = new Vector<TCComponentForm>();
		for (int i = 0; i < componentList.length; i++) {
			TCComponent component = componentList [i];
			if (component instanceof TCComponentForm) {
				forms.add ((TCComponentForm) component);
			}
		}
		return forms.toArray(new TCComponentForm[forms.size()]);
	}

	/**
	 * Gets Form.
	 * @param forms TCComponentForm array
	 * @param type String
	 * @param statusObject a pdm status object
	 * @return TCComponentForm
	 */
	private static TCComponentForm getForm(final TCComponentForm[] forms,
			final String type, final IPdmStatus statusObject) {
		TCComponentForm requestedForm = null;
		int j = 0;
		// When several forms of the type exist, the last one found is returned and a warning is
		// added to the status. No match yields null.
		for (int i = 0; i < forms.length; i++) {
			TCComponentForm componentForm = forms [i];
			if (componentForm.getType().equals (type)) {
				requestedForm = componentForm;
				j++;
			}
		}
		if (j > 1) { // More than one form found
			String message =
					MessageFormat.format(registry.getString("MoreThanOneForm"),
							type);
			statusObject.addMessage (message);
		}
		return requestedForm;
	}

	/**
	 * Creates Form.
	 * @param component TCComponent
	 * @param configuration configuration
	 * @param type type
	 * @param formDialogValuesHashMap HashMap of formDialogValuesHashMap
	 * @param statusObject a pdm status object
	 * @return TCComponentForm
	 * @throws TCException Teamcenter Exception
	 * @throws PdmException a PdmException
	 */
	private static TCComponentForm createForm(final TCComponent component,
			final String configuration, final String type,
			final HashMap<String, Object> formDialogValuesHashMap,
			final IPdmStatus statusObject) throws TCException, PdmException {
		TCComponentForm componentForm = null;
		TCSession session = CMIUtil.getTCSession();
		if (session != null) {
			TCComponentFormType componentFormType =
				(TCComponentFormType) session.getTypeComponent(type);
			if (componentFormType != null) {
				String objectName =
						(String) formDialogValuesHashMap.get (
								"object_name");
				// A missing or empty object_name falls back to the parent component's string form.
				if (objectName == null ||
						(objectName != null && objectName.length() == 0)) {
					objectName = component.toString();
				}
				String objectDescription = ""; // We do not have a description for Forms
				componentForm = componentFormType.create (objectName,
						objectDescription, type);
				if (componentForm != null) {
					String message = MessageFormat.format(registry.getString("FormCreated"),
							objectName, type);
					statusObject.addMessage (message);
					// The configuration name is resolved as a string array preference. Its
					// "FormType:RelationType" entries choose the relation used to attach the new
					// form.
					String [] formsArray =
						CMIConfiguration.getStringArrayPreferenceValue (configuration);
					String relationType =
							getRelationTypeForForm (component.getType(), formsArray,
									componentForm);
					// The form is attached only after it was created and reported in the status. A
					// failure here leaves a created but unattached form.
					component.add(relationType, (TCComponent) componentForm);
				}
			}
		}
		return componentForm;
	}

	/**
	 * Updates Form.
	 * @param formDialogValuesHashMap HashMap of formDialogValuesHashMap
	 * @param componentForm TCComponentForm
	 * @param statusObject a pdm status object
	 * @throws TCException Teamcenter Exception
	 */
	private static void updateForm(final HashMap<String, Object> formDialogValuesHashMap,
		final TCComponentForm componentForm, final IPdmStatus statusObject) throws TCException {
		try {
			// A form that may not be modified is neither locked nor changed. Only a status message
			// reports it.
			if (componentForm.okToModify()) {
				componentForm.lock();
				Set<String> formsSet = formDialogValuesHashMap.keySet();
				if (formsSet != null) {
					String [] formDialogValuesArray =
							formsSet.toArray(new String[0]);
					if (formDialogValuesArray != null) {
						for (int l = 0; l < formDialogValuesArray.length; l++) {
							final String attributeName = formDialogValuesArray [l];
							if (attributeName != null &&
									attributeName.length() > 0) {
								Object value = formDialogValuesHashMap.get (attributeName);
								// Only String, Integer and Boolean values are written. Empty
								// strings and all other value types leave the property as it is.
								if (value instanceof String) {
									String valueString = (String)formDialogValuesHashMap.get (attributeName);
									if (valueString != null && valueString.length() > 0) {
										componentForm.setProperty(attributeName, valueString);
									}
								} else if (value instanceof Integer) {
									Integer valueInteger = (Integer)formDialogValuesHashMap.get (attributeName);
									if (valueInteger != null) {
										componentForm.setIntProperty(attributeName, valueInteger);
									}
								} else if (value instanceof Boolean) {
									Boolean valueBoolean = (Boolean)formDialogValuesHashMap.get (attributeName);
									if (valueBoolean != null) {
										componentForm.setLogicalProperty(attributeName, valueBoolean);
									}
								}
							}
						}
					}
				}
				// All values are saved in one call after every property has been set.
				componentForm.save();
				String objectName = componentForm.toString();
				if (objectName != null && objectName.length() > 0) {
					String message = MessageFormat.format(registry.getString("FormUpdated"),
							objectName, CMIUtil.getDisplayType(componentForm));
					CMILogUtil.logDebugString (logger, message);
					statusObject.addMessage (message);
				} else {
					String message = MessageFormat.format(registry.getString("FormUpdatedNoName"), CMIUtil.getDisplayType(componentForm));
					CMILogUtil.logDebugString (logger, message);
					statusObject.addMessage (message);
				}
			} else {
				String objectName = componentForm.toString();
				if (objectName != null && objectName.length() > 0) {
					String message = MessageFormat.format(registry.getString("FormUpdateFailed"),
							objectName, CMIUtil.getDisplayType(componentForm));
					CMILogUtil.logDebugString (logger, message);
					statusObject.addMessage (message);
				} else {
					String message = MessageFormat.format(registry.getString("FormUpdateFailedNoName"), CMIUtil.getDisplayType(componentForm));
					CMILogUtil.logDebugString (logger, message);
					statusObject.addMessage (message);
				}
			}
		}
		finally {
			// The unlock is in finally, so a failing setProperty or save does not leave the form
			// locked.
			componentForm.unlock();
		}
	}

	/**
	 * Gets the property descriptors for a given type.
	 * @param type type of TCComponent
	 * @return property descriptors for a given type.
	 * @throws TCException Teamcenter Exception
	 */
	public static List<TCPropertyDescriptor> getPropertyDescriptors(
			final String type) throws TCException {
		ITcVersionAdapter adapter =
				CMIRacExtensionHandler.getTcVersionAdapter();
		if (adapter != null) {
			return adapter.getPropertyDescriptors (type);
		} else {
			return null;
		}
	}

	/**
	 * Gets the TC property descriptor for a given property name in the TC item type.
	 * @param typeItem item type of TCComponent
	 * @param typeItemRevision item revision type of TCComponent
	 * @param typeItemForm item form type of TCComponent
	 * @param typeItemRevisionForm item revision form type of TCComponent
	 * @param propertyName property name to search for
	 * @return property descriptor
	 * @throws TCException Teamcenter Exception
	 */
	public static TCPropertyDescriptor getPropertyDescriptorByName(
			final String typeItem, final String typeItemRevision,
			final String typeItemForm, final String typeItemRevisionForm,
			final String propertyName) throws TCException {
		ITcVersionAdapter adapter = CMIRacExtensionHandler.getTcVersionAdapter();
		if (adapter != null) {
			return adapter.getPropertyDescriptorByName (typeItem, typeItemRevision,
					typeItemForm, typeItemRevisionForm, propertyName);
		} else {
			return null;
		}
	}

	/**
	 * Gets the property descriptors for a given Form type.
	 * @param type type of TCComponent
	 * @param formsArray Form array
	 * @return property descriptors for a given Form type.
	 * @throws TCException Teamcenter Exception
	 * @throws PdmException a PdmException
	 */
	public static HashMap<String, List<TCPropertyDescriptor>>
			getFormPropertyDescriptors(final String type,
					final String [] formsArray)
			throws TCException, PdmException {
		// Keyed by form type. Entries whose item type names another type are left out.
		HashMap<String, List<TCPropertyDescriptor>>
				tcPropertyDescriptorArrayListHashMap =
					new HashMap<String, List<TCPropertyDescriptor>>();
		TCSession session = CMIUtil.getTCSession();
		if (session != null && formsArray != null) {
			String [] formAndItemTypes = getFormAndItemTypes(formsArray);
			if (formAndItemTypes != null) {
				for (int i = 0; i < formAndItemTypes.length; i++) {
					String formAndItemType = formAndItemTypes [i];
					if (formAndItemType != null && formAndItemType.length() > 0) {
						String formType = null, itemType = null;
						// A value "FormType@ItemType" limits the form to that item type. Example:
						// "FormA@ItemA" is used only when type equals "ItemA".
						if (formAndItemType.contains ("@")) {
							String [] array = formAndItemType.split ("@");
							if (array.length > 0) {
								formType = array [0]; // Form type
								// "FormA@" splits to a single element, so the item type becomes
								// empty and the form applies to every type, just like a value
								// without '@'.
								itemType = array.length > 1 ? array [1] : ""; // Item type
							}
						} else {
							formType = formAndItemType;
						}
						// An empty form type, as in "@ItemA", is skipped.
						if (formType != null && formType.length() > 0 &&
							((itemType != null && itemType.equals(type)) ||
							(itemType != null && itemType.length() == 0) ||
							(itemType == null))) {
							TCTypeService tcTypeService =
									session.getTypeService();
							if (tcTypeService != null) {
								String serviceType = null;
								try {
									// Any failure of the lookup is treated like an unknown type,
									// so it ends in the PdmException below instead of propagating.
									serviceType = tcTypeService.findType (formType);
								} catch (Exception ex) {
									// no exception, just proceed
								}
								// An unknown form type ends the call with PdmException instead of
								// being skipped.
								if (serviceType == null || serviceType.length() == 0) {
									String message = MessageFormat.format (registry.getString("InvalidType"),
										formType); // Unknown type passed to Teamcenter session
									if (message != null && message.length() > 0) {
										throw new PdmException(message);
									}
								}
							}
							// Only types that pass the check above reach this lookup. The result
							// map is keyed by form type, so a form type listed twice keeps the
							// descriptors of its last entry.
							TCComponentFormType tcComponentFormType =
									(TCComponentFormType) session
									.getTypeComponent(formType);
							if (tcComponentFormType != null) {
								List<TCPropertyDescriptor> propertyDescriptorList =
										CMITCWrapper.
											TCComponentFormType_getFormPropertyDescriptors
												(tcComponentFormType);
								if (propertyDescriptorList != null) {
									tcPropertyDescriptorArrayListHashMap.
										put (formType, propertyDescriptorList);
								}
							}
						}
					}
				}
			}
		}
		return tcPropertyDescriptorArrayListHashMap;
	}

	/**
	 * Gets the property descriptors for a given Form type.
	 * @param type type of TCComponent
	 * @return property descriptors for a given Form type.
	 * @throws TCException Teamcenter Exception
	 * @throws PdmException a PdmException
	 */
	public static List<TCPropertyDescriptor>
			getFormPropertyDescriptors(final String type)
					throws TCException, PdmException {
		List<TCPropertyDescriptor>
				tcPropertyDescriptorArrayList =
					new ArrayList<TCPropertyDescriptor>();
		TCSession session = CMIUtil.getTCSession();
		if (session != null) {
			String formType = type;
			if (formType != null && formType.length() > 0) {
				TCTypeService tcTypeService =
						session.getTypeService();
				if (tcTypeService != null) {
					String serviceType = null;
					try {
						serviceType = tcTypeService.findType (formType);
					} catch (Exception ex) {
						// no exception, just proceed
					}
					// An unknown type ends the call with PdmException. A known type without a form
					// type component yields null.
					if (serviceType == null || serviceType.length() == 0) {
						String message = MessageFormat.format (registry.getString("InvalidType"),
							formType); // Unknown type passed to Teamcenter session
						if (message != null && message.length() > 0) {
							throw new PdmException(message);
						}
					}
				}
				TCComponentFormType tcComponentFormType =
						(TCComponentFormType) session
						.getTypeComponent(formType);
				if (tcComponentFormType != null) {
					List<TCPropertyDescriptor> propertyDescriptorList =
							CMITCWrapper.
								TCComponentFormType_getFormPropertyDescriptors
									(tcComponentFormType);
					if (propertyDescriptorList != null) {
						return propertyDescriptorList;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Gets the form and item types from preference values.
	 * @param preferenceValues preference values
	 * @return form and item type array
	 */
	public static String [] getFormAndItemTypes(final String [] preferenceValues) {
		Vector<String> formAndItemTypes =
				new Vector<String>();
		if (preferenceValues != null && preferenceValues.length > 0) {
			for (int i = 0; i < preferenceValues.length; i++) {
				String preferenceValue = preferenceValues[i];
				// Keeps only the part before the first ':' of each preference value. Example:
				// "FormA@ItemA:RelA" gives "FormA@ItemA". A value with no ':' is kept whole, and a
				// value starting with ':' is dropped.
				if (preferenceValue.contains (":")) {
					String [] preferenceValueArray = preferenceValue.split(":");
					if (preferenceValueArray.length > 0) {
						String type = preferenceValueArray [0];
						if (type != null && type.length() > 0) {
							formAndItemTypes.add (type);
						}
					}
				} else {
					formAndItemTypes.add (preferenceValue);
				}
			}
		}
		// Order follows the preference values. A value whose part before ':' is empty adds
		// nothing.
		return formAndItemTypes.toArray(new String[formAndItemTypes.size() ]);
	}

	/**
	 * Gets the relation type of a form with a given type.
	 * @param type type of TCComponent
	 * @param preferenceValues preference values
	 * @param componentForm TCComponentForm
	 * @return relation type of a form with a given type.
	 * @throws TCException Teamcenter Exception
	 * @throws PdmException a PdmException
	 */
	private static String getRelationTypeForForm(final String type,
			final String [] preferenceValues,
			final TCComponentForm componentForm) throws TCException, PdmException {
		String returnRelationType = null;
		if (preferenceValues != null && preferenceValues.length > 0) {
			for (int i = 0; i < preferenceValues.length; i++) {
				String preferenceValue = preferenceValues[i];
				// Only values of the form "FormType:RelationType" are considered, and the part
				// before ':' must equal the form's type exactly. Example: "FormA:RelA" attaches a
				// FormA form with relation RelA.
				if (preferenceValue.contains (":")) {
					String [] preferenceValueArray = preferenceValue.split(":");
					if (preferenceValueArray.length > 1) {
						String formType = preferenceValueArray [0];
						String relationType = preferenceValueArray [1];
						if (formType != null && formType.length() > 0
								&& formType.equals(componentForm.getType())) {
							if (relationType != null && relationType.length() > 0) {
								TCSession session = CMIUtil.getTCSession();
								if (session != null) {
									TCTypeService tcTypeService = session.getTypeService();
									if (tcTypeService != null) {
										String serviceType = null;
										try {
											serviceType = tcTypeService.findType (relationType);
										} catch (Exception ex) {
											// no exception, just proceed
										}
										if (serviceType == null || serviceType.length() == 0) {
											String message = MessageFormat.format (registry.getString("InvalidRelationType"),
												relationType); // Unknown type passed to Teamcenter session
											if (message != null && message.length() > 0) {
												throw new PdmException(message);
											}
										}
									}
								}
								// The first matching entry with a non-empty relation wins. An
								// unknown relation type raises PdmException before any later entry
								// is tried.
								returnRelationType = preferenceValueArray [1];
								break;
							}
						}
					}
				}
			}
		}
		// With no matching entry, the relation falls back to the preferred paste relation of the
		// parent component's type.
		if (returnRelationType == null || returnRelationType.length() == 0) {
			TCTypeService typeService = new TCTypeService();
			if (typeService != null) {
				TCComponentType componentType =
						typeService.getTypeComponent(type);
				if (componentType != null) {
					returnRelationType =
							componentType.getPreferredPasteRelation(componentForm);
				}
			}
		}
		return returnRelationType;
	}

	/**
	 * Gets the default values from the data model for a given type.
	 * @param type type of TCComponent
	 * @return default values.
	 */
	public static HashMap<String, String>
			getDefaultValuesFromDataModel(final String type) {
		ITcVersionAdapter adapter = CMIRacExtensionHandler.getTcVersionAdapter();
		if (adapter != null) {
			return adapter.getDefaultValuesFromDataModel (type);
		} else {
			return null;
		}
	}

	/**
	 * Gets the default values from the data model for a given Form type.
	 * @param type type of TCComponent
	 * @param formsArray Form array
	 * @return default values.
	 * @throws PdmException a PdmException
	 */
	public static HashMap<String, HashMap<String, String>>
			getFormDefaultValuesFromDataModel(final String type,
					final String [] formsArray) throws PdmException {
		ITcVersionAdapter adapter = CMIRacExtensionHandler.getTcVersionAdapter();
		if (adapter != null) {
			return adapter.getFormDefaultValuesFromDataModel (type, formsArray);
		} else {
			return null;
		}
	}

	/**
	 * Gets the dialog values for an item with a given item type.
	 * @param type type of TCComponent
	 * @param partNumber partNumber (empty or external value)
	 * @param revision revision (empty or external value)
	 * @param name name (empty or external value)
	 * @param description description (empty or external value)
	 * @param definition definition (empty or external value)
	 * @param tcComponentItemType TCComponentItemType
	 * @return dialog values for an item with a given item type.
	 * @throws TCException Teamcenter Exception
	 */
	public static HashMap<String, Object>
			getDialogValuesForItem(final String type,
					final String partNumber, final String revision,
					final String name, final String description,
					final String definition,
					final TCComponentItemType tcComponentItemType)
							throws TCException {
		HashMap<String, Object> dialogValuesForItem =
				new HashMap<String, Object>();
		if (dialogValuesForItem != null) {
			String itemId = partNumber;
			// Only a null part number triggers a generated ID. An empty string is kept as given.
			if (itemId == null) {
				itemId = tcComponentItemType.getNewID();
			}
			dialogValuesForItem.put ("item_id", itemId);
			dialogValuesForItem.put ("object_name", name);
		}
		return dialogValuesForItem;
	}

	/**
	 * Gets the dialog values for an item revision with a given item type.
	 * @param type type of TCComponent
	 * @param partNumber partNumber (empty or external value)
	 * @param revision revision (empty or external value)
	 * @param name name (empty or external value)
	 * @param description description (empty or external value)
	 * @param definition definition (empty or external value)
	 * @param tcComponentItemType TCComponentItemType
	 * @return dialog values for an item revision with a given item type.
	 * @throws TCException Teamcenter Exception
	 */
	public static HashMap<String, Object>
			getDialogValuesForItemRevision(final String type,
					final String partNumber, final String revision,
					final String name, final String description,
					final String definition,
					final TCComponentItemType tcComponentItemType)
							throws TCException {
		HashMap<String, Object> dialogValuesForItemRevision =
				new HashMap<String, Object>();
		if (dialogValuesForItemRevision != null) {
			String itemRevisionId = revision;
			// Only a null revision triggers a generated revision ID. An empty string is kept as
			// given.
			if (itemRevisionId == null) {
				itemRevisionId = tcComponentItemType.getNewRev(null);
			}
			dialogValuesForItemRevision.put ("item_revision_id",
					itemRevisionId);
		}
		return dialogValuesForItemRevision;
	}

	/**
	 * Gets the dialog values for a given XmlStylesheet.
	 * @param typeItem type of Item
	 * @param typeItemRevision type of ItemRevision
	 * @param partNumber partNumber (empty or external value)
	 * @param revision revision (empty or external value)
	 * @param name name (empty or external value)
	 * @param description description (empty or external value)
	 * @param definition definition (empty or external value)
	 * @param tcComponentItemType TCComponentItemType
	 * @return dialog values for a given XmlStylesheet.
	 * @throws TCException Teamcenter Exception
	 */
	public static HashMap<String, Object>
			getDialogValuesForXmlStylesheet(final String typeItem,
					final String typeItemRevision,
					final String partNumber, final String revision,
					final String name, final String description,
					final String definition,
					final TCComponentItemType tcComponentItemType)
							throws TCException {
		HashMap<String, Object> dialogValues =
				new HashMap<String, Object>();
		HashMap<String, Object> dialogValuesForItem =
				CMIUIUtil.getDialogValuesForItem(typeItem, partNumber, revision,
						name, description,
						definition, tcComponentItemType);
		HashMap<String, Object> dialogValuesForItemRevision =
				CMIUIUtil.getDialogValuesForItemRevision(typeItemRevision, partNumber,
						revision,
						name, description, definition,
						tcComponentItemType);
		// The item map holds item_id and object_name and the revision map holds item_revision_id.
		// The keys are disjoint, so neither overwrites the other.
		dialogValues.putAll(dialogValuesForItem);
		dialogValues.putAll(dialogValuesForItemRevision);
		return dialogValues;
	}

	/**
	 * Gets the dialog values for an update in interactive mode.
	 * @param propertyDescriptorList List of TCPropertyDescriptor
	 * @param component TCComponent
	 * @return dialog values for an update in interactive mode.
	 * @throws TCException Teamcenter Exception
	 */
	public static HashMap<String, Object>
			getUpdateDialogValues(final List<TCPropertyDescriptor> propertyDescriptorList,
					final TCComponent component) throws TCException {
		// Collects the current values of component for the descriptors of its own type.
		HashMap<String, Object> dialogValuesForItem =
			new HashMap<String, Object>();
		if (component != null) {
			String componentType = component.getType();
			if (dialogValuesForItem != null) {
				for (TCPropertyDescriptor descriptor: propertyDescriptorList) {
					if (descriptor != null) {
						String key = descriptor.getName();
						String owningType = getComponentType (descriptor);
						if (componentType != null && componentType.length() != 0 &&
								owningType != null && owningType.length() != 0 &&
								componentType.equals (owningType)) {
							TCProperty tcProperty = component.getTCProperty (key);
							if (tcProperty != null) {
								Object value = tcProperty.getPropertyData();
								// Type 9 values are replaced by the component found from their
								// string form.
								if (value != null && 9 ==
										tcProperty.getPropertyType()) {
									value = CMIUtil.getComponent (value.toString());
								}
								dialogValuesForItem.put (key, value);
							}
						} else {
							// Stops at the first descriptor of another type, so only the leading
							// run of matching descriptors is read. The list must start with the
							// component's own properties.
							break;
						}
					}
				}
			}
		}
		return dialogValuesForItem;
	}

	/**
	 * Gets the dialog values for a given Dataset.
	 * @param type type of Dataset
	 * @param datasetName name of Dataset
	 * @param datasetDescription description of Dataset
	 * @param tcPropertyDescriptorsForDataset List of TCPropertyDescriptor
	 * @return dialog values for a given Dataset.
	 * @throws TCException Teamcenter Exception
	 */
	public static HashMap<String, Object>
			getDialogValuesForDataset(final String type,
					final String datasetName,
					final String datasetDescription,
					final List<TCPropertyDescriptor>
						tcPropertyDescriptorsForDataset) throws TCException {
		HashMap<String, Object> dialogValuesForDataset =
				new HashMap<String, Object>();
		if (dialogValuesForDataset != null) {
			dialogValuesForDataset.put ("object_name", datasetName);
			dialogValuesForDataset.put ("object_desc",
					datasetDescription);
		}
	return dialogValuesForDataset;
	}

	/**
	 * Gets the Form dialog values for a given type.
	 * @param type type of Form
	 * @param formPropertyDescriptorHashMap HashMap of formPropertyDescriptorHashMap
	 * @return Form dialog values for a given type.
	 */
	public static HashMap<String, HashMap<String, Object>>
			getFormDialogValues(final String type,
					final HashMap<String, List<TCPropertyDescriptor>>
						formPropertyDescriptorHashMap) {
		HashMap<String, HashMap<String, Object>> formDialogValuesHashMap =
				new HashMap<String, HashMap<String, Object>>();
		if (formPropertyDescriptorHashMap != null &&
				formPropertyDescriptorHashMap.size() > 0) {
			Set<String> formsSet = formPropertyDescriptorHashMap.keySet();
			if (formsSet != null) {
				String [] formsArray = formsSet.toArray(new String[0]);
				if (formsArray != null) {
					for (int k = 0; k < formsArray.length; k++) {
						String formName = formsArray [k];
						if (formName != null && formName.length() > 0) {
							HashMap<String, Object> dialogValues =
									new HashMap<String, Object>();
							// Each form type starts with an empty map that is filled later from
							// the dialog components.
							formDialogValuesHashMap.put (formName, dialogValues);
						}
					}
				}
			}
		}
		return formDialogValuesHashMap;
	}

	/**
	 * Gets the Form dialog values for a given XmlStylesheet.
	 * @param typeItemForm type of ItemForm
	 * @param typeItemRevisionForm type of ItemRevisionForm
	 * @return Form dialog values for a given type.
	 */
	public static HashMap<String, HashMap<String, Object>>
			getFormDialogValuesForXmlStylesheet(final String typeItemForm, final String typeItemRevisionForm) {
		HashMap<String, HashMap<String, Object>> formDialogValuesHashMap =
				new HashMap<String, HashMap<String, Object>>();
		HashMap<String, Object> formDialogValues =
			new HashMap<String, Object>();
		// Both form types share one map instance, so a value put under one type is seen under the
		// other. If the two types are equal there is only one entry.
		formDialogValuesHashMap.put(typeItemForm, formDialogValues);
		formDialogValuesHashMap.put(typeItemRevisionForm, formDialogValues);
		return formDialogValuesHashMap;
	}


	/**
	 * Gets the Form dialog values for an update in interactive mode.
	 * @param component TCComponent
	 * @param formPropertyDescriptorHashMap HashMap of formPropertyDescriptorHashMap
	 * @return formDialogValuesHashMap Form dialog values for an update in interactive mode.
	 * @throws TCException Teamcenter Exception
	 */
	public static HashMap<String, HashMap<String, Object>>
			getFormUpdateDialogValues(final TCComponent component,
					final HashMap<String, List<TCPropertyDescriptor>>
						formPropertyDescriptorHashMap) throws TCException {
		HashMap<String, HashMap<String, Object>> formDialogValuesHashMap =
				new HashMap<String, HashMap<String, Object>>();
		if (formPropertyDescriptorHashMap != null &&
				formPropertyDescriptorHashMap.size() > 0) {
			TCComponentForm[] forms = null;
			// Assumes a non-null component. Only its related components that are forms are
			// searched.
			TCComponent[] componentListItem = component.getRelatedComponents();
			if (componentListItem != null && componentListItem.length > 0) {
				forms = getForms (componentListItem);
			}
			Set<String> formsSet = formPropertyDescriptorHashMap.keySet();
			if (formsSet != null) {
				String [] formsArray = formsSet.toArray(new String[0]);
				if (formsArray != null) {
					for (int k = 0; k < formsArray.length; k++) {
						String formType = formsArray [k];
						if (formType != null && formType.length() > 0 &&
								forms != null && forms.length > 0) {
							// A throwaway status collects any warning about duplicate forms, so
							// that warning never reaches the caller.
							IPdmStatus statusObject = new PdmStatus();
							TCComponentForm componentForm =
									getForm(forms, formType,
											statusObject);
							// Form types with no existing form on the component get no entry in
							// the result.
							if (componentForm != null) {
								HashMap<String, Object> dialogValues =
										new HashMap<String, Object>();
								TCFormProperty [] allFormProperties =
										componentForm.getAllFormProperties();
								if (allFormProperties != null &&
										allFormProperties.length > 0) {
									for (int i = 0; i < allFormProperties.length; i++) {
										TCProperty tcProperty = allFormProperties [i];
										String key =
											tcProperty.getPropertyName();
										Object value =
											tcProperty.getPropertyValue();
										dialogValues.put (key, value);
									}
								}
								formDialogValuesHashMap.put (formType, dialogValues);
							}
						}
					}
				}
			}
		}
		return formDialogValuesHashMap;
	}

	/**
	 * Adds a property to a panel.
	 * @param componentMap HashMap of components
	 * @param jPanel JPanel
	 * @param tcPropertyDescriptor property descriptor
	 * @param i loop variable
	 */
	public static void addPropertyToPanel(final HashMap<String, JComponent> componentMap,
		final JPanel jPanel, final TCPropertyDescriptor tcPropertyDescriptor,
		final int i) {
		// PropertyLayout constraints are "row.column". Example: i = 3 puts the label at "3.1.left"
		// and the input at "3.2".
		jPanel.add(i + ".1.left", new JLabel(tcPropertyDescriptor.getDisplayName()));
		String componentKey =
			getComponentKey(tcPropertyDescriptor);
		JComponent component = componentMap.get(componentKey);
		if (component != null) {
			// Text areas are wrapped in a scroll pane so long text does not grow the panel.
			if (component instanceof iTextArea) {
                JScrollPane textAreaScrollPane = new JScrollPane(component);
                jPanel.add(i + ".2", textAreaScrollPane);
			} else {
				jPanel.add(i + ".2", component);
			}
		}
	}

	/**
	 * Adds tooltip text to a component.
	 * @param jComponent JComponent
	 * @param type type of JComponent
	 * @param attribute attribute of JComponent
	 * @throws TCException Teamcenter Exception
	 */
	public static void addToolTipText(final JComponent jComponent, final String type,
		final String attribute) throws TCException {
		TCSession session = CMIUtil.getTCSession();
		if (session != null) {
			TCComponentNameFieldType tcComponentNameFieldType =
				(TCComponentNameFieldType) session.getTypeComponent("NameField");
			if (tcComponentNameFieldType != null) {
				NameFieldInfo nameFieldInfo =
					tcComponentNameFieldType.askAttachedRule(type, attribute);
				if (nameFieldInfo != null) {
					TCComponentNameRule tcComponentNameRule =
						nameFieldInfo.getAttachedNameRule();
					if (tcComponentNameRule != null) {
						String[] namingRulePatterns =
								tcComponentNameRule.getPatterns();
						// No tooltip is set when the rule has no patterns.
						if (namingRulePatterns.length > 0) {
							// The header text comes from the registry key attribute + ".TOOLTIP".
							// Example: attribute "item_id" uses "item_id.TOOLTIP".
							String toolTipTextHeader =
									registry.getString(attribute + ".TOOLTIP");
							// The tooltip is HTML with one list item per non-empty pattern.
							// Example: patterns "A" and "B" give
							// "<html>Header<ul><li>A</li><li>B</li></ul></html>".
							String toolTipText = "<html>" + toolTipTextHeader + "<ul>";
							for (int i = 0; i < namingRulePatterns.length; i++) {
								String namingRulePattern = namingRulePatterns [i];
								if (namingRulePattern != null && namingRulePattern.length() > 0) {
									toolTipText = toolTipText + "<li>" + namingRulePattern + "</li>";
								}
							}
							toolTipText = toolTipText + "</ul></html>";
							jComponent.setToolTipText(toolTipText);
						}
					}
				}
			}
		}
	}

	/**
	 * Gets the create inputs from a component.
	 * @param componentMap HashMap of components
	 * @param type type of Component
	 * @param propertyDescriptorList List of TCPropertyDescriptor
	 * @return create inputs from a component.
	 */
	public static HashMap<String, Object>
			getCreateInputsFromComponents(final HashMap<String, JComponent> componentMap,
					final String type, final List<TCPropertyDescriptor> propertyDescriptorList) {
		HashMap<String, Object> dialogValues =
				new HashMap<String, Object>();
		if (propertyDescriptorList != null && propertyDescriptorList.size() > 0) {
			Iterator<TCPropertyDescriptor> iterator =
					propertyDescriptorList.iterator();
			while (iterator.hasNext()) {
				TCPropertyDescriptor tcPropertyDescriptor =
						(TCPropertyDescriptor) iterator.next();
				String descriptorType = getComponentType(tcPropertyDescriptor);
				// Only descriptors owned by type contribute, keyed by property name. Descriptors
				// without a registered component are skipped.
				if (descriptorType.equals(type)) {
					String name = tcPropertyDescriptor.getName();
					String componentKey = getComponentKey(tcPropertyDescriptor);
					JComponent component = componentMap.get(componentKey);
					if (component instanceof PropertyLOVDisplayer) {
						PropertyLOVDisplayer propertyLovDisplayerComp =
								(PropertyLOVDisplayer) component;
						if (propertyLovDisplayerComp != null) {
							Object value = propertyLovDisplayerComp.getEditableValue();
							dialogValues.put (name, value);
						}
					} else if (component instanceof iTextField) {
						iTextField textFieldComp = (iTextField) component;
						if (textFieldComp != null) {
							Object value = textFieldComp.getText();
							dialogValues.put (name, value);
						}
					} else if (component instanceof iTextArea) {
						iTextArea textAreaComp = (iTextArea) component;
						if (textAreaComp != null) {
							Object value = textAreaComp.getText();
							dialogValues.put (name, value);
						}
					} else if (component instanceof PropertyLogicalPanel) {
						PropertyLogicalPanel propertyLogicalPanelComp =
								(PropertyLogicalPanel) component;
						if (propertyLogicalPanelComp != null) {
							Object value = propertyLogicalPanelComp.getValue();
							dialogValues.put (name, value);
						}
					} else if (component instanceof PropertyCheckbox) {
						PropertyCheckbox propertyCheckBoxComp =
								(PropertyCheckbox) component;
						if (propertyCheckBoxComp != null) {
							Object value = propertyCheckBoxComp.getEditableValue();
							dialogValues.put (name, value);
						}
					}
				}
			}
		}
		return dialogValues;
	}

	/**
	 * Gets the create inputs from a component for forms.
	 * @param componentMap HashMap of components
	 * @param type type of Component
	 * @param formPropertyDescriptorHashMap HashMap of formPropertyDescriptorHashMap
	 * @return create inputs from a component for forms.
	 */
	public static HashMap<String, HashMap<String, Object>>
			getCreateInputsFromComponents(final HashMap<String, JComponent> componentMap,
					final String type, final HashMap<String,
					List<TCPropertyDescriptor>> formPropertyDescriptorHashMap) {
		HashMap<String, HashMap<String, Object>> returnDialogValuesHashMap =
				new HashMap<String, HashMap<String, Object>>();
		if (formPropertyDescriptorHashMap != null &&
				formPropertyDescriptorHashMap.size() > 0) {
			Set<String> formsSet =
					formPropertyDescriptorHashMap.keySet();
			if (formsSet != null) {
				String [] formsArray =
						formsSet.toArray(new String [0]);
				if (formsArray != null) {
					for (int k = 0; k < formsArray.length; k++) {
						String formName = formsArray [k];
						if (formName != null && formName.length() > 0) {
							List<TCPropertyDescriptor> formPropertyDescriptorList =
									formPropertyDescriptorHashMap.get(formName);
							// Each form's values are read separately, with the form name as owning
							// type, and stored under that name.
							HashMap<String, Object> returnDialogValues =
									getCreateInputsFromComponents(componentMap,
											formName, formPropertyDescriptorList);
							returnDialogValuesHashMap.put (formName, returnDialogValues);
						}
					}
				}
			}
		}
		return returnDialogValuesHashMap;
	}

	/**
	 * Gets the component key of a property descriptor.
	 * @param tcPropertyDescriptor TCPropertyDescriptor
	 * @return component key of a property descriptor.
	 */
	public static String getComponentKey(final TCPropertyDescriptor tcPropertyDescriptor) {
		// Builds the key "owningType.propertyName" under which the input components are registered
		// in componentMap and in the stored attributes. Example: owning type "ItemA" and property
		// "object_name" give "ItemA.object_name". If no branch matches, the key starts with
		// "null.".
		String owningType = null;
		Object typeComponent = tcPropertyDescriptor.getTypeComponent();
		if (typeComponent instanceof TCComponentFormType) {
			owningType =
					((TCComponentFormType)typeComponent).getTypeName();
		} else if (typeComponent instanceof TCComponentItemType) {
			owningType =
					((TCComponentItemType)typeComponent).getTypeName();
		} else if (typeComponent instanceof TCComponentItemRevisionType) {
			owningType =
					((TCComponentItemRevisionType)typeComponent).getTypeName();
		} else if (typeComponent instanceof TCComponentType) {
			// Form, item and item revision types use their own type name. Any other
			// TCComponentType is keyed by its owning type, so properties of such types share one
			// key prefix.
			owningType =
					((TCComponentType)typeComponent).getOwningType();
		}
		String componentKey =
			owningType + "." +
				tcPropertyDescriptor.getName();
		return componentKey;
	}

	/**
	 * Gets the component type of a property descriptor.
	 * @param tcPropertyDescriptor TCPropertyDescriptor
	 * @return component type of a property descriptor.
	 */
	public static String getComponentType(final TCPropertyDescriptor tcPropertyDescriptor) {
		// Uses the same branches as getComponentKey, so the type returned here always matches the
		// prefix of that key. Returns null if the type component fits no branch.
		String owningType = null;
		Object typeComponent = tcPropertyDescriptor.getTypeComponent();
		if (typeComponent instanceof TCComponentFormType) {
			owningType =
					((TCComponentFormType)typeComponent).getTypeName();
		} else if (typeComponent instanceof TCComponentItemType) {
			owningType =
					((TCComponentItemType)typeComponent).getTypeName();
		} else if (typeComponent instanceof TCComponentItemRevisionType) {
			owningType =
					((TCComponentItemRevisionType)typeComponent).getTypeName();
		} else if (typeComponent instanceof TCComponentType) {
			owningType =
					((TCComponentType)typeComponent).getOwningType();
		}
		return owningType;
	}

	/**
	 * Sets Dataset attributes from a reference Dataset.
	 * @param propertyDescriptorList List of TCPropertyDescriptor
	 * @param dialogValues dialog values
	 * @param referenceDataset a reference Dataset
	 * @throws TCException Teamcenter Exception
	 */
	private static void setAttributesFromReferenceDataset(
			final List<TCPropertyDescriptor> propertyDescriptorList,
			final HashMap<String, Object> dialogValues,
			final TCComponentDataset referenceDataset) throws TCException {
		if (propertyDescriptorList != null && propertyDescriptorList.size() > 0) {
			Iterator<TCPropertyDescriptor> iterator =
				propertyDescriptorList.iterator();
			while (iterator.hasNext()) {
				TCPropertyDescriptor tcPropertyDescriptor =
						(TCPropertyDescriptor) iterator.next();
				String propertyDescriptorName =
						tcPropertyDescriptor.getName();
				// Values already in dialogValues win. Empty reference values are ignored, and with
				// no reference dataset nothing changes.
				if (referenceDataset != null) {
					String value =
							referenceDataset.getProperty(propertyDescriptorName);
					if (value != null && value.length() > 0) {
						Object object =
								dialogValues.get(propertyDescriptorName);
						if (object == null) {
							dialogValues.put (propertyDescriptorName, value);
						}
					}
				}
			}
		}
	}

	/**
	 * Sets default values from database in a component.
	 * @param componentMap HashMap of components
	 * @param dialogValues dialog values
	 * @param defaultValues default values
	 * @param propertyDescriptorList List of TCPropertyDescriptor
	 * @throws TCException Teamcenter Exception
	 */
	public static void setDefaultInComponents(
			final HashMap<String, JComponent> componentMap,
			final HashMap<String, Object> dialogValues,
			final HashMap<String, String> defaultValues,
			final List<TCPropertyDescriptor> propertyDescriptorList) throws TCException {
		// Does nothing unless all three maps are present. The form overload relies on this when a
		// form has no dialog or default map.
		if (componentMap != null && dialogValues != null
				&& defaultValues != null) {
			if (propertyDescriptorList != null && propertyDescriptorList.size() > 0) {
				Iterator<TCPropertyDescriptor> iterator =
					propertyDescriptorList.iterator();
				while (iterator.hasNext()) {
					final TCPropertyDescriptor tcPropertyDescriptor =
						(TCPropertyDescriptor) iterator.next();
					String name = tcPropertyDescriptor.getName();
					Object defaultValue = defaultValues.get(name);
					Integer defaultValueInteger = null;
					Boolean defaultValueBoolean = null;
					String defaultValueString = null;
					// Data-model defaults arrive as strings and are converted by descriptor type.
					// A non-numeric default for type 5 makes Integer.valueOf throw
					// NumberFormatException. A default for any other type number is not converted
					// and is used only through defaultValue.
					if (defaultValue != null) {
						final int type = tcPropertyDescriptor.getType();
						if (5 == type) {
							defaultValueInteger =
								Integer.valueOf((String) defaultValue);
						} else if (6 == type) {
							defaultValueBoolean =
								Boolean.valueOf((String) defaultValue);
						} else if (8 == type) {
							defaultValueString = (String) defaultValue;
						}
					} else {
						// With no data-model default, type 5 properties fall back to the first
						// integer of their LOV. An empty LOV leaves the property without a
						// default.
						final int type = tcPropertyDescriptor.getType();
						if (5 == type) {
							TCComponentListOfValues tcComponentListOfValues =
								tcPropertyDescriptor.getLOV();
							if (tcComponentListOfValues != null) {
								ListOfValuesInfo listOfValues =
									tcComponentListOfValues.getListOfValues();
								if (listOfValues != null) {
									listOfValues.getLength();
									int[] values =
											listOfValues.getIntegerListOfValues();
									if (values.length > 0) {
										defaultValueInteger = values [0];
									}
									System.out.println("Hello");
								}
							}
						}
					}
					// The key must be built exactly as the panel builder built it, or neither the
					// stored attribute nor the component will be found.
					final String componentKey =
						getComponentKey(tcPropertyDescriptor);
					final Object storedValue = CMIStoredAttributes.getStoredAttributeValue(componentKey);
					// A stored value from an earlier input replaces the data-model default
					// whenever the two differ. A value already in dialogValues still beats both,
					// as the branches below check it first. Precedence: dialog value, then stored
					// value, then data-model default, then the first integer of the LOV.
					if (storedValue != null &&
							(defaultValue == null ||
							(defaultValue != null &&
							!defaultValue.equals(storedValue)))) {
						if (storedValue instanceof Integer) {
							defaultValueInteger = (Integer)storedValue;
						} else if (storedValue instanceof Boolean) {
							defaultValueBoolean = (Boolean)storedValue;
						} else if (storedValue instanceof String) {
							defaultValueString = (String)storedValue;
						} else {
							defaultValue = storedValue;
						}
					}
					JComponent component = componentMap.get(componentKey);
					// For LOV displayers an integer default is preferred over a string one, and a
					// stored value of another class reaches the component through defaultValue.
					if (component instanceof PropertyLOVDisplayer) {
						PropertyLOVDisplayer propertyLovDisplayerComp =
							(PropertyLOVDisplayer) component;
						Object value = dialogValues.get(name);
						if (value != null) {
							propertyLovDisplayerComp.setUIFValue(value);
						} else if (defaultValueInteger != null) {
							propertyLovDisplayerComp.setUIFValue(defaultValueInteger);
						} else if (defaultValueString != null) {
							propertyLovDisplayerComp.setUIFValue(defaultValueString);
						} else if (defaultValue != null) {
							propertyLovDisplayerComp.setUIFValue(defaultValue);
						}
					} else if (component instanceof iTextField) {
						iTextField textFieldComp =
							(iTextField) component;
						// A non-null dialog value is written even when it is empty, so an empty
						// value hides any default.
						Object value = dialogValues.get(name);
						if (value != null) {
							textFieldComp.setText(value.toString());
						} else if (defaultValueString != null &&
								defaultValueString.length() > 0) {
							textFieldComp.setText(defaultValueString);
						}
					} else if (component instanceof iTextArea) {
						iTextArea textAreaComp =
							(iTextArea) component;
						Object value = dialogValues.get(name);
						if (value != null) {
							String valueHelp = value.toString();
							// An empty dialog value leaves the text area untouched, and because of
							// the else-if it also blocks the default text.
							if (valueHelp.length() > 0) {
								textAreaComp.setText(valueHelp);
							}
						} else if (defaultValueString != null &&
								defaultValueString.length() > 0) {
							textAreaComp.setText(defaultValueString);
						}
					} else if (component instanceof PropertyLogicalPanel) {
						PropertyLogicalPanel propertyLogicalPanelComp =
								(PropertyLogicalPanel) component;
						// Only a Boolean dialog value is applied. Any other value type falls back
						// to the Boolean default.
						Object value = dialogValues.get(name);
						if (value instanceof Boolean) {
							boolean valueHelp = ((Boolean)value).
								booleanValue();
							propertyLogicalPanelComp.setValue(valueHelp);
						} else if (defaultValueBoolean != null) {
							propertyLogicalPanelComp.setValue(defaultValueBoolean);
						}
					} else if (component instanceof PropertyCheckbox) {
						PropertyCheckbox propertyCheckboxComp =
							(PropertyCheckbox) component;
						Object value = dialogValues.get(name);
						if (value instanceof Boolean) {
							boolean valueHelp = ((Boolean)value).
								booleanValue();
							propertyCheckboxComp.setUIFValue(valueHelp);
						} else if (defaultValueBoolean != null) {
							propertyCheckboxComp.setUIFValue(defaultValueBoolean);
						}
					}
				}
			}
		}
	}

	/**
	 * Sets default values from database in a component for forms.
	 * @param componentMap HashMap of components
	 * @param formDialogValuesHashMap HashMap of formDialogValuesHashMap
	 * @param formDefaultValuesHashMap HashMap of formDefaultValuesHashMap
	 * @param type type of Component
	 * @param formPropertyDescriptorHashMap HashMap of formPropertyDescriptorHashMap
	 * @throws TCException Teamcenter Exception
	 */
	public static void setDefaultInComponents(final HashMap<String, JComponent> componentMap,
									final HashMap<String, HashMap<String, Object>> formDialogValuesHashMap,
									final HashMap<String, HashMap<String, String>> formDefaultValuesHashMap,
									final String type,
									final HashMap<String, List<TCPropertyDescriptor>> formPropertyDescriptorHashMap) throws TCException {
		if (componentMap != null && formDialogValuesHashMap != null
				&& type != null) {
			if (formPropertyDescriptorHashMap != null &&
					formPropertyDescriptorHashMap.size() > 0) {
				Set<String> formsSet =
						formPropertyDescriptorHashMap.keySet();
				if (formsSet != null) {
					String [] formsArray =
						formsSet.toArray(new String [0]);
					if (formsArray != null) {
						for (int k = 0; k < formsArray.length; k++) {
							String formName = formsArray [k];
							if (formName != null && formName.length() > 0) {
								// A form without a dialog or default map is passed through, and
								// the single-list overload then leaves it alone.
								HashMap<String, Object> formDialog =
										formDialogValuesHashMap.get(formName);
								HashMap<String, String> formDefault =
										formDefaultValuesHashMap.get(formName);
								List<TCPropertyDescriptor> formPropertyDescriptorList =
										formPropertyDescriptorHashMap.get(formName);
								setDefaultInComponents (componentMap, formDialog,
										formDefault,
										formPropertyDescriptorList);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Sets default values from database in a component for forms (XmlStylesheet).
	 * @param componentMap HashMap of components
	 * @param formDialogValuesHashMap HashMap of formDialogValuesHashMap
	 * @param type type of Component
	 * @param propertyDescriptorList List of TCPropertyDescriptor
	 * @throws TCException Teamcenter Exception
	 */
	public static void setDefaultInComponentsForXmlStylesheet(final HashMap<String, JComponent> componentMap,
			final HashMap<String, HashMap<String, Object>> formDialogValuesHashMap,
			final String type,
			final List<TCPropertyDescriptor> propertyDescriptorList) throws TCException {
		if (componentMap != null && formDialogValuesHashMap != null
				&& type != null) {
			if (propertyDescriptorList != null && propertyDescriptorList.size() > 0) {
				HashMap<String, Object> formDialog =
						formDialogValuesHashMap.get(type);
				// With an empty default map only dialog values, stored attributes and LOV first
				// entries can preset the components.
				HashMap<String, String> formDefault =
						new HashMap<String, String>();
				setDefaultInComponents (componentMap, formDialog,
						formDefault,
						propertyDescriptorList);
			}
		}
	}

	/**
	 * Sorts a list of TCPropertyDescriptor by name.
	 * @param propertyDescriptorList List of TCPropertyDescriptor
	 * @return List of TCPropertyDescriptor sorted by name.
	 */
	public static List<TCPropertyDescriptor> sortByName(final List<TCPropertyDescriptor> propertyDescriptorList) {
		// Sorts the given list in place by the descriptors' natural order and returns the same
		// instance.
		Collections.sort(propertyDescriptorList);
		return propertyDescriptorList;
	 }

	/**
	 * Validates inputs in a component.
	 * @param componentMap HashMap of components
	 * @param statusObject a pdm status object
	 * @param bValidateOK indicator for validation
	 * @param type Component type
	 * @param propertyDescriptorList List of TCPropertyDescriptor
	 * @return bValidateOK
	 */
	public static boolean validateInputInComponents(final HashMap<String, JComponent> componentMap,
			final IPdmStatus statusObject, boolean bValidateOK,
			final String type, final List<TCPropertyDescriptor> propertyDescriptorList) {
		if (propertyDescriptorList != null && propertyDescriptorList.size() > 0) {
			Iterator<TCPropertyDescriptor> iterator =
				propertyDescriptorList.iterator();
			while (iterator.hasNext()) {
				TCPropertyDescriptor tcPropertyDescriptor =
					(TCPropertyDescriptor) iterator.next();
				String descriptorType = getComponentType(tcPropertyDescriptor);
				// Only descriptors owned by type are checked. A required property of another type
				// is left to the call for that type.
				if (descriptorType.equals(type)) {
					boolean isRequired = tcPropertyDescriptor.isRequired();
					Object value = null;
					String componentKey =
						getComponentKey(tcPropertyDescriptor);
					JComponent component = componentMap.get(componentKey);
					if (component instanceof PropertyLOVDisplayer) {
						PropertyLOVDisplayer propertyLovDisplayerComp =
							(PropertyLOVDisplayer) component;
						if (propertyLovDisplayerComp != null) {
							value = propertyLovDisplayerComp.getEditableValue();
						}
					} else if (component instanceof iTextField) {
						iTextField textFieldComp =
							(iTextField) component;
						if (textFieldComp != null) {
							value = textFieldComp.getText();
						}
						// object_name, item_id and item_revision_id count as required when edited
						// in a text field, even if the descriptor does not mark them so.
						String propertyName = tcPropertyDescriptor.getName();
						if (isRequired == false && propertyName != null &&
								(propertyName.equals
									("object_name") ||
								 propertyName.equals
									("item_id") ||
								 propertyName.equals
									("item_revision_id")
								)) {
							isRequired = true;
						}
					} else if (component instanceof iTextArea) {
						iTextArea textAreaComp =
							(iTextArea) component;
						if (textAreaComp != null) {
							value = textAreaComp.getText();
						}
					} else if (component instanceof PropertyLogicalPanel) {
						PropertyLogicalPanel propertyLogicalPanelComp =
								(PropertyLogicalPanel) component;
						if (propertyLogicalPanelComp != null) {
							value = propertyLogicalPanelComp.getValue();
						}
					} else if (component instanceof PropertyCheckbox) {
						PropertyCheckbox propertyCheckBoxComp =
								(PropertyCheckbox) component;
						if (propertyCheckBoxComp != null) {
							value = propertyCheckBoxComp.isEnabled();
						}
					}
					// A value whose string form is empty counts as not filled, just like null.
					if (isRequired && ((value == null) ||
							(value != null && value.toString().length() == 0))) {
						String display = tcPropertyDescriptor.getDisplayName();
						String message = MessageFormat.format(registry.getString("RequiredAttributeNotFilled"), display);
						statusObject.addMessage(message);
						bValidateOK = false; // required, but not filled
					}
				}
			}
		}
		// The flag is only ever set to false here, never back to true. Chained calls accumulate
		// failures, and every missing field adds its own message.
		return bValidateOK;
	}

	/**
	 * Validates inputs in a component for forms.
	 * @param componentMap HashMap of components
	 * @param statusObject a pdm status object
	 * @param bValidateOK indicator for validation
	 * @param type Component type
	 * @param formPropertyDescriptorHashMap HashMap of formPropertyDescriptorHashMap
	 * @return bValidateOK
	 */
	public static boolean validateInputInComponents(final HashMap<String, JComponent> componentMap,
			final IPdmStatus statusObject, boolean bValidateOK,
			final String type, final HashMap<String, List<TCPropertyDescriptor>> formPropertyDescriptorHashMap) {
		if (formPropertyDescriptorHashMap != null &&
				formPropertyDescriptorHashMap.size() > 0) {
			Set<String> formsSet =
					formPropertyDescriptorHashMap.keySet();
			if (formsSet != null) {
				String [] formsArray =
					formsSet.toArray(new String [0]);
				if (formsArray != null) {
					for (int k = 0; k < formsArray.length; k++) {
						String formName = formsArray [k];
						if (formName != null && formName.length() > 0) {
							List<TCPropertyDescriptor> formPropertyDescriptorList =
									formPropertyDescriptorHashMap.get(formName);
							// The flag is threaded through every form, so one failing form makes
							// the whole result false.
							bValidateOK = validateInputInComponents(componentMap,
									statusObject, bValidateOK,
									formName, formPropertyDescriptorList);
						}
					}
				}
			}
		}
		return bValidateOK;
	}

	/**
	 * Stores inputs from a component.
	 * @param componentMap HashMap of components
	 * @param type Component type
	 * @param storedAttributes stored attributes
	 * @param storedValues stored values
	 * @param propertyDescriptorList List of TCPropertyDescriptor
	 */
	public static void storeInputInComponents(
			final HashMap<String, JComponent> componentMap,
			final String type,
			final Vector<String> storedAttributes, final Vector<Object> storedValues,
			final List<TCPropertyDescriptor> propertyDescriptorList) {
		if (propertyDescriptorList != null && propertyDescriptorList.size() > 0) {
			Iterator<TCPropertyDescriptor> iterator =
				propertyDescriptorList.iterator();
			while (iterator.hasNext()) {
				TCPropertyDescriptor tcPropertyDescriptor =
					(TCPropertyDescriptor) iterator.next();
				tcPropertyDescriptor.getName();
				String descriptorType = getComponentType(tcPropertyDescriptor);
				// Only descriptors whose owning type equals type are stored. The form overload
				// calls this once per form type with that form's name as type.
				if (descriptorType.equals(type)) {
					boolean isItemType =
							CMIUtil.isClassOrSubClass
								("Item", type);
					boolean isItemRevisionType =
							CMIUtil.isClassOrSubClass
								("ItemRevision", type);
					boolean isFormType =
							CMIUtil.isClassOrSubClass
								("Form", type);
					boolean isDatasetType =
							CMIUtil.isClassOrSubClass
								("Dataset", type);
					// Items, item revisions and datasets store only their non-basic properties.
					// Forms store every property of the matching type.
					if ((isItemType &&
								(CMIItemContainer.isBasicPropertyItem
										(tcPropertyDescriptor) == false)) ||
							(isItemRevisionType &&
								(CMIItemContainer.isBasicPropertyItemRevision
									(tcPropertyDescriptor) == false)) ||
							(isDatasetType &&
								(CMIDatasetContainer.isBasicPropertyDataset(tcPropertyDescriptor.getName()) == false)) ||
							// Only enclosed properties and ItemForms and ItemRevisionForms!!!
							isFormType) {
						Object attributeValue = null;
						String componentKey =
							getComponentKey(tcPropertyDescriptor);
						JComponent component = componentMap.get(componentKey);
						if (component instanceof PropertyLOVDisplayer) {
							PropertyLOVDisplayer propertyLovDisplayerComp =
								(PropertyLOVDisplayer) component;
							if (propertyLovDisplayerComp != null) {
								attributeValue = propertyLovDisplayerComp.
										getEditableValue();
								int propertyDescriptorType =
										tcPropertyDescriptor.getType();
								// For type 9 LOV values the string is resolved to a component. If
								// the lookup fails, a null value is stored.
								if (propertyDescriptorType ==
										9 &&
										attributeValue instanceof String) {
									try {
										TCComponent tc =
												CMIUtil.getComponent(attributeValue.toString());
										attributeValue = tc;
									} catch (TCException ex) {
										CMILogUtil.logWarnString (logger, ex.toString());
										attributeValue = null;
									}
								}
							}
						} else if (component instanceof iTextField) {
							iTextField textFieldComp = (iTextField) component;
							if (textFieldComp != null) {
								attributeValue = textFieldComp.getText();
							}
						} else if (component instanceof iTextArea) {
							iTextArea textAreaComp = (iTextArea) component;
							if (textAreaComp != null) {
								attributeValue = textAreaComp.getText();
							}
						} else if (component instanceof PropertyLogicalPanel) {
							PropertyLogicalPanel propertyLogicalPanelComp =
									(PropertyLogicalPanel) component;
							if (propertyLogicalPanelComp != null) {
								attributeValue = propertyLogicalPanelComp.getValue();
							}
						} else if (component instanceof PropertyCheckbox) {
							PropertyCheckbox propertyCheckBoxComp =
									(PropertyCheckbox) component;
							if (propertyCheckBoxComp != null) {
								attributeValue = Boolean.valueOf((String)propertyCheckBoxComp.getEditableValue());
							}
						}
						// The two vectors stay parallel: index i of storedAttributes names the key
						// for index i of storedValues. A null value is still added to keep them
						// aligned.
						storedAttributes.add (componentKey);
						storedValues.add (attributeValue);
					}
				}
			}
		}
	}

	/**
	 * Stores inputs from a component for forms.
	 * @param componentMap HashMap of components
	 * @param type Component type
	 * @param storedAttributes stored attributes
	 * @param storedValues stored values
	 * @param formPropertyDescriptorHashMap HashMap of formPropertyDescriptorHashMap
	 */
	public static void storeInputInComponents(
			final HashMap<String, JComponent> componentMap,
			final String type,
			final Vector<String> storedAttributes, final Vector<Object> storedValues,
			final HashMap<String, List<TCPropertyDescriptor>> formPropertyDescriptorHashMap) {
		if (formPropertyDescriptorHashMap != null &&
				formPropertyDescriptorHashMap.size() > 0) {
			Set<String> formsSet =
					formPropertyDescriptorHashMap.keySet();
			if (formsSet != null) {
				String [] formsArray =
					formsSet.toArray(new String [0]);
				if (formsArray != null) {
					for (int k = 0; k < formsArray.length; k++) {
						String formName = formsArray [k];
						if (formName != null && formName.length() > 0) {
							List<TCPropertyDescriptor> formPropertyDescriptorList =
									formPropertyDescriptorHashMap.get(formName);
							storeInputInComponents(componentMap,
									formName, storedAttributes, storedValues,
									formPropertyDescriptorList);
						}
					}
				}
			}
		}
	}

	/**
	 * Gets the stored values of the user preference value CMIUserPrefVolumeValues.
	 * @return array of stored values of the user preference value CMIUserPrefVolumeValues stored
	 */
	private static double[] getPreferenceVolumeValues() {
		try {
			String volumePref = CMIConfiguration.getStringPreferenceValue("CMIUserPrefVolumeValues");
			if (volumePref != null && volumePref.length() > 0) {
				// The preference must hold exactly six whitespace-separated numbers. Example: "0 0
				// 0 100 50 20" yields {0, 0, 0, 100, 50, 20}.
				StringTokenizer st = new StringTokenizer(volumePref);
				double[] returnvalue = { 0, 0, 0, 0, 0, 0 };
				int i = 0;
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					String trimmed = token.trim();
					if (!trimmed.equals("")) {
						try {
							double d = Double.parseDouble(trimmed);
							// surplus values are only counted, so the count check below rejects them
							if (i < returnvalue.length) {
								returnvalue[i] = d;
							}
						} catch (java.lang.NumberFormatException e) {
							// A single unparsable token makes the whole result all zeros, not only
							// that slot.
							CMILogUtil.logWarnString (null, "getPreferenceVolumeValues [" + e.getMessage() + "]");
							return new double[] { 0, 0, 0, 0, 0, 0 };
						}
					}
					i++;
				}
				// Any token count other than six, whether too few or too many, falls back to all
				// zeros.
				if (i == 6) {
						return returnvalue;
				}
			}
		} catch (TCException e) {
			// A failed preference read is logged and also yields all zeros.
			CMILogUtil.logWarnString(null, "getPreferenceVolumeValues [" + e.getMessage() + "]");
		}
		return new double[] { 0, 0, 0, 0, 0, 0 };
	}

	/**
	 * Gets a bounding box for a search.
	 * @return bounding box for a search.
	 * @throws PdmCancelException a PdmCancelException
	 */
	public static CMIBoundingBox getBoundingBoxForSearch() throws PdmCancelException {
		String title = registry.getString("BoundingBoxDialog.TITLE");
		String message = registry.getString("BoundingBoxDialog.DESCRIPTION");
		// The preference values only preset the dialog. The user's box is what is returned.
		CMIBoundingBox defaultBox = new CMIBoundingBox(getPreferenceVolumeValues());
		CMIGetBoundingBoxDialog bbDialog = new CMIGetBoundingBoxDialog(title, message, defaultBox);
		bbDialog.run();
		// Any way of leaving the dialog other than OK ends the search with PdmCancelException.
		if (bbDialog.closedWithOk()) {
			return bbDialog.getBoundingBox();
		} else {
			throw new PdmCancelException("CMIGetBoundingBoxDialog closed signaled");
		}
	}

	/**
	 * Gets the type display name from type name.
	 * @param itemTypeHelp type
	 * @return type display name of the type.
	 * @throws TCException Teamcenter Exception
	 */
	public static String getTypeDisplayName(final String itemTypeHelp) throws TCException {
		// Returns null when there is no session, no type component, or no display name.
		String itemTypeDisplayHelp = null;
		TCSession session =
			CMIUtil.getTCSession();
		if (session != null) {
			TCTypeService typeService =
				session.getTypeService();
			if (typeService != null) {
				TCComponentType typeComponent =
					typeService.getTypeComponent(itemTypeHelp);
				if (typeComponent != null) {
					String displayTypeName =
						CMIUtil.getDisplayType(typeComponent);
					if (displayTypeName != null) {
						itemTypeDisplayHelp = displayTypeName;
					}
				}
			}
		}
		return itemTypeDisplayHelp;
	}

	/**
	 * Parses a CMIXML page.
	 * @param componentMap HashMap of components
	 * @param propertyDescriptorList List of TCPropertyDescriptor
	 * @param jItemIdCombobox combobox for patterns of ItemId
	 * @param jRevisionIdCombobox combobox for patterns of ItemRevisionId
	 * @param typeItem type of Item
	 * @param typeItemRevision type of ItemRevision
	 * @param typeItemForm type of ItemForm
	 * @param typeItemRevisionForm type of ItemRevisionForm
	 * @param page the XML page object
	 * @param cmiItemContainer item container listening to the comboboxes
	 * @return page panel
	 * @throws TCException Teamcenter Exception
	 */
	public static JPanel parseXmlPage(final HashMap<String, JComponent> componentMap,
			final List<TCPropertyDescriptor> propertyDescriptorList,
			final JComboBox jItemIdCombobox, final JComboBox jRevisionIdCombobox,
			final String typeItem, final String typeItemRevision,
			final String typeItemForm, final String typeItemRevisionForm,
			final CMIXmlPage page, final CMIItemContainer cmiItemContainer) throws TCException {
		// Null pages are ignored, so a caller can pass an unconfigured page.
		if (page == null) {
			return null;
		}
		ArrayList<CMIXmlSection> sectionList = page.getSectionList();
		ArrayList<CMIXmlView> viewList = page.getViewList();
		ArrayList<CMIXmlColumn> columnList = page.getColumnList();
		ArrayList<CMIXmlPropertyAndSeparator> propertyList = page.getPropertyList();
		int size = 0;
		if (sectionList != null) {
			size += sectionList.size();
		}
		if (viewList != null) {
			size += viewList.size();
		}
		if (columnList != null) {
			size += columnList.size();
		}
		if (propertyList != null) {
			size += propertyList.size();
		}
		// A page with no sections, views, columns or properties yields null rather than an empty
		// panel.
		if (size == 0) {
			return null;
		}
		// Children are added in a fixed order whatever their order in the XML: sections, views,
		// columns, then loose properties. Each group panel is added only when it ended up with
		// components.
		JPanel jPagePanel = new JPanel(new VerticalLayout());
		jPagePanel.setBackground(Color.white);

		if (sectionList != null && sectionList.size() > 0) {
			JPanel sectionsPanel = new JPanel(new VerticalLayout());
			sectionsPanel.setBackground(Color.white);
			for (int j = 0; j < sectionList.size(); j++) {
				CMIXmlSection section = sectionList.get(j);
				if (section != null) {
					JPanel jSectionPanel = parseXmlSection(componentMap, propertyDescriptorList,
							jItemIdCombobox, jRevisionIdCombobox, typeItem,
							typeItemRevision, typeItemForm,
							typeItemRevisionForm,
							section, cmiItemContainer);
					if (jSectionPanel != null && jSectionPanel != null &&
							jSectionPanel.getComponents ().length > 0) {
						sectionsPanel.add("top", jSectionPanel);
					}
				}
			}
			if (sectionsPanel != null && sectionsPanel.getComponents ().length > 0) {
				jPagePanel.add("top", sectionsPanel);
			}
		}

		if (viewList != null && viewList.size() > 0) {
			JPanel viewsPanel = new JPanel(new VerticalLayout());
			viewsPanel.setBackground(Color.white);
			for (int j = 0; j < viewList.size(); j++) {
				CMIXmlView view = viewList.get(j);
				if (view != null) {
					JPanel jViewPanel = parseXmlView(componentMap, propertyDescriptorList,
							jItemIdCombobox, jRevisionIdCombobox, typeItem,
							typeItemRevision, typeItemForm,
							typeItemRevisionForm,
							view, cmiItemContainer);
					if (jViewPanel != null && jViewPanel != null &&
							jViewPanel.getComponents ().length > 0) {
						viewsPanel.add("top", jViewPanel);
					}
				}
			}
			if (viewsPanel != null && viewsPanel.getComponents ().length > 0) {
				jPagePanel.add("top", viewsPanel);
			}
		}

		if (columnList != null && columnList.size() > 0) {
			JPanel columnsPanel = new JPanel(new HorizontalLayout());
			columnsPanel.setBackground(Color.white);
			for (int j = 0; j < columnList.size(); j++) {
				CMIXmlColumn column = columnList.get(j);
				if (column != null) {
					JPanel jColumnPanel = parseXmlColumn(componentMap, propertyDescriptorList,
							jItemIdCombobox, jRevisionIdCombobox, typeItem,
							typeItemRevision, typeItemForm,
							typeItemRevisionForm,
							column, cmiItemContainer);
					if (jColumnPanel != null && jColumnPanel != null) {
						columnsPanel.add("nobind", jColumnPanel);
					}
				}
			}
			if (columnsPanel != null && columnsPanel.getComponents ().length > 0) {
				jPagePanel.add("top", columnsPanel);
			}
		}

		if (propertyList != null && propertyList.size() > 0) {
			// The width is taken over the whole descriptor list, not only the properties placed
			// here, so labels align across all panels built from the same list.
			int maxLabelLength = getMaxLabelLength(propertyDescriptorList);
			JPanel propertiesPanel = new JPanel(new PropertyLayout());
			propertiesPanel.setBackground(Color.white);
			// check whether property to be displayed is really available:
			int line = 1;
			for (int i = 0; i < propertyList.size(); i++) {
				CMIXmlPropertyAndSeparator property = propertyList.get(i);
				if (property != null) {
					if (property instanceof CMIXmlProperty) {
						line = parseXmlProperty(componentMap, jItemIdCombobox,
								jRevisionIdCombobox, typeItem, propertiesPanel,
								line, (CMIXmlProperty)property, maxLabelLength,
								cmiItemContainer);
					} else if (property instanceof CMIXmlSeparator) {
                        propertiesPanel.add(line + "." + "." + "1" + ".left",
                            new Separator());
						// A separator takes a row of its own, so the following property starts on
						// the next line.
						line++;
					}
				}
			}
			if (propertiesPanel != null && propertiesPanel.getComponents ().length > 0) {
				jPagePanel.add("top", propertiesPanel);
			}
		}
		return jPagePanel;
	}

	/**
	 * Parses a CMIXML view.
	 * @param componentMap HashMap of components
	 * @param propertyDescriptorList List of TCPropertyDescriptor
	 * @param jItemIdCombobox combobox for patterns of ItemId
	 * @param jRevisionIdCombobox combobox for patterns of ItemRevisionId
	 * @param typeItem type of Item
	 * @param typeItemRevision type of ItemRevision
	 * @param typeItemForm type of ItemForm
	 * @param typeItemRevisionForm type of ItemRevisionForm
	 * @param view the XML page view
	 * @param cmiItemContainer item container listening to the comboboxes
	 * @return view panel
	 * @throws TCException Teamcenter Exception
	 */
	private static JPanel parseXmlView(final HashMap<String, JComponent> componentMap,
			final List<TCPropertyDescriptor> propertyDescriptorList,
			final JComboBox jItemIdCombobox, final JComboBox jRevisionIdCombobox,
			final String typeItem, final String typeItemRevision,
			final String typeItemForm, final String typeItemRevisionForm,
			final CMIXmlView view, final CMIItemContainer cmiItemContainer) throws TCException {
		// A view stacks its properties above its columns. Null is returned when it has neither.
		if (view == null) {
			return null;
		}
		ArrayList<CMIXmlPropertyAndSeparator> propertyList =
			view.getPropertyList();
		ArrayList<CMIXmlColumn> columnList = view.getColumnList();
		int size = 0;
		if (propertyList != null) {
			size += propertyList.size();
		}
		if (columnList != null) {
			size += columnList.size();
		}
		if (size == 0) {
			return null;
		}
		JPanel viewPanel = new JPanel(new VerticalLayout());
		viewPanel.setBackground(Color.white);
		if (propertyList != null && propertyList.size() > 0) {
			int maxLabelLength = getMaxLabelLength(propertyDescriptorList);
			JPanel propertiesPanel = new JPanel(new PropertyLayout());
			propertiesPanel.setBackground(Color.white);
			// check whether property to be displayed is really available:
			int line = 1;
			for (int i = 0; i < propertyList.size(); i++) {
				CMIXmlPropertyAndSeparator property = propertyList.get(i);
				if (property != null) {
					if (property instanceof CMIXmlProperty) {
						line = parseXmlProperty (componentMap, jItemIdCombobox,
								jRevisionIdCombobox, typeItem, propertiesPanel,
								line, (CMIXmlProperty)property, maxLabelLength,
								cmiItemContainer);
					} else if (property instanceof CMIXmlSeparator) {
                        propertiesPanel.add(line + "." + "." + "1" + ".left",
                            new Separator());
						line++;
					}
				}
			}
			if (propertiesPanel != null && propertiesPanel.getComponents ().length > 0) {
				viewPanel.add("top", propertiesPanel);
			}
		}
		if (columnList != null && columnList.size() > 0) {
			JPanel columnsPanel = new JPanel(new HorizontalLayout());
			columnsPanel.setBackground(Color.white);
			for (int j = 0; j < columnList.size(); j++) {
				CMIXmlColumn column = columnList.get(j);
				if (column != null) {
					JPanel jColumnPanel = parseXmlColumn(componentMap, propertyDescriptorList,
							jItemIdCombobox, jRevisionIdCombobox, typeItem,
							typeItemRevision, typeItemForm,
							typeItemRevisionForm,
							column, cmiItemContainer);
					if (jColumnPanel != null && jColumnPanel.getComponents ().length > 0) {
						columnsPanel.add("nobind", jColumnPanel);
					}
				}
			}
			if (columnsPanel != null && columnsPanel.getComponents ().length > 0) {
				viewPanel.add("top", columnsPanel);
			}
		}
		return viewPanel;
	}

	/**
	 * Parses a CMIXML section.
	 * @param componentMap HashMap of components
	 * @param propertyDescriptorList List of TCPropertyDescriptor
	 * @param jItemIdCombobox combobox for patterns of ItemId
	 * @param jRevisionIdCombobox combobox for patterns of ItemRevisionId
	 * @param typeItem type of Item
	 * @param typeItemRevision type of ItemRevision
	 * @param typeItemForm type of ItemForm
	 * @param typeItemRevisionForm type of ItemRevisionForm
	 * @param section the XML page section
	 * @param cmiItemContainer item container listening to the comboboxes
	 * @return section panel
	 * @throws TCException Teamcenter Exception
	 */
	private static JPanel parseXmlSection(final HashMap<String, JComponent> componentMap,
			final List<TCPropertyDescriptor> propertyDescriptorList,
			final JComboBox jItemIdCombobox, final JComboBox jRevisionIdCombobox,
			final String typeItem, final String typeItemRevision,
			final String typeItemForm, final String typeItemRevisionForm,
			final CMIXmlSection section,
			final CMIItemContainer cmiItemContainer) throws TCException {
		if (section == null) {
			return null;
		}
		ArrayList<CMIXmlPropertyAndSeparator> propertyList =
			section.getPropertyList();
		ArrayList<CMIXmlColumn> columnList = section.getColumnList();
		int size = 0;
		if (propertyList != null) {
			size += propertyList.size();
		}
		if (columnList != null) {
			size += columnList.size();
		}
		if (size == 0) {
			return null;
		}
		JPanel sectionPanel = new JPanel(new VerticalLayout());
		sectionPanel.setBackground(Color.white);
		// The section title is drawn in an etched titled border around its properties and columns.
		sectionPanel.setBorder(new TitledBorder(
	              BorderFactory.createEtchedBorder(), section.getTitle()));

		if (propertyList != null && propertyList.size() > 0) {
			int maxLabelLength = getMaxLabelLength (propertyDescriptorList);
			JPanel propertiesPanel = new JPanel(new PropertyLayout());
			propertiesPanel.setBackground(Color.white);
			// check whether property to be displayed is really available:
			int line = 1;
			for (int i = 0; i < propertyList.size(); i++) {
				CMIXmlPropertyAndSeparator property = propertyList.get(i);
				if (property != null) {
					if (property instanceof CMIXmlProperty) {
						line = parseXmlProperty (componentMap, jItemIdCombobox,
								jRevisionIdCombobox, typeItem, propertiesPanel,
								line, (CMIXmlProperty)property, maxLabelLength,
								cmiItemContainer);
					} else if (property instanceof CMIXmlSeparator) {
                        propertiesPanel.add(line + "." + "." + "1" + ".left",
                            new Separator());
						line++;
					}
				}
			}
			if (propertiesPanel != null && propertiesPanel.getComponents ().length > 0) {
				sectionPanel.add("top", propertiesPanel);
			}
		}
		if (columnList != null && columnList.size() > 0) {
			JPanel columnsPanel = new JPanel(new HorizontalLayout());
			columnsPanel.setBackground(Color.white);
			for (int j = 0; j < columnList.size(); j++) {
				CMIXmlColumn column = columnList.get(j);
				if (column != null) {
					JPanel jColumnPanel = parseXmlColumn(componentMap, propertyDescriptorList,
							jItemIdCombobox, jRevisionIdCombobox, typeItem,
							typeItemRevision, typeItemForm,
							typeItemRevisionForm,
							column, cmiItemContainer);
					if (jColumnPanel != null && jColumnPanel.getComponents ().length > 0) {
						columnsPanel.add("nobind", jColumnPanel);
					}
				}
			}
			if (columnsPanel != null && columnsPanel.getComponents ().length > 0) {
				sectionPanel.add("top", columnsPanel);
			}
		}
		return sectionPanel;
	}

	/**
	 * Parses a CMIXML column.
	 * @param componentMap HashMap of components
	 * @param propertyDescriptorList List of TCPropertyDescriptor
	 * @param jItemIdCombobox combobox for patterns of ItemId
	 * @param jRevisionIdCombobox combobox for patterns of ItemRevisionId
	 * @param typeItem type of Item
	 * @param typeItemRevision type of ItemRevision
	 * @param typeItemForm type of ItemForm
	 * @param typeItemRevisionForm type of ItemRevisionForm
	 * @param column the XML page column
	 * @param cmiItemContainer item container listening to the comboboxes
	 * @return column panel
	 * @throws TCException Teamcenter Exception
	 */
	public static JPanel parseXmlColumn(final HashMap<String, JComponent> componentMap,
			final List<TCPropertyDescriptor> propertyDescriptorList,
			final JComboBox jItemIdCombobox, final JComboBox jRevisionIdCombobox,
			final String typeItem, final String typeItemRevision,
			final String typeItemForm, final String typeItemRevisionForm,
			final CMIXmlColumn column, final CMIItemContainer cmiItemContainer) throws TCException {
		if (column == null) {
			return null;
		}
		ArrayList<CMIXmlSection> sectionList =
			column.getSectionList();
		ArrayList<CMIXmlProperty> propertyList =
			column.getPropertyList();
		int size = 0;
		if (sectionList != null) {
			size += sectionList.size();
		}
		if (propertyList != null) {
			size += propertyList.size();
		}
		if (size == 0) {
			return null;
		}
		JPanel jColumnPanel = null;
		// Sections stack vertically. Properties placed in the same column get a PropertyLayout
		// panel of their own.
		if (sectionList != null && sectionList.size() > 0) {
			jColumnPanel = new JPanel(new VerticalLayout());
			jColumnPanel.setBackground(Color.white);
			for (int i = 0; i < sectionList.size(); i++) {
				CMIXmlSection section = sectionList.get(i);
				if (section != null) {
					JPanel sectionPanel = parseXmlSection(componentMap, propertyDescriptorList,
							jItemIdCombobox, jRevisionIdCombobox, typeItem,
							typeItemRevision, typeItemForm,
							typeItemRevisionForm,
							section, cmiItemContainer);
					if (sectionPanel != null) {
						jColumnPanel.add("top", sectionPanel);
					}
				}
			}
		}
		if (propertyList != null && propertyList.size() > 0) {
			int maxLabelLength = getMaxLabelLength (propertyDescriptorList);
			JPanel sectionsPanel = jColumnPanel;
			jColumnPanel = new JPanel(new PropertyLayout());
			jColumnPanel.setBackground(Color.white);
			// check whether property to be displayed is really available:
			int line = 1;
			for (int i = 0; i < propertyList.size(); i++) {
				CMIXmlPropertyAndSeparator property = propertyList.get(i);
				if (property != null) {
					if (property instanceof CMIXmlProperty) {
						line = parseXmlProperty (componentMap, jItemIdCombobox,
								jRevisionIdCombobox, typeItem, jColumnPanel,
								line, (CMIXmlProperty)property, maxLabelLength,
								cmiItemContainer);
					} else if (property instanceof CMIXmlSeparator) {
                        jColumnPanel
                            .add(line + "." + "." + "1" + ".left", new Separator());
						line++;
					}
				}
			}
			if (sectionsPanel != null) {
				sectionsPanel.add("top", jColumnPanel);
				jColumnPanel = sectionsPanel;
			}
		}
		return jColumnPanel;
	}

	/**
	 * Gets the maximum label length for property descriptors.
	 * @param propertyDescriptors List of TCPropertyDescriptor
	 * @return maximum label length for property descriptors.
	 */
	private static int getMaxLabelLength(final List<TCPropertyDescriptor> propertyDescriptors) {
		// An empty or null list yields 0.
		int maxLabelLength = 0;
		if (propertyDescriptors != null &&
				propertyDescriptors.size() > 0) {
			Iterator<TCPropertyDescriptor> iterator =
					propertyDescriptors.iterator();
			while (iterator.hasNext()) {
				TCPropertyDescriptor propertyDescriptor =
						(TCPropertyDescriptor) iterator.next();
				if (propertyDescriptor != null) {
					String displayName = propertyDescriptor.getDisplayName();
					if (displayName != null) {
						JLabel jLabel = new JLabel(displayName);
						// Width in pixels of the label as Swing would lay it out with the default
						// font. Example: labels 60 and 95 pixels wide give 95.
						int length = jLabel.getPreferredSize().width;
						maxLabelLength = Math.max (maxLabelLength, length);
					}
				}
			}
		}
		return maxLabelLength;
	}

	/**
	 * Parse a CMIXML property.
	 * @param componentMap HashMap of components
	 * @param jItemIdComboBox combobox for patterns of ItemId
	 * @param jRevisionIdComboBox combobox for patterns of ItemRevisionId
	 * @param typeItem type of Item
	 * @param jPropertyPanel JPanel with properties
	 * @param line loop variable for line
	 * @param property the XML page property
	 * @param maxLabelLength maximum label length for property descriptors
 	 * @param cmiItemContainer item container listening to the comboboxes
	 * @return next line number
	 */
	private static int parseXmlProperty(final HashMap<String, JComponent> componentMap,
			final JComboBox jItemIdComboBox, final JComboBox jRevisionIdComboBox,
			final String typeItem, final JPanel jPropertyPanel,
			int line, final CMIXmlProperty property,
			final int maxLabelLength,
			final CMIItemContainer cmiItemContainer) {
      	// Lays out one row: the label in column 1, then the input. For item_id and
      	// item_revision_id the row also gets an optional pattern combobox and an assign button.
      	TCPropertyDescriptor tcPropertyDescriptor =
				property.getTcPropertyDescriptor();
		if (tcPropertyDescriptor != null) {
			int column = 1;
			final JLabel jLabel =
					new JLabel(tcPropertyDescriptor.getDisplayName());
			jLabel.setToolTipText(tcPropertyDescriptor.getDisplayName());
			// Every label is fixed to the widest label width, so the input columns of all rows
			// sharing the descriptor list line up.
			Dimension dimension = jLabel.getPreferredSize();
			dimension.width = maxLabelLength;
			jLabel.setMinimumSize(dimension);
			jLabel.setPreferredSize(dimension);
			jLabel.setMaximumSize(dimension);
			jPropertyPanel.add(line + "." + column + ".left", jLabel);
			final String componentKey =
				getComponentKey(tcPropertyDescriptor);
			// A descriptor without a registered component still gets its label, and the row is
			// still consumed.
			JComponent component = componentMap.get(componentKey);
			if (component != null) {
				String name = tcPropertyDescriptor.getName();
				if (name.equals("item_id")) {
					jItemIdComboBox.
						setPreferredSize(new Dimension(100, 20));
					// The selection is cleared before the container is registered as listener, so
					// this reset does not reach it. fillComboBox runs after registration.
					jItemIdComboBox.setSelectedIndex(-1);
					jItemIdComboBox.addActionListener(cmiItemContainer);
					String [] namingRulePatternsForItemId = null;
					String namingRulePreferredPatternForItemId = null;
					ITcVersionAdapter adapter =
							CMIRacExtensionHandler.getTcVersionAdapter();
					if (adapter != null) {
						TCSession session = CMIUtil.getTCSession();
						namingRulePatternsForItemId = adapter.getPatterns (session,
								typeItem, "item_id");
						namingRulePreferredPatternForItemId =
								adapter.getPreferredPattern (session, typeItem,
								"item_id");
					}
					CMIItemContainer.fillComboBox(jItemIdComboBox,
							namingRulePatternsForItemId,
							namingRulePreferredPatternForItemId);
					JButton assignButton =
							new JButton(registry.getString ("assignId"));
					assignButton.setPreferredSize(new Dimension(80, 22));
					// The mnemonic is the first character of the registry text, which therefore
					// must not be empty.
					assignButton.
							setMnemonic(registry.getString("assign.MNEMONIC").
									charAt(0));
					assignButton.addActionListener
							(new ActionListener() {
								@Override
								public void actionPerformed(final ActionEvent actionEvent) {
									try {
										TCSession session = CMIUtil.getTCSession();
										// The selected patterns are saved to the last-used
										// preference before a new ID is requested, so the ID is
										// generated with the patterns chosen in the comboboxes.
										getPatterns (jItemIdComboBox,
												jRevisionIdComboBox,
												typeItem, session);
										final String id =
											CMIUtil.getNewItemID(typeItem);
										if (id != null) {
											// The item_id component is cast to iTextField, so it
											// must have been registered as a text field.
											final iTextField itextFieldId =
												(iTextField) componentMap.get(componentKey);
											itextFieldId.setText(id);
										}
									} catch (TCException e) {
										CMILogUtil.logWarnString (logger, e.toString());
									}
								}
							});
					column++;
					jPropertyPanel.add(line + "." + column, component);
					// The pattern combobox takes a column only when it has entries. Otherwise the
					// assign button moves into column 3.
					if (jItemIdComboBox.getItemCount() > 0) {
						column++;
						jPropertyPanel.add(line + "." + column,
								jItemIdComboBox);
					}
					column++;
					jPropertyPanel.add(line + "." + column, assignButton);
				} else if (name.equals("item_revision_id")) {
					jRevisionIdComboBox.setPreferredSize
								(new Dimension(100, 20));
					jRevisionIdComboBox.setSelectedIndex(-1);
					jRevisionIdComboBox.addActionListener(cmiItemContainer);
					String [] namingRulePatternsForRevisionId = null;
					String namingRulePreferredPatternForRevisionId = null;
					ITcVersionAdapter adapter =
							CMIRacExtensionHandler.getTcVersionAdapter();
					if (adapter != null) {
						TCSession session = CMIUtil.getTCSession();
						namingRulePatternsForRevisionId = adapter.getPatterns (session,
								typeItem, "item_revision_id");
						namingRulePreferredPatternForRevisionId =
								adapter.getPreferredPattern (session, typeItem,
								"item_revision_id");
					}
					CMIItemContainer.fillComboBox(jRevisionIdComboBox,
							namingRulePatternsForRevisionId,
							namingRulePreferredPatternForRevisionId);
					JButton assignButton =
							new JButton(registry.getString ("assignRev"));
					assignButton.setPreferredSize(new Dimension(80, 22));
					assignButton.addActionListener
							(new ActionListener() {
								@Override
								public void actionPerformed(final ActionEvent actionEvent) {
									try {
										TCSession session = CMIUtil.getTCSession();
										getPatterns (jItemIdComboBox,
												jRevisionIdComboBox,
												typeItem, session);
										final TCComponentItemType
											itemType = (TCComponentItemType)
												session.getTypeService ().
												getTypeComponent(typeItem);
										// The new revision ID comes from the item type's own rule,
										// with null as argument.
										final String rev = itemType.getNewRev(null);
										if (rev != null) {
											final iTextField itextFieldId = (iTextField) componentMap.get(componentKey);
											itextFieldId.setText(rev);
										}
									} catch (TCException e) {
										CMILogUtil.logWarnString (logger,
												e.toString());
									}
								}
							});
					column++;
					jPropertyPanel
							.add (line + "." + column, component);
					if (jRevisionIdComboBox.getItemCount() > 0) {
						column++;
						jPropertyPanel.add (line + "." + column, jRevisionIdComboBox);
					}
					column++;
					jPropertyPanel.add (line + "." + column, assignButton);
				} else if (component instanceof iTextArea) {
			    	final JScrollPane textAreaScrollPane =
			    			new JScrollPane(component);
					column++;
					jPropertyPanel.add(line + "." + column,
							textAreaScrollPane);
				} else if (component instanceof iComboBox) {
					column++;
					jPropertyPanel.add(line + "." + column, component);
				} else if (component instanceof PropertyLogicalPanel) {
					String renderingHint = property.getRenderingHint();
					if (renderingHint != null) {
						if (renderingHint.equals("checkbox")) {
							try {
								final PropertyCheckbox checkBox =
										new PropertyCheckbox();
								boolean value = ((PropertyLogicalPanel)
										component).getValue();
								checkBox.setSelected(value);
								column++;
								jPropertyPanel.add(line + "." + column, checkBox);
								// The checkbox replaces the logical panel under the same key.
								// Later reads of this property through componentMap therefore see
								// the checkbox, which starts with the panel's current value.
								componentMap.put(componentKey, checkBox);
							} catch (Exception ex) {
								CMILogUtil.logWarnString(logger,
										ex.toString());
							}
						}
					} else {
						column++;
						jPropertyPanel.add(line + "." + column, component);
					}
				} else {
					column++;
					jPropertyPanel.add(line + "." + column, component);
				}
			}
			// The counter is incremented only when a descriptor is present, so a property without
			// one takes no row.
			line++;
		}
		// Returns the next free row. Callers pass it back in to place the next property or
		// separator.
		return line;
	}

	/**
	 * Gets the patterns for Items.
	 * @param jItemIdComboBox combobox for patterns of ItemId
	 * @param jRevisionIdComboBox combobox for patterns of ItemRevisionId
	 * @param typeItem type of Item
	 * @param session TCSession
	 * @throws TCException Teamcenter Exception
	 */
	public static void getPatterns(final JComboBox jItemIdComboBox, final JComboBox
			jRevisionIdComboBox, final String typeItem, final TCSession session) throws TCException {
		// Rewrites the TC_LAST_USED_PATTERNS preference so that it holds the patterns currently
		// selected in the two comboboxes for typeItem. Entries for other types are kept unchanged.
		String preferenceValueItemId = null;
		String preferenceValueRevisionId = null;
		ITcVersionAdapter adapter =
				CMIRacExtensionHandler.getTcVersionAdapter();
		if (adapter != null) {
			// The selected items are cast to String, so both comboboxes must hold String entries
			// or have no selection.
			final String selectedPatternItemId = (String)jItemIdComboBox.getSelectedItem();
			final String selectedPatternItemRevisionId = (String)jRevisionIdComboBox.getSelectedItem();
			preferenceValueItemId = adapter.getPreferenceValue (session, selectedPatternItemId,
					typeItem, "item_id");
			preferenceValueRevisionId =	adapter.getPreferenceValue (session, selectedPatternItemRevisionId,
					typeItem, "item_revision_id");
		}
		TCPreferenceService prefService = session.getPreferenceService();
		final String [] lastUsedPatterns =
				prefService.getStringValues("TC_LAST_USED_PATTERNS");
		// If the preference has no values at all, nothing is written, so a missing preference is
		// never created here.
		if (lastUsedPatterns != null) {
			Vector<String> newUsedPatternsVector =
					new Vector<String>();
			boolean preferenceValueForItemIdAdded = false;
			boolean preferenceValueForRevisionIdAdded = false;
			for (int i = 0; i < lastUsedPatterns.length; i++) {
				final String lastUsedPattern = lastUsedPatterns [i];
				// Every non-empty entry must have at least three colon-separated tokens, read as
				// pattern, type and attribute. Fewer tokens make nextToken throw
				// NoSuchElementException, which is unchecked and leaves the preference unwritten.
				// Example: "AB###:ItemA:item_id" gives type "ItemA" and attribute "item_id".
				if (!lastUsedPattern.equals("")) {  
					final StringTokenizer stringTokenizer =
						new StringTokenizer(lastUsedPattern,":");
					// first token (pattern) is skipped
					stringTokenizer.nextToken();
					final String type = stringTokenizer.nextToken();
					final String attribute = stringTokenizer.nextToken();
					// Entries for any other type are copied through as they were, in their
					// original order.
					if (typeItem.equals (type) == false) {
						newUsedPatternsVector.add (lastUsedPatterns [i]);
					} else if (typeItem.equals (type) == true) {
						// Each old entry for typeItem with attribute item_id or item_revision_id
						// is replaced in place by the new value. If there were several such
						// entries, each becomes the new value, so duplicates survive. An entry for
						// typeItem with any other attribute is dropped.
						if (attribute.equals ("item_id") &&
								preferenceValueItemId != null) {
							newUsedPatternsVector.add
									(preferenceValueItemId);
							preferenceValueForItemIdAdded = true;
						}
						if (attribute.equals
								("item_revision_id") &&
										preferenceValueRevisionId != null) {
							newUsedPatternsVector.add
									(preferenceValueRevisionId);
							preferenceValueForRevisionIdAdded = true;
						}
					}
				}
			}
			// When no old entry for typeItem existed, the new values are appended at the end. A
			// null value from the adapter is never written.
			if (preferenceValueForItemIdAdded == false &&
					preferenceValueItemId != null) {
				newUsedPatternsVector.add (preferenceValueItemId);
			}
			if (preferenceValueForRevisionIdAdded == false &&
					preferenceValueRevisionId != null) {
				newUsedPatternsVector.add (preferenceValueRevisionId);
			}
			String [] newUsedPatterns =
					newUsedPatternsVector.toArray(
							new String [newUsedPatternsVector.size() ] );
			// The whole array is written back in one call, so the list order built above becomes
			// the stored order.
			prefService.setStringArray(1,
					"TC_LAST_USED_PATTERNS", newUsedPatterns);
		}
	}
}
