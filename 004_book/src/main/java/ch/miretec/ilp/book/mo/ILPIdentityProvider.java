/*
 * Persists an identity provider row that holds an identifier, a display name, two image file names
 * and a link to an image zip descriptor, together with the accounts that point back at it.
 * Accounts are reached through an ORMLite foreign collection that is created lazily on first
 * access. Order systems are linked through a separate join table: addOrderSystemObject writes a
 * join row, and getOrderSystems reads the linked systems back through BookRepository. Both
 * retrieval paths log their failures and can return null instead of throwing.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "ZILPIDENTITYPROVIDER")
public class ILPIdentityProvider extends AbstractCoreDataModel {
	private static ILogger logger = ILPLogManager
			.getLogger(ILPIdentityProvider.class);

	public static final String IDENTITY_PROVIDER_IDENTIFIER_FIELD_NAME = "ZILPIDENTITYPROVIDERIDENTIFIER";
	public static final String NAME_FIELD_NAME = "ZNAME";
	public static final String IMAGE_ZIP_DESCRIPTOR_FK_FIELD_NAME = "ZIMAGEZIPDESCRIPTOR";
	public static final String IMAGES_ZIP_FILE_NAME_ON_FIELD_NAME = "ZIMAGESZIPFILENAMEON";
	public static final String IMAGES_ZIP_FILE_NAME_OFF_FIELD_NAME = "ZIMAGESZIPFILENAMEOFF";

	/**
	 * The column is declared not null, so creating or updating a row without an identifier fails
	 * in the database.
	 */
	@DatabaseField(columnName = IDENTITY_PROVIDER_IDENTIFIER_FIELD_NAME, canBeNull = false)
	private String identityProviderIdentifier;

	@DatabaseField(columnName = NAME_FIELD_NAME)
	private String name;

	@DatabaseField(columnName = IMAGES_ZIP_FILE_NAME_ON_FIELD_NAME)
	private String imageFileNameOn;

	@DatabaseField(columnName = IMAGES_ZIP_FILE_NAME_OFF_FIELD_NAME)
	private String imageFileNameOff;

	/**
	 * Auto-refresh loads the descriptor together with this provider and follows nested foreign
	 * fields up to three levels deep.
	 */
	@DatabaseField(columnName = IMAGE_ZIP_DESCRIPTOR_FK_FIELD_NAME, foreign = true, maxForeignAutoRefreshLevel = 3, foreignAutoRefresh = true)
	private ILPImageZipDescriptor imageZipDescriptor;

	@ForeignCollectionField()
	private ForeignCollection<ILPAccount> accounts;

	public String getIdentityProviderIdentifier() {
		return identityProviderIdentifier;
	}

	public void setIdentityProviderIdentifier(
			String identityProviderIdentifier) {
		this.identityProviderIdentifier = identityProviderIdentifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ForeignCollection<ILPAccount> getAccounts() {
		// Only a provider whose collection was never populated reaches this branch. The DAO
		// assigns an empty collection to the field named "accounts", and the refresh then loads
		// the matching rows. If the assignment throws, the field stays null, the error is logged
		// and shown as an internal error notice, and null is returned.
		if (this.accounts == null) {
			try {
				PersistenceManager.getInstance().getIdentityProviderDao()
						.assignEmptyForeignCollection(this, "accounts");
				this.accounts.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for " + "identityProvider.accounts", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError", new Object[] {});
			}
		}

		return accounts;
	}

	public void setAccounts(ForeignCollection<ILPAccount> accounts) {
		this.accounts = accounts;
	}

	public String getImageFileNameOn() {
		return imageFileNameOn;
	}

	public void setImageFileNameOn(String imageFileNameOn) {
		this.imageFileNameOn = imageFileNameOn;
	}

	public String getImageFileNameOff() {
		return imageFileNameOff;
	}

	public void setImageFileNameOff(String imageFileNameOff) {
		this.imageFileNameOff = imageFileNameOff;
	}

	/**
	 * Refreshes before returning even though the field is auto-refreshed on load, so values
	 * changed since then are read again.
	 */
	public ILPImageZipDescriptor getImageZipDescriptor() {
		PersistenceManager.getInstance().refreshImageZipDescriptor(
				imageZipDescriptor);
		return imageZipDescriptor;
	}

	public void setImageZipDescriptor(ILPImageZipDescriptor imageZipDescriptor) {
		this.imageZipDescriptor = imageZipDescriptor;
	}

	/**
	 * Inserts one join row per call, and nothing here checks for an existing link, so linking the
	 * same order system twice gives two rows. SQLException from the insert propagates to the
	 * caller.
	 */
	public void addOrderSystemObject(ILPOrderSystem orderSystem)
			throws SQLException {
		ILPIdentityProvider_OrderSystem identityProviderOrderSystem = new ILPIdentityProvider_OrderSystem(this, orderSystem);
		PersistenceManager.getInstance().getIdentityProviderOrderSystemDao().create(identityProviderOrderSystem);
	}

	/**
	 * Returns null, not an empty list, when the repository lookup throws, so callers must check
	 * for null.
	 */
	public List<ILPOrderSystem> getOrderSystems() {
		try {
			return BookRepository.getInstance().getOrderSystemsByProvider(this);
		} catch (Exception e) {
			logger.error("Cold not fetch orderSystems of identityProvider: " + this, e);
		}
		return null;
	}
}
