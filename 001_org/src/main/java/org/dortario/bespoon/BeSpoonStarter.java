/*
 * Demo that sets up a 2D system with three tags at fixed positions, registers itself as anchor,
 * distance and tag listener, starts the connection and prints every event to standard output.
 */
package org.dortario.bespoon;

import org.apache.commons.math3.geometry.euclidean.twod.Euclidean2D;
import org.dortario.bespoon.event.BeSpoonAnchorEventListener;
import org.dortario.bespoon.event.BeSpoonDistanceEventListener;
import org.dortario.bespoon.event.BeSpoonTagEventListener;
import org.dortario.bespoon.model.BeSpoonTag;
import org.dortario.bespoon.model.Position;
import org.dortario.bespoon.model.Position2D;

public class BeSpoonStarter implements BeSpoonAnchorEventListener<Euclidean2D>, BeSpoonDistanceEventListener, BeSpoonTagEventListener<Euclidean2D> {

	public static void main(String[] args) {
		new BeSpoonStarter().start();
	}

	public BeSpoonStarter() {
		super();
	}

	public void start(){
		// Turns on Log output so log and error messages appear on the console.
		Log.setDebug(true);
		BeSpoon2D bespoon = new BeSpoon2D();
		// init Test tags with position
		BeSpoonTag<Euclidean2D> tag = bespoon.newTag(0x0B76);
		tag.setPosition(new Position2D(145.0, 0.0));
		bespoon.addTag(tag);
		tag = bespoon.newTag(0x0453);
		tag.setPosition(new Position2D(315.0, 290.0));
		bespoon.addTag(tag);
		tag = bespoon.newTag(0x07E8);
		tag.setPosition(new Position2D(100.0, 551.0));
		bespoon.addTag(tag);
		// add listeners
		bespoon.addAnchorListener(this);
		// The tag variable now refers to the last tag added, 0x07E8, so distance messages arrive
		// only for that tag.
		bespoon.addDistanceListener(tag, this);
		bespoon.addTagListener(this);
		// start bespoon
		bespoon.start();
	}

	@Override
	public void anchorPositionUpdate(Position<Euclidean2D> position) {
		System.out.println("new anchor position" + position.toString());
	}
	
	@Override
	public void tagAdded(BeSpoonTag<Euclidean2D> tag) {
		System.out.println("tag " + tag.getId() + " found");
	}

	@Override
	public void tagRemoved(BeSpoonTag<Euclidean2D> tag) {
		System.out.println("tag " + tag.getId() + " removed");
	}

	@Override
	public void connected() {
		System.out.println("BeSpoon is connected");
	}

	@Override
	public void distanceMesurement(int tagId, int distance) {
		System.out.println("new distance tag:"+ tagId + " --> "+ distance +" cm");
	}
}
