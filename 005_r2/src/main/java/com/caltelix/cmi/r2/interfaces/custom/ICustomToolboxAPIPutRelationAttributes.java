package com.caltelix.cmi.r2.interfaces.custom;

/**
 * Like the object-attribute putter it takes a mode, and it may throw PdmException as well as set
 * status.
 */
public interface ICustomToolboxAPIPutRelationAttributes {
    public java.lang.String toolboxPutRelationAttributes(java.util.Vector<com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet> sqlparams,
                                                         java.lang.String sqlquery,
                                                         java.lang.String mode,
                                                         com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status)
        throws com.caltelix.cmi.r2.exception.PdmException;
}
