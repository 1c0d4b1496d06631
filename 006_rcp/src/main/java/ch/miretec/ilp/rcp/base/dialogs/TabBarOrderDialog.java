package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.view.CourseSelectionUpdater;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.viewcontroller.TabBarManager;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user arrange the course tabs of the sidebar: shows the tab bar item manager page built by
 * TabBarManager and applies each order the page reports through a "tabBarOrder?" request.
 */
public class TabBarOrderDialog extends BrowserDialog {

	private static ILogger logger = ILPLogManager.getLogger(TabBarOrderDialog.class);

	private static final String TAB_BAR_ORDER_URL = "http://tabBarOrder?";

	public TabBarOrderDialog(Shell parentShell, String title) {
		super(parentShell, title, 500, 600);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		super.createDialogArea(parent);
		getBrowser().setText(TabBarManager.buildTabBarHtml());
		return parent;
	}

	@Override
	protected WebView createWebView() {
		return new ContentLoader(new BrowserAdapter(browser));
	}

	/**
	 * The page brings its own controls; the dialog has no buttons.
	 */
	@Override
	protected void createButtonArea(Composite parent) {
	}

	@Override
	protected void configureBrowser(BrowserFacade browserFacade) {
		browserFacade.addLocationListener(new LocationListener() {

			@Override
			public void changing(LocationEvent event) {
				String url = event.location;
				// Navigations without a location are ignored.
				if (url == null) {
					return;
				}
				url = url.replace("ilp://", "http://");
				if (url.startsWith(TAB_BAR_ORDER_URL)) {
					// Cancels the navigation, so the page stays loaded while the order is applied.
					event.doit = false;
					logger.info("Apply tab bar order: " + url);
					// The new order is stored first, so that updateTabBarOrder on the next line
					// rebuilds the sidebar from it.
					CourseSelectionUpdater.applyTabOrder(StringHelper.extractURLParametersFromURL(url));
					ILPBookRegistry.instance().getPlatformFactory().updateTabBarOrder();
				}
			}

			@Override
			public void changed(LocationEvent event) {
			}
		});
	}

	/**
	 * The page needs no preparation once loaded.
	 */
	@Override
	protected void onContentLoaded(WebView loader) {
	}

	/**
	 * The browser fills the dialog, so a resize needs no extra layout.
	 */
	@Override
	protected void onResize(Event event) {
	}
}
