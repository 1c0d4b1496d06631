/*
 * Builds the HTML of the annotation settings board from classpath templates, marking each control
 * from an AnnotationFilter given at construction. renderFullBoard loads the board structure and
 * inserts the content grid. It then fills ${gridItems} with titled blocks for colours, note types,
 * search and scope, plus sharing when configured. Each block helper loads its own template and
 * sets placeholders from the filter, the current profile, the current issue or AppConfig; the text
 * it returns becomes that block's ${blockContent}. All replacement goes through helpers inherited
 * from WebV2PageTemplate, and nested calls apply the innermost replacement first.
 */
package ch.miretec.ilp.vc.annotation;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.search.AnnotationFilter;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * A page template whose page is cast to AnnotationDetailView; it holds no state beyond the filter
 * and rebuilds every string on each render call.
 */
public class AnnotationBoard extends WebV2PageTemplate {
    private static final ILogger logger = ILPLogManager.getLogger(AnnotationBoard.class);
    /**
     * Filter whose selections drive every 'selected' and 'checked' marker; each block dereferences
     * it without a null check, so it must not be null when a full board is rendered.
     */
    private AnnotationFilter criteria;

    public AnnotationBoard(PortalPageController view, AnnotationFilter criteria) {
        super(view);
        this.criteria = criteria;
    }

    /**
     * Looked up afresh on each call; the scope block calls it several times and dereferences the
     * result, so a current issue with a course must exist when the full board is rendered.
     */
    private ILPIssueDef currentIssue() {
        return ILPBookRegistry.instance().getCurrentIssue();
    }

    /**
     * Casts the controller held by the superclass, so this throws ClassCastException when the page
     * given to the constructor is not an AnnotationDetailView.
     */
    public AnnotationDetailView getBoardView() {
        return (AnnotationDetailView)super.getPage();
    }

    /**
     * Despite its name this returns the loaded HTML of the board structure template, which both
     * render methods take as their starting text.
     */
    @Override
    protected String getTemplateKey() {
        return this.loadTemplate("templates/board/boardStructureTemplate.html");
    }

    /**
     * Renders the bare structure; ${content} and ${gridItems} are not filled here and the filter
     * is not consulted.
     */
    public String renderEmptyBoard() {
        return this.render(this.getTemplateKey());
    }

    public String renderFullBoard() {
        String boardTemplate = this.getTemplateKey();
        // The content grid is inserted before the grid items are substituted, so any ${gridItems}
        // placeholder that comes in with the grid template is reached by the next step.
        String contentGrid = this.replaceSocketPlaceholders(boardTemplate);
        contentGrid = this.replaceKeyPlaceholders(contentGrid);
        return this.render(contentGrid);
    }

    /**
     * Fills the grid template's ${title} with the localized settings title and places the result
     * at ${content} of the board text.
     */
    private String replaceSocketPlaceholders(String content) {
        String output = content;
        String viewTemplate = this.loadTemplate("templates/board/boardContentGridTemplate.html");
        viewTemplate = this.replacePlaceholder("${title}", this.localize("board.annotation.settings.title"), viewTemplate);
        output = this.replaceOrDefault(output, "${content}", viewTemplate);
        return output;
    }

