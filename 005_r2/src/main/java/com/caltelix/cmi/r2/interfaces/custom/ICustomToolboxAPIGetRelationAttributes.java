/*
 * Declares one method that takes a vector of name-value parameter sets, a query string and a
 * status holder, returns a string array, and may throw PdmException.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomToolboxAPIGetRelationAttributes {
    public java.lang.String[] toolboxGetRelationAttributes(java.util.Vector<com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet> sqlparams,
                                                           java.lang.String sqlquery,
                                                           com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status)
        throws com.caltelix.cmi.r2.exception.PdmException;
}
