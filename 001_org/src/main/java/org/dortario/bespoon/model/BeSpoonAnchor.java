package org.dortario.bespoon.model;

import org.apache.commons.math3.geometry.Space;

/**
 * The anchor whose position is found from its distances to the tags.
 */
public class BeSpoonAnchor<S extends Space> {

	private Position<S> position;
	private long modified;

	public Position<S> getPosition() {
		return position;
	}

	public void setPosition(Position<S> position) {
		this.position = position;
		// Stamped with wall-clock time, so getModified stays 0 until the first position is set.
		modified = System.currentTimeMillis();
	}

	/**
	 * @return the time in ms when the position was last set, 0 before
	 */
	public long getModified() {
		return modified;
	}
}
