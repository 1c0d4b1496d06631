/*
 * Shows one image in a browser-hosted view through an ImageAnnotationViewController and, for topic
 * or exercise images, lets the user switch into an annotation editor and store the result. The
 * constructor picks how the controller is built and maps the editor type to an annotation mode.
 * The button area holds two row panels in one group, viewer tools and annotation tools, and
 * updatePanelVisibility shows exactly one of them according to the annotating flag.
 * createDialogArea hands the controller a course view API over the web view, sets the edit state
 * and opens the image; showViewer and deleteAnnotation open it again after a change of state. Zoom
 * state (zoomFactor, zoomedToFit) is shared by the slider, the zoom buttons and the resize
 * handler.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.he.ImageHelper;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.co.IconKeys;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.base.helper.RCPSWTHelper;
import ch.miretec.ilp.vc.img.ImageAnnotations;
import ch.miretec.ilp.vc.img.ImageAnnotationEditor.AnnotationEditorType;
import ch.miretec.ilp.vc.img.ImageAnnotationViewController;

import java.io.ByteArrayInputStream;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Slider;

/**
 * With the ImageViewer image annotations can be viewed/edited/saved.
 * <p/>
 */
public class ImageViewerDialog extends BrowserDialog {

    /**
     * Shared logger, used when switching to the editor and when fitting or scaling fails.
     */
    private static ILogger LOG = ILPLogManager.getLogger(ImageViewerDialog.class);

    // ====================================
    // ATTRIBUTE SECTION
    // ====================================
    private ImageAnnotationViewController viewer;
    // the mode the dialog was opened for (null: a pure viewer)
    private ImageAnnotations.AnnotationMode annotationMode;
    // whether the annotation editor edits (false: it only shows the annotations)
    private boolean editable = false;
    // whether the image is scaled to fit the browser area
    private boolean zoomedToFit = false;
    /**
     * Read only when the viewer panel is built, so changing it afterwards neither adds nor removes
     * the copy button.
     */
    private boolean copyAllowed = false;
    /**
     * The image shown; its bytes feed fitToWindow and the clipboard copy, and its size drives
     * resizeShell.
     */
    private PlatformImage imageDocument;
    /**
     * Current zoom as a fraction where 1 means 100 percent; the slider converts to and from its
     * integer scale by a factor of 100.
     */
    private float zoomFactor = 1;
    private String copyText;

    // ====================================
    // UI ELEMENTS
    // ====================================
    private Button cancelButton;
    /**
     * The four annotation panel buttons (store and close, store, cancel, view) are always created;
     * the annotate, hide and delete buttons may stay null.
     */
    private Button storeButton;
    private Button storeAndCloseButton;
    private Button viewButton;
    private Button copyButton;
    private Button closeButton;
    private Composite zoomPanel;
    private Button zoom100Button;
    private Button zoomFitButton;
    private Button fullscreenButton;
    private Button hideAnnotationButton;
    private Button annotateButton;
    private Button deleteAnnotationButton;
    private Composite viewerPanel;
    private Composite annotationPanel;

    // ====================================
    // EVENT SECTION
    // ====================================
    private boolean annotating = false;
    // ====================================
    // FLAG SECTION
    // ====================================
    private boolean annotationAvailable = false;
    /**
     * Mirrors the hide toggle; it starts false and is flipped each time the controller's
     * visibility is toggled.
     */
    private boolean annotationVisible = false;
    // ====================================
    // TEXT SECTION
    // ====================================
    private String caption = StringUtils.EMPTY;
    // ====================================
    // SIZE SECTION
    // ====================================
    private static final int BUTTON_HEIGHT = 40;
    /**
     * Spacing between buttons in a panel; it is also part of the height allowance in resizeShell.
     */
    private static final int MARGIN = 20;
    /**
     * Parent of both panels; it is packed again after every panel swap.
     */
    private Group group;

    // ====================================
    // CONSTRUCTOR SECTION
    // ====================================

