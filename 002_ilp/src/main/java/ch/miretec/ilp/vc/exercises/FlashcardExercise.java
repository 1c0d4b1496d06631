/*
 * Shows a flashcard exercise as a flip card and records whether the learner turned it. fillContent
 * fills the flip-card template, using the first question's text as the front and its first correct
 * answer as the back, then builds the page from the main template. createAnswers reads
 * sufficientRatingLimit as the interaction signal. From it, it sets the user answer's correctness
 * and the exercise's processed state.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseAnswerRating;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class FlashcardExercise extends ExerciseStrategy {
	private static ILogger logger = ILPLogManager.getLogger(FlashcardExercise.class);

	private static final String TEMPLATE_FILE = "exerciseFlashcardTemplate.html";
	private static final String FLIP_CARD_TEMPLATE_FILE = "exerciseFlashcardFlipCardTemplate.html";

	

	@Override
	public void fillContent(ILPExercise exercise, AnswerMode answerMode) throws MigrationException {
		String flipCardContent = bundleUrl(FLIP_CARD_TEMPLATE_FILE);
		
		String front = exercise.getFirstQuestion().getText();
		// Needs at least one correct answer on the first question; get(0) throws on an empty list.
		String back = exercise.getFirstQuestion().getCorrectAnswers().get(0).getText();
		
		flipCardContent = flipCardContent.replace("${cardFront}", front);
		flipCardContent = flipCardContent.replace("${cardBack}", back);
		
		
		buildExercisePage(exercise, TEMPLATE_FILE, new StringBuffer(flipCardContent), answerMode);	
	}
	
	
	@Override
	public List<ILPAnswer> createAnswers(String shortText, ILPQuestion question, ILPExerciseAnswerRating rating, float sufficientRatingLimit) {
		List<ILPAnswer> answers = new ArrayList<ILPAnswer>();
		
		// Any value from about zero upward counts as an interaction: 1.0 records a correct answer,
		// 0.5 or 0.0 an incorrect one, and -1 creates no answer, so the returned list is empty.
		boolean alreadyCalledClick = sufficientRatingLimit >= -0.0001f;
		boolean markAskAnswer =  alreadyCalledClick;
		
		if (markAskAnswer) {
			try {
				
				ILPAnswer answer = getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_USER,question.getReference(),question.getExercise());
					answer.setText("");
					answer.setCorrect(sufficientRatingLimit >= 0.9999f);
					rateAnswer(answer,rating);
					
					answers.add(answer);
			} catch (MigrationException e) {
				logger.error("Could not fetch or create answer for question reference: "+question.getReference(), e);
			}
		}
		
		// flag the exercise as processed if we had some interaction with the flashcard
		boolean processed = question.getExercise().isProcessed() || markAskAnswer;
		question.getExercise().setProcessed(processed);
		question.getExercise().setProcessedDate(processed ? DateTime.now() : null);
		question.setAnswered(alreadyCalledClick);
		
		return answers;
	}

	@Override
	protected Boolean isAnswerCorrect(ILPAnswer answer)
	{
		// The stored text is read as a score with -1 as fallback; only a score of about 1 or more
		// counts as correct.
		float score = ConverterUtil.convertDecimalStringToFloat_defaultValue(answer.getText(),-1f);
		
		if (score >= 0.9999f)
			return true;
		else return false;
	}

    @Override
    public boolean isAnswerHidden() {
   		return true;
    }
}
