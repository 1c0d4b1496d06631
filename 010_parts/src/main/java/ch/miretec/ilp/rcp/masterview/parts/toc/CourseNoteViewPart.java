/*
 * Shows the notes of the current issue in one of two trees: a topic tree or an exercise tree. The
 * filter held by the shared NoteTreeLoader picks which tree is used, and createViewer disposes
 * whichever was built before. The toolbar has an action dropdown whose one entry exports the notes
 * through NoteExporter, plus a filter button that posts "annotationShowFilter". Broker events for
 * issue loads and changes, note updates and filter changes switch the issue, rebuild or refresh
 * the visible tree. Picking a note in the tree posts "annotationChosen" and switches the filter
 * icon to its off image.
 */
package ch.miretec.ilp.rcp.masterview.parts.toc;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.SendMailException;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTransientAggregatedNote;
import ch.miretec.ilp.book.search.AnnotationFilter;
import ch.miretec.ilp.book.search.NoteTreeLoader;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.application.listeners.DropdownSelectionListener;
import ch.miretec.ilp.rcp.base.dialogs.HtmlViewDialog;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPMailHelper;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.masterview.parts.adapter.AbstractMasterTreeView;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ExerciseTreeView;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPExerciseTreeViewContentProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPTopicLabelProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPTopicTreeViewContentProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.MasterViewLabelProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.TopicColumnAdapter;
import ch.miretec.ilp.viewcontroller.NoteExporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.ui.di.Focus;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.osgi.service.event.EventHandler;

