/*
 * Builds one Swing input component for each Teamcenter property descriptor and stores it in a
 * shared map keyed by the qualified property name. The container also keeps a dirty flag that
 * edits in its text components set. addPropertyComponentGroups walks named groups and passes each
 * list to addPropertyComponents, which picks the widget from the descriptor's LOV, its type and
 * its maximum string length. Dialogs and subclasses read or extend the map later, and the flag
 * stays set until setDirty(false) is called.
 */
package com.caltelix.cmi.ui.container;

import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.stylesheet.PropertyLOVDisplayer;
import com.teamcenter.rac.stylesheet.PropertyLogicalPanel;
import com.teamcenter.rac.util.FilterDocument;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.iTextArea;
import com.teamcenter.rac.util.iTextField;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.PdmCreationHelper;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * Abstract base container that builds property input components and tracks changes.
 *
 */
public abstract class PropertyComponentContainer extends Container implements ActionListener, DocumentListener {

	private static final long serialVersionUID = -5265334671330458697L;

	/** The {@link Logger}. */
	protected final Logger logger = Logger.getLogger(getClass());

	/**
	 * Looked up for the runtime subclass, so each subclass resolves its own registry strings.
	 */
	protected Registry registry = Registry.getRegistry(getClass());

	/** A boolean to determine if anything has changed on the dialog. */
	boolean dirty = false;

	/** The / char String. */
	protected String separator = "/";

	protected String keyJoiner = "-";

	/** A HashMap to store the components. */
	protected HashMap<String, JComponent> componentMap = new HashMap<String, JComponent>();
        /**
	 * @return the componentMap as a HashMap<String, JComponent>
	 */
	public HashMap<String, JComponent> getComponentMap() {
		// Returns the live map, not a copy, so callers such as addMessageArea can add components
		// that later lookups by key will find.
		return this.componentMap;
	}

	/**
	 * Creates an input component for each property descriptor and adds it to the component map.
	 *
	 * @param propDescs
	 *            the properties to add to the map.
	 */
	protected void addPropertyComponents(List<TCPropertyDescriptor> propDescs) {
		// A null or empty list adds nothing. Null entries in the list are skipped one by one.
		if (propDescs != null) {
			if (propDescs.size() > 0) {
				for (TCPropertyDescriptor propDesc : propDescs) {
					if (propDesc != null) {
						boolean inputRequired = propDesc.isRequired();
						int maxStringLength = propDesc.getMaxStringLength();
						// The checks run in order, so a property with an LOV always gets a
						// displayer, even when it is logical or text typed.
						if (propDesc.getLOV() != null) {
							try {
								PropertyLOVDisplayer propLOVDis = new PropertyLOVDisplayer();
								propLOVDis.load(propDesc);
								propLOVDis.setMandatory(inputRequired);
								propLOVDis.setBorder(BorderFactory.createEmptyBorder());
								// Keys are qualified property names put into a HashMap, so a later
								// descriptor with the same name replaces the earlier component.
								String key = PdmCreationHelper.getQualifiedPropertyName(propDesc);
								componentMap.put(key, propLOVDis);
							} catch (Exception e) {
								// When loading the LOV fails, only a warning is logged and the
								// property gets no component in the map.
								LogUtil.warn(logger, e.toString());
							}
						} else if (propDesc.getType() == 6) {
							// 6: logical property type
							PropertyLogicalPanel propLogical = new PropertyLogicalPanel();
							String key = PdmCreationHelper.getQualifiedPropertyName(propDesc);
							componentMap.put(key, propLogical);
						} else if (maxStringLength == 0 || maxStringLength > 128) {
							// Stays empty when there is no session, so the filter document is
							// built without a server encoding.
							String encoding = "";
							TCSession tcSession = CMIUtil.getTCSession();
							if (tcSession != null) {
								encoding = TCSession.getServerEncodingName(tcSession);
							}
							FilterDocument filterDoc = new FilterDocument(maxStringLength, encoding);
							iTextArea description = new iTextArea(filterDoc, "", 3, 20, maxStringLength, inputRequired,
									null);
							description.setLineWrap(true);
							description.setWrapStyleWord(true);
							// Registering this container as listener is what makes typing in the
							// area set the dirty flag.
							description.getDocument().addDocumentListener(this);
							String key = PdmCreationHelper.getQualifiedPropertyName(propDesc);
							componentMap.put(key, description);
						} else {
							int cols = 20;
							String propDescName = propDesc.getName();
							// A property named dataset_rev gets a narrower field of 10 columns
							// instead of 20.
							if ((propDescName != null) && (propDescName.equals("dataset_rev"))) {
								cols = 10;
							}
							// The three identity properties are always treated as mandatory, even
							// when their descriptor does not require input.
							if ((!inputRequired) && (propDescName != null) &&
								(propDescName.equals("object_name") ||
									propDescName.equals("item_id") || propDescName.equals("item_revision_id"))
							){
								inputRequired = true;
							}
							iTextField textField = new iTextField(cols, maxStringLength, inputRequired);
							textField.setBorder(new EtchedBorder());
							textField.getDocument().addDocumentListener(this);
							String key = PdmCreationHelper.getQualifiedPropertyName(propDesc);
							componentMap.put(key, textField);
						}
					}
				}
			}
		}
	}

	/**
	 * Adds the components of every non-empty named group to the component map.
	 *
	 * @param groups
	 *            the properties to add to the map.
	 */
	protected void addPropertyComponentGroups(HashMap<String, List<TCPropertyDescriptor>> groups) {
		if (groups != null) {
			if (groups.size() > 0) {
				Set<String> keys = groups.keySet();
				if (keys != null) {
					// Group names that are null or empty are skipped, and their properties get no
					// components.
					String[] keyArray = keys.toArray(new String[] {});
					if (keyArray != null) {
						for (int i = 0; i < keyArray.length; i++) {
							String key = keyArray[i];
							if (key != null) {
								if (key.length() > 0) {
									List<TCPropertyDescriptor> groupElements = groups.get(key);
									this.addPropertyComponents(groupElements);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		String decisionString = ae.getActionCommand();
		if (decisionString != null) {
			// Both combo-box commands mark the container dirty; every other action command is
			// ignored.
			if (decisionString.equals("comboBoxChanged")) {
				this.setDirty(true);
			} else if (decisionString.equals("comboBoxEdited")) {
				this.setDirty(true);
			}
		}
	}

	@Override
	public void changedUpdate(DocumentEvent arg0) {
		// Any change to a listened document marks the container dirty. There is no check of
		// whether the text actually differs from its earlier value.
		this.setDirty(true);
	}

	@Override
	public void insertUpdate(DocumentEvent arg0) {
		this.setDirty(true);
	}

	@Override
	public void removeUpdate(DocumentEvent arg0) {
		this.setDirty(true);
	}

	/**
	 * @return the dirty flag.
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Sets the value of the dirty flag
	 *
	 * @param dirty
	 *            the value to be set to the dirty flag.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
