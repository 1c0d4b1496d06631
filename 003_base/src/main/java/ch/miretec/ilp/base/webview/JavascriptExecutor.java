package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The JavascriptExecutor is an extension for the WebView class that provides
 * some convenience methods to execute JavaScripts.
 */
public class JavascriptExecutor extends DelegatingWebView {

	private static ILogger logger = ILPLogManager.getLogger(JavascriptExecutor.class);

	/*
	 * ====================================================================================================================
	 *  JavascriptExecutor methods
	 * ====================================================================================================================
	 */

	/**
	 * Allows the WebView to be extended.
	 * 
	 * @param webview
	 */
	public JavascriptExecutor(WebView webview) {
		super(webview);
	}

	/**
	 * Inject provided HTML on the Element defined by the passed cssSelector.
	 * 
	 * @param html	the HTML to be injected.
	 * @param cssSelector	the selector to identify the correct Element.
	 */
	public void injectHtmlReplace(String html, String cssSelector) {
		try {
			// Apostrophes in text nodes are replaced first, because the HTML ends up inside a
			// single-quoted JavaScript literal.
			html = StringHelper.replaceAposInTextNodesOfHtml(html);
			html = StringHelper.prepareStringForJavaScriptExecution(html);

			// The selector is escaped here while the HTML was already prepared by StringHelper
			// above; escaping it again would double-escape the markup.
			String jsToExecute = String.format(Locale.ENGLISH, "ILP_InjectHtmlReplace('%s','%s')", html, escapeJs(cssSelector));
			executeJs(jsToExecute);
		} catch (Exception e) {
			// Every call swallows its exception and only logs it, so callers never learn that a
			// script failed.
			logger.error(String.format(Locale.ENGLISH, "JS Exception in injectHtml:%s with replace cssSelector: %s", html, cssSelector), e);
		}
	}

	/**
	 * Inject provided HTML into the Detail Element and shows it.
	 * 
	 * @param detailHTML
	 */
	public void setAndShowDetail(String detailHTML) {
		try {
			detailHTML = StringHelper.replaceAposInTextNodesOfHtml(detailHTML);
			detailHTML = StringHelper.prepareStringForJavaScriptExecution(detailHTML);
			// The detail content must be set before ILP_ShowDetail runs, otherwise the previous
			// detail would be shown.
			evaluateScript(String.format(Locale.ENGLISH, "return ILP_SetDetail('%s')", detailHTML));
			executeJs("ILP_ShowDetail()");
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in setAndShowDetail with htmlInjection: %s", detailHTML), e);	
		}
	}

	/**
	 * Prepares the UI for a download.
	 */
	public void prepareUIForDownload() {
		try {
			executeJs("ILP_PrepareUIForDownload()");
		} catch (Exception e) {
			logger.error("Exception in prepareUIForDownload");
		}
	}

	/**
	 * Finalizes the UI after a download.
	 */
	public void finalizeUIAfterDownload() {
		try {
			executeJs("ILP_FinalizeUIAfterDownload()");
		} catch (Exception e) {
			logger.error("Exception in finalizeUIAfterDownload");
		}
	}

	/**
	 * Shows the processing overlay.
	 * 
	 * @param text
	 * 			String passed to the overlay.
	 */
	public void showOverlayProcessing(String text) {
		try {
			executeJs(String.format(Locale.ENGLISH, "ILP_ShowOverlayProcessing('%s')", escapeJs(text)));
		} catch (Exception e) {
			logger.error("Exception in showOverlayProcessing");
		}
	}

	/**
	 * Hides the processing overlay.
	 */
	public void hideOverlayProcessing() {
		try {
			executeJs("ILP_HideOverlayProcessing()");
		} catch (Exception e) {
			logger.error("Exception in hideOverlayProcessing");
		}
	}

	/**
	 * Shows the freeze overlay.
	 * 
	 * @param text
	 * 			String passed to the overlay.
	 */
	public void showOverlayFreeze(String text) {
		try {
			executeJs(String.format(Locale.ENGLISH, "ILP_ShowOverlayFreeze('%s')", escapeJs(text)));
		} catch (Exception e) {
			logger.error("Exception in showOverlayFreeze");
		}
	}

	/**
	 * Hides the freeze overlay.
	 */
	public void hideOverlayFreeze() {
		try {
			executeJs("ILP_HideOverlayFreeze()");
		} catch (Exception e) {
			logger.error("Exception in hideOverlayFreeze");
		}
	}

