/*
 * Shows a modal dialog that lists the user's home folder and every folder nested under it as
 * slash-joined paths, and records which one the user picked. The names go into the JList, and a
 * separate vector holds the folder uids at the same indexes, so the selected index maps straight
 * to a uid. OK stores the selected path and uid and disposes the dialog; the getters then return
 * them, or null if nothing was selected. If the home folder is null, no list is built and OK only
 * disposes the dialog.
 */
package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This dialog can be used for choosing a folder from the user's home folder tree.
 */
public class CMIFolderDialog extends AbstractAIFDialog
{
	private static final long serialVersionUID = 6540539649046688209L;
	private Registry registry = null;

	private JList folderList = null;
	private String selectedFolderName = null;
	private String selectedFolderObid = null;

	/**
	 * Matches the list entries index for index: entry 0 is the home folder and the rest follow in
	 * the order collectFolders adds them.
	 */
	private Vector<String> folderUids = null;

	/**
	 * Creates a modal dialog listing the home folder and its subfolders.
	 * 
	 * @param header
	 *            the label for the dialog
	 * @param session
	 *            the users session
	 * @throws TCException
	 *             thrown if there is a problem during creation of the components
	 */
	public CMIFolderDialog(String header, TCSession session) throws TCException
	{
		super(Utilities.getCurrentFrame(), true);
		registry = Registry.getRegistry(this);
		
		Container parent = new Container();
		parent.setLayout(new VerticalLayout(2, 0, 0, 0, 0));
		parent.setBackground(Color.white);
		
		JLabel headerLabel = new JLabel(getHeaderMessage(header));
		
		headerLabel.setBackground(Color.white);
		parent.add("top", headerLabel);
		
		// With no home folder the list and the uids both stay null, and the OK handler's null
		// checks skip the selection.
		TCComponentFolder parentFolder = session.getUser().getHomeFolder();
		if (parentFolder != null) {

			Vector<String> folderNames = new Vector<String>();
			// This local vector is filled first and then assigned to the field once the list
			// exists.
			Vector<String> folderUids = new Vector<String>();
			
			String parentFolderName = parentFolder.toString();
			String parentFolderUid = parentFolder.getUid();
			
			folderNames.add(parentFolderName);
			folderUids.add(parentFolderUid);		
			
			// Paths start from the home folder's display name, which is also used as the prefix
			// for every nested path.
			collectFolders(folderNames, folderUids, parentFolderName, parentFolder);
		
			folderList = new JList(folderNames);
			JScrollPane scrollPane = new JScrollPane(folderList);
			// Fixes the scroll area's preferred size at 100 by 100.
			scrollPane.setPreferredSize(new Dimension(100, 100));
			this.folderUids = folderUids;
			
			parent.add("unbound", scrollPane);
		}

		JButton OKButton = new JButton(registry.getString("ok"));
		OKButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent actionevent)
					{
						// The selection is recorded only when a row is selected and a uid exists
						// at that index. The dialog is disposed in every case, so the getters
						// return null unless a selection was made.
						if (getFolderList() != null) {
							int selectedIndex = getFolderList().getSelectedIndex();
							
							if (selectedIndex != -1) {
								Vector<String> uids = getFolderUids();
								if (uids != null) {
									// Looking up the uid by the list index works because both
									// vectors were filled in the same order.
									String uid = (String)uids.elementAt(selectedIndex);
									if (uid != null) {
										Object selected = getFolderList().getSelectedValue();
										if (selected != null) {
											String selectedObject = (String)selected;
											if (selectedObject != null) {
												setSelectedFolderName(selectedObject);
												setSelectedFolderObid(uid);
											}
										}
									}									
								}
							}
						}
						disposeDialog();
					}
				});	

		JPanel OKPanel = new JPanel(new ButtonLayout());
		OKPanel.setBackground(Color.white);
		OKPanel.add("unbound.center", OKButton);
		parent.add("bottom", OKPanel);

		setContentPane(parent);
	}

	/**
	 * Walks the tree depth first, adding each subfolder before its own children and skipping
	 * children that are not folders. For a home folder H with child A (which holds B) and child C,
	 * the entries are H, H/A, H/A/B, H/C.
	 */
	private void collectFolders(Vector<String> folderNames, Vector<String> folderUids, String parentFolderName, TCComponentFolder folder) throws TCException {
		AIFComponentContext[] children = folder.getChildren();
		
		for (int i = 0; i < children.length; i++) {
			AIFComponentContext context = children[i];
			if (context.getComponent() instanceof TCComponentFolder) {

				String name = ((TCComponentFolder)context.getComponent()).toString();
				String uid = ((TCComponentFolder)context.getComponent()).getUid();
				folderNames.add(parentFolderName + "/" + name);
				folderUids.add(uid);
				collectFolders(folderNames, folderUids, parentFolderName + "/" + name, (TCComponentFolder)context.getComponent());
			}
		}	
	}	

	public String getHeaderMessage(String header)
	{
		// Puts the caller's header text into the registry pattern shown above the list.
		return MessageFormat.format(
				registry.getString("CMIFolderDialog.HEADER"),
				header
				);
	}

	/**
	 * Returns the dialog title.
	 */
	public String getTitle()
	{
		return registry.getString("CMIFolderDialog.TITLE");
	}

	protected JList getFolderList() {
		return folderList;
	}

	protected Vector<String> getFolderUids() {
		return folderUids;
	}

	public String getSelectedFolderName() {
		// Null until OK is pressed with a row selected. The matching uid comes from
		// getSelectedFolderObid.
		return selectedFolderName;
	}

	protected void setSelectedFolderName(String selectedFolderName) {
		this.selectedFolderName = selectedFolderName;
	}

	public String getSelectedFolderObid() {
		return selectedFolderObid;
	}

	protected void setSelectedFolderObid(String selectedFolderObid) {
		this.selectedFolderObid = selectedFolderObid;
	}	
}
