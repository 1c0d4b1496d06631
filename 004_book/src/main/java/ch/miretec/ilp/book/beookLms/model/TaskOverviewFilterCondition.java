/*
 * Describes one filter condition: the task field it targets, an operator, a value type and up to
 * two string values. All five are optional and are written under keys from filter_task_field to
 * filter_value_between in that order. Values stay plain strings whatever filterValueType holds;
 * nothing in this class parses them or checks them against filterValueType or filterOperator.
 * Instances sit in the list held by TaskOverviewFilterGroup. equals, hashCode and toString cover
 * all five fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * TaskOverviewFilterCondition
 */
@JsonPropertyOrder({
  // Output key order. A new field should be added here and also to equals, hashCode and toString,
  // so that all four stay in step.
  TaskOverviewFilterCondition.FILTER_TASK_FIELD,
  TaskOverviewFilterCondition.FILTER_OPERATOR,
  TaskOverviewFilterCondition.FILTER_VALUE_TYPE,
	TaskOverviewFilterCondition.FILTER_VALUE,
  TaskOverviewFilterCondition.FILTER_VALUE_BETWEEN
})
@JsonTypeName("TaskOverviewFetchDTO1_filter_objects_AND_inner_filter_conditions_OR_inner")

public class TaskOverviewFilterCondition {
  // The field is a TaskFieldFilter object rather than the bare enum, so its JSON nests one level
  // deeper: "filter_task_field": {"task_field_filter": "TITLE"}.
  public static final String FILTER_TASK_FIELD = "filter_task_field";
  private TaskFieldFilter filterTaskField;

  // Assigns and returns this, so a full condition can be built in one chain, e.g. new
  // TaskOverviewFilterCondition().withFilterTaskField(new
  // TaskFieldFilter().withTaskField(TaskField.CREATED_AT)).withFilterValue(a).
  public TaskOverviewFilterCondition  withFilterTaskField(TaskFieldFilter filterTaskField) {
    this.filterTaskField = filterTaskField;
    return this;
  }

  /**
   * Get filterTaskField
   * @return filterTaskField
  */
  @Nullable
  @JsonProperty(FILTER_TASK_FIELD)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskFieldFilter getFilterTaskField() {
    return filterTaskField;
  }

  // USE_DEFAULTS leaves it to the mapper whether a null field reference is written or dropped.
  @JsonProperty(FILTER_TASK_FIELD)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFilterTaskField(TaskFieldFilter filterTaskField) {
    this.filterTaskField = filterTaskField;
  }

  public static final String FILTER_OPERATOR = "filter_operator";
  private OperatorFilter filterOperator;

  public TaskOverviewFilterCondition  withFilterOperator(OperatorFilter filterOperator) {
    this.filterOperator = filterOperator;
    return this;
  }

  /**
   * Get filterOperator
   * @return filterOperator
  */
  @Nullable
  @JsonProperty(FILTER_OPERATOR)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OperatorFilter getFilterOperator() {
    return filterOperator;
  }

  @JsonProperty(FILTER_OPERATOR)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFilterOperator(OperatorFilter filterOperator) {
    this.filterOperator = filterOperator;
  }

  public static final String FILTER_VALUE_TYPE = "filter_value_type";
  private FilterValueType filterValueType;

  public TaskOverviewFilterCondition  withFilterValueType(FilterValueType filterValueType) {
    this.filterValueType = filterValueType;
    return this;
  }

  /**
   * Get filterValueType
   * @return filterValueType
  */
  @Nullable
  @JsonProperty(FILTER_VALUE_TYPE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS) 
  public FilterValueType getFilterValueType() {
    return filterValueType;
  }

  @JsonProperty(FILTER_VALUE_TYPE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS) 
  public void setFilterValueType(FilterValueType filterValueType) {
    this.filterValueType = filterValueType;
  }

  public static final String FILTER_VALUE = "filter_value";
  // Held as text regardless of the chosen value type; callers decide how to read it.
  private String filterValue;

  public TaskOverviewFilterCondition  withFilterValue(String filterValue) {
    this.filterValue = filterValue;
    return this;
  }

  /**
   * Get filterValue
   * @return filterValue
  */
  @Nullable
  @JsonProperty(FILTER_VALUE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getFilterValue() {
    return filterValue;
  }

  @JsonProperty(FILTER_VALUE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFilterValue(String filterValue) {
    this.filterValue = filterValue;
  }

  // A second text value, kept separately from filterValue. Either one can be set or left null
  // without the other.
  public static final String FILTER_VALUE_BETWEEN = "filter_value_between";
  private String filterValueBetween;

  public TaskOverviewFilterCondition  withFilterValueBetween(String filterValueBetween) {
    this.filterValueBetween = filterValueBetween;
    return this;
  }

  /**
   * Get filterValueBetween
   * @return filterValueBetween
  */
  @Nullable
  @JsonProperty(FILTER_VALUE_BETWEEN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getFilterValueBetween() {
    return filterValueBetween;
  }

  @JsonProperty(FILTER_VALUE_BETWEEN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFilterValueBetween(String filterValueBetween) {
    this.filterValueBetween = filterValueBetween;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskOverviewFilterCondition taskOverviewFetchDTO1FilterObjectsANDInnerFilterConditionsORInner = (TaskOverviewFilterCondition) o;
    // All five fields must match. filterTaskField compares through TaskFieldFilter.equals, so two
    // separately built wrappers around the same enum constant count as equal.
    return Objects.equals(this.filterTaskField, taskOverviewFetchDTO1FilterObjectsANDInnerFilterConditionsORInner.filterTaskField) &&
        Objects.equals(this.filterOperator, taskOverviewFetchDTO1FilterObjectsANDInnerFilterConditionsORInner.filterOperator) &&
        Objects.equals(this.filterValueType, taskOverviewFetchDTO1FilterObjectsANDInnerFilterConditionsORInner.filterValueType) &&
        Objects.equals(this.filterValue, taskOverviewFetchDTO1FilterObjectsANDInnerFilterConditionsORInner.filterValue) &&
        Objects.equals(this.filterValueBetween, taskOverviewFetchDTO1FilterObjectsANDInnerFilterConditionsORInner.filterValueBetween);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields, in the order equals checks them; with all five null the result
    // is 31^5 = 28629151.
    return Objects.hash(filterTaskField, filterOperator, filterValueType, filterValue,
        filterValueBetween);
  }


  @Override
  public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("class TaskOverviewFetchDTO1FilterObjectsANDInnerFilterConditionsORInner {\n");
      sb.append("    filterTaskField: ").append(indent(filterTaskField)).append("\n");
      sb.append("    filterOperator: ").append(indent(filterOperator)).append("\n");
      sb.append("    filterValueType: ").append(indent(filterValueType)).append("\n");
      sb.append("    filterValue: ").append(indent(filterValue)).append("\n");
      sb.append("    filterValueBetween: ").append(indent(filterValueBetween)).append("\n");
      sb.append("}");
      return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String indent(Object o) {
      if (o == null) {
        return "null";
      }
      // A nested TaskFieldFilter prints over three lines, and this replacement shifts its second
      // and third lines four spaces so they line up under filterTaskField.
      return o.toString().replace("\n", "\n    ");
    }  
}
