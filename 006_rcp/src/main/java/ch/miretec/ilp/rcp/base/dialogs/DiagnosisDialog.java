/*
 * Opens a copyable, savable HTML dialog showing a localized "running" message. It then runs the
 * diagnosis in the background and replaces the message with the result on the UI thread.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.base.helper.RCPViewHelper;
import ch.miretec.ilp.rcp.config.RCPDiagnosisViewController;

import org.eclipse.swt.widgets.Display;

public class DiagnosisDialog {

	public void showDiagnosis() {
		RCPDiagnosisViewController vc = new RCPDiagnosisViewController();
		HtmlViewDialog dialog = new HtmlViewDialog(Display.getDefault().getActiveShell(), 700, 700, false, true);
		dialog.setCopyEnabled(true);
		dialog.setSaveFileEnabled(true);
		dialog.setContent(vc.formatTemplate(String.format("<p class='busy'>%s</p>", LocalizedStrings.localize("message.diagnosis.running"))), "");
		dialog.open();
		ContentLoader content = new ContentLoader(new BrowserAdapter(dialog.getBrowser()));
		RCPViewHelper.blockedBackgroundExecute(new Runnable() {
			@Override
			public void run() {
				// A null result becomes the localized internal-error message, so the dialog never
				// stays on the busy text.
				String result = vc.runDiagnosis(new CourseViewApiImpl(content));
				if (result == null) {
					result = LocalizedStrings.localize("message.internal.error");
				}
				final String res = result;
				// The content update goes through syncExec because SWT widgets may only be touched
				// from the UI thread.
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						dialog.setContent(res, "diagnosis.html");
					}
				});
			}
		});
	}
}
