/*
 * Join row between one sharing transaction and one user, written by addUserObject with a generated
 * key. As with the group link, the foreign fields carry only ids after loading.
 * getILPSharingTransaction and getUser refresh the referenced object through PersistenceManager
 * before returning it, and the setters only replace references without writing anything.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ILPSharingTransaction_User.TABLE_NAME)
public class ILPSharingTransaction_User
{
	private static ILogger logger = ILPLogManager.getLogger(ILPSharingTransaction_User.class);

	public static final String TABLE_NAME = "Z_SHARINGTRANSACTION_USER";
	public static final String SHARINGTRANSACTION_FK_FIELD_NAME = "Z_SHARINGTRANSACTIONS";
	public static final String USER_FK_FIELD_NAME = "Z_USERS";
	public static final String PK_FIELD_NAME = "Z_PK";

    @DatabaseField(columnName = PK_FIELD_NAME, generatedId = true, index = true)
    private Integer pk;
    
    @DatabaseField(foreign = true, columnName = SHARINGTRANSACTION_FK_FIELD_NAME, index = true)
    private ILPSharingTransaction sharingTransaction;
    
    @DatabaseField(foreign = true, columnName = USER_FK_FIELD_NAME, index = true)
    private ILPUser user;
    
    /**
     * ORMLite requires this constructor to build instances from rows.
     */
    public ILPSharingTransaction_User()
	{
	}

	/**
	 * The row is stored only when a DAO creates it, as addUserObject does.
	 */
	public ILPSharingTransaction_User(ILPSharingTransaction sharingTransaction, ILPUser user)
	{
		this.sharingTransaction = sharingTransaction;
		this.user = user;
	}


	public ILPSharingTransaction getILPSharingTransaction()
	{
		PersistenceManager.getInstance().refreshSharingTransaction(sharingTransaction);
					
		return sharingTransaction;
	}
	public void setSharingTransaction(ILPSharingTransaction sharingTransaction)
	{
		this.sharingTransaction = sharingTransaction;
	}
	public ILPUser getUser()
	{
		PersistenceManager.getInstance().refreshUser(user);
		
		return user;
	}
	public void setUser(ILPUser user)
	{
		this.user = user;
	}
    
    
}
