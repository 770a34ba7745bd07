package de.dortario.st.ispace.core.model.utils;

import de.dortario.st.commons.filter.IFilter;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Static helpers for nodes and connections of the model.
 */
public class CoreUtils {

	/**
	 * Group the given nodes by their parents.
	 * 
	 * @param nodes
	 * @return a map from each parent to those of the given nodes it contains
	 */
	public static HashMap<CompositeNode, Collection<Node>> groupByParents(final Collection<Node> nodes) {
		// LinkedHashMap keeps the parents in the order their first node appears. A null parent, if
		// getParent returns one, is also a valid key here. Nodes keep their input order within
		// each group.
		final HashMap<CompositeNode, Collection<Node>> res = new LinkedHashMap<CompositeNode, Collection<Node>>();
		for (final Node node : nodes) {
			Collection<Node> siblings = res.get(node.getParent());
			if (siblings == null) {
				siblings = new ArrayList<Node>();
				res.put(node.getParent(), siblings);
			}
			siblings.add(node);
		}
		return res;
	}

	/**
	 * @param connections
	 * @param filter
	 * @return a new collection of the given connections which pass the filter
	 */
	public static List<Connection> filterConnectionCollection(final Collection<Connection> connections,
			final IFilter<Connection> filter) {
		// The input collection is left unchanged and the order is kept. Empty input gives a new,
		// empty list.
		final ArrayList<Connection> res = new ArrayList<Connection>();
		for (final Connection connection : connections) {
			if (filter.test(connection)) {
				res.add(connection);
			}
		}
		return res;
	}
}
