/*
 * Reads and writes MOD-ON data kept on a form attached to a dataset under the CMIModOnInfo named
 * reference, and finds which datasets in a BOM hold that data for a given line. Each form keeps a
 * way-to-root list of occurrence names, a compound MOD-ON part number, and two parallel arrays
 * that pair child instance names with matrix strings. ModOnLookup walks from a BOM line up to the
 * root and matches dataset names and stored paths at each level; the three getModOn getters each
 * run a fresh walk and return one of its results. The other methods create, copy, read or edit one
 * form, and every writer locks the form, sets properties, saves and unlocks in a finally block.
 * TCException is logged and swallowed in every method except isModOnDataset, so failures mostly
 * show up as null results or unchanged forms.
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.caltelix.cmi.r2.exception.PdmException;

import org.apache.log4j.Logger;

/**
 * Access to the MOD-ON info stored in a form attached to a dataset
 * 
 */
public class ModOnInfoUtil {
    /**
     * Supplies the UpdateFormFailed_NoWriteAccess message text that setChildMatrixEntry formats
     * when it refuses to write.
     */
    private static Registry registry = Registry.getRegistry(ModOnInfoUtil.class);

    /**
     * Joins parent and child item ids in dataset names, both in the prefix ModOnLookup searches
     * for and in composeModOnPartNumber.
     */
    public static final String SEPARATOR = ".";
    /**
     * Every reader and writer here finds the form through this named reference, and the create and
     * copy methods attach new forms under it.
     */
    public static final String MOD_ON_INFO_RELATION = "CMIModOnInfo";
    public static final String MOD_ON_INFO_FORM_TYPE = "CMI2ModOnInfoForm";
    /**
     * The way-to-root array holds occurrence names leaf-first, in the order ModOnLookup builds its
     * path, and must match that path element by element.
     */
    public static final String wayToRootProperty = "cmi2_way_to_root";
    public static final String modOnPartNumberProperty = "cmi2_modon_partnumber";
    /**
     * The child matrix and child instance name arrays are parallel: index i of one pairs with
     * index i of the other, and every method here that reads them requires equal lengths.
     */
    public static final String childMatrixProperty = "cmi2_child_matrix";
    public static final String childInstNameProperty = "cmi2_child_instname";
    
    /**
     * Messages from this class are logged under the CMIUtil category.
     */
    private static Logger LOGGER = Logger.getLogger(CMIUtil.class);
    
    /**
     * Holds the result of one upward walk. The constructor does all the work and fills the three
     * package-visible fields, which the public getters read directly.
     */
    static class ModOnLookup {
        List<TCComponentDataset> datasets;
        String parentPartNumber;
        TCComponentItemRevision parentRevision;
        
