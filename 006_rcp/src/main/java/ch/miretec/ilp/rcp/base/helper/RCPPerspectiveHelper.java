/*
 * Builds and changes the e4 application model for the running workbench: perspectives in the main
 * window's perspective stack, sash containers, part stacks and parts inside them, and the items of
 * the tab bar toolbar. Tab bar items get the element id pluginId + ".handledtoolitem." + key, and
 * every lookup rebuilds that same prefix. Selection is shown by swapping an item's icon URI for
 * one of the icon URIs stored as parameters on that item. When the portal holder is selected and
 * unread messages are flagged, the portal item uses the "unread" icon variants instead. The helper
 * also registers commands and handlers, executes commands, creates browsers with window listeners,
 * and saves a copy of the model. The constructor sets all four model services, so none of the
 * methods depend on field injection having run.
 */
package ch.miretec.ilp.rcp.base.helper;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.msg.ContentType;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewController;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.view.MenuEntry;

import com.nimbusds.oauth2.sdk.util.StringUtils;

import jakarta.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MCommandsFactory;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.commands.MParameter;
import org.eclipse.e4.ui.model.application.commands.impl.CommandsFactoryImpl;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.SideValue;
import org.eclipse.e4.ui.model.application.ui.advanced.MAdvancedFactory;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimBar;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.ItemType;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBarElement;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBarSeparator;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.VisibilityWindowListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.FrameworkUtil;

/**
 * Helper for e4 perspectives
 */

@SuppressWarnings("restriction")
public class RCPPerspectiveHelper extends ViewController
{

/* ********************************************************************

    STATIC

   ******************************************************************** */

    private static final String TABBAR_TOOLBAR_ID = "toolbar:org.eclipse.ui.main.toolbar.tabBar";

    /**
     * File name appended to the plugin id to form the platform resource URI that
     * saveApplicationModel writes to.
     */
    private final static String APPLICATION_MODEL = "Application.e4xmi";

    private static ILogger logger = ILPLogManager.getLogger(RCPPerspectiveHelper.class);


/* ********************************************************************

    DATA

   ******************************************************************** */

    @Inject
    private MApplication application;

    /**
     * Read only through getModelService(), so setModelService can replace it at runtime.
     */
    @Inject
    private EModelService modelService;

    /**
     * Used by selectMasterViewPart to bring a part to the top, and compared by identity in
     * isWindowActive.
     */
    @Inject
    protected EPartService partService;
    
    /**
     * Source of the command and handler services that executeCommand looks up.
     */
    @Inject
    IEclipseContext context;


/* ********************************************************************

    METHODS

   ******************************************************************** */

	public RCPPerspectiveHelper(MApplication application, EModelService modelService,
			EPartService partService, IEclipseContext context) {
      // Assigns the fields from the arguments, so the helper also works when it is created with
      // new instead of by injection.
      initializeHelper(application, modelService, partService, context);
	}
	
	/**
	 * Selection state of the portal entry; while it is null or unselected, the tab bar icon code
	 * never picks the unread icon variants.
	 */
	MenuEntry portalHolder;
    /**
     * Full element id of the portal tab bar item, compared directly against item element ids with
     * no plugin prefix added.
     */
    public static String portalPerspectiveId =
    	"ch.miretec.ilp.rcp.application.beook.handledtoolitem." + "Portal";

	
    private void initializeHelper(MApplication application, EModelService modelService, EPartService partService, IEclipseContext context)
    {
    	// Replaces whatever injection placed in these fields with the constructor arguments.
    	this.application = application;
    	setModelService(modelService);
    	this.partService = partService;
    	this.context = context;
    }
    

    public MApplication getApplication() {
        return application;
    }

	/**
	 * Appends the new perspective as the last child of the window's first perspective stack; that
	 * window must already contain a perspective stack.
	 */
	MPerspective createPerspective(String id, String windowId) {
        MPerspectiveStack perspectiveStack = getPerspectiveStack(windowId);
        MPerspective perspective = MAdvancedFactory.INSTANCE.createPerspective();
        perspective.setElementId(id);
        perspectiveStack.getChildren().add(perspective);
        return perspective;
    }

    private MPerspectiveStack getPerspectiveStack(String windowId) {

        // The window is looked up by id anywhere under the application, and the lookup returns
        // null if no element has that id.
        MWindow mainWindow = getMainWindow(windowId);
        // A null id and null tags match every perspective stack under the window; only the first
        // one found is used.
        List<MPerspectiveStack> perspectiveStacks = getModelService().findElements(
                mainWindow, null, MPerspectiveStack.class, null);
        if (perspectiveStacks.size() > 0) {
            return perspectiveStacks.get(0);
        }
        return null;
    }

    public MWindow getMainWindow(String windowId) {
        return (MWindow) getModelService().find(windowId,
                application);
    }

    /**
     * Assumes the application's first child is a trimmed window, and returns its left trim bar.
     */
    public MTrimBar getTrim() {

        MTrimmedWindow window = (MTrimmedWindow) application.getChildren().get(0);
        MTrimBar trim = getModelService().getTrim(window, SideValue.LEFT);

        return trim;
    }

