/*
 * Shows a course's table of contents as a topic tree in an Eclipse RCP part and turns user actions
 * into calls on the book repository, the view mediator and the e4 event broker. The toolbar, the
 * dropdown action menu and the right-click context menu are built here. Both menus are filled by
 * the same fillActionMenu routine through a MenuBuilder, and every chosen command is dispatched by
 * onCommandEvent. Tree selections, double clicks, the Delete key and broker events for the same
 * course update the shared selectedTopic, issue and filter state, so selection handling has to run
 * before the commands that act on selectedTopic.
 */
package ch.miretec.ilp.rcp.masterview.parts.toc;

import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.SendMailException;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.book.sharing.SharingService;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.application.listeners.DropdownSelectionListener;
import ch.miretec.ilp.rcp.base.dialogs.HtmlViewDialog;
import ch.miretec.ilp.rcp.base.dialogs.TopicDialog;
import ch.miretec.ilp.rcp.base.dialogs.UserTopicDialog;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPPerspectiveHelper;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import ch.miretec.ilp.rcp.config.RCPViewMediator;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPTopicLabelProvider;
import ch.miretec.ilp.rcp.masterview.parts.adapter.ILPTopicTreeViewContentProvider;
import ch.miretec.ilp.rcp.masterview.parts.toc.AbstractTocPart.MenuBuilder;
import ch.miretec.ilp.viewcontroller.UserTopicManager;
import ch.miretec.ilp.viewcontroller.IssueViewController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.osgi.service.event.EventHandler;

/**
 * Implements DropdownSelectionDelegate so the dropdown listener created in showActionMenu can hand
 * the chosen command id back through selectedCommand.
 */
