/*
 * Takes distance readings from a SerialConnector, matches them by tag id to tags registered with
 * addTag, and trilaterates an anchor position from the known tag positions and measured distances.
 * The constructor registers this object as the connector's listener, and start() connects and then
 * sends connected() to every registered listener. Each reading flows through distanceEvent: the
 * tag is updated, tag-added and distance listeners are notified, offline tags are dropped, and
 * only then is the anchor position recomputed and published. Subclasses fix the coordinate space
 * by supplying newPosition and newTag. Tags must be added before readings arrive, because unknown
 * ids are logged and discarded.
 */
package org.dortario.bespoon;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.math3.fitting.leastsquares.LeastSquaresOptimizer;
import org.apache.commons.math3.fitting.leastsquares.LevenbergMarquardtOptimizer;
import org.apache.commons.math3.geometry.Space;
import org.dortario.bespoon.event.BeSpoonAnchorEventListener;
import org.dortario.bespoon.event.BeSpoonDistanceEventListener;
import org.dortario.bespoon.event.BeSpoonTagEventListener;
import com.lemmingapex.trilateration.NonLinearLeastSquaresSolver;
import com.lemmingapex.trilateration.TrilaterationFunction;
import org.dortario.bespoon.model.BeSpoonAnchor;
import org.dortario.bespoon.model.BeSpoonTag;
import org.dortario.bespoon.model.Position;
import org.dortario.bespoon.serial.DistanceEvent;
import org.dortario.bespoon.serial.DistanceEventListener;
import org.dortario.bespoon.serial.SerialConnector;

public abstract class BeSpoon<S extends Space> implements DistanceEventListener {

	private SerialConnector connector = new SerialConnector();
	private ConcurrentLinkedQueue<BeSpoonAnchorEventListener<S>> anchorListeners;
	private Map<BeSpoonTag<S>, ConcurrentLinkedQueue<BeSpoonDistanceEventListener>> distanceListeners;
	private ConcurrentLinkedQueue<BeSpoonTagEventListener<S>> tagListeners;
	/**
	 * All configured tags keyed by id; only readings whose id is present here are processed.
	 */
	private Map<Integer, BeSpoonTag<S>> tags;
	/**
	 * Tags that have sent a reading and still report themselves online; only these feed the
	 * trilateration.
	 */
	private Map<Integer, BeSpoonTag<S>> onlineTags;
	private BeSpoonAnchor<S> anchor;
	/**
	 * The positions and distances arrays and the solver objects are rebuilt on every calculation,
	 * so they hold only the most recent inputs.
	 */
	private double[][] positions;
	private double[] distances;
	private TrilaterationFunction function;
	private NonLinearLeastSquaresSolver solver;

	public BeSpoon() {
		connector.addListener(this);
		tags = new HashMap<Integer, BeSpoonTag<S>>();
		onlineTags = new HashMap<Integer, BeSpoonTag<S>>();
		anchor = new BeSpoonAnchor<S>();
		anchorListeners = new ConcurrentLinkedQueue<BeSpoonAnchorEventListener<S>>();
		distanceListeners = new HashMap<BeSpoonTag<S>, ConcurrentLinkedQueue<BeSpoonDistanceEventListener>>();
		tagListeners = new ConcurrentLinkedQueue<BeSpoonTagEventListener<S>>();
	}

	/**
	 * Starts the BeSpoon system.
	 */
	public void start() {
		if (connector.connect()) {
			notifyConnectedEventListeners();
		}
	}

	public void addAnchorListener(BeSpoonAnchorEventListener<S> listener) {
		anchorListeners.add(listener);
	}

	public void removeAnchorListener(BeSpoonAnchorEventListener<S> listener) {
		anchorListeners.remove(listener);
	}

