/*
 * Declares one void method that is handed a part revision and a user-defined properties container.
 */
package com.caltelix.cmi.r2.interfaces.custom;

public interface ICustomGetUserDefinedAttributes {
    public void getUserDefinedAttributes(
                                         java.lang.Object partRevObj,
                                         com.caltelix.cmi.r2.interfaces.pdm.IPdmUserDefProperties userDefProperties);
}
