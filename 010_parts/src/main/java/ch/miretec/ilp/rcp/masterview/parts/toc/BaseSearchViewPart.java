/*
 * Abstract base for an e4 part that shows one course's table of contents under a header, with its
 * course and issue taken from the part's perspective and the user profile. The @PostConstruct init
 * runs a fixed sequence: it resolves the header builder, loads course id, reference and issue,
 * lets the subclass prepare content, then builds container, header, toolbar and viewer and fills
 * the header. Subclasses supply the toolbar, the viewer, initContent and reloadTree, and may hook
 * in through createWidgets, createMenus and afterCreate. Activation events sync the profile's
 * current issue and course, and focus lights this part's stack icon.
 */
package ch.miretec.ilp.rcp.masterview.parts.toc;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPModelInterface;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;
import ch.miretec.ilp.rcp.base.helper.RCPCatalogPerspectiveBuilder;
import ch.miretec.ilp.rcp.base.helper.RCPPerspectiveHelper;
import ch.miretec.ilp.rcp.masterview.parts.listener.IssueMenuListener;
import ch.miretec.ilp.view.ILPViewMediator;

import jakarta.inject.Inject;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.wb.swt.SWTResourceManager;
import org.osgi.service.event.EventHandler;

public abstract class BaseSearchViewPart implements ILPModelInterface {

	public enum ContentFilterState {
		CONTENT_FILTER_STATE_ACTIVE, CONTENT_FILTER_STATE_OFF, CONTENT_FILTER_STATE_DISPLAYED
	}
	
	/** the Logger. */
	private static ILogger log = ILPLogManager.getLogger(BaseSearchViewPart.class);

	protected static int headerHeight = 47;
		
	/**
	 * Set by loadIssue from the perspective; both stay null when the part has no perspective.
	 */
	protected String courseId;
	protected String courseReference;
	/**
	 * Current issue from the profile; null when the profile has none for this course, and then
	 * currentCourse falls back to the repository lookup.
	 */
	protected ILPIssueDef issue;

	/**
	 * Taken from the application config in loadHeaderBuilder and used for both building the header
	 * and configuring its image.
	 */
	private AbstractTocHeader headerBuilder;

	protected MPart part;
		
	/**
	 * Header labels are assigned through the public setters or by subclasses. updateHeaderLabels
	 * skips the title, issue title and print code labels while they are null, but init passes
	 * imageLabel and issueTitleLabel to addLabelListener unchecked, so both must be set once
	 * createHeader returns.
	 */
	protected Label titleLabel;
	protected Label issueTitleLabel;
	protected Label imageLabel;
	protected Label printCodeLabel;

	private Composite parentComposite;

	protected Composite container;

	@Inject
	protected IEventBroker eventBroker;

	@Inject
	protected EModelService modelService;

	@Inject
	protected EPartService partService;

	@Inject
	IStylingEngine stylingEngine;	
	
	protected ILPViewMediator getViewMediator() {
    	return ILPViewRegistry.getInstance().getViewMediator();
    }

	@PostConstruct
	public void init(Composite parent, MPart part) {
		this.part = part;
		this.parentComposite = parent;
		loadHeaderBuilder();
		loadIssue();
		initContent();
		
		// Keeps the container both as a field for subclasses and as the local that is packed at
		// the end.
		Composite composite = container = createContainer(parent);
		contentComposite = createHeader(composite);
		toolBar = createToolBar(contentComposite);
		createViewer(composite);
		addLabelListener(imageLabel);
		addLabelListener(issueTitleLabel);

		createWidgets();
		registerResizeListeners(parent);
		subscribeEvents();
		updateHeaderLabels();
		reloadTree();
		createMenus();
		afterCreate();
		composite.pack();
		
		blockKeyEvents();
	}

	/**
	 * Swallows key presses and releases on the toolbar by clearing doit, so its items don't react
	 * to the keyboard.
	 */
	protected void blockKeyEvents() {
		Listener l = new Listener() {

			@Override
			public void handleEvent(Event event) {
				if (event.type == SWT.KeyDown || event.type == SWT.KeyUp) {
					event.doit = false;
				}
			}
		};
		toolBar.addListener(SWT.KeyDown, l);
		toolBar.addListener(SWT.KeyUp, l);
	}
	
	protected abstract void initContent();

