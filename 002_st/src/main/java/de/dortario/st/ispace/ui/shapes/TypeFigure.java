/*
 * An opaque, black-bordered figure with the class background color, showing one icon-and-text
 * label laid out by a ToolbarLayout.
 */
package de.dortario.st.ispace.ui.shapes;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.graphics.Image;

/**
 * Figure that represents a Type upon the Diagram.
 * 
 */
public class TypeFigure extends Figure {

	private Label label;

	public TypeFigure(String lbl, Image icon) {

		label = new Label(lbl, icon);
		label.setLabelAlignment(PositionConstants.LEFT);

		ToolbarLayout layout = new ToolbarLayout();
		setLayoutManager(layout);
		add(label);

		setBorder(new LineBorder(ColorConstants.black, 1));
		setBackgroundColor(Formats.CLASS_COLOR);
		setOpaque(true);
	}

	public void setLabel(Label label) {
		// The old label is removed before the new one is added, so the figure keeps a single label
		// child; add appends, so the new label comes after any other children.
		remove(this.label);
		this.label = label;
		add(label);
	}

	public Label getLabel() {
		return label;
	}

}
