package ch.miretec.ilp.view;

import org.apache.commons.lang3.StringUtils;

/**
 * A menu entry with key, title, code and label. Equality is based on key,
 * title and code.
 */
public class MenuEntry {
    /** the key within menu component */
    private String key;
	/** the title of the menu entry */
	private String title;
    /** the subtitle */
    private String subtitle;
    /** an optional description */
    private String description;
    /** the code of the entry (technical menu entry) */
    private String code;
	/** the label of the entry */
	private String label;
	/**  if the entry is selected */
	private boolean selected;
    /** if the entry is hidden */
	private boolean hidden = false;
    /** if the entry shows notifications, so that it is built anew when navigated to */
	private boolean notificationsEnabled = false;

    /**
     * Does nothing; no field is reset.
     */
    public void clear() {
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String p_Subtitle) {
        subtitle = p_Subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String p_Description) {
        description = p_Description;
    }

    public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Must hash exactly the fields equals compares, key, title and code, so equal entries land in
	 * the same hash bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact runtime classes, so a subclass instance never equals a MenuEntry with the
		// same fields.
		if (getClass() != obj.getClass())
			return false;
		MenuEntry other = (MenuEntry) obj;
		// Two null values count as equal; null never equals a non-null value.
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (!code.equals(other.code))
			return false;
		return true;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

    /**
     * Complete needs key and title to be non-blank; whitespace-only values fail. Code and label
     * are not checked.
     */
    public boolean isComplete() {
        if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(title))
            return true;
        return false;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean p_Hidden) {
        hidden = p_Hidden;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean p_NotificationsEnabled) {
        notificationsEnabled = p_NotificationsEnabled;
    }
}
