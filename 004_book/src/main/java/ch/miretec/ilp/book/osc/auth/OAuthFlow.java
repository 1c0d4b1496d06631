/*
 * Names four OAuth flow types as plain enum constants.
 */
package ch.miretec.ilp.book.osc.auth;

public enum OAuthFlow {
    accessCode, implicit, password, application
}
