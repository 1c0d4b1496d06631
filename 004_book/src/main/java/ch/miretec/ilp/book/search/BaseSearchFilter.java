/*
 * Base search filter holding a name, a keyword, classification lists, a scope, match options and
 * two aspect texts, with accessors and simple presence checks. saveSettings and loadSettings do
 * nothing here, so subclasses that keep their state in a profile override them. differsFrom
 * compares only name and keyword, so changes to any other field do not make two filters differ.
 */
package ch.miretec.ilp.book.search;

import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPClassification;

import java.util.List;

public class BaseSearchFilter extends SearchToggles {
    /**
     * name and keyword start as empty strings while label starts as null; hasName and hasLabel
     * treat both null and empty as absent.
     */
    protected String name = "";
    protected boolean exact = false;
    protected boolean wholeWord = false;
    private String label;
    
    /**
     * The four classification lists start as null; hasClassifications allows for that, but the
     * getters return whatever is stored, null included.
     */
    protected List<ILPClassification> subjects;
    protected List<ILPClassification> levels;
	protected List<ILPClassification> categories;
	protected List<ILPClassification> classifications;
    
    protected String keyword = "";
    
    protected String scope = "";

    protected boolean bookmarkedOnly;

    // The texts the two category selectors of a filter board are narrowed by.
    protected String aspect1Text = "";
    protected String aspect2Text = "";

	public boolean hasClassifications() {
		if(classifications == null || classifications.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Null-safe only on this side: a null name differs only from a non-null one, and a non-null
	 * name is compared with equals, which is false against null. For example, names "a" and "a"
	 * with keywords "x" and "y" differ. The argument itself must not be null.
	 */
	public boolean differsFrom(BaseSearchFilter searchFilter) {
		if(this.name == null) {
			if(searchFilter.name != null) return true;
		} else if(!this.name.equals(searchFilter.getName())) return true;
		
		if(this.keyword == null) {
			if(searchFilter.keyword != null) return true;
		} else if(!this.keyword.equals(searchFilter.getSearchText())) return true;

		return false;
	}

	public boolean hasKeyword() {
		if(StringHelper.isNotBlank(keyword)) {
			return true;
		}
		return false;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	// Filters that persist their state override these two.
	public void saveSettings() {
	}

	public void loadSettings() {
	}

	public boolean hasName() {
		// Unlike hasKeyword, a name made only of whitespace counts as present, since only null and
		// empty are checked.
		if(name == null || name.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}
	
	public boolean hasLabel() {
		if(label == null || label.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}
	
	public boolean isBookmarkedOnly() {
		return bookmarkedOnly;
	}

	public void setBookmarkedOnly(boolean bookmarkedOnly) {
		this.bookmarkedOnly = bookmarkedOnly;
	}

	/**
	 * getSearchText and getKeyword read the same keyword field, and both setters write it.
	 */
	public String getSearchText() {
		return keyword;
	}

	public void setSearchText(String searchText) {
		this.keyword = searchText;
	}

	public boolean isExact() {
		return exact;
	}

	public void setExact(boolean exact) {
		this.exact = exact;
	}

	public List<ILPClassification> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<ILPClassification> subjects) {
		this.subjects = subjects;
	}

	public List<ILPClassification> getLevels() {
		return levels;
	}
	public void setLevels(List<ILPClassification> levels) {
		this.levels = levels;
	}

	public List<ILPClassification> getCategories() {
		return categories;
	}
	public void setCategories(List<ILPClassification> categories) {
		this.categories = categories;
	}

	public List<ILPClassification> getClassifications() {
		return classifications;
	}
	public void setClassifications(List<ILPClassification> classifications) {
		this.classifications = classifications;
	}
	
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getAspect1Text() {
		return aspect1Text;
	}

	public void setAspect1Text(String aspect1Text) {
		this.aspect1Text = aspect1Text;
	}

	public String getAspect2Text() {
		return aspect2Text;
	}

	public void setAspect2Text(String aspect2Text) {
		this.aspect2Text = aspect2Text;
	}

	/**
	 * Like hasKeyword, a text made only of whitespace counts as absent.
	 */
	public boolean hasAspect1Text() {
		return StringHelper.isNotBlank(aspect1Text);
	}
}
