/*
 * Shared base for request delegates. It provides JSON conversion with Jackson, global and detail
 * result objects, platform detection and bundle file URLs. Subclasses implement handleRequest and
 * use these helpers to parse payloads and write replies; any failure to read or write JSON becomes
 * an ICBRequestHandlingException of execution type.
 */
package ch.miretec.ilp.book.icb;

import static ch.miretec.ilp.book.icb.ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.angular.base.model.RequestEnvelope;
import ch.miretec.ilp.book.angular.base.model.ResponseEnvelope;
import ch.miretec.ilp.book.angular.model.AppConfigurationDto;
import ch.miretec.ilp.book.angular.model.DetailResponse;
import ch.miretec.ilp.book.ucs.model.GlobalResponse;
import ch.miretec.ilp.book.download2.AbstractResult;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.util.TimeZone;

import org.apache.commons.lang3.SystemUtils;

public abstract class ICBRequestDelegateBase implements ICBRequestDelegate {

    private static ILogger logger = ILPLogManager.getLogger(ICBRequestDelegateBase.class);


    // Helper method
    public static ObjectMapper getObjectMapper() {
        // A new mapper is built on each call. It ignores unknown JSON properties and writes dates
        // as text in RFC3339DateFormat in UTC instead of epoch numbers. It also handles java.time
        // types through JavaTimeModule.
        return new ObjectMapper()
                .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
                .registerModule(new JavaTimeModule())
                .setDateFormat(new RFC3339DateFormat()).setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Only IOException, which covers Jackson parse and mapping errors, is converted; the exception
     * message is the raw payload, not a description.
     */
    public static <T> T getObjectFromJsonPayload(String payload, Class<T> relatedClass) throws ICBRequestHandlingException {
        try {
            return getObjectMapper().readValue(payload, relatedClass);
        } catch (IOException e) {
            logger.error("Could not read request object from payload: " + payload, e);
            throw new ICBRequestHandlingException(payload, EXCEPTION_TYPE_EXECUTION);
        }
    }

    /**
     * Reads the outer RequestEnvelope; the inner payload is left for the handler to parse.
     */
    public RequestEnvelope extractEnvelope(String payload) throws ICBRequestHandlingException {
        return getObjectFromJsonPayload(payload, RequestEnvelope.class);
    }

    /**
     * Serializes any DTO with the same mapper settings used for reading, so date formats match in
     * both directions.
     */
    protected String writeResponse(Object responseObject) throws ICBRequestHandlingException {
        try {
            return getObjectMapper().writeValueAsString(responseObject);
        } catch (JsonProcessingException e) {
            logger.error("Could not write response object: " + responseObject, e);
            throw new ICBRequestHandlingException("Error serializing the response object", EXCEPTION_TYPE_EXECUTION);
        }
    }

    @Override
    public String serializedResponseEnvelope(ResponseEnvelope responseEnvelope) throws ICBRequestHandlingException {
        try {
            return getObjectMapper().writeValueAsString(responseEnvelope);
        } catch (JsonProcessingException e) {
            logger.error("Could not serialize response envelope: " + responseEnvelope, e);
            throw new ICBRequestHandlingException("Error serializing the response envelope", EXCEPTION_TYPE_EXECUTION);
        }
    }

    /**
     * Anything that is neither Windows nor macOS, Linux included, is reported as Android.
     */
    protected AppConfigurationDto.AppPlatform getAppPlatformEnum() {
        if (SystemUtils.IS_OS_WINDOWS) {
            return AppConfigurationDto.AppPlatform.WINDOWS;
        }
        else if (SystemUtils.IS_OS_MAC) {
            return AppConfigurationDto.AppPlatform.MACOS;
        }
        else {
            return AppConfigurationDto.AppPlatform.ANDROID;
        }
    }

    /**
     * Shorthand for a result with no message and no code.
     */
    protected GlobalResponse createGlobalResponse(AbstractResult.ResultState resultState) {
        return createGlobalResponse(resultState, null, null);
    }

    protected GlobalResponse createGlobalResponse(AbstractResult.ResultState resultState, String resultMessage, String resultCode) {
        GlobalResponse globalResponse = new GlobalResponse();
        // Stores the enum's value, not the enum itself, in the reply.
        globalResponse.setResultState(resultState.getValue());
        globalResponse.setResultMessage(resultMessage);
        globalResponse.setResultCode(resultCode);
        return globalResponse;
    }

    protected DetailResponse createDetailResponse(AbstractResult.ResultState resultState) {
        return createDetailResponse(resultState, null, null);
    }

    protected DetailResponse createDetailResponse(AbstractResult.ResultState resultState, String resultMessage, String resultCode) {
        DetailResponse detailResponse = new DetailResponse();
        detailResponse.setResultState(resultState.getValue());
        detailResponse.setResultMessage(resultMessage);
        detailResponse.setResultCode(resultCode);
        return detailResponse;
    }

    protected String getBundleFileUrl(String fileReference, String fileName) {
        // Joined by plain string concatenation: reference abc and file cover.png give the base URL
        // followed by fileSynch/abc/cover.png, and a null part becomes the text null.
        return AppDirectories.getBundleBaseUrl() + "fileSynch" + "/" + fileReference + "/" + fileName;
    }

}
