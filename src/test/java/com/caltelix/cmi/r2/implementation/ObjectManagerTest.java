/*
 * Checks that an ObjectManager written to a file reads back into a fresh manager with its single
 * slots and slot lists intact. It also checks that reading drops whatever the manager held before,
 * and that an unnamed addObject() continues from the highest numeric object name read. Files go
 * into a JUnit temporary folder, so each test starts with no files.
 */
package com.caltelix.cmi.r2.implementation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ObjectManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void commandFileIsWrittenAndReadBack() throws Exception {
		ObjectManager written = new ObjectManager();
		ObjMgrObject command = written.addObject("COMMAND");
		command.addSlot("COMMAND", "CMIReadCmd");
		command.addSlot("SENDER_MESSAGE", "FROM_PSE");
		ObjMgrObject root = written.addObject("ROOT");
		root.appendToSlotList("CHILDREN", "1");
		// The value contains a space, and the assertion below expects it back as one list entry,
		// "2 3", not as two.
		root.appendToSlotList("CHILDREN", "2 3");
		String path = new File(folder.getRoot(), "rfile.cmi").getPath();
		written.write(path);

		ObjectManager read = new ObjectManager();
		read.read(path);
		assertEquals("CMIReadCmd", read.getObject("COMMAND").getSlotValue("COMMAND"));
		assertEquals("COMMAND", read.getObjectBySlotValue("SENDER_MESSAGE", "FROM_PSE").getName());
		assertArrayEquals(new String[] { "1", "2 3" }, read.getObject("ROOT").getSlotListValues("CHILDREN"));
		// A slot that ROOT never had reads back as null, not as an empty string.
		assertNull(read.getObject("ROOT").getSlotValue("COMMAND"));
	}

	@Test
	public void readingReplacesTheContentAndNumbersFollowTheHighestNumericName() throws Exception {
		File file = folder.newFile("numbered.cmi");
		// The file has a line before the first @ line; the test checks only that object 12 comes
		// back with NAME set to "part".
		java.nio.file.Files.write(file.toPath(), "ignored line\n@12\n{NAME} part\n".getBytes());
		ObjectManager manager = new ObjectManager();
		manager.addObject("OLD");
		manager.read(file.getPath());
		assertNull(manager.getObject("OLD"));
		assertEquals("part", manager.getObject("12").getSlotValue("NAME"));
		// After object 12 is read, an unnamed object is numbered 13.
		assertEquals("13", manager.addObject().getName());

		// Numbers follow the highest one, also when a lower one comes last.
		java.nio.file.Files.write(file.toPath(), "@3\n{NAME} a\n@2\n{NAME} b\n".getBytes());
		manager.read(file.getPath());
		assertEquals("4", manager.addObject().getName());
		// Object 3 keeps its own NAME value although object 2 is read after it.
		assertEquals("a", manager.getObject("3").getSlotValue("NAME"));
	}
}
