/*
 * Member tag for clustering class members by kind; its fixed strings give the action ID, label and
 * tooltip, with "methods" as the group name and "fields" as the opposite group.
 */
package de.dortario.st.ispace.core.tags;

public class MethodTag implements IMemberTag {

	private static final long serialVersionUID = 1L;

	public static final MethodTag INSTANCE = new MethodTag();
	
	@Override
	public String getID() {
		return "action.memberclustering.type";
	}

	@Override
	public String getText() {
		return "Member Type";
	}

	@Override
	public String getToolTipText() {
		return "new clustering based on the member type";

	}

	@Override
	public String getBoxName() {
		return "methods";
	}
	
	@Override
	public String getAntiBoxName() {		
		return "fields";
	}


}
