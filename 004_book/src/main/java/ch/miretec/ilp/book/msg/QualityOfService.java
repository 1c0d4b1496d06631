/*
 * Delivery levels: undefined, fire-and-forget, guaranteed delivery and acknowledged.
 */
package ch.miretec.ilp.book.msg;

public enum QualityOfService {
	UNDEFINED,
	FIRE_AND_FORGET,
	GUARANTEED_DELIVERY,
	ACK;
}
