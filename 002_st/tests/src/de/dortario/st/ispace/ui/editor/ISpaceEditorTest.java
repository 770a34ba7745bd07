/*
 * Unlike the other editor tests, each test here builds its own sample project with the builder
 * test's helpers. It opens the editor through the popup action with the Package Explorer as its
 * part, and closes all editors afterwards without saving. A message box blocks the call that shows
 * it, so closeOnShow is armed first: its timer closes the box and records the box's text. A drop
 * is replayed by firing SWT's drag-and-drop events at the canvas's drop target, in the order a
 * real drag would fire them.
 */
package de.dortario.st.ispace.ui.editor;

import static de.dortario.st.ispace.jdt.builder.ISpaceBuilderTest.connection;
import static de.dortario.st.ispace.jdt.builder.ISpaceBuilderTest.createSample;
import static de.dortario.st.ispace.jdt.builder.ISpaceBuilderTest.find;
import static de.dortario.st.ispace.jdt.builder.ISpaceBuilderTest.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.dortario.st.ispace.ISpacePlugin;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.ImplementationTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.jdt.model.JdtModelManager;
import de.dortario.st.ispace.tests.TestProjects;
import de.dortario.st.ispace.ui.editor.actions.ExpandAction;
import de.dortario.st.ispace.ui.popup.OpenIspaceEditor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * The iSpace editor opened through the popup action on a built project: save and reopen, the missing model file, and
 * Java elements dropped from the Package Explorer.
 */
public class ISpaceEditorTest {

	/**
	 * JUnit creates a new instance for each test, so this looks up the active page again for every
	 * test.
	 */
	private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

	@After
	public void closeEditors() {
		// Passing false discards unsaved changes, so an editor a test left dirty cannot prompt
		// while the editors close.
		page.closeAllEditors(false);
	}

	/** Runs "Open iSpace Editor" on the project as chosen in the Package Explorer. */
	private ISpaceEditor open(IJavaProject project) throws Exception {
		// The action is given the Package Explorer as its part, as when it is run from the
		// explorer's popup menu.
		IWorkbenchPart explorer = page.showView(JavaUI.ID_PACKAGES);
		OpenIspaceEditor open = new OpenIspaceEditor();
		open.setActivePart(null, explorer);
		open.selectionChanged(null, new StructuredSelection(project));
		open.run(null);
		TestProjects.processEvents();
		// The method returns null when no iSpace editor became active, as in
		// missingModelFileIsReported.
		return page.getActiveEditor() instanceof ISpaceEditor ? (ISpaceEditor) page.getActiveEditor() : null;
	}

