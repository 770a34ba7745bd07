package de.dortario.st.ispace.ui.editor;

import static org.junit.Assert.assertTrue;

import de.dortario.st.ispace.ISpacePlugin;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.tests.TestProjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;

/**
 * Shared set-up of the editor tests: a Java project with iSpace enabled and built, its diagram opened in the iSpace
 * editor through <code>OpenIspaceEditor</code>. Before each test a full build fills the diagram anew.
 * <p>
 * The project: packages <code>a</code> (class A: field partner of type B, static field count, method run calling
 * B.go), <code>b</code> (class B implementing interface I) and <code>x.one.m</code>, <code>x.one.n</code>,
 * <code>x.two</code> (one empty class each).
 */
public abstract class EditorFixture {

	/**
	 * These are set once per test class by open and shared by all its tests; rebuild resets the
	 * diagram between tests.
	 */
	protected static IJavaProject project;

	protected static IWorkbenchPage page;

	protected static ISpaceEditor editor;

	protected static GraphicalViewer viewer;

	protected static ActionRegistry registry;

	protected static JdtModelRoot root;

	/**
	 * Creates the project, enables iSpace on it, builds it and opens its diagram.
	 */
	protected static void open(String name) throws Exception {
		// Tests find nodes by these package, class and member names, so renaming anything here
		// breaks them.
		Map<String, String> sources = new HashMap<String, String>();
		sources.put("a/A.java", "package a;\nimport b.B;\npublic class A {\n\tB partner = new B();\n"
				+ "\tpublic static int count;\n\tpublic void run() {\n\t\tpartner.go();\n\t}\n}\n");
		sources.put("b/B.java", "package b;\npublic class B implements I {\n\tpublic void go() {\n\t}\n}\n");
		sources.put("b/I.java", "package b;\npublic interface I {\n\tvoid go();\n}\n");
		sources.put("x/one/m/M.java", "package x.one.m;\npublic class M {\n}\n");
		sources.put("x/one/n/N.java", "package x.one.n;\npublic class N {\n}\n");
		sources.put("x/two/T.java", "package x.two;\npublic class T {\n}\n");
		project = TestProjects.create(name, sources);
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Editors are closed without saving, so the iSpace editor opened next is the active one
		// that openDiagram returns.
		page.closeAllEditors(false);
		editor = TestProjects.openDiagram(project);
		viewer = (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
		registry = (ActionRegistry) editor.getAdapter(ActionRegistry.class);
		root = ISpacePlugin.getDefault().getModelManager().getModel(project.getProject());
	}

	/**
	 * Fills the diagram anew by a full build and gives the editor the focus, with nothing selected.
	 */
	@Before
	public void rebuild() throws Exception {
		page.activate(editor);
		// A full build replaces the diagram, so moves, hides and groups from an earlier test do
		// not carry over.
		project.getProject().build(IncrementalProjectBuilder.FULL_BUILD, null);
		((CommandStack) editor.getAdapter(CommandStack.class)).flush();
		viewer.deselectAll();
		TestProjects.processEvents();
	}

	/**
	 * @return the first node of the diagram with the given name (depth first)
	 */
	protected static Node node(String name) {
		return find(root.getDiagram(), name);
	}

	/**
	 * A node's own name is checked before its children's, and the first match wins; null when no
	 * node has the name. Names compare case-sensitively, so package "a" and class "A" are
	 * distinct.
	 */
	private static Node find(CompositeNode parent, String name) {
		for (Node child : parent.getAllChildren()) {
			Node found = child.getName().equals(name) ? child
					: child instanceof CompositeNode ? find((CompositeNode) child, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * @return the edit part of a model element, after expanding the boxes around it as a user would
	 */
	protected static GraphicalEditPart part(Object model) {
		if (model instanceof Node) {
			// A collapsed box has no child edit parts, so every collapsed ancestor is expanded
			// first; without this the registry lookup returns null.
			for (CompositeNode box = ((Node) model).getParent(); box != null; box = box.getParent()) {
				if (box.isCollapsed()) {
					box.setCollapsed(false);
				}
			}
		}
		TestProjects.processEvents();
		// Flushing makes the viewer create the edit parts for the expanded children before the
		// lookup.
		viewer.flush();
		return (GraphicalEditPart) viewer.getEditPartRegistry().get(model);
	}

	/**
	 * Selects the edit parts of the given model elements in the editor's viewer.
	 */
	protected static void select(Object... models) {
		List<EditPart> parts = new ArrayList<EditPart>();
		for (Object model : models) {
			parts.add(part(model));
		}
		viewer.setSelection(new StructuredSelection(parts));
		TestProjects.processEvents();
	}

	/**
	 * @return whether the registered action is enabled on the current selection
	 */
	protected static boolean enabled(String id) {
		return registry.getAction(id).isEnabled();
	}

	/**
	 * Runs the action the editor registered under the id; it must be enabled.
	 */
	protected static void run(String id) {
		IAction action = registry.getAction(id);
		// Failing here names the action; running a disabled action would do nothing and the test
		// would fail later at an unclear point.
		assertTrue(id + " enabled", action.isEnabled());
		action.run();
		TestProjects.processEvents();
	}

	/**
	 * Presses Ctrl and the given letter in the diagram.
	 */
	protected static void ctrl(char letter) {
		Event event = new Event();
		event.keyCode = letter;
		// Ctrl with a letter yields its control character, the low five bits: 'l' (0x6C) becomes
		// 0x0C and 'c' (0x63) becomes 0x03.
		event.character = (char) (letter & 0x1f);
		event.stateMask = SWT.CTRL;
		// The key goes straight to the viewer's canvas, where the editor's key handlers read it.
		viewer.getControl().notifyListeners(SWT.KeyDown, event);
		TestProjects.processEvents();
	}
}
