/*
 * Declares the services each platform must provide: an ORMLite database connection and a way to
 * close it, a check for an existing database file, a mail helper, an S3-based sharing connector,
 * the screen resolution, and web view creation. The remaining methods are hooks through which
 * shared code posts named events and updates the unread-messages state, the portal icon and the
 * tab bar order.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.MailHelper;
import ch.miretec.ilp.book.cloud.AbstractS3CloudService;

import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.sql.SQLException;
import java.util.Map;

public abstract class ILPPlatformFactory {
	/**
	 * Implementations may fail with SQLException while opening the connection.
	 */
	public abstract ConnectionSource createConnectionSource(String databaseUrl, String password, int hibernate4Based) throws SQLException;

	public abstract void closeConnectionSource();

	public abstract boolean isExistingDatabase(File file);
	
	public abstract MailHelper createMailHelper();

	public abstract AbstractS3CloudService getSharingConnector();

	public abstract String getScreenResolution();

	/**
	 * The parent is untyped so each platform can pass its own container type.
	 */
	public abstract WebView createWebViewWrapper(Object parent);

	public abstract void postEvent(String eventName, Map<String,Object> eventMap);

	public abstract void setHasUnreadMessages(boolean hasUnreadMessages);

	public abstract void updatePoralIcon(boolean completedPortal);

	public abstract void updateTabBarOrder();

}
