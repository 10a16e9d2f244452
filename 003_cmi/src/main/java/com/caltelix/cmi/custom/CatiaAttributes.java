/*
 * Routes reads and writes of CAD model attributes on Teamcenter item revisions and datasets either
 * to an optional custom extension or to built-in default behaviour. Each public operation first
 * resolves its extension lazily through loadExtension and caches the result, plus a looked-up
 * flag, in static fields. When an extension was found, the call is delegated to it entirely.
 * Otherwise the defaults read or write standard properties (object_name, object_desc,
 * item_revision_id), the revision's master form, or two forms attached to the dataset under
 * preference-named relations: one holding release, service pack and hotfix, and one holding
 * inertia values. Caught TCExceptions are logged rather than rethrown, so callers see null, false
 * or an unchanged object.
 */
package com.caltelix.cmi.custom;

import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;
import com.caltelix.cmi.common.config.CmiPreferences;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetCatiaDefinition;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetCatiaDescription;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetCatiaNomenclature;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetCatiaRelease;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetCatiaRevision;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetModelType;
import com.caltelix.cmi.r2.interfaces.custom.ICustomGetUserDefinedAttributes;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetCatiaDefinition;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetCatiaDescription;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetCatiaNomenclature;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetCatiaRevision;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetModelInfos;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetModelType;
import com.caltelix.cmi.r2.interfaces.custom.ICustomSetUserDefinedAttributes;
import com.caltelix.cmi.r2.interfaces.custom.ICustomValidateCatiaVersion;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmUserDefProperties;
import com.caltelix.cmi.util.DatasetTypeInfo;
import com.caltelix.cmi.util.DatasetTypeResolver;
import com.caltelix.cmi.util.DatasetUtil;
import com.caltelix.cmi.util.LogUtil;
import com.caltelix.cmi.util.CMIUtil;

import java.util.List;
import java.util.Vector;

/**
 * Inherits loadExtension and logger from ExtensionLoader. Every member here is static, so each
 * cached extension and its looked-up flag are shared by all callers of this class.
 */
public class CatiaAttributes extends ExtensionLoader {
  
  /**
   * Reads the relation name for the inertia form from preference CMICadAttrFormRelation. A
   * TCException is logged at debug level and null is returned; that null is then passed on as is
   * to CMIUtil.getForm and ds.add.
   */
  private static String getCadAttrFormRelation() {
    String relationName = null;
    try {
      relationName = CmiPreferences.getStringPreference("CMICadAttrFormRelation");
    }
    catch (TCException tce) {
      LogUtil.debug(logger, tce.toString());
    }
    return relationName;
  }

  /**
   * Reads the relation name for the release/service pack/hotfix form from preference
   * CMICatiaInfoFormRelation. setModelInfos, validateCatiaVersion and getCatiaRelease all use it,
   * so writer and readers agree on where the form hangs.
   */
  private static String getCatiaInfoFormRelation() {
    String relationName = null;
    try {
      relationName = CmiPreferences.getStringPreference("CMICatiaInfoFormRelation");
    }
    catch (TCException tce) {
      LogUtil.debug(logger, tce.toString());
    }
    return relationName;
  }

  /**
   * True only when the integer preference CMIStoreCatiaInfos reads as 1. A TCException while
   * reading leaves the result false, which turns off writing of the release form.
   */
  private static boolean isStoreCatiaInfosEnabled() {
    boolean isStoreOn = false;
    try {
      isStoreOn = 1 == CmiPreferences.getIntPreference("CMIStoreCatiaInfos", 1);
    }
    catch (TCException tce) {
      LogUtil.debug(logger, tce.toString());
    }
    return isStoreOn;
  }

  /**
   * Returns the first non-null form of formType related to the dataset under formRelation. It
   * returns null when there is none or the lookup throws. Unlike getOrCreateForm it never creates
   * a form, so the read paths that use it leave the dataset unchanged.
   */
  private static TCComponentForm findForm(TCComponentDataset ds, String formRelation, String formType) {
    TCComponentForm form = null;
    try {
      List<TCComponentForm> forms = CMIUtil.getForm(ds, formRelation, formType);
      for (TCComponentForm f : forms) {
        if (null != f) {
          form = f;
          break;
        }
      }
    }
    catch (TCException e) {
      LogUtil.warn(logger, e.getMessage());
    }
    return form;
  }

  /**
   * Performs the same search as findForm. When nothing is found, it creates a form of formType
   * named after the dataset and attaches it under formRelation. Without a session or a type
   * component for formType, nothing is created and null is returned.
   */
  private static TCComponentForm getOrCreateForm(TCComponentDataset ds, String datasetName, String formRelation, String formType) {
    TCComponentForm form = null;
    try {
      List<TCComponentForm> forms = CMIUtil.getForm(ds, formRelation, formType);
      for (TCComponentForm f : forms) {
        if (null != f) {
          form = f;
          break;
        }
      }
      if (null == form) {
        TCSession tcSession = CMIUtil.getTCSession();
        if (null != tcSession) {
          TCComponentFormType formTypeComponent = (TCComponentFormType)tcSession.getTypeComponent(formType);
          if (null != formTypeComponent) {
            form = formTypeComponent.create(datasetName, "", formType);
            if (null != form) {
              // Attaching under the same relation and type that getForm searches is what lets the
              // next call find this form instead of creating a second one.
              ds.add(formRelation, form);
            }
          }
        }
      }
    }
    catch (TCException e) {
      LogUtil.warn(logger, e.getMessage());
    }
    return form;
  }

