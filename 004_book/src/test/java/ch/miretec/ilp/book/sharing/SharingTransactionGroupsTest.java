/*
 * Each test gets a fresh database in a temporary folder and builds groups and transactions through
 * the two helpers. It assigns groups with setGroupObjects and reads them back with
 * BookRepository.getGroupsOfTransaction; @After closes the PersistenceManager.
 */
package ch.miretec.ilp.book.sharing;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * The groups picked for a sharing (SharingPresenter.updateTransactionFromUrl) are stored with
 * ILPSharingTransaction.setGroupObjects.
 */
public class SharingTransactionGroupsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final PersistenceManager db = PersistenceManager.getInstance();

	@Before
	public void openDatabase() throws Exception {
		LocalDatabase.create(tmp.newFolder("data"));
	}

	@After
	public void closeDatabase() {
		db.close();
	}

	/**
	 * Persists a sharing group whose id also serves as its name.
	 */
	private ILPGroup group(String id) throws Exception {
		ILPGroup group = new ILPGroup();
		group.setGroupID(id);
		group.setName(id);
		group.setGroupType(ILPGroup.GroupType.GROUP_TYPE_SHARING);
		db.getGroupDao().create(group);
		return group;
	}

	/**
	 * Persists a transaction stamped with the current time.
	 */
	private ILPSharingTransaction transaction(String id) throws Exception {
		ILPSharingTransaction transaction = new ILPSharingTransaction(id, new DateTime());
		db.getSharingTransactionDao().create(transaction);
		return transaction;
	}

	@Test
	public void droppingAGroupKeepsItsOtherTransactions() throws Exception {
		ILPGroup a = group("group-a");
		ILPGroup b = group("group-b");
		ILPSharingTransaction first = transaction("T1");
		ILPSharingTransaction second = transaction("T2");
		first.setGroupObjects(Arrays.asList(a, b));
		second.setGroupObjects(Arrays.asList(a));

		// Reassigning T1 replaces its list. Before this line T1 has a and b and T2 has a; after
		// it, T1 must hold only b while T2 keeps a, so dropping a from T1 must not drop T2's link
		// to a.
		first.setGroupObjects(Arrays.asList(b));

		assertEquals(Arrays.asList(b), BookRepository.getInstance().getGroupsOfTransaction(first));
		assertEquals(Arrays.asList(a), BookRepository.getInstance().getGroupsOfTransaction(second));
	}
}
