/*
 * Empty package-private marker interface that declares no methods.
 */
package ch.miretec.ilp.base.operation;

interface OperationMarker {


}
