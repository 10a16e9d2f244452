/*
 * Extends the default more-about dialog with a form that lists six CMI settings read from
 * Environment: the xmap full path, the sender, the temp directory, the V4 xmap rc, the V4 xmap
 * catia value and the V4 temp directory. Each setting becomes one row of a two-column grid. The
 * row holds a right-aligned label, whose text comes from this class's registry, beside a read-only
 * wrapping text field. The form controls the lifetime of the FormToolkit that created it and
 * disposes the toolkit when the form itself is disposed.
 */
package com.caltelix.cmi.r2.application.about;

import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.common.DefaultMoreAboutDialog;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.implementation.Environment;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class CMIMoreAboutDialog extends DefaultMoreAboutDialog {
    /**
     * Resource lookup keyed by this class. It supplies the title key and the six label keys used
     * in the dialog area.
     */
    private final Registry registry = Registry.getRegistry(this.getClass());
    
    public CMIMoreAboutDialog(
    		Object aShell,
    		AbstractAIFSession aSession ) {
        super( aShell, aSession );
    }
    
    protected Control createDialogArea( Composite aParent ) {
        // Nothing else keeps this toolkit. The dispose listener added below is what frees it, once
        // the form goes away.
        final FormToolkit toolkit = new FormToolkit( aParent.getDisplay() );

        // customization
        final Form form = toolkit.createForm(aParent);
        form.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                toolkit.dispose();
            }
        });
        // The form and its body each get a one-column grid that fills and grabs space in both
        // directions, so the settings composite stretches with the dialog.
        final GridLayout gLayout = new GridLayout();
        gLayout.numColumns = 1;
        form.setLayout(gLayout);
        final GridData grid = new GridData(SWT.FILL, SWT.FILL, true, true);
        form.setLayoutData(grid);
        final GridLayout gLayout2 = new GridLayout();
        gLayout2.numColumns = 1;
        form.getBody().setLayout(gLayout2);
        final GridData gData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
        form.getBody().setLayoutData(gData2);
        form.setText(registry.getString("moreTitle"));
        // Gives the title area the toolkit's heading decoration.
        toolkit.decorateFormHeading(form);
        
        // configuration
        final Composite composite = toolkit.createComposite( form.getBody() );
        // With two columns, each label and text pair created in sequence fills exactly one row.
        // Adding a widget without its partner would shift every later row by one cell.
        final GridLayout gLayout3 = new GridLayout();
        gLayout3.numColumns = 2;
        composite.setLayout( gLayout3 );
        
        String value;
        Label label;
        Text text;
        
        // Print CMI-Path Configuration
        value = Environment.getXmapFullPath();
        // A null setting is shown as an empty field, because an SWT text widget does not accept
        // null text.
        if (value == null)
        	value = "";
        label = toolkit.createLabel( composite, registry.getString("cmixmap"));
        // END alignment pushes the label against its value in the second column.
        label.setLayoutData( new GridData( SWT.END, SWT.CENTER, true, true) );
        text = toolkit.createText(composite, value, SWT.MULTI | SWT.WRAP);        
        // The field is read-only, so the dialog only displays values. MULTI and WRAP let a long
        // path run over several lines instead of widening the dialog.
        text.setEditable(false);
        
        value = Environment.getCmiSender();
        if (value == null)
        	value = "";
        label = toolkit.createLabel( composite, registry.getString("cmisender"));
        label.setLayoutData( new GridData( SWT.END, SWT.CENTER, true, true) );
        text = toolkit.createText(composite, value, SWT.MULTI | SWT.WRAP);        
        text.setEditable(false);        
        
        // The same null-to-empty, label, then read-only text pattern repeats for each remaining
        // setting.
        value = Environment.getTempDirFullPath();
        if (value == null)
        	value = "";
        label = toolkit.createLabel( composite, registry.getString("cmitmpdir"));
        label.setLayoutData( new GridData( SWT.END, SWT.CENTER, true, true) );
        text = toolkit.createText(composite, value, SWT.MULTI | SWT.WRAP);        
        text.setEditable(false);        

        value = Environment.getV4XmapRC();
        if (value == null)
        	value = "";
        label = toolkit.createLabel( composite, registry.getString("cmiv4xmaprc"));
        label.setLayoutData( new GridData( SWT.END, SWT.CENTER, true, true) );
        text = toolkit.createText(composite, value, SWT.MULTI | SWT.WRAP);        
        text.setEditable(false);        
        
        value = Environment.getV4XmapCatia();
        if (value == null)
        	value = "";
        label = toolkit.createLabel( composite, registry.getString("cmiv4xmapcatia"));
        label.setLayoutData( new GridData( SWT.END, SWT.CENTER, true, true) );
        text = toolkit.createText(composite, value, SWT.MULTI | SWT.WRAP);        
        text.setEditable(false);

        value = Environment.getV4TempDirFullPath();
        if (value == null)
        	value = "";
        label = toolkit.createLabel( composite, registry.getString("cmiv4tmpdir"));
        label.setLayoutData( new GridData( SWT.END, SWT.CENTER, true, true) );
        text = toolkit.createText(composite, value, SWT.MULTI | SWT.WRAP);        
        text.setEditable(false);         

        // super.createDialogArea is never called, so the default dialog area content is not built
        // and this form is the whole area.
        return form;
    }
}
