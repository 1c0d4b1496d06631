/*
 * Gathers the user answers of an issue's exercises and writes them to one issue file through the
 * inherited writeIssue. Each answer becomes an "answer" XML element carrying exercise, question
 * and answer metadata plus its links, and the file also holds the exercises' local store items.
 * exportAnswers drives the flow: it loads the exercises, flattens their questions into answers,
 * calls buildAnswersElement and buildExercisesElement, writes, logs and stamps the issue's last
 * sync date. buildAnswersElement and buildAnswerElement also accept a group and a base sharing
 * transaction, which add a sharing id and rewrite links. The answerCount field is reset and filled
 * by buildAnswersElement and read afterwards by the log line in exportAnswers.
 */
package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPLocalStoreItem;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.sharing.SharedDataExporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Class for exporting {@code ILPAnswer}s from the database.
 */
public class AnswerExporter extends SyncExporter
{
	private static ILogger log = ILPLogManager.getLogger(AnswerExporter.class);
	/**
	 * Number of answer elements actually added by the most recent buildAnswersElement call;
	 * answers whose element failed to build are not counted. exportAnswers reads it only for its
	 * log message.
	 */
	private int answerCount;

	/**
	 * Exports the answers of the exercises of the given issue.
	 *
	 * @param issueDef       IssueDef to export
	 * @param exerciseGroup  select exercise with group
	 * @param type           type
	 * @param file           file path to write to
	 * @param changeableSize count for logging only
	 */
	public void exportAnswers(final ILPIssueDef issueDef, final ExerciseGroup exerciseGroup, final String type, final String file, final long changeableSize)
	{
		// A null issue is a silent no-op: nothing is written and the last sync date is left
		// untouched.
		if (issueDef == null)
		{
			return;
		}
		BookRepository repo = BookRepository.getInstance();
		List<ILPExercise> exercises = null;
		try
		{
			// Exercises are requested ordered by "order", which fixes the order of both the
			// answers and the local store items in the written file.
			exercises = repo.getExercisesForIssue(issueDef, exerciseGroup, null, "order");
			// With no exercises nothing is written and the last sync date is not updated, so an
			// issue without exercises produces no file.
			if (exercises.isEmpty())
			{
				return;
			}
		}
		catch (MigrationException me)
		{
			// A load failure is both logged and shown to the user as the generic synchronize
			// warning, and the export stops before any file is written.
			log.error("Could not select answers of issue: " + issueDef.getIssueId() + " for exporting with exerciseGroup: " + exerciseGroup, me);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.error");
			return;
		}

		// Answers are flattened exercise by exercise, then question by question, so output order
		// follows the query order. For example, two exercises whose questions hold 2 and 1 answers
		// give 3 answers, the first two from the first exercise.
		List<ILPAnswer> answers = new ArrayList<ILPAnswer>();
		for (ILPExercise exercise : exercises)
		{
			for (ILPQuestion question : exercise.getQuestions())
			{
				answers.addAll(question.getUserAnswers());
			}
		}

		// No group and no base transaction are passed, so the sharing branch in buildAnswerElement
		// is skipped: no sharingId is written and links are not rewritten. This call also resets
		// and sets answerCount, which the log line below reads.
		XmlElement answersElement = buildAnswersElement(answers, null, null);
		XmlElement exercisesElement = buildExercisesElement(answersElement, exercises);

		// Answers come before local store items inside the issue element. writeIssue wraps them in
		// issue and course elements, and writeDocument adds the device and application headers.
		List<XmlElement> content = new ArrayList<XmlElement>();
		content.add(answersElement);
		content.add(exercisesElement);
		writeIssue(issueDef, content, type, file);

		// changeableSize is only reported here. answerCount can be lower than the number of
		// collected answers when some failed to build; for example, 10 collected with one failure
		// logs 9.
		log.info(String.format(Locale.ENGLISH, "Exported %d (%d changed) answers %s of issue: %s", answerCount, changeableSize, type, issueDef.getIssueId()));
		// The sync date is stamped with the current time after the write attempt. writeFile
		// reports a failed write only in the log, so that failure does not stop this update.
		updateLastSync(issueDef, new DateTime());
	}