public class CourseTocViewPart extends AbstractTopicTocPart
	implements DropdownSelectionListener.DropdownSelectionDelegate {

	/**
	 * Command ids used both as item ids in fillActionMenu and as dispatch keys in onCommandEvent;
	 * the other commands, such as CMD_PRINT or CMD_SHARE, use string literals in both places, so a
	 * rename must change both sides.
	 */
	private final static  String gotoPageCommand = "CMD_GOTO_PAGE";
	private final static  String gotoTagCommand = "CMD_GOTO_TAG";
	private final static  String gotoNodeCommand = "CMD_GOTO_NODE";
	private final static  String sendCommand = "CMD_SEND";
	private final static  String editCommand = "CMD_EDIT";
	private final static  String deleteCommand = "CMD_DELETE";
	private final static  String openExternallyCommand = "CMD_OPEN_EXTERNALLY";

	ToolBar toolBar;
	/**
	 * Created only outside the bookmark view; while it is null, onReset returns at once.
	 */
	private ToolItem progressItem;
	private ToolItem actionMenuItem;
	private ToolItem newPageItem;
	private ToolItem editItem;
	private ToolItem infoItem;
	/**
	 * The listener built by the latest showActionMenu call; selectedCommand ignores commands
	 * coming from any earlier listener.
	 */
	private DropdownSelectionListener dropdownListener;
	/**
	 * Last mouse-up position in tree coordinates, recorded by the tree mouse listener and read by
	 * the context menu to find the item under the pointer.
	 */
	private int mouseY;
	private int mouseX;


	/**
	 * Only delegates to the superclass; onViewUpdate reaches the tree reload through this method.
	 */
	@Override
	protected void reloadTree() {
		super.reloadTree();
	}

	@Override
	protected ToolBar createToolBar(Composite contentPanel) {
		this.toolBar = new ToolBar(contentPanel, SWT.FLAT | SWT.RIGHT);
		this.toolBar.setFont(RCPApplicationConfig.instance().getMasterViewToolbarFont());
		this.toolBar.setBounds(10, 129, 181, 21);

		Color bgColor= RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString("ILPView.master.view.toolbar.bg.color"));
		this.toolBar.setBackground(bgColor);

		Color fgColor= RCPResourceHelper.asSWTColor(AppConfig.getInstance().getString("ILPView.master.view.toolbar.fg.color"));
		this.toolBar.setForeground(fgColor);

		// Makes the toolbar span two grid columns and take the full width of the content panel.
		GridData layoutData = new GridData();
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.horizontalSpan = 2;
		layoutData.grabExcessHorizontalSpace = true;
		this.toolBar.setLayoutData(layoutData);

		// The chapter dropdown is shown when there is no issue, or when the issue's
		// toolbarIssueChange property is true or unset (default true).
		if (this.issue == null || this.issue.propertyBooleanWithName_defaultValue("toolbarIssueChange", true)) {
			final ToolItem select_issue_item_element = new ToolItem(this.toolBar, SWT.DROP_DOWN);
			select_issue_item_element.setText(LocalizedStrings.localize("label.toolitem.content"));
			select_issue_item_element
					.setToolTipText(LocalizedStrings.localize("label.tooltip.choose.chapter"));
			this.addItemListener(select_issue_item_element);
		}

		// The new-page button opens the user-topic dialog for the selected topic and is left out
		// of the bookmark view.
		if (!this.isBookmarkView())
		{
			this.newPageItem = new ToolItem(this.toolBar, SWT.NONE);
			this.newPageItem.setImage((Image) AppConfig.getInstance().loadImage(
					"icons/content/new_page.png").getPlatformImage());
			this.newPageItem.setToolTipText(LocalizedStrings.localize("label.tooltip.add.page"));
			this.newPageItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					CourseTocViewPart.this.addUserTopic();
				}
			});
		}

		// The action dropdown is always present; its menu is rebuilt on each selection so it
		// reflects the topic selected at that moment.
		this.actionMenuItem = new ToolItem(this.toolBar, SWT.DROP_DOWN);
		this.actionMenuItem.setImage((Image) AppConfig.getInstance().loadImage(
				"icons/common/action.png").getPlatformImage());
		this.actionMenuItem.setToolTipText(LocalizedStrings.localize("label.tooltip.action.menu"));
		this.actionMenuItem.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				CourseTocViewPart.this.showActionMenu();
			}
		});

		// The info button needs both an issue and a true toolbarShowInfoButton property (default
		// false).
		if (this.issue != null && this.issue.propertyBooleanWithName_defaultValue("toolbarShowInfoButton", false)) {
			this.infoItem = new ToolItem(this.toolBar, SWT.NONE);
			this.infoItem.setImage((Image) AppConfig.getInstance().loadImage(
					"icons/content/info.png").getPlatformImage());
			this.infoItem.setToolTipText(LocalizedStrings.localize("label.tooltip.issueInfo"));
			this.infoItem.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {

					IEventBroker eventBroker= ((RCPViewMediator)ILPViewRegistry.getInstance().getViewMediator()).getEventBroker();


					Map<String, Object> parameters = new HashMap<String, Object>();
					// Posts asynchronously with the registry's current issue, not this part's
					// issue field.
					parameters.put("issue", ILPBookRegistry.instance().getCurrentIssue());
					eventBroker.post("showIssueInfo", parameters);

				}
			});
		}


		if (!this.isBookmarkView())
		{
			// Starts empty; onReset later writes the completion percentage into it.
			this.progressItem = new ToolItem(this.toolBar, SWT.PUSH);
			this.progressItem.setText("");
		}

		if (!this.isBookmarkView())
		{
			this.addDashboardButton(this.toolBar, "topic");
		}

		// The filter button needs the ILPView.toc.show.search setting (default true) and is left
		// out of the bookmark view.
		if (ch.miretec.ilp.base.core.AppConfig.getInstance().getBoolean("ILPView.toc.show.search", true) && !this.isBookmarkView())
		{
			this.addFilterItem(this.toolBar);
		}

		return this.toolBar;
	}

	/**
	 * Sets the icon from the current filter state at creation; each click then moves the filter to
	 * its next state.
	 */
	private void addFilterItem(final ToolBar toolbar) {

		this.filterToolItem = new ToolItem(toolbar, SWT.PUSH);
		this.filterToolItem.setToolTipText(LocalizedStrings.localize("label.filter"));
		this.updateFilterIcon(this.getFilterState());

		this.filterToolItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				CourseTocViewPart.this.cycleFilterState();
			}
		});
	}

	@Override
	protected void onFilterTextCleared(final String newFilterText) {
		if (this.getFilterState() == BaseSearchViewPart.ContentFilterState.CONTENT_FILTER_STATE_DISPLAYED)
		{
			this.onFilterTextChanged(newFilterText);
		}
		else if (this.getFilterState() == BaseSearchViewPart.ContentFilterState.CONTENT_FILTER_STATE_ACTIVE)
		{
			ILPViewRegistry.getInstance().getViewMediator().reloadTopic(this.selectedTopic, true);

		}
		else if (this.getFilterState() == BaseSearchViewPart.ContentFilterState.CONTENT_FILTER_STATE_OFF)
		{
			ILPViewRegistry.getInstance().getViewMediator().resetTopicSettingsFilter(this.issue);
			ILPViewRegistry.getInstance().getViewMediator().reloadTopic(this.selectedTopic, true);

		}
	}

	@Override
	protected void onFilterTextChanged(final String newFilterText) {
		// Publishes the text under showTopicFilter through the superclass helper; the filter
		// itself is applied by whoever handles that topic.
		super.postIssueEvent("showTopicFilter", newFilterText);
	}

	@Override
	protected boolean isFilterable() {
		return true;
	}


	/**
	 * Swaps the previous listener for a new one on the same tool item, so only one dropdown
	 * listener stays attached and commands from older listeners are dropped by the identity check
	 * in selectedCommand.
	 */
	private void showActionMenu() {
		if (this.dropdownListener != null) {
			this.actionMenuItem.removeSelectionListener(this.dropdownListener);
		}

		this.dropdownListener = new DropdownSelectionListener(this.getViewer().getTree(), this);
		this.fillActionMenu(new DropdownMenuBuilder(this.dropdownListener));
		this.actionMenuItem.addSelectionListener(this.dropdownListener);
	}

	/**
	 * Builds the menu from selectedTopic and issue, grouping items with addLabel separators; the
	 * same code fills both the dropdown and the context menu, so a change here alters both.
	 */
	private void fillActionMenu(final MenuBuilder menuBuilder) {

		final MenuBuilder menu = menuBuilder;
		// The last argument is computed here from whether a topic is selected and already has its
		// own topic view, while most other items pass true.
		menu.addItem(LocalizedStrings.localize("label.toolitem.open.topic.window"),
				CourseTocViewPart.openExternallyCommand, null,
				this.selectedTopic == null
						|| !ILPViewRegistry.getInstance().hasTopicView(this.selectedTopic));

		// Share and edit appear only for user topics that were not received; share's flag comes
		// from the registry's sharing permission.
		if (this.selectedTopic != null
				&& this.selectedTopic.isUserTopic()
				&& !this.selectedTopic.isReceived()) {
			menu.addItem(LocalizedStrings.localize("label.share"),
					"CMD_SHARE", null,
					ILPBookRegistry.instance().isAllowedToShare());
			menu.addItem(LocalizedStrings.localize("label.edit"),
					CourseTocViewPart.editCommand, null, true);
		}

		// Delete appears for user topics, and for any selected topic in the bookmark view.
		if (this.selectedTopic != null
				&& (this.selectedTopic.isUserTopic() || this.isBookmarkView())) {
			menu.addItem(LocalizedStrings.localize("label.delete"),
					CourseTocViewPart.deleteCommand, null, true);
		}

		if (this.selectedTopic != null
				&& (this.selectedTopic.isUserTopic())) {
			menu.addItem(LocalizedStrings.localize("label.toolitem.send"),
					CourseTocViewPart.sendCommand, null, true);
		}
		menu.addLabel();

		if (this.selectedTopic != null) {
			// Print appears when the issue enables toolbarPrintPage, when the topic is a user
			// topic, or when the topic carries the print-page feature classification.
			if (this.issue.propertyBooleanWithName_defaultValue("toolbarPrintPage", false)
					|| this.selectedTopic.isUserTopic()
					|| this.selectedTopic
					.hasClassificationWithType_name(
							ILPClassification.ClassificationType.CLASSIFICATION_TYPE_FEATURE,
							ILPClassification.CLASSIFICATION_FEATURE_PRINT_PAGE)) {
				menu.addItem(LocalizedStrings.localize("label.print"),
						"CMD_PRINT", null, true);
			}

			menu.addItem(LocalizedStrings.localize("label.toolitem.copy.topic.application.url"),
					"CMD_COPY_URL", null, true);

			menu.addItem(LocalizedStrings.localize("label.toolitem.copy.topic.application.url.formatted"),
					"CMD_COPY_URL_FORMATTED", null, true);
			menu.addLabel();

		}

		// From here on this.issue is dereferenced without a null check, so the menu must only be
		// filled while an issue is set.
		boolean gotoPage = false;
		boolean gotoTag = false;
		boolean gotoNode = false;
		if (this.issue
				.propertyBooleanWithName_defaultValue(
						"toolbarGotoPage", false)) {
			gotoPage = true;
		}

		if (this.issue
				.propertyBooleanWithName_defaultValue(
						"toolbarGotoTag", false)) {
			gotoTag = true;
		}

		if (this.issue
				.propertyBooleanWithName_defaultValue(
						"toolbarGotoNodeId", false)) {
			gotoNode = true;
		}

		// The associate toggle is offered when either the current course or the selected topic's
		// issue has an associated counterpart.
		boolean associated_course = (ILPBookHelper.associateCourseForCourse(this.currentCourse()) != null);
		boolean associated_issue = this.selectedTopic != null
				&& (ILPBookHelper.associateIssueForIssue(this.selectedTopic.getIssue()) != null);

		// The group and its trailing separator appear only when at least one flag holds; for
		// example, with only toolbarGotoTag true the menu gets the goto-tag item followed by a
		// separator.
		if (gotoPage || gotoTag || gotoNode || associated_course || associated_issue) {
			if (gotoPage)
			{
				menu.addItem(
						LocalizedStrings.localize("label.toolitem.goto.pageNumber"),
						CourseTocViewPart.gotoPageCommand, null, true);
			}

			if (gotoTag)
			{
				menu.addItem(
						LocalizedStrings.localize("label.toolitem.goto.tag"),
						CourseTocViewPart.gotoTagCommand, null, true);
			}

			if (gotoNode)
			{
				menu.addItem(
						LocalizedStrings.localize("label.toolitem.goto.node"),
						CourseTocViewPart.gotoNodeCommand, null, true);
			}

			if (associated_course || associated_issue)
			{
				menu.addItem(
						LocalizedStrings.localize("label.tooltip.associate"),
						"CMD_TOGGLE_ASSOCIATE", null, true);
			}

			menu.addLabel();
		}

		// Expand and collapse are left out of the bookmark view; they end with a disabled label.
		if (!this.isBookmarkView()) {
			menu.addItem(
					LocalizedStrings.localize("label.toolitem.expand.tree"),
					"CMD_EXPAND_TREE", null, true);
			menu.addItem(
					LocalizedStrings.localize("label.toolitem.collapse.tree"),
					"CMD_COLLAPSE_TREE", null, true);
			menu.addDisabledLabel();
		}

		// The first static topic scenario definition becomes a quick "add to" item whose
		// parameters carry that definition's pk, and the whole list also goes to a submenu. The
		// name is shortened to 20 characters, so a 30-character name shows as 17 characters plus
		// "...". Any exception is only logged and the items already added stay in the menu.
		try {
			List<ILPScenarioDefinition> definitions =
					ILPScenarioManager.getInstance()
							.getStaticDefinitionsWithModelContent (ILPScenarioDefinition.ScenarioModelContent.SCENARIO_MODELCONTENT_TOPIC);
			if (!CollectionUtils.isEmpty(definitions)) {
				menu.addLabel();

				Map<String, Object> parameters = new HashMap<String, Object>();
				parameters.put("definitionPk", definitions.get(0).getPk());

				menu.addItem(
						LocalizedStrings.localizeFormat("label.toolitem.addto.scenario",
								new Object[] { StringUtils.abbreviate(definitions.get(0).getName(), 20) }),
						"CMD_ADD_TO_SCENARIO",
						parameters, true);
				this.addScenarioSubmenu(menu, definitions);
			}
		} catch (Exception e) {
			this.logger.info("Could not create scenarioAdd item for actionmenu", e);
		}
	}

	@Override
	public void onItemDoubleClicked(final Object selectedObject) {
		if (selectedObject instanceof ILPTopic) {
			ILPTopic topic = (ILPTopic)selectedObject;
			if (topic.isUserTopic()) {
				try {
					this.editUserTopic(topic);
				} catch (final Exception e1) {
					this.logger.info("Got an error while editing user topic: " + e1);
				}
			} else {
				if (this.getFilterState() != BaseSearchViewPart.ContentFilterState.CONTENT_FILTER_STATE_OFF) {
					this.changeTopicIssue(topic);

				}
			}
		}
		else if (selectedObject instanceof	SearchResult)
		{
			SearchResult searchItem = (SearchResult)selectedObject;
			if (searchItem.getTopic() != null)
			{
				this.changeTopicIssue(searchItem.getTopic());
			}
		}
	}

	/**
	 * Turns the filter off first, switches the mediator and the content helper to the topic's
	 * issue when it differs from this part's issue, and only then selects the topic and posts the
	 * reload.
	 */
	private void changeTopicIssue(final ILPTopic topic) {
		this.applyFilterState(BaseSearchViewPart.ContentFilterState.CONTENT_FILTER_STATE_OFF);

		if (!topic.getIssue().equals(this.issue)) {
			ILPViewRegistry.getInstance().getViewMediator().changeIssue_fromIssue(topic.getIssue(), this.issue);
			this.contentHelper.setCurrentIssue(topic.getIssue());
		}

		this.selectedTopic = topic;
		this.reloadCurrentTopic();
	}


	@Override
	protected void subscribeEvents() {

		super.subscribeEvents();
		EventHandler eventHandler = new EventHandler() {
			@Override
			public void handleEvent(final org.osgi.service.event.Event event) {

				final ILPIssueDef eventIssue = (ILPIssueDef) event.getProperty("issue");
				String courseId = (String) event.getProperty("courseId");
				String courseReference = (String) event.getProperty("courseReference");

				if (StringUtils.isEmpty(courseId) || StringUtils.isEmpty(courseReference))
				{
					if (eventIssue != null) {
						courseId = eventIssue.getCourse().getCourseId();
						courseReference = eventIssue.getCourse().getReference();
					}
				}

				//check if course is the same, as the actual
				if (CourseTocViewPart.this.currentCourse().getCourseId().equals(courseId) &&
						CourseTocViewPart.this.currentCourse().getReference().equals(courseReference)) {

					// A filter change rebuilds the tree only outside the bookmark view and only
					// when the event carries a search result index.
					if ("topicFilterChanged".equals(event.getTopic())
							&& !CourseTocViewPart.this.isBookmarkView() && (event.getProperty("searchItemAggregator") != null)) {

						SearchResultIndex searchItemAggregator = (SearchResultIndex) event.getProperty("searchItemAggregator");

						CourseTocViewPart.this.refreshTree(eventIssue, searchItemAggregator);
					}

					// Opens the user-topic dialog with the title, parent topic and parameter map
					// taken from the event; this is ignored in the bookmark view.
					if ("addUserTopic".equals(event.getTopic()) && !CourseTocViewPart.this.isBookmarkView()) {
						final String dialogTitle = (String) event.getProperty("title");
						final ILPTopic parentTopic = (ILPTopic) event
								.getProperty("parentTopic");
						final ExtendedHashMap<String, String> parameterMap = (ExtendedHashMap<String, String>) event
								.getProperty("parameterMap");

						CourseTocViewPart.this.createUserTopicDialog(parentTopic, dialogTitle, parameterMap);
					}

					if ("topicFilterReset".equals(event.getTopic()))
					{
						CourseTocViewPart.this.applyFilterState(BaseSearchViewPart.ContentFilterState.CONTENT_FILTER_STATE_OFF);
					}

					// A search event switches the filter to the displayed state with the search
					// text, provided ILPView.toc.show.search is enabled.
					if ("search".equals(event.getTopic())
							&& ch.miretec.ilp.base.core.AppConfig.getInstance().getBoolean("ILPView.toc.show.search", true)) {
						String searchtext = (String) event
								.getProperty("searchText");

						Boolean ebook = (Boolean) event
								.getProperty("ebook");
						if (ebook == null) {
							ebook = false;
						}

						CourseTocViewPart.this.setFilterStateWithText(BaseSearchViewPart.ContentFilterState.CONTENT_FILTER_STATE_DISPLAYED, searchtext);
					}
				}
			}
		};
		// Without a broker nothing is subscribed, so this part will not react to any of these
		// events.
		if (this.eventBroker != null) {

			this.eventBroker.subscribe("addUserTopic", eventHandler);
			this.eventBroker.subscribe("topicFilterChanged", eventHandler);
			this.eventBroker.subscribe("topicFilterReset", eventHandler);
			this.eventBroker.subscribe("search", eventHandler);
			this.eventBroker.subscribe("synchToc", eventHandler);
		} else {
			this.logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
		}
	}

	/**
	 * Clears the content provider, hands the index to both the content and label providers, and
	 * clears the selection before setting new input. The whole course becomes the input when the
	 * index's topic criteria are enabled, and otherwise only the event's issue does, which must
	 * then be non-null. The tree is then fully expanded. A null index leaves the tree untouched.
	 */
	private void refreshTree(final ILPIssueDef eventIssue,
			final SearchResultIndex searchItemAggregator) {
		if (searchItemAggregator != null) {
			ILPTopicTreeViewContentProvider contentProvider = (ILPTopicTreeViewContentProvider) this
					.getViewer().getContentProvider();
			contentProvider.clear();
			contentProvider.setTopicSearch(searchItemAggregator);
			((ILPTopicLabelProvider) this.getAdapter().getLabelProvider())
			.setSearchContext(searchItemAggregator);
			this.getViewer().setSelection(StructuredSelection.EMPTY);

			if (searchItemAggregator.getTopicCriteria().isEnabled()) {
				this.getViewer().setInput(eventIssue.getCourse());
			} else {
				this.getViewer().setInput(eventIssue);
			}
			this.getViewer().expandAll();
		}
	}

	protected IContentProvider createContentProvider(final SearchResultIndex topicSearch) {
		return new ILPTopicTreeViewContentProvider(topicSearch);
	}


	@Override
	public void selectedCommand(final DropdownSelectionListener dropdownSelectionListener, final String commandId,
			final Map<String, Object> parameters) {
		if (dropdownSelectionListener == this.dropdownListener) {
			this.onCommandEvent(commandId, parameters);
		}
	}

	@Override
	protected void onCommandEvent(final String commandId, final Map<String, Object> parameters) {
		if (commandId == null) {
			return;
		}
		AnalyticsService.getInstance().trackEvent("DetailContentAction",
				"TopicActionMenu: " + commandId);
		if (commandId.equals(CourseTocViewPart.gotoPageCommand)) {
			this.contentHelper.askGotoPageNumber(this.issue);
		} else if (commandId.equals(CourseTocViewPart.gotoTagCommand)) {
			this.contentHelper.askGotoTag(this.issue);
		} else if (commandId.equals(CourseTocViewPart.gotoNodeCommand)) {
			this.contentHelper.askGotoNode(this.issue);
		} else if (commandId.equals("CMD_PRINT")) {
			this.contentHelper.printTopic(this.selectedTopic);
		} else if (commandId.equals("CMD_COPY_URL")) {
			this.contentHelper.copyTopicUrl(this.selectedTopic);
		} else if (commandId.equals("CMD_COPY_URL_FORMATTED")) {
			this.contentHelper.copyTopicFormattedUrl(this.selectedTopic);
		} else if (commandId.equals(CourseTocViewPart.sendCommand)) {
			this.sendByMail();
		} else if (commandId.equals(CourseTocViewPart.editCommand)) {
			this.editUserTopic(this.selectedTopic);
		} else if (commandId.equals(CourseTocViewPart.deleteCommand)) {
			this.deleteUserTopic();
		} else if (commandId.equals("CMD_SHARE")) {
			// Stores the open topic synchronously before sharing, so the shared content includes
			// unsaved edits; afterwards the mediator navigates to prepare the transaction.
			this.storeCurrentTopic();

			SharingService.getInstance().shareTopics(Arrays.asList(this.selectedTopic),
					false);
					ILPViewRegistry.getInstance().getViewMediator()
					.navigateAndRefreshToPrepareTransaction();
		} else if (commandId.equals(CourseTocViewPart.openExternallyCommand)) {
			this.openInExternalWindow();
		} else if (commandId.equals("CMD_EXPAND_TREE")) {
			// Sets the auto-expand depth (5 to expand, 1 to collapse) and then reloads the tree
			// focused on the selected topic so the new depth takes effect.
			this.getViewer().setAutoExpandLevel(5);
			this.reloadAndFocusTopic(this.selectedTopic);
		} else if (commandId
				.equals("CMD_COLLAPSE_TREE")) {
			this.getViewer().setAutoExpandLevel(1);
			this.reloadAndFocusTopic(this.selectedTopic);
		} else if (commandId.equals("CMD_ADD_TO_SCENARIO")) {
			// Stores the topic first; parameters carry the definitionPk put in by fillActionMenu.
			this.storeCurrentTopic();
			this.addSelectionToScenario(this.getViewer(), parameters);
		} else if (commandId.equals("CMD_TOGGLE_ASSOCIATE")) {
			this.toggleAssociate();
		} else {
			this.logger.info("Undefined command, not handled: " + commandId);
		}
	}

	private void toggleAssociate() {
		ILPViewRegistry.getInstance().getViewMediator().toggleAssociate(this.issue);
	}

	/**
	 * Stores the topic and sends a synchronous reloadCurrentTopic with the externalWindow and
	 * force flags before opening the dialog. The dialog is placed over the ebook viewer part and
	 * takes that part's size. Each open topic view shifts it 30 pixels right and down; for
	 * example, with 2 open views it moves by 60 and 60. If the part lookup fails, topicView stays
	 * null and the dialog opens at 700 by 800 with whatever point was computed, null if none.
	 */
	private void openInExternalWindow() {

		this.storeCurrentTopic();

		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("issue", this.issue);
		parameters.put("externalWindow", true);
		parameters.put("force", true);
		this.eventBroker.send("reloadCurrentTopic", parameters);

		Control topicView = null;
		Point controlPoint = null;
		try {
			topicView = (Control) ((RCPPerspectiveHelper) ILPViewRegistry.getInstance().getViewController())
					.partWithId("ch.miretec.ilp.rcp.application.part.ebookviewer", ILPViewRegistry
					.getInstance().getViewMediator().currentEbookHolder().getCode()).getWidget();
					controlPoint = topicView.getLocation();
					controlPoint = topicView.toDisplay(controlPoint);

					final int scenarioOffset = ILPViewRegistry.getInstance().getTopicViews().size();
					controlPoint.x += scenarioOffset * 30;
					controlPoint.y += scenarioOffset * 30;
		} catch (final Exception e) {
			this.logger.info("Could not get position from ebook detail view part. ", e);
		}


		if (topicView != null  && this.selectedTopic != null) {
			TopicDialog topicDialog = new TopicDialog(null,
					this.selectedTopic.getTitle(), topicView
					.getSize().x, topicView.getSize().y, this.selectedTopic, controlPoint,
					true);
			topicDialog.open();
		} else if (this.selectedTopic != null) {
			TopicDialog topicDialog = new TopicDialog(null,
					this.selectedTopic.getTitle(), 700, 800,
					this.selectedTopic, controlPoint, true);
			topicDialog.open();
		}

	}

	/**
	 * Method used to send by mail
	 */
	protected void sendByMail() {
		//save user changes
		if (this.selectedTopic.isUserTopic()) {
			// Stores user topics first so the mail carries their latest content.
			this.storeCurrentTopic();
		}

		// The subject is the topic's full title and the body is its resource data string; the
		// recipient comes from the viewer settings.
		String subject = this.selectedTopic.getFullTitle();
		String url = this.selectedTopic.getResource().getDataString();
		String recipient= ViewerSettings.getInstance().getMailRecipient();

		try {
			// Either hands the mail to the mail helper, or shows the content in an HTML dialog
			// named after the subject with an .html suffix.
			if (ch.miretec.ilp.constants.ViewerSettings.getInstance().isEmailUsingClient())
			{
				ILPViewRegistry.getInstance().getViewMediator().mailHelper()
						.sendMail_subject_toRecipient(url, subject, recipient, true);
			}
			else
			{
				Display display = Display.getCurrent();
				Shell shell = display.getActiveShell();

				HtmlViewDialog dialog = new HtmlViewDialog(shell, 500, 500, true, true);
				dialog.setContent(url, subject+".html");
				dialog.open();
			}

		} catch (SendMailException e) {
			// A send failure only shows a localized warning.
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.email.failed", new Object[0]);
		}
	}

	@Override
	public void onReset() {
		if (this.progressItem == null) {
			return;
		}

		if (this.getReady()) {
			try {
				final float exc_per = 100 * BookRepository.getInstance()
						.getCompletionRatio(this.issue);
				this.progressItem.setText(String.format(Locale.ENGLISH, "%.0f%%", exc_per));
				this.progressItem.setToolTipText(String.format(Locale.ENGLISH, "%.0f%% %s", exc_per, LocalizedStrings.localize("label.treated")));
			} catch (final MigrationException e) {
				this.logger.info("Could not fetch number of processed exercises in issue: "
						+ this.issue.getIssueId());
			}
		} else {
			this.progressItem.setText("");
		}


	}

	@Override
	public void onItemSelected(final Object element) {
		ILPTopic selectedTopic = null;
		SearchResult selectedSearchItem = null;

		if (element instanceof SearchResult) {
			selectedSearchItem = (SearchResult) element;
			selectedTopic = selectedSearchItem.getTopic();
		} else if (element instanceof ILPTopic) {
			selectedTopic = (ILPTopic) element;
		}

		if (selectedTopic == null) {
			return;
		}
		this.applyTopicLevel(selectedTopic);

		// Marks the topic as selected in the repository; a failure is logged and selection
		// continues.
		try {
			BookRepository.getInstance().selectTopic(selectedTopic);
		} catch (final MigrationException e1) {
			this.logger.info("Could not mark selected topic: "
					+ selectedTopic.getTitle());
		}
		// In the bookmark view a topic can belong to another issue, so the mediator and the
		// content helper are switched to that issue first.
		if (this.isBookmarkView() && !selectedTopic.getIssue()
				.equals(this.contentHelper.getCurrentIssue())) {
			ILPViewRegistry.getInstance().getViewMediator().changeIssue_fromIssue(
					selectedTopic.getIssue(), this.issue);
			this.contentHelper.setCurrentIssue(selectedTopic.getIssue());
		}
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("topic", selectedTopic);

		parameters.put("markPreviousAsProcessed",
				ch.miretec.ilp.constants.ViewerSettings.getInstance().isNavigateNextTopic());
		parameters.put("issue", selectedTopic.getIssue());

		if (selectedSearchItem != null) {
			parameters.put("searchItem", selectedSearchItem);
		}

		// Sent synchronously, so the topic views have switched before the processed flag and the
		// dashboard are updated below.
		this.eventBroker.send("topicChanged", parameters);

		// this.selectedTopic still holds the previous topic here, so with navigate-next enabled
		// the topic being left is marked processed; this must stay before the assignment below.
		if (ch.miretec.ilp.constants.ViewerSettings.getInstance().isNavigateNextTopic()
				&& !selectedTopic.equals(this.selectedTopic)) {
			this.onTopicProcessed(this.selectedTopic, true);
		}

		if (selectedTopic != null && this.editItem != null) {
			this.editItem.setEnabled(selectedTopic.isUserTopic()
					|| this.isBookmarkView());
		}
		this.selectedTopic = selectedTopic;

		this.updateDashboardState(false);

		// Picking an entry from a displayed filter result turns the filter into the active state.
		if (this.getFilterState() == BaseSearchViewPart.ContentFilterState.CONTENT_FILTER_STATE_DISPLAYED) {
			this.setFilterState(BaseSearchViewPart.ContentFilterState.CONTENT_FILTER_STATE_ACTIVE);
		}

		// Focuses the viewer when the settings ask for it, unless a filter was just applied; in
		// that case the applied flag is cleared once, so the next selection focuses again.
		if (ViewerSettings.getInstance().isFocusViewerOnSelect()
				&& !this.getFilterApplied()) {
			this.onFocus();
		} else {
			this.setFilterApplied(false);
		}

	}

	@Override
	protected void reloadCurrentTopic() {
		this.postReloadCurrentTopic();
	}

	public void postReloadCurrentTopic() {
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("issue", this.issue);
		this.eventBroker.post("reloadCurrentTopic", parameters);
	}

	@Override
	protected void onTopicProcessed(final ILPTopic topic, final boolean processed) {
		if (topic == null) {
			return;
		}
		try {
			// refresh all related topics
			final List<ILPTopic> topicsWithResourceId = BookRepository.getInstance()
					.findTopicsByResource(topic.getResource(), topic.getIssue());

			for (final ILPTopic linkingTopic : topicsWithResourceId) {
				try {
					BookRepository.getInstance().setTopicProcessed(linkingTopic, processed);
				} catch (final MigrationException e) {
					this.logger.warn("Could not set topic to processed: " + linkingTopic, e);
				}
				this.refreshTopic(linkingTopic);
			}
		} catch (final MigrationException e) {
			this.logger.info("Could not fetch topics with reseource of first topic: " + topic, e);
		}

		this.onReset();
	}

	/**
	 * Uses the broker's synchronous send so the topic is stored before the caller's next step, for
	 * example sharing or opening it in a window.
	 */
	protected void storeCurrentTopic() {
		final Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("issue", this.issue);
		this.eventBroker.send("storeCurrentTopic", parameters);
	}

	/**
	 * Needs a selected topic as parent and otherwise shows a warning. The default title is the
	 * parent's title followed by " - ", for example "Intro - ".
	 */
	protected void addUserTopic() {

		if (this.selectedTopic == null) {
			AppConfig.getInstance().getViewHelper()
			.displayWarningCode("message.userTopic.select.topic", new Object[0]);
			return;
		}

		String title = this.selectedTopic.getTitle() + " - "; // default
		ExtendedHashMap<String, String> parameters = new ExtendedHashMap<String, String>();
		this.createUserTopicDialog(this.selectedTopic, title, parameters);
	}



	/**
	 * Create a dialog to create a new user topic
	 * @param parentTopic The parent topic to which the usertopic belongs
	 * @param dialogTitle Default title to be displayed in the dialog
	 * @param parameterMap name/value parameters which can define:<br>
	 * <ul> 
	 * <li>The template-filename </li>
	 * <li>The nodeId from which the file should be used as template</li>
	 * </ul>
	 */
	protected void createUserTopicDialog(final ILPTopic parentTopic,
			String dialogTitle, final ExtendedHashMap<String, String> parameterMap) {
			
		// With a null parameter map every option takes its default: no template, no node id,
		// openIfExists false, standalone false and empty query parameters.
		UserTopicManager topicHelper = new UserTopicManager(parentTopic);

		String templateFilename = parameterMap!=null?parameterMap.get("templateFilename", null):null;
		String nodeId = parameterMap!=null?parameterMap.get("nodeId", null):null;
		
		boolean openIfExists = parameterMap!=null?ConverterUtil.convertToBoolean_defaultValue(parameterMap.get("openIfExists")
				, false).booleanValue():false; // don't open existing topic by default.
		
		// A standalone flag of "true" creates a standalone editable HTML topic; any other value
		// creates a normal editable HTML topic.
		boolean standaloneUserTopic = parameterMap!=null?Boolean.parseBoolean(parameterMap.get("standalone", "false")):false; 
		ILPTopic.TopicType topicEditType = standaloneUserTopic?ILPTopic.TopicType.TOPIC_TYPE_EDITABLE_STANDALONE_HTML
				:ILPTopic.TopicType.TOPIC_TYPE_EDITABLE_HTML;

		ILPTopic editedTopic = null;
		String dialogContent = "";
		String queryParams = parameterMap!=null?parameterMap.buildQueryParams():"";
		// The dialog appears only when no template file name was passed in; cancelling it creates
		// nothing.
		if (!StringUtils.isNotEmpty(templateFilename))
		{	//dialog only presented when no template is used.			
			topicHelper.loadTemplateNames();
			
			Display display = Display.getCurrent();
			Shell shell = display.getActiveShell();
			UserTopicDialog topicDialog = new UserTopicDialog(shell);
			topicDialog.setTemplates(topicHelper.getTemplateNames());
			topicDialog.setTitle(dialogTitle);
			int createButtonResult = topicDialog.open();
			if (createButtonResult != Window.OK) {
				return;
			}
			templateFilename = topicDialog.getSelectedTemplate();
			dialogTitle = topicDialog.getTitle();
			dialogContent = topicDialog.getUrl();
		}

		// A URL entered in the dialog creates a link topic; otherwise a page is built from the
		// template, node id and query parameters.
		if (dialogContent != null && dialogContent.length() > 0) {
			editedTopic = topicHelper.addUrlTopic(dialogTitle,
					dialogContent);
		} else {
			editedTopic = topicHelper.createUserPage(dialogTitle, templateFilename, nodeId, queryParams, topicEditType, openIfExists);
		}

		// The tree reloads and focuses on the new topic only when one was created.
		if (editedTopic != null) {
			super.reloadAndFocusTopic(editedTopic);
		}
	}

	/**
	 * Prefills the dialog with the title and, for link topics, the decoded URL. After OK, a
	 * non-empty URL rewrites the link and title, while an empty one only renames the topic. The
	 * tree then reloads focused on the edited topic.
	 */
	protected void editUserTopic(final ILPTopic editTopic) {
		Display display = Display.getCurrent();
		Shell shell = display.getActiveShell();

		UserTopicDialog topicDialog = new UserTopicDialog(shell);
		topicDialog.setTitle(editTopic.getTitle());
		if (editTopic.getType() ==
				ILPTopic.TopicType.TOPIC_TYPE_LINK.getCode()) {
			topicDialog.setUrl(
					ILPBookTypes.decodeUserDataURLString(editTopic.getResource().getHref()));
		}
		int createButtonResult = topicDialog.open();
		if (createButtonResult == Window.OK) {
			String content = topicDialog.getUrl();
			String newTitle  = topicDialog.getTitle();

			UserTopicManager topicHelper = new UserTopicManager(
					this.selectedTopic);
			
			if (content != null && content.length() > 0) {
				topicHelper.editUrlTopic(newTitle, content, editTopic);
			} else {
				topicHelper.renameUserTopic(newTitle, editTopic);
			}

			super.reloadAndFocusTopic(editTopic);
		}
	}

	/**
	 * Deletes only a selected user topic, and only after the user confirms the localized prompt
	 * with its title.
	 */
	protected void deleteUserTopic() {
		if (this.selectedTopic == null || !this.selectedTopic.isUserTopic()) {
			return;
		}

		if (!AppConfig.getInstance().getViewHelper()
				.askCode("message.deleteUserTopicWithTitle",
						new Object[] { this.selectedTopic.getTitle() })) {
			return;
		}

		// Finds the topic to focus after deletion by order. For example, order 5 without a
		// sub-order focuses the topic at order 4, while order 5 with a sub-order looks up order 5.
		// The lookup runs before the delete, and if it throws, nothing is deleted and the error is
		// logged.
		int innerTopicIndex = this.selectedTopic.getOrder();
		if (this.selectedTopic.getSubOrder() == null) {
			innerTopicIndex--;
		}

		ILPTopic editTopic = null;
		try {
			editTopic = BookRepository.getInstance().findTopicByOrder(
					new Integer(innerTopicIndex), this.selectedTopic.getIssue());
			final UserTopicManager topicHelper = new UserTopicManager(
					this.selectedTopic);
			topicHelper.deleteUserTopic(this.selectedTopic);
			super.reloadAndFocusTopic(editTopic);

		} catch (MigrationException e) {
			this.logger.error("Could not fetch topic: "
					+ this.selectedTopic.getIssue() + e.toString());
		}
	}

	protected IssueViewController getTocModel() {
		return this.contentHelper;
	}

	/**
	 * Toggles the content helper's all-issues selection and then rebuilds the tree.
	 */
	protected void onActivate() {
		this.contentHelper.toggleAllIssuesSelected();
		this.onViewUpdate();
	}

	protected void onViewUpdate() {
		reloadTree();
	}

	/**
	 * Remove-all-when-shown empties the context menu each time it opens, so menuShown refills it
	 * through fillActionMenu. This happens only when the last mouse-up position lies over a tree
	 * item; elsewhere the menu opens empty.
	 */
	@Override
	protected void createMenus() {
		final MenuManager menuMgr = new MenuManager();
		menuMgr.setRemoveAllWhenShown(true);
		final Tree tree = this.getViewer().getTree();
		final Menu menu = menuMgr.createContextMenu(tree);

		tree.setMenu(menu);
		tree.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(final MouseEvent event) {
				CourseTocViewPart.this.mouseY = event.y;
				CourseTocViewPart.this.mouseX = event.x;
			}

			@Override
			public void mouseDown(final MouseEvent event) {
			}

			@Override
			public void mouseDoubleClick(final MouseEvent event) {
			}
		});

		menu.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(final MenuEvent e) {
				final Point point = new Point(CourseTocViewPart.this.mouseX,
						CourseTocViewPart.this.mouseY);
				final TreeItem item = CourseTocViewPart.this.getViewer().getTree()
						.getItem(point);

				if (item != null) {
					CourseTocViewPart.this
					.fillActionMenu(CourseTocViewPart.this.new SwtMenuBuilder(
							menu));
				}
			}
		});
	}

	/**
	 * While the tree has focus, releasing the Delete key is tracked and routed to deleteUserTopic,
	 * which ignores non-user topics and asks for confirmation.
	 */
	@Override
	protected void createWidgets() {
		super.createWidgets();
		final Tree tree = this.getViewer().getTree();
		tree.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(final KeyEvent keyevent) {
			}

			@Override
			public void keyReleased(final KeyEvent keyevent) {

				if (tree.isFocusControl()
						&& (keyevent.keyCode == SWT.DEL)) {
					AnalyticsService.getInstance()
					.trackEvent("DetailContentAction",
							"CourseTocView: DELETE (delete key)");
					CourseTocViewPart.this.deleteUserTopic();
				}
			}
		});
	}
}
