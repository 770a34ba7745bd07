/*
 * Stand-alone program that builds a minimal model, two leaves n1 and n2 on the root's diagram
 * joined by one connection with a levelization layout, prints the root and writes it by Java
 * serialization to mymodel.ispace.
 */
package de.dortario.st.ispace.exporter;

import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.core.layout.levelization.LevelizationLayout;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class Builder {

	public void build() throws Exception {
		JdtModelRoot root = new JdtModelRoot();
		Diagram diagram = root.getDiagram();

		Node n1 = root.createLeaf(diagram, "n1");
		Node n2 = root.createLeaf(diagram, "n2");

		diagram.setLayout(new LevelizationLayout(diagram));

		root.createConnection(n1, n2);

		System.out.println("root:" + root);
		// The path is relative to the working directory; an existing file is overwritten.
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream("mymodel.ispace"));
		oos.writeObject(root);
		oos.close();
	}

	public static void main(String[] args) throws Exception {
		new Builder().build();
		System.out.println("finishing");
	}

}
