/*
 * Maps one row of the ZILPORDERSYSTEM table through ORMLite, holding an identifier, a name, a
 * coupon flag, two image file names and a foreign reference to an image zip descriptor. Two
 * accessors fill gaps lazily through PersistenceManager DAOs: the SKU mapping collection is
 * attached on first use, and the image zip descriptor is created and inserted on first use.
 * Identity providers are not stored in this row; each request asks BookRepository for them.
 * Database errors in these accessors are logged and the method returns what it has instead of
 * throwing.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "ZILPORDERSYSTEM")
public class ILPOrderSystem extends AbstractCoreDataModel {

	private static ILogger logger = ILPLogManager
			.getLogger(ILPOrderSystem.class);

	public static final String ORDER_SYSTEM_IDENTIFIER_FIELD_NAME = "ZORDERSYSTEMIDENTIFIER";
	public static final String NAME_FIELD_NAME = "ZNAME";
	public static final String MANAGE_COUPONS_FIELD_NAME = "ZMANAGECOUPONS";
	public static final String IMAGE_ZIP_DESCRIPTOR_FK_FIELD_NAME = "ZIMAGEZIPDESCRIPTOR";
	public static final String IMAGES_ZIP_FILE_NAME_ON_FIELD_NAME = "ZIMAGESZIPFILENAMEON";
	public static final String IMAGES_ZIP_FILE_NAME_OFF_FIELD_NAME = "ZIMAGESZIPFILENAMEOFF";
	public static final String LOCAL_FIELD_NAME = "ZLOCAL";

	/**
	 * Required and indexed, so it must be set before the row is written.
	 */
	@DatabaseField(columnName = ORDER_SYSTEM_IDENTIFIER_FIELD_NAME, canBeNull = false, index = true)
	private String orderSystemIdentifier;

	@DatabaseField(columnName = NAME_FIELD_NAME)
	private String name;

	/**
	 * A primitive, so it reads as false until set, unlike local, which can be null.
	 */
	@DatabaseField(columnName = MANAGE_COUPONS_FIELD_NAME)
	private boolean manageCoupons;

	@DatabaseField(columnName = IMAGES_ZIP_FILE_NAME_ON_FIELD_NAME)
	private String imageFileNameOn;

	@DatabaseField(columnName = IMAGES_ZIP_FILE_NAME_OFF_FIELD_NAME)
	private String imageFileNameOff;

	@DatabaseField(columnName = LOCAL_FIELD_NAME)
	private Boolean local;

	/**
	 * ORMLite loads the descriptor together with this row and follows nested foreign references up
	 * to three levels deep.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = IMAGE_ZIP_DESCRIPTOR_FK_FIELD_NAME)
	private ILPImageZipDescriptor imageZipDescriptor;

	/**
	 * Can be null, for example on an instance built with new; getSkuMappings attaches one in that
	 * case.
	 */
	@ForeignCollectionField
	private ForeignCollection<ILPSkuMapping> skuMappings;

	public String getOrderSystemIdentifier() {
		return orderSystemIdentifier;
	}

	public void setOrderSystemIdentifier(String orderSystemIdentifier) {
		this.orderSystemIdentifier = orderSystemIdentifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ForeignCollection<ILPSkuMapping> getSkuMappings() {
		// The string passed must equal this field's name for the DAO to assign it, and the new
		// collection is then refreshed from the database. On SQLException the error is logged, an
		// internal-error notice is shown through the view helper, and the field may still be null
		// when returned.
		if (skuMappings == null) {
			try {
				PersistenceManager.getInstance().getOrderSystemDao()
						.assignEmptyForeignCollection(this, "skuMappings");

				skuMappings.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for orderSystem.skuMappings",
						e);
				AppConfig
						.getInstance()
						.getViewHelper()
						.displayNoticeCode("message.internalError",
								new Object[] {});
			}
		}

		return skuMappings;
	}

	public void setSkuMappings(ForeignCollection<ILPSkuMapping> skuMappings) {
		this.skuMappings = skuMappings;
	}

	/**
	 * Runs a repository query on every call; a MigrationException is logged and becomes null, not
	 * an empty list.
	 */
	public List<ILPIdentityProvider> getIdentityProviders() {
		try {
			return BookRepository.getInstance().getIdentityProvidersBySystem(
					this);
		} catch (MigrationException e) {
			logger.error("Could not fetch identitProvider of orderSystem: " + this,
					e);
			return null;
		}
	}

	public boolean isManageCoupons() {
		return manageCoupons;
	}

	public void setManageCoupons(boolean manageCoupons) {
		this.manageCoupons = manageCoupons;
	}

	public ILPImageZipDescriptor getImageZipDescriptor() {
		// The new descriptor is assigned before it is inserted, so if the insert fails the error
		// is only logged and this unsaved object is kept and returned on later calls without a
		// retry. This row is updated to point at the new descriptor only when notInDatabase()
		// returns false; otherwise only the in-memory field is set.
		if (imageZipDescriptor == null) {
			try {
				imageZipDescriptor = new ILPImageZipDescriptor();
				PersistenceManager.getInstance().getImageZipDescriptorDao()
						.create(imageZipDescriptor);

				if (!this.notInDatabase()) {
					PersistenceManager.getInstance().getOrderSystemDao()
							.update(this);
				}
			} catch (SQLException e) {
				logger.error(
						"Could not create imageZipDiscriptor of orderSystem: "
								+ this, e);

			}
		}
		return imageZipDescriptor;
	}

	public void setImageZipDescriptor(ILPImageZipDescriptor imageZipDescriptor) {
		this.imageZipDescriptor = imageZipDescriptor;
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

	public Boolean getLocal() {
		return local;
	}

	public void setLocal(Boolean local) {
		this.local = local;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ILPOrderSystem [orderSystemIdentifier=");
		builder.append(orderSystemIdentifier);
		builder.append(", name=");
		builder.append(name);
		builder.append("]");
		return builder.toString();
	}
}
