/*
 * Static helpers that create datasets, items and property forms through the session and move
 * property values between descriptors, Swing edit components and value maps. Creation by dialog
 * shows a dialog and polls it until the user acts, retrying until creation returns a result or the
 * user cancels; creation through the adapter delegates to the ITcVersionAdapter from
 * TcVersionAdapterLoader and yields null when none is loaded. Form handling takes value maps keyed
 * by form type, reuses a related form of that type or creates and attaches one, then locks,
 * writes, saves and unlocks it. The UI helpers share a container map keyed by qualified property
 * names such as "FormA.prop": the layout builders place its components into panels, setUiValues
 * fills them, and the validate and collect methods read them back. The layout builders walk an
 * XmlSheet tree of sections, tables, groups and nodes and number the rows they add to each
 * PropertyLayout panel.
 */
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
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.extensions.TcVersionAdapterLoader;
import com.caltelix.cmi.interfaces.ITcVersionAdapter;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.exception.PdmCancelException;
import com.caltelix.cmi.r2.implementation.PdmNameValueSet;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.dialogs.CMICreateDatasetDialog;
import com.caltelix.cmi.ui.dialogs.CMICreateItemDialog;
import com.caltelix.cmi.ui.dialogs.CMIGetBoundingBoxDialog;
import com.caltelix.cmi.util.complex.ComplexItemSpec;
import com.caltelix.cmi.util.complex.ComplexTypeData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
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

public class PdmCreationHelper
{

	/**
	 * Log4j logger used by these helpers for debug and warning output; it is obtained for the
	 * CMIUtil class, so its messages appear under that category.
	 */
	private static Logger						logger		= Logger.getLogger(CMIUtil.class);
	/**
	 * Resource registry for this class; it supplies the MessageFormat patterns (ClosedByUser,
	 * FormCreated, InvalidType and others), button labels, mnemonics and tooltip texts used below.
	 */
	private static Registry						registry	= Registry.getRegistry(PdmCreationHelper.class);

	// ############################################################################
	// Methods for creation of datasets

	public static TCComponentDataset createDatasetWithDialog(String tyoeName, String name, String description,
			TCComponentDataset imanType, TCComponentItemRevision relationParent, boolean relatedDataset)
			throws TCException, PdmException, PdmCancelException
	{
		// Delegates with a new, empty PdmNameValueSet, so the caller gets no access to that set
		// after the dialog finishes.
		return createDatasetWithDialogUsingSet(tyoeName, name, description, imanType, relationParent, relatedDataset,
				new PdmNameValueSet());
	}

	public static TCComponentDataset createDatasetWithDialogUsingSet(String typeName, String name,
			String description, TCComponentDataset imanType, TCComponentItemRevision relationParent,
			boolean relatedDataset, IPdmNameValueSet nameValueSet) throws TCException, PdmException,
			PdmCancelException
	{
		// A null dataset keeps the dialog loop below running; only a non-null result from
		// processOkay ends it normally.
		TCComponentDataset dataset = null;

		// ComplexTypeData carries the type name, name and description together with the
		// propertyDescriptors list and values map that the dialog edits.
		ComplexTypeData tcData = new ComplexTypeData(typeName, name, description);
		// Copies non-empty string properties of the template dataset into tcData.values for names
		// that have no value yet, so the dialog opens prefilled from imanType.
		fillDatasetProperties(tcData.propertyDescriptors, tcData.values, imanType);

		// The same dialog object is run again on every pass of the loop, so a retry reuses this
		// instance rather than building a new one.
		CMICreateDatasetDialog dialog = new CMICreateDatasetDialog(tcData, relationParent, relatedDataset, nameValueSet);
		// The dialog is shown again until processOkay returns a dataset. Close and cancel leave
		// only through PdmCancelException.
		while (dataset == null)
		{
			// run() returns before the user has acted; the polling loop below waits for the action
			// flag.
			dialog.run();
			// Waits in 10 ms steps until the dialog reports a user action; an InterruptedException
			// is only logged at debug level and the wait goes on.
			while (!dialog.isActionPerformed())
			{
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					LogUtil.debug(null, e.getMessage());
				}
			}

			// On OK, processOkay creates the dataset from the edited values; if it returns null
			// the loop shows the dialog again. If none of the three states is set, the loop also
			// repeats.
			if (dialog.isDialogOkay())
			{
				dataset = dialog.processOkay(tcData.typeName, nameValueSet);
			}
			else if (dialog.isDialogClosed())
			{
				throw new PdmCancelException(MessageFormat.format(registry.getString("ClosedByUser"), "Create",
						typeName, "Dataset"));
			}
			else if (dialog.isDialogCanceled())
			{
				throw new PdmCancelException(MessageFormat.format(registry.getString("CanceledByUser"), "Create",
						typeName, "Dataset"));
			}
		}
		// Only reached after a dataset was created; the close and cancel paths leave through
		// PdmCancelException before this point.
		dialog.dispose();

