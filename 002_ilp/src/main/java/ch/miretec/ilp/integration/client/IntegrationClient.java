/*
 * Declares the four server operations for eTests: checking the connection, logging in, listing a
 * user's eTests and sending one result. HttpIntegrationClient implements them over HTTP.
 */
package ch.miretec.ilp.integration.client;

import ch.miretec.ilp.book.dto.ETest;

import java.util.List;

public interface IntegrationClient {

    // basic functionality
    boolean checkConnection() throws ServerCommunicationException;
    String login(ILPETestCredentials credentials) throws AuthenticationException, ServerCommunicationException;
    List<ETest> retrieveETests(ILPETestCredentials credentials) throws AuthenticationException, ServerCommunicationException;
    void transmitETest(ILPETestCredentials credentials, ETest eTest, String resultList, String achievedPoints, String resultMark)  throws AuthenticationException, ServerCommunicationException;

}
