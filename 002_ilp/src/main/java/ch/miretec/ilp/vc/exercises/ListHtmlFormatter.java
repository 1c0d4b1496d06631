/*
 * Renders a list-style match exercise as HTML: the question text followed by a `<ul>` with one
 * `<li>` per entry, plus a solutions list and a single-answer formatter. `renderQuestion` builds
 * the list from the stored user answers when any exist, resolving each to its correct answer
 * through `getAnswerWithIndex`. With no user answers it uses the question's correct answers
 * directly. Answer texts are split at "=", and only the part after it is shown, while the part
 * before it is a numeric group id used to look up the correct answer.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.List;
import java.util.Locale;

public class ListHtmlFormatter extends AbstractMatchExercise {

  /**
   * The log instance.
   */
  private static ILogger log = ILPLogManager.getLogger(ListHtmlFormatter.class);

  /**
   * Sets the inherited `positional` flag on every instance, so list entries of this exercise are
   * treated by position.
   */
  ListHtmlFormatter(boolean pReusable) {
    super(pReusable);
    positional = true;
  }

  @Override
  public void renderQuestion(ILPQuestion pQuestion, List<ILPAnswer> pPreparedCorrectAnswers,
                             StringBuffer pBuffer, StringBuffer pGapTextBuffer, String pGapTextClass,
                             String pPlaceholderClass, String pImageClass, boolean pAddUserAnswers,
                             boolean pAddAnswerHints, boolean pAllowDuplicates, boolean pAddRatingIcons,
                             boolean pFormatInline)
    throws MigrationException {
    BookRepository vAnswerRepository = BookRepository.getInstance();
    pBuffer.append(pQuestion.getText());
    pBuffer.append(String.format(Locale.ENGLISH, "<ul class='%s noAnnotationInline'>", pImageClass));
    // The non-empty check below selects the mode: with user answers the list follows their order,
    // otherwise it follows the correct answers.
    List<ILPAnswer> vHintAnswers = context.getAnswers(ILPAnswer.AnswerType.ANSWER_TYPE_USER, pQuestion, false);
    boolean vHasHints = vHintAnswers.size() > 0;
    int vLiCounter = 0;
    if (vHasHints) {
      for (ILPAnswer vAnswer : vHintAnswers) {
        // The group id is the numeric part before "=" of the user answer, so "3=x" looks up
        // correct answer 3.
        int vGroupId = StringHelper.parseInt(StringHelper.extractStringFrom_until(vAnswer.getText(), "="));
        ILPAnswer vCorrectAnswer = getAnswerWithIndex(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, vGroupId, pQuestion.getReference(), pQuestion.getExercise());
        if (vCorrectAnswer != null) {
          // `vLiCounter` only grows for rendered items, so ids stay dense even when an answer is
          // skipped; reference "Q1", group 3, first item gives "Q1#3#0".
          String vAnswerId = String.format("%s#%d#%d", pQuestion.getReference(), vGroupId, vLiCounter++);
          String vDisplayString = StringHelper.extractStringFrom_after(vCorrectAnswer.getText(), "=");
          String vImageTag = "";
          if (pAddRatingIcons) {
            vImageTag = renderRatingIcon(vAnswer);
          }
          pBuffer.append(String.format(Locale.ENGLISH, "<li id='%s'>%s%s</li>", vAnswerId, vDisplayString, vImageTag));
        } else {
          log.warn("Exercise has no correct answer: " + pQuestion.getExercise().getExerciseId());
        }
      }
    } else {

      // Without user answers, the answer's own number serves as group id and no rating icon is
      // added.
      List<ILPAnswer> vAllAnswers = pQuestion.getCorrectAnswersPossiblyRandomized();
      for (ILPAnswer vAnswer : vAllAnswers) {
        int vGroupId = vAnswer.getNumber();
        String vAnswerId = String.format("%s#%d#%d", pQuestion.getReference(), vGroupId, vLiCounter++);
        String vDisplayString = StringHelper.extractStringFrom_after(vAnswer.getText(), "=");
        pBuffer.append(String.format(Locale.ENGLISH, "<li id='%s'>%s</li>", vAnswerId, vDisplayString));
      }

    }

    pBuffer.append("</ul>");
  }

  @Override
  public void appendSolutions(ILPQuestion pQuestion, List<ILPAnswer> pPreparedCorrectAnswers,
                              String pGapTextClass, String pImageClass, StringBuffer pBuffer) {
    // Entries are listed in the order of `pPreparedCorrectAnswers` and carry no ids, unlike
    // `renderQuestion`.
    pBuffer.append(pQuestion.getText());
    pBuffer.append(String.format(Locale.ENGLISH, "<ul class='%s noAnnotationInline'>", pImageClass));
    for (ILPAnswer vAnswer : pPreparedCorrectAnswers) {
      String vSearchString = StringHelper.extractStringFrom_after(vAnswer.getText(), "=");
      pBuffer.append(String.format(Locale.ENGLISH, "<li>%s</li>", vSearchString));
    }
    pBuffer.append("</ul>");
  }

  @Override
  public String formatAnswer(ILPAnswer pAnswer) throws MigrationException {
    ILPQuestion vQuestion = pAnswer.getQuestion();
    String vUserAnswer = pAnswer.getText();
    // Same lookup as in `renderQuestion`: the part of the user text before "=" is parsed as the
    // correct answer's number.
    int vUserGroupId = StringHelper.parseInt(StringHelper.extractStringFrom_until(vUserAnswer, "="));
    ILPAnswer vCorrectAnswer = getAnswerWithIndex(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, vUserGroupId, vQuestion.getReference(), vQuestion.getExercise());
    // vCorrectAnswer is checked for null here, as in renderQuestion.
    if (vCorrectAnswer == null) {
      log.warn("Exercise has no correct answer: " + vQuestion.getExercise().getExerciseId());
      return "";
    }
    String vSearchString = StringHelper.extractStringFrom_after(vCorrectAnswer.getText(), "=");

    return String.format("<p><u>%s</u></p>", vSearchString);
  }
}
