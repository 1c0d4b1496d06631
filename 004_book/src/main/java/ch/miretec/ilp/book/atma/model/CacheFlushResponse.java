/*
 * Holds the single global result of a cache flush as a Gson-mapped model, read from and written to
 * JSON under the key global_response. The value can be filled through the chaining globalResponse
 * method or the plain setter, and equals, hashCode and toString all depend on that one field.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

public class CacheFlushResponse   {
  
  /**
   * Stays null until set; the Schema annotation marks it required, but nothing in this class
   * checks that.
   */
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  /**
   * Returns this so the response can be built in one expression.
   */
  public CacheFlushResponse globalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  @Schema(required = true, description = "")
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CacheFlushResponse cacheFlushResponse = (CacheFlushResponse) o;
    return Objects.equals(this.globalResponse, cacheFlushResponse.globalResponse);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CacheFlushResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // A value that prints as the two lines a and b comes out as a, a newline, four spaces and b,
    // so nested text stays inside the enclosing braces.
    return o.toString().replace("\n", "\n    ");
  }

}
