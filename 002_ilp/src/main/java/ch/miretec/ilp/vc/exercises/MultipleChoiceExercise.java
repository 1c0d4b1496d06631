/*
 * Renders a multiple-choice exercise as HTML with checkbox or radio inputs, and turns the
 * submitted form string back into rated user answers. fillContent first repairs each question's
 * answer format and makes sure the question has at least one correct-type answer. It then hands
 * off to one of three render methods, which emit the inputs either as a list of labels or by
 * replacing {marker} placeholders in the question text. Correct-type answers hold text shaped like
 * "1=Paris", where the part before "=" is "1" for a true option, and user answers hold "1" when
 * the option was selected. createAnswers, rateAnswer and isAnswerCorrect compare the two and
 * update the exercise rating counters, while appendQuestionAnswers and formatAnswer print a
 * summary of the stored user answers.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseAnswerRating;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

import static ch.miretec.ilp.base.he.StringHelper.extractStringFrom_after;
import static ch.miretec.ilp.base.he.StringHelper.extractStringFrom_after_until;
import static ch.miretec.ilp.base.he.StringHelper.extractStringFrom_until;
import static ch.miretec.ilp.base.he.StringHelper.parseInt;
import static ch.miretec.ilp.book.mo.ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT;
import static ch.miretec.ilp.book.mo.ILPAnswer.AnswerType.ANSWER_TYPE_USER;
import static ch.miretec.ilp.book.mo.ILPQuestion.ANSWER_FORMAT_ANSWERS_PER_QUESTION;
import static ch.miretec.ilp.book.mo.ILPQuestion.ANSWER_FORMAT_FILL_PLACEHOLDER;
import static ch.miretec.ilp.book.mo.ILPQuestion.ANSWER_FORMAT_GENERATE_LIST;
import static ch.miretec.ilp.book.mo.ILPQuestion.ANSWER_FORMAT_QUESTION_WITH_ANSWER;

/**
 * One strategy serves both input kinds: the multiple flag picks checkboxes over radio buttons and
 * also changes how answers are counted in createAnswers and rateAnswer.
 */
public class MultipleChoiceExercise extends ExerciseStrategy {

    /**
     * Shared by every instance; failures in persistence and answer lookup are logged here and then
     * skipped instead of being thrown.
     */
    private static ILogger logger = ILPLogManager.getLogger(MultipleChoiceExercise.class);
    /**
     * Template handed to buildExercisePage at the end of fillContent.
     */
    private static String templateName = "exerciseMultipleChoiceTemplate.html";
    /**
     * True renders checkboxes and rates every option, false renders radio buttons and rates only
     * the selected option.
     */
    private boolean multiple;

    MultipleChoiceExercise(boolean multiple) {
        this.multiple = multiple;
        // Field of the superclass, set to true for every multiple-choice instance.
        this.selfEvaluationDisabled = true;
    }

