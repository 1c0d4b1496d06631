/*
 * Handles a synchronous call that arrives as a two-element array of route and payload strings, and
 * answers with a serialized response string. The third and fourth slash-separated parts of the
 * route name a request delegate, looked up through the inherited getRequestDelegate, and a method
 * on it. The delegate unwraps the payload into a request envelope, runs the method on the
 * envelope's inner payload and serializes the result into a response envelope. Failures are turned
 * into a response envelope carrying an error DTO, and if that cannot be serialized either, an
 * empty string is returned.
 */
package ch.miretec.ilp.book.icb;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.angular.base.model.ErrorDto;
import ch.miretec.ilp.book.angular.base.model.RequestEnvelope;
import ch.miretec.ilp.book.angular.base.model.ResponseEnvelope;

import java.util.Arrays;

public class ICBSynchronousRequestHandler extends ICBRequestHandler {
    private static ILogger logger = ILPLogManager.getLogger(ICBSynchronousRequestHandler.class);

    public ICBSynchronousRequestHandler(ICBViewDelegate delegate) {
        super(delegate);
    }

    /**
     * Failures are reported through the returned string rather than thrown, because every
     * Throwable from the steps below is caught and converted into an error response.
     */
    public String handleRequest( Object[] args )
    {

        try
        {

            if (args == null) {
                logger.error("Request does not have arguments");
                throw new ICBRequestHandlingException(
                        "Missing Arguments",
                        ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_CALLER);
            }

            logger.debug("ExecutionHandler called with arguments: " + args);

            if (args.length != 2) {
                logger.error("Parameter count in arguments should be 2");
                throw new ICBRequestHandlingException(
                        "Invalid Argument Count",
                        ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_CALLER);
            }

            // fetch arguments
            String route;
            String payload;
            try {
                // A null element passes the cast, so a null route only fails at the split below;
                // that NullPointerException then becomes a generic "undefined reason" error.
                route = (String) args[0];
                payload = (String) args[1];
            } catch (ClassCastException e) {
                logger.error(String.format(
                        "Parameter in arguments aren't castable to strings. route: %s, payload: %s",
                        args[0], args[1]), e);
                throw new ICBRequestHandlingException(
                        "The arguments must be of a string type",
                        ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_CALLER);
            }

            logger.info("Handling synch: " + route);

            // fetch route parameter
            String[] pathComponents = route.split("\\/");

            // the route must consist of exactly four components
            if (pathComponents.length != 4) {
                throw new ICBRequestHandlingException(
                        "Routing parameter is malformatted, pathComponents: "
                                + Arrays.toString(pathComponents),
                        ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_CALLER);
            }
            // For the route "/book/Customer/load", split yields ["", "book", "Customer", "load"],
            // since the leading slash produces an empty first element, so the handler is
            // "Customer" and the method is "load". Trailing empty elements are dropped by split,
            // so a trailing slash still gives four parts.
            String handlerClass = pathComponents[2];
            String methodName = pathComponents[3];


            // fetch corresponding request delegate and method:
            // a) delegate
            ICBRequestDelegateBase requestDelegate = (ICBRequestDelegateBase) getRequestDelegate(handlerClass);

            // A null envelope is raised as an execution-type exception with an empty message,
            // which the catch block below reports as a WARN with a blank display message.
            RequestEnvelope requestEnvelope = requestDelegate.extractEnvelope(payload);

            if (requestEnvelope == null) {
                logger.error("Extracting request envelope was not possible with given payload: " + payload);
                throw new ICBRequestHandlingException(
                        "",
                        ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
            }
            // b) call method
            String result = requestDelegate.handleRequest(methodName,
                        requestEnvelope.getPayload());

            // prepare response
            ResponseEnvelope responseEnvelope = new ResponseEnvelope();
            logger.debug("Request handlet - Preparing response");
            // When the delegate returns null, the payload stays unset and an envelope without
            // payload is still serialized.
            if (result != null) {
                logger.debug("Request evaluated result: " + result);
                responseEnvelope.setPayload(result);
            }
            return requestDelegate.serializedResponseEnvelope(responseEnvelope);
        }
        catch (Throwable rootEx)
        {
            logger.error("Handling request synchronous failed.", rootEx);

            try
            {
                // build response with error dto
                String msg = "undefined reason";
                ErrorDto.Severity severity = ErrorDto.Severity.ERROR;
                // Execution-type handling exceptions are downgraded to WARN, while caller-type
                // ones stay ERROR. Any other Throwable keeps the generic message and ERROR, so its
                // internal message is only logged and never sent back.
                if (rootEx instanceof ICBRequestHandlingException) {
                    msg = rootEx.getMessage();
                    severity = ((ICBRequestHandlingException) rootEx)
                            .getExceptionType() == ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION ? ErrorDto.Severity.WARN
                            : ErrorDto.Severity.ERROR;
                } else {
                    logger.error("unconsidered exception occured. ", rootEx);
                }

                ResponseEnvelope responseEnvelope = new ResponseEnvelope();
                ErrorDto errorDto = new ErrorDto();
                errorDto.setSeverity(severity);
                errorDto.setDisplayMessage(msg);
                responseEnvelope.error(errorDto);
                // The static object mapper is used instead of the delegate, because the failure
                // may have happened before a delegate was resolved.
                String serializedResponse = ICBRequestDelegateBase.getObjectMapper().writeValueAsString(
                        responseEnvelope);
                return serializedResponse;

            }
            catch (Throwable x)
            {
                // in case of error, just return empty message and write error
                // to the log
                logger.error("Exception occurred while handling error: "
                                + rootEx.getLocalizedMessage()
                                + ". Returning empty string",
                        x);
                // The empty string is the last fallback when even the error envelope cannot be
                // built or serialized.
                return "";
            }
        }
    }
}
