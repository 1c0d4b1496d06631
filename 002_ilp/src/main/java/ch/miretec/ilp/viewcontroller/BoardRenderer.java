package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.search.SearchCriteria;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.search.TopicFilter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Renders the search and bookmarks board: navigation, close button and a grid of filter blocks
 * that depends on the mode.
 */
public class BoardRenderer extends SearchMatchListRenderer {

	public BoardRenderer(SearchController controller) {
		super(controller);
	}

	/**
	 * The order matters: each step fills placeholders that the previous template inserted.
	 * ${content} must exist before ${gridItems} can be filled.
	 */
	public String renderBoard(SearchCriteria criteria, SearchController.Mode mode, ILPIssueDef issue) {
		String html = getTemplateKey();
		html = renderNavigation(html, mode);
		html = replaceSocketPlaceholders(html);
		html = replaceKeyPlaceholders(html);
		html = finalizeHtml(renderGridItems(html, criteria, mode, issue));
		return html;
	}

	private String renderNavigation(String html, SearchController.Mode mode) {

		String searchBlockHtml = loadTemplate("templates/board/boardNavigationSearchBookmarksTemplate.html");

		String searchLabelHtml = replaceLabel(
				"dashboard.label.bookmarks",
				replaceLabel("${label.search}",
						localize("filter.topic.search"),
						searchBlockHtml));

		// Exactly one of the two navigation tabs is selected for SEARCH or BOOKMARKS. Any other
		// mode leaves both unselected.
		String css = (mode == SearchController.Mode.SEARCH ? "selected" : "unselected");

		searchLabelHtml = replaceToken("${cssSearch}", css,
				searchLabelHtml);

		css = (mode == SearchController.Mode.BOOKMARKS ? "selected" : "unselected");
		searchLabelHtml = replaceToken("${cssBookmarks}", css,
				searchLabelHtml);

		html = fillPlaceholder(html, "${titleOrNavigation}",
				searchLabelHtml);
		return html;
	}

	private String replaceSocketPlaceholders(String html) {
		html = fillPlaceholder(html, "${headerAside}",
				renderButton(localize("label.close"),
						"deactivateFilter", true));

		return html;
	}

	@Override
	protected String getTemplateKey() {
		String html = loadTemplate("templates/board/boardStructureTemplate.html");
		return html;
	}

	private String replaceKeyPlaceholders(String html) {
		html = fillPlaceholder(html, "${content}",
				loadTemplate("templates/board/boardContentGridTemplate.html"));
		return html;
	}

