/*
 * Builds diagram nodes from Java elements and then the dependency connections between them.
 * Package fragment roots, packages and compilation units become nested package composites,
 * collapsed class composites, and field and method leaves, each registered with JdtModelRoot
 * against its Java element. addClass fills classes and mapping, and addConnections reads them to
 * create dependencies, routing binary targets into a shared "libraries" node. The order addNodes,
 * addConnections, then the diagram layout is required.
 */
package de.dortario.st.ispace.jdt.command;

import de.dortario.st.ispace.core.model.base.ModelRoot;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.builder.BuilderUtils;
import de.dortario.st.ispace.jdt.clustering.ClassMemberClustering;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.core.tags.AbstractTag;
import de.dortario.st.ispace.jdt.tags.BinaryDependencies;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.InterfaceTag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.core.tags.StaticTag;
import de.dortario.st.ispace.core.layout.levelization.LevelizationLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.gef.commands.Command;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;

public class AddResourcesToDiagramCommand extends Command {

	private Diagram diagram;

	private IJavaElement[] javaElements;

	/**
	 * Both arguments are required, so a null diagram or element array fails here at construction
	 * rather than in execute.
	 */
	public AddResourcesToDiagramCommand(Diagram diagram, IJavaElement[] resources) {

		if (resources == null || diagram == null) {
			throw new IllegalArgumentException();
		}

		this.diagram = diagram;
		this.javaElements = resources;
	}

	@Override
	public boolean canExecute() {
		// Only an empty diagram counts as executable.
		return diagram.isEmpty();
	}

	/**
	 * The command records nothing to reverse its changes, so it reports that it cannot be undone.
	 */
	public boolean canUndo() {
		return false;
	}

	/**
	 * Compilation units passed to addClass, in call order; addConnections creates dependencies for
	 * each entry.
	 */
	ArrayList<ICompilationUnit> classes = new ArrayList<ICompilationUnit>();

	/**
	 * Maps each compilation unit to the fields and methods of its primary type; a HashSet per unit
	 * keeps a member from being listed twice when the same unit is added again.
	 */
	public final HashMap<ICompilationUnit, Collection<IMember>> mapping = new HashMap<ICompilationUnit, Collection<IMember>>();

	@Override
	public void execute() {

		try {
			// Nodes must exist and be registered before connections are built, since dependency
			// creation works from the members collected in mapping.
			addNodes();
			addConnections();

			diagram.setLayout(new LevelizationLayout(diagram));

		} catch (Exception e) {
			// Any failure in adding nodes or connections is printed, and the rest of execute,
			// including the layout, is skipped.
			e.printStackTrace();
		}
	}

	private void addNodes() throws Exception {

		JdtModelRoot modelRoot = (JdtModelRoot) diagram.getModelRoot();

		for (IJavaElement javaElement : javaElements) {

			if (javaElement instanceof IPackageFragmentRoot) {
				// A package fragment root also becomes the model root's root element before its
				// packages are added.
				modelRoot.setRoot((IPackageFragmentRoot) javaElement);
				addPackageFragmentRoot((IPackageFragmentRoot) javaElement);

			} else if (javaElement instanceof IPackageFragment) {
				addPackage((IPackageFragment) javaElement);

			} else if (javaElement instanceof ICompilationUnit) {
				ICompilationUnit cu = (ICompilationUnit) javaElement;

				Node parent = modelRoot.getModelElement(cu.getAncestor(IJavaElement.PACKAGE_FRAGMENT));

				// If the package already has a node, the class goes directly under that registered
				// package node; otherwise addPackage builds the package path and adds every unit
				// of the package, this one included.
				if (parent != null) {
					addClass(cu, (CompositeNode) parent);
				} else {
					addPackage((IPackageFragment) cu.getAncestor(IJavaElement.PACKAGE_FRAGMENT));
				}
			}
		}
	}

