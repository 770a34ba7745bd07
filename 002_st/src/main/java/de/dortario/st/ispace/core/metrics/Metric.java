package de.dortario.st.ispace.core.metrics;

import de.dortario.st.ispace.core.model.node.Node;

/**
 * This interface represents a metric which given a package node assigns a
 * floating point value to the node based on metric specific criteria.
 * 
 */
public interface Metric {

	/**
	 * Computes the actual value of the metric for the selected node.
	 * 
	 * @param node
	 *            the node which the metric is being computed for
	 * @return the value of the metric for the given node
	 */
	public float computeMetric(Node node);

	/**
	 * A metric is provided with its description for use in a gui.
	 * 
	 * @return the formal description of the metric
	 */
	public String getDescription();
}
