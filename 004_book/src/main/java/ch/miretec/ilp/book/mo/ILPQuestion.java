/*
 * ORMLite-mapped entity for one question row, tied to its exercise and owning its answers. The
 * question text is encrypted on every set and decrypted on every get through
 * ILPBookSettingsHelper. presentationProperties is one key/value string that the typed accessors
 * parse, each with a default. createCorrectionStrategy maps the stored correction code through the
 * CorrectionType enum to a strategy class, creates it by reflection and falls back when that
 * fails. Correct answers are cached per instance and may be shuffled once; setAnswers clears that
 * cache.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.exs.corr.CorrectionStrategy;
import ch.miretec.ilp.book.exs.corr.AccuracyCorrectionStrategy;
import ch.miretec.ilp.book.exs.corr.EqualsCorrectionStrategy;
import ch.miretec.ilp.book.exs.corr.RegexListCorrectionStrategy;
import ch.miretec.ilp.book.exs.corr.OptionCorrectionStrategy;
import ch.miretec.ilp.book.exs.corr.SimilarityCorrectionStrategy;
import ch.miretec.ilp.book.exs.corr.ExactCorrectionStrategy;
import ch.miretec.ilp.book.exs.corr.ReplacementCorrectionStrategy;
import ch.miretec.ilp.book.exs.corr.IgnoreCaseCorrectionStrategy;
import ch.miretec.ilp.book.exs.corr.PatternCorrectionStrategy;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Table and column names come from the constants below, so changing a constant changes the schema
 * this class maps to.
 */
@DatabaseTable(tableName = ILPQuestion.TABLE_NAME)
public class ILPQuestion extends AbstractCoreDataModel {
	/**
	 * Static logger shared by all instances, used for failed answer lookups, missing properties
	 * and correction-strategy fallbacks.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPQuestion.class);

	// *********** possible values for presentation properties ***********

	public static final String PRESENTATION_PROPERTY_ORIENTATION = "Orientation";
	/**
	 * isOrientationVertical treats a missing Orientation property as Vertical, so only an explicit
	 * Horizontal (or any other non-Vertical value) gives false.
	 */
	public static final String PRESENTATION_PROPERTY_ORIENTATION_HORIZONTAL = "Horizontal";
	public static final String PRESENTATION_PROPERTY_ORIENTATION_VERTICAL = "Vertical";

	public static final String PRESENTATION_PROPERTY_ANSWER_COLUMNS = "AnswerColumns";

	public static final String PRESENTATION_PROPERTY_ARRANGEMENT_TABLE = "ArrangementTable";

	public static final String PRESENTATION_PROPERTY_IMAGE_HEIGHT_PX = "ImageHeightPx";

	public static final String PRESENTATION_PROPERTY_IMAGE_WIDTH_PX = "ImageWidthPx";
	public static final String PRESENTATION_PROPERTY_IMAGE_NAME = "ImageName";

	public static final String PRESENTATION_PROPERTY_CONTENT_EDITABLE = "ContentEditable";
	public static final String PRESENTATION_PROPERTY_PUNCTUATIONS = "Punctuations";
	public static final String PRESENTATION_PROPERTY_INSERTION_ELEMENTS = "InsertionElements";
	public static final String PRESENTATION_PROPERTY_INSERTION_ELEMENT_DELIMITER = "|";
	public static final String PRESENTATION_PROPERTY_INSERTION_ALIGNMENT = "InsertionAlignment";

	public static final String PRESENTATION_PROPERTY_COLORS = "Colors";
	public static final String PRESENTATION_PROPERTY_FIXED_LAYOUT = "fixedLayout";

	// *********** possible values for answerFormat ***********

	public static final Integer ANSWER_FORMAT_QUESTION_WITH_ANSWER = 1;
	/**
	 * The answer formats are distinct powers of two, so hasAnswerFormat can test them as bit
	 * flags; answerFormat 6 carries both ANSWERS_PER_QUESTION (2) and FILL_PLACEHOLDER (4).
	 */
	public static final Integer ANSWER_FORMAT_ANSWERS_PER_QUESTION = 2;
	public static final Integer ANSWER_FORMAT_FILL_PLACEHOLDER = 4;
	public static final Integer ANSWER_FORMAT_GENERATE_LIST = 8;

