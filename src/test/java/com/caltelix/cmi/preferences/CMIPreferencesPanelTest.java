package com.caltelix.cmi.preferences;

import static com.caltelix.cmi.r2.application.Workbench.all;
import static com.caltelix.cmi.r2.application.Workbench.await;
import static com.caltelix.cmi.r2.application.Workbench.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Arrays;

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
		SwingUtilities.invokeLater(all(bar, JMenu.class).stream().filter(menu -> "Options".equals(menu.getText())).findFirst().get().getItem(0)::doClick);
		CMIPreferencesPanel[] panel = new CMIPreferencesPanel[1];
		await(() -> (panel[0] = Arrays.stream(Window.getWindows()).flatMap(window -> all(window, CMIPreferencesPanel.class).stream()).findFirst()
				.orElse(null)) != null);
		assertTrue(panel[0].workV5Button.isSelected());
		SwingUtilities.invokeAndWait(() -> {
			panel[0].workV4Button.doClick();
			click(SwingUtilities.getWindowAncestor(panel[0]), UIManager.getString("OptionPane.okButtonText"));
		});
		TCPreferenceService preferences = TCSession.getCurrent().getPreferenceService();
		// OK closes the dialog; the menu's action then applies the panel.
		await(() -> preferences.getPreferenceUsage("CMIWorkWithCatia", TCPreferenceService.USER) != null);
		assertEquals("V4", preferences.getStringValue("CMIWorkWithCatia"));
		assertNull(preferences.getPreferenceUsage("CMIReadMode", TCPreferenceService.USER));
		ObjectManager answer = CatiaRequest.send("x3GetPDMSettings", CatiaRequest.commandFile());
		assertEquals(CoreResourceHandler.getResourceString("CMIRIIRES_V5PreferenceNotSet"), MessageBox.getLastMessage());
		assertNull(answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
	}
}
