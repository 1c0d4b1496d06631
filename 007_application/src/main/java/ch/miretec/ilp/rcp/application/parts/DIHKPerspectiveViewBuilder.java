/*
 * Builds the workbench perspectives from the catalog through RCPCatalogPerspectiveBuilder in a
 * fixed order. The dashboard and hidden portal come first, then a separator, one perspective per
 * course in tab order, and another separator. After that come the web views, the scenario player,
 * the LMS perspective when a login URL exists, and finally sharing. The work runs on a new thread
 * when ViewerSettings requests background building, and otherwise on the caller's thread.
 */
package ch.miretec.ilp.rcp.application.parts;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.helper.RCPCatalogPerspectiveBuilder;
import ch.miretec.ilp.rcp.config.RCPPerspectiveViewBuilder;

import java.util.List;

public class DIHKPerspectiveViewBuilder extends RCPPerspectiveViewBuilder {

	private static ILogger logger = ILPLogManager.getLogger(DIHKPerspectiveViewBuilder.class);

	public DIHKPerspectiveViewBuilder() {
		super();
	}

	public void buildPerspectiveFromCatalog(final RCPCatalogPerspectiveBuilder builder) {
		// In background mode the method returns before any perspective is built, so callers must
		// not expect the perspectives to be present when it returns.
		if (ViewerSettings.getInstance().isPerspectiveBuildInBackground()) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					buildPerspectives(builder);
				}
			});
			t.start();
		} else {
			buildPerspectives(builder);
		}
	}

	private void buildPerspectives(RCPCatalogPerspectiveBuilder builder) {
		try {
			builder.configurePerspectiveForDashboard();
			builder.configurePerspectiveForHiddenPortal();

			getPerspectiveHelper().createTabbarSeparator();

			// If fetching the courses throws MigrationException, the outer catch logs it and every
			// step after the course loop is skipped, while the dashboard and portal set up above
			// remain.
			final List<ILPCourseDef> courses = BookRepository.getInstance().getCoursesWithTabOrder();
			for (final ILPCourseDef courseDef : courses) {
				builder.configurePerspectiveForCourse(courseDef, true);
			}

			getPerspectiveHelper().createTabbarSeparator();

			builder.configurePerspectiveForWebView();
			builder.configurePerspectiveForGlobalSearchWebView();
			builder.configurePerspectiveForScenarioWebView(ILPBookHelper.hasAnyExercises());
			// the scenario player plays the scenarios of the teachers' tasks
			builder.configurePerspectiveForScenarioPlayer(AppConfig.getInstance().getBoolean("ILPBase.config.lessons", false));

			// This check has its own try block, so a failure in the LMS check or its setup is
			// logged without stopping the sharing perspective that follows.
			try {
				if (ILPBookSettingsHelper.instance().urlForLmsLogin() != null) {
					builder.configurePerspectiveForLMS();
				}
			} catch (Exception e) {
				logger.error("Could not create perspective for LMS", e);
			}

			builder.configurePerspectiveForSharingWebView(true);
		} catch (MigrationException e) {
			logger.error("Could not fetch courses to show", e);
		}

	}

	/**
	 * Shows the ScenarioWebPage tool item only while ILPBookHelper reports exercises. This is the
	 * same test used when the scenario web view is configured.
	 */
	public void updateScenarioToolItemVisibility() {
		getPerspectiveHelper().changeVisibilityOfToolItem("ScenarioWebPage", ILPBookHelper.hasAnyExercises());
	}

}