        ModOnLookup(TCComponentBOMLine bomLine) throws TCException, PdmException
        {
            // The fields start empty or null, so a walk that finds nothing yields an empty list
            // and null parent data instead of failing.
            datasets = new ArrayList<TCComponentDataset>();
            parentPartNumber = null;
            parentRevision = null;
                
            try {
                List<String> currentPath = new ArrayList<String>();
                // The leaf id stays fixed for the whole walk, and each level's name prefix pairs a
                // different ancestor with this same id. A null id ends the loop before the first
                // level.
                String leafPartNo = DatasetUtil.getItemId(bomLine);
                TCComponentBOMLine currentBL = bomLine;
                TCComponentBOMLine currentParent;
                while (leafPartNo != null && currentBL != null)
                {
                    // The path grows leaf-first: at level one it holds only the leaf's occurrence
                    // name, at level two the leaf's and its parent's, and so on.
                    currentPath.add(DatasetUtil.getOccurrenceName(currentBL));
                    
                    // The walk stops when parent() returns null at the root. That last line still
                    // adds its occurrence name but searches no datasets.
                    currentParent = currentBL.parent();
                    if (currentParent != null)
                    {
                        String dsName;

                        // This local shadows the field and is reset to null on every level, so the
                        // first match at a level always takes the else branch below.
                        String parentPartNumber = null;
                        String currentParentPartNumber = DatasetUtil.getItemId(currentParent);
                        
                        // Example: parent id P1 and leaf id C7 give the prefix "P1.C7.", and only
                        // datasets under the parent line whose names start with it are checked.
                        dsName = currentParentPartNumber + ModOnInfoUtil.SEPARATOR + leafPartNo + ModOnInfoUtil.SEPARATOR;
                        
                        List<TCComponentDataset> childDatasets = DatasetUtil.getDatasetsByPrefix(currentParent, dsName);   
                        for (int iChild = 0; childDatasets != null && iChild < childDatasets.size(); iChild++)
                        {
                            TCComponentDataset child = childDatasets.get(iChild);
                            if (child != null)
                            {
                                TCComponent comp = child.getNamedRefComponent(ModOnInfoUtil.MOD_ON_INFO_RELATION);
                                if ((comp instanceof TCComponentForm) && (comp != null))
                                {
                                    TCComponentForm mappingInfoForm = (TCComponentForm) comp;
                                    // The comparison below runs only when the stored path and the
                                    // current path have the same length. A stored element that is
                                    // null or empty counts as a difference, so such a path never
                                    // matches.
                                    String[] arrPath = mappingInfoForm.getFormTCProperty(wayToRootProperty).getStringValueArray();
                                    boolean diff = false;
                                    // attention: be sure about correct oder of elements..
                                    for (int iVal = 0; !diff && arrPath != null && arrPath.length == currentPath.size() && iVal < arrPath.length && iVal < currentPath.size(); iVal++)
                                    {
                                        String s1 = arrPath[iVal];
                                        String s2 = currentPath.get(iVal);
                                        if (s1 == null || s2 == null || s1.length() == 0 || !s1.equals(s2))
                                        {
                                            diff = true;
                                        }
                                    }
                                    // just for being sure...some times there might be more of these datasets per level...
                                    if (!diff && arrPath != null && arrPath.length == currentPath.size())
                                    {
                                        // Matches at the same level accumulate. Example: leaf L
                                        // under A under B; if "A.L." datasets match at level one
                                        // and "B.L." datasets match at level two, the result holds
                                        // only the B datasets, with B as parent.
                                        if (parentPartNumber != null && parentPartNumber.equals(currentParentPartNumber))
                                        {
                                            datasets.add(child);
                                        }
                                        else
                                        {
                                            // Clearing drops matches found at lower levels, so the
                                            // list always holds the datasets of one parent, the
                                            // topmost one that had a match.
                                            datasets.clear();
                                            parentPartNumber = currentParentPartNumber;
                                            datasets.add(child);
                                            this.parentPartNumber = parentPartNumber;
                                            // The revision of the parent BOM line at the matching
                                            // level, kept in step with parentPartNumber.
                                            this.parentRevision = currentParent.getItemRevision();
                                        }
                                    }
                                }
                            }
                        }
                        
                    }
                    // Moves one level up. The next level searches under the grandparent with a
                    // path one name longer.
                    currentBL = currentParent;
                }
            } catch (Exception e) {
                LogUtil.warn(ModOnInfoUtil.LOGGER, e.toString());
                // Any exception ends the walk. datasets, parentPartNumber and parentRevision
                // become null.
                datasets = null;
                this.parentPartNumber = null;
                this.parentRevision = null;
            }    
        }  
    }

    /**
     * get all datasets containing info for a ModOn-child and its associated modifications
     * @param bomLine
     * @return a list of all possible datasets, null in case of errors
     */
    public static List<TCComponentDataset> getModOnDatasets(TCComponentBOMLine bomLine) {
        // Each getter runs a complete walk of its own, so asking for the datasets, part number and
        // revision of one line walks the BOM three times.
        ModOnLookup lookup = null;
        try
        {
            lookup = new ModOnLookup(bomLine);
        } catch (TCException e) {
            LogUtil.warn(LOGGER, e.toString());
            return null;            
        }
        catch (PdmException e) {
            LogUtil.warn(LOGGER, e.toString());
            return null;    
        }
        // Null here means the walk hit an exception; an empty list means it ran but no dataset's
        // stored path matched.
        return lookup.datasets;
    }
    
