/*
 * Renders image-map exercises as HTML and turns the selection string sent back by the page into
 * stored, graded user answers. fillContent walks the questions, and markAnswerAreas first wraps
 * each question's map in image and canvas markup (buildImageMarkup), then rewrites every area so
 * its id encodes reference, answer number, coordinates and index and its class and data-colorrgb
 * attribute reflect the answer mode. createAnswers parses ids of that same shape, replaces the
 * question's user answers, grades each one against the correct answer with the same number, and
 * counts it through rateAnswer. The multiple flag changes both the grading rule and how total
 * answers are counted.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.ex.UpdateException;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseAnswerRating;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Implementation of Answers for ImageMapExercises.
 *  
 * Answers: Store the answer number and the chosen color as number=color.
 */
public class ImageMapExerciseStrategy extends ExerciseStrategy {
	private static ILogger logger = ILPLogManager.getLogger(ImageMapExerciseStrategy.class);

	private static String templateName = "exerciseImageMapTemplate.html";
	/**
	 * Fill colors for areas graded right or wrong; they are used only in solution and corrected
	 * modes.
	 */
	private static String correctColor = "#A5F300";
	private static String wrongColor = "#B40431";
	static String highlightColor = "#00ff64";

	/**
	 * Chosen at construction; it selects the multi or single CSS class, the grading rule in
	 * createAnswers and where the total answer count is incremented.
	 */
	private boolean multiple;
	
	ImageMapExerciseStrategy(boolean multiple) {
		this.multiple = multiple;
		selfEvaluationDisabled = true;
	}

	@Override
	public void fillContent(ILPExercise exercise,
			ExerciseStrategy.AnswerMode mode) throws MigrationException {
		String clazz = "uebung bildmarkierung";
		// The wrapper class tells the page whether several areas or only one may be colored.
		String divClazz = (multiple) ? ("clickablePicture-multi")
				: ("clickablePicture-single");
		StringBuffer markup = new StringBuffer(400);
		if (exercise.getText() != null && exercise.getText().length() > 0) {
			markup.append(String.format(Locale.ENGLISH, "<div class='frage'><p>%s</p></div>", exercise.getText()));
		}

		// Walk the questions.
		for (Iterator iter = exercise.getQuestions().iterator(); iter.hasNext();) {
			ILPQuestion question = (ILPQuestion) iter.next();

			/*
			 * The question text contains a map with area elements whose id
			 * holds the coordinates in braces. Each area id is replaced by
			 * REFERENCE#NUMBER#COORDS#INDEX to recreate the identity of this
			 * question area.
			 */

			List<ILPAnswer> correctAnswers = context.getAnswers(AnswerType.ANSWER_TYPE_CORRECT, question);
			List<ILPAnswer> augmentedAnswers = context.getAnswers(AnswerType.ANSWER_TYPE_USER, question);

			// A context-linked exercise shows no user selections, so the user list is replaced by
			// an empty one and no area gets a user color.
			if (isLinkedToContext()) {
				augmentedAnswers = new ArrayList<ILPAnswer>();
			}

			markup.append(String.format(Locale.ENGLISH, "<div class='%s' id='%s'>", clazz, question.getReference()));
			
			StringBuffer data = new StringBuffer();
			markAnswerAreas(question, correctAnswers, augmentedAnswers, divClazz, data, mode);
			markup.append(data);
			markup.append("</div>");

			// The placeholder is replaced across all accumulated markup; earlier questions'
			// placeholders are already gone, so only the current question's remain and get its
			// reference.
			String string = markup.toString().replace("${question.reference}", question.getReference());
			markup.setLength(0);
			markup.append(string);
		}

		buildExercisePage(exercise, ImageMapExerciseStrategy.templateName,
				markup, mode);
	}

	private void buildImageMarkup(ILPQuestion question, String divClazz,
			StringBuffer data) {
		// Missing properties fall back to an empty image name and 0 for both dimensions, and the
		// values are inserted into the markup unchanged.
		String imageName = question.propertyString_defaultValue("ImageName", "");
		String imageWidth = question.propertyString_defaultValue("ImageWidthPx", "0");
		String imageHeight = question.propertyString_defaultValue("ImageHeightPx", "0");

		String imageUrl = String.format("http://localhost/%s", imageName);

		StringBuffer markup = new StringBuffer(300);

		// div wrapper
		markup.append(String.format(Locale.ENGLISH, "<div class='%s'>", divClazz));

		// canvas with image
		markup.append(String.format(Locale.ENGLISH,
				"<img id='${question.reference}-image' src='%s' width='%s' height='%s' />",
				imageUrl, imageWidth, imageHeight));
		markup.append(String.format(Locale.ENGLISH,
				"<canvas id='${question.reference}-canvas'></canvas>"));

		// image for the map
		markup.append(String
				.format(Locale.ENGLISH,
						"<img class='invisible' src='%s' usemap='#${question.reference}-map' width='%s' height='%s' />",
						imageUrl, imageWidth, imageHeight));

		// the map
		String header = markup
				.toString()
				.concat("<map id='${question.reference}-map' class='map' name='${question.reference}-map'");

		// The question text must already contain a map element; the "<map" in it is replaced by
		// the image markup plus the new map opening, so the original map attributes follow the new
		// ones. Every occurrence is replaced, so each map in the text gets its own copy of the
		// image markup.
		data.append(question.getText());
		// Insert the image markup in front of the map and close the wrapper div after it.
		String replace1 = data.toString().replace("<map", header);
		// Closes the wrapper div opened in the header right after the map ends.
		String string = replace1.replace("</map>", "</map></div>");
		data.setLength(0);
		data.append(string);
	}

