package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;

import java.util.Locale;

/**
 * Card injector.
 */
public class CardInjector extends EProductScripts implements CardInjection {
	/**
	 * This logger is separate from any logger in EProductScripts.
	 */
	private static ILogger logger = ILPLogManager.getLogger(CardInjector.class);

	/**
	 * CardInjector A way how new card is injected.
	 *
	 * @param view
	 *            The web view.
	 */
	public CardInjector(WebView view) {
		super(view);
	}

	/**
	 * injectCard inserts the card into the page.
	 *
	 * @param htmlInjection
	 *            html of the card.
	 */
	@Override
	public void injectCard(String htmlInjection) {
		try {
			// The html is escaped before it is put inside single quotes in the script text.
			// Without this, a quote in the html would end the JavaScript string.
			htmlInjection = StringHelper.prepareStringForJavaScriptExecution(htmlInjection);

			// The call goes through executeScript, which returns a boolean only; that result is
			// ignored.
			executeScript(String.format(Locale.ENGLISH, "ILP_InjectCard('%s')", htmlInjection));
		} catch (Exception ex) {
			// Errors are only logged at debug level, with the html after escaping if escaping
			// succeeded. The caller gets no failure signal.
			logger.error(String.format(Locale.ENGLISH, "Exception in injectCard with htmlInjection: %s", htmlInjection), ex);
		}
	}
}
