package ch.miretec.ilp.book.lag.api;

import ch.miretec.ilp.book.lag.ApiClient;
import ch.miretec.ilp.book.lag.ApiException;
import ch.miretec.ilp.book.lag.Configuration;
import ch.miretec.ilp.book.lag.DetailResultResponse;
import ch.miretec.ilp.book.lag.model.AggregateCommentChainRequest;
import ch.miretec.ilp.book.lag.model.AggregateCommentChainResponse;
import ch.miretec.ilp.book.lag.model.AggregateSubmissionsRequest;
import ch.miretec.ilp.book.lag.model.AggregateSubmissionsResponse;
import ch.miretec.ilp.book.lag.model.KpiAlwaysGoodViewRequest;
import ch.miretec.ilp.book.lag.model.KpiAlwaysGoodViewResponse;
import ch.miretec.ilp.book.lag.model.StatementCommentRequest;
import ch.miretec.ilp.book.lag.model.StatementCommentResponse;
import ch.miretec.ilp.book.lag.model.StatementExerciseRequest;
import ch.miretec.ilp.book.lag.model.StatementExerciseResponse;
import ch.miretec.ilp.book.lag.model.StatementFeedbackRequest;
import ch.miretec.ilp.book.lag.model.TaskRankingViewResponse;
import ch.miretec.ilp.book.lag.model.TaskDetailViewRequest;
import ch.miretec.ilp.book.lag.model.TaskDetailViewTableResponse;
import ch.miretec.ilp.book.lag.model.TaskFeedbackFetchRequest;
import ch.miretec.ilp.book.lag.model.TaskFeedbackFetchResponse;
import ch.miretec.ilp.book.lag.model.ViewProgressRequest;
import ch.miretec.ilp.book.lag.model.ViewProgressResponse;
import ch.miretec.ilp.book.lag.model.StatementFeedbackResponse;
import ch.miretec.ilp.book.lag.model.StatementFormRequest;
import ch.miretec.ilp.book.lag.model.StatementFormResponse;
import ch.miretec.ilp.book.lag.model.SubcommentStatementRequest;
import ch.miretec.ilp.book.lag.model.SubcommentStatementResponse;
import ch.miretec.ilp.book.lag.model.StatementTaskFeedbackRequest;
import ch.miretec.ilp.book.lag.model.StatementTaskFeedbackResponse;
import ch.miretec.ilp.book.lag.model.StatementTopicRequest;
import ch.miretec.ilp.book.lag.model.StatementTopicResponse;
import ch.miretec.ilp.book.lag.model.StatementsRequest;
import ch.miretec.ilp.book.lag.model.StatementsResponse;
import ch.miretec.ilp.book.lag.model.SusDetailViewRequest;
import ch.miretec.ilp.book.lag.model.SusDetailViewResponse;

import jakarta.ws.rs.core.GenericType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client for the LAG user endpoints: each endpoint has a pair of methods, one returning the body
 * only and one returning the DetailResultResponse wrapper. Every call is a POST with a JSON body
 * and the X-Ia-Correlation-Id, X-Ia-Subject and X-Ia-Roles headers, and names the
 * "AuthorizationHeader" auth scheme.
 */
public class LagUser1Api {
    /**
     * Read on every call, so replacing it with setApiClient changes where all later requests go.
     * The field is not final and nothing here synchronizes access to it.
     */
    private ApiClient apiClient;

    /**
     * Uses whatever Configuration holds as the default client at construction time; later changes
     * to that default do not reach this instance.
     */
    public LagUser1Api() {
        this(Configuration.getDefaultApiClient());
    }

    public LagUser1Api(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Takes effect for the next request made through this instance; calls already running keep the
     * client they read.
     */
    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Sends POST /v1/aggregate/commentChain and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param aggregateCommentChainRequest request body (required)
     * @return AggregateCommentChainResponse
     */
    public AggregateCommentChainResponse aggregateCommentChain(String xIaCorrelationId, String xIaSubject, String xIaRoles, AggregateCommentChainRequest aggregateCommentChainRequest) throws ApiException {
        // Only the body is returned; callers that need more than the data must use the
        // WithHttpInfo variant.
        return this.aggregateCommentChainWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, aggregateCommentChainRequest).getData();
    }

