/*
 * Adds a sharing-type column and a collection of sharings to the core entity base, and implements
 * SharingModel on top of them. The type is stored as a nullable integer and turned into a
 * SharingType enum when read, with null read as none. Adding, removing and searching sharings all
 * go through the abstract getSharings rather than the field itself.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.IOException;

/**
 * Implements the methods of the interface SharingModel for the entity models.
 * This abstract class alone cannot be used as entity; the extending class
 * provides the sharings through getSharings().
 */
public abstract class AbstractSharingModel extends AbstractCoreDataModel implements SharingModel {
	public static final String SHARINGTYPE_FIELD_NAME = "ZSHARINGTYPE";
	public static final String SHARING_FK_FIELD_NAME = "ZSHARING";

	private static ILogger logger = ILPLogManager.getLogger(AbstractSharingModel.class);

	/**
	 * Nullable and indexed; null is read as SHARING_TYPE_NONE by getSharingTypeEnum.
	 */
	@DatabaseField(columnName = SHARINGTYPE_FIELD_NAME, index = true, canBeNull = true)
	protected Integer sharingType;

	/**
	 * Sharings of this model, exposed by the getSharings() implementation of
	 * the extending class.
	 */
	@ForeignCollectionField(orderColumnName = "ZCREATIONDATE")
	protected ForeignCollection<ILPSharing> sharings;

	@Override
	public Integer getSharingType() {
		return sharingType;
	}

	@Override
	public void setSharingType(Integer sharingType) {
		this.sharingType = sharingType;
	}

	@Override
	public SharingType getSharingTypeEnum() {
		if (sharingType != null) {
			// Non-null codes are turned into an enum through SharingType.get.
			return SharingType.get(sharingType);
		} else {
			return SharingType.SHARING_TYPE_NONE;
		}
	}

	@Override
	public void setSharingTypeEnum(SharingType type) {
		// Stores the enum's integer code; a null type throws here.
		sharingType = type.getCode();
	}

	@Override
	public abstract ForeignCollection<ILPSharing> getSharings();

	@Override
	public void setSharings(ForeignCollection<ILPSharing> sharings) {
		this.sharings = sharings;
	}

	@Override
	public void addSharingsObject(ILPSharing value) {
		// Add and remove act on whatever collection the subclass's getSharings returns.
		getSharings().add(value);
	}

	@Override
	public void removeSharingsObject(ILPSharing value) {
		getSharings().remove(value);
	}

	@Override
	public ILPSharing sharingInTransaction(ILPSharingTransaction transaction) {
		// Walks the sharings in ZCREATIONDATE order and returns the first one that the transaction
		// also holds; try-with-resources closes the iterator even on the early return.
		try (CloseableIterator<ILPSharing> iterator = getSharings().closeableIterator()) {
			while (iterator.hasNext()) {
				ILPSharing sharing = iterator.next();
				if (transaction.getSharings().contains(sharing)) {
					return sharing;
				}
			}

		} catch (IOException e) {
			// An IOException is logged and the method falls through to return null.
			logger.error("Could not iterate over sharings:", e);
		}
		return null;
	}

	@Override
	public boolean isReceived() {
		// A null type reads as none, so both isReceived and isSent are false for it.
		if (getSharingTypeEnum() == SharingType.SHARING_TYPE_RECEIVED) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSent() {
		if (getSharingTypeEnum() == SharingType.SHARING_TYPE_SENT) {
			return true;
		}
		return false;
	}
}
