/*
 * Routes eight validation checks (use, create, prepare, drop instance, attach instance, update,
 * update instance, archive name) to optional custom implementations. Each implementation is found
 * through the inherited getAdapter, using an extension-point id and the attribute name "class".
 * Every public check follows the same path: log its inputs with logInput, resolve its
 * implementation lazily, then delegate to it, or return true when none was found. Each check keeps
 * its own pair of static fields, the cached implementation and an "asked" flag, which all callers
 * of this class share. The lookup for a check therefore runs only on that check's first successful
 * resolution.
 */
package com.caltelix.cmi.custom;

import com.caltelix.cmi.r2.interfaces.custom.ICustomValidateArchiveName;
import com.caltelix.cmi.r2.interfaces.custom.ICustomValidateAttachV5ObjectInstance;
import com.caltelix.cmi.r2.interfaces.custom.ICustomValidateCreateV5Object;
import com.caltelix.cmi.r2.interfaces.custom.ICustomValidateDropV5ObjectInstance;
import com.caltelix.cmi.r2.interfaces.custom.ICustomValidatePrepareV5Object;
import com.caltelix.cmi.r2.interfaces.custom.ICustomValidateUpdateV5Object;
import com.caltelix.cmi.r2.interfaces.custom.ICustomValidateUpdateV5ObjectInstance;
import com.caltelix.cmi.r2.interfaces.custom.ICustomValidateUseV5Object;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmNameValueSet;
import com.caltelix.cmi.r2.interfaces.pdm.IPdmStatus;

/**
 * Holds only static state and static methods, so the cached lookups live as long as this class is
 * loaded.
 */
@SuppressWarnings("rawtypes")
public class CMICustomValidateAdapter extends CMICustomGenericAdapter {
  
  /*
   * ----------- ValidateUseV5Object---------------------------------------------------------
   */
  private final static String EXT_POINT_CUSTOM_POINT_VAL_USE_V5OBJECT = "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateUseV5Object";
  /**
   * Attribute name handed to getAdapter together with the extension-point id; every check in this
   * class passes the same value, "class".
   */
  private final static String ATT_CLASS_VAL_USE_V5OBJECT = "class";

  /**
   * Stays null both before the first lookup and after a lookup that found nothing; the flag below
   * tells these two cases apart.
   */
  private static ICustomValidateUseV5Object customAdapterValidateUseV5Object = null;
  /**
   * Records that a lookup finished, so a null result is remembered and the extension point is not
   * searched again on each call.
   */
  private static boolean adapterValidateUseV5ObjectAsked = false;

  @SuppressWarnings("unchecked")
  private static void getCustomAdapterValidateUseV5Object() {
    // Example: on the first call the field is null and the flag false, so getAdapter runs. If it
    // returns null, the flag is set, and on the second call the condition is false, so no second
    // search happens.
    if (customAdapterValidateUseV5Object == null && !adapterValidateUseV5ObjectAsked) {
      customAdapterValidateUseV5Object = (ICustomValidateUseV5Object) getAdapter(EXT_POINT_CUSTOM_POINT_VAL_USE_V5OBJECT,
          ATT_CLASS_VAL_USE_V5OBJECT);
    }
    // Set outside the if so the flag becomes true whether or not an implementation was found.
    adapterValidateUseV5ObjectAsked = true;
  }

  /**
   * Returns the custom implementation's verdict, or true when no implementation is registered;
   * statusObject is passed through unchanged for the implementation to fill.
   */
  public static boolean validateUseV5Object(IPdmNameValueSet parentObjInfos, IPdmNameValueSet objInfos, IPdmStatus statusObject) {
    logInput(parentObjInfos, "validateUseV5Object parentObjInfos");
    logInput(objInfos, "validateUseV5Object objInfos");
    // Must run before the null test; otherwise the first call would see the initial null and
    // accept without ever looking up an implementation.
    getCustomAdapterValidateUseV5Object();
    if (null != customAdapterValidateUseV5Object) {
      return customAdapterValidateUseV5Object.validateUseV5Object(parentObjInfos, objInfos, statusObject);

    } else {

      // Default when no custom implementation exists: the operation is accepted and statusObject
      // is not touched here.
      return true;
    }
  }

  /*
   * ----------- ValidateCreateV5Object---------------------------------------------------------
   */

  private final static String EXT_POINT_CUSTOM_POINT_VAL_CREATE_V5OBJECT = "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateCreateV5Object";
  /**
   * Same attribute name as the other checks; only the extension-point id above differs.
   */
  private final static String ATT_CLASS_VAL_CREATE_V5OBJECT = "class";

