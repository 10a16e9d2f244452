/*
 * Dispatches one request held in an ObjectManager to the matching V4 command class. run reads the
 * COMMAND slot of the COMMAND object and checks the product type through checkLicense. Only while
 * a PDM session is logged in does it open a named transaction and run the sub-command on the same
 * ObjectManager and result arrays. The transaction is closed in a finally block. Messages from a
 * missing login or a failed license check are collected, then appended to the STATS list of the
 * ROOT object in a file that is read and rewritten.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.exception.PdmLicenseException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;

import java.util.Vector;

/**
 * Analyses the content of an ObjectManager and executes the COMMAND
 * located in the ObjectManager
 * 
 */
public class V4ListenerCommand extends ListenerCommand {
	/**
	 * Every sub-command receives this same instance, so the changes they make to it are what
	 * getResultObjManager returns.
	 */
	ObjectManager _ObjMgr = null;

	/**
	 * Constructor
	 * 
	 * @param ObjMgr the ObjectManager holding the COMMAND object
	 */
	public V4ListenerCommand(ObjectManager ObjMgr) {
		super();
		_ObjMgr = ObjMgr;
	}

	/**
	 * Retrieves the output ObjectManager to catcher.dat if one is available.
	 * 
	 * @return The Output ObjectManager for catcher.dat
	 */
	public ObjectManager getResultObjManager() {
		// Returns the manager given to the constructor, not a copy, so after run it holds whatever
		// the sub-command added to it.
		return _ObjMgr;
	}

	/**
	 * Throws a PdmLicenseException if the product_type in the COMMAND object
	 * of the listener-catia inputfile is set and is not RII
	 */
	private void checkLicense() throws PdmLicenseException {
		// Without a manager there is nothing to check, so no exception is thrown here.
		if (_ObjMgr == null)
			return;

		ObjMgrObject cmdObject = _ObjMgr.getObject("COMMAND");
		if (cmdObject != null) {
			String productType = cmdObject.getSlotValue("PRODUCT_TYPE");
			// An absent or empty PRODUCT_TYPE passes. Any other value than exactly RII fails,
			// including a lower-case rii because equals is case-sensitive. The exception is caught
			// in run, which records a license message.
			if (productType != null && productType.length() > 0
					&& !productType.equals("RII")) {
				throw new PdmLicenseException(
						CoreResourceHandler.getResourceString("CMIRIIRES_WrongProductType",
								productType), null);
			}
		}
	}

