/*
 * Provides a course search panel made of a toolbar of external lookups, a text field and a table
 * of topic matches. Typed text of three or more non-blank characters starts a search through the
 * EbookSearch, over the whole course or only the current issue depending on the all-issues flag in
 * viewOptions, and the finished results are loaded into the table on the UI thread. Picking a row
 * cancels the running search, makes that topic's issue current and sends issueChanged, synchToc
 * and topicChanged. Broker events keep the held issue in step and can start a search from another
 * view. initContent must run before createViewer, because the viewer takes its input from the
 * searcher.
 */
package ch.miretec.ilp.rcp.masterview.parts.toc;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.op.AsyncOperation;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.search.EbookSearch;
import ch.miretec.ilp.rcp.application.listeners.DropdownSelectionListener;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPSearchItemLabelProvider;
import ch.miretec.ilp.viewcontroller.IssueViewController;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.internal.DPIUtil;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.EventHandler;

public class CourseSearchViewPart extends BaseSearchViewPart implements AsyncOperation.Listener,
		DropdownSelectionListener.DropdownSelectionDelegate {

	private static ILogger logger = ILPLogManager.getLogger(CourseSearchViewPart.class);

	/**
	 * Holds the all-issues flag that chooses the search scope; the label provider gets this same
	 * object, so a change made here is seen there too.
	 */
	private IssueViewController viewOptions = new IssueViewController();

	private EbookSearch topicSearcher;
	protected boolean active;
	private TableViewer tableViewer;

	@Override
	protected void initContent() {
		// The searcher walks the topics ordered by ZORDER. Registering this part as listener
		// is what makes searchFinished refresh the table.
		this.topicSearcher = new EbookSearch();
		this.topicSearcher.setScope("ZORDER");
		this.topicSearcher.setOperationListener(this);
	}

	private Text searchText;
	private ToolItem wikipediaToolItem;
	private ToolBar toolBar;
	private ToolItem googleToolItem;
	private ToolItem lexikonToolItem;

	@Override
	protected ToolBar createToolBar(Composite composite) {
		toolBar = new ToolBar(composite, SWT.FLAT | SWT.RIGHT);
		toolBar.setFont(RCPApplicationConfig.instance().getMasterViewToolbarFont());
		toolBar.setBounds(10, 129, 181, 21);

		Color fgColor = RCPResourceHelper
				.asSWTColor(AppConfig.getInstance().getString("ILPView.master.view.toolbar.fg.color"));
		toolBar.setForeground(fgColor);

		Color bgColor = RCPResourceHelper
				.asSWTColor(AppConfig.getInstance().getString("ILPView.master.view.toolbar.bg.color"));
		toolBar.setBackground(bgColor);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;

		toolBar.setLayoutData(gridData);
		addAllIssuesItem(toolBar);

		if (AppConfig.getInstance().getBoolean("ILPView.show.lexikon.search")) {
			ToolItem lexikonItem = new ToolItem(toolBar, SWT.NONE);
			Image img = (Image) AppConfig.getInstance()
					.loadImage("icons/books/symbol_LABU_off.png").getPlatformImage();
			lexikonItem.setImage(img);

			lexikonItem.setToolTipText(LocalizedStrings.localize("label.toolitem.search.in.lexikon"));

			lexikonItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					searchLexikon();
				}

			});
		}

		ToolItem googleItem = new ToolItem(toolBar, SWT.NONE);
		Image img = (Image) AppConfig.getInstance().loadImage("icons/content/google.png")
				.getPlatformImage();
		googleItem.setImage(img);

		googleItem.setToolTipText(LocalizedStrings.localize("label.tooltip.google.search"));

		googleItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				searchGoogle();
			}
		});

		ToolItem wikipediaItem = new ToolItem(toolBar, SWT.NONE);
		img = (Image) AppConfig.getInstance().loadImage("icons/content/wikipedia.png")
				.getPlatformImage();
		wikipediaItem.setImage(img);

		wikipediaItem.setToolTipText(LocalizedStrings.localize("label.tooltip.wikipedia.search"));

		wikipediaItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				searchWikipedia();
			}
		});

		// The same preference also feeds isAllIssuesSelected, and both default to true
		// when it is unset.
		viewOptions.setAllIssuesSelected(AppConfig.getInstance().getBoolean("ILPView.toc.allIssues.selected", true));

		// Created after the toolbar in the same composite; the grid span of 2 gives it a whole row
		// of its own.
		this.searchText = new Text(composite, SWT.BORDER | SWT.SEARCH | SWT.ICON_CANCEL);
		this.searchText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		searchText.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
				// An empty field starts no search; any other text goes to search, which still
				// ignores it unless the trimmed value has at least three characters.
				if (searchText.getText().isEmpty()) {
					return;
				}
				search(searchText.getText());
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

		});
		return toolBar;
	}

	@Override
	protected void createViewer(Composite parent) {

		// Reads the searcher's result list, so topicSearcher must already have been created by
		// initContent or this fails.
		this.tableViewer = new TableViewer(parent, 528);

		// This listener does nothing; opening a result is handled by the listener added in
		// createWidgets.
		this.tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
			}

		});
		this.tableViewer.setContentProvider(createContentProvider());
		this.tableViewer.setLabelProvider(createLabelProvider());

		Color bgColor = RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString("ILPView.master.view.bg.color"));

		this.tableViewer.getTable().setBackground(bgColor);
		parent.setBackground(bgColor);

		this.tableViewer.setInput(this.topicSearcher.getResults());

		Table table = this.tableViewer.getTable();

		GridData gridData = new GridData();
		gridData.widthHint = 164;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.verticalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		table.setLayoutData(gridData);

		table.setHeaderVisible(false);
		table.setLinesVisible(false);

		// Fixed row height, scaled to the native DPI on Windows
		table.addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
				if (SystemUtils.IS_OS_WINDOWS) {
					int scaledHeight = DPIUtil.scaleUp(50, DPIUtil.getNativeDeviceZoom());
					// The float product is truncated by the cast, so a scaled height of 75 gives a
					// row height of 82.
					event.height = (int) ((float) scaledHeight * 1.1f);
				} else {
					event.height = 50;
				}
			}
		});

	}

	/**
	 * Runs the search again with whatever is in the field, so the results follow a new issue or
	 * scope.
	 */
	public void onReset() {
		search(this.searchText.getText());
	}

	public void search(String searchFor) {
		String value = StringHelper.trim(searchFor);
		// Needs more than two characters after trimming: "  ab " trims to "ab", length 2, and is
		// ignored, while "abc" is searched.
		if (value != null && value.length() > 2) {
			searchTopics(value);
		}
	}

	public void searchTopics(String searchTextValue) {
		// Searches the whole course of the held issue or only that issue; either way this.issue
		// must be set.
		if (this.viewOptions.isAllIssuesSelected()) {
			this.topicSearcher.searchCourse(searchTextValue, this.issue.getCourse());
		} else {
			this.topicSearcher.searchIssue(searchTextValue, this.issue);
		}
	}

	public void searchWikipedia() {
		String text = this.searchText.getText();
		// Unlike search, this tests the untrimmed text, so "ab " (length 3) passes and is handed
		// to the wiki lookup.
		if (text.length() > 2) {
			getViewMediator().searchWithWiki(text);
		} else {
			// Shorter text shows a notice instead; the lexikon and Google handlers below follow
			// the same rule.
			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.searchText.tooShort");
		}
	}

	protected void searchLexikon() {
		String text = this.searchText.getText();
		if (text.length() > 2) {
			getViewMediator().searchWithLexikon(text);
		} else {
			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.searchText.tooShort");
		}
	}

	public void searchGoogle() {
		String text = this.searchText.getText();
		if (text.length() > 2) {
			getViewMediator().searchWithGoogle(text);
		} else {
			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.searchText.tooShort");
		}
	}

	@Override
	public <T> void onSearchFinished(AsyncOperation<T> searchResult) {
		// The table is refreshed even when nothing was found, which clears the old matches.
		refreshTableAsync();
		if (this.topicSearcher.getResults().size() == 0) {
			// openSearchItem returns at once for null, so an empty result leaves the current issue
			// and topic as they are.
			this.openSearchItem(null);
		}
	}

	@Override
	public <T> void onSearchProgress(AsyncOperation<T> searchResult) {
	}

	protected void refreshTableAsync() {

		TableViewer viewer = this.tableViewer;
		// asyncExec runs the update later on the display's UI thread, the only thread allowed to
		// touch SWT widgets.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				viewer.setInput(CourseSearchViewPart.this.topicSearcher.getResults());
				viewer.refresh();
			}
		});

	}

	@Override
	protected void createWidgets() {

		this.tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				SearchResult selection = (SearchResult) ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (selection != null) {
					// Stops the running search before the topic opens, so late results do not
					// reload the table after the user has chosen.
					CourseSearchViewPart.this.topicSearcher.cancel();
					CourseSearchViewPart.this.openSearchItem(selection);
				}

			}

		});

	}

	@Override
	protected void subscribeEvents() {

		super.subscribeEvents();

		// A single handler serves every subscribed topic and branches on the topic name; synchToc
		// has no branch, so those events are received and ignored.
		EventHandler handler = new EventHandler() {
			@Override
			public void handleEvent(org.osgi.service.event.Event event) {
				ILPIssueDef issue = (ILPIssueDef) event.getProperty("issue");

				if ("issueChanged".equals(event.getTopic())) {
					// A null issue passes this test but is then dropped by the inner check;
					// otherwise the issue must belong to this part's course, by id and reference.
					if (issue == null || (issue.getCourse().getCourseId().equals(courseId)
							&& issue.getCourse().getReference().equals(courseReference))) {

						// When openSearchItem's own issueChanged arrives here, issue already
						// equals the held one, so the header is not updated twice.
						if (issue != null && !issue.equals(CourseSearchViewPart.this.issue)) {
							CourseSearchViewPart.this.issue = issue;
							updateHeader();
							updateSelection();
						}
					}

				} else if ("search".equals(event.getTopic())) {
					String searchFor = (String) event.getProperty("searchText");
					String eventCourseId = (String) event.getProperty("courseId");
					String eventCourseReference = (String) event.getProperty("courseReference");

					Boolean ebook = (Boolean) event.getProperty("ebook");
					// A missing ebook flag means a search limited to the current issue.
					if (ebook == null) {
						ebook = false;
					}

					// Reads the held issue without a null check, so a search event is expected
					// only after an issue has been set.
					if (CourseSearchViewPart.this.issue.getCourse().getCourseId().equals(eventCourseId)
							&& CourseSearchViewPart.this.issue.getCourse().getReference().equals(eventCourseReference)) {
						searchText.setText(searchFor);
						// The event decides the scope: true searches the whole course, false only
						// the current issue.
						viewOptions.setAllIssuesSelected(ebook);
						search(searchFor);
					}
				} else if ("loadIssue".equals(event.getTopic())) {
					// Unlike issueChanged, loadIssue takes any non-null issue without checking its
					// course, then reruns the current search text.
					if (issue != null) {
						CourseSearchViewPart.this.issue = issue;
						updateHeader();
						onReset();
					}

				} else if ("reloadIssue".equals(event.getTopic())) {
					if (issue != null) {
						// Reruns the search only when the reloaded issue is the one shown here.
						if (issue.equals(CourseSearchViewPart.this.issue)) {
							onReset();
						}
					}
				}
			}
		};

		if (eventBroker != null) {
			eventBroker.subscribe("issueChanged", handler);

			eventBroker.subscribe("reloadIssue", handler);
			eventBroker.subscribe("loadIssue", handler);

			eventBroker.subscribe("synchToc", handler);

			eventBroker.subscribe("search", handler);
		} else {
			logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
		}
	}

	@Override
	protected void reloadTree() {
		this.tableViewer.refresh();
	}

	@Override
	protected void createMenus() {
		// Nothing to do
	}

	protected void openSearchItem(SearchResult searchItem) {
		// A null result opens nothing and leaves issue, profile and header untouched.
		if (searchItem == null) {
			return;
		}
		ILPIssueDef newIssue = null;

		// sameIssue must be computed before issue is overwritten on the next line.
		// Otherwise the comparison would always be true and issueChanged would never be sent.
		boolean sameIssue = searchItem.getTopic().getIssue().equals(issue);
		issue = searchItem.getTopic().getIssue();

		// The picked topic's issue becomes the current issue of the active profile as well as of
		// this part.
		ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(issue);
		updateHeader();

		ILPTopic topic = searchItem.getTopic();

		// One map is reused for all three events, so listeners see the same searchItem, topic and
		// issue.
		Map<String, Object> args = new HashMap<String, Object>();

		args.put("searchItem", searchItem);
		args.put("topic", topic);

		args.put("issue", topic.getIssue());

		if (!sameIssue) {
			// issueChanged is sent only when the picked topic belongs to another issue; synchToc
			// and topicChanged are always sent.
			eventBroker.send("issueChanged", args);
		}

		eventBroker.send("synchToc", args);

		// force is added after synchToc has already been sent, so only topicChanged is sent with
		// it.
		args.put("force", true);

		eventBroker.send("topicChanged", args);

	}

	protected void updateSelection() {

	}

	@Override
	@Focus
	public void onFocus() {
		super.onFocus();
		this.tableViewer.getControl().setFocus();
	}

	protected IContentProvider createContentProvider() {
		return new ArrayContentProvider();
	}

	protected IBaseLabelProvider createLabelProvider() {
		boolean showAccessPath = RCPApplicationConfig.tocShowAccessPath(getPerspective());

		// The access-path setting is read once, when the provider is built; a later change of the
		// setting does not affect it.
		return new ILPSearchItemLabelProvider(showAccessPath, this.viewOptions);
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	protected void onAllIssuesToggled() {
		// Flips the local flag before the base class handles the toggle, then reruns the search so
		// the table shows the new scope.
		viewOptions.setAllIssuesSelected(!viewOptions.isAllIssuesSelected());
		super.onAllIssuesToggled();

		onReset();
	}

	@Override
	protected boolean isAllIssuesSelected() {
		// Reports the stored preference, not the flag in viewOptions, so after a toggle or a
		// search event the two can differ.
		return AppConfig.getInstance().getBoolean("ILPView.toc.allIssues.selected", true);
	}

	protected void clearView() {

	}

	@Override
	public void selectedCommand(DropdownSelectionListener source, String command, Map<String, Object> parameters) {
	}

}
