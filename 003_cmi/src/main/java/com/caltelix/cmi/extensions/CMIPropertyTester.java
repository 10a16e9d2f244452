/*
 * Decides whether CMI commands are enabled in Eclipse expressions, and matches dataset properties
 * against expected values. test handles two properties. "enable" defers to testStatus when the
 * evaluation service is available and passes otherwise. "property" compares a named dataset
 * property with the expected value. testStatus maps command ids to StatusManager working-state
 * checks, and commandAllowed gives code outside the expression framework the same answer.
 */
package com.caltelix.cmi.extensions;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.treetable.TreeTableNode;
import com.caltelix.cmi.r2.implementation.StatusManager;
import com.caltelix.cmi.util.EvaluationServiceBridge;
import com.caltelix.cmi.util.LogUtil;

import org.apache.log4j.Logger;
import org.eclipse.core.expressions.PropertyTester;

/**
 * Property tester that enables CMI commands according to the StatusManager working state and checks
 * dataset properties.
 */
public class CMIPropertyTester extends PropertyTester
{
  private final Logger logger = Logger.getLogger(this.getClass());

  /**
   * Static entry point returning exactly what testStatus returns for the command id.
   */
  public static boolean commandAllowed(String command)
  {
    return testStatus(command);
  }

  /**
   * Any property other than enable or property, including null, passes.
   */
  public boolean test(Object receiver, String property, Object[] args, Object expectedValue)
  {
    boolean testPassed = true;

    if(property != null && property.equals("enable"))
    {
      // expectedValue carries the command id here. When the evaluation service is unavailable, the
      // working state is not consulted and the command stays enabled.
      if(EvaluationServiceBridge.isEvaluationServiceAvailable())
        testPassed = testStatus((String)expectedValue);
      else
        testPassed = true;
    }
    else if(property != null && property.equals("property"))
    {
      // Starts false; only a readable property value equal to the expected value sets it true.
      testPassed = testPassed && false;

      // The receiver is either a context wrapping a dataset component or a tree node whose user
      // object is a dataset. Any other receiver fails the test.
      if(receiver instanceof AIFComponentContext)
      {
        AIFComponentContext context = (AIFComponentContext)receiver;
        if(context != null)
        {
          InterfaceAIFComponent component = context.getComponent();
          if(component != null && component instanceof TCComponentDataset)
          {
            TCComponentDataset dataset = (TCComponentDataset)component;
            if(dataset != null)
            {
              // args[0] names the property to read. An exception while reading it is logged, and
              // the test fails.
              String propertyName = (String)args[0];
              if(propertyName != null)
              {
                try
                {
                  String value = component.getProperty(propertyName);
                  // The comparison is exact and case-sensitive: a value "A" matches an expected
                  // "A" but not "a".
                  if(value != null && value.equals(expectedValue))
                  {
                    testPassed = true;
                  }
                }
                catch (Exception e)
                {
                  LogUtil.warn(logger, e.toString());
                }
              }
            }
          }
        }
      }
      else if(receiver instanceof TreeTableNode)
      {
        TreeTableNode node = (TreeTableNode)receiver;
        if(node != null)
        {
          Object obj = node.getUserObject();
          if(obj != null && obj instanceof TCComponentDataset)
          {
            TCComponentDataset dataset = (TCComponentDataset)obj;
            if(dataset != null)
            {
              String propertyName = (String)args[0];
              if(propertyName != null)
              {
                try
                {
                  String value = dataset.getProperty(propertyName);
                  if(value != null && value.equals(expectedValue))
                  {
                    testPassed = true;
                  }
                }
                catch (Exception e)
                {
                  LogUtil.warn(logger, e.toString());
                }
              }
            }
          }
        }
      }
    }
    return testPassed;
  }