    /**
     * Appends one block per setting group in a fixed order: colours, note types, search, scope,
     * then sharing. Each block starts again from the untouched block template, because
     * viewTemplate itself is never reassigned. The value each helper returns is what becomes
     * ${blockContent}.
     */
    private String replaceKeyPlaceholders(String content) {
        StringBuffer gridItems = new StringBuffer();
        String viewTemplate = this.loadTemplate("templates/board/boardBlockTemplate.html");
        String blockTitle = this.replacePlaceholder("${blockTitle}", this.localize("board.annotation.settings.colors"), viewTemplate);
        String blockBody = this.replacePlaceholder("${blockContent}", this.addDevBodyClass(""), blockTitle);
        gridItems.append(blockBody);
        blockTitle = this.replacePlaceholder("${blockTitle}", this.localize("board.annotation.settings.types"), viewTemplate);
        blockBody = this.replacePlaceholder("${blockContent}", this.insertMessageBoxes(""), blockTitle);
        gridItems.append(blockBody);
        blockTitle = this.replacePlaceholder("${blockTitle}", this.localize("board.annotation.settings.search"), viewTemplate);
        blockBody = this.replacePlaceholder("${blockContent}", this.fillEnvironmentPlaceholders(""), blockTitle);
        gridItems.append(blockBody);
        blockTitle = this.replacePlaceholder("${blockTitle}", this.localize("board.annotation.settings.filter"), viewTemplate);
        blockBody = this.replacePlaceholder("${blockContent}", this.removeUnresolvedPlaceholders(""), blockTitle);
        gridItems.append(blockBody);
        // the sharing block is only shown when sharing is enabled in the configuration
        if (AppConfig.getInstance().getBoolean("ILPBase.config.sharing", false)) {
            blockTitle = this.replacePlaceholder("${blockTitle}", this.localize("board.annotation.settings.sharings"), viewTemplate);
            blockBody = this.replacePlaceholder("${blockContent}", this.buildSharingBlock(""), blockTitle);
            gridItems.append(blockBody);
        }
        // The concatenated blocks replace ${gridItems} in the text produced by the socket step.
        String output = this.replaceOrDefault(content, "${gridItems}", gridItems.toString());
        return output;
    }

