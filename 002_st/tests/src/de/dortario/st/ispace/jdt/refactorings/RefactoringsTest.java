package de.dortario.st.ispace.jdt.refactorings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.InterfaceTag;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.tests.TestProjects;
import de.dortario.st.ispace.ui.command.AddToBoxCommand;
import de.dortario.st.ispace.ui.command.RenameBoxCommand;
import de.dortario.st.ispace.ui.editor.ISpaceEditor;
import de.dortario.st.ispace.ui.editor.actions.BoxAction;
import de.dortario.st.ispace.ui.editor.actions.CreateNewBoxAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.BoxIntoClassRefactoringAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.BoxIntoPackageRefactoringAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.DependencyInversionAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.EncapsulateFieldAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.ExtractInterfaceRefactoringAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.ExtractPackageRefactoringAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.ExtractSuperClassAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.MoveClassRefactoringAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.MoveMemberRefactoringAction;
import de.dortario.st.ispace.ui.editor.actions.refactoring.ShowRefactoringPosAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The refactorings of the menu iSpace inside the IDE: a Java project written by the test, iSpace enabled and built, the editor
 * opened; model changes made as a user makes them, the registered action run, its dialogs and wizards answered,
 * then the Java code and the model checked.
 */
public class RefactoringsTest {

	private IJavaProject project;
	private ISpaceEditor editor;
	private JdtModelRoot root;

	/** The answers to the dialogs still to come: shell title, text to type (or null), button to press. */
	private final LinkedList<String[]> answers = new LinkedList<String[]>();
	/** The titles of the dialogs that came and were answered, and of those that no answer was waiting for. */
	private final List<String> answered = new ArrayList<String>(), unexpected = new ArrayList<String>();
	/** The buttons that were disabled when a dialog was answered. */
	private final List<String> disabled = new ArrayList<String>();
	private boolean polling;
	/**
	 * Taken when the test object is constructed, so the tests must run on the UI thread with a
	 * workbench window open.
	 */
	private final Shell workbench = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

	/**
	 * Gives the window the focus, as a user's click in it does (Xvfb has no window manager): the pointer is moved
	 * over the window and the window is activated.
	 */
	private void activate(Shell shell) {
		Display display = shell.getDisplay();
		Event move = new Event();
		move.type = SWT.MouseMove;
		// The pointer is placed at the centre of the window.
		move.x = shell.getBounds().x + shell.getBounds().width / 2;
		move.y = shell.getBounds().y + shell.getBounds().height / 2;
		display.post(move);
		shell.forceActive();
		// Gives up after 100 rounds of event processing without failing. A window that never
		// becomes active only makes a later answer wait.
		for (int i = 0; i < 100 && display.getActiveShell() != shell; i++) {
			if (!display.readAndDispatch()) {
				Thread.yield();
			}
		}
	}

