package de.dortario.st.ispace.core.layout.levelization;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Singleton which keeps a mapping from level mode entities to a set of level model entities. For example if class A is in a cycle with B the mapping would
 * be A -> {B} and B -> {A}.
 *
 */

public class CycleSaver { 
	private static final long serialVersionUID = 1L;
	/**
	 * One mapping shared by all layouts; LevelizationLayout resets it after each cycle-marking
	 * pass, so it only holds data during one pass.
	 */
	public static final CycleSaver INSTANCE = new CycleSaver();

	private HashMap<LevelizationLayoutNode,HashSet<LevelizationLayoutNode>> cycleMapping = new HashMap<LevelizationLayoutNode, HashSet<LevelizationLayoutNode>>();

	public void addCycleMemberToNode(LevelizationLayoutNode node,LevelizationLayoutNode member){
		if (!this.cycleMapping.containsKey(node))
			this.cycleMapping.put(node,new HashSet<LevelizationLayoutNode>());
		
		this.cycleMapping.get(node).add(member);
	}
	/**
	 * Members go into this node's set only; the callers add the reverse direction themselves.
	 */
	public void addCycleMembersToNode(LevelizationLayoutNode node,HashSet<LevelizationLayoutNode> members){
		if (!this.cycleMapping.containsKey(node))
			this.cycleMapping.put(node,new HashSet<LevelizationLayoutNode>());
		
		this.cycleMapping.get(node).addAll(members);
	}
	
	/**
	 * A node with no entry gets an empty set inserted, so the result is never null and is the live
	 * set.
	 */
	public HashSet<LevelizationLayoutNode> getCycleMembers(LevelizationLayoutNode node) {
		if (!this.cycleMapping.containsKey(node))
			this.cycleMapping.put(node,new HashSet<LevelizationLayoutNode>());
		
		return this.cycleMapping.get(node);
	}

	public void resetAll(){
		this.cycleMapping.clear();
	}
}
