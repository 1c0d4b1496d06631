/*
 * Builds and runs crossword exercises. Each answer text carries a direction marker after '#' and
 * the letters after '='. fillContent sorts questions into vertical and horizontal lists by that
 * marker and writes every answer into crosswordState. onExercise passes crosswordState to the page
 * script, so it relies on fillContent having run first on the same instance. createAnswers parses
 * the letters the web view sends back, stores them as the user answer and compares them
 * case-insensitively with the correct answer. isAnswerCorrect and formatAnswer read the stored
 * flag and letters.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.ex.InvalidAnswerException;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseAnswerRating;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.joda.time.DateTime;

public class CrosswordExercise extends ExerciseStrategy {

	private static ILogger logger = ILPLogManager.getLogger(CrosswordExercise.class);
	private static String crosswordTemplate = "exerciseCrosswordTemplate.html";

	static String disabledAttribute = "disabled='disabled'";
	/**
	 * Written by fillContent and read by onExercise.
	 */
	private StringBuffer crosswordState;

	
	public CrosswordExercise() {
		super();
	}

	/*========== Begin Override Details ==========*/

	@Override
	public void fillContent(ILPExercise exercise, AnswerMode mode) throws MigrationException {
		String answerDisplayMode = "";
		String contentTemplate = bundleUrl("exerciseCrosswordContentTemplate.html");
		
		// corrected and solution modes are displayed as solution
		if (mode == AnswerMode.EXERCISE_ANSWER_CORRECTED || mode == AnswerMode.EXERCISE_ANSWER_SOLUTION) {
			// This class value is substituted into the content template for both corrected and
			// solution modes.
			answerDisplayMode = "loesung";
		}
		contentTemplate  = contentTemplate.replace("${answerDisplayMode}", answerDisplayMode);

		StringBuffer fragenBuffer = new StringBuffer(400);
		if (exercise.getText()!=null && exercise.getText().length()>0) {
			fragenBuffer.append(String.format("<div class='frage exerciseText'><p>%s</p></div>", exercise.getText()));
		}
		contentTemplate = contentTemplate.replace("${text}", fragenBuffer.toString());
		
		// we split into vertical and horizontal questions
		List<ILPQuestion> vfragen = new ArrayList<>();
		List<ILPQuestion> hfragen = new ArrayList<>();

		// A missing property gives 0, which still goes into the state header.
		int cwHeight = exercise.propertyInt_defaultValue("CrosswordHeight", 0);
		int cwWidth = exercise.propertyInt_defaultValue("CrosswordWidth", 0);
		crosswordState = new StringBuffer();
		/**
		 * crossword state is the exercise reference with height and width, followed by
		 * the answer text of each question terminated by ';':
		 * 
		 * reference#height#width:answer1;answer2;
		 */

		crosswordState.append(String.format("%s#%d#%d:", exercise.getReference(), cwHeight, cwWidth));

		Iterator<ILPQuestion> qit = exercise.getQuestions().iterator();
		while (qit.hasNext()) {
			ILPQuestion q = qit.next();
			ILPAnswer a = null;

			String crosswordAnswer = null;
			// In user mode a missing or deleted user answer is replaced by a blank one built from
			// the correct answer.
			if (mode == AnswerMode.EXERCISE_ANSWER_USER) {
				a = context.getAnswer(AnswerType.ANSWER_TYPE_USER, q);
				if (a==null || a.isAnswerDeleted()) {
					// no user answer, we create one with blanks
					a = createUserAnswer(q);
				}
				a.migrateAnswerReferenceInText("#");
			}
			else if (mode == AnswerMode.EXERCISE_ANSWER_SOLUTION) {
				a = context.getAnswer(AnswerType.ANSWER_TYPE_CORRECT, q);
			}
			else if (mode == AnswerMode.EXERCISE_ANSWER_CORRECTED) {
				a = context.getAnswer(AnswerType.ANSWER_TYPE_CORRECT, q);
			}

			crosswordAnswer = a.getText();
			// A null text is treated as empty so that the extraction below and the state entry get
			// a string.
			if (crosswordAnswer==null) {
				crosswordAnswer = "";
			}

			String type = StringHelper.extractStringFrom_until(StringHelper.extractTrailingString_after(crosswordAnswer, "#"), "=");
			// Only an exact "v" counts as vertical; any other marker, or none, puts the question
			// in the horizontal list.
			if (type.equals("v")) {
				vfragen.add(q);
			}
			else {
				hfragen.add(q);
			}

			// when linked to a context, the typed letters are replaced by blanks
			if (isLinkedToContext()) {
				// The typed letters after '=' are cut and the rest is padded with blanks to a
				// target width of the prefix and letter count together, e.g. prefix
				// "x#v=" with 5 letters pads to width 9.
				int length = StringHelper.extractTrailingString_after(crosswordAnswer, "=").length();
				String prefix = StringHelper.extractLeadingString_beforeLast(crosswordAnswer, "=")+"=";
				crosswordAnswer = StringHelper.rightPad_length(prefix, prefix.length()+length);
			}

			// Entries are appended in question order, each ending with ';', as the state format
			// above describes.
			crosswordState.append(String.format("%s;", crosswordAnswer));
		}

		StringBuffer cwbuffer = new StringBuffer(400);
		// Vertical questions are listed before horizontal ones, and an empty list adds no heading.
		appendQuestionList(vfragen, LocalizedStrings.localize("exercise.crossword.vertical"), cwbuffer);
		appendQuestionList(hfragen, LocalizedStrings.localize("exercise.crossword.horizontal"), cwbuffer);

		String exerciseContent = contentTemplate.replace("${verticalHorizontalQuestions}", cwbuffer.toString());
		// The crossword has no inline answer block, so that placeholder is removed.
		exerciseContent = exerciseContent.replace("${answerBlock}", "");
		cwbuffer = new StringBuffer(exerciseContent);

		buildExercisePage(exercise, crosswordTemplate, cwbuffer, mode);
	}

	/**
	 * Builds a user answer with the correct answer's number. Its text is the part of the correct
	 * text before '=', then '=', then a string padded to the length of the correct letters, so
	 * five solution letters give five blank positions.
	 */
	private ILPAnswer createUserAnswer(ILPQuestion question)
	{
		BookRepository aRep = BookRepository.getInstance();

		try {
			ILPAnswer correctAnswer = context.getAnswer(AnswerType.ANSWER_TYPE_CORRECT, question);
			ILPAnswer create = aRep.getOrCreateAnswer(AnswerType.ANSWER_TYPE_USER, correctAnswer.getNumber(), question);
			String crossword = StringHelper.extractStringFrom_until(correctAnswer.getText(), "=");
			String blanks = StringHelper.leftPad_length("", StringHelper.extractStringFrom_after(correctAnswer.getText(),"=").length());
			create.setText(String.format("%s=%s", crossword, blanks));
			// An answer that already exists but is marked deleted is reused and undeleted.
			if (create.isAnswerDeleted()) create.setAnswerDeleted(false);
			return create;
		} catch (MigrationException e) {
			logger.warn("Could not create user answer", e);
		}
		// Reached only after a MigrationException, which is logged.
		return null;
	}
	
	@Override
	public void onExercise(ILPExercise exercise) {
		// The state is escaped for a JavaScript string because it is embedded in a single-quoted
		// literal.
		String script = String.format("createCrossword ('%s') ;", StringEscapeUtils.escapeEcmaScript(crosswordState.toString()));
		webView.executeJs(script);
	}


	/**
	 * Writes one labelled definition list; each entry's id is the question reference plus
	 * "-question", with the question number as the term and its text as the description.
	 */
	private void appendQuestionList(List<ILPQuestion> Fragen, String label, StringBuffer buffer) {
		if (Fragen.isEmpty()) { return; }

		buffer.append(String.format("<h3>%s</h3>", label));
		buffer.append("<dl>");

		Iterator<ILPQuestion> vit = Fragen.iterator();
		while (vit.hasNext()) {
			ILPQuestion q = vit.next();
			String reference = String.format("%s-question", q.getReference());
			buffer.append(String.format("<dt id='%s'>%s</dt>", reference, q.getNumber()));
			buffer.append(String.format("<dd>%s</dd>", q.getText()));
		}

		buffer.append("</dl>");
	}

	/**
	 * Updates the user answer of a question from the answer string sent by the web view.
	 * 
	 * The answer is the part after "questionReference=" up to "&"; a trailing ';' is removed.
	 *
	 * @param answerString the answer string sent by the web view
	 * @param question the question whose user answer is updated
	 * @param rating the rating applied to the updated answer
	 * @return The list with the updated user answer.
	 */
	@Override
	public List<ILPAnswer> createAnswers(String answerString, ILPQuestion question, ILPExerciseAnswerRating rating, float contType)
	throws MigrationException, InvalidAnswerException {
		List<ILPAnswer> answers = new ArrayList<ILPAnswer>();
		BookRepository.getInstance();

		String match = String.format("%s=",question.getReference());
		String answer = StringHelper.extractStringFrom_after_until(answerString, match, "&");
		// A reference missing from the sent string is logged and rejected with
		// InvalidAnswerException before any answer is touched.
		if (answer==null) {
			logger.warn(String.format(Locale.ENGLISH,"CrosswordExercise: answerText: %s does not match questionReference: %s", answerString, question.getReference()));
			throw new InvalidAnswerException("Could not update crossword answers for question: "+question+" with answerText: "+answerString);
		}
		// Only one trailing ';' is removed, the separator the state format puts after each entry.
		if (answer.endsWith(";")) {
			answer = answer.substring(0, answer.length()-1);
		}
		
		ILPAnswer correctAnswer = context.getAnswer(AnswerType.ANSWER_TYPE_CORRECT, question);
		// The user answer is looked up by the correct answer's number, so both share an index
		// within the question.
		ILPAnswer userAnswer = findAnswerWithIndex(AnswerType.ANSWER_TYPE_USER, correctAnswer.getNumber().intValue(), question.getReference(), question.getExercise());

		String word = StringHelper.extractStringFrom_until(correctAnswer.getText(), "=");
		String corrAnswer = StringHelper.extractStringFrom_after(correctAnswer.getText(), "=");

		// The prefix before '=' comes from the correct answer, so only the letters come from the
		// web view.
		userAnswer.setText(String.format("%s=%s", word, answer));
		// The comparison ignores case, so "haus" matches "HAUS".
		userAnswer.setCorrect( corrAnswer.toUpperCase().equals(answer.toUpperCase()) );

		if (userAnswer.isAnswerDeleted()) {
			userAnswer.setAnswerDeleted(false);
		}

		// rate the answer
		rateAnswer(userAnswer, rating);
		answers.add(userAnswer);

		// Whitespace-only input counts as unanswered. The exercise stays processed once set,
		// because the old flag is ORed in, and its date is set to now on every save while
		// processed.
		boolean hasText = StringHelper.trim(answer).length()>0;
		boolean isProcessed = question.getExercise().isProcessed() || hasText;
		question.getExercise().setProcessed(isProcessed);
		question.getExercise().setProcessedDate( isProcessed ? DateTime.now() : null);
		question.setAnswered(hasText);
		
		return answers;
	}
	
	@Override
	public Boolean isAnswerCorrect(ILPAnswer answer) {
		// Returns the flag that createAnswers stored rather than comparing again.
		return answer.isCorrect();
	}
	
	@Override
	public String formatAnswer(ILPAnswer answer) {
		// Shows the letters after '=' after percent-decoding them, and a null result gives an
		// empty string.
		String aText = StringHelper.decodeFromPercentEscapeString( StringHelper.extractStringFrom_after(answer.getText(), "=") );
		String formattedAnswer;
		if (aText!=null) {
			formattedAnswer = String.format("<p><u>%s</u></p> ", aText);
		}
		else {
			formattedAnswer = "";
		}
		return formattedAnswer;
	}

	/*========== End Override Details ==========*/

}
