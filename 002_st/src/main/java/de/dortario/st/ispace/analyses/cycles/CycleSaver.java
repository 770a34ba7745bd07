package de.dortario.st.ispace.analyses.cycles;

import de.dortario.st.ispace.core.model.node.Node;

import java.util.HashMap;
import java.util.HashSet;

/**
 * This class is used to store Nodes which are part of a cycle. We need this
 * class to store which node is part of which cycle, because a node can be part
 * of multiple cycles.
 */
class CycleSaver {

    /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Maps a node to the nodes sharing a cycle with it. The sets are returned directly, so
	 * callers' additions change the mapping.
	 */
	private HashMap<Node, HashSet<Node>> cycleMapping;

    public CycleSaver() {
        this.cycleMapping = new HashMap<Node, HashSet<Node>>();
    }

    public void addCycleMemberToNode(Node node, Node member) {

        if (!this.cycleMapping.containsKey(node))
            this.cycleMapping.put(node, new HashSet<Node>());
        this.cycleMapping.get(node).add(member);
    }

    /**
     * Members are copied in, so the caller's set is not kept.
     */
    public void addCycleMembersToNode(Node node, HashSet<Node> members) {

        if (!this.cycleMapping.containsKey(node))
            this.cycleMapping.put(node, new HashSet<Node>());
        this.cycleMapping.get(node).addAll(members);
    }

    /**
     * 
     * @param node
     * @return members of the cycle for the given node
     */
    public HashSet<Node> getCycleMembers(Node node) {

        // An unknown node gets an empty set stored. The result is never null, and writes to it
        // persist.
        if (!this.cycleMapping.containsKey(node))
            this.cycleMapping.put(node, new HashSet<Node>());

        return this.cycleMapping.get(node);
    }

    /**
     * Clears all cycle mapping results
     */
    public void resetAll() {

        this.cycleMapping.clear();
    }

}