    /**
     * Marks each of the four annotation colours 'selected' or 'unselected' by membership in the
     * filter's colour set; an empty set yields four 'unselected' states. The finished colour
     * markup is keyed to ${blockAnnotationColors}.
     */
    private String addDevBodyClass(String content) {
        String template = this.loadTemplate("templates/board/boardBlockAnnotationColorTemplate.html");
        String css1State = this.criteria.getAnnotationColors().contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_1) ? "selected" : "unselected";
        String css2State = this.criteria.getAnnotationColors().contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_2) ? "selected" : "unselected";
        String css3State = this.criteria.getAnnotationColors().contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_3) ? "selected" : "unselected";
        String css4State = this.criteria.getAnnotationColors().contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_4) ? "selected" : "unselected";
        String output = this.replacePlaceholder("${cssColor1State}", css1State, template);
        output = this.replacePlaceholder("${cssColor2State}", css2State, output);
        output = this.replacePlaceholder("${cssColor3State}", css3State, output);
        output = this.replacePlaceholder("${cssColor4State}", css4State, output);
        return this.replaceOrDefault(content, "${blockAnnotationColors}", output);
    }

    /**
     * Builds the note-type block: six labels are localized, then only the note types, content
     * types and tick states the filter contains get 'selected'. State placeholders for absent
     * entries are left untouched here. Rows for image annotations and editable fields get
     * 'gHidden' when that feature is off.
     */
    private String insertMessageBoxes(String content) {
        String viewTemplate = this.loadTemplate("templates/board/boardBlockAnnotationTypeTemplate.html");
        // A profile without a current course counts as having no editable fields, so that row is
        // hidden.
        ILPCourseDef course = ILPProfileManager.instance().getCurrentProfile().getCurrentCourse();
        boolean hasEditableFields = false;
        if (course != null) {
            hasEditableFields = course.hasEditableFields();
        }
        // Image annotation rows stay visible only when ILPView.image.annotation is set true; the
        // default is false.
        boolean showImageAnnotations = AppConfig.getInstance().getBoolean("ILPView.image.annotation", false);
        // The nested calls run from the inside out, starting with label.noteSidenotes and ending
        // with label.noteEditableFields.
        String viewOutput = this.replaceWithLocalized("label.noteEditableFields", this.replaceWithLocalized("label.noteImages", this.replaceWithLocalized("label.noteMarkers", this.replaceWithLocalized("label.done", this.replaceWithLocalized("label.course.toc.title", this.replaceWithLocalized("label.noteSidenotes", viewTemplate))))));
        if (this.criteria.getNoteTypes().contains(ILPNote.NoteType.NOTE_TYPE_SIDENOTE)) {
            viewOutput = this.replacePlaceholder("${cssSidenoteState}", "selected", viewOutput);
        }
        if (this.criteria.getNoteTypes().contains(ILPNote.NoteType.NOTE_TYPE_HIGHLIGHT)) {
            viewOutput = this.replacePlaceholder("${cssMarkerState}", "selected", viewOutput);
        }
        if (this.criteria.getNoteTypes().contains(ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE)) {
            viewOutput = this.replacePlaceholder("${cssImageAnnotationState}", "selected", viewOutput);
        }
        if (this.criteria.getNoteTypes().contains(ILPNote.NoteType.NOTE_TYPE_EDITABLE_FIELD)) {
            viewOutput = this.replacePlaceholder("${cssEditableFieldState}", "selected", viewOutput);
        }
        if (!showImageAnnotations) {
            viewOutput = this.replacePlaceholder("${cssRowImageAnnotation}", "gHidden", viewOutput);
        }
        if (!hasEditableFields) {
            viewOutput = this.replacePlaceholder("${cssRowEditableField}", "gHidden", viewOutput);
        }
        if (this.criteria.getContentTypes().contains(ILPNote.ContentType.CONTENT_TYPE_PLAIN_TEXT)) {
            viewOutput = this.replacePlaceholder("${cssPlainState}", "selected", viewOutput);
        }
        if (this.criteria.getContentTypes().contains(ILPNote.ContentType.CONTENT_TYPE_RICH_TEXT)) {
            viewOutput = this.replacePlaceholder("${cssRichTextState}", "selected", viewOutput);
        }
        if (this.criteria.getContentTypes().contains(ILPNote.ContentType.CONTENT_TYPE_DRAWING_TEXT)) {
            viewOutput = this.replacePlaceholder("${cssDrawingState}", "selected", viewOutput);
        }
        if (this.criteria.getContentTypes().contains(ILPNote.ContentType.CONTENT_TYPE_LINK)) {
            viewOutput = this.replacePlaceholder("${cssFilePickState}", "selected", viewOutput);
        }
        if (this.criteria.getContentTypes().contains(ILPNote.ContentType.CONTENT_TYPE_EXTERNAL_LINK)) {
            viewOutput = this.replacePlaceholder("${cssExternalLinkState}", "selected", viewOutput);
        }
        // Unticked and ticked are tested separately, so both are marked at once when the filter
        // reports both.
        if (this.criteria.isUnchecked()) {
            viewOutput = this.replacePlaceholder("${cssUntickedState}", "selected", viewOutput);
        }
        if (this.criteria.isChecked()) {
            viewOutput = this.replacePlaceholder("${cssTickState}", "selected", viewOutput);
        }
        return this.replaceOrDefault(content, "${annotationTypes}", viewOutput);
    }

    /**
     * Builds the search block: a non-blank search text is shown in ${searchtext}, otherwise the
     * template gets the localized text for filter.topic.searchtext. The match list is always
     * rendered from an empty list here.
     */
    private String fillEnvironmentPlaceholders(String content) {
        String viewTemplate = this.loadTemplate("templates/board/boardBlockSearchTemplate.html");
        String viewOutput = null;
        String searchTextValue = this.criteria.getSearchText();
        viewOutput = StringHelper.isNotBlank(searchTextValue) ? this.replacePlaceholder("${searchtext}", searchTextValue, viewTemplate) : this.replaceLocalizedIn("filter.topic.searchtext", viewTemplate);
        // With an empty list the match-list template receives an empty item string.
        viewOutput = this.buildCommands(viewOutput, new ArrayList<String>());
        return this.replaceOrDefault(content, "${blockSearch}", viewOutput);
    }

    /**
     * Public so a caller can render a match list for given values: it loads the match-list
     * template, fills its items and puts the result at ${matchList} of content.
     */
    public String buildCommands(String content, List<String> matchListItems) {
        String viewOutput = "";
        String viewTemplate = this.loadTemplate("templates/board/boardBlockSearchMatchListTemplate.html");
        viewOutput = this.buildMatchListItems(viewTemplate, matchListItems);
        return this.replaceOrDefault(content, "${matchList}", viewOutput);
    }

    /**
     * The content parameter is the match-list template. One copy of the item template is filled at
     * ${matchValue} per value, and the copies are concatenated in list order. For values a and b
     * the items appear as a then b; an empty list gives an empty string.
     */
    private String buildMatchListItems(String content, List<String> matchListItems) {
        String viewTemplate = this.loadTemplate("templates/board/boardBlockSearchMatchListItemTemplate.html");
        StringBuilder matchItemsListBuilder = new StringBuilder(200);
        for (String value : matchListItems) {
            matchItemsListBuilder.append(this.replaceIn("${matchValue}", value, viewTemplate));
        }
        return this.replaceOrDefault(content, "${matchListItems}", matchItemsListBuilder.toString());
    }

    /**
     * Builds the scope block. Topics count only when the course property tocShowContent (default
     * true) holds and topics are loaded; exercises need tocShowExercises (default false) and
     * loaded exercises. With both, isShowTopic decides the tab: true selects topics and hides the
     * exercise area with display: none, false selects exercises with display: block. With one
     * kind, that tab gets 'single selected' and the other 'gHidden'. With neither, the tab
     * placeholders are left as they are.
     */
    private String removeUnresolvedPlaceholders(String content) {
        String viewTemplate = this.loadTemplate("templates/board/boardBlockAnnotationScopeTemplate.html");
        boolean hasTopics = this.currentIssue().getCourse().propertyBooleanWithName_defaultValue("tocShowContent", true);
        boolean hasExercises = this.currentIssue().getCourse().propertyBooleanWithName_defaultValue("tocShowExercises", false);
        hasTopics = hasTopics && ILPBookHelper.hasCourseTopicsLoaded(this.currentIssue().getCourse());
        hasExercises = hasExercises && ILPBookHelper.hasCourseExercisesLoaded(this.currentIssue().getCourse());
        String viewOutput = this.replaceLocalizedIn("label.all.issues", this.replaceWithLocalized("label.course.toc.title", this.replaceWithLocalized("label.course.exercises", this.replaceLocalizedIn("board.label.showCompleteToc", viewTemplate))));
        if (this.criteria.isAllIssues()) {
            viewOutput = this.replacePlaceholder("${checkedAllIssues}", "checked", viewOutput);
        }
        // with both topics and exercises a tab switch is shown, otherwise only the available one
        viewOutput = hasTopics && hasExercises ? (this.criteria.isShowTopic() ? this.replacePlaceholder("${isExerciseSelected}", "display: none;", this.replacePlaceholder("${cssExercisesState}", "unselected", this.replacePlaceholder("${cssTopicsState}", "selected", viewOutput))) : this.replacePlaceholder("${isExerciseSelected}", "display: block;", this.replacePlaceholder("${cssTopicsState}", "unselected", this.replacePlaceholder("${cssExercisesState}", "selected", viewOutput)))) : (hasTopics ? this.replacePlaceholder("${isExerciseSelected}", "display: none;", this.replacePlaceholder("${cssExercisesState}", "gHidden", this.replacePlaceholder("${cssTopicsState}", "single selected", viewOutput))) : (hasExercises ? this.replacePlaceholder("${isExerciseSelected}", "display: block;", this.replacePlaceholder("${cssTopicsState}", "gHidden", this.replacePlaceholder("${cssExercisesState}", "single selected", viewOutput))) : viewOutput));
        // The exercise selector is only built for two or more groups; with zero or one group
        // ${exerciseSelector} is not filled here.
        if (this.criteria.getExerciseGroups().size() > 1) {
            String viewOutputExerciseSelector = this.buildExerciseSelector("");
            viewOutput = this.replacePlaceholder("${exerciseSelector}", viewOutputExerciseSelector, viewOutput);
        }
        // isHighlighted drives the show-complete-TOC checkbox.
        if (this.criteria.isHighlighted()) {
            viewOutput = this.replacePlaceholder("${checkedShowCompleteToc}", "checked", viewOutput);
        }
        return this.replaceOrDefault(content, "${annotationScope}", viewOutput);
    }

    /**
     * Emits one selector entry per exercise group in list order, loading a fresh template for each
     * entry.
     */
    private String buildExerciseSelector(String content) {
        StringBuffer personalListBuffer = new StringBuffer();
        int counter = 0;
        for (ILPExercise.ExerciseGroup group : (List<ILPExercise.ExerciseGroup>) (List) this.criteria.getExerciseGroups()) {
            String viewOutputExerciseSelector = this.loadTemplate("templates/board/boardBlockAnnotationScopeExerciseSelectorTemplate.html");
            // ${nr} gets the zero-based position and ${value} the group's numeric code; for a
            // third group with code 7, nr is 2 and value is 7.
            int val = group.getCode();
            String nr = String.valueOf(counter);
            viewOutputExerciseSelector = this.replaceIn("${nr}", nr, viewOutputExerciseSelector);
            viewOutputExerciseSelector = this.replacePlaceholder("${value}", "" + val, viewOutputExerciseSelector);
            // the selected group is checked; without a selection the first one is
            if (this.criteria.getExerciseGroup() != null && this.criteria.getExerciseGroup().equals(group)) {
                viewOutputExerciseSelector = this.replacePlaceholder("${checkedselector}", "checked", viewOutputExerciseSelector);
            } else if (counter == 0) {
                viewOutputExerciseSelector = this.replacePlaceholder("${checkedselector}", "checked", viewOutputExerciseSelector);
            } else {
                viewOutputExerciseSelector = this.replacePlaceholder("${checkedselector}", "", viewOutputExerciseSelector);
            }
            viewOutputExerciseSelector = this.replaceIn("${board.label.selectorlabel}", group.localizedPluralName(), viewOutputExerciseSelector);
            personalListBuffer.append(viewOutputExerciseSelector);
            ++counter;
        }
        return this.replaceOrDefault(content, "${annotationScopeExerciseSelector}", personalListBuffer.toString());
    }

    /**
     * Exactly one radio is checked, chosen in priority order. My sharings wins when the profile's
     * licence grants sharing and the filter is shared; otherwise received sharings when
     * isReceived; otherwise all annotations. For example, shared true without the permission and
     * received false falls through to all annotations.
     */
    private String buildSharingBlock(String content) {
        String viewTemplate = this.loadTemplate("templates/board/boardBlockAnnotationSharingTemplate.html");
        viewTemplate = this.replaceLocalizedIn("board.label.allAnnotations", viewTemplate);
        viewTemplate = this.replaceLocalizedIn("board.label.mySharings", viewTemplate);
        viewTemplate = this.replaceLocalizedIn("board.label.receivedSharings", viewTemplate);
        String viewOutput = null;
        if (ILPProfileManager.instance().getCurrentProfile().getLicensePermissionManager().hasSharingPermission() && this.criteria.isShared()) {
            viewOutput = this.replacePlaceholder("${checkedMySharings}", "checked", viewTemplate);
        } else if (this.criteria.isReceived()) {
            viewOutput = this.replacePlaceholder("${checkedReceivedSharings}", "checked", viewTemplate);
        } else {
            viewOutput = this.replacePlaceholder("${checkedAllAnnotations}", "checked", viewTemplate);
        }
        // The registry check is separate from the licence check above; when sharing is not
        // allowed, the my-sharings row gets 'pHidden' whichever option was checked.
        if (!ILPBookRegistry.instance().isAllowedToShare()) {
            viewOutput = this.replacePlaceholder("${hideMySharingsRow}", "pHidden", viewOutput);
        }
        return this.replaceOrDefault(content, "${annotationSharings}", viewOutput);
    }

    /**
     * Localizes label.display in the external results template and places it at
     * ${annotationExternalResults} of content.
     */
    private String buildExternalResultsBlock(String content) {
        String viewTemplate = this.loadTemplate("templates/board/boardBlockAnnotationResultsExternTemplate.html");
        viewTemplate = this.replaceLocalizedIn("label.display", viewTemplate);
        return this.replaceOrDefault(content, "${annotationExternalResults}", viewTemplate);
    }

    /**
     * Returns the same controller as getBoardView, typed as PortalPageController.
     */
    @Override
    public PortalPageController getPage() {
        return this.getBoardView();
    }
}
