/*
 * Reaches the Eclipse IEvaluationService through reflection, so this class loads without that
 * interface on the classpath. One method reports whether the interface can be loaded. The other
 * asks the service of the active application view to evaluate the given expression. Failures are
 * logged as warnings, never thrown.
 */
package com.caltelix.cmi.util;

import com.teamcenter.rac.aif.AIFDesktop;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class EvaluationServiceBridge {
  private static Logger logger = Logger.getLogger(EvaluationServiceBridge.class);

  public static boolean isEvaluationServiceAvailable() {
    
    Class<?> IEvaluationService = null;
    
    try {               
      IEvaluationService = Class.forName("org.eclipse.ui.services.IEvaluationService");        
    } catch (ClassNotFoundException e) {
      LogUtil.warn(logger, "Failed to get org.eclipse.ui.services.IEvaluationService. " + e.getMessage());
    }
    
    if (IEvaluationService != null) {   
      return true;
      
    } else {
      return false;
    }   
  }

  
  public static void evaluateWithService(String expression) { 
    
    Class<?> IEvaluationService = null;
    
    try {               
      IEvaluationService = Class.forName("org.eclipse.ui.services.IEvaluationService");        
    } catch (ClassNotFoundException e) {
      LogUtil.warn(logger, "Failed to get org.eclipse.ui.services.IEvaluationService. " + e.getMessage());
    }
    
    if (IEvaluationService != null) {
      
      try {
        // The lookup runs from the active desktop's current application to its view's site; a null
        // anywhere in that chain throws and lands in the catch below, as does a failing invoke.
        Object evalService = AIFDesktop.getActiveDesktop().getCurrentApplication().
                                  getApplicationView().getSite().getService(IEvaluationService);
        
        if (evalService != null) {
          // A missing method throws NoSuchMethodException, which the catch also handles.
          Method requestEvaluation = IEvaluationService.getMethod("requestEvaluation", new Class[]{String.class});
          
          if (requestEvaluation != null) {
            requestEvaluation.invoke(evalService, expression);
          }
        }
      } catch (Exception e) {
        LogUtil.warn(logger, "Failed to get/call method requestEvaluation. " + e.getMessage());
      }
    }
  }
  
}
