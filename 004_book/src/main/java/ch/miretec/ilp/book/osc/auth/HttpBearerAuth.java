package ch.miretec.ilp.book.osc.auth;

import ch.miretec.ilp.book.osc.Pair;

import java.util.List;
import java.util.Map;

/**
 * Bearer token authentication
 */
@javax.annotation.Generated(value="io.swagger.codegen.languages.JavaClientCodegen", date="2019-06-11T16:12:03.666+02:00")
public class HttpBearerAuth implements Authentication {
    private String token;

    @Override
    public void apply(List<Pair> queryParams, Map<String, String> headerParams) {
        if (token != null) {
            headerParams.put("Authorization", "Bearer " + token);
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
