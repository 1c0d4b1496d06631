package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.base.op.AsyncOperation;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.ExerciseSearchFilter;
import ch.miretec.ilp.book.search.SearchManager;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.constants.ILPViewRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

public class ExerciseSearchController extends SearchController {

    private static ILogger logger = ILPLogManager.getLogger(ExerciseSearchController.class);

    /**
     * Snapshot of the last applied filter. Only syncFilterToSettings writes to it, and the
     * "filter" command compares it with the live filter.
     */
    private ExerciseSearchFilter searchFilter = new ExerciseSearchFilter();

    public ExerciseSearchController(AbstractBookDetailViewController.ViewHost viewHost) {
        super(viewHost);
        // The SearchManager has to exist before setIssue or runOperation can use searchContext.
        updateView();
    }


    /**
     * creates and configures the search query used by the board
     */
    @Override
    protected void updateView() {
        // Each call replaces the previous SearchManager, together with the listener and scope that
        // were set on it.
        searchContext = new SearchManager();

        searchContext.setOperationListener(this);
        searchContext.setScope(searchCriteria);


    }

    /**
     * displays the search session for a given issue
     *
     * @param issue
     */
    public void setIssue(ILPIssueDef issue) {
        this.issue = issue;
        // Runs the text search for the current name (runOperation returns at once when the name is
        // blank), then renders the whole board and loads it into the view.
        runOperation(this, searchCriteria.getExerciseCriteria().getName());
        // The renderer is the BoardFilterRenderer created in initView, which is why the cast
        // holds.
        String html = ((BoardFilterRenderer)renderer).render(searchCriteria, mode, searchCriteria.getNormalizedTexts(), currentIssue());

        view.loadHtml(html);
    }


    private ILPIssueDef currentIssue() {
        return (issue != null) ? issue : ILPBookRegistry.instance().getCurrentIssue();
    }


