/*
 * Adds or removes one project nature on the Java project chosen last in a selection, and reports
 * any failure in an error dialog.
 */
package de.dortario.st.ispace.ui.popup;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Enables iSpace on the selected java project by adding the iSpace nature (which adds the builder and creates the
 * model file), or disables it by removing the nature.
 */
public class ToggleIspaceNature implements IObjectActionDelegate {

	public static final String NATURE_ID = "de.dortario.st.ispace.nature";

	/**
	 * Kept from the last non-empty selection; an empty selection leaves it unchanged, so run acts
	 * on the project chosen before.
	 */
	private IJavaProject selProj = null;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		if (selProj == null) {
			return;
		}
		try {
			IProjectDescription description = selProj.getProject().getDescription();
			// The list is copied because Arrays.asList has a fixed size and remove or add on it
			// would throw.
			List<String> natures = new LinkedList<String>(Arrays.asList(description.getNatureIds()));
			// remove returns true when the nature was present, which switches it off; otherwise it
			// is appended, which switches it on.
			if (!natures.remove(NATURE_ID)) {
				natures.add(NATURE_ID);
			}
			description.setNatureIds(natures.toArray(new String[natures.size()]));
			// A null progress monitor is passed, so no progress is reported.
			selProj.getProject().setDescription(description, null);
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "ispace", e.getMessage());
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			selProj = (IJavaProject) ((IStructuredSelection) selection).getFirstElement();
		}
	}
}
