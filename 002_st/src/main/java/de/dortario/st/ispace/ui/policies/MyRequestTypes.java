package de.dortario.st.ispace.ui.policies;

/**
 * Collection of Request Type Constants (Strings) used to find the correct Command to handle a
 * specific GEF Request.
 * 
 * @see BoxEditPolicy
 * 
 * 
 */
public interface MyRequestTypes {

	/**
	 * The policies compare these with equals, so each value must stay distinct.
	 */
	public static final String COLLAPSE_BOX_REQUEST = "ispace.box.collapse";
	public static final String EXPAND_BOX_REQUEST = "ispace.box.expand";
	public static final String MARK_ELEMENT_REQUEST = "ispace.mark";
	public static final String DROP_RESOURCE = "ispace.diagram.drop";

}
