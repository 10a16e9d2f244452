/*
 * Takes one pipe-delimited request string, such as a command name followed by the path of a
 * command file, and runs the matching PDM command object on the calling thread. run() splits the
 * string and checks the command file's product type through checkLicense. It then tests for a PDM
 * login and, when one exists, calls the command's run() between startTransaction and
 * endTransaction on the extension user interface. When the login is missing or the license check
 * fails, a status text is queued with the file it belongs to. After dispatch, queued texts are
 * appended to the STATS slot list of that file's ROOT object and echoed as messages. Every run
 * ends by offering the Win32 adapter, when one exists, a foreground-window call.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmLicenseException;
import com.caltelix.cmi.r2.extensions.ExtensionHandler;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.r2.interfaces.information.IUserInterface;
import com.caltelix.cmi.r2.interfaces.win32.IWin32Adapter;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each instance carries one request string and handles it in a run() call; run() keeps all its
 * working state in local variables, so nothing from one call carries over to the next apart from
 * the request field itself.
 */
public class ListenerCommand implements java.lang.Runnable
{
    /**
     * The raw request, for example "CMI_CHECK_IN|C:\tmp\cmd.xml": tokens are separated by '|', the
     * first names the command and the rest carry its arguments. The field is package-visible and
     * not final, and the no-argument constructor leaves it null, so it must hold a request before
     * run() is called.
     */
    String inputCommand = null;


    /**
     * Stores the request exactly as given; no parsing or checking happens until run() tokenizes
     * it.
     */
    public ListenerCommand(String readFormatString)
    {
            inputCommand = readFormatString;
    }

    /**
     * Leaves inputCommand null. The request has to be put into the package-visible field before
     * run(), because run() hands it straight to StringTokenizer, and any failure there only
     * reaches the Throwable handler, which prints it.
     */
    public ListenerCommand()
    {
    }

    /**
     * Looks the user interface up again on every call and skips the notification when
     * ExtensionHandler returns none, so commands still run without a UI extension. run() stores
     * the same name in its transaction variable just before calling this, and its finally block
     * later passes that name to endTransaction.
     */
    protected void startTransaction(String name)
    {
            IUserInterface userInterface = ExtensionHandler.getUserInterFace();
            if (userInterface != null)
                userInterface.startTransaction(name);
    }

    /**
     * Closing half of startTransaction. run() calls it from its finally block with the stored
     * name, so it is reached after normal completion and after exceptions alike, but only when a
     * transaction name was set. Like startTransaction, it does nothing when no user interface is
     * registered.
     */
    protected void endTransaction(String name)
    {
            IUserInterface userInterface = ExtensionHandler.getUserInterFace();
            if (userInterface != null)
                userInterface.endTransaction(name);
    }


    /**
     * Reads the command file into a fresh ObjectManager and returns the SENDER_MESSAGE slot of its
     * COMMAND object. A null or empty file name, a missing COMMAND object and an empty slot all
     * yield null, so run() needs a single null test to decide whether a read mode still has to be
     * chosen.
     */
    private String getSenderMessage(String commandFileName)
    {
            if ((commandFileName == null) || (commandFileName.length() == 0))
                    return null;
            // Nothing is cached between the helpers: checkLicense, this method and
            // setSenderMessage each parse the file anew, so a value written by setSenderMessage is
            // what any later read sees.
            ObjectManager objMgr = new ObjectManager();
            objMgr.read(commandFileName);
            ObjMgrObject cmdObject = objMgr.getObject("COMMAND");
            if (cmdObject != null)
            {
                    String senderMsg = cmdObject.getSlotValue("SENDER_MESSAGE");
                    // An empty string is folded into null here, so an empty slot and a missing
                    // slot lead to the same read path in run().
                    if ((senderMsg != null) && (senderMsg.length() > 0))
                            return senderMsg;
            }
            return null;
    }

    /**
     * Stores message in the COMMAND object's SENDER_MESSAGE slot and saves the file, but only
     * while that slot is absent or empty; an existing non-empty value is never overwritten.
     * Nothing is written when the file name is null or empty, or when the file has no COMMAND
     * object.
     */
    private void setSenderMessage(String commandFileName, String message)
    {
            if ((commandFileName == null) || (commandFileName.length() == 0))
                    return ;
            ObjectManager objMgr = new ObjectManager();
            objMgr.read(commandFileName);
            ObjMgrObject cmdObject = objMgr.getObject("COMMAND");
            if (cmdObject != null)
            {
                    // Tested again on the freshly read file, so a sender message that is already
                    // present wins over the one passed in.
                    String actSnderMsg = cmdObject.getSlotValue("SENDER_MESSAGE");
                    if ((actSnderMsg == null) || (actSnderMsg.length() == 0))
                    {
                            cmdObject.addSlot("SENDER_MESSAGE", message);
                            // The file is rewritten only on this path; calls that change nothing
                            // leave it untouched on disk.
                            objMgr.write(commandFileName);
                    }
            }
    }

