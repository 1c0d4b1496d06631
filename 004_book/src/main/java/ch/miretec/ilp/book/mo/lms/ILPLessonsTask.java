package ch.miretec.ilp.book.mo.lms;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.angular.model.ProcessingStateDto;
import ch.miretec.ilp.book.angular.model.TaskDto;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.lr.ILPFeedback;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * <p>
 * A task to which
 * Content(s) can be added (see {@link ILPLessonsContent}).<br>
 * A Task has one {@link LessonsTaskType}.
 *
 * </p>
 *
 */
@DatabaseTable(tableName = "ZILPLESSONSTASK")
public class ILPLessonsTask extends AbstractCoreDataModel implements ILPLessonsContent.LessonsContentModel
{
	/**
	 * Determines if a de-serialized file is compatible with this class.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The Enum used to describe the current synchronisation state of the task.
	 */
	public enum LessonsTaskSyncState
	{
		/**
		 * These codes are what the ZTASKSYNCSTATE column stores, so changing a number would reread
		 * existing rows as a different state. Each code must be unique.
		 */
		LESSONS_TASK_SYNC_STATE_UNDEFINED(0), LESSONS_TASK_SYNC_STATE_OK(1), LESSONS_TASK_SYNC_STATE_INCOMPLETE(2);
		
		/**
		 * Reverse lookup table for getting a state from its code.
		 */
		private static final Map<Integer, LessonsTaskSyncState> codeLookup = new HashMap<>();
		
		/**
		 * Fill the lookup table: maps Code -> LessonsTaskSyncState.
		 */
		static
		{
			// This runs after all constants exist. Two constants with the same code would leave
			// only the later one in the table.
			for (LessonsTaskSyncState s : EnumSet.allOf(LessonsTaskSyncState.class))
			{
				codeLookup.put(s.getCode(), s);
			}
		}
		
		private final int code;
		
		private LessonsTaskSyncState(int code)
		{
			this.code = code;
		}
		
		/**
		 * Get a TaskSyncState from its code.
		 * 
		 * @param code
		 *            to lookup
		 * @return TaskSyncState corresponding to the given code
		 */
		public static LessonsTaskSyncState get(int code)
		{
			try
			{
				return codeLookup.get(code);
			}
			catch (Exception e)
			{
				logger.error("Undefined LessonsTaskSyncState code: " + code + ", defaulting to " + LESSONS_TASK_SYNC_STATE_UNDEFINED.name());
			}
			return LESSONS_TASK_SYNC_STATE_UNDEFINED;
		}
		
		/**
		 * Get the code of the given taskSyncState.
		 * 
		 * @return the code
		 */
		public int getCode()
		{
			return code;
		}

		public TaskDto.SyncState asICBEnum()
		{
			switch (this)
			{
			case LESSONS_TASK_SYNC_STATE_OK:
				return TaskDto.SyncState.OK;
			case LESSONS_TASK_SYNC_STATE_INCOMPLETE:
			// UNDEFINED and any other state not listed map to INCOMPLETE. Only an explicit OK
			// reports as synced to the DTO layer.
			default:
				return TaskDto.SyncState.INCOMPLETE;
			}
		}
	}
	
	/**
	 * Answer display modes for exercises. Each carries two flags: whether a correction may be
	 * shown and whether the solution may be shown. For example, CORRECTION_SOLUTION (code 4) sets
	 * both to true, and NONE and UNDEFINED set both to false.
	 */
	public enum LessonsTaskExerciseAnswerDisplayMode
	{
		/**
		 * Codes are stored in ZEXERCISEANSWERDISPLAYMODE and the value strings are matched by
		 * get(String). Neither may be renumbered or renamed without migrating stored data.
		 */
		LESSONS_TASK_EXERCISE_ANSWER_DISPLAY_MODE_UNDEFINED(0, "UNDEFINED", false, false),
		LESSONS_TASK_EXERCISE_ANSWER_DISPLAY_MODE_NONE(1, "NONE", false, false),
		LESSONS_TASK_EXERCISE_ANSWER_DISPLAY_MODE_CORRECTION(2, "CORRECTION", true, false),
		LESSONS_TASK_EXERCISE_ANSWER_DISPLAY_MODE_SOLUTION(3, "SOLUTION", false, true),
		LESSONS_TASK_EXERCISE_ANSWER_DISPLAY_MODE_CORRECTION_SOLUTION(4, "CORRECTION_SOLUTION", true, true);

		/**
		 * Reverse lookup tables for getting a display mode from its code and from its value.
		 */
		private static final Map<Integer, LessonsTaskExerciseAnswerDisplayMode> lookup = new HashMap<>();
		/**
		 * Keyed by the value string, so a lookup is case-sensitive and must match
		 * "CORRECTION_SOLUTION" and the others exactly.
		 */
		private static final Map<String, LessonsTaskExerciseAnswerDisplayMode> valueLookup = new HashMap<>();

		/**
		 * Fill the lookup tables: maps Code and Value -> LessonsTaskExerciseAnswerDisplayMode.
		 */
		static
		{
			for (LessonsTaskExerciseAnswerDisplayMode displayMode : EnumSet.allOf(LessonsTaskExerciseAnswerDisplayMode.class))
			{
				lookup.put(displayMode.getCode(), displayMode);
				valueLookup.put(displayMode.getValue(), displayMode);
			}
		}

