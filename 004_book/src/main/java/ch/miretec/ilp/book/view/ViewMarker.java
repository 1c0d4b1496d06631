/*
 * Empty package-private marker interface; it declares no methods and is visible only inside this
 * package.
 */
package ch.miretec.ilp.book.view;

interface ViewMarker {
}