    /**
     * Builds the exercise body by wrapping the optional exercise text and one fragment per
     * question in a checkbox div, then passes it to buildExercisePage. The answerMode chooses
     * between the editable user view, the solution view and the rated view.
     */
    @Override
    public void fillContent(ILPExercise exercise, AnswerMode answerMode)
            throws MigrationException {

        String answerBlockClass = multiple ? "checkbox" : "radio";
        String inputType = multiple ? "checkbox" : "radio";


        BookRepository.getInstance();

        StringBuffer content = new StringBuffer(400);
        StringBuffer questionAnswerBuffer = new StringBuffer(400);

        if (exercise.getText() != null && exercise.getText().length() > 0) {
            content.append(String.format(Locale.ENGLISH, "<div class='frage exerciseText'>%s</div>", exercise.getText()));
        }

        content.append(String.format(Locale.ENGLISH, "<div class='checkbox'>"));
        // The raw cast lets the list returned by the exercise be used as ILPQuestion elements.
        // Iteration order follows the possibly randomized order the exercise returns.
        List<ILPQuestion> questions = (List<ILPQuestion>) (List) exercise.getQuestionsPossiblyRandomized();

        // True as soon as any user answer of any question has the exact text "1", meaning at least
        // one option in the exercise is selected.
        boolean exerciseHasAnswer = false;
        for (ILPQuestion question : questions) {
            List<ILPAnswer> answers = context.getAnswers(ANSWER_TYPE_USER, (AbstractCoreDataModel) question);
            for (ILPAnswer answer : answers) {
                exerciseHasAnswer |= (answer.getText() != null && answer.getText().equals("1"));
            }
        }

        // The loop body assumes context is non-null, because it was already used above to read
        // user answers.
        for (ILPQuestion question : questions) {

            // A missing or zero format defaults to a generated list with question text shown per
            // question. The change is persisted, but a failed update is only logged, so the
            // in-memory value still drives rendering.
            if (question.getAnswerFormat() == null || question.getAnswerFormat() == 0) {
                question.setAnswerFormat(ANSWER_FORMAT_GENERATE_LIST | ANSWER_FORMAT_ANSWERS_PER_QUESTION);
                try {
                    PersistenceManager.getInstance().getQuestionDao().update(question);
                } catch (SQLException e) {
                    logger.warn("Could not update answerFormat on question", e);
                }
            }

            // After this step each question has either GENERATE_LIST or FILL_PLACEHOLDER set, so
            // the render methods always take one of their two output branches. For example, a
            // format of only ANSWERS_PER_QUESTION gains GENERATE_LIST.
            if (!question.hasAnswerFormat(ANSWER_FORMAT_GENERATE_LIST) &&
                    !question.hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER)) {
                question.setAnswerFormat(question.getAnswerFormat() | ANSWER_FORMAT_GENERATE_LIST);
                try {
                    PersistenceManager.getInstance().getQuestionDao().update(question);
                } catch (SQLException e) {
                    logger.warn("Could not update answerFormat on question", e);
                }
            }

            // Placeholder questions are skipped here because their text is emitted later by the
            // render method, with the inputs substituted into it.
            if (question.getText() != null && question.getText().length() > 0 && question.hasAnswerFormat(ANSWER_FORMAT_ANSWERS_PER_QUESTION) && !question.hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER)) {
                questionAnswerBuffer.append(question.getText());
            }

            // anzeige der anzahl korrekter antworten
            if (exercise.getIssue() != null && exercise.getIssue().propertyBooleanWithName_defaultValue("showNumberOfCorrectAnswers", false)) {
                // Only shown when the issue's boolean property showNumberOfCorrectAnswers is true;
                // it defaults to false when the property is absent.
                questionAnswerBuffer.append(correctAnswersCountHtml(question));
            }