  // Each custom extension is looked up only once; without one the default behaviour applies.
  private static ICustomGetCatiaNomenclature nomenclatureGetter = null;
  /**
   * Set after the first lookup even when it found nothing, so a missing extension is not searched
   * for again on later calls.
   */
  private static boolean nomenclatureLookedUp = false;
  private static final String nomenclatureInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetCatiaNomenclature";
  /**
   * Passed to loadExtension together with the interface name; every extension lookup in this class
   * uses "class".
   */
  private static final String nomenclatureKind = "class";
  /**
   * The guard fails from the second call on because the flag is then true, so loadExtension runs
   * at most once. A getter found on that call is kept for all later calls.
   */
  private static void initNomenclatureGetter() {
    if (null == nomenclatureGetter && ! nomenclatureLookedUp) {
      nomenclatureGetter = (ICustomGetCatiaNomenclature)loadExtension(nomenclatureInterface, nomenclatureKind);
    }
    nomenclatureLookedUp = true;
  }
  /**
   * Delegates to the extension when one is present. Otherwise the revision's object_name serves as
   * the nomenclature, or null if reading it throws.
   */
  public static String getCatiaNomenclature(TCComponentItemRevision itemRev) {
    initNomenclatureGetter();
    if (null != nomenclatureGetter) {
      return nomenclatureGetter.getCatiaNomenclature(itemRev);
    }
    String nomenclature = null;
    try {
      nomenclature = itemRev.getProperty("object_name");
    }
    catch (TCException e) {
      LogUtil.warn(logger, e.toString());
    }
    return nomenclature;
  }
  /**
   * For datasets the default reads object_desc rather than object_name. That is the property
   * setCatiaNomenclature(dataset, ...) writes, so a default read returns what a default write
   * stored.
   */
  public static String getCatiaNomenclature(TCComponentDataset dataset) {
    initNomenclatureGetter();
    if (null != nomenclatureGetter) {
      return nomenclatureGetter.getCatiaNomenclature(dataset);
    }
    String nomenclature = null;
    try {
      nomenclature = dataset.getProperty("object_desc");
    }
    catch (TCException e) {
      LogUtil.warn(logger, e.toString());
    }
    return nomenclature;
  }

  private static ICustomGetCatiaRevision revisionGetter = null;
  private static boolean revisionLookedUp = false;
  private static final String revisionInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetCatiaRevision";
  private static final String revisionKind = "class";
  /**
   * Same lazy lookup as the nomenclature getter, with its own flag, so each extension is resolved
   * independently of the others.
   */
  private static void initRevisionGetter() {
    if (null == revisionGetter && ! revisionLookedUp) {
      revisionGetter = (ICustomGetCatiaRevision)loadExtension(revisionInterface, revisionKind);
    }
    revisionLookedUp = true;
  }
  /**
   * Without an extension the revision's item_revision_id is returned, or null if reading it
   * throws.
   */
  public static String getCatiaRevision(TCComponentItemRevision itemRev) {
    initRevisionGetter();
    if (null != revisionGetter) {
      return revisionGetter.getCatiaRevision(itemRev);
    }
    String revision = null;
    try {
      revision = itemRev.getProperty("item_revision_id");
    }
    catch (TCException e) {
      LogUtil.warn(logger, e.toString());
    }
    return revision;
  }
  /**
   * There is no built-in source for a dataset's revision: without an extension the result is null.
   */
  public static String getCatiaRevision(TCComponentDataset dataset) {
    initRevisionGetter();
    if (null != revisionGetter) {
      return revisionGetter.getCatiaRevision(dataset);
    }
    return null;
  }

  private static ICustomGetCatiaDefinition definitionGetter = null;
  private static boolean definitionLookedUp = false;
  private static final String definitionInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetCatiaDefinition";
  private static final String definitionKind = "class";
  private static void initDefinitionGetter() {
    if (null == definitionGetter && ! definitionLookedUp) {
      definitionGetter = (ICustomGetCatiaDefinition)loadExtension(definitionInterface, definitionKind);
    }
    definitionLookedUp = true;
  }
  /**
   * Definition has no default in either overload; both return null unless an extension supplies a
   * value.
   */
  public static String getCatiaDefinition(TCComponentItemRevision itemRev) {
    initDefinitionGetter();
    if (null != definitionGetter) {
      return definitionGetter.getCatiaDefinition(itemRev);
    }
    return null;
  }
  public static String getCatiaDefinition(TCComponentDataset dataset) {
    initDefinitionGetter();
    if (null != definitionGetter) {
      return definitionGetter.getCatiaDefinition(dataset);
    }
    return null;
  }