    /**
     * get the parent part-number in charge containing info for the ModOn-child and its associated modifications
     * @param bomLine
     * @return Parent's partnumber, null in case of errors
     */
    
    public static String getModOnParentPartNumber(TCComponentBOMLine bomLine) {
        ModOnLookup lookup = null;
        try
        {
            lookup = new ModOnLookup(bomLine);
        } catch (TCException e) {
            LogUtil.warn(LOGGER, e.toString());
            return null;            
        }
        catch (PdmException e) {
            LogUtil.warn(LOGGER, e.toString());
            return null;    
        }
        // Null both when the walk failed and when no level had a matching dataset.
        return lookup.parentPartNumber;
    }

    /**
     * get the parent revision in charge containing info for the ModOn-child and its associated modifications
     * @param bomLine
     * @return Parent's revision, null in case of errors
     */

    public static TCComponentItemRevision getModOnParentRevision(TCComponentBOMLine bomLine) {
        ModOnLookup lookup = null;
        try
        {
            lookup = new ModOnLookup(bomLine);
        } catch (TCException e) {
            LogUtil.warn(LOGGER, e.toString());
            return null;            
        }
        catch (PdmException e) {
            LogUtil.warn(LOGGER, e.toString());
            return null;    
        }
        // Null both when the walk failed and when no level matched; otherwise the revision of the
        // same parent whose part number getModOnParentPartNumber reports.
        return lookup.parentRevision;
    }
    
    /**
     * get the ModOn-Part-Number from ModInfo
     * @param thisDataset (maybe) containing ModOnInfo
     * @return the ModOnPart-Number
     */
    
    public static String getModOnPartNumber(TCComponentDataset thisDataset) {
        String modOnPartNo = null;
        TCComponent comp = null;
        
        try {
            // A null dataset or a missing form yields null without a warning; only a TCException
            // is logged.
            if (thisDataset != null)
            {
                comp = thisDataset.getNamedRefComponent(ModOnInfoUtil.MOD_ON_INFO_RELATION);
                if ((comp instanceof TCComponentForm) && (comp != null))
                {
                    TCComponentForm modOnInfoForm = (TCComponentForm) comp;
                    modOnPartNo = modOnInfoForm.getFormTCProperty(ModOnInfoUtil.modOnPartNumberProperty).getStringValue();
                }
            }
        } catch (TCException e) {
            LogUtil.warn(LOGGER, e.toString());
            modOnPartNo = null;
        }
        return modOnPartNo;
    }
    
    /**
     * get the matrix property for a ModOn-child
     * @param thisDataset (maybe) containing ModOnInfo
     * @param instanceName instance full-name of a ModOn-child
     * @return the matrix value, null in case of errors
     */
    public static String getChildMatrixValue(TCComponentDataset thisDataset, String instanceName) {
        String value = null;
        String[] itemNames = null;
        String[] matrixValues = null;
        
        TCComponent comp = null;
        
        // A null dataset returns null at once, before any server call.
        if (thisDataset == null) return value; 
        
        try {
            comp = thisDataset.getNamedRefComponent(ModOnInfoUtil.MOD_ON_INFO_RELATION);
            if ((comp instanceof TCComponentForm) && (comp != null))
            {
                TCComponentForm modOnInfoForm = (TCComponentForm) comp;
                
                TCProperty propChild = modOnInfoForm.getFormTCProperty(ModOnInfoUtil.childInstNameProperty);
                TCProperty propMatrix = modOnInfoForm.getFormTCProperty(ModOnInfoUtil.childMatrixProperty);
                
                itemNames = propChild.getStringValueArray();
                matrixValues = propMatrix.getStringValueArray();
                
                // If either array is null or their lengths differ, the loop does not run and null
                // is returned. The first matching name wins. Example: names [i1, i2] and matrices
                // [m1, m2] give m2 for i2.
                for (int iChild = 0; itemNames != null && matrixValues != null && itemNames.length == matrixValues.length && iChild < itemNames.length ; iChild++)
                {
                    String iName = itemNames[iChild];
                    if (iName != null && iName.equals(instanceName))
                    {
                        value = matrixValues[iChild];
                        break;
                    }
                }
            }
        } catch (TCException e) {
            LogUtil.warn(LOGGER, e.toString());
            value = null;
        }
        
        return value;
    }

