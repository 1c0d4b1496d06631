/*
 * Subtype of WebPageOperations that adds no members of its own.
 */
package ch.miretec.ilp.base.webview;

public interface ContentView extends WebPageOperations {
}