		private String value;
		private int code;
		private boolean isCorrectionAllowed;
		private boolean isSolutionAllowed;
		
		private LessonsTaskExerciseAnswerDisplayMode(int code, String value, boolean isCorrectionAllowed, boolean isSolutionAllowed)
		{
			this.code = code;
			this.value = value;
			this.isCorrectionAllowed = isCorrectionAllowed;
			this.isSolutionAllowed = isSolutionAllowed;
		}

		public static LessonsTaskExerciseAnswerDisplayMode get(int code)
		{
			try
			{
				return lookup.get(code);
			}
			catch (Exception e)
			{
				logger.error("Undefined lessonsTaskAnswerDisplayMode code: " + code + ", defaulting to " + LESSONS_TASK_EXERCISE_ANSWER_DISPLAY_MODE_UNDEFINED.name());
			}
			return LESSONS_TASK_EXERCISE_ANSWER_DISPLAY_MODE_UNDEFINED;
		}

		public static LessonsTaskExerciseAnswerDisplayMode get(String value)
		{
			try
			{
				return valueLookup.get(value);
			}
			catch (Exception e)
			{
				logger.error("Undefined lessonsTaskAnswerDisplayMode value: " + value + ", defaulting to " + LESSONS_TASK_EXERCISE_ANSWER_DISPLAY_MODE_UNDEFINED.name());
			}
			return LESSONS_TASK_EXERCISE_ANSWER_DISPLAY_MODE_UNDEFINED;
		}
		
		public String getValue()
		{
			return value;
		}

		/**
		 * Get the code of the given display mode.
		 * 
		 * @return the code
		 */
		public int getCode()
		{
			return code;
		}
		
		public boolean isCorrectionAllowed()
		{
			return isCorrectionAllowed;
		}
		
		public boolean isSolutionAllowed()
		{
			return isSolutionAllowed;
		}
	}

	/**
	 * The Enum used to describe the different Type of Task.
	 */
	public enum LessonsTaskType
	{
		/**
		 * Codes are stored in ZTYPE, and the value strings are matched exactly by get(String).
		 * Both must stay unique across constants.
		 */
		LESSONS_TASK_TYPE_UNDEFINED(0, "UNDEFINED"), LESSONS_TASK_TYPE_ONE_WAY(1, "ONE_WAY"), LESSONS_TASK_TYPE_INFINITE(2, "INFINITE"), LESSONS_TASK_TYPE_PING_PONG(3, "PING_PONG");

		/**
		 * Reverse lookup table for getting a type from its code and from its
		 * value.
		 */
		private static final Map<Integer, LessonsTaskType> lookup = new HashMap<>();

		private static final Map<String, LessonsTaskType> valueLookup = new HashMap<>();

		/**
		 * Fill the lookup tables: maps Code and Value -> LessonsTaskType.
		 */
		static
		{
			for (LessonsTaskType s : EnumSet.allOf(LessonsTaskType.class))
			{
				lookup.put(s.getCode(), s);
				valueLookup.put(s.value, s);
			}
		}

		private String value;

		private int code;

		private LessonsTaskType(int code, String value)
		{
			this.code = code;
			this.value = value;
		}

		/**
		 * Get a LessonsTaskType from its code.
		 * 
		 * @param code
		 *            to lookup
		 * @return LessonsTaskType corresponding to the given code
		 */
		public static LessonsTaskType get(int code)
		{
			try
			{
				return lookup.get(code);
			}
			catch (Exception e)
			{
				logger.error("Undefined lessonsTaskType code: " + code + ", defaulting to " + LESSONS_TASK_TYPE_UNDEFINED.name());
			}
			return LESSONS_TASK_TYPE_UNDEFINED;
		}

		/**
		 * Get a LessonsTaskType from its value.
		 * 
		 * @param value
		 *            to lookup
		 * @return LessonsTaskType corresponding to the given value
		 */
		public static LessonsTaskType get(String value)
		{
			try
			{
				return valueLookup.get(value);
			}
			catch (Exception e)
			{
				logger.error("Undefined lessonsTaskType value: " + value + ", defaulting to " + LESSONS_TASK_TYPE_UNDEFINED.name());
			}
			return LESSONS_TASK_TYPE_UNDEFINED;
		}

		public TaskDto.TaskType asICBEnum()
		{
			switch (this)
			{
			case LESSONS_TASK_TYPE_ONE_WAY:
				return TaskDto.TaskType.ONE_WAY;
			case LESSONS_TASK_TYPE_INFINITE:
				return TaskDto.TaskType.INFINITE;
			case LESSONS_TASK_TYPE_PING_PONG:
			// UNDEFINED falls through to PING_PONG, so a task whose type was never set reports as
			// PING_PONG to the DTO layer.
			default:
				return TaskDto.TaskType.PING_PONG;
			}
		}

		/**
		 * @return the enum value
		 */
		public String getValue()
		{
			return value;
		}

		/**
		 * Get the code of the given lessonsTaskType.
		 * 
		 * @return the code
		 */
		public int getCode()
		{
			return code;
		}
	}
	
	public enum LessonsTaskState
	{
		/**
		 * Codes are stored in ZSTATE, and the value strings are matched exactly by get(String).
		 */
		LESSONS_TASK_STATE_UNDEFINED(0, "UNDEFINED"), 
		LESSONS_TASK_STATE_PUBLISHED(1, "PUBLISHED"), 
		LESSONS_TASK_STATE_COMPLETED(2, "COMPLETED"),
		LESSONS_TASK_STATE_CANCELED(3, "CANCELED");

