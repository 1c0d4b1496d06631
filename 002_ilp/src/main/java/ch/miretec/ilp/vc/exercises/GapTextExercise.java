/*
 * Renders gap-text questions by turning each {key} placeholder into an empty span whose id holds
 * the question reference, answer number, key and the gap's position in the text, then writing
 * stored user answers into their spans. The constructor switches the inherited logic to gap text
 * mode, so createAnswers parses those ids and checks free text with the correction strategy.
 * appendQuestionAnswers reuses renderQuestion to build one read-only block per question, each
 * followed by a rule.
 */
package ch.miretec.ilp.vc.exercises;

import static ch.miretec.ilp.base.he.StringHelper.extractStringFrom_after;
import static ch.miretec.ilp.base.he.StringHelper.extractStringFrom_until;
import static ch.miretec.ilp.base.he.StringHelper.parseInt;
import static ch.miretec.ilp.base.he.StringHelper.stringByReplacingCharactersInRange_withString;
import static ch.miretec.ilp.base.he.StringHelper.substringWithRange;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GapTextExercise extends AbstractMatchExercise {
	
	/*		Logger		*/
	private static ILogger logger = ILPLogManager.getLogger(GapTextExercise.class);
	
	/**
	 * Package-private; it only sets gapTextMode, which makes fillContent use keyboard-entry
	 * classes and sends createAnswers down the free-text branch.
	 */
	GapTextExercise(boolean reusable) {
		super(reusable);
		this.gapTextMode = true;
	}
	
	@Override
	public void renderQuestion(ILPQuestion question, List<ILPAnswer> answers, StringBuffer sTextResultSb, StringBuffer answerBuffer, 
			String sAnswerClass, String sPlaceholderClass, String sPositionClass, boolean bEditable, boolean bRandomized, boolean atLeastOneDuplicate, boolean showIcons, boolean annotated) throws MigrationException {
		String sAnswerKey, sAnswerValue, spanReference, sQueryKey;
		String sQuestionText = question.getText();
		if (sQuestionText == null) {
			sQuestionText = "";
		}
		// User answers come from the context when one is set, otherwise from the repository; a
		// context-linked exercise then discards them, so its gaps render empty.
		List<ILPAnswer> userAnswers = (context != null) ? context.getAnswers(AnswerType.ANSWER_TYPE_USER, (AbstractCoreDataModel) question) : BookRepository.getInstance().listAnswers(AnswerType.ANSWER_TYPE_USER, (AbstractCoreDataModel) question);
		if (isLinkedToContext()) {
			userAnswers = new ArrayList<ILPAnswer>();
		}
		// Temporary marker that ends each span id; renumberPlaceholders later swaps every
		// occurrence for the gap's position in the text.
		String sPlaceholder = "\u00a3\u00a3\u00a3\u00a3";
		for (ILPAnswer correctAnswer : answers) {
			sAnswerKey = extractStringFrom_until(correctAnswer.getText(), "=");
			sAnswerValue = extractStringFrom_after(correctAnswer.getText(), "=");
			// span id: reference#number#key#placeholder
			int nOrderIndex = correctAnswer.getNumber();
			spanReference = String.format("%s#%d#%s#%s", question.getReference(), nOrderIndex, sAnswerKey, sPlaceholder);
			sQueryKey = String.format("%s%s%s", "{", sAnswerKey, "}");
			final String sEditableClass = bEditable ? "editableField" : "";
			// replace substitutes every occurrence of {key}, so a key repeated in the text yields
			// several spans with the same id prefix; only the trailing position added by the
			// renumbering tells them apart.
			sQuestionText = sQuestionText.replace(
					sQueryKey,
					String.format(
							"<span id='%s' class='%s noAnnotationInside %s' contenteditable='%s' autocomplete='off' autocorrect='off' autocapitalize='off' spellcheck='false'></span>",
							spanReference, sPlaceholderClass, sEditableClass, "" + bEditable));
		}
		// number the gap placeholders starting with 0
		sQuestionText = renumberPlaceholders(sQuestionText, sPlaceholder, 0);

		// Runs after renumbering because fillGapSpan finds spans by ids that include the final
		// position.
		for (ILPAnswer userAnswer : userAnswers) {
			sQuestionText = fillGapSpan(userAnswer, sPlaceholderClass, sAnswerClass, sQuestionText, showIcons);
		}

		sTextResultSb.append(sQuestionText);
	}

	/*
	 * Appends the user's answer value, and the rating icon if requested, to the content of the matching gap span.
	 */
	private String fillGapSpan(ILPAnswer userAnswer, String sPlaceholderClass, String sAnswerClass, String sResultText, boolean showIcons) throws MigrationException {

		String sAnswerText = null;
		String sAnswerValue = null;
		BookRepository answerPersistency = BookRepository.getInstance();
		ILPQuestion question = userAnswer.getQuestion();
		String sAnswerKey = extractStringFrom_until(userAnswer.getText(), "=");
		sAnswerValue = extractStringFrom_after(userAnswer.getText() != null ? userAnswer.getText() : "", "=");
		int nQuestionKeyId = parseInt(sAnswerKey);

		// Without a correct answer of that number, the gap is left as it is.
		ILPAnswer correctAnswer = answerPersistency.getAnswerByNumber(AnswerType.ANSWER_TYPE_CORRECT, nQuestionKeyId, question);
		if (correctAnswer == null) {
			return sResultText;
		}
		sAnswerText = extractStringFrom_until(correctAnswer.getText(), "=");
		extractStringFrom_after(correctAnswer.getText(), "=");

		int answerOrderId = userAnswer.getNumber();
		// The user answer's number takes the place of the position, so the prefix
		// reference#number#key#position matches only the span rendered at that position.
		String sSpanReference = String.format("%s#%s#%s#%s", question.getReference(), nQuestionKeyId, sAnswerText, answerOrderId);

		String icon = "";
		if (showIcons) {
			icon = renderRatingIcon(userAnswer);
		}
		// Finds the first span whose id starts with that prefix and whose class begins with the
		// placeholder class; group 1 is its content, which may not cross a newline.
		Pattern p = Pattern.compile(String.format("<span id='%s[^']*?' class='%s noAnnotationInside [^']*?'[^>]*?>([^\\n]*?)</span>", sSpanReference, sPlaceholderClass));
		Matcher m = p.matcher(sResultText);
		// The value and any icon are appended after existing content; with no matching span the
		// text is returned unchanged.
		if (m.find()) {
			int start = m.start(1);
			int end = m.end(1);
			// group 1 is the content of the span
			sResultText = stringByReplacingCharactersInRange_withString(sResultText, start, end, substringWithRange(sResultText, start, end).concat(sAnswerValue).concat(icon));
		}
		return sResultText;
	}

	@Override
	protected void appendQuestionAnswers(ILPExercise exercise, StringBuffer sb) {
		StringBuffer sTemp;
		// Each question is rendered non-editable, with its correct answers as placeholders and
		// annotated set; a MigrationException is logged and the partly built block is still
		// appended.
		for (Iterator iterator = exercise.getQuestions().iterator(); iterator.hasNext();) {
			ILPQuestion question = (ILPQuestion) iterator.next();
			sTemp = new StringBuffer();
			sTemp.append("<div class='answerBlock'>");
			try {
				renderQuestion(question, BookRepository.getInstance().listAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, (AbstractCoreDataModel) question), sTemp, new StringBuffer(),
						"answer-keyboard", "answer-keyboard", "answer-keyboard", false, false, false, false,  true);
			}
			catch (MigrationException e) {
				logger.error("Could not format questions as html", e);
			}
			sTemp.append("</div>");
			// The ${answerBlock} token is removed so it does not appear literally in this block.
			String html = sTemp.toString().replace("${answerBlock}", "");
			sb.append(String.format(Locale.ENGLISH, " %s<hr/>", html));
		}
	}

}