	@Before
	public void answerDialogs() {
		// Cleared after each test so the polling loop stops re-arming itself.
		polling = true;
		final Display display = Display.getCurrent();
		activate(workbench);
		// SWT timers also fire inside the event loop of a modal dialog. This lets the answers be
		// given while action.run() is blocked in such a dialog.
		display.timerExec(100, new Runnable() {
			private int waited;

			public void run() {
				if (!polling) {
					return;
				}
				for (Shell shell : display.getShells()) {
					// Skips the workbench window, hidden shells and shells that have a visible
					// dialog on top, so the innermost dialog is handled first.
					if (shell != workbench && shell.isVisible() && !covered(shell)) {
						// Counts the ticks during which some dialog has stayed unanswered.
						// Answering one resets the count.
						waited++;
						// Only the head of the queue is tried, so answers must be queued in the
						// order their dialogs appear.
						if (!answers.isEmpty() && shell.getText().equals(answers.peek()[0])) {
							// While the button is disabled the answer stays at the head and is
							// tried again on the next tick.
							if (answer(shell, answers.peek())) {
								answered.add(answers.poll()[0]);
								waited = 0;
							}
						} else if (waited > 150) {
							List<Control> controls = new ArrayList<Control>();
							collect(shell, controls);
							String texts = "";
							for (Control control : controls) {
								texts += control instanceof Button ? "|" + ((Button) control).getText() : "";
								texts += control instanceof Label ? "|" + ((Label) control).getText() : "";
							}
							unexpected.add(shell.getText() + texts);
							shell.close();
							waited = 0;
						}
						// At most one dialog is handled per tick.
						break;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	@After
	public void closeEditors() throws Exception {
		polling = false;
		// Closing with false discards unsaved editors without asking, so no save dialog appears
		// after polling has stopped.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		// A test fails if a dialog came that no answer was queued for, or if a queued answer was
		// never used.
		assertEquals("unexpected dialogs", new ArrayList<String>(), unexpected);
		assertEquals("dialogs that did not come", 0, answers.size());
	}

	/** Types the answer's text into the dialog and presses its button, once the button is enabled. */
	private boolean answer(Shell shell, String[] answer) {
		List<Control> controls = new ArrayList<Control>();
		collect(shell, controls);
		Button button = null;
		for (Control control : controls) {
			// Selecting a table row programmatically sends no event, so the selection is sent by
			// hand as a click would send it. Setting the text to null consumes it, so "#n" is
			// never typed into a text field.
			if (answer[1] != null && answer[1].startsWith("#") && control instanceof Table) {
				((Table) control).setSelection(Integer.parseInt(answer[1].substring(1)));
				control.notifyListeners(SWT.Selection, new Event());
				answer[1] = null;
			}
			// Only the first editable text field in the collected order receives the text. The
			// answer array is the queued entry itself, so when the button is still disabled the
			// text is not entered again on the retry.
			if (answer[1] != null && control instanceof Text && (control.getStyle() & SWT.READ_ONLY) == 0) {
				if (!((Text) control).getText().equals(answer[1])) {
					((Text) control).setText(answer[1]);
				}
				answer[1] = null;
			}
			// Mnemonic ampersands are ignored when button labels are compared.
			if (control instanceof Button && ((Button) control).getText().replace("&", "").equals(answer[2])) {
				button = (Button) control;
			}
		}
		// A missing or disabled button means the dialog is not ready yet. Returning false keeps
		// the answer queued.
		if (button == null || !button.isEnabled()) {
			return false;
		}
		// Buttons disabled at answer time are recorded so tests can check that a choice was not
		// offered.
		for (Control control : controls) {
			if (control instanceof Button && !control.isEnabled()) {
				disabled.add(((Button) control).getText().replace("&", ""));
			}
		}
		// the user clicks the button in the dialog, which is the active window then; the event loop dispatches the
		// click, so that a dialog it opens is answered too
		activate(shell);
		final Button click = button;
		shell.getDisplay().asyncExec(() -> click.notifyListeners(SWT.Selection, new Event()));
		return true;
	}

	/** Whether a dialog that the shell opened shows over it: that one is answered first. */
	private static boolean covered(Shell shell) {
		for (Shell child : shell.getShells()) {
			if (child.isVisible()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects every descendant, each parent before its children. The first matching control in
	 * this order is the one answered.
	 */
	private static void collect(Composite composite, List<Control> controls) {
		for (Control control : composite.getChildren()) {
			controls.add(control);
			if (control instanceof Composite) {
				collect((Composite) control, controls);
			}
		}
	}

	/**
	 * The next dialog with this title is answered by typing text (if not null; "#n" selects the table's row n) and
	 * pressing the button.
	 */
	private void answer(String title, String text, String button) {
		answers.add(new String[] { title, text, button });
	}

	/**
	 * Writes the project, enables iSpace on it, builds it and opens its editor through the popup action.
	 */
	private void open(String name, String... files) throws Exception {
		Map<String, String> sources = new HashMap<String, String>();
		// Arguments alternate between path and source. An odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < files.length; i += 2) {
			sources.put(files[i], files[i + 1]);
		}
		project = TestProjects.create(name, sources);
		editor = TestProjects.openDiagram(project);
		root = (JdtModelRoot) editor.getModelRoot();
	}

	/** The model node of a type's compilation unit, a package, or a member given as "Type#member". */
	private Node node(String name) throws Exception {
		IJavaElement element;
		if (name.contains("#")) {
			// A member is looked up as a field first, then as a method without parameters. Methods
			// that take parameters cannot be found this way.
			String[] parts = name.split("#");
			element = project.findType(parts[0]).getField(parts[1]);
			if (!element.exists()) {
				element = project.findType(parts[0]).getMethod(parts[1], new String[0]);
			}
		} else if (project.findType(name) != null) {
			element = project.findType(name).getCompilationUnit();
		} else {
			// Any name that is not a type is taken as a package of the first source root.
			element = project.getPackageFragmentRoots()[0].getPackageFragment(name);
		}
		Node node = root.getModelElement(element);
		// Fails with the name when the element has no node in the model.
		assertNotNull(name, node);
		return node;
	}

	/** The connection from the source node to the target node. */
	private static Connection connection(Node source, Node target) {
		// The first outgoing connection to exactly this node, or null.
		for (Connection connection : source.getOutgoingConnections()) {
			if (connection.getTarget() == target) {
				return connection;
			}
		}
		return null;
	}

	/** Moves a node into a box by the editor's command, as dragging it there does. */
	private void drag(Node node, CompositeNode box) {
		execute(new AddToBoxCommand(node, box, new Rectangle(10, 10, 40, 20)));
	}

	/** Runs a command on the editor's command stack (renaming: as editing the name in place does). */
	private void execute(Command command) {
		((CommandStack) editor.getAdapter(CommandStack.class)).execute(command);
	}

	/** Selects the nodes in the editor's viewer (their boxes opened) and runs the action. */
	private void run(String actionId, Object... models) throws Exception {
		GraphicalViewer viewer = (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
		List<EditPart> parts = new ArrayList<EditPart>();
		for (Object model : models) {
			Node node = model instanceof Connection ? ((Connection) model).getSource() : (Node) model;
			// Every enclosing box is opened so the node is shown. Events are then processed so the
			// viewer creates its edit part before the registry is asked for it.
			for (CompositeNode box = node.getParent(); box != null; box = box.getParent()) {
				box.setCollapsed(false);
			}
			TestProjects.processEvents();
			parts.add((EditPart) viewer.getEditPartRegistry().get(model));
		}
		viewer.setSelection(new StructuredSelection(parts));
		TestProjects.processEvents();
		// a refactoring is run from the menu "iSpace", whose entries run the handler the editor gives them
		IAction action = editor.getEditorSite().getActionBars().getGlobalActionHandler(actionId);
		if (action == null) {
			action = ((ActionRegistry) editor.getAdapter(ActionRegistry.class)).getAction(actionId);
		}
		((SelectionAction) action).update();
		assertTrue(action.isEnabled());
		action.run();
		// A build after each action brings the model up to date with the refactored code before
		// the assertions.
		TestProjects.build();
	}

	/** Asserts that the source file holds (or, with "!", does not hold) each text. */
	private void assertSource(String path, String... texts) throws Exception {
		String source = source(path);
		for (String text : texts) {
			// A text starting with "!" must be absent; any other text must be present.
			assertTrue(path + ": " + source, text.startsWith("!") ? !source.contains(text.substring(1)) : source.contains(text));
		}
	}

	private String source(String path) throws Exception {
		IFile file = project.getProject().getFile("src/" + path);
		// null when the file does not exist, which lets tests check that a unit moved away.
		return file.exists() ? new String(file.getContents().readAllBytes(), "UTF-8") : null;
	}

	@Test
	public void movedClassesAreMovedInTheCode() throws Exception {
		open("MoveClasses", "a/A.java", "package a; public class A {}", "b/B.java",
				"package b; import a.A; public class B { A a; }");
		Node a = node("a.A");
		drag(a, (CompositeNode) node("b"));
		// Dragging a node to another package records it as a moved class before any code changes.
		assertEquals(a, root.getCollector().getMovedClasses().get(0));

		answer("Refactoring: Move Classes", null, "OK");
		run(MoveClassRefactoringAction.ID, a);
		assertTrue(source("b/A.java").startsWith("package b;"));
		assertEquals(null, source("a/A.java"));
		assertFalse(source("b/B.java").contains("import a.A"));
		assertSame(a, node("b.A"));
		assertSame(node("b"), a.getParent());
		// The refactoring clears what it carried out from the collector.
		assertTrue(root.getCollector().getMovedClasses().isEmpty());

		// nothing left to refactor: refused with a warning
		answer("Refactoring Error", null, "OK");
		run(MoveClassRefactoringAction.ID, a);
		// Two dialogs: the move confirmation and the error.
		assertEquals(2, answered.size());
	}

	@Test
	public void boxIsTurnedIntoAPackage() throws Exception {
		open("BoxIntoPackage", "a/A.java", "package a; public class A {}", "a/B.java", "package a; public class B { A a; }");
		Node a = node("a.A");
		run(BoxAction.ID, a);
		CompositeNode box = a.getParent();
		execute(new RenameBoxCommand(box, "c"));

		run(BoxIntoPackageRefactoringAction.ID, box);
		assertTrue(source("c/A.java").startsWith("package c;"));
		assertEquals(null, source("a/A.java"));
		assertTrue(source("a/B.java").contains("import c.A;"));
		assertTrue(box.hasAdapter(PackageTag.class));
		assertSame(box, node("c"));
		assertSame(a, node("c.A"));

		// a box whose name is no package name is refused
		Node b = node("a.B");
		run(BoxAction.ID, b);
		// "1c" cannot start a package name because it begins with a digit.
		execute(new RenameBoxCommand(b.getParent(), "1c"));
		answer("Refactoring Error", null, "OK");
		run(BoxIntoPackageRefactoringAction.ID, b.getParent());
		assertFalse(b.getParent().hasAdapter(PackageTag.class));
		assertTrue(source("a/B.java").startsWith("package a;"));
	}

	@Test
	public void classesAreExtractedIntoANewPackage() throws Exception {
		open("ExtractPackage", "a/A.java", "package a; public class A {}", "a/B.java", "package a; public class B { A a; }");
		Node a = node("a.A");
		answer("Refactoring Input", "c", "OK");
		run(ExtractPackageRefactoringAction.ID, a);
		assertTrue(source("c/A.java").startsWith("package c;"));
		assertTrue(source("a/B.java").contains("import c.A;"));
		CompositeNode c = (CompositeNode) node("c");
		assertSame(root.getDiagram(), c.getParent());
		assertSame(c, a.getParent());

		// an invalid name cannot be confirmed: the user cancels, nothing changes
		Node b = node("a.B");
		answer("Refactoring Input", "1c", "Cancel");
		run(ExtractPackageRefactoringAction.ID, b);
		// The input dialog keeps OK disabled while the name is invalid.
		assertTrue(disabled.contains("OK"));
		assertTrue(source("a/B.java").startsWith("package a;"));
		assertSame(node("a"), b.getParent());
	}

	@Test
	public void interfaceIsExtractedFromMethods() throws Exception {
		open("ExtractInterface", "a/A.java", "package a; public class A { public int f; public void m() {} public void n() {} }",
				"a/B.java", "package a; public class B { void use(A a) { a.m(); } }", "a/D.java",
				"package a; public class D { int use(A a) { return a.f; } }");
		// the methods a class uses of another: the connection between them
		answer("Refactoring Input", "IA", "OK");
		answer("Refactoring: Extract Interface", null, "OK");
		// Run on the connection from B to A, only what B uses goes into the interface: m(). n() is
		// left out.
		run(ExtractInterfaceRefactoringAction.ID, connection(node("a.B"), node("a.A")));
		assertSource("a/IA.java", "interface IA", "void m();", "!n()");
		assertSource("a/A.java", "implements IA");
		assertSource("a/B.java", "use(IA a)");
		assertTrue(node("a.IA").hasAdapter(InterfaceTag.class));

		// a connection to no method is refused
		answer("Refactoring: Extract Interface", null, "OK");
		run(ExtractInterfaceRefactoringAction.ID, connection(node("a.D"), node("a.A")));
		// cancelled: no interface
		answer("Refactoring Input", "IN", "Cancel");
		run(ExtractInterfaceRefactoringAction.ID, node("a.A#n"));
		assertEquals(null, source("a/IN.java"));
		// IA's input and confirmation, the refusal and the cancelled input make four.
		assertEquals(4, answered.size());
	}

	@Test
	public void renamedNodesAreRenamedInTheCode() throws Exception {
		open("Rename", "a/A.java", "package a; public class A {}", "a/B.java",
				"package a; public class B { A a = new A(); void m() { a = null; } }");
		Node a = node("a.A");
		execute(new RenameBoxCommand(a, "C"));
		node("a.B#a").setName("other");
		assertEquals(2, root.getCollector().getRenamedElements().size());

		// "#0" selects the first listed rename, so only that one is carried out and one remains
		// pending.
		answer("", "#0", "refactor selection");
		run(ShowRefactoringPosAction.ID, a);
		assertTrue(source("a/C.java").contains("public class C"));
		assertEquals(null, source("a/A.java"));
		assertSource("a/B.java", "C a = new C();");
		assertEquals(1, root.getCollector().getRenamedElements().size());

		answer("", null, "refactor all");
		run(ShowRefactoringPosAction.ID, node("a.C"));
		assertSource("a/B.java", "C other = new C(); void m() { other = null; }");
		assertTrue(root.getCollector().getRenamedElements().isEmpty());
		assertEquals("other", node("a.B#other").getName());

		// nothing left: the dialog offers no refactoring
		answer("", null, "Close");
		run(ShowRefactoringPosAction.ID, node("a.C"));
		// With nothing left, "refactor all" is disabled.
		assertTrue(disabled.contains("refactor all"));

		// a rename that JDT refuses (the class exists) leaves the node in the model, still to be renamed
		Node b = node("a.B");
		execute(new RenameBoxCommand(b, "C"));
		answer("", null, "refactor all");
		// JDT's own rename dialog is cancelled because a.C already exists.
		answer("Rename Compilation Unit", null, "Cancel");
		run(ShowRefactoringPosAction.ID, b);
		assertSame(b, node("a.B"));
		assertTrue(root.getCollector().getRenamedElements().contains(b));
	}

	@Test
	public void movedMembersAreMovedInTheCode() throws Exception {
		open("MoveMembers", "a/A.java", "package a; public class A { static int count; }", "a/B.java",
				"package a; public class B { int use() { return A.count; } }", "a/Base.java", "package a; public class Base {}",
				"a/Sub.java", "package a; public class Sub extends Base { public void m() {} }", "a/I.java",
				"package a; public interface I {}", "a/Impl.java", "package a; public class Impl extends Base implements I { public void n() {} }");
		Node count = node("a.A#count"), m = node("a.Sub#m");
		// a method can be pulled up into an interface its class implements besides its superclass
		Node n = node("a.Impl#n");
		// An interface the class implements counts as a related type. Dragging n back to Impl
		// leaves it unmoved, so only count and m are recorded as moved.
		drag(n, (CompositeNode) node("a.I"));
		assertFalse(root.getCollector().getNonRefactorableElements().contains(n));
		drag(n, (CompositeNode) node("a.Impl"));
		drag(count, (CompositeNode) node("a.B"));
		drag(m, (CompositeNode) node("a.Base"));
		assertEquals(2, root.getCollector().getMovedMembers().size());
		// a member moved to a class it is not related to cannot be refactored
		Node use = node("a.B#use");
		drag(use, (CompositeNode) node("a.Base"));
		assertTrue(root.getCollector().getNonRefactorableElements().contains(use));

		// The pull-up wizard for m comes before the move dialog for count, so the answers are
		// queued in that order.
		answer("Refactoring", null, "Finish");
		answer("Refactoring: Move Fields", null, "OK");
		run(MoveMemberRefactoringAction.ID, count);
		assertSource("a/B.java", "static int count", "return B.count;");
		assertSource("a/A.java", "!count");
		assertSource("a/Base.java", "public void m()");
		assertSource("a/Sub.java", "!m()");
		// After the move, a member belongs to its target's compilation unit.
		assertEquals(project.findType("a.B").getCompilationUnit(), root.getClassInModel(node("a.B#count")));
		assertEquals(project.findType("a.Base").getCompilationUnit(), root.getClassInModel(node("a.Base#m")));
		assertTrue(root.getCollector().getMovedMembers().isEmpty());

		// nothing left to refactor: refused with a warning
		answer("Refactoring Error", null, "OK");
		run(MoveMemberRefactoringAction.ID, node("a.B"));
	}

	@Test
	public void methodsArePushedDownAndMoved() throws Exception {
		open("MoveMethods", "a/Base.java", "package a; public class Base { public void down() {} }", "a/Sub.java",
				"package a; public class Sub extends Base {}", "a/A.java",
				"package a; public class A { B b; public void moved() { b.go(); } }", "a/B.java",
				"package a; public class B { public void go() {} }");
		drag(node("a.Base#down"), (CompositeNode) node("a.Sub"));
		drag(node("a.A#moved"), (CompositeNode) node("a.B"));
		// Three dialogs, queued in the order they appear: push down, move method, move fields.
		answer("Push Down", null, "OK");
		answer("Move Method", null, "OK");
		answer("Refactoring: Move Fields", null, "OK");
		run(MoveMemberRefactoringAction.ID, node("a.A"));
		assertSource("a/Sub.java", "public void down()");
		assertSource("a/Base.java", "!down()");
		assertSource("a/B.java", "public void moved()");
		assertSource("a/A.java", "!moved()");
	}

	@Test
	public void dependencyIsInvertedByAnInterface() throws Exception {
		open("DependencyInversion", "a/A.java", "package a; public class A { void use(b.B b) { b.go(); } }", "b/B.java",
				"package b; public class B { public void go() {} }", "c/C.java", "package c; public class C extends b.B {}");
		answer("Refactoring Input", "IB", "OK");
		answer("Refactoring: Extract Interface", null, "OK");
		// The inversion is run on the connection between the two packages, not between classes.
		run(DependencyInversionAction.ID, connection(node("a"), node("b")));
		assertSource("a/IB.java", "package a;", "interface IB", "void go();");
		assertSource("b/B.java", "implements IB", "import a.IB;");
		assertSource("a/A.java", "use(IB b)");
		assertSame(node("a"), node("a.IB").getParent());

		// a package whose class extends one of the other package is refused: no interface
		answer("Refactoring Error", null, "OK");
		run(DependencyInversionAction.ID, connection(node("c"), node("b")));
		// b still holds only B, so no interface was created there.
		assertEquals(1, project.getPackageFragmentRoots()[0].getPackageFragment("b").getCompilationUnits().length);
	}

	@Test
	public void fieldIsEncapsulated() throws Exception {
		open("EncapsulateField", "a/A.java", "package a; public class A { int x; void m() { x++; } }");
		answer("Encapsulate Field", null, "OK");
		run(EncapsulateFieldAction.ID, node("a.A#x"));
		assertSource("a/A.java", "int getX()", "void setX(int x)");
		assertNotNull(node("a.A#getX"));
	}

	@Test
	public void superclassIsExtracted() throws Exception {
		open("ExtractSuperclass", "a/A.java", "package a; public class A { int x; public A(int x) { this.x = x; } public void m() {} }");
		answer("Refactoring", "Sup", "Finish");
		run(ExtractSuperClassAction.ID, node("a.A"));
		assertSource("a/Sup.java", "class Sup", "int x;", "void m()");
		assertSource("a/A.java", "class A extends Sup");
		assertTrue(node("a.Sup").hasAdapter(ClassTag.class));
	}

	@Test
	public void boxIsTurnedIntoAClass() throws Exception {
		open("BoxIntoClass", "a/A.java", "package a; public class A {}");
		CompositeNode a = (CompositeNode) node("a");
		run(CreateNewBoxAction.ID, a);
		// The new box is appended after A, at index 1.
		CompositeNode box = (CompositeNode) a.getAllChildren().get(1);
		execute(new RenameBoxCommand(box, "Helper"));
		answer("New Java Class", null, "Finish");
		run(BoxIntoClassRefactoringAction.ID, box);
		assertSource("a/Helper.java", "package a;", "public class Helper");
		assertFalse(a.getAllChildren().contains(box));
		assertSame(a, node("a.Helper").getParent());
	}
}
