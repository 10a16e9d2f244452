package com.caltelix.cmi.ui.dialogs;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.util.LogUtil;

import java.awt.BorderLayout;

import org.apache.log4j.Logger;

/**
 * A property dialog for a form related to a component. The dialog content is only built if the form can be
 * modified.
 */
public class CMIEditPropertiesDialog extends AbstractAIFDialog
{
	private static final long serialVersionUID = -5658957984061394826L;

	private Logger logger = Logger.getLogger(this.getClass());

	private boolean dialogCanceled;
	private TCComponentForm form;
	private EditPropertiesFormPanel propertiesPanel;

	/**
	 * Constructor for custom properties dialog for forms.
	 * 
	 * @param component
	 *            the component the form is related to
	 * @param relationName
	 *            the relation used to look up the form
	 * @throws PdmException 
	 */
	public CMIEditPropertiesDialog(TCComponent component, String relationName) throws PdmException {
		super(true);
		LogUtil.debug(logger, "Construct CMIEditPropertiesDialog.");
		dialogCanceled = false;
		try {
			// The relation must yield a form; when nothing is related, form is null and the dialog
			// is left without content.
			form = (TCComponentForm)component.getRelatedComponent(relationName);
			this.buildDialog();
		} catch (TCException e) {
			LogUtil.warn(logger, e.toString());
			// Only the exception text is carried over into the PdmException.
			throw new PdmException(e.toString());
		}
	}

	/**
	 * Builds the dialog by adding the EditPropertiesFormPanel to it. It will only be built if the form is able to be modified.
	 * 
	 * @see EditPropertiesFormPanel
	 * @throws PdmException 
	 */
	private void buildDialog() throws PdmException, TCException
	{
		// For a missing or read-only form nothing is added and pack() is not called, so the dialog
		// stays empty.
		if ((form != null) && (form.okToModify()))
		{
			setPersistentDisplay(true);
			setTitle(form.toString());

			propertiesPanel = new EditPropertiesFormPanel(this, form);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add("Center", propertiesPanel);

			pack();
		}
	}

	/**
	 * The CMIEditPropertiesDialog was canceled.
	 */
	public void setDialogCanceled()
	{
		dialogCanceled = true;
	}

	/**
	 * @return true, iff the CMIEditPropertiesDialog was canceled
	 */
	public boolean isDialogCanceled()
	{
		return dialogCanceled;
	}
}
