package de.dortario.st.ispace.core.model.aggregation;

import de.dortario.st.ispace.core.model.node.CompositeNode;

/**
 * Interface for the aggregation of a tag on composite nodes.
 * 
 */
public interface INodePropertyAggregator {

	/**
	 * Check wether the property set on the composite node is still valid and
	 * update it accordingly.
	 * 
	 * @param composite
	 *            the composite node to check
	 */
	public void aggregate(CompositeNode composite);
}
