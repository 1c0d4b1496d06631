/*
 * ORMLite join entity for the Z_4TOPICS table, pairing one topic with one classification. The
 * foreign fields hold only ids after a query, so the getters ask PersistenceManager to refresh
 * them before returning them.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ILPTopic_Classification.TABLE_NAME)
public class ILPTopic_Classification {

	private static ILogger logger = ILPLogManager.getLogger(ILPTopic_Classification.class);
	
	// Table
	public static final String TABLE_NAME = "Z_4TOPICS";

	// Fields
	public static final String TOPIC_FK_FIELD_NAME = "Z_13TOPICS";
	public static final String CLASSIFICATION_FK_FIELD_NAME = "Z_4CLASSIFICATIONS";
	public static final String PK_ID_FIELD_NAME = "Z_PK";

	// attributes for ormlite
	
	@DatabaseField(columnName = ILPTopic_Classification.PK_ID_FIELD_NAME, generatedId = true, index = true)
	Integer pk;
	
	/**
	 * Without foreignAutoRefresh, only the topic id is filled when a row is read.
	 */
	@DatabaseField(columnName = ILPTopic_Classification.TOPIC_FK_FIELD_NAME, foreign = true, index = true)
	ILPTopic topic;
	
	@DatabaseField(columnName = ILPTopic_Classification.CLASSIFICATION_FK_FIELD_NAME, foreign = true, index = true)
	ILPClassification classification;

	// methods

	public ILPTopic getTopic() {
		
		// A null title is taken to mean the topic has not been loaded, so the refresh runs only
		// then; an already loaded topic is returned as is.
		if (topic != null && topic.getTitle() == null) {
			PersistenceManager.getInstance().refreshTopic(topic);	
		}
		
		return topic;
	}

	public void setTopic(ILPTopic topic) {
		this.topic = topic;
	}

	public ILPClassification getClassification() {
		// Refreshed on every call, with no check of whether it is already loaded.
		PersistenceManager.getInstance().refreshClassification(classification);
		return classification;
	}

	public void setClassification(ILPClassification classification) {
		this.classification = classification;
	}

	/**
	 * Package-private no-argument constructor used by ORMLite to build rows.
	 */
	ILPTopic_Classification() {}
	
	public ILPTopic_Classification(ILPTopic topic, ILPClassification classification) {
		this.topic = topic;
		this.classification = classification;
	}
	
	
}
