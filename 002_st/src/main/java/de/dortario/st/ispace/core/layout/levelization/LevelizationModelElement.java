/*
 * Keeps cycle marks on the wrapped model element as a CycleTag adapter rather than in the wrapper,
 * so the marks are visible to anything holding that element; isCycleMember checks for that
 * adapter.
 */
package de.dortario.st.ispace.core.layout.levelization;

import de.dortario.st.ispace.core.layout.levelization.tags.CycleTag;
import de.dortario.st.ispace.core.model.base.ModelElement;

import java.io.Serializable;

public abstract class LevelizationModelElement implements Serializable {

	private final ModelElement wrappee;
	
	public LevelizationModelElement(ModelElement wrappee) {
		this.wrappee = wrappee;
	}
	
	public void markCycle() {
		wrappee.registerAdapter(CycleTag.class, CycleTag.INSTANCE);
	}
	
	public void unMarkCycle() {
		wrappee.unregisterAdapter(CycleTag.class);
	}
	
	public boolean isCycleMember() {
		return wrappee.hasAdapter(CycleTag.class);
	}
	
}
