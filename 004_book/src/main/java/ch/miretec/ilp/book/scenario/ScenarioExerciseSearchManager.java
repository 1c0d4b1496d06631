/*
 * Holds an exercise search filter made of an issue, classifications, a processed state, a rating,
 * difficulties and a shuffle flag. It converts the filter to and from a JSON object and runs it
 * against the BookRepository singleton. The usual order is reset or setFilterFromJson to fill
 * every part, then searchExercises or countExercises. A fresh instance has null processed, rating
 * and difficulty values, so searching before either call fails validation. The two nested enums
 * map their constants to integer codes through a static lookup table, and those codes are what the
 * JSON carries, while issue and classifications are written as pks.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseDifficultyType;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScenarioExerciseSearchManager {

	private static ILogger logger = ILPLogManager.getLogger(ScenarioExerciseSearchManager.class);

	// JSON Keys
	private static final String ISSUE_KEY = "issue";
	private static final String CLASSIFICATIONS_KEY = "classifications";
	private static final String RANDOMIZE_RESULTS_KEY = "randomizeResults";
	private static final String PROCESSED_KEY = "processed";
	private static final String RATING_KEY = "rating";
	/**
	 * Each difficulty has its own boolean key, so several can be selected at once; a missing key
	 * reads as false.
	 */
	private static final String DIFFICULTY_ALL_KEY = "difficultyAll";
	private static final String DIFFICULTY_EASY_KEY = "difficultyEasy";
	private static final String DIFFICULTY_MODERATE_KEY = "difficultyModerate";
	private static final String DIFFICULTY_HEAVY_KEY = "difficultyHeavy";		

	/**
	 * Restores the widest filter: no issue, no classifications, all processed states, all ratings,
	 * difficulty ALL only and no shuffling. After this, searchExercises passes its validation.
	 */
	public void reset() {
		setIssueDef(null);
		setClassifications(null);
		setExerciseFilterProcessed(ExerciseFilterProcessed.EXERCISE_FILTER_PROCESSED_ALL);
		setExerciseFilterRating(ExerciseFilterRating.EXERCISE_FILTER_RATING_ALL);
		List<ExerciseDifficultyType> difficultyTypes = new ArrayList<>();
		difficultyTypes.add(ExerciseDifficultyType.EXERCISE_DIFFICULTY_ALL);
		setDifficultyTypes(difficultyTypes);
		setRandomizeResults(false);
	}

	/**
	 * Rejects a filter with a null processed state or rating, or with no difficulty types, then
	 * queries the repository with issue, classifications, both enums and the difficulty codes.
	 * Every exception, including the validation one thrown just below, is wrapped in a new
	 * ScenarioException, so callers find the validation message as the cause.
	 */
	public List<ILPExercise> searchExercises() throws ScenarioException {
		try {
			if(exerciseFilterProcessed == null || exerciseFilterRating == null
					|| difficultyTypes == null || difficultyTypes.isEmpty()) {
				throw new ScenarioException("Could not search exercises. filter not valid");
			}
			List<ILPExercise> foundExercises = BookRepository.getInstance().getScenarioExercises(
					getIssueDef(), getClassifications(),
					getExerciseFilterProcessed(), getExerciseFilterRating(), getDifficultyCodes());
			if(isRandomizeResults()) {
				// Shuffles the list the repository returned in place, so the order can differ
				// between calls with the same filter.
				Collections.shuffle(foundExercises);
			}
			return foundExercises;			
		}catch(Exception e) {
			throw new ScenarioException("Could not search exercises for dynamic scenario", e);
		}
	}

	/**
	 * Returns 0 without querying when the rating is null or the difficulty list is null or empty,
	 * which covers part of the check in searchExercises.
	 */
	public long countExercises() {
		if (difficultyTypes == null || exerciseFilterRating == null 
				|| difficultyTypes== null || difficultyTypes.isEmpty()) {
			return 0;
		} else {
			return BookRepository.getInstance().countScenarioExercises(
					getIssueDef(), getClassifications(),
					getExerciseFilterProcessed(), getExerciseFilterRating(),getDifficultyCodes());
		}
	}

	/**
	 * If the text is not valid JSON the JSONObject constructor throws before any part is applied,
	 * so the error is logged and the existing filter stays unchanged; the part appliers then catch
	 * most of their own errors.
	 */
	public void setFilterFromJson(String searchFilterJson) {
		try {
			JSONObject jsonObject = new JSONObject(searchFilterJson);
			applyIssueFromJson(jsonObject);
			applyClassificationsFromJson(jsonObject);
			applyRandomizeFromJson(jsonObject);
			applyProcessedFromJson(jsonObject);
			applyRatingFromJson(jsonObject);
			applyDifficultyFromJson(jsonObject);
		}catch(Exception e) {
			logger.error("Could not set search filter from json: " + searchFilterJson,e);
		}
	}

	/**
	 * Writes the issue pk as a string, classification pks as an array, the shuffle flag, the
	 * processed and rating codes, and one true flag per selected difficulty; unselected
	 * difficulties are left out rather than written as false. Example: difficulties [EASY, HEAVY]
	 * with processed SOLVED give processed 1, difficultyEasy true and difficultyHeavy true. If
	 * processed, rating or the difficulty list is null, the resulting exception is caught and an
	 * empty string is returned.
	 */
	public String toJson() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ISSUE_KEY, getIssueDef() != null ? String.valueOf(getIssueDef().getPk()) : null);
			jsonObject.put(CLASSIFICATIONS_KEY, getClassificationPks());
			jsonObject.put(RANDOMIZE_RESULTS_KEY, isRandomizeResults());
			jsonObject.put(PROCESSED_KEY, getExerciseFilterProcessed().getCode());
			jsonObject.put(RATING_KEY, getExerciseFilterRating().getCode());
			for(ExerciseDifficultyType difficultyType : difficultyTypes) {
				switch(difficultyType) {
				case EXERCISE_DIFFICULTY_EASY:
					jsonObject.put(DIFFICULTY_EASY_KEY, true);
					break;
				case EXERCISE_DIFFICULTY_MODERATE:
					jsonObject.put(DIFFICULTY_MODERATE_KEY, true);
					break;
				case EXERCISE_DIFFICULTY_HEAVY:
					jsonObject.put(DIFFICULTY_HEAVY_KEY, true);
					break;
				case EXERCISE_DIFFICULTY_ALL:
					jsonObject.put(DIFFICULTY_ALL_KEY, true);
					break;
				default:
					logger.warn("Non-handled difficuly received in ScenarioExerciseSearchManager. difficulty: " + difficultyType);
				}
			}		
			return jsonObject.toString();
		}catch(Exception e) {
			logger.error("Could not format filter settings to JSON",e);
			return "";
		}		
	}

	// --------------------- ExerciseFilterProcessed

	public enum ExerciseFilterProcessed {
		/**
		 * Codes 0 to 2 are what the processed key carries; 0 is also the default when the key is
		 * missing.
		 */
		EXERCISE_FILTER_PROCESSED_ALL(0),
		EXERCISE_FILTER_PROCESSED_SOLVED(1),
		EXERCISE_FILTER_PROCESSED_UNSOLVED(2);

		/**
		 * Filled once in the static block from every constant; two constants with the same code
		 * would leave only the later one in the map.
		 */
		private static final Map<Integer,ExerciseFilterProcessed> BY_CODE;

		static {
			BY_CODE = new HashMap<>();
			for(ExerciseFilterProcessed exerciseFilterProcessed: EnumSet.allOf(ExerciseFilterProcessed.class)){
				BY_CODE.put(exerciseFilterProcessed.getCode(), exerciseFilterProcessed);
			}
		}

		private int code;

		ExerciseFilterProcessed(int code){
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * A code with no constant gets null from BY_CODE rather than an exception, so fromCode(7)
		 * returns null.
		 */
		public static ExerciseFilterProcessed fromCode(int code) {
			try {
				return BY_CODE.get(code);
			}catch(Exception e) {
				logger.error("Undefined ExerciseFilterProcessed code: " + code + ", defaulting to " + EXERCISE_FILTER_PROCESSED_ALL.name());
				return EXERCISE_FILTER_PROCESSED_ALL;
			}
		}

		/**
		 * Parses the text as a decimal integer first; null or non-numeric text throws
		 * NumberFormatException, and an unknown number gives null.
		 */
		public static ExerciseFilterProcessed fromString(String code) {
			int intCode = Integer.parseInt(code);
			return BY_CODE.get(intCode);
		}
	}

	private ExerciseFilterProcessed exerciseFilterProcessed;

	public ExerciseFilterProcessed getExerciseFilterProcessed() {
		return exerciseFilterProcessed;
	}

	public void setExerciseFilterProcessed(ExerciseFilterProcessed exerciseFilterProcessed) {
		this.exerciseFilterProcessed = exerciseFilterProcessed;
	}

	/**
	 * A missing processed key reads as 0 and selects ALL; a code such as 5 yields null, which
	 * later makes searchExercises reject the filter.
	 */
	private void applyProcessedFromJson(JSONObject jsonObject) {
		try {
			int code = jsonObject.optInt(PROCESSED_KEY, 0);
			setExerciseFilterProcessed(ExerciseFilterProcessed.fromCode(code));
		}catch(Exception e) {
			logger.error("Could not set processed filter from JSON: " + jsonObject);
			setExerciseFilterProcessed(null);
		}
	}


	// --------------------- ExerciseFilterRating

	public enum ExerciseFilterRating {
		/**
		 * Codes 0 to 2 are carried by the rating key; 0, ALL, is the default for a missing key.
		 */
		EXERCISE_FILTER_RATING_ALL(0),
		EXERCISE_FILTER_RATING_WRONG(1),
		EXERCISE_FILTER_RATING_CORRECT(2);

		private static final Map<Integer,ExerciseFilterRating> BY_CODE;

		static {
			BY_CODE = new HashMap<>();
			for(ExerciseFilterRating exerciseFilterRating: EnumSet.allOf(ExerciseFilterRating.class)){
				BY_CODE.put(exerciseFilterRating.getCode(), exerciseFilterRating);
			}
		}

		private int code;

		ExerciseFilterRating(int code){
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Same lookup as ExerciseFilterProcessed.fromCode: an unknown code gives null.
		 */
		public static ExerciseFilterRating fromCode(int code) {
			try {
				return BY_CODE.get(code);
			}catch(Exception e) {
				logger.error("Undefined ExerciseFilterRating code: "+ code+", defaulting to "+ EXERCISE_FILTER_RATING_ALL.name());
				return EXERCISE_FILTER_RATING_ALL;
			}
		}

		public static ExerciseFilterRating fromString(String code) {
			int intCode = Integer.parseInt(code);
			return BY_CODE.get(intCode);
		}
	}

	private ExerciseFilterRating exerciseFilterRating;

	public ExerciseFilterRating getExerciseFilterRating() {
		return exerciseFilterRating;
	}

	public void setExerciseFilterRating(ExerciseFilterRating exerciseFilterRating) {
		this.exerciseFilterRating = exerciseFilterRating;
	}

	/**
	 * Same rule as the processed filter: a missing key gives ALL and an unknown code gives null.
	 */
	private void applyRatingFromJson(JSONObject jsonObject) {
		try {
			int code = jsonObject.optInt(RATING_KEY, 0);
			setExerciseFilterRating(ExerciseFilterRating.fromCode(code));
		}catch(Exception e) {
			logger.error("Could not set rating filter from JSON: " + jsonObject,e);
			setExerciseFilterRating(null);
		}
	}

	
	// --------------------- DifficultyFilter 

	private List<ExerciseDifficultyType> difficultyTypes;

	public List<ExerciseDifficultyType> getDifficultyTypes() {
		return difficultyTypes;
	}

	/**
	 * Converts each selected type to its code in list order; null or empty input gives a new empty
	 * list, so callers never receive null.
	 */
	public List<Integer> getDifficultyCodes() {
		if(difficultyTypes == null || difficultyTypes.isEmpty()) {
			return new ArrayList<Integer>();
		}
		List<Integer> codes = new ArrayList<>();
		for(ExerciseDifficultyType type: difficultyTypes) {
			codes.add(type.getCode());
		}
		return codes;
	}

	/**
	 * Stores the given list reference itself, so later changes the caller makes to that list
	 * change the filter.
	 */
	public void setDifficultyTypes(List<ExerciseDifficultyType> difficultyTypes) {
		this.difficultyTypes = difficultyTypes;
	}

	/**
	 * Rebuilt from scratch on each call, in the fixed order ALL, EASY, MODERATE, HEAVY whatever
	 * the key order in the JSON. If no difficulty key is true the list ends up empty, so
	 * searchExercises then rejects the filter and countExercises returns 0.
	 */
	private void applyDifficultyFromJson(JSONObject jsonObject) {
		List<ExerciseDifficultyType> difficultyTypes = new ArrayList<ExerciseDifficultyType>();
		if(jsonObject.optBoolean(DIFFICULTY_ALL_KEY, false)) {
			difficultyTypes.add(ExerciseDifficultyType.EXERCISE_DIFFICULTY_ALL);
		}
		if(jsonObject.optBoolean(DIFFICULTY_EASY_KEY, false)) {
			difficultyTypes.add(ExerciseDifficultyType.EXERCISE_DIFFICULTY_EASY);
		}
		if(jsonObject.optBoolean(DIFFICULTY_MODERATE_KEY, false)) {
			difficultyTypes.add(ExerciseDifficultyType.EXERCISE_DIFFICULTY_MODERATE);
		}
		if(jsonObject.optBoolean(DIFFICULTY_HEAVY_KEY, false)) {
			difficultyTypes.add(ExerciseDifficultyType.EXERCISE_DIFFICULTY_HEAVY);
		}
		setDifficultyTypes(difficultyTypes);
	}	

	
	// --------------------- Issue filter
	
	private ILPIssueDef issueDef;
	
	public ILPIssueDef getIssueDef() {
		return issueDef;
	}

	public void setIssueDef(ILPIssueDef issueDef) {
		this.issueDef = issueDef;
	}
	
	/**
	 * optString with a null default gives null for a missing key, and setIssueFromPk then clears
	 * the issue; any failure in the repository lookup is logged and also clears it.
	 */
	private void applyIssueFromJson(JSONObject jsonObject) {
		try {
			String pkString = jsonObject.optString(ISSUE_KEY, (String) null);
			setIssueFromPk(pkString);			
		}catch(Exception e) {
			logger.error("Could not get and set issueDef from JSONObject: " + jsonObject);
			setIssueDef(null);
		}
	}

	/**
	 * Only text accepted by NumberUtils.isParsable is looked up by its integer value; null, blank
	 * or non-numeric text clears the issue. Text that parses as a number but not as an integer,
	 * such as a decimal, makes Integer.valueOf throw the declared NumberFormatException.
	 */
	public void setIssueFromPk(String pkIssue) throws NumberFormatException, MigrationException {
		if(NumberUtils.isParsable(pkIssue)) {
			setIssueDef(BookRepository.getInstance().getIssueByPk(Integer.valueOf(pkIssue)));
		}else {
			setIssueDef(null);
		}
	}		
	
	
	// --------------------- Classifications 
	
	private List<ILPClassification> classifications;

	/**
	 * Maps each loaded classification to its pk for toJson; a null list gives an empty list, so
	 * the JSON always gets a classifications array.
	 */
	public List<Integer> getClassificationPks() {
		if(getClassifications() == null) {
			return new ArrayList<>();
		}
		return getClassifications().stream().map(c -> c.getPk()).collect(Collectors.toList());
	}

	public List<ILPClassification> getClassifications() {
		return classifications;
	}

	public void setClassifications(List<ILPClassification> classifications) {
		this.classifications = classifications;
	}

	/**
	 * A missing or non-array classifications key makes getJSONArray throw, which sets
	 * classifications to null; an empty array instead yields an empty list.
	 */
	private void applyClassificationsFromJson(JSONObject jsonObject) {
		List<String> classificationPks = null;
		try {
			JSONArray jsonPks = jsonObject.getJSONArray(CLASSIFICATIONS_KEY);
			classificationPks = new ArrayList<String>();
			for (int i = 0; i < jsonPks.length(); i++) {
				try {
					// Blank or missing entries are skipped, so they never reach the repository
					// lookup.
					String pk = jsonPks.optString(i, null);
					if(!StringUtils.isBlank(pk)) {
						classificationPks.add(pk);
					}
				}catch(Exception e) {
					logger.error("Could not get classification from JSONArray: " + jsonPks + ". with index: " + i, e);
				}
			}
			setClassificationsByPks(classificationPks);
		}catch(Exception e) {
			logger.error("Could not get and set classification from JSONObject: " + jsonObject,e);
			setClassifications(null);
		}
	}
	
	/**
	 * A null list returns early and leaves the current classifications untouched. Pks the
	 * repository does not find are dropped silently, so three pks with one unknown give a list of
	 * two. Any exception discards the partial list and sets classifications to null.
	 */
	public void setClassificationsByPks(List<String> classificationPks) {
		try {
			if(classificationPks == null) {
				return;
			}
			List<ILPClassification> classifications = new ArrayList<>();
			for(String pk: classificationPks) {
				ILPClassification classification = BookRepository.getInstance().findClassificationById(pk);
				if(classification != null) {
					classifications.add(classification);
				}				
			}
			setClassifications(classifications);
		}catch(Exception e) {
			logger.error("Could not fetch and set classifications by pkList: " + ArrayUtils.toString(classificationPks));
			setClassifications(null);
		}	
	}	
	

	// --------------------- Random filter 
	
	/**
	 * If hit should be in certain order or shuffeled
	 */
	private boolean randomizeResults;

	public boolean isRandomizeResults() {
		return randomizeResults;
	}

	public void setRandomizeResults(boolean randomizeResults) {
		this.randomizeResults = randomizeResults;
	}
	
	/**
	 * A missing key reads as false, so results keep the repository order unless the JSON asks for
	 * shuffling.
	 */
	private void applyRandomizeFromJson(JSONObject jsonObject) {
		setRandomizeResults(jsonObject.optBoolean(RANDOMIZE_RESULTS_KEY, false));
	}	
	
	
}
