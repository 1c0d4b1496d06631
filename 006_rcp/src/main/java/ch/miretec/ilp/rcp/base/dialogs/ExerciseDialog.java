/*
 * Shows one exercise question in a modeless, resizable browser dialog. setQuestion and
 * setExerciseHost must be called before open: createDialogArea calls loadAnswer, which gets or
 * creates the user's answer through the exercise host and builds an ExerciseStrategy for the
 * exercise type, and the strategy receives the exercise once the page has loaded. Links clicked in
 * the page go to a WebViewUrlHandler with this dialog as the navigation callback. Topic, search
 * and web-page requests go to the view mediator, several other requests go to a
 * ViewActionNavigation, and many others are ignored. Saving writes the page's state into the
 * answer, informs the answer controller and posts broker events so other views refresh the
 * exercise.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.view.WebViewUrlHandler;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.config.RCPViewMediator;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;
import ch.miretec.ilp.vc.exercises.CompletableExerciseController;
import ch.miretec.ilp.vc.exercises.ExerciseStrategy;
import ch.miretec.ilp.viewcontroller.ViewActionNavigation;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * Non-modal dialog for one question and its answer; finished decides whether closing asks before
 * discarding changes.
 */
public class ExerciseDialog extends BrowserDialog implements WebViewUrlHandler.NavigationCallback {

	// ================================================================================================
	// Constants / Enums
	// ================================================================================================

	private static ILogger logger = ILPLogManager
			.getLogger(SessionDialog.class);

	// ================================================================================================
	// Fields
	// ================================================================================================

	private ILPQuestion question;

	/**
	 * Set by loadAnswer from the exercise host; it stays null if loading fails, which saveAnswer
	 * does not handle.
	 */
	private ILPAnswer answer;

	/**
	 * True once setFinished says so or the loaded exercise reports itself completed; a finished
	 * dialog closes without asking to save and closes right after loading.
	 */
	private boolean finished;

	/**
	 * Defaults to true in initFlags and is read through getWidthHint; it controls whether the two
	 * store buttons are built, so it must be set before the button area is created.
	 */
	private boolean storeButtonsVisible;

	// --------------------------------------------------------------------------------------
	// Delegates

	private ExerciseStrategy exercise;

	// navigation this dialog does not handle itself goes the standard way (the view mediator)
	private final ViewActionNavigation navigation = new ViewActionNavigation(null);

	/**
	 * Supplies fetchOrCreateAnswer, the answer controller and the strategy's host, and must be set
	 * before open.
	 */
	private ExerciseDetailController exerciseHost;

	// ================================================================================================
	// Constructor and lifecycle
	// ================================================================================================

	public ExerciseDialog(Shell parentShell) {
		// The empty string is passed as the hint to the base dialog.
		super(parentShell, "");

		// Transform the default application modally blocking window to a
		// non-modally blocking window
		this.setShellStyle(SWT.CLOSE | SWT.MAX | SWT.RESIZE);

		// Init flags
		this.initFlags();
	}

