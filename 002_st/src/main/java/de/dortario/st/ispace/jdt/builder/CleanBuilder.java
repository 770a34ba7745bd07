/*
 * Rebuilds a project's model from scratch out of its source folders and saves it. Source folders
 * on the resolved classpath are collected. Then, on the UI thread, the model is emptied, filled
 * with those folders, laid out, stored to the project's model file and refreshed.
 */
package de.dortario.st.ispace.jdt.builder;

import de.dortario.st.ispace.ISpacePlugin;
import de.dortario.st.ispace.jdt.command.AddResourcesToDiagramCommand;
import de.dortario.st.ispace.jdt.model.JdtModelManager;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.LinkedList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.swt.widgets.Display;

public class CleanBuilder {

	private JdtModelRoot modelRoot;
	private IJavaProject javaProj;

	public CleanBuilder(JdtModelRoot modelRoot, IJavaProject javaProj) {
		this.javaProj = javaProj;
		this.modelRoot = modelRoot;
	}

	public void build() throws CoreException {

		// With false, an unresolvable classpath entry makes this call throw instead of being
		// skipped.
		IClasspathEntry[] classPathEntries = this.javaProj.getResolvedClasspath(false);

		final LinkedList<IPackageFragmentRoot> sourceRoots = new LinkedList<IPackageFragmentRoot>();

		for (int i = 0; i < classPathEntries.length; i++) {
			// add each source folder to model
			if (classPathEntries[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
				IPath path = classPathEntries[i].getPath();
				IPackageFragmentRoot pckgRoot = this.javaProj.findPackageFragmentRoot(path);
				sourceRoots.add(pckgRoot);
			}
			else if (classPathEntries[i].getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
				// library entries are not added
			}
		}

		System.out.println("CURRENT THREAD: " + Thread.currentThread().getName());

		// A project without source folders leaves the existing model untouched.
		if (!sourceRoots.isEmpty()) {
			// syncExec runs the update on the display thread and blocks this builder thread until
			// it finishes.
			Display.getDefault().syncExec(new Runnable() {

				public void run() {
					if (!modelRoot.isEmpty()) {
						modelRoot.clear();
					}

					AddResourcesToDiagramCommand addCommand = new AddResourcesToDiagramCommand(modelRoot.getDiagram(), sourceRoots
							.toArray(new IPackageFragmentRoot[sourceRoots.size()]));
					addCommand.execute();
					System.out.println("adding source roots to diagram.");

					JdtModelManager manager = ISpacePlugin.getDefault().getModelManager();
					// Layout runs before the model is stored and the views are refreshed.
					modelRoot.getDiagram().doLayout();

					try {
						manager.storeModel(modelRoot, manager.getIspaceFile(javaProj.getProject()), null);
					} catch (CoreException e) {
						e.printStackTrace();
					}

					modelRoot.getModelObserverHub().refreshAll(modelRoot.getDiagram());
				}
			});

		}
	}
}
