/*
 * An empty class in the master view adapter package, with no members.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

public class PlaceholderTreeAdapter {

}