	/**
	 * Colorize clickable areas and restore chosen color selections.<br/>
	 * The user answer text is of the format:<br/>
	 * elementnumber=hexcolor<br/>
	 * 
	 * @param question
	 *            The question.
	 * @param correctAnswers
	 *            The correct answers.
	 * @param augmentedAnswers
	 *            User (colorized) answers.
	 * @param divClazz
	 *            The css class definition.
	 * @param newContent
	 *            The content enhanced with color.
	 * @param mode
	 *            The answer mode.
	 */
	private void markAnswerAreas(ILPQuestion question,
			List<ILPAnswer> correctAnswers, List<ILPAnswer> augmentedAnswers,
			String divClazz, StringBuffer newContent,
			ExerciseStrategy.AnswerMode mode) {

		buildImageMarkup(question, divClazz, newContent);

		// Find the area elements
		Pattern pattern = Pattern.compile(String.format("<area\\s*id=\"(\\{[^\"]*?\\})\"([^>]*?)>"));
		// Only areas whose double-quoted id starts with a brace match; once an area is rewritten,
		// its id no longer contains braces, so each search from the start finds the next
		// unprocessed area.
		Matcher matcher = pattern.matcher(newContent);

		// Execute
		if (matcher.find()) {
			int index = 0;
			do {
				// Offsets are taken on the current content, which is rebuilt after every area, so
				// they are read again on each pass.
				int groupCoordsStart = matcher.start(1);
				int groupCoordsEnd = matcher.end(1);
				String euclidCoords = StringHelper.substringWithRange(newContent.toString(), groupCoordsStart,
						groupCoordsEnd);

				int groupAttrsStart = matcher.start(2);
				int groupAttrsEnd = matcher.end(2);
				String attrsText = StringHelper.substringWithRange(newContent.toString(), groupAttrsStart,
						groupAttrsEnd);

				// Prepare
				String elemCoords = StringHelper.extractStringFrom_after_until(euclidCoords, "{", "}");
				String elemId = attrsText;
				String elemTouch = "onclick='selectArea (this) ;'";
				UIColor colorBlend = null;

				ILPAnswer correctAnswer = findAnswerByCoords(correctAnswers, elemCoords);

				// The answer.text has the form coords=bool.
				int elemNumber = correctAnswer.getNumber();
				String[] correctArray = correctAnswer.getText().split("=");
				// The part after "=" decides whether the area is a correct one; "10,20,30,40=true"
				// gives true, and a text without "=" gives false.
				boolean isElemCorrect = stripPlaceholders((correctArray.length > 1) ? correctArray[1] : "false");
				// For reference "Q1", answer number 3, coordinates "10,20" and area index 0, the
				// new id is "Q1#3#10,20#0"; createAnswers later reads the number, coordinates and
				// index from this id.
				String elemRef = String.format("%s#%d#%s#%d", question.getReference(), elemNumber, elemCoords, index);

				ILPAnswer augmentedAnswer = null;
				// User answers are paired with areas by position in the list, not by coordinates;
				// areas beyond the list's size have no user answer.
				if (augmentedAnswers.size() > index) {
					augmentedAnswer = augmentedAnswers.get(index);
				}

				// User mode shows the stored color, solution mode marks only the correct areas,
				// and corrected mode grades the user's choice.
				if (mode == ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER) {
					// Use colors from the user answer
					if (augmentedAnswer != null && StringUtils.isNotEmpty(augmentedAnswer.getText())) {
						String[] components = augmentedAnswer.getText().split("=");
						String reference = (components.length > 0) ? components[0] : "";
						colorBlend = UIColor.fromHex((components.length > 1) ? components[1] : "");
					}
				} else if (mode == ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_SOLUTION) {
					// Simply use a marker for the mandatory colors.
					colorBlend = isElemCorrect ? UIColor.fromHex(correctColor) : null;
				} else if (mode == ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_CORRECTED) {
					// If the user selected a color, grade it, else grade inverted.
					if (augmentedAnswer != null && StringUtils.isNotEmpty(augmentedAnswer.getText())) {
						String[] components = augmentedAnswer.getText().split("=");
						String reference = (components.length > 0) ? components[0] : "";
						UIColor c = UIColor.fromHex((components.length > 1) ? components[1] : "");
						// A user answer with no readable color marks a correct area as wrong,
						// because it was not chosen, and leaves other areas unmarked.
						if (c == null) {
							colorBlend = isElemCorrect ? UIColor.fromHex(wrongColor) : null;
						} else {
							String colorString = c != null ? c.toHexString() : "";
							// A colored correct area gets correctColor, and a colored incorrect
							// area gets wrongColor.
							String chosenColor = (colorString.length() > 0) && isElemCorrect ? correctColor : wrongColor;
							colorBlend = UIColor.fromHex(chosenColor);
						}
					}
				}

				// Build the html
				String clazz = (colorBlend != null) ? "selected-area" : "";
				String oneColor = "";
				if (colorBlend != null) {
					oneColor = String.format("data-colorrgb='%s'", colorBlend.toRgbString());
				}
				// The original attributes are kept after the new class, onclick handler and
				// optional color attribute; an area with no color gets an empty class.
				String replace = String.format("class='%s' %s %s %s", clazz,
						elemTouch, oneColor, elemId);

				// The attributes group lies after the id group, so it is replaced first; the id
				// offsets then still point at the right text when the id is replaced next.
				String replace2 = StringHelper
						.stringByReplacingCharactersInRange_withString(
								newContent.toString(), groupAttrsStart,
								groupAttrsEnd, replace);
				
				replace2 = StringHelper.stringByReplacingCharactersInRange_withString(replace2, groupCoordsStart, groupCoordsEnd, elemRef);

				newContent.setLength(0);
				newContent.append(replace2);
				
				// A fresh matcher is needed because the content changed; the index counts
				// rewritten areas and becomes the last field of the next id.
				matcher = pattern.matcher(newContent);
				++index;
			} while (matcher.find());
		}
	}

