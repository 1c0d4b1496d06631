/*
 * Each callback from a content page's url handler is routed to the view's action handler when one
 * was given, otherwise to the view mediator, or only to a log line when neither is called. The
 * handler is fixed at construction and may be null, so each use checks it first. Resource groups,
 * popups, topic search and web pages always go to the mediator, whatever handler is set. Topic
 * popups and back-button links reuse onNavigateToTopic, and plain script evaluation reuses the
 * variant with a result callback, so each case is decided in one place.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.view.ViewEventSource;
import ch.miretec.ilp.book.view.WebViewUrlHandler;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.view.ILPViewMediator;

import java.util.List;

/**
 * Hands what the url handler of a content page finds (links to topics, exercises, resources,
 * notes, pictures, scripts) to the view's {@link ViewActionHandler}. Without a handler (a page
 * that shows no book content of its own) the navigation goes to the view mediator.
 */
public class ViewActionNavigation implements WebViewUrlHandler.NavigationCallback {

	private static ILogger logger = ILPLogManager.getLogger(ViewActionNavigation.class);

	/**
	 * May be null; every method checks it before calling it, and most then fall back to the
	 * mediator or a warning.
	 */
	private final ViewActionHandler handler;

	public ViewActionNavigation(ViewActionHandler handler) {
		this.handler = handler;
	}

	/**
	 * Fetched from the registry on each call rather than stored, so each navigation uses the
	 * mediator the registry holds at that moment.
	 */
	private ILPViewMediator mediator() {
		return ILPViewRegistry.getInstance().getViewMediator();
	}

	/**
	 * A link with an anchor goes to the mediator even when a handler exists, so only anchor-free
	 * links load in the asking view; the mediator gets 0 and null for its last two arguments.
	 */
	@Override
	public void onNavigateToTopic(WebViewUrlHandler urlHandler, ILPTopic topic, String anchorId, SearchResult searchResult) {
		// An anchor (e.g. "page-12") is resolved by the mediator's navigation; a plain link loads
		// the topic in the view that asked.
		if (handler != null && anchorId == null) {
			handler.openTopicWithSearch(null, topic, null, searchResult);
		} else {
			mediator().navigateAndLoadTopic(topic, anchorId, 0, searchResult, null);
		}
	}

	/**
	 * The back-button flag is not passed on; the topic is handled as a plain link with no anchor
	 * and no search result, so with a handler it opens in the view.
	 */
	@Override
	public void onNavigateToTopicWithBackButton(WebViewUrlHandler urlHandler, ILPTopic topic, boolean showBackNavigationButton) {
		onNavigateToTopic(urlHandler, topic, null, null);
	}

	/**
	 * Without a handler the resource's whole group in its issue is opened, with no references and
	 * no other issues.
	 */
	@Override
	public void onShowResource(WebViewUrlHandler urlHandler, ILPResource resource) {
		if (handler != null) {
			handler.loadResource(null, resource);
		} else {
			mediator().navigateAndLoadResourcesOfGroup(resource.getIssue(), resource.getResourceGroup(), null, false);
		}
	}

	/**
	 * Goes to the mediator whether or not a handler exists.
	 */
	@Override
	public void onShowResources(WebViewUrlHandler urlHandler, ILPIssueDef issue, ILPResource.ResourceGroup resourceGroup,
			ILPResource.ResourceReference[] resourceReferences, boolean includeOtherIssues) {
		mediator().navigateAndLoadResourcesOfGroup(issue, resourceGroup, resourceReferences, includeOtherIssues);
	}

	/**
	 * Without a handler the note is not shown anywhere; only a warning is logged.
	 */
	@Override
	public void onShowNote(WebViewUrlHandler urlHandler, ILPNote note) {
		if (handler != null) {
			handler.onNote(null, note);
		} else {
			logger.warn("No view to show the note in: " + note);
		}
	}

	@Override
	public void onUpdateNote(WebViewUrlHandler urlHandler, String noteId, String updatePoint) {
		if (handler != null) {
			handler.onTextPair(null, noteId, updatePoint);
		} else {
			logger.warn("No view to update the note in: " + noteId);
		}
	}

	@Override
	public void onUpdatePinnedNoteSize(WebViewUrlHandler urlHandler, String noteId, int width, int height) {
		// The size of a pinned note is kept by the page itself; nothing stores it on the note.
		logger.info("Pinned note " + noteId + " resized to " + width + "x" + height);
	}

