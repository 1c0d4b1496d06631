/*
 * Builds a colouring exercise page. In user-answer mode each question gets an answer area plus a
 * toolbar of colour radio buttons whose handlers call page scripts to paint or erase. fillContent
 * assembles the HTML from the question texts, a form per question and placeholders that are
 * substituted question by question. onExercise then runs setupEditor in the web view for each
 * question. storeAnswerText saves edited text, compares it with the correct answer as plain text
 * and records the rating, and appendExerciseAnswers renders a summary of the stored user answers.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseAnswerRating;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class MarkExerciseStrategy extends ExerciseStrategy
{
	private String markTemplate = "exerciseMarkTemplate.html";
	private static ILogger logger = ILPLogManager.getLogger(MarkExerciseStrategy.class);
	private String placeholder;


	//-----------------------------------
	// ExerciseStrategy overrides
	//-----------------------------------
	@Override
	public void fillContent(ILPExercise exercise, final AnswerMode answerMode)
	{
		BookRepository answerRepository = BookRepository.getInstance();

		//--- Prepare text block
		StringBuffer teacherTextBuffer = new StringBuffer(400);
		StringBuffer questionsBuffer = new StringBuffer(400);
		if( ! StringUtils.isBlank(exercise.getText())) {
			teacherTextBuffer.append(String.format(Locale.ENGLISH, "<div class='frage exerciseText'>%s</div>", exercise.getText()));
		}
		// Each pass appends to questionsBuffer and then substitutes placeholders across the whole
		// buffer. Only the newest question's ${question.reference} and ${answer.text} markers are
		// still present, because earlier passes already replaced theirs.
		for (ILPQuestion oneQuestion : exercise.getQuestions()) {
			//--- Prepare a new answer block
			ILPAnswer oneAnswer = null;
			if (answerMode == AnswerMode.EXERCISE_ANSWER_USER) {
				try {
					oneAnswer = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_USER, oneQuestion);
				} catch (MigrationException e) {
					logger.error("Could not fetch answer from question: " + oneQuestion);
				}
				// If the saved user answer is missing or has neither text nor links, the template
				// answer is loaded instead, so the learner starts from the prepared text.
				if (oneAnswer == null || (StringUtils.isBlank(oneAnswer.getText()) && oneAnswer.getLinks().isEmpty())) {
					// select the template answer
					try {
						oneAnswer = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE, oneQuestion);
					} catch (MigrationException e) {
						logger.error("Could not fetch answer from question: " + oneQuestion);
					}
				}
			}
			else {
				try {
					// Modes other than user-answer display the correct answer and get no toolbar.
					oneAnswer = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, oneQuestion);
				} catch (MigrationException e) {
					logger.error("Could not fetch answer from question: " + oneQuestion);
				}
			}

			// Append the question
			if(oneQuestion.getText() != null) {
				questionsBuffer.append(String.format(Locale.ENGLISH, "<p class='questionText'>%s</p>", oneQuestion.getText()));
			}

			StringBuffer answerBlockBuffer = new StringBuffer();
			// Default content for the answer div, used when the chosen answer is null or its text
			// is empty.
			String userDefaultAnswer = "<br/>";
			if(oneAnswer != null && StringUtils.isNotEmpty(oneAnswer.getText())) {
				userDefaultAnswer = oneAnswer.getText();
			}
			if (answerMode == AnswerMode.EXERCISE_ANSWER_USER) {
				appendToolbar(oneQuestion, answerBlockBuffer);
			}
			else {
				answerBlockBuffer.append("<div style='height: 30px;'></div>");
			}

			// The grammatic-zone and ihave classes are applied only in user-answer mode; other
			// modes get an empty class.
			String formClass = answerMode == AnswerMode.EXERCISE_ANSWER_USER? "grammatic-zone ihave": "";
			// ContentEditable is a question property that defaults to false and is written into
			// the div as a string.
			boolean contentEditable = oneQuestion.propertyBoolean_defaultValue("ContentEditable", false);
			answerBlockBuffer.append(String.format(Locale.ENGLISH, "<form id='form-${question.reference}' class='exercise noAnnotationInside' method='post' action=''> " +
							"<div id='content-${question.reference}' contenteditable='%s'  class='%s textEntry' >${answer.text}</div><br/></form> ",
					ConverterUtil.convertBooleanToString(contentEditable), formClass ));
			// append the answer entry block;
			insertAnswerBlock(questionsBuffer, answerBlockBuffer.toString());
			// Example: reference q3 produces ids form-q3 and content-q3, and the div receives the
			// chosen answer text or <br/>.
			String content = questionsBuffer.toString().replace("${question.reference}", oneQuestion.getReference()).replace("${answer.text}", userDefaultAnswer);

			questionsBuffer.setLength(0);
			questionsBuffer.append(content);
		}
		// The collected question blocks are inserted into the exercise text, and the page is then
		// rendered from markTemplate.
		insertAnswerBlock(teacherTextBuffer, questionsBuffer.toString());
		buildExercisePage(exercise, markTemplate, teacherTextBuffer, answerMode);
	}

	/**
	 * Builds the colour toolbar for one question. Colours come from the question's Colors
	 * property. If that gives none, they are taken from the background-color styles in the correct
	 * answer's HTML.
	 */
	private void appendToolbar(ILPQuestion theQuestion, StringBuffer buffer)
	{
		BookRepository answerRepository = BookRepository.getInstance();
		ILPAnswer oneAnswer = null;
		try {
			oneAnswer = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, theQuestion);
		} catch (MigrationException e) {
			logger.error("Could not fetch answer from question: " + theQuestion);
		}

		// get list of colors to present in toolbar
		List<String> colors = readColors(theQuestion);
		if((colors == null || colors.size() == 0) && oneAnswer != null) {
			colors = stripPlaceholders(oneAnswer.getText());
		}

		buffer.append(String.format(Locale.ENGLISH, "<div class='toolbar selectUiToolbar' id='toolbar-%d' class='ui-widget-header ui-corner-all noAnnotationInside'>",
				theQuestion.getNumber()));

		//--- setup colors
		buffer.append( String.format(Locale.ENGLISH, "<span id='mark-%s'>", theQuestion.getReference()) );
		// Each colour becomes a radio button with id mark-<number>-<index>, and all share the name
		// 'mark' so only one can be selected. For example, question 2 with colours red and blue
		// gives mark-2-0 and mark-2-1.
		for(int i = 0; i < colors.size(); i++) {
			String oneColor = colors.get(i);
			buffer.append(String.format(Locale.ENGLISH, "<input type='radio' class='markSelection' id='mark-%d-%d' name='mark' %s " +
							"onclick=\"javascript:ILP_SetPaintElementColor('%s')\"><label for='mark-%d-%d'>" +
							"<span style='background-color: %s;'>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</span></label>",
					theQuestion.getNumber(), i, "", oneColor, theQuestion.getNumber(), i, oneColor));
		}
		// A final radio button in the same group switches painting to delete mode.
		buffer.append(String.format(Locale.ENGLISH, "<input type='radio' class='markSelection' id='erase-%d' name='mark' " +
				"onclick=\"javascript:ILP_SetPaintDelete()\"><label for='erase-%d' class='button-icon'>" +
				"<img src='http://bundle/exercises/images/erase@2x.png'/></label>", theQuestion.getNumber(), theQuestion.getNumber()));
		buffer.append("</span>");

		// ---- close the toolbar
		buffer.append("</div>");
	}

	// collects the distinct background colors used in the given html
	private List<String> stripPlaceholders(String answerString)
	{
		// The HashSet drops duplicate colours, so the returned list does not keep the order of
		// appearance.
		Set<String> colors = new HashSet<String>();

		// The lazy group takes characters up to a semicolon, space or quote, so
		// style="background-color: yellow;" yields yellow. A value at the very end of the string
		// with no terminator is not matched.
		Pattern pattern = Pattern.compile( String.format("background-color:\\s*([^\"';]+?)[; \"']") );
		Matcher matcher = pattern.matcher(answerString);
		String substring = null;
		while( matcher.find() ) {
			substring = answerString.substring(matcher.start(1), matcher.end(1));
			colors.add(substring);
		}
		List<String> returnList = new ArrayList<String>(colors);
		return returnList;
	}

	private List<String> readColors(ILPQuestion theQuestion)
	{
		List<String> colors = new ArrayList<String>();

		// The property is normalized and split on commas. A blank value gives an empty list, never
		// null.
		String colorStrings = StringHelper.normalizeBracketString(theQuestion.propertyString_defaultValue("Colors", ""));
		if(StringUtils.isNotBlank(colorStrings)) {
			String[] colorArray = colorStrings.split(",");
			Collections.addAll(colors, colorArray);
		}
		return colors;
	}

	@Override
	public void onExercise(ILPExercise theExercise)
	{
		for (ILPQuestion oneQuestion : theExercise.getQuestions()) {
			// The reference passed here is the same one that fillContent substituted into the form
			// and content ids.
			String script = String.format("setupEditor ('%s') ;", oneQuestion.getReference() );
			this.webView.evaluateScript(script);
		}
	}

	/**
	 * Returns true only when the stored text changed, and empty incoming text never overwrites.
	 * Correctness and rating are updated in every case except one: a first-time answer identical
	 * to the template returns false before anything is set.
	 */
	@Override
	public boolean storeAnswerText(ILPAnswer theAnswer, String theAnswerText, ILPExerciseAnswerRating theRating)
	{
		boolean hasModifications = false;

		//--- store the text
		if(theAnswerText.length() > 0) {
			String oldAnswerText = theAnswer.getText();
			if( !theAnswerText.equals(oldAnswerText) ) { // compare old answer
				if(oldAnswerText == null) {
					// user just select the answer as it is ==> ignore
					try {
						// If the template lookup fails, the error is logged and the new text is
						// stored as usual.
						ILPAnswer templateAnswer = findAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE, theAnswer.getQuestion().getReference(), theAnswer.getQuestion().getExercise());
						if(templateAnswer != null && theAnswerText.equals(templateAnswer.getText())) {
							return false;
						}
					}
					catch (Exception exception) {
						logger.error(String.format(Locale.ENGLISH, "Could not get templateAnswer for answer: %s", exception));
					}
				}

				theAnswer.setText(theAnswerText);
				hasModifications = true;
			}
		}

		//--- store if the answer is correct
		Boolean correctValue = this.isAnswerCorrect(theAnswer);
		theAnswer.setCorrect(correctValue);

		//--- set the explicit rating
		this.rateAnswer(theAnswer, theRating);

		//--- return modifications
		return hasModifications;
	}

	/**
	 * Looks up the correct answer with the same number for the question. Returns null when none
	 * exists or the lookup fails. Otherwise returns true when both texts, trimmed and converted
	 * from HTML to plain text, are equal.
	 */
	@Override
	public Boolean isAnswerCorrect(ILPAnswer theAnswer)
	{
		BookRepository answerRepository = BookRepository.getInstance();
		ILPQuestion question = theAnswer.getQuestion();

		ILPAnswer correctAnswer = null;
		try {
			correctAnswer = answerRepository.getAnswerByNumber(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, theAnswer.getNumber(), question);
		} catch (MigrationException e) {
			logger.error("Could not fetch answer from question: " + question);
		}
		if(correctAnswer != null) {
			String lowercaseText = StringHelper.trim(theAnswer.getText());
			String lowercaseSampleAnswerText = StringHelper.trim(correctAnswer.getText());

			String lowercasePlainText = HTMLUtils.stringByConvertingHTMLToPlainText(lowercaseText);
			String lowercaseSampleAnswerPlainText = HTMLUtils.stringByConvertingHTMLToPlainText(lowercaseSampleAnswerText);

			return lowercasePlainText.equals(lowercaseSampleAnswerPlainText);
		}
		else {
			//--- no correct answer specified
			return null;
		}
	}

	/**
	 * Appends a heading with the exercise id and title. Then, for each question, it appends the
	 * filtered question text and a block of every stored user answer formatted by formatAnswer,
	 * followed by a rule.
	 */
	public void appendExerciseAnswers(ILPExercise theExercise, StringBuffer theBuffer)
	{
		// exercise heading
		theBuffer.append(String.format(Locale.ENGLISH, "<div><br/><h3>%s %s</h3>", theExercise.getExerciseId(), theExercise.getTitle()));

		for (ILPQuestion oneQuestion : theExercise.getQuestions()) {
			// append the question
			String oneQuestionText = oneQuestion.getText();
			// Question text may be missing, as in fillContent.
			if(oneQuestionText != null && oneQuestionText.length() > 0) {
				// filter out images and answer block
				String filteredString = StringHelper.removeSimilarPattern_fromString("img", oneQuestionText);
				// remove the answer block
				filteredString = filteredString.replace("${answerBlock}", "");
				// The plain text only tests for visible content; the filtered HTML is what gets
				// appended, so a question whose text was only images is left out.
				String plainText = HTMLUtils.prettyPrintHTMLToPlainText(filteredString);

				if(plainText.length() > 0) {
					theBuffer.append(String.format(Locale.ENGLISH, "<div class='questionText'>%s</div><br/>", filteredString));
				}
			}
			// --- get the answer html
			List<ILPAnswer> oneQuestionAnswers = null;
			try {
				oneQuestionAnswers = BookRepository.getInstance().listAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_USER, (AbstractCoreDataModel) oneQuestion);
			} catch (MigrationException e) {
				logger.error("Could not fetch answer from question: " + oneQuestion);
			}
			StringBuffer answerBlock = new StringBuffer();
			answerBlock.append("<div class='answerBlock'>");
			for (ILPAnswer oneQuestionAnswer : oneQuestionAnswers) {
				// An answer that fails to format is logged and omitted, and the remaining answers
				// still appear.
				try {
					String formatedAnswerString = formatAnswer(oneQuestionAnswer);
					answerBlock.append(String.format(Locale.ENGLISH, "<p>%s</p>", formatedAnswerString));
				}
				catch (MigrationException exception) {
					logger.error("Could not formate answer: " + oneQuestionAnswer);
				}
			}
			answerBlock.append("</div>");
			theBuffer.append(String.format(Locale.ENGLISH, "%s<hr/>", answerBlock));
		}
		theBuffer.append("</div>");
	}

}
