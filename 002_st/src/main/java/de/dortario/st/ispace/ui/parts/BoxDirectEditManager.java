package de.dortario.st.ispace.ui.parts;

import org.eclipse.draw2d.Label;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;

/**
 * DirectEditManager for the name of a Box: edits the text of the Box's label
 * 
 * @see BoxEditPart
 * 
 */
public class BoxDirectEditManager extends DirectEditManager {

	/**
	 * The label of the Box, whose text is edited.
	 */
	private Label label;

	@SuppressWarnings("rawtypes")
	public BoxDirectEditManager(GraphicalEditPart source, Class editorType,
			CellEditorLocator locator, Label label) {
		super(source, editorType, locator);
		this.label = label;
	}

	/**
	 * The editor starts with the label's current text and font, so the edit appears in place over
	 * the label.
	 */
	protected void initCellEditor() {
		getCellEditor().setValue(label.getText());
		getCellEditor().getControl().setFont(label.getFont());
	}
}
