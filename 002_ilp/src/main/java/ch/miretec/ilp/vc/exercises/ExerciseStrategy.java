/*
 * Renders one exercise of a book into a web view page and moves the learner's answers between that
 * page and the data model, with one subclass per exercise type. forExerciseType picks the subclass
 * from the exercise type, remapping drawing types on Android, and create binds the result to a
 * WebView and an ExerciseDetailController, shared state that many instance methods rely on.
 * Content comes from the abstract fillContent, and buildExercisePage wraps given content in
 * templates, scripts, styles, answer toggles and navigation, then loads it. Answers flow back
 * through page scripts in extractAnswerText or updateAnswer; storeAnswerText, isAnswerCorrect and
 * rateAnswer then update the answer, the rating counts and the exercise and question flags. Static
 * helpers build an issue statistics page and an HTML export of stored answers without any view.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.ex.InvalidAnswerException;
import ch.miretec.ilp.base.ex.UpdateException;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPIFrameManager;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPClassification.ClassificationType;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseType;
import ch.miretec.ilp.book.mo.ILPExerciseAnswerRating;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.joda.time.DateTime;

/**
 * Abstract base of the per-type exercise strategies. An instance is usable for page work only
 * after create() has bound a web view and a controller, because most instance methods dereference
 * one or both. Subclasses must supply fillContent and may override the hooks that return defaults
 * here: isAnswerCorrect (null), postProcessAnswer, formatAnswer, isAnswerHidden, isSharingEnabled,
 * onAnswer, onExercise and onResize.
 */
@SuppressWarnings("nls")
public abstract class ExerciseStrategy {

  /**
   * Classpath resource whose styles are inlined into the answer export; buildAnswersExportHtml
   * reads it from the "ch.miretec.ilp.config" bundle, and a failed read makes the whole desktop
   * export an empty string.
   */
  private static final String ANSWERS_CSS_PATH = "templates/exerciseAnswers.css";
  /**
   * Placeholder in the statistics page template that buildStatisticsHtml replaces with the issue
   * title.
   */
  private static String ISSUE_TITLE_PLACEHOLDER = "${issueTitle}";
  private static ILogger LOG = ILPLogManager.getLogger(ExerciseStrategy.class);
  /**
   * Relative bundle paths of the two exercise stylesheet generations; getExerciseCssPath picks one
   * per issue from its exerciseCSSVersion property.
   */
  private static final String EXERCISE_CSS_V1 = "exercises/uebungen.css";
  private static final String EXERCISE_CSS_V2 = "exercisesV2/uebungen.css";


  /**
   * Display mode of an exercise: the user's own editable answer, the solution, or the corrected
   * view. The numeric code is what fromCode and fromString resolve; the label is a plain text name
   * per mode.
   */
  public enum AnswerMode {

    EXERCISE_ANSWER_USER(0, "answer"),
    EXERCISE_ANSWER_SOLUTION(1, "solution"),
    EXERCISE_ANSWER_CORRECTED(2, "corrected");

    /**
     * Reverse lookup from code to constant, filled once when the enum class initialises. The codes
     * 0, 1 and 2 are distinct, so no entry overwrites another.
     */
    private static final Map<Integer, AnswerMode> BY_CODE = new HashMap<Integer, AnswerMode>();

    static {
      for (AnswerMode e : EnumSet.allOf(AnswerMode.class)) {
        BY_CODE.put(e.getCode(), e);
      }
    }

    private int code;

    private String label;

    private AnswerMode(int code, String label) {
      this.code = code;
      this.label = label;
    }

    public int getCode() {
      return this.code;
    }

    public String getLabel() {
      return this.label;
    }

    /**
     * A code not in the map yields null rather than an exception, so callers must handle null,
     * e.g. fromCode(5).
     */
    public static AnswerMode fromCode(int code) {
      return BY_CODE.get(code);
    }

    /**
     * The text is parsed as a decimal integer first, so "1" yields EXERCISE_ANSWER_SOLUTION, an
     * unknown number such as "7" yields null, and non-numeric text throws NumberFormatException
     * from Integer.parseInt.
     */
    public static AnswerMode fromString(String value) {
      return BY_CODE.get(Integer.parseInt(value));
    }

  }

  /**
   * Browser component the exercise page is loaded into and from which answers are read back by
   * running scripts; strategies built for the answer export have it set to null.
   */
  protected WebView webView;
  /**
   * Controller that supplies the current AnswerMode, answers, sharing, quiz and scenario state for
   * the shown exercise; it is null for strategies built by buildAnswersExportHtml.
   */
  protected ExerciseDetailController context;

  /**
   * When true, buildExercisePage passes the stylesheet links through the controller's external
   * window styling; set through setEmbedded.
   */
  private boolean embedded = false;

  /**
   * When true, getSelfEvaluation returns -1 without asking the page, and the quiz evaluation group
   * uses the "Auto" template instead of "Self".
   */
  protected boolean selfEvaluationDisabled = false;

  //region init

  public AnswerMode getAnswerMode() {
    // Delegates to the controller, so calling it on a strategy created without a controller throws
    // NullPointerException.
    return context.getAnswerMode();
  }

  /**
   * Private, so the only way to bind the view and controller is create(); returning this lets the
   * call chain onto the factory result.
   */
  private ExerciseStrategy init(final WebView webView, final ExerciseDetailController context) {
    this.webView = webView;
    this.context = context;
    return this;
  }

  /**
   * Builds the strategy for the type and binds it in one step; buildAnswersExportHtml passes null
   * for both the view and the controller.
   */
  public static ExerciseStrategy create(final ExerciseType exerciseType, final WebView aWebView, final ExerciseDetailController context) {
    return ExerciseStrategy.forExerciseType(exerciseType).init(aWebView, context);
  }

