/*
 * Splits the members under a composite node into two boxes, those carrying the configured member
 * tag and those without it, then lays out the nearest enclosing class node again. Only nodes whose
 * mapped Java element is an IMember take part; others are left out of both boxes.
 */
package de.dortario.st.ispace.jdt.clustering;

import de.dortario.st.ispace.core.clustering.IClustering;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.IMemberTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.jdt.core.IMember;

public class ClassMemberClustering implements IClustering {

	private IMemberTag tag;

	public ClassMemberClustering(IMemberTag tag) {
		this.tag = tag;
	}

	@Override
	public void cluster(CompositeNode compositeNode) {
		JdtModelRoot modelRoot = (JdtModelRoot) compositeNode.getModelRoot();
		Collection<Node> members = modelRoot
				.getClassMemberInModel(compositeNode);

		Collection<Node> taggedMembers = new LinkedList<Node>();
		Collection<Node> nonTaggedMembers = new LinkedList<Node>();

		for (Node node : members) {
			if (modelRoot.getJavaElement(node) instanceof IMember) {
				// The tag instance serves only for its class, so any adapter of that class counts
				// as tagged.
				if (node.hasAdapter(tag.getClass()))
					taggedMembers.add(node);
				else
					nonTaggedMembers.add(node);
			}

		}
		// If every member falls on one side, boxing would add nothing, so the node is left
		// unchanged.
		if (taggedMembers.isEmpty() || nonTaggedMembers.isEmpty())
			return;

		modelRoot.boxElements(tag.getBoxName(), taggedMembers);
		modelRoot.boxElements(tag.getAntiBoxName(), nonTaggedMembers);

		// relayout the nearest enclosing class
		CompositeNode parent = compositeNode.getParent();
		// The search starts at the parent, so the composite node itself is never taken as the
		// class; without a class-tagged ancestor no layout runs.
		while (!parent.hasAdapter(ClassTag.class)) {
			parent = parent.getParent();
			if (parent == null) {
				break;
			}
		}
		if (parent != null)
			parent.doLayout();
	}

}
