package com.caltelix.cmi.r2.core.commands;

import static com.caltelix.cmi.r2.application.Workbench.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.caltelix.cmi.r2.application.applications.CMIApplication;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AIFDesktop;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.util.ConfirmDialog;

/**
 * The jobs that reach the workbench on its UI thread: a request that shows the R2 structure view
 * switches the perspective, and a read with CATIA's cache off asks the user whether to go on.
 */
public class WorkbenchJobsTest {

	@Before
	public void start() throws Exception {
		Host.start();
	}

	@After
	public void stop() {
		AbstractAIFDialog.ANSWERER = null;
		StatusManager.setStandardWorkingState();
	}

	/**
	 * The round trips and a save-as, asked while My Teamcenter is current (neither Explorer, PSE nor
	 * CME), are answered and show the R2 structure view: its perspective makes the R2 application
	 * the current one.
	 */
	@Test
	public void aRequestOutsideExplorerAndPseShowsTheR2Application() throws Exception {
		for (String function : new String[] { "x3AddTempV5", "x3UsePdmStructure", "x3Compare", "x3SaveAsCATPartFrFile" }) {
			StatusManager.setStandardWorkingState();
			Host.select("com.teamcenter.rac.aif.LegacyHandlerMediator");
			ObjectManager answer = CatiaRequest.send(function, CatiaRequest.commandFile("WORKWITHCACHE", "ON"));
			assertEquals(function, function.equals("x3Compare") ? "1" : "2", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
			assertEquals(function, CMIApplication.class, AIFDesktop.getActiveDesktop().getCurrentApplication().getClass());
		}
	}

	/**
	 * A read from PSE whose command file lacks WORKWITHCACHE ON, with the data's
	 * CMISendCacheCgrToCatia 2, asks whether to go on with these cache settings: Cancel aborts the
	 * read (ACTION_SUCCESS 2, the abort in STATS), OK reads.
	 */
	@Test
	public void aReadWithCatiasCacheOffAsksTheUser() throws Exception {
		for (boolean ok : new boolean[] { false, true }) {
			StringBuilder asked = new StringBuilder();
			AbstractAIFDialog.ANSWERER = dialog -> {
				if (dialog instanceof ConfirmDialog) {
					asked.append(dialog.getTitle());
					click(dialog, UIManager.getString(ok ? "OptionPane.okButtonText" : "OptionPane.cancelButtonText"));
				}
			};
			Host.select("com.teamcenter.rac.pse.PSEApplication");
			ObjMgrObject root = CatiaRequest.send("x3WriteCMIFile", CatiaRequest.commandFile("SENDER_MESSAGE", "FROM_PSE")).getObject("ROOT");
			assertEquals("Cache Settings", asked.toString());
			assertEquals(ok ? "1" : "2", root.getSlotValue("ACTION_SUCCESS"));
			assertArrayEquals(ok ? null : new String[] { "Aborted by the user." }, root.getSlotListValues("STATS"));
		}
	}
}
