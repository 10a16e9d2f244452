/*
 * Static helpers reach Teamcenter rich-client services, application classes and workbench UI by
 * name at run time. Most of them try one method or class name, then an alternative, and turn
 * whatever comes back into the expected type, or into null or false. The public methods do not
 * depend on each other and share no state beyond the logger. A TCException raised inside the BOM
 * window, component manager or form-descriptor calls reaches the caller, while most other failures
 * are logged or ignored. The application checks load a class by name and test the given
 * application with isInstance.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.common.Activator;
import com.teamcenter.rac.kernel.PreferenceObject;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCComponentManager;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.kernel.tcservices.TcResponseHelper;
import com.teamcenter.rac.pse.common.BOMPanel;
import com.teamcenter.rac.pse.common.BOMTreeTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * This class encapsulates the access to TC interfaces. Interfaces that differ
 * between TC versions are accessed via reflection.
 */
public class CMITCWrapper 
{
    /**
     * Shared by all helpers; messages go through CMILogUtil at warn or debug level depending on
     * the method.
     */
    private static Logger logger = Logger.getLogger(CMITCWrapper.class);
    
	/**
	 * This method calls {@link com.teamcenter.rac.kernel.tcservices.TcBOMService#openBOMWindow}
	 * @param session
	 * @param item
	 * @param itemRevision
	 * @param bv
	 * @param bvr
	 * @param cfmRule
	 * @param varRule
	 * @param arrangement
	 * @return
	 */
	@SuppressWarnings("deprecation")
    public static TcResponseHelper TcBOMService_openBOMWindow(TCSession session, 
	                                                            TCComponent item, 
	                                                            TCComponent itemRevision, 
	                                                            TCComponent bv, 
	                                                            TCComponent bvr,
	                                                            TCComponent cfmRule,
	                                                            TCComponent varRule,
	                                                            TCComponent arrangement) throws TCException
	{
	    // Stays null when the service class cannot be loaded; callOpenBOMWindow treats a null
	    // class as nothing to call and returns null.
	    Class<?> invokeClass = null;
	    Object returnObject = null;
	    
	    // The one-argument Class.forName resolves the name through the class loader of this class,
	    // not through the session's loader.
	    try
	    {
	        // the TC services are accessed via reflection
	        invokeClass = Class.forName("com.teamcenter.rac.kernel.tcservices.TcBOMService");
	    }
	    catch (ClassNotFoundException e)
	    {
	        // Only a warning: execution continues with a null class so the caller gets the null
	        // result below instead of an exception.
	        CMILogUtil.logWarnString(logger, "Failed to get TcBOMServiceClass. " + e.getMessage());
	        invokeClass = null;
	    }
	    
	    // A TCException thrown by the service itself passes through this call unchanged to this
	    // method's caller.
	    returnObject = callOpenBOMWindow(invokeClass, session, item, itemRevision, bv, bvr, cfmRule, varRule, arrangement);
		// instanceof is false for null too, so a missing class, a missing method and a failed
		// non-TC invocation all end in the warning and the null return.
		if (returnObject instanceof TcResponseHelper)
		{
		    return (TcResponseHelper)returnObject;
		}
		else
		{
		    CMILogUtil.logWarnString(logger, "Failed to open BOM Window.");
		    return null;
		}
	}

