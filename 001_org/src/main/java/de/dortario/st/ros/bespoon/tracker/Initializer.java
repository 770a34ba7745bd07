package de.dortario.st.ros.bespoon.tracker;

import org.dortario.bespoon.BeSpoonStarter;

/**
 * Sets the BeSpoon system going for the tracker.
 */
public class Initializer {

	public void initBeSpoon() {
		// Each call creates and starts a new starter; nothing is kept.
		new BeSpoonStarter().start();
	}
}
