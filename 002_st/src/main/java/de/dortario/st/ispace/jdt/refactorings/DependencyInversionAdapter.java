package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.SimpleConnection;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyPoint;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.ImplementationTag;
import de.dortario.st.ispace.core.tags.InheritanceTag;
import de.dortario.st.ispace.core.tags.InstanciatesTag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.core.tags.StaticTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Invert dependencies using interface extraction
 * 
 */
public class DependencyInversionAdapter {

	/**
	 * Performs a Dependency-Inversion Refactoring.
	 * 
	 * @param connections
	 *            the connections to be refactored.
	 * @param root
	 *            the owning ModelRoot
	 */
	public static void execute(ArrayList<AggregatedConnection> connections,
			JdtModelRoot root) {
		// Each connection is checked on its own. One that fails the pre-check shows its error and
		// is skipped, and the rest are still processed.
		for (AggregatedConnection con : connections) {
			if (DependencyInversionAdapter.doPreChecking(con, true)) {
				// One interface is extracted per class whose methods are targeted. Calls to A.f
				// and B.g give two interfaces.
				HashMap<Node, Collection<IMethod>> cons = sortConnections(con,
						root);

				for (Node classNode : cons.keySet()) {
					// Each class has its own try, so a failure for one class does not stop
					// extraction for the others.
					try {
						String interfaceName = ExtractInterfaceAdapter
								.execute(cons.get(classNode));

						// An empty name means the dialog gave no name, the conditions failed or
						// extraction threw. No file is looked up for this class.
						if (interfaceName.equals(""))
							continue;
						// The new file is looked up next to the class it was extracted from.
						IPackageFragment destination = (IPackageFragment) root
								.getPackageInModel(classNode);
						ICompilationUnit cu = destination
								.getCompilationUnit(interfaceName + ".java");
						Node newInterface = root.getModelElement(cu);
						// move interface to the right box
						// (the source package's box in the iSpace model)
						root.move(newInterface, (CompositeNode) con.getSource(),
								new MyPoint(0, 0));

						// The node is first placed in the source box. MoveClassAdapter then moves
						// the file into the package of that box, because it takes the package of
						// the node's box as its destination.
						ArrayList<Node> list = new ArrayList<Node>();
						list.add(newInterface);
						// move interface to the right package
						// (the package of the box it now lies in)
						MoveClassAdapter.execute(root, list);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Sort the internal dependencies in a set of Interfaces. All Dependencies
	 * on Methods of the same class fall in the same Interface. There will be an
	 * Interface for each class.
	 */
	private static HashMap<Node, Collection<IMethod>> sortConnections(
			AggregatedConnection connection, JdtModelRoot root) {
		// Only connections ending in a method are collected. Calls to A.f, A.g and B.h give
		// {A:[f,g], B:[h]}. A method reached by two connections appears twice in its list. If no
		// target is a method, the map is empty.
		HashMap<Node, Collection<IMethod>> sorted = new HashMap<Node, Collection<IMethod>>();

		Collection<SimpleConnection> simpleConnections = new ArrayList<SimpleConnection>();
		connection.collectAllSimpleConnections(simpleConnections);

		for (SimpleConnection con : simpleConnections) {
			if (con.getTarget().hasAdapter(MethodTag.class)) {
				Node classNode = getClassInModel(con.getTarget());
				IMethod method = (IMethod) root.getJavaElement(con.getTarget());

				if (sorted.containsKey(classNode))
					sorted.get(classNode).add(method);
				else {
					Collection<IMethod> methods = new ArrayList<IMethod>();
					methods.add(method);
					sorted.put(classNode, methods);
				}

			}
		}

		return sorted;

	}

	/**
	 * Check, that the given connection can be refactored using
	 * Dependency-Inversion. <br>
	 * This is given, when the connection does not contain one of the following:
	 * <br>
	 * <li> Implementation
	 * <li> Inheritance
	 * <li> Instantiations
	 * <li> Dependencies on Fields
	 * <li> Dependencies on Static Fields or Methods
	 * 
	 * </br>
	 * 
	 * @param connection
	 *            the connection, which has to be checked.
	 * @param showError
	 *            tells the method, wheter a task not allowed should be shown to
	 *            the user.
	 * @return true: Dependency Inversion is allowed <br/>
	 *         false: Dependency Inversion is NOT allowed
	 */
	public static boolean doPreChecking(AggregatedConnection connection,
			boolean showError) {

		// check, that only packages are connected
		if (!connection.getSource().hasAdapter(PackageTag.class)
				|| !connection.getTarget().hasAdapter(PackageTag.class))
			return false;

		// Past the package check, which returns false without any dialog, the first offending
		// simple connection ends the loop, so at most one error is shown.
		JdtModelRoot root = (JdtModelRoot) connection.getModelRoot();
		Collection<SimpleConnection> simpleConnections = new ArrayList<SimpleConnection>();
		connection.collectAllSimpleConnections(simpleConnections);

		// check all simpleConnections
		for (SimpleConnection con : simpleConnections) {
			// check for Implementation
			if (con.hasAdapter(ImplementationTag.class)) {
				String sourcePackageName = ((IPackageFragment) root
						.getPackageInModel(con.getSource())).getElementName();
				String targetPackageName = ((IPackageFragment) root
						.getPackageInModel(con.getTarget())).getElementName();

				if (showError) {
					// Display.getCurrent() is non-null only on the UI thread, so with showError
					// set this must run there.
					MessageDialog.openError(Display.getCurrent()
							.getActiveShell(), "Refactoring Error", "Class "
							+ con.getSource().getName() + " in package "
							+ sourcePackageName + " implements Interface "
							+ con.getTarget().getName() + " in package "
							+ targetPackageName + ".");
				}
				return false;
			}

			// check for Inheritance
			if (con.hasAdapter(InheritanceTag.class)) {
				String sourcePackageName = ((IPackageFragment) root
						.getPackageInModel(con.getSource())).getElementName();
				String targetPackageName = ((IPackageFragment) root
						.getPackageInModel(con.getTarget())).getElementName();
				if (showError) {
					MessageDialog.openError(Display.getCurrent()
							.getActiveShell(), "Refactoring Error", "Class "
							+ con.getSource().getName() + " in package "
							+ sourcePackageName + " extends class "
							+ con.getTarget().getName() + " in package "
							+ targetPackageName + ".");
				}
				return false;
			}

			// check for instantiates-relationships
			if (con.hasAdapter(InstanciatesTag.class)) {
				// For instantiations the source is named by its enclosing class node, not by its
				// own node name.
				String sourceClassName = getClassInModel(con.getSource())
						.getName();

				String sourcePackageName = ((IPackageFragment) root
						.getPackageInModel(con.getSource())).getElementName();
				String targetPackageName = ((IPackageFragment) root
						.getPackageInModel(con.getTarget())).getElementName();
				if (showError) {
					MessageDialog.openError(Display.getCurrent()
							.getActiveShell(), "Refactoring Error", "Class "
							+ sourceClassName + " in package "
							+ sourcePackageName + " instanciates class "
							+ con.getTarget().getName() + " in package "
							+ targetPackageName + ".");
				}
				return false;
			}

			// check for dependencies on static members
			if (con.getTarget().hasAdapter(StaticTag.class)) {

				// Static members are tested before fields, so a static field is reported as a
				// static member.
				String sourceClassName = getClassInModel(con.getSource())
						.getName();

				String targetClassName = getClassInModel(con.getTarget())
						.getName();

				String targetStaticMemberName = con.getTarget().getName();

				String sourcePackageName = ((IPackageFragment) root
						.getPackageInModel(con.getSource())).getElementName();
				String targetPackageName = ((IPackageFragment) root
						.getPackageInModel(con.getTarget())).getElementName();

				if (showError) {
					MessageDialog.openError(Display.getCurrent()
							.getActiveShell(), "Refactoring Error", "Class "
							+ sourceClassName + " in package "
							+ sourcePackageName + " refers to the static "
							+ "member " + targetStaticMemberName + " in class "
							+ targetClassName + " in package "
							+ targetPackageName + ".");
				}
				return false;
			}

			// check for dependencies to Fields
			if (con.getTarget().hasAdapter(FieldTag.class)) {

				String sourceClassName = getClassInModel(con.getSource())
						.getName();

				String targetClassName = getClassInModel(con.getTarget())
						.getName();

				String targetFieldName = con.getTarget().getName();

				String sourcePackageName = ((IPackageFragment) root
						.getPackageInModel(con.getSource())).getElementName();
				String targetPackageName = ((IPackageFragment) root
						.getPackageInModel(con.getTarget())).getElementName();

				if (showError) {
					MessageDialog.openError(Display.getCurrent()
							.getActiveShell(), "Refactoring Error", "Class "
							+ sourceClassName + " in package "
							+ sourcePackageName + " refers to the field "
							+ targetFieldName + " in class " + targetClassName
							+ " in package " + targetPackageName + ".");
				}
				return false;
			}
		}

		// if no error was found, the refactoring can be performed
		return true;
	}

	/**
	 * Searches the iSpace model for a Class-Node.
	 * 
	 * @param element
	 *            the Element, that lies inside of the Class
	 * @return the class Node or null
	 */
	private static Node getClassInModel(Node element) {
		// The walk starts at the element itself, so a class node returns itself. The result is
		// null when no ancestor has ClassTag.
		Node parent = element;
		while (parent != null) {
			if (parent.hasAdapter(ClassTag.class))
				return parent;
			parent = parent.getParent();
		}
		return null;
	}

}
