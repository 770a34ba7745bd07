/*
 * Creates an empty Java project and shows the package explorer. A ToggleIspaceNature action, given
 * the project as its selection, adds the nature, and the test checks that the model manager's
 * .ispace file exists. Then OpenIspaceEditor, with the explorer as its active part, must bring up
 * an ISpaceEditor. The same toggle is run a second time after the editors are closed, and the
 * nature and the file must both be gone.
 */
package de.dortario.st.ispace.ui.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dortario.st.ispace.ISpacePlugin;
import de.dortario.st.ispace.tests.TestProjects;
import de.dortario.st.ispace.ui.editor.ISpaceEditor;

import java.util.Collections;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The plug-in started in the IDE: iSpace enabled on a Java project through its popup action, then the editor opened
 * through <code>OpenIspaceEditor</code>.
 */
public class OpenIspaceEditorTest {

	@Test
	public void opensTheEditorOnAProjectWithTheNature() throws Exception {
		IJavaProject project = TestProjects.create("OpenEditor", Collections.<String, String> emptyMap());
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IWorkbenchPart explorer = page.showView(JavaUI.ID_PACKAGES);

		ToggleIspaceNature toggle = new ToggleIspaceNature();
		// The action takes its project from the selection, so selectionChanged must come before
		// run.
		toggle.selectionChanged(null, new StructuredSelection(project));
		toggle.run(null);
		assertTrue(project.getProject().hasNature(ToggleIspaceNature.NATURE_ID));
		assertTrue(ISpacePlugin.getDefault().getModelManager().getIspaceFile(project.getProject()).exists());

		OpenIspaceEditor open = new OpenIspaceEditor();
		// The active part is set before the selection and the run, in the same order the workbench
		// would use.
		open.setActivePart(null, explorer);
		open.selectionChanged(null, new StructuredSelection(project));
		open.run(null);
		// Pending UI events are processed before the active editor is checked.
		TestProjects.processEvents();
		assertTrue(page.getActiveEditor() instanceof ISpaceEditor);

		page.closeAllEditors(false);
		// The same toggle still holds the project selection, so running it again removes the
		// nature it added.
		toggle.run(null);
		assertFalse(project.getProject().hasNature(ToggleIspaceNature.NATURE_ID));
		assertFalse(ISpacePlugin.getDefault().getModelManager().getIspaceFile(project.getProject()).exists());
	}
}
