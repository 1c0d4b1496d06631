/*
 * Maps one membership row that links a group to a user, with the status and the role stored as
 * integer codes in nullable columns. The two nested enums translate between those codes and named
 * values through a lookup map that is filled once when each enum class loads. The getters decode
 * the stored code on each call, and the setters store the enum's code. The group and user getters
 * refresh the referenced row through the shared PersistenceManager before returning it. A static
 * helper converts a GroupMemberState value into a membership status.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = ILPGroup_User.TABLE_NAME)
public class ILPGroup_User {
	private static ILogger logger = ILPLogManager
			.getLogger(ILPGroup_User.class);

	public static final String TABLE_NAME = "Z_GROUP_USER";
	public static final String GROUP_FK_FIELD_NAME = "Z_GROUPS";
	public static final String USER_FK_FIELD_NAME = "Z_USERS";

	public static final String PK_FIELD_NAME = "Z_PK";
	public static final String STATUS_FIELD_NAME = "ZSTATUS";
	public static final String ROLE_FIELD_NAME = "ZROLE";

	public static enum MembershipRole {
		MEMBERSHIP_ROLE_UNDEFINED(0),
		MEMBERSHIP_ROLE_OWNER(1),
		MEMBERSHIP_ROLE_ADMINISTRATOR(2),
		MEMBERSHIP_ROLE_MEMBER(3);

		private int code;

		MembershipRole(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Filled from every constant in the static block below; the codes are distinct, so each
		 * code maps to exactly one role.
		 */
		private static final Map<Integer, MembershipRole> lookup = new HashMap<Integer, MembershipRole>();

		static {
			for (MembershipRole g : EnumSet.allOf(MembershipRole.class))
				lookup.put(g.getCode(), g);
		}

		/**
		 * HashMap.get returns null for a missing or null key instead of throwing, so an unknown
		 * code such as 7, or a null column, yields null here and not the undefined role.
		 */
		public static MembershipRole get(Integer code) {
			MembershipRole ret;
			try {
				ret = lookup.get(code);
			} catch (Exception e) {
				ret = MembershipRole.MEMBERSHIP_ROLE_UNDEFINED;
			}
			return ret;
		}

		/**
		 * Parses the text first: "2" gives MEMBERSHIP_ROLE_ADMINISTRATOR, and "9" parses but
		 * misses the map, so it becomes UNDEFINED without logging. For "abc" or null, parseInt
		 * throws, the code is logged and UNDEFINED is returned.
		 */
		public static MembershipRole get(String code) {
			MembershipRole answ = MEMBERSHIP_ROLE_UNDEFINED;
			int v;
			try {
				v = Integer.parseInt(code);
				answ = lookup.get(v);
				if (answ == null)
					answ = MEMBERSHIP_ROLE_UNDEFINED;
				return answ;
			} catch (Exception e) {
				logger.error("Undefined MembershipRole code: " + code
						+ ", defaulting to "
						+ MembershipRole.MEMBERSHIP_ROLE_UNDEFINED.name());
				return MembershipRole.MEMBERSHIP_ROLE_UNDEFINED;
			}
		}
	}

	public static enum MembershipStatus {
		MEMBERSHIP_STATUS_UNDEFINED(0),
		MEMBERSHIP_STATUS_JOINED(1),
		MEMBERSHIP_STATUS_REQUESTED(2),
		MEMBERSHIP_STATUS_INVITED(3),
		MEMBERSHIP_STATUS_LEFT(4),
		MEMBERSHIP_STATUS_REMOVED(5),
		MEMBERSHIP_STATUS_REJECTED(6);

		private int code;

		MembershipStatus(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		private static final Map<Integer, MembershipStatus> lookup = new HashMap<Integer, MembershipStatus>();

		static {
			for (MembershipStatus g : EnumSet.allOf(MembershipStatus.class))
				lookup.put(g.getCode(), g);
		}

		/**
		 * Misses behave as in the role lookup: a stored status of 9 or null reaches getStatus
		 * callers as null.
		 */
		public static MembershipStatus get(Integer code) {
			MembershipStatus ret;
			try {
				ret = lookup.get(code);
			} catch (Exception e) {
				ret = MembershipStatus.MEMBERSHIP_STATUS_UNDEFINED;
			}
			return ret;
		}

		/**
		 * Example: "4" gives MEMBERSHIP_STATUS_LEFT, while unparsable text is logged and falls
		 * back to MEMBERSHIP_STATUS_UNDEFINED.
		 */
		public static MembershipStatus get(String code) {
			MembershipStatus answ = MEMBERSHIP_STATUS_UNDEFINED;
			int v;
			try {
				v = Integer.parseInt(code);
				answ = lookup.get(v);
				if (answ == null)
					answ = MEMBERSHIP_STATUS_UNDEFINED;
				return answ;
			} catch (Exception e) {
				logger.error("Undefined MembershipStatus code: " + code
						+ ", defaulting to "
						+ MembershipStatus.MEMBERSHIP_STATUS_UNDEFINED.name());
				return MembershipStatus.MEMBERSHIP_STATUS_UNDEFINED;
			}
		}
	}

	/**
	 * The database assigns this key on insert, so it stays null on a new instance until the row is
	 * created.
	 */
	@DatabaseField(generatedId = true, columnName = PK_FIELD_NAME, index = true)
	private Integer pk;

	@DatabaseField(foreign = true, columnName = GROUP_FK_FIELD_NAME, index = true)
	private ILPGroup group;

	@DatabaseField(foreign = true, columnName = USER_FK_FIELD_NAME, index = true)
	private ILPUser user;

	/**
	 * Holds a MembershipStatus code from 0 to 6; while it is still null, getStatus returns null.
	 */
	@DatabaseField(columnName = STATUS_FIELD_NAME, canBeNull = true, index = true)
	private Integer status;

	@DatabaseField(columnName = ROLE_FIELD_NAME, canBeNull = true, index = true)
	private Integer role;

	public ILPGroup_User() {
	}

	public ILPGroup_User(ILPGroup group, ILPUser user) {
		this.group = group;
		this.user = user;
	}

	/**
	 * ORMLite fills a foreign field without auto-refresh with only its id, so this refresh loads
	 * the remaining group columns. It queries the database on every call.
	 */
	public ILPGroup getILPGroup() {
		PersistenceManager.getInstance().refreshGroup(group);
		return group;
	}

	public ILPUser getUser() {
		PersistenceManager.getInstance().refreshUser(user);
		return user;
	}

	public MembershipStatus getStatus() {
		return MembershipStatus.get(this.status);
	}

	public MembershipRole getRole() {
		return MembershipRole.get(this.role);
	}

	public void setGroup(ILPGroup group) {
		this.group = group;
	}

	public void setUser(ILPUser user) {
		this.user = user;
	}

	/**
	 * s must not be null, since its code is read directly.
	 */
	public void setStatus(MembershipStatus s) {
		this.status = s.getCode();
	}

	public void setRole(MembershipRole r) {
		this.role = r.getCode();
	}

	/**
	 * With leftInsteadOfRemoved true, GROUP_MEMBER_STATE_REMOVED becomes MEMBERSHIP_STATUS_LEFT;
	 * otherwise it becomes MEMBERSHIP_STATUS_REMOVED. Pending becomes requested, and unknown or
	 * unlisted states become undefined. A null state throws NullPointerException at the switch.
	 */
	public static MembershipStatus statusForOldGroupMemberState(
			ILPGroup.GroupMemberState state, boolean leftInsteadOfRemoved) {
		MembershipStatus stat;

		switch (state) {

		case GROUP_MEMBER_STATE_PENDING:
			stat = MembershipStatus.MEMBERSHIP_STATUS_REQUESTED;
			break;
		case GROUP_MEMBER_STATE_JOINED:
			stat = MembershipStatus.MEMBERSHIP_STATUS_JOINED;
			break;
		case GROUP_MEMBER_STATE_LEFT:
			stat = MembershipStatus.MEMBERSHIP_STATUS_LEFT;
			break;
		case GROUP_MEMBER_STATE_REMOVED:
			if (leftInsteadOfRemoved) {
				stat = MembershipStatus.MEMBERSHIP_STATUS_LEFT;
			} else {
				stat = MembershipStatus.MEMBERSHIP_STATUS_REMOVED;
			}
			break;
		case GROUP_MEMBER_STATE_REJECTED:
			stat = MembershipStatus.MEMBERSHIP_STATUS_REJECTED;
			break;
		case GROUP_MEMBER_STATE_UNKNOWN:
		default:
			stat = MembershipStatus.MEMBERSHIP_STATUS_UNDEFINED;
			break;

		}
		return stat;
	}
}
