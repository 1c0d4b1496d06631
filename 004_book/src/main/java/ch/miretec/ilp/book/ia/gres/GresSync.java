/*
 * Keeps the local book database in step with a remote GReS group-sharing service. configure builds
 * one generated API client with JSON mapper, read timeout, version and agent headers, API key and
 * proxy; every public method then builds a request, sends it with a fresh correlation ID, and
 * turns an ApiException, a non-OK response code or any other exception into false or an error
 * result instead of throwing. Group responses go through importGroup, which creates or updates the
 * group, its users and memberships in one database transaction and then hands course info to a
 * GroupInfoHandler; transaction responses go through importTransaction the same way, with sharing
 * info given to a TransactionSharingHandler. Results carry either an error message or the imported
 * objects, and transaction results also carry the highest server index seen.
 */
package ch.miretec.ilp.book.ia.gres;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.gres.ApiClient;
import ch.miretec.ilp.book.gres.ApiException;
import ch.miretec.ilp.book.gres.api.GresApi;
import ch.miretec.ilp.book.osc.auth.ApiKeyAuth;
import ch.miretec.ilp.book.angular.model.CourseDto;
import ch.miretec.ilp.book.gres.model.GresGroup;
import ch.miretec.ilp.book.gres.model.GresMembership;
import ch.miretec.ilp.book.gres.model.GresTransaction;
import ch.miretec.ilp.book.gres.model.GroupMigrationDto;
import ch.miretec.ilp.book.gres.model.GroupsAcceptMembershipsRequest;
import ch.miretec.ilp.book.gres.model.GroupsCreateNewRequest;
import ch.miretec.ilp.book.gres.model.GroupsDeleteRequest;
import ch.miretec.ilp.book.gres.model.GroupsGetUpdatedRequest;
import ch.miretec.ilp.book.gres.model.GroupsInspectRequest;
import ch.miretec.ilp.book.gres.model.GroupsJoinRequest;
import ch.miretec.ilp.book.gres.model.GroupsResponseDetail;
import ch.miretec.ilp.book.gres.model.GroupsResponseMany;
import ch.miretec.ilp.book.gres.model.GroupsResponseOne;
import ch.miretec.ilp.book.gres.model.MigrateGroupsRequest;
import ch.miretec.ilp.book.gres.model.MigrateGroupsResponse;
import ch.miretec.ilp.book.gres.model.RevokeMembershipsRequest;
import ch.miretec.ilp.book.gres.model.TransactionCreateDto;
import ch.miretec.ilp.book.gres.model.TransactionSharingInfoDto;
import ch.miretec.ilp.book.gres.model.TransactionSharingsCompoundDto;
import ch.miretec.ilp.book.gres.model.TransactionsCreateNewRequest;
import ch.miretec.ilp.book.gres.model.TransactionsGetAfterIndexRequest;
import ch.miretec.ilp.book.gres.model.TransactionsResponseDetail;
import ch.miretec.ilp.book.gres.model.TransactionsResponseMany;
import ch.miretec.ilp.book.gres.model.UserDto;
import ch.miretec.ilp.book.gres.model.UsersUpdateRequest;
import ch.miretec.ilp.book.gres.model.UsersResponseOne;
import ch.miretec.ilp.book.download2.BaseHttpClient;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.ia.gres.GresConverter.ExportSelection;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup_User;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.misc.TransactionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Extends BaseHttpClient, whose timeoutMillis, getAuthorizationToken, getClientId and
 * applyOkHttpProxy are used here; the only instance state is the two clients set up in configure.
 */
public class GresSync extends BaseHttpClient {

	private static ILogger logger = ILPLogManager.getLogger(GresSync.class);

	/**
	 * Typed endpoint wrapper that every public method calls; it stays null until configure has
	 * run, and a call made before that fails inside the method's own try and comes back as an
	 * error.
	 */
	private GresApi apiClient;
	/**
	 * Low-level client holding the JSON mapper, timeout, default headers and API key; apiClient is
	 * attached to it, so settings made here apply to every endpoint call.
	 */
	private ApiClient gresClient;

	/**
	 * Builds the shared client state in one pass; the read timeout is taken from the inherited
	 * timeoutMillis as it stands when configure runs.
	 */
	@Override
	protected void configure() {
		this.gresClient = new ApiClient();

		// Internals
		gresClient.setJson(AppConfig.getInstance().getJson());
		gresClient.setReadTimeout(timeoutMillis);

		// Set HTTP headers
		gresClient.addDefaultHeader("X-App-Version", SystemHelper.programVersion());
		gresClient.addDefaultHeader("X-App-Agent", SystemHelper.userAgent());
		// The cast expects the auth scheme registered under "AuthorizationHeader" to be an
		// ApiKeyAuth; the token from getAuthorizationToken is read once here, so a new token only
		// takes effect after configure runs again.
		ApiKeyAuth authHeader = (ApiKeyAuth) gresClient.getAuthentication("AuthorizationHeader");
		authHeader.setApiKey(getAuthorizationToken());

		apiClient = new GresApi();
		apiClient.setApiClient(gresClient);

		// Proxy settings go onto the HTTP client held by gresClient, the client through which
		// apiClient sends its requests.
		applyOkHttpProxy(gresClient.getHttpClient());
	}

