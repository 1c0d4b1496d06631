/*
 * Holds one flat record of thirteen identifiers that Jackson reads and writes as JSON with
 * snake_case keys in a fixed order. Each field has a fluent with-method for chained building, plus
 * a getter and setter that carry the JSON mapping. Five fields (mandant identifier, scenario
 * element, scenario, language code, task assignment, task) are marked required and are always
 * written, even when null; the other seven are optional and follow the mapper's default inclusion.
 * Equality, hashing and the text form all cover every field, so two instances match only when all
 * thirteen values match.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * The array lists the same constants that name the JSON keys, so serialized output always follows
 * this sequence regardless of field or method order; a new field needs an entry here too, or
 * Jackson places it after the listed ones.
 */
@JsonPropertyOrder({
  BookModelDto.MANDANT_IDENTIFIER,
  BookModelDto.COURSE_ID,
  BookModelDto.COURSE_REFERENCE,
  BookModelDto.ISSUE_ID,
  BookModelDto.ISSUE_REFERENCE,
  BookModelDto.NODE_ID,
  BookModelDto.NODE_ID_FORMATTED,
  BookModelDto.AUTHOR_ID,
  BookModelDto.SCENARIO_ELEMENT_ID,
  BookModelDto.SCENARIO_ID,
  BookModelDto.LANGUAGE_CODE,
  BookModelDto.TASK_ASSIGNMENT_ID,
  BookModelDto.TASK_ID
})
public class BookModelDto {
  // Each constant equals the literal in the matching @JsonProperty annotations; renaming a key
  // means changing both, because the annotations use the string literal, not the constant.
  public static final String MANDANT_IDENTIFIER = "mandant_identifier";
  private String mandantIdentifier;
  public static final String COURSE_ID = "course_id";
  private String courseId;
  public static final String COURSE_REFERENCE = "course_reference";
  private String courseReference;
  public static final String ISSUE_ID = "issue_id";
  private String issueId;
  public static final String ISSUE_REFERENCE = "issue_reference";
  private String issueReference;
  public static final String NODE_ID = "node_id";
  // Kept as BigDecimal, so JSON numbers of any size or precision are read without rounding;
  // equality is scale-sensitive, so 5 and 5.0 make two records unequal.
  private BigDecimal nodeId;
  public static final String NODE_ID_FORMATTED = "node_id_formatted";
  // Stored independently of nodeId: nothing here derives one from the other, so callers must keep
  // both consistent themselves.
  private String nodeIdFormatted;
  public static final String AUTHOR_ID = "author_id";
  // Numeric like nodeId, with the same scale-sensitive equality.
  private BigDecimal authorId;
  public static final String SCENARIO_ELEMENT_ID = "scenario_element_id";
  private String scenarioElementId;
  public static final String SCENARIO_ID = "scenario_id";
  private String scenarioId;
  public static final String LANGUAGE_CODE = "language_code";
  private String languageCode;
  public static final String TASK_ASSIGNMENT_ID = "task_assignment_id";
  private String taskAssignmentId;
  public static final String TASK_ID = "task_id";
  private String taskId;

   // Mutates this instance and returns it rather than a copy, so new
   // BookModelDto().withMandantIdentifier("m").withScenarioId("s") yields one object holding both
   // values.
   public BookModelDto withMandantIdentifier(String mandantIdentifier) {
        this.mandantIdentifier = mandantIdentifier;
        return this;
    }

    
    /**
     * Mandantkennung zum zugeordneten Tenant
     * (required)
     */
   @Nonnull  @JsonProperty("mandant_identifier")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getMandantIdentifier() {
    // Returns null if nothing was set; the @Nonnull above is only a marker and nothing in this
    // class checks it.
    return mandantIdentifier;
  }
  // Jackson uses this annotated setter when reading JSON; with Include.ALWAYS a null value is
  // still written out as "mandant_identifier": null instead of being dropped.
  @JsonProperty("mandant_identifier")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setMandantIdentifier(String mandantIdentifier) {
    this.mandantIdentifier = mandantIdentifier;
  }


   public BookModelDto withCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("course_id")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getCourseId() {
    return courseId;
  }
  // USE_DEFAULTS defers to the mapper or class default, so a null courseId may be omitted from
  // output if the mapper is set to skip nulls.
  @JsonProperty("course_id")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setCourseId(String courseId) {
    this.courseId = courseId;
  }