	/**
	 * Invoke openBOMWindow method without <b>compile reference</b> 
	 * @param invokeClass
	 * @param session
	 * @param item
	 * @param itemRevision
	 * @param bv
	 * @param bvr
	 * @param cfmRule
	 * @param varRule
	 * @param arrangement
	 * @return
	 * 		Instance of {@link TcResponseHelper}
	 * 		Otherwise null;
	 */
    private static Object callOpenBOMWindow(Class<?> invokeClass, 
                                            TCSession session, 
                                            TCComponent item, 
                                            TCComponent itemRevision, 
                                            TCComponent bv, 
                                            TCComponent bvr, 
                                            TCComponent cfmRule, 
                                            TCComponent varRule, 
                                            TCComponent arrangement) throws TCException
    {
        // Null is the result of every path that does not reach a successful invoke.
        Object returnObject = null;
        Method invokeMethodWithArrangement = null;
        Method invokeMethodWithoutArrangement = null;
        
        // Without a class nothing is looked up and null is returned without logging.
        if (invokeClass != null)
        {
            try
            {
                // getMethod finds only public methods, inherited ones included, whose parameter
                // types match these eight exactly.
                invokeMethodWithArrangement = invokeClass.getMethod("openBOMWindow", 
                                                                     TCSession.class, 
                                                                     TCComponent.class, 
                                                                     TCComponent.class, 
                                                                     TCComponent.class, 
                                                                     TCComponent.class, 
                                                                     TCComponent.class, 
                                                                     TCComponent.class, 
                                                                     TCComponent.class);
            }
            catch (NoSuchMethodException e)
            {
                invokeMethodWithArrangement = null;
            }
            
            // The seven-argument variant is tried only when the eight-argument lookup fails. If
            // the eight-argument method exists but its invocation fails, there is no fallback and
            // the result is null.
            if (invokeMethodWithArrangement != null)
            {
                try
                {
                    // Passing null as the receiver calls openBOMWindow as a static method of the
                    // service class.
                    returnObject = invokeMethodWithArrangement.invoke(null,
                                                    session,
                                                    item,
                                                    itemRevision,
                                                    bv,
                                                    bvr,
                                                    cfmRule,
                                                    varRule,
                                                    arrangement);                
                }
                catch (Exception e)
                {
                    // TCExceptions are re-thrown, other exception are ignored
                    if (e instanceof InvocationTargetException && e.getCause() instanceof TCException)
                    {
                        // InvocationTargetException wraps whatever the target threw. Unwrapping it
                        // hands callers the service's own TCException. Reflection errors such as
                        // IllegalAccessException or IllegalArgumentException, and non-TC
                        // exceptions from the target, are only logged at debug level and give
                        // null.
                        throw (TCException) e.getCause();
                    }
                    CMILogUtil.logDebugString(logger, "Could not invoke method openBOMWindow. " + e.getMessage());
                    returnObject = null;
                }
            }
            else
            {
                // fall back to the method without arrangement
                try
                {
                    // On this path the arrangement argument is dropped, so the window is opened
                    // with the other seven values only.
                    invokeMethodWithoutArrangement = invokeClass.getMethod("openBOMWindow", 
                                                                            TCSession.class, 
                                                                            TCComponent.class, 
                                                                            TCComponent.class, 
                                                                            TCComponent.class, 
                                                                            TCComponent.class, 
                                                                            TCComponent.class, 
                                                                            TCComponent.class);                
                }
                catch (NoSuchMethodException e)
                {
                    // fall through
                    invokeMethodWithoutArrangement = null;
                }
                
                // If neither signature exists, returnObject stays null and nothing is logged here;
                // the caller logs the failure.
                if (invokeMethodWithoutArrangement != null)
                {
                    try
                    {
                        // Same static-call convention as the eight-argument call, without
                        // arrangement.
                        returnObject = invokeMethodWithoutArrangement.invoke(null,
                                                        session,
                                                        item,
                                                        itemRevision,
                                                        bv,
                                                        bvr,
                                                        cfmRule,
                                                        varRule);
                    }
                    catch (Exception e)
                    {
                        // TCExceptions are re-thrown, other exception are ignored
                        if (e instanceof InvocationTargetException && e.getCause() instanceof TCException)
                        {
                            // Same rule as above: only a TCException thrown by the target escapes;
                            // everything else becomes null.
                            throw (TCException) e.getCause();
                        }
                        CMILogUtil.logDebugString(logger, "Could not invoke method openBOMWindow. " + e.getMessage());
                        returnObject = null;
                    }
                }                
            }
        }
        
        // Returned untyped; the caller checks it against TcResponseHelper.
        return returnObject;
    }

