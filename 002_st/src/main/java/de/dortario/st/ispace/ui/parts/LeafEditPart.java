package de.dortario.st.ispace.ui.parts;

import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.core.model.filter.DefaultConnectionFilters;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ActivateTag;
import de.dortario.st.ispace.core.tags.ITag;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.ui.policies.MarkEditPolicy;
import de.dortario.st.ispace.ui.policies.MyEditPolicyRoles;
import de.dortario.st.ispace.ui.shapes.TypeFigure;
import de.dortario.st.ispace.ui.util.Converter;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * used for nodes which are not composite nodes
 * 
 */
public class LeafEditPart extends AbstractGraphicalEditPart implements
		IModelElementListener {
	/**
	 * Holds the last synced selection state, so setSelected changes the viewer only when the model
	 * differs from it.
	 */
	private boolean oldSelected = false;


	public LeafEditPart() {
		// Viewer-side selection changes are handled here; model-side changes are handled in
		// setSelected.
		this.addEditPartListener(new EditPartListener.Stub() {

			/**
			 * Overridden, to pass changes of the selection back to the model.
			 */
			@Override
			public void selectedStateChanged(EditPart part) {
				Node node = ((LeafEditPart) part)
						.getCastedModel();

				// Any state other than SELECTED_NONE, including primary selection, counts as
				// selected.
				if (part.getSelected() != EditPart.SELECTED_NONE) {
					oldSelected = true;
					node.setSelectedWithoutUpdate(true);
					// The ActivateTag adapter is present exactly while the part is selected.
					node
							.registerAdapter(ActivateTag.class,
									ActivateTag.INSTANCE);
				} else {
					oldSelected = false;
					node.setSelectedWithoutUpdate(false);
					node.unregisterAdapter(ActivateTag.class);
				}
			}

		});

	}

	/**
	 * Listener for the model is registered on activation.
	 */
	@Override
	public void activate() {
		// The guards keep repeated calls from registering or removing the model listener more than
		// once.
		if (!isActive()) {
			super.activate();
			((ModelElement) getModel()).registerListener(this);
			refreshAll();
		}
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((ModelElement) getModel()).removeListener(this);
		}
	}

	/**
	 * Create {@link EditPolicy}s, which implement the behaviour for the figures.
	 */
	@Override
	protected void createEditPolicies() {
		// Delete behaviour is inherited unchanged from ComponentEditPolicy.
		installEditPolicy(
				EditPolicy.COMPONENT_ROLE,
				new ComponentEditPolicy() {
					@Override
					protected Command createDeleteCommand(
							GroupRequest deleteRequest) {
						return super.createDeleteCommand(deleteRequest);
					}
				});

		// Disable connection creation and reconnection
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE,
				new GraphicalNodeEditPolicy() {
					@Override
					protected Command getConnectionCompleteCommand(
							CreateConnectionRequest request) {
						// Returning null means GEF offers no command, so connections cannot be
						// created at or reattached to this node.
						return null;
					}

					@Override
					protected Command getConnectionCreateCommand(
							CreateConnectionRequest request) {
						return null;
					}

					@Override
					protected Command getReconnectSourceCommand(
							ReconnectRequest request) {
						return null;
					}

					@Override
					protected Command getReconnectTargetCommand(
							ReconnectRequest request) {
						return null;
					}
				});

		installEditPolicy(MyEditPolicyRoles.MARK_ROLE, new MarkEditPolicy());
	}

	/**
	 * Creates the figure, which belongs to the given {@link #model}.
	 */
	@Override
	protected IFigure createFigure() {
		IFigure f = createFigureForModel();
		return f;
	}

	/**
	 * Creates the figure for the {@link #model}.
	 * 
	 * @return the created figure.
	 */
	private IFigure createFigureForModel() {
		// Only Node models are accepted; any other model throws.
		if (getModel() instanceof Node) {
			Node node = getCastedModel();
			TypeFigure figure = new TypeFigure(node.getName(), null);
			return figure;
		} else
			throw new IllegalArgumentException();
	}

	/**
	 * Getter for the model
	 * 
	 * @return the model
	 */
	public Node getCastedModel() {
		return (Node) getModel();
	}

	/**
	 * Getter for the figure.
	 * 
	 * @return the figure
	 */
	public TypeFigure getCastedFigure() {
		return (TypeFigure) getFigure();
	}

	/**
	 * Handles a change in the selection, if the selection originates from the
	 * model.
	 */
	public void setSelected() {
		// appendSelection keeps other selected parts selected.
		if (getCastedModel().isSelected() && !oldSelected) {
			oldSelected = true;
			getViewer().appendSelection(this);
		} else if (!getCastedModel().isSelected() && oldSelected) {
			oldSelected = false;
			getViewer().deselect(this);
		}
	}
	
	@Override
	public void tagChanged(ITag tag, Boolean wasAdded) {
		VisualMapping.INSTANCE.createVisualsForTag(this, tag, wasAdded);		
	}

	@Override
	public void refreshAll() {
		VisualMapping.INSTANCE.refreshVisuals(this);
	}

	@Override
	public void refreshGEF() {
		refresh();
	}

	/**
	 * Overridden, to apply the model's location and size as layout constraint.
	 */
	protected void refreshVisuals() {
		Node node = getCastedModel(); 
		// The parent's figure layout positions this figure from the model's location and size.
		Rectangle r = Converter.convertToRectangle(node.getLocation(),node.getSize());
		((GraphicalEditPart) getParent()).setLayoutConstraint(this,
				getFigure(), r);
	}

	/**
	 * Overridden, to determine the connections from the model.
	 */
	@Override
	protected List getModelSourceConnections() {

		return getCastedModel().getOutgoingConnections(DefaultConnectionFilters.VISIBLE) ;
	}

	/**
	 * Overridden, to determine the connections from the model.
	 */
	@Override
	protected List getModelTargetConnections() {
		return getCastedModel().getIncomingConnections(DefaultConnectionFilters.VISIBLE);
	}
	
	/**
	 * Opens the JavaElement, which is represented by the model node.
	 */
	@Override
	public void performRequest(Request req) {
			// Super handles every request first; only open requests also open the Java editor.
			super.performRequest(req);
			if (req.getType().equals(RequestConstants.REQ_OPEN)) {
					IJavaElement element = ((JdtModelRoot) getCastedModel().getModelRoot()).getJavaElement(getCastedModel());
					ICompilationUnit cu = (ICompilationUnit) element.getParent().getParent();					
					try {
						IEditorPart editor = JavaUI.openInEditor(cu);
						if (editor instanceof ITextEditor) {
							// Selects the member's name range in the editor.
							ISourceRange range = ((IMember) element).getNameRange();
							((ITextEditor) editor).selectAndReveal(range.getOffset(), range.getLength());
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Failures are printed and shown in an error dialog instead of being
						// propagated.
						MessageDialog.openError(getViewer().getControl().getShell(), "iSpace", e.getMessage());
					}
			}					
	}
}
