/*
 * Declares a package-private interface with no members in the export package.
 */
package ch.miretec.ilp.book.syn.export;

interface ExportMarker {

}