	/**
	 * True only when both the model service and the application are set and some element under the
	 * application has this id.
	 */
	public boolean hasElementWithId(String elementId) {
		if (getModelService() != null && application != null) {
	        MUIElement element = getModelService().find(elementId, application);
	        if (element == null) {
	            return false;
	        }
		} else {
			return false;
		}
		return true;
	}
	
	public MPerspective perspectiveWithId(String perspectiveId) {
		if (getModelService() != null && application != null) {
	        // The id may belong to any element; getPerspectiveFor resolves the found element to
	        // its perspective.
	        MUIElement element = getModelService().find(perspectiveId, application);
	        if (element == null) {
	            logger.warn("No perspective found with id: " + perspectiveId);    
	            return null;
	        }
	        return getModelService().getPerspectiveFor(element);
		} else {	
			return null;
		}
	}

	/**
	 * The registry is updated before the lookup, so it holds the new id even when the later steps
	 * fail. Any exception raised in these steps is logged and not rethrown.
	 */
	public void selectPerspectiveWithId(String perspectiveId) {
		try {
			ILPViewRegistry.getInstance().setPerspectiveId(perspectiveId);
			MPerspective perspective = perspectiveWithId(perspectiveId);
			if (perspective != null) {
				// eContainer is the EMF containment parent; the selection is set only when that
				// parent is a perspective stack.
				if (((EObject) perspective).eContainer() instanceof MPerspectiveStack) {
					MPerspectiveStack stack = (MPerspectiveStack) ((EObject) perspective).eContainer();
					if (stack != null) {
						stack.setSelectedElement(perspective);
					}
				}
			} else {
				logger.warn("No perspective found with id: " + perspectiveId);
			}
			// Resets every tab icon to its deselected form, so only the item chosen below shows
			// the selected icon.
			deselectAllTabbarItems();
			String courseId = perspective.getProperties().get("courseId");
			String courseRef = perspective.getProperties().get("courseReference");
			String elementId;
			// Course perspectives map to the tab key courseId_courseReference, for example "42"
			// and "A" give ".handledtoolitem.42_A"; other perspectives use their elementId
			// property.
			if (courseId!=null) {
				elementId = courseId + "_" + courseRef;
			} else {
				elementId = perspective.getProperties().get("elementId");
			}
			this.selectTabbarToolItem(AppConfig.getInstance().getPluginId() + ".handledtoolitem." + elementId);
			sendAnalyticsLog(perspectiveId, courseId, courseRef);
			// The dashboard perspective also posts "dashboardOnFocus" with an empty argument map.
			if (perspectiveId.equals("ch.miretec.ilp.rcp.application.perspective.Dashboard")) {
		    	ILPViewRegistry.getInstance().getViewMediator().postEvent("dashboardOnFocus", new HashMap<>());
			}
		} catch (Exception e) {
			logger.error("Could not select perspective with id: " + perspectiveId, e);
		}
	}
	
	/**
	 * Only the web page and global search perspectives produce an analytics action; every other id
	 * sends nothing.
	 */
	private void sendAnalyticsLog(String perspectiveId, String courseId, String courseReference) {
		if (perspectiveId.equals("ch.miretec.ilp.rcp.application.perspective.WebPage")) {
			AnalyticsService.getInstance().trackAction("Webbrowser");
			return;
		}
		if (perspectiveId.equals("ch.miretec.ilp.rcp.application.perspective.GlobalSearchWebPage")) {
			AnalyticsService.getInstance().trackAction("GlobalSearch");
			return;
		}
	}

    /**
     * Creates a horizontal sash, added as the last child of the perspective.
     */
    MPartSashContainer createPartSashContainer(MPerspective parent, String elementId) {
        MPartSashContainer partSashContainer = MBasicFactory.INSTANCE.createPartSashContainer();
        partSashContainer.setElementId(elementId);
        partSashContainer.setHorizontal(true);
        parent.getChildren().add(partSashContainer);
        return partSashContainer;
    }

    MPartStack createPartStack(MPartSashContainer parent, String elementId) {
        MPartStack partStack = MBasicFactory.INSTANCE.createPartStack();
        partStack.setElementId(elementId);
        parent.getChildren().add(partStack);
        return partStack;
    }

	/**
	 * The search is limited to the given perspective, while the guard checks the application
	 * instead of the perspective.
	 */
	public MPartStack partStackWithId(String partStackId, MPerspective parent) {
		if (getModelService() != null && application != null) {
	        MUIElement testElement = getModelService().find(partStackId, parent);
	        if (testElement == null) {
	            logger.warn("No partStack found with id: " + partStackId +
	            " in perspective: " + parent.getElementId());
	        }
          // A null result also fails this instanceof test, so a missing id logs both warnings and
          // returns null.
          if (testElement instanceof MPartStack == false) {
        	  logger.warn("Element mit id " + partStackId + " in perspective: " + parent.getElementId() +
        	  		" is not a MPartStack: "+ (testElement != null? testElement.getClass().getName(): null));
        	  return null;
          }
          return (MPartStack) testElement;
		} else {	
			return null;
		}
	}


