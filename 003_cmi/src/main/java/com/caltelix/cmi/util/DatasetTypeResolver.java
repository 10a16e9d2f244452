/*
 * Resolves dataset types, named references and relations for files and datasets from CMI string
 * preferences, which are read through CmiPreferences on every call. getDatasetTypeForFile and
 * getNamedReferenceForFile take the text after a file name's last dot and walk an ordered chain of
 * case-sensitive comparisons. getNamedReferencesForDataset and getRelationForType compare a
 * dataset type with the configured type values. They rest on one-preference getters that throw
 * PdmException when their preference is empty, so which preferences must be set depends on how far
 * a chain runs before it matches. The static logger and registry, used only to report an unset
 * preference, are the sole shared state.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;

import java.text.MessageFormat;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Helper class to get dependencies between dataset types and other items
 *
 */
public class DatasetTypeResolver {

    /**
     * Receives the warning written just before each PdmException for an unset preference;
     * getRepresentationTypes never writes to it, since an unset list is not an error there.
     */
    private static Logger logger = Logger.getLogger(DatasetTypeResolver.class);

    /** The registry for corresponding *.properties file */
    private static Registry registry = Registry.getRegistry(DatasetTypeResolver.class);

    /**
     * Checks if the given type is a representation type
     * 
     * @param datasetType
     *            Type (or file extension) to check against the configured representation types
     * @return true if the given type is contained in the representation type list
     */
    public static boolean isRepresentationType(final String datasetType) throws TCException {
        // getRepresentationTypes never returns null and never throws PdmException, so an unset
        // list simply makes every check false. Matching is exact and case-sensitive, and a null
        // type returns false.
        final String[] repTypes = getRepresentationTypes();

        if (datasetType != null && repTypes != null) {
            // Linear scan of the configured list: with n entries a non-matching type costs n
            // comparisons, and duplicate entries change nothing because the first equal entry
            // returns true at once.
            for (final String repType : repTypes) {
                if (datasetType.equals(repType)) { return true; }
            }
        }

        // Reached for a null type, an empty list, or a type that equals no entry; an entry that
        // differs only in case, such as "JT" against "jt", counts as no match.
        return false;
    }

    /**
     * This method maps file extensions to dataset types.
     * 
     * @param fullFileName
     *            Name of file for which corresponding dataset name is looked up
     * @return Dataset name for given file extension or null if no corresponding dataset found
     * @throws PdmException
     *             If a required Teamcenter configuration variable is not set
     */
    public static String getDatasetTypeForFile(final String fullFileName, final boolean auxiliary, final boolean modOn)
            throws PdmException, TCException {
        // Result stays null for a null name or an extension that matches no branch. A trailing dot
        // gives an empty extension, which matches only if "" is in the representation list.
        // Matching is exact and case-sensitive, so "a.catpart" returns null. Each matched branch
        // reads one preference and throws PdmException when it is unset; unmatched names read only
        // the representation list.
        String result = null;

        // If file name is null, no dataset found
        if (fullFileName != null) {
            // lastIndexOf returns -1 when there is no dot, so the +1 makes substring start at 0
            // and the whole name becomes the extension: "bracket.CATPart" gives "CATPart", a bare
            // "CATPart" also gives "CATPart", and "dir.old/readme" gives "old/readme", which
            // matches no branch below.
            final String fileExtension = fullFileName.substring(fullFileName.lastIndexOf(".") + 1);
            if (fileExtension != null) {
                // The compound suffixes are tested on the full name before any extension branch;
                // "wheel.CATPart.cgr" has the extension "cgr" and would otherwise reach the cgr
                // branch below, while a plain "wheel.cgr" still does. This branch ignores both
                // flags.
                if (fullFileName.endsWith(".CATPart.cgr")) {
                    result = DatasetTypeResolver.getCacheCgrDatasetType();
                }
                else if (fullFileName.endsWith(".CATPart.jt")) {
                    // "wheel.CATPart.jt" maps to the DirectModel type here, but a plain "wheel.jt"
                    // has no branch of its own and gets the representation type only if "jt" is in
                    // the representation list, otherwise null.
                    result = DatasetTypeResolver.getDirectModelDatasetType();
                }
                else if (fileExtension.equals("CATPart")) {
                    // auxiliary wins over modOn: "housing.CATPart" with auxiliary=true and
                    // modOn=true gives the AuxPart type, with only modOn=true the ModOnPart type,
                    // and with both false the plain Part type. Only the chosen getter runs, so an
                    // unset ModOnPart preference does not matter while auxiliary is true.
                    if (auxiliary) {
                        result = DatasetTypeResolver.getAuxPartDatasetType();
                    }
                    else if (modOn) {
                        result = DatasetTypeResolver.getModOnPartDatasetType();
                    }
                    else {
                        result = DatasetTypeResolver.getPartDatasetType();
                    }
                }
                else if (fileExtension.equals("model")) {
                    // modOn has no effect on model files; only auxiliary chooses between the
                    // AuxModel and Model types.
                    if (auxiliary) {
                        result = DatasetTypeResolver.getAuxModelDatasetType();
                    }
                    else {
                        result = DatasetTypeResolver.getModelDatasetType();
                    }
                }
                else if (fileExtension.equals("cgr")) {
                    // Same rule for cgr files: auxiliary picks the AuxCgr type, otherwise the Cgr
                    // type, and modOn is ignored.
                    if (auxiliary) {
                        result = DatasetTypeResolver.getAuxCgrDatasetType();
                    }
                    else {
                        result = DatasetTypeResolver.getCgrDatasetType();
                    }
                }
                else if (DatasetTypeResolver.isRepresentationType(fileExtension)) {
                    if (auxiliary) {
                        result = DatasetTypeResolver.getAuxRepDatasetType();
                    }
                    else {
                        result = DatasetTypeResolver.getRepDatasetType();
                    }
                }
                else if (fileExtension.equals("CATProduct")) {
                    // auxiliary has no effect on products and only modOn selects the ModOnProduct
                    // type; for example "asm.CATProduct" with auxiliary=true and modOn=false
                    // yields the plain Product type.
                    if (modOn) {
                        result = DatasetTypeResolver.getModOnProductDatasetType();
                    }
                    else {
                        result = DatasetTypeResolver.getProductDatasetType();
                    }
                }
                else if (fileExtension.equals("CATProcess")) {
                    // Process, drawing, cgm, catalog and archive files each map to exactly one
                    // type and ignore both flags.
                    result = DatasetTypeResolver.getProcessDatasetType();
                }
                else if (fileExtension.equals("CATDrawing")) {
                    result = DatasetTypeResolver.getDrawingDatasetType();
                }
                else if (fileExtension.equals("cgm")) {
                    result = DatasetTypeResolver.getCgmDatasetType();
                }
                else if (fileExtension.equals("catalog")) {
                    result = DatasetTypeResolver.getCatalogDatasetType();
                }
                else if (fileExtension.equals("CMIArchive")) {
                    result = DatasetTypeResolver.getArchiveDatasetType();
                }
                else if (fileExtension.equals("txt") || fileExtension.equals("xls") || fileExtension.equals("xlsx")
                        || fileExtension.equals("xlsm")) {
                    // Four extensions share the DesignTable type, so the type alone does not tell
                    // which file format was stored; getNamedReferenceForFile keeps them apart with
                    // four different named references.
                    result = DatasetTypeResolver.getDesignTableDatasetType();
                }
                else if (fileExtension.equals("xml")) {
                    // "xml" reaches this branch only when it is not in the representation list,
                    // because that check runs earlier in this chain.
                    result = DatasetTypeResolver.getMappingDatasetType();
                }
                else if (fileExtension.equals("CATAnalysis")) {
                    // CATAnalysis files always get the AuxAnalysis type, whatever auxiliary and
                    // modOn say; this mapping has no non-auxiliary analysis type.
                    result = DatasetTypeResolver.getAuxAnalysisDatasetType();
                }
            }
        }

        // null here means no branch matched; a matched branch either set its preference value or
        // has already thrown PdmException.
        return result;
    }

