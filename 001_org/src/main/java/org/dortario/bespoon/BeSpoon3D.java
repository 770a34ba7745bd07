/*
 * A three-dimensional variant that builds Position3D values from three rounded solver coordinates
 * and creates tags in Euclidean3D space.
 */
package org.dortario.bespoon;

import org.apache.commons.math3.geometry.euclidean.threed.Euclidean3D;
import org.dortario.bespoon.model.BeSpoonTag;
import org.dortario.bespoon.model.Position;
import org.dortario.bespoon.model.Position3D;

public class BeSpoon3D extends BeSpoon<Euclidean3D> {

	@Override
	protected Position<Euclidean3D> newPosition(int[] v) {
		return new Position3D(v[0], v[1], v[2]);
	}

	@Override
	public BeSpoonTag<Euclidean3D> newTag(int id) {
		return new BeSpoonTag<Euclidean3D>(id);
	}
}
