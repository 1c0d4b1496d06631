package ch.miretec.ilp.book.view;

import java.util.List;

import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPResource.ResourceGroup;
import ch.miretec.ilp.book.mo.ILPResource.ResourceReference;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.search.SearchResult;

/**
 * A view that sends events (links, selections, notes, pictures, scripts) to the listener that
 * handles them; every listener call names the source it came from.
 */
public class ViewEventSource {

	/**
	 * Receives the result of a script evaluated on behalf of a view: exactly one of the two calls.
	 */
	public interface ScriptResultListener {

		/**
		 * Called instead of onFailure when the script produced a result.
		 */
		void onResult(Object result);

		void onFailure();
	}

	/**
	 * Handles the events of a view.
	 */
	public interface Listener {

		void openTopicWithSearch(ViewEventSource source, ILPTopic topic, String searchExpression, SearchResult searchResult);

		void openTopicAndSelect(ViewEventSource source, ILPTopic topic, boolean scrollToTopic);

		void openExercises(ViewEventSource source, List<ILPExercise> exercises);

		void openTopic(ViewEventSource source, ILPTopic topic);

		void openDynamicPage(ViewEventSource source, Request request);

		void saveCurrentModel(ViewEventSource source);

		void loadResource(ViewEventSource source, ILPResource resource);

		void openResourceGroup(ViewEventSource source, ILPIssueDef issueDef, ResourceGroup resourceGroup,
				ResourceReference[] resourceReferences, boolean selectItemAfterOpening);

		void onNote(ViewEventSource source, ILPNote note);

		void onTextPair(ViewEventSource source, String noteId, String updatePoint);

		void onTextRange(ViewEventSource source, String range, int xPos, int yPos);

		/**
		 * The flag is a Boolean, so null is a possible value besides true and false.
		 */
		void showPicture(ViewEventSource source, PlatformImage image, String pictureTitle, Boolean isInsecureDownloadSource,
				String currentPageUrl);

		void onTextEvent(ViewEventSource source, String text);

		/**
		 * The only call that does not name its source.
		 */
		void onTopicWithParams(ILPTopic topic, String notificationId, ExtendedHashMap<String, String> params);

		void onUrlEvent(ViewEventSource source, String href);

		void openPopup(ViewEventSource source, String url);

		void onRectEvent(ViewEventSource source, int x, int y, int width, int height);

		void displayContent(ViewEventSource source, String content);

		/**
		 * The outcome reaches resultListener, not a return value, so the caller must not wait on
		 * this call.
		 */
		void evaluateScript(ViewEventSource source, String script, ScriptResultListener resultListener);

		/**
		 * The view was closed; a listener that keeps state for it overrides this.
		 */
		default void onViewClosed(ViewEventSource source) {
		}
	}

	/**
	 * Fixed for the life of the source; the constructor does not check it for null.
	 */
	private final Listener listener;

	/**
	 * Every event of this source goes to this one listener.
	 */
	public ViewEventSource(Listener listener) {
		this.listener = listener;
	}

	public Listener getListener() {
		return listener;
	}
}
