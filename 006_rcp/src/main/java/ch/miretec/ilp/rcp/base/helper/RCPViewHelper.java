/*
 * Shows SWT alerts, yes/no questions, option dialogs, text prompts and pop-up notifications, posts
 * notices to the event broker, closes windows held in the view registry, and blocks all shells
 * while a task runs on a background thread. Dialog methods move onto the UI thread with
 * Display.syncExec and pass the answer back through a one-element array or list, while warnings
 * are queued with asyncExec and return at once. When no shell is active, parentView opens a
 * zero-size temporary shell that is tracked in tmpShells and closed again once a message box has
 * been answered. Blocking marks each free shell with an Integer created for that call;
 * BusyBackgroundRunnable runs the task and BusyRestoreRunnable re-enables only the shells that
 * hold that same Integer instance.
 */
package ch.miretec.ilp.rcp.base.helper;

import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.dialogs.HtmlViewDialog;
import ch.miretec.ilp.rcp.base.dialogs.PromptComposite;
import ch.miretec.ilp.rcp.base.dialogs.notifier.NotificationType;
import ch.miretec.ilp.rcp.base.dialogs.notifier.Notifier;
import ch.miretec.ilp.rcp.config.RCPViewMediator;

import jakarta.inject.Inject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.internal.DPIUtil;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * SWT implementation of the view helper: message boxes, notifications, prompts
 * and blocking of the shells while work runs in the background.
 */
public class RCPViewHelper extends ViewHelper {

	/** The tmp shells. */
	private List<Shell> tmpShells;

	/** The event broker. */
	@Inject
	private IEventBroker eventBroker;

	/**
	 * Instantiates a new RCP view helper.
	 */
	public RCPViewHelper() {
		super();
		// Holds only the temporary shells made by createTmpShell, so closeTmpShell never closes a
		// shell it did not create.
		this.tmpShells = new ArrayList<Shell>();
	}

	/**
	 * Initialize helper.
	 *
	 * @param eventBroker the event broker
	 */
	public void initializeHelper(IEventBroker eventBroker) {
		// Replaces the injected broker; displayNotice_onView_delaySecs posts nothing while the
		// broker is null.
		this.setEventBroker(eventBroker);
	}

