/*
 * Wraps a model Connection for one LevelizationLayout during cycle marking and levelling. Its
 * endpoints are resolved to that layout's node wrappers, and it exposes the connection id, a
 * weight and a break-cycle flag. Cycle tags are stored on the wrapped connection through the base
 * class.
 */
package de.dortario.st.ispace.core.layout.levelization;

import de.dortario.st.ispace.core.model.connection.Connection;
import de.dortario.st.ispace.core.model.connection.ConnectionId;

/**
 * This class is a helper for the hierarchical layout algorithm.
 */
public class LevelizationLayoutConnection extends LevelizationModelElement {

	private static final long serialVersionUID = 1L;
	
	public final LevelizationLayout layout;
	public final Connection wrappee;
	
	public LevelizationLayoutConnection(LevelizationLayout layout, Connection wrappee) {
		super(wrappee);
		this.layout = layout;
		this.wrappee = wrappee;
	}

	private boolean breakCycleHere = false;
	
	public boolean isBreakCycleHere() {
		return this.breakCycleHere;
	}
	
	public void setBreakCycleHere(boolean breakCyclesHere) {
		this.breakCycleHere = breakCyclesHere;
	}
	
	/**
	 * Both endpoints come from the owning layout's nodeWrappers instead of being built here.
	 */
	public LevelizationLayoutNode getSource() {
		return layout.nodeWrappers.create(wrappee.getSource());
	}
	
	public LevelizationLayoutNode getTarget() {
		return layout.nodeWrappers.create(wrappee.getTarget());
	}
	
	public ConnectionId getId() {
		return wrappee.getId();
	}
	
	/**
	 * The weight is the wrapped connection's size.
	 */
	public int getWeight() {
		return wrappee.getSize();
	}
	
	@Override
	public String toString() {
		return wrappee.toString();
	}
}
