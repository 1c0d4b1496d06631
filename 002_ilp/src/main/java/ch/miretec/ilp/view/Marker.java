package ch.miretec.ilp.view;

/**
 * Marker interface without members.
 */
interface Marker {}
