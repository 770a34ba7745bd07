/*
 * Builds a small model in setUp: packages p and q under the diagram, classes A in p and B in q,
 * and two leaves in each class. The tests then create connections and check how the root
 * aggregates them. Connections between leaves of different branches are expected to be shown as
 * one aggregated connection between the first ancestors that differ. Further tests cover boxing,
 * moving, hiding, marking, expanding and collapsing aggregations, removal, and saving the whole
 * root with Java serialization and reading it back.
 */
package de.dortario.st.ispace.core.model.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.dortario.st.ispace.core.layout.levelization.LevelizationLayout;
import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.connection.SimpleConnection;
import de.dortario.st.ispace.core.model.filter.DefaultConnectionFilters;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyPoint;
import de.dortario.st.ispace.core.tags.DirectLoopTag;
import de.dortario.st.ispace.core.tags.HideTag;
import de.dortario.st.ispace.core.tags.MarkTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.ui.command.CollapseCrossingRelationsCommand;
import de.dortario.st.ispace.ui.command.ExpandSourceSideCommand;
import de.dortario.st.ispace.ui.command.UnhideAllRelationsCommand;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collection;

import org.eclipse.gef.commands.Command;
import org.junit.Before;
import org.junit.Test;

/**
 * The model as the program builds and edits it: two packages p and q with the
 * classes A (leaves a1, a2) and B (leaves b1, b2).
 */
public class ModelRootTest {

	private JdtModelRoot root;
	private Diagram diagram;
	private CompositeNode p, q, classA, classB;
	private Node a1, a2, b1, b2;

	/**
	 * Each composite gets its own levelization layout, so that layout on the diagram can size
	 * nested boxes.
	 */
	private CompositeNode composite(final CompositeNode parent, final String name) {
		final CompositeNode res = root.createComposite(parent, name);
		res.setLayout(new LevelizationLayout(res));
		return res;
	}

	@Before
	public void setUp() {
		root = new JdtModelRoot();
		diagram = root.getDiagram();
		diagram.setLayout(new LevelizationLayout(diagram));
		p = composite(diagram, "p");
		q = composite(diagram, "q");
		classA = composite(p, "A");
		classB = composite(q, "B");
		a1 = root.createLeaf(classA, "a1");
		a2 = root.createLeaf(classA, "a2");
		b1 = root.createLeaf(classB, "b1");
		b2 = root.createLeaf(classB, "b2");
	}

	@Test
	public void buildsLeavesCompositesAndConnections() {
		// getPath lists the ancestors from the diagram down to the node itself.
		assertEquals(Arrays.asList(diagram, p, classA, a1), a1.getPath());
		assertTrue(a1.getSize().width > 32);

		// a1 and a2 share the parent classA, so no aggregation is needed.
		final Connection sibling = root.createConnection(a1, a2);
		assertFalse(sibling.isAggregated());
		assertEquals(Arrays.asList(sibling), a1.getOutgoingConnections(DefaultConnectionFilters.VISIBLE));

		// between levels the connection is represented by one between the
		// first differing ancestors
		final Connection across = root.createConnection(a1, b1);
		final AggregatedConnection aggregation = across.getAggregation();
		assertSame(p, aggregation.getSource());
		assertSame(q, aggregation.getTarget());
		assertEquals(Arrays.asList(aggregation), p.getOutgoingConnections(DefaultConnectionFilters.VISIBLE));
		// a2→b2 has the same first differing ancestors p and q, so it joins the aggregation of
		// a1→b1, which then counts 2 connections.
		assertSame(aggregation, root.createConnection(a2, b2).getAggregation());
		assertEquals(2, aggregation.getSize());

		// p is an ancestor of a1, so the connection is expected to be tagged as a direct loop, and
		// its aggregation too.
		final Connection loop = root.createConnection(a1, p);
		assertTrue(loop.hasAdapter(DirectLoopTag.class));
		assertTrue(loop.getAggregation().hasAdapter(DirectLoopTag.class));

		// A connection created from a hidden node is expected to be hidden at once, while one from
		// a visible node is not.
		b2.registerAdapter(HideTag.class, HideTag.INSTANCE);
		assertTrue(root.createConnection(b2, a1).hasAdapter(HideTag.class));
		assertFalse(root.createConnection(b1, a1).hasAdapter(HideTag.class));
	}

