/*
 * Propagates cycle marking upward: the aggregated connection is tagged with CycleTag when at least
 * one connection it aggregates is, and untagged otherwise, so clearing every member's tag and
 * re-aggregating clears it too.
 */
package de.dortario.st.ispace.analyses.cycles.tags;

import de.dortario.st.ispace.core.model.aggregation.IEdgePropertyAggregator;
import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.Connection;

public class CycleTagConnectionAggregator implements IEdgePropertyAggregator {

    @Override
    public void aggregate(final AggregatedConnection aggregation) {
        for (final Connection con : aggregation.getAggregatedConnections()) {
            if (con.hasAdapter(CycleTag.class)) {
                aggregation.registerAdapter(CycleTag.class, CycleTag.INSTANCE);
                return;
            }
        }
        aggregation.unregisterAdapter(CycleTag.class);
    }
}
