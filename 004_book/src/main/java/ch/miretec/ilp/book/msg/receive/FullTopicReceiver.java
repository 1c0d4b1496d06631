/*
 * Handles a received full-topic message. When the message carries a topic, it shows a notice with
 * the topic title, touches IAMessage and records a new touch date on the topic's issue in the book
 * repository. When there is no topic, it shows a warning and reports no match. A failed repository
 * update is only logged, so the message still counts as handled.
 */
package ch.miretec.ilp.book.msg.receive;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.msg.AbstractMessage;
import ch.miretec.ilp.book.msg.MessageFilter;
import ch.miretec.ilp.book.msg.fulltopic.FullTopicMessage;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;

public class FullTopicReceiver implements MessageFilter {

	private static ILogger logger = ILPLogManager
			.getLogger(FullTopicReceiver.class);

	@Override
	public boolean matches(AbstractMessage message) {
		// Throws ClassCastException for any message that is not a FullTopicMessage.
		FullTopicMessage fmessage = (FullTopicMessage) message;

		if (fmessage.getTopic() != null) {
			AppConfig
					.getInstance()
					.getViewHelper()
					.displayNoticeCode(
							"message.messaging.received.fulltopic",
							new Object[] { fmessage.getTopic().getTitle() });
			IAMessage.touch();

			logger.debug("touchIssue after receiving feedback for topic : "
					+ fmessage.getTopic());
			try {
				BookRepository.getInstance().updateTouchDate(fmessage.getTopic().getIssue());
			} catch (MigrationException e) {
				// The update failure is deliberately swallowed: the notice is already shown, so
				// the method still returns true.
				logger.error("Could not touchIssue after receiving feedback for topic: "
						+ fmessage.getTopic());
			}

			return true;
		}
		// no topic present, so there is no title to show
		AppConfig
				.getInstance()
				.getViewHelper()
				.displayWarningCode(
						"message.messaging.error.read.unknown.topic",
						new Object[0]);
		return false;
	}
}
