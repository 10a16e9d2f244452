/*
 * Answers type questions for the CAD integration by comparing a class name with dataset type names
 * taken from DatasetTypeResolver. It also supplies default class and relation names, plus switches
 * read from CmiPreferences. Each single-type check rejects null or empty names and asks the
 * resolver for one reference name. It logs any exception as a warning, then compares with
 * String.equals, so a resolver failure gives false. The composite checks isModelClass and
 * isGeometryModelClass chain these single checks, and the getDefault methods fall back to fixed
 * literals when the resolver throws.
 */
package com.caltelix.cmi.extensions;

import com.teamcenter.rac.kernel.TCException;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmId;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmInfo;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import org.apache.log4j.Logger;

public class CMIPDMInfo implements IPdmInfo {

	private Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Shared instance, created lazily by getInstance; it stays null until the first call.
	 */
	private static CMIPDMInfo instance = null;

	public static CMIPDMInfo getInstance() {
		// The first call creates the instance and each later call returns that same object.
		if (instance == null) {
			instance = new CMIPDMInfo();
		}
		return instance;
	}

	/**
	 * Passes the PDM type name first and the queried name second to CMIUtil.isClassOrSubClass.
	 */
	private boolean matchesClassName(final String nameFromPdm, final String givenClassName) {
		return CMIUtil.isClassOrSubClass(nameFromPdm, givenClassName);
	}

	/**
	 * Null or empty names give false; otherwise the result is whatever CMIUtil.isClassOrSubClass
	 * gives for ItemRevision and this name.
	 */
	public boolean isPartClass(final String className) {
		if (className == null || className.length() == 0) {
			return false;
		}
		return matchesClassName("ItemRevision", className);
	}

	/**
	 * Uses the same ItemRevision test as isPartClass, so any name accepted there is accepted here
	 * as well.
	 */
	public boolean isAssemblyClass(final String className) {
		if (className == null || className.length() == 0) {
			return false;
		}
		return matchesClassName("ItemRevision", className);
	}

	public boolean isModelClass(final String className) {
		if (className == null || className.length() == 0) {
			return false;
		}
		// Starts false so the first check below always runs; each later check runs only while no
		// earlier one has matched, so resolver lookups after a match are skipped.
		boolean isModelClass = false;
		if (!isModelClass) {
			isModelClass = isCatPartClass(className);
		}
		if (!isModelClass) {
			isModelClass = isDrawingClass(className);
		}
		if (!isModelClass) {
			isModelClass = isCgmClass(className);
		}
		if (!isModelClass) {
			isModelClass = isArchiveClass(className);
		}
		if (!isModelClass) {
			isModelClass = isV4ModelClass(className);
		}
		if (!isModelClass) {
			isModelClass = isCgrClass(className);
		}
		// Representation and analysis are checked last; a name matching none of the eight types
		// ends false, for example one equal only to the product, process or catalog reference.
		if (!isModelClass) {
			isModelClass = isRepresentationClass(className); 
		}
		if (!isModelClass) {
			isModelClass = isAnalysisClass(className); 
		}
		return isModelClass; 
	}

	public boolean isGeometryModelClass(final String className) {
		if (className == null || className.length() == 0) {
			return false;
		}
		// Same chaining as isModelClass but over five types; names equal to the drawing, CGM or
		// analysis reference are not geometry models here and give false.
		boolean isGeometryModelClass = false;
		if (!isGeometryModelClass) {
			isGeometryModelClass = isCatPartClass(className);
		}
		if (!isGeometryModelClass) {
			isGeometryModelClass = isArchiveClass(className);
		}
		if (!isGeometryModelClass) {
			isGeometryModelClass = isV4ModelClass(className);
		}
		if (!isGeometryModelClass) { 
			isGeometryModelClass = isCgrClass(className);
		}
		if (!isGeometryModelClass) { 
			isGeometryModelClass = isRepresentationClass(className);
		}
		return isGeometryModelClass; 
	}

	public boolean isCatProductClass(final String className) {
		if (className == null || className.length() == 0) {
			return false;
		}
		String productClass = null;
		// A resolver failure is only logged; productClass stays null and the method answers false
		// instead of throwing.
		try {
			productClass = DatasetTypeResolver.getProductNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
		}
		boolean isCatProductClass = false;
		if (productClass != null) {
			// Exact, case-sensitive comparison: a name that differs from the resolved reference
			// only in letter case gives false.
			isCatProductClass = className.equals(productClass);
		}
		return isCatProductClass;
	}

