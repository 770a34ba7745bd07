package de.dortario.st.ispace.core.layout.levelization;

import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.filter.DefaultConnectionFilters;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is a helper for the hierarchical layout algorithm.
 * 
 */
public class LevelizationLayoutNode extends LevelizationModelElement {

	private static final long serialVersionUID = 1L;

	public final LevelizationLayout layout;
	public final Node wrappee;

	private boolean visited = false;
	/**
	 * -1 means no level is assigned yet; reset restores it.
	 */
	private int level = -1;

	private ArrayList<LevelizationLayoutNode> cycleTargets = new ArrayList<LevelizationLayoutNode>();

	public LevelizationLayoutNode(LevelizationLayout layout, Node wrappee) {
		super(wrappee);
		this.layout = layout;
		this.wrappee = wrappee;
	}

	/**
	 * Only VISIBLE connections count, so hidden ones affect neither cycles nor levels.
	 */
	public Collection<LevelizationLayoutConnection> getIncomingConnections() {
		return _mapConnections(wrappee
				.getIncomingConnections(DefaultConnectionFilters.VISIBLE));
	}

	public Collection<LevelizationLayoutConnection> getOutgoingConnections() {
		return _mapConnections(wrappee
				.getOutgoingConnections(DefaultConnectionFilters.VISIBLE));
	}

	public void setVisited(boolean v) {
		visited = v;
	}

	/**
	 * Collects all cycles that this node is part of
	 * 
	 * @param path the incoming path
	 * @param cycles the collect for the cycles
	 */
	public void collectCycles(
			LinkedList<LevelizationLayoutConnection> path,
			Collection<Collection<LevelizationLayoutConnection>> cycles) {

		// Here visited means on the current path; it is cleared on return, so a node can be
		// reached again along another path.
		if (visited) {
			if (!path.isEmpty()) {
				LevelizationLayoutConnection first = path.getFirst();
				LevelizationLayoutConnection last = path.getLast();

				if (last.getTarget().equals(first.getSource()))
					cycles.add(new LinkedList<LevelizationLayoutConnection>(path));
			}
			return;
		}

		visited = true;
		
		for (LevelizationLayoutConnection out : getOutgoingConnections()) {
			path.addLast(out);
			out.getTarget().collectCycles(path, cycles);
			path.removeLast();
		}
		
		visited = false;
	}

	/**
	 * Nodes already expanded by an earlier start in this pass are skipped; visited stays set here
	 * until the next reset.
	 */
	public void markCycles() {
		if (visited)
			return;
		LinkedList<LevelizationLayoutConnection> path = new LinkedList<LevelizationLayoutConnection>();
		markCycles(path);
	}

