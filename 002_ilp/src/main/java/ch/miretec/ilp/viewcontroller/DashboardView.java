/*
 * Builds the HTML for an issue's dashboard, a search board page, a list of match words and grouped
 * search results by loading HTML templates and filling their ${...} placeholders, then handing the
 * text to render. The dashboard path runs renderIssueDashboard, then buildDashboard, then
 * buildCommands, which turns each requested widget into one grid item. The widget builders nest
 * further templates, such as TOC items, exercise groups, bookmarks and quiz settings, inside the
 * shared widget template. The board path goes through a header with back navigation and a search
 * block whose match list starts empty, while renderMatchList and renderSearchResults each render a
 * fragment of their own. Course data comes from the constructor's issueDef, BookRepository,
 * QuizHelper and ILPBookRegistry; caught repository failures leave the affected list empty, and
 * any other exception inside one widget drops only that widget.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.constants.ViewConstants.DashboardWidget;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class DashboardView extends WebV2PageTemplate {

	/**
	 * Records items that were skipped, such as failed widgets, bookmarks or search results, so one
	 * bad entry does not abort the page.
	 */
	private static ILogger LOGGER = ILPLogManager.getLogger(DashboardView.class);

	// ************************************************************
	// --- DashboardView : Properties (private) ---
	// ************************************************************

	private ViewActionHandler context;
	/**
	 * Issue the dashboard is built for: its pk fills ${issuePk}, its properties choose the goto
	 * widget's mode, and its course supplies the issues, exercise groups and topics that the
	 * widgets list.
	 */
	private ILPIssueDef issueDef;

	// ************************************************************
	// --- DashboardView : Constructor ---
	// ************************************************************

	public DashboardView(AbstractBookDetailViewController context, ILPIssueDef issueDef) {
		// The same controller goes to the base template and into the context field; the base
		// template's first argument is null.
		super(null, context);
		this.context = context;
		this.issueDef = issueDef;
	}

	// ************************************************************
	// --- DashboardView : render (issue dashboard)---
	// ************************************************************

	public String renderIssueDashboard(List<DashboardWidget> dashboardWidgets, boolean pjsUiSimple) {
		// getTemplateKey returns the loaded dashboard skeleton itself, not a key; the issue pk is
		// filled before the widget grid goes into ${content}.
		String html = getTemplateKey();

		html = replacePlaceholder("${issuePk}", "" + this.issueDef.getPk(), html);
		html = buildDashboard(html, dashboardWidgets, pjsUiSimple);
		return render(html);
	}

	// ************************************************************
	// --- DashboardView : render (dashboard building) ---
	// ************************************************************

	private String buildDashboard(String html, List<DashboardWidget> dashboardWidgets, boolean pjsUiSimple) {
		String dashboardContentGridTemplate = loadTemplate("templates/dashboard/dashboardContentGridTemplate.html");

		String content;
		// In the simple UI the grid shows a localized dashboard title; otherwise its title element
		// gets the gHidden class.
		if (pjsUiSimple) {
			content = replacePlaceholder("${title}", localize("label.dashboard"), dashboardContentGridTemplate);
		} else {
			content = replacePlaceholder("${hideDashboardTitle}", "gHidden", dashboardContentGridTemplate);
		}

		content = buildCommands(content, dashboardWidgets);

		return replaceOrDefault(html, "${content}", content);
	}

	// ************************************************************
	// --- DashboardView : render (widgets) ---
	// ************************************************************

	private String buildCommands(String html, List<DashboardWidget> dashboardWidgets) {

		// All widget markup is collected here in the order of dashboardWidgets and then placed
		// into ${gridItems} in a single step.
		StringBuilder commandBuilder = new StringBuilder(1000);
		String dashboardWidgetTemplate = loadTemplate("templates/dashboard/dashboardWidgetTemplate.html");

		for (DashboardWidget genericDashboardWidget : dashboardWidgets) {
			try {
				// Each widget starts from a fresh copy of the shared widget template, so
				// placeholders filled for one widget never leak into the next.
				String dashboardWidgetContent = dashboardWidgetTemplate;
				String title = "";
				String content = "";
				String widgetTypeCss = "";

				switch (genericDashboardWidget) {
				case DASHBOARD_WIDGET_GOTO:
					// The goto widget keeps an empty title; each of the other handled cases sets a
					// localized one.
					content = removeUnresolvedPlaceholders(dashboardWidgetContent);
					widgetTypeCss = DashboardWidget.DASHBOARD_WIDGET_GOTO.getLabel();
					break;
				case DASHBOARD_WIDGET_TOC:
					content = replaceSocketPlaceholders(dashboardWidgetContent);
					title = localize("dashboard.label.toc");
					widgetTypeCss = DashboardWidget.DASHBOARD_WIDGET_TOC.getLabel();
					break;
				case DASHBOARD_WIDGET_BOOKMARKS:
					content = buildBookmarksWidget(dashboardWidgetContent);
					title = localize("dashboard.label.bookmarks");
					widgetTypeCss = DashboardWidget.DASHBOARD_WIDGET_BOOKMARKS.getLabel();
					break;
				case DASHBOARD_WIDGET_QUIZ:
					// The quiz widget is left out completely when the course has no quiz exercise
					// groups, instead of being shown empty.
					if(QuizHelper.getQuizExerciseGroups(issueDef.getCourse()).size() < 1) {
						continue;
					}
					content = buildQuizWidget(dashboardWidgetContent);
					title = localize("label.quiz");
					widgetTypeCss = DashboardWidget.DASHBOARD_WIDGET_QUIZ.getLabel();
					break;
				case DASHBOARD_WIDGET_SEARCH:
					content = fillEnvironmentPlaceholders(dashboardWidgetContent);
					title = localize("dashboard.label.search");
					widgetTypeCss = DashboardWidget.DASHBOARD_WIDGET_SEARCH.getLabel();
					break;
				case DASHBOARD_WIDGET_EXERCISE_GROUPS:
					content = addDevBodyClass(dashboardWidgetContent);
					title = localize("dashboard.label.exerciseGroups");
					widgetTypeCss = DashboardWidget.DASHBOARD_WIDGET_EXERCISE_GROUPS.getLabel();
					break;
				// Any other widget constant produces no grid item.
				default:
					continue;
				}

				content = replacePlaceholder("${widgetTitle}", title, content);
				content=replacePlaceholder("${widgetTypeCss}", widgetTypeCss, content);

				commandBuilder.append(content);
			} catch (Exception e) {
				LOGGER.warn("Skipped widgetItem, reason: " + e.getMessage());
			}
		}

		return replaceOrDefault(html, "${gridItems}", commandBuilder.toString());
	}

	/**
	 * Builds the table-of-contents widget body: localized labels for the last-topic and all-issues
	 * links, followed by one item per course issue.
	 */
	private String replaceSocketPlaceholders(String html) {
		String widgetContent = loadTemplate("templates/dashboard/dashboardWidgetTocTemplate.html");

		widgetContent = replaceLocalizedIn("dashboard.label.toc.gotoLastTopic", widgetContent);
		widgetContent = replaceLocalizedIn("dashboard.label.toc.allIssues", widgetContent);
		widgetContent = replaceKeyPlaceholders(widgetContent);

		return replaceOrDefault(html, "${widgetContent}", widgetContent);
	}

	/**
	 * Emits one TOC item per issue, in the order the course returns them, each with the title and
	 * pk used for navigation; a course without issues gives an empty ${widgetTocItems}.
	 */
	private String replaceKeyPlaceholders(String html) {
		String dashboardWidgetTocItemTemplate = loadTemplate("templates/dashboard/dashboardWidgetTocItemTemplate.html");
		StringBuilder widgetTocItemsBuilder = new StringBuilder(200);

		List<ILPIssueDef> allIssues = new ArrayList<>(issueDef.getCourse().getIssues());

		for (ILPIssueDef eachIssue : allIssues) {
			String widgetTocItemContent = dashboardWidgetTocItemTemplate;
			widgetTocItemContent = replacePlaceholder("${title}", eachIssue.getTitle(), widgetTocItemContent);
			widgetTocItemContent = replacePlaceholder("${issuePk}", "" + eachIssue.getPk(), widgetTocItemContent);
			widgetTocItemsBuilder.append(widgetTocItemContent);
		}

		return replaceOrDefault(html, "${widgetTocItems}", widgetTocItemsBuilder.toString());
	}

	/**
	 * Builds the exercise-groups widget body from its own template, with the course's group items
	 * inserted.
	 */
	private String addDevBodyClass(String html) {
		String widgetContent = loadTemplate("templates/dashboard/dashboardWidgetExerciseGroupTemplate.html");

		widgetContent = insertMessageBoxes(widgetContent);

		return replaceOrDefault(html, "${widgetContent}", widgetContent);
	}

	private String insertMessageBoxes(String html) {
		String dashboardWidgetExerciseGroupTemplateItem = loadTemplate("templates/dashboard/dashboardWidgetExerciseGroupItemTemplate.html");

		List<ILPExercise.ExerciseGroup> allExerciseGroups = new ArrayList<ILPExercise.ExerciseGroup>();

		StringBuilder dashboardWidgetExerciseGroupBuilder = new StringBuilder(200);

		// A MigrationException is swallowed, so the list stays empty and the widget shows no group
		// items instead of failing.
		try {
			allExerciseGroups = BookRepository.getInstance().getExerciseGroups(issueDef.getCourse());
		} catch (MigrationException e) {
		}

		for (ILPExercise.ExerciseGroup eachExerciseGroup : allExerciseGroups) {
			String widgetExerciseGroupItem = dashboardWidgetExerciseGroupTemplateItem;
			// Every item pairs its group code with the current issue's pk, so each group entry
			// refers to this issue.
			widgetExerciseGroupItem = replacePlaceholder("${label}", eachExerciseGroup.localizedPluralName(), widgetExerciseGroupItem);
			widgetExerciseGroupItem = replacePlaceholder("${exerciseGroupCode}", "" + eachExerciseGroup.getCode(), widgetExerciseGroupItem);
			widgetExerciseGroupItem = replacePlaceholder("${issuePk}", "" + this.issueDef.getPk(), widgetExerciseGroupItem);

			dashboardWidgetExerciseGroupBuilder.append(widgetExerciseGroupItem);
		}

		return replaceOrDefault(html, "${exerciseGroupItems}", dashboardWidgetExerciseGroupBuilder.toString());
	}

	/**
	 * Builds the search widget body: the search template with its placeholder text localized.
	 */
	private String fillEnvironmentPlaceholders(String html) {
		String dashboardWidgetSearchTemplate = loadTemplate("templates/dashboard/dashboardWidgetSearchTemplate.html");

		dashboardWidgetSearchTemplate = replaceLocalizedIn("dashboard.label.placeholder.search", dashboardWidgetSearchTemplate);

		return replaceOrDefault(html, "${widgetContent}", dashboardWidgetSearchTemplate);
	}

	/**
	 * Builds the goto widget by reusing the search template: its data-command is rewritten from
	 * search to a goto command, and the search label placeholder is swapped for a goto label
	 * placeholder.
	 */
	private String removeUnresolvedPlaceholders(String html) throws Exception {
		String dashboardWidgetSearchTemplate = loadTemplate("templates/dashboard/dashboardWidgetSearchTemplate.html");
		String widgetContent;

		// The first issue property that is true wins, with node checked before page and page
		// before tag; each one counts as false when it is absent.
		if (issueDef.propertyBooleanWithName_defaultValue("toolbarGotoNodeId", false)) {
			widgetContent = replacePlaceholder("data-command=\"search\"", "data-command=\"gotoNode\"", dashboardWidgetSearchTemplate);
			widgetContent = replacePlaceholder("${dashboard.label.search}", "${label.toolitem.goto.node}", widgetContent);
		} else if (issueDef.propertyBooleanWithName_defaultValue("toolbarGotoPage", false)) {
			widgetContent = replacePlaceholder("data-command=\"search\"", "data-command=\"gotoPage\"", dashboardWidgetSearchTemplate);
			widgetContent = replacePlaceholder("${dashboard.label.search}", "${label.toolitem.goto.pageNumber}", widgetContent);
		} else if (issueDef.propertyBooleanWithName_defaultValue("toolbarGotoTag", false)) {
			widgetContent = replacePlaceholder("data-command=\"search\"", "data-command=\"gotoTag\"", dashboardWidgetSearchTemplate);
			widgetContent = replacePlaceholder("${dashboard.label.search}", "${label.toolitem.goto.tag}", widgetContent);
		} else {
			// When none of the three properties is set, this exception makes buildCommands drop
			// the goto widget.
			throw new Exception("Display goto widget requested but not allowed to do so");
		}

		return replaceOrDefault(html, "${widgetContent}", widgetContent);
	}

	private String buildBookmarksWidget(String html) {
		String dashboardWidgetBookmarksTemplate = loadTemplate("templates/dashboard/dashboardWidgetBookmarksTemplate.html");

		// Outside the simple UI the widget lists recently accessed topics under a localized
		// heading; in the simple UI it lists the course's bookmarked topics and exercises.
		if (!ViewerSettings.getInstance().isSimpleUi()) {
			dashboardWidgetBookmarksTemplate = replaceLocalizedIn("dashboard.label.actualBookmarks", dashboardWidgetBookmarksTemplate);

			return replaceOrDefault(html, "${widgetContent}", buildRecentTopicsWidget(dashboardWidgetBookmarksTemplate));
		}

		return replaceOrDefault(html, "${widgetContent}", buildBookmarkItems(dashboardWidgetBookmarksTemplate));
	}

	/**
	 * Builds up to two sections from copies of the bookmarks template, topics first and then
	 * exercises, each with its own heading. For example, two topic bookmarks and one exercise
	 * bookmark give a topics heading with two items, a line break, and then an exercises heading
	 * with one item. With no bookmarks at all the result is an empty string.
	 */
	private String buildBookmarkItems(String html) {
		String dashboardWidgetBookmarkItemTemplate = loadTemplate("templates/dashboard/dashboardWidgetBookmarkItemTemplate.html");
		StringBuilder rowBuilder = new StringBuilder();
		String content = "";
		List<ILPTopic> markedTopics = new ArrayList<>();

		try {
			// Bookmarks are read for the registry's current course, not for issueDef's course; any
			// failure leaves the list empty.
			markedTopics = BookRepository.getInstance().getBookmarkedTopicsOfCourse(ILPBookRegistry.instance().getCurrentCourse());
		} catch (Exception ignore) {
		}

		if(CollectionUtils.isNotEmpty(markedTopics)) {
			// The heading reads "<bookmarks title>: <toc title>", taken from two localized labels.
			content = replacePlaceholder("${dashboard.label.actualBookmarks}",
					String.format("%s: %s", localize("label.course.bookmarks.title"), localize("label.course.toc.title")), html);

			for (ILPTopic topic : markedTopics) {
				try {
					String cellContent = replacePlaceholder("${label}", topic.getTitle(), dashboardWidgetBookmarkItemTemplate);
					cellContent = replacePlaceholder("${model}", "dashboardTopic", cellContent);
					cellContent = replacePlaceholder("${pk}", String.valueOf(topic.getPk()), cellContent);

					rowBuilder.append(cellContent);
				} catch (Exception e) {
					LOGGER.error("Could not create bookmarked topic item. topic: " + topic, e);
				}
			}

			content = replacePlaceholder("${bookmarkItems}", rowBuilder.toString(), content);
		}

		StringBuilder rowBuilderExercise = new StringBuilder();
		List<ILPExercise> markedExercises = new ArrayList<>();

		try {
			markedExercises = BookRepository.getInstance().getBookmarkedExercisesOfCourse(ILPBookRegistry.instance().getCurrentCourse());
		} catch (Exception ignore) {
		}

		if(CollectionUtils.isNotEmpty(markedExercises)) {
			// The line break only separates the exercise section from a topic section that was
			// actually built.
			if(StringUtils.isNotBlank(content)) {
				content = content + "<br>";
			}

			// A fresh copy of the template is appended after the topic section. That section's
			// placeholders are already filled, so the heading and ${bookmarkItems} replacements
			// here land in the exercise copy.
			content = replacePlaceholder("${dashboard.label.actualBookmarks}",
					String.format("%s: %s", localize("label.course.bookmarks.title"), localize("label.course.exercises")), content + html);

			for(ILPExercise exercise : markedExercises) {
				try {
					String cellContent = replacePlaceholder("${label}", exercise.getTitle(), dashboardWidgetBookmarkItemTemplate);
					cellContent = replacePlaceholder("${model}", "dashboardExercise", cellContent);
					cellContent = replacePlaceholder("${pk}", String.valueOf(exercise.getPk()), cellContent);

					rowBuilderExercise.append(cellContent);
				} catch (Exception e) {
					// An exercise that fails to render is logged and left out, just like a failing
					// topic.
					LOGGER.error("Could not create bookmarked exercise item. exercise: " + exercise, e);
				}
			}

			content = replacePlaceholder("${bookmarkItems}", rowBuilderExercise.toString(), content);
			return content;
		}

		return content;
	}

	/**
	 * Lists course topics requested with the ZLASTACCESS ordering and false as the flag; a
	 * MigrationException leaves no items and an empty ${bookmarkItems}.
	 */
	private String buildRecentTopicsWidget(String html) {
		String dashboardWidgetBookmarkItemTemplate = loadTemplate("templates/dashboard/dashboardWidgetBookmarkItemTemplate.html");
		StringBuilder rowBuilder = new StringBuilder(200);

		String content;

		List<ILPTopic> topics = new ArrayList<>();

		try {
			topics = BookRepository.getInstance().getTopicsOrderedBy(issueDef.getCourse(), "ZLASTACCESS", false);
		} catch ( MigrationException anEx ) {
		}

		// at most the five most recently accessed topics
		if (!topics.isEmpty()) {
			// For example, 8 topics keep indexes 0 to 4, and 3 topics are all kept.
			topics = topics.subList(0, topics.size() > 5 ? 5 : topics.size());
		}

		for (ILPTopic eachTopic : topics) {
			String cellContent = replacePlaceholder("${label}", eachTopic.getTitle(), dashboardWidgetBookmarkItemTemplate);
			cellContent = replacePlaceholder("${model}", "dashboardTopic", cellContent);
			cellContent = replacePlaceholder("${pk}", String.valueOf(eachTopic.getPk()), cellContent);
			rowBuilder.append(cellContent);
		}

		content = replaceOrDefault(html, "${bookmarkItems}", rowBuilder.toString());
		return content;
	}

	/**
	 * Fills the quiz settings template with the pks of all issues for the all-issues option, a
	 * preselected fitting issue when one has quiz groups, and the exercise-group checkboxes.
	 */
	private String buildQuizWidget(String html) {
		String dashboardWidgetQuizTemplate = loadTemplate("templates/dashboard/dashboardWidgetQuizTemplate.html");
		String allIssuePks;

		String fittingIssue;
		String fittingIssueTitle;
		String fittingIssuePk;
		String checkedParams;

		StringBuilder issuePkBuilder = new StringBuilder(200);
		String quizExerciseGroupPk;

		for (ILPIssueDef eachIssue : issueDef.getCourse().getIssues()) {
			issuePkBuilder.append(eachIssue.getPk());
			issuePkBuilder.append(",");
		}

		allIssuePks = issuePkBuilder.toString();

		// Joins the pks with commas and then cuts the trailing comma; pks 3, 7 and 9 give
		// "3,7,9,", which becomes "3,7,9".
		allIssuePks = allIssuePks.substring(0, allIssuePks.length() - 1);

		dashboardWidgetQuizTemplate = replaceLocalizedIn("dashboard.label.startQuiz", dashboardWidgetQuizTemplate);
		dashboardWidgetQuizTemplate = replaceLocalizedIn("label.settings", dashboardWidgetQuizTemplate);
		dashboardWidgetQuizTemplate = replaceLocalizedIn("label.chapter", dashboardWidgetQuizTemplate);
		dashboardWidgetQuizTemplate = replaceLocalizedIn("label.all", dashboardWidgetQuizTemplate);

		fittingIssue = "";
		fittingIssueTitle = "";
		fittingIssuePk = "";
		checkedParams = "";

		List<ILPExercise.ExerciseGroup> allExerciseGroups = QuizHelper.getQuizExerciseGroups(issueDef.getCourse());

		// Preference order: the current issue if it has a quiz group, otherwise the issue
		// findIssueWithGroups returns, otherwise the all-issues option is checked and the
		// fitting-issue row is hidden.
		if (QuizHelper.issueHasGroup(issueDef, allExerciseGroups)) {
			fittingIssue = LocalizedStrings.localize("label.currentIssue");
			fittingIssueTitle = issueDef.getTitle();
			fittingIssuePk = "" + issueDef.getPk();
			checkedParams = replacePlaceholder("${checkedFittingIssue}", "checked", dashboardWidgetQuizTemplate);

		} else {
			ILPIssueDef fittingIssueDef = QuizHelper.findIssueWithGroups(issueDef.getCourse(), allExerciseGroups);

			if (fittingIssueDef != null) {
				fittingIssue = LocalizedStrings.localize("quiz.label.lastTouchedIssueWithExercise");
				fittingIssueTitle = fittingIssueDef.getTitle();
				fittingIssuePk = "" + fittingIssueDef.getPk();
				checkedParams = replacePlaceholder("${checkedFittingIssue}", "checked", dashboardWidgetQuizTemplate);

			} else {
				checkedParams = replacePlaceholder("${checkedAllIssues}", "checked", dashboardWidgetQuizTemplate);
				checkedParams = replacePlaceholder("${hideRowFittingIssue}", "gHidden", checkedParams);
			}
		}
		// Each branch derives checkedParams from the quiz template, so these fills apply to that
		// one copy; in the all-issues case the three fitting values stay empty strings.
		checkedParams = replaceIn("${fittingIssue}", fittingIssue, checkedParams);
		checkedParams = replaceIn("${fittingIssueTitle}", fittingIssueTitle, checkedParams);
		checkedParams = replaceIn("${fittingIssuePk}", fittingIssuePk, checkedParams);
		checkedParams = replaceIn("${allIssuePks}", allIssuePks, checkedParams);
		// passThrough returns its input unchanged.
		checkedParams = passThrough(checkedParams);

		// The result is the settings markup with ${exerciseGroupSection} filled; it becomes the
		// widget content.
		quizExerciseGroupPk = buildQuizExerciseGroups(checkedParams);

		return replaceOrDefault(html, "${widgetContent}", quizExerciseGroupPk);
	}

	private String passThrough(String html) {
		return html;
	}

	/**
	 * Builds the quiz's exercise-group section: a localized heading plus one checkbox item per
	 * quiz group.
	 */
	private String buildQuizExerciseGroups(String html) {
		String allQuizExerciseGroups = loadTemplate("templates/dashboard/dashboardWidgetQuizExerciseGroupSectionTemplate.html");

		allQuizExerciseGroups = replaceLocalizedIn("dashboard.label.exerciseGroups", allQuizExerciseGroups);
		allQuizExerciseGroups = buildQuizExerciseGroupItems(allQuizExerciseGroups);

		return replaceOrDefault(html, "${exerciseGroupSection}", allQuizExerciseGroups);
	}

	private String buildQuizExerciseGroupItems(String html) {
		String dashboardWidgetQuizExerciseGroupItemTemplate = loadTemplate("templates/dashboard/dashboardWidgetQuizExerciseGroupItemTemplate.html");
		List<ILPExercise.ExerciseGroup> allExerciseGroups;
		allExerciseGroups = new ArrayList<>();

		StringBuilder allExerciseGroupItemsBuilder = new StringBuilder(200);

		// The groups are fetched from QuizHelper again here, not handed over from buildQuizWidget.
		allExerciseGroups = QuizHelper.getQuizExerciseGroups(issueDef.getCourse());

		for (ILPExercise.ExerciseGroup eachExerciseGroup : allExerciseGroups) {
			String widgetExerciseGroupItem = dashboardWidgetQuizExerciseGroupItemTemplate;
			String checked;

			// the first group is preselected
			if(allExerciseGroups.get(0).equals(eachExerciseGroup)) {
				checked = "checked";
			} else {
				checked = "";
			}

			widgetExerciseGroupItem = replacePlaceholder("${checked}", checked, widgetExerciseGroupItem);
			widgetExerciseGroupItem = replaceIn("${label}", eachExerciseGroup.localizedPluralName(), widgetExerciseGroupItem);
			widgetExerciseGroupItem = replaceIn("${exerciseGroupCode}", "" + eachExerciseGroup.getCode(), widgetExerciseGroupItem);

			allExerciseGroupItemsBuilder.append(widgetExerciseGroupItem);
		}

		return replaceOrDefault(html, "${exerciseGroupItems}", allExerciseGroupItemsBuilder.toString());
	}

	// ************************************************************
	// --- DashboardView : renderBoardPage (search board) ---
	// ************************************************************

	public String renderBoardPage() {
		String html;

		// The board page starts from the same dashboard skeleton as renderIssueDashboard; its
		// header goes into ${content} and its search block into ${gridItems}.
		html = getTemplateKey();

		html = buildBoardHeader(html);
		html = buildBoardSearchBlock(html);

		return render(html);
	}

	// ************************************************************
	// --- DashboardView : renderBoardPage (board building) ---
	// ************************************************************

	private String buildBoardHeader(String html) {
		String boardContentGridTemplate = loadTemplate("templates/board/boardContentGridTemplate.html");
		// The empty div carries the pjsLinkList class, the same class as the wrapper that
		// renderSearchResults returns.
		boardContentGridTemplate += "<div class='pjsLinkList'></div>";
		// The localized search label becomes the navigation title, and the back target is the
		// pjsCommand class with the "back" command.
		String content = buildBackNavigation(boardContentGridTemplate, localize("label.search"), "pjsCommand", "back");
		return replaceOrDefault(html, "${content}", content);
	}

	/**
	 * Fills the back-navigation template with localized labels, the back target and the title. It
	 * returns that block alone when the host is null or empty, and otherwise places it into the
	 * host's ${title}. The block's own ${title} is filled first, so inserting it into the host
	 * leaves no title placeholder to resolve.
	 */
	private String buildBackNavigation(String html, String title, String pjsBackTo, String commandBackTo) {

		String defaultContent = loadTemplate("templates/board/boardNavigationBackToSimpleUI.html");

		defaultContent = replaceWithLocalized("portalV2.label.tabs", defaultContent);
		defaultContent = replaceWithLocalized("portalV2.aria.backTo", defaultContent);
		defaultContent = replacePlaceholder("${pjsBackTo}", pjsBackTo, defaultContent);
		defaultContent = replacePlaceholder("${commandBackTo}", commandBackTo, defaultContent);
		defaultContent = replaceWithLocalized("portalV2.label.back", defaultContent);
		defaultContent = replacePlaceholder("${title}", title, defaultContent);

		if(html==null || html.isEmpty()) {
			return defaultContent;
		} else {
			return replacePlaceholder("${title}", defaultContent, html);
		}
	}

	private String buildBoardSearchBlock(String html) {
		String content = "";
		String blockContent;

		String boardBlockTemplate = loadTemplate("templates/board/boardBlockTemplate.html");
		// The block title and, further down, the empty search field's label both come from the
		// filter.topic.searchtext key.
		blockContent = replacePlaceholder("${blockTitle}", localize("filter.topic.searchtext"), boardBlockTemplate);

		// No previous search exists on a fresh board, so the search form is built with a null
		// result.
		blockContent = replacePlaceholder("${blockContent}", buildSearchBlock("", (SearchResult) null), blockContent);

		return replaceOrDefault(html, "${gridItems}", content + blockContent);
	}

	/**
	 * With a result whose search text is not blank, ${searchtext} gets that text HTML-escaped;
	 * otherwise the localized filter.topic.searchtext label is filled in.
	 */
	private String buildSearchBlock(String html, SearchResult result) {
		String blockSearchTemplate = loadTemplate("templates/board/boardBlockSearchTemplate.html");
		String searchText = "";

		if (result != null) {
			searchText = result.getSearchText();
		}

		if (!StringUtils.isBlank(searchText)) {
			blockSearchTemplate = replacePlaceholder("${searchtext}", escapeText(searchText), blockSearchTemplate);

		} else {
			blockSearchTemplate = replaceWithLocalized("filter.topic.searchtext", blockSearchTemplate);
		}

		// The match list is inserted with an empty word list, so it starts without items.
		blockSearchTemplate = buildMatchList(blockSearchTemplate, new ArrayList<>(), "");

		return replaceOrDefault(html, "${blockSearch}", blockSearchTemplate);
	}

	// ************************************************************
	// --- DashboardView : renderMatchList ---
	// ************************************************************

	public String renderMatchList(List<String> matchWordList, String selectedWord) {
		String html;
		// Renders only the match list, passing an empty string as the host markup.
		html = buildMatchList("", matchWordList, selectedWord);

		return render(html);
	}

	// ************************************************************
	// --- DashboardView : renderMatchList (Building) ---
	// ************************************************************

	private String buildMatchList(String html, List<String> matchWordList, String selectedWord) {

		String listContent = buildMatchListItems(loadTemplate("templates/board/boardBlockSearchMatchListTemplate.html"), matchWordList, selectedWord);

		return replaceOrDefault(html, "${matchList}", listContent);
	}

	/**
	 * Creates one item per word with the escaped word as its value. Only items whose word equals a
	 * non-blank selectedWord get the highlight class: for words [cat, car] with selectedWord
	 * "car", only the second item is highlighted, and a duplicate "car" would be highlighted too.
	 */
	private String buildMatchListItems(String html, List<String> matchWordList, String selectedWord) {

		String listItem = loadTemplate("templates/board/boardBlockSearchMatchListItemTemplate.html");
		StringBuilder rowBuilder = new StringBuilder();

		for (String mathWord : matchWordList) {
			String cellContent = listItem;
			String cssSelectedWord = "";

			if (!StringUtils.isBlank(selectedWord) && selectedWord.equals(mathWord)) {
				cssSelectedWord = "highlight";
			}

			cellContent = replaceIn("${cssSelectedWord}", cssSelectedWord, cellContent);
			cellContent = replaceIn("${matchValue}", escapeText(mathWord), cellContent);

			rowBuilder.append(cellContent);
		}
		html = replaceOrDefault(html, "${matchListItems}", rowBuilder.toString());
		return html;
	}

	// ************************************************************
	// --- DashboardView : renderSearchResults ---
	// ************************************************************

	public String renderSearchResults(LinkedHashMap<ILPIssueDef, LinkedList<SearchResult>> groupedResultByIssueMap) {

		String html = "<div class='pjsLinkList'>${content}</div>";

		// With a null or empty map, the wrapper is rendered with its ${content} placeholder
		// unfilled.
		if (groupedResultByIssueMap != null && !groupedResultByIssueMap.isEmpty()) {
			html = buildSearchResults(html, groupedResultByIssueMap);
		}

		return render(html);
	}

	// ************************************************************
	// --- DashboardView : renderSearchResults (Building) ---
	// ************************************************************

	private String buildSearchResults(String html, LinkedHashMap<ILPIssueDef, LinkedList<SearchResult>> groupedResultList) {
		StringBuilder resultListBuilder = new StringBuilder();
		String resultListWrapper = "<div width='100%' style='display: flex; flex-wrap: nowrap; flex-direction: column'>";
		String title;

		resultListBuilder.append(resultListWrapper);

		// Groups follow the LinkedHashMap's insertion order; an issue whose result list is null or
		// empty gets no heading.
		for (Map.Entry<ILPIssueDef, LinkedList<SearchResult>> entry : groupedResultList.entrySet()) {
			ILPIssueDef key = entry.getKey();
			LinkedList<SearchResult> groupResultList = entry.getValue();

			if(CollectionUtils.isEmpty(groupResultList)) {
				continue;
			}

			title = key.getTitle();

			resultListBuilder.append(String.format("<h2>%s</h2>", title));

			resultListBuilder.append(buildResultGroup(groupResultList));
		}

		resultListBuilder.append("</div>");

		html = replaceOrDefault(html, "${content}", resultListBuilder.toString());
		return html;
	}

	/**
	 * Turns one issue's results into clickable entries, one per topic or exercise, each followed
	 * by the highlighted snippets of its results. A result opens a new entry unless its topic
	 * equals the last topic seen, or its exercise equals the last exercise seen; in that case its
	 * snippet joins the open entry. For example, T1, T1, T2 gives two entries, the first with two
	 * snippets.
	 */
	private String buildResultGroup(LinkedList<SearchResult> groupResultList) {
		String resultListTemplate = "<div class='pjsCommand' data-command='navigateToModel?model=${model}&pk=${pk}&matchingWord=${matchingWord}'><div style='display: flex;justify-content: space-between;align-items: center;'>" +
			"<div>${modelTitle}</div><div style='font-size: 2em;'><span>&#8250;</span></div></div>" +
			"${itemDetails}</div>";
		String resultItemTemplate;

		resultItemTemplate = "<div style='border-bottom: 1px solid gainsboro; padding-left: 1.5em;'>${itemDetail}</div>";

		ILPTopic lastTopic = null;
		ILPExercise lastExercise = null;
		String topic;
		String exercise;
		StringBuilder resultBuilder = new StringBuilder();
		String result = "";

		for (SearchResult searchContext : groupResultList) {
			boolean lastItem = false;
			String currentValue;

			// A result with any other target is logged and skipped, and it leaves lastTopic and
			// lastExercise unchanged.
			if (searchContext.getTarget() == SearchResult.SearchTarget.SearchTargetTopic) {
				topic = searchContext.getTopic().getTitle();
				currentValue = topic;

				if(searchContext.getTopic().equals(lastTopic)) {
					lastItem = true;
				}

				lastTopic = searchContext.getTopic();
			} else if (searchContext.getTarget() == SearchResult.SearchTarget.SearchTargetExercise) {
				exercise = searchContext.getExercise().getTitle();
				currentValue = exercise;

				if(searchContext.getExercise().equals(lastExercise)) {
					lastItem = true;
				}

				lastExercise = searchContext.getExercise();
			} else {
				LOGGER.warn("Sipped searchItem due to searchTaget missmatch. searchItem: " + searchContext);
				continue;
			}

			// a new model starts a new entry; details of the same model are collected below it
			if(!lastItem) {
				// Before a new entry is appended, the pending snippets fill the previous entry's
				// ${itemDetails}. Earlier entries were filled the same way, so that entry is the
				// only one still holding the placeholder.
				if(resultBuilder.length() != 0) {
					result = replacePlaceholder("${itemDetails}", resultBuilder.toString(), result);
					resultBuilder = new StringBuilder();
				}

				String modelContent = replacePlaceholder("${modelTitle}", currentValue, resultListTemplate);
				// The search text is escaped, including single quotes, because it sits inside the
				// single-quoted data-command attribute.
				modelContent = replacePlaceholder("${matchingWord}", escapeText(searchContext.getSearchText()), modelContent);

				if (searchContext.getTarget() == SearchResult.SearchTarget.SearchTargetTopic) {
					modelContent = replacePlaceholder("${model}", "dashboardTopic", modelContent);
					modelContent = replacePlaceholder("${pk}", String.valueOf(searchContext.getTopic().getPk()), modelContent);
				} else if (searchContext.getTarget() == SearchResult.SearchTarget.SearchTargetExercise) {
					modelContent = replacePlaceholder("${model}", "dashboardExercise", modelContent);
					modelContent = replacePlaceholder("${pk}", String.valueOf(searchContext.getExercise().getPk()), modelContent);
				}

				result = result + modelContent;
			}

			// Every kept result adds one snippet, so a newly opened entry always has at least one
			// pending detail.
			resultBuilder.append(replacePlaceholder("${itemDetail}", searchContext.getHighlightedText(), resultItemTemplate));
		}

		// Flushes the last entry's snippets; an empty list, or one where every result was skipped,
		// returns an empty string.
		if(resultBuilder.length() != 0) {
			result = replacePlaceholder("${itemDetails}", resultBuilder.toString(), result);
		}

		return result;
	}

	/**
	 * Null stays null. Otherwise the value is HTML4-escaped, and single quotes become &#39; as
	 * well.
	 */
	private static String escapeText(String value) {
		if (value == null) {
			return null;
		}
		return StringEscapeUtils.escapeHtml4(value).replace("'", "&#39;");
	}

	@Override
	protected String getTemplateKey() {
		// Returns the loaded dashboard skeleton template itself, which both renderIssueDashboard
		// and renderBoardPage fill.
		return loadTemplate("templates/dashboard/dashboardStructureTemplate.html");
	}
}
