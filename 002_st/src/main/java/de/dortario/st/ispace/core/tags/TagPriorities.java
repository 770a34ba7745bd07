package de.dortario.st.ispace.core.tags;

import java.util.Collection;
import java.util.HashMap;

/**
 * TagPriorities are used from the JdtVisualMapping to determine which tags has
 * the higher impact on visual style. This means that their visual effect will
 * be applied (if multiple tags are applied in the same node/connection). Every
 * Tag needs a priority to provide this feature.
 * 
 */
public class TagPriorities {
	/**
	 * The highest priority set so far for each kind. It only ever rises, even when a class's
	 * priority is later set lower.
	 */
	public static int nodeTagsAmount = 0;
	public static int connTagsAmount = 0;

	/**
	 * Keys are tag classes, so setting a class again replaces its priority. This static state is
	 * shared by every editor.
	 */
	private static HashMap<Class, Integer> nodePriorities = new HashMap<Class, Integer>();
	private static HashMap<Class, Integer> connPriorities = new HashMap<Class, Integer>();

	/**
	 * Set the priority of the node tag class.
	 * 
	 * @param tagClass
	 *            the tag class
	 * @param prio
	 *            the priority
	 */
	public static void setNodePriority(Class<? extends ITag> tagClass, int prio) {
		nodePriorities.put(tagClass, Integer.valueOf(prio));

		if (prio > nodeTagsAmount)
			nodeTagsAmount = prio;
	}

	/**
	 * Set the priority of the connection tag class.
	 * 
	 * @param tagClass
	 *            the tag class
	 * @param prio
	 *            the priority
	 */
	public static void setConnectionPriority(Class<? extends ITag> tagClass, int prio) {
		connPriorities.put(tagClass, Integer.valueOf(prio));

		if (prio > connTagsAmount)
			connTagsAmount = prio;
	}

	/**
	 * Return the nodes priority value.
	 * 
	 * @param adapterClass
	 *            the tag class
	 * @return the priority, or -1 if none is set
	 */
	public static int getNodePrio(Class adapterClass) {
		// Classes without a priority give -1, below any priority of zero or more.
		if (nodePriorities.get(adapterClass) == null)
			return -1;

		return nodePriorities.get(adapterClass).intValue();
	}

	/**
	 * Return the connections priority value for the given class.
	 * 
	 * @param adapterClass
	 *            the tag class
	 * @return the priority, or -1 if none is set
	 */
	public static int getConnPrio(Class adapterClass) {
		if (connPriorities.get(adapterClass) == null)
			return -1;

		return connPriorities.get(adapterClass).intValue();
	}

	/**
	 * Return the highest Priority from the given Adapters list.
	 * 
	 * @param adapters
	 *            the adapters of the node
	 * @return the highest node priority among the tags
	 */
	public static int getHighestNodePrio(Collection<Object> adapters) {
		// Adapters that are not ITags are ignored. With no tags the result is 0. For example, tags
		// with priorities 2 and 5 give 5.
		int prio = 0;

		for (Object t : adapters) {
			if (t instanceof ITag) {
				if (prio == 0)
					prio = getNodePrio(t.getClass());
				else if (getNodePrio(t.getClass()) > prio)
					prio = getNodePrio(t.getClass());
			}
		}

		return prio;
	}

	/**
	 * Return the highest ConnectionPriority from the given Adapters list.
	 * 
	 * @param adapters
	 *            the adapters of the connection
	 * @return the highest connection priority among the tags
	 */
	public static int getHighestConnPrio(Collection<Object> adapters) {
		// Same rule as for nodes, using the connection priorities.
		int prio = 0;

		for (Object t : adapters) {
			if (t instanceof ITag) {
				if (prio == 0)
					prio = getConnPrio(t.getClass());
				else if (getConnPrio(t.getClass()) > prio)
					prio = getConnPrio(t.getClass());
			}
		}

		return prio;
	}

	/**
	 * Check if the tag is the highest nodeTag in the adapterList.
	 * 
	 * @param tag
	 *            the tag to check
	 * @param adapters
	 *            the adapters of the node
	 * @return whether the tag has the highest priority
	 */
	public static boolean isHighestNodeTag(ITag tag, Collection<Object> adapters) {
		// Ties count as highest, so several tags can pass at once. With no tags among the
		// adapters, any tag of priority 0 or more passes.
		if (getNodePrio(tag.getClass()) >= getHighestNodePrio(adapters))
			return true;

		return false;
	}

	/**
	 * Check if the tag is the highest connectionTag in the adapterList.
	 * 
	 * @param tag
	 *            the tag to check
	 * @param adapters
	 *            the adapters of the connection
	 * @return whether the tag has the highest priority
	 */
	public static boolean isHighestConnTag(ITag tag, Collection<Object> adapters) {
		// Same tie rule as for nodes, using the connection priorities.
		if (getConnPrio(tag.getClass()) >= getHighestConnPrio(adapters))
			return true;

		return false;
	}
}
