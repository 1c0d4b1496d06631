/*
 * Maps one feedback data entry to the ZILPFEEDBACKDATA table: an id, a text payload, its entry
 * format and a foreign link to the ILPFeedback it belongs to. The format is stored as an integer
 * code and converted through the nested FeedbackDataEntryFormat enum. That enum's lookups log an
 * error and fall back to UNDEFINED for any code or value they do not know. The parent's feedback
 * data collection is built from these rows through the ZFEEDBACK column.
 */
package ch.miretec.ilp.book.mo.lr;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Data contents of the feedback</p>
 */
@DatabaseTable( tableName = "ZILPFEEDBACKDATA" )
public class ILPFeedbackData extends AbstractCoreDataModel {

	////////////////////////////////////////////////////////////////////////////////////////////
	//################
	//## Static
	//################
	
	private static final long serialVersionUID = 1L;

	/**
	 * <p>Feedback data entries known formats.</p>
	 */
	public enum FeedbackDataEntryFormat {

		/**
		 * Codes 0 to 5 and their value strings become the keys of the two lookup maps, so each
		 * must stay unique. UNDEFINED doubles as the fallback that both get methods return.
		 */
		FEEDBACK_DATA_ENTRY_FORMAT_UNDEFINED (0, "UNDEFINED"), 
		FEEDBACK_DATA_ENTRY_FORMAT_XML       (1, "XML"), 
		FEEDBACK_DATA_ENTRY_FORMAT_HTML      (2, "HTML"),
		FEEDBACK_DATA_ENTRY_FORMAT_XHTML     (3, "XHTML"),  
		FEEDBACK_DATA_ENTRY_FORMAT_JSON      (4, "JSON"),  
		FEEDBACK_DATA_ENTRY_FORMAT_PLAIN     (5, "PLAIN");  

		private static final Map<Integer, FeedbackDataEntryFormat> codeLookup = new HashMap<Integer, FeedbackDataEntryFormat>();
		private static final Map<String, FeedbackDataEntryFormat> valueLookup = new HashMap<String, FeedbackDataEntryFormat>();
	    
	    static {
	    	for (FeedbackDataEntryFormat fde : EnumSet.allOf(FeedbackDataEntryFormat.class)) {
	    		codeLookup.put(fde.getCode(), fde);
	    		valueLookup.put(fde.getValue(), fde);
	    	}
	    }
		
		private String value;
		private int code;

		private FeedbackDataEntryFormat(int code, String value) {
			this.code = code;
			this.value = value;
		}

		public static FeedbackDataEntryFormat get(int code) {
			
			try {
				FeedbackDataEntryFormat fde = ILPFeedbackData.FeedbackDataEntryFormat.codeLookup.get(code);
				// A missing map entry is turned into an IllegalArgumentException so that the catch
				// block logs it and the method returns UNDEFINED. For example, get(4) gives JSON,
				// while get(9) logs an error and gives UNDEFINED.
				if (fde == null) {
					throw new IllegalArgumentException("Unknown code: " + code);
				}
				return fde;
			}
			catch (Exception e) {
				logger.error("Undefined feedbackDataEntryFormat code: " + code + ", defaulting to " + ILPFeedbackData.FeedbackDataEntryFormat.FEEDBACK_DATA_ENTRY_FORMAT_UNDEFINED.name());
			}
			
			return ILPFeedbackData.FeedbackDataEntryFormat.FEEDBACK_DATA_ENTRY_FORMAT_UNDEFINED;
		}
			
		public static FeedbackDataEntryFormat get(String value) {
			
			try {
				FeedbackDataEntryFormat fde = ILPFeedbackData.FeedbackDataEntryFormat.valueLookup.get(value);
				// Matching is exact and case-sensitive. "JSON" resolves to
				// FEEDBACK_DATA_ENTRY_FORMAT_JSON, but "json" and null both take the logged
				// UNDEFINED path.
				if (fde == null) {
					throw new IllegalArgumentException("Unknown value: " + value);
				}
				return fde;
			}
			catch (Exception e) {
				logger.error("Undefined feedbackDataEntryFormat value: " + value + ", defaulting to " + ILPFeedbackData.FeedbackDataEntryFormat.FEEDBACK_DATA_ENTRY_FORMAT_UNDEFINED.name());
			}
			
			return ILPFeedbackData.FeedbackDataEntryFormat.FEEDBACK_DATA_ENTRY_FORMAT_UNDEFINED;
		}

