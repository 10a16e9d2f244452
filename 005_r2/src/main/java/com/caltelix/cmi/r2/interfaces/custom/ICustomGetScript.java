/*
 * Declares one method returning an untyped object for a part revision ID, a document ID, a
 * document name and a document extension.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetScript {
    public java.lang.Object getScript(com.caltelix.cmi.r2.interfaces.pdm.IPdmId partRevId,
                                      com.caltelix.cmi.r2.interfaces.pdm.IPdmId docID,
                                      java.lang.String docName,
                                      java.lang.String docExt);
}
