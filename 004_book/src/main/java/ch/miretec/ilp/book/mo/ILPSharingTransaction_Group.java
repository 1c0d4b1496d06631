/*
 * Join row between one sharing transaction and one group, with its own generated key;
 * setGroupObjects deletes these rows by the two foreign-key column names below. The foreign fields
 * are not auto-refreshed, so after a query they hold only ids. Each getter therefore asks
 * PersistenceManager to refresh the referenced object before returning it.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ILPSharingTransaction_Group.TABLE_NAME)
public class ILPSharingTransaction_Group
{
	private static ILogger logger = ILPLogManager.getLogger(ILPSharingTransaction_Group.class);

	public static final String TABLE_NAME = "Z_SHARINGTRANSACTION_GROUP";
	public static final String SHARINGTRANSACTION_FK_FIELD_NAME = "Z_SHARINGTRANSACTIONS";
	public static final String GROUP_FK_FIELD_NAME = "Z_GROUPS";
	public static final String PK_FIELD_NAME = "Z_PK";

    @DatabaseField(columnName = PK_FIELD_NAME, generatedId = true, index = true)
    private Integer pk;
    
    @DatabaseField(foreign = true, columnName = GROUP_FK_FIELD_NAME, index = true)
    private ILPGroup group;
    
    @DatabaseField(foreign = true, columnName = SHARINGTRANSACTION_FK_FIELD_NAME, index = true)
    private ILPSharingTransaction sharingTransaction;


	/**
	 * ORMLite needs this constructor to create instances when reading rows.
	 */
	public ILPSharingTransaction_Group()
	{
	}

    public ILPSharingTransaction_Group(ILPSharingTransaction sharingTransaction, ILPGroup group)
	{
		this.group = group;
		this.sharingTransaction = sharingTransaction;
	}
    
    public ILPSharingTransaction getSharingTransaction()
	{
		// Refreshed on each call before it is returned; the setter below only replaces the
		// reference and writes nothing.
		PersistenceManager.getInstance().refreshSharingTransaction(sharingTransaction);
    	return sharingTransaction;
	}
	public void setSharingTransaction(ILPSharingTransaction sharingTransaction)
	{
		this.sharingTransaction = sharingTransaction;
	}
	public ILPGroup getILPGroup()
	{
		PersistenceManager.getInstance().refreshGroup(group);
		return group;
	}
	public void setGroup(ILPGroup group)
	{
		this.group = group;
	}
    
    
}
