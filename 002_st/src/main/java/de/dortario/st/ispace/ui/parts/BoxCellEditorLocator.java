package de.dortario.st.ispace.ui.parts;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

/**
 * Places the cell editor for the name of a Box over the Box's label
 * 
 * @see BoxDirectEditManager
 * 
 */
public class BoxCellEditorLocator implements CellEditorLocator {

	private Label label;

	public BoxCellEditorLocator(Label label) {
		this.label = label;
	}

	public void relocate(CellEditor celleditor) {
		Text text = (Text) celleditor.getControl();
		// A copy, so translateToAbsolute does not move the label's own bounds.
		Rectangle rect = label.getBounds().getCopy();
		label.translateToAbsolute(rect);
		// At least the text control's preferred height, so a low label does not clip the text.
		text.setBounds(rect.x, rect.y, rect.width, Math.max(rect.height,
				text.computeSize(SWT.DEFAULT, SWT.DEFAULT).y));
	}
}
