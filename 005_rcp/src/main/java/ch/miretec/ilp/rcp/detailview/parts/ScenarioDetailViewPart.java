/*
 * Plays scenario elements (topics, exercises, resources and embedded content) in one embedded
 * browser, with a toolbar whose items depend on feature access, play mode and the kind of element
 * on screen. initialize builds the toolbar container, browser, controllers, location listener,
 * socket and event subscriptions in that order, and the show methods then pick the toolbar state
 * and set activeController. Navigation from browser location changes, socket messages and context
 * menu actions funnels through shouldNavigate: the player web view first, then the resource
 * controller, then the active controller. activeController is the topic or exercise controller, or
 * null for resources and embedded content, and it decides how page loads, saves, note events and
 * menu actions are routed. issueDef and fixedLayout are stored by the topic and exercise toolbars
 * and read later by the appearance dialog and the hint window.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.ExerciseException;
import org.eclipse.swt.graphics.Point;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.PageSize;
import java.net.URL;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.base.operation.RunnableTask;
import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.co.ILPResourceHtmlEmbedder;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioEmbeddedContent;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.mo.lr.ILPFeedback;
import ch.miretec.ilp.book.mo.lr.ILPFeedbackData;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.scenario.ScenarioPlayerRegistry;
import ch.miretec.ilp.book.scenario.ScenarioException;
import ch.miretec.ilp.book.scenario.ScenarioElementHandler;
import ch.miretec.ilp.book.scenario.ScenarioController;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.dialogs.AppearanceDialog;
import ch.miretec.ilp.rcp.base.dialogs.AbstractWebDialog;
import ch.miretec.ilp.rcp.base.dialogs.ExerciseDialog;
import ch.miretec.ilp.rcp.base.dialogs.HtmlViewDialog;
import ch.miretec.ilp.rcp.base.dialogs.MarkerSettingsDialog;
import ch.miretec.ilp.rcp.base.dialogs.QuizDialog;
import ch.miretec.ilp.rcp.base.dialogs.TopicDialog;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.base.helper.RCPPerspectiveHelper;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.base.parts.AbstractBrowserViewPart;
import ch.miretec.ilp.rcp.base.socket.WebSocketEndpoint;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;
import ch.miretec.ilp.viewcontroller.ScenarioEditableFieldStore;
import ch.miretec.ilp.viewcontroller.ResourceDetailViewController;
import ch.miretec.ilp.viewcontroller.TopicContentController;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.viewcontroller.ScenarioTopicHandler;
import ch.miretec.ilp.vc.exercises.ExerciseStrategy.AnswerMode;
import ch.miretec.ilp.vc.img.ImageAnnotationEditor;
import ch.miretec.ilp.vc.scenario.ScenarioExerciseController;
import ch.miretec.ilp.vc.scenario.ScenarioPlayerWebView;
import ch.miretec.ilp.vc.scenario.ScenarioPlayerController;
import ch.miretec.ilp.vc.scenario.ScenarioUserAnswerController;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.json.JSONException;
import org.json.JSONObject;
import org.osgi.service.event.EventHandler;

/**
 * Serves as the scenario player host: it listens to both scenario element notifications, receives
 * socket messages, hosts the topic and exercise controllers as their BookViewHost and is
 * registered as the ScenarioController's element listener in initialize.
 */
