/*
 * Declares one method that maps an untyped secArea argument to an untyped result.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomFetchMappingFile {
    public java.lang.Object fetchMappingFile(java.lang.Object secArea);
}