    /**
     * Rejects a command file meant for another product. When the COMMAND object holds a non-empty
     * PRODUCT_TYPE other than exactly "RII", it throws PdmLicenseException with a localized
     * message and the command file name. A null or empty file name, a missing COMMAND object or an
     * empty PRODUCT_TYPE passes silently. Example: PRODUCT_TYPE "rii" throws, because equals
     * compares case-sensitively.
     */
    private void checkLicense(String commandFileName) throws PdmLicenseException
    {
            if ((commandFileName == null) || (commandFileName.length() == 0))
                    return ;
            ObjectManager objMgr = new ObjectManager();
            objMgr.read(commandFileName);
            ObjMgrObject cmdObject = objMgr.getObject("COMMAND");
            if (cmdObject != null)
            {
                    String productType = cmdObject.getSlotValue("PRODUCT_TYPE");
                    if ((productType != null) && (productType.length() > 0))
                        if (!productType.equals("RII")) 
                            throw new PdmLicenseException(CoreResourceHandler.getResourceString("CMIRIIRES_WrongProductType", productType), commandFileName);
            }
            return;
    }
	
    /**
     * Works in three stages, each with its own handler: the dispatch block, the status write-back
     * and the foreground-window call. An exception caught in the dispatch stage does not skip the
     * later stages. A request whose command name is unknown, or whose token count does not fit its
     * branch, matches no branch and only produces the Finished message.
     */
    public void run()
    {
        // Used only by the status write-back stage further down.
        ObjectManager origObjMgr = null;
        // Status texts to store in the command file. Every add to this vector is paired with an
        // assignment to object_manager_file, so whenever it is non-empty that variable names the
        // file the texts belong to.
        Vector<String> vStats = new Vector<String>();
        // Target file for queued statuses; it keeps the empty string only while vStats is empty,
        // and then the status stage skips reading and writing altogether.
        String object_manager_file = "";

        // Name of the transaction opened on the user interface. It stays null for requests that
        // never reach a startTransaction call, and the finally block ends a transaction only when
        // it is non-null.
        String transaction = null;
        
        try
        {
            // StringTokenizer treats a run of '|' characters as one separator and never returns
            // empty tokens, so "CMI_READ||a.xml" yields CMI_READ and a.xml. An empty request makes
            // the nextToken call below throw NoSuchElementException, which ends up in the
            // Throwable handler.
            StringTokenizer st = new StringTokenizer(inputCommand, "|");
            String command = st.nextToken();
	
            // countTokens counts what is left after the command name, so == 1 means exactly one
            // argument. "CMI_READ|a.xml" matches, while "CMI_READ|a.xml|x" matches no branch at
            // all. REQUEST_ASSEMBLY_REREAD takes the same read path as CMI_READ.
            if ((command.equals("CMI_READ") || command.equals("REQUEST_ASSEMBLY_REREAD")) && (st.countTokens() == 1))
            {
                String xmap = st.nextToken();
                // The license check comes before the sender message is read or stored, so a file
                // for another product is rejected before anything is written into it.
                checkLicense(xmap);
                // A sender message already present in the file decides which read command runs,
                // ahead of anything the adapter would choose.
                String callerMessage = getSenderMessage(xmap);

                if (callerMessage == null)
                {
                    // The PDM adapter is asked for a read mode only when the file carries none.
                    // The PdmStatus handed to it is new and is not looked at again afterwards.
                    PdmStatus pdmStatus = new PdmStatus();
                    callerMessage = PdmAdapterFunctions.getReadModeToUse(pdmStatus);
                    // The chosen mode is written back into the command file, so a later request on
                    // the same file finds it there and skips the adapter query; setSenderMessage
                    // keeps any value that appeared in the file in the meantime.
                    setSenderMessage(xmap, callerMessage);
                }
            
                // Null here means neither the file nor the adapter supplied a mode, which selects
                // the generic ReadToCatia branch in the else below. A non-null value that matches
                // none of the listed names runs no command and queues no status.
                if (callerMessage != null)
                {
                    // Seven PSE and CME values form this group. The nested tests below split them
                    // into three read commands, and each DMU_ or SELECTED_ variant runs the
                    // command of its base value. Example: "DMU_FROM_CME_MPP" runs
                    // ReadCmeMppToCatiaCommand.
                    if (callerMessage.equals("FROM_PSE")
                        || callerMessage.equals("FROM_CME_CC")
                        || callerMessage.equals("FROM_CME_MPP")
                        || callerMessage.equals("DMU_FROM_PSE")
                        || callerMessage.equals("DMU_FROM_CME_CC")
                        || callerMessage.equals("DMU_FROM_CME_MPP")
                        || callerMessage.equals("SELECTED_FROM_PSE"))
                    {
                        if (callerMessage.equals("FROM_CME_CC")
                            || callerMessage.equals("DMU_FROM_CME_CC"))
                        {
                            // The start message is shown before the login test, so it appears even
                            // when the read is then refused for lack of a login.
                            InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingCmeCcReadCommand"));

                            //Now we make sure that a login exists
                            if (PdmAdapterFunctions.isLoggedIn()) {
                                // The name is stored before startTransaction is called, so if the
                                // start call or the command throws, the finally block still ends
                                // the transaction under this name.
                                transaction = "ReadCmeCcToCatia";
                                startTransaction(transaction);
                                ReadCmeCcToCatiaCommand cmd = new ReadCmeCcToCatiaCommand(xmap);
                                // run() is called directly rather than on a new thread, so the
                                // read completes before this method reaches its finally block and
                                // the status stage.
                                cmd.run();
                            } else {
                                // Without a login the command is never built. The command file
                                // becomes the status target, and a localized cannot-connect text
                                // naming the action is queued for it.
                                object_manager_file = xmap;
                                String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Read CME.CC Action");
                                vStats.add(stat);
                            }
                        }
                        else if (callerMessage.equals("FROM_CME_MPP")
                                 || callerMessage.equals("DMU_FROM_CME_MPP"))
                        {
                            // Same steps as the CME.CC case: message, login test, then either the
                            // MPP read inside a ReadCmeMppToCatia transaction or a queued
                            // cannot-connect status.
                            InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingCmeMppReadCommand"));

                            //Now we make sure that a login exists
                            if (PdmAdapterFunctions.isLoggedIn()) {
                                transaction = "ReadCmeMppToCatia";
                                startTransaction(transaction);
                                ReadCmeMppToCatiaCommand cmd = new ReadCmeMppToCatiaCommand(xmap);
                                cmd.run();
                            } else {
                                object_manager_file = xmap;
                                String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Read CME.MPP Action");
                                vStats.add(stat);
                            }
                        }
                        else if (callerMessage.equals("FROM_PSE")
                                 || callerMessage.equals("DMU_FROM_PSE")
                                 || callerMessage.equals("SELECTED_FROM_PSE"))
                        {
                            // Plain, DMU_ and SELECTED_ PSE requests all end here and run the same
                            // PSE read command, which receives only the file name.
                            InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingPseReadCommand"));

                            //Now we make sure that a login exists
                            if (PdmAdapterFunctions.isLoggedIn()) {
                                transaction = "ReadPseToCatia";
                                startTransaction(transaction);
                                // The sender message is not passed on; the command gets nothing
                                // from this class but the command file name.
                                ReadPseToCatiaCommand cmd = new ReadPseToCatiaCommand(xmap);
                                cmd.run();
                            } else {
                                object_manager_file = xmap;
                                String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Read PSE Action");
                                vStats.add(stat);
                            }
                        }
                    }
                    else if (callerMessage.equals("FROM_EXPLORER")
                             || callerMessage.equals("FROM_MYTEAMCENTER")
                             || callerMessage.startsWith("CONFIGURED_ITEM_REV")
                             || callerMessage.startsWith("OBID"))
                    {
                        // FROM_EXPLORER and FROM_MYTEAMCENTER are matched by exact name, but
                        // CONFIGURED_ITEM_REV and OBID by prefix, so any value starting with OBID,
                        // whatever follows, is routed to the explorer read.
                        InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingExplorerReadCommand"));

                        //Now we make sure that a login exists
                        if (PdmAdapterFunctions.isLoggedIn()) {
                            transaction = "ReadExplorerToCatia";
                            startTransaction(transaction);
                            // Like the PSE and CME reads, this command gets only the file name and
                            // runs to completion here.
                            ReadExplorerToCatiaCommand cmd = new ReadExplorerToCatiaCommand(xmap);
                            cmd.run();
                        } else {
                            object_manager_file = xmap;
                            String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Read Explorer Action");
                            vStats.add(stat);
                        }
                    }
                }
                else
                {
                    // Reached only when callerMessage is null, meaning the file held no sender
                    // message and the adapter returned none either.
                    InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingReadCommand"));

                    //Now we make sure that a login exists
                    if (PdmAdapterFunctions.isLoggedIn()) {
                        transaction = "ReadToCatia";
                        startTransaction(transaction);
                        // Generic read under the ReadToCatia transaction; it is the fallback for
                        // files with no usable sender message.
                        ReadToCatiaCommand cmd = new ReadToCatiaCommand(xmap);
                        cmd.run();
                    } else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Read Action");
                        vStats.add(stat);
                    }
                }
            }
            else if (command.equals("CMI_INFO_GET_ATTR") && (st.countTokens() == 1))
            {
                // From here on, each single-file command follows one pattern. It takes the command
                // file, checks its product type and shows a start message. It then either runs the
                // command inside a named transaction, when logged in, or queues a cannot-connect
                // status for that file.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingInfoCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    // GetInfoAttribute is the name reported to the user interface; the command
                    // class itself receives only the file name.
                    transaction = "GetInfoAttribute";
                    startTransaction(transaction);
                    GetInfoAttrToCatiaCommand cmd = new GetInfoAttrToCatiaCommand(xmap);
                    cmd.run();
                } else {
                    // The status goes into the very command file that was passed in, so whoever
                    // sent the request can read the failure from that file's ROOT STATS list.
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Info Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_GET_PDM_SETTINGS") && (st.countTokens() == 1))
            {
                // Like every command before CMI_GET_MAPPING_FILE, this one is accepted only with
                // exactly one argument after its name.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetPdmSettingsCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "GetPdmSettings";
                    startTransaction(transaction);
                    GetPdmSettingsToCatiaCommand cmd = new GetPdmSettingsToCatiaCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Get PDM Settings Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_GET_PDM_INFOS") && (st.countTokens() == 1))
            {
                // A license rejection here skips the start message, the login test and any
                // transaction, and goes straight to the license handler below.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetPdmInfosCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "GetPdmInfos";
                    startTransaction(transaction);
                    GetPdmInfosCommand cmd = new GetPdmInfosCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Get PDM Infos Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_GET_INFO_FOR_PARTS") && (st.countTokens() == 1))
            {
                // Login is only tested, through PdmAdapterFunctions.isLoggedIn(); this class opens
                // no session itself, so a request that arrives without a login just records the
                // failure.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetInfoForPartsCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "GetInfoForParts";
                    startTransaction(transaction);
                    GetInfoForPartsCommand cmd = new GetInfoForPartsCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Get Info for Parts Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_CHECK_IN") && (st.countTokens() == 1))
            {
                // Check-in: the command object is built and run only after both the license check
                // and the login test have passed.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingCheckInCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    // Transaction names do not follow the request names; CMI_CHECK_IN opens the
                    // CheckIn transaction.
                    transaction = "CheckIn";
                    startTransaction(transaction);
                    CheckInCommand cmd = new CheckInCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "CheckIn Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_CHECK_OUT") && (st.countTokens() == 1))
            {
                // Check-out mirrors the check-in branch, with the CheckOut transaction and its own
                // cannot-connect label.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingCheckOutCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "CheckOut";
                    startTransaction(transaction);
                    CheckOutCommand cmd = new CheckOutCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "CheckOut Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_REVISE") && (st.countTokens() == 1))
            {
                // Revise request, under the same one-argument rule and the Revise transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingReviseCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "Revise";
                    startTransaction(transaction);
                    ReviseCommand cmd = new ReviseCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Revise Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_UPDATE") && (st.countTokens() == 1))
            {
                // CMI_UPDATE runs UpdateFromCatiaCommand within the UpdateFromCatia transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingUpdateCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "UpdateFromCatia";
                    startTransaction(transaction);
                    UpdateFromCatiaCommand cmd = new UpdateFromCatiaCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Update Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_CREATE_CATPART") && (st.countTokens() == 1))
            {
                // CATPart creation goes through CreateCatPartCommand with the shared steps; the
                // file name is its only input.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingCreateCATPartCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "CreateCatPart";
                    startTransaction(transaction);
                    CreateCatPartCommand cmd = new CreateCatPartCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Create CATPart Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_CREATE_CATDRAWING") && (st.countTokens() == 1))
            {
                // CATDrawing creation uses the same shape, with its own transaction and
                // cannot-connect label.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingCreateCATDrawingCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "CreateCatDrawing";
                    startTransaction(transaction);
                    CreateCatDrawingCommand cmd = new CreateCatDrawingCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Create CATDrawing Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_CREATE_CGM") && (st.countTokens() == 1))
            {
                // CGM creation request; a refused login queues the "Create cgm Action" status for
                // this file.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingCreateCgmCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "CreateCgm";
                    startTransaction(transaction);
                    CreateCgmCommand cmd = new CreateCgmCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Create cgm Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_CREATE_V4MODEL") && (st.countTokens() == 1))
            {
                // V4 model creation request, run inside the CreateV4Model transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingCreateV4ModelCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "CreateV4Model";
                    startTransaction(transaction);
                    CreateV4ModelCommand cmd = new CreateV4ModelCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Create V4 Model Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_VALIDATE_V5NODES") && (st.countTokens() == 1))
            {
                // V5 node validation; its cannot-connect label is the shorter "Validate Action".
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingValidateV5NodesCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "ValidateV5Nodes";
                    startTransaction(transaction);
                    ValidateV5NodesCommand cmd = new ValidateV5NodesCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Validate Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_UPDATE_WB") && (st.countTokens() == 1))
            {
                // UpdateWB request, run as UpdateWBCommand inside the UpdateWB transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingUpdateWBCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "UpdateWB";
                    startTransaction(transaction);
                    UpdateWBCommand cmd = new UpdateWBCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Update WB Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_SAVEAS_CATPART") && (st.countTokens() == 1))
            {
                // All four save-as commands that take a command file use the cannot-connect label
                // "SaveAs Action", so the status text alone does not say which one was refused;
                // their transaction names do differ.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingSaveAsCATPartCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "SaveAsCatPartFromCatia";
                    startTransaction(transaction);
                    SaveAsCatPartFromCatiaCommand cmd = new SaveAsCatPartFromCatiaCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "SaveAs Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_SAVEAS_CATPART_V4") && (st.countTokens() == 1))
            {
                // V4 save-as variant, under the SaveAsCatPartV4FromCatia transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingSaveAsV4Command"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "SaveAsCatPartV4FromCatia";
                    startTransaction(transaction);
                    SaveAsCatPartV4FromCatiaCommand cmd = new SaveAsCatPartV4FromCatiaCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "SaveAs Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_SAVEAS_CATDRAWING") && (st.countTokens() == 1))
            {
                // CATDrawing save-as, same shape as the CATPart one.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingSaveAsCATDrawingCommand"));
	
                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "SaveAsCatDrawingFromCatia";
                    startTransaction(transaction);
                    SaveAsCatDrawingFromCatiaCommand cmd = new SaveAsCatDrawingFromCatiaCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "SaveAs Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_SAVEAS_CGM") && (st.countTokens() == 1))
            {
                // CGM save-as, the last of the save-as commands before the cancel request below.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingSaveAsCgmCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "SaveAsCgmFromCatia";
                    startTransaction(transaction);
                    SaveAsCgmFromCatiaCommand cmd = new SaveAsCgmFromCatiaCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "SaveAs Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_CANCEL_SAVEAS"))
            {
                // Cancel requests take no command file: no argument is read, no license or login
                // test is made, and any further tokens are ignored.
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_CancelingSaveAsAction"));

                // The state test only writes "wrong state" to the debug output; the cancel runs
                // whether or not any of the four save-as kinds is in progress.
                if (!StatusManager.saveAsCatPartWorkingState()
                        && !StatusManager.saveAsCatDrawingWorkingState()
                        && !StatusManager.saveAsCgmWorkingState()
                        && !StatusManager.saveAsBomPartWorkingState())
                    DebugOutFunctions.addDebugInfo("wrong state");

                // Every cancel request opens the same CancelFromCatia transaction and runs a
                // CancelFromCatiaCommand built without arguments.
                transaction = "CancelFromCatia";
                startTransaction(transaction);
                CancelFromCatiaCommand cmd = new CancelFromCatiaCommand();
                cmd.run();
            }
            else if (command.equals("CMI_ADDTEMP") && (st.countTokens() == 1))
            {
                // Add-temp request under the shared steps; CMI_CANCEL_ADDTEMP below stops it
                // through the common cancel command.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingAddTempCommand"));
                
                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn())
                {
                    transaction = "AddTempFromCatia";
                    startTransaction(transaction);
                    AddTempFromCatiaCommand cmd = new AddTempFromCatiaCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "AddTemp Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_CANCEL_ADDTEMP"))
            {
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_CancelingAddTempAction"));

                // Only the add-temp working state is checked here, and again only for a debug note
                // before the cancel runs.
                if (!StatusManager.addTempWorkingState())
                    DebugOutFunctions.addDebugInfo("wrong state");

                transaction = "CancelFromCatia";
                startTransaction(transaction);
                CancelFromCatiaCommand cmd = new CancelFromCatiaCommand();
                cmd.run();
            }
            else if (command.equals("CMI_COMPARE") && (st.countTokens() == 1))
            {
                // Compare request, run as CompareFromCatiaCommand inside the CompareFromCatia
                // transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingCompareCommand"));
	
                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn())
                {
                    transaction = "CompareFromCatia";
                    startTransaction(transaction);
                    CompareFromCatiaCommand cmd = new CompareFromCatiaCommand(xmap);
                    cmd.run();
                } 
                else
                {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Compare Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_USE_PDM_STRUCTURE") && (st.countTokens() == 1))
            {
                // Use-PDM-structure request; it too has a cancel counterpart further down.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingUsePdmStructureCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "UsePdmStructureFromCatia";
                    startTransaction(transaction);
                    UsePdmStructureFromCatiaCommand cmd = new UsePdmStructureFromCatiaCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "UsePdmStructure Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_CANCEL_USE_PDM_STRUCTURE"))
            {
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_CancelingUsePdmStructureAction"));

                // Only the use-PDM-structure working state is checked, for a debug note; the
                // cancel runs either way.
                if (!StatusManager.usePdmStructureWorkingState())
                    DebugOutFunctions.addDebugInfo("wrong state");

                transaction = "CancelFromCatia";
                startTransaction(transaction);
                CancelFromCatiaCommand cmd = new CancelFromCatiaCommand();
                cmd.run();
            }
            else if (command.equals("CMI_GET_REFERENCE_INFO") && (st.countTokens() == 1))
            {
                // Reference info request, run inside the GetReferenceInfo transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetReferenceInfoCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "GetReferenceInfo";
                    startTransaction(transaction);
                    GetReferenceInfoCommand cmd = new GetReferenceInfoCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetReferenceInfo Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_GET_INSTANCE_INFO") && (st.countTokens() == 1))
            {
                // Instance info request; it is the last command that insists on exactly one
                // argument.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetInstanceInfoCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "GetInstanceInfo";
                    startTransaction(transaction);
                    GetInstanceInfoCommand cmd = new GetInstanceInfoCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetInstanceInfo Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_GET_MAPPING_FILE"))
            {
                // From here on the branches do not test countTokens. The first token after the
                // name is taken as the command file and any further tokens are ignored. A missing
                // argument makes nextToken throw NoSuchElementException, which the Throwable
                // handler only prints, so no status reaches any file.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetMappingFileCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                        transaction = "GetMappingFile";
                        startTransaction(transaction);
                        GetMappingFileCommand cmd = new GetMappingFileCommand(xmap);
                        cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetMappingFile Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_PROCESS_MAPPING_FILE"))
            {
                // Mapping-file processing, the counterpart to the request above, under the
                // ProcessMappingFile transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingProcessMappingFileCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                        transaction = "ProcessMappingFile";
                        startTransaction(transaction);
                        ProcessMappingFileCommand cmd = new ProcessMappingFileCommand(xmap);
                        cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "ProcessMappingFile Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_CUSTOMIZE_EXPORT_NAMES"))
            {
                // Export-name customization request, run as CustomizeExportNamesCommand.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingCustomizeExportNamesCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "CustomizeExportNames";
                    startTransaction(transaction);
                    CustomizeExportNamesCommand cmd = new CustomizeExportNamesCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "CustomizeExportNames Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_HIGHLIGHT_IN_WB"))
            {
                // Highlight request; a refused login queues "Highlight Action" for the command
                // file.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingHighlightCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "HighlightFromCatia";
                    startTransaction(transaction);
                    HighlightFromCatiaCommand cmd = new HighlightFromCatiaCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Highlight Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_BROWSE_IN_TC"))
            {
                // Browse request, run inside the BrowseFromCatia transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingBrowseInTCCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "BrowseFromCatia";
                    startTransaction(transaction);
                    BrowseFromCatiaCommand cmd = new BrowseFromCatiaCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Browse Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_GET_DEPENDENCY_INFO"))
            {
                // Dependency info request under the shared steps, with the license check first.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetDependencyInfoCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "GetDependencyInfo";
                    startTransaction(transaction);
                    GetDependencyInfoCommand cmd = new GetDependencyInfoCommand(xmap);
                    cmd.run();
                } else {
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetDependencyInfo Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_GET_DEPENDENT_FILES"))
            {
                // CMI_GET_DEPENDENT_FILES opens the GetDependentFile transaction; the command and
                // transaction names are singular while the request name is plural.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetDependentFilesCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                        transaction = "GetDependentFile";
                        startTransaction(transaction);
                        GetDependentFileCommand cmd = new GetDependentFileCommand(xmap);
                        cmd.run();
                } else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetDependentFiles Action");
                        vStats.add(stat);
                }
            }
            else if (command.equals("CMI_GET_CATALOG_INFO"))
            {
                // Catalog info request; the catalog commands that follow all take one command file
                // each.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetCatalogInfoCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                        transaction = "GetCatalogInfo";
                        startTransaction(transaction);
                        GetCatalogInfoCommand cmd = new GetCatalogInfoCommand(xmap);
                        cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetCatalogInfo Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_GET_CATALOG_FILE"))
            {
                // Catalog file request, run as GetCatalogFileCommand.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetCatalogFileCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                    transaction = "GetCatalogFile";
                    startTransaction(transaction);
                    GetCatalogFileCommand cmd = new GetCatalogFileCommand(xmap);
                    cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetCatalogFile Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_COPY_CATALOG_DATA"))
            {
                // Catalog data copy, inside the CopyCatalogData transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingCopyCatalogDataCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                    transaction = "CopyCatalogData";
                    startTransaction(transaction);
                    CopyCatalogDataCommand cmd = new CopyCatalogDataCommand(xmap);
                    cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "CopyCatalogData Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_GET_SCRIPT_FOR_CATALOG"))
            {
                // Catalog script request, with its own cannot-connect label.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetScriptForCatalogCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                    transaction = "GetScriptForCatalog";
                    startTransaction(transaction);
                    GetScriptForCatalogCommand cmd = new GetScriptForCatalogCommand(xmap);
                    cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetScriptForCatalog Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_GET_ORIG_GEO_FOR_CGR"))
            {
                // Original geometry for a CGR, run inside the GetOrigGeoForCgr transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetOrigGeoCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                    transaction = "GetOrigGeoForCgr";
                    startTransaction(transaction);
                    GetOrigGeoForCgrCommand cmd = new GetOrigGeoForCgrCommand(xmap);
                    cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetOrigGeoForCgr Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_VALIDATE_ARCHIVE"))
            {
                // Archive validation request under the shared steps.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingValidateArchiveCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                    transaction = "ValidateArchive";
                    startTransaction(transaction);
                    ValidateArchiveCommand cmd = new ValidateArchiveCommand(xmap);
                    cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "ValidateArchive Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_UPDCRE_CATALOG"))
            {
                // Catalog create-or-update request, opened as the UpdateCreateCatalog transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingUpdateCreateCatalogCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                    transaction = "UpdateCreateCatalog";
                    startTransaction(transaction);
                    UpdateCreateCatalogCommand cmd = new UpdateCreateCatalogCommand(xmap);
                    cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "UpdateCreateCatalog Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_UPDCRE_ALTREP"))
            {
                // Alternate representation create-or-update request, handled the same way.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingUpdateCreateAltRepCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                    transaction = "UpdateCreateAltRep";
                    startTransaction(transaction);
                    UpdateCreateAltRepCommand cmd = new UpdateCreateAltRepCommand(xmap);
                    cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "UpdateCreateAltRep Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_CREATE_MODON"))
            {
                // CMI_CREATE_MODON runs CreateModOnCommand within the CreateModON transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingCreateModOnCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                    transaction = "CreateModON";
                    startTransaction(transaction);
                    CreateModOnCommand cmd = new CreateModOnCommand(xmap);
                    cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "CreateModOn Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_SYNCHRONIZE"))
            {
                // Synchronize request, run as SynchronizeCommand.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingSynchronizeCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                    transaction = "Synchronize";
                    startTransaction(transaction);
                    SynchronizeCommand cmd = new SynchronizeCommand(xmap);
                    cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Synchronize Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_GET_BOM_TYPES"))
            {
                // BOM types request, inside the GetBomTypes transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetBomTypesCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                    transaction = "GetBomTypes";
                    startTransaction(transaction);
                    GetBomTypesCommand cmd = new GetBomTypesCommand(xmap);
                    cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetBomTypes Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_GET_CATALOG_MASTERIDS"))
            {
                // Catalog master ids request under the shared steps.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetCatalogMasterIdsCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                    transaction = "GetCatalogMasterIds";
                    startTransaction(transaction);
                    GetCatalogMasterIdsCommand cmd = new GetCatalogMasterIdsCommand(xmap);
                    cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetCatalogMasterIds Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_GET_ARCHIVE_INFO"))
            {
                // Archive info request, run as GetArchiveInfoCommand.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetArchiveInfoCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                    transaction = "GetArchiveInfo";
                    startTransaction(transaction);
                    GetArchiveInfoCommand cmd = new GetArchiveInfoCommand(xmap);
                    cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetArchiveInfo Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_READ_PART"))
            {
                // Single-part read, opened as the ReadPart transaction; unlike CMI_READ, it
                // consults no sender message.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingReadPartCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()){
                    transaction = "ReadPart";
                    startTransaction(transaction);
                    ReadPartCommand cmd = new ReadPartCommand(xmap);
                    cmd.run();
                }
                else {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "ReadPart Action");
                        vStats.add(stat);
                } 
            }
            else if (command.equals("CMI_SEND_CATIA"))
            {
                // The one branch with several arguments: the command file, then an object id, then
                // optionally a revision rule id and a variant rule id. Example:
                // "CMI_SEND_CATIA|a.xml|123" leaves both rule ids null, while
                // "CMI_SEND_CATIA|a.xml|123|R|V" passes R and V.
                String xmap = st.nextToken();
                String obidStr = st.nextToken();
                String revisionRuleId = null;
                String variantRuleId = null;
                // Once any token follows the object id, two are read. With only one extra token,
                // the second nextToken throws NoSuchElementException and the request ends in the
                // Throwable handler without a status.
                if (st.hasMoreTokens())
                {
                    revisionRuleId = st.nextToken();
                    variantRuleId = st.nextToken();
                }
                // This branch makes no checkLicense call, so the PRODUCT_TYPE of this command file
                // is not examined before the send runs.
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingSendToCatiaCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn()) {
                    transaction = "SendToCatia";
                    startTransaction(transaction);
                    // The rule ids are passed exactly as read, null when the request did not carry
                    // them.
                    SendToCatiaCommand cmd = new SendToCatiaCommand(xmap,obidStr,revisionRuleId,variantRuleId);
                    cmd.run();
                } else {
                    // The queued status goes to the command file xmap, which the status block
                    // below reads and rewrites.
                    object_manager_file = xmap;
                    String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "Send To CATIA Action");
                    vStats.add(stat);
                }
            }
            else if (command.equals("CMI_GET_PART_ATTRIBUTE_API"))
            {
                // Toolbox API request for part attributes; the class named here differs in
                // spelling from the other toolbox commands and is used as it stands.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetPartAttributesApiCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn())
                {
                        transaction = "GetPartAttributesApi";
                        startTransaction(transaction);
                        ToolboxApiGetObjextAttributesCommand cmd = new ToolboxApiGetObjextAttributesCommand(xmap);
                        cmd.run();
                }
                else
                {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetPartAttributesApi Action");
                        vStats.add(stat);
                }
            } 
            else if (command.equals("CMI_PUT_PART_ATTRIBUTE_API"))
            {
                // Toolbox API write of part attributes, inside the PutPartAttributesApi
                // transaction.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingPutPartAttributesApiCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn())
                {
                        transaction = "PutPartAttributesApi";
                        startTransaction(transaction);
                        ToolboxApiPutObjectAttributesCommand cmd = new ToolboxApiPutObjectAttributesCommand(xmap);
                        cmd.run();
                }
                else
                {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "PutPartAttributesApi Action");
                        vStats.add(stat);
                }
            }
            else if (command.equals("CMI_GET_REL_ATTRIBUTE_API"))
            {
                // Toolbox API read of relation attributes, run as
                // ToolboxApiGetRelationAttributesCommand.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingGetRelAttributesApiCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn())
                {
                        transaction = "GetRelAttributesApi";
                        startTransaction(transaction);
                        ToolboxApiGetRelationAttributesCommand cmd = new ToolboxApiGetRelationAttributesCommand(xmap);
                        cmd.run();
                }
                else
                {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "GetRelAttributesApi Action");
                        vStats.add(stat);
                }
            }
            else if (command.equals("CMI_PUT_REL_ATTRIBUTE_API"))
            {
                // Toolbox API write of relation attributes under the shared steps.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingPutRelAttributesApiCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn())
                {
                        transaction = "PutRelAttributesApi";
                        startTransaction(transaction);
                        ToolboxApiPutRelationAttributesCommand cmd = new ToolboxApiPutRelationAttributesCommand(xmap);
                        cmd.run();
                }
                else
                {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "PutRelAttributesApi Action");
                        vStats.add(stat);
                }
            }
            else if (command.equals("CMI_STORE_SUPPLY_FILE_API"))
            {
                // Supply-file storage request; it opens the PutPartAttributesApi transaction, the
                // same name the part attribute write uses, while its cannot-connect label names
                // StoreSupplyFileApi.
                String xmap = st.nextToken();
                checkLicense(xmap);
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_StartingStoreSupplyFileApiCommand"));

                //Now we make sure that a login exists
                if (PdmAdapterFunctions.isLoggedIn())
                {
                        transaction = "PutPartAttributesApi";
                        startTransaction(transaction);
                        ToolboxApiStoreSupplyFileCommand cmd = new ToolboxApiStoreSupplyFileCommand(xmap);
                        cmd.run();
                }
                else
                {
                        object_manager_file = xmap;
                        String stat = CoreResourceHandler.getResourceString("CMIRIIRES_CannotConnect", "StoreSupplyFileApi Action");
                        vStats.add(stat);
                }
            }
        } 
        catch (PdmLicenseException e)
        {
                // A license rejection queues LicenseSetupFailed in place of running any command.
                // When the exception comes from checkLicense, no transaction has been named yet,
                // because each branch calls checkLicense before it sets one.
                String stat = CoreResourceHandler.getResourceString("CMIRIIRES_LicenseSetupFailed");
                vStats.add(stat);
                // checkLicense builds the exception with the command file name, and the status
                // stage below uses that name as its target.
                object_manager_file = e.getCommandFileName();
        }
        catch (Throwable t1)
        {
                // Any other failure, such as a missing argument token or an exception from a
                // command's run(), is only printed to standard error; nothing is added to vStats,
                // so the command file is not updated.
                t1.printStackTrace();
        }
        finally
        {
                // Runs on every path out of the dispatch block, so the Finished message appears
                // once per request even when no branch matched.
                InformationFunctions.addMessage(CoreResourceHandler.getResourceString("CMIRIIRES_Finished"));
                // Ends only a transaction that was named; unknown commands, refused logins and
                // license rejections from checkLicense skip this call.
                if(transaction != null){
                        endTransaction(transaction);
                }
        }

        try
        {
            // No file is read or written when nothing was queued, which is the case for every
            // request whose command was started.
            if (vStats.size() > 0)
            {
                // A fresh ObjectManager reads the file again, so the statuses are added to
                // whatever the command file holds at this moment.
                origObjMgr = new ObjectManager();
                origObjMgr.read(object_manager_file);
                ObjMgrObject rootObject = origObjMgr.getObject("ROOT");
                // A file without a ROOT object gets one added; if addObject returns null as well,
                // the statuses are neither stored nor echoed.
                if (rootObject == null)
                    rootObject = origObjMgr.addObject("ROOT");
                if (rootObject != null)
                {
                    for (int jaj = 0; jaj < vStats.size(); jaj++)
                    {
                        // Each status is appended to the STATS slot list and echoed to the message
                        // output; the file is written once, after the loop.
                        rootObject.appendToSlotList("STATS", vStats.elementAt(jaj));
                        InformationFunctions.addMessage(vStats.elementAt(jaj));
                    }
                    origObjMgr.write(object_manager_file);
                }
            }
        } 
        catch (Exception e)
        {
            // Failures while reading or writing the status file are shown as a message with the
            // exception text and do not prevent the foreground call below.
            InformationFunctions.addMessage("Exception: " + e.getMessage());
        }
        try
        {
            // This stage runs after every request, whatever happened above; without a Win32
            // adapter extension it does nothing.
            IWin32Adapter win32Adapter = ExtensionHandler.getWin32Adapter();
            if (win32Adapter != null)
            {
                DebugOutFunctions.addDebugInfo("calling allowSetForegroundWindow");
                win32Adapter.allowSetForegroundWindow();
            }
        } catch (Throwable e2)
        {
            // Anything the adapter throws is reported as a message instead of leaving run().
            InformationFunctions.addMessage("Throwable: " + e2.getMessage());
        }
    }
}
