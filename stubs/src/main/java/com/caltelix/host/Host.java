// Stand-in for the host program that loads the plug-ins: the Teamcenter rich client on its Eclipse
// RCP/OSGi platform (the class comment says what it does of the host's part).
package com.caltelix.host;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.expressions.IPropertyTester;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.services.IServiceLocator;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.ComponentTreePanel;
import com.teamcenter.rac.aif.LegacyHandlerMediator;
import com.teamcenter.rac.aif.kernel.AbstractAIFSession;
import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.cme.cc.CCApplication;
import com.teamcenter.rac.cme.mpp.MPPApplication;
import com.teamcenter.rac.commands.userpreferences.AbstractPreferencesPanel;
import com.teamcenter.rac.explorer.ExplorerApplication;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.pse.PSEApplication;
import com.teamcenter.rac.psebase.AbstractBOMLineViewerApplication;
import com.teamcenter.rac.services.IOpenService;
import com.teamcenter.rac.util.MessageBox;

/**
 * Stand-in for the host program that loads the plug-ins: the Teamcenter rich client on its Eclipse
 * RCP/OSGi platform. It does the host's part without OSGi: builds the extension registry from each
 * part's plugin.xml, logs in to the PDM (the Teamcenter stand-in), puts the applications on the
 * desktop, starts the bundles' activators with a BundleContext, calls the org.eclipse.ui.startup
 * contributions and opens the data's top product in the structure applications (start).
 * openDesktop opens the desktop's window with the menus of the org.eclipse.ui.menus
 * contributions, whose items run the handler bound to their command on the current application
 * (execute). The http service's part is org.eclipse.equinox.http.jetty.JettyConfigurator (stubs/).
 * With a display it runs the workbench's UI thread (the SWT display and its event loop) and
 * stands in for the workbench that org.eclipse.ui.PlatformUI answers (stubs/): its window's shell,
 * and showPerspective making the desktop's application of that perspective the current one; and
 * it shows the R2 view (CMIView, its panel in the desktop's tab), whose menu listener decides
 * which items of the R2 tree's context menu show.
 */
public class Host {

	/**
	 * The installed bundles in start order: bundle id (its plugin.xml is on the classpath as
	 * <id>/plugin.xml, see the pom's resources) and activator class. An activator that is not in
	 * the build yet is skipped.
	 */
	static final String[][] BUNDLES = {
		{ "com.caltelix.host", null },
		{ "com.caltelix.cmi.r2.interfaces", "com.caltelix.cmi.r2.interfaces.Activator" }, // 005_r2
		{ "com.caltelix.cmi.r2.core", "com.caltelix.cmi.r2.core.Activator" }, // 008_core
		{ "com.caltelix.cmi.r2.rac", null }, // 003_cmi with 004_cmi
		{ "com.caltelix.cmi.r2.application", "com.caltelix.cmi.r2.application.CMIApplicationActivator" }, // 006_application
		{ "com.caltelix.cmi.r2.aws", "com.caltelix.cmi.r2.aws.Activator" }, // 007_aws
		{ "com.caltelix.cmi.r2.translation", null }, // 009_translation
		{ "com.caltelix.cmi.r2.win32", null }, // 010_extensions
	};

	/** The R2 application, which its bundle's activator puts on the desktop, and the view that shows it. */
	static final String R2_APPLICATION = "com.caltelix.cmi.r2.application.applications.CMIApplication";
	static final String R2_VIEW = "com.caltelix.cmi.r2.application.views.CMIView";
	/** The panel the options dialog shows (003_cmi). */
	static final String PREFERENCES_PANEL = "com.caltelix.cmi.preferences.CMIPreferencesPanel";
	/** The "more about" dialog the about box shows for the R2 application (006_application). */
	static final String MORE_ABOUT_DIALOG = "com.caltelix.cmi.r2.application.about.CMIMoreAboutDialog";

