/*
 * Hosts the resource detail view: a browser whose content a ResourceDetailViewController builds
 * for the current issue. OSGi events select topic or exercise resources, change the issue, open
 * the filter or load filtered resources. Each event passes perspective and course checks before
 * reaching the controller. Socket messages and browser location changes are parsed into Request
 * objects and routed to the controller's handleNavigation, which also decides whether a navigation
 * proceeds.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.base.parts.AbstractBrowserViewPart;
import ch.miretec.ilp.rcp.base.socket.WebSocketEndpoint;
import ch.miretec.ilp.viewcontroller.ResourceDetailViewController;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;

import java.net.MalformedURLException;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class ResourceDetailViewPart extends AbstractBrowserViewPart implements WebSocketEndpoint.MessageListener,
        AbstractBookDetailViewController.ViewHost
{
    private static final ILogger logger = ILPLogManager.getLogger(ResourceDetailViewPart.class);

    /**
     * When set, it ties the view to that resource's course, and events for other courses are
     * dropped.
     */
    private ILPResource resource;

    /**
     * Updated only by issueChanged and filterResources events.
     */
    private ILPIssueDef currentIssue;

    private ResourceDetailViewController resourceController;

    /**
     * A set resource field takes priority over currentIssue.
     */
    public ILPIssueDef getIssue()
    {
        // Null while neither a resource nor an issue is set, which turns off the course filters in the event handler.
        return resource != null ? resource.getIssue() : currentIssue;
    }

    /**
     * Wraps the browser in a BrowserAdapter so that ContentLoader can create the view.
     */
    @Override
    protected WebView createBrowserContext(BrowserFacade parent)
    {
        return ContentLoader.createView(new BrowserAdapter(parent));
    }

    public CourseViewApi getController()
    {
        // The cast requires createBrowserContext to keep returning a CourseViewApi.
        return (CourseViewApi)super.getBrowserContext();
    }

    /**
     * createController and installLocationListener need the browser from createBrowser. The socket
     * and the event subscriptions come after the controller, because both feed it. The page then
     * starts empty.
     */
    @PostConstruct
    public void init(Composite parent, IEclipseContext context)
    {
        this.parentComposite = parent;
        container = createBrowserContainer(parent);
        createToolBar(container);
        createBrowser(container, ViewerSettings.getInstance().getBrowserType());
        createController();
        installLocationListener();

        logger.info("Init socket for resourceDetailViewPart with id: " + getIdentity());
        connectSocket(this);
        subscribeEvents();
        getController().setText("", true);
    }

    /**
     * Creates a flat toolbar with no items, whose parent carries the ToolbarBackground styling id.
     */
    protected void createToolBar(Composite parent)
    {
        Composite toolBarParent = createToolbar(parent);
        stylingEngine.setId(toolBarParent, "ToolbarBackground");
        toolBar = new ToolBar(toolBarParent, SWT.FLAT);
    }

    /**
     * Creates the controller over the browser's CourseViewApi, with this part as its view host.
     */
    protected void createController()
    {
        resourceController = ILPViewRegistry.getInstance().getViewFactory().createResourceDetailController(getController(), this);
    }


    /**
     * Events pass checks in order: a non-null topic, then a matching perspective. The issue is
     * then taken from the issue property or, failing that, from the topic, the exercise or the
     * resource, whichever is first non-null.
     */
    protected void subscribeEvents()
    {
        EventHandler ev = new EventHandler() {
            @Override
            public void handleEvent(Event event)
            {
                if (event.getTopic() == null) {
                    return;
                }

                if (!perspectiveId.equals(ILPViewRegistry.getInstance().getPerspectiveId())) {
                    return;
                }

                ILPIssueDef issue = (ILPIssueDef)event.getProperty("issue");
                ILPTopic topic = (ILPTopic)event.getProperty("topic");
                if (issue == null && topic != null) {
                    issue = topic.getIssue();
                }

                ILPExercise exercise = (ILPExercise)event.getProperty("exercise");
                if (issue == null && exercise != null) {
                    issue = exercise.getIssue();
                }

                ILPResource resource = (ILPResource)event.getProperty("resource");
                if (issue == null && resource != null) {
                    issue = resource.getIssue();
                }

                // courseId and courseReference fall back to the resolved issue's course when the
                // event omits them; an event carrying only a topic of course C gets C's id and
                // reference.
                String courseId = (String)event.getProperty("courseId");
                String courseReference = (String)event.getProperty("courseReference");
                if (courseId == null && issue != null) {
                    courseId = issue.getCourse().getCourseId();
                }
                if (courseReference == null && issue != null) {
                    courseReference = issue.getCourse().getReference();
                }

                // prevent display resources for entities (topic, exercise, ..) from different courses
                if (issue != null && ResourceDetailViewPart.this.resource != null) {
                    if (!ResourceDetailViewPart.this.resource.getIssue().getCourse().equals(issue.getCourse())) {
                        return;
                    }
                }

                // ignore events whose course id and reference both differ from the current course
                if (getIssue() != null) {
                    // Example: with current course id A and reference R, an event with id A and
                    // reference S passes, while one with id B and reference S is dropped. An event
                    // with neither value, and no issue to fill them, compares against null and is
                    // dropped.
                    if (getIssue().getCourse().getCourseId().equals(courseId) == false &
                        getIssue().getCourse().getReference().equals(courseReference) == false) {
                        return;
                    }
                }

                // tabActivated only reshows the controller's messages and needs no resource data.
                if ("tabActivated".equals(event.getTopic())) {
                    resourceController.reshowMessages();
                    return;
                }

                // Either array is null when the event omits it and is handed to the controller as
                // it is.
                ILPResource.ResourceGroup[] groups = (ILPResource.ResourceGroup[])event.getProperty("resourceGroups");
                ILPResource.ResourceReference[] references = (ILPResource.ResourceReference[])event.getProperty("resourceReferences");

                // If the event carries both a topic and an exercise, the view positions at the
                // topic resources first, then at the exercise resources.
                if (event.getTopic().equals("selectResourceInDetailview")) {
                    resourceController.setView(getController());
                    if (topic != null) {
                        resourceController.positionAtTopicResources(topic, groups);
                    }

                    if (exercise != null) {
                        resourceController.positionAtExerciseResources(exercise, groups, references);
                    }
                } else if ("issueChanged".equals(event.getTopic())) {
                    // Applied only for a non-null issue that differs from getIssue(); force is
                    // read as a Boolean when present and otherwise stays false.
                    if (issue != null && !issue.equals(getIssue())) {
                        boolean forceDirectReload = false;
                        if (event.getProperty("force") != null) {
                            forceDirectReload = (Boolean)event.getProperty("force");
                        }

                        resourceController.setIssue(issue, forceDirectReload);
                        ResourceDetailViewPart.this.currentIssue = issue;
                    }
                } else if (event.getTopic().equals("selectResourceFilter")) {
                    resourceController.setView(getController());
                    resourceController.showResourceSettingsFilter(issue);
                } else if ("filterResources".equals(event.getTopic())) {
                    // Needs an issue and the allIssues property, whose unboxing throws if the
                    // property is missing. The filter is hidden before resources load, and the
                    // issue then becomes current.
                    if (issue != null) {
                        boolean allIssues = (Boolean)event.getProperty("allIssues");

                        resourceController.setFilterShown(false);
                        resourceController.setView(getController());
                        resourceController.loadResources(issue, groups, references, true, allIssues);
                        ResourceDetailViewPart.this.currentIssue = issue;
                    }
                }
            }

        };
        // Without an event broker the part receives none of these topics, and only a warning is
        // logged.
        if (eventBroker != null) {
            eventBroker.subscribe("selectResourceInDetailview", ev);
            eventBroker.subscribe("selectResourceFilter", ev);
            eventBroker.subscribe("filterResources", ev);
            eventBroker.subscribe("issueChanged", ev);
            eventBroker.subscribe("tabActivated", ev);
            eventBroker.subscribe("tabDeactivating", ev);
        } else {
            logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
        }

    }


    /**
     * Posted through runInUIThread to the controller's handleNavigation; its return value is not
     * used, and failures are logged with the message text.
     */
    @Override
    public void onMessage(String message, final String browserMessage)
    {
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {

            @Override
            public void run()
            {
                try {
                    Request request = new Request(browserMessage);
                    resourceController.handleNavigation(getController(), request, null);
                } catch (Exception e) {
                    logger.error("Could not handle onMessage, command: " + browserMessage, e);
                }
            }
        });
    }


    /**
     * about: and data: locations are left to the browser. Every other location is decided by the
     * controller, and a malformed URL is only logged, with doit left at its default.
     */
    protected void installLocationListener()
    {
        getBrowser().addLocationListener(new LocationListener() {

            @Override
            public void changing(LocationEvent event)
            {
                String urlStr = event.location;
                if (urlStr != null && urlStr.startsWith("about:")) {
                    return;
                }
                if (urlStr != null && urlStr.startsWith("data:")) {
                    return;
                }

                try {
                    // Converts the ilp scheme to http for Request; the result decides whether
                    // the browser navigates.
                    urlStr = urlStr.replace("ilp://", "http://");
                    final Request request = new Request(urlStr);
                    event.doit = resourceController.handleNavigation(getController(), request, null);
                } catch (MalformedURLException e) {
                    logger.error("URLString was not a proper nsurl request: " + urlStr, e);
                }
            }

            @Override
            public void changed(LocationEvent event)
            {
            }
        });
    }

    @PreDestroy
    public void dispose()
    {
    }

    /**
     * Focusing this part sets the registry's active flag to false.
     */
    @Focus
    public void onFocus()
    {
        ILPViewRegistry.getInstance().setActive(false);
    }

    /**
     * Gives the browser an empty pop-up menu on the parent shell.
     */
    @Override
    protected void onBrowserAttached(Composite parent, BrowserFacade parentPanel)
    {
        Menu menu = new Menu(parent.getShell(), SWT.POP_UP);
        parentPanel.setMenu(menu);
    }

    /**
     * Refreshes through the controller with the current view instead of calling the base
     * implementation.
     */
    @Override
    protected void refreshView()
    {
        resourceController.refresh(getController());
    }

    /**
     * Returns the CourseViewApi from getController, so the base class and the controller share the
     * same instance.
     */
    @Override
    public WebView getBrowserContext()
    {
        return getController();
    }

}
