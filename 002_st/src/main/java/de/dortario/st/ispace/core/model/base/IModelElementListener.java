/*
 * Callback contract for refresh requests, tag changes with an isFirst flag, and selection.
 */
package de.dortario.st.ispace.core.model.base;

import de.dortario.st.ispace.core.tags.ITag;

public interface IModelElementListener {

	public void refreshGEF();

	public void refreshAll();

	public void tagChanged(ITag tag, Boolean isFirst);

	public void setSelected();

}
