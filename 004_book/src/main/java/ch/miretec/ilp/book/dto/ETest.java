/*
 * Holds one e-test: the issue and exercise group it belongs to, an optional course and event, and
 * the points, grade and processed counts of its last evaluation. The issue and exercise group come
 * from the constructors or setters, while the evaluation values are set only through setters and
 * stay 0 until then.
 */
package ch.miretec.ilp.book.dto;

import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;

/**
 * One e-test: the exercise group of an issue, and the result of its last evaluation.
 */
public class ETest {

	private ILPCourseDef course;
	private ILPIssueDef issueDef;
	private String event;
	private ExerciseGroup exerciseGroup;
	/**
	 * Points and grade are primitive floats, so an e-test that has not been evaluated reads 0, not
	 * null.
	 */
	private float reachedPoints;
	private float maxPoints;
	private float grade;
	/**
	 * Counts of processed and unprocessed items of the last evaluation, both 0 until set.
	 */
	private int processedCount;
	private int unprocessedCount;

	public ETest() {
	}

	/**
	 * With this constructor, course and event stay null and have no setters.
	 */
	public ETest(ILPIssueDef issueDef, ExerciseGroup exerciseGroup) {
		this.issueDef = issueDef;
		this.exerciseGroup = exerciseGroup;
	}

	/**
	 * An e-test offered for an event (the exam the server assigned); course and issue are looked up
	 * separately and either may be null.
	 */
	public ETest(ILPCourseDef course, ILPIssueDef issueDef, ExerciseGroup exerciseGroup, String event) {
		this(issueDef, exerciseGroup);
		this.course = course;
		this.event = event;
	}

	public ILPCourseDef getCourse() {
		return course;
	}

	public String getEvent() {
		return event;
	}

	public ILPIssueDef getIssueDef() {
		return issueDef;
	}

	public void setIssueDef(ILPIssueDef issueDef) {
		this.issueDef = issueDef;
	}

	public ExerciseGroup getExerciseGroup() {
		return exerciseGroup;
	}

	public void setExerciseGroup(ExerciseGroup exerciseGroup) {
		this.exerciseGroup = exerciseGroup;
	}

	public float getReachedPoints() {
		return reachedPoints;
	}

	public void setReachedPoints(float reachedPoints) {
		this.reachedPoints = reachedPoints;
	}

	public float getMaxPoints() {
		return maxPoints;
	}

	public void setMaxPoints(float maxPoints) {
		this.maxPoints = maxPoints;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	public int getProcessedCount() {
		return processedCount;
	}

	public void setProcessedCount(int processedCount) {
		this.processedCount = processedCount;
	}

	public int getUnprocessedCount() {
		return unprocessedCount;
	}

	public void setUnprocessedCount(int unprocessedCount) {
		this.unprocessedCount = unprocessedCount;
	}

	@Override
	public String toString() {
		// Only the issue and exercise group appear, so course, event and results are not shown in
		// logs.
		return "ETest [issueDef=" + issueDef + ", exerciseGroup=" + exerciseGroup + "]";
	}
}
