/*
 * Keeps the locally stored user, its profile entry, properties and licenses in step with the AUA
 * identity service, the order system and the license service, and answers questions about the
 * current user from the stored values. The main path is updateUserAndLicensesSynch: it fetches
 * identities, then user info, saves the user and copies it into the current profile, stores the
 * returned properties, syncs the order system, and ends in retrieveLicensesAndPropertiesSynch
 * before the caller's callback fires. Each later step starts only inside the success callback of
 * the one before, and outcomes reach callers only through callbacks. The static checks read the
 * user held by ILPProfileManager's current profile.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.book.auth.ILPAuthenticationResult;
import ch.miretec.ilp.book.client.model.UserDto;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.download2.GlobalResult;
import ch.miretec.ilp.book.ia.auaservice.AuaService;
import ch.miretec.ilp.book.ia.lima.LicenseSynchronizer;
import ch.miretec.ilp.book.ordersystem.OrderSystemService;
import ch.miretec.ilp.book.mo.ILPAccount;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Groups all functionality related to the user account.
 */
public class IAUserManager {

	private final static int USER_PROFILE_RESPONSE_TIMEOUT = 300;

	/**
	 * These identifiers are compared with each account's identity provider identifier in the
	 * has...Account checks below.
	 */
	private static final String SWISSMEM_IDENTITY_PROVIDER_IDENTIFIER = "SWISSMEM_1";
	private static final String HEP_IDENTITY_PROVIDER_IDENTIFIER = "HEP_MAGENTO_1";
	private static final String BEOOK_IDENTITY_PROVIDER_IDENTIFIER = "BEOOK_1";
	static ILogger logger = ILPLogManager.getLogger(IAUserManager.class);

	/**
	 * Runs a non-forced sync whose outcome is only logged, with the registry's long-DB-operation
	 * flag set for its duration.
	 */
	public void updateUserAndLicensesSynch() {

		// The previous flag value is kept so the finally block restores it instead of forcing
		// false, which would clear a flag an enclosing caller had set.
		boolean longDbOperationsIsRunning = ILPBookRegistry.instance()
				.isLongDbOperationsIsRunning();
		try {
			ILPBookRegistry.instance().setLongDbOperationsIsRunning(true);
			updateUserAndLicensesSynch(false,
					new OnUpdateUserProfileCallback() {
						@Override
						public void onSuccess() {
							logger.info("Successfully updated user profile");
						}

						@Override
						public void onFailure(ILPAuthenticationResult authResult) {
							logger.error("Could not update user profile: "
									+ authResult);
						}

					});
		} finally {
			ILPBookRegistry.instance().setLongDbOperationsIsRunning(
					longDbOperationsIsRunning);
		}
	}

