package com.caltelix.cmi.r2.interfaces.custom;

/**
 * Takes a file name and a command line with the parameters, and can throw PdmException as well as
 * set status.
 */
public interface ICustomToolboxAPIStoreSupplyFile {
    public java.lang.String toolboxStoreSupplyFile(java.util.Vector<com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet> sqlparams,
                                                   java.lang.String filename,
                                                   java.lang.String commandline,
                                                   com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus status)
        throws com.caltelix.cmi.r2.exception.PdmException;
}
