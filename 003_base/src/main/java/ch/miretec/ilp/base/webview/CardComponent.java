package ch.miretec.ilp.base.webview;

/**
 * The script calls a page with product cards answers: the state of a product and the states of
 * its action buttons.
 */
public interface CardComponent {

	void setEProductStatus(int eProductId, String status, String value);

	void updateCourseActionButtonStates(String buttonState1, String buttonState2, String buttonState3, String buttonState4,
			String buttonState5, String buttonState6, String buttonState7, String buttonState8, String buttonState9,
			String buttonState10, String buttonState11);
}
