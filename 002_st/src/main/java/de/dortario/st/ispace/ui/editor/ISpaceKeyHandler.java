package de.dortario.st.ispace.ui.editor;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyPoint;
import de.dortario.st.ispace.ui.editor.actions.selection.SelectAllAction;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * The implementation of {@link GraphicalViewerKeyHandler} which supports
 * specific accelerators.
 * By now its supports:
 * <ul>
 * <li>Ctrl+c = copy and Ctrl+v = paste some {@link Node}</li>
 * <li>Ctrl+l = layout diagram</li>
 * <li>Ctrl+a = select all nodes on diagram</li>
 * </ul> 
 */
public class ISpaceKeyHandler extends GraphicalViewerKeyHandler {

	/**
	 * Nodes which should be copied.
	 */
	private Set<Node> nodesToCopy = new HashSet<Node>();

	/**
	 * The diagram contained by {@link JdtModelRoot}.
	 */
	private Diagram diagram;

	/**
	 * The used action registry for instantiate {@link IAction}.
	 */
	private ActionRegistry registry;

	/**
	 * Create a new instances of an ISpaceKeyHandler.
	 * 
	 * @param viewer
	 * @param diagram
	 * @param registry
	 * 
	 */
	public ISpaceKeyHandler(GraphicalViewer viewer, Diagram diagram,
			ActionRegistry registry) {
		super(viewer);
		this.diagram = diagram;
		this.registry = registry;

	}

	/**
	 * Return information if an {@link KeyEvent} is an copy event.
	 * 
	 * @param event
	 * @return true if event has to handled as copy event else false
	 */
	boolean copyEvent(KeyEvent event) {
		// Ctrl+c
		if (event.stateMask == SWT.CTRL && event.keyCode == 'c') {
			// Matches only when Ctrl is the sole modifier, so Ctrl+Shift+C or Ctrl+Alt+C do not
			// count; the same rule applies to the checks below.
			return true;
		}

		return false;
	}
	
	/**
	 * Return information if an {@link KeyEvent} is an paste event.
	 * 
	 * @param event
	 * @return true if event has to handled as paste event else false
	 */
	boolean pasteEvent(KeyEvent event) {
		// Ctrl+v
		if (event.stateMask == SWT.CTRL && event.keyCode == 'v') {
			return true;
		}

		return false;
	}

	/**
	 * Return information if an {@link KeyEvent} is an layout event.
	 * 
	 * @param event
	 * @return true if event has to handled as layout event else false
	 */
	boolean layoutEvent(KeyEvent event) {
		// Ctrl+l
		if (event.stateMask == SWT.CTRL && event.keyCode == 'l') {
			return true;
		}

		return false;
	}

	/**
	 * Return information if an {@link KeyEvent} is an select all event.
	 * 
	 * @param event
	 * @return true if event has to handled as select all event else false
	 */
	boolean selectAllEvent(KeyEvent event) {
		// ctrl+a
		if (event.stateMask == SWT.CTRL && event.keyCode == 'a') {
			return true;
		}

		return false;
	}

	/**
	 * Handle copy, paste, layout and select all event else do not except these
	 * events. In this cases call 
	 * {@link GraphicalViewerKeyHandler#keyPressed(KeyEvent)} of super class.
	 * 
	 * @return true if event was handled 
	 */
	@Override
	public boolean keyPressed(KeyEvent event) {
		if (copyEvent(event)) {
			// Each copy replaces the earlier set, and only parts whose model is a Node are kept;
			// an empty selection gives an empty set.
			nodesToCopy.clear();
			for (Object o : getViewer().getSelectedEditParts()) {
				if (o instanceof EditPart) {
					Object model = ((EditPart) o).getModel();
					if (model instanceof Node) {
						nodesToCopy.add((Node) model);
					}
				}
			}

			// Consumed even when nothing was collected.
			return true;
		}
		
		// With nothing copied, Ctrl+V falls through to the later checks and then the superclass.
		if (pasteEvent(event) && !nodesToCopy.isEmpty()) {
			// without a selection the nodes are moved to the diagram itself
			if (getViewer().getSelectedEditParts().isEmpty()) {
				for (Node node : nodesToCopy) {
					// Paste moves the original nodes into the target rather than creating
					// duplicates.
					node.getModelRoot().move(node, diagram, new MyPoint(15, 0));
				}
				nodesToCopy.clear();
				return true;
			}
			
			// Only the first selected part is the target; if it is not a CompositeNode nothing
			// moves, the set is kept, and the key is still consumed.
			Object o = getViewer().getSelectedEditParts().get(0);
			if (o instanceof EditPart) {
				Object model = ((EditPart) o).getModel();
				if (model instanceof CompositeNode) {
					CompositeNode cn = (CompositeNode) model;
					for (Node node : nodesToCopy) {
						node.getModelRoot().move(node, cn, new MyPoint(15, 0));
					}
					nodesToCopy.clear();
				}
			}

			return true;
		}

		if (layoutEvent(event)) {
			List selection = getViewer().getSelectedEditParts();
			for (Object obj : selection) {
				if (obj instanceof EditPart) {
					Object model = ((EditPart) obj).getModel();
					if (model instanceof CompositeNode) {
						((CompositeNode) model).doLayout();
					}
				}
			}
			// Without a selection the whole diagram is laid out; selected parts that are not
			// composite are skipped.
			if (selection.isEmpty()) {
				diagram.doLayout();
			}
			return true;
		}

		if (selectAllEvent(event)) {
			// Not returned here, so the event also goes on to the superclass handler.
			registry.getAction(SelectAllAction.ID).run();
		}

		return super.keyPressed(event);
	}

}