	public void run(int[] iResult, String[] sResult) {
		// Preset before dispatch. The same arrays are passed to the sub-command, so if it writes
		// them, its values are what the caller sees; otherwise this value stays.
		iResult[0] = 120;

		// Messages to write back into the command file. It is filled only when no login exists or
		// the license check fails.
		Vector<String> vStats = new Vector<String>();
		// Only the license exception supplies a file name here. This is the file that is read and
		// rewritten after the dispatch when vStats is not empty.
		String objectManagerFile = "";
		// Stays null unless startTransaction was called, so the finally block ends exactly the
		// transaction that was begun.
		String transaction = null;

		try {
			ObjMgrObject cmdObj = _ObjMgr.getObject("COMMAND");
			if (cmdObj == null)
				throw new PdmException(CoreResourceHandler
						.getResourceString("CMIRIIRES_NoCommandFound"));
			// A missing COMMAND slot gives null here, and the following equals throws; the
			// Throwable handler only prints that. An unknown command matches no branch and just
			// reaches the Finished message.
			String sCommand = cmdObj.getSlotValue("COMMAND");

			if (sCommand.equals("REQUEST_ASSEMBLY_REREAD")) {
				checkLicense();

				PdmStatus statusObject = new PdmStatus();
				// The read mode, not the SENDER_MESSAGE slot, picks the read variant. PSE modes go
				// to the PSE reader and explorer modes to the explorer reader. Any other non-null
				// value runs nothing, and null falls back to the plain reader.
				String senderMessage = PdmAdapterFunctions
						.getReadModeToUse(statusObject);
				if (senderMessage != null) {
					if (senderMessage.equals("FROM_PSE")
							|| senderMessage.equals("DMU_FROM_PSE")) {
						InformationFunctions.addMessage(CoreResourceHandler
								.getResourceString("CMIRIIRES_StartingPseReadCommand"));

						if (PdmAdapterFunctions.isLoggedIn()) {
						  transaction = "ReadPseToCatia";
						  // The transaction is started before the sub-command, so a failure inside
						  // the sub-command still reaches endTransaction in the finally block.
						  startTransaction(transaction);
							new V4ReadPseToCatiaCommand().run(_ObjMgr, iResult,
									sResult);
						} else {
							String addMessage = CoreResourceHandler
									.getResourceString("CMIRIIRES_CannotConnect",
											"Read PSE Action");
							vStats.add(addMessage);
						}
					} else if (senderMessage.equals("FROM_EXPLORER")
							|| senderMessage.equals("FROM_MYTEAMCENTER")) {
						InformationFunctions.addMessage(CoreResourceHandler
								.getResourceString("CMIRIIRES_StartingExplorerReadCommand"));

						if (PdmAdapterFunctions.isLoggedIn()) {
						  transaction = "ReadExplorerToCatia";
						  startTransaction(transaction);
							new V4ReadExplorerToCatiaCommand().run(_ObjMgr,
									iResult, sResult);
						} else {
							String addMessage = CoreResourceHandler
									.getResourceString("CMIRIIRES_CannotConnect",
											"Read Explorer Action");
							vStats.add(addMessage);
						}
					}
				} else {
					InformationFunctions.addMessage(CoreResourceHandler
							.getResourceString("CMIRIIRES_StartingReadCommand"));

					if (PdmAdapterFunctions.isLoggedIn()) {
					  transaction = "ReadToCatia";
					  startTransaction(transaction);
						new V4ReadToCatiaCommand().run(_ObjMgr, null, iResult,
								sResult);
					} else {
						String addMessage = CoreResourceHandler
								.getResourceString("CMIRIIRES_CannotConnect",
										"Read Action");
						vStats.add(addMessage);
					}
				}
			} else if (sCommand.equals("REQUEST_ASSEMBLY_UPDATE")
					|| sCommand.equals("REQUEST_DOCUMENT_UPDATE")) {
				checkLicense();
				InformationFunctions.addMessage(CoreResourceHandler
						.getResourceString("CMIRIIRES_StartingUpdateCommand"));

				if (PdmAdapterFunctions.isLoggedIn()) {
				  transaction = "UpdateFromCatia";
				  startTransaction(transaction);
					new V4UpdateFromCatiaCommand().run(_ObjMgr, iResult,
							sResult);
				} else {
					String addMessage = CoreResourceHandler.getResourceString(
							"CMIRIIRES_CannotConnect", "Update Action");
					vStats.add(addMessage);
				}
			} else if (sCommand.equals("REQUEST_MODEL_INFO")) {
				checkLicense();

				InformationFunctions.addMessage(CoreResourceHandler
						.getResourceString("CMIRIIRES_StartingInfoCommand"));

				if (PdmAdapterFunctions.isLoggedIn()) {
				  transaction = "GetInfoAttribute";
				  startTransaction(transaction);
					new V4GetInfoAttrToCatiaCommand().run(_ObjMgr, iResult,
							sResult);
				} else {
					String addMessage = CoreResourceHandler.getResourceString(
							"CMIRIIRES_CannotConnect", "Update Action");
					vStats.add(addMessage);
				}
			} else if (sCommand.equals("REQUEST_DOCUMENT_CREATE")) {
				checkLicense();
				InformationFunctions
						.addMessage(CoreResourceHandler
								.getResourceString("CMIRIIRES_StartingCreateV4ModelCommand"));

				if (PdmAdapterFunctions.isLoggedIn()) {
				  transaction = "CreateV4Model";
				  startTransaction(transaction);
					new V4CreateModelCommand().run(_ObjMgr, iResult, sResult);
				} else {
					String addMessage = CoreResourceHandler.getResourceString(
							"CMIRIIRES_CannotConnect", "Create V4 Model Action");
					vStats.add(addMessage);
				}
			} else if (sCommand.equals("REQUEST_MODEL_SHOW")) {
				checkLicense();
				InformationFunctions.addMessage(CoreResourceHandler
						.getResourceString("CMIRIIRES_StartingHighlightCommand"));

				if (PdmAdapterFunctions.isLoggedIn()) {
				  transaction = "HighlightFromCatia";
				  startTransaction(transaction);
					new V4HighlightFromCatiaCommand().run(_ObjMgr, iResult,
							sResult);
				} else {
					String addMessage = CoreResourceHandler.getResourceString(
							"CMIRIIRES_CannotConnect", "Highlight Action");
					vStats.add(addMessage);
				}
			} else if (sCommand.equals("REQUEST_ASSEMBLY_RELATIONSHIP_DROP")) {
				checkLicense();
				InformationFunctions.addMessage(CoreResourceHandler
						.getResourceString("CMIRIIRES_V4DropRelation"));

				if (PdmAdapterFunctions.isLoggedIn()) {
				  transaction = "V4DropRelation";
				  startTransaction(transaction);
					new V4DropRelation().run(_ObjMgr, iResult, sResult);
				} else {
					String addMessage = CoreResourceHandler.getResourceString(
							"CMIRIIRES_CannotConnect", "Drop Action");
					vStats.add(addMessage);
				}
			} else if (sCommand.equals("REQUEST_ASSEMBLY_TMP_SELECTION")) {
				checkLicense();
				InformationFunctions.addMessage(CoreResourceHandler
						.getResourceString("CMIRIIRES_StartingAddTempCommand"));

				if (PdmAdapterFunctions.isLoggedIn()) {
		      transaction = "AddTempFromCatia";
		      // no transaction is started for this command
		      transaction = null;
					new V4AddTempFromCatiaCommand().run(_ObjMgr, null, iResult,
							sResult);
				} else {
					String addMessage = CoreResourceHandler.getResourceString(
							"CMIRIIRES_CannotConnect", "AddTemp Action");
					vStats.add(addMessage);
				}
			}
		} catch (PdmLicenseException e) {
			// checkLicense always runs before any transaction starts, so this path has none to
			// end. The exception's command file name becomes the target of the write-back below.
			String addMessage = CoreResourceHandler
					.getResourceString("CMIRIIRES_LicenseSetupFailed");
			vStats.add(addMessage);
			objectManagerFile = e.getCommandFileName();
		} catch (Throwable t) {
			// Any other failure, such as a null command slot, is only printed. The run still
			// finishes and writes back whatever messages were already collected.
			t.printStackTrace();
		} finally {
			// Runs on every path, so the Finished message is shown and the transaction closed even
			// after an exception.
			InformationFunctions.addMessage(CoreResourceHandler
					.getResourceString("CMIRIIRES_Finished"));

			if (transaction != null) {
			  endTransaction(transaction);
			}
		}

		try {
			if (vStats.size() > 0) {
				// we have something to write back, so read the original in
				// ObjectManager
				ObjectManager origObjMgr = new ObjectManager();
				// The file is read fresh rather than reusing _ObjMgr, so the STATS messages are
				// added to the stored file content.
				origObjMgr.read(objectManagerFile);

				// check if there is a ROOT object, if not, insert one
				ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
				// A file without ROOT gets one so the messages have a place to go.
				if (rootObject == null)
					rootObject = origObjMgr.addObject("ROOT");

				if (rootObject != null) {
					for (int j = 0; j < vStats.size(); j++) {
						// Each message is both appended to the file's STATS list and shown, in the
						// order it was collected.
						rootObject.appendToSlotList("STATS", (String) vStats
								.elementAt(j));
						InformationFunctions.addMessage((String) vStats
								.elementAt(j));
					}
					origObjMgr.write(objectManagerFile);
				}
			}
		} catch (Exception e2) {
			// Read or write failures are only printed and are not reported through iResult.
			e2.printStackTrace();
		}
	}
}