	/**
	 * Sends the user's profile, converted by GresConverter, and returns true only if the call
	 * succeeds and the response code is OK. An ApiException is logged with its correlation ID, a
	 * non-OK code returns false without a log entry, and any other exception, such as a missing
	 * response detail, is logged and also returns false.
	 */
	public boolean updateUser(ILPUser ilpUser) {
		try {
			UserDto gresUser = GresConverter.toUserModel(ilpUser);

			UsersUpdateRequest userUpdateRequest = new UsersUpdateRequest();
			userUpdateRequest.setUserDto(gresUser);

			UsersResponseOne response = null;
			// The correlation ID is logged with API errors so a logged failure can be matched to
			// the request that caused it.
			String correlationId = getClientId();
			try {
				response = apiClient.usersUpdate(correlationId, "", "", userUpdateRequest);
			} catch (ApiException ex) {
				logger.error("GReS ApiException occured. CorrelationId: " + correlationId, ex);
				return false;
			}

			// Make sure no error occured
			if (!IaUtils.isOk(response.getGlobalResponse().getCode())) {
				return false;
			}

			// Log response
			UserDto responseUser = response.getUsersResponseDetail().getUserDto();
			// Logs the data echoed back by the server, not the local input, with the email masked
			// by StringHelper.maskEmail.
			logger.info(String.format("Succefully updated user on gres. Subject: %s, Firstname: %s, Lastname: %s, Email: %s",
					responseUser.getSubject(), responseUser.getFirstname(), responseUser.getLastname(),
					StringHelper.maskEmail(responseUser.getEmail())));

			return true;
		} catch (Exception e) {
			logger.error("Error occured while updating user in GReS", e);
			return false;
		}
	}

