/*
 * Base for result holders that need a ResultContext. The context collects the identifiers that
 * describe where a scenario element result belongs. Each of the three constructors picks a source
 * (topic, exercise or embedded content) and sets the node and author fields from it. It then calls
 * populate, which adds issue and course-product data when given, and reads the scenario element,
 * scenario specification and task ids from the other arguments. The context is built once per
 * holder; toModel copies it into a BookModelDto, and toString gives a one-line summary for logs.
 */
package ch.miretec.ilp.book.learningrecord;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.lag.model.BookModelDto;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioEmbeddedContent;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;

import java.math.BigDecimal;

public abstract class ScenarioElementResultHolder {
    private static ILogger LOG = ILPLogManager.getLogger(ScenarioElementResultHolder.class);
    /**
     * Set once by whichever constructor runs and never replaced.
     */
    private ResultContext context;

    public ScenarioElementResultHolder(ILPLessonsTask task, ILPScenarioElementResult result, ILPTopic topic) {
        this.context = new ResultContext(task, result, topic);
    }

    public ScenarioElementResultHolder(ILPLessonsTask task, ILPScenarioElementResult result, ILPExercise exercise) {
        this.context = new ResultContext(task, result, exercise);
    }

    public ScenarioElementResultHolder(ILPLessonsTask task, ILPScenarioElementResult result, ILPScenarioEmbeddedContent embeddedContent) {
        this.context = new ResultContext(task, result, embeddedContent);
    }

    public ResultContext getContext() {
        return this.context;
    }

    public enum StatementType {
        STATEMENT_TYPE_UNDEFINED,
        STATEMENT_TYPE_TOPIC,
        STATEMENT_TYPE_EXERCISE,
        STATEMENT_TYPE_FORM
    }

    /**
     * Inner class, so a ResultContext is created only through a holder instance.
     */
    public class ResultContext {

        private String mandantId;
        private String courseIdentifier;
        private String courseReference;
        private String issueId;
        private String issueReference;
        private String nodeId;
        private Integer nodeNumber;
        private Integer authorId;
        private String scenarioElementId;
        private String scenarioId;
        private String languageCode;
        private String taskAssignmentId;
        private String taskId;

        public ResultContext(ILPLessonsTask task, ILPScenarioElementResult scenarioElementResult, ILPTopic topic) {
            String mandantIdentifier = null;
            String courseReference = null;
            // For a topic, each step of the definition → product → EProduct chain must be
            // non-null, or construction fails with a NullPointerException before populate runs.
            ILPIssueDef issue = topic.getIssue();
            this.nodeId = topic.getNodeId();
            // The numeric node form is kept next to the string id; toModel sends it as a
            // BigDecimal and the string as the formatted id.
            this.nodeNumber = ILPBookHelper.extractedNodeId(topic.getNodeId());
            this.authorId = topic.getTopicDefinition().getAuthorId();
            this.populate(task, issue, topic.getTopicDefinition().getTopicProduct().getEProduct().determineCourseProduct(), scenarioElementResult);
        }

        public ResultContext(ILPLessonsTask task, ILPScenarioElementResult scenarioElementResult, ILPExercise exercise) {
            String mandantIdentifier = null;
            String courseReference = null;
            // Same steps as the topic case, reading the exercise and its exercise definition chain
            // instead.
            ILPIssueDef issue = exercise.getIssue();
            this.nodeId = exercise.getNodeId();
            this.nodeNumber = ILPBookHelper.extractedNodeId(exercise.getNodeId());
            this.authorId = exercise.getExerciseDefinition().getAuthorId();
            this.populate(task, issue, exercise.getExerciseDefinition().getExerciseProduct().getEProduct().determineCourseProduct(), scenarioElementResult);
        }