  private static ICustomValidateCreateV5Object customAdapterValidateCreateV5Object = null;
  /**
   * Shared by all callers, like the flag of the use check, and never reset in this class.
   */
  private static boolean adapterValidateCreateV5ObjectAsked = false;

  @SuppressWarnings("unchecked")
  private static void getCustomAdapterValidateCreateV5Object() {
    // Same one-time lookup rule as the use check: after the first completed lookup, a null result
    // is kept.
    if (customAdapterValidateCreateV5Object == null && !adapterValidateCreateV5ObjectAsked) {
      customAdapterValidateCreateV5Object = (ICustomValidateCreateV5Object) getAdapter(EXT_POINT_CUSTOM_POINT_VAL_CREATE_V5OBJECT,
          ATT_CLASS_VAL_CREATE_V5OBJECT);
    }
    adapterValidateCreateV5ObjectAsked = true;
  }

  public static boolean validateCreateV5Object(IPdmNameValueSet parentObjInfos, IPdmNameValueSet objInfos,
      IPdmStatus statusObject) {
    logInput(parentObjInfos, "validateCreateV5Object parentObjInfos");
    logInput(objInfos, "validateCreateV5Object objInfos");
    // Resolve first so the null test below reflects the lookup result rather than the initial
    // value.
    getCustomAdapterValidateCreateV5Object();
    if (null != customAdapterValidateCreateV5Object) {
      return customAdapterValidateCreateV5Object.validateCreateV5Object(parentObjInfos, objInfos, statusObject);

    } else {

      // Accepts by default when the create extension point provides nothing.
      return true;
    }
  }

  /*
   * ----------- ValidatePrepareV5Object---------------------------------------------------------
   */

  private final static String EXT_POINT_CUSTOM_POINT_VAL_PREPARE_V5OBJECT = "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidatePrepareV5Object";
  private final static String ATT_CLASS_VAL_PREPARE_V5OBJECT = "class";

  private static ICustomValidatePrepareV5Object customAdapterValidatePrepareV5Object = null;
  /**
   * Marks a finished lookup for the prepare check, independent of the other checks' flags.
   */
  private static boolean adapterValidatePrepareV5ObjectAsked = false;

  @SuppressWarnings("unchecked")
  private static void getCustomAdapterValidatePrepareV5Object() {
    // A found implementation is cached here and reused by every later call.
    if (customAdapterValidatePrepareV5Object == null && !adapterValidatePrepareV5ObjectAsked) {
      customAdapterValidatePrepareV5Object = (ICustomValidatePrepareV5Object) getAdapter(EXT_POINT_CUSTOM_POINT_VAL_PREPARE_V5OBJECT,
          ATT_CLASS_VAL_PREPARE_V5OBJECT);
    }
    adapterValidatePrepareV5ObjectAsked = true;
  }

  public static boolean validatePrepareV5Object(IPdmNameValueSet parentObjInfos, IPdmNameValueSet objInfos,
      IPdmStatus statusObject) {
    logInput(parentObjInfos, "validatePrepareV5Object parentObjInfos");
    logInput(objInfos, "validatePrepareV5Object objInfos");
    // Resolution happens on every call, but after the first completed lookup it does nothing.
    getCustomAdapterValidatePrepareV5Object();
    if (null != customAdapterValidatePrepareV5Object) {
      return customAdapterValidatePrepareV5Object.validatePrepareV5Object(parentObjInfos, objInfos, statusObject);

    } else {

      // Accepts by default when no prepare validator is registered.
      return true;
    }
  }

  /*
   * ----------- ValidateDropV5ObjectInstance---------------------------------------------------------
   */

  private final static String EXT_POINT_CUSTOM_POINT_VAL_DROP_V5OBJECT_INSTANCE =
      "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateDropV5ObjectInstance";
  private final static String ATT_CLASS_VAL_DROP_V5OBJECT_INSTANCE = "class";

  private static ICustomValidateDropV5ObjectInstance customAdapterValidateDropV5ObjectInstance = null;
  /**
   * Marks a finished lookup for the drop-instance check only.
   */
  private static boolean adapterValidateDropV5ObjectInstanceAsked = false;

  @SuppressWarnings("unchecked")
  private static void getCustomAdapterValidateDropV5ObjectInstance() {
    if (customAdapterValidateDropV5ObjectInstance == null && !adapterValidateDropV5ObjectInstanceAsked) {
      // A failure here propagates out of validateDropV5ObjectInstance, and the flag is left unset.
      customAdapterValidateDropV5ObjectInstance = (ICustomValidateDropV5ObjectInstance) getAdapter(EXT_POINT_CUSTOM_POINT_VAL_DROP_V5OBJECT_INSTANCE,
          ATT_CLASS_VAL_DROP_V5OBJECT_INSTANCE);
    }
    adapterValidateDropV5ObjectInstanceAsked = true;
  }