	/**
	 * Block order in the grid is: search text (SEARCH only), scope, progress and sharing (SEARCH
	 * only), the two classification blocks, then colors (BOOKMARKS only).
	 */
	private String renderGridItems(String html, SearchCriteria criteria,
			SearchController.Mode mode, ILPIssueDef issue) {
		StringBuffer itemsHtml = new StringBuffer();
		String blockHtml = loadTemplate("templates/board/boardBlockTemplate.html");

		// The same filter is cast to SearchResult for the search and scope blocks. A filter of
		// another type throws ClassCastException there.
		TopicFilter searchData = criteria.getTopicFilter();
		if (mode == SearchController.Mode.SEARCH) {
			String searchCols = replaceToken("${blockTitle}",
					localize("filter.topic.searchtext"),
					blockHtml);
			searchCols = replaceToken("${blockContent}",
					renderSearchBlock("", (SearchResult) searchData), searchCols);
			itemsHtml.append(searchCols);
		}

		// The scope block is always shown, whatever the mode.
		String columnHtml = replaceToken("${blockTitle}",
				localize("filter.topic.filterSection"), blockHtml);
		columnHtml = replaceToken("${blockContent}", renderScopeBlock("",
				(SearchResult) searchData), columnHtml);
		itemsHtml.append(columnHtml);

		if (mode == SearchController.Mode.SEARCH) {
			/*
			 * By default show progress block. If property
			 * "topicFilterHideProgressBlock" is set to true => don't show the
			 * block.
			 */
			boolean topicFilterHideProgressBlock = issue
					.propertyBooleanWithName_defaultValue(
							"topicFilterHideProgressBlock", false);
			if (!topicFilterHideProgressBlock) {
				String progressCols = replaceToken("${blockTitle}",
						localize("filter.topic.progress"),
						blockHtml);
				progressCols = replaceToken("${blockContent}",
						renderProgressBlock("", searchData), progressCols);
				itemsHtml.append(progressCols);
			}

			/*
			 * By default show sharing block. If(config = true &&
			 * "topicFilterHideSharingBlock" = false):
			 */
			boolean isSharingEnabled = AppConfig.getInstance().getBoolean(
					"ILPBase.config.sharing", false);
			boolean topicFilterHideSharingBlock = issue
					.propertyBooleanWithName_defaultValue(
							"topicFilterHideSharingBlock", false);
			// The sharing block needs both the global config flag and no hide flag on the issue.
			if (isSharingEnabled && !topicFilterHideSharingBlock) {
				String userTopicCols = replaceToken(
						"${blockTitle}",
						localize("filter.topic.userTopicShared"),
						blockHtml);
				userTopicCols = replaceToken("${blockContent}",
						renderSharingBlock("", searchData), userTopicCols);
				itemsHtml.append(userTopicCols);
			}
		}

		/*
		 * Classification exercises
		 */
		if (issue != null
				&& criteria
						.hasClassification(issue.getCourse(),
								ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT)) {
			String ctCols = replaceToken("${blockTitle}",
					localize("label.exercisesFilter.categories"),
					blockHtml);
			ctCols = replaceToken(
					"${blockContent}",
					renderClassificationBlock("", criteria, issue,
							"classificationSearchTextAspect1", criteria.getTopicFilter()
									.getAspect1SearchText(), "pReplaceSelectorAspect1",
							"dataCommandSelectedAspect1"), ctCols);
			itemsHtml.append(ctCols);
		}

		if (issue != null
				&& criteria
						.hasClassification(issue.getCourse(),
								ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT_FILTER_2)) {
			String ctCols = replaceToken("${blockTitle}",
					localize("label.exercisesFilter.categories"),
					blockHtml);
			ctCols = replaceToken(
					"${blockContent}",
					renderClassificationBlock("", criteria, issue,
							"classificationSearchTextAspect2", criteria.getTopicFilter()
									.getAspect2SearchText(), "pReplaceSelectorAspect2",
							"dataCommandSelectedAspect2"), ctCols);
			itemsHtml.append(ctCols);
		}

		if (mode == SearchController.Mode.BOOKMARKS) {
			String colorCols = replaceToken("${blockTitle}",
					localize("board.annotation.settings.colors"),
					blockHtml);
			colorCols = replaceToken("${blockContent}",
					renderColorBlock("", searchData), colorCols);
			itemsHtml.append(colorCols);
		}

		return fillPlaceholder(html, "${gridItems}",
				itemsHtml.toString());
	}