public class CourseNoteViewPart extends AbstractTocPart implements
		DropdownSelectionListener.DropdownSelectionDelegate,
		AbstractMasterTreeView.TreeCallback, NoteExporter.NoteSender {

	/**
	 * Static logger; it records unhandled dropdown commands and a failed event subscription.
	 */
	private static ILogger logger = ILPLogManager.getLogger(CourseNoteViewPart.class);

	private static final String MAIL_NOTES_COMMAND = "CMD_MAIL_NOTES";
	private static final String DELETE_NOTE_COMMAND = "CMD_DELETE_NOTE";

	/**
	 * Last note picked in the tree, set by onItemSelected; findChosenTreeNote matches against the
	 * first entry of its note keys.
	 */
	private ILPTransientAggregatedNote chosenNote;
	/**
	 * Built in the constructor with this part as its NoteSender; its issue is kept in step by
	 * setIssue and again before each export.
	 */
	private NoteExporter noteMailer;

	private ToolBar toolBar;
	private DropdownSelectionListener dropdownListener;
	private ToolItem filterItem;
	private ToolItem actionItem;

	private TopicColumnAdapter topicView;

	private ExerciseTreeView exerciseView;

	/**
	 * Tells activeView which of the two trees to return; it starts true, so before the first
	 * createViewer activeView returns the still-null topicView.
	 */
	private boolean topicTreeShown = true;

	/**
	 * One loader shared by both content providers and the mail export; its filter's isShowTopic()
	 * decides which tree createViewer builds.
	 */
	private NoteTreeLoader annotationSearch = new NoteTreeLoader();

	private Composite parentComposite;

	public CourseNoteViewPart() {
		super();
		this.noteMailer = new NoteExporter(this);
	}

	@Override
	protected void loadIssue() {
		// When the base class leaves no issue, the registry's current issue is used, and the
		// show-filter event is then posted for whichever issue was chosen.
		super.loadIssue();

		if (this.issue == null) {
			this.issue = ILPBookRegistry.instance().getCurrentIssue();
		}

		postFilterChanged();
	}

	private AnnotationFilter getAnnotationFilter() {
		return (this.annotationSearch != null) ? this.annotationSearch
				.getFilter() : null;
	}

	@Override
	protected ToolBar createToolBar(Composite parent) {
		this.toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
		this.toolBar.setFont(RCPApplicationConfig.instance()
				.getMasterViewToolbarFont());
		this.toolBar.setBounds(10, 129, 181, 21);

		Color fg = RCPResourceHelper.asSWTColor(AppConfig
				.getInstance()
				.getString("ILPView.master.view.toolbar.fg.color"));
		this.toolBar.setForeground(fg);

		Color bg = RCPResourceHelper.asSWTColor(AppConfig
				.getInstance()
				.getString("ILPView.master.view.toolbar.bg.color"));
		this.toolBar.setBackground(bg);

		// Spans two grid columns and takes all spare horizontal space.
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		data.horizontalSpan = 2;
		data.grabExcessHorizontalSpace = true;
		this.toolBar.setLayoutData(data);

		// A drop-down item; each selection rebuilds its menu listener through
		// createActionDropdown.
		this.actionItem = new ToolItem(this.toolBar, SWT.DROP_DOWN);
		this.actionItem.setImage((org.eclipse.swt.graphics.Image) AppConfig
				.getInstance().loadImage("icons/common/action.png").getPlatformImage());
		this.actionItem.setToolTipText(LocalizedStrings.localize(
				"label.tooltip.action.external.menu"));

		this.actionItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				createActionDropdown();
			}
		});

		this.filterItem = new ToolItem(toolBar, SWT.PUSH);
		this.filterItem
				.setImage((org.eclipse.swt.graphics.Image) AppConfig
						.getInstance()
						.loadImage("icons/content/filter_settings_on.png")
						.getPlatformImage());
		this.filterItem.setToolTipText(LocalizedStrings.localize(
				"label.board.filter"));
		this.filterItem.setSelection(true);

		// Pressing the filter button re-posts the show-filter event for the current issue and
		// turns the icon back to its on image.
		this.filterItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				postFilterChanged();
			}
		});

		return this.toolBar;
	}

	@Override
	protected void createViewer(Composite parent) {

		// Kept so that rebuildIfModeChanged can rebuild the trees in the same parent later.
		this.parentComposite = parent;

		// dispose old trees
		if (this.topicView != null) {
			this.topicView.disposeTree();
			this.topicView = null;
		}

		if (this.exerciseView != null) {
			this.exerciseView.disposeTree();
			this.exerciseView = null;
		}

		if (getAnnotationFilter().isShowTopic()) {
			this.topicView = new TopicColumnAdapter(getPerspective(),
					createTopicLabelProvider(), createTopicContentProvider(),
					this.issue, this);
			this.topicView.createTree(parent, this.getAutoExpandLevel(), viewerWidth,
					isFilterable(), this.topOffset);

			// The flag is set to the mode just built, so rebuildIfModeChanged rebuilds only when
			// the filter's mode later differs from it.
			this.topicTreeShown = true;
			this.topicView.initialize();
		} else {
			this.exerciseView = new ExerciseTreeView(getPerspective(),
					createExerciseLabelProvider(),
					createExerciseContentProvider(), this.issue, this);
			this.exerciseView.createTree(parent, this.getAutoExpandLevel(), viewerWidth,
					isFilterable(), this.topOffset);

			this.topicTreeShown = false;
			this.exerciseView.initialize();
		}
		reloadTree();
	}

	/**
	 * Both content providers share one NoteTreeLoader, so the issue is set on it before each
	 * provider is built.
	 */
	protected IContentProvider createTopicContentProvider() {
		this.annotationSearch.loadIssueNotes(this.issue);
		return new ILPTopicTreeViewContentProvider(this.annotationSearch);
	}

	/**
	 * Boolean options of the topic label provider; both are switched on for this view.
	 */
	protected CellLabelProvider createTopicLabelProvider() {
		return new ILPTopicLabelProvider(true, true);
	}

	@Override
	protected boolean isFilterable() {
		return false;
	}

	protected IContentProvider createExerciseContentProvider() {
		this.annotationSearch.loadIssueNotes(this.issue);
		return new ILPExerciseTreeViewContentProvider(this.annotationSearch);
	}

	private CellLabelProvider createExerciseLabelProvider() {
		return new MasterViewLabelProvider(this.issue, true);
	}

	/**
	 * The event payload holds the issue under the key "issue"; posting it also resets the filter
	 * icon to its on image.
	 */
	protected void postFilterChanged() {
		Map<String, ILPIssueDef> map = new HashMap<String, ILPIssueDef>();
		map.put("issue", this.issue);
		this.eventBroker.post("annotationShowFilter", map);
		updateFilterIcon(true);
	}

	protected void updateFilterIcon(boolean isOn) {
		// Skipped while the toolbar has not been built yet.
		if (this.filterItem != null) {
			String path = isOn ? "icons/content/filter_settings_on.png"
					: "icons/content/filter_settings_off.png";
			this.filterItem.setImage((org.eclipse.swt.graphics.Image) AppConfig
					.getInstance().loadImage(path).getPlatformImage());
		}
	}

	@Override
	protected void reloadTree() {
		if (this.topicView != null) {
			this.topicView.refresh();
		}

		if (this.exerciseView != null) {
			this.exerciseView.refresh();
		}
	}

	@Override
	protected void showDetailView() {
		// Does nothing when no view mediator is registered.
		if (ILPViewRegistry.getInstance().getViewMediator() != null) {
			ILPViewRegistry.getInstance().getViewMediator()
					.showDetailViewNotes(this.issue);
		}
	}

	protected void onDeactivate() {
	}

	/**
	 * Walks every note in the visible tree and returns the first one whose first note key equals
	 * the chosen note's first key, or null. Both note-key lists must be non-empty and chosenNote
	 * must be set.
	 */
	private ILPTransientAggregatedNote findChosenTreeNote() {
		List<ILPTransientAggregatedNote> treeNotes = collectTreeNotes();
		for (ILPTransientAggregatedNote treeNote : treeNotes) {
			if (treeNote.getNotePks().get(0) == this.chosenNote.getNotePks()
					.get(0)) {
				return treeNote;
			}
		}
		return null;
	}

	/**
	 * Starts at the top-level items of the active tree. collectNotes checks only the children of
	 * each item, so a note sitting directly on the first level is not collected.
	 */
	private List<ILPTransientAggregatedNote> collectTreeNotes() {
		List<ILPTransientAggregatedNote> treeNotes = new ArrayList<ILPTransientAggregatedNote>();

		TreeItem[] firstLevel = activeView().getTreeViewer().getTree()
				.getItems();
		for (TreeItem item : firstLevel) {
			collectNotes(item, treeNotes);
		}

		return treeNotes;
	}

	/**
	 * Depth-first, parent before children: each child holding a note is added, then its own
	 * subtree is searched whatever it holds.
	 */
	private void collectNotes(TreeItem item,
			List<ILPTransientAggregatedNote> treeNotes) {
		TreeItem[] items = item.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getData() instanceof ILPTransientAggregatedNote) {
				treeNotes.add((ILPTransientAggregatedNote) items[i].getData());
			}
			collectNotes(items[i], treeNotes);
		}
	}

	public void selectedCommand(DropdownSelectionListener listener,
			String command, Map<String, Object> params) {
		// Commands from a replaced dropdown listener are dropped; only the current one reaches
		// onCommandEvent.
		if (listener == this.dropdownListener) {
			onCommandEvent(command, params);
		}
	}

	private void createActionDropdown() {
		// The old listener is removed first so that only one dropdown listener stays attached to
		// the action item.
		if (this.dropdownListener != null) {
			this.actionItem.removeSelectionListener(this.dropdownListener);
		}

		this.dropdownListener = new DropdownSelectionListener(this.actionItem,
				this);
		// The only entry offered; it maps the localized "send" label to the mail command.
		this.dropdownListener.add(
				LocalizedStrings.localize("label.toolitem.send"),
				MAIL_NOTES_COMMAND);

		this.actionItem.addSelectionListener(this.dropdownListener);
	}

	@Override
	protected void onCommandEvent(String cmd, Map<String, Object> params) {
		if (cmd.equals(MAIL_NOTES_COMMAND)) {
			// The issue is set again right before export so that the export uses the issue shown
			// now, based on the shared loader's notes and filter.
			this.noteMailer.setCurrentIssue(this.issue);
			this.noteMailer.export(this.annotationSearch);
		} else {
			// Any other command is only logged at debug level.
			logger.debug("Undefined command, not handled: " + cmd);
		}
	}

	/**
	 * With an enabled filter both trees are refreshed through refreshCourse; with no filter or a
	 * disabled one they get a plain refresh. Either way only a tree that exists is touched.
	 */
	protected void applyFilterState() {
		if (this.annotationSearch != null
				&& this.annotationSearch.getFilter() != null
				&& this.annotationSearch.getFilter().isEnabled()) {
			if (this.topicView != null) {
				this.topicView.refreshCourse();
			}
			if (this.exerciseView != null) {
				this.exerciseView.refreshCourse();
			}
		} else {
			if (this.topicView != null) {
				this.topicView.refresh();
			}
			if (this.exerciseView != null) {
				this.exerciseView.refresh();
			}
		}
	}
	
	/**
	 * Example: the topic tree is shown and the new filter turns isShowTopic off, so createViewer
	 * disposes the topic tree and builds the exercise tree. Nothing happens if the mode is
	 * unchanged or no parent has been stored.
	 */
	protected void rebuildIfModeChanged() {
		if (getAnnotationFilter().isShowTopic() != this.topicTreeShown
				&& this.parentComposite != null) {
			createViewer(this.parentComposite);
		}
	}

	@Override
	protected void reloadCurrentTopic() {
		super.reloadCurrentTopic();
	}

	@Override
	protected void subscribeEvents() {
		super.subscribeEvents();

		// One handler serves all six subscribed topics and tells them apart by event.getTopic().
		EventHandler observer = new EventHandler() {

			public void handleEvent(org.osgi.service.event.Event event) {

				// The issue sent with the event, read from the "issue" property; it may be null.
				ILPIssueDef eventIssue = (ILPIssueDef) event
						.getProperty("issue");

				// filter applies over views
				if (eventIssue != null) {
					// An event for an issue of another course id or course reference is ignored. A
					// non-null event issue requires this part to already have an issue.
					if (!CourseNoteViewPart.this.issue.getCourse()
							.getCourseId()
							.equals(eventIssue.getCourse().getCourseId())
							|| !CourseNoteViewPart.this.issue.getCourse()
									.getReference()
									.equals(eventIssue.getCourse()
											.getReference())) {
						return;
					}
				}

				if ("issueChanged".equals(event.getTopic())) {
					// Switches only when a different issue arrives; there is no return, so the
					// later topic checks still run but none of them match this topic.
					if (eventIssue != null
							&& !eventIssue.equals(CourseNoteViewPart.this.issue)) {
						CourseNoteViewPart.this.setIssue(eventIssue);
						CourseNoteViewPart.this.reloadIssueContent(true);
					}
				}

				if ("loadIssue".equals(event.getTopic())) {
					// Unlike issueChanged, this reloads even when the same issue is sent again.
					if (eventIssue != null) {
						CourseNoteViewPart.this.setIssue(eventIssue);
						CourseNoteViewPart.this.reloadIssueContent(true);
					}
					return;
				}

				if ("reloadIssue".equals(event.getTopic())) {
					// Reloads only when the event names the issue shown now.
					if (eventIssue != null
							&& eventIssue
									.equals(CourseNoteViewPart.this.issue)) {
						CourseNoteViewPart.this.reloadIssueContent(true);
					}
					return;
				}

				if ("noteUpdated".equals(event.getTopic())) {
					// Reloads the topic, reapplies the filter and then clears the tree selection.
					CourseNoteViewPart.this.reloadCurrentTopic();
					CourseNoteViewPart.this.applyFilterState();
					CourseNoteViewPart.this.clearSelection();
					return;
				}

				if ("refreshNotesInTOC".equals(event.getTopic())) {
					// rebuild tree with new content. expensive operation, but
					// needed due to content made up from all notes
					CourseNoteViewPart.this.reloadIssueContent(true);
				}

				/*
				 * annotation filter has changed !!! filter view anew
				 */
				if ("annotationFilterChanged".equals(event.getTopic())) {
					// The filter is replaced only when the property holds an AnnotationFilter;
					// otherwise the old filter stays but the tree is still reloaded.
					if (event.getProperty("annotationFilter") instanceof AnnotationFilter) {
						CourseNoteViewPart.this.annotationSearch
								.setFilter((AnnotationFilter) event
										.getProperty("annotationFilter"));
					}
					// The mode check runs before reloadCurrentTopic() and applyFilterState() so those
					// act on the tree that matches the new filter.
					CourseNoteViewPart.this.rebuildIfModeChanged();
					CourseNoteViewPart.this.reloadCurrentTopic();
					CourseNoteViewPart.this.applyFilterState();
				}
			}
		};

		// Without a broker no events are subscribed, and the part then only logs a warning.
		if (this.eventBroker != null) {
			this.eventBroker.subscribe("issueChanged", observer);
			this.eventBroker.subscribe("reloadIssue", observer);
			this.eventBroker.subscribe("loadIssue", observer);
			this.eventBroker.subscribe("noteUpdated", observer);
			this.eventBroker.subscribe("refreshNotesInTOC", observer);
			this.eventBroker.subscribe("annotationFilterChanged", observer);
		} else {
			logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
		}
	}

	@Override
	public void onReset() {
	}

	public void clearSelection() {
		// Needs a built tree, because activeView returns null before the first createViewer.
		activeView().getTreeViewer().setSelection(StructuredSelection.EMPTY);
	}

	/**
	 * Keeps the part, the mailer and the visible tree on the same issue; the content providers
	 * pick it up again at the next createViewer().
	 */
	protected void setIssue(ILPIssueDef issue) {
		this.issue = issue;
		this.noteMailer.setCurrentIssue(issue);
		activeView().setIssue(issue);
	}

	/**
	 * Returns null if contents have not been created yet, so clearSelection(), setIssue() and the
	 * note lookup fail before the first createViewer().
	 */
	protected AbstractMasterTreeView activeView() {
		return this.topicTreeShown ? this.topicView : this.exerciseView;
	}

	@Override
	@Focus
	public void onFocus() {
		super.onFocus();
	}
	
	public void send(String to, String subject) {
		try {
			// Sends with the given subject and recipient; a SendMailException is shown as a
			// warning and is not passed on to the caller.
			new RCPMailHelper().sendMail_subject(subject, to, true);
		} catch (SendMailException e) {
			AppConfig.getInstance().getViewHelper()
					.displayWarning(e.getLocalizedMessage());
		}
	}

	public void saveDraft(String outputFile, String subject) {
		// Example: an outputFile of "notes" gives the title "notes.html", which is passed to the
		// dialog together with the subject.
		String title = outputFile + ".html";
		// Display.getCurrent() is null off the UI thread, so this must run on it.
		Shell s = Display.getCurrent().getActiveShell();
		HtmlViewDialog dialog = new HtmlViewDialog(s, 500, 500, true,
				true);
		dialog.setContent(subject, title);
		dialog.open();
	}

	@Override
	public void onItemSelected(Object item) {
		// Only note items count; picking a topic or other node leaves chosenNote unchanged and
		// posts nothing.
		if (item instanceof ILPTransientAggregatedNote) {
			this.chosenNote = (ILPTransientAggregatedNote) item;
			Map<String, ILPTransientAggregatedNote> map = new HashMap<String, ILPTransientAggregatedNote>();
			map.put("aggregatedNote", this.chosenNote);
			this.eventBroker.post("annotationChosen", map);
			// The icon shows off after a pick, until postFilterChanged turns it on again.
			updateFilterIcon(false);
		}
	}

	@Override
	public int getAutoExpandLevel() {
		// Passed to createTree as the auto-expand level of whichever tree is built.
		return 4;
	}

	public void onActivate() {
	}

	@Override
	public void onItemDoubleClicked(Object item) {
		// A double-clicked topic is loaded through the view mediator with the remaining navigation
		// arguments left null or zero; any other item is ignored.
		if (item instanceof ILPTopic) {
			ILPViewRegistry.getInstance().getViewMediator()
					.navigateAndLoadTopic((ILPTopic) item, null, 0, null, null);
		}

	}

	protected void onPrepare() {
	}

	protected void onFilterStateChanged() {
	}

}