	// *********** model constants ***********

	public static final String TABLE_NAME = "ZILPQUESTION";
	/**
	 * These column names are bound into the DatabaseField annotations, so they must match the
	 * existing database schema.
	 */
	public static final String ANSWERFORMAT_FIELD_NAME = "ZANSWERFORMAT";
	public static final String ANSWERED_FIELD_NAME = "ZANSWERED";
	public static final String NUMBER_FIELD_NAME = "ZNUMBER";
	public static final String TYPE_FIELD_NAME = "ZTYPE";
	public static final String CORRECTION_TYPE_FIELD_NAME = "ZCORRECTIONTYPE";
	public static final String CORRECTION_ARGUMENT_FIELD_NAME = "ZCORRECTIONARGUMENT";
	public static final String REFERENCE_FIELD_NAME = "ZREFERENCE";
	public static final String TEXT_FIELD_NAME = "ZTEXT";
	public static final String PRESENTATIONPROPERTIES_FIELD_NAME = "ZPRESENTATIONPROPERTIES";
	public static final String EXERCISE_FK_FIELD_NAME = "ZEXERCISE";

	// *********** model fields ***********

	/**
	 * This property consists of an integer that defines the format, how the
	 * question will be presented.
	 */
	@DatabaseField(columnName = ANSWERFORMAT_FIELD_NAME, canBeNull = true)
	private Integer answerFormat;

	/** is this question answered? */
	@DatabaseField(columnName = ANSWERED_FIELD_NAME, canBeNull = true)
	private Boolean answered;

	/** A number of the question*/
	@DatabaseField(columnName = NUMBER_FIELD_NAME, canBeNull = true, index = true)
	private Integer number;

	/** reference of the question */
	@DatabaseField(columnName = REFERENCE_FIELD_NAME, canBeNull = true, index = true)
	private String reference;

	/** A text of the question */
	@DatabaseField(columnName = TEXT_FIELD_NAME, canBeNull = true)
	private String text;

	/** the question type */
	@DatabaseField(columnName = TYPE_FIELD_NAME, canBeNull = true, index = true)
	private Integer type;

	/** The definition of the algorithm how to correct a User answer. */
	@DatabaseField(columnName = CORRECTION_TYPE_FIELD_NAME, canBeNull = true)
	private Integer correctionType;

	/**
	 * Optional arguments for the question. The exact usage depends on the
	 * correctionType.
	 */
	@DatabaseField(columnName = CORRECTION_ARGUMENT_FIELD_NAME, canBeNull = true)
	private String correctionArgument;

	/**  a series of key/value pairs containing presentation properties -> see the constants above */
	@DatabaseField(columnName = PRESENTATIONPROPERTIES_FIELD_NAME, canBeNull = true)
	String presentationProperties;

	// *********** model associations ***********

