package ch.miretec.ilp.book.search;

/**
 * Holds an enabled and a highlighted flag; both default to false.
 */
public class SearchToggles
{
	protected boolean 					enabled;
	protected boolean 					highlighted;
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
}
