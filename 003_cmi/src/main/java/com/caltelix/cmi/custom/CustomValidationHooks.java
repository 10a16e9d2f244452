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
 * Support class to provide mechanisms to utilize the custom extensions for
 * validation related hooks.
 */
public class CustomValidationHooks extends ExtensionLoader {
	
	/** The custom use v5 object validation implementation class name. */
	private static final String validateUseV5ObjectClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateUseV5Object";
	/** The lookup type for the custom use v5 object validation implementation. */
	private static final String validateUseV5ObjectLookupType = "class";

	// =============================================================
	/** The instance of the custom use v5 object validation provider class. */
	private static ICustomValidateUseV5Object validateUseV5ObjectProvider = null;
	/** Indicator, if a custom implementation load has already been tried. */
	private static boolean validateUseV5ObjectProviderLoaded = false;
	
	/**
	 * Initialization helper.
	 */
	private static void initValidateUseV5ObjectProvider() {
		// The provider is looked up only on the first call. The flag is set even when
		// loadExtension yields null, so a missing class is never searched again and every later
		// call takes the default.
		if (validateUseV5ObjectProvider == null && !validateUseV5ObjectProviderLoaded) {
			validateUseV5ObjectProvider = (ICustomValidateUseV5Object)
					loadExtension(validateUseV5ObjectClassName, validateUseV5ObjectLookupType);
		}
		validateUseV5ObjectProviderLoaded = true;
	}

	/**
	 * Hook method to allow validation before the assignment of an existing item to another assembly.
	 * 
	 * @param parentObjInfos assembly to which the object will be assigned.
	 * @param objInfos object that will be assigned.
	 * @param status status of the operation.
	 * @return true, if the subsequent operation is allowed.
	 */
	public static boolean validateUseV5Object(IPdmNameValueSet parentObjInfos, 
			IPdmNameValueSet objInfos, IPdmStatus status) {
		// Both sets are logged on every call, before the provider is consulted, whether or not one
		// is installed.
		logNameValueSet(parentObjInfos, "validateUseV5Object parentObjInfos");
		logNameValueSet(objInfos, "validateUseV5Object objInfos");
		// check, if a custom implementation has been registered
		initValidateUseV5ObjectProvider();
		if (validateUseV5ObjectProvider != null) {
			// The provider's answer is returned unchanged, and any message for the user goes into
			// status. The default branch leaves status untouched.
			return validateUseV5ObjectProvider.validateUseV5Object(
					parentObjInfos, objInfos, status);
		}
		else {
			// default: allow the operation
			return true;
		}
	}
	
	// =============================================================
	/** The custom create v5 object validation implementation class name. */
	private static final String validateCreateV5ObjectClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateCreateV5Object";
	/** The lookup type of the custom create v5 object implementation. */
	private static final String validateCreateV5ObjectLookupType = "class";

	// =============================================================
	/** Instance of the custom implementation class for validation. */
	private static ICustomValidateCreateV5Object validateCreateV5ObjectProvider = null;
	/** Indicator, if a custom implementation has already been tried to load. */
	private static boolean validateCreateV5ObjectProviderLoaded = false;
	
	/**
	 * Initialization helper.
	 */
	private static void initValidateCreateV5ObjectProvider() {
		// Same look-up-once rule as the use hook: after the first attempt a null provider is
		// final.
		if (validateCreateV5ObjectProvider == null && !validateCreateV5ObjectProviderLoaded) {
			validateCreateV5ObjectProvider = (ICustomValidateCreateV5Object)
					loadExtension(validateCreateV5ObjectClassName, validateCreateV5ObjectLookupType);
		}
		validateCreateV5ObjectProviderLoaded = true;
	}

	/**
	 * Hook method to allow validation before the creation of a new item in Teamcenter.
	 * @param parentObjInfos assembly information where the new object will be attached to.
	 * @param objInfos object information about the new object.
	 * @param status status of the operation.
	 * @return true, if subsequent operation is allowed, oterhwise not.
	 */
	public static boolean validateCreateV5Object(IPdmNameValueSet parentObjInfos, 
			IPdmNameValueSet objInfos, IPdmStatus status) {
		// Logged on every call, before the provider is known to exist.
		logNameValueSet(parentObjInfos, "validateCreateV5Object parentObjInfos");
		logNameValueSet(objInfos, "validateCreateV5Object objInfos");
		// check, if a custom implementation has been registered
		initValidateCreateV5ObjectProvider();
		if (validateCreateV5ObjectProvider != null) {
			// The provider alone decides whether creation may go on. Without one, creation is
			// always allowed and status gets no message.
			return validateCreateV5ObjectProvider.validateCreateV5Object(
					parentObjInfos, objInfos, status);
		}
		else {
			// default: allow the operation
			return true;
		}
	}

