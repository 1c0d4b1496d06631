package ch.miretec.ilp.book.persistence;

/**
 * Marker interface.
 */
interface SchemaMarker {
}
