package ch.miretec.ilp.book.msg.auth;

import ch.miretec.ilp.book.msg.DetailResultResponse;

import java.util.List;
import java.util.Map;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class ApiKeyAuth implements Authentication {
  private final String location;
  private final String paramName;

  private String value;
  private String prefix;

  public ApiKeyAuth(String location, String paramName) {
    this.location = location;
    this.paramName = paramName;
  }

  public String getLocation() {
    return location;
  }

  public String getParamName() {
    return paramName;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public void applyToParams(List<DetailResultResponse> queryParams, Map<String, String> headerParams) {
    if (value == null) {
      return;
    }
    String valueWithPrefix;
    if (prefix != null) {
      valueWithPrefix = prefix + " " + value;
    } else {
      valueWithPrefix = value;
    }

    if ("query".equals(location)) {
      queryParams.add(new DetailResultResponse(paramName, valueWithPrefix));
    } else if ("header".equals(location)) {
      headerParams.put(paramName, valueWithPrefix);
    }
  }
}
