/*
 * GEF edit part for a CompositeNode drawn as a BoxFigure, whose content pane holds the node's
 * visible children and whose label shows the node's name. Selection is kept in sync both ways
 * through oldSelected. Viewer selection changes are written to the model without an update and
 * tagged with ActivateTag, while setSelected, a model listener callback, pushes the model's
 * selection into the viewer. A direct-edit request opens a lazily built editor on the label, and
 * an open request toggles collapse.
 */
package de.dortario.st.ispace.ui.parts;

import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.core.model.filter.DefaultConnectionFilters;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ActivateTag;
import de.dortario.st.ispace.core.tags.ITag;
import de.dortario.st.ispace.ui.policies.BoxDirectEditPolicy;
import de.dortario.st.ispace.ui.policies.BoxEditPolicy;
import de.dortario.st.ispace.ui.policies.MyEditPolicyRoles;
import de.dortario.st.ispace.ui.policies.MyXYLayoutEditPolicy;
import de.dortario.st.ispace.ui.shapes.BoxFigure;
import de.dortario.st.ispace.ui.shapes.Formats;
import de.dortario.st.ispace.ui.util.Converter;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.TextCellEditor;

public class BoxEditPart extends AbstractGraphicalEditPart implements IModelElementListener {

	protected DirectEditManager manager;

	/**
	 * Last known selection state; setSelected only calls the viewer when the model's flag differs
	 * from it.
	 */
	private boolean oldSelected = false;

	public BoxEditPart() {
		addEditPartListener(new EditPartListener.Stub() {
			public void selectedStateChanged(EditPart part) {
				// The listener is only attached to this part, so the cast to BoxEditPart holds.
				CompositeNode node = ((BoxEditPart) part).getCastedModel();
				if (part.getSelected() != EditPart.SELECTED_NONE) {
					oldSelected = true;
					node.setSelectedWithoutUpdate(true);
					node.registerAdapter(ActivateTag.class, ActivateTag.INSTANCE);
				} else {
					oldSelected = false;
					node.setSelectedWithoutUpdate(false);
					node.unregisterAdapter(ActivateTag.class);
				}
			}
		});
	}

	@Override
	public void activate() {
		if (!isActive()) {
			super.activate();
			((ModelElement) getModel()).registerListener(this);
		}
		// refreshAll runs on every activate call, even when the part was already active.
		refreshAll();
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			super.deactivate();
			((ModelElement) getModel()).removeListener(this);
		}
	}

	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new MyXYLayoutEditPolicy());

		installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new BoxDirectEditPolicy());
		installEditPolicy(MyEditPolicyRoles.BOX_ROLE, new BoxEditPolicy());
	}

	@Override
	protected IFigure createFigure() {
		BoxFigure f = new BoxFigure(getCastedModel().getName(), null, Formats.BOX_DEF_COLOR);

		return f;
	}

	public Label getFigureLabel() {
		return ((BoxFigure) getFigure()).getLabel();
	}

	@Override
	public IFigure getContentPane() {
		return ((BoxFigure) getFigure()).getContentPane();
	}

	public CompositeNode getCastedModel() {
		return (CompositeNode) this.getModel();
	}

	public BoxFigure getCastedFigure() {
		return (BoxFigure) getFigure();
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected List getModelChildren() {
		// Children come from the visible list, so hidden children get no edit parts.
		return getCastedModel().getVisibleChildren();
	}

	@Override
	public void performRequest(Request request) {
		super.performRequest(request);

		if (request.getType().equals(RequestConstants.REQ_DIRECT_EDIT)) {
			// The direct edit manager is built on first use and then reused, bound to the label it
			// was given at that time.
			if (manager == null) {
				Label l = getFigureLabel();
				manager = new BoxDirectEditManager(this, TextCellEditor.class, new BoxCellEditorLocator(l), l);
			}
			manager.show();
		} else if (request.getType().equals(RequestConstants.REQ_OPEN)) {
			getCastedModel().setCollapsed(!getCastedModel().isCollapsed());
		}
	}

	@Override
	public void setSelected() {
		if (this.getCastedModel().isSelected() && !this.oldSelected) {
			this.oldSelected = true;
			// appendSelection adds this part to the current viewer selection instead of replacing
			// it.
			this.getViewer().appendSelection(this);

		} else if (!this.getCastedModel().isSelected() && this.oldSelected) {
			this.oldSelected = false;
			this.getViewer().deselect(this);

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

		CompositeNode model = this.getCastedModel();

		// Children of a collapsed node are not refreshed here.
		if (!model.isCollapsed()) {
			for (Node child : model.getAllChildren())
				child.refreshGEF();
		}

	}

	@Override
	protected void refreshVisuals() {
		CompositeNode node = this.getCastedModel();

		getFigureLabel().setText(node.getName());
		GraphicalEditPart gep = (GraphicalEditPart) getParent();
		// The model's location and size become the layout constraint the parent uses to place this
		// box.
		Rectangle bounds = Converter.convertToRectangle(node.getLocation(), node.getSize());
		gep.setLayoutConstraint(this, getFigure(), bounds);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List getModelSourceConnections() {
		// Only connections passing the VISIBLE filter get connection edit parts; the same filter
		// applies to incoming connections below.
		return getCastedModel().getOutgoingConnections(DefaultConnectionFilters.VISIBLE);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List getModelTargetConnections() {
		return getCastedModel().getIncomingConnections(DefaultConnectionFilters.VISIBLE);
	}
}
