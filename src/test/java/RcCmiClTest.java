/*
 * Runs RcCmiCl.main for every x3 function it maps and checks, through the root logger, that the
 * running host's listener reads the expected request. A log4j appender collects each "read [...]"
 * message, and each call's last entry is compared with the request, followed by the path of the
 * command file where one is sent. The file's answer is then checked. Three malformed calls must
 * print the refusal and send nothing, which the unchanged count of collected reads shows.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import com.caltelix.cmi.r2.core.coreresourcehandler.CoreResourceHandler;
import com.caltelix.cmi.r2.implementation.ObjectManager;
import com.caltelix.host.Host;

public class RcCmiClTest {

	/** Each x3 function RcCmiCl maps, and the request it sends. */
	private static final String[][] MAPPED = { { "x3WriteCMIFile", "CMI_READ" }, { "x3GetCustomAttrsV5", "CMI_INFO_GET_ATTR" },
			{ "x3GetPDMSettings", "CMI_GET_PDM_SETTINGS" }, { "x3GetPDMInfos", "CMI_GET_PDM_INFOS" }, { "x3GetInfoForParts", "CMI_GET_INFO_FOR_PARTS" },
			{ "x3UpdateFromFile", "CMI_UPDATE" }, { "x3CreateCATDrawFrFile", "CMI_CREATE_CATDRAWING" }, { "x3CreateCgmFrFile", "CMI_CREATE_CGM" },
			{ "x3CreateCATV4FromFile", "CMI_CREATE_V4MODEL" }, { "x3CreateCATPartFrFile", "CMI_CREATE_CATPART" },
			{ "x3ValidateV5Nodes", "CMI_VALIDATE_V5NODES" }, { "x3UpdateWBFromFile", "CMI_UPDATE_WB" }, { "x3SaveAsCATPartFrFile", "CMI_SAVEAS_CATPART" },
			{ "x3SaveAsCATDrawFrFile", "CMI_SAVEAS_CATDRAWING" }, { "x3SaveAsCgmFrFile", "CMI_SAVEAS_CGM" },
			{ "x3SaveAsCATPartV4FrFl", "CMI_SAVEAS_CATPART_V4" }, { "x3AddTempV5", "CMI_ADDTEMP" }, { "x3Compare", "CMI_COMPARE" },
			{ "x3UsePdmStructure", "CMI_USE_PDM_STRUCTURE" }, { "x3GetReferenceInfo", "CMI_GET_REFERENCE_INFO" },
			{ "x3GetInstanceInfo", "CMI_GET_INSTANCE_INFO" }, { "x3GetMappingFile", "CMI_GET_MAPPING_FILE" },
			{ "x3ProcessMappingFile", "CMI_PROCESS_MAPPING_FILE" }, { "x3CustExportNames", "CMI_CUSTOMIZE_EXPORT_NAMES" },
			{ "x3HighlightInWB", "CMI_HIGHLIGHT_IN_WB" }, { "x3BrowseInTC", "CMI_BROWSE_IN_TC" }, { "x3GetDependencyInfo", "CMI_GET_DEPENDENCY_INFO" },
			{ "x3GetDependentFiles", "CMI_GET_DEPENDENT_FILES" }, { "x3GetCatalogInfo", "CMI_GET_CATALOG_INFO" },
			{ "x3GetCatalogFile", "CMI_GET_CATALOG_FILE" }, { "x3CopyClgDataForCatia", "CMI_COPY_CATALOG_DATA" },
			{ "x3GetCatalogScript", "CMI_GET_SCRIPT_FOR_CATALOG" }, { "x3GetOrigGeoForCgr", "CMI_GET_ORIG_GEO_FOR_CGR" },
			{ "x3ValidateArchive", "CMI_VALIDATE_ARCHIVE" }, { "x3UpdCreCatalogFrFile", "CMI_UPDCRE_CATALOG" },
			{ "x3UpdCreAltRepFrFile", "CMI_UPDCRE_ALTREP" }, { "x3CheckIn", "CMI_CHECK_IN" }, { "x3CheckOut", "CMI_CHECK_OUT" },
			{ "x3Revise", "CMI_REVISE" }, { "x3CreateModOn", "CMI_CREATE_MODON" }, { "x3SynchFromFile", "CMI_SYNCHRONIZE" },
			{ "x3GetBomTypes", "CMI_GET_BOM_TYPES" }, { "x3CtlgGetMasterIds", "CMI_GET_CATALOG_MASTERIDS" },
			{ "x3GetArchiveInfo", "CMI_GET_ARCHIVE_INFO" }, { "x3ReadPartApi", "CMI_READ_PART" }, { "x3SendToCatia", "CMI_SEND_CATIA" },
			{ "x3GetPartAttributeApi", "CMI_GET_PART_ATTRIBUTE_API" }, { "x3PutPartAttributeApi", "CMI_PUT_PART_ATTRIBUTE_API" },
			{ "x3GetRelAttributeApi", "CMI_GET_REL_ATTRIBUTE_API" }, { "x3PutRelAttributeApi", "CMI_PUT_REL_ATTRIBUTE_API" },
			{ "x3StoreSupplyFile", "CMI_STORE_SUPPLY_FILE_API" } };

	/**
	 * Through the running program: each mapped x3 function reaches the listener as its request
	 * (the core Activator logs what it reads before it runs ListenerCommand), and ListenerCommand
	 * takes it as a request it knows: the command file's wrong product type is refused in its
	 * STATS (CMI_SEND_CATIA checks no licence). The three cancels need exactly three arguments;
	 * anything else is not handled and sends nothing.
	 */
	@Test
	public void everyX3FunctionReachesTheListenerAsItsRequest() throws Exception {
		Host.start();
		// CopyOnWriteArrayList lets the appender add entries while the test reads the list.
		List<String> read = new CopyOnWriteArrayList<String>();
		Logger.getRootLogger().addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				String message = String.valueOf(event.getMessage());
				// Strips the six-character "read [" prefix and the closing bracket, so "read
				// [CMI_READ|/m/rfile.cmi]" is stored as "CMI_READ|/m/rfile.cmi".
				if (message.startsWith("read ["))
					read.add(message.substring(6, message.length() - 1));
			}

			public void close() {
			}

			// The appender uses the raw message, so no layout is needed.
			public boolean requiresLayout() {
				return false;
			}
		});
		// Request files go under the folder named by the CMIXMAP environment variable, and mkdirs
		// creates it if needed.
		File folder = new File(System.getenv("CMIXMAP"), "rccmicl");
		folder.mkdirs();
		String file = new File(folder, "rfile.cmi").getPath();
		for (String[] mapped : MAPPED) {
			// The request file is rewritten on every pass because the previous call wrote its
			// answer into the same file.
			ObjectManager request = new ObjectManager();
			request.addObject("COMMAND").addSlot("PRODUCT_TYPE", "OTHER");
			request.addObject("ROOT");
			request.write(file);
			// The CREATE functions send the folder of their argument with rfile.cmi.
			String argument = mapped[0].matches("x3Create\\w+Fr(om)?File") ? new File(folder, "catia.xml").getPath() : file;
			RcCmiCl.main(new String[] { "17017", "PdmSessn", mapped[0], argument });

			assertEquals(mapped[1] + "|" + file, read.get(read.size() - 1));
			ObjectManager answer = new ObjectManager();
			answer.read(file);
			// The expected STATS for CMI_SEND_CATIA is null, so assertArrayEquals passes only if
			// the answer has no STATS list at all.
			String[] refused = mapped[1].equals("CMI_SEND_CATIA") ? null
					: new String[] { CoreResourceHandler.getResourceString("CMIRIIRES_LicenseSetupFailed") };
			assertArrayEquals(mapped[0], refused, answer.getObject("ROOT").getSlotListValues("STATS"));
		}
		// The cancel functions take no file argument, so the expected request is the bare request
		// name.
		for (String[] cancel : new String[][] { { "x3CancelV5SaveAs", "CMI_CANCEL_SAVEAS" }, { "x3CancelV5AddTemp", "CMI_CANCEL_ADDTEMP" },
				{ "x3CancelUsePdmStruct", "CMI_CANCEL_USE_PDM_STRUCTURE" } }) {
			RcCmiCl.main(new String[] { "17017", "PdmSessn", cancel[0] });
			assertEquals(cancel[1], read.get(read.size() - 1));
		}
		// A CREATE function's bare file name: the current folder's rfile.cmi.
		RcCmiCl.main(new String[] { "17017", "PdmSessn", "x3CreateCATDrawFrFile", "catia.xml" });
		// A bare name resolves against the current folder, giving "./rfile.cmi" on Unix. The stray
		// file is deleted next.
		assertEquals("CMI_CREATE_CATDRAWING|." + File.separator + "rfile.cmi", read.get(read.size() - 1));
		new File("rfile.cmi").delete();

		// The number of reads so far: the refused calls below must not add any.
		int sent = read.size();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured to count the refusal messages, and the finally block
		// restores it even if a call throws.
		System.setOut(new PrintStream(printed));
		try {
			// Refused because it gives a cancel function a fourth argument.
			RcCmiCl.main(new String[] { "17017", "PdmSessn", "x3CancelV5AddTemp", file });
			RcCmiCl.main(new String[] { "17017", "PdmSessn", "x3Unknown", file });
			// Refused because the second argument is not PdmSessn.
			RcCmiCl.main(new String[] { "17017", "OtherModule", "x3GetPDMSettings", file });
		} finally {
			System.setOut(out);
		}
		// Splitting with limit -1 keeps trailing empty pieces, so three occurrences give four
		// pieces even when the text ends with the message.
		assertEquals(3, printed.toString().split("Not handled by RcCmiCl", -1).length - 1);
		assertEquals(sent, read.size());
	}
}
