/*
 * Turns each row of a CSV file into an exercise with one question, resolving the course, then the
 * issue, then the exercise through BookRepository, and creating any missing exercise, resource and
 * question records. loadFile and loadUrl start the inherited load with a 300 ms timeout. build
 * reads the current row through getRow, getString and getInteger, and returns the question, or
 * null when the row is skipped. loadUrl stores the exercise definition before loading, so every
 * exercise that build creates is linked to that definition. An exception inside build is logged
 * with the line number and rethrown as an ILPException.
 */
package ch.miretec.ilp.book.courseconfig;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.pa.ImportException;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.net.URL;
import java.util.Locale;

public class CsvExerciseGrabber extends CsvImportTask {

	private static ILogger logger = ILPLogManager.getLogger(CsvExerciseGrabber.class);
	static final double tolerance = 0.01;
	/**
	 * Timeout in milliseconds, passed by both loadFile and loadUrl to the inherited load.
	 */
	static final int timeoutMs = 300;
	static final int batchSize = 1000;
	private static final int minColumns = 10; // column A - J
	static final int startRow = 0;

	/**
	 * Attached to exercises that build creates. It is set by loadUrl or setExerciseDefinition and
	 * stays null after a plain loadFile.
	 */
	private ILPExerciseDefinition exerciseDefinition;

	public CsvExerciseGrabber() {
		super();
	}