    /**
     * Returns false when a navigation is handled or suppressed here and true to let the view
     * follow it.
     */
    public boolean handleNavigation(CourseViewApi view, Request req, WebHelper.UIWebViewNavigationType type) {


        // A URL identical to the previous one is dropped, unless the previous one contained
        // "/board/loaded". For example, two identical filter URLs in a row mean the second is
        // ignored.
        if (!queryText.contains("/board/loaded") && queryText.equals(req.getUrl().toString())) {
            return false;
        }

        queryText = req.getUrl().toString();

        String urlString = decodeParam(req.getUrl().toExternalForm());

        if (urlString.startsWith("http://board/")) {

            // The command is the path after the board prefix, and params holds the URL's query
            // parameters.
            String command = StringHelper.extractCommandFromUrl_after(urlString, "http://board/");
            Map<String, String> params = StringHelper.extractURLParametersFromURL(urlString);

            // The page finished loading, so items, category selectors and the table-of-contents
            // event are pushed to it. This command is not tracked by analytics.
            if (command.equals("loaded")) {
                injectItemsAfterDelay();
                refreshCategories();
                sendEnableTocEvent();

                return false;
            }

            AnalyticsService.getInstance().trackEvent("DetailExerciseSettingsAction", command, urlString);


            if (command.equals("filter")) {


                applyFilterParams(params);

                // Nothing more happens when the live filter still equals the snapshot and the
                // "displayAllClassifications" flag still matches enabled.
                if (getSearchFilter().equals(searchFilter) && enabled == parseBoolean(params.get("displayAllClassifications"))) {
                    return false;
                }

                //empty categories list if we have changed scope
                if (getSearchFilter().isEnabled() != searchFilter.isEnabled()) {
                    getSearchFilter().setClassifications(new ArrayList<ILPClassification>());
                    getSearchFilter().setLevels(new ArrayList<ILPClassification>());
                }

                refreshCategories();
                // With a text term the search runs and the snapshot is updated, but the mediator
                // is not notified on this path.
                if (getSearchFilter().hasName()) {
                    runOperation(this, searchCriteria.getExerciseCriteria().getName());
                    syncFilterToSettings();
                } else {

                    // Without a name, any previous text matches and the label are cleared before
                    // the filter is applied.
                    clearMatchItems();
                    getSearchFilter().setLabel(null);

                    // With a first category text present and changed, only the snapshot is
                    // updated and the mediator is not notified.
                    if (getSearchFilter().hasAspect1Text() && !getSearchFilter().getAspect1Text().equals(searchFilter.getAspect1Text())) {
                        syncFilterToSettings();

                    } else {
                        refreshResults();
                    }
                }
                return false;
            }

            if (command.equals("navigation")) {

                // Modes other than "search" and "bookmarks" leave mode unchanged, but the board is
                // still re-rendered. Passing currentIssue() also stores the fallback issue in the
                // field.
                String nav = StringHelper.extractPostfixAfter(urlString, "/");

                switch (nav) {
                    case "search":
                        mode = Mode.SEARCH;
                        break;

                    case "bookmarks":
                        mode = Mode.BOOKMARKS;
                        break;

                }

                setIssue(currentIssue());
                return false;
            }

            if (command.equals("dataCommandSelectedAspect1") || command.equals("dataCommandSelectedAspect2")) {

                String value = params.get("value");
                ExerciseSearchFilter settings = getSearchFilter();
                if (command.equals("dataCommandSelectedAspect1")) {

                    // An empty value clears the selection to null; otherwise the value is parsed
                    // into classifications of the type that belongs to the selector.
                    settings.setClassifications(StringUtils.isNotEmpty(value) ? parseClassifications(value, ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT) : null);

                } else {
                    settings.setLevels(StringUtils.isNotEmpty(value) ? parseClassifications(value, ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT_FILTER_2) : null);
                }

                //empty searchtext
                getSearchFilter().setName("");
                getSearchFilter().setLabel("");
                // Choosing a category drops the text search, so its name, label and results are
                // cleared before the mediator is notified.
                searchCriteria.clearResults();
                refreshResults();
                return false;
            }


            if (command.equals("match")) {

                ILPViewRegistry.getInstance().getViewMediator().maximizeCurrentMasterView();
                // The text after "value=" becomes the label, while the search itself still runs on
                // the stored name.
                applyQuery(StringHelper.extractPostfixAfter(urlString, "value="));

                return false;
            }

            if (command.equals("deactivateFilter")) {
                clearResults();
                return false;
            }
        }

        // Exercise links are not followed from the board; a notice is shown instead.
        if (urlString.startsWith("http://exercises")) {
            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.close.filter");
            return false;
        }


        // Any other URL, including a board URL with an unknown command, is let through.
        return true;
    }



    private void refreshCategories() {
        ILPIssueDef issue = currentIssue();
        ExerciseSearchFilter options = getSearchFilter();

        try {
            // The results are copied into new lists because filterClassifications removes entries
            // in place and must not change the lists returned by searchCriteria.
            List<ILPClassification> categories1 = new ArrayList<>();
            List<ILPClassification> categories2 = new ArrayList<>();

            //check if we should load categories from complete book or only from issue
            if (getSearchFilter().isEnabled()) {
                categories1.addAll(searchCriteria.getCourseClassifications(issue.getCourse(), ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT));
                categories2.addAll(searchCriteria.getCourseClassifications(issue.getCourse(), ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT_FILTER_2));
            } else {
                categories1.addAll(searchCriteria.getClassifications(issue, ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT));
                categories2.addAll(searchCriteria.getClassifications(issue, ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT_FILTER_2));
            }


            // Each list is narrowed by its own search text, but selected entries are kept. The
            // results become the subjects and categories that showTagsInView renders.
            categories1 = filterClassifications(categories1, options.getAspect1Text(), options.getClassifications());
            categories2 = filterClassifications(categories2, options.getAspect2Text(), options.getLevels());

            getSearchFilter().setSubjects(categories1);
            getSearchFilter().setCategories(categories2);

            showTagsInView(options.getSubjects(), options.getClassifications(), "pReplaceSelectorAspect1", "dataCommandSelectedAspect1");
            showTagsInView(options.getCategories(), options.getLevels(), "pReplaceSelectorAspect2", "dataCommandSelectedAspect2");


        } catch (Exception e) {
            // Any failure, including a missing issue or course, is only logged, with a message
            // chosen by scope. The selectors then keep their previous content.
            if (options.isEnabled()) {
                logger.error("Could not fetch categories from course or course: " + issue.getCourse(), e);
            } else {

                logger.error("Could not fetch categories from issue or course: " + issue, e);
            }

        }

    }

