/*
 * Holds one test's display and scoring data: the course, issue and exercise group it belongs to, a
 * free-text description, and numeric settings for time limit, weight, ratio and attempts. The
 * constructor sets only the four references, so the numeric fields stay zero until their setters
 * are called. getLabel and toString build text from the issue title, the group's localized plural
 * name and the description.
 */
package ch.miretec.ilp.book.dto;

import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;

public class TestDescription {
	private ILPCourseDef course;
	private ILPIssueDef issue;
	private ILPExercise.ExerciseGroup group;
	private String description;
	private float timeLimit;
	private float weightFactor;
	private float ratio;
	private int attempts;
	private int maxAttempts;

	public TestDescription(ILPCourseDef course, ILPIssueDef issue,
			ILPExercise.ExerciseGroup group, String description) {
		setCourse(course);
		setIssue(issue);
		setGroup(group);
		setDescription(description);
	}

	public String getIssueTitle() {
		return issue.getTitle();
	}

	/**
	 * Joins the issue title, the group's localized plural and the description; for example title
	 * "Loops", plural "Quizzes" and description "Part 1" give "Loops (Quizzes) - Part 1". Both
	 * issue and group must be non-null.
	 */
	public String getLabel() {
		return issue.getTitle() + " (" + group.localizedPluralName() + ") - "
				+ description;
	}

	public ILPCourseDef getCourse() {
		return course;
	}

	public void setCourse(ILPCourseDef course) {
		this.course = course;
	}

	public ILPIssueDef getIssue() {
		return issue;
	}

	public void setIssue(ILPIssueDef issue) {
		this.issue = issue;
	}

	public ILPExercise.ExerciseGroup getGroup() {
		return group;
	}

	public void setGroup(ILPExercise.ExerciseGroup group) {
		this.group = group;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(float timeLimit) {
		this.timeLimit = timeLimit;
	}

	public float getWeightFactor() {
		return weightFactor;
	}

	public void setWeightFactor(float weightFactor) {
		this.weightFactor = weightFactor;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public int getAttempts() {
		return attempts;
	}

	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}

	public int getMaxAttempts() {
		return maxAttempts;
	}

	public void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}

	@Override
	public String toString() {
		return "ILPETestDescription: " + getLabel();
	}
}
