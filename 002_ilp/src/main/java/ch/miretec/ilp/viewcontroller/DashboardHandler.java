/*
 * Turns link clicks in a course dashboard web view into app actions: dashboard and model links are
 * stopped from loading and handled on the UI thread after a 200 ms delay, picked by a command name
 * taken from the URL. Go-to commands either read their target from URL parameters or open a text
 * dialog, then look up a topic, exercise or issue in BookRepository and hand it to the view
 * mediator. The filter and match commands update the secondary criteria of a lazily built
 * SearchResultIndex and start an asynchronous SearchManager search. When it ends, onSearchFinished
 * indexes the results and injects a match list, plus a result list grouped by issue once a match
 * is selected. The static helpers decide which widgets a course dashboard shows and whether it is
 * visible at all.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.ViewHelper.InputResultCallback;
import ch.miretec.ilp.base.he.WebHelper.UIWebViewNavigationType;
import ch.miretec.ilp.base.op.AsyncOperation;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.search.SearchResult.SearchTarget;
import ch.miretec.ilp.book.search.DefaultSearchFilter;
import ch.miretec.ilp.book.search.SearchManager;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewConstants;
import ch.miretec.ilp.constants.ViewerSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Registers itself as listener on the SearchManager it creates, so every search started here
 * reports back through onSearchFinished on the same instance that holds the criteria.
 */
public class DashboardHandler implements AsyncOperation.Listener {

	private static final ILogger logger = ILPLogManager.getLogger(DashboardHandler.class);
    /**
     * Compared with the model URL parameter in navigateToModel and gotoModel to choose between a
     * topic lookup and an exercise lookup.
     */
    protected static final String TOPIC_MODEL = "dashboardTopic";
    protected static final String EXERCISE_MODEL = "dashboardExercise";
    /**
     * Receives full page loads and partial HTML replacements; the injection runnables copy it to a
     * local and skip the call when it is null.
     */
    private CourseViewApi view;
	/**
	 * Created on first access through getSearchResults and reused for all later searches, so its
	 * limits and listener are set once.
	 */
	private SearchManager searchResults; 
	/**
	 * Holds the secondary criteria (search text, label, exact and enabled flags) and the indexed
	 * results of the last finished search.
	 */
	private SearchResultIndex searchController;
	/**
	 * Search text and label that were in effect after the last filter request; differsFrom
	 * compares against it so a repeated filter with the same values does nothing.
	 */
	private DefaultSearchFilter searchState = new DefaultSearchFilter();
	private String lastSearchText = "";

	public DashboardHandler(CourseViewApi dashboardView) {
		this.view = dashboardView;
	}
	
	/**
	 * Built on first use; all search code in this class goes through this getter rather than the
	 * field, so it is never seen as null there.
	 */
	private SearchResultIndex getSearchController() {
		if (searchController == null)
			searchController = new SearchResultIndex();
		return searchController;
	}
	
	/**
	 * Ensures initSearchResults has run before the manager is used, so the listener and limits are
	 * always in place.
	 */
	private SearchManager getSearchResults() {
		if (searchResults == null) initSearchResults();
		return searchResults;
	}
	
	/**
	 * The task is configured with dashboard limits and registered with this handler as listener,
	 * so results arrive through onSearchFinished. Its scope is set to the field, which is still
	 * null here if getSearchController was never called; every search sets the scope again.
	 */
	private void initSearchResults() {
		searchResults = new SearchManager();
		searchResults.setTopicLimit(ViewConstants.DASHBOARD_TOPIC_LIMIT);
		searchResults.setExerciseLimit(ViewConstants.DASHBOARD_EXERCISE_LIMIT);
		searchResults.setMatchLimit(ViewConstants.DASHBOARD_MATCH_LIMIT);
		searchResults.setOperationListener(this);
		searchResults.setScope(searchController);
        List<SearchTarget> searchIn = new ArrayList<SearchTarget>();
        searchIn.add(SearchResult.SearchTarget.SearchTargetTopic);
        searchIn.add(SearchResult.SearchTarget.SearchTargetExercise);
        searchResults.setTargets(searchIn);		
	}
	