  private static ICustomGetCatiaDescription descriptionGetter = null;
  private static boolean descriptionLookedUp = false;
  private static final String descriptionInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetCatiaDescription";
  private static final String descriptionKind = "class";
  private static void initDescriptionGetter() {
    if (null == descriptionGetter && ! descriptionLookedUp) {
      descriptionGetter = (ICustomGetCatiaDescription)loadExtension(descriptionInterface, descriptionKind);
    }
    descriptionLookedUp = true;
  }
  /**
   * Like the definition, the description comes only from an extension; both overloads otherwise
   * return null.
   */
  public static String getCatiaDescription(TCComponentItemRevision itemRev) {
    initDescriptionGetter();
    if (null != descriptionGetter) {
      return descriptionGetter.getCatiaDescription(itemRev);
    }
    return null;
  }
  public static String getCatiaDescription(TCComponentDataset dataset) {
    initDescriptionGetter();
    if (null != descriptionGetter) {
      return descriptionGetter.getCatiaDescription(dataset);
    }
    return null;
  }

  private static ICustomSetCatiaNomenclature nomenclatureSetter = null;
  private static boolean nomenclatureSetLookedUp = false;
  private static final String setNomenclatureInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetCatiaNomenclature";
  private static final String setNomenclatureKind = "class";
  private static void initNomenclatureSetter() {
    if (null == nomenclatureSetter && ! nomenclatureSetLookedUp) {
      nomenclatureSetter = (ICustomSetCatiaNomenclature)loadExtension(setNomenclatureInterface, setNomenclatureKind);
    }
    nomenclatureSetLookedUp = true;
  }
  /**
   * Without an extension nothing is written for item revisions; only the dataset overload has a
   * default.
   */
  public static void setCatiaNomenclature(TCComponentItemRevision itemRev, String nomenclature) {
    initNomenclatureSetter();
    if (null != nomenclatureSetter) {
      nomenclatureSetter.setCatiaNomenclature(itemRev, nomenclature);
    }
  }
  /**
   * The default writes object_desc, and only for a non-null, non-empty value on a dataset whose
   * type DatasetTypeResolver classes as neither geometry nor product. For example, "Bracket" on
   * such a type whose object_desc is "Old" is locked, set, saved and unlocked; an empty string or
   * a geometry type changes nothing.
   */
  public static void setCatiaNomenclature(TCComponentDataset dataset, String nomenclature) {
    initNomenclatureSetter();
    if (null != nomenclatureSetter) {
      nomenclatureSetter.setCatiaNomenclature(dataset, nomenclature);
    }
    else if (null != nomenclature && nomenclature.length() > 0) {
      try {
        String type = DatasetUtil.getDatasetType(dataset);
        
        LogUtil.debug(logger, "Dataset Type: " +type);
        
        if (!DatasetTypeResolver.isGeometryType(type) && !DatasetTypeResolver.isProductDatasetType(type)) {
        
          String oldPropVal = dataset.getStringProperty("object_desc");
          // Skipping equal values avoids a lock and save when nothing would change. A null old
          // value never equals a non-empty nomenclature, so it is overwritten.
          if (! nomenclature.equals(oldPropVal)) {
            try {
              // Lock, set and save happen in this order. The finally block unlocks even when
              // setProperty or save throws, so a failed write does not leave the dataset locked.
              dataset.lock();
              dataset.setProperty("object_desc", nomenclature);
              dataset.save();
            }
            finally {
              dataset.unlock();
            }
          }
        }
      }
      catch (TCException e) {
        LogUtil.warn(logger, e.toString());
      }
      catch (PdmException cmie) {
        LogUtil.warn(logger, cmie.toString());
      }
    }
  }

  private static ICustomSetCatiaRevision revisionSetter = null;
  private static boolean revisionSetLookedUp = false;
  private static final String setRevisionInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetCatiaRevision";
  private static final String setRevisionKind = "class";
  private static void initRevisionSetter() {
    if (null == revisionSetter && ! revisionSetLookedUp) {
      revisionSetter = (ICustomSetCatiaRevision)loadExtension(setRevisionInterface, setRevisionKind);
    }
    revisionSetLookedUp = true;
  }
  /**
   * Revision values are written only through an extension; without one, both overloads do nothing.
   */
  public static void setCatiaRevision(TCComponentItemRevision itemRev, String revision) {
    initRevisionSetter();
    if (null != revisionSetter) {
      revisionSetter.setCatiaRevision(itemRev, revision);
    }
  }
  public static void setCatiaRevision(TCComponentDataset dataset, String revision) {
    initRevisionSetter();
    if (null != revisionSetter) {
      revisionSetter.setCatiaRevision(dataset, revision);
    }
  }

  private static ICustomSetCatiaDefinition definitionSetter = null;
  private static boolean definitionSetLookedUp = false;
  private static final String setDefinitionInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetCatiaDefinition";
  private static final String setDefinitionKind = "class";
  private static void initDefinitionSetter() {
    if (null == definitionSetter && ! definitionSetLookedUp) {
      definitionSetter = (ICustomSetCatiaDefinition)loadExtension(setDefinitionInterface, setDefinitionKind);
    }
    definitionSetLookedUp = true;
  }
  /**
   * Like the revision setter, definition writes depend entirely on an extension; there is no
   * default.
   */
  public static void setCatiaDefinition(TCComponentItemRevision itemRev, String definition) {
    initDefinitionSetter();
    if (null != definitionSetter) {
      definitionSetter.setCatiaDefinition(itemRev, definition);
    }
  }
  public static void setCatiaDefinition(TCComponentDataset dataset, String definition) {
    initDefinitionSetter();
    if (null != definitionSetter) {
      definitionSetter.setCatiaDefinition(dataset, definition);
    }
  }

