/*
 * Marker tag; CycleFinder registers its shared INSTANCE on each connection found on a cycle.
 */
package de.dortario.st.ispace.analyses.cycles.tags;

import de.dortario.st.ispace.core.tags.ITag;

public class CycleTag implements ITag {

    private static final long serialVersionUID = 1L;

    public static final CycleTag INSTANCE = new CycleTag();

}
