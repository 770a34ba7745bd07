package de.dortario.st.ispace.core.metrics;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.AbstractTag;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.InterfaceTag;

/**
 * The abstractness metric is computed for a given package node weather a package
 * is deemed to be abstract. A high abstracteness value is assigned when there
 * are a lot of interfaces used rather than classes. Values range from zero to
 * one.
 * 
 * 
 */
public class AbstractnessMetric implements Metric {

	@Override
	public float computeMetric(final Node packageNode) {
		// The node must be a CompositeNode; any other node fails with a ClassCastException.
		final int abstractClasses = computeAbstractCount((CompositeNode) packageNode);
		final int internalClasses = computeClassCount((CompositeNode) packageNode);

		// A package without classes yields zero instead of dividing by zero.
		if (internalClasses == 0) {
			return 0;
		}
		// Example: 3 abstract types among 12 classes give 3 / 12 = 0.25.
		final float abstractness = (float) abstractClasses / (float) internalClasses;
		return abstractness;

	}

	/**
	 * Counts the given node itself and every composite below it; leaf children are never counted.
	 */
	private int computeAbstractCount(final CompositeNode node) {
		int result = 0;
		if (node.hasAdapter(AbstractTag.class) || node.hasAdapter(InterfaceTag.class)) {
			result++;
		}
		for (final Node child : node.getAllChildren()) {
			if (child instanceof CompositeNode) {
				result += computeAbstractCount((CompositeNode) child);
			}
		}
		return result;
	}

	/**
	 * Counts the given node itself and every composite below it; leaf children are never counted.
	 */
	private int computeClassCount(final CompositeNode node) {
		int result = 0;
		if (node.hasAdapter(ClassTag.class)) {
			result++;
		}
		for (final Node child : node.getAllChildren()) {
			if (child instanceof CompositeNode) {
				result += computeClassCount((CompositeNode) child);
			}
		}
		return result;
	}

	@Override
	public String getDescription() {
		return "Abstractness metric selected\n"
				+ "The abstractness is high if a package contains lots of interfaces.\n"
				+ "100% abstractness: red, 50%: yellow, 0%: green";
	}

}
