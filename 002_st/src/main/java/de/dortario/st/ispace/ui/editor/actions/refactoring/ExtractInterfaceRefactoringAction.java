/*
 * Offers a GEF editor action that extracts an interface from methods chosen in the diagram.
 * calculateEnabled accepts the selection only if every selected model element is either an
 * AggregatedConnection whose target resolves to a compilation unit or a method-tagged Node whose
 * class in the model resolves to one, and all of them name the same compilation unit. run then
 * gathers IMethods from the targets of the simple connections inside each selected connection and
 * from selected method nodes. It passes them to one ExtractInterfaceRefactoringCommand, or shows
 * an error dialog when none was found.
 */
package de.dortario.st.ispace.ui.editor.actions.refactoring;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.model.connection.SimpleConnection;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.MethodTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.ui.command.refactoring.ExtractInterfaceRefactoringCommand;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;

public class ExtractInterfaceRefactoringAction extends SelectionAction {

	public static final String ID = "action.extractinterfacerefactoring";

	public ExtractInterfaceRefactoringAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		// target holds the compilation unit fixed by the first selected element; every later
		// element must resolve to an equal one or the action is disabled.
		ICompilationUnit target = null;
		JdtModelRoot root = null;
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object modelElement = ((EditPart) obj).getModel();
				if (modelElement instanceof AggregatedConnection) {
					AggregatedConnection con = (AggregatedConnection) modelElement;
					if (root == null) {
						root = (JdtModelRoot) con.getModelRoot();
					}
					// For a connection, the compilation unit is that of the connection's target
					// node, the side being depended upon.
					IJavaElement element = root.getJavaElement(con.getTarget());
					if (element instanceof ICompilationUnit) {
						if (target == null) {
							target = (ICompilationUnit) element;
						} else {
							if (!target.equals(element)) {
								return false;
							}
						}
					} else {
						return false;
					}
				} else if (modelElement instanceof Node) {
					Node node = (Node) modelElement;
					if (root == null) {
						root = (JdtModelRoot) node.getModelRoot();
					}
					if (!node.hasAdapter(MethodTag.class)) {
						return false;
					}
					// For a method node, the compilation unit comes from getClassInModel, the
					// class that holds the method in the model.
					IJavaElement element = root.getClassInModel(node);
					if (element instanceof ICompilationUnit) {
						if (target == null) {
							target = (ICompilationUnit) element;
						} else {
							if (!target.equals(element)) {
								return false;
							}
						}
					} else {
						return false;
					}
				} else {
					// Any other model element, such as a plain box, disables the action outright.
					return false;
				}
			}
		}
		// Reached when nothing disqualified the selection, which includes a selection containing
		// no edit parts at all; run then handles the empty result.
		return true;
	}

	@Override
	protected void init() {
		super.init();
		setText("extract interface");
		setToolTipText("extract an interface based on the selected connections between classes");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		JdtModelRoot root = null;
		Collection<IMethod> members = new ArrayList<IMethod>();

		for (Object selectedObject : getSelectedObjects()) {
			if (selectedObject instanceof EditPart) {
				Object modelElement = ((EditPart) selectedObject).getModel();
				if (modelElement instanceof AggregatedConnection) {
					if (root == null) {
						root = (JdtModelRoot) ((AggregatedConnection) modelElement)
								.getModelRoot();
					}
					AggregatedConnection connection = (AggregatedConnection) modelElement;
					Collection<SimpleConnection> simpleCons = new ArrayList<SimpleConnection>();
					// collectAllSimpleConnections fills simpleCons with the individual connections
					// bundled in this aggregate; only those whose target resolves to an IMethod
					// contribute, and other targets are dropped.
					connection.collectAllSimpleConnections(simpleCons);
					for (SimpleConnection simpleCon : simpleCons) {
						IJavaElement element = root.getJavaElement(simpleCon
								.getTarget());
						if (element instanceof IMethod) {
							members.add((IMethod) element);
						}
					}
				}
				// A selected node contributes only when its Java element is an IMethod; other
				// nodes add nothing.
				if(modelElement instanceof Node){
					if (root == null) {
						root = (JdtModelRoot) ((Node) modelElement)
								.getModelRoot();
					}
					IJavaElement element = root.getJavaElement((Node) modelElement);
					if (element instanceof IMethod) {
						members.add((IMethod) element);
					}
				}
			}
		}
		// Reports through a dialog on the current display's active shell and returns without
		// executing a command, so nothing reaches the command stack.
		if(members.isEmpty()){
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Refactoring: Extract Interface", "No extractable Methods could be found corresponding to the actual selection!");
			return;
		}
		execute(new ExtractInterfaceRefactoringCommand(members));
	}

}
