/*
 * Lays out the children of one composite in horizontal levels derived from their visible
 * connections. Each pass first clears and re-marks dependency cycles, then assigns every child a
 * level, groups the children by level and places them row by row, wrapping a level onto extra rows
 * when it gets too wide. The composite is then resized to fit, unless it is the Diagram. Wrapper
 * objects for nodes and connections are obtained from the two wrapper registries during a pass and
 * cleared at its end. Cycle detection shares state through the CycleSaver singleton, which is
 * reset after each marking run.
 */
package de.dortario.st.ispace.core.layout.levelization;

import de.dortario.st.commons.wrapper.WrapperSupport;
import de.dortario.st.ispace.core.layout.ILayout;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyDimension;
import de.dortario.st.ispace.core.model.utils.MyPoint;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;

public class LevelizationLayout implements ILayout {

	private static final long serialVersionUID = 1L;

	/**
	 * Builds each connection wrapper bound to this layout, so its source and target are resolved
	 * through this layout's nodeWrappers.
	 */
	class ConnectionWrapperSupport extends
			WrapperSupport<Connection, LevelizationLayoutConnection> implements
			Serializable {
		private static final long serialVersionUID = 1L;

		@Override
		protected LevelizationLayoutConnection _new(Connection w) {
			return new LevelizationLayoutConnection(LevelizationLayout.this, w);
		}
	}

	/**
	 * Builds each node wrapper bound to this layout, so its connection lookups go through this
	 * layout's connectionWrappers.
	 */
	class NodeWrapperSupport extends
			WrapperSupport<Node, LevelizationLayoutNode> implements
			Serializable {
		private static final long serialVersionUID = 1L;

		@Override
		protected LevelizationLayoutNode _new(Node w) {
			return new LevelizationLayoutNode(LevelizationLayout.this, w);
		}
	}

	final WrapperSupport<Connection, LevelizationLayoutConnection> connectionWrappers = new ConnectionWrapperSupport();
	final WrapperSupport<Node, LevelizationLayoutNode> nodeWrappers = new NodeWrapperSupport();

	private CompositeNode composite;

	private int w; // Breite erstmal hart code
	private int h; // Höhe erstmal hart code

	public LevelizationLayout(CompositeNode composite) {
		this.composite = composite;
		w = 30; // Breite erstmal hart code
		h = 60; // Höhe erstmal hart code
	}

	/**
	 * Lays out this composite and its children, then walks up the parent chain and revalidates
	 * every ancestor that has a layout, because a resized child changes its parents' arrangement
	 * and size.
	 */
	@Override
	public void invalidateLayout() {
		doLayout();

		CompositeNode parent = composite.getParent();

		while (parent != null) {
			if (parent.getLayout() != null) {
				parent.getLayout().revalidateLayout();
			}
			parent = parent.getParent();
		}
	}

	/**
	 * Child composites are marked first when deep is set; propagation calls the parent with deep
	 * false, so the parent does not descend again but keeps propagating up to the root.
	 */
	@Override
	public void markCycles(boolean propagate, boolean deep) {
		if (composite.isCollapsed())
			return;

		Collection<LevelizationLayoutNode> nodes = new LinkedList<LevelizationLayoutNode>();

		for (Node node : composite.getAllChildren()) {
			LevelizationLayoutNode levelizationLayoutNode = nodeWrappers
					.create(node);
			// reset clears the level, the visited flag and the cycle tags left by the previous
			// pass.
			levelizationLayoutNode.reset();
			nodes.add(levelizationLayoutNode);

			if (node instanceof CompositeNode && deep)
				node.getLayout().markCycles(false, true);
		}

		for (LevelizationLayoutNode node : nodes)
			node.markCycles();

		// Cycle membership is kept in the CycleSaver singleton, so it is cleared here to keep one
		// composite's cycles out of the next run.
		CycleSaver.INSTANCE.resetAll();

		if (composite.getParent() != null && propagate)
			composite.getParent().getLayout().markCycles(true, false);
	}

