package de.dortario.st.ispace.core.clustering;

import de.dortario.st.ispace.core.model.node.CompositeNode;

/**
 * A clustering for nodes (packages in particular)
 * 
 */
public interface IClustering {
	
	/** Applies the clustering */
	public void cluster(CompositeNode topNode);
}
