/*
 * Tests BeSpoon without a serial device: each test adds tags at known positions, attaches a
 * Recorder as anchor and tag listener, then feeds DistanceEvents straight into distanceEvent and
 * checks the recorded tag events, the reported and stored anchor positions, or, through logOf, the
 * error log.
 */
package org.dortario.bespoon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.geometry.Space;
import org.dortario.bespoon.event.BeSpoonAnchorEventListener;
import org.dortario.bespoon.event.BeSpoonTagEventListener;
import org.dortario.bespoon.model.BeSpoonTag;
import org.dortario.bespoon.model.Position;
import org.dortario.bespoon.model.Position2D;
import org.dortario.bespoon.model.Position3D;
import org.dortario.bespoon.serial.DistanceEvent;
import org.junit.Test;

public class BeSpoonTest {

	/** Records what BeSpoon tells its listeners. */
	static class Recorder<S extends Space> implements BeSpoonAnchorEventListener<S>, BeSpoonTagEventListener<S> {
		/**
		 * Tag events as strings like "found 1" in call order, so a test can compare the whole
		 * sequence through toString.
		 */
		List<String> tags = new ArrayList<String>();
		List<Position<S>> positions = new ArrayList<Position<S>>();

		public void anchorPositionUpdate(Position<S> position) {
			positions.add(position);
		}

		public void tagAdded(BeSpoonTag<S> tag) {
			tags.add("found " + tag.getId());
		}

		public void tagRemoved(BeSpoonTag<S> tag) {
			tags.add("removed " + tag.getId());
		}

		public void connected() {
		}
	}

	private static <S extends Space> Recorder<S> listen(BeSpoon<S> bespoon) {
		Recorder<S> recorder = new Recorder<S>();
		bespoon.addAnchorListener(recorder);
		bespoon.addTagListener(recorder);
		return recorder;
	}

	private static <S extends Space> void addTag(BeSpoon<S> bespoon, int id, Position<S> position) {
		// The position is set before the tag is registered, so sendDistances can read it for every
		// tag of getTags.
		BeSpoonTag<S> tag = bespoon.newTag(id);
		tag.setPosition(position);
		bespoon.addTag(tag);
	}

	/** Sends the rounded distances from the anchor to each tag, as the device does. */
	private static <S extends Space> void sendDistances(BeSpoon<S> bespoon, double[] anchor) {
		for (BeSpoonTag<S> tag : bespoon.getTags()) {
			double[] p = tag.getPosition().toArray();
			double sum = 0;
			for (int i = 0; i < p.length; i++) {
				sum += (p[i] - anchor[i]) * (p[i] - anchor[i]);
			}
			// Example: tag at (145, 0), anchor at (123, 234): 22² + 234² = 55240, square root
			// about 235.03, sent as 235 cm.
			bespoon.distanceEvent(new DistanceEvent(tag.getId(), (int) Math.round(Math.sqrt(sum))));
		}
	}

	private static void assertNear(double[] expected, Position<?> position) {
		// A 2 cm tolerance per coordinate absorbs the rounding of each distance to whole
		// centimetres; the message shows the actual position.
		assertArrayEquals(position.toString(), expected, position.toArray(), 2.0);
	}

	@Test
	public void threeTagsGiveTheAnchorPositionIn2D() {
		BeSpoon2D bespoon = new BeSpoon2D();
		addTag(bespoon, 0x0B76, new Position2D(145.0, 0.0));
		addTag(bespoon, 0x0453, new Position2D(315.0, 290.0));
		addTag(bespoon, 0x07E8, new Position2D(100.0, 551.0));
		Recorder<?> recorder = listen(bespoon);
		sendDistances(bespoon, new double[] { 123, 234 });
		assertEquals(3, bespoon.getOnlineTags().size());
		// Both the last reported position and the anchor's stored position must lie within
		// tolerance of the true anchor.
		assertNear(new double[] { 123, 234 }, recorder.positions.get(recorder.positions.size() - 1));
		assertNear(new double[] { 123, 234 }, bespoon.getAnchor().getPosition());
	}

