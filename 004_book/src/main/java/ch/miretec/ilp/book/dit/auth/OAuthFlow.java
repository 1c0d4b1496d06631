/*
 * Lists four OAuth flow kinds as plain enum constants carrying no data.
 */
package ch.miretec.ilp.book.dit.auth;

public enum OAuthFlow {
  accessCode,
  implicit,
  password,
  application
}
