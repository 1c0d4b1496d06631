/*
 * Refreshes the local account data on a background thread and reports the outcome through a
 * RefreshCallback. The steps run in a fixed order: database indices, database state
 * reconciliation, configuration file synchronization, and then the user and license update. The
 * cloud is initialized and the course product cloud flags are updated only when the user update
 * reports success. getInstance returns one lazily created instance.
 */
package ch.miretec.ilp.book.wizard;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.book.auth.ILPAuthenticationResult;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.co.ILPInitializer;

public class AccountRefresher {

	private static ILogger LOG = ILPLogManager.getLogger(AccountRefresher.class);

	public interface RefreshCallback {
		void onSuccess();
		void onFailure();
	}
	
	private static AccountRefresher instance;
	
	private AccountRefresher () {
	}
	
	public static AccountRefresher getInstance() {
		if(instance == null) {
			instance = new AccountRefresher();
			return instance;
		}
		return instance;
	}
	
	public void refreshAccount(RefreshCallback callback) {
		// Returns at once, and the work runs on a new thread. An exception from any step before
		// the user callback shows the internal error notice, is logged, and ends in
		// callback.onFailure on that thread.
		new Thread(new Runnable() {
			
			@Override

			public void run() {
				try {

					ILPInitializer.instance().createDatabaseIndices();
					ILPInitializer.instance().reconcileDatabaseStates(true);

					new ILPConfigurationManager().synchronizeConfigurationFiles(true, true, true);

					new IAUserManager().updateUserAndLicensesSynch(true, new IAUserManager.OnUpdateUserProfileCallback() {
						@Override
						public void onSuccess() {
							ILPInitializer.instance().initializeCloud();
							// A failure while updating the cloud flags is only logged, and
							// onSuccess is still reported.
							try {
								ILPBookRegistry.instance().getCloudService().updateCourseProductCloudFlags();
							} catch (Exception e) {
								LOG.error("Could not updateCoursesProductsWithCloudData", e);
							}
							LOG.info("Refresh user account finished");
							callback.onSuccess();
						}

						@Override
						public void onFailure(ILPAuthenticationResult authenticationResult) {
							// The authentication result is dropped; the caller learns only that
							// the refresh failed.
							callback.onFailure();
						}
					});
				} catch (Exception e) {
					AppConfig.getInstance().getViewHelper().alertNoticeCode("message.internalError");
					Helper.logActionText_withException("Could not handleRequestRefreshAccount", e);
					callback.onFailure();
				}
			}
		}).start();
		
	}
}
