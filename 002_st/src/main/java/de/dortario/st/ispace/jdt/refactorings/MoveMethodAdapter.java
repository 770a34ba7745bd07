/*
 * Resolves a model node to its JDT method, opens the JDT move-method refactoring as a modal
 * dialog, then removes the node from the collector's moved members.
 */
package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.internal.corext.refactoring.RefactoringExecutionStarter;
import org.eclipse.swt.widgets.Display;

public class MoveMethodAdapter {
	public static final MoveMethodAdapter INSTANCE = new MoveMethodAdapter();

	public static void execute(JdtModelRoot root, Node node) {
		try {
			// A non-method node fails this cast; the catch prints it and skips removal.
			IMethod member = (IMethod) root.getJavaElement(node);
			// execute the move refactoring with modal window
			RefactoringExecutionStarter.startMoveMethodRefactoring(member,
					Display.getCurrent().getActiveShell());
			// remove the node from the refactoring list
			root.getCollector().removeMovedMember(node);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
