/*
 * Reaches Teamcenter client classes and methods by name at run time instead of linking to them,
 * trying alternative class names or method signatures in turn and returning null or false when
 * none resolves. The BOM window and component manager calls rethrow a TCException raised inside
 * the reflected method and turn other reflection failures into null. The is...Application checks
 * load a class, mostly through the application's own class loader, and test the object with
 * isInstance. The remaining helpers call panel, preference, selection and form-type methods
 * reflectively, and showExplorerPerspective switches the workbench perspective on the display
 * thread.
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

public class ReflectionHelper {
	private static Logger logger=Logger.getLogger(ReflectionHelper.class);
	
	/**
	 * Returns the reflected call's result only when it is a TcResponseHelper; a missing service
	 * class, a missing method or any failure other than a TCException all end in a warning and
	 * null.
	 */
	public static TcResponseHelper openBomWindow(TCSession session,
												 TCComponent bomRevision,
												 TCComponent bomView,
												 TCComponent revisionRule,
												 TCComponent updateCtx,
												 TCComponent parent,
												 TCComponent topBomLine,
												 TCComponent viewType) throws TCException {
		Class tcbs = null;
		
		try {
			// When the class cannot be loaded, tcbs stays null and invokeOpenBomWindow returns
			// null without trying any method.
			tcbs = Class.forName("com.teamcenter.rac.kernel.tcservices.TcBOMService");
		}
		catch(ClassNotFoundException ex) {
			LogUtil.warn(logger, "Failed to get TcBOMServiceClass. " + ex.getMessage());
		}
		Object retObj = invokeOpenBomWindow(tcbs, session, bomRevision, bomView, revisionRule,
											updateCtx, parent, topBomLine, viewType);
		
		if(retObj instanceof TcResponseHelper) {
			return (TcResponseHelper) retObj;
		}
		else {
			LogUtil.warn(logger, "Failed to open BOM Window.");
		}
		
		return null;
	}
	
	/**
	 * Tries a static openBOMWindow taking a session and seven components first, then one taking
	 * six components that drops viewType. The shorter form is tried only when the longer one is
	 * not found, not when calling it fails.
	 */
	private static Object invokeOpenBomWindow(Class<?>		tcbs,
											  TCSession		session,
											  TCComponent	bomRevision,
											  TCComponent	bomView,
											  TCComponent	revisionRule,
											  TCComponent	updateCtx,
											  TCComponent	parent,
											  TCComponent	topBomLine,
											  TCComponent	viewType) throws TCException {
		Object retObj = null;
		Method openBomWindow = null;
		Class<?>[] argTypes = null;
		
		if(tcbs != null) {
			try {
				argTypes = new Class<?>[] {
											TCSession.class,
											TCComponent.class,
											TCComponent.class,
											TCComponent.class,
											TCComponent.class,
											TCComponent.class,
											TCComponent.class,
											TCComponent.class
										};
				openBomWindow = tcbs.getMethod("openBOMWindow", argTypes);
			} catch(NoSuchMethodException ex) {
				openBomWindow = null;
			}
			
			if(openBomWindow != null) {
				try {
					// The null receiver makes this a static call.
					retObj = openBomWindow.invoke(null,
											  	  session,
											  	  bomRevision,
											  	  bomView,
											  	  revisionRule,
											  	  updateCtx,
											  	  parent,
											  	  topBomLine,
											  	  viewType);
				}
				catch(Exception ex) {
					// Method.invoke wraps an exception thrown by the target, so the cause is
					// checked to pass a TCException on unchanged; lookup and access errors have no
					// such cause and give null.
					if(ex.getCause() instanceof TCException) {
						throw (TCException) ex.getCause();
					}
					else {
						LogUtil.debug(logger, "Could not invoke method openBOMWindow. " + ex.getMessage());
						retObj = null;
					}
				}
			}
			else {
				try {
					argTypes = new Class<?>[] {
												TCSession.class,
												TCComponent.class,
												TCComponent.class,
												TCComponent.class,
												TCComponent.class,
												TCComponent.class,
												TCComponent.class
											};
					openBomWindow = tcbs.getMethod("openBOMWindow", argTypes);
				} catch(NoSuchMethodException ex) {
					openBomWindow = null;
				}
				
				if(openBomWindow != null) {
					try {
						retObj = openBomWindow.invoke(null,
												  	  session,
												  	  bomRevision,
												  	  bomView,
												  	  revisionRule,
												  	  updateCtx,
												  	  parent,
												  	  topBomLine);
					}
					catch(Exception ex) {
						if(ex.getCause() instanceof TCException) {
							throw (TCException) ex.getCause();
						}
						else {
							LogUtil.debug(logger, "Could not invoke method openBOMWindow. " + ex.getMessage());
							retObj = null;
						}
					}
				}
			}
		}
		
		return retObj;
	}
	
	public static TCComponentManager getComponentManager(TCSession session) throws TCException {
		// The session must be non-null; both names are looked up on its runtime class as public
		// no-argument methods, getComponentManager first.
		Class<?>	cls=session.getClass();
		Method		getComponentManager=null;
		Object		retObj=null;
		
		try {
			getComponentManager = cls.getMethod("getComponentManager");
		} catch(NoSuchMethodException ex) {
			getComponentManager = null;
		}
		
		if(getComponentManager == null) {
			try {
				getComponentManager = cls.getMethod("getTCComponentManager");
			} catch(NoSuchMethodException ex) {
				getComponentManager = null;
			}
		}
		
		if(getComponentManager != null) {
			try {
				retObj = getComponentManager.invoke(session);
			}
			catch(Exception ex) {
				// The same unwrapping as in invokeOpenBomWindow applies: a TCException from inside
				// the call propagates, other failures yield null, and null is also returned when
				// the result is not a TCComponentManager.
				if(ex.getCause() instanceof TCException) {
					throw (TCException) ex.getCause();
				}
				else {
					retObj = null;
				}
			}
		}
		
		if(retObj instanceof TCComponentManager) {
			return (TCComponentManager) retObj;
		}
		else {
			LogUtil.debug(logger, "Failed to invoke method getTCComponentManager.");
		}
		
		return null;
	}
	
	/**
	 * The app must be non-null, since its class loader is used for the lookup; isInstance makes
	 * subclasses of the loaded class count as matches.
	 */
	public static boolean isPseApplication(AbstractAIFApplication app) {
		Class<?> pseApp = null;
		
		try {
			pseApp = Class.forName("com.teamcenter.rac.pse.AbstractPSEApplication",
								   true,
								   app.getClass().getClassLoader());
		}
		catch(ClassNotFoundException ex) {
			// do nothing
		}
		
		if(pseApp == null) {
			try {
				// This fallback uses the one-argument forName, so it loads through this helper's
				// own class loader rather than the application's.
				pseApp = Class.forName("com.teamcenter.rac.pse.PSEApplication");
			}
			catch(ClassNotFoundException ex) {
				// do nothing
			}
		}
		
		if(pseApp != null) {
			return pseApp.isInstance(app);
		}
		else {
			LogUtil.warn(logger, "Could not check instance for PSEApplication Class.");
		}
		
		return false;
	}
	
	public static boolean isCcApplication(AbstractAIFApplication app) {
		Class<?> ccApp = null;
		
		try {
			ccApp = Class.forName("com.teamcenter.rac.cme.cc.CCApplication",
							  	  true,
							  	  app.getClass().getClassLoader());
		}
		catch(ClassNotFoundException ex) {
			// do nothing
		}
		
		if(ccApp != null) {
			return ccApp.isInstance(app);
		}
		else {
			LogUtil.warn(logger, "Could not check instance for CCApplication Class.");
		}
		
		return false;
	}
	
	/**
	 * The second class name is tried only when the first cannot be loaded, and both go through the
	 * application's class loader; if neither loads, a warning is logged and false is returned.
	 */
	public static boolean isMppApplication(AbstractAIFApplication app) {
		Class<?> mppApp = null;
		Class<?> appCls = app.getClass();

		try {
			mppApp = Class.forName("com.teamcenter.rac.cme.mpp.MPPApplication",
							  	   true,
							  	   appCls.getClassLoader());
		}
		catch(ClassNotFoundException ex) {
			mppApp = null;
			
			if(mppApp == null) {
				try {
					mppApp = Class.forName("com.teamcenter.rac.cme.application.MFGLegacyApplication",
										   true,
										   appCls.getClassLoader());
				}
				catch(ClassNotFoundException ex2) {
					mppApp = null;
				}
			}
		}
		
		if(mppApp != null) {
			return mppApp.isInstance(app);
		}
		else {
			LogUtil.warn(logger, "Could not check instance for MPPApplication Class.");
		}
		
		return false;
	}
	
	/**
	 * Both class names are loaded through the application's class loader, the abstract one first;
	 * a miss is logged only at debug level.
	 */
	public static boolean isExplorerApplication(AbstractAIFApplication app) {
		Class<?> explorerApp = null;
		
		try {
			explorerApp = Class.forName("com.teamcenter.rac.explorer.AbstractExplorerApplication",
									    true,
									    app.getClass().getClassLoader());
		}
		catch(ClassNotFoundException ex) {
			// do nothing
		}
		
		if(explorerApp == null) {
			try {
				explorerApp = Class.forName("com.teamcenter.rac.explorer.ExplorerApplication",
										    true,
										    app.getClass().getClassLoader());
			}
			catch(ClassNotFoundException ex) {
				// do nothing
			}
		}
		
		if(explorerApp != null) {
			return explorerApp.isInstance(app);
		}
		else {
			LogUtil.debug(logger, "Could not check instance for ExplorerApplication Class.");
		}
		
		return false;

	}

	/**
	 * Loads a single class through the application's class loader and returns false, with a debug
	 * log, when it is absent.
	 */
	public static boolean isLegacyMediatorApplication(AbstractAIFUIApplication app) {
		Class<?> mediatorApp = null;
		
		try {
			mediatorApp = Class.forName("com.teamcenter.rac.aif.LegacyHandlerMediator",
									    true,
									    app.getClass().getClassLoader());
		}
		catch(ClassNotFoundException ex) {
			// do nothing
		}
		
		if(mediatorApp != null) {
			return mediatorApp.isInstance(app);
		}
		else {
			LogUtil.debug(logger, "Could not check instance for MyTeamcenterApplication Class.");
		}
		
		return false;
	}

	/**
	 * Prefers a getPreferenceUsage(String, int) method and falls back to
	 * getPreferenceUsage(String); the answer is true when a lookup finds a PreferenceObject. Every
	 * invocation failure is logged at debug and leaves the result false.
	 */
	public static boolean hasPreferenceUsage(TCPreferenceService tcService, String prefName) {
		boolean hasPrefUsage=false;
		Class<?> tcPrefSvcClass=tcService.getClass();
		boolean hasTwoArguments=false;
		boolean hasOneArgument=false;
		Method getPreferenceUsage=null;
		
		try {
			getPreferenceUsage = tcPrefSvcClass.getMethod("getPreferenceUsage", new Class<?>[] { String.class, int.class });
			if(getPreferenceUsage != null) {
				hasTwoArguments = true;
			}
		} catch(NoSuchMethodException ex) {
			getPreferenceUsage = null;
		}
		
		if(getPreferenceUsage == null) {
			try {
				getPreferenceUsage = tcPrefSvcClass.getMethod("getPreferenceUsage", new Class<?>[] { String.class });
				if(getPreferenceUsage != null) {
					hasOneArgument = true;
				}
			} catch(NoSuchMethodException ex2) {
				getPreferenceUsage = null;
			}
		}
		
		if(getPreferenceUsage != null) {
			try {
				if(hasTwoArguments) {
					// Queries the argument values 1 to 4 one by one; each int is boxed for invoke
					// and unboxed for the primitive parameter, and a single non-null result is
					// enough.
					PreferenceObject prefObjGlobal=(PreferenceObject) getPreferenceUsage.invoke(tcService,
																							new Object[] { prefName, 1 });
					PreferenceObject prefObjGroup=(PreferenceObject) getPreferenceUsage.invoke(tcService,
																						  new Object[] { prefName, 2 });
					PreferenceObject prefObjRole=(PreferenceObject) getPreferenceUsage.invoke(tcService,
																							 new Object[] { prefName, 3 });
					PreferenceObject prefObjUser=(PreferenceObject) getPreferenceUsage.invoke(tcService,
																							 new Object[] { prefName, 4 });
					
					if(prefObjGroup != null || prefObjGlobal != null || prefObjUser != null || prefObjRole != null) {
						hasPrefUsage = true;
					}
				}
				else if(hasOneArgument) {
					List<?> returnList = (List<?>) getPreferenceUsage.invoke(tcService,
																			  new Object[] { prefName });
					
					// Only the first four list elements are inspected. A list shorter than four
					// throws inside the try, which leaves the result false, and an element that is
					// not a PreferenceObject, such as null, does not count.
					if(returnList != null && (returnList.get(0) instanceof PreferenceObject ||
											  returnList.get(1) instanceof PreferenceObject ||
											  returnList.get(2) instanceof PreferenceObject ||
											  returnList.get(3) instanceof PreferenceObject)) {
						hasPrefUsage = true;
					}
				}
			} catch(Exception ex3) {
				LogUtil.debug(logger, "could not invoke getPreferenceUsage. " + ex3.getMessage());
			}
		}
		
		return hasPrefUsage;
	}

	/**
	 * Display.syncExec blocks the caller until the runnable has run on the display thread, and
	 * runs it directly when called from that thread already. Nothing happens without a workbench
	 * or an active window, and a WorkbenchException from the switch is ignored.
	 */
	public static void showExplorerPerspective() {
		Display display=Display.getDefault();
		if(display != null) {
			display.syncExec(new Runnable() {
				
				@Override
				public void run() {
					IWorkbench workbench = PlatformUI.getWorkbench();
					if(workbench != null) {
						IWorkbenchWindow	workbenchWindow=workbench.getActiveWorkbenchWindow();
						if(workbenchWindow != null) {
							try {
								workbench.showPerspective("com.teamcenter.rac.explorer.explorerPerspective",
										  				   workbenchWindow);
							}
							catch(WorkbenchException ex) {
								// do nothing
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Calls a public no-argument getActiveBOMTreeTable on the panel's runtime class. A missing
	 * method makes the invocation fail in the catch below, so that case ends, like a null panel or
	 * a result of another type, in a warning and null.
	 */
	public static BOMTreeTable getActiveBomTreeTable(Object panel) {
		Object retObj=null;
		if(panel != null) {
			Class<?> cls = panel.getClass();
			Method getActiveBomTreeTable = null;
			if(cls != null) {
				try {
					getActiveBomTreeTable = cls.getMethod("getActiveBOMTreeTable");
				}
				catch(NoSuchMethodException ex) {
					getActiveBomTreeTable = null;
				}
				
				try {
					retObj = getActiveBomTreeTable.invoke(panel);
				} catch(Exception ex2) {
					LogUtil.debug(logger, "Could not invoke method getActiveBOMTreeTable. " + ex2.getMessage());
					retObj = null;
				}
			}
			
			if(retObj instanceof BOMTreeTable) {
				return (BOMTreeTable) retObj;
			}
		}
		
		LogUtil.warn(logger, "Failed to getActiveBOMTreeTable.");
		return null;
	}
	
	/**
	 * Works like getActiveBomTreeTable but calls getAllBOMPanels; the result must be a BOMPanel
	 * array, not a list or a single panel.
	 */
	public static BOMPanel[] getAllBomPanels(Object panel) {
		Object retObj=null;
		if(panel != null) {
			Class<?> cls = panel.getClass();
			Method getAllBomPanels = null;
			if(cls != null) {
				try {
					getAllBomPanels = cls.getMethod("getAllBOMPanels");
				}
				catch(NoSuchMethodException ex) {
					getAllBomPanels = null;
				}
				
				try {
					retObj = getAllBomPanels.invoke(panel);
				} catch(Exception ex2) {
					LogUtil.debug(logger, "Could not invoke method getAllBOMPanels. " + ex2.getMessage());
					retObj = null;
				}
			}
			
			if(retObj instanceof BOMPanel[]) {
				return (BOMPanel[]) retObj;
			}
		}
		
		LogUtil.warn(logger, "Failed to getAllBOMPanels.");
		return null;
	}

	/**
	 * Calls setToggleProperty(String, boolean, Object) on the object's runtime class, passing the
	 * same object as receiver and as third argument. A missing method or any failure during the
	 * call is ignored, so callers get no sign that nothing was set.
	 */
	public static void applyToggleProperty(String key, boolean value, Object panels) {
		if(panels != null) {
			Class<?> cls = panels.getClass();
			Method setToggleProperty = null;
			if(cls != null) {
				try {
					setToggleProperty = cls.getMethod("setToggleProperty", new Class<?>[] { String.class, boolean.class, Object.class });
				}
				catch(NoSuchMethodException ex) {
					setToggleProperty = null;
				}
				
				if(setToggleProperty != null) {
					try {
						setToggleProperty.invoke(panels, new Object[] { key, value, panels });
					} catch(Exception ex2) {
						// do nothing
					}
				}
			}
		}
	}
	
	/**
	 * Reaches the selection mediator service through the activator's getSelectionMediatorService,
	 * loads the ISelectionMediatorService interface through the service's own class loader and
	 * calls getTargetContexts as declared on that interface. Any exception along the way,
	 * including a missing method or a result that is not an AIFComponentContext array, is
	 * swallowed and gives null.
	 */
	public static AIFComponentContext[] getTargetContexts(Activator activator) {
		AIFComponentContext[] retObj = null;
		
		try {
			if(activator != null) {
				Object selectionService = null;
				Class<?> cls = activator.getClass();
				Method getSelectionMediatorService = null;
				if(cls != null) {
					
					getSelectionMediatorService = cls.getMethod("getSelectionMediatorService");
					if(getSelectionMediatorService != null) {
						selectionService = getSelectionMediatorService.invoke(activator);
					}
				}
				
				if(selectionService != null) {
					Class<?> serviceClass = Class.forName("com.teamcenter.rac.services.ISelectionMediatorService",
														  true,
														  selectionService.getClass().getClassLoader());
					
					if(serviceClass != null) {
						Method getTargetContexts = serviceClass.getMethod("getTargetContexts");
						if(getTargetContexts != null) {
							retObj = (AIFComponentContext[]) getTargetContexts.invoke(selectionService);
						}
					}
				}
			}
		} catch(Exception ex) {
			// do nothing
		}
		
		return retObj;
	}

	/**
	 * The type must be non-null. A List result is returned as it is, with an unchecked cast, and
	 * an array is copied into a new ArrayList in the same order; any other result, including null,
	 * gives null.
	 */
	public static List<TCPropertyDescriptor> listFormPropertyDescriptors(TCComponentFormType type) throws TCException {
		List<TCPropertyDescriptor> retList=null;
		Object retObj = type.getFormPropertyDescriptors();
			
		if(retObj instanceof List<?>) {
			retList = (List<TCPropertyDescriptor>) retObj;;
		}
		else if(retObj instanceof TCPropertyDescriptor[]) {
			retList = new ArrayList<TCPropertyDescriptor>();
			TCPropertyDescriptor[] descriptorArr=(TCPropertyDescriptor[]) retObj;
			for(TCPropertyDescriptor d:descriptorArr) {
				retList.add(d);
			}
		}
		
		return retList;
	}
}
