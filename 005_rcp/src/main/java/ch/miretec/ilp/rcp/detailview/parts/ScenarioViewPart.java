/*
 * Hosts a browser in an Eclipse e4 part and shows the elements of a scenario in it, one after
 * another: topics, exercises and resources, plus a prolog, an epilog and an overview page.
 * initialize builds the container, toolbar and browser, then the scenario navigator, then three
 * detail controllers, each wrapped in a scenario strategy that points back to the navigator. Both
 * browser location changes and web socket messages go through dispatchNavigation, which asks the
 * navigator first, then the resource controller, then activeController. activeController is the
 * shared state most methods rely on: showTopic, showExercise, showProlog and showEpilog set it,
 * and showResource, finishView and prepareNoReference clear it. Toolbar items are created and
 * disposed on demand, and the right-click context menu is rebuilt on every request from the page's
 * state.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.fo.ToolItemType;
import org.eclipse.swt.graphics.Point;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ILPFilePickerContext;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.operation.RunnableTask;
import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioEmbeddedContent;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.scenario.ScenarioException;
import ch.miretec.ilp.book.scenario.ScenarioElementHandler;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.dialogs.AppearanceDialog;
import ch.miretec.ilp.rcp.base.dialogs.AbstractWebDialog;
import ch.miretec.ilp.rcp.base.dialogs.QuizDialog;
import ch.miretec.ilp.rcp.base.dialogs.MarkerSettingsDialog;
import ch.miretec.ilp.rcp.base.dialogs.TopicDialog;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.base.helper.RCPPerspectiveHelper;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.base.parts.AbstractBrowserViewPart;
import ch.miretec.ilp.rcp.base.socket.WebSocketEndpoint;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;
import ch.miretec.ilp.viewcontroller.ResourceDetailViewController;
import ch.miretec.ilp.viewcontroller.TopicContentController;
import ch.miretec.ilp.vc.exercises.ExerciseStrategy.AnswerMode;
import ch.miretec.ilp.vc.img.ImageAnnotationEditor;
import ch.miretec.ilp.vc.scenario.ScenarioUserAnswerController;
import ch.miretec.ilp.vc.scenario.ScenarioExerciseController;
import ch.miretec.ilp.vc.scenario.ETestScenarioView;
import ch.miretec.ilp.vc.scenario.ScenarioFeedbackController;
import ch.miretec.ilp.vc.scenario.ScenarioSectionController;
import ch.miretec.ilp.vc.scenario.ScenarioPassthroughController;
import ch.miretec.ilp.vc.scenario.ScenarioForwardController;
import ch.miretec.ilp.vc.scenario.ScenarioNavigator;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringEscapeUtils;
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

public class ScenarioViewPart 
    extends AbstractBrowserViewPart
    implements ScenarioElementHandler.ScenarioElementListener, 
               WebSocketEndpoint.MessageListener, 
               ScenarioNavigator.ScenarioPageActions,
               ScenarioNavigator.ScenarioEventCallbacks {
	
	/**
	 * Static, so one logger serves every instance of this part.
	 */
	static ILogger logger = ILPLogManager.getLogger(ScenarioViewPart.class);
	
	/**
	 * Each toolbar item field is null while its item is not on the toolbar: show methods create
	 * the item only when the field is null, and hide methods dispose it and set the field back to
	 * null, so repeated calls do nothing.
	 */
	private ToolItem finishToolItem;
	private ToolItem appearanceToolItem;
	private ToolItem markerToolItem;
	private ToolItem postitToolItem;
	private ToolItem timerToolItem;
	/**
	 * Holds an SWT separator rather than a button; setRemainingTime places it between the timer
	 * text and the other items.
	 */
	private ToolItem toggleToolItem;
	
	/**
	 * Non-null only while the appearance dialog is open; a second click on the toolbar item closes
	 * it, and the dialog's close action sets this back to null.
	 */
	private AppearanceDialog appearanceDialog;
	
	/**
	 * Same open/close toggle as appearanceDialog, for the marker settings dialog.
	 */
	private MarkerSettingsDialog markerDialog;

	//i.e. scenario controller
	ScenarioNavigator viewController;
	/**
	 * Shows topics and also the prolog and epilog pages, whose strategies replace elementStrategy
	 * until showTopic installs it again.
	 */
	private TopicContentController elementController;
	/**
	 * Starts in the ScenarioExerciseController load state; enableAnswerSave and disableAnswerSave
	 * swap it later.
	 */
	private ExerciseDetailController exerciseController;
	private ResourceDetailViewController resourceController;

	/**
	 * The three scenario strategies are built once in initControllers, and each wraps
	 * viewController.
	 */
	private ScenarioForwardController elementStrategy;
	private ScenarioFeedbackController exerciseStrategy;
	private ScenarioPassthroughController resourceStrategy;

	// current model controller
	AbstractBookDetailViewController activeController;

	/**
	 * Parent of the toolbar and of its background colour; every show and hide call lays it out
	 * again so added or removed items take effect at once.
	 */
	Composite toolbarParent;
	/**
	 * Feature access is read once in initialize. If access changes later, the matching show method
	 * does not notice it, because it returns early on the stored value.
	 */
	private boolean markerAccess;
	private boolean appearanceAccess;
	private boolean postitAccess;

	/**
	 * Page and mode handed over by prepareRefresh; clearPendingState resets them to null and
	 * SCENARIO_NO_REFRESH.
	 */
	Integer pendingPage;
	/**
	 * Starts at the same value that clearPendingState restores.
	 */
	ScenarioNavigator.ScenarioRefreshMode pendingMode = ScenarioNavigator.ScenarioRefreshMode.SCENARIO_NO_REFRESH;

	/**
	 * Kept by setIssueFilter and passed to the next AppearanceDialog that opens, together with
	 * issueShown.
	 */
	private ILPIssueDef currentIssueDef;
	private boolean issueShown;

	/**
	 * The order matters. The browser must exist before the navigator and the resource controller,
	 * which both receive getBrowserController(), and viewController must exist before
	 * initControllers wraps it. The location listener is added only after the browser is created.
	 */
	@PostConstruct
	public void initialize(Composite parent, IEclipseContext context) {
		
		parentComposite = parent;
		// The container is the parent of both the toolbar and the browser, so it is created first.
		container = createBrowserContainer(parentComposite);
		// These flags are read before any show method can run, since those methods return at once
		// when the flag is false.
		markerAccess = ILPBookHelper.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_MARKER_SETTINGS);
		appearanceAccess = ILPBookHelper.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_FONT_SIZE);
		postitAccess = ILPBookHelper.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_ADD_NOTES);
		createToolBar(container);
		createBrowser(container, ViewerSettings.getInstance().getBrowserType());
		
		// This part is passed twice, once as the page actions and once as the event callbacks of
		// the navigator.
		viewController = ILPViewRegistry.getInstance().getViewFactory().createScenarioNavigator(getBrowserController(), this,this);
		
		elementController = ILPViewRegistry.getInstance().getViewFactory().createTopicContentController();
		
		exerciseController = ILPViewRegistry.getInstance().getViewFactory().createExerciseDetailController();
		// Sets the initial load state; enableAnswerSave later installs the same kind of controller
		// again.
		exerciseController.setLoadState(new ScenarioExerciseController());
		
		resourceController = ILPViewRegistry.getInstance().getViewFactory().createResourceDetailController(getBrowserController(),this); 
		initControllers();
		
		installLocationListener();
		logger.debug("Init socket for scenarioViewPart with id: "+getIdentity());
		// Registers this part as the socket's message listener, so onMessage can arrive from then
		// on.
		connectSocket(this);
		subscribeEvents();
		// Clears the browser before the navigator loads the overview.
		getBrowserController().setText("",true);
		
		viewController.navigateToOverview();
	}
	
	/**
	 * Each strategy wraps viewController, so this must run after it is created. A detail
	 * controller is in scenario mode while its content controller is a scenario one.
	 */
	private void initControllers() {
		
		elementStrategy = new ScenarioForwardController(viewController);
		elementController.setController(elementStrategy);
		
		exerciseStrategy = new ScenarioFeedbackController(viewController);
		exerciseController.setController(exerciseStrategy);
		
		resourceStrategy = new ScenarioPassthroughController(viewController);
		resourceController.setRenderer(resourceStrategy);
	}

	/**
	 * Only creates an empty toolbar. Its items are added later by the show methods, depending on
	 * the mode of the scenario.
	 */
	protected void createToolBar( Composite parent ){
		// fill dynamic toolbar
		toolbarParent = createToolbar(parent);

		// SWT.RIGHT places an item's text to the right of its image; SWT.FLAT draws the items
		// without a raised border.
		toolBar = new ToolBar(toolbarParent, SWT.FLAT | SWT.RIGHT);
		// SWT.END with horizontal grab pushes the toolbar to the right end of the toolbar row.
		GridData data = new GridData(SWT.END, SWT.FILL, true, false, 1, 1);
		toolBar.setLayoutData(data);
		// force pack to apply data
		toolBar.pack();
	}

	/**
	 * Because new ToolItems are appended at the end, the other show methods dispose this item and
	 * create it again, which keeps it as the rightmost item.
	 */
	private void showFinishItem() {
		if (finishToolItem == null)
		{
			finishToolItem = new ToolItem(toolBar, SWT.NONE);
			finishToolItem.setImage((Image) AppConfig.getInstance().loadImage("icons/scenario/scenario_exit_off.png").getPlatformImage());
			finishToolItem.setToolTipText(LocalizedStrings.localize("scenario.tooltip.finish"));
			finishToolItem.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					// The finish request is passed to the navigator with a null argument; this
					// part takes no further action on the click.
					viewController.requestFinishScenario(null);
				}
			});
			toolbarParent.layout();
		}
	}

	private void hideFinishItem() {
		if (finishToolItem != null)
		{
			finishToolItem.dispose();
			finishToolItem = null;
			toolbarParent.layout();
		}
	}

	/**
	 * A disabled item that shows only text; updateTimerText fills it in, and it starts empty.
	 */
	private void showTimerItem() {
		if (timerToolItem == null)
		{
			timerToolItem = new ToolItem(toolBar, SWT.NONE);
			timerToolItem.setEnabled(false);
			timerToolItem.setText("");
			toolbarParent.layout();
		}
	}

	private void hideTimerItem() {
		if (timerToolItem != null)
		{
			timerToolItem.dispose();
			timerToolItem = null;
			toolbarParent.layout();
		}
	}

	private void showToggleItem() {
		if (toggleToolItem == null)
		{
			toggleToolItem = new ToolItem(toolBar, SWT.SEPARATOR);
			toolbarParent.layout();
		}
	}

	private void hideToggleItem() {
		if (toggleToolItem != null)
		{
			toggleToolItem.dispose();
			toggleToolItem = null;
			toolbarParent.layout();
		}
	}

	/**
	 * Does nothing when appearance access is off or when the item already exists.
	 */
	private void showAppearanceItem() {
		
		if (!appearanceAccess)
			return;
		
		if (appearanceToolItem == null)
		{
			appearanceToolItem = new ToolItem(toolBar, SWT.NONE);
			appearanceToolItem.setImage((Image) AppConfig.getInstance().loadImage("icons/edit/font_size_off.png").getPlatformImage());
			appearanceToolItem.setToolTipText(LocalizedStrings.localize("label.tooltip.appearance.setup"));
			appearanceToolItem.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					try {
						// The button toggles: one click opens the dialog, the next click closes
						// it.
						if (appearanceDialog != null) {
							appearanceDialog.close();
							appearanceDialog = null;
						} else {
							appearanceDialog = new AppearanceDialog(toolbarParent.getShell(), getBrowserController(), getCurrentIssueDef(), isIssueShown());
							// Resets the field when the dialog closes by itself, so the next click
							// opens a new dialog instead of trying to close one that is already
							// gone.
							appearanceDialog.setCloseAction(new RunnableTask(new Runnable () {
								@Override
								public void run() {
									appearanceDialog = null;
								}
							}));
							appearanceDialog.open();
						}
					}
					catch (Exception e1) {
						// A failure to open the dialog is only logged, and the field may then hold
						// a dialog that never opened.
						logger.error("Could not open appearanceDialog in scenarioMode", e1);
					}
				}
			});
			// Re-creating the finish item moves it behind the new item. Without a finish item, a
			// plain layout is enough.
			if (finishToolItem != null) {
				hideFinishItem();
				showFinishItem();
			}
			else
				toolbarParent.layout();
		}
	}

	private void showMarkerItem() {
		if (!markerAccess)
			return;
		if (markerToolItem == null)
		{
			markerToolItem = new ToolItem(toolBar, SWT.NONE);
			markerToolItem.setImage((Image) AppConfig.getInstance().loadImage("icons/edit/text_marking_off.png").getPlatformImage());
			markerToolItem.setToolTipText(LocalizedStrings.localize("label.tooltip.marker.setup"));
			markerToolItem.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					if (markerDialog != null) {
						markerDialog.close();
						markerDialog = null;
					} else {
						markerDialog = new MarkerSettingsDialog(toolbarParent
								.getShell());
						// The dialog is given the scenario manager's event request for the active
						// model as its context.
						Map eventRequestForActiveModel = ILPScenarioManager
								.getInstance().getEventRequestForActiveModel();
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
			if (finishToolItem != null) {
				hideFinishItem();
				showFinishItem();
			}
			else
				toolbarParent.layout();
		}
	}

	private void showPostitItem() {
		if (!postitAccess)
			return;
		if (postitToolItem == null) {
			postitToolItem = new ToolItem(toolBar, SWT.NONE);
			postitToolItem.setImage((Image) AppConfig.getInstance().loadImage("icons/edit/postit_off.png").getPlatformImage());
			postitToolItem.setToolTipText(LocalizedStrings.localize("label.tooltip.postit"));
			postitToolItem.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					// Switches touch mode for placing notes. The web flag is set to the opposite
					// of the new touch state, so when touch is on the flag is off.
					activeController.setTouchActive(!activeController.isTouchActive());
					activeController.setWebFlag(!activeController.isTouchActive());
					// The tap-to-add notice appears on every click, whether touch mode was just
					// turned on or off.
					AppConfig.getInstance().getViewHelper().displayNoticeCode("message.note.tapToAdd", new Object[] {});
					// Switches the browser cursor to the note icon or back to the arrow, based on
					// the touch state set above.
					updatePostitCursor();
				}
			});
			if (finishToolItem != null) {
				hideFinishItem();
				showFinishItem();
			} else
				toolbarParent.layout();
		}
	}

	private void hideAppearanceItem() {
		if (appearanceToolItem != null)
		{
			appearanceToolItem.dispose();
			appearanceToolItem = null;
			toolbarParent.layout();
		}
	}

	/**
	 * Does nothing when the item is absent, and calls setEnabled only when the state actually
	 * changes; the other two setters follow the same rule.
	 */
	private void setAppearanceEnabled(boolean enabled) {
		if (appearanceToolItem != null) {
			if (appearanceToolItem.isEnabled() != enabled)
				appearanceToolItem.setEnabled(enabled);
		}
	}
	
	private void hideMarkerItem() {
		if (markerToolItem != null)
		{
			markerToolItem.dispose();
			markerToolItem = null;
			toolbarParent.layout();
		}
	}

	private void setMarkerEnabled(boolean enabled) {
		if (markerToolItem != null) {
			if (markerToolItem.isEnabled() != enabled)
				markerToolItem.setEnabled(enabled);
		}
	}

	private void hidePostitItem() {
		if (postitToolItem != null) {
			postitToolItem.dispose();
			postitToolItem = null;
			toolbarParent.layout();
		}
	}

	private void setPostitEnabled(boolean enabled) {
		if (postitToolItem != null)
		{
			if (postitToolItem.isEnabled() != enabled)
				postitToolItem.setEnabled(enabled);
		}
	}
	
	/**
	 * Re-enables the appearance, marker and note items and stores the issue and view flag for the
	 * next appearance dialog. Any exception is logged, and the remaining steps in the block are
	 * skipped.
	 */
	public void setIssueFilter(ILPIssueDef issueDef, boolean hasIssueView) {
		try {
			setAppearanceEnabled(true);
			setCurrentIssueDef(issueDef);
			setIssueShown(hasIssueView);
			setMarkerEnabled(true);
			setPostitEnabled(true);
		}
		catch (Exception e1) {
			logger.error("Could not create additional toolbar for scenario", e1);
		}
	}
	
	/**
	 * Disables all three editing items but keeps them on the toolbar.
	 */
	public void suspendNavigation() {
		setAppearanceEnabled(false);
		setMarkerEnabled(false);
		setPostitEnabled(false);
	}
	
	/**
	 * Leaves only the appearance item usable; marker and note items are disabled.
	 */
	public void enableInteraction() {
		setAppearanceEnabled(true);
		setMarkerEnabled(false);
		setPostitEnabled(false);
	}
	
	/**
	 * Returns the toolbar to the portal colour and removes all six items; resetView below performs
	 * the same steps.
	 */
	public void resetScenarioView() {
		toolbarParent.setBackground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString("ILPView.main.portal.toolbar.bg.color", "CCCCCC")));
		hideFinishItem();
		hideTimerItem();
		hideToggleItem();
		hideAppearanceItem();
		hideMarkerItem();
		hidePostitItem();
	}
	
	public void resetView() {
		toolbarParent.setBackground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString("ILPView.main.portal.toolbar.bg.color", "CCCCCC")));
		hideFinishItem();
		hideTimerItem();
		hideToggleItem();
		hideAppearanceItem();
		hideMarkerItem();
		hidePostitItem();
	}

	/**
	 * Uses the main toolbar colour, with CCCCCC as the fallback when the key is not configured.
	 * Marker and note items appear only when the scenario manager allows markers and annotations;
	 * if that check throws, the error is logged and the finish and appearance items stay.
	 */
	public void showScenarioToolbar() {
		toolbarParent.setBackground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString("ILPView.main.toolbar.bg.color", "CCCCCC")));
		showFinishItem();
		showAppearanceItem();
		try {
			if (ILPScenarioManager.getInstance().markersAndAnnotationsAllowed()) {
				showMarkerItem();
				showPostitItem();
			}
		}
		catch (Exception e1) {
			logger.error("Could not create marker and postit item in scenarioMode", e1);
		}
	}

	/**
	 * The timer and separator are added first, so the items that showScenarioToolbar adds or
	 * re-creates come after them. The value passed on is one second less: for example, 120 becomes
	 * 119, which updateTimerText shows as "2 min".
	 */
	public void setRemainingTime(int waitTimeInSeconds) {
		showTimerItem();
		showToggleItem();
		showScenarioToolbar();
		updateTimerText(waitTimeInSeconds - 1);
	}

	/**
	 * The overview gets only the finish item and the main toolbar colour.
	 */
	public void showOverview() {
		toolbarParent.setBackground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString("ILPView.main.toolbar.bg.color", "CCCCCC")));
		showFinishItem();
	}

	/**
	 * Shows whole minutes rounded up through integer division: 119 gives 1 + 1 = "2 min", 59 gives
	 * "1 min", and 60 gives "2 min". Nothing happens while no timer item exists.
	 */
	public void updateTimerText(int seconds) {
		try {
			if (timerToolItem != null && !timerToolItem.isDisposed()) {
				String text;
				text = (seconds / 60 + 1) + " min";
				timerToolItem.setText(text);
				toolbarParent.layout();
			}
		} catch (Exception e1) {
			logger.error("Could not update timer text to seconds: " + seconds, e1);
		}
	}

	/**
	 * Each call installs a new load-state object; an error is logged, and the previous state is
	 * then kept.
	 */
	public void enableAnswerSave() {
		try {
			exerciseController.setLoadState(new ScenarioExerciseController());
		} catch (Exception e1) {
			logger.error("Could not set ExerciseManagement Strategy on exerciseDetailViewController", e1);
		}
	}

	/**
	 * Switches to the user-answer load state, which is the counterpart of enableAnswerSave.
	 */
	public void disableAnswerSave() {
		try {
			exerciseController.setLoadState(new ScenarioUserAnswerController());
		} catch (Exception e1) {
			logger.error("Could not set ExerciseManagement Strategy on exerciseDetailViewController", e1);
		}
	}

	/**
	 * Hands this part to the scenario manager, which stores the result of the active element.
	 */
	public void storeActiveModel() {
		ILPScenarioManager.getInstance().storeModelOfActiveElementResult(this);
	}

	/**
	 * The scenario manager loads the model of the active element's result with this part as the
	 * target, and may throw ScenarioException.
	 */
	public void displayElement() throws ScenarioException {
		ILPScenarioManager.getInstance().loadModelOfActiveElementResult(this);
	}

	/**
	 * A null topic leads to the no-reference page instead. Otherwise the eTest flag comes from the
	 * topic's issue property "eTest", which defaults to false.
	 */
	public void showProlog(ILPTopic topic) {
		
		if (topic==null) {
			viewController.navigateToNoReferencePage();
			return;
		}
		
		boolean eTestEnabled = topic.getIssue().propertyBooleanWithName_defaultValue("eTest", false);
		// Replaces elementStrategy for this topic only; showTopic puts it back.
		elementController.setController(new ETestScenarioView(viewController,eTestEnabled));
		activateTopic(topic);
	}

	/**
	 * Same path as showProlog, but with a section controller and no eTest check.
	 */
	public void showEpilog( ILPTopic topic ) {
		
		if (topic==null) {
			viewController.navigateToNoReferencePage();
			return;
		}
		
		elementController.setController(new ScenarioSectionController(viewController));
		activateTopic(topic);
	}

	/**
	 * activeController is set before the topic loads, so onPageLoaded sends the finished page to
	 * finishLoadTopic. The topic's issue becomes the current issue of the current profile.
	 */
	private void activateTopic( ILPTopic topic) {
		activeController = elementController;
		ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(topic.getIssue());
		elementController.init(getBrowserController(),topic,this);
		elementController.displayTopic(topic,true);
	}

	/**
	 * The model is stored while activeController is still set; only afterwards is the controller
	 * cleared.
	 */
	public void finishView() {
		
		storeActiveModel();
		activeController = null;
	}

	/**
	 * A null element is skipped, and a failure to open externally is only logged.
	 */
	public void showRelatedModel( ILPScenarioElement element ) {
		try {
			if(element!=null){
				element.getElementStrategy().openExternally(this);
			}
		}
		catch(Exception e1) {
			logger.error("Could not open model in external window. model: " + element, e1);
		}
	}

	/**
	 * Returns true only when three conditions hold: the active element has an exercise, the
	 * manager requires the solution before navigation, and the answer mode is still the user's. In
	 * that case it first switches the exercise to the correction. In every other case it returns
	 * false.
	 */
	public boolean isElementLocked() {
		
		//check if we have an exercise
		if(!ILPScenarioManager.getInstance().activeElementHasExercise())return false;
		
		// check if we need to show solution
		if (ILPScenarioManager.getInstance().showSolutionPriorToNavigation())
		{
			// we need to show solution
			if (getAnswerMode()==AnswerMode.EXERCISE_ANSWER_USER) {
				// mode is not showing, show solution
				exerciseStrategy.setPending(true);
				// The strategy is marked pending first, then showCorrection toggles from USER to
				// CORRECTED, because the mode is known to be USER here.
				showCorrection();
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Before initialize creates the exercise controller, the mode is reported as the user's.
	 */
	public AnswerMode getAnswerMode() {
		
		if (exerciseController==null)
			return AnswerMode.EXERCISE_ANSWER_USER;
		
		return exerciseController.getAnswerMode();
	}

	public void prepareRefresh(Integer pendingPage, ScenarioNavigator.ScenarioRefreshMode pendingMode) {
		this.pendingPage = pendingPage;
		this.pendingMode = pendingMode;
	}

	public void clearPendingState() {
		this.pendingPage = null;
		this.pendingMode = ScenarioNavigator.ScenarioRefreshMode.SCENARIO_NO_REFRESH;
	}

	/**
	 * Reviewed answers are shown element by element like a running scenario, but without the
	 * countdown.
	 */
	public void showReviewMode() {
		hideTimerItem();
		hideToggleItem();
		showScenarioToolbar();
	}

	/**
	 * The no-reference page has no model, so no detail controller stays active for it.
	 */
	public void prepareNoReference() {
		activeController = null;
		resetLoadState();
	}

	public void showWarning(String message) {
		AppConfig.getInstance().getViewHelper().displayWarning(message);
	}

	/**
	 * Stops the navigator's timers and removes the timer text; the separator stays on the toolbar.
	 */
	public void stopAllTimers() {
		viewController.stopTimersIfStarted();
		hideTimerItem();
	}

	/**
	 * The scenario's timers are reset before the controller shows the overview again.
	 */
	final void refreshController() {
		
		viewController.resetTimers();
		viewController.navigateToOverview();
	}

	/**
	 * A single ScenarioViewPartClosure23 object receives all thirteen topics. With no event
	 * broker, nothing is subscribed and only a warning is logged.
	 */
	private void subscribeEvents() {
		ScenarioViewPartClosure23 listener = new ScenarioViewPartClosure23(this);

		if (eventBroker != null) {
			eventBroker.subscribe("scenarioResetViewContent", listener);

			eventBroker.subscribe("reloadElements", listener);
			eventBroker.subscribe("startScenario", listener);
			eventBroker.subscribe("resumeScenario", listener);
			eventBroker.subscribe("reloadExercise", listener);

			eventBroker.subscribe("continuousMarking", listener);
			eventBroker.subscribe("updateMarkerColor", listener);

			eventBroker.subscribe("updateImageAnnotation", listener);
			eventBroker.subscribe("updateMarkedSelection", listener);
			eventBroker.subscribe("deleteAllMarkers", listener);
			eventBroker.subscribe("deleteSelectedMarker", listener);
			eventBroker.subscribe("noteSelected", listener);
			eventBroker.subscribe("noteUpdated", listener);
		}
		else {
			logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
		}
	}

	/**
	 * Socket messages arrive off the UI thread, so handling is posted to it. The Request is built
	 * before the context-menu check, so a malformed URL is logged and not dispatched. The command
	 * argument is not used.
	 */
	@Override
	public void onMessage(String command, final String url) {
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			@Override
			public void run() {
				try {
					Request urlRequest = new Request(url);
					if (isContextMenuEventUrl(url)) {
						// Context-menu event URLs are ignored here; they are not navigations.
						return;
					}
					WebHelper.UIWebViewNavigationType navigationType = getBrowserController().decideNavigationPolicy(urlRequest);
					// continueWithFetch is false and the result is dropped, because a socket
					// message has no browser load to allow or cancel.
					dispatchNavigation(getBrowserController(), urlRequest, navigationType, false);
				} catch (Exception e1) {
					logger.error("Could not handle onMessage, command: " + url, e1);
				}
			}
		});
	}

	/**
	 * Decides for each location change whether the browser may load it. For about: URLs, doit is
	 * left as it is; data:text URLs are always allowed; other URLs pass through scheme rewriting
	 * and the context-menu checks before dispatchNavigation.
	 */
	protected void installLocationListener() {

		getBrowser().addLocationListener(new LocationListener() {
			@Override
			public void changing(LocationEvent event) {
				
				String location = event.location;
				if (location != null && location.startsWith("about:"))
					return;
				
				if (location.startsWith("data:text")) {
					event.doit = true;
					return;
				}

				try {
					
					// The application's own URL scheme is read from configuration on every change.
					String scheme = AppConfig.getInstance().getString("ILPBase.application.url.scheme");
					
					if (location != null && location.startsWith(scheme + "://")) {
						location = location.replace(scheme + "://", AppDirectories.getServerUrl());
					}

					// handleContextMenuUrl runs first and builds the menu as a side effect, so a
					// showContextMenu URL never reaches the second check. Both kinds of URL cancel
					// the load.
					if (handleContextMenuUrl(location) || isContextMenuEventUrl(location)) {
						// the given url is used to trigger context menu from js
						// ignore fetching it
						event.doit = false;
						return;
					}

					String string = AppDirectories.normalizeUrl(location);
					// Normalized __text__ URLs return without touching doit.
					if (string.startsWith("http://__text__")) {
						return;
					}
					
					Request request = new Request(location);
					WebHelper.UIWebViewNavigationType navigationType = getBrowserController().decideNavigationPolicy(request);
					// Only here does the navigation chain decide the load, with continueWithFetch
					// set to true.
					event.doit = dispatchNavigation(getBrowserController(), request, navigationType, true);

				} catch (MalformedURLException e1) {
					// A malformed URL is logged and leaves doit unchanged.
					logger.error("URLString was not a proper nsurl request: " + location, e1);
				}
			}
			
			@Override
			public void changed(LocationEvent event) {
			}
		});
	}
	
	/**
	 * Each stage runs only while the previous one allowed the navigation. For example, if the
	 * navigator returns false, neither controller is asked. The resource controller is asked only
	 * when the active element has a resource, and activeController only when one is set.
	 */
	private boolean dispatchNavigation(WebView controller, Request request, WebHelper.UIWebViewNavigationType navigationType, boolean continueWithFetch) {

		boolean doit = viewController.shouldOverrideNavigation(controller, request, navigationType, continueWithFetch);
		if (doit && resourceController != null && ILPScenarioManager.getInstance().activeElementHasResource()) {
			doit = resourceController.handleNavigation(controller, request, navigationType);
		}
		if (doit && activeController != null) {
			doit = activeController.shouldNavigate(controller, request, navigationType);
		}
		return doit;
	}
	
	/**
	 * The base part stores whatever this returns, and getBrowserController casts it back to
	 * CourseViewApi.
	 */
	@Override
	protected WebView createBrowserContext( BrowserFacade browser ) {
		return createBrowserController(browser);
	}

	protected CourseViewApi createBrowserController( BrowserFacade browser ) {		
		// Gives the browser control an empty menu before wrapping it; the context menu code
		// replaces it later.
		browser.setMenu(new Menu(browser.getControl()));
		return ContentLoader.createView(new BrowserAdapter(browser));
	}
	
	
	/**
	 * The cast holds because createBrowserContext always supplies the CourseViewApi that
	 * createBrowserController builds.
	 */
	public CourseViewApi getBrowserController(){
		return (CourseViewApi) super.getBrowserContext();
	}
	
	@Override
	public WebView getBrowserContext() {
		return getBrowserController();
	}

	@Override
	public BrowserFacade getBrowser(){
		// The browser is reached through the browser controller, so this works only after
		// createBrowser has run.
		return (BrowserFacade) getBrowserController().getBrowserObject();
	}

	public void onPartActivated() {
	}

	/**
	 * Disposes the current cursor first and ignores any error from doing so. While the active
	 * controller has a pending refresh, the cursor becomes the marker image with its hot spot at x
	 * 0 and y half the image width; for a 32-pixel image that is (0, 16). Otherwise the cursor
	 * becomes style 0, which is SWT.CURSOR_ARROW.
	 */
	public void updateContinuousMarkerCursor() {
		try {
			if (getBrowser().getCursor() != null)
				getBrowser().getCursor().dispose();
		}
		catch (Exception e) {
		}
		try {
			if (activeController.isPendingRefresh()) {
				ImageData imageData = RCPResourceHelper.createContinousMarkerImage(ViewerSettings.getInstance().getMarkerColor()).getImageData();
				Cursor cursor = new Cursor(Display.getCurrent(), imageData, 0, imageData.width / 2);
				getBrowser().setCursor(cursor);
			}
			else {
				Cursor cursor = new Cursor(Display.getCurrent(), 0);
				getBrowser().setCursor(cursor);
			}
		}
		catch (Exception e1) {
			logger.error("Could not update continous marker cursor", e1);
		}
	}

	public void onUnused() {
	}

	@Override
	public void onEmptyCallback() {
	}

	/**
	 * Unlike activateTopic, this reinstalls elementStrategy, which undoes the prolog or epilog
	 * strategy.
	 */
	public void showTopic( ILPTopic topic ) {
		activeController = elementController;
		ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(topic.getIssue());
		elementController.setController(elementStrategy);
		elementController.init(getBrowserController(),topic,this);
		elementController.displayTopic(topic,true);
	}

	public void showExercise( ILPExercise exercise ) {
		activeController = exerciseController;
		ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(exercise.getIssue());
		// The manager decides whether the exercise opens already corrected; otherwise it opens
		// with the user's answers.
		AnswerMode exerciseMode = ILPScenarioManager.getInstance().loadExerciseWithCorrection() ? AnswerMode.EXERCISE_ANSWER_CORRECTED
				: AnswerMode.EXERCISE_ANSWER_USER;
		exerciseController.setup(getBrowserController(),exercise, exerciseMode,this);
		exerciseController.loadExercise(exercise);
	}

	@Override
	public void showResource( ILPResource resource ) {
		// Resources have no detail controller here, so activeController is cleared:
		// dispatchNavigation skips its last stage and onPageLoaded does nothing for them.
		activeController = null;
		ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(resource.getIssue());
		resetLoadState();
		resourceController.showResource(getBrowserController(), resource,false);
		// The navigation is updated after the resource is shown.
		viewController.updateNavigation();
	}

	public void refreshViews() {
		viewController.refreshOverviewList();
		viewController.updateNavigation();
	}

	/**
	 * Runs when the browser finishes a page. The toolbar is reloaded every time; then a topic
	 * controller completes through finishLoadTopic with its current topic, while an exercise
	 * controller uses onLoad.
	 */
	@Override
	protected void onPageLoaded() throws ExerciseException {
		super.onPageLoaded();
		viewController.reloadToolbar();
		
		if (activeController!=null) {
			if (activeController instanceof TopicContentController) {
				elementController.finishLoadTopic(getBrowserController(),elementController.getCurrentTopic());
			}
			else {
				activeController.onLoad(getBrowserController());
			}
		}
	}

	private void loadHome() {
		getBrowserController().setUrl(AppDirectories.getServerUrl());
	}

	private void clearBrowserHistory() {
		getBrowserController().clearCache();
	}

	/**
	 * Toggles the exercise between corrected mode and user answers: CORRECTED becomes USER, and
	 * USER or SOLUTION becomes CORRECTED. Nothing happens when the active element has no exercise
	 * or the manager returns no exercise.
	 */
	public void showCorrection() {
		// check if we have an exercise
		if (!ILPScenarioManager.getInstance().activeElementHasExercise())
			return;

		// store model results
		storeActiveModel();

		ILPExercise currentExercise = ILPScenarioManager.getInstance()
				.getExerciseOfActiveElementResult();
		if (currentExercise == null) {
			logger.error("Could not toggle corrected mode. current exercise is null. active element result: "
					+ ILPScenarioManager.getInstance().getActiveElementResult());
			return;
		}

		AnswerMode exerciseMode = AnswerMode.EXERCISE_ANSWER_CORRECTED;
		if (exerciseController.getAnswerMode() == AnswerMode.EXERCISE_ANSWER_CORRECTED)
			exerciseMode = AnswerMode.EXERCISE_ANSWER_USER;

		// The controller's exercise and load state are cleared before setup is called again with
		// the same exercise.
		exerciseController.setExercise(null);
		resetLoadState();
		exerciseController.setup(getBrowserController(),currentExercise, exerciseMode,this);
		exerciseController.loadExercise(currentExercise);
	}

	/**
	 * Same as showCorrection, but it toggles SOLUTION: SOLUTION becomes USER, and any other mode
	 * becomes SOLUTION.
	 */
	public void showSolution() {
		// check if we have an exercise
		if (!ILPScenarioManager.getInstance().activeElementHasExercise())
			return;

		// store model results
		storeActiveModel();

		ILPExercise currentExercise = ILPScenarioManager.getInstance()
				.getExerciseOfActiveElementResult();
		if (currentExercise == null) {
			logger.error("Could not toggle solution mode. current exercise is null. active element result: "
					+ ILPScenarioManager.getInstance().getActiveElementResult());
			return;
		}

		AnswerMode exerciseMode = AnswerMode.EXERCISE_ANSWER_SOLUTION;
		if (exerciseController.getAnswerMode() == AnswerMode.EXERCISE_ANSWER_SOLUTION)
			exerciseMode = AnswerMode.EXERCISE_ANSWER_USER;

		exerciseController.setExercise(null);
		resetLoadState();
		exerciseController.setup(getBrowserController(),currentExercise, exerciseMode,this);
		exerciseController.loadExercise(currentExercise);
	}

	public void refreshElement() {
		elementController.refreshView();
	}

	public void hideExerciseContent() {
		exerciseController.setContentVisible(false);
	}

	/* 
	 * ---------------------------
	 * Navigation methods from webView to delegate
	 * ---------------------------
	 */
	
	@Override
	public void pickPictureAndPopulate(AbstractBookDetailViewController controller, String callback) {
		// Only logs; no picture is picked in this view.
		logger.debug("_Delegate stub called pickPictureUsingCallback");
		
	}

	/**
	 * Opens the file picker. On success, the returned id is rejected when it has a blocked
	 * extension; otherwise a link is built from it and its markup is appended into a buffer. That
	 * markup is escaped for JavaScript and passed to the page's imageAddedAsLink function.
	 * onFailure does nothing.
	 */
	@Override
	public void pickFileAndInsert(final AbstractBookDetailViewController controller, final String accessPath) {
		ILPFilePickerContext pickerContext = new ILPFilePickerContext();
		pickerContext.setCallback(new ILPFilePickerContext.ILPFilePickerCallback() {

			@Override
			public void onSuccess(final String uuid) {
				if (uuid!=null && ConverterUtil.containsBlockedExtensions(uuid)) {
					AppConfig.getInstance().getViewHelper().displayWarningCode("message.filepicker.blocked.extension", new Object[] {});
					return;
				}
				
				ILPLink link = controller.createLink(uuid, accessPath, false, false);
				// Without a link or a full URL, nothing is inserted into the page, and no message
				// is shown.
				if (link != null && link.getFullUrl()!=null) {
					StringBuffer buffer = new StringBuffer();
					controller.appendLinkItem(link, buffer, false);
					
					getBrowserController().executeJs(String.format("imageAddedAsLink('%s');", StringEscapeUtils.escapeJavaScript(buffer.toString())));
				}
			}

			@Override
			public void onFailure() {
			
			}
			
		});
		AppConfig.getInstance().getResourceHelper().pickFileWithFilePickerContext(pickerContext);
	}

	@Override
	public void takePicture(String callback) {
		logger.debug("_Delegate stub called takePicture");
	}
	
	public void addAdditionalCommandToolItem(String itemId, ToolItemType type,String locCode, String imagePath, String command) {
		logger.debug("_Delegate stub called addAdditionalCommandToolItem");
	}
	
	@Override
	public void setContextMenuEnabled(boolean enable) {
		logger.debug("_Delegate stub called enableContextMenu");
	}
	
	public void configurePostitToolItem() {
		logger.debug("_Delegate stub called configurePostitToolItem");
	}

	/**
	 * Disposes the old cursor, then shows the note icon with its hot spot at the top-left corner
	 * (0, 0) while touch mode is on, and the arrow cursor otherwise.
	 */
	public void updatePostitCursor() {
		try {
			if (getBrowser().getCursor() != null)
				getBrowser().getCursor().dispose();
		}
		catch (Exception e) {
		}
	
		if (activeController.isTouchActive()) {
			int hotSpotX = 0;
			int hotSpotY = 0;
			ImageData imageData = ((Image) AppConfig.getInstance().loadImage("icons/postit/postit_gold_50x50_0.png").getPlatformImage()).getImageData();
			Cursor cursor = new Cursor(Display.getCurrent(), imageData, hotSpotX, hotSpotY);
			getBrowser().setCursor(cursor);
		}
		else {
			Cursor cursor = new Cursor(Display.getCurrent(), 0);
			getBrowser().setCursor(cursor);
		}
	}

	public void removeAdditionalCommandToolItem(String itemId) {
		logger.debug("_Delegate stub called removeAdditionalCommandToolItem");
	}

	/**
	 * Always answers false, because this view has no filter.
	 */
	public boolean isFilterDisplayed() {
		logger.debug("_Delegate stub called isFilterDisplayed");
		return false;
	}

	public void configureBookmarkToolItem() {
		logger.debug("_Delegate stub called configureBookmarkToolItem");
	}

	public void configurePageHistoryToolItems() {
		logger.debug("_Delegate stub called configurePageHistoryToolItems");
	}

	public void synchToc(ILPTopic topic) {
		logger.debug("_Delegate stub called synchToc");
	}

	public void loadCurrentTopic(boolean jumpToBook) {
		logger.debug("_Delegate stub called loadCurrentTopic");
	}

	public void openPopupWithTopic(ILPTopic topic) {
		logger.debug("_Delegate stub called openPopupWithTopic");
	}

	public void showTopicContent(ILPTopic topic) {
		logger.debug("_Delegate stub called loadTopicAndSynchToc");
	}

	public void annotateWebViewWithNoteAtTouchPoint(ch.miretec.ilp.base.fo.Point point) {
		logger.debug("_Delegate stub called annotateWebViewWithNoteAtTouchPoint");
	}

	public void openExercise(ILPExercise exercise) {
		logger.debug("_Delegate stub called loadExerciseAndSynchToc");
	}

	public void loadResourceAndSynchToc(ILPResource resource) {
		logger.debug("_Delegate stub called loadResourceAndSynchToc");
	}

	public void synchTocForResource(ILPResource resource) {
		logger.debug("_Delegate stub called synchToc");
	}

	public void loadCurrentResource() {
		logger.debug("_Delegate stub called loadCurrentResource");
	}

	/*
	 * ScenarioElementListener: the active element's model is stored (topic, exercise, resource)
	 * and, once its page has loaded, restored in the page.
	 */

	public void onScenarioStart() {
		// Stores the topic that the element controller currently holds.
		elementController.storeCurrentTopic();
	}

	public void onScenarioEnd() {
		// Stores the exercise controller's current exercise, passing false.
		exerciseController.storeCurrentExercise(false);
	}

	/**
	 * A resource shows only its cover page: there is nothing of the user's to store.
	 */
	public void onScenarioReset() {
		logger.debug("No result to store for resource: " + ILPScenarioManager.getInstance().getModelOfActiveElementResult());
	}

	/*
	 * ScenarioEventCallbacks: what the topic, exercise and resource controllers ask of this view.
	 */

	public void beginLoad() {
		// System cursors belong to the Display, so beginLoad does not dispose this one, and
		// endLoad's null restores the shell's default cursor.
		toolbarParent.getShell().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT));
	}

	public void endLoad() {
		toolbarParent.getShell().setCursor(null);
	}

	public boolean isReady() {
		// Not ready while the browser controller is missing or reports that it is not ready.
		return getBrowserController() != null && getBrowserController().isReady();
	}

	/**
	 * Page requests go through the same navigation chain as the page's own messages.
	 */
	public void loadPage(Request url) {
		// Navigation policy comes from the browser controller. The chain's result is ignored and
		// continueWithFetch is false, as for socket messages.
		dispatchNavigation(getBrowserController(), url, getBrowserController().decideNavigationPolicy(url), false);
	}

	@Override
	public void refreshView() {
		super.refreshView();
	}

	/**
	 * The exercise's hint, or its explanation once the answers are shown and it has one.
	 */
	public void showHint() {
		ILPExercise exercise = exerciseController.getExercise();
		if (exercise == null)
			return;
		// Shows the explanation only when the answers are no longer the user's and an explanation
		// exists. For example, in CORRECTED mode with an explanation, the explanation is shown; in
		// USER mode, or with a blank explanation, the hint is shown. If both are blank, no notice
		// appears.
		String text = getAnswerMode() != AnswerMode.EXERCISE_ANSWER_USER && StringHelper.isNotBlank(exercise.getExplanationText()) ? exercise.getExplanationText() : exercise.getHintText();
		if (StringHelper.isNotBlank(text))
			AppConfig.getInstance().getViewHelper().displayNotice(text);
	}

	/**
	 * The scenario keeps its own toolbar, title and element order: the controllers' requests to
	 * change them are not followed here.
	 */
	public void showTopicTitle(ILPTopic topic) {
		logger.debug("Scenario view keeps its title for topic: " + topic);
	}

	public void setToolbarEnabled(boolean visible) {
		logger.debug("Scenario view keeps its toolbar: " + visible);
	}

	public void setSolutionVisible(boolean visible) {
		logger.debug("Scenario view shows solutions through the scenario: " + visible);
	}

	public void setEditEnabled(boolean visible) {
		logger.debug("Scenario view keeps its toolbar items: " + visible);
	}

	public void placeNote(String key, PlatformImage icon, String url, String path, String text) {
		logger.debug("No note marker outside the page in the scenario view: " + key);
	}

	public void highlightRange(String noteKey) {
		logger.debug("No note highlight outside the page in the scenario view: " + noteKey);
	}

	/**
	 * A downloaded or deleted resource is shown again through the same call, without the external
	 * option.
	 */
	public void onResourceDownloaded(ILPResource resource) {
		resourceController.showResource(getBrowserController(), resource, false);
	}

	public void onResourceDeleted(ILPResource resource) {
		resourceController.showResource(getBrowserController(), resource, false);
	}

	public void onRefresh() {
		// The cast is guarded by the activeElementHasResource check, so only a resource element is
		// shown again.
		if (ILPScenarioManager.getInstance().activeElementHasResource())
			resourceController.showResource(getBrowserController(), (ILPResource) ILPScenarioManager.getInstance().getModelOfActiveElementResult(), false);
	}

	/**
	 * Loads the server home page and clears the cache, then lets the element controller finish its
	 * current topic.
	 */
	public void onNavigateNext() throws ExerciseException {
		loadHome();
		clearBrowserHistory();
		elementController.finishLoadTopic(getBrowserController(),elementController.getCurrentTopic());
	}

	/**
	 * Same steps as onNavigateNext, but finishes through the exercise controller's onLoad.
	 */
	public void onNavigatePrevious() throws ExerciseException {
		loadHome();
		clearBrowserHistory();
		exerciseController.onLoad(getBrowserController());
	}

	public void onSubmit() throws ExerciseException {
		resourceController.onPageReady(getBrowserController());
	}

	/**
	 * Embedded content is not shown in this part.
	 */
	public void onFinishScenario() throws ExerciseException {
		logger.debug("No embedded content page to restore in the scenario view");
	}

	/**
	 * Places the popup at the ebook viewer part's screen position, shifted 30 pixels per open
	 * topic view; with two open views it moves by 60 on both axes. The dialog takes that part's
	 * size, or 700 by 800 when the part cannot be found, and then the position may be null.
	 * Nothing opens for a null topic.
	 */
	public void openTopicPopup(ILPTopic topic) {
		Control ebookCtrl = null;
		Point pos = null;
		try {
			RCPPerspectiveHelper perspHelper = (RCPPerspectiveHelper) ILPViewRegistry.getInstance().getViewController();
			ebookCtrl = (Control) perspHelper.partWithId("ch.miretec.ilp.rcp.application.part.ebookviewer", ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder().getCode()).getWidget();
			if (ebookCtrl != null) {
				pos = ebookCtrl.getLocation();
				pos = ebookCtrl.toDisplay(pos);
				int offset = ILPViewRegistry.getInstance().getTopicViews().size() * 30;
				pos.x = pos.x + offset;
				pos.y = pos.y + offset;
			}
		}
		catch (Exception e1) {
			logger.error("Could not get position from ebook detail view part. ", e1);
		}
	
		if (ebookCtrl != null && topic != null) {
			AbstractWebDialog dialog = new TopicDialog(null, topic.getTitle(), ebookCtrl.getSize().x, ebookCtrl.getSize().y, topic, pos, true);
			dialog.open();
		}
		else if (topic != null) {
			AbstractWebDialog dialog = new TopicDialog(null, topic.getTitle(), 700, 800, topic, pos, true);
			dialog.open();
		}
	}

	/**
	 * Works like openTopicPopup, but uses the exercise viewer part and a new Shell as parent on
	 * every call. The quiz always opens with the user's answers, and a null exercise opens
	 * nothing.
	 */
	public void openExercisePopup(ILPExercise exercise) {
		Control exCtrl = null;
	
		Shell shell = new Shell();
	
		Point pos = null;
		try {
			RCPPerspectiveHelper perspHelper = (RCPPerspectiveHelper) ILPViewRegistry.getInstance().getViewController();
			exCtrl = (Control) perspHelper.partWithId("ch.miretec.ilp.rcp.application.part.exerciseviewer", ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder().getCode()).getWidget();
			if (exCtrl != null) {
				pos = exCtrl.getLocation();
				pos = exCtrl.toDisplay(pos);
				int offset = ILPViewRegistry.getInstance().getTopicViews().size() * 30;
				pos.x = pos.x + offset;
				pos.y = pos.y + offset;
			}
		}
		catch (Exception e1) {
			logger.error("Could not get position from exercise detail view part. ", e1);
		}
	
		AnswerMode exerciseMode =  AnswerMode.EXERCISE_ANSWER_USER;
		if (exCtrl != null && exercise != null) {
			AbstractWebDialog dialog = new QuizDialog(shell, exercise.getTitle(), exCtrl.getSize().x, exCtrl.getSize().y, exercise, pos, exerciseMode);
			dialog.open();
		}
		else if (exercise != null) {
			AbstractWebDialog dialog = new QuizDialog(shell, exercise.getTitle(), exercise, exerciseMode);
			dialog.open();
		}
	}

	public void openResourceExternally(ILPResource resource) {
		ILPViewRegistry.getInstance().getViewMediator().openResource(resource, false);
	}
	
    /**
     * Every mouse press swaps in a fresh empty popup menu and disposes the previous one. Only a
     * right click (button 3) that is later than the last one handled opens the context menu, after
     * a 150 ms delay on the UI thread. A repeated press with the same time, for example 1000 after
     * 1000, is ignored.
     */
    protected void installMouseListener(final BrowserFacade browser) {
		// mouse listener that opens the context menu on right click
		browser.addMouseListener(new MouseListener() {
			int lastTime = 0;

			@Override
			public void mouseUp(MouseEvent e) {}

			@Override
			public void mouseDown(final MouseEvent event) {
				try {
					Menu m = new Menu(getBrowser().getShell(), SWT.POP_UP);
					Menu previous = getBrowser().getMenu();
					getBrowser().setMenu(m);
					if (previous != null && !previous.isDisposed()) {
						previous.dispose();
					}
					if (event.button == 3 && event.time > lastTime) {
						lastTime = event.time;

						ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

							@Override
							public void run() {
								showContextMenuAtEvent(container, getBrowser(), event);
							}
						}, 150);
					}
				}
				catch (Exception e1) {
					logger.error("Error placing postit: " + event);
				}
			}

			@Override
			public void mouseDoubleClick(MouseEvent e) {}
		});
	}

	

	@Override
	protected void onBrowserAttached( Composite parent, BrowserFacade browser ) {
		
		final Composite fParent = parent;
		final BrowserFacade fBrowser = browser;
		
		// With a null event, showContextMenuAtEvent returns at its first check, so no menu appears
		// when the browser is attached.
		showContextMenuAtEvent(fParent, fBrowser, null);

	}

	/**
	 * On Windows, the page's cached click replaces the event coordinates when both values are zero
	 * or more. For example, {"clientX":120,"clientY":45} places the menu at 120, 45. A missing
	 * value reads as -1, so the event coordinates are kept and a warning is logged.
	 */
	private void showContextMenuAtEvent(Composite parent, final BrowserFacade browser, MouseEvent event) {

		if (event==null)return;
		
		// before calling, replace coordinates with cached click point if on windows
		if (SystemUtils.IS_OS_WINDOWS) {
			// fetch event information from webview
			try {
				String jsonString = getBrowserController().getCachedClickEvent();
				if (!StringHelper.isEmpty(jsonString)) {
					JSONObject jo = new JSONObject(jsonString);
					int clientX = jo.optInt("clientX", -1);
					int clientY = jo.optInt("clientY", -1);			
					
					if (clientX >= 0 && clientY >= 0) {
						event.x = clientX;
						event.y = clientY;
					}
					else {
						logger.warn(String.format(Locale.ENGLISH, "CachedClick: clientX: %d clientY: %d", clientX, clientY));
					}
				}
				else {
					logger.warn("CachedClick: Empty json string received from webview.");
				}
			}
			catch (Exception e1) {
				logger.warn("CachedClick: Could not get cached click event json data. Continue with event coords.", e1);
			}
		}
	
		buildContextMenu(parent, browser, event.x, event.y);
	}

	/**
	 * Matches only the exact prefix; a null URL is never a context-menu event.
	 */
	private boolean isContextMenuEventUrl(String fetchURL) {
		if (fetchURL == null)
			return false;
		if (fetchURL.startsWith("http://localhost/handleContextMenuEvent"))
			return true;
		return false;
	}

	/**
	 * For showContextMenu URLs, the x text is taken after "?eventX=" and the y text after
	 * "eventY=", each up to "&", and both are parsed as integers. A parse failure is logged and
	 * returns false, so the location listener goes on to isContextMenuEventUrl.
	 */
	private boolean handleContextMenuUrl(String fetchURL) {
		try {
			if (fetchURL == null)
				return false;
			if (fetchURL.startsWith("http://localhost/showContextMenu")) {
				String queryString = "http://localhost/showContextMenu?eventX=";
				String xString = StringHelper.extractStringFrom_after_until(fetchURL, queryString, "&");
				queryString = "eventY=";
				String yString = StringHelper.extractStringFrom_after_until(fetchURL, queryString, "&");
	
				int eventX = Integer.parseInt(xString);
				int eventY = Integer.parseInt(yString);
	
				buildContextMenu(container, getBrowser(), eventX, eventY);
				return true;
			}
		}
		catch (Exception e1) {
			logger.error("Could not install context menu with url: " + fetchURL, e1);
		}
		return false;
	}

	/**
	 * Builds a new popup menu for the click point from the page's state and replaces the browser's
	 * menu with it. Image entries, text entries and image-action entries are added in that order,
	 * each under its own conditions.
	 */
	private void buildContextMenu(Composite parent, BrowserFacade browser, final int clickX, final int clickY) {
	
		PageSize size = getBrowserController().getSize();
		// A click outside the page size is only logged; the menu is still built.
		if (size.height < clickY || size.width < clickX)
			logger.warn(String.format(Locale.ENGLISH, "Click event coords (event.x: %d, event.y: %d) are outside browser (size: width: %.1f, height: %.1f)", clickX, clickY, size.height, size.width));
	
		Menu menu = new Menu(parent.getShell(), SWT.POP_UP);
		Image elementImage = null;
		String link = "";
		int eventX = 0;
		int eventY = 0;
	
		// Read once, so every entry in this menu follows the same permission.
		final boolean markersAndAnnotationsAllowed = ILPScenarioManager.getInstance().markersAndAnnotationsAllowed();
		
		// Both probes query the page through the script controller, so this cast assumes the
		// browser controller is a CourseViewApi.
		boolean isElement = !(StringHelper.isEmpty(getBrowserController().getElementTextFromPoint(new ch.miretec.ilp.base.fo.Point(clickX, clickY))));
		boolean isMarkedSelection = !(StringHelper.isEmpty(getBrowserController().getTextSelection()));
	    // While the controller has a pending refresh, the image editor entries are left out and
	    // only the preview entry remains.
	    final boolean controllerBusy = activeController!=null && activeController.isPendingRefresh();
	            
		// For SVG-edit exercises, the image at the click point gets preview and editor entries.
		// Each editor entry writes its directType into the session context before opening the
		// shared fullscreenEditor URL.
		if ((activeController instanceof ExerciseDetailController) && ((ExerciseDetailController) activeController).getExercise().getExerciseType().equals(ILPExercise.ExerciseType.EXERCISE_TYPE_SVG_EDIT) && markersAndAnnotationsAllowed) {
			String parsedImageId = getBrowserController().getSrcAndAccessPathOfImageAtClickpoint(clickX, clickY);
			if (!StringHelper.isBlank(parsedImageId)) {
				MenuItem item = new MenuItem(menu, SWT.CASCADE);
				item.setText(LocalizedStrings.localize("label.previewImage"));
				final String previewUrl = "http://localhost/fullscreenImage/" + parsedImageId;
				item.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						openImageInWindow(previewUrl);
					}
				});
				
				if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor.sketchpad",false) && !controllerBusy) {
					MenuItem menuItem_edit = new MenuItem(menu, SWT.CASCADE);
					menuItem_edit.setText(LocalizedStrings.localize("label.annotateImage.sketchpad"));
					final String editUrl = "http://localhost/fullscreenEditor/" + parsedImageId;
					menuItem_edit.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							activeController.getSessionContext().setObjectForKey("directType", "sketchpad");
							openImageInWindow(editUrl);
						}
					});
				}				
				
				if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor.svgedit",false) && !controllerBusy) {
					MenuItem menuItem_edit = new MenuItem(menu, SWT.CASCADE);
					menuItem_edit.setText(LocalizedStrings.localize("label.annotateImage.svgEditor"));
					final String editUrl = "http://localhost/fullscreenEditor/" + parsedImageId;
					menuItem_edit.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							activeController.getSessionContext().setObjectForKey("directType", "svg");
							openImageInWindow(editUrl);
						}
					});
				}
				
				if (SystemUtils.IS_OS_WINDOWS && !controllerBusy) {
					MenuItem menuItem_edit = new MenuItem(menu, SWT.CASCADE);
					menuItem_edit.setText(LocalizedStrings.localize("label.annotateImage.svgEditorStylus"));
					final String editUrl = "http://localhost/fullscreenEditor/" + parsedImageId;
					menuItem_edit.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							activeController.getSessionContext().setObjectForKey("directType", "svg-stylus");
							openImageInWindow(editUrl);
						}
					});
				}
	
				
				// reset
				isMarkedSelection = false;
				// Clearing both flags skips the text entries below, so the menu for this click
				// lists only image actions.
				isElement = false;			
			}
		}
	
		if (isElement || isMarkedSelection) {
	
			// Marker access is read again here instead of using the markerAccess field.
			final boolean hasMarkerAccess = ILPBookHelper.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_MARKER_SETTINGS);
			boolean showAnnotations = markersAndAnnotationsAllowed;
			
			if (showAnnotations) {
				
				if (showAnnotations)
				{
					// only send click coordinates of selection
					MenuItem item = new MenuItem(menu, SWT.CASCADE);
					item.setText(LocalizedStrings.localize("label.note.create"));
					item.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							try {
								addNoteAt(clickX, clickY);
							}
							catch (Exception e1) {
								logger.error("Could not add note at: " + clickX + ":" + clickY, e1);
							}
						}
					});
				}
				
				if (hasMarkerAccess) {
					MenuItem item = new MenuItem(menu, SWT.CASCADE);
					item.setText(LocalizedStrings.localize("label.marker"));
					item.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
	
							try {
								markSelection(e);
							}
							catch (Exception e1) {
								logger.error("Could not mark selection: " + e.text, e1);
							}
						}
	
					});
	
					item = new MenuItem(menu, SWT.CASCADE);
					item.setText(LocalizedStrings.localize("label.marker.delete"));
					item.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
	
							try {
								removeMarkedSelection(e);
							}
							catch (Exception e1) {
								logger.error("Could not remove marked selection: " + e.text, e1);
							}
						}
	
					});
	
				}
			}
	
			// Copy is offered for any element text or selection, even when annotations are not
			// allowed.
			MenuItem menuItem_copy = new MenuItem(menu, SWT.CASCADE);
			menuItem_copy.setText(LocalizedStrings.localize("label.copy"));
			menuItem_copy.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
	
					try {
						copySelection(e);
					}
					catch (Exception e1) {
						logger.error("Could not copy selection: " + e.text, e1);
					}
				}
	
			});
			
			if (markersAndAnnotationsAllowed) {
	
				MenuItem menuItem_cite = new MenuItem(menu, SWT.CASCADE);
				menuItem_cite.setText(LocalizedStrings.localize("label.citation"));
				menuItem_cite.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
	
						try {
							citeSelection(e);
						}
						catch (Exception e1) {
							logger.error("Could not copy selection: " + e.text, e1);
						}
					}
	
				});
	
				// Lexikon search appears only when this configuration flag is set.
				boolean lexikonAvailable = (AppConfig.getInstance().getBoolean("ILPView.show.lexikon.search"));
				if (lexikonAvailable) {
					
					MenuItem menuItem_lexikon = new MenuItem(menu, SWT.CASCADE);
					menuItem_lexikon.setText(LocalizedStrings.localize("label.lexikon"));
					menuItem_lexikon.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
	
							try {
								String words = StringHelper.trim(getBrowserController().getTextSelection());
								ILPViewRegistry.getInstance().getViewMediator().searchWithLexikon(words);
							}
							catch (Exception e1) {
								logger.error("Could not mark selection: " + e.text, e1);
							}
						}
	
					});
				}
	
				MenuItem menuItem_google = new MenuItem(menu, SWT.CASCADE);
				menuItem_google.setText(LocalizedStrings.localize("label.google"));
				menuItem_google.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
	
						try {
							String words = StringHelper.trim(getBrowserController().getTextSelection());
							ILPViewRegistry.getInstance().getViewMediator().searchWithGoogle(words);
						}
						catch (Exception e1) {
							logger.error("Could not mark selection: " + e.text, e1);
						}
					}
	
				});
	
				MenuItem menuItem_wiki = new MenuItem(menu, SWT.CASCADE);
				menuItem_wiki.setText(LocalizedStrings.localize("label.wikipedia"));
				menuItem_wiki.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
	
						try {
							String words = StringHelper.trim(getBrowserController().getTextSelection());
							ILPViewRegistry.getInstance().getViewMediator().searchWithWiki(words);
						}
						catch (Exception e1) {
							logger.error("Could not mark selection: " + e.text, e1);
						}
					}
	
				});
	
				// A failure while checking for a glossary is logged, and the entries added so far
				// stay in the menu.
				try {
					ILPCourseDef currentCourse = ILPScenarioManager.getInstance().getCourseDefOfActiveElementResult();
					if (currentCourse != null && ILPBookHelper.instance().glossaryAvailableInCourse(currentCourse)) {
						MenuItem menuItem_glossary = new MenuItem(menu, SWT.CASCADE);
						menuItem_glossary.setText(LocalizedStrings.localize("label.glossary"));
						menuItem_glossary.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
	
								try {
									searchGlossary(e);
								}
								catch (Exception e1) {
									logger.error("Could not search selection in glossary: " + e.text, e1);
								}
							}
	
						});
					}
				}
				catch (Exception e) {
					logger.error("Could not fetch course. Reason: "+e.getMessage());
				}
			}
		} // if (isElement || isMarkedSelection)
	
		
		// Image actions need annotations to be allowed, an issue def for the active element, and
		// the course property imageActions, which defaults to true.
		if (markersAndAnnotationsAllowed && ILPScenarioManager.getInstance().getIssueDefOfActiveElementResult() != null && ILPScenarioManager.getInstance().getCourseDefOfActiveElementResult().propertyBooleanWithName_defaultValue("imageActions", true)) {		
					
			String jsonString = "";
	
			try {
				jsonString = getBrowserController().getSrcAndAccessPathOfImageAtClickpoint(clickX, clickY);
				// A reply starting with "ERROR:" is logged, and no image entries are added.
				if (jsonString!=null && jsonString.startsWith("ERROR:")) {
					logger.warn("Get src and accesspath of image at clickpoint failed.  Event: ("+clickX+","+clickY+") Response: "+jsonString);
				}
				else if (StringHelper.isNotBlank(jsonString)) {
				
					JSONObject jo = new JSONObject(jsonString);
					
					// Missing keys read as empty strings, so the URLs below are still built.
					final String src = jo.optString("src", "");
					final String accessPath = jo.optString("accessPath", "");
					
					MenuItem menuItem_copy = new MenuItem(menu, SWT.CASCADE);
					menuItem_copy.setText(LocalizedStrings.localize("label.copy"));
					menuItem_copy.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							copyImageToClipboard(src);
						}
	
					});
					
					MenuItem menuItem_preview = new MenuItem(menu, SWT.CASCADE);
					menuItem_preview.setText(LocalizedStrings.localize("label.previewImage"));
					final String previewUrl = "http://localhost/viewImage/" + src + "?" + accessPath + "&directEdit=preview";
					menuItem_preview.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							openImageInWindow(previewUrl);
						}
	
					});
					
					// Editor entries need image annotation switched on and no pending refresh;
					// each editor also needs its own flag, or Windows for the stylus entry.
					if (AppConfig.getInstance().getBoolean("ILPView.image.annotation",false)&& !controllerBusy)
					{
						if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor.sketchpad",false)) {
							MenuItem menuItem_edit = new MenuItem(menu, SWT.CASCADE);
							menuItem_edit.setText(LocalizedStrings.localize("label.annotateImage.sketchpad"));
							final String editUrl = "http://localhost/viewImage/" + src + "?" + accessPath + "&directEdit=" + ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SKETCHPAD.getValue();
							menuItem_edit.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {							
									openImageInWindow(editUrl);
								}
							});
						}
						
						if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor.svgedit",false) && !controllerBusy) {
							MenuItem menuItem_edit = new MenuItem(menu, SWT.CASCADE);
							menuItem_edit.setText(LocalizedStrings.localize("label.annotateImage.svgEditor"));
							final String editUrl = "http://localhost/viewImage/" + src + "?" + accessPath + "&directEdit=" + ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SVGEDITOR.getValue();
							menuItem_edit.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									openImageInWindow(editUrl);
								}
							});
						}
						
						if (SystemUtils.IS_OS_WINDOWS && !controllerBusy) {
							MenuItem menuItem_edit = new MenuItem(menu, SWT.CASCADE);
							menuItem_edit.setText(LocalizedStrings.localize("label.annotateImage.svgEditorStylus"));
							final String editUrl = "http://localhost/viewImage/" + src + "?" + accessPath + "&directEdit=" + ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SVGEDITOR_STYLUS.getValue();
							menuItem_edit.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {							
									openImageInWindow(editUrl);
								}
							});
						}
					}
				}
			}
			catch (JSONException e) {
				// A reply that is not valid JSON is logged, and the image entries are skipped.
				logger.error(String.format(Locale.ENGLISH, "Could not use JSON object, parsed from jsonString: %s", jsonString));
			}
		}
		
		// An empty menu is still installed and made visible; the case is only logged.
		if (menu.getItemCount() == 0) {
			logger.debug(String.format(Locale.ENGLISH, "Context menu with no item set."));
		}
	
		// The previous menu is disposed unless it is the same object as the new one, so a menu is
		// never disposed while it is installed.
		Menu previous = browser.getMenu();
		browser.setMenu(menu);
		if (previous != null && previous != menu && !previous.isDisposed()) {
			previous.dispose();
		}
		browser.getMenu().setVisible(true);
	}

	/**
	 * The URL is handed to the active controller's load check rather than loaded in this browser.
	 * Without an active controller (a resource or a page without a model) nothing is opened.
	 */
	private void openImageInWindow(String editUrl) {
		try {
			Request urlRequest = new Request(editUrl);
			WebHelper.UIWebViewNavigationType navigationType = getBrowserController().decideNavigationPolicy(urlRequest);
			if (activeController != null) {
				// The result of shouldNavigate is not used.
				activeController.shouldNavigate(getBrowserController(),urlRequest,navigationType);
			}
		} catch (MalformedURLException e1) {
			logger.error("Could not handle annotateImageAction.", e1);
		}		
	}

	/**
	 * Converts the click into the application's Point type and leaves the note placement to the
	 * active controller.
	 */
	private void addNoteAt(int posX, int posY) {
		ch.miretec.ilp.base.fo.Point _point = new ch.miretec.ilp.base.fo.Point(posX, posY);
		
	
		activeController.onTapAddNote(_point);
	}

	/**
	 * These menu actions ignore their event and apply the operation to the active controller's
	 * current selection.
	 */
	private void markSelection(SelectionEvent event) {
		activeController.addMarker(null);
	}

	private void removeMarkedSelection(SelectionEvent event) {
		activeController.removeMarkers();
	}

	private void copySelection(SelectionEvent event) {
		activeController.copySelectedText();
	}

	private void citeSelection(SelectionEvent event) {
		activeController.createCitation();		
	}

	private void searchGlossary(SelectionEvent event) {
		activeController.openGlossaryTerm();	
	}

	/**
	 * The image source must form a valid URL. If it does not, the error is logged and a warning is
	 * shown instead of the copied notice.
	 */
	private void copyImageToClipboard(String url) {
		try {
	    	URL _url = new URL(url);
	    	AppConfig.getInstance().getResourceHelper().copyImageToClipboard(_url);
	    	AppConfig.getInstance().getViewHelper().displayNoticeCode("message.image.copied.to.pasteboard", new Object[]{});
		}
		catch(MalformedURLException e) {
			logger.error("Could not copy image to clipboard");
			AppConfig.getInstance().getViewHelper().displayWarning("message.image.copied.to.pasteboard.failed");
		}
	}

	/**
	 * These accessors hold the issue filter that setIssueFilter sets and the appearance dialog
	 * reads.
	 */
	private ILPIssueDef getCurrentIssueDef() {
		return currentIssueDef;
	}
	
	private void setCurrentIssueDef(ILPIssueDef issueDef) {
		currentIssueDef = issueDef;
	}
	
	private boolean isIssueShown() {
		return issueShown;
	}
	
	private void setIssueShown(boolean shown) {
		issueShown = shown;
	}

	/**
	 * These callbacks do nothing in this view.
	 */
	public void setPostitVisible(boolean postit) {
	}

	public void setBookmarksVisible(boolean bookmarks) {
	}

	public void updateTitle(String title) {
	}

	public void reloadContent() throws ExerciseException {
	}


	public void showContextMenu() {
	}

	@Override
	public void openEmbeddedContent(ILPScenarioEmbeddedContent content, ILPScenarioElement element) {
	}

	@Override
	public void populatePicture(AbstractBookDetailViewController controller, String accessPath, File file, boolean deleteAfter) {
	}

	/**
	 * Does nothing; image picking with options is not offered in this view.
	 */
	@Override
	public void pickImageWithOptions(AbstractBookDetailViewController controller, String accessPath, boolean allowMultiSelection, boolean getMimeTypeOnly, boolean includeContent, boolean persistInScope) {
		
	}
}
