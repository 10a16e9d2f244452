/*
 * Builds and rewrites slash-separated relative paths for dataset files. It joins a subdirectory
 * and a file name, tags non-primary alternate representations by appending their name to the
 * directory part, inserts a numeric suffix ahead of that tag, and picks the first suffix not yet
 * used by an item revision's datasets. It also advances revision characters in a file name using
 * the CMIDatasetRevisionValues and CMIDatasetRevisionCarryOver preferences, and reports a missing
 * preference as a PdmException carrying a registry message.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;

import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DatasetPaths {
	
	private static Logger logger = Logger.getLogger(DatasetPaths.class);
	/**
	 * Supplies the TcVariableNotSet message text used when a preference is missing.
	 */
	private static Registry registry = Registry.getRegistry(DatasetPaths.class);	
	
	public static final String PATH_SEPARATOR = "/";

	public static String joinPath(String rootPartNumber, String subDirectory, String fileName) {

		String insertDirectory = "";

		// A null subDirectory drops the file name as well and yields "Default"; an empty one gives
		// "/" + fileName, e.g. "/demo.jpg".
		if(subDirectory != null) {
			insertDirectory = subDirectory + PATH_SEPARATOR + fileName;
		}

		if ( insertDirectory == null || insertDirectory.length() == 0 ) {
			// default document directory
			insertDirectory = "Default";
		}
		
		return insertDirectory;
	}

	
	public static String joinPath(String rootPartNumber, String subDirectory, String fileName, String altRepName) {
		String path = joinPath(rootPartNumber, subDirectory, fileName);
		
		String primaryAltRepName = AltRepFilter.getPrimaryAltRep();

		// only for non-primary alt rep part
		if ( altRepName != null && primaryAltRepName != null && !primaryAltRepName.equals(altRepName)) {
			// Append alternateRepName to the directory part, or to the path if there is none
			int lastIndexOf = path.lastIndexOf(DatasetPaths.PATH_SEPARATOR);

			// The three-argument joinPath always inserts a separator unless it falls back to
			// "Default", so this branch is reached only for that value, which becomes e.g.
			// "Default.sld".
			if(lastIndexOf == -1) {
				// no sub directory demo.jpg -> demo.jpg.sld
				path += "." + altRepName;
			} else {
				// with sub directory Default/demo.jpg -> Default.sld/demo.jpg
				String directory = path.substring(0, lastIndexOf);
				// file keeps its leading separator, so the concatenation below needs no extra "/".
				String file = path.substring(lastIndexOf, path.length());
				path = directory + "." + altRepName + file;

			}
		}
		
		return path;
	}

	
	public static String joinPath(String rootPartNumber, String subDirectory, String fileName, String altRepName, String packagePath) {
		String path = joinPath(rootPartNumber, subDirectory, fileName, altRepName);
		
		String absolutePath = path;
		
		// The package path is joined with a dot, not a separator: packagePath "pkg" and path
		// "Default/demo.jpg" give "pkg.Default/demo.jpg".
		return packagePath + "." + absolutePath;
	}	
	
	

	/**
	 * Inserts datasetSuffix verbatim into the directory part of path, or into the file name when
	 * there is no separator, keeping any trailing .altRepName tag after it. The examples assume a
	 * suffix such as ".1" that carries its own dot.
	 */
	public static String insertBeforeExtension(String path, String altRepName, String datasetSuffix) {
		
		String altRepExtension = "." + altRepName;
		int lastIndexOf = path.lastIndexOf(DatasetPaths.PATH_SEPARATOR);

		if(lastIndexOf == -1) {
			// no sub directory demo.jpg
			if(altRepName != null && path.endsWith(altRepExtension)) {
				// demo.jpg.sld -> demo.jpg.1.sld
				int indexOf = path.lastIndexOf(altRepExtension);
				String prefix = path.substring(0, indexOf);
				String postfix = path.substring(indexOf, path.length());
				
				return prefix + datasetSuffix + postfix;
				
			} else {
				// demo.jpg -> demo.jpg.1
				return path + datasetSuffix;
			}
			
			
		} else {
			// with sub directory Default/demo.jpg
			String directory = path.substring(0, lastIndexOf);
			String file = path.substring(lastIndexOf, path.length());

			if(altRepName != null && directory.endsWith(altRepExtension)) {
				// Default.sld/demo.jpg -> Default.1.sld/demo.jpg
				int indexOf = path.lastIndexOf(altRepExtension);
				String prefix = path.substring(0, indexOf);
				String postfix = path.substring(indexOf, path.length());
				
				return prefix + datasetSuffix + postfix;

			} else {
				// Default/demo.jpg -> Default.1/demo.jpg
				return directory + datasetSuffix + file;
			}
		}		
	}


	/**
	 * Returns the file name of filePath with its revision characters advanced one step, like an
	 * odometer. From the last character leftwards, a character equal to the last configured value
	 * becomes the first carry-over character and the step moves left; otherwise the character is
	 * raised to its successor and the step stops. With values "ABC" and carry-over "A",
	 * "Default/AC" gives "BA" and "Default/CC" gives "AAA". Only the file name is returned, not
	 * the directory.
	 */
	public static String nextRevisionValue(String filePath) throws PdmException {

		/* Check for valid argument */
		if(filePath == null || filePath.length() == 0) {
			// Null also results when filePath has no separator or ends in one, because getFileName
			// then returns null and the loop never runs.
			return null;
		}

		String crev = null;

		// A missing preference throws PdmException from inside this try; it is not a TCException,
		// so it passes the catch below unchanged.
		try
		{
			/* Get configured revision values */
			String values = CmiPreferences.getStringPreference("CMIDatasetRevisionValues");

			/* Check for configuration setting */
			if(values == null || values.length() == 0) {
				LogUtil.warn(logger, "Teamcenter configuration variable \"CMIDatasetRevisionValues\" not set.");
                String errorMessage = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDatasetRevisionValues");
                throw new PdmException(errorMessage);
			}

			// A missing or empty preference has already thrown PdmException above.
			char[] revisionValues = values.toCharArray();

			String name = getFileName(filePath);

			if(name != null) {

				char[] filename = name.toCharArray();

				for(int i = filename.length - 1; i >= 0; i--) {

					// Only this overflow test upper-cases the character; the successor search
					// below compares the character as it is.
					if(Character.toUpperCase(filename[i]) == revisionValues[values.length()-1]) {

						// Read only when a carry actually happens, so a missing carry-over
						// preference is reported only once some name overflows.
						String carryOver = CmiPreferences.getStringPreference("CMIDatasetRevisionCarryOver");

						/* Check for configuration setting */
						if(carryOver == null || carryOver.length() == 0) {
							LogUtil.warn(logger, "Teamcenter configuration variable \"CMIDatasetRevisionCarryOver\" not set.");
							String errorMessage = MessageFormat.format(registry.getString("TcVariableNotSet"),"CMIDatasetRevisionCarryOver");                            
	                        throw new PdmException(errorMessage);
						}

						// Only the first character of the carry-over preference replaces the
						// overflowed character, while the whole string is prepended when i is 0.
						filename[i] = carryOver.toCharArray()[0];

						if(i == 0) {
							crev = carryOver + new String(filename);
							break;
						}
						// carry over to the preceding character
						continue;
					}


					// Stops before the last value, which has no successor; a character not in the
					// list is left unchanged, so the name comes back without any step.
					for(int j = 0; j < revisionValues.length - 1; j++) {

						if(filename[i] == revisionValues[j]) {
							filename[i] = revisionValues[j+1];
							break;
						}
					}

					crev = new String(filename);					
					break;
				}
			}
		}
		catch(TCException e) {
			// A preference lookup failure reaches the caller as PdmException with the same
			// message.
			LogUtil.warn(logger, e.getMessage());            
			throw new PdmException(e.getMessage());
		}
		
		return crev;
	}


	/**
	 * Returns the text after the last separator, or null for null or empty input, input without a
	 * separator, or input ending in a separator; "Default/demo.jpg" gives "demo.jpg".
	 */
	public static String getFileName(String filePath) {

		if(filePath == null || filePath.length() == 0) {
			return null;			
		}
		
		int lastIndexOf = filePath.lastIndexOf(DatasetPaths.PATH_SEPARATOR);
		if(lastIndexOf == -1) {
			// no sub directory demo.jpg
			return null;
		} else {
			// with sub directory Default/demo.jpg
			String filename = filePath.substring(lastIndexOf + 1, filePath.length());

			if(filename != null &&  filename.length() > 0) {
				
				return filename;
			}
		}
		
		return null;
	}
	
	
	/**
	 * Replaces the last occurrence of "/" + oldValue with "/" + newValue. The match may be the
	 * start of a segment rather than a whole one: ("Default/demo.jpg", "demo", "x") gives
	 * "Default/x.jpg". Returns null for a null or empty path or when there is no match.
	 */
	public static String replaceSegment(String path, String oldValue, String newValue) {
		
		if(path == null || path.length() == 0) {
			return null;			
		}
		
		int indexOf = path.lastIndexOf(DatasetPaths.PATH_SEPARATOR + oldValue);
		if(indexOf != -1) {
			String prefix = path.substring(0, indexOf);
			String postfix = path.substring(indexOf + DatasetPaths.PATH_SEPARATOR.length() + oldValue.length(), path.length());
			
			return prefix + DatasetPaths.PATH_SEPARATOR + newValue + postfix;
		}
		
		return null;
	}
		
	
	public static String nextAvailableSuffix(TCComponentItemRevision item, String path, String datasetType) {
		
		return findNextAvailableSuffix(item, path, datasetType, new Vector<String>());
	}
	
	
	/**
	 * Collects the parent paths of the item revision's datasets in the category chosen by
	 * datasetType, adds the parent paths in filter, then tries suffixes on path's own parent until
	 * one is free. Drawing and CGM types try the bare parent first, because i = 0 maps to "",
	 * while the others start at ".1". With parent "Default" and taken parents "Default" and
	 * "Default.1", both modes return ".2". Returns "" for a null item or type, or if a lookup
	 * throws.
	 */
	public static String findNextAvailableSuffix(TCComponentItemRevision item, String path, String datasetType, Vector<String> filter) {
		
		if(item == null || datasetType == null) {
			return "";			
		}
		
		String suffix = "";
		
		boolean useDivider = false;
		try {
			
			List<TCComponentDataset> datasets = null;
			// A type matching none of these branches leaves datasets null, so only the filter
			// paths count as taken.
			if(DatasetTypeResolver.isArchiveDatasetType(datasetType)) {
				
				datasets = DatasetUtil.getKeyDatasets(item);
				
			} else if(DatasetTypeResolver.isAuxiliaryDatasetType(datasetType)) {
				
				datasets = DatasetUtil.getAssemblyDatasets(item);
				
			} else if(DatasetTypeResolver.isAuxAnalysisDatasetType(datasetType)) {
				
				datasets = DatasetUtil.getDescriptionDatasets(item);
				
			} else if(DatasetTypeResolver.isDesignTableDatasetType(datasetType)) {
				
				datasets = DatasetUtil.getOtherDatasets(item);
				
			} else if(DatasetTypeResolver.isModOnPartDatasetType(datasetType)) {
				
				datasets = DatasetUtil.getDatasetsWithAnyPrefix(item);
				
			} else if(DatasetTypeResolver.isModOnProductDatasetType(datasetType)) {
				
				datasets = DatasetUtil.getDatasetsWithAnyPrefix(item);
				
			} else if(DatasetTypeResolver.isDrawingDatasetType(datasetType)) {
				
				datasets = DatasetUtil.getVendorDatasets(item);
				useDivider = true;
				
			} else if(DatasetTypeResolver.isCgmDatasetType(datasetType)) {
				
				datasets = DatasetUtil.getCadDatasets(item);
				useDivider = true;
			}			

			Vector<String> paths = new Vector<String>();
			
			for(int i = 0; datasets != null && datasets.size() > i; i++) {
				TCComponentDataset dataset = datasets.get(i);
				
				if(dataset != null) {
					String fullPath = CMIUtil.getDatasetName(dataset);
					paths.add(getParentPath(fullPath));
				}
			}

			if(filter != null) {
				for (String filterPath: filter) {
					paths.add(getParentPath(filterPath));
				}
			}
			
			String parentPath = path;
			int lastIndexOf = path.lastIndexOf(DatasetPaths.PATH_SEPARATOR);
			if(lastIndexOf != -1) {
				parentPath = path.substring(0, lastIndexOf);
			}

			// No upper bound is needed: paths is finite, so some suffix is always free.
			for (int i = useDivider ? 0 : 1;; i++) {
				
				String nextSuffix = "." + i;
				if(useDivider && nextSuffix.equals(".0")) {
					nextSuffix = "";
				}
				
				if(!paths.contains(parentPath + nextSuffix)) {
					suffix = nextSuffix;
					break;
				}
			}
			
		} catch(TCException e) {
			LogUtil.warn(logger, e.toString());
		} catch (PdmException e) {
			LogUtil.warn(logger, e.getMessage());
		}
		
		return suffix;
	}
	

	/**
	 * Returns the last dot and everything after it in the path after alt rep normalization, or ""
	 * if there is no dot.
	 */
	public static String getExtension(String path) {
		
		String filename = AltRepFilter.normalizeAltRepPath(path);		
		
		int lastIndexOf = filename.lastIndexOf(".");
		String extension = "";
		if(lastIndexOf != -1) {
			extension = filename.substring(lastIndexOf);
		}
		
		return extension;
	}
	
	
	/**
	 * Everything before the last separator, or the whole path when there is none:
	 * "Default.1/demo.jpg" gives "Default.1".
	 */
	public static String getParentPath(String path) {
		
		int lastIndexOf = path.lastIndexOf(DatasetPaths.PATH_SEPARATOR);
		
		String purePath = path;
		if(lastIndexOf != -1) {
			purePath = path.substring(0, path.lastIndexOf(DatasetPaths.PATH_SEPARATOR));
		}
		
		return purePath;
	}
}