    /**
     * This method maps file extensions to named references for datasets.
     * 
     * @param fullFileName
     *            Name of file for which corresponding named reference is looked up
     * @return Named reference for given file extension or null if no corresponding named reference found
     * @throws PdmException
     *             If a required Teamcenter configuration variable is not set
     */
    public static String getNamedReferenceForFile(final String fullFileName) throws PdmException, TCException {
        // Unlike getDatasetTypeForFile this lookup takes no flags and checks no compound suffix,
        // so "wheel.CATPart.cgr" gives the Cgr named reference here while its dataset type is the
        // CacheCgr type. The result stays null for a null name or an unmatched extension, and a
        // matched branch throws PdmException if its preference is unset.
        String result = null;

        // If file name is null, no named reference found
        if (fullFileName != null) {
            // Same extension rule as getDatasetTypeForFile: the text after the last dot, or the
            // whole name when there is no dot.
            final String fileExtension = fullFileName.substring(fullFileName.lastIndexOf(".") + 1);
            if ((fileExtension != null) && fileExtension.equals("CATPart")) {
                result = DatasetTypeResolver.getPartNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("CATProduct")) {
                result = DatasetTypeResolver.getProductNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("CATProcess")) {
                result = DatasetTypeResolver.getProcessNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("CATDrawing")) {
                result = DatasetTypeResolver.getDrawingNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("model")) {
                result = DatasetTypeResolver.getModelNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("cgm")) {
                result = DatasetTypeResolver.getCgmNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("cgr")) {
                result = DatasetTypeResolver.getCgrNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("catalog")) {
                result = DatasetTypeResolver.getCatalogNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("CMIArchive")) {
                result = DatasetTypeResolver.getArchiveNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("txt")) {
                // The four design table extensions get separate named references here, for txt,
                // xls, xlsx and xlsm in turn, although getDatasetTypeForFile gives them one shared
                // dataset type.
                result = DatasetTypeResolver.getTextNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("xls")) {
                result = DatasetTypeResolver.getExcelNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("xlsx")) {
                result = DatasetTypeResolver.getExcelXNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("xlsm")) {
                result = DatasetTypeResolver.getExcelMNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("xml")) {
                result = DatasetTypeResolver.getMappingNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("pdf")) {
                // pdf and tif have named references but no branch in getDatasetTypeForFile, so
                // "scan.pdf" returns a named reference here and a null dataset type there.
                result = DatasetTypeResolver.getPdfNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("tif")) {
                result = DatasetTypeResolver.getTifNamedReference();
            }
            else if (DatasetTypeResolver.isRepresentationType(fileExtension)) {
                result = DatasetTypeResolver.getRepresentationNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("CATAnalysis")) {
                result = DatasetTypeResolver.getAnalysisNamedReference();
            }
            else if ((fileExtension != null) && fileExtension.equals("jt")) {
                // Any name ending in ".jt" lands here, both "wheel.jt" and "wheel.CATPart.jt",
                // unless the representation list claimed "jt" first.
                result = DatasetTypeResolver.getDirectModelNamedReference();
            }
        }

        // null covers both a null name and an unmatched extension; the two cases cannot be told
        // apart from the result.
        return result;
    }