	/**
	 * Sends all groups in one migration request, each with its granted courses, its members plus
	 * joining users as memberships, and the sharing transactions chosen for it in
	 * transactionsPerGroupId, keyed by group ID and then by transaction UUID. Every group's ID
	 * must be a key of that map and every UUID must resolve through BookRepository; otherwise the
	 * resulting exception reaches the outer catch and the whole call returns an error before the
	 * server is contacted.
	 */
	public GresGroupResult migrateGroups(List<ILPGroup> groups, //
			Map<String, Map<String, ExportSelection>> transactionsPerGroupId) {
		try {
			MigrateGroupsRequest migrateGroupsRequest = new MigrateGroupsRequest();

			List<GroupMigrationDto> groupResponses = new ArrayList<>();
			for (ILPGroup ilpGroup : groups) {
				// Group info
				GroupMigrationDto groupResponse = new GroupMigrationDto();

				// GroupDTO
				GresGroup gresGroup = GresConverter.toGroupModel(ilpGroup);
				groupResponse.setGroup(gresGroup);

				// GroupCourseInfo
				List<CourseDto> courses = new ArrayList<>();
				// With no granted courses the group is sent with an empty course list rather than
				// none.
				if (ilpGroup.getGrantedCourses() != null) {
					for (ILPCourseDef ilpCourse : ilpGroup.getGrantedCourses()) {
						CourseDto gresCourse = GresConverter.toGresCourse(ilpCourse);
						courses.add(gresCourse);
					}
				}
				groupResponse.setCourses(courses);

				// Get all members of a group
				List<ILPUser> allMembers = ilpGroup.getMembers();
				// Joining users are appended after the members, so pending and current members are
				// both migrated, each as one GresMembership.
				allMembers.addAll(ilpGroup.getJoiningUsers());

				// Transfer members
				List<GresMembership> memberships = new ArrayList<>();
				for (ILPUser member : allMembers) {
					GresMembership gresMembership = GresConverter.toMembershipModel(ilpGroup, member);
					memberships.add(gresMembership);
				}
				groupResponse.setMembers(memberships);

				// Transfer all transactions
				List<TransactionSharingsCompoundDto> gresSharingTrans = new ArrayList<>();
				Map<String, ExportSelection> sharingTrans = transactionsPerGroupId.get(ilpGroup.getGroupID());
				for (Map.Entry<String, ExportSelection> pair : sharingTrans.entrySet()) {
					TransactionSharingsCompoundDto gresSharingTran = new TransactionSharingsCompoundDto();

					String ilpTransactionUUID = pair.getKey();

					// Look up transaction
					ILPSharingTransaction ilpSharingTransaction = BookRepository.getInstance()
							.findTransactionById(ilpTransactionUUID);

					// TransactionDto
					GresTransaction transaction = new GresTransaction();
					transaction.setTransactionId(ilpSharingTransaction.getTransactionID());
					transaction.setTitle(ilpSharingTransaction.getTitle());
					// A null text is sent as an empty string, so the migrated DTO never carries
					// null text.
					transaction.setText(ilpSharingTransaction.getText() == null ? "" : ilpSharingTransaction.getText());
					// Every migrated transaction is sent with index 0, unlike the server indexes
					// read back in createTransactions and getTransactions.
					transaction.setIndex(0);
					// The creation date is formatted by Joda's ISODateTimeFormat.dateTime(), that
					// is ISO-8601 with milliseconds and time zone offset.
					transaction.setCreationDate(
							ISODateTimeFormat.dateTime().print(ilpSharingTransaction.getCreationDate()));
					// The owner is the group's admin, so all transactions migrated with one group
					// get the same owner subject.
					transaction.setOwnerSubject(ilpGroup.getAdmin().getSubject());
					gresSharingTran.setTransactionDto(transaction);

					// TransactionSharingInfoDto
					List sharingDtos = GresConverter.toGresFiles(pair.getValue());
					// The file sharings come from the ExportSelection stored for this transaction
					// UUID.
					TransactionSharingInfoDto info = new TransactionSharingInfoDto().withSharings(sharingDtos);
					gresSharingTran.setTransactionSharingInfoDto(info);

					gresSharingTrans.add(gresSharingTran);
				}
				groupResponse.setTransactionSharings(gresSharingTrans);

				groupResponses.add(groupResponse);
			}
			migrateGroupsRequest.setGroups(groupResponses);

			MigrateGroupsResponse response = null;
			String correlationId = getClientId();
			try {
				// One request covers all groups, so a single ApiException fails the migration of
				// every group in it.
				response = apiClient.serviceMigrateGroups(correlationId, "", "", migrateGroupsRequest);
			} catch (ApiException ex) {
				logger.error("GReS ApiException occured. CorrelationId: " + correlationId, ex);
				return GresGroupResult.withError(ex.toString());
			}

			// A non-OK code returns the server's message and no groups at all.
			if (!IaUtils.isOk(response.getGlobalResponse().getCode())) {
				return GresGroupResult.withError(response.getGlobalResponse().getMessage());
			}

			// Collect all successfully transferred group IDs
			List<String> importedGroupIds = response.getGroups().stream() //
					.map(migratedGroup -> migratedGroup.getGroupId()) //
					.filter(Objects::nonNull) //
					.collect(Collectors.toList());

			// Map imported group IDs to their group objects
			List<ILPGroup> migratedGroups = groups.stream() //
					.filter(group -> importedGroupIds.contains(group.getGroupID())) //
					.collect(Collectors.toList());

			return GresGroupResult.withGroups(migratedGroups);

		} catch (Exception e) {
			logger.error("Could not migrate groups", e);
			return GresGroupResult.withError(e.toString());
		}
	}

	/**
	 * Looks up a group by invite code and imports it right away through importGroup, so inspecting
	 * already creates or updates the group, its users and memberships locally and may call
	 * infoHandler with the course info.
	 */
	public GresGroupResult inspectGroup(String inviteCode, GroupInfoHandler infoHandler) {
		try {
			GroupsInspectRequest groupsInspectRequest = new GroupsInspectRequest();
			groupsInspectRequest.setInviteCode(inviteCode);

			GroupsResponseOne response = null;
			String correlationId = getClientId();
			try {
				response = apiClient.groupsInspect(correlationId, "", "", groupsInspectRequest);
			} catch (ApiException ex) {
				logger.error("GReS ApiException occured. CorrelationId: " + correlationId, ex);
				return GresGroupResult.withError(ex.toString());
			}

			if (!IaUtils.isOk(response.getGlobalResponse().getCode())) {
				return GresGroupResult.withError(response.getGlobalResponse().getMessage());
			}

			// Transform to ILPGroup
			GroupsResponseDetail responseDetail = response.getGroupsResponseDetail();
			ILPGroup group = importGroup(responseDetail, infoHandler);

			// The single group is wrapped in a new ArrayList so the result holds a one-element
			// mutable list.
			return GresGroupResult.withGroups(new ArrayList<>(Arrays.asList(group)));
		} catch (Exception e) {
			logger.error("Could not inspect group on gres with invite code: " + inviteCode, e);
			return GresGroupResult.withError(e.toString());
		}
	}

