/*
 * Sets an aggregated connection's DirectLoopTag from its members: it is registered if any
 * aggregated connection carries the tag, searching stops at the first, and it is unregistered when
 * none does or the aggregation is empty.
 */
package de.dortario.st.ispace.core.tags;

import de.dortario.st.ispace.core.model.aggregation.IEdgePropertyAggregator;
import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.Connection;

public class DirectLoopTagConnectionAggregator implements IEdgePropertyAggregator {

    @Override
    public void aggregate(final AggregatedConnection aggregation) {
        for (final Connection con : aggregation.getAggregatedConnections()) {
            if (con.hasAdapter(DirectLoopTag.class)) {
                aggregation.registerAdapter(DirectLoopTag.class, DirectLoopTag.INSTANCE);
                return;
            }
        }
        aggregation.unregisterAdapter(DirectLoopTag.class);
    }
}
