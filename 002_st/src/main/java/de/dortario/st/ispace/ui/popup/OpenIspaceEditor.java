/*
 * Opens a Java project's ispace model file in the editor registered for it. The workbench passes
 * the target part through setActivePart and the selection through selectionChanged, and run uses
 * both. It asks the plugin's model manager for the project's file, shows an information dialog if
 * that file does not exist, and otherwise opens it with the default editor for its file name. Any
 * exception is printed and shown in an error dialog.
 */
package de.dortario.st.ispace.ui.popup;

import de.dortario.st.ispace.ISpacePlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Opens the Ispace Editor, associated with the selected java project.
 * 
 * 
 */
public class OpenIspaceEditor implements IObjectActionDelegate {

	private IJavaProject selProj = null;
	private IWorkbenchPart part = null;

	public OpenIspaceEditor() {
		super();
	}

	/*
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		part = targetPart;
	}

	/*
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// Nothing happens until a non-empty structured selection has set selProj.
		if (selProj == null) {
			return;
		}
		try {
			System.out.println("opening editor for " + selProj.getElementName()
					+ "\n-------------------------------------------------------------\n");

			IWorkbenchPage page = part.getSite().getPage();

			IFile file = ISpacePlugin.getDefault().getModelManager().getIspaceFile(selProj.getProject());

			if (!file.exists()) {
				MessageDialog.openInformation(part.getSite().getShell(), "ispace", "\"" + file
						+ "\" doesn't exist");
				return;
			}

			IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(file.getName());

			page.openEditor(new FileEditorInput(file), desc.getId());
		}
		catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openError(part.getSite().getShell(), "ispace", "can not open the iSpace editor: " + e);
			return;
		}
	}

	/*
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSel = (IStructuredSelection) selection;
			if (!selection.isEmpty()) {
				// A non-empty selection replaces the project; an empty one keeps the last. The
				// first element must be an IJavaProject for the cast to succeed.
				selProj = (IJavaProject) structuredSel.getFirstElement();
			}
		}
	}

}
