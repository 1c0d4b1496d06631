/*
 * Specializes the course table-of-contents view to list bookmarked topics. It supplies its own
 * tool bar with a single labelled bookmarks item, a bookmarks content provider and a bookmark
 * label provider built on the same TOC model, and it turns off filtering. Deleting a topic here
 * only clears its bookmark and then reloads the lists focused on that topic. Each activation
 * reloads the tree so that bookmarks set elsewhere show up.
 */
package ch.miretec.ilp.rcp.masterview.parts.toc;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPBookmarkLabelProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPBookmarksContentProvider;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.DPIUtil;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Tree view listing the bookmarked topics of a course.
 */
public class CourseBookmarksViewPart extends CourseTocViewPart {

    /**
     * A separate logger for this class, used when clearing a bookmark fails.
     */
    private static ILogger logger2 = ILPLogManager.getLogger(CourseBookmarksViewPart.class);

    @Override
    protected ToolBar createToolBar(Composite tocGroup) {
        ToolBar bar = new ToolBar(tocGroup, SWT.FLAT);

        bar.setFont(RCPApplicationConfig.instance().getMasterViewToolbarFont());
        bar.setBounds(10, 129, 181, 42);
        bar.setForeground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString("ILPView.master.view.toolbar.fg.color")));
        bar.setBackground(RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString("ILPView.master.view.toolbar.bg.color")));

        GridData gd_bar = new GridData();
        gd_bar.horizontalAlignment = SWT.FILL;
        gd_bar.verticalAlignment = GridData.CENTER;
        gd_bar.horizontalSpan = 2;
        gd_bar.grabExcessHorizontalSpace = true;
        // On Windows the 39-pixel height is scaled by the native device zoom, so 150% gives about
        // 59 pixels. Other systems use 39 unscaled.
        gd_bar.heightHint = SystemUtils.IS_OS_WINDOWS
                ? DPIUtil.scaleUp(39, DPIUtil.getNativeDeviceZoom())
                : 39;

        bar.setLayoutData(gd_bar);

        // A push item that serves as the bookmarks label. No selection listener is attached here.
        ToolItem toolItem = new ToolItem(bar, SWT.PUSH);
        toolItem.setText(LocalizedStrings.localize("label.toolitem.bookmarks"));

        return bar;
    }

    @Override
    protected IContentProvider createContentProvider() {
        return new ILPBookmarksContentProvider(this.getTocModel());

    }

    @Override
    protected CellLabelProvider createLabelProvider() {
        // Whether labels show the access path is read from the perspective's configuration.
        boolean tocShowAccessPath = RCPApplicationConfig.tocShowAccessPath(getPerspective());
        return new ILPBookmarkLabelProvider(tocShowAccessPath, this.getTocModel());
    }

    @Override
    protected boolean isFilterable() {
        // filtering is not allowed for bookmarks
        return false;
    }

    @Override
    protected void deleteUserTopic() {
        try {
            BookRepository.getInstance().setTopicBookmarked(this.selectedTopic, false);
            // The topic stays (only its bookmark is gone): the lists reload, focused on it.
            super.reloadAndFocusTopic(this.selectedTopic);
        } catch (Exception e) {
            // Failures are logged at info level with the selected topic's issue, or "null" when no
            // topic is selected.
            CourseBookmarksViewPart.logger2.info("Could not delete user topic: " + (this.selectedTopic != null ? this.selectedTopic.getIssue() : "null") + ", " + e);
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();

        // The tree reloads after the superclass's activation handling has run.
        this.reloadTree();
    }

}
