/*
 * Persistent key/value entry, optionally grouped by a segment, that belongs to a topic or an
 * exercise and sorts by segment and then by primary key. Both parents are loaded automatically one
 * level deep when an item is queried, which lets getIssue reach the issue through whichever parent
 * is set.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ILPLocalStoreItem.TABLE_NAME)
public class ILPLocalStoreItem extends AbstractCoreDataModel implements Comparable<ILPLocalStoreItem> {
	private static final long serialVersionUID = 1L;
	private static ILogger logger = ILPLogManager.getLogger(ILPLocalStoreItem.class);

	public static final String TABLE_NAME = "ZILPLOCALSTOREITEM";
	public static final String KEY_FIELD_NAME = "ZKEY";
	public static final String VALUE_FIELD_NAME = "ZVALUE";
	public static final String SEGMENT_FIELD_NAME = "ZSEGMENT";
	public static final String TOPIC_FK_FIELD_NAME = "ZTOPIC";
	public static final String EXERCISE_FK_FIELD_NAME = "ZEXERCISE";
	

	@DatabaseField(columnName = KEY_FIELD_NAME, canBeNull = false, index = true)
	private String key;

	@DatabaseField(columnName = VALUE_FIELD_NAME, canBeNull = true)
	private String value;

	@DatabaseField(columnName = SEGMENT_FIELD_NAME, canBeNull = true)
	private String segment;


	/**
	 * With foreignAutoRefresh at level 1, the topic's own columns are loaded on query, but that
	 * topic's foreign references stay as ids; the exercise field below behaves the same way.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, columnName = TOPIC_FK_FIELD_NAME, index = true)
	private ILPTopic topic;


	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, columnName = EXERCISE_FK_FIELD_NAME, index = true)
	private ILPExercise exercise;

	
	/**
	 * A topic takes precedence when both parents are set; the result is null when neither is set.
	 */
	public ILPIssueDef getIssue() {
		if (this.topic != null) {
			return this.topic.getIssue();
		} else if (this.exercise != null) {
			return this.exercise.getIssue();
		} else {
			return null;
		}
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSegment() {
		return segment;
	}

	public void setSegment(String segment) {
		this.segment = segment;
	}

	public ILPTopic getTopic() {
		return topic;
	}

	public void setTopic(ILPTopic topic) {
		this.topic = topic;
	}

	public ILPExercise getExercise() {
		return exercise;
	}

	public void setExercise(ILPExercise exercise) {
		this.exercise = exercise;
	}

	@Override
	public String toString() {
		return "ILPLocalStoreItem [key=" + this.key + ", value=" + this.value + ", segment=" + this.segment + "]";
	}

	@Override
	public int compareTo(ILPLocalStoreItem that) {
		// Requires non-null segments on both items; items in the same segment fall back to primary
		// key order, e.g. equal segments with pks 4 and 7 compare negative, so the pk 4 item sorts
		// first.
		int cmpResult = this.getSegment().compareTo(that.getSegment());
		if (cmpResult != 0) {
			return cmpResult;
		} else {
			Integer thisPK = Integer.valueOf(this.getPk());
			Integer thatPK = Integer.valueOf(that.getPk());
			return thisPK.compareTo(thatPK);
		}
	}
}