	// =============================================================
	/** The custom validate prepare v5 object implementation class name. */
	private static final String validatePrepareV5ObjectClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidatePrepareV5Object";
	/** The lookup type for the custom prepare implementation class. */
	private static final String validatePrepareV5ObjectLookupType = "class";

	// =============================================================
	/** The custom implementation class to validate prepare operations. */
	private static ICustomValidatePrepareV5Object validatePrepareV5ObjectProvider = null;
	/** Indicator, indicating, if a custom implementation has already been
	 * tried to load.
	 */
	private static boolean validatePrepareV5ObjectProviderLoaded = false;
	
	/**
	 * Initialization helper.
	 */
	private static void initValidatePrepareV5ObjectProvider() {
		// Same look-up-once rule: after the first attempt a null provider is final.
		if (validatePrepareV5ObjectProvider == null && !validatePrepareV5ObjectProviderLoaded) {
			validatePrepareV5ObjectProvider = (ICustomValidatePrepareV5Object)
					loadExtension(validatePrepareV5ObjectClassName, validatePrepareV5ObjectLookupType);
		}
		validatePrepareV5ObjectProviderLoaded = true;
	}

	/**
	 * Hook method to allow validation before a prepare operation is executed.
	 * @param parentObjInfos parent of the assembly in which the prepare is done.
	 * @param objInfos assembly in which the prepare is done.
	 * @param status status of the operation.
	 * @return true, if subsequent operation is allowed, otherwise false.
	 */
	public static boolean validatePrepareV5Object(IPdmNameValueSet parentObjInfos,
			IPdmNameValueSet objInfos, IPdmStatus status) {
		// Logged on every call, before the provider is known to exist.
		logNameValueSet(parentObjInfos, "validatePrepareV5Object parentObjInfos");
		logNameValueSet(objInfos, "validatePrepareV5Object objInfos");
		// check, if a custom implementation has been registered
		initValidatePrepareV5ObjectProvider();
		if (validatePrepareV5ObjectProvider != null) {
			// The provider alone decides whether the prepare may go on. Without one, it is always
			// allowed and status stays untouched.
			return validatePrepareV5ObjectProvider.validatePrepareV5Object(
					parentObjInfos, objInfos, status);
		}
		else {
			// default: allow the operation
			return true;
		}
	}
	
	// =============================================================
	/** The custom drop v5 object instance validation class name. */
	private static final String validateDropV5ObjectInstanceClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateDropV5ObjectInstance";
	/** The lookup type of the ICustomValidateDropV5ObjectInstance implementation. */
	private static final String validateDropV5ObjectInstanceLookupType = "class";

	// =============================================================
	/** The implementation instance to validate the remove of an instance. */
	private static ICustomValidateDropV5ObjectInstance validateDropV5ObjectInstanceProvider = null;
	/** Indicates, if an implementation has already been tried to load. */
	private static boolean validateDropV5ObjectInstanceProviderLoaded = false;
	
	/** 
	 * Initialization helper.
	 */
	private static void initValidateDropV5ObjectInstanceProvider() {
		// Same look-up-once rule: after the first attempt a null provider is final.
		if (validateDropV5ObjectInstanceProvider == null && !validateDropV5ObjectInstanceProviderLoaded) {
			validateDropV5ObjectInstanceProvider = (ICustomValidateDropV5ObjectInstance)
					loadExtension(validateDropV5ObjectInstanceClassName, validateDropV5ObjectInstanceLookupType);
		}
		validateDropV5ObjectInstanceProviderLoaded = true;
	}

	/**
	 * Hook method to allow validation before an object instance is dropped.
	 * @param parentObjInfos parent assembly information of the instance.
	 * @param objInfos object instance information.
	 * @param status status of the operation.
	 * @return true, if subsequent operation is allowed, otherwise false.
	 */
	public static boolean validateDropV5ObjectInstance(IPdmNameValueSet parentObjInfos,
			IPdmNameValueSet objInfos, IPdmStatus status) {
		// Logged on every call, before the provider is known to exist.
		logNameValueSet(parentObjInfos, "validateDropV5ObjectInstance parentObjInfos");
		logNameValueSet(objInfos, "validateDropV5ObjectInstance objInfos");
		// check, if a custom implementation has been registered
		initValidateDropV5ObjectInstanceProvider();
		if (validateDropV5ObjectInstanceProvider != null) {
			// The provider alone decides whether the instance may be dropped. Without one, every
			// drop is allowed.
			return validateDropV5ObjectInstanceProvider.validateDropV5ObjectInstance(
					parentObjInfos, objInfos, status);
		}
		else {
			// default: allow the operation
			return true;
		}
	}

