/*
 * Derives a composite node's mark from its children: the composite gets MarkTag as soon as one
 * child returned by getAllChildren carries it, and has it removed when none does, including when
 * there are no children.
 */
package de.dortario.st.ispace.core.tags;

import de.dortario.st.ispace.core.model.aggregation.INodePropertyAggregator;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;

/**
 * Default node property aggregation {@link INodePropertyAggregator} for
 * {@link MarkTag}s.
 */
public class MarkTagPropertyAggregator implements INodePropertyAggregator {

    @Override
    public void aggregate(final CompositeNode node) {
        for (final Node child : node.getAllChildren()) {
            if (child.hasAdapter(MarkTag.class)) {
                node.registerAdapter(MarkTag.class, MarkTag.INSTANCE);
                return;
            }
        }
        node.unregisterAdapter(MarkTag.class);
    }
}
