/*
 * Answers configuration questions about the data model. It provides predicates that classify a
 * class name string, default class and relation names, and flags that say which optional
 * behaviours apply.
 */
package com.caltelix.cmi.r2.interfaces.pdm;

public interface IPdmInfo
{
    /**
     * Each predicate takes only a class name string, such as IPdmId.getClassName returns, so a
     * class can be classified without fetching the object.
     */
    public boolean isPartClass(String className);
    public boolean isAssemblyClass(String className);
    public boolean isCatProductClass(String className);
    public boolean isCatProcessClass(String className);
    public boolean isModelClass(String className);
    public boolean isGeometryModelClass(String className);
    public boolean isDrawingClass(String className);
    public boolean isCgmClass(String className);
    public boolean isV4ModelClass(String className);
    public boolean isCgrClass(String className);
    public boolean isCatPartClass(String className);
    public boolean isArchiveClass(String className);
    public boolean isDesignTableClass(String className);
    public boolean isRepresentationClass(String className);
    public boolean isMultiQuantityRelationClass(String className);
    public boolean isAnalysisClass(String className);

    /**
     * Default type names are returned as plain strings, fit for parameters such as the
     * objectTypeName taken by the adapter's create calls.
     */
    public String getDefaultPartPartRelationName();
    public String getDefaultPartModelRelationName();
    public String getDefaultModelDesTabRelationName();
    public String getDefaultCATPartClass();
    public String getDefaultCATDrawingClass();
    public String getDefaultV4ModelClass();
    public String getDefaultCATProductClass();
    public String getDefaultCatalogClass();

    /**
     * These three decide per object id, unlike the work-with flags below, which take no argument.
     */
    public boolean doLinkPartAndModelInCreateModel(IPdmId partId);
    public boolean doLinkPartAndDesignTableInCreateModel(IPdmId desTabId);
    public boolean doCreatePartForCreateModel(IPdmId modelId);
    public boolean workWithCatiaV4();
    public boolean workWithCatiaV5();
    public boolean workWithDesignTables();
    public String getDrawingFileFormats();
    /**
     * Returns several names as an array, unlike the single-string getters above.
     */
    public String[] getAlternateRepresentationNames();
}
