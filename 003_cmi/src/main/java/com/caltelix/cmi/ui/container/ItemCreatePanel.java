/*
 * Builds the Swing panel used to create an item and its revision, in one of two modes fixed by the
 * constructor: separate item, revision and form descriptor lists, or one common descriptor list
 * that also serves the related item and related revision types. After construction a caller runs
 * the build methods (identity row, optional item-type chooser, naming-rule combo boxes, main
 * property area), each of which adds a titled sub-panel to this container's inherited layout. The
 * identity row and the assign button find their fields in the inherited componentMap under keys
 * such as itemTypeName + ".item_id". The load methods then push values into the components, and
 * updatePropertyMaps, the apply methods and the validation methods read them back, each for its
 * matching mode. The type names and the main descriptor lists are static, so all instances share
 * them.
 */
package com.caltelix.cmi.ui.container;

import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.VerticalLayout;
import com.teamcenter.rac.util.iTextField;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.extensions.TcVersionAdapterLoader;
import com.caltelix.cmi.interfaces.ITcVersionAdapter;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.dialogs.CMISelectItemTypeDialog;
import com.caltelix.cmi.ui.dialogs.ItemTypeListener;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.PdmCreationHelper;
import com.caltelix.cmi.util.complex.ComplexItemSpec;
import com.caltelix.cmi.util.xml.XmlDocument;
import com.caltelix.cmi.util.xml.XmlSheet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * componentMap, registry, separator, keyJoiner and logger are not declared here and come from
 * PropertyComponentContainer. The methods in this class only register, arrange, fill and read the
 * components built from the spec's descriptors.
 */
public class ItemCreatePanel extends PropertyComponentContainer {
	private static final long serialVersionUID = 5287009856015396370L;
		
	/**
	 * Static, as is revisionTypeName below: every instance, and the static isItemProperty and
	 * isRevisionProperty, see one shared value, and each constructor call overwrites it from the
	 * spec.
	 */
	protected static String itemTypeName = "";
	protected static String revisionTypeName = "";
	
	// related item and revision type names used in the common identifier mode
	protected String relatedItemTypeName = "";
	/**
	 * Both related names are assigned from spec.itemId and spec.revisionId only in the newCommonID
	 * branch of the constructor; in the other mode they stay empty strings.
	 */
	protected String relatedRevisionTypeName = "";
	
	/**
	 * Called in registration order by fireItemTypeChanged when the user confirms a different item
	 * type in the chooser.
	 */
	List<ItemTypeListener> listeners;

        // Ueber die Auswahlboxen kann die Namensgebung vom Benutzer beeinflusst werden
	JPanel namingRulePanel;
	/**
	 * Created by buildNamingRulePanel and replaced by resetComboBoxes; the assign button and
	 * buildSectionPanel use whichever instances these fields hold when they run.
	 */
	JComboBox itemIdBox;
	JComboBox revisionIdBox;	
	
	/**
	 * Static, like the type names: set only in the non-common constructor branch and read by the
	 * build, load, collect and validation methods.
	 */
	protected static List<TCPropertyDescriptor> itemProperties;
	protected static List<TCPropertyDescriptor> revisionProperties;
	/**
	 * Keyed by form name, each value listing that form's descriptors; addFormPanels builds one
	 * titled panel per key.
	 */
	protected HashMap<String, List<TCPropertyDescriptor>> itemFormProperties; // Item forms
	protected HashMap<String, List<TCPropertyDescriptor>> revisionFormProperties; // Revision forms

        /**
         * Set only in the newCommonID branch. Every common-mode method evaluates this single list
         * once for each type name it handles.
         */
        protected static List<TCPropertyDescriptor> commonProperties;
		
	/**
	 * Filled by updatePropertyMaps(false) with two entries: index 0 holds the item values and
	 * index 1 the revision values.
	 */
	protected List<HashMap<String,Object>> itemPropertyMaps = new ArrayList();
	// index 0: item
	// index 1: revision
	protected List<HashMap<String,HashMap<String,Object>>> itemFormMaps = new ArrayList();
	/**
	 * Filled only by updatePropertyMaps(true): index 0 holds the common values read for the item
	 * type, index 1 those read for the revision type.
	 */
	protected List<HashMap<String,Object>> revisionPropertyMaps = new ArrayList();
	/**
	 * Filled only by updatePropertyMaps(true): index 0 maps relatedItemTypeName to its values and
	 * index 1 maps relatedRevisionTypeName to its values; getRevisionFormMaps returns this list.
	 */
	protected List<HashMap<String,HashMap<String,Object>>> commonFormMaps = new ArrayList();
	
	/**
	 * The mode flag decides which descriptor lists get registered. Later build, load, collect and
	 * validate calls must match that mode, because this constructor leaves the other mode's lists
	 * unset.
	 */
	public ItemCreatePanel(ComplexItemSpec spec,boolean newCommonID) {
	    listeners = new ArrayList<ItemTypeListener>();
	    itemTypeName = spec.itemType;
	    revisionTypeName = spec.revisionType;
	    
		if(!newCommonID)
		{
		itemProperties = spec.itemProperties; // configured
		revisionProperties = spec.revisionProperties; // configured
		itemFormProperties = spec.itemForms;
		revisionFormProperties = spec.revisionForms;
		this.addPropertyComponents(itemProperties);
		this.addPropertyComponents(revisionProperties);
		this.addPropertyComponentGroups(itemFormProperties);
		this.addPropertyComponentGroups(revisionFormProperties);
		}
		else
		{
		    relatedItemTypeName = spec.itemId;
		    relatedRevisionTypeName = spec.revisionId;
		    commonProperties = spec.descriptors;
		    addPropertyComponents(commonProperties);
		} 
	}
        
