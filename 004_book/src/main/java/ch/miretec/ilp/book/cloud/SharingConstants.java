package ch.miretec.ilp.book.cloud;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

/**
 * Constants for the sharing features: code lengths, file names, folder names
 * and placeholders.
 */
public class SharingConstants {

	/** The Constant LOGGER. */
	private static ILogger logger = ILPLogManager
			.getLogger(SharingConstants.class);

	/** The Constant SHORT_CODE_LENGTH. */
	public static final int SHORT_CODE_LENGTH = 6;
	
	/** The Constant LONG_CODE_LENGTH. */
	public static final int LONG_CODE_LENGTH = 12;

	// --------- Specific file names ----------

	/** The Constant MEMBERS_FILE_NAME. */
	public static final String MEMBERS_FILE_NAME = "members.xml";
	
	/** The Constant MEMBER_IN_GROUPS_FILE_NAME. */
	public static final String MEMBER_IN_GROUPS_FILE_NAME = "member_in_groups.xml";
	
	/** The Constant INVITATION_GRANT_FILE_NAME. */
	public static final String INVITATION_GRANT_FILE_NAME = "invitation_grant.xml";
	
	/** The Constant USER_REJECTION_FILE_NAME. */
	public static final String USER_REJECTION_FILE_NAME = "user_rejection.xml";

	/** The Constant JOIN_REQUEST_FILE_NAME. */
	public static final String JOIN_REQUEST_FILE_NAME = "join_request.xml";
	
	/** The Constant ANNOUNCEMENT. */
	public static final String ANNOUNCEMENT = "announcement";

	/** The Constant USER_TOPICS_FILE_NAME. */
	public static final String USER_TOPICS_FILE_NAME = "userTopics.xml";
	
	/** The Constant NOTES_FILE_NAME. */
	public static final String NOTES_FILE_NAME = "notes.xml";
	
	/** The Constant ANSWERS_FILE_NAME. */
	public static final String ANSWERS_FILE_NAME = "answers.xml";

	/** The Constant SCENARIOS_FILE_NAME. */
	public static final String SCENARIOS_FILE_NAME = "scenarios.xml";

	/** The Constant PERMISSIONS_FILE_NAME. */
	public static final String PERMISSIONS_FILE_NAME = "permissions.xml";
	
	/** The Constant JOIN_REQUESTS_DIR. */
	public static final String JOIN_REQUESTS_DIR = "join_requests";
	
	// --------- Specific folder names (either in groups, inbox or outbox) ----------

	/** The Constant TRANSACTIONS_FOLDER. */
	public static final String TRANSACTIONS_FOLDER = "transactions";

	/** The Constant SHARED_FOLDER. */
	public static final String SHARED_FOLDER = "shared";

	/** The Constant INVITES_FOLDER. */
	public static final String INVITES_FOLDER = "invites";

	/** The Constant INBOX_FOLDER. */
	public static final String INBOX_FOLDER = "inbox";

	/** The Constant OUTBOX_FOLDER. */
	public static final String OUTBOX_FOLDER = "outbox";

	/** The Constant TRANSACTIONS_SUBFOLDER. */
	public static final String TRANSACTIONS_SUBFOLDER = "transactions";

	/** The Constant GROUPS_FOLDER. */
	public static final String GROUPS_FOLDER = "groups";

	/** The Constant META_FOLDER. */
	public static final String META_FOLDER = "meta";

	// ---------- Names and keys ------

	/** The Constant GROUP_INVITATION_NAME. */
	public static final String GROUP_INVITATION_NAME = "groupInvitation";

	/** The Constant JOIN_GROUP_REQUEST_NAME. */
	public static final String JOIN_GROUP_REQUEST_NAME = "joinGroupRequest";

	/** The Constant GROUP_MEMBERS_NAME. */
	public static final String GROUP_MEMBERS_NAME = "groupMembers";

	/** The Constant MEMBER_OF_GROUPS_NAME. */
	public static final String MEMBER_OF_GROUPS_NAME = "memberOfGroups";

	/** The Constant EXPIRATION_DATE_KEY. */
	public static final String EXPIRATION_DATE_KEY = "expirationDate";

	/** The Constant INVITATION_GRANT_NAME. */
	public static final String INVITATION_GRANT_NAME = "invitationGrant";

	/** The Constant USER_REJECTION_NAME. */
	public static final String USER_REJECTION_NAME = "iuserRejection";

	/**
	 * Folder under the local inbox where downloaded transaction files are placed; see
	 * downloadTransactionImports.
	 */
	public static final String TRANSACTION_IMPORTS_FOLDER = "transactionImports";

	/** The Constant GROUP_INFORMATION_NAME. */
	public static final String GROUP_INFORMATION_NAME = "groupInformation";

	/** The Constant PLACEHOLDER. */
	public static final String PLACEHOLDER = "~";
	
	/** The Constant BUCKET_PLACEHOLDER. */
	public static final String BUCKET_PLACEHOLDER = "${bucket}";
	
	/**
	 * Placeholders are literal tokens that are replaced in path templates elsewhere.
	 */
	public static final String FULL_PATH_PLACEHOLDER = "${fullPath}";

}
