package de.dortario.st.ispace.core.metrics;

import de.dortario.st.ispace.core.model.node.Node;

/**
 * Computes the distance metric of a given package node. The distance metric is
 * the absolute value of abstractness plus instability minus one. The value
 * ranges from 0 to 1. The value zero is assigned if a package is either
 * concrete and heavily dependent or abstract and independent.
 * 
 */
public class DistanceMetric implements Metric {

	@Override
	public float computeMetric(final Node packageNode) {
		// Both inputs are recomputed on every call; nothing is cached between calls.
		final float abstractness = new AbstractnessMetric().computeMetric(packageNode);
		final float instability = new InstabilityMetric().computeMetric(packageNode);
		// Example: abstractness 0.2 and instability 0.5 give |0.2 + 0.5 - 1| = 0.3.
		final float distance = Math.abs(abstractness + instability - 1.0f);
		return distance;
	}

	@Override
	public String getDescription() {
		return "Distance metric selected\n"
				+ "The normalized Distance [0..1] is high if the distance to the so called main sequence is high. "
				+ "The main sequence is the straight you get in the coordinate system consisting of Instability on the one axis and the abstractness on the other if you connect the points (0,1) and (1,0).\n"
				+ "100% distance: red, 50%: yellow, 0%: green";
	}

}
