/*
 * Callbacks that edit parts register with model elements to follow selection, refresh and tag
 * changes.
 */
package de.dortario.st.ispace.ui.parts;

import de.dortario.st.ispace.core.tags.ITag;

public interface IModelElementListener {
	
	public void setSelected();
	
	public void refreshAll();
	
	public void refreshGEF();
	
	public void tagChanged(ITag tag,Boolean wasAdded);
	
}
