/*
 * Signs in as two users in turn through ILPProfileManager and Backend and drives GresSync: the
 * first creates a group, the second fails to inspect an unknown code and then joins, and the first
 * accepts the join. The subjects carry System.nanoTime so each run works on new users. The order
 * matters: the group returned by createGroup is the one joinGroup and acceptJoinRequests use, and
 * each GresSync call acts as whichever profile signed in last.
 */
package ch.miretec.ilp.book.ia.gres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup_User.MembershipStatus;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * A user creates a sharing group on GRES, a second user asks to join it with the invite
 * code and is accepted by the owner; an unknown invite code is refused.
 */
public class GresSyncTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ILPProfileManager profiles = ILPProfileManager.instance();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	/** the profile signed in as the user of this subject, whose user the sign-in has stored */
	private void profile(String name, String subject) throws Exception {
		// Stores the profile fields for the subject and makes it current.
		profiles.updateCurrentProfile(name, subject, name, "Muster", name + "@example.test", null, null, true);
		// The user row is created only when the subject has none yet, so signing the owner in a
		// second time reuses the existing row.
		if (BookRepository.getInstance().findUserBySubject(subject) == null) {
			BookRepository.getInstance().createLicenseUser(subject);
		}
		// The subject is signed in only after its user row exists.
		Backend.signIn(subject);
	}

	@Test
	public void aSecondUserJoinsAndIsAccepted() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		// The backend is started and the profiles initialised before the first profile call.
		Backend.start();
		profiles.init();
		String owner = "owner-" + System.nanoTime();
		String member = "member-" + System.nanoTime();

		profile("Anna", owner);
		// The created group is taken from the result and used by both the join and the acceptance
		// below.
		GresGroupResult created = new GresSync().createGroup("Study group", Collections.emptyList(), null);
		assertTrue(created.toString(), created.isSuccess());
		ILPGroup group = created.getGroups().get(0);

		profile("Ben", member);
		// An unknown invite code gives a result that is not a success.
		assertFalse(new GresSync().inspectGroup("NO-SUCH-CODE", null).isSuccess());
		GresGroupResult joined = new GresSync().joinGroup(group, null);
		assertTrue(joined.toString(), joined.isSuccess());
		assertEquals("Study group", joined.getGroups().get(0).getName());

		// The owner signs in again under another display name; the subject is the same, so the
		// existing user is reused.
		profile("Anna2", owner);
		// Accepts the second user's request by subject for the group id that creation returned.
		ILPGroup accepted = new GresSync().acceptJoinRequests(Arrays.asList(member), group.getGroupID()).getGroups().get(0);
		ILPUser ben = BookRepository.getInstance().findUserBySubject(member);
		// The stored membership of the second user in the accepted group must now be JOINED.
		assertEquals(MembershipStatus.MEMBERSHIP_STATUS_JOINED, BookRepository.getInstance().findGroupUser(accepted, ben).getStatus());
	}
}
