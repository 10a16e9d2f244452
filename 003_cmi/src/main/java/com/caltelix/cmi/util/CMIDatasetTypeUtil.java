/*
 * Maps CAD file names and dataset type names to the dataset types, named references and parent
 * relation types configured as Teamcenter preferences. All answers come from preference strings
 * that are read on each call through CMIConfiguration, and this class keeps no cache of its own.
 * The three entry points, getDatasetTypeForFileName, getNamedReferenceTypeForFileName and
 * getNamedReferenceTypes, pick the matching getters by file extension or by dataset type;
 * getRelationType walks the is*DatasetType predicates to find the relation. Every single-value
 * getter throws PdmException when its preference is missing or empty, so configuration gaps show
 * up as exceptions rather than null results. getRepresentationTypeList is the one getter that does
 * not throw: it returns an empty list instead.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.r2.exception.PdmException;

import java.text.MessageFormat;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Utility class for handling of datasets.
 * Contains methods for determining dataset types, named references and relations.
 */
public class CMIDatasetTypeUtil {

	/**
	 * Shared by all the single-value preference getters, which log a warning here just before they
	 * throw PdmException for an unset preference.
	 */
	private static Logger logger = Logger.getLogger(CMIDatasetTypeUtil.class);
	/**
	 * Registry bound to this class; the getters read its "TcVariableNotSet" template and pass the
	 * preference name as the single format argument of the exception message.
	 */
	private static Registry registry = Registry.getRegistry(CMIDatasetTypeUtil.class);
	
	/**
	 * Get the dataset type of a dataset by its file extension
	 * @param fullPath		The file path
	 * @param bAuxModel		If this flag is set an auxiliary type is returned
	 * @param bModOn		If this flag is set a "ModOn" type is returned
	 * @return				The determined dataset type
	 */
	public static String getDatasetTypeForFileName(String fullPath, boolean bAuxModel, boolean bModOn) throws
		PdmException, TCException {
		// Stays null for a null path or an extension that no branch handles, and that null is what
		// the caller receives.
		String type = null;
		if (fullPath != null) {
			// The cut is made at the last dot in the whole path, directory part included, so
			// "C:/proj/bracket.CATPart" yields "CATPart". A path with no dot yields the entire
			// path because lastIndexOf returns -1 and -1 + 1 = 0. A dot only in a folder name, as
			// in "C:/v1.2/file", yields "2/file".
			String extension = fullPath.substring(fullPath.lastIndexOf(".") + 1);
			// substring never returns null, so this test always passes once the path is non-null.
			// A trailing dot gives an empty extension, which none of the literal branches below
			// match.
			if (extension != null) {
				// The two compound-suffix tests must come before the single-extension tests. For
				// "a.CATPart.cgr" the extension is "cgr", so without this branch the file would
				// get the plain or auxiliary cgr type instead of the cache cgr type. The flags
				// play no part in this branch.
				if (fullPath.endsWith(".CATPart.cgr")) {
					type = getCacheCgrDatasetType();
				}
				else if (fullPath.endsWith(".CATPart.jt")) {
					// Only the ".CATPart.jt" suffix is recognized here. A plain "a.jt" has no
					// branch in this method and returns null, even though
					// getNamedReferenceTypeForFileName handles "jt".
					type = getDirectModelDatasetType();
				}
				else if (extension.equals("CATPart")) {
					// bAuxModel is tested before bModOn, so it wins when both are set. With
					// bAuxModel false and bModOn true, "bracket.CATPart" gets the ModOn part type;
					// with both flags false it gets the normal part type. All comparisons here are
					// case sensitive, so "catpart" reaches no branch.
					if (bAuxModel){
						type = getAuxPartDatasetType();
					}
					else if (bModOn){
						type = getModOnPartDatasetType();
					}
					else{
						type = getPartDatasetType();
					}
				}
				else if (extension.equals("model")) {
					// The ModOn flag has no effect on model files; only the auxiliary flag chooses
					// between the two model types.
					if (bAuxModel){
						type = getAuxModelDatasetType();
					}
					else{
						type = getModelDatasetType();
					}
				}
				else if (extension.equals("cgr")) {
					// The two ifs are exclusive: exactly one of them runs, so the result is the
					// auxiliary cgr type when bAuxModel is set and the plain cgr type otherwise.
					if (bAuxModel){
						type = getAuxCgrDatasetType();
					}
					// Reached only for extension "cgr" without the ".CATPart.cgr" suffix, which
					// the first branch already claimed.
					if (!bAuxModel){
						type = getCgrDatasetType();
					}
				}
				else if (isRepresentationFileExtension(extension)) {
					if (bAuxModel){
						type = getAuxRepDatasetType();
					}
					else{
						type = getRepDatasetType();
					}
				}
				else if (extension.equals("CATProduct")) {
					// For products only the ModOn flag matters; bAuxModel is ignored and there is
					// no auxiliary product type.
					if (bModOn){
						type = getModOnProductDatasetType();
					}
					else{
						type = getProductDatasetType();
					}
				}
				else if (extension.equals("CATProcess")) {
					// Process, drawing, cgm, catalog and archive files each map to one type, and
					// both flags are ignored.
					type = getProcessDatasetType();
				}
				else if (extension.equals("CATDrawing")) {
					type = getDrawingDatasetType();
				}
				else if (extension.equals("cgm")) {
					type = getCgmDatasetType();
				}
				else if (extension.equals("catalog")) {
					type = getCatalogDatasetType();
				}
				else if (extension.equals("CMIArchive")) {
					type = getArchiveDatasetType();
				}
				else if (extension.equals("txt") || extension.equals("xls") ||
					extension.equals("xlsx") || extension.equals("xlsm")) {
					// All four text and spreadsheet extensions collapse to the one design table
					// type. The named reference method, by contrast, keeps them apart so that each
					// file gets its own reference inside that dataset.
					type = getDesignTableDatasetType();
				}
				else if (extension.equals("xml")) {
					// Every .xml file is treated as a mapping dataset; the content of the file is
					// not inspected.
					type = getMappingDatasetType();
				}
				else if (extension.equals("CATAnalysis")) {
					// Analysis files always get the auxiliary analysis type, whatever the flags
					// say.
					type = getAuxAnalysisDatasetType();
				}
			}
		}
		// A matched branch never yields null, because the getter throws PdmException when its
		// preference is unset. A null result therefore means only a null path or an unhandled
		// extension.
		return type;
	}
	