	protected void afterCreate() {
	}
	
	protected void loadHeaderBuilder() {
		// The cast throws ClassCastException if the configured master view builder is not an
		// AbstractTocHeader.
		this.headerBuilder = (AbstractTocHeader) RCPApplicationConfig.instance().getMasterViewBuilder();
	}

	protected RCPPerspectiveHelper getPerspectiveHelper() {
		return (RCPPerspectiveHelper) ILPViewRegistry.getInstance().getViewController();
	}

	protected abstract ToolBar createToolBar(Composite contentComposite);

	/**
	 * Adds listeners and widgets that need the viewer; parts without any keep this.
	 */
	protected void createWidgets() {
	}

	/**
	 * Builds the context menus; parts without menus keep this.
	 */
	protected void createMenus() {
	}
	
	protected abstract void reloadTree();

	protected abstract void createViewer(Composite container);

	@Override
	public ILPIssueDef currentIssue() {
		return issue;
	}

	/**
	 * Prefers the issue's own course. Without an issue it looks the course up by id and reference,
	 * and returns null after logging when the repository throws MigrationException.
	 */
	public ILPCourseDef currentCourse() {
		if (issue != null) {
			return issue.getCourse();
		} else {
			try {
         return BookRepository.getInstance().getCourseByIdAndReference(courseId, courseReference);
      } catch (MigrationException e) {
			   log.info("No course defined on masterView with courseId: "+courseId+", reference: "+courseReference+". "+e);
         return null;
      }
		}
	}

	@Inject
	@Optional
	public void onLifeCycleActivate(@UIEventTopic(UIEvents.UILifeCycle.ACTIVATE) final org.osgi.service.event.Event event) {
		MPart part = null;
		try {
			part = (MPart) event.getProperty(UIEvents.EventTags.ELEMENT);
			Object obj = part.getObject();
			ILPIssueDef issue = null;
			if (obj instanceof ILPModelInterface) {
				issue = ((ILPModelInterface) obj).currentIssue();
			}
			if (this.issue != null && this.issue.equals(issue)) {
				if (this.part != null && part != null && part.getElementId().equals(this.part.getElementId())) {
					showDetailView();
					ILPViewRegistry.getInstance().getViewMediator().navigateToDashboard(currentCourse(), false);
					ILPProfileManager.instance().getCurrentProfile().setCurrentCourse(currentCourse());
				}
				ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(this.issue);
			}
		} catch (Exception e) {
			log.warn("Could not select detail view of activated part", e);
		}
	}

	protected void showDetailView() {
		if (ILPViewRegistry.getInstance().getViewMediator() != null) {
			ILPViewRegistry.getInstance().getViewMediator().showDetailViewEBook(issue);
		} else {
			log.warn("ViewMediator is null while calling showDetailView");
		}
	}

	protected void loadIssue() {
		// Without a perspective the error is logged but the profile is still queried, with null id
		// and reference.
		MPerspective perspective = modelService.getPerspectiveFor(part);
		if (perspective != null) {
			this.courseId = RCPApplicationConfig.courseIdForPerspective(perspective);
			this.courseReference = RCPApplicationConfig.courseReferenceForPerspective(perspective);
		} else {
			log.error("No perspective found for part: " + part);
		}
		try {
			this.issue = ILPProfileManager.instance().getCurrentProfile()
					.currentIssueFromSettingsForCourseId_courseReference_defaultIssueId(courseId, courseReference, null);
			if (this.issue == null) {
				log.warn("No first issue in course with courseId: " + courseId + ", courseReference = " + courseReference);
			}
		} catch (Exception e) {
			log.warn("Could not retrieve currentIssue for course: " + courseId + ", courseReference = " + courseReference, e);
		}
	}

	protected Composite createContainer(Composite parent) {
		// One-column grid on white with no left or right margin, so the header and viewer fill the
		// part's width.
		Composite composite= new Composite(parent, SWT.NONE);
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridLayout layout= new GridLayout(1, false);
		layout.marginLeft= 0;
		layout.marginRight= 0;
		composite.setLayout(layout);
		return composite;
	}

	protected Composite createHeader(Composite parent) {
		return headerBuilder.createHeader(this, parent);
	}

