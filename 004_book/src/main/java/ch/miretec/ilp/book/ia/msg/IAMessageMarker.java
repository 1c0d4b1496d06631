/*
 * Empty class with no fields or methods; it carries no data.
 */
package ch.miretec.ilp.book.ia.msg;

public class IAMessageMarker
{
}
