/*
 * Every topic is visible and the licence itself always counts as authorized; opening a topic or an
 * exercise depends on the restricted tag. An exercise passes either through its own tags or
 * through its topic's tags. Instances come only from forTag.
 */
package ch.miretec.ilp.book.auth;

import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPTopic;

/**
 * Access policy of a restricted (excerpt) license where every topic is listed but only the topics
 * carrying the restricted tag (the excerpt) may be opened.
 */
public class ExcerptTopicRestriction implements LicenseAccessManager.AuthorizationAccessPolicy {

	/**
	 * The value getMode reports for this policy.
	 */
	public static final int MODE_EXCERPT_TOPICS = 2;

	private final String restrictedTag;

	private ExcerptTopicRestriction(String restrictedTag) {
		this.restrictedTag = restrictedTag;
	}

	public static ExcerptTopicRestriction forTag(String restrictedTag) {
		return new ExcerptTopicRestriction(restrictedTag);
	}

	@Override
	public boolean isAuthorized() {
		return true;
	}

	@Override
	public boolean isTopicAuthorized(ILPTopic topic) {
		return hasRestrictedTag(topic.getTag());
	}

	@Override
	public boolean isTopicVisible(ILPTopic topic) {
		return true;
	}

	@Override
	public int getLevel() {
		return 0;
	}

	@Override
	public int getMode() {
		return MODE_EXCERPT_TOPICS;
	}

	@Override
	public boolean isExerciseAuthorized(ILPExercise e) {
		// Example with restrictedTag "excerpt": the exercise has null tags and its topic has
		// "excerpt". The first test fails, the topic test passes, so the exercise is authorized. A
		// null topic simply skips the second test.
		return hasRestrictedTag(e.getTag()) || (e.getTopic() != null && isTopicAuthorized(e.getTopic()));
	}

	public String getRestrictedTag() {
		return restrictedTag;
	}

	private boolean hasRestrictedTag(String tags) {
		// A null restricted tag authorizes nothing, so with forTag(null) every topic shows but
		// none opens.
		if (restrictedTag == null || tags == null) {
			return false;
		}
		// Splits on runs of commas, semicolons and whitespace, so "a, excerpt;b" yields a, excerpt
		// and b. Matching is exact and case-sensitive.
		for (String tag : tags.split("[,;\\s]+")) {
			if (tag.equals(restrictedTag)) {
				return true;
			}
		}
		return false;
	}
}
