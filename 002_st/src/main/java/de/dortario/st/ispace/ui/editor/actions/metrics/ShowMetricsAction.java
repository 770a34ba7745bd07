/*
 * Opens the metrics view by its view id on the page given at construction; on any failure it
 * prints the stack trace and shows the exception message in an error dialog.
 */
package de.dortario.st.ispace.ui.editor.actions.metrics;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchPage;

public class ShowMetricsAction extends Action {

    public static final String ID = "action.showmetricsview";

    private IWorkbenchPage page;

    public ShowMetricsAction(IWorkbenchPage page) {
        this.page = page;
        setId(ID);
        setEnabled(true);
    }

    @Override
    public void run() {
        // Catching every exception keeps a failed open from propagating out of run.
        try {
            this.page.showView("de.dortario.st.ispace.metricsview");
        } catch (Exception e) {
            e.printStackTrace();
            MessageDialog.openError(page.getWorkbenchWindow().getShell(), "iSpace Metrics", e.getMessage());
        }
    }
}
