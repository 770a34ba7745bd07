/*
 * Groups the children of a composite node below the longest dotted-name prefix they all share.
 * Each child mapped to a Java element is sorted into a prefix tree by its name split on dots, with
 * compilation units prefixed by their package name. The tree's first branching point is found, and
 * each branch under it gathering more than one element becomes a box named after that branch's
 * segment.
 */
package de.dortario.st.ispace.jdt.clustering;

import de.dortario.st.ispace.core.clustering.IClustering;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;

public class PackageNameClustering implements IClustering {

	@Override
	public void cluster(CompositeNode compositeNode) {
		Tree root = new Tree();
		List<Node> nodes = compositeNode.getAllChildren();
		JdtModelRoot modelRoot = (JdtModelRoot) compositeNode.getModelRoot();
		for (Node node : nodes) {
			IJavaElement javaElement = modelRoot.getJavaElement(node);
			String name = null;

			if (javaElement != null) {
				if (javaElement.getElementType() == IJavaElement.COMPILATION_UNIT) {
					ICompilationUnit cu = (ICompilationUnit) javaElement;
					String cuName = cu.getElementName();
					IJavaElement pckgElement = cu
							.getAncestor(IJavaElement.PACKAGE_FRAGMENT);
					// For unit Foo.java in package a.b the name is a.b.Foo.java, splitting into a,
					// b, Foo, java.
					name = pckgElement.getElementName() + "." + cuName;
				} else {
					name = javaElement.getElementName();
				}

				String[] splittedName = name.split("\\.");
				root.sortIn(splittedName, 0, node, javaElement);
			}
		}
		// For a.b.X, a.b.Y and a.c.Z the junction is a; branch b holds two elements and is boxed
		// as b, while c holds one and is left alone.
		Tree junction = root.findJunction();
		if (junction == null)
			return;
		for (Tree subTree : junction.children.values()) {
			Collection<Node> c = new LinkedList<Node>();
			subTree.collectElements(c);
			if (c.size() > 1) {
				modelRoot.boxElements(subTree.name, c);
			}
		}
	}

	static class Tree {
		String name = "n/a";
		Map<String, Tree> children = new HashMap<String, Tree>();
		IJavaElement javaElement;
		Node node;

		/**
		 * Walks down single-child nodes and returns the first with two or more children, or null
		 * when the path ends without branching.
		 */
		public Tree findJunction() {
			if (children.size() > 1)
				return this;
			else {
				Iterator<Tree> iterator = children.values().iterator();
				if (iterator.hasNext()) {
					Tree child = iterator.next();
					return child.findJunction();
				} else
					return null;
			}
		}

		public void collectElements(Collection<Node> c) {
			if (javaElement != null)
				c.add(node);
			for (Tree child : children.values()) {
				child.collectElements(c);
			}
		}

		public void sortIn(String[] frags, int i, Node node,
				IJavaElement javaElement) {
			// Two elements with the same full name reach the same leaf, and the later one
			// overwrites the earlier.
			if (i >= frags.length) {
				this.javaElement = javaElement;
				this.node = node;
			} else {
				if (children.containsKey(frags[i])) {
					children.get(frags[i]).sortIn(frags, i + 1, node,
							javaElement);
				} else {
					Tree newChild = new Tree();
					newChild.name = frags[i];
					children.put(newChild.name, newChild);
					newChild.sortIn(frags, i + 1, node, javaElement);
				}
			}
		}
	}

}
