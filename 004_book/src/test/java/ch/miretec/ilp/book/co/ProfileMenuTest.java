package ch.miretec.ilp.book.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * File > Profile lists every profile loaded from its file and marks the one that is the current
 * profile; the initial profile is not listed.
 */
public class ProfileMenuTest {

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
		// the next profile number is kept for the process; the next test's workspace counts its own
		ILPBookSettingsHelper.instance().setNextProfileNumber(-1);
	}

	@Test
	public void signedInProfilesAreListedAndTheCurrentOneIsKnown() {
		profiles.init();
		profiles.createNewProfile();
		profiles.updateCurrentProfile("Anna", "subject-1", "Anna", "Muster", "anna@example.test", null, null, true);
		profiles.createNewProfile();
		profiles.updateCurrentProfile("Ben", "subject-2", null, null, "ben@example.test", null, null, true);

		List<String> current = new ArrayList<>();
		List<String> others = new ArrayList<>();
		for (ILPProfile profile : profiles.getAllProfiles()) {
			(profile.equals(profiles.getCurrentProfile()) ? current : others).add(profile.getProfileName());
		}

		assertEquals(List.of("Ben"), current);
		assertEquals(List.of("Anna"), others);
		assertTrue(profiles.getAllProfiles().contains(profiles.getCurrentProfile()));
	}
}
