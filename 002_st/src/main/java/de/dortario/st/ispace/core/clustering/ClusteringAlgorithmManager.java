/*
 * Provides a shared registry of IClustering implementations through the static INSTANCE field.
 */
package de.dortario.st.ispace.core.clustering;

import de.dortario.st.commons.registry.Registry;

public class ClusteringAlgorithmManager extends Registry<IClustering> {

	public static final ClusteringAlgorithmManager INSTANCE = new ClusteringAlgorithmManager();
	
}
