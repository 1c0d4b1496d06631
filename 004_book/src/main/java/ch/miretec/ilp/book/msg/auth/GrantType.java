/*
 * Lists four grant types as plain constant names.
 */
package ch.miretec.ilp.book.msg.auth;

public enum GrantType {
	accessCode, implicit, password, application
}
