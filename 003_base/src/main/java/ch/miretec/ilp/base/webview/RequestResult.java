/*
 * Empty type passed to RequestListener.onResult. It carries no data.
 */
package ch.miretec.ilp.base.webview;

public class RequestResult {
}
