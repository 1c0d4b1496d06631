/*
 * Shows an issue's resources as either a topic tree or an exercise tree, and rebuilds the viewer
 * when the mode stored in the shared ResourceTocModel calls for the other kind. Selections and
 * double-clicks in the active tree come back through the tree callback. They go out as broker
 * events or as navigation calls on the view mediator. Incoming synchToc, issueChanged and
 * reloadIssue events are filtered by course, then update the issue, the model's media tabs and the
 * view mode, reload the tree and select the synced element. The issue field, the model and the two
 * viewer fields are shared by all these paths, and setViewMode does nothing until createViewer has
 * stored a parent composite.
 */
package ch.miretec.ilp.rcp.masterview.parts.toc;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.masterview.parts.adapter.AbstractMasterTreeView;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ExerciseResourceLabelProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ExerciseTreeView;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPExerciseTreeViewContentProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPTopicLabelProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPTopicSectionContentProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPTopicTreeViewContentProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.TopicColumnAdapter;
import ch.miretec.ilp.rcp.masterview.parts.adapter.TopicResourceLabelProvider;
import ch.miretec.ilp.rcp.masterview.parts.listener.IssueMenuListener;
import ch.miretec.ilp.view.ResourceTocModel;

import java.util.HashMap;

import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class ResourceTocViewPart extends AbstractTocPart implements AbstractMasterTreeView.TreeCallback {
    protected static final int topicIndentSize = 37;
    protected static final int exerciseIndentSize = 37;

    private static ILogger logger = ILPLogManager.getLogger(ResourceTocViewPart.class);

    /**
     * Holds the topic/exercise mode, the course mode and the media tabs. It is re-initialized from
     * the issue in loadIssue, reloadResources and changeIssue, and its current media type info
     * feeds the label providers and every outgoing selection or issue event.
     */
    private ResourceTocModel resourceModel = new ResourceTocModel();

    /**
     * After createViewer, at most one of these two viewers is non-null, because the other is
     * disposed and cleared first.
     */
    private TopicColumnAdapter topicViewer;
    private ExerciseTreeView exerciseViewer;

    /**
     * Records which tree createViewer last built. setViewMode compares against it to decide on a
     * rebuild, and getActiveViewer uses it to pick the viewer.
     */
    private boolean topicViewActive = true;
    /**
     * Parent from the last createViewer call; while it is null, setViewMode cannot rebuild
     * anything.
     */
    private Composite viewComposite;

    /**
     * Set by double-click and by synchToc, but not by a single selection. onItemSelected compares
     * it by identity to skip re-posting, and synchToc uses equals to skip a topic already shown.
     */
    protected ILPTopic currentTopic;
    protected ILPExercise currentExercise;

    private ToolItem filterItem;

    protected void reloadView() {
        // The ready flag is cleared, so the part counts as not ready until it is loaded again.
        super.setReady(false);
    }

    @Override
    protected void createViewer(Composite parent) {
        viewComposite = parent;

        // Both old trees are disposed before a new one is built, so repeated rebuilds from
        // setViewMode do not stack trees in the same parent.
        if (topicViewer != null) {
            topicViewer.disposeTree();
            topicViewer = null;
        }
        if (exerciseViewer != null) {
            exerciseViewer.disposeTree();
            exerciseViewer = null;
        }

        // The model's mode, not topicViewActive or the flag given to setViewMode, decides which
        // tree is built.
        if (resourceModel.isTopicMode()) {
            topicViewer = new TopicColumnAdapter(getPerspective(), createLabelProvider(),
                createContentProvider(), issue, this);
            topicViewer.createTree(parent, getAutoExpandLevel(), viewerWidth, isFilterable(), topOffset);
            topicViewActive = true;
            topicViewer.relayout();
        } else {
            exerciseViewer = new ExerciseTreeView(getPerspective(), createExerciseLabelProvider(), createExerciseContentProvider(), issue, this);
            exerciseViewer.createTree(parent, getAutoExpandLevel(), viewerWidth, isFilterable(), topOffset);
            topicViewActive = false;
            exerciseViewer.relayout();
            // The exercise tree is limited to the group of currentExercise, so an exercise has to
            // be set before exercise mode is built.
            exerciseViewer.getExerciseContentProvider().setExerciseGroup(currentExercise.getExerciseGroup());
        }
        refreshViewers();
    }

    /**
     * The flag only decides whether a rebuild happens; the kind of tree built still follows
     * resourceModel.isTopicMode(). For example, setViewMode(true) while the exercise tree is
     * active rebuilds, and it yields a topic tree only if the model is in topic mode.
     */
    protected void setViewMode(boolean topicMode) {
        if (topicMode != topicViewActive) {
            if (viewComposite != null) {
                createViewer(viewComposite);
            }
        }
    }

    protected IContentProvider createContentProvider() {
        // The provider is picked by a name configured for this part's perspective. An unknown or
        // null name logs an error and falls back to the tree-view provider.
        String cp = RCPApplicationConfig.tocContentProviderForPerspective(modelService.getPerspectiveFor(part));
        if ("ILPTopicSectionContentProvider".equals(cp)) {
            return new ILPTopicSectionContentProvider();
        } else if ("ILPTopicTreeViewContentProvider".equals(cp)) {
            return new ILPTopicTreeViewContentProvider();
        }
        logger.error("Could not find a valid ContentProvider: " + cp);
        return new ILPTopicTreeViewContentProvider();
    }

    protected CellLabelProvider createLabelProvider() {
        MPerspective activePerspective = getPerspective();
        String lp = RCPApplicationConfig
            .tocLabelProviderForPerspective(activePerspective);
        boolean showAccessPath = RCPApplicationConfig
            .tocShowAccessPath(activePerspective);

        // Both branches build the same provider type from the configured access-path flag and the
        // model's media info; the configured name only decides whether an error is logged.
        if (ILPTopicLabelProvider.class.getSimpleName().equals(lp)) {
            return new TopicResourceLabelProvider(showAccessPath, resourceModel.getCurrentMediaTypeInfo());
        }

        logger.error("Could not find a valid LabelProvider: " + lp);
        return new TopicResourceLabelProvider(showAccessPath, resourceModel.getCurrentMediaTypeInfo());
    }

    protected IContentProvider createExerciseContentProvider() {
        return new ILPExerciseTreeViewContentProvider();
    }

    private CellLabelProvider createExerciseLabelProvider() {
        return new ExerciseResourceLabelProvider(resourceModel.getCurrentMediaTypeInfo(), currentIssue());
    }

    @Override
    public int getAutoExpandLevel() {
        return 2;
    }

    /**
     * Returns null when the tree matching the flag has not been built yet.
     */
    protected AbstractMasterTreeView getActiveViewer() {
        return topicViewActive ? topicViewer : exerciseViewer;
    }

    @Override
    protected void loadIssue() {
        super.loadIssue();

        // When the superclass leaves no issue, the registry's current issue is used, and the model
        // and media tabs are built from that issue.
        if (issue == null) {
            issue =
                ILPBookRegistry.instance().getCurrentIssue();
        }
        resourceModel.initialize(issue);
        resourceModel.buildMediaTabs();
    }

    protected void refreshViewers() {
        if (topicViewer != null) {
            topicViewer.initialize();
        }
        if (exerciseViewer != null) {
            exerciseViewer.initialize();
        }
    }

    @Override
    protected ToolBar createToolBar(Composite composite) {
        ToolBar toolbar = new ToolBar(composite, SWT.FLAT
            | SWT.RIGHT);
        toolbar.setFont(
            RCPApplicationConfig.instance().getMasterViewToolbarFont());
        toolbar.setBounds(10, 129, 181, 21);
        toolbar.setBackground(RCPResourceHelper
            .asSWTColor(AppConfig.getInstance().getString("ILPView.master.view.toolbar.bg.color")));
        toolbar.setForeground(RCPResourceHelper
            .asSWTColor(AppConfig.getInstance().getString("ILPView.master.view.toolbar.fg.color")));

        // The toolbar spans two columns of the parent grid and takes any spare width.
        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.verticalAlignment = GridData.CENTER;
        gridData.horizontalSpan = 2;
        gridData.grabExcessHorizontalSpace = true;
        toolbar.setLayoutData(gridData);

        createFilterItem(toolbar);
        return toolbar;
    }

    protected void createFilterItem(ToolBar toolbar) {
        // The button starts with the "on" icon, and clicking it requests the resource filter
        // again.
        filterItem = new ToolItem(toolbar, SWT.PUSH);
        filterItem
            .setImage((Image) AppConfig.getInstance().loadImage("icons/content/filter_settings_on.png")
                .getPlatformImage());
        filterItem.setToolTipText(LocalizedStrings.localize("label.board.filter"));
        filterItem.setEnabled(true);

        filterItem.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                openResourceFilter();
            }
        });
    }

    /**
     * openResourceFilter passes true; the synchToc branch that receives resource groups without an
     * issue or exercise passes false.
     */
    protected void updateFilterIcon(boolean filterActive) {
        if (filterItem != null) {
            String iconFile = filterActive ? "icons/content/filter_settings_on.png" : "icons/content/filter_settings_off.png";
            filterItem.setImage((Image) AppConfig.getInstance().loadImage(iconFile).getPlatformImage());
        }
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        // The filter is requested once right after creation, so the icon starts in the active
        // state.
        openResourceFilter();
    }

    @Override
    protected boolean isAllIssuesSelected() {
        // Course mode of the model counts as having all issues selected.
        return resourceModel.isCourseMode();
    }

    public void openResourceFilter() {
        HashMap<String, Object> m =
            new HashMap<String, Object>();
        m.put("issue", issue);
        // The request is posted asynchronously with only the current issue; the icon is switched
        // to active without waiting for a reply.
        eventBroker.post("selectResourceFilter", m);
        updateFilterIcon(true);
    }

    protected void reloadResources() {
        resourceModel.initialize(issue);
        resourceModel.buildMediaTabs();
    }

    @Override
    protected IssueMenuListener createMenuListener() {
        // An issue chosen from the menu is not applied here but goes out through postIssueChanged,
        // together with the model's resource data.
        return new IssueMenuListener(imageLabel, eventBroker, currentCourse()) {
            @Override
            protected void sendIssueChanged(ILPIssueDef newIssue) {
                postIssueChanged(newIssue);
            }
        };
    }

    @Override
    public void onItemDoubleClicked(Object o) {
        // Double-clicks on objects of other types are ignored. Storing the element means a later
        // single selection of the same object posts nothing.
        if (o instanceof ILPTopic) {
            currentTopic = (ILPTopic) o;
            ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(currentTopic, null, 0, null, null);
        } else if (o instanceof ILPExercise) {
            currentExercise = (ILPExercise) o;
            ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadExercise(currentExercise, null);
        }
    }

    @Override
    public void onItemSelected(Object o) {
        if (o == null) {
            return;
        }

        HashMap<String, Object> eventData =
            new HashMap<String, Object>();
        if (o instanceof ILPTopic) {
            ILPTopic topic = (ILPTopic) o;
            // The check is by identity against currentTopic, which this method never updates.
            // Selecting topic A twice therefore posts twice unless A came from a double-click or
            // synchToc.
            if (currentTopic == topic) {
                return;
            }

            eventData.put("issue", topic.getIssue());
            eventData.put("topic", topic);
        }
        // The two checks are independent, so an object that is neither a topic nor an exercise
        // still posts an event carrying only the resource data.
        if (o instanceof ILPExercise) {
            ILPExercise exercise = (ILPExercise) o;
            if (currentExercise == exercise) {
                return;
            }

            eventData.put("issue", exercise.getIssue());
            eventData.put("exercise", exercise);
        }

        // Without media info, the event carries only the issue and the element.
        ResourceTocModel.MediaTypeInfo mediaTypeInfo = resourceModel.getCurrentMediaTypeInfo();
        if (mediaTypeInfo != null) {
            eventData.put("resourceGroups", mediaTypeInfo.getGroups());
            eventData.put("resourceReferences", mediaTypeInfo.getReferences());
        }
        eventBroker.post("selectResourceInDetailview", eventData);
    }

    @Override
    protected void subscribeEvents() {
        super.subscribeEvents();

        // A single handler serves all three subscribed topics and branches on event.getTopic();
        // absent properties arrive as null.
        EventHandler eventHandler = new EventHandler() {
            @Override
            public void handleEvent(Event event) {
                String courseId = (String) event.getProperty("courseId");
                String ref = (String) event.getProperty("courseReference");
                ILPIssueDef issue = (ILPIssueDef) event.getProperty("issue");
                ILPTopic topic = (ILPTopic) event.getProperty("topic");
                ILPExercise exercise = (ILPExercise) event.getProperty("exercise");
                ILPResource.ResourceGroup[] resourceGroups = (ILPResource.ResourceGroup[]) event.getProperty("resourceGroups");
                ILPResource.MediaType mediaType = (ILPResource.MediaType) event.getProperty("selectedMediaType");

                // only react on events originating from our own course
                if (issue != null && issue.getCourse() != null) {
                    // The course check applies only when the event carries an issue that has a
                    // course; events without one pass through to the next check.
                    if (!(issue.getCourse().getCourseId().equals(ResourceTocViewPart.this.courseId)
                        && issue.getCourse().getReference().equals(ResourceTocViewPart.this.courseReference))) {
                        return;
                    }
                }

                // ignore events addressed to another course than the current issue's
                if (courseId != null && ref != null) {
                    // This check runs only when both courseId and courseReference are present, and
                    // it compares them against the course of this part's issue.
                    if (!(ResourceTocViewPart.this.issue.getCourse().getCourseId().equals(courseId)
                        && ResourceTocViewPart.this.issue.getCourse().getReference().equals(ref))) {
                        return;
                    }
                }

                // synchToc has three exclusive cases, tried in order: a topic different from the
                // current one, then an exercise, then a filter result.
                if ("synchToc".equals(event.getTopic())) {
                    if (topic != null && !topic.equals(currentTopic)) {
                        // The model mode is set before setViewMode, so a rebuild from createViewer
                        // produces the topic tree.
                        resourceModel.setTopicMode(true);

                        currentTopic = topic;
                        // The issue is applied before the rebuild, because createViewer passes the
                        // issue field to the new viewer.
                        applyIssue(topic.getIssue());
                        setViewMode(true);
                        reloadTree();
                        reloadResources();
                        // A hidden topic is replaced by its parent for expanding and selecting.
                        // For example, a hidden H under P leaves P expanded, selected and stored
                        // as currentTopic.
                        if (topic.isHidden()) {
                            topic = topic.getParent();
                        }
                        currentTopic = topic;

                        // A missing level counts as 1.
                        int level =
                            topic.getLevel() != null ? topic.getLevel()
                                .intValue() : 1;
                        // Expansion and selection come after reloadTree and reloadResources, so
                        // they act on the refreshed tree.
                        getActiveViewer().expandToLevel(topic, level);
                        getActiveViewer().selectElement(topic);
                    } else if (exercise != null) {
                        resourceModel.setTopicMode(false);

                        currentExercise = exercise;
                        currentExercise = exercise;
                        applyIssue(exercise.getIssue());
                        setViewMode(false);
                        reloadTree();
                        reloadResources();

                        int level =
                            exercise.getLevel() != null ? exercise.getLevel()
                                .intValue() : 1;
                        getActiveViewer().expandToLevel(exercise, level);
                        ((ExerciseTreeView) getActiveViewer()).getExerciseContentProvider()
                            .setExerciseGroup(exercise.getExerciseGroup());
                        getActiveViewer().selectElement(exercise);
                    } else if (resourceGroups != null && exercise == null
                        && issue == null) {
                        // A filter result: groups and media type go into the model, and tabs are
                        // rebuilt. Image-topic media requests the topic view and any other media
                        // type requests the exercise view, then the icon is turned off.
                        resourceModel.setResourceGroups(resourceGroups);
                        resourceModel.setSelectedMediaType(mediaType);
                        resourceModel.buildMediaTabs();
                        setViewMode(mediaType == ILPResource.MediaType.IMAGE_TOPIC);
                        updateFilterIcon(false);
                    }
                }
                if ("issueChanged".equals(event.getTopic())) {
                    // Nothing happens when the event has no issue or its issue equals the current
                    // one. changeIssue updates the field, the active viewer and the model before
                    // the mode is set.
                    if (issue != null && !issue.equals(ResourceTocViewPart.this.issue)) {
                        changeIssue(issue);
                        // Here only image-topic media selects topic mode, as in the filter branch
                        // above.
                        setViewMode(mediaType == ILPResource.MediaType.IMAGE_TOPIC);

                        // The exercise group is passed on only when the exercise tree ended up
                        // active.
                        if (exercise != null && !topicViewActive) {
                            ((ExerciseTreeView) getActiveViewer()).getExerciseContentProvider()
                                .setExerciseGroup(exercise.getExerciseGroup());
                        }
                        reloadIssueContent(true);
                    }
                }
                if ("reloadIssue".equals(event.getTopic())) {
                    // Compared with equals, so an equal issue instance also triggers a reload;
                    // assumes an issue is set.
                    if (issue != null && ResourceTocViewPart.this.issue.equals(issue)) {
                        reloadIssueContent(true);
                    }
                }
            }
        };
        // Subscriptions happen only when a broker has been injected; otherwise the part never
        // receives these events.
        if (eventBroker != null) {
            eventBroker.subscribe("synchToc", eventHandler);
            eventBroker.subscribe("reloadIssue", eventHandler);
            eventBroker.subscribe("issueChanged", eventHandler);
        } else {
            logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
        }
    }

    /**
     * Updates both existing viewers but leaves the model as it is, unlike changeIssue, which
     * touches only the active viewer and re-initializes the model.
     */
    protected void applyIssue(ILPIssueDef issue) {
        this.issue = issue;
        if (topicViewer != null) {
            topicViewer.setIssue(issue);
        }
        if (exerciseViewer != null) {
            exerciseViewer.setIssue(issue);
        }
    }

    public void postIssueChanged(ILPIssueDef newIssue) {
        HashMap<String, Object> eventData =
            new HashMap<String, Object>();
        eventData.put("issue", newIssue);

        ResourceTocModel.MediaTypeInfo mediaTypeInfo = resourceModel.getCurrentMediaTypeInfo();
        if (mediaTypeInfo != null) {
            eventData.put("resourceGroups", mediaTypeInfo.getGroups());
            eventData.put("resourceReferences", mediaTypeInfo.getReferences());
        }
        // allIssues carries the model's course mode, and force is always true. When the new issue
        // belongs to this part's course, the part's own issueChanged handler also receives this
        // event.
        eventData.put("allIssues", resourceModel.isCourseMode());
        eventData.put("force", true);
        eventBroker.post("issueChanged", eventData);
    }

    @Override
    protected void reloadTree() {
        if (topicViewer != null) {
            topicViewer.refresh();
        }
        if (exerciseViewer != null) {
            exerciseViewer.refresh();
        }

    }

    @Override
    protected void showDetailView() {
        // The detail view is shown only when a view mediator is registered; the following
        // onRefresh does nothing in this class.
        if (ILPViewRegistry.getInstance().getViewMediator() != null) {
            ILPViewRegistry.getInstance().getViewMediator().showDetailViewResources(issue);
            onRefresh();
        }
    }

    @Override
    public void onReset() {
        // nothing to do here
    }

    protected void onRelease() {
        // nothing to do here
    }

    protected void onRefresh() {
        // nothing to do here
    }

    @Override
    public void onFocus() {
        // nothing to do here
    }

    @Override
    protected boolean isFilterable() {
        // createTree is always called with filtering off for both trees.
        return false;
    }

    protected void changeIssue(ILPIssueDef issue) {
        this.issue = issue;
        // Only the active viewer gets the issue; this fails if no viewer has been built for the
        // current flag.
        getActiveViewer().setIssue(issue);
        resourceModel.initialize(this.issue);
        resourceModel.buildMediaTabs();
    }

    @Override
    public String toString() {
        return super.toString() + "(" + courseId + ")";
    }
}
