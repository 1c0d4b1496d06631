package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.vc.wizard.WizardController;

import java.net.MalformedURLException;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog showing the feedback page; its url is read from the configuration key ILPView.feedback.url.
 */
public class FeedbackDialog extends BrowserDialog {

	private static ILogger logger = ILPLogManager.getLogger(FeedbackDialog.class);

	/**
	 * Consulted by the location listener for every navigation not filtered out beforehand.
	 */
	private WizardController wizard;

	public FeedbackDialog(Shell parentShell, String title, WizardController wizard) {
		super(parentShell, title);
		this.wizard = wizard;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		super.createDialogArea(parent);
		// The configured value names a page in the app config bundle (e.g. pages/feedback.html);
		// its localized contents, not the path itself, are handed to the browser as page text.
		String url = AppConfig.getInstance().getString("ILPView.feedback.url");
		getBrowser().setText(FileHelper.localizedContentsOfAppConfigBundleResource(url));
		return parent;
	}

	@Override
	protected WebView createWebView() {
		// The returned WebView wraps the same browser the location listener watches, and it is
		// passed back to the wizard through getWebView().
		return new ContentLoader(new BrowserAdapter(browser));
	}

	@Override
	protected void createButtonArea(Composite parent) {

	}

	@Override
	protected void configureBrowser(BrowserFacade browserFacade) {
		browserFacade.addLocationListener(new LocationListener() {

			@Override
			public void changing(LocationEvent event) {
				// navigating to an url
				String newUrlStr = event.location;
				if (newUrlStr != null && newUrlStr.startsWith("about:")) {
					return;
				}
				// Pages given through setText can surface as data:text locations, and these must
				// be allowed to load.
				if (newUrlStr.startsWith("data:text")) {
					event.doit = true;
					return;
				}
				if (newUrlStr != null && newUrlStr.startsWith("tel:")) {
					return;
				}
				try {
					// Mapping the custom scheme to http lets Request parse the location; if it
					// still fails to parse, the error is logged and event.doit keeps its current
					// value.
					newUrlStr = newUrlStr.replace("ilp://", "http://");
					final Request request = new Request(newUrlStr);
					event.doit = wizard.handleNavigation(getWebView(), request, null);
				} catch (MalformedURLException e) {
					logger.error("URLString was not a proper nsurl request: " + newUrlStr, e);
				}

			}

			@Override
			public void changed(LocationEvent event) {
			}
		});
	}

	@Override
	protected void onContentLoaded(WebView loader) {

	}

	@Override
	protected void onResize(org.eclipse.swt.widgets.Event event) {

	}
}
