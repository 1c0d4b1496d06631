/*
 * Turns an issue's exercises, with their classifications, questions and answers, into an XML tree
 * and hands it to the writing methods inherited from SyncExporter. exportIssueExercises loads
 * exercises from BookRepository and passes them to exportExercises. exportExercises wraps them in
 * a timestamped exercises element and calls exportIssue. exportIssues instead builds one course
 * element holding an issue element per issue and calls writeDocument. Both paths share
 * appendExercises, which builds one exercise element per exercise and uses appendClassifications
 * and appendClassification for the classification data; the class keeps no instance state, so the
 * methods can be called in any order.
 */
package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IssueExporter extends SyncExporter {

	private static ILogger logger = ILPLogManager.getLogger(IssueExporter.class);

	// ---------------------------------------------------------------------------

	public IssueExporter() {
	}

	// ---------------------------------------------------------------------------

	public void exportIssueExercises(ILPIssueDef issue, ILPExercise.ExerciseGroup exerciseGroup, String outFileName, String includedPublicKey) {
		// A null issue returns at once, with no log entry, no user message and nothing exported.
		if (issue == null) {
			return;
		}
		BookRepository repository = BookRepository.getInstance();
		List<ILPExercise> exercises = null;
		try {
			// appendExercises keeps list order, so whatever order the repository returns for this
			// sort field is the order written to the file; the third argument is passed as null.
			exercises = repository.getExercisesForIssue(issue, exerciseGroup, null, ILPExercise.sortFieldForIssue_exerciseGroup(issue, exerciseGroup));
			// With no exercises the method returns before exportExercises, so nothing is exported
			// for an empty issue or exercise group.
			if (exercises.isEmpty()) {
				return;
			}
		} catch (MigrationException e) {
			// On a repository failure the error is logged, the user sees the synchronize warning,
			// and the export stops before any XML is built.
			logger.error("Could not select exercises of issue: " + issue.getIssueId() + " for exporting with exerciseGroup: " + exerciseGroup, e);
			// -- Notify the user
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.error");
			return;
		}

		exportExercises(issue, exercises, outFileName, includedPublicKey);
	}

	// ---------------------------------------------------------------------------

	public void exportIssues(Collection<ILPIssueDef> issues, String outFileName, String includedPublicKey) {

		// Created from the first issue's course, so the course attributes come only from that
		// issue and later issues are added under it without checking their course. If issues is
		// empty the loop never runs and writeDocument receives null.
		XmlElement courseElement = null;

		// -- creates the issues element
		for (ILPIssueDef issue : issues) {
			XmlElement issueElement = XmlQuery.newElement("issue");
			issueElement.setAttribute(XmlQuery.newAttribute("issueId", issue.getIssueId()));
			issueElement.setAttribute(XmlQuery.newAttribute("reference", issue.getReference()));

			// Each issue gets its own exercises element stamped with a fresh new Date(), so
			// timestamps within one file can differ slightly; the exercises come from
			// issue.getExercises(), not from the repository.
			XmlElement newExercisesElement = XmlQuery.newElement("exercises");
			// -- add time stamp
			newExercisesElement.setAttribute(XmlQuery.newAttribute("timestamp", ConverterUtil.formatISOTimestamp(new Date())));
			// -- add exercises to the document
			appendExercises(issue.getExercises(), newExercisesElement);
			issueElement.addElement(newExercisesElement);

			if (courseElement == null) {
				courseElement = XmlQuery.newElement("course");
				courseElement.setAttribute(XmlQuery.newAttribute("courseId", issue.getCourse().getCourseId()));
				courseElement.setAttribute(XmlQuery.newAttribute("reference", issue.getCourse().getReference()));
			}
			courseElement.addElement(issueElement);
		}

		// -- write the course document
		writeDocument(courseElement, outFileName, includedPublicKey);
	}

	// ---------------------------------------------------------------------------

	public void exportExercises(ILPIssueDef issue, Collection<ILPExercise> exercises, String outFileName, String includedPublicKey) {
		// Unlike exportIssues, no issue or course element is built here; the exercises element
		// goes with the issue, file name and key to the inherited exportIssue.
		XmlElement newExercisesElement = XmlQuery.newElement("exercises");
		newExercisesElement.setAttribute(XmlQuery.newAttribute("timestamp", ConverterUtil.formatISOTimestamp(new Date())));
		appendExercises(exercises, newExercisesElement);
		exportIssue(issue, newExercisesElement, outFileName, includedPublicKey);
	}

	// ---------------------------------------------------------------------------

	public void appendExercises(Collection<ILPExercise> exercises, XmlElement exercisesElement) {
		XmlElement exerciseElement;

		// Exercises are appended in collection order, and each exercise element is filled
		// completely (attributes, classifications, questions) before it is added to
		// exercisesElement.
		for (ILPExercise exercise : exercises) {
			// -- add exercise
			exerciseElement = XmlQuery.newElement("exercise");
			exerciseElement.setAttribute(XmlQuery.newAttribute("exerciseId", exercise.getExerciseId()));
			exerciseElement.setAttribute(XmlQuery.newAttribute("reference", exercise.getReference()));
			// Optional attributes such as parentReference, tag, topicReference and nodeId are left
			// out entirely when null rather than written empty, so a reader must treat a missing
			// attribute as not set.
			if (exercise.getParent() != null) {
				exerciseElement.setAttribute(XmlQuery.newAttribute("parentReference", exercise.getParent().getReference()));
			}
			if (exercise.getTag() != null) {
				exerciseElement.setAttribute(XmlQuery.newAttribute("tag", exercise.getTag()));
			}
			if (exercise.getTopicReference() != null) {
				exerciseElement.setAttribute(XmlQuery.newAttribute("topicReference", exercise.getTopicReference()));
			}
			if (exercise.getNodeId() != null) {
				exerciseElement.setAttribute(XmlQuery.newAttribute("nodeId", exercise.getNodeId()));
			}
			// Number fields go through convertNumberToString_defaultValue with an empty-string
			// fallback, so group, type, level, order and difficulty are written on every exercise,
			// unlike the null-guarded attributes.
			exerciseElement.setAttribute(XmlQuery.newAttribute("group", ConverterUtil.convertNumberToString_defaultValue(exercise.getGroup(), "")));
			exerciseElement.setAttribute(XmlQuery.newAttribute("type", ConverterUtil.convertNumberToString_defaultValue(exercise.getType(), "")));
			// subGroup holds the sub-group's code and is written only when a sub-group is set.
			if (exercise.getSubGroup() != null) {
				exerciseElement.setAttribute(XmlQuery.newAttribute("subGroup", ConverterUtil.convertNumberToString_defaultValue(exercise.getSubGroup().getCode(), "")));
			}
			exerciseElement.setAttribute(XmlQuery.newAttribute("title", exercise.getTitle()));
			exerciseElement.setAttribute(XmlQuery.newAttribute("level", ConverterUtil.convertNumberToString_defaultValue(exercise.getLevel(), "")));
			exerciseElement.setAttribute(XmlQuery.newAttribute("order", ConverterUtil.convertNumberToString_defaultValue(exercise.getOrder(), "")));
			exerciseElement.setAttribute(XmlQuery.newAttribute("difficulty", ConverterUtil.convertNumberToString_defaultValue(exercise.getDifficulty(), "")));
			if (exercise.getHintText() != null) {
				exerciseElement.setAttribute(XmlQuery.newAttribute("hintText", exercise.getHintText()));
			}
			if (exercise.getExplanationText() != null) {
				exerciseElement.setAttribute(XmlQuery.newAttribute("explanationText", exercise.getExplanationText()));
			}
			exerciseElement.setAttribute(XmlQuery.newAttribute("text", exercise.getText()));
			if (exercise.isRandomized() != null) {
				exerciseElement.setAttribute(XmlQuery.newAttribute("randomized", ConverterUtil.convertBooleanToString(exercise.isRandomized())));
			}
			if (exercise.getMaxPoints() != null) {
				exerciseElement.setAttribute(XmlQuery.newAttribute("maxPoints", ConverterUtil.convertNumberToString_defaultValue(exercise.getMaxPoints(), "")));
			}
			// presentationProperties is always written, as an empty string when null; questions
			// follow the same rule, as does correctionArgument.
			exerciseElement.setAttribute(XmlQuery.newAttribute("presentationProperties", exercise.getPresentationProperties() != null ? exercise.getPresentationProperties() : ""));

			// Classifications are added before the question loop, so the classifications child
			// comes before the question children.
			appendClassifications(exercise, exerciseElement);

			// -- add questions
			XmlElement questionElement;
			XmlElement answerElement;
			for (ILPQuestion question : exercise.getQuestions()) {
				questionElement = XmlQuery.newElement("question");
				questionElement.setAttribute(XmlQuery.newAttribute("reference", question.getReference()));
				questionElement.setAttribute(XmlQuery.newAttribute("answerFormat", ConverterUtil.convertNumberToString_defaultValue(question.getAnswerFormat(), "")));
				questionElement.setAttribute(XmlQuery.newAttribute("type", ConverterUtil.convertNumberToString_defaultValue(question.getType(), "")));
				questionElement.setAttribute(XmlQuery.newAttribute("number", ConverterUtil.convertNumberToString_defaultValue(question.getNumber(), "")));
				// Only the question text goes through StringHelper.pruneSpecialCharacters;
				// exercise, hint, explanation and answer texts are written as stored.
				questionElement.setAttribute(XmlQuery.newAttribute("text", StringHelper.pruneSpecialCharacters(question.getText())));
				questionElement.setAttribute(XmlQuery.newAttribute("presentationProperties", question.getPresentationProperties() != null ? question.getPresentationProperties() : ""));
				questionElement.setAttribute(XmlQuery.newAttribute("correctionType", ConverterUtil.convertNumberToString_defaultValue(question.getCorrectionType(), "")));
				questionElement.setAttribute(XmlQuery.newAttribute("correctionArgument", question.getCorrectionArgument() != null ? question.getCorrectionArgument() : ""));
				for (ILPAnswer answer : question.getAnswers()) {
					if (answer.getAnswerType() == ILPAnswer.AnswerType.ANSWER_TYPE_USER) {
						// user generated answers are not sent
						continue;
					}
					answerElement = XmlQuery.newElement("answer");
					answerElement.setAttribute(XmlQuery.newAttribute("reference", answer.getReference()));
					// The answerType attribute is filled from getType(); getAnswerType() is used
					// only for the user-answer filter above.
					answerElement.setAttribute(XmlQuery.newAttribute("answerType", ConverterUtil.convertNumberToString_defaultValue(answer.getType(), "")));
					answerElement.setAttribute(XmlQuery.newAttribute("number", ConverterUtil.convertNumberToString_defaultValue(answer.getNumber(), "")));
					// Answers without text get no text attribute at all.
					if (answer.getText() != null) {
						answerElement.setAttribute(XmlQuery.newAttribute("text", answer.getText()));
					}
					questionElement.addElement(answerElement);
				}
				exerciseElement.addElement(questionElement);
			}

			exercisesElement.addElement(exerciseElement);
		}
	}

	/**
	 * Classifications are written twice: as a classifications child with one classification
	 * element each, and as flat attributes, one per type code, holding all names of that type
	 * joined by semicolons. For example, names A then B with type code 2 give classificationType_2
	 * set to A;B.
	 */
	private void appendClassifications(ILPExercise exercise, XmlElement exerciseElement) {
		// The child element exists only for a non-empty list; for an empty list the loop below
		// never runs, so appendClassification is never handed the null element.
		XmlElement classificationsElement = (exercise.getClassifications() != null && exercise.getClassifications().size() > 0) ? XmlQuery.newElement("classifications") : null;

		Map<String, String> map = new HashMap<>();
		for (ILPClassification classification : exercise.getClassifications()) {
			String className = "classificationType_" + classification.getClassificationType().getCode();
			String classificationNames = "";
			// Appends to the names already collected for this type code, keeping input order
			// within one type.
			if (map.containsKey(className)) {
				classificationNames = map.get(className) + ";";
			}
			map.put(className, classificationNames + classification.getName());
			appendClassification(classification, classificationsElement);
		}

		// HashMap iteration order is not defined, so the order of the classificationType
		// attributes can vary between runs.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			exerciseElement.setAttribute(new XmlAttribute(entry.getKey(), entry.getValue()));
		}

		if (classificationsElement != null) {
			exerciseElement.addElement(classificationsElement);
		}
	}

	/**
	 * The name is always written; order and type code are written only when set, converted with
	 * String.valueOf.
	 */
	private void appendClassification(ILPClassification classification, XmlElement classificationsElement) {
		XmlElement classificationElement;
		classificationElement = XmlQuery.newElement("classification");
		classificationElement.setAttribute(XmlQuery.newAttribute("name", classification.getName()));
		if (classification.getOrder() != null) {
			classificationElement.setAttribute(XmlQuery.newAttribute("order", String.valueOf(classification.getOrder())));
		}
		if (classification.getClassificationType() != null) {
			classificationElement.setAttribute(XmlQuery.newAttribute("type", String.valueOf(classification.getClassificationType().getCode())));
		}
		classificationsElement.addElement(classificationElement);
	}

}// end class
