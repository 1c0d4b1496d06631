/*
 * Builds Eclipse e4 workbench perspectives and the sidebar tab items that switch between them, for
 * the portal, dashboard, web page, global search, scenario, sharing, LMS and per-course views. The
 * configure methods look up a perspective (or, for courses, create one with its part stacks and
 * parts) through the RCPPerspectiveHelper held by the view registry. They pass a parameter list
 * for the shared switchCourse command to createTabbarItem, and register a MenuEntry holder, whose
 * code is the perspective element id, in the view mediator's shared holders list. Course holders
 * carry the course id as key and the reference as title, and that pair is how an already open
 * course is recognised. removeCourse reverses the course path: tab item, perspective, holder, then
 * optionally the stored tab order.
 */
package ch.miretec.ilp.rcp.base.helper;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.he.PerspectiveBuilder;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.RcpTabBarHolder;
import ch.miretec.ilp.view.MenuEntry;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBarElement;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

/**
 * Holds no tab or holder state of its own; everything it builds lives in the e4 model, in the
 * mediator's holders list, or in the helper returned by getPerspectiveHelper.
 */
public class RCPCatalogPerspectiveBuilder implements PerspectiveBuilder {

	private static ILogger logger = ILPLogManager.getLogger(RCPCatalogPerspectiveBuilder.class);

	/**
	 * Id of the main window, used by the helper both to create course perspectives in that window
	 * and to find the window again when a course perspective is removed.
	 */
	private String mainWindowId;

	/**
	 * Element ids of the fixed perspectives, looked up with perspectiveWithId; the web, search,
	 * scenario, sharing and LMS tab items also pass them as the perspectiveId command parameter.
	 */
	public static final String PERSPECTIVE_WEB_PAGE = "ch.miretec.ilp.rcp.application.perspective.WebPage"; //$NON-NLS-1$

	public static final String PERSPECTIVE_GLOBAL_SEARCH_WEB_PAGE = "ch.miretec.ilp.rcp.application.perspective.GlobalSearchWebPage"; //$NON-NLS-1$

	public static final String PERSPECTIVE_SCENARIO_WEB_PAGE = "ch.miretec.ilp.rcp.application.perspective.ScenarioWebPage"; //$NON-NLS-1$

	public static final String PERSPECTIVE_SCENARIO_PLAYER = "ch.miretec.ilp.rcp.application.perspective.ScenarioPlayer"; //$NON-NLS-1$

	public static final String PERSPECTIVE_SHARING_WEB_PAGE = "ch.miretec.ilp.rcp.application.perspective.SharingWebPage"; //$NON-NLS-1$

	public static final String PERSPECTIVE_LMS_WEB_PAGE = "ch.miretec.ilp.rcp.application.perspective.LMSWebPage"; //$NON-NLS-1$

	public static final String PERSPECTIVE_PORTAL_COURSE = "ch.miretec.ilp.rcp.application.perspective.PortalCourse"; //$NON-NLS-1$

	public static final String PERSPECTIVE_DASHBOARD = "ch.miretec.ilp.rcp.application.perspective.Dashboard"; //$NON-NLS-1$

	/**
	 * mainWindowId is stored as given, without checks; a wrong id surfaces only when course
	 * perspectives are created or removed.
	 */
	public RCPCatalogPerspectiveBuilder(String mainWindowId) {
		super();
		this.mainWindowId = mainWindowId;
	}

	/**
	 * Prefix of every course perspective id: name + ".perspective." + course id reference, so an
	 * app name "A" and reference "X" give "A.perspective.X".
	 */
	private String getApplicationName() {
		return AppConfig.getInstance().getAppName();
	}

	/**
	 * Re-read from the registry on each call rather than cached; the cast throws
	 * ClassCastException if the registered view controller is not an RCPPerspectiveHelper.
	 */
	private RCPPerspectiveHelper getPerspectiveHelper() {
		return (RCPPerspectiveHelper) ILPViewRegistry.getInstance().getViewController();
	}

	/*******************************************************************************************************************
	 * 
	 * PORTAL
	 * 
	 ******************************************************************************************************************/

	public void configurePerspectiveForPortal() {
		// No null check here, so the portal perspective must already exist in the model or the
		// element id read below throws.
		MPerspective perspective = getPerspectiveHelper().perspectiveWithId(PERSPECTIVE_PORTAL_COURSE);

		MenuEntry holder = new RcpTabBarHolder();

		// The notification feature is off unless the config key is present and true; only when it
		// is on are unread notifications checked, which may change the icon chosen in
		// getDefaultPortalIcon.
		if (AppConfig.getInstance().getBoolean("ILPView.portal.notification", false)) { //$NON-NLS-1$
			holder.setNotificationsEnabled(true);
			getPerspectiveHelper().checkForUnreadNotifications();
		} else {
			holder.setNotificationsEnabled(false);
		}

		// Tab id "Portal" at position 0 in the tab bar; the tab item is created before the holder
		// is registered.
		addTabItemForPortal(perspective, "Portal"); //$NON-NLS-1$
		holder.setCode(perspective.getElementId());
		holder.setSelected(true);
		// Inserted at index 0 so the portal holder sits ahead of the other entries, while the web
		// and other fixed holders are appended at the end.
		ILPViewRegistry.getInstance().getViewMediator().getHolders().add(0, holder);

		// The same holder object is handed to the helper, so later notification updates act on the
		// entry that is already in the holders list.
		getPerspectiveHelper().setPortalHolder(holder);
	}

