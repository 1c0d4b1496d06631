package ch.miretec.ilp.vc.scenario;

import static ch.miretec.ilp.base.he.StringHelper.extractStringFrom_after_until;
import static ch.miretec.ilp.base.he.StringHelper.isBlank;
import static ch.miretec.ilp.base.he.StringHelper.prepareStringForJavaScriptExecution;
import static ch.miretec.ilp.base.he.StringHelper.printStringArray;
import static ch.miretec.ilp.base.he.StringHelper.replaceAposInTextNodesOfHtml;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.TimerManager.TimerCallback;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.ILPFilePickerContext;
import ch.miretec.ilp.base.he.ILPFilePickerContext.ILPFilePickerCallback;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.base.he.WebHelper.UIWebViewNavigationType;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.etesting.ETestingClient;
import ch.miretec.ilp.book.etesting.Credentials2;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseDifficultyType;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPMandantConfig;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenario.ScenarioStatus;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioDefinitionStatus;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioOwner;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioPlayMode;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioType;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification.ILPScenarioRequirement;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ScenarioStatistics;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.scenario.ScenarioContext;
import ch.miretec.ilp.book.scenario.ScenarioException;
import ch.miretec.ilp.book.scenario.ReviewScenarioSettings;
import ch.miretec.ilp.book.search.ExerciseSearchFilter;
import ch.miretec.ilp.book.search.ExerciseSearchFilter.ProcessedFilter;
import ch.miretec.ilp.book.search.ExerciseSearchFilter.RatingFilter;
import ch.miretec.ilp.book.sharing.SharingService;
import ch.miretec.ilp.book.syn.SyncManager;
import ch.miretec.ilp.book.syn.export.ScenarioXmlExporter;
import ch.miretec.ilp.book.syn.importer.ScenarioSpecificationImporter;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;
import ch.miretec.ilp.viewcontroller.ResourceDetailViewController;
import ch.miretec.ilp.viewcontroller.TopicContentController;
import ch.miretec.ilp.vc.etest.ETestConstants;
import ch.miretec.ilp.vc.exercises.ExerciseStrategy.AnswerMode;
import ch.miretec.ilp.vc.webv2.ActionLink;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;
import ch.miretec.ilp.vc.webv2.WebBoxMessage.MessageState;
import ch.miretec.ilp.vc.webv2.WebBoxMessage.MessageTarget;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;
import ch.miretec.ilp.view.ILPViewMediator;

import com.j256.ormlite.dao.CloseableIterator;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * The ScenarioTimer built in the constructor receives this instance, so countdown ticks and named
 * ticks come back to onCountdownTick and onNamedTick. The page controller superclass supplies the
 * web view, message queue and loading overlay used throughout.
 */
public class ScenarioNavigator extends PortalPageController implements TimerCallback {

	private static ILogger logger = ILPLogManager.getLogger(ScenarioNavigator.class);

	/**
	 * Stored here as well as in the superclass because updateSearchResultCount reports the number
	 * of matching exercises to it through getHost.
	 */
	private CourseViewApi host;
	private ScenarioPageActions actions;

	/**
	 * Defines which exercises a dynamic scenario contains. The dynamic/filter, issuesSelected and
	 * classificationSelected requests change it. toJson stores it in a definition's rule and
	 * fromJson restores it. getExerciseFilter overwrites its courses with the visible courses on
	 * every call.
	 */
	protected ExerciseSearchFilter exerciseFilter;
	/**
	 * Measures time in the running scenario. Each element move passes lapSeconds to the manager,
	 * finishScenario passes stopStopWatch, and startCurrentScenarioView resets and starts it.
	 */
	private ScenarioTimer timeTracker;
	/**
	 * Set just before the first element of a started scenario is displayed and cleared when that
	 * fails or when stopTimersIfStarted runs. stopTimersIfStarted checks it, so the stopwatch and
	 * timer are stopped at most once per started scenario.
	 */
	private boolean scenarioStarted;
	/**
	 * Set only by navigateToImport and consumed by the next "loaded" request from the page.
	 * Missing mandant configurations are therefore installed in the background only after the
	 * import page has finished loading.
	 */
	private boolean reloadOnLoad;
	// filters
	private ILPScenarioDefinition.ScenarioOwner ownerFilter = ILPScenarioDefinition.ScenarioOwner.SCENARIO_OWNER_UNDEFINED;
	/**
	 * This field, the owner filter above and the two below all start at their UNDEFINED values.
	 * Each overview/filter request replaces exactly one of them in applyFilterUrl, and
	 * getFilteredSpecifications passes all four to the repository.
	 */
	private ILPScenarioDefinition.ScenarioType typeFilter = ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_UNDEFINED;
	private ILPScenarioDefinition.ScenarioPlayMode playModeFilter = ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_UNDEFINED;
	private ILPScenarioDefinition.ScenarioDefinitionStatus statusFilter = ILPScenarioDefinition.ScenarioDefinitionStatus.SCENARIO_DEF_STATUS_UNDEFINED;

	// url paths
	public static final String SCENARIO_PATH = "scenario/";
	public static final String START_CURRENT_PATH = "start/current";
	/**
	 * Only the bare "context/redirect" form triggers redirectWithContext. Its /topic, /course and
	 * /exercise forms only return to the overview.
	 */
	public static final String CONTEXT_REDIRECT_PATH = "context/redirect";

	/**
	 * Held by each background thread of injectOverlayData for its whole render, so two overlay
	 * renders for the current scenario never overlap.
	 */
	private Object scenarioLock = new Object();
	/**
	 * Set in shouldOverrideNavigation for next, previous and jumpTo requests and cleared after the
	 * command has run. A second such request that arrives in the meantime is dropped.
	 */
	private boolean navigationInProgress = false;

    /**
     * Joins the resource, topic and exercise detail listener interfaces into one type, so a single
     * object can take all three kinds of callbacks.
     */
    public interface ScenarioEventCallbacks extends ResourceDetailViewController.ResourceDetailListener, TopicContentController.TopicContentView, ExerciseDetailController.ExerciseDetailListener {}

    /**
     * Passed to ScenarioPageActions.prepareRefresh to name the view to rebuild. In this class the
     * edit view is passed with a definition pk, and the overview and import views are passed with
     * a null pk.
     */
    public enum ScenarioRefreshMode {
        SCENARIO_NO_REFRESH,
        SCENARIO_REFRESH_EDIT_VIEW,
        SCENARIO_REFRESH_OVERVIEW,
        SCENARIO_REFRESH_IMPORT
    }

	/**
	 * What the navigator needs from the screen that hosts the scenario pages. The navigator
	 * decides the flow and calls these for toolbars, timers, answer saving, review mode and
	 * displaying the current element.
	 */
	public interface ScenarioPageActions {

		void enableInteraction();
		void showOverview();
		void resetScenarioView();
		void showScenarioToolbar();
		void setRemainingTime(int remainingTimeInSeconds);
		void showReviewMode();
		void clearPendingState();
		/**
		 * Called only from showElementResult and only for a non-null result. It takes no argument,
		 * so the implementation decides which element to display.
		 */
		void displayElement() throws ScenarioException;
		void showProlog(ILPTopic prolog);
		void showEpilog(ILPTopic epilog);
		void setIssueFilter(ILPIssueDef issue, boolean filterSelected);
		void resetView();
		void prepareNoReference();
		void showCorrection();
		void showSolution();
		AnswerMode getAnswerMode();
        void prepareRefresh(Integer objectPk, ScenarioRefreshMode ScenarioRefreshMode);
        /**
         * handleUrl calls this before every command except "loaded", navigateToDashboard and
         * navigateToPortal. updateNavigation turns interaction back on.
         */
        void suspendNavigation();
        void finishView();
        void showRelatedModel(ILPScenarioElement element);
        /**
         * When true, navigateToNextElement stops after clearing pending state: the view is not
         * finished, no lap is taken and the manager is not asked for the next element.
         */
        boolean isElementLocked();
        void updateTimerText(int seconds);
		void enableAnswerSave();
		void disableAnswerSave();
		void showWarning(String message);
        void stopAllTimers();
	}

	/**
	 * setTranslator must run before any rendering, because getScenarioTemplate casts the
	 * translator to ScenarioPageTemplate. The exercise filter starts limited to the visible
	 * courses, and the timer is created with this instance as its callback.
	 */
	public ScenarioNavigator(CourseViewApi host, ViewHost viewHost, ScenarioPageActions actions) {
		super(host, viewHost);
		setHost(host);
		this.actions = actions;
		setTranslator(new ScenarioPageTemplate(this));

		this.exerciseFilter = new ExerciseSearchFilter();
		exerciseFilter.setCourses(getVisibleCourses());
		this.timeTracker = new ScenarioTimer(this);

		scenarioStarted = false;
		reloadOnLoad = false;
	}

	/**
	 * Returns the same object as getTranslator, typed as ScenarioPageTemplate. The cast holds
	 * because the constructor installed that type.
	 */
	public ScenarioPageTemplate getScenarioTemplate() {
		return (ScenarioPageTemplate) super.getTranslator();
	}

	/*
	 * Browse scenario definitions
	 */

	public void applyIssueFilter(final ILPIssueDef filterIssue, final boolean showAllIssues) {
		actions.setIssueFilter(filterIssue, showAllIssues);
	}

	public void resetView() {
		actions.resetView();
	}

	/**
	 * Rebuilds the overview from scratch. The actions switch to the overview and prepare an
	 * overview refresh, the specifications matching the four filters are rendered, the HTML is
	 * loaded, and queued messages are shown on the new page. It reads no current scenario, which
	 * is why many failing methods can fall back to it.
	 */
	public void navigateToOverview() {
		try {
			actions.showOverview();
			actions.prepareRefresh(null, ScenarioRefreshMode.SCENARIO_REFRESH_OVERVIEW);
			String newHtmlString = getScenarioTemplate().renderOverview(getFilteredSpecifications());
			view.loadHtml(newHtmlString);
			reshowMessages();

		} catch (Exception ex) {
			logger.error("Could not navigate to scenario overview", ex);
		}
	}

	public void navigateToDefinitionOverview(ExtendedHashMap<String, String> params) {
		try {
			// Reached through overview/viewDef. handleUrl loads the overview again after this
			// returns, and the delayed definition detail from navigateToDefinitionPageAfterSave
			// then appears on top of it.
			String definitionPk = params.get("pk");
			navigateToDefinitionPageAfterSave(definitionPk);
		} catch (Exception ex) {
			logger.error("Could not navigate to overview and show definition. params: " + ArrayUtils.toString(params), ex);
		}
	}

	/*
	 * Import scenario specification
	 */

	public void navigateToImport() {
		// Lists the specifications that can be imported. reloadOnLoad is set just before loadHtml,
		// so the "loaded" callback of this page starts installMissingRequirementsAsync.
		try {
			actions.resetScenarioView();
			actions.prepareRefresh(null, ScenarioRefreshMode.SCENARIO_REFRESH_IMPORT);
			String newHtmlString = getScenarioTemplate().renderImportView(BookRepository.getInstance().findImportableSpecifications());
			this.reloadOnLoad = true;
			view.loadHtml(newHtmlString);
			reshowMessages();

		} catch (Exception ex) {
			logger.error("Could not navigate to scenario importView", ex);
		}
	}

	public void navigateToSpecificationView(ExtendedHashMap<String, String> params) {
		// Shows one specification as a detail over the import view. A missing or non-numeric pk
		// makes Integer.valueOf throw, and that error is only logged.
		try {
			actions.resetScenarioView();
			actions.prepareRefresh(null, ScenarioRefreshMode.SCENARIO_REFRESH_IMPORT);

			String specPkString = params.get("pk");
			ILPScenarioSpecification spec = BookRepository.getInstance().getSpecificationByPk(Integer.valueOf(specPkString));
			String html = getScenarioTemplate().renderSpecification(spec);

			showDetailAfterDelay(html);

		} catch (Exception ex) {
			logger.error("Could not navigate to view specification. params: " + ArrayUtils.toString(params), ex);
		}
	}

	/*
	 * Create scenario definition
	 */

	public void navigateToCreateView() {
		try {
			actions.resetScenarioView();
			String htmlString = getScenarioTemplate().renderCreateView();
			view.loadHtml(htmlString);

		} catch (Exception ex) {
			logger.error("Could not navigate to create scenario view", ex);
		}
	}

	public void navigateToCreateStaticView() {
		try {
			actions.resetScenarioView();
			String htmlString = getScenarioTemplate().renderCreateStaticView();
			view.loadHtml(htmlString);

		} catch (Exception ex) {
			logger.error("Could not navigate to create static scenario view", ex);
		}
	}

	public void navigateToCreateDynamicView() {
		// Unlike the static create view, the filter is reset to its defaults and interaction is
		// re-enabled before the dynamic form loads. The form then edits that filter through the
		// dynamic/filter, issuesSelected and classificationSelected requests.
		try {
			actions.resetScenarioView();
			resetExerciseFilter();

			actions.enableInteraction();
			String htmlString = getScenarioTemplate().renderCreateDynamicView();
			view.loadHtml(htmlString);

		} catch (Exception ex) {
			logger.error("Could not navigate to create dynamic scenario view", ex);
		}
	}

	/*
	 * Manage scenario definition
	 */

	public void navigateToDefinitionView(ExtendedHashMap<String, String> params) {
		// Only a missing or non-numeric pk reaches this catch. showDefinitionByPk handles its own
		// errors by loading the overview.
		try {
			String definitionPkString = params.get("pk");
			int definitionPk = Integer.valueOf(definitionPkString);

			showDefinitionByPk(definitionPk);

		} catch (Exception ex) {
			logger.error("Could not navigate to scenario definition view", ex);
		}
	}