	@Override
	public void onMarkSelectedText(WebViewUrlHandler urlHandler, String text) {
		if (handler != null) {
			handler.onTextEvent(null, text);
		} else {
			logger.warn("No view to mark the selected text in");
		}
	}

	/**
	 * The mediator receives only the image and title; queryString and doDirectEdit matter only
	 * when a handler is set.
	 */
	@Override
	public void onShowImage(WebViewUrlHandler urlHandler, PlatformImage image, String queryString, Boolean doDirectEdit, String title) {
		if (handler != null) {
			handler.showPicture(null, image, queryString, doDirectEdit, title);
		} else {
			mediator().showPictureFromImage(image, title);
		}
	}

	@Override
	public void onOpenUrlInPopup(WebViewUrlHandler urlHandler, String url) {
		mediator().openInPopup(url);
	}

	@Override
	public void onSearchTopics(String searchText, boolean isEbook) {
		mediator().searchWithSearchView(searchText, isEbook);
	}

	@Override
	public void onOpenTopicInPopup(WebViewUrlHandler urlHandler, ILPTopic topic) {
		// Topics have no popup of their own here; the topic opens in the view.
		onNavigateToTopic(urlHandler, topic, null, null);
	}

	/**
	 * Without a handler the click is dropped and nothing is logged.
	 */
	@Override
	public void onClick(WebViewUrlHandler urlHandler, int pageX, int pageY, int clientX, int clientY) {
		if (handler != null) {
			handler.onRectEvent(null, pageX, pageY, clientX, clientY);
		}
	}

	@Override
	public void onOpenWebPage(WebViewUrlHandler urlHandler, Request request) {
		mediator().navigateToDynamicWebView(request);
	}

	/**
	 * The request's url is turned into its string form so it can go through the same popup call as
	 * onOpenUrlInPopup.
	 */
	@Override
	public void onOpenWebPageInPopup(WebViewUrlHandler urlHandler, Request request) {
		mediator().openInPopup(request.getUrl().toExternalForm());
	}

	@Override
	public void onShowExercises(WebViewUrlHandler urlHandler, List<ILPExercise> exercises) {
		if (handler != null) {
			handler.openExercises(null, exercises);
		} else {
			mediator().navigateAndLoadExercisesWithImageHref(exercises, null);
		}
	}

	/**
	 * Unlike the other handler calls, the source topic is passed as the first argument.
	 */
	@Override
	public void onAddUserTopic(ILPTopic sourceTopic, String title, ExtendedHashMap<String, String> urlParameters) {
		if (handler != null) {
			handler.onTopicWithParams(sourceTopic, title, urlParameters);
		} else {
			logger.warn("No view to add the user topic to: " + title);
		}
	}

	/**
	 * Without a handler the url is ignored silently.
	 */
	@Override
	public void onLoadUrl(WebViewUrlHandler urlHandler, String urlString) {
		if (handler != null) {
			handler.onUrlEvent(null, urlString);
		}
	}

	@Override
	public void onWebPageNavigation(WebViewUrlHandler urlHandler) {
		if (handler != null) {
			handler.saveCurrentModel(null);
		} else {
			mediator().saveCurrentModelOfCurrentIssue();
		}
	}

	/**
	 * A null callback means the script's result is discarded.
	 */
	@Override
	public void onEvaluateJavaScript(WebViewUrlHandler urlHandler, String jsCode) {
		onEvaluateJavaScriptWithResult(urlHandler, jsCode, null);
	}

	@Override
	public void onCourseSelectionData(String courseSelectionData, String storageData) {
		// The url handler applies the tab order of the course selection itself.
		logger.info("Course selection data received: " + courseSelectionData);
	}

	@Override
	public void onEvaluateJavaScriptWithResult(WebViewUrlHandler urlHandler, final String jsCode,
			final WebViewUrlHandler.ScriptResultCallback resultCallback) {
		// Without a handler the callback is never called, not even onComplete.
		if (handler == null) {
			logger.warn("No view to evaluate the script in: " + jsCode);
			return;
		}
		// The listener forwards only when the caller passed a callback.
		handler.evaluateScript(null, jsCode, new ViewEventSource.ScriptResultListener() {
			@Override
			public void onResult(Object result) {
				if (resultCallback != null) {
					resultCallback.onResult(result);
					// onComplete follows the result here and comes alone on failure, so a caller
					// waiting for completion is told in both cases.
					resultCallback.onComplete();
				}
			}

			@Override
			public void onFailure() {
				if (resultCallback != null) {
					resultCallback.onComplete();
				}
			}
		});
	}
}