	/**
	 * Compares the text before "=" of each answer with the coordinates and returns the first
	 * match, or null if none matches.
	 */
	private ILPAnswer findAnswerByCoords(List<ILPAnswer> answers, String coords) {
		for (ILPAnswer answer : answers) {
			// Fetch the coords part
			String answerCoords = StringHelper.extractStringFrom_until(answer.getText(), "=");

			if (answerCoords.equals(coords)) {
				return answer;
			}
		}

		return null;
	}

	/**
	 * Only "true" or "richtig", in any case, counts as true; null, empty and every other value
	 * give false.
	 */
	private boolean stripPlaceholders(String value) {
		if (StringUtils.isEmpty(value)) {
			return false;
		} else {
			if (value.equalsIgnoreCase("true")) {
				return true;
			} else if (value.equalsIgnoreCase("richtig")) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public List<ILPAnswer> createAnswers(String answerText, ILPQuestion question, ILPExerciseAnswerRating rating, float progress) throws NumberFormatException, MigrationException, UpdateException {
		List<ILPAnswer> currentAnswers = new ArrayList<ILPAnswer>();

		// The answer text must begin with the question reference followed by ":"; otherwise
		// nothing is deleted and an UpdateException is thrown.
		String firstColonItem = StringHelper.extractStringFrom_until(answerText, ":");
		if (!question.getReference().equals(firstColonItem)) {
			logger.error(String.format(Locale.ENGLISH, "ImageMap: answerText: %s does not match questionReference: %s",
					answerText, question.getReference()));
			throw new UpdateException("Could not update imageMap answers for question: " + question
					+ " with answerText: " + answerText);
		}

		// Remove old answer array
		deleteAnswers(AnswerType.ANSWER_TYPE_USER, question.getReference(), question.getExercise());

		// The part after the colon holds the areas
		String remainder = StringHelper.extractStringFrom_after(answerText, ":");
		
		// Fix the potential ; at the end
		if (remainder.endsWith(";")) {
			// A single trailing ";" is dropped so the last area entry does not carry it.
			remainder = remainder.substring(0, remainder.length() - 1);
		}
		String[] components = remainder.split("&");
		int i = 0;
		boolean hasSelectedColorFlag = false;

		// For each colored area
		for (String value : components) {
			// Each "&"-separated entry has an area id before "=" and a value#color pair after it;
			// for "Q1#3#10,20#0=sel#ccddee" the id part after the reference splits into number
			// "3", coordinates "10,20" and index "0", and the color is "ccddee".
			String[] attrs = StringHelper.extractStringFrom_after(StringHelper.extractStringFrom_until(value, "="), "#").split("#");

			String jref = attrs[0]; // number of the correct answer
			String answerRef = attrs[1]; // coordinates of the area
			String idx = attrs[2]; // index within answer array

			value = StringHelper.extractStringFrom_after(value, "=");
			String refValue = StringHelper.extractStringFrom_until(value, "#");
			String rgb = StringHelper.extractStringFrom_after(value, "#");

			// parse the chosen color
			UIColor colorBuilder = null;
			// An empty color part means the area was left uncolored.
			if (rgb.length() > 0) { 
				colorBuilder = UIColor.fromHex(rgb);
			}

			// The correct answer is looked up by the answer number taken from the id, not by
			// coordinates.
			ILPAnswer correctAnswer = getAnswerWithIndex(AnswerType.ANSWER_TYPE_CORRECT, new Integer(Integer.parseInt(jref)), question.getReference(), question.getExercise());
			String[] correctAnswerText = correctAnswer.getText().split("=");
			// A correct answer text without "=" counts as not correct.
			boolean isCorrectAnswer = stripPlaceholders((correctAnswerText.length > 1) ? correctAnswerText[1] : "false");

			// The user answer slot is chosen by entry position i; the index field read from the id
			// is not used for this.
			ILPAnswer currentAnswer = findAnswerWithIndex(AnswerType.ANSWER_TYPE_USER, new Integer(i), question.getReference(), question.getExercise());
			// The text is set to the raw color before rating because rateAnswer in single mode
			// only counts answers with non-empty text; the stored form number=color is written
			// afterwards.
			currentAnswer.setText(rgb);
			currentAnswers.add(currentAnswer);

			String colorString = (colorBuilder != null) ? colorBuilder.toHexString() : ""; 
			boolean isAnswerCorrect;
			
			// In multiple mode an area is right when a correct area is colored or an incorrect
			// area is left blank; in single mode only a colored correct area is right.
			if (multiple) {
				isAnswerCorrect = (!isCorrectAnswer && colorBuilder == null) || (isCorrectAnswer && colorString.length() > 0);
			} else {
				isAnswerCorrect = isCorrectAnswer && colorString.length() > 0;
			}

			currentAnswer.setCorrect(isAnswerCorrect);
			rateAnswer(currentAnswer, rating);

			colorString = (colorBuilder != null) ? colorBuilder.toHexString() : "";
			currentAnswer.setText(String.format("%s=%s", (jref != null) ? jref : "", colorString));

			hasSelectedColorFlag |= (colorBuilder != null);
			++i;
		}

		// Processed stays true once set; a submission with no colored area keeps an earlier state
		// and date, or clears the date if none was set.
		boolean x = question.getExercise().isProcessed() || hasSelectedColorFlag;
		question.getExercise().setProcessed(x);
		question.getExercise().setProcessedDate(x ? DateTime.now() : null);
		question.setAnswered(hasSelectedColorFlag);

		// In single mode the whole submission counts as one total answer, while in multiple mode
		// rateAnswer counts each area.
		if (!multiple) {
			rating.incrementNumTotalAnswers();
		}

		return currentAnswers;
	}

	@Override
	protected void rateAnswer(ILPAnswer answer, ILPExerciseAnswerRating rating) {
		// The value is the correct flag set in createAnswers; when it is null, nothing is counted.
		Boolean isAnswerCorrect = isAnswerCorrect(answer);
		String answerText = answer.getText();

		if (isAnswerCorrect != null) {
			if (multiple) {
				rating.incrementNumTotalAnswers();

				if (isAnswerCorrect) {
					rating.incrementNumCorrectAnswers();
				} else {
					rating.incrementNumWrongAnswers();
				}
			} else if (StringUtils.isNotEmpty(answerText)) {
				if (isAnswerCorrect) {
					rating.incrementNumCorrectAnswers();
				} else {
					rating.incrementNumWrongAnswers();
				}
			}
		}
	}

	@Override
	protected Boolean isAnswerCorrect(ILPAnswer answer) {
		return answer.isCorrect();
	}

	/*
	 * There is no input field. Thus, the answerBlock only shows whether the exercise was solved.
	 */
	@Override
	protected void appendQuestionAnswers(ILPExercise exercise, StringBuffer markup) {
		markup.append("<div class='answerBlock'>");
		// Without an input field, the block only shows a solved or unsolved label based on the
		// processed flag.
		markup.append(exercise.isProcessed() ? LocalizedStrings.localize("label.exercisesFilter.solved.solved") : LocalizedStrings.localize("label.exercisesFilter.solved.unsolved"));
		markup.append("</div>");
	}
}
