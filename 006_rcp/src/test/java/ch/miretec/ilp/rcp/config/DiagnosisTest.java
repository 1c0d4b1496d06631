package ch.miretec.ilp.rcp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.viewcontroller.DiagnosisRunner;

/**
 * Help > Diagnosis: against this machine's backend, the licence server check
 * (AUA's ping) and the download of the 1 MB test file that the application's settings name pass.
 * The checks of outside hosts are left out.
 */
public class DiagnosisTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer standIn;

	@Before
	public void backend() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		standIn = HeadlessHelpers.standIn(tmp.newFolder("standin"));
		AppConfig.getInstance().setAuaServerUrl("http://127.0.0.1:" + standIn.getAddress().getPort() + "/aua/v1");
		Properties application = new Properties();
		// Relative to the 006_rcp working directory, this reads the sibling application module's
		// real settings file, so the check downloads the path the application ships with.
		try (Reader settings = Files.newBufferedReader(Path.of("..", "007_application", "src", "main", "resources", "application.properties"))) {
			application.load(settings);
		}
		String key = "ILPBase.config.diagnosis.download.path";
		// Only this one key is copied into the running configuration.
		AppConfig.getInstance().getConfiguration().setProperty(key, application.getProperty(key));
	}

	@After
	public void stop() {
		standIn.stop(0);
		PersistenceManager.getInstance().close();
	}

	@Test
	public void licenceServerAndTestFileChecksPass() throws Exception {
		DiagnosisRunner diagnosis = new RCPDiagnosisViewController();

		assertTrue(row(diagnosis, "appendTestLicenseServerPing").contains("diagnosis-success"));
		assertTrue(row(diagnosis, "appendTestAssetServerDownload").contains("diagnosis-success"));
	}

	@Test
	public void theCatalogueCheckReadsTheCatalogueNotTheInstalledCourses() throws Exception {
		DiagnosisRunner diagnosis = new RCPDiagnosisViewController();
		// Before any synchronisation, the catalogue check reports not initialized.
		assertTrue(row(diagnosis, "appendTestCatalog").contains("not initialized"));

		// the catalogue as the portal loads it after the sign-in; nothing installed
		ILPConfigurationManager configuration = new ILPConfigurationManager();
		// The catalogue loads in three steps: environment, then environment configs, then the
		// mandant configs still marked unsynchronised.
		configuration.synchronizeEnvironment();
		configuration.synchronizeEnvironmentConfigs(false);
		configuration.downloadAndInstallMandantConfigs(BookRepository.getInstance().findUnsynchronizedMandantConfigs(true, true), false, false);
		// No course is installed, so a passing row shows the check reads the catalogue.
		assertEquals(0, BookRepository.getInstance().getAllCourses().size());
		assertTrue(row(diagnosis, "appendTestCatalog").contains("diagnosis-success"));
	}

	/** the report row one check of the diagnosis writes */
	private static String row(DiagnosisRunner diagnosis, String check) throws Exception {
		// getDeclaredMethod finds a method of any access declared on DiagnosisRunner taking a
		// StringBuffer; setAccessible lets invoke call it even if it is private.
		Method append = DiagnosisRunner.class.getDeclaredMethod(check, StringBuffer.class);
		append.setAccessible(true);
		StringBuffer report = new StringBuffer();
		append.invoke(diagnosis, report);
		return report.toString();
	}
}