	@Test
	public void savedDiagramIsShownAgainAfterReopening() throws Exception {
		IJavaProject project = createSample("SaveReopen");
		toggle(project);
		TestProjects.build();
		ISpaceEditor editor = open(project);
		GraphicalViewer viewer = (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
		Diagram diagram = (Diagram) viewer.getContents().getModel();
		// Package a starts collapsed, so its class Square has no edit part yet.
		assertNull(viewer.getEditPartRegistry().get(find(diagram, "Square")));

		// expand package a, save, close
		viewer.select((EditPart) viewer.getEditPartRegistry().get(find(diagram, "a")));
		((ActionRegistry) editor.getAdapter(ActionRegistry.class)).getAction(ExpandAction.ID).run();
		// Expanding a creates Square's edit part and makes the editor dirty.
		assertNotNull(viewer.getEditPartRegistry().get(find(diagram, "Square")));
		assertTrue(editor.isDirty());
		page.saveEditor(editor, false);
		assertFalse(editor.isDirty());
		// The connection count is kept to check that reading the saved file restores the same
		// number.
		int connections = editor.getModelRoot().connections.size();
		page.closeEditor(editor, false);

		// reopened with the model read from the file, as after a restart of the IDE
		JdtModelManager manager = ISpacePlugin.getDefault().getModelManager();
		// Removing the project from the manager's private models map drops the model held in
		// memory, so the next open has to read it from the file.
		Field models = JdtModelManager.class.getDeclaredField("models");
		models.setAccessible(true);
		((Map<?, ?>) models.get(manager)).remove(project.getProject());
		editor = open(project);
		viewer = (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
		JdtModelRoot root = (JdtModelRoot) editor.getModelRoot();
		// The viewer shows the diagram of the model root read back from the file.
		assertSame(root.getDiagram(), viewer.getContents().getModel());
		assertFalse(find(root.getDiagram(), "a").isCollapsed());
		assertNotNull(viewer.getEditPartRegistry().get(find(root.getDiagram(), "Square")));
		assertEquals(connections, root.connections.size());
		// The connection between Square and Shape keeps its ImplementationTag through saving and
		// reading back.
		assertTrue(connection(root, find(root.getDiagram(), "Square"), find(root.getDiagram(), "Shape"))
				.hasAdapter(ImplementationTag.class));

		// a diagram that cannot be written leaves the stored one as it was and the editor dirty
		IFile file = manager.getIspaceFile(project.getProject());
		// The file's stamp is kept to prove afterwards that the failed save did not touch the
		// file.
		long stored = file.getModificationStamp();
		// The plain Object registered on the diagram is what this test relies on to make writing
		// the diagram fail.
		root.getDiagram().registerAdapter(Object.class, new Object());
		// Expanding b gives the editor an unsaved change for the save to attempt.
		viewer.select((EditPart) viewer.getEditPartRegistry().get(find(root.getDiagram(), "b")));
		((ActionRegistry) editor.getAdapter(ActionRegistry.class)).getAction(ExpandAction.ID).run();
		// The listener is armed before saving, because the error box blocks the save call until it
		// is closed. The timer runs inside the box's own event loop.
		String[] message = closeOnShow("iSpace");
		page.saveEditor(editor, false);
		assertTrue(editor.isDirty());
		assertEquals(stored, file.getModificationStamp());
		assertTrue(message[0], message[0].startsWith("can not save"));
	}

	@Test
	public void missingModelFileIsReported() throws Exception {
		IJavaProject project = createSample("NoModel");
		// The listener is armed before opening, because the box shows during the open call. Its
		// title here is spelled ispace, unlike the iSpace title in the save test.
		String[] message = closeOnShow("ispace");
		assertNull(open(project));
		// The expected text names the missing model file, NoModel.ispace, inside the project's
		// .ispace folder.
		assertTrue(message[0], message[0].contains("NoModel/.ispace/NoModel.ispace\" doesn't exist"));
	}

	/** Closes the message box with this title once it shows, as the user does; its text goes into the result. */
	private static String[] closeOnShow(final String title) {
		// The one-element array lets the anonymous Runnable hand the text back. It stays null if
		// no box with this title shows.
		final String[] message = new String[1];
		final Display display = Display.getCurrent();
		// The runnable checks every 100 ms. It reschedules itself while tries is 0 to 99, so it
		// runs at most 101 times, about ten seconds in all, and then gives up.
		display.timerExec(100, new Runnable() {
			private int tries;

			public void run() {
				for (Shell shell : display.getShells()) {
					// Only a shell whose title matches exactly is read and closed.
					if (title.equals(shell.getText())) {
						message[0] = labels(shell);
						shell.close();
						return;
					}
				}
				if (tries++ < 100) {
					display.timerExec(100, this);
				}
			}
		});
		return message;
	}

	/**
	 * Collects the text of every Label depth first and joins it without separators, so callers
	 * match parts of it with startsWith or contains.
	 */
	private static String labels(Control control) {
		String text = control instanceof Label ? ((Label) control).getText() : "";
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				text += labels(child);
			}
		}
		return text;
	}