	/**
	 * Hides the Detail Element.
	 */
	public void hideDetail() {
		try {
			executeJs("ILP_HideDetail()");
		} catch (Exception e) {
			logger.error("Exception in hideDetail");
		}
	}

	/**
	 * Shows the DownloadProgress for the given Item.
	 * 
	 * @param uniqueId
	 */
	public void showProgressIndicator(String uniqueId) {
		try {
			executeJs(String.format(Locale.ENGLISH, "ILP_ShowProgressIndicator('%s')", escapeJs(uniqueId)));
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in showProgressIndicator with key: %s", uniqueId), e);	
		}
	}

	/**
	 * Hides the current DownloadProgress for the given Item.
	 * 
	 * @param uniqueId
	 */
	public void hideProgressIndicator(String uniqueId) {
		try {
			executeJs(String.format(Locale.ENGLISH, "ILP_HideProgressIndicator('%s')", escapeJs(uniqueId)));
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in hideProgressIndicator with key: %s", uniqueId), e);
		}
	}

	/**
	 * Updates the download progress of an Item. 
	 * 
	 * @param progress
	 * @param uniqueId
	 */
	public void setProgressForProgressIndicatorWithKey(float progress, String uniqueId) {
		setProgressForProgressIndicatorWithKey(progress, uniqueId, false);
	}

	/**
	 * Updates the download progress of an Item and also sets the given animationFlag. 
	 * 
	 * @param progress
	 * @param uniqueId
	 * @param animationFlag
	 */
	public void setProgressForProgressIndicatorWithKey(float progress, String uniqueId, boolean animationFlag) {
		try {
			// %f with Locale.ENGLISH always prints a dot decimal separator with six digits, e.g.
			// 0.5 becomes 0.500000, so JavaScript parses it as a number.
			executeJs(String.format(Locale.ENGLISH, "ILP_SetProgressForProgressIndicatorWithKey(%f, '%s', %d)", progress, escapeJs(uniqueId), animationFlag ? 1 : 0));
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in setProgressForProgressIndicatorWithKey: %s", uniqueId), e);
		}
	}

	/**
	 * Sets the activity text of the progress indicator with the given uniqueId. 
	 * 
	 * @param text
	 * @param uniqueId
	 */
	public void setActivityForProgressIndicatorWithKey(String text, String uniqueId ) {
		setActivityForProgressIndicatorWithKey(text, uniqueId, false);
	}

	/**
	 * Sets the activity text of the progress indicator with the given uniqueId. 
	 * 
	 * @param text
	 * @param uniqueId
	 * @param animationFlag
	 */
	public void setActivityForProgressIndicatorWithKey(String text, String uniqueId, boolean animationFlag ) {
		try {
			// Booleans are passed as 1 or 0 because %d needs an integer.
			executeJs(String.format(Locale.ENGLISH, "ILP_SetActivityForProgressIndicatorWithKey('%s', '%s', %d)", escapeJs(text), escapeJs(uniqueId), animationFlag ? 1 : 0));
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in setActivityForKey with text: %s, key: %s", text, uniqueId), e);	
		}
	}

	/**
	 * Scrolls the Item with the given id into view. 
	 * 
	 * @param uniqueId
	 */
	public void scrollUIToProgressIndicator(String uniqueId) {
		try {
			executeJs(String.format(Locale.ENGLISH, "ILP_ScrollUIToProgressIndicator('%s')", escapeJs(uniqueId)));
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in scrollUIToProgressIndicator with key: %s", uniqueId), e);
		}
	}

	/**
	 * Injects the given HTML as list items into the list with the given id.
	 * 
	 * @param html
	 */
	public void injectListItems(String html, String listId ) {
		try {
			html = StringHelper.prepareStringForJavaScriptExecution(html);

			// Unlike setElementHtml, only prepareStringForJavaScriptExecution is applied here, and
			// apostrophes in text nodes are not replaced first.
			executeJs(String.format(Locale.ENGLISH, "ILP_InjectListItems('%s','%s')", html, escapeJs(listId)));
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in injectListItems with htmlInjection: %s and listId: %s", html, listId), e);	
		}
	}

	/**
	 * Injects a message box with the given HTML into the given target.
	 */
	public void injectMessageBox(String content, String targetId ) {
		try {
			content = StringHelper.prepareStringForJavaScriptExecution(content);
			executeJs(String.format(Locale.ENGLISH, "ILP_InjectMessageBox('%s','%s')", content, escapeJs(targetId)));
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in injectMessageBox with htmlInjection: %s and target: %s", content, targetId), e);	
		}
	}

