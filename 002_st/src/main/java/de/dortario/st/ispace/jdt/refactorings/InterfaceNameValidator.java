/*
 * Checks dialog input through the processor's type-name check and stores each checked text as the
 * processor's new type name.
 */
package de.dortario.st.ispace.jdt.refactorings;

import org.eclipse.jdt.internal.corext.refactoring.structure.ExtractInterfaceProcessor;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;

/**
 * Validates the name for Interface-Extraction
 * 
 */
class InterfaceNameValidator implements IInputValidator {
	private ExtractInterfaceProcessor processor;

	public InterfaceNameValidator(ExtractInterfaceProcessor processor) {
		this.processor = processor;
	}

	/**
	 * Returns null when the name is acceptable, otherwise the highest-severity message; the
	 * setTypeName side effect is how the entered name reaches ExtractInterfaceAdapter.
	 */
	public String isValid(String newText) {
		processor.setTypeName(newText);
		RefactoringStatus status = processor.checkTypeName(newText);
		if (!status.isOK())
			return status.getEntryWithHighestSeverity().getMessage();
		return null;
	}
}
