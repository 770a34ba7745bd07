package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.tags.IMemberTag;
import de.dortario.st.ispace.jdt.clustering.ClassMemberClustering;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action for clustering the members of the selected nodes by a member tag
 * 
 * 
 */
public class MemberClusteringAction extends SelectionAction {

    /** the id of the action */
    public static final String ID = "action.boxelements";

    private ClassMemberClustering cluster;
    /**
     * Still null while the superclass constructor calls init(), because this field is assigned
     * only after super() returns.
     */
    private IMemberTag tag = null;

    /**
     * Creates a new action.
     * 
     * @param part
     *            the workbenchpart of the action
     * @param tag
     *            the member tag used for clustering and for the action's text and id
     */
    public MemberClusteringAction(final IWorkbenchPart part, final IMemberTag tag) {
        super(part);
        this.cluster = new ClassMemberClustering(tag);
        this.tag = tag;
        // The init() call from the superclass constructor ran before tag was set; this second call
        // applies the tag's text, tooltip and id.
        init();
    }

    @Override
    protected boolean calculateEnabled() {

        return true;
    }

    @Override
    protected void init() {
        super.init();
        // Skipped on the call from the superclass constructor; once the tag is set, its id
        // replaces ID.
        if (tag != null) {
            setText(tag.getText());
            setToolTipText(tag.getToolTipText());
            setId(tag.getID());
        }
        setEnabled(true);

    }

    @Override
    public void run() {
        for (final Object selectedObject : getSelectedObjects()) {
            if (selectedObject instanceof EditPart) {
                // check if model is a composite node
                final Object modelElement = ((EditPart) selectedObject).getModel();
                // Each selected composite is clustered directly on the model, outside the command
                // stack.
                if (modelElement instanceof CompositeNode) {
                    cluster.cluster((CompositeNode) modelElement);
                }
            }
        }
    }

}
