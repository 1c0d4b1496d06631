/*
 * Wraps either an SWT Browser or a ChromiumBrowser behind one API, so callers can drive the page
 * without knowing which engine is active. The static createBrowser factory picks the engine from
 * ViewerSettings and falls back to another engine when Chromium cannot start. It then wires the
 * synchronous and asynchronous request handler singletons to the new facade. Nearly every instance
 * method tests swtBrowser for null and forwards the call to whichever widget is set, so one of the
 * two widget fields must be non-null before any delegate is used. The static usingSwtBrowser flag
 * is shared by all instances and drives the cookie helpers and getBrowser. Page HTML goes through
 * setTextOrCache, which rewrites bundle source paths and may load the content through a content
 * cache and a local server URL.
 */
package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.book.icb.ICBAsynchronousRequestHandler;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.helper.RCPAppInitializer;
import ch.miretec.ilp.view.ILPViewMediator;

import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.browser.AuthenticationListener;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.browser.VisibilityWindowListener;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.DragDetectListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.GestureListener;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.TouchListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.GCData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.internal.SWTEventListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Implements the response delegate so the asynchronous request handler can push JavaScript back
 * into the page through asyncRequestHandler_requestsJavaScriptResponseDelivery.
 */
public class BrowserFacade  implements ICBAsynchronousRequestHandler.ICBResponseDelegate {

    private static ILogger log = ILPLogManager.getLogger(BrowserFacade.class);

    /**
     * Holds the SWT widget in SWT mode and is null in Chromium mode. The delegates below test this
     * field, not usingSwtBrowser, to choose their target.
     */
    private Browser swtBrowser;

    /**
     * The Chromium widget, used by every delegate whenever swtBrowser is null.
     */
    private ChromiumBrowser chromiumBrowser;

    /**
     * Static, so one value covers every facade in the JVM: setting a non-null Chromium widget on
     * any facade switches all of them to false. It is true until a widget is set.
     */
    private static boolean usingSwtBrowser = true;

    /**
     * Shared singleton assigned only by createBrowser; it stays null for facades built directly
     * through a constructor.
     */
    private RCPSynchronousRequestHandler synchronousHandler;

    /**
     * Shared singleton assigned only by createBrowser, like synchronousHandler.
     */
    private RCPAsynchronousRequestHandler asynchronousHandler;

    /**
     * Builds the facade inside parent. browserType carries the SWT style bits, and browserStyle
     * names the engine; here browserStyle is only compared against "edge" and logged. Example:
     * with Chromium off and style "edge", the style becomes SWT.EDGE. With any other style or
     * null, browserType is used as given.
     */
    public static BrowserFacade createBrowser(Composite parent, int browserType, String browserStyle) {
        BrowserFacade browser;
        if (ViewerSettings.getInstance().isChromium() == false) {
            // SWT browser
            if (browserStyle != null && browserStyle.equals("edge")) {
                // The caller's style bits are replaced, not combined, so the widget gets exactly
                // SWT.EDGE on this path.
                browserType = SWT.EDGE;
                log.info("Using webView2 with edge version: " + System.getProperty("org.eclipse.swt.browser.EdgeVersion"));
            }
            // The default path and the Edge path both create a plain SWT Browser here; the handler
            // wiring after the if/else applies to every branch.
            browser =  new BrowserFacade(new Browser(parent, browserType));
        } else {
            // Chromium browser
            try {
                // Set before the provider creates the widget. The value is the configured
                // language, so "de" gives "--lang=de".
                System.setProperty("swt.chromium.args", "--lang=" + AppSettings.getInstance().getLanguage());
                ChromiumBrowserProvider provider = new ChromiumBrowserProvider();
                // The provider instance builds the Chromium widget in parent with the same style
                // bits, and the facade switches the shared flag to Chromium mode.
                browser =  new BrowserFacade(provider.getProviderInstance().getChromiumBrowser(parent, browserType));
                log.info("browser initialized");
                // Runs only after the Chromium widget exists and is not reached on any SWT path or
                // fallback.
                RCPAppInitializer.instance().configureBrowserAccess();
            } catch (ChromiumBrowserProvider.ChromiumBrowserProviderException e) {
                log.error("Could not initialize chromium browser", e);
                // If it fails on mac, try safari
                if (SystemUtils.IS_OS_MAC) {
                    log.info("Set browser to safari");
                    ViewerSettings.getInstance().setBrowserType("safari");
                    browser = BrowserFacade.createBrowser(parent, browserType, "safari");
                } else {
                    // The nested call gets style "edge", which in the SWT branch switches
                    // browserType to SWT.EDGE.
                    log.info("Set browser to edge");
                    ViewerSettings.getInstance().setBrowserType("edge");
                    browser = BrowserFacade.createBrowser(parent, browserType, "edge");
                }
            } catch (UnsatisfiedLinkError e) {
                log.error("Could not create chromium browser. Creating default browser instead", e);
                AppConfig.getInstance().getViewHelper().alertWarningCode("message.browser.unsatisfied.link.error");
                browser = new BrowserFacade(new Browser(parent, browserType));
            } catch (Throwable e) {
                log.error("Could not create chromium browser. Creating default browser instead", e);
                AppConfig.getInstance().getViewHelper().alertWarningCode("message.browser.failed");
                browser = new BrowserFacade(new Browser(parent, browserType));
            }
        }
        // Both handlers are process-wide singletons, and each call re-initialises them with the
        // current mediator and this new facade. The facade also keeps references to them in its
        // own fields.
        ILPViewMediator mediator = ILPViewRegistry.getInstance().getViewMediator();
        RCPSynchronousRequestHandler syncHandler = RCPSynchronousRequestHandler.getInstance();
        syncHandler.init(mediator, browser);
        browser.synchronousHandler = syncHandler;
        RCPAsynchronousRequestHandler asyncHandler = RCPAsynchronousRequestHandler.getInstance();
        asyncHandler.init(mediator, browser);
        browser.asynchronousHandler = asyncHandler;
        // Logs the explicit style when one was passed; otherwise it logs the browser type
        // configured in ViewerSettings.
        if (browserStyle != null) {
            log.info("Created SWT Browser: " + browserStyle);
        } else {
            log.info("Created SWT Browser: " + ViewerSettings.getInstance().getBrowserType());
        }
        return browser;
    }

