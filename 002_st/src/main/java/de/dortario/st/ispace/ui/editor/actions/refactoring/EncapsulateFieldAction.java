/*
 * Offers a GEF editor action that adds getter and setter methods for selected fields.
 * calculateEnabled enables it when any selected Node carries a FieldTag. run resolves every such
 * node through the JdtModelRoot to its JDT IField and passes the whole list to one
 * EncapsulateFieldCommand.
 */
package de.dortario.st.ispace.ui.editor.actions.refactoring;

import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.FieldTag;
import de.dortario.st.ispace.jdt.JdtModelRoot;
import de.dortario.st.ispace.ui.command.refactoring.EncapsulateFieldCommand;

import java.util.ArrayList;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jdt.core.IField;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Used to add getter and setter methods to the selected field.
 */
public class EncapsulateFieldAction extends SelectionAction {

	public static final String ID = "action.encapsulatefieldrefactoring";

	public EncapsulateFieldAction(IWorkbenchPart part) {
		super(part);
	}

	@Override
	protected boolean calculateEnabled() {
		for (Object obj : getSelectedObjects()) {
			if (obj instanceof EditPart) {
				Object modelElement = ((EditPart) obj).getModel();
				if (modelElement instanceof Node) {
					Node node = (Node) modelElement;
					if (node.hasAdapter(FieldTag.class)) {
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
		setText("encapsulate field");
		setToolTipText("encapsulates the selected fields with getter and setter methods");
		setId(ID);
		setEnabled(true);
	}

	@Override
	public void run() {
		JdtModelRoot root = null;
		ArrayList<IField> fields = new ArrayList<IField>();
		for (Object selectedObject : getSelectedObjects()) {
			if (selectedObject instanceof EditPart) {
				Object modelElement = ((EditPart) selectedObject).getModel();

				if (modelElement instanceof Node) {
					Node node = (Node) modelElement;
					if (root == null) {
						// The root comes from the first selected Node, even one that is not a
						// field, and is reused to resolve every later node.
						root = (JdtModelRoot) node.getModelRoot();
					}
					if (node.hasAdapter(FieldTag.class)) {
						// The cast relies on getJavaElement returning an IField for a node tagged
						// as a field.
						fields.add((IField) root.getJavaElement(node));
					}
				}
			}
		}
		// A single command covers all selected fields.
		execute(new EncapsulateFieldCommand(fields));
	}

}
