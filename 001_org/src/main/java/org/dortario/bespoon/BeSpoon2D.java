/*
 * A two-dimensional variant that builds Position2D values from the first two rounded solver
 * coordinates and creates tags in Euclidean2D space.
 */
package org.dortario.bespoon;

import org.apache.commons.math3.geometry.euclidean.twod.Euclidean2D;
import org.dortario.bespoon.model.BeSpoonTag;
import org.dortario.bespoon.model.Position;
import org.dortario.bespoon.model.Position2D;

public class BeSpoon2D extends BeSpoon<Euclidean2D> {

	@Override
	protected Position<Euclidean2D> newPosition(int[] v) {
		return new Position2D(v[0], v[1]);
	}

	@Override
	public BeSpoonTag<Euclidean2D> newTag(int id) {
		return new BeSpoonTag<Euclidean2D>(id);
	}
	
	
}
