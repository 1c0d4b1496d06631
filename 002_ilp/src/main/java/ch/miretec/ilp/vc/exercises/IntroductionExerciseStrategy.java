package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;

import java.util.Locale;

public class IntroductionExerciseStrategy extends ExerciseStrategy
{
	private static ILogger logger = ILPLogManager.getLogger(EssayExercise.class);
	private static final String introductionTemplate = "exerciseIntroductionTemplate.html";

	@Override
	public void fillContent(ILPExercise exercise, final AnswerMode answerMode) throws MigrationException
	{
		// The exercise text and the questions go to the page; questionsBuffer is built with each question
		// reference substituted and appended to the text passed to buildExercisePage.
		StringBuffer teacherTextBuffer = new StringBuffer(400);
		StringBuffer questionsBuffer = new StringBuffer(400);

		String exerciseText = exercise.getText();
		if (exerciseText != null && exerciseText.length() > 0) {
			teacherTextBuffer.append(String.format(Locale.ENGLISH, "<br/><div class='frage exerciseText'>%s</div>", exerciseText));
		}
		for (ILPQuestion question : exercise.getQuestions()) {
			// Append the question
			if(question.getText() != null) {
				questionsBuffer.append(String.format(Locale.ENGLISH, "<div class='questionText'>%s</div>", question.getText()));
			}
			// replace the question reference placeholders
			String content = questionsBuffer.toString().replace("${question.reference}", question.getReference());
			questionsBuffer.setLength(0);
			questionsBuffer.append(content);
		}
		teacherTextBuffer.append(questionsBuffer);
		buildExercisePage(exercise, introductionTemplate, teacherTextBuffer, answerMode);
	}

}
