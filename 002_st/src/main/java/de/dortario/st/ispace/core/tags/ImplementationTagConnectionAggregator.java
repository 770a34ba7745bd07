/*
 * Keeps ImplementationTag on an aggregated connection in step with the connections it bundles, but
 * only when both its source and target carry ClassTag; other aggregations are left unchanged.
 */
package de.dortario.st.ispace.core.tags;

import de.dortario.st.ispace.core.model.aggregation.IEdgePropertyAggregator;
import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.Connection;

public class ImplementationTagConnectionAggregator implements
		IEdgePropertyAggregator {
	@Override
	public void aggregate(AggregatedConnection aggregation) {
		if (aggregation.getSource().hasAdapter(ClassTag.class)
				&& aggregation.getTarget().hasAdapter(ClassTag.class)) {

			for (Connection connection : aggregation.getAggregatedConnections()) {
				if (connection.hasAdapter(ImplementationTag.class)) {
					aggregation.registerAdapter(ImplementationTag.class,
							ImplementationTag.INSTANCE);
					// One tagged connection is enough, so the scan stops at the first match.
					return;
				}
			}

			// Reached only when nothing matched, so a tag left by an earlier aggregation is
			// removed.
			aggregation.unregisterAdapter(ImplementationTag.class);
		}
	}
}
