/*
 * Wraps an Equo Chromium Browser behind the ChromiumBrowser interface and forwards nearly every
 * widget, listener, layout and navigation call to the one inner instance, returning its result
 * unchanged. Three paths add behavior of their own. The two-argument setText may put the HTML into
 * a shared content cache and load it by URL instead of setting it directly. The two-argument
 * evaluate skips the script while the control has zero size. handleOpenWindowEvents serves popup
 * requests with a new shell and browser, which hands downloadable URLs to the system.
 * getEquoInstance exposes the inner Browser so other code, such as the request handler, can bind
 * functions to it directly.
 */
package ch.miretec.ilp.rcp.base;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.helper.RCPPerspectiveHelper;

import com.equo.chromium.swt.Browser;
import com.equo.chromium.swt.OpenWindowListener;
import com.equo.chromium.swt.WindowEvent;

import java.net.URI;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.browser.AuthenticationListener;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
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
import org.eclipse.swt.layout.FillLayout;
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

public class ChromiumBrowserImpl implements ChromiumBrowser {
    
    /**
     * Shared by all instances; in this class it is used only to log failures inside the popup
     * location listener.
     */
    private static ILogger logger = ILPLogManager.getLogger(ChromiumBrowserImpl.class);
    
    /**
     * Retrieves SWT Equo Browser.
     * 
     * @return the browser
     */
    public Browser getEquoInstance() {
      // Returns the wrapped widget itself, not a copy. The popup handler uses it to hand a new
      // browser back to the window event, and the asynchronous request handler uses it to register
      // JavaScript functions.
      return chromium;
    }
    
    /**
     * Added new listener to open Equo Browser when open window actions are detected.
     * Such actions include open HTML in new windows, target="_blank", etc.
     */
    public void handleOpenWindowEvents(String url) {
      // Each call adds one more listener and never removes any, so calling this twice makes every
      // popup request run two handlers. Every popup browser is created with the url passed here,
      // which the anonymous listener captures, not with a URL taken from the event.
      chromium.addOpenWindowListener(new OpenWindowListener() {
        public void open(WindowEvent event) {
          // Each window request gets its own top-level Shell on the event's display. FillLayout
          // lets the single browser created next take the whole client area.
          Shell shell = new Shell(event.display);
          shell.setText("New Window");
          shell.setLayout(new FillLayout());
          // The cast requires the registry's view controller to be an RCPPerspectiveHelper; any
          // other controller type throws a ClassCastException here, inside the open callback.
          BrowserFacade browserWrapper = ((RCPPerspectiveHelper) ILPViewRegistry.getInstance().getViewController()).createBrowser(shell, url);
          // This listener filters navigation inside the popup browser only; the original browser
          // keeps its own listeners.
          browserWrapper.addLocationListener(new LocationListener() {
            public void changing(LocationEvent locationEvent) {
              try {
                String location = locationEvent.location;
                
                // about: URLs return without touching doit, so the event keeps whatever value it
                // arrived with.
                if (location != null && (location.startsWith("about:"))) {
                  return;
                }
                
                // Inline data:text documents are allowed explicitly and are never checked for
                // download.
                if (location.startsWith("data:text")) {
                  locationEvent.doit = true;
                  return;
                }

                // Downloadable files are handed to the system's external handler, and the
                // in-browser navigation is cancelled. The popup browser is then closed, after
                // the file has been handed off.
                if (browserWrapper.isUsingChromiumBrowser() && FileHelper.isDownloadableFileUrl(location)) {
                  // new URI throws URISyntaxException for a malformed location. The catch below
                  // then logs it, doit stays unchanged and the popup is not closed.
                  AppConfig.getInstance().getResourceHelper().openURIExternally(new URI(location));
                  locationEvent.doit = false;
                  // The wrapper is closed only after the external handler has been called and the
                  // navigation has been cancelled, so the cancel applies before the popup goes
                  // away.
                  browserWrapper.close();
                  return;
                }
                // Any other location, for example an ordinary http page, loads in the popup.
                locationEvent.doit = true;
              } catch (Exception e) {
                // Any exception here is logged and swallowed. doit then keeps its incoming value,
                // so a failing download hand-off neither cancels nor explicitly allows the
                // navigation.
                logger.error("Invalid URL to change location", e);
              }
            }

            // Nothing is done once navigation has finished; only changing filters URLs.
            public void changed(LocationEvent event) {}
          });
          // The window request is served by the browser built for the new shell.
          event.browser = ((ChromiumBrowserImpl) browserWrapper.getChromiumBrowser()).getEquoInstance();
        }
      });
    }

