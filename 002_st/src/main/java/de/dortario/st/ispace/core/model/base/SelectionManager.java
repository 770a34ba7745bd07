package de.dortario.st.ispace.core.model.base;

import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.CoreUtils;
import de.dortario.st.ispace.core.tags.MarkTag;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * This manager manages the selection of most model elements.
 * 
 */
public class SelectionManager {

	/**
	 * Shared instance; the class holds no state of its own.
	 */
	public static final SelectionManager INSTANCE = new SelectionManager();

	/**
	 * Inverts the selection for all children of affected parent nodes.
	 * 
	 * @param changed changed nodes to build the inverse selection for
	 */
	public void inverseSelection(Collection<Node> changed) {
		HashMap<CompositeNode, Collection<Node>> parentMap;
		parentMap = CoreUtils.groupByParents(changed);
		// For each parent in the structure invert the selection of its children
		for (CompositeNode parent : parentMap.keySet()) {
			Collection<Node> nodesOfThisParent;
			nodesOfThisParent = parentMap.get(parent);
			for (Node child : parent.getAllChildren()) {
				// A child in the changed set ends up deselected and every other child of that
				// parent ends up selected. Parents with no changed child are left alone.
				child.setSelected(!nodesOfThisParent.contains(child));
			}
		}
	}

	/**
	 * Sets the selection flag to true for all children of all parents
	 * 
	 * @param changed changed parents to select all children for
	 */
	public void selectAll(Collection<CompositeNode> changed) {
		for (CompositeNode parent : changed) {
			selectAll(parent);
		}
	}

	/**
	 * Deselects the parent and sets the selection flag to true for all children
	 * 
	 * @param parent the parent node
	 */
	public void selectAll(CompositeNode parent) {
		// The parent is cleared so that only its children stay selected, not the container as
		// well.
		parent.setSelected(false);
		for (Node node : parent.getAllChildren()) {
			node.setSelected(true);
		}
	}

	/**
	 * Selects all sibling nodes with the same mark/unmarked state
	 * 
	 * @param changed select nodes with the same marking-state as this node
	 */
	public void selectSameColor(Node changed) {
		// The reference node's own flag is never touched. Siblings with a different mark state
		// keep their current flag rather than being deselected.
		CompositeNode parent = changed.getParent();
		for (Node node : parent.getAllChildren()) {
			// Skip the reference node
			if (node.equals(changed)) {
				continue;
			}
			// XOR-way to compare MarkTags in both nodes
			if (!(node.hasAdapter(MarkTag.class) ^ changed.hasAdapter(MarkTag.class))) {
				// Set selection if both have no tag or both have a tag
				node.setSelected(true);
			}
		}
	}

	/**
	 * Moves the selection from each node onto its incoming connections. Selection elsewhere is not
	 * cleared.
	 */
	public void selectIncomingConnections(Collection<Node> changed) {
		for (Node node : changed) {
			// deselect this node
			node.setSelected(false);
			List<Connection> incoming = node.getIncomingConnections();
			for (Connection conn : incoming) {
				conn.setSelected(true);
			}
		}
	}

	/**
	 * Same as above, but for all connections that getAllConnections reports for each composite
	 * node.
	 */
	public void selectAllConnections(Collection<CompositeNode> changed) {
		for (CompositeNode node : changed) {
			// deselect this node
			node.setSelected(false);
			for (Connection conn : node.getAllConnections()) {
				conn.setSelected(true);
			}
		}
	}

	public void selectOutgoingConnections(Collection<Node> changed) {
		for (Node node : changed) {
			// deselect this node
			node.setSelected(false);
			List<Connection> outgoing = node.getOutgoingConnections();
			for (Connection conn : outgoing) {
				conn.setSelected(true);
			}
		}
	}
}
