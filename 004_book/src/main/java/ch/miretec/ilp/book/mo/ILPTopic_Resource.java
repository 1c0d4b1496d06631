/*
 * ORMLite join entity for Z_TOPIC_RESOURCE, linking one topic to one resource. Both foreign fields
 * are id-only after a query, so each getter refreshes its object through PersistenceManager before
 * returning it.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ILPTopic_Resource.TABLE_NAME)
public class ILPTopic_Resource {

	private static ILogger logger = ILPLogManager.getLogger(ILPTopic_Resource.class);
	
	// Table
	public static final String TABLE_NAME = "Z_TOPIC_RESOURCE";

	// Fields
	public static final String TOPIC_FK_FIELD_NAME = "Z_TOPICS";
	public static final String RESOURCE_FK_FIELD_NAME = "Z_RESOURCES";
	public static final String PK_FIELD_NAME = "Z_PK";

	// attributes for ormlite
	@DatabaseField(columnName = ILPTopic_Resource.PK_FIELD_NAME, generatedId = true, index = true)
	private Integer pk;
	
	// relation to ILPTopic 
	@DatabaseField(columnName = ILPTopic_Resource.TOPIC_FK_FIELD_NAME, foreign = true, index = true)
	private ILPTopic topic;
	
	// relation to ILPResource
	@DatabaseField(columnName = ILPTopic_Resource.RESOURCE_FK_FIELD_NAME, foreign = true, index = true)
	private ILPResource resource;

	public ILPTopic_Resource() {
		// empty constructor for ormlite
	}
	
	/**
	 * Used to build a new link row before it is saved; the generated key stays unset until insert.
	 */
	public ILPTopic_Resource(ILPTopic topic, ILPResource resource) {
		this.topic = topic;
		this.resource = resource;
	}

	// methods

	public ILPResource getResource() {
		// Refreshed on each call, so each read makes a database round trip.
		PersistenceManager.getInstance().refreshResource(resource);
		return resource;
	}

	public void setResource(ILPResource resource) {
		this.resource = resource;
	}

	public ILPTopic getTopic() {
		// Refreshed on each call, like getResource.
		PersistenceManager.getInstance().refreshTopic(topic);
		return topic;
	}

	public void setTopic(ILPTopic topic) {
		this.topic = topic;
	}

	
}
