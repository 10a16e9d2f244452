/*
 * Declares one method mapping a secArea to an untyped object; unlike the fetch variant, secArea
 * arrives as a string.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetMappingFile {
    public java.lang.Object getMappingFile(java.lang.String secArea);
}
