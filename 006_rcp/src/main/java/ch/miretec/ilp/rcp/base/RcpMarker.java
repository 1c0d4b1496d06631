/*
 * Package-private empty marker interface that declares no methods.
 */
package ch.miretec.ilp.rcp.base;

interface RcpMarker {
}
