/*
 * Declares a package-private interface with no members, usable only as a marker type.
 */
package ch.miretec.ilp.book.syn;

interface SynchMarker {
	
}
