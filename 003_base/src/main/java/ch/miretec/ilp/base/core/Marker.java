/*
 * Empty interface with no members, so implementing it adds no behaviour.
 */
package ch.miretec.ilp.base.core;

public interface Marker {
}
