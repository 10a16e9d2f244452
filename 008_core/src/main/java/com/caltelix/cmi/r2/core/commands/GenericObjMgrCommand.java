/*
 * Adds to GenericCommand the path of the object manager file a command works on. It also holds an
 * obid and revision and variant rule ids, which stay null when the single-argument constructor is
 * used.
 */
package com.caltelix.cmi.r2.core.commands;

public class GenericObjMgrCommand extends GenericCommand
{
	protected String  objMgrFullPath         = null;
	protected String  sendToCatiaObid        = null;
	protected String  sendToCatiaRevisionRuleId = null;
	protected String  sendToCatiaVariantRuleId = null;

	public GenericObjMgrCommand(String xmapstring)
	{
		objMgrFullPath = xmapstring;
	}
	
	public GenericObjMgrCommand(String xmapstring, String obid, String revRuleId, String varRuleId)
	{
		objMgrFullPath   		 = xmapstring;
		sendToCatiaObid  		 = obid;
		sendToCatiaRevisionRuleId   = revRuleId;
		sendToCatiaVariantRuleId = varRuleId;
	}
}
