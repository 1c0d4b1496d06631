/*
 * Shows e-book topics in an embedded SWT browser, with a toolbar for page history, a solution
 * switch, appearance, markers, notes, silent mode and bookmarks. Topic loading, history and
 * storing are delegated to the TopicContentController presenter; while the part is restoring
 * (showing the topic filter), navigation goes to the TopicFilterView instead. Browser location
 * changes and incoming message URLs pass through the same filter chain: application-scheme URLs go
 * to the view mediator, context-menu URLs are consumed, and the rest are routed by navigateTo. One
 * OSGi event handler drives topic switches, reloads, printing and the filter, but only for events
 * of this part's perspective (or forced) and its course id and reference. The topic field holds
 * the shown topic and is shared by the toolbar handlers, image updaters and navigation.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.webview.AbstractWebView;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.dialogs.TopicDialog;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.base.helper.RCPAppInitializer;
import ch.miretec.ilp.viewcontroller.SearchController;
import ch.miretec.ilp.viewcontroller.TopicFilterView;
import ch.miretec.ilp.viewcontroller.TopicContentController;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.e4.ui.di.Focus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.osgi.service.event.EventHandler;

public class EBookDetailViewPart extends AbstractDetailViewPart implements
		TopicContentController.TopicContentView {

	static ILogger logger = ILPLogManager.getLogger(EBookDetailViewPart.class);
	/**
	 * Created in onInit; the toolbar listeners, navigation and the event handler all call it.
	 */
	private TopicContentController presenter;
	/**
	 * Topic currently shown. It is null before the first load and after navigateTo("topic"), and
	 * the image updaters do nothing while it is null.
	 */
	ILPTopic topic;

	/**
	 * Takes over navigation and loading while isRestoring() is true.
	 */
	private TopicFilterView searchController;

	private ToolItem backItem;
	private ToolItem forwardItem;
	private ToolItem solutionItem;

	/**
	 * Reset on every broker event from its "externalWindow" property, overwritten for topic events
	 * by the registry's hasTopicView, and passed to setMarkersDisabled in showTopic.
	 */
	private Boolean externalWindow = false;
	/**
	 * Flipped by the solution item and forced back to false by setSolutionEnabled.
	 */
	private boolean solutionVisible = false;

	@Override
	public ILPIssueDef currentIssue() {
		// getDataKey dereferences this result, so it needs a topic to be set.
		return topic != null ? topic.getIssue() : null;
	}

	protected AbstractWebView createWebAdapter(
			BrowserFacade adapter) {
		// Wraps the browser facade in a BrowserAdapter, then a ContentLoader, to form the web
		// adapter.
		AbstractWebView webAdapter = new ContentLoader(
				new BrowserAdapter(adapter));
		return webAdapter;

	}

	public CourseViewApi getTypedWebView() {
		// Throws ClassCastException if the browser context is not a CourseViewApi.
		return (CourseViewApi) super.getBrowserContext();
	}

	@Override
	protected void onInit() {
		super.onInit();
		// The filter view receives this part, so results it produces can be shown here.
		searchController = new TopicFilterView(this);

		presenter = ILPViewRegistry.getInstance().getViewFactory().createTopicContentController();
	}

	@Override
	protected void configureBrowser(Composite parent) {

		Composite toolBarComposite = createToolbar(parent);
		

		// History items are built only when the "ILPView.show.page.history" setting is true;
		// otherwise backItem and forwardItem stay null, which is why setBackEnabled and
		// setForwardEnabled check for null.
		boolean showPageHistory = true;
		if (!AppConfig.getInstance().getBoolean(
				"ILPView.show.page.history", false)) {
			showPageHistory = false;
		}

		// Each flag gates one optional group of items; the associate and solution items are always
		// added.
		boolean hasPostitAndSilentAccess = ILPBookHelper
				.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_ADD_NOTES);
		boolean hasAppearanceAccess = ILPBookHelper
				.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_FONT_SIZE);
		boolean hasBookmarkAccess = ILPBookHelper
				.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_BOOKMARK);
		boolean hasMarkerAccess = ILPBookHelper
				.hasApplicationFeatureAccess(FeatureAccess.FEATURE_ACCESS_TOOLBAR_SHOW_MARKER_SETTINGS);

		toolBar = new ToolBar(toolBarComposite, SWT.FLAT);
		stylingEngine.setId(toolBar, "ToolbarBackground");
		// With history items the toolbar fills the row; without them it is right-aligned.
		toolBar.setLayoutData(new GridData(showPageHistory ? SWT.FILL : SWT.RIGHT,
				SWT.FILL, true, false, 1, 1));

		if (showPageHistory) {
			// page history toolbar Item

			backItem = new ToolItem(toolBar, SWT.LEFT);
			backItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					presenter.goBack();
				}
			});
			backItem.setToolTipText(LocalizedStrings.localize(
					"label.tooltip.back"));
			backItem.setImage((Image) AppConfig.getInstance()
					.loadImage("icons/edit/navigate_undo.png").getPlatformImage());
			// Stays disabled until updatePageHistoryItems reads the presenter's history.
			backItem.setEnabled(false);
			// toolBarWidth sums each item's width and is used for rightInset after packing.
			toolBarWidth += backItem.getWidth();

			forwardItem = new ToolItem(toolBar, SWT.LEFT);
			forwardItem.setToolTipText(LocalizedStrings.localize(
					"label.tooltip.forward"));
			forwardItem.setImage((Image) AppConfig.getInstance()
					.loadImage("icons/edit/navigate_redo.png").getPlatformImage());
			forwardItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					presenter.goForward();
				}
			});
			forwardItem.setEnabled(false);
			toolBarWidth += forwardItem.getWidth();

			createSpacerItem(parent, toolBar);
		}

		createAssociateItem(parent, toolBar);

		addSolutionItem();

		if (hasAppearanceAccess) {
			createAppearanceItem(parent, toolBar, presenter);
		}

		if (hasMarkerAccess) {
			createMarkerItem(parent, toolBar, presenter);
		}
		if (hasPostitAndSilentAccess) {
			createPostitItem(parent, toolBar, presenter);
		}

		if (hasPostitAndSilentAccess) {
			// The silent item exists only with note access, so updateSilentImage and
			// setToolItemsEnabled check it for null.
			silentItem = new ToolItem(toolBar, SWT.NONE);
			silentItem.setImage((Image) AppConfig.getInstance()
					.loadImage("icons/edit/silent_off.png").getPlatformImage());
			silentItem.setToolTipText(LocalizedStrings.localize("label.tooltip.silentModus"));
			toolBarWidth += silentItem.getWidth();
			// Popups are closed and the topic stored before the mode flips; the reload then forces
			// showTopic to display the current topic again.
			silentItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {
					presenter.closePopups();
					presenter.storeCurrentTopic();
					presenter
							.setSilentMode(!presenter.isSilentMode());
					updateSilentImage();
					reloadTopic(true);
				}
			});
		}

		if (hasBookmarkAccess) {
			bookmarkItem = new ToolItem(toolBar, SWT.NONE);
			bookmarkItem.setImage((Image) AppConfig.getInstance()
					.loadImage("icons/edit/bookmark_off.png").getPlatformImage());
			bookmarkItem.setToolTipText(LocalizedStrings.localize("label.tooltip.bookmark"));
			// Called right after creation so the icon matches the current topic, if one is shown.
			updateBookmarkImage();
			toolBarWidth += bookmarkItem.getWidth();
			bookmarkItem.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event e) {

					// The new state is the inverse of the current one: a bookmarked topic gives
					// false, an unbookmarked one true, and with no topic the result is false.
					boolean bookmarkState = !(topic == null || topic
							.isBookmarked());
					AnalyticsService.getInstance()
							.trackEvent("DetailContentAction",
									"Topic bookmarked: " + bookmarkState);
					try {
						// A MigrationException is only logged; the reload event and icon update
						// still run.
						BookRepository.getInstance()
								.setTopicBookmarked(topic, bookmarkState);
					} catch (MigrationException ex) {
						logger.warn(ex.getMessage(), ex);
					}
					// Lets other views reload their topic lists with the changed bookmark.
					postReloadTopics(topic);
					updateBookmarkImage();
				}
			});
		}

		toolBar.pack();

		// Space the packed toolbar uses beyond the summed item widths; e.g. a packed width of 300
		// with items adding up to 240 gives 60.
		rightInset = toolBar.getSize().x - toolBarWidth;
	}

	private void addSolutionItem() {
		// Starts without an active image while no topic is shown, since updateSolutionImage
		// returns early; the disabled image covers the disabled state.
		solutionItem = new ToolItem(toolBar, SWT.NONE);
		solutionItem
				.setToolTipText(LocalizedStrings.localize("label.tooltip.showSolution"));
		updateSolutionImage();
		solutionItem.setDisabledImage((Image) AppConfig.getInstance()
				.loadImage("icons/common/toolbar_disabled.png").getPlatformImage());
		toolBarWidth += solutionItem.getWidth();
		solutionItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// The flag is flipped locally, then pushed to the presenter before the icon is
				// refreshed.
				solutionVisible = !solutionVisible;
				presenter.setSolutionVisible(solutionVisible);
				updateSolutionImage();
			}
		});
	}

	@Override
	protected String getDataKey() {

		// Keys the stored data by product reference, e.g. reference "ABC" gives "ABC-topic".
		return currentIssue().getProductReference() + "-topic";
	}

	public void onMessage(final String name, final String url) {
		ILPViewRegistry.getInstance().getViewMediator()
				.runInUIThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (url == null || url.startsWith("about:")
									|| url.startsWith("javascript:"))
								return;

							String appUrlScheme = ILPBookSettingsHelper
									.instance().applicationUrlSchemeComplete();
							// URLs in the application scheme are handed to the view mediator and
							// go no further.
							if (url.startsWith(appUrlScheme)) {
								ILPViewRegistry
										.getInstance()
										.getViewMediator().handleApplicationUrl(url, true);
								return;
							}
							if (url.startsWith("data:text")) {
								return;
							}
							if (handleContextMenuUrl(url)) {
								return;
							}
							// A URL that opens a context menu is consumed here and never
							// navigated.
							if (showContextMenuFromUrl(url)) {
								return;

							}

							Request urlRequest = new Request(url);
							WebHelper.UIWebViewNavigationType navType = getTypedWebView()
									.decideNavigationPolicy(urlRequest);
							// For user topics of link type the policy decision is replaced with
							// the Other navigation type.
							if (topic != null && topic.isUserTopic()) {
								if (topic.getTopicType() == ILPTopic.TopicType.TOPIC_TYPE_LINK) {
									navType = WebHelper.UIWebViewNavigationType.UIWebViewNavigationTypeOther;
								}
							}
							navigateTo(getTypedWebView(), urlRequest, navType);

						} catch (Exception e) {
							// Any failure is logged with the URL, so nothing escapes the runnable.
							logger.error(
									"Could not handle onMessage, command: "
											+ url, e);
						}

					}
				});
	}

	/**
	 * listen to detect local URLs
	 */
	@Override
	protected void configureBrowser(BrowserFacade adapter) {
		
		// Vetoes or allows each load through event.doit; branches that return without setting it
		// leave SWT's default, which lets the load proceed.
		adapter.addLocationListener(new LocationListener() {
			public void changing(LocationEvent event) {
				try {
					String url = event.location;
					if (url == null || url.startsWith("about:")
							|| url.startsWith("javascript:"))
						return;
					// The page's commands use the ilp scheme, whose host keeps its case.
					url = url.replace("ilp://", "http://");

					if (url.startsWith(ILPBookSettingsHelper.instance()
							.applicationUrlSchemeComplete())) {
						ILPViewRegistry
								.getInstance()
								.getViewMediator().handleApplicationUrl(url, true);
						// Cancelling the browser load keeps the page in place while the mediator
						// handles the URL.
						event.doit = false;
						return;
					}
					if (url.startsWith("data:text")) {
						// Inline data pages are let through explicitly.
						event.doit = true;
						return;
					}

					if (handleContextMenuUrl(url)) {
						event.doit = false;
						return;
					}
					
					if (showContextMenuFromUrl(url)) {
						event.doit = false;
						return;

					}

					String msgPrefix = "http://__text__";
					// URLs whose normalized form starts with the __text__ prefix are left to the
					// default load and skip navigateTo.
					if (AppDirectories.normalizeUrl(url).startsWith(msgPrefix)) {
						return;
					}

					Request urlRequest = new Request(url);
					WebHelper.UIWebViewNavigationType navType = getTypedWebView().decideNavigationPolicy(
							urlRequest);
					if (topic != null && topic.isUserTopic()) {
						if (topic.getTopicType() == ILPTopic.TopicType.TOPIC_TYPE_LINK) {
							navType = WebHelper.UIWebViewNavigationType.UIWebViewNavigationTypeOther;
						}
					}
					// The browser loads only if the presenter, or the filter view while restoring,
					// accepts the request.
					event.doit = navigateTo(getTypedWebView(), urlRequest,
							navType);
				} catch (MalformedURLException ex) {
					// On either failure doit is left unchanged.
					logger.error("Invalid URL to change location", ex);
				} catch (Exception ex) {
					logger.error("Could not retrieve resource",
							ex);
				}
			}

			public void changed(LocationEvent event) {
			}
		});

	}

	@Override
	protected void onBrowserStarted(BrowserFacade adapter) {
		super.onBrowserStarted(adapter);
		// When the browser gains focus, the shell the registry holds as this topic's view, if any,
		// is shown and un-minimized; the cast fails if that view is not a Shell.
		getBrowser()
				.addFocusListener(new FocusListener() {

					public void focusLost(FocusEvent e) {
					}

					public void focusGained(FocusEvent e) {
						Shell shell = (Shell) ILPViewRegistry.getInstance()
								.getTopicView(topic);

						if (shell != null) {
							shell.setVisible(true);
							shell.setMinimized(false);
						}
					}
				});

	}

	/**
	 * Routes a request: normally through the presenter, which is first bound to this part and the
	 * current topic if it has no topic yet; while restoring, through the filter view. The result
	 * becomes the location event's doit.
	 */
	private boolean navigateTo(CourseViewApi ew,
			Request rq, WebHelper.UIWebViewNavigationType type) {

		boolean success;

		if (!isRestoring()) {
			if (presenter.getCurrentTopic() == null) {
				presenter.init(ew, topic,
						this);

			}
			success = presenter.shouldNavigate(ew, rq, type);

		} else {
			// while restoring, navigation is handled by the search controller
			success = searchController.shouldStartLoad(ew, rq, type);
		}
		return success;

	}

	@Override
	protected void initContent() {
		// initSocket may already show the profile's current topic; outside restoring, topic is
		// then replaced by the presenter's current topic and displayed with a forced reload.
		initSocket();

		if (!isRestoring()) {
			topic = presenter.getCurrentTopic();
			presenter
					.init(getTypedWebView(),
							topic, this);
			presenter.displayTopic(topic, true);
		} else {
			// While restoring, the filter view reloads search results for the current issue
			// instead.
			searchController.reload(SearchController.Mode.SEARCH, currentIssue());
		}
		if (AppSettings.getInstance().shouldActivateOnLoad()) {
			activate();
		}

	}

	@Override
	protected void subscribeToEvents() {

		super.subscribeToEvents();
		// Filter order: events with no topic are dropped, then events of another perspective
		// unless forced; keyboard commands are handled before the course check, and every other
		// event must match this part's course id and reference.
		EventHandler handler = new EventHandler() {
			public void handleEvent(
					org.osgi.service.event.Event e) {

				if (e.getTopic() == null)
					return;
				boolean force = false;
				if (e.getProperty("force") != null) {
					// The "force" property must be a Boolean, or the cast throws.
					force = (Boolean) e.getProperty("force");
				}
				if (!perspectiveId.equals(ILPViewRegistry.getInstance()
						.getPerspectiveId())
						&& !force) {
					return;
				}

				if (e.getProperty("externalWindow") != null) {
					externalWindow = (Boolean) e
							.getProperty("externalWindow");
				} else {
					externalWindow = false;
				}

				if (e.getTopic().equals(
						"keyboardCommand")) {
					String command = (String) e
							.getProperty("command");
					handleKeyboardCommand(command);
					return;
				}

				final ILPTopic t = (ILPTopic) e
						.getProperty("topic");
				final ILPIssueDef issue = (ILPIssueDef) e
						.getProperty("issue");
				ILPIssueDef issueDef = issue;

				// When the event carries no issue, the issue of its topic is used to derive the
				// course.
				if (issueDef == null && t != null) {
					issueDef = t
							.getIssue();
				}
				String cid = (String) e
						.getProperty("courseId");
				String cref = (String) e
						.getProperty("courseReference");

				if (cid == null && issueDef != null) {
					cid = issueDef.getCourse()
							.getCourseId();
				}
				if (cref == null && issueDef != null) {
					cref = issueDef.getCourse()
							.getReference();
				}
				// An event with no course properties, issue or topic leaves cid null and is
				// dropped; e.g. an event carrying only a topic of this course passes through the
				// derived values.
				if (!courseId.equals(cid)
						|| !courseReference.equals(cref)) {
					return;
				}
				if ("tabActivated".equals(e
						.getTopic())) {
					presenter.refreshView();
					return;
				} else if (e.getTopic().equals(
						"tabDeactivating")) {
					deactivate();
					return;
				} else if (e.getTopic().equals(
						"storeCurrentTopic") && topic != null) {
					boolean bothview = ILPViewRegistry
							.getInstance()
							.hasTopicView(t);
					if (!bothview) {
						presenter.storeCurrentTopic();
					}
					return;
				} else if (e.getTopic().equals(
						"showIssueInfo")) {

					showIssueInfo(issueDef);
					return;
				} else if (e.getTopic().equals(
						"loadTopicAndSynchToc")) {

					openTopic(t);
					return;

				} else if (e.getTopic().equals(
						"printCurrentTopic")) {

					presenter.printView();
					return;
				} else if (e.getTopic().equals(
						"reloadCurrentTopic")) {

					reloadTopic(force);
					return;
				} else if (e.getTopic().equals(
						"showTopicFilter")) {
					String searchWord = (String) e
							.getProperty("searchWord");
					showTopicFilter(searchWord);
					return;
				} else if (e.getTopic().equals(
						"topicFilterReset")) {
					// Clears the filter, then posts issueChanged, which this same handler also
					// receives and clears the criteria again.
					searchController
							.setSearchCriteria(new SearchResultIndex());
					postIssueChanged(issueDef);
					return;
				}

				else if (e.getTopic().equals(
						"issueChanged")) {
					searchController
							.setSearchCriteria(new SearchResultIndex());
					return;
				}

				else if (e.getTopic().equals(
						"toggleAssociate")) {

					presenter.toggleAssociate();
					return;
				}

				// any other event (e.g. topicChanged) loads the topic it carries
				if (t != null 
				&& t.getIssue().getCourse().getCourseId().equals(courseId) &&
				t.getIssue().getCourse().getReference().equals(courseReference)){
					
				
					// Reaching here needs a topic of this part's course; its optional search hit,
					// anchor, scroll offset and href are handed to the presenter before showTopic.
					SearchResult searchItem = (SearchResult) e
							.getProperty("searchItem");
					
					String searchTarget = (String) e
							.getProperty("anchor");
					Integer offset = (Integer) e
							.getProperty("scrollPosition");
					String href = (String) e
							.getProperty("href");
					
					if (e.getProperty("disableScrollToHeading")!=null){
						// The disableScrollToHeading flag is passed straight to setScrollPending.
						presenter.setScrollPending(((Boolean)e.getProperty("disableScrollToHeading")).booleanValue());
					}
					
					
					presenter.setSearchResult(searchItem);
					presenter.setAnchor(searchTarget);
					presenter.setSavedPosition(offset);
					presenter.setHref(href);
					// For topic events the window flag comes from the registry, not from the event
					// property.
					externalWindow = ILPViewRegistry.getInstance().hasTopicView(t);
					
					showTopic(t, force);
				}
			}


		};
		// One handler serves all 13 topics; without a broker only a warning is logged and the part
		// receives no events.
		if (eventBroker != null) {
			eventBroker.subscribe("loadTopicAndSynchToc",
					handler);
			eventBroker.subscribe("topicChanged", handler);
			eventBroker.subscribe("reloadCurrentTopic",
					handler);
			eventBroker.subscribe("storeCurrentTopic", handler);
			eventBroker.subscribe("printCurrentTopic", handler);
			eventBroker.subscribe("tabActivated", handler);
			eventBroker.subscribe("showIssueInfo", handler);
			eventBroker.subscribe("tabDeactivating", handler);
			eventBroker.subscribe("showTopicFilter", handler);
			eventBroker.subscribe("topicFilterReset", handler);
			eventBroker.subscribe("issueChanged", handler);
			eventBroker.subscribe("keyboardCommand", handler);
			eventBroker.subscribe("toggleAssociate", handler);
		}

		else {
			logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
		}
	}

	private void postIssueChanged(ILPIssueDef issueDef) {
		// Sends the issue to every issueChanged subscriber, this part included.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("issue", issueDef);
		eventBroker.post("issueChanged", data);
	}

	private void showTopicFilter(String searchWord) {

		// Blanks the page and disables tools before switching into restoring mode.
		getTypedWebView().loadHtml("");
		disableToolItems();
		if (!isRestoring()) {
			// The topic is stored only on first entry into the filter, not when the filter is
			// reopened.
			presenter.storeCurrentTopic();

		}
		setRestoring(true);

		searchController.setWebView(getTypedWebView());
		if (searchWord != null) {
			searchController.setSearchText(searchWord);
		}
		// currentIssue() is null when no topic is set, and the reload receives that null.
		searchController.reload(SearchController.Mode.SEARCH, currentIssue());
		if (searchWord != null) {
			searchController.applyQuery(searchWord);
		}
	}

	/**
	 * Outside restoring, showing the topic already on screen (and not an alias) without reload
	 * just redisplays it; while restoring, the same topic is reloaded; a full load needs the HTTP
	 * server, otherwise the method returns with the restoring state unchanged.
	 */
	private void showTopic(final ILPTopic t, boolean isreload) {

		if (t == null) {
			return;
		}

		if (!isRestoring() && (t.equals(topic) || t.equals(presenter.getCurrentTopic()))
				&& !t.isAliasTopic() && !isreload) {
			presenter.displayTopic(t, false);
			return;
		}

		// the topic already shown while restoring is always reloaded
		if (isRestoring() && t.equals(topic)) {
			isreload = true;
		}
		if (t.equals(presenter.getCurrentTopic()) && !isreload) {
			presenter.displayTopic(t, false);
			return;
		}

		if (!RCPAppInitializer
				.instance().isHttpServerStarted()) {
			return;
		}

		final boolean sameTopic = topic != null && topic.equals(t);

		// The presenter is bound to the previous topic, since topic is only replaced below.
		presenter.init(getTypedWebView(), topic,
				this);

	
		// The solution switch starts disabled for each new topic; setEditEnabled turns it back on.
		setSolutionEnabled(false);


		// show new topic
		try {
			topic = t;

			presenter
					.setMarkersDisabled(externalWindow);

			presenter.displayTopic(t,
					isreload);

		} catch (Throwable ex) {
			// Any Throwable shows a warning code and is logged; topic has already been set to t,
			// and restoring still ends below.
			AppConfig
					.getInstance()
					.getViewHelper()
					.displayWarningCode(
							"message.topic.load.error");
			logger.error("Could not load topic: " + t, ex);
		}

		setRestoring(false);
		updateToolbarState();
	}

	private void updateToolbarState() {

		// Back and forward are enabled first and then set from the page history; if reading it
		// fails, they stay enabled.
		setBackEnabled(true);
		setForwardEnabled(true);
		updatePageHistoryItems();
		setSilentEnabled(true);
		updateSilentImage();
		setPostitEnabled(true );
		setMarkerEnabled(true);
		setAppearanceEnabled(true);
		setBookmarkEnabled(true);
		updateBookmarkImage();
		updateAssociateState();
		 toolBar.update();
		toolBar.redraw();
	}

	/**
	 * Re-shows the current topic; with force false it is redisplayed without a reload, and with no
	 * topic nothing happens.
	 */
	public void reloadTopic(boolean force) {
		showTopic(topic, force);
	}

	public void showIssueInfo(ILPIssueDef id) {
		if (id == null)
			return;
		// A null issue is ignored; otherwise the presenter reloads it.
		presenter.reloadIssue(id);
	}

	/**
	 * Shows the topic, syncs the table of contents and refocuses; t must not be null, since
	 * postSynchToc reads its issue.
	 */
	public void openTopic(ILPTopic t) {
		showTopic(t, false);
		postSynchToc(t);
		refocusView();
	}

	public void showTopicDialog(ILPTopic t) {
		// Opens a modal dialog titled with the topic title.
		TopicDialog d = new TopicDialog(
				getShell(), t.getTitle(), t, true);
		d.setModal(true);
		d.open();
	}

	public void updateSolutionImage() {
		if (topic == null || solutionItem == null)
			return;
		// Both images are loaded on every call and the flag picks one; without a topic or item
		// nothing changes.
		final Image on = (Image) AppConfig.getInstance()
				.loadImage("icons/exercises/solution_on.png").getPlatformImage();
		final Image off = (Image) AppConfig.getInstance()
				.loadImage("icons/exercises/solution_off.png").getPlatformImage();

		Image image = solutionVisible ? on : off;
		solutionItem.setImage(image);
	}

	private void updateSilentImage() {
		if (topic == null || silentItem == null)
			return;
		final Image on = (Image) AppConfig.getInstance()
				.loadImage("icons/edit/silent_on.png").getPlatformImage();
		final Image off = (Image) AppConfig.getInstance()
				.loadImage("icons/edit/silent_off.png").getPlatformImage();

		// The icon follows the presenter's silent mode; a failure to set it is only logged.
		Image image = presenter.isSilentMode() ? on : off;
		try {
			silentItem.setImage(image);
		} catch (Exception ex) {
			logger.warn(
					"Could not configure silent tool item: " + ex);
		}
	}

	public void updateBookmarkImage() {

		if (topic == null || bookmarkItem == null)
			return;
		final Image on = (Image) AppConfig.getInstance()
				.loadImage("icons/edit/bookmark_on.png").getPlatformImage();
		final Image off = (Image) AppConfig.getInstance()
				.loadImage("icons/edit/bookmark_off.png").getPlatformImage();

		// The icon follows the topic's bookmark flag as currently held by the topic object.
		Image image = topic.isBookmarked() ? on : off;
		try {
			bookmarkItem.setImage(image);
		} catch (Exception ex) {
			logger.warn(
					"Could not configure bookmark tool item: "
							+ ex);
		}

	}

	public void updatePageHistoryItems() {
		try {
			// Both buttons follow the presenter's history; a failure is logged and leaves their
			// previous state.
			setBackEnabled(presenter.getPageHistory()
					.canGoBack());
			setForwardEnabled(presenter.getPageHistory()
					.canGoForward());
		} catch (Exception ex) {
			logger.warn(
					"Could not configure page history tool item: "
							+ ex);
		}
	}

	private void setBackEnabled(boolean enabled) {
		if (backItem != null) {
			backItem.setEnabled(enabled);
		}
	}

	private void setForwardEnabled(boolean enabled) {
		if (forwardItem != null) {
			forwardItem.setEnabled(enabled);
		}
	}

	/**
	 * Always resets solutionVisible to false and refreshes the icon, and blanks the tooltip while
	 * disabled.
	 */
	public void setSolutionEnabled(boolean enabled) {
		if (solutionItem != null) {
			solutionItem.setEnabled(enabled);
			solutionVisible = false;
			updateSolutionImage();
			if (enabled) {
				solutionItem
						.setToolTipText(LocalizedStrings.localize("label.tooltip.showSolution"));
			} else {
				solutionItem.setToolTipText("");
			}
		}
	}

	protected void initSocket() {

		logger.info("Init socket for ebookDetailViewPart with id: "
				+ getIdentity());
		// Connects this part as the socket endpoint before restoring the profile's topic.
		connectSocket(this);

		// Asks the current profile for this course's current topic; if there is one, it is shown
		// with a forced reload.
		ILPTopic t = ILPProfileManager
				.instance()
				.getCurrentProfile()
				.currentTopicForCourseId_courseReference(courseId,
						courseReference, true);
		if (t != null) {
			showTopic(t, true);
		}
	}

	private void emptyHook() {
	}

	/**
	 * @return the presenter
	 */
	@Override
	protected TopicContentController getModel() {
		return presenter;
	}

	/**
	 * Posts the topic and its issue on synchToc for the table of contents.
	 */
	public void postSynchToc(ILPTopic t) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("topic", t);
		data.put("issue", t.getIssue());
		eventBroker.post("synchToc", data);
	}

	private void postReloadTopics(ILPTopic t) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("topic", t);
		eventBroker.post("reloadTopics", data);
	}

	@Focus
	private void refocusView() {
		// On focus the registry's active flag is cleared.
		ILPViewRegistry.getInstance().setActive(false);

	}

	public ILPTopic getTopic() {
		return topic;
	}

	protected void showPreviousTopic() {

		// Looks up the topic at order minus one in the same issue, e.g. order 5 gives 4; a missing
		// topic or a MigrationException leaves the view unchanged. A topic must be set.
		int currentTopicOrder = topic.getOrder();

		ILPTopic prevTopic = null;
		try {
			prevTopic = BookRepository.getInstance()
					.findTopicByOrder(currentTopicOrder - 1, topic.getIssue());
		}

		catch (MigrationException ex) {
			String message = String
					.format(Locale.ENGLISH,
							"Can't fetchTopicWithOrder. Exception: %s",
							ex.getMessage());
			logger.error(message);

		}

		if (prevTopic != null) {

			openTopic(prevTopic);

		}

	}

	protected void showNextTopic() {
		// Same as showPreviousTopic with order plus one.
		int currentTopicOrder = topic.getOrder();
		ILPTopic nextTopic = null;
		try {
			nextTopic = BookRepository.getInstance()
					.findTopicByOrder(currentTopicOrder + 1, topic.getIssue());
		}

		catch (MigrationException ex) {
			String message = String
					.format(Locale.ENGLISH,
							"Can't fetchTopicWithOrder. Exception: %s",
							ex.getMessage());
			logger.error(message);
		}

		if (nextTopic != null) {
			openTopic(nextTopic);
		}

	}

	@Override
	public void pickFileAndInsert(AbstractBookDetailViewController browser, String functionName) {
		// The topic is stored before the base class inserts the picked file.
		presenter.storeCurrentTopic();
		super.pickFileAndInsert(browser, functionName);

	}

	@Override
	public void activate() {
		super.activate();
		// Unless restoring, the browser gets focus 100 ms later on the UI thread.
		if (!isRestoring()) {
			ILPViewRegistry
					.getInstance()
					.getViewMediator()
					.runInUIThread_afterDelay(new Runnable() {
						@Override
						public void run() {
							getBrowser().setFocus();
						}
					}, 100);
		}
	}

	@Override
	public void deactivate() {
		super.deactivate();
	}

	/*
	 * TopicContentController.TopicContentView
	 */
	@Override
	public void showTopicContent(ILPTopic t) {
		// Routes through openTopic, so the table of contents is synced and the view refocused too.
		openTopic(t);
	}

	@Override
	public void showTopic(ILPTopic t) {
		openTopic(t);
	}

	/**
	 * The part has no title of its own to show the topic title in.
	 */
	@Override
	public void showTopicTitle(ILPTopic t) {
	}

	/**
	 * The page history changed: back and forward follow it.
	 */
	@Override
	public void refreshView() {
		updatePageHistoryItems();
	}

	@Override
	public void setToolbarEnabled(boolean enabled) {
		// Only the notes, marker and silent items follow this flag.
		setToolItemsEnabled(enabled);
	}

	/**
	 * The controller turns the annotation tools off for topics whose issue disables user
	 * annotations.
	 */
	@Override
	public void setSolutionVisible(boolean visible) {
		// Only the notes, marker and silent items follow this flag; the solution item and
		// solutionVisible are untouched.
		setToolItemsEnabled(visible);
	}

	/**
	 * Topics with editable fields that have solutions enable the solution switch.
	 */
	@Override
	public void setEditEnabled(boolean enabled) {
		// This also resets solutionVisible to false and refreshes the solution icon.
		setSolutionEnabled(enabled);
	}

	@Override
	public void loadPage(Request url) {
		// Passes the request to the web view's handleNavigation.
		getTypedWebView().handleNavigation(url);
	}

	@Override
	protected void initViewModel() {
		// Binds the presenter to the web view and current topic, which may be null.
		presenter.init(getTypedWebView(), topic, this);
	}

	@Override
	protected void disposeViewModel() {
		// Stores the current topic on dispose.
		presenter.storeCurrentTopic();
	}

	@Override
	protected void disableToolItems() {
		super.disableToolItems();
		// Back and forward are disabled here as well, since the base class has no access to them.
		setBackEnabled(false);
		setForwardEnabled(false);
		 toolBar.update();
		toolBar.redraw();
	}

	@Override
	protected void navigateTo(String target) {

		// Only the "topic" target is handled, and target must not be null: the topic is stored
		// unless restoring, cleared, restoring ends, tools are disabled and the registry's current
		// issue page is loaded.
		if (target.equals("topic")) {
			if (!isRestoring()) {
				presenter.storeCurrentTopic();
			}
			topic = null;
			setRestoring(false);
			disableToolItems();

			getModel()
					.loadIssueHtml(ILPBookRegistry
							.instance()
							.getCurrentIssue());

		}

	}

	@Override
	protected void handleKeyboardCommand(String command) {
		super.handleKeyboardCommand(command);

		// Adds an explicit store for this command after the base class has handled it.
		if (command.equals("keyboardCmdStoreCurrentTopic")) {
			presenter.storeCurrentTopic();
		}

	}

	/**
	 * Each item is created only with its feature access, hence the null checks.
	 */
	public void setToolItemsEnabled(boolean enabled) {
		if (postitItem != null)
			postitItem.setEnabled(enabled);
		if (markerItem != null)
			markerItem.setEnabled(enabled);
		if (silentItem != null)
			silentItem.setEnabled(enabled);

	}
	public AbstractWebView getWebView() {
		// Throws ClassCastException if the browser context is not an AbstractWebView.
		return (AbstractWebView) getBrowserContext();
	}

	@Override
	public Object getDetailModel() {
		// The detail model is the shown topic, null when none is set.
		return getTopic();
	}

}
