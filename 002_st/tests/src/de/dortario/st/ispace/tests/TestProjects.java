package de.dortario.st.ispace.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import de.dortario.st.ispace.ui.editor.ISpaceEditor;
import de.dortario.st.ispace.ui.popup.OpenIspaceEditor;
import de.dortario.st.ispace.ui.popup.ToggleIspaceNature;

/**
 * Test helper: Java projects written into the IDE's workspace, as a user would create them.
 */
public class TestProjects {

	/**
	 * Creates a Java project with a source folder <code>src</code> holding the given files (path below src to
	 * content) and the JRE on its class path.
	 */
	public static IJavaProject create(String name, Map<String, String> sources) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// A project left by an earlier run is removed with its files on disk, so each test run
		// starts from the given sources only.
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// The Java nature is the only nature set here; iSpace's nature is added later by the popup
		// action in openDiagram.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IJavaProject javaProject = JavaCore.create(project);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		// The class path has only src and the default JRE, so the sources may use nothing beyond
		// the JDK.
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaRuntime.getDefaultJREContainerEntry() }, project.getFolder("bin").getFullPath(), null);
		for (Map.Entry<String, String> source : sources.entrySet()) {
			write(project, "src/" + source.getKey(), source.getValue());
		}
		return javaProject;
	}

	/**
	 * Writes (creates or replaces) a file of the project, creating its folders.
	 */
	public static IFile write(IProject project, String path, String content) throws CoreException {
		IFile file = project.getFile(path);
		// Walks up to the topmost missing ancestor and creates it first, because a folder can be
		// created only in an existing parent. For "src/x/one/m/M.java" with only src present, this
		// creates x, then x/one, then x/one/m. The casts hold because every ancestor below the
		// project is a folder.
		for (IResource parent = file.getParent(); !parent.exists(); parent = file.getParent()) {
			IFolder folder = (IFolder) parent;
			while (!folder.getParent().exists()) {
				folder = (IFolder) folder.getParent();
			}
			folder.create(true, true, null);
		}
		ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			// Overwrites the file in place without keeping local history.
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	/**
	 * Builds the workspace and waits for the builds and the UI events they caused.
	 */
	public static void build() throws Exception {
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		// The explicit build and the resource changes start auto-build jobs; joining them keeps
		// the model from changing under the test.
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		// Builds post UI updates asynchronously; they run here so the diagram shows their result.
		processEvents();
	}

	/**
	 * Enables iSpace on the project through its popup action, builds it and opens its diagram through the popup
	 * action <code>OpenIspaceEditor</code> of the Package Explorer, as a user does.
	 */
	public static ISpaceEditor openDiagram(IJavaProject project) throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ToggleIspaceNature toggle = new ToggleIspaceNature();
		toggle.selectionChanged(null, new StructuredSelection(project));
		toggle.run(null);
		// Enabling the nature alone leaves the diagram empty; the build fills it.
		build();
		OpenIspaceEditor open = new OpenIspaceEditor();
		// The open action works on the part it is given, so the Package Explorer is shown and
		// handed over as a user's active part.
		open.setActivePart(null, page.showView(JavaUI.ID_PACKAGES));
		open.selectionChanged(null, new StructuredSelection(project));
		open.run(null);
		processEvents();
		return (ISpaceEditor) page.getActiveEditor();
	}

	/**
	 * Runs the UI events that are waiting.
	 */
	public static void processEvents() {
		Display display = Display.getCurrent();
		// Loops until the event queue is empty. Off the UI thread there is no current display, and
		// nothing runs.
		while (display != null && display.readAndDispatch()) {
		}
	}
}