	/**
	 * Backslashes become forward slashes so Windows paths work as URIs, for example "icons\a.png"
	 * becomes "icons/a.png". When both icons are given, the deselected one is set second and is
	 * the one shown. The properties iconOn and iconOff keep both paths.
	 */
	MPart createPart(MElementContainer partStack, String elementId,
			String toolTip, String icon, String iconDeselected, String clazz) {

		MPart part = MBasicFactory.INSTANCE.createPart();
		part.setElementId(elementId);
		part.setTooltip(toolTip);
		if (icon != null) {
			icon = icon.replace("\\", "/");
			part.setIconURI(icon);
			part.getProperties().put("iconOn", icon);
		}

		if (iconDeselected != null) {
			iconDeselected = iconDeselected.replace("\\", "/");
			part.setIconURI(iconDeselected);
			part.getProperties().put("iconOff", iconDeselected);
		}

		// clazz becomes the contribution URI that the renderer uses to create the part's content
		// object.
		part.setContributionURI(clazz);

		partStack.getChildren().add(part);

		return part;
	}

	/*
	* returns the part with id partId in the given perspective
	*/
	private MPart partWithId(String partId, MPerspective perspective) {
		return (MPart) getModelService().find(partId, perspective);
	}

	/*
	 * returns the part with id partId in perspective perspectiveId
	 */
	public MPart partWithId(String partId, String perspectiveId) {
		// Resolves the perspective first, so the part search covers only that perspective.
		MPerspective perspective = perspectiveWithId(perspectiveId);
		return (MPart) getModelService().find(partId, perspective);
	}

	/*
	 * returns the part with id elementId found by the part service
	 */
	public MPart partWithId(String elementId) {
		// Gets the part service from the OSGi service context of the bundle that provides
		// EPartService, not from the field; the local variable hides the field.
		EPartService partService = (EPartService) EclipseContextFactory.getServiceContext(
				FrameworkUtil.getBundle(EPartService.class).getBundleContext()).get(EPartService.class.getName());
		MPart result = null;
		try{
			// findPart throws IllegalStateException in some states, for example when no window is
			// active; that case is reported as null.
			result = partService.findPart(elementId);
		} catch (IllegalStateException e){
			return null;
		}
		
		
		return result;
	}

    private MUIElement uiElementWithId(String elementId, MPerspective perspective) {
        return getModelService().find(elementId, perspective);
    }

    /**
     * The item id gets the plugin prefix so that getTabbarItem, changeVisibilityOfToolItem and
     * selectPerspectiveWithId can find it later. Items with a blank icon show the tooltip as their
     * label, so each item shows either an icon or text.
     */
    MHandledToolItem createTabbarItem(String id, List<MParameter> parameters, String tooltip, String icon,
            MCommand command, int indexValue, boolean enablementValue) {

        if(icon != null) icon = icon.replace("\\", "/");

        MToolBar toolBar = (MToolBar) getModelService().find(TABBAR_TOOLBAR_ID, application);
        MHandledToolItem menuItem = MMenuFactory.INSTANCE.createHandledToolItem();
        menuItem.setElementId(AppConfig.getInstance().getPluginId() + ".handledtoolitem." + id);
        menuItem.setContributorURI("platform:/plugin/" + AppConfig.getInstance().getPluginId());
        menuItem.setTooltip(tooltip);
        if (StringUtils.isNotBlank(icon)) {
        	menuItem.setIconURI(icon);
        } else {
        	menuItem.setLabel(tooltip);
        }
        if (parameters != null) {
        	menuItem.getParameters().addAll(parameters);
        }
        menuItem.setCommand(command);
        menuItem.setEnabled(true);
        // The item is always enabled; enablementValue only decides whether it is visible.
        menuItem.setVisible(enablementValue);
        menuItem.setToBeRendered(true);
        menuItem.setType(ItemType.PUSH);
        // An index past the last child appends the item. For example, with 3 children, index 5
        // appends the item and index 1 inserts it at position 1.
        if (indexValue > toolBar.getChildren().size() - 1)
            toolBar.getChildren().add(menuItem);
        else
        	toolBar.getChildren().add(indexValue, menuItem);
        toolBar.setToBeRendered(true);

        return menuItem;
    }

	/**
	 * Adds a disabled, image-only item at the end of the tab bar. Its empty id matches none of the
	 * prefixed lookups, and clearCoursesAndPortalFromTabbar removes it because the empty id ends
	 * with none of the kept suffixes.
	 */
	MHandledToolItem createFillerTabbarItemWithImage(String image) {
		String icon = image;
		if (image != null)
			icon = icon.replace("\\", "/");

		MToolBar toolBar = (MToolBar) getModelService().find(TABBAR_TOOLBAR_ID, application);

		MHandledToolItem menuItem = MMenuFactory.INSTANCE.createHandledToolItem();
		menuItem.setElementId("");
		menuItem.setContributorURI("platform:/plugin/" + AppConfig.getInstance().getPluginId());
		menuItem.setTooltip("");
		menuItem.setIconURI(icon);
		menuItem.setEnabled(false);
		menuItem.setVisible(true);
		menuItem.setToBeRendered(true);
		menuItem.setType(ItemType.PUSH);
		toolBar.getChildren().add(menuItem);

		toolBar.setToBeRendered(true);

		return menuItem;
	}