	private static final Logger logger = Logger.getLogger(Host.class);
	private static IExtensionRegistry registry;
	private static final List<BundleActivator> activators = new ArrayList<BundleActivator>();
	private static final List<BundleContext> contexts = new ArrayList<BundleContext>();
	/** The framework's service registry: per registration its class names, reference and service. */
	private static final List<Object[]> services = new ArrayList<Object[]>();
	/** The commands of org.eclipse.ui.commands, and the handlers made for them once (the workbench's part). */
	private static final CommandManager commands = new CommandManager();
	private static final Map<String, IHandler> handlers = new ConcurrentHashMap<String, IHandler>();
	/** The workbench (the stand-in PlatformUI answers it) and its window's shell; null without a display. */
	private static volatile IWorkbench workbench;
	private static Shell shell;
	/** The R2 view's context menu (its menu listener decides what shows); null until the desktop opens with a workbench. */
	private static MenuManager r2Menu;

	public static void main(String[] args) throws Exception {
		start();
		Runtime.getRuntime().addShutdownHook(new Thread(Host::stop));
		if (!GraphicsEnvironment.isHeadless()) {
			openDesktop();
			AIFDesktop.getActiveDesktop().getFrame().addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					System.exit(0);
				}
			});
		}
		System.out.println("Host: started");
	}

	/** Starts the platform once: registry, login, desktop, activators, early startup, top product. */
	public static synchronized void start() throws Exception {
		if (registry != null)
			return;
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements())
			BasicConfigurator.configure();
		// One work folder: the PDM's (volume files) is CMI_WORK unless tc.stub.work is given.
		if (System.getenv("CMI_WORK") != null && System.getProperty("tc.stub.work") == null)
			System.setProperty("tc.stub.work", System.getenv("CMI_WORK"));
		for (String folder : new String[] { System.getenv("CMIXMAP"), System.getenv("CMI_V4_XMAP") })
			if (folder != null)
				new File(folder).mkdirs();
		createRegistry();
		if (!GraphicsEnvironment.isHeadless())
			startWorkbench();
		// The rich client logs in and shows its desktop before its plug-ins start.
		TCSession session = TCSession.login();
		AIFDesktop desktop = new AIFDesktop();
		for (AbstractAIFUIApplication application : new AbstractAIFUIApplication[] { new LegacyHandlerMediator(), new ExplorerApplication(),
				new PSEApplication(), new CCApplication(), new MPPApplication() })
			desktop.addApplication(application);
		startBundles();
		earlyStartup();
		openTopProduct(session);
	}

	/** Builds the extension registry from every bundle's plugin.xml and makes it the platform's. */
	private static void createRegistry() throws Exception {
		Object token = new Object();
		final IExtensionRegistry created = RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, null);
		for (String[] bundle : BUNDLES) {
			URL xml = Host.class.getResource("/" + bundle[0] + "/plugin.xml");
			if (xml != null)
				try (InputStream in = xml.openStream()) {
					created.addContribution(in, ContributorFactorySimple.createContributor(bundle[0]), false, xml.toString(), null, token);
				}
		}
		RegistryFactory.setDefaultRegistryProvider(() -> created);
		registry = created;
		for (IConfigurationElement element : registry.getConfigurationElementsFor("org.eclipse.ui.commands"))
			if ("command".equals(element.getName()))
				commands.getCommand(element.getAttribute("id")).define(element.getAttribute("name"), element.getAttribute("description"),
						commands.getCategory("org.eclipse.core.commands.categories.autogenerated"));
	}

	/**
	 * Starts the workbench's UI thread: Display.getDefault() binds the display to the thread that
	 * calls it first, and the plug-ins' syncExec calls run in its event loop. The workbench and its
	 * window answer only what the plug-ins ask (see workbench()).
	 */
	private static void startWorkbench() {
		CompletableFuture<Display> created = new CompletableFuture<Display>();
		Thread thread = new Thread(() -> {
			try {
				Display display = Display.getDefault();
				shell = new Shell(display);
				created.complete(display);
				while (!display.isDisposed())
					try {
						if (!display.readAndDispatch())
							display.sleep();
					} catch (Throwable e) {
						logger.error("workbench UI thread", e);
					}
			} catch (Throwable e) {
				created.complete(null);
				logger.warn("no SWT display, so no workbench: " + e);
			}
		}, "workbench UI");
		thread.setDaemon(true);
		thread.start();
		if (created.join() != null)
			workbench = (IWorkbench) workbench();
	}

	/** The running workbench, which org.eclipse.ui.PlatformUI (stubs/) answers; null when there is none. */
	public static IWorkbench getWorkbench() {
		return workbench;
	}

	/**
	 * The workbench and its one window: the window's shell and the workbench's display, and
	 * showPerspective, which makes the desktop's application that the perspective shows the current
	 * one (the R2 perspective shows the R2 application, registered with it); an unknown perspective
	 * is refused as the workbench refuses it. Anything else is refused, so a new question shows.
	 */
	private static Object workbench() {
		final Object[] pair = new Object[2];
		InvocationHandler answer = (proxy, method, args) -> {
			switch (method.getName()) {
			case "getActiveWorkbenchWindow":
				return pair[1];
			case "getWorkbench":
				return pair[0];
			case "getShell":
				return shell;
			case "getDisplay":
				return shell.getDisplay();
			case "showPerspective":
				for (AbstractAIFUIApplication application : AIFDesktop.getActiveDesktop().getApplications())
					if (args[0].equals(application.getPerspectiveId())) {
						AIFDesktop.getActiveDesktop().setCurrentApplication(application);
						return null;
					}
				throw new WorkbenchException("no perspective " + args[0]);
			case "toString":
				return "workbench";
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			default:
				throw new UnsupportedOperationException("host: " + method);
			}
		};
		pair[0] = Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { IWorkbench.class }, answer);
		pair[1] = Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { IWorkbenchWindow.class }, answer);
		return pair[0];
	}

	/**
	 * Opens the data's top product (the first home item whose latest revision has a BOM view) in the
	 * applications that show a structure: PSE, CME CC, CME MPP and the R2 application. My Teamcenter
	 * and Explorer show the user's home objects.
	 */
	private static void openTopProduct(TCSession session) throws Exception {
		for (TCComponent component : session.getHomeObjects())
			if (component instanceof TCComponentItem) {
				TCComponentItemRevision revision = ((TCComponentItem) component).getLatestItemRevision();
				if (revision != null && revision.getReferenceListProperty("structure_revisions").length > 0) {
					for (AbstractAIFUIApplication application : AIFDesktop.getActiveDesktop().getApplications())
						if (application instanceof AbstractBOMLineViewerApplication || application.getClass().getName().equals(R2_APPLICATION))
							((IOpenService) application).open(revision);
					return;
				}
			}
	}

	private static void startBundles() {
		for (String[] bundle : BUNDLES) {
			if (bundle[1] == null)
				continue;
			try {
				BundleActivator activator = (BundleActivator) Class.forName(bundle[1]).getDeclaredConstructor().newInstance();
				BundleContext context = context(bundle[0]);
				activator.start(context);
				activators.add(0, activator);
				contexts.add(0, context);
				System.out.println("Host: bundle " + bundle[0] + " started");
			} catch (ClassNotFoundException e) {
				System.out.println("Host: bundle " + bundle[0] + " not in the build");
			} catch (Exception e) {
				System.out.println("Host: bundle " + bundle[0] + " failed to start");
				e.printStackTrace();
			}
		}
	}

	private static void earlyStartup() {
		for (IConfigurationElement element : registry.getConfigurationElementsFor("org.eclipse.ui.startup")) {
			try {
				((IStartup) element.createExecutableExtension("class")).earlyStartup();
			} catch (Exception e) {
				System.out.println("Host: early startup of " + element.getAttribute("class") + " failed: " + e);
			}
		}
	}

	/** Stops the started bundles in reverse order, as the platform does on exit. */
	public static synchronized void stop() {
		for (int i = 0; i < activators.size(); i++) {
			try {
				activators.get(i).stop(contexts.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activators.clear();
		contexts.clear();
	}

	/**
	 * Makes the desktop's application of that class the current one and selects the components of
	 * the contexts in it, as the user does; answers the application (null when there is none).
	 */
	public static AbstractAIFUIApplication select(String applicationClass, AIFComponentContext... selection) {
		for (AbstractAIFUIApplication application : AIFDesktop.getActiveDesktop().getApplications())
			if (application.getClass().getName().equals(applicationClass)) {
				AIFDesktop.getActiveDesktop().setCurrentApplication(application);
				application.setTargetContexts(selection);
				return application;
			}
		return null;
	}

	/**
	 * Runs the handler bound to the command (org.eclipse.ui.handlers) with an ExecutionEvent of the
	 * command, as the command's menu item does; the handler works on the current application.
	 */
	public static Object execute(String commandId) throws Exception {
		IHandler handler = handler(commandId);
		if (handler == null)
			throw new NotHandledException(commandId);
		return handler.execute(new ExecutionEvent(commands.getCommand(commandId), Collections.emptyMap(), null, null));
	}

	/**
	 * Whether the command's menu item is enabled: it has a handler, the handler is enabled, active
	 * (the part its activeWhen names is the active one: the R2 view while the R2 application is the
	 * current one) and the tests of its enabledWhen pass. Evaluating an expression needs OSGi, so
	 * each test asks the property tester contributed for its property
	 * (org.eclipse.core.expressions.propertyTesters).
	 */
	public static boolean isEnabled(String commandId) {
		IHandler handler = handler(commandId);
		if (handler == null || !handler.isEnabled())
			return false;
		String activePartId = AIFUtility.getCurrentApplication().getClass().getName().equals(R2_APPLICATION) ? R2_VIEW : null;
		for (IConfigurationElement activeWhen : binding(commandId).getChildren("activeWhen"))
			for (IConfigurationElement with : activeWhen.getChildren("with"))
				for (IConfigurationElement equals : with.getChildren("equals"))
					if ("activePartId".equals(with.getAttribute("variable")) && !equals.getAttribute("value").equals(activePartId))
						return false;
		for (IConfigurationElement enabledWhen : binding(commandId).getChildren("enabledWhen"))
			for (IConfigurationElement test : enabledWhen.getChildren("test")) {
				String property = test.getAttribute("property");
				String namespace = property.substring(0, property.lastIndexOf('.'));
				String name = property.substring(property.lastIndexOf('.') + 1);
				boolean passed = false;
				for (IConfigurationElement tester : registry.getConfigurationElementsFor("org.eclipse.core.expressions.propertyTesters"))
					if (namespace.equals(tester.getAttribute("namespace"))
							&& Arrays.asList(tester.getAttribute("properties").replace(" ", "").split(",")).contains(name))
						try {
							passed = ((IPropertyTester) tester.createExecutableExtension("class")).test(AIFUtility.getCurrentApplication(), name,
									new Object[0], test.getAttribute("value"));
						} catch (Exception e) {
							logger.warn("property tester " + tester.getAttribute("class") + ": " + e);
						}
				if (!passed)
					return false;
			}
		return true;
	}

	/** The org.eclipse.ui.handlers element bound to the command, or null. */
	private static IConfigurationElement binding(String commandId) {
		for (IConfigurationElement element : registry.getConfigurationElementsFor("org.eclipse.ui.handlers"))
			if (commandId.equals(element.getAttribute("commandId")))
				return element;
		return null;
	}

	/** The handler of the command, made once; null when none is bound or its class is not in the build. */
	private static IHandler handler(String commandId) {
		IConfigurationElement binding = binding(commandId);
		return binding == null ? null : handlers.computeIfAbsent(commandId, id -> {
			try {
				return (IHandler) binding.createExecutableExtension("class");
			} catch (Exception e) {
				logger.warn("handler of " + id + ": " + e);
				return null;
			}
		});
	}

	/**
	 * Opens the desktop's window (it needs a display) with the menu bar of the workbench's edit
	 * items, the menu contributions (menu:org.eclipse.ui.main.menu and the menus they make), an
	 * options menu and a help menu (the R2 application's "more about" dialog); the R2 view's popup
	 * menu (popup:CMIView) is the context menu of the R2 application's tree, Send To that of the
	 * other applications' trees. With a workbench it makes the R2 view (CMIView) on the UI thread,
	 * whose menu listener then decides which of the popup's items show.
	 */
	public static void openDesktop() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AIFDesktop desktop = AIFDesktop.getActiveDesktop();
			desktop.show("Teamcenter rich client (stand-in)");
			Map<String, JComponent> menus = new HashMap<String, JComponent>();
			JMenuBar bar = new JMenuBar();
			menus.put("org.eclipse.ui.main.menu", bar);
			// The workbench's edit items run the handler bound to their command while it is active.
			JMenu edit = new JMenu("Edit");
			for (String[] command : new String[][] { { "Cut", "org.eclipse.ui.edit.cut", "ctrl X" }, { "Delete", "org.eclipse.ui.edit.delete", "DELETE" },
					{ "Paste", "org.eclipse.ui.edit.paste", "ctrl V" } }) {
				JMenuItem item = edit.add(command[0]);
				item.setAccelerator(KeyStroke.getKeyStroke(command[2]));
				item.addActionListener(e -> {
					if (isEnabled(command[1]))
						try {
							execute(command[1]);
						} catch (Exception x) {
							MessageBox.post(x);
						}
				});
			}
			bar.add(edit);
			JPopupMenu popup = new JPopupMenu();
			popup.addPopupMenuListener(new PopupMenuListener() {
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
					updateEnabled(popup);
					if (r2Menu != null)
						updateVisible(popup);
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				}

				public void popupMenuCanceled(PopupMenuEvent e) {
				}
			});
			menus.put(R2_VIEW, popup);
			// A contribution to a menu that another contribution makes waits until that menu is made.
			List<IConfigurationElement> pending = new ArrayList<IConfigurationElement>(Arrays.asList(registry.getConfigurationElementsFor("org.eclipse.ui.menus")));
			for (boolean added = true; added;) {
				added = false;
				for (Iterator<IConfigurationElement> i = pending.iterator(); i.hasNext();) {
					IConfigurationElement contribution = i.next();
					JComponent menu = menus.get(contribution.getAttribute("locationURI").replaceFirst("^[a-z]+:", "").replaceFirst("\\?.*", ""));
					if (menu != null) {
						fill(menu, contribution, menus);
						i.remove();
						added = true;
					}
				}
			}
			JMenu options = new JMenu("Options");
			JMenuItem preferences = options.add("CMI Preferences...");
			preferences.addActionListener(e -> openPreferences());
			bar.add(options);
			JMenu help = new JMenu("Help");
			help.add("More About CMI...").addActionListener(e -> openMoreAbout());
			bar.add(help);
			((JFrame) desktop.getFrame()).setJMenuBar(bar);
			desktop.getFrame().validate();
			for (AbstractAIFUIApplication application : desktop.getApplications())
				if (application.getClass().getName().equals(R2_APPLICATION))
					try {
						JComponent tree = (JComponent) application.getClass().getMethod("getTreeTable").invoke(application);
						tree.setComponentPopupMenu(popup);
						// the workbench's key bindings, not the table's clipboard actions, take the edit keys
						for (String key : new String[] { "ctrl X", "ctrl V" })
							tree.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key), "none");
					} catch (Exception e) {
						logger.warn("R2 tree: " + e);
					}
				else if (application instanceof AbstractBOMLineViewerApplication structure)
					structure.getAbstractViewableTreeTable().setComponentPopupMenu(sendTo(application));
				else if (application.getApplicationPanel() instanceof ComponentTreePanel panel)
					panel.getTree().setComponentPopupMenu(sendTo(application));
		});
		if (workbench != null)
			shell.getDisplay().syncExec(() -> {
				try {
					IViewPart view = (IViewPart) Class.forName(R2_VIEW).getDeclaredConstructor().newInstance();
					view.init(site());
					view.createPartControl(new Composite(shell, SWT.NONE));
				} catch (Exception e) {
					logger.warn("R2 view: " + e);
				}
			});
	}

	/**
	 * The context menu of an application's selection: Send To, an item per registered open service,
	 * named as its application, which opens its perspective (the application becomes the current
	 * one) with the selected components.
	 */
	private static JPopupMenu sendTo(AbstractAIFUIApplication from) {
		JMenu menu = new JMenu("Send To");
		for (Object[] service : services)
			if (((List<?>) service[0]).contains(IOpenService.class.getName()) && service[2] instanceof AbstractAIFUIApplication to)
				menu.add(AIFDesktop.getName(to)).addActionListener(e -> {
					List<InterfaceAIFComponent> selected = new ArrayList<InterfaceAIFComponent>();
					for (AIFComponentContext context : from.getTargetContexts())
						selected.add(context.getComponent());
					AIFDesktop.getActiveDesktop().findByPerspectiveId(to.getPerspectiveId())
							.openPerspective(selected.toArray(new InterfaceAIFComponent[selected.size()]));
				});
		JPopupMenu popup = new JPopupMenu();
		popup.add(menu);
		return popup;
	}

	/**
	 * The site of the R2 view (the desktop's R2 tab shows its panel) and the services it hands on:
	 * the selection provider, the context menu that gets the view's popup contributions, the
	 * commands and the workbench; any other service answers nothing.
	 */
	private static IViewSite site() {
		final ISelectionProvider[] provider = new ISelectionProvider[1];
		InvocationHandler answer = (proxy, method, args) -> {
			switch (method.getName()) {
			case "setSelectionProvider":
				provider[0] = (ISelectionProvider) args[0];
				return null;
			case "getSelectionProvider":
				return provider[0];
			case "registerContextMenu":
				r2Menu = (MenuManager) args[args.length - 2];
				for (IConfigurationElement contribution : registry.getConfigurationElementsFor("org.eclipse.ui.menus"))
					if (contribution.getAttribute("locationURI").startsWith("popup:" + R2_VIEW))
						contribute(r2Menu, contribution, (IServiceLocator) proxy);
				return null;
			case "getService":
				return Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { (Class<?>) args[0] }, Proxy.getInvocationHandler(proxy));
			case "getCommand": // ICommandService
				return commands.getCommand((String) args[0]);
			case "getWorkbench": // IWorkbenchLocationService
				return workbench;
			case "toString":
				return "R2 view site";
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			default:
				Class<?> type = method.getReturnType();
				return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
			}
		};
		return (IViewSite) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { IViewSite.class }, answer);
	}

	/** Adds the commands (bound to their handlers) and menus of a popup contribution (or menu) to the view's menu. */
	private static void contribute(IContributionManager menu, IConfigurationElement parent, IServiceLocator site) {
		for (IConfigurationElement element : parent.getChildren())
			if (element.getName().equals("menu")) {
				MenuManager submenu = new MenuManager(element.getAttribute("label"), element.getAttribute("id"));
				contribute(submenu, element, site);
				menu.add(submenu);
			} else if (element.getName().equals("command")) {
				String commandId = element.getAttribute("commandId");
				commands.getCommand(commandId).setHandler(handler(commandId));
				menu.add(new CommandContributionItem(new CommandContributionItemParameter(site, commandId, commandId, CommandContributionItem.STYLE_PUSH)));
			}
	}

	/** Shows the R2 view's context menu (its menu listener runs) and shows the popup's items (commands, menus) that it shows. */
	private static void updateVisible(JPopupMenu popup) {
		Map<String, Boolean> visible = new HashMap<String, Boolean>();
		shell.getDisplay().syncExec(() -> {
			r2Menu.getMenu().notifyListeners(SWT.Show, new Event());
			for (IContributionItem item : r2Menu.getItems())
				visible.put(item.getId(), item.isVisible());
		});
		for (java.awt.Component component : popup.getComponents())
			if (component instanceof JMenuItem && visible.containsKey(((JMenuItem) component).getActionCommand()))
				component.setVisible(visible.get(((JMenuItem) component).getActionCommand()));
	}

	/** Adds the menus, commands and visible separators of a contribution (or menu) to the menu. */
	private static void fill(JComponent menu, IConfigurationElement parent, Map<String, JComponent> menus) {
		for (IConfigurationElement element : parent.getChildren()) {
			if (element.getName().equals("menu")) {
				final JMenu submenu = new JMenu(element.getAttribute("label"));
				submenu.setActionCommand(element.getAttribute("id"));
				submenu.addMenuListener(new MenuListener() {
					public void menuSelected(MenuEvent e) {
						updateEnabled(submenu.getPopupMenu());
					}

					public void menuDeselected(MenuEvent e) {
					}

					public void menuCanceled(MenuEvent e) {
					}
				});
				menus.put(element.getAttribute("id"), submenu);
				fill(submenu, element, menus);
				menu.add(submenu);
			} else if (element.getName().equals("command")) {
				final String commandId = element.getAttribute("commandId");
				String label = element.getAttribute("label");
				try {
					label = label != null ? label : commands.getCommand(commandId).getName();
				} catch (Exception e) {
					label = commandId;
				}
				JMenuItem item = new JMenuItem(label);
				item.setActionCommand(commandId);
				item.addActionListener(e -> {
					try {
						execute(commandId);
					} catch (Exception x) {
						MessageBox.post(x);
					}
				});
				menu.add(item);
			} else if (element.getName().equals("separator") && "true".equals(element.getAttribute("visible"))) {
				menu.add(new JPopupMenu.Separator());
			}
		}
	}

	/** Sets the enabled state of the command items of a menu that is about to show. */
	private static void updateEnabled(JPopupMenu menu) {
		for (java.awt.Component component : menu.getComponents())
			if (component instanceof JMenuItem && !(component instanceof JMenu))
				component.setEnabled(isEnabled(((JMenuItem) component).getActionCommand()));
	}

	/** The options dialog with the CMI preferences panel; OK saves the changes at user scope. */
	public static void openPreferences() {
		try {
			AbstractPreferencesPanel panel = (AbstractPreferencesPanel) Class.forName(PREFERENCES_PANEL).getConstructor(TCSession.class)
					.newInstance(TCSession.getCurrent());
			if (JOptionPane.showConfirmDialog(AIFDesktop.getActiveDesktop().getFrame(), panel, "Options", JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
				// as the rich client applies its option pages: on its own UI thread, not AWT's event thread
				Runnable apply = () -> panel.applyPreferences(TCPreferenceService.USER);
				if (workbench != null)
					shell.getDisplay().asyncExec(apply);
				else
					new Thread(apply, "options").start();
			}
		} catch (Exception e) {
			MessageBox.post(e);
		}
	}

	/** The about box's "more about" dialog of the R2 application, an SWT dialog on the workbench's UI thread. */
	public static void openMoreAbout() {
		if (workbench == null)
			return;
		shell.getDisplay().asyncExec(() -> {
			try {
				((Dialog) Class.forName(MORE_ABOUT_DIALOG).getConstructor(Object.class, AbstractAIFSession.class).newInstance(shell,
						TCSession.getCurrent())).open();
			} catch (Exception e) {
				MessageBox.post(e);
			}
		});
	}

	/**
	 * A BundleContext and its Bundle answering what the activators ask: the bundle, its id and
	 * state, and the framework's service registry. Anything else is refused, so a new question
	 * shows.
	 */
	private static BundleContext context(final String bundleId) {
		final Object[] pair = new Object[2];
		InvocationHandler answer = (proxy, method, args) -> {
			switch (method.getName()) {
			case "getBundle":
				return pair[1];
			case "getBundleContext":
				return pair[0];
			case "getSymbolicName":
				return bundleId;
			case "getState":
				return Bundle.ACTIVE;
			case "registerService":
				services.add(new Object[] { names(args[0]), reference((Dictionary<?, ?>) args[2]), args[1] });
				// an application registered with a perspective is the one that perspective shows
				if (args[1] instanceof AbstractAIFUIApplication application && args[2] != null && ((Dictionary<?, ?>) args[2]).get("perspectiveId") != null)
					application.setPerspectiveId((String) ((Dictionary<?, ?>) args[2]).get("perspectiveId"));
				return null;
			case "getServiceReference":
				for (Object[] service : services)
					if (((List<?>) service[0]).contains(names(args[0]).get(0)))
						return service[1];
				return null;
			case "getService":
				for (Object[] service : services)
					if (service[1] == args[0])
						return service[2];
				return null;
			case "ungetService":
				return true;
			case "addBundleListener": // no bundle events here: every bundle is started once, at the start
			case "removeBundleListener":
				return null;
			case "toString":
				return bundleId;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			default:
				throw new UnsupportedOperationException("host: " + method);
			}
		};
		pair[0] = Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { BundleContext.class }, answer);
		pair[1] = Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { Bundle.class }, answer);
		return (BundleContext) pair[0];
	}

	/** The class names a service is registered or asked under: a name, names or a class. */
	private static List<String> names(Object clazz) {
		if (clazz instanceof String[])
			return Arrays.asList((String[]) clazz);
		return Collections.singletonList(clazz instanceof Class ? ((Class<?>) clazz).getName() : (String) clazz);
	}

	/** A service's reference, answering its registration properties. */
	private static ServiceReference<?> reference(final Dictionary<?, ?> properties) {
		return (ServiceReference<?>) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { ServiceReference.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getProperty":
						return properties == null ? null : properties.get(args[0]);
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "service " + properties;
					default:
						throw new UnsupportedOperationException("host: " + method);
					}
				});
	}
}
