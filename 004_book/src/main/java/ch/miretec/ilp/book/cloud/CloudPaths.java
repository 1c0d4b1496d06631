/*
 * Builds the object keys of the remote store as slash-separated strings under "users/<cloudId>/"
 * or "global/". Folder paths always end in "/" and file paths end in a file name, usually ".xml",
 * so callers can append further segments directly. The methods without a cloudId parameter read
 * the current user's id from the InvitationSharingManager connector's remote root on every call,
 * while the "ForUser" variants take it explicitly to address another user's area. For example,
 * getJoinRequestFile("u1", "g1", "u2") gives "users/u1/inbox/groups/join_requests/g1/u2.xml".
 */
package ch.miretec.ilp.book.cloud;

public class CloudPaths {

	private static final String USERS_PREFIX = "users/";
	private static final String GLOBAL_PREFIX = "global/";
	private static final String INVITES_PREFIX = "invites/";
	private static final String USER_DATA_PREFIX = "UserData/";
	private static final String SHARED_PREFIX = "shared/";
	private static final String GROUPS_PREFIX = "groups/";
	private static final String MEMBERS_PREFIX = "members/";
	private static final String TRANSACTIONS_PREFIX = "transactions/";
	private static final String META_PREFIX = "meta/";
	private static final String SYNCH_PREFIX = "synch/";
	private static final String INBOX_PREFIX = "inbox/";
	private static final String JOIN_REQUESTS_PREFIX = "join_requests/";

	/**
	 * Invitations sit outside any user area, at "global/invites/".
	 */
	public static String getInvitesPath() {
		return GLOBAL_PREFIX + INVITES_PREFIX;
	}

	public static String getInvitePath(String inviteKey) {
		return getInvitesPath() + inviteKey;
	}
	
	public static String getUserRejectionFileName() {
		return "user_rejection.xml";
	}

	/**
	 * Reads the remote root at call time, so the result follows whichever connector is currently
	 * set; for remote root "abc" it returns "users/abc/".
	 */
	public static String getCurrentUserPath() {
		InvitationSharingManager mgr = InvitationSharingManager.getInstance();
		String cloudId = mgr.getConnector().getRemoteRoot();
		return USERS_PREFIX + cloudId + "/";
	}

	public static String getUserPath(String cloudId) {
		return USERS_PREFIX + cloudId + "/";
	}

	public static String getSharedPathForUser(String cloudId) {
		return getUserPath(cloudId) + SHARED_PREFIX;
	}

	public static String getUserDataPath() {
		return getCurrentUserPath() + USER_DATA_PREFIX;
	}

	public static String getSynchPath() {
		return getCurrentUserPath() + SYNCH_PREFIX;
	}

	public static String getSharedPath() {
		return getCurrentUserPath() + SHARED_PREFIX;
	}

	public static String getJoinRequestsPath(String groupId) {
		// Join requests for a group collect in the current user's inbox, e.g.
		// "users/abc/inbox/groups/join_requests/g1/".
		return getCurrentUserPath() + INBOX_PREFIX + GROUPS_PREFIX + JOIN_REQUESTS_PREFIX + groupId + "/";
	}

	public static String getJoinRequestsPathForUser(String cloudId, String groupId) {
		return getUserPath(cloudId) + INBOX_PREFIX + GROUPS_PREFIX + JOIN_REQUESTS_PREFIX + groupId + "/";
	}

	/**
	 * cloudId selects the inbox owner and userCloudId names the requesting user's file inside that
	 * group's folder.
	 */
	public static String getJoinRequestFile(String cloudId, String groupId, String userCloudId) {
		return getUserPath(cloudId) + INBOX_PREFIX + GROUPS_PREFIX + JOIN_REQUESTS_PREFIX + groupId + "/" + userCloudId + ".xml";
	}

	public static String getInboxGroupsPath() {
		InvitationSharingManager mgr = InvitationSharingManager.getInstance();
		String cloudId = mgr.getConnector().getRemoteRoot();
		return getInboxGroupsPathForUser(cloudId);
	}

	public static String getInboxGroupsPathForUser(String cloudId) {
		return getUserPath(cloudId) + INBOX_PREFIX + GROUPS_PREFIX;
	}

	public static String getInvitationGrantPath(String groupId) {
		InvitationSharingManager mgr = InvitationSharingManager.getInstance();
		String cloudId = mgr.getConnector().getRemoteRoot();
		return getInvitationGrantPathForUser(cloudId, groupId);
	}

	public static String getInvitationGrantPathForUser(String cloudId, String groupId) {
		// For cloudId "u1" and group "g1" the grant file is
		// "users/u1/inbox/groups/g1/invitation_grant.xml", beside the rejection file built below.
		return getUserPath(cloudId) + INBOX_PREFIX + GROUPS_PREFIX + groupId + "/" + "invitation_grant.xml";
	}

	public static String getUserRejectionPathForGroup(String cloudId, String groupId) {
		return getUserPath(cloudId) + INBOX_PREFIX + GROUPS_PREFIX + groupId + "/" + CloudPaths.getUserRejectionFileName();
	}

	public static String getGroupMetaPath() {
		// Group metadata files for all groups share one folder in the current user's shared area,
		// "users/<id>/shared/groups/meta/".
		return getSharedPath() + GROUPS_PREFIX + META_PREFIX;
	}

	public static String getGroupMetaFile(String groupId) {
		return getGroupMetaPath() + groupId + ".xml";
	}

	public static String getGroupPath(String groupId) {
		InvitationSharingManager mgr = InvitationSharingManager.getInstance();
		String cloudId = mgr.getConnector().getRemoteRoot();
		return getGroupPathForUser(cloudId, groupId);
	}

	public static String getGroupPathForUser(String cloudId, String groupId) {
		// A group folder lives in its owner's shared area: ("u1", "g1") gives
		// "users/u1/shared/groups/g1/".
		return getSharedPathForUser(cloudId) + GROUPS_PREFIX + groupId + "/";
	}

	public static String getTransactionsPath(String cloudId, String groupId) {
		String result = getGroupPathForUser(cloudId, groupId);
		result += TRANSACTIONS_PREFIX;
		return result;
	}

	/**
	 * Gives one folder per transaction, e.g. "users/u1/shared/groups/g1/transactions/t9/".
	 */
	public static String getTransactionPath(String cloudId, String groupId, String transactionCloudId) {
		return getTransactionsPath(cloudId, groupId) + transactionCloudId + "/";
	}

	public static String getMembersPath(String groupId) {
		String result = getGroupPath(groupId);
		result += MEMBERS_PREFIX;
		return result;
	}
	
	/**
	 * The group folder is resolved from the current user's shared area, while cloudId names the
	 * member, so ("g1", "m2") gives "users/<me>/shared/groups/g1/members/m2.xml".
	 */
	public static String getMemberFile(String groupId, String cloudId) {
		String result = getGroupPath(groupId);
		result += MEMBERS_PREFIX + cloudId + ".xml";
		return result;
	}

}
