/*
 * Reports the outcome of processing a batch of statements. It carries a DetailResultResponse, the
 * StatementsDTO that was handled, the inserted records as strings, and a list of skipped entries
 * of any type. Each list starts empty and grows through add methods that tolerate a previously
 * nulled list. Jackson maps each field to its constant key in the listed order. Equals, hashCode
 * and toString span all four fields, with the nested StatementsDTO printed indented.
 */
package ch.miretec.ilp.book.lag.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Sets the written order: result details, the statements, inserted records, then skipped entries.
 */
@com.fasterxml.jackson.annotation.JsonPropertyOrder({
    StatementsDetail.DETAIL_RESULT_RESPONSE,
    StatementsDetail.STATEMENTS_DTO,
    StatementsDetail.INSERTED_RECORDS,
    StatementsDetail.SKIPPED_DTOS
})
public class StatementsDetail  {
// <editor-fold desc="fields">
// <editor-fold desc="detailResultResponse field">
  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  // Starts null; USE_DEFAULTS leaves its omission or null output to the mapper configuration.
  private DetailResultResponse detailResultResponse;

  public StatementsDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }
  
  /**
   * Get detailResultResponse
   * @return detailResultResponse
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(DETAIL_RESULT_RESPONSE)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(DETAIL_RESULT_RESPONSE)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setDetailResultResponse(DetailResultResponse  detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }
// </editor-fold> // endRegion detailResultResponse field
// <editor-fold desc="statementsDto field">
  public static final String STATEMENTS_DTO = "statements_dto";
  // Holds a whole nested StatementsDTO, so its three lists serialize inside this object under
  // statements_dto.
  private StatementsDTO statementsDto;

  public StatementsDetail withStatementsDto(StatementsDTO statementsDto) {
    this.statementsDto = statementsDto;
    return this;
  }
  
  /**
   * Get statementsDto
   * @return statementsDto
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(STATEMENTS_DTO)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public StatementsDTO getStatementsDto() {
    return statementsDto;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(STATEMENTS_DTO)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setStatementsDto(StatementsDTO  statementsDto) {
    this.statementsDto = statementsDto;
  }
// </editor-fold> // endRegion statementsDto field
// <editor-fold desc="insertedRecords field">
  public static final String INSERTED_RECORDS = "inserted_records";
  // Defaults to an empty list so the inserted_records key serializes as [] when nothing was
  // inserted.
  private List<String> insertedRecords = new ArrayList<>();

  public StatementsDetail withInsertedRecords(List<String> insertedRecords) {
    this.insertedRecords = insertedRecords;
    return this;
  }

  // Recreates the list if it was set to null, so appending after withInsertedRecords(null) works.
  public StatementsDetail addInsertedRecord(String insertedRecord) {
    if (this.insertedRecords == null) {
      this.insertedRecords = new ArrayList<>();
    }
    this.insertedRecords.add(insertedRecord);
    return this;
  }
  
  /**
   * Get insertedRecords
   * @return insertedRecords
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(INSERTED_RECORDS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public List<String> getInsertedRecords() {
    return insertedRecords;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(INSERTED_RECORDS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setInsertedRecords(List<String>  insertedRecords) {
    this.insertedRecords = insertedRecords;
  }
// </editor-fold> // endRegion insertedRecords field
// <editor-fold desc="skippedDtos field">
  public static final String SKIPPED_DTOS = "skipped_dtos";
  // Typed as Object, so on reading Jackson builds untyped values: maps for JSON objects, lists for
  // arrays, and strings, numbers or booleans for scalars.
  private List<Object> skippedDtos = new ArrayList<>();

  public StatementsDetail withSkippedDtos(List<Object> skippedDtos) {
    this.skippedDtos = skippedDtos;
    return this;
  }

  // Accepts any object, null included, and recreates the list first if it was nulled.
  public StatementsDetail addSkippedDto(Object skippedDto) {
    if (this.skippedDtos == null) {
      this.skippedDtos = new ArrayList<>();
    }
    this.skippedDtos.add(skippedDto);
    return this;
  }
  
  /**
   * Get skippedDtos
   * @return skippedDtos
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(SKIPPED_DTOS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public List<Object> getSkippedDtos() {
    // The returned list is the stored one; changes through it affect equality and hashing of this
    // detail.
    return skippedDtos;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(SKIPPED_DTOS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setSkippedDtos(List<Object>  skippedDtos) {
    // A JSON null stores null here, and a later addSkippedDto starts a new list.
    this.skippedDtos = skippedDtos;
  }
// </editor-fold> // endRegion skippedDtos field
// </editor-fold> // endRegion fields

// <editor-fold desc="standard methods">
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatementsDetail statementsDetail = (StatementsDetail) o;
    // All four fields must match; the nested StatementsDTO compares by its own three lists, and
    // skipped entries by their runtime types' equals.
    return Objects.equals(this.detailResultResponse, statementsDetail.detailResultResponse) &&
        Objects.equals(this.statementsDto, statementsDetail.statementsDto) &&
        Objects.equals(this.insertedRecords, statementsDetail.insertedRecords) &&
        Objects.equals(this.skippedDtos, statementsDetail.skippedDtos);
  }

  @Override
  public int hashCode() {
    // Combines the same four fields equals uses, so equal details hash alike.
    return Objects.hash(detailResultResponse, statementsDto, insertedRecords, skippedDtos);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatementsDetail1 {\n");
    sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
    // The nested StatementsDTO prints across several lines. indent pushes its inner lines four
    // spaces right, so its fields appear one level deeper than statementsDto.
    sb.append("    statementsDto: ").append(indent(statementsDto)).append("\n");
    sb.append("    insertedRecords: ").append(indent(insertedRecords)).append("\n");
    sb.append("    skippedDtos: ").append(indent(skippedDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }
    // Returns the text null for a missing value instead of calling toString on null.
    return o.toString().replace("\n", "\n    ");
  }
// </editor-fold> // endRegion standard methods

}
