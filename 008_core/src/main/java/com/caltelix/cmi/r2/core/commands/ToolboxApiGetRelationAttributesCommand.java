/*
 * Runs getRelationAttributes on the DATA sets and attributeName. A two-element result with a
 * non-null first element has that element written to the data file and is reported as success.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;

/**
 * Executes PdmAdapterFunctions.getRelationAttributes.
 */
public class ToolboxApiGetRelationAttributesCommand extends ToolboxApiCommand
{
  /**
   * Constructor
   * @param rcFile TOP File 
   */
  public ToolboxApiGetRelationAttributesCommand(String rcFile)
  {
    super(rcFile);
  }

  /**
   * Implementation of API-Function
   * @param statusObject PdmStatus
   * @throws PdmException anError
   */
  void runApiCommand(PdmStatus statusObject) throws PdmException
  {    
    String result[] = PdmAdapterFunctions.getRelationAttributes(data, attributeName, statusObject);
    
    // The second element is not copied into resultMessage here, unlike the object attribute
    // command.
    if (result != null && result.length == 2 && result[0] != null)
    {
      writeResultToDataFile(result[0]);
      resultSuccess = "1";
    }
  }
}
