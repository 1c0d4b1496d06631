/*
 * Builds the text, font and colours of each master tree cell according to the element's type:
 * exercises, classifications, aggregated notes, issue definitions, plain strings and search
 * results. Fonts and colours come from ViewerSettings style ids, and exercises in the highlighted
 * list get a configurable focus background. Search results are split around matches of the current
 * search session's text, with matched runs on an orange background. The highlighted list, issue
 * definition and search session are set from outside and read on every update.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.webview.UIFont;
import ch.miretec.ilp.base.fo.HtmlParser;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTransientAggregatedNote;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;

import java.sql.SQLException;
import java.util.List;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.wb.swt.SWTResourceManager;

public class MasterViewLabelProvider extends StyledCellLabelProvider {

	private ILogger logger = ILPLogManager.getLogger(MasterViewLabelProvider.class);
	/**
	 * Exercises to highlight; when null or not containing an exercise, that exercise gets its
	 * normal style background.
	 */
	private List<ILPExercise> exercises;
	private ILPIssueDef issueDef;
	private boolean showLabelId;
	/**
	 * Must be set before any SearchResult is rendered, because formatSearchResult reads its
	 * criteria.
	 */
	private SearchResultIndex searchSession;

	public MasterViewLabelProvider(ILPIssueDef issueDef) {
		super();
		this.setIssueDef(issueDef);
	}

	public MasterViewLabelProvider(ILPIssueDef issueDef, boolean showLabelId) {
		super();
		this.setIssueDef(issueDef);
		this.showLabelId = showLabelId;
	}

	@Override
	public void update(ViewerCell cell) {
		try {
			Object element = cell.getElement();

			StyledString text = new StyledString();
			UIFont fontValue = null;
			UIColor backgroundColor = null;
			// Black is the default foreground; backgroundColor stays null unless a branch sets it,
			// which clears any earlier cell background.
			UIColor foregroundColor = UIColor.black();

			if (element instanceof ILPExercise) {
				ILPExercise exercise = (ILPExercise) element;
				// The exercise id is shown unless the course property tocShowLabelExerciseId is
				// false; e.g. id "3.2" and title "Loads" give "3.2  Loads", and the two spaces are
				// added only when an id comes first.
				if (exercise.getIssue().getCourse().propertyBooleanWithName_defaultValue("tocShowLabelExerciseId", true)) {
					text.append(exercise.getExerciseId());
				}

				if (exercise.getTitle() != null) {
					String s = exercise.getTitle();
					// Line breaks in the title become spaces so the label stays on one line.
					if (s != null)
						s = s.replace("\n", " ");
					else
						s = "";
					if (text.length() > 0)
						text.append("  ");
					text.append(s);
				}

				fontValue = ViewerSettings.getInstance().getExerciseFont(exercise);
				String styleId = ViewerSettings.getInstance().getExerciseStyleId(exercise);
				// A highlighted exercise takes the configured focus colour, default #FEFED0,
				// instead of its style background.
				if (getExercises() != null
						&& getExercises().contains(exercise)) {
					backgroundColor = UIColor.fromHex(AppConfig.getInstance().getString("ILPView.master.view.focused.exercises.bg.color", "#FEFED0"));
				} else {
					backgroundColor = ViewerSettings.getInstance().getBackgroundColor(styleId, getIssueDef(), null);
				}
				foregroundColor = ViewerSettings.getInstance().getTextColor(styleId, getIssueDef(), UIColor.black());
			} else if (element instanceof ILPClassification) {
				ILPClassification c = (ILPClassification) element;
				text.append(c.localizedName());
				fontValue = ViewerSettings.getInstance().getClassificationFont(c, getIssueDef());
				backgroundColor = ViewerSettings.getInstance().getBackgroundColor("tocExerciseFormatLevel0", getIssueDef(), null);
			} else if (element instanceof String) {
				text.append(element.toString());
			}
			
			// These are separate ifs rather than else-ifs; the search result case replaces any
			// text built above.
			if (element instanceof ILPTransientAggregatedNote) {
				ILPTransientAggregatedNote ann = (ILPTransientAggregatedNote) element;
				cell.setImage((Image) ViewerSettings.getInstance().getNoteIcon(ann).getPlatformImage());
				text.append(ann.getTocTitle());
			}
			
			if (element instanceof ILPIssueDef) {
				ILPIssueDef issue = (ILPIssueDef)element;
				// Issue definitions get a fixed bold 13-point Helvetica set directly on the cell,
				// so the null fontValue below does not change it.
				cell.setFont(SWTResourceManager.getFont("Helvetica", 13, SWT.BOLD));
				text.append(issue.getTitle());
			}
			
			if (element instanceof SearchResult) {
				SearchResult searchItem = (SearchResult)element;
				try {
					text = formatSearchResult(searchItem);					
				} catch (SQLException e) {
					logger.error("Could not format search result in styledString: " + e.getLocalizedMessage(), e);
					text = new StyledString(searchItem.getSearchText());
				}			
			}

			if (fontValue != null)
				cell.setFont(RCPResourceHelper.asSWTFont(fontValue));
			// A null background is passed explicitly so that a reused cell does not keep a
			// previous row's colour.
			if (backgroundColor != null)
				cell.setBackground(RCPResourceHelper.asSWTColor(backgroundColor));
			else
				cell.setBackground(null);
			cell.setForeground(RCPResourceHelper.asSWTColor(foregroundColor));
			cell.setText(text.toString());			
			// Style ranges from the StyledString carry the search highlighting into the cell that
			// the base class draws.
			cell.setStyleRanges(text.getStyleRanges());
		} catch (Exception ex) {
			logger.error("Could not update cell for element: " + cell.getElement(), ex);
		}

		// Runs even after an exception, so the base class always finishes its part of the cell
		// update.
		super.update(cell);
	}

	/**
	 * Highlighted exercises get FAFAD2; all others get the configured master view background.
	 */
	protected Color getBackgroundColor(ILPExercise exercise) {
		String alternatingBG = AppConfig.getInstance().getString("ILPView.master.view.bg.color");

		return RCPResourceHelper.getColor(RCPResourceHelper.asColor(UIColor.fromHex(
				getExercises() != null && getExercises().contains(exercise) ? "FAFAD2" : alternatingBG)));
	}
	
	public StyledString formatSearchResult(SearchResult searchItem) throws SQLException {
		
		StyledString result = new StyledString();
		
		// Matches get an orange-yellow background (RGB 255, 200, 50) and the search text font;
		// other text is grey (100, 100, 100) in the same font.
		StyledString.Styler highlightStyler = new StyledString.Styler() {
			@Override
			public void applyStyles(TextStyle textStyle) {
				textStyle.background = SWTResourceManager.getColor(0xff, 200, 0x32);
				textStyle.font = RCPApplicationConfig.instance().getSearchViewTextCellFont();
			}
		};
		StyledString.Styler normalStyler = new StyledString.Styler() {
			@Override
			public void applyStyles(TextStyle textStyle) {
				textStyle.font = RCPApplicationConfig.instance().getSearchViewTextCellFont();
				textStyle.foreground = SWTResourceManager.getColor(100,100,100);				
			}
		};
		
		HtmlParser matcher = new HtmlParser(searchItem.getText());
		String highlightsTerminatedText = searchItem.getText();
		// Each pass either matches the search text at the current position, or skips to its next
		// occurrence and matches that; the text skipped over is appended in normal style and the
		// match is highlighted. highlightsTerminatedText starts as the full text, so a text with
		// no match is appended whole in normal style after the loop.
		while (!matcher.isAtEnd()) {
			HtmlParser.MarkupToken highlight = new HtmlParser.MarkupToken();
			HtmlParser.MarkupToken notHighlight = new HtmlParser.MarkupToken();
			
			String searchTarget = searchSession.getCriteria().getSearchText();
			if (matcher.matchText(searchTarget, highlight)
					|| (matcher.skipToText(searchTarget, notHighlight) && matcher.matchText(searchTarget, highlight))) {
				if (notHighlight.text != null)
					result.append(notHighlight.text, normalStyler);
				result.append(highlight.text, highlightStyler);
				
				// Overwritten on every match, so after the loop it holds only the tail that
				// follows the last match.
				highlightsTerminatedText = matcher.getText().substring(matcher.getPosition());
			}			
		}
		
		if (highlightsTerminatedText != null)
			result.append(highlightsTerminatedText, normalStyler);

		return result;
	}

	public List<ILPExercise> getExercises() {
		return exercises;
	}

	/**
	 * ExerciseTreeView.setExercises passes the same list to the content provider.
	 */
	public void setExercises(List<ILPExercise> exercises) {
		this.exercises = exercises;
	}

	public ILPIssueDef getIssueDef() {
		return issueDef;
	}

	public void setIssueDef(ILPIssueDef issueDef) {
		this.issueDef = issueDef;
	}

	public void setSearchSession(SearchResultIndex searchSession) {
		this.searchSession = searchSession;
	}

}