		public String getValue() {
			return value;
		}

		public int getCode() {
			return code;
		}
	}
	
	/**
	 * Declared on the outer class and used by the enum's get methods when a lookup misses.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPFeedbackData.class);
	////////////////////////////////////////////////////////////////////////////////////////////
	
	////////////////////////////////////////////////////////////////////////////////////////////
	//################
	//## Constants
	//################
	
	public final static String ID_FIELD_NAME              = "ZID";
	public final static String FORMAT_FIELD_NAME          = "ZFORMAT";
	public final static String DATA_ENTRY_FIELD_NAME      = "ZDATAENTRY";
	public final static String FEEDBACK_FK_FIELD_NAME     = "ZFEEDBACK";
	
	////////////////////////////////////////////////////////////////////////////////////////////
	
	////////////////////////////////////////////////////////////////////////////////////////////
	//################
	//## Database fields
	//################
	
	@DatabaseField( 
			columnName = ID_FIELD_NAME,
			canBeNull  = false,
			index      = true
			/* field type = String */
			)
	private String id;

	
	/**
	 * Holds a FeedbackDataEntryFormat code; read it through getFormat, which converts it to the
	 * enum.
	 */
	@DatabaseField( 
			columnName = FORMAT_FIELD_NAME 
			/* field type = FeedbackDataEntryFormat.code */
			)
	private Integer format;


	/**
	 * Stored as given; nothing here checks the text against the format column.
	 */
	@DatabaseField( 
			columnName = DATA_ENTRY_FIELD_NAME
			/* field type = String */
			)
	private String dataEntry;
	
	////////////////////////////////////////////////////////////////////////////////////////////
	
	
	////////////////////////////////////////////////////////////////////////////////////////////
	//################
	//## Relations
	//################

	@DatabaseField( 
			columnName = FEEDBACK_FK_FIELD_NAME, 
			foreign = true, 
			foreignAutoRefresh = true, 
			maxForeignAutoRefreshLevel = 3,
			index = true
			/* refers to = ILPFeedback */
			)
	private ILPFeedback feedback;
	
	////////////////////////////////////////////////////////////////////////////////////////////
	
	
	public ILPFeedbackData() {
		super();
	}

	public ILPFeedbackData(String id) {
		this();
		// Chains to the no-arg constructor first. The id column is non-null, so an id must be set
		// this way or through setId before the row is created.
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public FeedbackDataEntryFormat getFormat() {
		// Null maps to UNDEFINED directly. Any other code goes through the enum lookup, so an
		// unknown stored code such as 7 also yields UNDEFINED, with an error logged.
		return format == null ? FeedbackDataEntryFormat.FEEDBACK_DATA_ENTRY_FORMAT_UNDEFINED : FeedbackDataEntryFormat.get(format);
	}

	public void setFormat(Integer dataEntryFormat) {
		this.format = dataEntryFormat;
	}

	public void setFormat(FeedbackDataEntryFormat dataEntryFormat) {
		// Keeps only the enum's code, so a null argument throws NullPointerException here.
		this.format = dataEntryFormat.getCode();
	}

	public String getDataEntry() {
		return dataEntry;
	}

	public void setDataEntry(String dataEntry) {
		this.dataEntry = dataEntry;
	}

	public ILPFeedback getFeedback() {
		return feedback;
	}

	public void setFeedback(ILPFeedback feedback) {
		// The parent's foreign collection is read from rows whose ZFEEDBACK column refers to it.
		// An entry therefore appears there only once this is set and the row is saved.
		this.feedback = feedback;
	}

	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		// Prints format as its raw integer code and appends the parent feedback through its own
		// toString.
		sb.append("ILPFeedbackData [id=")
		  .append(id)
		  .append(", format=")
		  .append(format)
		  .append(", dataEntry=")
		  .append(dataEntry)
		  .append(", feedback=")
		  .append(feedback)
		  .append("]");
		
		return sb.toString();
	}
}