    /**
     * Check if the given dataset has to be considered as MOD-ON info containing one
     * @param thisDataset Refdataset
     * @return true if the dataset has a MOD-ON type and a MOD-ON info form
     * @throws TCException
     * @throws PdmException
     */
    public static boolean isModOnDataset(TCComponentDataset thisDataset) throws TCException, PdmException 
    {
        // thisDataset must not be null, since getType is called on it directly. The type is
        // compared ignoring case against both the MOD-ON part and the MOD-ON product dataset
        // types.
        String type = thisDataset.getType();
        String modOnPartType = DatasetTypeResolver.getModOnPartDatasetType();
        String modOnProdType = DatasetTypeResolver.getModOnProductDatasetType();
        if (type != null && (type.equalsIgnoreCase(modOnPartType) || type.equalsIgnoreCase(modOnProdType)))
        {
            // A dataset of the right type still counts only when a form hangs under
            // MOD_ON_INFO_RELATION.
            if (thisDataset.getNamedRefComponent(MOD_ON_INFO_RELATION) instanceof TCComponentForm) 
                return true;
        }
        return false;
    }
    
    /**
     * set the matrix property for a ModOn-child
     * @param thisDataset (maybe) containing ModOnInfo
     * @param instanceName instance full-name of a ModOn-child
     * @param matrixValue matrix value to set
     * @throws PdmException, if the form may not be modified
     */
    
    public static void setChildMatrixEntry(TCComponentDataset thisDataset,
            String instanceName, String matrixValue) throws TCException, PdmException 
    {   
        String[] itemNames = null;
        String[] matrixValues = null;
        // isNew ends up true when instanceName is already present, which selects the overwrite
        // path instead of the append path.
        boolean isNew = false;
        boolean isChanged = false;
        
        TCComponent comp = null;
        TCProperty propMatrix = null;
        TCProperty propChild = null;
        TCComponentForm modOnInfoForm = null;
        
        try {
            if (thisDataset != null)
            {
                // find the MOD-ON Info FORM...
                comp = thisDataset.getNamedRefComponent(ModOnInfoUtil.MOD_ON_INFO_RELATION);
                if ((comp instanceof TCComponentForm) && (comp != null))
                {
                    modOnInfoForm = (TCComponentForm) comp;
                    // Without write access a PdmException is thrown. It is not caught by the
                    // TCException handler below, so it reaches the caller, while TCException is
                    // only logged.
                    if (modOnInfoForm.okToModify())
                    {
                        propChild = modOnInfoForm.getFormTCProperty(ModOnInfoUtil.childInstNameProperty);
                        propMatrix = modOnInfoForm.getFormTCProperty(ModOnInfoUtil.childMatrixProperty);
                        
                        itemNames = propChild.getStringValueArray();
                        matrixValues = propMatrix.getStringValueArray();
                        
                        // check if this is a new entry...
                        for (int iChild = 0; itemNames != null && matrixValues != null && itemNames.length == matrixValues.length && iChild < itemNames.length ; iChild++)
                        {
                            // Every index whose name equals instanceName gets the new matrix
                            // value, since the loop has no break, so duplicate names stay in step.
                            String iName = itemNames[iChild];
                            if (iName != null && iName.equals(instanceName))
                            {
                                isNew = true;
                                matrixValues[iChild] = matrixValue;
                                isChanged = true;
                            }
                        }
                        
                        // if not - add it to the "to be updated" arrays...
                        if (!isNew)
                        {
                            // Append path: existing pairs are copied in order and the new pair
                            // goes last, so [i1]/[m1] plus i2/m2 becomes [i1, i2]/[m1, m2]. If the
                            // stored arrays are null or differ in length, the copy loop is skipped
                            // and only the new pair is written.
                            Vector<String> vItems = new Vector<String>(); 
                            Vector<String> vMatrix = new Vector<String>();
                            
                            for (int iChild = 0; itemNames != null && matrixValues != null && itemNames.length == matrixValues.length && iChild < itemNames.length ; iChild++)
                            {
                                vItems.add(itemNames[iChild]);
                                vMatrix.add(matrixValues[iChild]);
                            }
                            
                            vItems.add(instanceName);
                            vMatrix.add(matrixValue);
                            // isChanged is set on both paths, so a write follows whenever the form
                            // was found and writable.
                            isChanged = true;
                            
                            itemNames = new String[vItems.size()];
                            itemNames = vItems.toArray(itemNames);
                            
                            matrixValues = new String[vMatrix.size()];
                            matrixValues = vMatrix.toArray(matrixValues);
                        }
                        // only in case of changes: write it back...
                        if (isChanged)
                        {
                            try
                            {
                                // The lock comes before setting and saving. The unlock in finally
                                // runs even when save throws, so the form is not left locked.
                                modOnInfoForm.lock();
                                
                                propChild.setStringValueArray(itemNames);
                                modOnInfoForm.setTCProperty(propChild);
                                
                                propMatrix.setStringValueArray(matrixValues);
                                modOnInfoForm.setTCProperty(propMatrix);
                                
                                modOnInfoForm.save();
                            }
                            finally
                            {
                                modOnInfoForm.unlock();
                            }
                        }
                    }
                    else
                    {
                        // Formats the registry text with the form's toString as the argument.
                        String errMsg = MessageFormat.format(registry.getString("UpdateFormFailed_NoWriteAccess"), modOnInfoForm.toString());
                        throw new PdmException(errMsg);
                    }
                }
            }
        } catch (TCException e) {
            LogUtil.warn(LOGGER, e.toString());
        }
    }
        
