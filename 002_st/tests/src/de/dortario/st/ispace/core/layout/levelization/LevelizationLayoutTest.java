/*
 * Checks LevelizationLayout on a diagram and inside a composite box. The first test expects a
 * chain of connections to be placed top to bottom and a two-node cycle to be tagged. The second
 * test expects collapsing to hide a box's children and shrink it, and expanding to restore the
 * size from before.
 */
package de.dortario.st.ispace.core.layout.levelization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dortario.st.ispace.core.layout.levelization.tags.CycleTag;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyDimension;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import org.junit.Before;
import org.junit.Test;

/**
 * The levelization layout of a diagram and of a collapsible box.
 */
public class LevelizationLayoutTest {

	private JdtModelRoot root;
	private Diagram diagram;

	@Before
	public void setUp() {
		root = new JdtModelRoot();
		diagram = root.getDiagram();
		// Each test rebuilds the root and diagram, so no node or tag is carried over between
		// tests.
		diagram.setLayout(new LevelizationLayout(diagram));
	}

	@Test
	public void placesLevelsAndMarksCycle() {
		final Node a = root.createLeaf(diagram, "a");
		final Node b = root.createLeaf(diagram, "b");
		final Node c = root.createLeaf(diagram, "c");
		final Node d = root.createLeaf(diagram, "d");
		final Node e = root.createLeaf(diagram, "e");
		root.createConnection(a, b);
		root.createConnection(b, c);
		// d and e point at each other, the only cycle in this graph.
		final Connection de = root.createConnection(d, e);
		final Connection ed = root.createConnection(e, d);

		diagram.doLayout();
		// The chain a→b→c is expected on increasing levels, so each node lies lower than the one
		// it is connected from.
		assertTrue(a.getLocation().y < b.getLocation().y);
		assertTrue(b.getLocation().y < c.getLocation().y);
		for (final Node node : new Node[] { d, e }) {
			assertTrue(node.hasAdapter(CycleTag.class));
		}
		assertTrue(de.hasAdapter(CycleTag.class) && ed.hasAdapter(CycleTag.class));
		// Nodes outside the cycle must not receive the tag.
		assertFalse(a.hasAdapter(CycleTag.class) || b.hasAdapter(CycleTag.class));
	}

	@Test
	public void collapsingLaysOutAgain() {
		final CompositeNode box = root.createComposite(diagram, "box");
		box.setLayout(new LevelizationLayout(box));
		root.createConnection(root.createLeaf(box, "x"), root.createLeaf(box, "y"));
		diagram.doLayout();
		final MyDimension expanded = box.getSize();
		// The expanded box holding x and y must be taller than 19, the height it is expected to
		// have when collapsed.
		assertTrue(expanded.height > 19);

		box.setCollapsed(true);
		assertTrue(box.getVisibleChildren().isEmpty());
		assertEquals(19, box.getSize().height);
		box.setCollapsed(false);
		// MyDimension compares width and height, so expanding must restore both exact values.
		assertEquals(expanded, box.getSize());
	}
}
