/*
 * Lists the kinds of operation: none, create, update or drop.
 */
package com.caltelix.cmi.r2.implementation;

public enum CMIOperationType {
    NONE, CREATE, UPDATE, DROP
}
