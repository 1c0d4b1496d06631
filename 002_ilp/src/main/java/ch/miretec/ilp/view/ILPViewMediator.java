/*
 * Routes the app's navigation between the portal, course tabs, topics, exercises, notes,
 * resources, search, sharing and scenarios. Each request is resolved to a MenuEntry holder in the
 * shared holders list, whose key is the course id, title the course reference and code the
 * perspective id. The current profile's course and issue are then updated, the perspective
 * selected, and views told what to show through postEvent or sendEvent with a string-keyed map.
 * Platform subclasses supply the view operations, the UI and background threading and the event
 * dispatch itself. Application URLs of the form course/..., resource opening, feedback mails and
 * saving and synchronizing user data on exit are handled here too.
 */
package ch.miretec.ilp.view;

import ch.miretec.ilp.base.core.LocalizedStrings;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.PlatformImage;
import java.net.URL;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.MailHelper;
import ch.miretec.ilp.base.he.SendMailException;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.cloud.CloudConstants;
import ch.miretec.ilp.book.cloud.CloudService;
import ch.miretec.ilp.book.co.IALicenseManager;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.co.ILPInstallationManager;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.he.ApplicationUrlContext;
import ch.miretec.ilp.book.he.PerspectiveBuilder;
import ch.miretec.ilp.book.download.BookUrlUtil;
import ch.miretec.ilp.book.icb.ICBRequestHandler;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.resource.ResourceManager;
import ch.miretec.ilp.book.scenario.ScenarioRegistry;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.book.syn.SyncManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewController;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.assetexchange.AssetExchangeUploader;
import ch.miretec.ilp.viewcontroller.DashboardHandler;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;
import ch.miretec.ilp.vc.img.ImageAnnotationEditor;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Abstract base for the platform mediators. Each abstract method is a view or threading primitive
 * that the concrete flows below combine, usually in the order: select the holder, show a master
 * view, show a detail view, then post events.
 */
public abstract class ILPViewMediator implements ICBRequestHandler.ICBViewDelegate  {

	/**
	 * Shared by all instances. Most failures in this class are logged here and swallowed rather
	 * than thrown to the caller.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPViewMediator.class);

	/**
	 * Tab entries known to the mediator. Lookups match getKey against a course id, getTitle
	 * against a course reference and getCode against a perspective id. Entries are added by
	 * subclasses, for example through addCourseToTabbar, and removed by clearCourseHolders or
	 * clearAllHolders. The list is not synchronized, so changes belong on the UI thread.
	 */
	protected List<MenuEntry> holders = new ArrayList<MenuEntry>();

	/**
	 * Fetched from the registry on every call, so a controller swapped in the registry is picked
	 * up without caching here.
	 */
	protected ViewController getPerspectiveHelper() {
		return ILPViewRegistry.getInstance().getViewController();
	}

	public abstract void configureViewHierarchyShowingPortal(boolean shouldShow);

	public abstract void setupBottomNavigationController();

	public abstract void showHideNativeNavigationForPerspective(String perspectiveID, MenuEntry holder);

	public abstract void showBottomNavigation();
	public abstract void hideBottomNavigation();

	public abstract void setupSegmentedTabMenuController();

	/**
	 * Dispatches a menu perspective id to its handler; ids not listed are ignored without a log.
	 * On desktop each handler runs on a fresh plain thread, and on Android it is queued with
	 * runInUIThread. The one exception is "supportTicket", which always runs on the caller's
	 * thread.
	 */
	public void navigateTo(String perspectiveID) {
		// Android keeps the handler on the UI thread; every other system leaves the caller's
		// thread free while the target view loads.
		boolean runInNewThread = SystemHelper.isAndroidSystem() ? false : true;
		if (perspectiveID.equals("supportAssistant")) {
			if (runInNewThread) {
				Thread thread = new Thread(new Runnable() {

					public void run() {
						navigateToDiagnosticTool();
					}
				});

				thread.start();
			} else {
				runInUIThread(new Runnable() {

					public void run() {
						navigateToDiagnosticTool();

					}
				});
			}
		} else if (perspectiveID.equals("supportTicket")) {
			// Runs synchronously: the log files are zipped and the mail helper invoked before
			// navigateTo returns.
			sendProblemFeedback();
		} else if (perspectiveID.equals("ebooks")) {
			if (runInNewThread) {
				Thread thread = new Thread(new Runnable() {

					public void run() {
						navigateToPortalMyEbooks();
					}
				});

				thread.start();
			} else {
				runInUIThread(new Runnable() {

					public void run() {
						navigateToPortalMyEbooks();

					}
				});
			}

		} else if (perspectiveID.equals("moreEbooks")) {
			if (runInNewThread) {
				Thread thread = new Thread(new Runnable() {

					public void run() {
						navigateToPortalMoreEbooks();
					}
				});

				thread.start();
			} else {
				runInUIThread(new Runnable() {

					public void run() {
						navigateToPortalMoreEbooks();

					}
				});
			}

		} else if (perspectiveID.equals("scenario")) {
			if (runInNewThread) {
				Thread thread = new Thread(new Runnable() {

					public void run() {
						navigateToScenarios();
					}
				});

				thread.start();
			} else {
				runInUIThread(new Runnable() {

					public void run() {
						navigateToScenarios();

					}
				});
			}
		} else if (perspectiveID.equals("sharing")) {
			if (runInNewThread) {
				Thread thread = new Thread(new Runnable() {

					public void run() {
						navigateToSharingJoinedGroups();
					}
				});

				thread.start();
			} else {
				runInUIThread(new Runnable() {

					public void run() {
						navigateToSharingJoinedGroups();

					}
				});
			}
		} else if (perspectiveID.equals("user")) {
			if (runInNewThread) {
				Thread thread = new Thread(new Runnable() {

					public void run() {
						navigateToPortalMyUser();
					}
				});

				thread.start();
			} else {
				runInUIThread(new Runnable() {

					public void run() {
						navigateToPortalMyUser();

					}
				});
			}
		} else if (perspectiveID.equals("couponCodeActivate")) {
			if (runInNewThread) {
				Thread thread = new Thread(new Runnable() {

					public void run() {
						navigateToPortalCouponCode();
					}
				});

				thread.start();
			} else {
				runInUIThread(new Runnable() {

					public void run() {
						navigateToPortalCouponCode();

					}
				});
			}
		} else if (perspectiveID.equals("userEdit")) {
			if (runInNewThread) {
				Thread thread = new Thread(new Runnable() {

					public void run() {
						navigateToPortalEditUser();
					}
				});

				thread.start();
			} else {
				runInUIThread(new Runnable() {

					public void run() {
						navigateToPortalEditUser();

					}
				});
			}
		}
		else if (perspectiveID.equals("openWebExternal")) {
			if (runInNewThread) {
				Thread thread = new Thread(new Runnable() {

					public void run() {
						openWebExternal();
					}
				});

				thread.start();
			} else {
				runInUIThread(new Runnable() {

					public void run() {
						openWebExternal();

					}
				});
			}
		}
	}

	/**
	 * Unlike navigateTo, this always starts a new thread, also on Android, and never hops to the
	 * UI thread. navigateToHolderWithCourse and every view call it makes therefore run off the
	 * caller's thread.
	 */
	public void navigateToCourse(final ILPCourseDef course) {
		Thread navigationToCourseThread = new Thread(new Runnable() {

			public void run() {
				navigateToHolderWithCourse(course);
			}
		});

		navigationToCourseThread.start();
	}

	public void navigateToDashboard() {
		navigateToDashboard(false);
	}

	public String courseSymbolForCourse(ILPCourseDef course) {
		// The course must be non-null; its product is handed to the viewer settings, which build
		// the symbol URL.
		String courseProductSymbolUrl = ViewerSettings.getInstance().getCourseProductSymbolUrl(course.getCourseProduct(), true);
		return courseProductSymbolUrl;
	}

	/**
	 * The scenario is registered as current before the player view opens, and it is started only
	 * after navigateToScenarioPlayer returns.
	 */
	public void startScenario(String scenarioDefPk) {
		ScenarioRegistry.instance().setCurrentScenario(scenarioDefPk);
		navigateToScenarioPlayer();
		ScenarioRegistry.instance().startScenario(scenarioDefPk);
	}

	public void openWebExternal() {
		URI resourceURI;
		try {
			// A missing WEB_BASE_URL property makes the URI constructor throw. That, and any
			// syntax error, ends in the log with no message to the user.
			resourceURI = new URI(ILPProfileManager.instance().getCurrentProfile().getEnvironment().propertyStringById("WEB_BASE_URL"));
			AppConfig.getInstance().getResourceHelper().openURIExternally(resourceURI);
		} catch (Exception ex) {
			logger.error("Could not open web in external browser", ex);
		}
	}

	public abstract void navigateToDashboard(boolean pForceRefresh);


	public abstract void navigateToPortal();

	public abstract void navigateToPortal(boolean pForceRefres);

	/**
	 * Each portal helper below switches to the portal without forcing a refresh, then sends one
	 * event with an empty map naming the portal page to show.
	 */
	public void navigateToPortalMyUser() {
		navigateToPortal(false);
		Map<String, Object> userInfo = new HashMap<String, Object>();
		sendEvent("navigateToMyUser", userInfo);
	}

	public void navigateToPortalMyEbooks() {
		navigateToPortal(false);
		Map<String, Object> userInfo = new HashMap<String, Object>();
		sendEvent("navigateToMyEbooks", userInfo);
	}

	public void navigateToPortalMoreEbooks() {
		navigateToPortal(false);
		Map<String, Object> userInfo = new HashMap<String, Object>();
		sendEvent("navigateToMoreEbooks", userInfo);
	}

	public void navigateToPortalCouponCode() {
		navigateToPortal(false);
		Map<String, Object> userInfo = new HashMap<String, Object>();
		sendEvent("navigateToActivateCouponCode", userInfo);
	}

	public void navigateToPortalEditUser() {
		navigateToPortal(false);
		Map<String, Object> userInfo = new HashMap<String, Object>();
		sendEvent("navigateToEditUser", userInfo);
	}

	/**
	 * Only the request URL travels, as its external string under "request"; no other request state
	 * is passed on.
	 */
	public void navigateToPortalExecutingRequest(Request pRequest) {
		navigateToPortal();
		Map<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("request", pRequest.getUrl().toExternalForm());
		postEvent("executeRequest", userInfo);
	}

	/**
	 * The course product object itself goes into the map, so the portal listener receives the same
	 * instance.
	 */
	public void navigateToPortalShowCourseInSidepop(ILPCourseProduct course) {
		navigateToPortal();
		Map<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("course", course);
		postEvent("portalShowEbook", userInfo);
	}

	public void navigateToHelp() {
		Map<String, Object> userInfo = new HashMap<String, Object>();
		postEvent("navigateToHelp", userInfo);
	}

	public void navigateToFeedback() {
		Map<String, Object> userInfo = new HashMap<String, Object>();
		postEvent("navigateToFeedback", userInfo);
	}

	public void navigateToDiagnosticTool() {
		navigateToPortal();
		Map<String, Object> userInfo = new HashMap<String, Object>();
		postEvent("navigateToDiagnosticTool", userInfo);
	}
	
    /**
     * The flag is boxed explicitly, so the listener reads a Boolean under
     * "navigateToCurrentEbook".
     */
    public void navigateToPortalAndChangeProfile(String profileId, boolean navigateToCurrentEBook) {
        navigateToPortal();
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("profileId", profileId);
        userInfo.put("navigateToCurrentEbook", Boolean.valueOf(navigateToCurrentEBook));
        postEvent("changeProfile", userInfo);
    }

	public abstract void navigateToDynamicWebView(Request request);


	/**
	 * The support site address comes from the current profile's environment. A missing property
	 * only logs an error, while a malformed address or a failing opener is caught and logged as a
	 * warning.
	 */
	public void navigateToSupportWebPage() {
		try {
			String pWebBaseUrl = ILPProfileManager.instance().getCurrentProfile().getEnvironment().propertyStringById("SUPPORT_WEBSITE_URL");
			if (pWebBaseUrl == null) {
				logger.error("No Support Website URL found");
			} else {
				URL supportWebPage = new URL(pWebBaseUrl);
				this.openFileExternal(supportWebPage);
			}

		} catch (Exception e) {
			logger.warn("Could not navigate to support website: " + e, e);
		}

	}

	/* Loads topic and scrolls to image href */
	public void navigateAndLoadTopicWithImageHref(final ILPTopic topic, String href) {
		// No anchor, no scroll offset and no search hit are passed, so only the href tells the
		// topic view where to go.
		navigateAndLoadTopic(topic, null, 0, null, href);
	}

	/* Loads topic */
	public void navigateAndLoadTopic(final ILPTopic topic, final SearchResult searchItem) {
		// Delegates with no anchor, scroll offset or href; searchItem may be null.
		navigateAndLoadTopic(topic, null, 0, searchItem, null);
	}

	/**
	 * A null topic, or a course with no holder that cannot get one, ends the call silently.
	 * Otherwise the holder is selected and the TOC master view shown. The same map is then posted
	 * three times, in the order issueChanged, synchToc, topicChanged, so the issue switch is
	 * requested before the TOC and topic views react. Optional keys are added only when set.
	 * holderForCourse may create a new tab as a side effect.
	 */
	public void navigateAndLoadTopic(final ILPTopic topic, final String anchor, int scrollPosition, final SearchResult searchItem, String href) {
		if (topic == null) {
			return;
		}
		// The holder is resolved from the topic's course, so a topic in another course switches
		// tabs.
		MenuEntry holder = this.holderForCourse(topic.getIssue().getCourse());

		if (holder == null) {
			return;
		}

		this.navigateToHolder(holder);
		this.showMasterViewTOC(holder);

		Map<String, Object> topicInfo = new HashMap<String, Object>();
		topicInfo.put("topic", topic);
		topicInfo.put("courseId", holder.getKey());
		topicInfo.put("courseReference", holder.getTitle());
		topicInfo.put("issue", topic.getIssue());
		topicInfo.put("markPreviousAsProcessed", true);

		if (anchor != null) {
			topicInfo.put("anchor", anchor);
		}

		// Zero doubles as "not given": a request to scroll to offset 0 is sent without the key.
		if (scrollPosition != 0) {
			topicInfo.put("scrollPosition", Integer.valueOf(scrollPosition));
		}
		
		if (searchItem!=null) {
			topicInfo.put("searchItem", searchItem);
		}

		if (href!=null) {
			topicInfo.put("href", href);
		}
		
		postEvent("issueChanged", topicInfo);
		postEvent("synchToc", topicInfo);
		postEvent("topicChanged", topicInfo);

		// Called on the registry's mediator, which also stores the topic's issue as the profile's
		// current issue.
		ILPViewRegistry.getInstance().getViewMediator().showDetailViewEBook(topic.getIssue());
	}

