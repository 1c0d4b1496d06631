/*
 * Renders insertion-element exercises, where the learner places punctuation or other elements into
 * a text using a toolbar, and stores and grades the edited text. fillContent picks for each
 * question either the user answer, falling back to the template answer, or the correct answer,
 * builds the element and alignment toolbar in user mode, and inserts a form whose div holds the
 * answer text. onExercise must run after the page is built, because it calls setupEditor with the
 * same question references used in the form ids. storeAnswerText saves changed text and rates it
 * using isAnswerCorrect, which compares plain text with the correct answer that has the same
 * number. appendExerciseAnswers writes a summary of question texts and stored user answers.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseAnswerRating;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPQuestion.ElementInsertionAlignment;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * A insertion element exercise is a text exercise, where blanks must be filled
 * with one or more shown elements. Behavior is custom tuned by additional
 * properties.
 */
public class InsertionElementExerciseStrategy extends ExerciseStrategy {
	private static ILogger logger = ILPLogManager.getLogger(InsertionElementExerciseStrategy.class);

	private static String templateName = "exerciseInsertElementTemplate.html";

	private boolean contentEditable;

	/* 
	 * Punctuation setup properties.
	 */
	private String punctuationSet;
	private String insertionElementSet;
	private ElementInsertionAlignment alignment;

	@Override
	public void fillContent(ILPExercise exercise, ExerciseStrategy.AnswerMode mode) {
		StringBuffer headerContent = new StringBuffer(400);
		StringBuffer questionContent = new StringBuffer(400);

		if (!StringUtils.isBlank(exercise.getText())) {
			headerContent.append(String.format(Locale.ENGLISH, "<div class='frage exerciseText'>%s</div>", exercise.getText()));
		}

		for (Iterator iter = exercise.getQuestions().iterator(); iter.hasNext();) {
			ILPQuestion question = (ILPQuestion) iter.next();
			ILPAnswer answer = null;

			if (mode == ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER) {
				try {
					answer = context.getAnswer(AnswerType.ANSWER_TYPE_USER, question);
				} catch (MigrationException e) {
					logger.error("Could not fetch answer from question: " + question);
				}
				// A context-linked exercise ignores the user's answer, so the template answer is
				// shown instead.
				if (isLinkedToContext()) {
					answer = null;
				}
				// The template is used when there is no user answer or when it has neither text
				// nor links.
				if ((answer == null) || (StringUtils.isEmpty(answer.getText()) && answer.getLinks().isEmpty())) {
					try {
						// Fall back to the template answer.
						answer = context.getAnswer(AnswerType.ANSWER_TYPE_TEMPLATE, question);
					} catch (MigrationException e) {
						logger.error("Could not fetch answer from question: " + question);
					}
				}
			} else {
				try {
					answer = context.getAnswer(AnswerType.ANSWER_TYPE_CORRECT, question);
				} catch (MigrationException e) {
					logger.error("Could not fetch answer from question: " + question);
				}
			}

			if (question.getText() != null) {
				questionContent
						.append(String.format(Locale.ENGLISH, "<p class='questionText'>%s</p>", question.getText()));
			}

			StringBuffer answerBlock = new StringBuffer();

			// Get the answer.text or create an empty one. The answer block must
			// display the correct constants for presentation.
			String answerText = "<br/>";
			// Falls back to a line break when no answer text exists, so the answer div is not
			// empty.
			if (answer != null) {
				if (StringUtils.isNotEmpty(answer.getText())) {
					answerText = answer.getText();
				}
			}

			// Create a user input area
			if (!isLinkedToContext()) {
				// The toolbar is built only in user mode; other modes get a fixed-height spacer,
				// and context-linked exercises get neither.
				if (mode == ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER) {
					answerBlock
							.append(String
									.format(Locale.ENGLISH,
											"<div class='toolbar selectUiToolbar' id='toolbar-%s' class='ui-widget-header ui-corner-all'>",
											question.getNumber()));
					renderInsertionElements(question, answerBlock);
					answerBlock.append("&nbsp;&nbsp;");
					renderAlignmentButtons(question.getReference(),	answerBlock);
					answerBlock.append("</div>");
				} else {
					answerBlock.append("<div style='height: 30px;'></div>");
				}
			}

			// The editing classes are set only in user mode.
			String answerClass = (mode == ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER) ? "grammatic-zone ihave"
					: "";
			
			// Editable only if the ContentEditable property (default false) allows it and the exercise is not linked to a context.
			boolean contentEditable = question.propertyBoolean_defaultValue("ContentEditable", false);
			// Linking to a context always forces the answer area to be read-only, whatever the
			// ContentEditable property says.
			contentEditable &= !isLinkedToContext(); 

			// Add the grammatic block
			answerBlock.append(String
					.format(Locale.ENGLISH,
							"<form id='form-${question.reference}' class='exercise' method='post' action=''  ><div id='content-${question.reference}' contenteditable='%s' class='%s textEntry'  >${answer.text}</div><br/></form>",
							ConverterUtil.convertBooleanToString(contentEditable), answerClass));

			insertAnswerBlock(questionContent, answerBlock.toString());
			// Both placeholders are replaced across all accumulated content after each question;
			// the question reference is replaced first, so only the current question's
			// placeholders are still present.
			answerText = questionContent.toString().replace("${question.reference}", question.getReference()).replace("${answer.text}", answerText);
			questionContent.setLength(0);
			questionContent.append(answerText);
		}

		insertAnswerBlock(headerContent, questionContent.toString());

		buildExercisePage(exercise, InsertionElementExerciseStrategy.templateName, headerContent, mode);
	}

