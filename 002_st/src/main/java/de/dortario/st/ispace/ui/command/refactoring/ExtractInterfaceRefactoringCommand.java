/*
 * Passes a collection of Java methods to the extract-interface refactoring adapter. It is always
 * executable and never undoable, and adapter exceptions are printed rather than rethrown to the
 * caller.
 */
package de.dortario.st.ispace.ui.command.refactoring;

import de.dortario.st.ispace.jdt.refactorings.ExtractInterfaceAdapter;

import java.util.Collection;

import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.IMethod;

public class ExtractInterfaceRefactoringCommand extends Command {

	private Collection<IMethod> members;

	public ExtractInterfaceRefactoringCommand(Collection<IMethod> members) {
		setLabel("extract interface");
		this.members = members;
	}

	public boolean canExecute() {
		return true;
	}

	public void execute() {
		try {
			ExtractInterfaceAdapter.execute(members);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean canUndo() {
		return false;
	}

}
