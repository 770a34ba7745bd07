package org.dortario.bespoon.event;

/**
 * Told each distance of a tag to the anchor.
 */
public interface BeSpoonDistanceEventListener {

	/**
	 * The distance is in cm, as the device reports it.
	 */
	void distanceMesurement(int tagId, int distance);

	void connected();
}