	/**
	 * Render the element input links for one question. The setup is by two
	 * properties for the punctuation and an alternative set.
	 * 
	 * @param question
	 *            The question scheduled for display.
	 * @param toolbarMarkup
	 *            The content to build.
	 */
	private void renderInsertionElements(ILPQuestion question, StringBuffer toolbarMarkup) {
		String punctuations = question.propertyString_defaultValue("Punctuations", "");
		String insertionElements = question.propertyString_defaultValue("InsertionElements", "");

		String normalizedPunctuations = StringHelper.normalizeBracketString(punctuations);
		String normalizedElements = StringHelper.normalizeBracketString(insertionElements);

		List<String> ss = new ArrayList<String>();
		// Punctuations take precedence, with each character becoming its own element, so ".,;"
		// gives ".", "," and ";". Otherwise InsertionElements is split at "|", so "a|b" gives "a"
		// and "b". If both are empty, only an error is logged and just the eraser button is
		// rendered.
		if (normalizedPunctuations.length() > 0) {
			for (int i = 0; i < normalizedPunctuations.length(); ++i) {
				ss.add(String.format("%c", normalizedPunctuations.charAt(i)));
			}
		} else if (normalizedElements.length() > 0) {
			String[] parts = normalizedElements.split("\\|");
			ss = Arrays.asList(parts);
		} else {
			logger.error("No insertionElement defined to add for InsertionElementExerciseStrategy");
		}

		// Add the container span
		toolbarMarkup.append(String.format(Locale.ENGLISH, "<span id='insertion-%s'>", question.getReference()));

		for (int i = 0; i < ss.size(); ++i) {
			String element = ss.get(i);
			
			// Ids combine the question number and the element position, for example insert-2-0;
			// all buttons, including the eraser, share the name insert, so the browser keeps only
			// one of them selected at a time.
			toolbarMarkup.append(String
					.format(Locale.ENGLISH,
							"<input type='radio' id='insert-%d-%d' " +
							"name='insert' %s onclick=\"javascript:ILP_SetElementSign('%s') \">" +
							"<label for='insert-%d-%d'>%s</label>",

							question.getNumber(), i, "", element, question.getNumber(), i, element));
		}

		// element eraser button
		toolbarMarkup
				.append(String
						.format(Locale.ENGLISH,
								"<input type='radio' id='erase-%d' " +
								"name='insert' onclick=\"javascript:ILP_SetElementSignDelete() \">" +
								"<label for='erase-%d' class='button-icon'><img src='http://bundle/exercises/images/erase@2x.png'/></label>",  
								question.getNumber(), question.getNumber()));
		toolbarMarkup.append("</span>");
	}

