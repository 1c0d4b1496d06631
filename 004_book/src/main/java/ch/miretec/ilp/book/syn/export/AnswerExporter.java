package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.co.AppContext;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.ElementFactory;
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
		if (issueDef == null)
		{
			return;
		}
		BookRepository repo = BookRepository.getInstance();
		List<ILPExercise> exercises = null;
		try
		{
			exercises = repo.getExercisesForIssue(issueDef, exerciseGroup, null, "order");
			if (exercises.isEmpty())
			{
				return;
			}
		}
		catch (MigrationException me)
		{
			log.error("Could not select answers of issue: " + issueDef.getIssueId() + " for exporting with exerciseGroup: " + exerciseGroup, me);
			AppContext.getInstance().getMessageHandler().displayWarningCode("message.synchronize.error");
			return;
		}

		List<ILPAnswer> answers = new ArrayList<ILPAnswer>();
		for (ILPExercise exercise : exercises)
		{
			for (ILPQuestion question : exercise.getQuestions())
			{
				answers.addAll(question.getUserAnswers());
			}
		}

		XmlElement answersElement = buildAnswersElement(answers, null, null);
		XmlElement exercisesElement = buildExercisesElement(answersElement, exercises);

		List<XmlElement> content = new ArrayList<XmlElement>();
		content.add(answersElement);
		content.add(exercisesElement);
		writeIssue(issueDef, content, type, file);

		log.info(String.format(Locale.ENGLISH, "Exported %d (%d changed) answers %s of issue: %s", answerCount, changeableSize, type, issueDef.getIssueId()));
		updateLastSync(issueDef, new DateTime());
	}

	private XmlElement buildExercisesElement(final XmlElement answersElement, final List<ILPExercise> exercises)
	{
		XmlElement element = ElementFactory.createElement("exercisesLocalStoreItems");
		for (ILPExercise exercise : exercises)
		{
			if (!exercise.getLocalStoreItems().isEmpty())
			{
				XmlElement exerciseElement = new XmlElement("exercise");
				exerciseElement.addAttribute(ElementFactory.createAttribute("exerciseId", exercise.getExerciseId()));
				exerciseElement.addAttribute(ElementFactory.createAttribute("exerciseReference", exercise.getReference()));
				exerciseElement.addAttribute(ElementFactory.createAttribute("exerciseGroup", ConverterUtil.convertNumberToString_defaultValue(exercise.getGroup(), "")));
				exerciseElement.addAttribute(ElementFactory.createAttribute("exerciseType", ConverterUtil.convertNumberToString_defaultValue(exercise.getType(), "")));

				XmlElement localStoreItemsElement = new XmlElement("localStoreItems");
				for (ILPLocalStoreItem item : exercise.getLocalStoreItems())
				{
					XmlElement localStoreItem = new XmlElement("localStoreItem");
					localStoreItem.addAttribute(ElementFactory.createAttribute("segment", item.getSegment()));
					localStoreItem.addAttribute(ElementFactory.createAttribute("key", item.getKey()));
					localStoreItem.addAttribute(ElementFactory.createAttribute("value", item.getValue()));
					localStoreItemsElement.addChild(localStoreItem);
				}

				exerciseElement.addChild(localStoreItemsElement);
				element.addChild(exerciseElement);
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
		XmlElement answersElement = ElementFactory.createElement("answers");
		answersElement.addAttribute(ElementFactory.createAttribute("timestamp", ConverterUtil.formatISOTimestamp(new Date())));
		answerCount = 0;
		for (ILPAnswer answer : answers)
		{
			XmlElement element = buildAnswerElement(answer, group, baseSharingTa);
			if (element != null)
			{
				answersElement.addChild(element);
				answerCount++;
			}
		}
		return answersElement;
	}

	protected XmlElement buildAnswerElement(final ILPAnswer answer, final ILPGroup group, final ILPSharingTransaction baseSharingTa)
	{
		ILPQuestion question = answer.getQuestion();
		ILPExercise exercise = question.getExercise();
		XmlElement answerElement = ElementFactory.createElement("answer");
		try
		{
			answerElement.addAttribute(ElementFactory.createAttribute("exerciseId", exercise.getExerciseId()));
			answerElement.addAttribute(ElementFactory.createAttribute("exerciseReference", exercise.getReference()));
			answerElement.addAttribute(ElementFactory.createAttribute("exerciseGroup", ConverterUtil.convertNumberToString_defaultValue(exercise.getGroup(), "")));
			answerElement.addAttribute(ElementFactory.createAttribute("exerciseType", ConverterUtil.convertNumberToString_defaultValue(exercise.getType(), "")));
			if (exercise.getSubGroup() != null)
			{
				answerElement.addAttribute(ElementFactory.createAttribute("exerciseSubGroup", ConverterUtil.convertNumberToString_defaultValue(exercise.getSubGroup().getCode(), "")));
			}
			answerElement.addAttribute(ElementFactory.createAttribute("exerciseProcessed", ConverterUtil.convertBooleanToString(exercise.isProcessed())));
			if (exercise.getRating() != null)
			{
				answerElement.addAttribute(ElementFactory.createAttribute("exerciseRating", ConverterUtil.convertNumberToString_defaultValue(exercise.getRating(), "")));
			}
			answerElement.addAttribute(ElementFactory.createAttribute("bookmarkColorIndex", ConverterUtil.convertNumberToString_defaultValue(exercise.getBookmarkColorIndex(), "")));
			if (exercise.getProcessedDate() != null)
			{
				answerElement.addAttribute(ElementFactory.createAttribute("exerciseProcessedDate", ConverterUtil.formatISOTimestamp(exercise.getProcessedDate())));
			}
			if (exercise.getDueDate() != null)
			{
				answerElement.addAttribute(ElementFactory.createAttribute("exerciseDueDate", ConverterUtil.formatISOTimestamp(exercise.getDueDate())));
			}
			if (exercise.getLastAccess() != null)
			{
				answerElement.addAttribute(ElementFactory.createAttribute("exerciseLastAccess", ConverterUtil.formatISOTimestamp(exercise.getLastAccess())));
			}
			// question
			answerElement.addAttribute(ElementFactory.createAttribute("questionReference", question.getReference()));
			answerElement.addAttribute(ElementFactory.createAttribute("questionAnswered", ConverterUtil.convertBooleanToString(question.isAnswered())));
			answerElement.addAttribute(ElementFactory.createAttribute("questionNumber", ConverterUtil.convertNumberToString_defaultValue(question.getNumber(), "")));

			// answer
			answerElement.addAttribute(ElementFactory.createAttribute("reference", answer.getReference()));
			answerElement.addAttribute(ElementFactory.createAttribute("correct", ConverterUtil.convertBooleanToString(answer.isCorrect())));
			answerElement.addAttribute(ElementFactory.createAttribute("answerType", ConverterUtil.convertNumberToString_defaultValue(answer.getType(), "")));
			answerElement.addAttribute(ElementFactory.createAttribute("number", ConverterUtil.convertNumberToString_defaultValue(answer.getNumber(), "")));
			if (answer.getEasyness() != null)
			{
				answerElement.addAttribute(ElementFactory.createAttribute("easyness", ConverterUtil.convertNumberToString_defaultValue(answer.getEasyness(), "")));
			}
			if (answer.getScore() != null)
			{
				answerElement.addAttribute(ElementFactory.createAttribute("score", ConverterUtil.convertNumberToString_defaultValue(answer.getScore(), "")));
			}
			if (answer.getAnswerTimeSecs() != null)
			{
				answerElement.addAttribute(ElementFactory.createAttribute("answerTimeSecs", ConverterUtil.convertNumberToString_defaultValue(answer.getAnswerTimeSecs(), "")));
			}
			if (answer.getRepetitionInDays() != null)
			{
				answerElement.addAttribute(ElementFactory.createAttribute("repetitionInDays", ConverterUtil.convertNumberToString_defaultValue(answer.getRepetitionInDays(), "")));
			}
			if (answer.getAnswerDeleted() != null)
			{
				answerElement.addAttribute(ElementFactory.createAttribute("deleted", ConverterUtil.convertBooleanToString(answer.getAnswerDeleted())));
			}
			answerElement.addAttribute(ElementFactory.createAttribute("lastUpdate", ConverterUtil.formatISOTimestamp(answer.getLastUpdate())));
			if (answer.getText() != null)
			{
				answerElement.addAttribute(ElementFactory.createAttribute("text", answer.getText().replaceAll("\\p{Cntrl}", "")));
			}
			if (answer.getFeedbackText() != null)
			{
				answerElement.addAttribute(ElementFactory.createAttribute("feedbackText", answer.getFeedbackText()));
			}

			// links
			for (ILPLink link : answer.getLinks())
			{
				try
				{
					XmlElement linkElement = ElementFactory.createElement("link");
					if (link.getName() != null)
					{
						linkElement.addAttribute(ElementFactory.createAttribute("name", link.getName()));
					}
					if (link.getUrl() != null)
					{
						linkElement.addAttribute(ElementFactory.createAttribute("url", link.getUrl()));
					}
					if (link.getLocalStoreItemKey() != null)
					{
						linkElement.addAttribute(ElementFactory.createAttribute("localStoreItemKey", link.getLocalStoreItemKey()));
					}
					linkElement.addAttribute(ElementFactory.createAttribute("type", ConverterUtil.convertNumberToString_defaultValue(link.getTypeCode(), "")));
					linkElement.addAttribute(ElementFactory.createAttribute("creationDate", ConverterUtil.formatISOTimestamp(link.getCreationDate())));
					answerElement.addChild(linkElement);
				}
				catch (Exception e)
				{
					log.warn("Clould not export link for answer" + answer.getText());
				}
			}

			if (baseSharingTa != null)
			{
				ILPSharing sharing = answer.sharingInTransaction(baseSharingTa);
				if (sharing != null)
				{
					answerElement.addAttribute(XmlAttribute.create("sharingId", sharing.getSharingID()));
				}
				else
				{
					log.warn("Could not find any sharings for answer " + answer);
				}
				SharedDataExporter.rewriteLinks(answerElement, group, baseSharingTa);
			}
		}
		catch (Exception e)
		{
			log.warn("Could not export answer: " + answer, e);
			return null;
		}
		return answerElement;
	}
}
