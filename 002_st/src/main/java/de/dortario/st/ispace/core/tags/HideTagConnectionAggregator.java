package de.dortario.st.ispace.core.tags;

import de.dortario.st.ispace.core.model.aggregation.IEdgePropertyAggregator;
import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.Connection;

/**
 * Default edge property aggregation {@link IEdgePropertyAggregator} for
 * {@link HideTag}s: an aggregation is hidden if all its connections are.
 */
public class HideTagConnectionAggregator implements IEdgePropertyAggregator {

	@Override
	public void aggregate(final AggregatedConnection aggregation) {
		for (final Connection con : aggregation.getAggregatedConnections()) {
			if (!con.hasAdapter(HideTag.class)) {
				// The first visible connection decides, so the rest need not be checked.
				aggregation.unregisterAdapter(HideTag.class);
				return;
			}
		}
		// Also reached with no aggregated connections, so an empty aggregation counts as hidden.
		aggregation.registerAdapter(HideTag.class, HideTag.INSTANCE);
	}
}
