package com.caltelix.cmi.commands.about;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.HorizontalLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class CMIAboutDialog extends AbstractAIFDialog {

    private static final long serialVersionUID = 991288303418212245L;
    private final Logger logger;
    private final Registry registry;


    public CMIAboutDialog() {
        // The second argument makes the dialog modal over the current frame.
        super(Utilities.getCurrentFrame(), true);

        // set up logging
        logger = Logger.getLogger(getClass());
        logger.debug("CMIAboutDialog START");

        // instanciate objects
        registry = Registry.getRegistry(getClass());

        // basic dialog settings
        ImageIcon icon = registry.getImageIcon("About.ICON");
        // A missing icon resource is skipped, leaving the default window icon; the logo label
        // below is handled the same way.
        if (icon != null) {
            setIconImage(icon.getImage());
        }

        setBackground(Color.white);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(registry.getString("About.TITLE"));

        Container container1 = new Container();
        VerticalLayout verticallayout1 = new VerticalLayout(2, 4, 4, 5, 5);
        container1.setLayout(verticallayout1);
        container1.setBackground(Color.white);

        JPanel horizontalPanel = new JPanel();
        HorizontalLayout horizontallayout = new HorizontalLayout(2, 4, 4, 5, 5);
        horizontalPanel.setLayout(horizontallayout);
        horizontalPanel.setBackground(Color.white);

        // logo
        JLabel logolabel = new JLabel();
        icon = registry.getImageIcon("AboutLogo.ICON");
        if (icon != null) {
            logolabel.setIcon(icon);
        }
        horizontalPanel.add("left", logolabel);

        // header
        JLabel headerLabel = new JLabel();
        headerLabel.setBackground(Color.white);
        headerLabel.setText(registry.getString("About.HEADER"));
        // The header uses the dialog's own font name and size with the bold style added.
        Font font = getFont();
        headerLabel.setFont(new Font(font.getFontName(), Font.BOLD, font.getSize()));

        // copyright
        JLabel copyrightLabel = new JLabel();
        copyrightLabel.setBackground(Color.white);
        copyrightLabel.setText(registry.getString("About.Copyright"));

        // details Panel
        JPanel verticalPanel = new JPanel();
        // The variable is reused for a fresh layout instance; container1 keeps the one it was
        // given earlier.
        verticallayout1 = new VerticalLayout(2, 4, 4, 5, 5);
        verticalPanel.setLayout(verticallayout1);
        verticalPanel.setBackground(Color.white);

        verticalPanel.add("top", headerLabel);
        verticalPanel.add("top", copyrightLabel);

        horizontalPanel.add("unbound", verticalPanel);

        // add logo + details to main panel
        container1.add("unbound.nobind", horizontalPanel);

        // close button
        JButton closeButton = new JButton(registry.getString("ok"));
        closeButton.setBackground(Color.white);
        // Hiding the dialog first, then disposing it, closes it the same way as the window's
        // dispose-on-close setting.
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent paramActionEvent) {
                CMIAboutDialog.this.setVisible(false);
                CMIAboutDialog.this.disposeDialog();
            }
        });

        JPanel buttonPanel = new JPanel(new ButtonLayout(1, 3, 5));
        buttonPanel.setBackground(Color.white);
        buttonPanel.add("unbound.nobind", closeButton);

        // add close button to the details panel
        verticalPanel.add("bottom", buttonPanel);

        // The content pane is set only after all children are added.
        setContentPane(container1);

        logger.debug("CMIAboutDialog END");
    }
}