   public BookModelDto withCourseReference(String courseReference) {
        this.courseReference = courseReference;
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("course_reference")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getCourseReference() {
    return courseReference;
  }
  @JsonProperty("course_reference")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setCourseReference(String courseReference) {
    this.courseReference = courseReference;
  }


   public BookModelDto withIssueId(String issueId) {
        this.issueId = issueId;
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("issue_id")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getIssueId() {
    return issueId;
  }
  @JsonProperty("issue_id")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setIssueId(String issueId) {
    this.issueId = issueId;
  }


   public BookModelDto withIssueReference(String issueReference) {
        this.issueReference = issueReference;
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("issue_reference")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getIssueReference() {
    return issueReference;
  }
  @JsonProperty("issue_reference")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setIssueReference(String issueReference) {
    this.issueReference = issueReference;
  }


   public BookModelDto withNodeId(BigDecimal nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("node_id")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public BigDecimal getNodeId() {
    // May be null when the JSON had no node_id key or an explicit null.
    return nodeId;
  }
  @JsonProperty("node_id")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setNodeId(BigDecimal nodeId) {
    this.nodeId = nodeId;
  }


   public BookModelDto withNodeIdFormatted(String nodeIdFormatted) {
        this.nodeIdFormatted = nodeIdFormatted;
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("node_id_formatted")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getNodeIdFormatted() {
    return nodeIdFormatted;
  }
  @JsonProperty("node_id_formatted")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setNodeIdFormatted(String nodeIdFormatted) {
    this.nodeIdFormatted = nodeIdFormatted;
  }


   public BookModelDto withAuthorId(BigDecimal authorId) {
        this.authorId = authorId;
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("author_id")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public BigDecimal getAuthorId() {
    return authorId;
  }
  @JsonProperty("author_id")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setAuthorId(BigDecimal authorId) {
    this.authorId = authorId;
  }


   public BookModelDto withScenarioElementId(String scenarioElementId) {
        this.scenarioElementId = scenarioElementId;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("scenario_element_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getScenarioElementId() {
    // Required like the mandant identifier: written even when null, and not checked on read.
    return scenarioElementId;
  }
  @JsonProperty("scenario_element_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setScenarioElementId(String scenarioElementId) {
    this.scenarioElementId = scenarioElementId;
  }


   public BookModelDto withScenarioId(String scenarioId) {
        this.scenarioId = scenarioId;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("scenario_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getScenarioId() {
    return scenarioId;
  }
  @JsonProperty("scenario_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setScenarioId(String scenarioId) {
    this.scenarioId = scenarioId;
  }


   public BookModelDto withLanguageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("language_code")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getLanguageCode() {
    return languageCode;
  }
  @JsonProperty("language_code")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setLanguageCode(String languageCode) {
    this.languageCode = languageCode;
  }


   public BookModelDto withTaskAssignmentId(String taskAssignmentId) {
        this.taskAssignmentId = taskAssignmentId;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("task_assignment_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getTaskAssignmentId() {
    return taskAssignmentId;
  }
  @JsonProperty("task_assignment_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
  }


   public BookModelDto withTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("task_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getTaskId() {
    return taskId;
  }
  @JsonProperty("task_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }



  // Uses getClass rather than instanceof, so a subclass instance never equals a plain BookModelDto
  // even with identical fields.
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // The cast cannot fail here because the class check above already returned false for any other
    // type.
    BookModelDto beookModelDTO1 = (BookModelDto) o;
    // Objects.equals treats two nulls as equal, so two freshly constructed instances compare
    // equal; every field, required or optional, takes part.
    return Objects.equals(this.mandantIdentifier, beookModelDTO1.mandantIdentifier) &&  Objects.equals(this.courseId, beookModelDTO1.courseId) &&  Objects.equals(this.courseReference, beookModelDTO1.courseReference) &&  Objects.equals(this.issueId, beookModelDTO1.issueId) &&  Objects.equals(this.issueReference, beookModelDTO1.issueReference) &&  Objects.equals(this.nodeId, beookModelDTO1.nodeId) &&  Objects.equals(this.nodeIdFormatted, beookModelDTO1.nodeIdFormatted) &&  Objects.equals(this.authorId, beookModelDTO1.authorId) &&  Objects.equals(this.scenarioElementId, beookModelDTO1.scenarioElementId) &&  Objects.equals(this.scenarioId, beookModelDTO1.scenarioId) &&  Objects.equals(this.languageCode, beookModelDTO1.languageCode) &&  Objects.equals(this.taskAssignmentId, beookModelDTO1.taskAssignmentId) &&  Objects.equals(this.taskId, beookModelDTO1.taskId);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields compared in equals, keeping equal instances in the same hash
    // bucket; mutating a field after insertion into a HashSet or map key changes the hash and
    // hides the entry.
    return Objects.hash(mandantIdentifier, courseId, courseReference, issueId, issueReference, nodeId, nodeIdFormatted, authorId, scenarioElementId, scenarioId, languageCode, taskAssignmentId, taskId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Produces a multi-line dump with one indented "name: value" line per field, closed by a
    // brace.
    sb.append("class BeookModelDTO1 {\n");
    
    sb.append("    mandantIdentifier: ").append(toIndentedString(mandantIdentifier)).append("\n");
    sb.append("    courseId: ").append(toIndentedString(courseId)).append("\n");
    sb.append("    courseReference: ").append(toIndentedString(courseReference)).append("\n");
    sb.append("    issueId: ").append(toIndentedString(issueId)).append("\n");
    sb.append("    issueReference: ").append(toIndentedString(issueReference)).append("\n");
    // BigDecimal.toString may use exponent form, so a node id of 1E+3 prints as "1E+3", not
    // "1000".
    sb.append("    nodeId: ").append(toIndentedString(nodeId)).append("\n");
    sb.append("    nodeIdFormatted: ").append(toIndentedString(nodeIdFormatted)).append("\n");
    sb.append("    authorId: ").append(toIndentedString(authorId)).append("\n");
    sb.append("    scenarioElementId: ").append(toIndentedString(scenarioElementId)).append("\n");
    sb.append("    scenarioId: ").append(toIndentedString(scenarioId)).append("\n");
    sb.append("    languageCode: ").append(toIndentedString(languageCode)).append("\n");
    sb.append("    taskAssignmentId: ").append(toIndentedString(taskAssignmentId)).append("\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as the text "null" instead of raising a NullPointerException.
    if (o == null) {
      return "null";
    }
    // Indents continuation lines of nested values so they sit under their field: a value whose
    // text is "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

}
