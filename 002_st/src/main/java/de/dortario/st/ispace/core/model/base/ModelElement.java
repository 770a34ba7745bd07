package de.dortario.st.ispace.core.model.base;

import de.dortario.st.ispace.core.model.node.Diagram;
import de.dortario.st.ispace.ui.parts.IModelElementListener;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A model element is a part of a model. This class manage common tasks of model
 * elements like navigating up and down the model tree and indicating selection
 * state. It also provides functionality to decorate a single node of the model
 * tree with additional arbitrary classes. Finally at model elements it is
 * possible to associate data with those elements. This can be differentiated
 * for data which is being saved to the disc and for data needed only at runtime
 * like executing a filter or layouting.
 * 
 * 
 * 
 */
public abstract class ModelElement implements Serializable, IAdaptable {

	private static final long serialVersionUID = 1L;
	private boolean selected = false;

	private final ModelRoot modelRoot;

	/**
	 * Constructor for model elements like the root, composites or leaves. A
	 * model element has always to be assigned to a model root.
	 * 
	 * @param modelRoot
	 */
	public ModelElement(final ModelRoot modelRoot) {
		// Null is not checked here, but getDiagram, setSelected and every listener method
		// dereference the model root.
		this.modelRoot = modelRoot;
	}

	/**
	 * Returns the modelroot of the model tree which this element is part of.
	 * 
	 * @return the model root representing the model tree this element is part
	 *         of.
	 */
	public ModelRoot getModelRoot() {
		return modelRoot;
	}

	/**
	 * @return the diagram which this node is contained in.
	 */
	public Diagram getDiagram() {
		return modelRoot.getDiagram();
	}

	/**
	 * @return whether this node is selected.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Marks this node as selected, meaning that in most cases a figure might be
	 * highlighted. This action notifies the listeners of this node.
	 * 
	 * @param selected
	 *            Whether it is selected or not.
	 * */
	public void setSelected(final boolean selected) {
		this.selected = selected;
		// The field is set before notifying so listeners read the new state.
		modelRoot.getModelObserverHub().setSelected(this);
	}

	/**
	 * Marks this node as selected/not selected without notifying any
	 * listeners.
	 * 
	 * @param selected
	 *            Whether it is selected or not.
	 * */
	public void setSelectedWithoutUpdate(final boolean selected) {
		this.selected = selected;
	}

	/**
	 * Keyed by the tag class, so an element holds at most one adapter per class. Not transient, so
	 * adapters are serialized with the element and must be serializable themselves.
	 */
	private final Map<Class, Object> adapterMap = new HashMap<Class, Object>();

	/**
	 * Get the tag of type classFilter that represents the flag assosiated with
	 * the given node.
	 * 
	 * @param classFilter
	 * @return the reference to the given tag
	 */
	public Object getAdapter(final Class classFilter) {
		// Returns null when no adapter is registered for the class.
		return adapterMap.get(classFilter);
	}

	/**
	 * Check whether a tag of type classFilter is assosiated with the given
	 * node.
	 * 
	 * @param classFilter
	 * @return whether the given tag is present
	 */
	public boolean hasAdapter(final Class classFilter) {
		return adapterMap.containsKey(classFilter);
	}

	public void registerAdapter(final Class adapterClass, final Object adapter) {
		// An existing adapter is never replaced and no event is sent; unregister first to swap it.
		if (!hasAdapter(adapterClass)) {
			adapterMap.put(adapterClass, adapter);
			modelRoot.getModelObserverHub().tagChanged(this, adapter, true);
		}
	}

	public void unregisterAdapter(final Class adapterClass) {
		if (hasAdapter(adapterClass)) {
			// The adapter is fetched before removal so listeners get the removed instance.
			final Object adapter = getAdapter(adapterClass);
			adapterMap.remove(adapterClass);
			modelRoot.getModelObserverHub().tagChanged(this, adapter, false);
		}
	}

	public Collection<Object> getAdapters() {
		// This is a live view of the map: it reflects later changes, and removing from it drops
		// adapters without any notification.
		return adapterMap.values();
	}

	/**
	 * Transient, so it is null again after the element is deserialized.
	 */
	private transient Object sessionData = null;
	/**
	 * Serialized with the element, so the stored value must be serializable.
	 */
	private Object persistentData = null;

	/**
	 * Set session data for this element. This data is not saved to the disc
	 * when the model is serialized.
	 * 
	 * @param data
	 *            Object which can be arbitrarily interpreted by layouters and themes.
	 */
	public void setSessionData(final Object data) {
		sessionData = data;
	}

	/**
	 * Retrieve the session data tagged to this element.
	 * 
	 * @return the object retrieved from this element. If none has been set it
	 *         returns null.
	 */
	public Object getSessionData() {
		return sessionData;
	}

	/**
	 * Set persisten data for this element. This data will be saved to disc when
	 * the model is serialized.
	 * 
	 * @param data
	 *            Object which is used for example by the theme of the diagram
	 *            editor.
	 */
	public void setPersistentData(final Object data) {
		persistentData = data;
	}

	/**
	 * Retrieve the persistent data tagged to this element.
	 * 
	 * @return the object retrieved from this element. If none has been set it
	 *         returns null.
	 */
	public Object getPersistentData() {
		return persistentData;
	}

	/**
	 * Ask all listeners of this element to refresh themselves.
	 */
	public void refreshAll() {
		modelRoot.getModelObserverHub().refreshAll(this);
	}

	/*
	 * Ask all GEF listeners of this node to refresh themselves.
	 */
	public void refreshGEF() {
		modelRoot.getModelObserverHub().refreshGEF(this);
	}

	/**
	 * Add the given listener to the list of registered observers. This means
	 * that, if the given node is altered, the listener gets notified regarding
	 * the altered part.
	 * 
	 * @param l
	 *            the listener
	 */
	public void registerListener(final IModelElementListener l) {
		modelRoot.getModelObserverHub().registerListener(this, l);
	}

	/**
	 * Remove the given listener if it's in the list of registered observers.
	 * 
	 * @param l
	 *            the listener.
	 */
	public void removeListener(final IModelElementListener l) {
		modelRoot.getModelObserverHub().removeListener(this, l);
	}

}
