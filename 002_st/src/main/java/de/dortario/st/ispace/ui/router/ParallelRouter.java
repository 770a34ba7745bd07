/*
 * Bends connections that run between the same two end points so they do not overlap.
 * AutomaticRouter calls handleCollision with the point list and an index; only even indexes are
 * bent, and odd ones stay straight. Lines up to 50 long get one bend at the midpoint. Longer ones
 * get two bends, 22 units in from each end, all pushed sideways by separation.
 */
package de.dortario.st.ispace.ui.router;

import org.eclipse.draw2d.AutomaticRouter;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Ray;

/**
 * Connection Router that distributes connections if they are between the same Figures.
 * 
 * 
 */
public class ParallelRouter extends AutomaticRouter {

	private int separation = 10;

	public int getSeparation() {
		return separation;
	}

	protected void handleCollision(PointList points, int start) {

		if (start % 2 != 0)
			return;

		Point startPoint = points.getFirstPoint();
		Point endPoint = points.getLastPoint();

		// Do not know how to handle case, when start and endpoint of connection lie on the same figure
		if (startPoint.equals(endPoint))
			return;

		int relative = endPoint.getPosition(startPoint);

		Ray computedLine = null;

		// Picking the ray's direction by relative position gives the same ray for A-to-B and
		// B-to-A, so the sideways shift falls on the same side whichever end is the source.
		if (relative == PositionConstants.SOUTH || relative == PositionConstants.EAST)
			computedLine = new Ray(startPoint, endPoint);
		else
			computedLine = new Ray(endPoint, startPoint);

		double length = computedLine.length();

		// (-separationH, separationW) is the ray turned a quarter turn and scaled to length
		// separation; for a ray of (30, 40), length 50, it is (-8, 6).
		double separationW = separation * computedLine.x / length;
		double separationH = separation * computedLine.y / length;

		if (length > 50) {
			Point p1 = null, p2 = null;
			p1 = new Point(startPoint.x - separationH + 22
					* (relative == PositionConstants.SOUTH || relative == PositionConstants.EAST ? 1 : -1)
					* computedLine.x
					/ length, startPoint.y + separationW + 22
					* (relative == PositionConstants.SOUTH || relative == PositionConstants.EAST ? 1 : -1)
					* computedLine.y
					/ length);
			p2 = new Point(endPoint.x - separationH
					- 22
					* (relative == PositionConstants.SOUTH || relative == PositionConstants.EAST ? 1 : -1)
					* computedLine.x
					/ length, endPoint.y + separationW
					- 22
					* (relative == PositionConstants.SOUTH || relative == PositionConstants.EAST ? 1 : -1)
					* computedLine.y
					/ length);
			points.insertPoint(p1, 1);
			points.insertPoint(p2, 2);
		}
		else {
			Point mid = new Point((endPoint.x + startPoint.x) / 2, (endPoint.y + startPoint.y) / 2);
			Point p = new Point(mid.x - separationH, mid.y + separationW);
			points.insertPoint(p, 1);
		}
	}

	public void setSeparation(int separation) {
		this.separation = separation;
	}

}
