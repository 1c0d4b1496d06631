package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.search.SearchContext;
import ch.miretec.ilp.book.search.SearchFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the HTML of the filter board from templates by filling placeholders; the blocks shown
 * depend on the mode and on issue definition properties.
 */
public class BoardFilterRenderer extends SearchMatchListRenderer {

    public BoardFilterRenderer(SearchController c) {
        super(c);
    }

    public String render(SearchContext criteria, SearchController.Mode m, List<String> tree, ILPIssueDef issueDef) {
        // Order matters: each step fills a placeholder that an earlier step inserted, so the
        // content grid must be in place before its ${gridItems} is filled by addBlocks.
        String content = getStructureTemplate();

        // -- add nav item for bookmarks
        content = addBookmarksSection(content, m);
        content = addHeaderAside(content);
        content = addContentGrid(content);

        // -- add blocks as section name, progress and scope
        content = addBlocks(content, criteria, m, tree, issueDef);

        return finalizeContent(content);
    }

    private String addBookmarksSection(String content, SearchController.Mode m) {
        String bookmarksContent = loadTemplate("templates/board/boardNavigationSearchBookmarksTemplate.html");
        bookmarksContent = replaceLabel("dashboard.label.bookmarks", replaceLabelPlaceholder("${label.search}", getLocalizedString("filter.exercise.search"), bookmarksContent));
        // The search tab is marked selected only in SEARCH mode and the bookmarks tab only in
        // BOOKMARKS mode; any other mode leaves both unselected.
        bookmarksContent = replaceValue("${cssSearch}", (m == SearchController.Mode.SEARCH) ? "selected" : "unselected", bookmarksContent);

        content = replacePlaceholder(content, "${titleOrNavigation}", replaceValue("${cssBookmarks}", (m == SearchController.Mode.BOOKMARKS) ? "selected" : "unselected", bookmarksContent));
        return content;
    }

    private String addHeaderAside(String content) {
        content = replacePlaceholder(content, "${headerAside}", createButton(getLocalizedString("label.close"), "deactivateFilter", true));

        return content;
    }

    private String addContentGrid(String content) {
        String gridContent = loadTemplate("templates/board/boardContentGridTemplate.html");
        content = replacePlaceholder(content, "${content}", gridContent);

        return content;
    }

