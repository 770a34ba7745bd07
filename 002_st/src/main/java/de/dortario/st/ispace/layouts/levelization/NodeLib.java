package de.dortario.st.ispace.layouts.levelization;

import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.connection.ConnectionId;
import de.dortario.st.ispace.core.model.filter.DefaultConnectionFilters;
import de.dortario.st.ispace.core.model.node.Node;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Levels only ever rise here, so each layout run needs its own instance.
 */
public class NodeLib {

	HashMap<Node,Integer> nodeLevels = new HashMap<Node,Integer>();

	
	/**
	 * Hilfsfunktion: durchsucht den Graphen nach Zykeln
	 */
	public void findCycles(Node node, Collection<Node> visited, Collection<ConnectionId> knownCycles, LinkedList<Node> path) {
		// if this was already explored, return
		if (visited.contains(node))
			return;
		
		visited.add(node);
		path.add(node);

		// for all outgoing edges
		for(Connection out: node.getOutgoingConnections(DefaultConnectionFilters.VISIBLE)){
			// if the list already contains the target the target node is used to close the cycle
			if(path.contains(out.getTarget())){
				knownCycles.add(out.getId());
			} else{
				findCycles(out.getTarget(), visited, knownCycles, path);
			}
		}

		// by returning from this recursive step, the corresponding node is not part of the path anymore, so remove it from the list again
		path.removeLast();
	}


	/**
	 * Hilfsfunktion:
	 * 
	 * @param node
	 * @return true, wenn node keine ausgehenden Verbindungen hat oder alle ausgehenden Verbindungen bekannte Zykel schließen.
	 */
	public boolean isLevelZero(Node node, Collection<ConnectionId> knownCycles) {
		Collection<Connection> outgoing = node.getOutgoingConnections(DefaultConnectionFilters.VISIBLE);
		
		if (outgoing.size() == 0)
			return true;
		
		int inKnownCycles=0;
		for (Connection c: outgoing) {
			// count the outgoing connections that close a known cycle
			if (knownCycles.contains(c.getId()))
				inKnownCycles++;
		}

		// When every outgoing edge closes a known cycle, the node is treated like one with no
		// outgoing edges.
		if (inKnownCycles == outgoing.size())
			return true;

		return false;
	}

	/**
	 * berechnet Ebene für node
	 * 
	 * @param node
	 * @param knownCycles
	 */
	public void calculateLevels(Node node, Collection<ConnectionId> knownCycles) {
		calculateLevels(node, 0, knownCycles);
	}
	

	/**
	 * berechnet Ebene für node anhand der Ebene seiner Vorgänger
	 * 
	 * @param node
	 * @param lvl
	 * @param knownCycles
	 */
	private void calculateLevels(Node node, int lvl, Collection<ConnectionId> knownCycles) {

		// Example: with A->B->C and C at level 0, B gets 1 and A gets 2. An extra edge A->C leaves
		// A at 2, because only higher levels are stored.
		int level = getNodeLevel(node);

		// if the alleged level is higher than the current level then put this level in the hashmap to mark that
		if (lvl > level) {
			level=lvl;
			nodeLevels.put(node, new Integer(level));
		}

		// loop through all incoming edges and set all of the sources to the appropriate level
		for(Connection in: node.getIncomingConnections(DefaultConnectionFilters.VISIBLE)){
			// if the incoming edge closes a known cycle, stop here
			if (knownCycles.contains(in.getId()))
				;
			else {
					// set the predecessing node to at least the level of this node+1
					calculateLevels(in.getSource(), level+1, knownCycles);
			}
		}
	}

		/**
		 * lookup if node has a level
		 * 
		 * @param node
		 * @return has level -> return level; no level -> return 0
		 */
		public int getNodeLevel(Node node) {
			Integer res = nodeLevels.get(node);			
			// Nodes without a stored level count as level 0.
			return res==null ? 0 : res;
		}
	}
