/*
 * An embedded web browser part with a toolbar above it: back, forward, an action menu, an address
 * field, reload and stop. initView builds the container and toolbar, then the browser, then
 * subscribes to "loadWebPageRequest" events, and finally loads the start url taken from the
 * context. Pages are opened along two paths. The first is loadRequest, used at start, by the
 * address field and by events. The second is the location listener from configureBrowser, which
 * checks every location change and either handles it itself and cancels it, or lets the browser go
 * on. currentRequest and initialUrl are shared state across these paths, and loadRequest clears
 * initialUrl.
 */
package ch.miretec.ilp.rcp.detailview.parts;

import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.application.listeners.DropdownSelectionListener;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.parts.AbstractBrowserViewPart;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;
import org.osgi.service.event.EventHandler;

public class WebViewPart extends AbstractBrowserViewPart {
	/**
	 * One logger is shared by all instances of the part.
	 */
	private static ILogger logger = ILPLogManager.getLogger(WebViewPart.class);

   /**
    * Read from the context key "url" in initView and set back to null by loadRequest. Reload goes
    * to this url only while it is still non-null; otherwise it refreshes the page.
    */
   protected String initialUrl = null;
	
	protected Text urlText;
	/**
	 * The last request set by loadRequest, the address field or the location listener's changing
	 * handler.
	 */
	protected Request currentRequest;
	protected CLabel forwardLabel;
	protected CLabel backLabel;
	protected Button actionButton;
	private CLabel reloadLabel;
	private CLabel stopLabel;
	private DropdownSelectionListener dropdownListener;
	
	/**
	 * Order matters: the toolbar is created before the browser, so it sits on top in the
	 * container's layout. The event subscription is made before the first navigation.
	 */
	@PostConstruct
	public void initView(Composite parentComposite, IEclipseContext context) {
		this.parentComposite = parentComposite;
		container = createBrowserContainer(parentComposite);
   	// A missing context value leaves initialUrl null, and no first navigation happens.
   	initialUrl = (String) context.get("url");
		

		createToolBar(container);
		createBrowser(container, ViewerSettings.getInstance().getBrowserType());

		subscribeToEvents();
		
		// navigate to the initial url if needed
		if (initialUrl != null) {
		try {
	      URL url = null;
	      // Absolute http and https urls are used as they are. Any other value is resolved as a
	      // bundle resource.
	      if (initialUrl.startsWith("http://") || initialUrl.startsWith("https://")) {
	         url = new URL(initialUrl);
	      }
	      else {
	         // A value containing "$" is split there into a bundle name and a path, and the path
	         // is put under the current language folder. For example, "someBundle$help/a.html"
	         // with language "de" resolves "de/help/a.html" in someBundle.
	         if (initialUrl.contains("$")) {
	            String bundleName = StringHelper.extractStringFrom_until(initialUrl, "$");
	            String relativePath = StringHelper.extractStringFrom_after(initialUrl, "$");
	            url = FileHelper.urlForBundleResource(bundleName, AppSettings.getInstance().getLanguage() + "/" + relativePath);
	         }
	         else {
	            // Without a "$", the whole string is taken as a resource path.
	            url = FileHelper.urlForBundleResource(initialUrl);
	         }
	         initialUrl = url.toExternalForm();
	      }
			loadRequest(new Request(url));
      }
      catch (Exception e) {
         // URL parameters are removed before logging. On failure the part stays open with no page
         // loaded.
         logger.warn("Could not navigate to initalURLString: " + StringHelper.removeURLParams(initialUrl));
      }
		}
	}
	


