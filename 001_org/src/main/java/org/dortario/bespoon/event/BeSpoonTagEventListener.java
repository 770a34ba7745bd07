package org.dortario.bespoon.event;

import org.apache.commons.math3.geometry.Space;
import org.dortario.bespoon.model.BeSpoonTag;

/**
 * Told when a tag comes online and when it goes offline.
 */
public interface BeSpoonTagEventListener<S extends Space> {

	void tagAdded(BeSpoonTag<S> tag);

	/**
	 * Called when the tag goes offline; see BeSpoonTag#isOnline.
	 */
	void tagRemoved(BeSpoonTag<S> tag);

	void connected();
}
