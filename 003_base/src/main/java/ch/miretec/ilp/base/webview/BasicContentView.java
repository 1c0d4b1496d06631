package ch.miretec.ilp.base.webview;

/**
 * Common content functionality.
 */
public class BasicContentView extends JavascriptExecutor implements ContentView {

	/**
	 * BasicContentView
	 *
	 * @param webView
	 *            The web view.
	 */
	public BasicContentView(WebView webView) {
		// All behaviour comes from JavascriptExecutor running against the given view.
		super(webView);
	}

}
