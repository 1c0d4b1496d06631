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

/**
 * Wraps an Equo Chromium Browser and passes almost every Control and Browser call through to it. A
 * few methods do their own work: handleOpenWindowEvents, evaluate with two arguments, setText with
 * two arguments, getWebBrowser, getControl and the removeOpenWindowListener overloads.
 */
public class ChromiumBrowserImpl implements ChromiumBrowser {
    
    private static ILogger logger = ILPLogManager.getLogger(ChromiumBrowserImpl.class);
    
    /**
     * Retrieves SWT Equo Browser.
     * 
     * @return the browser
     */
    public Browser getEquoInstance() {
      return chromium;
    }
    
    /**
     * Added new listener to open Equo Browser when open window actions are detected.
     * Such actions include open HTML in new windows, target="_blank", etc.
     */
    public void handleOpenWindowEvents(String url) {
      // Each call adds one more listener to the same browser, so calling this twice opens two
      // popup shells for a single window request.
      chromium.addOpenWindowListener(new OpenWindowListener() {
        public void open(WindowEvent event) {
          Shell shell = new Shell(event.display);
          shell.setText("New Window");
          shell.setLayout(new FillLayout());
          // The url argument is the one captured when the listener was registered, not the URL
          // that triggered the popup. Every popup is created with this same url.
          BrowserFacade browserWrapper = ((RCPPerspectiveHelper) ILPViewRegistry.getInstance().getViewController()).createBrowser(shell, url);
          browserWrapper.addLocationListener(new LocationListener() {
            public void changing(LocationEvent locationEvent) {
              try {
                String location = locationEvent.location;
                
                // A null location does not return here. It falls through to startsWith on the next
                // check, throws a NullPointerException and lands in the catch block below.
                if (location != null && (location.startsWith("about:"))) {
                  return;
                }
                
                // Inline data:text documents are allowed without the download check below.
                if (location.startsWith("data:text")) {
                  locationEvent.doit = true;
                  return;
                }

                // Downloadable files are handed to the system's external handler, and the
                // in-browser navigation is cancelled. The popup browser is then closed, after
                // the file has been handed off.
                if (browserWrapper.isUsingChromiumBrowser() && FileHelper.isDownloadableFileUrl(location)) {
                  AppConfig.getInstance().getResourceHelper().openURIExternally(new URI(location));
                  locationEvent.doit = false;
                  browserWrapper.close();
                  return;
                }
                locationEvent.doit = true;
              } catch (Exception e) {
                logger.error("Invalid URL to change location", e);
              }
            }

            public void changed(LocationEvent event) {}
          });
          // Setting event.browser to this instance, and not to the browser built for the new
          // shell, means the window request is served by the outer Chromium browser itself.
          event.browser = ChromiumBrowserImpl.this.getEquoInstance();
        }
      });
    }

    private Browser chromium;
    
    public ChromiumBrowserImpl(Composite parent, int style) {
      
      // The style bits go straight to the Equo Browser constructor. The parent owns the native
      // widget, so disposing the parent also disposes chromium.
      chromium = new Browser(parent, style);
    }
    
    public Rectangle computeTrim(int arg0, int arg1, int arg2, int arg3) {
      return chromium.computeTrim(arg0, arg1, arg2, arg3);
    }

    /**
     * Equality is delegated to the inner browser; a wrapper also equals itself. hashCode is taken
     * from the inner browser to match.
     */
    public boolean equals(Object obj) {
      return obj == this || chromium.equals(obj);
    }

    public int hashCode() {
      return chromium.hashCode();
    }
    
    public Rectangle getClientArea() {
      return chromium.getClientArea();
    }

    public void changed(Control[] arg0) {
      chromium.changed(arg0);
    }

    public ScrollBar getHorizontalBar() {
      return chromium.getHorizontalBar();
    }

    public int getScrollbarsMode() {
      return chromium.getScrollbarsMode();
    }

    public Point computeSize(int arg0, int arg1, boolean arg2) {
      return chromium.computeSize(arg0, arg1, arg2);
    }

    public ScrollBar getVerticalBar() {
      return chromium.getVerticalBar();
    }