	/**
	 * forceSynch is handed to the order system's syncUser. The caller's callback is reached
	 * through one of several nested branches; the comments below follow which branch leads to
	 * which outcome.
	 */
	public void updateUserAndLicensesSynch(final boolean forceSynch,
			final OnUpdateUserProfileCallback callback) {

		boolean hasInternet = ConnectivityChecker.getInstance().isNetworkAvailable(false);
		// Without a network the chain stops before any service object is created and reports an
		// unsuccessful ILPAuthenticationResult carrying this message.
		if (!hasInternet) {
			String message = "No network. Could not do update user and licenses synch.";
			logger.warn(message);
			callback.onFailure(new ILPAuthenticationResult(false, message));
			return;
		}
		logger.info("Get user information synchronously");

		final AuaService auaClient = new AuaService();
		final OrderSystemService oscClient = new OrderSystemService();

		auaClient.fetchIdentities(new AuaService.IdentitiesCallback() {
			@Override
			public void onSuccess(AbstractResult result) {
				logger.info("Get identities from AUA successful");

				// User info is requested only after the identities fetch succeeds; a failure of
				// either fetch is turned into an unsuccessful result with the service's internal
				// message.
				auaClient.fetchUserInfoSync(new AuaService.UserCallback() {
					@Override
					public void onSuccess(ILPUser user, AbstractResult result) {
						try {
							logger.info("Received user info successfully");

							// The user is saved first because storeUserProperties, called a few
							// lines below, looks the user up in the repository and returns without
							// storing anything when none is found.
							PersistenceManager
									.getInstance()
									.getUserDao()
									.createOrUpdate(user);
							// The profile keeps its user's names and e-mail: the profile menu
							// lists a profile by them, its user being in its own database.
							ILPProfileManager.instance().updateCurrentProfile(null, user.getSubject(), user.getFirstname(),
									user.getLastname(), user.getEmail(), null, null,
									ILPProfileManager.instance().getCurrentProfile().isStayLoggedIn());

							// Properties returned by the identity refresh are stored right away,
							// before the order system sync.
							List<ILPProperty> properties = auaClient
									.refreshIdentities();
							storeUserProperties(properties);

							// Both outcomes of the order sync continue to
							// retrieveLicensesAndPropertiesSynch, so an order-system failure alone
							// is never passed to the caller; what the caller sees depends on that
							// later step.
							oscClient.syncUser(forceSynch,
									new OrderSystemService.SyncUserCallback() {

										@Override
										public void onSuccess(
												AbstractResult result) {
											// store properties and licenses
											retrieveLicensesAndPropertiesSynch(new OnUpdateUserProfileCallback() {
												@Override
												public void onSuccess() {
													callback.onSuccess();
												}

												@Override
												public void onFailure(
														ILPAuthenticationResult result) {
													logger.error("Could not update user and license: "
															+ result);
													callback.onFailure(result);
												}
											});
										}

										@Override
										public void onFailure(
												AbstractResult result) {
											// even with failure update and store
											// profile
											retrieveLicensesAndPropertiesSynch(new OnUpdateUserProfileCallback() {
												@Override
												public void onSuccess() {
													// Only this failure branch saves the current profile
													// explicitly before reporting success.
													ILPProfileManager.instance()
															.saveCurrentProfile();
													callback.onSuccess();
												}

												@Override
												public void onFailure(
														ILPAuthenticationResult result) {
													logger.error("Could not update user and license: "
															+ result);
													callback.onFailure(result);
												}
											});
										}
									});

						} catch (SQLException e) {
							logger.error("Could not update user with user information from AUA, reason: ",
									e);
						}
					}

					@Override
					public void onFailure(GlobalResult result) {
						logger.error("Could not fetch user information, reason: "
								+ result);
						callback.onFailure(new ILPAuthenticationResult(false,
								result.getInternalResultMessage()));
					}
				});
			}

			@Override
			public void onFailure(GlobalResult result) {
				logger.error("Could not fetch user proprties, reason: " + result);
				callback.onFailure(new ILPAuthenticationResult(false,
						result.getInternalResultMessage()));
			}
		});
	}

	/**
	 * The arguments are passed to updateUserInfo in a different order than this method's
	 * parameters (hep first, nickName last), so keep them aligned with that method's order when
	 * editing.
	 */
	public void updateUserOnAuaAsynch(String nickName, String swisslos,
			String suwisa, String swissmem, String hep, AuaService.UserCallback callback) {
		AuaService auaClient = new AuaService();
		auaClient.updateUserInfo(hep, swissmem, suwisa, swisslos, nickName,
				callback);
	}