	/**
	 * Only exercises that have local store items appear. An exercise with none is left out
	 * entirely, so an issue without any items yields an empty exercisesLocalStoreItems element.
	 */
	private XmlElement buildExercisesElement(final XmlElement answersElement, final List<ILPExercise> exercises)
	{
		XmlElement element = XmlQuery.newElement("exercisesLocalStoreItems");
		for (ILPExercise exercise : exercises)
		{
			if (!exercise.getLocalStoreItems().isEmpty())
			{
				XmlElement exerciseElement = new XmlElement("exercise");
				exerciseElement.setAttribute(XmlQuery.newAttribute("exerciseId", exercise.getExerciseId()));
				exerciseElement.setAttribute(XmlQuery.newAttribute("exerciseReference", exercise.getReference()));
				// Group and type are numbers converted to strings with "" passed as the fallback
				// value, the same conversion used for these attributes on each answer element.
				exerciseElement.setAttribute(XmlQuery.newAttribute("exerciseGroup", ConverterUtil.convertNumberToString_defaultValue(exercise.getGroup(), "")));
				exerciseElement.setAttribute(XmlQuery.newAttribute("exerciseType", ConverterUtil.convertNumberToString_defaultValue(exercise.getType(), "")));

				XmlElement localStoreItemsElement = new XmlElement("localStoreItems");
				// Each item is written with its segment, key and value as attributes, in the order
				// getLocalStoreItems returns them.
				for (ILPLocalStoreItem item : exercise.getLocalStoreItems())
				{
					XmlElement localStoreItem = new XmlElement("localStoreItem");
					localStoreItem.setAttribute(XmlQuery.newAttribute("segment", item.getSegment()));
					localStoreItem.setAttribute(XmlQuery.newAttribute("key", item.getKey()));
					localStoreItem.setAttribute(XmlQuery.newAttribute("value", item.getValue()));
					localStoreItemsElement.addElement(localStoreItem);
				}

				exerciseElement.addElement(localStoreItemsElement);
				element.addElement(exerciseElement);
			}
		}
		return element;
	}

	/**
	 * Creates an XML element with the meta data and the content of the {@code IAnswer} and {@code ILink}s.
	 *
	 * @param answers       current answers
	 * @param group         only used in context of shared data export
	 * @param baseSharingTa the base transaction
	 * @return XML element of answer meta data
	 */
	public XmlElement buildAnswersElement(final List<ILPAnswer> answers, final ILPGroup group, final ILPSharingTransaction baseSharingTa)
	{
		XmlElement answersElement = XmlQuery.newElement("answers");
		// The timestamp is the time of this call, not the last update of any answer.
		answersElement.setAttribute(XmlQuery.newAttribute("timestamp", ConverterUtil.formatISOTimestamp(new Date())));
		// The count is reset on every call, so it reflects only this answer list.
		answerCount = 0;
		for (ILPAnswer answer : answers)
		{
			XmlElement element = buildAnswerElement(answer, group, baseSharingTa);
			// buildAnswerElement returns null when any part of an answer fails. Such answers are
			// dropped from the output and from the count, and the rest of the list is still built.
			if (element != null)
			{
				answersElement.addElement(element);
				answerCount++;
			}
		}
		return answersElement;
	}

