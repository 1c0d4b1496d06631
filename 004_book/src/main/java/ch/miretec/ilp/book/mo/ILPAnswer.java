/*
 * Persists one answer to a question in ZILPANSWER. It carries correctness, timing, repetition and
 * score values, a numeric type code, a delete flag, links and sharings. Answer text is stored
 * encrypted: setText encrypts through ILPBookSettingsHelper and getText decrypts, while
 * getEncryptedText and setEncryptedText pass the stored form through unchanged. setText also
 * clears the delete flag when non-blank text is written to an answer whose exercise is not a
 * crossword. The link and sharing collections are attached lazily through the answer DAO. copyInto
 * and migrateAnswerReferenceInText build on these accessors and write changes through the DAOs.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "ZILPANSWER")
public class ILPAnswer extends AbstractSharingModel {

	private static ILogger logger = ILPLogManager.getLogger(ILPAnswer.class);

	public static final String TABLE_NAME = "ZILPANSWER";
	public static final String CORRECT_FIELD_NAME = "ZCORRECT";
	public static final String LASTUPDATE_FIELD_NAME = "ZLASTUPDATE";
	public static final String FEEDBACKTEXT_FIELD_NAME = "ZFEEDBACKTEXT";
	public static final String REFERENCE_FIELD_NAME = "ZREFERENCE";
	public static final String TEXT_FIELD_NAME = "ZTEXT";
	public static final String TYPE_FIELD_NAME = "ZTYPE";
	public static final String NUMBER_FIELD_NAME = "ZNUMBER";
	public static final String ANSWERTIMESECS_FIELD_NAME = "ZANSWERTIMESECS";
	public static final String EASYNESS_FIELD_NAME = "ZEASYNESS";
	public static final String REPETITIONINDAYS_FIELD_NAME = "ZREPETITIONINDAYS";
	public static final String SCORE_FIELD_NAME = "ZSCORE";
	public static final String ANSWERDELETED_FIELD_NAME = "ZANSWERDELETED";
	public static final String QUESTION_FK_FIELD_NAME = "ZQUESTION";

	/**
	 * Codes 0 to 4 are what the type column stores; get maps a code back to its constant.
	 */
	public enum AnswerType {
		ANSWER_TYPE_ANY(0), ANSWER_TYPE_TEMPLATE(1), ANSWER_TYPE_USER(2), ANSWER_TYPE_CORRECT(3), ANSWER_TYPE_SHARED(4);
		private int code;

		AnswerType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Filled once in the static block when the enum class loads, one entry per constant.
		 */
		private static final Map<Integer, AnswerType> lookup = new HashMap<>();

		static {
			for (AnswerType s : EnumSet.allOf(AnswerType.class)) {
				lookup.put(s.getCode(), s);
			}
		}

		/**
		 * An unknown code returns null.
		 */
		public static AnswerType get(int code) {
			return lookup.get(code);
		}

		/**
		 * Parses the string first, so non-numeric input throws NumberFormatException. "3" gives
		 * ANSWER_TYPE_CORRECT.
		 */
		public static AnswerType get(String code) {
			int intCode = Integer.parseInt(code);
			return lookup.get(intCode);
		}
	}

	/**
	 * Nullable. isCorrectValue reads null as false, while isCorrect returns the raw value.
	 */
	@DatabaseField(columnName = ILPAnswer.CORRECT_FIELD_NAME, canBeNull = true, index = true)
	private Boolean correct;

	@DatabaseField(columnName = ILPAnswer.LASTUPDATE_FIELD_NAME, canBeNull = true)
	private DateTime lastUpdate;

	@DatabaseField(columnName = ILPAnswer.FEEDBACKTEXT_FIELD_NAME, canBeNull = true)
	private String feedbackText;

	@DatabaseField(columnName = ILPAnswer.REFERENCE_FIELD_NAME, canBeNull = true, index = true)
	private String reference;

	@DatabaseField(columnName = ILPAnswer.TEXT_FIELD_NAME, canBeNull = true)
	private String text; // wird verschluesselt

	@DatabaseField(columnName = ILPAnswer.TYPE_FIELD_NAME, canBeNull = true, index = true)
	private Integer type;

	@DatabaseField(columnName = ILPAnswer.NUMBER_FIELD_NAME, canBeNull = true, index = true)
	private Integer number;

	@DatabaseField(columnName = ILPAnswer.ANSWERTIMESECS_FIELD_NAME, canBeNull = true)
	private Float answerTimeSecs;

	@DatabaseField(columnName = ILPAnswer.EASYNESS_FIELD_NAME, canBeNull = true)
	private Float easyness;

	@DatabaseField(columnName = ILPAnswer.REPETITIONINDAYS_FIELD_NAME, canBeNull = true)
	private Float repetitionInDays;

	@DatabaseField(columnName = ILPAnswer.SCORE_FIELD_NAME, canBeNull = true)
	private Float score;

	@DatabaseField(columnName = ILPAnswer.ANSWERDELETED_FIELD_NAME, canBeNull = true, index = true)
	private Boolean answerDeleted;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3,
			columnName = ILPAnswer.QUESTION_FK_FIELD_NAME, index = true)
	private ILPQuestion question;

	@ForeignCollectionField
	private ForeignCollection<ILPLink> links;

	// --------------------------------------------------------------------------------------------
	// Accessors

	public Boolean isCorrect() {
		return correct;
	}

	/**
	 * Returns true only for a stored TRUE; null and false both give false.
	 */
	public Boolean isCorrectValue() {
		if (correct != null) {
			if (this.correct == true) {
				return true;
			}
		}
		return false;
	}

	public void setCorrect(Boolean correct) {
		this.correct = correct;
	}

	public DateTime getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(DateTime lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		// Wraps the Date in a Joda DateTime, and a null Date clears the field.
		this.lastUpdate = lastUpdate != null ? new DateTime(lastUpdate) : null;
	}

	public String getFeedbackText() {
		return feedbackText;
	}

	public void setFeedbackText(String feedbackText) {
		this.feedbackText = feedbackText;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getText() {
		// Every caller, including copyInto and migrateAnswerReferenceInText, receives plain text;
		// the answer itself is passed along with the stored value.
		String decypted = ILPBookSettingsHelper.instance().decryptAnswerText_forAnswer(this.text, this);
		return decypted;
	}

	public String getEncryptedText() {
		return this.text;
	}

	public void setText(String text) {
		try {
			// Reading the exercise type walks question, exercise and type. If any step throws, the
			// catch below logs it and the flag stays as it was.
			if (StringUtils.isNotBlank(text) && this.isAnswerDeleted() && this.getQuestion()
					.getExercise().getExerciseType() != ILPExercise.ExerciseType.EXERCISE_TYPE_CROSSWORD) {
				// nur setzen, wenn text nicht leer ist und AnswerDeleted true ist
				// und nur wenn es sich nicht um eine Kreuzworteintrag ist
				this.answerDeleted = false;
			}
		} catch (Exception e) {
			logger.error("Could not set answerDeleted to false in answer: " + this, e);
		}

		// Always reached, because the try above catches every exception, so the text is encrypted
		// even when the flag update failed.
		String encrypted = ILPBookSettingsHelper.instance().encryptAnswerText_forAnswer(text, this);
		this.text = encrypted;
	}

	public void setEncryptedText(String text) {
		this.text = text;
	}

	public Integer getType() {
		return type;
	}

	public AnswerType getAnswerType() {
		// type must be set, since the Integer is unboxed for the lookup; a code outside 0 to 4
		// returns null.
		return AnswerType.get(this.type);
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setAnswerType(AnswerType type) {
		// Stores the enum's code, so a null argument cannot be accepted.
		this.type = type.getCode();
	}

	public ILPQuestion getQuestion() {
		return question;
	}

	public void setQuestion(ILPQuestion question) {
		this.question = question;
	}

	public Float getAnswerTimeSecs() {
		return answerTimeSecs;
	}

	public void setAnswerTimeSecs(Float answerTimeSecs) {
		this.answerTimeSecs = answerTimeSecs;
	}

	public Float getEasyness() {
		return easyness;
	}

	public void setEasyness(Float easyness) {
		this.easyness = easyness;
	}

	public Float getRepetitionInDays() {
		return repetitionInDays;
	}

	public void setRepetitionInDays(Float repetitionInDays) {
		this.repetitionInDays = repetitionInDays;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public Boolean getAnswerDeleted() {
		return answerDeleted;
	}

	public Boolean isAnswerDeleted() {
		if (answerDeleted != null) {
			if (answerDeleted == true) {
				return true;
			}
		}

		return false;
	}

	public void setAnswerDeleted(Boolean answerDeleted) {
		this.answerDeleted = answerDeleted;
	}

	public void migrateAnswerReferenceInText(String textSeparator) {
		// Works on decrypted text and returns early when it is null or blank.
		String text = this.getText();
		if (StringUtils.isBlank(text)) {
			return;
		}
		try {
			// replace text patterns
			if (!text.startsWith(this.getQuestion().getReference())) {
				String textAnswerPointParts = StringHelper.extractPostfixAfterFirstOccurrence(text, textSeparator);
				String newText = this.getQuestion().getReference() + textSeparator + textAnswerPointParts;
				this.setText(newText);
				PersistenceManager.getInstance().getAnswerDao().update(this);
			}
		} catch (Exception e) {
			// Any failure, such as a missing question, is only logged. If setText succeeded but
			// the update failed, the instance keeps the new text unsaved.
			logger.error("Could not replace question reference in answer text after edition migration. " + e);
		}
	}

	// ForeignCollection Accessors

	// links----

	public ForeignCollection<ILPLink> getLinks() {
		if (links == null) {
			try {
				// Same lazy attachment as for sharings; the string must match the field name
				// links.
				PersistenceManager.getInstance().getAnswerDao().assignEmptyForeignCollection(this, "links");
				links.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for answer.links", e);
			}
		}
		return links;
	}

	public void setLinks(ForeignCollection<ILPLink> links) {
		this.links = links;
	}

	public void addLinksObject(ILPLink value) {
		getLinks().add(value);
	}

	public void removeLinksObject(ILPLink value) {
		getLinks().remove(value);
	}

	/**
	 * Reads the links field directly instead of calling getLinks, so an unassigned collection
	 * reports false without a database call. Only the first element is checked.
	 */
	public boolean hasLinks() {
		CloseableIterator<ILPLink> iterator = null;

		try {
			if (links != null) {
				iterator = links.closeableIterator();
				if (iterator.hasNext()) {
					return true;
				}
			}
		} catch (Exception e) {
			// no-op
		} finally {
			// tolerate close exception even if iterator not closed
			if (iterator != null) {
				try {
					// ORMLite's closeable iterator keeps a database cursor open until it is
					// closed, so it is closed on every path.
					iterator.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}

		return false;
	}

	// sharing----

	@Override
	public ForeignCollection<ILPSharing> getSharings() {
		// sharings is inherited from AbstractSharingModel and is attached here through the answer
		// DAO, the same way as links.
		if (sharings == null) {
			try {
				PersistenceManager.getInstance().getAnswerDao().assignEmptyForeignCollection(this, "sharings");
				sharings.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for sharings", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return sharings;
	}

	@Override
	public void addSharingsObject(ILPSharing value) {
		getSharings().add(value);
	}

	@Override
	public void removeSharingsObject(ILPSharing value) {
		getSharings().remove(value);
	}

	// ---------------------------------------------------------------------------------------------
	// Special

	@Override

	public String toString() {
		// Leaves out text, so printing or logging an answer never triggers decryption.
		return "ILPAnswer [reference=" + reference + ", type=" + type + ", number=" + number + ", pk=" + pk + "]";
	}

	// ---------------------------------------------------------------------------------------------
	// Helper Methods

	/**
	 * Copies this answer's values, links and sharing type into the given answer.
	 *
	 * @throws SQLException
	 */
	public void copyInto(ILPAnswer other) throws SQLException {
		// Feedback text, reference, easyness and question are not copied. The delete flag is set
		// before setText, which may then reset the target's flag to false.
		other.setAnswerDeleted(this.getAnswerDeleted());
		other.setAnswerTimeSecs(this.getAnswerTimeSecs());
		other.setAnswerType(this.getAnswerType());
		other.setCorrect(this.isCorrect());
		other.setLastUpdate(this.getLastUpdate());
		other.setNumber(this.getNumber());
		other.setRepetitionInDays(this.getRepetitionInDays());
		other.setScore(this.getScore());
		// Decrypts with this answer and re-encrypts for the target through the target's setText.
		other.setText(this.getText());

		// Each link is paired with a target link of equal type, url, name and file reference; when
		// none matches, a new link owned by the target is made. After copying, the link is updated
		// if it is already stored and created otherwise. A target whose links field is unassigned
		// finds no matches, so every link is created new.
		for (ILPLink thisLink : this.getLinks()) {
			ILPLink otherLink = other.getLinkMatching(thisLink.getLinkType(), thisLink.getUrl(), thisLink.getName(),
					thisLink.getFileReference());
			if (otherLink == null) {
				otherLink = new ILPLink();
				otherLink.setAnswer(other);
			}
			thisLink.copyInto(otherLink);
			if (otherLink.isInDatabase()) {
				PersistenceManager.getInstance().getLinkDao().update(otherLink);
			} else {
				PersistenceManager.getInstance().getLinkDao().create(otherLink);
			}
		}

		// Only the sharing type enum is copied; the target's sharing records are left untouched.
		other.setSharingTypeEnum(this.getSharingTypeEnum());
	}

	/**
	 * Returns the first link equal on all four values. It returns null when the collection is
	 * unassigned, when nothing matches, or when iteration throws.
	 */
	public ILPLink getLinkMatching(ILPLink.LinkType linkType, String linkUrl, String linkName, String linkFileReference) {
		CloseableIterator<ILPLink> iterator = null;

		try {
			if (links != null) {
				iterator = links.closeableIterator();
				while (iterator.hasNext()) {
					ILPLink link = iterator.next();
					if (link.getLinkType().equals(linkType) && StringHelper.isEquals(link.getUrl(), linkUrl)
							&& StringHelper.isEquals(link.getName(), linkName)
							&& StringHelper.isEquals(link.getFileReference(), linkFileReference)) {
						return link;
					}
				}
			}
		} catch (Exception e) {
			// no-op
		} finally {
			// tolerate close exception even if iterator not closed
			if (iterator != null) {
				try {
					iterator.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}

		return null;
	}
}
