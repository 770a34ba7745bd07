package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.jdt.JdtModelRoot;

import org.eclipse.swt.widgets.Display;

/**
 * Class called to ask for the user if he wants to perform an external refactoring
 * operation over this plug-in. This option is allowed when a non reversible 
 * refactoring operation were performed by the user.
 *
 */
public class ShowRefactoringPossibilities {

	private JdtModelRoot	root;

	/*
	 * leads the user to an option to decide, how the irreversible changes
	 * should be handled
	 */
	public ShowRefactoringPossibilities(JdtModelRoot root) {

		this.root = root;
	}


	/**
	 * Present to the user an option to solve automatically some inconsistencies 
	 * based on non reversible operations (like copy/paste). 
	 */
	public void run() {
		// The dialog needs the UI thread; with blockOnOpen the caller waits here until the dialog
		// is closed.
		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				MyTitleAreaDialog dlg = new MyTitleAreaDialog(Display
						.getCurrent().getActiveShell(), root);
				dlg.setBlockOnOpen(true);
				dlg.open();
			}
		});

	}

}
