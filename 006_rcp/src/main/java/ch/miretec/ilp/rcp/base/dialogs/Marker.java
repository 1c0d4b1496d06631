package ch.miretec.ilp.rcp.base.dialogs;

/**
 * Marker interface without members.
 */
interface Marker {
}
