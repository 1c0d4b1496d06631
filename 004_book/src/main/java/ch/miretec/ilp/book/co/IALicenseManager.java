package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.download2.GlobalResult;
import ch.miretec.ilp.book.download2.IaUtils;
import ch.miretec.ilp.book.ia.lima.LicenseSynchronizer;
import ch.miretec.ilp.book.ordersystem.OrderSystemService;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPMandantConfig;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages license usages, coupon activation and floating licenses.
 */
public class IALicenseManager {

	/** The Constant LOGGER. */
	private static ILogger logger = ILPLogManager.getLogger(IALicenseManager.class);

	/**
	 * Get the @{@link ILPLicense.LicenseState} for a specific {@link ILPLicense}
	 * object.
	 * 
	 * @param license
	 *            - the license to check
	 * @return the status
	 */
	public static ILPLicense.LicenseState getAuthStateForLicense(ILPLicense license) {
		// Is license expired?
		if (license.getExpirationDate() != null &&  license.getExpirationDate().isBeforeNow()) {
			// Expiry is checked before device count, so an expired license is reported as expired
			// even when devices are free. A null expiration date means it never expires.
			return ILPLicense.LicenseState.LICENSE_STATE_EXPIRED;
		}

		// Check if max devices is exceeded
		if ( license.getMaxDevices() > license.getUsedDevices()) {
			// Valid only while used devices are strictly below the maximum; for example max 3 with
			// 3 used is EXCEEDED.
			return ILPLicense.LicenseState.LICENSE_STATE_VALID;
		} else {
			return ILPLicense.LicenseState.LICENSE_STATE_EXCEEDED;
		}
	}

	// Delay in seconds before activating coupons, grows after each failed activation
	private static int couponActivateDelay = 0;
	
	/**
	 * Obtain license usage.
	 * 
	 * @param license
	 *            the license
	 * @param callBack
	 *            the callback
	 */
	public void obtainLicenseUsage(ILPLicense license,
			final LicenseManagerCallBack callBack) {

		LicenseSynchronizer licenseSynch = new LicenseSynchronizer();
		List<ILPLicense> licenses = new ArrayList<ILPLicense>();
		licenses.add(license);
		licenseSynch.getLicenseUsages(licenses,
				new LicenseSynchronizer.LicenseListCallback() {

					@Override
					public void onSuccess(AbstractResult result) {
						logger.info("Licenses successfully obtained.");
						callBack.onSuccess();
					}

					@Override
					public void onFailure(AbstractResult result) {
						logger.error("Could not obtain license usage, reason: " + result);
						callBack.onFailure(result);
					}
				});
	}