	/** the exercise this question belongs to */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EXERCISE_FK_FIELD_NAME, index = true)
	private ILPExercise exercise;

	/**
	 * With eager = true, ORMLite loads the answer rows together with the question; getAnswers only
	 * builds an empty collection when this field is still null.
	 */
	@ForeignCollectionField(eager = true)
	private ForeignCollection<ILPAnswer> answers;

	/** cached correct answers, shuffled once if the exercise is randomized */
	private List<ILPAnswer> correctAnswersPossiblyRandomized;

	// getter and setter

	public Integer getAnswerFormat() {
		return answerFormat;
	}

	public void setAnswerFormat(Integer answerFormat) {
		this.answerFormat = answerFormat;
	}

	/**
	 * Bitwise test of one flag; a null answerFormat is false. Example: answerFormat 6 with flag 2
	 * gives 6 & 2 = 2, so true; with flag 1 it gives 0, so false. A flag of 0 is never set.
	 */
	public boolean hasAnswerFormat(int flag) {
		if (answerFormat == null) {
			return false;
		}
		if ((getAnswerFormat() & flag) != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null column value counts as not answered; getAnswered below returns the raw, possibly
	 * null, value.
	 */
	public boolean isAnswered() {
		if (answered == null) {
			return false;
		}
		return answered;
	}
	
	public Boolean getAnswered() {
		return answered;
	}
	
	public void setAnswered(Boolean answered) {
		this.answered = answered;
	}

	public void setCorrectionArgument(String correctionArgument) {
		this.correctionArgument = correctionArgument;
	}
	public String getCorrectionArgument() {
		return correctionArgument;
	}
	
	public void setCorrectionType(Integer correctionType) {
		this.correctionType = correctionType;
	}
	public Integer getCorrectionType() {
		return correctionType;
	}
	/**
	 * Stores only the numeric code; a null argument throws NullPointerException.
	 */
	public void setCorrectionTypeEnum(CorrectionType type) {
		this.correctionType = type.getCode();
	}
	/**
	 * A null or unknown stored code resolves to QUESTION_CORRECTION_UNDEFINED through
	 * CorrectionType.get(Integer).
	 */
	public CorrectionType getCorrectionTypeEnum() {
		return CorrectionType.get(correctionType);
	}
	
	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * Stores the normalized form, so getReference afterwards returns that form rather than the
	 * string passed in.
	 */
	public void setReferenceNormalized(String reference) {
		this.reference = StringHelper.normalizeForJQuery(reference);
	}

	/** reads the text stored in the database and turns it from cipher to plain */
	public String getText() {
		// The column holds the encrypted form, and every call decrypts it again; the question
		// itself is passed so the helper can use its state.
		return ILPBookSettingsHelper.instance().decryptQuestionText_forQuestion(text, this);
	}

	/** encrypts the text and stores it in the database */
	public void setText(String text) {
		// The value passed in is encrypted before it is stored, so the field never receives the
		// argument as given.
		this.text = ILPBookSettingsHelper.instance().encryptQuestionText_forQuestion(text, this);
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public ILPExercise getExercise() {
		return exercise;
	}

	public void setExercise(ILPExercise exercise) {
		this.exercise = exercise;
	}

	/**
	 * For a question whose collection was never assigned, such as a new one, an empty foreign
	 * collection is created through the DAO. On SQLException the error is logged, a notice is
	 * shown and null is returned.
	 */
	public ForeignCollection<ILPAnswer> getAnswers() {
		if (answers == null) {
			try {
				// assignEmptyForeignCollection finds the field by the name "answers", so renaming
				// the field breaks this call.
				PersistenceManager.getInstance().getQuestionDao().assignEmptyForeignCollection(this, "answers");
				answers.refreshCollection();
			} catch (SQLException sqlException) {
				logger.error("Could not create empty foreign collection for issue.answers", sqlException);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return answers;
	}

	public void setAnswers(ForeignCollection<ILPAnswer> answers) {
		this.answers = answers;
		// Clearing the cache makes the next getCorrectAnswersPossiblyRandomized call query and
		// shuffle again.
		this.correctAnswersPossiblyRandomized = null;
	}

	/**
	 * The first call queries the repository and caches the result, so later calls return the same
	 * list in the same shuffled order. A MigrationException returns a fresh empty list without
	 * caching it, so the next call retries the query.
	 */
	public List<ILPAnswer> getCorrectAnswersPossiblyRandomized() {
		if (correctAnswersPossiblyRandomized == null) {
			List<ILPAnswer> answers = null;
			try {
				answers = BookRepository.getInstance().listAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT,
						(AbstractCoreDataModel) this);
			} catch (MigrationException exception) {
				logger.error("Could not fetch correct answers for question: " + this, exception);
				return new ArrayList<ILPAnswer>();
			}
			boolean randomize = false;
			// Needs an exercise with a non-null type; a null exercise or a null type throws
			// NullPointerException here.
			switch (getExercise().getExerciseType()) {
			case EXERCISE_TYPE_MULTICHOICE:
			case EXERCISE_TYPE_SINGLECHOICE:
				// Choice exercises shuffle only when randomized, answers are listed per question
				// and no placeholder is filled. With a randomized exercise, answerFormat 2
				// shuffles and 6 does not.
				randomize = getExercise().isRandomized() && hasAnswerFormat(ANSWER_FORMAT_ANSWERS_PER_QUESTION)
						&& !hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER);
				break;
			case EXERCISE_TYPE_MATCH_SINGLE_USE:
			case EXERCISE_TYPE_MATCH_REUSE:
				randomize = getExercise().isRandomized();
				break;
			case EXERCISE_TYPE_MATCH_POSITION:
				randomize = getExercise().isRandomized();
				break;
			// Any other exercise type keeps the order from the repository.
			default:
				break;
			}
			if (randomize) {
				// Shuffles the repository's list in place before it is cached.
				Collections.shuffle(answers);
			}
			this.correctAnswersPossiblyRandomized = answers;
		}
		return this.correctAnswersPossiblyRandomized;
	}

	/**
	 * Not cached and never shuffled: each call runs a new repository query. On failure it logs and
	 * returns an empty list.
	 */
	public List<ILPAnswer> getCorrectAnswers() {
		List<ILPAnswer> answers = null;
		try {
			answers = BookRepository.getInstance().listAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT,
					(AbstractCoreDataModel) this);
		} catch (MigrationException exception) {
			logger.error("Could not fetch correct answers for question: " + this, exception);
			answers = new ArrayList<ILPAnswer>();
		}
		return answers;
	}

	/**
	 * Same pattern as getCorrectAnswers, but for answers of the user type.
	 */
	public List<ILPAnswer> getUserAnswers() {
		List<ILPAnswer> answers = null;
		try {
			answers = BookRepository.getInstance().listAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_USER,
					(AbstractCoreDataModel) this);
		} catch (MigrationException exception) {
			logger.error("Could not fetch user answers for question: " + this, exception);
			answers = new ArrayList<ILPAnswer>();
		}
		return answers;
	}

	/**
	 * Same pattern again, for answers of the shared type.
	 */
	public List<ILPAnswer> getSharedAnswers() {
		List<ILPAnswer> answers = null;
		try {
			answers = BookRepository.getInstance().listAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_SHARED,
					(AbstractCoreDataModel) this);
		} catch (MigrationException exception) {
			logger.error("Could not fetch shared answers for question: " + this, exception);
			answers = new ArrayList<ILPAnswer>();
		}
		return answers;
	}

	// *********** other getter and setter ***********

	public String getPresentationProperties() {
		return presentationProperties;
	}

	public void setPresentationProperties(String presentationProperties) {
		this.presentationProperties = presentationProperties;
	}

	/**
	 * Parsing of the key/value string is left to StringHelper. The default is null, so the public
	 * accessors can tell a missing key from a present one.
	 */
	private String propertyFor_defaultProperty(String name, String defaultProperty) {
		String nextProperty = StringHelper.extractProperty_For_defaultProperty(presentationProperties, name,
				defaultProperty, true);
		return nextProperty;
	}

	/**
	 * A blank or missing property is logged as an error but still returned, so callers can receive
	 * null.
	 */
	public String propertyFor(String name) {
		String property = propertyFor_defaultProperty(name, null);
		if (StringUtils.isBlank(property)) {
			logger.error(String.format(Locale.ENGLISH, "No property defined for question: %s, named: %s", reference, name));
		}
		return property;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so a present value such
	 * as "yes" yields false rather than the default.
	 */
	public boolean propertyBoolean_defaultValue(String name, boolean defaultValue) {
		String property = propertyFor_defaultProperty(name, null);
		if (StringUtils.isNotBlank(property)) {
			return Boolean.parseBoolean(property);
		}
		return defaultValue;
	}

	/**
	 * A present, non-numeric value throws NumberFormatException instead of falling back to the
	 * default.
	 */
	public float propertyFloat_defaultValue(String name, float defaultValue) {
		String property = propertyFor_defaultProperty(name, null);
		if (StringUtils.isNotBlank(property)) {
			return Float.parseFloat(property);
		}
		return defaultValue;
	}

	/**
	 * As with floats, a malformed value throws NumberFormatException. A value of "3" returns 3.
	 */
	public int propertyInt_defaultValue(String name, int defaultValue) {
		String property = propertyFor_defaultProperty(name, null);
		if (StringUtils.isNotBlank(property)) {
			return Integer.parseInt(property);
		}
		return defaultValue;
	}

	/**
	 * A blank value is treated like a missing one and gives the default.
	 */
	public String propertyString_defaultValue(String name, String defaultValue) {
		String property = propertyFor_defaultProperty(name, null);
		if (StringUtils.isNotBlank(property)) {
			return property;
		}
		return defaultValue;
	}

	/**
	 * The comparison is case-sensitive, so "vertical" in lower case counts as not vertical.
	 */
	public boolean isOrientationVertical() {
		return propertyString_defaultValue(ILPQuestion.PRESENTATION_PROPERTY_ORIENTATION, ILPQuestion.PRESENTATION_PROPERTY_ORIENTATION_VERTICAL)
				.equals(ILPQuestion.PRESENTATION_PROPERTY_ORIENTATION_VERTICAL);
	}

	/**
	 * Fallback happens in two stages. If instantiation fails, ExactCorrectionStrategy (the
	 * undefined type's class) is used. If the initialized strategy is invalid,
	 * EqualsCorrectionStrategy (the exact type's class) replaces it. The correctionArgument
	 * parameter, not the field, is passed to initialize.
	 */
	public CorrectionStrategy createCorrectionStrategy(String correctAnswer, String correctionArgument,
			String userAnswer) {
		// Normally this initialization determines the CorrectionStrategy from the correctionType...
		CorrectionStrategy correctionStrategy;
		try {
			// Unknown codes already resolve to the undefined type, so the catch mostly handles
			// reflection failures, such as a strategy class without an accessible no-arg
			// constructor.
			Class<CorrectionStrategy> clazz = CorrectionType.getStrategy(CorrectionType.get(getCorrectionType()));
			correctionStrategy = clazz.newInstance();
		} catch (Exception exception) {
			logger.error("Could not create correctionStrategy from " + this + " with correctionType: " + correctionType,
					exception);
			// Fall back to the strategy of the undefined correction type:
			correctionStrategy = new ExactCorrectionStrategy();
			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.exercise.correction.wrong.strategy");
		}
		// ... and then validates if it is possible to initialize correctly with the given arguments.
		correctionStrategy.initialize(correctAnswer, correctionArgument, userAnswer);
		// The replacement strategy is initialized with the same arguments, and its own validity is
		// not checked again.
		if (!correctionStrategy.isValid()) {
			logger.warn("Illegal correctionArgument for " + this + " with correctionStrategy: " + correctionStrategy);
			// Fall back to the strategy of the exact correction type:
			correctionStrategy = new EqualsCorrectionStrategy();
			correctionStrategy.initialize(correctAnswer, correctionArgument, userAnswer);
			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.exercise.correction.wrong.strategy");
		}
		return correctionStrategy;
	}

	@Override
	public String toString() {
		return "ILPQuestion [reference=" + reference + ", type=" + type + ", exercise=" + exercise + ", pk=" + pk
				+ "]";
	}

	// *********** embedded enums ***********

	public static enum CorrectionType {
		/**
		 * Each constant holds the code stored in ZCORRECTIONTYPE, the entry name used by
		 * getByEntry, and the strategy class that createCorrectionStrategy instantiates.
		 */
		QUESTION_CORRECTION_UNDEFINED(0, "Undefined", ExactCorrectionStrategy.class),
		QUESTION_CORRECTION_EXACT(1, "Exact", EqualsCorrectionStrategy.class),
		QUESTION_CORRECTION_IGNORE_CASE(2, "IgnoreCase", IgnoreCaseCorrectionStrategy.class),
		QUESTION_CORRECTION_ACCURACY(3, "Accuracy", AccuracyCorrectionStrategy.class),
		QUESTION_CORRECTION_SIMILARITY(4, "Similarity", SimilarityCorrectionStrategy.class),
		QUESTION_CORRECTION_IGNORE_PUNCTUATION(5, "IgnorePunctuation", ReplacementCorrectionStrategy.class),
		QUESTION_CORRECTION_MATCH_ONE(6, "MatchOne", OptionCorrectionStrategy.class),
		QUESTION_CORRECTION_MATCH_ALL(7, "MatchAll", RegexListCorrectionStrategy.class),
		QUESTION_CORRECTION_MATCH_REGEX(8, "MatchRegex", PatternCorrectionStrategy.class),;
		private final int code;
		private final String entryString;
		private final Class<CorrectionStrategy> strategy;
		/**
		 * All three maps are filled once in the static initializer. If two constants shared a code
		 * or entry name, the later one would overwrite the earlier.
		 */
		private static final Map<Integer, CorrectionType> lookup = new HashMap<Integer, CorrectionType>();
		private static final Map<String, CorrectionType> stringLookup = new HashMap<String, CorrectionType>();
		private static final Map<CorrectionType, Class<CorrectionStrategy>> strategyLookup = new HashMap<CorrectionType, Class<CorrectionStrategy>>();
		static {
			for (CorrectionType e : EnumSet.allOf(CorrectionType.class)) {
				lookup.put(e.getCode(), e);
				stringLookup.put(e.getEntryString(), e);
				strategyLookup.put(e, e.getStrategy());
			}
		}

		private CorrectionType(int code, String entryString, Class<?> strategy) {
			this.code = code;
			this.entryString = entryString;
			// An unchecked cast: each listed class is assumed to implement CorrectionStrategy,
			// because newInstance results are used through that type.
			this.strategy = (Class<CorrectionStrategy>) strategy;
		}

		public int getCode() {
			return code;
		}

		public String getEntryString() {
			return entryString;
		}

		public Class<CorrectionStrategy> getStrategy() {
			return strategy;
		}

		/**
		 * A null or unknown code gives QUESTION_CORRECTION_UNDEFINED; HashMap accepts the null key
		 * and simply does not contain it.
		 */
		public static CorrectionType get(Integer code) {
			if (lookup.containsKey(code)) {
				return lookup.get(code);
			}
			return QUESTION_CORRECTION_UNDEFINED;
		}

		/**
		 * Unlike get(Integer), a non-numeric string throws NumberFormatException, and an unknown
		 * number such as "9" returns null instead of UNDEFINED.
		 */
		public static CorrectionType get(String code) {
			int c = Integer.parseInt(code);
			return lookup.get(c);
		}

		/**
		 * The lookup is case-sensitive, so "exact" is not found and yields
		 * QUESTION_CORRECTION_UNDEFINED; "Exact" yields the exact type.
		 */
		public static CorrectionType getByEntry(String entryString) {
			if (stringLookup.containsKey(entryString)) {
				return stringLookup.get(entryString);
			}
			return QUESTION_CORRECTION_UNDEFINED;
		}
		
		/**
		 * A null type falls back to the undefined type's class, ExactCorrectionStrategy.
		 */
		public static Class<CorrectionStrategy> getStrategy(CorrectionType type) {
			if (strategyLookup.containsKey(type)) {
				return strategyLookup.get(type);
			}
			return strategyLookup.get(QUESTION_CORRECTION_UNDEFINED);
		}
	}

	/**
	 * The codes 0 to 5 currently equal the ordinals, but no code-to-constant lookup exists here,
	 * so callers must map codes themselves.
	 */
	public static enum ElementInsertionAlignment {
		ELEMENT_INSERTION_ALIGNMENT_UNDEFINED(0),
		ELEMENT_INSERTION_ALIGNMENT_LEFT(1),
		ELEMENT_INSERTION_ALIGNMENT_RIGHT(2),
		ELEMENT_INSERTION_ALIGNMENT_CENTER_PADDING(3),
		ELEMENT_INSERTION_ALIGNMENT_CENTER(4),
		ELEMENT_INSERTION_ALIGNMENT_CLICK_POSITION(5),
		;
		private final int code;

		private ElementInsertionAlignment(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

}
