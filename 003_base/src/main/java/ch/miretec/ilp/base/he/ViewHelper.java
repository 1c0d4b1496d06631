/*
 * Abstract base for platform-specific user dialogs: subclasses implement the actual alerts,
 * notices, prompts, option pickers and overlays, while this class adds convenience overloads that
 * resolve keys or format messages through the default LocalizedStrings bundle and route them to
 * those abstract primitives. Most alert variants end in showAlertView_titleCode, yes/no questions
 * end in askTitleCode, and number prompts reuse askText. Each instance also remembers the last
 * message it accepted, so subclasses can suppress an identical message repeated within two
 * seconds.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public abstract class ViewHelper
{

	/**
	 * Receives the text entered in an asynchronous text prompt.
	 */
	public interface InputResultCallback
	{
		public void handleResult(String choice);
	}

	/**
	 * Receives the index of the option chosen in an asynchronous option dialog.
	 */
	public interface AsyncViewCallback
	{
		public void handleResult(int indexOfChoice);
	}

	/**
	 * Three-way result used by askCodeWithResultCallback and showBlockingBrowserDialog.
	 */
	public static interface OnResultCallback
	{
		public void onYes();

		public void onNo();

		public void onCancel();
	}

	/**
	 * Static and non-final so initLogger can fetch the logger again.
	 */
	protected static ILogger logger = ILPLogManager.getLogger(ViewHelper.class);
	/**
	 * Together with lastShownMessageTime this is the state read and updated by
	 * shouldShowMessagePossiblyAgain.
	 */
	private String lastShownMessage = "";
	private DateTime lastShownMessageTime = DateTime.now();

	public static void initLogger()
	{
		logger = ILPLogManager.getLogger(ViewHelper.class);
	}

	/**
	 * Returns false for null, or for the same text within 2000 ms of when it was last accepted;
	 * otherwise it records the text and the current time and returns true. For example, "Saved" at
	 * 0 s gives true, again at 1.5 s gives false, and at 2.5 s gives true. A suppressed repeat
	 * does not reset the timer.
	 */
	protected boolean shouldShowMessagePossiblyAgain(String message)
	{
		if (message == null)
		{
			return false;
		}
		// Joda's plus(long) adds milliseconds, so the window is two seconds.
		if (message.equals(lastShownMessage) && lastShownMessageTime.plus(2000L).isAfterNow())
		{
			return false;
		}
		lastShownMessage = message;
		lastShownMessageTime = DateTime.now();
		return true;
	}

	public abstract void alertNoticeAsync(String message, String titleKey);

	/**
	 * Warnings pass true to show a cancel button and notices pass false; the Code variants behave
	 * exactly like these.
	 */
	public void alertWarning(String message, Object... arguments)
	{
		showAlertView_titleCode(formatMessage(message, arguments), "title.warning", true);
	}

	public void alertNotice(String message, Object... arguments)
	{
		showAlertView_titleCode(formatMessage(message, arguments), "title.notice", false);
	}

	public void alertWarningCode(String codeOrGuideLine, Object... arguments)
	{
		showAlertView_titleCode(formatMessage(codeOrGuideLine, arguments), "title.warning", true);
	}

	public void alertNoticeCode(String codeOrGuideLine, Object... arguments)
	{
		showAlertView_titleCode(formatMessage(codeOrGuideLine, arguments), "title.notice", false);
	}

	public abstract void showAlertView_titleCode(String message, String title, boolean showCancelButton);

	public abstract void displayNotice_onView_delaySecs(String textKey, Object parentView, double delaySecs);

	public abstract void displayNotice(String message);

	public abstract void displayNoticeCode(String codeOrGuideLine, Object... arguments);

	public abstract void displayWarningCode(String codeOrGuideLine, Object... arguments);

	public abstract void displayWarning(String message);

	public abstract void undisplayNotice(Object view);

	/**
	 * An empty title is passed, so say and sayCode show an alert without a title.
	 */
	public void say(String message, Object... arguments)
	{
		showAlertView_titleCode(formatMessage(message, arguments), "", false);
	}

	public void sayCode(String codeOrGuideLine, Object... arguments)
	{
		showAlertView_titleCode(formatMessage(codeOrGuideLine, arguments), "", false);
	}

	/**
	 * Chains through askTitle with a null title to askTitleCode, passing the message unformatted
	 * together with its arguments.
	 */
	public boolean ask(String message, Object... arguments)
	{
		return askTitle(null, message, arguments);
	}

	@Deprecated
	public boolean askCode(String codeOrGuideLine, Object... arguments)
	{
		return askTitleCode(null, codeOrGuideLine, arguments);
	}

	public boolean askTitle(String title, String message, Object... arguments)
	{
		return askTitleCode(title, message, arguments);
	}

	public abstract boolean askTitleCode(String titleKey, String messageKey, Object... arguments);

	/**
	 * Both arguments are keys, and each is looked up in the default bundle before askText is
	 * called.
	 */
	public String askTextCode(String messageKey, String defaultValueKey)
	{
		return askText(LocalizedStrings.getDefaultBundle().getString(messageKey), LocalizedStrings.getDefaultBundle().getString(defaultValueKey));
	}

	public void askTextCodeAsync(String titleKey, String messageKey, String defaultValueKey, InputResultCallback callback)
	{
		askTextAsync(LocalizedStrings.getDefaultBundle().getString(titleKey), LocalizedStrings.getDefaultBundle().getString(messageKey), LocalizedStrings.getDefaultBundle().getString(defaultValueKey), callback);
	}

	public String askPasswordCode(String messageKey, String defaultValueKey)
	{
		return askPassword(LocalizedStrings.getDefaultBundle().getString(messageKey), LocalizedStrings.getDefaultBundle().getString(defaultValueKey));
	}

	public abstract String askText(String message, String defaultValue);

	public abstract void askTextAsync(String title, String message, String defaultValue, InputResultCallback callback);

	public abstract String askPassword(String message, String defaultValue);

	public Integer askNumberCode(String messageKey, String defaultValueKey)
	{
		return askNumber(LocalizedStrings.getDefaultBundle().getString(messageKey), LocalizedStrings.getDefaultBundle().getString(defaultValueKey));
	}

	/**
	 * Returns null when the answer is blank or holds anything but digits, so "-5" or "1.5" give
	 * null.
	 */
	public Integer askNumber(String message, String defaultValue)
	{
		String askText = askText(message, defaultValue);
		if (StringUtils.isNotBlank(askText) && StringUtils.isNumeric(askText))
		{
			return Integer.parseInt(askText);
		}
		return null;
	}

	public abstract int askOptionCode(String title, String message, String... optionsList);

	public abstract void askOptionCodeAsync(AsyncViewCallback callback, String title, String message, String... optionsList);

	public abstract void askOptionCodeDialogAsync(AsyncViewCallback callback, String title, String message, String... optionsList);

	public abstract int askOption(String title, String message, String... optionsList);

	@Deprecated
	public boolean confirm(String codeOrGuideLine, Object... arguments)
	{
		return confirmCode(codeOrGuideLine, arguments);
	}

	@Deprecated
	public abstract boolean confirmCode(String codeOrGuideLine, Object... arguments);

	public abstract void askCodeWithResultCallback(String codeOrGuideLine, OnResultCallback onResultCallback);

	/**
	 * A null key logs an error and yields "<Unknown>"; otherwise the bundle formats the key with
	 * the arguments, and if it returns null the raw key text is shown instead.
	 */
	public String formatMessage(String codeOrGuideLine, Object... arguments)
	{
		if (codeOrGuideLine == null)
		{
			logger.error("Empty formatstring, returning <Unknown>");
			return "<Unknown>";
		}
		String message = LocalizedStrings.getDefaultBundle().formatString(codeOrGuideLine, arguments);
		if (message == null)
		{
			message = codeOrGuideLine;
		}
		return message;
	}

	public abstract void setParentView(Object parentView);

	public abstract Object parentView();

	/**
	 * With a single argument this resolves to the two-string overload, which looks the code up in
	 * the bundle and uses the notice title.
	 */
	public void alertNoticeCodeAsync(String messageCode)
	{
		alertNoticeCodeAsync(messageCode, "title.notice");
	}

	/**
	 * The message is passed as given, without a bundle lookup.
	 */
	public void alertNoticeAsync(String message)
	{
		alertNoticeAsync(message, "title.notice");
	}

	public void alertNoticeCodeAsync(String codeOrGuideLine, Object... arguments)
	{
		final String formatMessage = formatMessage(codeOrGuideLine, arguments);
		alertNoticeCodeAsync(formatMessage, "title.notice");
	}

	/**
	 * Only the message code is looked up; titleCode is forwarded unchanged as the titleKey of
	 * alertNoticeAsync.
	 */
	public void alertNoticeCodeAsync(String messageCode, String titleCode)
	{
		alertNoticeAsync(LocalizedStrings.getDefaultBundle().getString(messageCode), titleCode);
	}

	public abstract void closeAllExternalShells();

	public abstract void showNotificationBadge(int number);

	public abstract void showNativeLoadingOverlay(String message);

	public abstract void hideNativeLoadingOverlay();

	public abstract void showBlockingBrowserDialog(String message, boolean showYesButton, boolean showNoButton, OnResultCallback onResultCallback);
}