  /**
   * Maps a type to a new, unbound strategy instance. Several types share a class and differ only
   * by a constructor flag or setter, e.g. MULTICHOICE and SINGLECHOICE both give
   * MultipleChoiceExercise, with true and false.
   */
  public static ExerciseStrategy forExerciseType(ExerciseType exerciseType) {
    ExerciseStrategy exerciseStrategy = null;

    //+ map sketchpadEditor setting
    if (SystemHelper.isAndroidSystem()) {
      // if sketchpadEditor map exercise types and sketchpad types
      boolean sketchpadEditor = ViewerSettings.getInstance().isSketchpadEditor();
      // On Android the two viewer settings redirect between SVG editing and sketchpad types. The
      // order matters: with both settings on, SVG_EDIT first becomes SKETCHPAD here and is then
      // turned back into SVG_EDIT by the svgEditor check, so svgEditor wins.
      if (sketchpadEditor && ExerciseType.EXERCISE_TYPE_SVG_EDIT.equals(exerciseType)) {
        exerciseType = ExerciseType.EXERCISE_TYPE_SKETCHPAD;
      }
      if (sketchpadEditor && ExerciseType.EXERCISE_TYPE_SVG_EDIT_FULLSCREEN.equals(exerciseType)) {
        exerciseType = ExerciseType.EXERCISE_TYPE_SKETCHPAD_FULLSCREEN;
      }
      boolean svgEditor = ViewerSettings.getInstance().isSvgEditor();
      if (svgEditor && ExerciseType.EXERCISE_TYPE_SKETCHPAD.equals(exerciseType)) {
        exerciseType = ExerciseType.EXERCISE_TYPE_SVG_EDIT;
      }
      if (svgEditor && ExerciseType.EXERCISE_TYPE_SKETCHPAD_FULLSCREEN.equals(exerciseType)) {
        exerciseType = ExerciseType.EXERCISE_TYPE_SVG_EDIT_FULLSCREEN;
      }
    }
    //- map sketchpadEditor setting

    if (exerciseType == null) {
      // A missing type falls back to the essay strategy. The remapping checks above call equals on
      // the constants, so a null type passes through them unchanged and is handled only here.
      exerciseType = ExerciseType.EXERCISE_TYPE_ESSAY;
    }

    // Only off Android do the two fullscreen drawing types go to DrawingExercise; on Android they
    // fall through to the SketchpadAnswerRenderer and SketchpadAnswerEditor branches below.
    if (!SystemHelper.isAndroidSystem() && (exerciseType.equals(ExerciseType.EXERCISE_TYPE_SVG_EDIT_FULLSCREEN) || exerciseType.equals(ExerciseType.EXERCISE_TYPE_SKETCHPAD_FULLSCREEN))) {
      exerciseStrategy = new DrawingExercise();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_ESSAY)) {
      exerciseStrategy = new EssayExercise();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_SHORTANSWER)) {
      exerciseStrategy = new ShortAnswerRenderer();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_PLAINANSWER)) {
      exerciseStrategy = new ShortAnswerRenderer();
      ((ShortAnswerRenderer) exerciseStrategy).setPlainAnswer(true);
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_MULTICHOICE)) {
      exerciseStrategy = new MultipleChoiceExercise(true);
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_SINGLECHOICE)) {
      exerciseStrategy = new MultipleChoiceExercise(false);
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_LEARNINGAPPS)) {
      exerciseStrategy = new LearningAppsExerciseStrategy();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_LMS)) {
      exerciseStrategy = new UrlExerciseStrategy();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_WEBPAGE)) {
      exerciseStrategy = new ExerciseWebPageLauncher();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_EXTERNAL_WEBPAGE)) {
      exerciseStrategy = new ExerciseWebPageLauncher(true);
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_MATCH_POSITION)) {
      exerciseStrategy = new ListHtmlFormatter(false);
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_MATCH_REUSE)) {
      exerciseStrategy = new PlaceholderHtmlFormatter(true);
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_MATCH_SINGLE_USE)) {
      exerciseStrategy = new PlaceholderHtmlFormatter(false);
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_MATCH_KEYBOARD)) {
      exerciseStrategy = new GapTextExercise(false);
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_SVG_EDIT)) {
      exerciseStrategy = new SvgExerciseRenderer();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_SVG_EDIT_FULLSCREEN)) {
      exerciseStrategy = new SketchpadAnswerRenderer();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_SKETCHPAD)) {
      exerciseStrategy = new SketchpadSvgConverter();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_SKETCHPAD_FULLSCREEN)) {
      exerciseStrategy = new SketchpadAnswerEditor();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_CROSSWORD)) {
      exerciseStrategy = new CrosswordExercise();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_IMAGEMAP_MULTI)) {
      exerciseStrategy = new ImageMapExerciseStrategy(true);
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_IMAGEMAP_SINGLE)) {
      exerciseStrategy = new ImageMapExerciseStrategy(false);
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_INSERT_ELEMENT)) {
      exerciseStrategy = new InsertionElementExerciseStrategy();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_CHANGE_CASE)) {
      exerciseStrategy = new ChangeCaseExercise();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_MARK)) {
      exerciseStrategy = new MarkExerciseStrategy();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_INTRODUCTION)) {
      exerciseStrategy = new IntroductionExerciseStrategy();
    }
    else if (exerciseType.equals(ExerciseType.EXERCISE_TYPE_FLASHCARD)) {
      exerciseStrategy = new FlashcardExercise();
    }
    else {

      LOG.error(String.format(Locale.ENGLISH, "Undefined exercise strategy for exercise of type: %s", exerciseType));
      // An unknown type is logged and still gets a short answer strategy, so every branch assigns
      // a strategy and this method never returns null.
      exerciseStrategy = new ShortAnswerRenderer();
    }

    return exerciseStrategy;

  }

  //endregion init

  //region fillContent

  public abstract void fillContent(final ILPExercise exercise, final AnswerMode answerMode) throws MigrationException;

  /**
   * No-op default; a subclass may override it to react when an answer is handed to the strategy.
   */
  public void onAnswer(final ILPAnswer answer) throws MigrationException {
  }

  //endregion fillContent

  //region updateAnswer

  public String extractAnswerText(final ILPQuestion question) {

    // Reads the answer for one question from the live page: runs saveEditor and then getContent
    // for the question reference, narrows the result to that reference's segment, lets the
    // subclass post-process it, and finally compares the page's exercise pk with the exercise. A
    // null result means nothing should be stored: view disposed, no content, a failing script, or
    // a pk mismatch.
    final ILPExercise exercise = question.getExercise();
    final String reference = question.getReference();

    // A disposed view cannot run scripts, so the method stops before any call into it.
    if (this.webView.isDisposed()) {
      LOG.warn("Could not extract answerText due to webView disposed");
      return null;
    }

    String answerText = null;
    try {
      // saveEditor runs before getContent; a false result is only logged and reading continues.
      // The reference is put between single quotes in the script text exactly as stored.
      String script = String.format(Locale.ENGLISH, "saveEditor('%s') ;", reference);
      if (!this.webView.executeScript(script)) { // ignorieren wir erstmal
        LOG.debug("Could not save editor: " + reference);
      }

      script = String.format(Locale.ENGLISH, "return getContent('%s') ;", reference);
      answerText = (String) this.webView.evaluateScript(script);
      // Returning here skips both postProcessAnswer and the exercise pk check.
      if (answerText == null) {
        LOG.warn("Got no answerText from question: " + reference);
        return answerText;
      }

      answerText = this.extractAnswerSegment(answerText, reference);

    }
    catch (final Exception e) {
      LOG.error("Could not retrieve answer: " + reference + ": " + e.getMessage());
      return null;
    }

    // Runs outside the try above, so an exception thrown by a subclass override reaches the caller
    // instead of being logged.
    answerText = this.postProcessAnswer(answerText);

    // check that exercise of answer matches html exercisePk
    try {
      // A page that reports no exercise pk gets its text returned unchecked. A pk of another
      // exercise means the page shows a different exercise than the one the answer belongs to, so
      // the text is dropped and null returned.
      final Object exercisePkObj = this.webView.evaluateScript("return getBodyExercisePk();");
      if (exercisePkObj == null) {
        return answerText;
      }
      // A non-String script result or non-numeric text throws here and lands in the catch below,
      // which keeps and returns the answer text.
      final int exercisePk = Integer.valueOf((String) exercisePkObj);
      if (exercise.getPk() != exercisePk) {
        LOG.error("Could not store exercise because the exercise Pk does not match. " + exercise);
        LOG.error("Discarded AnswerText: " + answerText);
        return null;
      }
      // passt und kann speichern
    }
    catch (final Exception e) {
      // pk could not be checked: save the answer text anyway
      LOG.warn("Could not check exercisePk from html body. Try to save the answertext. ", e);
    }

    return answerText;
  }

  public float getSelfEvaluation() {
    // -1 is the "no value" result: it is returned when self-evaluation is disabled, when the
    // script or the cast fails, and as the default passed to the converter for text it cannot
    // read.
    float temp = -1;
    if (isSelfEvaluationDisabled()) {
      return temp;
    }
    try {
      final String script = String.format(Locale.ENGLISH, "return getSelfEvaluation();");
      final String value = (String) this.webView.evaluateScript(script);
      temp = ConverterUtil.convertDecimalStringToFloat_defaultValue(value, -1f);
    }
    catch (final Exception e) {
      LOG.error("Could not retrieve self evaluation.", e);
    }
    return temp;
  }

  public boolean isAnswerHidden() {
    return false;
  }

  /**
   * kann im konkreten Subtyp überschrieben werden
   */
  protected String postProcessAnswer(final String answerText) {
    // Default returns the text unchanged; an override receives the already segmented text from
    // extractAnswerText only, not from updateAnswer.
    return answerText;
  }

  /**
   * Picks the part of a combined answer that belongs to one question. The text is split on ';' and
   * the first part whose text before ':' equals the reference is returned whole, prefix included.
   * E.g. "q1:a;q2:b" with reference "q2" gives "q2:b"; with reference "q3" nothing matches and the
   * full text comes back unchanged.
   */
  protected String extractAnswerSegment(final String answerText, final String reference) {
    final String[] answerValues = answerText.split(";");

    // String.split drops trailing empty strings, so only text made of semicolons alone, such as
    // ";;", gives zero parts; both this branch and the no-match fallback return the input as it
    // was.
    if (answerValues.length > 0) {
      for (final String answer : answerValues) {
        final String[] answerSegment = answer.split(":");
        if (answerSegment.length > 0) {
          if (reference.equals(answerSegment[0])) {
            return answer;
          }
        }
      }
      return answerText;
    }
    else {
      return answerText;
    }
  }

  public boolean updateAnswer(final ILPAnswer answer) {
    // Reads the current content from the page and stores it into the given answer, rating it into
    // a new rating object local to this call; the caller only learns whether the text changed.
    // Unlike extractAnswerText, neither segment extraction nor postProcessAnswer is applied, and
    // the script names are followed by a space.
    final String reference = answer.getQuestion().getReference();
    boolean isAnswered = false;

    try {
      final ILPQuestion question = answer.getQuestion();
      final ILPExercise exercise = question.getExercise();

      String script = String.format(Locale.ENGLISH, "saveEditor ('%s') ;", reference);
      webView.executeScript(script);

      script = String.format(Locale.ENGLISH, "return getContent ('%s') ;", reference);
      final String answerText = (String) webView.evaluateScript(script);
      isAnswered = storeAnswerText(answer, answerText, new ILPExerciseAnswerRating(exercise.getRatingType()));

      // update exercise processed
      exercise.setProcessed(exercise.isProcessed() || isAnswered);
      // The processed flag is sticky: once true it stays true. While the exercise counts as
      // processed the date is set to the current time on each call; it is null only when the
      // exercise was never processed.
      exercise.setProcessedDate(exercise.isProcessed() ? DateTime.now() : null);

      // update question answered
      question.setAnswered(question.isAnswered() || isAnswered);
    }
    catch (final RuntimeException exc) {
      // Any RuntimeException, including a failed cast of a non-String script result, is logged and
      // shown as a warning carrying the exercise id; the method then returns false.
      LOG.error("Could not update answer: " + reference + ": " + exc.getMessage());
      AppConfig.getInstance().getViewHelper().displayWarningCode("message.answer.store.error", new Object[] { answer.getQuestion().getExercise().getExerciseId() });
    }

    return isAnswered;
  }

  /**
   * Copies the text into the answer only when it is non-blank and differs from the stored text, so
   * blank or unchanged input keeps the stored text and returns false. Correctness and rating are
   * recomputed in every case from whatever text the answer then holds.
   */
  public boolean storeAnswerText(final ILPAnswer answer, final String answerText, final ILPExerciseAnswerRating answerRating) {
    boolean isAnswered = false;

    // now check if answer is present
    if (StringUtils.isNotBlank(answerText) && !answerText.equals(answer.getText())) {
      answer.setText(answerText);
      isAnswered = true;
    }
    // else: do not touch existing answer not even with empty content!

    answer.setCorrect(isAnswerCorrect(answer));
    // rateAnswer asks isAnswerCorrect again, so a subclass's correctness check runs twice per
    // store.
    rateAnswer(answer, answerRating);
    return isAnswered;
  }

  /**
   * Stores the given text into the question's user answer, fetched or created through the
   * controller, and returns that answer in a one-element list when its text changed or the answer
   * controller locks ratings; otherwise the list is empty. The exercise processed state and the
   * question's answered flag are then updated as in updateAnswer.
   */
  public List<ILPAnswer> createAnswers(final String answerText, final ILPQuestion question, final ILPExerciseAnswerRating ratingAnswer, final float answerRatingScore)
          throws MigrationException, NumberFormatException, InvalidAnswerException, UpdateException {

    final List<ILPAnswer> answers = new ArrayList<>();
    boolean isAnswered = false;

    try {
      final ILPAnswer answer = this.getAnswer(AnswerType.ANSWER_TYPE_USER, question.getReference(), question.getExercise());
      final String answerText_ = answer.getText();

      // With ratings locked the answer is reported even when its text did not change.
      if (storeAnswerText(answer, answerText, ratingAnswer) || context.getAnswerController().isRatingLocked()) {

        answers.add(answer);

        isAnswered = true;
        // An answer whose HTML has no plain text left after conversion is still returned but does
        // not count as answered for the flags below.
        if (HTMLUtils.stringByConvertingHTMLToPlainText(answerText).length() <= 0) {
          isAnswered = false;
        }
        LOG.info("Updated answer: " + answer + ", size before: " + ((answerText_ != null) ? answerText_.length() : "0") + ", size after: " + ((answerText != null) ? answerText.length() : "0"));
      }
    }
    catch (final MigrationException e) {
      // A failed lookup leaves the list empty; the flag updates below still run with isAnswered
      // false, which can only keep the existing processed and answered values.
      LOG.error("Could not fetch or create answer with question: " + question.getReference(), e);
    }

    // update exercise processed
    final boolean questionProcessed = question.getExercise().isProcessed() || isAnswered;
    question.getExercise().setProcessed(questionProcessed);
    question.getExercise().setProcessedDate(questionProcessed ? DateTime.now() : null);

    // update question answered
    question.setAnswered(isAnswered || question.isAnswered());

    return answers;
  }

  /**
   * Counts one answer into the rating: true adds a correct answer, false a wrong one, and null
   * (not gradable) only the total. E.g. three answers rated true, false and null give 1 correct, 1
   * wrong and 3 total.
   */
  protected void rateAnswer(final ILPAnswer answer, final ILPExerciseAnswerRating ratingAnswer) {
    final Boolean correct = isAnswerCorrect(answer);
    if (correct != null) {
      if (correct) {
        ratingAnswer.incrementNumCorrectAnswers();
      }
      else {
        ratingAnswer.incrementNumWrongAnswers();
      }
    }
    ratingAnswer.incrementNumTotalAnswers();
  }

  /**
   * updates the rating attribute of an exercise. rating is only updated in the case that
   * the computed rating of ratingAnswer is not null.
   *
   * @param exercise     exercise to be update
   * @param ratingAnswer computed rating of an ILPExerciseAnswerRating
   */
  public void updateRating(final ILPExercise exercise, final ILPExerciseAnswerRating ratingAnswer) {
    // A null computed rating leaves the exercise untouched; the warning is logged only when an
    // existing rating is being kept.
    if (ratingAnswer.getRating() != null) {
      exercise.setRating(ratingAnswer.getRating());
    }
    else if (exercise.getRating() != null) {
      // do not update rating. occurs probably due to rating saver got empty answer from webview and thus created an empty rating!
      LOG.warn("Skipping update of rating, due to null rating. Possibly numTotalAnswers = 0 due to empty answerText retrieved from webView");
    }
  }

  public boolean isSelfEvaluationDisabled() {
    return this.selfEvaluationDisabled;
  }

  //endregion updateAnswer

  //region formatter

  protected Boolean isAnswerCorrect(final ILPAnswer answer) {
    // Default for types without automatic grading: null means neither correct nor wrong, which
    // rateAnswer counts only into the total.
    return null;
  }

  /**
   * Builds the rating marker shown after an answer: an empty string for a missing answer,
   * otherwise a rateImg span holding the correct icon, the wrong icon or nothing.
   */
  protected String renderRatingIcon(final ILPAnswer answer) {
    if (answer == null) {
      return "";
    }

    // The second flag is true unless isCorrect() is exactly Boolean.TRUE, so a null correctness
    // also shows the wrong icon when the answer is not solved.
    return buildRatingImage(answer.isCorrectValue(), !(answer.isCorrect() != null && answer.isCorrect()));
  }

  /**
   * The solved flag wins over the faulty flag; with neither, an empty rateImg span is returned.
   * Icon paths are looked up in AppConfig with the path itself as default and prefixed with the
   * bundle scheme; the correct icon is 20px high, the wrong icon 16px.
   */
  private String buildRatingImage(final boolean geloest, final boolean fehlerhaft) {

    final AppConfig config = AppConfig.getInstance();

    final String correctIcon = "http://bundle/" + config.getString("icons/exercises/exercise_correct.png", "icons/exercises/exercise_correct.png");
    final String wrongIcon = "http://bundle/" + config.getString("icons/exercises/exercise_wrong.png", "icons/exercises/exercise_wrong.png");

    String image = "";
    if (geloest) {
      image = String.format("&nbsp;<img src='%s' height='20px'/>", correctIcon);
    }
    else if (fehlerhaft) {
      image = String.format("&nbsp;<img src='%s' height='16px'/>", wrongIcon);
    }
    return String.format("<span class='rateImg'>%s</span>", image);
  }

  /**
   * Puts the answer block in place of every ${answerBlock} placeholder in the buffer, or appends
   * it when none is present. The buffer is rewritten in place, so every holder of the same
   * StringBuffer sees the change.
   */
  protected void insertAnswerBlock(final StringBuffer text, final String answerBlock) {
    final String currentText = text.toString();
    if (currentText.contains("${answerBlock}")) {
      final String textWithAnswerBlock = currentText.replace("${answerBlock}", answerBlock);
      text.setLength(0);
      text.append(textWithAnswerBlock);
    }
    else {
      text.append(answerBlock);
    }
  }

  //endregion formatter

  //region answers

  /**
   * do not change interface without reason!
   */
  public ILPAnswer getAnswer(final AnswerType type, final String reference, final ILPExercise exercise) throws MigrationException {
    // Resolves the question by reference within the exercise and lets the controller return or
    // create its answer of the type; requires a bound controller.
    final ILPQuestion question = BookRepository.getInstance().getQuestionByReference(reference, exercise);
    return context.fetchOrCreateAnswer(type, question);
  }

  public ILPAnswer findAnswer(final AnswerType type, final String reference, final ILPExercise exercise) throws MigrationException {
    // Same question lookup as getAnswer, but asks the controller only to find an existing answer,
    // not to create one.
    final ILPQuestion question = BookRepository.getInstance().getQuestionByReference(reference, exercise);
    return context.getAnswer(type, question);// uses exercise detail controller
  }

  protected ILPAnswer getAnswerWithIndex(final AnswerType type, final int orderNo, final String reference, final ILPExercise exercise) throws MigrationException {
    // Finds the answer of the type at the given order number through the controller, without
    // creating it.
    final ILPQuestion question = BookRepository.getInstance().getQuestionByReference(reference, exercise);
    return context.getAnswer(type, orderNo, question);// uses exercise detail controller
  }

  /**
   * use carefully in detailController!!!
   */
  protected ILPAnswer findAnswerWithIndex(final AnswerType type, final int orderNo, final String reference, final ILPExercise exercise) throws MigrationException {
    // Unlike the other lookups, this one tolerates a missing question, returning null after
    // logging, and a missing controller, in which case the repository fetches or creates the
    // answer directly.
    final BookRepository pe = BookRepository.getInstance();
    final ILPQuestion question = pe.getQuestionByReference(reference, exercise);
    if (question == null) {
      final String msg = "No question found with questionReference: " + reference + " for exercise: " + exercise;
      LOG.error(msg);
      return null;
    }
    ILPAnswer answer;
    // check stored answer
    if (context != null) {
      answer = context.fetchOrCreateAnswer(type, orderNo, question);// uses exercisDetail controller
    }
    else {
      answer = pe.getOrCreateAnswer(type, orderNo, question);
    }
    return answer;
  }

  private List<ILPAnswer> fetchAnswers(final AnswerType type, final String reference, final ILPExercise exercise) throws MigrationException {
    // The controller's list of all answers of the type for the question; used by deleteAnswers.
    final ILPQuestion question = BookRepository.getInstance().getQuestionByReference(reference, exercise);
    return context.getAnswers(type, question);
  }

  /**
   * Deletes every answer of the type for the question, clearing each answer's question link before
   * deleting it. Any failure, including one in the lookup, is logged and ends the loop, so answers
   * after the failing one stay.
   */
  protected void deleteAnswers(final AnswerType anwerTyp, final String reference, final ILPExercise exercise) {
    try {
      for (final ILPAnswer rm : fetchAnswers(anwerTyp, reference, exercise)) {
        rm.setQuestion(null);
        PersistenceManager.getInstance().getAnswerDao().delete(rm);
      }
    }
    catch (final Exception e) {
      LOG.error("Could not delete answers of question with reference: " + reference + ", exercise: " + exercise.getExerciseId(), e);
    }
  }

  /**
   * liefert die shared oder die correctAnswer
   */
  protected ILPAnswer getSharedOrCorrectAnswer(final ILPQuestion question) throws MigrationException {

    // Picks the answer shown as the solution: first the shared answer from the controller's
    // current sharing transaction. The condition below groups as (no shared answer and solution
    // permission) or scenario B, so in scenario B the correct answer replaces even a found shared
    // answer, while without permission and outside scenario B the result may stay null.
    ILPAnswer answerShared = null;
    //pick from current repo
    final ILPSharingTransaction sharingTransaction = context.getSharingTransaction();
    if (sharingTransaction != null) {
      answerShared = sharingTransaction.getSharedAnswerForQuestion(question);
    }

    // if nothing found use correct Answer
    if (answerShared == null && ILPBookHelper.hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerSolution(question.getExercise()) || context.isScenarioBActive()) {
      answerShared = context.getAnswer(AnswerType.ANSWER_TYPE_CORRECT, question);
    }

    return answerShared;
  }

  protected String fixSrcUrls(final String html) {
    if (html == null) {
      return null;
    }

    // protocol relative src urls -> https
    if (html.contains("src=\"//www")) {
      final String result = html.replace("src=\"//www", "src=\"https://www");
      return result;
    }
    return html;
  }

  //endregion answers

  //region Html

  protected String bundleUrl(final String bundleRelativePath) {
    // Returns the localized text of a bundle resource with its bundle-scheme references pointed at
    // the localhost bundle path; callers use the result as a template to fill in, not as an
    // address.
    return ViewerSettings.getInstance().localizeString(bundleRelativePath).replace("http://bundle", "http://localhost/bundle");
  }

  /**
   * Assembles the full exercise page and loads it into the web view. Order matters: template
   * placeholders are filled first, then the controller's regex edits, iframe scan and MathJax,
   * then scripts after the head tag and stylesheets before the closing head, then toggles and
   * navigation before the closing body, then HTML transformation, mode CSS, body decoration and
   * context menu. Unfilled placeholders are removed by stripPlaceholders near the very end, so
   * every placeholder must be filled before that step.
   */
  protected void buildExercisePage(final ILPExercise exercise, final String templatePath, final StringBuffer text, final AnswerMode answerMode) {

    final ILPIssueDef issue = exercise != null ? exercise.getIssue() : null;

    // Both templates come from the bundle; the header is searched for ${solutionList},
    // ${shareButton} and ${quizExitButton} below and only then inserted into the page at
    // ${exerciseHeader}.
    String page = bundleUrl(templatePath);
    String header = bundleUrl("exercise/exerciseHeader.html");

    // The scenario player uses its own header template, which replaces the standard one before any
    // header placeholder is filled.
    if (context.isScenarioBActive()) {
      header = bundleUrl("exercise/exerciseHeaderScenarioPlayer.html");
    }

    // The solution dropdown and the share button are handled only with the ILPBase.config.sharing
    // setting on; otherwise their placeholders stay in the header until stripPlaceholders removes
    // them.
    if (AppConfig.getInstance().getBoolean("ILPBase.config.sharing", false)) {

      if (answerMode == AnswerMode.EXERCISE_ANSWER_SOLUTION && !context.isQuizMode()) {
        // buildSolutionDropdown returns an empty string on any error, which drops the whole
        // header, not only the dropdown.
        header = buildSolutionDropdown(header, exercise);
      }
      else {
        header = header.replace("${solutionList}", "");
      }

      final boolean isAllowedToShare = ILPBookRegistry.instance().isAllowedToShare();
      // The share button needs all of: sharing enabled by the subclass, the registry allowing it,
      // the user answer mode, no quiz mode, and an answer controller that allows editing.
      if (isSharingEnabled() && isAllowedToShare && answerMode == AnswerMode.EXERCISE_ANSWER_USER && !context.isQuizMode() && context.getAnswerController().allowsEdit()) {
        header = header.replace("${shareButton}", bundleUrl("exercise/shareSolution.html"));
      }
      else {
        header = header.replace("${shareButton}", "");
      }
    }

    if (context.isQuizMode() && !Boolean.valueOf("ILPBase.application.cardsApp")) {
      header = header.replace("${quizExitButton}", bundleUrl("exercise/quizExitButton.html").replace("${quiz.label.exit}", LocalizedStrings.localize("quiz.label.exit")));
    }

    // The header must be complete at this point; anything still unfilled in it is only removed by
    // stripPlaceholders at the end.
    page = page.replace("${exerciseHeader}", header);

    // A configured breadcrumb pattern wins; without one, or if building it fails, the breadcrumb
    // is the group's singular name and the exercise id, e.g. name "Aufgabe" and id "12" give
    // "Aufgabe 12".
    final String breadcrumb = buildBreadcrumb(exercise);
    if (breadcrumb != null) {
      page = page.replace("${exercise.breadcrumb}", breadcrumb);
    }
    else {
      page = page.replace("${exercise.breadcrumb}", exercise.getExerciseGroup().localizedSingularName() + " " + exercise.getExerciseId());
    }
    page = page.replace("${exercise.group}", exercise.getExerciseGroup().localizedSingularName());
    page = page.replace("${exercise.exerciseId}", exercise.getExerciseId());

    // Without a configured title pattern the raw title is taken up to "\n" by
    // StringHelper.extractStringFrom_until. If that text ends in "..." and the part before the
    // dots already appears in the content, the title is hidden: ">${exercise.formattedTitle}"
    // becomes a style attribute of the tag in front, e.g. "<h2>${exercise.formattedTitle}</h2>"
    // becomes "<h2 style='display: none'></h2>", which needs the placeholder right after a tag's
    // '>'.
    final String exerciseTitle = buildExerciseTitle(exercise);
    if (exerciseTitle != null) {
      page = page.replace("${exercise.formattedTitle}", exerciseTitle);
    }
    else {
      String exTitle = StringHelper.extractStringFrom_until(exercise.getTitle() != null ? exercise.getTitle() : "", "\n");
      if (exTitle.endsWith("...") && text.indexOf(StringHelper.extractStringFrom_until(exTitle, "...")) >= 0) {
        //hide if already included in text
        page = page.replace(">${exercise.formattedTitle}", " style='display: none'>");
      }
      else {
        page = page.replace("${exercise.formattedTitle}", exTitle);
      }
      page = page.replace("${exercise.title}", exTitle);
    }

    //set content
    page = page.replace("${text}", text);

    // These placeholders are filled after ${text}, so occurrences inside the subclass content are
    // replaced too; a null reference leaves ${exercise.reference} for stripPlaceholders.
    if (exercise.getReference() != null) {
      page = page.replace("${exercise.reference}", exercise.getReference());
    }
    // In quiz mode the issue pointer is not filled and is later removed; a failed lookup leaves it
    // the same way.
    if (!context.isQuizMode()) {
      try {
        page = page.replace("${exercise.issue.pointer}", context.getExerciseReferenceHtml(exercise));
      }
      catch (final MigrationException e) {
        LOG.error("Could not format issuePointer", e);
      }
    }

    page = page.replace("${exercise.maxPoints}", buildMaxPointsLabel(exercise, answerMode));

    String paramText = page;

    // The controller's regex edits and MathJax injection run on the filled page before any script
    // or stylesheet tag is added, so they never see those tags.
    paramText = context.applyModifyHtmlRegex(issue, paramText);

    // fetch iframe-urls, to load them in is embedding strategy
    ILPIFrameManager.getInstance().parseAndFindIFrameURLs(paramText);

    paramText = context.injectMathJax(paramText);

    String jsTags = "";

    // Only on macOS and Windows are these meta tags put into the head; other systems get none of
    // them.
    if (SystemUtils.IS_OS_MAC || SystemUtils.IS_OS_WINDOWS) {
      // disable cache if resource embedding is disabled
      if (ILPBookHelper.hasPropertyInherited_forCourse("disableResourceEmbedder", context.getIssueDef().getCourse(), false)) {
        jsTags += "<meta http-equiv='Cache-Control' content='no-cache, no-store, must-revalidate' />";
        jsTags += "<meta http-equiv='Expires' content='-1'/>";
        jsTags += "<meta http-equiv='Pragma' content='no-cache' />";
        jsTags += "<meta http-equiv='expires' content='Thu, 01 Dec 1994 16:00:00 GMT' />";
      }

      jsTags += "<meta http-equiv='Content-Type' content='application/xhtml+xml charset=UTF-8' />";

    }

    //+ load Javascripts in header
    jsTags += "<script type='text/javascript' src='http://localhost/bundle/webBase/jquery-2.2.4.min.js'></script> ";
    jsTags += "<script type='text/javascript' src='http://localhost/bundle/webBase/jquery-ui.min.js'></script> ";
    jsTags += "<script type='text/javascript' src='http://localhost/bundle/webBase/ui-touch-punch.js'></script> ";
    jsTags += "<script type='text/javascript' src='http://localhost/bundle/webBase/ILPWebBase.min.js'></script> ";
    jsTags += "<script type='text/javascript' src='http://localhost/bundle/exercises/ILPExerciseBase.min.js'></script> ";
    jsTags += "<script type='text/javascript' src='http://localhost/bundle/webV2/ILPWebV2Private.min.js'></script> ";
    jsTags += "<script type='text/javascript' src='http://localhost/bundle/search/ILPSearchWeb.min.js'></script> ";
    jsTags += "<script type='text/javascript' src='http://localhost/bundle/search/ILPWebAdditions.min.js'></script> ";
    jsTags += "<script type='text/javascript' src='http://localhost/bundle/exercises/quiz.min.js'></script>";
    //+ load additional configurations
    jsTags += "<script type='text/javascript' src='" + ILPBookHelper.getAdditionalExerciseJS(issue) + "'></script>";

    jsTags += "<script type='text/javascript' src='http://localhost/bundle/userContent/ILPAnnotationInline.min.js'></script>";

    jsTags += "<link rel='stylesheet' type='text/css' href='http://bundle/webResources/webV2-default.css'/>";
    jsTags += "<link rel='stylesheet' type='text/css' href='http://bundle/webResources/editableFields.css'/>";
    jsTags += "<link type='text/css' href='http://localhost/bundle/webResources/annotationInline-default.css' rel='stylesheet'/> ";
    jsTags += "<link type='text/css' href='http://localhost/bundle/webBase/jquery-ui.min.css' rel='stylesheet'/>";
    jsTags += "<link type='text/css' href='http://localhost/bundle/webResources/StyleAdditions.css' rel='stylesheet' /> ";
    //- load Javascripts filenames in header

    //+ load keyboardCommands
    if (!SystemHelper.isAndroidSystem()) {
      jsTags += "<script type='text/javascript' src='http://localhost/bundle/webV2/ILPKeyboardCommands.min.js'></script> ";
    }
    //- load keyboardCommands

    //+ load ContextMenu
    if (!SystemHelper.isAndroidSystem()) {
      // Keyboard commands and the context menu script are left out on Android, matching
      // buildContextMenu, which is skipped there too.
      jsTags += "<script type='text/javascript' src='http://localhost/bundle/webV2/ILPContextMenu.min.js'></script> ";
    }
    //- load ContextMenu

    final String modifiedJsTags = context.addNodeLinkHidingCss(jsTags);
    // insert js tags right after <head>
    final String headTag = StringHelper.firstMatchingString(paramText, "(<head[^>]*?>)");
    // The regex finds the first head start tag with its attributes, and replaceOnce inserts the
    // tags right after it, so attributes on the head tag are kept and only the first occurrence of
    // that exact text is touched.
    paramText = org.apache.commons.lang3.StringUtils.replaceOnce(paramText, headTag, headTag + modifiedJsTags);

    final String css_tags_addition = ILPBookHelper.getAdditionalExerciseCSS(issue);

    // load stylesheet from resourceSystem if embedding of css files is enabled
    final String stylesheetLocation = ILPBookHelper.getEmbeddedUrlIfEnabled("http://localhost/stylesheet.css", issue);

    // Versions 1 and 2 choose the stylesheet folder; any other version gives an empty path,
    // leaving only the bundle prefix in the href.
    final String versionPath = getExerciseCssPath(exercise.getIssue());

    // This link list still holds ${app.code} and ${mode.css}; both are filled only after
    // transformHtml further down, which has to stay before stripPlaceholders.
    String stylesheets = String.format(Locale.ENGLISH, "<link type='text/css' href='http://localhost/bundle/" + versionPath +
            "' rel='stylesheet'/>" + "<link type='text/css' href='http://bundle/webResources/${app.code}.css' rel='stylesheet'/>" + " <link type='text/css' href='" +
            stylesheetLocation + "' rel='stylesheet'/>" + " <link type='text/css' href='" + css_tags_addition + "' rel='stylesheet'/>" + "<link type='text/css'" + " " +
            "href='http://localhost/bundle/webResources/${mode.css}' rel='stylesheet'/>");
    // An exercise open in an external window gets the external window styles, a read-only one the
    // read-only scripts; both are appended in turn when both apply.
    if (isEmbedded()) {
      stylesheets = context.addExternalWindowCss(stylesheets);
    }
    if (isLinkedToContext()) {
      stylesheets = context.addReadOnlyScripts(stylesheets);
    }
    stylesheets = context.addAdditionalCss(stylesheets);

    String htmlContent = paramText;
    // Stylesheets go just before the first closing head tag, so in document order they follow the
    // scripts and links inserted at the start of the head.
    htmlContent = org.apache.commons.lang3.StringUtils.replaceOnce(htmlContent, "</head>", context.getController().getResourceUrl(stylesheets) + "</head>");
    htmlContent = replaceLanguageCode(htmlContent, exercise);
    // Disables browser spell checking on the page by rewriting the first "<body" text.
    htmlContent = org.apache.commons.lang3.StringUtils.replaceOnce(htmlContent, "<body", "<body spellcheck='false'");

    final ILPExercise previousExercise = context.getPreviousExercise(exercise.getExerciseGroup());
    final ILPExercise nextExercise = context.getNextExercise(exercise.getExerciseGroup());
    if (context.showsAnswerToggles()) {
      String hint = "";
      String solution = "";
      String corrigstate = "";

      // The solution toggle needs solution permission plus the exercise allowing answer toggles;
      // without that permission it appears when the exercise has shared answers. If the shared
      // answer lookup fails, it stays off.
      final boolean allowingAnswers = ILPBookHelper.isAllowedToggleAnswersForExercise(exercise);
      boolean solutionDisabled = true;
      if (ILPBookHelper.hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerSolution(exercise)) {
        solutionDisabled = !allowingAnswers;
      }
      else {
        try {
          final List<ILPAnswer> answersShared = BookRepository.getInstance().listAnswersForExercise(AnswerType.ANSWER_TYPE_SHARED, exercise);
          solutionDisabled = CollectionUtils.isEmpty(answersShared);
        }
        catch (final Exception e) {
          LOG.error("Could not fetch shared answers from exercise: " + exercise, e);
        }
      }

      if (!solutionDisabled) {
        // The icon name ends in on or off, and the link gets the active class when the controller
        // already shows that mode, e.g. solution mode gives show_answer_on.svg.
        final String solutionClassName = context.getAnswerMode() == AnswerMode.EXERCISE_ANSWER_SOLUTION ? "solutionWidgetActive" : "";
        final String solutionOnOff = context.getAnswerMode() == AnswerMode.EXERCISE_ANSWER_SOLUTION ? "on" : "off";
        final String label = LocalizedStrings.localize("label.tooltip.showSolution");
        solution = String.format(
        "<a class='%s' href='http://localhost/toggleAnswerDisplayMode/solution' style='margin-right: 0.3em'><img src='http://bundle/icons/exercises/show_answer_%s.svg' alt='%s' style='margin: 0.1rem; width: 1.5rem; height: 1.5rem;'></a>",
        solutionClassName, solutionOnOff, label);
      }

      // The correction toggle needs correction permission and the exercise allowing answer
      // toggles; there is no shared-answer fallback as for the solution toggle.
      boolean correctedDisabled = true;
      if (ILPBookHelper.hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerCorrection(exercise)) {
        correctedDisabled = !allowingAnswers;
      }
      if (!correctedDisabled) {

        final String correctedClassName = context.getAnswerMode() == AnswerMode.EXERCISE_ANSWER_CORRECTED ? "correctedWidgetActive" : "";
        final String correctedOnOff = context.getAnswerMode() == AnswerMode.EXERCISE_ANSWER_CORRECTED ? "on" : "off";
        final String label = LocalizedStrings.localize("label.tooltip.showCorrection");
        corrigstate = String.format("<a class='%s' href='http://localhost/toggleAnswerDisplayMode/correction'>"
                + "<img src='http://bundle/icons/exercises/correction_%s.svg' alt='%s' style='margin: 0.1rem; width: 1.5rem; height: 1.5rem;'></a>", correctedClassName, correctedOnOff, label);
      }

      // hintWithAnswers
      if (context != null && context.hasHints()) {
        // inactive
        boolean isHintActive = false;

        // The hint link is always rendered inactive, since its flag is fixed to false.
        final String correctedClassName = isHintActive ? "correctedWidgetActive" : "";
        final String correctedOnOff = isHintActive ? "on" : "off";
        final String label = LocalizedStrings.localize("label.tooltip.explanation");
        hint = String.format("<a class='%s' href='http://localhost/toggleAnswerDisplayMode/hint'>"
                + "<img src='http://bundle/icons/exercises/info_%s.svg' alt='%s' style='margin: 0.1rem; width: 1.5rem; height: 1.5rem;'></a>", correctedClassName, correctedOnOff, label);
      }

      // The panel, hint link included, is added only when the solution or the correction toggle is
      // enabled, so hints alone show no panel. It replaces the first closing body tag and is
      // pinned to the top right corner.
      if (solutionDisabled == false || correctedDisabled == false) {

        final String divClass = "position: fixed; top: 0.2rem; right: 0.2rem; display:flex; align-items: center; background-color: hsla(0 ,0%, 82.4%, .35); padding: .25rem; border-radius: 5px;";
        final String widget = "<div style='%s' data-exercise-element-type='control-panel' class='beook-web_flex beook-web_align-items-center'>%s%s%s</div>";
        final String widgetWithData = String.format(widget, divClass, hint, solution, corrigstate);
        htmlContent = StringHelper.replaceFirstOccurrenceOfString_withString_inString("</body>", String.format("%s </body>", widgetWithData), htmlContent);
      }
    }

    // Outside quiz mode and with navigation unlocked, links to the previous and next exercise go
    // before the closing body. In quiz mode the quiz placeholders are filled instead; with
    // navigation locked outside quiz mode nothing is added here.
    if (context.isQuizMode() == false && context.isNavigationLocked() == false) {
      String links = "";
      // Navigation links are left out only when exercises are randomized and sections show in the
      // table of contents, or when a scenario shows the exercise. The empty string is still inserted.
      if (!exercise.getIssue().shouldRandomizeExercises(exercise.getExerciseGroup())
              || !exercise.getIssue().getCourse().propertyBooleanWithName_defaultValue("tocExercisesShowSections", false)) {
        if (!context.isScenarioAActive() && !context.isScenarioBActive()) {
          links = ILPInitializer.instance().navigationLinksHtmlForExercise(exercise, previousExercise, nextExercise);
        }
      }
      htmlContent = org.apache.commons.lang3.StringUtils.replaceOnce(htmlContent, "</body>", links + "</body>");
    }
    else {
      if (context.isQuizMode()) {
        htmlContent = htmlContent.replace("${quizModeCss}", "quizMode");
        htmlContent = htmlContent.replace("${quizHeader}", buildQuizHeader());
        htmlContent = htmlContent.replace("${evaluationGroup}", buildEvaluationGroup(exercise));
      }
    }

    // Self-closing a, div and iframe tags are expanded into start and end tag pairs before
    // transformation, e.g. "<div class='x'/>" becomes "<div class='x'></div>"; an HTML parser
    // treats "<div/>" as a start tag only, so the following markup would otherwise nest inside it.
    final String htmlTagsOnly = htmlContent.replaceAll("<(a|div|iframe)([^>]*?)/>", "<$1$2></$1>"); // fix self closing tags
    // ${app.code}, placed by the stylesheet links, is filled after transformHtml with the
    // configured app code.
    String transformedHtml = context.getController().transformHtml(htmlTagsOnly).replace("${app.code}", AppConfig.getInstance().getString("ILPView.app.code"));

    // The user's own answer gets the edit stylesheet; solution and corrected modes get the
    // presentation stylesheet.
    if (answerMode == AnswerMode.EXERCISE_ANSWER_USER) {
      transformedHtml = transformedHtml.replace("${mode.css}", AppConfig.getInstance().getString("ILPView.exercises.edit.css"));
    }
    else {
      transformedHtml = transformedHtml.replace("${mode.css}", AppConfig.getInstance().getString("ILPView.exercises.presentation.css"));
    }

    //+ socket for system events
    String exerciseData = buildDataAttributes(exercise);
    // Socket id and port are given to the page only on desktop and only when the host has a socket.
    final String socketId = SystemHelper.isAndroidSystem() || context.getHost() == null ? null : context.getHost().getSocketIdentifier();
    if (socketId != null) {
      // The socket port comes from the application settings, the id from the host.
      exerciseData += " data-socket-id='" + socketId + "' data-socket-port='" + AppSettings.getInstance().getSocketPort() + "'";
    }
    //- socket for system events

    transformedHtml = context.decorateBody(transformedHtml, answerMode, exerciseData);

    if (!SystemHelper.isAndroidSystem()) {
      transformedHtml = context.buildContextMenu(transformedHtml);
    }

    // URLs are normalized and leftover placeholders removed before the optional dump, so the file
    // written when the dumpHtml profile flag is set equals the HTML the view loads.
    String normalizedHtml = AppDirectories.normalizeUrl(transformedHtml);
    normalizedHtml = stripPlaceholders(normalizedHtml);
    if (UserDefaults.getProfile().getBooleanOrDefault("dumpHtml", Boolean.FALSE)) {
      ILPInitializer.instance().dumpHtml(normalizedHtml, "exercise-" + exercise.getExerciseType() + ".html");
    }

    context.detectVideo(normalizedHtml);
    // The server base URL is given as the page base, so relative references in the HTML resolve
    // against it.
    webView.setContent(normalizedHtml, AppDirectories.getServerBaseUrl());

    try {
      // A failure to record the access is only logged; the page has already been loaded.
      BookRepository.getInstance().updateLastAccess(exercise);
    }
    catch (final MigrationException e) {
      LOG.error("Could not mark exercise as accessed: " + exercise.getExerciseId());
    }
  }

  /**
   * Builds the attribute string for the body element, each attribute led by a space. Most values
   * are unescaped inside single quotes; only the title is HTML-encoded, and it, the
   * classifications and the topic reference are double-quoted. Node id, author id, classifications
   * and topic reference are added only when present, e.g. classifications A and B give
   * data-exercise-classification="A,B".
   */
  private String buildDataAttributes(final ILPExercise exercise) {
    final ILPIssueDef issue = exercise.getIssue();
    String exerciseData = "";

    // Localstorage relevant
    final String exerciseKey = "data-exercise-pk";
    final String courseIdKey = "data-course-id";
    final String courseReferenceKey = "data-course-reference";

    final String issueIdKey = "data-issue-id";
    final String issueReferenceKey = "data-issue-reference";
    final String titleKey = "data-title";

    final String authorKey = "data-author-id";

    final String exerciseGroupKey = "data-exercise-group-id";
    final String exerciseIdKey = "data-exercise-id";
    final String exerciseReferenceKey = "data-exercise-reference";

    final String exerciseClassificationKey = "data-exercise-classification";

    final String exerciseTopicIdKey = "data-exercise-topic-reference";

    final String languageKey = "data-language-code";

    exerciseData = exerciseData + " " + exerciseKey + "='" + exercise.getPk() + "'";
    exerciseData = exerciseData + " " + courseIdKey + "='" + issue.getCourse().getCourseId() + "'";
    exerciseData = exerciseData + " " + courseReferenceKey + "='" + issue.getCourse().getReference() + "'";
    exerciseData = exerciseData + " " + issueIdKey + "='" + issue.getIssueId() + "'";
    exerciseData = exerciseData + " " + issueReferenceKey + "='" + issue.getReference() + "'";

    exerciseData = exerciseData + " " + titleKey + "=\"" + HTMLUtils.stringByEncodingHTMLEntities(exercise.getTitle()) + "\"";

    if (StringHelper.isNotBlank(exercise.getNodeId())) {
      exerciseData = exerciseData + " " + "data-node-id" + "='" + exercise.getNodeId() + "'";
    }

    // Not all Exercises might have an authorId
    if (exercise.getExerciseDefinition() != null && exercise.getExerciseDefinition().getAuthorId() != null) {
      exerciseData = exerciseData + " " + authorKey + "='" + exercise.getExerciseDefinition().getAuthorId() + "'";
    }

    exerciseData = exerciseData + " " + exerciseIdKey + "='" + exercise.getExerciseId() + "'";
    exerciseData = exerciseData + " " + exerciseReferenceKey + "='" + exercise.getReference() + "'";
    exerciseData = exerciseData + " " + exerciseGroupKey + "='" + exercise.getGroup() + "'";

    // Classifiactions
    final List<ILPClassification> classifications = exercise.getClassifications();
    if (classifications != null && classifications.size() > 0) {
      final StringBuilder classificationString = new StringBuilder();
      classificationString.append(exerciseClassificationKey + "=\"");
      final Iterator<ILPClassification> classificationIterator = classifications.iterator();
      while (classificationIterator.hasNext()) {
        final ILPClassification classification = classificationIterator.next();
        classificationString.append(classification.getName());
        if (classificationIterator.hasNext()) {
          classificationString.append(",");
        }
      }
      classificationString.append("\"");
      exerciseData = exerciseData + " " + classificationString;
    }
    final String exerciseTopicId = exercise.getTopicReference();
    if (exerciseTopicId != null) {
      exerciseData += " " + exerciseTopicIdKey + "=\"" + exerciseTopicId + "\"";
    }
    exerciseData = exerciseData + " " + languageKey + "='" + issue.getCourse().getLanguageCode() + "'";
    return exerciseData;
  }

  /**
   * Reads exerciseCSSVersion from the issue with 1 as default: 1 gives the V1 path, 2 the V2 path,
   * any other number an empty string. Only an exception, such as one from a null issue, falls back
   * to V1 after logging.
   */
  public static String getExerciseCssPath(final ILPIssueDef issue) {
    try {
      final int exerciseCSSVersion = issue.propertyIntWithName_defaultValue("exerciseCSSVersion", 1);
      switch (exerciseCSSVersion) {
      case 1:
        return EXERCISE_CSS_V1;
      case 2:
        return EXERCISE_CSS_V2;
      default:
        return "";
      }
    }
    catch (final Exception e) {
      LOG.error("Could not determine exercise css version. Return default version 1. ", e);
    }
    return EXERCISE_CSS_V1;
  }

  public void onExercise(final ILPExercise exercise) throws ExerciseException {
  }

  /**
   * The question reference is not known here, so the literal ${question.reference} text is written
   * into the link, as in the other link builders below.
   */
  protected void appendFullscreenViewLink(final StringBuffer sb) {
    final String link = String.format("<a href=\"javascript:fullscreenImage('%s') \"><img src='http://bundle/icons/imageviewer/fullscreen_view@2x.png' class='icon48' alt='%s'/></a>&#160; &#160; ", "${question.reference}", LocalizedStrings.localize("label.fullscreen"));
    sb.append(link);
  }

  protected void appendFullscreenEditLink(final StringBuffer sb) {
    // Appended only while the fullscreen editor feature is enabled; otherwise the buffer is left
    // unchanged.
    if (ILPBookRegistry.instance().authorizationManager().isFeatureEnabled(FeatureAccess.FEATURE_ACCESS_EXERCISE_FULLSCREEN_EDITOR)) {
      final String link = String.format("<a href=\"javascript:fullscreenEditor('%s') \"><img src='http://bundle/icons/imageviewer/fullscreen_edit@2x.png' class='icon48' alt='%s' /></a>&#160; &#160; ", "${question.reference}", LocalizedStrings.localize("label.fullscreen.edit"));
      sb.append(link);
    }
  }

  protected void appendResetLink(final StringBuffer sb) {
    // Reset links appear only while editing the user's own answer and with the reset feature
    // enabled.
    if (getAnswerMode() != AnswerMode.EXERCISE_ANSWER_USER) {
      return;
    }
    if (ILPBookRegistry.instance().authorizationManager().isFeatureEnabled(FeatureAccess.FEATURE_ACCESS_EXERCISE_RESET_EDITOR)) {
      final String link = String.format("<a href=\"javascript:resetEditor('%s') \"><img src='http://bundle/icons/exercises/release@2x.png' class='icon48' " + " alt='%s'/></a>&#160; &#160; ", "${question.reference}", LocalizedStrings.localize("label.reset"));
      sb.append(link);
    }
  }

  protected void appendResetAllLink(final StringBuffer sb) {
    if (getAnswerMode() != AnswerMode.EXERCISE_ANSWER_USER) {
      return;
    }
    if (ILPBookRegistry.instance().authorizationManager().isFeatureEnabled(FeatureAccess.FEATURE_ACCESS_EXERCISE_RESET_EDITOR)) {
      // Passes an empty reference to resetEditor instead of the question placeholder.
      final String link = String.format("<a href=\"javascript:resetEditor('') \"><img src='http://bundle/icons/exercises/release@2x.png' class='icon48' " + " alt='%s'/></a>&#160; &#160; ", LocalizedStrings.localize("label.reset"));
      sb.append(link);
    }
  }

  protected void appendCopySolutionLink(final StringBuffer buffer, final ILPExercise exercise) {

    // The copy link needs solution permission, the user answer mode outside quiz mode, the
    // correction toggle feature, and at least one stored correct answer for the exercise; a failed
    // lookup counts as none.
    if (!ILPBookHelper.hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerSolution(exercise)) {
      return;
    }

    if (getAnswerMode() != AnswerMode.EXERCISE_ANSWER_USER || context.isQuizMode()) {
      return;
    }

    List<ILPAnswer> answersShared = null;
    try {
      answersShared = BookRepository.getInstance().listAnswersForExercise(AnswerType.ANSWER_TYPE_CORRECT, exercise);
    }
    catch (final MigrationException e) {
      LOG.error("Could not fetch correct answers of exercise: " + exercise, e);
    }

    if (ILPBookRegistry.instance().authorizationManager().isFeatureEnabled(FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_CORRECTED_TOGGLE) && answersShared != null && answersShared.size() > 0) {
      final String copySolutionLink = String.format("<a href=\"javascript:copySolution('%s')\"><img src='http://bundle/icons/common/copy_off@2x.png' class='icon48' " + " alt='%s'/></a>&#160; &#160; ", "${question.reference}", LocalizedStrings.localize("label.toolitem.copy.solution"));

      buffer.append(copySolutionLink);
    }
  }

  protected void appendPrintLink(final StringBuffer sb) {
    // Printing needs the print feature and the course's toolbarPrint property, which defaults to
    // true; the link passes its own id to printExercise.
    if (ILPBookRegistry.instance().authorizationManager().isFeatureEnabled(FeatureAccess.FEATURE_ACCESS_EXERCISE_PRINT)) {
      if (context.getExercise().getIssue().getCourse().propertyBooleanWithName_defaultValue("toolbarPrint", true)) {
        final String link = String.format("<a id='printExerciseId' href=\"javascript:printExercise('%s', 'printExerciseId')\">" + "<img src='http://bundle/icons/common/print@2x.png' class='icon48'  alt='%s'/></a>&nbsp;&nbsp; ", "${question.reference}", LocalizedStrings.localize("label.print"));
        sb.append(link);
      }
    }
  }

  protected String buildQuizHeader() {
    // Quiz header template with its progress text from getProgressIndication filled in.
    return bundleUrl("exerciseQuizHeaderTemplate.html").replace("${progressIndication}", getProgressIndication());
  }

  protected String buildEvaluationGroup(final ILPExercise exercise) {
    // Picks exerciseQuizEvaluationGroupAuto.html or exerciseQuizEvaluationGroupSelf.html by
    // whether self-evaluation is disabled, then shows or hides its parts by putting "" or the
    // gHidden class into them. ${keepSpaceCorrection} is the inverse of ${hideShowCorrection}, so
    // exactly one of those two is hidden. E.g. in solution mode the user-answer button shows
    // unless the answer is hidden, while solution and correction buttons are hidden because both
    // need user mode.
    final String evaluationType = isSelfEvaluationDisabled() ? "Auto" : "Self";
    final String template = bundleUrl(String.format(Locale.ENGLISH, "exerciseQuizEvaluationGroup%s.html", evaluationType));
    final boolean hasShowSolutionAccess = ILPBookHelper.hasFeatureAccess_forExercise(FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_SOLUTION_TOGGLE, exercise);
    final boolean hasCopySolutionAccess = ILPBookHelper.hasFeatureAccess_forExercise(FeatureAccess.FEATURE_ACCESS_EXERCISE_ANSWER_CORRECTED_TOGGLE, exercise);
    final boolean showsSolution = getAnswerMode().equals(AnswerMode.EXERCISE_ANSWER_SOLUTION);
    final boolean canShowSolution = getAnswerMode().equals(AnswerMode.EXERCISE_ANSWER_USER) && hasShowSolutionAccess;
    final boolean canShowCorrection = getAnswerMode().equals(AnswerMode.EXERCISE_ANSWER_USER) && hasCopySolutionAccess;
    return template.replace("${quiz.label.continue}", LocalizedStrings.localize("quiz.label.continue"))
            .replace("${keepSpaceCorrection}", !canShowCorrection ? "" : "gHidden")
            .replace("${hideShowUserAnswer}", showsSolution && !isAnswerHidden() ? "" : "gHidden")
            .replace("${hideShowSolution}", canShowSolution && !isAnswerHidden() ? "" : "gHidden")
            .replace("${hideShowCorrection}", canShowCorrection ? "" : "gHidden");
  }

  public String getProgressIndication() {
    // Exercises left are the session total minus the completed count, e.g. total 10 with 3
    // completed gives 7 and formats with the arguments 7 and 10. A result below 1, including a
    // missing total of 0, gives the no-exercise-left text.
    final int totalExercises = context.getSessionContext().intForKey("session.quiz.total.exercises", 0);
    final int exercisesLeft = totalExercises - context.getSessionContext().intForKey("session.quiz.completed.exercises", 0);
    if (exercisesLeft >= 1) {
      return LocalizedStrings.localizeFormat("quiz.label.indicationExercisesLeft", new Object[] { exercisesLeft, totalExercises });
    }
    return LocalizedStrings.localize("quiz.label.indicationNoExerciseLeft");
  }

  /**
   * Builds the statistics page for an issue: ExerciseStatistics computes totals and percentages
   * using the issue's points precision (default 0.01), the page template gets localized labels and
   * these numbers, and each exercise adds one row from the row template at ${tableContentRows}.
   * Counts print as integers, percentages with no decimals, reached points trimmed to two digits
   * and maximum points with one decimal.
   */
  public static String buildStatisticsHtml(final ILPIssueDef issue, final List<ILPExercise> exercises) throws IOException {
    final float correctThreshold = 0.95f;
    final float incorrectThreshold = 0.95f;
    final String pageUrl = AppConfig.getInstance().getString("ILPView.exercises.statistics.url");
    final String pageTemplate = ViewerSettings.getInstance().localizeString(pageUrl);
    final String rowUrl = AppConfig.getInstance().getString("ILPView.exercises.statistics.tableContent.url");
    final String rowTemplate = ViewerSettings.getInstance().localizeString(rowUrl);

    final ExerciseStatistics statistics = new ExerciseStatistics();
    statistics.setIssueDef(issue);
    statistics.setExercises(exercises);
    statistics.calculate(correctThreshold, incorrectThreshold, issue.bookPropertyFloatForKey_defaultValue("ILPETest.pointsPrecision", 0.01f));

    final String page = pageTemplate.replace(ISSUE_TITLE_PLACEHOLDER, issue.getTitle())
            .replace("${exercise.statistics.title}", LocalizedStrings.localize("exercise.statistics.title"))
            .replace("${exercise.statistics.tag.title}", LocalizedStrings.localize("exercise.statistics.tag.title"))
            .replace("${exercise.statistics.overview}", LocalizedStrings.localize("exercise.statistics.overview"))
            .replace("${exercise.statistics.statistics}", LocalizedStrings.localize("exercise.statistics.statistics"))
            .replace("${exercise.statistics.points}", LocalizedStrings.localize("label.exercise.points"))
            .replace("${exercise.statistics.number}", LocalizedStrings.localize("exercise.statistics.number"))
            .replace("${exercise.statistics.exercise.title}", LocalizedStrings.localize("exercise.statistics.exercise.title"))
            .replace("${exercise.statistics.exercises}", LocalizedStrings.localize("exercise.statistics.exercises"))
            .replace("${exercise.statistics.solved}", LocalizedStrings.localize("exercise.statistics.solved"))
            .replace("${exercise.statistics.unsolved}", LocalizedStrings.localize("exercise.statistics.unsolved"))
            .replace("${exercise.statistics.right}", LocalizedStrings.localize("exercise.statistics.right"))
            .replace("${exercise.statistics.wrong}", LocalizedStrings.localize("exercise.statistics.wrong"))
            .replace("${exercise.statistics.total}", LocalizedStrings.localize("exercise.statistics.total"))
            .replace("${exercise.statistics.reached}", LocalizedStrings.localize("exercise.statistics.reached"))
            .replace("${exercise.statistics.max}", LocalizedStrings.localize("exercise.statistics.max"))
            .replace("${totalSolved}", String.format(Locale.ENGLISH, "%d", statistics.getProcessedCount()))
            .replace("${totalUnsolved}", String.format(Locale.ENGLISH, "%d", statistics.getUnprocessedCount()))
            .replace("${totalCorrect}", String.format(Locale.ENGLISH, "%d", statistics.getPassedCount()))
            .replace("${totalIncorrect}", String.format(Locale.ENGLISH, "%d", statistics.getFailedCount()))
            .replace("${percentSolved}", String.format(Locale.ENGLISH, "%.0f", statistics.getProcessedPercent()))
            .replace("${percentUnsolved}", String.format(Locale.ENGLISH, "%.0f", statistics.getUnprocessedPercent()))
            .replace("${percentCorrect}", String.format(Locale.ENGLISH, "%.0f", statistics.getPassedPercent()))
            .replace("${percentIncorrect}", String.format(Locale.ENGLISH, "%.0f", statistics.getFailedPercent()))
            .replace("${totalReachedPoints}", String.format(Locale.ENGLISH, "%s", ConverterUtil.convertFloatToTrimmedFraction_maxDigits(statistics.getReachedPoints(), 2)))
            .replace("${totalMaxPoints}", String.format(Locale.ENGLISH, "%.1f", ConverterUtil.roundFloatWithPrecision(statistics.getMaxPoints(), 0.1f)))
            .replace("${percentTotalReachedPoints}", String.format(Locale.ENGLISH, "%.0f", statistics.getPercentage()));

    final String correctMark = String.format("<span style='color:green'>\u2713</span>");
    final String incorrectMark = String.format("<span style='color:red'>\u2717</span>");
    final StringBuffer rows = new StringBuffer(4000);
    for (final ILPExercise exercise : statistics.getExercises()) {
      final String row = rowTemplate.replace("${exNumber}", exercise.getExerciseId() != null ? exercise.getExerciseId() : "");
      // Each title links to its exercise through a local address built from the group number and
      // the exercise id.
      final String exerciseUrl = String.format("http://localhost/exercises/exerciseGroup/%d/exerciseIds/%s", exercise.getGroup(), exercise.getExerciseId());
      final String rowWithName = row.replace("${exName}", String.format("<a href='%s'>%s</a>", exerciseUrl, exercise.getTitle() != null ? exercise.getTitle() : ""))
              .replace("${exTag}", exercise.getTag() != null ? exercise.getTag() : "");
      boolean correct = false;
      boolean incorrect = false;
      // Only auto-rated exercises with a rating get a mark; as both thresholds are 0.95, each of
      // them gets exactly one: 0.95 or more is correct, anything below incorrect.
      if (exercise.isSupportAutoRating() && exercise.getRating() != null) {
        if (exercise.getRating() >= correctThreshold) {
          correct = true;
        }
        else if (exercise.getRating() < incorrectThreshold) {
          incorrect = true;
        }
      }
      // The row percentage is the rating times 100 with no decimals, e.g. a rating of 0.8 gives
      // "80".
      rows.append(rowWithName.replace("${exCorrect}", correct ? correctMark : "&nbsp;")
              .replace("${exIncorrect}", incorrect ? incorrectMark : "&nbsp;")
              .replace("${percentCorrect}", String.format(Locale.ENGLISH, "%.0f", exercise.getRating() != null ? exercise.getRating() * 100 : null))
              .replace("${exReachedPoints}", exercise.formatReachedPointsWithMaxDigits(2))
              .replace("${exMaxPoints}", exercise.formatMaxPointsWithMaxDigits(2)));
    }
    return page.replace("${tableContentRows}", rows);
  }

  /**
   * Builds one standalone XHTML document with the stored user answers of the given exercises:
   * inline CSS (left out on Android), a heading with group, course and issue title, the current
   * user's name when known, then one section per exercise. A failed CSS load on desktop returns an
   * empty string for the whole export.
   */
  public static String buildAnswersExportHtml(final List<ILPExercise> exercises, final ExerciseGroup group, final ILPIssueDef issue) {
    final StringBuffer buffer = new StringBuffer(1000);
    final String groupName = group.localizedPluralName();
    buffer.append("<?xml version='1.0' encoding='utf-8'?> <html xmlns='http://www.w3.org/1999/xhtml'>");
    final String headTemplate = "<head> <meta content='http://www.w3.org/1999/xhtml; charset=utf-8' http-equiv='Content-Type'/> <style type='text/css'>${cssContent}</style></head> <body>";
    String head;
    if (SystemHelper.isAndroidSystem()) {
      head = headTemplate.replace("${cssContent}", "");
    }
    else {
      final String css = FileHelper.contentsOfBundleResource_classLoader_bundleName(ANSWERS_CSS_PATH, ExerciseStrategy.class.getClassLoader(), "ch.miretec.ilp.config");
      if (css == null) {
        LOG.error("Could not load file: " + ANSWERS_CSS_PATH);
        return "";
      }
      head = headTemplate.replace("${cssContent}", css);
    }
    buffer.append(head);
    buffer.append(String.format(Locale.ENGLISH, "<h2>%s %s: %s, %s </h2>", LocalizedStrings.localize("label.exercise.answers.for"), groupName, issue.getCourse().getTitle(), issue.getTitle()));

    final ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();
    final String owner = currentUser != null ? currentUser.getFullname() : "";
    // The owner line is written only when a current user exists and has a non-empty full name.
    if (owner.length() > 0) {
      buffer.append(String.format(Locale.ENGLISH, "%s: %s<br/>", LocalizedStrings.localize("label.exercise.answers.owner"), owner));
    }
    for (final ILPExercise exercise : exercises) {
      // Each exercise gets its own strategy, so per-type answer formatting applies; with a null
      // view and controller, only methods that need neither may run on this path.
      create(exercise.getExerciseType(), null, null).appendExerciseAnswers(exercise, buffer);
    }
    buffer.append("</body></html>");
    return buffer.toString();
  }

  /**
   * Writes one exercise: a heading with id and title, the exercise text without images unless its
   * plain text contains the title (then only a line break), and the question answers.
   * insertAnswerBlock scans the whole export buffer, so the answers replace a ${answerBlock} in
   * the text just written or else follow it.
   */
  private void appendExerciseAnswers(final ILPExercise exercise, final StringBuffer buffer) {
    buffer.append(String.format(Locale.ENGLISH, "<div><br/><h3>%s %s</h3>", exercise.getExerciseId(), exercise.getTitle()));
    final String text = exercise.getText();
    if (text != null && text.trim().length() > 0) {
      final String textWithoutImages = HTMLUtils.stringByRemovingTags(exercise.getText(), new String[] { "img" });
      final String plainText = HTMLUtils.stringByConvertingHTMLToPlainText(textWithoutImages);
      if (plainText.length() > 0) {
        if (!plainText.contains(exercise.getTitle())) {
          buffer.append(String.format(Locale.ENGLISH, "%s<br/>", textWithoutImages));
        }
        else {
          buffer.append("<br/>");
        }
      }
    }
    final StringBuffer answersBuffer = new StringBuffer(300);
    appendQuestionAnswers(exercise, answersBuffer);
    insertAnswerBlock(buffer, HTMLUtils.stringByRemovingTags(answersBuffer.toString(), new String[] { "img" }));
    buffer.append("</div>");
  }

  /**
   * For each question: its text without images and with ${answerBlock} removed, if any visible
   * text remains, then an answerBlock div with the stored user answers from the repository, images
   * stripped, followed by a rule. A failed lookup skips only that question's answers.
   */
  protected void appendQuestionAnswers(final ILPExercise exercise, final StringBuffer buffer) {
    for (final Iterator<ILPQuestion> iterator = exercise.getQuestions().iterator(); iterator.hasNext();) {
      final ILPQuestion question = iterator.next();
      final String text = question.getText();
      if (text != null && text.trim().length() > 0) {
        final String questionText = HTMLUtils.stringByRemovingTags(question.getText(), new String[] { "img" }).replace("${answerBlock}", "");
        if (HTMLUtils.stringByConvertingHTMLToPlainText(questionText).length() > 0) {
          buffer.append(String.format(Locale.ENGLISH, "<div class='questionText'>%s</div><br/>", questionText));
        }
      }
      try {
        final StringBuffer answerBuffer = new StringBuffer();
        answerBuffer.append("<div class='answerBlock'>");
        appendAnswers(BookRepository.getInstance().listAnswers(AnswerType.ANSWER_TYPE_USER, question), answerBuffer);
        answerBuffer.append("</div>");
        final String answerText = HTMLUtils.stringByRemovingTags(answerBuffer.toString(), new String[] { "img" });
        buffer.append(String.format(Locale.ENGLISH, " %s<hr/>", answerText));
      }
      catch (final MigrationException e) {
        LOG.warn("Could not fetch answers for question: " + question.getText(), e);
      }
    }
  }

  /**
   * Null entries in the list are skipped; each other answer is rendered by the overridable
   * formatAnswer.
   */
  private void appendAnswers(final List<ILPAnswer> answers, final StringBuffer buffer) throws MigrationException {
    for (final ILPAnswer answer : answers) {
      if (answer != null) {
        buffer.append(String.format("%s", formatAnswer(answer)));
      }
    }
  }

  /**
   * Default answer markup: the stored text unchanged inside a paragraph; subclasses override it
   * for typed answers.
   */
  protected String formatAnswer(final ILPAnswer answer) throws MigrationException {
    return String.format("<p>%s</p>", answer.getText());
  }

  /**
   * Builds the points line. In corrected mode it shows reached points as rating times maximum,
   * e.g. rating 0.5 with maximum 2 gives 1 and the singular "1 point (2)", rating 0.75 with
   * maximum 4 gives "3 points (4)". Other modes show only the maximum, singular for an exercise
   * maximum of 1 or less.
   */
  private String buildMaxPointsLabel(final ILPExercise exercise, final AnswerMode answerMode) {
    // In the scenario player the content controller's points label wins in user mode, before any
    // maximum or auto-rating check.
    if (answerMode == AnswerMode.EXERCISE_ANSWER_USER && context.isScenarioBActive() && context.getController().isEditable()) {
      return context.getController().getTemplateName();
    }
    // Outside corrected mode a missing or zero maximum gives no label; corrected mode goes on to
    // the auto-rating check even then. Types without automatic rating never get a label.
    if (answerMode != AnswerMode.EXERCISE_ANSWER_CORRECTED
            && (exercise.getMaxPoints() == null || exercise.getMaxPoints().floatValue() == 0.0f)) {
      return "";
    }
    if (!exercise.getExerciseType().isSupportsAutoRating()) {
      return "";
    }
    // The displayed maximum comes from the answer controller, while the singular or plural choice
    // further down uses the exercise's own maximum.
    final float maxPoints = context.getAnswerController().getMaxPointsOrDefault(exercise);
    final String maxPointsText = ConverterUtil.convertFloatToTrimmedFraction_maxDigits(maxPoints, 2);
    if (answerMode == AnswerMode.EXERCISE_ANSWER_CORRECTED) {
      // A missing or failing rating counts as 0, giving "0 points (maximum)".
      Float rating = 0.0f;
      try {
        rating = context.getAnswerController().getRating(exercise);
        if (rating == null) {
          rating = 0.0f;
        }
      }
      catch (final Exception e) {
        LOG.error("Could not get exercise rating from managementstrategy and exercise: " + exercise, e);
      }
      final float reachedPoints = rating * maxPoints;
      final String reachedPointsText = ConverterUtil.convertFloatToTrimmedFraction_maxDigits(reachedPoints, 2);
      if (reachedPoints == 1.0f) {
        return String.format("<p class='exerciseMaxPoints'>%s %s (%s)</p>", reachedPointsText, LocalizedStrings.localize("label.exercise.point"), maxPointsText);
      }
      return String.format("<p class='exerciseMaxPoints'>%s %s (%s)</p>", reachedPointsText, LocalizedStrings.localize("label.exercise.points"), maxPointsText);
    }
    if (exercise.getMaxPoints() <= 1.0f) {
      return String.format("<p class='exerciseMaxPoints'>%s %s</p>", maxPointsText, LocalizedStrings.localize("label.exercise.point"));
    }
    return String.format("<p class='exerciseMaxPoints'>%s %s</p>", maxPointsText, LocalizedStrings.localize("label.exercise.points"));
  }

  public void onResize(final int w, final int h) {
    // NOOP
  }

  protected String replaceLanguageCode(String htmlInput, final ILPExercise exercise) {
    // The course language code, lowercased, fills ${language.code}, e.g. "DE" gives "de".
    htmlInput = htmlInput.replace("${language.code}", exercise.getIssue().getCourse().getLanguageCode().toLowerCase());
    return htmlInput;
  }

  /**
   * Fills the breadcrumb pattern configured in the book for the exercise's group number, e.g. key
   * ILPLabel.breadcrumb.exerciseGroup.2 for group 2. Returns null when no pattern exists or any
   * step throws; the caller then uses the group name and id.
   */
  private String buildBreadcrumb(final ILPExercise exercise) {
    try {

      final int exerciseGroup = exercise.getGroup();
      final ILPIssueDef paragraph = exercise.getIssue();

      final String key = "ILPLabel.breadcrumb.exerciseGroup." + exerciseGroup;
      final String pattern = paragraph.bookPropertyStringForKey_defaultValue(key, null);
      if (pattern == null) {
        //not replace
        return null;
      }

      String state = pattern;
      state = state.replace("${issue.number}", "" + paragraph.getIssueNumber());
      state = state.replace("${issue.title}", paragraph.getTitle());

      //Classification in Aufgabename
      //Klasse-3 Aufgabe_99 (Max: 1 Punkte)
      //Klasse-2 Aufgabe_88 (Max: 2 Punkte)

      // obtain current classification or inherit from parent exercise
      ILPExercise ex = exercise;
      // An exercise without classifications borrows its parent's, and the parent then also decides
      // which classification types are present. For each present type, the first classification of
      // that type fills ${classificationType_<code>}; absent types leave the placeholder for
      // stripPlaceholders.
      List<ILPClassification> classifications = exercise.getClassifications();
      if (classifications.size() == 0) {
        if (exercise.getParent() != null) {
          classifications = exercise.getParent().getClassifications();
          ex = exercise.getParent();
        }
      }
      if (classifications.size() > 0) {
        for (final ClassificationType type : ClassificationType.values()) {
          final int typeInt = type.getCode();
          if (ex.hasClassificationType(type)) {
            for (final ILPClassification classification : classifications) {
              if (classification.getClassificationType() == type) {
                state = state.replace("${classificationType_" + typeInt + "}", "" + classification.localizedName());
                break;
              }
            }
          }
        }
      }

      final ILPExercise parentExercise = exercise.getParent();

      state = state.replace("${parentExercise.exerciseId}", parentExercise != null ? parentExercise.getExerciseId() : "");
      state = state.replace("${parentExercise.title}", parentExercise != null ? parentExercise.getTitle() : "");
      // Trimming runs before the configured separator is cut from the end, and stripPlaceholders
      // runs after it, e.g. separator ">" turns "Kapitel 3 >" into "Kapitel 3 ".
      state = StringUtils.trim(state);

      //remove separator at end
      final String separator = paragraph.bookPropertyStringForKey_defaultValue("ILPLabel.breadcrumb.separator", "");
      state = StringUtils.removeEnd(state, separator);

      state = stripPlaceholders(state);

      return state;
    }
    catch (final Exception e) {
      LOG.warn("Could not create formatted exercise breadcrumb, reason: " + e);
    }

    return null;
  }

  /**
   * Same scheme as the breadcrumb for the title, with key ILPLabel.title.exerciseGroup.<group>,
   * filling ${exerciseId} and ${exercise.title} and reusing the breadcrumb separator; null means
   * no pattern or a failure.
   */
  private String buildExerciseTitle(final ILPExercise exercise) {
    try {

      final int exerciseGroup = exercise.getGroup();
      final ILPIssueDef paragraph = exercise.getIssue();

      final String key = "ILPLabel.title.exerciseGroup." + exerciseGroup;
      final String pattern = paragraph.bookPropertyStringForKey_defaultValue(key, null);
      if (pattern == null) {
        //not replace
        return null;
      }

      String state = pattern;
      state = state.replace("${exerciseId}", exercise.getExerciseId());
      state = state.replace("${exercise.title}", exercise.getTitle() == null ? "" : exercise.getTitle());

      state = StringUtils.trim(state);

      //remove separator at end
      final String separator = paragraph.bookPropertyStringForKey_defaultValue("ILPLabel.breadcrumb.separator", "");
      state = StringUtils.removeEnd(state, separator);

      state = stripPlaceholders(state);

      return state;
    }
    catch (final Exception e) {
      LOG.warn("Could not create exercise title, reason: " + e);
    }

    return null;
  }

  private String stripPlaceholders(final String state) {
    // Removes every ${...} whose name holds only letters, digits, underscores, dots and hyphens,
    // e.g. "${exercise.title}" or "${classificationType_3}"; a placeholder with a space or other
    // character stays.
    return state.replaceAll("\\$\\{[\\w\\d\\.-]*\\}", "");
  }

  /**
   * Fills the header's solution dropdown. The title is the selected sharing transaction's name
   * when it has shared answers for the exercise, otherwise the localized solution label. The list
   * holds a solution entry when correct answers exist and toggling is allowed, then one entry per
   * transaction, the selected one marked dropdown-selected. Any error returns "".
   */
  private String buildSolutionDropdown(final String page, final ILPExercise exercise) {
    try {

      final boolean canToggleAnswers = ILPBookHelper.hasFeatureAccessOrLicensePermissionsToToggleExerciseAnswerSolution(exercise);

      String result = page;
      final String selectedClass = "dropdown-selected";

      result = result.replace("${solutionList}", bundleUrl("exercise/solutions.html"));
      result = result.replace("${copyTooltip}", LocalizedStrings.localize("label.copy"));

      final List<ILPSharingTransaction> transactions = exercise.getTransactionWithAnswersForExercise();
      final String liPattern = "<li><a href=\"http://localhost/showAnswer/${answerLink}\" class=\"pDropdownListItem pjsCommandDropdown ${cssClass}\">${displayTitle}</a></li>";
      final StringBuffer solutions = new StringBuffer();
      String title = null;
      String cssClass = null;
      ILPSharingTransaction selectedTransaction = null;
      String li = null;
      String answerLink = null;

      //transaction selektieren
      final ILPSharingTransaction sharingTransaction = context.getSharingTransaction();
      selectedTransaction = sharingTransaction;

      // Without a current transaction and without solution permission, the first available
      // transaction is selected.
      if (selectedTransaction == null && transactions.size() > 0 && !canToggleAnswers) {
        selectedTransaction = transactions.get(0); // nimm die erste verfuegbare
      }

      // if shared answers were found
      if (selectedTransaction != null && !selectedTransaction.getSharedAnswers(exercise).isEmpty()) {
        title = selectedTransaction.displayName();
      }
      else {
        // show correct answer
        title = LocalizedStrings.localize("label.tooltip.solution");
      }

      result = result.replace("${solutionTitle}", title);

      // remove caret if no transactions are available
      if (transactions.isEmpty()) {
        // ${hideCaret} is filled only here; with transactions it stays and is removed by
        // stripPlaceholders at the end of page building.
        result = result.replace("${hideCaret}", "gHidden");
        result = result.replace("${hideList}", "display:none");
      }
      else {
        result = result.replace("${hideList}", "");
      }

      try {
        if (!BookRepository.getInstance().listAnswersForExercise(AnswerType.ANSWER_TYPE_CORRECT, exercise).isEmpty() && canToggleAnswers && ILPBookHelper.isAllowedToggleAnswersForExercise(exercise)) {
          li = liPattern;
          title = LocalizedStrings.localize("label.tooltip.solution");
          li = li.replace("${displayTitle}", title);
          answerLink = "solution/";
          li = li.replace("${answerLink}", answerLink);

          // do we have a active transaction?
          if (selectedTransaction == null) {
            // no: so: mark the correct answers as active selection
            cssClass = selectedClass;
            // The solution entry is marked selected only when no transaction is selected.
            li = li.replace("${cssClass}", cssClass);
          }
          else {
            cssClass = "";
            li = li.replace("${cssClass}", cssClass);
          }

          solutions.append(li);
          solutions.append("\n");
        }
      }
      catch (final MigrationException e) {
        LOG.warn("Could not fetch user answer for solution dropdown, reason: " + e);
      }

      for (final ILPSharingTransaction ts : transactions) {

        try {
          li = liPattern;

          title = ts.displayName();
          answerLink = "shared?transaction=" + ts.getPk();

          li = li.replace("${displayTitle}", title);
          li = li.replace("${answerLink}", answerLink);

          // Identity comparison: only the same transaction object as the selected one is marked.
          if (ts == selectedTransaction) {
            cssClass = selectedClass;
            li = li.replace("${cssClass}", cssClass);
          }
          else {
            cssClass = "";
            li = li.replace("${cssClass}", cssClass);
          }

          solutions.append(li);
          solutions.append("\n");

        }
        catch (final Exception e) {
          // A failing transaction entry is logged and skipped; the remaining transactions are
          // still listed.
          LOG.warn("Could not add sharing transaction to solution list, reason: ", e);
        }

      }

      result = result.replace("${solutions}", solutions.toString());
      return result;
    }
    catch (final Exception e) {
      LOG.error("Could not format exerciseSolutions for exercise: " + exercise, e);
    }
    return "";
  }

  protected boolean isSharingEnabled() {
    // Sharing is off by default; a subclass returning true makes buildExercisePage consider the
    // share button.
    return false;
  }

  public boolean isEmbedded() {
    return this.embedded;
  }

  public void setEmbedded(final boolean embedded) {
    this.embedded = embedded;
  }

  public boolean isLinkedToContext() {
    // The controller's silent mode marks the page as linked, so buildExercisePage adds the
    // read-only scripts to its stylesheet block.
    if (context != null && context.isSilentMode()) {
      return true;
    }
    return false;
  }

  //endregion Html
}
