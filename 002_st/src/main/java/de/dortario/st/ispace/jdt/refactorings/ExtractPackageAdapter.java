package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.core.layout.levelization.LevelizationLayout;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.model.utils.MyPoint;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;

public class ExtractPackageAdapter {

	/**
	 * Move a list of nodes into a new box / package
	 * 
	 * @param root
	 *            the owning model root.
	 * @param classes
	 *            the classes, which will be moved to the new package.
	 */
	public static void execute(JdtModelRoot root, ArrayList<Node> classes) {
		try {
			// ask the user about the name
			final CustomInputDialog dlg = new CustomInputDialog(Display
					.getCurrent().getActiveShell(), "Refactoring Input",
					"Please enter the name of the extracted package", "",
					new PackageNameValidator());

			// syncExec waits until the blocking dialog is closed, so getValue below reads the
			// final input.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					dlg.setBlockOnOpen(true);
					dlg.open();
				}
			});

			// Create a box in the iSpace model
			CompositeNode node = root.createComposite(root.getDiagram(),
					dlg.getValue());
			// The box gets its layout and is collapsed before any class is added. It is laid out
			// once, after all moves.
			node.setLayout(new LevelizationLayout(node));
			node.setCollapsed(true);

			// move all classes to the new box
			for (Node aClass : classes) {
				// Every class is placed at the same origin, and the layout below assigns their
				// positions.
				root.move(aClass, node, new MyPoint(0, 0));
			}
			// relayout the new box
			node.doLayout();

			// convert box into a package
			BoxIntoPackageAdapter.execute(node, root);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
