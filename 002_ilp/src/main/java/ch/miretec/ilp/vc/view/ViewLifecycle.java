package ch.miretec.ilp.vc.view;

/**
 * What a view built around a browser is told during its life: it is shown, paused, asked to close
 * and asked to open a further browser view for a url.
 */
public interface ViewLifecycle {

	/**
	 * @return true when the view closed itself
	 */
	boolean close();

	/**
	 * Called each time the view becomes visible; onPause is called when it is hidden again.
	 */
	void onShow();

	void onPause();

	/**
	 * @return the browser view opened for the url, or null when none could be opened
	 */
	Object createBrowserView(String url);
}
