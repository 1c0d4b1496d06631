package ch.miretec.ilp.book.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * Job 3: at start-up ILPProfileManager.init reads the workspace and resumes the current profile
 * only when it stays logged in; otherwise, and on the first start, the initial profile "0" is used.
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
		PersistenceManager.getInstance().close();
	}

	@Test
	public void firstStartUsesTheInitialProfile() {
		profiles.init();

		assertEquals("0", profiles.getCurrentProfile().getId());
		assertTrue(AppDirectories.workspaceFile().isFile());
		assertTrue(PersistenceManager.getInstance().healthCheck());
	}

	private void savedProfile(boolean stayLoggedIn) throws Exception {
		ILPProfile profile = new ILPProfile(new Date());
		profile.setId("1");
		profile.setSubject("subject-1");
		profile.setStayLoggedIn(stayLoggedIn);
		profile.serializeIntoFile(AppDirectories.profileFile("1"));
		ILPWorkspace workspace = new ILPWorkspace();
		workspace.addExistingProfileId("1");
		workspace.setCurrentProfileId("1");
		profiles.writeWorkspaceToJson(workspace);
	}

	@Test
	public void onlyAProfileThatStaysLoggedInIsResumed() throws Exception {
		savedProfile(true);
		profiles.init();
		assertEquals("1", profiles.getCurrentProfile().getId());
		assertEquals("subject-1", profiles.getCurrentProfile().getSubject());

		savedProfile(false);
		profiles.init();
		assertEquals("0", profiles.getCurrentProfile().getId());
	}
}
