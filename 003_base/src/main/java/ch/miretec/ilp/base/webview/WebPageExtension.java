/*
 * Adds nothing to WebPageOperations; DefaultWebPage implements it.
 */
package ch.miretec.ilp.base.webview;

public interface WebPageExtension extends WebPageOperations {
}
