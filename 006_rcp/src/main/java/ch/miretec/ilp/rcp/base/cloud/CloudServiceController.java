package ch.miretec.ilp.rcp.base.cloud;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.cloud.CloudConstants.CloudStateType;
import ch.miretec.ilp.book.cloud.CloudService;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.config.RCPViewMediator;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import org.eclipse.e4.core.services.events.IEventBroker;

/**
 * Handles the cloud services and their types and delegates to the selected implementation.
 *
 */
public class CloudServiceController extends CloudService {
	private static ILogger logger = ILPLogManager.getLogger(CloudServiceController.class);

	private IEventBroker eventBroker;

	/**
	 * Starts with the local cloud service.
	 */
	public CloudServiceController() {
		super();
		// Starts with a local connector so delegated calls work before initialize() runs.
		connector = new LocalCloudService();
	}

	@Override
	public void initialize() {
		/**
		 * failures are caught, so that data access is not blocked
		 */
		try {
			// Users without cloud rights are switched to CLOUD_SERVICE_NONE before the type is
			// read below, so no cloud delegate is built for them.
			if (ILPBookSettingsHelper.instance().getCloudServiceType() != ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE
					&& !ILPBookRegistry.instance().isAllowedToUseCloud()) {
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.cloud.user.notAllowed", new Object[0]);

				logger.warn("User may not use the cloud due to a restriction on a user property. Disabeling");
				ILPBookSettingsHelper.instance().setCloudServiceType(ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE);
			}

		} catch (Exception ex) {
			// Errors in the permission check are only logged, so initialization goes on with the
			// stored type.
			logger.error("Could not check for cloud.disallowed", ex);
		}
		try {
			ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType type = ILPBookSettingsHelper.instance().getCloudServiceType();
			String typeName = type.getLabel();
			logger.info(String.format(Locale.ENGLISH, "Initializing cloudService: %s", typeName));
			switch (type) {
			case CLOUD_SERVICE_NONE:
				connector = new LocalCloudService();
				break;
			case CLOUD_SERVICE_OTHER:
				connector = new DirectoryCloudService(new File(ILPBookSettingsHelper.instance().getCloudRootDirectory()));
				break;
			case CLOUD_SERVICE_AMAZONS3:
				connector = new S3CloudService();
				break;
			// An unknown type keeps the previous delegate.
			default:
				AppConfig.getInstance().getViewHelper()
				.displayWarningCode("message.cloud.service.unsupported", new Object[] { typeName });
				break;
			}
			// The delegate is already replaced, but no session is started when the profile does
			// not use the cloud.
			if (!ILPProfileManager.instance().getCurrentProfile().isUseCloud()) {
				return;
			}

			// The local service needs no session, so no linked message is shown for it.
			if (type != ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE) {
				logger.info("Starting cloud session");
				linkService();
				boolean success = isLinked();
				if (!success) {
					AppConfig.getInstance().getViewHelper()
					.displayWarningCode("message.cloud.linked.failed", new Object[0]);

				} else {
					AppConfig.getInstance().getViewHelper()
					.displayNoticeCode("message.cloud.linked.successfully", new Object[0]);
				}
			}
		} catch (Throwable ex) {
			logger.error("Could not initialize cloudService", ex);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.cloud.linked.failed", new Object[0]);
		}
	}

	/**
	 * Delegate
	 */
	public File detectRootDirectory(File demoTempDirectory) {
		return connector.getRootDirectory(demoTempDirectory);
	}
	/**
	 * Delegate
	 */
	@Override
	public void setLocalRoot(File rootDir) {
		connector.setRootDirectory(rootDir);
	}

	/**
	 * Delegate
	 *
	 * @return the root directory of the current cloud service
	 */
	public File getCloudRootDirectory() {
		return connector.getRootDirectory(null);
	}

	/**
	 * User data directory below the cloud root directory.
	 */
	@Override
	public File getCacheDirectory() {
		return new File(getCloudRootDirectory(), "UserData");
	}

	/**
	 * Shared data directory below the cloud root directory.
	 */
	@Override
	public File getDataDirectory() {
		return new File(getCloudRootDirectory(), "sharedData");
	}

	/**
	 * Synchronization directory below the cloud root directory.
	 */
	public File getSyncDirectory() {
		return new File(getCloudRootDirectory(), "synch");
	}

	/**
	 * Synchronization backup directory below the cloud root directory.
	 */
	@Override
	public File getBackupDirectory() {
		return new File(getCloudRootDirectory(), "synchBackup");
	}

	/**
	 * Announces the new cloud state as event "cloudStateChanged" (property "state") once the view
	 * mediator's event broker exists.
	 */
	@Override
	public void notifyStateChange(CloudStateType state) {
		logger.info("Cloud state changed: " + state);
		IEventBroker broker = getEventBroker();
		if (broker != null) {
			broker.post("cloudStateChanged", Collections.singletonMap("state", state));
		}
	}

	public IEventBroker getEventBroker() {
		// Looked up lazily because the view mediator may not exist yet; stays null until it does.
		if ((eventBroker == null) && (ILPViewRegistry.getInstance().getViewMediator() != null)) {
			eventBroker = ((RCPViewMediator) ILPViewRegistry.getInstance().getViewMediator()).getEventBroker();
		}
		return eventBroker;
	}

	public void setEventBroker(IEventBroker eventBroker) {
		this.eventBroker = eventBroker;
	}
}
