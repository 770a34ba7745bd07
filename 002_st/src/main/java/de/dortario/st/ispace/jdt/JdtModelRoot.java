package de.dortario.st.ispace.jdt;

import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyPoint;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.ITag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.jdt.refactorings.RefactoringsCollector;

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
 * This is the root of the model for ispace applied to an Eclipse Jdt Project.
 * Remembers the package fragment root and provides relationships between model
 * nodes and jdt elements. Therefore a set of internal hashmaps is used.
 * Identifying the Units on the java element level is done by the jdt elements
 * handles.
 */
public class JdtModelRoot extends ModelRoot {

	private static final long serialVersionUID = 1L;

	/**
	 * package fragment root for this modelroot
	 */
	private String root;

	/**
	 * collector is the instance for collecting refactorings.
	 */
	private RefactoringsCollector collector = new RefactoringsCollector(this);

	@Override
	public void move(Node node, CompositeNode destination, MyPoint targetPoint) {
		// The base model moves the node first; the collector then records it as a moved element.
		super.move(node, destination, targetPoint);
		collector.move(node);
	}

	@Override
	public void setName(Node node) {
		// Only class, field and method nodes are recorded as renames. Other nodes pass through
		// without effect here.
		if (node.hasAdapter(ClassTag.class) || node.hasAdapter(FieldTag.class)
				|| node.hasAdapter(MethodTag.class)) {
			collector.addRenamedElement(node);
		}
	}

	public RefactoringsCollector getCollector() {
		return collector;
	}

	@Override
	public void clear() {
		// Mappings and pending refactorings are dropped before the base model is cleared.
		vis2jdt.clear();
		jdt2vis.clear();
		collector.clearAll();
		super.clear();
	}

	// vis and jdt model element mapping

	private final Map<Node, String> vis2jdt = new HashMap<Node, String>();
	/**
	 * Both maps store handle identifiers rather than elements, so they serialize as plain strings.
	 * Elements are rebuilt via JavaCore.create. The two maps must always be updated together.
	 */
	private final Map<String, Node> jdt2vis = new HashMap<String, Node>();

	/**
	 * returns all java elements which are connected to model elements.
	 */
	public Iterable<IJavaElement> javaElements() {
		List<IJavaElement> res = new LinkedList<IJavaElement>();
		for (String id : jdt2vis.keySet()) {
			// Handles that no longer resolve are skipped.
			IJavaElement element = restoreJavaElement(id);
			if (element != null)
				res.add(element);
		}
		return res;
	}

	public boolean hasJavaElement(IJavaElement javaElement) {
		return jdt2vis.containsKey(javaElement.getHandleIdentifier());
	}

	/**
	 * returns the java element for the given model element or null if
	 * not exists
	 */
	public IJavaElement getJavaElement(Node modelElement) {
		return restoreJavaElement(vis2jdt.get(modelElement));
	}

	/**
	 * returns the model element for a given java element or null if not exists
	 */
	public Node getModelElement(IJavaElement javaElement) {
		return jdt2vis.get(javaElement.getHandleIdentifier());
	}

	/**
	 * associate model element with java element
	 */
	public void registerPair(IJavaElement javaElement, Node modelElement) {
		// Each map is one-to-one. Registering a node or handle again overwrites its earlier
		// partner in that map only.
		vis2jdt.put(modelElement, javaElement.getHandleIdentifier());
		jdt2vis.put(javaElement.getHandleIdentifier(), modelElement);
	}

	/**
	 * unregisters a pair from pair registry
	 */
	public void unregisterPair(IJavaElement javaElement, Node modelElement) {
		vis2jdt.remove(modelElement);
		jdt2vis.remove(javaElement.getHandleIdentifier());
	}

	private IJavaElement restoreJavaElement(String handleId) {
		IJavaElement res = null;
		try {
			// Exceptions are logged and turned into null, so callers only need a null check.
			res = JavaCore.create(handleId);
		} catch (Exception e) {
			System.out
					.println("can not create javaelement for handle: " + handleId);
		}
		return res;
	}

	public IPackageFragmentRoot getRoot() {
		// Yields an IPackageFragmentRoot only if setRoot stored one; before that the handle is
		// null.
		return (IPackageFragmentRoot) restoreJavaElement(root);
	}

	public void setRoot(IPackageFragmentRoot root) {
		this.root = root.getHandleIdentifier();
	}

	public IJavaElement getPackageInModel(Node node) {
		// The search starts at the parent, so the node itself is never returned, even if it is a
		// package.
		CompositeNode parent = node.getParent();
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

	@Override
	public void remove(Node node) {
		super.remove(node);
		// The lookup comes after super.remove and relies on vis2jdt still holding the node.
		IJavaElement javaElement = getJavaElement(node);
		if (javaElement != null) {
			unregisterPair(javaElement, node);
		}
	}

	public Collection<Node> getChildrenWithTag(CompositeNode node, ITag tag) {
		ArrayList<Node> children = new ArrayList<Node>();
		// Composites are only descended into, never collected themselves. Leaves match on the
		// runtime class of the given tag.
		for (Node child : node.getAllChildren()) {
			if (child instanceof CompositeNode) {
				children.addAll(getChildrenWithTag((CompositeNode) child, tag));
			} else {
				if (child.hasAdapter(tag.getClass()))
					children.add(child);
			}
		}
		return children;
	}

	public void refreshAllMetrics() {
		CompositeNode diagram = getDiagram();
		refreshAllMetrics(diagram);
	}

	private void refreshAllMetrics(CompositeNode actual) {
		// Package nodes are refreshed even when collapsed, but a collapsed node's subtree is not
		// visited.
		if (actual.hasAdapter(PackageTag.class))
			actual.refreshAll();
		if (!actual.isCollapsed()) {
			for (Node child : actual.getAllChildren()) {
				if (child instanceof CompositeNode)
					refreshAllMetrics((CompositeNode) child);
			}
		} else {
			return;
		}
	
	}

}
