/*
 * Converts command-line arguments into one pipe-separated CMI command string, sends it over TCP to
 * a server on localhost, and prints the first byte of the reply. The first argument is the port,
 * the second must be "PdmSessn", and the third names the session command. With exactly three
 * arguments only the cancel commands match, and they carry no payload. With four or more, the
 * fourth argument is the payload, or for the create commands it is used to build a path to
 * rfile.cmi. If nothing matches, the arguments are echoed and nothing is sent.
 */
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Command line client that maps a PDM session command to a CMI command
 * and sends it to a local socket port.
 */
public class RcCmiCl
{

	public static void main(String[] args)
	{
        // Collects one line per argument, such as "Arg[0]: [4711]"; it is printed only when no
        // command matched.
        String message = "";

		for (int i=0; i<args.length; i++)
		{
            message += "Arg[" + i + "]: [" + args[i] + "]\n";
		}

		// Port stays 0 with fewer than three arguments, but then commandString stays empty and
		// main returns before any connection is made.
		int port = 0;
		String commandString = "";
		String arg1, arg2, arg3, arg4;
		if(args.length == 3)
		{
			// Integer.valueOf throws NumberFormatException on a non-numeric port; nothing catches
			// it here, so the program ends with that exception.
			port = (Integer.valueOf(args[0])).intValue();

			arg1 = args[1];
			arg2 = args[2];

			// Matching is exact and case-sensitive, and the cancel commands get no "|" separator
			// because they have no payload.
			if(arg1.equals("PdmSessn") && arg2.equals("x3CancelV5SaveAs"))
			{
				commandString = "CMI_CANCEL_SAVEAS";
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3CancelV5AddTemp"))
			{
				commandString = "CMI_CANCEL_ADDTEMP";
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3CancelUsePdmStruct"))
			{
				commandString = "CMI_CANCEL_USE_PDM_STRUCTURE";
			}
		}

		// Extra arguments past the fourth are ignored except by x3SendToCatia; for example "4711
		// PdmSessn x3Compare /tmp/a.txt" yields "CMI_COMPARE|/tmp/a.txt".
		if(args.length >= 4)
		{
			port = (Integer.valueOf(args[0])).intValue();

			arg1 = args[1];
			arg2 = args[2];
			arg3 = args[3];

			if(arg1.equals("PdmSessn") && arg2.equals("x3WriteCMIFile"))
			{
				commandString = "CMI_READ|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetCustomAttrsV5"))
			{
				commandString = "CMI_INFO_GET_ATTR|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetPDMSettings"))
			{
				commandString = "CMI_GET_PDM_SETTINGS|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetPDMInfos"))
			{
				commandString = "CMI_GET_PDM_INFOS|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetInfoForParts"))
			{
				commandString = "CMI_GET_INFO_FOR_PARTS|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3UpdateFromFile"))
			{
				commandString = "CMI_UPDATE|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3CreateCATDrawFrFile"))
			{
				/* The parameter is the model file; the file rfile.cmi
				 * sent to CMI is placed in the directory of the model file.
				 */
				File modelFile	= new File(arg3);
				// getParent returns null when arg3 has no directory part; the current directory
				// is used then.
				String xMapDir	= (modelFile.getParent() != null) ? modelFile.getParent() : ".";
				// The separator is appended only when the parent does not already end with it, so
				// "/data/model.CATPart" gives "/data/" and then "/data/rfile.cmi", while a root
				// parent "/" gives "/rfile.cmi" rather than "//rfile.cmi".
				String seperator = System.getProperty("file.separator");
				if (xMapDir.endsWith(seperator) == false)
				{
					xMapDir += seperator;
				}
				String rfile	= xMapDir + "rfile.cmi";
				// Only the derived rfile.cmi path is sent; the model file path in arg3 itself
				// never reaches the server.
				commandString	= "CMI_CREATE_CATDRAWING|" + rfile ;				
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3CreateCgmFrFile"))
			{
				/* The parameter is the model file; the file rfile.cmi
				 * sent to CMI is placed in the directory of the model file.
				 */
				File modelFile	= new File(arg3);
				// A bare name such as "model.CATPart" has no parent, so the path becomes
				// "./rfile.cmi".
				String xMapDir	= (modelFile.getParent() != null) ? modelFile.getParent() : ".";

				String seperator = System.getProperty("file.separator");
				if (xMapDir.endsWith(seperator) == false)
				{
					xMapDir += seperator;
				}
				// Built the same way as in the drawing branch, so both commands point to the same
				// rfile.cmi when given models in the same directory.
				String rfile	= xMapDir + "rfile.cmi";

				commandString = "CMI_CREATE_CGM|" + rfile;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3CreateCATV4FromFile"))
			{
				/* The parameter is the model file; the file rfile.cmi
				 * sent to CMI is placed in the directory of the model file.
				 */
				File modelFile	= new File(arg3);
				// Same directory derivation as the other create commands; only the command name
				// differs.
				String xMapDir	= (modelFile.getParent() != null) ? modelFile.getParent() : ".";

				String seperator = System.getProperty("file.separator");
				if (xMapDir.endsWith(seperator) == false)
				{
					xMapDir += seperator;
				}
				String rfile	= xMapDir + "rfile.cmi";

				commandString = "CMI_CREATE_V4MODEL|" + rfile ;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3ValidateV5Nodes"))
			{
				commandString = "CMI_VALIDATE_V5NODES|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3UpdateWBFromFile"))
			{
				commandString = "CMI_UPDATE_WB|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3SaveAsCATPartFrFile"))
			{
				commandString = "CMI_SAVEAS_CATPART|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3SaveAsCATDrawFrFile"))
			{
				commandString = "CMI_SAVEAS_CATDRAWING|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3SaveAsCgmFrFile"))
			{
				commandString = "CMI_SAVEAS_CGM|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3SaveAsCATPartV4FrFl"))
			{
				commandString = "CMI_SAVEAS_CATPART_V4|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3AddTempV5"))
			{
				commandString = "CMI_ADDTEMP|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3Compare"))
			{
				commandString = "CMI_COMPARE|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3UsePdmStructure"))
			{
				commandString = "CMI_USE_PDM_STRUCTURE|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetReferenceInfo"))
			{
				commandString = "CMI_GET_REFERENCE_INFO|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetInstanceInfo"))
			{
				commandString = "CMI_GET_INSTANCE_INFO|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetMappingFile"))
			{
				commandString = "CMI_GET_MAPPING_FILE|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3ProcessMappingFile"))
			{
				commandString = "CMI_PROCESS_MAPPING_FILE|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3CustExportNames"))
			{
				commandString = "CMI_CUSTOMIZE_EXPORT_NAMES|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3HighlightInWB"))
			{
				commandString = "CMI_HIGHLIGHT_IN_WB|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3BrowseInTC"))
			{
				commandString = "CMI_BROWSE_IN_TC|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3CreateCATPartFrFile"))
			{
				/* The parameter is the model file; the file rfile.cmi
				 * sent to CMI is placed in the directory of the model file.
				 */
				File modelFile	= new File(arg3);
				// Same derivation again, so "C:\work\p.CATPart" on Windows yields
				// "C:\work\rfile.cmi".
				String xMapDir	= (modelFile.getParent() != null) ? modelFile.getParent() : ".";
				String seperator = System.getProperty("file.separator");
				if (xMapDir.endsWith(seperator) == false)
				{
					xMapDir += seperator;
				}
				String rfile	= xMapDir + "rfile.cmi";
				commandString	= "CMI_CREATE_CATPART|" + rfile ;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetDependencyInfo"))
			{
				commandString = "CMI_GET_DEPENDENCY_INFO|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetDependentFiles"))
			{
				commandString = "CMI_GET_DEPENDENT_FILES|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetCatalogInfo"))
			{
				commandString = "CMI_GET_CATALOG_INFO|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetCatalogFile"))
			{
				commandString = "CMI_GET_CATALOG_FILE|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3CopyClgDataForCatia"))
			{
				commandString = "CMI_COPY_CATALOG_DATA|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetCatalogScript"))
			{
				commandString = "CMI_GET_SCRIPT_FOR_CATALOG|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetOrigGeoForCgr"))
			{
				commandString = "CMI_GET_ORIG_GEO_FOR_CGR|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3GetOrigGeoForCgr"))
			{
				commandString = "CMI_GET_ORIG_GEO_FOR_CGR|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3ValidateArchive"))
			{
				commandString = "CMI_VALIDATE_ARCHIVE|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3UpdCreCatalogFrFile"))
			{
				commandString = "CMI_UPDCRE_CATALOG|" + arg3;
			}
			else if(arg1.equals("PdmSessn") && arg2.equals("x3UpdCreAltRepFrFile"))
			{
				commandString = "CMI_UPDCRE_ALTREP|" + arg3;
			}
			else if ( arg1.equals("PdmSessn") && arg2.equals("x3CheckIn") )
			{
				commandString = "CMI_CHECK_IN|" + arg3;
			}
			else if ( arg1.equals("PdmSessn") && arg2.equals("x3CheckOut") )
			{
				commandString = "CMI_CHECK_OUT|" + arg3;
			}
			else if ( arg1.equals("PdmSessn") && arg2.equals("x3Revise") )
			{
				commandString = "CMI_REVISE|" + arg3;
			}
			else if ( arg1.equals("PdmSessn") && arg2.equals("x3CreateModOn") )
			{
				commandString = "CMI_CREATE_MODON|" + arg3;
			}
			else if ( arg1.equals("PdmSessn") && arg2.equals("x3SynchFromFile") )
			{
				commandString = "CMI_SYNCHRONIZE|" + arg3;
			}
			else if ( arg1.equals("PdmSessn") && arg2.equals("x3GetBomTypes") )
			{
				commandString = "CMI_GET_BOM_TYPES|" + arg3;
			}
			else if ( arg1.equals("PdmSessn") && arg2.equals("x3CtlgGetMasterIds") )
			{
				commandString = "CMI_GET_CATALOG_MASTERIDS|" + arg3;
			}
			else if ( arg1.equals("PdmSessn") && arg2.equals("x3GetArchiveInfo") )
			{
				commandString = "CMI_GET_ARCHIVE_INFO|" + arg3;
			}
			else if ( arg1.equals("PdmSessn") && arg2.equals("x3ReadPartApi") )
			{
				commandString = "CMI_READ_PART|" + arg3;
			}		
			else if ( arg1.equals("PdmSessn") && arg2.equals("x3SendToCatia") )
			{
				commandString = "CMI_SEND_CATIA|" + arg3;
				// args[4] is appended only when present, and args[5] and args[6] only as a pair,
				// so with six arguments args[5] is dropped; seven arguments give
				// "CMI_SEND_CATIA|a3|a4|a5|a6".
				if(args.length >= 5)
				{
					arg4 = args[4];
					commandString += "|" + arg4;
				}
				if(args.length >= 7)
				{
					String arg5 = args[5];
					String arg6 = args[6];
					commandString += "|" + arg5 + "|" + arg6;
				}
			}else if ( arg1.equals("PdmSessn") && arg2.equals("x3GetPartAttributeApi") )
			{
				commandString = "CMI_GET_PART_ATTRIBUTE_API|" + arg3;
			}else if ( arg1.equals("PdmSessn") && arg2.equals("x3PutPartAttributeApi") )
			{
				commandString = "CMI_PUT_PART_ATTRIBUTE_API|" + arg3;
			}else if ( arg1.equals("PdmSessn") && arg2.equals("x3GetRelAttributeApi") )
			{
				commandString = "CMI_GET_REL_ATTRIBUTE_API|" + arg3;
			}else if ( arg1.equals("PdmSessn") && arg2.equals("x3PutRelAttributeApi") )
			{
				commandString = "CMI_PUT_REL_ATTRIBUTE_API|" + arg3;
			}else if ( arg1.equals("PdmSessn") && arg2.equals("x3StoreSupplyFile") )
			{
				commandString = "CMI_STORE_SUPPLY_FILE_API|" + arg3;
			}


		}

		// An empty string means no branch matched: wrong argument count, a first word other than
		// "PdmSessn", or an unknown command name.
		if(commandString.length() == 0)
		{
			System.out.println(message + "Not handled by RcCmiCl");
			return;
		}

		Socket t = null;
		DataOutputStream out;
		try
		{
			// Connects only to the loopback host, so the server must run on the same machine.
			t = new Socket("localhost", port);

			OutputStream rawOut = t.getOutputStream();
			// Buffering keeps the command in memory until flush, so it leaves in a single write
			// rather than byte by byte.
			BufferedOutputStream buffOut = new BufferedOutputStream(rawOut);
			out = new DataOutputStream(buffOut);

			System.out.println("writing [" + commandString + "] to port [" + port + "]");
			// writeBytes keeps only the low eight bits of each char, so characters beyond Latin-1
			// in a path are altered; no terminator or length prefix follows the command.
			out.writeBytes(commandString);
			// Without this flush the bytes would stay in the buffer and the read below could wait
			// for a reply to a command the server never received.
			out.flush();

			InputStream rawIn = t.getInputStream();
			// Blocks until one byte arrives; only that first byte is read, printed as a number
			// from 0 to 255, or -1 if the server closes without replying.
			int result = rawIn.read();
			System.out.println("Result :" + result);

			// The finally block closes the socket again; closing an already closed Socket has no
			// further effect.
			t.close();
		}
		catch (UnknownHostException e)
		{
			// Failures are only printed, and main then returns normally, so the exit status does
			// not show that the send failed.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// t is still null when the Socket constructor itself threw, so there is nothing to
			// close then.
			if (t != null)
			{
				try
				{
					t.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

}