	/**
	 * Creates a group on the server with the given name and the courses converted by
	 * GresConverter.toGresCourse, then imports the returned group locally; a null courses list
	 * throws inside the try and comes back as an error result.
	 */
	public GresGroupResult createGroup(String groupName, List<ILPCourseDef> courses, GroupInfoHandler infoHandler) {
		try {
			GroupsCreateNewRequest createNewRequest = new GroupsCreateNewRequest();
			createNewRequest.setName(groupName);

			List<CourseDto> requiredCourses = new ArrayList<>(courses.size());
			for (ILPCourseDef course : courses) {
				CourseDto requiredCourse = GresConverter.toGresCourse(course);
				requiredCourses.add(requiredCourse);
			}
			createNewRequest.setRequiredCourses(requiredCourses);

			GroupsResponseOne response = null;
			String correlationId = getClientId();
			try {
				response = apiClient.groupsCreateNew(correlationId, "", "", createNewRequest);
			} catch (ApiException ex) {
				logger.error("GReS ApiException occured. CorrelationId: " + correlationId, ex);
				return GresGroupResult.withError(ex.toString());
			}

			if (!IaUtils.isOk(response.getGlobalResponse().getCode())) {
				return GresGroupResult.withError(response.getGlobalResponse().getMessage());
			}

			// Transform to ILPGroup
			GroupsResponseDetail responseDetail = response.getGroupsResponseDetail();
			ILPGroup group = importGroup(responseDetail, infoHandler);

			return GresGroupResult.withGroups(new ArrayList<>(Arrays.asList(group)));
		} catch (Exception e) {
			logger.error("Could not create group on gres.", e);
			return GresGroupResult.withError(e.toString());
		}
	}

	/**
	 * Asks the server to delete the groups with these IDs and passes each returned group detail to
	 * toGroup, so those groups are created or updated locally rather than removed here, and any
	 * course info in them only produces a warning.
	 */
	public GresGroupResult deleteGroups(List<String> groupIds) {
		try {
			GroupsDeleteRequest deleteRequest = new GroupsDeleteRequest();
			deleteRequest.setGroupIds(groupIds);

			GroupsResponseMany response = null;
			String correlationId = getClientId();
			try {
				response = apiClient.groupsDelete(correlationId, "", "", deleteRequest);
			} catch (ApiException ex) {
				logger.error("GReS ApiException occured. CorrelationId: " + correlationId, ex);
				return GresGroupResult.withError(ex.toString());
			}

			if (!IaUtils.isOk(response.getGlobalResponse().getCode())) {
				return GresGroupResult.withError(response.getGlobalResponse().getMessage());
			}

			List<ILPGroup> groups = new ArrayList<>();
			// A null detail list gives a successful result with an empty group list.
			if (response.getGroupsResponseDetails() != null) {
				for (GroupsResponseDetail responseDetail : response.getGroupsResponseDetails()) {
					// Transform to ILPGroup
					ILPGroup group = toGroup(responseDetail);
					groups.add(group);
				}
			}

			return GresGroupResult.withGroups(groups);
		} catch (Exception e) {
			logger.error("Could not delete groups on gres.", e);
			return GresGroupResult.withError(e.toString());
		}
	}

	/**
	 * Only the invite code of ilpGroup is sent; the result holds the group imported from the
	 * response, which need not be the object passed in.
	 */
	public GresGroupResult joinGroup(ILPGroup ilpGroup, GroupInfoHandler infoHandler) {
		try {
			// Create joinGroup request
			GroupsJoinRequest joinRequest = new GroupsJoinRequest();
			joinRequest.setInviteCode(ilpGroup.getInviteCode());

			GroupsResponseOne response = null;
			String correlationId = getClientId();
			try {
				response = apiClient.groupsJoin(correlationId, "", "", joinRequest);
			} catch (ApiException ex) {
				logger.error("GReS ApiException occured. CorrelationId: " + correlationId, ex);
				return GresGroupResult.withError(ex.toString());
			}

			if (!IaUtils.isOk(response.getGlobalResponse().getCode())) {
				return GresGroupResult.withError(response.getGlobalResponse().getMessage());
			}

			// Transform to ILPGroup
			GroupsResponseDetail responseDetail = response.getGroupsResponseDetail();
			ILPGroup joinedGroup = importGroup(responseDetail, infoHandler);

			return GresGroupResult.withGroups(new ArrayList<>(Arrays.asList(joinedGroup)));
		} catch (Exception e) {
			logger.error("Could not join group on gres.", e);
			return GresGroupResult.withError(e.toString());
		}
	}

