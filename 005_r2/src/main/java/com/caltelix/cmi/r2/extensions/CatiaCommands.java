/*
 * Static entry points that forward CATIA-related commands to the single IToCatiaAdapter found
 * through InterfaceLocator. Each method fetches the adapter and, if one is available, passes its
 * arguments unchanged to the matching run or cancel method of the adapter; otherwise the call
 * returns without doing anything and without raising an exception from this class. No state is
 * kept here, because the adapter instance is cached by InterfaceLocator after its first successful
 * lookup. The methods fall into groups that take a usage path string, a tree item list, an id with
 * a status, or no arguments, and within a group only the adapter method called differs.
 */
package com.caltelix.cmi.r2.extensions;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.tocatia.IToCatiaAdapter;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.Vector;

/** CatiaCommand-Gateway.
 * Statische Ausfuehrung aller CATIA-Operationen.
 */
public class CatiaCommands {

	/**
	 * Calls the adapter's cancel method instead of a run method and needs no arguments.
	 */
	public static void cancelV4AddTempToCatia() {
		// The first call triggers an extension registry lookup; while that lookup yields no
		// adapter (zero or several registrations, or a creation failure), every call repeats it.
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		// With no adapter the command is dropped silently, so callers cannot tell whether anything
		// ran.
		if (toCatiaAdapter != null) {
			toCatiaAdapter.cancelV4AddTempToCatiaCommand();
		}
	}

	/**
	 * The path string is passed through unchanged, null included, and its format is left to the
	 * adapter.
	 */
	public static void addTempToCatia(java.lang.String componentIsUsagePath) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runAddTempToCatiaCommand(componentIsUsagePath);
		}
	}

	/**
	 * Identical to addTempToCatia except for the adapter method invoked.
	 */
	public static void addTempFromExplorerToCatia(java.lang.String componentIsUsagePath) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runAddTempFromExplorerToCatiaCommand(
					componentIsUsagePath);
		}
	}

	public static void addTempFromMyTeamcenterToCatia(java.lang.String componentIsUsagePath) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runAddTempFromMyTeamcenterToCatiaCommand(
					componentIsUsagePath);
		}
	}

	public static void addTempFromPseToCatia(java.lang.String componentIsUsagePath) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runAddTempFromPseToCatiaCommand(
					componentIsUsagePath);
		}
	}

	public static void addTempFromCmeCcToCatia(java.lang.String componentIsUsagePath) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runAddTempFromCmeCcToCatiaCommand(
					componentIsUsagePath);
		}
	}

	public static void addTempFromCmeMppToCatia(java.lang.String componentIsUsagePath) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runAddTempFromCmeMppToCatiaCommand(
					componentIsUsagePath);
		}
	}

	/**
	 * The caller's vector is handed over by reference; this method neither copies, checks nor
	 * empties it.
	 */
	public static void highlightToCatia(Vector<IPdmTreeItem> experimentalIsUsageCwsList) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runHighlightToCatiaCommand(experimentalIsUsageCwsList);
		}
	}

	/**
	 * Id and status are forwarded as given without null checks; saveAsModelToCatia has the same
	 * shape.
	 */
	public static void saveAsBomPartToCatia(IPdmId isAnchorCwsId, IPdmStatus status) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runSaveAsBomPartToCatiaCommand(isAnchorCwsId, status);
		}
	}

	public static void saveAsModelToCatia(IPdmId isAnchorCwsId, IPdmStatus status) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runSaveAsModelToCatiaCommand(isAnchorCwsId, status);
		}
	}

	/**
	 * The V4 variants take no arguments, so whatever they act on is decided inside the adapter.
	 */
	public static void v4AddTempToCatia() {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runV4AddTempToCatiaCommand();
		}
	}

	public static void v4AddTempFromMyTeamcenterToCatia() {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runV4AddTempFromMyTeamcenterToCatiaCommand();
		}
	}

	public static void v4AddTempFromExplorerToCatia() {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runV4AddTempFromExplorerToCatiaCommand();
		}
	}

	public static void v4AddTempFromPseToCatia() {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runV4AddTempFromPseToCatiaCommand();
		}
	}

	public static void v4AddTempFromCmeCcToCatia() {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runV4AddTempFromCmeCcToCatiaCommand();
		}
	}

	public static void v4AddTempFromCmeMppToCatia() {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runV4AddTempFromCmeMppToCatiaCommand();
		}
	}

	/**
	 * The usePdmStructure family mirrors the addTemp family: one path argument, forwarded
	 * unchanged, with one adapter method per variant.
	 */
	public static void usePdmStructureToCatia(java.lang.String componentIsUsagePath) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runUsePdmStructureToCatiaCommand(
					componentIsUsagePath);
		}
	}

	public static void usePdmStructureFromPseToCatia(java.lang.String componentIsUsagePath) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runUsePdmStructureFromPseToCatiaCommand(
					componentIsUsagePath);
		}
	}

	public static void usePdmStructureFromExplorerToCatia(java.lang.String componentIsUsagePath) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runUsePdmStructureFromExplorerToCatiaCommand(
					componentIsUsagePath);
		}
	}

	public static void usePdmStructureFromMyTeamcenterToCatia(java.lang.String componentIsUsagePath) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runUsePdmStructureFromMyTeamcenterToCatiaCommand(
					componentIsUsagePath);
		}
	}

	public static void usePdmStructureFromCmeCcToCatia(java.lang.String componentIsUsagePath) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runUsePdmStructureFromCmeCcToCatiaCommand(
					componentIsUsagePath);
		}
	}

	/**
	 * Last of the variants; adding another one means adding an adapter method and a method here
	 * with the same lookup and null check.
	 */
	public static void usePdmStructureFromCmeMppToCatia(java.lang.String componentIsUsagePath) {
		IToCatiaAdapter toCatiaAdapter = InterfaceLocator.getToCatiaAdapter();
		if (toCatiaAdapter != null) {
			toCatiaAdapter.runUsePdmStructureFromCmeMppToCatiaCommand(
					componentIsUsagePath);
		}
	}
}
