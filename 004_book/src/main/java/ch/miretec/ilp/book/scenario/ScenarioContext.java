/*
 * Serializable holder for the state of the current scenario session: the selected course, issue,
 * topic and exercise, the credentials, and flags for preview mode and a successful rating
 * submission. Callers set each part independently, and the has methods report which parts are
 * present. Nothing here ties the parts together, so keeping topic, exercise and course consistent
 * is up to the callers.
 */
package ch.miretec.ilp.book.scenario;

import ch.miretec.ilp.book.etesting.Credentials2;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;

import java.io.Serializable;

public class ScenarioContext implements Serializable {

    /**
     * Fixed version id; changing it makes previously serialized contexts fail to deserialize.
     */
    private static final long serialVersionUID = -7360500058171124994L;

    private ILPCourseDef course;
    private ILPIssueDef issue;

    private ILPTopic topic;

    private ILPExercise exercise;
    private Credentials2 credentials;
    private boolean ratingSubmitSuccessful = false;
    private boolean previewMode = false;

    public boolean hasCourse() {
        if (course != null)
            return true;
        return false;
    }

    public void setCourse(ILPCourseDef course) {
        this.course = course;
    }

    public ILPCourseDef getCourse() {
        return course;
    }


    public ILPIssueDef getIssue() {
        return issue;
    }

    public void setIssue(ILPIssueDef issue) {
        this.issue = issue;
    }

    public boolean hasTopic() {
        if (topic != null)
            return true;
        return false;
    }

    public void setTopic(ILPTopic topic) {
        this.topic = topic;
    }

    public ILPTopic getTopic() {
        return topic;
    }

    public boolean hasExercise() {
        if (exercise != null)
            return true;
        return false;
    }

    public void setExercise(ILPExercise exercise) {
        this.exercise = exercise;
    }

    public ILPExercise getExercise() {
        return exercise;
    }

    /**
     * The issue is not considered: a context holding only an issue reports no element.
     */
    public boolean hasAnyElement() {
        if (getCourse() == null && getTopic() == null && getExercise() == null)
            return false;
        return true;
    }

    public boolean hasCredentials() {
        if (credentials != null)
            return true;
        return false;
    }

    public Credentials2 getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials2 credentials) {
        this.credentials = credentials;
    }

    /**
     * A preview plays the scenario without it counting as an e-test run.
     */
    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public boolean isRatingSubmitSuccessful() {
        return ratingSubmitSuccessful;
    }

    public void setRatingSubmitSuccessful(boolean ratingSubmitSuccessful) {
        this.ratingSubmitSuccessful = ratingSubmitSuccessful;
    }

    @Override
    public String toString() {
        // Only credentials and the rating flag appear; course, issue, topic, exercise and preview
        // mode are left out of the output.
        return "ILPScenarioContext [credentials=" + credentials + ", ratingSubmitSuccessful=" + ratingSubmitSuccessful + "]";
    }

}
