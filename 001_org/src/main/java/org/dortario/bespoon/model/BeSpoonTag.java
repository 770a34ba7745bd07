package org.dortario.bespoon.model;

import org.apache.commons.math3.geometry.Space;

/**
 * A tag at a known position. It is online while its last distance to the
 * anchor is younger than the timeout: the system property
 * <code>bespoon.timeout</code> in ms, 2000 by default.
 */
public class BeSpoonTag<S extends Space> {

	private final int id;
	/**
	 * Read once when the tag is constructed, so changing the property later affects only tags made
	 * afterwards.
	 */
	private final long timeout = Long.getLong("bespoon.timeout", 2000);
	private Position<S> position;
	private int anchorDistance;
	private long modified;

	public BeSpoonTag(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public Position<S> getPosition() {
		return position;
	}

	public void setPosition(Position<S> position) {
		this.position = position;
	}

	/**
	 * @return the last distance to the anchor in cm
	 */
	public int getAnchorDistance() {
		return anchorDistance;
	}

	public void setAnchorDistance(int anchorDistance) {
		this.anchorDistance = anchorDistance;
		modified = System.currentTimeMillis();
	}

	public boolean isOnline() {
		// A tag never given a distance is offline. With the 2000 ms default, a distance set 1999
		// ms ago is online, one set 2000 ms ago is not.
		return modified != 0 && System.currentTimeMillis() - modified < timeout;
	}

	/**
	 * @return whether the distance was set after the given time in ms
	 */
	public boolean isModified(long time) {
		return modified > time;
	}
}
