/*
 * Renders gap-fill exercises whose question text holds markers such as {key}, replacing each with
 * a placeholder span and collecting hint spans for the gap texts in a separate buffer.
 * `renderQuestion` picks one of two paths: `formatAnswersWithHints` numbers ids by running index
 * and can add a data-max-answers count per key, while `formatAnswersInline` writes a marker into
 * ids and lets `renumberPlaceholders` fill it in. Both paths then insert the user's answers into
 * matching placeholders through `injectAnswerSpan` or `injectAnswerSpanByValue`, which locate the
 * target span by regex on its id. Empty placeholders are closed with an uppercase `</SPAN>` so
 * those regexes and the inline padding can find them, and the tag is lowercased only at the end.
 * `appendQuestionAnswers` drives `renderQuestion` for every question of an exercise.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class PlaceholderHtmlFormatter extends AbstractMatchExercise {

	/**
	 * The log instance.
	 */
	private static ILogger log = ILPLogManager.getLogger(PlaceholderHtmlFormatter.class);

	PlaceholderHtmlFormatter(boolean pReusable) {
		super(pReusable);
	}

	@Override
	public void renderQuestion(ILPQuestion pQuestion, List<ILPAnswer> pPreparedCorrectAnswers, StringBuffer pBuffer,
			StringBuffer pGapTextBuffer, String pGapTextClass, String pPlaceholderClass, String pImageClass,
			boolean pAddUserAnswers, boolean pAddAnswerHints, boolean pAllowDuplicates, boolean pAddRatingIcons,
			boolean pFormatInline) throws MigrationException {
		// `pAllowDuplicates` chooses the path; `appendQuestionAnswers` sets it when the correct
		// answers share a group key.
		if (pAllowDuplicates) {
			formatAnswersWithHints(pQuestion, pPreparedCorrectAnswers, pBuffer, pGapTextBuffer, pGapTextClass,
					pPlaceholderClass, pImageClass, pAddUserAnswers, pAddAnswerHints, pAddRatingIcons, pFormatInline);
		} else {
			formatAnswersInline(pQuestion, pPreparedCorrectAnswers, pBuffer, pGapTextBuffer, pGapTextClass,
					pPlaceholderClass, pImageClass, pAddUserAnswers, pAddAnswerHints, pAddRatingIcons, pFormatInline);
		}
	}

	/**
	 * Placeholder and hint ids have the form reference#number#key#runningIndex, so several answers
	 * of one key still get distinct ids. Hints go straight into `pGapTextBuffer` as they are
	 * produced.
	 */
	private void formatAnswersWithHints(ILPQuestion pQuestion, List<ILPAnswer> pPreparedCorrectAnswers,
			StringBuffer pBuffer, StringBuffer pGapTextBuffer, String pGapTextClass, String pPlaceholderClass,
			String pImageClass, boolean pAddUserAnswers, boolean pAddAnswerHints, boolean pAddRatingIcons,
			boolean pFormatInline) throws MigrationException {
		String vTemplateString = pQuestion.getText();
		if (vTemplateString == null) {
			vTemplateString = "";
		}
		// User answers come from the context when one is set, otherwise from the repository.
		List<ILPAnswer> vUserAnswers = context != null
				? context.getAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_USER, (AbstractCoreDataModel) pQuestion)
				: BookRepository.getInstance().listAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_USER,
						(AbstractCoreDataModel) pQuestion);
		// When linked to a context the user answers are dropped, so no hint is suppressed and
		// nothing is injected below.
		if (isLinkedToContext()) {
			vUserAnswers = new ArrayList<>();
		}

		// Count answers per group key (part before '=')
		Map<String, Integer> vGroupCounts = new HashMap<>();
		// First pass only counts; for answers "a=x", "a=y", "b=z" the map becomes a→2, b→1, which
		// later gives data-max-answers='2' on the "a" placeholders.
		for (ILPAnswer vAnswer : pPreparedCorrectAnswers) {
			String vAnswerText = vAnswer.getText();
			// Extract group key (part before '=')
			String vGroupKey = StringHelper.extractStringFrom_until(vAnswerText, "=");
			// Update counts
			if (vGroupCounts.containsKey(vGroupKey)) {
				vGroupCounts.put(vGroupKey, vGroupCounts.get(vGroupKey) + 1);
			} else {
				vGroupCounts.put(vGroupKey, 1);
			}
		}

		int vGeneralIndex = 0;
		for (ILPAnswer vAnswer : pPreparedCorrectAnswers) {
			String vAnswerText = vAnswer.getText();
			// Extract group key (part before '=')
			String vGroupKey = StringHelper.extractStringFrom_until(vAnswerText, "=");
			// Extract gap text (part after '=')
			String vGapText = StringHelper.extractStringFrom_after(vAnswerText, "=");
			if (vGapText == null) {
				vGapText = "";
			}
			int vCorrectAnswerIndex = vAnswer.getNumber();
			String vAnswerId = String.format("%s#%d#%s#%d", pQuestion.getReference(), vCorrectAnswerIndex, vGroupKey,
					vGeneralIndex);
			String vPlaceHolder = String.format("{%s}", vGroupKey);

			String vMultipleAttribute = "";
			// The attribute is only written when a context exists and enables multiple answers.
			if (context != null && context.isMultipleAnswersEnabled()) {
				vMultipleAttribute = String.format(Locale.ENGLISH, " data-max-answers='%d'",
						vGroupCounts.get(vGroupKey));
			}

			// The uppercase closing tag marks the span as an unfilled placeholder for the regex in
			// `injectAnswerSpan` and the padding step below.
			String vPlaceholderElement = String.format(
					"<span id='%s' class='%s noAnnotationInside' contenteditable='false'%s></SPAN>", vAnswerId,
					pPlaceholderClass, vMultipleAttribute);

			vTemplateString = vTemplateString.replace(vPlaceHolder, vPlaceholderElement);

			// No hint is emitted in gap text mode, or for a non-reusable exercise whose slot
			// already has a user answer.
			boolean vHasUserAnswer = hasAnswerNumber(vUserAnswers, vCorrectAnswerIndex);

			if (gapTextMode || (!reusable && vHasUserAnswer)) {

			} else {
				String vAnswerTextId = String.format("%s#%d#%s#%d", pQuestion.getReference(), vCorrectAnswerIndex,
						vGroupKey, vGeneralIndex);
				// Answers without text after "=" get a placeholder but no hint.
				if (vGapText.length() > 0) {
					String vHint = String.format(
							"<span id='%s' class='%s noAnnotationInside'>%s</span>",
							vAnswerTextId, pGapTextClass, vGapText);
					pGapTextBuffer.append(String.format(Locale.ENGLISH, "\n\t%s", vHint));
				}
			}

			vGeneralIndex++;
		}

		// User answers are injected only after all placeholders exist in the template, since the
		// injection searches the finished template.
		for (ILPAnswer vUserAnswer : vUserAnswers) {
			if (vUserAnswer.getText() != null) {
				String vGapText = StringHelper.extractStringFrom_after(vUserAnswer.getText(), "=");
				// An answer is injected when it should show a rating icon for being wrong, or when
				// its part after "=" is non-blank and not "-1".
				if ((pAddRatingIcons && !vUserAnswer.isCorrect())
						|| (StringUtils.isNotBlank(vGapText) && !"-1".equals(vGapText))) {
					vTemplateString = injectAnswerSpan(vUserAnswer, pPlaceholderClass, pGapTextClass, vTemplateString,
							pAddRatingIcons);
				}
			}
		}

		// Only placeholders still empty end in "'></SPAN>"; filled ones have content before the
		// closing tag and keep it unpadded.
		if (pFormatInline) {
			vTemplateString = vTemplateString.replace("\'></SPAN>", "\'>&nbsp;&nbsp;&nbsp;&nbsp;</span>");
		}
		// All remaining uppercase placeholder tags are normalised to lowercase in the output.
		pBuffer.append(vTemplateString.replace("</SPAN>", "</span>"));
	}

	/**
	 * Same steps as `formatAnswersWithHints`, but ids end in a marker instead of a running index,
	 * and hints are gathered in a local string. The template and the hint section are then passed
	 * through `renumberPlaceholders` before user answers are injected. No data-max-answers
	 * attribute is written here.
	 */
	private void formatAnswersInline(ILPQuestion pQuestion, List<ILPAnswer> pPreparedCorrectAnswers,
			StringBuffer pBuffer, StringBuffer pGapTextBuffer, String pGapTextClass, String pPlaceholderClass,
			String pImageClass, boolean pAddUserAnswers, boolean pAddAnswerHints, boolean pAddRatingIcons,
			boolean pFormatInline) throws MigrationException {
		String vTemplateString = pQuestion.getText();
		if (vTemplateString == null) {
			vTemplateString = "";
		}
		String vHintSection = "";
		List<ILPAnswer> vUserAnswers = context != null
				? context.getAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_USER, (AbstractCoreDataModel) pQuestion)
				: BookRepository.getInstance().listAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_USER,
						(AbstractCoreDataModel) pQuestion);
		if (isLinkedToContext()) {
			vUserAnswers = new ArrayList<>();
		}
		// Marker written as the last id segment of placeholders and hints; both texts are handed
		// to `renumberPlaceholders` with this marker.
		String PLACE_HOLDER = "££££";

		// Loop over correct answers
		for (ILPAnswer vAnswer : pPreparedCorrectAnswers) {
			String vAnswerText = vAnswer.getText();
			// Extract group key (part before '=')
			String vGroupKey = StringHelper.extractStringFrom_until(vAnswerText, "=");
			// Extract gap text (part after '=')
			String vGapText = StringHelper.extractStringFrom_after(vAnswerText, "=");
			if (vGapText == null) {
				vGapText = "";
			}
			int vCorrectAnswerIndex = vAnswer.getNumber();
			String vAnswerId = String.format("%s#%d#%s#%s", pQuestion.getReference(), vCorrectAnswerIndex, vGroupKey,
					PLACE_HOLDER);

			String vPlaceholderElement = String.format(
					"<span id='%s' class='%s noAnnotationInside' contenteditable='false'></SPAN>", vAnswerId,
					pPlaceholderClass);
			vTemplateString = vTemplateString.replace(String.format("{%s}", vGroupKey), vPlaceholderElement);

			boolean vHasUserAnswer = hasAnswerNumber(vUserAnswers, vCorrectAnswerIndex);

			if (gapTextMode || (!reusable && vHasUserAnswer)) {

			} else {
				String vAnswerTextId = String.format("%s#%d#%s#%s", pQuestion.getReference(), vCorrectAnswerIndex,
						vGroupKey, PLACE_HOLDER);
				if (vGapText.length() > 0) {
					String vHint = String.format(
							"<span id='%s' class='%s noAnnotationInside'>%s</span>",
							vAnswerTextId, pGapTextClass, vGapText);
					vHintSection += String.format("\n\t%s", vHint);
				}
			}
		}

		// re-align all fields
		vTemplateString = renumberPlaceholders(vTemplateString, PLACE_HOLDER, 0);
		// renumber the hints...
		String vRealHintSection = renumberPlaceholders(vHintSection, PLACE_HOLDER, 0);


		// Runs after renumbering, because `injectAnswerSpanByValue` matches the final id segment
		// against the user answer's number. Unlike the other path, the answer text is not checked
		// for null here.
		for (ILPAnswer vUserAnswer : vUserAnswers) {
			String vGapText = StringHelper.extractStringFrom_after(vUserAnswer.getText(), "=");
			if ((pAddRatingIcons && !vUserAnswer.isCorrect())
					|| (StringUtils.isNotBlank(vGapText) && !"-1".equals(vGapText))) {
				vTemplateString = injectAnswerSpanByValue(vUserAnswer, pPlaceholderClass, pGapTextClass,
						vTemplateString, pAddRatingIcons);
			}
		}

		// Hints reach the caller's buffer only after renumbering, so their ids match the
		// renumbered placeholders.
		pGapTextBuffer.append(vRealHintSection);
		if (pFormatInline) {
			vTemplateString = vTemplateString.replace("\'></SPAN>", "\'>&nbsp;&nbsp;&nbsp;&nbsp;</span>");
		}
		pBuffer.append(vTemplateString.replace("</SPAN>", "</span>"));
	}

	/**
	 * Finds the first placeholder whose id starts with reference#anything#key# for the user
	 * answer's key and places a result span inside it. That span shows the correct answer's text
	 * and an optional rating icon. The template is returned unchanged when no placeholder matches.
	 */
	private String injectAnswerSpan(ILPAnswer pUserAnswer, String pPlaceholderClass, String pGapTextClass,
			String pGapTextTemplate, boolean pAddRatingIcons) throws MigrationException {
		BookRepository vAnswerRepository = BookRepository.getInstance();
		ILPQuestion vQuestion = pUserAnswer.getQuestion();
		String vUserStringId = StringHelper.extractStringFrom_until(pUserAnswer.getText(), "=");
		String vUserSearchString = StringHelper.extractStringFrom_after(pUserAnswer.getText(), "=");
		// The part after "=" is read as the number of the correct answer to look up; a blank part
		// gives -1. For "k=2" the key is "k" and correct answer 2 is fetched.
		int vUserGroupId = StringUtils.isNotBlank(vUserSearchString)
				? StringHelper.parseInt(vUserSearchString)
				: -1;

		ILPAnswer vCorrectAnswer = vAnswerRepository.getAnswerByNumber(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT,
				vUserGroupId, vQuestion);
		String vCorrectIndexAsString = "";
		String vSolutionStringId = "";
		// With no correct answer found, the result span gets an empty key in its id and shows only
		// the icon, if any.
		if (vCorrectAnswer != null) {
			vSolutionStringId = StringHelper.extractStringFrom_until(vCorrectAnswer.getText(), "=");
			vCorrectIndexAsString = StringHelper.extractStringFrom_after(vCorrectAnswer.getText(), "=");
		}
		String vImageTag = "";
		if (pAddRatingIcons) {
			vImageTag = renderRatingIcon(pUserAnswer);
		}
		// Regex fragment standing for the number segment of the id, so any number matches for this
		// key.
		String settingIndexPlaceHolder = "[^#]+?";
		String vSearchErrorElementId = String.format("%s#%s#%s#", vQuestion.getReference(), settingIndexPlaceHolder,
				vUserStringId);
		// Group 1 captures the placeholder's current content up to the uppercase closing tag on
		// one line. The captured content is rewritten as that content followed by the result span,
		// so the span lands just before `</SPAN>`.
		Matcher vPlaceHolderMatcher = Pattern
				.compile(
						String.format("<span id='%s[^']*?' class='%s noAnnotationInside'[^>]*?>([^\n]*?)</SPAN>",
								vSearchErrorElementId, pPlaceholderClass))
				.matcher(pGapTextTemplate);
		if (vPlaceHolderMatcher.find()) {
			int vMoveInsideDelimiterPosition = vPlaceHolderMatcher.start(1);
			int vMoveInsideDelimiterLength = vPlaceHolderMatcher.end(1);
			String vPlaceHolder = StringHelper.substringWithRange(pGapTextTemplate, vMoveInsideDelimiterPosition,
					vMoveInsideDelimiterLength);
			// The result span id always ends in 0 and uses the user's parsed number, not the
			// placeholder's.
			String vTargetElementId = String.format("%s#%s#%s#%d", vQuestion.getReference(),
					vUserGroupId, vSolutionStringId, 0);
			String vResultElement = String.format(
					"<span id='%s' class='%s noAnnotationInside'>%s%s</span>", vTargetElementId,
					pGapTextClass, vCorrectIndexAsString, vImageTag);
			pGapTextTemplate = StringHelper.stringByReplacingCharactersInRange_withString(pGapTextTemplate,
					vMoveInsideDelimiterPosition, vMoveInsideDelimiterLength,
					vPlaceHolder.concat(vResultElement));
		}
		return pGapTextTemplate;
	}

	/**
	 * Like `injectAnswerSpan`, but the id must match exactly with the user answer's own number as
	 * the last segment. That ties each user answer to one renumbered slot rather than to the first
	 * placeholder of its key.
	 */
	private String injectAnswerSpanByValue(ILPAnswer pUserAnswer, String pPlaceholderClass, String pGapTextClass,
			String pGapTextTemplate, boolean pAddRatingIcons) throws MigrationException {
		BookRepository vAnswerRepository = BookRepository.getInstance();
		ILPQuestion vQuestion = pUserAnswer.getQuestion();
		String vUserStringId = StringHelper.extractStringFrom_until(pUserAnswer.getText(), "=");
		String vUserSearchString = StringHelper.extractStringFrom_after(pUserAnswer.getText(), "=");
		int vUserGroupId = StringUtils.isNotBlank(vUserSearchString)
				? StringHelper.parseInt(vUserSearchString)
				: -1;

		ILPAnswer vCorrectAnswer = vAnswerRepository.getAnswerByNumber(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT,
				vUserGroupId, vQuestion);
		String vCorrectIndexAsString = "";
		String vSolutionStringId = "";
		if (vCorrectAnswer != null) {
			vSolutionStringId = StringHelper.extractStringFrom_until(vCorrectAnswer.getText(), "=");
			vCorrectIndexAsString = StringHelper.extractStringFrom_after(vCorrectAnswer.getText(), "=");
		}
		int vUserAnswerSlot = pUserAnswer.getNumber();
		String vImageTag = "";
		if (pAddRatingIcons) {
			vImageTag = renderRatingIcon(pUserAnswer);
		}
		String settingIndexPlaceHolder = "[^#]+?";
		String vSearchErrorElementId = String.format("%s#%s#%s#%s", vQuestion.getReference(), settingIndexPlaceHolder, vUserStringId, vUserAnswerSlot);
		Matcher vPlaceHolderMatcher = Pattern
				.compile(
						String.format("<span id='%s' class='%s noAnnotationInside'[^>]*?>([^\n]*?)</SPAN>",
								vSearchErrorElementId, pPlaceholderClass))
				.matcher(pGapTextTemplate);
		if (vPlaceHolderMatcher.find()) {
			int vMoveInsideDelimiterPosition = vPlaceHolderMatcher.start(1);
			int vMoveInsideDelimiterLength = vPlaceHolderMatcher.end(1);
			String vPlaceHolder = StringHelper.substringWithRange(pGapTextTemplate, vMoveInsideDelimiterPosition,
					vMoveInsideDelimiterLength);
			String vTargetElementId = String.format("%s#%s#%s#%d", vQuestion.getReference(),
					vUserGroupId, vSolutionStringId, 0);
			String vResultElement = String.format(
					"<span id='%s' class='%s noAnnotationInside'>%s%s</span>", vTargetElementId,
					pGapTextClass, vCorrectIndexAsString, vImageTag);
			pGapTextTemplate = StringHelper.stringByReplacingCharactersInRange_withString(pGapTextTemplate,
					vMoveInsideDelimiterPosition, vMoveInsideDelimiterLength,
					vPlaceHolder.concat(vResultElement));
		}
		return pGapTextTemplate;
	}

	/**
	 * Renders every question of the exercise into its own div, ending each with "<hr/>", using
	 * fixed classes and without rating icons or gap text output.
	 */
	@Override
	protected void appendQuestionAnswers(ILPExercise pExercise, StringBuffer pInOutBuffer) {
		for (Iterator<ILPQuestion> vQuestionsIterator = pExercise.getQuestions().iterator(); vQuestionsIterator
				.hasNext(); ) {
			ILPQuestion vQuestion = vQuestionsIterator.next();
			StringBuffer vTargetBuffer = new StringBuffer();
			vTargetBuffer.append("<div class='answerBlock'>");
			try {
				List<ILPAnswer> vCorrectAnswers = vQuestion.getCorrectAnswersPossiblyRandomized();
				// Shared group keys switch to the "placeholder-multi" class and to the
				// `formatAnswersWithHints` path.
				boolean vAllowDouble = hasDuplicateKeys(vCorrectAnswers);
				String vPlaceholderClass = "placeholder";
				if (vAllowDouble) {
					vPlaceholderClass = "placeholder-multi";
				}
				String vGapTextClass = "answer-place";
				String vImageClass = "answer-place";
				boolean vAddRatingIcons = false;
				boolean vAddAnswerHints = false;
				boolean vFormatInline = true;
				// User answers are only requested when the formatter is not linked to a context.
				boolean vAddUserAnswers = !isLinkedToContext();
				renderQuestion(vQuestion, vCorrectAnswers, vTargetBuffer, new StringBuffer(), vGapTextClass,
						vPlaceholderClass, vImageClass, vAddUserAnswers, vAddAnswerHints, vAllowDouble,
						vAddRatingIcons, vFormatInline);
			} catch (MigrationException vException) {
				// On failure the error is logged and the div is still closed and appended,
				// possibly empty.
				log.error("Could not format questions as html", vException);
			}
			vTargetBuffer.append("</div>");
			// Any "${answerBlock}" token left in the question text is removed from the output.
			String vQuestionHtml = vTargetBuffer.toString().replace("${answerBlock}", "");

			pInOutBuffer.append(String.format(Locale.ENGLISH, " %s<hr/>", vQuestionHtml));
		}
	}


}