		/**
		 * Reverse lookup table for getting a state from its code and from its
		 * value.
		 */
		private static final Map<Integer, LessonsTaskState> codeLookup = new HashMap<>();

		private static final Map<String, LessonsTaskState> valueLookup = new HashMap<>();

		/**
		 * Fill the lookup tables: maps Code and Value -> LessonsTaskState.
		 */
		static
		{
			for (LessonsTaskState s : EnumSet.allOf(LessonsTaskState.class))
			{
				codeLookup.put(s.getCode(), s);
				valueLookup.put(s.value, s);
			}
		}

		private int code;
		private String value;

		private LessonsTaskState(int code, String value)
		{
			this.code = code;
			this.value = value;
		}

		/**
		 * Get a LessonsTaskState from its code.
		 * 
		 * @param code
		 *            to lookup
		 * @return LessonsTaskState corresponding to the given code
		 */
		public static LessonsTaskState get(int code)
		{
			try
			{
				return codeLookup.get(code);
			}
			catch (Exception e)
			{
				logger.error("Undefined lessonsTaskState code: " + code + ", defaulting to " + LESSONS_TASK_STATE_UNDEFINED.name());
			}
			return LESSONS_TASK_STATE_UNDEFINED;
		}

		/**
		 * Get a LessonsTaskState from its value.
		 * 
		 * @param value
		 *            to lookup
		 * @return LessonsTaskState corresponding to the given value
		 */
		public static LessonsTaskState get(String value)
		{
			try
			{
				return valueLookup.get(value);
			}
			catch (Exception e)
			{
				logger.error("Undefined lessonsTaskState value: " + value + ", defaulting to " + LESSONS_TASK_STATE_UNDEFINED.name());
			}
			return LESSONS_TASK_STATE_UNDEFINED;
		}

		public TaskDto.TaskState asICBEnum()
		{
			switch (this)
			{
			case LESSONS_TASK_STATE_COMPLETED:
				return TaskDto.TaskState.COMPLETED;
			case LESSONS_TASK_STATE_CANCELED:
				return TaskDto.TaskState.CANCELED;
			case LESSONS_TASK_STATE_PUBLISHED:
			// UNDEFINED falls through to PUBLISHED, so a task whose state was never set reports as
			// published.
			default:
				return TaskDto.TaskState.PUBLISHED;
			}
		}

		/**
		 * @return the enum value
		 */
		public String getValue()
		{
			return value;
		}

		/**
		 * Get the code of the given task state.
		 * 
		 * @return the code
		 */
		public int getCode()
		{
			return code;
		}
	}

	/**
	 * The Enum used to describe the different State of Task for the Student.
	 */
	public enum LessonsProcessingState
	{
		/**
		 * Codes are stored in ZPROCESSINGSTATE, and the value strings are matched exactly by
		 * get(String).
		 */
		LESSONS_PROCESSING_STATE_UNDEFINED(0, "UNDEFINED"), 
		LESSONS_PROCESSING_STATE_READY_TO_BE_PUBLISHED(1, "READY_TO_BE_PUBLISHED"),
		LESSONS_PROCESSING_STATE_WAITING_FOR_STUDENT(2, "WAITING_FOR_STUDENT"), 
		LESSONS_PROCESSING_STATE_WAITING_FOR_TEACHER(3, "WAITING_FOR_TEACHER"), 
		LESSONS_PROCESSING_STATE_ONE_WAY(4, "ONE_WAY"),
		LESSONS_PROCESSING_STATE_OPEN_FOR_ALL(5, "OPEN_FOR_ALL"),
		LESSONS_PROCESSING_STATE_COMPLETED(6, "COMPLETED");
		
		/**
		 * Reverse lookup table for getting a state from its code.
		 */
		private static final Map<Integer, LessonsProcessingState> lookup = new HashMap<>();

		/**
		 * Reverse lookup table for getting a state from its value.
		 */
		private static final Map<String, LessonsProcessingState> valueLookup = new HashMap<>();

		/**
		 * Fill the lookup tables: maps Code and Value -> LessonsProcessingState.
		 */
		static
		{
			for (LessonsProcessingState s : EnumSet.allOf(LessonsProcessingState.class))
			{
				lookup.put(s.getCode(), s);
				valueLookup.put(s.value, s);
			}
		}

		private String value;
		private int code;

		private LessonsProcessingState(int code, String value)
		{
			this.code = code;
			this.value = value;
		}

		public String getValue()
		{
			return value;
		}

		/**
		 * Gets the code of the given processingState.
		 *
		 * @return the code
		 */
		public int getCode()
		{
			return code;
		}

		public static LessonsProcessingState get(int code)
		{
			try
			{
				return lookup.get(code);
			}
			catch (Exception e)
			{
				logger.error("Undefined LessonsProcessingState code: " + code + ", defaulting to " + LESSONS_PROCESSING_STATE_UNDEFINED.name());
			}
			return LESSONS_PROCESSING_STATE_UNDEFINED;
		}

		public static LessonsProcessingState get(String value)
		{
			try
			{
				return valueLookup.get(value);
			}
			catch (Exception e)
			{
				logger.error("Undefined LessonsProcessingState value: " + value + ", defaulting to " + LESSONS_PROCESSING_STATE_UNDEFINED.name());
			}
			return LESSONS_PROCESSING_STATE_UNDEFINED;
		}

