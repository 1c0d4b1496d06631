package ch.miretec.ilp.book.dit.api;

import ch.miretec.ilp.book.dit.ApiClient;
import ch.miretec.ilp.book.dit.ApiResponse;
import ch.miretec.ilp.book.dit.model.AnswerSubmitRequest;
import ch.miretec.ilp.book.dit.model.AnswerSubmitResponse;
import ch.miretec.ilp.book.dit.model.SessionEndResponse;
import ch.miretec.ilp.book.dit.model.SessionStartRequest;
import ch.miretec.ilp.book.download2.RestApiException;

import com.squareup.okhttp.Call;

import java.util.HashMap;
import java.util.Map;

/**
 * The wizard session operations: start a session, submit answers, end the session. Every call
 * sends the X-Ia correlation id, subject and roles headers and the "AuthorizationHeader" key.
 */
public class SessionApi {
  private ApiClient apiClient;

  public ApiClient getApiClient() {
    return apiClient;
  }

  public void setApiClient(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  /**
   * Starts a session; the reply carries the first question or action, and its headers the session cookie.
   */
  public ApiResponse<AnswerSubmitResponse> startSession(SessionStartRequest sessionStartRequest, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws RestApiException {
    // The whole ApiResponse is returned so the caller can read the session cookie from its
    // headers.
    Call call = buildCall("/session/start", "POST", sessionStartRequest, xIaCorrelationId, xIaSubject, xIaRoles);
    return apiClient.execute(call, AnswerSubmitResponse.class);
  }

  /**
   * Submits answers of the session; the reply carries the next question or action.
   */
  public AnswerSubmitResponse submitAnswers(AnswerSubmitRequest answerSubmitRequest, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws RestApiException {
    Call call = buildCall("/session/answer/submit", "POST", answerSubmitRequest, xIaCorrelationId, xIaSubject, xIaRoles);
    ApiResponse<AnswerSubmitResponse> response = apiClient.execute(call, AnswerSubmitResponse.class);
    // Only the body is returned, and the status and headers are dropped, unlike startSession.
    return response.getData();
  }

  /**
   * Ends the session the client's session cookie names.
   */
  public SessionEndResponse endSession(String xIaCorrelationId, String xIaSubject, String xIaRoles) throws RestApiException {
    // There is no request body, so null goes to the client's buildCall.
    Call call = buildCall("/session/end", "POST", null, xIaCorrelationId, xIaSubject, xIaRoles);
    ApiResponse<SessionEndResponse> response = apiClient.execute(call, SessionEndResponse.class);
    return response.getData();
  }

  /**
   * Header arguments that are null are left out rather than sent empty. Accept and Content-Type
   * are always JSON, even for endSession, which sends no body. "AuthorizationHeader" is passed to
   * the client as the credential name for every call.
   */
  private Call buildCall(String path, String method, Object body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws RestApiException {
    Map<String, String> headerParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      headerParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      headerParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      headerParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));
    headerParams.put("Accept", "application/json");
    headerParams.put("Content-Type", "application/json");
    return apiClient.buildCall(path, method, body, headerParams, new String[] { "AuthorizationHeader" });
  }
}