	/**
	 * Returns false for URLs the web view must not load (blank, undefined, dashboard and
	 * navigateToModel links) and true for everything else.
	 */
	public boolean handleNavigation(WebView view, final Request request, UIWebViewNavigationType type, ILPIssueDef issue) {
		final String requestUrl = request.getUrl().toExternalForm();
		final String normalizedUrl = AppDirectories.normalizeUrl(requestUrl);
		
		// Checked on the raw URL; the other prefixes are checked on the normalized form.
		if (requestUrl.startsWith("about:blank")) 
			return false;
		
		if (normalizedUrl.startsWith("http://undefined"))
			return false;
		
		// The web view is told not to load the link right away, while the command itself runs
		// later on the UI thread after 200 ms.
		if (normalizedUrl.startsWith("http://dashboard")) {
			// handle navigation afterwards in the UI thread
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

				@Override
				public void run() {
					// The command is the URL text after the dashboard prefix; every command is
					// matched exactly except navigateToModel, which is matched by prefix.
					String opUrl = StringHelper.extractCommandFromUrl_after(normalizedUrl, "http://dashboard/");
					// Recognized so that the page-loaded notification does not fall through to the
					// unhandled-URL error log.
					if(opUrl.equals("loaded")) {
						
					} else if(opUrl.equals("search")) {
						showSearchPage(normalizedUrl);
					} else if(opUrl.equals("gotoTopic")) {
						gotoTopic(normalizedUrl);
					} else if(opUrl.equals("gotoModel")) {
						gotoModel(normalizedUrl);
					} else if(opUrl.equals("gotoNode")) {
						askGotoNode();
					} else if(opUrl.equals("gotoPage")) {
						askGotoPage();
					} else if(opUrl.equals("gotoTag")) {
						askGotoTag();
					} else if(opUrl.equals("gotoLastTopic")) {
						gotoLastTopic(normalizedUrl);
					} else if(opUrl.equals("gotoIssue")) {
						gotoIssue(normalizedUrl);
					} else if(opUrl.equals("gotoExerciseGroup")) {
						gotoExerciseGroup(normalizedUrl);
					} else if(opUrl.equals("startQuiz")) {
						startQuiz(normalizedUrl);
					} else if(opUrl.equals("acknowledgedExplanation")) {
						// Only a referer of dashboard marks the explanation as acknowledged in
						// ViewerSettings; any other referer is logged as unhandled.
						String referer = StringHelper.extractStringFrom_after_until(normalizedUrl, "/acknowledgedExplanation/", "?");
						if(referer.equals("dashboard")) {
							ViewerSettings.getInstance().setDashboardExplanationAcknowledged(true);
						} else {
							logger.error("DashboardHandler did not handle url: " + requestUrl + ". Check implementation.");
						}
					} else if (opUrl.equals("back")) {
						showDashboard();
					} else if(opUrl.equals("filter")) {
                        // The lock is taken on the anonymous Runnable, not on the handler, so it
                        // does not exclude onSearchFinished, which locks the handler itself.
                        synchronized(this) {
                            // applySearchParams clears the label and exact flag and stores the
                            // trimmed searchText before the change check below, so a new filter
                            // always starts with no match selected.
                            ExtendedHashMap<String, String> filterParams = StringHelper.extractURLParametersFromURL(normalizedUrl);
                            applySearchParams(filterParams);
                            
                            // If neither search text nor label changed since the last applied
                            // filter, the request ends here and searchState keeps its old values.
                            if (!getSearchController().getSecondaryCriteria().differsFrom(searchState)) return;
                            
                            if (getSearchController().getSecondaryCriteria().hasKeyword()) {
                            	refreshSearchResults();
                            } else {
                            	// With empty search text the match list is cleared instead of
                            	// searching, and the selected match is reset so onSearchFinished
                            	// will not rerun an old match.
                            	clearMatchList();
                            	getSearchController().getSecondaryCriteria().setLabel(null);
                            }
                            // Recorded after either branch so the next filter request is compared
                            // against what was just applied.
                            updateSearchState();
                        }
                    } else if(opUrl.equals("match")) {
                        // Selecting a match puts its text into both label and search text and
                        // starts a new search; when it finishes, onSearchFinished sees the
                        // non-empty label and renders the result list.
                        synchronized(this) {
                            String value = StringHelper.extractPostfixAfter(normalizedUrl, "value=");
                            getSearchController().getSecondaryCriteria().setLabel(value);
                            getSearchController().getSecondaryCriteria().setSearchText(value);
                            
                            refreshSearchResults();
                        }
                    } else if (opUrl.startsWith("navigateToModel")) {
                        // The same model navigation can arrive as a dashboard command and uses the
                        // same parameter parsing as the navigateToModel URL branch below.
                        navigateToModel(StringHelper.extractURLParametersFromURL(normalizedUrl));
                    } else {
                        logger.error("DashboardHandler did not handle url: " + requestUrl + ". Check implementation.");
                    }
				}
            }, 200);
			
