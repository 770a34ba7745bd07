package de.dortario.st.ispace.ui.editor.actions;

import de.dortario.st.ispace.core.layout.levelization.LevelizationLayout;
import de.dortario.st.ispace.core.model.node.CompositeNode;
import de.dortario.st.ispace.core.model.node.Diagram;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This action lays out the selected nodes, or the whole diagram if nothing is selected.
 * 
 * 
 */
public class LayoutAction extends SelectionAction {

    /** the id of this action */
    public static final String ID = "action.layout";

    Diagram diagram;

    /**
     * Creates a new instance.
     * 
     * @param diagram
     *            The corresponding Diagram.
     * @param part
     *            The corresponding {@link WorkbenchPart}.
     */
    public LayoutAction(final Diagram diagram, final IWorkbenchPart part) {
        super(part);
        this.diagram = diagram;
    }

    @Override
    protected boolean calculateEnabled() {
        return true;
    }

    @Override
    protected void init() {
        super.init();
        setText("Do Layout");
        setToolTipText("do layout");
        setId(ID);
        setEnabled(true);
    }

    @Override
    public void run() {
        final List selected = this.getSelectedObjects();
        // With a selection, only the selected composite nodes are laid out; if it holds none,
        // nothing is laid out.
        if (selected.size() > 0) {
            for (final Object s : selected) {
                if (s instanceof EditPart) {
                    Object m = ((EditPart) s).getModel();
                    if (m instanceof CompositeNode) {
                        CompositeNode cn = (CompositeNode) m;
                        // A composite without a layout gets a LevelizationLayout, and it stays on
                        // the node for later runs.
                        if (cn.getLayout() == null)
                            cn.setLayout(new LevelizationLayout(cn));
                        cn.doLayout();
                    }
                }
            }
        } else {
            // Only an empty selection lays out the whole diagram.
            diagram.doLayout();
        }
    }

}
