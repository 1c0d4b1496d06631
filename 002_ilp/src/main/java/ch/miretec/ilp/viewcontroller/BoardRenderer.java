/*
 * Builds the HTML for the topic filter board, which has a Search and a Bookmarks mode. renderBoard
 * loads the board structure template and fills its placeholders in a fixed order: the navigation
 * tabs, a close button in the header aside, the content grid template, and then the grid items,
 * before passing the result to the inherited render. Each grid item is its own copy of one shared
 * block template, with ${blockTitle} and ${blockContent} filled by a per-block helper. Which
 * blocks appear depends on the mode, the issue's properties, app config and the classifications
 * found in the search index.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.book.search.TopicSearchFilter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class BoardRenderer extends SearchMatchListRenderer {

	public BoardRenderer(SearchController controller) {
		super(controller);
	}

	/**
	 * The issue may be null. In that case no classification block is added, and both
	 * issue-property hide flags count as false, so the progress block still shows.
	 */
	public String renderBoard(SearchResultIndex criteria, SearchController.Mode mode, ILPIssueDef issue) {
		String html = getTemplateKey();
		html = renderNavigation(html, mode);
		html = replaceSocketPlaceholders(html);
		html = replaceKeyPlaceholders(html);
		html = render(renderGridItems(html, criteria, mode, issue));
		return html;
	}

	/**
	 * At most one navigation tab is marked "selected", chosen from the mode. A mode that is
	 * neither SEARCH nor BOOKMARKS leaves both tabs "unselected". The search label comes from the
	 * filter.topic.search key, and the bookmarks label is filled through replaceLocalizedIn.
	 */
	private String renderNavigation(String html, SearchController.Mode mode) {

		String searchBlockHtml = loadTemplate("templates/board/boardNavigationSearchBookmarksTemplate.html");

		String searchLabelHtml = replaceLocalizedIn(
				"dashboard.label.bookmarks",
				replaceIn("${label.search}",
						localize("filter.topic.search"),
						searchBlockHtml));

		String css = (mode == SearchController.Mode.SEARCH ? "selected" : "unselected");

		searchLabelHtml = replaceIn("${cssSearch}", css,
				searchLabelHtml);

		css = (mode == SearchController.Mode.BOOKMARKS ? "selected" : "unselected");
		searchLabelHtml = replaceIn("${cssBookmarks}", css,
				searchLabelHtml);

		html = replaceOrDefault(html, "${titleOrNavigation}",
				searchLabelHtml);
		return html;
	}

	/**
	 * The header aside gets a localized close button whose action name is deactivateFilter.
	 */
	private String replaceSocketPlaceholders(String html) {
		html = replaceOrDefault(html, "${headerAside}",
				buildButton(localize("label.close"),
						"deactivateFilter", true));

		return html;
	}

	@Override
	protected String getTemplateKey() {
		String html = loadTemplate("templates/board/boardStructureTemplate.html");
		return html;
	}

	private String replaceKeyPlaceholders(String html) {
		html = replaceOrDefault(html, "${content}",
				loadTemplate("templates/board/boardContentGridTemplate.html"));
		return html;
	}

	/**
	 * Blocks are appended to the buffer in display order: search, scope, progress, sharing, aspect
	 * 1, aspect 2, colors. blockHtml is loaded once and, being an immutable String, each block's
	 * replacements build a new copy, so the template stays unfilled for the next block. Example:
	 * in SEARCH mode with a null issue and sharing off in config, the buffer holds the search,
	 * scope and progress blocks in that order.
	 */
	private String renderGridItems(String html, SearchResultIndex criteria,
			SearchController.Mode mode, ILPIssueDef issue) {
		StringBuffer itemsHtml = new StringBuffer();
		String blockHtml = loadTemplate("templates/board/boardBlockTemplate.html");

		TopicSearchFilter searchData = criteria.getTopicCriteria();
		if (mode == SearchController.Mode.SEARCH) {
			String searchCols = replaceIn("${blockTitle}",
					localize("filter.topic.searchtext"),
					blockHtml);
			searchCols = replaceIn("${blockContent}",
					renderSearchBlock("", searchData), searchCols);
			itemsHtml.append(searchCols);
		}

		// The scope block is the only one added in every mode.
		String columnHtml = replaceIn("${blockTitle}",
				localize("filter.topic.filterSection"), blockHtml);
		columnHtml = replaceIn("${blockContent}", renderScopeBlock("",
				searchData), columnHtml);
		itemsHtml.append(columnHtml);

		if (mode == SearchController.Mode.SEARCH) {
			/*
			 * By default show progress block. If property
			 * "topicFilterHideProgressBlock" is set to true => don't show the
			 * block.
			 */
			boolean topicFilterHideProgressBlock = issue != null && issue
					.propertyBooleanWithName_defaultValue(
							"topicFilterHideProgressBlock", false);
			// The block is skipped only when the issue exists and its property is true; a missing
			// property defaults to false.
			if (!topicFilterHideProgressBlock) {
				String progressCols = replaceIn("${blockTitle}",
						localize("filter.topic.progress"),
						blockHtml);
				progressCols = replaceIn("${blockContent}",
						renderProgressBlock("", searchData), progressCols);
				itemsHtml.append(progressCols);
			}

			/*
			 * By default show sharing block. If(config = true &&
			 * "topicFilterHideSharingBlock" = false):
			 */
			boolean isSharingEnabled = AppConfig.getInstance().getBoolean(
					"ILPBase.config.sharing", false);
			boolean topicFilterHideSharingBlock = issue != null && issue
					.propertyBooleanWithName_defaultValue(
							"topicFilterHideSharingBlock", false);
			// Sharing must be on in config, where an unset key counts as false, and the issue must
			// not hide the block. If either condition fails, the block is left out.
			if (isSharingEnabled && !topicFilterHideSharingBlock) {
				String userTopicCols = replaceIn(
						"${blockTitle}",
						localize("filter.topic.userTopicShared"),
						blockHtml);
				userTopicCols = replaceIn("${blockContent}",
						renderSharingBlock("", searchData), userTopicCols);
				itemsHtml.append(userTopicCols);
			}
		}

		/*
		 * Classification exercises
		 */
		if (issue != null
				&& criteria
						.hasFoundCourseClassifications(issue.getCourse(),
								ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT)) {
			// Added only when the index found aspect classifications for the issue's course. The
			// field, selector and data-selected names passed below keep the aspect-1 and aspect-2
			// blocks apart in the page.
			String ctCols = replaceIn("${blockTitle}",
					localize("label.exercisesFilter.categories"),
					blockHtml);
			ctCols = replaceIn(
					"${blockContent}",
					renderClassificationBlock("", criteria, issue,
							"classificationSearchTextAspect1", criteria.getTopicCriteria()
									.getAspect1Text(), "pReplaceSelectorAspect1",
							"dataCommandSelectedAspect1"), ctCols);
			itemsHtml.append(ctCols);
		}

		if (issue != null
				&& criteria
						.hasFoundCourseClassifications(issue.getCourse(),
								ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT_FILTER_2)) {
			// Same as the aspect-1 block but for the second aspect filter type, reading
			// getAspect2Text. Both blocks carry the same localized title.
			String ctCols = replaceIn("${blockTitle}",
					localize("label.exercisesFilter.categories"),
					blockHtml);
			ctCols = replaceIn(
					"${blockContent}",
					renderClassificationBlock("", criteria, issue,
							"classificationSearchTextAspect2", criteria.getTopicCriteria()
									.getAspect2Text(), "pReplaceSelectorAspect2",
							"dataCommandSelectedAspect2"), ctCols);
			itemsHtml.append(ctCols);
		}

		// The color filter block appears only in BOOKMARKS mode.
		if (mode == SearchController.Mode.BOOKMARKS) {
			String colorCols = replaceIn("${blockTitle}",
					localize("board.annotation.settings.colors"),
					blockHtml);
			colorCols = replaceIn("${blockContent}",
					renderColorBlock("", searchData), colorCols);
			itemsHtml.append(colorCols);
		}

		// Because the scope block is always appended, the string put into ${gridItems} is never
		// empty.
		return replaceOrDefault(html, "${gridItems}",
				itemsHtml.toString());
	}

	/**
	 * Each of the four annotation colors is marked on its own. For example, a filter list holding
	 * only COLOR_2 and COLOR_4 gives unselected, selected, unselected, selected for tokens 1 to 4.
	 */
	private String renderColorBlock(String html, TopicSearchFilter searchData) {
		String block = loadTemplate("templates/board/boardBlockBookmarkColorTemplate.html");
		List<ILPNote.AnnotationColor> colors = searchData
				.getColorFilters();
		String css1 = colors.contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_1) ? "selected"
				: "unselected";
		String css2 = colors.contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_2) ? "selected"
				: "unselected";
		String css3 = colors.contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_3) ? "selected"
				: "unselected";
		String css4 = colors.contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_4) ? "selected"
				: "unselected";
		block = replaceIn("${cssColor1State}", css1,
				block);
		block = replaceIn("${cssColor2State}", css2,
				block);
		block = replaceIn("${cssColor3State}", css3,
				block);
		block = replaceIn("${cssColor4State}", css4,
				block);

		// The wrapper passed in is empty, so replaceOrDefault hands back the block itself.
		block = replaceOrDefault(html, "${blockAnnotationColors}", block);

		return block;
	}

	/**
	 * Both labels are localized into the scope template. Each checkbox is checked from its own
	 * flag, so both can be checked together.
	 */
	private String renderScopeBlock(String html, TopicSearchFilter searchData) {
		String block = replaceLocalizedIn(
				"label.toolitem.bookmarks",
				replaceLocalizedIn("label.all.issues",
						loadTemplate("templates/board/boardBlockScopeTemplate.html")));
		// Unchecked boxes keep their tokens unreplaced here. Clearing them is left to the template
		// or render.
		if (searchData.isEnabled()) {
			block = replaceIn("${checkedAllIssues}",
					"checked", block);
		}

		if (searchData.isBookmarkedOnly()) {
			block = replaceIn("${checkedBookmark}",
					"checked", block);
		}
		block = replaceOrDefault(html, "${blockSection}", block);

		return block;
	}

	private String renderProgressBlock(String html, TopicSearchFilter searchData) {
		String block = replaceLocalizedIn(
				"filter.topic.progress.unread",
				replaceLocalizedIn("filter.topic.progress.read",
						replaceLocalizedIn("filter.topic.progress.all",
								loadTemplate("templates/board/boardBlockTopicProgressTemplate.html"))));

		// At most one of the three progress options is checked. A processed filter other than
		// these three leaves all of them unchecked.
		if (searchData.getProcessedFilter() == TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_ALL) {
			block = replaceIn("${checkedAll}",
					"checked", block);
		} else if (searchData.getProcessedFilter() == TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_READ) {
			block = replaceIn("${checkedRead}",
					"checked", block);
		} else if (searchData.getProcessedFilter() == TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_UNREAD) {
			block = replaceIn("${checkedUnread}",
					"checked", block);
		}

		block = replaceOrDefault(html, "${blockProgress}", block);

		return block;
	}

	private String renderSharingBlock(String html, TopicSearchFilter searchData) {
		String block = replaceLocalizedIn(
				"filter.topic.userTopicShared.sent",
				replaceLocalizedIn("filter.topic.userTopicShared.received",
						replaceLocalizedIn("filter.topic.userTopicShared.own",
								replaceLocalizedIn("filter.topic.userTopicShared.all",
										loadTemplate("templates/board/boardBlockTopicUserTopicTemplate.html")))));

		// At most one of the four sharing options is checked. Any other shared filter value leaves
		// none checked.
		if (searchData.getSharedFilter() == TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_ALL) {
			block = replaceIn("${checkedAll}",
					"checked", block);
		} else if (searchData.getSharedFilter() == TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_OWN) {
			block = replaceIn("${checkedOwn}",
					"checked", block);
		} else if (searchData.getSharedFilter() == TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_RECEIVED) {
			block = replaceIn("${checkedReceived}",
					"checked", block);
		} else if (searchData.getSharedFilter() == TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_SENT) {
			block = replaceIn("${checkedSent}",
					"checked", block);
		}

		// When the registry disallows sharing, the row's ${hideMySharingsRow} token gets pHidden.
		// Otherwise the token is not replaced in this method.
		if (!ILPBookRegistry.instance().isAllowedToShare()) {
			block = replaceIn("${hideMySharingsRow}", "pHidden",
					block);
		}

		block = replaceOrDefault(html, "${blockUserTopic}", block);
		return block;
	}

	private String renderSearchBlock(String html, TopicSearchFilter searchData) {
		String block = loadTemplate("templates/board/boardBlockSearchTemplate.html");
		String text = searchData.getName();
		// Non-blank filter text is HTML-escaped, so characters such as < and & show as text
		// instead of becoming markup. Otherwise the localized search hint fills the token.
		if (StringHelper.isNotBlank(text)) {
			block = replaceIn("${searchtext}",
					StringEscapeUtils.escapeHtml4(text), block);
		} else {
			block = replaceLocalizedIn("filter.topic.searchtext", block);
		}

		block = replaceOrDefault(html, "${blockSearch}",
				addClassificationTree(block, new ArrayList(), ""));
		return block;
	}

	/**
	 * Shared by both aspect blocks. searchFieldName fills ${inputFieldName} so each block's input
	 * has its own name, and the two selector names go to addClassificationSelection along with two
	 * fresh empty lists.
	 */
	private String renderClassificationBlock(String html, SearchResultIndex criteria,
			ILPIssueDef issue, String searchFieldName, String searchText,
			String messageReplaceSelector, String actionDataSelectedName) {
		String block = loadTemplate("templates/board/boardBlockTopicClassificationTemplate.html");
		block = replaceLocalizedIn("label.exercisesFilter.allCategories", block);

		// The text is escaped here the same way as in renderSearchBlock. The explicit null check
		// runs before isNotBlank.
		if (searchText != null && StringHelper.isNotBlank(searchText)) {
			block = replaceIn("${searchtext}",
					StringEscapeUtils.escapeHtml4(searchText), block);
		} else {
			block = replaceLocalizedIn("filter.topic.searchtext", block);
		}

		block = replaceIn("${inputFieldName}", searchFieldName, block);

		block = replaceOrDefault(html, "${blockSearch}",
				addClassificationSelection(block, new ArrayList(),
						new ArrayList(), messageReplaceSelector,
						actionDataSelectedName));
		return block;
	}

}