			//do not process further
			return false;	
		} else if(normalizedUrl.startsWith("http://navigateToModel")) {
			// handle navigation afterwards in the UI thread
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

                @Override
                public void run() {
                	// Runs after 200 ms on the UI thread like the dashboard commands, after the
                	// web view has already been told not to load the URL.
                	navigateToModel(StringHelper.extractURLParametersFromURL(normalizedUrl));
                }
            }, 200);            
			
			//do not process further
			return false;
		}
		
		// Any URL not matched above is left to the web view to load normally.
		return true;
	}

	/**
	 * Reads pk, model and matchingWord from the URL and posts a load event that carries the found
	 * topic or exercise together with a SearchResult holding the matching word and target type.
	 * For exercises any exception, including a pk that Integer.valueOf cannot parse, is caught and
	 * logged, so no event is posted.
	 */
	private void navigateToModel(ExtendedHashMap<String, String> urlParams) {
        String pk = urlParams.get("pk");
        String model = urlParams.get("model");
        String searchText = urlParams.get("matchingWord");
        SearchResult searchItem = new SearchResult();
        searchItem.setSearchText(searchText);
        // Calling equals on the constant accepts a missing model parameter, which then reaches the
        // unknown-model error log.
        if (DashboardHandler.TOPIC_MODEL.equals(model)) {
        	ILPTopic topic = BookRepository.getInstance().getTopicByPk(Integer.valueOf(pk));
        	searchItem.setTarget(SearchResult.SearchTarget.SearchTargetTopic);
        	Map<String, Object> eventParams = new HashMap<String, Object>();
        	eventParams.put("topic", topic);
        	eventParams.put("searchItem", searchItem);
            ILPViewRegistry.getInstance().getViewMediator().postEvent("loadTopicWithSearchItem", eventParams);
        } else if (DashboardHandler.EXERCISE_MODEL.equals(model)) {
            ILPExercise exercise;
			try {
				exercise = BookRepository.getInstance().getExercise(Integer.valueOf(pk));
	            searchItem.setTarget(SearchResult.SearchTarget.SearchTargetExercise);
	            Map<String, Object> eventParams = new HashMap<String, Object>();
	            eventParams.put("exercise", exercise);
	            eventParams.put("searchItem", searchItem);
	        	ILPViewRegistry.getInstance().getViewMediator().postEvent("loadExerciseWithSearchItem", eventParams);								
	        } catch (Exception e) {
				logger.error("Could not fetch and load exercise", e);
			}
        } else {
            logger.error("Could not handle request navigateToModel. unknown modeltype: " + model);
        }
    }	
	
	/**
	 * Called from onSearchFinished once a match label is set: stores the label, reindexes the
	 * controller's results by primary key and then rebuilds and injects the result list.
	 */
	private void applySearchText(String text) {
        getSearchController().getSecondaryCriteria().setLabel(text);
        getSearchController().indexResultsByPk();
        sendSearchResultList();
    }
		
	/**
	 * Always renders the fixed default widgets (goto, search, bookmarks) for the current issue,
	 * not the course-specific list from getDashboardWidgets.
	 */
	public void showDashboard() {

		DashboardView dashboardView = new DashboardView(null, getCurrentIssue());
		String html = dashboardView.renderIssueDashboard(getDefaultWidgets(), false);
		if (view != null) view.loadHtml(html);

	}

    /**
     * Resets label and exact flag, then stores the trimmed search text; when the trimmed text is
     * empty the controller's stored results are also cleared, so an emptied filter leaves no old
     * matches behind.
     */
    private void applySearchParams(ExtendedHashMap<String, String> params) {
        getSearchController().getSecondaryCriteria().setLabel(null);
        getSearchController().getSecondaryCriteria().setExact(false);

        // searchText
        String searchText = params.get("searchText");
        searchText = searchText.trim();

        getSearchController().getSecondaryCriteria().setSearchText(searchText);

        // reset data
        if (StringUtils.isEmpty(searchText)) {
            getSearchController().clearResults();
        }
    }
	
	/**
	 * Enabled secondary criteria widen the search to the whole current course, otherwise it covers
	 * only the current issue. Results are not returned here; they arrive later through
	 * onSearchFinished.
	 */
	private void refreshSearchResults() {
        if (getSearchController().getSecondaryCriteria().isEnabled()) {
        	getSearchResults().setScope(getSearchController());
        	getSearchResults().searchInCourse(getSearchController().getSecondaryCriteria().getSearchText(), ILPBookRegistry.instance().getCurrentCourse());
        } else {
        	getSearchResults().setScope(getSearchController());
        	getSearchResults().searchInIssue(getSearchController().getSecondaryCriteria().getSearchText(), ILPBookRegistry.instance().getCurrentIssue());
        }		
	}

	/**
	 * Needs a non-empty issue parameter; otherwise nothing happens. The group comes from the
	 * exerciseGroup parameter, and the issue actually opened is the one findOptimalIssue picks,
	 * which may differ from the requested one.
	 */
	private void gotoExerciseGroup(String normalizedUrl) {
		ExtendedHashMap<String, String> urlParams = StringHelper.extractURLParametersFromURL(normalizedUrl);
		String exerciseGroupParam = urlParams.get("exerciseGroup", "");
		String issuePkParam = urlParams.get("issue", "");
		
		if(!StringHelper.isEmpty(issuePkParam)) {
			ExerciseGroup group = ExerciseGroup.get(exerciseGroupParam);
			ILPIssueDef issue = null;
			try {
				// A MigrationException from the repository is logged as a warning and ends the
				// request without navigating.
				issue = BookRepository.getInstance().getIssueByPk(StringHelper.parseInt(issuePkParam));
			} catch (MigrationException e) {
				logger.warn("No issue found for goto issue with pk " + issuePkParam);
				return;
			}
			
            ILPIssueDef optimalIssue = findOptimalIssue(issue, group);
			ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadExercisesOfGroup(optimalIssue, group);
		}
	}
    
    /**
     * Looks through the course's ordered issues, starting at the base issue and going to the end,
     * then wrapping to the start, and returns the first issue with at least one exercise in the
     * group. Example: with issues A, B, C, D and base C, the order checked is C, D, A, B. Returns
     * null for a null base, when no issue qualifies, or on MigrationException.
     */
    private ILPIssueDef findOptimalIssue(ILPIssueDef baseIssue, ExerciseGroup group) {
        if (baseIssue == null) {
	    	logger.error("No base issue received to find optimal issue with exercise group");
        	return null;
        }
        
    	try {
            List<ILPIssueDef> allIssues = BookRepository.getInstance().getOrderedIssuesByCourseId(baseIssue.getCourse().getCourseId(), baseIssue.getCourse().getReference());
            int baseIx = allIssues.indexOf(baseIssue);
            //check following ones
            for (int i = baseIx; i < allIssues.size(); i++) {
                if (BookRepository.getInstance().countExercisesInGroup(allIssues.get(i), group) > 0) return allIssues.get(i);
            }

            //check issues before
            for (int i = 0; i < baseIx; i++) {
                if (BookRepository.getInstance().countExercisesInGroup(allIssues.get(i), group) > 0) return allIssues.get(i);
            }
        } catch (MigrationException ex) {
        	logger.error("Could not find optimal issue with exercise group", ex);
        }
        return null;
    }    	
    
	/**
	 * An empty or missing topic parameter does nothing; otherwise the topic found by primary key
	 * is loaded with no extra parameter.
	 */
	private void gotoTopic(String normalizedUrl) {
		ExtendedHashMap<String, String> urlParams = StringHelper.extractURLParametersFromURL(normalizedUrl);
		String topicPkParam = urlParams.get("topic", "");
		if(!StringHelper.isEmpty(topicPkParam)) {
			ILPTopic topic = BookRepository.getInstance().getTopicByPk(StringHelper.parseInt(topicPkParam));
			ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, null);
		}
	}
	
	/**
	 * Same pk and model handling as navigateToModel, but navigates directly through the mediator
	 * without a search item, so nothing is highlighted.
	 */
	private void gotoModel(String normalizedUrl) {
		ExtendedHashMap<String, String> urlParams = StringHelper.extractURLParametersFromURL(normalizedUrl);		
        String pk = urlParams.get("pk");
        String model = urlParams.get("model");
        if (DashboardHandler.TOPIC_MODEL.equals(model)) {
            ILPTopic topic = BookRepository.getInstance().getTopicByPk(Integer.valueOf(pk));
            ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, null);
        } else if (DashboardHandler.EXERCISE_MODEL.equals(model)) {
            ILPExercise exercise;
			try {
				exercise = BookRepository.getInstance().getExercise(Integer.valueOf(pk));
                ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadExercise(exercise, null);
			} catch (Exception e) {
				logger.error("Could not fetch and load exercise", e);
			}
        } else {
            logger.error("Could not handle request gotoModel. unknown modeltype: " + model);
        }
	}

	/**
	 * Opens an asynchronous text dialog and returns at once; the current issue is read only when
	 * the answer arrives, and a null answer ends without navigating.
	 */
	private void askGotoNode() {
	    try {
            AppConfig.getInstance().getViewHelper().askTextCodeAsync("label.toolitem.goto.node", "", "label.toolitem.node", new InputResultCallback() {
                
                @Override
                public void handleResult(String result) {
                    if (result == null) return;
                    navigateToNodeId(result, getCurrentIssue());  
                }
            }); 
	    } catch (Exception e) {
	        logger.error("Could not create askTextCodeAsync Dialog for askGotoNode", e);
	        return;
	    }        		
	}
	
	/**
	 * Builds the full node id from the issue's course mandant id, the issue's author id and the
	 * typed id. It tries a topic in the issue's course, then in any course, then an exercise in
	 * the same two steps. The first hit switches to the issue that owns it before the load event
	 * is sent; if nothing is found, a notice is shown. Any exception is logged.
	 */
	private void navigateToNodeId(String nodeId, ILPIssueDef issue) { 
        try {
            String formattedId = ILPBookHelper.formatNodeId(issue.getCourse().getMandantId(), issue.detectAuthorId(), nodeId);
            ILPTopic topic = BookRepository.getInstance().getTopicByNodeId(formattedId, issue.getCourse());
            
            if(topic == null) topic = BookRepository.getInstance().findTopicByNodeId(formattedId);
            
            if(topic != null) {            	
                ILPViewRegistry.getInstance().getViewMediator().changeIssue_fromIssue(topic.getIssue(), issue);
                
                Map<String, Object> eventParams = new HashMap<String, Object>();
                eventParams.put("topic", topic);
                ILPViewRegistry.getInstance().getViewMediator().sendEvent("loadTopicNodeId", eventParams);
            } else {
            	ILPExercise exercise = BookRepository.getInstance().getExerciseByNodeIdInCourse(formattedId, issue.getCourse());
                if(exercise == null) exercise = BookRepository.getInstance().getExerciseByNodeId(formattedId);
                            	
                if(exercise != null) {
                    ILPViewRegistry.getInstance().getViewMediator().changeIssue_fromIssue(exercise.getIssue(), issue);
                    Map<String, Object> eventParams = new HashMap<String, Object>();
                    eventParams.put("exercise", exercise);
                    ILPViewRegistry.getInstance().getViewMediator().sendEvent("loadExerciseNodeId", eventParams);
            	} else {
            		AppConfig.getInstance().getViewHelper().displayNoticeCode("message.no.node.found", new Object[]{});            		
            	}
            }
        } catch (Exception ex) {
            logger.error("Could not ask and navigate to topic/exercise with nodeId", ex);
        }           
	}
	
	/**
	 * Same asynchronous dialog pattern as askGotoNode; the typed page number is passed on as text
	 * and resolved against the issue that is current when the answer arrives.
	 */
	public void askGotoPage() {
        try {
            AppConfig.getInstance().getViewHelper().askTextCodeAsync("label.toolitem.goto.pageNumber", "", "", new InputResultCallback() {
                
                @Override
                public void handleResult(String result) {
                    if (result == null) return;
                    navigateToPageNumber(result, getCurrentIssue());                    
                }
            }); 
        } catch (Exception e) {
            logger.error("Could not create askTextCodeAsync Dialog for askGotoPage", e);
            return;
        }    
	}
	
	/**
	 * The page number stays a string for findTopicForPage; a found topic first switches to its own
	 * issue, then loads with offset 0 and no extra parameters.
	 */
	private void navigateToPageNumber(String pageNumberStr, ILPIssueDef issue) {
		try {
			ILPTopic topic = BookRepository.getInstance().findTopicForPage(issue, pageNumberStr);
	        if(topic != null) {
	            ILPViewRegistry.getInstance().getViewMediator().changeIssue_fromIssue(topic.getIssue(), issue);
	            ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, null, 0, null, null);
	        } else {
        		AppConfig.getInstance().getViewHelper().displayNoticeCode("message.no.topic.found", new Object[]{});            		
	        }
	    } catch (Exception ex) {
	        logger.error("Could not process goto pageNumber: " + pageNumberStr, ex);
	    }           
		
	}
	
	/**
	 * Asynchronous dialog for a tag; a null result ends without navigating.
	 */
	public void askGotoTag() {
		try {
            AppConfig.getInstance().getViewHelper().askTextCodeAsync("label.toolitem.goto.tag", "", "label.toolitem.tag", new InputResultCallback() {
                
                @Override
                public void handleResult(String result) {
                    if (result == null) return;
                    navigateToTag(result, getCurrentIssue());                    
                }
            });
		} catch (Exception ex) {
			logger.error("Could not create askTextCodeAsync Dialog for askGotoPage", ex);
			return;
		}
	}
	
	/**
	 * Looks for the tag in the given issue first, then in the whole course, and switches to the
	 * owning issue before loading the topic.
	 */
	private void navigateToTag(String tag, ILPIssueDef issue) {
		try {
			ILPTopic topic = BookRepository.getInstance().findTopicByTag(tag, issue);
			if(topic == null) topic = BookRepository.getInstance().findTopicByTagInCourse(tag, issue.getCourse());
	        if(topic != null) {
	            ILPViewRegistry.getInstance().getViewMediator().changeIssue_fromIssue(topic.getIssue(), issue);
                ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, null, 0, null, null);
	        } else {
        		AppConfig.getInstance().getViewHelper().displayNoticeCode("message.no.topic.found", new Object[]{});            		
	        }
	    } catch (Exception ex) {
	        logger.error("Could not process goto tag: " + tag, ex);
	    }           
	}

	/**
	 * Ignores the URL and reopens the topic last stored in the current profile for the profile's
	 * current course; nothing happens when no course is set.
	 */
	private void gotoLastTopic(String normalizedUrl) {
        ILPCourseDef currentCourse = ILPProfileManager.instance().getCurrentProfile().currentCourseFromSettings();
        if(currentCourse != null) {
            ILPTopic topic = ILPProfileManager.instance().getCurrentProfile().currentTopicForCourseId_courseReference(currentCourse.getCourseId(), currentCourse.getReference(), false);
            ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, null);
        }
	}
	
	/**
	 * Switches the view to the issue given by primary key; an empty parameter does nothing and a
	 * MigrationException is logged as a warning and ends the request.
	 */
	private void gotoIssue(String normalizedUrl) {
        ExtendedHashMap<String, String> urlParams = StringHelper.extractURLParametersFromURL(normalizedUrl);
        String pkParam = urlParams.get("issue", "");
        if(!StringHelper.isEmpty(pkParam)) { 
            ILPIssueDef issue = null;
			try {
				issue = BookRepository.getInstance().getIssueByPk(StringHelper.parseInt(pkParam));
			} catch (MigrationException e) {
				logger.warn("No issue found for goto issue with pk " + pkParam);
				return;
			}
            ILPViewRegistry.getInstance().getViewMediator().changeIssue(issue);
        }		
	}
	
	/**
	 * Loads the board page and then injects whatever results the search manager already holds, so
	 * results from an earlier search show right away.
	 */
	private void showSearchPage(String normalizedUrl) {
        DashboardView dashboardView = new DashboardView(null, getCurrentIssue());
        String html = dashboardView.renderBoardPage();
        view.loadHtml(html);
        
        sendSearchResultList();		
	}
	
	/**
	 * Groups the current results by owning issue in the order each issue is first seen, renders
	 * them, and replaces the .pjsLinkList element on the UI thread. Null results, other target
	 * types and results without an issue are skipped, and an exception on one item only drops that
	 * item. Example: T1 in A, E1 in B, T2 in A gives A with T1 and T2, then B with E1.
	 */
	private void sendSearchResultList() {
		try {
			List<SearchResult> searchResultsList = getSearchResults().getResults();
		    LinkedHashMap<ILPIssueDef, LinkedList<SearchResult>> issueMap = new LinkedHashMap<ILPIssueDef, LinkedList<SearchResult>>();
            for (SearchResult search : searchResultsList) {
                    try {
                        if (search == null) continue;
                        
                        ILPIssueDef issue;
                        if (search.getTarget() == SearchResult.SearchTarget.SearchTargetTopic) {
                            issue = search.getTopic().getIssue();
                        } else if (search.getTarget() == SearchResult.SearchTarget.SearchTargetExercise) {
                            issue = search.getExercise().getIssue();
                        } else {
                            continue;
                        }
                    
                        if (issue == null) {
                            logger.warn("SeachItem ignored, no issue found. searchItem: " + search);
                            continue;
                        }

                        // Putting the same list back under an existing key does not move it in a
                        // LinkedHashMap, so the first-seen issue order is kept.
                        if (issueMap.containsKey(issue)) {
                            LinkedList<SearchResult> items = issueMap.get(issue);
                            if (items != null) {
                                items.add(search);
                                issueMap.put(issue, items);
                            }
                        } else {
                            LinkedList<SearchResult> items = new LinkedList<SearchResult>();
                            items.add(search);
                            issueMap.put(issue, items);
                        }    
                    } catch (Exception e) {
                    	logger.error("Could not order searchItem: " + search, e);
                    }
            }
                
            // HTML is built on the calling thread; only the injection is moved to the UI thread.
            DashboardView dashboardView = new DashboardView(null, getCurrentIssue());
            final String html = dashboardView.renderSearchResults(issueMap);
            // Captured before posting so the runnable uses the view this handler had when the HTML
            // was built.
            final CourseViewApi targetView = this.view;
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {

                @Override
                public void run() {
                    if (targetView != null) targetView.injectHtmlReplace(html, ".pjsLinkList");
                }
            });
		} catch (Exception e) {
			logger.error("Could not inject result list", e);
		}
	}	
    
    /**
     * Renders the controller's normalized match texts with the current label as the selected entry
     * and replaces .pjsMatchList after a 200 ms delay.
     */
    private void sendMatchList() {
        DashboardView dashboardView = new DashboardView(null, getCurrentIssue());
        final String html = dashboardView.renderMatchList(getSearchController().getNormalizedTexts(), getSearchController().getSecondaryCriteria().getLabel());
        final CourseViewApi targetView = this.view;
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

            @Override
            public void run() {
            	if (targetView != null) targetView.injectHtmlReplace(html, ".pjsMatchList");
            }
        }, 200);
    }   
    
    /**
     * Empties .pjsMatchList on the UI thread without the delay used by sendMatchList.
     */
    private void clearMatchList() {
        final CourseViewApi targetView = this.view;
        
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {

            @Override
            public void run() {
            	if (targetView != null) targetView.injectHtmlReplace("", ".pjsMatchList");
            }
        });
    }	
	
    private void searchOrNavigate(String text, ILPIssueDef issue, boolean clearLastSearchText) {
        boolean toolbarGotoPage = issue.propertyBooleanWithName_defaultValue("toolbarGotoPage", false);
        boolean toolbarGotoTag = issue.propertyBooleanWithName_defaultValue("toolbarGotoTag", false);

        if (toolbarGotoPage && StringHelper.isNumericString(text)) {
            ILPViewRegistry.getInstance().getViewMediator().navigateToTopicOnPageNumber(issue, text);
        } else if (toolbarGotoTag && StringHelper.isNumericString(text)) {
        	try {
				ILPTopic topic = BookRepository.getInstance().findTopicByTag(text, issue);
				if(topic == null) topic = BookRepository.getInstance().findTopicByTagInCourse(text, issue.getCourse());
				if(topic != null) {
					ILPViewRegistry.getInstance().getViewMediator().changeIssue_fromIssue(topic.getIssue(), issue);
                    String topicValueForParam = "topicTag-" + text;
                    ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, topicValueForParam, 0, null, null);
				} else {
	        		AppConfig.getInstance().getViewHelper().displayNoticeCode("message.no.topic.found", new Object[]{});            		
				}
			} catch (Exception e) {
				logger.error("Could not navigate to tag with value " + text, e);
			}
        } else {
            ILPViewRegistry.getInstance().getViewMediator().searchWithSearchView_courseId_courseReference(text, true, issue.getCourse().getCourseId(), issue.getCourse().getReference());
        }
    }	
	
	/**
	 * Issues come from the issues parameter as primary keys, or, when that is empty, from
	 * comma-separated issueIds resolved in the profile's current course. The course of the first
	 * issue decides whether a quiz is already running. The selected issues are narrowed to the
	 * chosen exercise group before the quiz view opens.
	 */
	private void startQuiz(String normalizedUrl) {
        ExtendedHashMap<String, String> urlParams = StringHelper.extractURLParametersFromURL(normalizedUrl);
        String issuePksParam = urlParams.get("issues", "");
        String issueIdsParam = urlParams.get("issueIds", "");
        String exerciseGroupParam = urlParams.get("exerciseGroup", "");
        
        // A missing or unconvertible exerciseGroup parameter becomes -1 before ExerciseGroup.get
        // resolves it.
        Integer exerciseGroupNr = ConverterUtil.convertToInteger_defaultValue(exerciseGroupParam, -1);
        ExerciseGroup group = ExerciseGroup.get(exerciseGroupNr.intValue());
        
        List<ILPIssueDef> issues = new ArrayList<ILPIssueDef>();
        if (StringUtils.isNotEmpty(issuePksParam)) {
        	issues = BookRepository.getInstance().getIssuesByPks(issuePksParam);        	
        } else if (StringUtils.isNotEmpty(issueIdsParam)) {
        	ILPCourseDef currentCourse = ILPProfileManager.instance().getCurrentProfile().getCurrentCourse();
        	if (currentCourse != null) {
                try {
                    issues = BookRepository.getInstance().getIssuesByIssueIds(Arrays.asList(issueIdsParam.split(",")), currentCourse.getCourseId(), currentCourse.getReference());
                } catch (Exception ex) {
                	logger.error("Could not fetch issues with ids: " + issueIdsParam, ex);
                }
        	}
        }
        
        // An empty list, from missing parameters, no current course or a failed id lookup, ends
        // the request without opening a quiz.
        if (issues.isEmpty()) {
            logger.warn("Could not start quiz, no issues found for given pks: " + issuePksParam);
            return;
        }
        
        ILPCourseDef course = issues.get(0).getCourse();
        if (ILPViewRegistry.getInstance().isQuizRunning(course)) {
            AppConfig.getInstance().getViewHelper().displayNoticeCode("quiz.label.alreadyRunning", new Object[]{});
            return;
        }
        
        List<ExerciseGroup> exerciseGroups = new ArrayList<ExerciseGroup>();
        exerciseGroups.add(group);
        List<ILPIssueDef> quizIssues = QuizHelper.selectQuizIssues(issues, exerciseGroups);
        // apply the font size of the first issue to the quiz view
        if (issues.size() > 0) {    
            float fontPerct = ViewerSettings.getInstance().getFontSizePercent(issues.get(0));
            ViewerSettings.getInstance().setQuizFontSizePercent(fontPerct);
        }

        // Marked running before the view opens, so a second start for the same course shows the
        // already-running notice.
        ILPViewRegistry.getInstance().setQuizRunning(course);
        ILPViewRegistry.getInstance().getViewMediator().openQuizView(quizIssues, course);
	}	
	
	//+++++++++++++++++++++++++++++++++++++Static Methods ++++++++++++++++++++++++++++++++++++++++
	public static boolean isDashboardVisible(ILPCourseDef course) {
        // Visible only when the course has a dashboard and its widget list is non-empty and holds
        // no EMPTY widget.
        if (ILPBookHelper.hasCourseDashboard(course) == false) return false;
        
        List<ViewConstants.DashboardWidget> widgets = getDashboardWidgets(course);
        if (widgets.size() > 0 && !widgets.contains(ViewConstants.DashboardWidget.DASHBOARD_WIDGET_EMPTY)) {
            return true;
        } else return false;
	}
    
    public static List<ViewConstants.DashboardWidget> getDashboardWidgets(ILPCourseDef course) {
		// Widget ids stored in the viewer settings override the course's dashboardWidgets
		// property, which is used only when the setting is empty.
		String widgetsStr = ViewerSettings.getInstance().dashboardWidgetsOf(course);
        if (StringHelper.isEmpty(widgetsStr)) widgetsStr = course.propertyStringWithName_defaultValue("dashboardWidgets", "");
        
        boolean tocShowContent = course.propertyBooleanWithName_defaultValue("tocShowContent", true);
        boolean tocShowExercises = course.propertyBooleanWithName_defaultValue("tocShowExercises", false);
        
        List<ViewConstants.DashboardWidget> widgets = new ArrayList<ViewConstants.DashboardWidget>();
        
        // Widget ids are comma separated. TOC is dropped when tocShowContent is false (default
        // true), and exercise groups and quiz are dropped when tocShowExercises is false (default
        // false). Example: a list naming TOC, quiz and search with both properties left at their
        // defaults keeps TOC and search.
        for (String widgetStr : widgetsStr.split(",")) {
            if (ViewConstants.DashboardWidget.DASHBOARD_WIDGET_TOC.getId().equals(widgetStr) == true && tocShowContent == false) {
                // ignore
            } else if ((ViewConstants.DashboardWidget.DASHBOARD_WIDGET_EXERCISE_GROUPS.getId().equals(widgetStr) == true || ViewConstants.DashboardWidget.DASHBOARD_WIDGET_QUIZ.getId().equals(widgetStr) == true) && tocShowExercises == false) {
                // ignore
            } else {
                widgets.add(ViewConstants.DashboardWidget.fromId(widgetStr));
            }
        }
        
        // if search should not be visible remove search widget
        if (SystemHelper.isUseSimpleUI() == false && AppConfig.getInstance().getBoolean("ILPView.toc.show.search", true) == false) {
            widgets.remove(ViewConstants.DashboardWidget.DASHBOARD_WIDGET_SEARCH);
        }
        
        return widgets;
    }

    /**
     * Fixed list, independent of any course; showDashboard renders exactly these three widgets in
     * this order.
     */
    public static List<ViewConstants.DashboardWidget> getDefaultWidgets() {
        List<ViewConstants.DashboardWidget> widgets = new ArrayList<ViewConstants.DashboardWidget>();
        widgets.add(ViewConstants.DashboardWidget.DASHBOARD_WIDGET_GOTO);
        widgets.add(ViewConstants.DashboardWidget.DASHBOARD_WIDGET_SEARCH);
        widgets.add(ViewConstants.DashboardWidget.DASHBOARD_WIDGET_BOOKMARKS);
        return widgets;
    }
	
	private ILPIssueDef getCurrentIssue() {
		return ILPBookRegistry.instance().getCurrentIssue();
	}

    /**
     * Copies the applied text and label so the next filter request can tell whether anything
     * changed.
     */
    private void updateSearchState() {
    	searchState.setSearchText(getSearchController().getSecondaryCriteria().getSearchText());
    	searchState.setLabel(getSearchController().getSecondaryCriteria().getLabel());
    }
    
	@Override
	public <T> void onSearchFinished(AsyncOperation<T> webView) {
		// Locks the handler itself, not the runnables used by the filter and match commands.
		// Results are always indexed into the match list, but the result list is rendered only
		// when a match label is set; a filter request clears the label, so a plain filter shows
		// matches only.
		synchronized(this) {
			//update matchList
			getSearchController().indexResults(getSearchResults().getResults());
			sendMatchList();
       
		    // rerun the search for the selected match
		    String searchText = getSearchController().getSecondaryCriteria().getLabel();
		    if (StringUtils.isNotEmpty(searchText)) {
		        applySearchText(searchText);
		    }					
		}
	}	

	/**
	 * Progress reports are ignored; only the finished search updates the page.
	 */
	@Override
	public <T> void onSearchProgress(AsyncOperation<T> webView) {
		
	}	
}