	/* Loads topic */
	private void navigateAndLoadTopicOnSameCourse(final ILPTopic topic, String anchor) {
		// Used when the tab is already right. It posts no issueChanged, does not touch the tab,
		// and takes courseId and courseReference from the topic's course instead of a holder. The
		// anchor key is always present, with a null value when none is given.
		Map<String, Object> topicInfo = new HashMap<String, Object>();
		topicInfo.put("topic", topic);
		topicInfo.put("courseId", topic.getIssue().getCourse().getCourseId());
		topicInfo.put("courseReference", topic.getIssue().getCourse().getReference());
		topicInfo.put("markPreviousAsProcessed", true);
		topicInfo.put("anchor", anchor);
		topicInfo.put("issue", topic.getIssue());
		postEvent("synchToc", topicInfo);
		postEvent("topicChanged", topicInfo);
	}

	/**
	 * A null exercise is ignored; the event carries the exercise and its issue.
	 */
	public void loadExerciseAndSynchToc(ILPExercise exercise) {
		if (exercise != null) {
			Map<String, Object> userInfo = new HashMap<String, Object>();
			userInfo.put("exercise", exercise);
			userInfo.put("issue",  exercise.getIssue());
			postEvent("loadExerciseAndSynchToc", userInfo);
		}
	}

	// NAVIGATE FUNCTIONS

	public void navigateToTopicOnPageNumber(ILPIssueDef currentIssue, String pageNumber) {
		try {
			// Example: page "42" found in a topic makes the anchor "page-42", which the topic view
			// receives. The issue change is done first, so the topic events follow the loadIssue
			// request. If no topic is found for the page, a notice is shown instead.
			ILPTopic topic = BookRepository.getInstance().findTopicForPage(currentIssue, pageNumber);
			if (topic != null) {
				changeIssue_fromIssue(topic.getIssue(), currentIssue);
				String anchor = "page-" + pageNumber;
				ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopicOnSameCourse(topic, anchor);
			} else {
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.no.topic.found");
			}
		} catch (Exception ex) {
			logger.error("Could not ask and navigate to page", ex);
		}
	}

	/**
	 * If the target topic lies in another issue, the holder is switched only when the course
	 * differs too, and changeIssue_fromIssue loads the issue. navigateToCurrentEBook then selects
	 * the current ebook's tab. After that the TOC and detail view are shown, and the topic is
	 * selected without marking the previous one as processed.
	 */
	public void navigateFromCurrentIssueAndLoadTopic_aname_searchItem(ILPIssueDef currentIssue, ILPTopic topic, String anchor, SearchResult item) {
		// select issue and course
		if (!currentIssue.equals(topic.getIssue())) {
			if (!currentIssue.getCourse().equals(topic.getIssue().getCourse())) {
				navigateToHolderWithIssue(topic.getIssue());
			}
			changeIssue_fromIssue(topic.getIssue(), currentIssue);
		}

		// Called after the issue change, so the current ebook is looked up once the new issue has
		// been stored.
		navigateToCurrentEBook();
		MenuEntry currentHolder = currentEbookHolder();
		showMasterViewTOC(currentHolder);
		showDetailViewEBook(topic.getIssue());
		selectTopicInTOC(topic, false, anchor, item);
	}

	// API
	public abstract void configureAppTitle();

	public abstract void requestLoadTopic(ILPTopic topic, ILPTopic previousTopic, String pAnchor, SearchResult searchItem);

	/**
	 * The selection targets previousTopic, not topic. When the two lie in different issues, the
	 * holder of previousTopic's issue is selected and the topic is selected without marking.
	 * Within one issue, the viewer setting isNavigateNextTopic decides the markPreviousAsProcessed
	 * flag. Both topics must be non-null.
	 */
	protected void loadTopicFromPrevious(ILPTopic topic, ILPTopic previousTopic, String pAnchor, SearchResult searchItem) {
		// check requested and previous topic issue
		if (!topic.getIssue().equals(previousTopic.getIssue())) {
			navigateToHolderWithIssue(previousTopic.getIssue());
			this.selectTopicInTOC(previousTopic, false, pAnchor, searchItem);
		} else {
			boolean navigateToNext = ViewerSettings.getInstance().isNavigateNextTopic();
			this.selectTopicInTOC(previousTopic, navigateToNext, pAnchor, searchItem);
		}
	}
	
	/**
	 * Wraps the single exercise in a one-element list, so the course and holder come from this
	 * exercise's issue.
	 */
	public void navigateAndLoadExercise(ILPExercise pExercise, final ILPSharingTransaction tr) {
		List<ILPExercise> pExercises = new ArrayList<ILPExercise>();
		pExercises.add(pExercise);
		navigateAndLoadExercises(pExercises, tr);
	}

	/**
	 * A null list is ignored. A non-empty list takes its course and holder from the first
	 * exercise's issue, after that issue is refreshed through the persistence manager. An empty
	 * list falls back to the current ebook's holder and the registry's current course. Simple UI
	 * opens the exercise detail view directly, otherwise the exercise list is focused;
	 * exerciseChanged follows in both cases.
	 */
	public void navigateAndLoadExercises(final List<ILPExercise> pExercises, final ILPSharingTransaction tr) {
		if (pExercises == null) {
			return;
		}

		ILPCourseDef course;
		final MenuEntry holder;
		if (pExercises.size() > 0) {
			ILPExercise exercise = pExercises.get(0);
			ILPIssueDef issue = exercise.getIssue();
			PersistenceManager.getInstance().refreshIssueDef(issue);
			course = issue.getCourse();
			holder = ILPViewRegistry.getInstance().getViewMediator().holderForCourse(course);
		} else {
			holder = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
			course = ILPBookRegistry.instance().getCurrentCourse();
		}

		this.navigateToHolder(holder);
		this.showMasterViewExercices(holder);
		this.showDetailViewExercises();

		Map<String, Object> exerciseInfo = new HashMap<String, Object>();
		exerciseInfo.put("exercises", pExercises);
		exerciseInfo.put("courseId", course.getCourseId());
		exerciseInfo.put("courseReference", course.getReference());
		if (tr != null) {
			exerciseInfo.put("transaction", tr);
		}

		if (ViewerSettings.getInstance().isSimpleUi()) {
			postEvent("loadExerciseDetailview", exerciseInfo);
		} else {
			postEvent("focusOnExercises", exerciseInfo);
		}
		// the exercise part reads the transaction (a received answer) from this event
		postEvent("exerciseChanged", exerciseInfo);
	}

	/* Loads exercise with image href */
	public void navigateAndLoadExercisesWithImageHref(final List<ILPExercise> pExercises, String href) {
		navigateAndLoadExercises(pExercises, null, null, href);
	}

	/**
	 * Same flow as the two-argument variant, but the map also sets markPreviousAsProcessed to
	 * true. It can also carry a search hit and an href, each added only when non-null.
	 */
	public void navigateAndLoadExercises(final List<ILPExercise> pExercises, final ILPSharingTransaction pTransaction,
										 final SearchResult searchItem, String href) {
		if (pExercises == null) {
			return;
		}

		ILPCourseDef course;
		MenuEntry holder;
		if (pExercises.size() > 0) {
			ILPExercise exercise = pExercises.get(0);
			ILPIssueDef issue = exercise.getIssue();
			PersistenceManager.getInstance().refreshIssueDef(issue);
			course = issue.getCourse();
			holder = ILPViewRegistry.getInstance().getViewMediator().holderForCourse(course);
		} else {
			holder = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
			course = ILPBookRegistry.instance().getCurrentCourse();
		}

		this.navigateToHolder(holder);
		this.showMasterViewExercices(holder);

		this.showDetailViewExercises();

		Map<String, Object> exerciseInfo = new HashMap<String, Object>();
		exerciseInfo.put("exercises", pExercises);
		exerciseInfo.put("courseId", course.getCourseId());
		exerciseInfo.put("courseReference", course.getReference());
		exerciseInfo.put("markPreviousAsProcessed", true);
		if (pTransaction != null) {
			exerciseInfo.put("transaction", pTransaction);
		}

		if (searchItem!=null) {
			exerciseInfo.put("searchItem", searchItem);
		}

		if (href!=null) {
			exerciseInfo.put("href", href);
		}

		if (ViewerSettings.getInstance().isSimpleUi()) {
			postEvent("loadExerciseDetailview", exerciseInfo);
		} else {
			postEvent("focusOnExercises", exerciseInfo);
		}
		postEvent("exerciseChanged", exerciseInfo);

	}

	/**
	 * Uses the current ebook's holder. navigateToHolder logs and returns when there is none, but
	 * the notes master and detail views are still shown.
	 */
	public void navigateAndLoadCurrentNote() {
		MenuEntry holder = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
		this.navigateToHolder(holder);
		this.showMasterViewNotes(holder);
		this.showDetailViewNotes();
	}

	/**
	 * changeIssue selects the issue's tab and posts loadIssue before loadExercises is posted.
	 * holderForCourse may add a tab if the course has none.
	 */
	public void navigateAndLoadExercisesOfGroup(ILPIssueDef issue, ILPExercise.ExerciseGroup group) {
		this.changeIssue(issue);
		showMasterViewExercices(holderForCourse(issue.getCourse()));
		Map<String, Object> exerciseGroup = new HashMap<String, Object>();
		exerciseGroup.put("exerciseGroup", group);
		exerciseGroup.put("courseId", issue.getCourse().getCourseId());
		exerciseGroup.put("courseReference", issue.getCourse().getReference());
		postEvent("loadExercises", exerciseGroup);
	}

	/**
	 * Preselects specific exercise
	 */
	public void navigateAndLoadExercisesOfGroup(ILPIssueDef issue, ILPExercise.ExerciseGroup group, ILPExercise exercise) {
		this.changeIssue(issue);
		showMasterViewExercices(holderForCourse(issue.getCourse()));
		Map<String, Object> exerciseGroup = new HashMap<String, Object>();
		exerciseGroup.put("exerciseGroup", group);
		exerciseGroup.put("courseId", issue.getCourse().getCourseId());
		exerciseGroup.put("courseReference", issue.getCourse().getReference());
		exerciseGroup.put("exercise", exercise);
		postEvent("loadExercises", exerciseGroup);
	}

	/**
	 * Switches to the issue, shows the resources master and detail views and posts
	 * filterResources. A null group is sent as an empty array rather than null. The reference
	 * filter array is forwarded as given and may be null, and the last flag is boxed under
	 * "allIssues".
	 */
	public void navigateAndLoadResourcesOfGroup(ILPIssueDef currentIssue, ILPResource.ResourceGroup exerciseGroup, ILPResource.ResourceReference[] exerciseResourceFilterType, boolean showResourcesFromAnotherIssues) {
		this.changeIssue(currentIssue);
		showMasterViewResources(holderForCourse(currentIssue.getCourse()));
		showDetailViewResources(currentIssue);

		ILPResource.ResourceGroup[] groups;

		if (exerciseGroup != null) {
			groups = new ILPResource.ResourceGroup[]{exerciseGroup};
		} else {
			groups = new ILPResource.ResourceGroup[]{};
		}

		Map<String, Object> eventData = new HashMap<String, Object>();
		eventData.put("issue", currentIssue);
		eventData.put("resourceGroups", groups);
		eventData.put("resourceReferences", exerciseResourceFilterType);
		eventData.put("allIssues", showResourcesFromAnotherIssues);

		postEvent("filterResources", eventData);
	}

	/**
	 * Treated as a selection that did not come from the portal, so portalLoadCourses is never sent
	 * from here.
	 */
	public void navigateToHolder(MenuEntry holder) {
		navigateToHolder(holder, false);
	}

