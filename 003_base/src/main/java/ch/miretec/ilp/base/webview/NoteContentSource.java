package ch.miretec.ilp.base.webview;

/**
 * Source of the note content shown on the page.
 */
public interface NoteContentSource extends WebPageOperations {

	/**
	 * Retrieves current note content.
	 */
	String getNoteContent();

}
