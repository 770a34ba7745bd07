package de.dortario.st.ispace.core.tags;

import java.io.Serializable;

/**
 * Marker for the tags which are registered as adapters at model elements. Tags
 * are saved with the model and forwarded to the listeners of the elements.
 */
public interface ITag extends Serializable {
}
