/*
 * Singleton settings helper that specializes RCPAppSettingsHelper for this application by
 * supplying its plugin ids, name, SQM file names, trust store file, HTTP port and update URL
 * template. It also registers the view factory and the master, dialog and perspective view
 * builders. Both override hooks call the superclass version first and then add or replace this
 * application's values. Activator passes instance() to RCPAppInitializer.startApplication, and the
 * master view builder reads the text colour from it.
 */
package ch.miretec.ilp.rcp.application;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.application.parts.DIHKDialogViewBuilder;
import ch.miretec.ilp.rcp.application.parts.DIHKMasterViewBuilder;
import ch.miretec.ilp.rcp.application.parts.DIHKPerspectiveViewBuilder;
import ch.miretec.ilp.rcp.base.helper.RCPAppInitializer;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.config.RCPAppSettingsHelper;
import ch.miretec.ilp.vc.dihk.DIHKViewFactory;

import java.util.Locale;

import org.eclipse.swt.graphics.Color;
import org.eclipse.wb.swt.SWTResourceManager;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class DIHKSettingsHelper extends RCPAppSettingsHelper {

	private static String ENVIRONMENT_FILE_REFERENCE = "F_ENVIRONMENT_DIHK";

	private final static String APPLICATION_PLUGIN_ID = "ch.miretec.ilp.rcp.application.dihk";
	private final static String DATA_PLUGIN_ID = "ch.miretec.ilp.data.dihk";

	private final static String APPLICATION_NAME = "ihklernenmobil";
	private final static String UPDATE_INFO_URL_TEMPLATE = "https://app-downloads.example/downloads/setup/updateInfo9/updateInfo_%s.xml";

	/**
	 * Fixed HTTP port that initializeRegistryAndSettings writes into AppSettings.
	 */
	private final static int JETTY_DEFAULT_PORT = 7213;
	private final static String TRUST_STORE_FILE = "dihk.keystore";

	private static final String SQM_FILE_RELEASE = "dihk-rcp-release.sqm";
	private static final String SQM_FILE_INTEGRATION = "dihk-rcp-integration.sqm";
	private static final String SQM_FILE_TEST = "dihk-rcp-test.sqm";

	/**
	 * The static initializer creates this eagerly, so instance() never returns null and every
	 * caller shares one object.
	 */
	private static DIHKSettingsHelper sharedInstance;
	static {
		sharedInstance = new DIHKSettingsHelper();
	}

	public static DIHKSettingsHelper instance() {
		return sharedInstance;
	}

	@Override
	public void initializeRegistryAndSettings() {
		// The superclass setup runs first, so any of the same settings it writes are replaced by
		// the values set below.
		super.initializeRegistryAndSettings();

		RCPAppInitializer appInitializer = RCPAppInitializer.instance();
		// The bundle is looked up from Activator, so it is the bundle that contains this
		// application's classes.
		Bundle applicationBundle = FrameworkUtil.getBundle(Activator.class);
		appInitializer.setApplicationBundle(applicationBundle);

		// Note: configure cluster and stage settings before
		// setting any instance specific parameters e.g. like, "JETTY_DEFAULT_PORT"
		initializeAssetStageAndCluster(ENVIRONMENT_FILE_REFERENCE);

		appInitializer.setTrustStoreFile(TRUST_STORE_FILE);
		appInitializer.setDataPluginId(DATA_PLUGIN_ID);
		appInitializer.setUpdateInfoURLTemplate(UPDATE_INFO_URL_TEMPLATE);

		AppSettings.getInstance().setHttpPort(JETTY_DEFAULT_PORT);

		// The registered factory is the same type that Activator passes to startApplication.
		ILPViewRegistry.getInstance().setViewFactory(new DIHKViewFactory());
		// Resources are then resolved through the class loader of the application bundle.
		AppConfig.getInstance().setContextClassLoader(DIHKViewFactory.class.getClassLoader());
	}

	@Override
	public void initializeViewFactories() {
		// The superclass builders are set first and then replaced by this application's master,
		// dialog and perspective builders.
		super.initializeViewFactories();
		RCPApplicationConfig.instance().setMasterViewBuilder(new DIHKMasterViewBuilder());
		RCPApplicationConfig.instance().setDialogViewBuilder(new DIHKDialogViewBuilder());
		RCPApplicationConfig.instance().setPerspectiveViewBuilder(new DIHKPerspectiveViewBuilder());
	}

	protected String trustStorePassword() {
		return String.format(Locale.ENGLISH, "TRUST_STORE_PASSWORD_PLACEHOLDER");
	}

	/**
	 * The colour comes from SWTResourceManager's cache, so repeated calls share one Color
	 * instance. DIHKMasterViewBuilder uses it for the issue title and course edition labels.
	 */
	public Color getDIHKTextColor() {
		return SWTResourceManager.getColor(0, 56, 130);
	}

	public String getApplicationName() {
		return APPLICATION_NAME;
	}

	public String getApplicationPluginId() {
		return APPLICATION_PLUGIN_ID;
	}

	/**
	 * These three getters give the SQM file name for the release, integration and test stages
	 * respectively.
	 */
	protected String getReleaseSqmFile() {
		return SQM_FILE_RELEASE;
	}

	protected String getIntegrationSqmFile() {
		return SQM_FILE_INTEGRATION;
	}

	protected String getTestSqmFile() {
		return SQM_FILE_TEST;
	}
}
