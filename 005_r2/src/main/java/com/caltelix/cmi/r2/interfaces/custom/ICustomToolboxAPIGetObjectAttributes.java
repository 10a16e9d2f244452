package com.caltelix.cmi.r2.interfaces.custom;

/**
 * Takes a query string and a vector of parameter sets, and errors may come as a PdmException or
 * through status.
 */
public interface ICustomToolboxAPIGetObjectAttributes {
    public java.lang.String[] toolboxGetObjectAttributes(java.util.Vector<com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet> sqlparams,
                                                         java.lang.String sqlquery,
                                                         com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status)
        throws com.caltelix.cmi.r2.exception.PdmException;
}