    /**
     * The single inner browser. It is assigned once in the constructor and read by every
     * delegating method, so a wrapper always refers to the same widget.
     */
    private Browser chromium;
    
    /**
     * The wrapper itself is not an SWT widget. The Equo Browser is created as the real child of
     * parent with the given style bits, and layout, disposal and events all happen on that inner
     * control.
     */
    public ChromiumBrowserImpl(Composite parent, int style) {
      
      chromium = new Browser(parent, style);
    }
    
    /**
     * This method and most of those below forward directly to the inner browser. The exceptions
     * are getWebBrowser, getControl, the SWT-typed removeOpenWindowListener, the two-argument
     * evaluate and the two-argument setText.
     */
    public Rectangle computeTrim(int x, int y, int width, int height) {
      return chromium.computeTrim(x, y, width, height);
    }

    /**
     * Equality is delegated to the inner browser; a wrapper also equals itself. hashCode is taken
     * from the inner browser to match.
     */
    public boolean equals(Object obj) {
      return obj == this || chromium.equals(obj);
    }

    /**
     * Taken from the inner browser so that a wrapper and its inner browser, which compare equal
     * under equals, also share a hash code.
     */
    public int hashCode() {
      return chromium.hashCode();
    }
    
    public Rectangle getClientArea() {
      return chromium.getClientArea();
    }

    public void changed(Control[] changed) {
      chromium.changed(changed);
    }

    public ScrollBar getHorizontalBar() {
      return chromium.getHorizontalBar();
    }

    public int getScrollbarsMode() {
      return chromium.getScrollbarsMode();
    }

    public Point computeSize(int wHint, int hHint, boolean changed) {
      return chromium.computeSize(wHint, hHint, changed);
    }

    public ScrollBar getVerticalBar() {
      return chromium.getVerticalBar();
    }

    public void drawBackground(GC gc, int x, int y, int width, int height, int offsetX, int offsetY) {
      chromium.drawBackground(gc, x, y, width, height, offsetX, offsetY);
    }

    public void addAuthenticationListener(AuthenticationListener listener) {
      chromium.addAuthenticationListener(listener);
    }

    public void addCloseWindowListener(CloseWindowListener listener) {
      chromium.addCloseWindowListener(listener);
    }

    public void addControlListener(ControlListener listener) {
      chromium.addControlListener(listener);
    }

    public void addLocationListener(LocationListener listener) {
      chromium.addLocationListener(listener);
    }

    public void addDragDetectListener(DragDetectListener listener) {
      chromium.addDragDetectListener(listener);
    }

    /**
     * The interface accepts any SWTEventListener, but the cast requires an Equo
     * OpenWindowListener; an SWT OpenWindowListener or any other type throws a ClassCastException.
     */
    public void addOpenWindowListener(SWTEventListener listener) {
      chromium.addOpenWindowListener((OpenWindowListener) listener);
    }

    public void addFocusListener(FocusListener listener) {
      chromium.addFocusListener(listener);
    }

    public void addProgressListener(ProgressListener listener) {
      chromium.addProgressListener(listener);
    }

    public int getBackgroundMode() {
      return chromium.getBackgroundMode();
    }
    
    public void reskin(int flags) {
      chromium.reskin(flags);
    }

    public void addGestureListener(GestureListener listener) {
      chromium.addGestureListener(listener);
    }

    public Control[] getChildren() {
      return chromium.getChildren();
    }
    
    public void addStatusTextListener(StatusTextListener listener) {
      chromium.addStatusTextListener(listener);
    }

    public Layout getLayout() {
      return chromium.getLayout();
    }

    public void addTitleListener(TitleListener listener) {
      chromium.addTitleListener(listener);
    }

    public void addHelpListener(HelpListener listener) {
      chromium.addHelpListener(listener);
    }

    public void addListener(int eventType, Listener listener) {
      chromium.addListener(eventType, listener);
    }