	@Test
	public void boxesUnboxesAndMoves() {
		final Connection con = root.createConnection(a1, a2);
		a1.setLocation(new MyPoint(10, 20));
		a2.setLocation(new MyPoint(100, 20));

		// Boxing a1 puts the new box between classA and a1; the connection to a2 then crosses the
		// box's border, so the box becomes its aggregated source.
		final Collection<Node> boxes = root.boxElements("box", Arrays.asList(a1));
		final CompositeNode box = (CompositeNode) boxes.iterator().next();
		assertSame(classA, box.getParent());
		assertSame(box, a1.getParent());
		assertSame(box, con.getAggregation().getSource());

		// Unboxing returns a1 to classA; with both ends siblings again, the connection is not
		// aggregated and the root keeps no aggregation.
		root.unboxElement(box);
		assertSame(classA, a1.getParent());
		assertNull(box.getParent());
		assertFalse(con.isAggregated());
		assertTrue(root.aggregations.isEmpty());

		// The moved node is appended after b1 and b2, and its connection from a1 now runs between
		// p and q.
		root.move(a2, classB, new MyPoint(0, 0));
		assertEquals(Arrays.asList(b1, b2, a2), classB.getAllChildren());
		assertSame(p, con.getAggregation().getSource());
		assertSame(q, con.getAggregation().getTarget());
	}

	@Test
	public void emptiedBoxIsUnboxed() {
		// A box whose children are all moved out is expected to be detached from its parent.
		final CompositeNode box = (CompositeNode) root.boxElements("box", Arrays.asList(a1, a2)).iterator().next();
		root.move(a1, classA, new MyPoint(0, 0));
		root.move(a2, classA, new MyPoint(0, 0));
		assertNull(box.getParent());
		assertEquals(Arrays.asList(a1, a2), classA.getAllChildren());
	}

	@Test
	public void aggregatesHidingAndMarking() {
		// Both a1→b1 and a2→b2 go into this one aggregation between p and q.
		final AggregatedConnection aggregation = root.createConnection(a1, b1).getAggregation();
		root.createConnection(a2, b2);

		// as HideElementCommand does
		for (final Node node : Arrays.asList(a1, a2)) {
			node.registerAdapter(HideTag.class, HideTag.INSTANCE);
			for (final SimpleConnection con : node.collectSimpleConnections()) {
				con.registerAdapter(HideTag.class, HideTag.INSTANCE);
				con.getAggregation().reaggregateProperties();
			}
			// After a1 only one of the two connections is hidden, so the aggregation stays
			// visible; after a2 both are, and it is hidden.
			assertEquals(node == a2, aggregation.hasAdapter(HideTag.class));
		}
		// "Unhide All Relations" of a1, undone: a1 and its connection are hidden again
		final Command unhide = new UnhideAllRelationsCommand(a1);
		unhide.execute();
		assertFalse(a1.hasAdapter(HideTag.class));
		unhide.undo();
		assertTrue(a1.hasAdapter(HideTag.class));
		assertTrue(a1.getAllConnections().iterator().next().hasAdapter(HideTag.class));
		// A new visible connection a3→b1 joins the same aggregation, which therefore is no longer
		// hidden.
		root.createConnection(root.createLeaf(classA, "a3"), b1);
		assertFalse(aggregation.hasAdapter(HideTag.class));

		// as MarkElementCommand does
		b1.registerAdapter(MarkTag.class, MarkTag.INSTANCE);
		// Marking b1 and reaggregating classB is expected to mark classB and its parent q, but not
		// p, which holds no marked node.
		classB.reaggregateProperties();
		assertTrue(classB.hasAdapter(MarkTag.class));
		assertTrue(q.hasAdapter(MarkTag.class));
		assertFalse(p.hasAdapter(MarkTag.class));
		// With no marked child left, the mark is expected to disappear from q again.
		b1.unregisterAdapter(MarkTag.class);
		classB.reaggregateProperties();
		assertFalse(q.hasAdapter(MarkTag.class));
	}

