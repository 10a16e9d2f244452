/*
 * Provides the shared behaviour for transferring temporary structures into CATIA. It prefixes
 * every part number, instance name and file name with a prefix read from the COMMAND object, so
 * the temporary data stays apart from regular data. prepareRun must be called before any name is
 * built; until then the prefix is null and Java string concatenation prepends the text "null".
 * prepareObjMgrSave stores the prefix back into COMMAND. Only root children flagged isAddTemp are
 * processed. Each archive object is marked with IS_ADD_TEMP_ARCHIVE.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.exception.PdmAbortException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInstanceObject;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmReferenceObject;
import com.caltelix.cmi.r2.interfaces.view.IPdmTreeItem;

public class AddTempToCatiaCommand extends GenericToCatiaCommand
{
    /**
     * The prefix is set only by prepareRun and is prepended to every name derived by the overrides
     * below.
     */
    private String praefix = null;

    public AddTempToCatiaCommand (String xmapstring)
    {
        super(xmapstring);
        // File caching is off for temporary transfers, while the CATIA cache may still be switched
        // on by prepareRun.
        useFileCaching = false;
    }


    @Override
    protected String getPartNumber (IPdmReferenceObject catiaObject)
    {
        // Example: with prefix "TMP_" and CATIA part number "P100" the result is "TMP_P100".
        return praefix + catiaObject.getCatiaPartNumber();
    }

    @Override
    protected String getInstanceName (IPdmInstanceObject catiaObject)
    {
        // The fallback order is the CATIA instance name, then the relation obid, then the part
        // number, and the prefix goes in front of whichever is chosen. Example: an empty instance
        // name and a relation obid "R7" give "TMP_R7".
        String instNameWithoutPrefix = null;
        String instanceName = catiaObject.getCatiaInstanceName();

        if ((instanceName != null) && (instanceName.length() > 0))
        {
            instNameWithoutPrefix = instanceName;
        }
        else
        {
            instNameWithoutPrefix = catiaObject.getRelObid();
        }
        if ((instNameWithoutPrefix == null) || (instNameWithoutPrefix.length() == 0))
        {
            instNameWithoutPrefix = catiaObject.getCatiaPartNumber();
        }

        return praefix + instNameWithoutPrefix;
    }

    @Override
    protected String getInstanceName (IPdmInstanceObject catiaObject, int index)
    {
        // The indexed variant has no fallback and prefixes the indexed instance name as returned.
        return praefix + catiaObject.getCatiaInstanceName(index);
    }

    @Override
    protected String getFileName (IPdmReferenceObject catiaObject)
    {
        return praefix + catiaObject.getCatiaFileName();
    }

    @Override
    protected boolean useEmbeddedProduct (IPdmReferenceObject catiaObject)
    {
        // BOM parts are never placed as embedded products, and every other reference object is.
        if (catiaObject.isBomPart())
            return false;

        return true;
    }

    /**
     * The prefix comes from the TMP_PRAEFIX slot of COMMAND. It defaults to "TMP_" when
     * COMMAND or that slot is absent. Caching turns on only for a WORKWITHCACHE value of exactly "ON".
     */
    @Override
    protected void prepareRun ()
    {
        ObjectManager origObjMgr = new ObjectManager();

        // The file is read fresh here, so the prefix reflects COMMAND as it is stored at the
        // moment of the call.
        origObjMgr.read(objMgrFullPath);
        ObjMgrObject cmdObject = origObjMgr.getObject("COMMAND");
        if (cmdObject != null)
        {
            praefix = cmdObject.getSlotValue("TMP_PRAEFIX");
            if (praefix == null)
            {
                praefix = "TMP_";
            }
            String workWithCache = cmdObject.getSlotValue("WORKWITHCACHE");
            // catiaCacheOn is only ever set to true here, so any other value, or a missing slot,
            // leaves its current value unchanged.
            if ((workWithCache != null) && (workWithCache.equals("ON")))
            {
                catiaCacheOn = true;
            }
        }
        else
        {
            praefix = "TMP_";
        }
    }

    /**
     * The body is empty, so this command never checks caching in CATIA and never throws
     * PdmAbortException from this step.
     */
    @Override
    protected void checkCachingInCatia () throws PdmAbortException
    {
    }

    @Override
    protected void prepareObjMgrSave (ObjectManager objMgr)
    {
        // COMMAND is created when absent so that the prefix actually used is always saved with the
        // file.
        ObjMgrObject cmdObject = objMgr.getObject("COMMAND");
        if (cmdObject == null)
        {
            cmdObject = objMgr.addObject("COMMAND");
        }
        if (cmdObject != null)
        {
            cmdObject.addSlot("TMP_PRAEFIX", praefix);
        }
    }

    @Override
    protected boolean processRootChild (IPdmTreeItem catiaObject)
    {
        // Only root children flagged as add-temp are transferred, while subclasses may widen this.
        if (catiaObject.isAddTemp())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    protected void addExtraArchiveSlots (ObjMgrObject doccomObj, IPdmReferenceObject fileObj)
    {
        // Every archive object built by this command carries IS_ADD_TEMP_ARCHIVE set to "1",
        // whatever the file object is.
        doccomObj.addSlot("IS_ADD_TEMP_ARCHIVE", "1");
    }

    @Override
    protected void postRun ()
    {
    }
}
