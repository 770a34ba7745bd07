package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.ImplementationTag;
import de.dortario.st.ispace.core.tags.InheritanceTag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.core.tags.StaticTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;

public class MoveMemberAdapter {
	/**
	 * Chosen refactoring per node, filled by doPreChecking(); entries are never removed here, so a
	 * node keeps its last successful choice.
	 */
	private static HashMap<Node, Object> refactoringAdapterList = new HashMap<Node, Object>();

	public static void execute(JdtModelRoot root, ArrayList<Node> nodes) {
		// Iterates over a copy, so the caller's list can change while members are moved without
		// breaking the loop.
		Iterator<Node> it = new ArrayList<Node>(nodes).iterator();
		while (it.hasNext()) {
			Node node = it.next();
			// Static members bypass the map and go straight to the static-move processor.
			if (node.hasAdapter(StaticTag.class)) {
				MoveStaticMemberAdapter.execute(root, node);
			} else {
				moveNonStaticMember(root, node);
			}
		}
	}

	private static void moveNonStaticMember(JdtModelRoot root, Node node) {
		// Get the refactoring object chosen in doPreChecking();
		// if it exists then it is executed here, otherwise nothing happens.
		Object adapter = refactoringAdapterList.get(node);
		if (adapter instanceof PullUpAdapter) {
			PullUpAdapter.execute(root, node);
			return;
		}
		else if (adapter instanceof PushDownAdapter) {
			PushDownAdapter.execute(root, node);
			return;
		} else if (adapter instanceof MoveMethodAdapter) {
			MoveMethodAdapter.execute(root, node);
			return;
		}
	}

	/**
	 * Examine whether pull-up, push-down or move method refactoring can be
	 * executed
	 */
	public static boolean doPreChecking(Node node) {
		// Static members are accepted without checks here; the static-move processor checks them
		// when executed.
		if (node.hasAdapter(StaticTag.class))
			return true;

		JdtModelRoot root = (JdtModelRoot) node.getModelRoot();
		// get element information
		IMember field = (IMember) root.getJavaElement(node);
		ICompilationUnit cu = (ICompilationUnit) field
				.getAncestor(IJavaElement.COMPILATION_UNIT);
		ICompilationUnit cuModel = (ICompilationUnit) root
				.getClassInModel(node);
		// No target class in the model means no refactoring is recorded for the node.
		if (cuModel == null)
			return false;
		CompositeNode source = (CompositeNode) root.getModelElement(cu);
		CompositeNode target = (CompositeNode) root.getModelElement(cuModel);

		// For field refactoring, we have only pull up or push down
		if (node.hasAdapter(FieldTag.class)) {
			// Pull-up is tested first, so when both relations hold the member is pulled up. It
			// applies at any depth of inheritance, while push-down needs a direct subclass.
			if (nodeExtends(source, target)) {
				refactoringAdapterList.put(node, PullUpAdapter.INSTANCE);
				return true;
			} else if (nodeExtendsDirectly(target, source)) {
				refactoringAdapterList.put(node, PushDownAdapter.INSTANCE);
				return true;
			}
		}
		// For method refactoring, we have only pull up push down move method
		if (node.hasAdapter(MethodTag.class)) {
			if (nodeExtends(source, target)) {
				refactoringAdapterList.put(node, PullUpAdapter.INSTANCE);
				return true;
			} else if (nodeExtendsDirectly(target, source)) {
				refactoringAdapterList.put(node, PushDownAdapter.INSTANCE);
				return true;
			} else if (NodeIsLocalFieldType(source, target)) {
				refactoringAdapterList.put(node, MoveMethodAdapter.INSTANCE);
				return true;
			}
		}

		// Neither a field nor a method, or no matching relation: nothing is recorded.
		return false;
	}

	/**
	 * If the node and target are related through the inheritance link
	 */
	private static boolean nodeExtends(Node source, Node target) {
		// Inheritance links are followed recursively through the whole superclass chain, while
		// implementation links count only as a direct hop.
		Iterator<Connection> it = source.getOutgoingConnections().iterator();
		while (it.hasNext()) {
			Connection con = it.next();
			if (con.hasAdapter(InheritanceTag.class)) {
				if (con.getTarget().equals(target))
					return true;
				else if (nodeExtends(con.getTarget(), target))
					return true;
			} else if (con.hasAdapter(ImplementationTag.class)) {
				if (con.getTarget().equals(target))
					return true;
			}
		}
		return false;
	}

	/**
	 * If the node and target are related through a direct inheritance link
	 */
	private static boolean nodeExtendsDirectly(Node source, Node target) {
		// Only one inheritance hop counts; indirect subclasses return false.
		Iterator<Connection> it = source.getOutgoingConnections().iterator();
		while (it.hasNext()) {
			Connection con = it.next();
			if (con.hasAdapter(InheritanceTag.class)
					&& con.getTarget().equals(target))
				return true;
		}
		return false;
	}

	/**
	 * If one of source's fields is connected to fieldType
	 */
	private static boolean NodeIsLocalFieldType(CompositeNode source,
			CompositeNode fieldType) {
		JdtModelRoot root = (JdtModelRoot) source.getModelRoot();
		Iterator<Node> it = root.getChildrenWithTag(source, FieldTag.INSTANCE)
				.iterator();
		while (it.hasNext()) {
			Node member = it.next();
			if (root.isConnectionExisting(member, fieldType))
				return true;
		}
		return false;
	}
}
