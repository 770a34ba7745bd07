package de.dortario.st.ispace.ui.parts;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyDimension;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Display;

/**
 * Text layout helpers for nodes.
 *
 */
public class TextUtils {
	static Node n;
	
	/**
	 * Calculates the MyDimension of a Node to let the Text fit inside
	 */
	public static void calculateSize(Node node) { 
		// The node reaches the runnable through a static field, and syncExec blocks until the UI
		// thread has run it.
		n = node;
		
		Display.getDefault().syncExec( new Runnable() {
			public void run() {			
				// Adds 32 pixels to the text width with a fixed height of 19: text 100 wide gives
				// 132 by 19.
				int x = FigureUtilities.getTextWidth(n.getName(), JFaceResources.getDefaultFont()) + 32; 

				n.setSize(new MyDimension(x, 19));
			}
		}) ;
	}
}
