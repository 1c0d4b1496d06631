/*
 * Persists one sharing transaction row with its title, text, creation date, owner and an integer
 * state code, and gives access to the sharings, groups, users and courses tied to it. Sharings
 * come from an ORMLite foreign collection that getSharings creates on demand. Group and user links
 * live in separate join rows written by addGroupObject, setGroupObjects and addUserObject.
 * Read-side helpers count or search the sharings, and equality combines the base class's check
 * with the transaction id.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

@DatabaseTable(tableName = ILPSharingTransaction.TABLE_NAME)
public class ILPSharingTransaction extends AbstractCoreDataModel
{
	private static ILogger logger = ILPLogManager.getLogger(ILPSharingTransaction.class);

	public static final String TABLE_NAME = "ZILPSHARINGTRANSACTION";
	public static final String OWNER_FK_FIELD_NAME = "ZOWNER";
	public static final String CREATION_DATE_NAME = "ZCREATIONDATE";
	public static final String TITLE_NAME = "ZTITLE";
	public static final String TEXT_NAME = "ZTEXT";
    public static final String TRANSACTION_ID_NAME = "ZTRANSACTIONID";
    public static final String TRANSACTION_STATE_NAME = "ZTRANSACTIONSTATE";


	/**
	 * Maps each stored integer state code to a localization key and a CSS class; several states
	 * share one CSS class, so the class alone does not identify a state.
	 */
	public enum TransactionState
	{
		TRANSACTION_STATE_UNKNOWN(0, "sharing.label.transaction.state.unknown", "statusSharingUnknown"),
		TRANSACTION_STATE_UNSENT(1, "sharing.label.transaction.state.unsent", "statusSharingUnknown"),
		TRANSACTION_STATE_SENT(2, "sharing.label.transaction.state.sent", "statusSharingAccepted"),
		TRANSACTION_STATE_DENIED(3, "sharing.label.transaction.state.denied", "statusSharingRejected"),
		TRANSACTION_STATE_IMPORTED(4, "sharing.label.transaction.state.imported", "statusSharingAccepted"),
		TRANSACTION_STATE_MISSING_ACCEPT(5, "sharing.label.transaction.state.missingAccept", "statusSharingPartiallyAccepted"),
		TRANSACTION_STATE_MISSING_COURSE(6, "sharing.label.transaction.state.missingCourse", "statusSharingPartiallyAccepted"),
		TRANSACTION_STATE_DELETED(7, "sharing.label.transaction.state.deleted", "statusSharingUnknown"),
		TRANSACTION_STATE_RECEIVED(8, "sharing.label.transaction.state.received", "statusSharingPartiallyAccepted")
		;

		private int code;
		private String localizable;
		private String cssClass;

		/**
		 * Filled once by the static block from every constant, keyed by code, so get resolves a
		 * stored code without scanning the values. Codes 0 to 8 are present; any other code maps
		 * to null.
		 */
		private static final Map<Integer, TransactionState> lookup = new HashMap<Integer, TransactionState>();

		static
		{
			for (TransactionState tts : EnumSet.allOf(TransactionState.class))
			{
				lookup.put(tts.getCode(), tts);
			}
		}

		private TransactionState(int code, String localizable, String cssClass)
		{
			this.code = code;
			this.localizable = localizable;
			this.cssClass = cssClass;
		}

		/**
		 * The key is passed to LocalizedStrings.localize on every call rather than being stored in
		 * translated form.
		 */
		public String getLocalizable()
		{
			return LocalizedStrings.localize(localizable);
		}

		public String getCssClass()
		{
			return this.cssClass;
		}
		public int getCode()
		{
			return code;
		}

		/**
		 * Returns null for a code with no constant, e.g. 9.
		 */
		public static TransactionState get(int code)
		{
			return lookup.get(code);
		}
		
		/**
		 * Parses the text as a decimal int first, so "4" gives TRANSACTION_STATE_IMPORTED, while a
		 * non-numeric string such as "x" throws NumberFormatException before any lookup.
		 */
		public static TransactionState get(String codeStr)
		{
			int code = Integer.parseInt(codeStr);
			return lookup.get(code);
		}
	}

	/**
	 * Direction of a transaction relative to the current user, as computed by getTransactionType;
	 * UNKNOWN carries an empty CSS class.
	 */
	public enum TransactionDirectionType
	{
		 TRANSACTION_DIRECTION_UNKNOWN("unknown", "")
		,TRANSACTION_DIRECTION_IN("in", "transactionIn")
		,TRANSACTION_DIRECTION_OUT("out", "transactionOut");

		private String localizable;
		private String cssClass;

		private TransactionDirectionType(String localizable, String cssClass)
		{
			this.localizable = localizable;
			this.cssClass = cssClass;
		}

		public String getLocalizable()
		{
			return LocalizedStrings.localize(localizable);
		}

		public String getCssClass()
		{
			return this.cssClass;
		}
	}

    /**
     * Indexed for lookup but not unique, so several rows may share a transaction id; the value
     * must not contain a colon, which the constructor and setTransactionID enforce.
     */
    @DatabaseField(columnName = TRANSACTION_ID_NAME, canBeNull = false, unique = false, index = true)
    private String transactionID;

    @DatabaseField(columnName = CREATION_DATE_NAME, canBeNull = false)
    private DateTime creationDate;

    @DatabaseField(columnName = TITLE_NAME, canBeNull = true)
    private String title;

    @DatabaseField(columnName = TEXT_NAME, canBeNull = true)
    private String text;

    /**
     * Holds the TransactionState code rather than the enum; a null value is read back as
     * TRANSACTION_STATE_UNKNOWN by getTransactionState.
     */
    @DatabaseField(columnName = TRANSACTION_STATE_NAME, canBeNull = true)
    private Integer transactionStateType;

    /**
     * Sharings whose foreign key points at this transaction, ordered by the creation-date column;
     * stays null until ORMLite fills it on load or getSharings assigns an empty one.
     */
    @ForeignCollectionField( orderColumnName = CREATION_DATE_NAME)
    private ForeignCollection<ILPSharing> sharings;

    /**
     * Loaded together with the transaction, up to three levels of nested foreign objects;
     * getTransactionType compares it with the current user to decide the direction.
     */
    @DatabaseField(columnName = ILPSharingTransaction.OWNER_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true)
    private ILPUser owner;


    /**
     * No-argument constructor that ORMLite needs to build instances when reading rows.
     */
    public ILPSharingTransaction()
    {
    }

	/**
	 * Rejects any id containing ":", e.g. "t:1" throws IllegalArgumentException; a null id throws
	 * NullPointerException from contains.
	 */
	public ILPSharingTransaction(String transactionID, DateTime creationDate) throws IllegalArgumentException
    {
		if(transactionID.contains(":"))
		{
			throw new IllegalArgumentException("Invalid character \":\" in transaction id: " + transactionID);
		}
        this.transactionID = transactionID;
        this.creationDate = creationDate;
    }

    public ForeignCollection<ILPSharing> getSharings()
	{
		// When the collection was never set, the DAO attaches an empty foreign collection to the
		// "sharings" field, and a refresh then loads rows already in the database. If that fails,
		// the error is logged, a notice is shown, and the returned value may still be null.
		if(this.sharings == null)
		{
			try
			{
				PersistenceManager.getInstance().getSharingTransactionDao().assignEmptyForeignCollection(this, "sharings");
				sharings.refreshCollection();
			}
			catch (SQLException exc)
			{
				logger.error("Could not create empty foreign collection for sharings", exc);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return sharings;
	}

	public void setSharings(ForeignCollection<ILPSharing> sharings)
	{
		this.sharings = sharings;
	}

	public void addSharingsObject(ILPSharing sharing)
    {
        // Goes through getSharings so the collection exists first; adding to an ORMLite foreign
        // collection also writes the sharing to the database.
        getSharings().add(sharing);
    }

    public void removeSharingsObject(ILPSharing sharing)
    {
        getSharings().remove(sharing);
    }
    

    /**
     * Calls create directly, unlike addGroupObject, which uses createIfNotExists; the join row is
     * written immediately.
     */
    public void addUserObject(ILPUser user) throws SQLException
    {
    	ILPSharingTransaction_User sharingTransactionUser = new ILPSharingTransaction_User(this, user);
    	PersistenceManager.getInstance().getSharingTransactionUserDao().create(sharingTransactionUser);
    }

	public void addGroupObject(ILPGroup group) throws SQLException
	{
		ILPSharingTransaction_Group sharingTransactionGroup = new ILPSharingTransaction_Group(this, group);
		PersistenceManager.getInstance().getSharingTransactionGroupDao().createIfNotExists(sharingTransactionGroup);
	}

	/**
	 * Makes the stored group links match the given list. Each wanted group is written via
	 * createIfNotExists and struck from the list of current groups, and whatever remains in that
	 * list is deleted. Example: stored A,B and wanted B,C leaves A in the list, so only the A link
	 * row is deleted. Removal from the list relies on ILPGroup.equals.
	 */
	public void setGroupObjects(List<ILPGroup> groups) throws SQLException
	{
		List<ILPGroup> allGroups = BookRepository.getInstance().getGroupsOfTransaction(this);

		// first, add the missing ones
		for (ILPGroup group : groups)
		{
			ILPSharingTransaction_Group sharingTransactionGroup = new ILPSharingTransaction_Group(this, group);
			PersistenceManager.getInstance().getSharingTransactionGroupDao().createIfNotExists(sharingTransactionGroup);
			allGroups.remove(group);
		}

		// now remove the ones that are not supposed to be there
		for(ILPGroup group : allGroups)
		{
			// A fresh DeleteBuilder is used per group; the where clause pins both the group pk and
			// this transaction's pk, so links from other transactions to the same group stay.
			DeleteBuilder<ILPSharingTransaction_Group, Integer> deleteBuilder = PersistenceManager.getInstance().getSharingTransactionGroupDao().deleteBuilder();
			deleteBuilder.where().eq(ILPSharingTransaction_Group.GROUP_FK_FIELD_NAME, group.getPk()).and().eq(ILPSharingTransaction_Group.SHARINGTRANSACTION_FK_FIELD_NAME, getPk());
			deleteBuilder.delete();
		}
	}

	public String getTransactionID()
	{
		return transactionID;
	}

	/**
	 * Applies the same colon rule as the constructor on every change.
	 */
	public void setTransactionID(String transactionID)
	{
		if(transactionID.contains(":"))
		{
			throw new IllegalArgumentException("Invalid character \":\" in transaction id: " + transactionID);
		}
		this.transactionID = transactionID;
	}

	public DateTime getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(DateTime creationDate)
	{
		this.creationDate = creationDate;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public ILPUser getOwner()
	{
		return owner;
	}

	public void setOwner(ILPUser owner)
	{
		this.owner = owner;
	}

	/**
	 * Queries the repository on each call; nothing is cached in this object.
	 */
	public List<ILPGroup> getGroups()
	{
		return BookRepository.getInstance().getGroupsOfTransaction(this);
	}

	public List<ILPCourseDef> getGrantedCourses()
	{
		return BookRepository.getInstance().getGrantedCoursesOfTransaction(this);
	}

	/**
	 * Counts sharings whose topic reference is set. It reads the field directly, so unlike
	 * getSharings it does not create the collection when it is null. The four counters below
	 * follow the same pattern for notes, answers, scenarios and permission definitions.
	 */
	public Integer getNumberOfUserTopics()
	{
		Integer count = 0;
		for (ILPSharing sharing : this.sharings)
		{
			if (sharing.getTopic() != null)
			{
				count++;
			}
		}
		return count;
	}

	public Integer getNumberOfNotes()
	{
		Integer count = 0;
		for (ILPSharing sharing : this.sharings)
		{
			if (sharing.getNote() != null)
			{
				count++;
			}
		}
		return count;
	}

	public Integer getNumberOfAnswers()
	{
		Integer count = 0;
		for (ILPSharing sharing : this.sharings)
		{
			if (sharing.getAnswer() != null)
			{
				count++;
			}
		}
		return count;
	}

	public Integer getNumberOfScenarios()
	{
		Integer count = 0;
		for (ILPSharing sharing : this.sharings)
		{
			if (sharing.getScenarioSpecification() != null)
			{
				count++;
			}
		}
		return count;
	}

	public Integer getNumberOfPermissionDefinitions()
	{
		Integer count = 0;
		for (ILPSharing sharing : this.sharings)
		{
			if (sharing.getPermissionDefinition() != null)
			{
				count++;
			}
		}
		return count;
	}

	public Integer getDataSize()
	{
		return -1;
	}

	/**
	 * The direction depends on who is current in the registry: no current user gives UNKNOWN, the
	 * owner sees OUT, and any other user sees IN.
	 */
	public TransactionDirectionType getTransactionType()
	{
		ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();
		if (currentUser == null)
		{
			return TransactionDirectionType.TRANSACTION_DIRECTION_UNKNOWN;
		}

		if (currentUser.equals(this.owner))
		{
			return TransactionDirectionType.TRANSACTION_DIRECTION_OUT;
		}
		else
		{
			return TransactionDirectionType.TRANSACTION_DIRECTION_IN;
		}
	}

	/**
	 * A null stored state is reported as TRANSACTION_STATE_UNKNOWN.
	 */
	public TransactionState getTransactionState()
	{
		if (transactionStateType == null)
		{
			return TransactionState.TRANSACTION_STATE_UNKNOWN;
		}
		// An unmapped stored code yields null here, not UNKNOWN.
		return TransactionState.get(transactionStateType);
	}
	
	public Integer getTransactionStateType()
	{
		return transactionStateType;
	}

	/**
	 * Stores only the code, so state must not be null.
	 */
	public void setTransactionState(TransactionState state)
	{
		this.transactionStateType = state.getCode();
	}

	/**
	 * Scans the sharings for the given exercise to find which of its answers are shared
	 * and returns them
	 */
	public List<ILPAnswer> getSharedAnswers(ILPExercise exercise)
	{
		List<ILPAnswer> sharedAnswers = new ArrayList<ILPAnswer>();

		// Only answers whose question is set are checked, and the exercise is compared via
		// exercise.equals, so exercise must not be null; every match is collected in collection
		// order.
		for (ILPSharing sharing : this.sharings)
		{
			ILPAnswer answer = sharing.getAnswer();
			if (answer != null && answer.getQuestion() != null)
			{
				if (exercise.equals(answer.getQuestion().getExercise()))
				{
					sharedAnswers.add(answer);
				}
			}
		}
		return sharedAnswers;
	}

	/**
	 * Returns the first answer of type ANSWER_TYPE_SHARED whose question equals the given one, in
	 * collection order, or null when none matches. Answers of other types are skipped even if they
	 * belong to the question.
	 */
	public ILPAnswer getSharedAnswerForQuestion(ILPQuestion question)
	{
		for (ILPSharing sharing : this.sharings)
		{
			ILPAnswer answer = sharing.getAnswer();
			if(answer != null)
			{
				if(answer.getAnswerType() == ILPAnswer.AnswerType.ANSWER_TYPE_SHARED)
				{
					if(question.equals(answer.getQuestion()))
					{
						return answer;
					}
				}
			}
		}
		return null;
	}

	public String displayName()
	{
		// Yields for instance "Week 3 | " followed by the short date; a null title shows as
		// "null", and creationDate must be set.
		return title + " | " + ConverterUtil.formatShortDate(this.creationDate.toDate());
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		// Starts from the base class's hash, so objects that pass super.equals and share an id
		// hash alike; a null id adds 0.
		int result = super.hashCode();
		result = prime * result + ((getTransactionID() == null) ? 0 : getTransactionID().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		// The base class check runs first. Only when it passes do class identity and the
		// transaction id decide, with two null ids counting as equal.
		if (!super.equals(obj))
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		ILPSharingTransaction other = (ILPSharingTransaction) obj;
		if (getTransactionID() == null)
		{
			if (other.getTransactionID() != null)
			{
				return false;
			}
		}
		else if (!getTransactionID().equals(other.getTransactionID()))
		{
			return false;
		}
		return true;
	}

	public String toString()
	{
		return "ILPSharingTransaction [title=" + getTitle() + ", transactionID=" + getTransactionID() + "]";
	}
	
	/**
	 * Delegates to the repository and passes on any SQLException.
	 */
	public List<ILPPermissionDefinition> getAllPermissionDefinitions() throws SQLException
	{
		return BookRepository.getInstance().findPermissionDefinitionsBySharingTransaction(this);
	}
}
