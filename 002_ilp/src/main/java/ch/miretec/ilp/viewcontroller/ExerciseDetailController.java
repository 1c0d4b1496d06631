/*
 * Controls one exercise page in a web view: it renders an exercise through an ExerciseStrategy
 * renderer, stores the reader's answers back through AnswerService and the DAOs, and answers the
 * page's pseudo-URL commands in shouldNavigate. Loading runs showExercise, then
 * loadCurrentExercise (renderer creation, fillContent, issue load), then onLoad once the page is
 * in, which finishes MathJax, annotations, zoom and the pending anchor or image target. Storing
 * runs storeExercise, then storeAnswers, then storeAnswer per question, and finally the rating;
 * the storing flag guards it and only the user answer mode writes anything. The fields exercise,
 * renderer and answerMode are shared by all of these, so most page commands store the current
 * answers first and then reload or navigate, posted to the UI thread with a 200 ms delay on
 * Chromium and Android. It also drives a quiz through a QuizController and builds the quiz
 * statistics popup.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.ex.ContentException;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseAnswerRating;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.sharing.SharingService;
import ch.miretec.ilp.book.view.ViewEventSource;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.exercises.ExerciseStrategy;
import ch.miretec.ilp.vc.img.ImageAnnotationEditor;
import ch.miretec.ilp.vc.img.SvgUtils;
import ch.miretec.ilp.vc.quiz.QuizCardsBuilder;
import ch.miretec.ilp.view.ILPViewMediator;

import com.j256.ormlite.misc.TransactionManager;

import java.net.MalformedURLException;
import java.net.URI;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseDetailController extends AbstractBookDetailViewController {
   private static ILogger logger = ILPLogManager.getLogger(ExerciseDetailController.class);
   /**
    * The exercise shown; null before setup or after a failed load, and many methods then do
    * nothing or return null.
    */
   private ILPExercise exercise;
   private QuizController quizInitializer;
   /**
    * Renderer for the exercise's type; replaced on every loadCurrentExercise and created on demand
    * by storeAnswer. While it is null, storeAnswers and onLoad do nothing.
    */
   private ExerciseStrategy renderer;
   private BookRepository dataAccess = BookRepository.getInstance();
   /**
    * Which answers the page shows: the reader's own, the solution or the correction. Only in
    * EXERCISE_ANSWER_USER do storeAnswer and storeAnswers act; the quiz commands switch it before
    * reloading.
    */
   private ExerciseStrategy.AnswerMode answerMode;
   /**
    * Sharing transaction whose answers are shown; set by showAnswer from a shared link, cleared
    * for a solution, and in solution mode replaced by the exercise's default when it holds no
    * answers for this exercise.
    */
   private ILPSharingTransaction sharingTransaction;
   /**
    * Re-entry guard for storeExercise: set while a store runs and reset in its finally block, so a
    * store started from inside another one is skipped and logged.
    */
   private boolean storing;
   /**
    * One-shot scroll targets applied by positionAtTarget after a load; the anchor wins over
    * targetHref and both are cleared once used.
    */
   private String anchor;
   private String targetHref;

   private ILPViewMediator viewMediator() {
      return ILPViewRegistry.getInstance().getViewMediator();
   }

   /**
    * Defaults to the reader's own answers, with no store in progress.
    */
   public ExerciseDetailController() {
      this.answerMode = ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER;
      this.storing = false;
   }

   /**
    * Must run before loading: attach wires the view and host that getWebView and host return, then
    * mode and exercise are set without rendering anything.
    */
   public void setup(CourseViewApi view, ILPExercise exercise, ExerciseStrategy.AnswerMode answerMode, BookViewHost host) {
      super.attach(view, host);
      this.answerMode = answerMode;
      this.exercise = exercise;
   }

   /**
    * Loads without clearing the stored answers first.
    */
   public void loadExercise(ILPExercise exercise) {
      this.showExercise(exercise, false);
   }

   /**
    * Proceeds only while isIssueVisible() is false; otherwise, and for a null exercise, nothing is
    * rendered. Access is checked before anything else: an excerpt issue gets the excerpt text
    * resource, any other unauthorized issue the unauthorized text. Any exception hides the issue.
    */
   void showExercise(ILPExercise exercise, boolean loadEmptyAnswer) {
      try {
         if (exercise == null) {
            logger.warn("Exercise is null");
         } else if (!this.isIssueVisible()) {
            this.showCurrentIssue();
            if (!ILPBookRegistry.instance().authorizationManager().canAccessExercise(exercise)) {
               if (exercise.getIssue().isExcerpt()) {
                  this.loadConfigResource("ILPView.excerpt.text.url");
               } else {
                  this.loadConfigResource("ILPView.unauthorized.text.url");
               }

               return;
            }

            // When the issue property forceUpdateNewestEdition is true, the edition check runs in
            // place of loading, and the method returns whether the check succeeds or throws; the
            // exercise is not shown in that case.
            if (exercise.getIssue().propertyBooleanWithName_defaultValue("forceUpdateNewestEdition", false)) {
               try {
                  this.checkNewerEdition(exercise.getIssue().getCourse().getCourseProduct());
                  return;
               } catch (Exception editionException) {
                  logger.error("Could not check if if course has a newer edition from exercise: " + exercise, editionException);
                  return;
               }
            }

            // In solution mode the selected transaction must be one holding answers for this
            // exercise; otherwise the exercise's default transaction is taken.
            if (this.answerMode == ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_SOLUTION && !exercise.getTransactionWithAnswersForExercise().contains(this.sharingTransaction)) {
               this.sharingTransaction = exercise.getDefaultTransaction();
            }

            this.exercise = exercise;
            this.loadController();
            // With loadEmptyAnswer, appendMathJax3 with a blank reference clears every user answer
            // of the exercise before rendering, so the page comes up empty.
            if (loadEmptyAnswer) {
               this.appendMathJax3("");
            }

            this.loadCurrentExercise();
         }
      } catch (Exception loadException) {
         logger.error("Could not load exercise: " + exercise, loadException);
         this.hideIssue();
      }

   }

   /**
    * All answer lookups and creations delegate to the lazily created AnswerService from
    * getAnswerController.
    */
   public ILPAnswer getAnswer(ILPAnswer.AnswerType answerType, ILPQuestion question) throws MigrationException {
      return this.getAnswerController().findAnswer(answerType, question);
   }

   public List<ILPAnswer> getAnswers(ILPAnswer.AnswerType answerType, AbstractCoreDataModel dataModelObject) throws MigrationException {
      return this.getAnswerController().findAnswers(answerType, dataModelObject);
   }

   public List<ILPAnswer> getAnswers(ILPAnswer.AnswerType answerType, ILPQuestion question, boolean isNotEmpty) throws MigrationException {
      return this.getAnswerController().findUserAnswers(answerType, question, isNotEmpty);
   }

   public ILPAnswer getAnswer(ILPAnswer.AnswerType answerType, Integer tabIndex, ILPQuestion question) throws MigrationException {
      return this.getAnswerController().findAnswerAt(answerType, tabIndex, question);
   }

   public ILPAnswer createAnswer(ILPAnswer.AnswerType answerType, ILPQuestion question) throws MigrationException {
      return this.getAnswerController().createAnswer(answerType, question);
   }

   public ILPAnswer createAnswer(ILPAnswer.AnswerType answerType, Integer tabIndex, ILPQuestion question) throws MigrationException {
      return this.getAnswerController().createAnswerAt(answerType, tabIndex, question);
   }

   /**
    * The stored answer, or a new one when the question has none yet.
    */
   public ILPAnswer fetchOrCreateAnswer(ILPAnswer.AnswerType answerType, ILPQuestion question) throws MigrationException {
      ILPAnswer answer = this.getAnswer(answerType, question);
      return answer != null ? answer : this.createAnswer(answerType, question);
   }

   /**
    * Same get-or-create rule as above, for the answer at a given tab index.
    */
   public ILPAnswer fetchOrCreateAnswer(ILPAnswer.AnswerType answerType, Integer tabIndex, ILPQuestion question) throws MigrationException {
      ILPAnswer answer = this.getAnswer(answerType, tabIndex, question);
      return answer != null ? answer : this.createAnswer(answerType, tabIndex, question);
   }

   /**
    * Delegates with the current issue, which is null when no exercise is set.
    */
   public boolean isCopySolutionEnabled() {
      return this.getAnswerController().canShowCopySolution(this.getIssueDef());
   }

   /**
    * A placeholder of the exercise takes several answers when the exercise's presentation property
    * multipleAnswers is true.
    */
   public boolean isMultipleAnswersEnabled() {
      return this.exercise != null && this.exercise.propertyBoolean_defaultValue("multipleAnswers", false);
   }

   public boolean isPointsEnabled() {
      return this.getAnswerController().isPointsEnabled();
   }

   /**
    * Reload hook of the base class; re-renders the current exercise in the current answer mode
    * without storing first.
    */
   @Override
   protected void reloadModel() {
      this.reloadExercise();
   }

   private void reloadExercise() {
      this.loadCurrentExercise();
   }

   /**
    * A fresh renderer for the exercise type fills the page in the current answer mode, then the
    * issue is loaded. beginLoad and endLoad bracket the work; endLoad also runs after a failure
    * because the catch does not rethrow. On failure the exercise field becomes null, so later
    * stores and reloads do nothing until another exercise is shown.
    */
   private void loadCurrentExercise() {
      if (this.exercise != null) {
         logger.info("Loading exercise: " + this.exercise.getIssue().getIssueId() + ", " + this.exercise.getExerciseId() + ", " + this.exercise.getReference() + ": " + this.exercise.getTitle());
         AnalyticsService.getInstance().trackEvent("DetailExerciseAction", "LoadExericse", this.exercise.toString());

         try {
            this.host.beginLoad();
            (this.renderer = ExerciseStrategy.create(this.exercise.getExerciseType(), this.getWebView(), this)).setEmbedded(this.isMarkersDisabled());
            this.renderer.fillContent(this.exercise, this.answerMode);
            this.getController().loadIssue(this.exercise.getIssue(), this.isScaledView());
         } catch (Exception loadException) {
            logger.warn("Could not load exercise: " + (this.exercise != null ? this.exercise.getExerciseId() : null), loadException);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.exercise.load.error", new Object[0]);
            this.exercise = null;
         }

         this.host.endLoad();
      }

   }

   /**
    * Returns the ANSWER_TYPE_CORRECT answers of the current exercise, or an empty list when no
    * exercise is set or the query fails; failures are only logged.
    */
   public List<ILPAnswer> getControllerName() {
      List correctAnswers = new ArrayList();

      try {
         if (this.exercise != null) {
            correctAnswers = this.dataAccess.listAnswersForExercise(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, this.exercise);
         }
      } catch (Exception fetchException) {
         logger.error("Could not get correctAnswers for exerciseId: " + (this.exercise != null ? this.exercise.getExerciseId() : "null") + ". " + fetchException.getMessage());
      }

      return correctAnswers;
   }

   private ILPAnswer getAnswerByReference(ILPAnswer.AnswerType answerType, String questionReference) throws MigrationException {
      return this.getAnswerByReference(answerType, questionReference, this.exercise);
   }

   /**
    * Resolves the question by reference within the given exercise; null when no such question
    * exists or it has no answer of the type.
    */
   private ILPAnswer getAnswerByReference(ILPAnswer.AnswerType answerType, String questionReference, ILPExercise exercise) throws MigrationException {
      ILPAnswer answer = null;
      ILPQuestion question = this.dataAccess.getQuestionByReference(questionReference, exercise);
      if (question != null) {
         answer = this.getAnswer(answerType, question);
      }

      return answer;
   }

   private ILPAnswer createAnswerByReference(ILPAnswer.AnswerType answerType, String questionReference) throws MigrationException {
      return this.createAnswerByReference(answerType, questionReference, this.exercise);
   }

   /**
    * For a known question this does not return null: the repository gives its first answer of the
    * type or creates one. Null only when the reference matches no question.
    */
   private ILPAnswer createAnswerByReference(ILPAnswer.AnswerType answerType, String questionReference, ILPExercise exercise) throws MigrationException {
      ILPAnswer answer = null;
      ILPQuestion question = this.dataAccess.getQuestionByReference(questionReference, exercise);
      if (question != null) {
         answer = this.dataAccess.getOrCreateFirstAnswer(answerType, question);
      }

      return answer;
   }

   /**
    * Returns at once outside user mode or when isSilentMode() is true. A missing renderer is
    * created for the exercise's type and a null question means the first question. A null answer
    * text throws ContentException unless ignoreErrors is true, in which case it is logged and
    * skipped. Save failures are logged and shown as a warning, not thrown.
    */
   private void storeAnswer(ILPQuestion question, ILPExerciseAnswerRating answerRating, float score, boolean ignoreErrors) throws ContentException {
      if (this.answerMode == ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER) {
         if (this.isSilentMode()) {
            return;
         }

         if (this.renderer == null) {
            this.renderer = ExerciseStrategy.create(this.exercise.getExerciseType(), this.getWebView(), this);
         }

         if (question == null) {
            question = this.exercise.getFirstQuestion();
         }

         String text = this.renderer.extractAnswerText(question);
         if (text == null) {
            if (!ignoreErrors) {
               throw new ContentException("Could not get answerText of question: " + question);
            }

            logger.warn("Empty answer on exercise: " + question.getExercise());
            return;
         }

         // A text that reads exactly "undefined" once HTML is stripped and it is trimmed is not
         // stored.
         if (!StringHelper.trim(HTMLUtils.stringByConvertingHTMLToPlainText(text)).equals("undefined")) {
            try {
               // The renderer turns the page text into answer objects with the rating and score;
               // only a non-empty list is saved.
               List answers = this.renderer.createAnswers(text, question, answerRating, score);
               if (answers != null && !answers.isEmpty() && answers.size() > 0) {
                  this.getAnswerController().saveAnswers(question, answers, this.exercise);
               }
            } catch (Exception updateException) {
               Helper.logActionText_withException("Could not update answers of exercise: " + this.exercise.getExerciseId(), updateException);
               AppConfig.getInstance().getViewHelper().displayWarningCode("message.answer.store.error", new Object[]{this.exercise.getExerciseId()});
            }
         }

      }
   }

   /**
    * The flag is passed on as storeExercise's silentMode.
    */
   public void storeCurrentExercise(boolean noValidation) {
      this.storeExercise(this.exercise, noValidation);
   }

   /**
    * Stores the video positions and then all answers. A page whose document is not loaded yet is
    * always stored in silent mode, so a missing answer text is skipped instead of failing.
    * Exceptions are logged, not passed to the caller.
    */
   public void storeExercise(ILPExercise exercise, boolean silentMode) {
      if (exercise != null) {
         if (!silentMode && !this.getWebView().isDocumentLoaded()) {
            silentMode = true;
         }

         try {
            if (this.storing) {
               logger.info("Skipped storing of exercise: " + exercise);
            } else {
               this.storing = true;
               // On Android the video positions are posted to the UI thread, so they may be saved
               // after the answers below; elsewhere they are saved first, on this thread.
               if (SystemHelper.isAndroidSystem()) {
                  ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                     @Override
                     public void run() {
                       ExerciseDetailController.this.saveVideoPositions();
                     }
                  });
               } else {
                  this.saveVideoPositions();
               }

               this.storeAnswers(exercise, silentMode);
            }
         } catch (Exception storeException) {
            logger.error("Could not store current exercise: " + exercise, storeException);
         } finally {
            this.storing = false;
         }

      }
   }

   /**
    * The loop goes on after a failing question but remembers it; any failure skips the rating and
    * shows a store-error warning. After a clean pass AnswerService learns whether any question is
    * answered, the rating comes from the renderer or from the self-evaluation score, is recorded
    * in the quiz, and the exercise is saved.
    */
   private void storeAnswers(final ILPExercise exercise, boolean silentMode) {
      if (this.answerMode == ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER) {
         if (this.renderer == null) {
            return;
         }

         AnalyticsService.getInstance().trackEvent("DetailExerciseAction", "StoreExercise: " + exercise);
         // Built from the exercise's rating type, passed to every createAnswers call and then to
         // updateRating.
         ILPExerciseAnswerRating answerRating = new ILPExerciseAnswerRating(exercise.getRatingType());

         try {
            // The score stays -1 outside a quiz, so there the self-evaluated path below returns
            // before setting the rating and only auto-rated renderers update it. In a quiz the
            // score is the reader's self evaluation from the page.
            float score = -1.0F;
            if (this.isGlossaryAvailable()) {
               score = this.renderer.getSelfEvaluation();
            }

            boolean storeError = false;
            boolean hasAnswer = false;
            Iterator questionIterator = exercise.getQuestions().iterator();

            while(questionIterator.hasNext()) {
               ILPQuestion question = (ILPQuestion)questionIterator.next();

               try {
                  this.storeAnswer(question, answerRating, score, silentMode);
                  if (question.isAnswered()) {
                     hasAnswer = true;
                  }
               } catch (Exception questionException) {
                  logger.error("Could not store answers for question: " + question.getNumber() + ", reason: " + questionException.getMessage());
                  storeError = true;
               }
            }

            if (!storeError) {
               this.getAnswerController().setSilent(hasAnswer);
               if (this.renderer != null) {
                  if (this.renderer.isSelfEvaluationDisabled()) {
                     this.renderer.updateRating(exercise, answerRating);
                  } else {
                     // Example: score -1 outside a quiz fails this check and the method returns,
                     // so neither setRating nor the exercise update runs; a quiz score of 0.0
                     // passes, as the bound -0.0001 allows float rounding just below zero.
                     if (!(score >= -0.0001)) {
                        return;
                     }

                     exercise.setRating(score);
                  }

                  // Records the rating in the quiz when quiz mode is on; setRating ignores it
                  // otherwise.
                  this.setRating(exercise.getRating());

                  try {
                     // Persists the new rating; a failure is logged and shown as a warning.
                     this.getAnswerController().updateExercise(exercise);
                  } catch (Exception ratingException) {
                     logger.error("Could not update rating of exercise: " + exercise + ", reason: ", ratingException);
                     AppConfig.getInstance().getViewHelper().displayWarningCode("message.answer.store.error", new Object[]{exercise.getExerciseId()});
                     storeError = true;
                  }

                  logger.info("Stored answers of exercise: " + exercise);
               }
            } else {
               logger.warn("Exercise not stored due to storeError: " + exercise);
               AppConfig.getInstance().getViewHelper().displayWarningCode("message.answer.store.error", new Object[]{exercise.getExerciseId()});
            }
         } catch (Exception storeException) {
            logger.error("Could not store answers of questions, reason: ", storeException);
            // Only a busy SQLite database (SQLITE_BUSY in the exception text) is reported to the
            // reader; other failures are only logged.
            if (storeException.toString().contains("[SQLITE_BUSY]")) {
               AppConfig.getInstance().getViewHelper().displayWarningCode("message.answer.store.error", new Object[]{exercise.getExerciseId()});
            }
         }
      }

   }

   private String getRatingType(ILPExercise exercise) {
      // Issue property exerciseRatingType, defaulting to the name of kExerciseRatingTypeDefault;
      // isBonusRated compares by this name.
      return exercise.getIssue().propertyStringWithName_defaultValue("exerciseRatingType", ILPExerciseAnswerRating.ExerciseRatingType.kExerciseRatingTypeDefault.name());
   }

   /**
    * Only in quiz mode: a non-null score of at least -0.0001 goes to the quiz controller; a null
    * or lower score is logged instead.
    */
   private void setRating(Float score) {
      if (this.isGlossaryAvailable()) {
         if (score != null && score >= -1.0E-4F) {
            this.getQuizInitializer().recordScore(score.floatValue());
         } else {
            logger.error("Invalid score received, did not set rating for current exercise.");
         }
      }

   }

   /**
    * True only with a quiz controller set and the session flag session.quiz.mode on; the quiz-mode
    * test for scoring and rating.
    */
   protected boolean isGlossaryAvailable() {
      if (this.getQuizInitializer() != null && this.getSessionContext().booleanForKey("session.quiz.mode", false)) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * A blank reference selects every user answer of the exercise, otherwise the one for that
    * question reference. Each answer is flagged deleted, its text nulled and its question marked
    * unanswered, then its links are deleted. The issue's touch date is updated last. Single save
    * failures are logged and the rest continue.
    */
   public void appendMathJax3(String questionReference) {
      try {
         List answers = new ArrayList();
         if (StringUtils.isBlank(questionReference)) {
            answers = this.dataAccess.listAnswersForExercise(ILPAnswer.AnswerType.ANSWER_TYPE_USER, this.exercise);
            // Only the whole-exercise reset marks it unprocessed with the current date; for a
            // one-question exercise the date set here is cleared again further down.
            this.exercise.setProcessed(false);
            this.exercise.setProcessedDate(DateTime.now());
            PersistenceManager.getInstance().getExerciseDao().update(this.exercise);
         } else {
            ILPAnswer answer = this.getAnswerByReference(ILPAnswer.AnswerType.ANSWER_TYPE_USER, questionReference);
            if (answer != null) {
               answers.add(answer);
            }
         }

         // Answers are flagged in a first pass and their links deleted in a second pass over the
         // same list.
         Iterator answerIterator = answers.iterator();

         ILPAnswer answer;
         while(answerIterator.hasNext()) {
            answer = (ILPAnswer)answerIterator.next();
            answer.setAnswerDeleted(true);
            answer.setText((String)null);
            answer.setLastUpdate(new Date());
            answer.getQuestion().setAnswered(false);

            try {
               PersistenceManager.getInstance().getAnswerDao().update(answer);
               PersistenceManager.getInstance().getQuestionDao().update(answer.getQuestion());
            } catch (SQLException updateException) {
               logger.error("Could not store deleted answer: " + answer, updateException);
            }
         }

         answerIterator = answers.iterator();

         while(answerIterator.hasNext()) {
            answer = (ILPAnswer)answerIterator.next();
            Iterator linkIterator = answer.getLinks().iterator();

            while(linkIterator.hasNext()) {
               ILPLink link = (ILPLink)linkIterator.next();

               try {
                  PersistenceManager.getInstance().getLinkDao().delete(link);
               } catch (SQLException deleteException) {
                  logger.error("Could not delete link of answer with number: " + answer.getNumber(), deleteException);
               }
            }
         }

         // With zero or one question, processing date, last access and rating are reset as well;
         // with two or more they are kept, even when every answer was cleared.
         if (this.exercise.getQuestions().size() < 2) {
            this.exercise.setProcessed(false);
            this.exercise.setProcessedDate((DateTime)null);
            this.exercise.setLastAccess((DateTime)null);
            this.exercise.setRating((Float)null);

            try {
               PersistenceManager.getInstance().getExerciseDao().update(this.exercise);
            } catch (SQLException pruneException) {
               logger.error("Could not prune answers of exercise with id: " + this.exercise.getExerciseId(), pruneException);
            }
         }

         try {
            BookRepository.getInstance().updateTouchDate(this.getIssueDef());
         } catch (MigrationException touchException) {
            logger.error("Could not touch issue " + this.getIssueDef(), touchException);
         }
      } catch (Exception deleteException) {
         Helper.logActionText_withException("Could not delete answer with questionReference: " + questionReference, deleteException);
      }

   }

   @Override
   public boolean shouldNavigate(WebView w, Request request, WebHelper.UIWebViewNavigationType navigationType) {
      // urlString is the raw URL; theURL is its normalized form, which most command prefixes below
      // are compared with.
      String urlString = request.getUrl().toExternalForm();
      final String theURL = AppDirectories.normalizeUrl(urlString);
      // Checks on the raw URL: blank pages are refused, mail links go to the mail client and
      // external URLs open in the system browser; if that browser cannot be opened, true lets the
      // web view load it itself.
      if (urlString.startsWith("about:blank")) {
         return false;
      } else if (urlString.startsWith("mailto:")) {
         this.openMailUrl(theURL);
         return false;
      } else if (this.isExternalUrl(urlString)) {
         try {
            AppConfig.getInstance().getResourceHelper().openURIExternally(new URI(urlString));
            return false;
         } catch (Exception openException) {
            logger.error("Could not open url in default browser: " + theURL);
            return true;
         }
      } else if (this.getController().handleNavigation(request, w, navigationType, this)) {
         return false;
      } else if (!theURL.startsWith("http://localhost/loadFromCache") && !theURL.startsWith("http://loadFromCache")) {
         if (theURL.startsWith("http://storeCurrentExerciseOnFocusOut")) {
            // The 200 ms delay lets the focus-out event complete in the page before the answer
            // text is read. The store runs only while the page still shows this exercise, and it is
            // silent.
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
               @Override
               public void run() {
                  if (ExerciseDetailController.this.isModelLoaded()) {
                     ExerciseDetailController.this.storeCurrentExercise(true);
                  }

               }
            }, 200);
            return false;
         } else if (theURL.startsWith("http://resetEditor")) {
            // Everything after /resetEditor/ is the question reference; blank means the whole
            // exercise. After confirmation the answers are stored, that reference's answers
            // cleared and the page reloaded, in this order so the store cannot write the old text
            // back after the reset.
            final String resetTarget = StringHelper.extractString_after(theURL, "/resetEditor/");
            AppConfig.getInstance().getViewHelper().askCodeWithResultCallback("message.exercise.reset.confirm", new ViewHelper.OnResultCallback() {
               public void onYes() {
                  // Chromium and Android run the work 200 ms later on the UI thread, after the
                  // dialog callback returns; other engines run it at once.
                  if (ViewerSettings.getInstance().isChromium() || SystemHelper.isAndroidSystem()) {
                     ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                        @Override
                        public void run() {
                          ExerciseDetailController.this.storeExercise(ExerciseDetailController.this.exercise, false);
                          ExerciseDetailController.this.appendMathJax3(resetTarget);
                          ExerciseDetailController.this.reloadExercise();
                        }
                     }, 200);
                  } else {
                     ExerciseDetailController.this.storeExercise(ExerciseDetailController.this.exercise, false);
                     ExerciseDetailController.this.appendMathJax3(resetTarget);
                     ExerciseDetailController.this.reloadExercise();
                  }

               }

               public void onNo() {
               }

               public void onCancel() {
               }
            });
            return false;
         } else if (theURL.startsWith("http://copySolution")) {
            // The last path component is the question reference whose correct answer replaces the
            // user answer once the reader confirms.
            final String solutionId = StringHelper.lastPathComponent(theURL);
            AppConfig.getInstance().getViewHelper().askCodeWithResultCallback("message.exercise.override.confirm", new ViewHelper.OnResultCallback() {
               public void onYes() {
                  if (ViewerSettings.getInstance().isChromium() || SystemHelper.isAndroidSystem()) {
                     ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                        @Override
                        public void run() {
                          ExerciseDetailController.this.storeCurrentExercise(false);
                          if (ExerciseDetailController.this.copySolution(solutionId, ExerciseDetailController.this.exercise)) {
                              AppConfig.getInstance().getViewHelper().displayNoticeCode("message.solution.copied", new Object[0]);
                          }

                          ExerciseDetailController.this.reloadExercise();
                        }
                     }, 200);
                  } else {
                     ExerciseDetailController.this.storeCurrentExercise(false);
                     ExerciseDetailController.this.copySolution(solutionId, ExerciseDetailController.this.exercise);
                     ExerciseDetailController.this.reloadExercise();
                  }

               }

               public void onNo() {
               }

               public void onCancel() {
               }
            });
            return false;
         } else if (theURL.startsWith("http://mediaWidget/addFile")) {
            // Each allow flag defaults to true when the query omits it and is compared
            // case-insensitively, so only an explicit other value such as allowVideoUpload=false
            // turns that media type off; nodeId defaults to an empty string.
            ExtendedHashMap queryParams = StringHelper.extractURLParametersFromURL(theURL);
            this.invokeBridge(queryParams.get("nodeId", ""), queryParams.get("allowVideoUpload", "true").equalsIgnoreCase("true"), queryParams.get("allowImageUpload", "true").equalsIgnoreCase("true"), queryParams.get("allowDocumentUpload", "true").equalsIgnoreCase("true"), queryParams.get("allowAudioUpload", "true").equalsIgnoreCase("true"));
            return false;
         } else if (theURL.startsWith("http://mediaWidget/getLinks")) {
            // nodeId is the question reference; its first user answer is fetched or created, and
            // links stored under that key for the answer reach populateImageLinks only when there
            // are any.
            ExtendedHashMap queryParams = StringHelper.extractURLParametersFromURL(theURL);

            try {
               String questionReference = queryParams.get("nodeId", "");
               ILPAnswer answer = this.createAnswerByReference(ILPAnswer.AnswerType.ANSWER_TYPE_USER, questionReference);
               List links = BookRepository.getInstance().findLinksByLocalStoreItemKeyAndAnswer(questionReference, answer);
               if (answer != null && CollectionUtils.isNotEmpty(links)) {
                  this.populateImageLinks(questionReference, links);
               }
            } catch (Exception linksException) {
               logger.error("Could not get links for mediaWidget with params: " + queryParams, linksException);
            }

            return false;
         } else if (theURL.startsWith("http://fullscreenImage")) {
            this.showFullscreenImage(StringHelper.lastPathComponent(theURL));
            return false;
         } else if (theURL.startsWith("http://fullscreenEditor")) {
            // The question is resolved now; 200 ms later its answer alone is stored with a
            // bonus-type rating and score -1, then the fullscreen editor opens for it through
            // applyVideoPositions.
            final String questionRef = StringHelper.lastPathComponent(theURL);

            try {
               final ILPQuestion question = BookRepository.getInstance().getQuestionByReference(questionRef, this.exercise);
               ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                  @Override
                  public void run() {
                     ILPExerciseAnswerRating rating = new ILPExerciseAnswerRating(ILPExerciseAnswerRating.ExerciseRatingType.ExerciseRatingTypeBonus);

                     try {
                        ExerciseDetailController.this.storeAnswer(question, rating, -1.0F, false);
                     } catch (Exception storeException) {
                        ExerciseDetailController.logger.error("Could not store question: " + questionRef, storeException);
                     }

                     try {
                        ExerciseDetailController.this.applyVideoPositions(questionRef);
                     } catch (MigrationException openException) {
                        ExerciseDetailController.logger.error("Could not open question: " + questionRef + " in fullscreen", openException);
                     }

                  }
               }, 200);
            } catch (Exception handleException) {
               logger.error("Could not handle url: " + urlString, handleException);
            }

            return false;
         } else if (theURL.startsWith("http://storeEditableField")) {
            // The rest of the URL is a JSON text with header and data objects for
            // highlightSearchResult; a parse failure is only logged.
            String currentURL = StringHelper.extractStringFrom_after(theURL, "http://storeEditableField/");

            try {
               this.highlightSearchResult(currentURL);
            } catch (Exception storeException) {
               logger.error("Could not store single editable field, json: " + currentURL, storeException);
            }

            return false;
         } else if (theURL.startsWith("http://pickEmbeddedPicture")) {
            // The embedded picture picker is posted to the UI thread without delay.
            final String imageId = StringHelper.lastPathComponent(theURL);
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
               @Override
               public void run() {
                 ExerciseDetailController.this.loadHostResource(imageId);
               }
            });
            return false;
         } else if (theURL.startsWith("http://pickPicture")) {
            // On Chromium and Android the picker waits 200 ms on the UI thread; elsewhere it opens
            // at once.
            final String imageId = StringHelper.lastPathComponent(theURL);
            if (!ViewerSettings.getInstance().isChromium() && !SystemHelper.isAndroidSystem()) {
               this.buildReadOnlyFooter(imageId);
            } else {
               ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                  @Override
                  public void run() {
                     ExerciseDetailController.this.buildReadOnlyFooter(imageId);
                  }
               }, 200);
            }

            return false;
         } else if (theURL.startsWith("http://takePicture")) {
            final String imageId = StringHelper.lastPathComponent(theURL);
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
               @Override
               public void run() {
                  ExerciseDetailController.this.parsePoint(imageId);
               }
            }, 200);
            return false;
         } else if (theURL.startsWith("http://printExercise")) {
            // URL form printExercise/<questionReference>/…/x/<x>/…/y/<y>/; both numbers are parsed
            // as floats and truncated, so x = 12.7 prints with width 12.
            this.printExercise(StringHelper.extractStringFrom_after_until(theURL, "http://printExercise/", "/"), (int)Float.parseFloat(StringHelper.extractStringFrom_after_until(theURL, "/x/", "/")), (int)Float.parseFloat(StringHelper.extractStringFrom_after_until(theURL, "/y/", "/")));
            return false;
         } else if (theURL.startsWith("http://copyBackgroundToClipboard")) {
            // Copies the image that printExercise would print for this question reference.
            this.copyImage(this.getPrintImage(StringHelper.extractStringFrom_after_until(theURL, "http://copyBackgroundToClipboard/", "/")));
            return false;
         } else if (theURL.startsWith("http://showResourceFromLink")) {
            // The link id sits between the prefix and the query; the link's normalized,
            // percent-encoded image path is added to the query parameters, and the answers are
            // stored before the resource view opens.
            String linkId = StringHelper.extractStringFrom_after_until(theURL, "http://showResourceFromLink/", "?");
            final Map params = StringHelper.extractURLParametersFromURL(theURL);
            final ILPLink link = (ILPLink)PersistenceManager.getInstance().getManagedObjectFromUrl(linkId);
            params.put("imagePath", StringHelper.encodeToPercentEscapeString(SvgUtils.normalizeImagePath(link.getUrl())));
            if (!ViewerSettings.getInstance().isChromium() && !SystemHelper.isAndroidSystem()) {
               this.storeExercise(this.exercise, false);
               ILPViewRegistry.getInstance().getViewMediator().showResourceFromLink(link, params, this.getWebView());
            } else {
               ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                  @Override
                  public void run() {
                     ExerciseDetailController.this.storeExercise(ExerciseDetailController.this.exercise, false);
                     ILPViewRegistry.getInstance().getViewMediator().showResourceFromLink(link, params, ExerciseDetailController.this.getWebView());
                  }
               }, 200);
            }

            return false;
         } else if (theURL.startsWith("http://deleteLink")) {
            String linkId = StringHelper.extractStringFrom_after_until(theURL, "http://deleteLink/", "?");
            Map params = StringHelper.extractURLParametersFromURL(theURL);
            // The deleteAnnotation parameter carries the question reference the link belongs to.
            String questionReference = (String)params.get("deleteAnnotation");

            try {
               this.deleteLink(linkId, questionReference);
            } catch (Exception deleteException) {
               logger.error("Could not delete link with urlString: " + linkId, deleteException);
            }

            return false;
         } else if (theURL.startsWith("http://cards")) {
            // Card commands: loaded needs nothing, startNow launches the quiz, cancelStart posts
            // quizCancelStart with this controller, closeQuiz closes the host. Any other command
            // falls through to the generic handler.
            String command = StringHelper.extractCommandFromUrl_after(theURL, "http://cards/");
            if (command.equals("loaded")) {
               return false;
            }

            if (command.equals("startNow")) {
               ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                  @Override
                  public void run() {
                    ExerciseDetailController.this.quizInitializer.launch();
                  }
               }, 200);
               return false;
            }

            if (command.equals("cancelStart")) {
               Map params = new HashMap();
               params.put("detailViewController", this);
               ILPViewRegistry.getInstance().getViewMediator().postEvent("quizCancelStart", params);
               return false;
            }

            if (command.equals("closeQuiz")) {
               ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                  @Override
                  public void run() {
                     ExerciseDetailController.this.host.close();
                  }
               }, 200);
               return false;
            }
         } else if (theURL.startsWith("http://quiz")) {
            // Switching to correction or solution stores the answers first; switching back to the
            // user answer does not, because storeAnswers writes nothing outside user mode.
            String command = StringHelper.extractCommandFromUrl_after(theURL, "http://quiz/");
            if (command.equals("showCurrentStatistics")) {
               this.showQuizStatistics();
               return false;
            }

            if (command.equals("showCorrection")) {
               ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                  @Override
                  public void run() {
                     ExerciseDetailController.this.storeExercise(ExerciseDetailController.this.exercise, false);
                     ExerciseDetailController.this.answerMode = ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_CORRECTED;
                     ExerciseDetailController.this.reloadExercise();
                  }
               }, 200);
               return false;
            }

            if (command.equals("showSolution")) {
               ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                  @Override
                  public void run() {
                     ExerciseDetailController.this.storeExercise(ExerciseDetailController.this.exercise, false);
                     ExerciseDetailController.this.answerMode = ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_SOLUTION;
                     ExerciseDetailController.this.reloadExercise();
                  }
               }, 200);
               return false;
            }

            if (command.equals("showUserAnswer")) {
               ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                  @Override
                  public void run() {
                     ExerciseDetailController.this.answerMode = ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER;
                     ExerciseDetailController.this.reloadExercise();
                  }
               }, 200);
               return false;
            }

            // The mode returns to the user answer before the quiz resumes, so the next exercise
            // opens for answering; without a quiz controller only an error is logged.
            if (command.equals("navigateToNext")) {
               ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                  @Override
                  public void run() {
                     ExerciseDetailController.this.storeExercise(ExerciseDetailController.this.exercise, false);
                     if (ExerciseDetailController.this.quizInitializer != null) {
                        ExerciseDetailController.this.answerMode = ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER;
                        ExerciseDetailController.this.quizInitializer.resume();
                     } else {
                        ExerciseDetailController.logger.error("No quizInitializer initiated, can not continue quiz.");
                     }

                  }
               }, 200);
               return false;
            }

            if (command.equals("exitQuiz")) {
               ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                  @Override
                  public void run() {
                     ExerciseDetailController.this.storeExercise(ExerciseDetailController.this.exercise, false);
                     ExerciseDetailController.this.quizInitializer.finish();
                  }
               }, 200);
               return false;
            }

            logger.warn("No implementation for quiz command: " + command);
            return false;
         } else if (theURL.startsWith("http://library")) {
            // Maps the local library prefix onto the library directory and loads the resulting
            // file URL in the web view.
            String libraryPath = urlString.replace("http://localhost/library", SystemHelper.libraryDirectory());

            try {
               this.getWebView().handleNavigation(Request.create(new java.io.File(libraryPath).toURI().toURL()));
            } catch (MalformedURLException urlException) {
               logger.error("Could not load local library url: " + urlString, urlException);
            }

            return false;
         } else if (AppDirectories.normalizeActionUrl(theURL).startsWith("http://topic/")) {
            // The chapter link (getExerciseReferenceHtml) in its action form: a dialog or a scenario
            // page hands it on as the local server's address (http://localhost:port/topic/...).
            // No delay is needed outside Chromium and Android; on those engines 200 ms lets the
            // current navigation callback finish first.
            int delayMs = !ViewerSettings.getInstance().isChromium() && !SystemHelper.isAndroidSystem() ? 0 : 200;
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
               @Override
               public void run() {
                  ExerciseDetailController.this.storeCurrentExercise(false);
                  String groupName = StringHelper.extractStringFrom_after(AppDirectories.normalizeActionUrl(theURL), "http://topic/");

                  try {
                     ILPTopic topic = (ILPTopic)PersistenceManager.getInstance().getManagedObjectFromUrl(groupName);
                     if (topic != null) {
                        ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, (String)null, 0, (SearchResult)null, (String)null);
                     }
                  } catch (Exception queryException) {
                     ExerciseDetailController.logger.error("Could not query topic with urlString: " + groupName, queryException);
                  }

               }
            }, delayMs);
            return false;
         } else if (theURL.startsWith("http://exercise")) {
            String exercisesPath = StringHelper.extractTrailingString_after(urlString, "exercises/");
            String modelKey = StringHelper.extractStringFrom_after_until(exercisesPath, "group/", "/");
            // The group is read from the "group/" segment and falls back to "type/". Only a single
            // reference is resolved; a comma list or a failed lookup falls through to the generic
            // handler. (The helper gives null, not "", when there is no "group/" segment.)
            if (StringUtils.isEmpty(modelKey)) {
               modelKey = StringHelper.extractStringFrom_after_until(exercisesPath, "type/", "/");
            }

            ILPExercise.ExerciseGroup theGroup = ILPExercise.ExerciseGroup.get(modelKey);
            // The references are percent-decoded before splitting; exerciseReferences/A%201/ gives
            // the single reference "A 1", trimmed and looked up in this issue and group.
            String expressionsString = StringHelper.extractStringFrom_after_until(exercisesPath, "exerciseReferences/", "/");
            String expression = StringHelper.decodeFromPercentEscapeString(expressionsString);
            if (StringUtils.isNotBlank(expression)) {
               String[] expressions = expression.split(",");
               if (expressions.length == 1) {
                  String currentExpression = expressions[0];

                  try {
                     // A found exercise is selected in the table of contents; a lookup error is
                     // consumed here instead of falling through.
                     final ILPExercise detailExercise = BookRepository.getInstance().getExerciseByReference(currentExpression.trim(), this.getIssueDef(), theGroup);
                     if (detailExercise != null) {
                        int delayMs = !ViewerSettings.getInstance().isChromium() && !SystemHelper.isAndroidSystem() ? 0 : 200;
                        ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                           @Override
                           public void run() {
                              ExerciseDetailController.this.selectInTOC(detailExercise);
                           }
                        }, delayMs);
                        return false;
                     }
                  } catch (MigrationException lookupException) {
                     logger.error("Could not get exercise with reference: " + currentExpression, lookupException);
                     return false;
                  }
               }
            }
         } else if (theURL.startsWith("http://asset") || theURL.startsWith("http://course")) {
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
               @Override
               public void run() {
                  // Android skips the store; other platforms store the answers before the issue
                  // URL is handled.
                  if (!SystemHelper.isAndroidSystem()) {
                     ExerciseDetailController.this.storeCurrentExercise(false);
                  }

                  ILPViewRegistry.getInstance().getViewFactory().createNavigationHandler(ExerciseDetailController.this).handleIssueUrl(ExerciseDetailController.this.getWebView(), request, navigationType, ExerciseDetailController.this.exercise.getIssue());
               }
            }, 200);
            return false;
         } else if (theURL.startsWith("http://showAnswer")) {
            this.showAnswer(urlString);
            return false;
         } else if (theURL.startsWith("http://shareExerciseAnswer")) {
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
               @Override
               public void run() {
                  ExerciseDetailController.this.storeExercise(ExerciseDetailController.this.exercise, false);
                  SharingService.getInstance().shareExerciseAnswers(Arrays.asList(ExerciseDetailController.this.exercise));
               }
            }, 200);
            return false;
         } else if (theURL.startsWith("http://toggleAnswerDisplayMode")) {
            // Switches the side panel through the host, which must implement
            // ExerciseDetailListener for the cast in populateSideNotes to succeed.
            String command = StringHelper.extractCommandFromUrl_after(theURL, "toggleAnswerDisplayMode/");
            if ("solution".equals(command)) {
               this.populateSideNotes().showSolution();
            } else if ("correction".equals(command)) {
               this.populateSideNotes().showCorrection();
            } else if ("hint".equals(command)) {
               this.populateSideNotes().showHint();
            } else {
               logger.warn("Received incorrect command to toggle answer display mode, command: " + command);
            }

            return false;
         } else if (theURL.startsWith("http://dashboard")) {
            // The dashboard handler's result is returned as is, so it decides whether the web view
            // navigates.
            return (new DashboardHandler(this.getWebView())).handleNavigation(this.getWebView(), request, navigationType, this.getIssueDef());
         } else if (theURL.startsWith("http://navigation/nextModel")) {
            // Next and previous post a selectExercise event with offset +1 or -1 relative to the
            // current exercise.
            this.updateAccessPaths();
            return false;
         } else if (theURL.startsWith("http://navigation/previousModel")) {
            this.getNoteReferenceSize();
            return false;
         } else if (theURL.startsWith("http://navigation/")) {
            // The rest of the URL names the target: Login opens the portal login view,
            // SupportAssistant the diagnostic tool after 100 ms, SupportTicket… sends problem
            // feedback, portalShowCurrentCourse… shows the newest edition of the course. Anything
            // else, or a failed login, falls through to the generic handler.
            String modelKey = theURL.replace("http://navigation/", "");
            if (modelKey != null && modelKey.equals("Login")) {
               try {
                  Request loginRequest = new Request("http://portalV2/detail/loginView");
                  ILPViewRegistry.getInstance().getViewMediator().navigateToPortalExecutingRequest(loginRequest);
                  return false;
               } catch (Exception loginException) {
                  logger.warn("Could not navigate to login page, reason: ", loginException);
               }
            } else {
               if (modelKey != null && modelKey.equals("SupportAssistant")) {
                  ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                     @Override
                     public void run() {
                       ILPViewRegistry.getInstance().getViewMediator().navigateToDiagnosticTool();
                     }
                  }, 100);
                  return false;
               }

               if (modelKey != null && modelKey.startsWith("SupportTicket")) {
                  ILPViewRegistry.getInstance().getViewMediator().sendProblemFeedback();
                  return false;
               }

               if (modelKey != null && modelKey.startsWith("portalShowCurrentCourse")) {
                  ILPViewRegistry.getInstance().getViewMediator().navigateToPortalShowCourseInSidepop(this.findNewestEdition(this.getExercise().getIssue().getCourse().getCourseProduct()));
                  return false;
               }
            }
         } else if (theURL.startsWith("http://createNote")) {
            ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
               @Override
               public void run() {
                  ExerciseDetailController.this.createNoteFromUrl(theURL, ExerciseDetailController.this.getModel());
               }
            }, 200);
            return false;
         } else if (theURL.startsWith("http://keyboardCommand")) {
            String modelKey = StringHelper.extractStringFrom_after(theURL, "http://keyboardCommand/");
            // Only zoomOut and zoomIn act, applyZoomStep getting true for zoomOut; other keyboard
            // commands are consumed without effect.
            if (modelKey.equals("zoomOut") || modelKey.equals("zoomIn")) {
               this.applyZoomStep(modelKey.equals("zoomOut"));
            }

            return false;
         } else if (theURL.startsWith("http://board/")) {
            // Board URLs are left to the web view to load.
            return true;
         }

         // Unhandled commands fall back to the generic navigation handler
         if (this.exercise != null) {
            // The generic handler may open an overlay for the URL; the answers are then stored and
            // its result returned. Without an exercise the request is refused.
            boolean hasOpenedOverlay = ILPViewRegistry.getInstance().getViewFactory().createNavigationHandler(this).handleExerciseUrl(this.getWebView(), request, navigationType, this.exercise);
            if (hasOpenedOverlay) {
               this.storeCurrentExercise(false);
            }

            return hasOpenedOverlay;
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Acts only in user mode and outside silent mode. The header's exercise-pk is parsed with -1 as
    * default: "12" gives 12, a missing value gives -1 and skips the check below. A pk equal to the
    * current exercise's, or an empty data object, returns at once; another pk is looked up and
    * logged, and an unknown one returns.
    */
   private void highlightSearchResult(String currentURL) throws JSONException, MigrationException {
      if (this.answerMode == ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER) {
         if (this.isSilentMode()) {
            return;
         }

         ILPExercise currentExercise = this.exercise;
         JSONObject json = new JSONObject(currentURL);
         JSONObject header = json.getJSONObject("header");
         JSONObject data = json.getJSONObject("data");
         int exercisePk = ConverterUtil.convertDecimalStringToInteger_defaultValue(header.optString("exercise-pk", (String)null), -1);
         ILPExercise detailExercise = null;
         // Fields of another exercise are only reported, not stored
         if (exercisePk >= 0) {
            if (currentExercise.getPk() == exercisePk || !data.keys().hasNext()) {
               return;
            }

            detailExercise = this.dataAccess.getExercise(exercisePk);
            logger.warn("Got editableFields that do not belong to this currentExercise: " + currentExercise + ", storing in other topic got by pk: " + detailExercise);
            if (detailExercise == null) {
               return;
            }
         }

      }
   }

   /**
    * Runs once the page has loaded, after the base class. With no exercise or renderer it returns
    * at once, yet hideIssue in finally still runs, as it does after any failure. Otherwise it
    * completes the page: renderer hook, scroll restore, double-click handler, redraw on Chromium
    * and Edge, MathJax, annotations, the pending target, zoom for fixed layouts, then showView.
    */
   @Override
   public void onLoad(WebView webView) throws ExerciseException {
      super.onLoad(webView);

      try {
         if (this.exercise == null || this.renderer == null) {
            return;
         }

         this.renderer.onExercise(this.exercise);
         this.restoreScrollPosition();
         // Installed when the course property imageActions (default true) is on, except for single
         // image maps; whether it also acts inside SVG comes from imageActionInSVG, inherited for
         // the issue, default true.
         if (this.exercise.getIssue().getCourse().propertyBooleanWithName_defaultValue("imageActions", true) && this.exercise.getExerciseType() != ILPExercise.ExerciseType.EXERCISE_TYPE_IMAGEMAP_SINGLE) {
            this.getWebView().installDoubleClickHandler(this.isScaledView(), ILPBookHelper.hasPropertyInherited_forIssue("imageActionInSVG", this.exercise.getIssue(), true));
         }

         if (ViewerSettings.getInstance().isChromium() || ViewerSettings.getInstance().isEdge()) {
            this.getWebView().redrawView();
         }

         this.startMathJax();
         this.populateAnnotations();
         this.positionAtTarget();
         if (this.isScaledView()) {
            // The web view width, truncated to int, selects the zoom for fixed-layout pages from
            // the viewer settings; a width of 1024.6 gives 1024.
            int pageIndex = (int)this.getWebView().getSize().width;
            float scale = ViewerSettings.getInstance().getZoomForPages(this.getIssueDef().getCourse(), pageIndex);
            this.getWebView().setZoom(scale);
         }

         this.getController().showView(webView);
         if (this.isMarkersDisabled()) {
            this.getWebView().showOverlayFreeze(LocalizedStrings.localize("message.freeze.exercise.already.open"));
         }
      } catch (Exception loadException) {
         logger.error("Could not finish load exercise: " + this.exercise, loadException);
      } finally {
         this.hideIssue();
      }

   }

   /**
    * Scrolls the loaded page to the anchor, else to the image, the exercise was opened for
    * (exerciseChanged "anchor" / "href"); each is used once.
    */
   private void positionAtTarget() {
      // Without a web bridge nothing is applied and both targets stay set for a later call.
      if (this.getWebBridge() == null) {
         return;
      }
      if (this.anchor != null) {
         this.getWebBridge().jumpToAnchor(this.anchor);
      } else if (this.targetHref != null) {
         this.getWebBridge().scrollToImage(this.targetHref);
      }
      this.anchor = null;
      this.targetHref = null;
   }

   /**
    * Set before a load or reuse; consumed and cleared by positionAtTarget.
    */
   public void setAnchor(String anchor) {
      this.anchor = anchor;
   }

   public void setTargetHref(String targetHref) {
      this.targetHref = targetHref;
   }

   /**
    * The exercise asked for is the one already loaded: instead of loading it again, the targets
    * set for this request (search hit, scroll position, anchor, image) are applied to the page.
    */
   public void reuseCurrentExercise() {
      this.refreshView();
      this.positionAtTarget();
   }

   /**
    * Closes the overlay popups shown over the exercise page (their container is emptied).
    */
   public void closePopups() {
      this.getWebView().injectHtmlIntoElement("", ".overlayPopupContainer");
   }

   @Override
   protected void loadTopicWithSearch(final ILPTopic topic, final String searchText, final SearchResult searchContext) {
      // Stores the answers, then navigates from the current issue to the topic with the search
      // text; immediate except on Chromium and Android, which wait 200 ms.
      int delayMs = !ViewerSettings.getInstance().isChromium() && !SystemHelper.isAndroidSystem() ? 0 : 200;
      ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
         @Override
         public void run() {
           ExerciseDetailController.this.storeCurrentExercise(false);
           ExerciseDetailController.this.viewMediator().navigateFromCurrentIssueAndLoadTopic_aname_searchItem(ExerciseDetailController.this.exercise.getIssue(), topic, searchText, searchContext);
         }
      }, delayMs);
   }

   @Override
   protected void loadTopic(ILPTopic topic, boolean reloadTopicContent) {
      this.loadTopicWithSearch(topic, (String)null, (SearchResult)null);
   }

   @Override
   public void openTopic(ViewEventSource source, ILPTopic topic) {
      this.populateSideNotes().showTopicContent(topic);
   }

   @Override
   public void showPicture(ViewEventSource source, PlatformImage image, String questionReference, Boolean hs, String editorName) {
      // Nothing opens when the issue property supressImageAnnotations is true. Silent mode shows
      // the plain picture titled "<issue> – <exercise>"; otherwise the annotation editor of
      // editorName's type opens for the question reference, with the trash control on.
      boolean showTrash = true;
      if (!this.exercise.getIssue().propertyBooleanWithName_defaultValue("supressImageAnnotations", false)) {
         String title = this.exercise.getIssue().getTitle() + " \u2013 " + this.exercise.getTitle();
         if (this.isSilentMode()) {
            ILPViewRegistry.getInstance().getViewMediator().showPictureFromImage(image, title);
         } else {
            ImageAnnotationEditor.AnnotationEditorType type = ImageAnnotationEditor.AnnotationEditorType.fromValue(editorName);
            ILPViewRegistry.getInstance().getViewMediator().showPictureFromImage(image, title, questionReference, this.exercise, showTrash, type);
         }
      }

   }

   @Override
   public void openExercises(ViewEventSource source, final List<ILPExercise> exercises) {
      // Stores the answers, then opens the exercises with no image target; delayed 200 ms only on
      // Chromium and Android.
      final int delayMs = !ViewerSettings.getInstance().isChromium() && !SystemHelper.isAndroidSystem() ? 0 : 200;
      ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
         @Override
         public void run() {
           ExerciseDetailController.this.storeCurrentExercise(false);
           ExerciseDetailController.this.viewMediator().navigateAndLoadExercisesWithImageHref(exercises, (String)null);
         }
      }, delayMs);
   }

   /**
    * Events this page does not react to.
    */
   @Override
   public void onTopicWithParams(ILPTopic topic, String modelKey, ExtendedHashMap<String, String> theParams) {
   }

   @Override
   public void openTopicAndSelect(ViewEventSource source, ILPTopic topic, boolean isLocalSearch) {
   }

   @Override
   public void onUrlEvent(ViewEventSource source, String url) {
   }

   @Override
   public void onViewClosed(ViewEventSource source) {
      // Closing the view stores the current exercise; silent mode applies only when the page's
      // document is not loaded.
      this.storeCurrentExercise(false);
   }

   /**
    * Copies correct answers into user answers for every essay and short-answer exercise of a
    * group, in one database transaction, synchronized on the shared connection source so other
    * code synchronized on it waits. With keepExistingAnswers a non-blank user answer is kept.
    * copyCount counts questions visited, not answers copied. The current exercise is reloaded at
    * the end, still inside the transaction; an exception leaving copyAll makes callInTransaction
    * roll back.
    */
   public void copySolutions(final ILPIssueDef issue, final ILPExercise.ExerciseGroup exerciseGroup, final boolean keepExistingAnswers) {
      try {
         synchronized(PersistenceManager.getInstance().getConnectionSource()) {
            TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable() {
               public Void copyAll() throws Exception {
                  int copyCount = 0;
                  Iterator exerciseIterator = BookRepository.getInstance().findExercisesInGroup(issue, exerciseGroup).iterator();

                  while(true) {
                     ILPExercise exercise;
                     ILPExercise.ExerciseType exerciseType;
                     // The do-while skips exercises of other types; when the iterator is exhausted
                     // the notice, log and reload run and the transaction ends.
                     do {
                        if (!exerciseIterator.hasNext()) {
                           if (copyCount > 0) {
                              AppConfig.getInstance().getViewHelper().displayNoticeCode("message.solution.copied", new Object[0]);
                           }

                           ExerciseDetailController.logger.info("Copied total " + copyCount + " question answers in issue " + issue.getReference());
                           ExerciseDetailController.this.reloadExercise();
                           return null;
                        }

                        exercise = (ILPExercise)exerciseIterator.next();
                        exerciseType = exercise.getExerciseType();
                     } while(exerciseType != ILPExercise.ExerciseType.EXERCISE_TYPE_ESSAY && exerciseType != ILPExercise.ExerciseType.EXERCISE_TYPE_SHORTANSWER);

                     Iterator questionIterator = exercise.getQuestions().iterator();

                     while(questionIterator.hasNext()) {
                        ILPQuestion question = (ILPQuestion)questionIterator.next();
                        ExerciseDetailController.this.copySolution(question.getReference(), exercise, keepExistingAnswers);
                        ++copyCount;
                     }
                  }
               }

               @Override
               public Object call() throws Exception {
                  return this.copyAll();
               }
            });
         }
      } catch (Exception copyException) {
         logger.error("Could not copy solutions of exercises in issue, reason: ", copyException);
      }

   }

   private boolean copySolution(String questionReference, ILPExercise exercise) {
      return this.copySolution(questionReference, exercise, false);
   }

   /**
    * Returns false when an existing non-blank user answer is kept, when there is no correct answer
    * (a warning is shown), or on any exception; true after the update. The class prefix Loesung is
    * stripped from div and p elements: <div class="LoesungText"> becomes <div class="Text">.
    */
   private boolean copySolution(String questionReference, ILPExercise exercise, boolean keepExistingAnswers) {
      try {
         if (keepExistingAnswers) {
            ILPAnswer existingAnswer = this.getAnswerByReference(ILPAnswer.AnswerType.ANSWER_TYPE_USER, questionReference, exercise);
            // Blankness is judged on the plain text, so an answer of only markup such as <p></p>
            // counts as empty and is overwritten.
            if (existingAnswer != null && !StringUtils.isBlank(HTMLUtils.stringByConvertingHTMLToPlainText(existingAnswer.getText()))) {
               logger.info("Did prevent override of existing user answer with correct answer");
               return false;
            }
         }

         ILPAnswer correctAnswer = this.getAnswerByReference(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, questionReference, exercise);
         if (correctAnswer == null) {
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.no.answer", new Object[0]);
            return false;
         } else {
            ILPAnswer newAnswer = this.createAnswerByReference(ILPAnswer.AnswerType.ANSWER_TYPE_USER, questionReference, exercise);
            newAnswer.setText(correctAnswer.getText().replace("<div class=\"Loesung", "<div class=\"").replace("<p class=\"Loesung", "<p class=\""));
            PersistenceManager.getInstance().getAnswerDao().update(newAnswer);
            return true;
         }
      } catch (Exception fetchException) {
         logger.warn("Could not fetch user answers, reason: " + fetchException);
         return false;
      }
   }

   /**
    * The segment between showAnswer/ and ? chooses the source: shared (any case) takes the
    * transaction named by the transaction parameter, anything containing solution clears it, other
    * values keep it; the exercise is then re-rendered.
    */
   private void showAnswer(String urlString) {
      String type = StringHelper.extractStringFrom_after_until(urlString, "showAnswer/", "?");
      if (type.equalsIgnoreCase("shared")) {
         String transactionUID = StringHelper.extractURLParametersFromURL(urlString).get("transaction");
         this.sharingTransaction = BookRepository.getInstance().findTransactionById(transactionUID);
      } else if (type.contains("solution")) {
         this.sharingTransaction = null;
      }

      this.loadCurrentExercise();
   }

   private void selectInTOC(ILPExercise detailExercise) {
      ILPViewRegistry.getInstance().getViewMediator().selectExerciseInTOC(detailExercise);
   }

   private void refresh() {
      this.refreshView();
   }

   private void parsePoint(String imageId) {
      this.host.takePicture(imageId);
   }

   private void buildReadOnlyFooter(String imageId) {
      this.host.pickPictureAndPopulate(this, imageId);
   }

   /**
    * answerText serves as the question reference and as the link's local store key. Its user
    * answer is fetched or created before the null check, so a null urlString still leaves that
    * answer in place. The resource is copied into user data, answer, question and link are saved
    * and the issue touched before the optional reload; failures return null.
    */
   @Override
   public ILPLink createLink(String urlString, String answerText, boolean reload, boolean forceOverride) {
      try {
         ILPAnswer answer = this.createAnswerByReference(ILPAnswer.AnswerType.ANSWER_TYPE_USER, answerText);
         if (urlString == null) {
            return null;
         } else {
            ILPLink link = BookRepository.getInstance().createLink(ILPLink.LinkType.LINK_TYPE_IMAGE_LOCAL, "");
            link.setAnswer(answer);
            link.setUrl(ILPViewRegistry.getInstance().getViewMediator().copyResourceToUserData(urlString, this.exercise.getIssue(), this.exercise.getResource(), forceOverride, false));
            link.setCreationDate(new Date());
            link.setLocalStoreItemKey(answerText);
            answer.setLastUpdate(new Date());
            PersistenceManager.getInstance().getAnswerDao().update(answer);
            PersistenceManager.getInstance().getQuestionDao().update(answer.getQuestion());
            PersistenceManager.getInstance().getLinkDao().update(link);
            BookRepository.getInstance().updateTouchDate(this.getIssueDef());
            if (reload) {
               this.reloadExercise();
            }

            return link;
         }
      } catch (Exception linkException) {
         logger.warn("Could not create link for answer with questionReference: " + answerText + ". " + linkException.getMessage() + ", cause: " + linkException.getCause());
         return null;
      }
   }

   private void applyVideoPositions(String questionReference) throws MigrationException {
      ILPViewRegistry.getInstance().getViewMediator().fullscreenEditorWithExercise_QuestionReference(this.exercise, questionReference, this);
   }

   /**
    * User mode shows the template answer's image with the user's answer text as caption; other
    * modes show the correct answer's image with no caption. The pk is the last path component of
    * the first src value, percent-decoded: src="res/images/42" gives 42, a non-number gives 0.
    * Errors are only logged.
    */
   private void showFullscreenImage(String questionReference) {
      try {
         ILPAnswer.AnswerType answerType = ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT;
         if (this.answerMode == ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER) {
            answerType = ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE;
         }

         ILPAnswer answer = this.getAnswerByReference(answerType, questionReference);
         String rawImageId = StringHelper.extractStringFrom_after_until(answer.getText(), "src=\"", "\"");
         rawImageId = StringHelper.decodeFromPercentEscapeString(rawImageId);
         int id = ConverterUtil.convertToInteger_defaultValue(StringHelper.lastPathComponent(rawImageId), 0);
         ILPResource resource = BookRepository.getInstance().getResourceByPk(id);
         String caption = "";
         ILPAnswer userAnswer = this.getAnswerByReference(ILPAnswer.AnswerType.ANSWER_TYPE_USER, questionReference);
         if (userAnswer != null && answerType.equals(ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE)) {
            caption = userAnswer.getText();
         }

         ILPViewRegistry.getInstance().getViewMediator().showPictureFromResource(resource, caption);
      } catch (Exception imageException) {
         logger.warn("Could not create show fullscreen image of questionReference: " + questionReference + ". " + imageException.getMessage());
      }

   }

   /**
    * Only in quiz mode; the popup goes into .overlayPopupContainer, which closePopups empties
    * again.
    */
   private void showQuizStatistics() {
      if (!this.getSessionContext().booleanForKey("session.quiz.mode", false)) {
         logger.warn("Could not inject current quiz statistics. No quiz mode in session context");
      } else {
         String statisticsHtml = StringHelper.replaceAposWithAlphaNumValue(this.buildStatisticsHtml());
         this.getWebView().injectHtmlIntoElement(statisticsHtml, ".overlayPopupContainer");
      }
   }

   /**
    * Replaces the page with the series results; needs a quiz controller, whose session supplies
    * the exercises.
    */
   public void showQuizResults(boolean correctionMode) {
      String resultsHtml = (new QuizCardsBuilder(null)).getSeriesResultsHtml(this.quizInitializer.session.getExercises(), correctionMode);
      this.getWebView().loadHtml(resultsHtml);
   }

   /**
    * Fills the statistics template from the session. Only the first completed pks of the series
    * count: 10 pks with 4 completed keep the first four; when completed is not below the size,
    * every pk is kept.
    */
   private String buildStatisticsHtml() {
      String format = "<div class=\"overlayPopup\"><div class=\"overlayPopupHeader\"><a class=\"icon close closeAndRemove\" onclick=\"$(this).parents(&quot;.overlayPopup&quot;).first().remove()\">close</a></div><div class=\"overlayPopupContent centered\">%s</div></div>";
      String rawHtml = "<h2>${titleStat}</h2>\n<div class=\"ratingGroup\">\n\t<div class=\"ratingGroupItem\">\n\t\t<div class=\"icon thumbDown\"></div>\n\t\t<p>${valueFail}</p>\n\t</div>\t\n\t<div class=\"ratingGroupItem\">\n\t\t<div class=\"icon thumbSideways\"></div>\n\t\t<p>${valueUnsure}</p>\n\t</div>\n\t<div class=\"ratingGroupItem\">\n\t\t<div class=\"icon thumbUp\"></div>\n\t\t<p>${valueSuccess}</p>\n\t</div>\n</div>\n${facts}";
      List<Integer> list = (List)this.getSessionContext().objectForKey("session.quiz.exercise.seriesPks");
      if (list == null) {
         list = new ArrayList();
      }

      int completed = this.getSessionContext().intForKey("session.quiz.completed.exercises", 0);
      if (completed < list.size()) {
         list = ((List)list).subList(0, completed);
      } else {
         logger.warn("CompletedIndex exeeds length of exercisePksList. All exercises kept, size: " + ((List)list).size());
      }

      List exercises = BookRepository.getInstance().loadExercises((List)list);
      // Percentages come from session.quiz.percent.* with default 0 and are shown as, for example,
      // "75%".
      String statistics = rawHtml.replace("${titleStat}", LocalizedStrings.localize("quiz.label.statistics.current")).replace("${valueSuccess}", this.getSessionContext().intForKey("session.quiz.percent.correct", 0) + "%").replace("${valueUnsure}", this.getSessionContext().intForKey("session.quiz.percent.unsure", 0) + "%").replace("${valueFail}", this.getSessionContext().intForKey("session.quiz.percent.failed", 0) + "%");
      Map<String, String> facts = new LinkedHashMap(2);
      // The LinkedHashMap keeps insertion order, quickest response first and comparison second.
      // The time has two decimals in the default locale, so 3.456 gives "3.46" plus the seconds
      // label.
      facts.put(LocalizedStrings.localize("quiz.label.quickestResponse"), String.format("%.2f %s", QuizHelper.getFastestAnswerTime(exercises), LocalizedStrings.localize("quiz.label.seconds")));
      String performance = "";
      float lastAverage = ViewerSettings.getInstance().getAverageScoreLastSeries();
      String value;
      // A negative last-series average means there was no previous run. Otherwise difference =
      // last − current: below -0.5 much better, up to -0.1 better, up to 0.1 equal, below 0.5
      // worse, else much worse. Example: last 0.4, current 0.7 gives -0.3, better.
      if (lastAverage < 0.0F) {
         value = "";
      } else {
         float difference = lastAverage - ViewerSettings.getInstance().getAverageScoreCurrentSeries();
         if (difference < -0.5F) {
            value = LocalizedStrings.localize("quiz.label.performance.muchBetter");
         } else if (difference <= -0.1F) {
            value = LocalizedStrings.localize("quiz.label.performance.better");
         } else if (difference <= 0.1F) {
            value = LocalizedStrings.localize("quiz.label.performance.equal");
         } else if (difference < 0.5F) {
            value = LocalizedStrings.localize("quiz.label.performance.worse");
         } else {
            value = LocalizedStrings.localize("quiz.label.performance.muchWorse");
         }
      }

      // The comparison is shown only with a previous run and at least one completed exercise.
      if (ViewerSettings.getInstance().getAverageScoreLastSeries() >= 0.0F && this.getSessionContext().intForKey("session.quiz.completed.exercises", 0) > 0) {
         facts.put(LocalizedStrings.localize("quiz.label.comparedToPreviousRun"), value);
      }

      StringBuilder factsBuilder = new StringBuilder(200);
      Map.Entry stat;
      // Each fact is appended after its entry is taken, value line first and label line second.
      for(Iterator i = facts.entrySet().iterator(); i.hasNext(); factsBuilder.append("<div class=\"fact\">\n\t<p class=\"important\">${factValue}</p>\n\t<p>${factLabel}</p>\n</div>".replace("${factValue}", (CharSequence)stat.getValue()).replace("${factLabel}", (CharSequence)stat.getKey()))) {
         stat = (Map.Entry)i.next();
      }

      statistics = statistics.replace("${facts}", factsBuilder.toString());
      // The statistics are the argument, not the format, so their % signs are not read as
      // conversions.
      statistics = String.format(Locale.ENGLISH, format, statistics);
      return statistics;
   }

   /**
    * The exercise id is the print job name; print errors are logged and shown in a notice with
    * their message.
    */
   private void printExercise(String questionReference, int x, int y) {
      String jobName = this.exercise.getExerciseId();
      Object printItem = this.appendMathJaxLegacy(questionReference);

      try {
         this.printItem(printItem, jobName, x, y);
      } catch (ExerciseException printException) {
         logger.warn("Could not print exercise: " + jobName + ". Reason: " + printException.getLocalizedMessage());
         AppConfig.getInstance().getViewHelper().alertNoticeCode("message.print.error", new Object[]{printException.getLocalizedMessage()});
      }

   }

   protected Object appendMathJaxLegacy(String questionReference) {
      return this.getPrintImage(questionReference);
   }

   /**
    * Uses the template answer in user mode, otherwise the correct answer. Its first src value,
    * stripped of the local host and resource base prefixes, is tried as an href in this issue and
    * then, by its last path component, as a pk. Any failure, a missing resource included, leaves
    * the image null.
    */
   private PlatformImage getPrintImage(String questionReference) {
      PlatformImage image = null;

      try {
         ILPAnswer.AnswerType answerType = ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT;
         if (this.answerMode == ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER) {
            answerType = ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE;
         }

         ILPAnswer answer = this.getAnswerByReference(answerType, questionReference);
         if (answer != null) {
            String imageLocation = StringHelper.extractStringFrom_after_until(answer.getText(), "src=\"", "\"").replace("http://localhost/", "").replace(AppDirectories.getResourceBaseUrl(), "");
            ILPResource resource = BookRepository.getInstance().getResourceByHref(imageLocation, this.exercise.getIssue());
            if (resource == null) {
               int id = ConverterUtil.convertToInteger_defaultValue(StringHelper.lastPathComponent(imageLocation), 0);
               resource = BookRepository.getInstance().getResourceByPk(id);
            }

            image = PlatformImage.fromDataNamed(resource.getData(), resource.getHref());
         }
      } catch (Exception imageException) {
         logger.warn("Could not print image of questionReference: " + questionReference + ". " + imageException.getMessage());
      }

      return image;
   }

   /**
    * Prints only when a print helper is registered; otherwise the call does nothing.
    */
   protected void printItem(Object printable, String documentTitle, int width, int height) throws ExerciseException {
      if (ILPViewRegistry.getInstance().getPrintHelper() != null) {
         ILPViewRegistry.getInstance().getPrintHelper().printItem_jobName(printable, documentTitle, width, height);
      }

   }

   public String getExerciseReferenceHtml(ILPExercise exercise) throws MigrationException {
      ILPTopic topic = null;
      String topicReference = exercise.getTopicReference();
      if (StringUtils.isNotBlank(topicReference)) {
         topic = this.dataAccess.findTopicByReference(topicReference, exercise.getIssue());
         if (topic == null) {
            topic = BookRepository.getInstance().findTopicByCriteria((String)null, topicReference, (String)null, (Boolean)null, exercise.getIssue());
         }

         if (topic == null) {
            topic = BookRepository.getInstance().findTopicByCriteria(topicReference, (String)null, (String)null, (Boolean)null, exercise.getIssue());
         }
      }

      if (topic == null && StringUtils.isNotBlank(exercise.getTag())) {
         topic = BookRepository.getInstance().findTopicByCriteria((String)null, (String)null, exercise.getTag(), (Boolean)null, exercise.getIssue());
         if (topic == null) {
            topic = BookRepository.getInstance().findTopicByCriteria((String)null, exercise.getTag(), (String)null, (Boolean)null, exercise.getIssue());
         }
      }

      String urlFormat;
      if (topic != null) {
         String topicId = PersistenceManager.getInstance().toUrlString(topic);
         urlFormat = String.format("http://localhost/topic/%s", topicId);
         return String.format("&nbsp;<a href='%s' class='topicBackreference'>%s %s</a>", urlFormat, topic.getAccessPath(), topic.getTitle());
      } else {
         String exerciseReferencePattern = exercise.getIssue().getCourse().propertyStringWithName_defaultValue("exerciseReferencePattern", "");
         if (exerciseReferencePattern.length() > 0) {
            String groupName = exercise.getExerciseGroup().localizedSingularName();
            // Each placeholder value is wrapped with Pattern.quote so it matches literally:
            // reference 3.2 becomes \Q3.2\E, and its dot is no wildcard. The result is then
            // percent-encoded into the URL.
            String topicTag = exerciseReferencePattern.replace("${exercise.exerciseId}", Pattern.quote(exercise.getExerciseId()));
            topicTag = topicTag.replace("${exercise.group}", Pattern.quote(groupName));
            topicTag = topicTag.replace("${exercise.title}", Pattern.quote(StringUtils.isNotBlank(exercise.getTitle()) ? exercise.getTitle() : ""));
            topicTag = topicTag.replace("${exercise.reference}", Pattern.quote(exercise.getReference()));
            topicTag = StringHelper.encodeToPercentEscapeString(topicTag);
            urlFormat = String.format("http://localhost/course/%s/topicFind/%s", exercise.getIssue().getCourse().getCourseId(), topicTag);
            return String.format("&nbsp;<a href='%s'>%s</a>", urlFormat, "<img class='topicReference' src='http://bundle/icons/common/topic_reference@2x.png'/>");
         } else {
            return "";
         }
      }
   }

   /**
    * Exercises of the current issue in the group, sorted by the issue's sort field or ZORDER; an
    * empty list on failure.
    */
   private List<ILPExercise> getExercisesInGroup(ILPExercise.ExerciseGroup exerciseGroup) {
      List<ILPExercise> exercises = new ArrayList();
      String sortBy = ILPExercise.sortFieldForIssue_exerciseGroup(this.getIssueDef(), exerciseGroup);
      if (sortBy == null) {
         sortBy = "ZORDER";
      }

      try {
         exercises = this.dataAccess.getExercisesForIssue(this.exercise.getIssue(), exerciseGroup, (Integer)null, sortBy);
      } catch (MigrationException fetchException) {
         logger.error("Could not fetch exercises with issue: " + this.exercise.getIssue().getIssueId() + ", group: " + exerciseGroup + ", sortBy: " + sortBy);
         exercises = new ArrayList();
      }

      return (List)exercises;
   }

   /**
    * Null at the first position, for an empty list, or when the current exercise is not in the
    * list (indexOf gives -1).
    */
   public ILPExercise getPreviousExercise(ILPExercise.ExerciseGroup exerciseGroup) {
      List<ILPExercise> exercises = this.getExercisesInGroup(exerciseGroup);
      if (exercises.size() > 0) {
         int position = exercises.indexOf(this.exercise);
         if (position > 0) {
            return exercises.get(position - 1);
         }
      }

      return null;
   }

   /**
    * Null at the last position; when the current exercise is not in the list, indexOf gives -1 and
    * the first exercise is returned.
    */
   public ILPExercise getNextExercise(ILPExercise.ExerciseGroup exerciseGroup) {
      List<ILPExercise> exercises = this.getExercisesInGroup(exerciseGroup);
      if (exercises.size() > 0) {
         int position = exercises.indexOf(this.exercise);
         if (position < exercises.size() - 1) {
            return exercises.get(position + 1);
         }
      }

      return null;
   }

   /**
    * Posts selectExercise with offset -1, as the previousModel command does; updateAccessPaths
    * below posts offset 1.
    */
   public void getNoteReferenceSize() {
      Map<String, Object> map = new HashMap();
      map.put("exercise", this.exercise);
      map.put("issue", this.exercise.getIssue());
      map.put("offset", -1);
      ILPViewRegistry.getInstance().getViewMediator().postEvent("selectExercise", map);
   }

   public void updateAccessPaths() {
      Map<String, Object> map = new HashMap();
      map.put("exercise", this.exercise);
      map.put("issue", this.exercise.getIssue());
      map.put("offset", 1);
      ILPViewRegistry.getInstance().getViewMediator().postEvent("selectExercise", map);
   }

   @Override
   public ILPIssueDef getIssueDef() {
      return this.exercise != null ? this.exercise.getIssue() : null;
   }

   public ILPExercise buildNoteUrl(final String url) {
      ILPExercise detailExercise = null;
      String exercisesPath = StringHelper.extractTrailingString_after(url, "exercises/");
      String modelKey = StringHelper.extractStringFrom_after_until(exercisesPath, "group/", "/");
      if (StringUtils.isEmpty(modelKey)) {
         modelKey = StringHelper.extractStringFrom_after_until(exercisesPath, "type/", "/");
      }

      ILPExercise.ExerciseGroup theGroup = ILPExercise.ExerciseGroup.get(modelKey);
      String expressionsString = StringHelper.extractStringFrom_after_until(exercisesPath, "exerciseReferences/", "/");
      final String expression = StringHelper.decodeFromPercentEscapeString(expressionsString);
      if (StringUtils.isNotBlank(expression)) {
         String[] expressions = expression.split(",");
         if (expressions.length == 1) {
            String currentExpression = expressions[0];

            try {
               detailExercise = BookRepository.getInstance().getExerciseByReference(currentExpression.trim(), this.getIssueDef(), theGroup);
            } catch (MigrationException lookupException) {
               logger.error("Could not get exercise with reference: " + currentExpression, lookupException);
               return null;
            }
         }
      }

      return detailExercise;
   }

   @Override
   public boolean isZoomScaled() {
      return false;
   }

   @Override
   public boolean isFixedLayout2() {
      return true;
   }

   @Override
   public boolean isEditable() {
      return false;
   }

   /**
    * Exercise id and title joined by a space; needs an exercise.
    */
   @Override
   protected String getModelKey() {
      return this.exercise.getExerciseId() + " " + this.exercise.getTitle();
   }

   public ILPExercise getExercise() {
      return this.exercise;
   }

   public void setExercise(ILPExercise exercise) {
      this.exercise = exercise;
   }

   @Override
   protected AbstractCoreDataModel getModel() {
      return this.exercise;
   }

   /**
    * Throws ClassCastException when the host is not an ExerciseDetailListener.
    */
   public ExerciseDetailListener populateSideNotes() {
      return (ExerciseDetailListener)this.host;
   }

   /**
    * True only in the simple UI and when the answer controller's class is exactly AnswerService,
    * not a subclass.
    */
   public boolean showsAnswerToggles() {
      if (ViewerSettings.getInstance().isSimpleUi() && this.getAnswerController().getClass().equals(AnswerService.class)) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean isScaledView() {
      // Fixed-layout exercises (property fixedLayout) are the scaled ones that onLoad zooms.
      return this.exercise != null && this.exercise.propertyBoolean_defaultValue("fixedLayout", false);
   }

   @Override
   protected List<ILPNote> getNotesByType(ILPNote.NoteType theNoteType) {
      // On failure this lookup returns an empty list, while the keyed and path lookups below
      // return null.
      List<ILPNote> mList = new ArrayList();

      try {
         mList = BookRepository.getInstance().findExerciseNotes(this.exercise, theNoteType);
      } catch (Exception fetchException) {
         logger.error("Could not fetch note from exercise " + this.exercise.getTitle() + ", reason: " + fetchException);
      }

      return (List)mList;
   }

   @Override
   protected ILPNote getNoteByKey(String noteKey) {
      ILPNote note = null;

      try {
         note = BookRepository.getInstance().findExerciseNoteByKey(this.exercise, noteKey);
      } catch (Exception fetchException) {
         logger.error("Could not fetch note ");
      }

      return note;
   }

   @Override
   protected List<ILPNote> getNotesByTypeAndKey(ILPNote.NoteType theNoteType, String noteKey) {
      List<ILPNote> mList = null;

      try {
         mList = BookRepository.getInstance().findExerciseNotesOrdered(this.exercise, theNoteType, noteKey);
      } catch (Exception fetchException) {
         logger.error("Could not fetch note ");
      }

      return (List)mList;
   }

   @Override
   protected List<ILPNote> getNotesByPath(String path, ILPNote.NoteType theNoteType) {
      List<ILPNote> mList = null;

      try {
         mList = BookRepository.getInstance().findExerciseNotes(this.exercise, path, theNoteType);
      } catch (Exception fetchException) {
         logger.error("Could not fetch note ");
      }

      return (List)mList;
   }

   public void setQuizInitializer(QuizController quizInitiator) {
      this.quizInitializer = quizInitiator;
   }

   public QuizController getQuizInitializer() {
      return this.quizInitializer;
   }

   /**
    * Prepares a quiz over the given issues in this controller; load() starts it.
    */
   public void setQuizIssues(List<ILPIssueDef> quizIssues) {
      // Replaces any quiz controller set before.
      this.quizInitializer = new QuizController(this);
      this.quizInitializer.startQuiz(quizIssues);
   }

   public void load() {
      // Logs and returns when no quiz was prepared.
      if (this.quizInitializer == null) {
         logger.error("No quizInitializer initiated, can not start quiz.");
         return;
      }
      this.quizInitializer.launch();
   }

   public ILPSharingTransaction getSharingTransaction() {
      return this.sharingTransaction;
   }

   public void setSharingTransaction(ILPSharingTransaction currentSharingTransaction) {
      this.sharingTransaction = currentSharingTransaction;
   }

   /**
    * Compares the issue's rating type name with ExerciseRatingTypeBonus; needs an exercise.
    */
   public boolean isBonusRated() {
      return this.getRatingType(this.getExercise()).equals(ILPExerciseAnswerRating.ExerciseRatingType.ExerciseRatingTypeBonus.name());
   }

   /**
    * In user mode only a hint counts; in any other mode an explanation counts as well.
    */
   public boolean hasHints() {
      if (this.answerMode == ExerciseStrategy.AnswerMode.EXERCISE_ANSWER_USER) {
         return StringUtils.isNotBlank(this.exercise.getHintText());
      } else {
         return StringUtils.isNotBlank(this.exercise.getExplanationText()) || StringUtils.isNotBlank(this.exercise.getHintText());
      }
   }

   public ExerciseStrategy.AnswerMode getAnswerMode() {
      return this.answerMode;
   }

   /**
    * Creates the AnswerService on first use and keeps it as the base class's load state.
    * super.getLoadState is called because this class's own getLoadState delegates here and would
    * recurse.
    */
   public AnswerService getAnswerController() {
      if (super.getLoadState() == null) {
         this.setLoadState(new AnswerService());
      }

      return (AnswerService)super.getLoadState();
   }

   public void onEvent(String eventName, String payload) {
   }

   @Override
   public Integer getLoadedIndex() {
      return this.exercise.getPk();
   }

   @Override
   public Integer getWebViewIndex() throws ExerciseException {
      // Reads the body's data-exercise-pk attribute; a missing attribute makes Integer.valueOf
      // throw NumberFormatException.
      return Integer.valueOf((String)this.getWebView().evaluateScript("return document.querySelector('body').dataset.exercisePk"));
   }

   @Override
   public ViewCapabilities getLoadState() {
      return this.getAnswerController();
   }

   /**
    * The host as attached; the exercise page also runs in hosts that are no ExerciseDetailListener
    * (the quiz and exercise windows), so it is not cast here.
    */
   @Override
   public BookViewHost getHost() {
      return this.host;
   }

   /**
    * Shows or hides the exercise's content in the page, leaving the page's layout as it is.
    */
   public void setContentVisible(boolean visible) {
      getWebView().evaluateScript("document.body.style.visibility='" + (visible ? "visible" : "hidden") + "';");
   }

   /**
    * Host callbacks the exercise page needs for opening exercises and switching its side panel;
    * reached through populateSideNotes.
    */
   public interface ExerciseDetailListener extends BookViewHost {
      void openExercise(ILPExercise exercise);

      void showTopicContent(ILPTopic topic);

      void showSolution();

      void showCorrection();

      void showHint();
   }
}