    public boolean getLayoutDeferred() {
      return chromium.getLayoutDeferred();
    }

    public void addVisibilityWindowListener(VisibilityWindowListener listener) {
      chromium.addVisibilityWindowListener(listener);
    }

    public void addKeyListener(KeyListener listener) {
      chromium.addKeyListener(listener);
    }

    public Control[] getTabList() {
      return chromium.getTabList();
    }

    public boolean back() {
      return chromium.back();
    }

    public void addDisposeListener(DisposeListener listener) {
      chromium.addDisposeListener(listener);
    }

    public boolean isLayoutDeferred() {
      return chromium.isLayoutDeferred();
    }

    /**
     * Runs the script without the zero-size check that the two-argument evaluate applies.
     */
    public boolean execute(String script) {
      return chromium.execute(script);
    }

    public void addMenuDetectListener(MenuDetectListener listener) {
      chromium.addMenuDetectListener(listener);
    }

    public boolean close() {
      return chromium.close();
    }

    public void addMouseListener(MouseListener listener) {
      chromium.addMouseListener(listener);
    }

    /**
     * Unlike the two-argument overload, this one always reaches the inner browser, even when the
     * control has zero size.
     */
    public Object evaluate(String script) throws SWTException {
      return chromium.evaluate(script);
    }

    public void layout() {
      chromium.layout();
    }

    public void addMouseTrackListener(MouseTrackListener listener) {
      chromium.addMouseTrackListener(listener);
    }

    public void addMouseMoveListener(MouseMoveListener listener) {
      chromium.addMouseMoveListener(listener);
    }

    public void layout(boolean changed) {
      chromium.layout(changed);
    }

    public Object evaluate(String script, boolean everyContext) throws SWTException {
      // Uses this class's getSize, which reads the inner browser's current size.
      Point size = getSize();
      // Both dimensions must be zero to skip. A 0x0 control returns null without running the
      // script, while a 0x50 control still evaluates it. Callers cannot tell this null apart from
      // a script that returned null.
      if (size.x == 0 && size.y == 0) {
        return null;
      }
      return chromium.evaluate(script, everyContext);
    }

    public void addMouseWheelListener(MouseWheelListener listener) {
      chromium.addMouseWheelListener(listener);
    }

    public void addPaintListener(PaintListener listener) {
      chromium.addPaintListener(listener);
    }

    public void layout(boolean changed, boolean all) {
      chromium.layout(changed, all);
    }

    public void dispose() {
      chromium.dispose();
    }

    public boolean forward() {
      return chromium.forward();
    }

    public void addTouchListener(TouchListener listener) {
      chromium.addTouchListener(listener);
    }

    /**
     * Reports the inner browser's type string as is; this class adds no type name of its own.
     */
    public String getBrowserType() {
      return chromium.getBrowserType();
    }

    public boolean getJavascriptEnabled() {
      return chromium.getJavascriptEnabled();
    }

    public void layout(Control[] changed) {
      chromium.layout(changed);
    }

    public int getStyle() {
      return chromium.getStyle();
    }

    public void addTraverseListener(TraverseListener listener) {
      chromium.addTraverseListener(listener);
    }

    public String getText() {
      return chromium.getText();
    }

    public String getUrl() {
      return chromium.getUrl();
    }

    /**
     * Always returns null; this wrapper exposes no web browser object, and getEquoInstance is the
     * way to reach the inner widget.
     */
    public Object getWebBrowser() {
      return null;
    }

    public void layout(Control[] changed, int flags) {
      chromium.layout(changed, flags);
    }

    public boolean isBackEnabled() {
      return chromium.isBackEnabled();
    }

    public boolean isFocusControl() {
      return chromium.isFocusControl();
    }

    public boolean isForwardEnabled() {
      return chromium.isForwardEnabled();
    }

    public void refresh() {
      chromium.refresh();
    }

    public void removeAuthenticationListener(AuthenticationListener listener) {
      chromium.removeAuthenticationListener(listener);
    }

    public Object getData() {
      return chromium.getData();
    }

    public void removeCloseWindowListener(CloseWindowListener listener) {
      chromium.removeCloseWindowListener(listener);
    }

