/*
 * Retarget action that shares ShowMetricsAction's ID, so the handler registered under that ID in
 * the active part runs it; it carries its own label and the metrics image.
 */
package de.dortario.st.ispace.ui.editor.actions.metrics;

import de.dortario.st.ispace.ui.shapes.Formats;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.RetargetAction;

public class ShowMetricsRetargetAction extends RetargetAction {

    public ShowMetricsRetargetAction() {
        super(ShowMetricsAction.ID, "shows the metrics view");
        setImageDescriptor(ImageDescriptor.createFromImageData(Formats.INSTANCE.SHOW_METRICS_IMAGE
                .getImageData()));
        setText("shows the metrics view");
    }

}
