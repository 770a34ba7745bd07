package de.dortario.st.ispace.jdt.refactorings;

import org.eclipse.swt.events.SelectionAdapter;

/**
 * Selection adapter that keeps a reference to the refactorings dialog.
 */
class NewSelectionAdapter extends SelectionAdapter {

	/**
	 * Anonymous listeners created in the dialog reach it through this field, for example to look
	 * up buttons.
	 */
	public MyTitleAreaDialog dialog;

	public NewSelectionAdapter(MyTitleAreaDialog dialog) {
		this.dialog = dialog;
	}

}