	/**
	 * The caller's outcome depends only on the property fetch; the license fetch, which is skipped
	 * while the initial profile is active, is logged but never reported through the callback. A
	 * property fetch failure is always reported with the message "Timeout", whatever its cause.
	 */
	protected void retrieveLicensesAndPropertiesSynch(
			final OnUpdateUserProfileCallback callback) {
		final AuaService auaService = new AuaService();
		final LicenseSynchronizer limaClient = new LicenseSynchronizer();

		if (!ILPProfileManager.isInitialProfileActive()) {
			limaClient.getLicensesForUserSync(new LicenseSynchronizer.LicenseCallback() {
				@Override
				public void onSuccess(AbstractResult result) {
					logger.info("Got licenses successfully");
					try {
						// After a successful license fetch, installed eProducts whose licenses
						// have no usage yet are requested, and any exception from that is logged
						// so it cannot escape the license callback.
						obtainAllLicensesFromInstalledEProducts(limaClient);
					} catch (Exception e) {
						logger.error("Could not obtain licenses from installed eproducts. "
								+ e);
					}
				}

				@Override
				public void onFailure(GlobalResult result) {
					logger.error("Could not refresh licenses for user profile, reason: "
							+ result);
				}
			});
		}

		auaService.fetchUserPropertiesSync(new AuaService.PropertyListCallback() {
			@Override
			public void onSuccess(List<ILPProperty> properties,
					AbstractResult result) {
				storeUserProperties(properties);

				callback.onSuccess();
			}

			@Override
			public void onFailure(GlobalResult result) {
				logger.error("Could not fetch user proprties, reason: " + result);
				ILPAuthenticationResult authResult = new ILPAuthenticationResult(
						false, "Timeout");
				callback.onFailure(authResult);
			}
		});
	}

	/**
	 * Read through the profile manager on every call, so each check sees whatever user the current
	 * profile holds at that moment.
	 */
	public static ILPUser getCurrentUser() {
		return ILPProfileManager.instance().getCurrentProfile()
				.getCurrentUser();
	}

	/**
	 * Merges incoming properties into the stored ones by key for the user found by the
	 * authentication service's subject. A null or empty list, a lookup failure or a missing user
	 * ends the method without writing. A new key is attached to the user and saved. An existing
	 * key is updated only when both target type and asset stage type match; otherwise the stored
	 * property is saved again unchanged.
	 */
	public void storeUserProperties(List<ILPProperty> properties) {

		if (properties == null || properties.isEmpty()) {
			return;
		}

		logger.info("Received user properties successfully");
		ILPUser user;
		String subject = ILPBookRegistry.instance().getAuthenticationService()
				.getSubject();

		try {
			user = BookRepository.getInstance().findUserBySubject(subject);
		} catch (MigrationException e) {
			logger.error("Could not fetch user with subject " + subject
					+ ", reason: ", e);
			return;
		}

		if (user == null) {
			logger.error("Could not find user with subject " + subject);
			return;
		}

		for (ILPProperty property : properties) {
			ILPProperty dbProperty = BookRepository.getInstance().findUserProperty(user,
					property.getKey());
			if (dbProperty == null) {
				property.setUser(user);
				dbProperty = property;
			} else {
				if (property.getTargetType().equals(
						dbProperty.getTargetType())
						&& property.getAssetStageType().equals(
								dbProperty.getAssetStageType())) {
					dbProperty.setValueEncrypted(property
							.getValueDecrypted());
					dbProperty.setTargetType(property
							.getTargetType());
				}
			}

			// A failed save is logged per property and the loop goes on, so one bad property does
			// not stop the rest.
			try {
				PersistenceManager
						.getInstance()
						.getPropertyDao()
						.createOrUpdate(
								dbProperty);
			} catch (Exception e) {
				logger.error("Could not create or update property, reason: ", e);
			}
		}
		user.setProperties(null);
	}

	public static boolean hasCurrentUserSwissmemAccount() {
		return hasCurrentUserSpecificIdentityProvider(SWISSMEM_IDENTITY_PROVIDER_IDENTIFIER);
	}

	public static boolean hasCurrentUserHepAccount() {
		return hasCurrentUserSpecificIdentityProvider(HEP_IDENTITY_PROVIDER_IDENTIFIER);
	}

	/**
	 * Resets the user's accounts to null before reading them, then scans all accounts without
	 * stopping early; the result is true if any account's provider identifier equals the argument.
	 * hasCurrentUserBeookAccount and hasCurrentUserIdentityProvider use the same steps.
	 */
	public static boolean hasCurrentUserSpecificIdentityProvider(
			String identityProviderIdentifier) {
		boolean value = false;
		getCurrentUser().setAccounts(null);
		for (ILPAccount account : getCurrentUser().getAccounts()) {
			if (account.getIdentityProvider().getIdentityProviderIdentifier()
					.equals(identityProviderIdentifier)) {
				value = true;
			}
		}
		return value;
	}