	/** In space three tags leave a mirror image of the anchor: four tags fix it. */
	@Test
	public void fourTagsGiveTheAnchorPositionIn3D() {
		BeSpoon3D bespoon = new BeSpoon3D();
		addTag(bespoon, 1, new Position3D(0, 0, 0));
		addTag(bespoon, 2, new Position3D(400, 0, 50));
		addTag(bespoon, 3, new Position3D(0, 400, 100));
		addTag(bespoon, 4, new Position3D(50, 50, 300));
		Recorder<?> recorder = listen(bespoon);
		sendDistances(bespoon, new double[] { 150, 120, 80 });
		assertNear(new double[] { 150, 120, 80 }, recorder.positions.get(recorder.positions.size() - 1));
	}

	@Test
	public void tagIsFoundOnItsFirstDistanceAndRemovedAfterTheTimeout() throws InterruptedException {
		// BeSpoonTag reads bespoon.timeout when constructed, so 200 ms only needs setting while
		// the tags are created; clearing it in finally restores the 2000 ms default.
		System.setProperty("bespoon.timeout", "200");
		BeSpoon2D bespoon = new BeSpoon2D();
		try {
			addTag(bespoon, 1, new Position2D(0, 0));
			addTag(bespoon, 2, new Position2D(300, 0));
		} finally {
			System.clearProperty("bespoon.timeout");
		}
		Recorder<?> recorder = listen(bespoon);
		// Tags 1 and 2 come online and the repeat for tag 1 adds nothing; after 300 ms, past the
		// timeout, tag 2 comes online again and tag 1 is removed.
		bespoon.distanceEvent(new DistanceEvent(1, 100));
		bespoon.distanceEvent(new DistanceEvent(2, 250));
		bespoon.distanceEvent(new DistanceEvent(1, 100));
		Thread.sleep(300);
		bespoon.distanceEvent(new DistanceEvent(2, 250));
		assertEquals("[found 1, found 2, found 2, removed 1]", recorder.tags.toString());
		assertEquals(1, bespoon.getOnlineTags().size());
	}

	@Test
	public void unknownTagIsLoggedAndChangesNothing() {
		BeSpoon2D bespoon = new BeSpoon2D();
		addTag(bespoon, 1, new Position2D(0, 0));
		Recorder<?> recorder = listen(bespoon);
		// Tag 99 was never added: the distance must only be logged, with no tag event and no
		// anchor position.
		String err = logOf(() -> bespoon.distanceEvent(new DistanceEvent(99, 100)));
		assertTrue(err, err.contains("unknown tag '99' found"));
		assertTrue(recorder.tags.isEmpty());
		assertTrue(bespoon.getOnlineTags().isEmpty());
		assertNull(bespoon.getAnchor().getPosition());
	}

	@Test
	public void oneOnlineTagGivesNoPosition() {
		BeSpoon2D bespoon = new BeSpoon2D();
		addTag(bespoon, 1, new Position2D(0, 0));
		addTag(bespoon, 2, new Position2D(300, 0));
		Recorder<?> recorder = listen(bespoon);
		// Tag 1 still comes online, but with one tag online no position is computed and the
		// shortage is logged.
		String err = logOf(() -> bespoon.distanceEvent(new DistanceEvent(1, 100)));
		assertTrue(err, err.contains("Need at least two tags."));
		assertEquals("[found 1]", recorder.tags.toString());
		assertTrue(recorder.positions.isEmpty());
		assertNull(bespoon.getAnchor().getPosition());
	}

	/** @return what the run printed to the error log */
	private static String logOf(Runnable run) {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes each printed line reach the buffer at once; the original stream and
		// debug mode are restored in finally even if the run throws.
		System.setErr(new PrintStream(out, true));
		Log.setDebug(true);
		try {
			run.run();
		} finally {
			Log.setDebug(false);
			System.setErr(err);
		}
		return out.toString();
	}
}
