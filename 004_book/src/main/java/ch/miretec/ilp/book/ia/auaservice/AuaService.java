/*
 * Lets the desktop app work with a remote identity admin service for the signed-in subject. It can
 * read and update the user's profile and properties, fetch or refresh linked identities, link two
 * subjects, fetch a cloud token, start a cloud migration and ping the service. configure builds
 * one ApiClient and the IdentityAdminApi bound to it, so requests need configure to have run
 * first. Service responses pass through shared handlers that turn the service's global result and
 * first detail result into GlobalResult and DetailResult objects. For user and identity data,
 * those handlers also write the local user, its accounts and the current profile before the
 * callback is told.
 */
package ch.miretec.ilp.book.ia.auaservice;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.client.ApiCallback;
import ch.miretec.ilp.book.client.ApiClient;
import ch.miretec.ilp.book.client.ApiException;
import ch.miretec.ilp.book.identity.api.DefaultApi;
import ch.miretec.ilp.book.identity.api.IdentityAdminApi;
import ch.miretec.ilp.book.osc.auth.ApiKeyAuth;
import ch.miretec.ilp.book.client.model.CloudMigrationResponse;
import ch.miretec.ilp.book.client.model.CognitoToken;
import ch.miretec.ilp.book.client.model.DetailResultResponse;
import ch.miretec.ilp.book.client.model.GlobalResultResponse;
import ch.miretec.ilp.book.client.model.Identity;
import ch.miretec.ilp.book.client.model.LinkIdentitiesRequest;
import ch.miretec.ilp.book.client.model.LinkIdentitiesResponse;
import ch.miretec.ilp.book.client.model.PropertyCreateDTO;
import ch.miretec.ilp.book.client.model.PropertyDTO;
import ch.miretec.ilp.book.client.model.RefreshIdentitiesResponse;
import ch.miretec.ilp.book.client.model.UpdatePropertiesRequest;
import ch.miretec.ilp.book.client.model.UpdatePropertiesResponse;
import ch.miretec.ilp.book.client.model.UpdateUserResponse;
import ch.miretec.ilp.book.client.model.UserDetail;
import ch.miretec.ilp.book.client.model.UserDto;
import ch.miretec.ilp.book.client.model.UserGetIdentitiesResponse;
import ch.miretec.ilp.book.client.model.UserGetPropertiesResponse;
import ch.miretec.ilp.book.client.model.UserGetRequest;
import ch.miretec.ilp.book.client.model.UserGetResponse;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.BaseHttpClient;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.download2.GlobalResult;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.mo.ILPAccount;
import ch.miretec.ilp.book.mo.ILPIdentityProvider;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.sharing.SharingService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Client for the identity admin service. Every public call creates its own correlation id with
 * getClientId(), logs it, and hands it to each result it reports, so one request can be traced
 * across log lines. Failures reach the caller only through the callbacks; apart from
 * refreshIdentities and ping, no method here throws or returns data.
 */
public class AuaService extends BaseHttpClient {
	
	/**
	 * Maps result codes sent by the service to localization keys. handleLinkResponse uses the code
	 * of AUA_WARNING_CLOUD_NOTHING_TO_MIGRATE to accept a warning as a successful link.
	 */
	public static enum ResponseCode {

		RESPONSE_CODE_UNDEFINED("UNDEFINED", "undefined"),
		AUA_ERROR_SAME_PROVIDER("AUA_ERROR_SAME_PROVIDER", "label.response.code.aua.same.provider"),
		AUA_WARNING_CLOUD_NOTHING_TO_MIGRATE("AUA_WARNING_CLOUD_NOTHING_TO_MIGRATE", "label.response.code.aua.cloud.migration.failed");

		// Declare our map
		private static final Map<String, ResponseCode> codesByValue = new HashMap<String, ResponseCode>();

		// Fill our map
		static {
			// Filled once when the enum class initializes, walking the constants in declaration
			// order. If two constants shared a code, the later one would win the map entry.
			for (ResponseCode x : EnumSet.allOf(ResponseCode.class)) {
				codesByValue.put(x.getCode(), x);
			}
		}

		private final String code;
		private final String messageKey;

		private ResponseCode(String code, String messageKey) {
			this.code = code;
			this.messageKey = messageKey;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Any code not in the map, null included, falls back to RESPONSE_CODE_UNDEFINED. For
		 * example, fromCode("AUA_ERROR_SAME_PROVIDER") returns that constant, while
		 * fromCode("SOMETHING_ELSE") returns RESPONSE_CODE_UNDEFINED.
		 */
		public static ResponseCode fromCode(String code) {

			ResponseCode responseCode = codesByValue.get(code);
			return responseCode != null ? responseCode : RESPONSE_CODE_UNDEFINED;
		}

		/**
		 * The key is resolved on each call, so the text follows the localization active at that
		 * moment rather than at enum load.
		 */
		public String getMessage() {
			return LocalizedStrings.localize(messageKey);
		}
	};

	private static ILogger logger = ILPLogManager.getLogger(AuaService.class);

	/**
	 * Holds the base path, connect timeout, API key, default headers and proxy. ping builds a
	 * second api object on this same client.
	 */
	private ApiClient auaConfig;
	/**
	 * Assigned only in configure; every request method except ping goes through it, so it stays
	 * null until configure has run.
	 */
	private IdentityAdminApi auaApi;

