/*
 * Shows the portal dashboard as a web page in an embedded browser and keeps that page in step with
 * news, tasks and messaging callbacks. initView builds the browser, creates a URL handler bound to
 * the typed web view and to this part, and registers with the news and lesson-task observers. It
 * then hooks the location listener and the event-broker topics, requests a news refresh and
 * finally loads the index page. Clicks inside the page pass through the location listener to the
 * URL handler. Observer and broker callbacks reach the page as DOM custom events, sent by scripts
 * run on the UI thread, while messaging callbacks switch to the portal and post events through the
 * view mediator.
 */
package ch.miretec.ilp.rcp.portal.parts;

import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.fo.ContentLoader;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.book.co.ILPLessonsManager;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.msg.DestinationMembersDetailDto;
import ch.miretec.ilp.book.msg.ContentType;
import ch.miretec.ilp.book.msg.MessageConverter;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.extensions.BrowserAdapter;
import ch.miretec.ilp.rcp.base.parts.AbstractBrowserViewPart;

import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class DashboardViewPart extends AbstractBrowserViewPart implements ILPLessonsManager.TasksObserver,
		DestinationMembersDetailDto.NewsObserver, ch.miretec.ilp.vc.messaging.MessagingCallback {

	private static ILogger logger = ILPLogManager.getLogger(DashboardViewPart.class);
	/**
	 * Set in initView and consulted by the location listener on every navigation that is not
	 * filtered out earlier, so the listener is installed only after it is assigned.
	 */
	private ch.miretec.ilp.vc.dashboard.DashboardUrlHandler dashboard;
	
	@PostConstruct
	public void initView(Composite parent, IEclipseContext context) {
		// Inherited field; stored before createBrowser so the browser is built on this parent.
		this.parentComposite = parent;
		createBrowser(parent, ViewerSettings.getInstance().getBrowserType());
		// The handler needs the typed web view, so createBrowser must come first; this part is
		// passed for both trailing arguments, so the handler's callbacks land on the methods
		// below.
		dashboard = ILPViewRegistry.getInstance().getViewFactory().createDashboardUrlHandler( getTypedWebView(), this, this);
		DestinationMembersDetailDto.getInstance().addObserver(this);
		ILPLessonsManager.getInstance().attach(this);
		installLocationListener();
		subscribeEvents();
		// The refresh runs before the page loads; its result reaches the page later through
		// onNewsChanged or the dashboardUpdateNews topic, as a portalrefreshnews event.
		DestinationMembersDetailDto.getInstance().refreshBookUpdatesNews();
		loadIndexPage();
	}
	
	/**
	 * Reads stored received messages of the six notification content types and saves each one
	 * whose payload strategy is a notification converter as news; an SQL error is printed and the
	 * remaining messages are skipped.
	 */
	private void processNotifications() {
		List<Integer> notificationTypes = Arrays.asList(
				new Integer[]{	
					ContentType.CONTENT_TYPE_NOTIFICATION_APP_UPDATE.getCode(), ContentType.CONTENT_TYPE_NOTIFICATION_NEWSLETTER.getCode(), ContentType.CONTENT_TYPE_NOTIFICATION_TIPP.getCode(), ContentType.CONTENT_TYPE_NOTIFICATION_SUPPORT_RESPONSE.getCode(), ContentType.CONTENT_TYPE_NOTIFICATION_BOOK_UPDATE.getCode(), ContentType.CONTENT_TYPE_NOTIFICATION_MAINTENANCE.getCode()
				}
			);
		try {
			List<IAMessage> messages = BookRepository.getInstance().getReceivedMessagesByType(null, notificationTypes);
			for (IAMessage message : messages) {
				// The instanceof test guards the cast on the next line, so messages with other
				// payload strategies are ignored.
				if(new MessageConverter().toPayloadStrategy(message) instanceof ch.miretec.ilp.book.msg.notification.AbstractNotificationConverter){
					DestinationMembersDetailDto.getInstance().saveMessageNews(message, (ch.miretec.ilp.book.msg.notification.AbstractNotificationConverter)new MessageConverter().toPayloadStrategy(message));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void loadIndexPage() {	
		AnalyticsService.getInstance().trackPageView("Dashboard");
		// The page view is tracked before the load starts; the page is served from the
		// application's server URL.
		getTypedWebView().setUrl(AppDirectories.getServerUrl() + "angular/index.html");
	}
	
	protected void installLocationListener() {
		getBrowser().addLocationListener(new LocationListener() {

			@Override
			public void changing(LocationEvent event) {
				// The checks run in order: about: and tel: return without touching doit, data:text
				// is allowed explicitly, mailto: is handed to the operating system's default
				// program, and everything else is decided by the URL handler.
				String location = event.location;
				
				// We want about:blank to be loaded! ;-)
				if (location != null && location.startsWith("about:")) {
					return;
				}
				
				if (location.startsWith("data:text")) {
					event.doit = true;
					return;
				}	
				
				if (location != null && location.startsWith("tel:")) {
					return;
				}	
				
				if (location != null && location.startsWith("mailto:")) {
					Program.launch(location);
					return;	
				}	
				
				try {
					location = location.replace("ilp://", "http://");
					Request request = new Request(location);			
					event.doit = dashboard.handleNavigation(getTypedWebView(), request, null);
				} catch (MalformedURLException e) {
					// On a malformed URL, doit keeps the value the browser gave it.
					logger.error("URLString was not a proper nsurl request: " + location, e);
				}
			}

			@Override
			public void changed(LocationEvent event) {
				
			}
		});
	}
	
	private void subscribeEvents() {
		// One handler serves all three topics by comparing the topic string, so a new topic needs
		// both a branch here and a subscribe call below.
		EventHandler topicHandler = new EventHandler() {
			  public void handleEvent(Event event)  {
				  
				  if (event.getTopic() == null)
					  return;
				  
				  if (event.getTopic().equals("dashboardResetViewContent")) {
					  loadIndexPage();
				  }
				  
				  if (event.getTopic().equals("dashboardOnFocus")) {
					  // executeScript works on the browser widget, so it is wrapped in
					  // runInUIThread like the refresh methods.
					  ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
					  @Override
					  	public void run() {
							getTypedWebView().executeScript("window.dispatchEvent(new CustomEvent('portalfocus'));");
					  	}
					  });
				  }
	
				  if (event.getTopic().equals("dashboardUpdateNews")) {
					  logger.info("New NewsItem(s) received, update widget");
					  refreshNews();
				  }
			}
		};
		
		// eventBroker is inherited; when it is null none of these topics reach this part and only
		// the observer callbacks update the page.
		if(eventBroker != null){
			eventBroker.subscribe("dashboardResetViewContent", topicHandler);
			eventBroker.subscribe("dashboardOnFocus", topicHandler);
			eventBroker.subscribe("dashboardUpdateNews", topicHandler);
		}else{
			logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
		}
	}
	
	/**
	 * Scheduling failures are logged and swallowed so an observer callback never throws into its
	 * caller.
	 */
	private void refreshNews() {
		try{
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
				@Override
				public void run() {
					getTypedWebView().executeScript("window.dispatchEvent(new CustomEvent('portalrefreshnews'));");
				}
			});
		}catch(Exception e){
			logger.error("Could not send JS Event portalRefreshNews", e);
		}
	}
	
	private void refreshTasks() {
		try{
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
				@Override
				public void run() {
					getTypedWebView().executeScript("window.dispatchEvent(new CustomEvent('portalrefreshtasks'));");
				}
			});
		}catch(Exception e){
			logger.error("Could not send JS Event portalRefreshTasks", e);
		}
	}

	public CourseViewApi getTypedWebView() {
		return (CourseViewApi) super.getBrowserContext();
	}

	@Override
	protected CourseViewApi createBrowserContext(BrowserFacade host) {
		// Wraps the SWT browser host in an adapter so the view created by ContentLoader can drive
		// it; getTypedWebView depends on this return type.
		return ContentLoader.createView(new BrowserAdapter(host));
	}

	@Override
	public void onActivationChanged(boolean active) { }

	@Override
	public void refreshLicenses() {
		// Each portal callback first navigates to the portal and then posts an event or navigates
		// further; the posted events carry an empty map unless data is needed.
		ILPViewRegistry.getInstance().getViewMediator().navigateToPortal();
		ILPViewRegistry.getInstance().getViewMediator().postEvent("portalRefreshLicenses", new HashMap<>());
	}

	@Override
	public void handleMessage(ch.miretec.ilp.vc.messaging.ProductMessage update) {
		ILPViewRegistry.getInstance().getViewMediator().navigateToPortal();
		
		Map<String, Object> commands = new HashMap<String, Object>();
		// The product message travels under the key updateCommand for whoever handles
		// portalUpdateEbook.
		commands.put("updateCommand", update);
		ILPViewRegistry.getInstance().getViewMediator().postEvent("portalUpdateEbook", commands);
	}
	
	@Override
	public void showMyEbooks() {
		// Unlike the other callbacks, this one navigates directly without first calling
		// navigateToPortal.
		ILPViewRegistry.getInstance().getViewMediator().navigateToPortalMyEbooks();
	}
	
	@Override
	public void showHelp() {
		ILPViewRegistry.getInstance().getViewMediator().navigateToPortal();
		ILPViewRegistry.getInstance().getViewMediator().navigateToHelp();
	}
	
	@Override
	public void showFeedback() {
		ILPViewRegistry.getInstance().getViewMediator().navigateToPortal();
		ILPViewRegistry.getInstance().getViewMediator().navigateToFeedback();
	}

	@Override
	public void showAbout() {
		ILPViewRegistry.getInstance().getViewMediator().navigateToPortal();
		ILPViewRegistry.getInstance().getViewMediator().postEvent("navigateToAbout", new HashMap<>());
	}
	
	public void onMessagesChanged() { }

	@Override
	public void onNewsChanged() {
		refreshNews();
	}
	
	@Override
	public void onTaskCreated() {
		// A new task only signals the page through a portalrefreshtasks event; the page fetches
		// the task data itself.
		refreshTasks();
	}

	/**
	 * The engine is exposed as the CourseViewApi created in createBrowserContext; the cast in getTypedWebView
	 * relies on that.
	 */
	@Override
	public CourseViewApi getBrowserContext() {
		return getTypedWebView();
	}
	
}
