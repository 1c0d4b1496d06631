/*
 * Renders short-answer exercises as HTML. fillContent walks the exercise's questions and picks,
 * for each one, the stored answer that fits the answer mode. It wraps that answer in an editable
 * div or, in plain mode, a textarea, then passes the collected markup to buildExercisePage with
 * one of two templates. The plainAnswer flag, set through setPlainAnswer before rendering, decides
 * both the template and how the answer text is prepared. isAnswerCorrect compares a user answer
 * with the stored correct answer through the question's correction strategy, first on trimmed text
 * and then on plain text with all whitespace removed.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 
 * An exercise strategy that renders exercises by the use of a short answer
 * template.
 * 
 * <p>
 * This renderer inserts css classed elements into the exercise's page that make
 * them show different content depending on the {@code AnswerMode} that is
 * chosen, such as:
 * <ul>
 * <li>{@code AnswerMode.EXERCISE_ANSWER_USER}
 * <li>{@code AnswerMode.EXERCISE_ANSWER_SOLUTION}
 * <li>{@code AnswerMode.EXERCISE_ANSWER_CORRECTED}
 * </ul>
 * 
 */
public class ShortAnswerRenderer extends ExerciseStrategy {
    private static ILogger LOG4 = ILPLogManager.getLogger(ShortAnswerRenderer.class);
    /**
     * When true, answers are shown as escaped plain text in a textarea and the plain-answer
     * template is used. It defaults to false, so the short-answer template applies unless
     * setPlainAnswer(true) is called before fillContent.
     */
    private boolean plainAnswer;
    /**
     * Name of the basic exercise html template.
     */
    private static final String SHORT_ANSWER_TEMPLATE = "exerciseShortAnswerTemplate.html";
    private static final String PLAIN_ANSWER_TEMPLATE = "exercisePlainAnswerTemplate.html";

    public ShortAnswerRenderer() {
	// The inherited flag turns self-evaluation off for every instance of this renderer.
	selfEvaluationDisabled = true;
    }

