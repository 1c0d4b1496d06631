/*
 * Checks the sharing, cloud-quota and group-limit answers of LicensePermissionManager against rows
 * built by hand in a fresh database. Before each test the platform, profile and database are set
 * up and one chain is stored: a global app-feature permission type for sharing, a permission
 * e-product with its permission product, a VALID GRANTED licence on that e-product, and a
 * permission definition with the value "true". Each test then alters or adds rows through the DAOs
 * and asks a new manager again. grant adds further permission types and definitions on the same
 * product, and the database is closed after each test.
 */
package ch.miretec.ilp.book.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup_User;
import ch.miretec.ilp.book.mo.ILPLicense.LicensePolicy;
import ch.miretec.ilp.book.mo.ILPLicense.LicenseState;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPPermissionProduct;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * Sharing is allowed only by a granted permission definition of a permission product whose
 * licence is authorized, with an intact checksum; the cloud storage quota and the maximum of own
 * sharing groups are the numbers such permissions hold.
 */
public class LicensePermissionManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The reference is taken when the test instance is built, before LocalDatabase.create runs in
	 * setup, and the tests use it to reach the database created there.
	 */
	private final PersistenceManager db = PersistenceManager.getInstance();
	/**
	 * Both are kept so the tests can change the licence state and the permission's checksum after
	 * setup.
	 */
	private ILPLicense licence;
	private ILPPermissionDefinition permission;

	@Before
	public void licensedSharingPermission() throws Exception {
		// The platform comes first because it selects SQLite and the workspace; the profile
		// manager is initialised next and the database created last.
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager.instance().init();
		LocalDatabase.create(tmp.newFolder("data"));
		ILPPermissionTypeDefinition type = new ILPPermissionTypeDefinition();
		type.setPermissionTypeDefinitionIdentifier("sharing-send");
		type.setName("sharing");
		// The type's key is the manager's own sharing constant, which ties this definition to
		// isShareAllowed.
		type.setPermissionKey(LicensePermissionManager.PERMISSION_SHARING_SEND);
		type.setKind(ILPPermissionTypeDefinition.PermissionKind.PERMISSION_TYPE_APP_FEATURE);
		type.setScopeType(ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_GLOBAL.getCode());
		db.getPermissionTypeDefinitionDao().create(type);
		ILPEProduct eProduct = new ILPEProduct();
		eProduct.setProductReference("permission-1");
		eProduct.setProductType(ILPEProduct.ProductType.PRODUCT_TYPE_PERMISSION_PRODUCT.getType());
		// The e-product's reference and the permission product's reference are the same string,
		// and setEProduct links them as well.
		db.getEProductDao().create(eProduct);
		ILPPermissionProduct product = new ILPPermissionProduct();
		product.setPermissionReference("permission-1");
		product.setEProduct(eProduct);
		db.getPermissionProductDao().create(product);
		// The licence is on the permission e-product with policy GRANTED, built through the same
		// Books helper as course licences.
		licence = Books.license(eProduct, LicenseState.LICENSE_STATE_VALID, LicensePolicy.LICENSE_POLICY_GRANTED);
		permission = new ILPPermissionDefinition();
		permission.setPermissionProduct(product);
		permission.setPermissionTypeDefinition(type);
		// Sharing is a yes/no permission, stored as the text "true".
		permission.setPermissionValue("true");
		db.getPermissionDefinitionDao().create(permission);
	}

	@After
	public void closeDatabase() {
		db.close();
	}

	@Test
	public void sharingNeedsAnAuthorizedLicenceAndAnIntactGrant() throws Exception {
		LicensePermissionManager permissions = new LicensePermissionManager();
		// With the whole chain intact, sharing is allowed.
		assertTrue(permissions.isShareAllowed());

		// Only the stored checksum is overwritten and the grant itself is unchanged, so it fails
		// the integrity check.
		permission.setMd5("0123456789abcdef0123456789abcdef");
		db.getPermissionDefinitionDao().update(permission);
		assertFalse(permissions.isShareAllowed());

		// updateMd5 brings back a matching checksum, so from here on only the withdrawn licence
		// can explain the refusal.
		permission.updateMd5();
		db.getPermissionDefinitionDao().update(permission);
		licence.setLicenseState(LicenseState.LICENSE_STATE_WITHDRAWN);
		db.getLicenseDao().update(licence);
		assertFalse(permissions.isShareAllowed());
	}

	@Test
	public void anUploadMustFitIntoTheGrantedQuota() throws Exception {
		LicensePermissionManager permissions = new LicensePermissionManager();
		// With no quota permission stored, even 1 unit into empty storage does not fit.
		assertFalse(permissions.hasEnoughCloudStorage(1, 0));

		grant(LicensePermissionManager.PERMISSION_CLOUD_STORAGE, "1000");
		// The two amounts together must not exceed the quota: 400 + 600 = 1000 fits a quota of
		// 1000, while 401 + 600 = 1001 does not.
		assertTrue(permissions.hasEnoughCloudStorage(400, 600));
		assertFalse(permissions.hasEnoughCloudStorage(401, 600));
	}

	@Test
	public void ownSharingGroupsUpToTheGrantedMaximum() throws Exception {
		// The current profile takes the subject of the licence user, so the owner membership
		// created below counts as the current user's own group.
		ILPProfileManager.instance().getCurrentProfile().setSubject(licence.getUser().getSubject());
		LicensePermissionManager permissions = new LicensePermissionManager();
		// With no maximum granted, the limit counts as already reached.
		assertTrue(permissions.hasReachedMaxGroupCount());

		grant(LicensePermissionManager.PERMISSION_SHARING_GROUP_MAX, "1");
		// With a maximum of 1 and no own group yet, the limit is not reached.
		assertFalse(permissions.hasReachedMaxGroupCount());

		ILPGroup group = new ILPGroup();
		group.setGroupID("group-1");
		group.setName("Study group");
		group.setGroupType(ILPGroup.GroupType.GROUP_TYPE_SHARING);
		group.setGroupAdminState(ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_OPEN);
		db.getGroupDao().create(group);
		// An owner-role membership of the licence user makes one own sharing group, equal to the
		// maximum of 1.
		ILPGroup_User owner = new ILPGroup_User(group, licence.getUser());
		owner.setRole(ILPGroup_User.MembershipRole.MEMBERSHIP_ROLE_OWNER);
		db.getGroupUserDao().create(owner);
		assertTrue(permissions.hasReachedMaxGroupCount());
	}

	/** a granted global permission of the key holding the value, on the licensed permission product */
	private void grant(String key, String value) throws Exception {
		// Each call creates a new type whose identifier, name and key are all the given key, with
		// the same app-feature kind and global scope as the sharing type from setup.
		ILPPermissionTypeDefinition type = new ILPPermissionTypeDefinition();
		type.setPermissionTypeDefinitionIdentifier(key);
		type.setName(key);
		type.setPermissionKey(key);
		type.setKind(ILPPermissionTypeDefinition.PermissionKind.PERMISSION_TYPE_APP_FEATURE);
		type.setScopeType(ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_GLOBAL.getCode());
		db.getPermissionTypeDefinitionDao().create(type);
		ILPPermissionDefinition definition = new ILPPermissionDefinition();
		// The definition goes on the setup's permission product, so its licence is what authorizes
		// it.
		definition.setPermissionProduct(permission.getPermissionProduct());
		definition.setPermissionTypeDefinition(type);
		definition.setPermissionValue(value);
		db.getPermissionDefinitionDao().create(definition);
	}
}
