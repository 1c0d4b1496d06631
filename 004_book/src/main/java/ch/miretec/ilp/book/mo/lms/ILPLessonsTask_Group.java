/*
 * Maps one row of the Z_LESSONSTASK_GROUP join table, which links a lessons task to a group under
 * a generated primary key, so each row is one task–group pair.
 */
package ch.miretec.ilp.book.mo.lms;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ILPLessonsTask_Group.TABLE_NAME)
public class ILPLessonsTask_Group {
	private static ILogger logger = ILPLogManager.getLogger(ILPLessonsTask_Group.class);
	public static final String TABLE_NAME = "Z_LESSONSTASK_GROUP";

	// Table fields
	public static final String LESSONS_TASK_FK_FIELD_NAME = "Z_TASKS";
	public static final String GROUP_FK_FIELD_NAME = "Z_GROUPS";
	public static final String PK_ID_FIELD_NAME = "Z_PK";
	
	@DatabaseField (generatedId = true, columnName = PK_ID_FIELD_NAME, index = true)
	private Integer pk;
	/**
	 * These foreign fields are not auto-refreshed, so after loading only their ids are set. The
	 * getters refresh them through PersistenceManager before returning them, while toString prints
	 * them as they were loaded.
	 */
	@DatabaseField (foreign = true, columnName = LESSONS_TASK_FK_FIELD_NAME, index = true)
	private ILPLessonsTask task;
	@DatabaseField (foreign = true, columnName = GROUP_FK_FIELD_NAME, index = true)
	private ILPGroup group;
	
	public ILPLessonsTask_Group() { }
	
	/**
	 * pk stays unset here and is generated by the database on insert.
	 */
	public ILPLessonsTask_Group(ILPLessonsTask task, ILPGroup group) {
		this.task = task;
		this.group = group;
	}

	public ILPLessonsTask getTask() {
		PersistenceManager.getInstance().refreshLessonsTask(task);
		return task;
	}

	public void setTask(ILPLessonsTask task) {
		this.task = task;
	}

	public ILPGroup getGroup() {
		PersistenceManager.getInstance().refreshGroup(group);
		return group;
	}

	public void setGroup(ILPGroup group) {
		this.group = group;
	}

	@Override
	public String toString() {
		return "ILPLessonsTask_Group [pk=" + pk + ", task=" + task + ", group=" + group + "]";
	}
}
