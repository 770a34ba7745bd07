/*
 * GEF command that fills an empty diagram from selected Java elements, which may be package
 * fragment roots, packages or single compilation units. Each package becomes a collapsed composite
 * box tagged as a package, and each compilation unit with a primary type becomes a class box
 * holding one leaf per field and method, every box paired with its Java element in the
 * JdtModelRoot. While boxes are built, addClass records each unit in classes and its members in
 * mapping. After all elements are processed, addConnections hands each unit and its members to
 * BuilderUtils.newCreateDependencies, and the diagram finally gets a levelization layout. The
 * command cannot be undone.
 */
package de.dortario.st.ispace.ui.command;

import de.dortario.st.ispace.jdt.builder.BuilderUtils;
import de.dortario.st.ispace.core.layout.levelization.LevelizationLayout;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.AbstractTag;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.InterfaceTag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.core.tags.StaticTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.jdt.clustering.ClassMemberClustering;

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

/**
 * This command is executed when resources such as .java files are put in a
 * diagram.
 * <p>
 * It creates the corresponding boxes in the diagram and computes/update
 * declaration dependencies.
 * 
 * @see de.dortario.st.ispace.jdt.builder.BuilderUtils#newCreateDependencies for the
 *      actual heavy-lifting :)
 * 
 */
public class AddResourcesToDiagramCommand extends Command
{
	private Diagram					diagram;

	private IJavaElement[]	javaElements;

	/**
	 * Initializes this command.
	 * <p>
	 * The command is executable iff the diagram is empty.
	 */
	public AddResourcesToDiagramCommand(final Diagram diagram, final IJavaElement[] resources)
	{

		// Both arguments are required; a null for either throws at construction instead of failing
		// later in execute.
		if (resources == null || diagram == null) {
			throw new IllegalArgumentException();
		}

		this.diagram = diagram;
		this.javaElements = resources;
	}

	@Override
	public boolean canExecute()
	{
		// Executable only on an empty diagram, which is what the boxes built by execute expect.
		return diagram.isEmpty();
	}

	@Override
	public boolean canUndo()
	{
		return false;
	}

	/**
	 * Filled by addClass in visiting order; a unit reached twice appears twice and so gets its
	 * dependencies built twice.
	 */
	ArrayList<ICompilationUnit>								classes	= new ArrayList<ICompilationUnit>();
	/**
	 * Maps each added unit to the set of its fields and methods; a HashSet keeps a member from
	 * being counted twice when a unit is revisited.
	 */
	public final HashMap<ICompilationUnit, Collection<IMember>>	mapping	= new HashMap<ICompilationUnit, Collection<IMember>>();