		public ProcessingStateDto asICBEnum()
		{
			// A new DTO is built on every call, so callers may change the result without affecting
			// other calls.
			ProcessingStateDto dto = new ProcessingStateDto();
			switch (this)
			{
			case LESSONS_PROCESSING_STATE_READY_TO_BE_PUBLISHED:
				dto.setProcessingState(ProcessingStateDto.ProcessingState.READY_TO_BE_PUBLISHED);
				break;
			case LESSONS_PROCESSING_STATE_WAITING_FOR_STUDENT:
				dto.setProcessingState(ProcessingStateDto.ProcessingState.WAITING_FOR_STUDENT);
				break;
			case LESSONS_PROCESSING_STATE_ONE_WAY:
				dto.setProcessingState(ProcessingStateDto.ProcessingState.ONE_WAY);
				break;
			case LESSONS_PROCESSING_STATE_OPEN_FOR_ALL:
				dto.setProcessingState(ProcessingStateDto.ProcessingState.OPEN_FOR_ALL);
				break;
			case LESSONS_PROCESSING_STATE_COMPLETED:
				dto.setProcessingState(ProcessingStateDto.ProcessingState.COMPLETED);
				break;
			// UNDEFINED is sent as WAITING_FOR_TEACHER. Passing that DTO back through fromICBEnum
			// therefore yields WAITING_FOR_TEACHER, not UNDEFINED, so UNDEFINED does not survive a
			// round trip.
			case LESSONS_PROCESSING_STATE_WAITING_FOR_TEACHER:
			case LESSONS_PROCESSING_STATE_UNDEFINED:
			default:
				dto.setProcessingState(ProcessingStateDto.ProcessingState.WAITING_FOR_TEACHER);
			}
			return dto;
		}

		/**
		 * The argument and its processing state must be non-null, because a Java switch on a null
		 * enum throws NullPointerException. Any DTO state not listed here becomes UNDEFINED.
		 */
		public static LessonsProcessingState fromICBEnum(ProcessingStateDto ps)
		{
			switch (ps.getProcessingState())
			{
			case READY_TO_BE_PUBLISHED:
				return LESSONS_PROCESSING_STATE_READY_TO_BE_PUBLISHED;
			case WAITING_FOR_STUDENT:
				return LESSONS_PROCESSING_STATE_WAITING_FOR_STUDENT;
			case WAITING_FOR_TEACHER:
				return LESSONS_PROCESSING_STATE_WAITING_FOR_TEACHER;
			case ONE_WAY:
				return LESSONS_PROCESSING_STATE_ONE_WAY;
			case OPEN_FOR_ALL:
				return LESSONS_PROCESSING_STATE_OPEN_FOR_ALL;
			case COMPLETED:
				return LESSONS_PROCESSING_STATE_COMPLETED;
			default:
				return LESSONS_PROCESSING_STATE_UNDEFINED;
			}
		}

		@Override
		public String toString()
		{
			// String.valueOf keeps this from throwing even if the value were null. It returns the
			// value string, for example "OPEN_FOR_ALL", not the constant name.
			return String.valueOf(value);
		}
	}

	/**
	 * The nested enums log through this field when a lookup fails.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPLessonsTask.class);
	
	/**
	 * Column names of ZILPLESSONSTASK, used by the annotations below and by queries. Renaming any
	 * of them would no longer match existing tables.
	 */
	public static final String TASK_ID_FIELD_NAME = "ZTASKID";
	public static final String TASK_ASSIGNMENT_ID_FIELD_NAME = "ZTASKASSIGNMENTID";
	public static final String PROCESSING_STATE_FIELD_NAME = "ZPROCESSINGSTATE";
	public static final String STATE_FIELD_NAME = "ZSTATE";
	public static final String TASK_SYNC_STATE_FIELD_NAME = "ZTASKSYNCSTATE";
	public static final String EXERCISE_ANSWER_DISPLAY_MODE_FIELD_NAME = "ZEXERCISEANSWERDISPLAYMODE";
	public static final String TYPE_FIELD_NAME = "ZTYPE";
	public static final String TITLE_FIELD_NAME = "ZTITLE";
	public static final String DESCRIPTION_FIELD_NAME = "ZDESCRIPTION";
	public static final String PUBLISHED_AT_FIELD_NAME = "ZPUBLISHEDAT";
	public static final String CREATED_AT_FIELD_NAME = "ZCREATEDAT";
	public static final String RECEIVED_AT_FIELD_NAME = "ZRECEIVEDAT";
	public static final String STARTED_AT_FIELD_NAME = "ZSTARTEDAT";
	public static final String ESTIMATED_AT_FIELD_NAME = "ZESTIMATEDAT";
	/**
	 * The constant name says delivered, but the column is ZCOMPLETEDAT. Queries must use this
	 * constant, not a name guessed from the column.
	 */
	public static final String DELIVERED_AT_FIELD_NAME = "ZCOMPLETEDAT";
	public static final String LAST_MODIFIED_AT_FIELD_NAME = "ZLASTMODIFIEDAT";
	public static final String USER_SUBMITTED_AT_FIELD_NAME = "ZUSERSUBMITTEDAT";
	public static final String LEARNING_ANALYTICS_ENABLED_FIELD_NAME = "ZLEARNINGANALYTICSENABLED";
	public static final String LAST_SYNC_DATE_FIELD_NAME = "ZLASTSYNCDATE";
	// --- Foreign Keys
	public static final String OWNER_FK_FIELD_NAME = "ZOWNER";
	public static final String FOLDER_FK_FIELD_NAME = "ZFOLDER";
	public static final String SCENARIO_SPECIFICATION_FK_FIELD_NAME = "ZSCENARIOSPECIFICATION";	
	
