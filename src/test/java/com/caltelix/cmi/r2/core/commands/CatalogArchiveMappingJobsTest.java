/*
 * Runs CATIA's catalog, archive, dependency, mapping, export-name and toolbox requests against the
 * running program and checks the slots of each answer. Each test builds a command file with
 * commandFile, adds ROOT, COMMAND and named objects whose slots point at one another by name, and
 * passes it to send, which returns the answer as an ObjectManager. The class setup must run first:
 * it starts the host and registers the archive name hook that x3ValidateArchive consults. Tests
 * that expect a dialog set the static AbstractAIFDialog.ANSWERER and reset it in a finally block
 * so no later test is answered by it. Some tests write files under CMIXMAP or CMI_WORK and change
 * PDM data that stays changed for the rest of the session.
 */
package com.caltelix.cmi.r2.core.commands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.caltelix.cmi.r2.application.Workbench.click;
import static com.caltelix.cmi.r2.application.Workbench.revision;
import static com.caltelix.host.CatiaRequest.commandFile;
import static com.caltelix.host.CatiaRequest.send;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;


import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.Platform;
import org.junit.BeforeClass;
import org.junit.Test;

import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.cmi.r2.interfaces.custom.ICustomValidateArchiveName;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.host.Host;
import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.ConfirmDialog;

/**
 * CATIA's requests for catalogs, archives, file dependencies, mapping files, export names and the
 * toolbox API, each sent with RcCmiCl to the running program and answered from the
 * stand-in PDM's data (000110 Standard Parts: catalog and script; 000111 Oil Pan: a part that
 * depends on the crankcase's, the mapping file of SUP-4711 and the archive of 000100).
 */
public class CatalogArchiveMappingJobsTest {

	/** A customer's archive name hook, as a plug-in contributes it: it refuses part numbers beginning with "TMP". */
	public static class RefuseTemporaryNames implements ICustomValidateArchiveName {
		/**
		 * True lets the name pass. With the data of archiveNamesAreValidated, "000103" gives true
		 * and "TMP0001" gives false, which the answer reports as VALIDATION_FAILED "1".
		 */
		public boolean validateArchiveName(String docNumber, IPdmNameValueSet docInfos, IPdmStatus status) {
			return !docInfos.getValue("PARTNUMBER").startsWith("TMP");
		}
	}

	/**
	 * Runs once for the class, before any test.
	 */
	@BeforeClass
	public static void start() throws Exception {
		// The host must be up before the extension registry is used and before any request is
		// sent.
		Host.start();
		// The contribution names RefuseTemporaryNames by its binary name, so the registry can load
		// the nested class.
		String hook = "<plugin><extension point=\"com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateArchiveName\">"
				+ "<validator class=\"" + RefuseTemporaryNames.class.getName() + "\"/></extension></plugin>";
		// Passing false for persist keeps the contribution out of the registry's saved state; it
		// is added for this run only.
		Platform.getExtensionRegistry().addContribution(new ByteArrayInputStream(hook.getBytes()),
				ContributorFactorySimple.createContributor("com.caltelix.cmi.test"), false, "hook", null, null);
	}

	/**
	 * Takes the first IMAN_specification attachment of revision A whose type matches; gives null
	 * when none does, and the callers then fail on getUid.
	 */
	static TCComponentDataset dataset(String itemId, String type) throws Exception {
		for (TCComponent c : revision(itemId, "A").getRelatedComponents("IMAN_specification"))
			if (c.isTypeOf(type))
				return (TCComponentDataset) c;
		return null;
	}

	/** Sets the id slots of a PDM object: OBID (or the given slot) with CLASSNAME and DB_NAME. */
	static ObjMgrObject id(ObjMgrObject object, String obidSlot, TCComponent component, String className) {
		// The slot name varies by request: OBID for most, FILE_OBID for a catalog file download,
		// ID for ITEMLIST entries.
		object.addSlot(obidSlot, component.getUid());
		object.addSlot("CLASSNAME", className);
		// Every id this class builds names the same database, "TcUP".
		object.addSlot("DB_NAME", "TcUP");
		// Returning the object lets a caller chain another addSlot, as catalogFileIsDownloaded and
		// catalogMasterIdsNameTheItems do.
		return object;
	}