            StringBuffer htmlFragment = new StringBuffer();
            // Placeholder questions get no wrapping checkboxes div, since their inputs sit inline
            // inside the question text.
            if (!question.hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER)) {
                htmlFragment.append("<div class='checkboxes noAnnotationInside'>");
            }

            String answerClassAppendix = question.isOrientationVertical() ? "checkboxItemVertical" : "checkboxItemHorizontal";
            // Both variables hold the same class, so the swapped argument order in the render
            // calls below does not change the output.
            String baseLabelClass = answerClassAppendix;

            List<ILPAnswer> correctAnswers = question.getCorrectAnswersPossiblyRandomized();

            // With no correct-type answers nothing could be rendered. A single answer numbered 0
            // is created, with text "0=" plus the question text, so it is marked as not true.
            if (correctAnswers.isEmpty()) {
                // kunde keine antworten gefunden werden
                // code sollte ein nochmaliges fetch aus der DB erzwingen
                ILPAnswer answer = new ILPAnswer();
                answer.setQuestion(question);
                answer.setNumber(0);
                answer.setText(String.format("0=%s", question.getText()));
                answer.setType(ANSWER_TYPE_CORRECT.getCode());

                try {
                    PersistenceManager.getInstance().getAnswerDao().create(answer);
                    // The answer is only added to the list when the create succeeds. If it fails,
                    // the list stays empty and the question renders with no inputs.
                    correctAnswers.add(answer);
                    question.setAnswers(null);
                } catch (SQLException e) {
                    logger.error("Could not create correctAnswer: " + answer, e);
                }
            }


            // Any mode other than user or solution falls through to the rated view.
            if (answerMode == AnswerMode.EXERCISE_ANSWER_USER) {
                renderUserAnswers(question, correctAnswers, htmlFragment, answerClassAppendix, inputType, baseLabelClass);
            } else if (answerMode == AnswerMode.EXERCISE_ANSWER_SOLUTION) {
                renderSolutionAnswers(question, correctAnswers, htmlFragment, answerClassAppendix, inputType, baseLabelClass);
            } else {
                renderRatedAnswers(question, correctAnswers, htmlFragment, answerClassAppendix, inputType, baseLabelClass, exerciseHasAnswer);
            }

            if (!question.hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER)) {
                htmlFragment.append("</div>");
            }

            // The token is replaced only inside this question's fragment. Question text already
            // appended above for list questions is not affected, but placeholder question text
            // rendered through the fragment is.
            String replacedFragment = htmlFragment.toString().replace("${question.reference}", question.getReference());
            htmlFragment.setLength(0);
            htmlFragment.append(replacedFragment);
            questionAnswerBuffer.append(htmlFragment.toString());
        }

        content.append(questionAnswerBuffer.toString());
        content.append("</div>");

        // Fills the template with the accumulated content for the given answer mode.
        buildExercisePage(exercise, templateName, content, answerMode);
    }

    /**
     * Emits one editable input per correct-type answer, pre-checked when the stored user answer
     * with the same number starts with "1". Input ids and values have the form reference#number.
     * For example, question Q7 and answer 2 give "Q7#2", which createAnswers later parses back.
     */
    private void renderUserAnswers(ILPQuestion question, List<ILPAnswer> correctAnswers, StringBuffer questionAnswerBuffer, String baseLabelClass, String inputType, String answerClassAppendix) throws MigrationException {
        BookRepository.getInstance();

        // Working copy of the question text. For placeholder questions each {marker} in it is
        // replaced in turn, and the final string is appended once after the loop.
        String questionMarker = question.getText();

        if (questionMarker == null) {
            questionMarker = "";
        }

        if (question.hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER)) {
            // Inline placeholder inputs get an empty CSS class.
            answerClassAppendix = "";
        }

        // user
        for (ILPAnswer correctAnswer : correctAnswers) {
            ILPAnswer userAnswer = null;

            // Without a context, for example when called from appendQuestionAnswers, user answers
            // are read directly from the repository.
            if (context != null) {
                userAnswer = context.getAnswer(ANSWER_TYPE_USER, correctAnswer.getNumber(), question);
            } else {
                userAnswer = BookRepository.getInstance().getAnswerByNumber(ANSWER_TYPE_USER, correctAnswer.getNumber(), question);
            }

            String answerText = extractStringFrom_after(correctAnswer.getText(), "=");

            // The question text stands in for the option label when the format asks for it or when
            // nothing follows "=". For example, "1=" renders the question text.
            if (question.hasAnswerFormat(ANSWER_FORMAT_QUESTION_WITH_ANSWER) || answerText == null || answerText.isEmpty()) {
                answerText = question.getText();
            }

            boolean selected = false;
            if (userAnswer != null) {
                String userAnswerText = extractStringFrom_until(userAnswer.getText(), "=");
                // The part of the stored user text before "=" must be exactly "1" for the input to
                // start checked.
                selected = (userAnswerText != null) ? userAnswerText.equals("1") : false;
            }

            // When linked to a context, inputs are rendered disabled and never checked, whatever
            // the stored answer says.
            String checkedString = selected & !isLinkedToContext() ? "checked='checked'" : "";
            String disableString = isLinkedToContext() ? "disabled='disabled'" : "";
            String answerId = String.format("%s#%d", question.getReference(), correctAnswer.getNumber());

            String inputString = String.format("<input class='%s' type='%s' id='%s' name='%s' value='%s' %s  %s />",
                    answerClassAppendix, inputType, answerId, question.getReference(), answerId, checkedString, disableString);

            if (question.hasAnswerFormat(ANSWER_FORMAT_GENERATE_LIST)) {
                questionAnswerBuffer.append(String.format(Locale.ENGLISH, "<label class='%s'>%s %s</label>", baseLabelClass, inputString, answerText));
            } else if (question.hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER)) {
                // hole die marker, und setze die value
                String markerId = extractStringFrom_until(answerText, "=");
                String replaceTemplate = String.format("{%s}", markerId);
                questionMarker = questionMarker.replace(replaceTemplate, inputString);
            }
        }

        if (question.hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER)) {
            questionAnswerBuffer.append(questionMarker);
        }
    }

    /**
     * Read-only view of the solution: each option is checked and labelled "correct" when its
     * stored indicator is "1", and labelled "uncorrect" otherwise. User answers are not read here.
     */
    private void renderSolutionAnswers(ILPQuestion question, List<ILPAnswer> correctAnswers, StringBuffer questionAnswerBuffer, String baseLabelClass, String inputType, String answerClassAppendix) {
        // solution


        String questionMarker = question.getText();

        if (question.hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER)) {
            answerClassAppendix = "";
        }


        for (ILPAnswer correctAnswer : correctAnswers) {

            String answerIndicator = extractStringFrom_until(correctAnswer.getText(), "=");

            // The correct-type answer text must contain a part before "=", because the result is
            // dereferenced without a null check.
            boolean correct = answerIndicator.equals("1");

            String answerText = extractStringFrom_after(correctAnswer.getText(), "=");

            if (question.hasAnswerFormat(ANSWER_FORMAT_QUESTION_WITH_ANSWER) || answerText == null || answerText.isEmpty()) {
                answerText = question.getText();
            }


            String checkedString = correct ? "checked='checked'" : "";
            // Every input in the solution view is disabled.
            String disableString = "disabled='disabled'";
            String labelClass = correct ? "correct " + baseLabelClass : "uncorrect " + baseLabelClass;

            String answerId = String.format("%s#%d", question.getReference(), correctAnswer.getNumber());

            String inputString = String.format("<input class='%s' type='%s' id='%s' name='%s' value='%s' %s  %s />",
                    answerClassAppendix, inputType, answerId, question.getReference(), answerId, checkedString, disableString);

            if (question.hasAnswerFormat(ANSWER_FORMAT_GENERATE_LIST)) {
                questionAnswerBuffer.append(String.format(Locale.ENGLISH, "<label class='%s'>%s %s</label>", labelClass, inputString, answerText));
            } else if (question.hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER)) {
                // hole die marker, und setze die value
                String markerId = extractStringFrom_until(answerText, "=");
                String replaceTemplate = String.format("{%s}", markerId);
                questionMarker = questionMarker.replace(replaceTemplate, inputString);

            }
        }

        if (question.hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER)) {
            questionAnswerBuffer.append(questionMarker);
        }
    }

    /**
     * Read-only view comparing the user's selections with the marking. The checked state comes
     * from the user answer, while the label class and the rating icon come from the comparison.
     */
    private void renderRatedAnswers(ILPQuestion question, List<ILPAnswer> correctAnswers, StringBuffer questionAnswerBuffer, String baseLabelClass, String inputType, String answerClassAppendix, boolean exerciseHasAnswer) throws MigrationException {

        BookRepository.getInstance();

        String questionMarker = question.getText();

        if (question.hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER)) {
            answerClassAppendix = "";
        }

        // Icon paths come from AppConfig, with the key itself as the default, and are prefixed
        // with the bundle host.
        String appHostURL = "http://bundle/";
        String correctImageURL = appHostURL + AppConfig.getInstance().getString("icons/exercises/exercise_correct.png", "icons/exercises/exercise_correct.png");
        String wrongImageURL = appHostURL + AppConfig.getInstance().getString("icons/exercises/exercise_wrong.png", "icons/exercises/exercise_wrong.png");
        String unratedURL = appHostURL + AppConfig.getInstance().getString("icons/exercises/exercise_unrated.png", "icons/exercises/exercise_unrated.png");

        for (ILPAnswer correctAnswer : correctAnswers) {

            // Requires a non-null context; unlike renderUserAnswers there is no repository
            // fallback.
            ILPAnswer userAnswer = context.getAnswer(ANSWER_TYPE_USER, correctAnswer.getNumber(), question);

            boolean userAnswerSelected = false;
            if (userAnswer != null) {
                String userAnswerIndicator = extractStringFrom_until(userAnswer.getText(), "=");
                userAnswerSelected = (userAnswerIndicator != null) ? userAnswerIndicator.equals("1") : false;
            }

            String answerIndicator = extractStringFrom_until(correctAnswer.getText(), "=");

            boolean correct = answerIndicator.equals("1");

            String answerText = extractStringFrom_after(correctAnswer.getText(), "=");

            if (question.hasAnswerFormat(ANSWER_FORMAT_QUESTION_WITH_ANSWER) || answerText == null || answerText.isEmpty()) {
                answerText = question.getText();
            }


            // The checked state mirrors what the user selected, not what the solution marks as
            // true.
            String checkedString = userAnswerSelected ? "checked='checked'" : "";
            String disableString = "disabled='disabled'";
            String labelClass = correct ? "correct " + baseLabelClass : "uncorrect " + baseLabelClass;

            // An option counts as right when the selection matches the marking, so leaving an
            // untrue option unselected is also right. wrongAnswer is exactly the opposite case.
            boolean rightAnswer = ((userAnswerSelected && correct) || (!userAnswerSelected && !correct)) ? true : false;
            boolean wrongAnswer = ((correct && !userAnswerSelected) || (userAnswerSelected && !correct)) ? true : false;

            String answerId = String.format("%s#%d", question.getReference(), correctAnswer.getNumber());

            String spacer = "";
            String ratingImageHTML;
            // Right options get a 20px correct icon, others a 16px icon.
            if (rightAnswer) {
                ratingImageHTML = String.format("%s&nbsp;&nbsp;<img src='%s' height='20px'/>", spacer, correctImageURL);
            } else {
                if (wrongAnswer) {
                    ratingImageHTML = String.format("%s&nbsp;&nbsp;<img src='%s' height='16px'/>", spacer, wrongImageURL);
                } else {
                    ratingImageHTML = String.format("%s&nbsp;&nbsp;<img src='%s' height='16px'/>", spacer, unratedURL);
                }
            }

            String inputString = String.format("<input class='%s' type='%s' id='%s' name='%s' value='%s' %s  %s />",
                    answerClassAppendix, inputType, answerId, question.getReference(), answerId, checkedString, disableString);


            if (question.hasAnswerFormat(ANSWER_FORMAT_GENERATE_LIST)) {
                // True options wrap the input and text in a checkbox-solution span so they can be
                // styled apart from untrue ones.
                if (correct) {
                    questionAnswerBuffer.append(String.format(Locale.ENGLISH, "<label class='%s' for='%s'><span class='checkbox-solution'>%s %s</span>%s</label>",
                            labelClass, question.getReference(), inputString, answerText, ratingImageHTML));
                } else {
                    questionAnswerBuffer.append(String.format(Locale.ENGLISH, "<label class='%s' for='%s'>%s %s %s</label>",
                            labelClass, question.getReference(), inputString, answerText, ratingImageHTML));
                }

            } else if (question.hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER)) {
                // hole die marker, und setze die value
                String markerId = extractStringFrom_until(answerText, "=");
                String replaceTemplate = String.format("{%s}", markerId);
                // For placeholder questions the rating icon is placed directly after the inline
                // input.
                questionMarker = questionMarker.replace(replaceTemplate, inputString + ratingImageHTML);

            }
        }

        if (question.hasAnswerFormat(ANSWER_FORMAT_FILL_PLACEHOLDER)) {
            questionAnswerBuffer.append(questionMarker);
        }
    }

    /**
     * Parses the page string, which uses "&" between parts, each shaped like "Q7=Q7#2!1". That
     * example gives the identifier Q7, answer number 2 and value "1". Only parts whose identifier
     * equals this question's reference become answers. Each one is rated and returned, and the
     * exercise's processed state and the question's answered flag are updated.
     */
    @Override
    public List<ILPAnswer> createAnswers(String answersFromPage, ILPQuestion question, ILPExerciseAnswerRating exerciseRating, float duration) {

        List<ILPAnswer> result = new ArrayList<ILPAnswer>();

        String[] parts = answersFromPage.split("&");
        boolean exerciseHasAnswer = false;
        for (String part : parts) {
            String identifier = extractStringFrom_until(part, "=");
            String subAnswerId = extractStringFrom_after(extractStringFrom_after_until(part, "=", "!"), "#");
            String fromPage = extractStringFrom_after(part, "!");

            try {
                if (question.getReference().equals(identifier)) {
                    // The lookup uses the number after "#". Any exception for a single part, such
                    // as a bad number or a missing answer, is logged and that part is skipped.
                    ILPAnswer answer = findAnswerWithIndex(ANSWER_TYPE_USER, parseInt(subAnswerId), question.getReference(), question.getExercise());
                    answer.setText(fromPage);
                    if (fromPage.equals("1")) {
                        exerciseHasAnswer = true;
                    }

                    Boolean correct = isAnswerCorrect(answer);
                    // May be null when no correct answer exists or the text is blank; rateAnswer
                    // then leaves the counters unchanged.
                    answer.setCorrect(correct);

                    rateAnswer(answer, exerciseRating);

                    result.add(answer);
                }
            } catch (Exception e) {
                logger.error("Could not fetch or create answer with number: " + subAnswerId, e);
            }
        }

        // Processed is sticky: once true it stays true, even if this submission selects nothing.
        question.getExercise().setProcessed(question.getExercise().isProcessed() || exerciseHasAnswer);

        if (question.getExercise().isProcessed()) {
            // The date is refreshed on every call while processed, and cleared when the exercise
            // has never been processed.
            question.getExercise().setProcessedDate(DateTime.now());
        } else {
            question.getExercise().setProcessedDate((DateTime) null);
        }

        // Reflects only this submission. For example, a submission with all parts "0" sets
        // answered to false.
        question.setAnswered(exerciseHasAnswer);

        // For radio questions the total is counted once per question here, because rateAnswer
        // counts only the selected option.
        if (!multiple) {
            exerciseRating.incrementNumTotalAnswers();
        }


        return result;
    }

    /**
     * Checkbox mode counts every rated option toward the total and as correct or wrong. Radio mode
     * counts only the option whose text is "1", so a question contributes one correct or one
     * wrong.
     */
    @Override
    protected void rateAnswer(ILPAnswer answer, ILPExerciseAnswerRating exerciseRating) {
        Boolean correct = isAnswerCorrect(answer);
        String fromPage = answer.getText();

        if (correct != null) {
            if (multiple) {
                exerciseRating.incrementNumTotalAnswers();
                if (correct) {
                    exerciseRating.incrementNumCorrectAnswers();
                } else {
                    exerciseRating.incrementNumWrongAnswers();
                }
            } else {
                // fromPage is non-null here, since isAnswerCorrect returns non-null only when the
                // text is not blank.
                if (fromPage.equals("1")) {
                    if (correct) {
                        exerciseRating.incrementNumCorrectAnswers();
                    } else {
                        exerciseRating.incrementNumWrongAnswers();
                    }
                }
            }
        }
    }

    /**
     * Returns null when no correct-type answer with the same number exists or the user text is
     * blank. Otherwise it returns true when the selection state equals the marking. For example,
     * user "0" against "0=Bern" is true, and user "0" against "1=Paris" is false.
     */
    @Override
    protected Boolean isAnswerCorrect(ILPAnswer answer) {
        BookRepository ar = BookRepository.getInstance();
        ILPQuestion question = answer.getQuestion();

        ILPAnswer correctAnswer = null;
        try {
            correctAnswer = ar.getAnswerByNumber(ANSWER_TYPE_CORRECT, answer.getNumber(), question);
        } catch (MigrationException ex) {
            // On a lookup failure correctAnswer stays null, so the method returns null.
            logger.error("Could not fetch solution answer from question: " + question);
        }

        if (correctAnswer != null && StringUtils.isNotBlank(answer.getText())) {
            boolean userAnswerSelected = false;
            userAnswerSelected = answer.getText().equals("1");

            if (userAnswerSelected == isMarkedTrue(correctAnswer)) {
                return true;
            }

            return false;
        }
        return null;
    }

    /**
     * True only when the part before "=" is exactly "1". For example, "1=Paris" is true, while
     * "0=Bern" and "10=x" are false.
     */
    private boolean isMarkedTrue(ILPAnswer answer) {
        String answerIndicator = extractStringFrom_until(answer.getText(), "=");
        if (answerIndicator != null && answerIndicator.equals("1")) {
            return true;
        }

        return false;
    }

    /**
     * Appends a summary for each question according to its format: the question text, underlined
     * or plain, for QUESTION_WITH_ANSWER; the question text plus each user answer for
     * GENERATE_LIST; and editable inline inputs for FILL_PLACEHOLDER. A closing div is always
     * appended at the end.
     */
    @Override
    protected void appendQuestionAnswers(ILPExercise exercise, StringBuffer content) {
        BookRepository ar = BookRepository.getInstance();

        for (ILPQuestion question : (List<ILPQuestion>) (List) exercise.getQuestionsPossiblyRandomized()) {

            String questionText = question.getText();

            if (question.hasAnswerFormat(ANSWER_FORMAT_QUESTION_WITH_ANSWER)) {
                content.append("<div class='answerBlock'>");

                if (questionText != null && questionText.trim().length() > 0) {
                    // Image tags and the ${answerBlock} token are removed, and the result is
                    // converted to plain text only to check that some visible text remains.
                    String strippedText = HTMLUtils.stringByRemovingTags(question.getText(), new String[]{"img"}).replace("${answerBlock}", "");
                    strippedText = HTMLUtils.stringByConvertingHTMLToPlainText(strippedText);

                    if (strippedText.length() > 0) {

                        content.append(String.format(Locale.ENGLISH, "<p>%s</p>", solutionText(question)));
                    }
                }

                content.append("</div>");

            } else if (question.hasAnswerFormat(ANSWER_FORMAT_GENERATE_LIST)) {

                // The shown text keeps its other HTML; only images and the token are removed. It
                // is printed only if it has visible text.
                if (questionText != null && questionText.trim().length() > 0) {
                    String strippedText = HTMLUtils.stringByRemovingTags(question.getText(), new String[]{"img"}).replace("${answerBlock}", "");

                    if (HTMLUtils.stringByConvertingHTMLToPlainText(strippedText).length() > 0) {
                        content.append(String.format(Locale.ENGLISH, "%s<br/><br/>", strippedText));
                    }
                }

                StringBuffer sb = new StringBuffer();
                try {
                    sb.append("<div class='answerBlock'>");

                    List<ILPAnswer> answers;
                    if (context != null) {
                        answers = context.getAnswers(ANSWER_TYPE_USER, (AbstractCoreDataModel) question);
                    } else {
                        answers = ar.listAnswers(ANSWER_TYPE_USER, (AbstractCoreDataModel) question);
                    }

                    // Null entries are skipped. Each answer's text comes from formatAnswer.
                    for (ILPAnswer answer : answers) {
                        if (answer != null) {
                            sb.append(String.format("<p>%s</p>", formatAnswer(answer)));
                        }
                    }
                    sb.append("</div>");

                } catch (Exception e) {
                    logger.warn("Could not fetch answers for question: " + question.getText(), e);
                }

                content.append(String.format(Locale.ENGLISH, " %s<hr/>", sb.toString()));


            } else if (question.hasAnswerFormat(ILPQuestion.ANSWER_FORMAT_FILL_PLACEHOLDER)) {

                String answerBlockClass = multiple ? "checkbox" : "radio";
                String inputType = multiple ? "checkbox" : "radio";

                try {
                    // Correct-type answers are loaded straight from the repository rather than
                    // from the question object.
                    List<ILPAnswer> correctAnswers = ar.listAnswers(ANSWER_TYPE_CORRECT, (AbstractCoreDataModel) question);
                    renderUserAnswers(question, correctAnswers, content, "", inputType, answerBlockClass);

                } catch (MigrationException ex) {
                    logger.warn("Could not fetch answers for question: " + question.getText(), ex);
                }
            }


        }

        content.append("</div>");
    }

    /**
     * Looks up the correct-type answer with the same number and returns its text after "=". It is
     * underlined when the user text is "1". For example, "1=Paris" with user "1" gives
     * "<u>Paris</u>". It returns an empty string when the lookup throws.
     */
    @Override
    public String formatAnswer(ILPAnswer answer) {
        try {
            ILPAnswer correctAnswer = findAnswerWithIndex(ANSWER_TYPE_CORRECT, answer.getNumber().intValue(), answer.getQuestion().getReference(), answer.getQuestion().getExercise());
            String replCorrectAns = StringHelper.extractStringFrom_after(correctAnswer.getText(), "=");
            if ("1".equals(answer.getText())) {
                return String.format("<u>%s</u>", replCorrectAns);
            } else {
                // The "0" case and any other text both return the plain option text.
                if ("0".equals(answer.getText())) {
                    return String.format("%s", replCorrectAns);
                } else {
                    return replCorrectAns;
                }
            }

        } catch (MigrationException ex) {
            logger.error("Could not format html answer: " + answer, ex);
        }
        return "";
    }

    /**
     * Passes the raw page answer through StringHelper.decodeFromPercentEscapeString.
     */
    @Override
    protected String postProcessAnswer(String answerFromSite) {
        return StringHelper.decodeFromPercentEscapeString(answerFromSite);
    }

    /**
     * Decides only from the first non-null user answer: its part before "=" being "1" underlines
     * the question text, "0" returns it plain, and anything else returns an empty string. No
     * answers, or a failed lookup, also give an empty string.
     */
    private String solutionText(ILPQuestion question) {
        List<ILPAnswer> answers = null;

        try {
            if (context != null) {
                answers = context.getAnswers(ANSWER_TYPE_USER, (AbstractCoreDataModel) question);
            } else {
                answers = BookRepository.getInstance().listAnswers(ANSWER_TYPE_USER, (AbstractCoreDataModel) question);
            }
        } catch (MigrationException ex) {
            logger.error("Could not get answers for question: " + question.getText());
        }

        if (answers != null) {
            for (ILPAnswer answer : answers) {
                if (answer != null) {
                    // A user answer text with nothing before "=" would make the comparison below
                    // fail on null.
                    String rightAnswer = extractStringFrom_until(answer.getText(), "=");
                    if (rightAnswer.equals("1")) {
                        return String.format("<u>%s</u>", question.getText());
                    } else if (rightAnswer.equals("0")) {
                        return String.format("%s", question.getText());
                    } else {
                        return "";
                    }
                }
            }
        }
        return "";
    }

    /**
     * Counts the options marked true and returns a localized span. For example, "1=A", "0=B" and
     * "1=C" give a count of 2. An empty result is returned when there are no answers, when none
     * are true, or when any exception occurs.
     */
    private String correctAnswersCountHtml(ILPQuestion question) {
        try {
            int correctCount = 0;

            List<ILPAnswer> answers = question.getCorrectAnswers();
            if (CollectionUtils.isEmpty(answers)) {
                return "";
            }
            for (ILPAnswer answer : answers) {
                if (answer != null && isMarkedTrue(answer)) {
                    correctCount++;
                }
            }

            if (correctCount > 0) {
                // The count is passed as the single format argument of the localized label.
                String label = LocalizedStrings.localizeFormat("label.exercise.number.correctAnswers", new Object[]{Integer.valueOf(correctCount)});
                return "<span class='number-correct-answers'>" + label + "</span>";
            } else {
                return "";
            }

        } catch (Exception e) {
            logger.error("Could not calculate and show number of correct answers for question: " + question, e);
            return "";
        }
    }
}
