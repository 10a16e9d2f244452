package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;

/**
 * Executes PdmAdapterFunctions.putObjectAttributes.
 */
public class ToolboxApiPutObjectAttributesCommand extends ToolboxApiCommand
{
  /**
   * Constructor
   * @param rcFile TOP File 
   */
  public ToolboxApiPutObjectAttributesCommand(String rcFile)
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
    // The value comes from the data file. A read error reaches run as a PdmException before the
    // PDM call.
    String value = readValueFromDataFile();
    resultMessage = PdmAdapterFunctions.putObjectAttributes(data, attributeName, value, statusObject);
    // Success is set only after putObjectAttributes returns without throwing.
    resultSuccess = "1";
  }
}
