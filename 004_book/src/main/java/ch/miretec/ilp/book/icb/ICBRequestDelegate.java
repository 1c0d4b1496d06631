/*
 * Contract for delegates that turn a named request into a reply string and serialize response
 * envelopes.
 */
package ch.miretec.ilp.book.icb;

import ch.miretec.ilp.book.angular.base.model.ResponseEnvelope;

public interface ICBRequestDelegate {
    String handleRequest(String request, String responseCallback) throws ICBRequestHandlingException;
    String serializedResponseEnvelope(ResponseEnvelope responseEnvelope) throws ICBRequestHandlingException;
}
