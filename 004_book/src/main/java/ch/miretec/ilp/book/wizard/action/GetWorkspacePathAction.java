/*
 * Wizard action that reports the application's configured working directory to the session.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

public class GetWorkspacePathAction extends DitAction
{
	private static ILogger LOG = ILPLogManager.getLogger(GetWorkspacePathAction.class);

	@Override
	public void execute(AbstractWizardSession session, WizardHandler handler)
	{
		LOG.info("Execute GetWorkspacePathAction");

		try
		{
			session.submitActionResult(this, AppConfig.getInstance().getWorkingDirectory());
		}
		catch(Exception e)
		{
			LOG.error("Could not get working directory in action", e);
			// A failed lookup is answered with the string "false", so the session receives a
			// result even on error.
			session.submitActionResult(this, "false");
		}
	}
}