	/**
	 * Marks cycles in the composite. There are 2 cycle structures which are marked. Cycles (A-B-C-A) are marked and, if neccessary, an extra more global
	 * cycle which is sapnned by multiple cycles could be added (for example: A-B-C-E-C-A)
	 * @param path the incoming path
	 * 
	 */
	private void markCycles(LinkedList<LevelizationLayoutConnection> path) { 
		// Only reached with visited set through recursion, so path is not empty here.
		if (visited && !equals(path.getFirst().getSource())) {
			LevelizationLayoutConnection first = null; // der rueckwarts laufende pfeil bei A->B->C------->A
			for (LevelizationLayoutConnection con : path) {
				if (con.getSource().equals(this)) {
					first = con;
					break;
				}
			}
			// This node is not expanded on this path; it joins the cycle only through a node it
			// already shares a cycle with.
			if (first == null) { // this node is not a source on the current path
				if (isCycleMember()) { 
					for (LevelizationLayoutConnection con : path) {
						if (CycleSaver.INSTANCE.getCycleMembers(this).contains(con.getSource())) { // the path passes a node that shares a cycle with this node
							first = con;
							break;
						}
					}
					if (first == null)
						return;
				} else return;
			}

			// A view of path, used up before path changes again below.
			List<LevelizationLayoutConnection> cycle = path.subList(path.indexOf(first),path.size()); // calc cycle 
			HashSet<LevelizationLayoutNode> tmp = new HashSet<LevelizationLayoutNode>();
			for (LevelizationLayoutConnection con : cycle) {
				LevelizationLayoutNode node = con.getSource();
				node.markCycle(); // add tag
				con.markCycle(); // add tag
				
				tmp.add(node);
			}
			
			// Memberships are merged, so nodes in overlapping cycles end up sharing one member
			// set.
			CycleSaver.INSTANCE.addCycleMembersToNode(this, tmp);
			
			for (LevelizationLayoutNode node : CycleSaver.INSTANCE.getCycleMembers(this)) {
				if (!node.equals(this))
					CycleSaver.INSTANCE.addCycleMembersToNode(node, tmp);
			}
				
			for (LevelizationLayoutConnection con : cycle) { 
				LevelizationLayoutNode node = con.getSource();
				CycleSaver.INSTANCE.addCycleMembersToNode(node, CycleSaver.INSTANCE.getCycleMembers(this));
			}
			return;
		} else if (visited && equals(path.getFirst().getSource())) { //conditon for standard cycles
			for (LevelizationLayoutConnection con : path) {
				LevelizationLayoutNode node = con.getSource();
				node.markCycle(); //add tag
				con.markCycle();
				CycleSaver.INSTANCE.addCycleMemberToNode(this, node);
			}
			
			for (LevelizationLayoutNode node : CycleSaver.INSTANCE.getCycleMembers(this)) {
				if (!node.equals(this))
					CycleSaver.INSTANCE.addCycleMembersToNode(node, CycleSaver.INSTANCE.getCycleMembers(this));
			}
			
			return;
		}

		visited = true;
		for (LevelizationLayoutConnection out : getOutgoingConnections()) {
			path.addLast(out);
			out.getTarget().markCycles(path);
			path.removeLast();
		}
	}

	public void calculateLevels() {
		calculateLevels(0);
	}

	private void calculateLevels(int lvl) {
		// Stops if a level at least this deep is already set, or at a visited cycle member, which
		// ends recursion round a cycle.
		if (visited && (lvl <= level || (visited && isCycleMember())))
			return;
		visited = true;
		level = lvl;

		int minLevelbeneath = Integer.MAX_VALUE;
		for (LevelizationLayoutConnection out : getOutgoingConnections()) {
			out.getTarget().calculateLevels(lvl + 1);
			if (out.getTarget().getLevel() < minLevelbeneath) {
				minLevelbeneath = out.getTarget().getLevel();
			}
		}
		// Pulls the node down to one above its nearest child: at level 0 with only child at level
		// 3 it becomes 2. Without children, MAX_VALUE leaves the level unchanged.
		if (minLevelbeneath > level + 1 && minLevelbeneath != Integer.MAX_VALUE) {
			level = minLevelbeneath - 1;
		}

	}

	/**
	 * maps the connections from the model format to a format the layout can understand. (Ispacemodel -> layout model connection)
	 */
	private Collection<LevelizationLayoutConnection> _mapConnections(Collection<Connection> ispaceConnections) {
		Collection<LevelizationLayoutConnection> res = new LinkedList<LevelizationLayoutConnection>(); // speicher for layout stuff

		for (Connection connection : ispaceConnections) {
			res.add(layout.connectionWrappers.create(connection)); // regitrater connection and create the layout connection
		}
		return res;
	}

	@Override
	public String toString() {
		return wrappee.toString() + " LVL: " + level;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Clears tags on outgoing connections only; incoming ones are cleared when their source is
	 * reset.
	 */
	public void reset() {
		visited = false;
		level = -1;
		if (isCycleMember())
			unMarkCycle();
		for (LevelizationLayoutConnection out : getOutgoingConnections()) {
			if (out.isCycleMember())
				out.unMarkCycle();
		}
	}

	public void setLocation(MyPoint point) {
		this.wrappee.setLocation(point);
	}

}