	/**
	 * Accepts pending join requests of the given subjects in one group. Unlike most calls here it
	 * checks isError and isWarning rather than isOk, so any code that is neither counts as success
	 * and the returned group is imported.
	 */
	public GresGroupResult acceptJoinRequests(List<String> subjects, String groupId) {
		try {
			GroupsAcceptMembershipsRequest acceptMembershipsRequest = new GroupsAcceptMembershipsRequest();
			acceptMembershipsRequest.setGroupId(groupId);
			acceptMembershipsRequest.setSubjects(subjects);

			GroupsResponseOne response = null;
			String correlationId = getClientId();
			// Subjects and correlation ID are logged before the call, so the attempt is recorded
			// even when it fails.
			logger.info("Accept users " + StringHelper.printStringArray(subjects.toArray(new String[0]))
					+ " of group with id: + " + groupId + " with correlationId: " + correlationId);
			try {
				response = apiClient.groupsAcceptMemberships(correlationId, "", "", acceptMembershipsRequest);
			} catch (ApiException ex) {
				logger.error("GReS ApiException occured", ex);
				return GresGroupResult.withError(ex.toString());
			}

			String code = response.getGlobalResponse().getCode();
			if (IaUtils.isError(code)) {
				return GresGroupResult.withError(response.getGlobalResponse().getMessage());
			} else if (IaUtils.isWarning(code)) {
				// A warning is treated as an error as well
				return GresGroupResult.withError(response.getGlobalResponse().getMessage());
			}

			// Transform to ILPGroup
			GroupsResponseDetail responseDetail = response.getGroupsResponseDetail();
			// toGroup passes no handler, so course info in this response is only logged as a
			// warning.
			ILPGroup joinedGroup = toGroup(responseDetail);

			return GresGroupResult.withGroups(new ArrayList<>(Arrays.asList(joinedGroup)));
		} catch (Exception e) {
			logger.error("Could not accept users join request to group with id: " + groupId, e);
			return GresGroupResult.withError(e.toString());
		}
	}

	/**
	 * Rejects join requests by revoking the subjects' memberships, with the same error and warning
	 * handling as acceptJoinRequests, and imports the returned group so the memberships as the
	 * server now reports them are written locally.
	 */
	public GresGroupResult declineJoinRequests(List<String> subjects, String groupId) {
		try {
			RevokeMembershipsRequest revokeMembershipsRequest = new RevokeMembershipsRequest();
			revokeMembershipsRequest.setGroupId(groupId);
			revokeMembershipsRequest.setSubjects(subjects);

			GroupsResponseOne response = null;
			String correlationId = getClientId();
			try {
				response = apiClient.groupsRevokeMemberships(correlationId, "", "", revokeMembershipsRequest);
			} catch (ApiException ex) {
				logger.error("GReS ApiException occured", ex);
				return GresGroupResult.withError(ex.toString());
			}

			String code = response.getGlobalResponse().getCode();
			if (IaUtils.isError(code)) {
				return GresGroupResult.withError(response.getGlobalResponse().getMessage());
			} else if (IaUtils.isWarning(code)) {
				// A warning is treated as an error as well
				return GresGroupResult.withError(response.getGlobalResponse().getMessage());
			}

			// Transform to ILPGroup
			GroupsResponseDetail responseDetail = response.getGroupsResponseDetail();
			ILPGroup joinedGroup = toGroup(responseDetail);

			return GresGroupResult.withGroups(new ArrayList<>(Arrays.asList(joinedGroup)));
		} catch (Exception e) {
			logger.error("Could not accept users join request to group with id:" + groupId, e);
			return GresGroupResult.withError(e.toString());
		}
	}

	/**
	 * Fetches groups changed since lastSynch, sent as an ISO-8601 string with milliseconds and
	 * offset, and imports each one. A failing import ends the loop and turns the whole call into
	 * an error, but groups imported before it stay stored because each importGroup commits its own
	 * transaction.
	 */
	public GresGroupResult getUpdatedGroups(DateTime lastSynch, GroupInfoHandler infoHandler) {
		try {
			GroupsGetUpdatedRequest getUpdatedRequest = new GroupsGetUpdatedRequest();
			getUpdatedRequest.setLastSynch(ISODateTimeFormat.dateTime().print(lastSynch));

			GroupsResponseMany response = null;
			String correlationId = getClientId();
			try {
				response = apiClient.groupsGetUpdated(correlationId, "", "", getUpdatedRequest);
			} catch (ApiException ex) {
				logger.error("GReS ApiException occured", ex);
				return GresGroupResult.withError(ex.toString());
			}

			if (!IaUtils.isOk(response.getGlobalResponse().getCode())) {
				return GresGroupResult.withError(response.getGlobalResponse().getMessage());
			}

			List<ILPGroup> groups = new ArrayList<>();
			if (response.getGroupsResponseDetails() != null) {
				for (GroupsResponseDetail responseDetail : response.getGroupsResponseDetails()) {
					// Transform to ILPGroup
					ILPGroup group = importGroup(responseDetail, infoHandler);
					groups.add(group);
				}
			}

			return GresGroupResult.withGroups(groups);
		} catch (Exception e) {
			logger.error("Could not get updated groups on gres.", e);
			return GresGroupResult.withError(e.toString());
		}
	}

	/**
	 * Imports without a course handler; a response with course info then only logs a warning.
	 */
	private ILPGroup toGroup(GroupsResponseDetail responseDetail) throws Exception {
		return importGroup(responseDetail, null);
	}

