/*
 * Binds a WebView to JavascriptExecutor under the WebPageExtension type and adds no members of its
 * own.
 */
package ch.miretec.ilp.base.webview;

public class DefaultWebPage extends JavascriptExecutor implements WebPageExtension {
    public DefaultWebPage(WebView webView) {
        super(webView);
    }
}
