/*
 * Empty package-private interface that declares no members at all.
 */
package ch.miretec.ilp.book.resource;

interface ResourceMarker {
}
