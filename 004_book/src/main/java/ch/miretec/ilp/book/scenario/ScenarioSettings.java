/*
 * Holds the display and behaviour flags of a scenario and converts question answers to and from
 * the JSON kept in scenario element results. The constructor sets every flag to a default,
 * subclass constructors override some, and parseProperties then applies keys found in a JSON
 * property string. Flags are read through public getters, while all setters but setShowFeedback
 * are protected. For answers, storeAnswers writes one array per question reference, getAnswersJson
 * locates it, and the parse methods turn its entries into ILPTransientAnswer objects through
 * toTransientAnswer, with parseAnswers also attaching links from the active element result.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPTransientAnswer;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.ForeignList;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ScenarioSettings {
    private static ILogger LOG = ILPLogManager.getLogger(ScenarioSettings.class);

    public enum ScenarioMode {
        SCENARIO_MODE_USER,
        SCENARIO_MODE_SOLUTION,
        SCENARIO_MODE_CORRECTED;
    }

    /**
     * JSON field names of one stored answer; both storeAnswers versions write them and
     * toTransientAnswer reads them, so renaming one leaves already stored answers unreadable.
     */
    protected static final String CORRECT_KEY = "correct";
    protected static final String FEEDBACK_TEXT_KEY = "feedbackText";
    protected static final String REFERENCE_KEY = "reference";
    protected static final String TEXT_KEY = "text";
    protected static final String TYPE_KEY = "type";
    protected static final String NUMBER_KEY = "number";
    protected static final String EASYNESS_KEY = "easyness";

    /**
     * Property keys read by parseProperties; the abort flag is read from
     * "abortScenarioAtMaxDuration", not from a key matching its field name.
     */
    private static final String SHOW_SOLUTION_BEFORE_NAV_KEY = "showSolutionBeforeNav";
    private static final String SHOW_EXERCISES_WITH_SOLUTION_KEY = "showExercisesWithSolution";
    private static final String TOGGLE_SOLUTION_KEY = "toggleSolution";
    private static final String TOGGLE_CORRECTION_KEY = "toggleCorrection";
    private static final String ANNOTATIONS_AND_MARKER_KEY = "annotationsAndMarker";
    private static final String BLOCK_EXTERNAL_LINKS_KEY = "blockExternalLinks";
    private static final String ABORT_AT_MAX_DURATION_KEY = "abortScenarioAtMaxDuration";
    private static final String BLOCK_TOOLBAR_KEY = "blockToolbar";
    private static final String SHOW_RESULTS_KEY = "showResults";
    private static final String REVIEW_ANSWERS_KEY = "reviewAnswers";
    private static final String ALLOW_REPEAT_KEY = "allowRepeat";
    private static final String SINGLE_EXECUTION_KEY = "singleExecution";
    private static final String SHOW_CORRECTNESS_IN_OVERLAY_KEY = "showCorrectnessInOverlay";

    /**
     * Base defaults, applied before any subclass constructor or property string changes them;
     * showNavigation and showTimer have no property key, so only a setter call from this class or
     * a subclass changes them.
     */
    private static final boolean DEFAULT_showNavigation = true;
    private static final boolean DEFAULT_showTimer = true;
    private static final boolean DEFAULT_showSolutionBeforeNav = false;
    private static final boolean DEFAULT_showExercisesWithSolution = false;
    private static final boolean DEFAULT_toggleSolution = true;
    private static final boolean DEFAULT_toggleCorrection = true;
    private static final boolean DEFAULT_annotationsAndMarker = true;
    private static final boolean DEFAULT_blockExternalLinks = true;
    private static final boolean DEFAULT_abortAtMaxDuration = false;
    private static final boolean DEFAULT_blockToolbar = false;
    private static final boolean DEFAULT_showResults = true;
    private static final boolean DEFAULT_reviewAnswers = true;
    private static final boolean DEFAULT_allowRepeat = true;
    private static final boolean DEFAULT_singleExecution = false;
    private static final boolean DEFAULT_showCorrectnessInOverlay = true;

    private static final boolean DEFAULT_showFeedback = false;

    private boolean showNavigation;
    private boolean showTimer;
    private boolean showSolutionBeforeNav;
    private boolean showExercisesWithSolution;
    private boolean toggleSolution;
    private boolean toggleCorrection;
    private boolean annotationsAndMarker;
    private boolean blockExternalLinks;
    private boolean abortAtMaxDuration;
    private boolean blockToolbar;
    private boolean showResults;
    private boolean reviewAnswers;
    private boolean allowRepeat;
    private boolean singleExecution;
    private boolean showCorrectnessInOverlay;
    private boolean showSubmitButton;
    private boolean showFeedback;

    /**
     * Every flag is set here, so a subclass constructor, which runs after this one, only overrides
     * the ones it changes; showSubmitButton starts true and has neither a default constant nor a
     * property key.
     */
    protected ScenarioSettings() {
        setShowNavigation(DEFAULT_showNavigation);
        setShowTimer(DEFAULT_showTimer);
        setShowSolutionBeforeNav(DEFAULT_showSolutionBeforeNav);
        setShowExercisesWithSolution(DEFAULT_showExercisesWithSolution);
        setToggleSolution(DEFAULT_toggleSolution);
        setToggleCorrection(DEFAULT_toggleCorrection);
        setAnnotationsAndMarker(DEFAULT_annotationsAndMarker);
        setBlockExternalLinks(DEFAULT_blockExternalLinks);
        setAbortAtMaxDuration(DEFAULT_abortAtMaxDuration);
        setBlockToolbar(DEFAULT_blockToolbar);
        setShowResults(DEFAULT_showResults);
        setReviewAnswers(DEFAULT_reviewAnswers);
        setAllowRepeat(DEFAULT_allowRepeat);
        setSingleExecution(DEFAULT_singleExecution);
        setShowCorrectnessInOverlay(DEFAULT_showCorrectnessInOverlay);
        setShowSubmitButton(true);
        setShowFeedback(DEFAULT_showFeedback);
    }

    protected void parseProperties(String properties) {
        try {
            // A null, empty or whitespace-only string leaves all flags as the constructors set
            // them.
            if (StringUtils.isBlank(properties)) {
                return;
            }
            // Malformed JSON throws here and is caught below, so every flag keeps its earlier
            // value.
            JSONObject scenarioProperties = new JSONObject(properties);
            // Each optBoolean falls back to the field's current value, so a missing key, or one
            // whose value is neither a boolean nor a "true"/"false" string, leaves that flag
            // unchanged. Example: {"blockToolbar":true} on basic settings turns the toolbar block
            // on and keeps blockExternalLinks at false.
            setShowSolutionBeforeNav(scenarioProperties.optBoolean(SHOW_SOLUTION_BEFORE_NAV_KEY, showSolutionBeforeNav));
            setShowExercisesWithSolution(scenarioProperties.optBoolean(SHOW_EXERCISES_WITH_SOLUTION_KEY, showExercisesWithSolution));
            setToggleSolution(scenarioProperties.optBoolean(TOGGLE_SOLUTION_KEY, toggleSolution));
            setToggleCorrection(scenarioProperties.optBoolean(TOGGLE_CORRECTION_KEY, toggleCorrection));
            setAnnotationsAndMarker(scenarioProperties.optBoolean(ANNOTATIONS_AND_MARKER_KEY, annotationsAndMarker));
            setBlockExternalLinks(scenarioProperties.optBoolean(BLOCK_EXTERNAL_LINKS_KEY, blockExternalLinks));
            setAbortAtMaxDuration(scenarioProperties.optBoolean(ABORT_AT_MAX_DURATION_KEY, abortAtMaxDuration));
            setBlockToolbar(scenarioProperties.optBoolean(BLOCK_TOOLBAR_KEY, blockToolbar));
            setShowResults(scenarioProperties.optBoolean(SHOW_RESULTS_KEY, showResults));
            setReviewAnswers(scenarioProperties.optBoolean(REVIEW_ANSWERS_KEY, reviewAnswers));
            setAllowRepeat(scenarioProperties.optBoolean(ALLOW_REPEAT_KEY, allowRepeat));
            setSingleExecution(scenarioProperties.optBoolean(SINGLE_EXECUTION_KEY, singleExecution));
            setShowCorrectnessInOverlay(scenarioProperties.optBoolean(SHOW_CORRECTNESS_IN_OVERLAY_KEY, showCorrectnessInOverlay));

        } catch (Exception e) {
            LOG.warn("Could not parse property json: " + properties, e);
        }
    }

    public boolean isShowNavigation() {
        return showNavigation;
    }

    protected void setShowNavigation(boolean showNavigation) {
        this.showNavigation = showNavigation;
    }

    public boolean isShowTimer() {
        return showTimer;
    }

    protected void setShowTimer(boolean showTimer) {
        this.showTimer = showTimer;
    }

    public boolean isShowSolutionBeforeNav() {
        return showSolutionBeforeNav;
    }

    protected void setShowSolutionBeforeNav(boolean showSolutionBeforeNav) {
        this.showSolutionBeforeNav = showSolutionBeforeNav;
    }

    public boolean isShowExercisesWithSolution() {
        return showExercisesWithSolution;
    }

    protected void setShowExercisesWithSolution(boolean showExercisesWithSolution) {
        this.showExercisesWithSolution = showExercisesWithSolution;
    }

    public boolean isToggleSolution() {
        return toggleSolution;
    }

    protected void setToggleSolution(boolean toggleSolution) {
        this.toggleSolution = toggleSolution;
    }

    public boolean isToggleCorrection() {
        return toggleCorrection;
    }

    protected void setToggleCorrection(boolean toggleCorrection) {
        this.toggleCorrection = toggleCorrection;
    }

    public boolean isAnnotationsAndMarker() {
        return annotationsAndMarker;
    }

    protected void setAnnotationsAndMarker(boolean annotationsAndMarker) {
        this.annotationsAndMarker = annotationsAndMarker;
    }

    public boolean isBlockExternalLinks() {
        return blockExternalLinks;
    }

    protected void setBlockExternalLinks(boolean blockExternalLinks) {
        this.blockExternalLinks = blockExternalLinks;
    }

    public boolean isAbortAtMaxDuration() {
        return abortAtMaxDuration;
    }

    protected void setAbortAtMaxDuration(boolean abortScenarioAtMaxDuration) {
        this.abortAtMaxDuration = abortScenarioAtMaxDuration;
    }

    public boolean isBlockToolbar() {
        return blockToolbar;
    }

    protected void setBlockToolbar(boolean blockToolbar) {
        this.blockToolbar = blockToolbar;
    }

    public boolean isShowResults() {
        return showResults;
    }

    protected void setShowResults(boolean showResults) {
        this.showResults = showResults;
    }

    public boolean isReviewAnswers() {
        return reviewAnswers;
    }

    protected void setReviewAnswers(boolean reviewAnswers) {
        this.reviewAnswers = reviewAnswers;
    }

    public boolean isAllowRepeat() {
        return allowRepeat;
    }

    protected void setAllowRepeat(boolean allowRepeat) {
        this.allowRepeat = allowRepeat;
    }

    public boolean isSingleExecution() {
        return singleExecution;
    }

    protected void setSingleExecution(boolean singleExecution) {
        this.singleExecution = singleExecution;
    }

    public boolean isShowCorrectnessInOverlay() {
        return showCorrectnessInOverlay;
    }

    protected void setShowCorrectnessInOverlay(boolean showCorrectnessOverlay) {
        this.showCorrectnessInOverlay = showCorrectnessOverlay;
    }

    public boolean isShowSubmitButton() {
        return showSubmitButton;
    }

    protected void setShowSubmitButton(boolean showSubmitButton) {
        this.showSubmitButton = showSubmitButton;
    }

    public boolean isShowFeedback() {
        return showFeedback;
    }

    /**
     * Public, unlike the other setters, so code outside the class and its subclasses can switch
     * feedback display after construction; no property key sets it.
     */
    public void setShowFeedback(boolean showFeedback) {
        this.showFeedback = showFeedback;
    }

    /**
     * Only the read-only review setups hide the submit button (no property key changes it), so a
     * hidden submit button marks a review: nothing is recorded, stored or counted as a status
     * change, and the input fields are disabled.
     */
    public boolean isRecordingResults() {
        return isShowSubmitButton();
    }

    public boolean isStoreModels() {
        return isShowSubmitButton();
    }

    /**
     * The only one of the four checks that inverts the submit-button flag: inputs are disabled
     * exactly when the button is hidden.
     */
    public boolean disableInputFields() {
        return !isShowSubmitButton();
    }

    public boolean handleScenarioStatus() {
        return isShowSubmitButton();
    }


    /**
     * Delegates to the BookRepository singleton's following-result lookup for the given step,
     * while loadElementResult below uses the preceding-result lookup.
     */
    protected ILPScenarioElementResult getElementResultForScenario(ILPScenario currentScenario, int stepNumber) {
        return BookRepository.getInstance().getFollowingElementResult(currentScenario, stepNumber);
    }

    protected ILPScenarioElementResult loadElementResult(ILPScenario currentScenario, int stepNumber) {
        return BookRepository.getInstance().getPrecedingElementResult(currentScenario, stepNumber);
    }

    /**
     * A null properties object means nothing is stored. Every answer is appended to the array under
     * the question reference key, the form getAnswersJson reads. Any failure is wrapped in a
     * ScenarioException.
     */
    protected void storeAnswers(List<ILPAnswer> answers, ILPQuestion question, JSONObject properties) throws ScenarioException {
        try {
            // Without a properties object there is nothing to append to, so the call does nothing
            // instead of failing.
            if (properties == null) {
                return;
            }
            for (ILPAnswer answer : answers) {
                JSONObject answerJson = new JSONObject();

                answerJson.put(CORRECT_KEY, answer.isCorrect());
                answerJson.put(FEEDBACK_TEXT_KEY, answer.getFeedbackText());
                answerJson.put(REFERENCE_KEY, answer.getReference());
                // The encrypted form is stored; on reading, toTransientAnswer sends text that
                // passes the Base64 check back to the encrypted field.
                answerJson.put(TEXT_KEY, answer.getEncryptedText());
                answerJson.put(TYPE_KEY, answer.getType());
                answerJson.put(NUMBER_KEY, answer.getNumber());
                answerJson.put(EASYNESS_KEY, answer.getEasyness());

                // append creates the array under the question's reference on first use and extends
                // it afterwards. Example: two answers for reference "q1" give
                // {"q1":[{...},{...}]}, and storing them again makes the array four long. A null
                // reference becomes the key "null".
                properties.append(String.valueOf(question.getReference()), answerJson);
            }
        } catch (Exception e) {
            throw new ScenarioException("Could not store answers: " + ArrayUtils.toString(answers) + " of question: " + question + " as JSON", e);
        }
    }

    protected List<ILPAnswer> parseAnswers(ILPQuestion question, String json) {
        try {
            List<ILPAnswer> result = new ArrayList<>();

            // JSON that is null or empty, or holds no key for this question, gives null here,
            // turned into an empty list below.
            JSONArray answers = getAnswersJson(question, json);

            if (answers == null) {
                return result;
            }
            for (int i = 0; i < answers.length(); i++) {
                // An entry that fails conversion is dropped and the loop continues, so the result
                // can be shorter than the stored array.
                try {
                    JSONObject jsonObject = answers.optJSONObject(i);
                    ILPTransientAnswer transientAnswer = toTransientAnswer(jsonObject, question);
                    // Links are looked up separately for each answer, so every entry triggers a
                    // fetch and refresh of the active element result.
                    transientAnswer.setLinks(getLinksForAnswer(transientAnswer));
                    result.add(transientAnswer);
                } catch (Exception e) {
                    // parse list to next object
                }
            }
            return result;

        } catch (Exception e) {
            // Only malformed JSON or a non-array value under the question key reaches this catch;
            // the caller still gets a non-null list.
            LOG.warn("Could not parse json from active scenario element result json: " + json, e);
            return new ArrayList<>();
        }
    }

    private ForeignCollection<ILPLink> getLinksForAnswer(ILPTransientAnswer answer) {
        // The result is never null: the links collected so far, possibly none, are returned when
        // the element result has no links or the lookup throws.
        ForeignCollection<ILPLink> result = new ForeignList<>();
        try {
            ILPScenarioElementResult elementResult = ILPScenarioManager.getInstance().getActiveElementResult();
            PersistenceManager.getInstance().refreshScenarioElementResult(elementResult);
            ForeignCollection<ILPLink> links = elementResult.getLinks();

            if (CollectionUtils.isEmpty(links)) {
                return result;
            }

            // making copy of collection
            List<ILPLink> linksCopy = new ArrayList<>(links);

            for (ILPLink link : linksCopy) {
                try {
                    // A null deleted flag counts as not deleted; only an explicit true skips the
                    // link.
                    if (link.isDeleted() != null && link.isDeleted()) {
                        continue;
                    }

                    // Keeps links whose local store item key equals the answer reference; a link
                    // without a key throws here, is logged and skipped.
                    if (link.getLocalStoreItemKey().equals(answer.getReference())) {
                        result.add(link);
                    }
                } catch (Exception e) {
                    LOG.warn("Could not check link to added to transientAnswer, link: " + link, e);
                }
            }
        } catch (Exception e) {
            LOG.warn("Could not getLinksFromCurrentElementResult", e);
        }

        return result;
    }

    protected ILPTransientAnswer parseSingleAnswer(ILPQuestion question, String json) {
        try {
            List<ILPAnswer> asnwers = parseAnswers(question, json);
            // The first stored answer is taken and any further ones for the question are ignored.
            if (asnwers == null || asnwers.isEmpty()) {
                return null;
            }
            // parseAnswers in this class and in ETestScenarioSettings only adds ILPTransientAnswer
            // objects, so the cast holds for both.
            return (ILPTransientAnswer) asnwers.get(0);
        } catch (Exception e) {
            LOG.warn("Could not parse single answer json from active scenario element result json: " + json, e);
            return null;
        }
    }

    /**
     * Unlike parseAnswers, this converts only the matched entry and attaches no links to it.
     */
    protected ILPTransientAnswer parseAnswerByNumber(Integer number, ILPQuestion question, String json) {
        try {
            JSONArray answers = getAnswersJson(question, json);
            if (answers == null) {
                return null;
            }
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.optJSONObject(i);
                // opt returns null for a missing number, which never equals the requested one, so
                // such entries are passed over. Example: searching 2 in
                // [{"number":1},{"number":2}] returns the second entry converted; with no match
                // the method returns null.
                Integer n = (Integer) answer.opt(NUMBER_KEY);
                if (number.equals(n)) {
                    return toTransientAnswer(answer, question);
                }
            }
        } catch (Exception e) {
            LOG.warn("Could not parse json from active scenario element result json: " + json, e);
        }

        return null;
    }

    private JSONArray getAnswersJson(ILPQuestion question, String json) throws JSONException {
        // Null or empty JSON means no stored result; whitespace-only JSON passes this check and
        // fails in the parser below.
        if (json == null || json.isEmpty()) {
            return null;
        }

        JSONObject properties = new JSONObject(json);

        // A question without stored answers is an expected case, so it is logged at info level and
        // null is returned.
        if (!properties.has(question.getReference())) {
            LOG.info("Could not find Answer JSONObject for question: " + question + " as key");
            return null;
        }

        // Throws JSONException if the value is not an array, which the calling parse methods
        // catch.
        return properties.getJSONArray(question.getReference());
    }

    /**
     * Boolean and Integer casts fail with ClassCastException if the JSON holds other numeric
     * types; easyness accepts any number. Callers catch that and skip the entry.
     */
    protected ILPTransientAnswer toTransientAnswer(JSONObject answer, AbstractCoreDataModel question) {
        ILPTransientAnswer transientAnswer = new ILPTransientAnswer();
        transientAnswer.setQuestion((ILPQuestion) question);
        // opt yields null for a missing key, and that null is passed to the setter as it is.
        transientAnswer.setCorrect((Boolean) answer.opt(CORRECT_KEY));
        transientAnswer.setFeedbackText(answer.optString(FEEDBACK_TEXT_KEY, (String) null));
        transientAnswer.setReference(answer.optString(REFERENCE_KEY, (String) null));
        transientAnswer.setType((Integer) answer.opt(TYPE_KEY));
        transientAnswer.setNumber((Integer) answer.opt(NUMBER_KEY));
        Object easyness = answer.opt(EASYNESS_KEY);
        // Example: a stored 0.75, parsed as some Number, becomes 0.75f; a missing key gives null.
        transientAnswer.setEasyness(easyness instanceof Number ? Float.valueOf(((Number) easyness).floatValue()) : (Float) easyness);
        String text = answer.optString(TEXT_KEY, (String) null);
        // Text that passes StringHelper's Base64 check is kept as encrypted text; any other text
        // goes to the plain text field.
        if (StringHelper.isBase64Encoded(text)) {
            transientAnswer.setEncryptedText(text);
        } else {
            transientAnswer.setText(text);
        }
        return transientAnswer;
    }
}
