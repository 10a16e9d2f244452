/*
 * Collects datasets attached to Teamcenter item revisions and BOM lines into categories, each
 * defined by a dataset type and relation pair from DatasetTypeResolver and fetched through
 * CMIUtil.getDatasets. Aggregate methods such as getAllDatasets, getMainDatasets,
 * getComponentDatasets and getAssemblyDatasets join these per-category lookups, and
 * getStructureType classifies a revision from them. File helpers read a dataset's named references
 * through getFileName. getFileName shares the static MappingCache with renameFile and requires
 * each dataset to carry a single file. Other helpers rescale transform matrix strings, find
 * revisions that reference a dataset, filter BOM children with the isCmiLine rule and decide
 * modifiability from the checked-out user.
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
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.custom.CustomInfoHelper;
import com.caltelix.cmi.extensions.CMIPDMAdapter;
import com.caltelix.cmi.r2.exception.PdmException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DatasetUtil {
    /**
     * Logger for every warning below, including the warnings logged just before a PdmException is
     * thrown.
     */
    private static Logger logger = Logger.getLogger( DatasetUtil.class );
    /**
     * Source of the message templates TcVariableNotSet, MoreThanOneFileInDatasetNamedReference and
     * MoreThanOneFileInDataset. Each is filled in with MessageFormat and thrown inside a
     * PdmException.
     */
    private static Registry registry = Registry.getRegistry( DatasetUtil.class );

    /**
     * Result of getStructureType: TYPE_COMPONENT when the revision has at least one dataset from
     * getComponentDatasets, TYPE_ASSEMBLY otherwise.
     */
    public static enum StructureType { TYPE_ASSEMBLY, TYPE_COMPONENT };


    /**
     * Sixteen values forming a 4x4 identity matrix, which reads the same in row-major or
     * column-major order; scaleMatrixUp returns it for null or blank input.
     */
    public static final String IDENTITY_MATRIX = "1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1";

    /**
     * Get all datasets of a BOMLine. Returns an empty list if line is null.
     * @param line
     * @throws TCException
     * @throws PdmException
     */
    public static List<TCComponentDataset> getAllDatasets( TCComponentBOMLine line )
        throws TCException, PdmException {

        // A null line yields a fresh empty list rather than an exception; a non-null line is
        // resolved to its item revision and passed to the revision overload.
        if (line != null ) {
            TCComponentItemRevision itemRevision = line.getItemRevision();
            return getAllDatasets(itemRevision);
        }
        else {
            return new ArrayList<TCComponentDataset>();
        }
    }

    /**
     * Get all datasets of a ItemRevision.
     * @param revision
     * @throws TCException
     * @throws PdmException
     */
    public static List<TCComponentDataset> getAllDatasets(
            TCComponentItemRevision revision ) throws TCException, PdmException {
        // Joins sixteen category lookups in the fixed order of the addAll calls below, so primary
        // datasets come first and description datasets last. Nothing is de-duplicated: a dataset
        // returned by two categories appears twice. The list is new on each call, so callers may
        // change it.
        List<TCComponentDataset> result = new ArrayList<TCComponentDataset>();

        // Every lookup runs before anything is added, so an exception from any category aborts the
        // whole call with no partial result.
        List<TCComponentDataset> datasets = getPrimaryDatasets(revision);
        List<TCComponentDataset> processData = getSecondaryDatasets(revision);
        List<TCComponentDataset> partData = getSpecDatasets(revision);
        List<TCComponentDataset> pdfData = getDocumentDatasets(revision);
        List<TCComponentDataset> tifData = getDrawingDatasets(revision);
        List<TCComponentDataset>  modelData = getNoteDatasets(revision);
        List<TCComponentDataset>  cgmData = getCadDatasets(revision);
        List<TCComponentDataset>  cgrData = getWeldDatasets(revision);
        List<TCComponentDataset>  repData = getPartDatasets(revision);
        List<TCComponentDataset>  catProductData = getVendorDatasets(revision);
        List<TCComponentDataset>  catPartData = getImageDatasets(revision);
        List<TCComponentDataset>  catModelData = getQualityDatasets(revision);
        List<TCComponentDataset>  cacheCgrData = getJobDatasets(revision);
        List<TCComponentDataset>  cacheRepData = getAnalysisDatasets(revision);
        List<TCComponentDataset>  designTableData = getKeyDatasets(revision);
        List<TCComponentDataset>  derivedModelData = getDescriptionDatasets(revision);

        result.addAll(datasets);
        result.addAll(processData);
        result.addAll(partData);
        result.addAll(pdfData);
        result.addAll(tifData);
        result.addAll(modelData);
        result.addAll(cgmData);
        result.addAll(cgrData);
        result.addAll(repData);
        result.addAll(catProductData);
        result.addAll(catPartData);
        result.addAll(catModelData);
        result.addAll(cacheCgrData);
        result.addAll(cacheRepData);
        result.addAll(designTableData);
        result.addAll(derivedModelData);


        return result;
    }

    /**
     * Returns the main datasets of a revision.
     * @param revision
     * @throws TCException
     * @throws PdmException
     */
    public static List<TCComponentDataset> getMainDatasets(
            TCComponentItemRevision revision ) throws TCException, PdmException {
        // Gathers seventeen categories. Compared with getAllDatasets it leaves out the document
        // and drawing lookups, adds the markup, simulation and other lookups, and appends in a
        // different order. Duplicates across categories are kept.
        List<TCComponentDataset> result = new ArrayList<TCComponentDataset>();

        List<TCComponentDataset> datasets = getPrimaryDatasets(revision);
        List<TCComponentDataset> processData = getSecondaryDatasets(revision);
        List<TCComponentDataset> tifData = getVendorDatasets(revision);
        List<TCComponentDataset> cgrData = getCadDatasets(revision);
        List<TCComponentDataset> partData = getSpecDatasets(revision);
        List<TCComponentDataset> repData = getNoteDatasets(revision);
        List<TCComponentDataset> cacheCgrData = getWeldDatasets(revision);
        List<TCComponentDataset> cacheRepData = getPartDatasets(revision);
        List<TCComponentDataset> derivedModelData = getImageDatasets(revision);
        List<TCComponentDataset> pdfData = getQualityDatasets(revision);
        List<TCComponentDataset> modelData = getJobDatasets(revision);
        List<TCComponentDataset> cgmData = getAnalysisDatasets(revision);
        List<TCComponentDataset> catPartData = getMarkupDatasets(revision);
        List<TCComponentDataset> catModelData = getSimulationDatasets(revision);
        List<TCComponentDataset> catProductData = getKeyDatasets(revision);
        List<TCComponentDataset> kitData = getOtherDatasets(revision);
        List<TCComponentDataset> designTableData = getDescriptionDatasets(revision);

        result.addAll(datasets);
        result.addAll(processData);
        result.addAll(tifData);
        result.addAll(cgrData);
        result.addAll(partData);
        result.addAll(repData);
        result.addAll(cacheCgrData);
        result.addAll(cacheRepData);
        result.addAll(derivedModelData);
        result.addAll(pdfData);
        result.addAll(modelData);
        result.addAll(cgmData);
        result.addAll(catPartData);
        result.addAll(catModelData);
        result.addAll(catProductData);
        result.addAll(kitData);
        result.addAll(designTableData);


        return result;
    }

    /**
     * Returns the configured product type.
     * @throws TCException
     * @throws PdmException if the configuration variable is not set
     */
    public static String getProductType() throws TCException, PdmException {
        // The preference CMIProductType must be non-null and non-empty. Otherwise a warning is
        // logged and a PdmException is thrown, carrying the TcVariableNotSet text formatted with
        // the preference name. A string of only spaces passes, since only its length is checked.
        String type = CmiPreferences.getStringPreference("CMIProductType");

        if ( type != null && type.length() != 0 ) {
            return type;
        }

        LogUtil.warn(logger, "Teamcenter configuration variable \"CMIProductType\" not set.");
        String errorMessage = MessageFormat.format(
                registry.getString("TcVariableNotSet"), "CMIProductType");
        throw new PdmException(errorMessage);
    }

    /**
     * Returns the configured part type.
     * @throws TCException
     * @throws PdmException if the configuration variable is not set
     */
    public static String getPartType() throws TCException, PdmException {
        // Same rule as getProductType, applied to the CMIPartType preference.
        String type = CmiPreferences.getStringPreference("CMIPartType");

        if ( type != null && type.length() != 0 ) {
            return type;
        }

        LogUtil.warn(logger, "Teamcenter configuration variable \"CMIPartType\" not set.");
        String errorMessage = MessageFormat.format(
                registry.getString("TcVariableNotSet"), "CMIPartType");
        throw new PdmException(errorMessage);
    }

    /**
     * Get primary datasets for the line.
     * @param line
     * @throws TCException
     * @throws PdmException
     */
    public static List<TCComponentDataset> getPrimaryDatasets(
            TCComponentBOMLine line ) throws TCException, PdmException {

        // The line must be non-null because getItemRevision is called on it directly, unlike the
        // BOM line overload of getAllDatasets.
        TCComponentItemRevision itemRevision = line.getItemRevision();

        return getPrimaryDatasets(itemRevision);
    }

    /**
     * Gathers the spec, note, weld and part lookups, which read the part, model, cgr and rep type
     * and relation pairs; getStructureType treats any hit here as a component. Null or empty
     * lookups are skipped, so the result is never null.
     */
    public static List<TCComponentDataset> getComponentDatasets(
            TCComponentItemRevision revision ) throws TCException, PdmException {

        List<TCComponentDataset> result = new ArrayList<TCComponentDataset>();
        List<TCComponentDataset> cgrData = null;

        // Appending follows the order of the calls below, and duplicates between categories are
        // kept.
        List<TCComponentDataset> partData = getSpecDatasets(revision);
        if ( partData != null && partData.size() > 0 ) {
            result.addAll(partData);
        }
        List<TCComponentDataset> modelData = getNoteDatasets(revision);
        if ( modelData != null && modelData.size() > 0 ) {
            result.addAll(modelData);
        }
        List<TCComponentDataset> cgmData = getWeldDatasets(revision);
        if ( cgmData != null && cgmData.size() > 0 ) {
            result.addAll(cgmData);
        }
        List<TCComponentDataset> repData = getPartDatasets(revision);
        if ( repData != null && repData.size() > 0 ) {
            result.addAll(repData);
        }

        return result;
    }

    /**
     * Counterpart of getComponentDatasets for the image, quality, job and analysis lookups, which
     * read the auxPart, auxModel, auxCgr and auxRep pairs. Null or empty lookups are skipped and
     * the result is never null.
     */
    public static List<TCComponentDataset> getAssemblyDatasets(
            TCComponentItemRevision revision ) throws TCException, PdmException {

        List<TCComponentDataset> result = new ArrayList<TCComponentDataset>();

        List<TCComponentDataset> tifData = null;
        List<TCComponentDataset> pdfData = getImageDatasets(revision);
        if ( pdfData != null && pdfData.size() > 0 ) {
            result.addAll(pdfData);
        }
        List<TCComponentDataset> processData = getQualityDatasets(revision);
        if ( processData != null && processData.size() > 0 ) {
            result.addAll(processData);
        }
        List<TCComponentDataset> cacheData = getJobDatasets(revision);
        if ( cacheData != null && cacheData.size() > 0 ) {
            result.addAll(cacheData);
        }
        List<TCComponentDataset> repData = getAnalysisDatasets(revision);
        if ( repData != null && repData.size() > 0 ) {
            result.addAll(repData);
        }

        return result;
    }

    /**
     * Get primary datasets for the item revision.
     * @param itemRevision
     * @throws TCException
     * @throws PdmException
     */
    public static List<TCComponentDataset> getPrimaryDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Each single-category getter follows this pattern: ask DatasetTypeResolver for a type and
        // a relation, then call CMIUtil.getDatasets with the relation before the type. This one
        // uses the product pair.
        String dsType = DatasetTypeResolver.getProductDatasetType();
        String dsRelation = DatasetTypeResolver.getProductDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getDocumentDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the pdf type and relation pair.
        String dsType = DatasetTypeResolver.getPdfDatasetType();
        String dsRelation = DatasetTypeResolver.getPdfDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getDrawingDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the tif type and relation pair.
        String dsType = DatasetTypeResolver.getTifDatasetType();
        String dsRelation = DatasetTypeResolver.getTifDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getSecondaryDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the process type and relation pair.
        String dsType = DatasetTypeResolver.getProcessDatasetType();
        String dsRelation = DatasetTypeResolver.getProcessDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getSpecDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the part pair, so this lookup feeds getComponentDatasets and through it
        // getStructureType.
        String dsType = DatasetTypeResolver.getPartDatasetType();
        String dsRelation = DatasetTypeResolver.getPartDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getGeometryDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the mapping type and relation pair.
        String dsType = DatasetTypeResolver.getMappingDatasetType();
        String dsRelation = DatasetTypeResolver.getMappingDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getNoteDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the model type and relation pair.
        String dsType = DatasetTypeResolver.getModelDatasetType();
        String dsRelation = DatasetTypeResolver.getModelDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getCadDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the cgm type and relation pair.
        String dsType = DatasetTypeResolver.getCgmDatasetType();
        String dsRelation = DatasetTypeResolver.getCgmDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getWeldDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the cgr type and relation pair.
        String dsType = DatasetTypeResolver.getCgrDatasetType();
        String dsRelation = DatasetTypeResolver.getCgrDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getPartDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the rep type and relation pair.
        String dsType = DatasetTypeResolver.getRepDatasetType();
        String dsRelation = DatasetTypeResolver.getRepDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getHistoryDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the derivedModel type and relation pair.
        String dsType = DatasetTypeResolver.getDerivedModelDatasetType();
        String dsRelation = DatasetTypeResolver.getDerivedModelDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    /**
     * Finds the export dataset that has the same key as the given dataset.
     * @param itemRevision
     * @param givenDataset
     * @throws TCException
     * @throws PdmException
     */
    public static TCComponentDataset findMatchingExportDataset(
            TCComponentItemRevision itemRevision, TCComponentDataset givenDataset )
            throws TCException, PdmException{

        // The candidates are the export datasets of the same revision. An empty or null list
        // returns null before the given dataset's name is read.
        List<TCComponentDataset> datasets = getExportDatasets(itemRevision);

        if ( datasets == null || datasets.isEmpty() ) {
            return null;
        }

        // The match key is CMIUtil.getDatasetName compared with String.equals, so matching is
        // exact and case-sensitive and the first equal name in list order wins. Example: a given
        // name "K" against candidates named "J", "K", "K" returns the second candidate.
        String key = CMIUtil.getDatasetName(givenDataset);

        String datasetkey;
        TCComponentDataset tmpDataset = null;

        for ( int i=0; i < datasets.size(); i++ ) {

            tmpDataset = datasets.get(i);

            datasetkey = CMIUtil.getDatasetName(tmpDataset);

            if ( key.equals(datasetkey) ) {
                return tmpDataset;
            }
        }

        return null;
    }

    /**
     * Get Export Datasets.
     * @param itemRevision
     * @throws TCException
     * @throws PdmException
     */
    public static List<TCComponentDataset> getExportDatasets(
            TCComponentItemRevision itemRevision )
            throws TCException, PdmException {

        // Export datasets are those of the cacheCgr type and relation pair.
        String dsType = DatasetTypeResolver.getCacheCgrDatasetType();
        String dsRelation = DatasetTypeResolver.getCacheCgrDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static TCComponentDataset findMatchingLayoutDataset(
            TCComponentItemRevision itemRevision, TCComponentDataset givenDataset )
            throws TCException, PdmException{

        // Same search as findMatchingExportDataset, but over the revision's layout datasets.
        List<TCComponentDataset> datasets = getLayoutDatasets(itemRevision);

        if ( datasets == null || datasets.isEmpty() ) {
            return null;
        }

        String key = CMIUtil.getDatasetName(givenDataset);

        String datasetkey;
        TCComponentDataset tmpDataset = null;

        for ( int i=0; i < datasets.size(); i++ ) {

            tmpDataset = datasets.get(i);

            datasetkey = CMIUtil.getDatasetName(tmpDataset);

            if ( key.equals(datasetkey) ) {
                return tmpDataset;
            }
        }

        return null;
    }

    /**
     * Get Layout Datasets.
     * @param itemRevision
     * @throws TCException
     * @throws PdmException
     */
    public static List<TCComponentDataset> getLayoutDatasets(
            TCComponentItemRevision itemRevision )
            throws TCException, PdmException {

        // Layout datasets are those of the directModel type and relation pair.
        String dsType = DatasetTypeResolver.getDirectModelDatasetType();
        String dsRelation = DatasetTypeResolver.getDirectModelDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getVendorDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the drawing type and relation pair.
        String dsType = DatasetTypeResolver.getDrawingDatasetType();
        String dsRelation = DatasetTypeResolver.getDrawingDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getImageDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the auxPart pair; this is also the first lookup in getAssemblyDatasets.
        String dsType = DatasetTypeResolver.getAuxPartDatasetType();
        String dsRelation = DatasetTypeResolver.getAuxPartDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getQualityDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the auxModel type and relation pair.
        String dsType = DatasetTypeResolver.getAuxModelDatasetType();
        String dsRelation = DatasetTypeResolver.getAuxModelDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getJobDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the auxCgr type and relation pair.
        String dsType = DatasetTypeResolver.getAuxCgrDatasetType();
        String dsRelation = DatasetTypeResolver.getAuxCgrDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getAnalysisDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the auxRep type and relation pair.
        String dsType = DatasetTypeResolver.getAuxRepDatasetType();
        String dsRelation = DatasetTypeResolver.getAuxRepDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getDescriptionDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the auxAnalysis type and relation pair.
        String dsType = DatasetTypeResolver.getAuxAnalysisDatasetType();
        String dsRelation = DatasetTypeResolver.getAuxAnalysisDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }


    /**
     * Resolve Structure type of line.
     * @param line
     * @throws TCException
     * @throws PdmException
     */
    public static StructureType getStructureType(
            TCComponentBOMLine line ) throws TCException, PdmException {

        // Needs a non-null line; the revision overload decides the type.
        TCComponentItemRevision itemRevision = line.getItemRevision();
        return getStructureType(itemRevision);
    }

    /**
     * Resolve Structure type of an item revision.
     * @param itemRevision
     * @throws TCException
     * @throws PdmException
     */
    public static StructureType getStructureType(
            TCComponentItemRevision itemRevision )
            throws TCException, PdmException {

        // Only the component categories are checked, so a revision without component datasets
        // counts as an assembly even when getAssemblyDatasets would also be empty. Example: a
        // revision holding one model-type dataset gives TYPE_COMPONENT, and one holding only an
        // auxPart dataset gives TYPE_ASSEMBLY.
        List<TCComponentDataset> datasets = getComponentDatasets(itemRevision);
        StructureType type;

        if ( datasets != null && datasets.size() > 0 ) {
            type = StructureType.TYPE_COMPONENT;
        }
        else {
            type = StructureType.TYPE_ASSEMBLY;
        }
        return type;
    }

    public static String getDatasetType( TCComponentDataset dataset ) {
        // Returns the type name straight from the dataset, with no resolver lookup.
        return dataset.getType();
    }

    public static boolean isKnownDatasetType(
            TCComponentDataset dataset )
        throws TCException, PdmException {

        // The type counts as known when any of nineteen DatasetTypeResolver predicates matches.
        // The chain stops at the first predicate that returns true.
        String datasetType = dataset.getType();

        if (  DatasetTypeResolver.isProductDatasetType(datasetType) ||
            DatasetTypeResolver.isProcessDatasetType(datasetType) ||
            DatasetTypeResolver.isDrawingDatasetType(datasetType) ||
            DatasetTypeResolver.isCgmDatasetType(datasetType) ||
            DatasetTypeResolver.isPartDatasetType(datasetType) ||
            DatasetTypeResolver.isModelDatasetType(datasetType) ||
            DatasetTypeResolver.isCgrDatasetType(datasetType) ||
            DatasetTypeResolver.isRepDatasetType(datasetType) ||
            DatasetTypeResolver.isAuxPartDatasetType(datasetType) ||
            DatasetTypeResolver.isAuxModelDatasetType(datasetType) ||
            DatasetTypeResolver.isAuxCgrDatasetType(datasetType) ||
            DatasetTypeResolver.isAuxRepDatasetType(datasetType) ||
            DatasetTypeResolver.isModOnPartDatasetType(datasetType) ||
            DatasetTypeResolver.isModOnProductDatasetType(datasetType) ||
            DatasetTypeResolver.isArchiveDatasetType(datasetType) ||
            DatasetTypeResolver.isCatalogDatasetType(datasetType) ||
            DatasetTypeResolver.isDesignTableDatasetType(datasetType) ||
            DatasetTypeResolver.isDerivedModelDatasetType(datasetType) ||
            DatasetTypeResolver.isAuxAnalysisDatasetType(datasetType)) {

            return true;
        }
        return false;
    }

    public static List<TCComponentDataset> getOtherDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Other datasets are those of the designTable pair; getDatasetsByTypes searches only
        // these.
        String dsType = DatasetTypeResolver.getDesignTableDatasetType();
        String dsRelation = DatasetTypeResolver.getDesignTableDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static void setSingleFile(
            TCComponentDataset dataset, String fileName, String datasetFile ) throws TCException {

        // Wraps the single name and the single file into one-element arrays and passes them to
        // setFiles in that order.
        String[] filenames = new String[1];
        String[] files = new String[1];

        filenames[0] = fileName;
        files[0] = datasetFile;

        dataset.setFiles(filenames, files);
    }

    public static void setFileWithRef(
            TCComponentDataset dataset, String fileName, String namedRef, String datasetFile ) throws TCException {

        // Four parallel one-element arrays for the four-array setFiles overload; index 0 of each
        // describes the same file.
        String[] filenames = new String[1];
        String[] namedRefs = new String[1];
        String[] files = new String[1];
        String[] blankStr = new String[1];

        filenames[0] = fileName;
        namedRefs[0] = namedRef;
        files[0] = datasetFile;
        // The third array always holds an empty string in this call.
        blankStr[0] = "";
        dataset.setFiles(filenames, files, blankStr, namedRefs);
    }

    /**
     * Returns file name in dataset file
     * @param dataset
     * @param fileType file type/named reference
     * @throws TCException
     */
    public static String getFileName (
            TCComponentDataset dataset, String fileType ) throws PdmException, TCException {

        String filename = null;

        // The dataset UID is the key for MappingCache reads and writes, both here and in
        // renameFile.
        String uid = dataset.getUid();
        // The cache is keyed by dataset UID and holds one named reference. A named reference with
        // no cached file name is looked up on the dataset.
        if ( !MappingCache.containsValidEntry(uid) || MappingCache.get(uid, fileType) == null ) {

            // Reached on a cache miss for this UID or this reference; the dataset is then asked
            // for the file names under fileType.
            String[] fileNames = dataset.getFileNames(fileType);

            // A reference with no file returns null without writing to the cache. A later call for
            // the same empty reference therefore asks the dataset again.
            if ( fileNames == null || fileNames.length == 0 ) {
                return null;
            }

            // Each named reference may hold at most one file. Two or more raise a PdmException
            // built from the MoreThanOneFileInDatasetNamedReference template instead of one name
            // being picked.
            if ( fileNames.length > 1 ) {
                LogUtil.warn(logger,
                        "More than one file found in dataset: " + dataset.toString()
                        + " having named reference " + fileType + "." );
                String errorMessage = MessageFormat.format(
                        registry.getString("MoreThanOneFileInDatasetNamedReference"), dataset.toString(), fileType);
                throw new PdmException(errorMessage);
            }

            // Exactly one file remains here. Its name is stored under the UID and reference, so
            // the next call takes the else branch.
            filename = fileNames[0];

            // Neuen Eintrag anlegen
            MappingCache.put(uid, filename, fileType );
        }
        else {
            // Get Cached Name
            filename = MappingCache.get(uid, fileType);
        }

        return filename;
    }

    /**
     * Returns file name in dataset file
     * @param dataset
     * @throws TCException
     */
    public static String getDatasetFileName( TCComponentDataset dataset )
            throws PdmException, TCException {

        // Collects the non-empty file name of every named reference of the dataset's type. The
        // dataset must end up with exactly one: none returns null, and two references with files
        // raise a PdmException. A reference holding several files already fails inside
        // getFileName.
        String filename = null;
        // Holds one name for each reference that has a file; its size decides the outcome below.
        Vector<String> filenames = new Vector<String>();

        // The references to inspect come from DatasetTypeResolver for this dataset. A null vector
        // ends the loop at once, and the method then returns null.
        Vector<String> fileRefs = DatasetTypeResolver.getNamedReferencesForDataset(dataset);

        for (int i=0;  fileRefs != null && i< fileRefs.size(); i++) {

            String ref = fileRefs.get(i);

            if (ref == null || ref.length() == 0) {
                continue;
            }

            // Goes through getFileName, so names are cached per reference. A reference with two
            // files throws before the count below is reached.
            filename = getFileName(dataset, ref);

            if (filename != null && filename.length() > 0 ) {
                filenames.add(filename);
            }
        }

        // Example: references "A" and "B", where "A" holds one file and "B" none, collect one name
        // and return it. If both held a file, the size would be 2 and the MoreThanOneFileInDataset
        // PdmException would be thrown.
        if ( filenames.size() == 0 ) {
            return null;
        }
        else if ( filenames.size() > 1 ) {
            LogUtil.warn(logger, "More than one file found in dataset: " + dataset.toString() + "." );
            String errorMessage = MessageFormat.format(
                    registry.getString("MoreThanOneFileInDataset"), dataset.toString());
            throw new PdmException(errorMessage);
        }
        else {
            filename = filenames.get(0);
        }
        return filename;
    }

    /**
     * Returns the named reference of the dataset file
     * @param dataset
     * @throws TCException
     */
    public static String getDatasetFileReference( TCComponentDataset dataset )
            throws PdmException, TCException {

        String filename = null;
        // Mirrors getDatasetFileName but collects reference names instead of file names, so the
        // string returned is the reference name held in the variable filename.
        Vector<String> fileRefs = new Vector<String>();

        Vector<String> allFileRefs = DatasetTypeResolver.getNamedReferencesForDataset(dataset);

        for (int i=0;  allFileRefs != null && i< allFileRefs.size(); i++) {

            String ref = allFileRefs.get(i);

            if (ref == null || ref.length() == 0) {
                continue;
            }

            // A reference is kept only when getFileName yields a non-empty name. References with
            // no file are ignored, and a reference with several files throws.
            filename = getFileName(dataset, ref);

            if (filename != null && filename.length() > 0 ) {
                fileRefs.add(ref);
            }
        }

        // Example: reference "A" with one file and reference "B" with none return "A". Two
        // references that both hold files throw the same MoreThanOneFileInDataset PdmException as
        // getDatasetFileName.
        if ( fileRefs.size() == 0 ) {
            return null;
        }
        else if ( fileRefs.size() > 1 ) {
            LogUtil.warn(logger, "More than one file found in dataset: " + dataset.toString() + "." );
            String errorMessage = MessageFormat.format(
                    registry.getString("MoreThanOneFileInDataset"), dataset.toString());
            throw new PdmException(errorMessage);
        }
        else {
            filename = fileRefs.get(0);
        }
        return filename;
    }

    public static String scaleMatrixDown ( String matrix ) {

        // There is no shortcut for null or blank input here, unlike scaleMatrixUp; the string is
        // parsed as given.
        TransformMatrix oldMatrix = TransformMatrix.parseMatrix(matrix);

        // The parsed matrix is copied and only the copy is scaled, then written back to a string.
        TransformMatrix newMatrix = new TransformMatrix(oldMatrix);

        // The factor 0.001 is the reciprocal of the 1000.0 used in scaleMatrixUp, so the two
        // methods scale translations by the same ratio in opposite directions.
        newMatrix.scaleTranslation(0.001);

        return newMatrix.toString();
    }

    /**
     * Skaliert die Übersetzungsanteile der Matrix mit dem Faktor 1000.
     * Bei leerer Eingabe wird die Einheitsmatrix geliefert.
     */
    public static String scaleMatrixUp (String matrix) {

        String newMatString = null;

        // Null, empty or whitespace-only input returns IDENTITY_MATRIX without parsing.
        if (matrix == null || matrix.trim().length() == 0) {
            return IDENTITY_MATRIX;
        }

        TransformMatrix oldMatrix = TransformMatrix.parseMatrix(matrix);

        TransformMatrix newMatrix = new TransformMatrix(oldMatrix);

        // Passes the factor 1000.0 to scaleTranslation on the copy; the parsed original is left as
        // it was.
        newMatrix.scaleTranslation(1000.0);

        newMatString = newMatrix.toString();

        return newMatString;
    }

    /**
     * Returns true if the dataset has no files otherwise false.
     * @param dataset
     * @throws TCException
     */
    public static boolean hasNoFiles( TCComponentDataset dataset )
            throws TCException, PdmException {

        // Returns false at the first named reference that yields a non-empty file name. Null or
        // empty reference names are skipped, and a null reference list returns true. Because
        // getFileName is used, a reference holding several files throws a PdmException instead of
        // returning false.
        Vector<String> fileRefs = DatasetTypeResolver.getNamedReferencesForDataset(dataset);

        // Example: reference "A" with no file and reference "B" with one file return false once
        // "B" is reached. A dataset whose references all lack files returns true.
        for (int i=0;  fileRefs != null && i < fileRefs.size(); i++) {

            String ref = fileRefs.get(i);

            if (ref == null || ref.length() == 0) {
                continue;
            }

            String filename = getFileName(dataset, ref);

            if (filename != null && filename.length() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get parent revision of a dataset.
     * @param dataset
     * @throws TCException
     * @throws PdmException
     */
    public static List<TCComponentItemRevision>  getReferencingRevisions (
            TCComponentDataset dataset ) throws TCException, PdmException {

        // The list is created before the checks, but each early exit below returns null rather
        // than this list. The empty list is returned only when the scan finds nothing that
        // qualifies.
        List<TCComponentItemRevision> revisionList = new ArrayList<TCComponentItemRevision> ();

        if ( dataset == null ) {
            return null;
        }

        // The relation the dataset is expected under comes from DatasetTypeResolver. A null or
        // empty relation returns null.
        String relation = DatasetTypeResolver.getRelationForDataset(dataset);

        if ( relation == null || relation.length() < 1 ) {
            return null;
        }

        // get whereReferenced map of the dataset
        AIFComponentContext[] rRefs = dataset.whereReferenced();
        // A null where-referenced array returns null. An empty array skips the loop and returns
        // the empty list.
        if ( rRefs == null ) {
            return null;
        }

        int rRefsSize = rRefs.length;
        if ( rRefsSize > 0 ) {
            try{
                TCComponent related;
                TCComponent refComp;

                // at least one revision found, check and get the revision
                for ( int ii=0; ii < rRefsSize; ii++ ) {

                    // Only referencing objects that are item revisions are examined; all other
                    // referencers are ignored.
                    related = (TCComponent)rRefs[ii].getComponent();
                    if ( related != null && related instanceof TCComponentItemRevision ) {

                        // check the relation to get the real object which the dataset is attached (relationName)
                        AIFComponentContext[] rels = related.getRelated((String)relation);
                        // A revision counts only if the dataset itself is among its related
                        // objects under that relation, compared with equals. A revision that
                        // references the dataset in some other way is not added.
                        if ( rels != null ) {
                            int relsSize = rels.length;
                            if ( relsSize > 0 ) {
                                for ( int jj=0; jj< relsSize; jj++ ) {
                                    refComp = (TCComponent)rels[jj].getComponent();
                                    if ( refComp != null  && refComp instanceof TCComponentDataset) {
                                        TCComponentDataset thisDataset = (TCComponentDataset) refComp;
                                        if ( dataset.equals(thisDataset)){
                                            // add the object to the set
                                            revisionList.add((TCComponentItemRevision)related);
                                            // Stops scanning this revision's relations after the
                                            // first match, so the revision is added once per
                                            // where-referenced entry.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                LogUtil.warn(logger, new String("could not retrieve the referencing ItemRevisions of the Dataset"
                    +e.toString()));
                // Any exception inside the scan, including a failed cast, discards the revisions
                // found so far and returns null.
                return null;
            }
        }

        return revisionList;
    }

    /**
     * Returns true if its CMI Revision
     * @param revision
     */
    public static boolean isCmiRevision (
            TCComponentItemRevision revision ) {

        // Delegates entirely to CustomInfoHelper.isComponent. filterChildren scans children only
        // under parents for which this returns false.
        return CustomInfoHelper.isComponent(revision);
    }

    public static boolean hasItemRevision(
            TCComponentBOMLine line ) {
        // Returns false for a null line, for a line without a revision, and when getItemRevision
        // throws; the exception is logged, not passed on.
        boolean result = false;
        if ( line != null ) {
            try {
                if ( line.getItemRevision() != null ) {
                    result = true;
                }
            }
            catch (TCException e) {
                LogUtil.warn (logger, e.toString() );
            }
        }
        return result;
    }


    public static TCComponentBOMLine [] filterChildren(TCComponentBOMLine line, TCComponent [] components){
        // Collecting variant: returnIfFound true keeps scanning and returns every child that
        // passes isCmiLine.
        return filterChildren(line, components, true);
    }


    public static boolean hasCmiChildren(TCComponentBOMLine line, TCComponent [] components){

        // Passes returnIfFound false, which returns as soon as one qualifying child is found, so
        // only existence is tested.
        TCComponentBOMLine [] localCmiChildren = DatasetUtil.filterChildren(line, components, false);
        return ( (localCmiChildren != null) && (localCmiChildren.length > 0) );
    }


    /**
     * Filtert die Children einer Struktur in CMI- und Nicht-CMI-Baugruppen.
     * Ist returnIfFound false, wird nach dem ersten CMI-Child abgebrochen.
     * @param line
     * @param components
     */
    private static TCComponentBOMLine [] filterChildren(TCComponentBOMLine line, TCComponent [] components, boolean returnIfFound){

        // The method never returns null; every path converts this vector to an array, which may be
        // empty.
        Vector<TCComponentBOMLine> cmiChildren = new Vector<TCComponentBOMLine>();

        if ( line != null &&  components != null && components.length > 0 ) {

            TCComponentItemRevision revision = null;

            try {
                // A failure to read the parent's revision is logged and leaves revision null, so
                // the method returns an empty array.
                revision = line.getItemRevision();
            }
            catch (TCException e){
                LogUtil.warn(logger, "filterChildrenForCMIWindow: " + e.toString());
            }

            // Children are examined only when the parent has a revision and isCmiRevision is false
            // for it; otherwise the result is empty.
            if ( revision != null && !isCmiRevision(revision)) {

                for ( int i=0; i< components.length; i++ ) {

                    // Entries that are not BOM lines are skipped without a warning.
                    if ( components[i] instanceof TCComponentBOMLine) {

                        TCComponentBOMLine childLine = (TCComponentBOMLine) components[i];

                        // Example: with zero-quantity skipping on, children A with quantity 2 and
                        // B with quantity 0 give [A]. With returnIfFound false, the call returns
                        // [A] right after A.
                        if ( (DatasetUtil.isCmiLine(childLine) ) ) {

                            cmiChildren.add(childLine);

                            // returnIfFound false triggers this early return with a one-element
                            // array.
                            if(!returnIfFound){
                                return (TCComponentBOMLine []) cmiChildren.toArray(new TCComponentBOMLine[cmiChildren.size()]);
                            }
                        }
                    }
                }
            }
        }
        return (TCComponentBOMLine []) cmiChildren.toArray(new TCComponentBOMLine[cmiChildren.size()]);
    }

    public static boolean isCmiLine(TCComponentBOMLine line) {

        // A line without a readable item revision never qualifies.
        if (!DatasetUtil.hasItemRevision(line)) {
            return false;
        }

        CMIPDMAdapter adapter = CMIPDMAdapter.getInstance();
        // Quantity matters only when the adapter exists and its getDoNotLoadZeroQuantity flag is
        // set. Otherwise every line with a revision qualifies.
        if ( adapter != null && adapter.getDoNotLoadZeroQuantity()) {
            double quantity = CMIUtil.getQuantityForLine(line);

            // Exact comparison against 0.0, so a small non-zero quantity such as 0.001 still
            // qualifies.
            if (quantity == 0d) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            return true;
        }
    }

    /**
     * Returns the TCFile Objects in a dataset.
     * @param dataset
     * @throws TCException
     * @throws PdmException
     */
    public static TCComponentTcFile[] getTcFiles(
            TCComponentDataset dataset ) throws TCException, PdmException {

        // Gathers TcFile objects across all named references, in reference order.
        Vector<TCComponentTcFile> result = new Vector<TCComponentTcFile>();

        Vector<String> fileRefs = DatasetTypeResolver.getNamedReferencesForDataset(dataset);

        for (int i=0;  fileRefs != null && i< fileRefs.size(); i++) {

            String ref = fileRefs.get(i);

            if (ref == null || ref.length() == 0) {
                continue;
            }

            // A reference may hold several components. Only TCComponentTcFile instances are kept
            // and others are dropped without a warning; a null array skips the reference.
            TCComponent[] refComps = dataset.getNamedRefComponents(ref);

            for ( int j=0; refComps != null && refComps.length > j; j++) {
                TCComponent testComp = refComps[j];

                if ( testComp instanceof TCComponentTcFile) {
                    result.add((TCComponentTcFile)testComp);
                }
            }
        }

        // The array is empty, never null, when nothing was found.
        TCComponentTcFile[] retVal = result.toArray(new TCComponentTcFile[0]);

        return retVal;
    }

    /**
     * Return Date Object that represent the last modification date
     * of the file of the given dataset.
     * @param dataset
     */
    public static Date getLastModifiedDate(
            TCComponentDataset dataset ) {

        try {
            TCComponentTcFile[] files = getTcFiles(dataset);
            // The date is read only when the dataset has exactly one TcFile across all references.
            // Zero files, or two or more, return null.
            if ( files == null || files.length != 1 ) {
                return null;
            }

            TCComponentTcFile file = files[0];
            if (file == null) {
                return null;
            }

            // Reads the last_mod_date property of that single file.
            Date date = file.getDateProperty("last_mod_date");
            if ( date == null ) {
                return null;
            }

            return date;
        }
        catch (TCException e) {
            // Both checked exception types are logged and turned into null, so callers cannot tell
            // a failure from a missing date.
            LogUtil.warn(logger, e.toString());
            // silent
            return null;
        }
        catch (PdmException e){
            LogUtil.warn(logger, e.getMessage());
            // silent
            return null;
        }
    }

    public static List<TCComponentDataset> getSimulationDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the modOnPart type and relation pair.
        String dsType = DatasetTypeResolver.getModOnPartDatasetType();
        String dsRelation = DatasetTypeResolver.getModOnPartDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    public static List<TCComponentDataset> getMarkupDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the modOnProduct type and relation pair.
        String dsType = DatasetTypeResolver.getModOnProductDatasetType();
        String dsRelation = DatasetTypeResolver.getModOnProductDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }

    /**
     * Gets the revision id for a revision
     * @param revision
     * @return revision id if able to read it
     * @throws TCException
     */
    public static String getRevisionId( TCComponentItemRevision revision ) throws TCException {
        String ret = null;
        if ( revision != null ) {
            // Reads item_revision_id through getProperty, while the item id getters use
            // getStringProperty. A null revision returns null without any call.
            ret = revision.getProperty( "item_revision_id" );
        }
        return ret;
    }


    /**
     * Gets the id for a item
     * @param revision
     * @return item id if able to read it
     * @throws TCException
     */
    public static String getItemId(
            TCComponentItemRevision revision ) throws TCException{
        String ret = null;
        if ( revision != null ) {
            // Reads item_id from the revision; a null revision returns null.
            ret = revision.getStringProperty( "item_id" );
        }
        return ret;
    }


    /**
     * Gets the id for a bomline
     * @param line
     * @return item id if able to read it
     * @throws TCException
     */
    public static String getItemId( TCComponentBOMLine line )
            throws TCException {
        String ret = null;
        if ( line != null ) {
            // Reads bl_item_item_id from the BOM line's own properties, so no revision lookup is
            // needed.
            ret = line.getStringProperty( "bl_item_item_id" );
        }
        return ret;
    }

    public static String getOccurrenceName(
            TCComponentBOMLine line ) throws TCException {
        String occName = null;

        if ( line != null ) {
            // The BOM line's occurrence name is preferred; the fallback below runs only when it is
            // null or empty.
            occName = line.getStringProperty("bl_occurrence_name");

            if ( occName == null || occName.length() == 0) {

                // The fallback requires the integer preference CMITCICSupport to equal 1. With the
                // default 0, the null or empty value is returned as read.
                if ( 1 == CmiPreferences.getIntPreference("CMITCICSupport", 0 ) ) {

                    try {
                        // Any Throwable from reading catiaOccurrenceName is swallowed, leaving
                        // occName at its earlier null or empty value.
                        occName = line.getProperty("catiaOccurrenceName");
                    }
                    catch (Throwable t){
                        // do nothing
                    }
                }
            }
        }
        return occName;

    }

    /**
     * Get all simulation and markup datasets of a BOMLine starting with the
     * prefix.
     *
     * @param line
     * @param prefix
     * @throws TCException
     * @throws PdmException
     */
    public static List<TCComponentDataset> getDatasetsByPrefix( TCComponentBOMLine line, String prefix )
            throws TCException, PdmException {

        // The line must be non-null; its revision is passed on together with the prefix.
        TCComponentItemRevision itemRevision = line.getItemRevision();
        return getDatasetsByPrefix(itemRevision, prefix);
    }

    public static List<TCComponentDataset> getDatasetsWithAnyPrefix(
            TCComponentItemRevision revision ) throws TCException, PdmException {
        // An empty prefix matches every dataset whose name is non-null, because every string
        // starts with "".
        return getDatasetsByPrefix(revision, "");
    }


    /**
     * Get all simulation and markup datasets of a ItemRevision starting with the
     * prefix.
     * @param revision
     * @param prefix
     * @throws TCException
     * @throws PdmException
     */
    public static List<TCComponentDataset> getDatasetsByPrefix( TCComponentItemRevision revision, String prefix )
            throws TCException, PdmException {

        List<TCComponentDataset> datasets = new ArrayList<TCComponentDataset>();

        // A null revision returns an empty list instead of failing.
        if (revision != null) {

            // Simulation First
            List<TCComponentDataset> simulation = getSimulationDatasets(revision);

            // Simulation datasets are added before markup datasets, and each group keeps its
            // lookup order. Datasets with a null name are skipped.
            for (int i=0; simulation != null && i < simulation.size(); i++) {

                String datasetkey = CMIUtil.getDatasetName(simulation.get(i));

                // The prefix must be non-null, since String.startsWith throws NullPointerException
                // on a null argument. Example: prefix "AB" keeps the names "AB1" and "AB" but not
                // "XAB".
                if ( datasetkey != null && datasetkey.startsWith(prefix) ) {
                    datasets.add(((TCComponentDataset)simulation.get(i)));
                }
            }

            List<TCComponentDataset> markup = getMarkupDatasets(revision);

            for (int i=0; markup != null && i < markup.size(); i++) {

                String datasetkey = CMIUtil.getDatasetName(markup.get(i));

                if ( datasetkey != null && datasetkey.startsWith(prefix) ) {
                    datasets.add(((TCComponentDataset)markup.get(i)));
                }
            }
        }
        return datasets;
    }


    public static List<TCComponentDataset> getKeyDatasets(
            TCComponentItemRevision itemRevision ) throws TCException, PdmException {

        // Uses the archive type and relation pair.
        String dsType = DatasetTypeResolver.getArchiveDatasetType();
        String dsRelation = DatasetTypeResolver.getArchiveDatasetRelation();

        return CMIUtil.getDatasets(itemRevision, dsRelation, dsType);
    }


    public static TCComponentDataset[] getDatasetsByTypes(
            TCComponentItemRevision revision, String[] types ) throws TCException, PdmException {

        // Only the designTable datasets from getOtherDatasets are searched, whatever strings are
        // passed in.
        List<TCComponentDataset> allDatasets = getOtherDatasets(revision);

        ArrayList<String> fileRefList;
        List<TCComponentDataset> foundDatasets = new ArrayList<TCComponentDataset>();

        if(allDatasets != null){
            fileRefList = new ArrayList<String>();
            // The strings are matched against each dataset's single file name from
            // getDatasetFileName, not against its type. Example: types {"f1"} selects the datasets
            // whose only file is named "f1".
            for(String type : types){
                fileRefList.add(type);
            }

            for(TCComponentDataset dataset : allDatasets){
                // A dataset with files under two references makes getDatasetFileName throw, which
                // aborts the whole search. A dataset with no file yields null, which matches only
                // if types contains null.
                String filename = getDatasetFileName(dataset);

                if(fileRefList.contains(filename)){
                    foundDatasets.add(dataset);
                }
            }
            return foundDatasets.toArray(new TCComponentDataset[0]);
        }
        else{
            // A null lookup result returns null, while a search with no matches returns an empty
            // array.
            return null;
        }
    }

    /**
     * Check if File Ref is Valid and return its File Reference String.
     * @param dataset
     * @return File Reference String or null.
     */
    public static String getFileReferenceOrNull ( TCComponentDataset dataset) {
        String result = null;
        try  {
            // Every exception is logged and turned into null, including the PdmException raised
            // for datasets with several files.
            result = getDatasetFileReference(dataset);
        }
        catch (Exception e) {
            LogUtil.warn(logger, e.toString());
        }
        return result;
    }

    /**
     * Sets the file name of the given named reference of the dataset to the
     * given name. Works only for exactly one file.
     * @param dataset
     * @param name
     * @param namedRef
     * @throws TCException
     */
    public static void renameFile( TCComponentDataset dataset, String name, String namedRef )
            throws TCException {

        if (dataset != null) {
            // Fetches the component under namedRef. Only a TcFile is renamed; anything else falls
            // through to the warning.
            TCComponent refComp = dataset.getNamedRefComponent(namedRef);

            if ( refComp != null && refComp instanceof TCComponentTcFile ) {
                TCComponentTcFile tcFile = (TCComponentTcFile)refComp;

                if( tcFile != null) {
                    // After the rename, the cache entry for this UID and reference is set to the
                    // new name, so getFileName returns it without asking the dataset again.
                    tcFile.setOriginalFileName(dataset, name);
                    MappingCache.put(dataset.getUid(),name, namedRef);
                    return;
                }
            }
        }
        // A null dataset, a missing reference or a component that is not a file only logs a
        // warning; no exception reports the failure.
        LogUtil.warn(logger, "Could not set filename: " + name);
    }


    /**
     * returns true if given dataset is modifiable by current user; if the preference
     * CMIUseChangeableMeansOwner is not set to 1, the return value is identical with
     * TCComponentDataset.okToModify(); if it is set to 1, the
     * additional condition has to be true: the dataset is checked out by the current user
     * @param dataset
     * @return true if given dataset is modifiable by current user else false
     * @throws TCException
     */
    public static boolean isModifiableByUser( TCComponentDataset dataset ) throws TCException {

        boolean modifiable = false;

        if ( dataset != null) {
            // okToModify is the base condition, and false ends the check.
            modifiable = dataset .okToModify();
            if ( modifiable ){
                // getIntPreference falls back to 0, so an unset preference skips the ownership
                // check and keeps the okToModify result.
                if (CmiPreferences.getIntPreference("CMIUseChangeableMeansOwner", 0) == 1) {

                    AIFComponentContext [] contChkOut = null;
                    TCComponentUser chkOutUser = null;
                    TCComponentUser sessionUser = null;
                    String [] propList = new String[1];


                    propList[0] = "checked_out_user";
                    // checked_out_user is read as a reference property. A null property, a value
                    // that is not a user, or no session leaves a user null and makes the result
                    // false.
                    TCProperty checkedOutProp = dataset.getTCProperties(propList)[0];
                    if (checkedOutProp != null) {
                        TCComponent checkedOutComp = checkedOutProp.getReferenceValue();

                        if ( checkedOutComp != null &&
                                checkedOutComp instanceof TCComponentUser) {
                            chkOutUser = (TCComponentUser)checkedOutComp;

                            TCSession session = CMIUtil.getTCSession();
                            if ( session != null ) {
                                sessionUser = session.getUser();
                            }
                        }
                    }
                    // Example: with okToModify true and the preference at 1, a dataset checked out
                    // by another user, or not checked out at all, gives false. One checked out by
                    // the session user gives true.
                    if ( sessionUser != null && chkOutUser != null && sessionUser.equals(chkOutUser) ) {
                        modifiable=true;
                    }
                    else {
                        modifiable=false;
                    }
                }
            }
        }
        return modifiable;
    }
}
