/*
 * Shows an LMS site in a WebViewPart browser, driven by an LmsSession that is reset on
 * construction and again in startBrowser. initView loads the session's URL when it has one. The
 * location listener records each visited page in the session and mirrors it in the URL field and
 * the navigation labels. loadRequest reads bundle, file and platform URLs locally as text and
 * sends any other URL to the browser.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.vc.LmsSession;

import javax.annotation.PostConstruct;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Composite;

public class LMSWebViewPart extends WebViewPart {

    private static ILogger logger = ILPLogManager.getLogger(LMSWebViewPart.class);
    private LmsSession lmsSession = new LmsSession();

    /**
     * The session is reset here, so it is fresh before initView asks it for a URL.
     */
    public LMSWebViewPart() {
        lmsSession.reset();
    }

    /**
     * Any failure, including one from super.initView, is only logged as a warning, so the part
     * still opens without the LMS page.
     */
    @Override
    @PostConstruct
    public void initView(Composite parent, IEclipseContext context) {
        try {
            super.initView(parent, context);
            logger.info("Initializing LMS View");

            if (lmsSession.hasUrl()) {
                loadRequest(new Request(lmsSession.getUrl()));
            } else {
                logger.warn("No LMS Url defined, cannot login to LMS");
            }
        } catch (Exception e) {
            logger.warn("Could not initially load url, reason: " + e);
        }
    }


    @Override
    public void createToolBar(Composite parent) {
        super.createToolBar(parent);
    }


    /**
     * Each accepted location becomes currentRequest and the session location; this listener sets
     * doit only to true.
     */
    @Override
    protected void configureBrowser(BrowserFacade browserPane) {
        browserPane.addLocationListener(new LocationListener() {

            public void changing(LocationEvent event) {
                try {
                    // The ilp scheme is mapped to http so Request accepts it; a null location
                    // throws and is logged by the catch below.
                    String urlStr = event.location.replace("ilp://", "http://");
                    // __text__ URLs are neither recorded nor changed
                    if (ch.miretec.ilp.base.he.StringHelper.decodeFromPercentEscapeString(urlStr).startsWith("http://__text__")) {
                        return;
                    }

                    currentRequest = new Request(urlStr);
                    lmsSession.setLocation(urlStr);
                    event.doit = true;

                } catch (Exception e) {
                    logger.error("Invalid URL to change location", e);
                }
            }

            // Shows the location in urlText only when isNavigableUrl accepts it and otherwise
            // clears the field, then syncs the back and forward labels with the browser history.
            public void changed(LocationEvent event) {
                String urlStr = event.location;

                if (isNavigableUrl(urlStr)) {
                    urlText.setText(urlStr);
                } else {
                    urlText.setText("");
                }
                forwardLabel.setEnabled(getBrowser().isForwardEnabled());
                backLabel.setEnabled(getBrowser().isBackEnabled());
            }
        });
    }
    
    @Override
    protected void loadRequest(Request request) {
        this.currentRequest = request;
        this.initialUrl = null;
        try {
            if (request.getUrl().toString().startsWith("http://bundle/") || request.getUrl().toString().startsWith("file:/")) {
                String input = FileHelper.contentsOfFile(request.getUrl().toString().startsWith("http://bundle/") ? FileHelper.urlForBundleResource(StringHelper.extractStringFrom_after(request.getUrl().toString(), "/bundle/")) : request.getUrl());
                String resultStr = AppDirectories.normalizeUrl(input);
                getBrowser().setTextOrCache(resultStr, true);
            } else if (request.getUrl().toString().startsWith("platform:/")) {
                String input = FileHelper.contentsOfFile(request.getUrl());
                String resultStr = AppDirectories.normalizeUrl(input);
                getBrowser().setTextOrCache(resultStr, true);
            } else {
                getBrowser().setUrl(request.getUrl().toString());
            }
        } catch (Exception e) {
            // Only the request is logged, not the exception, and currentRequest already points at
            // the request that failed.
            logger.error("Could not load urlRequest: " + request);
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
    }

    /**
     * The session is reset after the base class has started the browser.
     */
    @Override
    public void startBrowser() {
        super.startBrowser();
        lmsSession.reset();
    }
}