    /**
     * compose a ModOn-Part-Number consisting of the child's name, (virtual) parent's name and a data-set suffix
     * @param childRev ModOn child revision
     * @param virtualParentRev ModOn virtual parent's revision
     * @param dsSuffix dataset suffix name
     * @return compond ModOn-Part-Number string, null in case of errors
     */
    
    public static String composeModOnPartNumber(TCComponentItemRevision childRev, TCComponentItemRevision virtualParentRev, String dsSuffix)
    {
        String modOnPartNo = null;
        String childPartNo = null;
        String parentPartNo = null;
        
        try {
            // A TCException from either id lookup returns null before anything is composed.
            childPartNo = DatasetUtil.getItemId(childRev);
            parentPartNo = DatasetUtil.getItemId(virtualParentRev);
        } catch (TCException e) {
            LogUtil.warn(LOGGER, e.toString());
            return null;
        }
        
        // Example: parent P1, child C7 and suffix ".A" give "P1.C7.A", which starts with the
        // "P1.C7." prefix that ModOnLookup searches for. A null suffix is appended as the text
        // "null" by string concatenation.
        modOnPartNo = parentPartNo + ModOnInfoUtil.SEPARATOR + childPartNo + dsSuffix;
        return modOnPartNo;
    }
    
    /*
     * Copy ModOn information from one dataset to anotherone
     */
    public static void copyModOnInfo(TCComponentDataset srcDataset, TCComponentDataset tarDataset) 
    {
        TCComponent comp = null;
        TCComponentForm modOnInfoForm = null;
        TCComponentForm id_form = null;
        
        TCProperty propWayToRoot;
        TCProperty propPartNumber;
        TCProperty propChildInst;
        TCProperty propChildMatrix;
        
        try {
            // With either dataset null, comp stays null and the method does nothing.
            if (srcDataset != null && tarDataset != null)
                comp = srcDataset.getNamedRefComponent(MOD_ON_INFO_RELATION);
            if ((comp instanceof TCComponentForm) && comp != null)
            {
                modOnInfoForm = (TCComponentForm) comp;
                // The four property objects come from the source form and go unchanged to
                // setTCProperty on the new form, which copies all four values.
                propWayToRoot = modOnInfoForm.getFormTCProperty(wayToRootProperty);
                propPartNumber = modOnInfoForm.getFormTCProperty(modOnPartNumberProperty);
                propChildInst = modOnInfoForm.getFormTCProperty(childInstNameProperty);
                propChildMatrix = modOnInfoForm.getFormTCProperty(childMatrixProperty);
                
                // create a new form for data storage...
                id_form = null;
                TCSession session = CMIUtil.getTCSession();
                if (session != null)
                {
                    TCComponentFormType formType = (TCComponentFormType) session.getTypeComponent(MOD_ON_INFO_FORM_TYPE);         
                    if (formType != null)
                    {
                        // A new form is created on each call. Any form the target already holds
                        // under this reference stays in place.
                        id_form = formType.create(MOD_ON_INFO_FORM_TYPE, "", MOD_ON_INFO_FORM_TYPE);
                        // If the new form is not modifiable, it is created but neither filled nor
                        // attached.
                        if (id_form != null && id_form.okToModify())
                        {
                            try
                            {
                                id_form.lock();
                                id_form.setTCProperty(propWayToRoot);
                                id_form.setTCProperty(propPartNumber);
                                id_form.setTCProperty(propChildInst);
                                id_form.setTCProperty(propChildMatrix);
                                id_form.save();
                            }
                            finally {
                                id_form.unlock();
                            }
                            // The form is attached only after a successful save. A TCException
                            // from save skips this line and is logged.
                            tarDataset.addNamedReference(id_form, MOD_ON_INFO_RELATION);
                        }
                    }
                }
            }
        } catch (TCException e) {
            LogUtil.warn(LOGGER, e.toString());
        }
    }
    