    public Point computeSize(int wHint, int hHint) {
      return chromium.computeSize(wHint, hHint);
    }

    public void removeLocationListener(LocationListener listener) {
      chromium.removeLocationListener(listener);
    }

    public Object getData(String key) {
      return chromium.getData(key);
    }

    /**
     * Accepts only the Equo listener path. Passing the SWT OpenWindowListener type always throws
     * IllegalArgumentException and leaves the inner browser's listeners unchanged.
     */
    public void removeOpenWindowListener(org.eclipse.swt.browser.OpenWindowListener listener) {
      throw new IllegalArgumentException("Wrong argument");
    }
    
    public void removeOpenWindowListener(SWTEventListener listener) {
      // The same cast rule as addOpenWindowListener applies: only an Equo OpenWindowListener can
      // be removed, and any other type throws a ClassCastException.
      chromium.removeOpenWindowListener((OpenWindowListener) listener);
    }

    public Display getDisplay() {
      return chromium.getDisplay();
    }

    public void removeProgressListener(ProgressListener listener) {
      chromium.removeProgressListener(listener);
    }

    public Listener[] getListeners(int eventType) {
      return chromium.getListeners(eventType);
    }

    public void removeStatusTextListener(StatusTextListener listener) {
      chromium.removeStatusTextListener(listener);
    }

    public void removeTitleListener(TitleListener listener) {
      chromium.removeTitleListener(listener);
    }

    public void removeVisibilityWindowListener(VisibilityWindowListener listener) {
      chromium.removeVisibilityWindowListener(listener);
    }

    public void setJavascriptEnabled(boolean enabled) {
      chromium.setJavascriptEnabled(enabled);
    }

    public boolean isAutoDirection() {
      return chromium.isAutoDirection();
    }

    public void setBackgroundMode(int mode) {
      chromium.setBackgroundMode(mode);
    }

    public boolean isDisposed() {
      return chromium.isDisposed();
    }

    public boolean setText(String html, boolean trusted) {
      // When ViewerSettings.shouldLoadViaCache accepts the content, it is not set directly. It is
      // served from a cache by URL instead, and the method reports true even though
      // chromium.setText is never called.
      if (ViewerSettings.getInstance().shouldLoadViaCache(html)) {
        addHtmlContentToCache(html);
        return true;
      }
      // When the cache is not used, both the HTML and the trusted flag pass straight to the inner
      // browser, and its result is returned.
      return chromium.setText(html, trusted);
    }
    
    /**
     * Stores the HTML in the shared map under a random UUID, then navigates to the server URL +
     * "loadFromCache/" + that UUID. Entries are only ever added here, never removed.
     */
    private void addHtmlContentToCache(String content) {
      // The map comes from the ILPViewRegistry singleton, so each wrapper that runs this method
      // writes into the same map instance.
      Map<String, String> htmlMap = ILPViewRegistry.getInstance().getContentCache();
      // The key is the UUID's standard string form, and that same form is appended to the URL
      // below, so the key in the map and the last URL segment match.
      UUID uuid = UUID.randomUUID();
      htmlMap.put(uuid.toString(), content);
      // getServerUrl is joined as is, so it must end with a path separator for loadFromCache to
      // form its own segment. The result of setUrl is discarded, which is why setText reports true
      // even when navigation is refused.
      setUrl(AppDirectories.getServerUrl() + "loadFromCache/" + uuid);      
    }

    public boolean setFocus() {
      return chromium.setFocus();
    }

    public boolean isListening(int eventType) {
      return chromium.isListening(eventType);
    }

    public void setLayout(Layout layout) {
      chromium.setLayout(layout);
    }

    public void setLayoutDeferred(boolean defer) {
      chromium.setLayoutDeferred(defer);
    }

    public boolean dragDetect(Event event) {
      return chromium.dragDetect(event);
    }

    /**
     * Navigation for both plain setUrl calls and cached HTML goes through here.
     */
    public boolean setUrl(String url) {
      return chromium.setUrl(url);
    }

    /**
     * Forwards POST data and headers unchanged; no cache handling applies on this path.
     */
    public boolean setUrl(String url, String postData, String[] headers) {
      return chromium.setUrl(url, postData, headers);
    }

    public void setTabList(Control[] tabList) {
      chromium.setTabList(tabList);
    }

