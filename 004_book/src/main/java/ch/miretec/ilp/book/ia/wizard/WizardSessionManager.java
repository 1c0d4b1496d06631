/*
 * Drives a wizard session against the DIT server through a generated SessionApi client. configure
 * builds the shared ApiClient with base URL, timeout, version and agent headers and an
 * authorization token. startSession and submitAnswer each send one request and hand the reply to
 * dispatchResponse. dispatchResponse either disables the current page on an error state, sets the
 * first received question, or executes the first mapped action. storeSessionCookie copies the
 * JSESSIONID cookie into a default Cookie header so later calls reuse the server session.
 * sessionApi is null until configure has run, so configure must come before every other call.
 */
package ch.miretec.ilp.book.ia.wizard;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.dit.ApiClient;
import ch.miretec.ilp.book.dit.ApiResponse;
import ch.miretec.ilp.book.dit.api.SessionApi;
import ch.miretec.ilp.book.dit.auth.ApiKeyAuth;
import ch.miretec.ilp.book.dit.model.ActionDetailDTO;
import ch.miretec.ilp.book.dit.model.AnswerDTO;
import ch.miretec.ilp.book.dit.model.AnswerDetailDTO;
import ch.miretec.ilp.book.dit.model.AnswerSubmitRequest;
import ch.miretec.ilp.book.dit.model.AnswerSubmitResponse;
import ch.miretec.ilp.book.dit.model.QuestionDetailDTO;
import ch.miretec.ilp.book.dit.model.QuestionOptionDetail;
import ch.miretec.ilp.book.dit.model.ResponseDetail;
import ch.miretec.ilp.book.dit.model.SessionStartRequest;
import ch.miretec.ilp.book.download2.BaseHttpClient;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.ActionMapper;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.DitAnswer;
import ch.miretec.ilp.book.wizard.Question;
import ch.miretec.ilp.book.wizard.QuestionOption;
import ch.miretec.ilp.book.wizard.WizardException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.SystemUtils;

public class WizardSessionManager extends BaseHttpClient {

    private static ILogger logger = ILPLogManager.getLogger(WizardSessionManager.class);

    private ApiClient apiClient;
    private SessionApi sessionApi;

    /**
     * Passed to ApiClient.setTimeout in configure and applies to every call made through the
     * shared client.
     */
    private static final int TIMEOUT_MILLIS = 5000;
    private static final String SET_COOKIE_HEADER = "Set-Cookie";
    private static final String COOKIE_HEADER = "Cookie";
    private static final String SESSION_ID_COOKIE = "JSESSIONID";

    @Override
    protected void configure() {
        apiClient = new ApiClient();
        apiClient.setBasePath(AppConfig.getInstance().getDitServerUrl());
        apiClient.setTimeout(TIMEOUT_MILLIS);

        apiClient.addDefaultHeader("X-App-Version", SystemHelper.programVersion());
        apiClient.addDefaultHeader("X-App-Agent", SystemHelper.userAgent());

        // The cast requires that the client registers an ApiKeyAuth under the name
        // "AuthorizationHeader"; any other type there throws ClassCastException.
        ApiKeyAuth authorizationToken = (ApiKeyAuth) apiClient.getAuthentication("AuthorizationHeader");
        authorizationToken.setValue(getAuthorizationToken());

        sessionApi = new SessionApi();
        sessionApi.setApiClient(apiClient);

        // Applies any session cookie found in the client's current response headers. sessionApi
        // must already be assigned, because storeSessionCookie adds the header through
        // sessionApi.getApiClient().
        storeSessionCookie(apiClient.getResponseHeaders());
    }

