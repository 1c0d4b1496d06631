/*
 * Shows a drop-down menu that lets the user switch the current issue of one course. It opens from
 * a tool item on selection or from a control on mouse release. Each opening rebuilds the menu from
 * the repository's ordered issues and can insert section headings taken from the course's
 * "issueSections" property. The current issue is marked with an arrow and becomes the default
 * item. Choosing an entry first sends store events for the current topic and exercise, then
 * synchronizes the book registry, then sends a forced issue-change event.
 */
package ch.miretec.ilp.rcp.masterview.parts.listener;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTransientIssueDef;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

public class IssueMenuListener extends SelectionAdapter implements MouseListener {

    private static final ILogger log = ILPLogManager.getLogger(IssueMenuListener.class);

    /**
     * Replaced by a new menu each time the list is filled. It is also created once in the
     * constructor.
     */
    private Menu menu;
    private IEventBroker eventBroker;
    private ILPCourseDef course;
    private Widget widget;

    public IssueMenuListener(final Widget widget, final IEventBroker eventBroker, final ILPCourseDef course) {
        this.eventBroker = eventBroker;
        this.course = course;
        this.widget = widget;
        this.createMenu();
    }

    /**
     * The shell comes from a control or from a tool item's parent tool bar. For any other widget
     * the menu field is left as it was and a warning is logged.
     */
    protected void createMenu() {
        Shell control = null;
        if (this.widget instanceof Control) {
            control = ((Control) this.widget).getShell();
        } else if (this.widget instanceof ToolItem) {
            control = ((ToolItem) this.widget).getParent().getShell();
        }
        if (control != null) {
            this.menu = new Menu(control);
        } else {
            log.warn("Cannot initialize issue change listener due to missing control");
        }
    }

    /**
     * Fills the menu with the issues of the course.
     */
    private void fillIssueMenu() {
        try {
            // When the course turns off toolbar issue changes, this returns before the menu is
            // rebuilt, so the caller shows the menu as it already stood.
            if (!this.course.propertyBooleanWithName_defaultValue("toolbarIssueChange", true)) {
                return;
            }

            final boolean isIssueBased = this.course.isIssueBased();

            // re-create the menu before filling it
            this.createMenu();

            // Headings are read from entries of the form "<issueId>=<title>;". For example, with
            // "12=Basics;15=Advanced;" and an issue whose id is 15, the separator is "15=" and the
            // heading "Advanced" is added before that issue.
            final String issueString = this.course.propertyStringWithName_defaultValue("issueSections", null);

            final List<ILPIssueDef> listOfIssues = BookRepository.getInstance().getOrderedIssuesByCourseId(this.course.getCourseId(), this.course.getReference());
            for (final ILPIssueDef issue : listOfIssues) {

                if (issueString != null) {
                    final String separator = String.format("%s=", issue.getIssueId());
                    if (issueString.contains(separator)) {
                        // add a section entry before the issue
                        final String issueTitle = StringHelper.extractStringFrom_after_until(issueString, separator, ";");
                        // A transient issue def carries only the heading title. `addIssueItem`
                        // puts a separator before it.
                        final ILPTransientIssueDef n = new ILPTransientIssueDef();
                        n.setCourse(this.course);
                        n.setTitle(issueTitle);
                        this.addIssueItem(n);

                    }

                }
                // In issue-based courses, issues with no topics or exercises loaded are left out
                // entirely. Otherwise they are listed but disabled.
                if (isIssueBased && (!ILPBookHelper.hasIssueTopicsOrExercisesLoaded(issue))) {
                    continue;
                }
                this.addIssueItem(issue);
            }

        } catch (final Exception e1) {
            // Any failure while filling is logged and shown to the user as an internal-error
            // notice. Items added before the failure stay in the menu.
            log.error("Could not init issues", e1);
            AppConfig.getInstance().getViewHelper().alertNoticeCode("message.internal.error");
        }

    }

