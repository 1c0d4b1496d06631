/*
 * Declares an empty, package-private interface with no methods.
 */
package ch.miretec.ilp.book.epub;

interface ImportCallback {
}
