package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog for picking one mapping. Both getters return null when the dialog closes without a
 * usable selection.
 */
public class CMIMappingDialog extends AbstractAIFDialog 
{
	private static final long serialVersionUID = -7391327030462471961L;

	/** The registry used for accessing resources such as labels and access keys. */
	private  Registry registry = null;

	/** The JList that contains the Mappings names.	This List should be single-selectable. */
	private JList list = null;
	
	/** The selected mapping name from this Dialog */
	private String selectedMappingName = null;
	public String getSelectedMappingName() {
		return selectedMappingName;
	}
	protected void setSelectedMappingName(String selectedMappingName) {
		this.selectedMappingName = selectedMappingName;
	}

	/** The selected mapping obid from this Dialog */
	private String selectedMappingObid = null;
	public String getSelectedMappingObid() {
		return selectedMappingObid;
	}
	protected void setSelectedMappingObid(String selectedMappingObid) {
		this.selectedMappingObid = selectedMappingObid;
	}
	
	/** The list of the choices for obids respectively for the names in selectionList*/
	private Vector<String> mappingObids = null;
	
	/**
	 * The class constructor that takes as input the
	 * mapping names to choose from and the obids
	 * belonging to them.
	 */
	public CMIMappingDialog(
			Vector<String> mappingNames,
			Vector<String> mappingObids) throws TCException
	{
		super(Utilities.getCurrentFrame(), true);
		// The registry must be set before getHeaderMessage() and the ok label are read further
		// down.
		registry = Registry.getRegistry(this);

		Container container = new Container();
		container.setLayout(new VerticalLayout(2, 0, 0, 0, 0));
		container.setBackground(Color.white);
		JLabel headerMessage = new JLabel(getHeaderMessage());
		headerMessage.setBackground(Color.white);
		container.add("top",  headerMessage);

		list = new JList(mappingNames);

		JScrollPane listPane = new JScrollPane(list);
		listPane.setPreferredSize(new Dimension(100, 100));

		// mappingObids must run parallel to mappingNames: the obid at index i belongs to the name
		// at index i, and this vector must be at least as long.
		this.mappingObids = mappingObids;
		
		container.add("unbound",  listPane);
		
		/* ok Button: takes over the selection and closes the dialog */
		JButton okButton = new JButton(registry.getString("ok"));
		okButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae)
			{
				if(getList() != null)
				{
					// *****ATTENTION*****
					//we rely here on the fact that
					//the obids and names lists are having
					//always the same index...
					int selectedIndex = getList().getSelectedIndex();
					if(selectedIndex != -1 )
					{
						String selectedObid = null;
						Vector<String> obids = getMappingObids();
						if(obids != null)
						{
							// An obids vector shorter than the list makes elementAt throw here, so
							// the dialog does not close.
							selectedObid = (String)obids.elementAt(selectedIndex);
							if(selectedObid != null)
							{
								Object selectedObject = getList().getSelectedValue();
								if(selectedObject != null)
								{
									String selectedName = (String)selectedObject;
									if(selectedName != null)
									{
										/* we accept */
										setSelectedMappingName(selectedName);
										setSelectedMappingObid(selectedObid);
									}
								}
							}
						}
					}
				}
				// The dialog closes even when nothing was accepted. Callers tell this case apart
				// by the null name and obid.
				disposeDialog();
			}
		});

		JPanel buttonPanel = new JPanel(new ButtonLayout());
		buttonPanel.setBackground(Color.white);
		buttonPanel.add("unbound.center",  okButton);
		container.add("bottom", buttonPanel);

		setContentPane(container);
	}

	/** Returns the Labels header message */
	public String getHeaderMessage() 				{ return registry.getString("CMIMappingDialog.HEADER"); }

	/** Returns the title of the frame. */
	public String getTitle() 						{ return registry.getString("CMIMappingDialog.TITLE"); }

	/**
	 * Getter method for the JList containing the list
	 * of mapping names.
	 */
	protected JList getList() 						
	{ 
		return list;
	}

	/**
	 * Getter method for the list containing the obids
	 * belonging to the list of mapping names.
	 */
	protected Vector<String> getMappingObids() { return mappingObids; }
}
