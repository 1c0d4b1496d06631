/*
 * An empty package-private interface that declares no methods.
 */
package ch.miretec.ilp.rcp.detailview.parts;

interface ViewCallback {
}
