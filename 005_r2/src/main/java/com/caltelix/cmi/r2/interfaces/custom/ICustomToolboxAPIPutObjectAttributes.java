/*
 * Declares one method that takes a vector of name-value parameter sets, a query string, a mode
 * string and a status holder. It returns a single string and may throw PdmException.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomToolboxAPIPutObjectAttributes {
    public java.lang.String toolboxPutObjectAttributes(java.util.Vector<com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet> sqlparams,
                                                       java.lang.String sqlquery,
                                                       java.lang.String mode,
                                                       com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status)
        throws com.caltelix.cmi.r2.exception.PdmException;
}