	/**
	 * Redraws the view.
	 */
	public void redrawView() {
		try {
			executeJs("ILP_RedrawView();");
		} catch (Exception e) {
			logger.error("Exception in redrawView", e);
		}
	}
	
	/**
	 * Toggles the target with the provided id.
	 * 
	 * @param uniqueId
	 */
	public void toggleTarget(String uniqueId) {
		try {
			executeJs(String.format(Locale.ENGLISH, "ILP_ToggleTarget('%s');", escapeJs(uniqueId)));
		} catch (Exception e) {
			logger.error("Exception in toggleTarget", e);
		}
	}

	/**
	 * Removes all known MessageBoxes within the currently display DOM.
	 */
	public void removeAllMessageBoxes() {
		try {
			executeJs("ILP_RemoveAllMessageBoxes()");
		} catch (Exception e) {
			logger.error("Exception in removeAllMessageBoxes", e);
		}
	}

	/**
	 * Sets the given activity text to all progress indicators.
	 * 
	 * @param text
	 */
	public void setActivityToAllProgressIndicators(String text) {
		setActivityToAllProgressIndicators(text, false);
	}

	/**
	 * Sets the given activity text to all progress indicators.
	 * 
	 * @param text
	 */
	public void setActivityToAllProgressIndicators(String text, boolean animationFlag) {
		try {
			executeJs(String.format(Locale.ENGLISH, "ILP_SetActivityToAllProgressIndicators('%s', %d)", escapeJs(text), animationFlag ? 1 : 0));
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in setActivityToAllProgressIndicators with text: %s", text), e);
		}
	}

	/**
	 * Sorts the Items by the given criteria and order.
	 * 
	 * @param criteria
	 * @param order
	 */
	public void sortItems(String criteria, String order) {
		try {
			executeJs(String.format(Locale.ENGLISH, "ILP_SortItems('%s','%s')", escapeJs(criteria), escapeJs(order)));
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in sortItems with criteria: %s and order: %s", criteria, order), e);	
		}
	}

	/**
	 * Injects the provided cover items into the list with the given id.
	 * 
	 * @param content
	 * 			the new content.
	 * @param targetId
	 * 			the list id.
	 */
	public void injectCoverItems(String content, String targetId ) {
		try {
			content = StringHelper.prepareStringForJavaScriptExecution(content);

			executeJs(String.format(Locale.ENGLISH, "ILP_InjectCoverItems('%s','%s')", content, escapeJs(targetId)));
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in injectCoverItems with htmlInjection: %s and listId: %s", content, targetId), e);	
		}
	}

	/**
	 * Injects the given HTML as OverlayPopup.
	 * 
	 * @param html the HTML of the popup.
	 */
	public void injectOverlayPopup(String html) {
		try {
			html = StringHelper.prepareStringForJavaScriptExecution(html);

			// The whole argument goes through prepareStringForJavaScriptExecution, not escapeJs,
			// because it is handled as HTML.
			executeJs(String.format(Locale.ENGLISH, "ILP_InjectOverlayPopup('%s')", html));
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in injectOverlayPopup with htmlInjection: %s", html), e);
		}
	}

	/**
	 * Removes the OverlayPopup.
	 */
	public void removeOverlayPopup() {
		try {
			executeJs("ILP_RemoveOverlayPopup()");
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in removeOverlayPopup"), e);
		}
	}

	/**
	 * Resets any current Item selection.
	 */
	public void resetItemSelection() {
		try {
			executeJs("ILP_ResetItemSelection()");
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Exception in resetItemSelection"), e);
		}
	}

	/**
	 * (En/Dis)ables the javascript logger at runtime
	 * @param enabled
	 */
	public void enableLogger(boolean enabled) {
		try {
			executeJs(String.format(Locale.ENGLISH, "ILP_EnableLogger(%d)", enabled ? 1 : 0));
		} catch (Exception e) {
			logger.error("Could not enable JavaScript Logger", e);
		}
	}

	/**
	 * Escapes a value for use inside a JavaScript string literal.
	 */
	private static String escapeJs(String value) {
		// All plain values pass through here so that quotes and backslashes cannot end the
		// single-quoted literal early.
		return StringEscapeUtils.escapeEcmaScript(value);
	}

}