    /**
     * Stores the SWT widget and, when it is non-null, switches the shared flag to SWT mode for all
     * facades.
     */
    public BrowserFacade(Browser swtBrowser) {
        this.setSwtBrowser(swtBrowser);
    }

    /**
     * Stores the Chromium widget and, when it is non-null, switches the shared flag to Chromium
     * mode for all facades.
     */
    public BrowserFacade(ChromiumBrowser chromiumBrowser) {
        this.setChromiumBrowser(chromiumBrowser);
    }
    /**
     * Dispatches on the runtime type of w. Any other type, including null, only logs an error and
     * leaves both widget fields null, a state that the delegates below do not accept.
     */
    public BrowserFacade(Widget w) {
        if (w instanceof Browser) {
            this.setSwtBrowser((Browser) w);
        } else if (w instanceof ChromiumBrowser) {
            this.setChromiumBrowser((ChromiumBrowser) w);
        } else {
            log.error("Undefined browser type: " + w);
        }
    }

    /**
     * Reads the shared static flag. The answer reflects the most recent non-null widget set on any
     * facade, not necessarily the one held here.
     */
    public boolean isUsingSwtBrowser() {
        return usingSwtBrowser;
    }

    /**
     * Always the negation of isUsingSwtBrowser.
     */
    public boolean isUsingChromiumBrowser() {
        return usingSwtBrowser == false;
    }

    /**
     * Changes the mode for every facade without touching any widget field, so the delegates still
     * choose their target by whether swtBrowser is null.
     */
    public static void setUsingSwtBrowser(boolean usingSwtBrowser) {
        BrowserFacade.usingSwtBrowser = usingSwtBrowser;
    }

    public Browser getSwtBrowser() {
        return swtBrowser;
    }

    /**
     * The SWT control that shows the page, e.g. as owner of a popup menu: the SWT browser, or in
     * Chromium mode the composite the Chromium widget was created in (same shell).
     */
    public Control getControl() {
        return swtBrowser != null ? swtBrowser : chromiumBrowser.getParent();
    }

    /**
     * A null argument clears the field but leaves the shared flag unchanged.
     */
    public void setSwtBrowser(Browser swtBrowser) {
        if (swtBrowser != null) {
            setUsingSwtBrowser(true);
        }
        this.swtBrowser = swtBrowser;
    }

    public ChromiumBrowser getChromiumBrowser() {
        return chromiumBrowser;
    }
    /**
     * Chooses by the shared flag rather than by which field is set, and returns the raw widget
     * typed as Object.
     */
    public Object getBrowser() {
        if (isUsingSwtBrowser()) {
            return this.getSwtBrowser();
        } else if (isUsingChromiumBrowser()) {
            return this.getChromiumBrowser();
        } else {
            log.error("Undefined browser type");
            return null;
        }
    }

    /**
     * As with setSwtBrowser, a null argument clears the field without changing the shared flag.
     */
    public void setChromiumBrowser(ChromiumBrowser chromium) {
        if (chromium != null) {
            setUsingSwtBrowser(false);
        }
        this.chromiumBrowser = chromium;
    }

    /**
     * Goes through the static SWT Browser cookie API, which is not tied to one widget. In Chromium
     * mode the call does nothing.
     */
    public static void setCookie (String key, String value) {
        if (usingSwtBrowser) {
            Browser.setCookie(key, value);
        }
    }

    public static String getCookie (String key, String URL) {
        if (usingSwtBrowser) {
            return "";
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Hashes the wrapped widget so the result agrees with equals: two facades over the same
        // widget get the same hash.
        return swtBrowser != null ? swtBrowser.hashCode() : chromiumBrowser.hashCode();
    }

    public boolean isAutoScalable() {
        if (swtBrowser != null) {
            return swtBrowser.isAutoScalable();
        } else {
            log.warn("Unsupported operation chromium.isAutoScalable(), returning false");
            return true;
        }
    }

    /**
     * Most members below follow one pattern: call the SWT widget when it is set, otherwise call
     * the Chromium widget with the same arguments, and pass the result back unchanged.
     */
    public Rectangle computeTrim(int x, int y, int width, int height) {
        return swtBrowser != null ? swtBrowser.computeTrim(x, y, width, height) : chromiumBrowser.computeTrim(x, y, width, height);
    }

    /**
     * Compares the wrapped widget with o. Another facade is first unwrapped to its own widget, so
     * two facades are equal when their widgets are.
     */
    @Override
    public boolean equals(Object o) {
        // Unwrapping lets a facade equal another facade over the same widget. A raw widget passed
        // in directly is compared as it is, so a facade also equals its own widget.
        if (o instanceof BrowserFacade) {
            BrowserFacade other = (BrowserFacade) o;
            o = other.swtBrowser != null ? other.swtBrowser : other.chromiumBrowser;
        }
        return swtBrowser != null ? swtBrowser.equals(o) : chromiumBrowser.equals(o);
    }

    public Rectangle getClientArea() {
        return swtBrowser != null ? swtBrowser.getClientArea() : chromiumBrowser.getClientArea();
    }

    public void changed(Control[] changed) {
        if (swtBrowser != null) {
            swtBrowser.changed(changed);
        } else{
            chromiumBrowser.changed(changed);
        }
    }

    public ScrollBar getHorizontalBar() {
        return swtBrowser != null ? swtBrowser.getHorizontalBar() : chromiumBrowser.getHorizontalBar();
    }

    public int getScrollbarsMode() {
        return swtBrowser != null ? swtBrowser.getScrollbarsMode() : chromiumBrowser.getScrollbarsMode();
    }

    public Point computeSize(int wHint, int hHint, boolean changed) {
        return swtBrowser != null ? swtBrowser.computeSize(wHint, hHint, changed) : chromiumBrowser.computeSize(wHint, hHint, changed);
    }

    public ScrollBar getVerticalBar() {
        return swtBrowser != null ? swtBrowser.getVerticalBar() : chromiumBrowser.getVerticalBar();
    }

    public void drawBackground(GC gc, int x, int y, int width, int height, int offsetX, int offsetY) {
        if (swtBrowser != null) {
            swtBrowser.drawBackground(gc, x, y, width, height, offsetX, offsetY);
        } else {
            chromiumBrowser.drawBackground(gc, x, y, width, height, offsetX, offsetY);
        }
    }

    public void addAuthenticationListener(AuthenticationListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addAuthenticationListener(listener);
        } else{
            chromiumBrowser.addAuthenticationListener(listener);
        }
    }

