/*
 * Command handler that disables paste: execute writes a debug log entry and performs no paste.
 */
package com.caltelix.cmi.r2.application.handlers;

import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class CMIDummyPasteHandler extends AbstractHandler {

    private final Logger logger;

    public CMIDummyPasteHandler() {
        super();

        logger = Logger.getLogger(this.getClass());
    }

    /**
     * Only logs; no clipboard content is read and nothing is inserted.
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        LogUtil.debug(logger, "nothing pasted - function is disabled");
        return null;
    }

}