    /**
     * create a set of ModOn data in a new form in the input dataset
     * @param thisDataset Refdataset
     * @param wayToRoot String array describing the BOM-path from the virtual parent to the ModOn child
     * @param modOnPartNumber compound ModOn-Part-Number string
     * @param childInstName String array containing the related BOM-occurrence names
     * @param matrix String array containing the list of the related matrix values of all related ModOn-childs
     */
    public static void createModOnInfo(TCComponentDataset thisDataset,
                                        String[] wayToRoot,
                                        String modOnPartNumber,
                                        String[] childInstName,
                                        String[] matrix)
    {      
        TCComponentForm id_form = null;
        TCProperty propWayToRoot;
        TCProperty propPartNumber;
        TCProperty propChildInst;
        TCProperty propChildMatrix;

        try
        {
            // A null dataset ends the method without creating a form.
            if(thisDataset != null)
            {
                // create a new form for data storage...
                TCSession session = CMIUtil.getTCSession();
                if (session != null)
                {
                    TCComponentFormType formType = (TCComponentFormType) session.getTypeComponent(MOD_ON_INFO_FORM_TYPE);         
                    if (formType != null)
                    {
                        id_form = formType.create(MOD_ON_INFO_FORM_TYPE, "", MOD_ON_INFO_FORM_TYPE);
                        if (id_form != null && id_form.okToModify())
                        {
                            // set attribute value...
                            propWayToRoot = id_form.getFormTCProperty(wayToRootProperty);
                            propWayToRoot.setStringValueArray(wayToRoot); 
                                                        
                            propPartNumber = id_form.getFormTCProperty(modOnPartNumberProperty);
                            propPartNumber.setStringValue(modOnPartNumber);
                            
                            propChildInst = id_form.getFormTCProperty(childInstNameProperty);
                            propChildInst.setStringValueArray(childInstName);
                            
                            propChildMatrix = id_form.getFormTCProperty(childMatrixProperty);
                            propChildMatrix.setStringValueArray(matrix);
                            
                            
                            try
                            {
                                id_form.lock();
                                id_form.setTCProperty(propWayToRoot);
                                id_form.setTCProperty(propPartNumber);
                                id_form.setTCProperty(propChildInst);
                                id_form.setTCProperty(propChildMatrix);
                                id_form.save();
                            }
                            finally {
                                id_form.unlock();
                            }                       
                            // The form is attached after it is saved, so a failed save leaves the
                            // dataset without a new reference.
                            thisDataset.addNamedReference(id_form, MOD_ON_INFO_RELATION);
                        }
                    }
                }
            }
        } catch (TCException e) {
            LogUtil.warn(LOGGER, e.toString());
        }
    }
    