	/**
	 * onSuccess receives the user and a result that may carry a non-OK detail. onFailure receives
	 * a GlobalResult built from the service's error state, an ApiException or another exception.
	 */
	public static interface UserCallback {

		void onSuccess(ILPUser user, AbstractResult result);
		void onFailure(GlobalResult result);
	}

	/**
	 * Callers must accept a null result in onSuccess, because updateUserProperties passes null
	 * there when the service answers OK.
	 */
	public static interface PropertyListCallback {

		void onSuccess(List<ILPProperty> properties, AbstractResult result);
		void onFailure(GlobalResult result);
	}
	
	public static interface PropertiesCallback {

		void onSuccess(String id, List<ILPProperty> properties);
		void onFailure(AbstractResult result);
	}

	/**
	 * Used by fetchIdentities, which reports only the result, since the synced accounts are
	 * already written locally by then.
	 */
	public static interface IdentitiesCallback {

		void onSuccess(AbstractResult result);
		void onFailure(GlobalResult result);
	}

	/**
	 * onSuccess receives the subject taken from the first link detail of the response, not the
	 * subject the caller sent.
	 */
	public static interface LinkCallback {

		void onSuccess(String subject, GlobalResult result);
		void onFailure(GlobalResult result);
	}

	/**
	 * In fetchAwsCognitoToken, id is the Cognito identity id and token is the Cognito token taken
	 * from the detail response.
	 */
	public static interface TokenCallback {

		void onSuccess(String id, String token, AbstractResult result);
		void onFailure(AbstractResult result);
	}
	

	/**
	 * Does no setup; the HTTP client and api stay null until configure runs.
	 */
	public AuaService() {

	}

	@Override
	protected void configure() {

		// A fresh ApiClient is built on every configure call, so each call replaces the previous
		// settings as a whole.
		auaConfig = new ApiClient();
		auaConfig.setBasePath(AppConfig.getInstance().getAuaServerUrl());

		auaConfig.setConnectTimeout(timeoutMillis);

		// The cast requires the client to register an ApiKeyAuth under the name
		// AuthorizationHeader.
		ApiKeyAuth apiKeyAuth = (ApiKeyAuth) auaConfig.getAuthentication("AuthorizationHeader");
		// The token is read once here, so a changed authorization token only reaches requests
		// after configure runs again.
		apiKeyAuth.setApiKey(getAuthorizationToken());
		auaConfig.addDefaultHeader("X-App-Version", SystemHelper.programVersion());
		auaConfig.addDefaultHeader("X-App-Agent", SystemHelper.userAgent());

		// The proxy goes onto the client's own HTTP client, so it covers every api built on
		// auaConfig, including the one in ping.
		applyOkHttpProxy(auaConfig.getHttpClient());

		// Bound to auaConfig only after every setting above is applied, so the api sends requests
		// with the finished configuration.
		auaApi = new IdentityAdminApi();
		auaApi.setApiClient(auaConfig);

	}

