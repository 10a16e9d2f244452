package com.caltelix.cmi.r2.core.commands;

import com.caltelix.cmi.r2.core.pdm.PdmAdapterFunctions;
import com.caltelix.cmi.r2.exception.PdmException;
import com.caltelix.cmi.r2.implementation.PdmStatus;

/**
 * Executes PdmAdapterFunctions.storeSupplyFile
 */
public class ToolboxApiStoreSupplyFileCommand extends ToolboxApiCommand
{
  /**
   * Constructor
   * @param rcFile TOP File 
   */
  public ToolboxApiStoreSupplyFileCommand(String rcFile)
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
    // This uses the FILENAME and INFOFROMCAD slots rather than the data file. Success is set only
    // once storeSupplyFile returns.
    resultMessage = PdmAdapterFunctions.storeSupplyFile(data, fileName, infoFromCad, statusObject);
    resultSuccess = "1";
  }
}
