package de.dortario.st.ispace.ui.shapes;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.FreeformViewport;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Figure that represents a Box upon the Diagram and extends IFigure with the capability to handle
 * child-elements.
 * 
 * @see BoxEditPart
 * 
 * 
 */
public class BoxFigure extends Figure {

	/**
	 * The ContentPane in the BoxFigure.
	 */
	Figure pane;
	/**
	 * The Label witin the BoxFigure showing the BoxName.
	 */
	Label label;
	/**
	 * One font shared by all box labels.
	 */
	private static final Font font = new Font(null, "Arial", 8, SWT.NORMAL);

	/**
	 * @param name
	 *            the text displayed in the label
	 * @param icon
	 *            the icon shown next to the label
	 * @param col
	 *            the color of the BoxFigure
	 */
	public BoxFigure(final String name, final Image icon, final Color col) {
		super();
		setBorder(new LineBorder(ColorConstants.black));

		// ToolbarLayout stacks children in add order, so the label sits above the scroll pane.
		ScrollPane scrollpane = new ScrollPane();
		// A freeform layer inside a freeform viewport lets children sit at any coordinates, with
		// scrolling following their extent.
		pane = new FreeformLayer();
		pane.setLayoutManager(new FreeformLayout());
		this.setLayoutManager(new ToolbarLayout());
		label = new Label(name, icon);
		label.setFont(font);
		label.setLabelAlignment(PositionConstants.EAST);

		this.add(label);
		this.add(scrollpane);

		scrollpane.setViewport(new FreeformViewport());
		scrollpane.setContents(pane);

		this.setSize(200, 200);
		this.setBackgroundColor(col);
		this.setOpaque(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.draw2d.Figure#getContentPane()
	 */
	public IFigure getContentPane() {
		// Child figures belong in this pane, not in the box itself, whose toolbar layout would
		// stack them under the label.
		return pane;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.draw2d.Figure#useLocalCoordinates()
	 */
	protected boolean useLocalCoordinates() {
		// Children are positioned relative to this figure, so they move with the box.
		return true;
	}

	/**
	 * @return the Label of the BoxFigure
	 */
	public Label getLabel() {
		return label;
	}

	public void setName(String name) {
		label.setText(name);
	}

}