    /**
	 * This method calls getComponentManager or getTCComponentManager of {@link com.teamcenter.rac.kernel.TCSession}
	 * @param session
	 * @return
	 */
	@SuppressWarnings("deprecation")
    public static TCComponentManager TcSession_getComponentManger(TCSession session) throws TCException
	{
	    // session must not be null: getClass on null throws NullPointerException, and nothing here
	    // catches it.
	    Class<?> invokeClass = session.getClass();
	    Method invokeMethod = null;
	    Object returnObject = null;

	    // getComponentManager is preferred when both names exist; getTCComponentManager is looked
	    // up only when the first name is absent.
	    try
	    {
	        // first try the method named getComponentManager
	        invokeMethod = invokeClass.getMethod("getComponentManager");
	    }
        catch (NoSuchMethodException e)
        {
            // fall through
            invokeMethod = null;
        }
	    
        if (invokeMethod == null)
        {
            // then try the method named getTCComponentManager
            try
            {
                invokeMethod = invokeClass.getMethod("getTCComponentManager");
            }
            catch (NoSuchMethodException e)
            {
                // fall through
                invokeMethod = null;
            }
        }
	    
	    // If neither name exists, the code skips straight to the debug message and the null
	    // return.
	    if (invokeMethod != null)
	    {
	        // now that we have the method, we can call it
	        try
	        {
	            // Both candidates are no-argument instance methods, invoked on the session itself.
	            returnObject = invokeMethod.invoke(session);
	        }
	        catch (Exception e)
	        {
	            // Only a TCException thrown by the getter propagates; access or argument errors
	            // and other wrapped exceptions yield null.
	            if (e instanceof InvocationTargetException && e.getCause() instanceof TCException)
	            {
	                throw (TCException)e.getCause();
	            }
	            else
	            {
	                returnObject = null;
	            }
	        }
	    }
	    
        // A null result, or one of any other type, falls through to the debug message and null.
        if (returnObject instanceof TCComponentManager)
        {
            return (TCComponentManager)returnObject;
        }
        
        CMILogUtil.logDebugString(logger, "Failed to invoke method getTCComponentManager.");
	    return null;
	}
	
	/**
	 * This method checks if <code>app</code> instance is a
	 * {@link com.teamcenter.rac.pse.AbstractPSEApplication}
	 * or a {@link com.teamcenter.rac.pse.PSEApplication}
	 * @param app
	 * @return
	 */
	@SuppressWarnings("deprecation")
    public static boolean isInstanceOfPSEApplication(AbstractAIFApplication app)
	{
	    // app must not be null: app.getClass() would throw NullPointerException, which the
	    // ClassNotFoundException handlers do not catch.
	    Class<?> pseApplicationClass = null;
	    
	    try 
	    {
	        // first try the abstract application class via the application's class loader
		    Class<?> appClass = app.getClass();
            // Loading through the application's own class loader resolves the name as the
            // application sees it. The true flag runs the class's static initializers if they have
            // not run yet.
            pseApplicationClass = Class.forName("com.teamcenter.rac.pse.AbstractPSEApplication", 
                                                 true, 
                                                 appClass.getClassLoader() );
        } 
	    catch (ClassNotFoundException e2) 
        {
            pseApplicationClass = null;
        }

        // The fallback is used only when the first class cannot be loaded. It uses the
        // one-argument forName, so it resolves through this class's loader, not the application's.
        // When the first class loads, an app that is only a PSEApplication is tested against the
        // first class alone.
        if (pseApplicationClass == null)
        {
            try 
            {
                // fall back to the concrete application class
                pseApplicationClass = Class.forName("com.teamcenter.rac.pse.PSEApplication");
            } 
            catch (ClassNotFoundException e2) 
            {
                pseApplicationClass = null;
            } 
        }
        
        if (pseApplicationClass != null)
        {
            // isInstance is true for an object of that class or of any subclass.
            return pseApplicationClass.isInstance(app);
        }
        
        // This warning marks that neither class could be loaded. An app that simply does not match
        // returns false above without logging.
        CMILogUtil.logWarnString(logger, "Could not check instance for PSEApplication Class.");
        return false;
	}


