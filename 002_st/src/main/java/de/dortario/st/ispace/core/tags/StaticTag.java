/*
 * Member tag for clustering members by whether they are static; its fixed strings give the action
 * ID, label and tooltip, naming the group "static members" and its opposite "non-static members".
 */
package de.dortario.st.ispace.core.tags;

public class StaticTag implements IMemberTag {

	private static final long serialVersionUID = 1L;

	public static final StaticTag INSTANCE = new StaticTag();
	
	@Override
	public String getID() {
		return "action.memberclustering.static";
	}

	@Override
	public String getText() {
		return "Static";
	}

	@Override
	public String getToolTipText() {
		return "new clustering of static and non-static members";

	}

	@Override
	public String getBoxName() {
		return "static members";
	}
	
	@Override
	public String getAntiBoxName() {		
		return "non-static members";
	}

}