	/**
	 * Registers the portal perspective in the holders list without a tab item, without selecting
	 * it, and without setting it as the portal holder, so the perspective is known but has no
	 * button.
	 */
	public void configurePerspectiveForHiddenPortal() {
		MPerspective perspective = getPerspectiveHelper().perspectiveWithId(PERSPECTIVE_PORTAL_COURSE);
		MenuEntry holder = createTabBarHolder(perspective);
		ILPViewRegistry.getInstance().getViewMediator().getHolders().add(0, holder);
	}

	/*******************************************************************************************************************
	 * 
	 * DASHBOARD
	 * 
	 ******************************************************************************************************************/

	public void configurePerspectiveForDashboard() {
		// Same flow as the portal but for the dashboard perspective; notifications are forced off
		// on the holder, yet addTabItemForPortal still picks its icon from the global notification
		// setting.
		MPerspective perspective = getPerspectiveHelper().perspectiveWithId(PERSPECTIVE_DASHBOARD);

		MenuEntry holder = new RcpTabBarHolder();
		holder.setNotificationsEnabled(false);

		addTabItemForPortal(perspective, "Dashboard"); //$NON-NLS-1$
		holder.setCode(perspective.getElementId());
		holder.setSelected(true);
		// Also inserted at index 0 and also set as portal holder below, so when both portal and
		// dashboard are configured the later call's holder is the one passed last.
		ILPViewRegistry.getInstance().getViewMediator().getHolders().add(0, holder);

		getPerspectiveHelper().setPortalHolder(holder);
	}

	/*******************************************************************************************************************
	 * 
	 * WEB VIEW
	 * 
	 ******************************************************************************************************************/

	public void configurePerspectiveForWebView() {
		// In exam mode neither a tab item nor a holder is created for the web page.
		if (AppSettings.getInstance().isExamMode()) {
			logger.info("Navigation to web page is disabled in exam mode"); //$NON-NLS-1$
			return;
		}

		// Unlike the other fixed perspectives there is no null check, so the web page perspective
		// must exist in the model.
		MPerspective perspective = getPerspectiveHelper().perspectiveWithId(PERSPECTIVE_WEB_PAGE);
		addTabItemForWebPage(perspective);
		MenuEntry holder = new RcpTabBarHolder();
		holder.setCode(perspective.getElementId());
		// Appended after all existing holders, unlike portal and course holders which go to index
		// 0.
		ILPViewRegistry.getInstance().getViewMediator().getHolders().add(holder);
	}

	/*******************************************************************************************************************
	 * 
	 * Global Search WEB VIEW
	 * 
	 ******************************************************************************************************************/

	public void configurePerspectiveForGlobalSearchWebView() {
		MPerspective perspective = getPerspectiveHelper().perspectiveWithId(PERSPECTIVE_GLOBAL_SEARCH_WEB_PAGE);

		// A missing search perspective is skipped silently: no tab item, no holder.
		if (perspective != null) {
			addTabItemForGlobalSearchWebPage(perspective);
			MenuEntry holder = new RcpTabBarHolder();
			holder.setCode(perspective.getElementId());
			ILPViewRegistry.getInstance().getViewMediator().getHolders().add(holder);
		}
	}

	/*******************************************************************************************************************
	 * 
	 * Scenario WEB VIEW
	 * 
	 ******************************************************************************************************************/

	public void configurePerspectiveForScenarioWebView(boolean showInTabBar) {
		// A holder is registered and the tab item created, shown when showInTabBar is set.
		MPerspective perspective = getPerspectiveHelper().perspectiveWithId(PERSPECTIVE_SCENARIO_WEB_PAGE);

		// The holder is registered before the tab item here, the reverse of the web, search and
		// LMS flows.
		if (perspective != null) {
			MenuEntry holder = new RcpTabBarHolder();
			holder.setCode(perspective.getElementId());
			ILPViewRegistry.getInstance().getViewMediator().getHolders().add(holder);
			addTabItemForScenarioWebPage(perspective, showInTabBar);
		}
	}
	
	/**
	 * Same shape as the scenario web view, only with the player perspective and its own tab item.
	 */
	public void configurePerspectiveForScenarioPlayer(boolean showInTabBar) {
		MPerspective perspective = getPerspectiveHelper().perspectiveWithId(PERSPECTIVE_SCENARIO_PLAYER);

		if (perspective != null) {
			MenuEntry holder = new RcpTabBarHolder();
			holder.setCode(perspective.getElementId());
			ILPViewRegistry.getInstance().getViewMediator().getHolders().add(holder);
			addTabItemForScenarioWebPlayer(perspective, showInTabBar);
		}
	}

	/*******************************************************************************************************************
	 * 
	 * Sharing WEB VIEW
	 * 
	 ******************************************************************************************************************/

	public void configurePerspectiveForSharingWebView(boolean addTabItem) {
		MPerspective perspective = getPerspectiveHelper().perspectiveWithId(PERSPECTIVE_SHARING_WEB_PAGE);

		if (perspective != null) {
			// With addTabItem false the sharing perspective gets a holder but no button, so it is
			// reachable only by whatever selects it through the holder.
			if(addTabItem) {
				addTabItemForSharingWebPage(perspective);
			}
			MenuEntry holder = new RcpTabBarHolder();
			holder.setCode(perspective.getElementId());
			ILPViewRegistry.getInstance().getViewMediator().getHolders().add(holder);
		}
	}

	/*******************************************************************************************************************
	 * 
	 * LMS
	 * 
	 ******************************************************************************************************************/

	public void configurePerspectiveForLMS() {
		// A missing LMS perspective is skipped silently, like the global search one.
		MPerspective perspective = getPerspectiveHelper().perspectiveWithId(PERSPECTIVE_LMS_WEB_PAGE);

		if (perspective != null) {
			addTabItemForLMS(perspective);
			MenuEntry holder = new RcpTabBarHolder();
			holder.setCode(perspective.getElementId());
			ILPViewRegistry.getInstance().getViewMediator().getHolders().add(holder);
		}
	}