    /**
     * Returns the same list object it was given. With a blank search string the list is unchanged;
     * otherwise non-matching entries are removed in place.
     */
    private List<ILPClassification> filterClassifications(List<ILPClassification> originalList, String searchString, List<ILPClassification> selectedClassifications) {

        if (StringUtils.isNotBlank(searchString)) {


            for (Iterator<ILPClassification> iter = originalList.iterator(); iter.hasNext(); ) {

                ILPClassification classification = iter.next();
                // Each classification is refreshed from persistence before its name is read.
                PersistenceManager.getInstance().refreshClassification(classification);


                // The match is a case-insensitive substring test. For example, search "alg" on
                // "Algebra" and "Geometry" keeps only Algebra, or both if Geometry is selected.
                if (!classification.getName().toLowerCase().contains(searchString.toLowerCase())) {

                    //keep selected classifications
                    if (selectedClassifications == null) {
                        // Removing through the iterator is what allows deletion while the list is
                        // being iterated.
                        iter.remove();
                    } else if (!selectedClassifications.contains(classification)) {
                        iter.remove();
                    }
                }


            }

            return originalList;
        }

        return originalList;
    }

    @Override
    protected void runOperation(AsyncOperation.Listener operation, String term) {
        // A blank term starts no search and leaves the current listener and scope in place.
        if (StringUtils.isBlank(term)) {
            return;
        }


        // The listener and scope are bound again on every run because setSearchCriteria can
        // replace searchCriteria after updateView has set the scope.
        searchContext.setOperationListener(operation);
        searchContext.setScope(searchCriteria);
        if (searchCriteria.getExerciseCriteria().isEnabled()) {
            searchContext.searchInCourse(term, currentIssue().getCourse());

        } else {
            searchContext.searchInIssue(term, currentIssue());

        }
    }


    public void setSearchText(String name) {
        // Only stores the term; no search is started until runOperation is called.
        searchCriteria.getExerciseCriteria().setName(name);

    }

    @Override
    public void applyQuery(String query) {

        searchCriteria.getExerciseCriteria().setLabel(query);

        runOperation(this, searchCriteria.getExerciseCriteria().getName());
    }

    private void applyFilterParams(Map<String, String> params) {

        // Any label from an earlier "match" command is dropped before the new parameters are
        // applied.
        searchCriteria.getExerciseCriteria().setLabel(null);

        //include categories from complete course?
        boolean includeAllIssues = parseBoolean(params.get("allIssues"));
        searchCriteria.getExerciseCriteria().setEnabled(includeAllIssues);

        //progress: all, solved, unsolved
        ExerciseSearchFilter.ProcessedFilter progress = parseProgressFilter(params.get("progress"));
        searchCriteria.getExerciseCriteria().setProcessedFilter(progress);

        // difficulties
        List<ILPExercise.ExerciseDifficultyType> diffs = parseDifficulties(params.get("difficultyEasy"), params.get("difficultyModerate"), params.get("difficultyDifficult"));
        searchCriteria.getExerciseCriteria().setDifficulties(diffs);


        // ratings: wrong, almost, correct
        ExerciseSearchFilter.RatingFilter rating = parseRatingFilter(params.get("rating"));
        searchCriteria.getExerciseCriteria().setRatingFilter(rating);



        // plain text search
        String text = params.get("searchText");
        // The search text is trimmed before it is stored, and an empty result clears the previous
        // text matches.
        text = text.trim();
        searchCriteria.getExerciseCriteria().setName(text);
        if (StringUtils.isEmpty(text)) {
            searchCriteria.clearResults();
        }

        //search text category one
        String catText1 = params.get("classificationSearchTextAspect1");
        // A missing category text stays null, while a present one is trimmed.
        if (catText1 != null) {
            catText1 = catText1.trim();
        }
        searchCriteria.getExerciseCriteria().setAspect1Text(catText1);

        //search text category two
        String catText2 = params.get("classificationSearchTextAspect2");
        if (catText2 != null) {
            catText2 = catText2.trim();
        }

        searchCriteria.getExerciseCriteria().setAspect2Text(catText2);

        //shared
        ExerciseSearchFilter.SharedFilter share = parseSharedFilter(params.get("userTopicShared"));
        searchCriteria.getExerciseCriteria().setSharedFilter(share);

        //bookmarks
        boolean isBookmarked = parseBoolean(params.get("bookmarked"));
        searchCriteria.getExerciseCriteria().setBookmarkedOnly(isBookmarked);


    }

