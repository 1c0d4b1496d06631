/*
 * Wizard action that writes one key=value pair from its first action parameter into the user
 * profile defaults, saves them, and answers true, or false on any failure.
 */
package ch.miretec.ilp.book.wizard.action;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.book.wizard.AbstractWizardSession;
import ch.miretec.ilp.book.wizard.DitAction;
import ch.miretec.ilp.book.wizard.WizardHandler;

import org.apache.commons.lang3.StringUtils;

/**
 * Sets GlobalProperty for key and value, both are set per Action parameter in the form key=value
 */
public class SetGlobalPropertyAction extends DitAction
{
	private static ILogger LOG = ILPLogManager.getLogger(SetGlobalPropertyAction.class);

	@Override
	public void execute(AbstractWizardSession session, WizardHandler handler)
	{
		try
		{
			if(getActionParams() == null || getActionParams().isEmpty())
			{
			    LOG.error("Could not execute setGlobalProperty action, missing params: " + StringUtils.join(",",getActionParams()));
	            session.submitActionResult(this, false);
	            return;
			}
			
			// Both parts come from the first parameter only, so " lang = de " gives key "lang" and
			// value "de". A parameter without "=" has no second split element, so extractValue
			// throws and the catch answers false.
			String key = extractKey(getActionParams().get(0));
			String value = extractValue(getActionParams().get(0));
			UserDefaults.getProfile().set(key, value);
			UserDefaults.getProfile().save();
			session.submitActionResult(this, true);
		}
		catch (Exception e)
		{
			LOG.error("Could not execute setGlobalProperty action", e);
			session.submitActionResult(this, false);
		}
	}

	private String extractKey(String keyValue)
	{
		return keyValue.split("=")[0].trim();
	}

	private String extractValue(String keyValue)
	{
		// Only the text between the first and second "=" is kept; for "a=b=c" the value is "b".
		return keyValue.split("=")[1].trim();
	}

}
