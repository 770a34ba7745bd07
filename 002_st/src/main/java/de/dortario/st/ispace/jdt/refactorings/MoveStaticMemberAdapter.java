/*
 * Moves one static member to the class the model assigns its node, with no wizard: it aims JDT's
 * static-member move processor at that class's primary type, checks all conditions, shows the
 * highest-severity error and stops on failure, else performs the change and removes the node from
 * the collector's moved members.
 */
package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.ltk.core.refactoring.participants.MoveRefactoring;
import org.eclipse.jdt.internal.corext.refactoring.structure.MoveStaticMembersProcessor;
import org.eclipse.jdt.internal.ui.preferences.JavaPreferencesSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.swt.widgets.Display;

public class MoveStaticMemberAdapter {

	public static void execute(JdtModelRoot root, Node node) {
		try {
			// The processor takes a member array, so the one member is wrapped in it.
			IMember[] member = new IMember[1];
			member[0] = (IMember) root.getJavaElement(node);
			IResource[] resources = new IResource[] { member[0]
					.getCorrespondingResource() };
			IPackageFragment packageInModel = (IPackageFragment) root
					.getPackageInModel(node);
			IType destinationClassType = ((ICompilationUnit) root
					.getClassInModel(node)).findPrimaryType();

			String destinationType = destinationClassType
					.getFullyQualifiedName();
			IJavaProject project = member[0].getJavaProject();

			MoveStaticMembersProcessor processor = new MoveStaticMembersProcessor(
					member,
					JavaPreferencesSettings.getCodeGenerationSettings(project));
			processor.setDestinationTypeFullyQualifiedName(destinationType);
			// With delegate updating off, no delegate is left at the old location.
			processor.setDelegateUpdating(false);

			MoveRefactoring refactoring = new MoveRefactoring(processor);
			// Display.getCurrent() is null off the SWT UI thread, so this must run there; the
			// shell serves as validation context.
			refactoring.setValidationContext(Display.getCurrent()
					.getActiveShell());
			RefactoringStatus result = refactoring
					.checkAllConditions(new NullProgressMonitor());
			if (result.hasError()) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(),
						"Refactoring Error", result
								.getEntryWithHighestSeverity().getMessage());
				// do not apply a refactoring whose conditions failed
				return;
			}

			// The collector is updated only after perform returns; any exception jumps to the
			// catch and leaves it.
			Change change = refactoring.createChange(new NullProgressMonitor());
			change.initializeValidationData(new NullProgressMonitor());
			change.perform(new NullProgressMonitor());
			root.getCollector().removeMovedMember(node);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
