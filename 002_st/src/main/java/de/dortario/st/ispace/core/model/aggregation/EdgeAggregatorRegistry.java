package de.dortario.st.ispace.core.model.aggregation;

import de.dortario.st.commons.registry.Registry;
import de.dortario.st.ispace.core.tags.DirectLoopTagConnectionAggregator;
import de.dortario.st.ispace.core.tags.HideTagConnectionAggregator;
import de.dortario.st.ispace.core.tags.ImplementationTagConnectionAggregator;
import de.dortario.st.ispace.core.tags.InheritanceTagConnectionAggregator;

/**
 * A registry which maps edge aggregators to the name of the tag provided by
 * them.
 * 
 */
public class EdgeAggregatorRegistry extends Registry<IEdgePropertyAggregator> {

	/**
	 * The singleton for this class. Use this to access the registry.
	 */
	public static final EdgeAggregatorRegistry INSTANCE = new EdgeAggregatorRegistry();

	static {
		// INSTANCE is declared above this block, so it is assigned before these calls run; moving
		// the field below it would make them fail on a null reference.
		INSTANCE.register("tags.hide", new HideTagConnectionAggregator());
		INSTANCE.register("tags.directloop", new DirectLoopTagConnectionAggregator());
		INSTANCE.register("tags.implementation", new ImplementationTagConnectionAggregator());
		INSTANCE.register("tags.inheritance", new InheritanceTagConnectionAggregator());
	}
}