  private static ICustomSetCatiaDescription descriptionSetter = null;
  private static boolean descriptionSetLookedUp = false;
  private static final String setDefinitionInterfaceDescription = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetCatiaDescription";
  private static final String setDescriptionKind = "class";
  private static void initDescriptionSetter() {
    if (null == descriptionSetter && ! descriptionSetLookedUp) {
      descriptionSetter = (ICustomSetCatiaDescription)loadExtension(setDefinitionInterfaceDescription, setDescriptionKind);
    }
    descriptionSetLookedUp = true;
  }
  /**
   * Description writes also exist only through an extension, for both revisions and datasets.
   */
  public static void setCatiaDescription(TCComponentItemRevision itemRev, String description) {
    initDescriptionSetter();
    if (null != descriptionSetter) {
      descriptionSetter.setCatiaDescription(itemRev, description);
    }
  }
  public static void setCatiaDescription(TCComponentDataset dataset, String description) {
    initDescriptionSetter();
    if (null != descriptionSetter) {
      descriptionSetter.setCatiaDescription(dataset, description);
    }
  }

  private static ICustomGetUserDefinedAttributes userAttributesGetter = null;
  private static boolean userAttributesGetLookedUp = false;
  private static final String getUserAttributesInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetUserDefinedAttributes";
  private static final String getUserAttributesKind = "class";
  private static void initUserAttributesGetter() {
    if (null == userAttributesGetter && ! userAttributesGetLookedUp) {
      userAttributesGetter = (ICustomGetUserDefinedAttributes)loadExtension(getUserAttributesInterface, getUserAttributesKind);
    }
    userAttributesGetLookedUp = true;
  }
  /**
   * By default, every string-typed property of the revision's IMAN_master_form_rev form is copied
   * into propset as name, display name and value; properties of other types are skipped. A missing
   * master form or a TCException leaves propset without these entries.
   */
  public static void getUserDefinedAttributes(TCComponentItemRevision itemRev, IPdmUserDefProperties propset) {
    initUserAttributesGetter();
    if (null != userAttributesGetter) {
      userAttributesGetter.getUserDefinedAttributes(itemRev, propset);
    }
    else {
      try {
        TCComponentForm pimMasterForm = (TCComponentForm)itemRev.getRelatedComponent("IMAN_master_form_rev");
        if (null != pimMasterForm) {
          TCProperty[] props = pimMasterForm.getFormTCProperties();
          // Testing props for null in the loop condition makes a null array behave like an empty
          // one.
          for (int i = 0; null != props && i < props.length; ++i) {
            if (null != props[i]) {
              TCPropertyDescriptor desc = props[i].getDescriptor();
              // 8: string property
              if (null != desc && desc.getType() == 8) {
                propset.set(desc.getName(), desc.getDisplayName(), props[i].getStringValue());
              }
            }
          }
        }
      }
      catch (TCException e) {
        LogUtil.warn(logger, e.getMessage());
      }
    }
  }
  /**
   * Hands propset to logUserDefProperties before delegating. Datasets have no default, so without
   * an extension propset is left as passed.
   */
  public static void getUserDefinedAttributes(TCComponentDataset dataset, IPdmUserDefProperties propset) {
    logUserDefProperties(propset, "getUserDefinedAttributes_TCComponentDataset");
    initUserAttributesGetter();
    if (null != userAttributesGetter) {
      userAttributesGetter.getUserDefinedAttributes(dataset, propset);
    }
  }

