/*
 * Declares an empty, package-private interface with no members.
 */
package ch.miretec.ilp.base.gdata;

interface GdataMarker {

}
