/*
 * Declares an empty, package-private interface with no methods.
 */
package ch.miretec.ilp.constants;

interface ViewMarker {
}
