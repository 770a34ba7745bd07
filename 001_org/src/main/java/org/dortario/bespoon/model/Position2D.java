/*
 * Plane position whose coordinate array is {x, y} in the Euclidean2D singleton.
 */
package org.dortario.bespoon.model;

import org.apache.commons.math3.geometry.euclidean.twod.Euclidean2D;

/**
 * A position in the plane.
 */
public class Position2D extends Position<Euclidean2D> {

	public Position2D(double x, double y) {
		super(Euclidean2D.getInstance(), x, y);
	}
}