  private static ICustomSetUserDefinedAttributes userAttributesSetter = null;
  private static boolean userAttributesSetLookedUp = false;
  private static final String setUserAttributesInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetUserDefinedAttributes";
  private static final String setUserAttributesKind = "class";
  private static void initUserAttributesSetter() {
    if (null == userAttributesSetter && ! userAttributesSetLookedUp) {
      userAttributesSetter = (ICustomSetUserDefinedAttributes)loadExtension(setUserAttributesInterface, setUserAttributesKind);
    }
    userAttributesSetLookedUp = true;
  }
  /**
   * Returns true only when the extension reports success or the default path saved the master
   * form. The default writes each name in propset to the property of the same name on
   * IMAN_master_form_rev, all in one lock/save cycle. An empty or null name list, a missing form,
   * no write access or a TCException all yield false.
   */
  public static boolean setUserDefinedAttributes(TCComponentItemRevision itemRev, IPdmNameValueSet propset) {
    logNameValueSet(propset, "setUserDefinedAttributes_TCComponentItemRevision");
    boolean isOk = false;
    initUserAttributesSetter();
    if (null != userAttributesSetter) {
      isOk = userAttributesSetter.setUserDefinedAttributes(itemRev, propset);
    }
    else {
      Vector<String> names = propset.getNames();
      if (null != names && names.size() > 0) {
        try {
          TCComponentForm pimMasterForm = (TCComponentForm)itemRev.getRelatedComponent("IMAN_master_form_rev");
          if (null != pimMasterForm) {
            // Checking okToModify first means a form without write access is never locked. That
            // case logs a warning and returns false.
            if (pimMasterForm.okToModify()) {
              try {
                pimMasterForm.lock();
                // A TCException on any one property stops the loop before save, so the values set
                // so far are not saved. The finally block still unlocks, and isOk stays false.
                for (int i = 0; i < names.size(); ++i) {
                  String cid = names.get(i);
                  String value = propset.getValue(cid);
                  pimMasterForm.setProperty(cid, value);
                }
                pimMasterForm.save();
                isOk = true;
              }
              finally {
                pimMasterForm.unlock();
              }
            }
            else {
              LogUtil.warn(logger, "Failed to update user defined properties. No write access.");
            }
          }
        }
        catch (TCException e) {
          LogUtil.warn(logger, e.getMessage());
        }
      }
    }
    return isOk;
  }
  /**
   * Datasets have no default here: the result is false unless an extension sets the attributes and
   * reports success.
   */
  public static boolean setUserDefinedAttributes(TCComponentDataset dataset, IPdmNameValueSet propset) {
    logNameValueSet(propset, "setUserDefinedAttributes_TCComponentDataset");
    initUserAttributesSetter();
    boolean isSet = false;
    if (null != userAttributesSetter) {
      isSet = userAttributesSetter.setUserDefinedAttributes(dataset, propset);
    }
    return isSet;
  }

