package ch.miretec.ilp.book.dit;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.book.dit.model.SessionStartRequest;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.Question;
import ch.miretec.ilp.book.wizard.QuestionOption;

import org.apache.commons.lang3.StringUtils;

/**
 * The support assistant wizard: a DIT session whose questions and actions come from the wizard
 * service. Texts of the current step are read from the question the service sent last.
 */
public class DitWizard extends AbstractWizardSession {

	private static ILogger logger = ILPLogManager.getLogger(DitWizard.class);

	/**
	 * Version of the wizard procedure this client speaks; it is sent as the session's procedure
	 * version.
	 */
	private static final int PROCEDURE_VERSION = 1;

	private final boolean backNavigation;

	public DitWizard() {
		// The default wizard is the DIT procedure with back navigation.
		this(SessionStartRequest.Procedure.DIT, true);
	}

	protected DitWizard(SessionStartRequest.Procedure procedure, boolean backNavigation) {
		super(procedure, PROCEDURE_VERSION);
		this.backNavigation = backNavigation;
	}

	@Override
	public boolean hasBackNavigation() {
		return backNavigation;
	}

	@Override
	public boolean isLastStep() {
		// The wizard has no step count; the last step is reached when the session is complete.
		return isComplete();
	}

	@Override
	public String getTitle() {
		Question question = getCurrentQuestion();
		// Before the first question arrives, or without a title, the page gets "" rather than
		// null.
		return question != null ? StringUtils.defaultString(question.getDisplayTitle()) : "";
	}

	@Override
	public String getSubtitle() {
		Question question = getCurrentQuestion();
		return question != null ? StringUtils.defaultString(question.getDisplayText()) : "";
	}

	/**
	 * The text of the current question's first entry field.
	 */
	@Override
	public String getHint() {
		// The first option in the question's own order whose type is any of these. If a number
		// entry comes before a text entry, the number entry's text is shown.
		QuestionOption option = findOption(QuestionOption.OptionType.OPTION_TYPE_TEXT_ENTRY, QuestionOption.OptionType.OPTION_TYPE_NUMBER_ENTRY,
				QuestionOption.OptionType.OPTION_TYPE_TEXT_MULTILINE);
		return option != null ? StringUtils.defaultString(option.getDisplayText()) : "";
	}

	/**
	 * The text of the current question's submit option.
	 */
	@Override
	public String getButtonText() {
		QuestionOption option = findOption(QuestionOption.OptionType.OPTION_TYPE_SUBMIT);
		return option != null ? StringUtils.defaultString(option.getDisplayText()) : "";
	}

	@Override
	public boolean isValidInput(String inputText) {
		// Empty or whitespace-only input is rejected. Accepted input is sent trimmed
		// (formatValue).
		return StringUtils.isNotBlank(inputText);
	}

	@Override
	public String formatValue(String inputText) {
		return StringUtils.trimToEmpty(inputText);
	}

	/**
	 * The session cannot go on: it is given up and the page tells the user.
	 */
	@Override
	public void onSessionError(Exception e) {
		logger.error("Wizard session failed: " + getWizardType(), e);
		// The session is aborted even when no page is shown. The message needs a page.
		abortSession();
		if (getCurrentPage() != null) {
			getCurrentPage().showMessage(LocalizedStrings.localize("message.internalError"));
		}
	}

	/**
	 * An action result could not be sent; the session stays and the page tells the user.
	 */
	@Override
	public void onActionError(Exception e) {
		logger.error("Wizard action result could not be sent: " + getWizardType(), e);
		if (getCurrentPage() != null) {
			getCurrentPage().showMessage(LocalizedStrings.localize("message.internalError"));
		}
	}

	@Override
	public ILPMandant getMandant() {
		// Always the repository's default mandant, not the profile's current one.
		return BookRepository.getInstance().findDefaultMandant();
	}

	private QuestionOption findOption(QuestionOption.OptionType... types) {
		Question question = getCurrentQuestion();
		if (question == null || question.getOptions() == null) {
			return null;
		}
		// The options' order decides the result; the types only filter.
		for (QuestionOption option : question.getOptions()) {
			for (QuestionOption.OptionType type : types) {
				if (option.getOptionType() == type) {
					return option;
				}
			}
		}
		return null;
	}
}