	/**
	 * Creates or updates the group from responseDetail, then in one database transaction stores
	 * it, makes sure a local user and a group_user link exist for every membership in the
	 * response, sets each link's status and role, saves the group again and finally passes course
	 * info to infoHandler. If anything inside throws, ORMLite rolls the transaction back and the
	 * exception reaches the caller, which reports an error. Memberships the response does not list
	 * are left untouched.
	 */
	private ILPGroup importGroup(GroupsResponseDetail responseDetail, GroupInfoHandler infoHandler) throws Exception {

		// Get group info
		GresGroup gresGroup = responseDetail.getGroupDto();

		// Lookup existing group
		ILPGroup group = BookRepository.getInstance().findGroupByGroupId(gresGroup.getGroupId());
		// update is effectively final, so the anonymous Callable below can read it; group is
		// reassigned in the else branch, which is why it is copied into the final filGroup for the
		// same purpose.
		boolean update = group != null;

		if (update) {
			// An existing group is changed in place and later saved with update; a new one is
			// built by toIlpGroup and saved with create.
			GresConverter.updateIlpGroup(group, gresGroup);
		} else {
			group = GresConverter.toIlpGroup(gresGroup);
		}

		// Need this for transaction
		final ILPGroup filGroup = group;

		// Feed data into DB and assign to others afterwards
		TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(),
				new Callable<Void>() {
					@Override
					public Void call() throws Exception {

						// Persist group
						if (update) {
							PersistenceManager.getInstance().getGroupDao().update(filGroup);
						} else {
							logger.info("Importing group with id: " + filGroup.getGroupID());
							PersistenceManager.getInstance().getGroupDao().create(filGroup);
						}

						// The current user is read once per import and used to keep the local
						// user's own profile from being overwritten by server data.
						ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();

						// Persist every membership
						for (GresMembership membership : responseDetail.getGroupMemberInfoDto().getMemberships()) {
							try {
								// Get user
								UserDto gresUser = membership.getUserDto();
								String userSubject = gresUser.getSubject();
								ILPUser ilpUser = BookRepository.getInstance().findUserBySubject(userSubject);

								if (ilpUser == null) {
									// A subject with no local user gets a new one from
									// createLicenseUser before its link is looked up, so every
									// membership ends up with a user.
									ilpUser = BookRepository.getInstance().createLicenseUser(userSubject);
								}

								// update user data if user is not current
								if (!userSubject.equals(currentUser.getSubject())) {
									// Only other users take names and email from the server; the
									// current user's local profile is kept as is.
									ilpUser.setFirstname(gresUser.getFirstname());
									ilpUser.setLastname(gresUser.getLastname());
									ilpUser.setEmail(gresUser.getEmail());
									PersistenceManager.getInstance().getUserDao().update(ilpUser);
								}

								// Get user_group object for this user and group
								ILPGroup_User ilpGroupUser = BookRepository.getInstance()
										.findGroupUser(filGroup, ilpUser);

								// Parse Membership dto
								ILPGroup_User.MembershipStatus membershipStatus = GresConverter.toMembershipStatus(membership);
								ILPGroup_User.MembershipRole membershipRole = GresConverter.toMembershipRole(membership);

								// Create or update group_user object
								if (ilpGroupUser == null) {
									// A new link is created first and then updated with status and
									// role below, so both new and existing links end with the
									// server's values.
									ilpGroupUser = new ILPGroup_User(filGroup, ilpUser);
									PersistenceManager.getInstance().getGroupUserDao().create(ilpGroupUser);
								}
								ilpGroupUser.setStatus(membershipStatus);
								ilpGroupUser.setRole(membershipRole);

								// update group_user object
								PersistenceManager.getInstance().getGroupUserDao().update(ilpGroupUser);

							} catch (MigrationException ex) {
								// Only MigrationException is logged here with the group ID; it is
								// rethrown like any other exception, so one bad membership rolls
								// back the whole group import.
								logger.error("Could not add user to group with id: " + filGroup.getGroupID(), ex);
								throw ex;
							}
						}

						// Register course info handler if there is information update
						boolean registerCourseHandler = false;
						// Course info is handled only when the response has it and a handler was
						// given; with info but no handler the import still succeeds.
						if (responseDetail.getGroupCourseInfoDto() != null) {
							if (infoHandler == null) {
								logger.warn("No course info handler found for group: " + filGroup);
							} else {
								registerCourseHandler = true;
							}
						}

						// Update group (assignments applied)
						PersistenceManager.getInstance().getGroupDao().update(filGroup);

						// The handler runs inside the database transaction after the group is
						// saved, so an exception from it rolls back the group and all its
						// memberships.
						if (registerCourseHandler) {
							infoHandler.handle(filGroup, responseDetail.getGroupCourseInfoDto().getCourses());
						}

						return null;
					}
				});

