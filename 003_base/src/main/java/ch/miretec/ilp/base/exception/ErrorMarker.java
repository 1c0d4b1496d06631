package ch.miretec.ilp.base.exception;

/**
 * Marker interface without members.
 */
interface ErrorMarker {

}
