/*
 * Runs an Extract Interface refactoring on the primary type of the compilation unit that holds the
 * given methods, extracting exactly those methods. The interface name comes from a modal dialog
 * whose validator writes every checked text into the shared processor, so the processor's type
 * name afterwards is the last text passed to the validator. After the refactoring conditions pass,
 * the change is performed and the project is built incrementally. The interface name is returned,
 * and an empty string signals an abort, failed conditions or an exception.
 */
package de.dortario.st.ispace.jdt.refactorings;

import java.util.Collection;

import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.corext.refactoring.structure.ExtractInterfaceProcessor;
import org.eclipse.jdt.internal.ui.preferences.JavaPreferencesSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.ProcessorBasedRefactoring;
import org.eclipse.swt.widgets.Display;

public class ExtractInterfaceAdapter {

    /**
     * Expects a non-empty collection whose methods all lie in one compilation unit; only the first
     * method's unit is used, and an empty collection throws on next(), which the catch turns into
     * an empty result.
     */
    public static String execute(Collection<IMethod> dependentMethods) {
        try {

            // get the compilation unit, where the
            // methods came from
            ICompilationUnit compilationUnit = (ICompilationUnit) dependentMethods
                    .iterator().next().getAncestor(IJavaElement.COMPILATION_UNIT);
            IType extractionTarget = compilationUnit.findPrimaryType();

            // create processor and refactoring
            final ExtractInterfaceProcessor processor = new ExtractInterfaceProcessor(
                    extractionTarget, JavaPreferencesSettings
                            .getCodeGenerationSettings(extractionTarget
                                    .getJavaProject()));
            ProcessorBasedRefactoring refactoring = new ProcessorBasedRefactoring(
                    processor);

            // ask the user for the new interface-name
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    CustomInputDialog dlg = new CustomInputDialog(Display
                            .getCurrent().getActiveShell(),
                            "Refactoring Input",
                            "Please enter the name of the extracted Interface",
                            "", new InterfaceNameValidator(processor));
                    // Blocking makes open() return only after the dialog closes, so the type name
                    // is settled before the empty-name check below.
                    dlg.setBlockOnOpen(true);
                    dlg.open();

                }
            });
            // abort if no interface name was entered
            if (processor.getTypeName().equals(""))
                return "";

            // setup processor
            /** Replace existing users of the old class with the new interface */
            processor.setReplace(true);
            /** Use 'instanceof()' to check compatibility of replaced inputs */
            processor.setInstanceOf(false);
            /** Create comments in the extracted interface */
            processor.setComments(false);

            // The array is presized to the collection, so toArray fills and returns that same
            // array.
            IMethod[] dependenciesArray = new IMethod[dependentMethods.size()];
            dependenciesArray = dependentMethods.toArray(dependenciesArray);

            // setup Members, which will be extracted
            processor.setExtractedMembers(dependenciesArray);

            // Runs both initial and final condition checks; only errors stop the refactoring,
            // while warnings are ignored.
            RefactoringStatus result = refactoring
                    .checkAllConditions(new NullProgressMonitor());
            if (result.hasError()) {
                MessageDialog.openError(Display.getCurrent().getActiveShell(),
                        "Refactoring Error", result
                                .getEntryWithHighestSeverity().getMessage());
                // do not apply a refactoring whose conditions failed
                return "";
            }

            // creates a change, which manipulates the model (and immediately
            // creates the interface-file)
            Change change = processor
                    .createChange(new NullProgressMonitor());

            // Validation data must be initialized before perform so the change can check that its
            // targets are still valid.
            change.initializeValidationData(new NullProgressMonitor());
            change.perform(new NullProgressMonitor());

            // Builds the project incrementally so the new interface is compiled before callers
            // look it up in the model.
            compilationUnit.getJavaProject().getProject()
                    .build(IncrementalProjectBuilder.INCREMENTAL_BUILD,
                            new NullProgressMonitor());

            // inform the user
            MessageDialog
                    .openInformation(
                            Display.getCurrent().getActiveShell(),
                            "Refactoring: Extract Interface",
                            "An Interface has been created. (corresponding to the choosen Connections)\nIf the changes are not visible in the current model, you have to either "
                            + "rebuild the project or activate automatically builds!");

            // Callers such as DependencyInversionAdapter append ".java" to this name to find the
            // new compilation unit.
            return processor.getTypeName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
