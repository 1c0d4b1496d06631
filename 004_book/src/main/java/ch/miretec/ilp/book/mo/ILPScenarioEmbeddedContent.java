package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Text content embedded in a scenario element (instead of a topic, exercise or resource), as the
 * scenario specification delivers it: an id unique within the specifications, a title and the
 * (HTML) text.
 */
@DatabaseTable(tableName = ILPScenarioEmbeddedContent.TABLE_NAME)
public class ILPScenarioEmbeddedContent extends AbstractCoreDataModel {
	private static final long serialVersionUID = 1L;
	private static ILogger logger = ILPLogManager.getLogger(ILPScenarioEmbeddedContent.class);

	/**
	 * The table and column names must match the existing database schema.
	 */
	public static final String TABLE_NAME = "ZILPSCENARIOEMBEDDEDCONTENT";
	public static final String ID_FIELD_NAME = "ZID";
	public static final String TITLE_FIELD_NAME = "ZTITLE";
	public static final String TEXT_FIELD_NAME = "ZTEXT";

	/**
	 * Indexed for lookup by id; the index is not unique, so the database does not enforce unique
	 * ids.
	 */
	@DatabaseField(columnName = ID_FIELD_NAME, index = true)
	private String id;

	@DatabaseField(columnName = TITLE_FIELD_NAME)
	private String title;

	@DatabaseField(columnName = TEXT_FIELD_NAME)
	private String text;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The text with its HTML entities resolved, ready to be placed into the player page; empty for
	 * no text.
	 */
	public String getDecodedText() {
		// Null text yields an empty string instead of null, so callers can insert the result
		// directly.
		if (text == null) {
			logger.debug("Embedded content " + id + " has no text");
			return "";
		}
		// "&lt;p&gt;" becomes "<p>"; the result is raw HTML, no longer escaped.
		return StringEscapeUtils.unescapeHtml4(text);
	}

	@Override
	public String toString() {
		// The text is left out of the output.
		return "ILPScenarioEmbeddedContent [id=" + id + ", title=" + title + "]";
	}
}
