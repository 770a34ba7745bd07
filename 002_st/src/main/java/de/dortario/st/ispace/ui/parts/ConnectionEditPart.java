/*
 * GEF edit part for a model Connection, drawn as a polyline with a polygon decoration at the
 * target end. It uses the same two-way selection sync as the box part. A viewer listener writes
 * the selection and ActivateTag onto the model. setSelected, called through the model listener
 * interface, appends or removes this part in the viewer when the model's flag differs from
 * oldSelected. While active the part is registered as a model listener, and visuals and tag
 * changes are handed to VisualMapping.
 */
package de.dortario.st.ispace.ui.parts;

import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.tags.ActivateTag;
import de.dortario.st.ispace.core.tags.ITag;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class ConnectionEditPart extends AbstractConnectionEditPart implements IModelElementListener {

	PolylineConnection connection;
	PolygonDecoration polygonDeco;

	/**
	 * Last known selection state, compared against the model's flag in setSelected.
	 */
	boolean oldSelected = false;

	public ConnectionEditPart() {
		addEditPartListener(new EditPartListener.Stub() {
			public void selectedStateChanged(EditPart part) {
				Connection con = ((ConnectionEditPart) part).getCastedModel();
				if (part.getSelected() != EditPart.SELECTED_NONE) {
					oldSelected = true;
					con.setSelectedWithoutUpdate(true);
					con.registerAdapter(ActivateTag.class, ActivateTag.INSTANCE);
				} else {
					oldSelected = false;
					con.setSelectedWithoutUpdate(false);
					con.unregisterAdapter(ActivateTag.class);
				}
			}
		});
	}

	public PolygonDecoration getDeco() {
		return polygonDeco;
	}

	@Override
	public void activate() {
		if (!isActive()) {
			super.activate();
			((ModelElement) getModel()).registerListener(this);
			// Visuals are refreshed only on the first activation, not on repeated activate calls.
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

	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy());
		installEditPolicy(EditPolicy.CONNECTION_ROLE, new ConnectionEditPolicy() {
			@SuppressWarnings("rawtypes")
			protected Command getDeleteCommand(GroupRequest request) {
				// A null delete command leaves a delete request on a connection with nothing to
				// execute.
				return null;
			}
		});
	}

	@Override
	protected IFigure createFigure() {

		// The figure and decoration are kept in fields so getDeco can return the decoration later.
		connection = new PolylineConnection();
		polygonDeco = new PolygonDecoration();
		// Scales the decoration to 10 along the line and 4.28 across it.
		polygonDeco.setScale(10, 4.28);
		connection.setTargetDecoration(polygonDeco);

		return connection;
	}

	public Connection getCastedModel() {
		return (Connection) this.getModel();
	}

	public PolylineConnection getCastedFigure() {
		return (PolylineConnection) getFigure();
	}

	@Override
	public void setSelected() {
		if (this.getCastedModel().isSelected() && !this.oldSelected) {
			this.oldSelected = true;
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
	}

}
