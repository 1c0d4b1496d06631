/*
 * Declares an empty package-private interface with no methods or constants.
 */
package ch.miretec.ilp.ca;

interface Marker{}
