package ch.miretec.ilp.book.onboarding;

import ch.miretec.ilp.book.dit.DitWizard;
import ch.miretec.ilp.book.dit.model.SessionStartRequest;

/**
 * The onboarding wizard of a first start: the wizard service's ONBOARDING procedure. It leads
 * through profile and account setup, so its pages offer no way back out.
 */
public class OnboardingWizard extends DitWizard {

	public OnboardingWizard() {
		// The procedure and the second argument are fixed, so no caller can pick another.
		super(SessionStartRequest.Procedure.ONBOARDING, false);
	}
}
