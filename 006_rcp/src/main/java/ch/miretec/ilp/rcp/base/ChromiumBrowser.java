/*
 * Declares the public operations of an SWT Browser widget, including those it inherits from
 * Composite, Control and Widget, as a plain interface, so callers can work with an embedded
 * Chromium browser without naming a concrete widget class. Because it extends neither Control nor
 * Drawable, an instance cannot be passed where SWT expects those types; code reaches the widget
 * tree through getParent, getShell and the layout methods instead.
 * ChromiumBrowserProvider.getChromiumBrowser is the factory method declared to return it.
 */
package ch.miretec.ilp.rcp.base;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.browser.AuthenticationListener;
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

public interface ChromiumBrowser {
	public Rectangle computeTrim(int x, int y, int width, int height);

	public Rectangle getClientArea();

	public void changed(Control[] changed);

	public ScrollBar getHorizontalBar();

	public int getScrollbarsMode();

	public Point computeSize(int wHint, int hHint, boolean changed);

	public ScrollBar getVerticalBar();

	public void drawBackground(GC gc, int x, int y, int width, int height, int offsetX, int offsetY);

	public void addAuthenticationListener(AuthenticationListener listener);

	public void addCloseWindowListener(CloseWindowListener listener);

	public void addControlListener(ControlListener listener);

	public void addLocationListener(LocationListener listener);

	public void addDragDetectListener(DragDetectListener listener);

	/**
	 * Takes the wider SWTEventListener type rather than OpenWindowListener, so any SWT listener
	 * compiles here; removeOpenWindowListener has a matching SWTEventListener overload for taking
	 * it off again.
	 */
	public void addOpenWindowListener(SWTEventListener listener);

	public void addFocusListener(FocusListener listener);

	public void addProgressListener(ProgressListener listener);

	public int getBackgroundMode();

	public void reskin(int flags);

	public void addGestureListener(GestureListener listener);

	public Control[] getChildren();

	public void addStatusTextListener(StatusTextListener listener);

	public Layout getLayout();

	public void addTitleListener(TitleListener listener);

	public void addHelpListener(HelpListener listener);

	/**
	 * Untyped registration keyed by an SWT event constant, the counterpart of removeListener,
	 * getListeners, isListening and notifyListeners for the same event type.
	 */
	public void addListener(int eventType, Listener listener);

	/**
	 * As in SWT's Composite, getLayoutDeferred reports this widget's own flag, while
	 * isLayoutDeferred also counts deferral set on any ancestor.
	 */
	public boolean getLayoutDeferred();

	public void addVisibilityWindowListener(VisibilityWindowListener listener);

	public void addKeyListener(KeyListener listener);

	public Control[] getTabList();

	/**
	 * Navigation returns false when it did not happen; isBackEnabled and isForwardEnabled let
	 * callers check beforehand.
	 */
	public boolean back();

	public void addDisposeListener(DisposeListener listener);

	public boolean isLayoutDeferred();

	/**
	 * Runs a script for its side effects only; the boolean is the sole success signal, whereas
	 * evaluate hands back the script's result.
	 */
	public boolean execute(String script);

	public void addMenuDetectListener(MenuDetectListener listener);

	public boolean close();

	public void addMouseListener(MouseListener listener);

	/**
	 * Returns the script's value as a plain Object and declares SWTException, so callers must test
	 * the runtime type and handle the exception when evaluation fails.
	 */
	public Object evaluate(String script) throws SWTException;

	public void layout();

	public void addMouseTrackListener(MouseTrackListener listener);

	public void addMouseMoveListener(MouseMoveListener listener);

	public void layout(boolean changed);

	/**
	 * Same as evaluate(String) with an added trusted flag, matching the two-argument overload of
	 * SWT's Browser.
	 */
	public Object evaluate(String script, boolean trusted) throws SWTException;

	public void addMouseWheelListener(MouseWheelListener listener);

	public void addPaintListener(PaintListener listener);

	public void layout(boolean changed, boolean all);

	/**
	 * Pairs with isDisposed, which callers can check before touching an instance that may already
	 * be gone.
	 */
	public void dispose();

	public boolean forward();

	public void addTouchListener(TouchListener listener);

	/**
	 * Lets callers ask which engine backs this instance before relying on engine-specific
	 * behaviour.
	 */
	public String getBrowserType();

	public boolean getJavascriptEnabled();

	public void layout(Control[] changed);

	public int getStyle();

	public void addTraverseListener(TraverseListener listener);

	public String getText();

	public String getUrl();

	/**
	 * Typed only as Object, so any use of the underlying browser object needs a cast by the
	 * caller.
	 */
	public Object getWebBrowser();

	public void layout(Control[] changed, int flags);

	public boolean isBackEnabled();

	public boolean isFocusControl();

	public boolean isForwardEnabled();

	public void refresh();

	public void removeAuthenticationListener(AuthenticationListener listener);

	public Object getData();

	public void removeCloseWindowListener(CloseWindowListener listener);

	public Point computeSize(int wHint, int hHint);

	public void removeLocationListener(LocationListener listener);

	/**
	 * Keyed store separate from the single value of getData(); setData(String, Object) writes to
	 * it.
	 */
	public Object getData(String key);

	/**
	 * An argument declared as OpenWindowListener selects this overload; anything typed only as
	 * SWTEventListener, as passed to addOpenWindowListener, goes to the next one.
	 */
	public void removeOpenWindowListener(OpenWindowListener listener);

