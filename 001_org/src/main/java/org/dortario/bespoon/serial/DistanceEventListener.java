package org.dortario.bespoon.serial;

/**
 * Told each distance the device reports.
 */
public interface DistanceEventListener {

	/**
	 * Called on the serial reader thread, not on the thread that connected.
	 */
	void distanceEvent(DistanceEvent event);
}
