/*
 * Tags the connections that lie on dependency cycles among a composite's children with CycleTag. A
 * depth-first search follows non-aggregated outgoing connections and keeps the current chain of
 * connections as a path; arriving at a visited node either closes a cycle on that path or is
 * ignored. The static visited and cycleMember sets are shared by every call and reset before each
 * composite's search. A CycleSaver per composite records which nodes share cycles. Child
 * composites are searched before their parent, and ancestors after it.
 */
package de.dortario.st.ispace.analyses.cycles;

import de.dortario.st.ispace.analyses.cycles.tags.CycleTag;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class CycleFinder {

    private static HashSet<Node> visited = new HashSet<Node>();

    private static HashSet<Node> cycleMember = new HashSet<Node>();

    public static void clear() {
        visited.clear();
        cycleMember.clear();
    }

    public static void markCycles(CompositeNode composite, boolean propagateToParents, boolean propagateToChildren) {

        if (composite.isCollapsed()) {
            return;
        }

        CycleSaver cycleSaver = new CycleSaver();

        Collection<Node> nodes = composite.getAllChildren();

        if (propagateToChildren) {
            for (Node child : nodes) {
                if (child instanceof CompositeNode) {
                    markCycles((CompositeNode) child, false, true);
                }
            }
        }
        // Clears the state left by the child searches above, so their nodes do not count as
        // visited here.
        clear();

        // Old tags are removed first so only cycles found in this pass stay marked.
        for (Node node : nodes) {
            for (Connection out : node.getOutgoingConnections()) {
                if (!out.isAggregated()) {
                    out.unregisterAdapter(CycleTag.class);
                }
            }
        }

        for (Node node : nodes) {
            markCycles(node, cycleSaver);
        }

        if ((composite.getParent() != null) && propagateToParents) {
            markCycles(composite.getParent(), true, false);
        }

    }

    /**
     * This guard keeps path non-empty whenever the visited check below can meet a visited node.
     */
    protected static void markCycles(Node node, CycleSaver cycleSaver) {
        if (!visited.contains(node)) {
            LinkedList<Connection> path = new LinkedList<Connection>();
            markCycles(node, cycleSaver, path);
        }
    }

    private static void markCycles(Node node, CycleSaver cycleSaver, LinkedList<Connection> path) {

        // Example: path A->B, B->C, C->B reaches visited B; the first connection sourced at B
        // starts the cycle, so B->C and C->B are tagged and A->B is not.
        if (visited.contains(node) && !node.equals(path.getFirst().getSource())) { // cycle up to one node > self
            Connection first = null;

            for (Connection con : path) {
                if (con.getSource().equals(node)) {
                    first = con;
                    break;
                }
            }
            // Otherwise a known cycle member can close a cycle through a path node in its cycle
            // set, e.g. path B->D, D->C arriving at C, when C and B already share a cycle, tags
            // B->D and D->C.
            if ((first == null) && cycleMember.contains(node)) {
                for (Connection con : path) {
                    if (cycleSaver.getCycleMembers(node).contains(con.getSource())) {
                        first = con;
                        break;
                    }
                }
            }
            // Otherwise the visited node closes no cycle with the current path, and nothing is
            // tagged.
            if (first == null) {
                return;
            }

            List<Connection> cycle = path.subList(path.indexOf(first), path.size());

            HashSet<Node> tmp = new HashSet<Node>();

            for (Connection con : cycle) {
                Node tmpNode = con.getSource();
                cycleMember.add(tmpNode);
                con.registerAdapter(CycleTag.class, CycleTag.INSTANCE);
                tmp.add(tmpNode);
            }

            // Merges member sets both ways so every node on the cycle knows all the others.
            cycleSaver.addCycleMembersToNode(node, tmp);
            for (Node tmpNode : cycleSaver.getCycleMembers(node)) {
                if (!tmpNode.equals(node)) {
                    cycleSaver.addCycleMembersToNode(tmpNode, tmp);
                }
            }
            for (Connection con : cycle) {
                Node tmpNode = con.getSource();
                cycleSaver.addCycleMembersToNode(tmpNode, cycleSaver.getCycleMembers(node));
            }
            return;
        } else if (visited.contains(node) && node.equals(path.getFirst().getSource())) { // cycle up to self
            for (Connection con : path) {
                Node tmpNode = con.getSource();
                cycleMember.add(tmpNode);
                con.registerAdapter(CycleTag.class, CycleTag.INSTANCE);
                cycleSaver.addCycleMemberToNode(node, tmpNode);
            }
            for (Node tmpNode : cycleSaver.getCycleMembers(node)) {
                if (!tmpNode.equals(node)) {
                    cycleSaver.addCycleMembersToNode(tmpNode, cycleSaver.getCycleMembers(node));
                }
            }
            return;
        }
        // Marked before descending so a return to this node is detected as a cycle.
        visited.add(node);

        for (Connection out : node.getOutgoingConnections()) {
            if (!out.isAggregated()) {
                path.addLast(out);
                markCycles(out.getTarget(), cycleSaver, path);
                // Backtracks so path always equals the connections on the recursion stack.
                path.removeLast();
            }
        }

    }

}
