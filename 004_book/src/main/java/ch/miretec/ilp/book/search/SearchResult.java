package ch.miretec.ilp.book.search;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.fo.HtmlParser;
import ch.miretec.ilp.base.he.StringLevenshtein;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Locale;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Class describing a search result. This can be a hit in one of the different
 * text areas of a topic, exercise or note.
 */
public class SearchResult {

	/**
	 * Location within the topic, exercise or note where the result originated.
	 */
	public static enum SearchResultLocation {
		SearchResultLocationUndefined, SearchResultLocationTopicText, SearchResultLocationExerciseText, SearchResultLocationAnswerUserText,
		SearchResultLocationAnswerSharedText, SearchResultLocationNoteTitle, SearchResultLocationNoteText
	}

	/**
	 * The target of the search, i.e. the kind of item the user is led to when
	 * selecting the result.
	 */
	public static enum SearchTarget {
		SearchTargetTopic, SearchTargetExercise, SearchTargetNote
	}

	/**
	 * Logger for this class.
	 */
	private static ILogger logger = ILPLogManager.getLogger(SearchResult.class);

	/**
	 * Primary key of the model the result was found in.
	 */
	private Integer pk;

	/**
	 * Text that has been searched for.
	 */
	private String searchText;

	/**
	 * Start offset in the text where the search text was found.
	 */
	private int startOffset;

	/**
	 * Text within the topic, exercise or note where the search text was found.
	 */
	private String text;

	/**
	 * End offset after the last char matched by the search text.
	 */
	private int endOffset;

	/**
	 * Rank within the search results of a given search text.
	 */
	private int rank;

	/**
	 * Location of the result within the topic, exercise or note.
	 */
	private SearchResultLocation location;

	/**
	 * Normalized form of the found text.
	 */
	private String normalizedText;

	/**
	 * Redirect target for this result if a user selects the result.
	 */
	private SearchTarget target;

	/**
	 * Creates a new result.
	 */
	public SearchResult() {
	}

	/**
	 * The int pk is boxed, so a result built through this constructor always has a non-null key.
	 */
	public SearchResult(String searchText, int startOffset, String text, int endOffset, int rank, int pk, SearchResultLocation location,
			String normalizedText) {
		populate(searchText, startOffset, text, endOffset, rank, pk, location, normalizedText);
	}

	/**
	 * Overwrites every field except target, which keeps whatever value it had before.
	 */
	public void populate(String searchText, int startOffset, String text, int endOffset, int rank, Integer pk, SearchResultLocation location,
			String normalizedText) {
		this.searchText = searchText;
		this.startOffset = startOffset;
		this.text = text;
		this.endOffset = endOffset;
		this.rank = rank;
		this.pk = pk;
		this.location = location;
		this.normalizedText = normalizedText;
	}

	/**
	 * Get course definition.
	 *
	 * @return course or <code>null</code>
	 */
	public ILPCourseDef getCourse() {
		// Only topics, exercises and notes resolve to a course. Answer locations load an
		// ILPAnswer, which falls through to the warning and returns null, as do a null pk or an
		// undefined location.
		AbstractCoreDataModel model = getModel();
		if (model instanceof ILPTopic) {
			return ((ILPTopic) model).getIssue().getCourse();
		}
		if (model instanceof ILPExercise) {
			return ((ILPExercise) model).getIssue().getCourse();
		}
		if (model instanceof ILPNote) {
			return ((ILPNote) model).getIssue().getCourse();
		}
		logger.warn(new StringBuilder().append("Could not get course of model: ").append(model).toString());
		return null;
	}

	/**
	 * Get topic.
	 *
	 * @return topic or <code>null</code>
	 */
	public ILPTopic getTopic() {
		// Queries the topic table by pk whatever the location is, so the caller must know the pk
		// belongs to a topic. Returns null when pk is null or the query throws.
		ILPTopic topic = null;
		if (pk != null) {
			try {
				Dao<ILPTopic, Integer> dao = PersistenceManager.getInstance().getTopicDao();
				topic = dao.queryForId(pk);
			} catch (SQLException e) {
				logger.error(new StringBuilder().append("Could not get topic with pk: ").append(pk).toString(), e);
			}
		}
		return topic;
	}

	/**
	 * Gets the exercise seen with this result, regardless if it is a result
	 * directly on the exercise text or inside an {@link ILPAnswer}.
	 *
	 * @return the exercise or <code>null</code>
	 */
	public ILPExercise getExercise() {
		// Answer results resolve through their question to the exercise, so an answer hit and an
		// exercise hit can lead to the same exercise.
		AbstractCoreDataModel model = getModel();
		if (model instanceof ILPExercise) {
			return (ILPExercise) model;
		}
		if (model instanceof ILPAnswer) {
			return ((ILPAnswer) model).getQuestion().getExercise();
		}
		if (model instanceof ILPQuestion) {
			return ((ILPQuestion) model).getExercise();
		}
		return null;
	}

	/**
	 * Getter for the note found during the search.
	 *
	 * @return the note or <code>null</code>
	 */
	public ILPNote getNote() {
		// Like getTopic, this looks pk up in the note table without checking the location.
		ILPNote search = null;
		if (pk != null) {
			try {
				Dao<ILPNote, Integer> dao = PersistenceManager.getInstance().getNoteDao();
				search = dao.queryForId(pk);
			} catch (SQLException e) {
				logger.error(new StringBuilder().append("Could not get note with pk: ").append(pk).toString(), e);
			}
		}
		return search;
	}