	/*******************************************************************************************************************
	 * 
	 * COURSE: open
	 * 
	 ******************************************************************************************************************/



	public void configurePerspectiveForCourse(ILPCourseDef courseDef, boolean addToTabBar) {

		// Existence is decided by matching course id and reference against holder key and title,
		// not by looking at the e4 model.
		if (!tabItemExistsForCourse(courseDef)) {
			// open it in tab on the right for first time
			List<MenuEntry> holders = ILPViewRegistry.getInstance().getViewMediator().getHolders();

			int counter = 1; // start from 1, because 0 is reserved for portal
 
			// count the leading course holders
			for (int i = 0; i < holders.size(); i++) {
				MenuEntry holder = holders.get(i);
				if (holder.getKey() == null || holder.getTitle() == null) {
					break;
				}
				counter++;
			}
			// Worked example: holders [courseA, courseB, portal] count 2 before the portal stops
			// the loop, so counter goes 1 → 3 and then 4 here; with an empty list it ends at 2.
			counter++;

			// Passing null makes the callee build a new perspective for the course.
			createPerspectiveTabBarHolderAndTabItemForCourse(courseDef, counter, null, addToTabBar);
		}

		else {
			// this course is already open in tab
			String idReference = courseIdReference(courseDef);
			// An empty idReference is used when the course id is null, so no matching tab item is
			// found and nothing is shown.
			MToolBarElement tabbarItem = getPerspectiveHelper().getTabbarItem(idReference);
			// Only visibility is restored; the holder and perspective from the first open are
			// reused, and addToTabBar is ignored in this branch.
			if (tabbarItem != null) {
				tabbarItem.setVisible(true);
			}
		}
	}

	/**
	 * Package-visible so a caller that already has a course perspective can pass it in and skip
	 * creation; counter is the tab bar position given to createTabbarItem.
	 */
	void createPerspectiveTabBarHolderAndTabItemForCourse(ILPCourseDef courseDef, int counter, MPerspective perspective, boolean addToTabBar) {
		if (perspective == null) {
			perspective = createPerspectiveForCourse(courseDef);
		}
		MenuEntry holder = createTabBarHolder(perspective, courseDef);

		// Put at index 0, so the next call to configurePerspectiveForCourse counts this holder
		// among the leading course holders.
		ILPViewRegistry.getInstance().getViewMediator().getHolders().add(0, holder);
		addTabItemForCourse(courseDef, perspective, counter, addToTabBar);
	}

	/**
	 * Scans all holders linearly; equals is called on the course id and reference, so a course
	 * with a null id throws here, and a null reference throws only once an id matches.
	 */
	private boolean tabItemExistsForCourse(ILPCourseDef courseDef) {
		for (MenuEntry holder : ILPViewRegistry.getInstance().getViewMediator().getHolders()) {
			if (courseDef.getCourseId().equals(holder.getKey()) && courseDef.getReference().equals(holder.getTitle())) {
				return true;
			}
		}

		return false;
	}

	/*******************************************************************************************************************
	 * 
	 * COURSE: delete
	 * 
	 ******************************************************************************************************************/

	public void removeCourse(ILPCourseDef courseDef, boolean keepCourseTabOrder) {
		// Removal order is tab item, then perspective, then holder, then tab order; the id
		// reference becomes empty for a course without id.
		String idReference = courseIdReference(courseDef);
		getPerspectiveHelper().removeToolbarItem(idReference);

		removePerspectiveForCourse(courseDef);

		// remove holder
		MenuEntry holder = ILPViewRegistry.getInstance().getViewMediator().holderWithCourseId_reference(courseDef.getCourseId(), courseDef.getReference());
		// The holder is found by the same id/reference pair that tabItemExistsForCourse matches
		// on, so afterwards the course counts as not open.
		ILPViewRegistry.getInstance().getViewMediator().getHolders().remove(holder);

		if(!keepCourseTabOrder) {
			// Clearing the tab order is persisted immediately; on SQLException it is only logged
			// and the in-memory course keeps the null value.
			courseDef.setTabOrder(null);
			try {
				PersistenceManager.getInstance().getCourseDefDao().update(courseDef);
			} catch (SQLException e) {
				logger.info("Could not set tabOrder = null for course: " + courseDef.getCourseId() + " "+ courseDef.getReference());
			}
		}
	}

	/*******************************************************************************************************************
	 * 
	 * TAB ITEM: add
	 * 
	 ******************************************************************************************************************/

