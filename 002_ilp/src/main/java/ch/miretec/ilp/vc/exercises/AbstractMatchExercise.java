/*
 * Provides the shared HTML rendering and answer evaluation for matching-style exercises, in three
 * variants chosen by the gapTextMode and positional flags: gap text, positional ordering and plain
 * drag-to-placeholder matching. fillContent picks CSS classes from the variant and the answer
 * mode, then walks the questions. In user and corrected modes it hands each question's markup to
 * the abstract renderQuestion, and in solution mode to appendSolutions. createAnswers parses one
 * submitted string of the form reference:key=value&key=value, rebuilds that question's user
 * answers, and updates the rating and the exercise's processed state. The flags are read on every
 * call, so a subclass sets them in its constructor, as GapTextExercise does for gapTextMode.
 */
package ch.miretec.ilp.vc.exercises;

import static ch.miretec.ilp.base.he.StringHelper.decodeFromPercentEscapeString;
import static ch.miretec.ilp.base.he.StringHelper.extractStringFrom_after;
import static ch.miretec.ilp.base.he.StringHelper.extractStringFrom_after_until;
import static ch.miretec.ilp.base.he.StringHelper.extractStringFrom_until;
import static ch.miretec.ilp.base.he.StringHelper.extractString_after;
import static ch.miretec.ilp.base.he.StringHelper.isNumericString;
import static ch.miretec.ilp.base.he.StringHelper.parseInt;
import static ch.miretec.ilp.base.he.StringHelper.stringByReplacingCharactersInRange_withString;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.ex.UpdateException;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.exs.corr.CorrectionStrategy;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseAnswerRating;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public abstract class AbstractMatchExercise extends ExerciseStrategy {
	/*		Logger		*/
	private static ILogger logger = ILPLogManager.getLogger(AbstractMatchExercise.class);
	
	/*		Template	*/
	private static String templateName = "exerciseMatchTemplate.html";
	/**
	 * Added to every solution span that appendSolutions builds.
	 */
	private static String disabledAttribute = "disabled='disabled'";
	
	/*		Exercise attributes	*/
	protected boolean reusable;
	/**
	 * When set, an item is graded by order: a submitted constraint is correct only if the number
	 * in its key equals its position in the submission.
	 */
	protected boolean positional;
	/**
	 * When set, placeholders are free-text gaps checked by the question's correction strategy; in
	 * fillContent this takes precedence over positional.
	 */
	protected boolean gapTextMode;
	
	/**
	 * Turns off self-evaluation for every match variant; correctness is set per answer in
	 * createAnswers instead.
	 */
	public AbstractMatchExercise(boolean reusable) {
		super();
		this.reusable = reusable;
		this.selfEvaluationDisabled = true;
	}
	
	/**
	 * Renders the questions of the exercise as HTML for the given answer mode.
	 * 
	 * @throws MigrationException 
	 */
	@Override
	public void fillContent(ILPExercise exercise, AnswerMode mode) throws MigrationException {

		// The defaults are for plain matching; gap text replaces all four classes, while
		// positional changes only the exercise class.
		String exerciseClass = "uebung zuordnen";
		String placeholderClass = "placeholder";
		String answerClass = reusable ? "answer-reusable" : "answer-singleuse";
		String poolClass = "answerpool";
		if (gapTextMode) {
			exerciseClass = "uebung lueckentext";
			placeholderClass = "answer-keyboard";
			answerClass = "";
			poolClass = "";	
		}
		else if (positional) {
			exerciseClass = "uebung";
		}
		// Context-linked exercises render read-only; solution and corrected modes also force
		// read-only and add a suffix, e.g. answer-reusable becomes answer-reusable-solution, and
		// in gap text the empty class becomes just -solution.
		boolean editable = !isLinkedToContext();
		String positionClass = positional ? "position" : "";
		if (mode == AnswerMode.EXERCISE_ANSWER_SOLUTION) {
			editable = false;
			answerClass += "-solution";
			positionClass += "-solution";
		}
		else if (mode == AnswerMode.EXERCISE_ANSWER_CORRECTED) {
			editable = false;
			answerClass += "-correction";
			positionClass += "-correction";
		}
		// A null randomized flag counts as not randomized.
		boolean randomized = exercise.isRandomized() == null ? false : exercise.isRandomized();
		boolean annotated = false;
		int questionID = 0;
		// sTempSb receives the exercise text and finally all question markup; sExerciseText
		// collects one div per question.
		StringBuffer sTempSb = new StringBuffer(400);
		StringBuffer sExerciseText = new StringBuffer(400);

		if (exercise.getText() != null && exercise.getText().length() > 0) {
			sTempSb.append(String.format(Locale.ENGLISH, "<div class='frage exerciseText'>%s</div>", exercise.getText()));
		}
		
		for (Iterator iterator = exercise.getQuestions().iterator(); iterator.hasNext();) {
			ILPQuestion question = (ILPQuestion) iterator.next();
			List<ILPAnswer> answers = null;
			// Positional exercises keep the stored order of correct answers, because order is what
			// gets graded; other types may receive a shuffled list.
			if (exercise.getExerciseType().equals(ILPExercise.ExerciseType.EXERCISE_TYPE_MATCH_POSITION)) {
				answers = question.getCorrectAnswers();
			}
			else {
				answers = question.getCorrectAnswersPossiblyRandomized();
			}
			// Duplicate keys mean one placeholder takes several answers, which earns the
			// placeholder-multi class; gap text keeps its keyboard class.
			boolean atLeastOneDuplicate = hasDuplicateKeys(answers);
			if (!gapTextMode) {
				placeholderClass = atLeastOneDuplicate ? "placeholder-multi" : "placeholder";
			}
			sExerciseText.append(String.format(Locale.ENGLISH, "<div class='%s' id='%s'>", exerciseClass, question.getReference()));
			StringBuffer questionBuffer = new StringBuffer();
			StringBuffer answerBuffer = new StringBuffer();
			StringBuffer questionAnswersBuffer = new StringBuffer();
			// Only user mode builds an answer pool, and only for plain matching; in every other
			// case questionAnswersBuffer stays empty.
			if(mode == AnswerMode.EXERCISE_ANSWER_USER) {
				renderQuestion(question, answers, questionBuffer, answerBuffer, answerClass, placeholderClass, positionClass, editable, randomized, atLeastOneDuplicate, false, annotated);
				sExerciseText.append(String.format(Locale.ENGLISH, "<div class='aufgabentext'>%s</div>", questionBuffer));
				if (!gapTextMode && !positional) {
					questionAnswersBuffer.append(String.format(Locale.ENGLISH, "<div class='%s noAnnotationInside'>%s</div>", poolClass, answerBuffer));
				}
			}
			else if(mode == AnswerMode.EXERCISE_ANSWER_SOLUTION) {
				appendSolutions(question, answers, placeholderClass, positionClass, questionBuffer);
				sExerciseText.append(String.format(Locale.ENGLISH, "<div class='aufgabentext'>%s</div>", questionBuffer));
			}
			else if(mode == AnswerMode.EXERCISE_ANSWER_CORRECTED) {
				// Corrected mode reuses renderQuestion with showIcons true, so rating icons
				// appear, and marks the question text non-editable.
				renderQuestion(question, answers, questionBuffer, answerBuffer, answerClass, placeholderClass, positionClass, editable, randomized, atLeastOneDuplicate, true, annotated);
				sExerciseText.append(String.format(Locale.ENGLISH, "<div class='aufgabentext' contenteditable='false'>%s</div>", questionBuffer));
			}
			// Called before the question's closing div is appended, so whatever it inserts lands
			// inside that question's div.
			insertAnswerBlock(sExerciseText, questionAnswersBuffer.toString());
			sExerciseText.append("</div>");                                                         
		}                                                                                         
		
		// All question divs are inserted after the exercise text, then the page is built from the
		// match template.
		insertAnswerBlock(sTempSb, sExerciseText.toString());
		
		buildExercisePage(exercise, templateName, sTempSb, mode);
	}
	
	/**
	 * Appends the question text with its placeholders to sQuestions and, where the variant has
	 * one, the pool items to answerBuffer; fillContent passes showIcons true only in corrected
	 * mode.
	 */
	public abstract void renderQuestion(ILPQuestion question, List<ILPAnswer> answers, StringBuffer sQuestions, StringBuffer answerBuffer, 
			String answerClass, String placeholderClass, String positionClass, boolean editable, 
			boolean randomized, boolean atLeastOneDuplicate, boolean showIcons, boolean annotated) throws MigrationException;

	/**
	 * Returns true if any answer's value after '=' is numeric and equals nr; e.g. for nr 3, 'b=3'
	 * matches, while 'b=x' is skipped as non-numeric.
	 */
	boolean hasAnswerNumber(List<ILPAnswer> answers, int nr) {
		Iterator<ILPAnswer> iterator = answers.iterator();
		String numStr;
		while (iterator.hasNext()) {
			numStr = extractStringFrom_after(iterator.next().getText(), "=");
			if (isNumericString(numStr) && parseInt(numStr) == nr) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Replaces each {key} in the question text with spans holding the solutions for that key;
	 * answers sharing a key are concatenated in list order, e.g. a=cat and a=dog put two spans
	 * where {a} stood. A question without text appends nothing.
	 */
	public void appendSolutions(ILPQuestion question, List<ILPAnswer> correctedAnswers, String placeholderClass, String positionClass, StringBuffer sb) {

		String sQuestionText = question.getText();
		if (sQuestionText == null) {
			return;
		}

		String sKey, sSolution, sQueryKey, sSpan, sExistingSpans;
		Map<String, String> spanMap = new HashMap<String, String>();
		for(ILPAnswer correctedAnswer : correctedAnswers) {
			sKey = extractStringFrom_until(correctedAnswer.getText(), "=");
			// The stored value goes through the question's correction strategy, so the shown
			// solution is whatever getCorrectAnswer yields for it.
			sSolution = question.createCorrectionStrategy("", extractStringFrom_after(correctedAnswer.getText(), "="), question.getCorrectionArgument()).getCorrectAnswer();
			sQueryKey = String.format("%s%s%s", "{", sKey, "}");
			sSpan = String.format("<span class='%s solution' %s>%s</span>", placeholderClass, disabledAttribute, sSolution);
			sExistingSpans = spanMap.get(sQueryKey);
			sExistingSpans = sExistingSpans == null ? "" : sExistingSpans;
			spanMap.put(sQueryKey, sExistingSpans.concat(sSpan));
		}
		Set<String> keySet = spanMap.keySet();
		// String.replace substitutes every occurrence, so a placeholder repeated in the text
		// receives the full set of spans each time.
		for( String key : keySet) {
			sQuestionText = sQuestionText.replace(key, spanMap.get(key));
		}
		sb.append(sQuestionText);
	}
	
	/**
	 * Example: constraint 'q1#2#a#0=cat' gives sAnswerKey 'q1#2#a#0', sPositionField '2#a#0', the
	 * number '2' and the key 'a', following the reference#number#key#position shape of the gap
	 * span ids.
	 */
	@Override
	public List<ILPAnswer> createAnswers(String sAnswerText, ILPQuestion usercase, ILPExerciseAnswerRating rating, float rightness) throws NumberFormatException, MigrationException, UpdateException {
		List<ILPAnswer> correctedAnswers = new ArrayList<ILPAnswer>();
		
		// Rejects answers meant for another question before anything is deleted, so a mismatched
		// submission leaves the stored answers as they were.
		String referenceText = extractStringFrom_until(sAnswerText, ":");
		if(!usercase.getReference().equals(referenceText)) {
			logger.error(String.format(Locale.ENGLISH, "MatchExercise: answerText: %s does not match questionReference: %s", sAnswerText, usercase.getReference()));
			throw new UpdateException("Could not update match answers for question: " + usercase + " with answerText: " + sAnswerText);
		}
		
		// Runs only after the reference check passes and before any user answer is looked up
		// below.
		deleteAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_USER, usercase.getReference(), usercase.getExercise());
		String sAnswerValues = extractStringFrom_after(sAnswerText, ":");
		// Drops a trailing separator so the last value does not carry it, e.g. 'q1:a=1&b=2;'
		// yields 'a=1&b=2'.
		if (sAnswerValues.endsWith(";")) {
			sAnswerValues = sAnswerValues.substring(0, sAnswerValues.length() - 1);
		}
		// userAnswerIndex counts user answer slots across all constraints; answered becomes true
		// once any constraint carries an actual answer.
		String[] constraints = sAnswerValues.split("&");
		int userAnswerIndex = 0;
		boolean answered = false;
		for (String constraint : constraints) {

			/* Get Placeholder Key made from given answer text */
			String sAnswerKey = extractStringFrom_until(constraint, "=");
			String sPositionField = extractStringFrom_after(sAnswerKey, "#");
			String sAnswerkeyWithoutDegree = extractStringFrom_until(sPositionField, "#");
			String sAnswerKeyWithTypeQualifiers = extractStringFrom_after_until(sPositionField, "#", "#");
			
			/* Get the correct answer with the given index */
			ILPAnswer correctDraft = getAnswerWithIndex(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, parseInt(sAnswerkeyWithoutDegree), usercase.getReference(), usercase.getExercise());
			String solutionText = "";
			if (correctDraft != null) {
				String correctDraftText = correctDraft.getText();
				solutionText = extractStringFrom_after(correctDraftText, "=");
				
			}
			String sCurrentRef = extractStringFrom_after(constraint, "=");
			/* Positional and gap text exercises pass a single value per constraint, */
			/* otherwise matching Values separated by $ are passed */
			if (positional || gapTextMode) {
				ILPAnswer currAnswer = findAnswerWithIndex(ILPAnswer.AnswerType.ANSWER_TYPE_USER, userAnswerIndex, usercase.getReference(), usercase.getExercise());
				if (gapTextMode) {
					// Gap text arrives percent-escaped; null or the literal 'undefined' becomes an
					// empty answer.
					String possiblyEncodedUserAnswer = decodeFromPercentEscapeString(sCurrentRef);
					String decodedUserAnswer = (possiblyEncodedUserAnswer == null || possiblyEncodedUserAnswer.equals("undefined")) ? "" : possiblyEncodedUserAnswer;
					String correctedText = StringHelper.trim(decodedUserAnswer);
					CorrectionStrategy c = usercase.createCorrectionStrategy(correctedText, solutionText, usercase.getCorrectionArgument());
					// A first miss is retried with markup converted to plain text, so formatting
					// inside the editable span does not by itself make an answer wrong; the stored
					// text keeps the decoded form with its markup.
					if (!c.isCorrect()) {
						correctedText = StringHelper.trim(HTMLUtils.stringByConvertingHTMLToPlainText(decodedUserAnswer));
						c = usercase.createCorrectionStrategy(correctedText, solutionText, usercase.getCorrectionArgument());
					}
					currAnswer.setCorrect(c.isCorrect());	
					String degree = sAnswerkeyWithoutDegree;
					String sNewText = String.format("%s=%s", degree, decodedUserAnswer);
					currAnswer.setText(sNewText);
					rateAnswer(currAnswer, rating);
					// Only a non-empty gap marks the question as answered.
					answered = answered || (decodedUserAnswer.length() > 0);
				}
				else if (positional) {
					// Example: key number 2 sent as the third constraint (index 2) is stored as
					// '2=2' and correct; sent first, it is stored as '2=0' and wrong.
					currAnswer.setCorrect(parseInt(sAnswerkeyWithoutDegree) == userAnswerIndex);
					String degree = sAnswerkeyWithoutDegree;
					String sNewText = String.format("%s=%d", degree, userAnswerIndex);
					currAnswer.setText(sNewText);
					rateAnswer(currAnswer, rating);
					// Every positional submission counts as answered, because each item always has
					// a position.
					answered = answered || true;
				}
				userAnswerIndex++;
				correctedAnswers.add(currAnswer);
			}
			/* Matching Values separated by $ are passed in the constraint */
			else {
				// One placeholder may hold several dropped items separated by '$'; each becomes
				// its own user answer and uses one slot.
				String[] sUserAnswerValues = sCurrentRef.split("\\$");
				List<String> correctAnswerValues = getAnswerValues(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, sAnswerKeyWithTypeQualifiers, usercase.getReference(), usercase.getExercise());
				// The total grows by the number of correct values for the key, at least 1, while
				// correct and wrong counts grow per item; e.g. two correct values and three
				// dropped items add 2 to the total and 3 to correct plus wrong.
				rating.incrementNumTotalAnswers(Math.max(1, correctAnswerValues.size())); // Increment at least by 1, also if
				// nothing is selected
				for (String sAnswerValue : sUserAnswerValues) {
					boolean undefined = sAnswerValue.equals("undefined") || StringUtils.isBlank(sAnswerValue);
					// The item id is the field between the first two '#' marks; when it is blank
					// no correct answer is looked up and correctAnswerText stays empty.
					String correctedAnswerValue = extractStringFrom_until(extractStringFrom_after(sAnswerValue, "#"), "#");
					ILPAnswer correctAnswerById = null;
					String correctAnswerText = "";
					if (StringUtils.isNotBlank(correctedAnswerValue)) {
						correctAnswerById = getAnswerWithIndex(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, parseInt(correctedAnswerValue), usercase.getReference(), usercase.getExercise());
					}
					if (correctAnswerById != null) {
						correctAnswerText = extractStringFrom_after(correctAnswerById.getText(), "=");
					}
					answered = answered || correctAnswerById != null;
					ILPAnswer currAnswer = findAnswerWithIndex(ILPAnswer.AnswerType.ANSWER_TYPE_USER, userAnswerIndex, usercase.getReference(), usercase.getExercise());
					correctedAnswers.add(currAnswer);
					
					/* The submitted keys are converted to values for the evaluation */
					boolean isCorrect = correctAnswerValues.contains(correctAnswerText);
					if (!isCorrect) {
						// An empty placeholder still counts as correct when its own solution is
						// empty.
						if (undefined && StringUtils.isEmpty(solutionText)) {
							isCorrect = true;
						}
					}
					currAnswer.setCorrect(isCorrect);
					// Stored as key=item id, e.g. 'a=5', so the id is kept rather than the text.
					String sNewText = String.format("%s=%s", sAnswerKeyWithTypeQualifiers, correctedAnswerValue);
					currAnswer.setText(sNewText);
					if (isCorrect) {
						rating.incrementNumCorrectAnswers();
					}
					else {
						rating.incrementNumWrongAnswers();
					}
					userAnswerIndex++;
				}
			}
		}
		// For positional exercises the position after '=' becomes the answer's number; an empty
		// value clears it.
		if (positional) {
			for(ILPAnswer correctedAnswer : correctedAnswers) {
				String numberStr = extractStringFrom_after(correctedAnswer.getText(), "=");
				if (numberStr.length() > 0) {
					correctedAnswer.setNumber(parseInt(numberStr));
				}
				else {
					correctedAnswer.setNumber(null);
				}
			}
		}
		// Processed never goes back to false once set, while the processed date is reset to now on
		// every submission of a processed exercise and is null otherwise.
		boolean exDidGetProcessed = usercase.getExercise().isProcessed() || answered;
		usercase.getExercise().setProcessed(exDidGetProcessed);
		DateTime processedDate =  exDidGetProcessed ? DateTime.now() : null;
		usercase.getExercise().setProcessedDate(processedDate);
		// Unlike processed, answered reflects only this submission, so it can become false again.
		usercase.setAnswered(answered);
		return correctedAnswers;
	}

	@Override
	public Boolean isAnswerCorrect(ILPAnswer userAnswer) {
		// Returns the flag that createAnswers set for this answer.
		return userAnswer.isCorrect();
	}

	/**
	 * Collects the values after '=' of all answers of the given type whose key equals answerKey;
	 * e.g. answers a=cat and a=dog give [cat, dog].
	 */
	private List<String> getAnswerValues(ILPAnswer.AnswerType answerType, String answerKey, String questionReference, ILPExercise exercise) throws MigrationException {
		List<ILPAnswer> matchingAnswers = getMatchingAnswers(answerType, answerKey, questionReference, exercise);
		List<String> values = new ArrayList<String>();
		for(ILPAnswer matchingAnswer : matchingAnswers) {
			values.add(extractString_after(matchingAnswer.getText(), "="));
		}
		return values;
	}
	
	private List<ILPAnswer> getMatchingAnswers(AnswerType answerType, String answerKey, String questionReference, ILPExercise exercise) throws MigrationException {
		BookRepository answerPersistency = BookRepository.getInstance();
		// Loads the question by reference and lists its answers from the repository, not from any
		// context.
		List<ILPAnswer> answers = answerPersistency.listAnswers(answerType, (AbstractCoreDataModel) answerPersistency.getQuestionByReference(questionReference, exercise));
		List<ILPAnswer> matchingAnswers = new ArrayList<ILPAnswer>();
		// Appending '=' to the key makes the prefix test exact, e.g. key '1' matches '1=x' but not
		// '10=x'.
		for(ILPAnswer answer : answers) {
			/* Only compare key: format = ValueKey=Value */
			if (answer.getText() != null && answer.getText().startsWith(answerKey + "=")) {
				matchingAnswers.add(answer);
			}
		}
		return matchingAnswers;
	}

	/**
	 * Returns true at the first key seen twice, e.g. keys a, b, a give true at the third answer;
	 * answers whose key extraction gives null are skipped, and an empty list gives false.
	 */
	boolean hasDuplicateKeys(List<ILPAnswer> answers) {
		
		Map<String, String> keys = new HashMap<String, String>(answers.size());
		String key;
		for(ILPAnswer answer : answers) {
			key = extractStringFrom_until(answer.getText(), "=");
			if (key == null) {
				continue;
			}	
			if (keys.get(key) != null) {
				return true;
			}
			keys.put(key, key);
		}
		return false;
	}

	/**
	 * Replaces each regex match of sPlaceholder, in text order, with consecutive numbers from
	 * startIndex; with marker M, 'xMyM' and start 0 give 'x0y1'. Text without a match comes back
	 * unchanged.
	 */
	String renumberPlaceholders(String sResultText, String sPlaceholder, int startIndex) {
		Pattern p = Pattern.compile(String.format("(%s)", sPlaceholder));
		Matcher m = p.matcher(sResultText);

		String sResultWithFixedPlaceHolders = sResultText;
		if (!m.find()) {
			return sResultWithFixedPlaceHolders;
		}
		int index = startIndex;

		do {
			int start = m.start();
			int end = m.end();
			sResultWithFixedPlaceHolders = stringByReplacingCharactersInRange_withString(sResultWithFixedPlaceHolders, start, end, String.format("%d", index++));
			// The matcher is rebuilt because the text and its offsets changed; as long as the
			// inserted digits never match the placeholder, each new search from the start finds
			// the next unreplaced one.
			m = p.matcher(sResultWithFixedPlaceHolders);
		} while (m.find());

		return sResultWithFixedPlaceHolders;
	}

}
