package de.dortario.st.ispace.core.model.utils;

import java.io.Serializable;

/**
 * A rectangle in the coordinates of the model. It keeps the model free of
 * draw2d types.
 */
public class MyRectangle implements Serializable {

	private static final long serialVersionUID = 1L;

	public int x;
	public int y;
	public int width;
	public int height;

	public MyRectangle(final MyPoint location, final MyDimension size) {
		x = location.x;
		y = location.y;
		width = size.width;
		height = size.height;
	}

	/**
	 * Grows this rectangle to the smallest one containing itself and the given
	 * one.
	 * 
	 * @return this rectangle
	 */
	public MyRectangle union(final MyRectangle r) {
		// Right and bottom are taken before x and y are overwritten. For example, (0,0,10,10)
		// united with (5,5,10,10) gives (0,0,15,15).
		final int right = Math.max(x + width, r.x + r.width);
		final int bottom = Math.max(y + height, r.y + r.height);
		x = Math.min(x, r.x);
		y = Math.min(y, r.y);
		width = right - x;
		height = bottom - y;
		return this;
	}

	/**
	 * Grows this rectangle by h on the left and right and by v on the top and
	 * bottom.
	 * 
	 * @return this rectangle
	 */
	public MyRectangle expand(final int h, final int v) {
		x -= h;
		// Twice h, because x also moved left by h. For example, expand(2, 3) turns (10,10,4,4)
		// into (8,7,8,10).
		width += 2 * h;
		y -= v;
		height += 2 * v;
		return this;
	}

	/**
	 * @return a new point at the top left corner
	 */
	public MyPoint getLocation() {
		// A new point, so changing it leaves this rectangle unchanged.
		return new MyPoint(x, y);
	}

	/**
	 * @return a new dimension of this size
	 */
	public MyDimension getSize() {
		return new MyDimension(width, height);
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof MyRectangle)) {
			return false;
		}
		final MyRectangle r = (MyRectangle) o;
		return (r.x == x) && (r.y == y) && (r.width == width) && (r.height == height);
	}

	@Override
	public int hashCode() {
		return ((31 * x + y) * 31 + width) * 31 + height;
	}
}
