/*
 * Computes a package node's instability from its class-level dependencies. Outgoing and incoming
 * connections are broken into simple connections, and the distinct classes at their far ends are
 * counted. The result is the outgoing count over the sum of both counts, between zero and one.
 */
package de.dortario.st.ispace.core.metrics;

import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.connection.SimpleConnection;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.eclipse.jdt.core.IJavaElement;

/**
 * The instability metric is computed for a given package node purely on its
 * dependencies to other classes. It is the share of classes used by the
 * package among all classes connected to it. Values range from zero to one.
 * 
 * 
 */
public class InstabilityMetric implements Metric {

	@Override
	public float computeMetric(final Node packageNode) {
		final JdtModelRoot root = (JdtModelRoot) packageNode.getModelRoot();
		final HashSet<IJavaElement> classes = new HashSet<IJavaElement>();
		int usedExternalClasses;
		int usedInternalClasses;
		for (final Connection con : packageNode.getOutgoingConnections()) {
			final Collection<SimpleConnection> simpleCons = new ArrayList<SimpleConnection>();
			con.collectAllSimpleConnections(simpleCons);
			for (final SimpleConnection simpleCon : simpleCons) {
				// Targets the root cannot map to a class are skipped, and the set counts each
				// class once however many connections reach it.
				final IJavaElement javaClass = root.getClassInModel(simpleCon.getTarget());
				if (javaClass != null) {
					classes.add(javaClass);
				}
			}
		}
		usedExternalClasses = classes.size();
		// The set is reused for the incoming sources, so it must be emptied after the outgoing
		// count is taken.
		classes.clear();
		for (final Connection con : packageNode.getIncomingConnections()) {
			final Collection<SimpleConnection> simpleCons = new ArrayList<SimpleConnection>();
			con.collectAllSimpleConnections(simpleCons);
			for (final SimpleConnection simpleCon : simpleCons) {
				final IJavaElement javaClass = root.getClassInModel(simpleCon.getSource());
				if (javaClass != null) {
					classes.add(javaClass);
				}
			}
		}
		usedInternalClasses = classes.size();
		// With no class-level dependency in either direction, zero is returned instead of dividing
		// by zero.
		if (usedExternalClasses + usedInternalClasses == 0) {
			return 0;
		}
		// Example: 3 used classes and 1 using class give 3 / 4 = 0.75.
		final float instability = (float) usedExternalClasses / (float) (usedExternalClasses + usedInternalClasses);
		return instability;

	}

	@Override
	public String getDescription() {
		return "Instability metric selected\n" + "The instability is high if there are a lot of outgoing dependencies from a package.\n"
				+ "100% Instability: red, 50%: yellow, 0%: green";
	}

}
