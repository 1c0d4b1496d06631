package ch.miretec.ilp.base.webview;

/**
 * Injects card html into the page.
 *
 * @see CardComponent
 */
public interface CardInjection extends CardComponent {

	/**
	 * Injects card html.
	 *
	 * @param html
	 *            HTML representation of card.
	 */
	void injectCard(String html);
}