	protected XmlElement buildAnswerElement(final ILPAnswer answer, final ILPGroup group, final ILPSharingTransaction baseSharingTa)
	{
		// The exercise is reached through the question. These two calls sit outside the try block,
		// so an exception here propagates to the caller instead of turning into a null result.
		ILPQuestion question = answer.getQuestion();
		ILPExercise exercise = question.getExercise();
		XmlElement answerElement = XmlQuery.newElement("answer");
		try
		{
			answerElement.setAttribute(XmlQuery.newAttribute("exerciseId", exercise.getExerciseId()));
			answerElement.setAttribute(XmlQuery.newAttribute("exerciseReference", exercise.getReference()));
			answerElement.setAttribute(XmlQuery.newAttribute("exerciseGroup", ConverterUtil.convertNumberToString_defaultValue(exercise.getGroup(), "")));
			answerElement.setAttribute(XmlQuery.newAttribute("exerciseType", ConverterUtil.convertNumberToString_defaultValue(exercise.getType(), "")));
			// Nullable exercise fields are written only when present, so a reader has to treat a
			// missing attribute as "no value" rather than as an empty one.
			if (exercise.getSubGroup() != null)
			{
				answerElement.setAttribute(XmlQuery.newAttribute("exerciseSubGroup", ConverterUtil.convertNumberToString_defaultValue(exercise.getSubGroup().getCode(), "")));
			}
			answerElement.setAttribute(XmlQuery.newAttribute("exerciseProcessed", ConverterUtil.convertBooleanToString(exercise.isProcessed())));
			if (exercise.getRating() != null)
			{
				answerElement.setAttribute(XmlQuery.newAttribute("exerciseRating", ConverterUtil.convertNumberToString_defaultValue(exercise.getRating(), "")));
			}
			answerElement.setAttribute(XmlQuery.newAttribute("bookmarkColorIndex", ConverterUtil.convertNumberToString_defaultValue(exercise.getBookmarkColorIndex(), "")));
			if (exercise.getProcessedDate() != null)
			{
				answerElement.setAttribute(XmlQuery.newAttribute("exerciseProcessedDate", ConverterUtil.formatISOTimestamp(exercise.getProcessedDate())));
			}
			if (exercise.getDueDate() != null)
			{
				answerElement.setAttribute(XmlQuery.newAttribute("exerciseDueDate", ConverterUtil.formatISOTimestamp(exercise.getDueDate())));
			}
			if (exercise.getLastAccess() != null)
			{
				answerElement.setAttribute(XmlQuery.newAttribute("exerciseLastAccess", ConverterUtil.formatISOTimestamp(exercise.getLastAccess())));
			}
			// question
			answerElement.setAttribute(XmlQuery.newAttribute("questionReference", question.getReference()));
			answerElement.setAttribute(XmlQuery.newAttribute("questionAnswered", ConverterUtil.convertBooleanToString(question.isAnswered())));
			answerElement.setAttribute(XmlQuery.newAttribute("questionNumber", ConverterUtil.convertNumberToString_defaultValue(question.getNumber(), "")));

			// answer
			answerElement.setAttribute(XmlQuery.newAttribute("reference", answer.getReference()));
			answerElement.setAttribute(XmlQuery.newAttribute("correct", ConverterUtil.convertBooleanToString(answer.isCorrect())));
			answerElement.setAttribute(XmlQuery.newAttribute("answerType", ConverterUtil.convertNumberToString_defaultValue(answer.getType(), "")));
			answerElement.setAttribute(XmlQuery.newAttribute("number", ConverterUtil.convertNumberToString_defaultValue(answer.getNumber(), "")));
			if (answer.getEasyness() != null)
			{
				answerElement.setAttribute(XmlQuery.newAttribute("easyness", ConverterUtil.convertNumberToString_defaultValue(answer.getEasyness(), "")));
			}
			if (answer.getScore() != null)
			{
				answerElement.setAttribute(XmlQuery.newAttribute("score", ConverterUtil.convertNumberToString_defaultValue(answer.getScore(), "")));
			}
			if (answer.getAnswerTimeSecs() != null)
			{
				answerElement.setAttribute(XmlQuery.newAttribute("answerTimeSecs", ConverterUtil.convertNumberToString_defaultValue(answer.getAnswerTimeSecs(), "")));
			}
			if (answer.getRepetitionInDays() != null)
			{
				answerElement.setAttribute(XmlQuery.newAttribute("repetitionInDays", ConverterUtil.convertNumberToString_defaultValue(answer.getRepetitionInDays(), "")));
			}
			if (answer.getAnswerDeleted() != null)
			{
				answerElement.setAttribute(XmlQuery.newAttribute("deleted", ConverterUtil.convertBooleanToString(answer.getAnswerDeleted())));
			}
			answerElement.setAttribute(XmlQuery.newAttribute("lastUpdate", ConverterUtil.formatISOTimestamp(answer.getLastUpdate())));
			if (answer.getText() != null)
			{
				// \p{Cntrl} removes ASCII control characters, including tab, carriage return and
				// newline; for example, "a\nb" becomes "ab". feedbackText below is written without
				// this stripping.
				answerElement.setAttribute(XmlQuery.newAttribute("text", answer.getText().replaceAll("\\p{Cntrl}", "")));
			}
			if (answer.getFeedbackText() != null)
			{
				answerElement.setAttribute(XmlQuery.newAttribute("feedbackText", answer.getFeedbackText()));
			}

			// links
			for (ILPLink link : answer.getLinks())
			{
				// Each link is guarded on its own. A failing link is logged and omitted, while the
				// answer and its other links are still exported.
				try
				{
					XmlElement linkElement = XmlQuery.newElement("link");
					if (link.getName() != null)
					{
						linkElement.setAttribute(XmlQuery.newAttribute("name", link.getName()));
					}
					if (link.getUrl() != null)
					{
						linkElement.setAttribute(XmlQuery.newAttribute("url", link.getUrl()));
					}
					if (link.getLocalStoreItemKey() != null)
					{
						linkElement.setAttribute(XmlQuery.newAttribute("localStoreItemKey", link.getLocalStoreItemKey()));
					}
					// type and creationDate are written for every link; name, url and
					// localStoreItemKey only when set.
					linkElement.setAttribute(XmlQuery.newAttribute("type", ConverterUtil.convertNumberToString_defaultValue(link.getTypeCode(), "")));
					linkElement.setAttribute(XmlQuery.newAttribute("creationDate", ConverterUtil.formatISOTimestamp(link.getCreationDate())));
					answerElement.addElement(linkElement);
				}
				catch (Exception e)
				{
					log.warn("Clould not export link for answer" + answer.getText());
				}
			}

			// This applies only in shared data export. The answer's sharing in the base
			// transaction supplies the sharingId; if none is found, the answer is still exported
			// without it.
			if (baseSharingTa != null)
			{
				ILPSharing sharing = answer.sharingInTransaction(baseSharingTa);
				if (sharing != null)
				{
					answerElement.setAttribute(XmlQuery.newAttribute("sharingId", sharing.getSharingID()));
				}
				else
				{
					log.warn("Could not find any sharings for answer " + answer);
				}
				// Links are rewritten on the finished element, after all link children are added,
				// and whether or not a sharing was found.
				SharedDataExporter.rewriteLinks(answerElement, group, baseSharingTa);
			}
		}
		catch (Exception e)
		{
			// Any failure returns null, so buildAnswersElement drops this answer and discards the
			// partly built element.
			log.warn("Could not export answer: " + answer, e);
			return null;
		}
		return answerElement;
	}
}