	public static boolean hasCurrentUserBeookAccount() {
		boolean value = false;
		getCurrentUser().setAccounts(null);
		for (ILPAccount account : getCurrentUser().getAccounts()) {
			if (account.getIdentityProvider().getIdentityProviderIdentifier()
					.equals(BEOOK_IDENTITY_PROVIDER_IDENTIFIER)) {
				value = true;
			}
		}
		return value;

	}

	public static boolean hasCurrentUserIdentityProvider(
			String identityProviderIdentifier) {
		boolean value = false;
		getCurrentUser().setAccounts(null);
		for (ILPAccount account : getCurrentUser().getAccounts()) {
			if (account.getIdentityProvider().getIdentityProviderIdentifier()
					.equals(identityProviderIdentifier)) {
				value = true;
			}
		}
		return value;
	}

	/**
	 * Reads the flag that checkCloudMigration writes after a migration has started; a missing
	 * property counts as not migrated.
	 */
	public static boolean hasCurrentUserCloudSwissmemMigrated() {
		ILPUser currentUser = getCurrentUser();
		if (currentUser == null) {
			logger.info("Could not check if current user has cloud hep migrated. Current user is null.");
			return false;
		}
		return currentUser.propertyBooleanById_defaultValue(
				"cloud.swissmem.migrated", false);
	}

	/**
	 * Either of the two property keys grants access. A missing user or missing properties yield
	 * false.
	 */
	public static boolean hasCurrentUserAccessToAssetStageQs() {
		if (getCurrentUser() == null) {
			return false;
		}
		if (getCurrentUser()
				.propertyBooleanById_defaultValue(
						"permission.access.assetStage.qs", false)
				|| getCurrentUser()
						.propertyBooleanById_defaultValue(
								"assetStage.qs", false)) {
			return true;
		}
		return false;
	}

	public static boolean hasCurrentUserAccessToAssetStageDev() {
		if (getCurrentUser() == null) {
			return false;
		}
		if (getCurrentUser()
				.propertyBooleanById_defaultValue(
						"permission.access.assetStage.dev", false)
				|| getCurrentUser().propertyBooleanById_defaultValue(
						"assetStage.dev", false)) {
			return true;
		}
		return false;
	}

	/**
	 * Defaults to allowing the browser when the user or the property is missing.
	 */
	public static boolean isBrowserDisallowedForCurrentUser() {
		if (getCurrentUser() == null) {
			return false;
		}
		return getCurrentUser()
				.propertyBooleanById_defaultValue(
						"permission.internal.browser.disallowed", false);
	}

	/**
	 * On a MigrationException an empty list is returned instead of null, so callers can iterate
	 * without a null check.
	 */
	public static List<ILPOrderSystem> getCurrentUserOrderSystems(
			boolean includeInactive) {
		List<ILPOrderSystem> result = null;
		try {
			result = BookRepository.getInstance().getOrderSystemsByUser(getCurrentUser(),
					includeInactive);
		} catch (MigrationException e) {
			logger.error("Could not get order systems for current user", e);
			result = new ArrayList<ILPOrderSystem>();
		}
		return result;
	}

	/**
	 * Copies the DTO's fields onto the given user, converting the creation date with
	 * IaUtils.toJodaDateTime, and returns the same user instance.
	 */
	public static ILPUser updateUserWithDTOData(ILPUser user, UserDto updatedUser) {
		// set temp values to user
		user.setEmail(updatedUser.getEmail());
		user.setFirstname(updatedUser.getFirstname());
		user.setLastname(updatedUser.getLastname());
		user.setAvatar(updatedUser.getAvatar());
		user.setGender(updatedUser.getGender());
		user.setSubject(updatedUser.getSubject());
		user.setCreationDate(IaUtils
				.toJodaDateTime(updatedUser.getCreationDate()));
		return user;
	}