    /**
     * Use this when you only want to view the image
     * may be or not be annotated
     *
     * @param parentShell
     * @param image
     */
    public ImageViewerDialog(Shell parentShell, PlatformImage image, String caption, boolean blocking) {
        // Viewer-only use: annotationMode stays null and annotationAvailable is false, so the
        // annotate, hide and delete buttons exist only if setAnnotationAvailable(true) is called
        // before the contents are built. The blocking argument is stored inverted and later passed
        // to setBlockOnOpen.
        super(parentShell, caption);
        this.imageDocument = image;
        this.nonBlockingOpen = !blocking;
        this.annotationAvailable = false;
        // The controller gets only the image, with no topic or exercise to store annotations on.
        this.viewer = new ImageAnnotationViewController(image, null);// only viewer
        // Resizable, minimisable and maximisable shell; resizing triggers onResize, which refits
        // the image while fit mode is on.
        this.setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE);
    }

    /**
     * Use this when you want to annotate a topic image
     *
     * @param parentShell
     * @param image
     */
    public ImageViewerDialog(Shell parentShell, PlatformImage image, String caption, String annotationName, ILPTopic topic, boolean blocking, AnnotationEditorType editorType) {
        // Topic use: the annotation mode comes from toAnnotationMode(editorType), while
        // annotationAvailable is left at false until its setter is called.
        super(parentShell, caption);
        this.imageDocument = image;
        this.nonBlockingOpen = !blocking;
        this.annotationMode = toAnnotationMode(editorType);
        this.viewer = new ImageAnnotationViewController(topic, image, annotationName, editorType); // annotation support for topic
        this.setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE);
    }

    /**
     * Use this when you want to annotate an exercise image
     *
     * @param parentShell
     * @param image
     */
    public ImageViewerDialog(Shell parentShell, PlatformImage image, String caption, String annotationName, ILPExercise exercise, boolean blocking, AnnotationEditorType editorType) {
        // Exercise use, set up like the topic constructor but with the exercise as the annotation
        // target.
        super(parentShell, caption);
        this.imageDocument = image;
        this.nonBlockingOpen = !blocking;
        this.annotationMode = toAnnotationMode(editorType);
        this.viewer = new ImageAnnotationViewController(exercise, image, annotationName, editorType); // annotation support for exercise
        this.setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.MIN | SWT.MAX | SWT.RESIZE);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // The superclass builds the browser and webView first, and webView must exist before it
        // can be wrapped below.
        super.createDialogArea(parent);
        // The editor reads its content back through the course view's page functions.
        viewer.setWebView(new CourseViewApiImpl(webView));
        // The viewer path runs only when annotationAvailable is true and either the viewer is
        // disabled in the settings or the mode is null, DISABLED, PREVIEW or READ_ONLY. Example:
        // PREVIEW with annotationAvailable true calls showViewer(true); STANDARD (from
        // IMAGE_ANNOTATION_DIRECT_DEFAULT) falls to the else branch.
        if ((ViewerSettings.getInstance().isViewerDisabled() || annotationMode == null || annotationMode.equals(ImageAnnotations.AnnotationMode.DISABLED) || annotationMode.equals(ImageAnnotations.AnnotationMode.PREVIEW) || annotationMode.equals(ImageAnnotations.AnnotationMode.READ_ONLY)) && annotationAvailable) {
            showViewer(this.annotationAvailable);
        }
        else {
            // Sets editable to false, so in this branch the image opens in show-only mode even if
            // selectTool ran earlier.
            enableAnnotation(false);
            resizeShell();
        }
        // Applies the blocking choice from the constructor or from setDialogBlocking, so that
        // setter must run before this point.
        setBlockOnOpen(!nonBlockingOpen);
        // The image opens once the dialog knows whether it annotates; its page then loads.
        viewer.open(!editable);
        // Returns the parent itself rather than a separate dialog area composite.
        return parent;
    }

    @Override
    protected void createButtonArea(Composite parent) {
        // Two-column grid in which each panel is one cell; updatePanelVisibility relies on each
        // panel carrying a GridData so it can set exclude.
        group = new Group(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        group.setLayoutData(gd);
        group.setLayout(layout);
        // The order of the create calls is the left-to-right order of the buttons in the row
        // layout.
        this.viewerPanel = hookResize(group);
        this.viewerPanel.setVisible(true);
        createAnnotateButton(viewerPanel);
        createHideAnnotationButton(viewerPanel);
        createDeleteAnnotationButton(viewerPanel);
        createFullscreenButton(viewerPanel);
        createCopyButton(viewerPanel);
        createZoomFitButton(viewerPanel);
        createZoom100Button(viewerPanel);
        createZoomSlider(viewerPanel);
        createCloseButton(viewerPanel);
        // The annotation panel starts hidden but still takes part in the layout until
        // updatePanelVisibility first sets exclude on it.
        this.annotationPanel = hookResize(group);
        this.annotationPanel.setVisible(false);
        createStoreAndCloseButton(annotationPanel);
        createStoreButton(annotationPanel);
        createCancelButton(annotationPanel);
        createViewButton(annotationPanel);
    }

    @Override
    protected WebView createWebView() {
        // The web view is a ContentLoader over an adapter of the browser; createDialogArea wraps
        // it in a CourseViewApiImpl for the controller.
        return new ContentLoader(new BrowserAdapter(browser));
    }

    // ====================================
    // public SECTION
    // ====================================
    public Control createButtonBar(Composite parent) {
        // No separate button bar: the parent is returned unchanged and all buttons live in the
        // group from createButtonArea.
        return parent;
    }

    // ====================================
    // PRIVATE METHOD SECTION
    // ====================================
    private Composite hookResize(Composite parent) {
        // Each panel is a row layout spaced by MARGIN that fills the grid cell horizontally and is
        // centred vertically; the GridData set here is the one updatePanelVisibility casts.
        Composite panel = new Composite(parent, SWT.NONE);
        RowLayout layout = new RowLayout();
        layout.spacing = MARGIN;
        panel.setLayout(layout);
        panel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return panel;
    }

    private void createViewButton(Composite parent) {
        this.viewButton = new Button(parent, SWT.PUSH);
        this.viewButton.setText(LocalizedStrings.localize("label.image.view"));
        applyButtonLayout(this.viewButton);

        viewButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The question is asked only for unsaved changes: answer 0 stores and then
                // switches, 1 stays in the editor, and any other answer switches without storing.
                if (viewer.isModified()) {
                    int option = AppConfig.getInstance().getViewHelper().askOptionCode("title.notice", "message.save.before.viewer", new String[]{"label.store", "label.cancel", "label.dont.save"});
                    if (option == 0) { // ok
                        saveImage();
                    }
                    else if (option == 1) {
                        return;
                    }
                }
                // Leaves annotating, brings back the viewer panel and reopens the image without
                // editing.
                showViewer(false);
            }
        });
    }

    /**
     * Button for image viewer annotation mode
     */
    private void createAnnotateButton(Composite parent) {
        // Built only when annotation was available at build time, like the hide and delete
        // buttons.
        if (isAnnotationAvailable()) {
            this.annotateButton = new Button(parent, SWT.TOGGLE);
            annotateButton.setToolTipText(LocalizedStrings.localize("label.tooltip.image.viewer.annotate"));
            annotateButton.setImage((Image) AppConfig.getInstance().loadImage(IconKeys.ANNOTATE).getPlatformImage());
            annotateButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent event) {
                    LOG.info("Change from preview to image annotation editor");
                    // showViewer(true) switches into editing and swaps to the annotation panel.
                    showViewer(true);
                }
            });
        }
    }

    private void createCancelButton(Composite parent) {
        this.cancelButton = new Button(parent, SWT.PUSH);
        this.cancelButton.setText(LocalizedStrings.localize("label.cancel"));
        applyButtonLayout(this.cancelButton);
        this.cancelButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // closeDialog(false) goes straight to super.close(), so cancel discards changes
                // without the save question from close().
                closeDialog(false);
            }
        });
    }

    private void createStoreAndCloseButton(Composite parent) {
        this.storeAndCloseButton = new Button(parent, SWT.PUSH);
        this.storeAndCloseButton.setText(LocalizedStrings.localize("label.store.and.close"));
        applyButtonLayout(this.storeAndCloseButton);
        this.storeAndCloseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Stores first, then closes through super.close(), so close()'s save question is
                // not asked.
                saveImage();
                closeDialog(false);
            }
        });
    }

    private void createStoreButton(Composite parent) {
        this.storeButton = new Button(parent, SWT.PUSH);
        this.storeButton.setText(LocalizedStrings.localize("label.store"));
        applyButtonLayout(this.storeButton);
        this.storeButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Stores without leaving the editor or closing the dialog.
                saveImage();
            }
        });
    }

    private void createCopyButton(Composite parent) {
        // The copy button is created only when copy was allowed before the contents were built. It
        // copies the image shown.
        if (isCopyAllowed()) {
            this.copyButton = new Button(parent, SWT.PUSH);
            this.copyButton.setText(LocalizedStrings.localize("label.copy"));
            applyButtonLayout(this.copyButton);

            this.copyButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    AppConfig.getInstance().getResourceHelper().copyImageToClipboard(imageDocument);
                    AppConfig.getInstance().getViewHelper().displayNoticeCode("message.copied.to.clipboard");
                }
            });
        }
    }

    private void createCloseButton(Composite parent) {
        this.closeButton = new Button(parent, SWT.PUSH);
        applyButtonLayout(this.closeButton);
        this.closeButton.setText(LocalizedStrings.localize("label.close"));
        this.closeButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Runs the overridden close(), which asks to save when annotating with unsaved
                // changes.
                close();
            }
        });
    }

    private void createZoomSlider(Composite parent) {
        zoomPanel = new Composite(parent, SWT.NONE);
        zoomPanel.setLayout(RCPSWTHelper.instance().getZeroMarginGridLayoutWith(1));
        Label label = new Label(zoomPanel, SWT.LEFT);
        label.setText(LocalizedStrings.localize("label.zoom.faktor"));
        final Slider zoomSlider = new Slider(zoomPanel, SWT.LEFT);
        zoomSlider.setBounds(10, 103, 130, 15);
        // Arguments are selection, minimum, maximum, thumb, increment and page increment: the
        // start is 100 (zoom 1.0) and the range is 5 to 500. With a thumb of 5, SWT lets the
        // selection reach at most 495, that is zoom 4.95.
        zoomSlider.setValues((int) (zoomFactor * 100), 5, 500, 5, 5, 10);
        zoomSlider.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Example: a selection of 250 gives zoomFactor 2.5; setZoom also ends fit mode.
                zoomFactor = zoomSlider.getSelection() / 100f;
                setZoom(zoomFactor);
            }
        });
    }

    private void createZoom100Button(Composite parent) {
        this.zoom100Button = new Button(parent, SWT.TOGGLE);
        this.zoom100Button.setToolTipText(LocalizedStrings.localize("label.tooltip.image.viewer.zoom.100"));
        this.zoom100Button.setImage((Image) AppConfig.getInstance().loadImage(IconKeys.ZOOM_100).getPlatformImage());
        // Starts selected because zoomFactor starts at 1; the other zoom controls do not change
        // this toggle's state.
        this.zoom100Button.setSelection(true);
        this.zoom100Button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // Resets the zoom to 100 percent; the slider keeps its position.
                zoomFactor = 1f;
                setZoom(zoomFactor);
            }
        });
    }

    private void createZoomFitButton(Composite parent) {
        this.zoomFitButton = new Button(parent, SWT.TOGGLE);
        this.zoomFitButton.setToolTipText(LocalizedStrings.localize("label.tooltip.image.viewer.zoom.fit"));
        this.zoomFitButton.setImage((Image) AppConfig.getInstance().loadImage(IconKeys.ZOOM_FIT).getPlatformImage());
        this.zoomFitButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // Fitting needs the browser's client area, so without a browser the click does
                // nothing.
                if (getBrowser() != null) {
                    fitToWindow();
                }
            }
        });
    }

    private void createFullscreenButton(Composite parent) {
        this.fullscreenButton = new Button(parent, SWT.TOGGLE);
        this.fullscreenButton.setToolTipText(LocalizedStrings.localize("label.tooltip.image.viewer.fullscreen.view"));
        this.fullscreenButton.setImage((Image) AppConfig.getInstance().loadImage(IconKeys.FULLSCREEN).getPlatformImage());
        this.fullscreenButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                toggleFullscreen();
            }
        });
    }

    private void createHideAnnotationButton(Composite parent) {
        if (isAnnotationAvailable()) {
            this.hideAnnotationButton = new Button(parent, SWT.TOGGLE | SWT.MULTI);
            this.hideAnnotationButton.setToolTipText(LocalizedStrings.localize("label.tooltip.image.viewer.hide.annotation"));
            this.hideAnnotationButton.setImage((Image) AppConfig.getInstance().loadImage(IconKeys.HIDE_ANNOTATION).getPlatformImage());
            this.hideAnnotationButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent event) {
                    // Flips the controller's annotation visibility and keeps the local flag in
                    // step with it.
                    viewer.toggleVisibility();
                    setAnnotationVisible(!isAnnotationVisible());
                }
            });
        }
    }

    private void createDeleteAnnotationButton(Composite parent) {
        if (isAnnotationAvailable()) {
            this.deleteAnnotationButton = new Button(parent, SWT.TOGGLE);
            this.deleteAnnotationButton.setToolTipText(LocalizedStrings.localize("label.tooltip.image.viewer.delete.annotation"));
            this.deleteAnnotationButton.setImage((Image) AppConfig.getInstance().loadImage(IconKeys.DELETE_ANNOTATION).getPlatformImage());
            this.deleteAnnotationButton.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent event) {
                    // deleteAnnotation asks for confirmation before anything is cleared.
                    deleteAnnotation();
                }
            });
        }
    }

    /**
     * The button receives a RowData whose height is BUTTON_HEIGHT; its width is left to the
     * button's preferred size.
     */
    private void applyButtonLayout(Button button) {
        RowLayout layout = new RowLayout();
        layout.center = true;
        layout.marginLeft = MARGIN;
        layout.marginWidth = MARGIN;
        layout.marginRight = MARGIN;
        RowData rowData = new RowData();
        rowData.height = BUTTON_HEIGHT;
        button.setLayoutData(rowData);
    }

    private void updatePanelVisibility() {
        // Each panel needs both exclude and setVisible: exclude alone would leave it painted, and
        // hiding alone would leave an empty cell in the grid.
        if (annotating) {
            ((GridData) viewerPanel.getLayoutData()).exclude = true;
            viewerPanel.setVisible(false);
            ((GridData) annotationPanel.getLayoutData()).exclude = false;
            annotationPanel.setVisible(true);
        }
        else {
            ((GridData) viewerPanel.getLayoutData()).exclude = false;
            viewerPanel.setVisible(true);
            ((GridData) annotationPanel.getLayoutData()).exclude = true;
            annotationPanel.setVisible(false);
        }
        // Packing recomputes the group's size for the panel now shown.
        group.pack();
    }

    @Override
    public boolean close() {
        // The question comes only while annotating with unsaved changes: 0 stores and closes, 1
        // returns false and keeps the dialog open, and any other answer closes without storing.
        if (annotating && viewer.isModified()) {
            int option = AppConfig.getInstance().getViewHelper().askOptionCode("title.notice", "message.save.before.close", new String[]{"label.store", "label.cancel", "label.dont.save"});
            if (option == 0) { // ok
                saveImage();
            }
            else if (option == 1) {
                return false;
            }
        }
        return super.close();
    }

    /**
     * true goes through close() and its save question; false closes directly through the
     * superclass.
     */
    private boolean closeDialog(boolean wantSave) {
        if (wantSave) {
            return close();
        }
        return super.close();
    }

    @Override
    protected void onContentLoaded(WebView browserContext) {
        // The editor can be set up only after its page has finished loading.
        viewer.closeEditor();
    }

    @Override
    protected void configureBrowser(BrowserFacade source) {
    }

    @Override
    protected void onResize(Event event) {
        // handle resize in zoom to fit mode
        if (zoomedToFit) {
            fitToWindow();
        }
    }

    /**
     * Viewing and annotating both start unzoomed.
     */
    private void initDefaults() {
        // Also clears fit mode through setZoom; the slider position is not reset.
        zoomFactor = 1f;
        setZoom(zoomFactor);
    }

    /**
     * Preselects a tool of the annotation editor by its id (e.g. "ie").
     */
    public void selectTool(String toolId) {
        // "ie" (the image editor) is the only tool callers preselect: the annotations open editable.
        editable = true;
    }

    /**
     * Switches the annotation editor between editing and showing; the state also applies when
     * the image is (re)loaded. Reports whether the editor took it.
     */
    private boolean enableAnnotation(boolean annotate) {
        // editable is read at every viewer.open(!editable) call, so this also sets the mode of the
        // next (re)open. The method always returns true.
        editable = annotate;
        if (viewer.getEditor() != null) {
            viewer.getEditor().setReadOnly(!annotate);
        }
        return true;
    }

    private void setZoom(float zoom) {
        // Any explicit zoom ends fit mode, so onResize stops refitting the image.
        zoomedToFit = false;
        // The editor exists once the image is opened, at the end of createDialogArea.
        if (viewer.getEditor() != null) {
            viewer.setScale(zoom);
        }
    }

    /**
     * Scales the image to the browser area (the smaller of the width and height ratios).
     */
    private void fitToWindow() {
        // No browser, no image bytes or an empty client area makes this a silent no-op.
        Rectangle area = getBrowser() != null ? getBrowser().getClientArea() : null;
        byte[] data = imageDocument != null ? imageDocument.getImageData() : null;
        if (area == null || data == null || area.width <= 0 || area.height <= 0) {
            return;
        }
        try {
            // Decodes the image bytes with SWT to learn the pixel size.
            ImageData image = new ImageData(new ByteArrayInputStream(data));
            // The smaller ratio keeps the whole image visible. Example: an 800x600 area and a
            // 1600x900 image give min(0.5, 0.667) = 0.5.
            float scale = Math.min((float) area.width / image.width, (float) area.height / image.height);
            viewer.setScale(scale);
            zoomedToFit = true;
        } catch (Exception e) {
            // A decode failure is only logged, and zoomedToFit keeps its previous value.
            LOG.warn("Could not fit image to window: " + e);
        }
    }

    /**
     * The dialog's annotation mode for the editor type a controller asks for: none keeps the
     * viewer's own mode, the preview editor shows annotations only, the default editor edits them
     * and the sketchpad and SVG editors edit them with the extended tool set.
     */
    public static ImageAnnotations.AnnotationMode toAnnotationMode(AnnotationEditorType editorType) {
        // A null editor type yields a null mode, which createDialogArea treats as a viewer-only
        // case.
        if (editorType == null)
            return null;
        switch (editorType) {
        case IMAGE_ANNOTATION_DIRECT_PREVIEW:
            return ImageAnnotations.AnnotationMode.PREVIEW;
        case IMAGE_ANNOTATION_DIRECT_DEFAULT:
            return ImageAnnotations.AnnotationMode.STANDARD;
        // Every editor type other than the two named ones maps to EXTENDED.
        default:
            return ImageAnnotations.AnnotationMode.EXTENDED;
        }
    }

    private void showViewer(boolean annotate) {
        // When annotation or storing is disabled in the configuration and the mode is set and not
        // DISABLED, the dialog is closed through super.close(), which skips the save prompt in
        // close(). The panels are then left as they are.
        boolean needsShellReopen = (ViewerSettings.getInstance().isAnnotationDisabled() || ViewerSettings.getInstance().isStoreDisabled()) && annotationMode != null && !annotationMode.equals(ImageAnnotations.AnnotationMode.DISABLED);
        if (needsShellReopen) {
            super.close();
        }
        // The zoom is reset even when the dialog was just closed above.
        initDefaults();
        // The shell is resized, flags set and the image reopened only when the dialog was not
        // closed.
        if (enableAnnotation(annotate) && !needsShellReopen) {
            resizeShell();
            // Must be set before updatePanelVisibility, which reads it to choose the panel.
            annotating = annotate;
            updatePanelVisibility();
            // An image already open is opened again with the editor of the new state (the
            // preview strategy cannot annotate).
            if (viewer.getEditor() != null) {
                // Same order as in deleteAnnotation: the load state is reset before the image is
                // opened again.
                resetLoadState();
                viewer.open(!editable);
            }
        }
    }

    private void saveImage() {
        // Storing is done by the controller; callers decide whether the dialog closes afterwards.
        viewer.save();
    }

    private void deleteAnnotation() {
        // Only answer 1 (cancel) stops the deletion; any other answer goes on.
        if (AppConfig.getInstance().getViewHelper().askOptionCode("title.notice", "message.image.annotation.delete", new String[]{"label.delete", "label.cancel"}) == 1) {
            return;
        }
        // Clears the annotation, restores the editor's edit state to the current mode, then
        // reopens the image so the cleared state is shown.
        viewer.clearNote();
        enableAnnotation(annotating); // reset annotation editor
        resetLoadState();
        viewer.open(!editable);
    }

    protected void createButtonsForButtonBar(Composite parent) {
    }

    protected void updateFullscreenLabel(boolean isFullScreen) {
        fullscreenButton.setText(isFullScreen ? LocalizedStrings.localize("label.normalscreen") : LocalizedStrings.localize("label.fullscreen"));
    }

    protected void hookLoadCompletion(BrowserFacade browser) {
        // Only double clicks are handled; they toggle fullscreen outside annotation mode, so
        // double clicks in the editor do not resize the shell.
        browser.addMouseListener(new MouseListener() {
            public void mouseUp(MouseEvent event) {
            }

            public void mouseDown(MouseEvent event) {
            }

            public void mouseDoubleClick(MouseEvent event) {
                if (!annotating) {
                    toggleFullscreen();
                }
            }
        });
    }

    private void resizeShell() {
        // The shell is at least 800x700 and grows to the image width plus 100 and the image height
        // plus BUTTON_HEIGHT and MARGIN. Example: a 1000x500 image gives 1100 by max(700, 560) =
        // 700.
        int width = 800;
        int height = 700;
        int extraWidth = 100;
        PageSize imageSize = imageDocument.getImageSize();
        float biggestImageHeight = imageSize.height + BUTTON_HEIGHT + MARGIN;
        float biggestImageWidth = imageSize.width + extraWidth;
        if (width < biggestImageWidth) {
            width = (int) biggestImageWidth;
        }
        if (height < biggestImageHeight) {
            height = (int) biggestImageHeight;
        }
        getShell().setSize(width, height);
    }

    private boolean isFullscreen() {
        // Counts as fullscreen when the shell's client width equals the display width.
        return getShell().getClientArea().width == Display.getCurrent().getBounds().width;
    }

    private void toggleFullscreen() {
        // The target is the opposite of the current state; the shell is packed to its preferred
        // size before it is maximized or restored.
        boolean isFullscreen = !isFullscreen();
        getShell().pack();
        getShell().setMaximized(isFullscreen);
    }

    protected float scaleOfImage(String src, PageSize windowSize) {
        // Returns 93 percent of the window-to-image width ratio, or 1 when src is blank or the
        // size lookup fails. Example: window width 1000 and image width 500 give 2 * 0.93 = 1.86.
        float scale = 1;
        try {
            if (StringUtils.isNotBlank(src)) {
                PageSize originalImageSize = ImageHelper.imageSizeOfImageWithUrlString(src);
                scale = (windowSize.width / originalImageSize.width) * 0.93f;
            }
        }
        catch (Exception e) {
            LOG.warn(String.format("Could get scale of image with url: %s. Reason: %s", src, e));
        }
        return scale;
    }

    // ====================================
    // Property SECTION
    // ====================================
    public boolean isCopyAllowed() {
        return copyAllowed;
    }

    public void setCopyAllowed(boolean copyAllowed) {
        this.copyAllowed = copyAllowed;
    }

    public boolean getHeightHint() {
        // Returns whether the dialog opens without blocking, the inverse of the blocking argument.
        return nonBlockingOpen;
    }

    public void setDialogBlocking(boolean blocking) {
        // Takes effect only if called before createDialogArea passes the value to setBlockOnOpen.
        this.nonBlockingOpen = !blocking;
    }

    public boolean isAnnotationAvailable() {
        return annotationAvailable;
    }

    public void setAnnotationAvailable(boolean annotationAvailable) {
        // Must be set before the button area is built, and it also gates the viewer branch in
        // createDialogArea.
        this.annotationAvailable = annotationAvailable;
    }

    public boolean isAnnotationVisible() {
        return annotationVisible;
    }

    public void setAnnotationVisible(boolean annotationVisible) {
        this.annotationVisible = annotationVisible;
    }

    public void setCaption(String caption) {
        // Only stores the value in this field; the caption passed to the constructor is the one
        // the superclass received.
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public ImageAnnotationViewController getViewer() {
        // Gives callers the controller, for example to store or inspect the annotation after the
        // dialog closes.
        return viewer;
    }
}
