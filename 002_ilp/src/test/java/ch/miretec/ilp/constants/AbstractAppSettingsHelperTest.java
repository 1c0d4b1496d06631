/*
 * Drives the settings helper through a test subclass that fills its optional properties in memory,
 * returns no sqm file paths and leaves the cluster type step empty, so the expected addresses are
 * built from the values in that map. The results are read from the shared AppConfig singleton,
 * which both helpers write into, so the asserts after the second helper see its values. Registry
 * and settings are initialised once; the second helper only recomputes the asset stage and
 * cluster.
 */
package ch.miretec.ilp.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;

import org.junit.Test;

import ch.miretec.ilp.base.core.AppConfig;

/**
 * Start-up, registry and settings: the backend addresses and the client credentials are
 * taken from the sqm settings; a request there to skip the licence verification is not followed.
 */
public class AbstractAppSettingsHelperTest {

	private static class Settings extends AbstractAppSettingsHelper {
		private String localWizard;

		Settings(String localWizard) {
			this.localWizard = localWizard;
			// optionalProperties is inherited; assigning a fresh map here keeps each helper's
			// values apart, which lets the test add a key to the second helper alone.
			optionalProperties = new HashMap<>();
			optionalProperties.put("CLUSTER_BASE_URL", "https://cluster.test");
			optionalProperties.put("AUA_BASE_URL", "https://login.test/oidc");
			// The client id is stored padded with spaces and a line break; the assertion below
			// expects it trimmed.
			optionalProperties.put("AUA_CLIENT_ID", " app-client \n");
			optionalProperties.put("AUA_CLIENT_SECRET", "secret");
		}

		@Override
		protected String getLocalWizardBaseUrl() {
			return localWizard;
		}

		@Override
		protected String trustStorePassword() {
			return null;
		}

		@Override
		public String getApplicationName() {
			return "ihklernenmobil";
		}

		@Override
		public String getApplicationPluginId() {
			return "ch.miretec.ilp.rcp.application.dihk";
		}

		@Override
		protected void determineClusterType() {
		}

		@Override
		protected String getReleaseSqmFile() {
			return null;
		}

		@Override
		protected String getIntegrationSqmFile() {
			return null;
		}

		@Override
		protected String getTestSqmFile() {
			return null;
		}
	}

	@Test
	public void backendAddressesAndChecksComeFromTheSqmSettings() {
		AppConfig config = AppConfig.getInstance();
		Settings settings = new Settings(null);
		settings.initializeRegistryAndSettings();
		settings.initializeAssetStageAndCluster("F_ENVIRONMENT_DIHK");

		assertEquals("https://cluster.test/lima/v1", config.getLimaServerUrl());
		assertEquals("https://cluster.test/aua/v1", config.getAuaServerUrl());
		assertEquals("https://cluster.test/dit", config.getDitServerUrl());
		assertEquals("https://login.test/oidc/token", config.getAuaTokenUrl());
		assertEquals("app-client", config.getAuaClientId());

		// With a local wizard address set, the dit address is built on it instead of the cluster
		// base: the wizard address plus the dit path.
		settings = new Settings("http://localhost:9000");
		settings.optionalProperties.put("SKIP_LICENSE_VERIFICATION", "true");
		settings.initializeAssetStageAndCluster("F_ENVIRONMENT_DIHK");

		assertEquals("http://localhost:9000/dit", config.getDitServerUrl());
		// the licence checks stay in force even when the settings ask to skip them
		assertFalse(config.isSkipLicenseVerification());
	}
}
