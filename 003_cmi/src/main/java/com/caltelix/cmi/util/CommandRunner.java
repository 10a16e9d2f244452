package com.caltelix.cmi.util;

import com.teamcenter.rac.util.MessageBox;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.implementation.Environment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Runs external programs through Runtime.exec and blocks until they end, so callers get the real
 * exit code or the interrupt value below.
 */
public class CommandRunner {

	/**
	 * Returned in place of the process exit code when the waiting thread is interrupted. A process
	 * that itself exits with 2 gives the same value.
	 */
	public static final int INTERRUPTED_EXIT_CODE = 2;
	private static Logger logger = Logger.getLogger(CommandRunner.class);
	private static final Registry registry = Registry.getRegistry(CommandRunner.class);

	
	/**
	 * Runs the specified command
	 * 
	 * @param commandName
	 * 			The name/path of the command to run.
	 * @param args
	 * 			The arguments to pass to commandName
	 * @throws IOException
	 * 			If the command cannot be started or does not exist; an error reading its output is logged
	 */
	public static int runCommand(String commandName, String[] args) throws IOException {
		
		String commandLine = buildCommandLine(commandName, args);
		LogUtil.debug(logger,"Executing command: " + commandLine);
		
		// The command name goes to exec as one element, so a path with spaces needs no quotes; the
		// appended arguments are split on whitespace.
		ArrayList<String> command = new ArrayList<String>();
		command.add(commandName);
		for (StringTokenizer st = new StringTokenizer(String.join(" ", args)); st.hasMoreTokens();) {
			command.add(st.nextToken());
		}
		Process p = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
		// Both outputs are read while the process runs, so it never blocks on a full pipe.
		StreamReader errorReader = new StreamReader(p.getErrorStream());
		StreamReader inputReader = new StreamReader(p.getInputStream());
		
		// Wait for the process to terminate
		int returnCode = 0;
		try {
			returnCode = p.waitFor();
		} catch (InterruptedException e) {
			// The process is not stopped here and may keep running after this method returns.
			returnCode = INTERRUPTED_EXIT_CODE;
			LogUtil.warn(logger, e.getMessage());
		}
		
		LogUtil.debug(logger, "Returned code: " + returnCode);

		// The error output is logged only for a non-zero exit code. Standard output is logged on
		// every run.
		if(returnCode!=0){
			String errorString = errorReader.getText();
			LogUtil.warn(logger, "Error stream: " + errorString);
		}
		
		String inputString = inputReader.getText();
		LogUtil.warn(logger, "Input stream: " + inputString);
		
		return returnCode;
	}


	/**
	 * Quotes only the command name and appends the arguments unchanged. For example, "app.exe"
	 * with {"-a", "b"} gives "\"app.exe\" -a b". An empty array gives just the quoted name.
	 */
	protected static String buildCommandLine(String commandName, String[] args) {
		
		String commandLine = "\"" + commandName + "\"";
		for (int i = 0; i < args.length; i++) {
			commandLine += " " + args[i];
		}
		
		return commandLine;
	}


	/**
	 * Reads to end of stream and joins the lines with no separator, so "a\nb" becomes "ab". Uses
	 * the platform default charset.
	 */
	protected static String readStream(InputStream instream) throws IOException {
		InputStreamReader streamReader = new InputStreamReader(instream);
		BufferedReader reader = new BufferedReader(streamReader);
		String returnString = "";
		String line = "";
		while ((line = reader.readLine())!=null) returnString += line;
		return returnString;
	}

	/**
	 * Reads a stream with readStream on its own thread, started at once.
	 */
	private static class StreamReader extends Thread {
		private final InputStream instream;
		private String text = "";

		StreamReader(InputStream instream) {
			this.instream = instream;
			start();
		}

		public void run() {
			try {
				text = readStream(instream);
			} catch (IOException e) {
				LogUtil.warn(logger, e.getMessage());
			}
		}

		/** Waits for the end of the stream and returns what was read. */
		String getText() {
			try {
				join();
			} catch (InterruptedException e) {
				LogUtil.warn(logger, e.getMessage());
			}
			return text;
		}
	}


	
	/**
	 * Runs the specified command
	 * @param commandName
	 * 			The name/path of the command to run.
	 * @param args
	 * 			A string passed to commandName as its single argument
	 * @throws IOException
	 * 			If the command cannot be started or does not exist; an error reading its output is logged
	 */
	public static int runCommand(String commandName, String args) throws IOException {
		
		// The single string becomes one element, but it is appended verbatim, so it may hold
		// several space-separated arguments.
		String[] argsArray = new String[1];
		argsArray[0] = args;
		
		return runCommand(commandName, argsArray);
	}
	
	/**
	 * Runs the CATIA application with the given arguments.
	 * @param args
	 * 			The arguments to pass to CATIA.
	 * @return -1 if there is an exception while starting the process.
	 */
	public static int startApplication(String args){
		
		// Returns -1 only when exec throws IOException. Otherwise it passes on the exit code,
		// including the interrupt value.
		String appPath = Environment.getCmiSender();
		try {
			return runCommand(appPath, args);
			
		} catch (IOException e1) {
			String message = registry.getString("CATIAApplicationNotStarted");
			
			LogUtil.warn(logger, message);
			LogUtil.warn(logger, "failed to start application " + appPath);
			MessageBox.post(message,	"Information", MessageBox.INFORMATION);			
		}		
		return -1;
	}
}