        /**
         * Embedded content supplies no issue or course product. So issueId, issueReference,
         * courseIdentifier and courseReference stay null, mandantId and languageCode become "",
         * nodeId is "" and nodeNumber and authorId are 0.
         */
        public ResultContext(ILPLessonsTask task, ILPScenarioElementResult result, ILPScenarioEmbeddedContent embeddedContent) {
            String mandantIdentifier = null;
            String courseReference = null;
            ILPIssueDef issue = null;
            this.nodeId = "";
            this.nodeNumber = 0;
            this.authorId = 0;
            this.populate(task, issue, null, result);
        }

        /**
         * Preconditions: task and scenarioElementResult are non-null, and the scenario →
         * definition → specification chain resolves; issue and cp may be null.
         */
        private void populate(ILPLessonsTask task, ILPIssueDef issue, ILPCourseProduct cp, ILPScenarioElementResult scenarioElementResult) {
            if (issue != null) {
                this.issueId = issue.getIssueId();
                this.issueReference = issue.getReference();
            }
            if (cp != null) {
                this.courseIdentifier = cp.getCourseIdentifier();
                this.courseReference = cp.getCourseReference();
                this.mandantId = cp.getMandantId();
                // The code is lowercased, for example "DE" becomes "de"; cp.getLanguageCode() must
                // not be null here.
                this.languageCode = cp.getLanguageCode().toLowerCase();
                this.mandantId = cp.getMandantId();
            } else {
                this.languageCode = "";
                this.mandantId = "";
            }
            this.scenarioElementId = scenarioElementResult.getScenarioElement().getId();
            // The scenario id comes from the scenario specification, not from the scenario result
            // object itself.
            this.scenarioId = scenarioElementResult.getScenario().getScenarioDefinition().getScenarioSpecification().getSpecificationIdFromTaskScenario();
            this.taskAssignmentId = task.getTaskAssignmentId();
            this.taskId = task.getId();
        }

        public String getMandantId() {
            return this.mandantId;
        }

        public String getCourseIdentifier() {
            return this.courseIdentifier;
        }

        public String getCourseReference() {
            return this.courseReference;
        }

        public String getIssueId() {
            return this.issueId;
        }

        public String getIssueReference() {
            return this.issueReference;
        }

        public String getNodeId() {
            return this.nodeId;
        }

        public Integer getNodeNumber() {
            return this.nodeNumber;
        }

        public Integer getAuthorId() {
            return this.authorId;
        }

        public String getScenarioElementId() {
            return this.scenarioElementId;
        }

        public String getScenarioId() {
            return this.scenarioId;
        }

        public String getLanguageCode() {
            return this.languageCode;
        }

        public String getTaskAssignmentId() {
            return this.taskAssignmentId;
        }

        public String getTaskId() {
            return this.taskId;
        }

        public BookModelDto toModel() {
            BookModelDto model = new BookModelDto();
            model.setMandantIdentifier(this.getMandantId());
            model.setCourseId(this.getCourseIdentifier());
            model.setCourseReference(this.getCourseReference());
            model.setIssueId(this.getIssueId());
            model.setIssueReference(this.getIssueReference());
            // A null node number leaves nodeId unset on the DTO; the embedded content case has 0,
            // so it sends BigDecimal 0, while a node number of 12 sends 12.
            if (this.getNodeNumber() != null) {
                model.setNodeId(BigDecimal.valueOf(this.getNodeNumber().intValue()));
            }
            model.setNodeIdFormatted(this.getNodeId());
            model.setScenarioElementId(this.getScenarioElementId());
            model.setScenarioId(this.getScenarioId());
            model.setLanguageCode(this.getLanguageCode());
            model.setTaskAssignmentId(this.getTaskAssignmentId());
            model.setTaskId(this.getTaskId());
            return model;
        }

        /**
         * Covers identity fields only; language code and task ids are left out.
         */
        public String toString() {
            return "MandantId:" + this.mandantId
                + " AuthorId:" + this.authorId
                + " NodeId:" + this.nodeId
                + " CourseId:" + this.courseIdentifier
                + " CourseRef:" + this.courseReference
                + " IssueId:" + this.issueId
                + " IssueRef:" + this.issueReference
                + " ScenarioId:" + this.scenarioId
                + " ScenarioElementId:" + this.scenarioElementId;
        }
    }
}
