/*
 * Drives the sharing presenter through proxy web views that record the string arguments handed to
 * the page, then checks the recorded scripts. The setup builds a platform in a temporary
 * workspace, serves page templates from the config module, adds the app code "dihk" if none is
 * set, starts the profile manager and installs a mediator that runs UI work on the test thread.
 * One test sends an accept with an empty user list and checks that a message box is shown and that
 * the links are released after being greyed. Another sends "Create a group" twice and expects two
 * message boxes. The third stores a group and a membership and checks the state text on the
 * member's group list, first pending, then joined.
 */
package ch.miretec.ilp.rcp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup.GroupMemberState;
import ch.miretec.ilp.book.mo.ILPGroup_User;
import ch.miretec.ilp.book.mo.ILPGroup_User.MembershipStatus;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.vc.sharing.SharingPresenter;

/**
 * View > Sharing: a command of the sharing page greys the page's links while it
 * runs; after a refusal (Accept with no request ticked) the refusal is shown and the links work again.
 * A member's list of groups shows the state of the member's own membership.
 * A refusal is shown each time it happens, not only the first time.
 */
public class SharingPageReleaseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The program's mediator, run on the calling thread. */
	private final RCPViewMediator mediator = new RCPViewMediator() {
		@Override
		public void runInUIThread(Runnable command) {
			// Runs UI work at once, so the scripts are recorded before handleNavigation returns.
			command.run();
		}
	};

	@Before
	public void start() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		// the page templates of the config bundle
		AppConfig.getInstance().setResourceHelper(new HeadlessHelpers.Resources() {
			@Override
			public InputStream streamForBundleResource(String path, String bundleName) throws IOException {
				Path file = Path.of("..", "config", "src", "main", "resources", path);
				// A missing template gives null instead of an exception.
				return Files.isRegularFile(file) ? Files.newInputStream(file) : null;
			}
		});
		// The default app code is added only when no value is configured, so a value already set
		// is kept.
		if (!AppConfig.getInstance().hasValue("ILPView.app.code")) {
			PropertiesConfiguration settings = new PropertiesConfiguration();
			settings.load(new StringReader("ILPView.app.code=dihk\n"));
			AppConfig.getInstance().getConfiguration().addConfiguration(settings);
		}
		ILPProfileManager.instance().init();
		ILPViewRegistry.getInstance().setViewMediator(mediator);
	}

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	@Test
	public void aRefusedAcceptReleasesThePageLinks() throws Exception {
		List<String> scripts = new ArrayList<String>();
		WebView page = (WebView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WebView.class },
				(proxy, method, args) -> {
					// args is null for methods without parameters; only a String first argument is
					// recorded.
					if (args != null && args[0] instanceof String) {
						scripts.add((String) args[0]);
					}
					// Methods returning boolean report true; all others get null.
					return method.getReturnType() == boolean.class ? true : null;
				});
		SharingPresenter sharing = new SharingPresenter(new CourseViewApiImpl(page), null);

		// An empty users value means no request was ticked.
		sharing.handleNavigation(null, new Request("http://sharing/admin/acceptInvitees?group=1&users="), null);

		String run = String.join("\n", scripts);
		assertTrue(run, run.contains("ILP_InjectMessageBox("));
		// Compares the last positions in the joined text: if the finalize call is missing, its
		// index is -1 and the check fails; it also fails when the links were greyed again after
		// the last release.
		assertTrue(run, run.lastIndexOf("ILP_FinalizeUIAfterDownload()") > run.lastIndexOf("ILP_PrepareUIForDownload()"));
	}

	@Test
	public void aRepeatedRefusalIsShownAgain() throws Exception {
		List<String> scripts = new ArrayList<String>();
		WebView page = (WebView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WebView.class },
				(proxy, method, args) -> {
					// Only message-box scripts are recorded, so the list size equals the number of
					// refusals shown.
					if (args != null && args[0] instanceof String && ((String) args[0]).contains("ILP_InjectMessageBox(")) {
						scripts.add((String) args[0]);
					}
					return method.getReturnType() == boolean.class ? true : null;
				});
		SharingPresenter sharing = new SharingPresenter(new CourseViewApiImpl(page), null);

		// without a group permission every new group is beyond the limit: "Create a group" twice
		sharing.handleNavigation(null, new Request("http://sharing/detail/createGroupView"), null);
		sharing.handleNavigation(null, new Request("http://sharing/detail/createGroupView"), null);

		// 2 means the second refusal was shown as well, not only the first.
		assertEquals(2, scripts.size());
	}

	@Test
	public void aJoinedGroupShowsTheMembersState() throws Exception {
		// Makes "ben" the current profile's user, so the groups page is built for that member.
		ILPProfileManager.instance().updateCurrentProfile("Ben", "ben", "Ben", "Muster", "ben@example.test", null, null, true);
		ILPUser ben = BookRepository.getInstance().createLicenseUser("ben");
		ILPGroup group = new ILPGroup();
		group.setName("Kräuter");
		group.setGroupAdminState(ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_OPEN);
		// The group is stored first, because the membership below refers to it.
		PersistenceManager.getInstance().getGroupDao().create(group);
		// what joining stores: ben asked to join, then the owner accepted
		ILPGroup_User membership = new ILPGroup_User(group, ben);
		membership.setStatus(MembershipStatus.MEMBERSHIP_STATUS_REQUESTED);
		PersistenceManager.getInstance().getGroupUserDao().create(membership);
		// No web view is needed; only the presenter's model is used.
		SharingPresenter sharing = new SharingPresenter(new CourseViewApiImpl(null), null);

		// While the request is open, the group is listed under pending groups with the pending
		// state's text.
		assertTrue(sharing.getSharingModel().buildJoinedGroupsPage(ben.getPendingGroups()).contains(GroupMemberState.GROUP_MEMBER_STATE_PENDING.getLocalizable()));
		membership.setStatus(MembershipStatus.MEMBERSHIP_STATUS_JOINED);
		// The membership is stored again, so the joined groups read the new status.
		PersistenceManager.getInstance().getGroupUserDao().update(membership);
		assertTrue(sharing.getSharingModel().buildJoinedGroupsPage(ben.getJoinedGroups()).contains(GroupMemberState.GROUP_MEMBER_STATE_JOINED.getLocalizable()));
	}
}