public class ScenarioDetailViewPart
        extends AbstractBrowserViewPart
        implements ScenarioElementHandler.ScenarioElementListener, ScenarioController.ScenarioElementListener, WebSocketEndpoint.MessageListener,
        AbstractBookDetailViewController.BookViewHost, ScenarioPlayerRegistry.ScenarioPlayer {
    private static ILogger logger = ILPLogManager.getLogger(ScenarioDetailViewPart.class);

    /**
     * Composite that holds the toolbar; every creation or disposal of a tool item calls its
     * layout() so the toolbar is re-laid out at once.
     */
    private Composite toolbarParent;
    /**
     * Each tool item field is null while the item is absent; the dispose methods set it back to
     * null, which is what lets the matching create method build it again.
     */
    private ToolItem hintItem;
    private ToolItem appearanceItem;
    private ToolItem markerItem;
    private ToolItem postitItem;
    private ToolItem solutionItem;
    private ToolItem correctionItem;
    private ToolItem feedbackItem;
    private ToolItem toggleSolutionItem;
    /**
     * The two dialog fields double as toggle state: non-null means the dialog is open, and their
     * close actions reset them to null so the next click opens a fresh dialog.
     */
    private AppearanceDialog appearanceDialog;
    private MarkerSettingsDialog markerDialog;
    /**
     * Player web view created by the view factory; it supplies feedback HTML, editable field
     * storage, the no-reference page and the first navigation check.
     */
    private ScenarioPlayerWebView scenarioController;

    private TopicContentController topicController;
    private ExerciseDetailController exerciseController;
    private ResourceDetailViewController resourceController;
    private ch.miretec.ilp.vc.scenario.ScenarioController embeddedController;
    private ch.miretec.ilp.vc.scenario.ScenarioController stateController;
    private ch.miretec.ilp.vc.scenario.ScenarioController modelController;
    /**
     * Shared ScenarioPlayerController wrapping the player web view; the topic, exercise and
     * resource controllers all render through this one instance.
     */
    private ScenarioPlayerController scenarioHandler;

    /**
     * Topic controller while a topic is shown, exercise controller while an exercise is shown,
     * null for resources and embedded content; many handlers below branch on its type or on null.
     */
    private AbstractBookDetailViewController activeController;
    /**
     * Feature access flags are read once in initialize; the create methods for the appearance,
     * marker and post-it items return early when the matching flag is false.
     */
    private boolean markerAccess = false;
    private boolean appearanceAccess = false;
    private boolean postitAccess = false;
    /**
     * Issue and layout mode of the element on screen, set by showTopicToolbar and
     * showExerciseToolbar and later read by the appearance dialog and showHint.
     */
    private ILPIssueDef issueDef;
    private boolean fixedLayout;
    /**
     * Whether the topic solution is currently shown via the toggle item; reset to false whenever
     * setToggleSolutionEnabled runs on an existing item.
     */
    private boolean solutionShown = false;

    @PostConstruct
    public void initialize(Composite parent, IEclipseContext context) {
        this.parentComposite = parent;
        container = createBrowserContainer(parent);

        // Access flags must be known before any item is created, since createToolbarItems and its
        // create methods consult them.
        markerAccess = ILPBookHelper.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_MARKER_SETTINGS);
        appearanceAccess = ILPBookHelper.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_FONT_SIZE);
        postitAccess = ILPBookHelper.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_ADD_NOTES);

        createToolBar(container);

        // The browser has to exist before initControllers, because the player web view and the
        // resource controller are bound to getTypedWebView() when they are built.
        createBrowser(container, ViewerSettings.getInstance().getBrowserType());

        initControllers();

        // The location listener is attached to the browser created above, so it must follow
        // createBrowser.
        installLocationListener();

        logger.info("Init socket for scenarioDetailViewPart with id: " + getIdentity());
        // After connecting, messages from the socket reach this part through onMessage, which runs
        // them on the UI thread.
        connectSocket(this);

        subscribeEvents();

        // Starts with an empty page; content is loaded only when a scenario element is shown.
        getTypedWebView().setText("", true);

        // Registers this part as the single element listener of the ScenarioController, so its
        // next, previous and finish calls arrive in onNext, onPrevious and onFinish.
        ScenarioController.getInstance().setElementListener(this);
    }

    /**
     * Clears the page and builds a fresh set of controllers; the toolbar and the existing
     * listeners stay as they are.
     */
    public void reload() {
        getTypedWebView().setText("", true);

        initControllers();
    }

    /**
     * Each call replaces all controllers, and initViews then connects them to a new
     * ScenarioPlayerController; the embedded, state and model controller fields are not set here.
     */
    private void initControllers() {
        // Each controller comes from the registry's view factory; the player web view gets this
        // part both as host and as listener.
        scenarioController = ILPViewRegistry.getInstance().getViewFactory().createScenarioPlayerWebView(getTypedWebView(), this, this);

        topicController = ILPViewRegistry.getInstance().getViewFactory().createTopicContentController();
        // These default load states are the same as the load-and-save branch of
        // applyAnswerSettings, so fresh controllers start in that mode until the settings are
        // applied.
        topicController.setLoadState(new ScenarioEditableFieldStore());

        exerciseController = ILPViewRegistry.getInstance().getViewFactory().createExerciseDetailController();
        exerciseController.setLoadState(new ScenarioExerciseController());

        // The resource controller is tied to the same web view and this part, and is replaced
        // along with the others on each call.
        resourceController = ILPViewRegistry.getInstance().getViewFactory().createResourceDetailController(getTypedWebView(), this);

        initViews();
    }

    private void initViews() {
        // One ScenarioPlayerController wraps the player web view; the topic and exercise
        // controllers get it as their controller and the resource controller as its renderer, so
        // all three draw through the same player.
        scenarioHandler = new ScenarioPlayerController(scenarioController);

        topicController.setController(scenarioHandler);

        exerciseController.setController(scenarioHandler);

        resourceController.setRenderer(scenarioHandler);
    }

    /**
     * Builds only the empty toolbar inside its own parent; the items are added later by
     * createToolbarItems when a scenario starts.
     */
    protected void createToolBar(Composite parent) {
        //toolbar configuration
        toolbarParent = createToolbar(parent);

        toolBar = new ToolBar(toolbarParent, SWT.FLAT | SWT.RIGHT);
        stylingEngine.setId(toolbarParent, "ToolbarBackground");
        stylingEngine.setId(toolBar, "ToolbarBackground");

        // Right-aligned, filling vertically and grabbing extra horizontal space, so the items sit
        // at the right edge of the toolbar row.
        GridData data = new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1);
        toolBar.setLayoutData(data);

        toolBar.pack();
    }

    /**
     * Creates the toolbar items shown in scenario mode.
     */
    public void createToolbarItems() {
        try {
            // disposeAllItems leaves the hint item in place, so createHintItem below finds it and
            // keeps the existing item rather than adding a second one.
            disposeAllItems();

            createHintItem();
            createAppearanceItem();

            // Marker and post-it items are added only when both the scenario and its play mode
            // allow markers and annotations; otherwise later setMarkerEnabled and setPostitEnabled
            // calls find no item and do nothing.
            if (ILPScenarioManager.getInstance().markersAndAnnotationsAllowed() &&
                    ILPScenarioManager.getInstance().markersAndAnnotationsAllowedByPlayMode()) {
                createMarkerItem();
                createPostitItem();
            }
        } catch (Exception e) {
            // Any failure while building items is logged and the toolbar keeps whatever items were
            // created up to that point.
            logger.error("Could not create toolbar items in scenarioMode", e);
        }
    }

    /**
     * Disposes every optional item except the hint item, which is kept across scenarios and only
     * switched between enabled and disabled.
     */
    private void disposeAllItems() {

        disposeAppearanceItem();
        disposeMarkerItem();
        disposePostitItem();
        disposeSolutionItem();
        disposeCorrectionItem();
        disposeFeedbackItem();
        disposeToggleSolutionItem();
    }

    /**
     * Switches the toolbar to topic mode: exercise-only items are removed, a solution toggle is
     * added for non-user topics, and the stored issue and layout are updated for later dialogs.
     */
    public void showTopicToolbar(ILPTopic topicModel, ILPIssueDef issueDef, boolean fixedLayout) {
        try {
            disposeCorrectionItem();
            disposeSolutionItem();
            disposeFeedbackItem();
            disposeToggleSolutionItem();

            // A null isUserTopic counts as not a user topic, so such topics also get the solution
            // toggle.
            if (topicModel.isUserTopic() == null || topicModel.isUserTopic() == false) {
                createToggleSolutionItem();
            }

            // Topics have no hint text, so the hint item is disabled but kept in the toolbar.
            setHintEnabled(false);
            setAppearanceEnabled(true);

            setIssueDef(issueDef);
            setFixedLayout(fixedLayout);

            setMarkerEnabled(true);
            setPostitEnabled(true);
            // Besides disabling the toggle, this resets solutionShown to false, sets the off image
            // and clears the tooltip, so each topic starts with its solution hidden.
            setToggleSolutionEnabled(false);

            // The feedback item is offered only for fixed-layout courses whose active element
            // already has usable feedback, as decided by hasFeedback.
            if (fixedLayout && hasFeedback()) {
                createFeedbackItem();
            }
        } catch (Exception e) {
            logger.error("Could not create additional toolbar for scenario", e);
        }
    }

    /**
     * Switches the toolbar to exercise mode; the solution and correction items are added when the
     * task's answer display mode allows them or when the caller forces them.
     */
    public void showExerciseToolbar(ILPExercise exerciseModel, ILPIssueDef issueDef, boolean fixedLayout, boolean forceShowSolution, boolean forceShowCorrection) {
        try {
            disposeCorrectionItem();
            disposeSolutionItem();
            disposeFeedbackItem();
            disposeToggleSolutionItem();

            // Passing null makes updateHintTooltip read the answer mode from the active
            // controller; the hint item is only enabled when that controller is an exercise
            // controller.
            updateHintTooltip(exerciseModel, null);

            setAppearanceEnabled(true);

            setIssueDef(issueDef);
            setFixedLayout(fixedLayout);

            setMarkerEnabled(true);
            setPostitEnabled(true);

            // Falls back to the UNDEFINED mode when the task cannot be read, so the result of
            // isSolutionAllowed and isCorrectionAllowed for that mode decides the items unless a
            // force flag is set.
            ILPLessonsTask.LessonsTaskExerciseAnswerDisplayMode mode = getExerciseAnswerDisplayMode();

            // Example: forceShowSolution true with a mode that forbids solutions still adds the
            // solution item; forceShowCorrection false with the same mode leaves the correction
            // item out.
            if (forceShowSolution || mode.isSolutionAllowed()) {
                createSolutionItem();
            }
            if (forceShowCorrection || mode.isCorrectionAllowed()) {
                createCorrectionItem();
            }
        } catch (Exception e) {
            logger.error("Could not create additional toolbar for scenario", e);
        }
    }

    /**
     * Resources get no exercise or topic items and every remaining item is disabled, since the
     * resource page supports no markers, notes or appearance changes here.
     */
    private void showResourceToolbar() {
        disposeCorrectionItem();
        disposeSolutionItem();
        disposeFeedbackItem();
        disposeToggleSolutionItem();

        setHintEnabled(false);
        setAppearanceEnabled(false);

        setMarkerEnabled(false);
        setPostitEnabled(false);
        setSolutionEnabled(false);
        setCorrectionEnabled(false);
    }

    /**
     * Embedded content keeps only the appearance item enabled; markers, notes, solution and
     * correction are disabled.
     */
    private void showEmbeddedToolbar() {
        disposeCorrectionItem();
        disposeSolutionItem();
        disposeFeedbackItem();
        disposeToggleSolutionItem();

        setHintEnabled(false);
        setAppearanceEnabled(true);

        setMarkerEnabled(false);
        setPostitEnabled(false);
        setSolutionEnabled(false);
        setCorrectionEnabled(false);
    }

    /**
     * Adds the font and appearance item once, only with appearance access; repeated calls find the
     * existing item and do nothing.
     */
    private void createAppearanceItem() {

        if (!appearanceAccess) {
            return;
        }

        if (appearanceItem == null) {
            appearanceItem = new ToolItem(toolBar, SWT.NONE);
            appearanceItem.setImage((Image) AppConfig.getInstance().loadImage("icons/edit/font_size_off.png").getPlatformImage());
            appearanceItem.setToolTipText(LocalizedStrings.localize("label.tooltip.appearance.setup"));

            appearanceItem.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    try {
                        // A click while the dialog is open closes it and clears the field; a click
                        // while it is closed opens a new dialog for the stored issue and layout.
                        if (appearanceDialog != null) {
                            appearanceDialog.close();
                            appearanceDialog = null;
                        } else {
                            appearanceDialog = new AppearanceDialog(toolbarParent.getShell(), getTypedWebView(),
                                                                    getIssueDef(),
                                                                    isFixedLayout());
                            // The close action clears the field when the dialog closes by itself,
                            // so the next click opens a new dialog instead of trying to close a
                            // closed one.
                            appearanceDialog.setCloseAction(new RunnableTask(new Runnable() {
								@Override
								public void run() {
									appearanceDialog = null;
								}
								
							}));
                            appearanceDialog.open();
                        }
                    } catch (Exception e) {
                        logger.error("Could not open appearanceDialog in scenarioMode", e);
                    }
                }
            });
            toolbarParent.layout();
        }
    }

    /**
     * Adds the marker settings item once, only with marker access; like the appearance item, each
     * click toggles its dialog open or closed.
     */
    private void createMarkerItem() {

        if (!markerAccess) {
            return;
        }

        if (markerItem == null) {
            markerItem = new ToolItem(toolBar, SWT.NONE);
            markerItem.setImage((Image) AppConfig.getInstance().loadImage("icons/edit/text_marking_off.png").getPlatformImage());
            markerItem.setToolTipText(LocalizedStrings.localize("label.tooltip.marker.setup"));

            markerItem.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    if (markerDialog != null) {
                        markerDialog.close();
                        markerDialog = null;
                    } else {
                        markerDialog = new MarkerSettingsDialog(toolbarParent.getShell());

                        // The dialog receives the event request map of the active model, so
                        // settings changes are tied to the element currently shown.
                        Map eventRequestForActiveModel = ILPScenarioManager.getInstance().getEventRequestForActiveModel();
                        markerDialog.setContext(eventRequestForActiveModel);
                        markerDialog.setCloseAction(new RunnableTask(new Runnable() {
							@Override
							public void run() {
								markerDialog = null;
							}
							
						}));
                        markerDialog.open();
                    }
                }
            });
            toolbarParent.layout();
        }
    }

    /**
     * Adds the post-it item once, only with post-it access; a click toggles note placement on the
     * active controller.
     */
    private void createPostitItem() {

        if (!postitAccess) {
            return;
        }

        if (postitItem == null) {
            postitItem = new ToolItem(toolBar, SWT.NONE);
            postitItem.setImage((Image) AppConfig.getInstance().loadImage("icons/edit/postit_off.png").getPlatformImage());
            postitItem.setToolTipText(LocalizedStrings.localize("label.tooltip.postit"));

            postitItem.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    // Flips touch mode and then sets the web flag to the opposite of the new touch
                    // state; example: touch false becomes true and the web flag becomes false. The
                    // item relies on a non-null active controller.
                    activeController.setTouchActive(!activeController.isTouchActive());
                    activeController.setWebFlag(!activeController.isTouchActive());

                    AppConfig.getInstance().getViewHelper().displayNoticeCode("message.note.tapToAdd");

                    // Swaps the browser cursor to the post-it image while touch mode is on and
                    // back to the arrow when it is off.
                    updatePostitCursor();
                }
            });
            toolbarParent.layout();
        }
    }

    /**
     * Adds the solution item once; it starts with the off image because a new exercise is shown in
     * the user answer mode.
     */
    private void createSolutionItem() {
        if (solutionItem == null) {
            solutionItem = new ToolItem(toolBar, SWT.NONE);
            solutionItem.setToolTipText(LocalizedStrings.localize("label.tooltip.showSolution"));

            updateSolutionImage(AnswerMode.EXERCISE_ANSWER_USER);

            // The solution, correction, hint and toggle items share the same disabled image.
            solutionItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());

            solutionItem.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    toggleSolutionMode();
                }
            });
            toolbarParent.layout();
        }
    }

    /**
     * Shows the on image only for the solution mode; example: the corrected mode or the user mode
     * both show the off image. Does nothing when the item is absent.
     */
    private void updateSolutionImage(AnswerMode exerciseViewMode) {
        if (solutionItem != null) {
            Image onImage = (Image) AppConfig.getInstance().loadImage("icons/exercises/solution_on.png").getPlatformImage();
            Image offImage = (Image) AppConfig.getInstance().loadImage("icons/exercises/solution_off.png").getPlatformImage();

            Image newImage = exerciseViewMode == AnswerMode.EXERCISE_ANSWER_SOLUTION ? onImage : offImage;
            solutionItem.setImage(newImage);
        }
    }

    /**
     * Adds the correction item once, starting with the off image; a click toggles between the
     * corrected and the user answer mode.
     */
    private void createCorrectionItem() {
        if (correctionItem == null) {
            correctionItem = new ToolItem(toolBar, SWT.NONE);
            correctionItem.setToolTipText(LocalizedStrings.localize("label.tooltip.showCorrection"));

            updateCorrectionImage(AnswerMode.EXERCISE_ANSWER_USER);

            correctionItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());

            correctionItem.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    toggleCorrectedMode();
                }
            });
            toolbarParent.layout();
        }
    }

    /**
     * Shows the on image only for the corrected mode; any other mode shows the off image. Does
     * nothing when the item is absent.
     */
    private void updateCorrectionImage(AnswerMode exerciseViewMode) {
        if (correctionItem != null) {
            Image onImage = (Image) AppConfig.getInstance().loadImage("icons/exercises/corrected_on.png").getPlatformImage();
            Image offImage = (Image) AppConfig.getInstance().loadImage("icons/exercises/corrected_off.png").getPlatformImage();

            Image newImage = exerciseViewMode == AnswerMode.EXERCISE_ANSWER_CORRECTED ? onImage : offImage;
            correctionItem.setImage(newImage);
        }
    }

    /**
     * The feedback item carries a text label as well as a tooltip, so it shows a word rather than
     * an icon.
     */
    private void createFeedbackItem() {
        if (feedbackItem == null) {
            feedbackItem = new ToolItem(toolBar, SWT.NONE);
            feedbackItem.setToolTipText(LocalizedStrings.localize("scenario.player.label.toolbar.show.feedback"));
            feedbackItem.setText(LocalizedStrings.localize("scenario.player.label.toolbar.show.feedback"));

            feedbackItem.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    showFeedbackDialog();
                }
            });
            toolbarParent.layout();
        }
    }

    /**
     * Takes the feedback HTML from the player web view and shows it in a 500 by 500 window that is
     * closed together with this part; failures are only logged.
     */
    private void showFeedbackDialog() {
        try {
            String feedbackHtml = scenarioController.getFeedbackHtml();

            HtmlViewDialog feedbackWindow = new HtmlViewDialog(Display.getDefault().getActiveShell(), 500, 500, false, false);

            feedbackWindow.setContent(feedbackHtml, "");
            feedbackWindow.open();

            registerDialog(feedbackWindow.getShell());
        } catch (Exception e) {
            logger.error("Could not show feedback in window", e);
        }

    }

    /**
     * Adds the hint item once with its images only; its tooltip and enabled state are set later by
     * updateHintTooltip.
     */
    private void createHintItem() {
        if (hintItem == null) {
            hintItem = new ToolItem(toolBar, SWT.NONE);
            hintItem.setImage((Image) AppConfig.getInstance().loadImage("icons/exercises/hint_off.png").getPlatformImage());
            hintItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());

            hintItem.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    showHint();
                }
            });
            toolbarParent.layout();
        }
    }

    /**
     * The exercise's answer mode decides whether the hint item offers the hint text or the
     * explanation text, and whether it is enabled at all.
     */
    private void updateHintTooltip(ILPExercise exerciseModel, AnswerMode exerciseViewMode) {
        if (activeController instanceof ExerciseDetailController) {

            AnswerMode viewMode = exerciseViewMode;

            if (exerciseViewMode == null) {
                viewMode = ((ExerciseDetailController) activeController).getAnswerMode();
            }

            // In the user answer mode the item is enabled only when a hint text exists; in the
            // solution or corrected mode only when an explanation text exists.
            setHintEnabled(viewMode == AnswerMode.EXERCISE_ANSWER_USER ?
                                    StringUtils.isNotBlank(exerciseModel.getHintText()) :
                                    StringUtils.isNotBlank(exerciseModel.getExplanationText()));

            // showHint is false only in a non-user mode with a non-blank explanation. Example: the
            // solution mode with explanation "x" gives false and the explanation tooltip; the
            // solution mode with a blank explanation gives true, but the item was already disabled
            // just above.
            boolean showHint = viewMode != AnswerMode.EXERCISE_ANSWER_USER &&
                    !StringUtils.isBlank(exerciseModel.getExplanationText()) ?
                                                        false :
                                                        true;

            hintItem.setToolTipText(showHint == true ?
                                                    LocalizedStrings.localize("label.tooltip.showHint") :
                                                    LocalizedStrings.localize("label.tooltip.explanation"));
        } else {
            setHintEnabled(false);
        }
    }

    /**
     * Adds the topic solution toggle once; its image follows solutionShown and a click flips that
     * state.
     */
    private void createToggleSolutionItem() {

        if (toggleSolutionItem == null) {
            toggleSolutionItem = new ToolItem(toolBar, SWT.NONE);
            toggleSolutionItem.setToolTipText(LocalizedStrings.localize("label.tooltip.showSolution"));

            updateToggleSolutionImage();

            toggleSolutionItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());

            toggleSolutionItem.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event event) {
                    // The state is local to this part; the topic controller only receives the new
                    // visibility and the image is refreshed to match.
                    solutionShown = !solutionShown;

                    topicController.setSolutionVisible(solutionShown);
                    updateToggleSolutionImage();
                }
            });
            toolbarParent.layout();
        }
    }

    /**
     * Shows the on image while solutionShown is true and the off image otherwise; does nothing
     * when the toggle item is absent.
     */
    public void updateToggleSolutionImage() {
        if (toggleSolutionItem != null) {
            Image onImage = (Image) AppConfig.getInstance().loadImage("icons/exercises/solution_on.png").getPlatformImage();
            Image offImage = (Image) AppConfig.getInstance().loadImage("icons/exercises/solution_off.png").getPlatformImage();

            Image newImage = solutionShown == true ? onImage : offImage;
            toggleSolutionItem.setImage(newImage);
        }
    }

    private void disposeHintItem() {
        if (hintItem != null) {
            hintItem.dispose();
            hintItem = null;
            toolbarParent.layout();
        }
    }

    /**
     * The enable setters do nothing for an absent item and only call setEnabled when the state
     * actually changes.
     */
    private void setHintEnabled(boolean enabled) {
        if (hintItem != null && hintItem.isEnabled() != enabled) {
            hintItem.setEnabled(enabled);
        }
    }

    /**
     * The dispose methods all follow one pattern: dispose the widget, clear the field so create
     * can run again, and re-lay out the toolbar.
     */
    private void disposeCorrectionItem() {
        if (correctionItem != null) {
            correctionItem.dispose();
            correctionItem = null;
            toolbarParent.layout();
        }
    }

    private void setCorrectionEnabled(boolean enabled) {
        if (correctionItem != null && correctionItem.isEnabled() != enabled) {
            correctionItem.setEnabled(enabled);
        }
    }

    private void disposeSolutionItem() {
        if (solutionItem != null) {
            solutionItem.dispose();
            solutionItem = null;
            toolbarParent.layout();
        }
    }

    private void setSolutionEnabled(boolean enabled) {
        if (solutionItem != null && solutionItem.isEnabled() != enabled) {
            solutionItem.setEnabled(enabled);
        }
    }

    private void disposeAppearanceItem() {
        if (appearanceItem != null) {
            appearanceItem.dispose();
            appearanceItem = null;
            toolbarParent.layout();
        }
    }

    private void setAppearanceEnabled(boolean enabled) {
        if (appearanceItem != null && appearanceItem.isEnabled() != enabled) {
            appearanceItem.setEnabled(enabled);
        }
    }

    private void disposeMarkerItem() {
        if (markerItem != null) {
            markerItem.dispose();
            markerItem = null;
            toolbarParent.layout();
        }
    }

    private void setMarkerEnabled(boolean enabled) {
        if (markerItem != null && markerItem.isEnabled() != enabled) {
            markerItem.setEnabled(enabled);
        }
    }

    private void disposePostitItem() {
        if (postitItem != null) {
            postitItem.dispose();
            postitItem = null;
            toolbarParent.layout();
        }
    }

    private void setPostitEnabled(boolean enabled) {
        if (postitItem != null && postitItem.isEnabled() != enabled) {
            postitItem.setEnabled(enabled);
        }
    }

    private void disposeFeedbackItem() {
        if (feedbackItem != null) {
            feedbackItem.dispose();
            feedbackItem = null;
            toolbarParent.layout();
        }
    }

    private void setFeedbackEnabled(boolean enabled) {
        if (feedbackItem != null && feedbackItem.isEnabled() != enabled) {
            feedbackItem.setEnabled(enabled);
        }
    }

    private void disposeToggleSolutionItem() {
        if (toggleSolutionItem != null) {
            toggleSolutionItem.dispose();
            toggleSolutionItem = null;
            toolbarParent.layout();
        }
    }

    /**
     * Every call on an existing item hides the solution again and updates the image; a disabled
     * toggle also loses its tooltip.
     */
    public void setToggleSolutionEnabled(boolean enabled) {
        if (toggleSolutionItem != null) {
            toggleSolutionItem.setEnabled(enabled);
            solutionShown = false;
            updateToggleSolutionImage();

            if (enabled) {
                toggleSolutionItem.setToolTipText(LocalizedStrings.localize("label.tooltip.showSolution"));
            } else {
                toggleSolutionItem.setToolTipText("");
            }
        }
    }

    /**
     * A null topic leads to the no-reference page and the manual page-load path; otherwise the
     * toolbar is prepared from the topic's issue and course layout before the topic is shown.
     */
    public void showTopic(ILPTopic topicModel) {
        if (topicModel == null) {
            logger.warn("Topicmodel of scenarioElement is null, load noValidRefPage");
            onEmptyCallback();
        } else {
            showTopicToolbar(topicModel, topicModel.getIssue(), topicModel.getIssue().getCourse().isFixedLayout());
            showTopicInView(topicModel);
        }
    }

    /**
     * For a null exercise the controller's exercise is cleared first, so later saves and toggles
     * do not act on the previous exercise.
     */
    public void showExercise(ILPExercise exerciseModel, boolean forceShowSolution, boolean forceShowCorrection) {
        if (exerciseModel == null) {
            logger.warn("Exercisemodel of scenarioElement is null, load noValidRefPage");
            exerciseController.setExercise(null);
            onEmptyCallback();
        } else {
            showExerciseToolbar(exerciseModel, exerciseModel.getIssue(), exerciseModel.getIssue().getCourse().isFixedLayout(),
                                      forceShowSolution, forceShowCorrection);
            showExercise(exerciseModel);
        }
    }

    /**
     * A null resource leads to the no-reference page; otherwise the resource toolbar is applied
     * before the resource is loaded.
     */
    public void showResource(ILPResource resourceModel) {
        if (resourceModel == null) {
            logger.warn("Resourcemodel of scenarioElement is null, load noValidRefPage");
            onEmptyCallback();
        } else {
            showResourceToolbar();
            showResourceInView(resourceModel);
        }
    }

    /**
     * The work is deferred by 200 ms on the UI thread; the null check runs inside the deferred
     * task, so an empty element also leads to the no-reference page after the delay.
     */
    public void showEmbeddedContent(final ILPScenarioEmbeddedContent content,
                                    final ILPScenarioElement scenarioElement) {
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
            @Override
            public void run() {
                if (content == null) {
                    onEmptyCallback();
                } else {
                    showEmbeddedToolbar();
                    openEmbeddedContent(content, scenarioElement);
                }
            }
        }, 200);

    }

    /**
     * Stores nothing when the scenario does not store models; otherwise the active controller's
     * type chooses exercise or topic storage, and with a null active controller (resource or
     * embedded content) nothing is stored.
     */
    public void saveCurrentResult() {

        if (ILPScenarioManager.getInstance().isStoreModels() == false) {
            return;
        }

        if (activeController instanceof ExerciseDetailController) {
            saveExerciseResult();
        } else if (activeController instanceof TopicContentController) {
            saveTopicResult();
        }
    }

    /**
     * The active element result is returned whether or not the topic was stored, so callers always
     * get the manager's current result.
     */
    public ILPScenarioElementResult saveTopicResult() {
        if (ILPScenarioManager.getInstance().isStoreModels() == true) {
            topicController.storeCurrentTopic();
        }

        return ILPScenarioManager.getInstance().getActiveElementResult();
    }

    public ILPScenarioElementResult saveExerciseResult() {
        if (ILPScenarioManager.getInstance().isStoreModels() == true) {
            exerciseController.storeCurrentExercise(false);
        }

        return ILPScenarioManager.getInstance().getActiveElementResult();
    }

    /**
     * Resource results are stored through the player web view's editable fields rather than
     * through a book controller.
     */
    public ILPScenarioElementResult saveResourceResult() {
        if (ILPScenarioManager.getInstance().isStoreModels() == true) {
            scenarioController.storeEditableFields();
        }

        return ILPScenarioManager.getInstance().getActiveElementResult();
    }

    /*
     * ScenarioElementHandler.ScenarioElementListener stores: the active element's topic, exercise
     * or resource result.
     */
    public void onScenarioStart() {
        saveTopicResult();
    }

    public void onScenarioEnd() {
        saveExerciseResult();
    }

    public void onScenarioReset() {
        saveResourceResult();
    }

    /**
     * A null load-save setting on the scenario counts as true. Example: null or true keeps the
     * storing load states; false switches to load states that do not load or save answers for the
     * scenario.
     */
    public void applyAnswerSettings() {
        ILPScenario scenario = ILPScenarioManager.getInstance().getCurrentScenario();

        boolean loadSave = true;
        if (scenario.isLoadSaveAnswersOnScenario() != null) {
            loadSave = scenario.isLoadSaveAnswersOnScenario();
        }

        if (loadSave == true) {
            topicController.setLoadState(new ScenarioEditableFieldStore());
            exerciseController.setLoadState(new ScenarioExerciseController());
        } else {
            topicController.setLoadState(new ScenarioTopicHandler());
            exerciseController.setLoadState(new ScenarioUserAnswerController());
        }
    }

    /**
     * Refreshes both the active element result and its task from persistence before reading the
     * display mode, so the mode reflects the stored task; any failure along the chain yields the
     * UNDEFINED mode.
     */
    private ILPLessonsTask.LessonsTaskExerciseAnswerDisplayMode getExerciseAnswerDisplayMode() {

        try {
            ILPScenarioElementResult activeElementResult = ILPScenarioManager.getInstance().getActiveElementResult();
            PersistenceManager.getInstance().refreshScenarioElementResult(activeElementResult);
            ILPLessonsTask task = activeElementResult.getScenario().getScenarioDefinition().getScenarioSpecification().getTask();
            PersistenceManager.getInstance().refreshLessonsTask(task);

            return task.getExerciseAnswerDisplayMode();

        } catch (Exception e) {
            logger.error("Could not task exerciseAnswerDisplayMode for activeElementResult", e);
        }

        return ILPLessonsTask.LessonsTaskExerciseAnswerDisplayMode.LESSONS_TASK_EXERCISE_ANSWER_DISPLAY_MODE_UNDEFINED;
    }

    /**
     * With feedback data entries only the first one counts: blank means no feedback. Without data
     * entries the raw score decides. Example: an empty data list with a score of 0 gives true,
     * with a null score false.
     */
    private boolean hasFeedback() {
        try {
            ILPScenarioElementResult activeElementResult = ILPScenarioManager.getInstance().getActiveElementResult();

            ILPFeedback feedback = BookRepository.getInstance().findLatestFeedbackOfElement(activeElementResult.getScenarioElement());

            if (feedback == null) {
                return false;
            }

            // The feedback data is copied into a list so the first entry can be read by index.
            List<ILPFeedbackData> feedbackDataCol = new ArrayList<ILPFeedbackData>(feedback.getFeebackData());
            if (CollectionUtils.isNotEmpty(feedbackDataCol)) {
                if (StringUtils.isBlank(feedbackDataCol.get(0).getDataEntry())) {
                    return false;
                } else {
                    return true;
                }
            } else {
                if (feedback.getScoreRaw() == null) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            logger.error("Could not check if topicElement has feedback", e);
        }

        // Reached only when an exception was logged; errors count as having no feedback.
        return false;
    }

    /**
     * Wraps the browser facade in an adapter and lets the content loader build the course view API
     * used as this part's browser context.
     */
    protected CourseViewApi createBrowserModel(BrowserFacade browser) {
        return ContentLoader.createView(new BrowserAdapter(browser));
    }

    /**
     * Every browser navigation passes through here: some URLs are let through, context menu URLs
     * are consumed, and the rest are decided by the shouldNavigate chain.
     */
    protected void installLocationListener() {

        getBrowser().addLocationListener(new LocationListener() {
            @Override
            public void changing(LocationEvent event) {
                String urlString = event.location;

                // about: pages return without touching event.doit, so the browser's default
                // decision applies.
                if (urlString != null && urlString.startsWith("about:")) {
                    return;
                }
                // Inline text data URLs are allowed to load directly.
                if (urlString.startsWith("data:text")) {
                    event.doit = true;
                    return;
                }

                try {
                    String scheme = AppConfig.getInstance().getString("ILPBase.application.url.scheme");
                    if (urlString != null && urlString.startsWith(scheme + "://")) {
                        urlString = urlString.replace(scheme + "://", AppDirectories.getServerUrl());
                    }
                    // The player page's commands use the ilp scheme, whose host keeps its case.
                    urlString = urlString.replace("ilp://", "http://");

                    // Context menu URLs are handled here and cancelled, so the browser never
                    // navigates to them.
                    if (handleContextMenuUrl(urlString) || isContextMenuEventUrl(urlString)) {
                        event.doit = false;
                        return;
                    }

                    // URLs whose decoded form starts with the text marker return without changing
                    // event.doit.
                    if (ch.miretec.ilp.base.he.StringHelper.decodeFromPercentEscapeString(urlString).startsWith("http://__text__")) {
                        return;
                    }

                    Request urlRequest = new Request(urlString);
                    WebHelper.UIWebViewNavigationType navigationType = getTypedWebView().decideNavigationPolicy(urlRequest);

                    // The final decision comes from the three-stage chain; on a malformed URL the
                    // catch below leaves event.doit as it was.
                    event.doit = shouldNavigate(getTypedWebView(), urlRequest, navigationType, true);
                } catch (MalformedURLException e) {
                    logger.error("URLString was not a proper nsurl request: " + urlString, e);
                }
            }

            @Override
            public void changed(LocationEvent event) {
            }
        });
    }

    /**
     * Each stage is consulted only while the previous ones returned true: the player web view
     * first, then the resource controller when the active element has a resource, then the active
     * controller. userAction reaches only the player stage.
     */
    private boolean shouldNavigate(CourseViewApi webView, Request urlRequest,
            WebHelper.UIWebViewNavigationType navigationType, boolean userAction) {

        boolean shouldStartLoad = scenarioController.shouldOverrideNavigation(webView, urlRequest, navigationType, userAction);

        if (shouldStartLoad == true) {
            if (resourceController != null && ILPScenarioManager.getInstance().activeElementHasResource()) {
                shouldStartLoad = resourceController.handleNavigation(webView, urlRequest, navigationType);
            }
        }

        if (shouldStartLoad == true) {
            if (activeController != null) {
                shouldStartLoad = activeController.shouldNavigate(webView, urlRequest, navigationType);
            }
        }

        return shouldStartLoad;
    }

    /**
     * Socket messages are handled on the UI thread; the URL goes through the same context menu
     * checks and navigation chain as browser locations, and the chain's result is ignored because
     * there is no browser load to cancel.
     */
    public void onMessage(String command, final String urlString) {
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            @Override
            public void run() {

                try {
                    Request urlRequest = new Request(urlString);

                    if (handleContextMenuUrl(urlString) || isContextMenuEventUrl(urlString)) {
                        return;
                    }

                    WebHelper.UIWebViewNavigationType navigationType = getTypedWebView().decideNavigationPolicy(urlRequest);
                    shouldNavigate(getTypedWebView(), urlRequest, navigationType, false);
                } catch (Exception e) {
                    logger.error("Could not handle onMessage, command: " + urlString, e);
                }
            }
        });
    }

    /**
     * Context menu event URLs are only swallowed; they trigger no further action here.
     */
    private boolean isContextMenuEventUrl(String urlString) {
        if (urlString != null && urlString.startsWith("http://localhost/handleContextMenuEvent")) {
            return true;
        }

        return false;
    }

    /**
     * Builds a context menu at the coordinates carried in the URL. A URL that cannot be parsed
     * returns false after logging, so callers go on to the navigation chain.
     */
    private boolean handleContextMenuUrl(String urlString) {
        try {
            if (urlString == null || !urlString.startsWith("http://localhost/showContextMenu")) {
                return false;
            }

            // The x value is the text after the fixed prefix up to the next "&"; example:
            // "...showContextMenu?eventX=12&eventY=40" gives "12" for x and the text after
            // "eventY=" for y.
            String xString = StringHelper.extractStringFrom_after_until(urlString, "http://localhost/showContextMenu?eventX=", "&");
            String yString = StringHelper.extractStringFrom_after_until(urlString, "eventY=", "&");

            int eventX = Integer.parseInt(xString);
            int eventY = Integer.parseInt(yString);

            buildContextMenu(container, getBrowser(), eventX, eventY);

            return true;

        } catch (Exception e) {
            logger.error("Could not install context menu with url: " + urlString, e);
        }

        return false;
    }

    protected void showContextMenu(final Composite toolbarParent, final BrowserFacade context) {
        showContextMenuAtCachedClick(toolbarParent, context, null);
    }

    /**
     * A null mouse event returns without building a menu; on Windows the page's cached click
     * position can replace the event coordinates before the menu is built.
     */
    private void showContextMenuAtCachedClick(final Composite toolbarParent, final BrowserFacade context, final MouseEvent e) {
        if (e == null) {
            return;
        }

        if (SystemUtils.IS_OS_WINDOWS) {
            try {
                // The cached click is a JSON object from the page; example:
                // {"clientX":120,"clientY":45} moves the event to (120, 45). Missing keys read as
                // -1 and leave the event coordinates unchanged with a warning.
                String json = getTypedWebView().getCachedClickEvent();
                if (!StringHelper.isEmpty(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    int clientX = jsonObject.optInt("clientX", -1);
                    int clientY = jsonObject.optInt("clientY", -1);

                    if (clientX >= 0 && clientY >= 0) {
                        e.x = clientX;
                        e.y = clientY;
                    } else {
                        logger.warn(String.format(Locale.ENGLISH, "CachedClick: clientX: %d clientY: %d", clientX, clientY));
                    }
                } else {
                    logger.warn("CachedClick: Empty json string received from webview.");
                }
            } catch (Exception ex) {
                logger.warn("CachedClick: Could not get cached click event json data. Continue with event coords.", ex);
            }
        }

        // The event object itself was updated above, so its coordinates are the page coordinates
        // when the cached click was usable.
        buildContextMenu(toolbarParent, context, e.x, e.y);
    }

    private void buildContextMenu(final Composite toolbarParent, final BrowserFacade context, final int clickX, final int clickY) {
        PageSize browserSize = getTypedWebView().getSize();
        if (browserSize.width < clickY || browserSize.height < clickX) {
            logger.warn(String.format(Locale.ENGLISH, "Click event coords (event.x: %d, event.y: %d) are outside browser (size: width: %.1f, height: %.1f)", clickX, clickY, browserSize.width, browserSize.height));
        }

        // A new pop-up menu is built for every request; the previous one is disposed after it has
        // been replaced on the browser.
        final Menu menu = new Menu(toolbarParent.getShell(), SWT.POP_UP);
        MenuItem item = null;
        String webResult = "";

        boolean markersAndAnnotationsAllowed = ILPScenarioManager.getInstance().markersAndAnnotationsAllowed();
        // An anchor counts as clicked when the page returns a non-empty element name at the click
        // point.
        boolean clickedAnchorElement = StringHelper.isEmpty(getTypedWebView().getElementNameFromPoint(new ch.miretec.ilp.base.fo.Point(clickX, clickY)))?false:true;
        boolean selectedText = !StringHelper.isEmpty(getTypedWebView().getTextSelection());
        // Read from the active controller's isPendingRefresh; with no active controller it is
        // false. While true, the image editor entries are left out.
        boolean embeddedMediaAnnotationActive = (activeController != null) && activeController.isPendingRefresh();

        // SVG edit exercises get image preview and editor entries when markers and annotations are
        // allowed; these entries then replace the normal text menu.
        if (activeController instanceof ExerciseDetailController &&
                ((ExerciseDetailController) activeController).getExercise().getExerciseType().equals(ILPExercise.ExerciseType.EXERCISE_TYPE_SVG_EDIT) &&
                markersAndAnnotationsAllowed) {
            String fullImageUrl = getTypedWebView().getSrcAndAccessPathOfImageAtClickpoint(clickX, clickY);

            if (!StringHelper.isBlank(fullImageUrl)) {

                item = new MenuItem(menu, SWT.CASCADE);
                item.setText(LocalizedStrings.localize("label.previewImage"));

                // The image path from the page is appended to the fullscreen preview URL and
                // opened through the active controller.
                final String previewUrl = "http://localhost/fullscreenImage/" + fullImageUrl;
                item.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent event) {
                        openAnnotateImageUrl(previewUrl);
                    }
                });

                // Each editor entry appears only when its configuration flag is set; both flags
                // default to false.
                if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor.sketchpad", false) && !embeddedMediaAnnotationActive) {
                    item = new MenuItem(menu, SWT.CASCADE);
                    item.setText(LocalizedStrings.localize("label.annotateImage.sketchpad"));
                    final String editorUrl = "http://localhost/fullscreenEditor/" + fullImageUrl;
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent event) {
                            //inject direct edit url property
                            activeController.getSessionContext().setObjectForKey("directType", "sketchpad");
                            openAnnotateImageUrl(editorUrl);
                        }
                    });
                }
                if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor.svgedit", false) && !embeddedMediaAnnotationActive) {
                    item = new MenuItem(menu, SWT.CASCADE);
                    item.setText(LocalizedStrings.localize("label.annotateImage.svgEditor"));
                    final String editorUrl = "http://localhost/fullscreenEditor/" + fullImageUrl;
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent event) {
                            //inject direct edit url property
                            activeController.getSessionContext().setObjectForKey("directType", "svg");
                            openAnnotateImageUrl(editorUrl);
                        }
                    });
                }
                // The stylus editor entry is offered on Windows only.
                if (SystemUtils.IS_OS_WINDOWS && !embeddedMediaAnnotationActive) {
                    item = new MenuItem(menu, SWT.CASCADE);
                    item.setText(LocalizedStrings.localize("label.annotateImage.svgEditorStylus"));
                    final String editorUrl = "http://localhost/fullscreenEditor/" + fullImageUrl;
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent event) {
                            //inject direct edit url property
                            activeController.getSessionContext().setObjectForKey("directType", "svg-stylus");
                            openAnnotateImageUrl(editorUrl);
                        }
                    });
                }

                //always create only one context menu at one time. so prevent
                //that a normal context menu is created after the special svg_edit
                //images entries are created:
                clickedAnchorElement = false;
                selectedText = false;
            }
        }

        //show actions only if anchor or text selected:
        if (clickedAnchorElement || selectedText) {
            // Marker and marker-delete entries require the same feature access as the marker
            // settings item in the toolbar.
            boolean isPrivileged = ILPBookHelper.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_MARKER_SETTINGS);
            //only add marker to selection if activated:
            boolean enableMarker = markersAndAnnotationsAllowed;

            if (enableMarker) {
                if (enableMarker) {
                    item = new MenuItem(menu, SWT.CASCADE);
                    item.setText(LocalizedStrings.localize("label.note.create"));
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent event) {
                            try {
                                addNoteAt(clickX, clickY);
                            } catch (Exception e) {
                                logger.error("Could not add note at: " + clickX + ":" + clickY, e);
                            }
                        }
                    });
                }
                if (isPrivileged) {
                    item = new MenuItem(menu, SWT.CASCADE);
                    item.setText(LocalizedStrings.localize("label.marker"));
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent event) {
                            try {
                                markSelection(event);
                            } catch (Exception e) {
                                logger.error("Could not mark selection: " + event.text, e);
                            }
                        }
                    });

                    item = new MenuItem(menu, SWT.CASCADE);
                    item.setText(LocalizedStrings.localize("label.marker.delete"));

                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent event) {
                            try {
                                deleteMarkedSelection(event);
                            } catch (Exception e) {
                                logger.error("Could not remove marked selection: " + event.text, e);
                            }
                        }
                    });
                }
            }

            // Copy is always offered once an anchor was clicked or text was selected.
            item = new MenuItem(menu, SWT.CASCADE);
            item.setText(LocalizedStrings.localize("label.copy"));
            item.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent event) {
                    try {
                        copySelection(event);
                    } catch (Exception e) {
                        logger.error("Could not copy selection: " + event.text, e);
                    }
                }
            });

            // Citation and the search entries are added only when markers and annotations are
            // allowed.
            if (markersAndAnnotationsAllowed) {

                item = new MenuItem(menu, SWT.CASCADE);
                item.setText(LocalizedStrings.localize("label.citation"));
                item.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent event) {
                        try {
                            citeSelection(event);
                        } catch (Exception e) {
                            logger.error("Could not copy selection: " + event.text, e);
                        }
                    }
                });

                // Lexikon search
                if (AppConfig.getInstance().getBoolean("ILPView.show.lexikon.search")) {
                    item = new MenuItem(menu, SWT.CASCADE);
                    item.setText(LocalizedStrings.localize("label.lexikon"));

                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent event) {
                            try {
                                // Each search entry trims the current text selection and passes it
                                // to the view mediator.
                                String selection = StringHelper.trim(getTypedWebView().getTextSelection());
                                ILPViewRegistry.getInstance().getViewMediator().searchWithLexikon(selection);
                            } catch (Exception e) {
                                logger.error("Could not mark selection: " + event.text, e);
                            }
                        }
                    });

                }

                // google search
                item = new MenuItem(menu, SWT.CASCADE);
                item.setText(LocalizedStrings.localize("label.google"));
                item.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent event) {
                        try {
                            String selection = StringHelper.trim(getTypedWebView().getTextSelection());
                            ILPViewRegistry.getInstance().getViewMediator().searchWithGoogle(selection);
                        } catch (Exception e) {
                            logger.error("Could not mark selection: " + event.text, e);
                        }
                    }
                });
                // wikipedia search
                item = new MenuItem(menu, SWT.CASCADE);
                item.setText(LocalizedStrings.localize("label.wikipedia"));
                item.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent event) {
                        try {
                            String selection = StringHelper.trim(getTypedWebView().getTextSelection());
                            ILPViewRegistry.getInstance().getViewMediator().searchWithWiki(selection);
                        } catch (Exception e) {
                            logger.error("Could not mark selection: " + event.text, e);
                        }
                    }
                });

                // glossary search
                try {
                    // The glossary entry appears only when the active element's course exists and
                    // has a glossary; a failure while checking is logged with its message and the
                    // entry is left out.
                    ILPCourseDef course = ILPScenarioManager.getInstance().getCourseDefOfActiveElementResult();
                    boolean glossaryAvailable = course == null?false:ILPBookHelper.instance().glossaryAvailableInCourse(course);

                    if (glossaryAvailable == true) {
                        item = new MenuItem(menu, SWT.CASCADE);
                        item.setText(LocalizedStrings.localize("label.glossary"));
                        item.addSelectionListener(new SelectionAdapter() {
                            @Override
                            public void widgetSelected(SelectionEvent event) {
                                try {
                                    glossarySearchSelection(event);
                                } catch (Exception e) {
                                    logger.error("Could not search selection in glossary: " + event.text, e);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    logger.error("Could not fetch course. Reason: " + e.getMessage());
                }
            }
        }

        // Image entries need markers and annotations allowed, an issue on the active element, and
        // the course property imageActions, which defaults to true.
        if (markersAndAnnotationsAllowed == true && ILPScenarioManager.getInstance().getIssueDefOfActiveElementResult() != null &&
                ILPScenarioManager.getInstance().getCourseDefOfActiveElementResult().propertyBooleanWithName_defaultValue("imageActions",
                                                                                                                                            true)) {

            String imageInfo = "";
            try {
                imageInfo = getTypedWebView().getSrcAndAccessPathOfImageAtClickpoint(clickX, clickY);

                // The page reports failures as a string starting with "ERROR:"; that case is
                // logged and no image entries are added.
                if (imageInfo != null && imageInfo.startsWith("ERROR:")) {
                    logger.warn("Get src and accesspath of image at clickpoint failed." +
                                    "  Event: (" + clickX + "," + clickY + ") Response: " + imageInfo);
                } else if (StringHelper.isNotBlank(imageInfo)) {
                    // A JSON answer carries the image source and access path; missing keys read as
                    // empty strings.
                    JSONObject jsonObject = new JSONObject(imageInfo);
                    final String imageSrc = jsonObject.optString("src", "");
                    final String accessPath = jsonObject.optString("accessPath", "");

                    item = new MenuItem(menu, SWT.CASCADE);
                    item.setText(LocalizedStrings.localize("label.copy"));
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent event) {
                            copyImageToClipboard(imageSrc);
                        }
                    });

                    item = new MenuItem(menu, SWT.CASCADE);
                    item.setText(LocalizedStrings.localize("label.previewImage"));
                    final String previewUrl = "http://localhost/viewImage/" + imageSrc + "?" + accessPath + "&directEdit=preview";
                    item.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent event) {
                            openAnnotateImageUrl(previewUrl);
                        }
                    });

                    // annotation items only if image annotation is enabled and no embedded media annotation is active
                    if (AppConfig.getInstance().getBoolean("ILPView.image.annotation", false) && !embeddedMediaAnnotationActive) {

                        if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor.sketchpad", false)) {
                            item = new MenuItem(menu, SWT.CASCADE);
                            item.setText(LocalizedStrings.localize("label.annotateImage.sketchpad"));
                            // The directEdit value comes from the annotation editor type, so the
                            // viewer opens straight into that editor.
                            final String editUrl = "http://localhost/viewImage/" + imageSrc + "?" + accessPath + "&directEdit=" + ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SKETCHPAD.getValue();
                            item.addSelectionListener(new SelectionAdapter() {
                                @Override
                                public void widgetSelected(SelectionEvent event) {
                                    openAnnotateImageUrl(editUrl);
                                }
                            });
                        }
                        if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor.svgedit", false) && !embeddedMediaAnnotationActive) {
                            item = new MenuItem(menu, SWT.CASCADE);
                            item.setText(LocalizedStrings.localize("label.annotateImage.svgEditor"));
                            final String editUrl = "http://localhost/viewImage/" + imageSrc + "?" + accessPath + "&directEdit=" + ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SVGEDITOR.getValue();
                            item.addSelectionListener(new SelectionAdapter() {
                                @Override
                                public void widgetSelected(SelectionEvent event) {
                                    openAnnotateImageUrl(editUrl);
                                }
                            });
                        }
                        if (SystemUtils.IS_OS_WINDOWS && !embeddedMediaAnnotationActive) {
                            item = new MenuItem(menu, SWT.CASCADE);
                            item.setText(LocalizedStrings.localize("label.annotateImage.svgEditorStylus"));
                            final String editUrl = "http://localhost/viewImage/" + imageSrc + "?" + accessPath + "&directEdit=" + ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SVGEDITOR_STYLUS.getValue();
                            item.addSelectionListener(new SelectionAdapter() {
                                @Override
                                public void widgetSelected(SelectionEvent event) {
                                    openAnnotateImageUrl(editUrl);
                                }
                            });
                        }
                    }
                }
            } catch (JSONException e) {
                // Only a JSON parse failure is caught here; the menu is still shown with the
                // entries added so far.
                logger.error(String.format(Locale.ENGLISH, "Could not use JSON object, parsed from jsonString: %s", imageInfo));
            }
        }

        // An empty menu is still set and shown; the count is only logged.
        if (menu.getItemCount() == 0) {
            logger.info(String.format(Locale.ENGLISH, "Context menu with no item set."));
        }

        // The new menu is installed before the old one is disposed, and then made visible at the
        // browser's menu position.
        Menu previousMenu = context.getMenu();
        context.setMenu(menu);
        disposeMenu(previousMenu, menu);
        context.getMenu().setVisible(true);
    }

    /**
     * Disposes the old menu only when it exists, differs from the new one and is not already
     * disposed, so a menu is never disposed twice.
     */
    private void disposeMenu(Menu previousMenu, Menu currentMenu) {
        if (previousMenu != null && previousMenu != currentMenu && !previousMenu.isDisposed()) {
            previousMenu.dispose();
        }
    }

    /**
     * The URL goes straight to the active controller and bypasses the scenario and resource checks
     * in shouldNavigate. Without an active controller (resource and embedded pages) nothing is
     * opened.
     */
    private void openAnnotateImageUrl(String urlString) {
        try {
            Request urlRequest = new Request(urlString);
            WebHelper.UIWebViewNavigationType navigationType = getTypedWebView().decideNavigationPolicy(urlRequest);
            if (activeController != null) {
                activeController.shouldNavigate(getTypedWebView(), urlRequest, navigationType);
            }
        } catch (MalformedURLException ex) {
            logger.error("Could not handle annotateImageAction.", ex);
        }
    }

    /**
     * Wraps the click coordinates in a page point and lets the active controller place a note
     * there.
     */
    private void addNoteAt(int clickX, int clickY) {
        ch.miretec.ilp.base.fo.Point clickPoint = new ch.miretec.ilp.base.fo.Point(clickX, clickY);
        activeController.onTapAddNote(clickPoint);
    }

    /**
     * The selection event is not used; the marker is added to the current text selection by the
     * active controller.
     */
    private void markSelection(SelectionEvent event) {
        activeController.addMarker(null);
    }

    private void deleteMarkedSelection(SelectionEvent event) {
        activeController.removeMarkers();
    }

    private void copySelection(SelectionEvent event) {
        activeController.copySelectedText();
    }

    private void citeSelection(SelectionEvent event) {
        activeController.createCitation();
    }

    private void glossarySearchSelection(SelectionEvent event) {
        activeController.openGlossaryTerm();
    }

    /**
     * The image source must be an absolute URL; a relative or malformed source ends in a warning
     * instead of a copy.
     */
    private void copyImageToClipboard(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            AppConfig.getInstance().getResourceHelper().copyImageToClipboard(url);
            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.image.copied.to.pasteboard");
        } catch (MalformedURLException e) {
            logger.error("Could not copy image to clipboard");
            AppConfig.getInstance().getViewHelper().displayWarning("message.image.copied.to.pasteboard.failed");
        }
    }

    /**
     * One handler serves every subscribed topic; it reloads a matching exercise or forwards
     * marker, annotation and note events to the active controller.
     */
    private void subscribeEvents() {
        EventHandler eventHandler = new EventHandler() {

            public void handleEvent(org.osgi.service.event.Event event) {
                if (event.getTopic() == null) {
                    return;
                }

                // Read for every topic, but used only for the reload topic, where a null exercise
                // means no reload.
                ILPExercise exerciseModel = (ILPExercise)event.getProperty("exercise");
                if (event.getTopic().equals("reloadExercise")) {
                    if (exerciseModel != null && ILPScenarioManager.getInstance().activeElementHasExercise()) {
                        // Reloads only when the event's exercise has the same pk as the exercise
                        // of the active element result; the model is then loaded again with this
                        // part as the target.
                        if (ILPScenarioManager.getInstance().getExerciseOfActiveElementResult().getPk() == exerciseModel.getPk()) {
                            // load model again
                            try {
                                ILPScenarioManager.getInstance().loadModelOfActiveElementResult(ScenarioDetailViewPart.this);
                            } catch (ScenarioException e) {
                                logger.error("Could not load model after EVENT_RELOAD_EXERCISE received", e);
                            }
                        }
                    }
                    return;
                } else if (activeController != null) {
                    ILPNote note = (ILPNote)event.getProperty("note");

                    // A note that belongs to an exercise is ignored unless an exercise is shown,
                    // and a topic note unless a topic is shown.
                    if (note != null && note.getExercise() != null && !(activeController instanceof ExerciseDetailController))
                        return;
                    if (note != null && note.getTopic() != null && !(activeController instanceof TopicContentController))
                        return;

                    if (event.getTopic().equals("continuousMarking")) {
                        // enable / disable continuous marking in the activeController
                        activeController.applyMarkerFlag(((Boolean) event.getProperty("continuousMarking")).booleanValue());
                        updateContinuousMarkerCursor();
                    } else if (event.getTopic().equals("updateMarkerColor")) {
                        activeController.updateMarkerColor();
                    } else if (note != null && event.getTopic().equals("updateImageAnnotation")) {
                        activeController.updateAnnotation(note);
                    } else if (event.getTopic().equals("updateMarkedSelection")) {
                        // The additive flag tells the controller whether the new markers add to
                        // the existing ones; the cursor is refreshed afterwards.
                        Boolean additive = (Boolean)event.getProperty("additive");
                        activeController.saveMarkers(additive.booleanValue());

                        updateContinuousMarkerCursor();
                    } else if (event.getTopic().equals("deleteAllMarkers")) {
                        activeController.deleteHighlights();
                    } else if (event.getTopic().equals("deleteSelectedMarker")) {
                        // Selected markers are deleted only while the active element result has a
                        // model.
                        if (ILPScenarioManager.getInstance().getModelOfActiveElementResult() != null) {
                            activeController.deleteMarkersAndRefresh();
                        }
                    } else if (note != null && event.getTopic().equals("noteSelected")) {
                        Boolean openPostit = (Boolean) event.getProperty("openPostit");
                        activeController.navigateToNote(note, openPostit);
                    } else if (note != null && event.getTopic().equals("noteUpdated")) {
                        activeController.updateNotePresentation(note);
                    }
                }
            }
        };

        // Without an event broker nothing is subscribed and only a warning is logged.
        if (eventBroker != null) {
            eventBroker.subscribe("reloadExercise", eventHandler);
            eventBroker.subscribe("continuousMarking", eventHandler);
            eventBroker.subscribe("updateMarkerColor", eventHandler);
            eventBroker.subscribe("updateImageAnnotation", eventHandler);
            eventBroker.subscribe("updateMarkedSelection", eventHandler);
            eventBroker.subscribe("deleteAllMarkers", eventHandler);
            eventBroker.subscribe("deleteSelectedMarker", eventHandler);
            eventBroker.subscribe("noteSelected", eventHandler);
            eventBroker.subscribe("noteUpdated", eventHandler);
        } else {
            logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
        }
    }

    /**
     * The browser context is always the course view API made by createBrowserModel, so the cast
     * holds for contexts built by this part.
     */
    public CourseViewApi getTypedWebView() {
        return (CourseViewApi)super.getBrowserContext();
    }

    /**
     * Finishes loading for whatever is shown: a topic is completed with the stored topic, an
     * exercise through onLoad, and with no active controller the resource controller is told the
     * page is ready.
     */
    @Override
    protected void onPageLoaded() throws ExerciseException {
        super.onPageLoaded();

        if (activeController != null) {
            if (activeController instanceof TopicContentController) {
                topicController.finishLoadTopic(getTypedWebView(), topicController.getTopic());
            } else {
                activeController.onLoad(getTypedWebView());
            }
        } else if (resourceController != null) {
            resourceController.onPageReady(getTypedWebView());
        }

        // Embedded content gets its stored editable fields written back into the page after every
        // load.
        if (ILPScenarioManager.getInstance().activeElementHasEmbeddedContent()) {
            scenarioController.populateFields();
        }

        // Media links are added 400 ms later, giving the page's scripts time to be ready.
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
            @Override
            public void run() {
                populateMediaLinks();
            }
        }, 400);

        // Navigation is refreshed after each page load, including the manual call from
        // onEmptyCallback.
        if (ScenarioController.getInstance().getViewListener() != null) ScenarioController.getInstance().getViewListener().refreshView();
    }

    /**
     * Adds the stored media links of the active element to the page, for topics, exercises and
     * embedded content only.
     */
    private void populateMediaLinks() {
        try {
            if (!ILPScenarioManager.getInstance().activeElementHasTopic() &&
                    !ILPScenarioManager.getInstance().activeElementHasExercise() &&
                    !ILPScenarioManager.getInstance().activeElementHasEmbeddedContent()) {
                //only support media links in topic, embedded and exercise content:
                return;
            }

            List<ILPLink> links = BookRepository.getInstance().findLinksByScenarioElementResult(ILPScenarioManager.getInstance().getActiveElementResult());
            if (CollectionUtils.isEmpty(links)) {
                return;
            }

            for (ILPLink link : links) {
                try {
                    // Links flagged deleted are skipped; a null flag counts as not deleted.
                    if (link.isDeleted() != null && link.isDeleted() == true) {
                        continue;
                    }
                    // Every argument is escaped for a single-quoted script string; example: the
                    // display name It's becomes It\'s, so the quote cannot end the argument.
                    getTypedWebView().evaluateScript(String.format(Locale.ENGLISH, "ILP_MediaAddedAsLink('%s', '%s', '%s', '%s', '%s', '%s')",
                                                                            StringEscapeUtils.escapeEcmaScript(link.getLocalStoreItemKey()),
                                                                            StringEscapeUtils.escapeEcmaScript(link.getFullUrl()),
                                                                            StringEscapeUtils.escapeEcmaScript(link.getMimeType()),
                                                                            StringEscapeUtils.escapeEcmaScript(link.getDisplayName()),
                                                                            StringEscapeUtils.escapeEcmaScript(String.valueOf(link.getPk())),
                                                                            StringEscapeUtils.escapeEcmaScript(link.getPreviewImage())));
                } catch (Exception e) {
                    // A failing link is logged and the loop goes on with the next one.
                    logger.error("Could not populate link: " + link, e);
                    continue;
                }
            }
            // Runs once after all links, including when each link was skipped as deleted.
            getTypedWebView().evaluateScript("initMediaLinkEvents();");

        } catch (Exception e) {
            logger.error("Could not populate mediaWidget links", e);
        }
    }

    /**
     * A scenario started in the player gets the toolbar items of scenario mode; each element's
     * toolbar then updates them (the hint item's tooltip, for one).
     */
    public void onStart() {
        createToolbarItems();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * activeController is switched before the topic loads, so the page-load callback finishes the
     * topic; the profile's current issue follows the topic.
     */
    public void showTopicInView(ILPTopic topicModel) {
        activeController = topicController;

        ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(topicModel.getIssue());

        topicController.init(getTypedWebView(), topicModel, this);
        topicController.displayTopic(topicModel, true);
    }

    /**
     * Exercises always open in the user answer mode; solution and correction are reached only
     * through the toggle methods.
     */
    public void showExercise(ILPExercise exerciseModel) {
        activeController = exerciseController;
        ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(exerciseModel.getIssue());

        //always start in normal view mode
        AnswerMode initialViewMode = AnswerMode.EXERCISE_ANSWER_USER;

        exerciseController.setup(getTypedWebView(), exerciseModel, initialViewMode, this);
        exerciseController.loadExercise(exerciseModel);
    }

    /**
     * With no active controller, page loads go to the resource controller; the load state is reset
     * before the resource is shown.
     */
    public void showResourceInView(ILPResource resourceModel) {
        activeController = null;
        ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(resourceModel.getIssue());

        this.resetLoadState();
        resourceController.showResource(getTypedWebView(), resourceModel, false);
    }

    /**
     * Clears the active controller and the load state, then lets the player web view load the
     * embedded content.
     */
    public void openEmbeddedContent(ILPScenarioEmbeddedContent content, ILPScenarioElement scenarioElement) {

        activeController = null;

        this.resetLoadState();
        scenarioController.loadEmbeddedContent(content, scenarioElement);
    }

    /**
     * The no-reference page does not go through a normal load notification, so onPageLoaded is
     * called here to run the same follow-up steps, including the navigation refresh.
     */
    public void onEmptyCallback() {
        scenarioController.showNoReferencePage();
        try {
            onPageLoaded();
        } catch (ExerciseException e) {
            logger.error("Could not manually call webViewDidFinishLoad after loading no valid reference page", e);
        }
    }

    /**
     * Reloads the server base URL and clears the browser cache before the topic controller
     * finishes loading its stored topic.
     */
    public void onNavigateNext() throws ExerciseException {
        loadBaseUrl();
        clearBrowser();
        topicController.finishLoadTopic(getTypedWebView(), topicController.getTopic());
    }

    /**
     * Same reload and cache clearing, then the exercise controller's load step.
     */
    public void onNavigatePrevious() throws ExerciseException {
        loadBaseUrl();
        clearBrowser();
        exerciseController.onLoad(getTypedWebView());
    }

    /**
     * Submitting only tells the resource controller that the page is ready.
     */
    public void onSubmit() throws ExerciseException {
        resourceController.onPageReady(getTypedWebView());
    }

    public void onFinishScenario() throws ExerciseException {
    }

    /**
     * The scenario controller's element navigation runs the same steps as the element handler's.
     */
    public void onNext() {
        try {
            onNavigateNext();
        } catch (ExerciseException e) {
            logger.error("Could not navigate to the next scenario element", e);
        }
    }

    public void onPrevious() {
        try {
            onNavigatePrevious();
        } catch (ExerciseException e) {
            logger.error("Could not navigate to the previous scenario element", e);
        }
    }

    public void onFinish() {
        try {
            onFinishScenario();
        } catch (ExerciseException e) {
            logger.error("Could not finish the scenario", e);
        }
    }

    /**
     * An exercise added to the player is shown; its solution and correction only when the result is
     * to be shown.
     */
    public void addExercise(ILPExercise exerciseModel, boolean isFirstExercise, boolean showResult) {
        showExercise(exerciseModel, showResult, showResult);
    }

    /**
     * A dialog opened from this part closes with the part.
     */
    private void registerDialog(final Shell shell) {
        // One dispose listener is added to the container per dialog; the dialog shell is closed
        // only if the user has not already closed it.
        container.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event event) {
                if (!shell.isDisposed()) {
                    shell.close();
                }
            }
        });
    }

    // The host of the topic and exercise controllers (AbstractBookDetailViewController.BookViewHost)

    public void takePicture(String imageId) {
        logger.info("Taking a picture is not available on the desktop: " + imageId);
    }

    public void pickPictureAndPopulate(AbstractBookDetailViewController controller, String connectorId) {
        pickFileAndInsert(controller, connectorId);
    }

    /**
     * Blocked extensions end with a warning and nothing inserted; a null path from a cancelled
     * picker skips that check and is passed on to the controller.
     */
    public void pickFileAndInsert(AbstractBookDetailViewController controller, String connectorId) {
        String filePath = AppConfig.getInstance().getResourceHelper().pickFile();
        if (filePath != null && ConverterUtil.containsBlockedExtensions(filePath)) {
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.filepicker.blocked.extension");
            return;
        }
        controller.createAndShowLink(filePath, connectorId);
    }

    /**
     * All media options are ignored; every request opens the same file picker.
     */
    public void pickImageWithOptions(AbstractBookDetailViewController controller, String connectorId, boolean allowVideo, boolean allowImage,
            boolean allowDocument, boolean allowAudio) {
        pickFileAndInsert(controller, connectorId);
    }

    /**
     * Same blocked-extension check as the picker path, using the file's absolute path;
     * affectOriginal is ignored.
     */
    public void populatePicture(AbstractBookDetailViewController controller, String connectorId, File imageFile, boolean affectOriginal) {
        if (ConverterUtil.containsBlockedExtensions(imageFile.getAbsolutePath())) {
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.filepicker.blocked.extension");
            return;
        }
        controller.createAndShowLink(imageFile.getAbsolutePath(), connectorId);
    }

    public void placeNote(String key, PlatformImage icon, String url, String path, String text) {
        logger.debug("Note marker is placed by the page script: " + key);
    }

    public void highlightRange(String noteKey) {
        logger.debug("Note highlight is drawn by the page script: " + noteKey);
    }

    public void setContextMenuEnabled(boolean enabled) {
        logger.debug("The scenario player's context menu follows the page: " + enabled);
    }

    /**
     * The wait cursor is set on the whole shell; endLoad clears the shell cursor so the default
     * returns.
     */
    public void beginLoad() {
        toolbarParent.getShell().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT));
    }

    public void endLoad() {
        toolbarParent.getShell().setCursor(null);
    }

    /**
     * Removes every optional item; the hint item stays.
     */
    public void resetView() {
        disposeAllItems();
    }

    /**
     * Ready only when the browser context exists and reports itself ready.
     */
    public boolean isReady() {
        return getTypedWebView() != null && getTypedWebView().isReady();
    }

    /**
     * Places the topic window over the ebook viewer part, offset by 30 pixels per open topic view.
     * Example: two open views move it 60 pixels right and down.
     */
    public void openTopicPopup(ILPTopic topic) {
        Control control = null;
        Point point = null;
        try {
            control = (Control)((RCPPerspectiveHelper)ILPViewRegistry.getInstance().getViewController()).partWithId(
                                                                                "ch.miretec.ilp.rcp.application.part.ebookviewer",
                                                                                ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder().getCode()).getWidget();
            if (control != null) {
                point = control.getLocation();
                point = control.toDisplay(point);

                // offset location
                int num = ILPViewRegistry.getInstance().getTopicViews().size();
                point.x = point.x + (num * 30);
                point.y = point.y + (num * 30);
            }
        } catch (Exception e) {
            logger.error("Could not get position from ebook detail view part. ", e);
        }

        // With the viewer part the window takes its size; otherwise it opens at 700 by 800 at the
        // computed or null position. A null topic opens nothing.
        if (control != null && topic != null) {
            AbstractWebDialog dialog = new TopicDialog(null, topic.getTitle(), control.getSize().x, control.getSize().y,
                                                topic, point, true);
            dialog.open();
        } else if (topic != null) {
            AbstractWebDialog dialog = new TopicDialog(null, topic.getTitle(), 700, 800, topic, point, true);
            dialog.open();
        }
    }

    /**
     * Like the topic popup, but with a new shell as parent and the exercise viewer part for
     * position and size; the offset also counts topic views.
     */
    public void openExercisePopup(ILPExercise exercise) {
        Shell shell = new Shell();
        Control control = null;
        Point point = null;
        try {
            control = (Control)((RCPPerspectiveHelper)ILPViewRegistry.getInstance().getViewController()).partWithId(
                                                                                "ch.miretec.ilp.rcp.application.part.exerciseviewer",
                                                                                ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder().getCode()).getWidget();
            if (control != null) {
                point = control.getLocation();
                point = control.toDisplay(point);

                // offset location
                int num = ILPViewRegistry.getInstance().getTopicViews().size();
                point.x = point.x + (num * 30);
                point.y = point.y + (num * 30);
            }
        } catch (Exception e) {
            logger.error("Could not get position from exercise detail view part. ", e);
        }

        // Popup exercises always open in the user answer mode.
        AnswerMode viewMode = AnswerMode.EXERCISE_ANSWER_USER;
        if (control != null && exercise != null) {
            AbstractWebDialog dialog = new QuizDialog(shell, exercise.getTitle(), control.getSize().x, control.getSize().y,
                                         exercise, point, viewMode);
            dialog.open();
        } else if (exercise != null) {
            AbstractWebDialog dialog = new QuizDialog(shell, exercise.getTitle(), exercise, viewMode);
            dialog.open();
        }
    }

    public void openResourceExternally(ILPResource resourceModel) {
    }

    public void onEmbeddedStart() {
    }

    public void onEmbeddedVisible(boolean success) {
    }

    public void onEmbeddedEnd() {
    }

    public void onTopicStart(ILPTopic topicModel) {
    }

    public void onTopicVisible(boolean hasRecentChanges) {
    }

    public void onTopicEnd(ILPTopic node) {
    }

    public void onTopicChanged(ILPTopic node) {
    }

    public void onClickPoint(ch.miretec.ilp.base.fo.Point clickPoint) {

    }

    public void onTextChanged(String text) {
    }

    /**
     * Annotation requests and saves both end in the file picker, with the access path or
     * direct-edit value passed on as the connector id.
     */
    public void onAnnotationRequest(AbstractBookDetailViewController annotationController, String accessPath) {
        onAnnotationSave(annotationController, accessPath);
    }

    public void onAnnotationSave(AbstractBookDetailViewController annotationController, String directEdit) {
        pickImageWithOptions(annotationController, directEdit, true, true, true, true);
    }

    public void onAnnotationOptions(AbstractBookDetailViewController annotationController, String accessPath,
            boolean openDrawOptions, boolean showResetCache, boolean showUndo, boolean showSave) {
    }

    public void onLinkAdded(String urlString, final URL url,
            final String linkKey, final String linkLabel, final String mimeType) {
    }

    public void onLinkRemoved(String urlString) {
    }

    public void onMarkerVisible(boolean success) {
    }

    public void onPageReady() {
    }

    /**
     * Disposes the browser's current cursor, ignoring failures, then sets the post-it image cursor
     * with its hotspot at the top-left corner while touch mode is on, or the arrow cursor
     * otherwise.
     */
    public void updatePostitCursor() {
        try {
            if(getBrowser().getCursor() != null){
                getBrowser().getCursor().dispose();
            }
        } catch (Exception e) {
            // ignore
        }

        if(activeController.isTouchActive() == true){
            ImageData imgData = ((Image)AppConfig.getInstance().loadImage("icons/postit/postit_gold_50x50_0.png").getPlatformImage()).getImageData();
            Cursor cursor = new Cursor(Display.getCurrent(), imgData, 0 , 0);

            getBrowser().setCursor(cursor);
        }else{
            Cursor cursor = new Cursor(Display.getCurrent(), SWT.CURSOR_ARROW);
            getBrowser().setCursor(cursor);
        }
    }

    /**
     * This host always reports full, not selection-only, behaviour.
     */
    public boolean isSelectionOnly() {
        return false;
    }

    public void onPictureAdded(AbstractBookDetailViewController annotationController, String accessPath, File imageFile,
            boolean directEdit) {

    }

	public void onExerciseStart(ILPExercise exercise) {
		
	}

    /**
     * Saves the current answers first, then reloads the exercise in the solution mode, or back in
     * the user mode if the solution is already shown. Example: from the corrected mode this
     * switches to the solution mode.
     */
    public void toggleSolutionMode() {

        if (!ILPScenarioManager.getInstance().activeElementHasExercise()) {
            return;
        }

        saveCurrentResult();

        ILPExercise exerciseModel =
                        ILPScenarioManager.getInstance().getExerciseOfActiveElementResult();
        if (exerciseModel == null) {
            logger.error("Could not toggle solution mode. current exercise is null. active element result: " +
                    ILPScenarioManager.getInstance().getActiveElementResult());
            return;
        }

        AnswerMode viewMode = AnswerMode.EXERCISE_ANSWER_SOLUTION;
        if (exerciseController.getAnswerMode() == AnswerMode.EXERCISE_ANSWER_SOLUTION) {
            viewMode = AnswerMode.EXERCISE_ANSWER_USER;
        }

        // Clearing the exercise before setup makes the controller treat the reload as a new
        // exercise.
        exerciseController.setExercise(null);

        this.resetLoadState();
        exerciseController.setup(getTypedWebView(), exerciseModel, viewMode, this);

        // Both images and the hint tooltip follow the new mode before the exercise is loaded
        // again.
        updateSolutionImage(viewMode);
        updateCorrectionImage(viewMode);
        updateHintTooltip(exerciseModel, viewMode);

        toolbarParent.layout();

        exerciseController.loadExercise(exerciseModel);
    }

    /**
     * Mirrors toggleSolutionMode for the corrected mode: the corrected mode returns to the user
     * mode, any other mode goes to the corrected mode.
     */
    public void toggleCorrectedMode() {

        if (!ILPScenarioManager.getInstance().activeElementHasExercise()) {
            return;
        }

        saveCurrentResult();

        ILPExercise exerciseModel =
                        ILPScenarioManager.getInstance().getExerciseOfActiveElementResult();
        if (exerciseModel == null) {
            logger.error("Could not toggle corrected mode. current exercise is null. active element result: " +
                    ILPScenarioManager.getInstance().getActiveElementResult());
            return;
        }

        AnswerMode viewMode = AnswerMode.EXERCISE_ANSWER_CORRECTED;
        if (exerciseController.getAnswerMode() == AnswerMode.EXERCISE_ANSWER_CORRECTED) {
            viewMode = AnswerMode.EXERCISE_ANSWER_USER;
        }
        exerciseController.setExercise(null);

        this.resetLoadState();
        exerciseController.setup(getTypedWebView(), exerciseModel, viewMode, this);

        updateSolutionImage(viewMode);
        updateCorrectionImage(viewMode);
        updateHintTooltip(exerciseModel, viewMode);

        toolbarParent.layout();

        exerciseController.loadExercise(exerciseModel);
    }

	/**
	 * Shows the hint or explanation text of the active exercise in a small window; any failure,
	 * including a non-exercise controller, is logged and shown as an internal error warning.
	 */
	public void showHint() {
		try {
			final AnswerMode viewMode = ((ExerciseDetailController) activeController).getAnswerMode();
	        ILPExercise exercise = ((ExerciseDetailController) activeController).getExercise();
            // Same rule as the tooltip: the explanation is shown only in a non-user mode with a
            // non-blank explanation, the hint otherwise. A null or empty text opens no window.
            boolean showHint = viewMode != AnswerMode.EXERCISE_ANSWER_USER &&
                    !StringUtils.isBlank(exercise.getExplanationText()) ?
                            false : true;

            String text = showHint == true ?
                                                    exercise.getHintText() : exercise.getExplanationText();

            if(text != null && text.length() > 0) {
	
	            String hintUrl = AppConfig.getInstance().getString("ILPView.exercises.hint.url");
	            String htmlString = ViewerSettings.getInstance().localizeString(hintUrl);
	            String title = showHint == true ?
                                                        LocalizedStrings.localize("label.showHint.title") :
	                                                    LocalizedStrings.localize("label.explanation.title");
	            // The configured HTML template gets the title and text in its placeholders, then
	            // the extra header, app code and lower-case course language.
	            htmlString = htmlString
	            		.replace(ExerciseDetailViewPart.HINT_TITLE_PLACEHOLDER, title)
	            		.replace(ExerciseDetailViewPart.HINT_TEXT_PLACEHOLDER, text);
	
	            ILPResourceHtmlEmbedder resourceHtmlEmbedder = new ILPResourceHtmlEmbedder();
	            // The resource embedder runs unless the course, or something it inherits from,
	            // sets disableResourceEmbedder; the default is false.
	            boolean noEmbedding = ILPBookHelper.hasPropertyInherited_forCourse("disableResourceEmbedder", getIssueDef().getCourse(), false);
	            String additionalHeaderData = "<link type='text/css' href='"+ ILPBookHelper.getAdditionalExerciseCSS(getIssueDef()) +"' rel='stylesheet'/>";
	            htmlString = htmlString.replace(ExerciseDetailViewPart.ADDITIONAL_HEADER_PLACEHOLDER, additionalHeaderData);
	            htmlString = htmlString.replace("${app.code}", AppConfig.getInstance().getString("ILPView.app.code"));
	        	htmlString = htmlString.replace("${language.code}", exercise.getIssue().getCourse().getLanguageCode().toLowerCase());

	        	if (!noEmbedding)
	        		htmlString = resourceHtmlEmbedder.embeddResourcesInHtml(htmlString, exercise.getIssue());
	        	htmlString = AppDirectories.normalizeUrl(htmlString);
	            
				// A 500 by 250 window; fixed-layout courses apply the issue's font size, and the
				// window closes together with this part.
				HtmlViewDialog window = new HtmlViewDialog(Display.getDefault().getActiveShell(), 500, 250, true, false);
	            if(getIssueDef().getCourse().isFixedLayout()){
	            	window.setFontScale(ViewerSettings.getInstance().getIssueFontSize(getIssueDef()));
	            }
	            
	            window.setContent(htmlString, "");
	            window.open();
	
	            registerDialog(window.getShell());
            }
		}catch(Exception e){
			logger.error("Could not show hint: " + e.getLocalizedMessage(), e);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.internalError");
		}
	}

    public void onResourceStart(ILPResource resource) {

    }

    public void onResourceEnd(ILPResource resource) {

    }

    public void onScenarioStopped() {
    }

    /**
     * Called when the scenario is finished from the page: the result of the element on screen is
     * stored before the portal is shown.
     */
    public void stop() {
        saveCurrentResult();
    }

    private ILPIssueDef getIssueDef() {
        return issueDef;
    }

    private void setIssueDef(ILPIssueDef def) {
        this.issueDef = def;
    }

    private boolean isFixedLayout() {
        return fixedLayout;
    }

    private void setFixedLayout(boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    /**
     * Each mouse down installs a fresh empty pop-up menu on the browser and disposes the old one;
     * right clicks also schedule the real context menu.
     */
    protected void addPostitMouseListener(final BrowserFacade context) {
        context.addMouseListener(new MouseListener() {
            // time of the last handled right click
            int lastEventTime = 0;

            public void mouseUp(MouseEvent event) {
            }

            public void mouseDown(final MouseEvent event) {
                try {
                    final Menu menu = new Menu(getBrowser().getShell(), SWT.POP_UP);
                    Menu previousMenu = getBrowser().getMenu();
                    getBrowser().setMenu(menu);
                    disposeMenu(previousMenu, menu);

                    // Button 3 is the right button; a click is handled only when its time is later
                    // than the last handled one, so a repeated event with the same time is
                    // ignored.
                    if (event.button == 3 && event.time > lastEventTime) {
                        lastEventTime = event.time;
                        // The menu is built 150 ms later, at the cached click position where one
                        // is available.
                        ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                            @Override
                            public void run() {
                                showContextMenuAtCachedClick(container, getBrowser(), event);
                            }
                        }, 150);


                    }
                } catch (Exception e) {
                    logger.error("Error placing postit: " + event);
                }
            }

            public void mouseDoubleClick(MouseEvent event) {
            }
        });
    }
    /**
     * Points the browser at the local server's base URL.
     */
    private void loadBaseUrl() {
        getTypedWebView().setUrl(AppDirectories.getServerUrl());
    }

    private void clearBrowser() {
        getTypedWebView().clearCache();
    }

    /**
     * Disposes the current cursor, then shows a marker cursor in the current marker colour while
     * the active controller has a pending refresh, or the arrow otherwise. Example: a 32 pixel
     * wide image puts the hotspot at (0, 16).
     */
    public void updateContinuousMarkerCursor() {
        try {
            if (getBrowser().getCursor() != null) {
                getBrowser().getCursor().dispose();
            }
        } catch (Exception e) {
            // ignore
        }

        try {
            if(activeController.isPendingRefresh() == true) {
                ImageData imgData = RCPResourceHelper.createContinousMarkerImage(
                                                            ViewerSettings.getInstance().getMarkerColor()).getImageData();
                Cursor cursor = new Cursor(Display.getCurrent(), imgData , 0, imgData.width / 2);
                getBrowser().setCursor(cursor);
            } else {
                Cursor cursor = new Cursor(Display.getCurrent(), SWT.CURSOR_ARROW);
                getBrowser().setCursor(cursor);
            }
        } catch(Exception e) {
            logger.error("Could not update continous marker cursor", e);
        }
    }

    /**
     * Narrows the inherited browser context to the course view API.
     */
    @Override
    public CourseViewApi getBrowserContext() {
        return getTypedWebView();
    }

    /**
     * The base class builds its context through createBrowserModel, so getTypedWebView's cast
     * matches.
     */
    protected CourseViewApi createBrowserContext(BrowserFacade browser) {
        return createBrowserModel(browser);
    }
}
