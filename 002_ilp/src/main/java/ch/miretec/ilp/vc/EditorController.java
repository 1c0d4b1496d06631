package ch.miretec.ilp.vc;

import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNote;

/**
 * A content controller whose page takes links to files and images (answers, notes).
 */
public interface EditorController extends WebViewController {

	ILPLink createLink(String title, String url, boolean save, boolean post);

	/**
	 * Links the file and shows the link in the page.
	 */
	void createAndShowLink(String title, String url);

	/**
	 * Writes the link's markup into the given buffer rather than returning it.
	 */
	void appendLinkItem(ILPLink link, StringBuffer html, boolean pasteboard);

	/**
	 * The window around an editor page: it is told what the page does and answers for the page.
	 */
	public interface Delegate {

		void onClose();

		void updateNoteState(ILPNote note, boolean showHtmlOption);

		void onTextChanged(String text);

		/**
		 * The controller passes itself, so one delegate can tell apart the pages it serves.
		 */
		void onFilePicked(EditorController view, String text);

		void insertImageLink(EditorController view, String imagePath);

		void onFormSubmitted(String action, PlatformImage document, String scanTarget, String selectionTarget, String requestData);

		void onUrlChanged(String url);

		void setReadOnly(boolean readOnly);

		boolean isReadOnly();

		void onOpen();

		void onRefresh();

		WebView getWebView();
	}
}
