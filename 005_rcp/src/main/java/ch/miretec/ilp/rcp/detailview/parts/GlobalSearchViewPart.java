/*
 * Shows global search in a browser. init builds the container, toolbar and browser, creates a
 * GlobalSearchHandler over the browser's CourseViewApi, and then connects the web socket and the
 * event subscription. Browser location changes and socket messages both become Request objects
 * passed to the handler's handleNavigation, whose result decides whether a location change
 * proceeds. A globalSearchResetViewContent event resets the handler, as init does after clearing
 * the page text.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.base.parts.AbstractBrowserViewPart;
import ch.miretec.ilp.rcp.base.socket.WebSocketEndpoint;
import ch.miretec.ilp.vc.webv2.GlobalSearchHandler;

import java.net.MalformedURLException;

import javax.annotation.PostConstruct;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class GlobalSearchViewPart extends AbstractBrowserViewPart implements WebSocketEndpoint.MessageListener
{
    private static ILogger logger = ILPLogManager.getLogger(GlobalSearchViewPart.class);

    private ToolItem toolItem;
    private GlobalSearchHandler viewController;

    /**
     * The browser must exist before the handler is created and the listener installed, because
     * getController and getBrowser read its context. The handler must exist before the socket
     * connects, because onMessage uses it.
     */
    @PostConstruct
    public void init(final Composite parent, IEclipseContext ntext)
    {
        this.parentComposite = parent;
        container = createBrowserContainer(parent);
        createToolBar(container);
        createBrowser(container, ViewerSettings.getInstance().getBrowserType());
        viewController = ILPViewRegistry.getInstance().getViewFactory().createGlobalSearchHandler(getController(), this);
        installLocationListener();

        logger.info("Init socket for globalSearchViewPart with id: " + getIdentity());
        connectSocket(this);
        subscribeEvents();
        getController().setText("", true);
        viewController.reset();
    }


    /**
     * Adds one item to a right-aligned flat toolbar; toolItem stays null until this runs, and
     * updateToolImage checks for that.
     */
    protected void createToolBar(Composite parent)
    {
        Composite toolBarParent = createToolbar(parent);

        toolBar = new ToolBar(toolBarParent, SWT.FLAT | SWT.RIGHT);
        GridData data = new GridData(SWT.RIGHT, SWT.FILL, true, false, 1, 1);
        toolBar.setLayoutData(data);

        toolItem = new ToolItem(toolBar, SWT.NONE);
        updateToolImage(false);

        toolBar.pack();
    }

    /**
     * Does nothing before createToolBar has run; otherwise it loads the icons through AppConfig
     * and sets the one that isWeb selects.
     */
    public void updateToolImage(boolean isWeb)
    {
        if (toolItem != null) {
            Image browserImage = (Image)AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage();
            Image com2Image = (Image)AppConfig.getInstance().loadImage("icons/common/toolbar_disabled.png").getPlatformImage();

            Image image = (isWeb) ? browserImage : com2Image;

            toolItem.setImage(image);
        }
    }


    /**
     * Events with a null topic are ignored; without an eventBroker no reset ever arrives and only
     * a warning is logged.
     */
    private void subscribeEvents()
    {
        EventHandler ev = new EventHandler() {
            @Override
            public void handleEvent(Event event)
            {
                if (event.getTopic() == null) {
                    return;
                }

                if (event.getTopic().equals("globalSearchResetViewContent")) {
                    resetContent();
                }
            }

        };

        if (eventBroker != null) {
            eventBroker.subscribe("globalSearchResetViewContent", ev);
        } else {
            logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
        }

    }

    /**
     * Handling is posted through runInUIThread; the browser message is parsed as a URL, and any
     * exception is logged together with that text, not rethrown.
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
                    viewController.handleNavigation(getController(), request, null);
                } catch (Exception e) {
                    logger.error("Could not handle onMessage, command: " + browserMessage, e);
                }
            }
        });
    }

    /**
     * about: and data: locations pass untouched; other locations are rewritten onto the server
     * URL, and the handler's result becomes event.doit, so false cancels the navigation.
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
                    String scheme = AppConfig.getInstance().getString("ILPBase.application.url.scheme");
                    if (urlStr != null && urlStr.startsWith(scheme + "://")) {
                        urlStr = urlStr.replace(scheme + "://", AppDirectories.getServerUrl());
                    }
                    // The page's commands use the ilp scheme, whose host keeps its case.
                    urlStr = urlStr.replace("ilp://", "http://");
                    final Request request = new Request(urlStr);
                    event.doit = viewController.handleNavigation(getController(), request, null);
                } catch (MalformedURLException e) {
                    // A malformed URL is only logged; doit keeps its default, so the navigation is
                    // not vetoed.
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
     * Attaches an empty context menu, then wraps the browser in a BrowserAdapter to build the
     * CourseViewApi that getController casts back.
     */
    protected CourseViewApi createWebView(BrowserFacade parent)
    {
        parent.setMenu(new Menu(parent.getControl()));
        return ContentLoader.createView(new BrowserAdapter(parent));
    }

    public CourseViewApi getController()
    {
        return (CourseViewApi)super.getBrowserContext();
    }


    /**
     * Valid only after createBrowser, since the browser is reached through the context.
     */
    @Override
    public BrowserFacade getBrowser()
    {
        return (BrowserFacade)getController().getBrowserObject();
    }


    public void onShow()
    {

    }

    /**
     * Called from the globalSearchResetViewContent subscription.
     */
    private void resetContent()
    {
        logger.info("GlobalSearch reset view content");
        viewController.reset();
    }

    @Override
    protected WebView createBrowserContext(BrowserFacade parent)
    {
        return createWebView(parent);
    }

    /**
     * Returns the context created in createWebView, through getController.
     */
    @Override
    public WebView getBrowserContext()
    {
        return getController();
    }
}
