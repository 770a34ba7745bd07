package de.dortario.st.ispace.ui.editor.actions.refactoring;

import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.ui.command.refactoring.MoveMemberRefactoringCommand;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Can be used to reflect all positional changes of all kind of members in the
 * iSpace model to the source code.
 */
public class MoveMemberRefactoringAction extends SelectionAction {

	public static final String ID = "action.movememberrefactoring";
	private JdtModelRoot root;

	public MoveMemberRefactoringAction(JdtModelRoot root, IWorkbenchPart part) {
		super(part);
		this.root = root;
	}

	/**
	 * Always enabled. The selection is ignored, and the root fixed at construction supplies the
	 * moved members.
	 */
	@Override
	protected boolean calculateEnabled() {
		return true;
	}

	@Override
	protected void init() {
		super.init();
		setText("refactoring moved members");
		setToolTipText("map the actual positions of moved members to the source code if possible");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		// The collector is queried at run time, so every member move recorded so far is passed on.
		execute(new MoveMemberRefactoringCommand(root, root.getCollector()
				.getMovedMembers()));
	}
}