    /**
	 * This method checks if <code>app</code> instance is a
	 * {@link com.teamcenter.rac.cme.cc.CCApplication}
	 * @param app
	 * @return
	 */
    public static boolean isInstanceOfCCApplication(AbstractAIFApplication app)
	{
	    // Only one class name is tried here; there is no fallback.
	    Class<?> ccApplicationClass = null;

	    try
	    {
	        // the application class is accessed via reflection
            Class<?> appClass = app.getClass();
	        // Same loading rule as the PSE check: the application's loader, with static
	        // initialization.
	        ccApplicationClass = Class.forName("com.teamcenter.rac.cme.cc.CCApplication", 
                                               true, 
                                               appClass.getClassLoader());
	    }
	    catch (ClassNotFoundException e)
	    {
	        ccApplicationClass = null;
	    }
	    
	    if (ccApplicationClass != null)
	    {
	        return ccApplicationClass.isInstance(app);
	    }
	    
	    // Logged only when the class cannot be loaded, not when app is of another type.
	    CMILogUtil.logWarnString(logger, "Could not check instance for CCApplication Class.");
	    return false;
	}

	
    /**
	 * This method checks if <code>app</code> instance is a
	 * {@link com.teamcenter.rac.cme.mpp.MPPApplication}
	 * or a {@link com.teamcenter.rac.cme.application.MFGLegacyApplication}
	 * @param app
	 * @return
	 */
    public static boolean isInstanceOfMPPApplication(AbstractAIFApplication app)
    {
        Class<?> mppApplicationClass = null;
        // Taken outside the try, so a null app throws NullPointerException before any lookup.
        Class<?> appClass = app.getClass();
        
        try
        {
           // first try the MPP application class
           mppApplicationClass = Class.forName("com.teamcenter.rac.cme.mpp.MPPApplication", true, appClass.getClassLoader());                 
        }
        catch (ClassNotFoundException e)
        {
            mppApplicationClass = null;
        }
        
        // The legacy class is consulted only when the MPP class fails to load. If MPPApplication
        // loads, an app that is only an MFGLegacyApplication gives false.
        if (mppApplicationClass == null)
        {
           try
           {
               // fall back to the legacy manufacturing application class
               mppApplicationClass = Class.forName("com.teamcenter.rac.cme.application.MFGLegacyApplication", true, appClass.getClassLoader());                 
           }
           catch (ClassNotFoundException e)
           {
               mppApplicationClass = null;
           }
        }
        
        // Whichever class loaded first decides the result alone.
        if (mppApplicationClass != null)
        {
            return mppApplicationClass.isInstance(app);
        }

        CMILogUtil.logWarnString(logger, "Could not check instance for MPPApplication Class.");
        return false;
    }
	
	
	/** 
	 * This method checks if <code>app</code> is a
	 * {@link com.teamcenter.rac.explorer.ExplorerApplication} 
	 * {@link com.teamcenter.rac.explorer.AbstractExplorerApplication}
	 * @param app
	 * @return
	 */
	@SuppressWarnings("deprecation")
    public static boolean isInstanceOfExplorerApplication(AbstractAIFApplication app)
	{
	    // Same pattern as the PSE check, except that both lookups use the application's class
	    // loader and failure is logged at debug level.
	    Class<?> explorerApplicationClass = null;

        try
        {
            // first try the abstract application class
            Class<?> appClass = app.getClass();
            explorerApplicationClass = Class.forName("com.teamcenter.rac.explorer.AbstractExplorerApplication", 
                                                         true, 
                                                         appClass.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            explorerApplicationClass = null;
        }
        
        // Reached only if the abstract class cannot be loaded; the first class found decides the
        // answer.
        if (explorerApplicationClass == null)
        {
            try
            {
                // fall back to the concrete application class
                Class<?> appClass = app.getClass();
                explorerApplicationClass = Class.forName("com.teamcenter.rac.explorer.ExplorerApplication", true, appClass.getClassLoader());
            }
            catch (ClassNotFoundException e)
            {
                explorerApplicationClass = null;
            }
        }
        
        if (explorerApplicationClass != null)
        {
            return explorerApplicationClass.isInstance(app);
        }
        
        else
        {
            // Debug level here, unlike the warnings in the PSE, CC and MPP checks.
            CMILogUtil.logDebugString(logger, "Could not check instance for ExplorerApplication Class.");
        }
        
        return false;
	}
	
	
	/**
	 * This method checks if <code>app</code> instance is a
	 * {@link com.teamcenter.rac.aif.LegacyHandlerMediator}
	 * @param app
	 * @return
	 */
	public static boolean isInstanceOfMyTeamcenter(AbstractAIFUIApplication app)
	{
	    // The parameter is the narrower AbstractAIFUIApplication, and it is tested against
	    // LegacyHandlerMediator, loaded through the application's loader.
	    Class<?> myTeamcenterApplicationClass = null;
	    
        try
        {
            Class<?> appClass = app.getClass();
            myTeamcenterApplicationClass = Class.forName("com.teamcenter.rac.aif.LegacyHandlerMediator", 
                                                         true, 
                                                         appClass.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            myTeamcenterApplicationClass = null;
        }
        
        if (myTeamcenterApplicationClass != null)
        {
            return myTeamcenterApplicationClass.isInstance(app);
        }
        
        else
        {
            // Logged only when LegacyHandlerMediator cannot be loaded.
            CMILogUtil.logDebugString(logger, "Could not check instance for MyTeamcenterApplication Class.");
        }
        
        return false;
	}


	/**
	 * This method checks if a certain preference exists. 
	 * Invokes {@link TCPreferenceService .getPreferenceUsage}
	 * 
	 * @param preferenceService
	 * @param preferenceName
	 * @return
	 */
    @SuppressWarnings("deprecation")
    public static boolean TCPreferenceService_preferenceExists(TCPreferenceService preferenceService, String preferenceName)
	{
	    // Stays false when no getPreferenceUsage method is found, when invocation fails, or when
	    // no lookup finds an entry.
	    boolean bPreferenceExists = false;
        // preferenceService must not be null; getClass on null throws outside any try.
        Class<?> invokeClass = preferenceService.getClass();
        Method invokeMethod = null;
        // These flags record which lookup succeeded and select the branch below. At most one is
        // set, because the one-argument lookup runs only after the two-argument lookup has failed.
        boolean bIsTc2007 = false;
        boolean bIsTc8 = false;
        
        // via reflexive access we find the correct method for the TC version used.
        
        try
        {
            // first try getting the method with specified preferenceLocation
            invokeMethod = invokeClass.getMethod("getPreferenceUsage", new Class[]{ String.class, int.class });
            
            // getMethod returns a Method or throws, so reaching this line means the two-argument
            // form exists.
            if (invokeMethod != null)
            {
                bIsTc8 = true;
            }
        }
        catch (NoSuchMethodException e)
        {
            // fall through 
            invokeMethod = null;
        }
        
        // Reached only when the two-argument form is missing.
        if (invokeMethod == null)
        {
            // second try getting the method without specified preferenceLocation
            try
            {
                invokeMethod = invokeClass.getMethod("getPreferenceUsage", new Class[]{ String.class });
                
                if (invokeMethod != null)
                {
                    bIsTc2007 = true;
                }
            }
            catch (NoSuchMethodException e)
            {
                // fall through
                invokeMethod = null;
            }
        }
        
        // If neither form exists, nothing is invoked or logged and false is returned.
        if (invokeMethod != null)
        {
            try
            {
                // The two-argument form is checked first, so it wins whenever its flag is set.
                if (bIsTc8)
                {
                    // check the different preference-levels for possible preference objects
                    
                    PreferenceObject preferenceUsageUser = (PreferenceObject) invokeMethod.invoke(preferenceService, preferenceName, 1);
                    // All four calls run, with 1 to 4 as the second argument, before any result is
                    // inspected. An exception in any call skips the rest and leaves false.
                    PreferenceObject preferenceUsageRole = (PreferenceObject) invokeMethod.invoke(preferenceService, preferenceName, 2);
                    PreferenceObject preferenceUsageGroup = (PreferenceObject) invokeMethod.invoke(preferenceService, preferenceName, 3);
                    PreferenceObject preferenceUsageSite = (PreferenceObject) invokeMethod.invoke(preferenceService, preferenceName, 4);
                    
                    // The preference counts as existing if any one of the four calls returned a
                    // non-null PreferenceObject.
                    if (preferenceUsageGroup != null || preferenceUsageRole != null || 
                        preferenceUsageSite != null  || preferenceUsageUser != null)
                    {
                        bPreferenceExists = true;
                    }
                }
                else if (bIsTc2007)
                {
                    // The one-argument form is expected to return a List; any other return type
                    // throws ClassCastException, which the catch below turns into false.
                    List preferenceUsage = (List) invokeMethod.invoke(preferenceService, preferenceName);

                    // Only the first four entries matter, and an entry that is not a
                    // PreferenceObject, null included, counts as absent. The || chain stops at the
                    // first match: [null, null, p, null] gives true after three get calls. A list
                    // shorter than the first matching index throws IndexOutOfBoundsException,
                    // which leaves false.
                    if (preferenceUsage != null &&
                       (preferenceUsage.get(0) instanceof PreferenceObject ||
                        preferenceUsage.get(1) instanceof PreferenceObject ||
                        preferenceUsage.get(2) instanceof PreferenceObject ||
                        preferenceUsage.get(3) instanceof PreferenceObject))
                    {
                        bPreferenceExists = true;
                    }
                }
            }
            catch (Exception e)
            {
                // Catches reflection errors, exceptions thrown inside getPreferenceUsage, class
                // casts and index errors alike; the result stays false.
                CMILogUtil.logDebugString(logger, "could not invoke getPreferenceUsage. " + e.getMessage());
            }
        }
        
        return bPreferenceExists;        
	}


	/**
	 * This method switches to the explorer perspective in the active workbench window.
	 */
	public static void startExplorerApplication()
	{
	    // syncExec below blocks the calling thread until the Runnable has finished on the
	    // display's UI thread, where workbench calls must run.
	    Display display = Display.getDefault();
	    
	    if (display != null)
	    {
	        display.syncExec(new Runnable() 
	            {
	                @Override
	                public void run() 
                    {
	                    // If there is no workbench or no active window, the runnable simply
	                    // returns and nothing changes.
	                    IWorkbench wb = PlatformUI.getWorkbench();
	                    if (wb != null)
	                    {
    	                    IWorkbenchWindow wbw = wb.getActiveWorkbenchWindow();
    	                    if (wbw != null)
    	                    {
    	                        try 
    	                        {
    	                            // Opens or activates the perspective with this id in the
    	                            // active window. A WorkbenchException is swallowed, so the
    	                            // caller gets no signal that the switch failed.
    	                            wb.showPerspective("com.teamcenter.rac.explorer.explorerPerspective", wbw);
    	                        } 
    	                        catch (WorkbenchException e) 
    	                        {
    	                            // silent
    	                        }
    	                    }
	                    }
                    }
	            });
	    }
	}


	/**
	 * Calls a public no-argument getActiveBOMTreeTable on any panel object by reflection. It
	 * returns the result only if it is a BOMTreeTable; for a null panel, a missing method or a
	 * failed call it logs a warning and returns null.
	 */
	public static BOMTreeTable ApplicationPanel_getActiveBOMTreeTable(Object applicationPanel)
	{
	    if (applicationPanel != null)
	    {
    	    Object returnObject = null;
    	    Class<?> invokeClass = applicationPanel.getClass();
            Method invokeMethod = null;
    	    
            if (invokeClass != null)
            {
                try
                {
                    // When the method is missing, invokeMethod stays null and the invoke below
                    // throws NullPointerException. The catch logs it at debug level, so the method
                    // ends in the warning and null.
                    invokeMethod = invokeClass.getMethod("getActiveBOMTreeTable");
                }
                catch (NoSuchMethodException e)
                {
                    // fall through
                    invokeMethod = null;
                }
                
                try
                {
                    // Invoked on the panel with no arguments; any exception, TCException included,
                    // is logged and dropped.
                    returnObject = invokeMethod.invoke(applicationPanel);
                }
                catch (Exception e)
                {
                    CMILogUtil.logDebugString(logger, "Could not invoke method getActiveBOMTreeTable. " + e.getMessage());
                    returnObject = null;
                }
            }
            // Null or a value of another type falls through to the warning.
            if (returnObject instanceof BOMTreeTable)
            {
                return (BOMTreeTable)returnObject;
            }
	    }

	    CMILogUtil.logWarnString(logger, "Failed to getActiveBOMTreeTable.");
        return null;
	}


    /**
     * Same reflective pattern as the BOM tree table lookup, for getAllBOMPanels. The result must
     * be a BOMPanel array, otherwise a warning is logged and null returned.
     */
    public static BOMPanel[] ApplicationPanel_getAllBOMPanels(Object applicationPanel)
    {
        if (applicationPanel != null)
        {
            Object returnObject = null;
            Class<?> invokeClass = applicationPanel.getClass();
            Method invokeMethod = null;
            
            if (invokeClass != null)
            {
                try
                {
                    invokeMethod = invokeClass.getMethod("getAllBOMPanels");
                }
                catch (NoSuchMethodException e)
                {
                    // fall through
                    invokeMethod = null;
                }
                
                // A missing method leads to a NullPointerException here, which the catch logs at
                // debug level.
                try
                {
                    returnObject = invokeMethod.invoke(applicationPanel);
                }
                catch (Exception e)
                {
                    CMILogUtil.logDebugString(logger, "Could not invoke method getAllBOMPanels. " + e.getMessage());
                    returnObject = null;
                }
            }
            // An empty array is returned as is. Only null or a non-BOMPanel[] value reaches the
            // warning.
            if (returnObject instanceof BOMPanel[])
            {
                return (BOMPanel[])returnObject;
            }
        }

        CMILogUtil.logWarnString(logger, "Failed to getAllBOMPanels.");
        return null;
    }


    /**
     * This method invokes setToggleProperty(String, boolean, Object) on <code>thisObject</code>
     * via reflection, if that method exists. Otherwise, it fails silently.
     *  
     * @param propertyName
     * @param flag
     * @param thisObject
     */
    public static void AbstractRacActivator_setToggleProperty(String propertyName, boolean flag, Object thisObject)
    {
        if (thisObject != null)
        {
            Class<?> invokeClass = thisObject.getClass();
            Method invokeMethod = null;
            
            if (invokeClass != null)
            {
                try
                {
                    // The lookup needs exactly the parameter types String, primitive boolean and
                    // Object.
                    invokeMethod = invokeClass.getMethod("setToggleProperty", String.class, boolean.class, Object.class);
                }
                catch (NoSuchMethodException e)
                {
                    // fall through
                    invokeMethod = null;
                }

                if (invokeMethod != null)
                {
                    try
                    {
                        // thisObject is passed both as the receiver and as the third argument.
                        // flag is boxed for the reflective call and unboxed to the boolean
                        // parameter. Any failure, including exceptions thrown by
                        // setToggleProperty, is ignored.
                        invokeMethod.invoke(thisObject, propertyName, flag, thisObject);
                    }
                    catch (Exception e)
                    {
                        // silent
                    }
                }
            }
        }        
    }


    /**
     * Reads the target contexts in two reflective steps. It first calls
     * getSelectionMediatorService on the plugin, then getTargetContexts on the returned service.
     * Any missing method, unloadable class or failed call ends the chain silently with null.
     */
    public static AIFComponentContext[] getMediator_getTargetContexts(Activator plugin)
    {
        Object object = null;
        Object returnObject = null;
        
        if (plugin != null)
        {
            Class<?> invokeClass;
            Method invokeMethod;
                            
            try
            {
                invokeClass = plugin.getClass();
                invokeMethod = null;
                
                if (invokeClass != null)
                {
                    // getSelectionMediatorService may not exist, so it is looked up via reflection
                    invokeMethod = invokeClass.getMethod("getSelectionMediatorService");
                    
                    if (invokeMethod != null)
                    {
                        // A null service ends the chain with returnObject still null.
                        object = invokeMethod.invoke(plugin);
                        
                        if (object != null)
                        {
                            invokeClass = object.getClass();
                            
                            // The interface is loaded through the service object's own class
                            // loader, so the name resolves where the service implementation lives.
                            Class<?> serviceInterfaceClass = Class.forName("com.teamcenter.rac.services.ISelectionMediatorService", 
                                                                           true, 
                                                                           invokeClass.getClassLoader());  
                            
                            if (serviceInterfaceClass != null)
                            {
                                // get method getTargetContexts from Mediator
                                invokeMethod = serviceInterfaceClass.getMethod("getTargetContexts");
                                
                                if (invokeMethod != null)
                                {
                                    // The method was looked up on the interface, not on the
                                    // service's concrete class, so the Method is declared by the
                                    // interface and can be invoked on any implementation of it.
                                    returnObject = invokeMethod.invoke(object);
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // silent
            }
        }

        // Null plugin, any failure above, or a result that is not an AIFComponentContext array all
        // give null.
        if (returnObject instanceof AIFComponentContext[])
        {
            return (AIFComponentContext[])returnObject;
        }
        else
        {
            return null;
        }
    }
    
    
    /**
     * Normalizes the form type's property descriptors to a List, whether the call yields a List or
     * an array. componentFormType must not be null, and a TCException from the call propagates.
     */
    @SuppressWarnings("deprecation")
    public static List<TCPropertyDescriptor> TCComponentFormType_getFormPropertyDescriptors(TCComponentFormType componentFormType) throws TCException
    {
        // Holding the result as Object lets the same source compile whether
        // getFormPropertyDescriptors returns a List or an array.
        java.lang.Object returnObject = componentFormType.getFormPropertyDescriptors();
        
        // A List is returned as the same object without checking its element types.
        if (returnObject instanceof List)
        {
            return (List<TCPropertyDescriptor>)returnObject;
        }
        else if (returnObject instanceof TCPropertyDescriptor[])
        {
            // An array is copied element by element, in order, into a new list; an empty array
            // gives an empty list.
            List<TCPropertyDescriptor> retList = new ArrayList<TCPropertyDescriptor>();
            TCPropertyDescriptor[] descArray = (TCPropertyDescriptor[]) returnObject;
            
            for (TCPropertyDescriptor desc : descArray)
            {
                retList.add(desc);
            }
            
            return retList;
        }
        
        // A null result, or any other type, gives null.
        return null;
    }
}
