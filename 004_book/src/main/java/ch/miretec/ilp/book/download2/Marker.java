/*
 * Declares an empty interface, visible only in this package, with no methods.
 */
package ch.miretec.ilp.book.download2;

interface Marker {}
