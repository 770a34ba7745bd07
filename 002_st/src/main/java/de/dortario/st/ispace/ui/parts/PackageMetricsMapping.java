/*
 * Colors the boxes of package nodes by a metric, from green for low values through yellow to red
 * for high ones, and gives their labels the package icon. The shared instance must get a metric
 * through setMetric before createVisuals runs. Only package tags change the color; everything else
 * falls back to the base mapping.
 */
package de.dortario.st.ispace.ui.parts;

import de.dortario.st.ispace.core.metrics.Metric;
import de.dortario.st.ispace.core.model.node.Node;
import de.dortario.st.ispace.core.tags.ITag;
import de.dortario.st.ispace.core.tags.PackageTag;
import de.dortario.st.ispace.ui.shapes.BoxFigure;
import de.dortario.st.ispace.ui.shapes.Formats;

import org.eclipse.swt.graphics.Color;

public class PackageMetricsMapping extends VisualMapping {
    public static final PackageMetricsMapping INSTANCE = new PackageMetricsMapping();
    
    private Metric metric = null;
    public void setMetric(Metric metric) {
        this.metric = metric;
    }
    
    @Override
    public void createVisuals(BoxEditPart part, ITag tag, boolean wasAdded) {
        // This is checked only when assertions are enabled; otherwise a missing metric fails
        // later, at computeMetric.
        assert this.metric != null;

        // The base visuals are applied first, so the package color and icon set below take
        // precedence over them.
        super.createVisuals(part, tag, wasAdded);
        if (tag instanceof PackageTag) {
            Node node = part.getCastedModel();
            BoxFigure figure = part.getCastedFigure();
            
            float metricValue = metric.computeMetric(node);
            
            // green-to-red gradient: low values green, high values red
            int red = (metricValue >= .5) ? 255 : (int) (2 * metricValue * 255);
            // For 0.75, red is 255 and green is (int)(510 * 0.25) = 127. At 0.5 both channels are
            // 255 (yellow); at 1 green is 0 (pure red).
            int green = (metricValue <= .5) ? 255 : (int) (510 * (1f - metricValue));
            figure.setBackgroundColor(new Color(null, red, green, 0));
            figure.getLabel().setIcon(Formats.INSTANCE.PACKAGE_IMAGE);
            figure.getLabel().repaint();
        }
        
    }

}