    /**
     * This method maps a dataset type to a list of named references for datasets.
     * 
     * @param dataset
     *            Dataset for which corresponding named reference is looked up
     * @return Vector of named references for given dataset type or empty vector if no corresponding named reference
     *         found
     */
    public static Vector<String> getNamedReferencesForDataset(final TCComponentDataset dataset) throws TCException,
            PdmException {
        // All twenty-two type preferences below are read before the dataset type is compared. A
        // single unset preference therefore throws PdmException here, even when the dataset's own
        // type is configured. A new Vector is built on every call and belongs to the caller.
        final Vector<String> result = new Vector<String>();

        // Only these twenty-two type values take part in the comparison; the PDF, TIF and
        // DirectModel type preferences are not read, so a dataset of one of those types finds no
        // branch and gets an empty Vector unless its type string also equals one of the values
        // read here.
        final String productDsType = DatasetTypeResolver.getProductDatasetType();
        final String partDsType = DatasetTypeResolver.getPartDatasetType();
        final String modelDsType = DatasetTypeResolver.getModelDatasetType();
        final String cgmDsType = DatasetTypeResolver.getCgmDatasetType();
        final String cgrDsType = DatasetTypeResolver.getCgrDatasetType();
        final String repDsType = DatasetTypeResolver.getRepDatasetType();
        final String cgrCacheDsType = DatasetTypeResolver.getCacheCgrDatasetType();
        final String drawingDsType = DatasetTypeResolver.getDrawingDatasetType();
        final String catalogDsType = DatasetTypeResolver.getCatalogDatasetType();
        final String auxPartDsType = DatasetTypeResolver.getAuxPartDatasetType();
        final String auxModelDsType = DatasetTypeResolver.getAuxModelDatasetType();
        final String auxCgrDsType = DatasetTypeResolver.getAuxCgrDatasetType();
        final String auxRepDsType = DatasetTypeResolver.getAuxRepDatasetType();
        final String modOnPartDsType = DatasetTypeResolver.getModOnPartDatasetType();
        final String modOnProductDsType = DatasetTypeResolver.getModOnProductDatasetType();
        final String derivedModelDsType = DatasetTypeResolver.getDerivedModelDatasetType();
        final String archiveDsType = DatasetTypeResolver.getArchiveDatasetType();
        final String designTableDsType = DatasetTypeResolver.getDesignTableDatasetType();
        final String processDsType = DatasetTypeResolver.getProcessDatasetType();
        final String mappingDsType = DatasetTypeResolver.getMappingDatasetType();
        final String scriptDsType = DatasetTypeResolver.getScriptDatasetType();
        final String auxAnalysisDsType = DatasetTypeResolver.getAuxAnalysisDatasetType();

        // A null dataset fails here with NullPointerException, after all twenty-two preferences
        // have already been read.
        final String dsType = dataset.getType();

        // The chain stops at the first equal value, so if two preferences hold the same type
        // string the earlier branch wins: with identical Part and ModOnPart values a ModOnPart
        // dataset gets the four Part references. Named reference getters run only in the matched
        // branch, so an unset named reference throws only for datasets that need it.
        if (dsType.equals(drawingDsType)) {
            result.add(DatasetTypeResolver.getDrawingNamedReference());
        }
        else if (dsType.equals(partDsType)) {
            // Part datasets list four references in the order part, model, cgr, representation;
            // AuxPart datasets below get the same four in the same order.
            result.add(DatasetTypeResolver.getPartNamedReference());
            result.add(DatasetTypeResolver.getModelNamedReference());
            result.add(DatasetTypeResolver.getCgrNamedReference());
            result.add(DatasetTypeResolver.getRepresentationNamedReference());
        }
        else if (dsType.equals(modelDsType)) {
            result.add(DatasetTypeResolver.getModelNamedReference());
        }
        else if (dsType.equals(cgmDsType)) {
            result.add(DatasetTypeResolver.getCgmNamedReference());
        }
        else if (dsType.equals(cgrDsType)) {
            result.add(DatasetTypeResolver.getCgrNamedReference());
        }
        else if (dsType.equals(repDsType)) {
            result.add(DatasetTypeResolver.getRepresentationNamedReference());
        }
        else if (dsType.equals(modOnPartDsType)) {
            // ModOnPart datasets carry only the Part reference, not the three extra ones listed
            // for a Part dataset.
            result.add(DatasetTypeResolver.getPartNamedReference());
        }
        else if (dsType.equals(cgrCacheDsType)) {
            // CacheCgr datasets are the only path to the CacheCgr named reference;
            // getNamedReferenceForFile has no branch that returns it.
            result.add(DatasetTypeResolver.getCacheCgrNamedReference());
        }
        else if (dsType.equals(auxPartDsType)) {
            result.add(DatasetTypeResolver.getPartNamedReference());
            result.add(DatasetTypeResolver.getModelNamedReference());
            result.add(DatasetTypeResolver.getCgrNamedReference());
            result.add(DatasetTypeResolver.getRepresentationNamedReference());
        }
        else if (dsType.equals(auxModelDsType)) {
            result.add(DatasetTypeResolver.getModelNamedReference());
        }
        else if (dsType.equals(auxCgrDsType)) {
            result.add(DatasetTypeResolver.getCgrNamedReference());
        }
        else if (dsType.equals(auxRepDsType)) {
            result.add(DatasetTypeResolver.getRepresentationNamedReference());
        }
        else if (dsType.equals(productDsType)) {
            result.add(DatasetTypeResolver.getProductNamedReference());
        }
        else if (dsType.equals(processDsType)) {
            result.add(DatasetTypeResolver.getProcessNamedReference());
        }
        else if (dsType.equals(modOnProductDsType)) {
            // ModOnProduct datasets share the Product named reference with Product datasets.
            result.add(DatasetTypeResolver.getProductNamedReference());
        }
        else if (dsType.equals(catalogDsType)) {
            result.add(DatasetTypeResolver.getCatalogNamedReference());
        }
        else if (dsType.equals(derivedModelDsType)) {
            // DerivedModel datasets use the Model named reference; no file extension maps to this
            // type in getDatasetTypeForFile.
            result.add(DatasetTypeResolver.getModelNamedReference());
        }
        else if (dsType.equals(archiveDsType)) {
            result.add(DatasetTypeResolver.getArchiveNamedReference());
        }
        else if (dsType.equals(designTableDsType)) {
            // No idea which type we have, so we have to add them all
            result.add(DatasetTypeResolver.getTextNamedReference());
            // All four getters run, so an unset xlsm reference throws PdmException even for a
            // design table dataset that holds only a txt file.
            result.add(DatasetTypeResolver.getExcelNamedReference());
            result.add(DatasetTypeResolver.getExcelXNamedReference());
            result.add(DatasetTypeResolver.getExcelMNamedReference());
        }
        else if (dsType.equals(mappingDsType)) {
            result.add(DatasetTypeResolver.getMappingNamedReference());
        }
        else if (dsType.equals(scriptDsType)) {
            // Script datasets are handled only here; the class has no isScriptDatasetType check
            // and no file extension maps to the Script type.
            result.add(DatasetTypeResolver.getScriptNamedReference());
        }
        else if (dsType.equals(auxAnalysisDsType)) {
            result.add(DatasetTypeResolver.getAnalysisNamedReference());
        }

        // An empty Vector means the type matched none of the twenty-two values read above.
        return result;
    }

    /**
     * This method maps a dataset to its corresponding relation.
     * 
     * @param dataset
     *            Dataset for which corresponding relation is looked up
     * @return Relation for given dataset.
     * @throws TCException
     *             Thrown from Teamcenter functions
     * @throws PdmException
     *             Thrown if registry variables can not be found
     */
    public static String getRelationForDataset(final TCComponentDataset dataset) throws TCException, PdmException {
        // The type comes from DatasetUtil.getDatasetType rather than dataset.getType(); the
        // result, including null for an unmatched type, and any PdmException come from
        // getRelationForType.
        final String type = DatasetUtil.getDatasetType(dataset);

        return DatasetTypeResolver.getRelationForType(type);
    }

