/*
 * Runs a request that comes from JavaScript on a background daemon thread and delivers the result
 * as a window.fireAngularEvent script through an ICBResponseDelegate. handleRequest checks the two
 * string arguments on the caller's thread, splits the route into four slash parts, and picks the
 * request delegate by the third part. That delegate then extracts the envelope, and any failure up
 * to this point makes handleRequest return false without firing a callback. The worker thread
 * passes the fourth part and the envelope payload to the delegate and serializes a
 * ResponseEnvelope. Failures inside the thread are sent to the same callback as an ErrorDto
 * envelope.
 */
package ch.miretec.ilp.book.icb;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.angular.base.model.ErrorDto;
import ch.miretec.ilp.book.angular.base.model.RequestEnvelope;
import ch.miretec.ilp.book.angular.base.model.ResponseEnvelope;

import java.util.Arrays;

/**
 * This request handler is used to handle javascript requests asynchronously. It returns
 * a callback when finished
 */
public abstract class ICBAsynchronousRequestHandler extends ICBRequestHandler {
    private static ILogger logger = ILPLogManager.getLogger(ICBAsynchronousRequestHandler.class);

    /**
     * Receives every generated script. It is read on the worker thread at delivery time, not
     * captured when the request is dispatched.
     */
    private ICBResponseDelegate responseDelegate;

    private ICBResponseDelegate getResponseDelegate() {
        return responseDelegate;
    }

    public void setICBResponseDelegate(ICBResponseDelegate responseDelegate) {
        this.responseDelegate = responseDelegate;
    }

    /**
     * Constructor of Handler
     *
     * @param delegate         delegate executing the request
     * @param responseDelegate delegate handling the response delivery
     */
    public ICBAsynchronousRequestHandler(ICBViewDelegate delegate, ICBResponseDelegate responseDelegate) {
        super(delegate);
        this.responseDelegate = responseDelegate;
    }

