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
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.extensions.CMIRacExtensionHandler;
import com.caltelix.cmi.interfaces.ITcVersionAdapter;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.ui.dialogs.CMIInterfaceItemTypeChangedListener;
import com.caltelix.cmi.ui.dialogs.CMISelectItemTypeDialog;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIUIUtil;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.complex.CMIItemComplexData;
import com.caltelix.cmi.util.xml.CMIXmlPage;
import com.caltelix.cmi.util.xml.CMIXmlRendering;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
 * Container Class to be used in wizard steps
 */
public class CMIItemContainer extends CMIAbstractContainer 
{
	private static final long serialVersionUID = 5287009856015396370L;
	
	/** Contains the value of the custom data type of the Item object to be created */
	protected static String m_typeItem = "";
	/** Contains the value of the custom data type of the ItemRevision object to be created */
	protected static String m_typeItemRevision = "";

	/** Contains the value of the custom data type of the ItemForm object to be created */
	protected String m_typeItemForm = "";
	/** Contains the value of the custom data type of the ItemRevisionForm object to be created */
	protected String m_typeItemRevisionForm = "";
	
    /**
     * Filled by addItemTypeChangedListener and notified by fireItemTypeChanged.
     */
    List<CMIInterfaceItemTypeChangedListener> listeners;

	/** Contains the Item and ItemRevision naming rule panel */
	JPanel m_jNamingRulePanel;	
    /** Contains the Item ID naming rule combo box. */
    JComboBox m_jItemIdCombobox;   
    /** Contains the ItemRevision ID naming rule combo box. */
    JComboBox m_jRevisionIdCombobox;  
	
	/** Holds the property definitions (as valid for createInput) for all attributes of a ITEM object */
	protected static List<TCPropertyDescriptor> m_propertyDescriptorsForItem;
	/** Holds the property definitions (as valid for createInput) for all attributes of a ITEMREVISION object */
	protected static List<TCPropertyDescriptor> m_propertyDescriptorsForItemRevision;	
	/** Holds the ItemForm TCPropertyDescriptor-ArrayList HashMap */
	protected HashMap<String, List<TCPropertyDescriptor>> m_formPropertyDescriptorsForItem;	
	/** Holds the ItemRevisionForm TCPropertyDescriptor-ArrayList HashMap */
	protected HashMap<String, List<TCPropertyDescriptor>> m_formPropertyDescriptorsForItemRevision;	
	
	/** Holds the property definitions (as valid for createInput) for all attributes valid for the Xml rendering feature
	 *  ( createInput) for the ITEM and ITEMREVISION object 
	 */
	protected static List<TCPropertyDescriptor> m_propertyDescriptors;	

	
	/** Contains the values of the widgets (property areas) of the Item object */
	protected List<HashMap<String, Object>> m_dialogValues = new ArrayList<HashMap<String, Object>>();
	/** Contains the values of the widgets (property areas) of the item forms of the Item object */
	protected List<HashMap<String, HashMap<String, Object>>> m_formDialogValues = new ArrayList<HashMap<String, HashMap<String, Object>>>();
	
	/** Contains the values of the widgets (property areas) for the Item object if using the Xml rendering feature */
	protected List<HashMap<String, Object>> m_dialogValuesForXmlStylesheet = new ArrayList<HashMap<String, Object>>();
	/** Contains the values of the widgets (property areas) for the item form objects of the Item object if using the Xml rendering feature  */
	protected List<HashMap<String, HashMap<String, Object>>> m_formDialogValuesForXmlStylesheet = new ArrayList<HashMap<String, HashMap<String, Object>>>();

	/**
	 * Constructor
	 * @param complexData
	 * @param useXmlRendering
	 */
	public CMIItemContainer(CMIItemComplexData complexData, boolean useXmlRendering) 
	{
		listeners = new ArrayList<CMIInterfaceItemTypeChangedListener>();
		
		// m_typeItem and m_typeItemRevision are static, so every new container replaces the types
		// seen by all other instances and by the static isBasicPropertyItem and
		// isBasicPropertyItemRevision checks.
		m_typeItem = complexData.typeItem;		
		m_typeItemRevision = complexData.typeItemRevision;		
		
		// Only one set of descriptors is loaded, depending on the mode. The form type names are
		// set only for Xml rendering, and the per-object descriptor lists only without it, so the
		// matching mode must be passed to the later calls as well.
		if ( useXmlRendering == false )
		{			
			m_propertyDescriptorsForItem = complexData.propertyDescriptorsForItem;
			m_propertyDescriptorsForItemRevision = complexData.propertyDescriptorsForItemRevision;
			
			m_formPropertyDescriptorsForItem = complexData.formPropertyDescriptorsForItem;
			m_formPropertyDescriptorsForItemRevision = complexData.formPropertyDescriptorsForItemRevision;
			
			initComponentMap(m_propertyDescriptorsForItem);
			initComponentMap(m_propertyDescriptorsForItemRevision);
			initComponentMap(m_formPropertyDescriptorsForItem);
			initComponentMap(m_formPropertyDescriptorsForItemRevision);
		}
		else
		{
			m_typeItemForm = complexData.typeItemForm;			
			m_typeItemRevisionForm = complexData.typeItemRevisionForm;			

			// m_propertyDescriptors is static as well, so the last container built in Xml mode
			// defines it for all instances.
			m_propertyDescriptors = complexData.propertyDescriptorsForXmlStylesheet;
			
			initComponentMap(m_propertyDescriptors);
			
		}
	}
	
	/**
	 * 
	 * @param listener
	 */
    public void addItemTypeChangedListener(CMIInterfaceItemTypeChangedListener listener)
    {
        listeners.add(listener);
    }
    
