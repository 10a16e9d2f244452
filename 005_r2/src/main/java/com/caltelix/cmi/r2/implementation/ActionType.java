package com.caltelix.cmi.r2.implementation;

/**
 * Action of the current RII call.
 */
public enum ActionType {
    /**
     * NONE is the only value without a matching RII call.
     */
    NONE,
    CREATE, // add
    UPDATE, // update
    DROP    // drop
}