    public void addIssueItem(final ILPIssueDef issueDef) {

        // Transient entries, which are section headings, are preceded by a separator line.
        final boolean isTransientIssue = (issueDef instanceof ILPTransientIssueDef);
        if (isTransientIssue) {
            new MenuItem(this.menu, SWT.SEPARATOR);
        }

        final MenuItem item = new MenuItem(this.menu, SWT.NONE);

        // A null title shows as an empty string.
        final String issueTitle = isTransientIssue ? (((ILPTransientIssueDef) issueDef).getTitle() != null ? ((ILPTransientIssueDef) issueDef).getTitle() : "") : issueDef.getTitle() != null ? issueDef.getTitle() : "";

        // The current issue is prefixed with "► ". Every other entry gets four spaces so the
        // titles line up.
        final String text = issueDef.equals(ILPBookRegistry.instance().getCurrentIssue()) ? "\u25ba " + issueTitle : "    " + issueTitle;

        item.setText(text);
        item.setData(issueDef);

        // Headings also pass through this check, so whether they are enabled depends on what it
        // returns for a transient def.
        item.setEnabled(ILPBookHelper.hasIssueTopicsOrExercisesLoaded(issueDef));

        if (issueDef.equals(ILPBookRegistry.instance().getCurrentIssue())) {
            this.menu.setDefaultItem(item);
        }

        item.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent evt) {
                // The issue is read back from the item's data, which was set to the issue def when
                // the item was built.
                final ILPIssueDef issue = (ILPIssueDef) ((MenuItem) evt.widget).getData();
                AnalyticsService.getInstance().trackAction("IssueSelected: " + issue);

                // Store events go out before the registry switches issues, so their listeners run
                // while the registry still reports the previous issue as current.
                IssueMenuListener.this.sendStoreCurrent(issue);

                ILPBookRegistry.instance().synchronizeOnIssueChange(issue);
                IssueMenuListener.this.sendIssueChanged(issue);
            }

        });

    }

    /**
     * The "force" flag travels with the issue. `IEventBroker.send` delivers synchronously, so
     * handlers finish before the menu action returns.
     */
    protected void sendIssueChanged(final ILPIssueDef issue) {
        final Map<String, Object> data = new HashMap<>();
        data.put("issue", issue);
        data.put("force", true);
        this.eventBroker.send("issueChanged", data);
    }

    /**
     * The same map, holding only the issue, is sent with both store events.
     */
    protected void sendStoreCurrent(final ILPIssueDef issue) {
        final Map<String, Object> data = new HashMap<>();
        data.put("issue", issue);
        this.eventBroker.send("storeCurrentTopic", data);
        this.eventBroker.send("storeCurrentExercise", data);
    }

    /**
     * Shows the issue menu below the tool item.
     *
     * @param evt the event
     */
    @Override
    public void widgetSelected(final SelectionEvent evt) {
        if ((evt.detail == SWT.ARROW) || (evt instanceof SelectionEvent)) {

            // The item's bounds are relative to its tool bar. Converting their top-left corner to
            // display coordinates and adding the height places the menu directly below the item.
            final ToolItem item = (ToolItem) evt.widget;
            final Rectangle bounds = item.getBounds();
            Point pos = item.getParent().toDisplay(new Point(bounds.x, bounds.y));
            this.fillIssueMenu();
            this.menu.setLocation(pos.x, pos.y + bounds.height);
            this.menu.setVisible(true);
            return;
        }
    }

    /**
     * Shows the issue menu below the control.
     *
     * @param evt the event
     */
    @Override
    public void mouseUp(final MouseEvent evt) {
        // Same placement as for a tool item, using the control's bounds relative to its parent.
        // The menu is refilled on every release.
        final Control control = (Control) evt.widget;
        final Rectangle bounds = control.getBounds();
        Point pos = control.getParent().toDisplay(new Point(bounds.x, bounds.y));
        this.fillIssueMenu();
        this.menu.setLocation(pos.x, pos.y + bounds.height);
        this.menu.setVisible(true);
    }

    /**
     * Double clicks and mouse presses do nothing, so the menu opens only on button release.
     */
    @Override
    public void mouseDoubleClick(final MouseEvent evt) {

    }

    @Override
    public void mouseDown(final MouseEvent evt) {

    }
}