    /**
     * This method maps a dataset type to its corresponding relation.
     * 
     * @param type
     *            Dataset type for which corresponding relation is looked up
     * @return Relation for given dataset type or null if the type has no known relation
     * @throws TCException
     *             Thrown from Teamcenter functions
     * @throws PdmException
     *             Thrown if a required Teamcenter configuration variable is not set
     */
    public static String getRelationForType(final String type) throws TCException, PdmException {
        // Returns null when no branch matches: for a null type and for the mapping, script,
        // derived model and direct model types. Each isX check reads its preference before
        // comparing. Any unset preference up to the matching branch therefore throws PdmException,
        // and a null type reads them all.
        final String relation = null;

        // Drawing is tested first, so every relation lookup reads CMIDrawingDatasetType; when two
        // type preferences share a value, the branch nearer the top decides the relation.
        if (DatasetTypeResolver.isDrawingDatasetType(type)) {
            return DatasetTypeResolver.getDrawingDatasetRelation();
        }
        else if (DatasetTypeResolver.isCgmDatasetType(type)) {
            return DatasetTypeResolver.getCgmDatasetRelation();
        }
        else if (DatasetTypeResolver.isPartDatasetType(type)) {
            return DatasetTypeResolver.getPartDatasetRelation();
        }
        else if (DatasetTypeResolver.isModelDatasetType(type)) {
            return DatasetTypeResolver.getModelDatasetRelation();
        }
        else if (DatasetTypeResolver.isCgrDatasetType(type)) {
            return DatasetTypeResolver.getCgrDatasetRelation();
        }
        else if (DatasetTypeResolver.isRepDatasetType(type)) {
            return DatasetTypeResolver.getRepDatasetRelation();
        }
        else if (DatasetTypeResolver.isModOnPartDatasetType(type)) {
            // ModOnPart is tested after Part: if the two preferences hold the same value, a
            // ModOnPart dataset gets the Part relation.
            return DatasetTypeResolver.getModOnPartDatasetRelation();
        }
        else if (DatasetTypeResolver.isProductDatasetType(type)) {
            return DatasetTypeResolver.getProductDatasetRelation();
        }
        else if (DatasetTypeResolver.isProcessDatasetType(type)) {
            return DatasetTypeResolver.getProcessDatasetRelation();
        }
        else if (DatasetTypeResolver.isModOnProductDatasetType(type)) {
            return DatasetTypeResolver.getModOnProductDatasetRelation();
        }
        else if (DatasetTypeResolver.isAuxPartDatasetType(type)) {
            // The auxiliary types follow the primary ones, so they are compared only after ten
            // type preferences have been read and found unequal.
            return DatasetTypeResolver.getAuxPartDatasetRelation();
        }
        else if (DatasetTypeResolver.isAuxModelDatasetType(type)) {
            return DatasetTypeResolver.getAuxModelDatasetRelation();
        }
        else if (DatasetTypeResolver.isAuxCgrDatasetType(type)) {
            return DatasetTypeResolver.getAuxCgrDatasetRelation();
        }
        else if (DatasetTypeResolver.isAuxRepDatasetType(type)) {
            return DatasetTypeResolver.getAuxRepDatasetRelation();
        }
        else if (DatasetTypeResolver.isArchiveDatasetType(type)) {
            return DatasetTypeResolver.getArchiveDatasetRelation();
        }
        else if (DatasetTypeResolver.isDesignTableDatasetType(type)) {
            return DatasetTypeResolver.getDesignTableDatasetRelation();
        }
        else if (DatasetTypeResolver.isAuxAnalysisDatasetType(type)) {
            return DatasetTypeResolver.getAuxAnalysisDatasetRelation();
        }
        else if (DatasetTypeResolver.isCatalogDatasetType(type)) {
            return DatasetTypeResolver.getCatalogDatasetRelation();
        }
        else if (DatasetTypeResolver.isCacheCgrDatasetType(type)) {
            // Late branches need every earlier preference set: a TIF type is compared only after
            // twenty type preferences have been read, so an unset CMICatalogDatasetType throws
            // before the TIF relation is reached.
            return DatasetTypeResolver.getCacheCgrDatasetRelation();
        }
        else if (DatasetTypeResolver.isPdfDatasetType(type)) {
            return DatasetTypeResolver.getPdfDatasetRelation();
        }
        else if (DatasetTypeResolver.isTifDatasetType(type)) {
            return DatasetTypeResolver.getTifDatasetRelation();
        }

        return relation;
    }

    /** Check if the given type is related to some kind of geometry */
    public static boolean isGeometryType(final String type) throws TCException, PdmException {
        // The || chain short-circuits left to right: a type equal to the Model type reads the Part
        // and Model preferences and returns true without reading Cgr and Rep, while a non-geometry
        // type reads all four, and an unset one throws instead of returning false.
        return (DatasetTypeResolver.isPartDatasetType(type) || DatasetTypeResolver.isModelDatasetType(type)
                || DatasetTypeResolver.isCgrDatasetType(type) || DatasetTypeResolver.isRepDatasetType(type));
    }

    // Part dataset type
    /** Checks if the given type is the Part dataset type. */
    public static boolean isPartDatasetType(final String type) throws TCException, PdmException {
        // The getter throws PdmException when the preference is unset, so this check fails with an
        // exception rather than returning false. A null type returns false, but only after the
        // preference has been read. The other isXDatasetType methods follow the same rule.
        final String partType = DatasetTypeResolver.getPartDatasetType();
        // Matches what getDatasetTypeForFile returns for "x.CATPart" with both flags false;
        // isGeometryType and getRelationForType call this check.
        if ((partType != null) && (type != null) && partType.equals(type)) { return true; }
        return false;
    }

    // RepDataset type
    /** The type of the RCPART dataset. */
    public static boolean isRepDatasetType(final String type) throws TCException, PdmException {
        // Matches the value getDatasetTypeForFile returns for a representation-list extension when
        // auxiliary is false; isGeometryType and getRelationForType call it.
        final String repType = DatasetTypeResolver.getRepDatasetType();
        if ((repType != null) && (type != null) && repType.equals(type)) { return true; }
        return false;
    }

    // PdfDataset type
    /** The type of the PDF dataset. */
    public static boolean isPdfDatasetType(final String type) throws TCException, PdmException {
        // getRelationForType is the only caller here and reaches it only after nineteen other type
        // preferences have been read and failed to match.
        final String pdfType = DatasetTypeResolver.getPdfDatasetType();
        if ((pdfType != null) && (type != null) && pdfType.equals(type)) { return true; }
        return false;
    }

    // tifDataset type
    /** The type of the TIF dataset. */
    public static boolean isTifDatasetType(final String type) throws TCException, PdmException {
        // Last check in getRelationForType, compared only after twenty other type preferences;
        // getDatasetTypeForFile never returns this type because it has no tif branch.
        final String tifType = DatasetTypeResolver.getTifDatasetType();
        if ((tifType != null) && (type != null) && tifType.equals(type)) { return true; }
        return false;
    }

    // Model dataset type
    /** The type of the MODEL dataset. */
    public static boolean isModelDatasetType(final String type) throws TCException, PdmException {
        // True for the type getDatasetTypeForFile returns for "x.model" without auxiliary; the
        // AuxModel and DerivedModel values are separate preferences with their own checks.
        final String modelType = DatasetTypeResolver.getModelDatasetType();
        if ((modelType != null) && (type != null) && modelType.equals(type)) { return true; }
        return false;
    }

    // CGR dataset type
    /** The type of the CGR dataset. */
    public static boolean isCgrDatasetType(final String type) throws TCException, PdmException {
        // Matches the plain Cgr type only; the CacheCgr type returned for "x.CATPart.cgr" and the
        // AuxCgr type each have their own check.
        final String cgrType = DatasetTypeResolver.getCgrDatasetType();
        if ((cgrType != null) && (type != null) && cgrType.equals(type)) { return true; }
        return false;
    }

