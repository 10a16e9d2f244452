/*
 * Eclipse view that hosts the CMI application panel inside the RAC workbench. The constructor
 * requests loading of the core and interfaces plugins and clears the CMI and preference caches.
 * createPartControl then sets the selection provider, builds the bridge to the panel and attaches
 * a context menu whose listener filters the contributed items each time the menu opens. The main
 * panel is stored on both the CMIApplication and the base view, and getMainPanel reads it back
 * from the application.
 */
package com.caltelix.cmi.r2.application.views;

import com.teamcenter.rac.kernel.AbstractRACPlugin;
import com.teamcenter.rac.util.UIUtilities;
import com.teamcenter.rac.util.Utilities;
import com.teamcenter.rac.views.AbstractRACView;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.application.CMIApplicationActivator;
import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.application.applications.CMIApplicationPanel;
import com.caltelix.cmi.r2.application.treetable.CMITreeTableModel;
import com.caltelix.cmi.r2.application.treetable.TreeTableView;
import com.caltelix.cmi.r2.core.Activator;
import com.caltelix.cmi.util.CMIUtil;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.menus.CommandContributionItem;
import org.osgi.framework.Bundle;

public class CMIView extends AbstractRACView {

	private final Logger	logger		= Logger.getLogger(this.getClass());

	public static final String ID = "com.caltelix.cmi.r2.application.views.CMIView";

	private static final long serialVersionUID = 4630514952912849875L;

	protected TreeTableView treeTable = null;
	public static CMITreeTableModel helper = null;
	/**
	 * Set in createPartControl and handed out by getAdapter for Menu.class requests; it is null
	 * until the part control is created.
	 */
	private Menu contextMenu;
	
	/**
	 * The constructor.
	 */
	public CMIView() {
		// Both activators are asked to load, and the caches are cleared, at construction, before
		// any part control exists.
		Activator.requestLoading();
		com.caltelix.cmi.r2.interfaces.Activator.requestLoading();
		CMIUtil.clearCache();
		CmiPreferences.clearCache();
		LogUtil.debug(logger, this.getClass().getName() + " initialized");
	}

