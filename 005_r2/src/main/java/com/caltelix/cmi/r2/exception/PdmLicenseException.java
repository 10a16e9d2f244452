package com.caltelix.cmi.r2.exception;

/**
 * Exception for a PDM license problem, carrying the associated command file name.
 * 
 * 
 */
public class PdmLicenseException extends PdmException {

    /** The series serial ID. */
    private static final long serialVersionUID = 3612740286500154181L;
    /** The associated command. */
    private String commandFileName = null;

    /**
     * Constructor.
     *
     * @param exceptionText The exception text.
     * @param commandFileNameToSet The command.
     */
    public PdmLicenseException(String exceptionText, String commandFileNameToSet) {
        // The text becomes the standard exception message.
        super(exceptionText);
        // The command file name is stored as given, null included, and returned unchanged by the
        // getter.
        commandFileName = commandFileNameToSet;
    }

    /**
     * Getter for the associated command name.
     *
     * @return The command name.
     */
    public String getCommandFileName() {
        return commandFileName;
    }

}
