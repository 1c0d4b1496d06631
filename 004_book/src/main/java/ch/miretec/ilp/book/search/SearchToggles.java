package ch.miretec.ilp.book.search;

/**
 * Holds an enabled, a highlighted and an all-issues flag; all default to false.
 */
public class SearchToggles
{
	protected boolean 					enabled;
	protected boolean 					highlighted;
	protected boolean 					allIssues;
	public boolean isEnabled() {
		return this.enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public boolean isHighlighted() {
		return this.highlighted;
	}
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	public boolean isAllIssues() {
		return this.allIssues;
	}
	public void setAllIssues(boolean allIssues) {
		this.allIssues = allIssues;
	}
}