	/**
	 * The six-column grid matches the six widgets added in order: back, forward, action button,
	 * address field, reload and stop.
	 */
	public void createToolBar(Composite parent) {
		// create the toolbar(header) composite
		final Composite composite = new Composite(parent, SWT.NONE);
		stylingEngine.setId(composite, "ToolbarBackground");
		composite.setLayout(new GridLayout(6, false));
		GridData gd_composite = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		composite.setLayoutData(gd_composite);
		// The toolbar keeps a fixed height of 45 pixels, both as hint and as minimum.
		gd_composite.heightHint = 45;      
		 gd_composite.minimumHeight = 45;      
		 		
		
		backLabel = new CLabel(composite, SWT.NONE);
   	backLabel.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				getBrowser().back();
				e.doit = true;
				AnalyticsService.getInstance().trackEvent("DetailInternalBrowserAction", "Back");
			}
		});
   	backLabel.setToolTipText(LocalizedStrings.localize("label.tooltip.back"));
   	backLabel.setImage((Image) AppConfig.getInstance().loadImage("icons/webpage/arrow_backwards_off.png").getPlatformImage());
		// Starts disabled. The changed handler in configureBrowser enables it whenever the browser
		// has back history.
		backLabel.setEnabled(false);
		
		
		forwardLabel = new CLabel(composite, SWT.NONE);
		forwardLabel.setToolTipText(LocalizedStrings.localize("label.tooltip.back"));		
		forwardLabel.setImage((Image) AppConfig.getInstance().loadImage("icons/webpage/arrow_forwards_off.png").getPlatformImage());
		forwardLabel.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				getBrowser().forward();
				e.doit = true;
				AnalyticsService.getInstance().trackEvent("DetailInternalBrowserAction", "Forward");
			}
		});
		// Starts disabled, like back, and is then kept in step with the browser's forward history
		// by the changed handler.
		forwardLabel.setEnabled(false);

		actionButton = new Button(composite, SWT.ARROW);
		actionButton.setToolTipText(LocalizedStrings.localize("label.tooltip.action.menu"));

		actionButton.setImage((Image) AppConfig.getInstance().loadImage("icons/webpage/action_off.png").getPlatformImage());
		
	
		// A new pop-up menu is built on every click, so its single item always acts on the
		// browser's url at that moment.
		actionButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				super.widgetSelected(e);
				
			   Menu menu = new Menu(parent.getShell(), SWT.POP_UP);
				
				MenuItem externalItem = new MenuItem(menu, SWT.PUSH);
				externalItem.setText(LocalizedStrings.localize("label.tooltip.openExtern"));

			   externalItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
                  try {
                     // Only a non-blank url that does not start with "about" is handed to the
                     // system. The analytics event is still tracked when nothing was opened.
                     if (StringUtils.isNotBlank(getBrowser().getUrl()) && !getBrowser().getUrl().startsWith("about")) {
                        AppConfig.getInstance().getResourceHelper().openURLExternally(new URL(getBrowser().getUrl()));
                     }
                     AnalyticsService.getInstance().trackEvent("DetailInternalBrowserAction", "OpenExternally");
                  }
                  catch (MalformedURLException x) {
      					logger.warn("Could not open url externally: " + getBrowser().getUrl(), x);
                  }
						e.doit = false;
					}
				});
				
				// set the location of the popup window
			   final Point point = actionButton.getLocation();
			   final Rectangle actionBounds = actionButton.getBounds();
			   // The menu is placed one pixel left of the button and right below it. With the
			   // button at (120, 6) and 30 pixels high, the point is (119, 36) in the toolbar's
			   // coordinates, and map then turns it into display coordinates.
			   final Point menuPoint = new Point(point.x-1, point.y+actionBounds.height);
			   menu.setLocation(parent.getShell().getDisplay().map(actionButton.getParent(), null, menuPoint));
			   menu.setVisible(true);
			}
		});

		
		urlText = new Text(composite, SWT.BORDER | SWT.SEARCH);		
		GridData gd_urlText = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_urlText.widthHint = 428;
		gd_urlText.heightHint = 32;
		urlText.setLayoutData(gd_urlText);
		urlText.setFont(SWTResourceManager.getFont("Lucida Grande", 13, SWT.NORMAL));
		
		// widgetDefaultSelected fires when Enter is pressed in the field. The typed text is
		// classified by the branches in order, and the first match wins.
		urlText.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				String url = urlText.getText();
				try {
					if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("file://")) {
						currentRequest = new Request(new URL(url));
					} else if (url.contains(".") && !url.contains(" ")) {
						url = "http://" + url;
						currentRequest = new Request(new URL(url));
					}
					else if (url.startsWith("debug://")) {
						url = url.replace("debug://", ch.miretec.ilp.constants.DebugUrlHandler.getDebugPath());
						currentRequest = new Request(new URL(url));
					}
					else if (url.startsWith(ILPBookSettingsHelper.instance().applicationUrlSchemeComplete())) {
						// Application-scheme urls go to the view mediator. This branch leaves
						// currentRequest as it was before the call below.
						ILPViewRegistry.getInstance().getViewMediator().handleApplicationUrl(url, true);
					}
					else {
						// anything else is treated as a search text
						currentRequest = WebHelper.buildGoogleURLRequestForSearchText_language(url, AppSettings.getInstance().getLanguage());
					}
					loadRequest(currentRequest);
				}
				catch (Exception x) {
					// Any failure, such as a malformed URL, is only logged, together with the text
					// as entered.
					logger.warn("Invalid url entered: " + url);
				}
			}
		});
		
		reloadLabel = new CLabel(composite, SWT.NONE);
		GridData gd_reloadLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		reloadLabel.setLayoutData(gd_reloadLabel);
		reloadLabel.setAlignment(SWT.RIGHT);
		reloadLabel.setToolTipText(LocalizedStrings.localize("label.tooltip.reload"));

		reloadLabel.setImage((Image) AppConfig.getInstance().loadImage("icons/common/reload_off.png").getPlatformImage());
		// initialUrl is non-null only while no request has passed through loadRequest. Otherwise
		// the current page is refreshed.
		reloadLabel.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
            try {
            	if (initialUrl != null) {
            	   getBrowser().setUrl(initialUrl);
            	}
            	else {
            	   getBrowser().refresh();
            	}
					AnalyticsService.getInstance().trackEvent("DetailInternalBrowserAction", "Reload");
            }
            catch (Exception x) {
					logger.error("Could not reload page: " + initialUrl, x);
            }
			}
		});
		
		
		stopLabel = new CLabel(composite, SWT.NONE);
		GridData gd_stopLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		stopLabel.setLayoutData(gd_stopLabel);
		stopLabel.setAlignment(SWT.RIGHT);
		stopLabel.setToolTipText(LocalizedStrings.localize("label.tooltip.back"));

		stopLabel.setImage((Image) AppConfig.getInstance().loadImage("icons/webpage/stop_off.png").getPlatformImage());
		// Besides stopping the load, this also returns to the current e-book, and it is tracked as
		// "Close".
		stopLabel.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
            try {
					getBrowser().stop();
					
					// and return to the current book topic
					ILPViewRegistry.getInstance().getViewMediator().navigateToCurrentEBook();

					AnalyticsService.getInstance().trackEvent("DetailInternalBrowserAction", "Close");
            }
            catch (Exception x) {
					logger.error("Could not stop page: " + initialUrl + " and return to topic", x);
            }
			}
		});
	}

	@Override
	protected void configureBrowser(final BrowserFacade browser) {
		browser.addLocationListener(new LocationListener() {
			@Override
			public void changing(LocationEvent event) {
            try {
					String url = event.location;
               // The application scheme is checked first, before any rewriting, so such links
               // never reach the browser.
               if (url.startsWith(ILPBookSettingsHelper.instance().applicationUrlSchemeComplete())) {
                  ILPViewRegistry.getInstance().getViewMediator().handleApplicationUrl(url, true);
						event.doit = false;
	                  return;
               }
					// Inline data:text content is always allowed to load.
					if (url.startsWith("data:text")) {
						event.doit = true;
						return;
					}
					// Urls under the debug path are each handled by a new DebugUrlHandler with the
					// browser context, and then cancelled.
					if (url.startsWith(ch.miretec.ilp.constants.DebugUrlHandler.getDebugPath())) {
						ch.miretec.ilp.constants.DebugUrlHandler trackerCO = new ch.miretec.ilp.constants.DebugUrlHandler();
						trackerCO.handleDebugUrl(url, getBrowserContext());
						event.doit = false;
						return;
					}

					String newUrl = url.replace("ilp://", "http://");

					// transform short codes which are used in books to identify an action
					String transformedUrl = AppDirectories.normalizeUrl(newUrl);
					// These urls return without touching doit.
					if (transformedUrl.startsWith("http://__text__")) {
						return;
					}
               else if (transformedUrl.startsWith("http://localhost/launch&")) {
                  String appUrlString = StringHelper.extractString_after(transformedUrl, "&");
                  Program.launch(appUrlString);
						event.doit = false;
						return;
               }
					else if (transformedUrl.startsWith("http://navigation/")) {
						// The rest after the prefix picks the target. Most names must match
						// exactly, but any name starting with "EBookExample", such as
						// "EBookExample3", is passed whole to openEBook.
						String transformUrlForNavigation = transformedUrl.replace("http://navigation/", "");
						
						if (transformUrlForNavigation.equals("PageCourseDescription")) {
							showCourseDescription();
						}
						else if (transformUrlForNavigation.equals("Feedback")) {
							showFeedback();
						}
						else if (transformUrlForNavigation.equals("IssueBrowser")) {
							showPortal();
						}
						else if (transformUrlForNavigation.equals("Settings")) {
							showSettings();
						}
						else if (transformUrlForNavigation.equals("EBook")) {
							showEBook();
						} 
						else if (transformUrlForNavigation.startsWith("EBookExample")) {
							openEBook(transformUrlForNavigation);
						} 
						else if (transformUrlForNavigation.equals("PortalDownload")) {
							showPortalDownload();
						} 
						else if (transformUrlForNavigation.equals("FeedbackContact")) {
							showFeedbackContact();
						} 
						else if (transformUrlForNavigation.equals("FeedbackGeneral")) {
							showFeedbackGeneral();
						}
						else if (transformUrlForNavigation.equals("SupportAssistant")) {
							// call in a background thread after a short delay
							ILPViewRegistry.getInstance().getViewMediator().runInBackgroundThread_afterDelay(new Runnable() {
								@Override
								public void run() {
									ILPViewRegistry.getInstance().getViewMediator().navigateToDiagnosticTool();
								}
							}, 100);
						}
						else if (transformUrlForNavigation.equals("SupportTicket")) {
							showSupportTicket();
						}
						else if (transformUrlForNavigation.equals("Recommend")) {
							showRecommendation();
						}
                  else if (transformUrlForNavigation.equals("Support")) {
                     ILPViewRegistry.getInstance().getViewMediator().navigateToSupportWebPage();
                  }
						else {
							// An unknown name is only logged, and the navigation is still
							// cancelled below.
							logger.error(String.format(Locale.ENGLISH, "Undefined url for page navigation: %s", newUrl));
						}
						event.doit = false;
						return;
					}
					else if (transformedUrl.startsWith("http://bundle/")) {
						// The path after "/bundle/" is taken from newUrl. The resource is read,
						// run through normalizeUrl and shown as text instead of being navigated
						// to.
						String relativePathOfHTMLFile = StringHelper.extractStringFrom_after(newUrl, "/bundle/");
						String content = AppDirectories.normalizeUrl(FileHelper.contentsOfFile(FileHelper.urlForBundleResource(relativePathOfHTMLFile))); 
						getBrowser().setTextOrCache(content, true);
						event.doit = false;
						return;
					}
					else if (transformedUrl.startsWith("platform:/")) {
						// platform:/ urls are read directly through URL and shown as text in the
						// same way.
						String content = AppDirectories.normalizeUrl(FileHelper.contentsOfFile(new URL(transformedUrl)));
						getBrowser().setTextOrCache(content, true);
						event.doit = false;
						return;
					}

					// urls that are not navigable are only tracked
					if (!isNavigableUrl(newUrl)) {
						AnalyticsService.getInstance().trackEvent("DetailInternalBrowserAction", "OpenUrl");
						return;

					}

					if (newUrl != null && newUrl.startsWith("about:")) {
						return;
					}
					else if (newUrl != null && newUrl.startsWith("mailto:")) {
						Program.launch(newUrl);
						return;
					}
					else if (newUrl != null && newUrl.startsWith("tel:")) {
						Program.launch(newUrl);
						return;
					}
					else if (newUrl != null && newUrl.contains("externalUrl")) {
						String postfix = StringHelper.extractPostfixAfter(transformedUrl, "http://externalUrl/");
						getBrowser().setUrl(postfix);
						event.doit = false;
						return;
					}
					else if (AbstractBookDetailViewController.isExternalUrl(newUrl)) {
						AppConfig.getInstance().getResourceHelper().openURIExternally(new URI(newUrl));
						event.doit = false;
						return;
					}
					else if (browser.isUsingChromiumBrowser()) {
						if (FileHelper.isDownloadableFileUrl(transformedUrl)) {
							AppConfig.getInstance().getResourceHelper().openURIExternally(new URI(newUrl));
							event.doit = false;
							return;
						}
					}
					// All other urls are recorded and allowed to load.
					currentRequest = new Request(newUrl);
					
					event.doit = true;
				} catch (Exception e) {
					logger.error("Invalid URL to change location", e);
				}
			}

			@Override
			public void changed(LocationEvent event) {
				final String url = event.location;
				// Only top-level navigations update the address field, so frame loads leave it
				// unchanged. Non-navigable urls clear it.
				if (event.top) {
					if (isNavigableUrl(url)) {
						urlText.setText(url);
					}
					else {
						urlText.setText("");
					}
				}

				// Back and forward are re-synced with the browser's history after every location
				// change, including frame changes.
				if (getBrowser().isForwardEnabled()) {
				   forwardLabel.setEnabled(true);
				} else {
				   forwardLabel.setEnabled(false);
				}

				if (getBrowser().isBackEnabled()) {
				   backLabel.setEnabled(true);
				} else {
				   backLabel.setEnabled(false);
				}
			}
		});
	}
	
   protected void updateView() {
	}

	/**
	 * Returns false for null and for any url starting with "about:blank", which includes variants
	 * with a fragment.
	 */
	protected boolean isNavigableUrl(String url) {
		if (url == null) {
			return false;
		}
		return !url.startsWith("about:blank");
	}

	
	/**
	 * The checks run in a fixed order: bundle content, platform content, the open-externally
	 * setting, exam mode, and then normal loading. So the external setting wins over exam mode,
	 * and bundle and platform content load in both modes.
	 */
	protected void loadRequest(Request urlRequest) {

		currentRequest = urlRequest;
      // Once any request is loaded, reload no longer returns to the start url.
      initialUrl = null;
      
		// first, check if this type of url is supported
		try {

			if (urlRequest.getUrl().toString().startsWith("http://bundle/")) {
   			// Same handling as the location listener: the text after "/bundle/" is resolved in the
   			// bundle, normalized and shown as text.
   			String content = AppDirectories.normalizeUrl(FileHelper.contentsOfFile(FileHelper.urlForBundleResource(StringHelper.extractStringFrom_after(urlRequest.getUrl().toString(), "/bundle/")))); 
   			getBrowser().setTextOrCache(content, true);
				return;
			}
			else if (urlRequest.getUrl().toString().startsWith("platform:/")) {
				String content = AppDirectories.normalizeUrl(FileHelper.contentsOfFile(urlRequest.getUrl()));
					getBrowser().setTextOrCache(content, true);
					return;
         }
			else if (ILPBookSettingsHelper.instance().isOpenUrlsExternally()) {
				// When this setting is on, everything that is not bundle or platform content opens
				// in the system handler, and nothing is loaded here.
				AppConfig.getInstance().getResourceHelper().openURIExternally(urlRequest.getUrl().toURI());
				return;
			}
			else if (AppSettings.getInstance().isExamMode() && urlRequest.getUrl().toString().startsWith("http")) {
				logger.warn("Navigation to web page: " + urlRequest + " is disabled in exam mode");
				return;
			}
			else {
				getBrowser().setUrl(urlRequest.getUrl().toString());
			}
		}
		catch (Exception e) {
			// Failures, including a null request, are only logged, and the browser keeps its
			// current page.
			logger.error("Could not load urlRequest: " + urlRequest);
		}
	}
	
	private void subscribeToEvents() {
		// The handler casts the event property "urlRequest" to Request and passes it to
		// loadRequest.
		EventHandler loadWebPageEventHandler = new EventHandler() {
			@Override
			public void handleEvent(org.osgi.service.event.Event event) {
				if (event.getTopic().equals("loadWebPageRequest")) {
					Request prop = (Request) event.getProperty("urlRequest");
					loadRequest(prop);
				}
			}
		};
		// eventBroker comes from the superclass. Without it, this part never receives load
		// requests and only logs a warning.
		if (eventBroker != null) {
			eventBroker.subscribe("loadWebPageRequest", loadWebPageEventHandler);
		}
		else {
			logger.warn("Event broker null. Could not subscribe to events. Maybe a dangling object.");
		}
	}
	
	/**
	 * Does nothing in this class, so a navigation/PageCourseDescription link is cancelled without
	 * any effect unless a subclass overrides it.
	 */
	public void showCourseDescription() {
	}
	
	public void showPortal() {
		ILPViewRegistry.getInstance().getViewMediator().navigateToPortal();
	}

	public void showPortalDownload() {
	   // Differs from showPortal only by passing true to the mediator.
	   ILPViewRegistry.getInstance().getViewMediator().navigateToPortal(true);
	}

	/**
	 * Empty here too, so navigation/Feedback links are only cancelled.
	 */
	public void showFeedback() {
	}
	
	/**
	 * Empty, so navigation/Settings links have no effect in this class.
	 */
	public void showSettings() {
	}
	
	public void showEBook() {
		ILPViewRegistry.getInstance().getViewMediator().navigateToCurrentEBook();
	}

	public void showFeedbackContact() {
		ILPViewRegistry.getInstance().getViewMediator().sendContactMessage();
	}

	public void showSupportTicket() {
		ILPViewRegistry.getInstance().getViewMediator().sendProblemFeedback();
	}

	public void showFeedbackGeneral() {
		ILPViewRegistry.getInstance().getViewMediator().sendGeneralFeedback();
	}
	
	public void showRecommendation() {
		ILPViewRegistry.getInstance().getViewMediator().sendRecommendation();
	}
	
	/**
	 * Only hides the browser widget. The loaded page is not stopped or unloaded, and startBrowser
	 * shows the same widget again.
	 */
	public void stopBrowser() {
	   logger.info("Stopping browser");
      getBrowser().setVisible(false);
	}
	
	public void startBrowser() {
      logger.info("Starting browser");
      getBrowser().setVisible(true);
	}
}