	private void renderAlignmentButtons(String reference,
			StringBuffer toolbarMarkup) {
		// Each button passes its own fixed code to ILP_SetElementSignAlignment; the four buttons
		// share one radio name, so only one alignment is selected at a time.
		toolbarMarkup.append(String.format(Locale.ENGLISH, "<span id='alignment-%s'>", reference));

		toolbarMarkup
				.append(String
						.format(Locale.ENGLISH,
								"<input type='radio' id='alignment-left' " +
								"name='aligmnent' onclick=\"javascript: ILP_SetElementSignAlignment (1) \">" +
								"<label for='alignment-left' class='button-icon'><img src='http://bundle/exercises/images/align-left@2x.png'/></label>"));
		toolbarMarkup
				.append(String
						.format(Locale.ENGLISH,
								"<input type='radio' id='alignment-right' " +
								"name='aligmnent' onclick=\"javascript: ILP_SetElementSignAlignment (2) \">" +
								"<label for='alignment-right' class='button-icon'><img src='http://bundle/exercises/images/align-right@2x.png'/></label>"));
		toolbarMarkup
				.append(String
						.format(Locale.ENGLISH,
								"<input type='radio' id='alignment-center-pad' " +
								"name='aligmnent' onclick=\"javascript: ILP_SetElementSignAlignment (4) \">" +
								"<label for='alignment-center-pad' class='button-icon'><img src='http://bundle/exercises/images/align-center@2x.png'/></label>"));
		toolbarMarkup
				.append(String
						.format(Locale.ENGLISH,
								"<input type='radio' id='alignment-click' " +
								"name='aligmnent' onclick=\"javascript: ILP_SetElementSignAlignment (5) \">" +
								"<label for='alignment-click' class='button-icon'><img src='http://bundle/exercises/images/align-block@2x.png'/></label>"));

		// The toolbar div opened in fillContent is closed there, after the span opened here.
		toolbarMarkup.append("</span>");
	}

	@Override
	public void onExercise(ILPExercise exercise) {
		// Runs one setupEditor call for each question, passing the reference that fillContent used
		// in the content-and-form ids.
		for (Iterator iter = exercise.getQuestions().iterator(); iter.hasNext();) {
			ILPQuestion question = (ILPQuestion) iter.next();

			// Set up the editor for the question
			String js = String.format("setupEditor ('%s') ;", question.getReference());
			webView.evaluateScript("" + js + "");
		}
	}

	@Override
	public boolean storeAnswerText(ILPAnswer answer, String answerText, ILPExerciseAnswerRating rating) {
		boolean changed = false;

		// Empty text is never stored, but the existing answer is still graded and rated below.
		if (answerText.length() > 0) {
			String priorText = answer.getText();
			if (!answerText.equals(priorText)) {
				// This check applies only to the first save: if the editor still holds the
				// unchanged template text, the method returns false before grading or rating. If
				// the lookup fails, the error is logged and the text is stored anyway.
				if (priorText == null) {
					// Make sure the editor did not inherit the templateText. If
					// the text still equals the templateText, discard changes.
					try {
						ILPAnswer templateAnswer = findAnswer(AnswerType.ANSWER_TYPE_TEMPLATE, answer.getQuestion()
								.getReference(), answer.getQuestion().getExercise());
						if (templateAnswer != null) {
							if (answerText.equals(templateAnswer.getText())) {
								return false; // inherited ... discard changes
							}
						}
					} catch (Exception e) {
						logger.error(String.format(Locale.ENGLISH, "Could not get templateAnswer for answer: %s", e));
					}
				}
				answer.setText(answerText);
				changed = true; // update answer attributes
			}
		}

		// Check for correctness, then rate
		answer.setCorrect(isAnswerCorrect(answer));

		// handle the rating
		rateAnswer(answer, rating);
		
		// True only when the stored text was replaced; grading and rating happen in either case
		// unless the template check returned earlier.
		return changed;
	}

