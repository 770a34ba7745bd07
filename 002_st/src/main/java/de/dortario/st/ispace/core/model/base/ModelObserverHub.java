package de.dortario.st.ispace.core.model.base;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ITag;
import de.dortario.st.ispace.ui.parts.IModelElementListener;
import de.dortario.st.ispace.ui.parts.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The hub tells all listeners observing model elements about changes. It
 * carries an enabled flag that can be toggled.
 * 
 */
public class ModelObserverHub {

	/**
	 * Only stored and returned here; none of the notify methods of this class read it.
	 */
	private boolean enabled = true;

	private HashMap<ModelElement, Collection<IModelElementListener>> map = new HashMap<ModelElement, Collection<IModelElementListener>>();

	/**
	 * Creates and stores an empty set on first access, so later calls return the same collection.
	 */
	protected Collection<IModelElementListener> getListenerCollection(final ModelElement modelElement) {
		Collection<IModelElementListener> list = map.get(modelElement);
		if (list == null) {
			list = new HashSet<IModelElementListener>();
			map.put(modelElement, list);
		}
		return list;
	}

	/**
	 * True once an entry exists, even if its set is empty again after removals.
	 */
	protected boolean hasListeners(final ModelElement modelElement) {
		return map.containsKey(modelElement);
	}

	/**
	 * Add the given listener to the list of registered observers. This means
	 * that, if the given node is altered, the listener gets notified regarding
	 * the altered part.
	 * 
	 * @param l
	 *            the listener
	 */
	public void registerListener(final ModelElement modelElement, final IModelElementListener l) {
		final Collection<IModelElementListener> list = getListenerCollection(modelElement);
		// A HashSet, so registering the same listener twice keeps one copy.
		list.add(l);
	}

	/**
	 * Remove the given listener if it's in the list of registered observers.
	 * 
	 * @param l
	 *            the listener.
	 */
	public void removeListener(final ModelElement modelElement, final IModelElementListener l) {
		final Collection<IModelElementListener> list = getListenerCollection(modelElement);
		// Removing from an element without listeners still leaves an empty entry behind.
		list.remove(l);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public void calculateSize(final Node node) {
		TextUtils.calculateSize(node);
	}

	public void setSelected(final ModelElement element) {
		// Checked first so that notifying an element without listeners does not create an empty
		// entry.
		if (hasListeners(element)) {
			for (final IModelElementListener l : getListenerCollection(element)) {
				l.setSelected();
			}
		}
	}

	/**
	 * Ask all listeners of this element to refresh themselves.
	 */
	public void refreshAll(final ModelElement element) {
		if (hasListeners(element)) {
			for (final IModelElementListener l : getListenerCollection(element)) {
				l.refreshAll();
			}
		}
	}

	/*
	 * Ask all GEF listeners of this node to refresh themselves.
	 */
	public void refreshGEF(final ModelElement element) {
		if (hasListeners(element)) {
			for (final IModelElementListener l : getListenerCollection(element)) {
				l.refreshGEF();
			}
		}
	}

	/**
	 * Notify the listeners of this element that the given tag was added or
	 * removed. Non-tag adapters are ignored.
	 * 
	 * @param tag
	 * @param wasAdded
	 */
	public void tagChanged(final ModelElement element, final Object tag, final boolean wasAdded) {
		// Only ITag values reach listeners; other adapters change without notification.
		if (!(tag instanceof ITag)) {
			return;
		}
		if (hasListeners(element)) {
			for (final IModelElementListener l : getListenerCollection(element)) {
				l.tagChanged((ITag) tag, wasAdded);
			}
		}

	}
}
