package com.caltelix.cmi.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

public class CMIPreferencesPanelTest {

	/**
	 * The options dialog, opened from the desktop's Options menu, shows the panel with the
	 * stand-in's CMI preferences; the user switches to CATIA V4 and presses OK. Only that change is saved, and the listener, which
	 * reads the value on each request, now refuses CATIA V5's request with the code's message.
	 */
	@Test
	public void aChangedPreferenceIsSavedAndTheListenerReadsIt() throws Exception {
		Host.start();
		Host.openDesktop();
		JMenuBar bar = ((JFrame) AIFDesktop.getActiveDesktop().getFrame()).getJMenuBar();
		SwingUtilities.invokeLater(((JMenu) find(bar, JMenu.class, "Options")).getItem(0)::doClick);
		CMIPreferencesPanel panel = null;
		for (int i = 0; panel == null && i < 200; i++, Thread.sleep(100))
			for (Window window : Window.getWindows())
				panel = panel != null ? panel : (CMIPreferencesPanel) find(window, CMIPreferencesPanel.class, null);
		assertTrue(panel.workV5Button.isSelected());
		final CMIPreferencesPanel shown = panel;
		SwingUtilities.invokeAndWait(() -> {
			shown.workV4Button.doClick();
			((JButton) find(SwingUtilities.getWindowAncestor(shown), JButton.class, UIManager.getString("OptionPane.okButtonText"))).doClick();
		});
		TCPreferenceService preferences = TCSession.getCurrent().getPreferenceService();
		// OK closes the dialog; the menu's action then applies the panel.
		for (int i = 0; preferences.getPreferenceUsage("CMIWorkWithCatia", TCPreferenceService.USER) == null && i < 100; i++)
			Thread.sleep(100);
		assertEquals("V4", preferences.getStringValue("CMIWorkWithCatia"));
		assertNull(preferences.getPreferenceUsage("CMIReadMode", TCPreferenceService.USER));
		ObjectManager answer = CatiaRequest.send("x3GetPDMSettings", CatiaRequest.commandFile());
		assertEquals(CoreResourceHandler.getResourceString("CMIRIIRES_V5PreferenceNotSet"), MessageBox.getLastMessage());
		assertNull(answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
	}

	/** The first component of the class (with that text, for a button or menu) in the container's tree. */
	private static Component find(Component component, Class<?> type, String text) {
		if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText())))
			return component;
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				Component found = find(child, type, text);
				if (found != null)
					return found;
			}
		return null;
	}
}