	private void addConnections() {

		JdtModelRoot modelRoot = (JdtModelRoot) diagram.getModelRoot();

		long time = System.currentTimeMillis();

		// The libraries node is found by its BinaryDependencies adapter, so repeated executions
		// reuse one node for binary dependencies.
		CompositeNode binariesNode = (CompositeNode) diagram.findChild(BinaryDependencies.class);
		// create the libraries node if it doesn't already exist
		if (binariesNode == null) {
			binariesNode = modelRoot.createComposite(diagram, "libraries");
			binariesNode.setLayout(new LevelizationLayout(binariesNode));
			binariesNode.registerAdapter(BinaryDependencies.class, BinaryDependencies.INSTANCE);
		}

		for (ICompilationUnit cu : classes) {
			BuilderUtils.newCreateDependencies(cu, mapping.get(cu), modelRoot, binariesNode);
		}

		time = System.currentTimeMillis() - time;
		// Integer division: 2500 ms is printed as 2 s.
		System.out.println("Time for building dependencies between everything: " + (time / 1000) + " s");
	}

	// 1) Handle a package fragment root -> for-each
	// Add all package fragments
	private void addPackageFragmentRoot(IPackageFragmentRoot root) throws CoreException {

		for (IJavaElement element : root.getChildren()) {
			if (element instanceof IPackageFragment) {
				IPackageFragment pckgDecl = (IPackageFragment) element;
				// Packages without Java resources get no node.
				if (pckgDecl.containsJavaResources()) {
					addPackage(pckgDecl);
				}
			}
		}
	}

	public void addPackage(IPackageFragment pckgDecl) throws CoreException {

		JdtModelRoot modelRoot = (JdtModelRoot) diagram.getModelRoot();

		// For example, "org.example.util" yields ["org", "example", "util"], one nested composite
		// per segment.
		String[] pckgNameFrags = pckgDecl.getElementName().split("\\.");

		CompositeNode pckgElement = createPackageNode(diagram, 0, pckgNameFrags);
		modelRoot.registerPair(pckgDecl, pckgElement);

		CompositeNode rootForClasses = pckgElement;

		ICompilationUnit[] cus = pckgDecl.getCompilationUnits();
		// packages with subpackages keep their classes in a separate node
		if (cus.length > 1 && pckgDecl.hasSubpackages()) {
			rootForClasses = modelRoot.createComposite(pckgElement, "*" + pckgNameFrags[pckgNameFrags.length - 1] + " classes*");

			rootForClasses.setLayout(new LevelizationLayout(rootForClasses));
			rootForClasses.setCollapsedWithoutUpdate(true);
		}

		for (ICompilationUnit cu : cus) {
			addClass(cu, rootForClasses);
		}

	}

	/**
	 * Handles one name segment per call, starting at index i. It reuses a child of node that has
	 * PackageTag and the segment's name, or creates a collapsed one, and recurses to the last
	 * segment, whose node it returns. For ["org", "example"] at i = 0 it finds or creates "org"
	 * under node, then "example" under "org".
	 */
	public CompositeNode createPackageNode(CompositeNode node, int i, String[] pckgName) {
		ModelRoot modelRoot = node.getModelRoot();
		CompositeNode pckgNode = null;
		for (Node child : node.getAllChildren()) {
			if (child.hasAdapter(PackageTag.class) && child.getName().equals(pckgName[i])) {
				pckgNode = (CompositeNode) child;
				break;
			}
		}
		if (pckgNode == null) {
			pckgNode = modelRoot.createComposite(node, pckgName[i]);
			pckgNode.setLayout(new LevelizationLayout(pckgNode));
			pckgNode.setCollapsedWithoutUpdate(true);
			pckgNode.registerAdapter(PackageTag.class, PackageTag.INSTANCE);
		}
		if (i == pckgName.length - 1) {
			return pckgNode;
		}
		return createPackageNode(pckgNode, ++i, pckgName);
	}