	@Test
	public void expandsAggregationIntoSegments() {
		final CompositeNode classC = composite(q, "C");
		root.createConnection(a1, b1);
		root.createConnection(a2, b2);
		root.createConnection(a1, root.createLeaf(classC, "c1"));
		final AggregatedConnection aggregation = root.getAggregationFor(a1, b1);

		assertTrue(aggregation.canExpandAtTarget());
		// Expanding the target gives one segment per class: q→classB carries 2 connections and the
		// one into classC carries 1.
		aggregation.expandTarget();
		assertEquals(2, aggregation.getTargetRootSegment().getSubSegments().size());
		final Connection intoB = classB.getIncomingConnections(DefaultConnectionFilters.VISIBLE).get(0);
		assertSame(q, intoB.getSource());
		assertEquals(2, intoB.getSize());
		assertEquals(1, classC.getIncomingConnections().get(0).getSize());

		// Collapsing again removes the connections into classB.
		aggregation.collapseTarget();
		assertTrue(classB.getIncomingConnections().isEmpty());
	}

	@Test
	public void drillsDownAtTheSourceAndAggregatesTheCrossingRelationsAgain() {
		// Both connections leave classA, so drilling down at the source shows one connection from
		// classA that carries 2 connections.
		final AggregatedConnection aggregation = root.createConnection(a1, b1).getAggregation();
		root.createConnection(a2, b2);

		// "Drill-down at Source": the connection from the source's child that it aggregates is shown; undo hides it
		final Command drillDown = new ExpandSourceSideCommand(aggregation);
		drillDown.execute();
		final Connection fromA = classA.getOutgoingConnections(DefaultConnectionFilters.VISIBLE).get(0);
		assertSame(p, fromA.getTarget());
		assertEquals(2, fromA.getSize());
		// Undo removes the drilled-down connection and redo restores it for the next step.
		drillDown.undo();
		assertTrue(classA.getOutgoingConnections().isEmpty());
		drillDown.redo();

		// "Aggregate Crossing Relations" of p hides it again; undo shows it again
		final Command aggregate = new CollapseCrossingRelationsCommand(p);
		// Aggregating the crossing relations of p removes the drilled-down connection from classA
		// and the incoming connections of p.
		aggregate.execute();
		assertTrue(classA.getOutgoingConnections().isEmpty());
		assertTrue(p.getIncomingConnections().isEmpty());
		aggregate.undo();
		assertEquals(2, classA.getOutgoingConnections(DefaultConnectionFilters.VISIBLE).get(0).getSize());
	}

	@Test
	public void removesNodeWithItsConnections() {
		// Two of the three connections touch class A, which lies in p; b1→b2 stays inside classB.
		root.createConnection(a1, b1);
		root.createConnection(b2, a2);
		root.createConnection(b1, b2);
		assertEquals(2, p.collectSimpleConnections().size());

		// Removing classA is expected to drop both connections that touch it and every
		// aggregation, leaving only b1→b2, which lies inside classB, so neither p nor q keeps a
		// connection.
		root.remove(classA);
		assertNull(classA.getParent());
		assertEquals(Arrays.asList(classB), q.getAllChildren());
		assertEquals(1, root.connections.size());
		assertTrue(root.aggregations.isEmpty());
		assertTrue(p.getAllConnections().isEmpty());
		assertTrue(q.getAllConnections().isEmpty());
	}

	/**
	 * Layout runs before saving so that locations and sizes are set and can be compared after
	 * reading.
	 */
	@Test
	public void savesAndReadsBack() throws Exception {
		root.createConnection(a1, b1);
		b1.registerAdapter(MarkTag.class, MarkTag.INSTANCE);
		diagram.doLayout();

		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(root);
		out.close();
		final JdtModelRoot read = (JdtModelRoot) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		// Nodes of the read model are found by child position, which relies on children being read
		// back in the order they were added.
		final CompositeNode readP = (CompositeNode) read.getDiagram().getAllChildren().get(0);
		final CompositeNode readQ = (CompositeNode) read.getDiagram().getAllChildren().get(1);
		final Node readA1 = ((CompositeNode) readP.getAllChildren().get(0)).getAllChildren().get(0);
		final Node readB1 = ((CompositeNode) readQ.getAllChildren().get(0)).getAllChildren().get(0);
		assertEquals("a1", readA1.getName());
		assertEquals(a1.getLocation(), readA1.getLocation());
		assertTrue(readB1.hasAdapter(MarkTag.class));
		assertTrue(read.isConnectionExisting(readA1, readB1));
		// The aggregation read back must also be found by lookup from its two read leaves.
		assertSame(read.aggregations.values().iterator().next(), read.getAggregationFor(readA1, readB1));
		read.getDiagram().doLayout();
		// Laying out the read model again must give p's package the same size as before saving.
		assertEquals(p.getSize(), readP.getSize());
	}
}