	/*
	 * hide tabItems with same elementId in tabbar
	 */
    void removeToolbarItem(String elementId) {
    	// Every item carrying the id is hidden, not removed, so enableSidebar or
    	// changeVisibilityOfToolItem can show it again.
    	List<MToolItem> toolItems = getTabbarItems(elementId);
    	if (!toolItems.isEmpty()) {
    		for (MToolItem toolItem : toolItems) {
    			toolItem.setVisible(false);
    		}
    	} else {
    		return;
    	}
    }

	MToolItem getTabbarItem(String toolItemId) {
		MToolBar toolBar = (MToolBar) getModelService().find(TABBAR_TOOLBAR_ID, application);
        // Returns only the first matching item, or null when the toolbar has none.
        return (MToolItem) getModelService().find(AppConfig.getInstance().getPluginId() + ".handledtoolitem." + toolItemId, toolBar);
	}

    private List<MToolItem> getTabbarItems(String toolItemId) {
		MToolBar toolBar = (MToolBar) getModelService().find(TABBAR_TOOLBAR_ID, application);
		String completeItemId = AppConfig.getInstance().getPluginId() + ".handledtoolitem." + toolItemId;
        @SuppressWarnings("unchecked")
		List<MUIElement> list = getModelService().findElements(toolBar, completeItemId, MUIElement.class, null);
        List<MToolItem> result = new ArrayList<MToolItem>();
        for (MUIElement uiElement : list) result.add((MToolItem) uiElement);
        return result;
    }

	/*
	 * change visibility of tabItem with same elementId from tabbar
	 */
    public void changeVisibilityOfToolItem(String elementId, boolean isVisible) {
		MToolBar toolBar = (MToolBar) getModelService().find(TABBAR_TOOLBAR_ID, application);
		// Only the first item with the id changes, unlike removeToolbarItem, which hides every
		// duplicate.
		MToolItem toolItem = (MToolItem) getModelService().find(AppConfig.getInstance().getPluginId() + ".handledtoolitem." + elementId, toolBar);
		if (toolItem != null) {
			toolItem.setVisible(isVisible);
		}
    }

	public void updateTabBarOrder() {
		List<ILPCourseDef> coursesDefs = null;
		try {
			// The courses are fetched before anything is cleared, so a MigrationException leaves
			// the current tab bar unchanged.
			coursesDefs = BookRepository.getInstance().getCoursesWithTabOrder();
		} catch (MigrationException e) {
			logger.warn("Could not fetch courses ordered by tab. Keep sequence, no update of order in tabbar.");
			return;
		}
		
		// clear all courses items and portal from tabbar
		clearCoursesAndPortalFromTabbar();
		RCPCatalogPerspectiveBuilder builder = (RCPCatalogPerspectiveBuilder) ILPViewRegistry.getInstance().getViewMediator().getPerspectiveBuilder();
        // Chooses whether the dashboard or the portal item is rebuilt; the flag defaults to false,
        // which means the portal.
        boolean isDashboardActive = AppConfig.getInstance().getBoolean("ILPView.dashboard.part.active", false);
        if (isDashboardActive) {
        	builder.configurePerspectiveForDashboard();
        } else {
        	builder.configurePerspectiveForPortal();
       }
 
		// create tabs for courses with a non-negative tab order
		int index=2;
		for (ILPCourseDef coursesDef : coursesDefs) {
			// Courses with a null or negative tab order get no tab and do not use up an index. For
			// example, tab orders 0, null, 3 put the first course at 2 and the third at 3.
			if (coursesDef.getTabOrder() != null && coursesDef.getTabOrder() >= 0) {
	        	MPerspective perspective = perspectiveWithId(perspectiveIdForCourse(coursesDef));
	        	builder.createPerspectiveTabBarHolderAndTabItemForCourse(coursesDef, index, perspective, true);
	        	index++;
			}
		}
	}
	
	public void refreshPortalIcon() {
	}
	