	static String content(String path) throws Exception {
		// Trimming drops a trailing newline, so the expected strings need none; the bytes are
		// decoded with the platform's default charset.
		return new String(Files.readAllBytes(new File(path).toPath())).trim();
	}

	@Test
	public void catalogInfoListsTheCatalogs() throws Exception {
		ObjectManager answer = send("x3GetCatalogInfo", commandFile("COMMAND", "GET_CATALOG_LIST_BROWSE"));
		// ROOT's NEXT_ITEM holds the name of the first catalog object in the answer, and only that
		// first entry is checked.
		ObjMgrObject catalog = answer.getObject(answer.getObject("ROOT").getSlotValue("NEXT_ITEM"));
		assertEquals(dataset("000110", "CMI2Catalog").getUid(), catalog.getSlotValue("OBID"));
		assertEquals("StandardParts.catalog", catalog.getSlotValue("FILENAME"));
		assertEquals("1", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
	}

	@Test
	public void catalogFileIsDownloaded() throws Exception {
		ObjectManager file = commandFile("COMMAND", "GET_CATALOG_FILE");
		// The file download reads FILE_OBID and FILE_CLASSNAME rather than OBID and CLASSNAME, so
		// both slots are set here.
		id(file.getObject("COMMAND"), "FILE_OBID", dataset("000110", "CMI2Catalog"), "catalog").addSlot("FILE_CLASSNAME", "catalog");
		ObjectManager answer = send("x3GetCatalogFile", file);
		assertEquals("CATIA catalog stand-in: Standard Parts", content(answer.getObject("COMMAND").getSlotValue("EXTERNAL_LOCATION")));
		assertEquals("1", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
	}

	/** A catalog entry that is a part revision gives its model; one that names a model file gives that file. */
	@Test
	public void catalogDataIsCopiedForCatia() throws Exception {
		ObjectManager udf = commandFile("COMMAND", "GET_UDF_TYPE");
		id(udf.getObject("COMMAND"), "OBID", revision("000111", "A"), "ItemRevision");
		ObjectManager answer = send("x3CopyClgDataForCatia", udf);
		// A GET_UDF_TYPE entry for a part revision is answered with a local path ending in the
		// revision's file name, 000111_A.CATPart.
		assertTrue(answer.getObject("COMMAND").getSlotValue("EXTERNAL_LOCATION").endsWith("000111_A.CATPart"));

		ObjectManager read = commandFile("COMMAND", "GET_READ_TYPE");
		id(read.getObject("COMMAND"), "OBID", dataset("000101", "CMI2Part"), "CATPart");
		answer = send("x3CopyClgDataForCatia", read);
		// For a read, ROOT's DOCCOMS list names the objects that carry the copied files; the first
		// names the crankcase's part.
		ObjMgrObject doccom = answer.getObject(answer.getObject("ROOT").getSlotListValues("DOCCOMS")[0]);
		assertEquals("CATIA V5 part 000101/A Crankcase (stand-in file)", content(doccom.getSlotValue("EXTERNAL_LOCATION")));

		// An assembly is read as its structure; the user answers the read's question about CATIA's cache.
		ObjectManager assembly = commandFile("COMMAND", "GET_READ_TYPE");
		id(assembly.getObject("COMMAND"), "OBID", revision("000103", "A"), "ItemRevision");
		// Only a ConfirmDialog is answered with OK; any other dialog is left open.
		AbstractAIFDialog.ANSWERER = dialog -> {
			if (dialog instanceof ConfirmDialog)
				click(dialog, "OK");
		};
		try {
			answer = send("x3CopyClgDataForCatia", assembly);
		} finally {
			// Resetting the answerer in finally keeps it from clicking through a later test's
			// dialogs, even when send throws.
			AbstractAIFDialog.ANSWERER = null;
		}
		assertEquals("1", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		assertNotNull(answer.getObjectBySlotValue("INSTANCE_NAME", "Valve.2"));
	}

	/** The user queries the script datasets (the dialog's own query: the user's, of the user's group) and takes the one found. */
	@Test
	public void catalogScriptIsQueriedAndDownloaded() throws Exception {
		ObjectManager file = commandFile("COMMAND", "GET_SCRIPT");
		// ROOT's SCRIPT slot names the object S, which describes the script to look for.
		file.getObject("ROOT").addSlot("SCRIPT", "S");
		ObjMgrObject script = file.addObject("S");
		script.addSlot("DESCRIPTION", "Screw Script");
		script.addSlot("FILENAME", "Screw.CATScript");
		// Here any dialog gets OK, both the query dialog and the choice of the one script found.
		AbstractAIFDialog.ANSWERER = dialog -> click(dialog, "OK");
		try {
			ObjectManager answer = send("x3GetCatalogScript", file);
			// The chain goes ROOT.SCRIPT to S, then S.RESULT to the object that holds the
			// downloaded file.
			ObjMgrObject result = answer.getObject(answer.getObject(answer.getObject("ROOT").getSlotValue("SCRIPT")).getSlotValue("RESULT"));
			assertEquals("x0CatScr", result.getSlotValue("CLASSNAME"));
			assertEquals("' CATIA script stand-in: makes a screw", content(result.getSlotValue("EXTERNAL_LOCATION")));
		} finally {
			AbstractAIFDialog.ANSWERER = null;
		}
	}

	/** A catalog revision gives its item; an id that is no revision is refused with a message, the others still answered. */
	@Test
	public void catalogMasterIdsNameTheItems() throws Exception {
		// Without arguments commandFile gives a file with no COMMAND value; the request is chosen
		// only by the function name.
		ObjectManager file = commandFile();
		// ROOT.NEXT_ITEM to C1 and C1.NEXT_ITEM to C2 form the list the request walks.
		file.getObject("ROOT").addSlot("NEXT_ITEM", "C1");
		id(file.addObject("C1"), "OBID", revision("000110", "A"), "ItemRevision").addSlot("NEXT_ITEM", "C2");
		id(file.addObject("C2"), "OBID", dataset("000110", "CMI2Catalog"), "catalog");
		ObjectManager answer = send("x3CtlgGetMasterIds", file);
		assertEquals(revision("000110", "A").getItem().getUid(), answer.getObject("C1").getSlotValue("MASTER_OBID"));
		// C2 is a catalog dataset, not a revision, so it gets no MASTER_OBID, and its refusal is
		// the one message in ROOT's STATS.
		assertNull(answer.getObject("C2").getSlotValue("MASTER_OBID"));
		assertEquals(1, answer.getObject("ROOT").getSlotListValues("STATS").length);
	}

	@Test
	public void catalogIsCreatedFromItsFile() throws Exception {
		// The catalog file is written inside CMIXMAP and its path is passed as ROOT's
		// EXTERNAL_LOCATION.
		File fasteners = new File(System.getenv("CMIXMAP"), "Fasteners.catalog");
		Files.write(fasteners.toPath(), "Fasteners".getBytes());
		ObjectManager file = commandFile();
		file.getObject("ROOT").addSlot("EXTERNAL_LOCATION", fasteners.getPath());
		ObjectManager answer = send("x3UpdCreCatalogFrFile", file);
		// The new dataset is looked up by the OBID that the answer puts into COMMAND.
		TCComponentDataset created = (TCComponentDataset) TCSession.getCurrent().getComponentManager()
				.getTCComponent(answer.getObject("COMMAND").getSlotValue("OBID"));
		assertEquals("CMI2Catalog", created.getType());
		assertArrayEquals(new String[] { "Fasteners.catalog" }, created.getFileNames("catalog"));
		assertEquals("1", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
	}

	/** The customer's hook refuses one of the names; the others pass. */
	@Test
	public void archiveNamesAreValidated() throws Exception {
		ObjectManager file = commandFile();
		ObjMgrObject root = file.getObject("ROOT");
		root.addSlot("PARTNUMBER", "000100");
		root.addSlot("PARENT_PARTNUMBER", "000100");
		root.addSlot("FILENAME", "000100_A.CMIArchive");
		// SUBASSEMBLIES lists S1 and S2, so ROOT, S1 and S2 are each validated.
		root.appendToSlotList("SUBASSEMBLIES", "S1");
		root.appendToSlotList("SUBASSEMBLIES", "S2");
		file.addObject("S1").addSlot("PARTNUMBER", "000103");
		file.addObject("S2").addSlot("PARTNUMBER", "TMP0001");
		ObjectManager answer = send("x3ValidateArchive", file);
		// An archive name that passes gets no VALIDATION_FAILED slot at all, rather than a "0".
		assertNull(answer.getObject("ROOT").getSlotValue("VALIDATION_FAILED"));
		assertNull(answer.getObject("S1").getSlotValue("VALIDATION_FAILED"));
		assertEquals("1", answer.getObject("S2").getSlotValue("VALIDATION_FAILED"));
	}

	/** A part number without an archive keeps its place in RESULTS with an empty entry. */
	@Test
	public void archiveInfoIsFoundByRootPartNumber() throws Exception {
		ObjectManager file = commandFile();
		file.getObject("ROOT").addSlot("NEXT_OP", "OP");
		// PARTNUMBERS and the answer's RESULTS are parallel: RESULTS[i] names the archive object
		// for PARTNUMBERS[i].
		file.addObject("OP").appendToSlotList("PARTNUMBERS", "000100");
		file.getObject("OP").appendToSlotList("PARTNUMBERS", "000999");
		ObjectManager answer = send("x3GetArchiveInfo", file);
		String[] results = answer.getObject("OP").getSlotListValues("RESULTS");
		// The archive that 000100's part number finds hangs on revision 000111/A.
		assertEquals(dataset("000111", "CMI2Archive").getUid(), answer.getObject(results[0]).getSlotValue("OBID"));
		// 000999 has no archive, so its position holds an empty string and the list keeps its
		// length of two.
		assertEquals("", results[1]);
	}

	/** The oil pan's part depends on the crankcase's; asked the other way, the crankcase's part is depended on by the oil pan. */
	@Test
	public void dependencyInfoNamesTheRevisions() throws Exception {
		// DEPENDED_BY asks which parts depend on the given one: the crankcase's part gives the oil
		// pan as SOURCE_OBID_1 and SOURCE_DOC_1.
		ObjectManager file = commandFile("COMMAND", "REQUEST_QUERY_DEPENDED_BY");
		file.getObject("ROOT").appendToSlotList("ITEMLIST", "I");
		// ITEMLIST entries carry their id in an ID slot, not OBID.
		id(file.addObject("I"), "ID", dataset("000101", "CMI2Part"), "CATPart");
		ObjectManager answer = send("x3GetDependencyInfo", file);
		// Each listed object gets a MODEL_INFO slot naming the object with the numbered SOURCE_
		// slots.
		ObjMgrObject info = answer.getObject(answer.getObject("I").getSlotValue("MODEL_INFO"));
		assertEquals(revision("000111", "A").getUid(), info.getSlotValue("SOURCE_OBID_1"));
		assertEquals("000111_A.CATPart", info.getSlotValue("SOURCE_DOC_1"));

		// DEPENDENT asks the reverse question: what the oil pan's part depends on, which is the
		// crankcase's revision.
		file = commandFile("COMMAND", "REQUEST_QUERY_DEPENDENT");
		file.getObject("ROOT").appendToSlotList("ITEMLIST", "I");
		id(file.addObject("I"), "ID", dataset("000111", "CMI2Part"), "CATPart");
		answer = send("x3GetDependencyInfo", file);
		info = answer.getObject(answer.getObject("I").getSlotValue("MODEL_INFO"));
		assertEquals(revision("000101", "A").getUid(), info.getSlotValue("SOURCE_OBID_1"));
	}

	/** A part revision gives its one model file. */
	@Test
	public void dependentFilesAreDownloaded() throws Exception {
		ObjectManager file = commandFile();
		file.getObject("ROOT").appendToSlotList("ITEMLIST", "P");
		id(file.addObject("P"), "ID", revision("000111", "A"), "ItemRevision");
		ObjectManager answer = send("x3GetDependentFiles", file);
		// The answer hangs the downloaded model on the entry's PRODUCT slot.
		ObjMgrObject product = answer.getObject(answer.getObject("P").getSlotValue("PRODUCT"));
		assertEquals("CATIA V5 part 000111/A Oil Pan (stand-in file)", content(product.getSlotValue("EXTERNAL_LOCATION")));
		assertEquals("1", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
	}

	@Test
	public void originalGeometryOfACgrIsDownloaded() throws Exception {
		ObjectManager file = commandFile();
		file.getObject("ROOT").appendToSlotList("ITEMLIST", "G");
		id(file.addObject("G"), "ID", dataset("000101", "CMI2Part"), "CATPart");
		ObjectManager answer = send("x3GetOrigGeoForCgr", file);
		// Here the local path goes straight into the listed object's EXTERNAL_LOCATION, with no
		// separate result object.
		assertEquals("CATIA V5 part 000101/A Crankcase (stand-in file)", content(answer.getObject("G").getSlotValue("EXTERNAL_LOCATION")));
	}

	/** The supplier's part number finds the mapping file; one without a mapping file answers 3 with a message. */
	@Test
	public void mappingFileIsFoundByOriginalPartNumber() throws Exception {
		ObjectManager file = commandFile("COMMAND", "GET_MAPPING_FILE");
		file.getObject("ROOT").addSlot("ORIGINAL_PARTNUMBER", "SUP-4711");
		ObjectManager answer = send("x3GetMappingFile", file);
		ObjMgrObject mapping = answer.getObject(answer.getObject("ROOT").getSlotValue("MAPPING_FILE"));
		// Only the start of the file is checked; both the original mapping file and the one
		// mappingFileIsStoredAndFetched writes begin this way, so the check holds in either test
		// order.
		assertTrue(content(mapping.getSlotValue("EXTERNAL_LOCATION")).startsWith("<mapping partnumber=\"SUP-4711\""));

		// The same command file is sent again with ORIGINAL_PARTNUMBER set to a part number that
		// has no mapping file.
		file.getObject("ROOT").addSlot("ORIGINAL_PARTNUMBER", "SUP-0000");
		answer = send("x3GetMappingFile", file);
		// That case answers ACTION_SUCCESS "3" with one message in STATS, not "1".
		assertEquals("3", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		assertEquals(1, answer.getObject("ROOT").getSlotListValues("STATS").length);
	}

	/** The changed mapping file is stored into its dataset, then fetched again for the oil pan. */
	@Test
	public void mappingFileIsStoredAndFetched() throws Exception {
		// The changed mapping file is written under CMI_WORK and stored from there.
		File changed = new File(System.getenv("CMI_WORK"), "SUP-4711_map.xml");
		Files.write(changed.toPath(), "<mapping partnumber=\"SUP-4711\"/>".getBytes());
		ObjectManager store = commandFile("COMMAND", "STORE");
		store.getObject("ROOT").addSlot("MAPPING_FILE", "M");
		ObjMgrObject mapping = id(store.addObject("M"), "OBID", dataset("000111", "CMI2Mapping"), "xml");
		// OPCODE UPDATE with the mapping dataset's OBID replaces that dataset's file with the file
		// at EXTERNAL_LOCATION.
		mapping.addSlot("OPCODE", "UPDATE");
		mapping.addSlot("EXTERNAL_LOCATION", changed.getPath());
		assertEquals("1", send("x3ProcessMappingFile", store).getObject("ROOT").getSlotValue("ACTION_SUCCESS"));

		ObjectManager fetch = commandFile("COMMAND", "FETCH");
		fetch.getObject("ROOT").addSlot("MAPPING_FILE", "M");
		fetch.getObject("ROOT").addSlot("PART", "P");
		// For FETCH, M starts empty; the answer fills in its RESULT, and P names the part whose
		// mapping file is wanted.
		fetch.addObject("M");
		id(fetch.addObject("P"), "OBID", revision("000111", "A"), "ItemRevision");
		ObjectManager answer = send("x3ProcessMappingFile", fetch);
		ObjMgrObject result = answer.getObject(answer.getObject("M").getSlotValue("RESULT"));
		// Getting back exactly the stored text shows that the store reached the dataset that the
		// oil pan's fetch reads.
		assertEquals("<mapping partnumber=\"SUP-4711\"/>", content(result.getSlotValue("EXTERNAL_LOCATION")));
	}

	/** Without the naming schema dialog the schema is NONE; a schema with revisions names the exported reference. */
	@Test
	public void exportNamesFollowTheNamingSchema() throws Exception {
		ObjectManager answer = send("x3CustExportNames", commandFile("COMMAND", "GETNAMINGSCHEMA"));
		// With no naming schema dialog, the RESULT object of GETNAMINGSCHEMA reports NONE.
		assertEquals("NONE", answer.getObject(answer.getObject("ROOT").getSlotValue("RESULT")).getSlotValue("NAMING_SCHEMA"));

		ObjectManager file = commandFile("COMMAND", "GETEXPORTREFNAMES");
		ObjMgrObject root = id(file.getObject("ROOT"), "OBID", revision("000111", "A"), "ItemRevision");
		// This schema adds the revision to both names: part number 000111 becomes 000111_A, and
		// OilPan.CATPart becomes OilPan_A.CATPart, with the suffix placed before the extension.
		root.addSlot("NAMING_SCHEMA", "FileName_Revision_and_PartNumber_Revision");
		root.addSlot("CAT_PARTNUMBER", "000111");
		root.addSlot("CAT_FILENAME", "OilPan.CATPart");
		answer = send("x3CustExportNames", file);
		ObjMgrObject names = answer.getObject(answer.getObject("ROOT").getSlotValue("RESULT"));
		assertEquals("000111_A", names.getSlotValue("PARTNUMBER"));
		assertEquals("OilPan_A.CATPart", names.getSlotValue("FILENAME"));
	}

	/** A toolbox request names its object in a DATA object and passes the value in its data file. */
	static ObjectManager toolbox(String function, String attribute, File data, TCComponent component) throws Exception {
		// The command file carries the attribute name, the path of the data file and the name of
		// the DATA object; D holds the target's OBID.
		ObjectManager file = commandFile();
		ObjMgrObject cmd = file.getObject("COMMAND");
		cmd.addSlot("ATTRIBUTE_NAME", attribute);
		cmd.addSlot("DATAFILE", data.getPath());
		cmd.addSlot("DATA", "D");
		file.addObject("D").addSlot("OBID", component.getUid());
		return send(function, file);
	}

	@Test
	public void partAttributesAreWrittenAndRead() throws Exception {
		File data = new File(System.getenv("CMI_WORK"), "toolbox.dat");
		Files.write(data.toPath(), "Oil pan, cast".getBytes());
		// A put reads the value from the data file and writes it to the attribute; the change to
		// 000111/A's description lasts for the rest of the session.
		ObjectManager answer = toolbox("x3PutPartAttributeApi", "object_desc", data, revision("000111", "A"));
		assertEquals("1", answer.getObject("COMMAND").getSlotValue("RETURN_SUCCESS"));
		assertEquals("Oil pan, cast", revision("000111", "A").getProperty("object_desc"));

		// The data file is emptied first, so the checked content can only come from the get, which
		// writes object_name "Standard Parts" into it.
		Files.write(data.toPath(), new byte[0]);
		answer = toolbox("x3GetPartAttributeApi", "object_name", data, revision("000110", "A"));
		assertEquals("1", answer.getObject("COMMAND").getSlotValue("RETURN_SUCCESS"));
		assertEquals("Standard Parts", content(data.getPath()));
	}

	/** Relation attributes and supply files are the customer's toolbox hooks: without one nothing is read or stored. */
	@Test
	public void relationAttributesAndSupplyFilesNeedTheCustomersHook() throws Exception {
		File data = new File(System.getenv("CMI_WORK"), "toolbox-rel.dat");
		Files.write(data.toPath(), "2".getBytes());
		// Without the customer's hook, a relation attribute get answers RETURN_SUCCESS "0", while
		// the put still answers "1".
		assertEquals("0", toolbox("x3GetRelAttributeApi", "qty_value", data, revision("000111", "A")).getObject("COMMAND").getSlotValue("RETURN_SUCCESS"));
		assertEquals("1", toolbox("x3PutRelAttributeApi", "qty_value", data, revision("000111", "A")).getObject("COMMAND").getSlotValue("RETURN_SUCCESS"));
		// The dataset count is taken before the supply file is sent, so the comparison below shows
		// that nothing was attached.
		int datasets = revision("000111", "A").getRelatedComponents("IMAN_specification").length;

		ObjectManager file = commandFile();
		file.getObject("COMMAND").addSlot("FILENAME", data.getPath());
		file.getObject("COMMAND").addSlot("INFOFROMCAD", "supplier ACME");
		file.getObject("COMMAND").addSlot("DATA", "D");
		file.addObject("D").addSlot("OBID", revision("000111", "A").getUid());
		// The request reports success ("1") even though no dataset is added to the revision.
		assertEquals("1", send("x3StoreSupplyFile", file).getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		assertEquals(datasets, revision("000111", "A").getRelatedComponents("IMAN_specification").length);
	}
}