	/**
	 * The id of this task.
	 */
	@DatabaseField(columnName = TASK_ID_FIELD_NAME, canBeNull = false, unique = true)
	private String taskId;

	/**
	 * The id of the task assignment.
	 */
	@DatabaseField(columnName = TASK_ASSIGNMENT_ID_FIELD_NAME, canBeNull = false, unique = true)
	private String taskAssignmentId;

	/**
	 * Stores the code of the {@link LessonsTaskSyncState}.
	 */
	@DatabaseField(columnName = TASK_SYNC_STATE_FIELD_NAME, canBeNull = false, index = true)
	private Integer taskSyncState;

	/**
	 * Stores the code of the {@link LessonsTaskState}.
	 */
	@DatabaseField(columnName = STATE_FIELD_NAME, canBeNull = false, index = true)
	private Integer state;

	/**
	 * Stores the code of the {@link LessonsTaskType}.
	 */
	@DatabaseField(columnName = TYPE_FIELD_NAME, canBeNull = false, index = true)
	private Integer type;

	/**
	 * Stores the code of the {@link LessonsProcessingState}.
	 */
	@DatabaseField(columnName = PROCESSING_STATE_FIELD_NAME, canBeNull = false, index = true)
	private Integer processingState;
	
	/**
	 * Stores the code of the {@link LessonsTaskExerciseAnswerDisplayMode}.
	 */
	@DatabaseField(columnName = EXERCISE_ANSWER_DISPLAY_MODE_FIELD_NAME)
	private Integer exerciseAnswerDisplayMode;
	
	/**
	 * The title.
	 */
	@DatabaseField(columnName = TITLE_FIELD_NAME, index = true)
	private String title;

	/**
	 * The description.
	 */
	@DatabaseField(columnName = DESCRIPTION_FIELD_NAME)
	private String description;
	
	/**
	 * The publication date of the Task.
	 */
	@DatabaseField(columnName = PUBLISHED_AT_FIELD_NAME)
	private DateTime publishedAt;

	/**
	 * The creation date of the Task.
	 */
	@DatabaseField(columnName = CREATED_AT_FIELD_NAME)
	private DateTime createdAt;

	/**
	 * The reception date of the Task.
	 */
	@DatabaseField(columnName = RECEIVED_AT_FIELD_NAME)
	private DateTime receivedAt;

	/**
	 * The start date of the Task.
	 */
	@DatabaseField(columnName = STARTED_AT_FIELD_NAME)
	private DateTime startedAt;

	/**
	 * The estimated date of the Task.
	 */
	@DatabaseField(columnName = ESTIMATED_AT_FIELD_NAME)
	private DateTime estimatedAt;

	/**
	 * The delivery date of the Task.
	 */
	@DatabaseField(columnName = DELIVERED_AT_FIELD_NAME)
	private DateTime deliveredAt;

	/**
	 * The date of the last modification of the Task.
	 */
	@DatabaseField(columnName = LAST_MODIFIED_AT_FIELD_NAME)
	private DateTime lastModifiedAt;

	/**
	 * The date the user submitted the Task.
	 */
	@DatabaseField(columnName = USER_SUBMITTED_AT_FIELD_NAME)
	private DateTime userSubmittedAt;
	
	/**
	 * Whether learning analytics is enabled for this task.
	 */
	@DatabaseField(columnName = LEARNING_ANALYTICS_ENABLED_FIELD_NAME, canBeNull = false)
	private boolean learningAnalyticsEnabled = false;
	
	/**
	 * The date of the last synchronisation for the Task.
	 */
	@DatabaseField(columnName = LAST_SYNC_DATE_FIELD_NAME)
	private DateTime lastSyncDate;

	/**
	 * The folder the Task belongs to.
	 */
	@DatabaseField(columnName = FOLDER_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true)

	private ILPLessonsFolder folder;

	/**
	 * The owner of the Task.
	 */
	@DatabaseField(columnName = OWNER_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true)
	private ILPUser owner;

	/**
	 * The scenario specification.
	 */
	@DatabaseField(columnName = SCENARIO_SPECIFICATION_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true)
	private ILPScenarioSpecification scenarioSpecification;

	/**
	 * The Contents of the Task.
	 */
	@ForeignCollectionField
	private ForeignCollection<ILPLessonsContent> contents;

	/**
	 * Feedback rows that point back to this task, filled the same lazy way as contents (see
	 * getFeedbacks).
	 */
	@ForeignCollectionField
	private ForeignCollection<ILPFeedback> feedbacks;

	/**
	 * Instantiates a new empty Task.
	 */
	public ILPLessonsTask()
	{
	}