	private String removeJavaSuffix(String cuName) {
		// Only a trailing ".java" is removed: "Foo.java" becomes "Foo".
		return cuName.replaceAll("\\.java$", "");
	}

	private void addClass(ICompilationUnit cu, CompositeNode parent) {

		try {
			// Units without a primary type are skipped and never reach classes or mapping.
			if (cu.findPrimaryType() == null)
				return;

			boolean initialAdd = false;
			classes.add(cu);

			Collection<IMember> list = mapping.get(cu);

			if (list == null) {
				list = new HashSet<IMember>();
				mapping.put(cu, list);
			}

			// create the class
			JdtModelRoot modelRoot = (JdtModelRoot) diagram.getModelRoot();
			// An existing class node is reused, which is how re-adding a changed unit updates it
			// in place.
			CompositeNode typeElement = (CompositeNode) modelRoot.getModelElement(cu);

			if (typeElement == null) {
				typeElement = modelRoot.createComposite(parent, removeJavaSuffix(cu.getElementName()));
				typeElement.setLayout(new LevelizationLayout(typeElement));
				typeElement.setCollapsedWithoutUpdate(true);
				modelRoot.registerPair(cu, typeElement);
				initialAdd = true;
			}

			// Cleanup obsolete resources...
			Collection<Node> members = modelRoot.getClassMemberInModel(typeElement);
			// Members whose Java element no longer exists, such as a deleted method, are removed
			// from the class node.
			for (Node member : members) {
				if (!modelRoot.getJavaElement(member).exists()) {
					modelRoot.remove(member);
				}
			}

			typeElement.registerAdapter(ClassTag.class, ClassTag.INSTANCE);

			if (cu.findPrimaryType().isInterface()) {
				typeElement.registerAdapter(InterfaceTag.class, InterfaceTag.INSTANCE);
			}
			if (Flags.isAbstract(cu.findPrimaryType().getFlags())) {
				typeElement.registerAdapter(AbstractTag.class, AbstractTag.INSTANCE);

			}

			IType type = cu.findPrimaryType();
			// Iterate over all the fields

			for (IField field : type.getFields()) {
				if (modelRoot.getModelElement(field) == null) {

					// create a leaf node
					Node fieldNode = modelRoot.createLeaf(typeElement, field.getElementName());
					modelRoot.registerPair(field, fieldNode);
					
					fieldNode.registerAdapter(FieldTag.class, FieldTag.INSTANCE);

					// Fields declared in an interface get StaticTag even without the static flag.
					if (Flags.isStatic(field.getFlags()) || typeElement.hasAdapter(InterfaceTag.class)) {
						fieldNode.registerAdapter(StaticTag.class, StaticTag.INSTANCE);
					}
				}
				// Runs for new and existing members alike, so old outgoing connections are dropped
				// before addConnections creates them again.
				modelRoot.disconnectOutgoingConnections(modelRoot.getModelElement(field));

				list.add(field);
			}
			// Iterate over all the methods
			for (IMethod method : type.getMethods()) {
				if (modelRoot.getModelElement(method) == null) {
					// create a leaf node
					Node methodNode = modelRoot.createLeaf(typeElement, method.getElementName());
					modelRoot.registerPair(method, methodNode);
					
					methodNode.registerAdapter(MethodTag.class, MethodTag.INSTANCE);

					if (Flags.isStatic(method.getFlags())) {
						methodNode.registerAdapter(StaticTag.class, StaticTag.INSTANCE);
					}
				}
				modelRoot.disconnectOutgoingConnections(modelRoot.getModelElement(method));
				list.add(method);
			}
			// cluster the members of a newly added class
			if (initialAdd) {
				ClassMemberClustering cluster = new ClassMemberClustering(MethodTag.INSTANCE);
				cluster.cluster(typeElement);
			}

			return;

		} catch (Exception e) {
			// A JDT failure is printed and leaves this class only partly built; other units still
			// proceed.
			e.printStackTrace();
		}
		return;
	}
}
