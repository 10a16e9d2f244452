package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

/**
 * UsePdmStructureToCatiaCommand command
 *
 */
public class UsePdmStructureToCatiaCommand extends ReadToCatiaCommand {

	/**
	 * <h2>UsePdmStructureToCatiaCommand</h2>
	 * <h3>Purpose</h3>
	 *   Create a new UsePdmStructureToCatiaCommand.
	 *
	 *
	 * 	 @param xmapstring - XMAP string transferred from CATIA
	**/
	public UsePdmStructureToCatiaCommand( String xmapstring ) {
		super( xmapstring );
		// File caching is off for every command of this family.
		useFileCaching = false;
	}

	/**
	 * Only root children flagged by isUsePdmStructure() are processed here.
	 */
	@Override
	protected boolean processRootChild( IPdmTreeItem catiaObject ) {
		if( catiaObject.isUsePdmStructure() ) {
			return true;
		}

		return false;
	}
	
	@Override
	protected void postRun() {
		
	}

}