	/**
	 * Instantiates a new Task with a specific id, task assignment id and creation date.<br>
	 * Type, title and description are left undefined.
	 *
	 * @param taskId
	 *            the id
	 * @param taskAssignmentId
	 *            the id of the task assignment
	 * @param createdAt
	 *            the creation date of the Task
	 */
	public ILPLessonsTask(String taskId, String taskAssignmentId, org.joda.time.DateTime createdAt)
	{
		// New tasks take the caller's creation date, but receivedAt is the local time of
		// construction.
		this.taskId = taskId;
		this.taskAssignmentId = taskAssignmentId;
		this.createdAt = createdAt;
		this.receivedAt = DateTime.now();
		// Every non-null code column gets a value here so the row can be inserted. Sync state
		// starts as INCOMPLETE, so a new task counts as not synced until it is set to OK. The
		// other codes start as UNDEFINED (0).
		this.taskSyncState = LessonsTaskSyncState.LESSONS_TASK_SYNC_STATE_INCOMPLETE.getCode();
		this.state = LessonsTaskState.LESSONS_TASK_STATE_UNDEFINED.getCode();
		this.type = LessonsTaskType.LESSONS_TASK_TYPE_UNDEFINED.getCode();
		this.processingState = LessonsProcessingState.LESSONS_PROCESSING_STATE_UNDEFINED.getCode();
		this.exerciseAnswerDisplayMode = LessonsTaskExerciseAnswerDisplayMode.LESSONS_TASK_EXERCISE_ANSWER_DISPLAY_MODE_UNDEFINED.getCode();
	}
	
	/**
	 * Checks if the current user is owner of the Task.
	 * 
	 * @return true if the current user is the owner of the Task
	 */
	public boolean isOwnerCopy()
	{
		// Ownership depends on ILPUser.equals, and a profile with a current user must be present.
		ILPUser currentUser = ILPProfileManager.instance().getCurrentProfile().getCurrentUser();
		return owner.equals(currentUser);
	}

