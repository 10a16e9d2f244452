/*
 * Runs the plug-in's lifecycle and two local socket listeners that take commands from outside
 * processes. start binds each port, if not yet bound, and spawns one background thread per
 * listener. The first listener reads raw text and runs a ListenerCommand. The second reads a
 * CAX_MSG header and an object manager, runs a V4ListenerCommand, and answers with a code, a
 * message and, for codes 100 to 103, the result object manager. stop logs out of the PDM session
 * and closes both sockets, which ends the threads. Static flags, a command state and a wait/notify
 * lock are shared with other code through static accessors.
 */
package com.caltelix.cmi.r2.core;

import com.caltelix.cmi.r2.core.commands.ListenerCommand;
import com.caltelix.cmi.r2.core.commands.V4ListenerCommand;
import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.core.information.DebugOutFunctions;
import com.caltelix.cmi.r2.core.information.UserInterfaceFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.core.pdm.PdmInfoFunctions;
import com.caltelix.cmi.r2.implementation.Environment;
import com.caltelix.cmi.r2.implementation.NetUtil;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.cmi.r2.interfaces.information.IUserInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {
	
	public static final String PLUGIN_ID = "com.caltelix.cmi.r2.core";
	
	/**
	 * Port of the listener bound to the loopback address only.
	 */
	private final static int listenPort = 17017;
	/**
	 * Port of the second listener, which start binds with no local address, so on every local
	 * interface.
	 */
	private final static int listenV4Port = 17018;
	/**
	 * Kept in static fields so a repeated start does not bind again; stop closes and nulls them.
	 */
	private static ServerSocket server = null;
	private static ServerSocket serverV4 = null;
	/**
	 * Raised to true by the set methods; they are private and nothing in this class resets them,
	 * so once set they stay true while the class is loaded.
	 */
	private static boolean bFromMyTeamcenter = false;
	private static boolean bFromExplorer = false;
	private static boolean bFromPse = false;
	private static boolean bFromCmeCc = false;
	private static boolean bFromCmeMpp = false;
	
	// -----------------------------------------------------------  
	
    private static Activator plugin;
    
    /**
     * Monitor shared by v4Wait and v4Continue; it holds no state, so a notify sent while no thread
     * is waiting is lost, and the waiting side must already be inside v4Wait.
     */
    private static final Object lockV4Thread = new Object();
    
    public enum CommandState {
    	
        OK,
        CANCEL
    };
    
    /**
     * Reset to OK by the V4 listener before each connection; other code reads and writes it
     * through the static accessors without locking.
     */
    private static CommandState v4CommandState = CommandState.OK;

    // -----------------------------------------------------------  
    
    private String startingListener_String = "Starting listener ...";
    private String startingListener_V4_String = "Starting listener V4 ...";
    private String stoppingListener_String = "Stopping listener ...";
    private String stoppingListener_V4_String = "Stopping listener V4 ...";
    private String stoppingListenerServer_String = "Stopping listener server ...";
    private String disconnectingFromPdm_String = "Disconnecting from pdm ...";

    // -----------------------------------------------------------  
    
    public static void requestLoading() {
        // preloads the activator
    }
    
    // --------------------------------------------------------------
	
	public static void v4Wait()
	{
		// Blocks the caller until v4Continue notifies the lock; an interrupt is printed and
		// swallowed, so the caller returns just as if it had been continued.
		synchronized (lockV4Thread)
		{
			try {
				lockV4Thread.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void v4Continue()
	{
		
		synchronized(lockV4Thread)
		{
			// notify wakes only one waiting thread; any others stay in v4Wait.
			lockV4Thread.notify();
		}
	}
	
	 public static void setV4CommandState(CommandState state) {
	
		 v4CommandState = state;
	 }

	 public static CommandState getV4CommandState() {
	
		 return v4CommandState;
	 }
	 
    // -----------------------------------------------------------  
	
	public static void setFromMyTeamcenter() {
		
	    	bFromMyTeamcenter = true;
	}   

	// -----------------------------------------------------------  
	
	public static boolean getFromMyTeamcenter() {
		
	    	return bFromMyTeamcenter;
	}      
	
    // -----------------------------------------------------------  
	
	public static void setFromExplorer() {
		
	    	bFromExplorer = true;
	}   

	// -----------------------------------------------------------  
	
	public static boolean getFromExplorer() {
		
	    	return bFromExplorer;
	}      

    // ----------------------------------------------------------- 
	
	public static void setFromPse() {
		
	    	bFromPse = true;
	}       

	// -----------------------------------------------------------  
	
	public static boolean getFromPse() {
		
	    	return bFromPse;
	}  
	
    // -----------------------------------------------------------  
	
	public static void setFromCmeCc() {
		
	    	bFromCmeCc = true;
	}       

	// -----------------------------------------------------------  
	
	public static boolean getFromCmeCc() {
		
	    	return bFromCmeCc;
	}  
	
    // -----------------------------------------------------------  
	
	public static void setFromCmeMpp() {
		
	    	bFromCmeMpp = true;
	}       

	// -----------------------------------------------------------  
	
	public static boolean getFromCmeMpp() {
		
	    	return bFromCmeMpp;
	}  
	
	// -----------------------------------------------------------  

    public void start(BundleContext context) throws Exception {
    	
    	// The superclass starts first and the instance is published before the listener threads
    	// start, so getDefault already returns this object while they serve.
    	super.start(context);
        plugin = this;
        
        if (server == null) {
    		
        	try {
    			
        		// getByName(null) gives the loopback address, so only clients on the same machine
        		// can connect; 50 is the backlog of pending connections.
        		server = new ServerSocket(listenPort, 50, InetAddress.getByName(null));
    			DebugOutFunctions.addDebugInfo(startingListener_String); 
    			// Reached only if the bind succeeded; a failure such as a port already in use is
    			// printed below and leaves server null, and start carries on.
    			startListener();
    		}
    		catch (ConnectException e) {
    		
        		e.printStackTrace();
        	}
    		catch (IOException e) {
				
    			e.printStackTrace();
			}        	
        }

        if (serverV4 == null) {
    		
        	try {
    			
        		// Uses the default backlog; a bind failure here is handled on its own and does not
        		// affect the first listener.
        		serverV4 = new ServerSocket(listenV4Port);
    			DebugOutFunctions.addDebugInfo(startingListener_V4_String); 
    			startListenerV4();
    		}
    		catch (ConnectException e) {
    		
        		e.printStackTrace();
        	}
    		catch (IOException e) {
				
    			e.printStackTrace();
			}        	
        }
        // initialize Environment variables
        Environment.isCachePreferencesON();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        
    	// Cleared first so getDefault returns null during shutdown; the rest runs only with a
    	// non-null context.
    	plugin = null;
    	if (context != null) {
    		
        	super.stop(context);
        	DebugOutFunctions.addDebugInfo(disconnectingFromPdm_String);
        	final PdmStatus statusObject = new PdmStatus();
    		if (statusObject != null) {
    			
    			// Logs out before the listeners close; the fresh status object collects what
    			// logout reports and is then dropped.
    			PdmAdapterFunctions.logout(statusObject);    			
    		}
    		if (server != null) {
    			
    			DebugOutFunctions.addDebugInfo(stoppingListenerServer_String);
    			// Closing makes the blocked accept in the listener thread throw, which ends that
    			// thread; nulling lets a later start bind the port again.
    			server.close();
        		server = null;
    		}
    		if (serverV4 != null) {
    			
    			DebugOutFunctions.addDebugInfo(stoppingListenerServer_String);
    			serverV4.close();
        		serverV4 = null;
    		}
        }    	
    }

    private void startListener() {
    	
		// A single thread serves clients one after another, and commands run on it, so the next
		// client waits in the backlog until the current command finishes.
		final Thread listeningThread = new Thread (new Runnable() {
			
			public void run()
			{
				try
				{
					while (true) 
					{
		                int len = 0;
		                do 
		                {
		                    byte[] buffer = new byte[4096];
		                    Socket client = Activator.server.accept();
		                    try
		                    {

		                    InputStream rawIn = client.getInputStream();
		                    // Only what this single read returns, at most 4096 bytes, forms the
		                    // command text.
		                    len = rawIn.read(buffer);
		                    try 
		                    {
		                    	// With the V5 preference off, the user sees a warning and the
		                    	// command is dropped, yet the client still gets its acknowledge
		                    	// byte.
		                    	if(!PdmInfoFunctions.workWithCatiaV5()) 
								{
									String v5PreferenceNotSet_String = CoreResourceHandler.getResourceString("CMIRIIRES_V5PreferenceNotSet");						
					    			String preferenceMessageTitle_String = CoreResourceHandler.getResourceString("CMIRIIRES_PreferenceMessageTitle");
					    			UserInterfaceFunctions.showMessage(preferenceMessageTitle_String, v5PreferenceNotSet_String, IUserInterface.MessageType.Warning);						
								}
		                    	else
		                    	{
		                        	// Decoded with the platform default charset.
		                        	String read = new String(buffer, 0, len);
		                        	DebugOutFunctions.addDebugInfo("read [" + read + "]");			                        
		                        	ListenerCommand lisCmd = new ListenerCommand(read);			                        
		                            lisCmd.run();
		                    	}
		                    }
		                    catch (Throwable t) 
		                    {
		                        // Any failure, errors included, is only logged, so the thread
		                        // keeps serving.
		                        DebugOutFunctions.addDebugInfo("Error: " + t.getMessage());		                        
		                    }
		                    OutputStream rawOut = client.getOutputStream();
		                    // Sent after the command has finished, so a client waiting for it is
		                    // held until the command completes.
		                    rawOut.write(17); // acknowledge byte for the client
		                    }
		                    catch (IOException e)
		                    {
		                        DebugOutFunctions.addDebugInfo("Error: " + e.getMessage());
		                    }
		                    finally
		                    {
		                        // One command per connection; the socket is closed whatever
		                        // happened.
		                        client.close();
		                    }
		                } while (len != 0);
		            }
				}
				catch (IOException ex)
				{
					// Reached when accept fails, as it does once stop has closed the socket; the
					// thread then ends.
					DebugOutFunctions.addDebugInfo(stoppingListener_String);
				}
			}
		});		
		listeningThread.start();
	}
    
private void startListenerV4() {
    	
		// Same one-client-at-a-time thread as the first listener, but with a framed request and a
		// coded reply.
		final Thread listeningThread = new Thread (new Runnable() {
			
			public void run()
			{
				try
				{
					while (true) 
					{
		                int len = 0;
		                do 
		                {
							 // Reset per connection so a CANCEL set during an earlier command does
							 // not carry over.
							 Activator.v4CommandState = CommandState.OK;
							
							// One-element arrays serve as out parameters filled by
							// V4ListenerCommand.run; left untouched they mean code 0 and no
							// message.
							String[] sRetVal = new String[1];
							int[] iRetVal = new int[1];

		                    Socket client = Activator.serverV4.accept();
		                    try
		                    {

		                    InputStream rawIn = client.getInputStream();
			                
			    			ObjectManager objmgr = new ObjectManager();
			    			
		                    String Message = NetUtil.receiveString(rawIn);
		                    
			    			// Any header other than CAX_MSG skips straight to the reply, which
			    			// then goes out with code 0, Action End and no object manager.
			    			if (Message != null && Message.equals("CAX_MSG"))
			    			{
			    				objmgr.readStream(rawIn);
			    				
			        			ObjMgrObject cmdObj = objmgr.getObject("COMMAND");			        			
			        			if( cmdObj != null)
			        			{			                        			
			                        String sCommand = cmdObj.getSlotValue("COMMAND");			    					
			                        // Stored before the preference check, so the EXMAP value is
			                        // kept even when the command is refused.
			                        String sCatiaV4Exmap = cmdObj.getSlotValue("EXMAP");
			                        if(sCatiaV4Exmap != null)
			                        {
			                        	Environment.setV4XmapCatia(sCatiaV4Exmap);
			                        }

			                        if(!PdmInfoFunctions.workWithCatiaV4()) 
									{
										String preferenceMessageTitle_String = CoreResourceHandler.getResourceString("CMIRIIRES_PreferenceMessageTitle");			    									
										String v4PreferenceNotSet_String = CoreResourceHandler.getResourceString("CMIRIIRES_V4PreferenceNotSet");			    									
			    						UserInterfaceFunctions.showMessage(preferenceMessageTitle_String, v4PreferenceNotSet_String, IUserInterface.MessageType.Warning);						
			    						// Code 120 lies outside 100 to 103, so a refusal sends
			    						// only the code and message.
			    						iRetVal[0] = 120;
			    						sRetVal[0] = new String("Action FAILED");
									}
			                    	else
			                    	{
			                        	DebugOutFunctions.addDebugInfo("read [" + sCommand + "]");			                        
			                        	
			                        	try 
			                            {
				                            V4ListenerCommand v4LisCmd = new V4ListenerCommand(objmgr);
											if( v4LisCmd != null)
											{
					                            v4LisCmd.run(iRetVal, sRetVal);
				                            	// For codes 100 to 103 the reply object manager
				                            	// becomes the command's result; otherwise objmgr
				                            	// still holds the request read from the stream.
				                            	if (	iRetVal[0] == 100 || 
				                            			iRetVal[0] == 101 || 
				                            			iRetVal[0] == 102 || 
				                            			iRetVal[0] == 103	    ){
				                            		objmgr = v4LisCmd.getResultObjManager();			                            
				                            	}	
											}
										}
			                            catch (Throwable t) 
			        		            {
			        		                // The failure is only logged; the out values keep
			        		                // whatever had been set before it.
			        		                DebugOutFunctions.addDebugInfo("Error: " + t.getMessage());			        		                
			        		            }
			                    	}
			        			}			    				
			    			}	    
			    			
	    			        if (iRetVal[0] != 99/* 99: no answer back to CATIA V4*/)
							{
			                OutputStream rawOut = client.getOutputStream();			                
			                // A null or empty message is replaced by Action End, so every reply
			                // carries text.
			                if( sRetVal[0] == null || sRetVal[0].length() == 0){
			                	sRetVal[0] = null;
			                	sRetVal[0] = new String("Action End");					                	
			                }
			                	
				            boolean bRetVal = NetUtil.sendCodeString( 
				            		rawOut,			    	    	/* iReturnCode */
				            		iRetVal[0],						/* CommandState e.g. 100, 101 */
				            		sRetVal[0]						/* Message String e.g. OK */
				            		);
				            
				            // send object manager
				            if (	bRetVal != false	&&
				        			(iRetVal[0] == 100 ||
				        			 iRetVal[0] == 101 ||
				        			 iRetVal[0] == 102 ||
				        			 iRetVal[0] == 103	    )) {
				            	// Sent only when sendCodeString returned true and the code is 100
				            	// to 103; for example code 101 is followed by the result object
				            	// manager, code 120 is not.
				            	objmgr.writeStream(rawOut);	                                                        
				            }      	
				            // Flushed before the finally block closes the socket.
				            rawOut.flush();	 
							}
		                    }
		                    catch (IOException e)
		                    {
		                        DebugOutFunctions.addDebugInfo("Error: " + e.getMessage());
		                    }
		                    finally
		                    {
		                        client.close();
		                    }
		                } while (len != 0);
		            }
				}
				catch (IOException ex)
				{
					// Ends the V4 thread once stop has closed serverV4 and accept fails.
					DebugOutFunctions.addDebugInfo(stoppingListener_V4_String);
				}
			}
		});		
		listeningThread.start();
	}
    
	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		
		// Null before start and again after stop.
		return plugin;
	}
 }
