package org.dortario.bespoon.serial;

/**
 * One distance from the anchor to a tag, as the device reports it.
 */
public class DistanceEvent {

	private final int tagId;
	private final int distance;

	/**
	 * The tag id as parsed from hex, e.g. 0B76 gives 2934.
	 */
	public DistanceEvent(int tagId, int distance) {
		this.tagId = tagId;
		this.distance = distance;
	}

	public int getTagId() {
		return tagId;
	}

	/**
	 * @return the distance in cm
	 */
	public int getDistance() {
		return distance;
	}
}
