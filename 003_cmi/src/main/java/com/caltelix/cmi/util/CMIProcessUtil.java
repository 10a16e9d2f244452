package com.caltelix.cmi.util;

import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.implementation.Environment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Utilities for starting external applications.
 */
public class CMIProcessUtil {

	/** Logger for this class */
	private static Logger logger = Logger.getLogger(CMIProcessUtil.class);

	/** Registry for logging in user language */
	private static final Registry registry = Registry.getRegistry(CMIProcessUtil.class);

	/** return code for interrupted process. */
	public static final int INTERRUPTED_EXIT_CODE = 2;

    /**
     * This function executes an application specified by the "appPath" with the supplied parameters "params"
     * and waits for it to terminate.
     *
     * @param appPath the path to the application to start.
     * @param params the parameters to pass to the application.
     * @return returns the value returned from the executed application or INTERRUPTED_EXIT_CODE if the wait was interrupted.
     * @exception IOException is thrown if the application could not be started; an error reading its output is logged.
     */
    public static int runApplication(String appPath, String[] params) throws IOException {
    	String command = createCommandLine(appPath, params);
    	
    	CMILogUtil.logDebugString(logger, "Executing command: " + command);

    	// The whole command line goes to Runtime.exec as one string. An IOException from starting
    	// the program is passed to the caller; runCMISender turns it into -1.
    	Process _process = Runtime.getRuntime().exec(command);
    	// Both outputs are read while the process runs, so it never blocks on a full pipe.
    	StreamReader errorReader = new StreamReader(_process.getErrorStream());
    	StreamReader inputReader = new StreamReader(_process.getInputStream());
    	int returnValue = 0;
    	try {
    		// Blocks the calling thread until the started process has ended.
    		returnValue = _process.waitFor();
    	} catch (InterruptedException e) {
    		// A caller cannot tell an interrupted wait from a process that itself exited with 2.
    		returnValue = INTERRUPTED_EXIT_CODE;
    		CMILogUtil.logWarnString(logger, e.getMessage());
    	}
    	CMILogUtil.logDebugString(logger, "Returned code: " + returnValue);

		// Log the error stream only on failure, the standard output always
    	if(returnValue != 0) {
    		// The error output is logged only when the exit code is not 0.
    		String result = errorReader.getText();
    		CMILogUtil.logWarnString(logger, "Error stream: " + result);
    	}

    	// Standard output is logged on every call, whatever the exit code.
    	String result = inputReader.getText();
    	CMILogUtil.logWarnString(logger, "Input stream: " + result);

    	return returnValue;
    }

	/**
	 * Composes a command line for process execution from a given application path and a list of
	 * application parameter.
	 * 
	 * @param appPath
	 *            path to application
	 * @param params
	 *            array with parameters
	 * @return application path with parameters appended
	 */
	protected static String createCommandLine(String appPath, String[] params) {
		// Only the path is quoted; parameters are appended as they are, separated by one space.
		// For example, path C:\a b\x.exe with params {"-s", "id"} gives "C:\a b\x.exe" -s id. An
		// empty params array yields just the quoted path.
		String command = "\"" + appPath + "\"";
		for (int i = 0; i < params.length; i++) {
			command += " " + params[i];
		}
		return command;
	}

	/**
	 * Creates the String from an InputStream.
	 * 
	 * @param is
	 *            in to read from
	 * @return string of all data from the given InputStream
	 * @throws IOException
	 *             if there is a problem reading the InputStream
	 */
	protected static String toString(InputStream is) throws IOException {
		// Uses the platform default charset.
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		String result = "";
		String line;
		// readLine drops the line breaks, so output "a", newline, "b" becomes "ab".
		while ((line = br.readLine()) != null) {
			result += line;
		}
		return result;
	}

	/**
	 * Reads a stream with toString on its own thread, started at once.
	 */
	private static class StreamReader extends Thread {
		private final InputStream is;
		private String text = "";

		StreamReader(InputStream is) {
			this.is = is;
			start();
		}

		public void run() {
			try {
				text = CMIProcessUtil.toString(is);
			} catch (IOException e) {
				CMILogUtil.logWarnString(logger, e.getMessage());
			}
		}

		/** Waits for the end of the stream and returns what was read. */
		String getText() {
			try {
				join();
			} catch (InterruptedException e) {
				CMILogUtil.logWarnString(logger, e.getMessage());
			}
			return text;
		}
	}

    /**
     * This function executes an application specified by the "appPath" with the supplied parameter "param"
     * and waits for it to terminate.
     *
     * @param appPath the path to the application to start.
     * @param param the parameter to pass to the application.
     * @return returns the value returned from the executed application or INTERRUPTED_EXIT_CODE if the wait was interrupted.
     * @exception IOException is thrown if the application could not be started; an error reading its output is logged.
     */
    public static int runApplication(String appPath, String param) throws IOException {
    	String[] temp = { param };
    	return runApplication(appPath, temp);
    }

    /**
     * This method executes the CMISender application and waits for it to terminate.
     *
     * @param brokerId the parameter to pass to the CMISender.
     * @return returns the value returned from the executed application or INTERRUPTED_EXIT_CODE if the wait was interrupted
     * or -1 if the CMISender could not be started.
     */
     public static int runCMISender(String brokerId) {
    	// The executable path comes from Environment, and the broker id is its single parameter.
    	String appName = Environment.getCmiSender();
     	try{
     	    return runApplication(appName, brokerId);
    	} catch (IOException e){
    		// A start failure is logged and shown to the user instead of thrown. -1 is returned
    		// only on this path.
    		String message = registry.getString("CATIAApplicationNotStarted");
    		CMILogUtil.logWarnString(logger, message);
    		CMILogUtil.logWarnString(logger, "failed to start application " + appName);
    		MessageBox.post(message,"Information", MessageBox.INFORMATION);
    	}
    	return -1;
    }
}
