/*
 * Each test works on the one editor the fixture opens for the whole class. The fixture's rebuild
 * runs a full build before every test, clears the command stack and the selection, so no test sees
 * another's groups or moves. A test selects edit parts through the fixture's select, which first
 * expands any collapsed boxes around them, runs the action registered under an id, and then checks
 * both the model nodes and the edit parts or figures shown for them.
 */
package de.dortario.st.ispace.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyPoint;
import de.dortario.st.ispace.core.tags.HideTag;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.ui.parts.BoxEditPart;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editing actions of the iSpace editor's context menu, run on the diagram the builder filled: edit parts
 * selected in the viewer, the registered action run, the model and the figures checked.
 */
public class ISpaceEditorActionsTest extends EditorFixture {

	@BeforeClass
	public static void openEditor() throws Exception {
		// The project name is passed on to the fixture, which deletes and recreates a project of
		// that name, so this class works on its own project and leaves other classes' projects
		// alone.
		open("EditorActions");
	}

	@Test
	public void createsAnEmptyCollapsedGroupInTheDiagram() {
		// Counting the diagram's children before the action means a result of one more proves the
		// new group was placed at the top level of the diagram.
		int before = root.getDiagram().getChildrenNumber();
		run("action.box.create");
		assertEquals(before + 1, root.getDiagram().getChildrenNumber());
		CompositeNode box = (CompositeNode) node("unnamed");
		assertTrue(box.isCollapsed() && box.getChildrenNumber() == 0);
		assertEquals("unnamed", ((BoxEditPart) part(box)).getFigureLabel().getText());
	}

	@Test
	public void groupsAndUngroupsTheSelectedNodes() {
		Node a = node("a"), b = node("b");
		select(a, b);
		run("action.boxelements");
		CompositeNode box = a.getParent();
		assertEquals("unnamed", box.getName());
		assertSame(box, b.getParent());
		assertSame(root.getDiagram(), box.getParent());
		// Checking the edit part's parent as well proves the viewer re-parented the figure under
		// the new group, not only the model.
		assertSame(part(box), part(a).getParent());

		select(box);
		run("action.unboxelements");
		assertSame(root.getDiagram(), a.getParent());
		assertSame(root.getDiagram(), b.getParent());
		// The fixture's node returns null when no node of that name is left, which shows the
		// emptied group was removed.
		assertNull(node("unnamed"));
	}

	@Test
	public void collapsesAndExpandsAPackageWithUndo() {
		CompositeNode a = (CompositeNode) node("a");
		select(a);
		// Collapse is disabled because the build leaves package a collapsed.
		assertFalse(enabled("action.box.collapse"));
		run("action.box.expand");
		assertFalse(a.isCollapsed());
		// The single child is class A, the only class in package a.
		assertEquals(1, part(a).getChildren().size());

		run("action.box.collapse");
		assertTrue(a.isCollapsed());
		assertTrue(part(a).getChildren().isEmpty());
		// Undo reverses only the last command, the collapse, so package a is expanded again with
		// its one child part.
		run(ActionFactory.UNDO.getId());
		assertFalse(a.isCollapsed());
		assertEquals(1, part(a).getChildren().size());
	}

	@Test
	public void hidesANodeGreyAndUnhidesIt() {
		Node a = node("a");
		select(a);
		assertFalse(enabled("action.unhide"));
		// The connection figure is fetched while a is still shown normally, so its visibility can
		// be checked after hide, undo and unhide.
		IFigure connection = ((GraphicalEditPart) part(a).getSourceConnections().get(0)).getFigure();
		run("action.hide");
		assertTrue(a.hasAdapter(HideTag.class));
		assertEquals(ColorConstants.gray, ((BoxEditPart) part(a)).getFigureLabel().getForegroundColor());
		assertFalse(connection.isVisible());
		run(ActionFactory.UNDO.getId());
		assertFalse(a.hasAdapter(HideTag.class));
		assertTrue(connection.isVisible());

		run("action.hide");
		// While a is hidden, hide is disabled and unhide is enabled.
		assertFalse(enabled("action.hide"));
		run("action.unhide");
		assertFalse(a.hasAdapter(HideTag.class));
		assertEquals(ColorConstants.black, ((BoxEditPart) part(a)).getFigureLabel().getForegroundColor());
		assertTrue(connection.isVisible());
	}