  /**
   * Extension for setModelInfos, looked up once like the others. When it is present, the default
   * form handling below is bypassed entirely.
   */
  private static ICustomSetModelInfos modelInfosSetter = null;
  private static boolean modelInfosLookedUp = false;
  private static final String modelInfosInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetModelInfos";
  private static final String modelInfosKind = "class";
  private static void initModelInfosSetter() {
    if (null == modelInfosSetter && ! modelInfosLookedUp) {
      modelInfosSetter = (ICustomSetModelInfos)loadExtension(modelInfosInterface, modelInfosKind);
    }
    modelInfosLookedUp = true;
  }
  /**
   * When an extension is present it receives itemRev, dataset and propset, but not status. On the
   * default path nothing happens for a null revision or propset, or for a design-table or mapping
   * dataset type. Otherwise the release form and the inertia form are each written only when their
   * trigger value is non-empty. Errors while writing either form are added to status as well as
   * logged.
   */
  public static void setModelInfos(TCComponentItemRevision itemRev, TCComponentDataset dataset, IPdmNameValueSet propset, IPdmStatus status) {
    logNameValueSet(propset, "setModelInfos");
    initModelInfosSetter();
    if (null != modelInfosSetter) {
      modelInfosSetter.setModelInfos(itemRev, dataset, propset);
    }
    else {
      if (null == itemRev || null == propset) {
        return;
      }
      
      // The type is read outside the try, so only the resolver checks are guarded. Any Exception
      // from them is logged and treated as neither kind, which lets the writes below go ahead.
      String type = DatasetUtil.getDatasetType(dataset);
      boolean recreateFromTtsTable = false;
      try {
        recreateFromTtsTable = DatasetTypeResolver.isDesignTableDatasetType(type) || DatasetTypeResolver.isMappingDatasetType(type);
      }
      catch (Exception e) {
        LogUtil.warn(logger, e.getMessage());
      }
      // Datasets of these two kinds return here, so neither form is created or updated for them.
      if (recreateFromTtsTable) {
        return;
      }
      
      String datasetName = CMIUtil.getDatasetName(dataset);
      String tmp = null;
      
      // All 28 inertia values are read up front: area, density, mass, volume, 3 position, 9
      // matrix, 3 values and 9 components. Only INERTIA_AREA is checked; whatever getValue returns
      // for each of the others is written to the form unchanged.
      String buf_inertia_area = propset.getValue("INERTIA_AREA");
      String buf_inertia_density = propset.getValue("INERTIA_DENSITY");
      String buf_inertia_mass = propset.getValue("INERTIA_MASS");
      String buf_inertia_volume = propset.getValue("INERTIA_VOLUME");
      String buf_inertia_position_0 = propset.getValue("INERTIA_POSITION_0");
      String buf_inertia_position_1 = propset.getValue("INERTIA_POSITION_1");
      String buf_inertia_position_2 = propset.getValue("INERTIA_POSITION_2");
      String buf_inertia_matrix_0 = propset.getValue("INERTIA_MATRIX_0");
      String buf_inertia_matrix_1 = propset.getValue("INERTIA_MATRIX_1");
      String buf_inertia_matrix_2 = propset.getValue("INERTIA_MATRIX_2");
      String buf_inertia_matrix_3 = propset.getValue("INERTIA_MATRIX_3");
      String buf_inertia_matrix_4 = propset.getValue("INERTIA_MATRIX_4");
      String buf_inertia_matrix_5 = propset.getValue("INERTIA_MATRIX_5");
      String buf_inertia_matrix_6 = propset.getValue("INERTIA_MATRIX_6");
      String buf_inertia_matrix_7 = propset.getValue("INERTIA_MATRIX_7");
      String buf_inertia_matrix_8 = propset.getValue("INERTIA_MATRIX_8");
      String buf_inertia_values_0 = propset.getValue("INERTIA_VALUES_0");
      String buf_inertia_values_1 = propset.getValue("INERTIA_VALUES_1");
      String buf_inertia_values_2 = propset.getValue("INERTIA_VALUES_2");
      String buf_inertia_components_0 = propset.getValue("INERTIA_COMPONENTS_0");
      String buf_inertia_components_1 = propset.getValue("INERTIA_COMPONENTS_1");
      String buf_inertia_components_2 = propset.getValue("INERTIA_COMPONENTS_2");
      String buf_inertia_components_3 = propset.getValue("INERTIA_COMPONENTS_3");
      String buf_inertia_components_4 = propset.getValue("INERTIA_COMPONENTS_4");
      String buf_inertia_components_5 = propset.getValue("INERTIA_COMPONENTS_5");
      String buf_inertia_components_6 = propset.getValue("INERTIA_COMPONENTS_6");
      String buf_inertia_components_7 = propset.getValue("INERTIA_COMPONENTS_7");
      String buf_inertia_components_8 = propset.getValue("INERTIA_COMPONENTS_8");
      
      // INERTIA_AREA alone decides whether the inertia form is touched. For example, area "12.5"
      // with no mass still writes the form, using whatever getValue gave for mass. An empty area
      // skips all 28 values even when the others are set.
      boolean writeCadAttrForm = false;
      if (null != buf_inertia_area && buf_inertia_area.length() > 0) {
        writeCadAttrForm = true;
      }
      
      String catiaRelease = propset.getValue("CATIA_RELEASE");
      String catiaServicePack = propset.getValue("CATIA_SERVICE_PACK");
      String catiaHotfix = propset.getValue("CATIA_HOTFIX");
      
      // Writing the release form needs both a non-empty CATIA_RELEASE and the CMIStoreCatiaInfos
      // preference. The preference is read only when a release is present.
      boolean writeCatiaInfoForm = false;
      if (null != catiaRelease && catiaRelease.length() > 0) {
        writeCatiaInfoForm = isStoreCatiaInfosEnabled();
      }
      // The form type is fixed while the relation comes from a preference. findForm in
      // validateCatiaVersion and getCatiaRelease uses the same type and relation, so those methods
      // read what is written here.
      String catiaInfoFormType = "CMI2CatiaInfoForm";
      String catiaInfoFormRelation = getCatiaInfoFormRelation();
      TCComponentForm catiaInfoForm = null;
      if (writeCatiaInfoForm) {
        // On the first save for a dataset this may create and attach the form; later calls find
        // and update the same form.
        catiaInfoForm = getOrCreateForm(dataset, datasetName, catiaInfoFormRelation, catiaInfoFormType);
        if (null != catiaInfoForm) {
          try {
            // When okToModify is false, the form is left unchanged without any log entry or status
            // message.
            if (catiaInfoForm.okToModify()) {
              try {
                catiaInfoForm.lock();
                tmp = "cmi2_catia_release";
                catiaInfoForm.setStringProperty(tmp, catiaRelease);
                tmp = "cmi2_catia_servicepack";
                catiaInfoForm.setStringProperty(tmp, catiaServicePack);
                tmp = "cmi2_catia_hotfix";
                catiaInfoForm.setStringProperty(tmp, catiaHotfix);
                catiaInfoForm.save();
              }
              finally {
                catiaInfoForm.unlock();
              }
            }
          }
          catch (TCException te) {
            // The message goes into status so the caller can report it. Processing continues, so
            // the inertia form is still attempted after a failure here.
            String msg = te.getMessage();
            status.addMessage(msg);
            LogUtil.warn(logger, msg);
          }
        }
      }
      
      String cadAttrFormType = "CMI2CadAttrForm";
      String returnVal = getCadAttrFormRelation();
      TCComponentForm cadAttrForm = null;
      if (writeCadAttrForm) {
        // Same get-or-create, lock, set, save, unlock cycle as the release form, using the type
        // CMI2CadAttrForm and the relation from CMICadAttrFormRelation.
        cadAttrForm = getOrCreateForm(dataset, datasetName, returnVal, cadAttrFormType);
        if (null != cadAttrForm) {
          try {
            if (cadAttrForm.okToModify()) {
              try {
                cadAttrForm.lock();
                {
                  cadAttrForm.setProperty("cmi2_inertia_area", buf_inertia_area);
                  cadAttrForm.setProperty("cmi2_inertia_density", buf_inertia_density);
                  cadAttrForm.setProperty("cmi2_inertia_mass", buf_inertia_mass);
                  cadAttrForm.setProperty("cmi2_inertia_volume", buf_inertia_volume);
                  cadAttrForm.setProperty("cmi2_inertia_position_0", buf_inertia_position_0);
                  cadAttrForm.setProperty("cmi2_inertia_position_1", buf_inertia_position_1);
                  cadAttrForm.setProperty("cmi2_inertia_position_2", buf_inertia_position_2);
                  cadAttrForm.setProperty("cmi2_inertia_matrix_0", buf_inertia_matrix_0);
                  cadAttrForm.setProperty("cmi2_inertia_matrix_1", buf_inertia_matrix_1);
                  cadAttrForm.setProperty("cmi2_inertia_matrix_2", buf_inertia_matrix_2);
                  cadAttrForm.setProperty("cmi2_inertia_matrix_3", buf_inertia_matrix_3);
                  cadAttrForm.setProperty("cmi2_inertia_matrix_4", buf_inertia_matrix_4);
                  cadAttrForm.setProperty("cmi2_inertia_matrix_5", buf_inertia_matrix_5);
                  cadAttrForm.setProperty("cmi2_inertia_matrix_6", buf_inertia_matrix_6);
                  cadAttrForm.setProperty("cmi2_inertia_matrix_7", buf_inertia_matrix_7);
                  cadAttrForm.setProperty("cmi2_inertia_matrix_8", buf_inertia_matrix_8);
                  cadAttrForm.setProperty("cmi2_inertia_values_0", buf_inertia_values_0);
                  cadAttrForm.setProperty("cmi2_inertia_values_1", buf_inertia_values_1);
                  cadAttrForm.setProperty("cmi2_inertia_values_2", buf_inertia_values_2);
                  cadAttrForm.setProperty("cmi2_inertia_components_0", buf_inertia_components_0);
                  cadAttrForm.setProperty("cmi2_inertia_components_1", buf_inertia_components_1);
                  cadAttrForm.setProperty("cmi2_inertia_components_2", buf_inertia_components_2);
                  cadAttrForm.setProperty("cmi2_inertia_components_3", buf_inertia_components_3);
                  cadAttrForm.setProperty("cmi2_inertia_components_4", buf_inertia_components_4);
                  cadAttrForm.setProperty("cmi2_inertia_components_5", buf_inertia_components_5);
                  cadAttrForm.setProperty("cmi2_inertia_components_6", buf_inertia_components_6);
                  cadAttrForm.setProperty("cmi2_inertia_components_7", buf_inertia_components_7);
                  cadAttrForm.setProperty("cmi2_inertia_components_8", buf_inertia_components_8);
                }
                cadAttrForm.save();
              }
              finally {
                // Unlocking in finally keeps a failed setProperty or save from leaving the form
                // locked; the exception then reaches the catch below and is added to status.
                cadAttrForm.unlock();
              }
            }
          }
          catch (TCException te) {
            String msg = te.getMessage();
            status.addMessage(msg);
            LogUtil.warn(logger, msg);
          }
        }
      }
    }
  }