	public void createPartControl(Composite parent) {
		IWorkbenchPartSite ps = this.getSite();
		if (ps != null) {
			// The selection provider is installed before the bridge and menu are built because
			// registerContextMenu below reads it from the site.
			ps.setSelectionProvider(createDLSP());
		}
		super.createBridge(parent);

		MenuManager mgr = new MenuManager(getPartName());
		contextMenu = mgr.createContextMenu(parent);
		getSite().registerContextMenu(mgr, getSite().getSelectionProvider());
		// The "additions" separator is the standard group where contributions from other plugins
		// are inserted.
		mgr.add(new Separator("additions"));
		// Items are not rebuilt on each showing, so the listener only toggles the visibility of
		// items already present.
		mgr.setRemoveAllWhenShown(false);
		mgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				IContributionItem[] cmis = manager.getItems();
				String menuCommandId;
				String command = "command";
				// The preference cache is cleared on every showing, before the drawing, CGM and
				// analysis preference checks below.
				CmiPreferences.clearCache();
				for (int i = 0; i < cmis.length; i++) {
					IContributionItem cmi = cmis[i];
					if (cmi != null) {
						if  (cmi instanceof CommandContributionItem) {
							// The command id is read through the private field "command" of
							// CommandContributionItem. Items where that field or its command is
							// null keep their current visibility.
							ParameterizedCommand pCommand = (ParameterizedCommand) Utilities.getPrivateField(cmi, command);
							if (pCommand != null) {
								Command realCommand = pCommand.getCommand();
								if (realCommand != null) {
									menuCommandId = realCommand.getId();
									// An item stays shown only if it is already visible and its id
									// is in this list. A listed but hidden item falls through to
									// the final else and is hidden.
									if (menuCommandId != null && cmi.isVisible() && 
											(menuCommandId.equals("org.eclipse.ui.edit.copy") ||
											menuCommandId.equals("org.eclipse.ui.file.properties") ||
											menuCommandId.equals("com.teamcenter.rac.addToFavorites") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.expand") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.expandBelow") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.expandToLevel") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.collapse") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.expandForVisualization") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.neighbourhoodSearch") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.pack") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.unpack") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.removeRoot") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.highlightToCatia") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.refresh") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.deexpandModel"))) {
										cmi.setVisible(true);
									}
									else if (menuCommandId != null && menuCommandId.equals("com.caltelix.cmi.r2.application.expandDrawings")) {
										try {
											// A false preference hides the item. A true preference
											// shows it only when it is enabled, leaving a disabled
											// item's visibility unchanged, and any exception also
											// leaves it unchanged. The CGM and analysis items
											// below follow the same rule.
											if (!CmiPreferences.isSendDrawingToCatia()) {
												cmi.setVisible(false);
											}
											else {
												if (cmi.isEnabled()) {
													cmi.setVisible(true);
												}
											}
										}
										// all exceptions from CmiPreferences are ignored here
										catch (Exception e) {}
									}
									else if (menuCommandId != null && menuCommandId.equals("com.caltelix.cmi.r2.application.expandCgms")) {
										try {
											if (!CmiPreferences.isSendCgmToCatia()) {
												cmi.setVisible(false);
											}
											else {
												if (cmi.isEnabled()) {
													cmi.setVisible(true);
												}
											}
										}
										// all exceptions from CmiPreferences are ignored here
										catch (Exception e) {}
									}
									else if (menuCommandId != null && menuCommandId.equals("com.caltelix.cmi.r2.application.expandAnalysis")) {
										try {
											if (!CmiPreferences.isSendAnalysisToCatia()) {
												cmi.setVisible(false);
											}
											else {
												if (cmi.isEnabled()) {
													cmi.setVisible(true);
												}
											}
										}
										// all exceptions from CmiPreferences are ignored here
										catch (Exception e) {}
									}
									else if (menuCommandId != null && 
											(menuCommandId.equals("com.caltelix.cmi.r2.application.setDrawFlag") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.setSwapFlag") ||
											menuCommandId.equals("com.caltelix.cmi.r2.application.setActiveFlag"))) {
										cmi.setVisible(false);
									}									
									else {
										// Every other command item, including ids contributed by
										// other plugins, is hidden.
										cmi.setVisible(false);
									}
								}
							}
						}
						else if (cmi instanceof MenuManager) {
							// Only the send-to submenu stays, with its entries sorted; all other
							// submenus are hidden.
							if (cmi.getId().equals("com.teamcenter.rac.sendto")) {
								MenuManager menuManager = (MenuManager) cmi;
								if (menuManager != null) {
									UIUtilities.sortMenuContributions(menuManager);
									menuManager.setVisible(true);
								}
							}
							else {
								cmi.setVisible(false);
							}
						}
					}						
				}
			}});
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object getAdapter(Class adapter) {
		// Returns the view's own context menu for Menu requests once it exists; otherwise the base
		// view answers.
		if (Menu.class.equals(adapter) && contextMenu != null)
			return contextMenu;
		else
			return super.getAdapter(adapter);
	}
	
	/**
	 * Returns the symbolic name of the bundle of the plugin from getPlugin, or null when the
	 * plugin or bundle is missing.
	 */
	protected String getPluginName() {
		String pluginName = null;
		AbstractRACPlugin plugin = getPlugin();
		if (plugin != null) {
			Bundle bundle = plugin.getBundle();
			if (bundle != null) {
				pluginName = bundle.getSymbolicName();
			}
		}
		return pluginName;
	}

	protected AbstractRACPlugin getPlugin() {
		return CMIApplicationActivator.getDefault();
	}

	protected void applyMainPanel(CMIApplicationPanel mainPanel) {
		// Registers the panel with the running CMIApplication, if there is one, and always with
		// the base view.
		CMIApplication cmiApp = CMIApplication.getCMIApplication();
		if (cmiApp != null) {
			cmiApp.setMainPanel(mainPanel);
		}
		super.setMainPanel(mainPanel);
	}

	/**
	 * Reads the panel from the application instead of the base view. It returns null when no
	 * application exists or when the lookup or cast throws, and the exception is logged.
	 */
	@Override
	public CMIApplicationPanel getMainPanel() {
		try {
			CMIApplication app = CMIApplication.getCMIApplication();
			if (app == null) {
				return null;
			}
			return (CMIApplicationPanel) app.getApplicationPanel();
		}
		catch (Exception e) {
			LogUtil.warn(logger, e.getMessage());
		}
		return null;
	}

	public void dispose() {
		cleanUp();
		super.dispose();
	}

	private void cleanUp() {
	}
}
