package de.dortario.st.ispace.ui.policies;

/**
 * Collection of Role Constants used by EditParts to register EditPolicies
 * 
 * 
 */
public interface MyEditPolicyRoles {
	
	/**
	 * Keys under which the policies are installed. A second policy under the same key replaces the
	 * first.
	 */
	public static final String BOX_ROLE = "ispace.box.editingpolicy";
	public static final String MARK_ROLE = "ispace.mark.editingpolicy";
	public static final String DIAGRAM_DROP_ROLE = "ispace.diagram.droppolicy";
	
}