  /**
   * Extension for version validation. When it is present, the decision is entirely its own and the
   * stored form is not consulted.
   */
  private static ICustomValidateCatiaVersion versionValidator = null;
  private static boolean versionValidatorLookedUp = false;
  private static final String validateVersionInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateCatiaVersion";
  private static final String validateVersionKind = "class";
  private static void initVersionValidator() {
    if (null == versionValidator && ! versionValidatorLookedUp) {
      versionValidator = (ICustomValidateCatiaVersion)loadExtension(validateVersionInterface, validateVersionKind);
    }
    versionValidatorLookedUp = true;
  }
  /**
   * Returns false only when the release stored on the dataset's info form, read as an integer, is
   * greater than catiaRelease. For example, stored "6" against "5" gives false, while stored "5"
   * against "6" or "5" gives true. No dataset, no form, an empty value on either side or a
   * TCException all give true.
   */
  public static boolean validateCatiaVersion(TCComponentDataset dataset, String catiaRelease, String catiaServicePack, String catiaHotfix) {
    initVersionValidator();
    if (null != versionValidator) {
      return versionValidator.validateCatiaVersion(dataset, catiaRelease, catiaServicePack, catiaHotfix);
    }
    else {
      try {
        if ((null == dataset) || (null == dataset)) {
          return true;
        }
        String formRelation = getCatiaInfoFormRelation();
        TCComponentForm catiaInfoForm = findForm(dataset, formRelation, "CMI2CatiaInfoForm");
        if (null == catiaInfoForm) {
          return true;
        }
        String version = catiaInfoForm.getStringProperty("cmi2_catia_release");
        if (null == catiaRelease || catiaRelease.length() <= 0 ||
            null == version || version.length() <= 0) {
          return true;
        }
        
        // Both strings are parsed with Integer.valueOf, so the comparison is numeric: a stored
        // "10" counts as greater than "9", which a string comparison would not do.
        int iMax = Integer.valueOf(catiaRelease).intValue();
        int iVer = Integer.valueOf(version).intValue();
        if (iVer <= iMax) {
          return true;
        }
        return false;
      }
      catch (TCException e) {
        LogUtil.warn(logger, e.toString());
      }
    }
    return true;
  }

