/*
 * Builds Swing editor components from Teamcenter property descriptors and tracks whether the user
 * changed any of them. initComponentMap picks one editor per descriptor and stores it in a shared
 * map under the key from CMIUIUtil.getComponentKey, which callers reach through getComponentMap.
 * Text editors get this container as document listener, and combo box events that reach
 * actionPerformed do the same, so an edit sets the modified flag. The flag stays set until
 * setModified(false) is called.
 */
package com.caltelix.cmi.ui.container;

import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.stylesheet.PropertyLOVDisplayer;
import com.teamcenter.rac.stylesheet.PropertyLogicalPanel;
import com.teamcenter.rac.util.FilterDocument;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.iTextArea;
import com.teamcenter.rac.util.iTextField;
import com.caltelix.cmi.util.CMILogUtil;
import com.caltelix.cmi.util.CMIUIUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

public abstract class CMIAbstractContainer extends Container implements ActionListener, DocumentListener
{

	private static final long serialVersionUID = -5265334671330458697L;

	protected final Logger logger = Logger.getLogger(this.getClass());

	protected Registry registry = Registry.getRegistry(this.getClass());

	/**
	 * Set by each listener callback below; nothing in this class clears it apart from setModified.
	 */
	boolean m_modified = false;

	protected String m_idRevSeparator = "/";

	protected String m_revNameSeparator = "-";

	/**
	 * Keyed by the component key of each descriptor; a later descriptor with the same key replaces
	 * the earlier editor.
	 */
	protected HashMap<String, JComponent> m_componentMap = new HashMap<String, JComponent>();

	public HashMap<String, JComponent> getComponentMap()
	{
		return m_componentMap;
	}


