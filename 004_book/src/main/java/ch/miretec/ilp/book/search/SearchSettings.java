/*
 * Holds the parameters of one named search (text, filter, selection, data and display types,
 * targets) and the label-keyed enums that name those types. Each enum turns a label into its
 * constant through a static map built once when the enum loads, and any label it does not know
 * becomes the UNDEFINED constant. The course list is fetched from BookRepository on the first
 * getCourses call and kept until clearCourses drops it.
 */
package ch.miretec.ilp.book.search;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The settings for the current search.
 */
public class SearchSettings
{
	public enum SearchDataType
	{
		GLOBAL_SEARCH_DATA_TYPE_UNDEFINED("undefined"),
		GLOBAL_SEARCH_DATA_TYPE_TITLE("title"),
		GLOBAL_SEARCH_DATA_TYPE_TEXT("text");

		private String label;
		/**
		 * Filled by the static block below, which runs after all constants exist, so every label
		 * is readable there; labels are distinct, so no entry is overwritten.
		 */
		private static final Map<String, SearchDataType> valuesByLabel = new HashMap<String, SearchDataType>();
		static
		{
			for (SearchDataType type : EnumSet.allOf(SearchDataType.class))
			{
				valuesByLabel.put(type.getLabel(), type);
			}
		}

		SearchDataType(String label)
		{
			this.label = label;
		}

		public String getLabel()
		{
			return label;
		}

		/**
		 * The lookup is an exact, case-sensitive match: "title" gives TITLE, while "Title", an
		 * unknown label or null all give UNDEFINED instead of null.
		 */
		public static SearchDataType fromLabel(String lb)
		{
			SearchDataType ret = valuesByLabel.get(lb);
			if(ret == null)
			{
				ret = GLOBAL_SEARCH_DATA_TYPE_UNDEFINED;
			}
			return ret;
		}
	}

	public enum SearchDisplayType
	{
		GLOBAL_SEARCH_DISPLAY_TYPE_UNDEFINED("undefined"),
		GLOBAL_SEARCH_DISPLAY_TYPE_TITLE("title"),
		GLOBAL_SEARCH_DISPLAY_TYPE_TEXT("text");

		private String label;
		private static final Map<String, SearchDisplayType> valuesByLabel = new HashMap<String, SearchDisplayType>();
		static
		{
			for (SearchDisplayType type : EnumSet.allOf(SearchDisplayType.class))
			{
				valuesByLabel.put(type.getLabel(), type);
			}
		}

		SearchDisplayType(String label)
		{
			this.label = label;
		}

		public String getLabel()
		{
			return label;
		}

		public static SearchDisplayType fromLabel(String lb)
		{
			SearchDisplayType ret = valuesByLabel.get(lb);
			if(ret == null)
			{
				ret = GLOBAL_SEARCH_DISPLAY_TYPE_UNDEFINED;
			}
			return ret;
		}
	}

	/**
	 * SearchManager searches the whole text as one phrase for EQUAL, and splits it into words for
	 * OR (any word) and AND (every word); UNDEFINED is treated like OR there.
	 */
	public enum SearchSelectionType
	{
		GLOBAL_SEARCH_SELECTION_TYPE_UNDEFINED("undefined"),
		GLOBAL_SEARCH_SELECTION_TYPE_OR("or"),
		GLOBAL_SEARCH_SELECTION_TYPE_AND("and"),
		GLOBAL_SEARCH_SELECTION_TYPE_EQUAL("equal");

		private String label;
		private static final Map<String, SearchSelectionType> valuesByLabel = new HashMap<String, SearchSelectionType>();
		static
		{
			for (SearchSelectionType type : EnumSet.allOf(SearchSelectionType.class))
			{
				valuesByLabel.put(type.getLabel(), type);
			}
		}

		SearchSelectionType(String label)
		{
			this.label = label;
		}

		public String getLabel()
		{
			return label;
		}

		public static SearchSelectionType fromLabel(String lb)
		{
			SearchSelectionType ret = valuesByLabel.get(lb);
			if(ret == null)
			{
				ret = GLOBAL_SEARCH_SELECTION_TYPE_UNDEFINED;
			}
			return ret;
		}
	}

	private static ILogger logger = ILPLogManager.getLogger(SearchSettings.class);

	protected String searchName;
	protected String bookRef;
	/**
	 * Null means not yet loaded; getCourses fills it on demand.
	 */
	protected List<ILPCourseDef> courses;
	// Search settings
	private String text;                                                            // The text to search
	private SearchSelectionType selectionType;
	private SearchDataType dataType;
	private SearchDisplayType displayType;                                              // Should we display title or text
	private String filter;
	private List<SearchResult.SearchTarget> targets;

	/**
	 * Courses are left null here so the first getCourses call loads them; targets start empty, so
	 * a search run with them finds nothing until one is added.
	 */
	public SearchSettings(String name, String bookRef, String text, String filter,
			SearchSettings.SearchSelectionType selectionType,
			SearchSettings.SearchDataType dataType,
			SearchSettings.SearchDisplayType displayType)
	{
		searchName = name;
		this.bookRef = bookRef;
		setText(text);
		this.filter = filter;
		setSelectionType(selectionType);
		setDataType(dataType);
		setDisplayType(displayType);
		targets = new ArrayList<SearchResult.SearchTarget>();
	}

	/**
	 * With a non-blank bookRef the courses come from that reference; otherwise the currently
	 * loaded courses in tab order are taken. Either way the result is cached, so later changes in
	 * the repository are not seen until clearCourses is called.
	 */
	public List<ILPCourseDef> getCourses() {
		if (courses == null)
		{
			if (StringUtils.isNotBlank(bookRef))
			{
				courses =
						BookRepository.getInstance().getCoursesByPks(bookRef);
			}
			else
			{
				// Use the currently loaded courses:
				courses = BookRepository.getInstance().getLoadedCoursesWithTabOrder();
			}
		}
		return courses;
	}

	/**
	 * Clear the courses array.
	 */
	public void clearCourses()
	{
		// Forces the next getCourses call to query BookRepository again.
		this.courses = null;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public SearchDataType getDataType()
	{
		return dataType;
	}

	public void setDataType(SearchDataType dataType)
	{
		this.dataType = dataType;
	}

	public SearchSelectionType getSelectionType()
	{
		return selectionType;
	}

	public void setSelectionType(SearchSelectionType selectionType)
	{
		this.selectionType = selectionType;
	}

	public SearchDisplayType getDisplayType()
	{
		return displayType;
	}

	public void setDisplayType(SearchDisplayType displayType)
	{
		this.displayType = displayType;
	}

	public String getFilter()
	{
		return filter;
	}

	/**
	 * Sets the same field that the constructor's filter argument fills.
	 */
	public void setFilter(String displayFilter)
	{
		this.filter = displayFilter;
	}

	public List<SearchResult.SearchTarget> getTargets()
	{
		return targets;
	}

	public void setTargets(List<SearchResult.SearchTarget> targets)
	{
		this.targets = targets;
	}

}