    /**
     * remove all ModOn data for a given ModOn-child
     * @param thisDataset Refdataset
     * @param instanceName instance full-name of the ModOn-child to be removed
     */
    
    public static void removeChildEntry(TCComponentDataset thisDataset, String instanceName) {   
        String[] itemNames = null;
        String[] matrixValues = null;
        
        TCComponent comp = null;
        TCProperty propMatrix = null;
        TCProperty propChild = null;
        TCComponentForm modOnInfoForm = null;
        
        try {
            if (thisDataset != null)
            {
                // find the MOD-ON Info FORM...
                comp = thisDataset.getNamedRefComponent(ModOnInfoUtil.MOD_ON_INFO_RELATION);
                if ((comp instanceof TCComponentForm) && (comp != null))
                {
                    modOnInfoForm = (TCComponentForm) comp;
                    // Without write access the method returns quietly, while setChildMatrixEntry
                    // throws PdmException in the same case.
                    if (modOnInfoForm != null && modOnInfoForm.okToModify())
                    {
                        propChild = modOnInfoForm.getFormTCProperty(ModOnInfoUtil.childInstNameProperty);
                        propMatrix = modOnInfoForm.getFormTCProperty(ModOnInfoUtil.childMatrixProperty);
                        
                        itemNames = propChild.getStringValueArray();
                        matrixValues = propMatrix.getStringValueArray();
                        
                        // just to be safe: ensure that we do not have to remove NULL-VALUE data...
                        if (itemNames == null || matrixValues == null || itemNames.length != matrixValues.length)
                        {
                            // Null or mismatched arrays leave the form untouched, with no lock and
                            // no save.
                            return;
                        }
                        Vector<String> vItems = new Vector<String>(); 
                        Vector<String> vMatrix = new Vector<String>();
                        
                        // The pairs are copied into vectors so entries can be removed by index.
                        for (int iChild = 0; itemNames != null && matrixValues != null && itemNames.length == matrixValues.length && iChild < itemNames.length ; iChild++)
                        {
                            vItems.add(itemNames[iChild]);
                            vMatrix.add(matrixValues[iChild]);
                        }
                        
                        // remove all entries of this child-item...
                        // NOTE: we have to iterate in reverse order as remove() changes the size of the vector.
                        for (int iChild = vItems.size() - 1; iChild >= 0; iChild--)
                        {
                            String iName = vItems.get(iChild);
                            if (iName != null && iName.equals(instanceName))
                            {
                                // Both vectors lose the same index, which keeps the pairs aligned.
                                // Every entry with the name is removed, so [i1, i2, i1]/[m1, m2,
                                // m3] minus i1 leaves [i2]/[m2].
                                vItems.remove(iChild);
                                vMatrix.remove(iChild);
                            }
                        }
                        
                        // prepare array for saving...
                        itemNames = new String[vItems.size()];
                        itemNames = vItems.toArray(itemNames);
                        
                        matrixValues = new String[vMatrix.size()];
                        matrixValues = vMatrix.toArray(matrixValues);
                        
                        // Save changes to dataset...
                        try
                        {
                            // The form is saved even when no entry matched, and then it gets back
                            // the same arrays it already held.
                            modOnInfoForm.lock();
                            
                            propChild.setStringValueArray(itemNames);
                            modOnInfoForm.setTCProperty(propChild);
                            
                            propMatrix.setStringValueArray(matrixValues);
                            modOnInfoForm.setTCProperty(propMatrix);
                            
                            modOnInfoForm.save();
                        }
                        finally
                        {
                            modOnInfoForm.unlock();
                        }
                    }
                }
            }
        } catch (TCException e) {
            LogUtil.warn(LOGGER, e.toString());
        }
    }
}
