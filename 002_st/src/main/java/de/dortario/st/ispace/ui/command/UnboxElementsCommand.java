/*
 * Asks the box's model root to unbox it, after the constructor has recorded the box's parent and
 * copied its current children. Undo is not offered.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.commands.Command;

public class UnboxElementsCommand extends Command {
	
	List<Node> elements = new LinkedList<Node>();
	CompositeNode boxToUnbox;
	CompositeNode parent;
	
	public UnboxElementsCommand(CompositeNode boxToUnbox){
		this.boxToUnbox = boxToUnbox;
		// Parent and children are taken at construction, before execute changes the box.
		this.parent = boxToUnbox.getParent();
		//buffer children
		for(Node element : boxToUnbox.children()){
			elements.add(element);
		}
		this.setLabel("unbox"); //$NON-NLS-1$
	}
	
	@Override
	public void execute() {
		boxToUnbox.getModelRoot().unboxElement(boxToUnbox);
	}
	
	@Override
	public boolean canUndo(){
		// Returning false keeps the command stack from offering undo for this command.
		return false;
	}
}
