package ch.miretec.ilp.base.webview;

/**
 * Common content functionality.
 */
public class WrappedContentView extends JavascriptExecutor implements ExtendedContentView {

	/**
	 * WrappedContentView
	 *
	 * @param view
	 *            The web view.
	 */
	public WrappedContentView(WebView view) {
		// All behaviour comes from JavascriptExecutor running against the given view.
		super(view);
	}

}
