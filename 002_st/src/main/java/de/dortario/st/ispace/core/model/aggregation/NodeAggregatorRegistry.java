package de.dortario.st.ispace.core.model.aggregation;

import de.dortario.st.commons.registry.Registry;
import de.dortario.st.ispace.core.tags.MarkTagPropertyAggregator;

/**
 * A registry which maps node aggregators to the name of the tag provided by
 * them.
 * 
 */
public class NodeAggregatorRegistry extends Registry<INodePropertyAggregator> {

	/**
	 * The singleton for this class. Use this to access the registry.
	 */
	public static final NodeAggregatorRegistry INSTANCE = new NodeAggregatorRegistry();

	static {
		// INSTANCE is declared above this block, so it is already assigned when this call runs.
		INSTANCE.register("base.mark", new MarkTagPropertyAggregator());
	}
}