	/**
	 * Kept apart from the constructor so the flag defaults live in one place.
	 */
	private void initFlags() {
		this.storeButtonsVisible = true;
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	public void create() {
		super.create();
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		// The "ie" URL is set before the base class builds the area, since the browser used just
		// below only exists after that call.
		if (ViewerSettings.getInstance().isInternetExplorer())
			super.setUrl("ie");

		super.createDialogArea(parent);

		// Forwards each new size of the area to the exercise strategy; the null check covers
		// resizes before loadAnswer has built it.
		parent.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				if (exercise != null)
					exercise.onResize(parent.getSize().x, parent.getSize().y);
			}
		});

		// Make sure question was passed
		this.ensureQuestion();

		// On macOS, toggle the shell height during the first mouse moves
		if (SystemUtils.IS_OS_MAC) {
			// The listener toggles at move counts 0, 20 and 40, so the height changes three times,
			// and it removes itself on the 42nd move, when the count is 41.
			browser.addMouseMoveListener(new MouseMoveListener() {
				int moveCount = 0;

				@Override
				public void mouseMove(MouseEvent e) {
					// Reads the active shell at the time of the move, which need not be this
					// dialog's shell.
					if (moveCount % 20 == 0)
						toggleShellHeight(e.widget.getDisplay().getActiveShell());

					if (moveCount > 40) {
						// Remove the listener
						browser.removeMouseMoveListener(this);
					} else
						moveCount++;
				}
			});
		}

		// Position shell
		Shell shell = parent.getShell();
		// The centred point is applied to the parent composite, and it is computed from the
		// shell's current size, before the 1024 x 768 resize that follows.
		if (shell != null) {
			parent.setLocation(computeCenteredLocation(shell));
		}

		// Resize window
		shell.setSize(1024, 768);

		// Load content
		this.loadAnswer();

		// Validate states
		if (this.getHeightHint())
			parent.getShell().close();

		// Runs after loadAnswer, because the finished flag read through getHeightHint is only set
		// once the answer is loaded; a completed exercise closes the shell at once.
		return parent;
	}

	@Override
	protected void createButtonArea(Composite superParent) {
		// The buttons sit in a Group with a horizontal RowLayout, and the cancel button is always
		// added last.
		Group btnComposite = new Group(superParent, SWT.NONE);
		RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
		btnComposite.setLayout(rowLayout);

		Button btn;
		// With store buttons hidden, only cancel is shown, so the page's answer can't be saved
		// from the button row.
		if (this.getWidthHint()) {
			btn = new Button(btnComposite, SWT.PUSH);
			btn.setText(LocalizedStrings.localize("label.store.and.close"));
			btn.addSelectionListener(new SelectionListener() {

				// Saves first, then closes through closeWithSave(false), which skips the save
				// prompt in close.
				public void widgetSelected(SelectionEvent e) {
					saveAnswer();
					closeWithSave(false);
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}

		if (this.getWidthHint()) {
			btn = new Button(btnComposite, SWT.PUSH);
			btn.setText(LocalizedStrings.localize("label.store"));
			btn.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {
					saveAnswer();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}

		// Cancel discards without asking: closeWithSave(false) goes straight to the base close.
		btn = new Button(btnComposite, SWT.PUSH);
		btn.setText(LocalizedStrings.localize("label.cancel"));
		btn.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				closeWithSave(false);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Centres the shell's size within its own bounds, falling back to the display client area:
	 * bounds (100, 50, 800, 600) with size 800 x 600 give middle (500, 350) and location (100,
	 * 50).
	 */
	private Point computeCenteredLocation(Shell shell) {
		Rectangle bounds = shell.getBounds();
		if (bounds == null)
			bounds = shell.getDisplay().getClientArea();
		Point size = shell.getSize();

		Point middle = new Point(bounds.width / 2 + bounds.x, bounds.height / 2
				+ bounds.y);
		return new Point(middle.x - size.x / 2, middle.y - size.y / 2);
	}

	/**
	 * The layout data spans 2 columns and fills both ways; the hints are preferred sizes that take
	 * effect on the next layout of the browser's parent.
	 */
	public void setDialogSize(int width, int height) {
		// Configure browser (flexible layout in control)
		GridData browserData = new GridData(SWT.FILL, SWT.FILL, true, true, 2,
				1);
		browserData.widthHint = width;
		browserData.heightHint = height;
		this.getBrowser().setLayoutData(browserData);
	}

	// ----------------------------------------------------------------------------------------------------

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// overridden to not add a standard OK and Cancel button
	}

	// ----------------------------------------------------------------------------------------------------
	// Private methods

	private void toggleShellHeight(Shell shell) {
		// Grows by 1 px below 768 and otherwise shrinks by 1 px, so a 768 px shell toggled three
		// times goes 767, 768, 767.
		Point s = shell.getSize();
		if (s.y < 768)
			shell.setSize(s.x, s.y + 1);
		else
			shell.setSize(s.x, s.y - 1);
	}

	/**
	 * Each location change builds a new WebViewUrlHandler with this dialog as its callback, asks
	 * the dialog's web view for the navigation type and lets handleExerciseUrl decide whether the
	 * browser follows the URL.
	 */
	@Override
	protected void configureBrowser(final BrowserFacade browser) {

		browser.addLocationListener(new LocationListener() {
			@Override
			public void changing(LocationEvent event) {
				// Get controller
				WebViewUrlHandler webView = new WebViewUrlHandler(ExerciseDialog.this);

				try {
					// Let system pages pass unchanged
					String urlString = event.location;
					// about: pages and __text__ URLs keep their default, data:text pages are
					// always allowed, and all others go through the handler.
					if (urlString != null && urlString.startsWith("about:")) {
						return;
					}
					if (urlString.startsWith("data:text")) {
						event.doit = true;
						return;
					}
					if (AppDirectories.normalizeUrl(urlString)
							.startsWith("http://__text__"))
						return;

					// Convert the event url to a convenient Request object
					Request urlRequest = new Request(urlString);

					// Determine the navigation type of the request
					WebHelper.UIWebViewNavigationType navigationType = ExerciseDialog.this.webView
							.decideNavigationPolicy(urlRequest);
					// Notify the handler on URLs requested within the
					// webbrowser.
					event.doit = webView.handleExerciseUrl(
							ExerciseDialog.this.webView, urlRequest,
							navigationType, ExerciseDialog.this.question
									.getExercise());
				} catch (MalformedURLException e) {
					// Both catches only log, so a failed request leaves event.doit at its default.
					logger.error("Invalid URL to change location", e);
				} catch (Exception e) {
					logger.error("Could not retrieve resource", e);
				}
			}

			@Override
			public void changed(LocationEvent event) {
			}
		});
	}

	/**
	 * A finished exercise closes without asking; otherwise the user picks store (0), cancel (1) or
	 * don't save, and any other answer closes without saving.
	 */
	@Override
	public boolean close() {
		if (finished) {
			return super.close();
		}

		// Ask if we can really close
		int closeOption = AppConfig
				.getInstance()
				.getViewHelper()
				.askOptionCode("title.notice",
						"message.save.before.close",
						new String[] { "label.store",
								"label.cancel", "label.dont.save" });

		// Store saves and then closes; cancel returns false and leaves the dialog open.
		if (closeOption == 0) {
			// Trigger the store action
			this.saveAnswer();
		} else if (closeOption == 1) {
			// Ignore close request
			return false;
		}

		// Do close
		return super.close();
	}

	/**
	 * Closes the dialog; asks about saving only if {@code doSave} is set.
	 */
	private boolean closeWithSave(boolean doSave) {
		// Only doSave reaches close and its prompt; false closes through the base class with no
		// save and no prompt.
		if (doSave)
			return this.close();

		return super.close();
	}

	/**
	 * Any exception here is logged and shown as a coded notice, and it can leave answer or
	 * exercise null for the later calls that use them.
	 */
	private void loadAnswer() {
		try {
			// Plain text of the exercise (not used further)
			String exerciseID = HTMLUtils
					.stringByConvertingHTMLToPlainText(question.getExercise()
							.getText());

			// The converted text is only checked for null and is not used after that.
			if (exerciseID == null) {
				exerciseID = "";
			}

			// Ensure a ILPAnswer is existing
			answer = this.exerciseHost.fetchOrCreateAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_USER,
					question);

			// Initialize exercise type
			ILPExercise.ExerciseType eType = answer.getQuestion().getExercise()
					.getExerciseType();

			// Promote exercise types
			if (eType == ILPExercise.ExerciseType.EXERCISE_TYPE_SVG_EDIT)
				eType = ILPExercise.ExerciseType.EXERCISE_TYPE_SVG_EDIT_FULLSCREEN;
			// The plain SVG edit and sketchpad types are replaced by their fullscreen forms, so
			// the strategy is built for the fullscreen kind.
			if (eType == ILPExercise.ExerciseType.EXERCISE_TYPE_SKETCHPAD)
				eType = ILPExercise.ExerciseType.EXERCISE_TYPE_SKETCHPAD_FULLSCREEN;

			// Instantiate exercise
			exercise = ExerciseStrategy.create(eType,
					this.webView, this.exerciseHost);

			// Load state is reset after the strategy is created and before it receives the answer.
			this.resetLoadState();

			// Hook answer
			exercise.onAnswer(answer);

			// Initialize closed flag
			if (this.exercise instanceof CompletableExerciseController) {
				// Only completable strategies can set finished here; for other types it keeps its
				// current value.
				CompletableExerciseController ae = (CompletableExerciseController) this.exercise;
				if (ae.isCompleted())
					this.finished = true;
			}

		} catch (Exception e) {
			// The error is shown to the user in addition to the log, while the dialog stays open.
			logger.error("Could not load answer", e);
			AppConfig
					.getInstance()
					.getViewHelper()
					.alertNoticeCode(
							"message.exercise.load.error", new Object[0]);
		}
	}

	/**
	 * The old text is read before updateAnswer writes into the answer, so the answer controller
	 * gets both the old text and the changed flag.
	 */
	private void saveAnswer() {
		// Extract old text
		String oldText = null;
		if (answer != null)
			oldText = answer.getText();

		// Update local storage
		boolean answerChanged = exercise.updateAnswer(answer);

		// Notify view layer
		exerciseHost.getAnswerController().updateAnswer(answer, oldText,
				answerChanged);

		// Refresh exercise in browser windows
		Map<String, Object> properties = new HashMap<String, Object>();
		// Both posted events carry the exercise and its issue.
		properties.put("issue", answer.getQuestion().getExercise().getIssue());
		properties.put("exercise", answer.getQuestion().getExercise());

		// Assumes the view mediator is an RCPViewMediator, as AnnotationDialog does.
		IEventBroker eventBroker = ((RCPViewMediator) ILPViewRegistry
				.getInstance().getViewMediator()).getEventBroker();
		// An exercise with its own view gets reloadExerciseWindow; otherwise reloadExercise is
		// posted. refreshExerciseInTOC is posted in both cases.
		if (!ILPViewRegistry.getInstance().hasExerciseView(
				answer.getQuestion().getExercise()))
			eventBroker.post("reloadExercise", properties);
		else
			eventBroker.post("reloadExerciseWindow", properties);

		eventBroker.post("refreshExerciseInTOC", properties);
	}

	/**
	 * Hands the exercise to the strategy only after the page has loaded; failures, including a
	 * strategy that did not load, are logged and the dialog stays open.
	 */
	@Override
	protected void onContentLoaded(WebView browser) {
		try {
			this.exercise.onExercise(answer.getQuestion().getExercise());
		} catch (Exception e) {
			logger.error("Could not finalize load exercise", e);
		}
	}

	private void ensureQuestion() {
		if (question == null)
			return;
	}

	// ----------------------------------------------------------------------------------------------------
	// Getter / Setter

	public ILPQuestion initDefaults() {
		// Returns the question set through setQuestion.
		return question;
	}

	public void setQuestion(ILPQuestion model) {
		this.question = model;
	}

	/**
	 * Returns the finished flag; createDialogArea closes the shell when it is true.
	 */
	public boolean getHeightHint() {
		return finished;
	}

	/**
	 * Setting this before close lets the dialog close without the save prompt.
	 */
	public void setFinished(boolean closed) {
		this.finished = closed;
	}

	// ----------------------------------------------------------------------------------------------------

	// ------------------------------------
	// Top/Priority navigation

	private void navigateToTopic(ILPTopic topic) {
		// Navigates from the exercise's own issue to the topic, with no anchor and no search item.
		ILPViewRegistry
				.getInstance()
				.getViewMediator()
				.navigateFromCurrentIssueAndLoadTopic_aname_searchItem(
						this.question.getExercise()
								.getIssue(), topic, null, null);
	}

	// ------------------------------------
	// Secondary/Search navigation

	public void searchWithText(String string, boolean searchOnline) {
		// Search failures are logged and not shown to the user.
		try {
			ILPViewRegistry.getInstance().getViewMediator().searchWithSearchView(string, searchOnline);
		} catch (Exception e) {
			logger.error("Could not search with searchText: " + string, e);
		}
	}

	// ================================================================================================
	// VIEW
	// ================================================================================================

	// ------------------------------------
	// Top/Priority navigation

	@Override
	public void onShowResource(WebViewUrlHandler webView, ILPResource resource) {

	}

	/**
	 * The resource and note callbacks have empty bodies, so these page requests have no effect in
	 * this dialog.
	 */
	@Override
	public void onShowResources(WebViewUrlHandler webView, ILPIssueDef issue, ILPResource.ResourceGroup group,
			ILPResource.ResourceReference[] references, boolean openExternally) {

	}

	@Override
	public void onShowNote(WebViewUrlHandler webView, ILPNote note) {

	}

	/**
	 * Both topic callbacks ignore the back-button flag, the action and the query, and only load
	 * the topic.
	 */
	@Override
	public void onNavigateToTopicWithBackButton(WebViewUrlHandler webView, ILPTopic topic, boolean showBackNavigationButton) {
		navigateToTopic(topic);
	};

	/**
	 * Topic actions from the page have no effect here.
	 */
	public void onTopicAction(ILPTopic webView, String action,
			ExtendedHashMap<String, String> payload) {

	}

	/**
	 * Note updates from the page are logged as ignored.
	 */
	@Override
	public void onUpdateNote(WebViewUrlHandler webView, String identifier,
			String textMode) {
		logger.warn("Ignoring webViewNavigationHandler: requestedUpdateNote");
	};

	@Override
	public void onNavigateToTopic(WebViewUrlHandler webView, ILPTopic resource,
			String action, SearchResult queryDef) {
		navigateToTopic(resource);
	};

	// ------------------------------------
	// Secondary/Search navigation

	public void onStringAction(WebViewUrlHandler webView, String action) {

	}

	/**
	 * String actions and string requests from the page have no effect here.
	 */
	public void onStringRequested(WebViewUrlHandler webView, String hint) {

	};

	/**
	 * Opens the request through the view mediator's dynamic web view rather than in this dialog's
	 * browser.
	 */
	@Override
	public void onOpenWebPage(WebViewUrlHandler webView, Request urlRequest) {
		// Trigger action on the browser
		ILPViewRegistry.getInstance().getViewMediator()
				.navigateToDynamicWebView(urlRequest);
	};

	/**
	 * Exercise lists and text-marking requests from the page have no effect here.
	 */
	@Override
	public void onShowExercises(WebViewUrlHandler webView, List<ILPExercise> exercises) {

	};

	@Override
	public void onMarkSelectedText(WebViewUrlHandler webView,
			final String savedTextSelection) {

	};

	/**
	 * Form, toggle, range, rect and view-ready callbacks have empty bodies, so none of them
	 * affects the dialog or the answer.
	 */
	public void onFormSubmitted(WebViewUrlHandler webViewController,
			PlatformImage document, String id, Boolean confirm, String data) {

	}

	public void onTopicToggled(WebViewUrlHandler webViewController, ILPTopic topic,
			boolean checked) {

	}

	public void onRangeSelected(WebViewUrlHandler webViewController,
			String identifier, int x, int y) {

	}

	public void onRectSelected(WebViewUrlHandler webViewController, int x,
			int y, int width, int height) {

	}

	public void onViewReady(WebViewUrlHandler webViewController) {

	}

	/**
	 * Waits 200 ms on the UI thread and then jumps to the anchor through a new JS bridge on the
	 * dialog's web view.
	 */
	public void onAnchorRequested(WebViewUrlHandler viewController,
			final String fragmentAnchor) {
		ILPViewRegistry
				.getInstance()
				.getViewMediator()
				.runInUIThread_afterDelay(
						new Runnable() {
							public void run() {
								new ch.miretec.ilp.base.webview.WebViewJsBridge(ExerciseDialog.this.webView)
										.jumpToAnchor(fragmentAnchor);
							};
						}, 200);
	}

	/**
	 * Returns the store-button flag that createButtonArea reads.
	 */
	public boolean getWidthHint() {
		return storeButtonsVisible;
	}

	/**
	 * Takes effect only if it is called before the button area is built.
	 */
	public void setShowStoreButtons(boolean showStoreException) {
		this.storeButtonsVisible = showStoreException;
	}

	public ExerciseDetailController getExerciseHost() {
		return exerciseHost;
	}

	/**
	 * Must be set before open, because loadAnswer and saveAnswer use it without a null check.
	 */
	public void setExerciseHost(
			ExerciseDetailController exerciseHost) {
		this.exerciseHost = exerciseHost;
	}

	/**
	 * No own resize handling; size changes reach the strategy through the control listener added
	 * in createDialogArea.
	 */
	@Override
	protected void onResize(Event event) {

	}

	/**
	 * Builds a ContentLoader over the browser field, as AnnotationDialog does.
	 */
	@Override
	protected WebView createWebView() {
		return new ContentLoader(new BrowserAdapter(
				this.browser));
	}

	/**
	 * Attribute and URL-navigated callbacks have no effect here.
	 */
	public void onAttributeSet(String fragment, String eid) {

	}

	public void onUrlNavigated(WebViewUrlHandler webViewController,
			Request urlRequest) {

	}


	// ------------------------------------
	// Further page navigation: the standard way (view mediator); scripts run in this dialog's page

	@Override
	public void onUpdatePinnedNoteSize(WebViewUrlHandler handler, String noteId, int width, int height) {
		// Pinned note size, image, popup and click requests go to the standard navigation
		// delegate.
		navigation.onUpdatePinnedNoteSize(handler, noteId, width, height);
	}

	@Override
	public void onShowImage(WebViewUrlHandler handler, PlatformImage image, String queryString, Boolean doDirectEdit, String title) {
		navigation.onShowImage(handler, image, queryString, doDirectEdit, title);
	}

	@Override
	public void onOpenUrlInPopup(WebViewUrlHandler handler, String url) {
		navigation.onOpenUrlInPopup(handler, url);
	}

	/**
	 * The ebook flag is passed on as the online search flag.
	 */
	@Override
	public void onSearchTopics(String searchText, boolean isEbook) {
		searchWithText(searchText, isEbook);
	}

	/**
	 * A topic asked for in a popup opens as a normal topic navigation from the exercise's issue.
	 */
	@Override
	public void onOpenTopicInPopup(WebViewUrlHandler handler, ILPTopic topic) {
		navigateToTopic(topic);
	}

	@Override
	public void onClick(WebViewUrlHandler handler, int pageX, int pageY, int clientX, int clientY) {
		navigation.onClick(handler, pageX, pageY, clientX, clientY);
	}

	@Override
	public void onOpenWebPageInPopup(WebViewUrlHandler handler, Request request) {
		navigation.onOpenWebPageInPopup(handler, request);
	}

	/**
	 * User topics, URL loads and web-page navigation also go to the standard delegate.
	 */
	@Override
	public void onAddUserTopic(ILPTopic sourceTopic, String title, ExtendedHashMap<String, String> urlParameters) {
		navigation.onAddUserTopic(sourceTopic, title, urlParameters);
	}

	@Override
	public void onLoadUrl(WebViewUrlHandler handler, String urlString) {
		navigation.onLoadUrl(handler, urlString);
	}

	@Override
	public void onWebPageNavigation(WebViewUrlHandler handler) {
		navigation.onWebPageNavigation(handler);
	}

	/**
	 * Runs the script in this dialog's browser and drops its result.
	 */
	@Override
	public void onEvaluateJavaScript(WebViewUrlHandler handler, String jsCode) {
		this.browser.execute(jsCode);
	}

	/**
	 * Course selection data goes to the standard delegate as well.
	 */
	@Override
	public void onCourseSelectionData(String courseSelectionData, String storageData) {
		navigation.onCourseSelectionData(courseSelectionData, storageData);
	}

	@Override
	public void onEvaluateJavaScriptWithResult(WebViewUrlHandler handler, String jsCode,
			WebViewUrlHandler.ScriptResultCallback resultCallback) {
		// Evaluates synchronously in this dialog's browser; a null callback means the result is
		// dropped.
		Object result = this.browser.evaluate(jsCode);
		// The callback gets the result first and then onComplete, both on the calling thread.
		if (resultCallback != null) {
			resultCallback.onResult(result);
			resultCallback.onComplete();
		}
	}
}
