/*
 * Runs ShowRefactoringPossibilities on the JDT model root to display available refactorings. It is
 * always executable and never undoable.
 */
package de.dortario.st.ispace.ui.command.refactoring;

import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.jdt.refactorings.ShowRefactoringPossibilities;

import org.eclipse.gef.commands.Command;

public class ShowRefactoringPosCommand extends Command {

	private JdtModelRoot root;

	public ShowRefactoringPosCommand(ModelRoot root) {
		setLabel("show refactorings");
		// Any root that is not a JdtModelRoot fails this cast.
		this.root = (JdtModelRoot) root;
	}

	public boolean canExecute() {
		return true;
	}

	public void execute() {
		// No catch here, so exceptions from run reach the caller.
		new ShowRefactoringPossibilities(root).run();
	}

	public boolean canUndo() {
		return false;
	}

}
