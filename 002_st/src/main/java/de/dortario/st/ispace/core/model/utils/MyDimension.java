package de.dortario.st.ispace.core.model.utils;

import java.io.Serializable;

/**
 * The size of a node in the model. It keeps the model free of draw2d types.
 */
public class MyDimension implements Serializable {

	private static final long serialVersionUID = 1L;

	public int width;
	public int height;

	public MyDimension(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param d
	 */
	public MyDimension(final MyDimension d) {
		this(d.width, d.height);
	}

	/**
	 * Grows this dimension.
	 * 
	 * @return this dimension
	 */
	public MyDimension expand(final int w, final int h) {
		// Changes this dimension in place, so every holder of it sees the change. Negative values
		// shrink it.
		width += w;
		height += h;
		return this;
	}

	@Override
	public boolean equals(final Object o) {
		return (o instanceof MyDimension) && (((MyDimension) o).width == width) && (((MyDimension) o).height == height);
	}

	@Override
	public int hashCode() {
		// Equal width and height give equal hashes, as equals requires. For example, 2 x 3 hashes
		// to 65.
		return 31 * width + height;
	}
}
