package ch.miretec.ilp.co;

/**
 * Keys of the image viewer's tool bar icons: their paths in the application bundle.
 */
public final class IconKeys {

	/**
	 * Each key is a path relative to the application bundle, so renaming or moving an icon file
	 * means changing its key here.
	 */
	public static final String ANNOTATE = "icons/imageviewer/annotate@2x.png";
	public static final String ZOOM_100 = "icons/imageviewer/zoom_100@2x.png";
	public static final String ZOOM_FIT = "icons/imageviewer/zoom_fit@2x.png";
	public static final String FULLSCREEN = "icons/imageviewer/fullscreen_view@2x.png";
	public static final String HIDE_ANNOTATION = "icons/imageviewer/hide_annotation@2x.png";
	public static final String DELETE_ANNOTATION = "icons/imageviewer/delete_annotation@2x.png";

	private IconKeys() {
	}
}