        public void addItemTypeListener(ItemTypeListener listener) {
            listeners.add(listener);
        }

        /**
         * Passes newCommonID through as rowsOnly. In common-identifier mode the ID fields are
         * enabled and an assign button is shown; otherwise the IDs are disabled and the name field
         * comes from the revision type.
         */
        public void buildBasicItemPanel(boolean newCommonID) throws TCException
        {
		JPanel headerPanel = new JPanel(new VerticalLayout());
		headerPanel.setBackground(Color.white);
		
		// Reads the static itemProperties and revisionProperties whichever mode this instance was
		// built in.
		this.addPropertyRows(itemProperties, revisionProperties, headerPanel, newCommonID);
		headerPanel.setBorder(new TitledBorder(
				BorderFactory.createEtchedBorder(),
				registry.getString("BasicItemPanel.LABEL")));
		add("top.bind", headerPanel);
		
	}
	
	/**
	 * Collects the item and revision identity properties and adds the identity row to the specified panel.
	 */
	private void addPropertyRows(List<TCPropertyDescriptor> itemProps, List<TCPropertyDescriptor> revisionProps,
			JPanel panel, boolean rowsOnly)
			throws TCException {
		// empty rows
		List<TCPropertyDescriptor> emptyPropDesc = new ArrayList<TCPropertyDescriptor>();
		// Kept parallel to emptyPropDesc, so each identity descriptor adds its owning type name at
		// the same index.
		Vector<String> typeNames = new Vector<String>();                
		// Only descriptors that isItemProperty accepts (owned by the item type, named item_id or
		// object_name) go into the identity row; null entries are skipped.
		if (itemProps != null && itemProps.size() > 0) {   // TODO: muss der Fall immer eintreffen?                  
			for (TCPropertyDescriptor propDesc: itemProps) {
				if (propDesc != null)
				{
				    if(isItemProperty(propDesc))
				    {   
					emptyPropDesc.add(propDesc);
					typeNames.add(itemTypeName);
				    }
				}
			}
		}
		// Revision identity descriptors are appended after the item ones, so in addIdentityRow a
		// revision object_name display name overrides the item one.
		if (revisionProps != null && revisionProps.size() > 0) {  // TODO: muss der Fall immer eintreffen?
			for (TCPropertyDescriptor propDesc: revisionProps) {
				if (propDesc != null)
				{
				    if(isRevisionProperty(propDesc))
				    {
					emptyPropDesc.add(propDesc);
					typeNames.add(revisionTypeName);
				    }
				}
			}
		}
		
		addIdentityRow(panel,  typeNames, emptyPropDesc,rowsOnly);	
		
	}
	

	
	/**
	 * Add labeled property components for all properties except the item and revision identity properties
	 * to the specified panel. If requested, the properties are ordered according to the extended ordering as returned by
	 * PdmCreationHelper.sortDescriptors()  (item first, rev second, etc.)
	 */
	private boolean addPropertyFields(List<TCPropertyDescriptor> allProps, boolean sort, JPanel panel) {
		// sort properties in the extended ordering (item, rev, etc.)
		
		boolean haveSplittedDescs = false;
		// Starts at 1 and grows by one per added component, so the fields fill consecutive
		// PropertyLayout rows.
		int row = 1;
		if(allProps != null)
		{
			Vector<String> typeNames = null;
			List<TCPropertyDescriptor> propDescs = null;
			if (sort == true)
				propDescs = PdmCreationHelper.sortDescriptors(allProps);	
			else
				propDescs = allProps;
			
			// If sortDescriptors returns null, nothing is added and the method returns false.
			if (propDescs != null && propDescs.size() > 0) {                    
				for (TCPropertyDescriptor propDesc: propDescs) {
				    // Identity properties are skipped because addIdentityRow shows them. For
				    // example, [item_id, object_name, another item attribute] adds only the third
				    // one, at row 1, and returns true; a list of only identity properties returns
				    // false.
				    if(!isItemProperty(propDesc) && !isRevisionProperty(propDesc)) // full properties
					{
						PdmCreationHelper.addLabeledComponent(componentMap, panel, propDesc, row);
						++row; // next row
						haveSplittedDescs = true;
					}
				}
			}
			else if(propDescs != null && propDescs.size() == 0)
			    haveSplittedDescs = true;
		}
		return haveSplittedDescs;
	}