	/**
	 * Redeem coupons and get the @{@link ILPLicense}(s) for them.
	 * 
	 * @param couponCodes
	 *            - the codes of the coupons
	 * @param orderSystem
	 *            - the order system to redeem the coupons with.
	 * @param forceSynch
	 *            whether to force the synchronization with the order system.
	 * @param callBack
	 *            the callback
	 */
	public void redeemCouponAndGetLicense(List<String> couponCodes,
			ILPOrderSystem orderSystem, boolean forceSynch,
			final LicenseManagerCallBack callBack) {

		final OrderSystemService oscClient = new OrderSystemService();
		final ArrayList<DetailResult> badActivationDetailResults = new ArrayList<DetailResult>();

		// Pause before activating; the delay grows with every failed activation
		try {
			// Blocks the calling thread for couponActivateDelay seconds. The value is static and
			// only ever grows, so each failed activation adds one more second for every later
			// redeem in the process. An interrupt is swallowed and the interrupt flag is not
			// restored.
			Thread.sleep(couponActivateDelay * 1000);
		} catch (InterruptedException ee) {
		}

		
		oscClient.activateCoupons(couponCodes, orderSystem,
				new OrderSystemService.CouponActivationCallback() {
					@Override
					public void onSuccess(final AbstractResult result) {
						
						if ( !IaUtils.isOk(result.getResultState()) ) {
							//Coupon activation failed
							couponActivateDelay = couponActivateDelay + 1;
							
							// Assumes a failed result is always a GlobalResult; any other type
							// throws ClassCastException inside the callback.
							GlobalResult globalResult = (GlobalResult) result;
							
							// Partial success continues to the sync and license fetch and collects
							// the failed details, which are reported later through onWarning.
							if ( globalResult.containsResultCode(AbstractResult.ResultState.ResultStateOk) || globalResult.hasNoBlockingResult("OSC_WARNING_ORDER_SAVE_PARTIALLY_SAVED")) {
								//If one coupons failed to activate but other succeeded we will continue, else return failure.
								
								//Add all bad detail results together for later processing it back to the user
								List<DetailResult> results = globalResult.getResultsWithoutCode(AbstractResult.ResultState.ResultStateOk);
								badActivationDetailResults.addAll(results);
								
								for (DetailResult detailResult : badActivationDetailResults) {
									//Log all coupons that could not activate
									logger.warn("Could not activate coupon: " + detailResult );
								}
							}
							else {
								//Coupon activation failed for all coupons or for some other reason
								AbstractResult failedResult = null;
								// With exactly one coupon its own detail is returned so the caller
								// sees the specific error.
								if ( globalResult.getDetails().size() == 1 ) {
									//Only one coupon was used, return its result
									failedResult = globalResult.getDetails().get(0);
								}
								else {
									failedResult = result;
								}
								
								for (DetailResult detailResult : globalResult.getDetails()) {
									//Log all coupons that could not activate
									logger.warn("Could not activate coupon: " + detailResult );
								}
								
								callBack.onFailure(failedResult);
								return;
							}
						}
						else {
							logger.info("Activated " + couponCodes.size() + " coupon(s) successfully");
						}
						
						// Runs after full success and after partial success; the total failure
						// branch has already returned.
						oscClient.syncUser(forceSynch,
								new OrderSystemService.SyncUserCallback() {
									@Override
									public void onSuccess(
											AbstractResult orderResult) {
										logger.info("Synchronized order systmems successfully");
										// on success do the second request for
										// getting the licenses
										LicenseSynchronizer licenseSynch = new LicenseSynchronizer();

										licenseSynch.getLicensesForUser(
												new LicenseSynchronizer.LicenseCallback() {

													@Override
													public void onSuccess(
															AbstractResult listResult) {
														// Uses getValue() here while the coupon check passes
														// the state itself; both forms go to IaUtils.isOk.
														if ( !IaUtils.isOk(listResult.getResultState().getValue()) ) {
															logger.warn("Got licenses for user and device but having warning. Code: " + listResult.getResultCode() + ", reason: " + listResult.getInternalResultMessage());
															callBack.onFailure(listResult);
														}
														else if ( badActivationDetailResults.size() > 0 ) {
															//Some coupons could not be activated, therefore a warning will be returned
															callBack.onWarning(badActivationDetailResults);
														}
														else {
															//Activation of all coupons successful
															callBack.onSuccess();
														}
													}

													@Override
													public void onFailure(
															GlobalResult result) {
														logger.error("Could not get licenses for user, reason: " +result);
														callBack.onFailure(result);
													}
												});
									}

									@Override
									public void onFailure(
											AbstractResult orderResult) {
										logger.error("Could not synch order system on coupon activation, reason: " + orderResult);
										callBack.onFailure(orderResult);
									}
								});
					}

					@Override
					public void onFailure(AbstractResult result) {
						logger.error("Could not activate coupons, reason: " + result);
						callBack.onFailure(result);
					}
				});
	}

	/**
	 * Installs the mandantConfig with the given file reference if it is not
	 * installed yet.
	 * 
	 * @param mandantFileReference
	 *            - file reference of the mandantConfig to deploy
	 */
	public void downloadMissingMandantConfigs(String mandantFileReference) {
		try {

			ILPMandantConfig mandantConfig = BookRepository
					.getInstance().findMandantConfigByFileReference(
							mandantFileReference);
			if ( mandantConfig == null ) {
				logger.warn("MandantConfig with fileReference: " + mandantFileReference + " not found.");
				return;
			}
			
			if (!mandantConfig.isInstalled()) {
				mandantConfig.install();
			}
		} catch (Exception e) {
			logger.error("Could not download and install mandantConfig with fileReference: " + mandantFileReference, e);
		}
	}

	/**
	 * Prune all floating licenses on the device.
	 */
	public static void pruneAllFloatingLicenses() {
		logger.info("Start pruning all floating licenses. ");
		try {
			boolean isAllowedUnregister = ILPBookSettingsHelper.instance().isAllowedToSwitchForFloatingDevice();
			List<ILPLicense> licenses = new ArrayList<ILPLicense>();
			
			if ( isAllowedUnregister ) {
				logger.info("Device is allowed to unregister device licenses. ");
				licenses.addAll(BookRepository
						.getInstance().getLicensesByStrategy(
								new ILPLicense.LicenseStrategy[] {
										ILPLicense.LicenseStrategy.LICENSE_STRATEGY_DEVICE,
										ILPLicense.LicenseStrategy.LICENSE_STRATEGY_FLOATING }));
			}
			else {
				licenses.addAll(BookRepository
						.getInstance().getLicensesByStrategy(
								new ILPLicense.LicenseStrategy[] {
										ILPLicense.LicenseStrategy.LICENSE_STRATEGY_FLOATING }));
			}
			
			// licenses is never null here; only the empty check matters.
			if ( licenses == null || licenses.isEmpty()) {
				logger.info("No floating licenses to prune.");
				return;
			}
			
			LicenseSynchronizer licenseSynch = new LicenseSynchronizer();
			// A synchronous call; the state of the result only selects which log level is used.
			AbstractResult result = licenseSynch.pruneLicenseUsagesSync(licenses, AppSettings.getInstance().getDeviceId());
			
			if (result.getResultState() == AbstractResult.ResultState.ResultStateOk) {
				logger.info("Licenses succefully pruned. : " + result );
			}
			else {
				logger.error("Licenses succefully pruned. : " + result );
			}

		} catch (Exception e) {
			logger.error("Could not prune licenses", e);
		}
	}