	/**
	 * Drops the element on the editor's canvas as SWT does at the end of a drag from the Package Explorer (whose drag
	 * source puts the selection in the local selection transfer), and returns the operation the drop ended with.
	 */
	private int drop(ISpaceEditor editor, IJavaElement element) throws Exception {
		// The Package Explorer's drag source puts its selection in the local selection transfer,
		// and this puts the element there the same way.
		LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(element));
		Control canvas = ((GraphicalViewer) editor.getAdapter(GraphicalViewer.class)).getControl();
		// SWT stores a control's DropTarget in the control's data under DROP_TARGET_KEY.
		DropTarget target = (DropTarget) canvas.getData(DND.DROP_TARGET_KEY);
		// DNDEvent is a class that SWT does not make public, so it can only be created through
		// reflection with its constructor made accessible.
		Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		// The drop offers the transfer's first supported data type, as both the chosen type and
		// the only type on offer.
		TransferData type = LocalSelectionTransfer.getTransfer().getSupportedTypes()[0];
		set(event, "dataType", type);
		set(event, "dataTypes", new TransferData[] { type });
		set(event, "operations", DND.DROP_COPY | DND.DROP_MOVE);
		// Drag-and-drop events carry display coordinates, so canvas point (30, 30) is converted
		// first.
		org.eclipse.swt.graphics.Point location = canvas.toDisplay(30, 30);
		event.x = location.x;
		event.y = location.y;
		// The drop asks for a move, and the listeners may change detail, which is returned as the
		// result, for example DROP_COPY or DROP_NONE.
		event.detail = DND.DROP_MOVE;
		// The events are fired in the order SWT fires them during a drag: DragEnter, then
		// DragOver, then Drop.
		target.notifyListeners(DND.DragEnter, event);
		target.notifyListeners(DND.DragOver, event);
		target.notifyListeners(DND.Drop, event);
		TestProjects.processEvents();
		// The result is the operation the drop ended with, after the listeners changed it.
		return event.detail;
	}

	/**
	 * Sets a public field of the DNDEvent. setAccessible is needed because the class itself is not
	 * public.
	 */
	private static void set(Event event, String name, Object value) throws Exception {
		Field field = event.getClass().getField(name);
		field.setAccessible(true);
		field.set(event, value);
	}

	@Test
	public void droppedSourceFolderPackageOrClassIsAddedToAnEmptyDiagram() throws Exception {
		IJavaProject project = createSample("Drop");
		IProject resource = project.getProject();
		// The three elements to drop are the source folder src, the package a inside it, and the
		// compilation unit of a.Cube.
		IJavaElement[] elements = { project.findPackageFragmentRoot(resource.getFolder("src").getFullPath()),
				project.findPackageFragmentRoot(resource.getFolder("src").getFullPath()).getPackageFragment("a"),
				project.findType("a.Cube").getCompilationUnit() };
		IWorkspaceDescription workspace = ResourcesPlugin.getWorkspace().getDescription();
		workspace.setAutoBuilding(false); // without a build the diagram stays empty
		ResourcesPlugin.getWorkspace().setDescription(workspace);
		try {
			for (IJavaElement element : elements) {
				// The project is toggled at the start of each pass and again at its end, so every
				// pass begins in the same state.
				toggle(project);
				ISpaceEditor editor = open(project);
				Diagram diagram = editor.getModelRoot().getDiagram();
				// With auto-building off, the project is never built, so the diagram starts empty.
				assertTrue(diagram.isEmpty());
				// An empty diagram accepts the drop and ends it as a copy.
				assertEquals(DND.DROP_COPY, drop(editor, element));
				assertTrue(element.getElementName(), find(diagram, "Cube").hasAdapter(ClassTag.class));
				assertNotNull(find(find(diagram, "Cube"), "volume"));
				// Main shows up only when the whole source folder is dropped, not the package a or
				// the Cube file.
				assertEquals(element.getElementType() == IJavaElement.PACKAGE_FRAGMENT_ROOT, find(diagram, "Main") != null);
				// The dropped package a and the libraries node are placed at different locations.
				assertFalse(find(diagram, "a").getLocation().equals(find(diagram, "libraries").getLocation()));

				// a diagram that is not empty refuses the drop
				int nodes = diagram.getAllChildren().size();
				// Dropping package a on the now filled diagram is refused with DROP_NONE and adds
				// no nodes.
				assertEquals(DND.DROP_NONE, drop(editor, elements[1]));
				assertEquals(nodes, diagram.getAllChildren().size());
				page.closeAllEditors(false);
				toggle(project);
			}
		} finally {
			// Auto-building is switched back on in the finally block even if an assertion fails,
			// so tests that run later still get their builds.
			workspace.setAutoBuilding(true);
			ResourcesPlugin.getWorkspace().setDescription(workspace);
		}
	}
}
