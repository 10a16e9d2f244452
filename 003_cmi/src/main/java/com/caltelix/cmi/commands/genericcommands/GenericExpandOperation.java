package com.caltelix.cmi.commands.genericcommands;

import com.teamcenter.rac.aif.AbstractAIFOperation;

/**
 * Operation for generic tree expansion.
 * The overwritten executeOperation() does nothing.
 */
public class GenericExpandOperation extends AbstractAIFOperation {
	/**
	 * {@inheritDoc}
	 *
	 * Overwritten to do nothing.
	 */
	public void executeOperation() throws Exception {
	}

    /**
     * Creates a {@code GenericExpandOperation} with the given operation name. 
     *
     * @param opName name of operation
     */
	public GenericExpandOperation(String opName) {
		// The name only labels the operation in AbstractAIFOperation. Running it still does
		// nothing, because executeOperation is empty.
		super(opName);
	}

    /**
     * Creates a {@code GenericExpandOperation}.
     */
    public GenericExpandOperation() {
		super();
	}
}
