/*
 * Checks the metrics view against a diagram built fresh for each test from six small sources in
 * two packages: that the view opens, that its buttons recolour the package boxes, and that hiding
 * the metrics restores the colours. openDiagram creates the project and opens its diagram. close
 * hides the view, closes editors and resets the shared VisualMapping, so no state carries into the
 * next test. press looks up a button by its label anywhere in the window's widget tree and fires
 * its selection listeners. colour reads a package box's background through the viewer's edit part
 * registry.
 */
package de.dortario.st.ispace.ui.editor.actions.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.tests.TestProjects;
import de.dortario.st.ispace.ui.editor.ISpaceEditor;
import de.dortario.st.ispace.ui.parts.BoxEditPart;
import de.dortario.st.ispace.ui.parts.VisualMapping;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The metrics view on a diagram opened right after enabling iSpace: the package <code>stable</code> holds three
 * abstract types and one class and is only used, the package <code>unstable</code> holds two classes and only uses.
 */
public class MetricsViewTest {

	/**
	 * Used both to find and hide the view and as the parameter of the Show View command.
	 */
	private static final String VIEW_ID = "de.dortario.st.ispace.metricsview";

	/**
	 * The expected colours at the ends of the scale: a metric of 0 gives GREEN and a metric of 1
	 * gives RED.
	 */
	private static final RGB GREEN = new RGB(0, 255, 0), RED = new RGB(255, 0, 0);

	/**
	 * JUnit makes a new instance for each test, so the active page is read again for every test.
	 */
	private IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

	private ISpaceEditor editor;

	private IJavaProject project;

	@Before
	public void openDiagram() throws Exception {
		Map<String, String> sources = new HashMap<String, String>();
		sources.put("stable/Shape.java", "package stable; public interface Shape { double area(); }");
		sources.put("stable/Named.java", "package stable; public interface Named { String name(); }");
		sources.put("stable/Base.java", "package stable; public abstract class Base implements Shape { }");
		// Shape and Named are interfaces and Base is abstract, so stable holds three abstract
		// types out of four; Point is its one concrete class.
		sources.put("stable/Point.java", "package stable; public class Point { int x; }");
		// Circle extends stable.Base and Main uses stable.Shape, so unstable only uses stable, and
		// nothing in stable refers back to it.
		sources.put("unstable/Circle.java", "package unstable; public class Circle extends stable.Base {"
				+ " public double area() { return 3; } }");
		sources.put("unstable/Main.java", "package unstable; public class Main {"
				+ " double run(stable.Shape s) { return s.area(); } }");
		project = TestProjects.create("Metrics", sources);
		editor = TestProjects.openDiagram(project);
	}

	@After
	public void close() {
		// Hides the view a test opened and closes every editor without saving, so the next test's
		// project opens a fresh diagram.
		page.hideView(page.findView(VIEW_ID));
		page.closeAllEditors(false);
		// Replaces the static instance so that any mapping state a test left behind does not reach
		// the next test.
		VisualMapping.INSTANCE = new VisualMapping();
	}

	@Test
	public void opensFromTheEditorsToolBarAndFromShowView() throws Exception {
		// The toolbar item is found by the action's id and cast to get at the action, which must
		// be enabled as soon as the diagram is open.
		IAction retarget = ((ActionContributionItem) editor.getEditorSite().getActionBars().getToolBarManager()
				.find(ShowMetricsAction.ID)).getAction();
		assertTrue(retarget.isEnabled());
		retarget.run();
		assertNotNull(page.findView(VIEW_ID));

		// The view is hidden first, so that it can only be back after the command has reopened it.
		page.hideView(page.findView(VIEW_ID));
		assertNull(page.findView(VIEW_ID));
		// Window > Show View runs this command with the chosen view
		ParameterizedCommand showView = ParameterizedCommand.generateCommand(
				PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(IWorkbenchCommandConstants.VIEWS_SHOW_VIEW),
				Collections.singletonMap(IWorkbenchCommandConstants.VIEWS_SHOW_VIEW_PARM_ID, VIEW_ID));
		PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(showView, null);
		assertNotNull(page.findView(VIEW_ID));
	}

	@Test
	public void buttonsColourThePackagesByTheirMetricAndHideRestores() throws Exception {
		// Taken before the view opens, so that hiding the metrics can be checked against these
		// exact colours.
		RGB stable = colour("stable"), unstable = colour("unstable");
		page.showView(VIEW_ID);

		// instability: stable 0 / (0 + 1 user), unstable 1 used type / (1 + 0)
		press("Instability");
		assertEquals(GREEN, colour("stable"));
		assertEquals(RED, colour("unstable"));
		// abstractness: stable 3 abstract of 4 classes, unstable none
		press("Abstractnes");
		// Abstractness 0.75 is expected as full red and half green; the distance of 0.25 below is
		// its mirror, with half red and full green.
		assertEquals(new RGB(255, 127, 0), colour("stable"));
		assertEquals(GREEN, colour("unstable"));
		// distance |A + I - 1|: stable 0.25, unstable 0
		press("Distance");
		assertEquals(new RGB(127, 255, 0), colour("stable"));
		assertEquals(GREEN, colour("unstable"));

		press("hide Metrics");
		// Hiding the metrics must give back each box's colour exactly as it was before the view
		// opened.
		assertEquals(stable, colour("stable"));
		assertEquals(unstable, colour("unstable"));
	}

	@Test
	public void buttonsColourTheDiagramWhenAJavaEditorWasActiveLast() throws Exception {
		// as after "Open Sourcecode": the Java editor is the active editor, the view the active part
		JavaUI.openInEditor(project.findType("unstable.Main"));
		// The view is opened while the Java editor is on top; pressing a button must still colour
		// the iSpace diagram.
		page.showView(VIEW_ID);
		press("Instability");
		assertEquals(GREEN, colour("stable"));
		assertEquals(RED, colour("unstable"));
	}

	/**
	 * Clicks the enabled button of the metrics view with the given label.
	 */
	private void press(String label) {
		Button button = find(page.getWorkbenchWindow().getShell(), label);
		assertTrue(label, button.isEnabled());
		// Sends the selection event straight to the button's listeners and then processes pending
		// UI events, so the recolouring has happened before the caller asserts.
		button.notifyListeners(SWT.Selection, new Event());
		TestProjects.processEvents();
	}

	/**
	 * Searches depth first and returns the first button whose text equals the label, or null if
	 * there is none.
	 */
	private Button find(Composite parent, String label) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && label.equals(((Button) child).getText())) {
				return (Button) child;
			}
			Button button = child instanceof Composite ? find((Composite) child, label) : null;
			if (button != null) {
				return button;
			}
		}
		return null;
	}

	/**
	 * The background of the box that draws the top-level package of that name in the editor's viewer.
	 */
	private RGB colour(String packageName) {
		// The viewer is obtained from the editor through its adapter.
		GraphicalViewer viewer = (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
		// Matches any node from getAllChildren by name, whatever its depth; the first match wins
		// and null is returned if none matches.
		for (Node node : editor.getModelRoot().getDiagram().getAllChildren()) {
			if (node.getName().equals(packageName)) {
				// Looks up the edit part for the node in the registry and casts it to BoxEditPart;
				// RGB values compare by value in the assertions.
				return ((BoxEditPart) viewer.getEditPartRegistry().get(node)).getFigure().getBackgroundColor().getRGB();
			}
		}
		return null;
	}
}