	public void addDistanceListener(BeSpoonTag<S> tag, BeSpoonDistanceEventListener listener) {
		// Each tag's listener queue is created the first time a listener is added for that tag.
		if (distanceListeners.get(tag) == null) {
			distanceListeners.put(tag, new ConcurrentLinkedQueue<BeSpoonDistanceEventListener>());
		}
		distanceListeners.get(tag).add(listener);
	}

	public void removeDistanceListener(BeSpoonDistanceEventListener listener) {
		// Removes the listener from every tag's queue, but queues that become empty stay in the
		// map.
		for (BeSpoonTag<S> tag : distanceListeners.keySet()) {
			distanceListeners.get(tag).remove(listener);
		}
	}

	public void addTagListener(BeSpoonTagEventListener<S> listener) {
		tagListeners.add(listener);
	}

	public void removeTagListener(BeSpoonTagEventListener<S> listener) {
		tagListeners.remove(listener);
	}

	@Override
	public void distanceEvent(DistanceEvent event) {
		// When nothing is listening, the reading is discarded before it reaches the tags, so tag
		// distances and online state are not updated either.
		if (anchorListeners.size() == 0 && distanceListeners.size() == 0 && tagListeners.size() == 0) {
			return;
		}

		if (!assignDistanceEvent(event)) {
			return;
		}

		// Tag and distance notifications have already fired by this point, and the costlier
		// position solve runs only when someone listens for anchor updates.
		if (anchorListeners.size() == 0) {
			return;
		} else {
			// Fewer than two online tags, or a failed solver setup, yields no position, and then
			// anchor listeners are not called.
			if (setAnchorPosition()) {
				notifyAnchorListeners();
			} else {
				return;
			}
		}
	}

	/**********************************************
	 * notify listeners
	 **********************************************/

	private void notifyConnectedEventListeners() {
		for (BeSpoonAnchorEventListener<S> l : anchorListeners) {
			if (l != null) {
				l.connected();
			}
		}
		// A listener registered for several tags receives connected() once per tag.
		for (BeSpoonTag<S> tag : distanceListeners.keySet()) {
			for (BeSpoonDistanceEventListener l : distanceListeners.get(tag)) {				
				if (l != null) {
					l.connected();
				}
			}
		}
		for (BeSpoonTagEventListener<S> l : tagListeners) {
			if (l != null) {
				l.connected();
			}
		}
	}

	private void notifyAnchorListeners() {
		for (BeSpoonAnchorEventListener<S> l : anchorListeners) {
			if (l != null) {
				l.anchorPositionUpdate(anchor.getPosition());
			}
		}
	}

	private void notifyDistanceListener(BeSpoonTag<S> tag) {
		// A tag with no registered distance listener is skipped.
		if (distanceListeners.get(tag) == null) {
			return;
		}
		for (BeSpoonDistanceEventListener l : distanceListeners.get(tag)) {
			if (l != null) {
				l.distanceMesurement(tag.getId(), tag.getAnchorDistance());
			}
		}
	}

	private void notifyAddTagListeners(BeSpoonTag<S> tag) {
		for (BeSpoonTagEventListener<S> l : tagListeners) {
			if (l != null) {
				l.tagAdded(tag);
			}
		}
	}

	private void notifyRemoveTagListeners(BeSpoonTag<S> tag) {
		for (BeSpoonTagEventListener<S> l : tagListeners) {
			if (l != null) {
				l.tagRemoved(tag);
			}
		}
	}

	/*******************************************
	 * Private
	 ********************************************/

	private boolean allTagsModified() {
		// Returns true only when each online tag's isModified accepts the anchor's modification
		// value, and an empty online set also returns true.
		for (BeSpoonTag<S> t : getOnlineTags()) {
			if (!t.isModified(anchor.getModified())) {
				return false;
			}
		}
		return true;
	}

