/*
 * Shows one topic in a web dialog whose content is driven by a TopicContentController.
 * initDefaults subscribes a broker handler that stores the current topic or updates an image
 * annotation. createDialogArea builds the browser through the base class, creates and initializes
 * the controller, positions the shell and, 200 ms later, loads the topic and registers the shell
 * with the view registry. onContentLoaded and shouldNavigate hand page work to the controller.
 * close stores the topic, unsubscribes, and either only unregisters the view for the course's
 * glossary issue or also saves models and reloads the topic in the main view; most
 * TopicContentView callbacks do nothing.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.fo.TopicPropertyManager;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;
import ch.miretec.ilp.viewcontroller.TopicContentController;
import ch.miretec.ilp.vc.WebViewController;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.service.event.EventHandler;

public class TopicDialog extends AbstractWebDialog implements TopicContentController.TopicContentView  {
	
	private static ILogger logger = ILPLogManager.getLogger(TopicDialog.class);
	
	/**
	 * close and reloadTopic dereference this, so the dialog expects a non-null topic.
	 */
	private ILPTopic topic;
	
	/**
	 * Created in createDialogArea; close and onContentLoaded dereference it, so they expect the
	 * dialog area to have been built.
	 */
	private TopicContentController viewController;
	
	/**
	 * Kept in a field so close can unsubscribe the same handler instance from both broker topics.
	 */
	private EventHandler eventHandler;
	
	private TopicDialog(final Shell parentShell, final String title) {
		super(parentShell, title);
	}
	
	public TopicDialog(final Shell parentShell, final String title, final ILPTopic topic, boolean nonBlocking) {
		super(parentShell, title);
		this.topic = topic;
		this.nonBlockingOpen = nonBlocking;
	}
	
	/**
	 * size supplies only the x and y of the shell; width and height go to the base class as
	 * browser size hints and are also used as the shell size.
	 */
	public TopicDialog(final Shell parentShell, final String title, final int width, final int height, final ILPTopic topic, Point size, boolean nonBlocking) {
		super(parentShell, title, width, height);
		this.topic = topic;
		this.size = size;
		this.nonBlockingOpen = nonBlocking;
	}
	
	@Override
	protected void initDefaults() {
		
		eventHandler = new EventHandler() {

			@Override
			public void handleEvent(org.osgi.service.event.Event event) {
				// Events without a topic are ignored.
				if (event.getTopic() == null) return;

				// Storing happens only when this dialog has a topic; annotation updates are
				// forwarded whatever the topic.
				if (event.getTopic().equals("storeCurrentTopic") && topic != null) {
					TopicDialog.this.viewController.storeCurrentTopic();
				} else if (event.getTopic().equals("updateImageAnnotation")) {
					ILPNote note = (ILPNote) event.getProperty("note");
					getViewController().updateAnnotation(note);
				}
			}
		};

		// This listener is removed in close()
		if (eventBroker != null) {
			eventBroker.subscribe("storeCurrentTopic", eventHandler);
			eventBroker.subscribe("updateImageAnnotation", eventHandler);
		}
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		super.createDialogArea(parent);
		// The controller is created after super.createDialogArea, so the browser and web page
		// already exist when it is initialized.
		viewController = new TopicContentController();
		
		// The topic is passed as null here. shouldNavigate sets the context again with the topic
		// before each navigation.
		viewController.init(new CourseViewApiImpl(getWebPage()), null, this);
		
		if (size != null) {
			// With a given size, the shell is placed at size.x, size.y and sized from the width
			// and height passed to the constructor.
			getShell().setBounds(size.x, size.y, getWidth(), getHeight());
		} else {
			// Without a size, the packed shell is placed just right of the active shell and 70 px
			// lower; for example, an active shell at x=100, y=50, width 800 puts the dialog at
			// x=900, y=120.
			Rectangle displayPosition = Display.getCurrent().getActiveShell().getBounds();
			parent.getShell().pack();
			parent.getShell().setBounds(displayPosition.x + displayPosition.width, displayPosition.y + 70, parent.getShell().getBounds().width, parent.getShell().getBounds().height);
		}
		
		if (nonBlockingOpen) {
			setBlockOnOpen(false); 
		} else {
			setBlockOnOpen(true);
		}
		
		// Loading is deferred 200 ms on the UI thread; the topic is displayed first, then the
		// dialog's shell is registered as the view for that topic.
		Runnable delayObjectSelection = new Runnable() {
			public void run() {
				reloadTopic(topic);
				
				ILPViewRegistry.getInstance().addTopicView(topic, getShell());
			}
		};
		
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(delayObjectSelection, 200);
		
		return parent;
	}
	
	
	
	@Override
	public boolean close() {
		// Unsubscribing first stops broker events from reaching a controller whose dialog is
		// closing.
		if (eventBroker != null && eventHandler != null) {
			eventBroker.unsubscribe(eventHandler);
		}
		viewController.storeCurrentTopic();
		
		// A glossary topic is only unregistered; other topics are saved and reloaded
		ILPProperty glossaryPropertue = topic.getIssue().getCourse().propertyWithName_defaultProperty("glossaryIssueId", null);
		// The glossary check compares the course's "glossaryIssueId" property with this topic's
		// issue id; a missing property means the topic is treated as a normal one.
		if (glossaryPropertue != null && topic.getIssue().getIssueId().equals(glossaryPropertue.getValue())) {
			ILPViewRegistry.getInstance().removeTopicView(topic);
		} else {
			ILPViewRegistry.getInstance().getViewMediator().saveCurrentModels();
			ILPViewRegistry.getInstance().removeTopicView(topic);
			ILPViewRegistry.getInstance().getViewMediator().reloadCurrentTopic(topic.getIssue(), true);
		}
		return super.close();
	}
	
	/**
	 * Adds a button that commits pending edits and closes the dialog.
	 *
	 * @param parent
	 */
	private void addCloseButton(final Composite parent) {

		// Despite its name, this button stores the current topic and then closes the shell.
		Button resizeButton = new Button(parent, SWT.FLAT);
		resizeButton.setImage((Image)AppConfig.getInstance().loadImage("icons/common/action.png").getPlatformImage());
		
		resizeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				if (viewController != null) {
					viewController.storeCurrentTopic();
				}
				
				parent.getShell().close();

			}
		});
	}
	
	@Override
	protected void createButtonArea(final Composite composite) {
		// The button area is built only when dirty is set; the close button is added to the passed
		// composite, not to controlHolder.
		if (dirty) {
			//create the top level container
			final RowLayout rowLayout = new RowLayout(org.eclipse.swt.SWT.HORIZONTAL);
			rowLayout.fill = true;
			rowLayout.spacing = 20;
			Composite controlHolder = new Composite(composite, SWT.NONE);
			RowLayout layout = new RowLayout();
		    layout.spacing = 20;
			controlHolder.setLayout(layout);
			
			addCloseButton(composite);
		}
		
	}
	
	/**
	 * The TopicContentView callbacks from here to contentEdited are no-ops or return null or
	 * false, since this dialog shows a fixed topic.
	 */
	public void topicSelected(ILPTopic p_topic) {
		return;
	}
	
	public void topicLoaded(ILPTopic p_topic) {
		return;
	}
	
	public void topicRemoved(ILPTopic p_topic) {
		return;
	}
	
	public void propertyManagerChanged(TopicPropertyManager topicPropertyManager) {
		return;
	}
	
	public void widgetValueChanged(String p_widgetId, String p_jsonString) {
		return;
	}
	
	public String getSelectedWidgetId() {
		return null;
	}
	
	@Override
	protected WebViewController getView() {
		return getViewController();
	}
	
	public boolean isEditingInline() {
		return false;
	}
	
	public void fileImported(AbstractBookDetailViewController controller, String directoryFullPath_inClass,File genericFileHandle, boolean x) {
		return;
	}
	
	public void contentEdited() {
		
		return;
	}

	
	/**
	 * The stored scroll position for the course is read before displayTopic and written back
	 * afterwards, so displaying the topic leaves the saved value unchanged.
	 */
	public void reloadTopic(ILPTopic p_topic) {
		
		if (viewController != null) {
			int position = ViewerSettings.getInstance().getScrollPosition(p_topic.getIssue().getCourse().getCourseId(), p_topic.getIssue().getCourse().getReference());
			
			viewController.displayTopic(topic, true);
			ViewerSettings.getInstance().setScrollPosition(p_topic.getIssue().getCourse().getCourseId(), p_topic.getIssue().getCourse().getReference(), position);
		}
	}
	
	@Override
	protected void onContentLoaded(WebView browser) {

		try {
			
			// Errors from finishing the load are logged, not thrown, so the progress callback in
			// the base class is not interrupted.
			viewController.finishLoadTopic(getWebPage(), topic);
			
		} catch (Exception ex) {
			logger.error("Could not finish load of topic: " + topic, ex);
		}
	}
	
	@Override
	protected boolean shouldNavigate(WebView browserWebView, Request request, WebHelper.UIWebViewNavigationType navigationType) {
		
		// The controller is initialized again with the real topic before each navigation decision,
		// replacing the null topic used in createDialogArea.
		viewController.init(new CourseViewApiImpl(getWebPage()), topic, this);
		
		return viewController.shouldNavigate(getWebPage(), request, navigationType);
	}
	
	protected AbstractBookDetailViewController getViewController() {
		return this.viewController;
	}
	
	/****************************************************************
	 * 
	 * implements ILPViewController.ViewRefreshProxy
	 * 
	 *****************************************************************/
	@Override
	public void refreshView() {
		
	}
	
	public void refreshToolbar() {
		
	}

	public void showMarks(boolean showMarks) {
	}

	public void selectionChanged() {
	}

	public void setEditable(boolean editable) {
	}

	public void formattingChanged(AbstractBookDetailViewController controller, String command, boolean option1, boolean option2, boolean option3, boolean option4) {
	}

	public void setBusy(boolean busy) {
	}


	/****************************************************************
	 * 
	 * TopicContentController.TopicContentView: links to other topics
	 * open in the main view; this dialog keeps showing its topic.
	 * 
	 *****************************************************************/
	@Override
	public void showTopicContent(ILPTopic p_topic) {
		// Links to other topics are opened through the view mediator in the main view, not in this
		// dialog.
		ILPViewRegistry.getInstance().getViewMediator().navigateFromCurrentIssueAndLoadTopic_aname_searchItem(p_topic.getIssue(), p_topic, null, null);
	}

	@Override
	public void showTopic(ILPTopic p_topic) {
		showTopicContent(p_topic);
	}

	@Override
	public void showTopicTitle(ILPTopic p_topic) {
		// The title is set only while the shell exists and is not disposed, since the callback may
		// come after close.
		if (getShell() != null && !getShell().isDisposed())
			getShell().setText(p_topic.getTitle());
	}

	/**
	 * The dialog has no toolbar or solution switch of its own.
	 */
	@Override
	public void setToolbarEnabled(boolean visible) {
	}

	@Override
	public void setSolutionVisible(boolean visible) {
	}

	@Override
	public void setEditEnabled(boolean visible) {
		// Forwards to setEditable, which does nothing in this dialog.
		setEditable(visible);
	}

	@Override
	public void loadPage(Request url) {
		getWebPage().handleNavigation(url);
	}
}