	@Override
	public void revalidateLayout() {

		if (composite.isCollapsed()) {
			composite.calculateWidth();
			return;
		}

		Collection<LevelizationLayoutNode> nodes = new LinkedList<LevelizationLayoutNode>();

		for (Node node : composite.getAllChildren()) {
			LevelizationLayoutNode levelizationLayoutNode = nodeWrappers
					.create(node);
			levelizationLayoutNode.reset();
			nodes.add(levelizationLayoutNode);
		}

		for (LevelizationLayoutNode node : nodes)
			node.markCycles();

		CycleSaver.INSTANCE.resetAll();

		// Cycle marking leaves visited flags set, and calculateLevels uses them to stop recursion,
		// so they must be cleared first.
		for (LevelizationLayoutNode node : nodes) {
			node.setVisited(false);
		}
		
		int maxIncomingConnections = 0;
		for (LevelizationLayoutNode node : nodes)
			if (node.getIncomingConnections().size() > maxIncomingConnections)
				maxIncomingConnections = node.getIncomingConnections().size();
		
		// Nodes are started in order of incoming count, so roots get level 0 first; for A->B->C, A
		// sets A=0, B=1, C=2, and the later direct call on B at level 0 returns at once because 0
		// <= 1.
		for (int i=0; i<=maxIncomingConnections; i++) {
			for (LevelizationLayoutNode node : nodes) {
				if (node.getIncomingConnections().size() == i) {
					node.calculateLevels();
				}
			}
		}

		int maxLevel = 0;
		for (LevelizationLayoutNode node : nodes)
			if (node.getLevel() > maxLevel)
				maxLevel = node.getLevel();

		// Slots for levels that no node holds stay null and are skipped below.
		@SuppressWarnings("unchecked")
		LinkedList<LevelizationLayoutNode>[] levels = new LinkedList[maxLevel + 1];
		for (LevelizationLayoutNode node : nodes) {
			int lvl = node.getLevel();
			if (levels[lvl] == null)
				levels[lvl] = new LinkedList<LevelizationLayoutNode>();

			levels[lvl].add(node);
		}

		// With w=30 and h=60 this gives a vertical margin of 30, a horizontal margin of 15 and an
		// odd-level indent of 30.
		int hGap = h / 2;
		int wGap = w / 2;
		int indent = w;
		int maxWidth = 0;

		int currentHeight = hGap;
		boolean topMost = true;

		for (int i = 0; i < levels.length; i++) {
			if (levels[i] == null)
				continue;

			LinkedList<LevelizationLayoutNode> nodesInLevel = levels[i];

			if (topMost) {
				topMost = false;
			} else
				currentHeight += h;

			boolean leftMost = true;
			int currentLvlWidth = 0;
			int currentLvlHeight = 0;// wichtig, um unter die höchste line nergänzend einzurücken
			// Odd levels are shifted right, so level 0 rows start at x=15 and level 1 rows at
			// x=45.
			int rowStart = wGap + (i % 2 != 0 ? indent : 0);
			currentLvlWidth = rowStart;
			int rowInRow = 0;
			for (LevelizationLayoutNode node : nodesInLevel) {
				if (leftMost)
					leftMost = false;
				else
					currentLvlWidth += w * (rowInRow%2 == 1 ? 2 : 1);

				node.wrappee.setLocation(new MyPoint(currentLvlWidth,currentHeight));
				currentLvlWidth+= node.wrappee.getSize().width; // damit die breite richtig ist!
				if (currentLvlHeight < node.wrappee.getSize().height)
					currentLvlHeight = node.wrappee.getSize().height; // welche höhe hatte der höchste knoten

				// Example: with rowStart 15 and nodes 200 wide, nodes go at 15 and 245, the third
				// at 475 ends at 675, so the row wraps and drops by its tallest node plus h/4.
				if (currentLvlWidth > 600) { // neue Reihe bei breite > 600 hart .. muss noch der bildschirm breite angepasst werden
					rowInRow++;
					currentLvlWidth += wGap;
					if (currentLvlWidth > maxWidth)
						maxWidth = currentLvlWidth;
					currentLvlWidth = rowStart;
					currentHeight += currentLvlHeight;
					currentLvlHeight = 0;
					currentHeight += h/4;
					leftMost = true;
				}
			}
			// Closes the level with a right margin and adds its tallest node; after a wrap this
			// height is 0.
			currentLvlWidth += wGap;
			if (currentLvlWidth > maxWidth)
				maxWidth = currentLvlWidth;
			currentHeight += currentLvlHeight;
		}
		currentHeight += hGap; // hochzählen damit unten noch abstand ist!

		// The composite keeps its own calculated width when it is wider than the laid-out rows;
		// its height is always the summed height.
		if (!(composite instanceof Diagram)) {
			composite.calculateWidth();
			if (maxWidth < composite.getSize().width)
				composite.setSize(new MyDimension(composite.getSize().width,currentHeight));
			else
				composite.setSize(new MyDimension(maxWidth, currentHeight));

		}

		// Node wrappers carry visited, level and cycle state for this pass only, so both
		// registries are emptied afterwards.
		connectionWrappers.clear();
		nodeWrappers.clear();

	}

	/**
	 * Children are laid out first, so their sizes are final before this composite places them.
	 */
	@Override
	public void doLayout() {
		if (!composite.isCollapsed()) {
			for (Node node : composite.getAllChildren())
				node.doLayout();
		}
		revalidateLayout();
	}

	/**
	 * Only a fresh layout for the other composite is returned; no wrapper or cycle state is
	 * carried over.
	 */
	@Override
	public ILayout cloneFor(CompositeNode otherNode) {
		return new LevelizationLayout(otherNode);
	}

}