    /**
     * A blank value, "all", or any unknown value all map to showing every shared state.
     */
    private ExerciseSearchFilter.SharedFilter parseSharedFilter(String shared) {

        if (StringHelper.isBlank(shared)) {
            return ExerciseSearchFilter.SharedFilter.SHOW_EXERCISE_SHARED_ALL;
        }
        if (shared.equals("all")) {
            return ExerciseSearchFilter.SharedFilter.SHOW_EXERCISE_SHARED_ALL;
        }

        if (shared.equals("received")) {
            return ExerciseSearchFilter.SharedFilter.SHOW_EXERCISE_SHARED_RECEIVED;
        }

        if (shared.equals("sent")) {
            return ExerciseSearchFilter.SharedFilter.SHOW_EXERCISE_SHARED_SENT;
        } else {

            return ExerciseSearchFilter.SharedFilter.SHOW_EXERCISE_SHARED_ALL;
        }

    }


    private ExerciseSearchFilter.ProcessedFilter parseProgressFilter(String param) {

        // Unlike the shared filter, an unknown value here yields null rather than the "all"
        // filter.
        if (StringHelper.isBlank(param)) {
            return ExerciseSearchFilter.ProcessedFilter.SHOW_EXERCISE_PROCESSED_ALL;
        }
        if (param.equals("all")) {
            return ExerciseSearchFilter.ProcessedFilter.SHOW_EXERCISE_PROCESSED_ALL;
        }

        if (param.equals("solved")) {
            return ExerciseSearchFilter.ProcessedFilter.SHOW_EXERCISE_PROCESSED_SOLVED;
        }

        if (param.equals("unsolved")) {
            return ExerciseSearchFilter.ProcessedFilter.SHOW_EXERCISE_PROCESSED_UNSOLVED;
        }


        return null;
    }

    private List<ILPExercise.ExerciseDifficultyType> parseDifficulties(String easy, String moderate, String difficult) {

        List<ILPExercise.ExerciseDifficultyType> diffs = new ArrayList<>();
        // Boolean.valueOf is true only for "true" in any letter case, so null or any other text
        // counts as unchecked. For example, "true", null, "TRUE" gives [EASY, HEAVY].
        boolean sEasy = Boolean.valueOf(easy);
        boolean sModerate = Boolean.valueOf(moderate);
        boolean sDifficult = Boolean.valueOf(difficult);

        if (sEasy) {
            diffs.add(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_EASY);
        }
        if (sModerate) {
            diffs.add(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_MODERATE);
        }
        if (sDifficult) {
            diffs.add(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_HEAVY);
        }


        return diffs;
    }

    /**
     * Blank or "all" gives the "all" filter, and an unknown value gives null.
     */
    private ExerciseSearchFilter.RatingFilter parseRatingFilter(String param) {
        if (StringHelper.isBlank(param)) {
            return ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_ALL;
        }
        if (param.equals("all")) {
            return ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_ALL;
        }

        if (param.equals("wrong")) {
            return ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_WRONG;
        }

        if (param.equals("almost")) {
            return ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_ALMOST;
        }

        if (param.equals("correct")) {
            return ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_CORRECT;
        }

        return null;
    }


