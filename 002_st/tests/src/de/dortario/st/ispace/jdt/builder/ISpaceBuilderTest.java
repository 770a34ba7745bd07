/*
 * Creates a two-package sample project in the workspace, turns iSpace on through the popup action
 * and lets the workspace build it, then inspects the model kept by the plugin's model manager. One
 * test toggles twice and checks the build spec and the stored files. The others search the diagram
 * by node name and look up connections by their source and target nodes. The incremental test
 * edits sources after a first build and checks the same diagram object again.
 */
package de.dortario.st.ispace.jdt.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.dortario.st.ispace.ISpacePlugin;
import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.connection.ConnectionId;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ClassTag;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.core.tags.ImplementationTag;
import de.dortario.st.ispace.core.tags.InheritanceTag;
import de.dortario.st.ispace.core.tags.InstanciatesTag;
import de.dortario.st.ispace.core.tags.InterfaceTag;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.jdt.model.JdtModelManager;
import de.dortario.st.ispace.jdt.tags.BinaryDependencies;
import de.dortario.st.ispace.jdt.tags.LibraryTag;
import de.dortario.st.ispace.tests.TestProjects;
import de.dortario.st.ispace.ui.popup.ToggleIspaceNature;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.Test;

/**
 * iSpace enabled on a small Java project and built by the workspace, as a user does it: the nature and builder, the
 * model of a full build and its update by an incremental build.
 */
public class ISpaceBuilderTest {

	/**
	 * Two packages: an interface, its implementation and a subclass in <code>a</code>, and in <code>b</code> a class that
	 * instantiates and calls one of <code>a</code> and uses the JRE's <code>ArrayList</code>.
	 */
	public static IJavaProject createSample(String name) throws Exception {
		// A LinkedHashMap keeps the files in the order they are put here when they are handed to
		// the project factory.
		Map<String, String> sources = new LinkedHashMap<String, String>();
		sources.put("a/Shape.java", "package a;\npublic interface Shape {\n\tdouble area();\n}\n");
		// The field side is read by area() and written by scale(). The incremental test later
		// drops scale() and adds perimeter().
		sources.put("a/Square.java", "package a;\npublic class Square implements Shape {\n\tprotected double side = 2;\n"
				+ "\tpublic double area() {\n\t\treturn side * side;\n\t}\n\tpublic void scale() {\n\t\tside = side * 2;\n\t}\n}\n");
		// Cube gives an inheritance connection to Square. It is deleted in the incremental test,
		// together with its method volume().
		sources.put("a/Cube.java", "package a;\npublic class Cube extends Square {\n"
				+ "\tpublic double volume() {\n\t\treturn area() * side;\n\t}\n}\n");
		// The method total() both instantiates Square and calls its area(). The field shapes is
		// typed with the JRE's ArrayList, which links it to the library node.
		sources.put("b/Main.java", "package b;\nimport java.util.ArrayList;\nimport a.Shape;\nimport a.Square;\n"
				+ "public class Main {\n\tprivate ArrayList<Shape> shapes = new ArrayList<Shape>();\n"
				+ "\tpublic double total() {\n\t\tSquare s = new Square();\n\t\tshapes.add(s);\n\t\treturn s.area();\n\t}\n}\n");
		return TestProjects.create(name, sources);
	}

	/** Enables or disables iSpace through the popup action. */
	public static void toggle(IJavaProject project) {
		// The action flips the state: the first call enables iSpace and a second call disables it
		// again. It is given the project as its selection and has no action or window of its own.
		ToggleIspaceNature toggle = new ToggleIspaceNature();
		toggle.selectionChanged(null, new StructuredSelection(project));
		toggle.run(null);
	}