	@Override
	public void execute()
	{

		try {
			final JdtModelRoot modelRoot = (JdtModelRoot) diagram.getModelRoot();

			for (IJavaElement javaElement : javaElements) {

				if (javaElement instanceof IPackageFragmentRoot) {
					// A source root also becomes the model root's root before its packages are
					// added.
					modelRoot.setRoot((IPackageFragmentRoot) javaElement);
					addPackageFragmentRoot((IPackageFragmentRoot) javaElement);
				} else if (javaElement instanceof IPackageFragment) {
					addPackage((IPackageFragment) javaElement);
				} else if (javaElement instanceof ICompilationUnit) {
					ICompilationUnit cu = (ICompilationUnit) javaElement;
					// If the unit's package already has a box the class goes into it; otherwise
					// the whole package is added, which adds this unit along with every other unit
					// in it.
					Node parent = modelRoot.getModelElement(cu.getAncestor(IJavaElement.PACKAGE_FRAGMENT));

					if (parent != null) {
						addClass(cu, (CompositeNode) parent);
					} else {
						addPackage((IPackageFragment) cu.getAncestor(IJavaElement.PACKAGE_FRAGMENT));
					}
				}

			}

			// Dependencies are built only once every box exists, so an edge can reach members of
			// any package added in this run.
			addConnections();

			diagram.setLayout(new LevelizationLayout(diagram));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addConnections()
	{

		JdtModelRoot modelRoot = (JdtModelRoot) diagram.getModelRoot();
		long time = System.currentTimeMillis();
		for (ICompilationUnit cu : classes)
		{
			// Passes the member set that addClass gathered for this unit, so only those members
			// get fresh dependencies.
			BuilderUtils.newCreateDependencies(cu, mapping.get(cu), modelRoot, null);
		}

		time = System.currentTimeMillis() - time;
		// Integer division truncates the milliseconds, e.g. 2500 ms prints as "2 s".
		System.out.println("Time for building dependencies between everything: " + time / 1000 + " s");
	}

	private void addPackageFragmentRoot(IPackageFragmentRoot root) throws CoreException {
		IJavaElement[] children = root.getChildren();
		for (IJavaElement element : children) {
			if (element instanceof IPackageFragment) {
				IPackageFragment pckgDecl = (IPackageFragment) element;
				// Packages without Java resources get no box.
				if (pckgDecl.containsJavaResources()) {
					addPackage(pckgDecl);
				}
			}
		}
	}

	public void addPackage(IPackageFragment pckgDecl) throws CoreException {

		JdtModelRoot modelRoot = (JdtModelRoot) diagram.getModelRoot();

		// Package boxes are always created directly under the diagram, so nested packages appear
		// side by side rather than inside each other.
		CompositeNode pckgElement = modelRoot.createComposite(diagram, pckgDecl.getElementName());
		pckgElement.setLayout(new LevelizationLayout(pckgElement));
		pckgElement.setCollapsedWithoutUpdate(true);
		pckgElement.registerAdapter(PackageTag.class, PackageTag.INSTANCE);

		modelRoot.registerPair(pckgDecl, pckgElement);

		for (ICompilationUnit type : pckgDecl.getCompilationUnits()) {
			addClass(type, pckgElement);
		}
	}

	/**
	 * @param cu
	 * @param parent
	 *            node the class box is created in, unless a box for the
	 *            class already exists
	 */
	private void addClass(ICompilationUnit cu, CompositeNode parent)
	{

		try {
			// Units without a primary type get no box and are not recorded in classes or mapping,
			// so no dependencies are built for them.
			if (cu.findPrimaryType() == null)
				return;
			boolean initialAdd = false;
			classes.add(cu);
			Collection<IMember> list = mapping.get(cu);
			if (list == null) {
				list = new HashSet<IMember>();
				mapping.put(cu, list);
			}

			JdtModelRoot modelRoot = (JdtModelRoot) diagram.getModelRoot();

			// An existing box for the unit is reused, so adding a unit again refreshes its members
			// instead of creating a second box.
			CompositeNode typeElement = (CompositeNode) modelRoot.getModelElement(cu);
			if (typeElement == null) {
				typeElement = modelRoot.createComposite(parent, cu.getElementName());
				typeElement.setLayout(new LevelizationLayout(typeElement));
				typeElement.setCollapsedWithoutUpdate(true);
				modelRoot.registerPair(cu, typeElement);
				initialAdd = true;

			}

			Collection<Node> members = modelRoot.getClassMemberInModel(typeElement);

			for (Node member : members)
			{
				// Member nodes whose Java element no longer exists are dropped. The element is
				// looked up again for unregisterPair after remove, which relies on the pairing
				// still being registered at that point.
				if (!modelRoot.getJavaElement(member).exists()) {
					modelRoot.remove(member);
					modelRoot.unregisterPair(modelRoot.getJavaElement(member), member);
				}
			}

			typeElement.registerAdapter(ClassTag.class, ClassTag.INSTANCE);
			if (cu.findPrimaryType().isInterface())
				typeElement.registerAdapter(InterfaceTag.class, InterfaceTag.INSTANCE);
			if (Flags.isAbstract(cu.findPrimaryType().getFlags()))
				typeElement.registerAdapter(AbstractTag.class, AbstractTag.INSTANCE);
			IType type = cu.findPrimaryType();
			for (IField field : type.getFields()) {
				// Leaves are created only for members not yet in the model; existing ones keep
				// their nodes.
				if (modelRoot.getModelElement(field) == null) {
					Node fieldNode = modelRoot.createLeaf(typeElement, field.getElementName());
					modelRoot.registerPair(field, fieldNode);
					fieldNode.registerAdapter(FieldTag.class, FieldTag.INSTANCE);
					// Interface fields get the static tag even without the modifier, since Java
					// makes them implicitly static.
					if (Flags.isStatic(field.getFlags()) || typeElement.hasAdapter(InterfaceTag.class))
						fieldNode.registerAdapter(StaticTag.class, StaticTag.INSTANCE);
				}
				// Every member's outgoing connections are cleared, new or existing, so
				// addConnections can rebuild them from scratch.
				modelRoot.disconnectOutgoingConnections(modelRoot.getModelElement(field));
				list.add(field);
			}
			for (IMethod method : type.getMethods()) {
				if (modelRoot.getModelElement(method) == null) {
					Node methoddNode = modelRoot.createLeaf(typeElement, method.getElementName());
					modelRoot.registerPair(method, methoddNode);
					methoddNode.registerAdapter(MethodTag.class, MethodTag.INSTANCE);
					if (Flags.isStatic(method.getFlags()))
						methoddNode.registerAdapter(StaticTag.class, StaticTag.INSTANCE);
				}
				modelRoot.disconnectOutgoingConnections(modelRoot.getModelElement(method));
				list.add(method);
			}

			// A newly created box has its members clustered by the static tag; a reused box is
			// only laid out again.
			if (initialAdd)
			{
				ClassMemberClustering cluster = new ClassMemberClustering(StaticTag.INSTANCE);
				cluster.cluster(typeElement);
			} else {
				typeElement.doLayout();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
