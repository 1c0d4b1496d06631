package ch.miretec.ilp.vc.webv2;

import ch.miretec.ilp.base.core.LocalizedStrings;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.base.op.AsyncOperation;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.search.SearchResult.SearchTarget;
import ch.miretec.ilp.book.search.SearchSettings;
import ch.miretec.ilp.book.search.SearchSettings.SearchDataType;
import ch.miretec.ilp.book.search.SearchSettings.SearchDisplayType;
import ch.miretec.ilp.book.search.SearchSettings.SearchSelectionType;
import ch.miretec.ilp.book.search.SearchManager;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewConstants;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.vc.webv2.WebBoxMessage.MessageState;
import ch.miretec.ilp.vc.webv2.WebBoxMessage.MessageTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the page controller and also as the completion listener of its own SearchManager.
 */
public class GlobalSearchHandler extends PortalPageController implements AsyncOperation.Listener {

	private static ILogger logger = ILPLogManager.getLogger(GlobalSearchHandler.class);

	/**
	 * Comma-separated course list, stored exactly as received in the courses URL parameter; it is
	 * passed unchanged into SearchSettings, and null or empty counts as zero courses.
	 */
	private String selectedCourses;
	/**
	 * Created on the first search and reused after that, and each new search cancels and clears
	 * the previous one. Result indices sent back by the page therefore always refer to the latest
	 * search.
	 */
	private SearchManager search;

	public GlobalSearchHandler(CourseViewApi pageContext, AbstractBookDetailViewController.ViewHost viewHost) {
		super(pageContext, viewHost);

		// The HTML view is installed as the translator, and getHtmlView casts it back, so it must
		// be set before anything renders.
		super.setTranslator(new GlobalSearchHtmlView(this));
	}

	public GlobalSearchHtmlView getHtmlView() {
		return (GlobalSearchHtmlView) super.getTranslator();
	}

	// region http implementation

	@Override
	public boolean handleNavigation(WebView webView, Request e, WebHelper.UIWebViewNavigationType navigationType) {
		String fullPath = e.getUrl().toExternalForm();

		// Prefix matching runs on the normalized URL, while the logger branch below still receives
		// the raw fullPath.
		final String cleanedUrl = AppDirectories.normalizeUrl(fullPath);

		// Every branch handled here returns false; only URLs outside these prefixes fall through
		// to the final return true.
		if (cleanedUrl.startsWith("http://#") || cleanedUrl.startsWith("http://bundle/#") || cleanedUrl.startsWith("http://bundle/webResources/#")) {
			// Ignore links which start with #.
			return false;
		} else if (cleanedUrl.startsWith("http://logger")) {
			// handle call to log,... etc
			logJavaScriptMessage(fullPath);
			return false;
		}

		else if (cleanedUrl.startsWith("http://globalSearch/")) {
			// intercept the clicked action for analytics purpose
			final String cleanPathRelative = StringHelper.extractCommandFromUrl_after(cleanedUrl, "http://globalSearch/");

			// Tracking runs before dispatch, so every globalSearch URL is recorded, including
			// loaded and unknown commands.
			AnalyticsService.getInstance().trackEvent("DetailGlobalSearchAction", cleanPathRelative, cleanedUrl);

			try {
				if (cleanPathRelative.equals("loaded")) {
					// page has finished loading
					this.pageLoaded = true;
					return false;
				} else if (cleanPathRelative.equals("search")) {

					// The loading message shown here is closed by completeLoading, either in an
					// early exit of handleSearchRequest or in onSearchFinished.
					this.showLoadingMessage(LocalizedStrings.localize("globalSearch.label.processing.search"));

					handleSearchRequest(cleanedUrl);

					return false;
				} else if (cleanPathRelative.equals("detail") && StringHelper.extractStringFrom_after_until(cleanedUrl, "/detail/", "?").equals("courseForSearchSelection")) {

					this.showCourseSelection();

					return false;

				} else if (cleanPathRelative.equals("selectCoursesForSearch")) {

					this.selectCourses(cleanedUrl);

					return false;
				} else if (cleanPathRelative.equals("jumpToSearchItem")) {

					// The surrounding catch only covers starting the thread. Failures inside
					// jumpToSearchItem and addModelsToScenario are handled by their own catch
					// blocks.
					new Thread(new Runnable() {

						@Override
						public void run() {

							jumpToSearchItem(cleanedUrl);
						}
					}).start();
					return false;
				} else if (cleanPathRelative.equals("addToScenario")) {

					new Thread(new Runnable() {

						@Override
						public void run() {

							addModelsToScenario(cleanedUrl);
						}
					}).start();
					return false;
				} else {
					logger.warn(String.format(Locale.ENGLISH, "Unable to handle %s", cleanedUrl));
					return false;
				}
			} catch (Exception ex) {
				// URL parameters are stripped before the URL is written to the log.
				Helper.logActionText_withException(String.format(Locale.ENGLISH, "Could not handle url: %s", StringHelper.removeURLParams(cleanedUrl)), ex);
				return false;
			}

		}
		// The bare bundle URL is let through without a debug log line.
		if (!cleanedUrl.equals("http://bundle/")) {
			logger.debug("Completely unhandled request: " + cleanedUrl);
		}
		return true;
	}