	protected void updateHeaderLabels() {
		
		// The course icon and labels are re-read from currentCourse each call, so a repository
		// lookup may run several times per update.
		PlatformImage imageResource = ViewerSettings.getInstance()
				.getCourseIcon(
						currentCourse(), true);
		Image img = imageResource != null ? (Image)imageResource.getPlatformImage() : null;
		if (img != null) {
			headerBuilder.configureHeaderImage(imageLabel,img);
		} else {
			log.warn("Could not find image for course: " + currentCourse().getCourseId());
		}
		if (titleLabel != null) {
			titleLabel.setText(currentCourse().getTitle());
		}
		if (issueTitleLabel != null) {
			// An issue without a title shows "-".
			issueTitleLabel.setText((issue != null && issue.getTitle() != null) ? issue.getTitle() : "-");
		}
		if (printCodeLabel != null) {
			// Print code precedence: the issue product's code if not blank, else the course's,
			// else empty. Example: an issue whose product code is "  " shows the course's print
			// code.
			if (issue != null && StringUtils.isNotBlank(issue.getIssueProduct().getPrintCode())) {
				printCodeLabel.setText(issue.getIssueProduct().getPrintCode());
			} else {
				printCodeLabel.setText(currentCourse().getPrintCode() != null ? currentCourse().getPrintCode() : "");
			}
		}
	}

	/**
	 * Passing false updates only the header, for changes that leave the tree content unchanged.
	 */
	protected void refreshState(boolean reloadTree) {
		updateHeader();
		if (reloadTree) {
			reloadTree();
		}
	}

	protected void addLabelListener(Label label) {
		label.addMouseListener(createMenuListener());
	}

	protected void addItemListener(ToolItem toolItem) {
		toolItem.addSelectionListener(createMenuListener());
	}

	protected IssueMenuListener createMenuListener() {
		// A new listener is made on each call and captures the course current at that moment, so
		// listeners attached in init keep the course known during init.
		return new IssueMenuListener(imageLabel, eventBroker, currentCourse());
	}

	/**
	 * The mouse filters sit on the whole Display, so a press or release anywhere in the
	 * application updates the handler's moving flag.
	 */
	public void registerResizeListeners(final Composite parent) {
		ResizeHandler resizeHandler = new ResizeHandler();
		parent.addControlListener(resizeHandler);
		parent.getDisplay().addFilter(SWT.MouseDown, resizeHandler);
		parent.getDisplay().addFilter(SWT.MouseUp, resizeHandler);
	}

	/**
	 * Redraws the header image once resizing has paused for 500 ms and the mouse button is released.
	 */
	private class ResizeHandler implements Runnable, ControlListener, Listener {
		/**
		 * Starts at 0 and true, so the first run after a resize can redraw unless a mouse button
		 * is down.
		 */
		private long lastResizeTime = 0;
		private boolean moving = true;

		@Override
		public void controlMoved(ControlEvent e) {}

		@Override
		public void controlResized(ControlEvent e) {
			lastResizeTime = System.currentTimeMillis();
			// Each resize schedules another check, so rapid resizing queues several runs; the
			// first one that passes the test redraws.
			Display.getDefault().timerExec(500, this);
		}

		@Override
		public void run() {
			// Redraws only when the last resize is more than 500 ms old and the last mouse event
			// was a release. Example: resized at t=1000, the run at 1500 fails 1000+500<1500 and
			// reschedules, the run at 2000 redraws if the button is up.
			if (lastResizeTime + 500 < System.currentTimeMillis() && moving) {
				redrawHeaderImage();
			} else {
				Display.getDefault().timerExec(500, this);
			}
		}

		@Override
		public void handleEvent(Event event) {
			// Mouse down clears moving and mouse up sets it, so a drag in progress postpones the
			// redraw.
			this.moving = event.type == SWT.MouseUp;
		}
	}

	protected void redrawHeaderImage() {
		if (imageLabel != null && !imageLabel.isDisposed()) {
			imageLabel.redraw();
		}
	}

