/*
 * Lets the user pick a script from a list of names, or choose Cancel or New Query. On OK, the
 * selected index is mapped into the parallel obids vector, and the name and obid are stored for
 * the caller. Each exit sets actionPerformed and exactly one of okay, canceled, closed or
 * newQuery, and callers inspect these after the dialog returns. A failed lookup on OK leaves the
 * dialog open with no flag changed.
 */
package com.caltelix.cmi.ui.dialogs;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class CMIScriptDialog extends CMIAbstractDialog
{
	private static final long serialVersionUID = 3060662723997563572L;
	private final Logger logger = Logger.getLogger(getClass());
	private Registry registry = null;
	private JList list = null;
	private String scriptName = null;
	private String scriptObid = null;
	/**
	 * Parallel to the displayed names: entry i is the obid of script i.
	 */
	private Vector<String> scriptObidList = null;

	/**
	 * A fourth outcome alongside the okay, canceled and closed flags from CMIAbstractDialog.
	 */
	protected boolean dialogNewQuery;

	public CMIScriptDialog(final Vector<String> scripts, final Vector<String> obids) throws TCException
	{
		super(Utilities.getCurrentFrame(), true);
		setActionPerformed(false);
		setDialogCanceled(false);
		setDialogClosed(false);
		setDialogOkay(false);
		// All flags start false, so nothing reads as chosen before the user acts.
		setDialogNewQuery(false);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			// Closing hides the dialog, while the three buttons call disposeDialog.
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
				setActionPerformed(true);
				setDialogCanceled(false);
				setDialogClosed(true);
				setDialogOkay(false);
				setDialogNewQuery(false);
			}
		});

		// Must come before getHeaderMessage and the button labels, which read the registry.
		registry = Registry.getRegistry(this);
		Container panel = new Container();
		panel.setLayout(new VerticalLayout(2, 2, 2, 2, 2));
		panel.setBackground(Color.white);

		JLabel label = new JLabel(getHeaderMessage());
		label.setBackground(Color.white);
		panel.add("top", label);

		list = new JList(scripts);
		// Preselecting the first entry lets OK work at once; with an empty list nothing is
		// selected and OK shows the info message.
		if (scripts.size() > 0)
		{
			list.setSelectedIndex(0);
		}
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setPreferredSize(new Dimension(100, 100));
		// Holds the caller's vector itself; obids must have at least as many entries as scripts,
		// because elementAt throws for an index at or beyond its size.
		scriptObidList = obids;

		panel.add("unbound", scrollPane);

		JButton okButton = new JButton(registry.getString("ok"));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (getList() != null)
				{
					int index = getList().getSelectedIndex();
					if (index != -1)
					{
						Vector<String> obidsList = getScriptObidList();
						if (obidsList != null)
						{
							String obid = obidsList.elementAt(index);
							if (obid != null)
							{
								Object scriptNameObject = (Object) getList().getSelectedValue();
								if (scriptNameObject != null)
								{
									// The cast holds because the list was built from the String
									// vector.
									String scriptName = (String) scriptNameObject;
									if (scriptName != null)
									{
										// Reached only when every lookup succeeded; otherwise OK
										// does nothing and the dialog stays open.
										setScriptName(scriptName);
										setScriptObid(obid);
										setActionPerformed(true);
										setDialogOkay(true);
										setDialogCanceled(false);
										setDialogClosed(false);
										setDialogNewQuery(false);

										disposeDialog();
									}
								}
							}
						}
					}
					else
					{
						// request user to select a script
						String message = registry.getString("pleaseSelectScript.MSG");
						LogUtil.warn(logger, message);
						MessageBox.post(message, "Information", MessageBox.INFORMATION);
					}
				}
			}
		});

		JButton cancelButton = new JButton(registry.getString("cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setActionPerformed(true);
				setDialogOkay(false);
				setDialogCanceled(true);
				setDialogClosed(false);
				setDialogNewQuery(false);

				disposeDialog();
			}
		});

		// New Query ends the dialog with only dialogNewQuery set among the outcome flags.
		JButton newQueryButton = new JButton(registry.getString("newQuery"));
		newQueryButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setActionPerformed(true);
				setDialogOkay(false);
				setDialogCanceled(false);
				setDialogClosed(false);
				setDialogNewQuery(true);

				disposeDialog();
			}
		});

		JPanel singlePanel = new JPanel(new ButtonLayout());
		singlePanel.setBackground(Color.white);
		singlePanel.add("unbound.center", okButton);
		singlePanel.add("unbound.center", cancelButton);
		singlePanel.add("unbound.center", newQueryButton);

		panel.add("bottom", singlePanel);

		setContentPane(panel);
	}

	public String getHeaderMessage()
	{
		return registry.getString("CMIScriptDialog.HEADER");
	}

	/**
	 * The title is read from the registry on each call instead of being stored with setTitle.
	 */
	public String getTitle()
	{
		return registry.getString("CMIScriptDialog.TITLE");
	}

	public boolean isDialogNewQuery()
	{
		return dialogNewQuery;
	}

	public void setDialogNewQuery(boolean dialogNewQuery)
	{
		this.dialogNewQuery = dialogNewQuery;
	}

	protected JList getList()
	{
		return list;
	}

	protected Vector<String> getScriptObidList()
	{
		return scriptObidList;
	}

	public String getSelectedScriptName()
	{
		return scriptName;
	}

	protected void setScriptName(String scriptName)
	{
		this.scriptName = scriptName;
	}

	public String getSelectedScriptObid()
	{
		return scriptObid;
	}

	protected void setScriptObid(String obid)
	{
		this.scriptObid = obid;
	}
}
