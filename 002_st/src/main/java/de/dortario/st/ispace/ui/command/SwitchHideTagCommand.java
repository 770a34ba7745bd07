/*
 * Undoable command that toggles the hide tag on one model element. Redo removes the adapter when
 * it is present and registers the shared HideTag instance when it is absent. Because of this, undo
 * simply runs redo again to flip the tag back.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.core.tags.HideTag;

import org.eclipse.gef.commands.Command;

public class SwitchHideTagCommand extends Command {
	
	ModelElement modelElement;

	public SwitchHideTagCommand(ModelElement node) {
		this.modelElement = node;
	}

	@Override
	public void execute() {
		redo();
	}

	public void redo() {
		if (modelElement.hasAdapter(HideTag.class)) {
			modelElement.unregisterAdapter(HideTag.class);
		} else {
			modelElement.registerAdapter(HideTag.class, HideTag.INSTANCE);
		}
		
		// Refresh GEF
		modelElement.getDiagram().refreshGEF();
	}

	@Override
	public void undo() {
		redo();
	}

}