    @Override
    public void fillContent(ILPExercise exercise, AnswerMode answerMode) throws MigrationException {
	String pageTemplate = SHORT_ANSWER_TEMPLATE;
	if (plainAnswer) {
	    pageTemplate = PLAIN_ANSWER_TEMPLATE;
	}
	// Used as the CSS class of the answer wrapper, but only in solution mode; no other mode reads
	// it later.
	String answerPrefix = "Loesung";
	StringBuffer exercisePageBuffer = new StringBuffer(400);
	StringBuffer answerBuffer = new StringBuffer(400);

	if (answerMode == AnswerMode.EXERCISE_ANSWER_USER) {
	    answerPrefix = "";
	}

	// Exercise text is added only when it is non-null and non-empty, so an exercise without text
	// gets no empty frage div.
	if ((exercise.getText() != null) && (exercise.getText().length() > 0)) {
	    exercisePageBuffer
		    .append(String.format(Locale.ENGLISH, "<div class='frage exerciseText'>%s</div>", exercise.getText()));
	}

	// Each pass appends one question's markup to answerBuffer, which keeps the markup of all
	// questions handled so far.
	Iterator<ILPQuestion> iterator = exercise.getQuestions().iterator();
	while (iterator.hasNext()) {
	    ILPQuestion question = iterator.next();

	    ILPAnswer answerData = null;
	    // When the renderer is linked to a context, no answer is looked up at all, so every field
	    // renders empty and, as set below, non-editable.
	    if (!isLinkedToContext()) {
		if (answerMode == AnswerMode.EXERCISE_ANSWER_USER) {
		    // In user mode, a missing or empty user answer falls back to the template answer. That
		    // template answer is marked as not deleted so its text is shown as the starting
		    // content.
		    answerData = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_USER, question);
		    if (answerData == null || answerData.getText() == null
			    || StringUtils.isEmpty(answerData.getText())) {
			answerData = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE, question);
			if (answerData != null) {
			    answerData.setAnswerDeleted(false);
			}
		    }
		} else if (answerMode == AnswerMode.EXERCISE_ANSWER_SOLUTION) {
		    answerData = getSharedOrCorrectAnswer(question);
		} else if (answerMode == AnswerMode.EXERCISE_ANSWER_CORRECTED) {
		    answerData = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_USER, question);
		}
	    }
	    if (question.getText() != null) {
		answerBuffer.append(
			String.format(Locale.ENGLISH, "<div class='questionText'>%s</div>", question.getText()));
	    }
	    StringBuffer questionBuffer = new StringBuffer(400);

	    String answerText = "";
	    if (answerData != null && (StringUtils.isNotEmpty(answerData.getText()))) {
		// In plain mode the stored HTML is converted to plain text and then escaped with
		// escapeHtml4, so characters such as < and & stay literal inside the textarea instead of
		// being read as markup. Otherwise the stored HTML is inserted as it is.
		if (plainAnswer) {
		    answerText = StringEscapeUtils
			    .escapeHtml4(HTMLUtils.stringByConvertingHTMLToPlainText(answerData.getText()));
		} else {
		    answerText = answerData.getText();
		}
	    }
	    switch (answerMode) {
	    case EXERCISE_ANSWER_USER:
		break;
	    case EXERCISE_ANSWER_SOLUTION:
		// The issue property exerciseSolutionLegacyDisplay, false by default, switches the
		// solution wrapper from a div to a p element. For example, <div class='Loesung'>42</div>
		// becomes <p class='Loesung'>42</p>.
		boolean correctAnswerLegacyDisplay = exercise.getIssue()
			.propertyBooleanWithName_defaultValue("exerciseSolutionLegacyDisplay", false);
		answerText = String.format(
			correctAnswerLegacyDisplay ? "<p class='%s'>%s</p>" : "<div class='%s'>%s</div>", answerPrefix,
			answerText);
		break;
	    case EXERCISE_ANSWER_CORRECTED:
		// In corrected mode the rating icon for the user answer, which may be null, is appended
		// after the answer text.
		String annotationText = renderRatingIcon(answerData);
		answerText += annotationText;
		break;
	    default:
		break;
	    }

	    questionBuffer.append("<div>");

	    // A field is editable only when three things hold: the question's ContentEditable property
	    // (true by default) is set, the mode is user mode, and the renderer is not linked to a
	    // context. Editable fields also get the editableField class.
	    boolean contentEditable = question.propertyBoolean_defaultValue("ContentEditable", true)
		    & (answerMode == AnswerMode.EXERCISE_ANSWER_USER) & !isLinkedToContext();
	    String editableClass = "";
	    if (contentEditable) {
		editableClass = "editableField";
	    }
	    if (plainAnswer) {
		questionBuffer.append(String.format(
			"<textarea id='content-${question.reference}' contenteditable='%s' autocomplete='off' autocorrect='off' autocapitalize='off' spellcheck='false' class='shortTextEntry noAnnotationInside %s'>%s</textarea>",
			ConverterUtil.convertBooleanToString(contentEditable), editableClass, answerText));
	    } else {
		questionBuffer.append(String.format(
			"<div id='content-${question.reference}' contenteditable='%s' class='shortTextEntry noAnnotationInside %s'>%s</div>",
			ConverterUtil.convertBooleanToString(contentEditable), editableClass, answerText));
	    }

	    // The copy-solution link is added to each question only when the context enables it.
	    if (context.isCopySolutionEnabled()) {
		questionBuffer.append("<div class='right'>");
		appendCopySolutionLink(questionBuffer, exercise);
		questionBuffer.append("</div>");
	    }

	    questionBuffer.append("</div>");

	    insertAnswerBlock(answerBuffer, questionBuffer.toString());

	    // By this point only the current question's ${question.reference} placeholders are left,
	    // because earlier passes already replaced theirs. Replacing on the whole buffer each pass
	    // therefore gives every question its own ids, such as content-<reference>.
	    String exercisePageTemplate = answerBuffer.toString().replace("${question.reference}",
		    question.getReference());
	    answerBuffer.setLength(0);
	    answerBuffer.append(exercisePageTemplate);
	}

	// After the loop, the accumulated question markup is inserted after the exercise text, and the
	// page is built from the chosen template.
	insertAnswerBlock(exercisePageBuffer, answerBuffer.toString());

	buildExercisePage(exercise, pageTemplate, exercisePageBuffer, answerMode);
    }

    @Override
    protected String extractAnswerSegment(String answerString, String question) {
	// The stored answer text is the whole segment for any question, because each question keeps a
	// single answer.
	return answerString;
    }

    @Override
    public Boolean isAnswerCorrect(ILPAnswer answer) {
	// Looks up the correct answer with the same number for the same question. A MigrationException
	// is only logged and leaves the result null. The method therefore returns null when no correct
	// answer can be found, and true or false otherwise.
	BookRepository answerRepository = BookRepository.getInstance();
	ILPQuestion question = answer.getQuestion();

	ILPAnswer correctAnswerObject = null;
	try {
	    correctAnswerObject = answerRepository
		    .getAnswerByNumber(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, answer.getNumber(), question);
	} catch (MigrationException e) {
	    LOG4.error("Could not fetch solution answer from question: " + question);
	}
	if (correctAnswerObject != null) {
	    String compA = answer.getText();
	    String compB = correctAnswerObject.getText();

	    compA = StringHelper.trim(compA);
	    compB = StringHelper.trim(compB);

	    boolean checkResult = question.createCorrectionStrategy(compA, compB,
		    question.getCorrectionArgument()).isCorrect();

	    // A match on the trimmed text is returned at once. Otherwise both sides are compared again
	    // as plain text with every whitespace and newline removed, so 'x = 1' and 'x=1' both reach
	    // the strategy as "x=1".
	    if (checkResult) {
		return checkResult;
	    }
	    compA = HTMLUtils.stringByConvertingHTMLToPlainText(compA);
	    compB = HTMLUtils.stringByConvertingHTMLToPlainText(compB);
	    compA = StringHelper.removeAllWhitespaceAndNewlines(compA);
	    compB = StringHelper.removeAllWhitespaceAndNewlines(compB);

	    return question.createCorrectionStrategy(compA, compB, question.getCorrectionArgument()).isCorrect();
	}

	return null;
    }

    @Override
    protected boolean isSharingEnabled() {
	return true;
    }

    public boolean isPlainAnswer() {
	return plainAnswer;
    }

    public void setPlainAnswer(boolean plainAnswer) {
	this.plainAnswer = plainAnswer;
    }

}