	/**
	 * Central tab switch. A holder with an empty key counts as a non-course view and sets the
	 * current course to null. Moving to a different course first sends tabDeactivating for the old
	 * one. For a course holder, the mandant is switched and an issue chosen: the course's forced
	 * issue when switching courses or whenever one is set, else the issue stored in settings. The
	 * perspective is then selected from the holder's code, and tabActivated follows when the
	 * course changed.
	 */
	public void navigateToHolder(MenuEntry holder, boolean fromPortal) {
		if (holder == null) {
			logger.warn("Empty holder, ignoring");
			return;
		}

		ILPCourseDef currentCourse = ILPBookRegistry.instance().getCurrentCourse();
		ILPCourseDef course = null;
		try {
			String courseId = holder.getKey();
			String courseReference = holder.getTitle();
			if (courseId != null && courseId.length() > 0) {
				// A lookup failure is logged and leaves course null, which the rest of the method
				// treats like a non-course holder.
				course = BookRepository.getInstance().getCourseByIdAndReference(courseId, courseReference);
			}
		} catch (MigrationException e) {
			logger.error("Could not retrieve course with courseId: "+holder.getKey()+", courseReference: "+holder.getTitle(),e);
		}

		// A null course never counts as the same course, so going from a course to a non-course
		// holder always sends tabDeactivating for the course.
		boolean sameCourse = course!=null && course.equals(currentCourse);
		if (currentCourse != null && !sameCourse) {
			sendEbookDeactivatedEvent(currentCourse.getCourseId(), currentCourse.getReference());
		}

		ILPProfileManager.instance().getCurrentProfile().setCurrentCourse(course);
		if (course != null) {
			ILPMandant mandant = ILPProfileManager.instance().getCurrentProfile().getEnvironment()
					.mandantWithId(course.getCourseProduct().getMandantId());
			ILPInitializer.instance().changeMandant(mandant);

			// use the course's forced issue when switching to another course or when one is set
			ILPIssueDef issue = null;
			// Example: moving from course A to course B takes B's forced issue; if B has none, it
			// is null and the settings lookup below runs. Staying on A uses a forced issue only if
			// A has one.
			if (!sameCourse || course.getForceLoadIssue()!=null ) {
				issue = course.getForceLoadIssue();
			}
			if (issue==null) {
				try {
					// The empty string is passed as the default issue id. A runtime failure here
					// leaves issue null, and then the presentation style and current issue are not
					// changed.
					issue = ILPProfileManager.instance().getCurrentProfile()
							.currentIssueFromSettingsForCourseId_courseReference_defaultIssueId(course.getCourseId(), course.getReference(), "");
				} catch (RuntimeException e) {
					logger.warn("Could not fetch currentIssue from settings", e);
				}
			} else {
				// A forced issue also preselects its opening topic. The first topic with order 1
				// is marked selected, and the loop stops there even if marking failed.
				for (ILPTopic firstTopic : issue.getTopics()) {
					if (firstTopic.getOrder().intValue()==1) {
						try {
							BookRepository.getInstance().selectTopic(firstTopic);
						} catch (MigrationException e) {
							logger.error("Could not mark selected topic: "+firstTopic.getTitle());
						}
						break;
					}
				}
			}
			if (issue != null) {
				changePresentationStyle_forIssue(issue);
				ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(issue);
				// The course is stored again from the issue, so the stored course is the issue's
				// own course object.
				ILPProfileManager.instance().getCurrentProfile().setCurrentCourse(issue.getCourse());
			}
		} else {
			// Non-course holders reset the presentation style with a null issue.
			changePresentationStyle_forIssue(null);
		}

		String perspectiveID = this.determinePerspectiveIdForHolder(holder);
		ILPViewRegistry.getInstance().getViewController().selectPerspectiveWithId(perspectiveID);

		// sendEbookOpenedEvent drops the event when both the holder's key and title are null. In
		// simple UI the left menu is closed whenever the course changed.
		if (!sameCourse) {
			sendEbookOpenedEvent(holder.getKey(), holder.getTitle());
			if (ViewerSettings.getInstance().isSimpleUi()) {
				sendEvent("closeLeftMenu", new HashMap<String, Object>());
			}
		}
		// portalLoadCourses is sent only when the holder was already selected and the call came
		// from the portal.
		if (holder.isSelected() && fromPortal) {
			sendPortalClickedEvent();
		}
	}

	private void sendEbookOpenedEvent(String courseId, String courseReference) {
		// Skipped only when both values are null; if just one is null, the event is still sent.
		if (courseId == null && courseReference == null) {
			return;
		}
		Map<String, Object> softkeyInfo = new HashMap<String, Object>();
		softkeyInfo.put("courseId", courseId);
		softkeyInfo.put("courseReference", courseReference);
		sendEvent("tabActivated", softkeyInfo);
	}

	private void sendEbookDeactivatedEvent(String courseId, String courseReference) {
		if (courseId == null && courseReference == null) {
			return;
		}
		Map<String, Object> softkeyInfo = new HashMap<String, Object>();
		softkeyInfo.put("courseId", courseId);
		softkeyInfo.put("courseReference", courseReference);
		sendEvent("tabDeactivating", softkeyInfo);
	}

	/**
	 * Sends portalLoadCourses with an empty map; navigateToHolder also calls it when an already
	 * selected holder is chosen from the portal.
	 */
	public void sendPortalClickedEvent() {
		Map<String, Object> softkeyInfo = new HashMap<String, Object>();
		sendEvent("portalLoadCourses", softkeyInfo);
	}

	/**
	 * May create a tab via holderForCourse. If the course still has no holder, only an error is
	 * logged.
	 */
	public void navigateToHolderWithCourse(ILPCourseDef course) {
		MenuEntry holder = this.holderForCourse(course);
		if (holder != null) {
			this.navigateToHolder(holder);
		} else {
			logger.error("No holder found for course: "+course.getCourseId()+", reference: "+course.getReference());
		}
	}

	/**
	 * Lighter than navigateToHolder: it only sets the presentation style, stores the issue as
	 * current and selects the tab's perspective. It sends no tab events and does not switch the
	 * mandant or the current course. It also never creates a tab, since it only looks up existing
	 * holders. Any exception is logged.
	 */
	public void navigateToHolderWithIssue(ILPIssueDef issue) {
		try {
			PersistenceManager.getInstance().refreshIssueDef(issue);
			MenuEntry holder = holderWithCourseId_reference(issue.getCourse().getCourseId(), issue.getCourse().getReference());
			if (holder == null) {
				logger.warn("No holder found for issue: " + issue.getIssueId());
				return;
			}
			ILPIssueDef currentIssue = issue;
			this.changePresentationStyle_forIssue(currentIssue);
			ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(currentIssue);
			holder = holderWithCourseId_reference(issue.getCourse().getCourseId(), issue.getCourse().getReference());
			getPerspectiveHelper().selectPerspectiveWithId(holder.getCode());
		} catch (Exception ex) {
			logger.error("Could not navigate to Holder with issue: "+issue, ex);
		}
	}

	/**
	 * Falls back to the portal when no ebook is current or the ebook has no tab.
	 */
	public void navigateToCurrentEBook() {
		MenuEntry holder = this.currentEbookHolder();
		if (holder != null) {
			this.navigateToHolder(holder);
		} else {
			this.navigateToPortal();
		}
	}

	/**
	 * Stores the course as current and reads its current issue. It then opens the current ebook
	 * tab and changes to that issue, which posts loadIssue. A null course only logs a warning, and
	 * other failures are logged.
	 */
	public void navigateFromPortalToCourse(ILPCourseDef course, boolean fromPortal) {
		if (course == null) {
			logger.warn("navigateFromPortalToIssue with null course called");
			return;
		}

		try {
			ILPProfileManager.instance().getCurrentProfile().setCurrentCourse(course);
			ILPIssueDef issue = ILPProfileManager.instance().getCurrentProfile().currentIssueForCourseId_courseReference(course.getCourseId(),
					course.getReference(), true);

			navigateFromPortalToEBook(fromPortal);
			if (issue != null) {
				changeIssue(issue);
			}

		} catch (Exception ex) {
			logger.error("Could not navigate to course: "+course, ex);
		}
	}

	/**
	 * The current issue is read before the course navigation, which may store a different current
	 * issue. changeIssue_fromIssue then compares the target against that earlier value and reloads
	 * only when they differ.
	 */
	public void navigateFromPortalToIssue(ILPIssueDef issue, boolean fromPortal) {
		if (issue == null) {
			logger.warn("navigateFromPortalToIssue with null issue called");
			return;
		}

		try {
			ILPIssueDef currentIssue = ILPProfileManager.instance().getCurrentProfile().currentIssueFromSettings();
			navigateFromPortalToCourse(issue.getCourse(), fromPortal);
			changeIssue_fromIssue(issue, currentIssue);

		} catch (Exception ex) {
			logger.error("Could not navigate to issue: "+issue, ex);
		}
	}

	/**
	 * A note opens its topic when it has one, else its exercise. noteSelected then carries the
	 * note, its topic, exercise and issue, and the openPostit flag. The two-argument topic call
	 * passes a null search item.
	 */
	public void navigateToNote(ILPNote note, boolean onlyOpenPostIt) {

		if (note.getTopic() != null) {
			navigateAndLoadTopic(note.getTopic(), null);
		} else {
			navigateAndLoadExercise(note.getExercise(), null);
		}

		Map<String, Object> openNoteInfo = new HashMap<String, Object>();
		openNoteInfo.put("note", note);
		openNoteInfo.put("topic", note.getTopic());
		openNoteInfo.put("exercise", note.getExercise());
		openNoteInfo.put("issue", note.getIssue());
		openNoteInfo.put("openPostit", onlyOpenPostIt);
		postEvent("noteSelected", openNoteInfo);
	}

	// API
	public void navigateFromPortalToEBook(boolean fromPortal) {
		this.navigateToCurrentEBook();
	}

	public abstract void navigateToSettings();

	public abstract void navigateToGlobalSearch();

	public abstract void navigateToSharing();

	/**
	 * Each sharing helper opens the sharing view first, then sends one event with an empty map
	 * naming the sub-view.
	 */
	public void navigateToSharingMostAppropriateView() {
		navigateToSharing();
		sendEvent("sharingNavigateToMostAppropriateView", new HashMap<String, Object>());
	}

	public void navigateToSharingTransactionOverview() {
		navigateToSharing();
		sendEvent("sharingNavigateToTransactionOverview", new HashMap<String, Object>());
	}

	public void navigateToSharingJoinedGroups() {
		navigateToSharing();
		sendEvent("sharingNavigateToJoinedGroups", new HashMap<String, Object>());
	}

	public void navigateToSharingCloudAndBackup() {
		navigateToSharing();
		sendEvent("sharingNavigateToCloud", new HashMap<String, Object>());
	}

	public abstract void navigateToScenarios();

	/**
	 * The start request is posted with the scenario definition key and the element order flag,
	 * boxed as a Boolean.
	 */
	public void navigateAndStartScenario(String scenarioDefPk, boolean randomElementOrder) {
		navigateToScenarios();

		Map<String, Object> infos = new HashMap<String, Object>();
		infos.put("scenarioDefPk", scenarioDefPk);
		infos.put("randomElementOrder", Boolean.valueOf(randomElementOrder));
		postEvent("startScenario", infos);
	}

	/**
	 * Resuming uses the scenario key rather than a definition key, and goes through sendEvent
	 * rather than postEvent.
	 */
	public void navigateAndResumeScenario(String scenarioPk) {
		navigateToScenarios();

		Map<String, Object> infos = new HashMap<String, Object>();
		infos.put("scenarioPk", scenarioPk);
		sendEvent("resumeScenario", infos);
	}

	public abstract void navigateToScenarioPlayer();

	/**
	 * Takes the registry's current course, falling back to the one stored in settings; with
	 * neither, it returns null. If the course has no tab and cannot get one, and the list holds
	 * more than one entry, the entry at index 1 is returned instead of null.
	 */
	public MenuEntry currentEbookHolder() {
		ILPCourseDef currentCourse = ILPBookRegistry.instance().getCurrentCourse();
		if (currentCourse == null) {
			currentCourse = ILPProfileManager.instance().getCurrentProfile().currentCourseFromSettings();
		}
		MenuEntry holder = null;
		if (currentCourse != null) {
			holder = holderForCourse(currentCourse);

			// FIXME: Is this viable here?
			if (holder == null && this.holders.size() > 1) {
				holder = this.holders.get(1);
			}

			return holder;
		}
		return null;
	}

	/**
	 * Null entries fail the instanceof test and are skipped; the first matching code wins.
	 */
	public MenuEntry holderForPerspectiveId(String perspectiveID) {
		for (Object holder : this.getHolders()) {
			if ((holder instanceof MenuEntry) && ((MenuEntry) holder).getCode().equals(perspectiveID)) {
				return (MenuEntry) holder;
			}
		}
			return null;
	}

	/**
	 * The holder's code is used as its perspective id; subclasses may override this to map
	 * differently.
	 */
	public String determinePerspectiveIdForHolder(MenuEntry holder) {
		return holder.getCode();
	}

	/**
	 * Returns the tab for the course, creating one when it is missing. A tab is created only if
	 * the course is not switched off (negative tab order) and has topics loaded. Example: a course
	 * with no tab order, while the highest stored order is 4, gets order 5, is persisted, added to
	 * the tab bar, then looked up again. A failing database update is only logged, and the tab is
	 * still added.
	 */
	public MenuEntry holderForCourse(ILPCourseDef course) {
		MenuEntry holder = this.holderWithCourseId_reference(course.getCourseId(), course.getReference());
		// an installed course gets its tab when it is first opened, also from a link (sharing, search);
		// one switched off in Arrange Sidebar (negative tab order) stays without
		if (holder == null && (course.getTabOrder() == null || course.getTabOrder() >= 0) && ILPBookHelper.hasCourseTopicsLoaded(course)) {
			// courses without a tab order get the next free one
			try {
				if (course.getTabOrder()==null) {
					course.setTabOrder(BookRepository.getInstance().getHighestTabOrder()+1);
					PersistenceManager.getInstance().getCourseDefDao().update(course);
				}
			} catch (SQLException e) {
				logger.warn("Could not update course for tabOrder: "+course, e);
			}
			this.addCourseToTabbar(course, true);
			holder = this.holderWithCourseId_reference(course.getCourseId(), course.getReference());
		}
		return holder;
	}

	/**
	 * Both id and reference must match. A null courseId or courseReference argument throws at
	 * equals, while holders with a null key or title simply do not match. Every miss is logged,
	 * including the first probe in holderForCourse before a tab is created.
	 */
	public MenuEntry holderWithCourseId_reference(String courseId, String courseReference) {
		for (MenuEntry holder : holders) {
			if (courseId.equals(holder.getKey()) && courseReference.equals(holder.getTitle())) {
				return holder;
			}
		}
		logger.warn(String.format(Locale.ENGLISH,"Could not find matching holder for courseId: %s, courseReference: %s", courseId, courseReference));
		return null;
	}

	/**
	 * Linear search by perspective code. A null argument throws; a miss logs and returns null.
	 */
	public MenuEntry holderWithPerspectiveId(String iPerspectiveID) {
		for (MenuEntry holder : holders) {
			if (iPerspectiveID.equals(holder.getCode())) {
				return holder;
			}
		}
		logger.warn(String.format(Locale.ENGLISH,"Could not find matching holder for perspectiveId: %s", iPerspectiveID));
		return null;
	}

