/*
 * Runs the inherited V4 read into CATIA for temporarily added items, giving each file name a
 * random numeric prefix. prepareRun clears the add-temp working state and then calls
 * Activator.v4Wait, which pairs with the v4Continue call made by the V4AddTemp...ToCatiaCommand
 * classes. postRun removes all temporary children from the PDM view when one exists.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.Activator;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.r2.interfaces.view.IPdmView;

import java.util.Random;

/**
 * <h2>V4AddTempFromCatiaCommand</h2>
 * 
 */
public class V4AddTempFromCatiaCommand extends V4ReadToCatiaCommand {

	// Wait handle, recreated by each new command.
	private static Object	waitHandle	= null;

	public static Object getWaitHandle() {
		return waitHandle;
	}

	/**
	 * Shared by all instances and created only on first use.
	 */
	private static Random rand = null;
	private String prefix;
	
	public V4AddTempFromCatiaCommand() {
		waitHandle = new Object();
		generatePrefix();
	}

	private void generatePrefix() {
		if (rand == null)
			rand = new Random();

		// get a 16 bit number
		int iNum = 0xffff & rand.nextInt();

		// The mask keeps the low 16 bits, giving 0 to 65535; for example, nextInt 0x12345 gives
		// 9029 and the prefix "9029_".
		prefix = iNum + "_";
	}

	@Override
	protected String getFileName(IPdmReferenceObject catiaObject) {
		String s = prefix + catiaObject.getCatiaFileName();
		return s;
	}

	@Override
	protected void prepareRun() {

		StatusManager.setAddTempWorkingState( null );

		Activator.v4Wait();
	}

	@Override
	protected void postRun() {
		IPdmView pdmView = ExtensionHandler.getPdmView();
		if( pdmView != null ) {
			pdmView.removeAllTempChildren();
		}
	}

	@Override
	protected boolean processRootChild( IPdmTreeItem catiaObject ) {
		// With a PSE, CME CC or CME MPP source every root child is taken; otherwise only children
		// marked add-temp are taken.
		if (Activator.getFromPse() || Activator.getFromCmeCc() || Activator.getFromCmeMpp()) {
			return true;
		} else if (catiaObject.isAddTemp()) {
			return true;
		}
		return false;
	}

}
