/*
 * Package-private interface that declares no methods of its own.
 */
package ch.miretec.ilp.book.sharing;

interface SharingCallback {
}
