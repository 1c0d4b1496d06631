/*
 * Shows help HTML in a browser dialog and sends link clicks to the portal controller.
 * createDialogArea fetches the page HTML for the ILPView.help.url key from the controller's portal
 * view and writes it into the browser. configureBrowser installs a location listener that lets
 * some locations through and hands the rest to the controller's handleNavigation with this
 * dialog's web view. The empty overrides give the content-loaded, resize and button-area hooks no
 * effect.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.vc.portalv2.PortalController;

import java.net.MalformedURLException;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class HelpDialog extends BrowserDialog {
	private static ILogger logger = ILPLogManager.getLogger(HelpDialog.class);

	private PortalController context;

	public HelpDialog(Shell parentShell, String title, PortalController context) {
		super(parentShell, title);
		this.context = context;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		super.createDialogArea(parent);
		String result = context.getPortalView().getUrlPageHtml("ILPView.help.url");
		getBrowser().setText(result);
		return parent;
	}

	@Override
	protected WebView createWebView() {
		return new ContentLoader(new BrowserAdapter(browser));
	}

	@Override
	protected void onContentLoaded(WebView context) {
	}

	@Override
	protected void onResize(Event event) {
	}

	@Override
	protected void createButtonArea(Composite parent) {
	}

	@Override
	protected void configureBrowser(BrowserFacade browser) {
		browser.addLocationListener(new LocationListener() {
			@Override
			public void changing(LocationEvent event) {
				String uri = event.location;
				if ((uri != null) && (uri.startsWith("about:"))) {
					return;
				}
				if (uri.startsWith("data:text")) {
					event.doit = true;
					return;
				}
				if ((uri != null) && (uri.startsWith("tel:"))) {
					return;
				}
				try {
					uri = uri.replace("ilp://", "http://");
					if (AppDirectories.normalizeUrl(uri).startsWith("http://__text__")) {
						return;
					}
					Request request = new Request(uri);
					event.doit = HelpDialog.this.context.handleNavigation(HelpDialog.this.getWebView(), request, null);
				} catch (MalformedURLException mue) {
					logger.error("URLString was not a proper nsurl request: " + uri, mue);
				}
			}

			@Override
			public void changed(LocationEvent event) {
			}
		});
	}
}