	/**
	 * Check if the given file extension belongs to a list of known extensions
	 * @param extension		The file extension
	 * @return				true, if it belongs to the list, otherwise false
	 */
	public static boolean isRepresentationFileExtension(String extension) 
		throws TCException{
		// Defaults to false, which is also the answer for a null extension.
		boolean result = false;
		// Never null: the getter substitutes an empty array for an unset preference, so an
		// unconfigured list makes every extension fail the test rather than throw.
		String[] knownExtensions = getRepresentationTypeList();
		// The knownExtensions null test always passes, since the getter never returns null; only
		// the extension test can stop the loop from running.
		if (extension != null && knownExtensions != null) {
			for (String knownExt : knownExtensions) {
				// The comparison is exact and case sensitive, so a list entry "jt" does not match
				// "JT".
				if (extension.equals(knownExt)) {
					result = true;
					// The loop stops at the first match, because later entries could not change
					// the result.
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Get the named reference for a file extension
	 * @param fullPath		The file path
	 * @return				The designated named reference
	 */
	public static String getNamedReferenceTypeForFileName(String fullPath) throws 
		PdmException, TCException {
		// Null is returned for a null path or an unrecognized extension.
		String type = null;
		if (fullPath != null) {
			// The extension comes from the last dot in the full path, as in
			// getDatasetTypeForFileName, so "a.CATPart.cgr" yields "cgr" and gets the plain cgr
			// reference, not the cache cgr one.
			String extension = fullPath.substring(fullPath.lastIndexOf(".") + 1);
			// The chain below is first-match. It handles pdf, tif and jt, which have no dataset
			// type branch in getDatasetTypeForFileName, and it gives xls, xlsx and xlsm separate
			// references. The representation list is tested after the literal extensions but
			// before "CATAnalysis" and "jt", so a list entry with either of those values would
			// return the representation reference instead.
			if (extension != null && extension.equals("CATPart"))
				type = getPartNamedReference();
			else if (extension != null && extension.equals("CATProduct")) 
				type = getProductNamedReference();
			else if (extension != null && extension.equals("CATProcess")) 
				type = getProcessNamedReference();
			else if (extension != null && extension.equals("CATDrawing")) 
				type = getDrawingNamedReference();
			else if (extension != null && extension.equals("model")) 
				type = getModelNamedReference();
			else if (extension != null && extension.equals("cgm")) 
				type = getCgmNamedReference();
			else if (extension != null && extension.equals("cgr")) 
				type = getCgrNamedReference();
			else if (extension != null && extension.equals("catalog")) 
				type = getCatalogNamedReference();
			else if (extension != null && extension.equals("CMIArchive")) 
				type = getArchiveNamedReference();
			else if (extension != null && extension.equals("txt")) 
				type = getTextNamedReference();
			else if (extension != null && extension.equals("xls")) 
				type = getExcelNamedReference();
			else if (extension != null && extension.equals("xlsx")) 
				type = getExcelXNamedReference();
			else if (extension != null && extension.equals("xlsm")) 
				type = getExcelMNamedReference();
			else if (extension != null && extension.equals("xml")) 
				type = getMappingNamedReference();
			else if (extension != null && extension.equals("pdf"))
				type = getPdfNamedReference();
			else if (extension != null && extension.equals("tif"))
				type = getTifNamedReference();
			else if (isRepresentationFileExtension(extension))
				type = getRepresentationNamedReference();
			else if (extension != null && extension.equals("CATAnalysis")) 
				type = getAnalysisNamedReference();
			else if (extension != null && extension.equals("jt")){
				// Serves both "a.jt" and "a.CATPart.jt", because only the text after the final dot
				// is compared.
				type = getDirectModelNamedReference();
			}
		}
		// Any matched branch yields a non-null value, since each named reference getter throws
		// PdmException on an unset preference.
		return type;
	}
	
	/**
	 * Get all named references that can be possibly used for the given dataset
	 * @param dataset	The Dataset in question
	 * @return			A vector of all possible named references
	 */
	public static Vector<String> getNamedReferenceTypes(TCComponentDataset dataset) 
		throws TCException, PdmException {
		// A new vector is built on each call, so the caller may change it freely. Its order
		// follows the add calls of the matched branch.
		Vector<String> namedReferences = new Vector<String>();
		// All 22 dataset type preferences are read before the dataset is examined. Any one of them
		// that is unset makes the whole call throw PdmException, even when the dataset's type
		// would match an earlier branch.
		String productType = getProductDatasetType();
		String partType = getPartDatasetType();
		String modelType = getModelDatasetType();
		String cgmType = getCgmDatasetType();
		String cgrType = getCgrDatasetType();
		String repType = getRepDatasetType();
		String cacheCgrType = getCacheCgrDatasetType();
		String drawingType = getDrawingDatasetType();
		String catalogType = getCatalogDatasetType();
		String auxPartType = getAuxPartDatasetType();
		String auxModelType = getAuxModelDatasetType();
		String auxCgrType = getAuxCgrDatasetType();
		String auxRepType = getAuxRepDatasetType();
		String modOnGeoType = getModOnPartDatasetType();
		String modOnProductType = getModOnProductDatasetType();
		// The derived model type is used here only to recognize datasets.
		// getDatasetTypeForFileName never produces it.
		String derivedModelType = getDerivedModelDatasetType();
		String archiveType = getArchiveDatasetType();
		String designTableType = getDesignTableDatasetType();
		String processType = getProcessDatasetType();
		String mappingType = getMappingDatasetType();
		// The script type is looked up here, and its dataset gets the script named reference.
		String scriptType = getScriptDatasetType();
		String auxAnalysisType = getAuxAnalysisDatasetType();
		// The dataset's actual type string is compared against the configured values below with
		// exact equality.
		String type = dataset.getType();
		// The branches are tested in order and the first equal value wins. If two preferences hold
		// the same string, the dataset gets the earlier branch's references, for example drawing
		// before part.
		if (type.equals(drawingType)) {
			String drawingNamedReference = getDrawingNamedReference();
			namedReferences.add(drawingNamedReference);
		}
		else if (type.equals(partType)) {
			// A part dataset may carry four kinds of files, so four references are added in this
			// order: part, model, cgr, representation.
			String partNamedReference = getPartNamedReference();
			namedReferences.add(partNamedReference);
			String modelNamedReference = getModelNamedReference();
			namedReferences.add(modelNamedReference);
			String cgrNamedReference = getCgrNamedReference();
			namedReferences.add(cgrNamedReference);
			String representationNamedReferences = getRepresentationNamedReference();
			namedReferences.add(representationNamedReferences);
		}
		else if (type.equals(modelType)) {
			String modelNamedReference = getModelNamedReference();
			namedReferences.add(modelNamedReference);
		}
		else if (type.equals(cgmType)){
			String cgmNamedReference = getCgmNamedReference();
			namedReferences.add(cgmNamedReference);
		}
		else if (type.equals(cgrType)){
			String cgrNamedReference = getCgrNamedReference();
			namedReferences.add(cgrNamedReference);
		}
		else if (type.equals(repType)) {
			String representationNamedReferences = getRepresentationNamedReference();
			namedReferences.add(representationNamedReferences);
		}
		else if (type.equals(modOnGeoType)){
			// A ModOn part accepts only the part reference, unlike the normal and auxiliary part
			// types, which take four.
			String partNamedReference = getPartNamedReference();
			namedReferences.add(partNamedReference);
		}
		else if (type.equals(cacheCgrType)){
			// Cache cgr datasets use their own reference, not the cgr reference used by the cgr
			// and part types.
			String cacheCgrNamedReference = getCacheCgrNamedReference();
			namedReferences.add(cacheCgrNamedReference);
		}
		else if (type.equals(auxPartType)){
			// The auxiliary part type receives the same four references, in the same order, as the
			// normal part type.
			String partNamedReference = getPartNamedReference();
			namedReferences.add(partNamedReference);
			String v4ModelNamedReference = getModelNamedReference();
			namedReferences.add(v4ModelNamedReference);
			String cgrNamedReference = getCgrNamedReference();
			namedReferences.add(cgrNamedReference);
			String representationNamedReferences = getRepresentationNamedReference();
			namedReferences.add(representationNamedReferences);
		}
		else if (type.equals(auxModelType)){
			String modelNamedReference = getModelNamedReference();
			namedReferences.add(modelNamedReference);
		}
		else if (type.equals(auxCgrType)){
			String cgrNamedReference = getCgrNamedReference();
			namedReferences.add(cgrNamedReference);
		}
		else if (type.equals(auxRepType)){
			String representationNamedReferences = getRepresentationNamedReference();
			namedReferences.add(representationNamedReferences);
		}
		else if (type.equals(productType)) {
			String productNamedReference = getProductNamedReference();
			namedReferences.add(productNamedReference);
		}
		else if (type.equals(processType)) {
			String processNamedReference = getProcessNamedReference();
			namedReferences.add(processNamedReference);
		}
		else if (type.equals(modOnProductType)){
			String productNamedReference = getProductNamedReference();
			namedReferences.add(productNamedReference);
		}
		else if (type.equals(catalogType)){
			String catalogNamedReference = getCatalogNamedReference();
			namedReferences.add(catalogNamedReference);
		}
		else if (type.equals(derivedModelType)){
			// Derived model datasets take the same model reference as model and part datasets.
			String  v4ModelNamedReference = getModelNamedReference();
			namedReferences.add(v4ModelNamedReference);
		}
		else if (type.equals(archiveType)) {
			String archiveNamedReference = getArchiveNamedReference();
			namedReferences.add(archiveNamedReference);
		}
		else if (type.equals(designTableType)) {
			// Design tables accept four references, one each for text, xls, xlsx and xlsm files,
			// matching the four extensions that getDatasetTypeForFileName sends to this type.
			String textNamedReference = getTextNamedReference();
			namedReferences.add(textNamedReference);
			String excelNamedReference = getExcelNamedReference();
			namedReferences.add(excelNamedReference);
			String excelXNamedReference = getExcelXNamedReference();
			namedReferences.add(excelXNamedReference);
			String excelMNamedReference = getExcelMNamedReference();
			namedReferences.add(excelMNamedReference);
		}
		else if (type.equals(mappingType)) {
			String mappingNamedReference = getMappingNamedReference();
			namedReferences.add(mappingNamedReference);
		}
		else if (type.equals(scriptType)) {
			String scriptNamedReference = getScriptNamedReference();
			namedReferences.add(scriptNamedReference);
		}
		else if (type.equals(auxAnalysisType)){
			// The auxiliary analysis type takes the analysis named reference; there is no separate
			// auxiliary reference.
			String auxAnalysisNamedReference = getAnalysisNamedReference();
			namedReferences.add(auxAnalysisNamedReference);
		}
		// Empty when no branch matched. This includes the pdf, tif and direct model types, which
		// are not in this chain, so callers must handle an empty vector.
		return namedReferences;
	}
	
	/**
	 * Get the relation type that is used between a dataset and its parent
	 * @param ds				The dataset in question
	 * @return					The relation type as a String
	 * @throws TCException		Thrown if a query about the dataset's properties
	 * 							go wrong
	 */
	public static String getDatasetParentRelation(TCComponentDataset ds) throws 
		TCException, PdmException {
		// The dataset's type string comes from CMICADUtil and is then mapped through the same
		// chain used for a plain type name.
		String type = CMICADUtil.getDatasetType(ds);
		// Returns null when the type has no relation branch; a matched type with an unset relation
		// preference throws PdmException.
		String result = getRelationType(type);
		return result;
	}
	
	/**
	 * Get the relation type that is used between a dataset and its parent
	 * @param datasetType		The type of the dataset
	 * @return					The relation type as a String
	 * @throws TCException		Thrown if a query about the dataset's properties
	 * 							goes wrong
	 */
	public static String getRelationType(String datasetType) throws TCException, PdmException {
		String result = null;
		// Each test reads a preference before comparing it, and tests run in order. So mapping a
		// late type such as tif requires every earlier type preference, from drawing onward, to be
		// set, or the call throws. The first match wins if two preferences share a value.
		if (isDrawingDatasetType(datasetType))
			result = getDrawingDatasetRelation();
		else if (isCgmDatasetType(datasetType))
			result = getCgmDatasetRelation();
		else if (isPartDatasetType(datasetType))
			result = getPartDatasetRelation();
		else if (isModelDatasetType(datasetType))
			result = getModelDatasetRelation();
		else if (isCgrDatasetType(datasetType))
			result = getCgrDatasetRelation();
		else if (isRepDatasetType(datasetType))
			result = getRepDatasetRelation();
		else if (isModOnPartDatasetType(datasetType))
			result = getModOnPartDatasetRelation();
		else if (isProductDatasetType(datasetType))
			result = getProductDatasetRelation();
		else if (isProcessDatasetType(datasetType))
			result = getProcessDatasetRelation();
		else if (isModOnProductDatasetType(datasetType))
			result = getModOnProductDatasetRelation();
		else if (isAuxPartDatasetType(datasetType))
			result = getAuxPartDatasetRelation();
		else if (isAuxModelDatasetType(datasetType))
			result = getAuxModelDatasetRelation();
		else if (isAuxCgrDatasetType(datasetType))
			result = getAuxCgrDatasetRelation();
		else if (isAuxRepDatasetType(datasetType))
			result = getAuxRepDatasetRelation();
		else if (isArchiveDatasetType(datasetType))
			result = getArchiveDatasetRelation();
		else if (isDesignTableDatasetType(datasetType))
			result = getDesignTableDatasetRelation();
		else if (isAuxAnalysisDatasetType(datasetType))
			result = getAuxAnalysisDatasetRelation();
		else if (isCatalogDatasetType(datasetType))
			result = getCatalogDatasetRelation();
		else if (isCacheCgrDatasetType(datasetType))
			result = getCacheCgrDatasetRelation();
		else if (isPdfDatasetType(datasetType))
			result = getPdfDatasetRelation();
		else if (isTifDatasetType(datasetType))
			result = getTifDatasetRelation();
		// Null for types that have no branch here, such as mapping, derived model, script and
		// direct model, and also for a null datasetType, once all the preferences tested along the
		// way are set.
		return result;
	}
	
	/**
	 * Check if the given dataset type can be a main geometry dataset
	 * @param datasetType		The given dataset type
	 * @return					true, if it is a main geometry dataset type, otherwise false
	 * @throws TCException		Thrown if a query about the dataset's properties
	 * 							goes wrong
	 */
	public static boolean isMainGeoDatasetType(String datasetType) throws TCException, PdmException {
		// Short-circuit evaluation stops at the first true test, so a part type never reads the
		// model, cgr or rep preferences. A non-geometry type needs all four preferences set to get
		// false instead of an exception.
		return isPartDatasetType(datasetType) ||
			isModelDatasetType(datasetType) ||
			isCgrDatasetType(datasetType) || 
			isRepDatasetType(datasetType);
	}
	
	/**
	 * Each is*DatasetType predicate follows one pattern: it fetches the configured type, then
	 * compares it exactly with the argument.
	 */
	public static boolean isPartDatasetType(String datasetType) throws TCException, 
		PdmException {
		// The getter runs before any null test on the argument, so even a null datasetType causes
		// a PdmException when the part type preference is unset.
		String testType = getPartDatasetType();
		// testType cannot be null here, because the getter throws instead. A null datasetType
		// returns false, and the comparison is case sensitive.
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Used by getRelationType as the second-to-last test before the tif check.
	 */
	public static boolean isPdfDatasetType(String datasetType) throws TCException, 
		PdmException {
		String testType = getPdfDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * The last test in getRelationType, reached only after every other type preference in that
	 * chain has been read without error.
	 */
	public static boolean isTifDatasetType(String datasetType) throws TCException, 
		PdmException {
		String testType = getTifDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Matches only the main model type; auxiliary and derived model types have their own
	 * predicates.
	 */
	public static boolean isModelDatasetType(String datasetType) throws TCException, 
		PdmException {
		String testType = getModelDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Matches only the plain cgr type, not the cache cgr or auxiliary cgr types, which are checked
	 * separately.
	 */
	public static boolean isCgrDatasetType(String datasetType) throws TCException, 
		PdmException {
		String testType = getCgrDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Matches the main representation type; the auxiliary one is tested by isAuxRepDatasetType.
	 */
	public static boolean isRepDatasetType(String datasetType) throws TCException, 
		PdmException {
		String testType = getRepDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Used by getRelationType after the ModOn part test, so the ModOn part preference must be set
	 * to reach it.
	 */
	public static boolean isProductDatasetType(String datasetType) throws TCException, 
		PdmException {
		String testType = getProductDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Process datasets are tested just after products in getRelationType.
	 */
	public static boolean isProcessDatasetType(String datasetType) throws TCException, 
		PdmException {
		String testType = getProcessDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	
	/**
	 * First test in getRelationType, so the drawing type preference must be set for any relation
	 * lookup to succeed.
	 */
	public static boolean isDrawingDatasetType(String datasetType) throws TCException, 
		PdmException {
		String testType = getDrawingDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Second test in getRelationType, right after the drawing check.
	 */
	public static boolean isCgmDatasetType(String datasetType) throws TCException, 
		PdmException {
		String testType = getCgmDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Check if the given dataset type can be an auxiliary geometry dataset
	 * @param datasetType		The given dataset type
	 * @return					true, if it is an auxiliary geometry dataset type, 
	 * 							otherwise false
	 * @throws TCException		Thrown if a query about the dataset's properties
	 * 							goes wrong
	 */
	public static boolean isAuxGeoDatasetType(String datasetType) throws TCException, 
		PdmException {
		// Mirrors isMainGeoDatasetType for the four auxiliary types, with the same short-circuit
		// order and the same behavior on unset preferences.
		return isAuxPartDatasetType(datasetType) ||
		isAuxModelDatasetType(datasetType) ||
		isAuxCgrDatasetType(datasetType) ||
		isAuxRepDatasetType(datasetType);
	}
	
	/**
	 * The first of the four tests in isAuxGeoDatasetType and the first auxiliary test in
	 * getRelationType.
	 */
	public static boolean isAuxPartDatasetType(String datasetType) throws TCException, 
		PdmException {
		String testType = getAuxPartDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Auxiliary model datasets are the ones getDatasetTypeForFileName produces for "model" files
	 * when bAuxModel is set.
	 */
	public static boolean isAuxModelDatasetType(String datasetType) throws TCException, 
		PdmException  {
		String testType = getAuxModelDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Auxiliary cgr datasets are the ones getDatasetTypeForFileName produces for plain "cgr" files
	 * when bAuxModel is set.
	 */
	public static boolean isAuxCgrDatasetType(String datasetType) throws TCException, 
		PdmException  {
		String testType = getAuxCgrDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * The last of the four tests in isAuxGeoDatasetType.
	 */
	public static boolean isAuxRepDatasetType(String datasetType) throws TCException, 
		PdmException  {
		String testType = getAuxRepDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * getRelationType tests this type after design tables and before catalogs.
	 */
	public static boolean isAuxAnalysisDatasetType(String datasetType) throws TCException,
		PdmException  {
		String testType = getAuxAnalysisDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Archive datasets come from ".CMIArchive" files in getDatasetTypeForFileName.
	 */
	public static boolean isArchiveDatasetType(String datasetType) throws TCException,
		PdmException  {
		String testType = getArchiveDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Compares against the type assigned to every ".xml" file.
	 */
	public static boolean isMappingDatasetType(String datasetType) throws TCException,
		PdmException  {
		String testType = getMappingDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Compares against the type given to CATPart files when bModOn is set and bAuxModel is not.
	 */
	public static boolean isModOnPartDatasetType(String datasetType) throws TCException,
		PdmException {
		String testType = getModOnPartDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Compares against the type given to CATProduct files when bModOn is set.
	 */
	public static boolean isModOnProductDatasetType(String datasetType) throws TCException,
		PdmException {
		String testType = getModOnProductDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * getRelationType tests catalogs after auxiliary analysis and before cache cgr.
	 */
	public static boolean isCatalogDatasetType(String datasetType) throws TCException,
		PdmException {
		String testType = getCatalogDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Same comparison pattern as the other predicates, applied to the derived model type
	 * preference.
	 */
	public static boolean isDerivedModelDatasetType(String datasetType) throws TCException,
		PdmException {
		String testType = getDerivedModelDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Compares against the single type shared by txt, xls, xlsx and xlsm files.
	 */
	public static boolean isDesignTableDatasetType(String datasetType) throws TCException,
	PdmException {
		String testType = getDesignTableDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Compares against the type given to files ending in ".CATPart.cgr".
	 */
	public static boolean isCacheCgrDatasetType(String datasetType) throws TCException,
	PdmException {
		String testType = getCacheCgrDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Compares against the type given to files ending in ".CATPart.jt".
	 */
	public static boolean isDirectModelDatasetType(String datasetType) throws TCException,
	PdmException {
		String testType = getDirectModelDatasetType();
		return (testType != null && datasetType != null && testType.equals(datasetType));
	}
	
	/**
	 * Every single-value getter from here to the end of the class except getRepresentationTypeList
	 * works the same way: read one preference, reject a null or empty value, return it unchanged.
	 * This one feeds the CATProduct branch, getNamedReferenceTypes and isProductDatasetType.
	 */
	public static String getProductDatasetType() throws TCException, PdmException {
		// The preference is read anew on each call, so changes made to it take effect without
		// reloading this class.
		String value = CMIConfiguration.getStringPreferenceValue("CMIProductDatasetType");
		// Only null or zero length is rejected; a value of spaces passes and is returned as is,
		// then compared literally by the callers.
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIProductDatasetType\" not set.");
			// The preference name is passed as the argument of the registry template, so the
			// user-facing text names the missing setting.
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIProductDatasetType");
			// Callers never see null from a getter that reaches this point; they get this
			// exception and must handle or declare PdmException.
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Feeds the CATProcess branch, getNamedReferenceTypes and getRelationType.
	 */
	public static String getProcessDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIProcessDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIProcessDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIProcessDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The default result for CATPart files when neither flag is set, and the first type tested by
	 * isMainGeoDatasetType.
	 */
	public static String getPartDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIPartDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIPartDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIPartDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Read only through isPdfDatasetType; getDatasetTypeForFileName has no pdf branch, although
	 * the named reference method does.
	 */
	public static String getPdfDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIPdfDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIPdfDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIPdfDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Read only through isTifDatasetType, the last test in getRelationType.
	 */
	public static String getTifDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMITifDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMITifDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMITifDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The type for every ".xml" file; also recognized by getNamedReferenceTypes.
	 */
	public static String getMappingDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIMappingDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIMappingDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIMappingDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The non-auxiliary result for "model" files.
	 */
	public static String getModelDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIModelDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIModelDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIModelDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Read only by getNamedReferenceTypes, which needs it set on every call, even for non-script
	 * datasets.
	 */
	public static String getScriptDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIScriptDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIScriptDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIScriptDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The non-auxiliary result for plain "cgr" files.
	 */
	public static String getCgrDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMICgrDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMICgrDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICgrDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The non-auxiliary result for extensions in the representation list.
	 */
	public static String getRepDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIRepDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIRepDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIRepDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Returned for files ending in ".CATPart.cgr"; this suffix test comes first in
	 * getDatasetTypeForFileName.
	 */
	public static String getCacheCgrDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMICacheCgrDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMICacheCgrDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICacheCgrDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Returned for files ending in ".CATPart.jt"; getNamedReferenceTypes does not read this
	 * preference.
	 */
	public static String getDirectModelDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIDirectModelDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIDirectModelDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDirectModelDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Drawing types come first in both getNamedReferenceTypes and getRelationType.
	 */
	public static String getDrawingDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIDrawingDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIDrawingDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDrawingDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Returned for ".cgm" files.
	 */
	public static String getCgmDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMICgmDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMICgmDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICgmDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The CATPart result when bAuxModel is set, whatever bModOn says.
	 */
	public static String getAuxPartDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIAuxPartDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIAuxPartDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxPartDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The "model" result when bAuxModel is set.
	 */
	public static String getAuxModelDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIAuxModelDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIAuxModelDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxModelDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The plain "cgr" result when bAuxModel is set.
	 */
	public static String getAuxCgrDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIAuxCgrDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIAuxCgrDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxCgrDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The representation list result when bAuxModel is set.
	 */
	public static String getAuxRepDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIAuxRepDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIAuxRepDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxRepDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Returned for all ".CATAnalysis" files, whatever the flags say.
	 */
	public static String getAuxAnalysisDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIAuxAnalysisDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIAuxAnalysisDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxAnalysisDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Returned for ".catalog" files.
	 */
	public static String getCatalogDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMICatalogDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMICatalogDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICatalogDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The CATPart result when bModOn is set and bAuxModel is not.
	 */
	public static String getModOnPartDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIModOnPartDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIModOnPartDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIModOnPartDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The CATProduct result when bModOn is set.
	 */
	public static String getModOnProductDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIModOnProductDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIModOnProductDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIModOnProductDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Read by getNamedReferenceTypes and isDerivedModelDatasetType; no file extension maps to this
	 * type.
	 */
	public static String getDerivedModelDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIDerivedModelDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIDerivedModelDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDerivedModelDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Returned for ".CMIArchive" files.
	 */
	public static String getArchiveDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIArchiveDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIArchiveDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIArchiveDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Shared by txt, xls, xlsx and xlsm files.
	 */
	public static String getDesignTableDatasetType() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIDesignTableDatasetType");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIDesignTableDatasetType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDesignTableDatasetType");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The reference for ".xls" files and the second of the four design table references.
	 */
	public static String getExcelNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIExcelNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIExcelNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIExcelNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The reference for ".xlsx" files and the third design table reference.
	 */
	public static String getExcelXNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIExcelXNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIExcelXNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIExcelXNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The reference for ".xlsm" files and the last design table reference.
	 */
	public static String getExcelMNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIExcelMNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIExcelMNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIExcelMNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The reference for ".txt" files and the first design table reference.
	 */
	public static String getTextNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMITextNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMITextNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMITextNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Used only for cache cgr datasets in getNamedReferenceTypes; no file extension maps to it.
	 */
	public static String getCacheCgrNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMICacheCgrNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMICacheCgrNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICacheCgrNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The reference for ".catalog" files and catalog datasets.
	 */
	public static String getCatalogNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMICatalogNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMICatalogNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICatalogNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The reference for ".cgm" files and cgm datasets.
	 */
	public static String getCgmNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMICgmNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMICgmNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICgmNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Shared by the part, auxiliary part, cgr and auxiliary cgr dataset types, and by any file
	 * whose last extension is "cgr".
	 */
	public static String getCgrNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMICgrNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMICgrNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICgrNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Returned for any file whose last extension is "jt".
	 */
	public static String getDirectModelNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIDirectModelNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIDirectModelNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDirectModelNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The only reference that drawing datasets accept.
	 */
	public static String getDrawingNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIDrawingNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIDrawingNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDrawingNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Shared by product and ModOn product datasets.
	 */
	public static String getProductNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIProductNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIProductNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIProductNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The reference for ".CATProcess" files and process datasets.
	 */
	public static String getProcessNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIProcessNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIProcessNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIProcessNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The reference for ".xml" files and mapping datasets.
	 */
	public static String getMappingNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIMappingNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIMappingNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIMappingNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Shared by part, auxiliary part, model, auxiliary model and derived model datasets.
	 */
	public static String getModelNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIModelNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIModelNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIModelNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Read only in the script branch of getNamedReferenceTypes.
	 */
	public static String getScriptNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIScriptNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIScriptNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIScriptNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The reference for ".CMIArchive" files and archive datasets.
	 */
	public static String getArchiveNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIArchiveNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIArchiveNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIArchiveNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Shared by part, auxiliary part and ModOn part datasets, and by ".CATPart" files.
	 */
	public static String getPartNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIPartNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIPartNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIPartNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Returned only for ".pdf" files.
	 */
	public static String getPdfNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIPdfNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIPdfNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIPdfNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Returned only for ".tif" files.
	 */
	public static String getTifNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMITifNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMITifNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMITifNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Returned by getRelationType for the configured pdf dataset type.
	 */
	public static String getPdfDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIPdfDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIPdfDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIPdfDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Returned by getRelationType for the configured tif dataset type.
	 */
	public static String getTifDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMITifDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMITifDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMITifDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation used for normal product datasets; ModOn products read their own preference.
	 */
	public static String getProductDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIProductDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIProductDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIProductDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	public static String getProcessDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIProcessDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIProcessDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIProcessDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for main part datasets, chosen only after the drawing and cgm tests have
	 * failed.
	 */
	public static String getPartDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIPartDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIPartDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIPartDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Same read-and-reject pattern as the other getters, applied to the mapping dataset relation
	 * preference.
	 */
	public static String getMappingDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIMappingDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIMappingDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIMappingDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for main model datasets.
	 */
	public static String getModelDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIModelDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIModelDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIModelDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for cgm datasets, the second branch in getRelationType.
	 */
	public static String getCgmDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMICgmDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMICgmDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICgmDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for plain cgr datasets; cache and auxiliary cgr datasets read separate
	 * preferences.
	 */
	public static String getCgrDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMICgrDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMICgrDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICgrDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for main representation datasets.
	 */
	public static String getRepDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIRepDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIRepDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIRepDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Same read-and-reject pattern as the other getters, applied to the derived model relation
	 * preference.
	 */
	public static String getDerivedModelDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIDerivedModelDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIDerivedModelDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDerivedModelDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for archive datasets.
	 */
	public static String getArchiveDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIArchiveDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIArchiveDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIArchiveDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for cache cgr datasets, tested after catalogs in getRelationType.
	 */
	public static String getCacheCgrDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMICacheCgrDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMICacheCgrDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICacheCgrDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for catalog datasets.
	 */
	public static String getCatalogDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMICatalogDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMICatalogDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICatalogDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Same read-and-reject pattern as the other getters, applied to the direct model relation
	 * preference.
	 */
	public static String getDirectModelDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIDirectModelDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIDirectModelDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDirectModelDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for drawing datasets, the first branch in getRelationType.
	 */
	public static String getDrawingDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIDrawingDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIDrawingDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDrawingDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for auxiliary part datasets.
	 */
	public static String getAuxPartDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIAuxPartDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIAuxPartDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxPartDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for auxiliary model datasets.
	 */
	public static String getAuxModelDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIAuxModelDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIAuxModelDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxModelDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for auxiliary cgr datasets.
	 */
	public static String getAuxCgrDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIAuxCgrDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIAuxCgrDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxCgrDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for auxiliary representation datasets.
	 */
	public static String getAuxRepDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIAuxRepDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIAuxRepDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxRepDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for auxiliary analysis datasets.
	 */
	public static String getAuxAnalysisDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIAuxAnalysisDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIAuxAnalysisDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxAnalysisDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for design table datasets, whichever of the four file kinds they hold.
	 */
	public static String getDesignTableDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIDesignTableDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIDesignTableDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDesignTableDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for ModOn product datasets.
	 */
	public static String getModOnProductDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIModOnProductDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIModOnProductDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIModOnProductDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * The relation for ModOn part datasets, tested just before normal products in getRelationType.
	 */
	public static String getModOnPartDatasetRelation() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIModOnPartDatasetRelation");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIModOnPartDatasetRelation\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIModOnPartDatasetRelation");
			throw new PdmException(message);
		}
		return value;
	}
	
	/**
	 * Shared by part, auxiliary part, representation and auxiliary representation datasets, and
	 * returned for any file whose extension is in the representation list.
	 */
	public static String getRepresentationNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIRepresentationNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIRepresentationNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIRepresentationNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
	
	public static String[] getRepresentationTypeList() throws 
		TCException {
		// Read as a string array preference, unlike the single-value getters.
		String[] values = CMIConfiguration.getStringArrayPreferenceValue("CMIRepresentationTypeList");
		// A missing or empty list is turned into an empty array with no warning and no
		// PdmException. Representation matching then simply fails, and the file-name methods fall
		// through to their later branches or null.
		if (values == null || values.length == 0) {
			values = new String[0];
		}
		return values;
	}
	
	/**
	 * The reference for ".CATAnalysis" files, unless the representation list also holds
	 * "CATAnalysis"; it is also the reference for auxiliary analysis datasets.
	 */
	public static String getAnalysisNamedReference() throws TCException, PdmException {
		String value = CMIConfiguration.getStringPreferenceValue("CMIAnalysisNamedReference");
		if (value == null || value.length() == 0) {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIAnalysisNamedReference\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAnalysisNamedReference");
			throw new PdmException(message);
		}
		return value;
	}
}