	@Override
	public Boolean isAnswerCorrect(ILPAnswer answer) {
		// Finds the correct answer with the same number as the user answer, trims both texts,
		// converts them to plain text and compares them exactly, so markup that the converter
		// drops does not affect the result. Returns null when no correct answer is found or the
		// lookup fails.
		BookRepository repository = BookRepository.getInstance();
		ILPQuestion question = answer.getQuestion();
		ILPAnswer correctAnswer = null;
		try {
			correctAnswer = repository.getAnswerByNumber(AnswerType.ANSWER_TYPE_CORRECT, answer
					.getNumber(), question);
		} catch (MigrationException e) {
			logger.error("Could not fetch solution answer from question: " + question);
		}

		if (correctAnswer != null) {
			// The editor may add whitespace. Trim and strip tags before comparing.
			String denoisedAnswer = StringHelper.trim(answer.getText());
			String denoisedCorrectAnswer = StringHelper.trim(correctAnswer.getText());

			boolean isAnswerCorrect = HTMLUtils.stringByConvertingHTMLToPlainText(denoisedAnswer)
					.equals(HTMLUtils.stringByConvertingHTMLToPlainText(denoisedCorrectAnswer));

			return isAnswerCorrect;
		}

		return null;
	}

	/**
	 * The heading shows the exercise id and title; each question adds its text, if any, followed
	 * by a block with its stored user answers and a rule.
	 */
	public void appendExerciseAnswers(ILPExercise exercise, StringBuffer markup) {
		markup.append(String.format(Locale.ENGLISH, "<div><br/><h3>%s %s</h3>", exercise.getExerciseId(), exercise.getTitle()));
		for (Iterator iter = exercise.getQuestions().iterator(); iter.hasNext();) {
			ILPQuestion question = (ILPQuestion) iter.next();

			String answerText = question.getText();
			// A question without text is skipped here.
			if (answerText != null && answerText.length() > 0) {
				// Remove images and the answer block placeholder from the question text.
				String n = StringHelper.removeSimilarPattern_fromString("img", answerText);
				String s = n.replace("${answerBlock}", "");
				String ansnwerStrpTagsText = HTMLUtils.prettyPrintHTMLToPlainText(s);
				// The question is shown only if its text has visible content once tags are
				// stripped, but it is appended with its HTML still in place, without images and
				// without the answer block placeholder.
				if (ansnwerStrpTagsText.length() > 0) {
					markup.append(String.format(Locale.ENGLISH, "<div class='questionText'>%s</div><br/>", s));
				}
			}

			// Get the answers array.
			List<ILPAnswer> answers = null;
			try {
				answers = BookRepository.getInstance().listAnswers(AnswerType.ANSWER_TYPE_USER,
						question);
			} catch (MigrationException e) {
				logger.error("Could not fetch answer from question: " + question);
			}
			
			StringBuffer answersMarkup = new StringBuffer();
			answersMarkup.append("<div class='answerBlock'>");
			// Each user answer is rendered through formatAnswer in its own paragraph; an answer
			// that fails to format is logged and left out.
			for (ILPAnswer answer : answers) {
				try {
					answersMarkup.append(String.format(Locale.ENGLISH, "<p>%s</p>", formatAnswer(answer)));
				} catch (MigrationException e) {
					logger.error("Could not format answer: " + answer);
				}
			}
			answersMarkup.append("</div>");
			markup.append(String.format(Locale.ENGLISH, "%s<hr/>", answersMarkup));
		}
		markup.append("</div>");
	}
}
