/*
 * Decides per topic whether a limited license lets it be opened. A topic that already has a last
 * access passes at once. Any other topic passes only while a database count of accessed topics
 * stays below the allowed number. The count covers the topic's own issue, or, when counting per
 * issue is off, every issue in that issue's course. Exercises follow their topic. Overall
 * authorization and topic visibility always answer true, so the limit only acts when content is
 * opened.
 */
package ch.miretec.ilp.book.auth;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

/**
 * Access policy of a restricted (excerpt) license: only a limited number of topics may be opened,
 * counted over the whole course or per issue. A topic already opened (it has a last access) stays
 * accessible; a further topic is granted only while fewer than the allowed number were opened.
 */
public class LimitedAccessRestriction implements LicenseAccessManager.AuthorizationAccessPolicy {

	private static ILogger logger = ILPLogManager.getLogger(LimitedAccessRestriction.class);

	public static final int MODE_LIMITED_ACCESS = 1;

	/**
	 * The limit on opened topics; it is also reported as the level of the policy.
	 */
	private final int numberOfAllowedAccesses;
	/**
	 * Chooses the scope of the count: true counts accessed topics of one issue, false counts them
	 * across the whole course of that issue.
	 */
	private final boolean countPerIssue;

	private LimitedAccessRestriction(int numberOfAllowedAccesses, boolean countPerIssue) {
		this.numberOfAllowedAccesses = numberOfAllowedAccesses;
		this.countPerIssue = countPerIssue;
	}

	public static LimitedAccessRestriction create(int numberOfAllowedAccesses, boolean countPerIssue) {
		return new LimitedAccessRestriction(numberOfAllowedAccesses, countPerIssue);
	}

	@Override
	public boolean isAuthorized() {
		return true;
	}

	@Override
	public boolean isTopicAuthorized(ILPTopic topic) {
		// A topic opened before keeps its grant, so the limit only stops topics not yet opened and
		// never takes back earlier ones.
		if (topic.getLastAccess() != null) {
			return true;
		}
		try {
			// Example: with 3 allowed and 3 topics already accessed in scope, 3 is not below 3, so
			// a new topic is refused; with 2 accessed it is granted.
			return countAccessedTopics(topic.getIssue()) < numberOfAllowedAccesses;
		} catch (Exception e) {
			logger.error("Could not count the accessed topics for " + topic, e);
			// A failed count refuses the topic instead of granting it, so a database error cannot
			// lift the limit.
			return false;
		}
	}

	@Override
	public boolean isTopicVisible(ILPTopic topic) {
		return true;
	}

	@Override
	public int getLevel() {
		return numberOfAllowedAccesses;
	}

	@Override
	public int getMode() {
		return MODE_LIMITED_ACCESS;
	}

	@Override
	public boolean isExerciseAuthorized(ILPExercise e) {
		// An exercise without a topic is refused; otherwise it gets exactly the answer of its
		// topic.
		return e.getTopic() != null && isTopicAuthorized(e.getTopic());
	}

	public boolean isCountPerIssue() {
		return countPerIssue;
	}

	private long countAccessedTopics(ILPIssueDef issue) throws java.sql.SQLException {
		PersistenceManager database = PersistenceManager.getInstance();
		QueryBuilder<ILPTopic, Integer> topicQuery = database.getTopicDao().queryBuilder();
		// Both branches below add their condition after this "and", so only accessed topics that
		// also match the issue filter are counted.
		Where<ILPTopic, Integer> where = topicQuery.where().isNotNull(ILPTopic.LASTACCESS_FIELD_NAME).and();
		if (countPerIssue) {
			where.eq(ILPTopic.ISSUE_FK_FIELD_NAME, issue.getPk());
		} else {
			// Course-wide scope: a subquery selects the primary keys of all issues of the given
			// issue's course, and topics are matched when their issue foreign key is in that set.
			QueryBuilder<ILPIssueDef, Integer> issueQuery = database.getIssueDefDao().queryBuilder();
			issueQuery.selectColumns(AbstractCoreDataModel.PK_FIELD_NAME);
			issueQuery.where().eq(ILPIssueDef.COURSE_FK_FIELD_NAME, issue.getCourse().getPk());
			where.in(ILPTopic.ISSUE_FK_FIELD_NAME, issueQuery);
		}
		// Counts in the database instead of loading topics, so the result is the number of
		// matching rows only.
		return topicQuery.countOf();
	}
}