	/**
	 * Add the basic information panel to the container 
	 * @param createMode
	 * @throws TCException
	 */
	public void addBasicInformationPanel(boolean createMode) throws TCException
	{
		JPanel jBasicInformationPanel = new JPanel(new VerticalLayout());
		jBasicInformationPanel.setBackground(Color.white);		
		
		addBasicPropertiesFromDefinition(m_propertyDescriptorsForItem, m_propertyDescriptorsForItemRevision, jBasicInformationPanel, createMode);

		jBasicInformationPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("BasicItemPanel.LABEL")));
		this.add("top.bind", jBasicInformationPanel);
	}
	
	
	/**
	 * 
	 * @param propertyDescriptorListForItem
	 * @param propertyDescriptorListForItemRevision
	 * @param jPanel
	 * @param createMode
	 * @throws TCException
	 */
	private void addBasicPropertiesFromDefinition(List<TCPropertyDescriptor> propertyDescriptorListForItem, List<TCPropertyDescriptor> propertyDescriptorListForItemRevision, JPanel jPanel, boolean createMode) throws TCException
	{
		// itemTypes runs in parallel with tcPropertyDescriptorList: entry i holds the owning type
		// of descriptor i. Item properties come first, then revision properties.
		List<TCPropertyDescriptor> tcPropertyDescriptorList = new ArrayList<TCPropertyDescriptor>();
		Vector<String> itemTypes = new Vector<String>();
		if (   (propertyDescriptorListForItem != null)
			&&  (propertyDescriptorListForItem.size() > 0) )
		{
			Iterator<TCPropertyDescriptor> iterator = propertyDescriptorListForItem.iterator();
			while (iterator.hasNext()) 
			{
	 			TCPropertyDescriptor tcPropertyDescriptor = null;
	 			tcPropertyDescriptor = (TCPropertyDescriptor) iterator.next();
	 			if ( tcPropertyDescriptor != null )
	 			{
	 				if ( isBasicPropertyItem(tcPropertyDescriptor) )
	 				{
	 					tcPropertyDescriptorList.add(tcPropertyDescriptor);	
	 					itemTypes.add(m_typeItem);
	 				}
	 			}
			}												
		}
		if (   (propertyDescriptorListForItemRevision != null)
			&&  (propertyDescriptorListForItemRevision.size() > 0) )
		{
			Iterator<TCPropertyDescriptor> iterator = propertyDescriptorListForItemRevision.iterator();
			while (iterator.hasNext()) 
			{
	 			TCPropertyDescriptor tcPropertyDescriptor = null;
	 			tcPropertyDescriptor = (TCPropertyDescriptor) iterator.next();
	 			if ( tcPropertyDescriptor != null )
	 			{
	 				if ( isBasicPropertyItemRevision(tcPropertyDescriptor) )
	 				{
	 					tcPropertyDescriptorList.add(tcPropertyDescriptor);	
	 					itemTypes.add(m_typeItemRevision);
	 				}
	 			}
			}												
		}				
		addBasicPropertiesToPanel(jPanel, itemTypes, tcPropertyDescriptorList, createMode);
	}

	/**
	 * Adds all non-basic properties of the list to the panel.
	 * @param propertyDescriptorList
	 * @param sortedByName
	 * @param jPanel
	 * @return true if a property was added or the list is empty
	 */
	private boolean addPropertiesFromDefinition(List<TCPropertyDescriptor> propertyDescriptorList, boolean sortedByName, JPanel jPanel)
	{
		// i is the row index passed to CMIUIUtil.addPropertyToPanel. It starts at 1 and grows only
		// for properties that are actually added, so skipped basic properties leave no gaps.
		int i = 1;
		boolean bPropertyAdded = false;
		if ( propertyDescriptorList != null )
		{
			List<TCPropertyDescriptor> propertyDescriptorListSortedByName = null;
			if ( sortedByName )
			{
				// The sorted list, not the input, is used from here on. If sortByName returns
				// null, nothing is added and false is returned.
				propertyDescriptorListSortedByName = CMIUIUtil.sortByName(propertyDescriptorList);
			}
			else
			{
				propertyDescriptorListSortedByName = propertyDescriptorList;
			}
			if (   (propertyDescriptorListSortedByName != null)
				&& (propertyDescriptorListSortedByName.size() > 0) )
			{
				Iterator<TCPropertyDescriptor> iterator = propertyDescriptorListSortedByName.iterator();
				while (iterator.hasNext())
				{
					TCPropertyDescriptor tcPropertyDescriptor = iterator.next();
					// basic properties are shown in the basic information panel
					if (   !isBasicPropertyItem(tcPropertyDescriptor)
						&& !isBasicPropertyItemRevision(tcPropertyDescriptor) )
					{
						CMIUIUtil.addPropertyToPanel(m_componentMap, jPanel, tcPropertyDescriptor, i);
						bPropertyAdded = true;
						i++;
					}
				}
			}
			else if (   (propertyDescriptorListSortedByName != null)
					 && (propertyDescriptorListSortedByName.size() == 0) )
			{
				bPropertyAdded = true;
			}
		}
		return bPropertyAdded;
	}
	
	/**
	 * Test if TCPropertyDescriptor  object is an Item object special property (item_id).
	 * @param tcPropertyDescriptor
	 * @return true for Item Type and property name is 'item_id' or 'object_name'.
	 */
	public static boolean isBasicPropertyItem(TCPropertyDescriptor tcPropertyDescriptor) 
	{
		String componentType = CMIUIUtil.getComponentType(tcPropertyDescriptor);
		
		// getComponentType must not return null here. object_name is basic only on the Item type,
		// and on the revision type through the sibling check, so object_name of any other type
		// still goes into the normal property panels.
		if (    (componentType.equals(m_typeItem))
			 && (    (tcPropertyDescriptor.getName().equals("item_id"))
				  || (tcPropertyDescriptor.getName().equals("object_name")) ) )			
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Test if TCPropertyDescriptor object is an ItemRevision object special property (item_revision_id).
	 * @param tcPropertyDescriptor
	 * @return true for ItemRevision Type and property name is 'item_revision_id' or 'object_name'.
	 */
	public static boolean isBasicPropertyItemRevision(TCPropertyDescriptor tcPropertyDescriptor) 
	{
		String componentType = CMIUIUtil.getComponentType(tcPropertyDescriptor);
		
		if (    (componentType.equals(m_typeItemRevision))
			 && (    (tcPropertyDescriptor.getName().equals("item_revision_id"))
				  || (tcPropertyDescriptor.getName().equals("object_name")) ) )
		{
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param jPanel
	 * @param itemTypes
	 * @param propertyDescriptorList
	 * @param createMode
	 * @throws TCException
	 */
	private void addBasicPropertiesToPanel(JPanel jPanel, Vector<String> itemTypes,  List<TCPropertyDescriptor> propertyDescriptorList, boolean createMode) throws TCException
	{
		String itemIdDisplay = "";		
		String itemRevisionIdDisplay = "";
		String objectNameDisplay = "";
		if (   (propertyDescriptorList != null)
			&&  (propertyDescriptorList.size() > 0) )
		{
			Iterator<TCPropertyDescriptor> iterator = propertyDescriptorList.iterator();
			while (iterator.hasNext()) 
			{			
				TCPropertyDescriptor tcPropertyDescriptor = null;
				tcPropertyDescriptor = (TCPropertyDescriptor) iterator.next();
				String propertyName = tcPropertyDescriptor.getName();
				if ( propertyName.equals("item_id") )
				{
					itemIdDisplay = tcPropertyDescriptor.getDisplayName();						
				}
				else if ( propertyName.equals("item_revision_id") )
				{
					itemRevisionIdDisplay = tcPropertyDescriptor.getDisplayName();						
				}
				else if ( propertyName.equals("object_name") )
				{
					objectNameDisplay = tcPropertyDescriptor.getDisplayName();						
				}
			}
		}

		// create panel for property area headlines
		JLabel idLabel = new JLabel(itemIdDisplay + " " + m_idRevSeparator + " " + itemRevisionIdDisplay + " " + m_revNameSeparator + " " + objectNameDisplay);
		jPanel.add("top", idLabel);

		// add property area		
		JPanel inputPanel = new JPanel(new HorizontalLayout());
		inputPanel.setBackground(Color.white);	
		
		JComponent component = null;

		String componentKey = "";
		
		// Component keys have the form "<type>.<property>". For example, a type "T" gives
		// "T.item_id" and a revision type "TR" gives "TR.item_revision_id".
		componentKey = m_typeItem + ".item_id";
		component = (JComponent) m_componentMap.get(componentKey);
		if ( component != null )
		{
			// The ID fields can be edited only in create mode.
			component.setEnabled(createMode);
			CMIUIUtil.addToolTipText(component, m_typeItem, "item_id");
			inputPanel.add("left.nobind", component);
		}

		componentKey = m_typeItemRevision + ".item_revision_id";
		component = (JComponent) m_componentMap.get(componentKey);
		if ( component != null )
		{
			component.setEnabled(createMode);
			CMIUIUtil.addToolTipText(component, m_typeItem, "item_revision_id");
			inputPanel.add("left", new JLabel(m_idRevSeparator));
			inputPanel.add("left.nobind", component);
		}
		
		// In create mode the name is taken from the Item's object_name component; otherwise it
		// comes from the revision's object_name component.
		if ( createMode )
		{
			componentKey = m_typeItem + ".object_name";
		}
		else
		{
			componentKey = m_typeItemRevision + ".object_name";
		}
		component = (JComponent) m_componentMap.get(componentKey);
		if ( component != null )
		{	
			CMIUIUtil.addToolTipText(component, m_typeItem, "object_name");		
			inputPanel.add("left", new JLabel(m_revNameSeparator));
			JPanel componentPanel = new JPanel(new HorizontalLayout());
			componentPanel.add("unbound.bind.left.center", component);		
			inputPanel.add("unbound.nobind", componentPanel);
		}
		
		JButton assignButton = new JButton(registry.getString("assign"));
		assignButton.setMnemonic(registry.getString("assign.MNEMONIC").charAt(0));
		assignButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				try 
				{
					TCSession session = CMIUtil.getTCSession();	
					// m_jNamingRulePanel is created only by addNamingRulePanel, so that method
					// must have run before this button is pressed. The patterns are read only
					// while the panel is visible, which means more than one pattern exists.
					if (m_jNamingRulePanel.isVisible())
					{
						CMIUIUtil.getPatterns(m_jItemIdCombobox, m_jRevisionIdCombobox, m_typeItem, session);
					}
                    
			        TCComponentItemType itemType = (TCComponentItemType)session.getTypeService().getTypeComponent(m_typeItem);    

			        // A null ID or revision leaves the matching text field unchanged. The field
			        // found under "<type>.item_id" is cast to iTextField, so the component map
			        // must hold that class for this key.
			        String id  = CMIUtil.getNewItemID(m_typeItem);
                    String rev = itemType.getNewRev(null);
                    
					if ( id != null )
					{	
						String componentKey = m_typeItem + ".item_id";
						iTextField itextFieldId = (iTextField)m_componentMap.get(componentKey);
						itextFieldId.setText(id);	
					}
					if ( rev != null )
					{
						String componentKey = m_typeItemRevision + ".item_revision_id";
						iTextField itextFieldRev = (iTextField)m_componentMap.get(componentKey);
						itextFieldRev.setText(rev);
						
					}
				} 
				catch (TCException e) 
				{
					CMILogUtil.logWarnString(logger, e.toString());
				}
			}
		});	
		// The listener is attached in both modes, but the button is placed on the panel only in
		// create mode.
		if ( createMode )
		{			
			inputPanel.add("right.nobind", assignButton);
		}
		
		jPanel.add("top.bind", inputPanel);
	}
	
	/**
	 * 
	 * @param formPropertyDescriptorHashMap
	 * @param jInputPanel
	 * @return
	 */
	private boolean addFormPropertiesFromDefinition(HashMap<String, List<TCPropertyDescriptor>> formPropertyDescriptorHashMap, JPanel jInputPanel) 
	{
		boolean bPropertyAdded = false;
		
		if (   (formPropertyDescriptorHashMap != null)
			&& (formPropertyDescriptorHashMap.size() > 0) )
		{
		    // The order of the form panels follows the HashMap key order, which is not fixed.
		    // Forms with a null or empty name are skipped.
		    Set<String> formsSet = formPropertyDescriptorHashMap.keySet();
			if ( formsSet != null )
			{
			    String[] formsArray = formsSet.toArray(new String[formsSet.size()]);
			    if ( formsArray != null )
			    {
			    	for (int k = 0; k < formsArray.length; k++) 
			    	{
			    		String formName = formsArray[k];
			    		if ( (formName != null) && (formName.length() > 0) )
			    		{			    						    	    
							List<TCPropertyDescriptor> formPropertyDescriptorList = formPropertyDescriptorHashMap.get(formName);
							
							JPanel jPanel = new JPanel(new PropertyLayout());
							jPanel.setBackground(Color.white);
							
							// Each form gets its own titled sub-panel, and the method returns true
							// once at least one of them was added.
							if ( addPropertiesFromDefinition(formPropertyDescriptorList, true, jPanel) )
							{
								jPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), formName));
								jInputPanel.add("top.bind", jPanel);
								bPropertyAdded = true;
							}  
			    		}
			    	}
			    }
			}
		}
		return bPropertyAdded;
	}	

	/**
	 * 
	 * @param dimensionPrefix
	 * @throws TCException
	 */
	public void addInputInformationPanel(String dimensionPrefix, CMIXmlRendering rendering, boolean useXmlRendering) throws TCException
	{
		JPanel jInputPanel = new JPanel(new VerticalLayout());
		jInputPanel.setBackground(Color.white);
		
		// Without Xml rendering the areas are stacked in a fixed order: Item, ItemForm,
		// ItemRevision, ItemRevisionForm. An area is shown only when addPropertiesFromDefinition
		// or addFormPropertiesFromDefinition reports content.
		if ( useXmlRendering == false )
		{			
			/////////////////	/////////////////			/////////////////
			// add property area for the Item object
			JPanel jItemInputPanel = new JPanel(new PropertyLayout());
			jItemInputPanel.setBackground(Color.white);
			
			if ( addPropertiesFromDefinition(m_propertyDescriptorsForItem, true, jItemInputPanel) )
			{
				String itemPanelLabel = MessageFormat.format(registry.getString("ItemPanel.LABEL"), registry.getString(m_typeItem + ".LABEL"));
				jItemInputPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), itemPanelLabel));
				jInputPanel.add("top.bind", jItemInputPanel);
			}

			/////////////////	/////////////////			/////////////////
			// add property area for the ItemForm object
			JPanel jFormItemInputPanel = new JPanel(new VerticalLayout());
			jFormItemInputPanel.setBackground(Color.white);
			
			if ( addFormPropertiesFromDefinition(m_formPropertyDescriptorsForItem, jFormItemInputPanel) )
			{
				String itemPanelLabel = MessageFormat.format(registry.getString("ItemFormPanel.LABEL"), registry.getString(m_typeItem + ".LABEL"));
				jFormItemInputPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), itemPanelLabel));
				jInputPanel.add("top.bind", jFormItemInputPanel);
			}

			/////////////////	/////////////////			/////////////////
			// add property area for the ItemRevision object
			JPanel jItemRevisionInputPanel = new JPanel(new PropertyLayout());
			jItemRevisionInputPanel.setBackground(Color.white);
			
			if ( addPropertiesFromDefinition(m_propertyDescriptorsForItemRevision, true, jItemRevisionInputPanel) )
			{
				String itemRevisionPanelLabel = MessageFormat.format(registry.getString("ItemRevisionPanel.LABEL"), registry.getString(m_typeItemRevision + ".LABEL"));
				jItemRevisionInputPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), itemRevisionPanelLabel));
				jInputPanel.add("top.bind", jItemRevisionInputPanel);
			}

			/////////////////	/////////////////			/////////////////
			// add property area for the ItemRevisionForm object
			JPanel jFormItemRevisionInputPanel = new JPanel(new VerticalLayout());
			jFormItemRevisionInputPanel.setBackground(Color.white);
			
			if ( addFormPropertiesFromDefinition(m_formPropertyDescriptorsForItemRevision, jFormItemRevisionInputPanel) )
			{
				String itemRevisionPanelLabel = MessageFormat.format(registry.getString("ItemRevisionFormPanel.LABEL"), registry.getString(m_typeItemRevision + ".LABEL"));
				jFormItemRevisionInputPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), itemRevisionPanelLabel));
				jInputPanel.add("top.bind", jFormItemRevisionInputPanel);
			}
		}
		else
		{						
			// add property area for the Xml style sheet based property rendering
			JPanel jStyleSheetBasedInputPanel = new JPanel(new VerticalLayout());
			jStyleSheetBasedInputPanel.setBackground(Color.white);
			 
			// The panel created above is replaced by the result of addPropertiesFromXmlStylesheet.
			jStyleSheetBasedInputPanel = addPropertiesFromXmlStylesheet(rendering);
			jInputPanel.add("top.bind", jStyleSheetBasedInputPanel);						
		}
		
		// create the Scroll Pane for property area
		JScrollPane jInputInformationPanel  = new JScrollPane(jInputPanel);
		jInputInformationPanel.setBackground(Color.white);
		
		// Teamcenter preferences: <dimensionPrefix>Height, <dimensionPrefix>Width
		if (    (dimensionPrefix != null) 
			 && (useXmlRendering == false ) )
		{
			int inputPanelHeight = getHeight(dimensionPrefix);			
			int inputPanelWidth = getWidth(dimensionPrefix);			
			jInputInformationPanel.setPreferredSize(new Dimension(inputPanelWidth, inputPanelHeight));
		}
		
		this.add("unbound.bind", jInputInformationPanel);		
	}

	/**
	 * Adds a property area panel based on the style sheet definition to the
	 * Item wizard
	 * @param rendering
	 * @return jRenderingPanel
	 * @throws TCException
	 */
	private JPanel addPropertiesFromXmlStylesheet(CMIXmlRendering rendering) throws TCException 
	{	
		// Returns null when there is no rendering or the page list is null or empty. Otherwise
		// pages are rendered in list order.
		if ( rendering == null)
		{
			return null;
		}

		JPanel jRenderingPanel = null;

		// get the definition pages within the style sheet file
		ArrayList<CMIXmlPage> pageList = rendering.getPageList();
		if (pageList != null && pageList.size() > 0)
		{
			jRenderingPanel = new JPanel(new VerticalLayout());
			jRenderingPanel.setBackground(Color.white);		
						
			// parse each page
			for ( int i = 0; i < pageList.size(); i++ )
			{
				CMIXmlPage page = pageList.get(i);
				if ( page != null )
				{
					// The naming rule combo boxes are passed here, so they must exist (see
					// initNamingRuleComboxBoxes) when rendering from a style sheet.
					JPanel jSectionPanel = CMIUIUtil.parseXmlPage(
										m_componentMap, 
										m_propertyDescriptors, 
										m_jItemIdCombobox, m_jRevisionIdCombobox, 
										m_typeItem, m_typeItemRevision, 
										m_typeItemForm, m_typeItemRevisionForm, 
										page, this);					
					// only add section to rendering panel if one was created
					if ( jSectionPanel != null )
					{
						jRenderingPanel.add("top", jSectionPanel);					
					}
				}
			}
		}

		return jRenderingPanel;
	}
	

	
	/**
	 * Add the item type selector panel to the wizard.
	 * @throws TCException
	 * @throws PdmException 
	 */
	public void addItemTypeSelectorPanel() throws TCException, PdmException
	{
	    // The selector panel appears only when the preference CMISelectItemType is exactly 1. It
	    // defaults to 0, which hides it.
	    int selectItemType = CMIConfiguration.getIntPreferenceValue("CMISelectItemType",0);

		if ( selectItemType == 1 )
		{
			JPanel jItemTypeSelectorPanel = new JPanel(new HorizontalLayout());
	
			jItemTypeSelectorPanel.setBackground(Color.white);						
	
			addItemTypeProperties(jItemTypeSelectorPanel);
	
			jItemTypeSelectorPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("ItemType.LABEL")));
	
			this.add("top.bind", jItemTypeSelectorPanel);
		}
	}
	
	/**
	 * Add the item type properties to the wizard
	 * @param jItemTypeSelectorPanel
	 * @throws TCException
	 * @throws PdmException 
	 */
	private void addItemTypeProperties(JPanel jItemTypeSelectorPanel) throws TCException, PdmException 
	{			
		// Create the text field
		String itemTypeHelp = m_typeItem;		
		// Falls back to the internal type name when no display name is found.
		String itemTypeDisplayHelp = CMIUIUtil.getTypeDisplayName(itemTypeHelp);
		iTextField itemTypeTextField = new iTextField();
		if ( itemTypeDisplayHelp != null )
		{
			itemTypeTextField.setText(itemTypeDisplayHelp);
		}
		else
		{
			itemTypeTextField.setText(itemTypeHelp);
		}
		itemTypeTextField.setEditable(false);
		itemTypeTextField.setRequired(true);
		itemTypeTextField.setEnabled(false);		

		// Create panel including text field
		JPanel itemTypePanel = new JPanel(new HorizontalLayout());
		itemTypePanel.add("unbound.bind.left.center", itemTypeTextField);

		// Space between the text field and the button objects
		JLabel spaceLabel = new JLabel();
		
		// Get predefined item type list from Teamcenter preference
		String[] itemTypeArray = CMIConfiguration.getStringArrayPreferenceValue(
				"CMICreateItemItemTypeList");
		// A missing or empty type list aborts panel building with a PdmException after logging a
		// warning, so the caller must handle that exception.
		if (   (itemTypeArray == null) 
			|| (itemTypeArray.length == 0) )
		{		
			// show a warning and exit without opening dialog
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMICreateItemItemTypeList\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICreateItemItemTypeList");
			throw new PdmException(message);
		}
		else
		{						
			// Create button to open dialog
			JButton selectButton = new JButton(registry.getString("selectItemType"));
			selectButton.setMnemonic(registry.getString("selectItemType.MNEMONIC").charAt(0));
			
			// disable button if item type list contains only one value
			if ( itemTypeArray.length == 1 )
			{
				selectButton.setEnabled(false);
			}
			
			// add action listener to the button
			selectButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{		
					try
					{											
						// Open dialog for selecting item type
						CMISelectItemTypeDialog selectItemTypeDialog = new CMISelectItemTypeDialog(itemTypeHelp);							
						// Run dialog
						selectItemTypeDialog.run();	
						// Wait until dialog is closed or canceled
						while (!selectItemTypeDialog.isActionPerformed())
						{
						    try
						    {
						        Thread.sleep(10);
						    }
						    catch (InterruptedException ex)
						    {
						        ex.printStackTrace();
						    }
						}			
						selectItemTypeDialog.dispose();
						// If user canceled operation then exit method
						if ( selectItemTypeDialog.isCanceled() )
						{
							return;
						}							
						// Check if a different item type is selected
						if ( selectItemTypeDialog.getSelectedItemType().equals(itemTypeHelp) == false )
						{
							// New item type is selected
							// Fire new event for listener
							fireItemTypeChanged(selectItemTypeDialog.getSelectedItemType());
					   	   	}
					}
					catch (TCException ex)
					{
						MessageBox.post(ex.getDetailsMessage(), "Warning", MessageBox.WARNING);
					}
					catch (PdmException ex)
					{
						MessageBox.post(ex.getMessage(), "Warning", MessageBox.WARNING);
					}
				}
			});	

			// Add everything to the item type selector panel
			jItemTypeSelectorPanel.add("unbound.bind", itemTypePanel);
			jItemTypeSelectorPanel.add("unbound.bind", spaceLabel);
			jItemTypeSelectorPanel.add("right.bind", selectButton);			
		}
	}
	
	/**
	 * Add the naming rule panel to the dialog
	 */
	public void addNamingRulePanel()
	{
		m_jNamingRulePanel = new JPanel(new HorizontalLayout());
		m_jNamingRulePanel.setBackground(Color.white);	
		
		// These fields are replaced on every call, so the assign button and parseXmlPage use the
		// most recently created combo boxes.
		m_jItemIdCombobox = new JComboBox();
		m_jItemIdCombobox.getEditor().getEditorComponent().setBackground(Color.white);
		m_jItemIdCombobox.getEditor().getEditorComponent().setForeground(Color.white);
		
		m_jRevisionIdCombobox = new JComboBox();
		m_jRevisionIdCombobox.getEditor().getEditorComponent().setBackground(Color.white);
		m_jRevisionIdCombobox.getEditor().getEditorComponent().setForeground(Color.white);
			
		addNamingRuleProperties(m_jNamingRulePanel, m_jItemIdCombobox, m_jRevisionIdCombobox);
		
		m_jNamingRulePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), registry.getString("NamingRulePanel.LABEL")));
		this.add("top.bind", m_jNamingRulePanel);
	}

	/**
	 * Creates the naming rule combo boxes without building the naming rule panel, so
	 * m_jNamingRulePanel keeps its previous value.
	 */
	public void initNamingRuleComboxBoxes()
	{
		m_jItemIdCombobox = new JComboBox();	    
		m_jRevisionIdCombobox = new JComboBox();	
	}
	
	
	/**
	 * Adds the naming rule properties to the naming rule panel.
	 * @param jNamingRulePanel
	 * @param jItemIdComboBox
	 * @param jRevisionIdComboBox
	 */
	private void addNamingRuleProperties(JPanel jNamingRulePanel, JComboBox jItemIdComboBox, JComboBox jRevisionIdComboBox) 
	{		
		// naming rules for the Item and ItemRevision objects
		{
			JPanel jItemIdPanel = new JPanel(new HorizontalLayout());
			jItemIdPanel.setBackground(Color.white);
			
			jItemIdComboBox.setPreferredSize(new Dimension(100, 20));		
			// Starts with no selection before the patterns are filled in.
			jItemIdComboBox.setSelectedIndex(-1);
		    // The container itself receives the combo box selection events.
		    jItemIdComboBox.addActionListener(this);		    			
			jItemIdPanel.add("left", new JLabel(registry.getString("item_id")));
			jItemIdPanel.add("left", jItemIdComboBox);
			
			jRevisionIdComboBox.setPreferredSize(new Dimension(100, 20));
			jRevisionIdComboBox.setSelectedIndex(-1);
			jRevisionIdComboBox.addActionListener(this);			    
			JPanel jRevisionIdPanel = new JPanel(new HorizontalLayout());
			jRevisionIdPanel.setBackground(Color.white);
			jRevisionIdPanel.add("left", new JLabel(registry.getString("item_revision_id")));
			jRevisionIdPanel.add("left", jRevisionIdComboBox);								 
			
			TCSession session = CMIUtil.getTCSession();
			ITcVersionAdapter adapter = CMIRacExtensionHandler.getTcVersionAdapter();	
			
		    String[] namingRulePatternsForItemId = null;
		    String[] namingRulePatternsForRevisionId = null;
		    String namingRulePreferredPatternForItemId = null;
		    String namingRulePreferredPatternForRevisionId = null;
	
		    if ( adapter != null )
		    {
		    	// The revision ID patterns are looked up with the Item type (m_typeItem), not the
		    	// ItemRevision type, in the same way as the item ID patterns.
		    	namingRulePatternsForItemId = adapter.getPatterns(session,m_typeItem,"item_id");
		    	namingRulePatternsForRevisionId = adapter.getPatterns(session,m_typeItem,"item_revision_id");								 		

		    	namingRulePreferredPatternForItemId = adapter.getPreferredPattern(session,m_typeItem,"item_id");
		    	namingRulePreferredPatternForRevisionId = adapter.getPreferredPattern(session,m_typeItem,"item_revision_id");
		    }			
			
		    // The naming rule panel is shown only when the item ID or the revision ID has more
		    // than one pattern to choose from. With no adapter, both lists stay null and the panel
		    // stays hidden.
		    if (   (namingRulePatternsForRevisionId != null) && (namingRulePatternsForRevisionId.length > 1)
		    	|| (namingRulePatternsForItemId != null) && (namingRulePatternsForItemId.length > 1))
		    {
		    	jNamingRulePanel.setVisible(true);
		    }
		    else
		    {
		    	jNamingRulePanel.setVisible(false);
		    }
	
		    fillComboBox(jItemIdComboBox, namingRulePatternsForItemId, namingRulePreferredPatternForItemId);
			fillComboBox(jRevisionIdComboBox, namingRulePatternsForRevisionId, namingRulePreferredPatternForRevisionId);
			
			if (m_typeItem != null)
			{
				
			}			
			jNamingRulePanel.add("left", jItemIdPanel);		
			jNamingRulePanel.add("left", jRevisionIdPanel);	
		}	
	}

	/**
	 * Fills the combo box with the patterns
	 * @param jComboBox
	 * @param namingRulePatterns
	 * @param preferredNamingRulePattern
	 * @return
	 */
    public static boolean fillComboBox(JComboBox jComboBox, String[] namingRulePatterns, String preferredNamingRulePattern) 
    {
        // Returns true only when more than one pattern is offered. For example, patterns {"A","B"}
        // with preferred "B" selects "B" and returns true, while a preferred "C" leaves nothing
        // selected.
        boolean patternSelectEnabled = false;

        // Old entries are removed first, so repeated calls do not pile up patterns.
        jComboBox.removeAllItems();

        if ( namingRulePatterns != null )
        {
            int namingRulePatternsSize = namingRulePatterns.length;          					
            // A single pattern is added but leaves the enabled and editable state unchanged. An
            // empty array adds nothing and also returns false.
            if ( namingRulePatternsSize > 0 )
            {
            	for (int i = 0; i < namingRulePatterns.length; i++)
            	{    		            		
            		String value = namingRulePatterns[i];
            		jComboBox.addItem(value);
            	}
            }	
            // If pattern number is > 1 
            // then the naming rule combo box can be enabled
            // and if one of the pattern is marked as preferred naming rule
            // then set the selected item to the preferred one
            if (namingRulePatternsSize > 1) 
            {
            	boolean preferredNamingRulePatternForRevisionIdExists = false;
                                    
            	jComboBox.setEnabled(true);
            	patternSelectEnabled = true;
            	jComboBox.setEditable(false);
                            
            	for (int i = 0; i < namingRulePatternsSize; i++) 
            	{    		    			
            		if (   (preferredNamingRulePattern != null)
            			&& (preferredNamingRulePattern.equals(namingRulePatterns[i])) ) 
            		{
            			preferredNamingRulePatternForRevisionIdExists = true;
            		}
            	}
            	if ( preferredNamingRulePatternForRevisionIdExists)
            	{
            		jComboBox.setEditable(false);
            		jComboBox.setSelectedItem(preferredNamingRulePattern);
            	}
            	else 
            	{
            		// A preferred pattern that is not in the list is treated as having none, which
            		// clears the selection below.
            		preferredNamingRulePattern = "";
            	}
                                    
            	// A null preferred pattern never reaches this point, because it cannot match and
            	// has already been replaced by "".
            	if (preferredNamingRulePattern.equals("")) 
            	{
            		jComboBox.setSelectedIndex(-1);
            		jComboBox.setEditable(false);
            		jComboBox.setSelectedItem("");
            	}
            }
        } 
        else 
        {
        	// Without patterns the box is disabled but editable, and nothing is selected.
        	jComboBox.setEnabled(false);
    		patternSelectEnabled = false;
        	jComboBox.setSelectedItem("");
        	jComboBox.setEditable(true);
        }
        return patternSelectEnabled;
    }	    
	/**
	 * 
	 * @param newTypeItem
	 */
    protected void fireItemTypeChanged(String newTypeItem)
    {
        // Let every listener know that a new type is selected
        for (CMIInterfaceItemTypeChangedListener listener : listeners)
        {
            // Listeners are called in the order they were registered.
            listener.itemTypeChanged(newTypeItem);
        }
    }
    
    /**
     * 
     * @return
     */
    public String getTypeItem()
    {
        return m_typeItem;    
    }
        
	/**
	 * 
	 * @param dimensionPrefix
	 * @return
	 * @throws TCException
	 */
	public static int getHeight(String dimensionPrefix) throws TCException 
	{		
		// Used when the preference "<dimensionPrefix>Height" is not set.
		int  inputPanelHeightDefault = 100;
		
		String inputPanelHeightPref = dimensionPrefix + "Height";
		
		int inputPanelHeight = 0;
		inputPanelHeight = CMIConfiguration.getIntPreferenceValue(inputPanelHeightPref, inputPanelHeightDefault);
		return inputPanelHeight;
	}

	/**
	 * 
	 * @param dimensionPrefix
	 * @return
	 * @throws TCException
	 */
	public static int getWidth(String dimensionPrefix) throws TCException 
	{
		// Used when the preference "<dimensionPrefix>Width" is not set.
		int  inputPanelWidthDefault = 700;
		
		String inputPanelWidthPref = dimensionPrefix + "Width";
		
		int inputPanelWidth = 0;
		inputPanelWidth = CMIConfiguration.getIntPreferenceValue(inputPanelWidthPref, inputPanelWidthDefault);
		return inputPanelWidth;
	}	
	
	public List<HashMap<String, Object>> getDialogValues()
	{
		return m_dialogValues;
	}
	
	public List<HashMap<String, Object>> getDialogValuesForXmlStylesheet()
	{
		return m_dialogValuesForXmlStylesheet;
	}
	
	public List<HashMap<String, HashMap<String, Object>>> getFormDialogValues()
	{
		return m_formDialogValues;
	}
	
	public List<HashMap<String, HashMap<String, Object>>> getFormDialogValuesForXmlStylesheet()
	{
		return m_formDialogValuesForXmlStylesheet;
	}	
	
	public void setCreateInputs(boolean useXmlRendering )
	{
		if ( useXmlRendering == false )
		{				
			// Get user parameter for create Input object to create a Item Revision Object
			HashMap<String, Object>  dialogValuesForCreateForItem = CMIUIUtil.getCreateInputsFromComponents(m_componentMap, m_typeItem, (List<TCPropertyDescriptor>)m_propertyDescriptorsForItem);
		   	HashMap<String, Object>  dialogValuesForCreateForItemRevision = CMIUIUtil.getCreateInputsFromComponents(m_componentMap, m_typeItemRevision, (List<TCPropertyDescriptor>)m_propertyDescriptorsForItemRevision);
		      
			// Each list is cleared before refilling, so repeated calls keep exactly two entries:
			// index 0 for the Item and index 1 for the ItemRevision.
			m_dialogValues.clear();
			m_dialogValues.add(dialogValuesForCreateForItem);    	
			m_dialogValues.add(dialogValuesForCreateForItemRevision);   

			HashMap<String, HashMap<String, Object>> formDialogValuesForCreateForItem = CMIUIUtil.getCreateInputsFromComponents(m_componentMap, m_typeItem, m_formPropertyDescriptorsForItem);
			HashMap<String, HashMap<String, Object>> formDialogValuesForCreateForItemRevision = CMIUIUtil.getCreateInputsFromComponents(m_componentMap, m_typeItemRevision, m_formPropertyDescriptorsForItemRevision);

			m_formDialogValues.clear();
			m_formDialogValues.add(formDialogValuesForCreateForItem);    	
			m_formDialogValues.add(formDialogValuesForCreateForItemRevision);   	
		}
		else
		{
			// Get user parameter for create Input object to create a Item and Item Revision Object, based on style sheet definition
			HashMap<String, Object>  dialogValuesForCreateForItemForXmlStylesheet = CMIUIUtil.getCreateInputsFromComponents(m_componentMap, m_typeItem, (List<TCPropertyDescriptor>)m_propertyDescriptors);
		   	HashMap<String, Object>  dialogValuesForCreateForItemRevisionForXmlStylesheet = CMIUIUtil.getCreateInputsFromComponents(m_componentMap, m_typeItemRevision, (List<TCPropertyDescriptor>)m_propertyDescriptors);
		      
			m_dialogValuesForXmlStylesheet.clear();
			m_dialogValuesForXmlStylesheet.add(dialogValuesForCreateForItemForXmlStylesheet);    	
			m_dialogValuesForXmlStylesheet.add(dialogValuesForCreateForItemRevisionForXmlStylesheet);
			
			// Get user parameter for create Input object to create a ItemForm and ItemRevisionForm Object, based on style sheet definition
			HashMap<String, Object> formDialogValuesForCreateForItemForXmlStylesheetHelp = CMIUIUtil.getCreateInputsFromComponents(m_componentMap, m_typeItemForm, (List<TCPropertyDescriptor>)m_propertyDescriptors);
			HashMap<String, Object> formDialogValuesForCreateForItemRevisionForXmlStylesheetHelp = CMIUIUtil.getCreateInputsFromComponents(m_componentMap, m_typeItemRevisionForm, (List<TCPropertyDescriptor>)m_propertyDescriptors);
			
			// The form values are wrapped in a map keyed by the form type name, so they match the
			// structure used without Xml rendering.
			HashMap<String, HashMap<String, Object>> formDialogValuesForCreateForItemForXmlStylesheet = new HashMap<String, HashMap<String, Object>>();
			HashMap<String, HashMap<String, Object>> formDialogValuesForCreateForItemRevisionForXmlStylesheet = new HashMap<String, HashMap<String, Object>>();
			
			formDialogValuesForCreateForItemForXmlStylesheet.put(m_typeItemForm, formDialogValuesForCreateForItemForXmlStylesheetHelp);
			formDialogValuesForCreateForItemRevisionForXmlStylesheet.put(m_typeItemRevisionForm, formDialogValuesForCreateForItemRevisionForXmlStylesheetHelp);
					
			m_formDialogValuesForXmlStylesheet.clear();
			m_formDialogValuesForXmlStylesheet.add(formDialogValuesForCreateForItemForXmlStylesheet);    	
			m_formDialogValuesForXmlStylesheet.add(formDialogValuesForCreateForItemRevisionForXmlStylesheet);			
		}

	}
	

	/**
	 * Set values to components
	 * @throws TCException
	 */
	public void setDefaultsFromInput(CMIItemComplexData complexData) throws TCException
	{
		CMIUIUtil.setDefaultInComponents(m_componentMap, complexData.dialogValuesForItem, complexData.defaultValuesForItem, m_propertyDescriptorsForItem);
		CMIUIUtil.setDefaultInComponents(m_componentMap, complexData.dialogValuesForItemRevision, complexData.defaultValuesForItemRevision, m_propertyDescriptorsForItemRevision);
		CMIUIUtil.setDefaultInComponents(m_componentMap, complexData.formDialogValuesForItem, complexData.formDefaultValuesForItem, m_typeItem, m_formPropertyDescriptorsForItem);
		CMIUIUtil.setDefaultInComponents(m_componentMap, complexData.formDialogValuesForItemRevision, complexData.formDefaultValuesForItemRevision, m_typeItemRevision, m_formPropertyDescriptorsForItemRevision);		
	}
	
	/**
	 * 
	 * @param complexData
	 * @throws TCException
	 */
	public void setDefaultsFromInputForXmlStylesheet(CMIItemComplexData complexData) throws TCException
	{
		CMIUIUtil.setDefaultInComponents(m_componentMap, complexData.dialogValuesForXmlStylesheet, complexData.defaultValuesForXmlStylesheet, m_propertyDescriptors);		
		// The same formDialogValuesForXmlStylesheet map is applied to both form types, each time
		// selecting by its type name.
		CMIUIUtil.setDefaultInComponentsForXmlStylesheet(m_componentMap, complexData.formDialogValuesForXmlStylesheet, m_typeItemForm, m_propertyDescriptors);		
		CMIUIUtil.setDefaultInComponentsForXmlStylesheet(m_componentMap, complexData.formDialogValuesForXmlStylesheet, m_typeItemRevisionForm, m_propertyDescriptors);		
	}

	/**
	 * 
	 * @param storedAttributes
	 * @param storedValues
	 */
	public void storeAttributes(Vector<String> storedAttributes, Vector<Object> storedValues)
	{
		// The four calls write into the same storedAttributes and storedValues vectors, in the
		// order Item, ItemRevision, ItemForm, ItemRevisionForm.
		CMIUIUtil.storeInputInComponents(m_componentMap, m_typeItem, storedAttributes, storedValues, m_propertyDescriptorsForItem);
		CMIUIUtil.storeInputInComponents(m_componentMap, m_typeItemRevision, storedAttributes, storedValues, m_propertyDescriptorsForItemRevision);	
		CMIUIUtil.storeInputInComponents(m_componentMap, m_typeItem, storedAttributes, storedValues, m_formPropertyDescriptorsForItem);
		CMIUIUtil.storeInputInComponents(m_componentMap, m_typeItemRevision, storedAttributes, storedValues, m_formPropertyDescriptorsForItemRevision);	
	}
	
	/**
	 * 
	 * @param storedAttributes
	 * @param storedValues
	 */
	public void storeAttributesForXmlStylesheet(Vector<String> storedAttributes, Vector<Object> storedValues)
	{
		CMIUIUtil.storeInputInComponents(m_componentMap, m_typeItem, storedAttributes, storedValues, m_propertyDescriptors);
		CMIUIUtil.storeInputInComponents(m_componentMap, m_typeItemRevision, storedAttributes, storedValues, m_propertyDescriptors);	
		CMIUIUtil.storeInputInComponents(m_componentMap, m_typeItemForm, storedAttributes, storedValues, m_propertyDescriptors);
		CMIUIUtil.storeInputInComponents(m_componentMap, m_typeItemRevisionForm, storedAttributes, storedValues, m_propertyDescriptors);	
	}

	/**
	 * Validate user inputs.
	 * @param statusObject
	 * @return
	 */
	public boolean validateInputs(IPdmStatus statusObject)
	{
		boolean bValidateOK1 = true;
		boolean bValidateOK2 = true;
		boolean bValidateOK3 = true;
		boolean bValidateOK4 = true;
		
		// All four checks run before the result is decided, so each of them receives the
		// statusObject even after an earlier check has failed.
		bValidateOK1 = CMIUIUtil.validateInputInComponents(m_componentMap, statusObject, bValidateOK1, m_typeItem, m_propertyDescriptorsForItem);
		bValidateOK2 = CMIUIUtil.validateInputInComponents(m_componentMap, statusObject, bValidateOK2, m_typeItemRevision, m_propertyDescriptorsForItemRevision);		
		bValidateOK3 = CMIUIUtil.validateInputInComponents(m_componentMap, statusObject, bValidateOK3, m_typeItem, m_formPropertyDescriptorsForItem);
		bValidateOK4 = CMIUIUtil.validateInputInComponents(m_componentMap, statusObject, bValidateOK4, m_typeItemRevision, m_formPropertyDescriptorsForItemRevision);		

		// exit method if a mandatory error is occurred
		if ( bValidateOK1 == false || bValidateOK2  == false || bValidateOK3  == false || bValidateOK4  == false )
		{
			bValidateOK4 = false;
			return false;
		}
		return true;
	}	
	
	/**
	 * Validate user inputs.
	 * @param statusObject
	 * @return
	 */
	public boolean validateInputsForXmlStylesheet(IPdmStatus statusObject)
	{
		boolean bValidateOK1 = true;
		boolean bValidateOK2 = true;
		boolean bValidateOK3 = true;
		boolean bValidateOK4 = true;
		
		// The same descriptor list is checked four times, once for each type name.
		bValidateOK1 = CMIUIUtil.validateInputInComponents(m_componentMap, statusObject, bValidateOK1, m_typeItem, m_propertyDescriptors);
		bValidateOK2 = CMIUIUtil.validateInputInComponents(m_componentMap, statusObject, bValidateOK2, m_typeItemRevision, m_propertyDescriptors);		
		bValidateOK3 = CMIUIUtil.validateInputInComponents(m_componentMap, statusObject, bValidateOK3, m_typeItemForm, m_propertyDescriptors);
		bValidateOK4 = CMIUIUtil.validateInputInComponents(m_componentMap, statusObject, bValidateOK4, m_typeItemRevisionForm, m_propertyDescriptors);		

		// exit method if a mandatory error is occurred
		if ( bValidateOK1 == false || bValidateOK2  == false || bValidateOK3  == false || bValidateOK4  == false )
		{
			bValidateOK4 = false;
			return false;
		}
		return true;
	}
}
