package de.dortario.st.ispace.ui.editor.actions.selection;

import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.CompositeNode;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This action selects all connections from a node.
 * 
 */
public class SelectAllConnectionsAction extends SelectionAction {
	/** The id of the action * */
	public static final String ID = "action.selection.all.connections";

	/**
	 * Constructor
	 * 
	 * @param part
	 *            the workbench part
	 */
	public SelectAllConnectionsAction(IWorkbenchPart part) {
		// Only the workbench part is passed on; the label, id and enabled state are set in init(),
		// which the superclass constructor is expected to call.
		super(part);
	}

	/**
	 * The action is always enabled.
	 * 
	 * @return <code>true</code>
	 */
	@Override
	protected boolean calculateEnabled() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void init() {
		super.init();

		this.setText("Select All Connections");
		this.setToolTipText("selects all connections within this node");
		this.setId(ID);
		this.setEnabled(true);
	}

	/**
	 * Run the action.
	 * 
	 * This selects all connections of a composite node.
	 */
	@Override
	public void run() {
		try {
			ModelRoot modelRoot = null;
			List<CompositeNode> elements = new LinkedList<CompositeNode>();
			for (Object obj : getSelectedObjects()) {
				if (obj instanceof EditPart) {
					Object modelElement = ((EditPart) obj).getModel();

					if (modelElement instanceof CompositeNode) {
						CompositeNode node = (CompositeNode) modelElement;

						// The model root is taken from the first selected composite node only, and
						// that root's selection manager receives every selected node.
						if (modelRoot == null) {
							modelRoot = node.getModelRoot();
						}

						elements.add(node);
					}
				}
			}

			// If no composite node is selected, nothing happens, even though the action always
			// reports itself as enabled.
			if (modelRoot != null) {
				modelRoot.getSelectionManager().selectAllConnections(elements);
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed, so running the action never throws.
			e.printStackTrace();
		}
	}
}
