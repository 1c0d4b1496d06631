/*
 * Shows the topics of one issue as a tree built by a column adapter, whose label and content
 * providers are chosen from the perspective settings. createViewer must run first, since it
 * creates the adapter that getViewer, reloadTree, createWidgets and setIssue rely on. One event
 * handler, subscribed to seven broker topics, drops events from other courses. Otherwise it
 * reloads the view, switches the issue or syncs the selected topic, and stores that selection in
 * the book repository so selectCurrentTopic can restore it.
 */
package ch.miretec.ilp.rcp.masterview.parts.toc;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.masterview.parts.adapter.AbstractMasterTreeView;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPTopicLabelProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPTopicSectionContentProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPTopicTreeViewContentProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.TopicColumnAdapter;

import javax.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public abstract class AbstractTopicTocPart extends AbstractTocPart implements AbstractMasterTreeView.TreeCallback {


	static ILogger logger = ILPLogManager.getLogger(BaseSearchViewPart.class);

	protected ILPTopic selectedTopic;
	/**
	 * Created in createViewer or set through setAdapter; provides the tree viewer this part works
	 * on.
	 */
	private AbstractMasterTreeView adapter;


	@Override
	protected void initContent() {
		super.initContent();
		setAutoExpandLevel(RCPApplicationConfig.tocAutoExpandLevelForTopicsInPerspective(getPerspective()));
	}


	@Override
	protected void createViewer(Composite parent) {

		// The adapter receives the current issue and this part as its tree callback. The tree uses
		// the configured expand level, the 320-pixel width and the platform's top offset.
		adapter = new TopicColumnAdapter(getPerspective(), createLabelProvider(),
				createContentProvider(), issue, this);
		adapter.createTree(parent, getAutoExpandLevel(), viewerWidth, isFilterable(), topOffset);
	}



	protected IContentProvider createContentProvider() {
		// The configured value is a simple class name, so ILPTopicSectionContentProvider selects
		// the section provider. An unknown name is logged and the tree-view provider is used
		// instead.
		String className = RCPApplicationConfig.tocContentProviderForPerspective(getPerspective());

		String sectionCPClassName = ILPTopicSectionContentProvider.class.getSimpleName();
		if(sectionCPClassName.equals(className)) {
			return new ILPTopicSectionContentProvider();
		} else {
			String treeViewCPClassName = ILPTopicTreeViewContentProvider.class.getSimpleName();
			if(treeViewCPClassName.equals(className)) {
				return new ILPTopicTreeViewContentProvider();
			} else {
				logger.error("Could not find a valid ContentProvider: "+className);
				return new ILPTopicTreeViewContentProvider();
			}
		}
	}

	protected CellLabelProvider createLabelProvider() {
		MPerspective perspective = getPerspective();
		String className = RCPApplicationConfig.tocLabelProviderForPerspective(perspective);
		boolean showAccess = RCPApplicationConfig.tocShowAccessPath(perspective);

		String sectionLPClassName = ILPTopicLabelProvider.class.getSimpleName();
		// Only one label provider is known, so an unknown name is logged but the same provider is
		// still built with the access-path flag.
		if(sectionLPClassName.equals(className)) {
			return new ILPTopicLabelProvider(showAccess);
		} else {
			logger.error("Could not find a valid LabelProvider: "+className);
			return new ILPTopicLabelProvider(showAccess);
		}
	}



	/**
	 * Replaces the superclass's detail-view behaviour. It restores the topic stored for the issue,
	 * or else the first topic, applies that topic's level, expands and selects it, and then calls
	 * onReset.
	 */
	@Override
	protected void selectCurrentTopic()  {
		if(issue==null) {
			return;
		}


		ILPTopic topic = null;
		try {
			topic = BookRepository.getInstance().findSelectedTopic(issue);
			if(topic==null) {
				topic = BookRepository.getInstance().getFirstTopic(issue);
			}
			if(topic != null) {
				applyTopicLevel(topic);
				revealTopic(topic);
				onReset();
			}
		} catch (MigrationException e) {
			logger.error("Could not select recent row for currentIssue: "+issue.getIssueId(), e);
		}
	}


	protected void revealTopic(ILPTopic topic) {
		if(topic!=null) {

			// The topic is expanded first so its tree item exists before it is selected and
			// scrolled into view.
			adapter.expandElement(topic);
			getViewer().setSelection(new StructuredSelection(topic), true);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void subscribeEvents() {

		super.subscribeEvents();

		EventHandler searchWordChangedEventHandler=new EventHandler() {
			@Override
			public void handleEvent(Event event) {


				// The issue is filled in from the topic, and the course id and reference from the
				// issue, when they are missing. Example: an event carrying only a topic of course
				// C resolves to that topic's issue and course, and passes the checks below when
				// this part shows C.
				String eventCourseId = (String)event.getProperty("courseId");
				String eventCourseRef = (String)event.getProperty("courseReference");
				ILPIssueDef eventIssue=(ILPIssueDef)event.getProperty("issue");
				ILPTopic eventTopic=(ILPTopic)event.getProperty("topic");

				// Take the issue from the topic if none was given
				if(eventIssue==null && eventTopic!=null) {
					eventIssue = eventTopic.getIssue();
				}

				// Determine the course from issue
				if((StringUtils.isEmpty(eventCourseId) || StringUtils.isEmpty(eventCourseRef)) && eventIssue != null) {
					eventCourseId = eventIssue.getCourse().getCourseId();
					eventCourseRef = eventIssue.getCourse().getReference();
				}

				// An event whose issue or topic belongs to another course id or reference is
				// dropped.
				if(eventIssue!=null && eventIssue.getCourse()!=null &&
						(!eventIssue.getCourse().getCourseId().equals(courseId) ||
								!eventIssue.getCourse().getReference().equals(courseReference))) {
					return;
				}

				if(eventTopic!=null && 	(!eventTopic.getIssue().getCourse().getCourseId().equals(courseId) ||
						!eventTopic.getIssue().getCourse().getReference().equals(courseReference))) {
					return;
				}

				// ignore events of other courses
				if (courseId.equals(eventCourseId) && courseReference.equals(eventCourseRef)) {



					if("synchToc".equals(event.getTopic())) {
						// A bookmark view only remembers the topic and leaves its tree untouched.
						if(isBookmarkView()) {
							selectedTopic=eventTopic;
							return;
						}
						if(eventTopic!=null && !eventTopic.equals(selectedTopic)){
							// The previous topic is marked processed only when the event asks for
							// it and next-topic navigation is enabled in the viewer settings.
							Boolean markPreviousAsProcessed = (Boolean) event.getProperty("markPreviousAsProcessed");
							if(markPreviousAsProcessed != null && markPreviousAsProcessed) {
								if(ch.miretec.ilp.constants.ViewerSettings.getInstance().isNavigateNextTopic()) {
									onTopicProcessed(selectedTopic, true);
									// The previously selected topic is marked processed and
									// refreshed.
									refreshTopic(selectedTopic);
								}
							}
							selectedTopic = eventTopic;

							// Compared by reference: a topic from a different issue object
							// switches the issue, reloads the tree and updates the header before
							// the topic is shown.
							if(eventTopic.getIssue() != issue) {
								setIssue(eventTopic.getIssue());
								reloadTree();
								updateHeader();
							}

							// A topic without a level is expanded one level deep.
							int topicLevel = eventTopic.getLevel()!=null ? eventTopic.getLevel() : 1;
							getViewer().expandToLevel(eventTopic, topicLevel);
							setFilterApplied(true);


							revealTopic(eventTopic);
							try {
								// Storing the selection lets selectCurrentTopic restore it later;
								// migration errors here are ignored.
								BookRepository.getInstance().selectTopic(eventTopic);
							} catch (MigrationException e) {
								// ignored
							}
						} else {
							// The same topic, or no topic, is only revealed again; revealTopic
							// ignores null.
							revealTopic(eventTopic);
						}
					}

					if("issueChanged".equals(event.getTopic())) {
						if(eventIssue!=null) {
							// issueChanged acts only for a different issue, while loadIssue acts
							// for any issue. Both reload the view, switch to the event's issue and
							// select its current topic.
							if(!eventIssue.equals(issue)) {
								reloadView();
								setIssue(eventIssue);
								reloadIssueContent(true);
							}
						}
					}

					if("loadIssue".equals(event.getTopic())) {
						if(eventIssue!=null) {
							reloadView();
							setIssue(eventIssue);
							reloadIssueContent(true);
						}
						return;
					}

					if("reloadIssue".equals(event.getTopic())) {
						if(eventIssue!=null) {
							// Only the issue already shown is reloaded; events for other issues
							// are ignored.
							if(eventIssue.equals(issue)) {
								reloadView();
								reloadIssueContent(true);
							}
						}
						return;
					}
					if("reloadTopics".equals(event.getTopic())) {
						reloadTree();

						revealTopic(eventTopic);


					}

					if(event.getTopic().equals("showDashboard")) {
						updateDashboardState(true);
						// TODO this should only be for the focused View!!
					}
					// disableToc and enableToc turn the adapter's tree off or on.
					if(event.getTopic().equals("disableToc")) {
						adapter.setEnabled(false);
					}
					if(event.getTopic().equals("enableToc")) {
						adapter.setEnabled(true);
					}
				}
			}
		};

		if(eventBroker!=null) {
			// The same handler serves every subscribed topic and tells them apart by
			// event.getTopic().
			eventBroker.subscribe("issueChanged", searchWordChangedEventHandler);
			eventBroker.subscribe("reloadIssue", searchWordChangedEventHandler);
			eventBroker.subscribe("loadIssue", searchWordChangedEventHandler);
			eventBroker.subscribe("synchToc", searchWordChangedEventHandler);
			eventBroker.subscribe("reloadTopics", searchWordChangedEventHandler);
			// Disable TOC
			eventBroker.subscribe("disableToc", searchWordChangedEventHandler);
			eventBroker.subscribe("enableToc", searchWordChangedEventHandler);
		} else {
			// Without a broker nothing is subscribed, and only a warning is logged.
			logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
		}
	}



	public void reloadView() {
		// Reset the content filter on reload
		super.setFilterState(ContentFilterState.CONTENT_FILTER_STATE_OFF);

		// The expand level is re-read from the perspective and pushed to the viewer, and a
		// tree-view content provider is cleared, so the refresh starts from the current settings.
		setAutoExpandLevel(RCPApplicationConfig.tocAutoExpandLevelForTopicsInPerspective(getPerspective()));
		getViewer().setAutoExpandLevel(getAutoExpandLevel());
		if(getViewer().getContentProvider() instanceof ILPTopicTreeViewContentProvider) {
			((ILPTopicTreeViewContentProvider) getViewer().getContentProvider()).clear();
		}
		reloadTree();

	}


	protected void setIssue(ILPIssueDef issue) {
		this.issue = issue;
		adapter.setIssue(issue);
	}


	/**
	 * Empty hook called when topic sync marks the previous topic as processed.
	 */
	protected void onTopicProcessed(ILPTopic topic, boolean processed) {

	}


	@Override
	protected void createWidgets() {
		adapter.initialize();
	}


	@Override
	protected void reloadTree() {
		adapter.refresh();
	}

	protected void refreshTopic(ILPTopic topic) {
		getViewer().refresh(topic);
		onReset();
	}

	@Override
	@Focus
	public void onFocus () {
		super.onFocus();
		if(getViewer() != null) {
			getViewer().getControl().setFocus();
		}
	}

	protected TreeViewer getViewer() {
		return adapter.getTreeViewer();
	}

	protected void reloadAndFocusTopic(ILPTopic topic) {
		ILPViewRegistry.getInstance().getViewMediator().reloadTocAndFocusOn(topic);
	}

	/**
	 * Repeats the PreDestroy annotation on the override while keeping the superclass's shell
	 * closing.
	 */
	@Override
	@PreDestroy
	public void disposeShell() {
		super.disposeShell();
	}

	protected void applyTopicLevel(ILPTopic topic) {
		// Uses the topic's level as the auto-expand level; reloadView later overwrites it from the
		// perspective setting.
		setAutoExpandLevel(topic.getLevel());
	}


	public AbstractMasterTreeView getAdapter() {
		return adapter;
	}


	/**
	 * Swapping the adapter changes the viewer that getViewer and the event handler use.
	 */
	public void setAdapter(AbstractMasterTreeView adapter) {
		this.adapter = adapter;
	}

}