	private void clearCoursesAndPortalFromTabbar() {
		MToolBar toolBar = (MToolBar) getModelService().find(TABBAR_TOOLBAR_ID, application);
		
		// The scan runs over an array copy, and removal happens in a second loop, so the toolbar's
		// child list is not changed during the scan.
		MToolBarElement[] elements = toolBar.getChildren().toArray(new MToolBarElement[0]);
		List<MToolBarElement> itemsToDelete = new ArrayList<MToolBarElement>();
		for (MToolBarElement element : elements) {
			String id = element.getElementId();
			if (id != null) {
				// Only ids ending in one of these suffixes survive (the scenario player's item as the
				// scenario page's); elements with a null id, such as separators, are also kept.
				if (!id.endsWith("handledtoolitem." + "WebPage") &&
					!id.endsWith("handledtoolitem." + "GlobalSearchWebPage") &&
					!id.endsWith("handledtoolitem." + "SharingWebPage") &&
					!id.endsWith("handledtoolitem." + "ScenarioWebPage") &&
					!id.endsWith("handledtoolitem." + "ScenarioPlayer")) {
					itemsToDelete.add(element);
					// Marked as not rendered before removal, so its widget is taken out as well as
					// its model entry.
					element.setToBeRendered(false);
				}
			}
		}
		for (MToolBarElement item : itemsToDelete) {
			toolBar.getChildren().remove(item);
		}	
	}
	
	/**
	 * Empties the whole tab bar, including the items that clearCoursesAndPortalFromTabbar keeps.
	 */
	void clearTabbar() {
		MToolBar toolBar = (MToolBar) getModelService().find(TABBAR_TOOLBAR_ID, application);
		
		MToolBarElement[] elements = toolBar.getChildren().toArray(new MToolBarElement[0]);
		for (MToolBarElement element : elements) {
			// Clearing the parent also takes the element out of the toolbar's children, because
			// parent and children are the two ends of one EMF reference.
			element.setParent(null);
			element.setToBeRendered(false);
			element.setVisible(false);
		}
		List<MToolBarElement> children = toolBar.getChildren();
		for (MToolBarElement element : children) {
			toolBar.getChildren().remove(element);
		}	
		// The final clear leaves the toolbar with no children, whatever the earlier loops left
		// behind.
		toolBar.getChildren().clear();
	}
	
	  public void createTabbarSeparator() {

			MToolBar toolBar = (MToolBar) getModelService().find(TABBAR_TOOLBAR_ID, application);
		  // A separator has no element id, so clearCoursesAndPortalFromTabbar keeps it.
		  MToolBarSeparator separator = MMenuFactory.INSTANCE.createToolBarSeparator();
		  toolBar.getChildren().add(separator);
	  }


	/**
	 * Needs the full prefixed id and checks only direct children; an element with that id that is
	 * not a handled tool item is skipped.
	 */
	private MHandledToolItem toolItemWithId(String elementId, String toolBarId) {
		MToolBar toolBar = (MToolBar) getModelService().find(toolBarId, application);
		for (MUIElement element : toolBar.getChildren()) {
			if (elementId.equals(element.getElementId())) {
				if (element instanceof MHandledToolItem) {
					return (MHandledToolItem) element;
				}
			}
		}
		return null;
		
	}

	  public void deselectAllTabbarItems() {
	  		this.deselectAllToolItems(TABBAR_TOOLBAR_ID);
	  }
	    
		private void deselectAllToolItems(String toolBarId) {
			String iconUri = null;
			MToolBar toolBar = (MToolBar) getModelService().find(toolBarId, application);
			for (MUIElement element : toolBar.getChildren()) {
					if (element instanceof MHandledToolItem) {
					MHandledToolItem item = (MHandledToolItem) element;
					// The portal item uses the unread deselected icon only while the portal holder
					// is selected and unread messages are flagged; all other items use the plain
					// deselected icon.
					if ((portalHolder != null) && (portalHolder.isSelected()) &&
						(portalPerspectiveId.equals(item.getElementId()) &&
						hasUnreadMessages())) {
						iconUri = this.getParameterWithId(item.getParameters(),
				  		"ch.miretec.ilp.rcp.application.parameter.iconURI.unread.deselected");
					} else {
						iconUri = this.getParameterWithId(item.getParameters(),
				  		"ch.miretec.ilp.rcp.application.parameter.iconURI.deselected");
					}
					// Items without the parameter keep their current icon.
					if (iconUri != null) {
						item.setIconURI(iconUri);
					}
				}
			}        
	    }

    
	    /**
	     * Sets the selected icon for the tabbar item with the given id.
	     * 
	     * @param newPerspectiveId id of the tabbar item
	     */
		private void selectTabbarToolItem(final String newPerspectiveId) {
			// Despite its name, the argument is the full prefixed element id of a tab item, not a
			// perspective id.
			String iconUri = null;
			final MHandledToolItem newItem = toolItemWithId(newPerspectiveId, TABBAR_TOOLBAR_ID);
			// If no tab item has the id, nothing is changed.
			if (newItem == null) return;
			
			if ((portalHolder != null) && (portalHolder.isSelected()) &&
					(portalPerspectiveId.equals(newItem.getElementId()) &&
					hasUnreadMessages())) {
				iconUri = this.getParameterWithId(newItem.getParameters(),
				"ch.miretec.ilp.rcp.application.parameter.iconURI.unread.selected");
			} else {
      			iconUri = this.getParameterWithId(newItem.getParameters(),
      			"ch.miretec.ilp.rcp.application.parameter.iconURI.selected");
			}
	        if (iconUri != null) {
	        	newItem.setIconURI(iconUri);
	        }
		}
	    