	public ForeignCollection<ILPLessonsContent> getContents()
	{
		if (null == contents)
		{
			try
			{
				// The collection is null when the task was built with new rather than loaded by
				// the DAO. The string must match the field name "contents" exactly. The refresh
				// then loads any rows that already reference this task.
				PersistenceManager.getInstance().getLessonsTaskDao().assignEmptyForeignCollection(this, "contents");
				contents.refreshCollection();
			}
			catch (SQLException e)
			{
				// On failure the user sees an internal-error notice and the field is returned as
				// it stands, so callers must expect that case.
				logger.error("Could not create empty foreign collection for task.contents.", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return contents;
	}
	
	public ForeignCollection<ILPFeedback> getFeedbacks()
	{
		if (null == feedbacks)
		{
			try
			{
				// Same lazy setup as getContents. The string must match the field name
				// "feedbacks".
				PersistenceManager.getInstance().getLessonsTaskDao().assignEmptyForeignCollection(this, "feedbacks");
				feedbacks.refreshCollection();
			}
			catch (SQLException e)
			{
				// On failure the user sees an internal-error notice and the field is returned as
				// it stands.
				logger.error("Could not create empty foreign collection for task.feedbacks.", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return feedbacks;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId()
	{
		return taskId;
	}
	
	public String getTaskAssignmentId()
	{
		return taskAssignmentId;
	}
	
	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public ILPLessonsTask.LessonsTaskType getType()
	{
		// Converts the stored code into the enum. The stored field is an Integer, and the
		// constructor sets it to UNDEFINED (0).
		return LessonsTaskType.get(type);
	}

	/**
	 * Sets the type.
	 *
	 * @param type
	 *            the new type
	 */
	public void setType(Integer type)
	{
		// Stores the code as given. The value is not checked against LessonsTaskType.
		this.type = type;
	}

	/**
	 * Sets the type.
	 *
	 * @param type
	 *            the new type
	 */
	public void setType(ILPLessonsTask.LessonsTaskType type)
	{
		// type must be non-null. Only its code is persisted.
		this.type = type.getCode();
	}

	/**
	 * Gets the task sync state code.
	 *
	 * @return the task sync state
	 */
	public Integer getTaskSyncStateCode()
	{
		// Raw stored code, for callers that compare numbers directly, for example in queries on
		// ZTASKSYNCSTATE.
		return taskSyncState;
	}
	
	/**
	 * Gets the task sync state.
	 *
	 * @return the task sync state
	 */
	public LessonsTaskSyncState getTaskSyncState()
	{
		return LessonsTaskSyncState.get(taskSyncState);
	}
	
	/**
	 * Sets the task sync state.
	 *
	 * @param taskSyncState
	 *            the new task sync state
	 */
	public void setTaskSyncState(Integer taskSyncState)
	{
		// Stores the code as given. The value is not checked against LessonsTaskSyncState; use
		// getCode() of an enum constant to stay within 0 to 2.
		this.taskSyncState = taskSyncState;
	}

	/**
	 * Gets the state.
	 *
	 * @return the state
	 */
	public LessonsTaskState getState()
	{
		return LessonsTaskState.get(state);
	}
	
	/**
	 * Sets the state.
	 *
	 * @param state
	 *            the new state
	 */
	public void setState(Integer state)
	{
		// Stores the code as given. The value is not checked against LessonsTaskState.
		this.state = state;
	}

	/**
	 * Sets the state.
	 *
	 * @param state
	 *            the new state
	 */
	public void setState(ILPLessonsTask.LessonsTaskState state)
	{
		// state must be non-null. Only its code is persisted.
		this.state = state.getCode();
	}

	/**
	 * Gets the processing state.
	 *
	 * @return the state
	 */
	public LessonsProcessingState getProcessingState()
	{
		return LessonsProcessingState.get(processingState);
	}
	
	/**
	 * Sets the state for the student.
	 *
	 * @param state
	 *            the new state
	 */
	public void setProcessingState(ILPLessonsTask.LessonsProcessingState state)
	{
		// state must be non-null. Only its code is persisted.
		this.processingState = state.getCode();
	}
	
	public LessonsTaskExerciseAnswerDisplayMode getExerciseAnswerDisplayMode()
	{
		// The column allows null, so rows written before this value was set may hold no code at
		// all.
		if (null == exerciseAnswerDisplayMode)
		{
			return LessonsTaskExerciseAnswerDisplayMode.LESSONS_TASK_EXERCISE_ANSWER_DISPLAY_MODE_UNDEFINED;
		}
		return LessonsTaskExerciseAnswerDisplayMode.get(exerciseAnswerDisplayMode);
	}
	
	/**
	 * Sets the display mode for the exercises answer
	 * 
	 * @param mode the new display mode for exercises
	 */
	public void setExerciseAnswerDisplayMode(ILPLessonsTask.LessonsTaskExerciseAnswerDisplayMode mode)
	{
		// mode must be non-null. Only its code is persisted.
		this.exerciseAnswerDisplayMode = mode.getCode();
	}

	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Sets the title.
	 *
	 * @param title
	 *            the new title
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Sets the description.
	 *
	 * @param description
	 *            the new description
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Gets the publication date.
	 *
	 * @return the publication date
	 */
	public DateTime getPublishedAt()
	{
		return publishedAt;
	}

	/**
	 * Sets the publication date.
	 *
	 * @param publishedAt
	 *            the new publication date
	 */
	public void setPublishedAt(DateTime publishedAt)
	{
		this.publishedAt = publishedAt;
	}
	
	/**
	 * Sets the publication date.
	 *
	 * @param createdAt
	 *            the new publication date
	 */
	public void setPublishedAt(OffsetDateTime createdAt)
	{
		// Converts java.time to Joda through IaUtils, because the column type is a Joda DateTime.
		this.publishedAt = IaUtils.toJodaDateTime(createdAt);
	}

	/**
	 * Gets the creation date.
	 *
	 * @return the creation date
	 */
	public DateTime getCreatedAt()
	{
		return createdAt;
	}

	/**
	 * Sets the creation date.
	 *
	 * @param createdAt
	 *            the new creation date
	 */
	public void setCreatedAt(DateTime createdAt)
	{
		this.createdAt = createdAt;
	}
	
	/**
	 * Sets the creation date.
	 *
	 * @param createdAt
	 *            the new creation date
	 */
	public void setCreatedAt(OffsetDateTime createdAt)
	{
		// Converted to Joda through IaUtils before it is stored.
		this.createdAt = IaUtils.toJodaDateTime(createdAt);
	}

	/**
	 * Gets the reception date.
	 *
	 * @return the reception date
	 */
	public DateTime getReceivedAt()
	{
		return receivedAt;
	}

	/**
	 * Sets the reception date.
	 *
	 * @param receivedAt
	 *            the new reception date
	 */
	public void setReceivedAt(DateTime receivedAt)
	{
		this.receivedAt = receivedAt;
	}
	
	/**
	 * Gets the started date.
	 * 
	 * @return the started date.
	 */
	public DateTime getStartedAt()
	{
		return startedAt;
	}
	
	/**
	 * Sets the started date.
	 *
	 * @param startedAt
	 *            the new started date
	 */
	public void setStartedAt(DateTime startedAt)
	{
		this.startedAt = startedAt;
	}
	
	/**
	 * Sets the started date.
	 *
	 * @param startedAt
	 *            the new started date
	 */
	public void setStartedAt(OffsetDateTime startedAt)
	{
		// Converted to Joda through IaUtils before it is stored.
		this.startedAt = IaUtils.toJodaDateTime(startedAt);
	}

	/**
	 * Gets the estimated date.
	 *
	 * @return the estimated date
	 */
	public DateTime getEstimatedAt()
	{
		return estimatedAt;
	}

	/**
	 * Sets the estimated date.
	 *
	 * @param estimatedAt
	 *            the new estimated date
	 */
	public void setEstimatedAt(DateTime estimatedAt)
	{
		this.estimatedAt = estimatedAt;
	}
	
	/**
	 * Sets the estimated date.
	 *
	 * @param estimatedAt
	 *            the new estimated date
	 */
	public void setEstimatedAt(OffsetDateTime estimatedAt)
	{
		// Converted to Joda through IaUtils before it is stored.
		this.estimatedAt = IaUtils.toJodaDateTime(estimatedAt);
	}

	/**
	 * Gets the delivered date.
	 *
	 * @return the delivered date
	 */
	public DateTime getDeliveredAt()
	{
		return deliveredAt;
	}

	/**
	 * Sets the delivered date.
	 *
	 * @param deliveredAt
	 *            the new delivered date
	 */
	public void setDeliveredAt(DateTime deliveredAt)
	{
		this.deliveredAt = deliveredAt;
	}
	
	/**
	 * Sets the delivered date.
	 *
	 * @param deliveredAt
	 *            the new delivered date
	 */
	public void setDeliveredAt(OffsetDateTime deliveredAt)
	{
		// Converted to Joda through IaUtils before it is stored; persisted in ZCOMPLETEDAT.
		this.deliveredAt = IaUtils.toJodaDateTime(deliveredAt);
	}

	/**
	 * Gets the date of last modification.
	 * 
	 * @return the date of last modification
	 */
	public DateTime getLastModifiedAt()
	{
		return lastModifiedAt;
	}

	/**
	 * Sets the date of last modification.
	 * 
	 * @param lastModifiedAt
	 *            the new date of last modification
	 */
	public void setLastModifiedAt(DateTime lastModifiedAt)
	{
		this.lastModifiedAt = lastModifiedAt;
	}
	
	/**
	 * Sets the date of last modification.
	 * 
	 * @param lastModifiedAt
	 *            the new date of last modification
	 */
	public void setLastModifiedAt(OffsetDateTime lastModifiedAt)
	{
		// Converted to Joda through IaUtils before it is stored.
		this.lastModifiedAt = IaUtils.toJodaDateTime(lastModifiedAt);
	}
	
	/**
	 * Gets the date of submission.
	 * 
	 * @return the date of submission.
	 */
	public DateTime getUserSubmittedAt()
	{
		return userSubmittedAt;
	}
	
	/**
	 * Sets the date of submission.
	 * 
	 * @param userSubmittedAt the submission date
	 */
	public void setUserSubmittedAt(DateTime userSubmittedAt)
	{
		this.userSubmittedAt = userSubmittedAt;
	}

	/**
	 * Sets the date of submission.
	 * 
	 * @param userSubmittedAt the submission date
	 */
	public void setUserSubmittedAt(OffsetDateTime userSubmittedAt)
	{
		// Converted to Joda through IaUtils before it is stored.
		this.userSubmittedAt = IaUtils.toJodaDateTime(userSubmittedAt);
	}	

	public DateTime getLastSyncDate()
	{
		return lastSyncDate;
	}

	public void setLastSyncDate(DateTime lastSyncDate)
	{
		this.lastSyncDate = lastSyncDate;
	}
	
	/**
	 * Gets the lessons folder.
	 *
	 * @return the lessons folder
	 */
	public ILPLessonsFolder getFolder()
	{
		return folder;
	}

	/**
	 * Sets the lessons folder.
	 *
	 * @param folder
	 *            the new lessons folder
	 */
	public void setFolder(ILPLessonsFolder folder)
	{
		// Persisted as the ZFOLDER foreign key when the task is saved. Loading refreshes the
		// folder up to three levels deep.
		this.folder = folder;
	}

	/**
	 * Gets the owner.
	 *
	 * @return the owner
	 */
	public ILPUser getOwner()
	{
		return owner;
	}

	/**
	 * Sets the owner.
	 *
	 * @param owner
	 *            the new owner
	 */
	public void setOwner(ILPUser owner)
	{
		// Persisted as the ZOWNER foreign key. isOwnerCopy compares against this value.
		this.owner = owner;
	}

	/**
	 * Gets the scenario specification.
	 *
	 * @return the scenario specification
	 */
	public ILPScenarioSpecification getScenarioSpecification()
	{
		return scenarioSpecification;
	}

	/**
	 * Sets the scenario specification.
	 *
	 * @param scenarioSpecification
	 *            the new scenario specification
	 */
	public void setScenarioSpecification(ILPScenarioSpecification scenarioSpecification)
	{
		// Persisted as the ZSCENARIOSPECIFICATION foreign key when the task is saved.
		this.scenarioSpecification = scenarioSpecification;
	}

	/**
	 * Return the value of learningAnalyticsEnabled
	 * 
	 * @return the learningAnalyticsEnabled
	 */
	public boolean isLearningAnalyticsEnabled()
	{
		return learningAnalyticsEnabled;
	}

	/**
	 * @param learningAnalyticsEnabled
	 *            the learningAnalyticsEnabled to set
	 */
	public void setLearningAnalyticsEnabled(boolean learningAnalyticsEnabled)
	{
		this.learningAnalyticsEnabled = learningAnalyticsEnabled;
	}
	
	/**
	 * Each call inserts a new link row through the task-group DAO. The task should already be
	 * saved so the link can reference it. SQL errors reach the caller.
	 */
	public void addGroupObject(final ILPGroup group) throws SQLException
	{
		ILPLessonsTask_Group link = new ILPLessonsTask_Group(this, group);
		PersistenceManager.getInstance().getLessonsTaskGroupDao().create(link);
	}

	@Override
	public String toString()
	{
		// state is printed as its raw code, for example 1 rather than PUBLISHED.
		return "ILPLessonsTask [taskId=" + taskId + ", taskAssignmentId=" + taskAssignmentId + ", state=" + state + ", title=" + title + ", lastModifiedAt=" + lastModifiedAt + ", owner=" + owner + "]";
	}


	//-------------------------------------------------
	// LessonsContentModel implementation
	//-------------------------------------------------

	@Override
	public ILPLessonsContent getContentForModel(String kind, Integer formType)
	{
		// formType must be non-null, because it is unboxed to a long for the lookup. The search is
		// limited to contents of this task.
		return BookRepository.getInstance().findContentByReferenceAndTask(kind, formType.longValue(), this);
	}

	@Override
	public ILPLessonsTask getModel()
	{
		// The task is itself the model its contents belong to.
		return this;
	}
}
