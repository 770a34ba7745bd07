package de.dortario.st.ispace.jdt.refactorings;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Input dialog of the refactorings. When it is cancelled, its validator is
 * handed the empty name (so that a validator which stores the name, like
 * {@link InterfaceNameValidator}, leaves no name behind) and it has no value.
 * 
 */
class CustomInputDialog extends InputDialog {

	public CustomInputDialog(Shell parentShell, String dialogTitle,
			String dialogMessage, String initialValue, IInputValidator validator) {
		super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
	}

	/**
	 * Closes the dialog; unless it was confirmed with OK, the validator is
	 * handed the empty name.
	 */
	@Override
	public boolean close() {
		// Any return code other than OK, including closing the window, counts as cancelled. The
		// validator runs before the dialog closes.
		if (getReturnCode() != OK)
			getValidator().isValid("");
		return super.close();
	}

	/**
	 * @return the entered name
	 * @throws OperationCanceledException
	 *             if the dialog was cancelled
	 */
	@Override
	public String getValue() {
		// Callers must catch OperationCanceledException rather than test for null.
		if (getReturnCode() != OK)
			throw new OperationCanceledException();
		return super.getValue();
	}
}