	/**
	 * Sends one request entry for the subject from getAuthenticationValue, and passes that subject
	 * again as a call parameter. The response is handled by handleUserInfoResponse inside the api
	 * client's callback. An ApiException thrown while the call is being started is logged and
	 * reported through onFailure on the calling thread.
	 */
	public void fetchUserInfoAsync(final UserCallback callback) {

		List<UserGetRequest> list = new ArrayList<UserGetRequest>();
		UserGetRequest userGetRequest = new UserGetRequest();
		// Declared final so the anonymous callback below can hand the same id to every result it
		// builds.
		final String correlationId = getClientId();

		userGetRequest.setSubject(getAuthenticationValue());
		list.add(userGetRequest);

		try {

			logger.info("Getting user info asynch with correlationId: " + correlationId);

			auaApi.getUsersAsync(correlationId, getAuthenticationValue(), "", list, new ApiCallback<UserGetResponse>() {

				// Progress events are ignored here and in every other async call in this class.
				@Override
				public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

				}

				@Override
				public void onSuccess(UserGetResponse result, int statusCode, Map<String, List<String>> responseHeaders) {

					handleUserInfoResponse(result, callback, correlationId);
				}

				@Override
				public void onFailure(ApiException error, int statusCode, Map<String, List<String>> responseHeaders) {
					// Transport and HTTP errors arrive here, are not logged, and go to onFailure
					// with the same correlation id.
					callback.onFailure(new GlobalResult(correlationId, error));
				}

				@Override
				public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

				}
			});
		}
		catch (ApiException e) {
			logger.error("Could not get user iformation: ", e);
			callback.onFailure(new GlobalResult(correlationId, e));
		}

	}

	/**
	 * Blocks until the service answers, then uses the same handler as the async variant, so
	 * callbacks run on the calling thread.
	 */
	public void fetchUserInfoSync(UserCallback callback) {

		List<UserGetRequest> list = new ArrayList<UserGetRequest>();
		UserGetRequest userGetRequest = new UserGetRequest();

		userGetRequest.setSubject(getAuthenticationValue());
		list.add(userGetRequest);
		String correlationId = getClientId();
		try {

			logger.info("Getting user info synch with correlationId: " + correlationId);

			UserGetResponse result = auaApi.getUsers(correlationId, getAuthenticationValue(), "", list);

			// A null response gets a synthetic error result with code INTERNAL_ERROR and localized
			// key message.internalError instead of a service result.
			if (result != null) {
				handleUserInfoResponse(result, callback, correlationId);
			}
			else {
				logger.error("Got no response from getUserInformation");
				callback.onFailure(new GlobalResult(correlationId, AbstractResult.ResultState.ResultStateError, "INTERNAL_ERROR", "message.internalError",
						"No result received from getUserInformation", (String) null));
			}

		}
		catch (ApiException e) {
			callback.onFailure(new GlobalResult(correlationId, e));
		}

	}

	/**
	 * Fails when the global state is an error or no user detail came back. Otherwise it stores
	 * only the first detail's user and attaches that detail's result if it is not OK. Any
	 * exception, such as a missing detail result or a database error, becomes onFailure.
	 */
	private void handleUserInfoResponse(UserGetResponse userResponse, UserCallback callback, String correlationId) {

		try {

			if (IaUtils.isError(userResponse.getGlobalResponse().getResultState()) || userResponse.getUserGetDetailResponse() == null
					|| userResponse.getUserGetDetailResponse().isEmpty()) {
				callback.onFailure(toResult(userResponse.getGlobalResponse(), null, correlationId));
				return;
			}

			ILPUser user = updateLocalUser(callback, userResponse.getUserGetDetailResponse().get(0).getUser(), correlationId);

			List<DetailResult> details = new ArrayList<DetailResult>();;
			
			if( !IaUtils.isOk(userResponse.getUserGetDetailResponse().get(0).getDetailResultResponse().getResultState())) {
				details.add(toDetailResult(userResponse.getUserGetDetailResponse().get(0).getDetailResultResponse()));
			}
			
			// toResult drops the details when the global state is OK. So a global OK with a
			// warning detail reaches onSuccess without that detail, while a global warning keeps
			// it.
			callback.onSuccess(user, toResult(userResponse.getGlobalResponse(), details, correlationId));

		}
		catch (Exception e) {
			callback.onFailure(new GlobalResult(correlationId, e));
		}

	}

	/**
	 * Finds or creates the local user by the DTO's subject and merges the DTO's fields into it. It
	 * then saves the user, and only after that pushes it to SharingService. The push happens only
	 * when the config flag ILPBase.config.sharing is true; the flag defaults to false when absent.
	 */
	private ILPUser updateLocalUser(final UserCallback callback, UserDto userDto, String correlationId) throws SQLException {

		String subject = userDto.getSubject();

		ILPUser user = BookRepository.getInstance().findOrCreateUser(subject);

		user = IAUserManager.updateUserWithDTOData(user, userDto);

		try {
			PersistenceManager.getInstance().getUserDao().createOrUpdate(user);
		}
		catch (SQLException e) {
			logger.error("Could not update user with user information from AUA, reason: ", e);
			callback.onFailure(new GlobalResult(correlationId, e));
		}
		if (AppConfig.getInstance().getBoolean("ILPBase.config.sharing", false)) {
			SharingService.getInstance().updateUser(user);
		}
		return user;
	}

	/**
	 * On a non-error global state, syncs local accounts to the returned identities and saves the
	 * user again. Any exception, for example a null identity detail block, is logged and sent to
	 * onFailure.
	 */
	private void handleIdentitiesResponse(final IdentitiesCallback callback, UserGetIdentitiesResponse userIdentitiesResponse, String subject, String correlationId) {
		try {

			if (IaUtils.isError(userIdentitiesResponse.getGlobalResponse().getResultState())) {
				callback.onFailure(toResult(userIdentitiesResponse.getGlobalResponse(), null, correlationId));
				return;
			}

			ILPUser user = syncAccounts(subject, userIdentitiesResponse.getUserGetIdentityDetailResponse().getIdentities());
			
			List<DetailResult> details = new ArrayList<DetailResult>();
			
			if( !IaUtils.isOk(userIdentitiesResponse.getUserGetIdentityDetailResponse().getDetailResultResponse().getResultState())) {
				details.add(toDetailResult(userIdentitiesResponse.getUserGetIdentityDetailResponse().getDetailResultResponse()));
			}
			
			PersistenceManager.getInstance().getUserDao().createOrUpdate(user);

			callback.onSuccess(toResult(userIdentitiesResponse.getGlobalResponse(), details, correlationId));

		}
		catch (Exception e) {
			logger.error("Could not update user's identities from AUA, reason: ", e);
			callback.onFailure(new GlobalResult(correlationId, e));
		}

	}

	/**
	 * Makes the user's local accounts and the current profile's account list match the given
	 * identities. Two accounts match when both the provider identifier and the external id are
	 * equal. Example: local accounts (A,1) and (B,2) with identities (A,1) and (C,3) end as
	 * follows: (B,2) is deleted, (A,1) gets the new login name, and (C,3) is created only if
	 * provider C exists locally. An empty identity list deletes every account of the user.
	 */
	private ILPUser syncAccounts(String subject, List<Identity> identities) throws SQLException {

		ILPUser user = BookRepository.getInstance().findOrCreateUser(subject);

		// The profile's list is cleared first and rebuilt below, so it ends up holding only the
		// identities that matched or were created.
		ILPProfileManager.instance().getCurrentProfile().removeAllAccounts();

		List<ILPAccount> accountsToRemove = new ArrayList<ILPAccount>();

		for (ILPAccount account : BookRepository.getInstance().getAccountsByUser(user)) {

			boolean accountIsNotPresent = true;

			for (Identity identity : identities) {

				// equals is called on the identity's values, so the identity side must carry a
				// non-null provider identifier and external id.
				if (identity.getIdentityProviderIdentifier().equals(account.getIdentityProvider().getIdentityProviderIdentifier()) && identity.getExternalId().equals(account.getExternalId())) {
					accountIsNotPresent = false;
				}
			}

			if (accountIsNotPresent) {
				accountsToRemove.add(account);
			}
		}

		// The batch delete runs only when at least one local account has no matching identity.
		if (accountsToRemove != null && !accountsToRemove.isEmpty()) {
			PersistenceManager.getInstance().getAccountDao().delete(accountsToRemove);
		}

		for (Identity identity : identities) {

			boolean accountIsNew = true;

			// Looked up once per identity. The result may be null when the provider is not known
			// locally.
			ILPIdentityProvider ilpIdp = BookRepository.getInstance().getIdentityProviderByIdentifier(identity.getIdentityProviderIdentifier());

			// Accounts are read again after the deletion above, so accounts that were just removed
			// cannot match here.
			for (ILPAccount account : BookRepository.getInstance().getAccountsByUser(user)) {

				if (identity.getIdentityProviderIdentifier().equals(account.getIdentityProvider().getIdentityProviderIdentifier()) && identity.getExternalId().equals(account.getExternalId())) {
					accountIsNew = false;
					account.setLoginName(identity.getLoginName());
					ILPProfileManager.instance().getCurrentProfile().addAccount(ilpIdp.getName(), identity.getLoginName());
					logger.info(String.format(Locale.ENGLISH, "Updated existing account %s of idp %s", account.getExternalId(), identity.getIdentityProviderIdentifier()));
				}
			}

			if (accountIsNew) {
				// An identity from an unknown provider is logged and skipped, so it gets no local
				// account and no profile entry.
				if (ilpIdp == null) {

					logger.warn(String.format(Locale.ENGLISH, "Could not fetch identity provider with identifier %s. No account added to user %s", identity.getIdentityProviderIdentifier(), user.getFullname()));
					continue;
				}

				ILPAccount account = new ILPAccount();
				account.setExternalId(identity.getExternalId());
				account.setLoginName(identity.getLoginName());
				account.setIdentityProvider(ilpIdp);

				// Persist user if new
				PersistenceManager.getInstance().getUserDao().createOrUpdate(user);

				// The user is saved just before this, so the new account's user reference points
				// at a stored row.
				account.setUser(user);

				PersistenceManager.getInstance().getAccountDao().create(account);

				ILPProfileManager.instance().getCurrentProfile().addAccount(ilpIdp.getName(), identity.getLoginName());
				logger.info(String.format(Locale.ENGLISH, "New account added with externalId %s and loginName %s of idp %s for user with subject %s and email %s",
						account.getExternalId(), account.getLoginName(), identity.getIdentityProviderIdentifier(), user.getSubject(), user.getEmail()));
			}

		}

		// The provider JSON is rebuilt from the accounts added during the loop, and the profile is
		// saved once, after all identities are processed.
		ILPProfileManager.instance().getCurrentProfile().addProvidersToJson();
		ILPProfileManager.instance().saveCurrentProfile();

		return user;
	}

	/**
	 * Any blank argument falls back to the profile user's current value. Only email is trimmed: an
	 * email of "  x " is sent as "x", while a firstname of "  " counts as blank and keeps the
	 * stored firstname. The service's answer is written locally through updateLocalUser before
	 * onSuccess.
	 */
	public void updateUserInfo(String email, String firstname, String name, String avatar, String gender, final UserCallback callback) {

		final String correlationId = getClientId();

		try {

			ILPUser inMemUser = ILPProfileManager.instance().getCurrentProfile().getCurrentUser();

			if (inMemUser == null) {
				logger.error("Could not update user. No user in profile set. ");
				return;
			}

			UserDto updateUser = new UserDto();
			updateUser.setSubject(getAuthenticationValue());
			// The creation date is copied from the profile user, so the update does not change it.
			updateUser.setCreationDate(IaUtils.toOffsetDateTime(inMemUser.getCreationDate().toDate()));

			if (StringUtils.isNotBlank(email)) {
				updateUser.setEmail(email.trim());
			}
			else {
				updateUser.setEmail(inMemUser.getEmail());
			}

			if (StringUtils.isNotBlank(firstname)) {
				updateUser.setFirstname(firstname);
			}
			else {
				updateUser.setFirstname(inMemUser.getFirstname());
			}

			if (StringUtils.isNotBlank(name)) {
				updateUser.setName(name);
			}
			else {
				updateUser.setName(inMemUser.getName());
			}

			if (StringUtils.isNotBlank(avatar)) {
				updateUser.setAvatar(avatar);
			}
			else {
				updateUser.setAvatar(inMemUser.getAvatar());
			}

			if (StringUtils.isNotBlank(gender)) {
				updateUser.setGender(gender);
			}
			else {
				updateUser.setGender(inMemUser.getGender());
			}

			String currentLanguageCode = AppSettings.getInstance().getLanguage();
			String currentCountryCode = SystemHelper.userCountryCode();

			// Built as language dash country, for example language "de" and country "CH" give
			// "de-CH".
			updateUser.setLocale(currentLanguageCode + "-" + currentCountryCode);

			logger.info("Update user info with correlationId: " + correlationId);

			List<UserDto> list = new ArrayList<UserDto>();
			list.add(updateUser);

			auaApi.setUsersAsync(correlationId, "", "", list, new ApiCallback<UpdateUserResponse>() {

				@Override
				public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

				}

				@Override
				public void onSuccess(UpdateUserResponse result, int statusCode, Map<String, List<String>> responseHeaders) {

					// An error global state fails without details, and the local user is left
					// untouched.
					if (IaUtils.isError(result.getGlobalResponse().getResultState())) {
						callback.onFailure(toResult(result.getGlobalResponse(), null, correlationId));
						return;
					}

					ILPUser updatedUser = null;

					List<DetailResult> details = new ArrayList<DetailResult>();
					
					try {

						// Only the first user detail is used. An empty or missing list throws here
						// and is reported through onFailure.
						UserDetail userDetailResponse = result.getUserDetailResponse().get(0);
						
						updatedUser = updateLocalUser(callback, userDetailResponse.getUser(), correlationId);

						if( !IaUtils.isOk(userDetailResponse.getDetailResultResponse().getResultState())) {
							details.add(toDetailResult(userDetailResponse.getDetailResultResponse()));
						}

					}
					catch (Exception e) {
						callback.onFailure(new GlobalResult(correlationId, e));
						return;
					}
					// Built after the try block, so it runs only when the local update and detail
					// check finished without an exception.
					GlobalResult globalResult = toResult(result.getGlobalResponse(),details, correlationId);
					callback.onSuccess(updatedUser, globalResult);

				}

				@Override
				public void onFailure(ApiException error, int statusCode, Map<String, List<String>> responseHeaders) {
					callback.onFailure(new GlobalResult(correlationId, error));
				}

				@Override
				public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

				}
			});

		}
		catch (Exception e) {
			logger.error("Could not set user information on aua. ", e);
			callback.onFailure(new GlobalResult(correlationId, e));
		}

	}

	/**
	 * Sends each property's key with its decrypted value for the profile user's subject. Unlike
	 * the user and token calls, only an OK global state counts as success; a warning goes to
	 * onFailure. On success the callback gets back the same list it passed in.
	 */
	public void updateUserProperties(final List<ILPProperty> properties, final PropertyListCallback callback) {

		final String correlationId = getClientId();
		
		try {

			ILPUser inMemUser = ILPProfileManager.instance().getCurrentProfile().getCurrentUser();

			if (inMemUser == null) {
				logger.error("Could not update user properties. No user in profile set. ");
				return;
			}
			
			logger.info("Update user properties with correlationId: " + correlationId);

			UpdatePropertiesRequest updatePropertiesRequest = new UpdatePropertiesRequest();
			updatePropertiesRequest.setSubject(inMemUser.getSubject());
			
			for ( ILPProperty property : properties) {
				
				PropertyCreateDTO userProperty = new PropertyCreateDTO();
				userProperty.setKey(property.getKey());
				userProperty.setValue(property.getValueDecrypted());
				
				updatePropertiesRequest.addPropertiesItem(userProperty);
			}

			auaApi.setPropertiesAsync(correlationId, "", "", updatePropertiesRequest, new ApiCallback<UpdatePropertiesResponse>() {

				@Override
				public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

				}

				@Override
				public void onSuccess(UpdatePropertiesResponse result, int statusCode, Map<String, List<String>> responseHeaders) {

					if (IaUtils.isOk(result.getGlobalResponse().getResultState()) ) {
						
						callback.onSuccess(properties, null);
						
					} else {
						
						List<DetailResult> details = new ArrayList<DetailResult>();
						
						// Each part is checked before use, so a response without property details
						// still fails cleanly with an empty detail list.
						if( result.getPropertyDetailResponse() != null && !result.getPropertyDetailResponse().isEmpty() && result.getPropertyDetailResponse().get(0).getDetailResultResponse() != null ) {
							details.add(toDetailResult(result.getPropertyDetailResponse().get(0).getDetailResultResponse()));
						}
						callback.onFailure(toResult(result.getGlobalResponse(), details, correlationId));
					}
				}

				@Override
				public void onFailure(ApiException error, int statusCode, Map<String, List<String>> responseHeaders) {
					callback.onFailure(new GlobalResult(correlationId, error));
				}

				@Override
				public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

				}
			});

		}
		catch (Exception e) {
			logger.error("Could not set property async on aua. ", e);
			callback.onFailure(new GlobalResult(correlationId, e));
		}

	}
	
	/**
	 * Only an error global state fails. An OK or warning state passes the identity id as id and
	 * the token as token to onSuccess.
	 */
	public void fetchAwsCognitoToken(final TokenCallback callback) {

		final String correlationId = getClientId();
		
		try {

			
			logger.info("Getting aws cognito token with correlationId: " + correlationId);

			auaApi.getAwsCognitoTokenAsync(correlationId, getAuthenticationValue(), "", new ApiCallback<CognitoToken>() {

				@Override
				public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

				}

				@Override
				public void onSuccess(CognitoToken token, int statusCode, Map<String, List<String>> responseHeaders) {

					if (IaUtils.isError(token.getGlobalResponse().getResultState())) {
						callback.onFailure(toResult(token.getGlobalResponse(), null, correlationId));
						return;
					}
					
					String awsCognitoToken =  token.getCognitoTokenDetailResponse().getToken();
					String awsCognitoIdp = token.getCognitoTokenDetailResponse().getIdentityId();
					
					List<DetailResult> details = new ArrayList<DetailResult>();
					
					// The detail block must be present, because its result state is read without a
					// null check.
					if( !IaUtils.isOk(token.getCognitoTokenDetailResponse().getDetailResultResponse().getResultState())) {
						details.add(toDetailResult(token.getCognitoTokenDetailResponse().getDetailResultResponse()));
					}
					GlobalResult globalResult = toResult(token.getGlobalResponse(),details, correlationId);
					callback.onSuccess(awsCognitoIdp,awsCognitoToken, globalResult);

				}

				@Override
				public void onFailure(ApiException error, int statusCode, Map<String, List<String>> responseHeaders) {
					callback.onFailure(new GlobalResult(correlationId, error));
				}

				@Override
				public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {
					

				}
			});

		}
		catch (Exception e) {
			callback.onFailure(new GlobalResult(correlationId, e));
		}
		
	}

	/**
	 * Same request as fetchUserPropertiesSync, but the response is handled on the api client's
	 * callback.
	 */
	public void fetchUserProperties(final PropertyListCallback callback) {

		UserGetRequest userGetRequest = new UserGetRequest();

		userGetRequest.setSubject(getAuthenticationValue());
		final String correlationId = getClientId();
		try {

			logger.info("Calling get properties for user with correlationId: " + correlationId);

			auaApi.getPropertiesAsync(correlationId, getAuthenticationValue(), "", userGetRequest, new ApiCallback<UserGetPropertiesResponse>() {

				@Override
				public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

				}

				@Override
				public void onSuccess(UserGetPropertiesResponse result, int statusCode, Map<String, List<String>> responseHeaders) {

					handlePropertiesResponse(result, callback, correlationId);
				}

				@Override
				public void onFailure(ApiException error, int statusCode, Map<String, List<String>> responseHeaders) {
					callback.onFailure(new GlobalResult(correlationId, error));
				}

				@Override
				public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

				}
			});
		}
		catch (ApiException e) {
			callback.onFailure(new GlobalResult(correlationId, e));
		}

	}

	/**
	 * Blocks until the service answers. A null response is turned into an INTERNAL_ERROR result
	 * instead of being passed to the handler.
	 */
	public void fetchUserPropertiesSync( final PropertyListCallback callback) {

		UserGetRequest userGetRequest = new UserGetRequest();

		userGetRequest.setSubject(getAuthenticationValue());
		String correlationId = getClientId();
		try {

			logger.info("Calling get properties for user with correlationId: " + correlationId);

			UserGetPropertiesResponse result = auaApi.getProperties(correlationId, getAuthenticationValue(), "", userGetRequest);

			if (result != null) {
				handlePropertiesResponse(result, callback, correlationId);
			}
			else {
				logger.error("Got no response from getProperties");
				callback.onFailure(new GlobalResult(correlationId, AbstractResult.ResultState.ResultStateError, "INTERNAL_ERROR", "message.internalError",
						"No result received from getProperties", (String) null));
			}

		}
		catch (ApiException e) {
			logger.error("Could not get Properties", e);
			callback.onFailure(new GlobalResult(correlationId, e));
		}


	}

	/**
	 * A missing detail block gives an empty property list and no detail result.
	 */
	private void handlePropertiesResponse(UserGetPropertiesResponse propertiesResponse, final PropertyListCallback callback, String correlationId) {

		// An error global state fails without details and without building any property objects.
		if (IaUtils.isError(propertiesResponse.getGlobalResponse().getResultState())) {
			callback.onFailure(toResult(propertiesResponse.getGlobalResponse(), null, correlationId));
		}
		else {

			List<ILPProperty> properties = new ArrayList<ILPProperty>();
			
			if( propertiesResponse.getUserGetPropertyDetailResponse() != null && propertiesResponse.getUserGetPropertyDetailResponse().getProperties() != null ) {
				properties = toUserProperties(propertiesResponse.getUserGetPropertyDetailResponse().getProperties()); 
			}

			List<DetailResult> details= new ArrayList<DetailResult>();
			// A detail block whose result is not OK is attached only if the global state is not
			// OK, because toResult drops details otherwise.
			if( propertiesResponse.getUserGetPropertyDetailResponse() != null && ! IaUtils.isOk(propertiesResponse.getUserGetPropertyDetailResponse().getDetailResultResponse().getResultState() )) {
				details.add(toDetailResult(propertiesResponse.getUserGetPropertyDetailResponse().getDetailResultResponse()));
			}
			callback.onSuccess(properties, toResult(propertiesResponse.getGlobalResponse(), details, correlationId));

		}

	}
	

	/**
	 * Values are stored with setValueEncrypted exactly as the service returned them, while
	 * updateUserProperties sends getValueDecrypted. Each property is tagged with the current
	 * profile's asset stage and the USER target type.
	 */
	private List<ILPProperty> toUserProperties(List<PropertyDTO> properties) {
		
		AppDirectories.AssetStage currentAssetStage = ILPProfileManager.instance().getCurrentProfile().getAssetStage();
		List<ILPProperty> ilpProperties = new ArrayList<ILPProperty>();
		
		for( PropertyDTO ilpProperty : properties) {
			
			ILPProperty prop = new ILPProperty(); 
			prop.setKey(ilpProperty.getKey());
			prop.setValueEncrypted(ilpProperty.getValue());
			prop.setAssetStageType(currentAssetStage);
			prop.setTargetType(AppDirectories.TargetType.USER);
			
			ilpProperties.add(prop);
		}
		
		return ilpProperties;
	}
	
	/**
	 * Runs synchronously despite the async-style callback, so onSuccess or onFailure fires before
	 * this method returns.
	 */
	public void fetchIdentities(final IdentitiesCallback callback) {
		
		UserGetRequest userGetRequest = new UserGetRequest();

		userGetRequest.setSubject(getAuthenticationValue());
		final String correlationId = getClientId();
		
		try {
			
			logger.info("Calling get properties for user with correlationId: " + correlationId);
			
			UserGetIdentitiesResponse result = auaApi.getIdentitiesForUser(correlationId, getAuthenticationValue(), "", userGetRequest);
			
			if (result != null) {
				// The subject is read again from getAuthenticationValue and used for syncAccounts,
				// not taken from the response.
				handleIdentitiesResponse(callback, result, getAuthenticationValue(), correlationId);
			}
			else {
				logger.error("Got no response from getIdentities");
				callback.onFailure(new GlobalResult(correlationId, AbstractResult.ResultState.ResultStateError, "INTERNAL_ERROR", "message.internalError",
						"No result received from getIdentities", (String) null));
			}
			
		}
		catch (ApiException e) {
			logger.error("Could not get identities", e);
			callback.onFailure(new GlobalResult(correlationId, e));
		}
	}
	
	/**
	 * Blocking call that returns the converted user properties when the refresh state is OK.
	 * Before returning, it syncs accounts and saves the user. It returns null on any other state,
	 * including a warning, and on any exception.
	 */
	public List<ILPProperty> refreshIdentities() {

		final String correlationId = getClientId();
		String subject = getAuthenticationValue();

		UserGetRequest userGetRequest = new UserGetRequest();
		userGetRequest.setSubject(subject);

		try {

			RefreshIdentitiesResponse refreshIdentitiesResponse = auaApi.refreshIdentitiesForUser(correlationId, "", "", userGetRequest);

			if (IaUtils.isOk(refreshIdentitiesResponse.getGlobalResponse().getResultState())) {

				logger.info("Successfully update the identities on aua for current user. ");
				ILPUser user = syncAccounts(subject, refreshIdentitiesResponse.getRefreshIdentitiesDetailResponse().getUserData().getIdentities());

				PersistenceManager.getInstance().getUserDao().createOrUpdate(user);

				return toUserProperties(refreshIdentitiesResponse.getRefreshIdentitiesDetailResponse().getUserData().getProperties());
			}
			else {
				logger.error("Could not update identities on aua for subject: " + subject + ", and correlationId: " + correlationId + ", reason: " + refreshIdentitiesResponse);
			}

		}
		catch (Exception e) {

			// A 404 is logged only as a warning, treating the refresh endpoint as unavailable;
			// every other failure is logged as an error with its stack trace.
			if (e instanceof ApiException && ((ApiException) e).getCode() == 404) {
				logger.warn("Could not refreshIdentities. Service is unavailable. " + e.getMessage());
			}
			else {
				logger.error("Could not update identities on aua for subject: " + subject + ", and correlationId: " + correlationId + ", reason: " + e.getMessage(), e);
			}
		}

		return null;
	}
	
	/**
	 * Unlike the other calls, the correlation id comes from the caller and is not generated here.
	 * The call is synchronous, so the callback fires before this method returns.
	 */
	public void linkIdentities(String subject, String targetSubject, Boolean pruneRelations, final LinkCallback callback, String correlatioId) {

		LinkIdentitiesRequest linkIdentitiesRequestDTO = new LinkIdentitiesRequest();
		linkIdentitiesRequestDTO.setSubject(subject);
		linkIdentitiesRequestDTO.setTargetSubject(targetSubject);
		linkIdentitiesRequestDTO.setPruneRelations(pruneRelations);
		

		try {
			
			logger.info("Start linking ids with correlation id: " + correlatioId);
			
			LinkIdentitiesResponse response = auaApi.linkIDs(correlatioId, "", "", linkIdentitiesRequestDTO);
			
			if (response != null) {
				handleLinkResponse(response, callback, correlatioId);
			}
			else {
				logger.error("Got no response from userLinkIdentities");
				callback.onFailure(new GlobalResult(correlatioId, AbstractResult.ResultState.ResultStateError, "INTERNAL_ERROR", "message.internalError",
						"No result received from userLinkIdentities", (String) null));
			}
		}
		catch (ApiException e) {
			logger.error("Could not link identities, reason: ", e);
			callback.onFailure(new GlobalResult(correlatioId, e));
		}
	}
	
	/**
	 * Three cases lead to onSuccess with the first detail's subject; every other response goes to
	 * onFailure. Example: a global warning whose first detail has code
	 * AUA_WARNING_CLOUD_NOTHING_TO_MIGRATE counts as linked. The prune check only sees details
	 * when the global state is not OK, since toResult drops them on OK.
	 */
	private void handleLinkResponse(LinkIdentitiesResponse response, final LinkCallback callback, String correlationId) {

		List<DetailResult> details = new ArrayList<DetailResult>();

		if (response.getUserLinkDetailResponse() != null && !response.getUserLinkDetailResponse().isEmpty() && response.getUserLinkDetailResponse().get(0).getDetailResultResponse() != null) {
			details.add(toDetailResult(response.getUserLinkDetailResponse().get(0).getDetailResultResponse()));
		}

		GlobalResult result = toResult(response.getGlobalResponse(), details, correlationId);
		String status = null;

		// A link whose relations could not be pruned still counts as linked
		if (!result.getDetails().isEmpty() && result.getDetails().get(0).getInternalResultMessage().toLowerCase().contains("could not prune relations on")) {
			status = response.getUserLinkDetailResponse().get(0).getSubject();
			callback.onSuccess(status, result);

		}
		else if (IaUtils.isOk(response.getGlobalResponse().getResultState())) {

			status = response.getUserLinkDetailResponse().get(0).getSubject();
			callback.onSuccess(status, result);
		}
		else if (IaUtils.isWarning(response.getGlobalResponse().getResultState()) && (result.getFirstDetail() != null && result.getFirstDetail().getResultCode().equals(ResponseCode.AUA_WARNING_CLOUD_NOTHING_TO_MIGRATE.code))) {

			status = response.getUserLinkDetailResponse().get(0).getSubject();
			callback.onSuccess(status, result);
		}
		else {
			// Builds a second result from the same response and details rather than reusing
			// result.
			callback.onFailure(toResult(response.getGlobalResponse(), details, correlationId));
		}

	}


	/**
	 * Converts the raw state string through ResultState.fromValue and copies the code, localized
	 * code, message and attributes. Details are attached only when that state is not OK, and a
	 * null list is allowed. Example: state OK with one warning detail returns a result with no
	 * details; state WARNING keeps the detail.
	 */
	private GlobalResult toResult(GlobalResultResponse globalResponse, List<DetailResult> details, String correlationId) {
		
		AbstractResult.ResultState requestResultState = AbstractResult.ResultState.fromValue(globalResponse.getResultState());
		GlobalResult reuslt = new GlobalResult(correlationId, requestResultState, globalResponse.getResultCode(),

		globalResponse.getLocalizedCode(), globalResponse.getResultMessage(), globalResponse.getResultAttributes());

		if (requestResultState == AbstractResult.ResultState.ResultStateOk) {
			return reuslt;
		}

		if( details != null ) {
			reuslt.addDetails(details);
		}
		
		return reuslt;
	}
	
	/**
	 * Copies the five fields one to one; the result state stays the raw string sent by the
	 * service.
	 */
	private DetailResult toDetailResult(DetailResultResponse detailResultResponse) {
		
		return new DetailResult(detailResultResponse.getResultState(), detailResultResponse.getResultCode(), detailResultResponse.getLocalizedCode(), detailResultResponse.getResultMessage(), detailResultResponse.getResultAttributes());
	}
	
	/**
	 * Only a global state equal to the error value fails. OK and warning both call onSuccess with
	 * IAUserManager.getCurrentUser(). The result never carries details, since null is passed to
	 * toResult.
	 */
	public void startCloudMigration(final UserCallback callback) {

		UserGetRequest userGetRequest = new UserGetRequest();

		userGetRequest.setSubject(getAuthenticationValue());
		final String correlationId = getClientId();

		try {

			logger.info("Calling start acme cloud migration async with correlationId: " + correlationId);

			auaApi.startCloudMigrationAsync(correlationId, getAuthenticationValue(), "", userGetRequest, new ApiCallback<CloudMigrationResponse>() {

				@Override
				public void onUploadProgress(long bytesWritten, long contentLength, boolean done) {

				}

				@Override
				public void onSuccess(CloudMigrationResponse cloudMigrationResponse, int statusCode, Map<String, List<String>> responseHeaders) {

					GlobalResult result = toResult(cloudMigrationResponse.getGlobalResponse(), null, correlationId);

					// Compares the raw state string with the enum's value directly instead of
					// going through IaUtils.isError.
					if (cloudMigrationResponse.getGlobalResponse().getResultState().equals(AbstractResult.ResultState.ResultStateError.getValue())) {
						callback.onFailure(result);
					}
					else {
						callback.onSuccess(IAUserManager.getCurrentUser(), result);
					}
				}

				@Override
				public void onFailure(ApiException error, int statusCode, Map<String, List<String>> responseHeaders) {
					callback.onFailure(new GlobalResult(correlationId, error));
				}

				@Override
				public void onDownloadProgress(long bytesRead, long contentLength, boolean done) {

				}
			});
		}
		catch (ApiException e) {
			logger.error("Could not trigger cloud migration: ", e);
			callback.onFailure(new GlobalResult(correlationId, e));
		}
	}
	
	/**
	 * Builds a new DefaultApi on the shared auaConfig each time, so the ping uses the same base
	 * path, headers, API key and proxy. Any ApiException goes straight to the caller.
	 */
	public void ping() throws ApiException {

		DefaultApi defaultApi = new DefaultApi();
		defaultApi.setApiClient(auaConfig);

		defaultApi.ping();

	}


}