	/**
	 * Marks each of the four annotation colors selected when it is in the filter. Colors outside
	 * those four are ignored.
	 */
	private String renderColorBlock(String html, TopicFilter searchData) {
		String block = loadTemplate("templates/board/boardBlockBookmarkColorTemplate.html");
		List<ILPNote.AnnotationColor> colors = searchData
				.getAnnotationColors();
		String css1 = colors.contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_1) ? "selected"
				: "unselected";
		String css2 = colors.contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_2) ? "selected"
				: "unselected";
		String css3 = colors.contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_3) ? "selected"
				: "unselected";
		String css4 = colors.contains(ILPNote.AnnotationColor.ANNOTATION_COLOR_4) ? "selected"
				: "unselected";
		block = replaceToken("${cssColor1State}", css1,
				block);
		block = replaceToken("${cssColor2State}", css2,
				block);
		block = replaceToken("${cssColor3State}", css3,
				block);
		block = replaceToken("${cssColor4State}", css4,
				block);

		// The wrapper passed in is empty, so the result depends on how fillPlaceholder treats a
		// missing placeholder.
		block = fillPlaceholder(html, "${blockAnnotationColors}", block);

		return block;
	}

	private String renderScopeBlock(String html, SearchResult searchData) {
		String block = replaceLabel(
				"label.toolitem.bookmarks",
				replaceLabel("label.all.issues",
						loadTemplate("templates/board/boardBlockScopeTemplate.html")));
		// Unchecked boxes keep their tokens unreplaced here. Clearing them is left to the template
		// or finalizeHtml.
		if (searchData.isAllIssuesSelected()) {
			block = replaceToken("${checkedAllIssues}",
					"checked", block);
		}

		if (searchData.isBookmarksOnly()) {
			block = replaceToken("${checkedBookmark}",
					"checked", block);
		}
		block = fillPlaceholder(html, "${blockSection}", block);

		return block;
	}

	private String renderProgressBlock(String html, TopicFilter searchData) {
		String block = replaceLabel(
				"filter.topic.progress.unread",
				replaceLabel("filter.topic.progress.read",
						replaceLabel("filter.topic.progress.all",
								loadTemplate("templates/board/boardBlockTopicProgressTemplate.html"))));

		// Exactly one progress option is checked. A null filter checks none.
		if (searchData.getProgressFilter() == TopicFilter.ProgressFilter.ALL) {
			block = replaceToken("${checkedAll}",
					"checked", block);
		} else if (searchData.getProgressFilter() == TopicFilter.ProgressFilter.READ) {
			block = replaceToken("${checkedRead}",
					"checked", block);
		} else if (searchData.getProgressFilter() == TopicFilter.ProgressFilter.UNREAD) {
			block = replaceToken("${checkedUnread}",
					"checked", block);
		}

		block = fillPlaceholder(html, "${blockProgress}", block);

		return block;
	}

	private String renderSharingBlock(String html, TopicFilter searchData) {
		String block = replaceLabel(
				"filter.topic.userTopicShared.sent",
				replaceLabel("filter.topic.userTopicShared.received",
						replaceLabel("filter.topic.userTopicShared.own",
								replaceLabel("filter.topic.userTopicShared.all",
										loadTemplate("templates/board/boardBlockTopicUserTopicTemplate.html")))));

		if (searchData.getUserTopicFilter() == TopicFilter.UserTopic.ALL) {
			block = replaceToken("${checkedAll}",
					"checked", block);
		} else if (searchData.getUserTopicFilter() == TopicFilter.UserTopic.OWN) {
			block = replaceToken("${checkedOwn}",
					"checked", block);
		} else if (searchData.getUserTopicFilter() == TopicFilter.UserTopic.RECEIVED) {
			block = replaceToken("${checkedReceived}",
					"checked", block);
		} else if (searchData.getUserTopicFilter() == TopicFilter.UserTopic.SENT) {
			block = replaceToken("${checkedSent}",
					"checked", block);
		}

		// Users not allowed to share get the "my sharings" row hidden through the pHidden class.
		if (!ILPBookRegistry.instance().isAllowedToShare()) {
			block = replaceToken("${hideMySharingsRow}", "pHidden",
					block);
		}

		block = fillPlaceholder(html, "${blockUserTopic}", block);
		return block;
	}

	private String renderSearchBlock(String html, SearchResult searchData) {
		String block = loadTemplate("templates/board/boardBlockSearchTemplate.html");
		String text = searchData.getSearchText();
		// User text is HTML-escaped before insertion. A blank text shows the localized placeholder
		// label instead.
		if (StringHelper.isNotBlank(text)) {
			block = replaceToken("${searchtext}",
					StringEscapeUtils.escapeHtml4(text), block);
		} else {
			block = replaceLabel("filter.topic.searchtext", block);
		}

		block = fillPlaceholder(html, "${blockSearch}",
				renderOptions(block, new ArrayList(), ""));
		return block;
	}

	private String renderClassificationBlock(String html, SearchCriteria criteria,
			ILPIssueDef issue, String searchFieldName, String searchText,
			String messageReplaceSelector, String actionDataSelectedName) {
		String block = loadTemplate("templates/board/boardBlockTopicClassificationTemplate.html");
		block = replaceLabel("label.exercisesFilter.allCategories", block);

		// The null check is folded into isNotBlank. Null and blank both fall back to the label.
		if (searchText != null && StringHelper.isNotBlank(searchText)) {
			block = replaceToken("${searchtext}",
					StringEscapeUtils.escapeHtml4(searchText), block);
		} else {
			block = replaceLabel("filter.topic.searchtext", block);
		}

		block = replaceToken("${inputFieldName}", searchFieldName, block);

		block = fillPlaceholder(html, "${blockSearch}",
				renderOptions(block, new ArrayList(),
						new ArrayList(), messageReplaceSelector,
						actionDataSelectedName));
		return block;
	}

}
