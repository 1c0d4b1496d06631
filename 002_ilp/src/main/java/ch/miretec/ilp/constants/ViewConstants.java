package ch.miretec.ilp.constants;

/**
 * Constants of the view layer that are stored as tags or ids in course properties and settings.
 */
public class ViewConstants {

	/** Most topics, exercises and text matches the dashboard search lists. */
	public static final int DASHBOARD_TOPIC_LIMIT = 10;
	public static final int DASHBOARD_EXERCISE_LIMIT = 10;
	public static final int DASHBOARD_MATCH_LIMIT = 3;

	/** Most results the global search collects. */
	public static final int SEARCH_MAX_RESULTS = 1000;

	/** The pk that stands for no topic: a topic view's history starts with it (HistoryStack's own default). */
	public static final int NO_TOPIC_PK = -1;

	/**
	 * How a course is presented; the tag is the value of the course property "presentationStyle".
	 */
	public enum PresentationStyle {
		PRESENTATION_STYLE_TABBAR_MASTER_DETAIL("tabbarMasterDetail"),
		PRESENTATION_STYLE_FULLSCREEN("fullscreen");

		private final String tag;

		private PresentationStyle(String tag) {
			this.tag = tag;
		}

		public String getTag() {
			return tag;
		}

		/**
		 * An unknown tag gives the master/detail style with tab bar.
		 */
		public static PresentationStyle fromTag(String tag) {
			for (PresentationStyle style : values()) {
				// Exact, case-sensitive match without trimming, unlike DashboardWidget.fromId; a
				// null tag matches nothing because equals is called on the constant's tag.
				if (style.tag.equals(tag)) {
					return style;
				}
			}
			// Reached for null, empty and unknown tags alike, so a missing course property always
			// gives this style.
			return PRESENTATION_STYLE_TABBAR_MASTER_DETAIL;
		}
	}

	/**
	 * The widgets of a course dashboard; the id is the value listed in the course property or
	 * user setting "dashboardWidgets", the label is the widget's CSS class.
	 */
	public enum DashboardWidget {
		/**
		 * Its id is the empty string, so a blank or whitespace-only entry maps here through the
		 * trim in fromId.
		 */
		DASHBOARD_WIDGET_EMPTY("", "dashboardWidgetEmpty"),
		DASHBOARD_WIDGET_GOTO("goto", "dashboardWidgetGoto"),
		DASHBOARD_WIDGET_TOC("toc", "dashboardWidgetToc"),
		DASHBOARD_WIDGET_BOOKMARKS("bookmarks", "dashboardWidgetBookmarks"),
		DASHBOARD_WIDGET_QUIZ("quiz", "dashboardWidgetQuiz"),
		DASHBOARD_WIDGET_SEARCH("search", "dashboardWidgetSearch"),
		DASHBOARD_WIDGET_EXERCISE_GROUPS("exerciseGroups", "dashboardWidgetExerciseGroups");

		private final String id;
		private final String label;

		private DashboardWidget(String id, String label) {
			this.id = id;
			this.label = label;
		}

		public String getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}

		/**
		 * An unknown or empty id gives the empty widget.
		 */
		public static DashboardWidget fromId(String id) {
			// Null counts as empty and surrounding spaces are dropped, so " toc" matches "toc";
			// the match itself stays case-sensitive.
			String trimmed = id == null ? "" : id.trim();
			for (DashboardWidget widget : values()) {
				if (widget.id.equals(trimmed)) {
					return widget;
				}
			}
			return DASHBOARD_WIDGET_EMPTY;
		}
	}
}
