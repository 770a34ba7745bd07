/*
 * Keeps the cycle mark of an aggregated connection in step with its members: it gets the shared
 * tag instance if any member has one.
 */
package de.dortario.st.ispace.core.layout.levelization.tags;

import de.dortario.st.ispace.core.model.aggregation.IEdgePropertyAggregator;
import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.Connection;

public class CycleTagConnectionAggregator implements IEdgePropertyAggregator {
	@Override
	public void aggregate(final AggregatedConnection aggregation) {
		for (final Connection connection : aggregation.getAggregatedConnections()) {
			if (connection.hasAdapter(CycleTag.class)) {
				aggregation.registerAdapter(CycleTag.class, CycleTag.INSTANCE);
				return;
			}
		}
		// Reached only when no member carries the mark, so any stale mark on the aggregation is
		// dropped.
		aggregation.unregisterAdapter(CycleTag.class);
	}
}
