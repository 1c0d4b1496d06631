/*
 * Records which topics a book detail view has shown, each as a topic primary key with a scroll
 * offset, in a HistoryStack. goBack and goForward load the stored topic through the topic DAO,
 * restore its scroll position on the view and have the host show it. The navigatingBack flag, set
 * by goBack, makes the next showTopic of a different entry drop the forward entries. Instances
 * come only from create, which seeds the stack with the first topic.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.view.HistoryStack;

import java.sql.SQLException;

public class TopicHistory {
	private static ILogger LOG = ILPLogManager.getLogger(TopicHistory.class);

	private HistoryStack history;
	private AbstractBookDetailViewController view;
	private boolean navigatingBack;

	static TopicHistory create(int initialTopicPk, AbstractBookDetailViewController view) {
		TopicHistory history = new TopicHistory(view);
		history.history.init(initialTopicPk);
		return history;
	}

	private TopicHistory(AbstractBookDetailViewController view) {
		this.history = new HistoryStack();
		this.view = view;
	}

	/**
	 * The entry is added and the host refreshed on every call, including after a back step.
	 */
	void showTopic(ILPTopic topic, Integer scrollY) {
		HistoryEntry entry = HistoryEntry.create(topic.getPk(), scrollY);
		// a different topic opened after going back drops the entries ahead
		if (!entry.equals(this.history.current()) && this.navigatingBack) {
			this.history.truncate();
			this.navigatingBack = false;
		}
		this.history.add(entry);
		refresh();
	}

	void goForward() {
		HistoryEntry topicLink = (HistoryEntry) this.history.next();
		AnalyticsService.getInstance().trackEvent("DetailContentAction", "History next topic: " + topicLink);
		navigateTo(topicLink);
		// advance runs after navigation, so the host is asked to refresh once more for the step.
		this.history.advance();
		refresh();
	}

	void goBack() {
		HistoryEntry topicLink = (HistoryEntry) this.history.previous();
		AnalyticsService.getInstance().trackEvent("DetailContentAction", "History previous topic: " + topicLink);
		navigateTo(topicLink);
		// The flag is set only after navigation has run, so it affects showTopic calls made
		// afterwards, not any made while the topic is being shown.
		this.navigatingBack = true;
	}

	/**
	 * A null entry means there is no step to take, so nothing happens. A failed query is logged
	 * and the view is left unchanged.
	 */
	private void navigateTo(HistoryEntry topicLink) {
		if (topicLink == null) {
			return;
		}
		try {
			ILPTopic topic = PersistenceManager.getInstance().getTopicDao().queryForId(topicLink.getTopicPk());
			// The scroll position is set before the host shows the topic, so it is already in
			// place when the topic is displayed.
			this.view.setSavedPosition(topicLink.getScrollY());
			((TopicContentController.TopicContentView) this.view.getHost()).showTopic(topic);
		} catch (SQLException e) {
			LOG.error("Could not get topic with pk: " + topicLink.getTopicPk(), e);
		}
	}

	private void refresh() {
		((TopicContentController.TopicContentView) this.view.getHost()).refreshView();
	}

	/**
	 * Only the stack is cleared; a pending back-navigation flag stays until clearPending or the
	 * next showTopic of a different entry.
	 */
	public void reset() {
		this.history.clear();
	}

	public boolean canGoBack() {
		return this.history.canGoBack();
	}

	public boolean canGoForward() {
		return this.history.canGoForward();
	}

	void clearPending() {
		this.navigatingBack = false;
	}
}
