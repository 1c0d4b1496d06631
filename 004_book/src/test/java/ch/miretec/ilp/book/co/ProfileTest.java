package ch.miretec.ilp.book.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * New profiles get the next free id; at start-up ILPProfileManager.init reads the workspace
 * and resumes the current profile only when it stays logged in; otherwise, and on the first start,
 * the initial profile "0" is used.
 */
public class ProfileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ILPProfileManager profiles = ILPProfileManager.instance();

	@Before
	public void workspace() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
	}

	@After
	public void closeDatabase() {
		// Closed so the next test opens the database of its own workspace.
		PersistenceManager.getInstance().close();
	}

	@Test
	public void firstStartUsesTheInitialProfile() {
		// The first start creates the workspace file and opens a working database under the
		// initial profile "0".
		profiles.init();

		assertEquals("0", profiles.getCurrentProfile().getId());
		assertTrue(AppDirectories.workspaceFile().isFile());
		assertTrue(PersistenceManager.getInstance().healthCheck());
	}

	@Test
	public void newProfilesGetFreeIdsAndOnlyOneThatStaysLoggedInIsResumed() {
		profiles.init();
		profiles.createNewProfile();
		profiles.updateCurrentProfile("Anna", "subject-1", "Anna", "Muster", "anna@example.test", null, null, true);
		assertEquals("1", profiles.getCurrentProfile().getId());

		// A second init stands for the next start; profile "1" stays logged in and is resumed.
		profiles.init();
		assertEquals("1", profiles.getCurrentProfile().getId());
		assertEquals("subject-1", profiles.getCurrentProfile().getSubject());

		profiles.createNewProfile();
		// With false as the last argument the profile does not stay logged in, so the next init
		// falls back to "0".
		profiles.updateCurrentProfile("Ben", "subject-2", null, null, null, null, null, false);
		assertEquals("2", profiles.getCurrentProfile().getId());

		profiles.init();
		assertEquals("0", profiles.getCurrentProfile().getId());
	}

	/** The sign-in tokens a profile stores are read again at the next start. */
	@Test
	public void signInTokensAreReadAgainAtTheNextStart() {
		profiles.init();
		// Stored on the initial profile "0", which the next init uses again.
		profiles.getCurrentProfile().storeRefreshToken("refresh-1");

		profiles.init();
		assertEquals("refresh-1", profiles.getCurrentProfile().loadRefreshToken());
	}
}
