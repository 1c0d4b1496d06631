package ch.miretec.ilp.viewcontroller;

/**
 * One step of the topic history: the topic shown and how far it was scrolled. Two entries are the
 * same step when they show the same topic.
 */
public class HistoryEntry {

	private final int topicPk;
	/**
	 * Integer, so a step may carry no scroll position at all; toString then prints "null".
	 */
	private final Integer scrollY;

	private HistoryEntry(int topicPk, Integer scrollY) {
		this.topicPk = topicPk;
		this.scrollY = scrollY;
	}

	static HistoryEntry create(int topicPk, Integer scrollY) {
		return new HistoryEntry(topicPk, scrollY);
	}

	public int getTopicPk() {
		return topicPk;
	}

	public Integer getScrollY() {
		return scrollY;
	}

	@Override
	public boolean equals(Object other) {
		// scrollY is ignored, so a list or set lookup finds the step at any scroll position;
		// hashCode follows the same rule.
		return other instanceof HistoryEntry && ((HistoryEntry) other).topicPk == topicPk;
	}

	@Override
	public int hashCode() {
		return topicPk;
	}

	@Override
	public String toString() {
		return "topic " + topicPk + " at " + scrollY;
	}
}
