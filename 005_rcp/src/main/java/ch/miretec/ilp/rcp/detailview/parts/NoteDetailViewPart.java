/*
 * Hosts the note and annotation detail view in a browser, with an AnnotationDetailView created
 * over the browser's CourseViewApi. Browser location changes and web socket messages are both
 * parsed into Request objects and passed to that controller's handleNavigation. OSGi events about
 * issues, chosen annotations, filters and note reloads drive what the controller shows. The part
 * reports file picking and camera use as not allowed, and chooseAndImportFile attaches a picked
 * file through the controller.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTransientAggregatedNote;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.base.parts.AbstractBrowserViewPart;
import ch.miretec.ilp.rcp.base.socket.WebSocketEndpoint;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.vc.annotation.AnnotationDetailView;
import ch.miretec.ilp.vc.annotation.AnnotationViewWindow;

import java.net.MalformedURLException;

import javax.annotation.PostConstruct;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class NoteDetailViewPart extends AbstractBrowserViewPart implements WebSocketEndpoint.MessageListener,
        AbstractBookDetailViewController.ViewHost, AnnotationViewWindow.AnnotationCallback
{

    private static final ILogger logger = ILPLogManager.getLogger(NoteDetailViewPart.class);

    private AnnotationDetailView annotationController;


    /**
     * The browser is created before the controller and the listener, since both read its context.
     * Clearing the page text is scheduled 200 ms later on the UI thread rather than done inline.
     */
    @PostConstruct
    public void init(Composite parent, IEclipseContext context)
    {
        this.parentComposite = parent;
        container = createBrowserContainer(parent);
        createToolBar(container);
        createBrowser(container, ViewerSettings.getInstance().getBrowserType());
        createAnnotationController();
        installLocationListener();

        logger.info("Init socket for noteDetailViewPart with id: " + getIdentity());
        connectSocket(this);
        subscribeEvents();
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

            public void run()
            {
                getNoteController().setText("", true);
            }
        }, 200);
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
     * Creates a flat toolbar with no items, whose parent carries the ToolbarBackground styling id.
     */
    protected void createToolBar(Composite parent)
    {
        Composite toolBarParent = createToolbar(parent);
        stylingEngine.setId(toolBarParent, "ToolbarBackground");
        toolBar = new ToolBar(toolBarParent, SWT.FLAT);
    }

    /**
     * Must run after createBrowser because getNoteController reads the browser context; this part
     * is passed twice, as view host and as annotation callback.
     */
    protected void createAnnotationController()
    {
        annotationController = ILPViewRegistry.getInstance().getViewFactory().createAnnotationDetailView(getNoteController(), this, this);
    }

    public CourseViewApi getNoteController()
    {
        return (CourseViewApi)super.getBrowserContext();
    }

    /**
     * Handling is posted through runInUIThread; the message is parsed as a URL, and any exception
     * is logged with the command text, not rethrown.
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
                    annotationController.handleNavigation(getNoteController(), request, null);
                } catch (Exception e) {
                    logger.error("Could not handle onMessage, command: " + browserMessage, e);
                }
            }
        });
    }


    protected void installLocationListener()
    {
        if (getBrowser() == null) {
            logger.error("The initalized browser from NoteDetailView is null.");
            return;
        }

        getBrowser().addLocationListener(new LocationListener() {

            @Override
            public void changing(LocationEvent event)
            {
                String urlStr = event.location;
                if (urlStr != null && urlStr.startsWith("about:")) {
                    return;
                }
                if (urlStr.startsWith("data:")) {
                    return;
                }

                try {
                    urlStr = urlStr.replace("ilp://", "http://");
                    final Request request = new Request(urlStr);
                    event.doit = annotationController.handleNavigation(getNoteController(), request, null);
                } catch (MalformedURLException e) {
                    // A malformed URL is only logged, leaving doit at its default, so the browser
                    // proceeds.
                    logger.error("URLString was not a proper nsurl request: " + urlStr, e);
                }
            }

            @Override
            public void changed(LocationEvent event)
            {
            }
        });
    }

    /**
     * One handler serves five topics. Events are dropped when the topic is null or when this
     * part's perspectiveId is not the registry's current perspective. Before dispatch the
     * controller is rebound to this part's view.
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

                annotationController.setView(getNoteController());

                // The issue, aggregatedNote and note properties are optional, and each variable
                // stays null when its property is absent.
                ILPIssueDef issue = null;
                if (event.getProperty("issue") != null) {
                    issue = (ILPIssueDef)event.getProperty("issue");
                }

                ILPTransientAggregatedNote aggregate = null;
                if (event.getProperty("aggregatedNote") != null) {
                    aggregate = (ILPTransientAggregatedNote)event.getProperty("aggregatedNote");
                }

                ILPNote note = null;
                if (event.getProperty("note") != null) {
                    note = (ILPNote)event.getProperty("note");
                }

                // issueChanged redraws the annotation board only while the container is visible.
                if (event.getTopic().equals("issueChanged")) {
                    if (container.isVisible()) {
                        annotationController.showAnnotationBoard();
                    }
                } else if (event.getTopic().equals("annotationChosen")) {
                    // annotationChosen first saves the note open in the panel, then shows the
                    // chosen aggregate's notes; this topic needs the aggregatedNote property.
                    if (annotationController != null && annotationController.getAnnotationPanel() != null) {
                        annotationController.getAnnotationPanel().saveCurrentNote();
                    }
                    annotationController.showNotes(aggregate.loadNotes());
                } else if (event.getTopic().equals("annotationShowFilter")) {
                    annotationController.showAnnotationBoard();
                } else if ("reloadCurrentNote".equals(event.getTopic())) {
                    if (annotationController != null) {
                        annotationController.reloadSelectedNote();
                    }
                } else if (event.getTopic().equals("displayOpenNote")) {
                    // displayOpenNote compares by identity, so only the exact note object shown in
                    // the panel makes the mediator navigate to it and reload it.
                    if (annotationController != null && annotationController.getAnnotationPanel() != null &&
                        annotationController.getAnnotationPanel().getNote() == note) {
                        ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadCurrentNote();
                    }
                }
            }

        };

        // Without an event broker none of these topics reach the view, and only a warning is
        // logged.
        if (eventBroker != null) {
            eventBroker.subscribe("annotationChosen", ev);
            eventBroker.subscribe("issueChanged", ev);
            eventBroker.subscribe("annotationShowFilter", ev);
            eventBroker.subscribe("reloadCurrentNote", ev);
            eventBroker.subscribe("displayOpenNote", ev);
        } else {
            logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
        }

    }


    @Override
    protected WebView createBrowserContext(BrowserFacade parent)
    {
        return ContentLoader.createView(new BrowserAdapter(parent));
    }

    /**
     * Returns false when the picker yields null, meaning the user cancelled; otherwise it returns
     * what the controller reports for attaching that file.
     */
    public boolean chooseAndImportFile()
    {
        String fileName = AppConfig.getInstance().getResourceHelper().pickFile();
        if (fileName == null) {
            logger.info("User cancelled action to pick file");
            return false;
        }

        return annotationController.attachFileToNote(fileName);
    }

    /**
     * Tells the controller that this host offers no file picking.
     */
    @Override
    public boolean isFilePickAllowed()
    {
        return false;
    }

    /**
     * The desktop application takes no photos (only Android has the camera flow).
     */
    @Override
    public boolean isCameraAllowed()
    {
        return false;
    }

    /**
     * Returns the same CourseViewApi that getNoteController casts from the base context.
     */
    @Override
    public WebView getBrowserContext()
    {
        return getNoteController();
    }
}
