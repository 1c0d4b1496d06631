package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The schema for a kpi get dto. Contains the input values.
 */

@JsonPropertyOrder({
		// Fixes the JSON field order: id, dates, then the user filter.
		KpiGetDto.dtoIdKey,
		KpiGetDto.dateFromKey,
		KpiGetDto.dateToKey,
		KpiGetDto.userFilterSubjectsKey
})
public class KpiGetDto   {
	
	public static final String dtoIdKey = "dto_id";
	private String dtoId;

	public static final String dateFromKey = "date_from";
	private LocalDate dateFrom;

	public static final String dateToKey = "date_to";
	private LocalDate dateTo;

	public static final String userFilterSubjectsKey = "user_filter_subjects";
	// Defaults to an empty list so the non-null getter holds on a freshly built object.
	private List<String> userFilterSubjects = new ArrayList<>();

	
	/**
	 * The id of the requested KPI.
	 * @param dtoId
	 * @return
	 */
	public KpiGetDto withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

	/**
	 * The id of the requested KPI.
	 * @return dtoId
	 */
	@Nullable
	@JsonProperty(dtoIdKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public String getDtoId() {
		return dtoId;
	}

	@JsonProperty(dtoIdKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	// No check that dateFrom is before or equal to dateTo is made here.
	public KpiGetDto withDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
		return this;
	}

	/**
	 * The starting date of the requested KPI.
	 * @return dateFrom
	 */
	@Nonnull
	@JsonProperty(dateFromKey)
	@JsonInclude(value=JsonInclude.Include.ALWAYS)
	public LocalDate getDateFrom() {
		return dateFrom;
	}

	@JsonProperty(dateFromKey)
	@JsonInclude(value=JsonInclude.Include.ALWAYS)
	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	public KpiGetDto withDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
		return this;
	}

	/**
	 * The ending date of the requested KPI.
	 * @return dateTo
	 */
	@Nonnull
	@JsonProperty(dateToKey)
	@JsonInclude(value=JsonInclude.Include.ALWAYS)
	public LocalDate getDateTo() {
		return dateTo;
	}

	@JsonProperty(dateToKey)
	@JsonInclude(value=JsonInclude.Include.ALWAYS)
	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}

	public KpiGetDto withUserFilterSubjects(List<String> userFilterSubjects) {
		// May set the list to null, which breaks the getter's non-null mark until a new list is
		// set or an item is added.
		this.userFilterSubjects = userFilterSubjects;
		return this;
	}

	public KpiGetDto addUserFilterSubject(String userFilterSubjectsItem) {
		// Recreates the list when a previous setter left it null.
		if (this.userFilterSubjects == null) {
			this.userFilterSubjects = new ArrayList<>();
		}
		// Duplicates are kept; filters are neither sorted nor deduplicated.
		this.userFilterSubjects.add(userFilterSubjectsItem);
		return this;
	}

	/**
	 * Filter for the assignees (to be able to select only relevant feedback).
	 * @return userFilterSubjects
	 */
	@Nonnull
	@JsonProperty(userFilterSubjectsKey)
	@JsonInclude(value=JsonInclude.Include.ALWAYS)
	public List<String> getUserFilterSubjects() {
		return userFilterSubjects;
	}

	@JsonProperty(userFilterSubjectsKey)
	@JsonInclude(value=JsonInclude.Include.ALWAYS)
	public void setUserFilterSubjects(List<String> userFilterSubjects) {
		// Jackson replaces the default list with the parsed one; an explicit JSON null leaves the
		// field null.
		this.userFilterSubjects = userFilterSubjects;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		KpiGetDto kPIGetDTO = (KpiGetDto) o;
		// All four fields take part; filter lists compare in order.
		return Objects.equals(this.dtoId, kPIGetDTO.dtoId) &&
				Objects.equals(this.dateFrom, kPIGetDTO.dateFrom) &&
				Objects.equals(this.dateTo, kPIGetDTO.dateTo) &&
				Objects.equals(this.userFilterSubjects, kPIGetDTO.userFilterSubjects);
	}

	@Override
	public int hashCode() {
		return Objects.hash(dtoId, dateFrom, dateTo, userFilterSubjects);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class KPIGetDTO1 {\n");
		sb.append("    dtoId: ").append(formatValue(dtoId)).append("\n");
		sb.append("    dateFrom: ").append(formatValue(dateFrom)).append("\n");
		sb.append("    dateTo: ").append(formatValue(dateTo)).append("\n");
		sb.append("    userFilterSubjects: ").append(formatValue(userFilterSubjects)).append("\n");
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
