package de.dortario.st.ispace.jdt.refactorings;

import java.util.ArrayList;

import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.internal.corext.refactoring.RefactoringExecutionStarter;
import org.eclipse.swt.widgets.Display;

/**
 * This class provides access to the algorithms for Encapsulate-Field.
 * 
 */
public class EncapsulateFieldAdapter {

	/**
	 * Start a Self-Encapsulate-Field refactoring for each of the given fields.
	 * 
	 * @param fieldsToBeEncapsulated
	 *            the fields, which will be encapsulated.
	 */
	public static void execute(ArrayList<IField> fieldsToBeEncapsulated) {

		// One self-encapsulate refactoring, with its own dialog, is started per field. An empty
		// list starts none. This needs the UI thread for the active shell.
		for (IField field : fieldsToBeEncapsulated) {
			RefactoringExecutionStarter
			.startSelfEncapsulateRefactoring(
					field, Display.getCurrent().getActiveShell());
		}
	}

}