	/**
	 * Getter for the model the result was found in.
	 *
	 * @return the model or <code>null</code>
	 */
	public AbstractCoreDataModel getModel() {
		// The location selects the table that pk is looked up in. SearchResultLocationUndefined, a
		// null location, a null pk or an SQLException all give null.
		AbstractCoreDataModel model = null;
		if (pk != null) {
			try {
				// Both answer locations share the answer table, and both note locations share the
				// note table.
				if (SearchResultLocation.SearchResultLocationTopicText == location) {
					Dao<ILPTopic, Integer> dao = PersistenceManager.getInstance().getTopicDao();
					model = dao.queryForId(pk);
				} else if (SearchResultLocation.SearchResultLocationExerciseText == location) {
					Dao<ILPExercise, Integer> dao = PersistenceManager.getInstance().getExerciseDao();
					model = dao.queryForId(pk);
				} else if (SearchResultLocation.SearchResultLocationAnswerUserText == location
						|| SearchResultLocation.SearchResultLocationAnswerSharedText == location) {
					Dao<ILPAnswer, Integer> dao = PersistenceManager.getInstance().getAnswerDao();
					model = dao.queryForId(pk);
				} else if (SearchResultLocation.SearchResultLocationNoteText == location
						|| SearchResultLocation.SearchResultLocationNoteTitle == location) {
					Dao<ILPNote, Integer> dao = PersistenceManager.getInstance().getNoteDao();
					model = dao.queryForId(pk);
				}
			} catch (SQLException e) {
				logger.error(new StringBuilder().append("Could not fetch model with PK: ").append(pk).toString(), e);
			}
		}
		return model;
	}

	/**
	 * Sets the location of this found text.
	 *
	 * @param location
	 *            the location
	 */
	public void setLocation(SearchResultLocation location) {
		this.location = location;
	}

	/**
	 * Returns <code>true</code> if found within a topic.
	 *
	 * @return <code>true</code> if found within a topic, <code>false</code>
	 *         otherwise
	 */
	public boolean isTopicText() {
		if (SearchResultLocation.SearchResultLocationTopicText == location) {
			return true;
		}
		return false;
	}

	/**
	 * Computes the Levenshtein difference between the normalized text and the
	 * search text.
	 *
	 * @return the difference between the result and search text
	 */
	public float getDistance() {
		// A new comparer is built on each call, and nothing is cached. Sorting calls this once per
		// comparison, not once per result.
		StringLevenshtein sl = new StringLevenshtein();
		return sl.compareDifferenceWithString(normalizedText, searchText);
	}

	/**
	 * Returns the text as HTML paragraph with the matches of the search text
	 * marked.
	 *
	 * @return highlighted text
	 */
	public String getHighlightedText() {
		// The buffer grows past 150 chars as needed.
		StringBuffer buffer = new StringBuffer(150);
		buffer.append(String.format(Locale.ENGLISH, "<p>")); //$NON-NLS-1$
		HtmlParser parser = new HtmlParser(text);
		// If nothing matches, out keeps the whole text, so the paragraph still shows it unmarked.
		String out = text;
		while (!parser.isAtEnd()) {
			// Both tokens are fresh on each pass, so text that preceded an earlier match is never
			// appended twice.
			HtmlParser.MarkupToken token = new HtmlParser.MarkupToken();
			// receives the text preceding the match
			HtmlParser.MarkupToken scratch = new HtmlParser.MarkupToken();

			boolean matched = false;

			if (parser.matchText(getSearchText(), token)) {
				matched = true;
			} else if (parser.skipToText(getSearchText(), scratch)) {
				if (parser.matchText(getSearchText(), token)) {
					matched = true;
				}
			}

			if (matched) {
				if (scratch.text != null)
					buffer.append(scratch.text);

				buffer.append("<span class=\"pResultMatch\">"); //$NON-NLS-1$
				buffer.append(token.text);
				buffer.append("</span>"); //$NON-NLS-1$
				// Holds the unconsumed rest of the source after the latest match. It is appended
				// once after the loop, so text after the last match is kept.
				out = parser.getText().substring(parser.getPosition());
			}
		}

		if (out != null) {
			buffer.append(out);
		}
		buffer.append("</p>"); //$NON-NLS-1$

		return buffer.toString();
	}

	public Integer getPk() {
		return pk;
	}

	public void setPk(Integer pk) {
		this.pk = pk;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public SearchResultLocation getLocation() {
		return location;
	}

	public String getNormalizedText() {
		return normalizedText;
	}

	public void setNormalizedText(String normalizedText) {
		this.normalizedText = normalizedText;
	}

	/**
	 * Same value as getPk.
	 */
	public Integer getPrimaryKey() {
		return pk;
	}

	public SearchTarget getTarget() {
		return target;
	}

	public void setTarget(SearchTarget target) {
		this.target = target;
	}

	@Override
	public String toString() {
		// The pk is labelled topicID here even when the result came from an exercise, answer or
		// note.
		return new ToStringBuilder(this).append("searchText", searchText).append("topicID", pk).toString();
	}
}