	// =============================================================
	/** The name of the custom implementation class. */
	private static final String validateAttachV5ObjectInstanceClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateAttachV5ObjectInstance";
	/** The lookup type of the attach instance validation implementation class. */
	private static final String validateAttachV5ObjectInstanceLookupType = "class";

	// =============================================================
	/** The instance of the attach instance implementation class. */
	private static ICustomValidateAttachV5ObjectInstance validateAttachV5ObjectInstanceProvider = null;
	/** Indicator, if an implementation has already been tried to load. */
	private static boolean validateAttachV5ObjectInstanceProviderLoaded = false;

	/** 
	 * Initialization helper.
	 */
	private static void initValidateAttachV5ObjectInstanceProvider() {
		// Same look-up-once rule: after the first attempt a null provider is final.
		if (validateAttachV5ObjectInstanceProvider == null && !validateAttachV5ObjectInstanceProviderLoaded) {
			validateAttachV5ObjectInstanceProvider = (ICustomValidateAttachV5ObjectInstance)
					loadExtension(validateAttachV5ObjectInstanceClassName, validateAttachV5ObjectInstanceLookupType);
		}
		validateAttachV5ObjectInstanceProviderLoaded = true;
	}

	/**
	 * Hook method allowing validation before an object instance is attached.
	 * @param parentObjInfos parent assembly of the selected instance.
	 * @param objInfos instances on which the given info object is attached.
	 * @param status status of the operation.
	 * @return true, if the subsequent operations should be allowed, otherwise false.
	 */
	public static boolean validateAttachV5ObjectInstance(IPdmNameValueSet parentObjInfos,
			IPdmNameValueSet objInfos, IPdmStatus status) {
		// Logged on every call, before the provider is known to exist.
		logNameValueSet(parentObjInfos, "validateAttachV5ObjectInstance parentObjInfos");
		logNameValueSet(objInfos, "validateAttachV5ObjectInstance objInfos");
		// check, if a custom implementation has been registered
		initValidateAttachV5ObjectInstanceProvider();
		if (validateAttachV5ObjectInstanceProvider != null) {
			// The provider alone decides whether the attach may go on. Without one, every attach
			// is allowed and status gets no message.
			return validateAttachV5ObjectInstanceProvider.validateAttachV5ObjectInstance(
					parentObjInfos, objInfos, status);
		}
		else {
			// default: allow the operation
			return true;
		}
	}

	// =============================================================
	/** The custom update v5 object validation implementation class name. */
	private static final String validateUpdateV5ObjectClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateUpdateV5Object";
	/** The lookup type for the custom update v5 object validation implementation class. */
	private static final String validateUpdateV5ObjectLookupType = "class";

	// =============================================================
	/** Instance of the ICustomValidateUpdateV5Object implementation class. */
	private static ICustomValidateUpdateV5Object validateUpdateV5ObjectProvider = null;
	/** Indicator, if an implementation has already been tried to load. */
	private static boolean validateUpdateV5ObjectProviderLoaded = false;

	/** 
	 * Initialization helper.
	 */
	private static void initValidateUpdateV5ObjectProvider() {
		// Same look-up-once rule: after the first attempt a null provider is final.
		if (validateUpdateV5ObjectProvider == null && !validateUpdateV5ObjectProviderLoaded) {
			validateUpdateV5ObjectProvider = (ICustomValidateUpdateV5Object)
					loadExtension(validateUpdateV5ObjectClassName, validateUpdateV5ObjectLookupType);
		}
		validateUpdateV5ObjectProviderLoaded = true;
	}

	/**
	 * Hook method allowing validation during an update operation.
	 * @param parentObjInfos parent assembly.
	 * @param objInfos selected object information.
	 * @param status status of the operation.
	 * @return true, if subsequent operation is allowed, otherwise false.
	 */
	public static boolean validateUpdateV5Object(IPdmNameValueSet parentObjInfos,
			IPdmNameValueSet objInfos, IPdmStatus status) {
		// Logged on every call, before the provider is known to exist.
		logNameValueSet(parentObjInfos, "validateUpdateV5Object parentObjInfos");
		logNameValueSet(objInfos, "validateUpdateV5Object objInfos");
		// check, if a custom implementation has been registered
		initValidateUpdateV5ObjectProvider();
		if (validateUpdateV5ObjectProvider != null) {
			// The provider alone decides whether the update may go on. Without one, every update
			// is allowed.
			return validateUpdateV5ObjectProvider.validateUpdateV5Object(
					parentObjInfos, objInfos, status);
		}
		else {
			// default: allow the operation
			return true;
		}
	}