    private String addBlocks(String content, SearchContext criteria, SearchController.Mode m, List<String> tree, ILPIssueDef issueDef) {
        // Blocks are appended in display order: search text, scope, then mode-specific blocks.
        StringBuffer gridBlocks = new StringBuffer(500);
        String blockTemplate = loadTemplate("templates/board/boardBlockTemplate.html");
        String blockContent = null;
        String blockTitle = null;
        String block;

        if (m == SearchController.Mode.SEARCH) {
            blockContent = addSearchBlock("", criteria, tree);
            blockTitle = getLocalizedString("filter.topic.searchtext");
            block = replaceValue("${blockTitle}", blockTitle, blockTemplate);
            gridBlocks.append(replaceValue("${blockContent}", blockContent, block));
        }

        // -- block for scope
        blockContent = addScopeBlock("", criteria);
        blockTitle = getLocalizedString("filter.topic.filterSection");
        block = replaceValue("${blockTitle}", blockTitle, blockTemplate);
        gridBlocks.append(replaceValue("${blockContent}", blockContent, block));

        if (m == SearchController.Mode.SEARCH) {
            // issueDef is dereferenced here without a null check, so in SEARCH mode a null
            // issueDef throws before the null-guarded classification checks below are reached.
            if (!issueDef.propertyBooleanWithName_defaultValue("exerciseFilterHideProgressBlock", false)) {
                blockContent = addProgressBlock("", criteria);
                blockTitle = getLocalizedString("filter.topic.progress");
                block = replaceValue("${blockTitle}", blockTitle, blockTemplate);
                gridBlocks.append(replaceValue("${blockContent}", blockContent, block));
            }

            // hide category difficulty if no difficulty info is given
            boolean hasDifficulty = BookRepository.getInstance().findCourseExercises(ILPBookRegistry.instance().getCurrentCourse(), true).isEmpty() ? false : true;
            boolean hideDifficulty = issueDef.propertyBooleanWithName_defaultValue("exerciseFilterHideDifficultyBlock", false);
            if (hasDifficulty && !hideDifficulty) {
                blockContent = addDifficultyBlock("", criteria);
                blockTitle = getLocalizedString("label.exercisesFilter.difficulty.title");
                block = replaceValue("${blockTitle}", blockTitle, blockTemplate);
                gridBlocks.append(replaceValue("${blockContent}", blockContent, block));
            }

            if (!issueDef.propertyBooleanWithName_defaultValue("exerciseFilterHideCorrectnessBlock", false)) {
                blockContent = addRatingBlock("", criteria);
                blockTitle = getLocalizedString("label.exercisesFilter.rated.title");
                block = replaceValue("${blockTitle}", blockTitle, blockTemplate);
                gridBlocks.append(replaceValue("${blockContent}", blockContent, block));
            }

            // show category blocks only for classification types present in the course
            if (issueDef != null && criteria.hasClassifications(issueDef.getCourse(), ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT)) {
                blockContent = addClassificationBlock("", criteria, issueDef, "classificationSearchTextAspect1", "pReplaceSelectorAspect1", "dataCommandSelectedAspect1");
                blockTitle = getLocalizedString("label.exercisesFilter.categories");
                block = replaceValue("${blockTitle}", blockTitle, blockTemplate);
                gridBlocks.append(replaceValue("${blockContent}", blockContent, block));
            }
            if (issueDef != null && criteria.hasClassifications(issueDef.getCourse(), ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT_FILTER_2)) {
                blockContent = addClassificationBlock("", criteria, issueDef, "classificationSearchTextAspect2", "pReplaceSelectorAspect2", "dataCommandSelectedAspect1");
                blockTitle = getLocalizedString("label.exercisesFilter.categories");
                block = replaceValue("${blockTitle}", blockTitle, blockTemplate);
                gridBlocks.append(replaceValue("${blockContent}", blockContent, block));
            }
        } else if (m == SearchController.Mode.BOOKMARKS) {
            blockContent = addBookmarkColorsBlock("", criteria);
            blockTitle = getLocalizedString("board.annotation.settings.colors");
            block = replaceValue("${blockTitle}", blockTitle, blockTemplate);
            gridBlocks.append(replaceValue("${blockContent}", blockContent, block));
        }
        content = replacePlaceholder(content, "${gridItems}", gridBlocks.toString());

        return content;
    }

