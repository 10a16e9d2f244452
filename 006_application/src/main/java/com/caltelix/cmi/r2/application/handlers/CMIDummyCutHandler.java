/*
 * Command handler that disables cut: execute only writes a debug log entry and returns null.
 */
package com.caltelix.cmi.r2.application.handlers;

import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class CMIDummyCutHandler extends AbstractHandler {

    private final Logger logger;

    public CMIDummyCutHandler() {
        super();

        logger = Logger.getLogger(this.getClass());
    }

    /**
     * Nothing in the selection or the tree is changed; the call only logs.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        LogUtil.debug(logger, "nothing cut - function is disabled");
        return null;
    }

}
