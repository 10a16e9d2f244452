package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.util.LogUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Modal dialog that shows display names but returns the matching internal naming schema name. It
 * can only be left through OK, with a selection unless the list is empty.
 */
public class CMINamingSchemaDialog extends AbstractAIFDialog 
{
	private static final long serialVersionUID = -3678072309243153366L;
	private final Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Field initializers run before the constructor body, so the registry is ready when
	 * getHeaderMessage() is called below.
	 */
	private final Registry registry = Registry.getRegistry(this.getClass());

	
	/* ------- SchemaNames: Selection List of possible naming schemas -------*/
	private Vector<String> schemaNames = null;

	/** The JList that contains the Naming schema Display Names.	This List has to be single-selectable. */
	private JList list = null;
	
	/** The selected Naming Schema Display Name from this Dialog */
	private String selectedNamingSchema = null;

	public String getSelectedNamingSchema() {
		return selectedNamingSchema;
	}
	protected void setSelectedNamingSchema(String selectedNamingSchema) {
		this.selectedNamingSchema = selectedNamingSchema;
	}

	
	/* ------- Constructor -------*/
	/**
	 * The class constructor that takes as input the
	 * NamingSchema names and their display names
	 */
	public CMINamingSchemaDialog(Vector<String> schemaNames,
			Vector<String> schemaDisplayNames) throws TCException
	{
		
		super(Utilities.getCurrentFrame(), true);
		// the dialog can only be left through OK
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);


		Container container = new Container();
		container.setLayout(new VerticalLayout(2, 0, 0, 0, 0));
		container.setBackground(Color.white);
		JLabel headerMessage = new JLabel(getHeaderMessage());
		headerMessage.setBackground(Color.white);
		container.add("top",  headerMessage);

		
		// schemaNames must run parallel to schemaDisplayNames and be at least as long. The display
		// name at index i maps to the schema name at index i.
		this.schemaNames = schemaNames;
		list = new JList(schemaDisplayNames);
		// This preselects the first entry. On an empty list the call has no effect, nothing is
		// selected, and OK closes the dialog without a selection.
		list.setSelectedIndex(0);

		JScrollPane listPane = new JScrollPane(list);
		listPane.setPreferredSize(new Dimension(400, 100));

		container.add("unbound",  listPane);

		
		/* ok Button: takes over the selection and closes the dialog */
		JButton okButton = new JButton(registry.getString("ok"));
		okButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent ae)
			{
				if(getList() != null)
				{
					// *****!!!ATTENTION!!!*****
					//we rely here on the fact that
					//the names and display names lists are having
					//always the same index...
					int selectedIndex = getList().getSelectedIndex();
					if(selectedIndex != -1 )
					{
						// A shorter schemaNames vector makes elementAt throw here, and the dialog
						// stays open.
						Object selectedObject = getSchemaNames().elementAt(selectedIndex);
						// A null entry in schemaNames leaves the dialog open without posting any
						// message.
						if (selectedObject != null)
						{
							String selectedNameName = (String)selectedObject;
							if(selectedNameName != null)
							{
								/* we accept */
								setSelectedNamingSchema(selectedNameName);
								// Disposed only after a schema name has been stored.
								disposeDialog();
							}
						}
					}
					else if (getList().getModel().getSize() == 0)
					{
						// nothing to choose from: leave without a selection
						disposeDialog();
					}
					else
					{
						//requirement is that a value is selected
						String pleaseSelectNamingSchema = registry.getString("pleaseSelectNamingSchema.MSG");
						LogUtil.warn(logger, pleaseSelectNamingSchema);
						MessageBox.post(pleaseSelectNamingSchema, "Information", MessageBox.INFORMATION);
					}
				}
			}
		});

		JPanel buttonPanel = new JPanel(new ButtonLayout());
		buttonPanel.setBackground(Color.white);
		buttonPanel.add("unbound.center",  okButton);
		container.add("bottom", buttonPanel);

		setContentPane(container);
	}

	/* ------- Dialog Header -------*/	
	/** Returns the Labels header message */
	public String getHeaderMessage() 				{ return registry.getString("CMINamingSchemaDialog.HEADER"); }

	/** Returns the title of the frame. */
	public String getTitle() 						{ return registry.getString("CMINamingSchemaDialog.TITLE"); }


	/* ------- Getters / Setters -------*//**
	 * 
	 * @return NamingSchema names of all possible naming schemas
	 */
	protected Vector<String> getSchemaNames() {
		return schemaNames;
	}

	/**
	 * Getter method for the JList containing the possible NamingSchemas.
	 */
	protected JList getList() { 
		return list;
	}
}
