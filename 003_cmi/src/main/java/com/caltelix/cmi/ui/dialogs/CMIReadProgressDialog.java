/*
 * Shows a non-modal, indeterminate progress bar whose text carries a message that can be changed
 * with updateMessage. Cancel or closing the window sets a volatile canceled flag and hides the
 * dialog, and the code doing the work polls isCanceled. showReadDialog clears the flag before
 * showing, so a reused dialog starts uncanceled.
 */
package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class CMIReadProgressDialog extends AbstractAIFDialog
{
	private static final long serialVersionUID = -8536944709056531566L;
	private JProgressBar progressBar = null;
	/**
	 * volatile so a change made by the event handlers is seen by a read from another thread.
	 */
	private volatile boolean canceled = false;
	private final Logger logger = Logger.getLogger(getClass());
	private Registry registry = Registry.getRegistry(getClass());

	public CMIReadProgressDialog(String message)
	{
		// use the current frame as non-modal owner frame
		super(Utilities.getCurrentFrame(), false);
		// Size comes from the registry, falling back to 300 by 90.
		int rpdWidth = registry.getInt("CMIReadProgressDialog_width", 300);
		int rpdHeight = registry.getInt("CMIReadProgressDialog_height", 90);
		setPreferredSize(new Dimension(rpdWidth, rpdHeight));
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				logger.debug("CMIReadProgressDialog closed");
				canceled = true;
				hideReadDialog();
			}
		});
		setTitle(registry.getString("CMIReadProgressDialog.TITLE"));

		Container panel = new Container();
		panel.setLayout(new VerticalLayout(5, 0, 0, 0, 0));
		panel.setBackground(Color.white);

		progressBar = new JProgressBar();
		// Indeterminate because no amount of progress is tracked; only the text changes.
		progressBar.setIndeterminate(true);
		progressBar.setStringPainted(true);
		progressBar.setString(message);
		progressBar.setBackground(Color.white);
		panel.add("unbound", progressBar);

		JPanel onTopOfPanel = new JPanel(new ButtonLayout());
		onTopOfPanel.setBackground(Color.white);
		JButton button = new JButton(registry.getString("cancel"));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				logger.debug("CMIReadProgressDialog canceled");
				canceled = true;
				hideReadDialog();
			}
		});
		onTopOfPanel.add("unbound.center", button);
		panel.add("unbound", onTopOfPanel);

		setContentPane(panel);
	}

	public void updateMessage(String message)
	{
		progressBar.setString(message);
	}

	/**
	 * Reset first so a cancel from an earlier showing does not carry over.
	 */
	public void showReadDialog()
	{
		canceled = false;
		showDialog();
	}

	public void hideReadDialog()
	{
		// Only hides, so the same dialog can be shown again.
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return canceled;
	}
}