	/**
	 * Returns the live list, so callers see and can change the same entries.
	 */
	public List<MenuEntry> getHolders() {
		return this.holders;
	}

	/**
	 * Only empties the list; no perspectives are removed, unlike clearCourseHolders.
	 */
	public void clearAllHolders() {
		holders.clear();
	}

	/**
	 * Runs on the UI thread. Holders reporting isComplete are collected first and removed after
	 * the loop, because removing while iterating over holders would throw
	 * ConcurrentModificationException. For each one, the course's perspective is removed through
	 * the perspective builder, which must have been set. A holder whose course cannot be found is
	 * still dropped from the list.
	 */
	public void clearCourseHolders() {
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			public void run() {
				List<MenuEntry> toRemove = new ArrayList<MenuEntry>();
				for (MenuEntry holder : holders) {
					if (holder.isComplete()) {
						toRemove.add(holder);
					}
				}

				for (MenuEntry holder : toRemove) {
					try {
						ILPCourseDef course=BookRepository.getInstance().getCourseByIdAndReference(holder.getKey(), holder.getTitle());
						if (course!=null) {
							ILPViewRegistry.getInstance().getViewMediator().getPerspectiveBuilder().removeCourse(course, true);
						}
					} catch (MigrationException ex) {
						logger.error("Could not fetch course to remove persepective: "+holder, ex);
					}
				}
				holders.removeAll(toRemove);
			}
		});		
	}

	/**
	 * Unlike changeIssue_fromIssue, this always selects the tab and posts loadIssue, even for the
	 * issue already shown.
	 */
	public void changeIssue(ILPIssueDef issue) {

		this.navigateToHolderWithIssue(issue);
		this.loadIssue(issue);
	}

	private void loadIssue(ILPIssueDef issue) {
		Map<String, Object> softkeyInfo = new HashMap<String, Object>();
		softkeyInfo.put("issue", issue);
		postEvent("loadIssue", softkeyInfo);
	}

	public void reloadIssue(ILPIssueDef issue) {
		Map<String, Object> softkeyInfo = new HashMap<String, Object>();
		softkeyInfo.put("issue", issue);
		postEvent("reloadIssue", softkeyInfo);
	}
	
	/**
	 * A null topic is ignored; "force" carries the select flag.
	 */
	public void reloadTopic(ILPTopic topic, boolean select) {
		if (topic == null) {
			return;
		}
		Map<String, Object> topicInfo = new HashMap<String, Object>();
		topicInfo.put("issue", topic.getIssue());
		topicInfo.put("topic", topic);
		topicInfo.put("force", select);
		postEvent("topicChanged", topicInfo);
	}
	
	/**
	 * Asks the view to reload whichever topic is current in the issue, forced when select is true.
	 */
	public void reloadCurrentTopic(ILPIssueDef issue, boolean select) {
		Map<String, Object> topicInfo = new HashMap<String, Object>();
		topicInfo.put("issue", issue);
		topicInfo.put("force", select);
		postEvent("reloadCurrentTopic", topicInfo);
	}
	
	public void reloadCurrentExercise(ILPIssueDef issue) {
		Map<String, Object> exerciseInfo = new HashMap<String, Object>();
		exerciseInfo.put("issue", issue);
		postEvent("reloadCurrentExercise", exerciseInfo);
	}
	
	public void reloadExercise(ILPExercise exercise) {
		if (exercise == null) {
			return;
		}
		Map<String, Object> exerciseInfo = new HashMap<String, Object>();
		exerciseInfo.put("issue", exercise.getIssue());
		exerciseInfo.put("exercise", exercise);
		postEvent("reloadExercise", exerciseInfo);
	}
	
	/**
	 * Receives null when a non-course holder is selected, so implementations must accept it.
	 */
	public abstract void changePresentationStyle_forIssue(ILPIssueDef currentIssue);

	/**
	 * Searches in the current ebook's tab. searchWithHolder needs a non-null holder, because it
	 * reads the holder's key and title.
	 */
	public void searchWithSearchView(String searchText, boolean ebook) {
		searchWithHolder(searchText, ebook, ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder());
	}

	/**
	 * The holder is only looked up, never created, so a course without a tab leaves it null.
	 */
	public void searchWithSearchView_courseId_courseReference(String searchText, boolean ebook, String courseId, String courseReference) {
		searchWithHolder(searchText, ebook, this.holderWithCourseId_reference(courseId, courseReference));
	}

	/**
	 * Shows the search master view, then posts the search with the text, the ebook flag and the
	 * holder's course id and reference.
	 */
	private void searchWithHolder(String searchText, boolean ebook, MenuEntry holder) {
		this.showMasterViewSearch(holder);

		Map<String, Object> searchInfo = new HashMap<String, Object>();
		searchInfo.put("searchText", searchText);
		searchInfo.put("ebook", ebook);
		searchInfo.put("courseId", holder.getKey());
		searchInfo.put("courseReference", holder.getTitle());
		postEvent("search", searchInfo);
	}

	/**
	 * Searches one fixed course. If the course is missing or has no tab, a notice is shown.
	 * Otherwise the tab is selected and a topic matching the text is looked for. A hit is selected
	 * in the TOC; a miss falls back to a search in that course, and that map has no "ebook" key,
	 * unlike searchWithHolder.
	 */
	public void searchWithLexikon(String searchText) {
		try {
			ILPCourseDef course = BookRepository.getInstance().getCourseById("LABU");
			if (course == null) {
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.course.not.loaded", "Lexikon ABU");
				return;
			}
			String perspectiveID = ViewController.perspectiveIdForCourse(course);
			MenuEntry holder = this.holderForPerspectiveId(perspectiveID);
			if (holder == null) {
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.course.not.loaded", "Lexikon ABU");
				return;
			}
			this.navigateToHolder(holder);
			ILPTopic topic = BookRepository.getInstance().findTopic(searchText, -2, true, true, null, course);
			if (topic != null) {
				this.showMasterViewTOC(holder);
				this.selectTopicInTOC(topic, false, null, null);
			} else {
				this.showMasterViewSearch(holder);
				Map<String, Object> searchInfo = new HashMap<String, Object>();
				searchInfo.put("searchText", searchText);
				// The holder is looked up again by perspective id; it is the same entry found
				// above.
				searchInfo.put("courseId", this.holderForPerspectiveId(perspectiveID).getKey());
				searchInfo.put("courseReference", this.holderForPerspectiveId(perspectiveID).getTitle());
				postEvent("search", searchInfo);
			}
		} catch (Exception ex) {
			logger.error("Could not fetch course for LABU", ex);
		}
	}

	public abstract void showMasterViewRecent();

	/**
	 * Here and in the other master-view methods, the MenuEntry parameter named course is the tab
	 * holder.
	 */
	public abstract void showMasterViewTOC(MenuEntry course);

	public abstract void showMasterViewBookmarks(MenuEntry course);

	public abstract void showMasterViewSearch(MenuEntry course);

	public abstract void showMasterViewSummary(MenuEntry course);

	public abstract void showMasterViewNotes(MenuEntry course);

	public abstract void showMasterViewExercices(MenuEntry course);

	public abstract void showMasterViewResources(MenuEntry course);

	public abstract void refreshMasterViewController();

	// MARK: phone

	public void callByPhone(String i_PhoneNumber) {
		// TODO: implement
	}

	// MARK: mail

	public MailHelper mailHelper() {
		// A new helper is created from the platform factory on every call.
		return ILPBookRegistry.instance().getPlatformFactory().createMailHelper();
	}

	public void sendByMail(String recipient) throws SendMailException {
		MailHelper mailHelper = this.mailHelper();

		// The localized subject includes the application name and version; the body argument is
		// empty.
		String subject = LocalizedStrings.localizeFormat("label.aboutApp.sendMail.subject", SystemHelper.applicationName(), SystemHelper.programVersion());
		mailHelper.sendMail_subject_toRecipient("", subject, recipient);
	}

	public void sendByMail(String recipient, String subject) throws SendMailException {
		MailHelper mailHelper = this.mailHelper();

		mailHelper.sendMail_subject_toRecipient("", subject, recipient);
	}

	/**
	 * The string "<feedbackFor> <app name>, Version <version>" goes in the second argument, the
	 * slot sendByMail fills with the subject, and the localized feedback text goes first.
	 * Recipients and copies come from the book settings. A send failure is logged and the user
	 * sees a warning; nothing is rethrown.
	 */
	public void sendGeneralFeedback() {
		String subjectName = LocalizedStrings.localize("label.mail.feedbackFor");
		String content = LocalizedStrings.localize("label.mail.feedbackText");
		String appName = AppConfig.getInstance().getAppName();
		String body = String.format("%s %s, Version %s", subjectName, appName, SystemHelper.programVersion());
		String[] recipientsTo = ILPBookSettingsHelper.instance().recipientsGeneralFeedbackTo();
		String[] recipientsCc = ILPBookSettingsHelper.instance().recipientsGeneralFeedbackCC();

		try {
			mailHelper().sendMail_subject_toRecipients_ccRecipients(content, body, recipientsTo, recipientsCc);
			logger.info("Sending feedback mail");
		} catch (SendMailException exception) {
			logger.warn("Error sending feedback mail: ", exception);
			AppConfig.getInstance().getViewHelper().alertWarning("message.email.failed");
		}
	}

	public void sendContactMessage() {
		String subjectName = LocalizedStrings.localize("label.mail.contact.subject");
		String content = LocalizedStrings.localize("label.mail.contact.body");
		String appName = AppConfig.getInstance().getAppName();
		String body = String.format("%s %s", subjectName, appName);
		String[] recipientsTo = ILPBookSettingsHelper.instance().recipientsContactTo();
		// The contact mail has no copy recipients.
		String[] recipientsCc = null;
		try {
			mailHelper().sendMail_subject_toRecipients_ccRecipients(content, body, recipientsTo, recipientsCc);
			logger.info("Sending contact mail");
		} catch (SendMailException exception) {
			logger.warn("Error sending contact mail: ", exception);
			AppConfig.getInstance().getViewHelper().alertWarning("message.email.failed");
		}
	}

	public void sendRecommendation() {
		String appName = AppConfig.getInstance().getAppName();
		String body = String.format("%s %s", LocalizedStrings.localize("label.mail.recommend"), appName);
		// The localized template is filled with, in order, the app name, the owner genitive, the
		// download URL and the app version.
		String content = String.format(LocalizedStrings.localize("label.mail.recommendText"), appName, LocalizedStrings.localize("label.app.owner.genitiv"),
				ILPBookSettingsHelper.instance().downloadAppUrl(), AppConfig.getInstance().getAppVersion());
		try {
			mailHelper().sendMail_subject(content, body);
			logger.info("Sending recommendation mail");
		} catch (SendMailException exception) {
			logger.warn("Error sending recommendation mail: ", exception);
			AppConfig.getInstance().getViewHelper().alertWarning("message.email.failed");
		}
	}

	/**
	 * Zips every file directly in the logs directory into logs.zip in the temporary directory,
	 * then mails it to the technical feedback recipients. A zip failure is logged, and the mail is
	 * still attempted with the same attachment path.
	 */
	public void sendProblemFeedback() {
		File attachment = new File(SystemHelper.tmpDirectory(), "logs.zip");
		// A null extension filter takes files of every type, and false limits the listing to the
		// top level, without subdirectories.
		Collection<File> logfiles = FileUtils.listFiles(AppDirectories.getLogsDir(), null, false);
		try {
			FileHelper.zipFiles(logfiles, attachment);
		} catch (IOException e) {
			logger.error("Could not generate zipFile of logs. "+e);
		}
		String appName = AppConfig.getInstance().getAppName();
		String body = String.format("%s %s", LocalizedStrings.localize("label.mail.problemWith"), appName);
		// The template is filled with the app version, the owner genitive, the download URL and
		// the app version again, in that order.
		String content = String.format(LocalizedStrings.localize("label.mail.problemText"), AppConfig.getInstance().getAppVersion(),
				LocalizedStrings.localize("label.app.owner.genitiv"), ILPBookSettingsHelper.instance().downloadAppUrl(), AppConfig.getInstance().getAppVersion());
		String[] recipientsTo = ILPBookSettingsHelper.instance().recipientsTechnicalFeedbackTo();
		String[] recipientsCc = ILPBookSettingsHelper.instance().recipientsTechnicalFeedbackCC();
		String attachmentPath = attachment.getAbsolutePath();

		try {
			mailHelper().sendMail_subject_toRecipients_ccRecipients_attachmentPath(content, body, recipientsTo, recipientsCc, attachmentPath);
			logger.info("Sending problem mail");
		} catch (SendMailException exception) {
			logger.warn("Error sending problem mail: ", exception);
			AppConfig.getInstance().getViewHelper().alertWarning("message.email.failed");
		}
	}

	/**
	 * The issue-taking overloads below wrap this with a null guard, an analytics action and a
	 * current-issue update.
	 */
	public abstract void showDetailViewEBook();

	public abstract void maximizeCurrentMasterView();
	public abstract void hideCurrentMasterView();

	/**
	 * Shows the ebook detail view, then stores the issue as current. A null issue or course only
	 * logs a warning. The issue's text becomes part of the analytics action name.
	 */
	public void showDetailViewEBook(ILPIssueDef pIssue) {
		if (pIssue != null && pIssue.getCourse() != null) {
			AnalyticsService.getInstance().trackAction("Detailview content: " + pIssue);
			this.showDetailViewEBook();
			ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(pIssue);
		} else {
			logger.warn("Issue or course is null for showDetailViewEBook");
		}
	}

	public abstract void showDetailViewExercises();

	/**
	 * Same guard and order as the ebook variant, for the exercise detail view.
	 */
	public void showDetailViewExercises(ILPIssueDef pIssue) {
		if (pIssue != null && pIssue.getCourse() != null) {
			AnalyticsService.getInstance().trackAction("Detailview exercise: " + pIssue);
			this.showDetailViewExercises();
			ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(pIssue);
		} else {
			logger.warn("Issue or course is null for showDetailViewExercises");
		}
	}

	public abstract void showDetailViewResources();

	/**
	 * Same guard and order as the ebook variant, for the resources detail view.
	 */
	public void showDetailViewResources(ILPIssueDef pIssue) {
		if (pIssue != null && pIssue.getCourse() != null) {
			AnalyticsService.getInstance().trackAction("Detailview resources: " + pIssue);
			this.showDetailViewResources();
			ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(pIssue);
		} else {
			logger.warn("Issue or course is null for showDetailViewResources");
		}
	}

	public abstract void showDetailViewNotes();

	/**
	 * Unlike the other detail-view overloads, this makes no null check and does not change the
	 * current issue.
	 */
	public void showDetailViewNotes(ILPIssueDef pIssue) {
		AnalyticsService.getInstance().trackAction("Detailview annotations: " + pIssue);
		this.showDetailViewNotes();
	}

	/**
	 * holderForCourse looks the holder up again right after this call. An implementation therefore
	 * has to add a MenuEntry keyed by the course id, with the reference as title, for the new tab
	 * to be found.
	 */
	public abstract void addCourseToTabbar(final ILPCourseDef course, boolean changePresentationStyle);

	public abstract void removeCourseFromTabbar(final ILPCourseDef course);

	public abstract void updateTabBarOrder();

	// MARK: Resource handling

	/**
	 * Opens the resource behind the given link, resolving its URL prefix and
	 * the exercise, topic or scenario element it belongs to.
	 * <p>
	 * Videos and audio are opened externally or played internally, depending on the settings
	 * ("openResourcesExternally")
	 */
	public void showResourceFromLink(ILPLink currentLink, Map<String, String> imageInfos, WebView webView) {
		// URL prefixes are resolved first: userData, sharedData, assetExchange and userContent
		// links are decoded to paths, and others pass through. The result is percent-decoded in
		// every case. The link's owner then sets the title and annotation target: an answer's
		// exercise, a topic, or a scenario element's topic or exercise. With none of these, the
		// resource opens with an empty title.
		if (currentLink == null || currentLink.getUrl() == null) {
			logger.warn("Cannot show empty link");
			return;
		}
		String theLinkURL = currentLink.getUrl();
		String unprefixedUrl = null;
		if (theLinkURL.startsWith("userData://")) {
			unprefixedUrl = ILPBookTypes.decodeUserDataURLString(theLinkURL);
		} else if (theLinkURL.startsWith("sharedData://")) {
			StringHelper.normalizeForFilePath(theLinkURL);
			unprefixedUrl = ILPBookTypes.decodeSharedDataURLString(theLinkURL);
		} else if (theLinkURL.startsWith("assetExchange/")) {
			unprefixedUrl = ILPBookTypes.decodeAssetExchangeURLString(theLinkURL);
			// When the asset exchange file is not on disk, a tokenized remote URL for its file
			// reference is used instead of the local path.
			if (!AssetExchangeUploader.isLocalFileAvailable(currentLink)) {
				unprefixedUrl = AssetExchangeUploader.getInstance().getTokenizedUrl(currentLink.getFileReference());
			}
		} else if (theLinkURL.startsWith("userContent/")) {
			unprefixedUrl = ILPBookTypes.decodeUserContentFolderURLString(theLinkURL);
		} else {
			unprefixedUrl = theLinkURL;
		}
		unprefixedUrl = StringHelper.decodeFromPercentEscapeString(unprefixedUrl);
		if (currentLink.getAnswer() != null) {
			this.showResourceFromPath(unprefixedUrl, currentLink.getMimeType(), currentLink.getAnswer().getQuestion().getExercise(), imageInfos, webView);
		} else if (currentLink.getTopic() != null) {
			this.showResourceFromPath(unprefixedUrl, currentLink.getMimeType(), currentLink.getTopic(), imageInfos, webView);
		} else if (currentLink.getScenarioElementResult() != null) {
			ILPScenarioElementResult result = currentLink.getScenarioElementResult();
			// The result is refreshed from persistence before its scenario element is read.
			PersistenceManager.getInstance().refreshScenarioElementResult(result);
			if (result.getScenarioElement().hasTopic()) {
				this.showResourceFromPath(unprefixedUrl, currentLink.getMimeType(), result.getScenarioElement().getTopic(), imageInfos, webView);
			} else if (result.getScenarioElement().hasExercise()) {
				this.showResourceFromPath(unprefixedUrl, currentLink.getMimeType(), result.getScenarioElement().getExercise(), imageInfos, webView);
			} else {
				this.showResourceFromPath(unprefixedUrl, currentLink.getMimeType(), null, null, "", imageInfos, webView);
			}
		} else {
			this.showResourceFromPath(unprefixedUrl, currentLink.getMimeType(), null, null, "", imageInfos, webView);
		}
	}

	private void showResourceFromPath(String path, String mimeType, ILPExercise exercise, Map<String, String> imageInfos, WebView webView) {
		// Example: group singular name "Task", id "4" and exercise title "Intro" give the title
		// "Task 4: Intro".
		String title = exercise.getExerciseGroup().localizedSingularName();
		title += " " + exercise.getExerciseId();
		this.showResourceFromPath(path, mimeType, (ILPTopic) null, exercise, title + ": " + exercise.getTitle(), imageInfos, webView);
	}

	/**
	 * No mime type is passed, so it is derived from the file name later.
	 */
	public void showResourceFromPath(String path, ILPTopic topic, WebView webView) {
		this.showResourceFromPath(path, null, topic, null, webView);
	}

	private void showResourceFromPath(String path, String mimeType, ILPTopic topic, Map<String, String> imageInfos, WebView webView) {
		// The title joins the issue title and the topic title, e.g. "Book 1: Fractions".
		this.showResourceFromPath(path, mimeType, topic, null, topic.getIssue().getTitle() + ": " + topic.getTitle(), imageInfos, webView);
	}

	private void showResourceFromPath(String path, String mimeType, ILPTopic topic, ILPExercise exercise, String title,
			Map<String, String> imageInfos, WebView webView) {

		if (mimeType == null || mimeType.isEmpty()) {
			mimeType = ConverterUtil.mimeTypeForFilename(path);
		}

		try {
			String resolvedPath = path;
			if (SystemHelper.isPictureFormat(mimeType)) {
				File picture;
				PlatformImage imageSource = null;
				picture = new File(resolvedPath);
				// The image is tried as an existing file, then as a URL. If neither produces an
				// image, the path is retried with backslashes turned into slashes, then with
				// slashes turned into backslashes.
				if (picture.exists()) {
					imageSource = PlatformImage.fromPath(resolvedPath);
				} else if (StringHelper.isValidUrl(resolvedPath)) {
					imageSource = PlatformImage.fromUrl(new URL(path));
				}
				if (imageSource == null) {
					imageSource = PlatformImage.fromPath(path.replace("\\", "/"));
				}

				if (imageSource == null) {
					imageSource = PlatformImage.fromPath(path.replace("/", "\\"));
				}

				if (imageInfos != null) {
					// Missing keys appear as the text null. Example: xPath "/p[1]", imagePath
					// "a.png", width 200 and height 100 give
					// "/p[1]&imagePath=a.png&imageWidth=200&imageHeight=100".
					String info = String.format("%s&imagePath=%s&imageWidth=%s&imageHeight=%s", imageInfos.get("xPath"), imageInfos.get("imagePath"), imageInfos.get("imageWidth"), imageInfos.get("imageHeight"));
					if (topic != null) {
						// The last flag differs: false for topics, true for exercises.
						this.showPictureFromImage(imageSource, title, info, topic, false);
					} else if (exercise != null) {
						this.showPictureFromImage(imageSource, title, info, exercise, true);
					} else {
						this.showPictureFromImage(imageSource, title);
					}
				} else {
					this.showPictureFromPath(resolvedPath, title);
				}
			} else if (SystemHelper.isVideoFormat(mimeType)) {
				if (ViewerSettings.getInstance().isOpenResourcesExternally()) {
					AppConfig.getInstance().getResourceHelper().openURLStringExternally(resolvedPath);
				} else {
					// For the internal player the path is encoded to a URI; the external opener
					// takes the raw path string.
					URI uri = StringHelper.encodeURLStringToURI(resolvedPath);
					this.playMovie(uri, title);
				}
			} else if (SystemHelper.isAudioFormat(mimeType)) {
					if (ViewerSettings.getInstance().isOpenResourcesExternally()) {
						AppConfig.getInstance().getResourceHelper().openURLStringExternally(resolvedPath);
					} else {
						URI uri = StringHelper.encodeURLStringToURI(resolvedPath);
						this.playAudio(uri, title);
					}
			} else {
				if (path.startsWith("content://")) {
					this.showPictureFromPath(resolvedPath, title);
				} else 
					this.openLink(resolvedPath, webView);
			}
		} catch (Exception ex) {
			logger.warn("Could not show resource: " + StringHelper.removeURLParams(path) + ", " + ex);
		}
	}

	/**
	 * Returns the path to use for the resource. It stays unchanged unless cloud support, a chosen
	 * cloud service and media sync are all on. In that case, if the service is operational and the
	 * file is below the size limit, the file may be copied into the cloud cache under the issue's
	 * user data folder, and the copy's path is returned. The resource's location is set to cloud
	 * or file system accordingly. A file that is too large triggers a notice unless warnings are
	 * suppressed.
	 */
	public String copyResourceToUserData(String iPath, ILPIssueDef iCurrentIssue, ILPResource iResource, boolean iSilent, boolean
			iSuppressWarning) throws IOException {
			File pCurrentFile = new File(iPath);

			ILPBookSettingsHelper settings = ILPBookSettingsHelper.instance();
		boolean isCloudSyncEnabled = settings.supportsAnyCloud();
		boolean isCloudUsed = settings.getCloudServiceType() != ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE;

		if (!isCloudSyncEnabled || !isCloudUsed || !settings.isCloudSyncMedia()) {
			return iPath;
		}

			final long maxFileSize = AppSettings.getInstance().getMaxCloudSyncMediaSize();

			final CloudService pCloudService = ILPBookRegistry.instance().getCloudService();

			String questionToCopyToCloud = "question.uploadImageToCloud";
			if (!isCloudUsed) {
				questionToCopyToCloud = "question.prepare.uploadImageToCloud";
			}

			// The limit is exclusive: a file exactly at the maximum is not copied. A missing file
			// has length 0 and passes this test.
			if (pCloudService.isOperational() && pCurrentFile.length() < maxFileSize) {
				// Option values follow the dialog buttons: 0 yes, 1 always, 2 no. Automatic mode
				// and Android both pick 1, which also switches automatic mode on below. Silent
				// calls pick 0 and copy once without asking.
				int option=0;
				if (ILPBookSettingsHelper.instance().isCloudSyncMediaAutomatically()) {
					option=1;
				} else if (iSilent) {
					option=0;
				} else {
					if (SystemHelper.isAndroidSystem()) {
						option=1;
					} else {
						option = AppConfig.getInstance().getViewHelper().askOptionCode("", questionToCopyToCloud, "label.yes", "label.yes.always", "label.no");
					}
				}
				switch (option) {
					case 0: // Option Yes
					case 1: // Option Always
						String folderFragmentForIssue = ILPBookHelper.pathFragmentForUserDataInIssue(iCurrentIssue);
						File newValue = new File(pCloudService.getCacheDirectory(), folderFragmentForIssue);

						String newName = FileHelper.uniqueFileName(iPath);

						// Spaces and percent signs are removed from the unique name; for example
						// "my photo 50%.jpg" would become "myphoto50.jpg".
						newName = newName.replace(" ", "");
						newName = newName.replace("%", "");


						File pNewFile = new File(newValue, newName);

						FileUtils.copyFile(pCurrentFile, pNewFile);
						String pNewPath = pNewFile.getAbsolutePath();
						// Only copies inside the cloud service's local root are encoded as
						// userData URLs with forward slashes; other copies return their absolute
						// file path.
						if (pNewPath.startsWith(pCloudService.getLocalRoot().toString())) {
							pNewPath = ILPBookTypes.encodeUserDataURLString(pNewPath).replace("\\", "/");
						}
						if (iResource != null) {
							iResource.setResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_CLOUD_DATA);
						}
						if (option == 1) { // Option Always
							ILPBookSettingsHelper.instance().setCloudSyncMediaAutomatically(true);
						}
						return pNewPath;
					case 2: // No
						if (iResource != null) {
							iResource.setResourceLocation(ILPResource.ResourceLocation.RESOURCE_LOCATION_FILE_SYSTEM);
						}
						break;
					default:
						logger.warn("Undefined option: " + option + " in copyResourceToUserData");
						break;
				}
			} else if (pCloudService.isOperational() && !iSuppressWarning) {
				// Integer division truncates: a limit of 52428800 bytes shows "50", and 1.5 MB
				// would show "1".
				String sizeMB = "" + maxFileSize / 1024 / 1024;
				AppConfig.getInstance().getViewHelper().sayCode("message.cloud.synch.media.sizeExceeded", sizeMB, "label.ok");
			}
		return iPath;
	}

	/**
	 * External document links are opened by the system: file URLs as local files, others as URIs.
	 * If that fails, the link is handed to the web view instead. Other paths are navigated in the
	 * given web view, using a file URL when the path is not a URL. Any remaining failure,
	 * including a null web view, is logged and shows a warning.
	 */
	public void openLink(String iPath, WebView iWebView) {
		try {
			if (AppConfig.getInstance().getResourceHelper().isExternalDocumentLink(iPath)) {
				try {
					URI pLink = StringHelper.encodeURLStringToURI(iPath);
					URL pURLeLink = pLink.toURL();
					if (pURLeLink.getProtocol().equals("file")) {
						File file = FileHelper.convertToLocalFile(iPath);
						AppConfig.getInstance().getResourceHelper().openFileExternally(file);
					} else {
						AppConfig.getInstance().getResourceHelper().openURIExternally(pLink);
					}

				} catch (Exception e) {
					logger.error("Could not open file: " + iPath + ": " + e.getMessage());
					URL pUrl=new URL(iPath);
					Request request = Request.create(pUrl);
					iWebView.handleNavigation(request);
				}
			} else {
				URL url=null;
				try {
					url = new URL(iPath);
				} catch (Exception e) {
					// Example: "/tmp/page.html" has no protocol, so new URL throws and the file's
					// URI is used, giving "file:/tmp/page.html".
					url = new java.io.File(iPath).toURI().toURL();
				}
				Request request = Request.create(url);
				iWebView.handleNavigation(request);
			}
		} catch (Exception e) {
			logger.warn("Invalid url: " + iPath + ". " + e.getLocalizedMessage());
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.open.url.error");
		}
	}

	public abstract void showPictureFromImage(PlatformImage pImage, String title);

	public abstract void showPictureFromImage(PlatformImage pImage, String title, String info);

	public abstract void showPictureFromPath(String iPath, String title);

	public abstract void showPictureFromImage(PlatformImage pImage, String iValueReference, String title, ILPTopic topic, boolean anAnnotatable);

	public abstract void showPictureFromImage(PlatformImage pImage, String iValueReference, String title, ILPTopic topic, boolean anAnnotatable, ImageAnnotationEditor.AnnotationEditorType i_annotationEditorType);

	public abstract void showPictureFromImage(PlatformImage pImage, String iValueReference, String title, ILPExercise exercise, boolean anAnnotatable);

	public abstract void showPictureFromImage(PlatformImage pImage, String iValueReference, String title, ILPExercise exercise, boolean anAnnotatable, ImageAnnotationEditor.AnnotationEditorType i_annotationEditorType);

	public abstract void fullscreenEditorWithExercise_QuestionReference(
			final ILPExercise exercise, final String questionReference, ExerciseDetailController exerciseDetailController) throws MigrationException;

	/**
	 * The image is built from the resource's stored data, named by its href. The issue title and
	 * the given title are passed on to the three-argument viewer.
	 */
	public void showPictureFromResource(ILPResource resource, String title) {
		PlatformImage imageSource = PlatformImage.fromDataNamed(resource.getData(), resource.getHref());
		this.showPictureFromImage(imageSource, resource.getIssue().getTitle(), title);
	}

	/**
	 * Does nothing when the new issue equals the current one. issue_new must be non-null, while a
	 * null current issue counts as a course change. Otherwise the registry synchronizes for the
	 * new issue, the profile stores it, the tab is switched only if the course differs, and
	 * loadIssue is posted.
	 */
	public void changeIssue_fromIssue(ILPIssueDef issue_new, ILPIssueDef issue_current) {
		if (!issue_new.equals(issue_current)) {
			ILPBookRegistry.instance().synchronizeOnIssueChange(issue_new);
			ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(issue_new);

			// switch holder only when the course changes
			if (issue_current == null || !issue_new.getCourse().equals(issue_current.getCourse())) {
				this.navigateToHolderWithIssue(issue_new);
			}
			this.loadIssue(issue_new);
		}
	}

	/**
	 * The request is built for the app's language and shown in the in-app dynamic web view; a
	 * build failure is only logged.
	 */
	public void searchWithGoogle(String searchText) {
		try {
			Request googleRequest = WebHelper.buildGoogleURLRequestForSearchText_language(searchText, AppSettings.getInstance().getLanguage());
			navigateToDynamicWebView(googleRequest);
		} catch (Exception e) {
			logger.error("Could not build request for google, using searchText: "+searchText, e);
		}
	}

	public void searchWithWiki(String searchText) {
		try {
			Request wikiRequest = WebHelper.buildWikipediaURLRequestForSearchText_language(searchText, AppSettings.getInstance().getLanguage());
			navigateToDynamicWebView(wikiRequest);
		} catch (Exception e) {
			logger.error("Could not build request for wiki, using searchText: "+searchText, e);
		}
	}

	/**
	 * Every navigation flow ends in one of these two dispatch methods. The operation names and map
	 * keys used in this class are what the listening views read. The returned boolean is not
	 * checked anywhere in this class.
	 */
	public abstract boolean postEvent(String operation, Map<String, Object> userInfo);

	public abstract boolean sendEvent(String operation, Map<String, Object> userInfo);

	/**
	 * In simple UI the topic is also marked selected in the repository before the events; a
	 * failure there is only logged. synchToc is posted before topicChanged.
	 */
	public void selectTopicInTOC(ILPTopic topic, boolean markPreviousAsProcessed, String pAnchor, SearchResult searchItem) {

		Map<String, Object> topicInfo = new HashMap<String, Object>();
		topicInfo.put("topic", topic);
		topicInfo.put("issue", topic.getIssue());
		topicInfo.put("markPreviousAsProcessed", markPreviousAsProcessed);
		
		if (pAnchor!=null) {
			topicInfo.put("anchor", pAnchor);
		}
		
		if (searchItem!=null) {
			topicInfo.put("searchItem", searchItem);
		}

		if (ViewerSettings.getInstance().isSimpleUi()) {
			try {
				BookRepository.getInstance().selectTopic(topic);
			} catch (MigrationException ex) {
				logger.warn("Could not mark topic as selected, reason: "+ex);
			}
		}

		postEvent("synchToc", topicInfo);
		postEvent("topicChanged", topicInfo);
	}

	/**
	 * Only the exercise is sent; its issue is not added.
	 */
	public void selectExerciseInTOC(ILPExercise exercise) {
		Map<String, Object> exerciseInfo = new HashMap<String, Object>();
		exerciseInfo.put("exercise", exercise);
		postEvent("selectExercise", exerciseInfo);
	}

	/**
	 * The registry's current issue is always included. A topic takes precedence over an exercise,
	 * and with neither only the issue and the additive flag are sent.
	 */
	public void updateMarkedSelection(boolean add, ILPTopic iTopic, ILPExercise iExercise) {
		Map<String, Object> updateInfo = new HashMap<String, Object>();
		updateInfo.put("issue", ILPBookRegistry.instance().getCurrentIssue());
		updateInfo.put("additive", Boolean.valueOf(add));
		if (iTopic != null) {
			updateInfo.put("topic", iTopic);
		} else if (iExercise != null) {

			updateInfo.put("exercise", iExercise);
		}
		postEvent("updateMarkedSelection", updateInfo);
	}

	public void notifyDeleteAllMarkers() {
		Map<String, Object> updateInfo = new HashMap<String, Object>();
		updateInfo.put("issue", ILPBookRegistry.instance().getCurrentIssue());
		postEvent("deleteAllMarkers", updateInfo);
	}

	public void notifyDeleteSelectedMarker(Map<String, Object> pData) {
		postEvent("deleteSelectedMarker", pData);
	}

	public void updateMarkerColor() {
		Map<String, Object> pData = new HashMap<String, Object>();
		pData.put("issue", ILPBookRegistry.instance().getCurrentIssue());
		postEvent("updateMarkerColor", pData);
	}

	public void notifyContinuousMarking(boolean continuousMarking) {
		Map<String, Object> pData = new HashMap<String, Object>();
		pData.put("issue", ILPBookRegistry.instance().getCurrentIssue());
		pData.put("continuousMarking", Boolean.valueOf(continuousMarking));
		postEvent("continuousMarking", pData);
	}

	public void openLessonsContent(final ILPResource resource, boolean enableExternalOpening) {
		openResource(resource, enableExternalOpening);
	}

	/**
	 * Runs on the UI thread after 200 ms. Video asset resources play internally. Audio plays
	 * internally when it is an asset or stored in the database. Everything else goes to
	 * openResourceExternal, and enableExternalOpening set to true sends every resource there.
	 * Errors are logged with the resource href.
	 */
	public void openResource(final ILPResource resource, boolean enableExternalOpening) {
		boolean openExternally = enableExternalOpening;
		this.runInUIThread_afterDelay(new Runnable() {

			public void run() {
				try {
					if (!openExternally && SystemHelper.isVideoFormat(resource.getMediaType()) && resource.isAssetResource()) {
						playMovie(resource);
					} else if (!openExternally && SystemHelper.isAudioFormat(resource.getMediaType()) &&( resource.isAssetResource() ||
						resource.getResourceLocation().equals(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE) )) {
						playAudio(resource);
					} else {
						openResourceExternal(resource);
					}
				} catch (Exception ex) {
					logger.error("Could not open requested resource: " + resource.getHref(), ex);
				}
			}
		}, 200);
	}

	/**
	 * The resource URL comes from the resource manager; a missing URL or any failure shows a
	 * not-found notice.
	 */
	private void playMovie(ILPResource resource) {
		URI uri = null;
		try {
			URL url = ResourceManager.getInstance().getResourceUrl(resource);
			if (url != null) {
				uri = StringHelper.encodeURLStringToURI(url.toString());
				this.playMovie(uri, resource.getTitle());
			} else {
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.asset.resourceNotFound");
			}
		} catch (Exception e) {
			logger.warn("Could not open resource for playing movie: "+ resource.getHref(), e);
			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.asset.resourceNotFound");
		}
	}

	/**
	 * Also used for video by showResourceFromPath, with a URI encoded from the path.
	 */
	public abstract void playMovie(URI iUri, String title);

	/**
	 * On Android, a local copy is opened externally. Otherwise the resource is downloaded and
	 * opened when the network is up, or a no-network warning is shown. On other systems the
	 * resource URL is turned into a URI and, through playAudio(URI), back into a URL for the
	 * external opener.
	 */
	private void playAudio(ILPResource resource) {

		if (SystemHelper.isAndroidSystem()) {
			if (ResourceManager.getInstance().isLocallyAvailable(resource))  {
				File audio = resource.getAbsolutPath();
				AppConfig.getInstance().getResourceHelper().openURLStringExternally(audio.getAbsolutePath());
			}
			else {
				if (ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
					AppConfig.getInstance().getResourceHelper().downloadAndOpenUrlOfResource(resource);
				} else {
					AppConfig.getInstance().getViewHelper().alertWarningCode("message.license.noNetwork");
				}
			}
		} else {
			URI uri = null;
			try {
				URL url = ResourceManager.getInstance().getResourceUrl(resource);
				if (url != null) {
					uri = url.toURI();
					this.playAudio(uri, resource.getTitle());
				} else {
					AppConfig.getInstance().getViewHelper().displayNoticeCode("message.asset.resourceNotFound");
				}
			} catch (Exception e) {
				logger.warn("Could not open resource for playing audio: "+ resource.getHref(), e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.asset.resourceNotFound");
			}
		}
	}

	/**
	 * A URI that cannot become a URL is logged, and nothing is played.
	 */
	public void playAudio(URI uri, String title) {
		try {
			URL audioURL = uri.toURL();
			this.playAudio(audioURL, title);
		} catch (MalformedURLException exception) {
			logger.warn("Could not play audio uri: "+uri+". Reason: "+exception);
		}
	}

	private void playAudio(URL audioURL, String title) {
		AppConfig.getInstance().getResourceHelper().openURLExternally(audioURL);
	}

	/**
	 * Tried in order: a locally available file, then a location that supports URL access (the
	 * asset server's resolved URL, else the raw href). Next comes a downloadable location, shown
	 * with a progress notice first. Last, for pictures only, the stored data opens in the image
	 * viewer. A resource matching none of these is not opened.
	 */
	private void openResourceExternal(ILPResource resource) {
		if (ResourceManager.getInstance().isLocallyAvailable(resource))  {
			File resourceFile = resource.getAbsolutPath();
			AppConfig.getInstance().getResourceHelper().openURLStringExternally(resourceFile.getAbsolutePath());
		} else {
			if (resource.getResourceLocation().isSupportsUrlAccess()) {
				if (resource.getResourceLocation() == ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_SERVER ) {
					URL url = ResourceManager.getInstance().resolveResourceLocation(resource);
					AppConfig.getInstance().getResourceHelper().openURLExternally(url);
				} else {
					AppConfig.getInstance().getResourceHelper().openURLStringExternally(resource.getHref());
				}
			} else if (resource.getResourceLocation().isSupportsDownload()) {
				// notice shown while downloading
				AppConfig.getInstance().getViewHelper().displayNoticeCode("portal.download.resource.progress", resource.getIdentifier());
				AppConfig.getInstance().getResourceHelper().downloadAndOpenUrlOfResource(resource);
			} else if (SystemHelper.isPictureFormat(resource.getMediaType())) {
				// a picture kept in the database opens in the image viewer, annotated on the chapter or exercise showing it
				PlatformImage image = PlatformImage.fromDataNamed(resource.getData(), resource.getHref());
				ILPTopic topic = resource.getFirstReferencingTopicPreferringIssue(resource.getIssue());
				// An exercise is looked for only when no referencing topic exists; both lookups
				// prefer the resource's own issue. The title joins the issue title and the topic
				// or exercise title with an en dash.
				ILPExercise exercise = topic == null ? resource.getFirstReferencingExercisePreferringIssue(resource.getIssue()) : null;
				if (topic != null) {
					this.showPictureFromImage(image, resource.getIssue().getTitle() + " \u2013 " + topic.getTitle(), resource.getHref(), topic, true);
				} else if (exercise != null) {
					this.showPictureFromImage(image, resource.getIssue().getTitle() + " \u2013 " + exercise.getTitle(), resource.getHref(), exercise, true);
				} else {
					this.showPictureFromImage(image, resource.getIssue().getTitle());
				}
			}
		}
	}

	public void openFileExternal(URL iUrl) {
		AppConfig.getInstance().getResourceHelper().openURLExternally(iUrl);
	}

	public abstract void openInPopup(String url);

	public abstract void openQuizView(List<ILPIssueDef> quizIssues, ILPCourseDef course);

	public abstract void writeReview();



	/**
	 * navigateTo, clearCourseHolders and refreshGUI use this to move work onto the UI thread;
	 * openResource uses the delayed variant.
	 */
	public abstract void runInUIThread(Runnable iCommand);

	public abstract void runInUIThread_afterDelay(Runnable command, int iDelayInMillis);

	public abstract void runInBackgroundThread(Runnable command, Runnable onSuccess, Runnable onFailure);

	public abstract void runInBackgroundThread_afterDelay(Runnable command, int iDelayInMillis);

	public abstract void refreshPortalIcon();

	public abstract void refreshLabels();

	// just bring main window to front

	protected void bringToFront() {
		// default do nothing
	}

	/**
	 * Handles an application URL whose path starts with course/
	 */

	public void handleApplicationUrl(String iApplicationUrl, boolean showConfirmationDialog) {
		// Public entry point; passes a null context.
		this.handleApplicationUrl(iApplicationUrl, null, showConfirmationDialog);
	}

	/**
	 * The scheme is stripped using the configured complete scheme prefix; if nothing follows it,
	 * the text after "://" is used. Only paths starting with "course/" are handled. Other paths,
	 * and any exception, are logged as warnings.
	 */
	private void handleApplicationUrl(String iApplicationUrl, ApplicationUrlContext iContext, boolean showConfirmationDialog) {
		try {
			String pApplicationUrl = StringHelper.extractString_after(iApplicationUrl, ILPBookSettingsHelper.instance().applicationUrlSchemeComplete());
			if (StringUtils.isEmpty(pApplicationUrl)) {
				pApplicationUrl = StringHelper.extractString_after(iApplicationUrl, "://");
			}
			logger.info("Handling applicationUrl: " + iApplicationUrl);
			if (pApplicationUrl.startsWith("course/")) {
				handleCourseRequest(pApplicationUrl, showConfirmationDialog);
			} else {
				logger.warn("Undefined applicationURL: " + iApplicationUrl);
			}
		} catch (Exception e) {
			logger.warn("Could not open application url: " + iApplicationUrl, e);
		}
	}

	/**
	 * Reads course id, reference, issue id, note key, topic search text, topic filter and mandant
	 * reference from path segments. The ebook, reinstall, synch and portal flags come from query
	 * parameters, with defaults false, false, true and false. The course is resolved and
	 * optionally reinstalled, whole or per requested issue. The first topic, exercise, resource or
	 * note named in the URL is then found, confirmed if requested, and opened. Without a loaded
	 * course, the product may be shown in the portal; otherwise a warning is shown.
	 */
	private void handleCourseRequest(String iApplicationUrl, boolean showConfirmationDialog) throws MigrationException {
		String courseId = StringHelper.extractStringFrom_after_until(iApplicationUrl, "course/", "/");
		String courseReference = StringHelper.extractStringFrom_after_until(iApplicationUrl, "courseReference/", "/");
		String issueId = StringHelper.extractStringFrom_after_until(iApplicationUrl, "issueId/", "/");
		String noteKey = StringHelper.extractStringFrom_after_untilAny(iApplicationUrl, "noteKey/", "?");
		String topicFind = StringHelper.extractStringFrom_after_untilAny(iApplicationUrl, "topicFind/", "/?");
		String searchTopics = StringHelper.extractStringFrom_after_untilAny(iApplicationUrl, "searchTopics/", "/?");
		String mandantConfigReference  =  StringHelper.extractStringFrom_after_untilAny(iApplicationUrl, "mandantConfigReference/", "/?");

		// download mandant configs
		if (StringUtils.isNotBlank(mandantConfigReference)) {
			// Missing mandant configurations are downloaded before any course lookup.
			IALicenseManager licenseManager = new IALicenseManager();
			licenseManager.downloadMissingMandantConfigs(mandantConfigReference);
		}
		// further params
		ExtendedHashMap urlParams = StringHelper.extractURLParametersFromURL(iApplicationUrl);
		String ebook = urlParams.get("ebook", "false");
		String reinstall = urlParams.get("reinstall", "false");
		String synch = urlParams.get("synch", "true");

		String portal = urlParams.get("portal", "false");

		boolean isEBook = Boolean.parseBoolean(StringHelper.decodeFromPercentEscapeString(ebook).trim());
		String searchString = StringHelper.decodeFromPercentEscapeString(topicFind).trim();
		String filter = StringHelper.decodeFromPercentEscapeString(searchTopics).trim();

		boolean doReinstall = Boolean.parseBoolean(reinstall.trim());
		// Declining the confirmation cancels only the reinstall; navigation still proceeds.
		if (doReinstall && showConfirmationDialog &&
				!AppConfig.getInstance().getViewHelper().askCode(LocalizedStrings.localizeFormat("message.reinstall.confirm", courseId))) {
			doReinstall = false;
		}
		boolean doSynchButNeverLookInCloud = Boolean.parseBoolean(synch.trim());

		boolean defaultToPortal = Boolean.parseBoolean(portal.trim());

		ILPCourseDef pRequestedCourse=null;
		List<ILPIssueDef> pRequestedIssues = new ArrayList<>();
		ILPTopic pRequestedTopic=null;
		ILPNote pRequestedNote = null;
		List<ILPExercise> pRequestedExercise =new ArrayList<>();
		ILPResource pRequestResource =null;

		BookRepository ar=BookRepository.getInstance();
		// Lookup order is id plus reference, then id alone, and each step discards courses that
		// are not loaded. If no course is found, a course product is looked up by id and
		// reference. If nothing is found and there is no portal fallback, the method ends with a
		// notice.
		if (StringUtils.isNotBlank(courseReference)) {
			pRequestedCourse=ar.getCourseByIdAndReference(courseId, courseReference);
			if (pRequestedCourse!=null && pRequestedCourse.isNotLoaded()) {
				pRequestedCourse = null;
			}
		}
		if (pRequestedCourse==null) {
			if  (StringUtils.isNotBlank(courseId)) {
				pRequestedCourse=ar.getCourseById(courseId);
				if (pRequestedCourse!=null && pRequestedCourse.isNotLoaded()) {
					pRequestedCourse=null;
				}
			}
		}
		ILPCourseProduct pRequestedProduct=null;
		if (pRequestedCourse==null) {
			pRequestedProduct=ar.findCourseProductByReference(courseId, courseReference);
		}

		if (pRequestedCourse==null && pRequestedProduct==null && !defaultToPortal) {
			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.product.not.loaded");
			return;
		}

		if (pRequestedCourse!=null) {
			// The URL parameters are handed to the execution context of the found course before
			// anything is opened.
			ILPBookRegistry.instance().getExecutionContext().loadParameters(pRequestedCourse, urlParams);
		}

		if (StringUtils.isNotBlank(issueId) && pRequestedCourse!=null) {
			// Only issues with topics or exercises loaded are kept. If none are, the list stays
			// empty and all of the course's issues are searched below.
			for(ILPIssueDef structure : ar.getIssuesByIssueId(issueId, pRequestedCourse.getCourseId(), pRequestedCourse.getReference(), null, true)) {
				if (ILPBookHelper.hasIssueTopicsOrExercisesLoaded(structure)) {
					pRequestedIssues.add(structure);
				}
			}
		}

		// With requested issues, each one is synchronized when synch is true, updating the last
		// sync date, or else has its synchronized data removed since now. The issue is then
		// deinstalled, and its e-product uninstalled and installed again. Without requested
		// issues, the same is done for the whole course, keeping a backup when data is removed.
		if (doReinstall) {
			ILPInstallationManager ilpInstallationManager= new ILPInstallationManager();
			if (pRequestedIssues.size()>0) {
				Date sinceDate=new Date();
				for (ILPIssueDef issue : pRequestedIssues) {
					logger.info("Reinstalling issue: " + issue);
					if (doSynchButNeverLookInCloud) {
						SyncManager.getInstance().synchronizeIssue(issue, true, false);
						AppSettings.getInstance().setLastSyncDate(new Date());
					} else {
						if (ILPBookHelper.hasIssueTopicsOrExercisesLoaded(issue)) {
							SyncManager.getInstance().removeSynchronizedData(issue, sinceDate);
						}
					}
					ar.deinstallIssue(issue);
					ilpInstallationManager.uninstallEProduct(issue.getEProduct(), false, null);
					ilpInstallationManager.installEProduct(issue.getEProduct(), null);
				}
			} else {
				logger.info("Reinstalling course: " + pRequestedCourse);
				if (doSynchButNeverLookInCloud) {
					SyncManager.getInstance().synchronizeCourse(pRequestedCourse, true, false);
				} else {
					SyncManager.getInstance().removeSynchronizedDataWithBackup(pRequestedCourse);
				}

				ilpInstallationManager.uninstallEProduct(pRequestedCourse.getEProduct(), false, null);
				ilpInstallationManager.installEProduct(pRequestedCourse.getEProduct(), null);
			}
		}


		// No specific issue was requested or found, so every issue of the course is searched.
		if (pRequestedIssues.size()==0 && pRequestedCourse!=null) {
			pRequestedIssues=new ArrayList<>(pRequestedCourse.getIssues());
		}

		// find requested objects
		for (ILPIssueDef issue : pRequestedIssues) {

			// topic
			pRequestedTopic = BookUrlUtil.topicFromUrlForIssue(iApplicationUrl, issue);

			// exercise
			if (iApplicationUrl.contains("/exercise")) {
				// Exercises are parsed only when the URL contains "/exercise"; otherwise the list
				// stays empty for every issue.
				pRequestedExercise = BookUrlUtil.exercisesFromUrl(iApplicationUrl, issue);
			}

			// resource
			pRequestResource = BookUrlUtil.resourceFromUrl(iApplicationUrl, issue);

			// note
			if (StringUtils.isNotBlank(noteKey)) {
				// The note is looked up on the topic found for the same issue, which may be null.
				pRequestedNote = ar.findTopicNoteByKey(pRequestedTopic, noteKey);
			}

			// is somethig find?
			if (pRequestedTopic!=null || !pRequestedExercise.isEmpty() || pRequestedNote!=null || pRequestResource!=null) {
				// The loop stops at the first issue that yields a topic, exercise, resource or
				// note. Without a match, the variables keep the last issue's results.
				break;
			}
		}


		// When nothing matched, a default topic is derived from the URL for the course. If an
		// issue id was given, the lookup is limited to the installed issue with that id.
		if (pRequestedTopic==null && pRequestedExercise.isEmpty() && pRequestedNote==null  && pRequestResource==null && pRequestedCourse !=null) {
			// try default
			ILPIssueDef pIssueDef = null;
			if (issueId.length() > 0) {
				pIssueDef = BookRepository.getInstance().getInstalledIssue(pRequestedCourse, issueId, null);
			}

			pRequestedTopic = BookUrlUtil.topicFromUrl(iApplicationUrl, pRequestedCourse, pIssueDef);
		}

		ILPIssueDef targetTopicIssue = pRequestedTopic!=null ? pRequestedTopic.getIssue() : null;

		// Navigation into the course happens only when it has topics or exercises loaded;
		// otherwise the portal or a warning follows.
		boolean courseHasTopicsOrExercises = ILPBookHelper.hasCourseTopicsOrExercisesLoaded(pRequestedCourse);
		if (courseHasTopicsOrExercises) {
			if (pRequestedTopic!=null || !pRequestedExercise.isEmpty() || pRequestedNote != null) {
				String targetName = "";
				String targetParent = "";
				String messageKey = "";
				// The prompt names the topic first, then the exercise, then the note. The
				// navigation below prefers the note, then the exercise, then the topic.
				if (pRequestedTopic!=null) {
					targetName = pRequestedTopic.getTitle();
					targetParent = pRequestedTopic.getIssue().getTitle();
					messageKey = "message.navigate.topic";
				} else if (!pRequestedExercise.isEmpty()) {
					ILPExercise pExercise = pRequestedExercise.get(0);
					targetName = pExercise.getTitle();
					targetParent = pExercise.getIssue().getTitle();
					messageKey = "message.navigate.exercise";
				} else if (pRequestedNote!=null) {
					targetName = pRequestedNote.getAnyTitle();
					targetParent = pRequestedNote.getIssue().getTitle();
					messageKey = "message.navigate.note";
				}
				// Declining the prompt ends the request without any navigation.
				if (showConfirmationDialog &&
						!AppConfig.getInstance().getViewHelper().askCode(LocalizedStrings.localizeFormat(messageKey, targetName, targetParent))) {
					return;
				}
				if (pRequestedNote!=null) {
					this.navigateToNote(pRequestedNote, false);
				} else if (!pRequestedExercise.isEmpty()) {
					this.navigateAndLoadExercise(pRequestedExercise.get(0), null);
					this.bringToFront();
				} else {
					this.navigateAndLoadTopic(pRequestedTopic, null, 0, BookUrlUtil.searchResultFromUrl(iApplicationUrl), null);
					this.bringToFront();
				}
				return;
			}
			// A topic filter selects the course and the target topic's issue, then runs a search.
			// The method continues after that, so a resource and the course navigation below may
			// follow.
			if (StringUtils.isNotBlank(filter)) {
				this.navigateToCourse_andIssue(pRequestedCourse, targetTopicIssue);
				this.searchWithSearchView(filter, isEBook);
				this.bringToFront();
			}
			// The resource prompt is shown only when confirmation is requested; declining it falls
			// through to opening the course.
			if (pRequestResource!=null &&
					(!showConfirmationDialog || AppConfig.getInstance().getViewHelper().askCode(LocalizedStrings.localizeFormat("message.navigate.resource", pRequestResource.getTitle())))) {
				this.navigateToCourse_andIssue(pRequestedCourse, targetTopicIssue);
				this.openResource( pRequestResource, false);
				return;
			}
			if (pRequestedCourse !=null) {
				this.navigateFromPortalToCourse(pRequestedCourse, false);
			}
		} else if (defaultToPortal) {
			// The portal opens the product's detail view through an internal request carrying the
			// product's primary key. A malformed request URL is ignored.
			pRequestedProduct=ar.findCourseProductByReference(courseId, courseReference);
			if (pRequestedProduct!=null) {
				try {
					logger.info("Navigating to portal to show course product: "+pRequestedProduct);
					this.navigateToPortalExecutingRequest(new Request("http://portalV2/detail/courseView?course="+pRequestedProduct.getPk()));
				} catch (MalformedURLException e) {
					// nothing to do here
				}
			} else {
				AppConfig.getInstance().getViewHelper().alertWarning("message.course.not.loaded", courseId);
			}
		} else {
			// The warning names the course title if a course was found, else the raw course id,
			// else it is a generic product message.
			if (pRequestedCourse != null) {
				AppConfig.getInstance().getViewHelper().alertWarning("message.course.not.loaded", pRequestedCourse.getTitle());
			} else if (StringHelper.isNotBlank(courseId)) {
				AppConfig.getInstance().getViewHelper().alertWarning("message.course.not.loaded", courseId);
			} else {
				AppConfig.getInstance().getViewHelper().alertWarning("message.product.not.loaded");
			}
		}
	}

	/**
	 * Switches course only when the course stored in settings differs. It then changes to the
	 * issue with a null current issue, so the tab switch and loadIssue always run for a non-null
	 * issue.
	 */
	private void navigateToCourse_andIssue(ILPCourseDef course, ILPIssueDef issue) {
		ILPCourseDef currentCourse = ILPProfileManager.instance().getCurrentProfile().currentCourseFromSettings();
		if (currentCourse==null || !currentCourse.equals(course)) {
			this.navigateFromPortalToCourse(course, false);
		}
		if (issue!=null) {
			this.changeIssue_fromIssue(issue, null);
		}
	}

	/**
	 * Shutdown order: stop the token refresh, save and synchronize user data, prune floating
	 * licenses, close the database, stop servers and flush logs. The data steps therefore run
	 * while the database is still open.
	 */
	public void handleApplicationExit() {
		logger.info("Application is stopping ...");

		// Disconnect from authentication service
		ILPBookRegistry.instance().getAuthenticationService().stopTokenRefresh();

		// Synchronize user data before exit, if allowed
		this.saveUserDataOfAllCoursesOnApplicationExit();

		IALicenseManager.pruneAllFloatingLicenses();

		logger.info("Shuting down database");
		PersistenceManager.getInstance().close();

		this.shutdownServers();

		SystemHelper.flushAllLogs();
	}

	/**
	 * Subclass hook; the base version does nothing.
	 */
	protected void shutdownServers() {
		/*
		Stop all the servers we use here 
		*/
	}

	// MARK: User Data
	public void saveUserDataOfAllCoursesOnApplicationExit() {
		// The current topic and exercise are always saved first. Synchronization is skipped when
		// set to manual or never. Otherwise it runs for all courses, waits until done, is not
		// silent, and the last sync date is recorded.
		this.saveCurrentModels();

		if (ILPBookSettingsHelper.instance().isSynchronizeManually() || ILPBookSettingsHelper.instance().isSynchronizeNever()) {
			return;
		}

		boolean synchronous = true;
		boolean silent = false;
		logger.info("Synchronizing all courses on application leave, wait until done: " + synchronous);
		SyncManager.getInstance().synchronizeAllCourses(synchronous, silent);
		AppSettings.getInstance().setLastSyncDate(new Date());
	}

	// saves current topic and exercise of every course
	public void saveCurrentModels() {
		logger.info("Saving current models of all issues");

		String savedPerspectiveId = ILPViewRegistry.getInstance().getPerspectiveId();

		try {
			List<ILPCourseDef> allCourses = BookRepository.getInstance().getAllCourses();
			for (ILPCourseDef course : allCourses) {
				if (course == null) {
					continue;
				}
				ILPIssueDef currentIssue = ILPProfileManager.instance().getCurrentProfile()
						.currentIssueFromSettingsForCourseId_courseReference_defaultIssueId(course.getCourseId(), course.getReference(), null);

				if (currentIssue != null && ILPBookHelper.hasIssueTopicsOrExercisesLoaded(currentIssue)) {

					// Topic
					Map<String, Object> topicInfo = new HashMap<String, Object>();
					topicInfo.put("issue", currentIssue);

					ILPViewRegistry.getInstance().setPerspectiveId(ViewController.perspectiveIdForCourse(currentIssue.getCourse()));

					sendEvent("storeCurrentTopic", topicInfo);

					// Exercise
					sendEvent("storeCurrentExercise", topicInfo);
				}
			}
		} catch (Exception ex) {
			logger.error("Could not synchronize current issues, reason: "+ex);
		}

		ILPViewRegistry.getInstance().setPerspectiveId(savedPerspectiveId);
	}

	/**
	 * Same steps as saveCurrentModels, for the registry's current issue only.
	 */
	public void saveCurrentModelOfCurrentIssue() {
		logger.info("Saving current models of current issue");

		String savedPerspectiveId = ILPViewRegistry.getInstance().getPerspectiveId();

		try {
			ILPIssueDef currentIssue = ILPBookRegistry.instance().getCurrentIssue();
			if (currentIssue != null && ILPBookHelper.hasIssueTopicsOrExercisesLoaded(currentIssue)) {
				// Topic
				Map<String, Object> topicInfo = new HashMap<String, Object>();
				topicInfo.put("issue", currentIssue);

				ILPViewRegistry.getInstance().setPerspectiveId(ViewController.perspectiveIdForCourse(currentIssue.getCourse()));

				sendEvent("storeCurrentTopic", topicInfo);

				// Exercise
				sendEvent("storeCurrentExercise", topicInfo);
			}
		} catch (Exception ex) {
			logger.error("Could not synchronize current issue, reason: "+ex);
		}

		ILPViewRegistry.getInstance().setPerspectiveId(savedPerspectiveId);
	}

	/**
	 * The group is only logged; the plain exercise detail view is shown.
	 */
	public void showDetailViewExercises(ILPExercise.ExerciseGroup exerciseGroup) {
		logger.warn("ignoring exerciseGroup: " + exerciseGroup + " please implement.");
		showDetailViewExercises();
	}

	/**
	 * If the user agrees to report a crash, the portal is opened and the zipped logs are mailed.
	 */
	public void checkForCrashes() {
		if (isCrashAppeared()) {
			ILPViewRegistry.getInstance().getViewMediator().navigateToPortal();
			ILPViewRegistry.getInstance().getViewMediator().sendProblemFeedback();
		}
	}

	/**
	 * Asks only when a crash was recorded, and resets the flag either way, so the question comes
	 * at most once per recorded crash. Returns the user's answer, or false when no crash was
	 * recorded.
	 */
	public boolean isCrashAppeared() {
		logger.info("Checking for crashes.");
		boolean xiCrashFromPreviousSession = false;
		if (ViewerSettings.getInstance().hasCrashOccured()) {
			logger.warn("Crash has appeared before, asking the user to send a problem report");
			xiCrashFromPreviousSession = AppConfig.getInstance().getViewHelper().askTitle("", "message.crash.occured");
		} else
			logger.info("No crashes occured.");
		ViewerSettings.getInstance().setCrashOccured(false);
		return xiCrashFromPreviousSession;

	}

	/**
	 * Set from outside. clearCourseHolders uses it to remove course perspectives, so it must be
	 * set before course holders are cleared.
	 */
	private PerspectiveBuilder perspectiveBuilder;

	public PerspectiveBuilder getPerspectiveBuilder() {
		return perspectiveBuilder;
	}

	public void setPerspectiveBuilder(PerspectiveBuilder perspectiveBuilder) {
		this.perspectiveBuilder = perspectiveBuilder;
	}

	/**
	 * The dashboard is shown when forced or not yet shown for this course, and only if it is
	 * visible for the course. The course is marked shown before the event is posted, so later
	 * calls without force skip it. The map carries the course's current issue and the target
	 * "topic".
	 */
	public void navigateToDashboard(ILPCourseDef course, boolean force) {
		// may we show dashboard
		if ((force || !ViewerSettings.getInstance().isDashboardShown(course)) && DashboardHandler.isDashboardVisible(course)) {
			Map<String, Object> dashboardInfo = new HashMap<String, Object>();

			ILPIssueDef issue = ILPProfileManager.instance().getCurrentProfile().currentIssueForCourseId_courseReference(course.getCourseId(), course.getReference(), false);
			dashboardInfo.put("issue", issue);
			dashboardInfo.put("target", "topic");
			ViewerSettings.getInstance().markDashboardShown(course);
			ILPViewRegistry.getInstance().getViewMediator().postEvent("showDashboard", dashboardInfo);
		}
	}

	public void displayCurrentNote(ILPNote note) {
		Map<String, Object> searchInfo = new HashMap<String, Object>();
		searchInfo.put("note", note);
		postEvent("displayOpenNote", searchInfo);
	}

	/**
	 * The issue in the map comes from the registry's current issue; the given aggregator is passed
	 * along with it.
	 */
	public void exerciseSettingsFilterChanged(ILPIssueDef issueDef, SearchResultIndex searchItemAggregator) {
		Map<String, Object> searchInfo = new HashMap<String, Object>();
		searchInfo.put("issue", ILPBookRegistry.instance().getCurrentIssue());
		searchInfo.put("searchItemAggregator", searchItemAggregator);
		ILPViewRegistry.getInstance().getViewMediator().postEvent("exerciseFilterChanged", searchInfo);
	}

	public void resetExerciseSettingsFilter(ILPIssueDef issueDef) {
		Map<String, Object> searchInfo = new HashMap<String, Object>();
		searchInfo.put("issue", ILPBookRegistry.instance().getCurrentIssue());
		ILPViewRegistry.getInstance().getViewMediator().postEvent("exerciseFilterReset", searchInfo);
	}

	public void resetTopicSettingsFilter(ILPIssueDef issue) {
		Map<String, Object> searchInfo = new HashMap<String, Object>();
		searchInfo.put("issue", ILPBookRegistry.instance().getCurrentIssue());
		ILPViewRegistry.getInstance().getViewMediator().postEvent("topicFilterReset", searchInfo);
	}

	public void refreshScenarioView() {
		HashMap<String, Object> searchInfo = new HashMap<String, Object>();
		ILPViewRegistry.getInstance().getViewMediator().postEvent("reloadElements", searchInfo);
	}

	public void navigateAndRefreshToPrepareTransaction() {
		HashMap<String, Object> searchInfo = new HashMap<String, Object>();
		ILPViewRegistry.getInstance().getViewMediator().postEvent("sharingNavigateToPrepareTransaction", searchInfo);
	}

	/**
	 * Queued on the UI thread, in this order: clear course holders, update the tab order, refresh
	 * the portal icon and labels, reset the dashboard, sharing, global search and scenario views,
	 * then update the scenario tool item's visibility.
	 */
	public void refreshGUI() {
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			public void run() {

				ILPViewRegistry.getInstance().getViewMediator().clearCourseHolders();
				ILPViewRegistry.getInstance().getViewMediator().updateTabBarOrder();

				ILPViewRegistry.getInstance().getViewMediator().refreshPortalIcon();

				ILPViewRegistry.getInstance().getViewMediator().refreshLabels();

				ILPViewRegistry.getInstance().getViewMediator().resetDashboardViewContent();
				ILPViewRegistry.getInstance().getViewMediator().resetSharingViewContent();
				ILPViewRegistry.getInstance().getViewMediator().resetGlobalSearchViewContent();
				ILPViewRegistry.getInstance().getViewMediator().resetScenarioViewContent();

				ILPViewRegistry.getInstance().getViewMediator().updateScenarioToolItemVisibility();
			}
		});
	}

	public void resetDashboardViewContent() {
		HashMap<String, Object> searchInfo = new HashMap<String, Object>();
		ILPViewRegistry.getInstance().getViewMediator().postEvent("dashboardResetViewContent", searchInfo);
	}

	public void resetGlobalSearchViewContent() {
		HashMap<String, Object> searchInfo = new HashMap<String, Object>();
		ILPViewRegistry.getInstance().getViewMediator().postEvent("globalSearchResetViewContent", searchInfo);
	}

	public void resetSharingViewContent() {
		HashMap<String, Object> searchInfo = new HashMap<String, Object>();
		ILPViewRegistry.getInstance().getViewMediator().postEvent("sharingResetViewContent", searchInfo);
	}

	public void resetScenarioViewContent() {
		HashMap<String, Object> searchInfo = new HashMap<String, Object>();
		ILPViewRegistry.getInstance().getViewMediator().postEvent("scenarioResetViewContent", searchInfo);
	}

	/*
	 * reload toc and focuses on topic
	*/	
	public void reloadTocAndFocusOn(ILPTopic stopped) {
		Map<String, Object> softkeyInfo = new HashMap<String, Object>();
		softkeyInfo.put("topic", stopped);
		softkeyInfo.put("force", Boolean.FALSE);
		softkeyInfo.put("issue", stopped.getIssue());
		ILPViewRegistry.getInstance().getViewMediator().postEvent("reloadTopics", softkeyInfo);
		ILPViewRegistry.getInstance().getViewMediator().postEvent("topicChanged", softkeyInfo);
	}

	public abstract void addWakeLockFlag();

	public abstract void clearWakeLockFlag();

	/**
	 * Posts toggleAssociate for the given issue through the registry's mediator.
	 */
	public void toggleAssociate(ILPIssueDef i_Issue) {
		Map<String, Object> softkeyInfo = new HashMap<String, Object>();
		softkeyInfo.put("issue", i_Issue);
		ILPViewRegistry.getInstance().getViewMediator().postEvent("toggleAssociate", softkeyInfo);
	}

	public abstract boolean isOnboardingWizardActive();

	public abstract void updateScenarioToolItemVisibility();

	public abstract void installAppUpdate(URL latestAndroidVersionURL, URL changelogURL);
}
