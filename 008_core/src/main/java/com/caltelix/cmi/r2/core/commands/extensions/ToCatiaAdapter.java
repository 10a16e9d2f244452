/*
 * Implements IToCatiaAdapter by delegating each call to a newly constructed command object and
 * running it at once on the caller's thread. No state is kept between calls, so every invocation
 * starts from a fresh command. The V4 add-temp calls choose their behaviour through the state
 * value passed to run(): the run methods pass OK, and the cancel method passes CANCEL to the base
 * V4 add-temp command. The non-V4 add-temp and use-PDM-structure calls hand the working
 * object-manager file path to the command's constructor and then call run() with no arguments. The
 * highlight and save-as calls pass their arguments straight through to run().
 */
package com.caltelix.cmi.r2.core.commands.extensions;

import com.caltelix.cmi.r2.core.commands.AddTempFromCmeCcToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.AddTempFromCmeMppToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.AddTempFromExplorerToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.AddTempFromMyTeamcenterToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.AddTempFromPseToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.AddTempToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.HighlightToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.SaveAsBomPartToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.SaveAsModelToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.UsePdmStructureFromCmeCcToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.UsePdmStructureFromCmeMppToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.UsePdmStructureFromExplorerToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.UsePdmStructureFromMyTeamcenterToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.UsePdmStructureFromPseToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.UsePdmStructureToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.V4AddTempFromCmeCcToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.V4AddTempFromCmeMppToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.V4AddTempFromExplorerToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.V4AddTempFromMyTeamcenterToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.V4AddTempFromPseToCatiaCommand;
import com.caltelix.cmi.r2.core.commands.V4AddTempToCatiaCommand;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.tocatia.IToCatiaAdapter;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

import java.util.Vector;

public class ToCatiaAdapter implements IToCatiaAdapter {
  /**
   * Each V4 run method builds a command for one source view and passes OK, using the state type
   * declared on V4AddTempToCatiaCommand for every variant.
   */
  @Override
  public void runV4AddTempToCatiaCommand() {
		new V4AddTempToCatiaCommand().run(V4AddTempToCatiaCommand.state.OK);
	}

	@Override
  public void runV4AddTempFromMyTeamcenterToCatiaCommand() {
		new V4AddTempFromMyTeamcenterToCatiaCommand().run(V4AddTempToCatiaCommand.state.OK);
	}

	@Override
  public void runV4AddTempFromExplorerToCatiaCommand() {
		new V4AddTempFromExplorerToCatiaCommand().run(V4AddTempToCatiaCommand.state.OK);
	}

	@Override
  public void runV4AddTempFromPseToCatiaCommand() {
		new V4AddTempFromPseToCatiaCommand().run(V4AddTempToCatiaCommand.state.OK);
	}

	@Override
  public void runV4AddTempFromCmeCcToCatiaCommand() {
		new V4AddTempFromCmeCcToCatiaCommand().run(V4AddTempToCatiaCommand.state.OK);
	}

	@Override
  public void runV4AddTempFromCmeMppToCatiaCommand() {
		new V4AddTempFromCmeMppToCatiaCommand().run(V4AddTempToCatiaCommand.state.OK);
	}

	/**
	 * Cancelling goes through the base V4 add-temp command whichever source view the run was
	 * started from, with CANCEL in place of OK.
	 */
	@Override
  public void cancelV4AddTempToCatiaCommand() {
		new V4AddTempToCatiaCommand().run(V4AddTempToCatiaCommand.state.CANCEL);
	}

	/**
	 * The path names the object-manager file the command works on; it is given to the constructor,
	 * so run() takes no arguments.
	 */
	@Override
  public void runAddTempToCatiaCommand(final String workingObjMgrFileFullPath) {
		new AddTempToCatiaCommand(workingObjMgrFileFullPath).run();
	}

	@Override
  public void runAddTempFromMyTeamcenterToCatiaCommand(final String workingObjMgrFileFullPath) {
		new AddTempFromMyTeamcenterToCatiaCommand(workingObjMgrFileFullPath).run();
	}

	@Override
  public void runAddTempFromExplorerToCatiaCommand(final String workingObjMgrFileFullPath) {
		new AddTempFromExplorerToCatiaCommand(workingObjMgrFileFullPath).run();
	}

	@Override
  public void runAddTempFromPseToCatiaCommand(final String workingObjMgrFileFullPath) {
		new AddTempFromPseToCatiaCommand(workingObjMgrFileFullPath).run();
	}

	@Override
  public void runAddTempFromCmeCcToCatiaCommand(final String workingObjMgrFileFullPath) {
		new AddTempFromCmeCcToCatiaCommand(workingObjMgrFileFullPath).run();
	}

	@Override
  public void runAddTempFromCmeMppToCatiaCommand(final String workingObjMgrFileFullPath) {
		new AddTempFromCmeMppToCatiaCommand(workingObjMgrFileFullPath).run();
	}

	/**
	 * The selection vector is passed unchanged to the command's run method.
	 */
	@Override
  public void runHighlightToCatiaCommand(final Vector<IPdmTreeItem> selectedList) {
		new HighlightToCatiaCommand().run(selectedList);
	}

	/**
	 * The caller supplies the status object, so messages the command records there stay visible to
	 * the caller after the call returns.
	 */
	@Override
  public void runSaveAsBomPartToCatiaCommand(final IPdmId saveAsObject, final IPdmStatus statusObject) {
		new SaveAsBomPartToCatiaCommand().run(saveAsObject,statusObject);
	}

	/**
	 * Same calling pattern as the BOM-part save-as, but delegates to the model save-as command.
	 */
	@Override
  public void runSaveAsModelToCatiaCommand(final IPdmId saveAsObject, final IPdmStatus statusObject) {
		new SaveAsModelToCatiaCommand().run(saveAsObject,statusObject);
	}

	/**
	 * Each use-PDM-structure variant follows the add-temp pattern: the working file path goes to
	 * the constructor, followed by a parameterless run().
	 */
	@Override
  public void runUsePdmStructureToCatiaCommand(final String workingObjMgrFileFullPath) {
        new UsePdmStructureToCatiaCommand(workingObjMgrFileFullPath).run();
    }

	@Override
  public void runUsePdmStructureFromPseToCatiaCommand(final String workingObjMgrFileFullPath) {
        new UsePdmStructureFromPseToCatiaCommand(workingObjMgrFileFullPath).run();
    }

	@Override
  public void runUsePdmStructureFromExplorerToCatiaCommand(final String workingObjMgrFileFullPath) {
        new UsePdmStructureFromExplorerToCatiaCommand(workingObjMgrFileFullPath).run();
    }

	@Override
  public void runUsePdmStructureFromMyTeamcenterToCatiaCommand(final String workingObjMgrFileFullPath) {
        new UsePdmStructureFromMyTeamcenterToCatiaCommand(workingObjMgrFileFullPath).run();
    }

	@Override
  public void runUsePdmStructureFromCmeCcToCatiaCommand(final String workingObjMgrFileFullPath) {
        new UsePdmStructureFromCmeCcToCatiaCommand(workingObjMgrFileFullPath).run();
    }

	@Override
  public void runUsePdmStructureFromCmeMppToCatiaCommand(final String workingObjMgrFileFullPath) {
        new UsePdmStructureFromCmeMppToCatiaCommand(workingObjMgrFileFullPath).run();
    }
}