	protected void addTabItemForCourse(ILPCourseDef courseDef, MPerspective perspective, int counter, boolean addToTabBar) {
		// A null course is logged and ignored, so no tab item is created although the caller may
		// already have added a holder.
		if (courseDef == null) {
			logger.info("Course to add to tabbar is null, ignoring"); //$NON-NLS-1$
			return;
		}

		String idReference = courseIdReference(courseDef);

		// Raw list of command parameters; createParameter's first argument is the parameter
		// element id, the second the command parameter name, the third the value.
		List parameterList = new ArrayList<>();

		// The perspective id is rebuilt with the same formula as createPerspectiveForCourse and
		// removePerspectiveForCourse, so the three must be changed together or the command points
		// at another id.
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.perspectiveId", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.perspectiveId", //$NON-NLS-1$
				getApplicationName() + ".perspective." + idReference)); //$NON-NLS-1$

		// The selected icon may be null, in which case an empty string is passed as its value.
		PlatformImage imageDocumentSelected = ViewerSettings.getInstance().getCourseIcon(courseDef, true);
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.selected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected", (imageDocumentSelected != null) ? imageDocumentSelected.getUrlString() : "")); //$NON-NLS-1$

		PlatformImage imageDocumentDeselected = ViewerSettings.getInstance().getCourseIcon(courseDef, false);
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.deselected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected", (imageDocumentDeselected != null) ? imageDocumentDeselected.getUrlString() : "")); //$NON-NLS-1$

		// This tool item id is built from course id, an underscore and the reference, directly
		// from the course fields rather than from courseIdReference.
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.handledtoolitem." + courseDef.getCourseId() + "_" + courseDef.getReference())); //$NON-NLS-1$ //$NON-NLS-2$

		// All sidebar tab items share the switchCourse command and differ only in their
		// parameters.
		MCommand command = getPerspectiveHelper().getCommandById("ch.miretec.ilp.rcp.application.switchCourse"); //$NON-NLS-1$

		String tooltip;
		URL resolvedIconURL = null;
		// Tooltip choice: the course title when a deselected icon exists, otherwise the course id;
		// only then is the icon path resolved to a URL.
		if (imageDocumentDeselected != null) {
			// Cast to RCPResourceHelper to use its platform-or-file URL resolution; another
			// resource helper type throws ClassCastException.
			RCPResourceHelper resourceHelper = (RCPResourceHelper) AppConfig.getInstance().getResourceHelper();
			resolvedIconURL = resourceHelper.platformOrFileURLForPath(imageDocumentDeselected.getUrlString());
			tooltip = courseDef.getTitle();
		} else {
			tooltip = courseDef.getCourseId();
		}

		// With no icon, or an unresolved one, the tab item receives an empty icon string.
		String resolvedIconURLValue = resolvedIconURL != null ? resolvedIconURL.toExternalForm() : ""; //$NON-NLS-1$

		// counter sets the position among tab items and addToTabBar decides whether the item is
		// visible.
		getPerspectiveHelper().createTabbarItem(idReference, parameterList, tooltip, resolvedIconURLValue, command, counter, addToTabBar);
	}

	/**
	 * Used for both portal and dashboard; idReference is the tab id ("Portal" or "Dashboard") and
	 * the perspective must not be null.
	 */
	private void addTabItemForPortal(MPerspective perspective, String idReference) {
		List parameterList = new ArrayList<>();

		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.perspectiveId", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.perspectiveId", //$NON-NLS-1$
				perspective.getElementId()));

		String deselectedIcon;

		// The asset stage picks the QS, DEV or production icon set; every stage other than QS and
		// DEV falls to the production icons.
		switch (AppSettings.getInstance().getAssetStage()) {
		case QS:
			// Each stage adds four icon parameters: selected and deselected, plus selected and
			// deselected variants for unread messages.
			parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.selected", //$NON-NLS-1$
					"ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected", //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/home_qs_on.png"))); //$NON-NLS-1$
			parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.deselected", //$NON-NLS-1$
					"ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected", //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/home_qs_off.png"))); //$NON-NLS-1$

			parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.unread.selected", //$NON-NLS-1$
					"ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected", //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/home_qs_message_on.png"))); //$NON-NLS-1$
			parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.unread.deselected", //$NON-NLS-1$
					"ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected", //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/home_qs_message_off.png"))); //$NON-NLS-1$

			// The initial tab icon is the deselected icon, or the message variant when
			// notifications are on and there are unread messages.
			deselectedIcon = getDefaultPortalIcon("icons/sidebar/home_qs_off.png", //$NON-NLS-1$
					"icons/sidebar/home_qs_message_off.png"); //$NON-NLS-1$
			break;
		case DEV:
			parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.selected", //$NON-NLS-1$
					"ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected", //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/home_dev_on.png"))); //$NON-NLS-1$
			parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.deselected", //$NON-NLS-1$
					"ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected", //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/home_dev_off.png"))); //$NON-NLS-1$

			parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.unread.selected", //$NON-NLS-1$
					"ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected", //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/home_dev_message_on.png"))); //$NON-NLS-1$
			parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.unread.deselected", //$NON-NLS-1$
					"ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected", //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/home_dev_message_off.png"))); //$NON-NLS-1$
			
			deselectedIcon = getDefaultPortalIcon("icons/sidebar/home_dev_off.png", //$NON-NLS-1$
					"icons/sidebar/home_dev_message_off.png"); //$NON-NLS-1$
			break;
		default:
			parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.selected", //$NON-NLS-1$
					"ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected", //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/home_prod_on.png"))); //$NON-NLS-1$
			parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.deselected", //$NON-NLS-1$
					"ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected", //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/home_prod_off.png"))); //$NON-NLS-1$

			parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.unread.selected", //$NON-NLS-1$
					"ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected", //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/home_prod_message_on.png"))); //$NON-NLS-1$
			parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.unread.deselected", //$NON-NLS-1$
					"ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected", //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/home_prod_message_off.png"))); //$NON-NLS-1$

			deselectedIcon = getDefaultPortalIcon("icons/sidebar/home_prod_off.png", //$NON-NLS-1$
					"icons/sidebar/home_prod_message_off.png"); //$NON-NLS-1$
			break;
		}

		// The handled tool item parameter is the helper's portal perspective id for both portal
		// and dashboard.
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.handledtoolitem", //$NON-NLS-1$
				RCPPerspectiveHelper.portalPerspectiveId));

		MCommand command = getPerspectiveHelper().getCommandById("ch.miretec.ilp.rcp.application.switchCourse"); //$NON-NLS-1$

		// Fixed tooltip, also used for the dashboard tab.
		String tooltip = "Portal"; //$NON-NLS-1$

		// Position 0 and always visible, which places the portal or dashboard button first.
		getPerspectiveHelper().createTabbarItem(idReference, parameterList, tooltip, deselectedIcon, command, 0, true);
	}

	/**
	 * Returns the message icon key only when the notification config is true and the helper
	 * reports unread messages; in every other case the plain icon key.
	 */
	private String getDefaultPortalIcon(String defaultIcon, String defaultMessageIcon) {
		if (AppConfig.getInstance().getBoolean("ILPView.portal.notification", false)) { //$NON-NLS-1$
			boolean hasUnreadMessages = getPerspectiveHelper().hasUnreadMessages();
			if (hasUnreadMessages) {
				return AppConfig.getInstance().getResourceHelper().platformImageKey(defaultMessageIcon);
			} else {
				return AppConfig.getInstance().getResourceHelper().platformImageKey(defaultIcon);
			}
		} else {
			return AppConfig.getInstance().getResourceHelper().platformImageKey(defaultIcon);
		}
	}

	/**
	 * The perspective argument is not read; the perspective id parameter comes from the constant.
	 */
	private void addTabItemForWebPage(MPerspective perspective) {
		List parameterList = new ArrayList<>();

		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.perspectiveId", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.perspectiveId", //$NON-NLS-1$
				PERSPECTIVE_WEB_PAGE));
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.selected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected", //$NON-NLS-1$
				AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/web_on.png"))); //$NON-NLS-1$
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.deselected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected", //$NON-NLS-1$
				AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/web_off.png"))); //$NON-NLS-1$

		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.handledtoolitem.WebPage")); //$NON-NLS-1$

		MCommand command = getPerspectiveHelper().getCommandById("ch.miretec.ilp.rcp.application.switchCourse"); //$NON-NLS-1$

		String idReference = "WebPage"; //$NON-NLS-1$

		String tooltip = "Web"; //$NON-NLS-1$

		String deselectedIcon = AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/web_off.png"); //$NON-NLS-1$

		// Integer.MAX_VALUE is above any position the course path computes, so this button is
		// placed after the course tabs; it is always visible.
		getPerspectiveHelper().createTabbarItem(idReference, parameterList, tooltip, deselectedIcon, command, Integer.MAX_VALUE, true);
	}

	/**
	 * Same shape as the web page tab, with a localized tooltip and its own icons and tool item id.
	 */
	private void addTabItemForGlobalSearchWebPage(MPerspective perspective) {
		List parameterList = new ArrayList<>();

		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.perspectiveId", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.perspectiveId", //$NON-NLS-1$
				PERSPECTIVE_GLOBAL_SEARCH_WEB_PAGE));
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.selected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected", //$NON-NLS-1$
				AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/global_search_on.png"))); //$NON-NLS-1$
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.deselected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected", //$NON-NLS-1$
				AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/global_search_off.png"))); //$NON-NLS-1$

		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.handledtoolitem.GlobalSearchWebPage")); //$NON-NLS-1$

		MCommand command = getPerspectiveHelper().getCommandById("ch.miretec.ilp.rcp.application.switchCourse"); //$NON-NLS-1$

		String idReference = "GlobalSearchWebPage"; //$NON-NLS-1$

		String tooltip = LocalizedStrings.localize("globalSearch.label.title"); //$NON-NLS-1$

		String deselectedIcon = AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/global_search_off.png"); //$NON-NLS-1$

		getPerspectiveHelper().createTabbarItem(idReference, parameterList, tooltip, deselectedIcon, command, Integer.MAX_VALUE, true);
	}

	/**
	 * Unlike the web and search tabs, visibility comes from the caller, so the item can exist
	 * hidden until shown.
	 */
	private void addTabItemForScenarioWebPage(MPerspective perspective, boolean visible) {
		List parameterList = new ArrayList<>();

		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.perspectiveId", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.perspectiveId", //$NON-NLS-1$
				PERSPECTIVE_SCENARIO_WEB_PAGE));
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.selected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected", //$NON-NLS-1$
				AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/scenario_on.png"))); //$NON-NLS-1$
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.deselected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected", //$NON-NLS-1$
				AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/scenario_off.png"))); //$NON-NLS-1$

		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.handledtoolitem.ScenarioWebPage")); //$NON-NLS-1$

		MCommand command = getPerspectiveHelper().getCommandById("ch.miretec.ilp.rcp.application.switchCourse"); //$NON-NLS-1$

		String idReference = "ScenarioWebPage"; //$NON-NLS-1$

		String tooltip = LocalizedStrings.localize("scenario.label.title"); //$NON-NLS-1$

		String deselectedIcon = AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/scenario_off.png"); //$NON-NLS-1$

		getPerspectiveHelper().createTabbarItem(idReference, parameterList, tooltip, deselectedIcon, command, Integer.MAX_VALUE, visible);
	}
	
	/**
	 * Shares the scenario icons and tooltip key with the scenario web page, so both buttons look
	 * alike and differ only in perspective and tool item id.
	 */
	private void addTabItemForScenarioWebPlayer(MPerspective perspective, boolean visible) {
		List parameterList = new ArrayList<>();

		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.perspectiveId", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.perspectiveId", //$NON-NLS-1$
				PERSPECTIVE_SCENARIO_PLAYER));
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.selected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected", //$NON-NLS-1$
				AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/scenario_on.png"))); //$NON-NLS-1$
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.deselected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected", //$NON-NLS-1$
				AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/scenario_off.png"))); //$NON-NLS-1$

		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.handledtoolitem.ScenarioPlayer")); //$NON-NLS-1$

		MCommand command = getPerspectiveHelper().getCommandById("ch.miretec.ilp.rcp.application.switchCourse"); //$NON-NLS-1$

		String idReference = "ScenarioPlayer"; //$NON-NLS-1$

		String tooltip = LocalizedStrings.localize("scenario.label.title"); //$NON-NLS-1$

		String deselectedIcon = AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/scenario_off.png"); //$NON-NLS-1$

		getPerspectiveHelper().createTabbarItem(idReference, parameterList, tooltip, deselectedIcon, command, Integer.MAX_VALUE, visible);
	}

	private void addTabItemForSharingWebPage(MPerspective perspective) {
		List parameterList = new ArrayList<>();

		// Icon paths are kept in locals because the deselected path is used twice, for the
		// parameter and the initial icon.
		String sharingIconOn = "icons/sidebar/sharing_connected_on.png";
		String sharingIconOff = "icons/sidebar/sharing_connected_off.png";
		
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.perspectiveId", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.perspectiveId", //$NON-NLS-1$
				PERSPECTIVE_SHARING_WEB_PAGE));
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.selected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected", //$NON-NLS-1$
				AppConfig.getInstance().getResourceHelper().platformImageKey(sharingIconOn)));
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.deselected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected", //$NON-NLS-1$
				AppConfig.getInstance().getResourceHelper().platformImageKey(sharingIconOff)));

		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.handledtoolitem.SharingWebPage")); //$NON-NLS-1$

		MCommand command = getPerspectiveHelper().getCommandById("ch.miretec.ilp.rcp.application.switchCourse"); //$NON-NLS-1$

		String idReference = "SharingWebPage"; //$NON-NLS-1$

		String tooltip = LocalizedStrings.localize("sharing.label");; //$NON-NLS-1$

		String deselectedIcon = AppConfig.getInstance().getResourceHelper().platformImageKey(sharingIconOff);

		getPerspectiveHelper().createTabbarItem(idReference, parameterList, tooltip, deselectedIcon, command, Integer.MAX_VALUE, true);
	}

	/**
	 * The tooltip uses a localization key of the portal, the only place here where a key from
	 * another area is reused.
	 */
	private void addTabItemForLMS(MPerspective perspective) {
		List parameterList = new ArrayList<>();

		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.perspectiveId", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.perspectiveId", //$NON-NLS-1$
				PERSPECTIVE_LMS_WEB_PAGE));
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.selected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.selected", //$NON-NLS-1$
				AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/LMS_on.png"))); //$NON-NLS-1$
		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.iconURI.deselected", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.iconURI.deselected", //$NON-NLS-1$
				AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/LMS_off.png"))); //$NON-NLS-1$

		parameterList.add(getPerspectiveHelper().createParameter("ch.miretec.ilp.rcp.application.parameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.commandparameter.handledtoolitem", //$NON-NLS-1$
				"ch.miretec.ilp.rcp.application.handledtoolitem.LMSWebPage")); //$NON-NLS-1$

		MCommand command = getPerspectiveHelper().getCommandById("ch.miretec.ilp.rcp.application.switchCourse"); //$NON-NLS-1$

		String idReference = "LMSWebPage"; //$NON-NLS-1$

		String tooltip = LocalizedStrings.localize("portalV2.aria.lms");; //$NON-NLS-1$

		String deselectedIcon = AppConfig.getInstance().getResourceHelper().platformImageKey("icons/sidebar/LMS_off.png"); //$NON-NLS-1$

		getPerspectiveHelper().createTabbarItem(idReference, parameterList, tooltip, deselectedIcon, command, Integer.MAX_VALUE, true);
	}

	/*******************************************************************************************************************
	 * 
	 * TAB HOLDER: add
	 * 
	 ******************************************************************************************************************/
	private String courseIdReference(ILPCourseDef courseDef) {
		// A null course or null course id gives an empty string after a debug log, which callers
		// then use as tab id or append to a perspective id.
		if (courseDef == null || courseDef.getCourseId() == null) {
			logger.debug("Inconsitent course: " + courseDef); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}

		return courseDef.getCourseId_reference();
	}

	/**
	 * Key and title carry course id and reference; this pair is what tabItemExistsForCourse, the
	 * counting loop and removeCourse rely on.
	 */
	private MenuEntry createTabBarHolder(MPerspective perspective, ILPCourseDef courseDef) {
		MenuEntry holder = new RcpTabBarHolder();
		holder.setKey(courseDef.getCourseId());
		holder.setTitle(courseDef.getReference());
		holder.setCode(perspective.getElementId());
		return holder;
	}

	/**
	 * A holder without key and title; when it sits among the leading holders the course counting
	 * loop stops at it.
	 */
	private MenuEntry createTabBarHolder(MPerspective perspective) {
		MenuEntry holder = new RcpTabBarHolder();
		holder.setCode(perspective.getElementId());
		return holder;
	}

	private MPerspective createPerspectiveForCourse(ILPCourseDef courseDef) {
		// Example: app name "A" and reference "X" give "A.perspective.X"; a null course id gives
		// "A.perspective." because courseIdReference returns an empty string.
		String perspectiveId = getApplicationName() + ".perspective." + courseIdReference(courseDef); //$NON-NLS-1$

		MPerspective perspective = getPerspectiveHelper().createPerspective(perspectiveId, mainWindowId);
		// Course id and reference are stored on the perspective so code holding only the
		// perspective can tell which course it belongs to.
		perspective.getProperties().put("courseId", courseDef.getCourseId()); //$NON-NLS-1$
		perspective.getProperties().put("courseReference", courseDef.getReference()); //$NON-NLS-1$

		// Initialize Selected Course with ILPCourseDef properties
		perspective.getProperties().put("tocAutoExpandLevel", courseDef.propertyStringWithName_defaultValue("tocAutoExpandLevel", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		perspective.getProperties().put("tocExerciseAutoExpandLevel", //$NON-NLS-1$
				courseDef.propertyStringWithName_defaultValue("tocExerciseAutoExpandLevel", "")); //$NON-NLS-1$ //$NON-NLS-2$
		perspective.getProperties().put("tocContentProvider", //$NON-NLS-1$
				courseDef.propertyStringWithName_defaultValue("tocContentProvider", "ILPTopicTreeViewContentProvider")); //$NON-NLS-1$ //$NON-NLS-2$
		perspective.getProperties().put("tocLabelProvider", //$NON-NLS-1$
				courseDef.propertyStringWithName_defaultValue("tocLabelProvider", "ILPTopicLabelProvider")); //$NON-NLS-1$ //$NON-NLS-2$
		perspective.getProperties().put("tocShowLabelAccessPath", //$NON-NLS-1$
				courseDef.propertyStringWithName_defaultValue("tocShowLabelAccessPath", "true")); //$NON-NLS-1$ //$NON-NLS-2$

		// create container where master- and detailview part live
		MPartSashContainer container = getPerspectiveHelper().createPartSashContainer(perspective, perspectiveId + ".partSashContainer"); //$NON-NLS-1$

		// no master view stack when ILPView.masterview.disabled = true
		if (!AppConfig.getInstance().getBoolean("ILPView.masterview.disabled", false)) { //$NON-NLS-1$
			// create master view part stack
			createMasterViewPartStack(container, courseDef, "ch.miretec.ilp.rcp.application.partstack.master"); //$NON-NLS-1$
		}

		// create detail view parts (reader, notes view, resources, exercise)
		createDetailViewParts(container, courseDef);

		// The returned perspective already contains its sash container, the optional master stack
		// and the detail parts.
		return perspective;
	}

	private void removePerspectiveForCourse(ILPCourseDef courseDef) {
		// Same id formula as at creation; with a different app name or reference the lookup finds
		// nothing and nothing is removed.
		String perspectiveId = getApplicationName() + ".perspective." + courseIdReference(courseDef); //$NON-NLS-1$
		MPerspective perspective = getPerspectiveHelper().perspectiveWithId(perspectiveId);
		EModelService mService = getPerspectiveHelper().getModelService();

		MPartSashContainer container;
		if (perspective != null) {
			// The selected element is cast to a sash container, which matches what
			// createPerspectiveForCourse builds; another element type throws ClassCastException.
			container = (MPartSashContainer) perspective.getSelectedElement();
			if (container != null && container.getChildren() != null) {
				container.getChildren().remove(perspective);
				MWindow mainWindow = getPerspectiveHelper().getMainWindow(mainWindowId);
				// The model service removes the perspective from the main window; this happens
				// only when the container and its children are present.
				mService.removePerspectiveModel(perspective, mainWindow);
			}
		}

	}

	/*******************************************************************************************************************
	 * 
	 * PART stack: create
	 * 
	 ******************************************************************************************************************/

	private void createMasterViewPartStack(MPartSashContainer container, ILPCourseDef courseDef, String stackId) {
		// In an e4 sash, container data is a relative weight: 350 here against 720 for the reader
		// gives the master stack about a third of the width.
		MPartStack stack = getPerspectiveHelper().createPartStack(container, stackId);
		stack.setContainerData("350"); //$NON-NLS-1$

		MPart activePart = null;

		// Content view defaults on and exercises default off when the course defines neither
		// property.
		boolean showToc = courseDef.propertyBooleanWithName_defaultValue("tocShowContent", true); //$NON-NLS-1$
		boolean showExercises = courseDef.propertyBooleanWithName_defaultValue("tocShowExercises", false); //$NON-NLS-1$

		// When the content view is shown it becomes the selected part of the stack.
		if (showToc) {
			activePart = getPerspectiveHelper().createPart(stack, "ch.miretec.ilp.rcp.application.part.toc", //$NON-NLS-1$
					LocalizedStrings.localize("label.toolitem.content"), //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/content/content_on.png"), //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/content/content_off.png"), //$NON-NLS-1$
					"bundleclass://ch.miretec.ilp.rcp.masterview/ch.miretec.ilp.rcp.masterview.parts.toc.CourseTocViewPart"); //$NON-NLS-1$
			stack.setSelectedElement(activePart);
		}

		// Bookmarks need both the global config switch and the course property; either one false
		// hides them.
		if (AppConfig.getInstance().getBoolean("ILPView.toc.show.bookmark", true) //$NON-NLS-1$
				&& courseDef.propertyBooleanWithName_defaultValue("tocShowBookmark", true)) { //$NON-NLS-1$
			getPerspectiveHelper().createPart(stack, "ch.miretec.ilp.rcp.application.part.bookmarks", //$NON-NLS-1$
					LocalizedStrings.localize("label.toolitem.bookmarks"), //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/content/collection_bookmarks_on.png"), //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/content/collection_bookmarks_off.png"), //$NON-NLS-1$
					"bundleclass://ch.miretec.ilp.rcp.masterview/ch.miretec.ilp.rcp.masterview.parts.toc.CourseBookmarksViewPart"); //$NON-NLS-1$
		}

		// The same course property also decides whether the hidden notes detail part is created.
		if (courseDef.propertyBooleanWithName_defaultValue("tocShowNotes", true)) { //$NON-NLS-1$
			getPerspectiveHelper().createPart(stack, "ch.miretec.ilp.rcp.application.part.markers", //$NON-NLS-1$
					LocalizedStrings.localize("label.toolitem.notes"), //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/content/postit_collection_on.png"), //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/content/postit_collection_off.png"), //$NON-NLS-1$
					"bundleclass://ch.miretec.ilp.rcp.masterview/ch.miretec.ilp.rcp.masterview.parts.toc.CourseNoteViewPart"); //$NON-NLS-1$
		}

		// Search, like bookmarks, needs both the global and the course flag.
		if (AppConfig.getInstance().getBoolean("ILPView.toc.show.search", true) //$NON-NLS-1$
				&& courseDef.propertyBooleanWithName_defaultValue("tocShowSearch", true)) { //$NON-NLS-1$

			getPerspectiveHelper().createPart(stack, "ch.miretec.ilp.rcp.application.part.search", //$NON-NLS-1$
					LocalizedStrings.localize("label.toolitem.search"), //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/content/search_on.png"), //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/content/search_off.png"), //$NON-NLS-1$
					"bundleclass://ch.miretec.ilp.rcp.masterview/ch.miretec.ilp.rcp.masterview.parts.toc.CourseSearchViewPart"); //$NON-NLS-1$
		}

		// Resources depend on licensed feature access, not on a course property; the same check
		// guards the resource detail part.
		if (ILPBookHelper.hasFeatureAccess_forCourse(FeatureAccess.FEATURE_ACCESS_TOC_SHOW_RESOURCES, courseDef, false)) {
			getPerspectiveHelper().createPart(stack, "ch.miretec.ilp.rcp.application.part.resources", //$NON-NLS-1$
					LocalizedStrings.localize("label.toolitem.resources"), //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/content/media_on.png"), //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/content/media_off.png"), //$NON-NLS-1$
					"bundleclass://ch.miretec.ilp.rcp.masterview/ch.miretec.ilp.rcp.masterview.parts.toc.ResourceTocViewPart"); //$NON-NLS-1$
		}

		if (showExercises) {
			activePart = getPerspectiveHelper().createPart(stack, "ch.miretec.ilp.rcp.application.part.exercises", //$NON-NLS-1$
					LocalizedStrings.localize("label.toolitem.exercises"), //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/content/understood_on.png"), //$NON-NLS-1$
					AppConfig.getInstance().getResourceHelper().platformImageKey("icons/content/understood_off.png"), //$NON-NLS-1$
					"bundleclass://ch.miretec.ilp.rcp.masterview/ch.miretec.ilp.rcp.masterview.parts.toc.ExerciseTocViewPart"); //$NON-NLS-1$
			// Exercises are selected only when there is no content view: with content off and
			// exercises on, exercises are selected; with both off, no part is selected.
			if (!showToc)
				stack.setSelectedElement(activePart);
		}
	}

	public void turnMasterViewStackIconsOff() {
		getPerspectiveHelper();
	}

	/*******************************************************************************************************************
	 * 
	 * PART: create detail view parts Reader, Note view etc
	 * 
	 ******************************************************************************************************************/

	private void createDetailViewParts(MPartSashContainer container, ILPCourseDef courseDef) {
		// The reader is the only detail part left visible; its label is not localized and it has
		// no icons.
		MPart ebookPart = getPerspectiveHelper().createPart(container, "ch.miretec.ilp.rcp.application.part.ebookviewer", "Reader", //$NON-NLS-1$ //$NON-NLS-2$
				null, null, "bundleclass://ch.miretec.ilp.rcp.detailview/ch.miretec.ilp.rcp.detailview.parts.EBookDetailViewPart"); //$NON-NLS-1$
		// Weight 720 against the master stack's 350.
		ebookPart.setContainerData("720"); //$NON-NLS-1$

		// all other parts are hidden
		MPart noteDetailPart;
		// Created only when the course shows notes, matching the notes part in the master stack.
		if (courseDef.propertyBooleanWithName_defaultValue("tocShowNotes", true)) { //$NON-NLS-1$
			noteDetailPart = getPerspectiveHelper().createPart(container, "ch.miretec.ilp.rcp.application.parts.notedetail", "Notes", //$NON-NLS-1$ //$NON-NLS-2$
					null, null, "bundleclass://ch.miretec.ilp.rcp.detailview/ch.miretec.ilp.rcp.detailview.parts.NoteDetailViewPart"); //$NON-NLS-1$
			noteDetailPart.setVisible(false);
			noteDetailPart.setContainerData("720"); //$NON-NLS-1$
		}

		// Created only when exercises are enabled, with the same default false as the master
		// stack.
		if (courseDef.propertyBooleanWithName_defaultValue("tocShowExercises", false)) { //$NON-NLS-1$
			MPart detailExerciseViewPart = getPerspectiveHelper().createPart(container, "ch.miretec.ilp.rcp.application.part.exerciseviewer", //$NON-NLS-1$
					LocalizedStrings.localize("label.toolitem.exercises"), null, null, //$NON-NLS-1$
					"bundleclass://ch.miretec.ilp.rcp.detailview/ch.miretec.ilp.rcp.detailview.parts.ExerciseDetailViewPart"); //$NON-NLS-1$
			detailExerciseViewPart.setVisible(false);
			detailExerciseViewPart.setContainerData("720"); //$NON-NLS-1$
		}

		// Same feature access check as the resources entry in the master stack, so the list entry
		// and its detail part appear together.
		if (ILPBookHelper.hasFeatureAccess_forCourse(FeatureAccess.FEATURE_ACCESS_TOC_SHOW_RESOURCES, courseDef, false)) {
			MPart resourcePart = getPerspectiveHelper().createPart(container, "ch.miretec.ilp.rcp.application.part.resourceviewer", //$NON-NLS-1$
					LocalizedStrings.localize("label.toolitem.resources"), null, null, //$NON-NLS-1$
					"bundleclass://ch.miretec.ilp.rcp.detailview/ch.miretec.ilp.rcp.detailview.parts.ResourceDetailViewPart"); //$NON-NLS-1$
			resourcePart.setVisible(false);
			resourcePart.setContainerData("720"); //$NON-NLS-1$
		}
	}
}
