package com.caltelix.cmi.r2.extensions;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.tocatia.IToCatiaAdapter;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.Vector;

/**
 * Permitting the function to the toCATIA.
 */
@SuppressWarnings("deprecation")
public class ToCatiaAdapterFunctions {

    /**
     * Cancel the V4 paste temporary command of the toCATIA adapter.
     */
    public static void cancelV4AddTempToCatiaCommand() {

        // Every method here fetches the shared adapter and does nothing when it is null. That
        // happens when no extension or several are registered, or when creation failed. The caller
        // gets no signal that the command did not run.
        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.cancelV4AddTempToCatiaCommand();
        }
    }

    /**
     * Paste temporary to catia.
     * 
     * @param workingObjMgrFileFullPath object manager file (*.asc)
     */
    public static void runAddTempToCatiaCommand(String workingObjMgrFileFullPath) {

        // The path is passed on as given, including null. No check of the file is made here.
        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runAddTempToCatiaCommand(workingObjMgrFileFullPath);
        }
    }

    /**
     * Paste temporary from Itemrevision in the CMIRIIPdmView (or Explorer View) to catia.
     * 
     * @param workingObjMgrFileFullPath object manager file (*.asc)
     */
    public static void runAddTempFromExplorerToCatiaCommand(String workingObjMgrFileFullPath) {

        // This follows the same null-adapter rule. The explorer, MyTeamcenter, PSE and CME
        // variants differ only in the adapter method called.
        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runAddTempFromExplorerToCatiaCommand(workingObjMgrFileFullPath);
        }
    }

    /**
     * Paste temporary from Itemrevision in the CMIRIIPdmView (or MyTeamcenter View) to catia.
     * 
     * @param workingObjMgrFileFullPath object manager file (*.asc)
     */
    public static void runAddTempFromMyTeamcenterToCatiaCommand(String workingObjMgrFileFullPath) {

        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runAddTempFromMyTeamcenterToCatiaCommand(workingObjMgrFileFullPath);
        }
    }

    /**
     * Paste temporary from Itemrevision in the CMIRIIPdmView (or PSE View) to catia.
     * 
     * @param workingObjMgrFileFullPath object manager file (*.asc)
     */
    public static void runAddTempFromPseToCatiaCommand(String workingObjMgrFileFullPath) {

        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runAddTempFromPseToCatiaCommand(workingObjMgrFileFullPath);
        }
    }

    /**
     * Paste temporary from a Changehandeling-spec in the CMIRIIPdmView (or MyTeamcenterView) to catia.
     * 
     * @param workingObjMgrFileFullPath object manager file (*.asc)
     */
    public static void runAddTempFromCmeCcToCatiaCommand(String workingObjMgrFileFullPath) {

        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runAddTempFromCmeCcToCatiaCommand(workingObjMgrFileFullPath);
        }
    }

    /**
     * Paste temporary from a Modul in the CMIRIIPdmView (or my team center View) to catia.
     * 
     * @param workingObjMgrFileFullPath object manager file (*.asc)
     */
    public static void runAddTempFromCmeMppToCatiaCommand(String workingObjMgrFileFullPath) {

        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runAddTempFromCmeMppToCatiaCommand(workingObjMgrFileFullPath);
        }
    }

    /**
     * Highlight CATIA Nodes.
     * 
     * @param selectedList the selected tree items
     */
    public static void runHighlightToCatiaCommand(Vector<IPdmTreeItem> selectedList) {

        // The caller's vector is handed over as is, without a copy being made here.
        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runHighlightToCatiaCommand(selectedList);
        }
    }

    /**
     * Save BOM Structure as PartItemRevision to toCATIA.
     * 
     * @param saveAsObject pdmId object
     * @param statusObject pdm status object
     */
    public static void runSaveAsBomPartToCatiaCommand(IPdmId saveAsObject, IPdmStatus statusObject) {

        // Both arguments are passed through without checks, so null values reach the adapter.
        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runSaveAsBomPartToCatiaCommand(saveAsObject, statusObject);
        }
    }

    /**
     * Save BOM Structure as Modell-ItemRevision to toCATIA.
     * 
     * @param saveAsObject pdmId model
     * @param statusObject pdm status object
     */
    public static void runSaveAsModelToCatiaCommand(IPdmId saveAsObject, IPdmStatus statusObject) {

        // This behaves the same as the part variant and only calls the model method on the
        // adapter.
        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runSaveAsModelToCatiaCommand(saveAsObject, statusObject);
        }
    }

    /**
     * Paste temporary to catia. V4 version
     */
    public static void runV4AddTempToCatiaCommand() {

        // The V4 variants take no path argument and pass nothing to the adapter.
        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runV4AddTempToCatiaCommand();
        }
    }

    /**
     * Paste temporary from Itemrevision in the CMIRIIPdmView (or MyTeamcenter View) to catia. V4 version
     */
    public static void runV4AddTempFromMyTeamcenterToCatiaCommand() {

        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runV4AddTempFromMyTeamcenterToCatiaCommand();
        }
    }

    /**
     * Paste temporary from Itemrevision in the CMIRIIPdmView (or Explorer View) to catia. V4 version
     */
    public static void runV4AddTempFromExplorerToCatiaCommand() {

        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runV4AddTempFromExplorerToCatiaCommand();
        }
    }

    /**
     * Paste temporary from Itemrevision in the CMIRIIPdmView (or PSE View) to catia. V4 version
     */
    public static void runV4AddTempFromPseToCatiaCommand() {

        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runV4AddTempFromPseToCatiaCommand();
        }
    }

    /**
     * Paste temporary from a Changehandeling-spec in the CMIRIIPdmView (or MyTeamcenter View) to catia. V4 version
     */
    public static void runV4AddTempFromCmeCcToCatiaCommand() {

        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runV4AddTempFromCmeCcToCatiaCommand();
        }
    }

    /**
     * Paste temporary from a Modul in the CMIRIIPdmView (or MyTeamcenter View) to catia. V4 version
     */
    public static void runV4AddTempFromCmeMppToCatiaCommand() {

        IToCatiaAdapter toCatiaAdapter = ExtensionHandler.getToCatiaAdapter();
        if (toCatiaAdapter != null) {
            toCatiaAdapter.runV4AddTempFromCmeMppToCatiaCommand();
        }
    }

    /**
     * Use PDM structure command for models.
     * 
     * @param pdmXmlFileFullPath pdmXmlFile
     */
    public static void runUsePdmStructureToCatiaCommand(String pdmXmlFileFullPath) {

        // The local is named usePdmStructure, but it holds the same cached toCATIA adapter as
        // every other method in this class.
        IToCatiaAdapter usePdmStructure = ExtensionHandler.getToCatiaAdapter();
        if (usePdmStructure != null) {
            usePdmStructure.runUsePdmStructureToCatiaCommand(pdmXmlFileFullPath);
        }
    }

    /**
     * Use PDM structure command for models from PSE.
     * 
     * @param xmlFileFullName pdmXmlFile
     */
    public static void runUsePdmStructureFromPseToCatiaCommand(String xmlFileFullName) {

        // The structure file name is passed through unchecked. With no adapter, the command is
        // skipped silently.
        IToCatiaAdapter usePdmStructure = ExtensionHandler.getToCatiaAdapter();
        if (usePdmStructure != null) {
            usePdmStructure.runUsePdmStructureFromPseToCatiaCommand(xmlFileFullName);
        }
    }

    /**
     * Use PDM structure command for models from Explorer.
     * 
     * @param xmlFileFullName pdmXmlFile
     */
    public static void runUsePdmStructureFromExplorerToCatiaCommand(String xmlFileFullName) {

        IToCatiaAdapter usePdmStructure = ExtensionHandler.getToCatiaAdapter();
        if (usePdmStructure != null) {
            usePdmStructure.runUsePdmStructureFromExplorerToCatiaCommand(xmlFileFullName);
        }
    }

    /**
     * Use PDM structure command for models from MyTeamcenter.
     * 
     * @param xmlFileFullName pdmXmlFile
     */
    public static void runUsePdmStructureFromMyTeamcenterToCatiaCommand(String xmlFileFullName) {

        IToCatiaAdapter usePdmStructure = ExtensionHandler.getToCatiaAdapter();
        if (usePdmStructure != null) {
            usePdmStructure.runUsePdmStructureFromMyTeamcenterToCatiaCommand(xmlFileFullName);
        }
    }

    /**
     * Use PDM structure command for models from change handeling.
     * 
     * @param xmlFileFullName pdmXmlFile
     */
    public static void runUsePdmStructureFromCmeCcToCatiaCommand(String xmlFileFullName) {

        IToCatiaAdapter usePdmStructure = ExtensionHandler.getToCatiaAdapter();
        if (usePdmStructure != null) {
            usePdmStructure.runUsePdmStructureFromCmeCcToCatiaCommand(xmlFileFullName);
        }
    }

    /**
     * Use PDM structure command for models from a Modul (CME MPP).
     * 
     * @param xmlFileFullName pdmXmlFile
     */
    public static void runUsePdmStructureFromCmeMppToCatiaCommand(String xmlFileFullName) {

        IToCatiaAdapter usePdmStructure = ExtensionHandler.getToCatiaAdapter();
        if (usePdmStructure != null) {
            usePdmStructure.runUsePdmStructureFromCmeMppToCatiaCommand(xmlFileFullName);
        }
    }
}
