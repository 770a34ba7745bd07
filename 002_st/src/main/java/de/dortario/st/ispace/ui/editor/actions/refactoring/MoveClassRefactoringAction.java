/*
 * Offers a GEF editor action that applies class moves made in the diagram to the source code. It
 * ignores the selection and is always enabled; run asks the root's collector for the moved classes
 * and passes them with the root to one MoveClassRefactoringCommand.
 */
package de.dortario.st.ispace.ui.editor.actions.refactoring;

import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.ui.command.refactoring.MoveClassRefactoringCommand;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * With this action, movements of classes in the iSpace model can be reflected
 * to the source code.
 */
public class MoveClassRefactoringAction extends SelectionAction {

	public static final String ID = "action.moveclassrefactoring";
	/**
	 * Supplied at construction because run reads the moved classes from this root rather than from
	 * the selection.
	 */
	private JdtModelRoot root;

	public MoveClassRefactoringAction(JdtModelRoot root, IWorkbenchPart part) {
		super(part);
		this.root = root;
	}

	@Override
	protected boolean calculateEnabled() {
		return true;
	}

	@Override
	protected void init() {
		super.init();
		setText("refactoring moved classes");
		setToolTipText("map the actual positions of moved classes to the source code");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		execute(new MoveClassRefactoringCommand(root, root.getCollector()
				.getMovedClasses()));
	}
}
