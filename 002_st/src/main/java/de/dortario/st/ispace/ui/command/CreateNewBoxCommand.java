/*
 * GEF command that creates a new collapsed box named "unnamed" with a levelization layout and
 * cannot be undone.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.core.layout.levelization.LevelizationLayout;
import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.CompositeNode;

import org.eclipse.gef.commands.Command;

public class CreateNewBoxCommand extends Command
{
	private ModelElement element;

	public CreateNewBoxCommand(ModelElement element) {
		this.element = element;
	}
	
	@Override
	public void execute()
	{
		ModelRoot modelRoot = element.getModelRoot();
		CompositeNode node;
		// A composite element receives the new box inside itself; any other element puts the box
		// at the diagram's top level.
		if(element instanceof CompositeNode)
			node = modelRoot.createComposite((CompositeNode) element, "unnamed");
		else
			node = modelRoot.createComposite(modelRoot.getDiagram(), "unnamed");
		node.setLayout(new LevelizationLayout(node));
		node.setCollapsed(true);
	}
	
    @Override
    public boolean canUndo() {
    	return false;
    }

}
