package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.clustering.IClustering;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This action performs the selected clustering algorithm on the selected nodes, or on the whole
 * diagram if nothing is selected.
 * 
 * 
 */
public class ClusterAction extends SelectionAction {

    /** the id of this action */
    public static final String ID = "action.cluster";

    Diagram diagram;
    IClustering clustering;

    /**
     * Creates a new instance.
     * 
     * @param diagram
     *            The corresponding Diagram.
     * @param clustering
     *            The strategy that is to be used.
     * @param part
     *            The corresponding {@link WorkbenchPart}.
     */
    public ClusterAction(final Diagram diagram, final IClustering clustering, final IWorkbenchPart part) {
        super(part);
        this.diagram = diagram;
        this.clustering = clustering;
    }

    @Override
    protected boolean calculateEnabled() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        setText("Cluster By Name");
        setToolTipText("clusters by name");
        setId(ID);
        setEnabled(true);
    }

    @Override
    public void run() {
        final List selected = this.getSelectedObjects();
        // A non-empty selection limits clustering to the selected composite nodes; if it holds
        // none, nothing is clustered.
        if (selected.size() > 0) {
            for (final Object s : selected) {
                if (s instanceof EditPart) {
                    Object m = ((EditPart) s).getModel();
                    if (m instanceof CompositeNode) {
                        clustering.cluster((CompositeNode) m);
                    }
                }
            }
        } else {
            // Only an empty selection clusters the whole diagram.
            clustering.cluster(diagram);
        }
        // Clustering works directly on the model, outside the command stack; the whole diagram is
        // laid out afterwards whichever branch ran.
        diagram.doLayout();
    }

}
