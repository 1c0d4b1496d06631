/*
 * Delivery policies; buildIAMessage sends STATIC as static and any other value as dynamic.
 */
package ch.miretec.ilp.book.msg;

public enum MessageDeliveryPolicy
{
	UNDEFINED,
	STATIC,
	DYNAMIC;
}
