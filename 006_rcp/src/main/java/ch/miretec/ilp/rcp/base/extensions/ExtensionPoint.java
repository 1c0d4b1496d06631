package ch.miretec.ilp.rcp.base.extensions;

/**
 * Marker interface.
 */
interface ExtensionPoint {

}