    // Mapping dataset type
    /** The type of the Mapping dataset. */
    public static boolean isMappingDatasetType(final String type) throws TCException, PdmException {
        // Matches the type getDatasetTypeForFile returns for "x.xml" when "xml" is not in the
        // representation list.
        final String mappingType = DatasetTypeResolver.getMappingDatasetType();
        if ((mappingType != null) && (type != null) && mappingType.equals(type)) { return true; }
        return false;
    }

    // Product dataset type
    /** The type of the Product dataset. */
    public static boolean isProductDatasetType(final String type) throws TCException, PdmException {
        // Matches the plain Product type only; the ModOnProduct value returned for CATProduct
        // files with modOn=true has a separate check.
        final String productType = DatasetTypeResolver.getProductDatasetType();
        if ((productType != null) && (type != null) && productType.equals(type)) { return true; }
        return false;
    }

    // Process dataset type
    /** The type of the Process dataset. */
    public static boolean isProcessDatasetType(final String type) throws TCException, PdmException {
        // Matches the type returned for "x.CATProcess"; getRelationForType reaches it after eight
        // other type preferences.
        final String processType = DatasetTypeResolver.getProcessDatasetType();
        if ((processType != null) && (type != null) && processType.equals(type)) { return true; }
        return false;
    }

    // DRAWING dataset type
    /** The type of the Drawing dataset. */
    public static boolean isDrawingDatasetType(final String type) throws TCException, PdmException {
        // Drawing is the first comparison in getRelationForType, so this check runs on every
        // relation lookup.
        final String drawingType = DatasetTypeResolver.getDrawingDatasetType();
        if ((drawingType != null) && (type != null) && drawingType.equals(type)) { return true; }
        return false;
    }

    // CGM dataset type
    /** The type of the CGM dataset. */
    public static boolean isCgmDatasetType(final String type) throws TCException, PdmException {
        // Second comparison in getRelationForType; also matches the type returned for "x.cgm".
        final String cgmType = DatasetTypeResolver.getCgmDatasetType();
        if ((cgmType != null) && (type != null) && cgmType.equals(type)) { return true; }
        return false;
    }

    // Auxiliary dataset type
    /** The type for a generically auxiliary dataset. */
    public static boolean isAuxiliaryDatasetType(final String type) throws TCException, PdmException {
        // Covers the AuxPart, AuxModel, AuxCgr and AuxRep types only; the AuxAnalysis type, which
        // every CATAnalysis file gets, is not counted. The chain stops at the first match, so
        // later preferences are read only when earlier ones differ.
        return (DatasetTypeResolver.isAuxPartDatasetType(type) || DatasetTypeResolver.isAuxModelDatasetType(type)
                || DatasetTypeResolver.isAuxCgrDatasetType(type) || DatasetTypeResolver.isAuxRepDatasetType(type));
    }

    // AuxPart dataset type
    /** The type of the AuxPart dataset. */
    public static boolean isAuxPartDatasetType(final String type) throws TCException, PdmException {
        // Matches what getDatasetTypeForFile returns for "x.CATPart" with auxiliary=true, whatever
        // modOn is.
        final String auxPartType = DatasetTypeResolver.getAuxPartDatasetType();
        if ((auxPartType != null) && (type != null) && auxPartType.equals(type)) { return true; }
        return false;
    }

    // AuxModel dataset type
    /** The type of the AuxModel dataset. */
    public static boolean isAuxModelDatasetType(final String type) throws TCException, PdmException {
        // Matches the type returned for "x.model" with auxiliary=true.
        final String auxModelType = DatasetTypeResolver.getAuxModelDatasetType();
        if ((auxModelType != null) && (type != null) && auxModelType.equals(type)) { return true; }
        return false;
    }

    // AuxCgr dataset type
    /** The type of the AuxCgr dataset. */
    public static boolean isAuxCgrDatasetType(final String type) throws TCException, PdmException {
        // Matches the type returned for "x.cgr" with auxiliary=true; a name ending in
        // ".CATPart.cgr" yields the CacheCgr type instead.
        final String auxCgrType = DatasetTypeResolver.getAuxCgrDatasetType();
        if ((auxCgrType != null) && (type != null) && auxCgrType.equals(type)) { return true; }
        return false;
    }

    // AuxRep dataset type
    /** The type of the AuxRcPart dataset. */
    public static boolean isAuxRepDatasetType(final String type) throws TCException, PdmException {
        // Matches the type returned for a representation-list extension with auxiliary=true.
        final String auxRepType = DatasetTypeResolver.getAuxRepDatasetType();
        if ((auxRepType != null) && (type != null) && auxRepType.equals(type)) { return true; }
        return false;
    }

    // AuxAnalysis dataset type
    /** The type of the AuxAnalysis dataset. */
    public static boolean isAuxAnalysisDatasetType(final String type) throws TCException, PdmException {
        // Matches the type of every CATAnalysis file; this type is left out of
        // isAuxiliaryDatasetType.
        final String auxAnalysisType = DatasetTypeResolver.getAuxAnalysisDatasetType();
        if ((auxAnalysisType != null) && (type != null) && auxAnalysisType.equals(type)) { return true; }
        return false;
    }

    // Archive dataset type
    /** The type of the Archive dataset. */
    public static boolean isArchiveDatasetType(final String type) throws TCException, PdmException {
        // Matches the type returned for "x.CMIArchive"; getRelationForType compares it fifteenth.
        final String archiveType = DatasetTypeResolver.getArchiveDatasetType();
        if ((archiveType != null) && (type != null) && archiveType.equals(type)) { return true; }
        return false;
    }

    // ModOnPart dataset type
    /** The type of the ModOnPart dataset. */
    public static boolean isModOnPartDatasetType(final String type) throws TCException, PdmException {
        // Matches what "x.CATPart" yields with modOn=true and auxiliary=false; with auxiliary also
        // true the AuxPart type is returned, so this check fails for such a file.
        final String modOnPartType = DatasetTypeResolver.getModOnPartDatasetType();
        if ((modOnPartType != null) && (type != null) && modOnPartType.equals(type)) { return true; }
        return false;
    }

    // ModOnProduct dataset type
    /** The type of the ModOnProduct dataset. */
    public static boolean isModOnProductDatasetType(final String type) throws TCException, PdmException {
        // Matches what "x.CATProduct" yields with modOn=true; the auxiliary flag does not affect
        // products.
        final String modOnProductType = DatasetTypeResolver.getModOnProductDatasetType();
        if ((modOnProductType != null) && (type != null) && modOnProductType.equals(type)) { return true; }
        return false;
    }

    // Catalog dataset type
    /** The type of the Catalog dataset. */
    public static boolean isCatalogDatasetType(final String type) throws TCException, PdmException {
        // Matches the type returned for "x.catalog"; compared eighteenth in getRelationForType.
        final String catalogType = DatasetTypeResolver.getCatalogDatasetType();
        if ((catalogType != null) && (type != null) && catalogType.equals(type)) { return true; }
        return false;
    }

