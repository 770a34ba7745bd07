/*
 * Static helpers copy coordinates field by field, with no scaling, between the core model's
 * MyPoint and MyDimension and Draw2D's Point, Dimension and Rectangle.
 */
package de.dortario.st.ispace.ui.util;

import de.dortario.st.ispace.core.model.utils.MyDimension;
import de.dortario.st.ispace.core.model.utils.MyPoint;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class Converter {

	public static MyPoint convertToMyPoint(Point p) {
		return new MyPoint(p.x, p.y);
	}

	public static MyDimension convertToMyDim(Dimension d) {
		return new MyDimension(d.width, d.height);
	}

	/**
	 * Joins a position and a size into one Draw2D bounds rectangle, with the point as its top-left
	 * corner.
	 */
	public static Rectangle convertToRectangle(MyPoint p, MyDimension d) {
		return new Rectangle(p.x, p.y, d.width, d.height);

	}

	public static Point convertToPoint(MyPoint p) {
		return new Point(p.x, p.y);
	}

	public static Dimension convertMyDim(MyDimension d) {
		return new Dimension(d.width, d.height);
	}

}
