package de.dortario.st.ispace.core.tags;

/**
 * Tags which are used for the clustering of class members.
 * 
 * 
 */
public interface IMemberTag extends ITag {

	/**
	 * Returns the adapters ID.
	 * @return ID as String
	 */
	public String getID();
	/**
	 * Returns the adapters name.
	 * @return name of the Adapter
	 */
	public String getText();
	/**
	 * Returns the information about the existing tag-groups. 
	 * @return the tool tip
	 */
	public String getToolTipText();
	/**
	 * Returns the name of the tag-group.
	 * @return the groups name
	 */
	public String getBoxName();
	
	/**
	 * Returns the name of the anti-tag-group.
	 * @return the anti groups name
	 */
	public String getAntiBoxName();

}
