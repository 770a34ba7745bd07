/*
 * Spatial position whose coordinate array is {x, y, z} in the Euclidean3D singleton space.
 */
package org.dortario.bespoon.model;

import org.apache.commons.math3.geometry.euclidean.threed.Euclidean3D;

/**
 * A position in space.
 */
public class Position3D extends Position<Euclidean3D> {

	public Position3D(double x, double y, double z) {
		super(Euclidean3D.getInstance(), x, y, z);
	}
}
