/*
 * Declares an empty, package-private interface that has no members.
 */
package ch.miretec.ilp.book.syn.importer;

interface ImportMarker {

}
