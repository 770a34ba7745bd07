/*
 * A GEF request that carries the Java elements and the point of a drop; its type is fixed to
 * DROP_RESOURCE so drop policies can pick it out.
 */
package de.dortario.st.ispace.ui.policies;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;
import org.eclipse.jdt.core.IJavaElement;

/**
 * Request of dropping java elements into the Diagram.
 * 
 * 
 */
public class DropResourceRequest extends Request {

	/**
	 * Stays null until setJavaElements is called; the array is stored as passed, not copied.
	 */
	private IJavaElement[] javaElements = null;
	private Point dropLocation;

	public DropResourceRequest() {
		super(MyRequestTypes.DROP_RESOURCE);
	}

	public void setJavaElements(IJavaElement[] resources) {
		this.javaElements = resources;
	}

	public IJavaElement[] getJavaElements() {
		return this.javaElements;
	}

	public String toString() {
		return getType() + ": " + this.javaElements;
	}

	public void setDropLocation(Point point) {
		this.dropLocation = point;
	}

	public Point getDropLocation() {
		return this.dropLocation;
	}

}