    // DerivedModel dataset type
    /** The type of the DerivedModel dataset. */
    public static boolean isDerivedModelDatasetType(final String type) throws TCException, PdmException {
        // No file extension maps to this type in getDatasetTypeForFile;
        // getNamedReferencesForDataset also compares against it and lists the Model reference for
        // it.
        final String derivedModelType = DatasetTypeResolver.getDerivedModelDatasetType();
        if ((derivedModelType != null) && (type != null) && derivedModelType.equals(type)) { return true; }
        return false;
    }

    // DesignTable dataset type
    /** The type of the DesignTable dataset. */
    public static boolean isDesignTableDatasetType(final String type) throws TCException, PdmException {
        // Matches the one type shared by txt, xls, xlsx and xlsm files.
        final String designTableType = DatasetTypeResolver.getDesignTableDatasetType();
        if ((designTableType != null) && (type != null) && designTableType.equals(type)) { return true; }
        return false;
    }

    // CacheCgr dataset type
    /** The type of the CacheCgr dataset. */
    public static boolean isCacheCgrDatasetType(final String type) throws TCException, PdmException {
        // Matches only the type of names ending in ".CATPart.cgr"; a name ending in plain ".cgr"
        // gets the Cgr or AuxCgr type.
        final String cgrCacheType = DatasetTypeResolver.getCacheCgrDatasetType();
        if ((cgrCacheType != null) && (type != null) && cgrCacheType.equals(type)) { return true; }
        return false;
    }

    // DirectModel dataset type
    /** The type of the DirectModel dataset. */
    public static boolean isDirectModelDatasetType(final String type) throws TCException, PdmException {
        // Matches only the type of names ending in ".CATPart.jt"; getRelationForType and
        // getNamedReferencesForDataset do not compare against this type.
        final String directModelType = DatasetTypeResolver.getDirectModelDatasetType();
        if ((directModelType != null) && (type != null) && directModelType.equals(type)) { return true; }
        return false;
    }

