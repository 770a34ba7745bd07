package org.dortario.bespoon.model;

import java.util.Arrays;

import org.apache.commons.math3.geometry.Space;

/**
 * A point given by its coordinates in cm in a commons-math {@link Space}.
 */
public abstract class Position<S extends Space> {

	private final S space;
	private final double[] coordinates;

	protected Position(S space, double... coordinates) {
		this.space = space;
		// The array is kept as given; toArray hands out copies so callers cannot change it.
		this.coordinates = coordinates;
	}

	public S getSpace() {
		return space;
	}

	/**
	 * @return a copy of the coordinates, one per dimension of the space
	 */
	public double[] toArray() {
		return coordinates.clone();
	}

	@Override
	public String toString() {
		// Prints e.g. (1.0, 2.0) instead of [1.0, 2.0].
		return Arrays.toString(coordinates).replace('[', '(').replace(']', ')');
	}
}
