/*
 * Declares one query that reports whether the implementing node is a visualization node.
 */
package com.caltelix.cmi.interfaces;

public interface IPdmVisualisationAdapter {

	public boolean isVisualizationNode();

}
