package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask_Group;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * A Group describes a sub-system in the world of sharing.
 * A group has users and a printable name. The admin user identifies
 * the owner of the group.
 * Group attributes like administration status add more semantic information to
 * a group.
 *
 * sharing related fields can be encrypted, hence they get decrypted
 * on the fly.
 *
 * A group of a particular group type can differentiate the purpose of the group
 * into different use cases.
 *
 */
@DatabaseTable(tableName = ILPGroup.TABLE_NAME)
public class ILPGroup extends AbstractCoreDataModel {

	private static ILogger logger = ILPLogManager.getLogger(ILPGroup.class);

	public static final String TABLE_NAME = "ZILPGROUP";
	public static final String CREATION_DATE_NAME = "ZCREATIONDATE";
	public static final String GROUP_ID_NAME = "ZGROUPID";
	public static final String INVITE_CODE_NAME = "ZINVITECODE";

	@Deprecated
	public static final String IS_ACTIVE_NAME = "ZISACTIVE";

	@Deprecated
	public static final String IS_OPEN_NAME = "ZIOPEN";
	public static final String GROUP_MEMBER_STATE_NAME = "ZGROUPMEMBERSTATE";
	public static final String GROUP_ADMIN_STATE_NAME = "ZGROUPADMINSTATE";

	public static final String LASTUPDATE_NAME = "ZLASTUPDATE";
	public static final String PUBLIC_KEY_NAME = "ZPUBLICKEY";
	public static final String ENCRYPTION_KEY_NAME = "ZENCRYPTIONKEY";
	public static final String NAME_NAME = "ZNAME";
	public static final String GROUP_TYPE_NAME = "ZGROUPTYPE";

	public static final String ADMIN_FK_FIELD_NAME = "ZADMIN";


	@DatabaseField(columnName = CREATION_DATE_NAME, canBeNull = false)
	private DateTime creationDate = new DateTime();

	/*
	 * an unique id that identifies this group, stored encrypted
	 */
	@DatabaseField(columnName = GROUP_ID_NAME, canBeNull = true, index = true)
	private String groupID;

	@DatabaseField(columnName = INVITE_CODE_NAME, canBeNull = true)
	private String inviteCode;

	/*
	 * this is the status of the group as per the admin / issuer of the group:
	 * open, closed, unknown..
	 */
	@DatabaseField(columnName = GROUP_ADMIN_STATE_NAME, canBeNull = true, index = true)
	private Integer groupAdminStateType;

	/*
	 * this is the status of the group as per the member / consumer of the group:
	 * pending, joined, left, ..
	 */
	@DatabaseField(columnName = GROUP_MEMBER_STATE_NAME, canBeNull = true, index = true)
	private Integer groupMemberStateType;

	/*
	 * used to distinguish the use-cases of groups
	 */
	@DatabaseField(columnName = GROUP_TYPE_NAME)
	private Integer groupType;

	@DatabaseField(columnName = PUBLIC_KEY_NAME, canBeNull = true)
	private String publicKey;

	/*
	 * encryption key of the group, stored encrypted locally.
	 */
	@DatabaseField(columnName = ENCRYPTION_KEY_NAME, canBeNull = true)
	private String groupEncryptionKey;

	@DatabaseField(columnName = LASTUPDATE_NAME, canBeNull = true)
	private DateTime lastUpdate;

	@DatabaseField(columnName = NAME_NAME, canBeNull = false, index = true)
	private String name;

	/**
	 * Unlike the join classes, admin is filled in by ORMLite on load, following nested foreign
	 * objects up to 3 levels.
	 */
	@DatabaseField(columnName = ADMIN_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true)
	private ILPUser admin;

	public ILPGroup() {
		super();
		// Every new group gets a random uppercase UUID. Loading a row from the database replaces
		// it with the stored value.
		groupID = UUID.randomUUID().toString().toUpperCase();
	}

	public DateTime getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(DateTime creationDate) {
		this.creationDate = creationDate;
	}

	public String getGroupID() {
		// The field holds the stored form and is decrypted on each read. The group itself is
		// passed to the helper.
		return ILPBookSettingsHelper.instance().decryptGroupID_forGroup(groupID, this);
	}