	// =============================================================
	/** The custom update v5 object instance validation implementation class name. */
	private static final String validateUpdateV5ObjectInstanceClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateUpdateV5ObjectInstance";
	/** The lookup type of the ICustomValidateUpdateV5ObjectInstance implementation class. */
	private static final String validateUpdateV5ObjectInstanceLookupType = "class";

	// =============================================================
	/** The instance of the custom implementation class. */
	private static ICustomValidateUpdateV5ObjectInstance validateUpdateV5ObjectInstanceProvider = null;
	/** Indicator, if a custom implementation has already been tried to load. */
	private static boolean validateUpdateV5ObjectInstanceProviderLoaded = false;
	
	/** 
	 * Initialization helper.
	 */
	private static void initValidateUpdateV5ObjectInstanceProvider() {
		// Same look-up-once rule: after the first attempt a null provider is final.
		if (validateUpdateV5ObjectInstanceProvider == null && !validateUpdateV5ObjectInstanceProviderLoaded) {
			validateUpdateV5ObjectInstanceProvider = (ICustomValidateUpdateV5ObjectInstance)
					loadExtension(validateUpdateV5ObjectInstanceClassName, validateUpdateV5ObjectInstanceLookupType);
		}
		validateUpdateV5ObjectInstanceProviderLoaded = true;
	}

	/**
	 * Hook method allowing validation during an update operation of an object instance.
	 * @param parentObjInfos object information about the parent assembly.
	 * @param objInfos object information about the assembly.
	 * @param status status of the operation.
	 * @return true, if subsequent operation is allowed, otherwise false.
	 */
	public static boolean validateUpdateV5ObjectInstance(IPdmNameValueSet parentObjInfos,
			IPdmNameValueSet objInfos, IPdmStatus status) {
		// Logged on every call, before the provider is known to exist.
		logNameValueSet(parentObjInfos, "validateUpdateV5ObjectInstance parentObjInfos");
		logNameValueSet(objInfos, "validateUpdateV5ObjectInstance objInfos");
		// check, if a custom implementation has been registered
		initValidateUpdateV5ObjectInstanceProvider();
		if (validateUpdateV5ObjectInstanceProvider != null) {
			// The provider alone decides whether the instance update may go on. Without one, it is
			// always allowed.
			return validateUpdateV5ObjectInstanceProvider.validateUpdateV5ObjectInstance(
					parentObjInfos, objInfos, status);
		}
		else {
			// default: allow the operation
			return true;
		}
	}

	// =============================================================
	/** The name the custom implementation class for the archive file name validation. */
	private static final String validateArchiveNameClassName = "com.caltelix.cmi.r2.interfaces.CMIRIICustomValidateArchiveName";
	/** The lookup type of the ICustomValidateArchiveName implementation instance. */
	private static final String validateArchiveNameLookupType = "class";

	// =============================================================
	/** The implementation instance of the ICustomValidateArchiveName implementation class. */
	private static ICustomValidateArchiveName validateArchiveNameProvider = null;
	/** Indicator, if the ICustomValidateArchiveName implementation class has already been tried to load. */
	private static boolean validateArchiveNameProviderLoaded = false;
	
	/**
	 * Initialization helper.
	 */
	private static void initValidateArchiveNameProvider() {
		// Same look-up-once rule: after the first attempt a null provider is final.
		if (validateArchiveNameProvider == null && !validateArchiveNameProviderLoaded) {
			validateArchiveNameProvider = (ICustomValidateArchiveName)
					loadExtension(validateArchiveNameClassName, validateArchiveNameLookupType);
		}
		validateArchiveNameProviderLoaded = true;
	}

	/**
	 * Hook method to allow validation before a new file in the repository is created.
	 * @param archiveName new name of the file.
	 * @param objInfos object to which the file will be assigned.
	 * @param status status of the operation.
	 * @return true, if subsequent operation is allowed, otherwise false.
	 */
	public static boolean validateArchiveName(String archiveName,
			IPdmNameValueSet objInfos, IPdmStatus status) {
		// Only objInfos is logged here. The archive name goes into the log label in brackets, for
		// example "validateArchiveName [part.CATPart]", and a null name shows as "[null]".
		logNameValueSet(objInfos, "validateArchiveName [" + archiveName
				+ "]");
		// check, if a custom implementation has been registered
		initValidateArchiveNameProvider();
		if (validateArchiveNameProvider != null) {
			// The provider alone decides whether the name is accepted. Without one, every name,
			// including null, is allowed.
			return validateArchiveNameProvider.validateArchiveName(
					archiveName, objInfos, status);
		}
		else {
			// default: allow the operation
			return true;
		}
	}
	
}
