/*
 * Integration tests that drive the running Host and then check which DispatcherRequest components
 * the translation code created. The first test goes through CATIA's path: a command file sent with
 * CatiaRequest.send. The second calls PdmAdapterFunctions.startTranslation directly. Host.start()
 * starts the platform only once, so the session and its requests carry over between tests. For
 * that reason each test first counts the existing requests and asserts only on the ones added
 * after that count. names() reduces each new request to provider/service/priority for comparison.
 */
package com.caltelix.cmi.r2.translation;

import static com.caltelix.cmi.r2.application.Workbench.revision;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.implementation.PdmId;
import com.caltelix.cmi.r2.implementation.PdmStatus;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.Host;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCPreferenceService;
import com.teamcenter.rac.kernel.TCSession;

public class TranslationManagerTest {

	/**
	 * CATIA saves a changed CATPart (x3UpdateFromFile); after the upload the translation manager
	 * of the registry asks the dispatcher for the translation that the CMI_CMI2Part_* preferences
	 * name, on the dataset and its revision.
	 */
	@Test
	public void anUploadedDatasetIsSentToItsTranslator() throws Exception {
		Host.start();
		TCComponentItemRevision revision = revision("000101", "B");
		TCComponent dataset = revision.getRelatedComponent("IMAN_specification");
		// The file goes into CMIXMAP, the same folder CatiaRequest writes the command file into,
		// and the MODEL's PATH slot below names this file.
		Files.write(new File(System.getenv("CMIXMAP"), "000101_B.CATPart").toPath(), "changed geometry".getBytes());
		ObjectManager request = CatiaRequest.commandFile();
		ObjMgrObject root = request.getObject("ROOT");
		root.addSlot("CLASSNAME", "ItemRevision");
		// ROOT identifies the revision by UID and MODEL identifies the dataset; the SUBASSEMBLIES
		// list then links MODEL under ROOT.
		root.addSlot("OBID", revision.getUid());
		ObjMgrObject model = request.addObject("MODEL");
		model.addSlot("CLASSNAME", "CATPart");
		model.addSlot("OBID", dataset.getUid());
		model.addSlot("PATH", "000101_B.CATPart");
		model.addSlot("UPD_GEOMETRY", "1");
		root.appendToSlotList("SUBASSEMBLIES", "MODEL");
		// The count taken before the send lets the assertions look only at requests this upload
		// created.
		int known = requests().size();

		ObjectManager answer = CatiaRequest.send("x3UpdateFromFile", request);
		assertEquals("1", answer.getObject("MODEL").getSlotValue("MODEL_UPD_SUCCESS"));
		List<TCComponent> made = requests().subList(known, requests().size());
		// Exactly one request is expected, with provider CMI, translator catiatojt and priority 3.
		assertEquals(Arrays.asList("CMI/catiatojt/3"), names(made));
		assertArrayEquals(new TCComponent[] { dataset }, made.get(0).getReferenceListProperty("primary_objects"));
		assertArrayEquals(new TCComponent[] { revision }, made.get(0).getReferenceListProperty("secondary_objects"));
	}

	/**
	 * One request per preference set, the numbered ones (_2 …) until one is missing; product
	 * datasets are not translated; nothing is asked for unless CMITriggerTranslation is 1.
	 */
	@Test
	public void theTranslationsFollowThePreferences() throws Exception {
		Host.start();
		TCPreferenceService preferences = TCSession.getCurrent().getPreferenceService();
		// The sets "" and "_2" create two translator entries, catiatopdf and catiatopdf_2, both
		// with priority 2; the assertion below expects one request per set.
		for (String set : new String[] { "", "_2" }) {
			preferences.setString(TCPreferenceService.USER, "CMI_CMI2Drawing_Provider" + set, "CMI");
			preferences.setString(TCPreferenceService.USER, "CMI_CMI2Drawing_Translator" + set, "catiatopdf" + set);
			preferences.setString(TCPreferenceService.USER, "CMI_CMI2Drawing_Priority" + set, "2");
		}
		TCComponent drawingRevision = revision("000101", "A");
		// The second IMAN_specification component of 000101/A is used as the drawing dataset.
		TCComponent drawing = drawingRevision.getRelatedComponents("IMAN_specification")[1];
		TCComponentItemRevision product = revision("000100", "A");
		int known = requests().size();

		translate(drawing, drawingRevision);
		translate(product.getRelatedComponent("IMAN_specification"), product);
		// The product dataset adds nothing, so only the two drawing requests appear, in set order.
		assertEquals(Arrays.asList("CMI/catiatopdf/2", "CMI/catiatopdf_2/2"), names(requests().subList(known, requests().size())));

		preferences.setString(TCPreferenceService.USER, "CMITriggerTranslation", "0");
		// Evicting after the change keeps CmiPreferences from answering the old cached value.
		CmiPreferences.evictCached("CMITriggerTranslation");
		translate(drawing, drawingRevision);
		// With the trigger at 0, the count stays at the two requests made above.
		assertEquals(known + 2, requests().size());
		// The trigger is set back to 1 and evicted again so that later tests in the same run ask
		// for translations.
		preferences.setString(TCPreferenceService.USER, "CMITriggerTranslation", "1");
		CmiPreferences.evictCached("CMITriggerTranslation");
	}

	/**
	 * The dataset's PdmId carries its own type and UID, the revision's PdmId carries ItemRevision
	 * and its UID, and both take an empty third argument and a fresh PdmStatus.
	 */
	private static void translate(TCComponent dataset, TCComponent revision) throws Exception {
		PdmAdapterFunctions.startTranslation(new PdmId(dataset.getType(), dataset.getUid(), ""), new PdmId("ItemRevision", revision.getUid(), ""),
				new PdmStatus());
	}

	private static List<TCComponent> requests() throws Exception {
		// The tests take subList(known, size) of this list, so they rely on requests made later
		// coming after the earlier ones.
		return Arrays.asList(TCSession.getCurrent().getTypeComponent("DispatcherRequest").extent(true));
	}

	/** provider/translator/priority of each request. */
	private static List<String> names(List<TCComponent> requests) throws Exception {
		// For example, the upload test's request gives "CMI/catiatojt/3".
		List<String> names = new ArrayList<String>();
		for (TCComponent request : requests)
			names.add(request.getProperty("provider_name") + "/" + request.getProperty("service_name") + "/" + request.getProperty("priority"));
		return names;
	}
}