    public void navigateToDefinitionPage(int definitionPk) {
        // Only static definitions are supported, rendered as a full page rather than as a delayed
        // detail. An unknown pk or any other type throws, the error is logged and the overview
        // loads instead.
        try {
            actions.showOverview();

            ILPScenarioDefinition scenarioDef = BookRepository.getInstance().getScenarioDefinitionByPk(definitionPk);
            if (scenarioDef == null) {
                throw new ScenarioException("Could not navigate to view scenario definition. scenarioDef is null");
            }
            String html = "";
            switch (scenarioDef.getType()) {
                case SCENARIO_TYPE_STATIC:
                    html = getScenarioTemplate().renderDefinitionPage(scenarioDef);
                    view.loadHtml(html);
                    reshowMessages();
                    break;
                default:
                    throw new ScenarioException("Could not navigate to view scenario definition. scenarioDef Type not supported: " + scenarioDef.getType());
            }
        } catch (Exception ex) {
            logger.error("Could not navigate to scenario definition view", ex);

            navigateToOverview();
        }
    }


    public void showDefinitionByPk(int definitionPk) {
        // Renders a static or dynamic definition as a detail over a freshly prepared overview.
        // Apostrophes in text nodes are replaced before the HTML is handed to
        // showDetailAfterDelay. An unknown pk or an unsupported type throws inside the try and
        // ends in navigateToOverview.
        try {
            actions.showOverview();
            actions.prepareRefresh(null, ScenarioRefreshMode.SCENARIO_REFRESH_OVERVIEW);

            ILPScenarioDefinition scenarioDef = BookRepository.getInstance().getScenarioDefinitionByPk(definitionPk);
            if (scenarioDef == null) {
                throw new ScenarioException("Could not navigate to view scenario definition. scenarioDef is null");
            }
            String html = "";
            switch (scenarioDef.getType()) {
                case SCENARIO_TYPE_STATIC:
                    html = getScenarioTemplate().renderStaticDefinition(scenarioDef);
                    break;
                case SCENARIO_TYPE_DYNAMIC:
                    html = getScenarioTemplate().renderDynamicDefinition(scenarioDef);
                    break;
                default:
                    throw new ScenarioException("Could not navigate to view scenario definition. scenarioDef Type not supported: " + scenarioDef.getType());
            }
            showDetailAfterDelay(replaceAposInTextNodesOfHtml(html));
            reshowMessages();
        } catch (Exception ex) {
            logger.error("Could not navigate to scenario definition view", ex);

            navigateToOverview();
        }
    }

	public void navigateToScenarioView(ExtendedHashMap<String, String> params) {
		// Uses the scenarioPk parameter, not pk as most other handlers do.
		// navigateToScenarioViewFullscreen below differs only in the template call and in skipping
		// prepareRefresh.
		try {
            actions.showOverview();
            actions.prepareRefresh(null, ScenarioRefreshMode.SCENARIO_REFRESH_OVERVIEW);

			String scenarioPk = params.get("scenarioPk");
			ILPScenario scenario = BookRepository.getInstance().getScenarioByPk(Integer.valueOf(scenarioPk));
			showDetailAfterDelay(getScenarioTemplate().renderScenario(scenario));
			reshowMessages();
		} catch (Exception ex) {
			logger.error("Could not navigate to scenario view", ex);
			navigateToOverview();
		}
	}

	public void navigateToScenarioViewFullscreen(ExtendedHashMap<String, String> params) {
		try {
			actions.showOverview();

			String scenarioPk = params.get("scenarioPk");
			ILPScenario scenario = BookRepository.getInstance().getScenarioByPk(Integer.valueOf(scenarioPk));
			showDetailAfterDelay(getScenarioTemplate().renderScenarioFullscreen(scenario));
			reshowMessages();

		} catch (Exception ex) {
			logger.error("Could not navigate to scenario view fullscreen", ex);
			navigateToOverview();
		}
	}

	public void navigateToEditDefinition(ExtendedHashMap<String, String> params) {
		// The pk is parsed here and a parse failure shows the edit error. Errors in loading or
		// rendering are handled by navigateToEditView with the same message.
		try {
			String pk = params.get("pk");
			int scenarioDefPk = Integer.valueOf(pk);

			navigateToEditView(scenarioDefPk);

		} catch (Exception ex) {
			logger.error("Could not navigate to edit view for scenario definition with params: " + ArrayUtils.toString(params), ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.edit.error");
		}
	}

	public void navigateToEditView(int pk) {
		// For a dynamic definition the shared exercise filter is reset and then filled from the
		// stored rule, so the edit form and a later save/dynamic request work with that
		// definition's criteria. An unknown type is only logged and an empty page is loaded. A
		// null definition throws at getType and shows the edit error.
		try {
			actions.resetScenarioView();
			actions.prepareRefresh(pk, ScenarioRefreshMode.SCENARIO_REFRESH_EDIT_VIEW);
			ILPScenarioDefinition definition = BookRepository.getInstance().getScenarioDefinitionByPk(pk);

			String html = "";
			switch (definition.getType()) {
				case SCENARIO_TYPE_STATIC:
					html = getScenarioTemplate().renderEditStaticView(definition);
					break;
				case SCENARIO_TYPE_DYNAMIC:
					resetExerciseFilter();
					// Because of the reset on the line above, anything fromJson does not set keeps
					// its default value instead of a value left over from an earlier edit.
					getExerciseFilter().fromJson(definition.getRule());

					html = getScenarioTemplate().renderEditDynamicView(definition);
					break;
				default:
                    logger.info("Unknown type of ILPScenarioDefinition with PK: " + definition.getPk());
					break;
			}
			view.loadHtml(html);
		} catch (Exception ex) {
			logger.error("Could not navigate to edit view for scenario definition with pk: " + pk, ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.edit.error");
		}
	}

	/*
	 * Start or continue scenario
	 */

	public void navigateToLandingPage() {
		// Shows the landing page of the manager's current scenario. A null current scenario fails
		// inside showLandingPage and is logged there.
		try {
			showLandingPage(ILPScenarioManager.getInstance().getCurrentScenario());

		} catch (Exception ex) {
			logger.error("Could not naviate to scenario landing page for scenario", ex);
		}
	}

	public void navigateToLandingPageByPk(int pk) {
		try {
			showLandingPage(BookRepository.getInstance().getScenarioByPk(pk));

		} catch (Exception ex) {
			logger.error("Could not naviate to scenario landing page for scenario", ex);
		}
	}

	/**
	 * Checks eTest first: for an eTest the rating is sent before the landing page is rendered. A
	 * course resource at assets/scenarioLandingPage.html replaces the built-in landing template
	 * when present. On Android the page loads on the UI thread after 400 ms; on other systems it
	 * loads at once. A null scenario fails at isETest and is only logged.
	 */
	public void showLandingPage(final ILPScenario currentScenario) {
		try {
			actions.showOverview();
            if (currentScenario.isETest()) {
                submitETestRating(currentScenario);
            }
            String customHtml = loadLandingPageHtml();
            // Declared final so the Android Runnable below can read it.
            final String landingHtml;
            if (customHtml == null) {
                landingHtml = getScenarioTemplate().renderLandingPage(currentScenario);
            } else {
                landingHtml = getScenarioTemplate().renderCustomLandingPage(currentScenario, customHtml);
            }

            if (SystemHelper.isAndroidSystem()) {
                ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                    @Override
                    public void run() {
                        view.loadHtml(landingHtml);
                    }
                }, 400);
            } else {
                view.loadHtml(landingHtml);
            }
		} catch (Exception ex) {
			logger.error("Could not naviate to scenario landing page for scenario", ex);
		}
	}

	private String loadLandingPageHtml() {
		// Returns the data of the custom landing page resource in the scenario context's course.
		// It returns null when there is no context, no such resource, or an error, and null makes
		// showLandingPage use the default template.
		try {
			if (ILPBookRegistry.instance().getScenarioContext() == null) {
				return null;
			}
			ILPCourseDef scenarioDef = ILPBookRegistry.instance().getScenarioContext().getCourse();
			ILPResource res = BookRepository.getInstance().getResourceByHrefInCourse("assets/scenarioLandingPage.html", scenarioDef);
			if (res == null) {
				return null;
			}
			return res.getDataString();
		} catch (Exception ex) {
			logger.error("Could not get resource for custom scenario landing page", ex);
			return null;
		}
	}

