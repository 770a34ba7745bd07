/*
 * Runs the exporter's build, then reads the written file back with Java object serialization and
 * checks the model graph it holds; the file is deleted whether or not the checks pass.
 */
package de.dortario.st.ispace.exporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

import org.junit.Test;

/**
 * The exporter program: the model it writes to <code>mymodel.ispace</code> reads back as a model root of two nodes
 * joined by one connection.
 */
public class BuilderTest {

	@Test
	public void writesTwoNodesAndTheirConnection() throws Exception {
		// A relative path, so the file is looked up in the process's working directory.
		final File file = new File("mymodel.ispace");
		try {
			new Builder().build();
			final ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			final JdtModelRoot root = (JdtModelRoot) in.readObject();
			in.close();

			final List<Node> nodes = root.getDiagram().getAllChildren();
			assertEquals(2, nodes.size());
			assertEquals("n1", nodes.get(0).getName());
			assertEquals(1, root.connections.size());
			// The first node is the source of the only connection, and assertSame asks for the
			// very second node object, so deserialization must have kept the shared reference.
			final Connection connection = nodes.get(0).getOutgoingConnections().get(0);
			assertSame(nodes.get(1), connection.getTarget());
		} finally {
			file.delete();
		}
	}
}
