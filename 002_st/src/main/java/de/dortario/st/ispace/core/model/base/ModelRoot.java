package de.dortario.st.ispace.core.model.base;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.connection.ConnectionId;
import de.dortario.st.ispace.core.model.connection.SimpleConnection;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.LeafNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.CoreUtils;
import de.dortario.st.ispace.core.model.utils.MyPoint;
import de.dortario.st.ispace.core.model.utils.MyRectangle;
import de.dortario.st.ispace.core.tags.ActivateTag;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.DirectLoopTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.HideTag;
import de.dortario.st.ispace.core.tags.InterfaceTag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.core.tags.PackageTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A model root is the starting point of one model tree. It offers functions for
 * searching elements or connections within the whole model tree.
 * 
 * 
 * 
 */
public class ModelRoot implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Transient and created lazily in getModelObserverHub, so a deserialized root gets a fresh hub
	 * with no listeners.
	 */
	private transient ModelObserverHub modelObserverHub = null;
	private Diagram diagram = new Diagram(this);

	/**
	 * Keyed by source and target, so there is at most one simple connection per ordered node pair.
	 */
	public final HashMap<ConnectionId, SimpleConnection> connections = new HashMap<ConnectionId, SimpleConnection>(100);

	/**
	 * Keyed by the pair of first differing ancestors that each aggregation joins.
	 */
	public final HashMap<ConnectionId, AggregatedConnection> aggregations = new HashMap<ConnectionId, AggregatedConnection>(100);

	public SelectionManager getSelectionManager() {
		return SelectionManager.INSTANCE;
	}

	/**
	 * @return the diagram which corresponds to this model root
	 */
	public Diagram getDiagram() {
		return diagram;
	}

	/**
	 * Factory for creating a new leaf within this model tree.
	 * 
	 * @param parent
	 *            The parent can be one composite and not a leaf.
	 * @param name
	 *            A short name used for visualization
	 * @return the generated node
	 */
	public LeafNode createLeaf(final CompositeNode parent, final String name) {
		// Only checked when assertions are enabled.
		assert parent != null;
		final LeafNode res = new LeafNode(this, parent, name);
		return res;
	}

	/**
	 * Factory for creating a new composite within this model tree.
	 * 
	 * @param parent
	 *            The parent can be one composite and not a leaf.
	 * @param name
	 *            A short name used for visualization
	 * @return the generated node
	 */
	public CompositeNode createComposite(final CompositeNode parent, final String name) {
		final CompositeNode res = new CompositeNode(this, parent, name);
		return res;
	}

	/**
	 * Factory for the connection between two nodes. An existing connection
	 * between the two nodes is reused.
	 * 
	 * @param source
	 * @param target
	 * @return the connection between source and target
	 */
	public Connection createConnection(final Node source, final Node target) {
		// Looked up first so an existing connection is returned instead of a duplicate.
		final ConnectionId connId = new ConnectionId(source, target);
		SimpleConnection res = connections.get(connId);
		if (res == null) {
			res = new SimpleConnection(this, source, target);
			connections.put(res.getId(), res);
		}
		// A connection is hidden any of its nodes is hidden.
		if (target.hasAdapter(HideTag.class) || source.hasAdapter(HideTag.class)) {
			// Tags are only added here, never removed, so a reused connection keeps tags from
			// earlier calls.
			res.registerAdapter(HideTag.class, HideTag.INSTANCE);
		}
		// A connection is a direct loop if it is a container node connected to
		// one of its children.
		if (target instanceof CompositeNode && ((CompositeNode) target).contains(source)) {
			res.registerAdapter(DirectLoopTag.class, DirectLoopTag.INSTANCE);
		}
		// a connection should only be aggregated if the two connected nodes are
		// not at the same level or both nodes are composite nodes
		if (!source.isAtSameLevelAs(target) || (source instanceof CompositeNode) && (target instanceof CompositeNode)) {
			final AggregatedConnection aggregation = getAggregationFor(source, target);
			res.aggregate(aggregation);
		}
		return res;
	}

	public boolean isConnectionExisting(final Node source, final Node target) {
		return connections.containsKey(new ConnectionId(source, target));
	}

	/**
	 * Find the aggregated connection between the first differing ancestors of
	 * the two nodes, creating it if it does not exist yet.
	 * 
	 * @param source
	 * @param target
	 * @return the aggregated connection
	 */
	public AggregatedConnection getAggregationFor(final Node source, final Node target) {

		final Iterator<Node> pathSource = source.getPath().iterator();
		final Iterator<Node> pathTarget = target.getPath().iterator();

		Node commonRoot = null;
		Node sNode = null;
		Node tNode = null;
		// Both paths are walked in step; the loop stops at the first pair of nodes that differ,
		// and commonRoot is the last equal node before them.
		while (pathSource.hasNext() && pathTarget.hasNext()) {
			sNode = pathSource.next();
			tNode = pathTarget.next();
			if (!sNode.equals(tNode)) {
				break;
			}
			commonRoot = sNode;
		}
		// commonRoot stays null if the first path elements already differ, so both nodes must
		// share their first path element. When one path is a prefix of the other, the loop ends
		// without a mismatch and sNode and tNode are the same node.
		assert (commonRoot != null) && (sNode != null) && (tNode != null);
		final ConnectionId connId = new ConnectionId(sNode, tNode);
		// Reused if present, so all connections between the same two ancestors share one
		// aggregation.
		AggregatedConnection res = aggregations.get(connId);
		if (res == null) {
			res = new AggregatedConnection(this, sNode, tNode);
			aggregations.put(connId, res);
		}
		return res;
	}

	/**
	 * Drill down into the source of the aggregated connection: show the
	 * connections of the source's children that it aggregates.
	 * 
	 * @param aggregation
	 */
	public void expandConnectionAtSource(final AggregatedConnection aggregation) {
		aggregation.expandSource();
	}

	/**
	 * Drill down into the target of the aggregated connection.
	 * 
	 * @param aggregation
	 */
	public void expandConnectionAtTarget(final AggregatedConnection aggregation) {
		aggregation.expandTarget();
	}

	/**
	 * Drill down into the source and the target of the aggregated connection.
	 * 
	 * @param aggregation
	 */
	public void expandConnectionAtSourceAndTarget(final AggregatedConnection aggregation) {
		aggregation.expandAll();
	}

	/**
	 * Aggregate again all relations crossing the border of the given node:
	 * the drill-downs of its aggregated connections are collapsed.
	 * 
	 * @param node
	 */
	public void collapseConnections(final CompositeNode node) {
		for (final Connection connection : node.getAllConnections()) {
			if (connection.isAggregation()) {
				((AggregatedConnection) connection).collapseAll();
			}
		}
	}

	/**
	 * Delete the node with all its outgoing and ingoing connections. Remove it
	 * from the model.
	 * 
	 * @param node
	 */
	public void remove(final Node node) {
		// Connections are removed first so the connection maps hold nothing that refers to the
		// detached node.
		disconnectNode(node);
		node.reattach(null);
	}

	public void removeConnection(final Connection connection) {
		// The connection leaves its aggregation first, so an aggregation left empty is dropped
		// too.
		if (connection.isAggregated()) {
			disaggregateConnection(connection);
		}
		connections.remove(connection.getId());
		// Removing by id from both maps lets this handle simple and aggregated connections; a
		// missing key is ignored.
		aggregations.remove(connection.getId());

		connection.disconnect();
	}

	/**
	 * Remove all outgoing connections of the given node.
	 */
	public void disconnectOutgoingConnections(final Node node) {
		for (final Connection connection : node.getOutgoingConnections()) {
			removeConnection(connection);
		}

	}

	/**
	 * Remove all simple connections collected for the given node.
	 */
	public void disconnectNode(final Node node) {
		for (final Connection connection : node.collectSimpleConnections()) {
			removeConnection(connection);
		}
	}

	public void disaggregateConnection(final Connection connection) {
		final AggregatedConnection oldAggregation = connection.disaggregate();
		// An aggregation with no members left is disconnected and dropped from the map.
		if (oldAggregation.isEmpty()) {
			oldAggregation.disconnect();
			aggregations.remove(oldAggregation.getId());
		}
	}

	/**
	 * Change the parent of the given node and place it at the given point
	 * relative to the new parent. The connections of the node are aggregated
	 * anew.
	 * 
	 * @param node
	 *            this is the object that is being moved from one parent to a
	 *            destination
	 * @param destination
	 *            the new parent of the moved node
	 * @param targetPoint
	 */
	public void move(final Node node, final CompositeNode destination, final MyPoint targetPoint) {
		node.unregisterAdapter(ActivateTag.class);
		// Read before reattach replaces the parent; it is needed below to pack the old parent.
		final CompositeNode oldParent = node.getParent();
		node.reattach(destination);
		node.setLocation(targetPoint);
		final Collection<SimpleConnection> connections = node.collectSimpleConnections();
		for (final SimpleConnection connection : connections) {
			if (connection.isAggregated()) {
				// Each connection leaves its old aggregation before a new one is chosen, since the
				// first differing ancestors change with the new parent.
				disaggregateConnection(connection);
			}
			final Node source = connection.getSource();
			final Node target = connection.getTarget();

			// Only composite targets are rechecked; for other targets the direct loop tag is left
			// as it was.
			if (target instanceof CompositeNode) {
				if (((CompositeNode) target).contains(source)) {
					connection.registerAdapter(DirectLoopTag.class, DirectLoopTag.INSTANCE);
				} else {
					connection.unregisterAdapter(DirectLoopTag.class);
				}
			}
			// a connection is aggregated if the two connected nodes are not at
			// the same level or both nodes are composite nodes
			if (!source.isAtSameLevelAs(target) || (source instanceof CompositeNode) && (target instanceof CompositeNode)) {
				final AggregatedConnection aggregation = getAggregationFor(source, target);
				connection.aggregate(aggregation);
			}
		}
		node.setSelected(true);
		node.refreshGEF();
		// A destination that has just received its first child is laid out.
		if (destination.getChildrenNumber() == 1) {
			destination.doLayout();
		}
		if (node instanceof CompositeNode) {
			node.doLayout();
		}
		// pack the old parent
		if ((oldParent.getChildrenNumber() == 0) && !oldParent.hasAdapter(PackageTag.class) && !oldParent.hasAdapter(ClassTag.class)
				&& !oldParent.hasAdapter(InterfaceTag.class)) {
			// if after moving there are no more children,
			// unbox the element
			node.getModelRoot().unboxElement(oldParent);
			// An emptied box that is not a package, class or interface has just been removed, and
			// cycles of the destination are marked again.
			destination.markCycles(true, false);
		} else {
			// A move within the same parent needs no cycle marking and no relayout of the old
			// parent.
			if (!oldParent.equals(destination)) {
				destination.markCycles(true, false);
				oldParent.invalidateLayout();
			}
		}
	}

	/**
	 * Create a new box. This is a composite node representing a given subset of
	 * the original model which is deemed more understandable to a user of the
	 * program. One box is created for every parent of the given nodes.
	 * 
	 * @param boxName
	 *            The description of the boxed nodes.
	 * @param nodes
	 *            The nodes which are put together in a box.
	 * @return the list of new boxes or null if nothing was boxed
	 */
	public Collection<Node> boxElements(final String boxName, final Collection<Node> nodes) {
		// An empty input returns null, not an empty list.
		if (nodes.size() == 0) {
			return null;
		}
		final LinkedList<Node> res = new LinkedList<Node>();
		final HashMap<CompositeNode, Collection<Node>> map = CoreUtils.groupByParents(nodes);
		// create box for every parent
		for (final CompositeNode parent : map.keySet()) {
			// create the box
			final CompositeNode box = createComposite(parent, boxName);
			// Each box gets a copy of its parent's layout, bound to the box.
			box.setLayout(parent.getLayout().cloneFor(box));
			res.add(box);

			// resize the box
			MyRectangle union = null;
			for (final Node node : map.get(parent)) {
				// add node to box
				final MyRectangle elementRect = new MyRectangle(node.getLocation(), node.getSize());
				if (union == null) {
					union = elementRect;
				} else {
					union.union(elementRect);
				}
			}
			// make the boxy boxier
			union = union.expand(4, 4);
			union.height += 15;
			box.setLocation(union.getLocation());
			box.setSize(union.getSize());
			// collapse all the elements into the created box
			for (final Node node : map.get(parent)) {
				// Locations are shifted by the box origin so each node keeps its place inside the
				// box.
				move(node, box, node.getLocation().getTranslated(-union.x, -union.y));
			}
			box.doLayout();
		}
		return res;
	}

	/**
	 * Move all children of the given composite to its parent and remove the
	 * composite from the model.
	 * 
	 * @param node
	 */
	public void unboxElement(final CompositeNode node) {
		assert node.getParent() != null;
		for (final Node child : node.getAllChildren()) {
			// Child locations are relative to the box, so the box location is added to keep them
			// in place within the parent.
			move(child, node.getParent(), node.getLocation().getTranslated(child.getLocation()));
		}
		remove(node);
	}

	/**
	 * Hook for naming a node. Does nothing here.
	 * 
	 * @param node
	 */
	public void setName(final Node node) {
	}

	/**
	 * Remove all elements from this model.
	 */
	public void clear() {
		diagram.clear();
		connections.clear();
		aggregations.clear();
	}

	/**
	 * @return weater the diagram is empty
	 */
	public boolean isEmpty() {
		return diagram.isEmpty();
	}

	public ModelObserverHub getModelObserverHub() {
		// Created on first use because the field is transient and null after deserialization.
		if (modelObserverHub == null) {
			modelObserverHub = new ModelObserverHub();
		}
		return modelObserverHub;
	}

	/**
	 * Collect all field and method nodes below the given node.
	 */
	public Collection<Node> getClassMemberInModel(final CompositeNode node) {
		final ArrayList<Node> members = new ArrayList<Node>();
		for (final Node member : node.getAllChildren()) {
			if (member.hasAdapter(FieldTag.class) || member.hasAdapter(MethodTag.class)) {
				members.add(member);
			}
			// Nested composites are searched as well; a tagged composite member is both added and
			// searched.
			if (member instanceof CompositeNode) {
				members.addAll(getClassMemberInModel((CompositeNode) member));
			}
		}
		return members;
	}
}