  /**
   * Extension for reading the release. When it is absent, the value comes from the info form that
   * setModelInfos writes.
   */
  private static ICustomGetCatiaRelease releaseGetter = null;
  private static boolean releaseLookedUp = false;
  private static final String getReleaseInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetCatiaRelease";
  private static final String getReleaseKind = "class";
  private static void initReleaseGetter() {
    if (null == releaseGetter && ! releaseLookedUp) {
      releaseGetter = (ICustomGetCatiaRelease)loadExtension(getReleaseInterface, getReleaseKind);
    }
    releaseLookedUp = true;
  }
  /**
   * The default reads cmi2_catia_release from the info form, found with the same relation and type
   * that setModelInfos writes. It returns null when there is no dataset, no form, or a
   * TCException, and it never creates the form.
   */
  public static String getCatiaRelease(TCComponentDataset dataset) {
    initReleaseGetter();
    if (null != releaseGetter) {
      return releaseGetter.getCatiaRelease(dataset);
    }
    else {
      try {
        if ((null == dataset) || (null == dataset)) {
          return null;
        }
        String formRelation = getCatiaInfoFormRelation();
        TCComponentForm catiaInfoForm = findForm(dataset, formRelation, "CMI2CatiaInfoForm");
        if (null == catiaInfoForm) {
          return null;
        }
        String version = catiaInfoForm.getStringProperty("cmi2_catia_release");
        return version;
      }
      catch (TCException e) {
        LogUtil.warn(logger, e.toString());
      }
    }
    return null;
  }

  /**
   * Extension for setting the model type. Its presence replaces the DatasetTypeInfo default in
   * setModelType2.
   */
  private static ICustomSetModelType modelTypeSetter = null;
  private static boolean modelTypeSetLookedUp = false;
  private static final String setModelTypeInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomSetModelType";
  private static final String setModelTypeKind = "class";
  private static void initModelTypeSetter() {
    if (null == modelTypeSetter && ! modelTypeSetLookedUp) {
      modelTypeSetter = (ICustomSetModelType)loadExtension(setModelTypeInterface, setModelTypeKind);
    }
    modelTypeSetLookedUp = true;
  }
  /**
   * An extension receives itemRev, dataset and modelType, but not status. Without one, a non-null
   * dataset gets the type through DatasetTypeInfo.setType, and the change is logged at info level
   * with the dataset name.
   */
  public static void setModelType2(TCComponentItemRevision itemRev, TCComponentDataset dataset, String modelType, IPdmStatus status) {
    initModelTypeSetter();
    if (null != modelTypeSetter) {
      modelTypeSetter.setModelType(itemRev, dataset, modelType);
    }
    else if (null != dataset) {

      String datasetName = CMIUtil.getDatasetName(dataset);
      logger.info("set model type [" +modelType +"] to [" +datasetName+"]");
      DatasetTypeInfo.setType(dataset, modelType);
    }
  }

  /**
   * Extension for reading the model type, consulted by getModelType and therefore also by
   * hasVisualizationModelType.
   */
  private static ICustomGetModelType modelTypeGetter = null;
  private static boolean modelTypeGetLookedUp = false;
  private static final String getModelTypeInterface = "com.caltelix.cmi.r2.interfaces.CMIRIICustomGetModelType";
  private static final String getModelTypeKind = "class";
  private static void initModelTypeGetter() {
    if (null == modelTypeGetter && ! modelTypeGetLookedUp) {
      modelTypeGetter = (ICustomGetModelType)loadExtension(getModelTypeInterface, getModelTypeKind);
    }
    modelTypeGetLookedUp = true;
  }
  /**
   * Counterpart of setModelType2: returns the extension's answer, or DatasetTypeInfo.getType for a
   * non-null dataset, and otherwise null.
   */
  public static String getModelType(TCComponentItemRevision itemRev, TCComponentDataset dataset, IPdmStatus status) {
    initModelTypeGetter();
    String modelType = null;
    if (null != modelTypeGetter) {
      modelType = modelTypeGetter.getModelType(itemRev, dataset);
    }
    else if (null != dataset) {
      String datasetName = CMIUtil.getDatasetName(dataset);
      modelType = DatasetTypeInfo.getType(dataset);
      logger.info("get model type [" +modelType +"] from [" +datasetName+"]");
    }
    return modelType;
  }
  
  /**
   * Returns true as soon as any assembly dataset of the revision reports model type VISUALIZATION
   * through getModelType, so extension-supplied types count too. A null list, no match, or a
   * TCException or PdmException while listing the datasets gives false.
   */
  public static boolean hasVisualizationModelType(TCComponentItemRevision itemRev, IPdmStatus status) {
    boolean isVisModType = false;
    List<TCComponentDataset> assemblyDatasets;
    try {
      assemblyDatasets = DatasetUtil.getAssemblyDatasets(itemRev);
      if (null != assemblyDatasets) {
        for (TCComponentDataset ds : assemblyDatasets) {
          String modelType = getModelType(itemRev, ds, status);
          // equals is case-sensitive, so only the exact value "VISUALIZATION" matches;
          // "visualization" does not.
          if (null != modelType && modelType.equals("VISUALIZATION")) {
            isVisModType = true;
            break;
          }
        }
      }
    }
    catch (TCException e) {
      logger.warn(e.getMessage());
    }
    catch (PdmException e) {
      logger.warn(e.getMessage());
    }
    return isVisModType;
  }
}
