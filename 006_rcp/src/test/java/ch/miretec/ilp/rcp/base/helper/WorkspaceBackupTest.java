package ch.miretec.ilp.rcp.base.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * Preferences > Workspace: the current profile is exported to a folder with its database
 * and settings, and that folder is restored as a new profile of the workspace; a folder that is no
 * profile backup is refused.
 */
public class WorkspaceBackupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	@Test
	public void exportedProfileIsRestoredAsANewProfile() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager profiles = ILPProfileManager.instance();
		profiles.init();
		profiles.createNewProfile();
		profiles.updateCurrentProfile("Anna", "subject-1", "Anna", "Muster", "anna@example.test", null, null, true);
		UserDefaults.getProfile().set("pagenumbers.show", true);
		UserDefaults.getProfile().save();
		File backup = tmp.newFolder("backup");

		RCPWorkspaceHelper helper = new RCPWorkspaceHelper();
		helper.exportCurrentProfileTo(backup);
		assertTrue(new File(backup, "data/" + AppDirectories.databaseDirectory().list()[0]).isFile());
		assertTrue(new File(backup, ".profile.json").isFile());
		assertTrue(new File(backup, ".profile.properties").isFile());

		helper.restoreProfileFrom(backup);
		File restored = AppDirectories.profileDirectory("2");
		assertTrue(new File(restored, "data").list().length > 0);
		assertEquals("2", ILPProfile.parse(AppDirectories.profileFile("2")).getId());

		File notABackup = tmp.newFolder("empty");
		helper.restoreProfileFrom(notABackup);
		assertFalse(AppDirectories.profileDirectory("3").exists());
	}

	/**
	 * Moving the working folder (and restoring one) checks that the folder holds workspace data:
	 * the databases stand in its profiles' folders; a folder without them is refused.
	 */
	@Test
	public void aWorkspaceFolderIsKnownByItsProfilesDatabases() throws Exception {
		File workspace = tmp.newFolder("workspace");
		HeadlessHelpers.platform(workspace);
		List<String> asked = new ArrayList<>();
		AppConfig.getInstance().setViewHelper(new HeadlessHelpers.Views() {
			@Override
			public boolean askTitleCode(String titleKey, String messageKey, Object... arguments) {
				asked.add(messageKey);
				return false;
			}
		});
		ILPProfileManager.instance().init();

		RCPWorkspaceHelper helper = new RCPWorkspaceHelper();
		helper.restoreWorkspaceFrom(tmp.newFolder("empty").getAbsolutePath());
		helper.restoreWorkspaceFrom(workspace.getAbsolutePath());
		assertEquals(List.of("message.workspace.path.restore.overwrite"), asked);
	}

	/**
	 * Changing the working folder writes it to installation.properties; when that cannot be
	 * written, the user is told and the program is not restarted on its old folder.
	 */
	@Test
	public void anUnwritableInstallationSettingIsReported() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		HeadlessHelpers.Views views = new HeadlessHelpers.Views() {
			@Override
			public boolean askTitleCode(String titleKey, String messageKey, Object... arguments) {
				return true;
			}
		};
		AppConfig.getInstance().setViewHelper(views);
		AppConfig.getInstance().setInstallationPropertiesPath(new File(tmp.newFile("notAFolder"), "installation.properties").getAbsolutePath());

		new RCPWorkspaceHelper().changeWorkspacePathAndRestart(tmp.newFolder("moved").getAbsolutePath());

		assertEquals(1, views.alerts.size());
	}
}