	    /**
	     * Sets colored icon for master viewPart
	     * 
	     * @param viewPart
	     */
		private void selectMasterViewPart(final MPart viewPart) {
			RCPCatalogPerspectiveBuilder builder = (RCPCatalogPerspectiveBuilder)  ILPViewRegistry.getInstance().getViewMediator().getPerspectiveBuilder();
			// All master view icons are turned off before one part's icon is turned back on.
			builder.turnMasterViewStackIconsOff();
			
            if (viewPart != null) {
        		try {
            		// The part is brought to the top only when isWindowActive reports true; a
            		// failure is logged as a warning, and the icon call below still runs.
            		if (isWindowActive()) {
                		partService.bringToTop(viewPart);
                		}
        		} catch (Exception e) {
        			logger.warn("Could not bring part " + viewPart.getElementId() +
        					" to top. " + e);
        		}
        		this.turnMasterViewPartIconOn(viewPart.getElementId()); 
            }
 
	    }
	    
		void turnMasterViewPartIconOff(String partId) {
	    }

		public void turnMasterViewPartIconOn(String partId) {
	    }	    

	    
	    /**
	     * Focuses the perspective's widget first, then selects the part within that perspective; a
	     * missing part still turns every master view icon off.
	     */
	    public void selectPartWithId(String perspectiveId, String partId, String url) {
			MPerspective perspective = perspectiveWithId(perspectiveId);
	    			if (perspective != null) {
	    				focusOn(perspective);
	    				if (((EObject) perspective).eContainer() instanceof MPerspectiveStack) {
	    					MPart part = partWithId(partId, perspective);
	    					selectMasterViewPart(part);
	    				}
	    			} else {
	    	            logger.warn("No perspective found with id: " + perspectiveId);    
	    			}
	
	    }
	    
    private void focusOn(MUIElement element) {
        try {
            // Elements that are not rendered have no widget, so there is nothing to focus.
            if(element == null || element.getWidget() == null) {
            	return;
            }
            ((Control)element.getWidget()).forceFocus();
        }  catch (Exception ex) {
			logger.warn("Could not focus on element: " + element.getElementId() + 
					". " + ex.getLocalizedMessage());            			
        }
    }
    
	public boolean isWindowActive() {
		// True only when the application's active child context has a part service and it is a
		// different instance from this helper's own partService.
		if ((application.getContext().getActiveChild() != null) && 
		(application.getContext().getActiveChild().get(EPartService.class) != null) &&
	    (application.getContext().getActiveChild().get(EPartService.class) != partService)) {
			return true;
		} 
		return false;
	}

    /**
     * Sets visibility and on-top state of the element with id elementId in the given perspective
     */
    public MUIElement enableUIElementtWithId(String perspectiveId, String elementId, boolean visible) {

        MPerspective perspective = perspectiveWithId(perspectiveId);
        MUIElement element;

        if (perspective != null) {
            if (((EObject) perspective).eContainer() instanceof MPerspectiveStack) {
                element = uiElementWithId(elementId, perspective);
                if (element != null) {
                    element.setVisible(visible);
                    element.setOnTop(visible);
                    return element;
                }
            }
        } else {
            logger.warn("No perspective found with id: " + perspectiveId);    
        }
        return null;
    }

    MParameter createParameter(String id, String name, String value) {
        MParameter parameter = CommandsFactoryImpl.eINSTANCE.createParameter();
        parameter.setElementId(id);
        parameter.setName(name);
        parameter.setValue(value);
        // Gives the parameter the same platform plugin contributor URI that tab items use.
        parameter.setContributorURI("platform:/plugin/" + AppConfig.getInstance().getPluginId());
        return parameter;
    }


	/**
	 * Returns the value of the first parameter with the id, or null, which callers treat as "keep
	 * the current icon".
	 */
	private String getParameterWithId(List<MParameter> parameterList, String elementId) {
		for (MParameter parameter : parameterList) {
			if (parameter.getElementId().equals(elementId)) {
				return parameter.getValue();
			}
		}
		return null;
	}

    
    public MCommand createCommand(String commandId, String name, String className, String projectName) {

        MCommand command = MCommandsFactory.INSTANCE.createCommand();
        command.setCommandName(name);
        command.setElementId(commandId);
        application.getCommands().add(command);

        MHandler handler = MCommandsFactory.INSTANCE.createHandler();
        handler.setCommand(command);
        String elementId = "";
        handler.setContributionURI("bundleclass://" + projectName + "/" + className);
        elementId = projectName + ".handler." + name;
        handler.setElementId(elementId);
        application.getHandlers().add(handler);
        return command;
    }
    
    MCommand getCommandById(String commandId) {
    	MCommand toBeReturned = null;
    	List<MCommand> commands = application.getCommands();
    	if (commands != null) {
	    	for (MCommand command : commands) {
	    		// commandId.equals is called on the argument, so a null commandId fails here when
	    		// the application has any commands.
	    		if  (commandId.equals(command.getElementId())) {
	    			toBeReturned = command;
	    			break;
	    		}
	    	}
    	}
    	return toBeReturned;
    }
    
