/*
 * Configures eTest scenarios and stores their answers grouped per question. The constructor layers
 * eTest defaults over the base defaults, and the string constructor then applies JSON properties
 * on top. Answers are written by storeAnswers as one object per question, holding the question
 * reference, its text and an answers array, all appended to a single "question" array.
 * getAnswersJson finds a question's entry by reference, and parseAnswers, parseSingleAnswer and
 * parseAnswerByNumber convert its entries through the inherited toTransientAnswer. Unlike the base
 * class, parsed answers get no links attached.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPTransientAnswer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ETestScenarioSettings extends ScenarioSettings {
    private static ILogger LOG = ILPLogManager.getLogger(ETestScenarioSettings.class);

    /**
     * QUESTION_KEY names the top-level array of question objects and ANSWERS_KEY the array inside
     * each one; the writer and the readers below must agree on both.
     */
    protected static final String QUESTION_KEY = "question";
    protected static final String ANSWERS_KEY = "answers";

    private static final boolean DEFAULT_toggleSolution = false;
    private static final boolean DEFAULT_toggleCorrection = false;
    private static final boolean DEFAULT_annotationsAndMarker = false;
    private static final boolean DEFAULT_abortAtMaxDuration = true;
    private static final boolean DEFAULT_blockToolbar = true;
    private static final boolean DEFAULT_allowRepeat = false;
    private static final boolean DEFAULT_singleExecution = true;
    private static final boolean DEFAULT_showCorrectnessInOverlay = false;

    /**
     * super() has already set the base defaults; these calls override the eight settings eTests
     * handle differently, such as a blocked toolbar and single execution.
     */
    public ETestScenarioSettings() {
        setToggleSolution(DEFAULT_toggleSolution);
        setToggleCorrection(DEFAULT_toggleCorrection);
        setAnnotationsAndMarker(DEFAULT_annotationsAndMarker);
        setAbortAtMaxDuration(DEFAULT_abortAtMaxDuration);
        setBlockToolbar(DEFAULT_blockToolbar);
        setAllowRepeat(DEFAULT_allowRepeat);
        setSingleExecution(DEFAULT_singleExecution);
        setShowCorrectnessInOverlay(DEFAULT_showCorrectnessInOverlay);
    }

    public ETestScenarioSettings(String properties) {
        // The defaults must be in place first, because parseProperties falls back to the current
        // field values for any key the JSON lacks.
        this();
        parseProperties(properties);
    }

    /**
     * Appends the question object, with its answers, to the array under the fixed "question" key,
     * the form getAnswersJson reads. The properties argument is not checked for null; a null value
     * throws, and the exception is wrapped.
     */
    @Override
    protected void storeAnswers(List<ILPAnswer> answers, ILPQuestion question, JSONObject properties) throws ScenarioException {
        try {
            JSONArray answersArray = buildAnswersArray(answers, properties);

            JSONObject questionObject = buildQuestionObject(question, properties);
            questionObject.put(ANSWERS_KEY, answersArray);
            // append creates the array on the first call and adds to it later, so storing the same
            // question twice leaves two entries, and getAnswersJson returns only the first match.
            properties.append(QUESTION_KEY, questionObject);
        } catch (Exception e) {
            throw new ScenarioException("Could not store answers for eTest, answers: " + ArrayUtils.toString(answers) + " of question: " + question + " as JSON", e);
        }
    }

    /**
     * Writes the same seven fields per answer as the base storeAnswers, so toTransientAnswer reads
     * entries of either layout; the text written is the encrypted form.
     */
    private JSONArray buildAnswersArray(List<ILPAnswer> answers, JSONObject properties) throws JSONException {
        JSONArray answersArray = new JSONArray();
        for (ILPAnswer answer : answers) {
            JSONObject answerJson = new JSONObject();
            answerJson.put(CORRECT_KEY, answer.isCorrect());
            answerJson.put(FEEDBACK_TEXT_KEY, answer.getFeedbackText());
            answerJson.put(REFERENCE_KEY, answer.getReference());
            answerJson.put(TEXT_KEY, answer.getEncryptedText());
            answerJson.put(TYPE_KEY, answer.getType());
            answerJson.put(NUMBER_KEY, answer.getNumber());
            answerJson.put(EASYNESS_KEY, answer.getEasyness());

            answersArray.put(answerJson);
        }
        return answersArray;
    }

    /**
     * Only reference and text are kept; the reference is what getAnswersJson matches on when
     * reading back.
     */
    private JSONObject buildQuestionObject(ILPQuestion question, JSONObject properties) throws JSONException {
        JSONObject questionObject = new JSONObject();

        questionObject.put(REFERENCE_KEY, question.getReference());
        questionObject.put(TEXT_KEY, question.getText());

        return questionObject;
    }

    @Override
    protected List<ILPAnswer> parseAnswers(ILPQuestion question, String json) {
        try {
            List<ILPAnswer> result = new ArrayList<>();

            JSONArray answers = getAnswersJson(question, json);

            // Empty or absent JSON, or a question with no stored entry, yields an empty list
            // rather than null.
            if (answers == null) {
                return result;
            }
            for (int i = 0; i < answers.length(); i++) {
                // A failing entry, such as one with a wrongly typed field, is dropped silently and
                // the rest are still converted in stored order.
                try {
                    JSONObject jsonObject = answers.optJSONObject(i);
                    ILPTransientAnswer transientAnswer = toTransientAnswer(jsonObject, question);
                    result.add(transientAnswer);
                } catch (Exception e) {
                    // parse list to next object
                }
            }
            return result;

        } catch (Exception e) {
            // Reached when the JSON is malformed or lacks the "question" array; the failure is
            // logged and the caller still gets a non-null list.
            LOG.warn("Could not parse json from active scenario element result json: " + json, e);
            return new ArrayList<>();
        }
    }

    private JSONArray getAnswersJson(ILPQuestion question, String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            return null;
        }

        JSONObject properties = new JSONObject(json);

        // getJSONArray throws if the key is missing or not an array, and the public parse methods
        // catch that.
        JSONArray questions = properties.getJSONArray(QUESTION_KEY);
        for (int i = 0; i < questions.length(); i++) {
            try {
                JSONObject questionObject = questions.optJSONObject(i);
                // Entries that are not objects or belong to another question are skipped; an entry
                // without a reference key throws inside the try, is logged, and the search goes
                // on.
                if (questionObject == null || !question.getReference().equals(questionObject.getString(REFERENCE_KEY))) {
                    continue;
                }
                return questionObject.getJSONArray(ANSWERS_KEY);
            } catch (Exception e) {
                LOG.warn("Could not get answer from question JSON array", e);
            }
        }
        return null;
    }

    @Override
    protected ILPTransientAnswer parseSingleAnswer(ILPQuestion question, String json) {
        try {
            List<ILPAnswer> asnwers = parseAnswers(question, json);
            if (asnwers == null || asnwers.isEmpty()) {
                return null;
            }
            // The cast holds because parseAnswers only adds ILPTransientAnswer instances.
            return (ILPTransientAnswer) asnwers.get(0);
        } catch (Exception e) {
            LOG.warn("Could not parse single answer json from active scenario element result json: " + json, e);
            return null;
        }
    }

    @Override
    protected ILPTransientAnswer parseAnswerByNumber(Integer number, ILPQuestion question, String json) {
        try {
            JSONArray answers = getAnswersJson(question, json);
            if (answers == null) {
                return null;
            }
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.optJSONObject(i);
                // get throws when an entry has no number key, which ends the search with null
                // through the catch below. Example: looking for 2 in [{"number":1},{"number":2}]
                // returns the second entry converted.
                Integer n = (Integer) answer.get(NUMBER_KEY);
                if (number.equals(n)) {
                    return toTransientAnswer(answer, question);
                }
            }
        } catch (Exception e) {
            LOG.warn("Could not parse json from active scenario element result json: " + json, e);
        }

        return null;
    }
}