    public void drawBackground(GC arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {
      chromium.drawBackground(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
    }

    public void addAuthenticationListener(AuthenticationListener arg0) {
      chromium.addAuthenticationListener(arg0);
    }

    public void addCloseWindowListener(CloseWindowListener arg0) {
      chromium.addCloseWindowListener(arg0);
    }

    public void addControlListener(ControlListener arg0) {
      chromium.addControlListener(arg0);
    }

    public void addLocationListener(LocationListener arg0) {
      chromium.addLocationListener(arg0);
    }

    public void addDragDetectListener(DragDetectListener arg0) {
      chromium.addDragDetectListener(arg0);
    }

    /**
     * The parameter type is the general SWTEventListener, but it is cast to the Equo
     * OpenWindowListener. Passing any other listener type throws a ClassCastException.
     */
    public void addOpenWindowListener(SWTEventListener arg0) {
      chromium.addOpenWindowListener((OpenWindowListener) arg0);
    }

    public void addFocusListener(FocusListener arg0) {
      chromium.addFocusListener(arg0);
    }

    public void addProgressListener(ProgressListener arg0) {
      chromium.addProgressListener(arg0);
    }

    public int getBackgroundMode() {
      return chromium.getBackgroundMode();
    }
    
    public void reskin(int arg0) {
      chromium.reskin(arg0);
    }

    public void addGestureListener(GestureListener arg0) {
      chromium.addGestureListener(arg0);
    }

    public Control[] getChildren() {
      return chromium.getChildren();
    }
    
    public void addStatusTextListener(StatusTextListener arg0) {
      chromium.addStatusTextListener(arg0);
    }

    public Layout getLayout() {
      return chromium.getLayout();
    }

    public void addTitleListener(TitleListener arg0) {
      chromium.addTitleListener(arg0);
    }

    public void addHelpListener(HelpListener arg0) {
      chromium.addHelpListener(arg0);
    }

    public void addListener(int arg0, Listener arg1) {
      chromium.addListener(arg0, arg1);
    }

    public boolean getLayoutDeferred() {
      return chromium.getLayoutDeferred();
    }

    public void addVisibilityWindowListener(VisibilityWindowListener arg0) {
      chromium.addVisibilityWindowListener(arg0);
    }

    public void addKeyListener(KeyListener arg0) {
      chromium.addKeyListener(arg0);
    }

    public Control[] getTabList() {
      return chromium.getTabList();
    }

    public boolean back() {
      return chromium.back();
    }

    public void addDisposeListener(DisposeListener arg0) {
      chromium.addDisposeListener(arg0);
    }

    public boolean isLayoutDeferred() {
      return chromium.isLayoutDeferred();
    }

    public boolean execute(String arg0) {
      return chromium.execute(arg0);
    }

    public void addMenuDetectListener(MenuDetectListener arg0) {
      chromium.addMenuDetectListener(arg0);
    }

    public boolean close() {
      return chromium.close();
    }

    public void addMouseListener(MouseListener arg0) {
      chromium.addMouseListener(arg0);
    }

    public Object evaluate(String arg0) throws SWTException {
      return chromium.evaluate(arg0);
    }

    public void layout() {
      chromium.layout();
    }

    public void addMouseTrackListener(MouseTrackListener arg0) {
      chromium.addMouseTrackListener(arg0);
    }

    public void addMouseMoveListener(MouseMoveListener arg0) {
      chromium.addMouseMoveListener(arg0);
    }

    public void layout(boolean arg0) {
      chromium.layout(arg0);
    }

    /**
     * Returns null without running the script while the control has a size of 0x0, for example
     * before it has been laid out. Callers must treat null as "not evaluated".
     */
    public Object evaluate(String arg0, boolean arg1) throws SWTException {
      Point size = getSize();
      if (size.x == 0 && size.y == 0) {
        return null;
      }
      return chromium.evaluate(arg0, arg1);
    }

    public void addMouseWheelListener(MouseWheelListener arg0) {
      chromium.addMouseWheelListener(arg0);
    }

    public void addPaintListener(PaintListener arg0) {
      chromium.addPaintListener(arg0);
    }

    public void layout(boolean arg0, boolean arg1) {
      chromium.layout(arg0, arg1);
    }

    public void dispose() {
      chromium.dispose();
    }

    public boolean forward() {
      return chromium.forward();
    }

    public void addTouchListener(TouchListener arg0) {
      chromium.addTouchListener(arg0);
    }

    public String getBrowserType() {
      return chromium.getBrowserType();
    }

    public boolean getJavascriptEnabled() {
      return chromium.getJavascriptEnabled();
    }

    public void layout(Control[] arg0) {
      chromium.layout(arg0);
    }

    public int getStyle() {
      return chromium.getStyle();
    }

    public void addTraverseListener(TraverseListener arg0) {
      chromium.addTraverseListener(arg0);
    }

    public String getText() {
      return chromium.getText();
    }

    public String getUrl() {
      return chromium.getUrl();
    }

    /**
     * There is no native web browser object exposed here, so this always returns null.
     */
    public Object getWebBrowser() {
      return null;
    }

    public void layout(Control[] arg0, int arg1) {
      chromium.layout(arg0, arg1);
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

    public void removeAuthenticationListener(AuthenticationListener arg0) {
      chromium.removeAuthenticationListener(arg0);
    }

    public Object getData() {
      return chromium.getData();
    }

    public void removeCloseWindowListener(CloseWindowListener arg0) {
      chromium.removeCloseWindowListener(arg0);
    }

    public Point computeSize(int arg0, int arg1) {
      return chromium.computeSize(arg0, arg1);
    }

    public void removeLocationListener(LocationListener arg0) {
      chromium.removeLocationListener(arg0);
    }

    public Object getData(String arg0) {
      return chromium.getData(arg0);
    }

    /**
     * The standard SWT OpenWindowListener is always rejected. Only Equo listeners, passed through
     * the SWTEventListener overload, can be removed.
     */
    public void removeOpenWindowListener(org.eclipse.swt.browser.OpenWindowListener arg0) {
      throw new IllegalArgumentException("Wrong argument");
    }
    
    public void removeOpenWindowListener(SWTEventListener arg0) {
      chromium.removeOpenWindowListener((OpenWindowListener) arg0);
    }

    public Display getDisplay() {
      return chromium.getDisplay();
    }

    public void removeProgressListener(ProgressListener arg0) {
      chromium.removeProgressListener(arg0);
    }

    public Listener[] getListeners(int arg0) {
      return chromium.getListeners(arg0);
    }

    public void removeStatusTextListener(StatusTextListener arg0) {
      chromium.removeStatusTextListener(arg0);
    }

    public void removeTitleListener(TitleListener arg0) {
      chromium.removeTitleListener(arg0);
    }

    public void removeVisibilityWindowListener(VisibilityWindowListener arg0) {
      chromium.removeVisibilityWindowListener(arg0);
    }

    public void setJavascriptEnabled(boolean arg0) {
      chromium.setJavascriptEnabled(arg0);
    }

    public boolean isAutoDirection() {
      return chromium.isAutoDirection();
    }

    public void setBackgroundMode(int arg0) {
      chromium.setBackgroundMode(arg0);
    }

    public boolean isDisposed() {
      return chromium.isDisposed();
    }

    public boolean setText(String arg0, boolean arg1) {
      // When ViewerSettings.shouldLoadViaCache accepts the content, it is not set directly. It is
      // served from a cache by URL instead, and the method reports true even though
      // chromium.setText is never called.
      if (ViewerSettings.getInstance().shouldLoadViaCache(arg0)) {
        addHtmlContentToCache(arg0);
        return true;
      }
      return chromium.setText(arg0, arg1);
    }
    
    /**
     * Stores the HTML in the shared map under a random UUID, then navigates to the server URL +
     * "loadFromCache/" + that UUID. Entries are only ever added here, never removed.
     */
    private void addHtmlContentToCache(String content) {
      Map<String, String> htmlMap = ILPViewRegistry.getInstance().getContentCache();
      UUID uuid = UUID.randomUUID();
      htmlMap.put(uuid.toString(), content);
      setUrl(AppDirectories.getServerUrl() + "loadFromCache/" + uuid);      
    }

    public boolean setFocus() {
      return chromium.setFocus();
    }

    public boolean isListening(int arg0) {
      return chromium.isListening(arg0);
    }

    public void setLayout(Layout arg0) {
      chromium.setLayout(arg0);
    }

    public void setLayoutDeferred(boolean arg0) {
      chromium.setLayoutDeferred(arg0);
    }

    public boolean dragDetect(Event arg0) {
      return chromium.dragDetect(arg0);
    }

    public boolean setUrl(String arg0) {
      return chromium.setUrl(arg0);
    }

    public boolean setUrl(String arg0, String arg1, String[] arg2) {
      return chromium.setUrl(arg0, arg1, arg2);
    }

    public void setTabList(Control[] arg0) {
      chromium.setTabList(arg0);
    }

    public boolean dragDetect(MouseEvent arg0) {
      return chromium.dragDetect(arg0);
    }

    public void stop() {
      chromium.stop();
    }

    public void notifyListeners(int arg0, Event arg1) {
      chromium.notifyListeners(arg0, arg1);
    }

    public void removeListener(int arg0, Listener arg1) {
      chromium.removeListener(arg0, arg1);
    }

    public void removeDisposeListener(DisposeListener arg0) {
      chromium.removeDisposeListener(arg0);
    }

    public boolean forceFocus() {
      return chromium.forceFocus();
    }

    public void setData(Object arg0) {
      chromium.setData(arg0);
    }

    public Accessible getAccessible() {
      return chromium.getAccessible();
    }

    public void setData(String arg0, Object arg1) {
      chromium.setData(arg0, arg1);
    }

    public Point getLocation() {
      return chromium.getLocation();
    }

    public void setFont(Font arg0) {
      chromium.setFont(arg0);
    }

    public Menu getMenu() {
      return chromium.getMenu();
    }

    public void setMenu(Menu arg0) {
      chromium.setMenu(arg0);
    }

    public Point getSize() {
      return chromium.getSize();
    }

    public void setRedraw(boolean arg0) {
      chromium.setRedraw(arg0);
    }

    public Shell getShell() {
      return chromium.getShell();
    }

    /**
     * The single-argument setText skips the cache check and always passes the text straight to
     * chromium.
     */
    public void setText(String arg0) {
      chromium.setText(arg0);
    }

    public Composite getParent() {
      return chromium.getParent();
    }

    public void removeControlListener(ControlListener arg0) {
      chromium.removeControlListener(arg0);
    }

    public void setVisible(boolean arg0) {
      chromium.setVisible(arg0);
    }

    public void removeDragDetectListener(DragDetectListener arg0) {
      chromium.removeDragDetectListener(arg0);
    }

    public void removeFocusListener(FocusListener arg0) {
      chromium.removeFocusListener(arg0);
    }

    public void removeGestureListener(GestureListener arg0) {
      chromium.removeGestureListener(arg0);
    }

    public void removeHelpListener(HelpListener arg0) {
      chromium.removeHelpListener(arg0);
    }

    public void removeKeyListener(KeyListener arg0) {
      chromium.removeKeyListener(arg0);
    }

    public void removeMenuDetectListener(MenuDetectListener arg0) {
      chromium.removeMenuDetectListener(arg0);
    }

    public void removeMouseListener(MouseListener arg0) {
      chromium.removeMouseListener(arg0);
    }

    public void removeMouseTrackListener(MouseTrackListener arg0) {
      chromium.removeMouseTrackListener(arg0);
    }

    public void removeMouseMoveListener(MouseMoveListener arg0) {
      chromium.removeMouseMoveListener(arg0);
    }

    public void removeMouseWheelListener(MouseWheelListener arg0) {
      chromium.removeMouseWheelListener(arg0);
    }

    public void removePaintListener(PaintListener arg0) {
      chromium.removePaintListener(arg0);
    }

    public void removeTouchListener(TouchListener arg0) {
      chromium.removeTouchListener(arg0);
    }

    public void removeTraverseListener(TraverseListener arg0) {
      chromium.removeTraverseListener(arg0);
    }

    public void update() {
      chromium.update();
    }

    public void setEnabled(boolean arg0) {
      chromium.setEnabled(arg0);
    }

    public void setToolTipText(String arg0) {
      chromium.setToolTipText(arg0);
    }

    public boolean isEnabled() {
      return chromium.isEnabled();
    }

    public boolean isVisible() {
      return chromium.isVisible();
    }

    public void setBounds(int arg0, int arg1, int arg2, int arg3) {
      chromium.setBounds(arg0, arg1, arg2, arg3);
    }

    public void setBounds(Rectangle arg0) {
      chromium.setBounds(arg0);
    }

    public Rectangle getBounds() {
      return chromium.getBounds();
    }

    public void setLocation(int arg0, int arg1) {
      chromium.setLocation(arg0, arg1);
    }

    public void setLocation(Point arg0) {
      chromium.setLocation(arg0);
    }

    public void setSize(int arg0, int arg1) {
      chromium.setSize(arg0, arg1);
    }

    public void setSize(Point arg0) {
      chromium.setSize(arg0);
    }

    public Point toControl(Point arg0) {
      return chromium.toControl(arg0);
    }
    
    public Point toControl(int x, int y) {
      return chromium.toControl(x, y);
    }

    public Point toDisplay(Point arg0) {
      return chromium.toDisplay(arg0);
    }

    public Point toDisplay(int x, int y) {
      return chromium.toDisplay(x, y);
    }

    public Region getRegion() {
      return chromium.getRegion();
    }

    public void setRegion(Region arg0) {
      chromium.setRegion(arg0);
    }

    public Cursor getCursor() {
      return chromium.getCursor();
    }

    public void setCapture(boolean arg0) {
      chromium.setCapture(arg0);
    }

    public void setCursor(Cursor arg0) {
      chromium.setCursor(arg0);
    }

    /**
     * Returns this wrapper rather than the inner Equo Browser. Use getEquoInstance to get the
     * native control.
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
     * These internal SWT GC hooks are forwarded unchanged, because drawing happens on the inner
     * widget.
     */
    public long internal_new_GC(GCData arg0) {
      return chromium.internal_new_GC(arg0);
    }

    public void internal_dispose_GC(long arg0, GCData arg1) {
      chromium.internal_dispose_GC(arg0, arg1);
    }

    public boolean isReparentable() {
      return chromium.isReparentable();
    }

    public void moveAbove(Control arg0) {
      chromium.moveAbove(arg0);
    }

    public void moveBelow(Control arg0) {
      chromium.moveBelow(arg0);
    }

    public void pack() {
      chromium.pack();
    }

    public void pack(boolean arg0) {
      chromium.pack(arg0);
    }

    public boolean print(GC arg0) {
      return chromium.print(arg0);
    }

    public void requestLayout() {
      chromium.requestLayout();
    }

    public void redraw() {
      chromium.redraw();
    }

    public void redraw(int arg0, int arg1, int arg2, int arg3, boolean arg4) {
      chromium.redraw(arg0, arg1, arg2, arg3, arg4);
    }

    public void setBackground(Color arg0) {
      chromium.setBackground(arg0);
    }

    public void setBackgroundImage(Image arg0) {
      chromium.setBackgroundImage(arg0);
    }

    public void setDragDetect(boolean arg0) {
      chromium.setDragDetect(arg0);
    }

    public void setForeground(Color arg0) {
      chromium.setForeground(arg0);
    }

    public void setLayoutData(Object arg0) {
      chromium.setLayoutData(arg0);
    }

    public void setOrientation(int arg0) {
      chromium.setOrientation(arg0);
    }

    public boolean setParent(Composite arg0) {
      return chromium.setParent(arg0);
    }

    public void setTextDirection(int arg0) {
      chromium.setTextDirection(arg0);
    }

    public void setTouchEnabled(boolean arg0) {
      chromium.setTouchEnabled(arg0);
    }

    public boolean traverse(int arg0, Event arg1) {
      return chromium.traverse(arg0, arg1);
    }

    public boolean traverse(int arg0, KeyEvent arg1) {
      return chromium.traverse(arg0, arg1);
    }

    public boolean traverse(int arg0) {
      return chromium.traverse(arg0);
    }
    
}