	/**
	 * Loads the topics and exercises named in the URL and appends them to the scenario definition
	 * given by scenarioDefPk, then refreshes the scenario view. A missing definition pk or an
	 * empty selection shows an info box instead, and any other failure is logged and reported as a
	 * warning code.
	 */
	private void addModelsToScenario(String cleanedUrl) {
		try {
			ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(cleanedUrl);

			String scenarioDefId = params.get("scenarioDefPk");

			if (StringUtils.isEmpty(scenarioDefId)) {
				showMessageInTarget(null, LocalizedStrings.localize("scenario.add.elements.missing.definition.message"), WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_INFO,
						WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
				return;
			}

			List<Object> models = new ArrayList<Object>();

			//
			// parse topic pks
			//
			String topicPksStr = params.getOrDefault("topicPk[]", "");

			Set<String> topicPks = parsePkSet(topicPksStr);

			for (String topicPk : topicPks) {
				// A non-numeric pk makes Integer.valueOf throw; the entry is logged and skipped
				// while the other pks are still processed.
				try {
					ILPTopic tmpTopic = BookRepository.getInstance().getTopicByPk(Integer.valueOf(topicPk));

					if (tmpTopic != null) {
						models.add(tmpTopic);
					}
				} catch (Exception e) {
					logger.error("Could not get topic to add to scenario", e);
				}
			}

			//
			// parse exercise pks
			//
			String exercisePksStr = params.getOrDefault("exercisePk[]", "");

			Set<String> exercisePks = parsePkSet(exercisePksStr);

			for (String exercisePk : exercisePks) {
				try {
					ILPExercise tmpExercise = BookRepository.getInstance().getExercise(Integer.valueOf(exercisePk));

					if (tmpExercise != null) {
						models.add(tmpExercise);
					}
				} catch (Exception e) {
					logger.error("Could not get exercise to add to scenario", e);
				}
			}

			// The list is never null, so the check is about emptiness: no pks were given, or none
			// of them could be loaded.
			if (models == null || CollectionUtils.isEmpty(models)) {

				// The scenario definition is loaded only so that its name can appear in the
				// message.
				ILPScenarioDefinition scenarioDef = BookRepository.getInstance().getScenarioDefinitionByPk(Integer.valueOf(scenarioDefId));

				showMessageInTarget(null,
						LocalizedStrings.localizeFormat("scenario.add.elements.missing.selection.message", new Object[] { scenarioDef.getName() }), WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_INFO,
						WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);

				return;
			}

			// add books, exercises to the specified scenario def
			ILPScenarioManager.getInstance().addModelsArrayToScenarioDef(Integer.valueOf(scenarioDefId), models.toArray());

			ILPViewRegistry.getInstance().getViewMediator().refreshScenarioView();

		} catch (Exception e) {
			logger.error("Could not add search results to scenario", e);

			AppConfig.getInstance().getViewHelper().displayWarningCode("message.scenario.addModels.error");
		}
	}

	/**
	 * Returns an empty set for a blank string; otherwise splits on commas, so duplicates collapse,
	 * for example "3,7,3" gives {"3", "7"}.
	 */
	private Set<String> parsePkSet(String pkString) {
		if (StringUtils.isBlank(pkString)) {
			return new HashSet<>();
		}

		Set<String> pkArray = new HashSet<>();

		try {
			CollectionUtils.addAll(pkArray, pkString.split(","));
		} catch (Exception e) {
			logger.error("Could not convert pk string to set: " + pkString, e);
		}

		return pkArray;
	}

	private void showCourseSelection() {
		showCourseSearchSelection();
	}

	/**
	 * Stores the courses parameter first, then re-renders the course dropdown and the selection
	 * group and replaces the page elements matching the two selectors.
	 */
	private void selectCourses(String cleanedUrl) {

		ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(cleanedUrl);

		String courses = params.get("courses");

		this.setSelectedCourses(courses);

		// update course name in dropdown
		String dropdownHtml = this.getHtmlView().renderCourseDropdown("");
		this.view.injectHtmlReplace(dropdownHtml, ".pjsDropdownCriteria");

		// update checked course
		String courseGroup = this.getHtmlView().renderCourseSelectionGroup("");
		this.view.injectHtmlReplace(courseGroup, ".pjsEbookSelectionGroup");
	}

	private void handleSearchRequest(String cleanedUrl) {
		this.refreshMessages();

		try {
			SearchSettings request = buildSearchRequest(cleanedUrl);

			// Without a filter, text shorter than three characters is rejected: "ab" clears the
			// previous results and shows the too-short warning. When a filter is set, any text,
			// including empty, goes on to the search.
			if (StringUtils.isBlank(request.getFilter()) && request.getText().length() < 3) {
				if (this.search != null) {
					search.clearResults();
				}

				this.completeLoading();
				showTranslatedMessage(null, "message.searchText.tooShort", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN,
						WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
				return;
			}

			performSearch(request);

		} catch (Exception e) {
			Helper.logActionText_withException("Could not handleRequestGlobalSearch", e);

			this.completeLoading();
			showTranslatedMessage(null, "globalSearch.message.nothing.found", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN,
					WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
		}
	}

	/**
	 * Uses the searchItemIndex parameter as a position in the latest result list, so a search must
	 * have run before a jump can succeed.
	 */
	private void jumpToSearchItem(String cleanedUrl) {

		ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(cleanedUrl);

		int searchItemIndex = Integer.parseInt(params.get("searchItemIndex"));

		final SearchResult item = search.getResults().get(searchItemIndex);

		if (item == null) {
			return;
		}

		this.refreshMessages();

		try {
			ILPCourseDef course = item.getCourse();

			// The course is reloaded from the database so that the current tab order is checked
			// rather than the copy held by the result.
			if (course != null) {
				// reload the course from the database
				ILPCourseDef dbCourse = PersistenceManager.getInstance().getCourseDefDao().queryForId(course.getPk());

				// A tab order of -1 marks a course that is not in the tab bar. The user gets a
				// warning and no navigation happens.
				if (dbCourse.getTabOrder() == -1) {
					// Inform user that the found result is not part of any tab in tab bar.
					logger.info("Search result found in an course that is not visible in the tabbar. Inform user. Course: " + dbCourse);

					String msg = LocalizedStrings.localize("globalSearch.message.tabbar.hidden.title");

					String msgLong = LocalizedStrings.localizeFormat("globalSearch.message.tabbar.hidden.message", new Object[] { dbCourse.getTitle() });

					// The last argument is false, so this warning cannot be dismissed by the user.
					final WebBoxMessage boxMessage = new WebBoxMessage(msg, msgLong, WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, false);

					this.addMessage(boxMessage);
					// reshowMessages is needed after addMessage for the new box to appear on the
					// page.
					this.reshowMessages();
					return;
				}
			}
		} catch (Exception e) {
			// If the visibility check itself fails, the error is logged and navigation is still
			// attempted below.
			logger.error("Could not check if course is visible in sidebar. Try to open the the ebook. ", e);
		}

		try {

			switch (item.getTarget()) {
			case SearchTargetTopic:
				final ILPTopic topic = item.getTopic();

				if (topic != null) {
					// Navigation calls are posted to the UI thread because this method runs on the
					// worker thread started in handleNavigation.
					ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
						public void run() {
							ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, item);
						}
					});
				}
				break;
			case SearchTargetExercise:
				final ILPExercise exercise = item.getExercise();

				if (exercise != null) {
					ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
						public void run() {
							// navigateAndLoadExercises takes a list, so the single exercise is
							// wrapped in a list.
							List<ILPExercise> exercises = new ArrayList<>();
							exercises.add(exercise);

							ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadExercises(exercises, null, item, null);
						}
					});
				}
				break;
			case SearchTargetNote:
				final ILPNote note = item.getNote();

				if (note != null) {
					ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
						public void run() {
							ILPViewRegistry.getInstance().getViewMediator().navigateToNote(note, true);
						}
					});

				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			logger.error("Could not navigate to searchItem", e);
		}
	}

	/**
	 * Reloads the whole rendered view, which also drops any injected results.
	 */
	public void reset() {
		refreshDropdowns();
	}

	// endregion

	// region view interaction
	public void showPage(String path) {
		String html = this.getHtmlView().renderPage(path);
		this.view.loadHtml(html);
	}

	/**
	 * Despite its name, this renders the complete view and reloads the page.
	 */
	private void refreshDropdowns() {
		String pageHtml = this.getHtmlView().renderView();
		this.view.loadHtml(pageHtml);
	}

	private void showCourseSearchSelection() {
		// The course selection is shown through showDetailAfterDelay rather than being injected
		// into the page.
		showDetailAfterDelay(this.getHtmlView().renderCourseSelection());
	}

	// endregion

	private SearchSettings buildSearchRequest(String cleanedUrl) {

		ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(cleanedUrl);

		String timestamp = ConverterUtil.formatTimestampNicely(new Date());
		String courses = getSelectedCourses();
		String searchText = params.get("searchText");
		if (searchText == null) {
			searchText = "";
		}
		String selection = params.get("selection");
		String display = params.get("display");
		String classificationId = params.get("classification");
		String type = params.get("searchDataType");

		// Each scope flag defaults to false. For example, searchInBooks=true&searchInNotes=true
		// gives the targets [Topic, Note], and no flags give an empty target list.
		boolean isSearchingBooks = Boolean.valueOf(params.get("searchInBooks", "false"));
		boolean isSearchingExercises = Boolean.valueOf(params.get("searchInExercises", "false"));
		boolean isSearchingNotes = Boolean.valueOf(params.get("searchInNotes", "false"));

		List<SearchTarget> scope = new ArrayList<SearchTarget>();
		if (isSearchingBooks) {
			scope.add(SearchTarget.SearchTargetTopic);
		}
		if (isSearchingExercises) {
			scope.add(SearchTarget.SearchTargetExercise);
		}
		if (isSearchingNotes) {
			scope.add(SearchTarget.SearchTargetNote);
		}

		// An empty label falls back to EQUAL selection, TEXT display and TEXT data type.
		SearchSelectionType selectionEnum = selection.length() > 0 ? SearchSelectionType.fromLabel(selection) : SearchSelectionType.GLOBAL_SEARCH_SELECTION_TYPE_EQUAL;
		SearchDisplayType displayEnum = display.length() > 0 ? SearchDisplayType.fromLabel(display) : SearchDisplayType.GLOBAL_SEARCH_DISPLAY_TYPE_TEXT;
		SearchDataType typeEnum = type.length() > 0 ? SearchDataType.fromLabel(type) : SearchDataType.GLOBAL_SEARCH_DATA_TYPE_TEXT;

		Object classificationObj = null;
		String classificationName = null;
		if (StringUtils.isNotBlank(classificationId)) {

			// The classification parameter may list several pks, as in "4,9", but only the name of
			// the first classification returned is used.
			List<String> pks = Arrays.asList(classificationId.split(","));

			classificationObj = BookRepository.getInstance().findClassificationsByPks(pks).get(0);
			classificationName = ((ILPClassification) classificationObj).getName();
		}

		SearchSettings request = new SearchSettings(timestamp, courses, searchText, classificationName, selectionEnum, typeEnum, displayEnum);
		request.setTargets(scope);
		return request;
	}

	public SearchManager getSearch() {
		return search;
	}

	public void setSearch(SearchManager search) {
		this.search = search;
	}

	/**
	 * Reuses the SearchManager by cancelling and clearing any running search, applies all
	 * settings, registers this handler as listener, and only then starts searchInCourses.
	 */
	private void performSearch(SearchSettings request) {
		if (search != null) {
			search.cancel();
			search.clearResults();
		} else {
			setSearch(new SearchManager());
		}

		// The same limit is read back in onSearchFinished to decide whether the result list was
		// cut off.
		this.search.setMaxResults(ViewConstants.SEARCH_MAX_RESULTS);

		// With no search text, results are shown by title instead of by text.
		if (StringUtils.isEmpty(request.getText())) {
			request.setDisplayType(SearchDisplayType.GLOBAL_SEARCH_DISPLAY_TYPE_TITLE);
		}

		this.search.setSelectionType(request.getSelectionType());
		this.search.setDataType(request.getDataType());
		this.search.setDisplayType(request.getDisplayType());
		this.search.setAspectName(request.getFilter());
		this.search.setCourses(request.getCourses());

		// A fresh SearchResultIndex is set for every search, so nothing from an earlier index
		// carries over.
		this.search.setScope(new SearchResultIndex());
		this.search.setOperationListener(this);

		List<SearchTarget> scope = request.getTargets();

		this.search.setTargets(scope);
		this.search.searchInCourses(request.getText(), request.getCourses());
	}

	@Override
	public <ILPSearchItem> void onSearchFinished(AsyncOperation<ILPSearchItem> result) {

		logger.info(String.format(Locale.ENGLISH, "Search finished with %d results", search.getResults().size()));

		int searchResultCount = search.getResults().size();

		if (searchResultCount == 0) {
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
				@Override
				public void run() {
					showTranslatedMessage("", "globalSearch.message.nothing.found", MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
					getView().injectHtmlIntoElement("", "searchResults");
				}
			});
		} else {

			if (searchResultCount >= search.getMaxResults()) {
				showTranslatedMessage("", "globalSearch.message.tooMany.found", MessageState.WEBV2_BOX_MESSAGE_STATE_WARN, MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
			}

			showSearchResults();
		}

		this.completeLoading();
	}

	@Override
	public <ILPSearchItem> void onSearchProgress(AsyncOperation<ILPSearchItem> progress) {

	}

	private void showSearchResults() {
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			@Override
			public void run() {
				// Rendering happens inside the UI runnable, so it reflects whatever results the
				// SearchManager holds at the moment the runnable runs.
				String searchResultView = getHtmlView().renderResults();
				getView().injectHtmlIntoElement(searchResultView, "searchResults");
			}
		});
	}

	/**
	 * Counts the comma-separated entries: "a,b,c" gives 3, and null or "" gives 0. Because split
	 * drops trailing empty strings, "a," also gives 1.
	 */
	int countSelectedCourses() {
		if (this.selectedCourses == null || this.selectedCourses.length() == 0) {
			return 0;
		}

		return this.selectedCourses.split(",").length;
	}

	public String getSelectedCourses() {
		return this.selectedCourses;
	}

	public void setSelectedCourses(String selectedCourses) {
		this.selectedCourses = selectedCourses;
	}

	/**
	 * Returns the same object as getHtmlView, typed as the page template.
	 */
	@Override
	public WebV2PageTemplate getTranslator() {
		return this.getHtmlView();
	}
}
