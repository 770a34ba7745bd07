/*
 * Connection edit part that can overlay two labels on its polyline figure: the aggregated
 * connection's target count near the target end and its source count near the source end.
 * showInfos builds both labels and their locators only when the target label is not already a
 * child of the figure, so repeated calls do not stack labels. hideInfos removes whichever label is
 * present. showInfos casts the model to AggregatedConnection, so it expects that model type.
 */
package de.dortario.st.ispace.ui.parts;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.Connection;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionEndpointLocator;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PolylineConnection;

/**
 * the edit part for Aggregated connections
 * 
 */
public class AggregatedConnectionEditPart extends ConnectionEditPart implements IModelElementListener {

	private ConnectionEndpointLocator targetEndpointLocator;
	private ConnectionEndpointLocator sourceEndpointLocator;

	private Label targetMultiplicityLabel = null;
	private Label sourceMultiplicityLabel = null;

	/**
	 * shows the multiplicity infos at the endings of the connection
	 * 
	 */
	public void showInfos() {

		// Checking only the target label is enough because both labels are added together. On the
		// first call the field is still null, which the children list does not contain.
		if (!this.figure.getChildren().contains(targetMultiplicityLabel)) {
			Connection connection = getCastedModel();

			PolylineConnection figure = (PolylineConnection) getFigure();

			int maxU = 1;
			// The target label sits 1 unit along the line from its end and the source label 2
			// units from its end, both 7 units off the line on the negative side.
			int dist = -7;

			targetEndpointLocator = new ConnectionEndpointLocator(figure, true);
			targetEndpointLocator.setUDistance(maxU);
			targetEndpointLocator.setVDistance(dist);

			// New labels are created on every call that passes the guard, so a show after a hide
			// picks up the current counts.
			targetMultiplicityLabel = new Label(String.valueOf(((AggregatedConnection) connection).getNumberOfTargets()));
			targetMultiplicityLabel.setBackgroundColor(ColorConstants.white);
			targetMultiplicityLabel.setForegroundColor(ColorConstants.black);
			targetMultiplicityLabel.setBorder(new LineBorder(ColorConstants.gray));
			targetMultiplicityLabel.setOpaque(true);

			figure.add(targetMultiplicityLabel, targetEndpointLocator);

			maxU = 2;
			sourceEndpointLocator = new ConnectionEndpointLocator(figure, false);
			sourceEndpointLocator.setUDistance(maxU);
			sourceEndpointLocator.setVDistance(dist);

			sourceMultiplicityLabel = new Label(String.valueOf(((AggregatedConnection) connection).getNumberOfSources()));
			sourceMultiplicityLabel.setBackgroundColor(ColorConstants.white);
			sourceMultiplicityLabel.setForegroundColor(ColorConstants.black);
			sourceMultiplicityLabel.setBorder(new LineBorder(ColorConstants.gray));
			sourceMultiplicityLabel.setOpaque(true);

			figure.add(sourceMultiplicityLabel, sourceEndpointLocator);

		}

	}

	public void hideInfos() {
		if (figure.getChildren().contains(targetMultiplicityLabel)) {
			figure.remove(targetMultiplicityLabel);
		}
		if (figure.getChildren().contains(sourceMultiplicityLabel)) {
			figure.remove(sourceMultiplicityLabel);
		}
		return;
	}

}
