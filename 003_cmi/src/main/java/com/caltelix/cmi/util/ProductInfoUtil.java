/*
 * Manages a product info form attached to a dataset as a named reference under CMIProductInfo. It
 * copies that form to another dataset and tests whether a dataset has the product dataset type. It
 * also adds, removes and lists design-table entries through the inherited DesignTableUtil helpers,
 * passing this form's reference name and, for adding, its form type.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentFormType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCProperty;
import com.teamcenter.rac.kernel.TCSession;

import com.caltelix.cmi.r2.exception.PdmException;

import org.apache.log4j.Logger;

/**
 * Utility for product info forms attached to datasets.
 */
public class ProductInfoUtil extends DesignTableUtil
{

  public final static String PRODUCT_INFO_NAME      = "CMIProductInfo";
  public final static String PRODUCT_INFO_FORM_TYPE = "CMI2ProductInfoForm";

  private static Logger logger6 = Logger.getLogger(ProductInfoUtil.class);

  /**
   * Copies only the cmi2_design_table_list property into a newly created form, which is attached
   * to toDs after save and unlock. If that form is not modifiable, nothing is attached. A
   * TCException anywhere is logged, and the copy stops where it failed.
   */
  public static void copyProductInfo(TCComponentDataset fromDs, TCComponentDataset toDs)
  {
    try
    {
      if (fromDs != null && toDs != null)
      {
        TCComponent comp = fromDs.getNamedRefComponent(PRODUCT_INFO_NAME);
        if (comp != null && comp instanceof TCComponentForm)
        {
          TCComponentForm fromForm = (TCComponentForm) comp;
          if (fromForm != null)
          {
            // Copy Table Reference !!!
            TCProperty fromProp = fromForm.getFormTCProperty("cmi2_design_table_list");
            TCSession session = CMIUtil.getTCSession();
            if (session != null)
            {
              // Get the Form Type by name
              TCComponentFormType type =
                (TCComponentFormType) session.getTypeComponent(PRODUCT_INFO_FORM_TYPE);
              if (type != null)
              {
                // Instantiate a Form of that type
                TCComponentForm toForm =
                  (TCComponentForm) type.create(PRODUCT_INFO_FORM_TYPE, "", PRODUCT_INFO_FORM_TYPE);
                if (toForm != null && toForm.okToModify())
                {
                  try
                  {
                    toForm.lock();
                    toForm.setTCProperty(fromProp);
                    toForm.save();
                  }
                  finally
                  {
                    toForm.unlock();
                  }
                  toDs.addNamedReference(toForm, PRODUCT_INFO_NAME);
                }
              }
            }
          }
        }
      }
    }
    catch (TCException e)
    {
      LogUtil.warn(logger6, e.toString());
    }
  }

  /**
   * obj must be non-null; the type comparison ignores letter case, so a type differing from the
   * resolver's product type only in case still counts.
   */
  public static boolean isProductDataset(TCComponentDataset obj) throws TCException, PdmException
  {
    boolean ret = false;
    
    String dsType = obj.getType();
    
    String tblDsType = DatasetTypeResolver.getProductDatasetType();
    
    if (dsType != null && dsType.equalsIgnoreCase(tblDsType)) {
      ret = true;
    } 

    return ret;
  }
  
  /**
   * Only this call also passes the form type; removal and listing use just the reference name.
   */
  public static void addProductDesignTable(TCComponentDataset dataset, String table)
  {
    addDesignTableEntry(dataset, table, PRODUCT_INFO_NAME, PRODUCT_INFO_FORM_TYPE);
  }

  public static void removeProductDesignTable(TCComponentDataset dataset, String table)
  {
    removeDesignTableEntry(dataset, table, PRODUCT_INFO_NAME);
  }

  public static String[] getProductDesignTables(TCComponentDataset dataset)
  {
    return getDesignTableList(dataset, PRODUCT_INFO_NAME);
  }

}
