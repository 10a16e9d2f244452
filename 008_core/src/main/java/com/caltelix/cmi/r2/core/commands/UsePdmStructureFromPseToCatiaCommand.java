/*
 * Transfers a product structure taken from PSE into CATIA by reusing the inherited tree walk. run
 * loads the object manager file, makes sure a ROOT object exists and requires a COMMAND object. It
 * then fetches the PSE root item and passes it, with the object manager, to the inherited
 * two-argument run. Every status message is copied to the ROOT STATS slot and the information
 * window before the file is saved. During the walk, isObjectChecked filters items using the
 * visibility mode that run switches on.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItemExt;

/**
 * UsePdmStructureFromPseToCatiaCommand command
 *
 */
public class UsePdmStructureFromPseToCatiaCommand extends UsePdmStructureToCatiaCommand {
    /**
     * Takes precedence in isObjectChecked; while true, extended items are tested with ONLY_CHECKED
     * whatever bOnlyVisible says.
     */
    private boolean					bOnlyChecked	= false;
    /**
     * run sets this to true before walking the tree, so from then on extended items are tested
     * with ONLY_VISIBLE.
     */
    private boolean					bOnlyVisible	= false;
	/**
	 * <h2>UsePdmStructureFromPseToCatiaCommand</h2>
	 * <h3>Purpose</h3>
	 *   Create a new UsePdmStructureFromPseToCatiaCommand.
	 *
	 *
	 * 	 @param xmapstring - XMAP string transferred from CATIA
	**/
	public UsePdmStructureFromPseToCatiaCommand( String xmapstring ) {
		super( xmapstring );
	}

	@Override
	protected boolean isObjectChecked( IPdmTreeItem object ) {
		boolean retValue = false;
		// Extended items pick a check mode from the two flags, and other items use their own
		// isChecked. A null object gives false.
		if( object instanceof IPdmTreeItemExt ) {
			IPdmTreeItemExt extObj = ( IPdmTreeItemExt ) object;
			if( bOnlyChecked ) {
				retValue = ( ( extObj != null ) && extObj.isChecked( IPdmTreeItemExt.CheckMode.ONLY_CHECKED ) );
			} else if( bOnlyVisible ) {
				retValue = ( ( extObj != null ) && extObj.isChecked( IPdmTreeItemExt.CheckMode.ONLY_VISIBLE ) );
			} else {
				retValue = ( ( extObj != null ) && extObj.isChecked( IPdmTreeItemExt.CheckMode.STANDARD ) );				
			}
		} else {
			retValue = ( ( object != null ) && object.isChecked() );
		}
		
		return retValue;
	}

	@Override
	protected boolean processRootChild( IPdmTreeItem catiaObject ) {
		// Every root child is processed, unlike the base class, which keeps only children flagged
		// by isUsePdmStructure.
		return true;
	}

	/**
	 * <h2>run</h2>
	 * <h3>Purpose</h3>
	 *   Run the command.
	 *
	**/
	@Override
	public void run() {
		prepareRun();
				
		if( PdmAdapterFunctions.isLoggedIn() ) {
			ObjectManager origObjMgr = new ObjectManager();
			origObjMgr.read( objMgrFullPath );
			ObjMgrObject rootObject = origObjMgr.getObject( "ROOT" );
			if( rootObject == null ) {
				rootObject = origObjMgr.addObject( "ROOT" );
			}
			
			ObjMgrObject cmdObject = origObjMgr.getObject( "COMMAND" );
			// Without a COMMAND object nothing is transferred, only a debug note is written, and
			// the file is not saved.
			if( ( rootObject != null ) && ( cmdObject != null ) ) {				
				PdmStatus statusObject = new PdmStatus();
				bOnlyVisible = true;
				
				// get root from PSE and start the process
				try {
					IPdmTreeItem rootItem = PdmAdapterFunctions.getRootItemFromPse( statusObject );
					if( rootItem != null ) {
						run( rootItem, origObjMgr );
					}
				
				} catch( PdmException e ) {
					// A PDM failure is recorded as a warning message instead of ending the
					// command, so it still reaches STATS and the file is still written.
					statusObject.addMessage( e.getMessage() );
					statusObject.setWarningStatus();
				}				

				// log messages to STATS slot
				for( int j = 0; j < statusObject.getMessages().size(); j++ ) {
					rootObject.appendToSlotList( "STATS", ( String ) statusObject.getMessages().elementAt( j ) );
					// log messages to INFO window
					InformationFunctions.addMessage( ( String ) statusObject.getMessages().elementAt( j ) );
				}
				
				// Saving after the loop persists the STATS entries appended above.
				origObjMgr.write( objMgrFullPath );	
 
			} else {
				DebugOutFunctions.addDebugInfo( CoreResourceHandler.getResourceString( "CMIRIIRES_CouldNotFindROOTObject" ) );
			}
		}		
	}

}