		return dataset;
	}


	// ############################################################################
	// Methods for creation of items

	public static TCComponentItem createItemWithDialog(String typeName, String id, String revision, String name,
			String description, String uom, IPdmStatus status) throws TCException, PdmException
	{
		// Non-null when the user switched the item type in the dialog; it makes the outer loop
		// build a new spec and dialog for that type.
		String resetType = null;
		TCComponentItem dataset = null;
		CMICreateItemDialog dialog;

		// The outer loop restarts the whole dialog on a type change; the inner loop retries the
		// same dialog until creation succeeds or the user leaves.
		do
		{
			resetType = null;

			// Rebuilt on every outer pass from the current typeName; after a type change only the
			// type differs, while id, revision, name, uom and description keep the caller's
			// values.
			ComplexItemSpec itemSpec = new ComplexItemSpec(typeName, id, revision, name, uom, description);
			dialog = new CMICreateItemDialog(itemSpec);
			// Retries while processOkay returns null; a type change breaks out with dataset still
			// null so the outer loop can start over.
			while (dataset == null)
			{
				dialog.run();
				// Polls the dialog in 10 ms steps; an interrupt is printed and logged as a
				// warning, then the wait continues.
				while (!dialog.isActionPerformed())
				{
					try
					{
						Thread.sleep(10);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						LogUtil.warn(logger, e.toString());
					}
				}

				if (dialog.isDialogOkay())
				{
					// The two string arguments name the preferences that list the item and
					// revision form types; status collects the messages produced while creating.
					dataset = dialog.processOkay(itemSpec.itemType, "CMICreateItemItemFormList",
							"CMICreateItemItemRevisionFormList", status);
				}
				else if (dialog.isDialogClosed())
				{
					throw new PdmCancelException(MessageFormat.format(registry.getString("ClosedByUser"), "Create",
							typeName, "Item"));
				}
				else if (dialog.isDialogCanceled())
				{
					throw new PdmCancelException(MessageFormat.format(registry.getString("CanceledByUser"), "Create",
							typeName, "Item"));
				}
				else if (dialog.isTypeItemChanged())
				{
					// The new type replaces typeName so the next outer pass builds the spec for
					// it. If getNewTypeItem returns null, resetType stays null and both loops end
					// with no item.
					resetType = dialog.getNewTypeItem();
					typeName = resetType;
					break;
				}
			}
		} while (resetType != null);

		// Disposes the dialog of the last outer pass only.
		dialog.dispose();

		// The result is null only when a type change reported a null new type; every other normal
		// exit carries the created item.
		if (dataset != null)
		{
			return dataset;
		}

		return null;
	}

	/**
	 * Returns null when no version adapter is loaded, otherwise whatever the adapter's
	 * createDataset returns for the type and the property values in valueMap.
	 */
	public static List<TCComponent> createDatasetViaAdapter(String typeName, HashMap<String, Object> valueMap)
			throws TCException
	{
		List<TCComponent> components = null;

		// Create dataset via adapter
		ITcVersionAdapter adapter = TcVersionAdapterLoader.getAdapter();
		if (adapter != null)
		{
			components = adapter.createDataset(typeName, valueMap);
		}

		return components;
	}

	/**
	 * Passes separate value maps for the item and its revision to the adapter; returns null when
	 * no adapter is loaded.
	 */
	public static List<TCComponent> createItemViaAdapter(String typeName, HashMap<String, Object> itemMap,
			HashMap<String, Object> revisionMap, IPdmStatus status) throws TCException
	{
		List<TCComponent> components = null;

		// Create item via adapter
		ITcVersionAdapter adapter = TcVersionAdapterLoader.getAdapter();
		if (adapter != null)
		{
			components = adapter.createItem(typeName, itemMap, revisionMap, status);
		}

		return components;
	}

	// ############################################################################
	// Methods for creation of property forms

	public static List<TCComponent> createFormsForItem(TCComponentItem itemComponent, String itemType,
			String itemRevisionType, HashMap<String, HashMap<String, Object>> itemFormValueMap,
			HashMap<String, HashMap<String, Object>> itemRevisionFormValueMap, IPdmStatus status) throws TCException,
			PdmException
	{
		// Collects the item's forms first and then those of its latest revision; the list is empty
		// when itemComponent is null or neither value map yields forms.
		List<TCComponent> components = new ArrayList<TCComponent>();

		// Add or create Form components for item
		if (itemComponent != null)
		{
			// Item ////////////////////////////////////////////
			TCComponentForm itemForms[] = createFormsForComponent(itemComponent, itemType, itemFormValueMap, status);
			// createFormsForComponent never returns null, so this guard only skips empty results.
			if (itemForms != null && itemForms.length > 0)
			{
				List<TCComponentForm> list = Arrays.asList(itemForms);
				if (list != null && list.size() > 0)
				{
					components.addAll(list);
				}
			}

			// ItemRevision //////////////////////////////////////
			TCComponentItemRevision itemRevisionComponent = itemComponent.getLatestItemRevision();
			if (itemRevisionComponent != null)
			{
				// Revision forms go to the latest revision only, using the revision relation
				// preference name and the revision value map.
				TCComponentForm revisionForms[] = createFormsForComponent(itemRevisionComponent, itemRevisionType,
						itemRevisionFormValueMap, status);
				if (revisionForms != null && revisionForms.length > 0)
				{
					List<TCComponentForm> list = Arrays.asList(revisionForms);
					if (list != null && list.size() > 0)
					{
						components.addAll(list);
					}
				}
			}
		}

		// Each form appears once per call of createFormsForComponent, so a form related to both
		// item and revision can appear twice.
		return components;
	}

	/**
	 * itemRelationType is the name of a preference, read in createFormOfType, whose entries pick
	 * the relation used to attach new forms.
	 */
	public static TCComponentForm[] createFormsForComponent(TCComponent component, String itemRelationType,
			HashMap<String, HashMap<String, Object>> formValueMap, IPdmStatus status) throws TCException, PdmException
	{
		Vector<TCComponentForm> formsVector = new Vector<TCComponentForm>();

		// A null or empty map, or a component that is neither an item nor an item revision, yields
		// an empty array.
		if (formValueMap != null && formValueMap.size() > 0)
		{
			// Only items and item revisions are handled; any other component gets no forms.
			if (component instanceof TCComponentItem || component instanceof TCComponentItemRevision)
			{
				TCComponentForm[] forms = null;

				// Existing related forms are looked up once and reused for every form type in the
				// map.
				TCComponent[] relatedComponents = component.getRelatedComponents();
				if (relatedComponents != null && relatedComponents.length > 0)
				{
					// Filter out only forms from related components
					forms = filterComponentForms(relatedComponents);
				}

				// HashMap key order is unspecified, so forms are processed and returned in no
				// guaranteed order.
				Set<String> keys = formValueMap.keySet();
				if (keys != null)
				{
					String[] array = keys.toArray(new String[0]);
					if (array != null)
					{
						for (int i = 0; i < array.length; i++)
						{
							String formType = array[i];
							if (formType != null && formType.length() > 0)
							{
								HashMap<String, Object> map = formValueMap.get(formType);

								// Check existance of a form before to create it
								TCComponentForm tcForm = null;

								if (forms != null && forms.length > 0)
								{
									// Reuses an existing form of this type; with several matches
									// the last one is used and a MoreThanOneForm message goes into
									// status.
									tcForm = findFormByType(forms, formType, status);
								}

								if (tcForm == null)
								{
									// No existing form of this type: create one and attach it to
									// the component.
									tcForm = createFormOfType(component, itemRelationType, formType, map, status);
								}

								if (tcForm != null)
								{
									// Found and newly created forms alike receive the map values
									// and are saved before being returned.
									updateFormProperties(map, tcForm, status);
									formsVector.add(tcForm);
								}
							}
						}
					}
				}
			}
		}

		// Never null; an empty array when no form was found or created.
		return formsVector.toArray(new TCComponentForm[formsVector.size()]);
	}


	// ############################################################################
	// Auxiliary methods for CRUD

	private static TCComponentForm[] filterComponentForms(TCComponent[] relatedComponents)
	{
		// Keeps the original order and drops every related component that is not a
		// TCComponentForm.
		Vector<TCComponentForm> formVector = new Vector<TCComponentForm>();

		for (int i = 0; i < relatedComponents.length; i++)
		{
			TCComponent component = relatedComponents[i];
			if (component instanceof TCComponentForm)
			{
				formVector.add((TCComponentForm) component);
			}
		}

		return formVector.toArray(new TCComponentForm[formVector.size()]);
	}

	/**
	 * Compares the internal type name of each form with formType exactly; a subtype of formType
	 * does not match.
	 */
	private static TCComponentForm findFormByType(TCComponentForm[] forms, String formType, IPdmStatus status)
	{
		// The loop does not stop at the first hit, so after it foundForm is the last matching form
		// and counter the number of matches.
		TCComponentForm foundForm = null;
		int counter = 0;

		for (int i = 0; i < forms.length; i++)
		{
			TCComponentForm tcForm = forms[i];
			if (tcForm.getType().equals(formType))
			{
				foundForm = tcForm;
				counter++;
			}
		}

		// Duplicates do not fail the call; they only add a MoreThanOneForm message to status.
		if (counter > 1)
		{
			status.addMessage(MessageFormat.format(registry.getString("MoreThanOneForm"), formType));
		}

		return foundForm;
	}

	/**
	 * Returns null when there is no session or the type is not found; otherwise the new form,
	 * already attached to component.
	 */
	private static TCComponentForm createFormOfType(TCComponent component, String itemRelationType, String formType,
			HashMap<String, Object> map, IPdmStatus status) throws TCException, PdmException
	{
		TCComponentForm tcForm = null;

		TCSession session = CMIUtil.getTCSession();
		if (session != null)
		{
			// formType must name a form type; a type component of another class fails this cast
			// with ClassCastException.
			TCComponentFormType formType2 = (TCComponentFormType) session.getTypeComponent(formType);
			if (formType2 != null)
			{
				// The form name comes from the object_name entry, which must be a String; a
				// missing or empty name falls back to the component's display string.
				String formName = (String) map.get("object_name");
				if (formName == null || (formName != null && formName.length() == 0))
				{
					formName = component.toString();
				}

				// The form is created with an empty description and formType as its type.
				tcForm = (TCComponentForm) formType2.create(formName, "", formType);
				if (tcForm != null)
				{
					status.addMessage(MessageFormat.format(registry.getString("FormCreated"), formName, formType));

					// Entries of this preference look like "FormType:relation"; findPasteRelation
					// picks the one matching the new form.
					String[] relationTypeArray = CmiPreferences.getStringArrayPreference(itemRelationType);
					// May throw PdmException for an unknown relation name before the form is
					// attached, leaving the created form unattached.
					String pasteRelation = findPasteRelation(component.getType(), relationTypeArray, tcForm);
					// Attaches the new form to the item or revision under the chosen relation.
					component.add(pasteRelation, tcForm);
				}
			}
		}

		return tcForm;
	}

	/**
	 * Writes the map values into the form only when it may be modified; either way one message
	 * about the outcome is added to status.
	 */
	private static void updateFormProperties(HashMap<String, Object> map, TCComponentForm tcForm, IPdmStatus status)
			throws TCException
	{
		// unlock runs in finally so that a failing setter or save does not leave the form locked.
		try
		{
			// Check for modifiability
			if (tcForm.okToModify())
			{
				// The form is locked for the whole update and saved once after all setters.
				tcForm.lock();

				Set<String> keys = map.keySet();
				if (keys != null)
				{
					String[] array = keys.toArray(new String[0]);
					if (array != null)
					{
						for (int i = 0; i < array.length; i++)
						{
							String propName = array[i];
							if (propName != null && propName.length() > 0)
							{
								Object object = map.get(propName);
								// Only String, Integer and Boolean values are written; values of
								// any other class are skipped without a message.
								if (object instanceof String)
								{
									String strValue = (String) map.get(propName);
									if (strValue != null && strValue.length() > 0)
									{
										// Empty strings are skipped, so an existing value cannot
										// be cleared through this map.
										tcForm.setProperty(propName, strValue);
									}
								}
								else if (object instanceof Integer)
								{
									Integer intValue = (Integer) map.get(propName);
									if (intValue != null)
									{
										tcForm.setIntProperty(propName, intValue);
									}
								}
								else if (object instanceof Boolean)
								{
									Boolean boolValue = (Boolean) map.get(propName);
									if (boolValue != null)
									{
										tcForm.setLogicalProperty(propName, boolValue);
									}
								}
							}
						}
					}
				}

				// One save persists all properties set above; an exception from any setter skips
				// the save.
				tcForm.save();
				// The message variant depends on whether the form has a non-empty display string.
				String tcFormString = tcForm.toString();

				if (tcFormString != null && tcFormString.length() > 0)
				{
					String logMessage = MessageFormat.format(registry.getString("FormUpdated"), tcFormString,
							CMIUtil.getDisplayType(tcForm));
					LogUtil.debug(logger, logMessage);
					status.addMessage(logMessage);
				}
				else
				{
					String logMessage = MessageFormat.format(registry.getString("FormUpdatedNoName"),
							CMIUtil.getDisplayType(tcForm));
					LogUtil.debug(logger, logMessage);
					status.addMessage(logMessage);
				}
			}
			else
			{
				// The form may not be modified: nothing is written, only a FormUpdateFailed
				// message is logged and added to status.
				String tcFormString = tcForm.toString();

				if (tcFormString != null && tcFormString.length() > 0)
				{
					String logMessage = MessageFormat.format(registry.getString("FormUpdateFailed"), tcFormString,
							CMIUtil.getDisplayType(tcForm));
					LogUtil.debug(logger, logMessage);
					status.addMessage(logMessage);
				}
				else
				{
					String logMessage = MessageFormat.format(registry.getString("FormUpdateFailedNoName"),
							CMIUtil.getDisplayType(tcForm));
					LogUtil.debug(logger, logMessage);
					status.addMessage(logMessage);
				}
			}
		}
		finally
		{
			tcForm.unlock();
		}
	}


	// ############################################################################
	// Methods for preparation of input data

	public static List<TCPropertyDescriptor> getPropertyDescriptors(String typeName) throws TCException
	{
		// Returns null when no adapter is loaded; otherwise the adapter's descriptor list for the
		// type.
		ITcVersionAdapter adapter = TcVersionAdapterLoader.getAdapter();
		if (adapter != null)
		{
			return adapter.getPropertyDescriptors(typeName);
		}
		return null;
	}

	/**
	 * Delegates to the adapter, passing display name, property type and LOV values through; null
	 * without an adapter.
	 */
	public static TCPropertyDescriptor getPropertyDescriptorByName(String name, String typeName, String displayName,
			String propertyType, String lovValues) throws TCException
	{
		ITcVersionAdapter adapter = TcVersionAdapterLoader.getAdapter();
		if (adapter != null)
		{
			return adapter.getPropertyDescriptorByName(name, typeName, displayName, propertyType, lovValues);
		}
		return null;
	}

	
	/**
	 * Result is keyed by the plain type name, without any ":" or "@" suffix; entries whose rule
	 * differs from checkType are left out.
	 */
	public static HashMap<String, List<TCPropertyDescriptor>> getDescriptorsByTypes(String checkType, String[] typeNames)
			throws TCException, PdmException
	{
		// Stays empty when there is no session, typeNames is null, or no entry passes the checks.
		HashMap<String, List<TCPropertyDescriptor>> descriptorMap = new HashMap<String, List<TCPropertyDescriptor>>();

		TCSession session = CMIUtil.getTCSession();

		if (session != null)
		{
			if (typeNames != null)
			{
				// Suffixes after ":" are removed first, so each remaining entry is "Type" or
				// "Type@rule".
				String[] array = extractTypeNames(typeNames);
				if (array != null)
				{
					for (int i = 0; i < array.length; i++)
					{
						String value = array[i];
						if (value != null && value.length() > 0)
						{
							String typeName = null;
							String ruleName = null;

							// Extract rule name and type from string
							if (value.contains("@"))
							{
								// The -1 limit keeps a trailing empty field, so "FormA@" splits
								// into "FormA" and "" and fields[1] exists. For checkType
								// "Create": "FormA@Create" and "FormA@" are accepted, "FormA@Edit"
								// is skipped; text after a second "@" is ignored.
								String[] fields = value.split("@", -1);
								if (fields.length > 0)
								{
									typeName = fields[0];
									ruleName = fields[1];
								}
							}
							else
							{
								typeName = value;
							}

							// An entry with an empty type part, such as "@Create", is skipped.
							if (typeName != null && typeName.length() > 0)
							{
								// Accept types without rule or with the matching rule
								if ((ruleName != null && ruleName.equals(checkType))
										|| (ruleName != null && ruleName.length() == 0) || ruleName == null)
								{
									// Each accepted type is checked with the type service before
									// its descriptors are read.
									TCTypeService typeService = session.getTypeService();
									if (typeService != null)
									{
										String typeName2 = null;
										try
										{
											// Any exception from findType is swallowed here and
											// handled as an unresolved name just below.
											typeName2 = typeService.findType(typeName);
										}
										catch (Exception e)
										{
											// Do not do anything here
										}

										// A type name the service cannot resolve aborts the whole
										// call with PdmException and does not just skip that
										// entry. Lookup exceptions count as unresolved.
										if (typeName2 == null || (typeName2 != null && typeName2.length() == 0))
										{
											String msg = MessageFormat
													.format(registry.getString("InvalidType"), typeName);
											if (msg != null && msg.length() > 0)
											{
												throw new PdmException(msg);
											}
										}
									}

									// The accepted type must be a form type; any other type
									// component fails this cast.
									TCComponentFormType formType = (TCComponentFormType) session
											.getTypeComponent(typeName);
									if (formType != null)
									{
										List<TCPropertyDescriptor> propertyDescriptors = ReflectionHelper
												.listFormPropertyDescriptors(formType);
										if (propertyDescriptors != null)
										{
											// A type listed twice keeps the descriptors of its
											// last entry.
											descriptorMap.put(typeName, propertyDescriptors);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		// Never null; a PdmException thrown above discards everything collected so far.
		return descriptorMap;
	}

	/**
	 * Same lookup as getDescriptorsByTypes for one name, without rule handling: an unknown type
	 * throws PdmException, and null is returned for a null or empty name, a missing session, or
	 * when no descriptors are found.
	 */
	public static List<TCPropertyDescriptor> getTypeDescriptors(String typeName)
			throws TCException, PdmException
	{
		List<TCPropertyDescriptor> descriptors = new ArrayList<TCPropertyDescriptor>();

		TCSession session = CMIUtil.getTCSession();

		if (session != null)
		{
			String name = null;

			String value = typeName;
			if (value != null && value.length() > 0)
			{
				name = value;

				if (name != null && name.length() > 0)
				{
					TCTypeService typeService = session.getTypeService();
					if (typeService != null)
					{
						String typeName2 = null;
						try
						{
							typeName2 = typeService.findType(name);
						}
						catch (Exception e)
						{
							// Do not do anything here
						}

						// The name is validated before the type component is fetched; a failed
						// lookup aborts with PdmException.
						if (typeName2 == null || (typeName2 != null && typeName2.length() == 0))
						{
							String msg = MessageFormat.format(registry.getString("InvalidType"), name);
							if (msg != null && msg.length() > 0)
							{
								throw new PdmException(msg);
							}
						}
					}

					// A non-form type fails this cast with ClassCastException.
					TCComponentFormType formType = (TCComponentFormType) session.getTypeComponent(name);
					if (formType != null)
					{
						List<TCPropertyDescriptor> propertyDescriptors = ReflectionHelper
								.listFormPropertyDescriptors(formType);
						if (propertyDescriptors != null)
						{
							return propertyDescriptors;
						}
					}
				}
			}
		}

		// Reached when there is no session, the name is null or empty, or no descriptor list comes
		// back.
		return null;
	}

	/**
	 * Keeps the part before the first ":" of each entry: "FormA:rel" gives "FormA". Entries must
	 * not be null; a null or empty array gives an empty array.
	 */
	public static String[] extractTypeNames(String[] typeNames)
	{
		Vector<String> vector = new Vector<String>();

		if (typeNames != null && typeNames.length > 0)
		{
			for (int i = 0; i < typeNames.length; i++)
			{
				String value = typeNames[i];

				// Entries without ":" pass unchanged, even when empty or containing "@".
				if (value.contains(":"))
				{
					// ":rel" splits into "" and "rel"; the empty type part is dropped in the check
					// below. "FormA:" splits into just "FormA".
					String[] fields = value.split(":");
					if (fields.length > 0)
					{
						String typeName = fields[0];
						if (typeName != null && typeName.length() > 0)
						{
							vector.add(typeName);
						}
					}
				}
				else
				{
					// The entry is kept whole here, so a later "@rule" suffix survives for
					// getDescriptorsByTypes.
					vector.add(value);
				}
			}
		}

		return vector.toArray(new String[vector.size()]);
	}

	/**
	 * Picks the relation for attaching tcForm to a component of the given type: first a
	 * "FormType:relation" preference entry matching the form's type, else the parent type's
	 * preferred paste relation.
	 */
	private static String findPasteRelation(String type, String[] relationList, TCComponentForm tcForm)
			throws TCException, PdmException
	{
		String pasteRelation = null;

		if (relationList != null && relationList.length > 0)
		{
			for (int i = 0; i < relationList.length; i++)
			{
				String value = relationList[i];
				// Entries without ":" are ignored here.
				if (value.contains(":"))
				{
					// "FormA:rel" gives two fields; "FormA:" gives only one and is skipped by the
					// length check.
					String[] fields = value.split(":");
					if (fields.length > 1)
					{
						String typeName = fields[0];
						String ruleName = fields[1];
						// Only the first entry whose type part equals the form's internal type and
						// whose relation part is non-empty is used.
						if (typeName != null && typeName.length() > 0 && typeName.equals(tcForm.getType()))
						{
							if (ruleName != null && ruleName.length() > 0)
							{
								TCSession session = CMIUtil.getTCSession();
								if (session != null)
								{
									TCTypeService typeService = session.getTypeService();
									if (typeService != null)
									{
										String typeName2 = null;
										try
										{
											// Exceptions from findType are swallowed and treated
											// like an unresolved relation name below.
											typeName2 = typeService.findType(ruleName);
										}
										catch (Exception e)
										{
											// Do not do anything here
										}

										// A relation name the type service cannot resolve aborts
										// with PdmException. Lookup exceptions count as
										// unresolved.
										if (typeName2 == null || (typeName2 != null && typeName2.length() == 0))
										{
											String msg = MessageFormat.format(registry.getString("InvalidRelationType"),
													ruleName);
											if (msg != null && msg.length() > 0)
											{
												throw new PdmException(msg);
											}
										}
									}
								}

								// The relation of the matching entry is used as given; the loop
								// stops at the first match.
								pasteRelation = fields[1];

								break;
							}
						}
					}
				}
			}
		}

		// No matching preference entry: fall back to what the parent component's type prefers for
		// this form.
		if (pasteRelation == null || (pasteRelation != null && pasteRelation.length() == 0))
		{
			TCTypeService typeService = new TCTypeService();
			if (typeService != null)
			{
				// type is the parent component's type name, taken from component.getType() in
				// createFormOfType.
				TCComponentType typeComponent = typeService.getTypeComponent(type);
				if (typeComponent != null)
				{
					pasteRelation = typeComponent.getPreferredPasteRelation(tcForm);
				}
			}
		}

		// Null when neither a preference entry nor the parent type supplies a relation.
		return pasteRelation;
	}


	// ############################################################################
	// Preferences Management

	public static HashMap<String, String> getDefaultValues(String itemType)
	{
		// Returns null without an adapter; otherwise the adapter's default values from the data
		// model for the item type.
		ITcVersionAdapter adapter = TcVersionAdapterLoader.getAdapter();
		if (adapter != null)
		{
			return adapter.getDefaultValuesFromDataModel(itemType);
		}
		return null;
	}

	/**
	 * Default values per form type, as a map of form type to property name to default string; null
	 * without an adapter.
	 */
	public static HashMap<String, HashMap<String, String>> getFormDefaultValues(String itemRelationType,
			String[] typeNames) throws PdmException
	{
		ITcVersionAdapter adapter = TcVersionAdapterLoader.getAdapter();
		if (adapter != null)
		{
			return adapter.getFormDefaultValuesFromDataModel(itemRelationType, typeNames);
		}
		return null;
	}


	// ############################################################################
	// Methods for collection of input data for CRUD processing

	public static HashMap<String, Object> createItemIdMap(String dialogTypeName, String id, String revision,
			String name, String description, String uom, TCComponentItemType itemType) throws TCException
	{
		// Map with item_id and object_name only; a null name is still stored as a key with a null
		// value.
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (map != null)
		{
			String value = id;
			if (value == null)
			{
				// Asks the item type for a new id when the caller gave none.
				value = itemType.getNewID();
			}
			map.put("item_id", value);

			map.put("object_name", name);
		}

		return map;
	}

	/**
	 * Holds just item_revision_id; a null revision makes itemType generate the first revision id.
	 */
	public static HashMap<String, Object> createItemRevisionIdMap(String typeName, String id, String revision,
			String name, String description, String uom, TCComponentItemType itemType) throws TCException
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (map != null)
		{
			String value = revision;
			if (value == null)
			{
				// getNewRev is called with null, meaning no existing item is passed when the
				// revision id is generated.
				value = itemType.getNewRev(null);
			}
			map.put("item_revision_id", value);
		}

		return map;
	}

	/**
	 * Merges the id map and the revision id map into one attribute map; each helper may generate
	 * an id or revision when its input is null.
	 */
	public static HashMap<String, Object> createItemAttributeMap(String dialogTypeName, String itemRevisionTypeName,
			String id, String revision, String name, String description, String uom, TCComponentItemType itemType)
			throws TCException
	{
		HashMap<String, Object> map = new HashMap<String, Object>();

		HashMap<String, Object> idMap = PdmCreationHelper.createItemIdMap(dialogTypeName, id, revision, name,
				description, uom, itemType);

		HashMap<String, Object> revisionMap = PdmCreationHelper.createItemRevisionIdMap(itemRevisionTypeName, id,
				revision, name, description, uom, itemType);

		// The two maps have different keys (item_id, object_name versus item_revision_id), so
		// putAll overwrites nothing.
		map.putAll(idMap);
		map.putAll(revisionMap);

		return map;
	}

	/**
	 * Reads the component's current values for descriptors owned by the component's own type,
	 * keyed by plain property name.
	 */
	public static HashMap<String, Object> getComponentPropertyValues(List<TCPropertyDescriptor> propertyDescriptors, TCComponent component)
			throws TCException
	{
		HashMap<String, Object> valueMap = new HashMap<String, Object>();

		if (component != null)
		{
			String dialogTypeName = component.getType();

			if (valueMap != null)
			{
				for (TCPropertyDescriptor tpd : propertyDescriptors)
				{
					if (tpd != null)
					{
						// Attribute name
						String name = tpd.getName();
						// Name of owning type
						String typeName = getOwningTypeName(tpd);

						// Returns at the first descriptor owned by another type, so order matters:
						// for a component of type Rev and descriptors [Rev.a, Item.b, Rev.c], only
						// a is read.
						if (dialogTypeName == null || dialogTypeName.length() == 0 || typeName == null
								|| typeName.length() == 0 || !dialogTypeName.equals(typeName))
						{
							return valueMap;
						}

						// Properties the component does not return are left out of the map.
						TCProperty tcProperty = component.getTCProperty(name);
						if (tcProperty != null)
						{
							Object value = tcProperty.getPropertyData();
							// For property type 9 the stored value is turned into a component
							// through its string form, looked up with CMIUtil.getComponent.
							if (9 == tcProperty.getPropertyType() && value != null)
							{
								value = CMIUtil.getComponent(value.toString());
							}
							valueMap.put(name, value);
						}
					}
				}
			}
		}

		return valueMap;
	}

	/**
	 * Builds object_name and object_desc entries only; null values are stored under their keys as
	 * well.
	 */
	public static HashMap<String, Object> createNameDescriptionMap(String typeName, String name, String description,
			List<TCPropertyDescriptor> propertyDescriptors) throws TCException
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (map != null)
		{
			map.put("object_name", name);
			map.put("object_desc", description);
		}

		return map;
	}

	/**
	 * One empty value map per form type key, ready to be filled from the UI or used as a
	 * placeholder.
	 */
	public static HashMap<String, HashMap<String, Object>> createEmptyFormMap(String itemType,
			HashMap<String, List<TCPropertyDescriptor>> formDescriptors)
	{
		HashMap<String, HashMap<String, Object>> map = new HashMap<String, HashMap<String, Object>>();

		if (formDescriptors != null && formDescriptors.size() > 0)
		{
			Set<String> keys = formDescriptors.keySet();
			if (keys != null)
			{
				String[] array = keys.toArray(new String[0]);
				if (array != null)
				{
					for (int i = 0; i < array.length; i++)
					{
						String formType = array[i];
						if (formType != null && formType.length() > 0)
						{
							map.put(formType, new HashMap<String, Object>());
						}
					}
				}
			}
		}

		return map;
	}

	/**
	 * Returns a map with one value map stored under both the item type and the revision type.
	 */
	public static HashMap<String, HashMap<String, Object>> createSharedFormMap(String itemType,
			String itemRevisionType)
	{
		HashMap<String, HashMap<String, Object>> dataMap = new HashMap<String, HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();

		// Both types share one value map
		dataMap.put(itemType, map);
		// Both keys point to the same map instance, so a value written for one type is seen under
		// the other; equal type names give a single entry.
		dataMap.put(itemRevisionType, map);

		return dataMap;
	}

	/**
	 * Snapshots the properties of existing related forms, one value map per form type in
	 * formDescriptors; types without a related form get no entry.
	 */
	public static HashMap<String, HashMap<String, Object>> getFormPropertyValues(TCComponent component,
			HashMap<String, List<TCPropertyDescriptor>> formDescriptors) throws TCException
	{
		HashMap<String, HashMap<String, Object>> formValueMap = new HashMap<String, HashMap<String, Object>>();

		if (formDescriptors != null && formDescriptors.size() > 0)
		{
			TCComponentForm[] forms = null;

			// component must be non-null when formDescriptors is not empty.
			TCComponent[] relatedComponents = component.getRelatedComponents();
			if (relatedComponents != null && relatedComponents.length > 0)
			{
				// Filter out only forms from related components
				forms = filterComponentForms(relatedComponents);
			}

			Set<String> keys = formDescriptors.keySet();
			if (keys != null)
			{
				String[] array = keys.toArray(new String[0]);
				if (array != null)
				{
					for (int i = 0; i < array.length; i++)
					{
						String formType = array[i];
						if (formType != null && formType.length() > 0)
						{
							if (forms != null && forms.length > 0)
							{
								// Check existance of a form of given type
								TCComponentForm tcForm = null;
								// A throwaway status is passed, so duplicate-form messages are
								// discarded here.
								tcForm = findFormByType(forms, formType, new PdmStatus());

								if (tcForm != null)
								{
									// Preparation of form property map
									HashMap<String, Object> valueMap = new HashMap<String, Object>();

									// All properties of the form are copied, not only those named
									// by the descriptors.
									TCFormProperty[] tcFormProperties = tcForm.getAllFormProperties();
									if (tcFormProperties != null && tcFormProperties.length > 0)
									{
										for (int j = 0; j < tcFormProperties.length; j++)
										{
											TCProperty tcProperty = tcFormProperties[j];
											// Keyed by property name; the value is the one
											// getPropertyValue returns.
											valueMap.put(tcProperty.getPropertyName(), tcProperty.getPropertyValue());
										}
									}

									// Only form types with an existing form appear in the result.
									formValueMap.put(formType, valueMap);
								}
							}
						}
					}
				}
			}
		}

		return formValueMap;
	}


	// ############################################################################
	// Methods for collection of input data from UI

	public static void addLabeledComponent(HashMap<String, JComponent> container, JPanel propsPanel,
			TCPropertyDescriptor tpd, int row)
	{
		// The label goes into column 1 of the given row ("3.1.left" for row 3) and the editor into
		// column 2 ("3.2").
		propsPanel.add(row + ".1.left", new JLabel(tpd.getDisplayName()));

		// Editor components are stored in the container under the qualified name, so the key must
		// be built the same way here.
		String qualifiedName = getQualifiedPropertyName(tpd);

		JComponent component = container.get(qualifiedName);
		if (component != null)
		{
			// Text areas are wrapped in a scroll pane; a missing container entry leaves the row
			// with only its label.
			if (component instanceof iTextArea)
			{
				JScrollPane textAreaScrollPane = new JScrollPane(component);
				propsPanel.add(row + ".2", textAreaScrollPane);
			}
			else
			{
				propsPanel.add(row + ".2", component);
			}
		}
	}

	/**
	 * Builds an HTML tooltip from the naming rule attached to the type's property; leaves the
	 * tooltip unchanged when no rule or pattern exists.
	 */
	public static void setNameRuleTooltip(JComponent component, String type, String name) throws TCException
	{
		TCSession session = CMIUtil.getTCSession();
		if (session != null)
		{
			// Provide attached naming rules
			TCComponentNameFieldType nameFieldType = (TCComponentNameFieldType) session
					.getTypeComponent("NameField");
			// The NameField type component is the entry point for asking which naming rule is
			// attached to type and property name.
			if (nameFieldType != null)
			{
				NameFieldInfo nameFieldInfo = nameFieldType.askAttachedRule(type, name);
				if (nameFieldInfo != null)
				{
					TCComponentNameRule nameRule = nameFieldInfo.getAttachedNameRule();
					if (nameRule != null)
					{
						// The rule's patterns become list items of the tooltip.
						String[] pattern = nameRule.getPatterns();

						if (pattern.length > 0)
						{
							// Header text comes from the registry key "<name>.TOOLTIP", for
							// example "item_id.TOOLTIP".
							String value = registry.getString(name + ".TOOLTIP");
							value = "<html>" + value + "<ul>";

							for (int i = 0; i < pattern.length; i++)
							{
								String token = pattern[i];
								if (token != null && token.length() > 0)
								{
									// Two patterns p1 and p2 give
									// "<html>header<ul><li>p1</li><li>p2</li></ul></html>"; null
									// or empty patterns are skipped.
									value = value + "<li>" + token + "</li>";
								}
							}

							value = value + "</ul></html>";

							component.setToolTipText(value);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads editor values for the descriptors owned by typeName2 and keys them by plain property
	 * name, not by qualified name.
	 */
	public static HashMap<String, Object> getUiValuesForType(HashMap<String, JComponent> container, String typeName2,
			List<TCPropertyDescriptor> propertyDescriptors)
	{
		HashMap<String, Object> map = new HashMap<String, Object>();

		if (propertyDescriptors != null && propertyDescriptors.size() > 0)
		{
			for (TCPropertyDescriptor tpd : propertyDescriptors)
			{
				// Descriptors of other types are skipped, so one container can hold editors for
				// several types.
				if (getOwningTypeName(tpd).equals(typeName2))
				{
					String name = tpd.getName();

					// Same key format as when the editors were registered in the container.
					String qualifiedName = getQualifiedPropertyName(tpd);

					JComponent component = container.get(qualifiedName);

					// Components of other classes, or a missing container entry, add no map entry
					// for that property.
					if (component instanceof PropertyLOVDisplayer)
					{
						PropertyLOVDisplayer propLOV = (PropertyLOVDisplayer) component;
						if (propLOV != null)
						{
							Object uifValue = propLOV.getEditableValue();
							map.put(name, uifValue);
						}
					}
					else if (component instanceof iTextField)
					{
						iTextField textField = (iTextField) component;
						if (textField != null)
						{
							String strValue = textField.getText();
							map.put(name, strValue);
						}
					}
					else if (component instanceof iTextArea)
					{
						iTextArea propTextArea = (iTextArea) component;
						if (propTextArea != null)
						{
							String strValue = propTextArea.getText();
							map.put(name, strValue);
						}
					}
					else if (component instanceof PropertyLogicalPanel)
					{
						PropertyLogicalPanel logicalPanel = (PropertyLogicalPanel) component;
						if (logicalPanel != null)
						{
							// Logical panels give a Boolean, autoboxed from getValue.
							boolean value = logicalPanel.getValue();
							map.put(name, value);
						}
					}
					else if (component instanceof PropertyCheckbox)
					{
						PropertyCheckbox propCheckbox = (PropertyCheckbox) component;
						if (propCheckbox != null)
						{
							Object uifValue = propCheckbox.getEditableValue();
							map.put(name, uifValue);
						}
					}
				}
			}
		}

		return map;
	}

	/**
	 * Applies getUiValuesForType to every form type, producing form type to property name to
	 * value.
	 */
	public static HashMap<String, HashMap<String, Object>> getUiValuesForTypes(HashMap<String, JComponent> container,
			String itemType, HashMap<String, List<TCPropertyDescriptor>> formDescriptors)
	{
		HashMap<String, HashMap<String, Object>> uiValues = new HashMap<String, HashMap<String, Object>>();

		if (formDescriptors != null && formDescriptors.size() > 0)
		{
			Set<String> keys = formDescriptors.keySet();
			if (keys != null)
			{
				String[] array = keys.toArray(new String[0]);
				if (array != null)
				{
					for (int i = 0; i < array.length; i++)
					{
						String formType = array[i];
						if (formType != null && formType.length() > 0)
						{
							// Each form type reads only its own descriptors, which
							// getUiValuesForType further filters by owning type.
							uiValues.put(formType, getUiValuesForType(container, formType, formDescriptors.get(formType)));
						}
					}
				}
			}
		}

		return uiValues;
	}

	/**
	 * Builds the container key "OwningType.propertyName", for example "FormA.weight"; its type
	 * branches mirror getOwningTypeName and both must stay in step.
	 */
	public static String getQualifiedPropertyName(TCPropertyDescriptor tpd)
	{
		TCComponentType ctct = tpd.getTypeComponent();

		String owningType = null;

		// Form, item and revision types use their own type name; any other type component falls
		// back to getOwningType.
		if (ctct instanceof TCComponentFormType)
		{
			TCComponentFormType importFormType = (TCComponentFormType) ctct;
			owningType = importFormType.getTypeName();
		}
		else if (ctct instanceof TCComponentItemType)
		{
			TCComponentItemType itemType = (TCComponentItemType) ctct;
			owningType = itemType.getTypeName();
		}
		else if (ctct instanceof TCComponentItemRevisionType)
		{
			TCComponentItemRevisionType itemType = (TCComponentItemRevisionType) ctct;
			owningType = itemType.getTypeName();
		}
		else if (ctct instanceof TCComponentType)
		{
			// Generic types report the type that owns the property, so inherited properties are
			// keyed by their defining type.
			TCComponentType tcComponentType = (TCComponentType) ctct;
			owningType = tcComponentType.getOwningType();
		}

		// A descriptor without a type component gives owningType null and the key "null.name".
		String qualifiedName = owningType + "." + tpd.getName();

		return qualifiedName;
	}

	/**
	 * Same branch order as getQualifiedPropertyName; returns null when the descriptor has no type
	 * component.
	 */
	public static String getOwningTypeName(TCPropertyDescriptor tpd)
	{
		TCComponentType ctct = tpd.getTypeComponent();

		String owningType = null;

		if (ctct instanceof TCComponentFormType)
		{
			TCComponentFormType importFormType = (TCComponentFormType) ctct;
			owningType = importFormType.getTypeName();
		}
		else if (ctct instanceof TCComponentItemType)
		{
			TCComponentItemType itemType = (TCComponentItemType) ctct;
			owningType = itemType.getTypeName();
		}
		else if (ctct instanceof TCComponentItemRevisionType)
		{
			TCComponentItemRevisionType itemType = (TCComponentItemRevisionType) ctct;
			owningType = itemType.getTypeName();
		}
		else if (ctct instanceof TCComponentType)
		{
			TCComponentType tcComponentType = (TCComponentType) ctct;
			owningType = tcComponentType.getOwningType();
		}

		// Callers compare this result with equals on it, so they expect it to be non-null.
		return owningType;
	}


	// ############################################################################
	// Methods for input data adaptation

	private static void fillDatasetProperties(List<TCPropertyDescriptor> descriptors,
			HashMap<String, Object> values, TCComponentDataset imanType) throws TCException
	{
		// Nothing is copied when the descriptor list is null or empty or no template dataset is
		// given.
		if (descriptors != null && descriptors.size() > 0)
		{
			for (TCPropertyDescriptor tpd : descriptors)
			{
				String name = tpd.getName();

				if (imanType != null)
				{
					// Values are read as display strings, whatever the property's type.
					String strValue = imanType.getProperty(name);

					if (strValue != null && strValue.length() > 0)
					{
						// Existing entries win, so values supplied by the caller are never
						// overwritten by the template.
						if (values.get(name) == null)
						{
							values.put(name, strValue);
						}
					}
				}
			}
		}
	}

	/**
	 * Fills each editor in the order: value cached in valueMap, then PropertyCache entry, then
	 * default from defaultValues or, for type 5 without a default, the first LOV integer.
	 */
	public static void setUiValues(HashMap<String, JComponent> container, HashMap<String, Object> valueMap,
			HashMap<String, String> defaultValues, List<TCPropertyDescriptor> propertyDescriptors) throws TCException
	{
		// Any null map ends the call without touching the editors; setUiValuesForTypes relies on
		// this when a form has no cached or default values.
		if (container == null || valueMap == null || defaultValues == null)
		{
			return;
		}
		if (propertyDescriptors == null || (propertyDescriptors != null && propertyDescriptors.size() == 0))
		{
			return;
		}

		for (TCPropertyDescriptor tpd : propertyDescriptors)
		{
			String name = tpd.getName();

			// Defaults arrive as strings and are converted below by descriptor type.
			Object def = defaultValues.get(name);

			Integer defInt = null;
			Boolean defBool = null;
			String defString = null;

			if (def != null)
			{
				// Only types 5, 6 and 8 turn a default into defInt, defBool or defString; other
				// types keep only the raw def.
				int type = tpd.getType();
				if (type == 5)
				{
					// A non-numeric default such as "abc" throws NumberFormatException out of this
					// method.
					defInt = Integer.valueOf((String) def);
				}
				else if (type == 6)
				{
					// Boolean.valueOf gives true only for "true" in any case; "yes" or "1" give
					// false.
					defBool = Boolean.valueOf((String) def);
				}
				else if (type == 8)
				{
					defString = (String) def;
				}
			}
			else
			{
				// Without a default, type 5 falls back to the first integer of its list of values,
				// if the list has any.
				int type = tpd.getType();
				if (type == 5)
				{
					TCComponentListOfValues lov = tpd.getLOV();
					if (lov != null)
					{
						ListOfValuesInfo lovInfo = lov.getListOfValues();
						if (lovInfo != null)
						{
							lovInfo.getLength();

							// With values {3, 7} the first, 3, becomes the default.
							int[] intValues = lovInfo.getIntegerListOfValues();
							if (intValues.length > 0)
							{
								defInt = intValues[0];
							}
							System.out.println("Hello");
						}
					}
				}
			}

			// The same qualified key locates the cached preference and the editor component.
			String qualifiedName = getQualifiedPropertyName(tpd);
			// A value cached under the qualified name, if present, overrides the defaults below.
			Object preferenceValue = PropertyCache.getObject(qualifiedName);
			// A cached value applies unless it equals the raw default string. An Integer or
			// Boolean never equals a String, so for def "3" and a cached Integer 3, defInt becomes
			// 3.
			if (preferenceValue != null && (def == null || (def != null && !def.equals(preferenceValue))))
			{
				if (preferenceValue instanceof Integer)
				{
					defInt = (Integer) preferenceValue;
				}
				else if (preferenceValue instanceof Boolean)
				{
					defBool = (Boolean) preferenceValue;
				}
				else if (preferenceValue instanceof String)
				{
					defString = (String) preferenceValue;
				}
				else
				{
					// Cached objects of other classes replace def itself; only the LOV branch
					// below reads def.
					def = preferenceValue;
				}
			}

			// Components of other classes, or a missing entry, are left unchanged.
			JComponent component = container.get(qualifiedName);

			// Set LOV component
			if (component instanceof PropertyLOVDisplayer)
			{
				PropertyLOVDisplayer propLOV = (PropertyLOVDisplayer) component;

				// Set UIF value cached by user
				Object uiValue = valueMap.get(name);
				// A value cached for this property name wins over every default.
				if (uiValue != null)
				{
					propLOV.setUIFValue(uiValue);
				}
				// Set UIF value from preference service
				else if (defInt != null)
				{
					// For LOVs defInt comes before defString and def; defBool is not used for
					// LOVs.
					propLOV.setUIFValue(defInt);
				}
				else if (defString != null)
				{
					propLOV.setUIFValue(defString);
				}
				else if (def != null)
				{
					// def may be the raw default string or a cached object of another class.
					propLOV.setUIFValue(def);
				}
			}
			// Set text field component
			else if (component instanceof iTextField)
			{
				iTextField textField = (iTextField) component;

				// Set UIF value cached by user
				Object uiValue = valueMap.get(name);
				// Any cached object is shown through toString; an empty defString leaves the field
				// as it is.
				if (uiValue != null)
				{
					textField.setText(uiValue.toString());
				}
				// Set UIF value from preference service
				else if (defString != null && defString.length() > 0)
				{
					textField.setText(defString);
				}
			}
			// Set text area component
			else if (component instanceof iTextArea)
			{
				iTextArea propTextArea = (iTextArea) component;

				// Set UIF value cached by user
				Object uiValue = valueMap.get(name);
				// A cached empty string leaves the area untouched and does not fall back to
				// defString.
				if (uiValue != null)
				{
					String value = uiValue.toString();
					if (value.length() > 0)
					{
						propTextArea.setText(value);
					}
				}
				// Set UIF value from preference service
				else if (defString != null && defString.length() > 0)
				{
					propTextArea.setText(defString);
				}
			}
			// Set logical panel component
			else if (component instanceof PropertyLogicalPanel)
			{
				PropertyLogicalPanel logicalPanel = (PropertyLogicalPanel) component;

				// Set UIF value cached by user
				Object uiValue = valueMap.get(name);
				// Only a cached Boolean is used; a cached String such as "true" is ignored and
				// defBool applies.
				if (uiValue instanceof Boolean)
				{
					Boolean bool = (Boolean) uiValue;
					logicalPanel.setValue(bool.booleanValue());
				}
				// Set UIF value from preference service
				else if (defBool != null)
				{
					logicalPanel.setValue(defBool);
				}
			}
			// Set checkbox component
			else if (component instanceof PropertyCheckbox)
			{
				PropertyCheckbox propCheckbox = (PropertyCheckbox) component;

				// Set UIF value cached by user
				Object uiValue = valueMap.get(name);
				// Same rule as the logical panel: a cached Boolean wins, else defBool, else the
				// checkbox keeps its state.
				if (uiValue instanceof Boolean)
				{
					Boolean bool = (Boolean) uiValue;
					propCheckbox.setUIFValue(bool.booleanValue());
				}
				// Set UIF value from preference service
				else if (defBool != null)
				{
					propCheckbox.setUIFValue(defBool);
				}
			}
		}
	}

	/**
	 * Applies setUiValues per form type with that type's cached values and defaults; defValues
	 * must be non-null, while a null entry inside it skips that form.
	 */
	public static void setUiValuesForTypes(HashMap<String, JComponent> container,
			HashMap<String, HashMap<String, Object>> uiValuesMap, HashMap<String, HashMap<String, String>> defValues,
			String itemType, HashMap<String, List<TCPropertyDescriptor>> formDescriptors) throws TCException
	{
		if (container == null || uiValuesMap == null || itemType == null)
		{
			return;
		}
		if (formDescriptors == null || (formDescriptors != null && formDescriptors.size() == 0))
		{
			return;
		}

		Set<String> keys = formDescriptors.keySet();
		if (keys != null)
		{
			String[] array = keys.toArray(new String[0]);
			if (array != null)
			{
				for (int i = 0; i < array.length; i++)
				{
					String formType = array[i];
					if (formType != null && formType.length() > 0)
					{
						// A form type missing from uiValuesMap or defValues gets null, so
						// setUiValues returns without touching that form's editors.
						setUiValues(container, uiValuesMap.get(formType), defValues.get(formType),
								formDescriptors.get(formType));
					}
				}
			}
		}
	}

	/**
	 * Fills editors for one type from cached values without data-model defaults; PropertyCache
	 * entries and the first LOV integer of type 5 still apply.
	 */
	public static void setUiValuesForType(HashMap<String, JComponent> container,
			HashMap<String, HashMap<String, Object>> uiValuesMap, String itemType,
			List<TCPropertyDescriptor> propertyDescriptors) throws TCException
	{
		if (container == null || uiValuesMap == null || itemType == null)
		{
			return;
		}
		if (propertyDescriptors == null || (propertyDescriptors != null && propertyDescriptors.size() == 0))
		{
			return;
		}

		// The empty default map satisfies setUiValues' non-null check; a missing cache entry for
		// itemType passes null and nothing is set.
		setUiValues(container, uiValuesMap.get(itemType), new HashMap<String, String>(), propertyDescriptors);
	}

	// ############################################################################
	// Methods for validation of input data

	public static List<TCPropertyDescriptor> sortDescriptors(List<TCPropertyDescriptor> descriptors)
	{
		// Sorts the caller's list in place by the descriptors' natural order and returns that same
		// list.
		Collections.sort(descriptors);

		return descriptors;
	}

	/**
	 * validated is passed in and only ever set to false, so chained calls keep a failure from an
	 * earlier type.
	 */
	public static boolean validateRequiredAttributes(HashMap<String, JComponent> container, IPdmStatus status, boolean validated,
			String typeName, List<TCPropertyDescriptor> propertyDescriptors)
	{
		if (propertyDescriptors != null && propertyDescriptors.size() > 0)
		{
			for (TCPropertyDescriptor tpd : propertyDescriptors)
			{
				// Only descriptors owned by typeName are checked.
				if (getOwningTypeName(tpd).equals(typeName))
				{
					boolean required = tpd.isRequired();

					Object uiValue = null;

					String qualifiedName = getQualifiedPropertyName(tpd);

					// A missing container entry leaves uiValue null, so a required property
					// without an editor fails.
					JComponent component = container.get(qualifiedName);

					if (component instanceof PropertyLOVDisplayer)
					{
						PropertyLOVDisplayer propLOV = (PropertyLOVDisplayer) component;
						if (propLOV != null)
						{
							uiValue = propLOV.getEditableValue();
						}
					}
					else if (component instanceof iTextField)
					{
						iTextField textField = (iTextField) component;
						if (textField != null)
						{
							uiValue = textField.getText();
						}

						// Check the required mode of property
						String name = tpd.getName();
						if (!required && name != null)
						{
							// object_name, item_id and item_revision_id count as required when
							// edited in a text field, even if their descriptor says otherwise.
							if (name.equals("object_name") || name.equals("item_id") || name.equals("item_revision_id"))
							{
								required = true;
							}
						}
					}
					else if (component instanceof iTextArea)
					{
						iTextArea propTextArea = (iTextArea) component;
						if (propTextArea != null)
						{
							uiValue = propTextArea.getText();
						}
					}
					else if (component instanceof PropertyLogicalPanel)
					{
						PropertyLogicalPanel logicalPanel = (PropertyLogicalPanel) component;
						if (logicalPanel != null)
						{
							uiValue = logicalPanel.getValue();
						}
					}
					else if (component instanceof PropertyCheckbox)
					{
						PropertyCheckbox propCheckbox = (PropertyCheckbox) component;
						if (propCheckbox != null)
						{
							// The checkbox yields a Boolean, whose text is never empty, so a
							// required checkbox always passes; the same holds for logical panels.
							uiValue = propCheckbox.isEnabled();
						}
					}

					// Only required properties are checked; optional ones never affect the result.
					if (required == true)
					{
						// Null and empty text fail; whitespace-only text such as " " passes.
						if ((uiValue == null) || (uiValue != null && uiValue.toString().length() == 0))
						{
							String name = tpd.getDisplayName();
							status.addMessage(MessageFormat.format(registry.getString("RequiredAttributeNotFilled"),
									name));

							// The loop goes on after a failure, so every missing required property
							// adds its own message.
							validated = false;
						}
					}
				}
			}
		}

		// true only if it came in true and no required property of this type was empty.
		return validated;
	}

	/**
	 * Threads validated through validateRequiredAttributes for each form type; one failure makes
	 * the result false.
	 */
	public static boolean validateRequiredAttributesForTypes(HashMap<String, JComponent> container, IPdmStatus status, boolean validated,
			String itemType, HashMap<String, List<TCPropertyDescriptor>> formDescriptors)
	{
		if (formDescriptors != null && formDescriptors.size() > 0)
		{
			Set<String> keys = formDescriptors.keySet();
			if (keys != null)
			{
				String[] array = keys.toArray(new String[0]);
				if (array != null)
				{
					for (int i = 0; i < array.length; i++)
					{
						String formType = array[i];
						if (formType != null && formType.length() > 0)
						{
							// The earlier result is passed back in, so a failure for one form type
							// carries over to the rest.
							validated = validateRequiredAttributes(container, status, validated, formType,
									formDescriptors.get(formType));
						}
					}
				}
			}
		}

		return validated;
	}


	// ############################################################################
	// Methods for general CRUD processing

	public static void collectUiValues(HashMap<String, JComponent> container, String typeName2, Vector<String> nameVector,
			Vector<Object> valueVector, List<TCPropertyDescriptor> propertyDescriptors)
	{
		// A null or empty descriptor list adds nothing to either vector.
		if (propertyDescriptors != null && propertyDescriptors.size() > 0)
		{
			for (TCPropertyDescriptor tpd : propertyDescriptors)
			{
				tpd.getName();

				// Descriptors owned by other types are skipped.
				if (!getOwningTypeName(tpd).equals(typeName2))
				{
					continue;
				}

				// These flags depend only on typeName2, so they are the same for every descriptor
				// of a call.
				boolean containsItemProps = CMIUtil.isClassOrSubClass("Item", typeName2);
				boolean containsRevisionProps = CMIUtil.isClassOrSubClass("ItemRevision", typeName2);
				boolean containsFormProps = CMIUtil.isClassOrSubClass("Form", typeName2);
				boolean containsDatasetProps = CMIUtil.isClassOrSubClass("Dataset", typeName2);

				// Form types contribute all properties; items, revisions and datasets only those
				// that ItemCreatePanel or DatasetPanel do not report as their own. A type of none
				// of these classes contributes nothing.
				if ((containsItemProps
						&& !com.caltelix.cmi.ui.container.ItemCreatePanel.isItemProperty(tpd))
						|| (containsRevisionProps
								&& !com.caltelix.cmi.ui.container.ItemCreatePanel.isRevisionProperty(tpd))
						|| (containsDatasetProps && !com.caltelix.cmi.ui.container.DatasetPanel
								.isStandardProperty(tpd.getName())) || containsFormProps)
				{
					Object uiValue = null;

					String qualifiedName = getQualifiedPropertyName(tpd);

					// A missing container entry still adds the name with a null value.
					JComponent component = container.get(qualifiedName);

					if (component instanceof PropertyLOVDisplayer)
					{
						PropertyLOVDisplayer propLOV = (PropertyLOVDisplayer) component;
						if (propLOV != null)
						{
							uiValue = propLOV.getEditableValue();
							// For type 9 descriptors a string value is resolved to its component. A
							// failed lookup is logged and stored as null instead of aborting
							// the collection.
							if (tpd.getType() == 9)
							{
								if (uiValue instanceof String)
								{
									try
									{
										uiValue = CMIUtil.getComponent(uiValue.toString());
									}
									catch (TCException e)
									{
										LogUtil.warn(logger, e.toString());
										uiValue = null;
									}
								}
							}
						}
					}
					else if (component instanceof iTextField)
					{
						iTextField textField = (iTextField) component;
						if (textField != null)
						{
							uiValue = textField.getText();
						}
					}
					else if (component instanceof iTextArea)
					{
						iTextArea propTextArea = (iTextArea) component;
						if (propTextArea != null)
						{
							uiValue = propTextArea.getText();
						}
					}
					else if (component instanceof PropertyLogicalPanel)
					{
						PropertyLogicalPanel logicalPanel = (PropertyLogicalPanel) component;
						if (logicalPanel != null)
						{
							uiValue = logicalPanel.getValue();
						}
					}
					else if (component instanceof PropertyCheckbox)
					{
						PropertyCheckbox propCheckbox = (PropertyCheckbox) component;
						if (propCheckbox != null)
						{
							// The checkbox's editable value is read as a String and turned into a
							// Boolean below.
							uiValue = (String) propCheckbox.getEditableValue();
							// Only "true", in any case, gives TRUE; any other string or null gives
							// FALSE.
							uiValue = Boolean.valueOf((String) uiValue);
						}
					}

					// Keyed by qualified name, unlike getUiValuesForType, which uses plain
					// property names.
					nameVector.add(qualifiedName);
					valueVector.add(uiValue);
				}
			}
		}
	}

	/**
	 * Runs collectUiValues for each form type into the same two vectors.
	 */
	public static void collectUiValuesForTypes(HashMap<String, JComponent> container, String itemType, Vector<String> nameVector,
			Vector<Object> valueVector, HashMap<String, List<TCPropertyDescriptor>> formDescriptors)
	{
		if (formDescriptors != null && formDescriptors.size() > 0)
		{
			Set<String> keys = formDescriptors.keySet();
			if (keys != null)
			{
				String[] array = keys.toArray(new String[0]);
				if (array != null)
				{
					for (int i = 0; i < array.length; i++)
					{
						String formType = array[i];
						if (formType != null && formType.length() > 0)
						{
							// Pairs from all form types are appended to one pair of vectors in
							// HashMap key order.
							collectUiValues(container, formType, nameVector, valueVector, formDescriptors.get(formType));
						}
					}
				}
			}
		}
	}


	// ############################################################################
	// Auxiliary methods

	private static double[] getPreferenceVolumeValues()
	{
		// A preference lookup failure is logged and falls through to the all-zero result.
		try
		{
			// Expected to hold six whitespace-separated numbers, for example "0 0 0 10 20 30".
			String strValue = CmiPreferences.getStringPreference("CMIUserPrefVolumeValues");

			if (strValue != null && strValue.length() > 0)
			{
				// The default StringTokenizer splits on spaces, tabs and line breaks.
				StringTokenizer st = new StringTokenizer(strValue);
				int count = 0;
				// Slots not filled by a token stay 0.0.
				double[] values = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

				while (st.hasMoreTokens())
				{
					String token = st.nextToken().trim();

					// Tokens beyond the six expected values are only counted
					if (!token.equals("") && count < values.length)
					{
						try
						{
							values[count] = Double.parseDouble(token);
						}
						catch (NumberFormatException e)
						{
							LogUtil.warn(null, "getPreferenceVolumeValues [" + e.getMessage() + "]");
							return new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
						}
					}

					count++;
				}
				// Exactly six tokens are needed: five give all zeros, and seven give all zeros too
				// because count reaches 7.
				if (count == 6)
				{
					return values;
				}
			}
		}
		catch (TCException tce)
		{
			LogUtil.warn(null, "getPreferenceVolumeValues [" + tce.getMessage() + "]");
		}

		// Reached for an empty preference, a wrong token count or a lookup failure.
		return new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
	}

	/**
	 * Shows the bounding box dialog prefilled from the preference values and returns the box the
	 * user confirmed.
	 */
	public static BoundingBox showBoundingBoxDialog() throws PdmCancelException
	{
		String title = registry.getString("BoundingBoxDialog.TITLE");
		String desc = registry.getString("BoundingBoxDialog.DESCRIPTION");

		// The preferred six values seed the dialog's box.
		BoundingBox data = new BoundingBox(getPreferenceVolumeValues());
		CMIGetBoundingBoxDialog dialog = new CMIGetBoundingBoxDialog(title, desc, data);

		// closedWithOk is read right after run returns; there is no polling loop here as in the
		// creation dialogs.
		dialog.run();

		// Anything other than OK ends in PdmCancelException.
		if (dialog.closedWithOk())
		{
			return dialog.getBoundingBox();
		}
		else
		{
			throw new PdmCancelException("CMIGetBoundingBoxDialog closed signaled");
		}
	}

	/**
	 * Returns the display name of the type, or null when there is no session or the type is not
	 * found.
	 */
	public static String getTypeName2(String type) throws TCException
	{
		String displayName = null;

		TCSession session = CMIUtil.getTCSession();
		if (session != null)
		{
			TCTypeService typeService = session.getTypeService();
			if (typeService != null)
			{
				// Unknown type names give null from the type service and thus a null result.
				TCComponentType tcComponentType = typeService.getTypeComponent(type);
				if (tcComponentType != null)
				{
					String typeName = CMIUtil.getDisplayType(tcComponentType);
					if (typeName != null)
					{
						displayName = typeName;
					}
				}
			}
		}

		return displayName;
	}

	/**
	 * Builds the form panel from the XmlSheet: sections, then tables, then groups, then loose
	 * nodes, stacked top to bottom. Returns null for a missing or empty sheet.
	 */
	public static JPanel createLayoutPanel(HashMap<String, JComponent> container,
			List<TCPropertyDescriptor> propertyDescriptors, final JComboBox itemIdBox, final JComboBox revisionBox,
			final String dialogTypeName, final String typeName, String id, String revision,
			com.caltelix.cmi.util.xml.XmlSheet xmlSheet, final com.caltelix.cmi.ui.container.ItemCreatePanel itemCreatePanel)
			throws TCException
	{
		// A missing sheet gives no panel, so callers must handle null.
		if (xmlSheet == null)
		{
			return null;
		}

		ArrayList<com.caltelix.cmi.util.xml.XmlSection> sections = xmlSheet.getSections();
		ArrayList<com.caltelix.cmi.util.xml.XmlTable> tables = xmlSheet.getTables();
		ArrayList<com.caltelix.cmi.util.xml.XmlGroup> groups = xmlSheet.getGroups();
		ArrayList<com.caltelix.cmi.util.xml.XmlNode> nodes = xmlSheet.getNodes();

		// Counts every kind of content; a sheet with no sections, tables, groups or nodes gives
		// null rather than an empty panel.
		int count = 0;

		if (sections != null)
		{
			count += sections.size();
		}
		if (tables != null)
		{
			count += tables.size();
		}
		if (groups != null)
		{
			count += groups.size();
		}
		if (nodes != null)
		{
			count += nodes.size();
		}

		if (count == 0)
		{
			return null;
		}

		// Every sub-panel is added with the "top" constraint, stacking them in sheet order.
		JPanel layoutPanel = new JPanel(new VerticalLayout());
		layoutPanel.setBackground(Color.white);

		// Sections become titled group panels via createGroupPanel; empty results are dropped.
		if (sections != null && sections.size() > 0)
		{
			JPanel sectionPanels = new JPanel(new VerticalLayout());
			sectionPanels.setBackground(Color.white);

			for (int i = 0; i < sections.size(); i++)
			{
				com.caltelix.cmi.util.xml.XmlSection section = sections.get(i);
				if (section != null)
				{
					JPanel panel = createGroupPanel(container, propertyDescriptors, itemIdBox, revisionBox,
							dialogTypeName, typeName, id, revision, section, itemCreatePanel);
					if (panel != null)
					{
						if (panel != null && panel.getComponents().length > 0)
						{
							sectionPanels.add("top", panel);
						}
					}
				}
			}

			if (sectionPanels != null)
			{
				if (sectionPanels != null && sectionPanels.getComponents().length > 0)
				{
					layoutPanel.add("top", sectionPanels);
				}
			}
		}

		// Tables become untitled section panels via createSectionPanel; empty results are dropped.
		if (tables != null && tables.size() > 0)
		{
			JPanel tablePanels = new JPanel(new VerticalLayout());
			tablePanels.setBackground(Color.white);

			for (int i = 0; i < tables.size(); i++)
			{
				com.caltelix.cmi.util.xml.XmlTable table = tables.get(i);
				if (table != null)
				{
					JPanel panel = createSectionPanel(container, propertyDescriptors, itemIdBox, revisionBox,
							dialogTypeName, typeName, id, revision, table, itemCreatePanel);

					if (panel != null)
					{
						if (panel != null && panel.getComponents().length > 0)
						{
							tablePanels.add("top", panel);
						}
					}
				}
			}

			if (tablePanels != null)
			{
				if (tablePanels != null && tablePanels.getComponents().length > 0)
				{
					layoutPanel.add("top", tablePanels);
				}
			}
		}

		// Groups are laid out side by side; here any non-null group panel is added, even without
		// components.
		if (groups != null && groups.size() > 0)
		{
			JPanel groupPanels = new JPanel(new HorizontalLayout());
			groupPanels.setBackground(Color.white);

			for (int i = 0; i < groups.size(); i++)
			{
				com.caltelix.cmi.util.xml.XmlGroup group = groups.get(i);
				if (group != null)
				{
					JPanel panel = createRowPanel(container, propertyDescriptors, itemIdBox, revisionBox, dialogTypeName,
							typeName, id, revision, group, itemCreatePanel);

					if (panel != null)
					{
						if (panel != null)
						{
							// "nobind" places the panel in the horizontal row without a binding to
							// its neighbours.
							groupPanels.add("nobind", panel);
						}
					}
				}
			}

			if (groupPanels != null)
			{
				if (groupPanels != null && groupPanels.getComponents().length > 0)
				{
					layoutPanel.add("top", groupPanels);
				}
			}
		}

		// Loose nodes become label and editor rows in one PropertyLayout panel.
		if (nodes != null && nodes.size() > 0)
		{
			// The widest label over all descriptors, not just the shown ones, so labels line up
			// across panels.
			int maxLabelWidth = getMaxLabelWidth(propertyDescriptors);

			JPanel nodePanels = new JPanel(new PropertyLayout());
			nodePanels.setBackground(Color.white);

			// PropertyLayout rows are numbered from 1; addPropertyRow returns the next free row.
			int rows = 1;

			for (int i = 0; i < nodes.size(); i++)
			{
				com.caltelix.cmi.util.xml.XmlNode node = nodes.get(i);
				if (node != null)
				{
					if (node instanceof com.caltelix.cmi.util.xml.XmlProperty)
					{
						com.caltelix.cmi.util.xml.XmlProperty attribute = (com.caltelix.cmi.util.xml.XmlProperty) node;
						rows = addPropertyRow(container, itemIdBox, revisionBox, dialogTypeName, nodePanels, rows, attribute,
								maxLabelWidth, itemCreatePanel);
					}
					else if (node instanceof com.caltelix.cmi.util.xml.XmlBlock)
					{
						// A block node adds a separator on its own row; for rows = 3 the
						// constraint string is "3..1.left".
						nodePanels.add(rows + "." + "" + ".1" + ".left", new Separator());
						rows++;
					}
				}
			}

			if (nodePanels != null)
			{
				if (nodePanels != null && nodePanels.getComponents().length > 0)
				{
					layoutPanel.add("top", nodePanels);
				}
			}
		}

		return layoutPanel;
	}

	/**
	 * Builds an untitled vertical panel for an XmlTable: its property rows first, then its groups
	 * side by side. Returns null when the table has neither.
	 */
	private static JPanel createSectionPanel(HashMap<String, JComponent> container, List<TCPropertyDescriptor> propertyDescriptors,
			final JComboBox itemIdBox, final JComboBox revisionBox, final String dialogTypeName, final String typeName,
			String id, String revision, com.caltelix.cmi.util.xml.XmlTable section,
			final com.caltelix.cmi.ui.container.ItemCreatePanel itemCreatePanel) throws TCException
	{
		// Null input gives a null panel, which the callers skip.
		if (section == null)
		{
			return null;
		}

		ArrayList<com.caltelix.cmi.util.xml.XmlNode> nodes = section.getNodes();
		ArrayList<com.caltelix.cmi.util.xml.XmlGroup> groups = section.getGroups();

		int count = 0;

		if (nodes != null)
		{
			count += nodes.size();
		}
		if (groups != null)
		{
			count += groups.size();
		}

		if (count == 0)
		{
			return null;
		}

		JPanel sectionPanel = new JPanel(new VerticalLayout());
		sectionPanel.setBackground(Color.white);

		// Row numbering restarts at 1 for each node panel.
		if (nodes != null && nodes.size() > 0)
		{
			int maxLabelWidth = getMaxLabelWidth(propertyDescriptors);

			JPanel nodePanels = new JPanel(new PropertyLayout());
			nodePanels.setBackground(Color.white);

			int rows = 1;

			for (int i = 0; i < nodes.size(); i++)
			{
				com.caltelix.cmi.util.xml.XmlNode node = nodes.get(i);
				if (node != null)
				{
					if (node instanceof com.caltelix.cmi.util.xml.XmlProperty)
					{
						com.caltelix.cmi.util.xml.XmlProperty attribute = (com.caltelix.cmi.util.xml.XmlProperty) node;
						rows = addPropertyRow(container, itemIdBox, revisionBox, dialogTypeName, nodePanels, rows, attribute,
								maxLabelWidth, itemCreatePanel);
					}
					else if (node instanceof com.caltelix.cmi.util.xml.XmlBlock)
					{
						nodePanels.add(rows + "." + "" + ".1" + ".left", new Separator());
						rows++;
					}
				}
			}

			if (nodePanels != null)
			{
				if (nodePanels != null && nodePanels.getComponents().length > 0)
				{
					sectionPanel.add("top", nodePanels);
				}
			}
		}

		// Groups go through createRowPanel, which can recurse back into createGroupPanel for
		// nested sections.
		if (groups != null && groups.size() > 0)
		{
			JPanel groupPanels = new JPanel(new HorizontalLayout());
			groupPanels.setBackground(Color.white);

			for (int i = 0; i < groups.size(); i++)
			{
				com.caltelix.cmi.util.xml.XmlGroup group = groups.get(i);
				if (group != null)
				{
					JPanel panel = createRowPanel(container, propertyDescriptors, itemIdBox, revisionBox, dialogTypeName,
							typeName, id, revision, group, itemCreatePanel);

					if (panel != null)
					{
						if (panel != null && panel.getComponents().length > 0)
						{
							groupPanels.add("nobind", panel);
						}
					}
				}
			}

			if (groupPanels != null)
			{
				if (groupPanels != null && groupPanels.getComponents().length > 0)
				{
					sectionPanel.add("top", groupPanels);
				}
			}
		}

		return sectionPanel;
	}

	/**
	 * Same structure as createSectionPanel for an XmlSection, plus an etched border titled with
	 * the section's name.
	 */
	private static JPanel createGroupPanel(HashMap<String, JComponent> container, List<TCPropertyDescriptor> propertyDescriptors,
			final JComboBox itemIdBox, final JComboBox revisionBox, final String dialogTypeName, final String typeName,
			String id, String revision, com.caltelix.cmi.util.xml.XmlSection group,
			final com.caltelix.cmi.ui.container.ItemCreatePanel itemCreatePanel) throws TCException
	{
		if (group == null)
		{
			return null;
		}

		ArrayList<com.caltelix.cmi.util.xml.XmlNode> nodes = group.getNodes();
		ArrayList<com.caltelix.cmi.util.xml.XmlGroup> groups = group.getGroups();

		int count = 0;

		if (nodes != null)
		{
			count += nodes.size();
		}
		if (groups != null)
		{
			count += groups.size();
		}

		if (count == 0)
		{
			return null;
		}

		JPanel groupPanel = new JPanel(new VerticalLayout());
		groupPanel.setBackground(Color.white);

		// The border title is the section name; a null name gives an untitled border.
		groupPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), group.getName()));

		if (nodes != null && nodes.size() > 0)
		{
			int maxLabelWidth = getMaxLabelWidth(propertyDescriptors);

			JPanel nodePanels = new JPanel(new PropertyLayout());
			nodePanels.setBackground(Color.white);

			int rows = 1;

			for (int i = 0; i < nodes.size(); i++)
			{
				com.caltelix.cmi.util.xml.XmlNode node = nodes.get(i);
				if (node != null)
				{
					if (node instanceof com.caltelix.cmi.util.xml.XmlProperty)
					{
						com.caltelix.cmi.util.xml.XmlProperty attribute = (com.caltelix.cmi.util.xml.XmlProperty) node;
						rows = addPropertyRow(container, itemIdBox, revisionBox, dialogTypeName, nodePanels, rows, attribute,
								maxLabelWidth, itemCreatePanel);
					}
					else if (node instanceof com.caltelix.cmi.util.xml.XmlBlock)
					{
						nodePanels.add(rows + "." + "" + ".1" + ".left", new Separator());
						rows++;
					}
				}
			}

			if (nodePanels != null)
			{
				if (nodePanels != null && nodePanels.getComponents().length > 0)
				{
					groupPanel.add("top", nodePanels);
				}
			}
		}

		// Nested groups call createRowPanel, which calls this method for their sections, so the
		// recursion depth follows the XML nesting.
		if (groups != null && groups.size() > 0)
		{
			JPanel groupPanels = new JPanel(new HorizontalLayout());
			groupPanels.setBackground(Color.white);

			for (int i = 0; i < groups.size(); i++)
			{
				com.caltelix.cmi.util.xml.XmlGroup group2 = groups.get(i);
				if (group2 != null)
				{
					JPanel panel = createRowPanel(container, propertyDescriptors, itemIdBox, revisionBox, dialogTypeName,
							typeName, id, revision, group2, itemCreatePanel);

					if (panel != null)
					{
						if (panel != null && panel.getComponents().length > 0)
						{
							groupPanels.add("nobind", panel);
						}
					}
				}
			}

			if (groupPanels != null)
			{
				if (groupPanels != null && groupPanels.getComponents().length > 0)
				{
					groupPanel.add("top", groupPanels);
				}
			}
		}

		return groupPanel;
	}

	/**
	 * With sections, returns a vertical panel of titled group panels followed by the node panel;
	 * with only properties, returns the node panel itself. Null when the group has neither.
	 */
	public static JPanel createRowPanel(HashMap<String, JComponent> container, List<TCPropertyDescriptor> propertyDescriptors,
			final JComboBox itemIdBox, final JComboBox revisionBox, final String dialogTypeName, final String typeName,
			String id, String revision, com.caltelix.cmi.util.xml.XmlGroup section,
			final com.caltelix.cmi.ui.container.ItemCreatePanel itemCreatePanel) throws TCException
	{
		if (section == null)
		{
			return null;
		}

		ArrayList<com.caltelix.cmi.util.xml.XmlSection> sections = section.getSections();
		ArrayList<? extends com.caltelix.cmi.util.xml.XmlNode> nodes = section.getProperties();

		int count = 0;

		if (sections != null)
		{
			count += sections.size();
		}
		if (nodes != null)
		{
			count += nodes.size();
		}

		if (count == 0)
		{
			return null;
		}

		// Stays null until sections or properties create a panel.
		JPanel rowPanel = null;

		// Here non-null section panels are added even when they have no components.
		if (sections != null && sections.size() > 0)
		{
			rowPanel = new JPanel(new VerticalLayout());
			rowPanel.setBackground(Color.white);

			for (int i = 0; i < sections.size(); i++)
			{
				com.caltelix.cmi.util.xml.XmlSection group = sections.get(i);
				if (group != null)
				{
					JPanel panel = createGroupPanel(container, propertyDescriptors, itemIdBox, revisionBox, dialogTypeName,
							typeName, id, revision, group, itemCreatePanel);

					if (panel != null)
					{
						if (panel != null)
						{
							rowPanel.add("top", panel);
						}
					}
				}
			}
		}

		// Properties of the group become label and editor rows in one PropertyLayout panel.
		if (nodes != null && nodes.size() > 0)
		{
			int maxLabelWidth = getMaxLabelWidth(propertyDescriptors);

			JPanel nodePanel = new JPanel(new PropertyLayout());
			nodePanel.setBackground(Color.white);

			int rows = 1;

			for (int i = 0; i < nodes.size(); i++)
			{
				com.caltelix.cmi.util.xml.XmlNode node = nodes.get(i);
				if (node != null)
				{
					if (node instanceof com.caltelix.cmi.util.xml.XmlProperty)
					{
						com.caltelix.cmi.util.xml.XmlProperty attribute = (com.caltelix.cmi.util.xml.XmlProperty) node;
						rows = addPropertyRow(container, itemIdBox, revisionBox, dialogTypeName, nodePanel, rows, attribute,
								maxLabelWidth, itemCreatePanel);
					}
					else if (node instanceof com.caltelix.cmi.util.xml.XmlBlock)
					{
						nodePanel.add(rows + "." + "" + ".1" + ".left", new Separator());
						rows++;
					}
				}
			}

			// Without sections the node panel is returned directly instead of being wrapped.
			if (rowPanel == null)
			{
				rowPanel = nodePanel;
			}
			else
			{
				rowPanel.add("top", nodePanel);
			}
		}

		return rowPanel;
	}

	/**
	 * Widest preferred pixel width of a JLabel showing any descriptor's display name; 0 for a null
	 * or empty list.
	 */
	private static int getMaxLabelWidth(List<TCPropertyDescriptor> propertyDescriptors)
	{
		int maxLabelWidth = 0;

		if (propertyDescriptors != null && propertyDescriptors.size() > 0)
		{
			for (TCPropertyDescriptor tpd : propertyDescriptors)
			{
				if (tpd != null)
				{
					String name = tpd.getDisplayName();
					if (name != null)
					{
						JLabel labelTemp = new JLabel(name);
						// A temporary label measures each name with the current look and feel's
						// font.
						maxLabelWidth = Math.max(maxLabelWidth, labelTemp.getPreferredSize().width);
					}
				}
			}
		}

		return maxLabelWidth;
	}

	/**
	 * Adds one label and editor row for the property and returns the next row number; a property
	 * without descriptor adds nothing and returns rows unchanged.
	 */
	private static int addPropertyRow(HashMap<String, JComponent> container, final JComboBox itemIdBox, final JComboBox revisionBox,
			final String typeName, JPanel dialog, int rows, com.caltelix.cmi.util.xml.XmlProperty attribute,
			int maxLabelWidth, final com.caltelix.cmi.ui.container.ItemCreatePanel itemCreatePanel)
	{
		TCPropertyDescriptor descriptor = attribute.getDescriptor();

		// The row counter only advances when a descriptor exists.
		if (descriptor != null)
		{
			int cols = 1;

			JLabel label = new JLabel(descriptor.getDisplayName());
			label.setToolTipText(descriptor.getDisplayName());
			Dimension size = label.getPreferredSize();
			// Fixing minimum, preferred and maximum width to the widest label keeps editor columns
			// aligned across rows.
			size.width = maxLabelWidth;
			label.setMinimumSize(size);
			label.setPreferredSize(size);
			label.setMaximumSize(size);

			// Label in column 1, for example "4.1.left" for row 4; editors follow in columns 2 and
			// up.
			dialog.add(rows + "." + cols + ".left", label);

			final String qualifiedName = getQualifiedPropertyName(descriptor);

			// Without a registered editor the row holds only its label but still counts.
			JComponent component = container.get(qualifiedName);
			if (component != null)
			{
				final String propertyName = descriptor.getName();

				// item_id gets its text field, an optional pattern box and an assign button.
				if (propertyName.equals("item_id"))
				{
					itemIdBox.setPreferredSize(new Dimension(100, 20));

					// Selection is cleared before the panel becomes a listener, so this reset does
					// not reach itemCreatePanel; later changes by fillPatternBox can.
					itemIdBox.setSelectedIndex(-1);
					itemIdBox.addActionListener(itemCreatePanel);

					String[] itemIdPatterns = null;
					String preferredIdPattern = null;

					ITcVersionAdapter adapter = TcVersionAdapterLoader.getAdapter();
					if (adapter != null)
					{
						TCSession session = CMIUtil.getTCSession();
						itemIdPatterns = adapter.getPatterns(session, typeName, "item_id");
						preferredIdPattern = adapter.getPreferredPattern(session, typeName, "item_id");
					}
					// Patterns and the preferred one come from the adapter; without an adapter
					// both are null.
					com.caltelix.cmi.ui.container.ItemCreatePanel.fillPatternBox(itemIdBox, itemIdPatterns,
							preferredIdPattern);

					// Label text and mnemonic come from the registry; the mnemonic is the first
					// character of the assign.MNEMONIC string.
					JButton assignIdButton = new JButton(registry.getString("assignId"));
					assignIdButton.setPreferredSize(new Dimension(80, 22));
					// An empty assign.MNEMONIC string makes charAt(0) throw
					// StringIndexOutOfBoundsException.
					assignIdButton.setMnemonic((registry.getString("assign.MNEMONIC")).charAt(0));
					assignIdButton.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							try
							{
								TCSession tcSession = CMIUtil.getTCSession();

								// Store the selected patterns as last used patterns
								updateLastUsedPatterns(itemIdBox, revisionBox, typeName, tcSession);

								// A new id for the type, written into the field only when one
								// comes back; TCException is logged and the field is left
								// unchanged.
								String itemId = CMIUtil.getNewItemID(typeName);
								if (itemId != null)
								{
									// The field is looked up at click time, so it must still be an
									// iTextField under this key.
									iTextField textField = (iTextField) container.get(qualifiedName);
									textField.setText(itemId);
								}
							}
							catch (TCException e1)
							{
								LogUtil.warn(logger, e1.toString());
							}
						}
					});

					cols++;
					dialog.add(rows + "." + cols, component);
					// The pattern box is placed only when it has entries: label 1, field 2, box 3,
					// button 4; without entries the button moves to column 3.
					if (itemIdBox.getItemCount() > 0)
					{
						cols++;
						dialog.add(rows + "." + cols, itemIdBox);
					}
					cols++;
					dialog.add(rows + "." + cols, assignIdButton);
				}
				else if (propertyName.equals("item_revision_id"))
				{
					// item_revision_id is laid out like item_id, with its own pattern box and
					// assign button.
					revisionBox.setPreferredSize(new Dimension(100, 20));

					revisionBox.setSelectedIndex(-1);
					revisionBox.addActionListener(itemCreatePanel);

					String[] revisionPatterns = null;
					String preferredRevPattern = null;

					ITcVersionAdapter adapter = TcVersionAdapterLoader.getAdapter();
					if (adapter != null)
					{
						TCSession session = CMIUtil.getTCSession();
						revisionPatterns = adapter.getPatterns(session, typeName, "item_revision_id");
						preferredRevPattern = adapter.getPreferredPattern(session, typeName, "item_revision_id");
					}
					com.caltelix.cmi.ui.container.ItemCreatePanel.fillPatternBox(revisionBox, revisionPatterns,
							preferredRevPattern);

					JButton assignRevButton = new JButton(registry.getString("assignRev"));
					assignRevButton.setPreferredSize(new Dimension(80, 22));
					assignRevButton.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							try
							{
								TCSession tcSession = CMIUtil.getTCSession();

								// Store the selected patterns as last used patterns
								updateLastUsedPatterns(itemIdBox, revisionBox, typeName, tcSession);

								// typeName must name an item type; getNewRev(null) generates a
								// revision id without reference to an existing item.
								String revId = ((TCComponentItemType) tcSession.getTypeService().getTypeComponent(
										typeName)).getNewRev(null);

								if (revId != null)
								{
									iTextField textField = (iTextField) container.get(qualifiedName);
									textField.setText(revId);
								}
							}
							catch (TCException e1)
							{
								LogUtil.warn(logger, e1.toString());
							}
						}
					});

					cols++;
					dialog.add(rows + "." + cols, component);
					// Same column rule as for item_id: the revision box takes a column only when
					// it holds entries.
					if (revisionBox.getItemCount() > 0)
					{
						cols++;
						dialog.add(rows + "." + cols, revisionBox);
					}
					cols++;
					dialog.add(rows + "." + cols, assignRevButton);
				}
				else if (component instanceof iTextArea)
				{
					// Text areas are wrapped in a scroll pane in column 2.
					JScrollPane textAreaScrollPane = new JScrollPane(component);
					cols++;
					dialog.add(rows + "." + cols, textAreaScrollPane);
				}
				else if (component instanceof iComboBox)
				{
					cols++;
					dialog.add(rows + "." + cols, component);
				}
				else if (component instanceof PropertyLogicalPanel)
				{
					// A logical property labelled "checkbox" gets a checkbox, one with no label
					// gets the panel, and any other label adds no editor to the row.
					String label2 = attribute.getLabel();
					if (label2 != null)
					{
						// The checkbox starts from the logical panel's current value.
						if (label2.equals("checkbox"))
						{
							try
							{
								PropertyCheckbox checkBox = new PropertyCheckbox();

								checkBox.setSelected(((PropertyLogicalPanel) component).getValue());

								cols++;
								dialog.add(rows + "." + cols, checkBox);

								// Replacing the container entry makes later reads, validation and
								// collection use the checkbox instead of the logical panel.
								container.put(qualifiedName, checkBox);
							}
							catch (Exception e)
							{
								LogUtil.warn(logger, e.toString());
							}
						}
					}
					else
					{
						// No label set: the logical panel itself is placed.
						cols++;
						dialog.add(rows + "." + cols, component);
					}
				}
				else
				{
					cols++;
					dialog.add(rows + "." + cols, component);
				}
			}

			// One row per property, whatever editors were placed in it.
			rows++;
		}

		// Callers pass this back in for the next property or separator.
		return rows;
	}

	/**
	 * Rewrites the last-used-patterns preference: entries for typeName are replaced with the
	 * values for the selected patterns, and entries for other types are kept.
	 */
	public static void updateLastUsedPatterns(final JComboBox itemIdBox, final JComboBox revisionBox,
			final String typeName, TCSession tcSession) throws TCException
	{
		boolean foundItemId = false;
		boolean foundRevId = false;
		String itemId = null;
		String revId = null;

		// Without an adapter itemId and revId stay null, so all entries for typeName are dropped
		// and nothing new is added.
		ITcVersionAdapter adapter = TcVersionAdapterLoader.getAdapter();
		if (adapter != null)
		{
			// A box with no selection gives a null pattern to the adapter.
			String itemIdPattern = (String) itemIdBox.getSelectedItem();
			String revIdPattern = (String) revisionBox.getSelectedItem();

			itemId = adapter.getPreferenceValue(tcSession, itemIdPattern, typeName, "item_id");
			revId = adapter.getPreferenceValue(tcSession, revIdPattern, typeName, "item_revision_id");
		}

		// Reads the current list and writes it back below; with no preference values nothing is
		// written.
		TCPreferenceService prefService = tcSession.getPreferenceService();
		// Each non-empty entry needs at least three ":" separated tokens: an ignored first token,
		// a type name and a property name.
		String preferences[] = prefService.getStringValues("TC_LAST_USED_PATTERNS");
		if (preferences != null)
		{
			Vector<String> lastUsedVector = new Vector<String>();

			for (int i = 0; i < preferences.length; i++)
			{
				String preference = preferences[i];
				// Empty entries are dropped from the rewritten list.
				if (!preference.equals(""))
				{
					// With ":" as delimiter, empty fields are skipped, so "p::A:item_id" reads A
					// as the second token.
					StringTokenizer st = new StringTokenizer(preference, ":");

					// The first token is skipped; only the type name and property name decide what
					// happens.
					st.nextToken();
					String value2 = st.nextToken();
					String value3 = st.nextToken();

					// For typeName A and list ["p:A:item_id", "p:B:item_id"], the first entry is
					// replaced in place by the new item id value and the second is kept as is.
					if (typeName.equals(value2))
					{
						if (value3.equals("item_id") && itemId != null)
						{
							lastUsedVector.add(itemId);
							foundItemId = true;
						}
						if (value3.equals("item_revision_id") && revId != null)
						{
							lastUsedVector.add(revId);
							foundRevId = true;
						}
					}
					else
					{
						// Entries for other types are copied unchanged, in their original order.
						lastUsedVector.add(preferences[i]);
					}
				}
			}

			// No entry for typeName existed: the new values are appended at the end.
			if (foundItemId == false && itemId != null)
			{
				lastUsedVector.add(itemId);
			}
			if (foundRevId == false && revId != null)
			{
				lastUsedVector.add(revId);
			}

			// Writes the rebuilt list back under the same preference name with scope argument 1.
			prefService.setStringArray(1, "TC_LAST_USED_PATTERNS",
					lastUsedVector.toArray(new String[lastUsedVector.size()]));
		}
	}
}