	public void setGroupID(String groupID) {
		// Encrypts before storing, so after this call the field holds only the encrypted form.
		this.groupID = ILPBookSettingsHelper.instance().encryptGroupID_forGroup(groupID, this);
	}

	public String getGroupIDTruncated() {
		return StringHelper.truncateCIIDsFromString(getGroupID());
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public DateTime getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(DateTime lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * this is the status of the group as per the admin / issuer of the group:
	 * open, closed, unknown..
	 *
	 * @return
	 */
	public GroupAdminState getGroupAdminState() {
		// A null column reads as UNKNOWN. A code with no matching constant returns null.
		if (groupAdminStateType == null) {
			return GroupAdminState.GROUP_ADMIN_STATE_UNKNOWN;
		}
		return GroupAdminState.get(groupAdminStateType);
	}

	public Integer getGroupAdminStateType() {
		return groupAdminStateType;
	}

	public void setGroupAdminState(GroupAdminState groupAdminState) {
		// A null argument throws NullPointerException.
		this.groupAdminStateType = groupAdminState.getCode();
	}

	/**
	 * this is the status of the group as per the member / consumer of the group:
	 * pending, joined, left, ..
	 *
	 * @return
	 */
	public GroupMemberState getGroupMemberState() {
		if (this.groupMemberStateType != null) {
			return GroupMemberState.get(this.groupMemberStateType);
		} else {
			return GroupMemberState.GROUP_MEMBER_STATE_UNKNOWN;
		}
	}

	/**
	 * similar to groupMemberState, but from the perspective of the given user:
	 * maps the user's membership status in this group to a member state.
	 *
	 * @param user
	 * @return
	 */
	public GroupMemberState getGroupMemberStateOfUser(ILPUser user) {

		// No join row for this user, or a row without a status, gives UNKNOWN.
		ILPGroup_User groupUser = BookRepository.getInstance().findGroupUser(this, user);
		if (groupUser != null && groupUser.getStatus() != null) {

			// here it comes, our mapping

			GroupMemberState groupMemberState = GroupMemberState.GROUP_MEMBER_STATE_UNKNOWN;

			// REQUESTED and INVITED both map to PENDING. REQUEST_UNSENT is never produced here,
			// and any status not listed stays UNKNOWN.
			switch (groupUser.getStatus()) {

			case MEMBERSHIP_STATUS_JOINED:
				groupMemberState = GroupMemberState.GROUP_MEMBER_STATE_JOINED;
				break;

			case MEMBERSHIP_STATUS_REQUESTED:
				groupMemberState = GroupMemberState.GROUP_MEMBER_STATE_PENDING;
				break;

			case MEMBERSHIP_STATUS_INVITED:
				groupMemberState = GroupMemberState.GROUP_MEMBER_STATE_PENDING;
				break;

			case MEMBERSHIP_STATUS_LEFT:
				groupMemberState = GroupMemberState.GROUP_MEMBER_STATE_LEFT;
				break;

			case MEMBERSHIP_STATUS_REMOVED:
				groupMemberState = GroupMemberState.GROUP_MEMBER_STATE_REMOVED;
				break;

			case MEMBERSHIP_STATUS_REJECTED:
				groupMemberState = GroupMemberState.GROUP_MEMBER_STATE_REJECTED;
				break;

			default:
				break;

			}

			return groupMemberState;
		} else {
			return GroupMemberState.GROUP_MEMBER_STATE_UNKNOWN;
		}
	}

	/**
	 * for persistence support only
	 *
	 * @return
	 */
	public Integer getGroupMemberStateType() {
		return groupMemberStateType;
	}

	public void setGroupMemberState(GroupMemberState groupMemberState) {
		this.groupMemberStateType = groupMemberState.getCode();
	}

	public GroupType getGroupType() {
		// A null column gives UNDEFINED.
		return GroupType.get(this.groupType);
	}

	/**
	 * for persistence support only
	 *
	 * @param groupType
	 */
	public void setGroupType(Integer groupType) {
		this.groupType = groupType;
	}

	public void setGroupType(GroupType groupType) {
		this.groupType = groupType.getCode();
	}

	/**
	 * Returns null when the group has no key or the encrypter cannot be built, so callers must
	 * check. The IV is the global sharing IV, so only the key differs between groups.
	 */
	public DESEncrypter createDESEncrypterForGroup() {

		DESEncrypter desEncrypter = null;

		String groupEncryptionKey = getGroupEncryptionKey();

		if (groupEncryptionKey != null) {
			try {
				desEncrypter = new DESEncrypter(groupEncryptionKey, ILPBookSettingsHelper.instance().getGlobalSharingEncryptionIV());
			} catch (Exception e) {
				logger.error("Could no create DES Encrypter fo group " + this + ", reason: " + e);
			}
		} else {
			logger.warn("Cannot create des encryptor. Empty group-key");
		}

		return desEncrypter;
	}

	/**
	 * decrypt the stored key
	 *
	 * @return
	 */
	public String getGroupEncryptionKey() {

		String obfusc = null;
		// A null and an empty stored key both return null, never an empty string.
		if (this.groupEncryptionKey != null && this.groupEncryptionKey.length() > 0) {
			obfusc = ILPBookSettingsHelper.instance().decryptGroupString(this.groupEncryptionKey);
		}

		return obfusc;
	}

	/**
	 * encrypt the key before storing it
	 *
	 * @param groupEncryptionKey
	 */
	public void setGroupEncryptionKey(String groupEncryptionKey) {
		this.groupEncryptionKey = ILPBookSettingsHelper.instance().encryptGroupString(groupEncryptionKey);
	}

	/**
	 * Get the administrator user of this group
	 *
	 * @return {@link ILPUser} admin
	 */
	public ILPUser getAdmin() {

		// An OWNER membership row takes precedence over the admin column. With several owners, the
		// first one the repository returns wins. With none, the admin column is used.
		List<ILPUser> users = BookRepository.getInstance().getUsersByRole(this, ILPGroup_User.MembershipRole.MEMBERSHIP_ROLE_OWNER);

		if(users != null && users.size() != 0) {
			return users.get(0);
		} else {
			return admin;
		}
	}

	public void setAdmin(ILPUser admin) {
		this.admin = admin;
	}

	public void addUserObject(ILPUser user) throws SQLException{

		// Requires getAdmin() to be non-null, since equals is called on it. The user is added only
		// when the user list is non-null, does not already contain them, and they are not the
		// admin.
		if ((getUsers() != null) && (!getUsers().contains(user)) && (! this.getAdmin().equals(user))) {

			ILPGroup_User groupUser = new ILPGroup_User(this, user);
			PersistenceManager.getInstance().getGroupUserDao().create(groupUser);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Hash and equality use the stored (encrypted) groupID together with the superclass state,
		// not the decrypted value.
		result = prime * result + ((groupID == null) ? 0 : groupID.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Prints the stored form of groupID, not the decrypted one.
		return "ILPGroup [groupID=" + groupID + ", name=" + name + ", groupType=" + groupType + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ILPGroup other = (ILPGroup) obj;
		if (groupID == null) {
			if (other.groupID != null)
				return false;
		} else if (!groupID.equals(other.groupID))
			return false;
		return true;
	}

	public List<ILPUser> getUsers(){
		return BookRepository.getInstance().getUsersOfGroup(this);
	}

	public List<ILPUser> getRequestingUsers() {
		List<ILPGroup_User.MembershipStatus> membershipStatuses = Arrays.asList(ILPGroup_User.MembershipStatus.MEMBERSHIP_STATUS_REQUESTED);
		return BookRepository.getInstance().getUsersByStatus(this, membershipStatuses);
	}

	public List<ILPUser> getJoiningUsers() {
		// Joining users covers both invited and requesting users, while getRequestingUsers covers
		// requests only.
		List<ILPGroup_User.MembershipStatus> membershipStatuses = Arrays.asList(ILPGroup_User.MembershipStatus.MEMBERSHIP_STATUS_INVITED, ILPGroup_User.MembershipStatus.MEMBERSHIP_STATUS_REQUESTED);
		return BookRepository.getInstance().getUsersByStatus(this, membershipStatuses);
	}

	public List<ILPUser> getMembers() {
		List<ILPGroup_User.MembershipStatus> membershipStatuses = Arrays.asList(ILPGroup_User.MembershipStatus.MEMBERSHIP_STATUS_JOINED);
		return BookRepository.getInstance().getUsersByStatus(this, membershipStatuses);
	}

	public int getNumberOfSharedContents() {
		// not counted yet, always 0
		return 0;
	}

	/**
	 * Get the {@link ILPCourseDef}(s) granted to this group
	 *
	 * @return list of the granted courses
	 */
	public List<ILPCourseDef> getGrantedCourses(){
		return BookRepository.getInstance().getGrantedCourses(this);
	}

	/**
	 * Set the course definitions granted to this group
	 *
	 * @param grantedCourses
	 */
	public void setGrantedCourses(List<ILPCourseDef> grantedCourses) {
		// Adds one join row per course and never removes existing grants. A failing row is logged
		// and the remaining courses are still created. A null list throws NullPointerException.
		for(ILPCourseDef courseDef : grantedCourses){
			try{
				ILPCourseDef_Group courseGroup = new ILPCourseDef_Group(courseDef, this);
				PersistenceManager.getInstance().getCourseDefGroupDao().create(courseGroup);
			} catch (Exception e) {
				logger.warn("Could not create granted courses in group " + this + ", reason: " + e);
			}
		}
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * Each call creates a new join row, with no check for an existing link.
	 */
	public void addTaskObject(ILPLessonsTask task) throws SQLException {
		ILPLessonsTask_Group groupTask = new ILPLessonsTask_Group (task, this);
		PersistenceManager.getInstance().getLessonsTaskGroupDao().create(groupTask);
	}

	/**
	 * Codes are persisted in the admin-state column, so renumbering changes the meaning of stored
	 * rows. UNKNOWN is 0 here but 4 in GroupMemberState.
	 */
	public enum GroupAdminState {

		GROUP_ADMIN_STATE_UNKNOWN(0, "sharing.label.group.unknown", "statusGroupUnknown"),

		GROUP_ADMIN_STATE_OPEN(1, "sharing.label.group.open", "statusGroupOpen"),

		GROUP_ADMIN_STATE_CLOSED(2, "sharing.label.group.closed", "statusGroupClosed"),

		/**
		 * shown with the same css class as CLOSED
		 */
		GROUP_ADMIN_STATE_TRANSITION(3, "sharing.label.group.transition", "statusGroupClosed");

		private int code;
		private String localizable;
		private String cssClass;

		/**
		 * Codes must be unique, because a duplicate would overwrite an earlier constant in the
		 * lookup.
		 */
		private static final Map<Integer, GroupAdminState> lookup = new HashMap<Integer, ILPGroup.GroupAdminState>();

		static {
			for (GroupAdminState groupAdminState : EnumSet.allOf(GroupAdminState.class))
				lookup.put(groupAdminState.getCode(), groupAdminState);
		}

		private GroupAdminState(int code, String localizable, String cssClass) {

			this.code = code;
			this.localizable = localizable;
			this.cssClass = cssClass;
		}

		public String getLocalizable() {
			return LocalizedStrings.localize(this.localizable);
		}

		public String getCssClass() {
			return cssClass;
		}

		public int getCode() {
			return code;
		}

		public static GroupAdminState get(int code) {
			return lookup.get(code);
		}

		public static GroupAdminState get(String codeWaiting) {

			// Non-numeric text throws NumberFormatException. A number with no matching constant
			// returns null.
			int code = Integer.parseInt(codeWaiting);
			return lookup.get(code);
		}

	}

	/**
	 * All states represent the state of the member in its relationship to the group.
	 */
	public enum GroupMemberState {

		/*
		 * membership requested or invited, not yet answered
		 */
		GROUP_MEMBER_STATE_PENDING(0, "sharing.label.group.pending", "statusGroupPending"),

		/*
		 * group is joined
		 */
		GROUP_MEMBER_STATE_JOINED(1, "sharing.label.group.joined", "statusGroupJoined"),

		/*
		 * group was left
		 */
		GROUP_MEMBER_STATE_LEFT(2, "sharing.label.group.left", "statusGroupLeft"),

		/*
		 * membership request created, but not yet sent
		 */
		GROUP_MEMBER_STATE_REQUEST_UNSENT(3, "sharing.label.group.request.unsent", "statusGroupRequestUnsent"),

		/*
		 * group membership state is not known
		 */
		GROUP_MEMBER_STATE_UNKNOWN(4, "sharing.label.group.unknwon", "statusGroupUnknown"),

		/*
		 * member was removed from the group
		 */
		GROUP_MEMBER_STATE_REMOVED(5, "sharing.label.group.removed", "statusGroupRemoved"),

		/*
		 * explicitly rejected membership
		 */
		GROUP_MEMBER_STATE_REJECTED(6, "sharing.label.group.rejected", "statusGroupRejected");

		private int code;
		private String localizable;
		private String cssClass;

		/**
		 * Codes are stored in the member-state column. PENDING is 0, so a stored 0 reads as
		 * pending, not unknown.
		 */
		private static final Map<Integer, GroupMemberState> lookup = new HashMap<Integer, ILPGroup.GroupMemberState>();

		static {
			for (GroupMemberState groupMemberState : EnumSet.allOf(GroupMemberState.class))
				lookup.put(groupMemberState.getCode(), groupMemberState);
		}

		private GroupMemberState(int code, String localizable, String cssClass) {

			this.code = code;
			this.localizable = localizable;
			this.cssClass = cssClass;
		}

		public String getLocalizable() {
			return LocalizedStrings.localize(this.localizable);
		}

		public String getCssClass() {
			return cssClass;
		}

		public int getCode() {
			return code;
		}

		public static GroupMemberState get(int code) {
			return lookup.get(code);
		}

		public static GroupMemberState get(String codeWaiting) {

			// Same parsing rules as GroupAdminState.get(String).
			int code = Integer.parseInt(codeWaiting);
			return lookup.get(code);
		}

	}

	/**
	 * Type of the app-usage / provider functionality of the group.
	 */
	public enum GroupType {

		GROUP_TYPE_UNDEFINED(0, "UNDEFINED"),

		/**
		 * group used for sharing
		 */
		GROUP_TYPE_SHARING(1, "BEOOK_1"),


		/**
		 * group used for lessons
		 */
		GROUP_TYPE_LESSONS(2, "LESSONS_1");

		private int code;
		private String providerId;

		/**
		 * Both the codes and the provider ids must be unique, or the later constant replaces the
		 * earlier one in its map.
		 */
		private static final Map<Integer, GroupType> codeLookup = new HashMap<Integer, ILPGroup.GroupType>();
		private static final Map<String, GroupType> valueLookup = new HashMap<String, ILPGroup.GroupType>();

		static {
			for (GroupType groupType : EnumSet.allOf(GroupType.class)) {
				codeLookup.put(groupType.getCode(), groupType);
				valueLookup.put(groupType.getProviderId(), groupType);
			}
		}

		private GroupType(int code, String providerId) {
			this.code = code;
			this.providerId = providerId;
		}

		public static GroupType get(Integer code) {

			try {

				// A missing code is treated as UNDEFINED.
				if (code == null) {
					return GROUP_TYPE_UNDEFINED;
				} else {
					return codeLookup.get(code);
				}
			} catch (Exception e) {
				logger.error("Undefined groupType code: " + code + ", defaulting to " + GROUP_TYPE_UNDEFINED.name());
				return GROUP_TYPE_UNDEFINED;
			}
		}

		public static GroupType get(String value) {

			try {
				return valueLookup.get(value);
			} catch (Exception e) {

				logger.error("Undefined groupType providerId: " + value + ", defaulting to " + GROUP_TYPE_UNDEFINED.name());
				return GROUP_TYPE_UNDEFINED;
			}
		}

		public String getProviderId() {
			return providerId;
		}

		public int getCode() {
			return code;
		}

	}

}
