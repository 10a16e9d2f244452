/*
 * Declares the commands this adapter runs toward the other application, one method per request and
 * source. Two save-as commands act on a single PDM object, the V4 add-temp group needs no
 * arguments, highlighting takes selected tree items, and the remaining add-temp and
 * use-PDM-structure groups are keyed by a session id.
 */
package com.caltelix.cmi.r2.interfaces.tocatia;

import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.Vector;

public interface IToCatiaAdapter {
	
	/**
	 * Both save-as commands take the id and status of one PDM object.
	 */
	void runSaveAsBomPartToCatiaCommand(IPdmId pdmId, IPdmStatus pdmStatus);
	void runSaveAsModelToCatiaCommand(IPdmId pdmId, IPdmStatus pdmStatus);
	
	/**
	 * Only the V4 add-temp group has a cancel method, and none of its calls carries a session id.
	 */
	void runV4AddTempToCatiaCommand();
	void runV4AddTempFromExplorerToCatiaCommand();
	void runV4AddTempFromMyTeamcenterToCatiaCommand();
	void runV4AddTempFromPseToCatiaCommand();
	void runV4AddTempFromCmeCcToCatiaCommand();
	void runV4AddTempFromCmeMppToCatiaCommand();
	void cancelV4AddTempToCatiaCommand();
	
	/**
	 * Receives whole tree items rather than ids, so parents and children stay reachable.
	 */
	void runHighlightToCatiaCommand(Vector<IPdmTreeItem> selectedItemsVector);

	/**
	 * Each variant below names its source in the method name and passes the session id string
	 * through.
	 */
	void runAddTempToCatiaCommand(String sessionId);
	void runAddTempFromMyTeamcenterToCatiaCommand(String sessionId);
	void runAddTempFromExplorerToCatiaCommand(String sessionId);
	void runAddTempFromPseToCatiaCommand(String sessionId);
	void runAddTempFromCmeCcToCatiaCommand(String sessionId);
	void runAddTempFromCmeMppToCatiaCommand(String sessionId);

	void runUsePdmStructureToCatiaCommand(String sessionId);
	void runUsePdmStructureFromPseToCatiaCommand(String sessionId);
	void runUsePdmStructureFromExplorerToCatiaCommand(String sessionId);
	void runUsePdmStructureFromMyTeamcenterToCatiaCommand(String sessionId);
	void runUsePdmStructureFromCmeCcToCatiaCommand(String sessionId);
	void runUsePdmStructureFromCmeMppToCatiaCommand(String sessionId);


}
