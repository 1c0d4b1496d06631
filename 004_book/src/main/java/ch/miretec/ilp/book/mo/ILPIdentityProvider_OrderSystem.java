/*
 * Maps a join row that links one identity provider to one order system, with each column indexed
 * so lookups work from either side. Rows are built with both references set. Each getter refreshes
 * its reference through PersistenceManager, so the caller gets a loaded object rather than one
 * that holds only its id.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ILPIdentityProvider_OrderSystem.TABLE_NAME)
public class ILPIdentityProvider_OrderSystem {
	private static ILogger logger = ILPLogManager.getLogger(ILPIdentityProvider_OrderSystem.class);

	public static final String TABLE_NAME = "Z_IDENTITYPROVIDER_ORDERSYSTEM";
	public static final String PK_ID_FIELD_NAME = "Z_PK";
	public static final String IDENTITY_PROVIDER_FK_FIELD_NAME = "Z_IDENTITYPROVIDERFK";
	public static final String ORDER_SYSTEM_FK_FIELD_NAME = "Z_4ORDERSYSTEMS2";

	/**
	 * The database assigns this key on insert, so it stays null until the row is created.
	 */
	@DatabaseField(generatedId = true, columnName = PK_ID_FIELD_NAME, index = true)
	private Integer pk;

	@DatabaseField(foreign = true, columnName = IDENTITY_PROVIDER_FK_FIELD_NAME, index = true)
	private ILPIdentityProvider identityProvider;

	@DatabaseField(foreign = true, columnName = ORDER_SYSTEM_FK_FIELD_NAME, index = true)
	private ILPOrderSystem orderSystem;

	/**
	 * ORMLite needs this no-argument constructor to build instances when it reads rows.
	 */
	public ILPIdentityProvider_OrderSystem() {
	};

	public ILPIdentityProvider_OrderSystem(ILPIdentityProvider identityProvider, ILPOrderSystem orderSystem) {
		this.identityProvider = identityProvider;
		this.orderSystem = orderSystem;
	}

	/**
	 * Runs a refresh query on every call, including repeated reads of the same link.
	 */
	public ILPIdentityProvider getIdentityProvider() {
		PersistenceManager.getInstance().refreshIdentityProvider(identityProvider);
		return identityProvider;
	}

	public void setIdentityProvider(ILPIdentityProvider identityProvider) {
		this.identityProvider = identityProvider;
	}

	public ILPOrderSystem getOrderSystem() {
		PersistenceManager.getInstance().refreshOrderSystem(orderSystem);
		return orderSystem;
	}

	public void setOrderSystem(ILPOrderSystem orderSystem) {
		this.orderSystem = orderSystem;
	}
}