    /**
     * Renders one multi-selection block and replaces the page elements carrying className with it.
     */
    public void showTagsInView(List<ILPClassification> classifications, List<ILPClassification> selectedClassifications, final String className, final String dataCommand) {

        // Nothing is rendered while the live filter has no subjects, even when the block asked for
        // is the second category list.
        if (searchCriteria.getExerciseCriteria().getSubjects() == null) {
            return;
        }

        // A TreeSet keeps the names sorted and without duplicates. Selected names keep their list
        // order.
        Set<String> classificationStrings = new TreeSet<>();

        //get all classification names for which we have to display flags
        Iterator iterator = classifications.iterator();
        while (iterator.hasNext()) {
            ILPClassification c = (ILPClassification) iterator.next();
            PersistenceManager.getInstance().refreshClassification(c);
            classificationStrings.add(c.getName());
        }

        List<String> selectedTagsStrings = new ArrayList<>();
        if (selectedClassifications != null && !selectedClassifications.isEmpty()) {

            for (ILPClassification selectedClassification : selectedClassifications) {
                PersistenceManager.getInstance().refreshClassification(selectedClassification);
                selectedTagsStrings.add(selectedClassification.getName());
            }
        }

        final String html = renderer.renderMultiSelectionBlock(new ArrayList<>(classificationStrings), selectedTagsStrings, className, dataCommand);

        // The view is captured in a final local so the Runnable on the UI thread injects into the
        // view current at call time.
        final CourseViewApi pane = view;
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            @Override
            public void run() {
                pane.injectHtmlReplace(html, "." + className);
            }
        });
    }


    public ExerciseSearchFilter getSearchFilter() {
        // The live filter belongs to whichever SearchResultIndex is current, so replacing
        // searchCriteria also changes which filter this returns.
        return searchCriteria.getExerciseCriteria();
    }

    @Override
    public void setSearchCriteria(SearchResultIndex criteria) {

        this.searchCriteria = criteria;


    }


    /**
     * remembers the current filter as the last applied one
     */
    private void syncFilterToSettings() {
        // Copies each of these sixteen properties from the live filter into the snapshot used for
        // change detection.
        searchFilter.setAspect1Text(getSearchFilter().getAspect1Text());
        searchFilter.setAspect2Text(getSearchFilter().getAspect2Text());
        searchFilter.setDifficulties(getSearchFilter().getDifficulties());
        searchFilter.setProcessedFilter(getSearchFilter().getProcessedFilter());
        searchFilter.setRatingFilter(getSearchFilter().getRatingFilter());
        searchFilter.setSubjects(getSearchFilter().getSubjects());
        searchFilter.setCategories(getSearchFilter().getCategories());
        searchFilter.setSharedFilter(getSearchFilter().getSharedFilter());
        searchFilter.setName(getSearchFilter().getName());
        searchFilter.setClassifications(getSearchFilter().getClassifications());
        searchFilter.setLevels(getSearchFilter().getLevels());
        searchFilter.setLabel(getSearchFilter().getLabel());
        searchFilter.setEnabled(getSearchFilter().isEnabled());
        searchFilter.setResultsOrdered(getSearchFilter().isResultsOrdered());
        searchFilter.setExact(getSearchFilter().isExact());
        searchFilter.setBookmarkedOnly(getSearchFilter().isBookmarkedOnly());
    }

    @Override
    protected void refreshResults() {
        // The snapshot is updated before the mediator is told, so the next identical "filter"
        // request is recognised as unchanged.
        syncFilterToSettings();

        ILPViewRegistry.getInstance().getViewMediator().exerciseSettingsFilterChanged(currentIssue(), searchCriteria);
    }

    @Override
    protected void clearResults() {
        // The live filter is replaced with a fresh index, while the snapshot keeps its last state.
        setSearchCriteria(new SearchResultIndex());
        ILPViewRegistry.getInstance().getViewMediator().resetExerciseSettingsFilter(currentIssue());
    }

    @Override
    protected List<ILPClassification> buildClassifications(List<String> classStrings, ILPClassification.ClassificationType type) {

        // Looks up classifications by name in the course or the issue, following the current
        // scope. A MigrationException yields an empty list.
        try {
            if (getSearchFilter().isEnabled()) {
                return BookRepository.getInstance().filterClassificationsByNamesForCourse(type, classStrings, currentIssue().getCourse(), getSearchFilter().getExerciseGroup());
            } else {
                return BookRepository.getInstance().filterClassificationsByNamesForIssue(type, classStrings, currentIssue(), searchCriteria.getExerciseCriteria().getExerciseGroup());
            }

        } catch (MigrationException e) {
            return new ArrayList<>();
        }

    }


    @Override
    protected void initView() {
        renderer = new BoardFilterRenderer(this);
    }

}