    public boolean dragDetect(MouseEvent event) {
      return chromium.dragDetect(event);
    }

    public void stop() {
      chromium.stop();
    }

    public void notifyListeners(int eventType, Event event) {
      chromium.notifyListeners(eventType, event);
    }

    public void removeListener(int eventType, Listener listener) {
      chromium.removeListener(eventType, listener);
    }

    public void removeDisposeListener(DisposeListener listener) {
      chromium.removeDisposeListener(listener);
    }

    public boolean forceFocus() {
      return chromium.forceFocus();
    }

    public void setData(Object data) {
      chromium.setData(data);
    }

    public Accessible getAccessible() {
      return chromium.getAccessible();
    }

    public void setData(String key, Object value) {
      chromium.setData(key, value);
    }

    public Point getLocation() {
      return chromium.getLocation();
    }

    public void setFont(Font font) {
      chromium.setFont(font);
    }

    public Menu getMenu() {
      return chromium.getMenu();
    }

    public void setMenu(Menu menu) {
      chromium.setMenu(menu);
    }

    public Point getSize() {
      return chromium.getSize();
    }

    public void setRedraw(boolean redraw) {
      chromium.setRedraw(redraw);
    }

    public Shell getShell() {
      return chromium.getShell();
    }

    /**
     * The single-argument setText goes straight to the inner browser and never checks
     * shouldLoadViaCache, so it never uses the content cache.
     */
    public void setText(String string) {
      chromium.setText(string);
    }

    public Composite getParent() {
      return chromium.getParent();
    }

    public void removeControlListener(ControlListener listener) {
      chromium.removeControlListener(listener);
    }

    public void setVisible(boolean visible) {
      chromium.setVisible(visible);
    }

    public void removeDragDetectListener(DragDetectListener listener) {
      chromium.removeDragDetectListener(listener);
    }

    public void removeFocusListener(FocusListener listener) {
      chromium.removeFocusListener(listener);
    }

    public void removeGestureListener(GestureListener listener) {
      chromium.removeGestureListener(listener);
    }

    public void removeHelpListener(HelpListener listener) {
      chromium.removeHelpListener(listener);
    }

    public void removeKeyListener(KeyListener listener) {
      chromium.removeKeyListener(listener);
    }

    public void removeMenuDetectListener(MenuDetectListener listener) {
      chromium.removeMenuDetectListener(listener);
    }

    public void removeMouseListener(MouseListener listener) {
      chromium.removeMouseListener(listener);
    }

    public void removeMouseTrackListener(MouseTrackListener listener) {
      chromium.removeMouseTrackListener(listener);
    }

    public void removeMouseMoveListener(MouseMoveListener listener) {
      chromium.removeMouseMoveListener(listener);
    }

    public void removeMouseWheelListener(MouseWheelListener listener) {
      chromium.removeMouseWheelListener(listener);
    }

    public void removePaintListener(PaintListener listener) {
      chromium.removePaintListener(listener);
    }

    public void removeTouchListener(TouchListener listener) {
      chromium.removeTouchListener(listener);
    }

    public void removeTraverseListener(TraverseListener listener) {
      chromium.removeTraverseListener(listener);
    }

    public void update() {
      chromium.update();
    }

    public void setEnabled(boolean enabled) {
      chromium.setEnabled(enabled);
    }

    public void setToolTipText(String string) {
      chromium.setToolTipText(string);
    }

    public boolean isEnabled() {
      return chromium.isEnabled();
    }

    public boolean isVisible() {
      return chromium.isVisible();
    }

    public void setBounds(int x, int y, int width, int height) {
      chromium.setBounds(x, y, width, height);
    }

    public void setBounds(Rectangle bounds) {
      chromium.setBounds(bounds);
    }

    public Rectangle getBounds() {
      return chromium.getBounds();
    }

    public void setLocation(int x, int y) {
      chromium.setLocation(x, y);
    }

    public void setLocation(Point location) {
      chromium.setLocation(location);
    }

    public void setSize(int width, int height) {
      chromium.setSize(width, height);
    }

    public void setSize(Point size) {
      chromium.setSize(size);
    }

    public Point toControl(Point point) {
      return chromium.toControl(point);
    }
    
