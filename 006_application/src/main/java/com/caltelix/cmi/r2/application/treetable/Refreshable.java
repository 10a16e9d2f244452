package com.caltelix.cmi.r2.application.treetable;

/**
 * This interface is to be used for having all views to be 'refresh-able'
 * 
 */
public interface Refreshable {
  /**
   * Brings the view's display up to date; TreeTableView simply repaints.
   */
  public void refreshView();
}
