package ch.miretec.ilp.rcp.application.listeners;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Implements a selection and mouse listener which opens a drop down menu
 * below the widget that was selected or clicked. This is meant to be used as a
 * supplement to buttons and tool items to give them drop down menus.
 *
 * Menu items are added with {@link #add(String, String)} and the related
 * methods. The optional {@link DropdownSelectionDelegate} is notified when one
 * of them gets selected.
 *
 */
public class DropdownSelectionListener extends SelectionAdapter implements MouseListener {

	public interface DropdownSelectionDelegate {

		/**
		 * Notifies the delegate of the command of the selected menu item,
		 * together with the optional parameters given when adding the item.
		 */
		void selectedCommand(DropdownSelectionListener sender, String command, Map<String, Object> params);
	}

	/**
	 * Target the menu is positioned under and, when it is an Item without an image, whose text
	 * mirrors the chosen entry.
	 */
	private Widget dropdown;
	private Menu menu;
	private Menu subMenu;
	private DropdownSelectionDelegate delegate;

	public DropdownSelectionListener(final Widget dropdown, final DropdownSelectionDelegate delegate) {
		this.dropdown = dropdown;
		this.delegate = delegate;

		Shell parentShell = null;
		if (dropdown instanceof Control) {
			parentShell = ((Control) dropdown).getShell();
		} else if (dropdown instanceof ToolItem) {
			parentShell = ((ToolItem) dropdown).getParent().getShell();
		}

		// The menu needs a Shell; for a widget that is neither a Control nor a ToolItem,
		// parentShell stays null and is passed to Menu as is.
		menu = new Menu(parentShell);
	}

	/**
	 * Disposes only the top-level items; a cascade item's disposal also takes its submenu, but
	 * subMenu keeps pointing at that disposed menu.
	 */
	public void clearItems() {
		for (final MenuItem mi : menu.getItems()) {
			mi.dispose();
		}
	}

	public void add(final String label, final String command) {
		add(label, command, null);
	}

	public void add(final String label, final String command, final Map<String, Object> params) {
		add(label, command, params, menu);
	}

	/**
	 * Each item captures its own command and params in the listener, so duplicate labels still
	 * report their own command.
	 */
	private void add(final String label, final String command, final Map<String, Object> params, final Menu menu) {
		final MenuItem item = new MenuItem(menu, SWT.NONE);
		item.setText(label);
		item.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				final MenuItem selected = (MenuItem) event.widget;

				// Show the selected item's text on the dropdown if it is an
				// Item without an image.
				if (dropdown instanceof Item && ((Item) dropdown).getImage() == null) {
					((Item) dropdown).setText(selected.getText());
				}

				// Notify the delegate of the event with the used menu item and
				// the command selected.
				if (delegate != null) {
					delegate.selectedCommand(DropdownSelectionListener.this, command, params);
				}
			}
		});
	}

	/**
	 * Only the most recently created submenu receives addToSubMenu calls; earlier ones cannot be
	 * extended afterwards.
	 */
	public void createSubMenu(final String label) {
		final MenuItem item = new MenuItem(menu, SWT.CASCADE);
		item.setText(label);

		final Menu sub = new Menu(item);
		item.setMenu(sub);
		subMenu = sub;
	}

	public void addToSubMenu(final String label, final String command) {
		addToSubMenu(label, command, null);
	}

	public void addToSubMenu(final String label, final String command, final Map<String, Object> params) {
		// Items added before any createSubMenu call are silently dropped.
		if (subMenu != null) {
			add(label, command, params, subMenu);
		}
	}

	/**
	 * Matches top-level items by exact label text, so submenu items are never touched and every
	 * item with that label is changed.
	 */
	public void enableItem(final String label, final boolean enable) {
		for (final MenuItem item : menu.getItems()) {
			if (item.getText().equals(label)) {
				item.setEnabled(enable);
			}
		}
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		Rectangle rect;
		Composite parent;
		if (e.widget instanceof ToolItem) {
			final ToolItem item = (ToolItem) e.widget;
			rect = item.getBounds();
			parent = item.getParent();
		} else if (e.widget instanceof Button) {
			final Button button = (Button) e.widget;
			rect = button.getBounds();
			parent = button.getParent();
		} else {
			throw new IllegalArgumentException("DropdownSelectionListener does not work "
					+ "with widgets of class: " + e.widget);
		}

		// Bounds are relative to the parent, so they are converted to display coordinates; adding
		// the height puts the menu under the widget's bottom edge, e.g. y 10 and height 24 on
		// screen give y 34.
		final Point pt = parent.toDisplay(new Point(rect.x, rect.y));
		menu.setLocation(pt.x, pt.y + rect.height);
		menu.setVisible(true);
	}

	@Override
	public void mouseDoubleClick(final MouseEvent e) {
	}

	@Override
	public void mouseDown(final MouseEvent e) {
	}

	@Override
	public void mouseUp(final MouseEvent e) {
		// Assumes the listener is only attached to Controls; any other widget source fails with a
		// ClassCastException.
		final Control c = (Control) e.widget;
		final Rectangle rect = c.getBounds();
		final Point pt = c.getParent().toDisplay(new Point(rect.x, rect.y));
		menu.setLocation(pt.x, pt.y + rect.height);
		menu.setVisible(true);
	}
}
