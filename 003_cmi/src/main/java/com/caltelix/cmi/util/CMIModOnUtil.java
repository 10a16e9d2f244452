/*
 * Reads and maintains mod-on info forms, which mod-on datasets hold under the named reference
 * CMIModOnInfo. The nested helper walks a BOM line up to its root and collects instance names as
 * it goes. At each ancestor it keeps the mod-on datasets whose form's way-to-root path equals the
 * names collected so far. The public getters each build a fresh helper and return one of its
 * results. The other methods read, update or remove child instance-name/matrix pairs held in two
 * parallel form arrays, create new forms from an existing form or from raw data, and build mod-on
 * part numbers joined by the separator.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.Registry;
import com.caltelix.cmi.r2.exception.PdmException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CMIModOnUtil {
	private static Registry registry = Registry.getRegistry(CMIModOnUtil.class);
	/**
	 * The separator joins host and source part numbers, both in the search prefix built by the
	 * helper and in getModOnPartNumber.
	 */
	public static final String MOD_ON_SEPARATOR = ".";
	
	/**
	 * Every lookup and attach in this class uses this named-reference name for the mod-on info
	 * form.
	 */
	public static final String MOD_ON_FORMNAME = "CMIModOnInfo";
	public static final String MOD_ON_FORMTYPE = "CMI2ModOnInfoForm";
	public static final String MOD_ON_WAY_TO_ROOT_PROPERTY = "cmi2_way_to_root";
	public static final String MOD_ON_PARTNUMBER_PROPERTY = "cmi2_modon_partnumber";
	/**
	 * The child instance-name and child matrix properties are parallel arrays: entry j of the
	 * matrix array belongs to entry j of the instance-name array. The readers here ignore both
	 * arrays when their lengths differ.
	 */
	public static final String MOD_ON_CHILD_MATRIX_PROPERTY = "cmi2_child_matrix";
	public static final String MOD_ON_CHILD_INSTNAME_PROPERTY = "cmi2_child_instname";
	
	private static Logger logger = Logger.getLogger(CMIUtil.class);
	
	/**
	 * Its constructor fills it completely: the matched datasets plus the part number and revision
	 * of the ancestor that hosts them. A walk that finds nothing leaves an empty list and null
	 * host fields, while a failure leaves all three null.
	 */
	static class ModOnHelper {
		List<TCComponentDataset> modOn = new ArrayList<TCComponentDataset>();
		String modOnHostPartNumber = null;
		TCComponentItemRevision modOnHostRevision = null;
		
		ModOnHelper(TCComponentBOMLine sourceline) throws TCException, PdmException {
			modOn.clear();
			modOnHostPartNumber = null;
			modOnHostRevision = null;
			
			try {
				// Instanznamen von der BOMLine bis zur Wurzel sammeln
				List<String> wayToRoot = new ArrayList<String>();
				String sourcePartNumber = CMICADUtil.getPartNumber(sourceline);
				
				TCComponentBOMLine line = sourceline;
				
				// The walk stops at the root, where parent() yields null. It stops at once when
				// the source has no part number, which leaves modOn empty.
				while (sourcePartNumber != null && line != null) {
					String instName = CMICADUtil.getInstanceName(line);
					// Names are added bottom-up, so when an ancestor is examined the list holds
					// the instance names from the source line up to that ancestor's direct child.
					wayToRoot.add(instName);

					// naechste BomLine
					TCComponentBOMLine parentLine = line.parent();
					line = parentLine;
					if (parentLine != null) {
						// mod on infos fuer Parent finden
						String actModOnParentPartNumber = null;
						String parentPartNumber = CMICADUtil.getPartNumber(parentLine);
						// This prefix selects the parent's mod-on datasets for this source; for
						// example, parent A100 and source B200 give "A100.B200.". The source part
						// number stays fixed for the whole walk while the parent changes.
						String modOnStartString = parentPartNumber + MOD_ON_SEPARATOR + sourcePartNumber + MOD_ON_SEPARATOR;
						List<TCComponentDataset> modOnsFound = CMICADUtil.getModOnDatasets(parentLine, modOnStartString);
						for (int i=0; modOnsFound!=null && i<modOnsFound.size(); i++) {
							TCComponentDataset modOnDataset = modOnsFound.get(i);
							if (modOnDataset != null) {
								TCComponent modOnComp = modOnDataset.getNamedRefComponent(MOD_ON_FORMNAME);
								if (modOnComp instanceof TCComponentForm) {
									TCComponentForm modOnForm = (TCComponentForm)modOnComp;
									if (modOnForm != null) {
										TCProperty formWayToRoot = modOnForm.getFormTCProperty(MOD_ON_WAY_TO_ROOT_PROPERTY);
										String[] actWTR = formWayToRoot.getStringValueArray();
										
										// alle Werte der waytoroot vergleichen
										boolean bNotEqual = false;
										// A form matches only if its way-to-root array has exactly
										// as many entries as the collected path and every entry is
										// non-empty and equal, in order. For example, path [i2,
										// i1] matches form [i2, i1] but not [i2] or [i1, i2].
										for (int j=0; !bNotEqual && actWTR!=null && actWTR.length==wayToRoot.size() && j<actWTR.length && j<wayToRoot.size(); j++) {
											String actWTRString = actWTR[j];
											String wayToRootString = wayToRoot.get(j);
											
											if (actWTRString == null || wayToRootString == null || 
													actWTRString.length()==0 || !actWTRString.equals(wayToRootString)) {
												bNotEqual = true;
											}
										}

										// gefunden
										// alle mod ons des Parent hinzufuegen
										if (!bNotEqual && actWTR != null && actWTR.length==wayToRoot.size()) {
											// alle Datasets fuer ein Parent hinzufuegen, alle anderen vorher loeschen
											if (actModOnParentPartNumber != null && actModOnParentPartNumber.equals(parentPartNumber)) {
												modOn.add(modOnDataset);
											}
											else {
												modOn.clear();
												actModOnParentPartNumber = parentPartNumber;
												modOn.add(modOnDataset);
												modOnHostPartNumber = parentPartNumber;
												modOnHostRevision = parentLine.getItemRevision();
											}
										}
									}
								}
							}
						}						
					}
				}
			}
			catch (Exception e) {
				// modOn and the host fields become null here, so callers can tell a failure from an
				// empty result.
				CMILogUtil.logWarnString(logger, e.toString());
				modOn = null;
				modOnHostPartNumber = null;
				modOnHostRevision = null;
			}
		}
	}
	
	// Funktion, die fuer eine bestimmte BOMLine deren ModOns liefert, bei Fehler null
	public static List<TCComponentDataset> getModOnForBomLine(TCComponentBOMLine line) {
		ModOnHelper modOnHelper = null;
		try {
			// Each call repeats the full walk to the root, as do the two host getters below, so a
			// caller that needs several results triggers several traversals.
			modOnHelper = new ModOnHelper(line);
		}
		catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.toString());
			return null;
		}
		catch (PdmException e) {
			CMILogUtil.logWarnString(logger, e.toString());
			return null;
		}
		// The list is empty when nothing matched and null when the walk failed, as the helper
		// records it.
		return modOnHelper.modOn;
	}	
	
	public static String getModOnHostPartNumberForBomLine(TCComponentBOMLine line) {
		ModOnHelper modOnHelper = null;
		try {
			modOnHelper = new ModOnHelper(line);
		}
		catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.toString());
			return null;
		}
		catch (PdmException e) {
			CMILogUtil.logWarnString(logger, e.toString());
			return null;
		}
		return modOnHelper.modOnHostPartNumber;
	}

	public static TCComponentItemRevision getModOnHostRevisionForBomLine(TCComponentBOMLine line) {
		ModOnHelper modOnHelper = null;
		try {
			modOnHelper = new ModOnHelper(line);
		}
		catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.toString());
			return null;
		}
		catch (PdmException e) {
			CMILogUtil.logWarnString(logger, e.toString());
			return null;
		}
		return modOnHelper.modOnHostRevision;
	}
	
	/**
	 * Reads the mod-on part number stored on the dataset's info form. It returns null for a null
	 * dataset, a missing form or a read error.
	 */
	public static String getPartNumber(TCComponentDataset modOnDataset) {
		String returnPartNumber = null;
		if (modOnDataset != null) {
			try {
				TCComponent modOnComp = modOnDataset.getNamedRefComponent(MOD_ON_FORMNAME);
				if (modOnComp instanceof TCComponentForm) {
					TCComponentForm modOnForm = (TCComponentForm)modOnComp;
					if (modOnForm != null) {
						TCProperty formPartnumber = modOnForm.getFormTCProperty(MOD_ON_PARTNUMBER_PROPERTY);
						returnPartNumber = formPartnumber.getStringValue();
					}
				}
			}
			catch (TCException e) {
				CMILogUtil.logWarnString(logger, e.toString());
				returnPartNumber = null;
			}
		}
		return returnPartNumber;
	}

	/**
	 * Returns the matrix paired with the given child instance name, taking the first match. It
	 * returns null when the dataset is null, the form is missing, the arrays are absent or of
	 * different lengths, or no name matches.
	 */
	public static String getMatrixForInstanceChild(TCComponentDataset parentModOnDataset, String childInstanceName) {
		String returnMatrix = null;
		if (parentModOnDataset != null) {
			try {
				TCComponent modOnComp = parentModOnDataset.getNamedRefComponent(MOD_ON_FORMNAME);
				if (modOnComp instanceof TCComponentForm) {
					TCComponentForm modOnForm = (TCComponentForm)modOnComp;
					if (modOnForm != null) {
						TCProperty formChildInstname = modOnForm.getFormTCProperty(MOD_ON_CHILD_INSTNAME_PROPERTY);
						TCProperty formChildMatrix = modOnForm.getFormTCProperty(MOD_ON_CHILD_MATRIX_PROPERTY);
						String[] vChildInstname = formChildInstname.getStringValueArray();
						String[] vChildMatrix = formChildMatrix.getStringValueArray();
						
						for (int j=0; vChildInstname!=null && vChildMatrix!=null && vChildInstname.length==vChildMatrix.length && j<vChildInstname.length; j++) {
							String actChildInstNameString = vChildInstname[j];
							if (actChildInstNameString != null && actChildInstNameString.equals(childInstanceName)) {
								return vChildMatrix[j];
							}
						}
					}
				}
			}
			catch (TCException e) {
				CMILogUtil.logWarnString(logger, e.toString());
				returnMatrix = null;
			}
		}
		return returnMatrix;		
	}

	/**
	 * Returns true only when the dataset type equals one of the two configured mod-on types,
	 * ignoring case, and the dataset actually holds an info form. The dataset must not be null.
	 */
	public static boolean isModOn(TCComponentDataset modOnDataset) throws TCException, PdmException {
		String datasetType = modOnDataset.getType();
		String modOnGeoType = CMIDatasetTypeUtil.getModOnPartDatasetType();
		String modOnProductType = CMIDatasetTypeUtil.getModOnProductDatasetType();

		if (datasetType != null && 
			(datasetType.equalsIgnoreCase(modOnGeoType) || datasetType.equalsIgnoreCase(modOnProductType))) {
			TCComponent modOnComp = modOnDataset.getNamedRefComponent(MOD_ON_FORMNAME);
			if (modOnComp instanceof TCComponentForm) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sets the matrix for a child instance name: it changes every entry with that name, or appends
	 * a new pair when none exists, then writes both arrays back.
	 */
	public static void updateMatrixForInstanceChild(TCComponentDataset parentModOnDataset, String childInstanceName, String matrix) throws TCException, PdmException {
		if (parentModOnDataset != null) {
			try {
				TCComponent modOnComp = parentModOnDataset.getNamedRefComponent(MOD_ON_FORMNAME);
				if (modOnComp instanceof TCComponentForm) {
					TCComponentForm modOnForm = (TCComponentForm)modOnComp;
					if (modOnForm != null) {
						// A missing write access reaches the caller as a PdmException, while
						// TCExceptions below are only logged.
						if (! modOnForm.okToModify()) {
							String message = MessageFormat.format(registry.getString("UpdateFormFailed_NoWriteAccess"), modOnForm.toString());
							throw new PdmException(message);
						}						
						
						TCProperty formChildInstname = modOnForm.getFormTCProperty(MOD_ON_CHILD_INSTNAME_PROPERTY);
						TCProperty formChildMatrix = modOnForm.getFormTCProperty(MOD_ON_CHILD_MATRIX_PROPERTY);
						String[] vChildInstname = formChildInstname.getStringValueArray();
						String[] vChildMatrix = formChildMatrix.getStringValueArray();
						boolean bUpdated = false;
						
						for (int j=0; vChildInstname!=null && vChildMatrix!=null && vChildInstname.length==vChildMatrix.length && j<vChildInstname.length; j++) {
							String actChildInstNameString = vChildInstname[j];
							if (actChildInstNameString != null && actChildInstNameString.equals(childInstanceName)) {
								// Matrix setzen
								vChildMatrix[j] = matrix;
								bUpdated = true;
							}
						}
						
						// Appending rebuilds both arrays one element longer. The copy loop copies
						// nothing when the stored arrays are null or of different lengths, so in
						// that case only the new pair is written.
						if (! bUpdated) {
							// Paar hinzufuegen
							Vector<String> vectorChildInstname = new Vector<String>();
							Vector<String> vectorChildMatrix = new Vector<String>();
							
							for (int k=0; vChildInstname!=null && vChildMatrix!=null && vChildInstname.length==vChildMatrix.length && k<vChildInstname.length; k++) {
								vectorChildInstname.add(vChildInstname[k]);
								vectorChildMatrix.add(vChildMatrix[k]);
							}
							
							vectorChildInstname.add(childInstanceName);
							vectorChildMatrix.add(matrix);

							vChildInstname = vectorChildInstname.toArray(new String[vectorChildInstname.size()]);
							vChildMatrix = vectorChildMatrix.toArray(new String[vectorChildMatrix.size()]);
						}
						
						// Both arrays are written under the same lock and save so the pairs stay
						// aligned. The unlock in finally releases the form even when a set or the
						// save fails.
						try {
							modOnForm.lock();
							formChildInstname.setStringValueArray(vChildInstname);
							modOnForm.setTCProperty(formChildInstname);
							formChildMatrix.setStringValueArray(vChildMatrix);
							modOnForm.setTCProperty(formChildMatrix);

							modOnForm.save();
						}
						finally {
							modOnForm.unlock();
						}
					}
				}
			}
			catch (TCException e) {
				CMILogUtil.logWarnString(logger, e.toString());
			}
		}
	}

	/**
	 * Builds host part number + separator + revision part number + extension; for example, host
	 * A100, revision B200 and extension "-1" give "A100.B200-1". It returns null when either part
	 * number cannot be read.
	 */
	public static String getModOnPartNumber(TCComponentItemRevision revision, TCComponentItemRevision modOnHostRevision, String nameExtension) {
		String revPartNumber = null;
		String hostRevPartNumber = null;

		try {
			revPartNumber = CMICADUtil.getPartNumber(revision);
			hostRevPartNumber = CMICADUtil.getPartNumber(modOnHostRevision);
		}
		catch (TCException e) {
			CMILogUtil.logWarnString(logger, e.toString());
			return null;
		}

		return hostRevPartNumber + MOD_ON_SEPARATOR + revPartNumber + nameExtension;
	}


	/**
	 * Creates a new info form and attaches it to the target dataset under the same named
	 * reference. It copies the way-to-root, part-number, child instance-name and child matrix
	 * properties from the source dataset's form. Nothing is created when the source has no form or
	 * no session is available, and nothing is attached when the new form is not modifiable.
	 */
	public static void addModOnInfoFormFromExisting(TCComponentDataset sourceDataset, TCComponentDataset targetDataset) {
		if (sourceDataset != null && targetDataset != null) {
			try {
				TCComponent origModOnComp = sourceDataset.getNamedRefComponent(MOD_ON_FORMNAME);
				if (origModOnComp instanceof TCComponentForm) {
					TCComponentForm origModOnForm = (TCComponentForm)origModOnComp;
					if (origModOnForm != null) {
						TCProperty formWayToRoot = origModOnForm.getFormTCProperty(MOD_ON_WAY_TO_ROOT_PROPERTY);
						TCProperty formModOnPartNumber = origModOnForm.getFormTCProperty(MOD_ON_PARTNUMBER_PROPERTY);
						TCProperty formChildInstname = origModOnForm.getFormTCProperty(MOD_ON_CHILD_INSTNAME_PROPERTY);
						TCProperty formChildMatrix = origModOnForm.getFormTCProperty(MOD_ON_CHILD_MATRIX_PROPERTY);
						
						TCComponentForm tcComponentForm = null;
						
						TCSession actSession = CMIUtil.getTCSession();
						if (actSession != null) {
							TCComponentFormType tcComponentFormType = (TCComponentFormType)actSession.getTypeComponent(MOD_ON_FORMTYPE);
							if (tcComponentFormType != null) {
								tcComponentForm = (TCComponentForm)tcComponentFormType.create(MOD_ON_FORMTYPE, "", MOD_ON_FORMTYPE);
								if (tcComponentForm != null && tcComponentForm.okToModify()) {
									try {
										tcComponentForm.lock();
										tcComponentForm.setTCProperty(formWayToRoot);
										tcComponentForm.setTCProperty(formModOnPartNumber);
										tcComponentForm.setTCProperty(formChildInstname);
										tcComponentForm.setTCProperty(formChildMatrix);
										tcComponentForm.save();
									}
									finally {
										tcComponentForm.unlock();
									}
									
									// The named reference is added only after the form has been
									// saved and unlocked.
									targetDataset.addNamedReference(tcComponentForm, MOD_ON_FORMNAME);
								}
							}
						}
					}
				}
			}
			catch (TCException e) {
				CMILogUtil.logWarnString(logger, e.toString());
			}
		}
	}
	
	/**
	 * Works like the copy variant, but the property values come from the arguments. The arrays are
	 * stored as given, with no check that instance names and matrices have equal length.
	 */
	public static void addModOnInfoFormFromData(TCComponentDataset targetDataset, String[] vWayToRoot, String modOnPartNumber, 
			String[] vChildInstName, String[] vChildMatrix) {
		if (targetDataset != null) {
			try {
				TCComponentForm tcComponentForm = null;
				
				TCSession actSession = CMIUtil.getTCSession();
				if (actSession != null) {
					TCComponentFormType tcComponentFormType = (TCComponentFormType)actSession.getTypeComponent(MOD_ON_FORMTYPE);
					if (tcComponentFormType != null) {
						tcComponentForm = (TCComponentForm)tcComponentFormType.create(MOD_ON_FORMTYPE, "", MOD_ON_FORMTYPE);
						if (tcComponentForm != null && tcComponentForm.okToModify()) {
							// Values are first set on the property objects, then pushed to the
							// form while it is locked.
							TCProperty formWayToRoot = tcComponentForm.getFormTCProperty(MOD_ON_WAY_TO_ROOT_PROPERTY);
							formWayToRoot.setStringValueArray(vWayToRoot);
							TCProperty formModOnPartNumber = tcComponentForm.getFormTCProperty(MOD_ON_PARTNUMBER_PROPERTY);
							formModOnPartNumber.setStringValue(modOnPartNumber);
							TCProperty formChildInstname = tcComponentForm.getFormTCProperty(MOD_ON_CHILD_INSTNAME_PROPERTY);
							formChildInstname.setStringValueArray(vChildInstName);
							TCProperty formChildMatrix = tcComponentForm.getFormTCProperty(MOD_ON_CHILD_MATRIX_PROPERTY);
							formChildMatrix.setStringValueArray(vChildMatrix);

							try {
								tcComponentForm.lock();
								tcComponentForm.setTCProperty(formWayToRoot);
								tcComponentForm.setTCProperty(formModOnPartNumber);
								tcComponentForm.setTCProperty(formChildInstname);
								tcComponentForm.setTCProperty(formChildMatrix);
								tcComponentForm.save();
							}
							finally {
								tcComponentForm.unlock();
							}
							targetDataset.addNamedReference(tcComponentForm, MOD_ON_FORMNAME);
						}
					}
				}
			}
			catch (TCException e) {
				CMILogUtil.logWarnString(logger, e.toString());
			}
		}
	}
	
	/**
	 * Deletes every pair whose instance name equals the given one. It does nothing when the form
	 * is not modifiable or the two arrays are absent or of different lengths, and errors are only
	 * logged.
	 */
	public static void removeInstanceChild(TCComponentDataset modOnDataset, String childInstanceName) {
		if (modOnDataset != null) {
			try {
				TCComponent modOnComp = modOnDataset.getNamedRefComponent(MOD_ON_FORMNAME);
				if (modOnComp instanceof TCComponentForm) {
					TCComponentForm modOnForm = (TCComponentForm)modOnComp;
					if (modOnForm != null && modOnForm.okToModify()) {
						
						TCProperty formChildInstname = modOnForm.getFormTCProperty(MOD_ON_CHILD_INSTNAME_PROPERTY);
						TCProperty formChildMatrix = modOnForm.getFormTCProperty(MOD_ON_CHILD_MATRIX_PROPERTY);
						String[] vChildInstname = formChildInstname.getStringValueArray();
						String[] vChildMatrix = formChildMatrix.getStringValueArray();
						
						if (vChildInstname!=null && vChildMatrix!=null && vChildInstname.length==vChildMatrix.length) {
							Vector<String> vectorChildInstname = new Vector<String>();
							Vector<String> vectorChildMatrix = new Vector<String>();
							
							for (int k=0; vChildInstname!=null && vChildMatrix!=null && vChildInstname.length==vChildMatrix.length && k<vChildInstname.length; k++) {
								vectorChildInstname.add(vChildInstname[k]);
								vectorChildMatrix.add(vChildMatrix[k]);
							}							
							
							// Walking backwards keeps the remaining indices valid, because each
							// pair is removed from both vectors at the same position.
							for (int j=vectorChildInstname.size()-1; j>=0; j--) {
								String actChildInstNameString = vectorChildInstname.get(j);
								if (actChildInstNameString != null && actChildInstNameString.equals(childInstanceName)) {
									// Paar entfernen
									vectorChildInstname.remove(j);
									vectorChildMatrix.remove(j);
								}
							}
							vChildInstname = vectorChildInstname.toArray(new String[vectorChildInstname.size()]);
							vChildMatrix = vectorChildMatrix.toArray(new String[vectorChildMatrix.size()]);

							try {
								modOnForm.lock();
								formChildInstname.setStringValueArray(vChildInstname);
								modOnForm.setTCProperty(formChildInstname);
								formChildMatrix.setStringValueArray(vChildMatrix);
								modOnForm.setTCProperty(formChildMatrix);

								modOnForm.save();
							}
							finally {
								modOnForm.unlock();
							}
						}
					}
				}
			}
			catch (TCException e) {
				CMILogUtil.logWarnString(logger, e.toString());
			}
		}
	}
}
