/*
 * GEF command that places the given nodes into a new box named "unnamed" through the model root of
 * the first node. Any failure is only printed, and the command cannot be undone.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;

import java.util.List;

import org.eclipse.gef.commands.Command;

public class BoxElementsCommand extends Command{
	
	List<Node> progElements;
	CompositeNode newBox;
	
	public BoxElementsCommand(List<Node> progElements) {
		// Only checked with assertions enabled; an empty list otherwise fails in execute at
		// get(0), and that error is caught and printed there.
		assert(!progElements.isEmpty());
		this.progElements = progElements;
		setLabel("box elements");
	}

	@Override
	public boolean canExecute() {
		return true;
	}
	
	@Override
	public void execute() {
		try {
			ModelRoot modelRoot = progElements.get(0).getModelRoot();
			modelRoot.boxElements("unnamed", progElements);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean canUndo() {
		return false;
	}
}
