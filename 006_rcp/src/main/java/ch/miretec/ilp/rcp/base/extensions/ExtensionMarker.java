/*
 * Declares an empty public class with no members, state or behavior.
 */
package ch.miretec.ilp.rcp.base.extensions;

public class ExtensionMarker {

}
