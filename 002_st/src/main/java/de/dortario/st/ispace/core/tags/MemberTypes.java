/*
 * Registry of the member tags offered for member clustering, filled with two entries once when the
 * class loads.
 */
package de.dortario.st.ispace.core.tags;

import de.dortario.st.commons.registry.Registry;

/**
 * Registry for various member tags.
 * 
 */
public class MemberTypes extends Registry<IMemberTag> {

	public static final MemberTypes INSTANCE = new MemberTypes();

	static {
		INSTANCE.register("static", StaticTag.INSTANCE);
		INSTANCE.register("memberType", MethodTag.INSTANCE);
	}

}
