package com.caltelix.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFDialog;

public class HostTest {

	/**
	 * The start builds the registry from the parts' plugin.xml and starts the bundles: the aws
	 * Activator's server on CMI_RII_WEB_PORT serves 007's servlet under /CMIRII.
	 */
	@Test
	public void startServesTheHttpEndpoint() throws Exception {
		Host.start();

		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + System.getenv("CMI_RII_WEB_PORT") + "/CMIRII/").openConnection();
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			assertTrue(new String(in.readAllBytes()).contains("Action GET is not supported."));
		}
	}

	/**
	 * The window's menus hold the contributed commands, enabled as CMIPropertyTester decides for
	 * the working state, and a menu item runs its bound handler on the current application.
	 */
	@Test
	public void theDesktopsMenusRunTheBoundHandlers() throws Exception {
		Host.start();
		Host.openDesktop();
		JFrame frame = (JFrame) AIFDesktop.getActiveDesktop().getFrame();
		JMenu catia = null;
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
			if ("CATIA".equals(frame.getJMenuBar().getMenu(i).getText()))
				catia = frame.getJMenuBar().getMenu(i);
		assertNotNull(catia);
		final JMenu menu = catia;
		SwingUtilities.invokeAndWait(() -> menu.setSelected(true));
		assertTrue(item(menu, "Send from PSE to CATIA").isEnabled());
		assertFalse(item(menu, "Temp from PSE to CATIA").isEnabled());

		CompletableFuture<String> shown = new CompletableFuture<String>();
		AbstractAIFDialog.ANSWERER = dialog -> {
			shown.complete(dialog.getClass().getName());
			dialog.dispose();
		};
		SwingUtilities.invokeAndWait(() -> item(menu, "About CMI").doClick());
		assertEquals("com.caltelix.cmi.commands.about.CMIAboutDialog", shown.get(20, TimeUnit.SECONDS));
	}

	private static JMenuItem item(JMenu menu, String label) {
		for (Component c : menu.getMenuComponents())
			if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		throw new AssertionError("no menu item " + label);
	}
}
