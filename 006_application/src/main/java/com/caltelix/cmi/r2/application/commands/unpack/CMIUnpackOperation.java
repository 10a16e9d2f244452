package com.caltelix.cmi.r2.application.commands.unpack;

import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.r2.application.commands.pack.CMIPackOperation;

/**
 * <h1>CMIUnpackOperation</h1>
 * The counterpart of CMIPackOperation: the same server call with the unpack flag.
 */
public class CMIUnpackOperation extends CMIPackOperation {

    /**
     * @param nodes
     */
    public CMIUnpackOperation(final TreeTableNode[] nodes) {
        super(nodes);
    }

    /** 1 unpacks where CMIPackOperation passes 0 to pack. */
    @Override
    protected int getPackFlag() {
        return 1;
    }
}