	private boolean assignDistanceEvent(DistanceEvent event) {
		// Looks up the configured tag, marks it online, stores the distance and fires
		// notifications in that order, then sweeps out any online tags whose own isOnline now
		// reports false.
		BeSpoonTag<S> tag = tags.get(event.getTagId());
		if (tag == null) {
			Log.error("unknown tag '" + event.getTagId() + "' found");
			return false;
		}
		Log.log("anchor Distance " + event.getTagId() + ":" + event.getDistance());
		onlineTags.put(tag.getId(), tag);
		// new added tag
		if (!tag.isOnline()) {
			onlineTags.put(tag.getId(), tag);
			notifyAddTagListeners(tag);
		}
		tag.setAnchorDistance(event.getDistance());
		notifyDistanceListener(tag);

		// drop tags that went offline
		Iterator<BeSpoonTag<S>> iterator = onlineTags.values().iterator();
		while (iterator.hasNext()) {
			BeSpoonTag<S> t = iterator.next();
			if (!t.isOnline()) {
				iterator.remove();
				notifyRemoveTagListeners(t);
			}
		}
		return true;
	}

	private boolean setAnchorPosition() {
		// set new position
		Position<S> position = calculateAnchorPosition();
		if (position == null) {
			return false;
		}
		anchor.setPosition(position);
		// log output
		Log.log("new anchor position " + position.toString());
		return true;
	}

	public List<BeSpoonTag<S>> getTags() {
		// Returns a new list, so callers can change it without touching the internal map, while
		// the tag objects themselves are shared.
		return new LinkedList<BeSpoonTag<S>>(tags.values());
	}
	
	public List<BeSpoonTag<S>> getOnlineTags() {
		return new LinkedList<BeSpoonTag<S>>(onlineTags.values());
	}

	/**********************************************
	 * configuration
	 **********************************************/

	public void addTag(BeSpoonTag<S> tag) {
		Log.log("added tag " + tag.getId());
		tags.put(tag.getId(), tag);
	}

	public BeSpoonAnchor<S> getAnchor() {
		return anchor;
	}

	private Position<S> calculateAnchorPosition() {
		// Builds one row per online tag in the map's iteration order, pairing its coordinates with
		// its latest anchor distance, and solves with Levenberg-Marquardt least squares.
		if (anchor != null && tags != null) {
			// init parameters
			List<BeSpoonTag<S>> onlineTags = getOnlineTags();
			int tagNumber = onlineTags.size();
			if (tagNumber < 2) {
				Log.error("Need at least two tags.");
				return null;
			}
			// The coordinate dimension is taken from the first online tag and used for every row.
			int tagDimension = onlineTags.iterator().next().getPosition().getSpace().getDimension();
			positions = new double[tagNumber][tagDimension];
			distances = new double[tagNumber];
			int i = 0;
			for (BeSpoonTag<S> t : onlineTags) {
				positions[i] = t.getPosition().toArray();
				distances[i] = t.getAnchorDistance();
				i++;
			}
			// try to use function
			try {
				function = new TrilaterationFunction(positions, distances);
				solver = new NonLinearLeastSquaresSolver(function, new LevenbergMarquardtOptimizer());
			} catch (Exception e) {
				Log.error(e.getMessage());
				return null;
			}

			// solve function
			LeastSquaresOptimizer.Optimum optimum = solver.solve();
			// preparing result array
			double[] result = optimum.getPoint().toArray();
			int[] roundedPosition = new int[result.length];
			// Math.round rounds halves upward, so 144.6 becomes 145 and -0.5 becomes 0.
			for (int j = 0; j < roundedPosition.length; j++) {
				roundedPosition[j] = (int) Math.round(result[j]);
			}
			return newPosition(roundedPosition);

		}
		return null;
	}

	/**
	 * Receives one rounded coordinate per dimension of the tag positions.
	 */
	protected abstract Position<S> newPosition(int[] coordinates);
	public abstract BeSpoonTag<S> newTag(int id);

	/**
	 * Sets the static Log flag, which affects every instance.
	 */
	public void setDebug(boolean debug) {
		Log.setDebug(debug);
	}
}