	/**
	 * Obtains the license usages of all floating licenses.
	 */
	public static void obtainAllFloatingLicenses() {
		if ( !ConnectivityChecker.getInstance().isNetworkAvailable(false) ) {
			logger.info("Cannot obtain floating licenses due to no network.");
			return;
		}
		
		logger.info("Start obtaining license usages for floating licenses.");
		boolean isAllowedUnregister = ILPBookSettingsHelper.instance().isAllowedToSwitchForFloatingDevice();
		List<ILPLicense> licenses = new ArrayList<ILPLicense>();
		
		// Device-bound licenses are included only when the settings allow switching floating
		// devices; otherwise only floating ones.
		if ( isAllowedUnregister ) {
			logger.info("Device is allowed to register device licenses. ");
			licenses.addAll(BookRepository
					.getInstance().getLicensesByStrategy(
							new ILPLicense.LicenseStrategy[] {
									ILPLicense.LicenseStrategy.LICENSE_STRATEGY_DEVICE,
									ILPLicense.LicenseStrategy.LICENSE_STRATEGY_FLOATING }));
		}
		else {
			licenses.addAll(BookRepository
					.getInstance().getLicensesByStrategy(
							new ILPLicense.LicenseStrategy[] {
									ILPLicense.LicenseStrategy.LICENSE_STRATEGY_FLOATING }));
		}
		
		if ( licenses == null || licenses.isEmpty() ) {
			logger.info("No floating licenses to obtain. ");
			return;
		}
		
		LicenseSynchronizer licenseSynch = new LicenseSynchronizer();
		licenseSynch.getLicenseUsages(licenses,
				new LicenseSynchronizer.LicenseListCallback() {

					@Override
					public void onSuccess(AbstractResult result) {
						// Runs asynchronously and only logs; this method reports no outcome to its
						// caller.
						logger.info("Floating licenses successfully obtained for " + licenses.size() + " licenses: " + result);
					}

					@Override
					public void onFailure(AbstractResult result) {
						logger.error("Could not obtain license usage for floating licenses: " + result);
					}
				});
	}

	/**
	 * Checks if the device info has changed. If so, an update of the device is
	 * sent to lima.
	 */
	public static void checkForDeviceChanged() {
		try {

			if ( !ConnectivityChecker.getInstance().isNetworkAvailable(false) ) {
				return;
			}
			
			if ( !ILPBookSettingsHelper.instance().hasDeviceInfoChanged() ) {
				return;
			}
			
			//The device state has changed, so the device has to be updated at lima.
			logger.info("The device specifications has changed.");
			LicenseSynchronizer licenseSynch = new LicenseSynchronizer();
			licenseSynch.updateDeviceForUser(new LicenseSynchronizer.DeviceUpdateCallback() {

				@Override
				public void onSuccess(AbstractResult result) {
					logger.info("Device info successfully updated on lima: " + result);
					//When updating the device info we will refresh the device data in settings
					ILPBookSettingsHelper.instance().updateDeviceInfo();
				}

				@Override
				public void onFailure(AbstractResult result) {
					logger.error("Could not update device info: "+ result);
				}
			});
		} catch (Exception e) {
			logger.error("Could not check for device update, reason: ", e);
		}
	}

	/**
	 * Prunes all licenses of the installed e-products and obtains them again.
	 * 
	 * @param newOperatingSystemID
	 *            - the new operating system id to set
	 */
	public static void pruneAndReObtainLicences(String newOperatingSystemID) {
		try {

			LicenseSynchronizer licenseSynchronizer = new LicenseSynchronizer();
			
			IAUserManager userManager = new IAUserManager();
			// Prune comes before obtain so licenses are registered again under the new operating
			// system id. An exception in either step is logged without its cause.
			userManager.pruneAllLicensesFromInstalledEProducts(
					licenseSynchronizer, newOperatingSystemID);
			userManager
					.obtainAllLicensesFromInstalledEProducts(licenseSynchronizer);
		} catch (Exception e) {
			logger.error("Could not prune device");
		}
	}

	public interface LicenseManagerCallBack {

		void onSuccess();

		void onFailure(AbstractResult result);
		
		/**
		 * To process detail results
		 * @param detailResultList
		 */
		void onWarning(List<DetailResult> detailResultList);
		
	}
}
