package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * data transfer object to store a topic of a scenario
 */
@JsonPropertyOrder({
        StoreTopicDto.VISITED_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-06-12T09:00:33.987054900+02:00[Europe/Zurich]")
public class StoreTopicDto {
    public static final String VISITED_PROPERTY = "visited";
    @JsonProperty(VISITED_PROPERTY)
    private Boolean visited;

    public StoreTopicDto withVisited(Boolean visited) {
        this.visited = visited;
        return this;
    }

    /**
     * returns the visited flag
     *
     * @return visited flag
     **/
    @ApiModelProperty(example = "true", required = true, value = "has user visited the topic")
    @JsonProperty(VISITED_PROPERTY)
    @NotNull
    public Boolean getVisited() {
        return visited;
    }

    public void setVisited(Boolean visited) {
        this.visited = visited;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StoreTopicDto scenarioISBStoreTopicDto = (StoreTopicDto) o;
        return Objects.equals(this.visited, scenarioISBStoreTopicDto.visited);
    }

    @Override
    public int hashCode() {
        return Objects.hash(visited);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ICBStoreTopicDTO1 {\n");

        sb.append("    visited: ").append(toIndentedString(visited)).append("\n");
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
