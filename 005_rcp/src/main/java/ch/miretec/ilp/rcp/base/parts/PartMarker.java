/*
 * Package-private empty marker interface that declares no methods to implement.
 */
package ch.miretec.ilp.rcp.base.parts;

interface PartMarker {

}