    /**
     * @return type of a dataset which contains a product
     */
    public static String getProductDatasetType() throws TCException, PdmException {
        // Every getter in this class follows this pattern. The preference is read on each call
        // with no caching, so a changed value takes effect on the next lookup. A null or
        // zero-length value is treated as unset, logged as a warning and raised as PdmException. A
        // value of only blanks passes the check.
        final String result = CmiPreferences.getStringPreference("CMIProductDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIProductDatasetType\" not set.");
            // MessageFormat.format inserts the preference name as argument 0, so a
            // TcVariableNotSet text with a {0} placeholder names the missing preference;
            // MessageFormat treats single quotes in that text as quoting. The same two steps end
            // every getter below.
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIProductDatasetType");
            // The warning above is already written when this is thrown, so it appears in the log
            // even if a caller catches the exception.
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains a process
     */
    public static String getProcessDatasetType() throws TCException, PdmException {
        // Read for CATProcess files, by isProcessDatasetType, and in the fixed list of
        // getNamedReferencesForDataset.
        final String result = CmiPreferences.getStringPreference("CMIProcessDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIProcessDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIProcessDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains part of the geometry
     */
    public static String getPartDatasetType() throws TCException, PdmException {
        // Read for CATPart files when neither flag is set, by isPartDatasetType and so by
        // isGeometryType, and by getNamedReferencesForDataset.
        final String result = CmiPreferences.getStringPreference("CMIPartDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIPartDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIPartDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains a PDF document
     */
    public static String getPdfDatasetType() throws TCException, PdmException {
        // Read only through isPdfDatasetType; neither file-name lookup nor
        // getNamedReferencesForDataset uses it.
        final String result = CmiPreferences.getStringPreference("CMIPdfDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIPdfDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIPdfDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Same pattern as the surrounding getters for CMITifDatasetType; read only through
     * isTifDatasetType, the last comparison in getRelationForType.
     */
    public static String getTifDatasetType() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMITifDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMITifDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMITifDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains a mapping
     */
    public static String getMappingDatasetType() throws TCException, PdmException {
        // Read for xml files that are not in the representation list, by isMappingDatasetType and
        // by getNamedReferencesForDataset.
        final String result = CmiPreferences.getStringPreference("CMIMappingDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIMappingDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIMappingDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains model of the CRE
     */
    public static String getModelDatasetType() throws TCException, PdmException {
        // Read for model files without auxiliary, and by isModelDatasetType, isGeometryType and
        // getNamedReferencesForDataset.
        final String result = CmiPreferences.getStringPreference("CMIModelDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIModelDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIModelDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains script containing the overriden parameter
     */
    public static String getScriptDatasetType() throws TCException, PdmException {
        // Read only by getNamedReferencesForDataset, which makes it a required preference for that
        // method even when no script dataset is involved.
        final String result = CmiPreferences.getStringPreference("CMIScriptDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIScriptDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIScriptDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains geometry (facett graphics) of the part
     */
    public static String getCgrDatasetType() throws TCException, PdmException {
        // Read for plain cgr files without auxiliary and whenever a relation or geometry check
        // gets past the Model comparison.
        final String result = CmiPreferences.getStringPreference("CMICgrDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMICgrDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICgrDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains representative part of the geometry
     */
    public static String getRepDatasetType() throws TCException, PdmException {
        // Read for representation-list extensions without auxiliary; its value is what
        // isRepDatasetType and isGeometryType compare with.
        final String result = CmiPreferences.getStringPreference("CMIRepDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIRepDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIRepDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains cached geometry (facett graphics)
     */
    public static String getCacheCgrDatasetType() throws TCException, PdmException {
        // Read for names ending in ".CATPart.cgr"; that branch is tested before any extension
        // branch, so those names need this preference and never read the Cgr ones.
        final String result = CmiPreferences.getStringPreference("CMICacheCgrDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMICacheCgrDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICacheCgrDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains a direct model (JT)
     */
    public static String getDirectModelDatasetType() throws TCException, PdmException {
        // Read for names ending in ".CATPart.jt" and by isDirectModelDatasetType;
        // getNamedReferencesForDataset does not read it.
        final String result = CmiPreferences.getStringPreference("CMIDirectModelDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIDirectModelDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDirectModelDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset containing a technical drawing
     */
    public static String getDrawingDatasetType() throws TCException, PdmException {
        // Read for CATDrawing files and at the start of every getRelationForType call, so an unset
        // value makes every relation lookup throw.
        final String result = CmiPreferences.getStringPreference("CMIDrawingDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIDrawingDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDrawingDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset containing geometry (OBJECT family)
     */
    public static String getCgmDatasetType() throws TCException, PdmException {
        // Read for cgm files and second in getRelationForType, so every relation lookup that does
        // not match the Drawing type needs it.
        final String result = CmiPreferences.getStringPreference("CMICgmDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMICgmDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICgmDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains auxiliary part of the geometry
     */
    public static String getAuxPartDatasetType() throws TCException, PdmException {
        // Read for CATPart files with auxiliary=true and by isAuxPartDatasetType.
        final String result = CmiPreferences.getStringPreference("CMIAuxPartDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIAuxPartDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxPartDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains auxiliary model of the CRE
     */
    public static String getAuxModelDatasetType() throws TCException, PdmException {
        // Read for model files with auxiliary=true and by isAuxModelDatasetType.
        final String result = CmiPreferences.getStringPreference("CMIAuxModelDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIAuxModelDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxModelDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains auxiliary geometry (facett graphics) of the part
     */
    public static String getAuxCgrDatasetType() throws TCException, PdmException {
        // Read for cgr files with auxiliary=true and by isAuxCgrDatasetType.
        final String result = CmiPreferences.getStringPreference("CMIAuxCgrDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIAuxCgrDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxCgrDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains auxiliary representation of the geometry
     */
    public static String getAuxRepDatasetType() throws TCException, PdmException {
        // Read for representation-list extensions with auxiliary=true and by isAuxRepDatasetType.
        final String result = CmiPreferences.getStringPreference("CMIAuxRepDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIAuxRepDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxRepDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains auxiliary analysis files
     */
    public static String getAuxAnalysisDatasetType() throws TCException, PdmException {
        // Read for every CATAnalysis file, regardless of the flags, and by
        // isAuxAnalysisDatasetType.
        final String result = CmiPreferences.getStringPreference("CMIAuxAnalysisDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIAuxAnalysisDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxAnalysisDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains part catalog
     */
    public static String getCatalogDatasetType() throws TCException, PdmException {
        // Read for catalog files and by isCatalogDatasetType.
        final String result = CmiPreferences.getStringPreference("CMICatalogDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMICatalogDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICatalogDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains modification of a part
     */
    public static String getModOnPartDatasetType() throws TCException, PdmException {
        // Read for CATPart files with modOn=true and auxiliary=false, and by
        // isModOnPartDatasetType.
        final String result = CmiPreferences.getStringPreference("CMIModOnPartDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIModOnPartDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIModOnPartDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains modification of a product
     */
    public static String getModOnProductDatasetType() throws TCException, PdmException {
        // Read for CATProduct files with modOn=true, and by isModOnProductDatasetType.
        final String result = CmiPreferences.getStringPreference("CMIModOnProductDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIModOnProductDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIModOnProductDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which is derived from part, model, cgr, rep, (AUX...)
     */
    public static String getDerivedModelDatasetType() throws TCException, PdmException {
        // Read by isDerivedModelDatasetType and getNamedReferencesForDataset only; no file
        // extension leads here.
        final String result = CmiPreferences.getStringPreference("CMIDerivedModelDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIDerivedModelDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDerivedModelDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return type of a dataset which contains CMI archive
     */
    public static String getArchiveDatasetType() throws TCException, PdmException {
        // Read for CMIArchive files and by isArchiveDatasetType.
        final String result = CmiPreferences.getStringPreference("CMIArchiveDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIArchiveDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIArchiveDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return the type of a dataset which contains a design table
     */
    public static String getDesignTableDatasetType() throws TCException, PdmException {
        // Read for txt, xls, xlsx and xlsm files alike, and by isDesignTableDatasetType.
        final String result = CmiPreferences.getStringPreference("CMIDesignTableDatasetType");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIDesignTableDatasetType\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDesignTableDatasetType");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Named reference for "xls" files in getNamedReferenceForFile; also the second of four
     * references listed for DesignTable datasets.
     */
    public static String getExcelNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIExcelNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIExcelNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIExcelNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Named reference for "xlsx" files; third in the DesignTable list.
     */
    public static String getExcelXNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIExcelXNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIExcelXNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIExcelXNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Named reference for "xlsm" files; last in the DesignTable list.
     */
    public static String getExcelMNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIExcelMNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIExcelMNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIExcelMNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Named reference for "txt" files; first in the DesignTable list.
     */
    public static String getTextNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMITextNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMITextNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMITextNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used only for CacheCgr datasets in getNamedReferencesForDataset; no file extension returns
     * it.
     */
    public static String getCacheCgrNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMICacheCgrNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMICacheCgrNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICacheCgrNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used for catalog files and Catalog datasets.
     */
    public static String getCatalogNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMICatalogNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMICatalogNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICatalogNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used for cgm files and Cgm datasets.
     */
    public static String getCgmNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMICgmNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMICgmNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICgmNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used for cgr files, including "x.CATPart.cgr", and listed for Part, AuxPart, Cgr and AuxCgr
     * datasets.
     */
    public static String getCgrNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMICgrNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMICgrNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICgrNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used only for names ending in ".jt" in getNamedReferenceForFile.
     */
    public static String getDirectModelNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIDirectModelNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIDirectModelNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDirectModelNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used for CATDrawing files and Drawing datasets.
     */
    public static String getDrawingNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIDrawingNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIDrawingNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDrawingNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used for CATProduct files and for both Product and ModOnProduct datasets.
     */
    public static String getProductNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIProductNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIProductNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIProductNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used for CATProcess files and Process datasets.
     */
    public static String getProcessNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIProcessNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIProcessNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIProcessNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used for xml files and Mapping datasets; on the file path the xml branch comes before the
     * representation list check, so "xml" in that list does not change this result.
     */
    public static String getMappingNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIMappingNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIMappingNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIMappingNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used for model files and listed for Part, AuxPart, Model, AuxModel and DerivedModel
     * datasets.
     */
    public static String getModelNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIModelNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIModelNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIModelNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used only for Script datasets in getNamedReferencesForDataset.
     */
    public static String getScriptNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIScriptNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIScriptNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIScriptNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used for CMIArchive files and Archive datasets.
     */
    public static String getArchiveNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIArchiveNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIArchiveNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIArchiveNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used for CATPart files, listed first for Part and AuxPart datasets, and alone for ModOnPart
     * datasets.
     */
    public static String getPartNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIPartNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIPartNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIPartNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used only for pdf files; getNamedReferencesForDataset has no branch that returns it.
     */
    public static String getPdfNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIPdfNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIPdfNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIPdfNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used only for tif files; getNamedReferencesForDataset has no branch that returns it.
     */
    public static String getTifNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMITifNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMITifNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMITifNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Returned by getRelationForType only after nineteen earlier comparisons have failed and the
     * PDF type matched.
     */
    public static String getPdfDatasetRelation() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIPdfDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIPdfDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIPdfDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Returned by getRelationForType only after twenty earlier comparisons have failed and the TIF
     * type matched.
     */
    public static String getTifDatasetRelation() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMITifDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMITifDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMITifDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a Product Dataset to Product Revision
     */
    public static String getProductDatasetRelation() throws TCException, PdmException {
        // Returned for the Product type, the eighth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMIProductDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIProductDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIProductDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a Process Dataset to Process Revision
     */
    public static String getProcessDatasetRelation() throws TCException, PdmException {
        // Returned for the Process type, the ninth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMIProcessDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIProcessDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIProcessDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a Part Dataset to Item Dataset
     */
    public static String getPartDatasetRelation() throws TCException, PdmException {
        // Returned for the Part type, the third comparison, so a Part lookup needs the Drawing and
        // Cgm type preferences set as well.
        final String result = CmiPreferences.getStringPreference("CMIPartDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIPartDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIPartDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a Mapping Dataset to Item Dataset
     */
    public static String getMappingDatasetRelation() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIMappingDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIMappingDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIMappingDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a Model Dataset to Item Dataset
     */
    public static String getModelDatasetRelation() throws TCException, PdmException {
        // Returned for the Model type, the fourth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMIModelDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIModelDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIModelDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a CGM Dataset to Item Dataset
     */
    public static String getCgmDatasetRelation() throws TCException, PdmException {
        // Returned for the Cgm type, the second comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMICgmDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMICgmDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICgmDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a CGR Dataset to Item Dataset
     */
    public static String getCgrDatasetRelation() throws TCException, PdmException {
        // Returned for the Cgr type, the fifth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMICgrDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMICgrDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICgrDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a Representation Dataset to Item Dataset
     */
    public static String getRepDatasetRelation() throws TCException, PdmException {
        // Returned for the Rep type, the sixth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMIRepDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIRepDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIRepDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a DerivedModel Dataset to Item Dataset
     */
    public static String getDerivedModelDatasetRelation() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIDerivedModelDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIDerivedModelDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDerivedModelDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for an Archive Dataset to Item Dataset
     */
    public static String getArchiveDatasetRelation() throws TCException, PdmException {
        // Returned for the Archive type, the fifteenth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMIArchiveDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIArchiveDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIArchiveDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a CacheCgr Dataset to Item Dataset
     */
    public static String getCacheCgrDatasetRelation() throws TCException, PdmException {
        // Returned for the CacheCgr type, the nineteenth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMICacheCgrDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMICacheCgrDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICacheCgrDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a Catalog Dataset to Item Dataset
     */
    public static String getCatalogDatasetRelation() throws TCException, PdmException {
        // Returned for the Catalog type, the eighteenth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMICatalogDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMICatalogDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMICatalogDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a DirectModel Dataset to Item Dataset
     */
    public static String getDirectModelDatasetRelation() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIDirectModelDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIDirectModelDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDirectModelDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a Drawing Dataset to Item Dataset
     */
    public static String getDrawingDatasetRelation() throws TCException, PdmException {
        // Returned for the first comparison in getRelationForType, so a Drawing lookup needs no
        // other type preference set.
        final String result = CmiPreferences.getStringPreference("CMIDrawingDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIDrawingDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDrawingDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for an AuxPart Dataset to Item Dataset
     */
    public static String getAuxPartDatasetRelation() throws TCException, PdmException {
        // Returned for the AuxPart type, the eleventh comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMIAuxPartDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIAuxPartDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxPartDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for an AuxModel Dataset to Item Dataset
     */
    public static String getAuxModelDatasetRelation() throws TCException, PdmException {
        // Returned for the AuxModel type, the twelfth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMIAuxModelDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIAuxModelDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxModelDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for an AuxCgr Dataset to Item Dataset
     */
    public static String getAuxCgrDatasetRelation() throws TCException, PdmException {
        // Returned for the AuxCgr type, the thirteenth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMIAuxCgrDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIAuxCgrDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxCgrDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for an AuxRep Dataset to Item Dataset
     */
    public static String getAuxRepDatasetRelation() throws TCException, PdmException {
        // Returned for the AuxRep type, the fourteenth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMIAuxRepDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIAuxRepDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxRepDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for an AuxAnalysis Dataset to Item Dataset
     */
    public static String getAuxAnalysisDatasetRelation() throws TCException, PdmException {
        // Returned for the AuxAnalysis type, the seventeenth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMIAuxAnalysisDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIAuxAnalysisDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAuxAnalysisDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a DesignTable Dataset to Item Dataset
     */
    public static String getDesignTableDatasetRelation() throws TCException, PdmException {
        // Returned for the DesignTable type, the sixteenth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMIDesignTableDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIDesignTableDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIDesignTableDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a ModOnProduct Dataset to ItemRevision.
     */
    public static String getModOnProductDatasetRelation() throws TCException, PdmException {
        // Returned for the ModOnProduct type, the tenth comparison in getRelationForType.
        final String result = CmiPreferences.getStringPreference("CMIModOnProductDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger,
                    "Teamcenter configuration variable \"CMIModOnProductDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"),
                    "CMIModOnProductDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * @return relation for a ModOnPart Dataset to ItemRevision.
     */
    public static String getModOnPartDatasetRelation() throws TCException, PdmException {
        // Returned for the ModOnPart type, the seventh comparison, which comes after the Part
        // comparison.
        final String result = CmiPreferences.getStringPreference("CMIModOnPartDatasetRelation");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIModOnPartDatasetRelation\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIModOnPartDatasetRelation");
            throw new PdmException(message);
        }

        return result;
    }

    /**
     * Used for representation-list extensions, listed last for Part and AuxPart datasets, and
     * alone for Rep and AuxRep datasets.
     */
    public static String getRepresentationNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIRepresentationNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger,
                    "Teamcenter configuration variable \"CMIRepresentationNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"),
                    "CMIRepresentationNamedReference");
            throw new PdmException(message);
        }

        return result;
    }

    public static String[] getRepresentationTypes() throws TCException {
        // Unlike the single-value getters this reads an array preference and never throws
        // PdmException or logs a warning.
        String[] result = CmiPreferences.getStringArrayPreference("CMIRepresentationTypeList");

        // A missing or empty list becomes a zero-length array so isRepresentationType can loop
        // without a null check; a non-empty array is returned as received with entries untrimmed,
        // so an entry " jt" would not match the extension "jt".
        if ((result == null) || (result.length == 0)) {
            result = new String[0];
        }

        return result;
    }

    /**
     * Used for CATAnalysis files in getNamedReferenceForFile and for AuxAnalysis datasets in
     * getNamedReferencesForDataset.
     */
    public static String getAnalysisNamedReference() throws TCException, PdmException {
        final String result = CmiPreferences.getStringPreference("CMIAnalysisNamedReference");

        if ((result == null) || (result.length() == 0)) {
            LogUtil.warn(DatasetTypeResolver.logger, "Teamcenter configuration variable \"CMIAnalysisNamedReference\" not set.");
            final String message = MessageFormat.format(registry.getString("TcVariableNotSet"), "CMIAnalysisNamedReference");
            throw new PdmException(message);
        }

        return result;
    }
}
