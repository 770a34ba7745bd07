package de.dortario.st.ispace.core.model.node;

import de.dortario.st.ispace.core.layout.ILayout;
import de.dortario.st.ispace.core.model.aggregation.INodePropertyAggregator;
import de.dortario.st.ispace.core.model.aggregation.NodeAggregatorRegistry;
import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.connection.SimpleConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A node containing other nodes, like a package, a class or a box made by the
 * user. Its children are placed by its layout and hidden when it is collapsed.
 * 
 */
public class CompositeNode extends Node {

	private static final long serialVersionUID = 1L;

	/** The children in the order they were added; kept by {@link Node#reattach}. */
	final ArrayList<Node> children = new ArrayList<Node>();

	private ILayout layout = null;

	private boolean collapsed = false;

	public CompositeNode(final ModelRoot modelRoot, final CompositeNode parent, final String name) {
		// attached once its children list exists: the parent's edit part reads it
		super(modelRoot, null, name);
		if (parent != null) {
			reattach(parent);
			// Sized here, because Node's constructor skips sizing when it is given a null parent.
			calculateWidth();
		}
	}

	/**
	 * @return a new list of the direct children, hidden and collapsed ones
	 *         included
	 */
	public List<Node> getAllChildren() {
		// A copy, so callers may reattach children while iterating it, as Diagram.clear does.
		return new ArrayList<Node>(children);
	}

	/**
	 * @return the direct children
	 */
	public Iterable<Node> children() {
		// A read-only view of the live list; reattaching children while iterating it throws
		// ConcurrentModificationException.
		return Collections.unmodifiableList(children);
	}

	/**
	 * @return the children shown in the editor: none if this node is collapsed
	 */
	public List<Node> getVisibleChildren() {
		// A fresh list each time, so callers may modify the result.
		return collapsed ? new ArrayList<Node>() : getAllChildren();
	}

	public int getChildrenNumber() {
		return children.size();
	}

	/**
	 * @param node
	 * @return whether the node is a descendant of this node
	 */
	public boolean contains(final Node node) {
		// Excludes the node itself; a node from another tree gives false.
		return (node != this) && node.isInPath(this);
	}

	@Override
	public boolean isComposite() {
		return true;
	}

	@Override
	public boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * Hide or show the children, then lay out this node and its ancestors
	 * anew.
	 */
	@Override
	public void setCollapsed(final boolean collapsed) {
		// The state is set before the refresh so that the refreshed view reads it.
		this.collapsed = collapsed;
		refreshGEF();
		invalidateLayout();
	}

	/**
	 * Set the collapsed state without refreshing or laying out anything.
	 * 
	 * @param collapsed
	 */
	public void setCollapsedWithoutUpdate(final boolean collapsed) {
		// Nothing is redrawn or laid out until something else refreshes this node.
		this.collapsed = collapsed;
	}

	@Override
	public ILayout getLayout() {
		return layout;
	}

	public void setLayout(final ILayout layout) {
		this.layout = layout;
	}

	@Override
	public void doLayout() {
		if (layout != null) {
			layout.doLayout();
		}
	}

	/**
	 * Lay out this node and revalidate the layouts of its ancestors.
	 */
	public void invalidateLayout() {
		if (layout != null) {
			layout.invalidateLayout();
		}
	}

	/**
	 * Mark the cycles among the children.
	 * 
	 * @param propagate
	 *            if true, the cycles of the ancestors are marked as well
	 * @param deep
	 *            if true, the cycles inside child composite nodes are marked as
	 *            well
	 */
	public void markCycles(final boolean propagate, final boolean deep) {
		if (layout != null) {
			layout.markCycles(propagate, deep);
		}
	}

	/**
	 * Size this node to fit its name.
	 */
	public void calculateWidth() {
		getModelRoot().getModelObserverHub().calculateSize(this);
	}

	/**
	 * Recompute the tags this node and its ancestors take from their children,
	 * with the aggregators of the {@link NodeAggregatorRegistry}.
	 */
	public void reaggregateProperties() {
		for (final INodePropertyAggregator aggregator : NodeAggregatorRegistry.INSTANCE.getRegisteredValues()) {
			aggregator.aggregate(this);
		}
		// Walks up to the diagram; each ancestor aggregates after its child, so it sees the
		// child's new tags.
		if (getParent() != null) {
			getParent().reaggregateProperties();
		}
	}

	@Override
	public Collection<SimpleConnection> collectSimpleConnections() {
		// The set from Node drops duplicates, so a connection between two descendants is listed
		// once.
		final Collection<SimpleConnection> res = super.collectSimpleConnections();
		for (final Node child : children) {
			res.addAll(child.collectSimpleConnections());
		}
		return res;
	}
}
