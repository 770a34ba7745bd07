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
 * The edit part is the controller in the MVC triad, where changes to the model
 * are propagated to it. It handles the user input in the concrete shape figure.
 * 
 */
public class ShapeEditPart extends AbstractGraphicalEditPart implements
		IModelElementListener {

	/**
	 * Last selection state seen from either side, so setSelected only changes the viewer when the
	 * model's state really differs from it.
	 */
	private boolean oldSelected = false;

	public ShapeEditPart() {
		this.addEditPartListener(new EditPartListener.Stub() {
			public void selectedStateChanged(EditPart part) {
				Node p = ((ShapeEditPart) part).getCastedModel();

				// Mirrors the viewer selection into the node and keeps an ActivateTag on it only
				// while the part is selected.
				if (part.getSelected() != EditPart.SELECTED_NONE) {
					oldSelected = true;
					p.setSelectedWithoutUpdate(true);
					p.registerAdapter(ActivateTag.class, ActivateTag.INSTANCE);
				} else {
					oldSelected = false;
					p.setSelectedWithoutUpdate(false);
					p.unregisterAdapter(ActivateTag.class);
				}
			}
		});
	}

	/**
	 * Register as a listener to model changes
	 */
	@Override
	public void activate() {
		// Guarded so repeated activation registers the model listener only once.
		if (!isActive()) {
			super.activate();
			((ModelElement) getModel()).registerListener(this);
			// Runs after registering so the figure shows the tags the model already carries.
			refreshAll();
		}
	}

	/**
	 * Remove from model listening
	 */
	@Override
	public void deactivate() {
		// Unregisters only if active, matching the single registration in activate.
		if (isActive()) {
			super.deactivate();
			((ModelElement) getModel()).removeListener(this);
		}
	}

	@Override
	protected void createEditPolicies() {
		/**
		 * ComponentEditPolicy handles the deletion of elements.
		 */
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new ComponentEditPolicy() {
			@Override
			protected Command createDeleteCommand(GroupRequest deleteRequest) {
				return super.createDeleteCommand(deleteRequest);
			}
		});

		/**
		 * GraphicalNodeEditPolicy provides support for creating connections to
		 * and from a shape
		 */
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE,
				new GraphicalNodeEditPolicy() {

					/**
					 * Requests a {@link Command} to create a connection between two shapes.
					 * Currently disabled.
					 * @param request
					 *            The CreateConnectionRequest
					 */
					@Override
					protected Command getConnectionCompleteCommand(
							CreateConnectionRequest request) {
						// Returning null from these four methods means no connection can be
						// created or reconnected from this shape.
						return null;
					}

					/**
					 * Requests a {@link Command} to create a connection from a shape to any other element (completeness is determined in the next step, getConnectionCompleteCommand).
					 * Currently disabled.
					 * @param request
					 *            The CreateConnectionRequest
					 */
					@Override
					protected Command getConnectionCreateCommand(
							CreateConnectionRequest request) {
						return null;
					}

					/**
					 * Provides connection reconnection support
					 * Currently disabled.
					 */
					@Override
					protected Command getReconnectSourceCommand(
							ReconnectRequest request) {
						return null;
					}

					/**
					 * Provides connection reconnection support
					 * Currently disabled.
					 */
					@Override
					protected Command getReconnectTargetCommand(
							ReconnectRequest request) {
						return null;
					}
				});

		/**
		 * MarkEditPolicy provides support for marking nodes
		 */
		installEditPolicy(MyEditPolicyRoles.MARK_ROLE, new MarkEditPolicy());
	}

	/**
	 * Create the figure from the model.
	 * 
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createFigure()
	 */
	@Override
	protected IFigure createFigure() {
		IFigure f = createFigureForModel();

		return f;
	}

	/**
	 * Calls the creation of the respective view representation.
	 */
	private IFigure createFigureForModel() {
		// Only Node models get a figure; anything else throws IllegalArgumentException.
		if (getModel() instanceof Node) {
			Node node = getCastedModel();

			TypeFigure figure = new TypeFigure(node.getName(), null);
			return figure;
		}

		throw new IllegalArgumentException();
	}

	public Node getCastedModel() {
		return (Node) getModel();
	}

	public TypeFigure getCastedFigure() {
		return (TypeFigure) getFigure();
	}

	/**
	 * Synchronizes the viewer selection with the model's selected state
	 */
	public void setSelected() {
		// appendSelection and deselect also fire selectedStateChanged, which sets the same flag
		// and node state.
		if (getCastedModel().isSelected() && !oldSelected) {
			oldSelected = true;
			getViewer().appendSelection(this);
		} else if (!getCastedModel().isSelected() && oldSelected) {
			oldSelected = false;
			getViewer().deselect(this);
		}
	}

	/**
	 * Changes the specified {@link ITag} on this {@link IModelElementListener}
	 * 
	 * @param tag
	 *            The {@link ModelElement}'s {@link ITag} that was changed
	 */
	public void tagChanged(ITag tag, Boolean wasAdded) {
		VisualMapping.INSTANCE.createVisualsForTag(this, tag, wasAdded);
	}

	/**
	 * Redefines the visuals due to the defined {@link VisualMapping}
	 */
	public void refreshAll() {
		VisualMapping.INSTANCE.refreshVisuals(this);
	}

	/**
	 * {@inheritDoc }
	 */
	public void refreshGEF() {
		refresh();
	}

	@Override
	protected void refreshVisuals() {
		Node node = getCastedModel();
		// The layout constraint comes only from the model's location and size, and the parent must
		// be a GraphicalEditPart.
		Rectangle rect = Converter.convertToRectangle(node.getLocation(), node.getSize());

		((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), rect);
	}

	@Override
	protected List getModelSourceConnections() {
		// Only connections passing the VISIBLE filter get edit parts; the same filter applies to
		// incoming ones.
		return getCastedModel().getOutgoingConnections(
				DefaultConnectionFilters.VISIBLE);
	}

	@Override
	protected List getModelTargetConnections() {
		return getCastedModel().getIncomingConnections(
				DefaultConnectionFilters.VISIBLE);
	}

	@Override
	public void performRequest(Request req) {
		// The default handling runs first; an open request then also jumps to the type's source.
		super.performRequest(req);
		if (req.getType().equals(RequestConstants.REQ_OPEN)) {
			IJavaElement element = ((JdtModelRoot) this.getCastedModel()
					.getModelRoot()).getJavaElement(this.getCastedModel());
			// The element's grandparent is taken as its compilation unit. This cast runs outside
			// the try, so its failure is not shown in the dialog.
			ICompilationUnit cu = (ICompilationUnit) element.getParent()
					.getParent();
			try {
				IEditorPart editor = JavaUI.openInEditor(cu);
				if (editor instanceof ITextEditor) {
					// Selects just the member's name range in a text editor; other editors are
					// only opened.
					ISourceRange range = ((IMember) element).getNameRange();
					((ITextEditor) editor).selectAndReveal(range.getOffset(),
							range.getLength());
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in opening is printed and shown in an error dialog titled "iSpace".
				MessageDialog.openError(getViewer().getControl().getShell(), "iSpace", e.getMessage());
			}
		}

	}
}