  /**
   * A null name, or an id not listed here, is always allowed. Each group of commands for Explorer,
   * PSE, CC and MPP is gated by the same StatusManager working state.
   */
  public static boolean testStatus(String name)
  {
    boolean testPassed = true;

    if(name != null)
    {
      // Send commands from every application are allowed only in the standard working state.
      if(name.equals("com.caltelix.cmi.r2.application.sendToCatia")      ||
         name.equals("com.caltelix.cmi.sendFromExplorerToCatia")         ||
         name.equals("com.caltelix.cmi.sendConfiguredFromExplorerToCatia")      ||
         name.equals("com.caltelix.cmi.sendFromPseToCatia")              ||
         name.equals("com.caltelix.cmi.sendSelectedFromPseToCatia")      ||
         name.equals("com.caltelix.cmi.sendDmuFromPseToCatia")           ||
         name.equals("com.caltelix.cmi.sendFromCmeCcToCatia")            ||
         name.equals("com.caltelix.cmi.sendDmuFromCmeCcToCatia")         ||
         name.equals("com.caltelix.cmi.sendFromCmeMppToCatia")           ||
         name.equals("com.caltelix.cmi.sendDmuFromCmeMppToCatia"))
      {
        testPassed = testPassed && StatusManager.standardWorkingState();
      }
      else if(name.equals("com.caltelix.cmi.r2.application.tempToCatia")       ||
              name.equals("com.caltelix.cmi.tempFromExplorerToCatia")           ||
              name.equals("com.caltelix.cmi.tempFromPseToCatia")                ||
              name.equals("com.caltelix.cmi.tempFromCmeCcToCatia")              ||
              name.equals("com.caltelix.cmi.tempFromCmeMppToCatia"))
      {
        // Temp commands need the add-temp working state.
        testPassed = testPassed && StatusManager.addTempWorkingState();
      }
      else if(name.equals("com.caltelix.cmi.r2.application.usePdmStructureToCatia")  ||
              name.equals("com.caltelix.cmi.usePdmStructureFromPseToCatia")          ||
              name.equals("com.caltelix.cmi.usePdmStructureFromExplorerToCatia")     ||
              name.equals("com.caltelix.cmi.usePdmStructureFromCmeCcToCatia")        ||
              name.equals("com.caltelix.cmi.usePdmStructureFromCmeMppToCatia"))
      {
        // Use-PDM-structure commands need the use-PDM-structure working state.
        testPassed = testPassed && StatusManager.usePdmStructureWorkingState();
      }
      else if(name.equals("com.caltelix.cmi.r2.application.cancelToCatia")       ||
              name.equals("com.caltelix.cmi.cancelFromExplorerToCatia")           ||
              name.equals("com.caltelix.cmi.cancelFromPseToCatia")                ||
              name.equals("com.caltelix.cmi.cancelFromCmeCcToCatia")              ||
              name.equals("com.caltelix.cmi.cancelFromCmeMppToCatia"))
      {
        // Cancel is allowed in the add-temp state, the use-PDM-structure state or any of the four
        // save-as states.
        testPassed = testPassed && (StatusManager.addTempWorkingState()   ||
                                    StatusManager.usePdmStructureWorkingState() ||
                                    StatusManager.saveAsBomPartWorkingState() ||
                                    StatusManager.saveAsCatPartWorkingState() ||
                                    StatusManager.saveAsCatDrawingWorkingState() ||
                                    StatusManager.saveAsCgmWorkingState());
      }
      else if(name.equals("com.caltelix.cmi.r2.application.clearWorkbench"))
      {
        // Clear workbench is always allowed.
        testPassed = testPassed && true;
      }
      else if(name.equals("com.caltelix.cmi.saveAsFromExplorerToCatia"))
      {
        // Save-as from Explorer needs one of the four save-as states whose setters
        // CMIPDMView.saveAsFromCatia calls.
        testPassed = testPassed && (StatusManager.saveAsBomPartWorkingState() ||
                                    StatusManager.saveAsCatPartWorkingState() ||
                                    StatusManager.saveAsCatDrawingWorkingState() ||
                                    StatusManager.saveAsCgmWorkingState());
      }
    }

    return testPassed;
  }

}