    /**
     * Runs any command id with no parameters, whatever the parameter is called; every exception is
     * logged and not rethrown.
     */
    public void executeCommand(String logoutCommandId) {
		try {
			if (context != null) {
				ECommandService commandService = context.get(ECommandService.class);
				EHandlerService handlerService = context.get(EHandlerService.class);
				if (commandService != null) {
					handlerService.executeHandler(commandService.createCommand(logoutCommandId, null));
				} else {
					logger.error("Could not execute command: " + logoutCommandId +
							" due to commandService is null");
				}
			} else {
				logger.warn("Context is null, cannot execute command: " + logoutCommandId);
			}
		} catch (Exception e) {
			logger.error("Could not execute command: " + logoutCommandId, e);
		}
    }
    
    /**
     * Returns null when the browser cannot be created, after logging and showing an alert, so
     * callers must handle null.
     */
    public BrowserFacade createBrowser(Composite parent, String browserType) {
		try {
			final BrowserFacade browser = BrowserFacade.createBrowser(parent, 0, browserType);
			if (browser.isUsingSwtBrowser()) {
				browser.addOpenWindowListener(new OpenWindowListener() {
					@Override
					public void open(WindowEvent evt) {
						// Only popups that require a new window are handled; other open requests
						// are ignored.
						if (!evt.required) {
							return;
						}
						Shell shell = new Shell(evt.display);
						shell.setText("New Window");
						shell.setLayout(new FillLayout());
						// open logic
						evt.browser = createBrowser(shell, browserType).getSwtBrowser();
					}
				});
			} else {
				// The Chromium browser handles its own popup windows, given the same browser type.
				browser.getChromiumBrowser().handleOpenWindowEvents(browserType);
			}
			browser.addVisibilityWindowListener(new VisibilityWindowListener() {
				@Override
				public void hide(WindowEvent evt) {
					// The event's widget is wrapped again, so the listener acts on the browser
					// that raised the event.
					BrowserFacade browser = new BrowserFacade(evt.widget);
					Shell shell = browser.getShell();
					shell.setVisible(false);
				}
				@Override
				public void show(WindowEvent evt) {
					BrowserFacade browser = new BrowserFacade(evt.widget);
					Shell shell = browser.getShell();
					if (evt.location != null) {
						shell.setLocation(evt.location);
					}
					if (evt.size != null) {
						Point point = evt.size;
						// The requested size is passed to computeSize as width and height hints,
						// and the result sizes the shell.
						shell.setSize(shell.computeSize(point.x, point.y));
					}
					shell.open();
				}
			});
			browser.addCloseWindowListener(new CloseWindowListener() {
				@Override
				public void close(WindowEvent evt) {
					// The shell is closed on this event only on macOS, and only if the browser is
					// not already disposed.
					if (SystemUtils.IS_OS_MAC) {
						BrowserFacade browser = new BrowserFacade(evt.widget);
						if (!browser.isDisposed()) {
							Shell shell = browser.getShell();
							shell.close();
						}
					}
				}
			});
			return browser;
		} catch (SWTError e) {
			// The type named in the log comes from the user profile, not from the browserType
			// argument.
			logger.error("Could not instantitate browser with type: " + 
				UserDefaults.getProfile().getString("browserType") +
				". Reason: " + e.getMessage(), e);
	        AppConfig.getInstance().getViewHelper().alertNoticeCode("message.browser.failed");
	        return null;
		}
    }
    
    public void saveApplicationModel() {

        ResourceSet rs = new ResourceSetImpl();
        // A copy of the running application model is put into a new resource set, so the live
        // model stays in its own resource.
        Resource resource =
            rs.createResource(URI.createPlatformResourceURI(AppConfig.getInstance().getPluginId() + "/"
                + APPLICATION_MODEL, true));
        // EcoreUtil.copy makes a deep copy of the model, and that copy is what gets written.
        resource.getContents().add(EcoreUtil.copy((EObject) application));

        Map<Object, Object> saveOptions = new HashMap<Object, Object>();
        // "ENCODING" is the EMF XML save option key; the model is written as UTF-8.
        saveOptions.put("ENCODING", "UTF-8");
        try {
            resource.save(saveOptions);
        }
        catch (IOException e) {
            // A failed save is only logged as a warning, and the running model is not affected.
            logger.warn("Could not save application model: " + e.getMessage(), e);
        }
    }

    /**
     * invokes restartWorkbench handler
     */
    void restartWorkbench() {
        try {
          // Runs the restart command by id through executeCommand, which logs its own failures.
          this.executeCommand("ch.miretec.ilp.rcp.application.command.restartWorkbench");
      } catch (Exception ex) {
        logger.error("Could not invoke restartWorkbench command: "+ex.getMessage(), ex);
      }
        
    }