    public Point toControl(int x, int y) {
      return chromium.toControl(x, y);
    }

    public Point toDisplay(Point point) {
      return chromium.toDisplay(point);
    }

    public Point toDisplay(int x, int y) {
      return chromium.toDisplay(x, y);
    }

    public Region getRegion() {
      return chromium.getRegion();
    }

    public void setRegion(Region region) {
      chromium.setRegion(region);
    }

    public Cursor getCursor() {
      return chromium.getCursor();
    }

    public void setCapture(boolean capture) {
      chromium.setCapture(capture);
    }

    public void setCursor(Cursor cursor) {
      chromium.setCursor(cursor);
    }

    /**
     * Returns the wrapper, not the inner Browser, so callers get the ChromiumBrowser object; code
     * that needs the SWT widget must use getEquoInstance.
     */
    public Object getControl() {
      return this;
    }

    public Color getBackground() {
      return chromium.getBackground();
    }

    public Image getBackgroundImage() {
      return chromium.getBackgroundImage();
    }

    public int getBorderWidth() {
      return chromium.getBorderWidth();
    }

    public boolean getDragDetect() {
      return chromium.getDragDetect();
    }

    public boolean getEnabled() {
      return chromium.getEnabled();
    }

    public Font getFont() {
      return chromium.getFont();
    }

    public Color getForeground() {
      return chromium.getForeground();
    }

    public Object getLayoutData() {
      return chromium.getLayoutData();
    }

    public Monitor getMonitor() {
      return chromium.getMonitor();
    }

    public int getOrientation() {
      return chromium.getOrientation();
    }

    public int getTextDirection() {
      return chromium.getTextDirection();
    }

    public String getToolTipText() {
      return chromium.getToolTipText();
    }

    public boolean getTouchEnabled() {
      return chromium.getTouchEnabled();
    }

    public boolean getVisible() {
      return chromium.getVisible();
    }

    /**
     * SWT-internal GC hooks are forwarded so that a GC created for this wrapper acts on the inner
     * widget's handle; each handle must be released through internal_dispose_GC with the same
     * data.
     */
    public long internal_new_GC(GCData data) {
      return chromium.internal_new_GC(data);
    }

    public void internal_dispose_GC(long handle, GCData data) {
      chromium.internal_dispose_GC(handle, data);
    }

    public boolean isReparentable() {
      return chromium.isReparentable();
    }

    public void moveAbove(Control control) {
      chromium.moveAbove(control);
    }

    public void moveBelow(Control control) {
      chromium.moveBelow(control);
    }

    public void pack() {
      chromium.pack();
    }

    public void pack(boolean changed) {
      chromium.pack(changed);
    }

    public boolean print(GC gc) {
      return chromium.print(gc);
    }

    public void requestLayout() {
      chromium.requestLayout();
    }

    public void redraw() {
      chromium.redraw();
    }

    public void redraw(int x, int y, int width, int height, boolean all) {
      chromium.redraw(x, y, width, height, all);
    }

    public void setBackground(Color color) {
      chromium.setBackground(color);
    }

    public void setBackgroundImage(Image image) {
      chromium.setBackgroundImage(image);
    }

    public void setDragDetect(boolean dragDetect) {
      chromium.setDragDetect(dragDetect);
    }

    public void setForeground(Color color) {
      chromium.setForeground(color);
    }

    public void setLayoutData(Object layoutData) {
      chromium.setLayoutData(layoutData);
    }

    public void setOrientation(int orientation) {
      chromium.setOrientation(orientation);
    }

    /**
     * Reparenting moves the inner browser; the result reports whether the inner widget accepted
     * the new parent.
     */
    public boolean setParent(Composite parent) {
      return chromium.setParent(parent);
    }

    public void setTextDirection(int textDirection) {
      chromium.setTextDirection(textDirection);
    }

    public void setTouchEnabled(boolean enabled) {
      chromium.setTouchEnabled(enabled);
    }

    public boolean traverse(int traversal, Event event) {
      return chromium.traverse(traversal, event);
    }

    public boolean traverse(int traversal, KeyEvent event) {
      return chromium.traverse(traversal, event);
    }

    public boolean traverse(int traversal) {
      return chromium.traverse(traversal);
    }
    
}