	@Override
	public AbstractCoreDataModel build() throws ILPException {
		ILPQuestion q = null;
		try {
			// A short row returns null, so the import skips it instead of failing.
			if (getRow().getColumnCount() < minColumns) {
				logger.info("Not enough columns in ILPExercisesCSVGrabber. Skipping");
				return null; // skipped
			}
			BookRepository repository = BookRepository.getInstance();

			String courseId = getString("A");
			String courseRef = getString("B");
			String issueId = getString("C");
			String issueRef = getString("D");
			String exerciseId = getString("F");
			Integer exerciseType = getInteger("G");
			Integer exerciseGroup = getInteger("H");
			String exerciseReference = getString("I");
			String templateValue = getString("J");
			String text = getString("K");

			// An empty id is derived from a non-empty template value. For example, issue "I1",
			// type 3 and template "abc" give "I1-3-abc".
			if (templateValue != null && templateValue.length() > 0 && (exerciseId == null || exerciseId.length() == 0)) {
				exerciseId = String.format(Locale.ENGLISH, "%s-%s-%s", issueId, exerciseType, templateValue);
			}
			// A reference that starts with the exercise id keeps only the rest. A null reference
			// column is left as it is.
			if (exerciseId != null && exerciseReference != null && exerciseReference.startsWith(exerciseId)) {
				exerciseReference = StringHelper.extractStringFrom_after(exerciseReference, exerciseId);
			}
			// The id check runs after the derivation, so a template value can supply a missing id.
			if (exerciseId == null || exerciseId.length() == 0) {
				logger.warn("No exerciseId, skipping");
				return null;
			}
			if (exerciseType == null) {
				logger.warn("No exerciseType, skipping");
				return null;
			}

			ILPIssueDef issueModel;
			ILPExercise exerciseModel;
			ILPCourseDef courseModel = null;

			// With a course reference the match is exact on id and reference. Otherwise the
			// repository picks a course by id alone.
			if (courseRef != null && courseRef.length() > 0) {
				courseModel = repository.getCourseByIdAndReference(courseId, courseRef);
			} else {
				courseModel = repository.getMostAppropriateCourse(courseId);
			}
			if (courseModel == null) {
				logger.warn(String.format(Locale.ENGLISH, "No course found with courseId: %s, courseReference: %s", courseId, courseRef));
				return null; // skipped
			}

			// Without both issue columns the issue is looked up by its id alone.
			if (issueId != null && issueId.length() > 0 && issueRef != null && issueRef.length() > 0) {
				issueModel = repository.getIssueByIssueIdAndReference(issueId, issueRef, courseModel.getCourseId(), courseModel.getReference());
			} else {
				issueModel = repository.findIssueById(issueId, courseModel.getCourseId(), courseModel.getReference());
			}
			if (issueModel == null) {
				logger.warn(String.format(Locale.ENGLISH, "No issue found with issueId: %s, issueReference: %s", issueId, issueRef));
				return null; // skipped
			}

			// The lookup is limited to this issue and to the group that column H maps to through
			// ExerciseGroup.get.
			exerciseModel = repository.getExerciseByExerciseId(exerciseId, issueModel, ILPExercise.ExerciseGroup.get(exerciseGroup));

			long order = 0;
			if (exerciseModel == null) {
				exerciseModel = new ILPExercise();
				exerciseModel.setExerciseId(exerciseId);
				exerciseModel.setGroup(exerciseGroup);
				exerciseModel.setIssue(issueModel);
				exerciseModel.setExerciseDefinition(getExerciseDefinition());
				exerciseModel.setReferenceNormalized(exerciseId);
				exerciseModel.setType(exerciseType);
				exerciseModel.setTitle(exerciseReference);
				// The new exercise goes to the end of its group. With 4 exercises already in the
				// group, order becomes 5.
				order = order + repository.countExercisesInGroup(issueModel, ILPExercise.ExerciseGroup.get(exerciseGroup));
				exerciseModel.setOrder((int) (order+1));

				// The resource is created first, so the exercise row can refer to it when the
				// exercise is created.
				ILPResource resource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);
				PersistenceManager.getInstance().getResourceDao().create(resource);
				exerciseModel.setResource(resource);
				exerciseModel.setExerciseDefinition(getExerciseDefinition());
				PersistenceManager.getInstance().getExerciseDao().create(exerciseModel);
			} else {
				// An existing exercise keeps its group, order and resource. Only its type and
				// title are refreshed from the row.
				exerciseModel.setType(exerciseType);
				exerciseModel.setTitle(exerciseReference);
			}

			// Only the first element of the question collection is reused, so each exercise holds
			// the single question that this row fills in.
			if (exerciseModel.getQuestions() != null) {
				Object[] objects = exerciseModel.getQuestions().toArray();
				if (objects.length > 0) {
					q = (ILPQuestion) objects[0];
				}
			}
			if (q == null) {
				q = new ILPQuestion();
				q.setExercise(exerciseModel);
				// The new question takes number 0 and the reference "<exercise reference>-0".
				q.setReferenceNormalized(String.format(Locale.ENGLISH, "%s-%d", exerciseModel.getReference(), 0));
				q.setNumber(0);
				PersistenceManager.getInstance().getQuestionDao().create(q);
			}
			// A missing template leaves the question text unchanged.
			if (exerciseType == ILPExercise.ExerciseType.EXERCISE_TYPE_LEARNINGAPPS.getCode()) {
				String template = LocalizedStrings.localize("html.learningapps.template");
				if (template != null) {
					q.setText(String.format(Locale.ENGLISH, template, templateValue));
				} else {
					logger.error("Template not found: " + "html.learningapps.template");
				}
			} else if (exerciseType == ILPExercise.ExerciseType.EXERCISE_TYPE_LMS.getCode()) {
				String template = LocalizedStrings.localize("html.lms.template");
				if (template != null) {
					q.setText(String.format(Locale.ENGLISH, template, templateValue));
				} else {
					logger.error("Template not found: " + "html.lms.template");
				}
			} else if (exerciseType == ILPExercise.ExerciseType.EXERCISE_TYPE_WEBPAGE.getCode()
					|| exerciseType == ILPExercise.ExerciseType.EXERCISE_TYPE_EXTERNAL_WEBPAGE.getCode()) {
				q.setText(text);
			} else {
				q.setText(text);
			}
			// Both updates are needed: the question text and the refreshed exercise fields of an
			// existing exercise are only persisted here.
			PersistenceManager.getInstance().getQuestionDao().update(q);
			PersistenceManager.getInstance().getExerciseDao().update(exerciseModel);
		} catch (Exception e) {
			logger.error("Could not build object of line " + getLineNumber() + ": " + e);
			throw new ILPException(e);
		}
		// The question is returned, not the exercise.
		return q;
	}

	public void loadFile(String fileName) throws ImportException {
		super.load(fileName, CsvExerciseGrabber.timeoutMs, false);
	}

	public void loadUrl(ILPExerciseDefinition def, URL url) throws ImportException {
		// The definition is set before loading because build reads it while the rows are
		// processed.
		setExerciseDefinition(def);
		super.load(url, CsvExerciseGrabber.timeoutMs, false);
	}

	public ILPExerciseDefinition getExerciseDefinition() {
		return exerciseDefinition;
	}

	public void setExerciseDefinition(ILPExerciseDefinition exerciseDefinition) {
		this.exerciseDefinition = exerciseDefinition;
	}

}
