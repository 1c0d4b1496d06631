package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The computed kpi, as a list of assignees.
 */

@JsonPropertyOrder({
		KpiViewDto.assigneeCountKey,
		KpiViewDto.assigneeListKey
})
public class KpiViewDto   {
	
	public static final String assigneeCountKey = "assignee_count";
	// The count is a BigDecimal and is set separately from the list; nothing keeps it equal to the
	// list size.
	private BigDecimal assigneeCount;

	public static final String assigneeListKey = "assignee_list";
	// Starts empty so a fresh view serializes an empty assignee_list.
	private List<KpiAssigneeDto> assigneeList = new ArrayList<>();

	
	/**
	 * The number of assignees included.
	 * @param assigneeCount
	 * @return
	 */
	public KpiViewDto withAssigneeCount(BigDecimal assigneeCount) {
		this.assigneeCount = assigneeCount;
		return this;
	}

	/**
	 * The number of assignees included.
	 * @return assigneeCount
	 */
	@Nullable
	@JsonProperty(assigneeCountKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public BigDecimal getAssigneeCount() {
		return assigneeCount;
	}

	@JsonProperty(assigneeCountKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public void setAssigneeCount(BigDecimal assigneeCount) {
		this.assigneeCount = assigneeCount;
	}

	public KpiViewDto withAssigneeList(List<KpiAssigneeDto> assigneeList) {
		// Takes the list by reference and may set it to null; addAssigneeList recreates it.
		this.assigneeList = assigneeList;
		return this;
	}

	public KpiViewDto addAssigneeList(KpiAssigneeDto assigneeListItem) {
		// Handles a list nulled by the setter or withAssigneeList.
		if (this.assigneeList == null) {
			this.assigneeList = new ArrayList<>();
		}
		// The same assignee can be added twice; nothing enforces uniqueness.
		this.assigneeList.add(assigneeListItem);
		return this;
	}

	/**
	 * The list of assignee DTO.
	 * @return assigneeList
	 */
	@Nullable
	@JsonProperty(assigneeListKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public List<KpiAssigneeDto> getAssigneeList() {
		return assigneeList;
	}

	@JsonProperty(assigneeListKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public void setAssigneeList(List<KpiAssigneeDto> assigneeList) {
		this.assigneeList = assigneeList;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		KpiViewDto kPIViewDTO = (KpiViewDto) o;
		// BigDecimal equality counts scale, so counts 2 and 2.0 make views unequal.
		return Objects.equals(this.assigneeCount, kPIViewDTO.assigneeCount) &&
				Objects.equals(this.assigneeList, kPIViewDTO.assigneeList);
	}

	@Override
	public int hashCode() {
		return Objects.hash(assigneeCount, assigneeList);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class KPIViewDTO1 {\n");
		sb.append("    assigneeCount: ").append(formatValue(assigneeCount)).append("\n");
		sb.append("    assigneeList: ").append(formatValue(assigneeList)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	* Format the given value to a string.
	*
	* @param value the possible null value or object
	* @return the string representation of the value with line feeds
	* 					followed with indent or {@code "null"} if null
	*/
	private String formatValue(Object value) {
		if(value == null) {
			return "null";
		}
		return value.toString().replace("\n", "\n    ");
	}

}
