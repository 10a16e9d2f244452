/*
 * Turns command-line arguments (port, module, function name, optional arguments) into one
 * pipe-separated request string, sends it as raw bytes to a server on localhost at that port, and
 * prints the single byte the server sends back. Control runs in a fixed order: echo the arguments
 * into a text buffer, pick the request in one of two argument-count branches, stop with a message
 * if nothing matched, otherwise connect, write, flush, read one byte and close. No state outlives
 * the single call to main.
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
 * RcCmiCl.java
 * <p/>
 * # Function :
 * # Creates the names of cmi functions and writes them to the socket
 * <p/>
 * Parameter: [port, module, x3function, [argument, ...]]
 */

public class RcCmiCl {

    public static void main(String[] args) {

        // Builds an echo of every argument, one "Arg[i]: [value]" line each; for args
        // {"5000","PdmSessn"} it holds "Arg[0]: [5000]\nArg[1]: [PdmSessn]\n". The echo is printed
        // only when no request is built.
        String _test = "";
        for (int i1 = 0; i1 < args.length; i1++) {
            _test += "Arg[" + i1 + "]: [" + args[i1] + "]\n";
        }

        // With fewer than three arguments neither branch runs, so the port stays 0 and the request
        // stays empty; the empty request makes main return before any socket is opened, so port 0
        // is never used.
        int _port = 0;
        String _cmiRequest = "";

        // Exactly three arguments means a request without a payload, and only the three cancel
        // functions qualify. This branch and the next cannot both run, since 3 and 4 or more never
        // overlap.
        if (args.length == 3) {
            // parameters: [port, module, x3function]
            _port = Integer.valueOf(args[0]).intValue();
            String _moderns = args[1]; // for instance: "PdmSessn"
            String _x3function = args[2]; // for instance: "x3CancelV5SaveAs"

            // The module is compared with equals, so it must be exactly "PdmSessn" in that case;
            // any other module leaves the request empty.
            if (_moderns.equals("PdmSessn") && _x3function.equals("x3CancelV5SaveAs"))
                _cmiRequest = "CMI_CANCEL_SAVEAS";
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3CancelV5AddTemp"))
                _cmiRequest = "CMI_CANCEL_ADDTEMP";
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3CancelUsePdmStruct"))
                _cmiRequest = "CMI_CANCEL_USE_PDM_STRUCTURE";
        }
        // Four or more arguments: args[3] is appended after a "|" to the request keyword, so "5000
        // PdmSessn x3CheckOut job.xml" gives "CMI_CHECK_OUT|job.xml". A port that is not a number
        // makes Integer.valueOf throw NumberFormatException, which nothing here catches.
        if (args.length >= 4) {
            // parameters: [port, module, x3function, argument, ...]
            _port = Integer.valueOf(args[0]).intValue();
            String _moderns = args[1]; // for instance: "PdmSessn"
            String _x3function = args[2]; // for instance: "x3WriteCMIFile"
            // Passed on unchanged by every branch except the CREATE ones, which keep only its
            // directory.
            String _arg3 = args[3]; // File | Filename

            if (_moderns.equals("PdmSessn") && _x3function.equals("x3WriteCMIFile"))
                _cmiRequest = "CMI_READ|" + _arg3;
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetCustomAttrsV5"))
                _cmiRequest = "CMI_INFO_GET_ATTR|" + _arg3;
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetPDMSettings"))
                _cmiRequest = "CMI_GET_PDM_SETTINGS|" + _arg3;
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetPDMInfos"))
                _cmiRequest = "CMI_GET_PDM_INFOS|" + _arg3;
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetInfoForParts"))
                _cmiRequest = "CMI_GET_INFO_FOR_PARTS|" + _arg3;
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3UpdateFromFile"))
                _cmiRequest = "CMI_UPDATE|" + _arg3;
            // CREATE functions: only the directory of the given file becomes part of the
            // cmi request, followed by the fixed file name rfile.cmi
            // CMI_CREATE_CATDRAWING
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3CreateCATDrawFrFile")) {
                File _path = new File(_arg3);
                // The CREATE branches use the directory of args[3]; a bare file name has no parent,
                // and the current directory "." is used then. For example "/tmp/job/a.xml" becomes
                // "/tmp/job/rfile.cmi".
                String _cmiFile = (_path.getParent() != null) ? _path.getParent() : ".";
                // The separator comes from the running JVM, "/" on Unix-like systems and "\" on
                // Windows, so the built path follows the local platform.
                String _seperator = System.getProperty("file.separator");
                // A parent that is a root already ends with the separator ("/a.xml" has parent
                // "/"); the check keeps the result "/rfile.cmi" rather than "//rfile.cmi".
                if (!_cmiFile.endsWith(_seperator))
                    _cmiFile = _cmiFile + _seperator;
                _cmiFile += "rfile.cmi";
                _cmiRequest = "CMI_CREATE_CATDRAWING|" + _cmiFile;
            } else if (_moderns.equals("PdmSessn") && _x3function.equals("x3CreateCgmFrFile")) {
                // Same directory derivation as the drawing branch; only the request keyword
                // differs. The four CREATE branches each repeat this code, so a change to the
                // fixed name or the fallback directory must be made in all of them.
                File _path = new File(_arg3);
                String _cmiFile = (_path.getParent() != null) ? _path.getParent() : ".";
                String _seperator = System.getProperty("file.separator");
                if (!_cmiFile.endsWith(_seperator))
                    _cmiFile = _cmiFile + _seperator;
                _cmiFile += "rfile.cmi";
                _cmiRequest = "CMI_CREATE_CGM|" + _cmiFile;
            } else if (_moderns.equals("PdmSessn") && _x3function.equals("x3CreateCATV4FromFile")) {
                File _path = new File(_arg3);
                String _cmiFile = (_path.getParent() != null) ? _path.getParent() : ".";
                String _seperator = System.getProperty("file.separator");
                if (!_cmiFile.endsWith(_seperator))
                    _cmiFile = _cmiFile + _seperator;
                _cmiFile += "rfile.cmi";
                _cmiRequest = "CMI_CREATE_V4MODEL|" + _cmiFile;
            }
            // cmi function to validate V5 nodes
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3ValidateV5Nodes")) {
                _cmiRequest = "CMI_VALIDATE_V5NODES|" + _arg3;
            }
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3UpdateWBFromFile")) {
                _cmiRequest = "CMI_UPDATE_WB|" + _arg3;
            } else if (_moderns.equals("PdmSessn") && _x3function.equals("x3SaveAsCATPartFrFile")) {
                _cmiRequest = "CMI_SAVEAS_CATPART|" + _arg3;
            } else if (_moderns.equals("PdmSessn") && _x3function.equals("x3SaveAsCATDrawFrFile")) {
                _cmiRequest = "CMI_SAVEAS_CATDRAWING|" + _arg3;
            } else if (_moderns.equals("PdmSessn") && _x3function.equals("x3SaveAsCgmFrFile")) {
                _cmiRequest = "CMI_SAVEAS_CGM|" + _arg3;
            } else if (_moderns.equals("PdmSessn") && _x3function.equals("x3SaveAsCATPartV4FrFl")) {
                _cmiRequest = "CMI_SAVEAS_CATPART_V4|" + _arg3;
            }
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3AddTempV5")) {
                _cmiRequest = "CMI_ADDTEMP|" + _arg3;
            } else if (_moderns.equals("PdmSessn") && _x3function.equals("x3Compare")) {
                _cmiRequest = "CMI_COMPARE|" + _arg3;
            } else if (_moderns.equals("PdmSessn") && _x3function.equals("x3UsePdmStructure")) {
                _cmiRequest = "CMI_USE_PDM_STRUCTURE|" + _arg3;
            }
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetReferenceInfo")) {
                _cmiRequest = "CMI_GET_REFERENCE_INFO|" + _arg3;
            } else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetInstanceInfo")) {
                _cmiRequest = "CMI_GET_INSTANCE_INFO|" + _arg3;
            } else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetMappingFile")) {
                _cmiRequest = "CMI_GET_MAPPING_FILE|" + _arg3;
            } else if (_moderns.equals("PdmSessn") && _x3function.equals("x3ProcessMappingFile")) {
                _cmiRequest = "CMI_PROCESS_MAPPING_FILE|" + _arg3;
            }
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3CustExportNames")) {
                _cmiRequest = "CMI_CUSTOMIZE_EXPORT_NAMES|" + _arg3;
            } else if (_moderns.equals("PdmSessn") && _x3function.equals("x3HighlightInWB")) {
                _cmiRequest = "CMI_HIGHLIGHT_IN_WB|" + _arg3;
            } else if (_moderns.equals("PdmSessn") && _x3function.equals("x3BrowseInTC")) {
                _cmiRequest = "CMI_BROWSE_IN_TC|" + _arg3;
            }
            // CMI_CREATE_CATPART
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3CreateCATPartFrFile")) {
                // Like the other CREATE branches, this one sends the directory of args[3] plus
                // "rfile.cmi", not args[3] itself.
                File _path = new File(_arg3);
                String _cmiFile = (_path.getParent() != null) ? _path.getParent() : ".";
                String _seperator = System.getProperty("file.separator");
                if (!_cmiFile.endsWith(_seperator))
                    _cmiFile = _cmiFile + _seperator;
                _cmiFile += "rfile.cmi";
                _cmiRequest = "CMI_CREATE_CATPART|" + _cmiFile;
            }
            // CMI_GET_DEPENDENCY_INFO
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetDependencyInfo")) {
                _cmiRequest = "CMI_GET_DEPENDENCY_INFO|" + _arg3;
            }
            // CMI_GET_DEPENDENT_FILES
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetDependentFiles")) {
                _cmiRequest = "CMI_GET_DEPENDENT_FILES|" + _arg3;
            }
            // CMI_GET_CATALOG_INFO
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetCatalogInfo")) {
                _cmiRequest = "CMI_GET_CATALOG_INFO|" + _arg3;
            }
            // CMI_GET_CATALOG_FILE
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetCatalogFile")) {
                _cmiRequest = "CMI_GET_CATALOG_FILE|" + _arg3;
            }
            // CMI_COPY_CATALOG_DATA
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3CopyClgDataForCatia")) {
                _cmiRequest = "CMI_COPY_CATALOG_DATA|" + _arg3;
            }
            // CMI_GET_SCRIPT_FOR_CATALOG
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetCatalogScript")) {
                _cmiRequest = "CMI_GET_SCRIPT_FOR_CATALOG|" + _arg3;
            }
            // CMI_GET_ORIG_GEO_FOR_CGR
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetOrigGeoForCgr")) {
                _cmiRequest = "CMI_GET_ORIG_GEO_FOR_CGR|" + _arg3;
            }
            // CMI_GET_ORIG_GEO_FOR_CGR
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetOrigGeoForCgr")) {
                _cmiRequest = "CMI_GET_ORIG_GEO_FOR_CGR|" + _arg3;
            }
            // CMI_VALIDATE_ARCHIVE
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3ValidateArchive")) {
                _cmiRequest = "CMI_VALIDATE_ARCHIVE|" + _arg3;
            }
            // CMI_UPDCRE_CATALOG
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3UpdCreCatalogFrFile")) {
                _cmiRequest = "CMI_UPDCRE_CATALOG|" + _arg3;
            }
            // CMI_UPDCRE_ALTREP
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3UpdCreAltRepFrFile")) {
                _cmiRequest = "CMI_UPDCRE_ALTREP|" + _arg3;
            }
            // CMI_CHECK_IN
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3CheckIn")) {
                _cmiRequest = "CMI_CHECK_IN|" + _arg3;
            }
            // CMI_CHECK_OUT
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3CheckOut")) {
                _cmiRequest = "CMI_CHECK_OUT|" + _arg3;
            }
            // CMI_REVISE
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3Revise")) {
                _cmiRequest = "CMI_REVISE|" + _arg3;
            }
            // CMI_CREATE_MODON
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3CreateModOn")) {
                _cmiRequest = "CMI_CREATE_MODON|" + _arg3;
            }
            // CMI_SYNCHRONIZE
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3SynchFromFile")) {
                _cmiRequest = "CMI_SYNCHRONIZE|" + _arg3;
            }
            // CMI_GET_BOM_TYPES
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetBomTypes")) {
                _cmiRequest = "CMI_GET_BOM_TYPES|" + _arg3;
            }
            // CMI_GET_CATALOG_MASTERIDS
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3CtlgGetMasterIds")) {
                _cmiRequest = "CMI_GET_CATALOG_MASTERIDS|" + _arg3;
            }
            // CMI_GET_ARCHIVE_INFO
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetArchiveInfo")) {
                _cmiRequest = "CMI_GET_ARCHIVE_INFO|" + _arg3;
            }
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3ReadPartApi")) {
                _cmiRequest = "CMI_READ_PART|" + _arg3;
            }
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3SendToCatia")) {
                // This is the only function that reads arguments past index 3; every other branch
                // ignores them.
                _cmiRequest = "CMI_SEND_CATIA|" + _arg3;
                // With five or six arguments only args[4] is added; with six, args[5] is dropped
                // because the next check needs seven.
                if (args.length >= 5) {
                    // optional fifth argument
                    _cmiRequest += "|" + args[4];
                }
                // With seven or more arguments, args[5] and args[6] follow args[4], so "p PdmSessn
                // x3SendToCatia a b c d" gives "CMI_SEND_CATIA|a|b|c|d"; anything past args[6] is
                // ignored.
                if (args.length >= 7) {
                    // optional sixth and seventh arguments
                    _cmiRequest += "|" + args[5] + "|" + args[6];
                }
            }
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetPartAttributeApi")) {
                _cmiRequest = "CMI_GET_PART_ATTRIBUTE_API|" + _arg3;
            }
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3PutPartAttributeApi")) {
                _cmiRequest = "CMI_PUT_PART_ATTRIBUTE_API|" + _arg3;
            }
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3GetRelAttributeApi")) {
                _cmiRequest = "CMI_GET_REL_ATTRIBUTE_API|" + _arg3;
            }
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3PutRelAttributeApi")) {
                _cmiRequest = "CMI_PUT_REL_ATTRIBUTE_API|" + _arg3;
            }
            else if (_moderns.equals("PdmSessn") && _x3function.equals("x3StoreSupplyFile")) {
                _cmiRequest = "CMI_STORE_SUPPLY_FILE_API|" + _arg3;
            }
        }

        // An empty request covers fewer than three arguments, a module other than "PdmSessn" and
        // an unknown function name alike; the argument echo is printed so the caller can see what
        // was passed, and no connection is attempted.
        if (_cmiRequest.length() == 0) {
            System.out.println(_test + "Not handled by RcCmiCl");
            return;
        }

        // Declared outside the try so the finally block can still close the socket when writing or
        // reading throws.
        Socket _sock = null;
        try {
            // Only localhost is contacted; a refused connection raises an IOException that the
            // catch below prints.
            _sock = new Socket("localhost", _port);
            OutputStream _os = _sock.getOutputStream();
            BufferedOutputStream _bos = new BufferedOutputStream(_os);
            DataOutputStream _dos = new DataOutputStream(_bos);
            System.out.println("writing [" + _cmiRequest + "] to port [" + _port + "]");
            // writeBytes sends the low eight bits of each character, one byte per character, with
            // no length prefix or terminator, so the server sees just the raw request text.
            _dos.writeBytes(_cmiRequest);
            // The BufferedOutputStream holds bytes until its buffer fills; without this flush the
            // short request could stay unsent while read below waits for a reply.
            _dos.flush();
            InputStream _ins = _sock.getInputStream();
            // Blocks until one byte arrives, since no timeout is set; the value is 0 to 255, or -1
            // if the server closes the connection without replying.
            int _result = _ins.read();
            // The result is only printed; main does not turn it into an exit status.
            System.out.println("Result :" + _result);
            // close the connection to the server side
            _sock.close();
        } catch (UnknownHostException e) {
            // UnknownHostException is a subclass of IOException, so it has to be caught first;
            // both handlers only print the stack trace and main then returns normally.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on success as well; the socket is then already closed, and closing a
            // closed java.net.Socket has no effect.
            if (_sock != null) {
                try {
                    _sock.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