    /**
     * Execution handler switching between the different delegates for handling them.
     *
     * @param arguments an array containing two arguments (routing parameter and payload)
     * @return true if the request was dispatched for asynchronous handling, false otherwise
     */
    public boolean handleRequest(Object[] arguments) {
        // Every exception raised before the thread starts, including ICBRequestHandlingException,
        // ends in the outer catch and turns into a false return.
        try {

            if (arguments == null) {
                logger.error("Request does not have arguments");
                throw new ICBRequestHandlingException("Missing Arguments", ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_CALLER);
            }

            logger.debug("ExecutionHandler called with arguments: " + arguments);

            if (arguments.length != 2) {
                logger.error("Parameter count in arguments should be 2");
                throw new ICBRequestHandlingException("Invalid Argument Count", ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_CALLER);
            }

            final String route;
            final String payload;
            try {
                // A null element passes the cast. A null route then throws NullPointerException at
                // split, which also results in false.
                route = (String) arguments[0];
                payload = (String) arguments[1];
            } catch (ClassCastException cce) {
                logger.error(String.format("Parameter in arguments aren't castable to strings. route: %s, payload: %s", arguments[0], arguments[1]), cce);
                throw new ICBRequestHandlingException("The arguments must be of a string type", ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_CALLER);
            }

            logger.info("Handling asynch: " + route);

            // "/icb/user/load" splits into "", "icb", "user", "load", so it has four parts. "user"
            // selects the delegate and "load" is passed to it as the request path. Trailing empty
            // parts are dropped by split and do not count toward the four.
            final String[] pathComponents = route.split("/");

            if (pathComponents.length != 4) {
                throw new ICBRequestHandlingException("Routing parameter is malformatted, pathComponents: " + Arrays.toString(pathComponents), ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_CALLER);
            }

            // resolve the request envelope
            final ICBRequestDelegateBase requestDelegate = (ICBRequestDelegateBase) getRequestDelegate(pathComponents[2]);
            // getRequestDelegate's result must be an ICBRequestDelegateBase, or the cast above
            // throws and the call returns false. A null envelope is treated as an execution
            // failure.
            final RequestEnvelope requestEnvelope = requestDelegate.extractEnvelope(payload);

            if (requestEnvelope == null) {
                logger.error("Extracting request envelope was not possible with given payload: " + payload);
                throw new ICBRequestHandlingException("Interpreting the request envelope resulted in an error", ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION);
            }

            // determine the callback event
            final String callback = requestEnvelope.getCallbackEvent();

            // The thread captures route, callback, the envelope and the path parts, all of which
            // are final. handleRequest returns as soon as the thread starts.
            Thread threadHandlingRequest = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //handle the request and get its response
                        String response = requestDelegate.handleRequest(pathComponents[3], requestEnvelope.getPayload());
                        //format the response envelope
                        ResponseEnvelope responseEnvelope = new ResponseEnvelope();
                        logger.debug("Request handlet - Preparing response");
                        // A null result leaves the envelope payload unset, but a response is still
                        // delivered to the callback.
                        if (response != null) {
                            logger.debug("Request evaluated result: " + response);
                            responseEnvelope.setPayload(response);
                        }

                        // return the result
                        String serializedResponseEnvelope = requestDelegate.serializedResponseEnvelope(responseEnvelope);


                        // The callback, the route and the serialized envelope are all escaped with
                        // escapedJSONString before they go into the single-quoted JavaScript
                        // arguments. For example, callback "evt" and route "/icb/user/load" give
                        // window.fireAngularEvent('evt', ['/icb/user/load', '<escaped
                        // envelope>']).
                        String javScript = String.format("window.fireAngularEvent('%s', ['%s', '%s'])", escapeJsString(callback), escapeJsString(route), StringHelper.escapedJSONString(serializedResponseEnvelope));
                        getResponseDelegate().asyncRequestHandler_requestsJavaScriptResponseDelivery(ICBAsynchronousRequestHandler.this, javScript);

                    } catch (Throwable err) {
                        logger.error("Handling request synchronous failed.", err);

                        // These defaults apply to any throwable that is not an
                        // ICBRequestHandlingException. Such errors reach JavaScript as severity
                        // ERROR with the text "undefined reason".
                        String bean_errorDescription = "undefined reason";
                        ErrorDto.Severity bean_errorSeverityLevel = ErrorDto.Severity.ERROR;

                        try {
                            if (err instanceof ICBRequestHandlingException) {
                                // Only this exception type has its message shown, and the severity
                                // depends on its exception type.
                                bean_errorDescription = err.getMessage();

                                // check the exception. If it is thrown by there delegate directly, assume a warn
                                bean_errorSeverityLevel = (((ICBRequestHandlingException) err).getExceptionType() == ICBRequestHandlingException.ICBRequestHandlingExceptionType.EXCEPTION_TYPE_EXECUTION) ? ErrorDto.Severity.WARN : ErrorDto.Severity.ERROR;
                            } else {
                                logger.error("unconsidered exception occured. ", err);
                            }

                            //encode the error message
                            final ResponseEnvelope responseEnvelope = new ResponseEnvelope();
                            ErrorDto errorDto = new ErrorDto();
                            errorDto.setSeverity(bean_errorSeverityLevel);
                            errorDto.setDisplayMessage(bean_errorDescription);

                            responseEnvelope.error(errorDto);

                            // The error envelope is serialized with the shared static ObjectMapper
                            // rather than through the delegate's serializedResponseEnvelope.
                            String serializedResponseEnvelope = ICBRequestDelegateBase.getObjectMapper().writeValueAsString(responseEnvelope);

                            String javScript = String.format("window.fireAngularEvent('%s', ['%s', '%s'])", escapeJsString(callback), escapeJsString(route), StringHelper.escapedJSONString(serializedResponseEnvelope));
                            getResponseDelegate().asyncRequestHandler_requestsJavaScriptResponseDelivery(ICBAsynchronousRequestHandler.this, javScript);
                        } catch (Throwable finalError) {
                            // If building or delivering the error script fails, nothing reaches
                            // JavaScript and the failure is only logged.
                            logger.error("Exception occurred while handling error: " + err.getLocalizedMessage() + ". Returning empty string", finalError);
                        }
                    }
                }
            });


            // Marked as a daemon so that a pending request does not keep the JVM running at
            // shutdown.
            threadHandlingRequest.setDaemon(true);
            threadHandlingRequest.start();
        } catch (Throwable e) {
            logger.error("Handling request asynchronous failed.", e);
            return false;
        }
        // true only means that the work was dispatched. The outcome arrives later through the
        // callback script.
        return true;
    }

    /**
     * Returns null for null input, which String.format then writes as the text "null".
     */
    private static String escapeJsString(String value) {
        return value == null ? null : StringHelper.escapedJSONString(value);
    }

    /**
     * Implemented by whoever can run JavaScript in the view. It is called from the worker thread,
     * not from the thread that called handleRequest.
     */
    public interface ICBResponseDelegate {
        void asyncRequestHandler_requestsJavaScriptResponseDelivery(ICBAsynchronousRequestHandler requestHandler, String script);
    }
}