	@Override
	public Shell parentView() {
		// The active shell of the calling thread's display is preferred; a temporary shell is the
		// fallback, built on the UI thread through syncExec when the caller is a background
		// thread, because SWT widgets must be created on that thread.
		Shell view = null;
		if (Display.getCurrent() != null) {
			view = Display.getCurrent().getActiveShell();
		}
		if (view == null) {
			if (Display.getCurrent() != null) {
				view = this.createTmpShell();
			} else {
				final Shell[] tmp = new Shell[1];
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						tmp[0] = RCPViewHelper.this.createTmpShell();
					}
				});
				view = tmp[0];
			}
		}
		return view;
	}

	/**
	 * The argument is ignored, since parentView works out its parent on every call.
	 */
	public void setParentView(Object parentView) {
	}

	/**
	 * Create a tmp shell.
	 *
	 * @return the shell
	 */
	private synchronized Shell createTmpShell() {
		// A background caller has no current display, so the default display owns the shell.
		Display currentDisplay = Display.getCurrent();
		if (currentDisplay == null) {
			currentDisplay = Display.getDefault();
		}
		final Shell tmpShell = new Shell(currentDisplay, SWT.NONE);
		// Zero size keeps the shell invisible while it still serves as an opened parent for
		// dialogs.
		tmpShell.setSize(0, 0);
		tmpShell.open();
		tmpShells.add(tmpShell);
		return tmpShell;
	}

	/**
	 * Removing a tmp shell.
	 *
	 * @param shell the shell
	 */
	private synchronized void closeTmpShell(Shell shell) {
		if (shell != null && tmpShells.contains(shell)) {
			shell.close();
			tmpShells.remove(shell);
		}
	}

	/**
	 * Shows an alert with an OK button, with a warning icon if error is set.
	 *
	 * @param message the message
	 * @param titleCode the title code
	 * @param error whether to show a warning icon
	 */
	public void showAlertView_titleCode(final String message, final String titleCode, boolean error) {
		// Without the error flag the box gets the information icon; with it, the warning icon
		// replaces it.
		int style = SWT.OK | SWT.ICON_INFORMATION;
		if (error) {
			style = SWT.OK | SWT.ICON_WARNING;
		}
		this.showAlertView_titleCode_style(message, titleCode, style);
	}

	/**
	 * Show alert view (titlecode style).
	 *
	 * @param message the message
	 * @param titleCode the title code
	 * @param style the style
	 *
	 * @return the int
	 */
	private int showAlertView_titleCode_style(final String message, final String titleCode, final int style) {
		// Only a style containing the value 256 (bit 8) is logged at error level; every other
		// message is logged as info.
		if (BigInteger.valueOf(style).testBit(8)) {
			this.logger.error(message);
		} else {
			this.logger.info(message);
		}
		final Integer result[] = new Integer[1];
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					MessageBox messageBox =
							new MessageBox(RCPViewHelper.this.parentView(), 0x40 | style);
					// The title code is localized, and a null result falls back to the raw code;
					// the title stays unset only when the code itself is null.
					String title = LocalizedStrings.localizeFormat(titleCode==null?"":titleCode, titleCode);
					if (title==null) {
						title = titleCode;
					}
					if (title!=null) {
						messageBox.setText(title);
					}
					messageBox.setMessage(message);
					int open = messageBox.open();
					result[0] = Integer.valueOf(open);
					// The parent is closed only if parentView had to make a temporary shell for
					// it; an active application shell is left open.
					RCPViewHelper.this.closeTmpShell(messageBox.getParent());
				} catch (Exception e) {
					RCPViewHelper.this.logger.error("Exception notifying: "+message + ". "+e);
				}
			}
		});
		return result[0].intValue();
	}

	/**
	 * Despite the name, this waits for the OK button because it goes through the synchronous alert
	 * path.
	 */
	public void alertNoticeAsync(final String message, final String title) {
		this.showAlertView_titleCode(message, title, false);
	}

	@Override
	public void displayNoticeCode(final String formatstring, final Object... arglist) {
		try {
			// The message is formatted on the UI thread, and the outer catch formats it again so
			// that a failure to schedule still logs the text.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					String message = RCPViewHelper.this.formatMessage(formatstring, arglist);
					RCPViewHelper.this.logger.info("Displaying notice: "+message);
					try {
						Notifier.show("", message, NotificationType.INFO);
					} catch (Exception e) {
						RCPViewHelper.this.logger.error("Exception notifying: "+message + ". "+e);
					}
				}
			});
		} catch (Exception e) {
			String message = this.formatMessage(formatstring, arglist);
			this.logger.error("Exception notifying: "+message + ". "+e);
		}
	}

	/**
	 * Display notice (INFO level).
	 *
	 * @param message the message
	 */
	public void displayNotice(final String message) {
		// A null or empty message returns before anything is logged or shown.
		if (StringUtils.isEmpty(message)) {
			return;
		}
		try {
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {
					try {
						RCPViewHelper.this.logger.info("Displaying notice: "+message);
						Notifier.show("", message, NotificationType.INFO);
					} catch (Exception e) {
						RCPViewHelper.this.logger.warn("Could not display message: " + message +". "+e);
					}
				}
			});
		} catch (Exception e) {
			this.logger.warn("Could not display message: " + message +". "+e);
		}
	}

	@Override
	public void displayWarningCode(final String formatstring, final Object... arglist) {
		try {
			// asyncExec only queues the work, so the caller returns before the warning appears;
			// the inherited shouldShowMessagePossiblyAgain check decides on the UI thread whether
			// this text is shown again.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					String message = null;
					try {
						message = RCPViewHelper.this.formatMessage(formatstring, arglist);
						if (RCPViewHelper.this.shouldShowMessagePossiblyAgain(message)) {
							RCPViewHelper.this.logger.info("Displaying warning: "+message);
							
							Notifier.show("", message, NotificationType.WARN);
						}
					} catch (Exception e) {
						RCPViewHelper.this.logger.warn("Could not display message: " + message +". "+e);
					}
				}
			});
		} catch (Exception e) {
			this.logger.warn("Could not display message: " + this.formatMessage(formatstring, arglist) +". "+e);
		}
	}

	public void displayWarning(final String message) {
		try {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						if (RCPViewHelper.this.shouldShowMessagePossiblyAgain(message)) {
							RCPViewHelper.this.logger.info("Displaying warning: "+message);
							Notifier.show("", message, NotificationType.WARN);
						}
					} catch (Exception e) {
						RCPViewHelper.this.logger.warn("Could not display message: " + message +". "+e);
					}
				}
			});
		} catch (Exception e) {
			this.logger.warn("Could not display message: " + message +". "+e);
		}
	}

	@Deprecated
	public void displayNotice_onView_delaySecs(String message, Object view, double secs) {
		// Nothing is drawn here; the map with "message" and "delay" is posted under the
		// "displayNotice" topic for a subscriber, and nothing is sent when no broker is set.
		this.logger.info("Displaying notice: "+message);
		if (this.getEventBroker() != null) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("message", message);
			data.put("delay", secs);
			this.getEventBroker().post("displayNotice", data);
		}
	}

	public void undisplayNotice(Object view) {
		// An empty message with zero delay is posted under the same topic.
		this.displayNotice_onView_delaySecs("", null, 0.0);
	}

	public boolean confirmCode(String messagefmtstring, Object... arglist) {
		// Returns true only for the OK button; Cancel or any other result gives false.
		int res = this.showAlertView_titleCode_style(this.formatMessage(messagefmtstring, arglist), null, SWT.ICON_INFORMATION | SWT.OK | SWT.CANCEL);
		if (res == SWT.OK) {
			return true;
		}
		return false;
	}

	public boolean askTitleCode(String title, String questionfmtstring, Object... arglist) {
		int res = this.showAlertView_titleCode_style(this.formatMessage(questionfmtstring, arglist), title, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
		if (res == SWT.YES) {
			return true;
		}
		return false;
	}

	public void askCodeWithResultCallback(String messagefmtstring, OnResultCallback callback) {
		// YES calls onYes and NO calls onNo; any other code the box returns goes to onCancel.
		int res = this.showAlertView_titleCode_style(this.formatMessage(messagefmtstring, new Object[0]), null, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
		if (res == SWT.YES) {
			callback.onYes();
		} else if (res == SWT.NO) {
			callback.onNo();
		} else {
			callback.onCancel();
		}
	}

	public String askText(String title, String origValue) {
		return PromptComposite.showPrompt(this.parentView(), title, origValue, false);
	}

	public void askTextAsync(String title, String origValue, String okbutton, InputResultCallback callback) {
		String newValue = PromptComposite.showPrompt(this.parentView(), title, origValue, false);
		// A null prompt result is turned into an empty string, so the callback never receives
		// null.
		if (newValue == null) {
			newValue = "";
		}
		callback.handleResult(newValue);
	}

	public String askPassword(String title, String origValue) {
		return PromptComposite.showPrompt(this.parentView(), title, origValue, true);
	}

	public int askOption(final String title, final String question, final String... options) {
		// A list rather than a local variable carries the button index out of the anonymous
		// runnable.
		final List<Integer> result = new ArrayList<Integer>();
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				MessageDialog dlg = new MessageDialog(RCPViewHelper.this.parentView(), title, null, question, MessageDialog.QUESTION , options, 0);
				int code = dlg.open();
				result.add(Integer.valueOf(code));
			}
		});
		// Polls every 100 ms until the dialog's index is in the list; interruptions are ignored
		// and do not end the wait.
		while (result.isEmpty()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		// A non-negative result is an index into options and is logged with that option's text; a
		// negative one is logged as a dismissed dialog.
		if (result.get(0).intValue() >= 0) {
			this.logger.info("Asking for: " + question + ", response: " + options[result.get(0).intValue()]);
		} else {
			this.logger.info("Asking for: " + question + ", dismissed dialog");
		}
		return result.get(0).intValue();
	}

	@Override
	public int askOptionCode(final String title, final String question, final String... options) {
		final String[] translatedOptions = new String[options.length];
		for (int i = 0; i < options.length; i++) {
			// Each option, then the title and question, is localized as a code; a null translation
			// falls back to the given text, and missing option codes are logged as warnings.
			translatedOptions[i] = LocalizedStrings.localizeFormat(options[i], "");
			if(translatedOptions[i]==null){
				this.logger.warn("No code defined: "+options[i]);
				translatedOptions[i] = options[i];
			}
		}
		String translatedTitle = LocalizedStrings.localizeFormat(title, "");
		if (translatedTitle==null) {
			translatedTitle = title;
		}
		String translatedQuestion = LocalizedStrings.localizeFormat(question, "");
		if (translatedQuestion==null) {
			translatedQuestion = question;
		}
		return this.askOption(translatedTitle, translatedQuestion, translatedOptions);
	}

	public void askOptionCodeAsync(AsyncViewCallback callback, String question, String title,
			String... options) {
		callback.handleResult(this.askOptionCode(title, question, options));
	}

	/** The next busy id. */
	private static int nextBusyId = 1;

	/** The Constant BUSYID_NAME. */
	private static final String BUSYID_NAME = "ILP BusyIndicator";

	/**
	 * Blocked background execute.
	 *
	 * @param display the display
	 * @param r the r
	 */
	private static void blockedBackgroundExecute(final Display display, final Runnable r) {
		// A new Integer instance, not a cached one, is required because the restore step compares
		// markers with ==; with nextBusyId at 3, this call marks its shells with its own 3, and
		// only those shells are restored when this task ends.
		final Integer busyId = new Integer(nextBusyId);
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				// The counter is raised inside the synchronous UI runnable, before the background
				// thread starts.
				nextBusyId++;
				Cursor waitCursor = display.getSystemCursor(SWT.CURSOR_WAIT);
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++) {
					// Shells already marked by an earlier blocking run are skipped, so they stay
					// disabled until that run's own restore step.
					if (((Integer)shells[i].getData(BUSYID_NAME)) == null) {
						shells[i].setEnabled(false);
						shells[i].setCursor(waitCursor);
						shells[i].setData(BUSYID_NAME, busyId);
					}
				}
			}
		});
		Thread thread = new Thread(new BusyBackgroundRunnable(r, display, busyId));
		// As a daemon thread, the task does not keep the JVM alive on exit.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Blocked background execute.
	 *
	 * @param runnable the runnable
	 */
	public static void blockedBackgroundExecute(final Runnable runnable) {
		// From a background thread there is no current display, so the default display is blocked
		// instead.
		Display disp = Display.getCurrent();
		if (disp == null) {
			disp = Display.getDefault();
		}
		blockedBackgroundExecute(disp, runnable);
	}
	
	// DPI stuff

	/**
	 * Gets the adapted size by the user's window settings (100 or 125%...).
	 *
	 * @param size the size
	 *
	 * @return the adapted size
	 */
	public static int getAdaptedSize(int size) {
		// Scaling is applied only on Windows, where the native zoom enlarges the value; at a 125%
		// setting a size of 20 becomes 25, and on other systems the size is returned unchanged.
		if (SystemUtils.IS_OS_WINDOWS) {
			size = DPIUtil.scaleUp(size, DPIUtil.getNativeDeviceZoom());
		}

		return size;
	}
	
	public IEventBroker getEventBroker() {
		return this.eventBroker;
	}

	public void setEventBroker(IEventBroker eventBroker) {
		this.eventBroker = eventBroker;
	}

	/**
	 * Close all external shells.
	 */
	public void closeAllExternalShells() {
		// The list is newly built on each call, so clearing it later leaves the registry's own
		// maps untouched.
		final List<Shell> externalWindows = this.getAllExternalWindows();
		if (externalWindows.isEmpty()) {
			return;
		}
		this.logger.info("Close all external topic and exercise windows.");
		try {
			// Closing runs through the view mediator's UI-thread helper; an exception from that
			// call is logged as a warning and not rethrown.
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
				@Override
				public void run() {
					// The loop runs over a copy, and each shell is looked up again in the original
					// list before close is called, skipping null entries.
					List<Shell> shellsToClose = new ArrayList<Shell>();
					shellsToClose.addAll(externalWindows);
					for (Shell shell : shellsToClose) {
						if (shell != null && externalWindows.indexOf(shell) != -1
								&& externalWindows.get(externalWindows.indexOf(shell)) != null) {
							externalWindows.get(externalWindows.indexOf(shell)).close();
						}
					}
					externalWindows.clear();
				}
			});
		} catch (Exception e) {
			this.logger.warn("Could not close all external shells: ", e);
		}
	}

	/**
	 * Collects the external windows registered in the view registry.
	 *
	 * @return the external windows
	 */
	private List<Shell> getAllExternalWindows() {
		List<Shell> all = new ArrayList<>();
		// The registry keeps the windows as platform objects; on RCP they are shells.
		if(ILPViewRegistry.getInstance().getExerciseViews().values() != null) {
			for (Object view : ILPViewRegistry.getInstance().getExerciseViews().values()) {
				all.add((Shell) view);
			}
		}
		if(ILPViewRegistry.getInstance().getExerciseViews().values() != null) {
			for (Object view : ILPViewRegistry.getInstance().getTopicViews().values()) {
				all.add((Shell) view);
			}
		}
		return all;
	}

	/**
	 * Asks for an option and hands the chosen index to the callback.
	 *
	 * @param callback the callback
	 * @param question the question code
	 * @param title the title code
	 * @param options the option codes
	 */
	public void askOptionCodeDialogAsync(AsyncViewCallback callback, String question, String title, String... options) {
		// Same flow as askOptionCodeAsync: the dialog is answered synchronously and its index is
		// then given to the callback.
		callback.handleResult(this.askOptionCode(title, question, options));
	}

	/**
	 * These three methods have no effect in this implementation.
	 */
	public void showNotificationBadge(int identifier) {
	}

	public void showNativeLoadingOverlay(String code) {
	}

	public void hideNativeLoadingOverlay() {
	}

	public void showBlockingBrowserDialog(String html, boolean showSettingsButton, boolean showSupportticketButton,
			OnResultCallback callback) {
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// If the mediator is not an RCPViewMediator, the cast throws and the catch
					// below reports the dialog as cancelled.
					Shell mainWindow = ((RCPViewMediator)ILPViewRegistry.getInstance().getViewMediator()).getMainShell();
					
					HtmlViewDialog dialog = new HtmlViewDialog(mainWindow, true, 500, 400, false, true);
					
					dialog.setCopyEnabled(false);
					dialog.setNonBlocking(false);
					dialog.setOkEnabled(true);
					dialog.setCancelEnabled(false);
					// The OK label is passed as a string code, not as display text.
					dialog.setOkLabel("sharing.label.accept");
					dialog.setExternalBrowser(true);
					dialog.setSettingsEnabled(showSettingsButton);
					dialog.setSupportEnabled(showSupportticketButton);
					dialog.setContent(html,"");
					
					// Only OK counts as acceptance; closing the dialog any other way, or any
					// exception while building it, calls onCancel.
					if(dialog.open()==SWT.OK){
						callback.onYes();
					}else {
						callback.onCancel();
					}							
				} catch (Exception e) {
					callback.onCancel();
				}	
			}
		});
	}

}
