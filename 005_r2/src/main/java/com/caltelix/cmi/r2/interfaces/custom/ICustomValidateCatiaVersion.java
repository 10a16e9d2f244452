/*
 * Declares one boolean check of a part revision against three strings: a document, a version and a
 * revision sequence.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomValidateCatiaVersion {
    public boolean validateCatiaVersion(java.lang.Object partRev,
                                        java.lang.String catiaDoc,
                                        java.lang.String ebomVersion,
                                        java.lang.String plmRevSequence);
}