    private String addBookmarkColorsBlock(String content, SearchContext c) {
        String blockTemplate = loadTemplate("templates/board/boardBlockBookmarkColorTemplate.html");

        // Each of the four colors is marked selected when the filter contains it, so any
        // combination of colors may be selected at once.
        String cssColor1 = (c.getFilter().getAnnotationColors().contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_1)) ? "selected" : "unselected";
        String cssColor2 = (c.getFilter().getAnnotationColors().contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_2)) ? "selected" : "unselected";
        String cssColor3 = (c.getFilter().getAnnotationColors().contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_3)) ? "selected" : "unselected";
        String cssColor4 = (c.getFilter().getAnnotationColors().contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_4)) ? "selected" : "unselected";

        blockTemplate = replaceValue("${cssColor1State}", cssColor1, blockTemplate);
        blockTemplate = replaceValue("${cssColor2State}", cssColor2, blockTemplate);
        blockTemplate = replaceValue("${cssColor3State}", cssColor3, blockTemplate);
        blockTemplate = replaceValue("${cssColor4State}", cssColor4, blockTemplate);
        content = replacePlaceholder(content, "${blockAnnotationColors}", blockTemplate);

        return content;
    }

    private String addSearchBlock(String content, SearchContext c, List<String> tree) {
        String blockTemplate = loadTemplate("templates/board/boardBlockSearchTemplate.html");

        String searchText = c.getFilter().getSearchText();
        // A null or blank search text keeps the template's default label; otherwise the current
        // text is filled in.
        if (searchText == null || !StringHelper.isNotBlank(searchText)) {
            // -- default value
            searchText = replaceLabel("filter.topic.searchtext", blockTemplate);
        } else {
            // -- current set value
            searchText = replaceValue("${searchtext}", searchText, blockTemplate);
        }

        String selectedClassificationIds = "";
        // Blank selected classification ids are passed on as an empty string rather than null.
        if (StringHelper.isNotBlank(c.getFilter().getSelectedClassificationIds())) {
            selectedClassificationIds = c.getFilter().getSelectedClassificationIds();
        }

        content = replacePlaceholder(content, "${blockSearch}", addClassificationTree(searchText, tree, selectedClassificationIds));

        return content;
    }

    private String addProgressBlock(String content, SearchContext c) {
        String blockTemplate = loadTemplate("templates/board/boardBlockExerciseProgressTemplate.html");

        blockTemplate = replaceLabel("label.exercisesFilter.solved.all", blockTemplate);
        blockTemplate = replaceLabel("label.exercisesFilter.solved.solved", blockTemplate);
        blockTemplate = replaceLabel("label.exercisesFilter.solved.unsolved", blockTemplate);

        // -- set current state:
        if (c.getFilter().getProgressState() == SearchFilter.ProgressState.ALL) {
            blockTemplate = replaceValue("${checkedAll}", "checked", blockTemplate);
        } else if (c.getFilter().getProgressState() == SearchFilter.ProgressState.SOLVED) {
            blockTemplate = replaceValue("${checkedSolved}", "checked", blockTemplate);
        } else if (c.getFilter().getProgressState() == SearchFilter.ProgressState.UNSOLVED) {
            blockTemplate = replaceValue("${checkedUnsolved}", "checked", blockTemplate);
        }

        content = replacePlaceholder(content, "${blockProgress}", blockTemplate);

        return content;
    }

    private String addDifficultyBlock(String content, SearchContext c) {
        String blockTemplate = loadTemplate("templates/board/boardBlockExerciseDifficultyTemplate.html");

        String easy = getLocalizedString("label.exercisesFilter.difficulty.easy");
        blockTemplate = replaceLabel("label.exercisesFilter.difficulty.easy", blockTemplate);

        String moderate = getLocalizedString("label.exercisesFilter.difficulty.moderate");
        blockTemplate = replaceLabel("label.exercisesFilter.difficulty.moderate", blockTemplate);

        String difficult = getLocalizedString("label.exercisesFilter.difficulty.difficult");
        blockTemplate = replaceLabel("label.exercisesFilter.difficulty.difficult", blockTemplate);

        // A difficulty whose localized label is blank has its row hidden and its checkbox cleared;
        // this runs before the checks below, so a hidden row is never marked checked even when the
        // filter contains it.
        if (StringHelper.isBlank(easy)) {
            blockTemplate = replaceValue("${checkedEasy}", "", blockTemplate);
            blockTemplate = replaceValue("${hideRowEasy}", "gHidden", blockTemplate);
        }
        if (StringHelper.isBlank(moderate)) {
            blockTemplate = replaceValue("${checkedModerate}", "", blockTemplate);
            blockTemplate = replaceValue("${hideRowModerate}", "gHidden", blockTemplate);
        }
        if (StringHelper.isBlank(difficult)) {
            blockTemplate = replaceValue("${checkedDifficult}", "", blockTemplate);
            blockTemplate = replaceValue("${hideRowDifficult}", "gHidden", blockTemplate);
        }

        // -- set current state:
        if (c.getFilter().getDifficulties().contains(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_EASY)) {
            blockTemplate = replaceValue("${checkedEasy}", "checked", blockTemplate);
        }
        if (c.getFilter().getDifficulties().contains(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_MODERATE)) {
            blockTemplate = replaceValue("${checkedModerate}", "checked", blockTemplate);
        }
        if (c.getFilter().getDifficulties().contains(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_HEAVY)) {
            blockTemplate = replaceValue("${checkedDifficult}", "checked", blockTemplate);
        }

        content = replacePlaceholder(content, "${blockDifficulty}", blockTemplate);

        return content;
    }

    private String addRatingBlock(String content, SearchContext c) {
        String blockTemplate = loadTemplate("templates/board/boardBlockExerciseRatedTemplate.html");

        blockTemplate = replaceLabel("label.exercisesFilter.rating.all", blockTemplate);
        blockTemplate = replaceLabel("label.exercisesFilter.rating.wrong", blockTemplate);
        blockTemplate = replaceLabel("label.exercisesFilter.rating.almost", blockTemplate);
        blockTemplate = replaceLabel("label.exercisesFilter.rating.correct", blockTemplate);

        // -- set current state:
        if (c.getFilter().getRatingState() == SearchFilter.RatingState.ALL) {
            blockTemplate = replaceValue("${checkedAll}", "checked", blockTemplate);
        } else if (c.getFilter().getRatingState() == SearchFilter.RatingState.WRONG) {
            blockTemplate = replaceValue("${checkedWrong}", "checked", blockTemplate);
        } else if (c.getFilter().getRatingState() == SearchFilter.RatingState.ALMOST) {
            blockTemplate = replaceValue("${checkedAlmost}", "checked", blockTemplate);
        } else if (c.getFilter().getRatingState() == SearchFilter.RatingState.CORRECT) {
            blockTemplate = replaceValue("${checkedCorrect}", "checked", blockTemplate);
        }

        // The rating block is written into the ${blockDifficulty} placeholder of the empty content
        // string passed in.
        content = replacePlaceholder(content, "${blockDifficulty}", blockTemplate);

        return content;
    }

    private String addClassificationBlock(String content, SearchContext c, ILPIssueDef issueDef, final String classificationFieldName,
            final String replaceSelector, final String selectedClassificationAttributeName) {
        String blockTemplate = loadTemplate("templates/board/boardBlockExerciseClassificationTemplate.html");

        blockTemplate = replaceLabel("label.exercisesFilter.allCategories", blockTemplate);

        String searchText = c.getFilter().getClassificationSearchText();

        // Uses the filter's classification search text, with the same default-label rule as the
        // main search block.
        if (searchText == null || !StringHelper.isNotBlank(searchText)) {
            // -- default value
            searchText = replaceLabel("filter.topic.searchtext", blockTemplate);
        } else {
            // -- current set value
            searchText = replaceValue("${searchtext}", searchText, blockTemplate);
        }
        // Starts with empty lists, so no classification appears preselected when the block is
        // first rendered.
        content = replacePlaceholder(content, "${blockSearch}", addClassificationSelection(replaceValue("${inputFieldName}", classificationFieldName, searchText),
                new ArrayList<>(), new ArrayList<>(), replaceSelector, selectedClassificationAttributeName));
        return content;
    }

    private String addScopeBlock(String content, SearchContext c) {
        String blockTemplate = loadTemplate("templates/board/boardBlockScopeTemplate.html");

        String allSection = getLocalizedString("label.all.exercises.of.group");
        blockTemplate = replaceLabelPlaceholder("${label.all.issues}", allSection, blockTemplate);

        blockTemplate = replaceLabel("label.toolitem.bookmarks", blockTemplate);

        // -- set current state:
        if (c.getFilter().isAllIssues()) {
            blockTemplate = replaceValue("${checkedAllIssues}", "checked", blockTemplate);
        }
        if (c.getFilter().isBookmarksOnly()) {
            blockTemplate = replaceValue("${checkedBookmark}", "checked", blockTemplate);
        }

        content = replacePlaceholder(content, "${blockSection}", blockTemplate);

        return content;
    }

    @Override
    protected String getStructureTemplate() {
        return loadTemplate("templates/board/boardStructureTemplate.html");
    }
}
