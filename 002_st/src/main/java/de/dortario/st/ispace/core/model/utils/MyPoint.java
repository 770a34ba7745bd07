package de.dortario.st.ispace.core.model.utils;

import java.io.Serializable;

/**
 * A point in the coordinates of the model, relative to the parent of a node.
 * It keeps the model free of draw2d types.
 */
public class MyPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	public int x;
	public int y;

	public MyPoint(final int x, final int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param p
	 */
	public MyPoint(final MyPoint p) {
		this(p.x, p.y);
	}

	/**
	 * Moves this point.
	 * 
	 * @return this point
	 */
	public MyPoint translate(final int dx, final int dy) {
		// Moves this point in place, so every holder of it moves too. getTranslated leaves it
		// unchanged.
		x += dx;
		y += dy;
		return this;
	}

	/**
	 * @return a new point moved by the given distances
	 */
	public MyPoint getTranslated(final int dx, final int dy) {
		return new MyPoint(x + dx, y + dy);
	}

	/**
	 * @return a new point moved by the coordinates of the given point
	 */
	public MyPoint getTranslated(final MyPoint d) {
		return getTranslated(d.x, d.y);
	}

	@Override
	public boolean equals(final Object o) {
		return (o instanceof MyPoint) && (((MyPoint) o).x == x) && (((MyPoint) o).y == y);
	}

	@Override
	public int hashCode() {
		// Equal coordinates give equal hashes, as equals requires. For example, (1, 2) hashes to
		// 33.
		return 31 * x + y;
	}
}