	public boolean isCatProcessClass(final String className) {
		if (className == null || className.length() == 0) {
			return false;
		}
		String processClass = null;
		// Same pattern as isCatProductClass, using the process reference name.
		try {
			processClass = DatasetTypeResolver.getProcessNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
		}

		boolean isCatProcessClass = false;
		if (processClass != null) {
			isCatProcessClass = className.equals(processClass);
		}
		return isCatProcessClass;
	}

	public boolean isDrawingClass(final String className) {
		if (className == null || className.length() == 0) {
			return false;
		}
		String drawingClass = null;
		try {
			drawingClass = DatasetTypeResolver.getDrawingNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
		}
		boolean isDrawingClass = false;
		if (drawingClass != null) {
			isDrawingClass = className.equals(drawingClass);
		}
		return isDrawingClass;
	}

	public boolean isCgmClass(final String className) {
		if (className == null || className.length() == 0) {
			return false;
		}
		String cgmClass = null;
		try {
			cgmClass = DatasetTypeResolver.getCgmNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
		}
		boolean isCgmClass = false;
		if (cgmClass != null) {
			isCgmClass = className.equals(cgmClass);
		}
		return isCgmClass;

	}

	/**
	 * Compares with the resolver's model reference, the same name getDefaultV4ModelClass returns
	 * when that lookup succeeds.
	 */
	public boolean isV4ModelClass(final String className) {
		if (className == null || className.length() == 0) {
			return false;
		}
		String v4ModelClass = null;
		try {
			v4ModelClass = DatasetTypeResolver.getModelNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
		}
		boolean isV4ModelClass = false;
		if (v4ModelClass != null) {
			isV4ModelClass = className.equals(v4ModelClass);
		}
		return isV4ModelClass;
	}

	public boolean isCgrClass(String className) {

		if (className == null || className.length() == 0) {
			return false;
		}
		String cgrClassName = null;
		try {
			cgrClassName = DatasetTypeResolver.getCgrNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
		}
		boolean isCgrClass = false;
		if (cgrClassName != null) {
			isCgrClass = className.equals(cgrClassName);
		}
		return isCgrClass;

	}

	public boolean isCatPartClass(String className) {

		if (className == null || className.length() == 0) {
			return false;
		}
		String partClass = null;
		try {
			partClass = DatasetTypeResolver.getPartNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
		}
		boolean isCatPartClass = false;
		if (partClass != null) {
			isCatPartClass = className.equals(partClass);
		}
		return isCatPartClass;

	}

	public boolean isArchiveClass(String className) {

		if (className == null || className.length() == 0) {
			return false;
		}
		String archiveClassName = null;
		try {
			archiveClassName = DatasetTypeResolver.getArchiveNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
		}
		boolean isArchiveClass = false;
		if (archiveClassName != null) {
			isArchiveClass = className.equals(archiveClassName);
		}
		return isArchiveClass;

	}

	public boolean isDesignTableClass(String className) {

		if (className == null || className.length() == 0) {
			return false;
		}
		// The fixed name x0GenDes counts as a design table without any resolver lookup, so it
		// still matches when the resolver fails.
		boolean isDesignTable = className.equals("x0GenDes");
		String textDesignClass = null;
		String excelDesignClass = null;
		String excelXDesignClass = null;
		String excelMDesignClass = null;
		// The four lookups run in order inside one try; if one throws, the later ones are skipped
		// but matches already found are kept. Example: if the Excel lookup throws, a name equal to
		// the text reference still gives true, while one equal to the ExcelX reference gives
		// false.
		try {
			textDesignClass = DatasetTypeResolver.getTextNamedReference();
			// Each step ORs in its own result, so once true the value stays true; a null reference
			// adds nothing.
			isDesignTable = isDesignTable || (textDesignClass != null && className.equals(textDesignClass));
			excelDesignClass = DatasetTypeResolver.getExcelNamedReference();
			isDesignTable = isDesignTable || (excelDesignClass != null && className.equals(excelDesignClass));
			excelXDesignClass = DatasetTypeResolver.getExcelXNamedReference();
			isDesignTable = isDesignTable || (excelXDesignClass != null && className.equals(excelXDesignClass));
			excelMDesignClass = DatasetTypeResolver.getExcelMNamedReference();
			isDesignTable = isDesignTable || (excelMDesignClass != null && className.equals(excelMDesignClass));
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
		}
		return isDesignTable;
	}

