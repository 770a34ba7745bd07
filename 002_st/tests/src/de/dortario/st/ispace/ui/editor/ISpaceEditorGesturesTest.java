/*
 * Mouse gestures are simulated without a mouse. A drag, resize or drop is built as a
 * ChangeBoundsRequest for the node's edit part, and the command that the target container returns
 * is executed on the editor's command stack, so undo can reverse it. Double-clicks are sent as
 * REQ_OPEN requests, and editing in place goes through a DirectEditRequest and the Text control it
 * opens. Keys go through the fixture's ctrl, and the fixture re-creates the diagram before each
 * test.
 */
package de.dortario.st.ispace.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyDimension;
import de.dortario.st.ispace.core.model.utils.MyPoint;
import de.dortario.st.ispace.tests.TestProjects;
import de.dortario.st.ispace.ui.parts.BoxEditPart;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The keys and mouse gestures of the iSpace editor on the diagram the builder filled: the keys sent to the
 * viewer's canvas, the requests the GEF tools send for a drag, a resize, a drop, a double-click and an edit in place.
 */
public class ISpaceEditorGesturesTest extends EditorFixture {

	@BeforeClass
	public static void openEditor() throws Exception {
		open("EditorGestures");
	}

	/**
	 * The command goes on the editor's own command stack, not straight to execute, so the Undo and
	 * Redo actions can reverse it. Processing events afterwards lets the figures catch up with the
	 * model.
	 */
	private static void execute(EditPart target, Request request) {
		((CommandStack) editor.getAdapter(CommandStack.class)).execute(target.getCommand(request));
		TestProjects.processEvents();
	}

	/**
	 * Builds the request in the same form a GEF tool sends at the end of a gesture. For example,
	 * drag(REQ_MOVE_CHILDREN, a, 40, 25, 0, 0) moves a by 40 pixels to the right and 25 down, and
	 * its size delta stays zero.
	 */
	private static ChangeBoundsRequest drag(Object type, Node node, int dx, int dy, int dw, int dh) {
		ChangeBoundsRequest request = new ChangeBoundsRequest(type);
		request.setEditParts(part(node));
		request.setMoveDelta(new Point(dx, dy));
		request.setSizeDelta(new Dimension(dw, dh));
		return request;
	}

	@Test
	public void ctrlCAndCtrlVMoveTheNodesIntoTheSelectedBoxOrTheDiagram() {
		CompositeNode x = (CompositeNode) node("x");
		Node m = node("m"), n = node("n");
		select(m, n);
		// Ctrl+C only takes note of the nodes: m is still in its package box one afterwards.
		ctrl('c');
		assertSame(node("one"), m.getParent());
		select(x);
		// Ctrl+V moves the noted nodes into the selected box x, in the model and in the viewer.
		ctrl('v');
		assertSame(x, m.getParent());
		assertSame(x, n.getParent());
		assertSame(part(x), part(m).getParent());

		select(m);
		ctrl('c');
		viewer.deselectAll();
		// With nothing selected, Ctrl+V puts the node at the top level of the diagram.
		ctrl('v');
		assertSame(root.getDiagram(), m.getParent());
		assertSame(part(root.getDiagram()), part(m).getParent());
	}

	@Test
	public void dragsAndResizesANodeWithUndo() {
		Node a = node("a");
		MyPoint location = new MyPoint(a.getLocation());
		MyDimension size = new MyDimension(a.getSize());
		// Package a is at the top level, so the move request goes to the diagram's edit part, the
		// container of a.
		execute(part(root.getDiagram()), drag(RequestConstants.REQ_MOVE_CHILDREN, a, 40, 25, 0, 0));
		assertEquals(location.getTranslated(40, 25), a.getLocation());
		assertEquals(location.x + 40, part(a).getFigure().getBounds().x);

		execute(part(root.getDiagram()), drag(RequestConstants.REQ_RESIZE_CHILDREN, a, 0, 0, 30, 10));
		// The size deltas add to the old size. For example, a width w becomes w + 30 and a height
		// h becomes h + 10.
		assertEquals(new MyDimension(size.width + 30, size.height + 10), a.getSize());
		run(ActionFactory.UNDO.getId());
		// Two undos are needed, one for each executed command, and they run in reverse order:
		// first the resize, then the move.
		run(ActionFactory.UNDO.getId());
		assertEquals(location, a.getLocation());
		assertEquals(size, a.getSize());
	}

	@Test
	public void dropsAClassIntoAnotherPackageAndRecordsTheMove() {
		Node classA = node("A");
		GraphicalEditPart b = part(node("b"));
		// REQ_ADD is sent to the target package b, since the node comes from another container,
		// package a.
		execute(b, drag(RequestConstants.REQ_ADD, classA, 10, 10, 0, 0));
		assertSame(node("b"), classA.getParent());
		assertSame(b, part(classA).getParent());
		assertTrue(root.getCollector().getMovedClasses().contains(classA));
	}

	@Test
	public void doubleClickTogglesABoxAndOpensAMembersSource() {
		CompositeNode a = (CompositeNode) node("a");
		// REQ_OPEN is what a double-click sends. On a box it toggles the collapsed state, so a
		// second request collapses the box again.
		part(a).performRequest(new Request(RequestConstants.REQ_OPEN));
		assertFalse(a.isCollapsed());
		assertEquals(1, part(a).getChildren().size());
		part(a).performRequest(new Request(RequestConstants.REQ_OPEN));
		assertTrue(a.isCollapsed());
		assertTrue(part(a).getChildren().isEmpty());

		// On a member, the same request opens its class source with the member's name selected.
		part(node("run")).performRequest(new Request(RequestConstants.REQ_OPEN));
		IEditorPart java = page.getActiveEditor();
		assertEquals("A.java", java.getEditorInput().getName());
		assertEquals("run", ((ITextSelection) ((ITextEditor) java).getSelectionProvider().getSelection()).getText());
		page.closeEditor(java, false);
	}

	@Test
	public void renamesAClassBoxInPlaceWithUndo() throws Exception {
		Node classA = node("A");
		BoxEditPart box = (BoxEditPart) part(classA);
		// The edit in place puts a Text control on the viewer's canvas. The loop below keeps the
		// last Text child it finds.
		box.performRequest(new DirectEditRequest());
		Text text = null;
		for (Control control : ((Composite) viewer.getControl()).getChildren()) {
			if (control instanceof Text) {
				text = (Text) control;
			}
		}
		assertEquals("A", text.getText());
		text.setText("Alpha");
		// The label already follows the typed text before the edit is committed.
		assertEquals("Alpha", box.getFigureLabel().getText());
		// DefaultSelection is the event that Enter raises in a Text control, and it commits the
		// new name.
		text.notifyListeners(SWT.DefaultSelection, new Event());
		TestProjects.processEvents();
		assertEquals("Alpha", classA.getName());
		assertEquals("Alpha", box.getFigureLabel().getText());
		assertTrue(root.getCollector().getRenamedElements().contains(classA));

		// Edit > Undo and Ctrl+Z: the workbench's command, handled by the editor's undo
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(IWorkbenchCommandConstants.EDIT_UNDO, null);
		// The workbench's Undo command reverses the rename in the model and on the label.
		assertEquals("A", classA.getName());
		assertEquals("A", box.getFigureLabel().getText());
		// Redo, run through the editor's action, applies the rename again.
		run(ActionFactory.REDO.getId());
		assertEquals("Alpha", box.getFigureLabel().getText());
	}
}