	/**
	 * add a row with pc(itemID) / pc(itemrevID) text component names together with the pc for the item name
	 * @param panel
	 * @param typeNames
	 * @param propDescs
	 * @throws TCException
	 */
	private void addIdentityRow(JPanel panel, Vector<String> typeNames, List<TCPropertyDescriptor> propDescs, boolean rowsOnly)
			throws TCException {
		// Each display name starts empty, so a missing descriptor leaves a blank part in the
		// label.
		String itemIdDispName = "";
		String revisionIdDispName = "";
		String orDispName = "";
		
		if (propDescs != null && propDescs.size() > 0) {        
			// Matches on attribute name only, not on owning type; when several descriptors share a
			// name, the last one in the list sets the display name.
			for (TCPropertyDescriptor propDesc: propDescs) {
				String attName = propDesc.getName();
				if (attName.equals("item_id"))
					itemIdDispName = propDesc.getDisplayName();
				else if (attName.equals("item_revision_id"))
					revisionIdDispName = propDesc.getDisplayName();
				else if (attName.equals("object_name"))
					orDispName = propDesc.getDisplayName();
			}
		}

		// The label mirrors the field order below: item ID, separator, revision ID, keyJoiner,
		// name.
		JLabel labelIDs = new JLabel(itemIdDispName + " " + separator + " "
				+ revisionIdDispName+" "+keyJoiner+" "+orDispName);
		panel.add("top", labelIDs);
		JPanel identityPanel = new JPanel(new HorizontalLayout());
		identityPanel.setBackground(Color.white);
		
		// item id.
		String key = "";
		// Components are fetched by "<type>.<attribute>" keys, and a component missing from
		// componentMap is simply left out of the row.
		key = itemTypeName + ".item_id";
		JComponent component = (JComponent) componentMap
				.get(key);
		if (component != null) {
		    // Editable only in common-identifier mode; otherwise the item ID is shown disabled.
		    component.setEnabled(rowsOnly);
		    PdmCreationHelper.setNameRuleTooltip(component, itemTypeName, "item_id");
			identityPanel.add("left.nobind", component);
		}

		
		// revision id.
		key = revisionTypeName + ".item_revision_id";
		component = (JComponent) componentMap
				.get(key);
		if (component != null) {
		    component.setEnabled(rowsOnly);
		    // The name-rule tooltip is looked up with itemTypeName even for the revision ID.
		    PdmCreationHelper.setNameRuleTooltip(component, itemTypeName, "item_revision_id");
			// The separator label is added only together with the revision field, so there is no
			// stray separator when that field is missing.
			identityPanel.add("left", new JLabel(separator));
			identityPanel.add("left.nobind", component);
		}
		
		// name
		if(rowsOnly)
		    key = itemTypeName+".object_name";
		else
		    key = revisionTypeName + ".object_name";
		component = (JComponent) componentMap
				.get(key);
		if (component != null) {
		        PdmCreationHelper.setNameRuleTooltip(component, itemTypeName, "object_name");
			identityPanel.add("left", new JLabel(keyJoiner)); // TODO: Konvention-Property
			// Workaround, um das Vergroessern der Text-Komponente zu erreichen
		       JPanel aPanel = new JPanel(new HorizontalLayout());
		       aPanel.add("unbound.bind.left.center", component);
		       identityPanel.add("unbound.nobind", aPanel);
	
		}
		// add assign button
		JButton btnAssign = new JButton(
				registry.getString("assign"));
		// Uses the first character of the registry text as mnemonic; an empty text would make
		// charAt(0) throw StringIndexOutOfBoundsException.
		btnAssign.setMnemonic(registry.getString(
				"assign.MNEMONIC").charAt(0));
                
                btnAssign.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ae) {
                        try {
						TCSession session = CMIUtil.getTCSession();

                            // save last user input to dictionary of textbox
                            if (namingRulePanel.isVisible()) {
								// Requires buildNamingRulePanel to have run, because
								// namingRulePanel is dereferenced here; while the panel is hidden,
								// no patterns are recorded.
								PdmCreationHelper.updateLastUsedPatterns(itemIdBox,
										revisionIdBox, itemTypeName, session);
                            }

                            // The item type component supplies the next revision ID, and
                            // CMIUtil.getNewItemID supplies the next item ID.
                            TCComponentItemType itemType = (TCComponentItemType) session.getTypeService().getTypeComponent(itemTypeName);
                            String itemId = CMIUtil.getNewItemID(itemTypeName);
                            String revision = itemType.getNewRev(null);

                            // Each field is set only when a value came back. The casts expect
                            // iTextField components under these keys.
                            if (itemId != null) {
                                String key = itemTypeName + ".item_id";
                                ((iTextField) componentMap.get(key)).setText(itemId);
                            }
                            if (revision != null) {
                                String key = revisionTypeName + ".item_revision_id";
                                ((iTextField) componentMap.get(key)).setText(revision);
                            }
                        } catch (TCException ex) {
                            // All the Teamcenter calls come before the first setText, so a failure
                            // is only logged and leaves both fields unchanged.
                            LogUtil.warn(logger, ex.toString());
                        }

                    }
                });

		// The assign button exists only in common-identifier mode, matching the enabled ID fields.
		if(rowsOnly)
		    identityPanel.add("right.nobind", btnAssign);
		panel.add("top.bind", identityPanel);
	}
		
	/**
	 * For each form type, an extra panel having the form type as name is created. All corresponding properties are added
	 * to the panel.
	 */
	private boolean addFormPanels(HashMap<String, List<TCPropertyDescriptor>> formMap, JPanel panel) 
	{
	    boolean inserted= false;
		if (formMap != null && formMap.size() > 0)  {
			Set<String> formNames = formMap.keySet();
			if (formNames != null) {
				// Form panels appear in the HashMap's key iteration order, which is unspecified
				// and not insertion order.
				String[] nameList = formNames.toArray(new String[formNames.size()]);
				if (nameList != null) {
					for (int i = 0; i < nameList.length; ++i) {
						String formName = nameList[i];
						// Forms with a null or empty name are skipped.
						if (formName != null && formName.length() > 0) {
							List<TCPropertyDescriptor> propDescList = formMap.get(formName);
							JPanel formGroupPanel = new JPanel(new PropertyLayout());
							formGroupPanel.setBackground(Color.white);
							// Properties are sorted first. The panel is added only when
							// addPropertyFields reports content, so a form that holds only
							// identity properties, or has a null list, stays out.
							if(addPropertyFields(propDescList, true, formGroupPanel))	
							{
							    formGroupPanel.setBorder(new TitledBorder(
								BorderFactory.createEtchedBorder(),
								formName));
							    panel.add("top.bind", formGroupPanel);
							    inserted = true;
							}
							// else, dont't append (/ keep hidden) the panel
						}
					}
				}
			}
		}
	    // True when at least one form panel was added; buildMainPanel uses this to decide whether
	    // to add the surrounding titled group.
	    return inserted;
	}
	
	/**
	 * Without bSectionPanel, builds up to four titled groups (item properties, item forms,
	 * revision properties, revision forms), each added only when it has content; with it, builds a
	 * layout from the XML sheets. Either result is wrapped in a scroll pane.
	 */
	public void buildMainPanel(String dialogId,XmlDocument xmlDocument,boolean bSectionPanel) throws TCException
        {
                JPanel mainPanel = new JPanel(new VerticalLayout());
		mainPanel.setBackground(Color.white);
                
                if(!bSectionPanel)
                {
		JPanel panel = new JPanel(new PropertyLayout());
                panel.setBackground(Color.white);            
                boolean inserted = addPropertyFields(itemProperties, true, panel); // component rows predefined
                if(inserted)
                {
                    // The title is the registry pattern ItemPanel.LABEL with {0} replaced by the
                    // registry entry itemTypeName + ".LABEL"; the three groups below build their
                    // titles the same way.
                    String labelText = MessageFormat.format(registry.getString("ItemPanel.LABEL"), new Object[] {registry.getString(itemTypeName + ".LABEL")});
		    panel.setBorder(new TitledBorder(
				BorderFactory.createEtchedBorder(),
				labelText));
		    mainPanel.add("top.bind", panel);
                }
		// item form
		JPanel formPanels = new JPanel(new VerticalLayout());
		formPanels.setBackground(Color.white);
		inserted = addFormPanels(itemFormProperties, formPanels);
		if(inserted)
		{
		    String labelText = MessageFormat.format(registry.getString("ItemFormPanel.LABEL"), new Object[] {registry.getString(itemTypeName + ".LABEL")});
		    formPanels.setBorder(new TitledBorder(
				BorderFactory.createEtchedBorder(),
				labelText));
		    mainPanel.add("top.bind", formPanels);
		}
		
		// rev.
		JPanel revPanels = new JPanel(new PropertyLayout());
		revPanels.setBackground(Color.white);            
		inserted = addPropertyFields(revisionProperties, true, revPanels); // component rows predefined
		if(inserted)
		{
		    String labelText = MessageFormat.format(registry.getString("ItemRevisionPanel.LABEL"), new Object[] {registry.getString(revisionTypeName + ".LABEL")});
		    revPanels.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), labelText));
		    mainPanel.add("top.bind", revPanels);
		}
                // rev form
                JPanel revFormPanels = new JPanel(new VerticalLayout());
		revFormPanels.setBackground(Color.white);
		inserted = addFormPanels(revisionFormProperties, revFormPanels);
		
		if(inserted)
		{
                    String labelText = MessageFormat.format(registry.getString("ItemRevisionFormPanel.LABEL"), new Object[] {registry.getString(revisionTypeName + ".LABEL")});
		    revFormPanels.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), labelText));
		    mainPanel.add("top.bind", revFormPanels);
		}
                }
                else
                {
                    JPanel sectionHeaderPanel = new JPanel(new VerticalLayout());
                    sectionHeaderPanel.setBackground(Color.white);
                    // In section mode the layout comes entirely from the XML document and the
                    // common descriptors.
                    mainPanel.add("top.bind", buildSectionPanel(xmlDocument));
                }
                JScrollPane  sp = new JScrollPane(mainPanel);
                sp.setBackground(Color.white);
                // A preferred size from preferences is applied only to the non-section layout with
                // a dialog ID; otherwise the scroll pane keeps its default sizing.
                if((dialogId != null) && !bSectionPanel)
                {
                    int dialogHeight = getDialogHeight(dialogId);
                    int dialogWidth = getDialogWidth(dialogId);
                    
                    Dimension scrollPaneSize = new Dimension(dialogWidth, dialogHeight);
                    sp.setPreferredSize(scrollPaneSize);
                }
                

		add("unbound.bind", sp);
        }
        
        /**
         * Returns null when there is no document or no sheets. Otherwise it stacks one panel per
         * non-null sheet, skipping sheets for which createLayoutPanel returns null.
         */
        private JPanel buildSectionPanel(XmlDocument xmlDocument) throws TCException
        {
            if(xmlDocument == null)return null;
            JPanel result = null;
            ArrayList<XmlSheet> sheets = xmlDocument.getSheets();
            if(sheets == null) return null;
            if(sheets.size() <= 0)return null;
            result = new JPanel(new VerticalLayout());
            result.setBackground(Color.white);
            for(int i = 0; i < sheets.size(); i++)
            {
                XmlSheet sheet = sheets.get(i);
                if(sheet == null)continue;
                // Each sheet gets the shared componentMap, the common descriptors, the current
                // combo boxes, all four type names and this panel.
                JPanel p = PdmCreationHelper.createLayoutPanel(componentMap,commonProperties,itemIdBox,revisionIdBox,itemTypeName,revisionTypeName,relatedItemTypeName,relatedRevisionTypeName,sheet,this);
                if(p != null)
                    result.add("top", p);
            }
            return result;
        }
        
        /**
         * add section above the property fields to enable the user to select another itemtype
         * @throws TCException
         * @throws PdmException
         */
        public void buildItemTypePanel() throws TCException, PdmException {
        	// avoid the option to select another item type if not configured
        	int selectItemTypeFlag = CmiPreferences.getIntPreference("CMISelectItemType",0);
        	
        	// The chooser appears only when the integer preference CMISelectItemType is 1. The
        	// default 0 and any other value leave it out, as does an exception from
        	// addItemTypeField.
        	if(selectItemTypeFlag == 1) {
        		// select item type
        		JPanel panel = new JPanel(new HorizontalLayout());
        		panel.setBackground(Color.white);
        		this.addItemTypeField(panel);      
        		panel.setBorder(new TitledBorder(
        				BorderFactory.createEtchedBorder(),
        				registry.getString("ItemType.LABEL"))); 
        		add("top.bind", panel);
        	}
        }
        
        /**
         * adds a text field with item/revision item type and a button to select the correct item type
         * @param panel
         * @throws TCException
         * @throws PdmException
         */
        private void addItemTypeField(JPanel panel)
                        throws TCException, PdmException {
                // text field with item type
                final String typeName = this.itemTypeName;
                // Shows the type's display name, falling back to the internal type name when none
                // is returned.
                String typeDispName = PdmCreationHelper.getTypeName2(typeName);
                iTextField itemTypeTextField = new iTextField();
                if (typeDispName != null)
                                itemTypeTextField.setText(typeDispName);
                else
                                itemTypeTextField.setText(typeName);
                // Read-only and disabled, so the type can change only through the button below.
                itemTypeTextField.setEditable(false);
                itemTypeTextField.setRequired(true);
                itemTypeTextField.setEnabled(false);
                
                JPanel p = new JPanel(new HorizontalLayout());

                p.add("unbound.bind.left.center", itemTypeTextField);
                JLabel label = new JLabel(); // blank

                // select new item type button
                String[] itemTypeArray = CmiPreferences
                                .getStringArrayPreference("CMICreateItemItemTypeList");
                // A missing or empty CMICreateItemItemTypeList is logged and ends the method with
                // PdmException before the button is created, so buildItemTypePanel adds nothing.
                if (itemTypeArray == null || itemTypeArray.length == 0) {
                        LogUtil.warn(logger, "Teamcenter configuration variable "
                                        + "\"" + "CMICreateItemItemTypeList" + "\"" + " not set.");
                        String msg = MessageFormat.format(registry
                                        .getString("TcVariableNotSet"), new Object[] { "CMICreateItemItemTypeList" });
                        throw new PdmException(msg);
                }
                // else   
                    JButton btnSelectItemType = new JButton(registry.getString("selectItemType"));
                    btnSelectItemType.setMnemonic(registry.getString("selectItemType.MNEMONIC").charAt(0));
                    
                    // With a single configured type there is nothing to switch to, so the button
                    // is disabled.
                    if(itemTypeArray.length == 1)
                        btnSelectItemType.setEnabled(false);
                    btnSelectItemType.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ae) {
							try {
								CMISelectItemTypeDialog selTypeDialog = new CMISelectItemTypeDialog(
										typeName);
								selTypeDialog.run();
								
								// wait until the item type selection dialog is closed
								while(!selTypeDialog.isActionPerformed())
								{
									try {Thread.sleep(10);} // wait 10ms
									catch (InterruptedException e) {e.printStackTrace();}
								}
								
								selTypeDialog.dispose();
								// Listeners are told only about a confirmed choice that differs
								// from typeName, the type captured when the button was built;
								// choosing the same type does nothing.
								if(!selTypeDialog.isCanceled())
								{
									if(!selTypeDialog.getSelectedItemType().equals(typeName))
									{
									    fireItemTypeChanged(selTypeDialog.getSelectedItemType());
									}
								}
							} catch (TCException e) {
								MessageBox.post(e.getDetailsMessage(), "Warning", MessageBox.WARNING);
							} catch (PdmException e) {
								MessageBox.post(e.getMessage(), "Warning", MessageBox.WARNING);
							}
                        } // actionPerformed
                    });
                    // The field area and the blank label both stretch, which pushes the button to
                    // the right edge.
                    panel.add("unbound.bind", p);
                    panel.add("unbound.bind", label);
                    panel.add("right.bind", btnSelectItemType);                
        }

	/**
	 * Creates fresh combo boxes on each call, fills them and adds the panel. addNamingRuleBoxes
	 * decides the panel's visibility from the number of patterns.
	 */
	public void buildNamingRulePanel()
        {
        namingRulePanel = new JPanel(new HorizontalLayout());
		namingRulePanel.setBackground(Color.white);
		// dropdown boxes
		itemIdBox = new JComboBox();
		itemIdBox.getEditor().getEditorComponent().setBackground(Color.white);
		itemIdBox.getEditor().getEditorComponent().setForeground(Color.white);

		revisionIdBox = new JComboBox();
		revisionIdBox.getEditor().getEditorComponent().setBackground(Color.white);
		revisionIdBox.getEditor().getEditorComponent().setForeground(Color.white);

		this.addNamingRuleBoxes(this.namingRulePanel, itemIdBox, revisionIdBox);
		this.namingRulePanel.setBorder(new TitledBorder(
				BorderFactory.createEtchedBorder(),
				registry.getString("NamingRulePanel.LABEL")));
		add("top.bind", this.namingRulePanel);
        }
	
	/**
	 * Replaces only the field references. Boxes already placed in namingRulePanel stay there,
	 * while buildSectionPanel and the assign button later use the new, unfilled boxes.
	 */
	public void resetComboBoxes()
	{
	    itemIdBox = new JComboBox();
	    revisionIdBox = new JComboBox();
	}

	/**
	 * 
	 * @param panel to add the combo boxes.
	 */
	private void addNamingRuleBoxes(JPanel panel, JComboBox cbItem, JComboBox cbRev) {
		
		JPanel row;
		
		cbItem.setPreferredSize(new Dimension(100,20));
		cbItem.setSelectedIndex(-1);
		// Both boxes report selection changes to this panel as their ActionListener.
		cbItem.addActionListener(this);
		row = new JPanel(new HorizontalLayout());
		row.setBackground(Color.white);
		row.add("left", new JLabel(registry.getString("item_id")));
		row.add("left", cbItem);

		cbRev.setPreferredSize(new Dimension(100,20));
		cbRev.setSelectedIndex(-1);
		cbRev.addActionListener(this);
		JPanel row2 = new JPanel(new HorizontalLayout());
		row2.setBackground(Color.white);
		row2.add("left", new JLabel(registry.getString("item_revision_id")));
		row2.add("left", cbRev);
		
		// fill with data
		TCSession session = CMIUtil.getTCSession();
		// Patterns come from the version adapter. Without an adapter both arrays stay null, the
		// panel is hidden, and fillPatternBox leaves both boxes disabled and editable.
		ITcVersionAdapter adapter = TcVersionAdapterLoader.getAdapter();
		
		String[] itemPatterns = null;
		String[] revPatterns = null;
		String preferredItemPattern = null;
		String preferredRevPattern = null;
		
		if(adapter != null)
		{
		    itemPatterns    = adapter.getPatterns(session,itemTypeName,"item_id");
		    // Revision ID patterns are also requested with itemTypeName.
		    revPatterns     = adapter.getPatterns(session,itemTypeName,"item_revision_id");
		    preferredItemPattern = adapter.getPreferredPattern(session,itemTypeName,"item_id");
		    preferredRevPattern = adapter.getPreferredPattern(session,itemTypeName,"item_revision_id");
		}
		
		// Visible when either attribute offers more than one pattern. For example, one item
		// pattern and two revision patterns show the panel, while one and one hide it.
		if(((revPatterns != null) )&&(revPatterns.length > 1) ||
			((itemPatterns != null) )&&(itemPatterns.length > 1)){
			panel.setVisible(true); // min 2 Patterns on ITEM(_ID) or REV(_ID)
		} else {
			panel.setVisible(false);
		}
		
		// fill the combo boxes with the available patterns
		fillPatternBox(cbItem,itemPatterns,preferredItemPattern);
		fillPatternBox(cbRev,revPatterns,preferredRevPattern);
                
		if(itemTypeName != null)
		{
		}
				
				
		panel.add("left", row);
		panel.add("left", row2);

	}
	
	/**
	 * Returns true only when more than one pattern is offered, which is the case where the user
	 * has to choose.
	 */
	public static boolean fillPatternBox(JComboBox box,String[] patterns,String preferredString)
	{
		boolean result = false;
		// Clears old entries first, so repeated calls never accumulate patterns.
		box.removeAllItems();
		if(patterns != null)
		{
            int patternCount = patterns.length;
			if(patternCount > 0)
			{
				for (int i = 0; i < patterns.length; i++) {
					box.addItem(patterns[i]);
				}								
			}
				
			// With exactly one pattern the box keeps its earlier enabled and editable state, and a
			// default combo box model selects that single entry as it is added.
			if (patternCount > 1) {
				result = true;
				box.setEnabled(true); // needed for user interaction
            	boolean foundPreferredString = false;
				box.setEditable(false); // patterns are only selectable from the dropdown
								
				// if we have a preferred key then we have to select it. If there is no preferred pattern take '-1'
				// and clear the textfield
				for (int i = 0; i < patternCount; i++) {
					if(preferredString!= null)
					{
						if(preferredString.equals(patterns[i]))
                                              foundPreferredString = true;
					}
				}
				if(foundPreferredString)
				{
					box.setEditable(false); 
					box.setSelectedItem(preferredString);								
				}
				else
					preferredString = "";
				
				if (preferredString.equals("")) {
					box.setSelectedIndex(-1);
					box.setEditable(false);
					box.setSelectedItem("");	
				}
			}	
			
		}
		else
		{
		    // With no pattern array at all, the box is disabled but editable and the method
		    // returns false.
		    result = false;
			box.setEnabled(false);
			box.setSelectedItem("");	
			box.setEditable(true); // no pattern available, so it can be entered manually
		}
		
		return result;
	}