	public boolean isCatalogClass(String className) {

		if (className == null || className.length() == 0) {
			return false;
		}
		String catalogClass = null;
		try {
			catalogClass = DatasetTypeResolver.getCatalogNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
		}
		boolean isCatalogClass = false;
		if (catalogClass != null) {
			isCatalogClass = className.equals(catalogClass);
		}
		return isCatalogClass;

	}

	public boolean isRepresentationClass(String className) {

		if (className == null || className.length() == 0) {
			return false;
		}
		String representationClass = null;
		try {
			representationClass = DatasetTypeResolver.getRepresentationNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
		}
		boolean isRepresentationClass = false;
		if (representationClass != null) {
			isRepresentationClass = className.equals(representationClass);
		}
		return isRepresentationClass;

	}

	public boolean isAnalysisClass(String className) {

		if (className == null || className.length() == 0) {
			return false;
		}
		String analysisClass = null;
		try {
			analysisClass = DatasetTypeResolver.getAnalysisNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
		}
		boolean isAnalysisClass = false;
		if (analysisClass != null) {
			isAnalysisClass = className.equals(analysisClass);
		}
		return isAnalysisClass;

	}

	public boolean isMultiQuantityRelationClass(String className) {
		if (className == null || className.length() == 0) {
			return false;
		}
		// Matched only against the fixed name AsRvRvQt; no resolver lookup is made.
		boolean isMultiQuantityRel = className.equals("AsRvRvQt");
		return isMultiQuantityRel;

	}

	/**
	 * Fixed relation name, independent of both preferences and the resolver.
	 */
	public String getDefaultPartPartRelationName() {
		return "AsRevRev";
	}

	public String getDefaultPartModelRelationName() {
		return "PartModelRelation";
	}

	public String getDefaultModelDesTabRelationName() {
		return "ModelDesTabRelation";
	}

	public String getDefaultCATPartClass() {
		String className = null;
		try {
			// When the resolver throws, the literal CATPart is used instead; a null returned
			// without an exception is passed through unchanged.
			className = DatasetTypeResolver.getPartNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
			className = "CATPart";
		}
		return className;
	}

	public String getDefaultCATDrawingClass() {
		String className = null;
		try {
			// Same fallback pattern as getDefaultCATPartClass, with CATDrawing as the literal.
			className = DatasetTypeResolver.getDrawingNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
			className = "CATDrawing";
		}
		return className;
	}

	public String getDefaultV4ModelClass() {
		String className = null;
		try {
			// Same fallback pattern, with model as the literal.
			className = DatasetTypeResolver.getModelNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
			className = "model";
		}
		return className;
	}

	public String getDefaultCATProductClass() {
		String className = null;
		try {
			// Same fallback pattern, with CATProduct as the literal.
			className = DatasetTypeResolver.getProductNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
			className = "CATProduct";
		}
		return className;
	}

	/**
	 * Returns true whatever pdmId is passed, and so do the two methods below, so the answer never
	 * depends on the object.
	 */
	public boolean doLinkPartAndModelInCreateModel(IPdmId pdmId) {
		return true;
	}

	public boolean doLinkPartAndDesignTableInCreateModel(IPdmId pdmId) {
		return true;
	}

	public boolean doCreatePartForCreateModel(IPdmId pdmId) {
		return true;
	}

	public String getDefaultCatalogClass() {
		String className = null;
		try {
			// Same fallback pattern, with catalog as the literal.
			className = DatasetTypeResolver.getCatalogNamedReference();
		} catch (Exception e) {
			LogUtil.warn(logger, e.toString());
			className = "catalog";
		}
		return className;
	}

	public boolean workWithCatiaV4() {

		// Read from CmiPreferences on every call; nothing is cached in this class.
		return CmiPreferences.isWorkWithCatiaV4();

	}

	public boolean workWithCatiaV5() {

		return CmiPreferences.isWorkWithCatiaV5();

	}

	public boolean workWithDesignTables() {

		return CmiPreferences.isWorkWithDesignTables();

	}

	public String getDrawingFileFormats() {
		return CmiPreferences.getDrawingFileFormats();
	}

	public String[] getAlternateRepresentationNames() {

		String[] result = null;
		try {
			// Reads the string-array preference CMIAltRepList; only TCException is caught, and it
			// turns into a null result after a warning, so callers must handle null.
			result = CmiPreferences.getStringArrayPreference("CMIAltRepList");
		} catch (TCException e) {
			result = null;
			LogUtil.warn(logger, e.toString());
		}
		return result;

	}

}
