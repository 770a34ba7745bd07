/*
 * Passes the selected Java members to the extract-superclass refactoring adapter. It is always
 * executable and never undoable, and exceptions from the adapter are printed, not propagated.
 */
package de.dortario.st.ispace.ui.command.refactoring;

import de.dortario.st.ispace.jdt.refactorings.ExtractSuperClassAdapter;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.IMember;

public class ExtractSuperClassCommand extends Command {

	private ArrayList<IMember> members;

	public ExtractSuperClassCommand(ArrayList<IMember> members) {
		setLabel("extract superclass");
		this.members = members;
	}

	public boolean canExecute() {
		return true;
	}

	public void execute() {
		try {
			ExtractSuperClassAdapter.execute(members);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean canUndo() {
		return false;
	}

}
