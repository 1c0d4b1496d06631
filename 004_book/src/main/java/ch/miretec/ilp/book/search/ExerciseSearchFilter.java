/*
 * Holds the criteria for an exercise search on top of the base search filter, and turns part of
 * them into a JSON string and back. toJson writes the issues, classifications, ordering flag,
 * processed and rating codes and difficulty flags. fromJson reads those sections back through
 * private helpers. Each helper catches its own failures, so one bad section leaves the other
 * sections to be read. Issues and classifications are not rebuilt from the JSON alone: their keys
 * are looked up through the BookRepository singleton. equals compares the criteria that the filter
 * board can change.
 */
package ch.miretec.ilp.book.search;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseSearchFilter extends BaseSearchFilter
{
    private static ILogger logger = ILPLogManager.getLogger(ExerciseSearchFilter.class);
    
    /**
     * JSON property names shared by toJson and the read helpers; renaming one stops strings
     * already written with the old name from being read back (the issues array uses the literal
     * "issues" in both places instead).
     */
    private static final String COURSE_ID_KEY = "courseId";
    private static final String COURSE_REFERENCE_KEY = "courseReference";
    private static final String ISSUE_ID_KEY = "issueId";
    private static final String ISSUE_REFERENCE_KEY = "issueReference";
    private static final String ISSUE_TITLE_KEY = "issueTitle";
    private static final String EXERCISE_GROUP_CODE_KEY = "exerciseGroupCode";
    private static final String CLASSIFICATIONS_KEY = "classifications";
    private static final String NAME_KEY = "name";
    private static final String TYPE_KEY = "type";
    private static final String RESULTS_ORDERED_KEY = "resultsOrdered";
    private static final String PROCESSED_KEY = "processed";
    private static final String RATING_KEY = "rating";
    private static final String DIFFICULTY_ALL_KEY = "difficultyAll";
    private static final String DIFFICULTY_EASY_KEY = "difficultyEasy";
    private static final String DIFFICULTY_MODERATE_KEY = "difficultyModerate";
    private static final String DIFFICULTY_HEAVY_KEY = "difficultyHeavy";
    
    /**
     * The integer codes are what toJson stores and fromCode reads back, so they must stay stable
     * once filters have been saved.
     */
    public enum ProcessedFilter
    {
        SHOW_EXERCISE_PROCESSED_ALL(0),
        SHOW_EXERCISE_PROCESSED_SOLVED(1),
        SHOW_EXERCISE_PROCESSED_UNSOLVED(2);

        private int code;
        ProcessedFilter(int code) { this.code = code; }
        public int getCode() { return code; }

        /**
         * Filled once when the enum class initialises, from every constant; if two constants
         * shared a code, the later one would replace the earlier in the map.
         */
        private static final Map<Integer, ProcessedFilter> CODES = new HashMap<>();
        static
        {
            for (ProcessedFilter cl : EnumSet.allOf(ProcessedFilter.class))
                CODES.put(cl.getCode(), cl);
        }

        /**
         * An unknown code such as 7 makes the map return null, which is turned into an exception,
         * caught, logged and answered with SHOW_EXERCISE_PROCESSED_ALL, so callers never get null.
         */
        public static ProcessedFilter fromCode(int code)
        {
            try
            {
                ProcessedFilter filter = CODES.get(code);
                if (filter == null)
                    throw new IllegalArgumentException("Unknown code: " + code);
                return filter;
            }
            catch (Exception e)
            {
                logger.error("Undefined ShowExerciseProcessed code: " + code + ", defaulting to " + SHOW_EXERCISE_PROCESSED_ALL.name());
                return SHOW_EXERCISE_PROCESSED_ALL;
            }
        }
        
        /**
         * Unlike fromCode there is no fallback: "1" gives SHOW_EXERCISE_PROCESSED_SOLVED, "7"
         * gives null, and "x" throws NumberFormatException to the caller.
         */
        public static ProcessedFilter fromCodeString(String filterCode)
        {
            int code = Integer.parseInt(filterCode);
            return CODES.get(code);
        }
    }
    
    /**
     * Codes 0 to 3 are stored in the JSON under the rating key; 0 is also the fallback whenever a
     * code cannot be resolved.
     */
    public enum RatingFilter
    {
        SHOW_EXERCISE_RATING_ALL(0),
        SHOW_EXERCISE_RATING_WRONG(1),
        SHOW_EXERCISE_RATING_ALMOST(2),
        SHOW_EXERCISE_RATING_CORRECT(3);

        private int code;
        RatingFilter(int code) { this.code = code; }
        public int getCode() { return code; }

        private static final Map<Integer, RatingFilter> CODES = new HashMap<>();
        static
        {
            for (RatingFilter cl : EnumSet.allOf(RatingFilter.class))
                CODES.put(cl.getCode(), cl);
        }

        /**
         * Same fallback as in ProcessedFilter: a code missing from the map is logged and mapped to
         * SHOW_EXERCISE_RATING_ALL.
         */
        public static RatingFilter fromCode(int code)
        {
            try
            {
                RatingFilter filter = CODES.get(code);
                if (filter == null)
                    throw new IllegalArgumentException("Unknown code: " + code);
                return filter;
            }
            catch (Exception e)
            {
                logger.error("Undefined ShowExerciseRating code: " + code + ", defaulting to " + SHOW_EXERCISE_RATING_ALL.name());
                return SHOW_EXERCISE_RATING_ALL;
            }
        }
        
        /**
         * Returns null for a number that has no constant and throws NumberFormatException for text
         * that is not a number.
         */
        public static RatingFilter fromCodeString(String filterCode)
        {
            int code = Integer.parseInt(filterCode);
            return CODES.get(code);
        }
    }
    
    /**
     * Has no codes; it is neither written by toJson nor compared in equals.
     */
    public enum SharedFilter
    {
        SHOW_EXERCISE_SHARED_ALL,
        SHOW_EXERCISE_SHARED_OWN,
        SHOW_EXERCISE_SHARED_RECEIVED,
        SHOW_EXERCISE_SHARED_SENT
    }
    
    private ProcessedFilter processedFilter = ProcessedFilter.SHOW_EXERCISE_PROCESSED_ALL;
    private RatingFilter ratingFilter = RatingFilter.SHOW_EXERCISE_RATING_ALL;
    /**
     * Defaults to the three concrete levels without EXERCISE_DIFFICULTY_ALL, in this order; the
     * order matters because equals compares the lists element by element.
     */
    private List<ILPExercise.ExerciseDifficultyType> difficulties = new ArrayList<ILPExercise.ExerciseDifficultyType>(
            Arrays.asList(
                    ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_EASY, 
                    ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_MODERATE, 
                    ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_HEAVY));
    private ILPExercise.ExerciseGroup exerciseGroup = null;
    /**
     * Starts empty rather than null; it is compared in equals but not written to JSON.
     */
    private List<ILPNote.AnnotationColor> annotationColors = new ArrayList<>();
    private SharedFilter sharedFilter = ExerciseSearchFilter.SharedFilter.SHOW_EXERCISE_SHARED_ALL;
    /**
     * A single issue kept apart from the issues list; toJson does not write it, and readIssues
     * only resets it to null when reading the array fails.
     */
    private ILPIssueDef issueDef = null;
    
    /**
     * ordered list of issues
     */
    private List<ILPIssueDef> issues = null;
    /**
     * True by default, but readResultsOrdered sets false when the key is absent from the JSON.
     */
    private boolean resultsOrdered = true;
    /**
     * Null until set; it takes no part in JSON or equals.
     */
    private List<ILPCourseDef> courses = null;

    /**
     * Turns the enum into a three-state value: null means no restriction on processed state, true
     * only solved exercises, false only unsolved ones.
     */
    public Boolean getProcessedFlag()
    {
        switch (processedFilter) {
        case SHOW_EXERCISE_PROCESSED_ALL:
            return null;
        case SHOW_EXERCISE_PROCESSED_SOLVED:
            return true;
        case SHOW_EXERCISE_PROCESSED_UNSOLVED:
            return false;
        default:
            return null;
        }
    }

    public List<ILPNote.AnnotationColor> getAnnotationColors()
    {
        return annotationColors;
    }
    /**
     * Keeps the reference that is passed in, so later changes the caller makes to that list are
     * visible through this filter.
     */
    public void setAnnotationColors(List<ILPNote.AnnotationColor> annotationColors)
    {
        this.annotationColors = annotationColors;
    }

    public ProcessedFilter getProcessedFilter()
    {
        return processedFilter;
    }
    public void setProcessedFilter(ProcessedFilter processedFilter)
    {
        this.processedFilter = processedFilter;
    }

    public RatingFilter getRatingFilter()
    {
        return ratingFilter;
    }
    public void setRatingFilter(RatingFilter ratingFilter)
    {
        this.ratingFilter = ratingFilter;
    }

    public ILPExercise.ExerciseGroup getExerciseGroup()
    {
        return exerciseGroup;
    }
    public void setExerciseGroup(ILPExercise.ExerciseGroup exerciseGroup)
    {
        this.exerciseGroup = exerciseGroup;
    }

    public List<ILPExercise.ExerciseDifficultyType> getDifficulties()
    {
        return difficulties;
    }
    /**
     * toJson loops over this list without a null check, so storing null makes toJson catch the
     * failure and return an empty string.
     */
    public void setDifficulties(List<ILPExercise.ExerciseDifficultyType> difficulties)
    {
        this.difficulties = difficulties;
    }

    public List<ILPCourseDef> getCourses()
    {
        return courses;
    }
    public void setCourses(List<ILPCourseDef> courses)
    {
        this.courses = courses;
    }

    /**
     * Compares keyword, difficulties, exerciseGroup, rating, subjects, classifications, annotation
     * colours, processed state, name, wholeWord and exact, and the filter board's course scope
     * (enabled), bookmarks flag and category texts. sharedFilter, issueDef, issues, courses and
     * resultsOrdered take no part.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        
        ExerciseSearchFilter other = (ExerciseSearchFilter) obj;
        // keyword and the other fields not declared here come from the base class; each reference
        // is compared null-safely, so two nulls count as equal.
        if (keyword == null)
        {
            if (other.keyword != null)
                return false;
        }
        else if (!keyword.equals(other.keyword))
            return false;
        // List equality depends on order: [EASY, MODERATE] and [MODERATE, EASY] make the filters
        // unequal.
        if (difficulties == null)
        {
            if (other.difficulties != null)
                return false;
        }
        else if (!difficulties.equals(other.difficulties))
            return false;
        if (exerciseGroup == null)
        {
            if (other.exerciseGroup != null)
                return false;
        }
        else if (!exerciseGroup.equals(other.exerciseGroup))
            return false;
        // Enum constants are singletons, so identity comparison is enough.
        if (ratingFilter != other.ratingFilter)
            return false;
        if (subjects == null)
        {
            if (other.subjects != null)
                return false;
        }
        else if (!subjects.equals(other.subjects))
            return false;
        if (classifications == null)
        {
            if (other.classifications != null)
                return false;
        }
        else if (!classifications.equals(other.classifications))
            return false;
        if (annotationColors == null)
        {
            if (other.annotationColors != null)
                return false;
        }
        else if (!annotationColors.equals(other.annotationColors))
            return false;
        
        if (processedFilter != other.processedFilter)
            return false;
        if (name == null)
        {
            if (other.name != null)
                return false;
        }
        else if (!name.equals(other.getName()))
            return false;
        // wholeWord and exact must have the same value on both filters, whether both true or both
        // false.
        if (wholeWord)
        {
            if(!other.wholeWord)
                return false;
        }
        else
        {
            if (other.wholeWord)
                return false;
        }
        if (exact)
        {
            if (!other.exact)
                return false;
        }
        else
        {
            if (other.exact)
                return false;
        }
        // A filter board applies a changed scope, bookmarks flag or category text.
        if (enabled != other.enabled || bookmarkedOnly != other.bookmarkedOnly)
            return false;
        // Objects.equals treats two null texts as equal and a null against a non-null text as
        // different.
        if (!Objects.equals(aspect1Text, other.aspect1Text) || !Objects.equals(aspect2Text, other.aspect2Text))
            return false;
        
        return true;
    }

    public SharedFilter getSharedFilter()
    {
        return sharedFilter;
    }
    public void setSharedFilter(SharedFilter sharedFilter)
    {
        this.sharedFilter = sharedFilter;
    }

    /**
     * True when the base class's label has visible characters; a null, empty or whitespace-only
     * label means there is no query.
     */
    public boolean hasQuery()
    {
        return StringUtils.isNotBlank(getLabel());
    }
    
    public ILPIssueDef getIssueDef()
    {
        return issueDef;
    }
    public void setIssueDef(ILPIssueDef issueDef)
    {
        this.issueDef = issueDef;
    }

    public List<ILPIssueDef> getIssues()
    {
        return issues;
    }
    public void setIssues(List<ILPIssueDef> issues)
    {
        this.issues = issues;
    }
    /**
     * Creates the list on first use. Duplicates are kept and the insertion order becomes the list
     * order, which readIssues relies on when it rebuilds issues in JSON order.
     */
    public void addIssue(ILPIssueDef issueDef)
    {
        if (this.issues == null)
            this.issues = new ArrayList<>();
        this.issues.add(issueDef);
    }

    public boolean isResultsOrdered()
    {
        return resultsOrdered;
    }
    public void setResultsOrdered(boolean resultsOrdered)
    {
        this.resultsOrdered = resultsOrdered;
    }

    /**
     * Serialises the issues, classifications, ordering, processed and rating codes, and difficulties. It
     * returns an empty string if any step fails, so callers get "" rather than an exception.
     */
    public String toJson()
    {
        try
        {
            JSONObject json = new JSONObject();
            // Issues are written only when the list is non-empty. Each issue must have a course,
            // because its course id and reference are read without a null check.
            if (issues != null && !issues.isEmpty())
            {
                JSONArray jsonIssues = new JSONArray();
                for (ILPIssueDef issueDef : issues)
                {
                    ILPCourseDef courseDef = issueDef.getCourse();
                    JSONObject jsonIssue = new JSONObject();
                    jsonIssue.put(COURSE_ID_KEY, courseDef.getCourseId());
                    jsonIssue.put(COURSE_REFERENCE_KEY, courseDef.getReference());
                    jsonIssue.put(ISSUE_ID_KEY, issueDef.getIssueId());
                    jsonIssue.put(ISSUE_REFERENCE_KEY, issueDef.getReference());
                    jsonIssue.put(ISSUE_TITLE_KEY, issueDef.getTitle());
                    jsonIssues.put(jsonIssue);
                }
                json.put("issues", jsonIssues);
            }
            
            // A null classification list omits the key, while an empty list is written as an empty
            // array; readClassifications restores these as null and as an empty list.
            if (getClassifications() != null)
            {
                List<JSONObject> jsonClassifications = new ArrayList<>();
                for (ILPClassification classification : getClassifications())
                {
                    JSONObject jsonClassification = new JSONObject();
                    jsonClassification.put(NAME_KEY, classification.getName());
                    jsonClassification.put(TYPE_KEY, classification.getType());
                    jsonClassifications.add(jsonClassification);
                }
                json.put(CLASSIFICATIONS_KEY, jsonClassifications);
            }
    
            // These three values are always written, so the read helpers find them in any string
            // this method produced.
            json.put(RESULTS_ORDERED_KEY, isResultsOrdered());
            json.put(PROCESSED_KEY, getProcessedFilter().getCode());
            json.put(RATING_KEY, getRatingFilter().getCode());
            
            // Only true flags are written; an absent flag reads back as false. For the default
            // list the output holds difficultyEasy, difficultyModerate and difficultyHeavy, all
            // true.
            for (ILPExercise.ExerciseDifficultyType difficulty : getDifficulties())
            {
                switch (difficulty) {
                case EXERCISE_DIFFICULTY_EASY:
                    json.put(DIFFICULTY_EASY_KEY, true);
                    break;
                    
                case EXERCISE_DIFFICULTY_MODERATE:
                    json.put(DIFFICULTY_MODERATE_KEY, true);
                    break;
                    
                case EXERCISE_DIFFICULTY_HEAVY:
                    json.put(DIFFICULTY_HEAVY_KEY, true);
                    break;
                    
                case EXERCISE_DIFFICULTY_ALL:
                    json.put(DIFFICULTY_ALL_KEY, true);
                    break;
                    
                default:
                    logger.warn("Non-handled difficuly received in ILPExerciseSettingsFilter. difficulty: " + difficulty);
                }
            }
            
            return json.toString();
        }
        catch (Exception e)
        {
            logger.error("Could not format filter settings to JSON", e);
            return "";
        }
    }
    
    public void fromJson(String json)
    {
        try
        {
            // A null string leaves every field unchanged; text that is not a JSON object fails in
            // the constructor, is logged, and also changes nothing.
            if (json == null)
                return;
            
            JSONObject ij = new JSONObject(json);
            // Only the sections written by toJson are touched; keyword, name and the other fields
            // keep their values. Issues are appended to any already held rather than replacing
            // them.
            readIssues(ij);
            readProcessedFilter(ij);
            readRatingFilter(ij);
            readDifficulties(ij);
            readClassifications(ij);
            readResultsOrdered(ij);
        }
        catch (Exception e)
        {
            logger.error("Could not set search filter from json: " + json, e);
        }
    }

    private void readIssues(JSONObject ij)
    {
        try
        {
            // optJSONArray gives null both when the key is missing and when its value is not an
            // array, and either case leaves the issues as they are.
            JSONArray jsonIssues = ij.optJSONArray("issues");
            if (jsonIssues == null)
                return;

            for (int i = 0; i < jsonIssues.length(); i++)
            {
                try
                {
                    JSONObject jsonIssueDef = jsonIssues.getJSONObject(i);
                    String courseId = jsonIssueDef.optString(COURSE_ID_KEY, "");
                    String courseReference = jsonIssueDef.optString(COURSE_REFERENCE_KEY, "");
                    String issueId = jsonIssueDef.optString(ISSUE_ID_KEY, "");
                    String issueReference = jsonIssueDef.optString(ISSUE_REFERENCE_KEY, "");

                    // Missing keys become empty strings before the lookup, and whatever the
                    // repository returns is added to the list.
                    ILPIssueDef issueDef = BookRepository.getInstance().getIssueByIssueIdAndReference(issueId, issueReference, courseId, courseReference);
                    addIssue(issueDef);
                }
                catch (Exception e)
                {
                    // A failure here skips only this entry; later entries are still read.
                    logger.error("Could not parse issue from json array", e);
                }
            }
        }
        catch (Exception e1)
        {
            logger.error("Could not get and set issueDef from JSONObject: " + ij, e1);
            setIssueDef(null);
        }
    }

    private void readProcessedFilter(JSONObject ij)
    {
        try
        {
            // A missing key gives 0, so the filter falls back to SHOW_EXERCISE_PROCESSED_ALL; an
            // unknown code is also mapped to that value inside fromCode.
            int processedCode = Integer.valueOf(ij.optInt(PROCESSED_KEY, 0));
            setProcessedFilter(ProcessedFilter.fromCode(processedCode));
        }
        catch (Exception e1)
        {
            logger.error("Could not set processed filter from JSONObject: " + ij, e1);
            setProcessedFilter(ProcessedFilter.SHOW_EXERCISE_PROCESSED_ALL);
        }
    }

    private void readRatingFilter(JSONObject ij)
    {
        try
        {
            // Same path as the processed code: a missing key gives 0 and an unknown code is
            // resolved by fromCode to SHOW_EXERCISE_RATING_ALL.
            int ratingCode = Integer.valueOf(ij.optInt(RATING_KEY, 0));
            setRatingFilter(RatingFilter.fromCode(ratingCode));
        }
        catch (Exception e1)
        {
            logger.error("Could not set rating filter from JSONObject: " + ij, e1);
            setRatingFilter(RatingFilter.SHOW_EXERCISE_RATING_ALL);
        }
    }
    
    private void readDifficulties(JSONObject ij)
    {
        try
        {
            // Builds a fresh list in the fixed order ALL, EASY, MODERATE, HEAVY, so the order from
            // toJson comes back the same. When no flag is present the default three levels are
            // replaced by an empty list.
            List<ILPExercise.ExerciseDifficultyType> difficulties = new ArrayList<>();
            if (ij.optBoolean(DIFFICULTY_ALL_KEY, false))
                difficulties.add(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_ALL);
            if (ij.optBoolean(DIFFICULTY_EASY_KEY, false))
                difficulties.add(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_EASY);
            if (ij.optBoolean(DIFFICULTY_MODERATE_KEY, false))
                difficulties.add(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_MODERATE);
            if (ij.optBoolean(DIFFICULTY_HEAVY_KEY, false))
                difficulties.add(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_HEAVY);
            
            setDifficulties(difficulties);
        }
        catch (Exception e)
        {
            logger.error("Could not set exercise difficulty from JSONObject: " + ij, e);
        }
    }

    private void readClassifications(JSONObject ij)
    {
        try
        {
            JSONArray jsonClassifications = ij.optJSONArray(CLASSIFICATIONS_KEY);
            if (jsonClassifications == null)
            {
                // An absent or non-array key clears the classifications to null instead of keeping
                // earlier ones.
                setClassifications(null);
                return;
            }
            
            List<ILPClassification> classifications = new ArrayList<>();
            for (int i = 0; i < jsonClassifications.length(); i++)
            {
                try
                {
                    JSONObject jsonClassification = jsonClassifications.getJSONObject(i);
                    String classificationName = jsonClassification.optString(NAME_KEY, "");
                    String classificationType = jsonClassification.optString(TYPE_KEY, "");
                    // Entries lacking a name or a type are skipped without being logged.
                    if (StringUtils.isEmpty(classificationName) || StringUtils.isEmpty(classificationType))
                        continue;

                    // The type string is resolved to a ClassificationType, and the classification
                    // is then found by type and name; this entry fails and is logged if either
                    // step throws.
                    ILPClassification classification = BookRepository.getInstance()
                            .findClassificationByName(ILPClassification.ClassificationType.get(classificationType), classificationName);
                    classifications.add(classification);
                }
                catch (Exception e1)
                {
                    logger.error("Could not get classification from JSONArray: " + jsonClassifications + ". with index: " + i, e1);
                }
            }
            setClassifications(classifications);
        }
        catch (Exception e1)
        {
            logger.error("Could not get and set classification from JSONObject: " + ij, e1);
            setClassifications(null);
        }
    }
    
    private void readResultsOrdered(JSONObject ij)
    {
        try
        {
            // A missing key yields false, which differs from the field's default of true.
            setResultsOrdered(ij.optBoolean(RESULTS_ORDERED_KEY, false));
        }
        catch (Exception e1)
        {
            logger.error("Could not get resultsOrdered from JSONObject: " + ij, e1);
            setResultsOrdered(false);
        }
    }
}
