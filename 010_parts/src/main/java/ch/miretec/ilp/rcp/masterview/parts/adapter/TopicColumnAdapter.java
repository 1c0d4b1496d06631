/*
 * Adds two narrow icon columns to the master tree and routes tree selections to the view's
 * callback. The first column shows a bookmark icon for bookmarked topics. The second shows a
 * checked icon for processed topics and lets the user toggle that state through a checkbox editor.
 * A toggle is saved through the book repository, after which the callback is reset and the tree
 * refreshed so both columns reread topic state. `initialize` makes a topic selection switch the
 * current profile's issue, unless that issue is locked, before expanding the topic and notifying
 * the callback.
 */
package ch.miretec.ilp.rcp.masterview.parts.adapter;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTransientAggregatedNote;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.constants.ILPViewRegistry;

import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class TopicColumnAdapter extends AbstractMasterTreeView {

    protected int columnWeight = 2;

    /**
     * Receives the arguments in a different order from the superclass constructor and passes them
     * on unchanged.
     */
    public TopicColumnAdapter(
            final MPerspective perspective,
            final CellLabelProvider labelProvider,
            final IContentProvider contentProvider,
            final ILPIssueDef currentIssue,
            final TreeCallback callback) {

        super(callback, perspective, labelProvider, contentProvider, currentIssue);
    }

    /**
     * Builds the bookmark and processed columns in that order and returns the processed column,
     * which is the only one with editing support.
     */
    @Override
    protected TreeViewerColumn createColumn(final TreeColumnLayout layout,
                                            final TreeViewerColumn column) {

        // column to show state and bookmark
        final TreeViewerColumn cs = new TreeViewerColumn(getTreeViewer(), SWT.NONE);
        final TreeViewerColumn cb = new TreeViewerColumn(getTreeViewer(), SWT.NONE);

        // Both columns get weight 2, a 20-pixel minimum width and no resizing, so the tree column
        // layout always gives them equal narrow shares.
        layout.setColumnData(cs.getColumn(), new ColumnWeightData(2, 20, false));
        layout.setColumnData(cb.getColumn(), new ColumnWeightData(2, 20, false));

        // These pixel widths apply until the tree column layout next sizes the columns from the
        // weight data set above.
        cs.getColumn().setWidth(25);
        cs.getColumn().setAlignment(SWT.LEFT);

        cb.getColumn().setWidth(20);
        cb.getColumn().setAlignment(SWT.LEFT);

        // Non-topic rows get no image. Any exception while looking up the bookmark icon falls back
        // to the "off" cell icon, so a failing lookup never breaks painting of the row.
        cs.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public Image getImage(final Object element) {
                try {
                    if (!(element instanceof final ILPTopic topic)) {
                        return null;
                    }
                    return TopicColumnAdapter.this.getBookmarkIcon(topic);
                } catch (final Exception e) {
                    return (Image) AppConfig.getInstance().loadImage("icons/content/cell_selected_off.png").getPlatformImage();
                }
            }

            @Override
            public String getText(final Object element) {
                // Empty text so the cell shows only the icon.
                return "";
            }
        });

        // Same pattern as the bookmark column, but the icon reflects the processed flag.
        cb.setLabelProvider(new ColumnLabelProvider() {

            @Override
            public Image getImage(final Object element) {
                try {
                    if (!(element instanceof final ILPTopic topic)) {
                        return null;
                    }
                    return TopicColumnAdapter.this.getProcessedIcon(topic);
                } catch (final Exception e) {
                    return (Image) AppConfig.getInstance().loadImage("icons/content/cell_selected_off.png").getPlatformImage();
                }
            }

            @Override
            public String getText(final Object element) {
                return "";
            }
        });

        cb.setEditingSupport(new EditingSupport(this.getTreeViewer()) {

            @Override
            protected void setValue(final Object element, final Object value) {
                // The casts hold because `canEdit` allows only topics, and the checkbox editor
                // always supplies a Boolean.
                final ILPTopic topic = (ILPTopic) element;
                final boolean v = (Boolean) value;
                try {
                    // Tracking runs inside the same try as the save, so an exception from tracking
                    // also skips the save and is logged as a failed mark.
                    AnalyticsService.getInstance().trackEvent("DetailContentAction", "CourseTocView: TOPIC PROCESSED: " + v, "" + topic);
                    BookRepository.getInstance().setTopicProcessed(topic, v);
                } catch (final Exception e) {
                    logger.warn("Could not mark topic as processed: " + topic.getTitle(), e);
                }
                // Reset and refresh run whether or not the save succeeded, so the processed icon
                // is redrawn from whatever state the topic now reports.
                TopicColumnAdapter.this.callback.onReset();
                TopicColumnAdapter.this.getTreeViewer().refresh();
            }

            @Override
            protected Object getValue(final Object element) {
                // Gives the checkbox editor its starting value, which it flips when the cell is
                // clicked.
                if (element instanceof final ILPTopic topic) {
                    return topic.isProcessed();
                }
                return null;
            }

            @Override
            protected CellEditor getCellEditor(final Object element) {
                if (element instanceof ILPTopic) {
                    // A new checkbox editor is created on the tree for each edit.
                    return new CheckboxCellEditor(TopicColumnAdapter.this.getTreeViewer().getTree());
                }
                return null;
            }

            @Override
            protected boolean canEdit(final Object element) {
                return (element instanceof ILPTopic);
            }

        });

        return cb;
    }

    @Override
    public void initialize() {
        this.getTreeViewer().addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(final SelectionChangedEvent event) {
                final ITreeSelection s = (ITreeSelection) event.getSelection();

                // An empty selection has no first element and is ignored.
                final Object e = s.getFirstElement();
                if (e == null) {
                    return;
                }

                if (e instanceof ILPTopic) {
                    final ILPTopic topic = (ILPTopic) s.getFirstElement();

                    if (topic != null) {
                        // For a locked issue, the selection neither changes the current issue nor
                        // expands the topic nor reaches the callback.
                        if (ILPViewRegistry.getInstance().isIssueLocked(topic.getIssue())) {
                            return;
                        }
                        // The current issue is set first, so the callback runs with the profile
                        // already pointing at the selected topic's issue.
                        ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(topic.getIssue());

                        TopicColumnAdapter.this.expandElement(topic);
                        TopicColumnAdapter.this.callback.onItemSelected(topic);

                    }
                } else if (e instanceof ILPTransientAggregatedNote) {
                    // Aggregated notes and search results go straight to the callback without
                    // changing the current issue. Other element types are ignored.
                    final ILPTransientAggregatedNote item = (ILPTransientAggregatedNote) s.getFirstElement();
                    TopicColumnAdapter.this.callback.onItemSelected(item);
                } else if (e instanceof SearchResult) {
                    final SearchResult item = (SearchResult) s.getFirstElement();
                    TopicColumnAdapter.this.callback.onItemSelected(item);
                }

            }
        });

        // The background painter is installed after the selection listener is registered.
        this.installBackgroundPainter();
    }

    /**
     * Returns the checked icon for a processed topic, otherwise null.
     */
    protected Image getProcessedIcon(final ILPTopic topic) {
        if (topic.isProcessed()) {
            return (Image) AppConfig.getInstance().loadImage("icons/content/checked.png").getPlatformImage();
        }
        return null;
    }

    /**
     * Returns the bookmark icon for a bookmarked topic, otherwise null.
     */
    protected Image getBookmarkIcon(final ILPTopic topic) {
        if (topic.isBookmarked()) {
            return (Image) AppConfig.getInstance().loadImage("icons/content/checked_bookmark.png").getPlatformImage();
        } else {
            return null;
        }
    }

    /**
     * True when the view was built with the bookmarks content provider, as
     * `CourseBookmarksViewPart` does.
     */
    public boolean usesBookmarksProvider() {
        return (this.getContentProvider() instanceof ILPBookmarksContentProvider);
    }

}
