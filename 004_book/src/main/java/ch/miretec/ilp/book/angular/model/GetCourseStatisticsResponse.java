package ch.miretec.ilp.book.angular.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * GetCourseStatisticsResponse
 */
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
@JsonPropertyOrder({
        GetCourseStatisticsResponse.JSON_GLOBAL_RESPONSE,
        GetCourseStatisticsResponse.JSON_COURSE_STATISTIC_DTO
})

public class GetCourseStatisticsResponse {
    public static final String JSON_GLOBAL_RESPONSE = "global_response";
    @JsonProperty(JSON_GLOBAL_RESPONSE)
    private GlobalResponse globalResponse;

    public static final String JSON_COURSE_STATISTIC_DTO = "course_statistic_dto";
    @JsonProperty(JSON_COURSE_STATISTIC_DTO)
    private CourseStatisticDto courseStatisticDto;

    public GetCourseStatisticsResponse withGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }

    /**
     * Get globalResponse
     *
     * @return globalResponse
     **/
    @ApiModelProperty(required = true, value = "")
    @NotNull
    @Valid
    @JsonProperty(JSON_GLOBAL_RESPONSE)
    public GlobalResponse getGlobalResponse() {
        return globalResponse;
    }

    public void setGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
    }

    public GetCourseStatisticsResponse withCourseStatisticDto(CourseStatisticDto courseStatisticDto) {
        this.courseStatisticDto = courseStatisticDto;
        return this;
    }

    /**
     * Get courseStatisticDto
     *
     * @return courseStatisticDto
     **/
    @ApiModelProperty(value = "")

    @Valid
    @JsonProperty(JSON_COURSE_STATISTIC_DTO)
    public CourseStatisticDto getCourseStatisticDto() {
        return courseStatisticDto;
    }

    public void setCourseStatisticDto(CourseStatisticDto courseStatisticDto) {
        this.courseStatisticDto = courseStatisticDto;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GetCourseStatisticsResponse other = (GetCourseStatisticsResponse) o;
        if (Objects.equals(this.globalResponse, other.globalResponse)
                && Objects.equals(this.courseStatisticDto, other.courseStatisticDto)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(globalResponse, courseStatisticDto);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ICBGetCourseStatisticsResponse1 {\n");

        sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
        sb.append("    courseStatisticDto: ").append(toIndentedString(courseStatisticDto)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
