package ch.miretec.ilp.base.webview;

/**
 * The script calls a page with product cards answers: the state of a product and the states of
 * its action buttons.
 */
public interface CardComponent {

	void setEProductStatus(int eProductId, String status, String value);

	/**
	 * Eleven strings in fixed order, all label codes except htmlId. The script's arguments must
	 * keep this order.
	 */
	void updateCourseActionButtonStates(String labelCode, String downloadLabelCode, String stateLabelCode, String excerptLabelCode,
			String downloadActionLabelCode, String deleteActionLabelCode, String downloadAllLabelCode, String deleteAllLabelCode, String htmlId,
			String downloadExcerptLabelCode, String deleteExcerptLabelCode);
}
