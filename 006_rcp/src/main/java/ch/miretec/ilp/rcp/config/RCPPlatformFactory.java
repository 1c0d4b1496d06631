/*
 * Supplies the desktop implementations of the platform services that shared code requests from
 * ILPPlatformFactory: JDBC connection sources, mail, cloud sharing, screen size and web view
 * wrappers. Calls that touch the UI are passed on to the view mediator or view controller held in
 * ILPViewRegistry, and updateTabBarOrder moves its work onto the UI thread.
 */
package ch.miretec.ilp.rcp.config;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.MailHelper;
import ch.miretec.ilp.book.cloud.AbstractS3CloudService;
import ch.miretec.ilp.book.co.ILPPlatformFactory;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.cloud.S3CloudService;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.base.helper.RCPMailHelper;

import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.sql.SQLException;
import java.util.Map;

import org.eclipse.swt.widgets.Display;

public class RCPPlatformFactory extends ILPPlatformFactory {

	private static ILogger logger = ILPLogManager.getLogger(RCPPlatformFactory.class);

	public static void initLogger() {
		logger = ILPLogManager.getLogger(RCPPlatformFactory.class);
	}

	/**
	 * Only the URL reaches the connection source; password and incrementSize are not used here.
	 */
	@Override
	public ConnectionSource createConnectionSource(final String databaseUrl, final String password, final int incrementSize) throws SQLException {
		return new JdbcConnectionSource(databaseUrl);
	}

	@Override
	public MailHelper createMailHelper() {
		return new RCPMailHelper();
	}

	/**
	 * Any existing file counts as an existing database; its content is not checked.
	 */
	@Override
	public boolean isExistingDatabase(final File databaseFile) {
		return databaseFile.exists();
	}

	@Override
	public AbstractS3CloudService getSharingConnector() {
		// Each call builds and initializes a new service; nothing is cached between calls.
		final AbstractS3CloudService sharingService = new S3CloudService();
		sharingService.init();
		return sharingService;
	}

	@Override
	public void closeConnectionSource() {
	}

	@Override
	public String getScreenResolution() {
		try {
			// For a display 1920 wide and 1080 high this gives "1920x1080". Off the UI thread
			// Display.getCurrent() is null, the call throws, and the method returns an empty
			// string.
			return Display.getCurrent().getBounds().width + "x"
					+ Display.getCurrent().getBounds().height;
		} catch (final Exception e) {
			logger.error("Could not determine screen resolution: ", e);
		}
		return "";
	}

	/**
	 * The caller must pass a BrowserFacade; any other object fails the cast.
	 */
	@Override
	public WebView createWebViewWrapper(final Object currentBrowser) {
		// The web view over the browser, like the dialogs' and parts' ContentLoader.
		return new ContentLoader(new BrowserAdapter((BrowserFacade) currentBrowser));
	}

	@Override
	public void postEvent(final String pEid, final Map<String, Object> pEventData) {
		ILPViewRegistry.getInstance().getViewMediator().postEvent(pEid, pEventData);
	}

	@Override
	public void setHasUnreadMessages(final boolean hasUnreadMessages) {
		ILPViewRegistry.getInstance().getViewController().setHasUnreadMessages(hasUnreadMessages);
	}

	@Override
	public void updatePoralIcon(final boolean posterFound) {
		ILPViewRegistry.getInstance().getViewController().updatePoralIcon(posterFound);
	}

	@Override
	public void updateTabBarOrder() {
		// Clearing the course holders and reordering run in one UI-thread task, in that order.
		// Failures are logged there and do not reach the caller.
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {

			@Override
			public void run() {
				try {
					ILPViewRegistry.getInstance().getViewMediator().clearCourseHolders();
					ILPViewRegistry.getInstance().getViewMediator().updateTabBarOrder();
				} catch (final Exception e) {
					logger.error("Could not update tabBarOrder", e);
				}
			}

		});
	}

}
