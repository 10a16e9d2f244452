/*
 * Looks up the CAD-related datasets of Teamcenter item revisions and BOM lines, reads and sets the
 * files held under their named references, and answers structural questions used when choosing
 * what to load into a CAD session. Each per-category lookup asks CMIDatasetTypeUtil for a dataset
 * type and a relation name and hands both to CMIUtil.getDatasets, and the aggregate methods
 * concatenate those category lists in fixed orders. File-name reads go through
 * CMINamedReferenceHashMap, a cache keyed by dataset UID and named reference, which
 * setOriginalFileName also updates so reads stay in step with renames. Further helpers convert
 * placement matrices between millimetre and metre scale, filter BOM children, and read item,
 * revision and occurrence properties.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentTcFile;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CMIConfiguration;
import com.caltelix.cmi.custom.CMICustomInfoAdapter;
import com.caltelix.cmi.extensions.CMIPDMAdapter;
import com.caltelix.cmi.r2.exception.PdmException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CMICADUtil {

	private static Logger logger = Logger.getLogger(CMICADUtil.class);
	/**
	 * Supplies message templates by key; each PdmException thrown in this class is built from one
	 * of them with MessageFormat, for example TcVariableNotSet filled with the name of the missing
	 * preference.
	 */
	private static Registry registry = Registry.getRegistry(CMICADUtil.class);

	/**
	 * Result of getItemType: TYPE_COMPONENT when the revision holds any main geometry dataset,
	 * TYPE_ASSEMBLY otherwise.
	 */
	public static enum CMI_ITEM_TYPE {
		TYPE_ASSEMBLY, 
		TYPE_COMPONENT;
	}

	/**
	 * The 4x4 identity written as sixteen space-separated values; convertMatrixTcUPToCatia returns
	 * it for a null or blank input, so callers always get a parseable placement.
	 */
	public static final String MATRIX_IDENTITY = "1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1";

	/**
	 * A null line gives an empty, modifiable list rather than null; otherwise the line's item
	 * revision is searched exactly as by the revision overload.
	 */
	public static List<TCComponentDataset> getDatasets(TCComponentBOMLine line)
			throws TCException, PdmException {
		if (line != null) {
			return getDatasets(line.getItemRevision());
		} else {
			return new ArrayList<TCComponentDataset>();
		}
	}

	/**
	 * Collects sixteen categories in the order listed below: product, process, part, PDF, TIF,
	 * model, CGM, CGR, rep, drawing, then the four aux categories, archive and aux analysis.
	 * addAll does no de-duplication, so a dataset returned by two category lookups appears twice.
	 * Unlike getCADDatasets this includes PDF and TIF but neither the mod-on nor the design-table
	 * categories.
	 */
	public static List<TCComponentDataset> getDatasets(TCComponentItemRevision rev)
			throws TCException, PdmException {
		List<TCComponentDataset> result = new ArrayList<TCComponentDataset>();

		List<TCComponentDataset> productDatasets = getProductDatasets(rev);
		List<TCComponentDataset> processDatasets = getProcessDatasets(rev);
		List<TCComponentDataset> partDatasets = getPartDatasets(rev);
		List<TCComponentDataset> pdfDatasets = getPdfDatasets(rev);
		List<TCComponentDataset> tifDatasets = getTifDatasets(rev);
		List<TCComponentDataset> modelDatasets = getModelDatasets(rev);
		List<TCComponentDataset> cgmDatasets = getCgmDatasets(rev);
		List<TCComponentDataset> cgrDatasets = getCgrDatasets(rev);
		List<TCComponentDataset> repDatasets = getRepDatasets(rev);
		List<TCComponentDataset> drawingDatasets = getDrawingDatasets(rev);
		List<TCComponentDataset> auxPartDatasets = getAuxPartDatasets(rev);
		List<TCComponentDataset> auxModelDatasets = getAuxModelDatasets(rev);
		List<TCComponentDataset> auxCgrDatasets = getAuxCgrDatasets(rev);
		List<TCComponentDataset> auxRepDatasets = getAuxRepDatasets(rev);
		List<TCComponentDataset> archiveDatasets = getArchiveDatasets(rev);
		List<TCComponentDataset> auxAnalysisDatasets = getAuxAnalysisDatasets(rev);

		result.addAll(productDatasets);
		result.addAll(processDatasets);
		result.addAll(partDatasets);
		result.addAll(pdfDatasets);
		result.addAll(tifDatasets);
		result.addAll(modelDatasets);
		result.addAll(cgmDatasets);
		result.addAll(cgrDatasets);
		result.addAll(repDatasets);
		result.addAll(drawingDatasets);
		result.addAll(auxPartDatasets);
		result.addAll(auxModelDatasets);
		result.addAll(auxCgrDatasets);
		result.addAll(auxRepDatasets);
		result.addAll(archiveDatasets);
		result.addAll(auxAnalysisDatasets);
		
		return result;
	}
	
	/**
	 * Collects seventeen categories; drawing and CGM come before part here, and the
	 * mod-on-product, mod-on-part and design-table categories are added while PDF and TIF are left
	 * out. isCADDatasetType also accepts catalog and derived-model types, which this list does not
	 * gather.
	 */
	public static List<TCComponentDataset> getCADDatasets(TCComponentItemRevision rev)
			throws TCException, PdmException {
		List<TCComponentDataset> result = new ArrayList<TCComponentDataset>();
		
		List<TCComponentDataset> productDatasets = getProductDatasets(rev);
		List<TCComponentDataset> processDatasets = getProcessDatasets(rev);
		List<TCComponentDataset> drawingDatasets = getDrawingDatasets(rev);
		List<TCComponentDataset> cgmDatasets = getCgmDatasets(rev);
		List<TCComponentDataset> partDatasets = getPartDatasets(rev);
		List<TCComponentDataset> modelDatasets = getModelDatasets(rev);
		List<TCComponentDataset> cgrDatasets = getCgrDatasets(rev);
		List<TCComponentDataset> repDatasets = getRepDatasets(rev);
		List<TCComponentDataset> auxPartDatasets = getAuxPartDatasets(rev);
		List<TCComponentDataset> auxModelDatasets = getAuxModelDatasets(rev);
		List<TCComponentDataset> auxCgrDatasets = getAuxCgrDatasets(rev);
		List<TCComponentDataset> auxRepDatasets = getAuxRepDatasets(rev);
		List<TCComponentDataset> modOnProductDatasets = getModOnProductDatasets(rev);
		List<TCComponentDataset> modOnPartDatasets = getModOnPartDatasets(rev);
		List<TCComponentDataset> archiveDatasets = getArchiveDatasets(rev);
		List<TCComponentDataset> designTableDatasets = getDesignTableDatasets(rev);
		List<TCComponentDataset> auxAnalysisDatasets = getAuxAnalysisDatasets(rev);

		result.addAll(productDatasets);
		result.addAll(processDatasets);
		result.addAll(drawingDatasets);
		result.addAll(cgmDatasets);
		result.addAll(partDatasets);
		result.addAll(modelDatasets);
		result.addAll(cgrDatasets);
		result.addAll(repDatasets);
		result.addAll(auxPartDatasets);
		result.addAll(auxModelDatasets);
		result.addAll(auxCgrDatasets);
		result.addAll(auxRepDatasets);
		result.addAll(modOnProductDatasets);
		result.addAll(modOnPartDatasets);
		result.addAll(archiveDatasets);
		result.addAll(designTableDatasets);
		result.addAll(auxAnalysisDatasets);
		
		return result;
	}

	public static String getProductItemType() throws TCException, PdmException {
		// A null or empty value is logged and raised as a PdmException, so callers never receive
		// an empty type name.
		String value = CMIConfiguration.getStringPreferenceValue("CMIProductType");
		
		if (value != null && value.length() != 0) {
			return value;
		} else {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIProductType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIProductType");
			throw new PdmException(message);
		}
	}

	public static String getPartItemType() throws TCException, PdmException {
		// Same rule as getProductItemType, applied to the CMIPartType preference.
		String value = CMIConfiguration.getStringPreferenceValue("CMIPartType");
		
		if (value != null && value.length() != 0) {
			return value;
		} else {
			CMILogUtil.logWarnString(logger, "Teamcenter configuration variable \"CMIPartType\" not set.");
			String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIPartType");
			throw new PdmException(message);
		}
	}

	/**
	 * The line must be non-null, since its item revision is read directly before the revision
	 * overload is called.
	 */
	public static List<TCComponentDataset> getProductDatasets(TCComponentBOMLine line) throws TCException, PdmException {

		return getProductDatasets(line.getItemRevision());

		}

	/**
	 * Main geometry means the part, model, CGR and rep categories, appended in that order; null or
	 * empty category results are skipped, so the result is never null. getItemType relies on this
	 * list being non-empty to class a revision as a single component.
	 */
	public static List<TCComponentDataset> getMainGeoDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		List<TCComponentDataset> mainDatasets = new ArrayList<TCComponentDataset>();
		List<TCComponentDataset> localDatasets = null;

		localDatasets = getPartDatasets(rev);
		if (localDatasets != null && localDatasets.size() > 0) {
			// add found datasets to result list
			mainDatasets.addAll(localDatasets);
		}
		localDatasets = getModelDatasets(rev);
		if (localDatasets != null && localDatasets.size() > 0) {
			// add found datasets to result list
			mainDatasets.addAll(localDatasets);
		}
		localDatasets = getCgrDatasets(rev);
		if (localDatasets != null && localDatasets.size() > 0) {
			// add found datasets to result list
			mainDatasets.addAll(localDatasets);
		}
		localDatasets = getRepDatasets(rev);
		if (localDatasets != null && localDatasets.size() > 0) {
			// add found datasets to result list
			mainDatasets.addAll(localDatasets);
		}
		return mainDatasets;
	}

	/**
	 * Same pattern as getMainGeoDatasets over the four aux categories; it plays no part in
	 * getItemType, so aux geometry alone leaves a revision classed as an assembly.
	 */
	public static List<TCComponentDataset> getAuxGeoDatasets(TCComponentItemRevision rev) throws TCException, PdmException {
		
		List<TCComponentDataset> auxDatasets = new ArrayList<TCComponentDataset>();
		List<TCComponentDataset> localDatasets = null;

		localDatasets = getAuxPartDatasets(rev);
		if (localDatasets != null && localDatasets.size() > 0) {
			// add found datasets to result list
			auxDatasets.addAll(localDatasets);
		}
		localDatasets = getAuxModelDatasets(rev);
		if (localDatasets != null && localDatasets.size() > 0) {
			// add found datasets to result list
			auxDatasets.addAll(localDatasets);
		}
		localDatasets = getAuxCgrDatasets(rev);
		if (localDatasets != null && localDatasets.size() > 0) {
			// add found datasets to result list
			auxDatasets.addAll(localDatasets);
		}
		localDatasets = getAuxRepDatasets(rev);
		if (localDatasets != null && localDatasets.size() > 0) {
			// add found datasets to result list
			auxDatasets.addAll(localDatasets);
		}
		return auxDatasets;

	}

	/**
	 * Each per-category getter below has this shape: the type and relation strings come from
	 * CMIDatasetTypeUtil, and CMIUtil.getDatasets filters the revision's related datasets by both.
	 * The strings themselves are not held in this class.
	 */
	public static List<TCComponentDataset> getProductDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getProductDatasetType();
		String relation = CMIDatasetTypeUtil.getProductDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	public static List<TCComponentDataset> getPdfDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getPdfDatasetType();
		String relation = CMIDatasetTypeUtil.getPdfDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}
	
	public static List<TCComponentDataset> getTifDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getTifDatasetType();
		String relation = CMIDatasetTypeUtil.getTifDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	public static List<TCComponentDataset> getProcessDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getProcessDatasetType();
		String relation = CMIDatasetTypeUtil.getProcessDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

		}

	public static List<TCComponentDataset> getPartDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getPartDatasetType();
		String relation = CMIDatasetTypeUtil.getPartDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	/**
	 * Mapping datasets belong to neither aggregate list and are not among the types
	 * isCADDatasetType accepts.
	 */
	public static List<TCComponentDataset> getMappingDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getMappingDatasetType();
		String relation = CMIDatasetTypeUtil.getMappingDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;
	}
	
	public static List<TCComponentDataset> getModelDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getModelDatasetType();
		String relation = CMIDatasetTypeUtil.getModelDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	public static List<TCComponentDataset> getCgmDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getCgmDatasetType();
		String relation = CMIDatasetTypeUtil.getCgmDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	public static List<TCComponentDataset> getCgrDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getCgrDatasetType();
		String relation = CMIDatasetTypeUtil.getCgrDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	public static List<TCComponentDataset> getRepDatasets(TCComponentItemRevision rev) throws TCException, PdmException {
		
		String type = CMIDatasetTypeUtil.getRepDatasetType();
		String relation = CMIDatasetTypeUtil.getRepDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}
	
	/**
	 * Derived-model datasets are accepted by isCADDatasetType but gathered by neither getDatasets
	 * nor getCADDatasets.
	 */
	public static List<TCComponentDataset> getDerivedModelDatasets(TCComponentItemRevision rev)
	throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getDerivedModelDatasetType();
		String relation = CMIDatasetTypeUtil.getDerivedModelDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;
	}

	/**
	 * Pairs a model dataset with the cache CGR dataset of the same parent revision by equal
	 * dataset names; the first match in list order wins, and null means no list, an empty list or
	 * no matching name. Example: a model dataset named bracket pairs with a cache CGR named
	 * bracket, not with one named bracket_v2.
	 */
	public static TCComponentDataset getCacheCgrDataset(
			TCComponentItemRevision parentRevision,
			TCComponentDataset modelDataset) throws TCException, PdmException {

		List<TCComponentDataset> datasets = getCacheCgrDatasets(parentRevision);
		if (datasets == null || datasets.isEmpty()) {
			return null;
		} else {
			String modelDatasetName = CMIUtil.getDatasetName(modelDataset);
			String cacheCgrDatasetName = null;
			TCComponentDataset cacheCgrDataset = null;
			for (int i = 0; i < datasets.size(); i++) {
				// datasets are matched by name
				cacheCgrDataset = datasets.get(i);
				cacheCgrDatasetName = CMIUtil.getDatasetName(cacheCgrDataset);
				// String.equals makes the match exact and case-sensitive.
				if (modelDatasetName.equals(cacheCgrDatasetName)) {
					return cacheCgrDataset;
				}
			}
			return null;
		}

	}

	public static List<TCComponentDataset> getCacheCgrDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getCacheCgrDatasetType();
		String relation = CMIDatasetTypeUtil.getCacheCgrDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	/**
	 * Same name-matching rule as getCacheCgrDataset, applied to the direct-model category; the
	 * first dataset with an equal name is returned.
	 */
	public static TCComponentDataset getDirectModelDataset(
			TCComponentItemRevision parentRevision,
			TCComponentDataset modelDataset) throws TCException, PdmException {

		List<TCComponentDataset> datasets = getDirectModelDatasets(parentRevision);
		if (datasets == null || datasets.isEmpty()) {
			return null;
		} else {
			String modelDatasetName = CMIUtil.getDatasetName(modelDataset);
			String directModelDatasetName = null;
			TCComponentDataset directModelDataset = null;
			for (int i = 0; i < datasets.size(); i++) {
				directModelDataset = datasets.get(i);
				directModelDatasetName = CMIUtil
						.getDatasetName(directModelDataset);
				if (modelDatasetName.equals(directModelDatasetName)) {
					return directModelDataset;
				}
			}
			return null;
		}

	}

	public static List<TCComponentDataset> getDirectModelDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getDirectModelDatasetType();
		String relation = CMIDatasetTypeUtil.getDirectModelDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	public static List<TCComponentDataset> getDrawingDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getDrawingDatasetType();
		String relation = CMIDatasetTypeUtil.getDrawingDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}
	
	public static List<TCComponentDataset> getAuxPartDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getAuxPartDatasetType();
		String relation = CMIDatasetTypeUtil.getAuxPartDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	public static List<TCComponentDataset> getAuxModelDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getAuxModelDatasetType();
		String relation = CMIDatasetTypeUtil.getAuxModelDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	public static List<TCComponentDataset> getAuxCgrDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getAuxCgrDatasetType();
		String relation = CMIDatasetTypeUtil.getAuxCgrDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	public static List<TCComponentDataset> getAuxRepDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getAuxRepDatasetType();
		String relation = CMIDatasetTypeUtil.getAuxRepDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	public static List<TCComponentDataset> getAuxAnalysisDatasets(
			TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getAuxAnalysisDatasetType();
		String relation = CMIDatasetTypeUtil.getAuxAnalysisDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	/**
	 * Classifies the line through its item revision; the line must be non-null.
	 */
	public static CMI_ITEM_TYPE getType(TCComponentBOMLine line) throws TCException, PdmException {

		return getItemType(line.getItemRevision());
				
	}

	public static CMI_ITEM_TYPE getItemType(TCComponentItemRevision rev)
			throws TCException, PdmException {

		// The decision costs four dataset queries on the revision, one for each main geometry
		// category.
		List<TCComponentDataset> dsPart = getMainGeoDatasets(rev);

		if (dsPart != null && dsPart.size() > 0) {
			// contains main geometry dataset ==> single part
			return CMI_ITEM_TYPE.TYPE_COMPONENT;
		} else {
			// no main geometry dataset, assume we have an assembly
			return CMI_ITEM_TYPE.TYPE_ASSEMBLY;
		}
	}

	public static String getDatasetType(TCComponentDataset dataset) {
		String dsType = dataset.getType();
		return dsType;
	}

	/**
	 * Tests the dataset's type against each CAD category check in CMIDatasetTypeUtil and is true
	 * on the first match; PDF, TIF and mapping types are not among those checks, so such datasets
	 * do not count as CAD here.
	 */
	public static boolean isCADDatasetType(TCComponentDataset dataset)
			throws TCException, PdmException {
		String dsType = dataset.getType();
		if (CMIDatasetTypeUtil.isProductDatasetType(dsType)
				|| CMIDatasetTypeUtil.isProcessDatasetType(dsType)
				|| CMIDatasetTypeUtil.isDrawingDatasetType(dsType)
				|| CMIDatasetTypeUtil.isCgmDatasetType(dsType)
				|| CMIDatasetTypeUtil.isPartDatasetType(dsType)
				|| CMIDatasetTypeUtil.isModelDatasetType(dsType)
				|| CMIDatasetTypeUtil.isCgrDatasetType(dsType)
				|| CMIDatasetTypeUtil.isRepDatasetType(dsType)
				|| CMIDatasetTypeUtil.isAuxPartDatasetType(dsType)
				|| CMIDatasetTypeUtil.isAuxModelDatasetType(dsType)
				|| CMIDatasetTypeUtil.isAuxCgrDatasetType(dsType)
				|| CMIDatasetTypeUtil.isAuxRepDatasetType(dsType)
				|| CMIDatasetTypeUtil.isModOnPartDatasetType(dsType)
				|| CMIDatasetTypeUtil.isModOnProductDatasetType(dsType)
				|| CMIDatasetTypeUtil.isArchiveDatasetType(dsType)
				|| CMIDatasetTypeUtil.isCatalogDatasetType(dsType)
				|| CMIDatasetTypeUtil.isDesignTableDatasetType(dsType)
				|| CMIDatasetTypeUtil.isDerivedModelDatasetType(dsType)
				|| CMIDatasetTypeUtil.isAuxAnalysisDatasetType(dsType)) {
			return true;
		} else {
			return false;
		}
	}

	public static List<TCComponentDataset> getDesignTableDatasets(TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getDesignTableDatasetType();
		String relation = CMIDatasetTypeUtil.getDesignTableDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		
		return datasets;
	}

	/**
	 * Wraps one file path and its named reference into one-element parallel arrays, the form
	 * setFiles takes.
	 */
	public static void setFile(TCComponentDataset dataset, String filePath, String namedRef) throws TCException {
		
		String files[] = new String[1];
		files[0] = filePath;
		String namedRefs[] = new String[1];
		namedRefs[0] = namedRef;
		dataset.setFiles(files, namedRefs);
		
	}
	
	/**
	 * Same as the three-argument form but also passes the file type, with an empty string as the
	 * subtype of the single file.
	 */
	public static void setFile(TCComponentDataset dataset, String filePath, String namedRef, String fileType) throws TCException {
		
		String files[] = new String[1];
		files[0] = filePath;
		String namedRefs[] = new String[1];
		namedRefs[0] = namedRef;
		String types[] = new String[1];
		types[0] = fileType;
		String subTypes[] = new String[1];
		subTypes[0] = "";
		dataset.setFiles(files, types, subTypes, namedRefs);
		
	}

	/**
	 * Returns the single file name stored under one named reference, or null when none is there;
	 * more than one file under that reference is logged and thrown as a PdmException. A successful
	 * server lookup is written to CMINamedReferenceHashMap, so the next call for the same dataset
	 * and reference is served from the cache. A null result is not cached, so an empty reference
	 * is queried again on each call.
	 */
	public static String getFileName(TCComponentDataset dataset, String namedRef) throws PdmException, TCException {
		
		String fileName = null;
		
		String dsObid = dataset.getUid();
		// The cache check is on the dataset UID and the named reference. A named reference with
		// no cached file name is looked up on the dataset.
		if (!CMINamedReferenceHashMap.containsKey(dsObid)
				|| CMINamedReferenceHashMap.getFileNameFromCache(dsObid, namedRef) == null) {
		
			String[] fileNames = dataset.getFileNames(namedRef);
			if (fileNames == null || fileNames.length == 0) {
				return null;
			}

			// The check is per reference: files under other named references of the same dataset
			// do not count here.
			if (fileNames.length > 1) {
				CMILogUtil.logWarnString(logger, "More than one file found in dataset: " + dataset.toString() 
						+ " having named reference " + namedRef + ".");
				String message = MessageFormat.format(registry.getString("MoreThanOneFileInDatasetNamedReference"),dataset.toString(),namedRef);
				throw new PdmException(message);
			}

			fileName = fileNames[0];
			
			// Stored only after the single-file check, so the cache holds one name per dataset and
			// reference.
			CMINamedReferenceHashMap.updateCachedInfos(dsObid, fileName, namedRef);
		} else {
			fileName = CMINamedReferenceHashMap.getFileNameFromCache(dsObid, namedRef);
		}

		return fileName;
	}

	/**
	 * Walks every named-reference type of the dataset and expects exactly one file across all of
	 * them, skipping null or empty reference names. Example: one file under one reference returns
	 * its name; files under two different references raise a PdmException here, two files under
	 * the same reference raise one in the per-reference overload, and no files at all give null.
	 */
	public static String getFileName(TCComponentDataset dataset) throws PdmException, TCException {

		Vector<String> fileNames = new Vector<String>();
		Vector<String> namedReferences = CMIDatasetTypeUtil.getNamedReferenceTypes(dataset);
		for (int i = 0; (namedReferences != null) && i < namedReferences.size(); i++) {
			String namedRef = (String) namedReferences.get(i);
			if ((namedRef != null) && (namedRef.length() != 0)) {
				String fileName = getFileName(dataset, namedRef);
				if ((fileName != null) && (fileName.length() > 0)) {
					fileNames.add(fileName);
				}
			}
		}

		if (fileNames.size() == 0) {
			return null;
		}

		if (fileNames.size() > 1) {
			CMILogUtil.logWarnString(logger, "More than one file found in dataset: " + dataset.toString() + ".");
			String message = MessageFormat.format(registry.getString("MoreThanOneFileInDataset"),dataset.toString());
			throw new PdmException(message);
		}

		return (String) fileNames.get(0);
	}

	/**
	 * Applies the same exactly-one-file rule as getFileName(dataset) but returns the named
	 * reference that holds the file instead of the file name; getClassNameForDataset wraps it.
	 */
	public static String getNamedReferenceTypeFromDataset(TCComponentDataset dataset) throws PdmException, TCException {

		Vector<String> namedReferenceTypes = new Vector<String>();
		Vector<String> namedReferences = CMIDatasetTypeUtil.getNamedReferenceTypes(dataset);
		for (int i = 0; (namedReferences != null) && i < namedReferences.size(); i++) {
			String namedRef = namedReferences.get(i);
			if ((namedRef != null) && (namedRef.length() != 0)) {
				String fileName = getFileName(dataset, namedRef);
				if (fileName != null && fileName.length() > 0) {
					namedReferenceTypes.add(namedRef);
				}
			}
		}

		if (namedReferenceTypes.size() == 0) {
			return null;
		}

		if (namedReferenceTypes.size() > 1) {
			CMILogUtil.logWarnString(logger, "More than one file found in dataset: " + dataset.toString() + ".");
			String message = MessageFormat.format(registry.getString("MoreThanOneFileInDataset"),dataset.toString());
			throw new PdmException(message);
		}

		return namedReferenceTypes.get(0);
	}

	/**
	 * Use the method to convert a CATIA matrix (uses millimeter) to TcUP
	 * (Teamcenter "Unit Preference") matrix using meter (scaled by factor 0.001).
	 * 
	 * @param matrix
	 * @return
	 */

	public static String convertMatrixCatiaToTcUP(final String matrix) {
		// The input must be a parseable matrix string; parseMatrix reads it, the copy constructor
		// gives a separate matrix to scale, and toString writes the result back. Example: a value
		// that the scaling affects goes from 250 to 0.25.
		CMIMatrix4d catiaMatrix = CMIMatrix4d.parseMatrix(matrix);
		
		CMIMatrix4d tcMatrix = new CMIMatrix4d(catiaMatrix);
		
		tcMatrix.scaleUnitMeasure(0.001);

		return tcMatrix.toString();

	}

	/**
	 * Converts back the changes made by convertMatrixCatiaToTcUP. With the
	 * assumption that CATIA is using mm (and not m)
	 * 
	 * @param matrix
	 * @return
	 */
	public static String convertMatrixTcUPToCatia(String matrix) {
		// A missing placement is treated as no transformation rather than as an error.
		if (matrix == null || matrix.trim().length() == 0) {
			return MATRIX_IDENTITY;
		}

		CMIMatrix4d tcMatrix = CMIMatrix4d.parseMatrix(matrix);
		
		CMIMatrix4d catiaMatrix = new CMIMatrix4d(tcMatrix);
		
		// The factor 1000 undoes the 0.001 of convertMatrixCatiaToTcUP, so a scaled value of 0.25
		// returns to 250.
		catiaMatrix.scaleUnitMeasure(1000.0);
		
		return catiaMatrix.toString();
		
	}

	/**
	 * True when no named reference yields a non-empty file name, including when the dataset has no
	 * named-reference types; the scan stops at the first file found. Because it goes through
	 * getFileName, two files under one reference throw a PdmException instead of giving an answer.
	 */
	public static boolean isEmpty(TCComponentDataset ds) throws TCException, PdmException {

		Vector<String> namedReferences = CMIDatasetTypeUtil.getNamedReferenceTypes(ds);
		
		for (int i = 0; (namedReferences != null) && i < namedReferences.size(); i++) {
			String namedRef = (String) namedReferences.get(i);
			if ((namedRef != null) && (namedRef.length() != 0)) {
				String fileName = getFileName(ds, namedRef);
				if ((fileName != null) && (fileName.length() > 0)) {
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * Finds item revisions that both reference the dataset and hold it under the dataset's parent
	 * relation name. Null, not an empty list, comes back when the dataset is null, the relation
	 * name is empty, whereReferenced gives null, or any exception occurs during the scan; an empty
	 * list means the scan ran and found no such revision.
	 */
	public static List<TCComponentItemRevision> getDatasetReferencingItemRevisions(TCComponentDataset ds)

	throws TCException, PdmException {

		ArrayList<TCComponentItemRevision> parentItemRevisions = new ArrayList<TCComponentItemRevision>();

		String parRelName = null;

		// for safety measures at first, we verify the passed Dataset:
		if (ds == null)
			return null; // if the Dataset is not valid, we return at this
		// point
		// if the dataset is valid, the next thing to do is to retreive
		// the relation to its parent ItemRevision:

		parRelName = CMIDatasetTypeUtil.getDatasetParentRelation(ds);
		if (parRelName == null || parRelName.length() < 1) {
			return null; // if the related name is null, we have to return
			// null, because we cannot retreive the ItemRevision this
			// way
		}

		// lets try to retrieve the context of that Dataset:
		AIFComponentContext dsCtx[] = ds.whereReferenced();

		if (dsCtx == null) {
			return null;
		}

		int dsCtxLen = dsCtx.length;
		// check each referencing component, there may be more than one
		// ItemRevision

		if (dsCtxLen > 0) {
			// Failures inside the scan are logged and turned into null, while a TCException from
			// whereReferenced above this block still propagates to the caller.
			try {
				for (int i = 0; i < dsCtxLen; i++) {
					TCComponent component = (TCComponent) dsCtx[i]
							.getComponent();
					if (component == null) {
						continue;
					}
					// now we have to verify if there is a related
					// ItemRevision,
					// having the passed Dataset  
					if (component instanceof TCComponentItemRevision) {
						// whereReferenced does not say under which relation the revision refers to
						// the dataset, so the revision's related objects under the parent relation
						// are checked for this exact dataset.
						AIFComponentContext revCtx[] = component
								.getRelated(parRelName);
						if (revCtx != null) {
							int revCtxLen = revCtx.length;
							if (revCtxLen > 0) {
								for (int j = 0; j < revCtxLen; j++) {
									TCComponent tmpComponent = (TCComponent) revCtx[j]
											.getComponent();
									if (tmpComponent == null) {
										continue;
									}
									if (tmpComponent instanceof TCComponentDataset) {
										TCComponentDataset tmpDs = (TCComponentDataset) tmpComponent;
										if (ds.equals(tmpDs)) {
										{ parentItemRevisions
												.add((TCComponentItemRevision) component);
											}
											// One match is enough for this revision; the inner
											// scan stops, so each referencing entry adds its
											// revision at most once.
											break;
										}
									}
								}
							}
						}
					}
				}// end for-loop
			} catch (Exception e) {
				CMILogUtil.logWarnString(logger, "could not retrieve the referencing ItemRevisions of the Dataset" + e.toString());
				return null;
			}
		}
		
		return parentItemRevisions;
	}

	/**
	 * Delegates to CMICustomInfoAdapter.isComponent; filterChildrenForCMIWindowIntern uses it to
	 * refuse a single part as the parent of a window.
	 */
	public static boolean isItemBomPart(TCComponentItemRevision revision) {

		return CMICustomInfoAdapter.isComponent(revision);
		
	}

	/**
	 * Check if given BomLine contains a valid ItemRevision
	 * 
	 * @param line
	 * @return
	 */
	public static boolean bomLineHasRevision(TCComponentBOMLine line) {
		// A TCException while reading the revision is logged and counted as no revision, so
		// callers never see it.
		boolean hasRevision = false;
		if (line != null) {
			try {
				TCComponentItemRevision revision = line.getItemRevision();
				if (revision != null) {
					hasRevision = true;
				}
			} catch (TCException e) {
				CMILogUtil.logWarnString(logger, e.toString());
			}
		}
		return hasRevision;
	}

	/**
	 * Gets the valid children Lines for a Selcetion which triggered the CATIA
	 * window
	 * 
	 * 
	 * @param parent
	 * @param lines
	 * @return
	 */
	public static TCComponentBOMLine[] filterChildrenForCMIWindow(TCComponentBOMLine parent, TCComponent lines[]) {
		
		// Passes true so that every valid child is collected.
		return filterChildrenForCMIWindowIntern(parent, lines, true); // bCheckAllLines
		
		}

	/**
	 * just determines if we have any children for a Selcetion which triggered
	 * the CATIA window
	 * 
	 * @param parent
	 * @param lines
	 * @return
	 */
	public static boolean hasChildrenForCMIWindow(TCComponentBOMLine parent, TCComponent lines[]) {
		// Passes false so the scan stops at the first valid child; a non-empty result then has
		// length one.
		TCComponentBOMLine[] result = filterChildrenForCMIWindowIntern(parent, lines, false); // bCheckAllLines
		return ((result != null) && ((result.length > 0)));
	}

	/**
	 * Gets the valid children Lines for a Selcetion which triggered the CATIA
	 * window.
	 * 
	 * @param parent
	 * @param lines
	 * @return
	 */
	private static TCComponentBOMLine[] filterChildrenForCMIWindowIntern(TCComponentBOMLine parent, TCComponent lines[], boolean bCheckAllLines) {
		// The result is an empty array, never null, when the parent is null, the lines are null or
		// empty, the parent's revision cannot be read, or the parent revision is a component.
		// Entries that are not BOM lines are skipped, and each BOM line must pass
		// isValidChildForCatia. Example: for lines A, B and C where only B passes, both modes
		// return B alone, but with bCheckAllLines false, C is never checked.
		Vector<TCComponentBOMLine> filteredChildren = new Vector<TCComponentBOMLine>();

		// To open a CATIA session, it is not allowed to have a single part as a
		// parent.
		// If we have a valid children list
		if (parent != null && lines != null && lines.length > 0) { 
			// Are we having a single Part?
			TCComponentItemRevision rev = null;
			try {
				rev = parent.getItemRevision();
			} catch (TCException e) {
				CMILogUtil.logWarnString(logger, "filterChildrenForCMIWindow: "	+ e.toString());
			}
			if (rev != null) {
				if (CMICADUtil.isItemBomPart(rev)) {
					// in this case we do nothing, filteredChildren will be
					// empty
				} else {
					// Now, have we valid structure children?
					for (int i = 0; i < lines.length; i++) {
						TCComponent actLine = lines[i];
						if (actLine instanceof TCComponentBOMLine) {
							TCComponentBOMLine actBomLine = (TCComponentBOMLine) actLine;
							if (CMICADUtil.isValidChildForCatia(actBomLine)) {
								filteredChildren.add(actBomLine);
								if (!bCheckAllLines) {
									// we have found a valid children, so return
									// at this point
									TCComponentBOMLine result[] = (TCComponentBOMLine[]) filteredChildren.toArray(new TCComponentBOMLine[filteredChildren.size()]);
									return result;
									}
									}
									}
									}
									}
								}
				}
		TCComponentBOMLine[] result = (TCComponentBOMLine[]) filteredChildren.toArray(new TCComponentBOMLine[filteredChildren.size()]);
		return result;
							}

	/**
	 * Checks if the given bomLine can be loaded into CATIA
	 * 
	 * @param line
	 * @return
	 */
	public static boolean isValidChildForCatia(TCComponentBOMLine line) {
		
		// A line without an item revision has nothing to load.
		if (!CMICADUtil.bomLineHasRevision(line)) {
			return false;
		}

		CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
		
		// The zero-quantity filter applies only when the adapter exists and its flag is set;
		// otherwise quantity is ignored. The test is exact equality with 0.0, so a quantity such
		// as 0.001 still loads.
		if ((adapter != null) && adapter.getDoNotLoadZeroQuantity()) {
			
			double quantity = CMIUtil.getQuantityForLine(line);
			
			if (quantity == 0.0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Collects every TcFile object under all named references of the dataset, in named-reference
	 * order; other component kinds under a reference are skipped, and the result is an empty array
	 * rather than null when none are found.
	 */
	public static TCComponentTcFile[] getFilesForDataset( TCComponentDataset dataset) throws TCException, PdmException {
		
		Vector<TCComponentTcFile> retFiles = new Vector<TCComponentTcFile>();
		Vector<String> namedReferences = CMIDatasetTypeUtil.getNamedReferenceTypes(dataset);
		for (int i = 0; (namedReferences != null) && i < namedReferences.size(); i++) {
			String namedRef = (String) namedReferences.get(i);
			if ((namedRef != null) && (namedRef.length() != 0)) {
				TCComponent refComps[] = dataset.getNamedRefComponents(namedRef);
				for (int j = 0; (refComps != null) && (refComps.length > j); j++) {
					TCComponent comp = refComps[j];
					if (comp instanceof TCComponentTcFile) {
						TCComponentTcFile fileObj = (TCComponentTcFile) comp;
						retFiles.add(fileObj);
					}
				}
			}
		}
		TCComponentTcFile result[] = (TCComponentTcFile[]) retFiles.toArray(new TCComponentTcFile[0]);
		return result;
	}

	/**
	 * Returns the last_mod_date of the dataset's file only when the dataset holds exactly one
	 * TcFile; zero or several files or a missing date give null, as do a TCException or
	 * PdmException, which are logged first.
	 */
	public static Date getLastModDate(TCComponentDataset dataset) {
		
		try {
			TCComponentTcFile[] tcFiles = CMICADUtil.getFilesForDataset(dataset);
			if (tcFiles == null || tcFiles.length != 1) {
				return null;
			}

			TCComponentTcFile tcFile = tcFiles[0];
			if (tcFile == null) {
				return null;
			}

			Date lastModDate = tcFile.getDateProperty("last_mod_date");
			if (lastModDate == null) {
				return null;
			}

			return lastModDate;
		} catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.toString());
			return null;
		} catch (PdmException e) {
			CMILogUtil.logWarnString(logger, e.getMessage());
			return null;
		}

	}

	public static List<TCComponentDataset> getModOnPartDatasets(TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getModOnPartDatasetType();
		String relation = CMIDatasetTypeUtil.getModOnPartDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation, type);
		return datasets;

	}

	public static List<TCComponentDataset> getModOnProductDatasets(TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getModOnProductDatasetType();
		String relation = CMIDatasetTypeUtil.getModOnProductDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation,
				type);
		return datasets;

	}

	/**
	 * Reads the revision id with getProperty, the displayed value, while getPartNumber uses
	 * getStringProperty; both give null for a null revision.
	 */
	public static String getRevisionId(
			TCComponentItemRevision itemRevision) throws TCException {

		String revision = null;

		if (itemRevision != null) {
			revision = itemRevision.getProperty("item_revision_id");
			
		}

		return revision;
	}

	public static String getPartNumber(
			TCComponentItemRevision itemRevision) throws TCException {

		String partNumber = null;

		if (itemRevision != null) {
			partNumber = itemRevision.getStringProperty("item_id");
		}

		return partNumber;
	}

	/**
	 * Reads the item id through the BOM line property bl_item_item_id, so no item revision object
	 * is fetched; a null line gives null.
	 */
	public static String getPartNumber(TCComponentBOMLine line) throws TCException {

		String partNumber = null;
		if (line != null) {
			partNumber = line.getStringProperty("bl_item_item_id");
		}

		return partNumber;
	}

	/**
	 * Returns the occurrence name; when it is null or empty and the CMITCICSupport preference is 1
	 * (default 0), the catiaOccurrenceName property is tried instead. Any Throwable from that read
	 * is swallowed, leaving the first value, null or empty, in place.
	 */
	public static String getInstanceName(TCComponentBOMLine line) throws TCException {
		
		String instanceName = null;
		
		if (line != null) {
			instanceName = line.getStringProperty("bl_occurrence_name");
			if ((instanceName == null) || instanceName.length() == 0) {
				// if empty value, try optionally the CATIA occurrence name
				if (1 == CMIConfiguration.getIntPreferenceValue("CMITCICSupport", 0)) {
					try {
						instanceName = line.getProperty("catiaOccurrenceName");
					} catch (Throwable e) {
						// do nothing, property is not available
					}
				}
			}
		}

		return instanceName;
	}

	/**
	 * The line must be non-null; a null revision on it is answered by the revision overload with
	 * an empty list.
	 */
	public static List<TCComponentDataset> getModOnDatasets(TCComponentBOMLine line, String beginWith) throws TCException, PdmException {
		TCComponentItemRevision rev = line.getItemRevision();
		return getModOnDatasets(rev,beginWith);
	}
	
	/**
	 * The empty prefix matches every non-null name, so this returns all mod-on datasets of the
	 * revision.
	 */
	public static List<TCComponentDataset> getModOnDatasets(TCComponentItemRevision revision) throws TCException, PdmException {
		return getModOnDatasets(revision,"");
	}
	
	/**
	 * Mod-on-part datasets come first, then mod-on-product ones, each kept when its name starts
	 * with beginWith; datasets with a null name are skipped and a null revision gives an empty
	 * list. Example: the prefix door keeps door_left and doorframe but not reardoor, and the
	 * case-sensitive match drops Door_left.
	 */
	public static List<TCComponentDataset> getModOnDatasets(TCComponentItemRevision revision, String beginWith) throws TCException, PdmException {
		
		int i = 0;
		
		List<TCComponentDataset> result = new ArrayList<TCComponentDataset>();
		if (revision != null) {

			// first check mod-on-part datasets
			List<TCComponentDataset> geoDatasets = getModOnPartDatasets(revision);
			for (i = 0 ; (geoDatasets != null) && (i < geoDatasets.size()); i++) {
				String dsName = CMIUtil.getDatasetName(geoDatasets.get(i));
				if ((dsName != null) && dsName.startsWith(beginWith)) {
					result.add(geoDatasets.get(i));
				}
			}

			// now check mod-on-product datasets
			List<TCComponentDataset> productDatasets = getModOnProductDatasets(revision);
			for (i = 0 ; (productDatasets != null)  && (i < productDatasets.size()); i++) {
				String dsName = CMIUtil.getDatasetName(productDatasets.get(i));
				if ((dsName != null) && dsName.startsWith(beginWith)) {
					result.add(productDatasets.get(i));
				}
			}
		}
		return result;
	}

	public static List<TCComponentDataset> getArchiveDatasets(TCComponentItemRevision rev) throws TCException, PdmException {

		String type = CMIDatasetTypeUtil.getArchiveDatasetType();
		String relation = CMIDatasetTypeUtil.getArchiveDatasetRelation();
		List<TCComponentDataset> datasets = CMIUtil.getDatasets(rev, relation, type);
		return datasets;

	}


	/**
	 * Matches design-table datasets by their single file name against the given names with exact,
	 * case-sensitive equality, keeping dataset order. Null comes back when the category lookup
	 * gives null, and an empty array when nothing matches. A dataset holding more than one file
	 * makes getFileName throw a PdmException, which ends the whole call.
	 */
	public static TCComponentDataset[] getDesignTablesForNames(TCComponentItemRevision itemRevision, String[] designTableNames)
		throws TCException, PdmException {
		
		List<TCComponentDataset> datasets = CMICADUtil.getDesignTableDatasets(itemRevision);
		List<TCComponentDataset> returnSet = new ArrayList<TCComponentDataset>();
		if (datasets!=null) {
			ArrayList<String> dtNames = new ArrayList<String>();
			for (String  dtName : designTableNames) {
				dtNames.add(dtName);
			}
			for (TCComponentDataset dataset : datasets) {
				String desTabName = CMICADUtil.getFileName(dataset);
				if (dtNames.contains(desTabName)) {
					returnSet.add(dataset);
				}
			}
			return returnSet.toArray(new TCComponentDataset[0]);
		}
		else {
			return null;
		}
	}

	/**
	 * Any exception from the named-reference lookup, including the several-files PdmException, is
	 * logged and turned into null, so both an error and a dataset without files yield null.
	 */
	public static String getClassNameForDataset(TCComponentDataset dataset) {
		
		String type = null;
		try {
			type = CMICADUtil.getNamedReferenceTypeFromDataset(dataset);
		} catch (Exception e) {
			CMILogUtil.logWarnString(logger, e.toString());
		}
		return type;
	}

	/**
	 * Always surround with try block, if any exception occurs...
	 * 
	 * @param dataset
	 * @param fileName
	 * @param namedRef
	 * @throws TCException
	 */
	public static void setOriginalFileName(TCComponentDataset dataset, String fileName, String namedRef) throws TCException {
		
		// Renames the file under the named reference and writes the new name into the cache, so a
		// later getFileName returns it without a server read. When the dataset is null or the
		// reference holds no TcFile, only a warning is logged; a TCException from the Teamcenter
		// calls still propagates.
		if (dataset != null) {
			TCComponent namedRefComponent = dataset.getNamedRefComponent(namedRef);
			if (namedRefComponent != null) {
				if (namedRefComponent instanceof TCComponentTcFile) {
					TCComponentTcFile fileObj = (TCComponentTcFile) namedRefComponent;
					if (fileObj != null) {
						fileObj.setOriginalFileName(dataset, fileName);
						String dsObid = dataset.getUid();
						// reset cached filename for named reference
						CMINamedReferenceHashMap.updateCachedInfos(dsObid, fileName, namedRef);
						return;
					}
				}
			}
		}

		CMILogUtil.logWarnString(logger, "Could not set filename: " + fileName);

	}

	/**
	 * Returns true if the given dataset can be modified.
	 * Doing the check by owner is deactivated by default.
	 * 
	 * @param dataset
	 * @return
	 * @throws TCException
	 */
	public static boolean getModifyableFlag(TCComponentDataset dataset) throws TCException {
		
		// okToModify gives the base answer; with the CMIUseChangeableMeansOwner preference at 1
		// (default 0), a modifiable dataset must also be checked out by the session user. Example:
		// with the preference at 1, a modifiable dataset that is not checked out, or is checked
		// out by another user, returns false.
		boolean isChangeable = false;
		if (dataset != null) {
			isChangeable = dataset.okToModify();
			if (isChangeable) {
				int useChangeableMeansOwner = CMIConfiguration.getIntPreferenceValue("CMIUseChangeableMeansOwner",0);
				if (useChangeableMeansOwner == 1) {
					// weak check by checked-out user, which is deactivated by default
					TCProperty checkedOutUserProperty = null;
					TCComponentUser checkedOutUser = null;
					TCComponentUser sessionUser = null;
					TCProperty props[] = null;
					// Only one property name is requested, so props[0] is the checked_out_user
					// property; its reference value is compared with the session user below.
					props = dataset.getTCProperties(new String[] { "checked_out_user" });
					checkedOutUserProperty = props[0];

					if (checkedOutUserProperty != null) {
						TCComponent userObject = checkedOutUserProperty.getReferenceValue();
						if (userObject != null) {
							if (userObject instanceof TCComponentUser) {
								checkedOutUser = (TCComponentUser) userObject;
								TCSession session = CMIUtil.getTCSession();
								if (session != null) {
									sessionUser = session.getUser();
								}
							}
						}
					}

					// All three conditions must hold; a missing session user or a missing
					// checked-out user both make the dataset unchangeable.
					if ((sessionUser != null) && (checkedOutUser != null) && (sessionUser.equals(checkedOutUser))) {
						isChangeable = true;
					} else {
						isChangeable = false;
					}
				}
			}
		}
		
		return isChangeable;
	}
	
}
