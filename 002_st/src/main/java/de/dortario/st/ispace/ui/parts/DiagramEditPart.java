/*
 * Root edit part for a Diagram. A freeform layer with a 3-unit margin holds the visible children.
 * Connections on the viewer's connection layer pass through a ParallelRouter that hands on to a
 * shortest-path router over that layer. Activation registers the part as a model listener and asks
 * the diagram to lay itself out. Selection and tag callbacks are ignored, and refreshAll and
 * refreshGEF only rebuild the child edit parts.
 */
package de.dortario.st.ispace.ui.parts;

import de.dortario.st.ispace.core.model.base.ModelElement;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.tags.ITag;
import de.dortario.st.ispace.ui.policies.DiagramDropEditPolicy;
import de.dortario.st.ispace.ui.policies.MyEditPolicyRoles;
import de.dortario.st.ispace.ui.policies.MyXYLayoutEditPolicy;
import de.dortario.st.ispace.ui.router.ParallelRouter;

import java.util.List;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ShortestPathConnectionRouter;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.RootComponentEditPolicy;
import org.eclipse.swt.SWT;

/**
 * this edit part represents a diagram
 */
public class DiagramEditPart extends AbstractGraphicalEditPart implements IModelElementListener {

	private ShortestPathConnectionRouter spRouter;

	@Override
	public void activate() {
		if (!isActive()) {
			super.activate();
			((ModelElement) getModel()).registerListener(this);
			getCastedModel().doLayout();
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

		// RootComponentEditPolicy keeps the root from being deleted.
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new RootComponentEditPolicy());
		
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new MyXYLayoutEditPolicy());

		installEditPolicy(MyEditPolicyRoles.DIAGRAM_DROP_ROLE, new DiagramDropEditPolicy());
	}

	@Override
	protected IFigure createFigure() {
		Figure f = new FreeformLayer();
		f.setBorder(new MarginBorder(3));
		f.setLayoutManager(new FreeformLayout());

		// The connection layer comes from the viewer's layers, not from this figure, so
		// antialiasing and the router are set on that shared layer.
		ConnectionLayer connLayer = (ConnectionLayer) getLayer(LayerConstants.CONNECTION_LAYER);

		connLayer.setAntialias(SWT.ON);

		ParallelRouter router = new ParallelRouter();
		// The shortest-path router treats the children of the new freeform layer as obstacles, and
		// the ParallelRouter passes routes on to it.
		spRouter = new ShortestPathConnectionRouter(f);
		router.setNextRouter(spRouter);

		connLayer.setConnectionRouter(router);

		return f;
	}

	private Diagram getCastedModel() {
		return (Diagram) getModel();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List getModelChildren() {
		return getCastedModel().getVisibleChildren();
	}

	@Override
	public void setSelected() {
	}

	@Override
	public void tagChanged(ITag tag, Boolean wasAdded) {
	}

	@Override
	public void refreshAll() {
		refreshGEF();
	}

	@Override
	public void refreshGEF() {
		refreshChildren();
	}
}
