/*
 * Handles a received notification message by refreshing the notification state on the platform. It
 * posts an updateNotificationIcon event, marks unread messages as present, updates the portal
 * icon, touches IAMessage and shows a success notice. Any exception is logged and yields false,
 * but steps that finished before the failure stay in effect.
 */
package ch.miretec.ilp.book.msg.receive;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.msg.AbstractMessage;
import ch.miretec.ilp.book.msg.MessageFilter;

import java.util.HashMap;
import java.util.Map;

public class NotificationReceiver implements MessageFilter {

	private static ILogger logger = ILPLogManager
			.getLogger(NotificationReceiver.class);

	@Override
	public boolean matches(AbstractMessage message) {
		try {
			logger.debug("Received notification message");
			Map map = new HashMap();
			// Passing false means the icon update does not force a portal icon check.
			map.put("forcePortalIconCheck",  false);
			ILPBookRegistry.instance().getPlatformFactory()
					.postEvent("updateNotificationIcon", map);

			ILPBookRegistry.instance().getPlatformFactory()
					.setHasUnreadMessages(true);
			ILPBookRegistry.instance().getPlatformFactory()
					.updatePoralIcon(false);

			IAMessage.touch();

			AppConfig.getInstance().getViewHelper()
					.displayNoticeCode("messaging.notification.read.success", new Object[0]);

			return true;
		} catch (Exception e) {
			logger.error("Could not process notification message: " + message, e);
			return false;
		}
	}
}