    public void startSession(AbstractWizardSession wizardSession) throws WizardException {
        logger.info("Start wizard Session");

        SessionStartRequest startRequest = new SessionStartRequest();
        // Each request carries a fresh random dto id from IaUtils.randomCode.
        startRequest.setDtoId(IaUtils.randomCode());
        startRequest.setLanguage(getLanguage());
        startRequest.setProcedure(wizardSession.getWizardType());
        // The session's maximum step count is sent as the procedure version.
        startRequest.setProcedureVersion(wizardSession.getMaxSteps());
        startRequest.setOperatingSystem(getOperatingSystem());
        startRequest.setApplicationVersion(AppConfig.getInstance().getAppVersion());

        String clientId = getClientId();
        try {
            ApiResponse<AnswerSubmitResponse> response = sessionApi.startSession(startRequest, clientId, "", "");
            // The cookie is stored before dispatching, so any request triggered by the dispatched
            // question or action already carries the session cookie.
            storeSessionCookie(response.getHeaders());
            dispatchResponse(response.getData(), wizardSession, clientId);
        } catch (Exception e) {
            // Any failure is wrapped with the correlation id, including one thrown while
            // dispatching the response.
            throw new WizardException("Could not start session with correlationId: " + clientId, e);
        }
    }

    /**
     * Copies the headers into a TreeMap ordered by CASE_INSENSITIVE_ORDER, so "set-cookie" and
     * "Set-Cookie" both match. For "JSESSIONID=abc; Path=/", start is 0 and end is 14, which gives
     * "JSESSIONID=abc". Without a ';' the cookie is taken to its end. Only the first matching
     * cookie is used.
     */
    private void storeSessionCookie(Map<String, List<String>> headers) {
        Map<String, List<String>> caseInsensitiveHeaders = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        caseInsensitiveHeaders.putAll(headers);

        List<String> cookies = caseInsensitiveHeaders.get(SET_COOKIE_HEADER);
        if (cookies == null) return;
        for (String cookie : cookies) {
            if (cookie.contains(SESSION_ID_COOKIE)) {
                int start = cookie.indexOf(SESSION_ID_COOKIE);
                int end = cookie.indexOf(";", start);
                String sessionId = cookie.substring(start, end < 0 ? cookie.length() : end);
                logger.info("sessionId cookie received");
                sessionApi.getApiClient().addDefaultHeader(COOKIE_HEADER, sessionId);
                break;
            }
        }
    }

    /**
     * Reports failure by returning false instead of throwing, so callers can end the session
     * without handling WizardException.
     */
    public boolean endSession() {
        String clientId = getClientId();
        try {
            sessionApi.endSession(clientId, "", "");
            return true;
        } catch (Exception e) {
            logger.error("Could not end DIT session with corrlationId: " + clientId, e);
            return false;
        }
    }

    /**
     * Each DitAnswer becomes one AnswerDetailDTO. They are all grouped under a single AnswerDTO
     * for questionId, which gets a new random dto id and is sent as a one-element list. An empty
     * answers list still submits an AnswerDTO with no details.
     */
    public void submitAnswer(String questionId, List<DitAnswer> answers, AbstractWizardSession wizardSession) throws WizardException {
        List<AnswerDetailDTO> answerDetails = new ArrayList<>();
        for (DitAnswer answer : answers) {
            AnswerDetailDTO answerDetail = new AnswerDetailDTO();
            answerDetail.setKeyDtoId(answer.getDtoKeyId());
            answerDetail.setAnswerType(answer.getAnswerType());
            answerDetail.setValue(answer.getValue());
            answerDetails.add(answerDetail);
        }

        AnswerDTO answerDto = new AnswerDTO();
        answerDto.setDtoId(IaUtils.randomCode());
        answerDto.setQuestionId(questionId);
        answerDto.setAnswers(answerDetails);

        AnswerSubmitRequest submitRequest = new AnswerSubmitRequest();
        submitRequest.setAnswerDtos(Arrays.asList(answerDto));

        String correlationId = getClientId();
        try {
            AnswerSubmitResponse submitResponse = sessionApi.submitAnswers(submitRequest, correlationId, "", "");
            dispatchResponse(submitResponse, wizardSession, correlationId);
        } catch (Exception e) {
            throw new WizardException("Could not submit answer with correlationId: " + correlationId, e);
        }
    }

