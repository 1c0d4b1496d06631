package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.CoreHelper;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.ILPFilePickerContext;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.ucs.files.UcsFileService;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPModelInterface;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.rcp.base.dialogs.AppearanceDialog;
import ch.miretec.ilp.rcp.base.dialogs.MarkerSettingsDialog;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.base.parts.AbstractBrowserViewPart;
import ch.miretec.ilp.rcp.base.socket.WebSocketEndpoint;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.viewcontroller.ExerciseDetailController;
import ch.miretec.ilp.viewcontroller.TopicContentController;
import ch.miretec.ilp.vc.img.ImageAnnotationEditor.AnnotationEditorType;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.json.JSONException;
import org.json.JSONObject;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Subclasses supply the controller (getModel), the detail model, navigation, browser configuration
 * and the initial content. This class turns toolbar clicks, right clicks, page URLs and broker
 * events into calls on that controller.
 */
public abstract class AbstractDetailViewPart extends AbstractBrowserViewPart implements ILPModelInterface,
	AbstractBookDetailViewController.BookViewHost, WebSocketEndpoint.MessageListener {

    private static ILogger logger = ILPLogManager.getLogger(AbstractDetailViewPart.class);
    /**
     * Set by loadPerspectiveCourse from the part's perspective. Event filtering, searches and the
     * glossary entry's course lookup use this value together with courseReference when no issue is
     * loaded.
     */
    protected String courseId;
    protected String courseReference;

    /**
     * Set in loadSetup from the application config. The cast throws ClassCastException if the
     * configured builder is not a DetailViewPart.
     */
    protected DetailViewPart detailViewBuilder;
    protected ToolItem spacerItem;
    /**
     * Sum of the widths the associate, appearance, marker and post-it items had when they were
     * created. onResizeSettled subtracts it and rightInset from the toolbar width to size the
     * spacer.
     */
    protected int toolBarWidth;

    /**
     * Only read in onResizeSettled. Unless a subclass sets it, it keeps the default 0.
     */
    protected int rightInset;
    /**
     * Non-null only while the appearance dialog is open. The appearance item's toggle, the
     * dialog's close action and closeDialogs all set it back to null.
     */
    protected AppearanceDialog appearanceDialog;
    /**
     * Holds items that addToolItem creates, keyed by the caller's id. A repeated id reuses its
     * entry, and removeToolItem disposes the item and drops the entry.
     */
    protected Map<String, ToolItem> toolItems = new HashMap<String, ToolItem>();
    /**
     * Each of these items stays null unless a subclass calls the matching create method. The
     * setXEnabled methods and disableToolItems skip null items.
     */
    protected ToolItem associateItem;
    protected ToolItem appearanceItem;
    protected ToolItem markerItem;
    protected ToolItem postitItem;
    protected ToolItem silentItem;
    protected ToolItem bookmarkItem;

    /**
     * Follows the same open/closed rule as appearanceDialog: the marker item's toggle, its close
     * action, closeMarkerDialog and closeDialogs clear it.
     */
    protected MarkerSettingsDialog markerDialog;
    /**
     * getShell creates this shell lazily on first use, and closeShell closes it when the part is
     * destroyed.
     */
    private Shell shell;
    /**
     * While true, applyMarkerState leaves the page's highlights and marker flags as they are.
     */
    private boolean restoring;

    private boolean active = true;
    /**
     * Set through setContextMenuEnabled from page messages. The mouse listener opens a context
     * menu on right click only while this is true.
     */
    private boolean contextMenuEnabled = true;

    /**
     * Returns null when no issue is loaded. Otherwise it returns the course of the current issue.
     */
    public ILPCourseDef currentCourse() {
	return currentIssue() != null ? currentIssue().getCourse() : null;
    }

    /**
     * updatePostitIcon does nothing while this returns null.
     */
    public abstract Object getDetailModel();

    protected abstract String getDataKey();

    @PostConstruct
    @Override
    public void init(Composite parent, MPart part) {
	// Order matters. Setup, the perspective's course and the part's model (onInit) must be known
	// before the browser and its toolbar, whose items are given the model, are created and
	// configured, and events are subscribed before initContent runs.
	super.init(parent, part);
	// Must run before onInit so that detailViewBuilder is already set for subclass code.
	loadSetup();
	loadPerspectiveCourse();
	onInit();
	// container is the superclass field. configureBrowser and the context menus later use it as
	// the parent composite.
	container = createBrowserContainer(parent);
	configureBrowser(container);

	createBrowser(container, null);

	showContextMenu(container, getBrowser());
	// This listener handles post-it placement on a left click and the deferred context menu on a
	// right click.
	addPostitMouseListener(getBrowser());
	subscribeToEvents();
	// getModel must already return a controller here, because applyMarkerState calls it unless the
	// part is restoring.
	applyMarkerState();
	initContent();
    }

    /**
     * The cast throws ClassCastException if RCPApplicationConfig holds a builder of another type.
     */
    protected void loadSetup() {
	this.detailViewBuilder = (DetailViewPart) RCPApplicationConfig.instance().getDetailViewBuilder();
    }

    /**
     * Tags the composite with the id "ToolbarBackground" so the styling engine can style the
     * toolbar background.
     */
    @Override
    protected Composite createToolbar(Composite parent) {
	Composite composite = super.createToolbar(parent);
	stylingEngine.setId(composite, "ToolbarBackground");
	return composite;
    }

    /**
     * The cast holds because createBrowserContext builds the view through ContentLoader. Another
     * context type would throw ClassCastException here.
     */
    public CourseViewApi getBrowserView() {
	return (CourseViewApi) getBrowserContext();
    }

    /** The reader's page is scripted through the course view API, as getBrowserView expects. */
    @Override
    protected WebView createBrowserContext(BrowserFacade browser) {
	return ContentLoader.createView(new BrowserAdapter(browser));
    }

    /**
     * modelService and part are superclass fields. The course id and the course reference both
     * come from the same perspective.
     */
    protected void loadPerspectiveCourse() {
	MPerspective perspective = modelService.getPerspectiveFor(part);
	this.courseId = RCPApplicationConfig.courseIdForPerspective(perspective);
	this.courseReference = RCPApplicationConfig.courseReferenceForPerspective(perspective);
    }

    protected abstract void configureBrowser(Composite composite);

    protected abstract void initContent();

    /**
     * Each setter below skips items that were never created, so subclasses can call this whatever
     * set of items they built.
     */
    protected void disableToolItems() {
	setAssociateEnabled(false);
	setBookmarkEnabled(false);
	setMarkerEnabled(false);
	setPostitEnabled(false);
	setAppearanceEnabled(false);
	setSilentEnabled(false);
    }

    /**
     * Sets the disabled image before changing the state. Enabling stores the item's own off icon,
     * and disabling stores the shared toolbar_disabled icon, which SWT shows while the item stays
     * disabled.
     */
    protected void setAssociateEnabled(boolean value) {
	if (associateItem != null) {
	    if (value) {
		associateItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/edit/toolbar_pendant_off.png").getPlatformImage());
	    } else {
		associateItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());
	    }
	    associateItem.setEnabled(value);
	}
    }

    /**
     * Uses the same image swap as setAssociateEnabled, with silent_off as the item's own icon.
     */
    protected void setSilentEnabled(boolean value) {
    	if (silentItem != null) {
    	    if (value) {
    	    	silentItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/edit/silent_off.png").getPlatformImage());
    	    } else {
    	    	silentItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());
    	    }
    	    silentItem.setEnabled(value);
    	}
    }
    /**
     * Uses the same image swap as setAssociateEnabled, with font_size_off as the item's own icon.
     */
    protected void setAppearanceEnabled(boolean value) {
	if (appearanceItem != null) {
	    if (value) {
		appearanceItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/edit/font_size_off.png").getPlatformImage());
	    } else {
		appearanceItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());
	    }
	    appearanceItem.setEnabled(value);
	}
    }

    /**
     * Uses the same image swap as setAssociateEnabled, with postit_off as the item's own icon.
     */
    protected void setPostitEnabled(boolean value) {
	if (postitItem != null) {
	    if (value) {
		postitItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/edit/postit_off.png").getPlatformImage());
	    } else {
		postitItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());
	    }
	    postitItem.setEnabled(value);
	}
    }

    /**
     * Uses the same image swap as setAssociateEnabled, with text_marking_off as the item's own
     * icon.
     */
    protected void setMarkerEnabled(boolean value) {
	if (markerItem != null) {
	    if (value) {
		markerItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/edit/text_marking_off.png").getPlatformImage());
	    } else {
		markerItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());
	    }
	    markerItem.setEnabled(value);
	}
    }

    /**
     * Uses the same image swap as setAssociateEnabled, with bookmark_off as the item's own icon.
     */
    protected void setBookmarkEnabled(boolean value) {
	if (bookmarkItem != null) {
	    if (value) {
		bookmarkItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/edit/bookmark_off.png").getPlatformImage());
	    } else {
		bookmarkItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());
	    }
	    bookmarkItem.setEnabled(value);
	}
    }

    protected void showContextMenu(final Composite composite, BrowserFacade viewParent) {
	showContextMenuAtCachedClick(composite, viewParent, null);
    }

    /**
     * Opens the SWT context menu for a mouse event and returns at once for a null event. On
     * Windows it first replaces event.x and event.y with the clientX and clientY the web view
     * cached. For example, {"clientX":120,"clientY":45} moves the menu to (120,45). If a key is
     * missing it defaults to -1, which keeps the SWT coordinates and logs a warning. The same
     * fallback applies to an empty string or any failure.
     */
    void showContextMenuAtCachedClick(final Composite composite, BrowserFacade viewParent, MouseEvent event) {
	if (event == null) {
	    return;
	}
	if (SystemUtils.IS_OS_WINDOWS) {
	    // prefer the click coordinates cached by the web view
	    try {
		String javascript = getBrowserView().getCachedClickEvent();
		if (!StringHelper.isEmpty(javascript)) {
		    JSONObject jsonEvent = new JSONObject(javascript);
		    int eventX = jsonEvent.optInt("clientX", -1);
		    int eventY = jsonEvent.optInt("clientY", -1);
		    if (eventX >= 0 && eventY >= 0) {
			event.x = eventX;
			event.y = eventY;
		    } else {
			logger.warn(String.format(Locale.ENGLISH, "CachedClick: clientX: %d clientY: %d", eventX, eventY));
		    }
		} else {
		    logger.warn("CachedClick: Empty json string received from webview.");
		}
	    } catch (Exception e) {
		logger.warn("CachedClick: Could not get cached click event json data. Continue with event coords.", e);
	    }
	}
	// By this point the coordinates may have been overwritten from the cached page click, because
	// the event object itself was changed.
	showContextMenuAt(composite, viewParent, event.x, event.y);
    }

    protected boolean handleContextMenuUrl(final String url) {
	try {
	    if (url != null && url.startsWith("http://localhost/handleContextMenuEvent")) {

		final String action = StringHelper
			.extractStringFrom_after_until(url, "http://localhost/handleContextMenuEvent/", "?");
		final ExtendedHashMap parameters = StringHelper.extractURLParametersFromURL(url);
		// The MD5 hash of the whole URL becomes the analytics label for this action.
		final String checksum = ch.miretec.ilp.base.he.StringHelper.md5hash(url);
		
		// Runs the action later on the UI thread, after a delay of 100. An action name that
		// matches no branch only records the analytics event.
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
		    public void run() {
			try {
			    AnalyticsService.getInstance().trackEvent("DetailAction", "ContextMenu: " + action, checksum);
			    // While continuous marking is on, nothing is shown. Otherwise the page menu is
			    // told whether marked selection keys exist and gets the inverse of the page zoom.
			    // For example, a zoom of 1.25 for the course at the current browser width gives
			    // "ILPShowContextMenu(true, 0.8);".
			    if (action.equals("rangeMarked")) {
				if (ViewerSettings.getInstance().isContinuousMarking()) {
				    return;
				}
				boolean selection = true;

				List<?> colors = getModel().getWebBridge().markedSelectionKeys();
				if (colors == null || colors.isEmpty()) {
				    selection = false;
				}
				
				int maxWidth = (int) getBrowserView().getSize().width;
				// Needs a loaded issue. Without one, the call throws, and the catch inside run
				// logs the URL.
				float zoom = 1 / ViewerSettings.getInstance().getZoomForPages(currentIssue().getCourse(), maxWidth);
				
				getModel().getWebBridge().evaluateScript("ILPShowContextMenu(" + selection + ", " + zoom +");");
				
			    } else if (action.equals("markText")) {
				String colorName = parameters.get("color");
				// A missing or empty color calls markSelection with null, and the model chooses
				// the color. A named color gets the current marker intensity (the marker scale) applied.
				if (colorName == null || colorName.isEmpty()) {
				    markSelection(null,null);
				} else {
				    UIColor color = UIColor.fromName(colorName).withIntensity(
				    	ViewerSettings.getInstance().getMarkerScale());
				    markSelection(null, color);
				}
				hideContextMenuAndClearSelection();
			    } else if (action.equals("deleteMarker")) {
				deleteMarker(null);
				hideContextMenuAndClearSelection();
			    } else if (action.equals("copy")) {
				copySelection(null);
				hideContextMenuAndClearSelection();
			    } else if (action.equals("cite")) {
				citeSelection(null);
				hideContextMenuAndClearSelection();
			    } else if (action.equals("search")) {
				ILPViewRegistry.getInstance().getViewMediator().maximizeCurrentMasterView();

				String searchText = StringHelper.trim(getBrowserView().getTextSelection());
				ILPViewRegistry.getInstance().getViewMediator()
					.searchWithSearchView_courseId_courseReference(searchText, true, courseId, courseReference);
					    hideContextMenu();
				    } else if (action.equals("lexikon")) {
					try {
					    
					    String searchText = StringHelper.trim((getBrowserView().getTextSelection()));
					    ILPViewRegistry.getInstance().getViewMediator().searchWithLexikon(searchText);
					
					} catch (Exception e) {
					    logger.error("Could search with lexikon", e);
					}
				    } else if (action.equals("google")) {
					String searchText = StringHelper.trim(getBrowserView().getTextSelection());
					ILPViewRegistry.getInstance().getViewMediator().searchWithGoogle(searchText);
					hideContextMenu();
				    } else if (action.equals("wikipedia")) {
					String searchText = StringHelper.trim(getBrowserView().getTextSelection());
					ILPViewRegistry.getInstance().getViewMediator().searchWithWiki(searchText);
					hideContextMenu();
				    } else if (action.equals("glossary")) {
					lookUpGlossary(null);
					hideContextMenuAndClearSelection();
				    }
				} catch (Exception e) {
				    logger.error("Could not handle context event, url: " + url);
				}
			    }
		}, 100);// runInUIThread_afterDelay
		return true;
	    }
	} catch (Exception e) {
	    logger.error("Could not handle html context menu event, url: " + url, e);
	}
	return false;
    }
    
    /**
     * Closes only the page's menu and keeps the selection. The search actions use it.
     */
    private void hideContextMenu() {
	try {
	    getModel().getWebBridge().evaluateScript("ILPHideContextMenu();");
	} catch (Exception e) {
	    logger.error("Could not hide html contextMenu", e);
	}
    }

    /**
     * Closes the page's menu and also clears the page selection. The marker, copy, cite and
     * glossary actions use it once they have used the selection.
     */
    private void hideContextMenuAndClearSelection() {
	try {
	    getModel().getWebBridge().evaluateScript("ILPHideContextMenuAndClearSelection();");
	} catch (Exception e) {
	    logger.error("Could not hide html contextMenu", e);
	}
    }

    /**
     * Builds a new SWT popup for a page point from up to three groups of entries: SVG exercise
     * images, selected text, and course images. It installs the popup on the browser and shows it.
     * Coordinates outside the browser size are logged but still used.
     */
    protected void showContextMenuAt(final Composite composite, BrowserFacade viewParent, int eventX, int eventY) {

	CourseViewApi browserWidget = getBrowserView();

	ch.miretec.ilp.base.webview.PageSize size = browserWidget.getSize();
	if ((size.height < eventY) || (size.width < eventX)) {
	    logger.warn(String.format(Locale.ENGLISH,
		    "Click event coords (event.x: %d, event.y: %d) are outside browser "
			    + "(size: width: %.1f, height: %.1f)", eventX, eventY, size.width, size.height));
	}

	Menu menu = new Menu(composite.getShell(), SWT.POP_UP);

	MenuItem menuItem = null;

	// isImageClicked is set when the page returns element text at the point, and isTextClicked
	// when there is a text selection. Either flag opens the text group below.
	boolean isTextClicked = false;
	boolean isImageClicked = false;
	String text = getBrowserView().getElementTextFromPoint(new ch.miretec.ilp.base.fo.Point(eventX, eventY));
	if (!StringHelper.isEmpty(text)) {
	    isImageClicked = true;
	}

	if (!StringHelper.isEmpty(getBrowserView().getTextSelection())) {
	    isTextClicked = true;
	}

	// isPendingRefresh is read as the continuous marking state. While it is true, the image editor
	// entries are left out.
	boolean isContinuousMarking = getModel().isPendingRefresh();

	// if this is a svg exercise, we have specific edit buttons
	if (currentIssue() != null && getModel() instanceof ExerciseDetailController
		&& ((ExerciseDetailController) getModel()).getExercise().getExerciseType().equals(ILPExercise.ExerciseType.EXERCISE_TYPE_SVG_EDIT)) {
	    String imageSrcInfo = getBrowserView().getSrcAndAccessPathOfImageAtClickpoint(eventX, eventY);
	    if (!StringHelper.isBlank(imageSrcInfo)) {
		MenuItem item = new MenuItem(menu, SWT.CASCADE);
		item.setText(LocalizedStrings.localize("label.previewImage"));
		String previewUrlString = "http://localhost/fullscreenImage/" + imageSrcInfo;
		item.addSelectionListener(new SelectionAdapter() {
		    @Override
		    public void widgetSelected(SelectionEvent e) {
			openImageUrl(previewUrlString);
		    }
		});

		if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor.sketchpad", false) && !isContinuousMarking) {
		    item = new MenuItem(menu, SWT.CASCADE);
		    item.setText(LocalizedStrings.localize("label.annotateImage.sketchpad"));
		    String urlString = "http://localhost/fullscreenEditor/" + imageSrcInfo;
		    item.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			    // Stores the editor kind under "directType" in the session context before
			    // navigating, so the editor URL itself is the same for all three entries.
			    getModel().getSessionContext().setObjectForKey("directType", "sketchpad");
			    openImageUrl(urlString);
			}
		    });
		}

		if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor.svgedit", false) && !isContinuousMarking) {
		    item = new MenuItem(menu, SWT.CASCADE);
		    item.setText(LocalizedStrings.localize("label.annotateImage.svgEditor"));
		    String urlString = "http://localhost/fullscreenEditor/" + imageSrcInfo;
		    item.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			    getModel().getSessionContext().setObjectForKey("directType", "svg");
			    openImageUrl(urlString);
			}
		    });
		}

		// The stylus editor entry depends only on Windows, not on a config flag.
		if (SystemUtils.IS_OS_WINDOWS && !isContinuousMarking) {
		    item = new MenuItem(menu, SWT.CASCADE);
		    item.setText(LocalizedStrings.localize("label.annotateImage.svgEditorStylus"));
		    String urlString = "http://localhost/fullscreenEditor/" + imageSrcInfo;
		    item.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			    getModel().getSessionContext().setObjectForKey("directType", "svg-stylus");
			    openImageUrl(urlString);
			}
		    });
		}

		// An image hit in an SVG exercise clears both flags, so none of the text entries are added
		// to this menu.
		isImageClicked = false;
		isTextClicked = false;
	    }
	}

	if (isImageClicked || isTextClicked) {

	    boolean masterViewDisabled = AppConfig.getInstance().getBoolean("ILPView.masterview.disabled", false);

	    boolean markingAllowed = ILPBookHelper.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_MARKER_SETTINGS);
	    // With the non-short-circuit &, both values are always evaluated. Marking needs the marker
	    // feature licence and markers not disabled in the model.
	    markingAllowed = markingAllowed & !getModel().isMarkersDisabled();

	    String markedText = getModel().getWebBridge().getTextSelection();
	    // This selection comes from the controller's web bridge, not from getBrowserView. Only the
	    // marker, delete and copy entries depend on it; cite, google and wikipedia are added
	    // whenever the group opens.
	    boolean markedTextExists = markedText != null && markedText.length() > 0;

	    if (markingAllowed && markedTextExists) {
		menuItem = new MenuItem(menu, SWT.CASCADE);
		menuItem.setText(LocalizedStrings.localize("label.marker"));
		menuItem.addSelectionListener(new SelectionAdapter() {
		    @Override
		    public void widgetSelected(SelectionEvent e) {
			try {
			    markSelection(e,null);
			} catch (Exception ex) {
			    logger.error("Could not mark selection: " + e.text, ex);
			}
		    }
		});

		menuItem = new MenuItem(menu, SWT.CASCADE);
		menuItem.setText(LocalizedStrings.localize("label.marker.delete"));
		menuItem.addSelectionListener(new SelectionAdapter() {
		    @Override
		    public void widgetSelected(SelectionEvent e) {
			try {
			    deleteMarker(e);
			} catch (Exception e1) {
			    logger.error("Could not remove marked selection: " + e.text, e1);
			}
		    }
		});

	    }

	    if (markedTextExists) {
		// copy
		menuItem = new MenuItem(menu, SWT.CASCADE);
		menuItem.setText(LocalizedStrings.localize("label.copy"));
		menuItem.addSelectionListener(new SelectionAdapter() {
		    @Override
		    public void widgetSelected(SelectionEvent e) {
			try {
			    copySelection(e);
			} catch (Exception ex) {
			    logger.error("Could not copy selection: " + e.text, ex);
			}
		    }
		});
	    }

	    // citation
	    menuItem = new MenuItem(menu, SWT.CASCADE);
	    menuItem.setText(LocalizedStrings.localize("label.citation"));
	    menuItem.addSelectionListener(new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
		    try {
			citeSelection(e);
		    } catch (Exception ex) {
			logger.error("Could not copy selection: " + e.text, ex);
		    }
		}
	    });

	    // The search entry depends on the config key ILPView.masterview.disabled, which defaults
	    // to false, so search is shown unless it is set.
	    if (!masterViewDisabled) {
		// search
		menuItem = new MenuItem(menu, SWT.CASCADE);
		menuItem.setText(LocalizedStrings.localize("label.search"));
		menuItem.addSelectionListener(new SelectionAdapter() {
		    @Override
		    public void widgetSelected(SelectionEvent e) {
			ILPViewRegistry.getInstance().getViewMediator().maximizeCurrentMasterView();

			String searchText = StringHelper.trim(getBrowserView().getTextSelection());
			ILPViewRegistry.getInstance().getViewMediator()
				.searchWithSearchView_courseId_courseReference(searchText, true, courseId, courseReference);
		    }
		});
	    }

	    // The lexikon entry depends on this config key, read without a default.
	    if (AppConfig.getInstance().getBoolean("ILPView.show.lexikon.search")) {
		// lexikon
		menuItem = new MenuItem(menu, SWT.CASCADE);
		menuItem.setText(LocalizedStrings.localize("label.lexikon"));
		menuItem.addSelectionListener(new SelectionAdapter() {
		    @Override
		    public void widgetSelected(SelectionEvent e) {
			try {
			    String searchText = StringHelper.trim((getBrowserView().getTextSelection()));
			    ILPViewRegistry.getInstance().getViewMediator().searchWithLexikon(searchText);
			} catch (Exception ex) {
			    logger.error("Could not mark selection: " + e.text, ex);
			}
		    }
		});
	    }

	    // google
	    menuItem = new MenuItem(menu, SWT.CASCADE);
	    menuItem.setText(LocalizedStrings.localize("label.google"));
	    menuItem.addSelectionListener(new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
		    try {
			String searchText = StringHelper.trim(getBrowserView().getTextSelection());
			ILPViewRegistry.getInstance().getViewMediator().searchWithGoogle(searchText);
		    } catch (Exception ex) {
			logger.error("Could not mark selection: " + e.text, ex);
		    }
		}
	    });

	    // wiki
	    menuItem = new MenuItem(menu, SWT.CASCADE);
	    menuItem.setText(LocalizedStrings.localize("label.wikipedia"));
	    menuItem.addSelectionListener(new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
		    try {
			String searchText = StringHelper.trim(getBrowserView().getTextSelection());
			ILPViewRegistry.getInstance().getViewMediator().searchWithWiki(searchText);
		    } catch (Exception ex) {
			logger.error("Could not mark selection: " + e.text, ex);
		    }
		}
	    });

	    // glossary
	    try {
		// Without a current issue, the course is looked up from the perspective's courseId and
		// courseReference. A MigrationException only drops the glossary entry.
		ILPCourseDef course = currentCourse();
		if (course == null) {
		    course = BookRepository.getInstance().getCourseByIdAndReference(courseId, courseReference);
		}
		// The glossary entry appears only when the course has a glossary, whether the course came
		// from the issue or from the repository.
		if (course != null && ILPBookHelper.instance().glossaryAvailableInCourse(course)) {
		    menuItem = new MenuItem(menu, SWT.CASCADE);
		    menuItem.setText(LocalizedStrings.localize("label.glossary"));
		    menuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			    try {
				lookUpGlossary(e);
			    } catch (Exception ex) {
				logger.error("Could not search selection in glossary: " + e.text, ex);
			    }
			}
		    });
		}
	    } catch (MigrationException e) {
		logger.error("Could not fetch course with courseId: " + courseId + ", courseReference: " + courseReference
			+ ". Reason: " + e.getMessage());
	    }
	}

	// Applies to every loaded issue whose course does not set the property "imageActions" to
	// false, including SVG exercises.
	if (currentIssue() != null
		&& currentIssue().getCourse().propertyBooleanWithName_defaultValue("imageActions", true)) {
	    String jsonString = "";
	    try {
		jsonString = getBrowserView().getSrcAndAccessPathOfImageAtClickpoint(eventX, eventY);
		// The page reports failures as strings starting with "ERROR:". These are logged and add no
		// image entries.
		if (jsonString != null && jsonString.startsWith("ERROR:")) {
		    logger.warn("Get src and accesspath of image at clickpoint failed.  Event: (" + eventX + ","
			    + eventY + ") Response: " + jsonString);
		} else if (StringHelper.isNotBlank(jsonString)) {
		    JSONObject json = new JSONObject(jsonString);
		    String imageSrc = json.optString("src", "");
		    String imageAccessPath = json.optString("accessPath", "");

		    // copy image
		    menuItem = new MenuItem(menu, SWT.CASCADE);
		    menuItem.setText(LocalizedStrings.localize("label.copy"));
		    menuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			    getModel().copyImageUrl(imageSrc);
			}
		    });

		    menuItem = new MenuItem(menu, SWT.CASCADE);
		    menuItem.setText(LocalizedStrings.localize("label.previewImage"));
		    String previewUrlString = "http://localhost/viewImage/" + imageSrc + "?" + imageAccessPath
			    + "&directEdit=preview";
		    menuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			    openImageUrl(previewUrlString);
			}
		    });

		    // The editor entries need ILPView.image.annotation plus each editor's own flag, except
		    // the stylus entry, which needs Windows. The directEdit value names the editor from
		    // AnnotationEditorType.
		    if (AppConfig.getInstance().getBoolean("ILPView.image.annotation", false) && !isContinuousMarking) {
			if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor.sketchpad", false)) {
			    menuItem = new MenuItem(menu, SWT.CASCADE);
			    menuItem.setText(LocalizedStrings.localize("label.annotateImage.sketchpad"));
			    String urlString = "http://localhost/viewImage/" + imageSrc + "?" + imageAccessPath
				    + "&directEdit=" + AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SKETCHPAD.getValue();
			    menuItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
				    openImageUrl(urlString);
				}
			    });
			}

			if (AppConfig.getInstance().getBoolean("ILPView.settings.draw.editor.svgedit", false) && !isContinuousMarking) {
			    menuItem = new MenuItem(menu, SWT.CASCADE);
			    menuItem.setText(LocalizedStrings.localize("label.annotateImage.svgEditor"));
			    String urlString = "http://localhost/viewImage/" + imageSrc + "?" + imageAccessPath
				    + "&directEdit=" + AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SVGEDITOR.getValue();
			    menuItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
				    openImageUrl(urlString);
				}
			    });
			}

			if (SystemUtils.IS_OS_WINDOWS && !isContinuousMarking) {
			    menuItem = new MenuItem(menu, SWT.CASCADE);
			    menuItem.setText(LocalizedStrings.localize("label.annotateImage.svgEditorStylus"));
			    String urlString = "http://localhost/viewImage/" + imageSrc + "?" + imageAccessPath
				    + "&directEdit=" + AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SVGEDITOR_STYLUS.getValue();
			    menuItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
				    openImageUrl(urlString);
				}
			    });
			}
		    }
		}
	    } catch (JSONException e) {
		logger.error(String.format(Locale.ENGLISH, "Could not use JSON object, parsed from jsonString: %s",
			jsonString));
	    }
	}

	// An empty menu is only logged. It is still installed and made visible below.
	if (menu.getItemCount() == 0) {
	    logger.info(String.format(Locale.ENGLISH, "Context menu with no item set."));
	}

	// The menu replaces whatever menu the web view held before, which is disposed.
	Menu previousMenu = viewParent.getMenu();
	viewParent.setMenu(menu);
	if (previousMenu != null && previousMenu != menu && !previousMenu.isDisposed()) {
	    previousMenu.dispose();
	}
	// getMenu now returns the popup built above.
	viewParent.getMenu().setVisible(true);

    }

    /**
     * One handler serves all nine topics. It first filters by perspective and course, handles
     * showDashboard without a model, then routes note events to the matching view type and
     * dispatches by topic to the controller.
     */
    protected void subscribeToEvents() {
	// register as event handler
	final EventHandler eventHandler = new EventHandler() {
	    public void handleEvent(final Event event) {
		if (event.getTopic() == null) {
		    return;
		}

		// perspectiveId is the superclass field. Only the part in the registry's current
		// perspective reacts.
		if (!perspectiveId.equals(ILPViewRegistry.getInstance().getPerspectiveId())) {
		    return;
		}

		// The issue comes from the "issue" property, then from a topic, then from an exercise.
		// These casts throw ClassCastException if a sender stores other types.
		ILPIssueDef eventIssue = (ILPIssueDef) event.getProperty("issue");
		ILPTopic eventTopic = (ILPTopic) event.getProperty("topic");

		if (eventIssue == null && eventTopic != null) {
		    eventIssue = eventTopic.getIssue();
		}

		ILPExercise eventExercise = (ILPExercise) event.getProperty("exercise");
		if (eventIssue == null && eventExercise != null) {
		    eventIssue = eventExercise.getIssue();
		}

		String eventCourseId = (String) event.getProperty("courseId");
		String eventCourseReference = (String) event.getProperty("courseReference");
		if (eventCourseId == null && eventIssue != null) {
		    eventCourseId = eventIssue.getCourse().getCourseId();
		}

		if (eventCourseReference == null && eventIssue != null) {
		    eventCourseReference = eventIssue.getCourse().getReference();
		}

		// An event is dropped only when an issue is loaded and both its course id and reference
		// differ from the event's. For example, a current course c1/r1 keeps an event for c1/r2.
		// An event with no course data at all fails both equals checks and is dropped while an
		// issue is loaded. With no issue loaded, every event passes.
		if (currentIssue() != null
			&& !currentIssue().getCourse().getCourseId().equals(eventCourseId)
			& !currentIssue().getCourse().getReference().equals(eventCourseReference)) {
		    // does not belong to this view model
		    return;
		}

		// Handled before the model check, after a delay of 200, so navigation also works before a
		// controller exists.
		if (event.getTopic().equals("showDashboard")) {
		    ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
			public void run() {
			    navigateTo((String) event.getProperty("target"));
			}
		    }, 200);
		    return;
		}

		if (getModel() != null) {
		    ILPNote note = (ILPNote) event.getProperty("note");
		    // Note events are routed by type: an exercise note reaches only exercise controllers,
		    // and a topic note only topic controllers.
		    if (note != null && note.getExercise() != null && !(getModel() instanceof ExerciseDetailController)) {
			// note is associated to an exercise but we are in a
			// topic view
			return;
		    }

		    if (note != null && note.getTopic() != null && !(getModel() instanceof TopicContentController)) {
			// note is associated to an topic but we are in a
			// exercise view
			return;
		    }

		    if (event.getTopic().equals("continuousMarking")) {
			// Unboxing throws if the event has no "continuousMarking" property. The cursor is
			// updated after the flag, because it reads the model state.
			boolean checked = (boolean) event.getProperty("continuousMarking");
			getModel().applyMarkerFlag(checked);
			updateContinuousMarkerCursor();
		    } else if (event.getTopic().equals("updateMarkerColor")) {
			getModel().updateMarkerColor();
		    } else if (note != null && event.getTopic().equals("updateImageAnnotation")) {
			// update the image annotation for given note
			getModel().updateAnnotation(note);
		    } else if (event.getTopic().equals("updateMarkedSelection")) {
			// additive is passed on unchanged, so it can be null when the sender leaves it out.
			Boolean additive = (Boolean) event.getProperty("additive");
			getModel().saveMarkers(additive);
			updateContinuousMarkerCursor();
		    } else if (event.getTopic().equals("deleteAllMarkers")) {
			getModel().deleteHighlights();
		    } else if (event.getTopic().equals("deleteSelectedMarker")) {
			if (AbstractDetailViewPart.this instanceof EBookDetailViewPart && eventTopic != null) {
			    getModel().deleteMarkersAndRefresh();
			} else if (AbstractDetailViewPart.this instanceof ExerciseDetailViewPart
				&& eventExercise != null) {
			    getModel().deleteMarkersAndRefresh();
			}
		    } else if (note != null && event.getTopic().equals("noteSelected")) {
			Boolean openPostit = (Boolean) event.getProperty("openPostit");
			getModel().navigateToNote(note, openPostit);
		    } else if (note != null && event.getTopic().equals("noteUpdated")) {
			getModel().updateNotePresentation(note);
		    }
		}
	    }
	};

	// eventBroker is the superclass field. When it is missing, no topics are subscribed and the
	// part receives no broker events.
	if (eventBroker != null) {
	    eventBroker.subscribe("updateMarkedSelection", eventHandler);
	    eventBroker.subscribe("updateImageAnnotation", eventHandler);
	    eventBroker.subscribe("noteSelected", eventHandler);
	    eventBroker.subscribe("noteUpdated", eventHandler);
	    eventBroker.subscribe("deleteAllMarkers", eventHandler);
	    eventBroker.subscribe("deleteSelectedMarker", eventHandler);
	    eventBroker.subscribe("updateMarkerColor", eventHandler);
	    eventBroker.subscribe("continuousMarking", eventHandler);
	    eventBroker.subscribe("showDashboard", eventHandler);
	} else {
	    logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
	}
    }

    /**
     * Maps keyboard command names to controller and page calls. Zoom in passes false and zoom out
     * passes true to applyZoomStep. Empty commands, unknown commands and calls without a
     * controller do nothing.
     */
    protected void handleKeyboardCommand(String command) {
	if (StringUtils.isEmpty(command)) {
	    return;
	}

	if (getModel() == null) {
	    return;
	}

	if (command.equals("keyboardCmdViewZoomIn")) {
	    getModel().applyZoomStep(false);
	} else if (command.equals("keyboardCmdViewZoomOut")) {
	    getModel().applyZoomStep(true);
	} else if (command.equals("keyboardCmdScrollToTop")) {
	    try {
		getBrowserView().executeScript("scrollUIToTop();");
	    } catch (Exception e) {
		logger.error("Could not execute scrollToTop()", e);
	    }
	} else if (command.equals("keyboardCmdScrollToBottom")) {
	    try {
		getBrowserView().executeScript("scrollUIToBottom();");
	    } catch (Exception e) {
		logger.error("Could not execute scrollUIToBottom()", e);
	    }
	}
    }

    protected abstract void navigateTo(String target);

    protected abstract AbstractBookDetailViewController getModel();

    protected void addKeyListener(BrowserFacade viewParent) {
	viewParent.addKeyListener(new KeyListener() {

	    public void keyPressed(KeyEvent e) {
	    }

	    public void keyReleased(KeyEvent e) {
	    }
	});
    }

    /**
     * The separator starts at width -2. onResizeSettled later resizes it to fill the space left of
     * the other items.
     */
    protected void createSpacerItem(Composite parent, ToolBar toolBar) {
	spacerItem = new ToolItem(toolBar, SWT.SEPARATOR);
	// The starting width is -2, as the javadoc above says.
	spacerItem.setWidth(-1 * 2);
	// just a dummy
	spacerItem.setImage((Image) AppConfig.getInstance().loadImage("icons/backgrounds/transparent.png").getPlatformImage());
	spacerItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/backgrounds/transparent.png").getPlatformImage());
	// Disabled so the spacer reacts to no clicks. The transparent disabled image keeps it
	// invisible.
	spacerItem.setEnabled(false);
    }

    /**
     * Hook called in init once setup and the perspective's course are known and before the browser
     * exists. The default does nothing.
     */
    protected void onInit() {
    }

    @Override
    protected void onResizeSettled() {
	super.onResizeSettled();

	try {
	    if (spacerItem != null && !toolBar.isDisposed()) {
		// For example, a 800 wide toolbar with rightInset 20 and toolBarWidth 160 gives a spacer
		// of 620. No lower bound is applied, so a narrow toolbar gives a negative width.
		int space = toolBar.getSize().x - rightInset - toolBarWidth;
		spacerItem.setWidth(space);
	    }
	} catch (Exception e) {
	    logger.error("Could not resize widget", e);
	}
    }

    /**
     * Each mouse-down installs a new empty popup on the browser and disposes the previous one. The
     * native menu a right click would open stays empty until showContextMenuAt installs its own.
     */
    protected void addPostitMouseListener(BrowserFacade viewParent) {
	viewParent.addMouseListener(new MouseListener() {
	    // Stored per listener, this is the SWT time of the last right click that scheduled a menu.
	    int lastClickTime = 0;

	    public void mouseUp(MouseEvent e) {
	    }

	    public void mouseDown(final MouseEvent event) {

		try {

		    Menu previousMenu = getBrowser().getMenu();
		    final Menu contextMenu = new Menu(getBrowser().getShell(), SWT.POP_UP);
		    getBrowser().setMenu(contextMenu);
		    if (previousMenu != null && !previousMenu.isDisposed()) {
			previousMenu.dispose();
		    }

		    // while the post-it item is on, a left click places the post-it there
		    if (event.button == 1 && getModel().isTouchActive()) {
			// selectAt leads to selectPoint, which ends post-it mode, so each click places one
			// note at most.
			selectAt(event.x, event.y);
		    }

		    // show the context menu only on right click, unless the page has disabled it
		    if (event.button == 3 && contextMenuEnabled) {

			// remember event time so the context menu is shown
			// only once per click
			if (event.time > lastClickTime) {
			    // A later mouse-down with the same or an earlier time stamp schedules nothing, so
			    // one click gives one menu.
			    lastClickTime = event.time;

			    // The menu is built after a delay of 150. By then the page may have cached the
			    // click that showContextMenuAtCachedClick reads on Windows.
			    ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
				public void run() {

				    showContextMenuAtCachedClick(container, getBrowser(), event);
				}
			    }, 150);
			}
		    }
		} catch (Exception ex) {
		    logger.error("Error placing postit: " + event);
		}
	    }

	    public void mouseDoubleClick(MouseEvent e) {
	    }
	});
    }

    /**
     * The click asks the mediator to toggle the associate view for the current issue, which may be
     * null. The item's width is added to toolBarWidth for the spacer.
     */
    public void createAssociateItem(Composite parent, ToolBar toolBar) {
	associateItem = new ToolItem(toolBar, SWT.NONE);
	associateItem.setImage((Image) AppConfig.getInstance().loadImage("icons/edit/toolbar_pendant_off.png").getPlatformImage());
	associateItem.setToolTipText(LocalizedStrings.localize("label.tooltip.associate"));
	associateItem.addListener(SWT.Selection, new Listener() {
	    public void handleEvent(org.eclipse.swt.widgets.Event event) {
		ILPViewRegistry.getInstance().getViewMediator().toggleAssociate(currentIssue());
	    }
	});

	toolBarWidth += associateItem.getWidth();
    }

    /**
     * Enables the associate item when the current course has an associate course or the current
     * issue has an associate issue. With no issue loaded, both checks fail and the item is
     * disabled.
     */
    public void updateAssociateState() {
	if ((this.currentCourse() != null && ILPBookHelper.associateCourseForCourse(this.currentCourse()) != null)
		|| (this.currentIssue() != null && ILPBookHelper.associateIssueForIssue(this.currentIssue()) != null)) {
	    this.setAssociateEnabled(true);
	} else {
	    this.setAssociateEnabled(false);
	}
    }

    /**
     * Each click toggles the dialog: a second click closes it, and the close action clears the
     * field so the next click opens a new one. The model is asked for isScaledView each time the
     * dialog opens.
     */
    public void createAppearanceItem(final Composite parent, ToolBar toolBar, final AbstractBookDetailViewController model) {
	appearanceItem = new ToolItem(toolBar, SWT.NONE);
	appearanceItem.setImage((Image) AppConfig.getInstance().loadImage("icons/edit/font_size_off.png").getPlatformImage());
	appearanceItem.setDisabledImage((Image) AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage());
	appearanceItem.setToolTipText(LocalizedStrings.localize("label.tooltip.appearance.setup"));
	appearanceItem.addListener(SWT.Selection, new Listener() {
	    public void handleEvent(final org.eclipse.swt.widgets.Event event) {
		if (appearanceDialog != null) {
		    appearanceDialog.close();
		    appearanceDialog = null;
		} else {
		    appearanceDialog = new AppearanceDialog(parent.getShell(), getBrowserView(),
			    AbstractDetailViewPart.this.currentIssue(), model.isScaledView());
		    appearanceDialog.setCloseAction(new ch.miretec.ilp.base.operation.RunnableTask(new Runnable() {
			@Override
			public void run() {
			    AbstractDetailViewPart.this.appearanceDialog = null;
			}
		    }));
		    appearanceDialog.open();
		}
	    }
	});
	toolBarWidth += appearanceItem.getWidth();
    }

    public void setContinuousMarking(boolean continuousMarking) {
    }

    /**
     * Removes every highlight from the page before the marker flag and color are applied again.
     */
    private void resetBrowserView() {
	if (getBrowserView() instanceof CourseViewApi) {
	    getBrowserView().removeAllHighlights();
	}
    }

    /**
     * Applies the settings from CoreHelper.webViewSettings. onBrowserReady calls it each time the
     * browser becomes ready.
     */
    private void applyWebViewSettings() {
	getBrowserView().applySettings(CoreHelper.webViewSettings());
    }

    @Override
    protected void onBrowserReady(BrowserFacade browser) {
	super.onBrowserReady(browser);
	applyWebViewSettings();
    }

    /** Resets the fresh page's markers through the part's model once the browser exists. */
    private void applyMarkerState() {
	// When restoring, the page keeps its highlights and flags, and the controller is not touched
	// here.
	if (!isRestoring()) {
	    resetBrowserView();
	    getModel().applyMarkerFlag(ViewerSettings.getInstance().isContinuousMarking());
	    getModel().updateMarkerColor();
	}
    }

    public void selectPoint(ch.miretec.ilp.base.fo.Point point) {
	// one post-it a click: the post-it mode ends first, as the page's rect event ends it
	getModel().setTouchActive(false);
	updatePostitIcon();
	updatePostitCursor();
	// The note is added after the icon and cursor already show the mode as off.
	getModel().onTapAddNote(point);
    }

    private void lookUpGlossary(SelectionEvent event) {
	getModel().openGlossaryTerm();
    }

    private void selectAt(int x, int y) {
	ch.miretec.ilp.base.fo.Point point = new ch.miretec.ilp.base.fo.Point(x, y);
	selectPoint(point);
    }

    /**
     * These wrappers act on the controller's current page selection, not on the menu event. A null
     * color leaves the choice of color to the controller.
     */
    private void markSelection(SelectionEvent event, UIColor color) {
	getModel().addMarker(color);
    }

    private void copySelection(SelectionEvent event) {
	getModel().copySelectedText();
    }

    private void citeSelection(SelectionEvent event) {
	getModel().createCitation();
    }

    private void deleteMarker(SelectionEvent event) {
	getModel().removeMarkers();
    }

    /**
     * Opens an image URL along the path a page navigation takes. The URL is normalized, the web
     * view decides the navigation policy, and the controller's shouldNavigate handles the request.
     * A malformed URL is logged and ignored.
     */
    private void openImageUrl(String urlString) {
	WebHelper.UIWebViewNavigationType navigationType;

	try {
	    Request imageRequest = new Request(AppDirectories.normalizeActionUrl(urlString));
	    navigationType = getBrowserView().decideNavigationPolicy(imageRequest);
	    getModel().shouldNavigate(getBrowserView(), imageRequest, navigationType);
	} catch (MalformedURLException e1) {
	    logger.error("Could not handle annotateImageAction.", e1);
	}

    }

    /**
     * Marks this part as the active one (its tab is shown); deactivate when the tab is left.
     */
    public void activate() {
	active = true;
    }

    /**
     * Only writes the flag. Nothing in this class reads it.
     */
    public void deactivate() {
	active = false;
    }

    /**
     * The page is ready for script calls (the controller's isHostActive reads it).
     */
    @Override
    public boolean isReady() {
	// False until the browser view exists and reports itself ready.
	return getBrowserView() != null && getBrowserView().isReady();
    }

    /**
     * The desktop has no camera flow (only Android takes pictures).
     */
    public void takePicture(String imageId) {
	logger.info("Taking a picture is not available on the desktop: " + imageId);
    }

    /**
     * Note markers and highlights are drawn by the page script (the controller's annotations).
     */
    public void placeNote(String key, PlatformImage icon, String url, String path, String text) {
	logger.debug("Note marker is placed by the page script: " + key);
    }

    public void highlightRange(String noteKey) {
	logger.debug("Note highlight is drawn by the page script: " + noteKey);
    }

    /**
     * The page sends "disableContextMenu" / "enableContextMenu"; while disabled a right click opens
     * no menu of this part.
     */
    public void setContextMenuEnabled(boolean enabled) {
	contextMenuEnabled = enabled;
    }

    /**
     * Puts the wait cursor on the whole shell until endLoad resets it with null.
     * Display.getCurrent returns null off the UI thread, so both calls belong on the UI thread.
     */
    public void beginLoad() {
	getBrowser().getControl().getShell().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT));
    }

    public void endLoad() {
	getBrowser().getControl().getShell().setCursor(null);
    }

    /**
     * A newly loaded issue or topic starts at the top of the page.
     */
    public void resetView() {
	getBrowser().execute("window.scrollTo(0,0);");
    }

    protected abstract void initViewModel();

    protected abstract void disposeViewModel();

    /**
     * Hook for subclasses. The default ignores the page id.
     */
    public void onPageLoaded(String pageId) {
    }

    /**
     * Files with a blocked extension are refused with a warning. A null path skips the check and
     * is passed to createAndShowLink unchanged.
     */
    public void pickFileAndInsert(final AbstractBookDetailViewController viewModel, final String connectorId) {
	String filePath = AppConfig.getInstance().getResourceHelper().pickFile();
	if (filePath != null && ConverterUtil.containsBlockedExtensions(filePath)) {
	    AppConfig.getInstance().getViewHelper().displayWarningCode("message.filepicker.blocked.extension");
	    return;
	}
	viewModel.createAndShowLink(filePath, connectorId);
    }

    /**
     * The picker reports asynchronously. On success, a path with a blocked extension or blocked
     * file-name text is refused with a warning. Otherwise the file becomes a link, the link's HTML
     * goes to the page's imageAddedAsLink, and the path is tracked. Failure does nothing.
     */
    public void pickPictureAndPopulate(final AbstractBookDetailViewController viewModel, final String connectorId) {
	ILPFilePickerContext context = new ILPFilePickerContext();
	context.setCallback(new ILPFilePickerContext.ILPFilePickerCallback() {

	    public void onSuccess(String filePath) {
		if (filePath != null && ConverterUtil.containsBlockedExtensions(filePath)) {
		    AppConfig.getInstance().getViewHelper().displayWarningCode("message.filepicker.blocked.extension");
		    return;
		}

		if (filePath != null && ConverterUtil.containsBlockedFileNameText(filePath)) {
		    AppConfig.getInstance().getViewHelper().displayWarningCode("message.userTopic.filename.blocked");
		    return;
		}

		ILPLink imageLink = viewModel.createLink(filePath, connectorId, false, false);
		if (imageLink != null && imageLink.getFullUrl() != null) {
		    StringBuffer embedString = new StringBuffer();
		    viewModel.appendLinkItem(imageLink, embedString, false);
		    // escapeJavaScript escapes quotes and backslashes, so the HTML fits inside the
		    // single-quoted script argument.
		    getModel().getWebBridge().executeJs(
			    String.format("imageAddedAsLink('%s');",
				    StringEscapeUtils.escapeJavaScript(embedString.toString())));
		    AnalyticsService.getInstance().trackEvent("DetailAction", "pickPictureAndPopulate", filePath);
		}
	    }

	    public void onFailure() {
	    }
	});
	AppConfig.getInstance().getResourceHelper().pickFileWithFilePickerContext(context);
    }

	/**
	 * Like pickPictureAndPopulate, but it restricts the picker to the allowed media kinds and
	 * sends connectorId as the first script argument. The flags go to UcsFileService in the order
	 * video, document, image, audio.
	 */
	public void pickImageWithOptions(final AbstractBookDetailViewController viewModel, final String connectorId,
			boolean allowVideo, boolean allowImage, boolean allowDocument, boolean allowAudio) {
		ILPFilePickerContext context = new ILPFilePickerContext();
		context.setCallback(new ILPFilePickerContext.ILPFilePickerCallback() {

			public void onSuccess(String filePath) {
				if (filePath != null && ConverterUtil.containsBlockedExtensions(filePath)) {
					AppConfig.getInstance().getViewHelper().displayWarningCode("message.filepicker.blocked.extension");
					return;
				}

				ILPLink imageLink = viewModel.createLink(filePath, connectorId, false, false);
				if (imageLink != null && imageLink.getFullUrl() != null) {
					StringBuffer embedString = new StringBuffer();
					viewModel.appendLinkItem(imageLink, embedString, false);
					getModel().getWebBridge().executeJs(
								String.format("imageAddedAsLink('%s', '%s');",
										StringEscapeUtils.escapeJavaScript(connectorId), StringEscapeUtils
										.escapeJavaScript(embedString.toString())));
				}
			}

			public void onFailure() {
			}
		});
		AppConfig.getInstance().getResourceHelper().pickFileWithFilePickerContext(
				UcsFileService.getFileFilterPatterns(allowVideo, allowDocument, allowImage, allowAudio),
				UcsFileService.getFilterLabels(allowVideo, allowDocument, allowImage, allowAudio), context);
	}

    /**
     * Embeds an existing file directly, without a picker. It calls createLink with its last flag
     * true, then runs two scripts: one adds the link HTML, and one pastes the preview image, the
     * persisted link URL string, the display name and the HTML type into the editor. Any
     * exception, including a null file, is logged.
     */
    public void populatePicture(final AbstractBookDetailViewController viewModel, final String connectorId, final File imageFile, boolean affectOriginal) {
        try {
            String filePath = imageFile.getAbsolutePath();
            if (filePath != null && ConverterUtil.containsBlockedExtensions(filePath)) {
                AppConfig.getInstance().getViewHelper().displayWarningCode("message.filepicker.blocked.extension");
                return;
            }

            ILPLink imageLink = viewModel.createLink(filePath, connectorId, false, true);
            if (imageLink != null && imageLink.getFullUrl() != null) {
                StringBuffer embedString = new StringBuffer();
                viewModel.appendLinkItem(imageLink, embedString, false);
                getModel().getWebBridge().executeJs(
                        String.format("imageAddedAsLink('%s');", StringEscapeUtils.escapeJavaScript(embedString.toString())));
                String imageInfo = PersistenceManager.getInstance().toUrlString(imageLink);
                getModel().getWebBridge().executeJs(
                        String.format("pasteImageLinkInEditor('%s', '%s', '%s', '%s');",
                                StringEscapeUtils.escapeJavaScript(imageLink.getPreviewImage()),
                                StringEscapeUtils.escapeJavaScript(imageInfo),
                                StringEscapeUtils.escapeJavaScript(imageLink.getDisplayName()), imageLink.getHTMLType()));
            }
        } catch (Exception ex) {
            logger.error("Could not populate picture", ex);
        }
    }

    public Composite getBrowserComposite() {
	return this.container;
    }

    /**
     * Creates an item for a new id or reuses the stored one. The image and text change only when
     * given. Selection listeners are removed first, so at most one click handler remains, and with
     * a URL a click sends that request through the web view's handleNavigation. New items go to
     * the toolbar's end and are not counted in toolBarWidth.
     */
    public void addToolItem(String toolItemId, final PlatformImage image, String tooltip, final String url, final String tooltipNamespace) {
	ToolItem item;

	if (toolItems.containsKey(toolItemId)) {
	    item = toolItems.get(toolItemId);
	} else {
	    item = new ToolItem(toolBar, SWT.NONE);
	    toolItems.put(toolItemId, item);
	}

	if (image != null) {
	    item.setImage((Image) image.getPlatformImage());
	}
	if (!StringHelper.isEmpty(tooltip)) {
	    item.setText(tooltip);
	}
	if (StringHelper.isEmpty(url)) {
	    // remove all selection listeners
	    for (Listener listener : item.getListeners(SWT.Selection)) {
		item.removeListener(SWT.Selection, listener);
	    }

	} else {
	    for (Listener listener : item.getListeners(SWT.Selection)) {
		item.removeListener(SWT.Selection, listener);
	    }
	    item.addListener(SWT.Selection, new Listener() {
		public void handleEvent(org.eclipse.swt.widgets.Event event) {

		    try {
			CourseViewApi webView = getBrowserView();
			Request request = new Request(url);
			webView.handleNavigation(request);
		    } catch (MalformedURLException e) {
			logger.warn(String.format("LoadRequest to %s failed.", url), e);
		    }
		}
	    });
	}

	item.setToolTipText(LocalizedStrings.localize(tooltipNamespace));
    }

    /**
     * Ids that were never added are ignored.
     */
    public void removeToolItem(String toolItemId) {
	if (toolItems.containsKey(toolItemId)) {
	    ToolItem item = toolItems.get(toolItemId);
	    toolItems.remove(toolItemId);
	    item.dispose();
	}
    }

    /**
     * Closes whichever dialogs are open and clears both fields, so the next toolbar click opens a
     * new dialog.
     */
    public void closeDialogs() {
	if (appearanceDialog != null) {
	    appearanceDialog.close();
	    appearanceDialog = null;
	}
	if (markerDialog != null) {
	    markerDialog.close();
	    markerDialog = null;
	}
    }

    public void onDeactivated() {
    }

    /**
     * The click toggles the marker settings dialog. Its context is the topic for an
     * EBookDetailViewPart and the exercise otherwise, and the controller must be a
     * TopicContentController or an ExerciseDetailController to match, or the cast throws.
     */
    protected void createMarkerItem(final Composite parent, ToolBar toolBar, final AbstractBookDetailViewController model) {
	markerItem = new ToolItem(toolBar, SWT.NONE);
	markerItem.setImage((Image) AppConfig.getInstance().loadImage("icons/edit/text_marking_off.png").getPlatformImage());
	markerItem.setToolTipText(LocalizedStrings.localize("label.tooltip.marker.setup"));

	toolBarWidth += markerItem.getWidth();
	markerItem.addListener(SWT.Selection, new Listener() {
	    public void handleEvent(org.eclipse.swt.widgets.Event event) {
		if (markerDialog != null) {
		    closeMarkerDialog();
		} else {
		    markerDialog = new MarkerSettingsDialog(parent.getShell());
		    Map<String, Object> parameters = new HashMap<String, Object>();
		    if (AbstractDetailViewPart.this instanceof EBookDetailViewPart) {
			parameters.put("topic", ((TopicContentController) getModel())
				.getTopic());
		    } else {
			parameters.put("exercise", ((ExerciseDetailController) getModel())
				.getExercise());
		    }

		    markerDialog.setContext(parameters);
		    markerDialog.setCloseAction(new ch.miretec.ilp.base.operation.RunnableTask(new Runnable() {
			@Override
			public void run() {
			    AbstractDetailViewPart.this.markerDialog = null;
			}
		    }));
		    markerDialog.open();
		}
	    }
	});
    }

    protected void closeMarkerDialog() {
	if (markerDialog != null) {
	    markerDialog.close();
	    markerDialog = null;
	}
    }

    protected void createPostitItem(Composite parent, ToolBar toolBar, final AbstractBookDetailViewController model) {
	postitItem = new ToolItem(toolBar, SWT.NONE);
	postitItem.setImage((Image) AppConfig.getInstance().loadImage("icons/edit/postit_off.png").getPlatformImage());
	postitItem.setToolTipText(LocalizedStrings.localize("label.tooltip.postit"));

	toolBarWidth += postitItem.getWidth();
	postitItem.addListener(SWT.Selection, new Listener() {

	    public void handleEvent(org.eclipse.swt.widgets.Event event) {

		// Flips touch mode and sets the web flag to the inverse of the new mode. For example,
		// turning post-it mode on sets touch to true and the web flag to false. The notice is
		// shown on every toggle, both on and off.
		model.setTouchActive(!model.isTouchActive());
		model.setWebFlag(!model.isTouchActive());

		updatePostitIcon();

		AppConfig.getInstance().getViewHelper().displayNoticeCode("message.note.tapToAdd");
		updatePostitCursor();
	    }
	});
    }

    public void updatePostitIcon() {

	// Shows postit_on while touch mode is active and postit_off otherwise. Failures in setImage,
	// such as a missing item, are only logged.
	if (getDetailModel() == null) {
	    return;
	}
	Image enabledImage = (Image) AppConfig.getInstance().loadImage("icons/edit/postit_on.png").getPlatformImage();
	Image disabledImage = (Image) AppConfig.getInstance().loadImage("icons/edit/postit_off.png").getPlatformImage();
	Image image = getModel().isTouchActive() ? enabledImage : disabledImage;
	try {
	postitItem.setImage(image);
	} catch (Exception e) {
	    logger.warn("Could not configure postit tool item: " + e);
	}
    }

    public void updatePostitCursor() {
	try {
	    // The current browser cursor is disposed before a new one is set. Errors are ignored so
	    // that the new cursor is still installed.
	    if (getBrowser().getCursor() != null) {
		getBrowser().getCursor().dispose();
	    }
	} catch (Exception e) {
	    // ignore exception but free cursor first
	}

	// In post-it mode, the cursor is the post-it image with its hotspot at the corner (0,0).
	// Otherwise it is a plain cursor built from SWT.NONE.
	if (getModel().isTouchActive()) {
	    ImageData imageData = ((Image) AppConfig.getInstance().loadImage("icons/postit/postit_gold_50x50_0.png").getPlatformImage())
		    .getImageData();
	    Cursor cursor = new Cursor(Display.getCurrent(), imageData, SWT.NONE, SWT.NONE);
	    getBrowser().setCursor(cursor);
	} else {
	    Cursor cursor = new Cursor(Display.getCurrent(), SWT.NONE);
	    getBrowser().setCursor(cursor);
	}
    }

    public void updateContinuousMarkerCursor() {
	try {
	    if (getBrowser().getCursor() != null) {
		getBrowser().getCursor().dispose();
	    }
	} catch (Exception e) {
	    // ignore exception but free cursor first
	}

	try {
	    if (getModel().isPendingRefresh()) {
		Image markerImage = RCPResourceHelper.createContinousMarkerImage(ViewerSettings.getInstance().getMarkerColor());
		ImageData imageData = markerImage.getImageData();
		// The marker cursor takes its color from the viewer settings and has its hotspot at x 0
		// and y half the image width. For example, a 32 wide image gives (0,16). Failures are
		// logged and leave the cursor unchanged.
		Cursor cursor = new Cursor(Display.getCurrent(), imageData, SWT.NONE, imageData.width / 2);
		getBrowser().setCursor(cursor);
	    } else {
		Cursor cursor = new Cursor(Display.getCurrent(), SWT.NONE);
		getBrowser().setCursor(cursor);
	    }
	} catch (Exception e) {
	    logger.error("Could not update continous marker cursor", e);
	}
    }

    /**
     * The shell is created on first call and reused afterwards. closeShell closes it when the part
     * is destroyed.
     */
    protected Shell getShell() {
	if (shell == null) {
	    shell = new Shell();
	    return shell;
	}
	return shell;
    }

    @PreDestroy
    public void closeShell() {
	if (shell != null) {
	    shell.close();
	}
    }

    public boolean isRestoring() {
	return restoring;
    }

    protected void setRestoring(boolean value) {
	restoring = value;
    }

    protected boolean showContextMenuFromUrl(String url) {
	try {
	    if (url != null && url.startsWith("http://localhost/showContextMenu")) {
		
		String eventX = StringHelper.extractStringFrom_after_until(url,
			"http://localhost/showContextMenu?eventX=", "&");
		String eventY = StringHelper.extractStringFrom_after_until(url, "eventY=", "&");
		
		final int x = Integer.parseInt(eventX);
		final int y = Integer.parseInt(eventY);
		
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
		    public void run() {
			showContextMenuAt(container, getBrowser(), x, y);
		    }
		}, 100);
		
		return true;
	    }

	} catch (Exception e) {
	    logger.error("Could not install context menu with url: " + url, e);
	}
	return false;
    }

    /**
     * Asks the controller to reload itself when the part's model changes.
     */
    protected void onModelChanged() {
    getModel().reloadController();
    }
}
