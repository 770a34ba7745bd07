/*
 * Exercises the editor's marking actions (mark, clear all markers, mark targets and sources), its
 * selection actions (inverse, all, by marker, incoming and outgoing connections) and the feedback
 * that selecting a node or connection gives. Each test selects nodes through the fixture's
 * helpers, runs an action by id and then checks two things: the model element, through its tag
 * adapters and isSelected, and the viewer's edit part, through its selection state. The diagram is
 * opened once for the class, so all tests share it. Only the first test undoes its marking, so
 * marks that other tests set stay on the shared diagram.
 */
package de.dortario.st.ispace.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ActivateTag;
import de.dortario.st.ispace.core.tags.AutoMarkTag;
import de.dortario.st.ispace.core.tags.MarkTag;
import de.dortario.st.ispace.ui.parts.BoxEditPart;
import de.dortario.st.ispace.ui.shapes.Formats;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The marking and selection actions of the iSpace editor, Ctrl+A and the selection feedback, run on
 * the diagram the builder filled.
 */
public class MarkingAndSelectionTest extends EditorFixture {

	/**
	 * Runs once before all tests, so every test works on the same open editor and diagram.
	 */
	@BeforeClass
	public static void openEditor() throws Exception {
		open("MarkingAndSelection");
	}

	/**
	 * Anything other than SELECTED_NONE counts, so both a primary and a secondary selection return
	 * true; this reads the edit part, not the model's own flag.
	 */
	private static boolean viewerSelects(Object model) {
		return part(model).getSelected() != EditPart.SELECTED_NONE;
	}

	@Test
	public void marksANodeColouredAndItsPackageWithUndo() {
		Node classB = node("B");
		select(classB);
		run("action.mark");
		assertTrue(classB.hasAdapter(MarkTag.class));
		assertTrue(node("b").hasAdapter(MarkTag.class));
		// The marking colour is read from the box's label background, not from the figure's.
		assertEquals(Formats.MARKED_COLOR, ((BoxEditPart) part(classB)).getFigureLabel().getBackgroundColor());
		// Once B carries the mark, the mark action is disabled while B is still selected.
		assertFalse(enabled("action.mark"));
		// Runs the workbench's global Undo, so the marking must be undoable and undoing it must
		// remove both the tag and the colour.
		run(ActionFactory.UNDO.getId());
		assertFalse(classB.hasAdapter(MarkTag.class));
		assertNotEquals(Formats.MARKED_COLOR, ((BoxEditPart) part(classB)).getFigureLabel().getBackgroundColor());
	}

	@Test
	public void clearsAllMarkersBelowTheSelection() {
		select(node("B"), node("I"));
		run("action.mark");
		select(node("b"));
		run("action.clearallmarkers");
		for (String name : new String[] { "b", "B", "I" }) {
			// The node's name is the assertion message, so a failure names the node that kept its
			// mark.
			assertFalse(name, node(name).hasAdapter(MarkTag.class));
		}
	}

	@Test
	public void marksTheTargetsAndTheSourcesOfAPackagesDependencies() {
		select(node("a"));
		// With a selected, mark-targets is expected to mark B but leave run unmarked.
		run("action.mark-targets");
		assertTrue(node("B").hasAdapter(MarkTag.class));
		assertFalse(node("run").hasAdapter(MarkTag.class));

		select(node("b"));
		// With b selected, mark-sources is expected to mark partner but not count.
		run("action.mark-sources");
		assertTrue(node("partner").hasAdapter(MarkTag.class));
		assertFalse(node("count").hasAdapter(MarkTag.class));
	}

	@Test
	public void invertsTheSelectionAmongSiblings() {
		select(node("B"));
		run("action.selection.inverse");
		assertTrue(node("I").isSelected() && viewerSelects(node("I")));
		assertFalse(node("B").isSelected() || viewerSelects(node("B")));
	}

	@Test
	public void selectsAllChildrenByTheActionAndCtrlA() {
		part(node("B"));
		select(node("b"));
		// With b selected, select-all selects B and I, and b itself ends up deselected.
		run("action.selection.all");
		assertTrue(viewerSelects(node("B")) && viewerSelects(node("I")));
		assertFalse(viewerSelects(node("b")));

		part(node("A"));
		select(node("a"));
		ctrl('a');
		assertTrue(node("A").isSelected() && viewerSelects(node("A")));
	}

	@Test
	public void selectsTheSiblingsWithTheSameMarking() {
		select(node("b"));
		run("action.mark");
		select(node("a"), node("x"));
		// With two nodes selected, select-by-marker is disabled.
		assertFalse(enabled("action.selection.bymarker"));
		select(node("a"));
		// b was marked just above and a was not, so x and libraries get selected while b does not.
		run("action.selection.bymarker");
		assertTrue(viewerSelects(node("x")) && viewerSelects(node("libraries")));
		assertFalse(viewerSelects(node("b")));
	}

	@Test
	public void selectsTheIncomingAndOutgoingConnections() {
		GraphicalEditPart b = part(node("b"));
		// The first incoming connection of b; the outgoing run from a below expects this same
		// connection to be selected.
		EditPart connection = (EditPart) b.getTargetConnections().get(0);
		select(node("b"));
		run("action.selection.incoming connections");
		assertFalse(viewerSelects(node("b")));
		// Selecting connections also sets the selected flag on the connection's model element.
		assertTrue(((ModelElement) connection.getModel()).isSelected());
		assertTrue(connection.getSelected() != EditPart.SELECTED_NONE);

		select(node("a"));
		run("action.selection.outgoing connections");
		assertFalse(viewerSelects(node("a")));
		assertTrue(connection.getSelected() != EditPart.SELECTED_NONE);
		viewer.deselectAll();
		// With nothing selected, both the connection action and the inverse action are disabled.
		assertFalse(enabled("action.selection.incoming connections"));
		assertFalse(enabled("action.selection.inverse"));
	}

	@Test
	public void selectionActivatesTheNodeMarksItsNeighboursAndShowsMultiplicities() {
		Node a = node("a"), b = node("b");
		select(a);
		// Selecting a alone tags a as active and b as auto-marked; deselecting must remove all
		// three states.
		assertTrue(a.isSelected() && a.hasAdapter(ActivateTag.class));
		assertTrue(b.hasAdapter(AutoMarkTag.class));
		viewer.deselectAll();
		assertFalse(a.isSelected() || a.hasAdapter(ActivateTag.class) || b.hasAdapter(AutoMarkTag.class));

		GraphicalEditPart connection = (GraphicalEditPart) part(a).getSourceConnections().get(0);
		// The first source connection of a must be an aggregated connection for the label check
		// below.
		assertTrue(connection.getModel() instanceof AggregatedConnection);
		int labels = connection.getFigure().getChildren().size();
		viewer.select(connection);
		// Selecting the connection adds exactly two child figures to it, and deselecting removes
		// them again.
		assertEquals(labels + 2, connection.getFigure().getChildren().size());
		viewer.deselectAll();
		assertEquals(labels, connection.getFigure().getChildren().size());
	}
}
