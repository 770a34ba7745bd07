package de.dortario.st.ispace.core.model.node;

import de.dortario.st.commons.filter.IFilter;
import de.dortario.st.ispace.core.layout.ILayout;
import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.connection.SimpleConnection;
import de.dortario.st.ispace.core.model.utils.CoreUtils;
import de.dortario.st.ispace.core.model.utils.MyDimension;
import de.dortario.st.ispace.core.model.utils.MyPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * A node of the model tree. It has a name, a place and a size within its
 * parent, and the connections which start or end at it. Nodes are equal only
 * to themselves.
 * 
 */
public abstract class Node extends ModelElement {

	private static final long serialVersionUID = 1L;

	private String name;

	private CompositeNode parent = null;

	private MyPoint location = new MyPoint(0, 0);

	private MyDimension size = new MyDimension(0, 0);

	private final ArrayList<Connection> incoming = new ArrayList<Connection>();

	private final ArrayList<Connection> outgoing = new ArrayList<Connection>();

	/**
	 * Creates the node as the last child of the given parent and sizes it to
	 * fit its name. Only the diagram has no parent.
	 * 
	 * @param modelRoot
	 * @param parent
	 * @param name
	 *            A short name used for visualization
	 */
	protected Node(final ModelRoot modelRoot, final CompositeNode parent, final String name) {
		super(modelRoot);
		this.name = name;
		if (parent != null) {
			reattach(parent);
			// This runs before any subclass constructor body, which is why CompositeNode passes
			// null here and attaches itself later.
			modelRoot.getModelObserverHub().calculateSize(this);
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * Rename this node, resize it to fit the name and lay out its parent anew.
	 * 
	 * @param name
	 */
	public void setName(final String name) {
		this.name = name;
		// The model root learns of the new name before the node is resized.
		getModelRoot().setName(this);
		getModelRoot().getModelObserverHub().calculateSize(this);
		if (parent != null) {
			// The parent is laid out anew since this node's size may have changed; the diagram has
			// no parent to lay out.
			parent.invalidateLayout();
		}
	}

	/**
	 * @return the composite containing this node, null for the diagram
	 */
	public CompositeNode getParent() {
		return parent;
	}

	/**
	 * @return the nodes from the diagram down to this node, both included
	 */
	public List<Node> getPath() {
		final LinkedList<Node> path = new LinkedList<Node>();
		// E.g. for a method in a class in a package this gives [Diagram, package, class, method].
		for (Node node = this; node != null; node = node.getParent()) {
			path.addFirst(node);
		}
		return path;
	}

	/**
	 * @param node
	 * @return whether the given node is this node or one of its ancestors
	 */
	public boolean isInPath(final Node node) {
		for (Node n = this; n != null; n = n.getParent()) {
			// Compares identity, so only this very node counts.
			if (n == node) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param other
	 * @return whether the other node has the same parent
	 */
	public boolean isAtSameLevelAs(final Node other) {
		// Two detached nodes count as being at the same level, since both parents are null.
		return parent == other.getParent();
	}

	/**
	 * Move this node from its parent into the given one. The connections are
	 * not touched.
	 * 
	 * @param newParent
	 *            the new parent or null to detach the node
	 */
	public void reattach(final CompositeNode newParent) {
		final CompositeNode oldParent = parent;
		if (oldParent != null) {
			// Both child lists are updated before any refresh, so a refreshed edit part never sees
			// the node in two parents or in none.
			oldParent.children.remove(this);
		}
		parent = newParent;
		if (newParent != null) {
			// Appended, so reattaching to the same parent moves the node to the end of its
			// children.
			newParent.children.add(this);
		}
		if (oldParent != null) {
			oldParent.refreshGEF();
		}
		if (newParent != null) {
			newParent.refreshGEF();
		}
	}

	/**
	 * @return the position relative to the parent
	 */
	public MyPoint getLocation() {
		return location;
	}

	public void setLocation(final MyPoint location) {
		this.location = location;
		refreshGEF();
	}

	public MyDimension getSize() {
		return size;
	}

	public void setSize(final MyDimension size) {
		this.size = size;
		refreshGEF();
	}

	/**
	 * @return all connections ending at this node
	 */
	public List<Connection> getIncomingConnections() {
		// A copy, so callers can change it without touching the node.
		return new ArrayList<Connection>(incoming);
	}

	/**
	 * @return all connections starting at this node
	 */
	public List<Connection> getOutgoingConnections() {
		return new ArrayList<Connection>(outgoing);
	}

	/**
	 * @param filter
	 * @return the connections ending at this node which pass the filter
	 */
	public List<Connection> getIncomingConnections(final IFilter<Connection> filter) {
		return CoreUtils.filterConnectionCollection(incoming, filter);
	}

	/**
	 * @param filter
	 * @return the connections starting at this node which pass the filter
	 */
	public List<Connection> getOutgoingConnections(final IFilter<Connection> filter) {
		return CoreUtils.filterConnectionCollection(outgoing, filter);
	}

	/**
	 * @return the incoming and outgoing connections
	 */
	public Collection<Connection> getAllConnections() {
		// A connection from this node to itself appears twice.
		final ArrayList<Connection> res = new ArrayList<Connection>(incoming);
		res.addAll(outgoing);
		return res;
	}

	public void addIncoming(final Connection connection) {
		incoming.add(connection);
	}

	public void addOutgoing(final Connection connection) {
		outgoing.add(connection);
	}

	public void removeIncoming(final Connection connection) {
		// Removes only the first occurrence; a connection added twice stays once.
		incoming.remove(connection);
	}

	public void removeOutgoing(final Connection connection) {
		outgoing.remove(connection);
	}

	/**
	 * @return every simple connection which starts or ends at this node or at
	 *         one of its descendants, each once
	 */
	public Collection<SimpleConnection> collectSimpleConnections() {
		// The LinkedHashSet keeps each connection once, in the order it was first collected.
		final Collection<SimpleConnection> res = new LinkedHashSet<SimpleConnection>();
		for (final Connection connection : getAllConnections()) {
			connection.collectAllSimpleConnections(res);
		}
		return res;
	}

	public boolean isComposite() {
		return false;
	}

	/**
	 * @return whether the children are hidden; never for a leaf
	 */
	public boolean isCollapsed() {
		return false;
	}

	/**
	 * Hide or show the children. Nothing to do for a leaf.
	 * 
	 * @param collapsed
	 */
	public void setCollapsed(final boolean collapsed) {
	}

	/**
	 * @return the layout of the children, null for a leaf
	 */
	public ILayout getLayout() {
		return null;
	}

	/**
	 * Lay out the children. Nothing to do for a leaf.
	 */
	public void doLayout() {
	}

	@Override
	public String toString() {
		return name;
	}
}
