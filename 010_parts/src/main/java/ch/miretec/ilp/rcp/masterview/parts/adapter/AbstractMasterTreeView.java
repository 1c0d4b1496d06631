/*
 * Shows an issue's course content as a one- or two-column JFace tree inside its own composite,
 * with list-tree styling and resizing. createTree must run first: it builds the viewer from the
 * providers passed to the constructor, sets the issue as input and attaches resize, double-click
 * and row-height handling. Subclasses supply the optional second column and initialize(). refresh,
 * refreshCourse, expandElement and selectElement then act on the live viewer, and disposeTree
 * tears down the container and detaches the resize listener from the parent.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.DPIUtil;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;

public abstract class AbstractMasterTreeView {
	/**
	 * Shared by all subclasses; resize, reflection and painting failures are logged here rather
	 * than thrown.
	 */
	protected static ILogger logger = ILPLogManager.getLogger(AbstractMasterTreeView.class);
	/**
	 * Minimum pixel width the column layout keeps for the first column when sharing space by
	 * weight.
	 */
	protected static final int MIN_COLUMN_WIDTH = 20;
	/**
	 * Base row height for bookmark-provider trees, scaled by the native zoom on Windows.
	 */
	protected static final int ROW_HEIGHT = 25;
	/**
	 * Upper bound in pixels for the height applied by setItemHeight, checked after any DPI
	 * scaling.
	 */
	private static final int MAX_ITEM_HEIGHT = 50;

	protected TreeCallback callback;
	protected MPerspective perspective;
	private CellLabelProvider labelProvider;
	private ILPIssueDef issue;

	protected TreeViewer treeViewer;
	private IContentProvider contentProvider;

	private Composite container;
	/**
	 * Kept with parentComposite because the listener is registered on the parent, which outlives
	 * the container, so disposeTree must remove it there.
	 */
	private ControlAdapter resizeListener;
	private Composite parentComposite;

	/**
	 * Read once at construction and used only by the painter from installBackgroundPainter.
	 */
	private Color selectionColor;

	public AbstractMasterTreeView(TreeCallback callback, MPerspective model, CellLabelProvider labelProvider,
			IContentProvider contentProvider, ILPIssueDef issue) {
		this.callback = callback;
		this.perspective = model;
		// The label provider is set before setIssue so setIssue can pass the issue to it.
		setLabelProvider(labelProvider);
		setContentProvider(contentProvider);
		setIssue(issue);
		this.selectionColor = RCPResourceHelper.asSWTColor( AppConfig.getInstance().getString("ILPView.master.view.tree.selected.bg.color"));
	}

	/**
	 * Builds the viewer. level is the auto-expand depth applied when the input is set. When
	 * emptyColSpace is true, 40 pixels are taken from the first column for a second column
	 * supplied by createColumn. columnPadding is also subtracted on each resize.
	 */
	public void createTree(Composite parent, int level, final int controlWidth, final boolean emptyColSpace, final int columnPadding) {
		this.parentComposite = parent;

		final int correction = emptyColSpace ? 40 : 0;

		container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		TreeColumnLayout columnLayout = new TreeColumnLayout();
		container.setLayout(columnLayout);

		setTreeViewer(new TreeViewer(container, SWT.MULTI));
		getTreeViewer().setContentProvider(getContentProvider());

		// Must be set before setInput further down, because auto-expansion is applied when the
		// input arrives.
		getTreeViewer().setAutoExpandLevel(level);

		final Tree tree = getTreeViewer().getTree();
		GridData gd = new GridData();
		gd.widthHint = controlWidth - correction;
		gd.horizontalAlignment = SWT.FILL;
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		tree.setLayoutData(gd);

		Color bgColor = RCPResourceHelper.asSWTColor( AppConfig.getInstance().getString("ILPView.master.view.bg.color"));
		
		tree.setBackground(bgColor);
		parent.setBackground(bgColor);

		TreeViewerColumn firstColumn = new TreeViewerColumn(getTreeViewer(), SWT.NONE);
		firstColumn.setLabelProvider(getLabelProvider());
		columnLayout.setColumnData(firstColumn.getColumn(), new ColumnWeightData(1, MIN_COLUMN_WIDTH, true));

		// The second column exists only in the emptyColSpace case; the resize handler null-checks
		// it.
		TreeViewerColumn secondColumn = emptyColSpace ? createColumn(columnLayout, firstColumn) : null;

		firstColumn.getColumn().setWidth(controlWidth-correction);
		
		// Shadows the container field: the resize handler measures the parent's client area, not
		// the tree's own composite.
		final Composite container = parent;

		// Column widths are computed from the parent's size. Example: client width 500, border 1
		// gives 498; if a vertical scrollbar of 17 is needed, 481; with correction 40 and padding
		// 5 the first column is 436 and the second 481 - 436 - 5 = 40.
		this.resizeListener = new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				
				if(tree.isDisposed()) {
					logger.warn("Tree already disposed: " + tree );
					return;
				}
				
				Rectangle area = container.getClientArea();
				Point preferredSize = tree.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				int width = area.width - 2 * tree.getBorderWidth();
				// A vertical scrollbar appears when the tree's preferred height exceeds the
				// visible area plus the header.
				if (preferredSize.y > area.height + tree.getHeaderHeight()) {
					// Subtract the scrollbar width from the total column width
					// if a vertical scrollbar will be required
					Point vBarSize = tree.getVerticalBar().getSize();
					width -= vBarSize.x;
				}
				Point oldSize = tree.getSize();
				// When shrinking, columns are narrowed before the tree, and when growing the tree
				// is widened first, so columns never briefly exceed the tree's width.
				if (oldSize.x > area.width) {
					// tree is getting smaller so make the change only to the column first
					firstColumn.getColumn().setWidth(width - correction - columnPadding);
					if (secondColumn != null) {
						secondColumn.getColumn().setWidth(width - firstColumn.getColumn().getWidth() - columnPadding);
					}
					tree.setSize(area.width, area.height);
				} else {
					// tree is getting bigger so make the change to the tree first
					tree.setSize(area.width, area.height);
					firstColumn.getColumn().setWidth(width - correction - columnPadding);
					if (secondColumn != null) {
						secondColumn.getColumn().setWidth(width - firstColumn.getColumn().getWidth() - columnPadding);
					}
				}
			}
		};

		parent.addControlListener(resizeListener);

		// Callback for doubleclick
		getTreeViewer().addDoubleClickListener(new IDoubleClickListener() {

			public void doubleClick(DoubleClickEvent event) {

				// The viewer is built with a tree content provider, so the selection is a
				// TreeSelection; only the first of a multi-selection reaches the callback.
				TreeSelection treeSelection = (TreeSelection) event.getSelection();
				Object selection = treeSelection.getFirstElement();
				callback.onItemDoubleClicked(selection);
			}
		});

		// Add input
		getTreeViewer().setInput(getIssue());

		// Fixed row height for adapters using the bookmarks provider
		if(this instanceof TopicColumnAdapter) {
			TopicColumnAdapter ad = (TopicColumnAdapter) this;
			if(ad.usesBookmarksProvider()) {
				// Every row gets the same height: on Windows, ROW_HEIGHT scaled by the native zoom
				// (25 becomes 50 at 200%), elsewhere a fixed 35.
				tree.addListener(SWT.MeasureItem, new Listener() {

					@Override
					public void handleEvent(Event event) {
						event.height = SystemUtils.IS_OS_WINDOWS ? DPIUtil.scaleUp(ROW_HEIGHT, DPIUtil.getNativeDeviceZoom()) : 35;
					}
				});
			}
		}
		tree.pack();

		// Factor 2 doubles the font height, for example 16 to 32, before DPI scaling and the
		// MAX_ITEM_HEIGHT cap.
		setItemHeight(tree, 2f);
	}

	/**
	 * Only valid after createTree; container is nulled, so relayout, isContainerEnabled and
	 * setEnabled need another createTree before use.
	 */
	public void disposeTree() {
		if (this.resizeListener != null && this.parentComposite != null) {
			this.parentComposite.removeControlListener(this.resizeListener);
		}
		container.dispose();
		container = null;
	}

	public void relayout() {
		container.getParent().layout(true);
		this.parentComposite.redraw();
	}

	protected abstract TreeViewerColumn createColumn(TreeColumnLayout columnLayout, TreeViewerColumn firstColumn);

	// Sets the item height via reflection, derived from the font height and capped at MAX_ITEM_HEIGHT
	protected void setItemHeight(Composite tree, float factor) {
		 try {
			 // getDeclaredMethod looks only at the runtime class itself; if that class does not
			 // declare setItemHeight, the exception is caught and only a warning is logged.
			 Method m = tree.getClass().getDeclaredMethod("setItemHeight", int.class);
			 m.setAccessible(true);
			 GC gc = new GC(Display.getCurrent());
			 int appliedHeight = (int)(factor * gc.getFontMetrics().getHeight());
			 gc.dispose();
			 
			 if(SystemUtils.IS_OS_WINDOWS) {
				 // Example: font height 20 times factor 2 gives 40; at 200% native zoom that
				 // becomes 80, then the cap below reduces it to 50.
				 appliedHeight = DPIUtil.scaleUp(appliedHeight, DPIUtil.getNativeDeviceZoom());
			 }
			 
			 if(appliedHeight > MAX_ITEM_HEIGHT) {
				 appliedHeight= MAX_ITEM_HEIGHT;
			 }
			 
			 m.invoke(tree, appliedHeight);
		 } catch (Exception e) {
			 logger.warn("Could not set itemHeight of table");
		 }
	}

	/**
	 * Durch Refresh wird nicht nur die Datenbasis, sondern auch die UI neu initialisiert
	 */
	public void refresh() {
		try {
			// Setting the input again makes the content provider reload from scratch, so filters
			// and search state are re-applied.
			getTreeViewer().setInput(getIssue());
		} catch (Exception e) {
			logger.error("Could not refresh data: ", e);
		}
	}
	
	/**
	 * Durch Refresh wird nicht nur die Datenbasis, sondern auch die UI neu initialisiert
	 */
	public void refreshCourse() {
		try {
			// Uses the issue's course as input, which switches the content provider into course
			// mode; requires a non-null issue.
			getTreeViewer().setInput(getCourse());
		} catch (Exception e) {
			logger.error("Could not refresh data: ", e);
		}
	}

	/**
	 * Expands the tree with the current element
	 */
	public void expandElement(Object elem) {
		try {
			// Adds elem to the currently expanded elements instead of replacing them, so existing
			// expansions stay open.
			Object[] obj = treeViewer.getExpandedElements();
			List<Object> list = new ArrayList<Object>(Arrays.asList(obj));
			list.add(elem);
			treeViewer.setExpandedElements(list.toArray());
		} catch (Exception e) {
			logger.error("Could not expand tree on object: " + elem);
		}
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public void setTreeViewer(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
	}

	public IContentProvider getContentProvider() {
		return contentProvider;
	}

	public void setContentProvider(IContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}

	public CellLabelProvider getLabelProvider() {
		return labelProvider;
	}

	public void setLabelProvider(CellLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	public void expandToLevel(Object elem, int level) {
		this.treeViewer.expandToLevel(elem, level);
	}

	public void selectElement(Object elem) {
		// Reveal scrolls and expands the tree so the selected element becomes visible.
		this.treeViewer.setSelection(new StructuredSelection(elem), true /* reveal */);
	}

	public abstract void initialize();

	public interface TreeCallback {
		/**
		 * callback on selecting an item
		 * 
		 * @param selectedItem
		 */
		void onItemSelected(Object selectedItem);

		/**
		 * Reset to the current course selection
		 */
		void onReset();

		/**
		 * Double clicking on an item
		 * 
		 * @param selectedItem
		 */
		void onItemDoubleClicked(Object selectedItem);
	}

	public ILPIssueDef getIssue() {
		return issue;
	}

	public ILPCourseDef getCourse() {
		// Delegates to the issue, so it needs setIssue or the constructor to have supplied a
		// non-null issue.
		return issue.getCourse();
	}

	public void setIssue(ILPIssueDef issue) {
		this.issue = issue;
		// Keeps a MasterViewLabelProvider in step with the current issue; other label provider
		// types are not updated.
		if (this.labelProvider instanceof MasterViewLabelProvider) {
			((MasterViewLabelProvider) this.labelProvider).setIssueDef(this.issue);
		}
	}

	/**
	 * <pre>public boolean isContainerEnabled()</pre>
	 */
	public boolean isContainerEnabled() {
		return this.container.isEnabled();
	}
	
	/**
	 * <b>setEnabled(boolean enabled)</b><br>
	 * Enables or disables the widgets used by the Master Tree View<br>
	 */
	public void setEnabled(boolean enabled){
		this.container.setEnabled(enabled);
		// Focus is taken only when enabling, and is skipped on macOS while focus is restricted by
		// the viewer settings.
		if(enabled && !(ViewerSettings.getInstance().isFocusRestricted() && SystemUtils.IS_OS_MAC)){
			this.container.setFocus();	
		}
	}
	
	protected void installBackgroundPainter(){
		// EraseItem runs before each item is painted, so the selection background can be drawn in
		// place of the native one.
		getTreeViewer().getTree().addListener(SWT.EraseItem, new Listener(){

			public void handleEvent(Event event) {
				try{
					// No selection drawing, we'll do it ourselves
					event.detail &= ~SWT.HOT;
					if ((event.detail & SWT.SELECTED) == 0)
						return; // item not selected

					Tree tree = ((Tree)event.widget);
					int clientWidth = tree.getClientArea ().width;
					GC gc = event.gc;
					
					Color oldBackground = gc.getBackground();
					
					gc.setBackground(selectionColor);
					// Fills the whole client width, not just the cell, so the selection colour
					// spans the full row across columns.
					gc.fillRectangle(0, event.y, clientWidth, event.height);
					
					gc.setBackground(oldBackground);
					
					// Clearing SELECTED stops the platform from painting its own selection over
					// the custom colour.
					event.detail &= ~SWT.SELECTED;
				}
				catch(Exception ex){
					logger.error("Could not change background color of tree item", ex);
				}
			}
			
		});
	}
}