  public static boolean validateDropV5ObjectInstance(IPdmNameValueSet parentObjInfos, IPdmNameValueSet objInfos,
      IPdmStatus statusObject) {
    logInput(parentObjInfos, "validateDropV5ObjectInstance parentObjInfos");
    logInput(objInfos, "validateDropV5ObjectInstance objInfos");
    // Must precede the null test below for the same reason as in the other checks.
    getCustomAdapterValidateDropV5ObjectInstance();
    if (null != customAdapterValidateDropV5ObjectInstance) {
      return customAdapterValidateDropV5ObjectInstance.validateDropV5ObjectInstance(parentObjInfos, objInfos, statusObject);

    } else {

      // Accepts by default when no drop-instance validator is registered.
      return true;
    }
  }

  /*
   * ----------- ValidateAttachV5ObjectInstance---------------------------------------------------------
   */

  private final static String EXT_POINT_CUSTOM_POINT_VAL_ATTACH_V5OBJECT_INSTANCE =
      "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateAttachV5ObjectInstance";
  private final static String ATT_CLASS_VAL_ATTACH_V5OBJECT_INSTANCE = "class";

  private static ICustomValidateAttachV5ObjectInstance customAdapterValidateAttachV5ObjectInstance = null;
  /**
   * Marks a finished lookup for the attach-instance check only.
   */
  private static boolean adapterValidateAttachV5ObjectInstanceAsked = false;

  @SuppressWarnings("unchecked")
  private static void getCustomAdapterValidateAttachV5ObjectInstance() {
    if (customAdapterValidateAttachV5ObjectInstance == null && !adapterValidateAttachV5ObjectInstanceAsked) {
      // Looked up under its own extension-point id; a validator registered for another check is
      // not used here.
      customAdapterValidateAttachV5ObjectInstance = (ICustomValidateAttachV5ObjectInstance) getAdapter(EXT_POINT_CUSTOM_POINT_VAL_ATTACH_V5OBJECT_INSTANCE,
          ATT_CLASS_VAL_ATTACH_V5OBJECT_INSTANCE);
    }
    adapterValidateAttachV5ObjectInstanceAsked = true;
  }

  public static boolean validateAttachV5ObjectInstance(IPdmNameValueSet parentObjInfos, IPdmNameValueSet objInfos,
      IPdmStatus statusObject) {
    logInput(parentObjInfos, "validateAttachV5ObjectInstance parentObjInfos");
    logInput(objInfos, "validateAttachV5ObjectInstance objInfos");
    // Resolve before testing the cached field.
    getCustomAdapterValidateAttachV5ObjectInstance();
    if (null != customAdapterValidateAttachV5ObjectInstance) {
      return customAdapterValidateAttachV5ObjectInstance.validateAttachV5ObjectInstance(parentObjInfos, objInfos, statusObject);

    } else {

      // Accepts by default when no attach-instance validator is registered.
      return true;
    }
  }

  /*
   * ----------- ValidateUpdateV5Object---------------------------------------------------------
   */

  private final static String EXT_POINT_CUSTOM_POINT_VAL_UPDATE_V5OBJECT =
      "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateUpdateV5Object";
  private final static String ATT_CLASS_VAL_UPDATE_V5OBJECT = "class";

  private static ICustomValidateUpdateV5Object customAdapterValidateUpdateV5Object = null;
  /**
   * Marks a finished lookup for the update check, separate from the update-instance check below.
   */
  private static boolean adapterValidateUpdateV5ObjectAsked = false;

  @SuppressWarnings("unchecked")
  private static void getCustomAdapterValidateUpdateV5Object() {
    if (customAdapterValidateUpdateV5Object == null && !adapterValidateUpdateV5ObjectAsked) {
      // Uses the update extension-point id, which differs from the update-instance id only by its
      // suffix.
      customAdapterValidateUpdateV5Object = (ICustomValidateUpdateV5Object) getAdapter(EXT_POINT_CUSTOM_POINT_VAL_UPDATE_V5OBJECT,
          ATT_CLASS_VAL_UPDATE_V5OBJECT);
    }
    adapterValidateUpdateV5ObjectAsked = true;
  }

