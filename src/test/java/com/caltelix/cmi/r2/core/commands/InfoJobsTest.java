/*
 * Tests CATIA's information requests to the running program. Each test builds a command file of
 * named objects, sends it under a request name with CatiaRequest.send, and checks slots of the
 * returned ObjectManager. Objects refer to each other by name: slots such as FILES, PART, NEXT_OP,
 * INFOS and PRODUCT hold another object's name, which getObject resolves. The revisions and
 * datasets looked up once in start are shared static state that most tests read.
 */
package com.caltelix.cmi.r2.core.commands;

import static com.caltelix.cmi.r2.application.Workbench.revision;
import static com.caltelix.host.CatiaRequest.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.caltelix.cmi.r2.implementation.ObjMgrObject;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.host.CatiaRequest;
import com.caltelix.host.Host;
import com.teamcenter.rac.kernel.TCComponent;

/**
 * CATIA asks the running program about PDM objects: attributes, PDM infos, references,
 * instances and BOM types, each answered in the command file from the stand-in PDM.
 */
public class InfoJobsTest {

	/**
	 * Set once in start and only read afterwards, so tests must not change these components.
	 */
	static TCComponent piston;
	static TCComponent pistonPart;
	static TCComponent bracket;
	static TCComponent bracketPart;

	@BeforeClass
	public static void start() throws Exception {
		// The host is started before the revision lookups below use it.
		Host.start();
		piston = revision("000102", "A");
		// Takes the first IMAN_specification reference as the piston's CATPart dataset; an empty
		// list makes the whole class fail in setup.
		pistonPart = piston.getReferenceListProperty("IMAN_specification")[0];
		bracket = revision("000105", "A");
		bracketPart = bracket.getReferenceListProperty("IMAN_specification")[0];
	}

	@Test
	public void customAttributesAreThoseOfThePartAndItsFile() throws Exception {
		ObjectManager answer = CatiaRequest.send("x3GetCustomAttrsV5",
				CatiaRequest.commandFile("PART_OBID", piston.getUid(), "FILE_OBID", pistonPart.getUid()));
		ObjMgrObject root = answer.getObject("ROOT");
		// ATTR_NAMES and ATTR_VALUES are parallel lists, so a name's index selects its value; a
		// missing name gives -1 and the lookup throws.
		List<String> names = Arrays.asList(root.getSlotListValues("ATTR_NAMES"));
		String[] values = root.getSlotListValues("ATTR_VALUES");
		assertEquals("Piston", values[names.indexOf("Name")]);
		assertEquals("A", values[names.indexOf("Revision")]);
		assertEquals("000102/A", values[names.indexOf("ds Name")]);
	}

