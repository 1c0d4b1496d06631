package ch.miretec.ilp.book.dit.auth;

import ch.miretec.ilp.book.osc.Pair;

import java.util.List;
import java.util.Map;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.v3.generators.java.JavaClientCodegen", date = "2022-06-17T14:00:18.977306500+02:00[Europe/Berlin]")
public class BearerAuth implements Authentication {
  private String token;

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  @Override
  public void applyToParams(List<Pair> params, Map<String, String> headers) {
    if (token != null) {
      headers.put("Authorization", "Bearer " + token);
    }
  }
}
