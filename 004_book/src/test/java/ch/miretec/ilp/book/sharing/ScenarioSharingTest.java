/*
 * Installs the licensed sample under an online profile with a sharing platform, then tests two
 * paths of sharing. The first test builds a group with its owner, a transaction and a sharing of
 * the sample quiz, exports the quiz with SharedDataExporter, deletes the sender's element rows and
 * imports the written scenarios.xml with SharingImporter. The second test replaces the connector's
 * S3 client and checks that exportTransaction reports failure and keeps the outbox file. The
 * settings, the managers and the database are reached through getInstance()/instance(), so @After
 * clears what @Before and the tests set.
 */
package ch.miretec.ilp.book.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.book.cloud.AbstractS3CloudService;
import ch.miretec.ilp.book.cloud.InvitationSharingManager;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.ia.gres.GresConverter.ExportSelection;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup_User;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.SharingModel.SharingType;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.EmptySynchListener;
import ch.miretec.ilp.book.syn.importer.ScenarioSpecificationImporter;

/**
 * The sample's quiz, shared with a group, is written to the transaction's
 * scenarios.xml and imported from it again as a received scenario with its elements.
 */
public class ScenarioSharingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final PersistenceManager db = PersistenceManager.getInstance();
	private HttpServer standIn;

	/**
	 * The steps run in the order written: the workspace profile, then the HttpServer from
	 * HeadlessHelpers.standIn, the sample install, a fixed global sharing IV, and SharingPlatform,
	 * whose getSharingConnector yields the connector defined at the end of this class.
	 */
	@Before
	public void installSample() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		standIn = HeadlessHelpers.standIn(tmp.newFolder("standin"));
		HeadlessHelpers.licensedSample().install(new EmptySynchListener());
		ILPBookSettingsHelper.instance().setGlobalSharingEncryptionIV("12345678");
		ILPBookRegistry.instance().setPlatformFactory(new SharingPlatform());
	}

	/**
	 * Clears the IV, resets InvitationSharingManager's shared state, stops the server without
	 * delay (stop(0)) and closes the database.
	 */
	@After
	public void stop() {
		ILPBookSettingsHelper.instance().setGlobalSharingEncryptionIV(null);
		InvitationSharingManager.reset();
		standIn.stop(0);
		db.close();
	}

	@Test
	public void aSharedScenarioIsImported() throws Exception {
		ScenarioSpecificationImporter specifications = new ScenarioSpecificationImporter();
		// The importer is given the course of product P_COURSE_KRAEUTER before it loads the quiz.
		// quiz.xml is read by a path relative to the working directory, so the test must run from
		// the module folder.
		specifications.setCourseDef(BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getCourseProduct().getCourse());
		ILPScenarioSpecification quiz = specifications.loadSpecification(Files.readAllBytes(Path.of("..", "stubs", "content", "F_SCENARIO_KRAEUTER_QUIZ", "quiz.xml")), false, true);

		ILPGroup group = new ILPGroup();
		group.setGroupID("group-1");
		group.setName("Lerngruppe");
		group.setGroupType(ILPGroup.GroupType.GROUP_TYPE_SHARING);
		group.setGroupEncryptionKey("group-key");
		db.getGroupDao().create(group);
		ILPGroup_User owner = new ILPGroup_User(group, BookRepository.getInstance().findOrCreateUser("tester"));
		owner.setRole(ILPGroup_User.MembershipRole.MEMBERSHIP_ROLE_OWNER);
		db.getGroupUserDao().create(owner);
		ILPSharingTransaction transaction = new ILPSharingTransaction("T1", new DateTime());
		transaction.setTitle("Quiz");
		transaction.setText("Zum Üben");
		db.getSharingTransactionDao().create(transaction);
		// createSharing returns the sharing first; the quiz and transaction links are set
		// afterwards and written with update.
		ILPSharing sharing = BookRepository.getInstance().createSharing(null);
		sharing.setScenarioSpecification(quiz);
		sharing.setSharingTransaction(transaction);
		db.getSharingDao().update(sharing);

		assertTrue(SharedDataExporter.exportScenarios(Arrays.asList(quiz), group, BookRepository.getInstance().findTransactionById("T1")));
		// the member reads the quiz's elements from the file, not from the sender's rows
		db.getScenarioElementDao().delete(quiz.getScenarioDefinition().getScenarioElements());
		// The file is taken from the folder the manager keeps for transaction "T1" of group
		// "group-1", where the export wrote scenarios.xml.
		File file = new File(InvitationSharingManager.getInstance().getGroupTransactionPath("group-1", "T1"), "scenarios.xml");
		assertTrue(new SharingImporter().importScenarios(file, group));

		ILPScenarioSpecification received = BookRepository.getInstance().getScenarioSpecificationById("kraeuter-quiz-1_de");
		assertEquals(SharingType.SHARING_TYPE_RECEIVED, received.getSharingTypeEnum());
		// Elements are counted by the ZSCENARIODEFINITION column equal to the received
		// definition's pk. The sender's rows were deleted above, so all 3 must have come from the
		// file.
		assertEquals(3, db.getScenarioElementDao().queryForEq("ZSCENARIODEFINITION", received.getScenarioDefinition().getPk()).size());
		assertEquals(1, specifications.readRequirements(received.getResource().getData()).size());
	}

	/**
	 * A transaction whose upload fails (nothing answers at the bucket's address) counts as not sent,
	 * and its files stay in the outbox for the next try.
	 */
	@Test
	public void aFailedUploadKeepsTheTransactionInTheOutbox() throws Exception {
		InvitationSharingManager sharing = InvitationSharingManager.getInstance();
		sharing.getConnector().register();
		sharing.getConnector().s3Client = (AmazonS3Client) AmazonS3ClientBuilder.standard()
				.withEndpointConfiguration(new EndpointConfiguration("http://127.0.0.1:1", "eu-central-1"))
				.withCredentials(new AWSStaticCredentialsProvider(new AnonymousAWSCredentials()))
				.withClientConfiguration(new ClientConfiguration().withMaxErrorRetry(0)).build();
		// A minimal scenarios.xml is written into the transaction's folder; writeStringToFile
		// creates any missing parent folders.
		File file = new File(sharing.getGroupTransactionPath("group-1", "T1"), "scenarios.xml");
		FileUtils.writeStringToFile(file, "<scenarios/>", StandardCharsets.UTF_8);

		// exportTransaction is called for user "tester", the same string getRemoteRoot returns.
		// false means the transaction was not sent, and the file must still exist afterwards.
		assertFalse(sharing.exportTransaction("tester", "group-1", "T1", new ExportSelection(false, false, false, new ArrayList<>(), true, false)));
		assertTrue(file.exists());
	}

	/** The test's platform with a sharing connector, whose local folders (the outbox) the transaction is written to; no S3 is reached. */
	private static class SharingPlatform extends LocalDatabase.SqlitePlatform {
		/**
		 * Each call builds a new connector: notifyCloudState and fetchCredentials both return
		 * false, and the remote root is the fixed "tester".
		 */
		@Override public AbstractS3CloudService getSharingConnector() {
			return new AbstractS3CloudService() {
				@Override public boolean notifyCloudState(Object key) { return false; }
				@Override protected boolean fetchCredentials() { return false; }
				@Override public String getRemoteRoot() { return "tester"; }
			};
		}
	}
}
