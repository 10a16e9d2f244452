/*
 * Declares one void callback for an item revision and a part revision; with nothing returned, the
 * name-value set argument is its output channel.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetCheckInOutDlgAdditionalInfo {
    public void getCheckInOutDlgAdditionalInfo(java.lang.Object itemRev,
                                               java.lang.Object partRev,
                                               com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet addInfo);
}
