/*
 * Renders a search hit as styled text in a viewer cell. The text has an optional grey issue title
 * line, a title line built from the topic's access path and title, then the hit text with every
 * occurrence of the search term on a highlight background. buildStyledString reloads the topic
 * from persistence first, so a database failure surfaces as SQLException. update catches it and
 * falls back to the unstyled search term.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.fo.HtmlParser;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.viewcontroller.IssueViewController;

import java.sql.SQLException;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.wb.swt.SWTResourceManager;

public class ILPSearchItemLabelProvider extends StyledCellLabelProvider {

    private static ILogger logger = ILPLogManager.getLogger(ILPSearchItemLabelProvider.class);
    /**
     * When true, the topic's access path is shown before its title.
     */
    private boolean showAccessPath;
    /**
     * May be null; the issue title line is then never shown.
     */
    private IssueViewController context;

    public ILPSearchItemLabelProvider(boolean showAccessPath, IssueViewController context) {
        super();
        this.showAccessPath = showAccessPath;
        this.context = context;
    }

    @Override
    public void update(ViewerCell cell) {
        SearchResult element = (SearchResult) cell.getElement();

        StyledString s;
        try {
            s = this.buildStyledString(element);
        } catch (SQLException e) {
            logger.error("Could not format search result in styledString: " + e.getLocalizedMessage(), e);
            s = new StyledString(element.getSearchText());
        }

        cell.setText(s.toString());
        cell.setStyleRanges(s.getStyleRanges());
        super.update(cell);
    }

    public StyledString buildStyledString(SearchResult searchItem) throws SQLException {

        StyledString styledString = new StyledString();

        ILPTopic topic = searchItem.getTopic();
        // Refreshes the topic from its DAO so the title, path and issue read below are current.
        PersistenceManager.getInstance().getTopicDao().refresh(topic);

        Styler titleStyler = new Styler() {

            @Override
            public void applyStyles(TextStyle textStyle) {
                textStyle.font = RCPApplicationConfig.instance().getSearchViewTitleCellFont();
            }

        };

        Styler resultStyler = new Styler() {

            @Override
            public void applyStyles(TextStyle textStyle) {
                textStyle.background = SWTResourceManager.getColor(255, 200, 50);
                textStyle.font = RCPApplicationConfig.instance().getSearchViewTextCellFont();
            }

        };

        if (context != null && context.isAllIssuesSelected() && topic != null && topic.getIssue() != null) {

            final ILPIssueDef issue = topic.getIssue();

            Styler issueStyler = new Styler() {

                @Override
                public void applyStyles(TextStyle textStyle) {
                    textStyle.font = RCPApplicationConfig.instance().getMasterViewCourseEditionLabelFont();
                    textStyle.foreground = SWTResourceManager.getColor(125, 125, 125);
                }

            };

            styledString.append(issue.getTitle(), issueStyler);
            styledString.append("\n");
        }

        // With the path shown, path "2.1" and title "Scope" give "2.1 Scope"; an empty or null
        // path leaves just the title.
        String accessPath = (showAccessPath && topic != null) ? searchItem.getTopic().getAccessPath() : "";
        String topicTitle = (topic != null ? topic.getTitle() : "");
        String label = (accessPath != null && accessPath.length() > 0 ? accessPath + " " : "") + (topicTitle != null ? topicTitle : "") + "";
        styledString.append(label, titleStyler);
        styledString.append("\n");

        HtmlParser matcher = new HtmlParser(searchItem.getText());

        // Starts as the whole text, so a hit text with no occurrence of the term is appended
        // unchanged after the loop.
        String tail = searchItem.getText();

        // highlight every occurrence of the search term in the content text
        while (!matcher.isAtEnd()) {

            HtmlParser.MarkupToken match = new HtmlParser.MarkupToken();
            HtmlParser.MarkupToken head = new HtmlParser.MarkupToken();
            // First tries to match the term at the parser's current position. Failing that,
            // skipToText moves to the next occurrence and puts the text passed over in head, and
            // the match is then retried.
            if (!matcher.matchText(searchItem.getSearchText(), match)) {

                if (!matcher.skipToText(searchItem.getSearchText(), head)) {
                    continue;
                }
                if (!matcher.matchText(searchItem.getSearchText(), match)) {
                    continue;
                }
            }

            // Text before the match keeps the default style; only the matched term gets the
            // highlight.
            if (head.text != null) {
                styledString.append(head.text);
            }

            String matchString = match.text;
            styledString.append(matchString, resultStyler);
            // After each match, tail holds everything past the parser's position, so the text
            // after the last match is appended once when the loop ends.
            tail = matcher.getText().substring(matcher.getPosition());
        }
        if (tail != null) {
            styledString.append(tail);
        }

        return styledString;
    }

}