  public static boolean validateUpdateV5Object(IPdmNameValueSet parentObjInfos, IPdmNameValueSet objInfos,
      IPdmStatus statusObject) {
    logInput(parentObjInfos, "validateUpdateV5Object parentObjInfos");
    logInput(objInfos, "validateUpdateV5Object objInfos");
    // Resolve before testing the cached field.
    getCustomAdapterValidateUpdateV5Object();
    if (null != customAdapterValidateUpdateV5Object) {
      return customAdapterValidateUpdateV5Object.validateUpdateV5Object(parentObjInfos, objInfos, statusObject);

    } else {

      // Accepts by default when no update validator is registered.
      return true;
    }
  }

  /*
   * ----------- ValidateUpdateV5ObjectInstance---------------------------------------------------------
   */

  private final static String EXT_POINT_CUSTOM_POINT_VAL_UPDATE_V5OBJECT_INSTANCE =
      "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateUpdateV5ObjectInstance";
  private final static String ATT_CLASS_VAL_UPDATE_V5OBJECT_INSTANCE = "class";

  private static ICustomValidateUpdateV5ObjectInstance customAdapterValidateUpdateV5ObjectInstance = null;
  /**
   * Marks a finished lookup for the update-instance check only.
   */
  private static boolean adapterValidateUpdateV5ObjectInstanceAsked = false;

  @SuppressWarnings("unchecked")
  private static void getCustomAdapterValidateUpdateV5ObjectInstance() {
    if (customAdapterValidateUpdateV5ObjectInstance == null && !adapterValidateUpdateV5ObjectInstanceAsked) {
      // Same caching rule as the other checks; a null result is kept once the flag is set.
      customAdapterValidateUpdateV5ObjectInstance = (ICustomValidateUpdateV5ObjectInstance) getAdapter(EXT_POINT_CUSTOM_POINT_VAL_UPDATE_V5OBJECT_INSTANCE,
          ATT_CLASS_VAL_UPDATE_V5OBJECT_INSTANCE);
    }
    adapterValidateUpdateV5ObjectInstanceAsked = true;
  }

  public static boolean validateUpdateV5ObjectInstance(IPdmNameValueSet parentObjInfos, IPdmNameValueSet objInfos,
      IPdmStatus statusObject) {
    logInput(parentObjInfos, "validateUpdateV5ObjectInstance parentObjInfos");
    logInput(objInfos, "validateUpdateV5ObjectInstance objInfos");
    // Resolve before testing the cached field.
    getCustomAdapterValidateUpdateV5ObjectInstance();
    if (null != customAdapterValidateUpdateV5ObjectInstance) {
      return customAdapterValidateUpdateV5ObjectInstance.validateUpdateV5ObjectInstance(parentObjInfos, objInfos, statusObject);

    } else {

      // Accepts by default when no update-instance validator is registered.
      return true;
    }
  }

  /*
   * ----------- ValidateArchiveName---------------------------------------------------------
   */

  private final static String EXT_POINT_CUSTOM_POINT_VAL_ARCHIVE_NAME =
      "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateArchiveName";
  private final static String ATT_CLASS_VAL_ARCHIVE_NAME = "class";

  private static ICustomValidateArchiveName customAdapterValidateArchiveName = null;
  /**
   * Marks a finished lookup for the archive-name check only.
   */
  private static boolean adapterValidateArchiveNameAsked = false;

  @SuppressWarnings("unchecked")
  private static void getCustomAdapterValidateArchiveName() {
    if (customAdapterValidateArchiveName == null && !adapterValidateArchiveNameAsked) {
      // Same one-time lookup and same cast failure behaviour as the other checks.
      customAdapterValidateArchiveName = (ICustomValidateArchiveName) getAdapter(EXT_POINT_CUSTOM_POINT_VAL_ARCHIVE_NAME,
          ATT_CLASS_VAL_ARCHIVE_NAME);
    }
    adapterValidateArchiveNameAsked = true;
  }

  /**
   * Unlike the other checks, the parent is given as a part-number string rather than a name-value
   * set, so only objInfos is logged as a set.
   */
  public static boolean validateArchiveName(String parentPartNumber, IPdmNameValueSet objInfos, IPdmStatus statusObject) {
    // The part number is placed in the log label by string concatenation; a null value yields the
    // label "validateArchiveName [null]".
    logInput(objInfos, "validateArchiveName [" + parentPartNumber + "]");
    getCustomAdapterValidateArchiveName();
    if (null != customAdapterValidateArchiveName) {
      return customAdapterValidateArchiveName.validateArchiveName(parentPartNumber, objInfos, statusObject);

    } else {

      // Accepts by default when no archive-name validator is registered.
      return true;
    }
  }

}