    /**
     * An error result state only disables the current page, so the session keeps its previous
     * question. Otherwise only the first ResponseDetail entry is read, and an empty list throws
     * IndexOutOfBoundsException. The callers wrap that exception in WizardException.
     */
    private void dispatchResponse(AnswerSubmitResponse submitResponse, AbstractWizardSession wizardSession, String clientId) {
        if (IaUtils.isError(submitResponse.getGlobalResponse().getResultState())) {
            wizardSession.getCurrentPage().setEnabled(false);
        } else {
            ResponseDetail responseDetail = submitResponse.getResponseDetail().get(0).getResponseDto();
            if (responseDetail.getResponseType() == ResponseDetail.ResponseType.QUESTION) {
                List<Question> questions = new ArrayList<>();

                // Every returned question is converted, but only the first is handed to the
                // session below, and an empty question list throws at that point.
                for (QuestionDetailDTO questionDetail : responseDetail.getQuestionDtos()) {
                    Question question = new Question(questionDetail.getDtoId());
                    question.setDisplayTitle(questionDetail.getDisplayTitle());
                    question.setDisplayText(questionDetail.getDisplayText());
                    question.setOptions(convertChoices(questionDetail.getOptionDtos()));

                    questions.add(question);
                }

                wizardSession.setCurrentQuestion(questions.get(0));
            } else if (responseDetail.getResponseType() == ResponseDetail.ResponseType.ACTION) {
                List<DitAction> actions = new ArrayList<>();
                List<ActionDetailDTO> actionDtos = responseDetail.getActionDtos();
                ActionMapper actionMapper = ActionMapper.getInstance();

                for (ActionDetailDTO actionDetail : actionDtos) {
                    // ActionMapper picks the DitAction instance from the action string. The same
                    // string is then also stored on the action along with its id, parameters and
                    // text.
                    DitAction action = actionMapper.createAction(actionDetail.getAction());
                    action.setId(actionDetail.getDtoId());
                    action.setAction(actionDetail.getAction());
                    action.setActionParams(parseActionParams(actionDetail.getActionParam()));
                    action.setDisplayText(actionDetail.getDisplayText());

                    actions.add(action);
                }

                // Only the first action is executed on the current page. An empty action list
                // throws here.
                wizardSession.executeAction(actions.get(0));
            } else {
                new IllegalArgumentException("Question ResponseType not supported: " + responseDetail.getResponseType());
            }
        }
    }

    /**
     * A null value is returned as null. Any other value is logged and returned as a List<String>.
     * A value that is not a List fails the cast and is caught, and the method then returns null.
     */
    @SuppressWarnings("unchecked")
    private List<String> parseActionParams(Object params) {
        try {
            if (params == null) return null;
            logger.info("received actionParams: " + params);
            return (List<String>) params;
        } catch (Exception e) {
            logger.error("Could not parse actionParams: " + params, e);
            return null;
        }
    }

    private List<QuestionOption> convertChoices(List<QuestionOptionDetail> optionDtos) {
        List<QuestionOption> options = new ArrayList<>();
        for (QuestionOptionDetail optionDto : optionDtos) {
            QuestionOption option = new QuestionOption(optionDto.getDtoId());
            // The generated option type is converted through its string form into the wizard's own
            // OptionType via fromValue.
            option.setOptionType(QuestionOption.OptionType.fromValue(optionDto.getOptionType().toString()));
            option.setDisplayText(optionDto.getDisplayText());
            option.setAnswerValue(optionDto.getAnswerValue());

            options.add(option);
        }
        return options;
    }


    /**
     * Maps the two-letter app language setting to the request enum. Any code other than en, de,
     * it, fr or es falls back to EN.
     */
    private SessionStartRequest.Language getLanguage() {

        switch (AppSettings.getInstance().getLanguage()) {
            case "en":
                return SessionStartRequest.Language.EN;
            case "de":
                return SessionStartRequest.Language.DE;
            case "it":
                return SessionStartRequest.Language.IT;
            case "fr":
                return SessionStartRequest.Language.FR;
            case "es":
                return SessionStartRequest.Language.ES;
            default:
                return SessionStartRequest.Language.EN;
        }
    }

    /**
     * Windows and macOS are reported as such, and every other system is sent as ANDROID.
     */
    private SessionStartRequest.OperatingSystem getOperatingSystem() {
        if (SystemUtils.IS_OS_WINDOWS) {
            return SessionStartRequest.OperatingSystem.WINDOWS;
        } else if (SystemUtils.IS_OS_MAC) {
            return SessionStartRequest.OperatingSystem.MACOS;
        } else {
            return SessionStartRequest.OperatingSystem.ANDROID;
        }
    }
}
