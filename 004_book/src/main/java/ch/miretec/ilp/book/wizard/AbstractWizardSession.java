/*
 * Base for a question-and-answer wizard that runs a server-side session through a
 * WizardSessionManager and shows each question on a WizardHandler page. Subclasses supply the
 * texts, input checks, the mandant and error handling. This class keeps the session state (active,
 * complete, current question) and routes answers and action results to the manager. The current
 * page must be set before questions arrive, because setCurrentQuestion and several error paths
 * write to it.
 */
package ch.miretec.ilp.book.wizard;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.dit.model.SessionStartRequest;
import ch.miretec.ilp.book.ia.wizard.WizardSessionManager;
import ch.miretec.ilp.book.mo.ILPMandant;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractWizardSession implements WizardSessionListener {
	
	private static ILogger LOG = ILPLogManager.getLogger(AbstractWizardSession.class);
	
	/**
	 * The procedure value also forms the host part of this wizard's navigation URLs.
	 */
	private final SessionStartRequest.Procedure wizardType;

	private final int maxSteps;
	private WizardHandler currentPage;

	/**
	 * active marks a running session and complete a session ended through endSession. abortSession
	 * clears only active.
	 */
	private boolean active = false;
	private boolean complete = false;
	private Question currentQuestion = null;

	/**
	 * Created once per session object; start, restart and endSession all go through this same
	 * manager.
	 */
	private WizardSessionManager wizardEngine;
	
	public AbstractWizardSession(SessionStartRequest.Procedure wizardType, int maxSteps) {
		this.wizardType = wizardType;
		this.maxSteps = maxSteps;
		this.wizardEngine = new WizardSessionManager();
	}
	
	@Override
	public void setCurrentPage(WizardHandler currentPage) {
		this.currentPage = currentPage;
	}

	public WizardHandler getCurrentPage() {
		return currentPage;
	}
	
	@Override
	public boolean shouldOverrideNavigation(WebView webView, Request request, WebHelper.UIWebViewNavigationType type) {
		// Returns true for every web view, request and navigation type.
		return true;
	}
	
	@Override
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	
	@Override
	public void start() throws WizardException {
		// complete is reset first, and active is set only after startSession returns. A failed
		// start therefore leaves active unchanged and passes the WizardException to the caller.
		complete = false;
		wizardEngine.startSession(this);
		active = true;
	}

	@Override
	public void submitAnswers(String questionId, List<DitAnswer> answers) {
		// Failures are logged and handed to the subclass's onSessionError rather than thrown.
		try {
			wizardEngine.submitAnswer(questionId, answers, this);
		} catch (Exception e) {
			LOG.error("Could not submit answer with identifier: " + questionId, e);
			onSessionError(e);
		}
	}

	@Override
	public void submitActionResult(DitAction action, Object actionResult) {
		try {
			// The result is wrapped as one String answer keyed by the action id; String.valueOf
			// turns a null result into "null". The mapper's current action is cleared before the
			// submit, so it is gone even when the submit fails and onActionError runs.
			LOG.info("Submit answer of action: " + action.getId() + ", with result: " + actionResult);
			DitAnswer answer = new DitAnswer();
			answer.setDtoKeyId(action.getId());
			answer.setAnswerType("String");
			answer.setValue(String.valueOf(actionResult));
			
			//clear the current action in the action mapper
			ActionMapper.getInstance().clearCurrentAction();
			
			wizardEngine.submitAnswer(action.getId(), Arrays.asList(answer), this);
		} catch (Exception e) {
			LOG.error("Could not submit answer of action: " + action + ", with result: " + actionResult, e);
			onActionError(e);
		}
	}
	
	@Override
	public void endSession(String lastQuestionId) {
		// lastQuestionId is not used, and the manager's return value is only logged.
		boolean wasActive = wizardEngine.endSession();
		active = false;
		complete = true;
		LOG.info("Session ended: " + wasActive);
	}
	
	/**
	 * Ends the server session after its last question and shows the introduction on the current page.
	 */
	public void showIntroduction(String lastQuestionId) {
		endSession(lastQuestionId);
		getCurrentPage().setIntroductionShown(true);
	}

	public void abortSession() {
		// Only marks the session inactive; unlike endSession and restart, it does not end the
		// manager's session.
		LOG.info("aborting session");
		active = false;
	}

	public void restart() throws WizardException {
		// Ends any running manager session before starting a new one. As in start, active becomes
		// true only after a successful start.
		wizardEngine.endSession();
		complete = false;
		wizardEngine.startSession(this);
		active = true;
	}

	public void reloadCurrentQuestion() {
		LOG.info("reload current question");
		// Shows the remembered question again without contacting the server, or starts a session
		// when there is no question yet. Any failure, including a WizardException from start,
		// aborts the session.
		try {
			if(getCurrentQuestion() != null) {
				getCurrentPage().setQuestion(getCurrentQuestion());
			} else {
				start();
			}
		} catch (Exception e) {
			LOG.error("Could not reload current wizard question", e);
			abortSession();
		}
	}

	@Override
	public void setCurrentQuestion(Question question) {
		// The question is stored and shown at once, so the current page must already be set.
		this.currentQuestion = question;
		getCurrentPage().setQuestion(question);
	}

	@Override
	public void executeAction(DitAction action) {
		try {
			LOG.info("Execute action:" + action.getId());
			action.execute(this, getCurrentPage());
		} catch(Exception e) {
			LOG.error("Could not handle action", e);
			// If the action throws, the error is logged and the page falls back to its
			// introduction.
			getCurrentPage().setIntroductionShown(true);
		}
	}
	
	/**
	 * True once the wizard has ended the session (its last step was reached).
	 */
	public boolean isComplete() {
		return complete;
	}

	/**
	 * Whether the URL is a navigation of this wizard's pages: "http://<procedure>/<command>...",
	 * e.g. "http://dit/answer?questionId=q1&a1=x".
	 */
	public boolean handlesUrl(String url) {
		return url != null && url.startsWith(getUrlPrefix());
	}

	/**
	 * The command part of a navigation URL of this wizard ("answer?questionId=q1&a1=x" in the
	 * example above); empty for other URLs.
	 */
	public String getNavigationHost(String url) {
		// A null URL, or one with a different prefix, yields the empty string.
		return handlesUrl(url) ? url.substring(getUrlPrefix().length()) : "";
	}

	private String getUrlPrefix() {
		return "http://" + wizardType.getValue() + "/";
	}

	/**
	 * Skeleton of every wizard page (templates/wizard/).
	 */
	public String getContentTemplate() {
		return "wizardStructureTemplate.html";
	}

	public String getStartingPageTemplate() {
		return "wizardStartPage.html";
	}

	public String getErrorPageTemplate() {
		return "wizardErrorPage.html";
	}

	public String getTimeoutPageTemplate() {
		return "wizardTimeoutPage.html";
	}

	/**
	 * Whether question pages offer the way back out of the wizard.
	 */
	public abstract boolean hasBackNavigation();

	public abstract boolean isLastStep() ;

	public abstract String getTitle();
	
	public abstract String getSubtitle();

	public abstract String getHint();
	
	public abstract String getButtonText();

	public abstract boolean isValidInput(String inputText);

	public abstract String formatValue(String inputText);

	public abstract void onSessionError(Exception e);
	public abstract void onActionError(Exception e);
	
	public abstract ILPMandant getMandant();

	public SessionStartRequest.Procedure getWizardType() {
		return wizardType;
	}

	public int getMaxSteps() {
		return maxSteps;
	}

	protected Question getCurrentQuestion() {
		return currentQuestion;
	}
}
