/*
 * Maps one row of the ZILPNEWS table through ORMLite annotations and translates its stored integer
 * codes for level and context into two nested enums. Each enum builds a static code-to-constant
 * map once, offers lenient lookups by code string or by constant name that fall back to the
 * undefined constant, and converts itself into the matching NewsItemDto enum. Setters store only
 * the integer code and getters turn it back into a constant, so the columns hold numbers while
 * callers work with enums. The getters whose names start with Prepared pass the stored text
 * through two StringHelper calls before returning it.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.angular.model.NewsItemDto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "ZILPNEWS")
public class ILPNews extends AbstractCoreDataModel {

	/**
	 * The codes 0 to 9 are what setItemContext writes into the ZITEMCONTEXT column, so renumbering
	 * a constant would change how existing rows are read.
	 */
	public enum ItemContext {
		ITEM_CONTEXT_UNDEFINED(0), ITEM_CONTEXT_GENERAL(1), ITEM_CONTEXT_SYSTEM(
				2), ITEM_CONTEXT_SUPPORT(3), ITEM_CONTEXT_UPDATE_EBOOK(4), ITEM_CONTEXT_UPDATE_APP(
				5), ITEM_CONTEXT_MESSAGE(6), ITEM_CONTEXT_FEEDBACK(7), ITEM_CONTEXT_SHARING(
				8), ITEM_CONTEXT_TASK(9);

		/**
		 * Filled by the static block below from every constant, so get returns null for a code
		 * that has no constant, such as 42.
		 */
		private static final Map<Integer, ItemContext> lookup = new HashMap<Integer, ILPNews.ItemContext>();

		static {
			for (ItemContext s : EnumSet.allOf(ItemContext.class)) {
				lookup.put(s.getCode(), s);
			}
		}

		private int code;

		private ItemContext(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		public static ItemContext get(int code) {
			return lookup.get(code);
		}

		/**
		 * Parses first, then looks up the code: "7" gives ITEM_CONTEXT_FEEDBACK, while "42" (no
		 * constant) and "abc" or null (NumberFormatException) both give ITEM_CONTEXT_UNDEFINED
		 * rather than null.
		 */
		public static ItemContext getByStringCode(String codeString) {
			try {
				int code = Integer.parseInt(codeString);
				ItemContext type = lookup.get(code);
				return type != null ? type : ITEM_CONTEXT_UNDEFINED;
			} catch (Exception ex) {
				return ITEM_CONTEXT_UNDEFINED;
			}
		}

		/**
		 * valueOf throws for an unknown or null name, and the catch turns that into
		 * ITEM_CONTEXT_UNDEFINED, so this method never returns null.
		 */
		public static ItemContext getByName(String name) {
			try {
				ItemContext type = valueOf(name);
				return type != null ? type : ITEM_CONTEXT_UNDEFINED;
			} catch (Exception ex) {
				return ITEM_CONTEXT_UNDEFINED;
			}
		}

		/**
		 * Maps by constant, not by code, so the DTO enum's own ordering does not matter;
		 * ITEM_CONTEXT_UNDEFINED reaches the default branch and becomes UNDEFINED.
		 */
		public NewsItemDto.ItemContext asICBEnum() {
			switch (this) {
			case ITEM_CONTEXT_MESSAGE:
				return NewsItemDto.ItemContext.MESSAGE;
			case ITEM_CONTEXT_FEEDBACK:
				return NewsItemDto.ItemContext.FEEDBACK;
			case ITEM_CONTEXT_GENERAL:
				return NewsItemDto.ItemContext.GENERAL;
			case ITEM_CONTEXT_SHARING:
				return NewsItemDto.ItemContext.SHARING;
			case ITEM_CONTEXT_SUPPORT:
				return NewsItemDto.ItemContext.SUPPORT;
			case ITEM_CONTEXT_SYSTEM:
				return NewsItemDto.ItemContext.SYSTEM;
			case ITEM_CONTEXT_TASK:
				return NewsItemDto.ItemContext.TASK;
			case ITEM_CONTEXT_UPDATE_APP:
				return NewsItemDto.ItemContext.UPDATE_APP;
			case ITEM_CONTEXT_UPDATE_EBOOK:
				return NewsItemDto.ItemContext.UPDATE_EBOOK;
			default:
				return NewsItemDto.ItemContext.UNDEFINED;
			}
		}
	}

	/**
	 * Follows the same pattern as ItemContext with codes 0 to 3, including the null result from
	 * get and the UNDEFINED fallback in the two lenient lookups.
	 */
	public enum ItemLevel {
		ITEM_LEVEL_UNDEFINED(0), ITEM_LEVEL_INFO(1), ITEM_LEVEL_WARN(2), ITEM_LEVEL_DANGER(
				3);

		private static final Map<Integer, ItemLevel> lookup = new HashMap<Integer, ILPNews.ItemLevel>();

		static {
			for (ItemLevel s : EnumSet.allOf(ItemLevel.class)) {
				lookup.put(s.getCode(), s);
			}
		}

		private int code;

		private ItemLevel(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		public static ItemLevel get(int code) {
			return lookup.get(code);
		}

		/**
		 * For example, "2" gives ITEM_LEVEL_WARN, and "9" gives ITEM_LEVEL_UNDEFINED because no
		 * constant has that code.
		 */
		public static ItemLevel getByStringCode(String codeString) {
			try {
				int code = Integer.parseInt(codeString);
				ItemLevel type = lookup.get(code);
				return type != null ? type : ITEM_LEVEL_UNDEFINED;
			} catch (Exception ex) {
				return ITEM_LEVEL_UNDEFINED;
			}
		}

		public static ItemLevel getByName(String name) {
			try {
				ItemLevel type = valueOf(name);
				return type != null ? type : ITEM_LEVEL_UNDEFINED;
			} catch (Exception ex) {
				return ITEM_LEVEL_UNDEFINED;
			}
		}

		public NewsItemDto.ItemLevel asICBEnum() {
			switch (this) {
			case ITEM_LEVEL_DANGER:
				return NewsItemDto.ItemLevel.DANGER;
			case ITEM_LEVEL_INFO:
				return NewsItemDto.ItemLevel.INFO;
			case ITEM_LEVEL_WARN:
				return NewsItemDto.ItemLevel.WARN;
			default:
				return NewsItemDto.ItemLevel.UNDEFINED;
			}
		}
	}

	private static ILogger logger = ILPLogManager.getLogger(ILPNews.class);

	public static final String TABLE_NAME = "ZILPNEWS";

	public static final String KEY_FIELD_NAME = "ZKEY";
	public static final String TITLE_FIELD_NAME = "ZTITLE";
	public static final String EXCERPT_FIELD_NAME = "ZEXCERPT";
	public static final String DESCRIPTION_FIELD_NAME = "ZDESCRIPTION";
	public static final String ITEM_LEVEL_FIELD_NAME = "ZITEMLEVEL";
	public static final String ITEM_CONTEXT_FIELD_NAME = "ZITEMCONTEXT";
	public static final String NEWS_READ_FIELD_NAME = "ZNEWSREAD";
	public static final String CREATED_AT_FIELD_NAME = "ZCREATEDAT";

	@DatabaseField(columnName = KEY_FIELD_NAME)
	private String key;

	@DatabaseField(columnName = TITLE_FIELD_NAME)
	private String title;

	@DatabaseField(columnName = EXCERPT_FIELD_NAME)
	private String excerpt;

	@DatabaseField(columnName = DESCRIPTION_FIELD_NAME)
	private String description;

	/**
	 * Holds an ItemLevel code rather than the enum itself; a null column is read back as
	 * ITEM_LEVEL_UNDEFINED by getItemLevel.
	 */
	@DatabaseField(columnName = ITEM_LEVEL_FIELD_NAME)
	private Integer itemLevel;

	@DatabaseField(columnName = ITEM_CONTEXT_FIELD_NAME)
	private Integer itemContext;

	@DatabaseField(columnName = NEWS_READ_FIELD_NAME)
	private Boolean newsRead;

	@DatabaseField(columnName = CREATED_AT_FIELD_NAME)
	private DateTime createdAt;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Applies replaceAposWithAlphaNumValue first and feeds its result into
	 * prepareStringForJavaScriptExecution, leaving the stored title unchanged; the excerpt and
	 * description variants below use the same order.
	 */
	public String getPreparedTitle() {
		return StringHelper.prepareStringForJavaScriptExecution(StringHelper
				.replaceAposWithAlphaNumValue(title));
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getExcerpt() {
		return excerpt;
	}

	public String getPreparedExcerpt() {
		return StringHelper.prepareStringForJavaScriptExecution(StringHelper
				.replaceAposWithAlphaNumValue(excerpt));
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getDescription() {
		return description;
	}

	public String getPreparedDescription() {
		return StringHelper.prepareStringForJavaScriptExecution(StringHelper
				.replaceAposWithAlphaNumValue(description));
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * A null column yields ITEM_LEVEL_UNDEFINED, but a stored code with no constant, such as 7,
	 * yields null from the lookup.
	 */
	public ItemLevel getItemLevel() {
		if (itemLevel != null) {
			return ItemLevel.get(itemLevel);
		}
		return ItemLevel.ITEM_LEVEL_UNDEFINED;
	}

	/**
	 * Stores only the code, so passing null throws a NullPointerException from getCode.
	 */
	public void setItemContext(ItemContext context) {
		this.itemContext = context.getCode();

	}

	public ItemContext getItemContext() {
		if (itemContext != null) {
			return ItemContext.get(itemContext);
		}
		// getItemContext treats a null column like getItemLevel does, and likewise returns null
		// for an unmapped stored code.
		return ItemContext.ITEM_CONTEXT_UNDEFINED;
	}

	/**
	 * Like setItemContext, this dereferences its argument, so a null level throws instead of
	 * clearing the column.
	 */
	public void setItemLevel(ItemLevel itemLevel) {
		this.itemLevel = itemLevel.getCode();
	}

	public Boolean getNewsRead() {
		return newsRead;
	}

	public void setNewsRead(Boolean newsRead) {
		this.newsRead = newsRead;
	}

	public DateTime getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(DateTime createdAt) {
		this.createdAt = createdAt;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ILPNews [pk=");
		builder.append(pk);
		builder.append(", title=");
		builder.append(title);
		builder.append(", excerpt=");
		builder.append(excerpt);
		builder.append(", description=");
		builder.append(description);
		builder.append(", itemLevel=");
		builder.append(itemLevel);
		builder.append(", itemContext=");
		builder.append(itemContext);
		builder.append(", newsRead=");
		builder.append(newsRead);
		builder.append(", createdAt=");
		builder.append(createdAt);
		builder.append("]");
		return builder.toString();
	}

}
