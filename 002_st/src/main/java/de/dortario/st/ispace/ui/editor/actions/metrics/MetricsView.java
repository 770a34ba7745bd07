/*
 * Builds a workbench view with a banner-style header, a wrapping description label and one row of
 * push buttons: one per metric plus one that hides metrics. The constructor registers each metric
 * under an integer id, createPartControl builds the widgets, and createButton stores each button
 * under the same id and routes its clicks to buttonPressed. Pressing a metric button shows that
 * metric's description, hands the metric to PackageMetricsMapping and installs that mapping as the
 * global VisualMapping. The hide button instead restores a plain VisualMapping, and both paths
 * then ask the plugin's current model to refresh all metrics.
 */
package de.dortario.st.ispace.ui.editor.actions.metrics;

import de.dortario.st.ispace.ISpacePlugin;
import de.dortario.st.ispace.core.metrics.AbstractnessMetric;
import de.dortario.st.ispace.core.metrics.DistanceMetric;
import de.dortario.st.ispace.core.metrics.InstabilityMetric;
import de.dortario.st.ispace.core.metrics.Metric;
import de.dortario.st.ispace.ui.parts.PackageMetricsMapping;
import de.dortario.st.ispace.ui.parts.VisualMapping;

import java.util.HashMap;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class MetricsView extends ViewPart {

    /**
     * Outer composite created in createPartControl; setFocus forwards focus to it, so it is null
     * until the part control exists.
     */
    private Composite contents;

    /**
     * These ids key both the buttons and metrics maps and are stored as each button's data, so
     * they only need to be distinct from one another.
     */
    private final int instability = 1000;

    private final int abstractness = 1001;

    private final int distance = 1002;

    /**
     * Id of the hide button; it never gets an entry in metrics, and that absence is what sends
     * buttonPressed down its hide branch.
     */
    private final int hideAll = 1003;

    /**
     * Filled by createButton, so it stays empty until createButtonBar has run.
     */
    private HashMap<Integer, Button> buttons = new HashMap<Integer, Button>();

    private HashMap<Integer, Metric> metrics = new HashMap<Integer, Metric>();

    /**
     * Shows the selected metric's description; assigned in createDialogArea and cleared to an
     * empty string when metrics are hidden.
     */
    private Label infoArea;

    /**
     * Only the three metric ids get entries here; hideAll stays absent on purpose of the lookup in
     * buttonPressed.
     */
    public MetricsView() {
        metrics.put(instability, new InstabilityMetric());
        metrics.put(abstractness, new AbstractnessMetric());
        metrics.put(distance, new DistanceMetric());

    }

    /**
     * The outer FormLayout lets the work area be attached below the fixed-height title area and
     * stretched to the parent's left, right and bottom edges.
     */
    public void createPartControl(Composite parent) {

        contents = new Composite(parent, SWT.NULL);
        GridData data = new GridData(GridData.FILL_BOTH);
        contents.setLayoutData(data);
        contents.setLayout(new FormLayout());

        Composite workArea = new Composite(contents, SWT.NULL);
        GridLayout childLayout = new GridLayout();
        childLayout.marginHeight = 0;
        childLayout.marginWidth = 0;
        childLayout.verticalSpacing = 0;
        workArea.setLayout(childLayout);
        // The title area is created after the work area but still sits above it, because the work
        // area's top edge is attached to it below.
        Control top = createTitleArea(contents);

        FormData childData = new FormData();
        childData.top = new FormAttachment(top);
        childData.right = new FormAttachment(100, 0);
        childData.left = new FormAttachment(0, 0);
        childData.bottom = new FormAttachment(100, 0);
        workArea.setLayoutData(childData);
        workArea.setFont(JFaceResources.getDialogFont());

        // Within the work area's one-column GridLayout the dialog area comes first and fills the
        // space, with the button bar beneath it.
        createDialogArea(workArea);

        createButtonBar(workArea);

    }

    /**
     * Builds a banner 55 pixels high pinned to the top, with the title text at top left, the
     * banner image at top right, and an info icon plus read-only message text placed 10 pixels
     * below the title. The banner is returned so the caller can attach the work area underneath
     * it.
     */
    private Control createTitleArea(Composite parent) {
        Composite titleArea = new Composite(parent, SWT.NULL);
        titleArea.setLayout(new FormLayout());
        FormData titleAreaData = new FormData();
        titleAreaData.top = new FormAttachment(0, 0);
        titleAreaData.left = new FormAttachment(0, 0);
        titleAreaData.right = new FormAttachment(100, 0);
        titleAreaData.height = 55;
        titleArea.setLayoutData(titleAreaData);

        Display display = titleArea.getDisplay();
        Color background = JFaceColors.getBannerBackground(display);
        Color foreground = JFaceColors.getBannerForeground(display);
        titleArea.setBackground(background);

        // //// Title Label ////////////
        Label titleLabel = new Label(titleArea, SWT.LEFT);
        JFaceColors.setColors(titleLabel, foreground, background);
        titleLabel.setFont(JFaceResources.getBannerFont());
        titleLabel.setText("Compute Metrics");
        FormData titleData = new FormData();
        titleData.top = new FormAttachment(0, 4);
        titleData.left = new FormAttachment(0, 5);
        titleLabel.setLayoutData(titleData);

        // ///// Title Image //////////
        Label titleImageLabel = new Label(titleArea, SWT.CENTER);
        titleImageLabel.setBackground(background);
        titleImageLabel.setImage(JFaceResources
                .getImage(TitleAreaDialog.DLG_IMG_TITLE_BANNER));
        FormData imageData = new FormData();
        imageData.top = new FormAttachment(0, 0);
        imageData.right = new FormAttachment(100, 0);
        imageData.width = 60;
        imageData.height = 55;
        titleImageLabel.setLayoutData(imageData);

        // //// TitleMessageImageLabel ///////////
        Label messageImageLabel = new Label(titleArea, SWT.CENTER);
        messageImageLabel.setBackground(background);
        messageImageLabel.setImage(JFaceResources
                .getImage(Dialog.DLG_IMG_MESSAGE_INFO));
        FormData imageLabelData = new FormData();
        imageLabelData.top = new FormAttachment(titleLabel, 10);
        imageLabelData.left = new FormAttachment(0, 5);
        messageImageLabel.setLayoutData(imageLabelData);

        // ////// TitleMessageLabel ///////////
        Text messageLabel = new Text(titleArea, SWT.READ_ONLY | SWT.LEFT);
        JFaceColors.setColors(messageLabel, foreground, background);
        messageLabel
                .setText("Select one of the available metrics or hide the metric representation.");
        messageLabel.setFont(JFaceResources.getDialogFont());
        FormData messageLabelData = new FormData();
        messageLabelData.top = new FormAttachment(titleLabel, 10);
        messageLabelData.left = new FormAttachment(messageImageLabel, 5);
        messageLabel.setLayoutData(messageLabelData);

        return titleArea;

    }

    /**
     * Adds a separator along the top and the infoArea label below it, stretched to fill the rest;
     * infoArea is assigned here and must exist before any button is pressed, since buttonPressed
     * writes to it.
     */
    protected Composite createDialogArea(Composite parent) {

        Composite composite = new Composite(parent, SWT.NULL);
        composite.setLayout(new FormLayout());
        GridData data = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(data);

        composite.setFont(parent.getFont());

        Label titleBarSeparator = new Label(composite, SWT.HORIZONTAL
                | SWT.SEPARATOR);
        FormData seperatorData = new FormData();
        seperatorData.top = new FormAttachment(0, 0);
        seperatorData.left = new FormAttachment(0, 0);
        seperatorData.right = new FormAttachment(100, 0);
        titleBarSeparator.setLayoutData(seperatorData);

        infoArea = new Label(composite, SWT.HORIZONTAL | SWT.WRAP);
        FormData infoAreaData = new FormData();
        infoAreaData.top = new FormAttachment(titleBarSeparator, 5);
        infoAreaData.left = new FormAttachment(0, 5);
        infoAreaData.right = new FormAttachment(100, 0);
        infoAreaData.bottom = new FormAttachment(100, 0);
        infoArea.setLayoutData(infoAreaData);

        return composite;
    }

    /**
     * Creates a full-width row holding a right-aligned button section; because each createButton
     * call adds one column, all four buttons share a single row.
     */
    protected Composite createButtonBar(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        composite.setLayout(layout);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        composite.setLayoutData(data);

        composite.setFont(parent.getFont());
        Composite buttonSection = new Composite(composite, SWT.NULL);
        GridLayout buttonSectionLayout = new GridLayout();
        // incremented by createButton for every added button
        buttonSectionLayout.numColumns = 0;

        buttonSectionLayout.makeColumnsEqualWidth = true;
        buttonSectionLayout.marginWidth = 7;
        buttonSectionLayout.marginHeight = 7;
        buttonSectionLayout.horizontalSpacing = 4;
        buttonSectionLayout.verticalSpacing = 4;
        buttonSection.setLayout(buttonSectionLayout);

        GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_END
                | GridData.VERTICAL_ALIGN_CENTER);
        buttonSection.setLayoutData(data2);

        buttonSection.setFont(composite.getFont());
        ((GridData) buttonSection.getLayoutData()).grabExcessHorizontalSpace = true;
        createButton(buttonSection, instability, "Instability");
        createButton(buttonSection, abstractness, "Abstractnes");
        createButton(buttonSection, distance, "Distance");
        // The hide button starts disabled because no metric is shown yet.
        createButton(buttonSection, hideAll, "hide Metrics").setEnabled(false);
        return composite;
    }

    /**
     * Widens the parent's GridLayout by one column, tags the button with its id and registers it
     * in buttons; the parent must use a GridLayout or the cast throws.
     */
    protected Button createButton(Composite parent, int id, String label) {
        ((GridLayout) parent.getLayout()).numColumns++;

        Button button = new Button(parent, SWT.PUSH);
        button.setText(label);
        button.setFont(JFaceResources.getDialogFont());
        button.setData(new Integer(id));
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // The id is read back from the clicked widget's data and unboxed, so every button
                // reports its own id to the one shared handler.
                buttonPressed((Integer) event.widget.getData());
            }
        });

        buttons.put(new Integer(id), button);

        setButtonLayoutData(button);
        return button;

    }

    /**
     * Uses a width hint of at least 60 pixels: a button whose preferred width is 45 gets 60, while
     * one at 80 keeps 80.
     */
    protected void setButtonLayoutData(Button button) {
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        int widthHint = 60;
        Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        data.widthHint = Math.max(widthHint, minSize.x);

        button.setLayoutData(data);
    }

    protected void buttonPressed(int buttonId) {

        // Any id without a metric, which here means hideAll, falls through to the else branch.
        if (metrics.containsKey(buttonId)) {
            infoArea.setText(metrics.get(buttonId).getDescription());
            // Enabling every button and then disabling the pressed one leaves only the active
            // choice greyed out, and also makes the hide button usable.
            for (Button button : buttons.values()) {
                button.setEnabled(true);
            }
            buttons.get(buttonId).setEnabled(false);
            // The shared mapping is set up with the chosen metric before it is installed as the
            // global visual mapping.
            PackageMetricsMapping.INSTANCE.setMetric(metrics.get(buttonId));
            VisualMapping.INSTANCE = PackageMetricsMapping.INSTANCE;
        } else {
            infoArea.setText("");
            for (Button button : buttons.values()) {
                button.setEnabled(true);
            }
            // After hiding, only the hide button is disabled, so every metric can be picked again.
            buttons.get(hideAll).setEnabled(false);
            // A fresh plain VisualMapping replaces the metrics mapping installed by the other
            // branch.
            VisualMapping.INSTANCE = new VisualMapping();
        }

        infoArea.redraw();
        // Runs after the mapping has been replaced in either branch.
        ISpacePlugin.getDefault().getModelManager().getModel()
                .refreshAllMetrics();

    }

    /**
     * Needs createPartControl to have run first, otherwise contents is null.
     */
    public void setFocus() {
        contents.setFocus();

    }

}
