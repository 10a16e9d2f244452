/*
 * Modal dialog that asks for a revision rule and an optional variant before an item revision is
 * sent to CATIA. The constructor fills two combo boxes from the display names in name-to-UID maps
 * supplied by CMIUtil, sorts the names and preselects the default rule name. OK maps the chosen
 * names back to UIDs through the same maps and marks the dialog as confirmed. The caller reads the
 * UIDs through the getters after the dialog closes; Cancel leaves the UID fields unset.
 */
package com.caltelix.cmi.commands.sendconfiguredfromexplorertocatia;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.ArraySorter;
import com.teamcenter.rac.util.ButtonLayout;
import com.teamcenter.rac.util.PropertyLayout;
import com.teamcenter.rac.util.Registry;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.util.VerticalLayout;
import com.caltelix.cmi.util.CMIUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class CMISendConfiguredFromExplorerToCatiaDialog extends AbstractAIFDialog {

    private static final long serialVersionUID = 1436590910631002754L;

    private final Logger log = Logger.getLogger(this.getClass());
    
    private final Registry registry;
    
    /**
     * Set true only by the OK button; the caller checks it before trusting the UID getters.
     */
    private boolean closedOk = false;
    
    /**
     * UID of the revision the dialog was opened for, or an empty string when it was given null.
     */
    private String itemRevisionUid = null;

    /**
     * Null until OK is pressed, then the UID mapped to the selected rule name.
     */
    private String revisionRuleUid = null;
    
    private JComboBox revisionRuleCombo = null;
    
    /**
     * Rule display name to UID; its sorted keys are the combo entries, and on OK the selected name
     * is looked up here.
     */
    private Map<String, String> revisionRuleMap = null;
 
    /**
     * Null until OK; then a variant UID, or an empty string when the blank entry is chosen or the
     * combo is empty.
     */
    private String variantUid = null;
    
    /**
     * Variant display name to UID, used the same way as revisionRuleMap.
     */
    private Map<String, String> variantMap = null;
    
    private JComboBox variantCombo = null;
    
    public CMISendConfiguredFromExplorerToCatiaDialog(TCSession session, TCComponentItemRevision revision) {
        // Opened as a modal child of the current frame, so input elsewhere waits until OK or
        // Cancel disposes it.
        super(Utilities.getCurrentFrame(), true);
        log.debug("CMISendConfiguredFromExplorerToCatiaDialog start");
        this.registry = Registry.getRegistry(this.getClass());
        setBackground(Color.white);
        Container pane = new Container();
        pane.setLayout(new VerticalLayout(2, 5, 5, 5, 5));
        pane.setBackground(Color.white);
        itemRevisionUid = (revision != null) ? revision.getUid() : "";
        // Only the title uses the display name; without a revision the title shows the text null.
        String name = (revision != null) ? CMIUtil.getDisplayString((TCComponent) revision) : "null";
        setTitle(MessageFormat.format(registry.getString("CMISendConfiguredFromExplorerToCatiaDialog.TITLE"), name));
        JLabel headerLabel = new JLabel(registry.getString("CMISendConfiguredFromExplorerToCatiaDialog.HEADER"));       
        headerLabel.setBackground(Color.white);
        pane.add("top", headerLabel);
        
        // init revision rule combobox
        revisionRuleMap = CMIUtil.getRevisionRules(session);
        String defaultRevisionRule = CMIUtil.getDefaultRevisionRule(session);
        // The key set is copied into a list so ArraySorter can order the names; the combo shows
        // them in that sorted order.
        Set<String> ruleKeys = revisionRuleMap.keySet();
        List<String> ruleKeyList = new ArrayList<String>();
        for(String key:ruleKeys){
            ruleKeyList.add(key);
        }
        Object[] sortedRuleKeys = ArraySorter.sort(ruleKeyList);
        JLabel ruleLabel = new JLabel(registry.getString("revisionRulePanel.LABEL"));
        if(sortedRuleKeys != null && sortedRuleKeys.length > 0){
            revisionRuleCombo = new JComboBox(sortedRuleKeys);                        
            // The default is matched by name against the combo entries; if it is not among them,
            // the non-editable combo keeps its first entry selected.
            if((defaultRevisionRule != null) && (defaultRevisionRule.length() > 0)){
                revisionRuleCombo.setSelectedItem(defaultRevisionRule);
            }
        }
        else{
            // With no rules, the combo and its label are shown disabled and OK then looks up a
            // null name.
            revisionRuleCombo = new JComboBox();
            ruleLabel.setEnabled(false);
            revisionRuleCombo.setEnabled(false);
        }
        revisionRuleCombo.setBackground(Color.white);
        revisionRuleCombo.setEditable(false);
        
        // init variant combobox
        variantMap = CMIUtil.getVariantsForItemRevision(revision);
        Set<String> variantKeys = variantMap.keySet();
        List<String> variantKeyList = new ArrayList<String>();
        for(String key:variantKeys){
        	variantKeyList.add(key);
        }
        Object[] sortedVariants = ArraySorter.sort(variantKeyList);
        JLabel variantLabel = new JLabel(registry.getString("variantPanel.LABEL"));
        if(sortedVariants != null && sortedVariants.length > 0){
        	variantCombo = new JComboBox(sortedVariants);            
            // A blank first entry, selected by default, stands for no variant and becomes an empty
            // UID on OK.
            variantCombo.insertItemAt("", 0);
            variantCombo.setSelectedIndex(0);
        }
        else{
        	variantCombo = new JComboBox();
        	variantLabel.setEnabled(false);
        	variantCombo.setEnabled(false);
        }
        variantCombo.setBackground(Color.white);
        variantCombo.setEditable(false);

        // init panel
        JPanel panel = new JPanel(new PropertyLayout());
        panel.setBackground(Color.white);
        //------------------------
        // Add components
        //------------------------
        panel.add("1.1.right", ruleLabel);
        panel.add("1.2", revisionRuleCombo);
        panel.add("2.1.right", variantLabel);
        panel.add("2.2", variantCombo);
        pane.add("top", panel);

        JButton okButton = new JButton(registry.getString("ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
            	// Both combos hold map keys, so the selected names are turned back into UIDs here
            	// rather than stored.
            	String ruleName = (String)revisionRuleCombo.getSelectedItem();
                revisionRuleUid = revisionRuleMap.get(ruleName);
                String variantName = (String)variantCombo.getSelectedItem();
                if((variantName != null) && (variantName.length() > 0)){
	                variantUid = variantMap.get(variantName);
                }
                else{
                	// An empty UID, not null, marks the no-variant case for the caller.
                	variantUid = "";
                }
                // Set before disposing, so it is already true when the caller reads it.
                closedOk = true;
                log.debug("CMISendConfiguredFromExplorerToCatiaDialog ok ["+revisionRuleUid+"]["+variantUid+"]");
                disposeDialog();
            }
        });

        JButton cancelButton = new JButton(registry.getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Cancel leaves the rule and variant UIDs at null.
                closedOk = false;
                disposeDialog();
            }
        });

        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.setBackground(Color.white);
        buttonPanel.add("unbound.center", okButton);
        buttonPanel.add("unbound.center", cancelButton);
        pane.add("bottom", buttonPanel);
        setContentPane(pane);
        log.debug("CMISendConfiguredFromExplorerToCatiaDialog start");
    }
    
    public String getItemRevisionUid(){
        return itemRevisionUid;    
    }
    
    public String getRevisionRuleUid(){
        return revisionRuleUid;    
    }
    
    public String getVariantUid(){
        return variantUid;    
    }
    
    /**
     * Stays false when the window is closed without the OK button, since nothing else sets it.
     */
    public boolean closedOk(){
        return closedOk;    
    }
}
