package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.util.Locale;

/**
 * Gives access to the note content of the page.
 */
public class NoteContentView extends JavascriptExecutor implements NoteContentSource {

	/**
	 * This logger is static and shared by all instances.
	 */
	static ILogger logger = ILPLogManager.getLogger(NoteContentView.class);

	/**
	 * NoteContentView Given view will be used to execute required JS function.
	 *
	 * @param view
	 *            The web view.
	 */
	public NoteContentView(WebView view) {
		super(view);
	}

	/**
	 * getNoteContent Retrieves current note content.
	 */
	@Override
	public String getNoteContent() {
		// The result stays null if the script fails or throws.
		String outValue = null;

		try {
			// The result is cast to String, so a non-string script result raises
			// ClassCastException. That is caught below, and null is returned.
			outValue = (String) evaluateScript(String.format(Locale.ENGLISH, "return ILP_GetNoteContent()"));
		} catch (Exception ex) {
			// Failures are only logged at debug level, so callers see just the null result.
			logger.error(String.format(Locale.ENGLISH, "Exception in getNoteContent"), ex);
		}

		return outValue;
	}
}
