/*
 * Renders cells of a viewer that mixes several element kinds: topics, plain strings, aggregated
 * notes, search results and issues. update picks the text, font, colors and image by the element's
 * runtime type, taking most topic settings from ViewerSettings. For a search result it replaces
 * the text with the highlighted snippet from buildStyledString. That method reads the search term
 * from the SearchResultIndex given through setSearchContext, so that index must be set before
 * search results are shown. Any exception while filling a cell is logged, and super.update still
 * runs.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.fo.HtmlParser;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTransientAggregatedNote;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;

import java.sql.SQLException;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.wb.swt.SWTResourceManager;

public class ILPTopicLabelProvider extends StyledCellLabelProvider {

    private ILogger logger = ILPLogManager.getLogger(ILPTopicLabelProvider.class);
    private boolean showAccessPath;
    private boolean compact = false;
    /**
     * Supplies the current search criteria; set only through setSearchContext and read for every
     * search-result cell.
     */
    private SearchResultIndex searchContext;

    public ILPTopicLabelProvider(boolean showAccessPath, boolean compact) {
        super();
        this.showAccessPath = showAccessPath;
        this.compact = compact;
    }

    /**
     * Same as the two-argument constructor with compact set to false.
     */
    public ILPTopicLabelProvider(boolean showAccessPath) {
        super();
        this.showAccessPath = showAccessPath;
        this.compact = false;
    }

    @Override
    public void update(ViewerCell cell) {
        try {

            Object element = cell.getElement();

            StyledString styledString = new StyledString();

            if (element instanceof ILPTopic) {

                ILPTopic topic = (ILPTopic) element;
                ILPIssueDef issue = topic.getIssue();
                // The issue key selects the per-issue title label, text color and background in
                // ViewerSettings.
                String issueKey = ViewerSettings.getInstance().getIssueKey(topic);

                String accessPath = (showAccessPath && topic.getAccessPath() != null && topic.getAccessPath().length() > 0) ? topic.getAccessPath() + " " : "";
                if (accessPath != null && accessPath.length() > 0) {
                    String styledAccessPath = accessPath;
                    styledString.append(styledAccessPath);
                }

                // indent deeper levels
                if (topic.getLevel() >= 4) {
                    for (int i = 3; i < topic.getLevel(); i++) {
                        styledString.append("   ");
                    }
                }

                if (topic.getTitle() != null) {
                    String label = ViewerSettings.getInstance().getTitleLabel(issueKey, issue, topic.getTitle());
                    styledString.append(label);
                }

                // Link topics are marked by an arrow character after the title.
                if (topic.getTopicType() == ILPTopic.TopicType.TOPIC_TYPE_LINK) {
                    String icon = " \u21ea";
                    styledString.append(icon);
                }

                cell.setFont(RCPResourceHelper.asSWTFont(ViewerSettings.getInstance().getTopicFont(topic)));

                UIColor textColor;
                // User topics get a fixed color, one for topics received through sharing and
                // another for the rest. Other topics take the issue's configured color, defaulting
                // to black.
                if (topic.isUserTopic() != null && topic.isUserTopic()) {
                    if (topic.getSharingType() != null && topic.getSharingType() == SharingModel.SharingType.SHARING_TYPE_RECEIVED.getCode()) {
                        textColor = new UIColor(0.7f, 0.3f, 1f, 1);
                    } else {
                        textColor = new UIColor(0.2f, 0.3f, 1f, 1);
                    }
                } else {
                    textColor = ViewerSettings.getInstance().getTextColor(issueKey, issue, UIColor.black());
                }
                // Black is also used if the settings give no color.
                if (textColor == null) {
                    textColor = UIColor.black();
                }
                cell.setForeground(RCPResourceHelper.asSWTColor(textColor));

                UIColor backgroundColor = ViewerSettings.getInstance().getBackgroundColor(issueKey, issue, null);

                // The background is set only when the issue configures one; otherwise the cell's
                // background is left untouched.
                if (backgroundColor != null) {
                    cell.setBackground(RCPResourceHelper.asSWTColor(backgroundColor));

                }

            } else if (element instanceof String) {
                String text = element.toString();
                styledString.append(text);
            }

            // Aggregated notes show the icon chosen by ViewerSettings next to their
            // table-of-contents title.
            if (element instanceof ILPTransientAggregatedNote) {

                ILPTransientAggregatedNote tocNote = (ILPTransientAggregatedNote) element;

                Image image = (Image) ViewerSettings.getInstance().getNoteIcon(tocNote).getPlatformImage();

                cell.setImage(image);
                String text = tocNote.getTocTitle();
                styledString.append(text);
            }

            if (element instanceof SearchResult) {

                SearchResult searchItem = (SearchResult) element;

                try {
                    // The search-result text replaces anything appended above; on SQLException
                    // only the bare search term is shown.
                    styledString = buildStyledString(searchItem);
                } catch (SQLException e) {
                    logger.error("Could not format search result in styledString: " + e.getLocalizedMessage(), e);
                    styledString = new StyledString(searchItem.getSearchText());
                }
            }

            if (element instanceof ILPIssueDef) {
                // Issue rows use a fixed bold Helvetica 13 font instead of the settings font.
                cell.setFont(SWTResourceManager.getFont("Helvetica", 13, SWT.BOLD));

                ILPIssueDef issue = (ILPIssueDef) element;
                String text = issue.getTitle();
                styledString.append(text);

            }

            cell.setText(styledString.toString());
            cell.setStyleRanges(styledString.getStyleRanges());

        } catch (Exception e) {
            logger.error("Could not update cell for element: " + cell.getElement(), e);
        }

        super.update(cell);
    }

    /**
     * Builds the snippet shown for a search hit: the hit text in grey, with each occurrence of the
     * current search term in orange. The topic is refreshed from persistence first, which is where
     * SQLException can arise.
     */
    public StyledString buildStyledString(SearchResult searchItem) throws SQLException {

        StyledString styledString = new StyledString();

        ILPTopic topic = searchItem.getTopic();
        PersistenceManager.getInstance().getTopicDao().refresh(topic);

        Styler resultStyler = new Styler() {

            @Override
            public void applyStyles(TextStyle textStyle) {
                textStyle.foreground = SWTResourceManager.getColor(235, 134, 31);
                textStyle.font = RCPApplicationConfig.instance().getSearchViewTextCellFont();
            }

        };

        Styler regularTextStyler = new Styler() {

            @Override
            public void applyStyles(TextStyle textStyle) {
                textStyle.font = RCPApplicationConfig.instance().getSearchViewTextCellFont();
                textStyle.foreground = SWTResourceManager.getColor(100, 100, 100);
            }

        };

        HtmlParser matcher = new HtmlParser(searchItem.getText());

        String tail = searchItem.getText();

        // highlight every occurrence of the current search text in the content text
        while (!matcher.isAtEnd()) {

            HtmlParser.MarkupToken match = new HtmlParser.MarkupToken();
            HtmlParser.MarkupToken head = new HtmlParser.MarkupToken();
            // The term is read from the search context on each pass, so the context must be set
            // before this runs.
            String text = searchContext.getCriteria().getSearchText();
            // Tries the term at the current position. If it is not there, skipToText advances to
            // the next occurrence and collects the skipped text in head before matching again.
            if (!matcher.matchText(text, match)) {

                if (!matcher.skipToText(text, head)) {
                    continue;
                }
                if (!matcher.matchText(text, match)) {
                    continue;
                }
            }

            if (head.text != null) {
                styledString.append(head.text, regularTextStyler);
            }

            String matchString = match.text;
            styledString.append(matchString, resultStyler);
            // Holds the text after the latest match, appended in grey once the parser reaches the
            // end; if nothing matched, it is the whole text.
            tail = matcher.getText().substring(matcher.getPosition());
        }
        if (tail != null) {
            styledString.append(tail, regularTextStyler);
        }

        return styledString;
    }

    /**
     * Provides the index whose criteria hold the search term used for highlighting.
     */
    public void setSearchContext(SearchResultIndex context) {
        this.searchContext = context;
    }
}