    /**
     * Sends POST /v1/aggregate/commentChain and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param aggregateCommentChainRequest request body (required)
     * @return DetailResultResponse&lt;AggregateCommentChainResponse&gt;
     */
    public DetailResultResponse<AggregateCommentChainResponse> aggregateCommentChainWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, AggregateCommentChainRequest aggregateCommentChainRequest) throws ApiException {
        // The null checks run before any header is built or request sent, so a null argument fails
        // locally with an ApiException carrying 400 and never reaches the server. Empty strings
        // pass these checks and are sent as they are.
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1AggregateCommentChainPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1AggregateCommentChainPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1AggregateCommentChainPost");
        }
        if (aggregateCommentChainRequest == null) {
            // The parameter name in this message differs from the Java parameter name; code
            // matching on the message text must use the text as written.
            throw new ApiException(400, "Missing the required parameter 'aggregateCommentChainRequest1' when calling v1AggregateCommentChainPost");
        }

        // A LinkedHashMap keeps the headers in insertion order: correlation id, subject, roles.
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        // Both accept and content type are JSON only; a body that cannot be written as JSON will
        // fail in the client rather than here.
        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        // The scheme name must match one configured on the ApiClient for credentials to be
        // attached.
        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        // The anonymous subclass keeps the full generic response type at runtime, which a plain
        // class literal would lose to erasure.
        GenericType<AggregateCommentChainResponse> localVarReturnType = new GenericType<AggregateCommentChainResponse>() {};
        // The first argument names the operation as "LagUser1Api.v1AggregateCommentChainPost"; it
        // must stay in step with the path and method if either is changed.
        return apiClient.invokeAPI("LagUser1Api.v1AggregateCommentChainPost", "/v1/aggregate/commentChain", "POST", new ArrayList<>(), aggregateCommentChainRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/aggregate/submissions and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param aggregateSubmissionsRequest request body (required)
     * @return AggregateSubmissionsResponse
     */
    public AggregateSubmissionsResponse aggregateSubmissions(String xIaCorrelationId, String xIaSubject, String xIaRoles, AggregateSubmissionsRequest aggregateSubmissionsRequest) throws ApiException {
        return this.aggregateSubmissionsWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, aggregateSubmissionsRequest).getData();
    }

    /**
     * Sends POST /v1/aggregate/submissions and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param aggregateSubmissionsRequest request body (required)
     * @return DetailResultResponse&lt;AggregateSubmissionsResponse&gt;
     */
    public DetailResultResponse<AggregateSubmissionsResponse> aggregateSubmissionsWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, AggregateSubmissionsRequest aggregateSubmissionsRequest) throws ApiException {
        // As in every method here, all four arguments are required and checked in the same order,
        // so with several nulls the message names the first one: correlation id, then subject,
        // then roles, then body.
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1AggregateSubmissionsPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1AggregateSubmissionsPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1AggregateSubmissionsPost");
        }
        if (aggregateSubmissionsRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'aggregateSubmissionsRequest1' when calling v1AggregateSubmissionsPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        // Type token for deserializing the response body into AggregateSubmissionsResponse.
        GenericType<AggregateSubmissionsResponse> localVarReturnType = new GenericType<AggregateSubmissionsResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1AggregateSubmissionsPost", "/v1/aggregate/submissions", "POST", new ArrayList<>(), aggregateSubmissionsRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/aggregate/view/kpi/alwaysGood and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param kpIAlwaysGoodViewRequest request body (required)
     * @return KpiAlwaysGoodViewResponse
     */
    public KpiAlwaysGoodViewResponse aggregateViewKpiAlwaysGood(String xIaCorrelationId, String xIaSubject, String xIaRoles, KpiAlwaysGoodViewRequest kpIAlwaysGoodViewRequest) throws ApiException {
        // The request parameter is spelled kpIAlwaysGoodViewRequest; the same spelling is used in
        // the error message below.
        return this.aggregateViewKpiAlwaysGoodWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, kpIAlwaysGoodViewRequest).getData();
    }

    /**
     * Sends POST /v1/aggregate/view/kpi/alwaysGood and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param kpIAlwaysGoodViewRequest request body (required)
     * @return DetailResultResponse&lt;KpiAlwaysGoodViewResponse&gt;
     */
    public DetailResultResponse<KpiAlwaysGoodViewResponse> aggregateViewKpiAlwaysGoodWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, KpiAlwaysGoodViewRequest kpIAlwaysGoodViewRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1AggregateViewKpiAlwaysGoodPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1AggregateViewKpiAlwaysGoodPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1AggregateViewKpiAlwaysGoodPost");
        }
        // Same local 400 rule as the other body checks; no request is sent.
        if (kpIAlwaysGoodViewRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'kpIAlwaysGoodViewRequest1' when calling v1AggregateViewKpiAlwaysGoodPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<KpiAlwaysGoodViewResponse> localVarReturnType = new GenericType<KpiAlwaysGoodViewResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1AggregateViewKpiAlwaysGoodPost", "/v1/aggregate/view/kpi/alwaysGood", "POST", new ArrayList<>(), kpIAlwaysGoodViewRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/aggregate/view/progress and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param viewProgressRequest request body (required)
     * @return ViewProgressResponse
     */
    public ViewProgressResponse aggregateViewProgress(String xIaCorrelationId, String xIaSubject, String xIaRoles, ViewProgressRequest viewProgressRequest) throws ApiException {
        return this.aggregateViewProgressWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, viewProgressRequest).getData();
    }

    /**
     * Sends POST /v1/aggregate/view/progress and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param viewProgressRequest request body (required)
     * @return DetailResultResponse&lt;ViewProgressResponse&gt;
     */
    public DetailResultResponse<ViewProgressResponse> aggregateViewProgressWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, ViewProgressRequest viewProgressRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1AggregateViewProgressPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1AggregateViewProgressPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1AggregateViewProgressPost");
        }
        if (viewProgressRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'viewProgressRequest1' when calling v1AggregateViewProgressPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<ViewProgressResponse> localVarReturnType = new GenericType<ViewProgressResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1AggregateViewProgressPost", "/v1/aggregate/view/progress", "POST", new ArrayList<>(), viewProgressRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/aggregate/view/sus and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param suSDetailViewRequest request body (required)
     * @return SusDetailViewResponse
     */
    public SusDetailViewResponse aggregateViewSus(String xIaCorrelationId, String xIaSubject, String xIaRoles, SusDetailViewRequest suSDetailViewRequest) throws ApiException {
        // The request parameter is spelled suSDetailViewRequest and is passed on as the body
        // unchanged.
        return this.aggregateViewSusWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, suSDetailViewRequest).getData();
    }

    /**
     * Sends POST /v1/aggregate/view/sus and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param suSDetailViewRequest request body (required)
     * @return DetailResultResponse&lt;SusDetailViewResponse&gt;
     */
    public DetailResultResponse<SusDetailViewResponse> aggregateViewSusWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, SusDetailViewRequest suSDetailViewRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1AggregateViewSusPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1AggregateViewSusPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1AggregateViewSusPost");
        }
        if (suSDetailViewRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'suSDetailViewRequest1' when calling v1AggregateViewSusPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<SusDetailViewResponse> localVarReturnType = new GenericType<SusDetailViewResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1AggregateViewSusPost", "/v1/aggregate/view/sus", "POST", new ArrayList<>(), suSDetailViewRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/aggregate/view/task/ranking and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param taskDetailViewRequest request body (required)
     * @return TaskRankingViewResponse
     */
    public TaskRankingViewResponse aggregateViewTaskRanking(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskDetailViewRequest taskDetailViewRequest) throws ApiException {
        // Takes the same TaskDetailViewRequest type as aggregateViewTaskTable; only the path and
        // the response type differ.
        return this.aggregateViewTaskRankingWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskDetailViewRequest).getData();
    }

    /**
     * Sends POST /v1/aggregate/view/task/ranking and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param taskDetailViewRequest request body (required)
     * @return DetailResultResponse&lt;TaskRankingViewResponse&gt;
     */
    public DetailResultResponse<TaskRankingViewResponse> aggregateViewTaskRankingWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskDetailViewRequest taskDetailViewRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1AggregateViewTaskRankingPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1AggregateViewTaskRankingPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1AggregateViewTaskRankingPost");
        }
        // A null body fails here with 400, before the ranking request is built.
        if (taskDetailViewRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'taskDetailViewRequest1' when calling v1AggregateViewTaskRankingPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<TaskRankingViewResponse> localVarReturnType = new GenericType<TaskRankingViewResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1AggregateViewTaskRankingPost", "/v1/aggregate/view/task/ranking", "POST", new ArrayList<>(), taskDetailViewRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/aggregate/view/task/table and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param taskDetailViewRequest request body (required)
     * @return TaskDetailViewTableResponse
     */
    public TaskDetailViewTableResponse aggregateViewTaskTable(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskDetailViewRequest taskDetailViewRequest) throws ApiException {
        // Shares its request type with aggregateViewTaskRanking but deserializes into
        // TaskDetailViewTableResponse.
        return this.aggregateViewTaskTableWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskDetailViewRequest).getData();
    }

    /**
     * Sends POST /v1/aggregate/view/task/table and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param taskDetailViewRequest request body (required)
     * @return DetailResultResponse&lt;TaskDetailViewTableResponse&gt;
     */
    public DetailResultResponse<TaskDetailViewTableResponse> aggregateViewTaskTableWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskDetailViewRequest taskDetailViewRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1AggregateViewTaskTablePost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1AggregateViewTaskTablePost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1AggregateViewTaskTablePost");
        }
        if (taskDetailViewRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'taskDetailViewRequest1' when calling v1AggregateViewTaskTablePost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<TaskDetailViewTableResponse> localVarReturnType = new GenericType<TaskDetailViewTableResponse>() {};
        // Same request type as the ranking call, sent to the table path.
        return apiClient.invokeAPI("LagUser1Api.v1AggregateViewTaskTablePost", "/v1/aggregate/view/task/table", "POST", new ArrayList<>(), taskDetailViewRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/fetch/taskFeedbacks and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param taskFeedbackFetchRequest request body (required)
     * @return TaskFeedbackFetchResponse
     */
    public TaskFeedbackFetchResponse fetchTaskFeedbacks(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskFeedbackFetchRequest taskFeedbackFetchRequest) throws ApiException {
        // Goes to the /v1/fetch path, not under /v1/aggregate or /v1/statement.
        return this.fetchTaskFeedbacksWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskFeedbackFetchRequest).getData();
    }

    /**
     * Sends POST /v1/fetch/taskFeedbacks and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param taskFeedbackFetchRequest request body (required)
     * @return DetailResultResponse&lt;TaskFeedbackFetchResponse&gt;
     */
    public DetailResultResponse<TaskFeedbackFetchResponse> fetchTaskFeedbacksWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskFeedbackFetchRequest taskFeedbackFetchRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FetchTaskFeedbacksPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FetchTaskFeedbacksPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FetchTaskFeedbacksPost");
        }
        if (taskFeedbackFetchRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'taskFeedbackFetchRequest1' when calling v1FetchTaskFeedbacksPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<TaskFeedbackFetchResponse> localVarReturnType = new GenericType<TaskFeedbackFetchResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1FetchTaskFeedbacksPost", "/v1/fetch/taskFeedbacks", "POST", new ArrayList<>(), taskFeedbackFetchRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/statement/comment and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementCommentRequest request body (required)
     * @return StatementCommentResponse
     */
    public StatementCommentResponse statementComment(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementCommentRequest statementCommentRequest) throws ApiException {
        return this.statementCommentWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, statementCommentRequest).getData();
    }

    /**
     * Sends POST /v1/statement/comment and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementCommentRequest request body (required)
     * @return DetailResultResponse&lt;StatementCommentResponse&gt;
     */
    public DetailResultResponse<StatementCommentResponse> statementCommentWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementCommentRequest statementCommentRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1StatementCommentPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1StatementCommentPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1StatementCommentPost");
        }
        if (statementCommentRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'statementCommentRequest1' when calling v1StatementCommentPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<StatementCommentResponse> localVarReturnType = new GenericType<StatementCommentResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1StatementCommentPost", "/v1/statement/comment", "POST", new ArrayList<>(), statementCommentRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/statement/exercise and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementExerciseRequest request body (required)
     * @return StatementExerciseResponse
     */
    public StatementExerciseResponse statementExercise(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementExerciseRequest statementExerciseRequest) throws ApiException {
        return this.statementExerciseWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, statementExerciseRequest).getData();
    }

    /**
     * Sends POST /v1/statement/exercise and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementExerciseRequest request body (required)
     * @return DetailResultResponse&lt;StatementExerciseResponse&gt;
     */
    public DetailResultResponse<StatementExerciseResponse> statementExerciseWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementExerciseRequest statementExerciseRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1StatementExercisePost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1StatementExercisePost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1StatementExercisePost");
        }
        if (statementExerciseRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'statementExerciseRequest1' when calling v1StatementExercisePost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<StatementExerciseResponse> localVarReturnType = new GenericType<StatementExerciseResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1StatementExercisePost", "/v1/statement/exercise", "POST", new ArrayList<>(), statementExerciseRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/statement/form and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementFormRequest request body (required)
     * @return StatementFormResponse
     */
    public StatementFormResponse statementForm(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementFormRequest statementFormRequest) throws ApiException {
        return this.statementFormWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, statementFormRequest).getData();
    }

    /**
     * Sends POST /v1/statement/form and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementFormRequest request body (required)
     * @return DetailResultResponse&lt;StatementFormResponse&gt;
     */
    public DetailResultResponse<StatementFormResponse> statementFormWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementFormRequest statementFormRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1StatementFormPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1StatementFormPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1StatementFormPost");
        }
        if (statementFormRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'statementFormRequest1' when calling v1StatementFormPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<StatementFormResponse> localVarReturnType = new GenericType<StatementFormResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1StatementFormPost", "/v1/statement/form", "POST", new ArrayList<>(), statementFormRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/statement/subcomment and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementSubcommentRequest request body (required)
     * @return SubcommentStatementResponse
     */
    public SubcommentStatementResponse statementSubcomment(String xIaCorrelationId, String xIaSubject, String xIaRoles, SubcommentStatementRequest statementSubcommentRequest) throws ApiException {
        // The request parameter name reverses the type name: statementSubcommentRequest holds a
        // SubcommentStatementRequest, and the response is SubcommentStatementResponse.
        return this.statementSubcommentWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, statementSubcommentRequest).getData();
    }

    /**
     * Sends POST /v1/statement/subcomment and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementSubcommentRequest request body (required)
     * @return DetailResultResponse&lt;SubcommentStatementResponse&gt;
     */
    public DetailResultResponse<SubcommentStatementResponse> statementSubcommentWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, SubcommentStatementRequest statementSubcommentRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1StatementSubcommentPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1StatementSubcommentPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1StatementSubcommentPost");
        }
        if (statementSubcommentRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'statementSubcommentRequest1' when calling v1StatementSubcommentPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<SubcommentStatementResponse> localVarReturnType = new GenericType<SubcommentStatementResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1StatementSubcommentPost", "/v1/statement/subcomment", "POST", new ArrayList<>(), statementSubcommentRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/statement/topic and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementTopicRequest request body (required)
     * @return StatementTopicResponse
     */
    public StatementTopicResponse statementTopic(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementTopicRequest statementTopicRequest) throws ApiException {
        return this.statementTopicWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, statementTopicRequest).getData();
    }

    /**
     * Sends POST /v1/statement/topic and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementTopicRequest request body (required)
     * @return DetailResultResponse&lt;StatementTopicResponse&gt;
     */
    public DetailResultResponse<StatementTopicResponse> statementTopicWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementTopicRequest statementTopicRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1StatementTopicPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1StatementTopicPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1StatementTopicPost");
        }
        if (statementTopicRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'statementTopicRequest1' when calling v1StatementTopicPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<StatementTopicResponse> localVarReturnType = new GenericType<StatementTopicResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1StatementTopicPost", "/v1/statement/topic", "POST", new ArrayList<>(), statementTopicRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/statements/feedback and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementFeedbackRequest request body (required)
     * @return StatementFeedbackResponse
     */
    public StatementFeedbackResponse statementsFeedback(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementFeedbackRequest statementFeedbackRequest) throws ApiException {
        // Posts to /v1/statements/feedback (plural), distinct from the singular /v1/statement
        // paths used by the comment, exercise, form, subcomment and topic calls.
        return this.statementsFeedbackWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, statementFeedbackRequest).getData();
    }

    /**
     * Sends POST /v1/statements/feedback and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementFeedbackRequest request body (required)
     * @return DetailResultResponse&lt;StatementFeedbackResponse&gt;
     */
    public DetailResultResponse<StatementFeedbackResponse> statementsFeedbackWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementFeedbackRequest statementFeedbackRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1StatementsFeedbackPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1StatementsFeedbackPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1StatementsFeedbackPost");
        }
        if (statementFeedbackRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'statementFeedbackRequest1' when calling v1StatementsFeedbackPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<StatementFeedbackResponse> localVarReturnType = new GenericType<StatementFeedbackResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1StatementsFeedbackPost", "/v1/statements/feedback", "POST", new ArrayList<>(), statementFeedbackRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/statements and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementsRequest request body (required)
     * @return StatementsResponse
     */
    public StatementsResponse statements(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementsRequest statementsRequest) throws ApiException {
        // Posts to the bare /v1/statements path; the other statements calls add a suffix to it.
        return this.statementsWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, statementsRequest).getData();
    }

    /**
     * Sends POST /v1/statements and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementsRequest request body (required)
     * @return DetailResultResponse&lt;StatementsResponse&gt;
     */
    public DetailResultResponse<StatementsResponse> statementsWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementsRequest statementsRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1StatementsPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1StatementsPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1StatementsPost");
        }
        if (statementsRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'statementsRequest1' when calling v1StatementsPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<StatementsResponse> localVarReturnType = new GenericType<StatementsResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1StatementsPost", "/v1/statements", "POST", new ArrayList<>(), statementsRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * Sends POST /v1/statements/taskFeedback and returns the response body.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementTaskFeedbackRequest request body (required)
     * @return StatementTaskFeedbackResponse
     */
    public StatementTaskFeedbackResponse statementsTaskFeedback(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementTaskFeedbackRequest statementTaskFeedbackRequest) throws ApiException {
        // Posts to /v1/statements/taskFeedback; /v1/fetch/taskFeedbacks is the separate
        // fetchTaskFeedbacks call.
        return this.statementsTaskFeedbackWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, statementTaskFeedbackRequest).getData();
    }

    /**
     * Sends POST /v1/statements/taskFeedback and returns the response wrapper.
     * @param xIaCorrelationId value of the X-Ia-Correlation-Id header (required)
     * @param xIaSubject value of the X-Ia-Subject header (required)
     * @param xIaRoles value of the X-Ia-Roles header (required)
     * @param statementTaskFeedbackRequest request body (required)
     * @return DetailResultResponse&lt;StatementTaskFeedbackResponse&gt;
     */
    public DetailResultResponse<StatementTaskFeedbackResponse> statementsTaskFeedbackWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, StatementTaskFeedbackRequest statementTaskFeedbackRequest) throws ApiException {
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1StatementsTaskFeedbackPost");
        }
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1StatementsTaskFeedbackPost");
        }
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1StatementsTaskFeedbackPost");
        }
        if (statementTaskFeedbackRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'statementTaskFeedbackRequest1' when calling v1StatementsTaskFeedbackPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        String localVarAccept = apiClient.selectHeaderAccept("application/json");
        String localVarContentType = apiClient.selectHeaderContentType("application/json");

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<StatementTaskFeedbackResponse> localVarReturnType = new GenericType<StatementTaskFeedbackResponse>() {};
        return apiClient.invokeAPI("LagUser1Api.v1StatementsTaskFeedbackPost", "/v1/statements/taskFeedback", "POST", new ArrayList<>(), statementTaskFeedbackRequest, localVarHeaderParams, new LinkedHashMap<>(), new LinkedHashMap<>(), localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }
}