//	end of combo boxes
                
    protected void fireItemTypeChanged(String itemType) {
        // Listeners are called synchronously, in the order they were added.
        for (ItemTypeListener listeners1 : listeners) {
            listeners1.itemTypeChanged(itemType);
        }
    }

    public String getItemType() {
        return itemTypeName;
    }

    /**
     * Reads the integer preference named dialogId + "Height", defaulting to 100; for example,
     * dialogId "X" reads "XHeight".
     */
    public static int getDialogHeight(String dialogId) throws TCException
	{
	    int defaultDialogHeight = 100;
            String prefStr = dialogId+"Height";	
	    int value = 0;
	    value = CmiPreferences.getIntPreference(prefStr,defaultDialogHeight);
		return value;
	}
	
	/**
	 * Same scheme as the height: the preference dialogId + "Width", defaulting to 700.
	 */
	public static int getDialogWidth(String dialogId) throws TCException
	{
	    int defaultDialogWidth = 700;
            String prefStr = dialogId+"Width";	
	    int value = 0;
	    value = CmiPreferences.getIntPreference(prefStr,defaultDialogWidth);
		return value;
	}
    public List<HashMap<String, Object>> getItemPropertyMaps() {
        return itemPropertyMaps;
    }

	public List<HashMap<String, Object>> getRevisionPropertyMaps() {
        return revisionPropertyMaps;
    }
	public List<HashMap<String, HashMap<String, Object>>> getItemFormMaps() {
        return itemFormMaps;
    }

    /**
     * Returns commonFormMaps, which only updatePropertyMaps(true) fills.
     */
    public List<HashMap<String, HashMap<String, Object>>> getRevisionFormMaps() {
        return commonFormMaps;
    }
    
	/**
	 * True if prop desc is for itemtype attr 'item_id' or 'object_name'. 
	 * @param propDesc
	 * @return
	 */
	public static boolean isItemProperty(TCPropertyDescriptor propDesc) {
		// Compares against the static itemTypeName, so the answer depends on the most recently
		// constructed panel.
		String owningTypeName = PdmCreationHelper.getOwningTypeName(propDesc);
		if (owningTypeName.equals(itemTypeName) && (propDesc.getName().equals("item_id") || propDesc.getName().equals("object_name")))
				return true;
		else	
			return false;
	}

	/**
	 * True if prop desc is for revtype attr 'item_revision_id' or 'object_name'. 
	 * @param propDesc
	 * @return
	 */
	public static boolean isRevisionProperty(TCPropertyDescriptor propDesc) {
		// Uses the static revisionTypeName and accepts item_revision_id or object_name.
		String owningTypeName = PdmCreationHelper.getOwningTypeName(propDesc);
		if (owningTypeName.equals(revisionTypeName) && (propDesc.getName().equals("item_revision_id") || propDesc.getName().equals("object_name")))
				return true;
		else	
			return false;
	}
    
	/**
	 * Each branch clears its own lists before adding to them, so after a call each refreshed list
	 * holds exactly two entries built from the current component values. The lists of the other
	 * mode are left untouched.
	 */
	public void updatePropertyMaps(boolean rowsOnly)
	{
	    if(!rowsOnly)
	    {
	    HashMap<String,Object> itemPropertyMap = PdmCreationHelper.getUiValuesForType(componentMap, itemTypeName, itemProperties);
	    HashMap<String,Object> revisionPropertyMap = PdmCreationHelper.getUiValuesForType(componentMap, revisionTypeName, revisionProperties);
        itemPropertyMaps.clear();
        itemPropertyMaps.add(itemPropertyMap);
        itemPropertyMaps.add(revisionPropertyMap);
        
        HashMap<String,HashMap<String,Object>> itemFormMap = PdmCreationHelper.getUiValuesForTypes(componentMap, itemTypeName, itemFormProperties); 
        HashMap<String,HashMap<String,Object>> revisionFormMap = PdmCreationHelper.getUiValuesForTypes(componentMap, revisionTypeName, revisionFormProperties); 
        itemFormMaps.clear();
        itemFormMaps.add(itemFormMap);
        itemFormMaps.add(revisionFormMap);
	    }
	    else
	    {
		    // Common mode reads the same descriptor list once per type name: item and revision
		    // here, then the related item and related revision types below.
		    HashMap<String,Object> commonPropertiesItemMap = PdmCreationHelper.getUiValuesForType(componentMap, itemTypeName, commonProperties);
		    HashMap<String,Object> commonPropertiesRevisionMap = PdmCreationHelper.getUiValuesForType(componentMap, revisionTypeName, commonProperties);
	        revisionPropertyMaps.clear(); // abused
	        revisionPropertyMaps.add(commonPropertiesItemMap);
	        revisionPropertyMaps.add(commonPropertiesRevisionMap);
	        
	        HashMap<String,Object> relatedItemPropertyMap = PdmCreationHelper.getUiValuesForType(componentMap, relatedItemTypeName, commonProperties);
	        HashMap<String,Object> relatedRevisionPropertyMap = PdmCreationHelper.getUiValuesForType(componentMap, relatedRevisionTypeName, commonProperties);
	        // The related values are wrapped in single-entry maps keyed by the related type name,
	        // giving them the same shape as the form maps.
	        HashMap<String,HashMap<String,Object>> i = new HashMap<String,HashMap<String,Object>>();
	        HashMap<String,HashMap<String,Object>> r = new HashMap<String,HashMap<String,Object>>();
	        i.put(relatedItemTypeName, relatedItemPropertyMap);
	        r.put(relatedRevisionTypeName, relatedRevisionPropertyMap);
	        commonFormMaps.clear(); // abused
	        commonFormMaps.add(i);
	        commonFormMaps.add(r);
	    }
	}
	
	/**
	 * Load the maps initially retrieved from the existing item and revision into the corresponding property components.
	 * @param spec
	 * @throws TCException
	 */
	public void loadPropertyMaps(ComplexItemSpec spec) throws TCException
    {
    	// Each attribute map from the spec is passed together with its matching defaults map,
    	// first for the item and then for the revision, followed by the item and revision forms.
    	PdmCreationHelper.setUiValues(componentMap, spec.itemAttributes,  spec.itemDefaults, itemProperties);
    	PdmCreationHelper.setUiValues(componentMap, spec.revisionAttributes,  spec.revisionDefaults, revisionProperties);	    
    	
    	PdmCreationHelper.setUiValuesForTypes(componentMap, spec.itemFormData, spec.itemFormValues, itemTypeName, itemFormProperties);
    	PdmCreationHelper.setUiValuesForTypes(componentMap, spec.revisionFormData, spec.revisionFormValues, revisionTypeName, revisionFormProperties);		
    }
	
	public void loadCommonProperties(ComplexItemSpec spec) throws TCException
    {
            // Common attributes are applied first, then extraFormData for the related item type
            // and for the related revision type.
            PdmCreationHelper.setUiValues(componentMap, spec.attributes, spec.mergedDefaults, commonProperties);		    	
            PdmCreationHelper.setUiValuesForType(componentMap, spec.extraFormData, relatedItemTypeName, commonProperties);
            PdmCreationHelper.setUiValuesForType(componentMap, spec.extraFormData, relatedRevisionTypeName, commonProperties);
	}
	/**
	 * Applies all property values to the associated vectors
	 */
	public void applyPropertyValues(Vector<String> attNames, Vector<Object> attValues)
	{
		// The caller's vectors are passed to every call in the order item, revision, item forms,
		// revision forms, so any entries they gain follow that order.
		PdmCreationHelper.collectUiValues(componentMap, itemTypeName, attNames, attValues, itemProperties);
		PdmCreationHelper.collectUiValues(componentMap, revisionTypeName, attNames, attValues, revisionProperties);	
		PdmCreationHelper.collectUiValuesForTypes(componentMap, itemTypeName, attNames, attValues, itemFormProperties);
		PdmCreationHelper.collectUiValuesForTypes(componentMap, revisionTypeName, attNames, attValues, revisionFormProperties);
	}

	/**
	 * Applies all common property values to the associated vectors
	 */
	public void applyCommonPropertyValues(Vector<String> attNames, Vector<Object> attValues)
	{
		// Same pattern as applyPropertyValues, with the common list read for the item, revision,
		// related item and related revision types in turn.
		PdmCreationHelper.collectUiValues(componentMap, itemTypeName, attNames, attValues, commonProperties);
		PdmCreationHelper.collectUiValues(componentMap, revisionTypeName, attNames, attValues, commonProperties);	
		PdmCreationHelper.collectUiValues(componentMap, relatedItemTypeName, attNames, attValues, commonProperties);
		PdmCreationHelper.collectUiValues(componentMap, relatedRevisionTypeName, attNames, attValues, commonProperties);
	}
	/**
	 * Validate item and revision specific properties.
	 */
	public boolean isItemStatusValid(IPdmStatus status) {		
		// validation results
		boolean itemErrors = true;
		boolean revisionErrors = true;
		boolean itemFormErrors = true;
		boolean revisionFormErrors = true;

		// Each check starts from true and returns its own result. All four run even when an
		// earlier one fails, and the method returns true only if every one returns true.
		itemErrors = PdmCreationHelper.validateRequiredAttributes(componentMap, status, itemErrors, itemTypeName, itemProperties);
		revisionErrors = PdmCreationHelper.validateRequiredAttributes(componentMap, status, revisionErrors, revisionTypeName, revisionProperties);
		itemFormErrors = PdmCreationHelper.validateRequiredAttributesForTypes(componentMap, status, itemFormErrors, itemTypeName, itemFormProperties);
		revisionFormErrors = PdmCreationHelper.validateRequiredAttributesForTypes(componentMap, status, revisionFormErrors, revisionTypeName, revisionFormProperties);
		
		boolean inserterror = false;
		if(!inserterror)
		{
		// The result combines the item, revision, item-form and revision-form checks.
		if (itemErrors && revisionErrors && itemFormErrors && revisionFormErrors)
			return true;
		else 
			return false; // status has been set in 'validate'
		}
		else
		    return false;
	}
	
	public boolean isCommonStatusValid(IPdmStatus status) 
	{		
		// validation results

		boolean relatedItemTypeError = true;
		boolean relatedRevisionTypeError = true;

		boolean itemErrors = true;
        boolean revisionErrors = true;

		// Runs the common descriptor list against all four type names, and every check is reached
		// even after an earlier one fails.
		itemErrors = PdmCreationHelper.validateRequiredAttributes(componentMap, status, itemErrors, itemTypeName, commonProperties);
		revisionErrors = PdmCreationHelper.validateRequiredAttributes(componentMap, status, revisionErrors, revisionTypeName, commonProperties);
		relatedItemTypeError = PdmCreationHelper.validateRequiredAttributes(componentMap, status, relatedItemTypeError, relatedItemTypeName, commonProperties);
		relatedRevisionTypeError = PdmCreationHelper.validateRequiredAttributes(componentMap, status, relatedRevisionTypeError, relatedRevisionTypeName, commonProperties);

		boolean inserterror = false;
		if(!inserterror)
		{
		// The result combines the item, revision, related item and related revision checks.
		if (itemErrors && revisionErrors && relatedItemTypeError && relatedRevisionTypeError)
			return true;
		else 
			return false; // status has been set in 'validate'
		}
		else
		    return false;
	}
	
}
