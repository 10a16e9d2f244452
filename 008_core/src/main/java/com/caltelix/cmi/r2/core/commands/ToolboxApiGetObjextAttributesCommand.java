/*
 * Runs getObjectAttributes on the DATA sets and attributeName. On a two-element result with a
 * non-null first element, that element is written to the data file and the second becomes the
 * return message.
 */
package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;

/**
 * Executes PdmAdapterFunctions.getObjectAttributes.
 */
public class ToolboxApiGetObjextAttributesCommand extends ToolboxApiCommand
{
  /**
   * Constructor
   * @param rcFile TOP File 
   */
  public ToolboxApiGetObjextAttributesCommand(String rcFile)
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
    String result[] = PdmAdapterFunctions.getObjectAttributes(data, attributeName, statusObject);
    
    // Any other result leaves resultSuccess at "0" and writes no data file.
    if (result != null && result.length == 2 && result[0] != null)
    {
      resultMessage = result[1];
      writeResultToDataFile(result[0]);
      resultSuccess = "1";
    }
  }
}
