package de.dortario.st.ispace.core.model.aggregation;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;

/**
 * Interface for the aggregation of a tag on edges. For each simple connection
 * which an aggregated connection consists of this aggregator is asked weather
 * his tag should apply to the aggregation as well. If the aggregator finds that
 * the first connection it encounters with his tag will also have an the tag on
 * the aggregation.
 * 
 */
public interface IEdgePropertyAggregator {

	/**
	 * Check wether the property set on the aggregated edge is still valid and
	 * update it accordingly.
	 * 
	 * @param aggregation
	 *            the aggregated connection to check
	 */
	public void aggregate(AggregatedConnection aggregation);
}
