/*
 * Builds the HTML of the board's filter panel by filling placeholders in templates loaded from
 * templates/board. render starts from the structure template and fills, in order, the navigation
 * tabs, a close button and the content grid, then a series of titled blocks whose selection
 * depends on the controller mode and the issue definition. Each block helper loads its own
 * template, localizes the labels, and marks the current state of the exercise search criteria as
 * checked or selected. Each helper then hands the filled template to replaceOrDefault against an
 * empty string under its block placeholder. The assembled string finally goes through the
 * inherited render.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.search.ExerciseSearchFilter;
import ch.miretec.ilp.book.search.SearchResultIndex;

import java.util.ArrayList;
import java.util.List;

public class BoardFilterRenderer extends SearchMatchListRenderer {

    public BoardFilterRenderer(SearchController c) {
        super(c);
    }

    /**
     * The grid template is inserted at ${content} before addBlocks fills ${gridItems}, so the
     * blocks go into whatever the grid template supplies.
     */
    public String render(SearchResultIndex criteria, SearchController.Mode m, List<String> tree, ILPIssueDef issueDef) {
        String content = getTemplateKey();

        // -- add nav item for bookmarks
        content = addBookmarksSection(content, m);
        content = addHeaderAside(content);
        content = addContentGrid(content);

        // -- add blocks as section name, progress and scope
        content = addBlocks(content, criteria, m, tree, issueDef);

        return render(content);
    }

    /**
     * The mode decides which tab is highlighted: in SEARCH only ${cssSearch} gets "selected", in
     * BOOKMARKS only ${cssBookmarks} does, and in any other mode both get "unselected".
     */
    private String addBookmarksSection(String content, SearchController.Mode m) {
        String bookmarksContent = loadTemplate("templates/board/boardNavigationSearchBookmarksTemplate.html");
        // Fills ${label.search} first and then the localized bookmarks label in the same template
        // string.
        bookmarksContent = replaceLocalizedIn("dashboard.label.bookmarks", replaceIn("${label.search}", localize("filter.exercise.search"), bookmarksContent));
        bookmarksContent = replaceIn("${cssSearch}", (m == SearchController.Mode.SEARCH) ? "selected" : "unselected", bookmarksContent);

        content = replaceOrDefault(content, "${titleOrNavigation}", replaceIn("${cssBookmarks}", (m == SearchController.Mode.BOOKMARKS) ? "selected" : "unselected", bookmarksContent));
        return content;
    }

    private String addHeaderAside(String content) {
        // The close button carries the "deactivateFilter" command and fills the header aside slot
        // of the structure template.
        content = replaceOrDefault(content, "${headerAside}", buildButton(localize("label.close"), "deactivateFilter", true));

        return content;
    }

    private String addContentGrid(String content) {
        String gridContent = loadTemplate("templates/board/boardContentGridTemplate.html");
        content = replaceOrDefault(content, "${content}", gridContent);

        return content;
    }

    /**
     * Appends blocks in a fixed order, each wrapped in the shared block template with a title and
     * content. SEARCH mode adds search, scope, progress, difficulty, correctness and the two
     * aspect blocks; BOOKMARKS adds scope and the bookmark colors; any other mode adds only scope.
     * For example, SEARCH with a null issue definition and a non-empty course exercise list gives
     * five blocks, because both aspect blocks need an issue definition.
     */
    private String addBlocks(String content, SearchResultIndex criteria, SearchController.Mode m, List<String> tree, ILPIssueDef issueDef) {
        StringBuffer gridBlocks = new StringBuffer(500);
        String blockTemplate = loadTemplate("templates/board/boardBlockTemplate.html");
        String blockContent = null;
        String blockTitle = null;
        String block;

        if (m == SearchController.Mode.SEARCH) {
            blockContent = addSearchBlock("", criteria, tree);
            blockTitle = localize("filter.topic.searchtext");
            block = replaceIn("${blockTitle}", blockTitle, blockTemplate);
            gridBlocks.append(replaceIn("${blockContent}", blockContent, block));
        }

        // -- block for scope
        blockContent = addScopeBlock("", criteria);
        blockTitle = localize("filter.topic.filterSection");
        block = replaceIn("${blockTitle}", blockTitle, blockTemplate);
        gridBlocks.append(replaceIn("${blockContent}", blockContent, block));

        if (m == SearchController.Mode.SEARCH) {
            // Without an issue the progress, difficulty and correctness blocks show, as by default.
            if (issueDef == null || !issueDef.propertyBooleanWithName_defaultValue("exerciseFilterHideProgressBlock", false)) {
                blockContent = addProgressBlock("", criteria);
                blockTitle = localize("filter.topic.progress");
                block = replaceIn("${blockTitle}", blockTitle, blockTemplate);
                gridBlocks.append(replaceIn("${blockContent}", blockContent, block));
            }

            // hide category difficulty if no difficulty info is given
            boolean hasDifficulty = BookRepository.getInstance().findCourseExercises(ILPBookRegistry.instance().getCurrentCourse(), true).isEmpty() ? false : true;
            // With a null issue definition this is false, so the difficulty block is then decided
            // only by hasDifficulty.
            boolean hideDifficulty = issueDef != null && issueDef.propertyBooleanWithName_defaultValue("exerciseFilterHideDifficultyBlock", false);
            if (hasDifficulty && !hideDifficulty) {
                blockContent = addDifficultyBlock("", criteria);
                blockTitle = localize("label.exercisesFilter.difficulty.title");
                block = replaceIn("${blockTitle}", blockTitle, blockTemplate);
                gridBlocks.append(replaceIn("${blockContent}", blockContent, block));
            }

            if (issueDef == null || !issueDef.propertyBooleanWithName_defaultValue("exerciseFilterHideCorrectnessBlock", false)) {
                blockContent = addRatingBlock("", criteria);
                blockTitle = localize("label.exercisesFilter.rated.title");
                block = replaceIn("${blockTitle}", blockTitle, blockTemplate);
                gridBlocks.append(replaceIn("${blockContent}", blockContent, block));
            }

            // show category blocks only for classification types present in the course
            if (issueDef != null && criteria.hasCourseClassifications(issueDef.getCourse(), ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT)) {
                // These three strings name the input field, the replace selector and the
                // selected-item attribute for the first aspect; the second aspect block below uses
                // its own trio under the same title.
                blockContent = addClassificationBlock("", criteria, issueDef, "classificationSearchTextAspect1", "pReplaceSelectorAspect1", "dataCommandSelectedAspect1");
                blockTitle = localize("label.exercisesFilter.categories");
                block = replaceIn("${blockTitle}", blockTitle, blockTemplate);
                gridBlocks.append(replaceIn("${blockContent}", blockContent, block));
            }
            if (issueDef != null && criteria.hasCourseClassifications(issueDef.getCourse(), ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT_FILTER_2)) {
                blockContent = addClassificationBlock("", criteria, issueDef, "classificationSearchTextAspect2", "pReplaceSelectorAspect2", "dataCommandSelectedAspect2");
                blockTitle = localize("label.exercisesFilter.categories");
                block = replaceIn("${blockTitle}", blockTitle, blockTemplate);
                gridBlocks.append(replaceIn("${blockContent}", blockContent, block));
            }
        } else if (m == SearchController.Mode.BOOKMARKS) {
            blockContent = addBookmarkColorsBlock("", criteria);
            blockTitle = localize("board.annotation.settings.colors");
            block = replaceIn("${blockTitle}", blockTitle, blockTemplate);
            gridBlocks.append(replaceIn("${blockContent}", blockContent, block));
        }
        // All appended blocks are joined into one string and placed at ${gridItems}, which may be
        // empty only in theory, since the scope block is always appended.
        content = replaceOrDefault(content, "${gridItems}", gridBlocks.toString());

        return content;
    }

    /**
     * Each of the four color slots is marked "selected" when the criteria's annotation colors
     * contain that color, otherwise "unselected". The slots are independent, so any combination
     * from none to all four can be shown.
     */
    private String addBookmarkColorsBlock(String content, SearchResultIndex c) {
        String blockTemplate = loadTemplate("templates/board/boardBlockBookmarkColorTemplate.html");

        String cssColor1 = (c.getExerciseCriteria().getAnnotationColors().contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_1)) ? "selected" : "unselected";
        String cssColor2 = (c.getExerciseCriteria().getAnnotationColors().contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_2)) ? "selected" : "unselected";
        String cssColor3 = (c.getExerciseCriteria().getAnnotationColors().contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_3)) ? "selected" : "unselected";
        String cssColor4 = (c.getExerciseCriteria().getAnnotationColors().contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_4)) ? "selected" : "unselected";

        blockTemplate = replaceIn("${cssColor1State}", cssColor1, blockTemplate);
        blockTemplate = replaceIn("${cssColor2State}", cssColor2, blockTemplate);
        blockTemplate = replaceIn("${cssColor3State}", cssColor3, blockTemplate);
        blockTemplate = replaceIn("${cssColor4State}", cssColor4, blockTemplate);
        content = replaceOrDefault(content, "${blockAnnotationColors}", blockTemplate);

        return content;
    }

    /**
     * A null or blank name in the criteria leaves the template with only the localized default
     * label filled; a set name fills ${searchtext} instead. A non-blank criteria label is passed
     * on as the selected classification ids, otherwise an empty string, together with the tree to
     * addClassificationTree.
     */
    private String addSearchBlock(String content, SearchResultIndex c, List<String> tree) {
        String blockTemplate = loadTemplate("templates/board/boardBlockSearchTemplate.html");

        String searchText = c.getExerciseCriteria().getName();
        if (searchText == null || !StringHelper.isNotBlank(searchText)) {
            // -- default value
            searchText = replaceLocalizedIn("filter.topic.searchtext", blockTemplate);
        } else {
            // -- current set value
            searchText = replaceIn("${searchtext}", searchText, blockTemplate);
        }

        String selectedClassificationIds = "";
        if (StringHelper.isNotBlank(c.getExerciseCriteria().getLabel())) {
            selectedClassificationIds = c.getExerciseCriteria().getLabel();
        }

        content = replaceOrDefault(content, "${blockSearch}", addClassificationTree(searchText, tree, selectedClassificationIds));

        return content;
    }

    /**
     * Exactly one radio marker is set to "checked", the one matching the processed filter, and a
     * filter value outside the three handled ones sets none.
     */
    private String addProgressBlock(String content, SearchResultIndex c) {
        String blockTemplate = loadTemplate("templates/board/boardBlockExerciseProgressTemplate.html");

        blockTemplate = replaceLocalizedIn("label.exercisesFilter.solved.all", blockTemplate);
        blockTemplate = replaceLocalizedIn("label.exercisesFilter.solved.solved", blockTemplate);
        blockTemplate = replaceLocalizedIn("label.exercisesFilter.solved.unsolved", blockTemplate);

        // -- set current state:
        if (c.getExerciseCriteria().getProcessedFilter() == ExerciseSearchFilter.ProcessedFilter.SHOW_EXERCISE_PROCESSED_ALL) {
            blockTemplate = replaceIn("${checkedAll}", "checked", blockTemplate);
        } else if (c.getExerciseCriteria().getProcessedFilter() == ExerciseSearchFilter.ProcessedFilter.SHOW_EXERCISE_PROCESSED_SOLVED) {
            blockTemplate = replaceIn("${checkedSolved}", "checked", blockTemplate);
        } else if (c.getExerciseCriteria().getProcessedFilter() == ExerciseSearchFilter.ProcessedFilter.SHOW_EXERCISE_PROCESSED_UNSOLVED) {
            blockTemplate = replaceIn("${checkedUnsolved}", "checked", blockTemplate);
        }

        content = replaceOrDefault(content, "${blockProgress}", blockTemplate);

        return content;
    }

    /**
     * A difficulty whose localized label is blank gets its row marked "gHidden" and its checked
     * marker cleared. This clearing runs before the state check, so a hidden difficulty is never
     * shown checked even if the criteria contain it. For example, a blank easy label with EASY in
     * the criteria leaves no ${checkedEasy} for the later step to mark.
     */
    private String addDifficultyBlock(String content, SearchResultIndex c) {
        String blockTemplate = loadTemplate("templates/board/boardBlockExerciseDifficultyTemplate.html");

        String easy = localize("label.exercisesFilter.difficulty.easy");
        blockTemplate = replaceLocalizedIn("label.exercisesFilter.difficulty.easy", blockTemplate);

        String moderate = localize("label.exercisesFilter.difficulty.moderate");
        blockTemplate = replaceLocalizedIn("label.exercisesFilter.difficulty.moderate", blockTemplate);

        String difficult = localize("label.exercisesFilter.difficulty.difficult");
        blockTemplate = replaceLocalizedIn("label.exercisesFilter.difficulty.difficult", blockTemplate);

        if (StringHelper.isBlank(easy)) {
            blockTemplate = replaceIn("${checkedEasy}", "", blockTemplate);
            blockTemplate = replaceIn("${hideRowEasy}", "gHidden", blockTemplate);
        }
        if (StringHelper.isBlank(moderate)) {
            blockTemplate = replaceIn("${checkedModerate}", "", blockTemplate);
            blockTemplate = replaceIn("${hideRowModerate}", "gHidden", blockTemplate);
        }
        if (StringHelper.isBlank(difficult)) {
            blockTemplate = replaceIn("${checkedDifficult}", "", blockTemplate);
            blockTemplate = replaceIn("${hideRowDifficult}", "gHidden", blockTemplate);
        }

        // -- set current state:
        if (c.getExerciseCriteria().getDifficulties().contains(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_EASY)) {
            blockTemplate = replaceIn("${checkedEasy}", "checked", blockTemplate);
        }
        if (c.getExerciseCriteria().getDifficulties().contains(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_MODERATE)) {
            blockTemplate = replaceIn("${checkedModerate}", "checked", blockTemplate);
        }
        // The "difficult" row is tied to EXERCISE_DIFFICULTY_HEAVY.
        if (c.getExerciseCriteria().getDifficulties().contains(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_HEAVY)) {
            blockTemplate = replaceIn("${checkedDifficult}", "checked", blockTemplate);
        }

        content = replaceOrDefault(content, "${blockDifficulty}", blockTemplate);

        return content;
    }

    /**
     * Marks one of four radio options as "checked" according to the rating filter, in the same way
     * as the progress block, and fills nothing for an unhandled filter value.
     */
    private String addRatingBlock(String content, SearchResultIndex c) {
        String blockTemplate = loadTemplate("templates/board/boardBlockExerciseRatedTemplate.html");

        blockTemplate = replaceLocalizedIn("label.exercisesFilter.rating.all", blockTemplate);
        blockTemplate = replaceLocalizedIn("label.exercisesFilter.rating.wrong", blockTemplate);
        blockTemplate = replaceLocalizedIn("label.exercisesFilter.rating.almost", blockTemplate);
        blockTemplate = replaceLocalizedIn("label.exercisesFilter.rating.correct", blockTemplate);

        // -- set current state:
        if (c.getExerciseCriteria().getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_ALL) {
            blockTemplate = replaceIn("${checkedAll}", "checked", blockTemplate);
        } else if (c.getExerciseCriteria().getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_WRONG) {
            blockTemplate = replaceIn("${checkedWrong}", "checked", blockTemplate);
        } else if (c.getExerciseCriteria().getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_ALMOST) {
            blockTemplate = replaceIn("${checkedAlmost}", "checked", blockTemplate);
        } else if (c.getExerciseCriteria().getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_CORRECT) {
            blockTemplate = replaceIn("${checkedCorrect}", "checked", blockTemplate);
        }

        content = replaceOrDefault(content, "${blockDifficulty}", blockTemplate);

        return content;
    }

    /**
     * The three final arguments make the block reusable for either aspect. The field name goes
     * into ${inputFieldName}, while the selector and the attribute name go to
     * addClassificationSelection together with two new empty lists. The search text is taken from
     * the criteria's aspect 1 text and falls back to the localized default label when it is blank.
     */
    private String addClassificationBlock(String content, SearchResultIndex c, ILPIssueDef issueDef, final String classificationFieldName,
            final String replaceSelector, final String selectedClassificationAttributeName) {
        String blockTemplate = loadTemplate("templates/board/boardBlockExerciseClassificationTemplate.html");

        blockTemplate = replaceLocalizedIn("label.exercisesFilter.allCategories", blockTemplate);

        String searchText = c.getExerciseCriteria().getAspect1Text();

        if (searchText == null || !StringHelper.isNotBlank(searchText)) {
            // -- default value
            searchText = replaceLocalizedIn("filter.topic.searchtext", blockTemplate);
        } else {
            // -- current set value
            searchText = replaceIn("${searchtext}", searchText, blockTemplate);
        }
        content = replaceOrDefault(content, "${blockSearch}", addClassificationSelection(replaceIn("${inputFieldName}", classificationFieldName, searchText),
                new ArrayList<>(), new ArrayList<>(), replaceSelector, selectedClassificationAttributeName));
        return content;
    }

    /**
     * The two checkboxes are set independently: an enabled criteria checks the all-issues option,
     * and bookmarked-only checks the bookmark option. Both, one or neither can appear checked.
     */
    private String addScopeBlock(String content, SearchResultIndex c) {
        String blockTemplate = loadTemplate("templates/board/boardBlockScopeTemplate.html");

        String allSection = localize("label.all.exercises.of.group");
        // The ${label.all.issues} placeholder is filled with the text of the
        // "label.all.exercises.of.group" key.
        blockTemplate = replaceIn("${label.all.issues}", allSection, blockTemplate);

        blockTemplate = replaceLocalizedIn("label.toolitem.bookmarks", blockTemplate);

        // -- set current state:
        if (c.getExerciseCriteria().isEnabled()) {
            blockTemplate = replaceIn("${checkedAllIssues}", "checked", blockTemplate);
        }
        if (c.getExerciseCriteria().isBookmarkedOnly()) {
            blockTemplate = replaceIn("${checkedBookmark}", "checked", blockTemplate);
        }

        content = replaceOrDefault(content, "${blockSection}", blockTemplate);

        return content;
    }

    /**
     * Supplies the board structure template as the starting content for render.
     */
    @Override
    protected String getTemplateKey() {
        return loadTemplate("templates/board/boardStructureTemplate.html");
    }
}