	/** The first node named so, depth first from the given node. */
	public static Node find(Node node, String name) {
		// Each node is tested before its children, so a composite that matches returns itself.
		// Siblings are searched in child order.
		if (name.equals(node.getName())) {
			return node;
		}
		// Leaves and non-matching subtrees give null, and the loop then goes on to the next
		// sibling.
		if (node instanceof CompositeNode) {
			for (Node child : ((CompositeNode) node).getAllChildren()) {
				Node found = find(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The simple connection between two nodes, or null. */
	public static Connection connection(JdtModelRoot root, Node source, Node target) {
		// The lookup builds a fresh key, so it depends on ConnectionId equality by source and
		// target. It gives null when the two nodes are not connected in that direction.
		return root.connections.get(new ConnectionId(source, target));
	}

	@Test
	public void enablingAddsNatureBuilderAndFileDisablingRemovesThem() throws Exception {
		IJavaProject javaProject = createSample("Enable");
		IProject project = javaProject.getProject();
		JdtModelManager manager = ISpacePlugin.getDefault().getModelManager();
		toggle(javaProject);
		// The builder is counted by its id. A count of exactly 1 shows it was added once and not
		// duplicated.
		int builders = 0;
		for (ICommand command : project.getDescription().getBuildSpec()) {
			builders += command.getBuilderName().equals("de.dortario.st.ispace.builder.ISpaceBuilder") ? 1 : 0;
		}
		assertEquals(1, builders);
		assertTrue(manager.getIspaceFile(project).exists());

		toggle(javaProject);
		assertFalse(project.hasNature(ToggleIspaceNature.NATURE_ID));
		// One command is left after disabling, so the iSpace builder entry has been removed and
		// the other entry kept.
		assertEquals(1, project.getDescription().getBuildSpec().length);
		assertFalse(project.getFolder(".ispace").exists());
	}

	@Test
	public void fullBuildTurnsTheProjectIntoTheStoredDiagram() throws Exception {
		IJavaProject project = createSample("FullBuild");
		toggle(project);
		// The workspace build is what runs the iSpace builder, so before this point the model
		// holds no types.
		TestProjects.build();
		JdtModelManager manager = ISpacePlugin.getDefault().getModelManager();
		JdtModelRoot root = manager.getModel(project.getProject());
		Node diagram = root.getDiagram();

		assertTrue(find(diagram, "a").hasAdapter(PackageTag.class));
		assertTrue(find(diagram, "b").hasAdapter(PackageTag.class));
		Node shape = find(diagram, "Shape");
		Node square = find(diagram, "Square");
		// An interface carries both tags, while a class carries the class tag without the
		// interface tag.
		assertTrue(shape.hasAdapter(ClassTag.class) && shape.hasAdapter(InterfaceTag.class));
		assertFalse(square.hasAdapter(InterfaceTag.class));
		// The search starts at the Square node, so only its members are found.
		assertTrue(find(square, "side").hasAdapter(FieldTag.class));
		assertTrue(find(square, "area").hasAdapter(MethodTag.class));
		assertTrue(connection(root, square, shape).hasAdapter(ImplementationTag.class));
		assertTrue(connection(root, find(diagram, "Cube"), square).hasAdapter(InheritanceTag.class));

		Node total = find(diagram, "total");
		// The source is the method node total, and the target is the class it instantiates.
		assertTrue(connection(root, total, square).hasAdapter(InstanciatesTag.class));
		assertNotNull(connection(root, total, find(square, "area")));
		// Libraries sit in a separate binary-dependencies node, and the JRE is taken as its first
		// child.
		Node libraries = root.getDiagram().findChild(BinaryDependencies.class);
		Node jre = ((CompositeNode) libraries).getAllChildren().get(0);
		assertTrue(jre.hasAdapter(LibraryTag.class));
		assertNotNull(connection(root, find(diagram, "shapes"), jre));

		// the model is stored: the file holds the same nodes
		Node stored = manager.loadDiagram(manager.getIspaceFile(project.getProject())).getDiagram();
		assertNotNull(find(find(stored, "Cube"), "volume"));
		assertNotNull(find(stored, "libraries"));
	}

	@Test
	public void incrementalBuildUpdatesChangedAddedAndRemovedClasses() throws Exception {
		IJavaProject javaProject = createSample("IncrementalBuild");
		IProject project = javaProject.getProject();
		toggle(javaProject);
		TestProjects.build();
		JdtModelRoot root = ISpacePlugin.getDefault().getModelManager().getModel(project);
		// This diagram is taken before the second build. The checks below only pass if the
		// incremental build updates this same object graph in place.
		Node diagram = root.getDiagram();

		// Square loses scale() and gains perimeter(), Circle is added, Cube removed
		TestProjects.write(project, "src/a/Square.java", "package a;\npublic class Square implements Shape {\n"
				+ "\tprotected double side = 2;\n\tpublic double area() {\n\t\treturn side * side;\n\t}\n"
				+ "\tpublic double perimeter() {\n\t\treturn 4 * side;\n\t}\n}\n");
		TestProjects.write(project, "src/a/Circle.java", "package a;\npublic class Circle implements Shape {\n"
				+ "\tpublic double area() {\n\t\treturn 3.14;\n\t}\n}\n");
		// The delete is forced, and no progress monitor is given.
		project.getFile("src/a/Cube.java").delete(true, null);
		TestProjects.build();

		Node square = find(diagram, "Square");
		assertNull(find(square, "scale"));
		// The new method perimeter() reads side, which gives a connection from the method node to
		// the field node.
		assertNotNull(connection(root, find(square, "perimeter"), find(square, "side")));
		assertTrue(connection(root, square, find(diagram, "Shape")).hasAdapter(ImplementationTag.class));
		assertTrue(connection(root, find(diagram, "Circle"), find(diagram, "Shape")).hasAdapter(ImplementationTag.class));
		// Deleting Cube removes its node, and with it the member volume().
		assertNull(find(diagram, "Cube"));
		assertNull(find(diagram, "volume"));
	}
}