	/**
	 * Copies the reverse direction but leaves out the creation date, and returns the user, not the
	 * DTO.
	 */
	public static ILPUser updateUserDTOWithUserData(UserDto updatedUser, ILPUser user) {
		// set values to user Dto
		updatedUser.setEmail(user.getEmail());
		updatedUser.setFirstname(user.getFirstname());
		updatedUser.setLastname(user.getLastname());
		updatedUser.setAvatar(user.getAvatar());
		updatedUser.setGender(user.getGender());
		updatedUser.setSubject(user.getSubject());
		return user;
	}

	/**
	 * Starts the swissmem cloud migration at most once per user: it returns early when there is no
	 * user, no swissmem account, or the migrated flag is already set. The notice is shown before
	 * the request is sent. Only a successful start writes the flag to the database, so after a
	 * failure the next call shows the notice and tries again.
	 */
	public static void checkCloudMigration() {
		if (getCurrentUser() == null) {
			logger.warn("Tried to check swissmem cloud migration. CurrentUser is null.");
			return;
		}
		if (!hasCurrentUserSwissmemAccount()) {
			logger.info("No swissmem cloud migration needed - User has no swissmem account");
			return;
		}
		if (hasCurrentUserCloudSwissmemMigrated()) {
			logger.info("Skipping swissmem cloud migration, already done.");
			return;
		}
		if (!hasCurrentUserSwissmemAccount()
				&& getCurrentUser().getAccounts().size() > 1) {
			logger.info("No swissmem cloud migration needed - Most likely already done, or currently running. ");
			return;
		}
		AppConfig
				.getInstance()
				.getViewHelper()
				.displayNoticeCode("sharing.swissmem.cloud.migration");
		AuaService auaService = new AuaService();
		auaService.startCloudMigration(new AuaService.UserCallback() {
			@Override
			public void onSuccess(ILPUser user, AbstractResult result) {
				logger.info("Swissmem cloud migration successful started.");
				ILPProfileManager
						.instance()
						.getCurrentProfile()
						.getCurrentUser()
						.addPropertyInDatabase("cloud.swissmem.migrated", "true", AppDirectories.TargetType.USER);
			}

			@Override
			public void onFailure(GlobalResult result) {
				logger.error("Could not migrate swissmem cloud, reason: " + result);
			}
		});
	}

	/**
	 * Links the identity, then forces an order-system sync, then runs the full user and license
	 * update before reporting success. The return value is always null; results arrive only
	 * through the callback.
	 */
	public String linkIdentities(String uid, String accessToken,
								 final LinkProfileCallback callback, String deviceToken) {
		AuaService auaService = new AuaService();
		auaService.linkIdentities(uid, accessToken, true, new AuaService.LinkCallback() {
			@Override
			public void onSuccess(String subject, GlobalResult result) {
				final OrderSystemService oscClient = new OrderSystemService();
				oscClient.syncUser(true, new OrderSystemService.SyncUserCallback() {

					@Override
					public void onSuccess(AbstractResult result) {

						// This overload only logs its own outcome, so callback.onSuccess follows
						// whether or not the user and license update worked.
						updateUserAndLicensesSynch();

						callback.onSuccess();
					}

					@Override
					public void onFailure(AbstractResult result) {
						logger.error("Could not synch orderSystems for user: "
								+ result);
						callback.onFailure((GlobalResult) result);
					}
				});
			}

			@Override
			public void onFailure(GlobalResult result) {
				logger.error("Could not link identites: " + result);
				callback.onFailure(result);
			}
		}, deviceToken);

		return null;
	}

	public static interface LinkProfileCallback {

		void onSuccess();

		void onFailure(GlobalResult result);
	}

	/**
	 * Reports the end of a profile update chain; a failure carries an ILPAuthenticationResult with
	 * a message.
	 */
	public interface OnUpdateUserProfileCallback {

		void onSuccess();

		void onFailure(ILPAuthenticationResult authResult);

	}

