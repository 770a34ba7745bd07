/*
 * Offers a GEF editor action that inverts dependencies between packages. Only AggregatedConnection
 * models whose source and target both carry a PackageTag count, and calculateEnabled enables the
 * action once one such connection is selected. run gathers every qualifying connection into one
 * list and hands it, together with the JdtModelRoot, to a single DependencyInversionCommand.
 */
package de.dortario.st.ispace.ui.editor.actions.refactoring;

import de.dortario.st.ispace.core.model.connection.AggregatedConnection;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.ui.command.refactoring.DependencyInversionCommand;

import java.util.ArrayList;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class DependencyInversionAction extends SelectionAction {

	public static final String ID = "action.dependencyinversionrefactoring";

	public DependencyInversionAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object modelElement = ((EditPart) obj).getModel();
				if (modelElement instanceof AggregatedConnection) {
					AggregatedConnection con = (AggregatedConnection) modelElement;
					// Both ends must be packages; a connection from a package to a class, for
					// example, does not enable the action.
					if (con.getSource().hasAdapter(PackageTag.class)
							&& con.getTarget().hasAdapter(PackageTag.class)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void init() {
		super.init();
		setText("dependency inversion");
		setToolTipText("tries to invert the selected dependencies between packages");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		JdtModelRoot root = null;
		ArrayList<AggregatedConnection> connections = new ArrayList<AggregatedConnection>();
		for (Object selectedObject : getSelectedObjects()) {
			if (selectedObject instanceof EditPart) {
				Object modelElement = ((EditPart) selectedObject).getModel();

				if (modelElement instanceof AggregatedConnection) {
					AggregatedConnection con = (AggregatedConnection) modelElement;
					if (root == null) {
						// The root comes from the first selected AggregatedConnection, whether or
						// not that connection qualifies, and the cast requires the model root to
						// be a JdtModelRoot.
						root = (JdtModelRoot) con.getModelRoot();
					}
					if (con.getSource().hasAdapter(PackageTag.class)
							&& con.getTarget().hasAdapter(PackageTag.class)) {

						connections.add((AggregatedConnection) modelElement);
					}
				}
			}
		}
		// All qualifying connections go into one command, so the whole inversion is executed as a
		// single command.
		execute(new DependencyInversionCommand(connections, root));
	}
}