	/**
	 * Chooses the editor in this order: a list-of-values displayer when the descriptor has an LOV,
	 * a logical panel for type 6, a multi-line text area for unlimited or long strings, and a
	 * single-line text field otherwise. A null or empty list adds nothing, and null descriptors
	 * are skipped.
	 */
	protected void initComponentMap(List<TCPropertyDescriptor> propertyDescriptorList)
	{
		if (null != propertyDescriptorList)
		{
			if (propertyDescriptorList.size() > 0)
			{
				Iterator<TCPropertyDescriptor> pditerator = propertyDescriptorList.iterator();
				while (pditerator.hasNext())
				{
					TCPropertyDescriptor tcPropertyDescriptor = pditerator.next();
					if (null != tcPropertyDescriptor)
					{
						boolean bIsRequired = tcPropertyDescriptor.isRequired();
						int maxStringLength = tcPropertyDescriptor.getMaxStringLength();
						TCComponentListOfValues tcComponentListOfValues = tcPropertyDescriptor.getLOV();
						if (null != tcComponentListOfValues)
						{
							try
							{
								PropertyLOVDisplayer propertyLovDisplayer = new PropertyLOVDisplayer();
								propertyLovDisplayer.load(tcPropertyDescriptor);
								propertyLovDisplayer.setMandatory(bIsRequired);
								propertyLovDisplayer.setBorder(BorderFactory.createEmptyBorder());
								String componentKey = CMIUIUtil.getComponentKey(tcPropertyDescriptor);
								m_componentMap.put(componentKey, propertyLovDisplayer);
							}
							catch (Exception e)
							{
								// A failure while loading the LOV displayer is logged and that
								// property gets no editor; the loop goes on with the next
								// descriptor.
								CMILogUtil.logWarnString(logger, e.toString());
							}
						}
						else
						{
							int type = tcPropertyDescriptor.getType();
							// 6: logical property type
							if (type == 6)
							{
								PropertyLogicalPanel logicalPanel = new PropertyLogicalPanel();
								String componentKey = CMIUIUtil.getComponentKey(tcPropertyDescriptor);
								m_componentMap.put(componentKey, logicalPanel);
							}
							else if (maxStringLength == 0 || maxStringLength > 128)
							{
								// Stays empty when no session is available, and the FilterDocument
								// then gets an empty encoding name.
								String encoding = "";
								TCSession session = CMIUtil.getTCSession();
								if (null != session)
								{
									encoding = TCSession.getServerEncodingName(session);
								}
								FilterDocument filterDocument = new FilterDocument(maxStringLength, encoding);
								int height = 3;
								int width = 20;
								// Three rows by twenty columns with word wrapping; the same length
								// limit and required flag are passed to the text area.
								iTextArea textArea = new iTextArea(filterDocument, "", height, width, maxStringLength, bIsRequired, null);
								textArea.setLineWrap(true);
								textArea.setWrapStyleWord(true);
								// Registering this container makes each typed or deleted character
								// set the modified flag.
								textArea.getDocument().addDocumentListener(this);
								String componentKey = CMIUIUtil.getComponentKey(tcPropertyDescriptor);
								m_componentMap.put(componentKey, textArea);
							}
							else
							{
								// Default minimal length passed to iTextField; the dataset_rev
								// property uses 10 instead.
								int minimalLength = 20;
								String propertyName = tcPropertyDescriptor.getName();

								if (propertyName != null && propertyName.equals("dataset_rev"))
									minimalLength = 10;

								// This override can only raise the required flag, never clear one
								// already set by the descriptor.
								if (!bIsRequired&& propertyName!= null)
								{
									// name and id properties are always treated as required
									if (propertyName.equals("object_name") || propertyName.equals("item_id") || propertyName.equals("item_revision_id"))
										bIsRequired = true;
								}

								iTextField textField = new iTextField(minimalLength, maxStringLength, bIsRequired);
								textField.setBorder(new EtchedBorder());
								textField.getDocument().addDocumentListener(this);
								String componentKey = CMIUIUtil.getComponentKey(tcPropertyDescriptor);
								m_componentMap.put(componentKey, textField);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Feeds the descriptor list of each form into the same component map; forms with a null or
	 * empty name are skipped. Because all forms share one map, if two forms yield the same
	 * component key, the editor from the form visited last in HashMap key order remains.
	 */
	protected void initComponentMap(HashMap<String, List<TCPropertyDescriptor>> formPropertyDescriptorHashMap)
	{
		if (null != formPropertyDescriptorHashMap)
		{
			if (formPropertyDescriptorHashMap.size() > 0)
			{
				Set<String> formsSet = formPropertyDescriptorHashMap.keySet();
				if (null != formsSet)
				{
					String[] formsArray = formsSet.toArray(new String[0]);
					if (null != formsArray)
					{
						for (int k = 0; k < formsArray.length; k++)
						{
							String formName = formsArray[k];
							if (null != formName && formName.length() > 0)
							{
								List<TCPropertyDescriptor> formPropertyDescriptorList = formPropertyDescriptorHashMap.get(formName);
								initComponentMap(formPropertyDescriptorList);
							}
						}
					}
				}
			}
		}
	}

	public void actionPerformed(ActionEvent actionEvent)
	{
		String actionCommand = actionEvent.getActionCommand();
		// Only combo box change or edit commands count as modifications; other action events leave
		// the flag as it is.
		if ((null != actionCommand) && (actionCommand.equals("comboBoxChanged") || actionCommand.equals("comboBoxEdited")))
		{
			setModified(true);
		}
	}

	/**
	 * Each document change in a registered text area or text field, attribute changes included,
	 * marks the container as modified.
	 */
	public void changedUpdate(DocumentEvent e)
	{
		setModified(true);
	}

	public void insertUpdate(DocumentEvent e)
	{
		setModified(true);
	}

	public void removeUpdate(DocumentEvent e)
	{
		setModified(true);
	}

	/**
	 * Returns true if something was modified
	 */
	public boolean isModified()
	{
		return m_modified;
	}

	public void setModified(boolean modified)
	{
		m_modified = modified;
	}
}
