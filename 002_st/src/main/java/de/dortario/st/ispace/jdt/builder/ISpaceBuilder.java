/*
 * Eclipse project builder that keeps a project's model in step with builds. Full builds rebuild
 * the model from the source folders, incremental and automatic builds apply the resource delta,
 * and clean builds do nothing. Exceptions are printed and never fail the build.
 */
package de.dortario.st.ispace.jdt.builder;

import de.dortario.st.ispace.ISpacePlugin;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class ISpaceBuilder extends IncrementalProjectBuilder {

    @Override
	@SuppressWarnings("unchecked")
    protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		try {
			IProject proj = getProject();
			IJavaProject javaProj = JavaCore.create(proj);

			// Fetched from the plugin's model manager for this project on every build.
			JdtModelRoot modelRoot = ISpacePlugin.getDefault().getModelManager().getModel(proj);

			if (javaProj != null) {
				// Any other build kind does nothing.
				switch (kind) {
				case (IncrementalProjectBuilder.FULL_BUILD):
					doFullBuild(modelRoot, javaProj, monitor);
					break;
				case (IncrementalProjectBuilder.INCREMENTAL_BUILD):
				case (IncrementalProjectBuilder.AUTO_BUILD):
					doIncrementalBuild(modelRoot, javaProj, monitor);
					break;
				case (IncrementalProjectBuilder.CLEAN_BUILD):
					doCleanBuild(modelRoot, javaProj, monitor);
					break;

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning null requests no deltas for other projects on the next build.
		return null;
	}

    /**
     * Performs a full build of the model of this project
     */
    private void doFullBuild(JdtModelRoot modelRoot, IJavaProject javaProj, IProgressMonitor monitor) throws CoreException {
        System.out.println("do full build");
        // A full build reuses CleanBuilder, which empties and refills the model when source
        // folders exist.
        CleanBuilder full = new CleanBuilder(modelRoot, javaProj);
        full.build();
    }

    /**
     * Trigger the update of the model of this project
     */
    private void doIncrementalBuild(JdtModelRoot modelRoot, IJavaProject javaProj, IProgressMonitor monitor) throws CoreException {
        System.out.println("do incremental build");

        // getDelta returns null when no earlier build state exists for the project.
        IncrementalBuilder increment = new IncrementalBuilder(modelRoot, getDelta(getProject()));
        increment.build();
    }

    /**
     * A clean build leaves the model untouched
     */
    private void doCleanBuild(JdtModelRoot modelRoot, IJavaProject javaProj, IProgressMonitor monitor) throws CoreException {
        System.out.println("do clean build -> nothing:)");
    }

}
