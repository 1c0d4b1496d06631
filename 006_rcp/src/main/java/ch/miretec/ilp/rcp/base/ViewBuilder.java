/*
 * Declares an empty public class with no fields or methods.
 */
package ch.miretec.ilp.rcp.base;

public class ViewBuilder {
}
