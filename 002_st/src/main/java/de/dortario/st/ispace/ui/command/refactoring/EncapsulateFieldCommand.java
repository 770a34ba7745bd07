/*
 * Passes the selected Java fields to the encapsulate-field refactoring adapter. It is always
 * executable and never undoable, and exceptions from the adapter are printed, not propagated.
 */
package de.dortario.st.ispace.ui.command.refactoring;

import de.dortario.st.ispace.jdt.refactorings.EncapsulateFieldAdapter;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.IField;

public class EncapsulateFieldCommand extends Command {

	private ArrayList<IField> fields;

	public EncapsulateFieldCommand(ArrayList<IField> fields) {
		setLabel("encapsulate field");
		this.fields = fields;
	}

	public boolean canExecute() {
		return true;
	}

	public void execute() {
		try {
			EncapsulateFieldAdapter.execute(fields);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean canUndo() {
		return false;
	}

}