	public void removeOpenWindowListener(SWTEventListener listener);

	public Display getDisplay();

	public void removeProgressListener(ProgressListener listener);

	public Listener[] getListeners(int eventType);

	public void removeStatusTextListener(StatusTextListener listener);

	public void removeTitleListener(TitleListener listener);

	public void removeVisibilityWindowListener(VisibilityWindowListener listener);

	public void setJavascriptEnabled(boolean enabled);

	public boolean isAutoDirection();

	public void setBackgroundMode(int mode);

	public boolean isDisposed();

	/**
	 * Only the two-argument form is declared, so every caller must decide whether the HTML is
	 * trusted; the boolean reports whether the call succeeded.
	 */
	public boolean setText(String html, boolean trusted);

	public boolean setFocus();

	public boolean isListening(int eventType);

	public void setLayout(Layout layout);

	public void setLayoutDeferred(boolean defer);

	public boolean dragDetect(Event event);

	public boolean setUrl(String url);

	/**
	 * Overload of setUrl that also carries a request body and extra header strings with the
	 * navigation.
	 */
	public boolean setUrl(String url, String postData, String[] headers);

	public void setTabList(Control[] tabList);

	public boolean dragDetect(MouseEvent event);

	public void stop();

	public void notifyListeners(int eventType, Event event);

	public void removeListener(int eventType, Listener listener);

	public void removeDisposeListener(DisposeListener listener);

	public boolean forceFocus();

	public void setData(Object data);

	public Accessible getAccessible();

	public void setData(String key, Object value);

	public Color getBackground();

	public Image getBackgroundImage();

	public int getBorderWidth();

	public Rectangle getBounds();

	public boolean getDragDetect();

	public Cursor getCursor();

	public boolean getEnabled();

	public Font getFont();

	public Color getForeground();

	public Object getLayoutData();

	public Point getLocation();

	public Menu getMenu();

	public Monitor getMonitor();

	public int getOrientation();

	public Composite getParent();

	public Region getRegion();

	public Shell getShell();

	public Point getSize();

	public int getTextDirection();

	public String getToolTipText();

	public boolean getTouchEnabled();

	public boolean getVisible();

	/**
	 * Redeclaring toString adds no obligation, since every implementing class already inherits it
	 * from Object.
	 */
	public String toString();

	/**
	 * Mirrors the internal GC pair of SWT's Drawable: the returned long is a native handle that
	 * must later be handed, with the same GCData, to internal_dispose_GC.
	 */
	public long internal_new_GC(GCData data);

	public void internal_dispose_GC(long handle, GCData data);

	public boolean isEnabled();

	public boolean isReparentable();

	public boolean isVisible();

	public void moveAbove(Control control);

	public void moveBelow(Control control);

	public void pack();

	public void pack(boolean changed);

	public boolean print(GC gc);

	/**
	 * Asks for a layout of this control's parent chain on a later pass, unlike the layout methods,
	 * which run at once.
	 */
	public void requestLayout();

	public void redraw();

	public void redraw(int x, int y, int width, int height, boolean all);

	public void removeControlListener(ControlListener listener);

	public void removeDragDetectListener(DragDetectListener listener);

	public void removeFocusListener(FocusListener listener);

	public void removeGestureListener(GestureListener listener);

	public void removeHelpListener(HelpListener listener);

	public void removeKeyListener(KeyListener listener);

	public void removeMenuDetectListener(MenuDetectListener listener);

	public void removeMouseListener(MouseListener listener);

	public void removeMouseMoveListener(MouseMoveListener listener);

	public void removeMouseTrackListener(MouseTrackListener listener);

	public void removeMouseWheelListener(MouseWheelListener listener);

	public void removePaintListener(PaintListener listener);

	public void removeTouchListener(TouchListener listener);

	public void removeTraverseListener(TraverseListener listener);

	public void setBackground(Color color);

	public void setBackgroundImage(Image image);

	public void setBounds(int x, int y, int width, int height);

	public void setBounds(Rectangle bounds);

	public void setCapture(boolean capture);

	public void setCursor(Cursor cursor);

	public void setDragDetect(boolean dragDetect);

	public void setEnabled(boolean enabled);

	public void setFont(Font font);

	public void setForeground(Color color);

	public void setLayoutData(Object layoutData);

	public void setLocation(int x, int y);

	public void setLocation(Point location);

	public void setMenu(Menu menu);

	public void setOrientation(int orientation);

	/**
	 * The boolean reports whether the move took place; isReparentable lets callers check first.
	 */
	public boolean setParent(Composite parent);

	public void setRedraw(boolean redraw);

	public void setRegion(Region region);

	public void setSize(int width, int height);

	public void setSize(Point size);

	public void setTextDirection(int textDirection);

	public void setToolTipText(String string);

	public void setTouchEnabled(boolean enabled);

	public void setVisible(boolean visible);

	public Point toControl(int x, int y);

	public Point toControl(Point point);

	public Point toDisplay(int x, int y);

	public Point toDisplay(Point point);

	/**
	 * The three traverse overloads differ only in the event passed along with the SWT traversal
	 * constant; the int-only form takes none.
	 */
	public boolean traverse(int traversal, Event event);

	public boolean traverse(int traversal, KeyEvent event);

	public boolean traverse(int traversal);

	public void update();

	/**
	 * Unlike the rest of the interface, this has no same-named method in SWT's Browser or Control;
	 * it takes only a URL string.
	 */
	public void handleOpenWindowEvents(String url);
}
