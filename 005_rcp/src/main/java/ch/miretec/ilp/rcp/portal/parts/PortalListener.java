/*
 * Declares an empty package-private interface with no methods, so implementing it adds no
 * behaviour.
 */
package ch.miretec.ilp.rcp.portal.parts;

interface PortalListener {

}