    // invokes quitWorkbench handler
    public void quitWorkbench() {
        try {
            // Runs the standard workbench exit command by id.
            this.executeCommand("org.eclipse.ui.file.exit");
        } catch (Exception ex) {
            logger.error("Could not invoke quitWorkbench command: " + ex.getMessage(), ex);
        }
    }

    public void releaseHelper()
    {
    }


	public EModelService getModelService() {
		return modelService;
	}

	public void setModelService(EModelService modelService) {
		this.modelService = modelService;
	}

	/**
	 * Uses the same toolbar id as TABBAR_TOOLBAR_ID. With keepPortal, the portal item's visibility
	 * is left unchanged, not forced on; the toolbar itself stays visible either way.
	 */
	public void disableSidebar(boolean keepPortal) {
        MToolBar toolBar = (MToolBar) getModelService().find("toolbar:org.eclipse.ui.main.toolbar.tabBar", application);
        for (MToolBarElement child : toolBar.getChildren()) {
        	if (keepPortal) {
        		if (!portalPerspectiveId.equals(child.getElementId())) {
	            	child.setVisible(false);
	            }
        	} else {
        		child.setVisible(false);
        	}
        }
	}
	
	public void enableSidebar() {
		MToolBar toolBar = (MToolBar) getModelService().find(TABBAR_TOOLBAR_ID, application);
		// Shows the toolbar and every child, including items hidden by removeToolbarItem or
		// created invisible through enablementValue.
		toolBar.setVisible(true);
		for (MToolBarElement element : toolBar.getChildren()) {
        	element.setVisible(true);
		}
	}
	
	public void setPortalHolder(MenuEntry portalHolder) {
		this.portalHolder = portalHolder;
	}
	
	public void checkForUnreadNotifications() {
	    try {
	    	// Only these six notification content types count toward the unread state.
	    	List<Integer> messageTypeList = Arrays.asList(ContentType.CONTENT_TYPE_NOTIFICATION_APP_UPDATE.getCode(),ContentType.CONTENT_TYPE_NOTIFICATION_NEWSLETTER.getCode(),ContentType.CONTENT_TYPE_NOTIFICATION_TIPP.getCode(),ContentType.CONTENT_TYPE_NOTIFICATION_SUPPORT_RESPONSE.getCode(),ContentType.CONTENT_TYPE_NOTIFICATION_BOOK_UPDATE.getCode(),ContentType.CONTENT_TYPE_NOTIFICATION_MAINTENANCE.getCode());
	    	long unreadMessagesCount = BookRepository.getInstance().countMessagesByPresentationStatus(IAMessage.PresentationStatus.PRESENTATION_STATUS_UNREAD,messageTypeList);
	    	// A positive count sets the flag; a zero count or any exception leaves the flag false.
	    	if (unreadMessagesCount > 0) {
	    		this.setHasUnreadMessages(true);
	    		return;
	    	}
		} catch (Exception e) {
			logger.error("Could not check number of unread notifications in db", e);
		}
	    this.setHasUnreadMessages(false);
	
	}
	
	@Override
	public void updatePoralIcon(boolean createComboBar) {
	       try {
	           // The portal icon is updated only while the portal holder is selected.
	           if (!(portalHolder.isSelected())) {
	    	   		return;
	           }
	           // The portal counts as active only when the registry's current perspective id is
	           // the PortalCourse perspective.
	           boolean isPortalActiv = 
	    		   "ch.miretec.ilp.rcp.application.perspective.PortalCourse".equals(ILPViewRegistry.getInstance().getPerspectiveId());
	           MHandledToolItem portalItem = this.toolItemWithId(portalPerspectiveId, TABBAR_TOOLBAR_ID);
	           if (portalItem == null) {
	               return;
	           }
	    	   String iconURI = "";
	    	   // Picks one of four icon parameters. For example, unread messages with the portal
	    	   // not active give the unread deselected icon; no unread messages with the portal
	    	   // active give the plain selected icon.
	    	   if (this.hasUnreadMessages()) {
	    		   if (isPortalActiv) {
	    			   iconURI = this.getParameterWithId(portalItem.getParameters(),
	    			   "ch.miretec.ilp.rcp.application.parameter.iconURI.unread.selected");
	    		   } else {
	    			   iconURI = this.getParameterWithId(portalItem.getParameters(),
	    			   "ch.miretec.ilp.rcp.application.parameter.iconURI.unread.deselected");
	    		   }
	    		   if (iconURI != null) {
	    			   portalItem.setIconURI(iconURI);
	    		   }
	    		   return;
	    	   }
	    	   if (isPortalActiv) {
	    		   iconURI = this.getParameterWithId(portalItem.getParameters(), 
	    		   "ch.miretec.ilp.rcp.application.parameter.iconURI.selected");
	           } else {
	    		   iconURI = this.getParameterWithId(portalItem.getParameters(),
	    		   "ch.miretec.ilp.rcp.application.parameter.iconURI.deselected");
	           }
	           if (iconURI != null) {
	    		   portalItem.setIconURI(iconURI);
	           }
	        } catch (Exception e) {
	    	   logger.error("Could not update portalIcon", e);
	        }
	}
}