    public void addCloseWindowListener(CloseWindowListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addCloseWindowListener(listener);
        } else{
            chromiumBrowser.addCloseWindowListener(listener);
        }
    }

    public void addControlListener(ControlListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addControlListener(listener);
        } else{
            chromiumBrowser.addControlListener(listener);
        }

    }

    public void addLocationListener(LocationListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addLocationListener(listener);
        } else{
            chromiumBrowser.addLocationListener(listener);
        }

    }

    public void addDragDetectListener(DragDetectListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addDragDetectListener(listener);
        } else{
            chromiumBrowser.addDragDetectListener(listener);
        }

    }

    /**
     * Takes the common SWT listener base type so that Chromium can receive its own listener type.
     * In SWT mode the listener must be an OpenWindowListener, or the cast throws
     * ClassCastException.
     */
    public void addOpenWindowListener(SWTEventListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addOpenWindowListener((OpenWindowListener) listener);
        } else{
            chromiumBrowser.addOpenWindowListener(listener);
        }

    }

    public void addFocusListener(FocusListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addFocusListener(listener);
        } else{
            chromiumBrowser.addFocusListener(listener);
        }   
    }

    public void addProgressListener(ProgressListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addProgressListener(listener);
        } else{
            chromiumBrowser.addProgressListener(listener);
        }
    }

    public int getBackgroundMode() {
        return swtBrowser != null ? swtBrowser.getBackgroundMode() : chromiumBrowser.getBackgroundMode();
    }

    public void reskin(int flags) {
        if (swtBrowser != null) {
            swtBrowser.reskin(flags);
        } else{
            chromiumBrowser.reskin(flags);
        }
    }

    public void addGestureListener(GestureListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addGestureListener(listener);
        } else{
            chromiumBrowser.addGestureListener(listener);
        }

    }

    public Control[] getChildren() {
        return swtBrowser != null ? swtBrowser.getChildren() : chromiumBrowser.getChildren();
    }

    public void addStatusTextListener(StatusTextListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addStatusTextListener(listener);
        } else{
            chromiumBrowser.addStatusTextListener(listener);
        }

    }

    public Layout getLayout() {
        return swtBrowser != null ? swtBrowser.getLayout() : chromiumBrowser.getLayout();
    }

    public void addTitleListener(TitleListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addTitleListener(listener);
        } else{
            chromiumBrowser.addTitleListener(listener);
        }

    }

    public void addHelpListener(HelpListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addHelpListener(listener);
        } else{
            chromiumBrowser.addHelpListener(listener);
        }

    }

    /**
     * Registers an untyped listener for any SWT event constant, on the active widget only.
     */
    public void addListener(int eventType, Listener listener) {
        if (swtBrowser != null) {
            swtBrowser.addListener(eventType, listener);
        } else{
            chromiumBrowser.addListener(eventType, listener);
        }   
    }

    public boolean getLayoutDeferred() {
        return swtBrowser != null ? swtBrowser.getLayoutDeferred() : chromiumBrowser.getLayoutDeferred();
    }

    public void addVisibilityWindowListener(VisibilityWindowListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addVisibilityWindowListener(listener);
        } else{
            chromiumBrowser.addVisibilityWindowListener(listener);
        }

    }

    public void addKeyListener(KeyListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addKeyListener(listener);
        } else{
            chromiumBrowser.addKeyListener(listener);
        }
    }

    public Control[] getTabList() {
        return swtBrowser != null ? swtBrowser.getTabList() : chromiumBrowser.getTabList();
    }

    /**
     * Returns the widget's own result, which is true only when it actually navigated back.
     */
    public boolean back() {
        return swtBrowser != null ? swtBrowser.back() : chromiumBrowser.back();
    }

    public void addDisposeListener(DisposeListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addDisposeListener(listener);
        } else{
            chromiumBrowser.addDisposeListener(listener);
        }
    }

    public boolean isLayoutDeferred() {
        return swtBrowser != null ? swtBrowser.isLayoutDeferred() : chromiumBrowser.isLayoutDeferred();
    }

    /**
     * Runs the script without a return value; the boolean is the widget's success flag. Unlike
     * evaluateScript, it makes no size check first.
     */
    public boolean execute(String script) {
        return swtBrowser != null ? swtBrowser.execute(script) : chromiumBrowser.execute(script);
    }

    public void addMenuDetectListener(MenuDetectListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addMenuDetectListener(listener);
        } else{
            chromiumBrowser.addMenuDetectListener(listener);
        }
    }

    public boolean close() {
        return swtBrowser != null ? swtBrowser.close() : chromiumBrowser.close();
    }

    public void addMouseListener(MouseListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addMouseListener(listener);
        } else{
            chromiumBrowser.addMouseListener(listener);
        }

    }

    /**
     * Returns the script's value as converted by the widget, and a script error surfaces as
     * SWTException. No size check is made here, unlike evaluateScript.
     */
    public Object evaluate(String script) throws SWTException {
        return swtBrowser != null ? swtBrowser.evaluate(script) : chromiumBrowser.evaluate(script);
    }

    public void layout() {
        if (swtBrowser != null) {
            swtBrowser.layout();
        } else{
            chromiumBrowser.layout();
        }
    }

    public void addMouseTrackListener(MouseTrackListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addMouseTrackListener(listener);
        } else{
            chromiumBrowser.addMouseTrackListener(listener);
        }

    }

    public void addMouseMoveListener(MouseMoveListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addMouseMoveListener(listener);
        } else{
            chromiumBrowser.addMouseMoveListener(listener);
        }

    }

    /**
     * SWT's layout overloads get distinct names here: layoutFlagged, layoutWithOptions,
     * layoutControls and layoutControlsAt. Each one maps to the layout overload with the same
     * parameters.
     */
    public void layoutFlagged(boolean changed) {
        if (swtBrowser != null) {
            swtBrowser.layout(changed);
        } else{
            chromiumBrowser.layout(changed);
        }
    }

    /**
     * Forwards trusted to the widget's two-argument evaluate. The result is null both when the
     * script is skipped and when the script itself yields null, so callers cannot tell these cases
     * apart from the return value.
     */
    public Object evaluateScript(String script, boolean trusted) throws SWTException {
        // Check size first and return if 0 (browser not yet initialized)
        Point p = getSize();
        // Both sides must be zero. Before the first layout, getSize gives (0,0) and the script is
        // only logged. A size of (0,300) passes, and the script runs.
        if (p.x == 0 && p.y == 0) {
            log.warn("Browser not initialized, size is 0. Skipping: " + script);
            return null;
        }
        if (swtBrowser != null) {
            return swtBrowser.evaluate(script, trusted);
        } else {
            return chromiumBrowser.evaluate(script, trusted);
        }
    }

    public void addMouseWheelListener(MouseWheelListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addMouseWheelListener(listener);
        } else{
            chromiumBrowser.addMouseWheelListener(listener);
        }

    }

    public void addPaintListener(PaintListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addPaintListener(listener);
        } else{
            chromiumBrowser.addPaintListener(listener);
        }

    }

    public void layoutWithOptions(boolean changed, boolean all) {
        if (swtBrowser != null) {
            swtBrowser.layout(changed, all);
        } else{
            chromiumBrowser.layout(changed, all);
        }
    }

    /**
     * Disposes only the wrapped widget. The facade object and its handler fields stay as they are,
     * so isDisposed is how to detect this afterwards.
     */
    public void dispose() {
        if (swtBrowser != null) {
            swtBrowser.dispose();
        } else{
            chromiumBrowser.dispose();
        }
    }

    public boolean forward() {
        return swtBrowser != null ? swtBrowser.forward() : chromiumBrowser.forward();
    }

    public void addTouchListener(TouchListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addTouchListener(listener);
        } else{
            chromiumBrowser.addTouchListener(listener);
        }

    }

    /**
     * Reports the engine name from the widget itself, which can differ from the style string that
     * createBrowser logs.
     */
    public String getBrowserType() {
        return swtBrowser != null ? swtBrowser.getBrowserType() : chromiumBrowser.getBrowserType();
    }

    public boolean getJavascriptEnabled() {
        return swtBrowser != null ? swtBrowser.getJavascriptEnabled() : chromiumBrowser.getJavascriptEnabled();
    }

    public void layoutControls(Control[] changed) {
        if (swtBrowser != null) {
            swtBrowser.layout(changed);
        } else{
            chromiumBrowser.layout(changed);
        }   
    }

    public int getStyle() {
        return swtBrowser != null ? swtBrowser.getStyle() : chromiumBrowser.getStyle();
    }

    public void addTraverseListener(TraverseListener listener) {
        if (swtBrowser != null) {
            swtBrowser.addTraverseListener(listener);
        } else{
            chromiumBrowser.addTraverseListener(listener);
        }

    }

    public String getText() {
        return swtBrowser != null ? swtBrowser.getText() : chromiumBrowser.getText();
    }

    public String getUrl() {
        return swtBrowser != null ? swtBrowser.getUrl() : chromiumBrowser.getUrl();
    }

    /**
     * Only the SWT widget exposes its native browser object. In Chromium mode the call returns
     * null and logs a warning.
     */
    public Object getWebBrowser() {
        if (swtBrowser != null) {
            return swtBrowser.getWebBrowser();
        } else {
            log.warn("Unsupported operation chromium.getWebBrowser(), returning null");
            return null;
        }
    }

    public void layoutControlsAt(Control[] changed, int flags) {
        if (swtBrowser != null) {
            swtBrowser.layout(changed, flags);
        } else{
            chromiumBrowser.layout(changed, flags);
        }   
    }

    public boolean isBackEnabled() {
        return swtBrowser != null ? swtBrowser.isBackEnabled() : chromiumBrowser.isBackEnabled();
    }

    public boolean isFocusControl() {
        return swtBrowser != null ? swtBrowser.isFocusControl() : chromiumBrowser.isFocusControl();
    }

    public boolean isForwardEnabled() {
        return swtBrowser != null ? swtBrowser.isForwardEnabled() : chromiumBrowser.isForwardEnabled();
    }

    public void refresh() {
        if (swtBrowser != null) {
            swtBrowser.refresh();
        } else{
            chromiumBrowser.refresh();
        }   
    }

    public void removeAuthenticationListener(AuthenticationListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeAuthenticationListener(listener);
        } else{
            chromiumBrowser.removeAuthenticationListener(listener);
        }

    }

    public Object getData() {
        return swtBrowser != null ? swtBrowser.getData() : chromiumBrowser.getData();
    }

    public void removeCloseWindowListener(CloseWindowListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeCloseWindowListener(listener);
        } else{
            chromiumBrowser.removeCloseWindowListener(listener);
        } 
    }

    public Point computeSize(int wHint, int hHint) {
        return swtBrowser != null ? swtBrowser.computeSize(wHint, hHint) : chromiumBrowser.computeSize(wHint, hHint);
    }

    public void removeLocationListener(LocationListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeLocationListener(listener);
        } else{
            chromiumBrowser.removeLocationListener(listener);
        }

    }

    /**
     * The keyed getData variant under its own name; setDataByKey is its counterpart.
     */
    public Object getDataByKey(String key) {
        return swtBrowser != null ? swtBrowser.getData(key) : chromiumBrowser.getData(key);
    }

    /**
     * Accepts only the SWT listener type and is valid in SWT mode only. In Chromium mode it throws
     * IllegalArgumentException and removes nothing.
     */
    public void removeOpenWindowListener(OpenWindowListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeOpenWindowListener(listener);
        } else{
            throw new IllegalArgumentException("Wrong argument");
        }        
    }
    /**
     * The Chromium counterpart, valid only when no SWT widget is set. In SWT mode it throws
     * IllegalArgumentException.
     */
    public void removeOpenWindowListenerFromChromium(SWTEventListener listener) {
        if (swtBrowser != null) {
            throw new IllegalArgumentException("Wrong argument");
        } else{
            chromiumBrowser.removeOpenWindowListener(listener);
        }       
    }

    public Display getDisplay() {
        return swtBrowser != null ? swtBrowser.getDisplay() : chromiumBrowser.getDisplay();
    }

    public void removeProgressListener(ProgressListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeProgressListener(listener);
        } else{
            chromiumBrowser.removeProgressListener(listener);
        }  
    }

    /**
     * Lists only the listeners registered on the active widget for that event type.
     */
    public Listener[] getListeners(int eventType) {
        return swtBrowser != null ? swtBrowser.getListeners(eventType) : chromiumBrowser.getListeners(eventType);
    }

    public void removeStatusTextListener(StatusTextListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeStatusTextListener(listener);
        } else{
            chromiumBrowser.removeStatusTextListener(listener);
        } 

    }

    public void removeTitleListener(TitleListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeTitleListener(listener);
        } else{
            chromiumBrowser.removeTitleListener(listener);
        } 

    }

    public void removeVisibilityWindowListener(VisibilityWindowListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeVisibilityWindowListener(listener);
        } else{
            chromiumBrowser.removeVisibilityWindowListener(listener);
        } 

    }

    /**
     * Applies to the active widget only; the other engine's widget is never created here.
     */
    public void setJavascriptEnabled(boolean enabled) {
        if (swtBrowser != null) {
            swtBrowser.setJavascriptEnabled(enabled);
        } else{
            chromiumBrowser.setJavascriptEnabled(enabled);
        } 
    }

    public boolean isAutoDirection() {
        return swtBrowser != null ? swtBrowser.isAutoDirection() : chromiumBrowser.isAutoDirection();
    }

    public void setBackgroundMode(int mode) {
        if (swtBrowser != null) {
            swtBrowser.setBackgroundMode(mode);
        } else{
            chromiumBrowser.setBackgroundMode(mode);
        } 

    }

    public boolean isDisposed() {
        return swtBrowser != null ? swtBrowser.isDisposed() : chromiumBrowser.isDisposed();
    }

    /**
     * Executes the JavaScript response in the Browser.
     * @param requestHandler
     * @param script
     */
    public void asyncRequestHandler_requestsJavaScriptResponseDelivery(ICBAsynchronousRequestHandler requestHandler, final String script) {
        // Runs inside the UI thread
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            @Override
            public void run() {
                // SWT widgets may only be touched on the UI thread, hence the hop through the
                // mediator. Any exception from execute, such as one from a disposed widget, is
                // swallowed, and execute's boolean result is dropped.
                try {
                    execute(script);
                } catch (Exception e) {
                    // errors are ignored
                }
            }
        });
    }

    /**
     * Always uses trusted mode; see setTextOrCache for the source rewrite and the cache route.
     */
    public boolean setText(String html) {
        return setTextOrCache(html, true);
    }

    public boolean setTextOrCache(String html, boolean trusted) {
        // images and scripts under http://bundle/ are served by the local server's /bundle/ handler
        html = html == null ? null : html.replaceAll("src=(['\"])http://bundle/", "src=$1" + AppDirectories.getBundleBaseUrl());
        // ViewerSettings decides from the rewritten HTML whether to load it through the cache. On
        // that route true is returned whatever setUrl reports, and trusted is not used.
        if (ViewerSettings.getInstance().shouldLoadViaCache(html)) {
            loadViaCache(html);
            return true;
        } else {
            // On the direct route, the widget's own setText result is returned, and trusted is
            // passed through.
            return swtBrowser != null ? swtBrowser.setText(html, trusted) : chromiumBrowser.setText(html, trusted);
        }
    }

    private void loadViaCache(String html) {
        // stores the content under a random key and loads it through the cache URL
        Map<String, String> hashMap = ILPViewRegistry.getInstance().getContentCache();
        // Each call gets a fresh random key, so loading identical HTML twice stores two separate
        // entries in the shared map.
        UUID uuid = UUID.randomUUID();
        hashMap.put(uuid.toString(), html);
        // Joined by plain concatenation, so the server URL must end with a slash for the key to
        // sit under loadFromCache/. A base ending in "/" plus key k gives ".../loadFromCache/k".
        // Navigation goes through setUrl on the active widget.
        this.setUrl(AppDirectories.getServerUrl() + "loadFromCache/" + uuid);
    }

    public boolean setFocus() {
        return swtBrowser != null ? swtBrowser.setFocus() : chromiumBrowser.setFocus();

    }

    public boolean isListening(int eventType) {
        return swtBrowser != null ? swtBrowser.isListening(eventType) : chromiumBrowser.isListening(eventType);
    }

    public void setLayout(Layout layout) {
        if (swtBrowser != null) {
            swtBrowser.setLayout(layout);
        } else{
            chromiumBrowser.setLayout(layout);
        } 
    }

    public void setLayoutDeferred(boolean defer) {
        if (swtBrowser != null) {
            swtBrowser.setLayoutDeferred(defer);
        } else{
            chromiumBrowser.setLayoutDeferred(defer);
        }
    }

    public boolean dragDetect(Event event) {
        return swtBrowser != null ? swtBrowser.dragDetect(event) : chromiumBrowser.dragDetect(event);
    }

    public boolean setUrl(String url) {
        return swtBrowser != null ? swtBrowser.setUrl(url) : chromiumBrowser.setUrl(url);
    }

    /**
     * The three-argument setUrl under its own name; postData and headers are forwarded unchanged.
     */
    public boolean setUrlWithPostData(String url, String postData, String[] headers) {
        return swtBrowser != null ? swtBrowser.setUrl(url, postData, headers) : chromiumBrowser.setUrl(url, postData, headers);
    }

    public void setTabList(Control[] tabList) {
        if (swtBrowser != null) {
            swtBrowser.setTabList(tabList);
        } else{
            chromiumBrowser.setTabList(tabList);
        }
    }

    /**
     * The MouseEvent variant of dragDetect under its own name, since the Event overload keeps the
     * plain name.
     */
    public boolean dragDetectMouse(MouseEvent event) {
        return swtBrowser != null ? swtBrowser.dragDetect(event) : chromiumBrowser.dragDetect(event);
    }

    public void stop() {
        if (swtBrowser != null) {
            swtBrowser.stop();
        } else{
            chromiumBrowser.stop();
        }
    }

    /**
     * Fires the event on the active widget only, so listeners registered through this facade
     * receive it.
     */
    public void notifyListeners(int eventType, Event event) {
        if (swtBrowser != null) {
            swtBrowser.notifyListeners(eventType, event);
        } else{
            chromiumBrowser.notifyListeners(eventType, event);
        }
    }

    public void removeListener(int eventType, Listener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeListener(eventType, listener);
        } else{
            chromiumBrowser.removeListener(eventType, listener);
        }
    }

    public void removeDisposeListener(DisposeListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeDisposeListener(listener);
        } else{
            chromiumBrowser.removeDisposeListener(listener);
        }

    }

    public boolean forceFocus() {
        return swtBrowser != null ? swtBrowser.forceFocus() : chromiumBrowser.forceFocus();
    }

    /**
     * The unkeyed application data slot of the active widget; getData reads it back.
     */
    public void setData(Object data) {
        if (swtBrowser != null) {
            swtBrowser.setData(data);
        } else{
            chromiumBrowser.setData(data);
        }
    }

    public Accessible getAccessible() {
        return swtBrowser != null ? swtBrowser.getAccessible() : chromiumBrowser.getAccessible();
    }

    public void setDataByKey(String key, Object value) {
        if (swtBrowser != null) {
            swtBrowser.setData(key, value);
        } else{
            chromiumBrowser.setData(key, value);
        }
    }

    public Color getBackground() {
        return swtBrowser != null ? swtBrowser.getBackground() : chromiumBrowser.getBackground();
    }

    public Image getBackgroundImage() {
        return swtBrowser != null ? swtBrowser.getBackgroundImage() : chromiumBrowser.getBackgroundImage();
    }

    public int getBorderWidth() {
        return swtBrowser != null ? swtBrowser.getBorderWidth() : chromiumBrowser.getBorderWidth();
    }

    public Rectangle getBounds() {
        return swtBrowser != null ? swtBrowser.getBounds() : chromiumBrowser.getBounds();
    }

    public boolean getDragDetect() {
        return swtBrowser != null ? swtBrowser.getDragDetect() : chromiumBrowser.getDragDetect();
    }

    public Cursor getCursor() {
        return swtBrowser != null ? swtBrowser.getCursor() : chromiumBrowser.getCursor();
    }

    public boolean getEnabled() {
        return swtBrowser != null ? swtBrowser.getEnabled() : chromiumBrowser.getEnabled();
    }

    public Font getFont() {
        return swtBrowser != null ? swtBrowser.getFont() : chromiumBrowser.getFont();
    }

    public Color getForeground() {
        return swtBrowser != null ? swtBrowser.getForeground() : chromiumBrowser.getForeground();
    }

    public Object getLayoutData() {
        return swtBrowser != null ? swtBrowser.getLayoutData() : chromiumBrowser.getLayoutData();
    }

    public Point getLocation() {
        return swtBrowser != null ? swtBrowser.getLocation() : chromiumBrowser.getLocation();
    }

    public Menu getMenu() {
        return swtBrowser != null ? swtBrowser.getMenu() : chromiumBrowser.getMenu();
    }

    public Monitor getMonitor() {
        return swtBrowser != null ? swtBrowser.getMonitor() : chromiumBrowser.getMonitor();
    }

    public int getOrientation() {
        return swtBrowser != null ? swtBrowser.getOrientation() : chromiumBrowser.getOrientation();
    }

    public Composite getParent() {
        return swtBrowser != null ? swtBrowser.getParent() : chromiumBrowser.getParent();
    }

    public Region getRegion() {
        return swtBrowser != null ? swtBrowser.getRegion() : chromiumBrowser.getRegion();
    }

    public Shell getShell() {
        return swtBrowser != null ? swtBrowser.getShell() : chromiumBrowser.getShell();
    }

    /**
     * Also the size check that evaluateScript uses to decide whether to run its script.
     */
    public Point getSize() {
        return swtBrowser != null ? swtBrowser.getSize() : chromiumBrowser.getSize();
    }

    public int getTextDirection() {
        return swtBrowser != null ? swtBrowser.getTextDirection() : chromiumBrowser.getTextDirection();
    }

    public String getToolTipText() {
        return swtBrowser != null ? swtBrowser.getToolTipText() : chromiumBrowser.getToolTipText();
    }

    public boolean getTouchEnabled() {
        return swtBrowser != null ? swtBrowser.getTouchEnabled() : chromiumBrowser.getTouchEnabled();
    }

    public boolean getVisible() {
        return swtBrowser != null ? swtBrowser.getVisible() : chromiumBrowser.getVisible();
    }

    /**
     * Delegates so that log lines show the wrapped widget rather than the facade.
     */
    @Override
    public String toString() {
        return swtBrowser != null ? swtBrowser.toString() : chromiumBrowser.toString();
    }

    /**
     * Wraps SWT's platform-internal GC hooks. The returned handle must go back to
     * internalDisposeGC together with the same GCData.
     */
    public long internalNewGC(GCData data) {
        return swtBrowser != null ? swtBrowser.internal_new_GC(data) : chromiumBrowser.internal_new_GC(data);
    }

    public void internalDisposeGC(long hDC, GCData data) {
        if (swtBrowser != null) {
            swtBrowser.internal_dispose_GC(hDC, data);
        } else{
            chromiumBrowser.internal_dispose_GC(hDC, data);
        }
    }

    public boolean isEnabled() {
        return swtBrowser != null ? swtBrowser.isEnabled() : chromiumBrowser.isEnabled();
    }

    public boolean isReparentable() {
        return swtBrowser != null ? swtBrowser.isReparentable() : chromiumBrowser.isReparentable();
    }

    public boolean isVisible() {
        return swtBrowser != null ? swtBrowser.isVisible() : chromiumBrowser.isVisible();
    }

    public void moveAbove(Control control) {
        if (swtBrowser != null) {
            swtBrowser.moveAbove(control);
        } else{
            chromiumBrowser.moveAbove(control);
        }
    }

    public void moveBelow(Control control) {
        if (swtBrowser != null) {
            swtBrowser.moveBelow(control);
        } else{
            chromiumBrowser.moveBelow(control);
        }
    }

    public void pack() {
        if (swtBrowser != null) {
            swtBrowser.pack();
        } else{
            chromiumBrowser.pack();
        }
    }

    /**
     * The pack(boolean) overload under its own name; the no-argument pack keeps the plain name.
     */
    public void packWithFlag(boolean changed) {
        if (swtBrowser != null) {
            swtBrowser.pack(changed);
        } else{
            chromiumBrowser.pack(changed);
        }
    }

    public boolean print(GC gc) {
        return swtBrowser != null ? swtBrowser.print(gc) : chromiumBrowser.print(gc);
    }

    public void requestLayout() {
        if (swtBrowser != null) {
            swtBrowser.requestLayout();
        } else{
            chromiumBrowser.requestLayout();
        }
    }

    public void redraw() {
        if (swtBrowser != null) {
            swtBrowser.redraw();
        } else{
            chromiumBrowser.redraw();
        }
    }

    /**
     * The five-argument redraw under its own name; with all set to true, children inside the area
     * are redrawn too.
     */
    public void redrawRegion(int x, int y, int width, int height, boolean all) {
        if (swtBrowser != null) {
            swtBrowser.redraw(x, y, width, height, all);
        } else{
            chromiumBrowser.redraw(x, y, width, height, all);
        }
    }

    public void removeControlListener(ControlListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeControlListener(listener);
        } else{
            chromiumBrowser.removeControlListener(listener);
        }
    }

    public void removeDragDetectListener(DragDetectListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeDragDetectListener(listener);
        } else{
            chromiumBrowser.removeDragDetectListener(listener);
        }
    }

    public void removeFocusListener(FocusListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeFocusListener(listener);
        } else{
            chromiumBrowser.removeFocusListener(listener);
        }
    }

    public void removeGestureListener(GestureListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeGestureListener(listener);
        } else{
            chromiumBrowser.removeGestureListener(listener);
        }
    }

    public void removeHelpListener(HelpListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeHelpListener(listener);
        } else{
            chromiumBrowser.removeHelpListener(listener);
        }
    }

    public void removeKeyListener(KeyListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeKeyListener(listener);
        } else{
            chromiumBrowser.removeKeyListener(listener);
        }
    }

    public void removeMenuDetectListener(MenuDetectListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeMenuDetectListener(listener);
        } else{
            chromiumBrowser.removeMenuDetectListener(listener);
        }
    }

    public void removeMouseListener(MouseListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeMouseListener(listener);
        } else{
            chromiumBrowser.removeMouseListener(listener);
        }
    }

    public void removeMouseMoveListener(MouseMoveListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeMouseMoveListener(listener);
        } else{
            chromiumBrowser.removeMouseMoveListener(listener);
        }
    }

    public void removeMouseTrackListener(MouseTrackListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeMouseTrackListener(listener);
        } else{
            chromiumBrowser.removeMouseTrackListener(listener);
        }
    }

    public void removeMouseWheelListener(MouseWheelListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeMouseWheelListener(listener);
        } else{
            chromiumBrowser.removeMouseWheelListener(listener);
        }
    }

    public void removePaintListener(PaintListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removePaintListener(listener);
        } else{
            chromiumBrowser.removePaintListener(listener);
        }
    }

    public void removeTouchListener(TouchListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeTouchListener(listener);
        } else{
            chromiumBrowser.removeTouchListener(listener);
        }
    }

    public void removeTraverseListener(TraverseListener listener) {
        if (swtBrowser != null) {
            swtBrowser.removeTraverseListener(listener);
        } else{
            chromiumBrowser.removeTraverseListener(listener);
        }
    }

    public void setBackground(Color color) {
        if (swtBrowser != null) {
            swtBrowser.setBackground(color);
        } else{
            chromiumBrowser.setBackground(color);
        }
    }

    public void setBackgroundImage(Image image) {
        if (swtBrowser != null) {
            swtBrowser.setBackgroundImage(image);
        } else{
            chromiumBrowser.setBackgroundImage(image);
        }
    }

    public void setBounds(int x, int y, int width, int height) {
        if (swtBrowser != null) {
            swtBrowser.setBounds(x, y, width, height);
        } else{
            chromiumBrowser.setBounds(x, y, width, height);
        }
    }

    public void setBounds(Rectangle bounds) {
        if (swtBrowser != null) {
            swtBrowser.setBounds(bounds);
        } else{
            chromiumBrowser.setBounds(bounds);
        }
    }

    public void setCapture(boolean capture) {
        if (swtBrowser != null) {
            swtBrowser.setCapture(capture);
        } else{
            chromiumBrowser.setCapture(capture);
        }
    }

    public void setCursor(Cursor cursor) {
        if (swtBrowser != null) {
            swtBrowser.setCursor(cursor);
        } else{
            chromiumBrowser.setCursor(cursor);
        }
    }

    public void setDragDetect(boolean dragDetect) {
        if (swtBrowser != null) {
            swtBrowser.setDragDetect(dragDetect);
        } else{
            chromiumBrowser.setDragDetect(dragDetect);
        }
    }

    public void setEnabled(boolean enabled) {
        if (swtBrowser != null) {
            swtBrowser.setEnabled(enabled);
        } else{
            chromiumBrowser.setEnabled(enabled);
        }
    }

    public void setFont(Font font) {
        if (swtBrowser != null) {
            swtBrowser.setFont(font);
        } else{
            chromiumBrowser.setFont(font);
        }
    }

    public void setForeground(Color color) {
        if (swtBrowser != null) {
            swtBrowser.setForeground(color);
        } else{
            chromiumBrowser.setForeground(color);
        }
    }

    /**
     * The parent's layout reads this object, so its type must match the layout set on the parent.
     */
    public void setLayoutData(Object layoutData) {
        if (swtBrowser != null) {
            swtBrowser.setLayoutData(layoutData);
        } else{
            chromiumBrowser.setLayoutData(layoutData);
        }
    }

    public void setLocation(int x, int y) {
        if (swtBrowser != null) {
            swtBrowser.setLocation(x, y);
        } else{
            chromiumBrowser.setLocation(x, y);
        }
    }

    public void setLocation(Point location) {
        if (swtBrowser != null) {
            swtBrowser.setLocation(location);
        } else{
            chromiumBrowser.setLocation(location);
        }
    }

    public void setMenu(Menu menu) {
        if (swtBrowser != null) {
            swtBrowser.setMenu(menu);
        } else{
            chromiumBrowser.setMenu(menu);
        }
    }

    public void setOrientation(int orientation) {
        if (swtBrowser != null) {
            swtBrowser.setOrientation(orientation);
        } else{
            chromiumBrowser.setOrientation(orientation);
        }
    }

    /**
     * Returns the widget's answer, which is true only when the parent actually changed; where
     * isReparentable is false, the change is refused.
     */
    public boolean setParent(Composite parent) {
        return swtBrowser != null ? swtBrowser.setParent(parent) : chromiumBrowser.setParent(parent);
    }

    /**
     * A setRedraw(false) should be paired with a later setRedraw(true) on the same facade, since
     * both calls go to the same active widget.
     */
    public void setRedraw(boolean redraw) {
        if (swtBrowser != null) {
            swtBrowser.setRedraw(redraw);
        } else{
            chromiumBrowser.setRedraw(redraw);
        }
    }

    public void setRegion(Region region) {
        if (swtBrowser != null) {
            swtBrowser.setRegion(region);
        } else{
            chromiumBrowser.setRegion(region);
        }
    }

    /**
     * Setting a 0 by 0 size makes evaluateScript skip its scripts until the widget is resized.
     */
    public void setSize(int width, int height) {
        if (swtBrowser != null) {
            swtBrowser.setSize(width, height);
        } else{
            chromiumBrowser.setSize(width, height);
        }
    }

    public void setSize(Point size) {
        if (swtBrowser != null) {
            swtBrowser.setSize(size);
        } else{
            chromiumBrowser.setSize(size);
        }
    }

    public void setTextDirection(int textDirection) {
        if (swtBrowser != null) {
            swtBrowser.setTextDirection(textDirection);
        } else{
            chromiumBrowser.setTextDirection(textDirection);
        }
    }

    public void setToolTipText(String string) {
        if (swtBrowser != null) {
            swtBrowser.setToolTipText(string);
        } else{
            chromiumBrowser.setToolTipText(string);
        }
    }

    public void setTouchEnabled(boolean enabled) {
        if (swtBrowser != null) {
            swtBrowser.setTouchEnabled(enabled);
        } else{
            chromiumBrowser.setTouchEnabled(enabled);
        }
    }

    public void setVisible(boolean visible) {
        if (swtBrowser != null) {
            swtBrowser.setVisible(visible);
        } else{
            chromiumBrowser.setVisible(visible);
        }
    }

    /**
     * Converts display coordinates to the active widget's own coordinates; toDisplay does the
     * reverse.
     */
    public Point toControl(int x, int y) {
        return swtBrowser != null ? swtBrowser.toControl(x, y) : chromiumBrowser.toControl(x, y);
    }

    public Point toControl(Point point) {
        return swtBrowser != null ? swtBrowser.toControl(point) : chromiumBrowser.toControl(point);
    }

    public Point toDisplay(int x, int y) {
        return swtBrowser != null ? swtBrowser.toDisplay(x, y) : chromiumBrowser.toDisplay(x, y);
    }

    public Point toDisplay(Point point) {
        return swtBrowser != null ? swtBrowser.toDisplay(point) : chromiumBrowser.toDisplay(point);
    }

    /**
     * The traverse overloads keep their SWT names because their parameter types differ.
     */
    public boolean traverse(int traversal, Event event) {
        return swtBrowser != null ? swtBrowser.traverse(traversal, event) : chromiumBrowser.traverse(traversal, event);
    }

    public boolean traverse(int traversal, KeyEvent event) {
        return swtBrowser != null ? swtBrowser.traverse(traversal, event) : chromiumBrowser.traverse(traversal, event);
    }

    public boolean traverse(int traversal) {
        return swtBrowser != null ? swtBrowser.traverse(traversal) : chromiumBrowser.traverse(traversal);
    }

    /**
     * Makes the active widget process its pending paint requests at once instead of waiting for
     * the event loop.
     */
    public void update() {
        if (swtBrowser != null) {
            swtBrowser.update();
        } else{
            chromiumBrowser.update();
        }
    }
}
