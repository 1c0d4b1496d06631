/*
 * Operations a wizard page uses to drive a wizard session: starting it, sending answers or action
 * results, and ending it. It also receives the current page, the current question and actions to
 * run. AbstractWizardSession implements it.
 */
package ch.miretec.ilp.book.wizard;

import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.WebHelper;

import java.util.List;

public interface WizardSessionListener {
	public void setCurrentPage(WizardHandler currentPage);
	public boolean isActive();
	public boolean shouldOverrideNavigation(final WebView webView, final Request request, final WebHelper.UIWebViewNavigationType navigationType);
	public void start() throws WizardException;
	public void submitAnswers(String questionId, List<DitAnswer> answers);
	public void submitActionResult(DitAction action, Object actionResult);
	public void endSession(String questionId);
	public void setCurrentQuestion(Question question);
	public void executeAction(DitAction action);
}