	@Test
	public void clustersTheSelectedBoxByPackageNames() {
		CompositeNode x = (CompositeNode) node("x");
		Node m = node("m"), n = node("n");
		// Moving m and n straight into x through the model root places them next to two, so the
		// clustering has flat siblings to group.
		root.move(m, x, new MyPoint(0, 0));
		root.move(n, x, new MyPoint(0, 0));
		select(x);
		run("action.cluster");
		CompositeNode box = m.getParent();
		assertNotSame(x, box);
		// The new group takes the name one, the segment that x.one.m and x.one.n share.
		assertEquals("one", box.getName());
		assertFalse(box.hasAdapter(PackageTag.class));
		assertSame(box, n.getParent());
		assertSame(x, box.getParent());
		assertSame(x, node("two").getParent());
	}

	@Test
	public void laysOutBySelectionWithTheActionAndCtrlL() {
		CompositeNode b = (CompositeNode) node("b");
		Node i = node("I");
		part(i);
		select(b);
		run("action.layout");
		// A copy is taken, to serve as the expected result when b is laid out again.
		MyPoint laidOut = new MyPoint(i.getLocation());
		i.setLocation(new MyPoint(400, 300));
		assertEquals(400, part(i).getFigure().getBounds().x);
		select(b);
		run("action.layout");
		assertEquals(laidOut, i.getLocation());

		i.setLocation(new MyPoint(400, 300));
		select(b);
		// The fixture's ctrl sends a KeyDown with keyCode l and the control character l & 0x1f
		// (12) to the viewer's canvas.
		ctrl('l');
		assertEquals(laidOut, i.getLocation());
	}

	@Test
	public void opensTheSourceOfAClass() throws Exception {
		Node b = node("b");
		select(b);
		// The action is disabled on the package b and enabled only once the class B is selected.
		assertFalse(enabled("action.opensource"));
		select(node("B"));
		run("action.opensource");
		IEditorPart java = page.getActiveEditor();
		assertEquals("B.java", java.getEditorInput().getName());
		assertEquals(JavaUI.ID_CU_EDITOR, java.getSite().getId());
		page.closeEditor(java, false);
	}

	@Test
	public void movesAMovedClassBackToItsPackage() {
		Node a = node("a"), classA = node("A");
		select(classA);
		assertFalse(enabled("action.movebacktoorigin"));
		// A move through the model root is recorded by the collector, which is what enables the
		// action.
		root.move(classA, (CompositeNode) node("b"), new MyPoint(0, 0));
		assertTrue(root.getCollector().getMovedClasses().contains(classA));
		select(classA);
		run("action.movebacktoorigin");
		assertSame(a, classA.getParent());
		// After the move back, the collector no longer reports A as moved.
		assertFalse(root.getCollector().elementWasMoved(classA));
	}

	@Test
	public void clustersTheMembersOfAClassByStaticness() {
		select(node("A"));
		// In the fixture, count is the only static member of A, while run and partner are not
		// static.
		run("action.memberclustering.static");
		assertEquals("static members", node("count").getParent().getName());
		assertEquals("non-static members", node("run").getParent().getName());
		assertEquals("non-static members", node("partner").getParent().getName());

		select(node("A"));
		run("action.memberclustering.type");
		assertEquals("methods", node("run").getParent().getName());
		// The second clustering groups the members by kind, so run and count end up in differently
		// named groups.
		assertEquals("fields", node("count").getParent().getName());
	}

	@Test
	public void contextMenuOffersTheActionsEnabledOnTheSelection() {
		select(node("a"));
		MenuManager menu = viewer.getContextMenu();
		// The menu is emptied and built again, so it holds only the entries for the current
		// selection.
		menu.removeAll();
		((ContextMenuProvider) menu).buildContextMenu(menu);
		for (String id : new String[] { "action.box.create", "action.boxelements", "action.box.expand", "action.hide",
				"action.cluster", "action.layout" }) {
			assertNotNull(id, menu.find(id));
		}
		for (String id : new String[] { "action.unboxelements", "action.box.collapse", "action.unhide",
				"action.opensource" }) {
			assertNull(id, menu.find(id));
		}
	}

	@Test
	public void editingActionsAreOffOnTheDiagramAndOnPackagesForUngroup() {
		// With nothing selected, the actions are checked against the diagram itself.
		viewer.deselectAll();
		for (String id : new String[] { "action.boxelements", "action.unboxelements", "action.box.collapse",
				"action.box.expand", "action.hide", "action.unhide", "action.opensource", "action.movebacktoorigin" }) {
			assertFalse(id, enabled(id));
		}
		select(node("a"));
		// On a package, grouping is enabled while ungrouping is not.
		assertFalse(enabled("action.unboxelements"));
		assertTrue(enabled("action.boxelements"));
	}
}