	protected void subscribeEvents() {
		EventHandler eventHandler = new EventHandler() {
			@Override
			public void handleEvent(final org.osgi.service.event.Event event) {
				String eventCourseId = (String) event.getProperty("courseId");
				String eventCourseReference = (String) event.getProperty("courseReference");
				String courseId = BaseSearchViewPart.this.courseId;
				String courseReference = BaseSearchViewPart.this.courseReference;
				if ("tabActivated".equals(event.getTopic()) && courseId.equals(eventCourseId)
						&& courseReference.equals(eventCourseReference)) {
					// nothing to do when the own tab is activated
				}
			}
		};
		// With no injected broker, the part stays unsubscribed and only an info message is logged.
		if (eventBroker != null) {
			eventBroker.subscribe("tabActivated", eventHandler);
			eventBroker.subscribe("showDashboard", eventHandler);
		} else {
			log.info("Event broker null. Could not subscribe to events. Maybe a dangling object.");
		}
	}
	
	private void onFilterStateChanged(ContentFilterState state) {
		// filter states are not applied
	}

	protected ToolBar toolBar;

	protected ToolItem allIssuesItem;

	private Composite contentComposite;

	protected void onAllIssuesToggled() {
		// Only the icon follows the new selection; the configuration key read by
		// isAllIssuesSelected is not written here.
		String imgPath = allIssuesItem.getSelection() ? "icons/content/all_issues_on.png"
				: "icons/content/all_issues_off.png";
		allIssuesItem.setImage((Image) AppConfig.getInstance().loadImage(imgPath).getPlatformImage());
	}

	protected void addAllIssuesItem(ToolBar toolbar) {
		// CHECK style makes the item a toggle whose selection survives between clicks.
		allIssuesItem = new ToolItem(toolbar, SWT.CHECK);
		allIssuesItem.setToolTipText(LocalizedStrings.localize("label.all.issues"));
		boolean isSelected = isAllIssuesSelected();
		allIssuesItem.setSelection(isSelected);
		String imgPath = isSelected ? "icons/content/all_issues_on.png" : "icons/content/all_issues_off.png";
		allIssuesItem.setImage((Image) AppConfig.getInstance().loadImage(imgPath).getPlatformImage());
		allIssuesItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onAllIssuesToggled();
			}
		});
	}

	protected boolean isAllIssuesSelected() {
		// Defaults to false when the configuration has no value for the key.
		return AppConfig.getInstance().getBoolean("ILPView.toc.allIssues.selected", false);
	}

	/**
	 * Fills the header labels for the current course and issue and lays the header out again, so
	 * a longer or shorter issue title gets its room.
	 */
	protected void updateHeader() {
		updateHeaderLabels();
		if (contentComposite != null && !contentComposite.isDisposed()) {
			// layout(true, true) drops cached sizes and recurses into all children, so nested
			// labels are measured again.
			contentComposite.layout(true, true);
		}
	}

	@Focus
	public void onFocus() {
		((RCPCatalogPerspectiveBuilder) ILPViewRegistry.getInstance().getViewMediator().getPerspectiveBuilder())
				.turnMasterViewStackIconsOff();
		if (part != null) {
			getPerspectiveHelper().turnMasterViewPartIconOn(part.getElementId());
		}
		// Marks the registry inactive whenever this part gains focus.
		ILPViewRegistry.getInstance().setActive(false);
	}

	public String getCourseReference() {
		return courseReference;
	}

	public void setCourseReference(String courseReference) {
		this.courseReference = courseReference;
	}

	public AbstractTocHeader getHeaderBuilder() {
		return headerBuilder;
	}

	public void setHeaderBuilder(AbstractTocHeader headerBuilder) {
		this.headerBuilder = headerBuilder;
	}

	public Label getTitleLabel() {
		return titleLabel;
	}

	public void setTitleLabel(Label titleLabel) {
		this.titleLabel = titleLabel;
	}

	public Label getIssueTitleLabel() {
		return issueTitleLabel;
	}

	public void setIssueTitleLabel(Label issueTitleLabel) {
		this.issueTitleLabel = issueTitleLabel;
	}

	public void setImageLabel(Label imageLabel) {
		this.imageLabel = imageLabel;
	}

	public Label getPrintCodeLabel() {
		return printCodeLabel;
	}

	public void setPrintCodeLabel(Label printCodeLabel) {
		this.printCodeLabel = printCodeLabel;
	}

	protected MPerspective getPerspective() {
		// Looked up afresh each call rather than cached from loadIssue.
		return modelService.getPerspectiveFor(part);
	}

	public Composite getParentComposite() {
		return parentComposite;
	}
}
