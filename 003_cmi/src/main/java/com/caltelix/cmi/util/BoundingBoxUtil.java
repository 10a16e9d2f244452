/*
 * Stores a dataset's bounding box as six string properties, a minimum and a maximum per axis, on a
 * form attached to the dataset as a named reference under CMI2BBInfo, and reads, copies, tests and
 * removes that form. Writes run lock, set, save, unlock, with unlock in a finally block so a
 * failed save still releases the form. getRevisionBoundingBox combines the per-dataset boxes of an
 * item revision, using AltRepFilter to pick the dataset for CMI revisions. Most methods log a
 * TCException and return null or nothing instead of throwing.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;

import com.caltelix.cmi.r2.exception.PdmException;

import java.util.List;

import org.apache.log4j.Logger;

public class BoundingBoxUtil
{
  public static final String  BB_INFO_RELATION = "CMI2BBInfo";
  public static final String  BB_FORM_TYPE     = "CMI2BoundingBoxForm";
  
  /**
   * The 1 properties hold the minimum and the 2 properties the maximum of each axis, as
   * getBoundingBox maps them onto minX..maxZ.
   */
  public static final String BB_X1_PROP = "cmi2_bb_x1";
  public static final String BB_X2_PROP = "cmi2_bb_x2";
  public static final String BB_Y1_PROP = "cmi2_bb_y1";
  public static final String BB_Y2_PROP = "cmi2_bb_y2";
  public static final String BB_Z1_PROP = "cmi2_bb_z1";
  public static final String BB_Z2_PROP = "cmi2_bb_z2";
  
  private static Logger logger = Logger.getLogger(BoundingBoxUtil.class);
  
  /**
   * Reuses an attached form or, when none exists and both session and form type are available,
   * creates one and attaches it before writing. A reference that is not a form gets nothing
   * written.
   */
  public static void setBoundingBox(TCComponentDataset dataset, BoundingBox bb) {
    try {
      // retrieve bounding box info object
      TCComponent comp = dataset.getNamedRefComponent(BB_INFO_RELATION);
      
      // create form if necessary
      if (comp == null) {
        TCSession session = CMIUtil.getTCSession();
        if (session != null) {
          // Get the Form Type by name
          TCComponentFormType type = (TCComponentFormType)session.getTypeComponent(BB_FORM_TYPE);
          if (type != null) {
            // Instantiate a Form of that type
            comp = type.create(BB_FORM_TYPE, "",  BB_FORM_TYPE);
            if (comp != null) {
              // create relation 
              dataset.addNamedReference(comp, BB_INFO_RELATION);
            }
          }
        }
      }
      
      // set BB to object
      if (comp instanceof TCComponentForm) {
        TCComponentForm form = (TCComponentForm)comp;
        if (form != null) {
          if (form.okToModify()) {
            try {
              form.lock();
              // Values are stored as Double.toString text, e.g. 1.5 becomes "1.5" and 0.0001
              // becomes "1.0E-4".
              form.setProperty(BB_X1_PROP, Double.valueOf(bb.minX).toString());
              form.setProperty(BB_Y1_PROP, Double.valueOf(bb.minY).toString());
              form.setProperty(BB_Z1_PROP, Double.valueOf(bb.minZ).toString());
              form.setProperty(BB_X2_PROP, Double.valueOf(bb.maxX).toString());
              form.setProperty(BB_Y2_PROP, Double.valueOf(bb.maxY).toString());
              form.setProperty(BB_Z2_PROP, Double.valueOf(bb.maxZ).toString());
              form.save();
            } finally {
              form.unlock();
            }
          } else {
            LogUtil.warn(logger, "No Write access to " + form);
          }
        }
      }
    } catch (TCException e) {
      LogUtil.warn(logger, e.toString());
    }
  }
  
  /**
   * Returns null when no form is attached or any property read throws; otherwise all six values
   * come from the form's double properties.
   */
  public static BoundingBox getBoundingBox(TCComponentDataset dataset) {
    try {
      // retrieve bounding box info object
      TCComponent comp = dataset.getNamedRefComponent(BB_INFO_RELATION);
      
      if (comp instanceof TCComponentForm) {
        TCComponentForm form = (TCComponentForm)comp;
        if (form != null) {
          BoundingBox bb = new BoundingBox();
          bb.minX = form.getDoubleProperty(BB_X1_PROP);
          bb.minY = form.getDoubleProperty(BB_Y1_PROP);
          bb.minZ = form.getDoubleProperty(BB_Z1_PROP);
          bb.maxX = form.getDoubleProperty(BB_X2_PROP);
          bb.maxY = form.getDoubleProperty(BB_Y2_PROP);
          bb.maxZ = form.getDoubleProperty(BB_Z2_PROP);
          return bb;
        }
      }
    } catch (TCException e) {
      LogUtil.warn(logger, e.toString());
    }
    return null;
  }
  
  /**
   * Check if a dataset is a geometry representation that has a bounding box relation.
   */
  public static boolean hasBoundingBox(TCComponentDataset dataset) throws TCException, PdmException {
    
    // Only geometry, auxiliary and product dataset types are checked; any other type answers false
    // without looking at references. Errors propagate to the caller.
    if (dataset != null) {
      String dt = dataset.getType();
      if (dt != null
          && (DatasetTypeResolver.isGeometryType(dt)
              || DatasetTypeResolver.isAuxiliaryDatasetType(dt)
              || DatasetTypeResolver.isProductDatasetType(dt)
      		 )
         ) {
        // retrieve bounding box info object
        TCComponent comp = dataset.getNamedRefComponent(BB_INFO_RELATION);

        if (comp instanceof TCComponentForm) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Builds a fresh form from the source form's six property objects and attaches it to toDs only
   * after it has been saved and unlocked; if the new form is not modifiable, nothing is attached.
   */
  public static void copyBoundingBox(TCComponentDataset fromDs,
      TCComponentDataset toDs)
  {
    try
    {
      if (fromDs != null && toDs != null)
      {
        TCComponent comp = fromDs.getNamedRefComponent(BB_INFO_RELATION);
        if (comp != null && comp instanceof TCComponentForm)
        {
          TCComponentForm fromForm = (TCComponentForm) comp;
          if (fromForm != null)
          {
            // Copy Properties !!!
            TCProperty fromPropX1 =
              fromForm.getFormTCProperty(BB_X1_PROP);
            TCProperty fromPropY1 =
              fromForm.getFormTCProperty(BB_Y1_PROP);
            TCProperty fromPropZ1 =
              fromForm.getFormTCProperty(BB_Z1_PROP);
            TCProperty fromPropX2 =
              fromForm.getFormTCProperty(BB_X2_PROP);
            TCProperty fromPropY2 =
              fromForm.getFormTCProperty(BB_Y2_PROP);
            TCProperty fromPropZ2 =
              fromForm.getFormTCProperty(BB_Z2_PROP);
            TCSession session = CMIUtil.getTCSession();
            if (session != null)
            {
              // Get the Form Type by name
              TCComponentFormType type =
                (TCComponentFormType) session.getTypeComponent(BB_FORM_TYPE);
              if (type != null)
              {
                // Instantiate a Form of that type
                TCComponentForm toForm =
                  (TCComponentForm) type.create(BB_FORM_TYPE, "", BB_FORM_TYPE);
                if (toForm != null && toForm.okToModify())
                {
                  try
                  {
                    toForm.lock();
                    toForm.setTCProperty(fromPropX1);
                    toForm.setTCProperty(fromPropY1);
                    toForm.setTCProperty(fromPropZ1);
                    toForm.setTCProperty(fromPropX2);
                    toForm.setTCProperty(fromPropY2);
                    toForm.setTCProperty(fromPropZ2);
                    toForm.save();
                  }
                  finally
                  {
                    toForm.unlock();
                  }
                  toDs.addNamedReference(toForm, BB_INFO_RELATION);
                }
              }
            }
          }
        }
      }
    }
    catch (TCException e)
    {
      LogUtil.warn(logger, e.toString());
    }
  }
  /**
   * Compute bounding box of a revision.
   */
  public static BoundingBox getRevisionBoundingBox(TCComponentItemRevision rev) {

    // Stays null when nothing contributes a box; any exception is logged and whatever was gathered
    // so far is returned.
    BoundingBox revbb = null;

    try {
      
      if (rev != null) {
        
        if (DatasetUtil.isCmiRevision(rev)) {
          List<TCComponentDataset> datasets = 
            AltRepFilter.getActualAltRepDatasets(DatasetUtil.getComponentDatasets(rev));
          
          // get bounding box from dataset
          if (datasets != null && datasets.size() == 1) {
            revbb = BoundingBoxUtil.getBoundingBox(datasets.get(0));
          }
          
        } else {
          List<TCComponentDataset> datasets  = DatasetUtil.getAllDatasets(rev);
          for (TCComponentDataset dataset : datasets) {
            
            // Only archive, auxiliary and product datasets contribute here; every other type is
            // skipped.
            String dt = DatasetUtil.getDatasetType(dataset);
            
            // get bounding box from dataset
            if (!DatasetTypeResolver.isArchiveDatasetType(dt) 
                && !DatasetTypeResolver.isAuxiliaryDatasetType(dt) 
                && !DatasetTypeResolver.isProductDatasetType(dt)
            ) {
              continue;
            }
            
            BoundingBox bb  = BoundingBoxUtil.getBoundingBox(dataset);      
            
            if (bb != null) {
              // Each new box is unioned with the running result, which is null for the first box
              // found.
              revbb = bb.union(revbb);  
            }
          }
        }
      }
    } catch (Exception e) {
      logger.warn("CMIBoundingBoxUtil.getBoundingBox: " + e.getMessage());
    }
    
    return revbb;
  }

  public static void removeBoundingBox(TCComponentDataset dataset) {
    // retrieve bounding box info object
    TCComponent comps[];
    try {
      comps = dataset.getNamedRefComponents(BB_INFO_RELATION);
      if (comps != null) {
        for (int i = 0; i < comps.length; i++) {
          TCComponent comp = comps[i];
          if (comp != null) {
            if (comp instanceof TCComponentForm) {
              // The removal names only the relation, not the component, and runs once for each
              // form found.
              dataset.removeNamedReference(BB_INFO_RELATION);
            }
          }
        }
      }
    } catch (TCException e) {
      LogUtil.warn(logger, e.toString());
    }
  } 
}
