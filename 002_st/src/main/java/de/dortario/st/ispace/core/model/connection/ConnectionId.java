package de.dortario.st.ispace.core.model.connection;

import de.dortario.st.ispace.core.model.node.Node;

import java.io.Serializable;

/**
 * The ConnectionId identifies connections. This means the Id is build upon the source node and the target node.
 * 
 */
public class ConnectionId implements Serializable {
	private static final long serialVersionUID = 1L;
	private Node n1, n2;

	public ConnectionId(Node n1, Node n2) {
		this.n1 = n1;
		this.n2 = n2;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ConnectionId) {
			ConnectionId other = (ConnectionId) o;
			// Direction counts: a -> b is not equal to b -> a.
			if (other.n1.equals(n1) && other.n2.equals(n2)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// XOR is symmetric, so a -> b and b -> a share a hash, and a -> a always hashes to 0.
		return n1.hashCode() ^ n2.hashCode();
	}

	@Override
	public String toString() {
		return n1 + " -> " + n2;
	}
}