		// Returns the in-memory object, which holds the values written inside the transaction.
		return group;
	}

	/**
	 * Sends one TransactionCreateDto per export selection, all with the same title, text, creation
	 * date and transaction ID but each with its own home group and files, then imports every
	 * returned transaction without a sharing handler. Only error codes abort; a warning code still
	 * lets the returned details be imported. An empty selection list still sends a request, just
	 * with no DTOs.
	 */
	public GresTransactionsResult createTransactions(ILPSharingTransaction transaction,
			List<ExportSelection> exportSelections) {
		try {
			// Create request object
			TransactionsCreateNewRequest createNewRequest = new TransactionsCreateNewRequest();

			for (ExportSelection selection : exportSelections) {
				TransactionCreateDto transactionCreateDto = new TransactionCreateDto();

				// Fill home group ID
				transactionCreateDto.setGroupId(selection.getGroup().getGroupID());

				// Fill in files selection
				List files = GresConverter.toGresFiles(selection);
				transactionCreateDto.setFiles(files);

				// Fill in transaction data
				transactionCreateDto.setTitle(transaction.getTitle());
				// Text is passed as is here, unlike migrateGroups, which replaces null with an
				// empty string.
				transactionCreateDto.setText(transaction.getText());
				transactionCreateDto.setCreationDate(ISODateTimeFormat.dateTime().print(transaction.getCreationDate()));
				transactionCreateDto.setTransactionId(transaction.getTransactionID());

				createNewRequest.addTransactionCreateDto(transactionCreateDto);
			}

			// Send request
			TransactionsResponseMany response = null;
			String correlationId = getClientId();
			try {
				response = apiClient.transactionsCreateNew(correlationId, "", "", createNewRequest);
			} catch (ApiException ex) {
				logger.error("GReS ApiException occured, correlationId: " + correlationId, ex);
				return GresTransactionsResult.withError(ex.toString());
			}

			// Check for errors
			if (IaUtils.isError(response.getGlobalResponse().getCode())) {
				return GresTransactionsResult.withError(response.getGlobalResponse().getMessage());
			}

			List<ILPSharingTransaction> importedTransactions = new ArrayList<>();

			// highestIndex starts at 0 and only grows with imported transactions. Example:
			// imported indexes 5, 9 and 7 give 9, and an empty or null detail list gives 0;
			// transactions skipped because their group is unknown do not count.
			Integer highestIndex = 0;
			if (response.getTransactionsResponseDetails() != null) {
				// For every new transaction import it
				for (TransactionsResponseDetail transactionDetail : response.getTransactionsResponseDetails()) {
					// With no handler, sharing info in the response is still parsed into an
					// ExportSelection but only logged as a warning.
					ILPSharingTransaction importedTransaction = importTransaction(transactionDetail, null);
					if (importedTransaction != null) {
						importedTransactions.add(importedTransaction);

						// Find highest index
						Integer index = transactionDetail.getTransactionInfos().getTransactionDto().getIndex();
						if (index > highestIndex) {
							highestIndex = index;
						}
					}
				}
			}

			return GresTransactionsResult.withTransactions(importedTransactions, highestIndex);
		} catch (Exception e) {
			logger.error("Could not create new transaction on gres.", e);
			return GresTransactionsResult.withError(e.toString());
		}
	}

	/**
	 * Fetches transactions after fromIndex, imports each one with transactionHandler, and returns
	 * the imported ones with the highest index among them, or 0 when none were imported; as in
	 * createTransactions, only error codes abort.
	 */
	public GresTransactionsResult getTransactions(Integer fromIndex, TransactionSharingHandler transactionHandler) {
		try {
			// Create request object
			TransactionsGetAfterIndexRequest getAfterIndexRequest = new TransactionsGetAfterIndexRequest();
			getAfterIndexRequest.setTransactionIndex(fromIndex);

			// Send request
			TransactionsResponseMany response = null;
			String correlationId = getClientId();
			try {
				response = apiClient.transactionsGetAfterIndex(correlationId, "", "", getAfterIndexRequest);
			} catch (ApiException ex) {
				logger.error("GReS ApiException occured", ex);
				return GresTransactionsResult.withError(ex.toString());
			}

			// Check for errors
			if (IaUtils.isError(response.getGlobalResponse().getCode())) {
				return GresTransactionsResult.withError(response.getGlobalResponse().getMessage());
			}

			List<ILPSharingTransaction> importedTransactions = new ArrayList<>();

			// For every new transaction import it
			Integer highestIndex = 0;
			if (response.getTransactionsResponseDetails() != null) {
				for (TransactionsResponseDetail transactionDetail : response.getTransactionsResponseDetails()) {
					// A null result means the owning group is not stored locally; that transaction
					// is left out of both the list and the highest index.
					ILPSharingTransaction importedTransaction = importTransaction(transactionDetail, transactionHandler);
					if (importedTransaction != null) {
						importedTransactions.add(importedTransaction);

						// Find highest index
						Integer index = transactionDetail.getTransactionInfos().getTransactionDto().getIndex();
						if (index > highestIndex) {
							highestIndex = index;
						}
					}
				}
			}

			return GresTransactionsResult.withTransactions(importedTransactions, highestIndex);
		} catch (Exception e) {
			logger.error("Could not get transactions on gres.", e);
			return GresTransactionsResult.withError(e.toString());
		}
	}

	/**
	 * Creates or updates a local transaction from the response, stores it and links it to its
	 * owning group in one database transaction, then builds an ExportSelection from the sharing
	 * info and passes it to infoHandler. It returns null and stores nothing when the owning group
	 * is not in the local database. Unlike importGroup, the handler runs after the database
	 * transaction has committed, so a handler exception leaves the stored transaction in place but
	 * still propagates to the caller.
	 */
	private ILPSharingTransaction importTransaction(TransactionsResponseDetail response, //
			TransactionSharingHandler infoHandler) throws Exception {
		// Get transaction information
		TransactionSharingsCompoundDto gresTransactionCompound = response.getTransactionInfos();
		GresTransaction gresTransaction = gresTransactionCompound.getTransactionDto();
		String ownerGroupId = response.getGroupId();

		// Find owner group
		final ILPGroup ownerGroup = BookRepository.getInstance().findGroupByGroupId(ownerGroupId);

		// Check if group exists
		if (ownerGroup == null) {
			logger.warn("Group for transaction with id: " + gresTransaction.getTransactionId()
					+ " does not exist - import halted");
			return null;
		}

		// Check if this a new transaction or an update
		ILPSharingTransaction ilpTransaction = BookRepository.getInstance()
				.findTransactionById(gresTransaction.getTransactionId());
		// update is effectively final so the anonymous Callable can use it to choose between
		// update and create.
		boolean update = ilpTransaction != null;

		// Transform to ILPTransaction
		if (update) {
			GresConverter.updateTransaction(ilpTransaction, gresTransaction);
		} else {
			ilpTransaction = GresConverter.toIlpTransaction(gresTransaction);
		}

		// Import transaction and assign them to the groups
		final ILPSharingTransaction finalTransaction = ilpTransaction;
		TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(),
				new Callable<Void>() {
					@Override
					public Void call() throws Exception {

						// Import or update transaction
						if (update) {
							PersistenceManager.getInstance().getSharingTransactionDao().update(finalTransaction);
						} else {
							logger.info("Received transaction with id: " + finalTransaction.getTransactionID());
							PersistenceManager.getInstance().getSharingTransactionDao().create(finalTransaction);
						}

						// Assign to group
						finalTransaction.addGroupObject(ownerGroup);
						// Saved a second time after addGroupObject so the group assignment is
						// stored for new and existing transactions alike.
						PersistenceManager.getInstance().getSharingTransactionDao().update(finalTransaction);

						return null;
					}
				});

		// Register sharing info handler if there is information update
		boolean registerSharingHandler = false;
		TransactionSharingInfoDto sharingInfoDto = gresTransactionCompound.getTransactionSharingInfoDto();
		// The ExportSelection is built whenever sharing info exists, even with no handler, so the
		// leftover warning below is logged either way.
		if (sharingInfoDto != null) {
			if (infoHandler == null) {
				logger.warn("No sharing info handler found for transaction: " + finalTransaction);
			} else {
				registerSharingHandler = true;
			}
		}
		// The sharings list is only read when sharing info is present. ExportSelection takes
		// entries out of this list as it recognises them, so anything still in it afterwards is
		// logged as left over.
		ExportSelection exportSelection = null;
		if (sharingInfoDto != null) {
			List sharings = sharingInfoDto.getSharings();
			exportSelection = new ExportSelection(sharings);
			if (!sharings.isEmpty()) {
				logger.warn("Left over sharing DTOs detected. Unknown storage type or sharing type might be the cause");
			}
		}

		if (registerSharingHandler) {
			// The handler gets the already stored transaction together with the selection parsed
			// from the response.
			infoHandler.handle(finalTransaction, exportSelection);
		}

		return ilpTransaction;
	}

	/**
	 * Receives each imported transaction with the ExportSelection parsed from its sharing info; it
	 * is called only from importTransaction, after the database transaction, and only when sharing
	 * info is present.
	 */
	public static interface TransactionSharingHandler {
		public void handle(ILPSharingTransaction transaction, ExportSelection exportSelection);
	}

	/**
	 * Receives a group and the course list from its course info; it is called from importGroup
	 * inside the database transaction, so throwing rolls back that group's import.
	 */
	public static interface GroupInfoHandler {
		public void handle(ILPGroup lpGroup, List<CourseDto> courses);
	}
}