	public void startScenarioFromDefinition(ExtendedHashMap<String, String> params) {
		// Handles start/static. The pk and the optional launch_mode go to createAndStartScenario,
		// and the prolog page is not skipped.
		try {
			String definitionPkString = params.get("pk");
			String launchMode = params.get("launch_mode");
			createAndStartScenario(definitionPkString, launchMode, false);
		} catch (Exception ex) {
			logger.error("Could not create and start scenario from definition with params: " + ArrayUtils.toString(params), ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.start.error");
		}
	}

	public void createAndStartScenario(String definitionPkString, String launchMode, boolean skipPrologPage) {
		// A definition without referenced elements shows a notice and starts nothing. A blank
		// launch mode selects play mode 0; otherwise the string is looked up. After the manager
		// creates the current scenario, a prolog page is shown if there is one and the scenario is
		// not started here (startCurrentScenario, reached through start/current, does that).
		// Without a prolog the scenario starts and its first element is shown at once.
		try {
			Integer definitionPk = Integer.valueOf(definitionPkString);
			ILPScenarioDefinition definition = BookRepository.getInstance().getScenarioDefinitionByPk(definitionPk);

			// check if the definition references elements
			if (!ILPScenarioManager.getInstance().hasScenarioDefReferencedElements(definition)) {
				logger.warn("Could not start scenario definition. definition has no elements");

				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.scenario.empty.elements.error");
				return;
			}

			ILPScenarioDefinition.ScenarioPlayMode mode = StringUtils.isBlank(launchMode) ? ScenarioPlayMode.get(0) : ScenarioPlayMode.get(launchMode);
			ILPScenarioManager.getInstance().createScenarioFromDefinition(definition, mode, skipPrologPage);
			if (ILPScenarioManager.getInstance().getCurrentScenario().hasPrologPage()) {
				ILPScenario currentScenario = ILPScenarioManager.getInstance().getCurrentScenario();
				actions.showProlog(currentScenario.getProlog().getTopic());
			} else {
				ILPScenarioManager.getInstance().startCurrentScenario();
				startCurrentScenarioView();
			}
		} catch (Exception ex) {
			logger.error("Could not create and start scenario from definition", ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.start.error");
		}
	}

	public void startStaticScenario(String definitionPk, String launchMode, boolean skipPrologPage) {
		// For a single-execution definition the latest scenario decides: none, or one still
		// CREATED, starts a new scenario; RUNNING continues it; any other status only shows its
		// landing page. Other definitions always get a new scenario with the prolog page allowed,
		// whatever skipPrologPage says.
		try {
			ILPScenarioDefinition scenarioDef = BookRepository.getInstance().getScenarioDefinitionByPk(Integer.valueOf(definitionPk));
			boolean isReturnTesting = scenarioDef.getPlayConfiguration().isSingleExecution();
			if (isReturnTesting) {
				ILPScenario scenario = BookRepository.getInstance().getLatestScenario(Integer.valueOf(definitionPk));
				if (scenario == null || scenario.getStatusEnum() == ScenarioStatus.SCENARIO_STATUS_CREATED) {
					createAndStartScenario(definitionPk, launchMode, skipPrologPage);
				} else if (scenario.getStatusEnum() == ScenarioStatus.SCENARIO_STATUS_RUNNING) {
					continueScenario(scenario);
				} else {
					showLandingPage(scenario);
				}
			} else {
				createAndStartScenario(definitionPk, launchMode, false);
			}
		} catch (Exception ex) {
			logger.error("Could not navigateToStartStatic from external call", ex);
		}
	}

	private boolean hasTimeRemaining(ILPScenario scenario) {

		// Scenarios without a duration always have time left. Otherwise the projected end is start
		// plus duration plus one second, and it is compared with now plus the seconds already
		// recorded in the element results. Example: duration 600 s gives an end at 601 s after the
		// start. With 120 s recorded, at 300 s the sum is 420 and the result is true; at 500 s the
		// sum is 620 and the result is false.
		if (!scenario.hasDuration()) { return true; }
		Date scenarioStartDate = scenario.getStartDate();
		int durationInMillis = (int) (scenario.getDuration() + 1) * 1000;
		scenarioStartDate.setTime(scenarioStartDate.getTime() + durationInMillis);

		Date currentDateWithDurationSpend = new Date();
		int totalDurationInMillis = (int) scenario.getTotalDurationFromElementResults() * 1000;
		currentDateWithDurationSpend.setTime(currentDateWithDurationSpend.getTime() + totalDurationInMillis);
		logger.info("Projected End date for scenario: " + scenarioStartDate + " currentDateWithDurationSpend: " + currentDateWithDurationSpend);
		// compare current date with the projected end date
		if (currentDateWithDurationSpend.compareTo(scenarioStartDate) < 0) {
			return true;
		} else {
			return false;
		}

	}

	private void updateScenarioStatus(ILPScenario scenario, ScenarioStatus newStatus) {
		// The status is set on the object before the DAO update. If the update fails, this is
		// logged and the object keeps the new status.
		try {
			scenario.setStatus(newStatus);
			PersistenceManager.getInstance().getScenarioDao().update(scenario);

		} catch (Exception ex) {
			logger.error("Could not update scenario: " + scenario + " to status: " + newStatus, ex);
		}
	}

	public void startCurrentScenario() {
		// Entry point for start/current, used after a prolog page: the manager starts the current
		// scenario and its first element is displayed.
		try {
			ILPScenarioManager.getInstance().startCurrentScenario();
			startCurrentScenarioView();

		} catch (Exception ex) {
			logger.error("Could not start scenario", ex);
		}
	}

	public void startDynamicScenario(final ExtendedHashMap<String, String> params) {
        // Runs on the thread handleUrl starts for start/dynamic; only the final start and display
        // are posted to the UI thread. The current filter is searched, a loading overlay is shown
        // for more than 200 matches, and the matches are shuffled unless the filter keeps them
        // ordered, so the new definition stores that random order. A failed save shows the
        // validation messages and clears the overlay.
        try {
            getTimeTracker().resetTimer();

            ILPScenarioManager scenarioManager = ILPScenarioManager.getInstance();
            List<ILPExercise> ruleResult = BookRepository.getInstance().searchExercises(getExerciseFilter());
            if (CollectionUtils.isEmpty(ruleResult)) {
                logger.warn("Could not start dynamic definition. no exercises found");
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.scenario.empty.elements.error");
                return;
            }

            if (ruleResult.size() > 200) {
                showLoadingMessage(LocalizedStrings.localize("scenario.label.overlay.start"));
            }

            if (!this.getExerciseFilter().isResultsOrdered()) {
                Collections.shuffle(ruleResult);
            }

            boolean savedSuccessfully = createDynamicDefinition(params, ruleResult);
            if (!savedSuccessfully) {
                reshowMessages();
                completeLoading();
                return;
            }

            // Both this check and the scenario created below use the manager's current editing
            // definition rather than a local value.
            if (!scenarioManager.hasScenarioDefReferencedElements(scenarioManager.getCurrentEditingScenarioDef())) {
                completeLoading();
                return;
            }
            scenarioManager.createScenarioFromDefinition(scenarioManager.getCurrentEditingScenarioDef(), null, false);

            ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ILPScenarioManager.getInstance().startCurrentScenario();
                        startCurrentScenarioView();
                    } catch (Exception ex) {
                        logger.error("Could not start dynamic scenarioDef. params " + ArrayUtils.toString(params), ex);

                        AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.start.error");

                        completeLoading();
                    }
                }
            });
        } catch (Exception ex) {
            logger.error("Could not start dynamic scenarioDef. params " + ArrayUtils.toString(params), ex);

            AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.start.error");

            completeLoading();
        }
	}

	protected void startPreparedDynamicFromParams(ExtendedHashMap<String, String> params) {
		// Handles start/dynamic/prepared on its background thread. Only an error before the pk
		// reaches startPreparedDynamic ends in this catch.
		try {
			String definitionPkString = params.get("pk");

			this.startPreparedDynamic(definitionPkString);
		} catch (Exception ex) {
			logger.error("Could not start prepared dynamic scenarioDef. params " + ArrayUtils.toString(params), ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.start.error");

			completeLoading();
		}
	}

	public void startPreparedDynamic(String definitionPkString) {
		// Restarts an existing dynamic definition with a fresh exercise set. The filter is reset
		// and rebuilt from the stored rule, the search runs again, the result (shuffled unless
		// ordered) replaces the definition's exercises, and that definition becomes the editing
		// one from which the scenario is created. An empty search shows a notice and leaves the
		// definition unchanged.
		try {
			getTimeTracker().resetTimer();

			resetExerciseFilter();
			ILPScenarioDefinition definition = BookRepository.getInstance().getScenarioDefinitionByPk(Integer.valueOf(definitionPkString));
			if (definition == null) {
				throw new ScenarioException("Could not start prepared dynamic scenario. definition is null");
			}

			this.getExerciseFilter().fromJson(definition.getRule());
			List<ILPExercise> result = BookRepository.getInstance().searchExercises(getExerciseFilter());
			if (CollectionUtils.isEmpty(result)) {
				logger.warn("Could not start prepared dynamic definition. no exercises found");
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.scenario.empty.elements.error");
                return;
            }

			if (result.size() > 200) {
				showLoadingMessage(LocalizedStrings.localize("scenario.label.overlay.start"));
			}

			if (!this.getExerciseFilter().isResultsOrdered()) {
				Collections.shuffle(result);
			}

            ILPScenarioManager scenarioManager = ILPScenarioManager.getInstance();

            scenarioManager.updateDynamicScenarioExercises(definition, result);
			scenarioManager.setScenarioDefAsEditing(definition);

            // This check runs against the definition being started, after its exercises were
            // updated.
            if (!scenarioManager.hasScenarioDefReferencedElements(definition)) {
                completeLoading();
                return;
            }

            scenarioManager.createScenarioFromDefinition(scenarioManager.getCurrentEditingScenarioDef(), null, false);

			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
				@Override
				public void run() {
					try {
						ILPScenarioManager.getInstance().startCurrentScenario();
						startCurrentScenarioView();
					} catch (Exception ex) {
						logger.error("Could not start dynamic scenarioDef", ex);

						AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.start.error");

						completeLoading();
					}
				}
			});
		} catch (Exception ex) {
			logger.error("Could not start prepared dynamic scenarioDef", ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.start.error");

			completeLoading();
		}
	}

	public void repeatScenario(ExtendedHashMap<String, String> params) {
		// Copies a scenario with only the element results matching the checked rules, then starts
		// the copy. Each flag is false unless its parameter equals "true" ignoring case. If no
		// flag is set, or no result matches, a notice is shown instead. Example: wrong and
		// unanswered checked, with 3 wrong and 2 unanswered results, gives a copy with those 5
		// results, wrong ones first.
		try {
			String incorrect = params.get("repeatWrong", "false");
			String correct = params.get("repeatCorrect", "false");
			String unanswered = params.get("repeatUnanswered", "false");
			boolean repeatWrong = incorrect.equalsIgnoreCase("true");
			boolean repeatCorrect = correct.equalsIgnoreCase("true");
			boolean repeatUnanswered = unanswered.equalsIgnoreCase("true");

			if (!repeatWrong && !repeatCorrect && !repeatUnanswered) {
				logger.warn("Could not repeat scenario. No rules selected");

				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.scenario.repeat.rules.noSelection");
				return;
			}

			String scenarioPkString = params.get("pk");
			ILPScenario scenario = BookRepository.getInstance().getScenarioByPk(Integer.valueOf(scenarioPkString));

			// collect selected elementResults
			List<ILPScenarioElementResult> results = collectResultsByRules(repeatWrong, repeatCorrect, repeatUnanswered, scenario);
			if (results == null || results.isEmpty()) {
				logger.warn("Could not repeat scenario. no matching elementResults found with rules: wrong: " + repeatWrong + ". correct: " + repeatCorrect + ". unanswered: " + repeatUnanswered);

				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.scenario.repeat.rules.noResult");
				return;
			}

			// Without a launch_mode parameter the copy uses play mode "0".
			String launchMode = params.get("launch_mode", "0");
			ILPScenarioManager.getInstance().copyScenario(scenario, ScenarioPlayMode.get(launchMode), results);
			ILPScenarioManager.getInstance().startCurrentScenario();
			startCurrentScenarioView();

		} catch (Exception ex) {
			logger.error("Could not copy and repeat scenario with params: " + ArrayUtils.toString(params), ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.repeat.error");
		}
	}

	public void repeatFullScenario(ExtendedHashMap<String, String> params) {
		// Copies the scenario with all its results in the requested play mode (default "0") and
		// starts the copy at once; no rule selection is involved.
		try {
			String scenarioPkString = params.get("pk");
			String launchMode = params.get("launch_mode", "0");
			ILPScenario scenario = BookRepository.getInstance().getScenarioByPk(Integer.valueOf(scenarioPkString));

			ILPScenarioManager.getInstance().copyFullScenario(scenario, ScenarioPlayMode.get(launchMode));
			ILPScenarioManager.getInstance().startCurrentScenario();
			startCurrentScenarioView();

		} catch (Exception ex) {
			logger.error("Could not copy full scenario. params: " + ArrayUtils.toString(params), ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.repeat.error");
		}
	}

	public void continueScenarioFromParams(ExtendedHashMap<String, String> params) {
		// Loads the scenario by pk for continueScenario, which shows its own warning on failure;
		// this catch covers a bad pk.
		try {
			String scenarioPkString = params.get("pk");
			ILPScenario scenario = BookRepository.getInstance().getScenarioByPk(Integer.valueOf(scenarioPkString));
			continueScenario(scenario);

		} catch (Exception ex) {
			logger.error("Could not continue/resume scenario with params: " + ArrayUtils.toString(params), ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.continue.error");
		}
	}

	/**
	 * For an eTest with no time left, the status is stored as DURATION_REACHED, the scenario is
	 * made current (the landing page's links act on the current scenario) and the landing page is
	 * shown. Otherwise the scenario is continued and started.
	 */
	private void continueScenario(ILPScenario scenario) {
		try {
			if (scenario.isETest()) {
				if (!hasTimeRemaining(scenario)) {
					// Storing this status means a later start/static of a single-execution
					// definition finds neither CREATED nor RUNNING and shows the landing page
					// again instead of reopening the test.
					updateScenarioStatus(scenario, ScenarioStatus.SCENARIO_STATUS_DURATION_REACHED);
					ILPScenarioManager.getInstance().continueScenario(scenario);
					showLandingPage(scenario);
					return;
				}
			}

			ILPScenarioManager.getInstance().continueScenario(scenario);
			ILPScenarioManager.getInstance().startCurrentScenario();
			startCurrentScenarioView();

		} catch (Exception ex) {
			logger.error("Could not continue/resume scenario: " + scenario, ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.continue.error");
		}
	}

	/*
	 * Review results
	 */

	public void reviewIncorrectAnswers(ExtendedHashMap<String, String> params) {
		// The manager selects the incorrect results of the scenario. If none is active afterwards,
		// the overview is shown instead of an element. Otherwise answer saving follows the
		// scenario's setting before the first result is displayed.
		try {
			String scenarioPkString = params.get("pk");
			ILPScenario scenario = BookRepository.getInstance().getScenarioByPk(Integer.valueOf(scenarioPkString));
			ILPScenarioManager.getInstance().reviewIncorrectFromScenario(scenario);
			actions.showReviewMode();

			// no wrong element result available
			if (ILPScenarioManager.getInstance().getActiveElementResult() == null) {
				actions.showOverview();
				return;
			}

			applyAnswerSavePolicy(scenario);
			showElementResult(ILPScenarioManager.getInstance().getActiveElementResult());

		} catch (Exception ex) {
			logger.error("Could not review incorrect answers from scenario with params: " + ArrayUtils.toString(params), ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.review.incorrect.error");
		}
	}

	public void reviewAllAnswers(ExtendedHashMap<String, String> params) {
		// Parses the pk and leaves the review to reviewAllFromScenario; any failure shows the
		// review-all warning.
		try {
			String scenarioPkString = params.get("pk");
			ILPScenario scenario = BookRepository.getInstance().getScenarioByPk(Integer.valueOf(scenarioPkString));

			reviewAllFromScenario(scenario);

		} catch (Exception ex) {
			logger.error("Could not review all answers from scenario with pk: " + ArrayUtils.toString(params), ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.review.all.error");
		}
	}

	public void reviewAllCurrentAnswers() {
		// Same review as reviewAllAnswers, but for the manager's current scenario, as requested by
		// currentScenario/reviewAll.
		try {
			ILPScenario scenario = ILPScenarioManager.getInstance().getCurrentScenario();

			reviewAllFromScenario(scenario);

		} catch (Exception ex) {
			logger.error("Could not review all answers from current scenario: " + ILPScenarioManager.getInstance().getCurrentScenario(), ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.review.all.error");
		}
	}

	private void reviewAllFromScenario(ILPScenario scenario) throws ScenarioException {
		// Throws instead of catching, so each of the two callers shows its own warning. Unlike the
		// incorrect review, a missing active result simply displays nothing, because
		// showElementResult ignores null.
		ILPScenarioManager.getInstance().reviewAllFromScenario(scenario);

		actions.showReviewMode();

		applyAnswerSavePolicy(scenario);
		showElementResult(ILPScenarioManager.getInstance().getActiveElementResult());
	}


	/*
	 * Navigate between Scenario elements
	 */

	private void navigateToPreviousElement() {
		// Pending state is cleared and the view finished before the manager moves back; the
		// manager receives the seconds since the last lap and returns the result to show. A null
		// result leaves the display as it is. Unlike the forward move, the element lock is not
		// checked here.
		try {
			actions.clearPendingState();
			// the answers of the element being left are stored before another one is shown
			actions.finishView();
			ILPScenarioElementResult result = ILPScenarioManager.getInstance().getPreviousElementResult(getTimeTracker().lapSeconds());
			if (result == null) {
				return;
			}
			showElementResult(result);

		} catch (Exception ex) {
			logger.error("Could not navigate to previous element", ex);
		}
	}

	private void navigateToNextElement() {

		try {
			// A locked element stops the move right after pending state is cleared, so the current
			// view stays unfinished and the timer lap is not taken.
			actions.clearPendingState();
			if (actions.isElementLocked())
				return;
			actions.finishView();
			ILPScenarioElementResult result = ILPScenarioManager.getInstance().getNextElementResult(getTimeTracker().lapSeconds());
			if (result == null) {
				return;
			}
			showElementResult(result);

		} catch (Exception ex) {
			logger.error("Could not navigate to next element", ex);
		}
	}

	public void navigateToNoReferencePage() {
		// The actions prepare the no-reference state and allow interaction before the advisory
		// text from the template is rendered as its own page.
		try {
			actions.prepareNoReference();
			actions.enableInteraction();
			String advisoryText = getScenarioTemplate().getNoReferenceText();
			String html = getScenarioTemplate().renderNoReferencePage(advisoryText);
			view.loadHtml(html);

		} catch (Exception ex) {
			logger.error("Could not navigate to NoReference page", ex);
		}
	}

	/*
	 * Scenario timer
	 */

	private void startCurrentScenarioView() throws ScenarioException {
		try {
			// A positive duration starts the countdown and sets the remaining time to duration
			// minus elapsed seconds, e.g. 600 and 150 give 450; otherwise only the toolbar is
			// shown. eTests get the sidebar disabled. The started flag is set before the first
			// element is displayed. Any failure resets the view, clears the flag and rethrows as
			// ScenarioException for the caller's warning.
			getTimeTracker().resetTimer();
			ILPScenario currentScenario = ILPScenarioManager.getInstance().getCurrentScenario();
			if (currentScenario.hasDuration() && currentScenario.getDuration() > 0) {
				getTimeTracker().start(currentScenario);
				actions.setRemainingTime(getTimeTracker().getDurationSeconds() - getTimeTracker().getElapsedSeconds());
			} else {
				actions.showScenarioToolbar();
			}

			applyAnswerSavePolicy(currentScenario);

            if (currentScenario.getScenarioDefinition().isETest()) {
                ILPViewRegistry.getInstance().getViewController().disableSidebar(false);
            }

            this.markScenarioStarted();
			showElementResult(ILPScenarioManager.getInstance().getActiveElementResult());

		} catch (Exception ex) {
			actions.resetScenarioView();
			this.markScenarioStopped();
			throw new ScenarioException("Could not load first element and prepare timers", ex);
		}
	}

	protected void showElementResult(ILPScenarioElementResult result) throws ScenarioException {
		// The result only decides whether anything is displayed. displayElement receives no
		// argument, so the manager must already have made the wanted result its active one.
		if (result == null) {
			return;
		}

		actions.displayElement();
	}

	private void applyAnswerSavePolicy(ILPScenario scenario) {
		// A null setting on the scenario counts as true, so answers are saved unless the scenario
		// explicitly turns this off.
		boolean loadSaveAnswers = true;

		if (scenario.isLoadSaveAnswersOnScenario() != null) {
			loadSaveAnswers = scenario.isLoadSaveAnswersOnScenario();
		}

		if (loadSaveAnswers) {
			actions.enableAnswerSave();
		} else {
			actions.disableAnswerSave();
		}
	}

	public synchronized void requestFinishScenario(final ScenarioStatus finishStatus) {
		// If the manager asks for an exit dialog and the finish was not caused by the time limit,
		// the user is asked first. Only button index 0 finishes; any other button leaves the
		// scenario running. A time-limit finish skips the dialog. Both paths end in the epilog or
		// landing page, and failures fall back to the overview. scenario/finish passes a null
		// status.
		try {
			final ILPScenario currentScenario = ILPScenarioManager.getInstance().getCurrentScenario();

			boolean showDialog = ILPScenarioManager.getInstance().showExitDialog();

			if (showDialog && finishStatus != ScenarioStatus.SCENARIO_STATUS_DURATION_REACHED) {
				AppConfig.getInstance().getViewHelper().askOptionCodeDialogAsync(new ViewHelper.AsyncViewCallback() {
					public void handleResult(int buttonIndex) {
						if (buttonIndex == 0) {
							try {
								finishScenarioWithEpilog(currentScenario, finishStatus);

							} catch (Exception ex) {
								logger.error("Could not handle request finish scenario", ex);
								navigateToOverview();
							}
						}
					}
				}, "message.etesting.exit.testing", "eTesting", new String[]{"label.yes", "label.no"});
			} else {
				finishScenarioWithEpilog(currentScenario, finishStatus);
			}
		} catch (Exception ex) {
			logger.error("Could not handle request finish scenario", ex);
			navigateToOverview();
		}
	}

	private synchronized void finishScenarioWithEpilog(ILPScenario currentScenario, ScenarioStatus finishStatus) throws ScenarioException {
		// After finishing, a scenario with an epilog shows it and the actions switch to the
		// overview. Without an epilog the landing page is shown, which for an eTest also submits
		// the rating.
		this.finishScenario(currentScenario, finishStatus);
		if (currentScenario.hasEpilogPage()) {

			actions.showEpilog(currentScenario.getEpilog().getTopic());
			actions.showOverview();
		} else {
			this.showLandingPage(currentScenario);
		}
	}

	public synchronized void finishScenario(ILPScenario scenario, ScenarioStatus finishStatus) throws ScenarioException {

		// A null scenario is rejected before any work. The view is finished first so the answers
		// of the last element are stored. For an eTest the status is forced to FINISHED, so a
		// DURATION_REACHED request from the timer is stored as FINISHED too. The stopwatch value
		// goes to the manager. Any failure is rethrown as ScenarioException, and the finally block
		// resets the timer in every case.
		try {
			if (scenario == null) {
				throw new ScenarioException("Could not finish scenario. scenario is null");
			}

			actions.finishView();

			// force status to SCENARIO_STATUS_FINISHED when scenario is given as eTest
			if (scenario.isETest()) {
				finishStatus = ScenarioStatus.SCENARIO_STATUS_FINISHED;
			}

			ILPScenarioManager.getInstance().finishCurrentScenario(getTimeTracker().stopStopWatch(), finishStatus);

		} catch (Exception ex) {
			throw new ScenarioException("Could not finish current scenario");

		} finally {
			// always invalidate timer
			getTimeTracker().resetTimer();

		}
	}

	/*
	 * Save definition to db
	 */

	protected void saveStaticScenario(final ExtendedHashMap<String, String> params) {
		try {
			// The request pk is empty for a new definition. handlePostSave uses that to choose
			// between the create message with the overview and the update message with the
			// definition detail.
			getTimeTracker().resetTimer();

			String pk = params.get("pk");
			boolean saveSuccessful = saveStaticDefinition(params);

			handlePostSave(pk, saveSuccessful, ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_STATIC);

		} catch (Exception ex) {
			logger.error("Could not save static scenarioDef. params: " + ArrayUtils.toString(params), ex);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.save.error");
		}
	}

	protected void saveDynamicScenario(final ExtendedHashMap<String, String> params) {
		// Runs on the thread handleUrl starts for save/dynamic. The current filter is searched and
		// the matches are saved with the definition. An empty result is saved as well, while the
		// start paths stop on it. More than 200 matches show an update overlay first, and it is
		// cleared on failure.
		try {
			getTimeTracker().resetTimer();

			String pk = params.get("pk");

			List<ILPExercise> result = BookRepository.getInstance().searchExercises(getExerciseFilter());
			if (!CollectionUtils.isEmpty(result)) {
				if (result.size() > 200) {
					showLoadingMessage(LocalizedStrings.localize("scenario.label.overlay.update"));
				}
			}
			boolean saveSuccessful = false;
			saveSuccessful = createDynamicDefinition(params, result);
			handlePostSave(pk, saveSuccessful, ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_DYNAMIC);

		} catch (Exception ex) {
			logger.error("Could not save dynamic scenarioDef. params: " + ArrayUtils.toString(params), ex);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.save.error");

            completeLoading();
		}
	}

	private void handlePostSave(final String pk, boolean updateSuccess, final ILPScenarioDefinition.ScenarioType scenarioType) {
		// The message keys depend on the type; any other type only shows queued messages again. On
		// success, an empty pk (a new definition) queues the create message and loads the
		// overview, while a pk queues the update message and shows the definition detail. Page
		// changes are posted to the UI thread, which also covers calls from the save/dynamic
		// background thread. On failure, the messages left by the save are shown and the overlay
		// is cleared.
		String messageSuccessCreate = "";
		String messageSuccessUpdate = "";

		if (scenarioType == ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_STATIC) {
			messageSuccessCreate = "message.scenario.static.create.success";
			messageSuccessUpdate = "message.scenario.static.update.success";
		} else if (scenarioType == ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_DYNAMIC) {
			messageSuccessCreate = "message.scenario.dynamic.create.success";
			messageSuccessUpdate = "message.scenario.dynamic.update.success";
		} else {
			logger.warn("Could not handleRequest postSave. ScenarioType not supported: " + scenarioType);
			reshowMessages();
			return;
		}

		if (updateSuccess) {
			if (StringUtils.isEmpty(pk)) {
				showMessageOnce(LocalizedStrings.localize(messageSuccessCreate), "", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS);
                ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
					@Override
					public void run() {
						try {
							redirectToOverviewAfterSave();
						} catch (Exception ex) {
							logger.error("Could not redirect after create dynamic scenario", ex);
                            completeLoading();
						}
					}
				});
			} else {
				showMessageOnce(LocalizedStrings.localize(messageSuccessUpdate), "", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS);
                ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
					@Override
					public void run() {
						try {
							navigateToDefinitionPageAfterSave(pk);
						} catch (Exception ex) {
							logger.error("Could not redirect after create dynamic scenario", ex);
                            completeLoading();
						}
					}
				});
			}
		} else {
			// show warnings or errors
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
				@Override
				public void run() {
					reshowMessages();
					completeLoading();
				}
			});
		}
	}

	protected void redirectToOverviewAfterSave() {
		// Target page after a new definition was saved. It is protected and called only from
		// handlePostSave.
		navigateToOverview();
	}

	protected void navigateToDefinitionPageAfterSave(final String pk) {
		// Loads the overview first and opens the definition detail 400 ms later on the UI thread.
		// A non-numeric pk therefore fails only inside that delayed task.
		navigateToOverview();
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
			@Override
			public void run() {
				showDefinitionByPk(Integer.valueOf(pk));
			}
		}, 400);
	}

	/*
	 * eTest rating
	 */

	private boolean submitETestRating(ILPScenario scenario) {
		try {
            // Sends an eTest result at most once: nothing is sent without a context, without
            // credentials, without a remote login, or after an earlier successful submission. The
            // pass flag comes from isPassed called with 0.5. The scenario specification is built
            // as XML, Base64-encoded and sent with the points, the maximum points and an
            // authorization made of token type, a space and access token. The client uses the
            // course's eTestBaseUrl property.
            ScenarioContext scenarioContext = ILPBookRegistry.instance().getScenarioContext();
            if (scenarioContext == null
                    || scenarioContext.getCredentials() == null
                    || !scenarioContext.getCredentials().isRemoteLoggedIn()
                    || scenarioContext.isRatingSubmitSuccessful()) {
                return false;
            }

            logger.info("Submit rating for scenario: " + scenario);

            Credentials2 session = scenarioContext.getCredentials();
            ScenarioStatistics etestResults = scenario.getETestResults();

            float points = etestResults.getReachedPoints();
            float maxPoints = etestResults.getMaxPoints();
            String pass = String.valueOf(etestResults.isPassed(0.5f));

            ScenarioXmlExporter exporter = new ScenarioXmlExporter();
            String data = new XmlDocument(exporter.buildScenarioXml(scenario.getScenarioDefinition().getScenarioSpecification(), null, false)).toXmlString(false, false);

            String baseUrl = scenario.getScenarioDefinition().getScenarioSpecification().getCourseDef().propertyStringWithName_defaultValue("eTestBaseUrl", "");
            ETestingClient client = new ETestingClient(baseUrl);

            String base64Data = AppConfig.getInstance().getResourceHelper().base64EncodeAsString(data.getBytes());
            boolean success = client.sendRating(session.getAuthorization().getItemReference(), session.getUsername(), session.getSecureCode(), pass, points, maxPoints, base64Data, session.getLmsToken().getTokenType() + " " + session.getLmsToken().getAccessToken());

            // Stored in the context, so after a success later calls return early. A failure can be
            // retried through currentScenario/submitRating.
            scenarioContext.setRatingSubmitSuccessful(success);

            return success;
		} catch (Exception ex) {
			logger.error("Could not submit eTest rating for scenario: " + scenario, ex);
			return false;
		}
	}

	private void resubmitETestRating() {
		// Same preconditions as submitETestRating. When they hold, the current scenario is
		// submitted and the page's ILP_UpdateSendStatus function receives true or false.
		try {
			ScenarioContext scenarioContext = ILPBookRegistry.instance().getScenarioContext();
			if (scenarioContext == null
				|| scenarioContext.getCredentials() == null
				|| !scenarioContext.getCredentials().isRemoteLoggedIn()
				|| scenarioContext.isRatingSubmitSuccessful()) {
				return;
			}

			boolean result = submitETestRating(ILPScenarioManager.getInstance().getCurrentScenario());

			String js = String.format(Locale.ENGLISH, "ILP_UpdateSendStatus(%b)", result);
			getView().executeScript(js);

		} catch (Exception ex) {
			logger.error("Could not resubmit eTest rating for scenario: " + ILPScenarioManager.getInstance().getCurrentScenario(), ex);
		}
	}

	protected void deleteScenarioDefinition(ExtendedHashMap<String, String> params) {
		// A blank pk throws and shows the delete error. A specification without a course is
		// deactivated and excluded from auto creation, and this change is stored before
		// uploadScenario is called with it. The definition is then deleted with its references,
		// the overview reloads and a notice confirms the deletion.
		try {
			String pkString = params.get("pk");

			if (StringUtils.isBlank(pkString)) {
				throw new ScenarioException("Could not delete scenarioDef. pk is null in params: " + ArrayUtils.toString(params));
			}

			ILPScenarioDefinition definition = BookRepository.getInstance().getScenarioDefinitionByPk(Integer.valueOf(pkString));
			ILPScenarioSpecification spec = definition.getScenarioSpecification();

			// deactivate and store the specification if it has no course
			if (spec.getCourseDef() == null) {
				spec.setAutoCreate(false);
				spec.setActive(false);
				spec.touchAndStore();
			}
            SyncManager.getInstance().uploadScenario(spec, true);

			ILPScenarioManager.getInstance().deleteScenarioDefinitionWithReferences(definition);
			navigateToOverview();

			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.scenario.delete.success");

		} catch (Exception ex) {
			logger.error("Could not delete scenario. params: " + ArrayUtils.toString(params), ex);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.delete.error");
		}
	}

	private void jumpToElementResult(ExtendedHashMap<String, String> params) {
		// Opens a specific element result by pk; an unknown pk is logged and nothing changes. For
		// a review call, the manager's play configuration is replaced by ReviewScenarioSettings
		// and review mode is shown first. As with next and previous, pending state is cleared and
		// the view finished before the manager navigates with the current lap seconds.
		try {
			String elementResultPkString = params.get("pk");
			Integer elementResultPk = Integer.valueOf(elementResultPkString);
			ILPScenarioElementResult result = BookRepository.getInstance().getElementResultByPk(elementResultPk);
			if (result == null) {
				logger.warn("Could not jump to scenario element result with pk: " + elementResultPk + ". Not found in db");
				return;
			}

			String isReviewCall = params.get("isReviewElementCall", "false");
			if (Boolean.valueOf(isReviewCall)) {
				// temporarily create a review configuration
				ILPScenarioManager.getInstance().setPlayConfiguration(new ReviewScenarioSettings());
				actions.showReviewMode();
			}

			actions.clearPendingState();
			actions.finishView();
			showElementResult(ILPScenarioManager.getInstance().navigateToElementResult(result, getTimeTracker().lapSeconds()));

		} catch (Exception ex) {
			logger.error("Could not jump to element. params: " + ArrayUtils.toString(params), ex);
		}
	}

	/*
	 * Import scenario specifications
	 */

	private void importSpecifications(ExtendedHashMap<String, String> params) {
		try {
			// The specificationPk[] parameter holds comma-separated pks, each imported separately.
			// A bad pk or a failing import only raises the error count. Example: "4,7,x" with 4
			// and 7 succeeding shows the success message formatted with 2 and the single error
			// message. An empty parameter splits into one empty string, which counts as one error.
			// The overview then loads with those messages.
			getTimeTracker().resetTimer();

			String pksParam = params.get("specificationPk[]", "");
			String[] pks = pksParam.split(",");

			if (ArrayUtils.isEmpty(pks)) {
				return;
			}

			// counters for later output, since we could also import multiple specs at once
			int successfulImports = 0;
			int errorImports = 0;

			for (String pk : pks) {
				try {
					ILPScenarioSpecification spec = BookRepository.getInstance().getSpecificationByPk(Integer.valueOf(pk));
					if (spec.importScenarioSpecification()) {
						successfulImports++;
					} else {
						errorImports++;
					}

				} catch (Exception ex) {
					logger.error("Could not import specification with pk: " + pk, ex);
					errorImports++;
				}
			}

			if (successfulImports > 0) {
				if (successfulImports == 1) {
					showMessageOnce(LocalizedStrings.localize("message.scenario.import.success.single"), "", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS);
				} else {
					showMessageOnce(LocalizedStrings.localizeFormat("message.scenario.import.success", successfulImports), "", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS);
				}
			}

			if (errorImports > 0) {
				if (errorImports == 1) {
					showMessageOnce(LocalizedStrings.localize("message.scenario.import.error.single"), "", MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
				} else {
					showMessageOnce(LocalizedStrings.localizeFormat("message.scenario.import.error", errorImports), "", MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
				}
			}

			navigateToOverview();

		} catch (Exception ex) {
			logger.error("Could not import specifications with params: " + ArrayUtils.toString(params), ex);
		}
	}

	/*
	 * Share scenario specification
	 */

	private void shareSpecification(ExtendedHashMap<String, String> params) {
		try {
			// Finds the specification behind the definition pk, hands it to the sharing service
			// and moves the view to transaction preparation. Errors are only logged.
			String pk = params.get("pk");
			if (StringUtils.isEmpty(pk)) {
				throw new ScenarioException("Could not get definition pk from params");
			}

			ILPScenarioDefinition definition = BookRepository.getInstance().getScenarioDefinitionByPk(Integer.valueOf(pk));
			ILPScenarioSpecification specification = BookRepository.getInstance().getScenarioSpecificationByDefinition(definition);
			logger.info("Share scenario specification: " + specification);

			SharingService.getInstance().shareScenarios(Arrays.asList(specification));
			ILPViewRegistry.getInstance().getViewMediator().navigateAndRefreshToPrepareTransaction();

		} catch (Exception ex) {
			logger.error("Could not share definition with params: " + ArrayUtils.toString(params));
		}
	}

	/*
	 * Export scenario
	 */

	private void exportScenario(ExtendedHashMap<String, String> params) {
		// The user picks a folder and the callback exports the definition there. A blank pk or an
		// unknown definition returns without any message. The definition is copied into a final
		// variable so the anonymous callback can read it.
		ILPScenarioDefinition definition = null;
		try {
			logger.info("Start exporting scenario: ");

			String pk = params.get("pk");
			if (StringHelper.isBlank(pk)) {
				return;
			}

			definition = BookRepository.getInstance().getScenarioDefinitionByPk(Integer.valueOf(pk));
			if (definition == null) {
				return;
			}

			final ILPScenarioDefinition definitionToExport = definition;
			ILPFilePickerContext filePickerCtx = new ILPFilePickerContext();
			filePickerCtx.setCallback(new ILPFilePickerCallback() {

				public void onSuccess(String platformSpecificFileName) {
					ScenarioXmlExporter exporter = new ScenarioXmlExporter();
					try {
						File file = new File(platformSpecificFileName);
						exporter.exportScenarioData(file, definitionToExport);
						showMessage("message.scenario.import.successfully", "", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS);
						reshowMessages();

					} catch (Exception ex) {
						showMessage("message.scenario.export.failed.title", "message.scenario.export.failed", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS);
						reshowMessages();
					}
				}

				public void onFailure() {
					showMessage("message.scenario.export.failed.title", "message.scenario.export.failed", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS);
					logger.error("Could not export selected scenario. ");
				}
			});
			AppConfig.getInstance().getResourceHelper().pickFolderWithFilePickerContext(filePickerCtx);

		} catch (Exception ex) {
			showMessage("message.scenario.export.failed.title", "message.scenario.export.failed", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS);
			logger.error("Could not export selected scenario. ", ex);
		}
	}

	private void importScenarioFromFile() {
		// Lets the user pick a .dat archive and imports it. On success the overview is reloaded
		// with a success message.
		String file = null;
		try {
			logger.info("Start importing scenario. ");

			final String[] fileFilters = {"*.dat"};

			ILPFilePickerContext filePickerCtx = new ILPFilePickerContext();
			filePickerCtx.setCallback(new ILPFilePickerCallback() {

				public void onSuccess(String platformSpecificFilepath) {
					ScenarioSpecificationImporter importer = new ScenarioSpecificationImporter();
					try {
						File f = new File(platformSpecificFilepath);
                        importer.importScenarioArchive(f);
						logger.info("Scenario successfully installed from path: " + platformSpecificFilepath);
						showMessage("message.scenario.import.successfully", "", MessageState.WEBV2_BOX_MESSAGE_STATE_SUCCESS);
						navigateToOverview();

					} catch (ScenarioSpecificationImporter.MissingRequirementsException ex) {
						// The titles of the missing courses are listed after the localized
						// missing-requirements text. An empty list returns without showing
						// anything.
						List<ILPScenarioRequirement> missingCourses = ex.getRequirements();
						if (missingCourses == null || missingCourses.isEmpty()) { return; }

						int index = 0;
						String[] missingCourseNames = new String[missingCourses.size()];
						for (ILPScenarioRequirement courseDef : missingCourses) {
							missingCourseNames[index++] = courseDef.getCourseTitle();
						}
						showMessage("message.scenario.import.failed", LocalizedStrings.localize("message.scenario.import.missing.requirements") + " " + printStringArray(missingCourseNames), MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
						reshowMessages();

					} catch (ScenarioSpecificationImporter.ImportException ex) {
						logger.error("Could not import self-contained scenario zip file: ", ex);
						showMessage("message.scenario.import.failed.title", "message.scenario.import.failed.title", MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
						reshowMessages();
					}
				}

				public void onFailure() {
					showMessage("message.scenario.import.failed.title", "message.scenario.import.failed.title", MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
					reshowMessages();
				}
			});
			AppConfig.getInstance().getResourceHelper().pickFileWithFilePickerContext(fileFilters, null, filePickerCtx);

		} catch (Exception ex) {
			showMessage("message.scenario.import.failed.title", "message.scenario.import.failed.title", MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
			reshowMessages();

			logger.error("Could not import selected scenario: " + file, ex);
		}
	}

	/*
	 * Action for overview filters
	 */

	private void applyFilterUrl(String url) {

		// Example: "overview/filter/type?value=1" yields "type" between "/filter/" and "?", and
		// ScenarioType.get("1") becomes the new type filter; the other three filters keep their
		// values. An unknown filter name is only logged, and the list is refreshed in every case.
		actions.prepareRefresh(null, ScenarioRefreshMode.SCENARIO_REFRESH_OVERVIEW);

		Map<String, String> params = StringHelper.extractURLParametersFromURL(url);
		String filter = extractStringFrom_after_until(url, "/filter/", "?");
		String value = params.get("value");

		if (filter.equals("creator")) {
			ownerFilter = ScenarioOwner.get(value);
		} else if (filter.equals("type")) {
			typeFilter = ScenarioType.get(value);
		} else if (filter.equals("mode")) {
			playModeFilter = ScenarioPlayMode.get(value);
		} else if (filter.equals("status")) {
			statusFilter = ScenarioDefinitionStatus.get(value);
		} else {
			logger.warn("Could not handle filter url: " + url);
		}
		this.refreshOverviewList();
	}

	/*
	 * Exercise / SearchFilter
	 */
	protected void updateExerciseFilter(final ExtendedHashMap<String, String> params) {
		// Copies the dynamic form into the filter. randomizeQuestions=true turns ordering off. The
		// progress and rating words are mapped to enum values, and an unknown word becomes null.
		// The four difficulty flags become a difficulty list.
		try {
			ExerciseSearchFilter searchFilter = getExerciseFilter();

			String doRandomizePassed = params.get("randomizeQuestions", "false");
			boolean doRandomize = doRandomizePassed.equalsIgnoreCase("true");
			searchFilter.setResultsOrdered(!doRandomize);

			searchFilter.setProcessedFilter(parseProgressFilter(params.get("progress")));
			searchFilter.setRatingFilter(parseRatingFilter(params.get("rating")));

			List<ILPExercise.ExerciseDifficultyType> difficultyTypes = parseDifficultyFilter(params.get("difficultyAll"), params.get("difficultyEasy"), params.get("difficultyModerate"), params.get("difficultyDifficult"));
			searchFilter.setDifficulties(difficultyTypes);

		} catch (Exception ex) {
			logger.error("Could update scenario exercise filter settings with params: " + ArrayUtils.toString(params), ex);
		}
	}

	protected void updateIssueFilterFromParams(final ExtendedHashMap<String, String> params) {
		// The issue list is emptied first and then rebuilt from the comma-separated issuePks[]
		// parameter; pks that fail to parse or load are skipped. In both the blank and the filled
		// case the classification list is refreshed, because the available classifications depend
		// on the selected issues.
		try {
			getExerciseFilter().setIssues(new ArrayList<ILPIssueDef>());

			String issuePksParam = params.getOrDefault("issuePks[]", "");

			if (StringUtils.isBlank(issuePksParam)) {
				getExerciseFilter().setIssues(new ArrayList<ILPIssueDef>());
				refreshClassificationFilter();
				return;
			}

			List<String> issuePks = new ArrayList<>();
			try {
				CollectionUtils.addAll(issuePks, issuePksParam.split(","));

			} catch (Exception ex) {
				logger.error("Could not convert issuePk string to list: " + issuePksParam, ex);
			}

			for (String pk : issuePks) {
				try {
					getExerciseFilter().addIssue(BookRepository.getInstance().getIssueByPk(Integer.valueOf(pk)));
				} catch (Exception ex) {
					logger.error("Could not get issueDef from db with pk: " + pk, ex);
				}
			}
			this.refreshClassificationFilter();

		} catch (Exception ex) {
			logger.error("Could not update filter for selected issue. params: " + ArrayUtils.toString(params), ex);
		}
	}

	protected void refreshClassificationFilter() {

		// Fetches the classifications available for the selected issues, removes selected
		// classifications that are no longer available, and re-renders the list with the remaining
		// selection.
		try {
			Collection<ILPClassification> classifications = new ArrayList<>();
			classifications = this.fetchClassifications();
			this.filterExcludedClassifications(classifications);
			this.renderClassifications(classifications);
		} catch (Exception ex) {
			logger.error("Could not inject classifications based on selected issues", ex);
		}
	}

	protected void filterExcludedClassifications(Collection<ILPClassification> classifications) {

		try {
			// Does nothing unless the filter has classifications and at least one issue. An empty
			// available set clears the selection; otherwise the selection is pruned in place
			// through the iterator. Example: selected {A, B} with available {B, C} leaves {B}.
			if (!getExerciseFilter().hasClassifications() || CollectionUtils.isEmpty(getExerciseFilter().getIssues())) {
				return; // do nothing if not enabled or no issue set
			}

			if (CollectionUtils.isEmpty(classifications)) {
				getExerciseFilter().setClassifications(new ArrayList<ILPClassification>());
				return;
			}

			Iterator<ILPClassification> iter = getExerciseFilter().getClassifications().iterator();
			while (iter.hasNext()) {
				if (!classifications.contains(iter.next())) {
					iter.remove();
				}
			}

		} catch (Exception ex) {
			logger.error("Could not filter excluded classifications", ex);
		}
	}

	protected Set<ILPClassification> fetchClassifications() {
		// With issues selected, the ASPECT classifications of each issue are gathered, and an
		// issue that fails is skipped. Without issues, all ASPECT classifications are used. The
		// LinkedHashSet removes duplicates shared by several issues and keeps first-seen order.
		// When nothing is found, an empty HashSet is returned.
		List<ILPIssueDef> issues = getExerciseFilter().getIssues();
		List<ILPClassification> cls = new ArrayList<ILPClassification>();

		try {
			if (!CollectionUtils.isEmpty(issues)) {
				for (ILPIssueDef issue : issues) {
					try {
						cls.addAll(BookRepository.getInstance().findExerciseClassificationsOfIssue(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT, issue, null));
					} catch (Exception ex) {
						logger.error("Could not fetch classifications with issue: " + issue, ex);
					}
				}
			} else {
				try {
					cls = BookRepository.getInstance().findAllClassifications(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT);
				} catch (Exception ex) {
					logger.error("Could not fetch classifications with type ASPECT", ex);
				}
			}

			if (CollectionUtils.isNotEmpty(cls)) { return new LinkedHashSet<ILPClassification>(cls); }

		} catch (Exception ex) {
			logger.error("Could not fetch Classifications based on selected issue", ex);
		}

		return new HashSet<>();
	}

	private void renderClassifications(Collection<ILPClassification> classifications) {
		// Replaces the .pClassificationList element, then runs the page's multiselect
		// initialisation again on the new markup.
		String html = getScenarioTemplate().renderClassificationList(classifications, getExerciseFilter().getClassifications());
		view.injectHtmlReplace(html, ".pClassificationList");
		view.executeScript("initClassificationMultiselect();");
	}

	protected void updateClassificationFilter(Map<String, String> params) {

		try {
			// A blank value[] sets the classification filter to null. Otherwise the
			// comma-separated pks are looked up one by one, and unknown or failing ones are
			// skipped. Any other error also leaves the filter null.
			ExerciseSearchFilter searchFilter = getExerciseFilter();

			String classificationsParam = params.get("value[]");
			if (StringUtils.isBlank(classificationsParam)) {
				searchFilter.setClassifications(null);
				return;
			}

			String[] pks = classificationsParam.split(",");

			List<ILPClassification> classifications = new ArrayList<>();
			for (String pk : pks) {
				try {
					ILPClassification classification = BookRepository.getInstance().findClassificationByPk(pk);
					if (classification == null) {
						continue;
					}
					classifications.add(classification);
				} catch (Exception ex) {
					logger.error("Could not fetch ILPClassification by pk: " + pk, ex);
				}
			}
			searchFilter.setClassifications(classifications);

		} catch (Exception ex) {
			logger.error("Could not update classification filter with params: " + params, ex);
			getExerciseFilter().setClassifications(null);
		}

	}

	/*
	 * Open related model
	 */

	private void openRelatedModel(ExtendedHashMap<String, String> params) {
		try {

			// Loads the scenario element by pk and lets the actions open its related model; a bad
			// pk is only logged.
			String pkString = params.get("pk");
			Integer pk = Integer.valueOf(pkString);

			ILPScenarioElement element = BookRepository.getInstance().getScenarioElementByPk(pk);
			actions.showRelatedModel(element);

		} catch (Exception ex) {
			logger.error("Could not open related model of scenario element in external window. params: " + ArrayUtils.toString(params), ex);
		}
	}

	/*
	 * Install missing ILPMandant configurations
	 */

	private void installMissingRequirementsAsync() {
		// Walks all importable specifications on a new thread and installs missing mandant
		// configurations for each, so the caller returns at once.
		new Thread(new Runnable() {
			public void run() {
				List<ILPScenarioSpecification> specs = BookRepository.getInstance().findImportableSpecifications();
				for (ILPScenarioSpecification spec : specs) {
                    installMissingMandantConfigs(spec);
				}
			}
		}).start();
	}

	/*
	 * eTest
	 */

	private void injectETestFinishData() {
		try {
			// disable the sidebar for eTests
			if (ILPScenarioManager.getInstance().getCurrentScenario().getScenarioDefinition().isETest()) {
				ILPViewRegistry.getInstance().getViewController().disableSidebar(false);
			}

			// Flags come from the scenario context. With a remote login, a successful rating marks
			// the test finished and hides resubmit, and an unsent rating allows resubmit. Without
			// remote login resubmit is allowed. Without a context or credentials both flags stay
			// false and the session id is empty.
			String sessionId = "";
			boolean markAsFinished = false;
			boolean enableResubmit = false;
			ScenarioContext scenarioContext = ILPBookRegistry.instance().getScenarioContext();
			if (scenarioContext != null && scenarioContext.hasCredentials()) {
				sessionId = scenarioContext.getCredentials().getSecureCode();
				if (scenarioContext.getCredentials().isRemoteLoggedIn()) {
					if (scenarioContext.isRatingSubmitSuccessful()) {
						markAsFinished = true;
						enableResubmit = false;
					} else {
						markAsFinished = false;
						enableResubmit = true;
					}
				} else {
					enableResubmit = true;
				}
			}

			ILPScenario currentScenario = ILPScenarioManager.getInstance().getCurrentScenario();
            String pointsText = ETestConstants.LABEL_ETEST_RESULT_POINTS;
            String ofText = ETestConstants.LABEL_ETEST_RESULT_OF;
			String scenarioData = currentScenario.toJSON(sessionId, markAsFinished, enableResubmit);
			String elementData = currentScenario.getElementResultsJSON(pointsText, ofText);

			// Each apostrophe-like character in the class becomes an escaped apostrophe, because
			// both strings are placed inside single-quoted JavaScript arguments below.
			scenarioData = scenarioData.replaceAll("['`´ʹ‘’‛❛❜′ˊˋ]", "\\\\'");
			elementData = elementData.replaceAll("['`´ʹ‘’‛❛❜′ˊˋ]", "\\\\'");

            // Inject data and call html function
			logger.info("Injecting scenario finish data from context: " + scenarioContext);
			String js = String.format(Locale.ENGLISH, "ILP_InjectFinishData('%s', '%s')", scenarioData, elementData);
			getView().executeScript(js);
		} catch (Exception ex) {
			logger.error("Could not inject eTests", ex);
		}
	}

	/*
	 * Scenario redirect
	 */

	private void redirectWithContext() {
		// Returns to where the scenario was started from. A course takes precedence, with its
		// topic reloaded if set, then a topic, then an exercise. Without a context nothing
		// happens.
		ILPViewMediator mediator = ILPViewRegistry.getInstance().getViewMediator();
		ScenarioContext context = ILPBookRegistry.instance().getScenarioContext();

		if (context == null) { return; }

		if (context.hasCourse()) {
			mediator.navigateToHolderWithCourse(context.getCourse());
			if (context.getTopic() != null) {
				mediator.reloadTopic(context.getTopic(), true);
			}
		} else if (context.hasTopic()) {
			mediator.navigateAndLoadTopic(context.getTopic(), null);
		} else if (context.hasExercise()) {
			mediator.navigateAndLoadExercise(context.getExercise(), null);
		} else {
			logger.error("Could not redirect with context. Not course / topic / exercise defined");
		}
	}

	/*
	 * Save definition
	 */

	private boolean saveStaticDefinition(final ExtendedHashMap<String, String> params) {
		try {
			// An empty name, or a non-empty duration that NumberUtils cannot parse, shows the
			// fields warning and returns false: "90" and an empty duration pass, "abc" fails. With
			// a pk the definition is updated, including element order from elementOrder[], prolog
			// and epilog. Without a pk the create call receives none of these. Free choice is true
			// only for the FREE_CHOICE play mode. Exceptions show the save warning and return
			// false.
			getTimeTracker().resetTimer();

			String definitionPk = params.get("pk");
			String definitionName = params.get("name");
			String definitionDescription = params.get("description");

			String isAnnotatableString = params.get("annotatable", "false");
			boolean isAnnotatable = isAnnotatableString.equalsIgnoreCase("true");

			String scenarioDuration = params.get("duration");
			String scenarioPlayMode = params.get("mode", "0");

			String prolog = params.get("prolog");
			String epilog = params.get("epilog");

			// An absent parameter splits into one empty string, not an empty array.
			String elementOrder[] = params.get("elementOrder[]", "").split(",");

			boolean allowFreeChoice = (ScenarioPlayMode.get(scenarioPlayMode) == ScenarioPlayMode.SCENARIO_PLAYMODE_FREE_CHOICE);

			String loadSaveAnswerParam = params.get("loadSaveAnswersOnScenario", "false");
			boolean isLoadSaveAnswersOnScenario = loadSaveAnswerParam.equalsIgnoreCase("true") ? true : false;

			if (StringUtils.isAnyEmpty(definitionName) || (!StringUtils.isEmpty(scenarioDuration) && !NumberUtils.isParsable(scenarioDuration))) {
				showUpdateErrorMessage(false);
				return false;
			}

			if (!StringUtils.isEmpty(definitionPk)) {
				int pk = Integer.parseInt(definitionPk);
				ILPScenarioDefinition definition = BookRepository.getInstance().getScenarioDefinitionByPk(pk);

				ILPScenarioManager.getInstance().updateDefinitionAndElements(definition,
						definitionName,
						definitionDescription,
						allowFreeChoice,
						scenarioDuration,
						scenarioPlayMode,
						isAnnotatable,
						elementOrder,
						prolog,
						epilog,
						null,
						isLoadSaveAnswersOnScenario);

			} else {
				ILPScenarioManager.getInstance().createStaticDefinition(definitionName, definitionDescription, allowFreeChoice, scenarioDuration, scenarioPlayMode, isAnnotatable, isLoadSaveAnswersOnScenario);
			}
			return true;

		} catch (Exception ex) {
			logger.error("Could not save/update static scenario with received params: " + ArrayUtils.toString(params), ex);

			showUpdateErrorMessage(true);

			return false;
		}
	}

	protected boolean createDynamicDefinition(final ExtendedHashMap<String, String> params, List<ILPExercise> exercises) throws SQLException, ScenarioException {

		try {
			String definitionPk = params.get("pk");
			String definitionName = params.get("name");
			String definitionDescription = params.get("description");

			String isAnnotatableString = params.get("annotatable", "false");
			boolean isAnnotatable = isAnnotatableString.equalsIgnoreCase("true");

			String scenarioDuration = params.get("duration");
			String scenarioPlayMode = params.get("mode");

			if (StringUtils.isAnyEmpty(definitionName) || (!StringUtils.isEmpty(scenarioDuration) && !NumberUtils.isParsable(scenarioDuration))) {
				showUpdateErrorMessage(false);
				return false;
			}

			String doRandomizePassed = params.get("randomizeQuestions", "false");
			boolean doRandomize = doRandomizePassed.equalsIgnoreCase("true");
			getExerciseFilter().setResultsOrdered(!doRandomize);

			if (StringUtils.isEmpty(definitionPk)) {
				ILPScenarioManager.getInstance().createDynamicDefinition(definitionName, definitionDescription, false, scenarioDuration, scenarioPlayMode, isAnnotatable, exercises, getExerciseFilter().toJson());

			} else {
				ILPScenarioDefinition definition = BookRepository.getInstance().getScenarioDefinitionByPk(Integer.valueOf(definitionPk));
				ILPScenarioManager.getInstance().updateDynamicScenario(definition, definitionName, definitionDescription, false, scenarioDuration, scenarioPlayMode, isAnnotatable, exercises, getExerciseFilter().toJson());
				ILPScenarioManager.getInstance().setScenarioDefAsEditing(definition);
			}
			return true;

		} catch (Exception ex) {
			logger.error("Could not save/update dynamic scenario with received params: " + ArrayUtils.toString(params), ex);

			showUpdateErrorMessage(true);

			return false;
		}
	}

	private void showUpdateErrorMessage(boolean isSaveFailed) {
		// pass cancel link to notification
		String overviewLink = "overview";
		ActionLink additionalInfoActionLink = new ActionLink(overviewLink, "${scenario.label.cancel}");

		// show warning or error notifier
		if (!isSaveFailed) {

			WebBoxMessage message = new WebBoxMessage(LocalizedStrings.localize("message.scenario.update.error"), LocalizedStrings.localize("message.scenario.update.error.fields"), MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
			message.addAction(additionalInfoActionLink);
			removeMessage(message);

		} else {

			WebBoxMessage message = new WebBoxMessage(LocalizedStrings.localize("message.scenario.update.error"), LocalizedStrings.localize("message.scenario.update.error.save"), MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT, true);
			message.addAction(additionalInfoActionLink);
			removeMessage(message);

		}

	}

	/*
	 * Create copy from definition
	 */

	private List<ILPScenarioElementResult> collectResultsByRules(boolean repeatWrong, boolean repeatCorrect, boolean repeatUnanswered, ILPScenario scenario) {
		// Concatenates the repository's wrong, correct and unanswered lists for each selected
		// rule, in that fixed order. The returned list is never null.
		List<ILPScenarioElementResult> results = new ArrayList<>();

		// collect results
		if (repeatWrong) {
			results.addAll(BookRepository.getInstance().getIncorrectElementResults(scenario));
		}
		if (repeatCorrect) {
			results.addAll(BookRepository.getInstance().getCorrectElementResults(scenario));
		}
		if (repeatUnanswered) {
			results.addAll(BookRepository.getInstance().getUnansweredElementResults(scenario));
		}

		return results;
	}

	/*
	 * Install missing ILPMandant configuration files
	 */

	private void installMissingMandantConfigs(ILPScenarioSpecification spec) {
		try {
			// Specifications whose requirements are installed are skipped. The mandant identifiers
			// of the required courses go into a set, so each mandant is handled once even when
			// several courses need it; null requirements are skipped. For each known mandant,
			// configs not yet installed are collected through a closeable iterator and then
			// downloaded and installed behind a loading message.
			if (spec.hasRequirementsInstalled()) { return; }

			List<ILPScenarioRequirement> requiredCourses = spec.getRequirements();
			Set<String> identifiers = new HashSet<>();
			for (ILPScenarioRequirement requirement : requiredCourses) {
				try {
					if (requirement == null) {
						continue;
					}
					identifiers.add(requirement.getMandantIdentifier());
				} catch (Exception ex) {
					logger.error("Could not get mandantIdentifier from scenarioRequirement: " + requirement, ex);
				}
			}


			for (String identifier : identifiers) {
				try {
					ILPMandant mandant = BookRepository.getInstance().findMandantByIdentifier(identifier);
					if (mandant == null) {
						continue;
					}

					List<ILPMandantConfig> mandantConfigsToInstall = new ArrayList<>();
					CloseableIterator<ILPMandantConfig> mandantConfigs = null;
					try {
						mandantConfigs = mandant.getMandantConfigs().closeableIterator();
						while (mandantConfigs.hasNext()) {
							ILPMandantConfig config = mandantConfigs.next();
							if (!config.isInstalled()) {
								mandantConfigsToInstall.add(config);
							}
						}
					} finally {
						// The iterator is closed in finally so the query behind it is released
						// even if reading fails. Errors while closing are ignored.
						try {
							if (mandantConfigs != null) {
								mandantConfigs.close();
							}
						} catch (Exception ex) {}
					}

					if (!mandantConfigsToInstall.isEmpty()) {
						showLoadingMessage(LocalizedStrings.localize("scenario.label.import.mandantConfig.processing"));
						new ILPConfigurationManager().downloadAndInstallMandantConfigs(mandantConfigsToInstall, false, false);
					}

				} catch (Exception ex) {
					logger.error("Could not get mandant and install config. identifier: " + identifier, ex);
				} finally {
					// Runs for every identifier, so the loading message shown for one mandant is
					// cleared before the next one is processed.
					completeLoading();
				}
			}

		} catch (Exception ex) {
			logger.error("Could not install missing mandantConfig for scenarioSpecification: " + this, ex);
		}
	}

	/*
	 * Common methods
	 */

	public void refreshOverviewList() {
		// Replaces only the .pOverviewListItems part of the loaded overview with items for the
		// current filters. The page's search then runs again and the overview scripts are
		// reinitialised on the new markup.
		String html = getScenarioTemplate().renderOverviewListItems(getFilteredSpecifications());
		view.injectHtmlReplace(html, ".pOverviewListItems");
		view.executeScript("doSearch()");
		// reinit
		view.executeScript("reinitializeOverview();");
	}

	private void injectOverlayData() {

		try {
			// Renders overlay data for all element results of the current scenario on a background
			// thread, holding scenarioLock while it works. More than 100 results show a loading
			// message first. The HTML is escaped for JavaScript and run on the UI thread. The
			// finally block clears the loading state, also when there were no results.
			new Thread(new Runnable() {
				public void run() {
					try {
						synchronized (scenarioLock) {
							List<ILPScenarioElementResult> results = BookRepository.getInstance().getElementResults(ILPScenarioManager.getInstance().getCurrentScenario());
							if (results == null || results.isEmpty()) { return; }

							if (results.size() > 100) {
								showLoadingMessage(LocalizedStrings.localize("scenario.overlay.creating"));
							}

							String dataHtml = getScenarioTemplate().renderOverlayData(results);
							dataHtml = prepareStringForJavaScriptExecution(replaceAposInTextNodesOfHtml(dataHtml));

                            // Inject data and call html function
							final String js = String.format(Locale.ENGLISH, "ILP_injectOverlayData('%s')", dataHtml);
                            ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
								@Override
								public void run() {
									view.executeScript(js);
								}
							});
						}
					} catch (Exception ex) {
						logger.error("Could not inject scenario overlay data", ex);
					} finally {
						completeLoading();
					}
				}
			}).start();
		} catch (Exception ex) {
			logger.error("Could not inject scenario overlay data", ex);
		}
	}

	/**
	 * Empty by default. handleUrl calls it for overview/finishCurrentSzenario just before the
	 * overview loads.
	 */
	protected void onScenarioFinishHook() {}

	/*
	 * Action handler
	 */

	public boolean shouldOverrideNavigation(final WebView webView, Request navigationRequest, final UIWebViewNavigationType navigationType, final boolean avoidJavascriptCalls) {

		final String urlDecoded = navigationRequest.getUrl().toExternalForm();
		final String path = ch.miretec.ilp.base.he.StringHelper.decodeFromPercentEscapeString(urlDecoded);

		if (path.startsWith("http://#") || path.startsWith("http://bundle/#") || path.startsWith("http://bundle/webResources/#")) { return false; }

		if (path.startsWith("http://logger")) {
			logJavaScriptMessage(urlDecoded);
			return false;
		}

		// While the manager blocks external links, issue, exercise, topic, copySolution and course
		// links are swallowed; only the first four show a notice.
		if (ILPScenarioManager.getInstance().blockExternalLinks() && isBlockedLink(path)) { return false; }

		// prevent duplicate navigation commands
        final String SCENARIO_NAVIGATE_PATH = "http://scenario/scenario/next";
        final String SCENARIO_NAVIGATE_PATH_PREV = "http://scenario/scenario/previous";
        final String SCENARIO_JUMP_PATH_PREV = "http://scenario/scenario/jumpTo";
		if (path.startsWith(SCENARIO_NAVIGATE_PATH) || path.startsWith(SCENARIO_NAVIGATE_PATH_PREV) || path.startsWith(SCENARIO_JUMP_PATH_PREV)) {
			synchronized (this) {
                if (navigationInProgress) {
                    logger.info("Skipped navigation request");
                    return false;
                }
                navigationInProgress = true;
            }

			if (avoidJavascriptCalls) {
                ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
					@Override
					public void run() {
						navigateToScenarioUrl(path, "http://scenario/");
                        navigationInProgress = false;
                    }
				}, 200);

			} else {
				navigateToScenarioUrl(path, "http://scenario/");
                navigationInProgress = false;
            }

			return false;
		}

		// Other scenario commands are not deduplicated; they are only delayed by 200 ms when
		// avoidJavascriptCalls is set.
		if (path.startsWith("http://scenario/")) {

			if (avoidJavascriptCalls) {
                ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
					@Override
					public void run() {
						navigateToScenarioUrl(path, "http://scenario/");
					}
				}, 200);

			} else {
				navigateToScenarioUrl(path, "http://scenario/");
			}

			return false;
		}

		if (!path.equals("http://bundle/")) {
			logger.debug("Completely unhandled request: " + path);
		}
		return true;
	}

	protected void navigateToScenarioUrl(String url, String dismiss) {
		String newUrl = StringHelper.extractStringFrom_after(url, dismiss);
		this.handleUrl(newUrl);
	}

	public void handleUrl(final String urlArg) {

		// Dispatches a relative command by prefix, so longer prefixes must be tested before
		// shorter ones they contain: create/static, create/dynamic and create/import before
		// create, start/dynamic/prepared before start/dynamic, start/repeatAll before
		// start/repeat, and view/closeable inside view. start/dynamic, start/dynamic/prepared and
		// save/dynamic run on new threads, and their methods post page changes back to the UI
		// thread. Errors are logged and any loading overlay is cleared.
		String url = urlArg;

		try {

			// Sent by a page once it has loaded. It marks pageLoaded, consumes reloadOnLoad and
			// returns before suspendNavigation, so interaction is not suspended.
			if (url.startsWith("loaded")) {
				pageLoaded = true;
				if (reloadOnLoad) {
					reloadOnLoad = false;
					installMissingRequirementsAsync();
				}
				return;
			}

			if (url.startsWith("navigateToDashboard")) {
				ILPViewRegistry.getInstance().getViewMediator().navigateToDashboard(false);

			} else if (url.startsWith("navigateToPortal")) {
				ExtendedHashMap<String, String> parameters = StringHelper.extractURLParametersFromURL(url);
				this.navigateToCourse(parameters);

			} else {

				actions.suspendNavigation();
				if (url.startsWith("overview")) {

					// Returns early so only the list part is refreshed and the whole overview is
					// not reloaded.
					if (url.startsWith("overview/filter")) {
						applyFilterUrl(url);
						return;

					} else if (url.startsWith("overview/viewDef")) {
						ExtendedHashMap<String, String> parameters = StringHelper.extractURLParametersFromURL(url);
						this.navigateToDefinitionOverview(parameters);
                    }

					// Falls through to the overview load after the hook.
					if (url.startsWith("overview/finishCurrentSzenario")) {
						onScenarioFinishHook();
                    }

					navigateToOverview();

				} else if (url.startsWith("import")) {
					navigateToImport();

				} else if (url.startsWith("create/static")) {
					navigateToCreateStaticView();

				} else if (url.startsWith("create/dynamic")) {
					navigateToCreateDynamicView();

				} else if (url.startsWith("create/import")) {
					importScenarioFromFile();
					return;

				} else if (url.startsWith("create")) {
					navigateToCreateView();

				} else if (url.startsWith("definition/view")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.navigateToDefinitionView(params);

				} else if (url.startsWith("view")) {
					if (url.startsWith("view/closeable")) {
						ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
						this.navigateToScenarioViewFullscreen(params);
					} else {
						ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
						this.navigateToScenarioView(params);
                    }

				} else if (url.startsWith("start/static")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.startScenarioFromDefinition(params);

				} else if (url.startsWith("start/dynamic/prepared")) {
					new Thread(new Runnable() {
						public void run() {
							ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
							startPreparedDynamicFromParams(params);
						}
					}).start();
				} else if (url.startsWith("start/dynamic")) {
					new Thread(new Runnable() {
						public void run() {
							ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
							startDynamicScenario(params);
						}
					}).start();

				} else if (url.startsWith("start/repeatAll")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.repeatFullScenario(params);

				} else if (url.startsWith("start/repeat")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.repeatScenario(params);

				} else if (url.startsWith(START_CURRENT_PATH)) {
					startCurrentScenario();

				} else if (url.startsWith("continue")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.continueScenarioFromParams(params);

				} else if (url.startsWith("save/static")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.saveStaticScenario(params);

				} else if (url.startsWith("save/dynamic")) {
					new Thread(new Runnable() {
						public void run() {
                            ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
                            saveDynamicScenario(params);
                        }
					}).start();

				} else if (url.startsWith("edit")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.navigateToEditDefinition(params);

				} else if (url.startsWith("delete")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.deleteScenarioDefinition(params);

				} else if (url.startsWith("scenario/next")) {
					navigateToNextElement();

				} else if (url.startsWith("scenario/previous")) {
					navigateToPreviousElement();

				} else if (url.startsWith("element/view")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.openRelatedModel(params);
				} else if (url.startsWith("scenario/finish")) {
					// The null status reaches finishScenario, which replaces it with FINISHED only
					// for eTests; for other scenarios the manager receives null.
					this.requestFinishScenario((ScenarioStatus) null);

				} else if (url.startsWith("check/incorrect")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.reviewIncorrectAnswers(params);

				} else if (url.startsWith("check/all")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.reviewAllAnswers(params);

				} else if (url.startsWith("scenario/correction")) {
					actions.showCorrection();
				} else if (url.startsWith("scenario/solution")) {
					actions.showSolution();
				} else if (url.startsWith("scenario/statistics")) {
					// nothing to do
				} else if (url.startsWith("acknowledgedExplanation/modus")) {
					ViewerSettings.getInstance().setScenarioModusExplained(true);
				} else if (url.startsWith("acknowledgedExplanation/scenario")) {
					ViewerSettings.getInstance().setScenarioExplanationExplained(true);
				} else if (url.startsWith("scenario/jumpTo")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.jumpToElementResult(params);
				} else if (url.startsWith("dynamic/filter")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.updateExerciseFilter(params);
					this.updateSearchResultCount();
				} else if (url.startsWith("classificationSelected")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.updateClassificationFilter(params);
					this.updateSearchResultCount();
				} else if (url.startsWith("issuesSelected")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.updateIssueFilterFromParams(params);
					this.updateSearchResultCount();

				} else if (url.startsWith("specification/import")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.importSpecifications(params);

				} else if (url.startsWith("specification/view")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.navigateToSpecificationView(params);
				} else if (url.startsWith("share")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.shareSpecification(params);
				} else if (url.startsWith("export")) {
					ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
					this.exportScenario(params);

                    } else if (url.startsWith("currentScenario")) {

					if (url.startsWith("currentScenario/landing")) {
						this.navigateToLandingPage();

					} else if (url.startsWith("currentScenario/getFinishData")) {
						injectETestFinishData();

					} else if (url.startsWith("currentScenario/reviewAll")) {
						reviewAllCurrentAnswers();

					} else if (url.startsWith("currentScenario/submitRating")) {
						resubmitETestRating();
					}
				} else if (url.startsWith("context")) {
					// In an eTest the sidebar disabled at start is enabled again. Every context
					// URL ends on the overview, and only the bare redirect path also calls
					// redirectWithContext first.
					if (ILPScenarioManager.getInstance().getCurrentScenario().getScenarioDefinition().isETest()) {
						ILPViewRegistry.getInstance().getViewController().enableSidebar();
					}

					if (!url.startsWith(ScenarioNavigator.CONTEXT_REDIRECT_PATH + "/topic")
							&& !url.startsWith(ScenarioNavigator.CONTEXT_REDIRECT_PATH + "/course")
							&& !url.startsWith(ScenarioNavigator.CONTEXT_REDIRECT_PATH + "/exercise")
							&& url.startsWith(ScenarioNavigator.CONTEXT_REDIRECT_PATH)) {
						this.redirectWithContext();
					}
					this.navigateToOverview();
				} else if (url.startsWith("loadTopic")) {
					// The topic may be null if it cannot be found; it is passed to the mediator
					// unchanged.
					navigateToTopic(fetchTopic(StringHelper.extractURLParametersFromURL(url)));
				} else if (url.startsWith("showOverlay")) {
					logger.info("Inject scenario overlay data");
					injectOverlayData();
				} else {
					logger.warn(String.format(Locale.ENGLISH, "Unable to handle %s", url));
				}
			}

		} catch (Exception ex) {
			logger.error("Could not handle url: " + url, ex);
			// Clears any loading overlay a failing command may have left on screen.
			completeLoading();
		}
	}

	private ILPTopic fetchTopic(ExtendedHashMap<String, String> params) {
		// Parameters missing from the URL fall back to the current profile: course id, course
		// reference, then the issue id for that course and reference. Example: a URL with only
		// topicId looks the topic up in the profile's current issue. A MigrationException or an
		// unknown topic gives null, which is logged and returned.
		ILPTopic extractedTopic = null;
		try {
			String courseId = params.get("courseId", ILPProfileManager.instance().getCurrentProfile().currentCourseId());
			String courseReference = params.get("courseReference", ILPProfileManager.instance().getCurrentProfile().currentCourseReference());
			String issueId = params.get("issueId", ILPProfileManager.instance().getCurrentProfile().currentIssueIdForCourseId_courseReference(courseId, courseReference));
			ILPIssueDef issueDef = BookRepository.getInstance().findIssueById(issueId, courseId, courseReference);
			String topicId = params.get("topicId");
			extractedTopic = BookRepository.getInstance().findTopicByReference(topicId, issueDef);
		} catch (MigrationException exception) {
			logger.warn("Could not fetch issue, reason: " + exception);
		}
		if (extractedTopic == null) {
			logger.error("Could not extract topic from ILPBookSettingsHelper and parameters: " + params.toString());
		}
		return extractedTopic;
    }

	private void navigateToTopic(ILPTopic topic) {
		ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, null);
	}

	private boolean isBlockedLink(String path) {
		// return true if blocked
		if (path.startsWith("http://issue") || path.startsWith("http://exercise") || path.startsWith("http://topic") || path.startsWith("http://copySolution")) {
			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.scenario.exam.links.blocked");

			return true;
		}
		if (isCourseLink(path)) { return true; }
		return false;
	}

	private boolean isCourseLink(String path) {
		if (path.startsWith("http://course")) { return true; }
		return false;
	}

	public void refreshEditView(int savedDefinitionPk) {
		try {
			// Rebuilds the edit view for the saved definition; navigateToEditView already handles
			// its own errors.
			navigateToEditView(savedDefinitionPk);
		} catch (Exception ex) {
			logger.error("Could not refresh edit view of active scenario definition", ex);
		}
	}

	public boolean isScenarioStartable(ILPScenarioDefinition definition) {
		// Returns false for a null definition, and for a specification with missing requirements,
		// which also queues a warning from the message.scenario.ebooks.missing keys. A definition
		// without a specification, and any error, count as startable.
		try {

			if (definition == null) { return false; }

			ILPScenarioSpecification spec = BookRepository.getInstance().getScenarioSpecificationByDefinition(definition);
			if (spec == null) {
				logger.warn("Could not check if scenario is startable. No specification found for definition: " + definition);
				return true;
			}

			if (spec.hasRequirementsInstalled()) { return true; }

			addMessage(LocalizedStrings.localize("message.scenario.ebooks.missing.title"), LocalizedStrings.localize("message.scenario.ebooks.missing.text"), MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, true);
			return false;

		} catch (Exception ex) {
			logger.error("Could not check if scenario is startable. definition: " + definition, ex);
			return true;
		}
	}

	@Override
	public void onNamedTick(final String timerName, final Map<String, Object> callbckItems) {
		// The timer name is not checked, so every named tick is handled as the maximum-duration
		// event. If the current scenario has a readable maximum duration, a notice shows it. When
		// the manager aborts on maximum duration, eTests also get a warning, and 3 seconds later
		// the scenario is finished with DURATION_REACHED, which skips the exit dialog, and all
		// timers are stopped.
		try {

			ILPScenario currentScenario = ILPScenarioManager.getInstance().getCurrentScenario();
			String durationHumanReadable = "";
			// show warning that duration maximum was reached
			if (currentScenario != null) {
				durationHumanReadable = currentScenario.getMaxDurationHumanReadable();

				if (StringUtils.isNotEmpty(durationHumanReadable)) {
					AppConfig.getInstance().getViewHelper().displayNoticeCode("message.scenario.reached.maxDuration", durationHumanReadable);
				}
			}

			if (ILPScenarioManager.getInstance().abortScenarioWhenMaxDurationReached()) {

				if (currentScenario.isETest()) {
					String messageText = "";
					if (StringUtils.isNotEmpty(durationHumanReadable)) {
						messageText = LocalizedStrings.localizeFormat("message.scenario.reached.maxDuration.eTest", durationHumanReadable);
					}
					actions.showWarning(messageText);
				}

				// wait 3 seconds until close
                ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

					@Override
					public void run() {
						requestFinishScenario(ScenarioStatus.SCENARIO_STATUS_DURATION_REACHED);
						actions.stopAllTimers();
					}
				}, 3 * 1000);
			}
		} catch (Exception ex) {
			logger.error("Could not handle timerEvent. taskName: " + timerName + ". callbackMap: " + ArrayUtils.toString(callbckItems), ex);
		}
	}

	@Override
	public void onClockTick(final Map<String, Object> context) {}

	@Override
	public void onCountdownTick(final Map<String, Object> callbackMap) {

		try {
			// The map is expected to carry Integer values under these two keys; a missing
			// countdown value skips the display update.
			final Integer countdownTimeLeftInSec = (Integer) callbackMap.get("countdownTimeLeftInSec");
			final Integer clockTimePassedInSec = (Integer) callbackMap.get("clockTimePassedInSec");

			ILPScenario currentScenario = ILPScenarioManager.getInstance().getCurrentScenario();
			// For eTests the elapsed clock seconds are stored in the current profile on each tick.
			if (currentScenario.isETest()) {
				ILPProfileManager.instance().getCurrentProfile().setCurrentETestingTime(clockTimePassedInSec, currentScenario);
			}

			if (countdownTimeLeftInSec != null) {
                ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
					@Override
					public void run() {
						actions.updateTimerText(countdownTimeLeftInSec);
					};
				});
			}

		} catch (Exception ex) {
			logger.error("Could not handle clock event. callbackMap: " + ArrayUtils.toString(callbackMap), ex);
		}
	}

	public AnswerMode getElementView() {
		// Returns the answer mode reported by the page actions.
		return actions.getAnswerMode();
	}

	/*
	 * Getter & Setter
	 */

	@SuppressWarnings("unused")
	private ILPIssueDef findIssueDef(String pk) {
		try {
			if (!NumberUtils.isParsable(pk)) {
				return null;
			}
			return BookRepository.getInstance().getIssueByPk(Integer.valueOf(pk));

		} catch (Exception ex) {
			logger.error("Could not set issue def with pk: " + pk, ex);
		}
		return null;
	}

	private ProcessedFilter parseProgressFilter(String progress) {
		// Blank or "all" maps to ALL, "solved" and "unsolved" map to their values, and any other
		// word returns null, which the filter stores as it is. parseRatingFilter below follows the
		// same rule with "wrong" and "correct".
		if (isBlank(progress) || progress.equals("all")) {
			return ProcessedFilter.SHOW_EXERCISE_PROCESSED_ALL;
		} else if (progress.equals("solved")) {
			return ProcessedFilter.SHOW_EXERCISE_PROCESSED_SOLVED;
		} else if (progress.equals("unsolved")) {
			return ProcessedFilter.SHOW_EXERCISE_PROCESSED_UNSOLVED;
		}
		return null;
	}

	protected RatingFilter parseRatingFilter(String rating) {
		if (isBlank(rating) || rating.equals("all")) {
			return RatingFilter.SHOW_EXERCISE_RATING_ALL;
		} else if (rating.equals("wrong")) {
			return RatingFilter.SHOW_EXERCISE_RATING_WRONG;
		} else if (rating.equals("correct")) {
			return RatingFilter.SHOW_EXERCISE_RATING_CORRECT;
		}
		return null;
	}

	protected List<ExerciseDifficultyType> parseDifficultyFilter(String all, String easy, String moderate, String difficult) {

		List<ExerciseDifficultyType> difficultyFilter = new ArrayList<>();
		boolean difficultyMaskAll = Boolean.valueOf(all);
		boolean difficultyMaskEasy = Boolean.valueOf(easy);
		boolean difficultyMaskModerate = Boolean.valueOf(moderate);
		boolean difficultyMaskHeavy = Boolean.valueOf(difficult);

		if (difficultyMaskAll) {
			difficultyFilter.add(ExerciseDifficultyType.EXERCISE_DIFFICULTY_ALL);
		} else {
			// do not move down, since we want the difficulties in correct order
			if (difficultyMaskEasy) {
				difficultyFilter.add(ExerciseDifficultyType.EXERCISE_DIFFICULTY_EASY);
			}
			if (difficultyMaskModerate) {
				difficultyFilter.add(ExerciseDifficultyType.EXERCISE_DIFFICULTY_MODERATE);
			}
			if (difficultyMaskHeavy) {
				difficultyFilter.add(ExerciseDifficultyType.EXERCISE_DIFFICULTY_HEAVY);
			}
		}
		return difficultyFilter;
	}

	public List<ILPCourseDef> getVisibleCourses() {
		// Keeps loaded courses whose tocShowExercises property is true (default false) and that
		// are not eTests, removing the others through the iterator. Returns null when no course
		// was removed. Example: with 5 loaded courses of which 2 fail the test, the other 3 are
		// returned; when all 5 pass, null is returned.
		List<ILPCourseDef> courseDefs = BookRepository.getInstance().getLoadedCourses();
		int sizeAll = courseDefs.size();

		Iterator<ILPCourseDef> iter = courseDefs.iterator();
		while (iter.hasNext()) {
			ILPCourseDef course = iter.next();
			if (course.propertyBooleanWithName_defaultValue("tocShowExercises", false) && !course.isETest()) {
				continue;
			}
			iter.remove();
		}

		int sizeFiltered = courseDefs.size();
		if (sizeAll == sizeFiltered) { return null; }

		return courseDefs;
	}

	protected void updateSearchResultCount() {
		// Runs the full exercise search only to count matches. A null or empty result reports 0 to
		// the host.
		try {
			int count = 0;
			List<ILPExercise> exercises = BookRepository.getInstance().searchExercises(getExerciseFilter());
			if (exercises != null && !exercises.isEmpty()) {
				count = exercises.size();
			}
			getHost().showNumberOfResults(count);
		} catch (Exception ex) {
			logger.error("Could not get number of search results with exerciseSettingsFilter" + getExerciseFilter(), ex);
		}
	}

	public ExerciseSearchFilter getExerciseFilter() {
		// The courses are refreshed from the loaded courses on every call, so each search uses the
		// current set.
		exerciseFilter.setCourses(getVisibleCourses());
		return exerciseFilter;
	}

	protected void resetExerciseFilter() {
		// Restores the defaults: no issues, issue or classifications, ordered results, all
		// progress, all ratings and the single ALL difficulty. Courses are not changed here;
		// getExerciseFilter sets them.
		exerciseFilter.setIssues((List<ILPIssueDef>) null);
		exerciseFilter.setIssueDef((ILPIssueDef) null);
		exerciseFilter.setClassifications(null);
		exerciseFilter.setResultsOrdered(true);
		exerciseFilter.setProcessedFilter(ProcessedFilter.SHOW_EXERCISE_PROCESSED_ALL);
		exerciseFilter.setRatingFilter(RatingFilter.SHOW_EXERCISE_RATING_ALL);
		exerciseFilter.setDifficulties(Arrays.asList(ExerciseDifficultyType.EXERCISE_DIFFICULTY_ALL));
	}

	private void markScenarioStarted() {
		this.scenarioStarted = true;
	}

	private void markScenarioStopped() {
		this.scenarioStarted = false;
	}

	protected boolean isScenarioStarted() {
		return scenarioStarted;
	}

	protected CourseViewApi getHost() {
		return host;
	}

	private void setHost(CourseViewApi host) {
		this.host = host;
	}

	public ScenarioPageActions getActions() {
		return actions;
	}

	private List<ILPScenarioSpecification> getAllSpecifications() {
		return BookRepository.getInstance().getActiveSpecifications();
	}

	private List<ILPScenarioSpecification> getFilteredSpecifications() {
		// If the filtered query throws, all active specifications are returned, so the overview
		// still lists something.
		try {
			return BookRepository.getInstance().getSpecifications(ownerFilter, typeFilter, playModeFilter, statusFilter);

		} catch (Exception ex) {
			logger.error("Could not fetch scenarioSpecifications by given filter: ", ex);
			logger.warn("Return all ScenarioSpecifications");
		}
		return getAllSpecifications();
	}

	public void setTimeTracker(ScenarioTimer timeTracker) {
		this.timeTracker = timeTracker;
	}

	public ScenarioTimer getTimeTracker() {
		return timeTracker;
	}

	public ILPScenarioDefinition.ScenarioOwner getOwnerFilter() {
		return ownerFilter;
	}

	public void setOwnerFilter(ILPScenarioDefinition.ScenarioOwner ownerFilter) {
		this.ownerFilter = ownerFilter;
	}

	public ILPScenarioDefinition.ScenarioType getTypeFilter() {
		return typeFilter;
	}

	public void setTypeFilter(ILPScenarioDefinition.ScenarioType typeFilter) {
		this.typeFilter = typeFilter;
	}

	public ILPScenarioDefinition.ScenarioPlayMode getPlayModeFilter() {
		return playModeFilter;
	}

	public void setPlayModeFilter(ILPScenarioDefinition.ScenarioPlayMode playModeFilter) {
		this.playModeFilter = playModeFilter;
	}

	public ILPScenarioDefinition.ScenarioDefinitionStatus getStatusFilter() {
		return statusFilter;
	}

	public void setStatusFilter(ILPScenarioDefinition.ScenarioDefinitionStatus statusFilter) {
		this.statusFilter = statusFilter;
	}

	public void resetTimers() {
		// Same as stopTimersIfStarted.
		this.stopTimersIfStarted();
	}

	public void stopTimersIfStarted() {
		// Acts only while the started flag is set, so repeated calls after the first do nothing
		// until another scenario start marks it again.
		if (this.isScenarioStarted()) {

			this.getTimeTracker().stopStopWatch();
			this.getTimeTracker().stopTimer();
			this.markScenarioStopped();
		}
	}

	/**
	 * After an element is shown, the page actions take interaction again (each request of the page
	 * suspended it).
	 */
	public void updateNavigation() {
		actions.enableInteraction();
	}

	/**
	 * Once a page of a running scenario has loaded, its toolbar is shown again.
	 */
	public void reloadToolbar() {
		if (ILPScenarioManager.getInstance().isScenarioRunning()) {
			actions.showScenarioToolbar();
		}
	}

	public void returnToOverviewAfterFinish() {
		// Loads the overview; no scenario state is changed.
		this.navigateToOverview();
	}

	/**
	 * Returns the typed template, the same object getScenarioTemplate returns.
	 */
	@Override
	public WebV2PageTemplate getTranslator() {
		return getScenarioTemplate();
	}

}
