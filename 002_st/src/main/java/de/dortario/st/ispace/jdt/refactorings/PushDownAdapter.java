/*
 * Starts the JDT push-down refactoring for the Java member behind a model node, then removes that
 * node from the collector's moved members.
 */
package de.dortario.st.ispace.jdt.refactorings;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.jdt.JdtModelRoot;

import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.internal.corext.refactoring.RefactoringExecutionStarter;
import org.eclipse.swt.widgets.Display;

public class PushDownAdapter {
	
	public static final PushDownAdapter INSTANCE = new PushDownAdapter();

	public static void execute(JdtModelRoot root, Node node) {
		try {
			IMember[] member = new IMember[1];
			// The cast and the shell lookup must succeed, so this must run on the UI thread; any
			// exception is only printed and the node stays in the collector.
			member[0] = (IMember) root.getJavaElement(node);
			RefactoringExecutionStarter.startPushDownRefactoring(member, Display.getCurrent().getActiveShell());
			root.getCollector().removeMovedMember(node);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
