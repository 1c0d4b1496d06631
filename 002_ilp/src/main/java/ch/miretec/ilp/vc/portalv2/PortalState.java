package ch.miretec.ilp.vc.portalv2;

/**
 * Which page the portal's web view holds: one of the portal's own pages, or the start of a book
 * opened from the portal (its navigation is disabled then, until a portal page loads again).
 */
public class PortalState {

	public enum Page {
		PORTAL,
		BOOK_START;
	}

	/**
	 * A new state starts on a portal page, the same as after reset.
	 */
	private Page page = Page.PORTAL;

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	/**
	 * A portal page is loaded into the web view again.
	 */
	public void reset() {
		page = Page.PORTAL;
	}
}
