package ch.miretec.ilp.book.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.mo.ILPEProduct;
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
 * Job 43: sharing is allowed only by a granted permission definition of a permission product whose
 * licence is authorized, with an intact checksum.
 */
public class LicensePermissionManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final PersistenceManager db = PersistenceManager.getInstance();
	private ILPLicense licence;
	private ILPPermissionDefinition permission;

	@Before
	public void licensedSharingPermission() throws Exception {
		LocalDatabase.create(tmp.newFolder("data"));
		ILPPermissionTypeDefinition type = new ILPPermissionTypeDefinition();
		type.setPermissionTypeDefinitionIdentifier("sharing-send");
		type.setName("sharing");
		type.setPermissionKey(LicensePermissionManager.PERMISSION_SHARING_SEND);
		type.setKind(ILPPermissionTypeDefinition.PermissionKind.PERMISSION_TYPE_APP_FEATURE);
		type.setScopeType(ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_GLOBAL.getCode());
		db.getPermissionTypeDefinitionDao().create(type);
		ILPEProduct eProduct = new ILPEProduct();
		eProduct.setProductReference("permission-1");
		eProduct.setProductType(ILPEProduct.ProductType.PRODUCT_TYPE_PERMISSION_PRODUCT.getType());
		db.getEProductDao().create(eProduct);
		ILPPermissionProduct product = new ILPPermissionProduct();
		product.setPermissionReference("permission-1");
		product.setEProduct(eProduct);
		db.getPermissionProductDao().create(product);
		licence = Books.license(eProduct, LicenseState.LICENSE_STATE_VALID, LicensePolicy.LICENSE_POLICY_GRANTED);
		permission = new ILPPermissionDefinition();
		permission.setPermissionProduct(product);
		permission.setPermissionTypeDefinition(type);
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
		assertTrue(permissions.isShareAllowed());

		permission.setMd5("0123456789abcdef0123456789abcdef");
		db.getPermissionDefinitionDao().update(permission);
		assertFalse(permissions.isShareAllowed());

		permission.updateMd5();
		db.getPermissionDefinitionDao().update(permission);
		licence.setLicenseState(LicenseState.LICENSE_STATE_WITHDRAWN);
		db.getLicenseDao().update(licence);
		assertFalse(permissions.isShareAllowed());
	}
}
