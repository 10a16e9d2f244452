package com.caltelix.cmi.preferences;

import static com.caltelix.cmi.r2.application.Workbench.all;
import static com.caltelix.cmi.r2.application.Workbench.await;
import static com.caltelix.cmi.r2.application.Workbench.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

import com.caltelix.cmi.r2.application.Workbench;
import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

public class CMIPreferencesPanelTest {

	static final String ENGINE = "[x] 000100/A-Engine Assembly |  | ";
	static final String CRANKCASE = "[x] 000101/A-Crankcase |  | ";

	/**
	 * The options dialog, opened from the desktop's Options menu, shows the panel with the
	 * stand-in's CMI preferences; the user switches to CATIA V4 and Send analyses on, puts the second alt rep first and presses OK. Only these changes are saved:
	 * the CMI tab's analysis line goes, and the listener, which reads the value on each request, now refuses CATIA V5's request
	 * with the code's message.
	 */
	@Test
	public void aChangedPreferenceIsSavedAndTheListenerReadsIt() throws Exception {
		Host.start();
		Host.openDesktop();
		Workbench.open(Workbench.revision("000101", "A"));
		Workbench.run("expandAnalysis", 1);
		Workbench.awaitRows(ENGINE, CRANKCASE, "[x]   000101/A Analysis |  | ");
		JMenuBar bar = ((JFrame) AIFDesktop.getActiveDesktop().getFrame()).getJMenuBar();
		SwingUtilities.invokeLater(all(bar, JMenu.class).stream().filter(menu -> "Options".equals(menu.getText())).findFirst().get().getItem(0)::doClick);
		CMIPreferencesPanel[] panel = new CMIPreferencesPanel[1];
		await(() -> (panel[0] = Arrays.stream(Window.getWindows()).flatMap(window -> all(window, CMIPreferencesPanel.class).stream()).findFirst()
				.orElse(null)) != null);
		assertTrue(panel[0].workV5Button.isSelected());
		JList<?> selected = (JList<?>) field(panel[0], "selectedAltRepList");
		SwingUtilities.invokeAndWait(() -> {
			panel[0].workV4Button.doClick();
			panel[0].sendAnalysisCheckBox.doClick();
			// Both alt reps selected, the second one moved to the top.
			((JList<?>) field(panel[0], "availableAltRepList")).setSelectionInterval(0, 1);
			((JButton) field(panel[0], "addAltRepButton")).doClick();
			selected.setSelectedIndex(1);
			((JButton) field(panel[0], "moveUpButton")).doClick();
			click(SwingUtilities.getWindowAncestor(panel[0]), UIManager.getString("OptionPane.okButtonText"));
		});
		TCPreferenceService preferences = TCSession.getCurrent().getPreferenceService();
		// OK closes the dialog; the menu's action then applies the panel.
		await(() -> preferences.getPreferenceUsage("CMIWorkWithCatia", TCPreferenceService.USER) != null);
		assertEquals("V4", preferences.getStringValue("CMIWorkWithCatia"));
		assertArrayEquals(new String[] { "SIMPLIFIED", "MASTER" }, preferences.getStringValues("CMIActualAltRepList"));
		assertNull(preferences.getPreferenceUsage("CMIReadMode", TCPreferenceService.USER));
		Workbench.awaitRows(ENGINE, CRANKCASE);
		ObjectManager answer = CatiaRequest.send("x3GetPDMSettings", CatiaRequest.commandFile());
		assertEquals(CoreResourceHandler.getResourceString("CMIRIIRES_V5PreferenceNotSet"), MessageBox.getLastMessage());
		assertNull(answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
	}

	private static Object field(CMIPreferencesPanel panel, String name) {
		try {
			java.lang.reflect.Field field = CMIPreferencesPanel.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(panel);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
