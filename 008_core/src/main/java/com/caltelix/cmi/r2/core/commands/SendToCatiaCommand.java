package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.information.InformationFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;

import java.util.Vector;

/**
 * Browse an object and shows this in CATIA
 */
public class SendToCatiaCommand extends ReadToCatiaCommand
{
  /**
   * Constructor
   * @param xmapstring xMap file string
   * @param sendToCatiaObid obid of object to browse and show in CATIA
   * @param sendToCatiaRevisionRuleId revision rule
   * @param sendToCatiaVariantRuleId variant rule
   */
  public SendToCatiaCommand(
      String xmapstring,
      String sendToCatiaObid,
      String sendToCatiaRevisionRuleId,
      String sendToCatiaVariantRuleId)
  {
    super(xmapstring,
    sendToCatiaObid,
    sendToCatiaRevisionRuleId,
    sendToCatiaVariantRuleId);
  }

  /**
   * Browse and show the object in CATIA
   */
  @Override
  public void run()
  {
    String partObid = sendToCatiaObid;
    String revisionRuleId = sendToCatiaRevisionRuleId;
    String variantRuleId = sendToCatiaVariantRuleId;

    // With no obid nothing is browsed or sent.
    if (partObid != null)
    {
      PdmStatus statusObject = new PdmStatus();
      
      try
      {
        Vector<String> obidList = new Vector<String>();
        obidList.add(partObid);
        // A browse failure only sets a warning, so sendToCatia is still attempted.
        PdmAdapterFunctions.browseObjects(obidList, statusObject);
      } catch (PdmException e)
      {
        statusObject.addMessage(e.getMessage());
        statusObject.setWarningStatus();
      }
      
      try {
        PdmAdapterFunctions.sendToCatia(partObid, revisionRuleId, variantRuleId);
      }
      catch(Exception e) {
        statusObject.addMessage(e.getMessage());
        statusObject.setWarningStatus();        
      }     
      // The collected messages go to ROOT's STATS in the command file, as the listener stores its
      // own there, and to the operator.
      if (statusObject.getMessages().size() > 0) {
        ObjectManager objMgr = new ObjectManager();
        objMgr.read(objMgrFullPath);
        ObjMgrObject rootObject = objMgr.getObject("ROOT");
        if (rootObject == null)
          rootObject = objMgr.addObject("ROOT");
        for (int j = 0; j < statusObject.getMessages().size(); j++) {
          rootObject.appendToSlotList("STATS", (String) statusObject.getMessages().elementAt(j));
          InformationFunctions.addMessage((String) statusObject.getMessages().elementAt(j));
        }
        objMgr.write(objMgrFullPath);
      }
    }
  }
}
