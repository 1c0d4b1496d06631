/*
 * Shows a small settings panel for highlight markers: four color circles, an intensity slider
 * between a light and a dark marker icon, and a continuous-marking toggle. Constructing the dialog
 * loads the four colors from configuration and switches continuous marking on, and closing it
 * switches marking off again before running the optional close action. Every change is written to
 * the ViewerSettings singleton and pushed to the view mediator, so the marker index, scale and
 * continuous flag live in the settings object rather than in the dialog. The marker color stored
 * by both the color listener and the slider listener is the chosen base color scaled by the
 * current intensity.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.operation.RunnableTask;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.base.helper.RCPSWTHelper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class MarkerSettingsDialog extends Dialog {
    private static ILogger logger = ILPLogManager.getLogger(MarkerSettingsDialog.class);

    /**
     * Four circles, one per entry of markerColors, so index i means the same color in both arrays
     * and selectedIndex points into both.
     */
    private CheckCircle[] colorButtons = new CheckCircle[4];
    private UIColor[] markerColors = new UIColor[4];
    /**
     * Read from ViewerSettings when the area is built, then changed only by selectColor; it stays
     * within 0 to 3.
     */
    private int selectedIndex;
    /**
     * Optional callback that close runs after continuous marking has been switched off; null means
     * nothing extra runs.
     */
    private RunnableTask closeAction;
    /**
     * Null until createSliderSection runs, which is after the initial color selection has already
     * been made.
     */
    private ColorSlider slider;
    /**
     * Set in createDialogArea; updateBackground paints it, so calling that method before the area
     * exists fails on a null field.
     */
    private Composite dialogComposite;
    private ToggleSwitch continuousToggle;
    /**
     * Source of the topic and exercise handed to the mediator when a color is picked; setContext
     * replaces the whole map, so a key that is absent yields null.
     */
    private Map<String, Object> context = new HashMap<>();

    public MarkerSettingsDialog(Shell parentShell) {
        super(parentShell);
        AnalyticsService.getInstance().trackEvent("DetailAction", "MarkerSettingsDialogue OPEN");
        setShellStyle(SWT.CLOSE);
        initialize();
    }

    /**
     * The four configuration keys ending in color.1 to color.4 fill the palette slots in order, so
     * palette index 0 holds color 1.
     */
    private void initialize() {
        setDefaultImage((Image) AppConfig.getInstance()
                .loadImage("icons/app/appIcon.png")
                .getPlatformImage());
        markerColors[0] = UIColor.fromHex(AppConfig.getInstance()
                .getString("ILPBook.annotation.color.1.hex"));
        markerColors[1] = UIColor.fromHex(AppConfig.getInstance()
                .getString("ILPBook.annotation.color.2.hex"));
        markerColors[2] = UIColor.fromHex(AppConfig.getInstance()
                .getString("ILPBook.annotation.color.3.hex"));
        markerColors[3] = UIColor.fromHex(AppConfig.getInstance()
                .getString("ILPBook.annotation.color.4.hex"));
        // Runs during construction, so just creating the dialog turns continuous marking on and
        // notifies the mediator; close turns it off again.
        enableContinuousMarking();
    }

    @Override
    public void create() {
        super.create();
    }

    /**
     * Create contents of the dialog.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // Four equal columns: each color circle takes one cell of the first row, and the marker
        // panel and continuous section below each span all four.
        parent.setLayout(RCPSWTHelper.instance().getDefaultDialogGridLayout(4, 15, true));
        parent.setLayoutData(RCPSWTHelper.instance().getDefaultDialogGridData(220, 0));
        RCPSWTHelper.instance().setDefaultBackgroundTo(parent);

        dialogComposite = parent;
        // Must be read before createColorButtons, which checks the circle at this index and
        // selects it.
        selectedIndex = ViewerSettings.getInstance().getSelectedMarkerIndex();
        createColorButtons(parent);
        // The slider is built after the initial selection, so it receives the selected color
        // directly in its constructor instead of through applyColorToSlider.
        createMarkerPanel(parent);
        createContinuousSection(parent);
        try {
            // Places the dialog beside the window that is active while the area is built: left
            // edge at that window's right edge, top 70 pixels below its top. For example, an
            // active window at x=100, width 800, y=50 puts the dialog at x=900, y=120. Packing
            // first gives the shell its preferred size, and that size is kept.
            if (Display.getCurrent().getActiveShell() != null) {
                Rectangle toolbarBounds = Display.getCurrent().getActiveShell().getBounds();

                parent.getShell().pack();
                parent.getShell()
                        .setBounds(
                                toolbarBounds.x + toolbarBounds.width,
                                toolbarBounds.y + 70,
                                parent.getShell().getBounds().width,
                                parent.getShell().getBounds().height);
            } else {
                parent.getShell().pack();
                logger.warn("Could not position dialog, might not yet be initialized");
            }
        } catch (Exception ex) {
            logger.warn("Could not position dialog, might not yet be initialized: " + ex);
        }
        return parent;
    }

    private void createColorButtons(Composite parent) {
        for (int i = 0; i < colorButtons.length; i++) {
            final CheckCircle colorButton = new CheckCircle(parent, SWT.NONE, markerColors[i]);
            colorButtons[i] = colorButton;
            colorButton.setLayoutData(RCPSWTHelper.instance().getCenteredCenteredGridData());
            colorButton.setBackground(SWTResourceManager.getColor(1));
            // On a click, every other circle is unchecked and the clicked one becomes the
            // selection, which also retints the slider. The index and the base color scaled by the
            // current marker scale are then stored, and the views are told to recolor and to
            // re-mark the selection for the topic and exercise in context.
            colorButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    for (int i = 0; i < colorButtons.length; i++) {
                        // Compares by identity to find the circle that fired.
                        if (colorButtons[i] != (CheckCircle) e.getSource()) {
                            setColorSelected(i, false);
                        } else {
                            selectColor(i);
                        }
                    }
                    float scale = ViewerSettings.getInstance().getMarkerScale();
                    ViewerSettings.getInstance().setSelectedMarkerIndex(selectedIndex);
                    ViewerSettings.getInstance().setMarkerColor(markerColors[selectedIndex].withIntensity(scale));
                    ILPViewRegistry.getInstance().getViewMediator().updateMarkerColor();
                    ILPViewRegistry.getInstance().getViewMediator().updateMarkedSelection(true,
                            (ILPTopic) context.get("topic"),
                            (ILPExercise) context.get("exercise"));
                }
            });
        }
        // Checks the circle remembered in ViewerSettings; slider is still null at this point, so
        // selectColor skips the slider update.
        setColorSelected(selectedIndex, true);
    }

    /**
     * Only a true value also makes the index the selection; false just unchecks the circle and
     * leaves selectedIndex alone.
     */
    private void setColorSelected(int index, boolean selected) {
        colorButtons[index].setChecked(selected);
        if (selected) {
            selectColor(index);
        }
    }

    /**
     * Records the index and focuses its circle; the slider is retinted only once it exists.
     */
    private void selectColor(int index) {
        selectedIndex = index;
        colorButtons[index].setFocus();
        if (slider != null) {
            applyColorToSlider();
        }
    }

    private void createMarkerPanel(Composite parent) {
        Composite markerPanel = new Composite(parent, SWT.NONE);
        // Holds three one-cell panels in a four-column grid: the light icon, the slider and the
        // dark icon.
        markerPanel.setLayout(RCPSWTHelper.instance().getZeroMarginGridLayoutWith(4, false));
        markerPanel.setLayoutData(RCPSWTHelper.instance().getFullFillGridDataOver(4));
        RCPSWTHelper.instance().setDefaultBackgroundTo(markerPanel);

        createLightMarkerIcon(markerPanel);
        createSliderSection(markerPanel);
        createDarkMarkerIcon(markerPanel);
    }

    private void createLightMarkerIcon(Composite parent) {
        Composite leftPanel = new Composite(parent, 8);
        leftPanel.setLayout(RCPSWTHelper.instance().getZeroMarginGridLayoutWith(1));
        leftPanel.setLayoutData(RCPSWTHelper.instance().getFullFillGridDataOver(1));
        RCPSWTHelper.instance().setDefaultBackgroundTo(leftPanel);

        Label lblMarkerLight = new Label(leftPanel, SWT.NONE);
        lblMarkerLight.setLayoutData(RCPSWTHelper.instance().getCenteredCenteredGridData());
        lblMarkerLight.setBackground(SWTResourceManager.getColor(1));
        lblMarkerLight.setImage((Image) AppConfig.getInstance()
                .loadImage("icons/markers/marker_lightgray.png")
                .getPlatformImage());
    }

    private void createSliderSection(Composite parent) {
        Composite sliderPanel = new Composite(parent, SWT.NONE);
        sliderPanel.setLayout(RCPSWTHelper.instance().getZeroMarginGridLayoutWith(1));
        sliderPanel.setLayoutData(RCPSWTHelper.instance().getFullFillGridDataOver(1));
        RCPSWTHelper.instance().setDefaultBackgroundTo(sliderPanel);

        // Starts at the stored scale times 100, so a scale of 0.35 shows position 35, and is
        // tinted with the unscaled base color of the current selection.
        slider = new ColorSlider(sliderPanel, SWT.NONE, RCPResourceHelper
                .getColor(RCPResourceHelper.asColor(markerColors[selectedIndex])),
                (int) (ViewerSettings.getInstance().getMarkerScale() * 100));
        // Positions 0 to 100 map to scales 0.0 to 1.0 in the listener below.
        slider.setMinimum(0);
        slider.setMaximum(100);
        slider.setLayoutData(RCPSWTHelper.instance().getCenteredCenteredGridData());
        slider.setBackground(SWTResourceManager.getColor(1));
        slider.addSliderListener(new SliderListener() {
            @Override
            public void onSliderChanged(SliderEvent event) {
                AnalyticsService.getInstance().trackEvent("DetailAction", "MarkerSettingsDialogue SLIDER");
                float scale = event.getValue() / 100f;
                // Changes of 0.05 or less are ignored. With 0.50 stored, position 53 (0.53) does
                // nothing, while position 56 (0.56) stores 0.56 and recolors. The analytics event
                // above is still sent for every slider event.
                if (Math.abs(ViewerSettings.getInstance().getMarkerScale() - scale) > 0.05f) {
                    ViewerSettings.getInstance().setMarkerScale(scale);
                    ViewerSettings.getInstance().setMarkerColor(markerColors[selectedIndex].withIntensity(scale));
                    ILPViewRegistry.getInstance().getViewMediator().updateMarkerColor();
                }
            }
        });
    }

    private void createDarkMarkerIcon(Composite parent) {
        Composite rightPanel = new Composite(parent, SWT.NONE);
        rightPanel.setLayout(RCPSWTHelper.instance().getZeroMarginGridLayoutWith(1));
        rightPanel.setLayoutData(RCPSWTHelper.instance().getFullFillGridDataOver(1));
        RCPSWTHelper.instance().setDefaultBackgroundTo(rightPanel);

        Label lblMarkerDark = new Label(rightPanel, SWT.NONE);
        lblMarkerDark.setLayoutData(RCPSWTHelper.instance().getCenteredCenteredGridData());
        lblMarkerDark.setBackground(SWTResourceManager.getColor(1));
        lblMarkerDark.setImage((Image) AppConfig.getInstance()
                .loadImage("icons/markers/marker_darkgray.png")
                .getPlatformImage());
    }

    private void createContinuousSection(Composite parent) {
        Composite continuousSection = new Composite(parent, SWT.NONE);
        // Four columns with 5 pixels of side margin: the label panel spans three cells and the
        // toggle panel one.
        GridLayout gridLayoutWith = RCPSWTHelper.instance().getZeroMarginGridLayoutWith(4, false);
        gridLayoutWith.marginWidth = 5;
        continuousSection.setLayout(gridLayoutWith);
        continuousSection.setLayoutData(RCPSWTHelper.instance().getFullFillGridDataOver(4));
        RCPSWTHelper.instance().setDefaultBackgroundTo(continuousSection);

        createContinuousLabel(continuousSection);
        createContinuousToggle(continuousSection);
    }

    private void createContinuousLabel(Composite parent) {
        Composite labelSection = new Composite(parent, SWT.NONE);
        labelSection.setLayout(RCPSWTHelper.instance().getZeroMarginGridLayoutWith(1));
        labelSection.setLayoutData(RCPSWTHelper.instance().getFullFillGridDataOver(3));
        RCPSWTHelper.instance().setDefaultBackgroundTo(labelSection);

        Label lblContinuous = new Label(labelSection, SWT.NONE);
        GridData gridData = RCPSWTHelper.instance().getCenteredCenteredGridData();
        // Keeps the label at the left of its three-cell area, while the toggle below is pushed to
        // the right end of its cell.
        gridData.horizontalAlignment = GridData.BEGINNING;
        lblContinuous.setLayoutData(gridData);
        lblContinuous.setText(LocalizedStrings.localize("label.continuous.marking"));
        lblContinuous.setBackground(SWTResourceManager.getColor(1));
    }

    private void createContinuousToggle(Composite parent) {
        Composite toggleSection = new Composite(parent, SWT.NONE);
        toggleSection.setLayout(RCPSWTHelper.instance().getZeroMarginGridLayoutWith(1));
        toggleSection.setLayoutData(RCPSWTHelper.instance().getFullFillGridDataOver(1));
        RCPSWTHelper.instance().setDefaultBackgroundTo(toggleSection);

        continuousToggle = new ToggleSwitch(toggleSection, SWT.NONE);
        GridData gridData = RCPSWTHelper.instance().getCenteredCenteredGridData();
        gridData.horizontalAlignment = GridData.END;
        continuousToggle.setLayoutData(gridData);
        continuousToggle.setBackground(SWTResourceManager.getColor(1));
        continuousToggle.setForeground(SWTResourceManager.getColor(5));
        // Shows the stored flag; construction has already called setContinuousMarking(true) before
        // this runs.
        continuousToggle.setChecked(ViewerSettings.getInstance().isContinuousMarking());
        continuousToggle.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                toggleContinuousMarking();
            }
        });
    }

    /**
     * Paints the whole dialog area in the selected color at the current marker scale, the same
     * value currentColor computes.
     */
    public void updateBackground() {
        Color markerColor = RCPResourceHelper
                .getColor(RCPResourceHelper.asColor(
                        markerColors[selectedIndex].withIntensity(ViewerSettings.getInstance().getMarkerScale())));
        dialogComposite.setBackground(markerColor);
    }

    /**
     * Tints the slider with the unscaled base color and reports the chosen color's string form to
     * analytics.
     */
    private void applyColorToSlider() {
        UIColor palette = markerColors[selectedIndex];
        AnalyticsService.getInstance().trackEvent("DetailAction", "MarkerSettingsDialogue color SELECTED: " + palette);
        slider.setColor(RCPResourceHelper.getColor(RCPResourceHelper
                .asColor(palette)));
    }

    /**
     * Flips the stored flag, then passes the resulting value to the mediator, so the views follow
     * whatever the settings now hold.
     */
    private void toggleContinuousMarking() {
        AnalyticsService.getInstance().trackEvent("DetailAction", "MarkerSettingsDialogue continouse marking TOGGLE");
        ViewerSettings.getInstance().toggleContinuousMarking();
        ILPViewRegistry.getInstance().getViewMediator().notifyContinuousMarking(ViewerSettings.getInstance().isContinuousMarking());
    }

    private void disableContinuousMarking() {
        ViewerSettings.getInstance().setContinuousMarking(false);
        ILPViewRegistry.getInstance().getViewMediator().notifyContinuousMarking(false);
    }

    private void enableContinuousMarking() {
        ViewerSettings.getInstance().setContinuousMarking(true);
        ILPViewRegistry.getInstance().getViewMediator().notifyContinuousMarking(true);
    }

    /**
     * Recomputed from the stored scale on each call, so slider moves made after the last color
     * click are included.
     */
    public Color currentColor() {
        return RCPResourceHelper
                .getColor(RCPResourceHelper.asColor(
                        markerColors[selectedIndex].withIntensity(ViewerSettings.getInstance().getMarkerScale())));
    }

    /**
     * Continuous marking is switched off before the close action runs, so that action already sees
     * it disabled; the return value comes from the base dialog.
     */
    @Override
    public boolean close() {
        AnalyticsService.getInstance().trackEvent("DetailAction", "MarkerSettingsDialogue CLOSE");
        disableContinuousMarking();
        if (closeAction != null) {
            closeAction.run();
        }
        return super.close();
    }

    public RunnableTask getCloseAction() {
        return closeAction;
    }

    public void setCloseAction(RunnableTask closeAction) {
        this.closeAction = closeAction;
    }

    /**
     * Keeps the caller's map itself and adds the current issue to it under the key issue, so the
     * caller's map changes too; a null map throws at the put.
     */
    public void setContext(Map<String, Object> context) {
        this.context = context;
        this.context.put("issue", ILPBookRegistry.instance().getCurrentIssue());
    }
}
