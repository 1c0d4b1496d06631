/*
 * Renders search result cells by dispatching on the type of the matched model object, refreshing
 * it from its DAO and building a styled label. Topic results show an optional issue title, an
 * optional access path and the title, followed by the highlighted text. Exercise, question and
 * answer results show the owning exercise's issue title when all issues are selected, followed by
 * the text with search matches highlighted. Note results show the plain text. Styler factories
 * supply fonts from RCPApplicationConfig together with fixed colours.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.fo.HtmlParser;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.viewcontroller.IssueViewController;

import java.sql.SQLException;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.wb.swt.SWTResourceManager;

@Deprecated
public class SearchResultLabelProvider extends StyledCellLabelProvider {
	
	private static ILogger logger = ILPLogManager.getLogger(SearchResultLabelProvider.class);
	/**
	 * When true, topic titles are prefixed with the topic's access path.
	 */
	private boolean showAccessPath;
	/**
	 * Used only for isAllIssuesSelected; when null, the issue title line is never added.
	 */
	private IssueViewController options;

	public SearchResultLabelProvider(boolean showAccessPath, IssueViewController options) {
		this.showAccessPath = showAccessPath;
		this.options = options;
	}

	@Override
	public void update(ViewerCell cell) {	
		// Assumes every element is a SearchResult; any other element type throws.
		SearchResult searchItem = (SearchResult)cell.getElement();
		StyledString text;
		try {
			// A database error while refreshing falls back to the unstyled search text.
			text = formatResult(searchItem);
		} catch (SQLException e) {
			logger.error("Could not format search result in styledString: " + e.getLocalizedMessage(), e);
			text = new StyledString(searchItem.getSearchText());
		}
		
		cell.setText(text.toString());
		cell.setStyleRanges(text.getStyleRanges());
		
		super.update(cell);
	}
	
	public StyledString formatResult(SearchResult searchItem) throws SQLException {
		AbstractCoreDataModel dataModel = searchItem.getModel();
		// Casting to Object first lets instanceof compile against types the compiler would
		// otherwise reject as incompatible with AbstractCoreDataModel; the first matching branch
		// wins.
		if ((Object) dataModel instanceof ILPTopic) {
			return formatTopic(searchItem);
		} else if ((Object) dataModel instanceof ILPExercise) {
			return formatExercise(searchItem);
		} else if ((Object) dataModel instanceof ILPAnswer) {
			return formatAnswer(searchItem);
		} else if ((Object) dataModel instanceof ILPQuestion) {
			return formatQuestion(searchItem);
		} else if ((Object) dataModel instanceof ILPNote) {
			return formatNote(searchItem);
		} else {
			// Unknown model types get a fixed placeholder label and a logged warning.
			logger.warn("Could not create styled string for object: " + dataModel);
			return new StyledString().append("Search result");
		}		
	}
	
	private StyledString formatNote(SearchResult searchItem) throws SQLException {
		StyledString text = new StyledString();
		ILPNote note = (ILPNote) (Object) searchItem.getModel();
		
		// The note is reloaded from the database, but its label is just the result text with no
		// highlighting.
		PersistenceManager.getInstance().getNoteDao().refresh(note);
		return new StyledString().append(searchItem.getText());
	}
	
	private StyledString formatQuestion(SearchResult searchItem) throws SQLException {
		StyledString text = new StyledString();
		ILPQuestion question = (ILPQuestion) (Object) searchItem.getModel();
		
		// The refresh loads the stored state before the link to the question's exercise is
		// followed.
		PersistenceManager.getInstance().getQuestionDao().refresh(question);
		appendCourseTitle(text, question.getExercise());
		return appendHighlights(searchItem, text);
	}
	
	private StyledString formatAnswer(SearchResult searchItem) throws SQLException {
		StyledString text = new StyledString();
		ILPAnswer answer = (ILPAnswer) (Object) searchItem.getModel();
		
		PersistenceManager.getInstance().getAnswerDao().refresh(answer);
		// Answers reach their issue through the question and then its exercise.
		appendCourseTitle(text, answer.getQuestion().getExercise());
		return appendHighlights(searchItem, text);
	}
	
	private StyledString formatExercise(SearchResult searchItem) throws SQLException {
		StyledString text = new StyledString();
		ILPExercise exercise = (ILPExercise) (Object) searchItem.getModel();
		
		PersistenceManager.getInstance().getExerciseDao().refresh(exercise);
		appendCourseTitle(text, exercise);
		return appendHighlights(searchItem, text);
	}
	
	private StyledString formatTopic(SearchResult searchItem) throws SQLException {
		StyledString text = new StyledString();
		ILPTopic topic = (ILPTopic) (Object) searchItem.getModel();
		
		PersistenceManager.getInstance().getTopicDao().refresh(topic);
		// The issue title line appears only when all issues are selected, as in appendCourseTitle.
		if (options != null && options.isAllIssuesSelected() 
				&& topic != null 
				&& topic.getIssue() != null) {
			text.append(topic.getIssue().getTitle(), courseStyler());
			text.append("\n");
		}
		
		// E.g. access path "2.1" and title "Forces" give "2.1 Forces"; a null or empty path adds
		// no leading space.
		String accessPath = showAccessPath && topic != null ? topic.getAccessPath(): "";
		String accessPathAppendix = "";
		accessPath = accessPath != null && accessPath.length() > 0 ? accessPath + " " : "";
		
		String title = topic != null ? topic.getTitle() : "";
		text.append(accessPath + (title != null ? title : ""), titleStyler());
		text.append("\n");
		
		// appendHighlights appends to text in place, so its return value is not needed here.
		appendHighlights(searchItem, text);		
		
		return text;		
	}

			
	/**
	 * Each call builds a new Styler, and the font is looked up only when the styles are applied.
	 */
	private StyledString.Styler titleStyler() {
		return new StyledString.Styler() {
			@Override
			public void applyStyles(TextStyle textStyle) {
				textStyle.font = RCPApplicationConfig.instance().getSearchViewTitleCellFont();
			}
		};
	}
	
	private StyledString.Styler highlightStyler() {
		return new StyledString.Styler() {
			@Override
			public void applyStyles(TextStyle textStyle) {
				textStyle.background = SWTResourceManager.getColor(0xff, 200, 0x32);
				textStyle.font = RCPApplicationConfig.instance().getSearchViewTextCellFont();
			}
		};
	}
	
	private StyledString.Styler courseStyler() {
		return new StyledString.Styler() {
			
			@Override
			public void applyStyles(TextStyle textStyle) {
				textStyle.font = RCPApplicationConfig.instance().getMasterViewCourseEditionLabelFont();
				textStyle.foreground = SWTResourceManager.getColor(125, 125, 125);
			}
		};
	}
	
	/**
	 * Appends the issue title and a newline in the grey course font only when all issues are
	 * selected and the exercise has an issue; returns the same instance it was given.
	 */
	private StyledString appendCourseTitle(StyledString text, ILPExercise exercise) {
		if (options != null && options.isAllIssuesSelected() 
				&& exercise != null 
				&& exercise.getIssue() != null) {
			text.append(exercise.getIssue().getTitle(), courseStyler());
			text.append("\n");
		}
		return text;
	}
	
	/**
	 * Uses the same matching as MasterViewLabelProvider.formatSearchResult, but takes the result's
	 * own search text and leaves non-matching text unstyled.
	 */
	private StyledString appendHighlights(SearchResult searchItem, StyledString text) {
		HtmlParser matcher = new HtmlParser(searchItem.getText());
		String highlightsTerminatedText = searchItem.getText();
		while (!matcher.isAtEnd()) {
			HtmlParser.MarkupToken highlight = new HtmlParser.MarkupToken();
			HtmlParser.MarkupToken notHighlight = new HtmlParser.MarkupToken();
			if (matcher.matchText(searchItem.getSearchText(), highlight)
					|| (matcher.skipToText(searchItem.getSearchText(), notHighlight) && matcher.matchText(searchItem.getSearchText(), highlight))) {
				if (notHighlight.text != null)
					text.append(notHighlight.text);
				text.append(highlight.text, highlightStyler());
				
				highlightsTerminatedText = matcher.getText().substring(matcher.getPosition());
			}			
		}
		
		if (highlightsTerminatedText != null)
			text.append(highlightsTerminatedText);

		return text;
	}
}
