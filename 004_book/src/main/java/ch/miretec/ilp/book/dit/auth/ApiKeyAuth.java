package ch.miretec.ilp.book.dit.auth;

import ch.miretec.ilp.book.osc.Pair;

import java.util.List;
import java.util.Map;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.v3.generators.java.JavaClientCodegen", date = "2022-06-17T14:00:18.977306500+02:00[Europe/Berlin]")
public class ApiKeyAuth implements Authentication {
  private final String location;
  private final String name;
  private String value;
  private String prefix;

  public ApiKeyAuth(String location, String name) {
    this.location = location;
    this.name = name;
  }

  public String getLocation() {
    return location;
  }

  public String getName() {
    return name;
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
  public void applyToParams(List<Pair> params, Map<String, String> headers) {
    if (value == null) {
      return;
    }
    String authValue = (prefix == null) ? value : prefix + " " + value;
    if ("query".equals(location)) {
      params.add(new Pair(name, authValue));
    } else if ("header".equals(location)) {
      headers.put(name, authValue);
    }
  }
}
