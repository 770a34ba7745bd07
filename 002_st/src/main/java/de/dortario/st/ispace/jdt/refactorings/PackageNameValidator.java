/*
 * Checks a typed package name with the JDT refactoring package-name check and, as the
 * input-validator contract expects, returns the most severe problem's message, or null when valid.
 */
package de.dortario.st.ispace.jdt.refactorings;

import org.eclipse.jdt.internal.corext.refactoring.Checks;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

class PackageNameValidator implements IInputValidator {

	public String isValid(String newText) {
		RefactoringStatus status = Checks.checkPackageName(newText, null);
		if (!status.isOK()) {
			return status.getEntryWithHighestSeverity().getMessage();
		}
		return null;
	}

}
