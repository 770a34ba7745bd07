/*
 * Undoable command that removes the hide tag from a node and from all of its connections. It
 * remembers which elements actually carried the tag, so undo re-registers the tag only on those.
 * Both directions refresh the node's parent, when present, and then the diagram.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.HideTag;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;

public class UnhideAllRelationsCommand extends Command {
	
	Node node;
	
	/** the node and connections whose hide tag was removed */
	ArrayList<ModelElement> unhidden = new ArrayList<ModelElement>();
	
	public UnhideAllRelationsCommand(Node node) {
		this.node = node;
	}

	@Override
	public void execute() {
		redo();
	}

	public void redo() {
		// The list is reset so that each redo records only the elements that this pass unhid.
		unhidden.clear();
		if (node.hasAdapter(HideTag.class)) {
			unhidden.add(node);
			node.unregisterAdapter(HideTag.class);
		}
		
		for (Connection c : node.getAllConnections()) {
			// Only connections that were tagged are recorded, so undo leaves connections that had
			// no tag untagged.
			if (c.hasAdapter(HideTag.class))
				unhidden.add(c);
			c.unregisterAdapter(HideTag.class);
		}
		
		// Refresh GEF
		if(node.getParent() != null)
			node.getParent().refreshGEF();
		node.getDiagram().refreshGEF();
	}

	@Override
	public void undo() {
		for (ModelElement element : unhidden) {
			element.registerAdapter(HideTag.class, HideTag.INSTANCE);
		}
		
		// Refresh GEF
		if(node.getParent() != null)
			node.getParent().refreshGEF();
		node.getDiagram().refreshGEF();
	}

}
