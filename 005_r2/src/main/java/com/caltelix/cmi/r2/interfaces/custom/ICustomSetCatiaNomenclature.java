/*
 * Declares one void method taking a part revision and a string value.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomSetCatiaNomenclature {
    public void setCatiaNomenclature(java.lang.Object partRev,
                                     java.lang.String value);
}
