package ch.miretec.ilp.vc.portalv2;

import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.vc.webv2.PortalPageController;

/**
 * A portal page: the page controller plus what the portal pages remember between requests, the
 * selected tab and the filters of the catalogue. The enums carry the values the pages send in
 * their urls and the settings store.
 */
public abstract class PortalView extends PortalPageController {

	private PortalTab currentTab = PortalTab.PORTAL_TAB_DOWNLOAD;
	private PortalEditionFilter editionFilter;
	private String languageFilter;
	private ILPClassification selectedClassification;
	private ILPClassification selectedSubclassification;
	private boolean detailShown;

	public PortalView(CourseViewApi view, ViewHost viewHost) {
		super(view, viewHost);
	}

	public PortalTab getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(PortalTab currentTab) {
		this.currentTab = currentTab;
	}

	/**
	 * Null means the catalogue is not filtered by edition.
	 */
	public PortalEditionFilter getEditionFilter() {
		return editionFilter;
	}

	public void setEditionFilter(PortalEditionFilter editionFilter) {
		this.editionFilter = editionFilter;
	}

	public String getLanguageFilter() {
		return languageFilter;
	}

	public void setLanguageFilter(String languageFilter) {
		this.languageFilter = languageFilter;
	}

	/**
	 * The catalogue starts in the user's language.
	 */
	protected void initLanguageFilter() {
		setLanguageFilter(SystemHelper.userLanguageCode());
	}

	public ILPClassification getSelectedClassification() {
		return selectedClassification;
	}

	public void setSelectedClassification(ILPClassification selectedClassification) {
		this.selectedClassification = selectedClassification;
	}

	public ILPClassification getSelectedSubclassification() {
		return selectedSubclassification;
	}

	public void setSelectedSubclassification(ILPClassification selectedSubclassification) {
		this.selectedSubclassification = selectedSubclassification;
	}

	public boolean isDetailShown() {
		return detailShown;
	}

	public void setDetailShown(boolean detailShown) {
		this.detailShown = detailShown;
	}

	/**
	 * How the products of the portal are laid out.
	 */
	public enum PortalPresentation {
		PORTAL_PRESENTATION_COVER_VIEW("cover"),
		PORTAL_PRESENTATION_LIST_VIEW("list"),
		PORTAL_PRESENTATION_SLIDESHOW_VIEW("slideshow");

		private final String value;

		private PortalPresentation(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * An unknown value gives the cover view.
		 */
		public static PortalPresentation fromValue(String value) {
			for (PortalPresentation presentation : values()) {
				if (presentation.value.equals(value)) {
					return presentation;
				}
			}
			return PORTAL_PRESENTATION_COVER_VIEW;
		}
	}

	/**
	 * Which products the portal lists: the user's own or the whole catalogue.
	 */
	public enum PortalNavigation {
		PORTAL_NAVIGATION_MY_EBOOKS("myEbooks"),
		PORTAL_NAVIGATION_ALL_EBOOKS("allEbooks");

		private final String value;

		private PortalNavigation(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * An unknown value gives the user's own products.
		 */
		public static PortalNavigation fromValue(String value) {
			for (PortalNavigation navigation : values()) {
				if (navigation.value.equals(value)) {
					return navigation;
				}
			}
			return PORTAL_NAVIGATION_MY_EBOOKS;
		}
	}

	/**
	 * Sort key and direction of the product lists.
	 */
	public enum PortalSortCriteria {
		PORTAL_SORT_CRITERIA_TITLE("title"),
		PORTAL_SORT_CRITERIA_DATE("date"),
		PORTAL_SORT_CRITERIA_ASCENDING("asc"),
		PORTAL_SORT_CRITERIA_DESCENDING("desc");

		private final String value;

		private PortalSortCriteria(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * An unknown value sorts by title.
		 */
		public static PortalSortCriteria fromValue(String value) {
			for (PortalSortCriteria criteria : values()) {
				if (criteria.value.equals(value)) {
					return criteria;
				}
			}
			return PORTAL_SORT_CRITERIA_TITLE;
		}
	}

	public enum PortalTab {
		PORTAL_TAB_DOWNLOAD,
		PORTAL_TAB_HELP,
		PORTAL_TAB_FEEDBACK;
	}

	/**
	 * Filters of the catalogue by edition; the pages send the constant's name.
	 */
	public enum PortalEditionFilter {
		PORTAL_EDITION_FILTER_ALL,
		PORTAL_EDITION_FILTER_ALLREADY_USED;
	}
}
