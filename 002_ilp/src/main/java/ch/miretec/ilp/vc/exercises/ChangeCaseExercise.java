/*
 * Renders an exercise whose questions each get one editable text block, and stores and checks what
 * the user types there. fillContent builds each block from a template with placeholders and fills
 * it with the user, template or correct answer, depending on the mode. onExercise then starts one
 * editor script per question reference. storeAnswerText and isAnswerCorrect save the typed text
 * and compare it with the correct answer. appendExerciseAnswers writes a summary of question texts
 * and user answers into a shared buffer.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseAnswerRating;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class ChangeCaseExercise extends ExerciseStrategy {

	private static ILogger logger = ILPLogManager.getLogger(ChangeCaseExercise.class);
	/**
	 * Page template name handed to buildExercisePage once all question blocks are assembled.
	 */
	private static String changeCaseTemplate = "exerciseChangeCaseTemplate.html";


	public ChangeCaseExercise() {
		super();
	}

	/*========== Begin Override Details ==========*/

	@Override
	public void fillContent(ILPExercise exercise, AnswerMode mode) {
		// exerciseBuffer holds the exercise text and later takes the whole question markup, while
		// questionBuffer keeps growing over the loop and holds every question built so far.
		StringBuffer exerciseBuffer = new StringBuffer(400);
		StringBuffer questionBuffer = new StringBuffer(400);

		if (!StringUtils.isBlank(exercise.getText())) {
			exerciseBuffer.append(String.format(Locale.ENGLISH, "<div class='frage exerciseText'>%s</div>", exercise.getText()));
		}

		Iterator<ILPQuestion> qit = exercise.getQuestions().iterator();
		while (qit.hasNext()) {
			ILPQuestion q = qit.next();
			ILPAnswer a = null;

			// get user/template or correct answer
			if (mode == AnswerMode.EXERCISE_ANSWER_USER) {
				try {
					a = context.getAnswer(AnswerType.ANSWER_TYPE_USER, q);
				} catch (MigrationException e) {
					logger.warn("Could not fetch Answer for question: "+q);
				}
				// A fetched user answer is dropped here, so a linked exercise always reaches the
				// template fallback below.
				if (isLinkedToContext()) {
					// when linked to a context, the user answer is not displayed.
					a = null;
				}

				// An answer with no text but with links still counts as present and is not
				// replaced by the template.
				if (a==null || (StringUtils.isEmpty(a.getText()) && a.getLinks().isEmpty())) {
					try {
						a = context.getAnswer(AnswerType.ANSWER_TYPE_TEMPLATE, q);
					} catch (MigrationException e) {
						logger.warn("Could not fetch Answer for question: "+q);
					}
				}
			}
			else {
				try {
					a = context.getAnswer(AnswerType.ANSWER_TYPE_CORRECT, q);
				} catch (MigrationException e) {
					logger.warn("Could not fetch Answer for question: "+q);
				}
			}

			if (q.getText()!=null) {
				questionBuffer.append(String.format(Locale.ENGLISH, "<p class='questionText'>%s</p>", q.getText()));
			}

			StringBuffer tempABuffer = new StringBuffer();
			// Used as the block content whenever there is no answer or the answer text is empty.
			String answerText = "<br/>";
			if (a!=null && StringUtils.isNotEmpty(a.getText())) {
				answerText = a.getText();
			}

			String withBorder = (mode == AnswerMode.EXERCISE_ANSWER_USER) ? "grammatic-zone ihave" : "";
			// The question property can only narrow editing: a linked context turns it off even
			// when ContentEditable is true.
			boolean contentEditable = q.propertyBoolean_defaultValue("ContentEditable", false);
			boolean editable = !isLinkedToContext();
			contentEditable &= editable;

			// The %s slots are filled right away by String.format, while the ${...} placeholders
			// are filled only after the block is inserted into questionBuffer.
			String templateAnswer = "<form id='form-${question.reference}' class='exercise noAnnotationInside' method='post' action=''><div id='content-${question.reference}' contenteditable='%s' class='%s textEntry' >${answer.text}</div><br/></form>";
			templateAnswer = String.format(Locale.ENGLISH, templateAnswer, ConverterUtil.convertBooleanToString(contentEditable), withBorder);
			tempABuffer.append(templateAnswer);

			// Earlier questions' placeholders were already replaced, so these replacements affect
			// only the block just inserted; the reference is filled before the answer text, so
			// placeholder-like text inside an answer is never treated as a reference.
			insertAnswerBlock(questionBuffer, tempABuffer.toString());
			templateAnswer = questionBuffer.toString().replace("${question.reference}", q.getReference());
			templateAnswer = templateAnswer.replace("${answer.text}", answerText);

			// The buffer is reloaded with the filled markup so the next question is appended after
			// it.
			questionBuffer.setLength(0);
			questionBuffer.append(templateAnswer);
		}

		// All question blocks go into the exercise buffer in one step after the loop.
		insertAnswerBlock(exerciseBuffer, questionBuffer.toString());
		buildExercisePage(exercise, changeCaseTemplate, exerciseBuffer, mode);
	}

	@Override
	public void onExercise(ILPExercise exercise) {
		Iterator<ILPQuestion> qit = exercise.getQuestions().iterator();

		while (qit.hasNext()) {
			ILPQuestion q = qit.next();
			String script = String.format("setupEditor ('%s') ;", q.getReference());
			webView.executeJs(script);
		}
	}

	@Override
	public boolean storeAnswerText(ILPAnswer answer, String answerText, ILPExerciseAnswerRating rating) {
		boolean modified = false;

		// An empty answerText leaves the stored text alone, but correctness and rating are still
		// recomputed below.
		if (answerText.length()>0) {
			String a = answer.getText();
			if (!answerText.equals(a)) {
				// On a first save, text identical to the template answer returns false early,
				// which also skips setCorrect and rateAnswer.
				if (a==null) {
					// no answer text saved yet, we check against the template answer.
					try {						
						ILPAnswer templateAnswer = findAnswer(AnswerType.ANSWER_TYPE_TEMPLATE, answer.getQuestion().getReference(), answer.getQuestion().getExercise());
						if (templateAnswer!=null && answerText.equals(templateAnswer.getText())) {
							return false; // no modification since we have still the template answer
						}
					} catch (Exception e) {
						logger.warn(String.format(Locale.ENGLISH, "Could not get templateAnswer for answer: %s", e));
					}
				}
				answer.setText(answerText);
				modified = true;
			}
		}
		answer.setCorrect(isAnswerCorrect(answer));
		rateAnswer(answer, rating);
	
		return modified;
	}

	@Override
	public Boolean isAnswerCorrect(ILPAnswer answer) {
		BookRepository aRep = BookRepository.getInstance();
		ILPQuestion q = answer.getQuestion();
		ILPAnswer correctAnswer = null;
		try {
			// The correct answer is matched by the user answer's number within the same question.
			correctAnswer = aRep.getAnswerByNumber(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, answer.getNumber(), q);
		} catch (MigrationException e) {
			logger.warn("Could not fetch answer type");
		}
		if (correctAnswer!=null) {
			// Both texts are trimmed and then passed through the same plain-text conversion, so
			// only differences that survive the conversion make the answer wrong.
			String aText = StringHelper.trim(answer.getText());
			String cText = StringHelper.trim(correctAnswer.getText());
			
			// eliminate html and compare
			return HTMLUtils.stringByConvertingHTMLToPlainText(aText).equals(HTMLUtils.stringByConvertingHTMLToPlainText(cText));
		}

		// A null result means "not evaluable", which is why the return type is Boolean and not
		// boolean.
		return null; // we cannot evaluate, there is no correct answer
	}

	public void appendExerciseAnswers(ILPExercise exercise, StringBuffer answers) {
		answers.append(String.format(Locale.ENGLISH, "<div><br/><h3>%s %s</h3>", exercise.getExerciseId(), exercise.getTitle()));
		
		for (Iterator<ILPQuestion> iterator = exercise.getQuestions().iterator(); iterator.hasNext();) {
			ILPQuestion q = iterator.next();
			String eq = q.getText();
			// A question without text is not listed here.
			if (eq!=null && eq.length()>0) {
				// Image patterns and the answer block placeholder are stripped first, so a
				// question made only of an image yields empty plain text and is not listed.
				eq = StringHelper.removeSimilarPattern_fromString("img", eq);
				eq = eq.replace("${answerBlock}", "");
				
				String cleanQuestion = HTMLUtils.stringByConvertingHTMLToPlainText(eq);
				if (cleanQuestion.length()>0) {
					// The stripped HTML is appended, not the plain text, so markup other than
					// images is kept.
					answers.append( String.format(Locale.ENGLISH, "<div class='questionText'>%s</div><br/>", eq));
				}
			}
			
			List<ILPAnswer> all = null;
			try {
				all = BookRepository.getInstance().listAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_USER, (AbstractCoreDataModel) q);
			} catch (MigrationException e) {
				logger.warn("Could not fetch Answer for question: "+q);
			}
			StringBuffer abuffer = new StringBuffer();
			abuffer.append("<div class='answerBlock'>");
			Iterator<ILPAnswer> ait = all.iterator();
			while (ait.hasNext()) {
				ILPAnswer an = ait.next();
				try {
					// Each user answer becomes one paragraph, and an answer that fails to format
					// is logged and left out.
					abuffer.append(String.format(Locale.ENGLISH, "<p>%s</p>", formatAnswer(an)));
				} catch (MigrationException e) {
					logger.warn("Could not format html: "+an);
				}
			}
			abuffer.append("</div>");

			answers.append( String.format(Locale.ENGLISH, "%s<hr/>", abuffer) );
		}

		answers.append("</div>");
	}

	/*========== End Override Details ==========*/

}
