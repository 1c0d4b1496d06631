/*
 * Builds a popup shell owned by a parent shell, holding a centered flat toolbar with three push
 * items. Opening shows the popup; clicking any item hides it and prints the item's label, and the
 * popup also hides itself whenever it is deactivated. The popup's visibility is the only state the
 * public methods share.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

class ToolbarShell {
  private Shell parentShell;
  private Shell popupShell;

  public ToolbarShell(final Shell parent) {

    parentShell = parent;
    // SWT.NONE gives the popup no title bar or border.
    popupShell = new Shell(parent, SWT.NONE);

    final GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    popupShell.setLayout(layout);

    ToolBar actionToolbar = new ToolBar(popupShell, SWT.FLAT | SWT.CENTER);
    GridData gd = new GridData();
    gd.horizontalAlignment = GridData.CENTER;
    gd.grabExcessHorizontalSpace = true;
    actionToolbar.setLayoutData(gd);

    final ToolItem item1 = new ToolItem(actionToolbar, SWT.PUSH);
    item1.setText("Item 1");

    final ToolItem item2 = new ToolItem(actionToolbar, SWT.PUSH);
    item2.setText("Item 2");

    final ToolItem item3 = new ToolItem(actionToolbar, SWT.PUSH);
    item3.setText("Item 3");

    actionToolbar.pack();
    // Packing the toolbar first lets the shell size itself to the toolbar's computed size.
    popupShell.pack();

    // itemListener is a field initializer, so it is already set when this constructor body runs.
    item1.addListener(SWT.Selection, itemListener);
    item2.addListener(SWT.Selection, itemListener);
    item3.addListener(SWT.Selection, itemListener);

    // hide the popup as soon as it loses focus
    popupShell.addListener(SWT.Deactivate, new Listener() {
      public void handleEvent(Event event) {
        popupShell.setVisible(false);
      }
    });
  }

  public void openPopup(Button button) {
    popupShell.open();
  }

  public void closePopup() {
    popupShell.setVisible(false);
  }

  public boolean isPopupVisible() {
    return popupShell.isVisible();
  }

  private Listener itemListener = new Listener() {
    public void handleEvent(Event e) {
      closePopup();
      ToolItem ti = (ToolItem) e.widget;
      System.out.println(ti.getText());
    }
  };
}
