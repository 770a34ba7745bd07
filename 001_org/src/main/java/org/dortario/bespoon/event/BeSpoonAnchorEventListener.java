/*
 * Callback contract: anchorPositionUpdate receives each new anchor position in space S; connected
 * takes nothing.
 */
package org.dortario.bespoon.event;

import org.apache.commons.math3.geometry.Space;
import org.dortario.bespoon.model.Position;

/**
 * Told each new anchor position.
 */
public interface BeSpoonAnchorEventListener<S extends Space> {

	void anchorPositionUpdate(Position<S> position);

	void connected();
}
