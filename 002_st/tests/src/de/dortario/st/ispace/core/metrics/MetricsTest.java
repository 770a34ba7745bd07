package de.dortario.st.ispace.core.metrics;

import static org.junit.Assert.assertEquals;

import de.dortario.st.ispace.core.layout.levelization.LevelizationLayout;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.ITag;
import de.dortario.st.ispace.core.tags.InterfaceTag;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Assume;
import org.junit.Test;

/**
 * The package metrics on two packages: p holds the interface A and the class
 * B, which uses the class C of q.
 */
public class MetricsTest {

	private JdtModelRoot root = new JdtModelRoot();

	private CompositeNode node(final CompositeNode parent, final String name, final ITag tag) {
		final CompositeNode res = root.createComposite(parent, name);
		res.setLayout(new LevelizationLayout(res));
		res.registerAdapter(tag.getClass(), tag);
		if (tag == ClassTag.INSTANCE) {
			// the model knows its classes by the handles of their compilation units
			root.registerPair(JavaCore.create("=P/src<" + parent.getName() + "{" + name + ".java"), res);
		}
		return res;
	}

	@Test
	public void computesAbstractnessInstabilityAndDistance() {
		// restoring a Java element from its handle needs the workspace of the IDE
		Assume.assumeTrue(Platform.isRunning());
		final CompositeNode p = node(root.getDiagram(), "p", PackageTag.INSTANCE);
		final CompositeNode q = node(root.getDiagram(), "q", PackageTag.INSTANCE);
		node(p, "A", ClassTag.INSTANCE).registerAdapter(InterfaceTag.class, InterfaceTag.INSTANCE);
		final CompositeNode b = node(p, "B", ClassTag.INSTANCE);
		final CompositeNode c = node(q, "C", ClassTag.INSTANCE);
		// The dependency runs between leaves inside B and C, so the packages see it only through
		// their classes.
		root.createConnection(root.createLeaf(b, "b"), root.createLeaf(c, "c"));

		// Expected values, worked out: p holds one abstract type of two, so abstractness is 1/2 =
		// 0.5. Its only dependency leads out of it, so instability is 1. Distance is |A + I - 1| =
		// |0.5 + 1 - 1| = 0.5.
		assertEquals(0.5f, new AbstractnessMetric().computeMetric(p), 0);
		assertEquals(1f, new InstabilityMetric().computeMetric(p), 0);
		assertEquals(0.5f, new DistanceMetric().computeMetric(p), 0);
		// q holds no abstract type and only receives the dependency, so A = 0 and I = 0. Distance
		// is |0 + 0 - 1| = 1.
		assertEquals(0f, new AbstractnessMetric().computeMetric(q), 0);
		assertEquals(0f, new InstabilityMetric().computeMetric(q), 0);
		assertEquals(1f, new DistanceMetric().computeMetric(q), 0);
	}
}