	/** A dataset checked out by another user cannot be changed; one free can, and can be checked out. */
	@Test
	public void pdmInfosTellWhetherEachFileCanBeChanged() throws Exception {
		ObjectManager request = CatiaRequest.commandFile("COMMAND", "GETPDMINFOS");
		// FILES lists object names; object() defines F1 and F2 below, each pointing through PART
		// to its revision object.
		request.getObject("ROOT").appendToSlotList("FILES", "F1");
		request.getObject("ROOT").appendToSlotList("FILES", "F2");
		object(request, "F1", "OBID", pistonPart.getUid(), "CLASSNAME", "CATPart", "DB_NAME", "TcUP", "PART", "P1");
		object(request, "P1", "OBID", piston.getUid(), "CLASSNAME", "ItemRevision", "DB_NAME", "TcUP");
		object(request, "F2", "OBID", bracketPart.getUid(), "CLASSNAME", "CATPart", "DB_NAME", "TcUP", "PART", "P2");
		object(request, "P2", "OBID", bracket.getUid(), "CLASSNAME", "ItemRevision", "DB_NAME", "TcUP");
		ObjectManager answer = CatiaRequest.send("x3GetPDMInfos", request);

		assertEquals("1", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		assertEquals("1", answer.getObject("F1").getSlotValue("CHANGEABLE"));
		assertEquals("1", answer.getObject("F1").getSlotValue("CAN_BE_CHECKED_OUT"));
		// F2 is the bracket dataset, expected to be checked out by another user, so the answer
		// refuses it and explains why in MESSAGE.
		assertEquals("0", answer.getObject("F2").getSlotValue("CHANGEABLE"));
		assertEquals("The file cannot be checked out: it is checked out by Other Designer (other).", answer.getObject("F2").getSlotValue("MESSAGE"));
	}

	@Test
	public void infoForPartsIsAnswered() throws Exception {
		// Even an empty command file is expected to be answered with success.
		assertEquals("1", CatiaRequest.send("x3GetInfoForParts", CatiaRequest.commandFile()).getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
	}

	/** By part number the revision and its CATPart in the XMAP; an unknown part number by its file name. */
	@Test
	public void referenceInfoFindsThePartAndItsFile() throws Exception {
		String xmap = System.getenv("CMIXMAP");
		ObjectManager request = CatiaRequest.commandFile("EXMAP", xmap);
		// The operations form a chain, ROOT to O1 to O2 through NEXT_OP; O2 has no NEXT_OP, so the
		// chain ends there.
		object(request, "ROOT", "OPERATION", "RECONNECT", "NEXT_OP", "O1");
		object(request, "O1", "PARTNUMBER", "000102", "PRODUCT_TYPE", "CATPart", "FILE_NAME", "000102_A.CATPart", "NEXT_OP", "O2");
		// Part number 999999 is not expected to exist, so this operation is resolved by its file
		// name, the bracket's dataset checked below.
		object(request, "O2", "PARTNUMBER", "999999", "PRODUCT_TYPE", "CATPart", "FILE_NAME", "000105_A.CATPart");
		ObjectManager answer = CatiaRequest.send("x3GetReferenceInfo", request);

		assertEquals("1", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		// Each operation's INFOS slot names its answer object, and that object's PRODUCT slot
		// names the file object.
		ObjMgrObject part = answer.getObject(answer.getObject("O1").getSlotValue("INFOS"));
		assertEquals(piston.getUid(), part.getSlotValue("OBID"));
		assertEquals("1", part.getSlotValue("ISCOMPONENT"));
		ObjMgrObject file = answer.getObject(part.getSlotValue("PRODUCT"));
		assertEquals(pistonPart.getUid(), file.getSlotValue("OBID"));
		// The expected location is CMIXMAP joined with the file name.
		assertEquals(new File(xmap, "000102_A.CATPart").getPath(), file.getSlotValue("EXTERNAL_LOCATION"));
		assertEquals(bracketPart.getUid(), answer.getObject(answer.getObject("O2").getSlotValue("INFOS")).getSlotValue("OBID"));
	}

	@Test
	public void instanceInfoFindsTheInstanceByNameUnderItsParent() throws Exception {
		ObjectManager request = CatiaRequest.commandFile();
		object(request, "ROOT", "OPERATION", "RECONNECT2", "NEXT_OP", "O1");
		// Looks up Piston.2 by instance name under the top revision 000100/A.
		object(request, "O1", "PARENT_OBID", revision("000100", "A").getUid(), "PARENT_CLASSNAME", "ItemRevision", "PARENT_DB_NAME",
				"TcUP", "INSTANCENAME", "Piston.2", "OBID", piston.getUid(), "CLASSNAME", "ItemRevision", "DB_NAME", "TcUP");
		ObjectManager answer = CatiaRequest.send("x3GetInstanceInfo", request);

		ObjMgrObject instance = answer.getObject(answer.getObject("O1").getSlotValue("INFOS"));
		assertEquals("1.0 0.0 0.0 0.0 0.0 1.0 0.0 0.0 0.0 0.0 1.0 0.0 150000.0 0.0 120000.0 1.0", instance.getSlotValue("RELATION_MATRIX"));
		// The relation uid is not known in advance, so only a non-empty value is required.
		assertTrue(instance.getSlotValue("RELATION_OBID").length() > 0);
	}

	/** Without a customer's hook for it, the BOM type stays empty. */
	@Test
	public void bomTypesAreAnsweredPerOperation() throws Exception {
		ObjectManager request = CatiaRequest.commandFile();
		object(request, "ROOT", "NEXT_OP", "O1");
		// The file name slot here is FILENAME, not FILE_NAME as in the reference request.
		object(request, "O1", "PARTNUMBER", "000102", "FILENAME", "000102_A.CATPart");
		ObjectManager answer = CatiaRequest.send("x3GetBomTypes", request);

		assertEquals("1", answer.getObject("ROOT").getSlotValue("ACTION_SUCCESS"));
		// An empty string, not a missing slot, is expected.
		assertEquals("", answer.getObject("O1").getSlotValue("BOM_TYPE"));
	}
}