	/**
	 * Returns without contacting the license service when no unobtained licenses are stored.
	 * Otherwise each one is logged and all of them are sent in one getLicenseUsages request, whose
	 * outcome is only logged.
	 */
	public void obtainAllLicensesFromInstalledEProducts(
			final LicenseSynchronizer limaClient) {
		List<ILPLicense> dbLicenses = BookRepository.getInstance().getUnobtainedLicenses();
		if (dbLicenses == null || dbLicenses.isEmpty()) {
			return;
		}

		for (ILPLicense license : dbLicenses) {
			logger.info("Installed eproduct with no license usage found: "
					+ license.getEProduct());
		}

		limaClient.getLicenseUsages(dbLicenses,
				new LicenseSynchronizer.LicenseListCallback() {

					@Override
					public void onSuccess(AbstractResult result) {
						logger.info("Successfully obtained licenses for installed eProducts.");
					}

					@Override
					public void onFailure(AbstractResult result) {
						logger.error("Could not reobtain licensec usages from installed products.");
					}
				});
	}

	/**
	 * Passes every device license from the repository to pruneLicenseUsagesSync for the given
	 * subject, with no empty-list check.
	 */
	public void pruneAllLicensesFromInstalledEProducts(
			final LicenseSynchronizer limaClient, String subject) {
		List<ILPLicense> dbLicenses = BookRepository.getInstance().getDeviceLicenses();
		limaClient.pruneLicenseUsagesSync(dbLicenses, subject);
	}

	/**
	 * Shows the SLA dialog only if all of these hold: the initial profile is not active, the
	 * config flag ILPBase.ask.for.sla is true (false when missing), the SLA is not yet accepted,
	 * the user is authenticated and a network is available. Accepting stores the current date as
	 * an ISO string under user.accepted.sla-V1_3 and pushes that property to AUA. A push failure
	 * shows a network notice and asks again; cancelling also asks again, while "no" does nothing.
	 */
	public static void askForSLA(final boolean closable, final boolean cancelable) {

		boolean shouldAskForSLAAcceptance = !ILPProfileManager
				.isInitialProfileActive()
				&& AppConfig.getInstance()
						.getBoolean("ILPBase.ask.for.sla",
								false);

		if (!shouldAskForSLAAcceptance
				|| ILPBookSettingsHelper.instance().isSlaAccepted()) {
			return;
		}

		if (!ILPBookRegistry.instance().getAuthenticationService()
				.isAuthenticated()) {
			logger.info("User is not authenticated skip sla dialog for now.");
			return;
		}

		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			logger.info("Device has no network skip sla dialog for now.");
			return;
		}

		// The dialog body comes from the localized acceptSLA.html resource in the app config
		// bundle.
		String contents = FileHelper
				.localizedContentsOfAppConfigBundleResource("acceptSLA.html");
		ViewHelper viewHelper = AppConfig.getInstance().getViewHelper();
		logger.info("Show user SLA-V1.3 dialog. ");
		viewHelper.showBlockingBrowserDialog(contents, closable, cancelable,
				new ViewHelper.OnResultCallback() {

					@Override
					public void onYes() {
						logger.info("User clicked 'accept' on sla dialog. Try to set property on aua. ");
						ILPProfileManager profileMngr = ILPProfileManager.instance();

						ILPProperty property = profileMngr.getCurrentProfile()
								.getCurrentUser()
								.addPropertyInDatabase(
										"user.accepted.sla-V1_3",
										ConverterUtil.formatDateISODateString(new Date()), AppDirectories.TargetType.USER);

						AuaService auaService = new AuaService();
						auaService.updateUserProperties(Arrays.asList(property),
								new AuaService.PropertyListCallback() {

									@Override
									public void onSuccess(
											List<ILPProperty> properties,
											AbstractResult result) {
										logger.info("Successfully set SLA-Property user.accepted.sla-V1_3 on aua. ");

									}

									@Override
									public void onFailure(GlobalResult result) {
										logger.error("Could not set SLA property user.accepted.sla-V1_3 on aua. "
												+ result);
										AppConfig
												.getInstance()
												.getViewHelper()
												.displayNoticeCode("message.network.notAvailable");
										askForSLA(true, true);
									}
								});
					}

					@Override
					public void onNo() {
					}

					@Override
					public void onCancel() {
						logger.warn("User has clicked cancel on SLA dialog. Ask again. ");
						askForSLA(true, true);
					}
				});
	}
}
