/*
 * Extends the core model root with a two-way mapping between diagram nodes and JDT handle
 * identifiers, so nodes can be resolved to Java elements and back. Only handle strings are stored,
 * the package fragment root included, and elements are recreated through JavaCore on each lookup.
 * It also walks the node tree to find the nearest enclosing package or class, to collect leaf
 * nodes with a given tag or field and method members, and to refresh metrics of package nodes in
 * the expanded parts of the diagram.
 */
package de.dortario.st.ispace.jdt.model;

import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ITag;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.core.tags.PackageTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;

/**
 * Combines a model root and a JDT model.
 * 
 */
public class JdtModelRoot extends ModelRoot {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept in step with jdt2vis: registerPair and unregisterPair update both maps, and clear
	 * empties both before the base state.
	 */
	private final Map<Node, String> vis2jdt = new HashMap<Node, String>();

	private final Map<String, Node> jdt2vis = new HashMap<String, Node>();

	private String root;

	@Override
	public void clear() {
		vis2jdt.clear();
		jdt2vis.clear();
		super.clear();
	}

	// retrieve all registered java elements
	public Iterable<IJavaElement> javaElements() {
		List<IJavaElement> res = new LinkedList<IJavaElement>();
		for (String id : jdt2vis.keySet()) {
			IJavaElement element = restoreJavaElement(id);
			// Handles that cannot be turned into an element yield null and are skipped, so the
			// result can hold fewer entries than the map.
			if (element != null)
				res.add(element);
		}
		return res;
	}

	public IJavaElement getJavaElement(Node modelElement) {
		return restoreJavaElement(vis2jdt.get(modelElement));
	}

	public Node getModelElement(IJavaElement javaElement) {
		return jdt2vis.get(javaElement.getHandleIdentifier());
	}

	public void registerPair(IJavaElement javaElement, Node modelElement) {
		// Registering replaces any entry with the same node or handle in the corresponding map.
		vis2jdt.put(modelElement, javaElement.getHandleIdentifier());
		jdt2vis.put(javaElement.getHandleIdentifier(), modelElement);
	}

	/**
	 * Each key is removed on its own; the two arguments are not checked to form a registered pair.
	 */
	public void unregisterPair(IJavaElement javaElement, Node modelElement) {
		vis2jdt.remove(modelElement);
		jdt2vis.remove(javaElement.getHandleIdentifier());
	}

	private IJavaElement restoreJavaElement(String handleId) {
		try {
			// Failures are caught and printed to standard output, giving null instead of an
			// exception.
			return JavaCore.create(handleId);
		} catch (Exception e) {
			System.out.println("can not create javaelement for handle: "
					+ handleId);
			return null;
		}
	}

	public IPackageFragmentRoot getRoot() {
		return (IPackageFragmentRoot) restoreJavaElement(root);
	}

	public void setRoot(IPackageFragmentRoot root) {
		// Only the handle is kept, so the root survives serialization and is resolved again in
		// getRoot.
		this.root = root.getHandleIdentifier();
	}

	public IJavaElement getPackageInModel(Node node) {
		CompositeNode parent = node.getParent();
		// The walk starts at the parent, so the node itself is not returned even if tagged; null
		// when no ancestor carries PackageTag.
		while (parent != null) {
			if (parent.hasAdapter(PackageTag.class))
				return getJavaElement(parent);
			parent = parent.getParent();
		}
		return null;
	}

	public IJavaElement getClassInModel(Node node) {
		CompositeNode parent = node.getParent();
		while (parent != null) {
			if (parent.hasAdapter(ClassTag.class))
				return getJavaElement(parent);
			parent = parent.getParent();
		}
		return null;
	}

	public Collection<Node> getChildrenWithTag(CompositeNode node, ITag tag) {
		ArrayList<Node> children = new ArrayList<Node>();
		for (Node child : node.getAllChildren()) {
			// Composite children are only descended into, never added; the match uses the tag's
			// runtime class, so any instance of that class works.
			if (child instanceof CompositeNode)
				children.addAll(getChildrenWithTag((CompositeNode) child, tag));
			else if (child.hasAdapter(tag.getClass()))
				children.add(child);
		}
		return children;
	}

	public Collection<Node> getClassMemberInModel(CompositeNode node) {
		ArrayList<Node> members = new ArrayList<Node>();

		for (Node member : node.getAllChildren()) {
			// Unlike getChildrenWithTag, a composite that is itself a field or method is both
			// added and searched.
			if (member.hasAdapter(FieldTag.class)
					|| member.hasAdapter(MethodTag.class)) {
				members.add(member);
			}

			if (member instanceof CompositeNode) {
				members.addAll(getClassMemberInModel((CompositeNode) member));
			}
		}
		return members;
	}

	public void refreshAllMetrics() {
		refreshAllMetrics(getDiagram());
	}

	private void refreshAllMetrics(CompositeNode actual) {
		// Package nodes are refreshed whatever their collapsed state, but children of a collapsed
		// node are not visited.
		if (actual.hasAdapter(PackageTag.class))
			actual.refreshAll();
		if (!actual.isCollapsed()) {
			for (Node child : actual.getAllChildren()) {
				if (child instanceof CompositeNode) {
					refreshAllMetrics((CompositeNode) child);
				}
			}
		}

	}
}
