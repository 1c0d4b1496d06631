package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPResource.ResourceGroup;
import ch.miretec.ilp.book.mo.ILPResource.ResourceReference;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.resource.ResourceManager;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.view.ViewEventSource;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.view.ILPViewMediator;

import java.util.List;

/**
 * Default implementation of the {@link ViewEventSource.Listener}
 * 
 */
public abstract class ViewActionHandler implements ViewEventSource.Listener {
   
   protected static final ILogger log = ILPLogManager.getLogger(ViewActionHandler.class);
   
   /**
    * {@link CourseViewApi} which displays the content.
    */
   private CourseViewApi webView;
   
   /**
    * Constructor. 
    */
   public ViewActionHandler() {
      
   }
   
   /**
    * Constructor, sets the {@link CourseViewApi} property.
    * @param aWebView {@link CourseViewApi}
    */
   public ViewActionHandler(CourseViewApi aWebView) {
   
      // The web view must be set before any method that calls getWebView() runs. When the
      // no-argument constructor is used, setWebView has to be called first.
      setWebView(aWebView);
   }

   /**
    * Load a topic with a search expression.
    * 
    * @param requestingViewEventSource {@link ViewEventSource}
    * @param topic to load
    * @param searchExpression to display in the viewer
    * @param searchContext {@link SearchResult}
    */
   public void openTopicWithSearch(ViewEventSource requestingViewEventSource, ILPTopic topic, String searchExpression, SearchResult searchContext) {
      
      loadTopicWithSearch(topic, searchExpression, searchContext);
   }

   /**
    * Load a topic and additionally select this topic in the TOC.
    * 
    * @param requestingViewEventSource {@link ViewEventSource}
    * @param topic to load
    * @param scrollToTopic boolean when set, scroll to topic
    */
   @Override
   public void openTopicAndSelect(ViewEventSource requestingViewEventSource, final ILPTopic topic, final boolean scrollToTopic) {
      
      // The UI work is deferred by 200 ms on Android and runs with no delay elsewhere. Loading the
      // topic and selecting it in the TOC both happen inside the same deferred runnable, so they
      // keep this order.
      int delay  = 0;
      
      if (SystemHelper.isAndroidSystem()) {
         delay = 200;
      }
      
      // The viewer loads the topic first and the TOC selection follows, so the TOC reflects the
      // topic that was just loaded.
      ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
                                                            public void run() {
                                                               
                                                               // Load in Viewer
                                                               loadTopic(topic, scrollToTopic);
                                                               
                                                               // Select in TOC
                                                               ILPViewRegistry.getInstance().getViewMediator().selectTopicInTOC(topic, true, null, null);
                                                            }
                                                         }, delay);
      
   }

   public void openExercises(ViewEventSource requestingViewEventSource, final List<ILPExercise> exercises) {
      
      // This uses the same Android-only 200 ms deferral as openTopicAndSelect, so the exercises
      // are always opened on the UI thread.
      int delay  = 0;
      
      if (SystemHelper.isAndroidSystem()) {
         delay = 200;
      }
      
      ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
         public void run() {
            
            // Navigate to and load the exercises
            ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadExercises(exercises, null);
            
         }
      }, delay);
      
   }
   
   /**
    * Load a topic.
    * 
    * @param requestingViewEventSource {@link ViewEventSource}
    * @param topic to load
    */
   @Override
   public void openTopic(ViewEventSource requestingViewEventSource, ILPTopic topic) {
      
      // This delegates with no search expression and no search context. Subclasses therefore
      // receive nulls in loadTopicWithSearch for a plain open.
      openTopicWithSearch(requestingViewEventSource, topic, null, null);
   }
   
   /**
    * Search with the search view.
    * 
    * @param searchText
    * @param startSearch
    */
   public void search(String searchText, boolean startSearch) {

      // A search failure is logged and swallowed, so callers never see an exception from here.
      try {
         ILPViewRegistry.getInstance().getViewMediator().searchWithSearchView(searchText, startSearch);
         
      } catch (Exception e) {
         
         log.warn("Could not search with searchText: " + searchText, e);
      }
   }

   /**
    * Load a dynamic web site.
    * 
    * @param requestingViewEventSource {@link ViewEventSource}
    * @param aHttpsRequest {@link Request}
    */
   @Override
   public void openDynamicPage(ViewEventSource requestingViewEventSource, Request aHttpsRequest) {

      ILPViewRegistry.getInstance().getViewMediator().navigateToDynamicWebView(aHttpsRequest);
   }
   
   /**
    * Save the current model.
    * 
    * @param requestingViewEventSource {@link ViewEventSource}
    */
   @Override
   public void saveCurrentModel(ViewEventSource requestingViewEventSource) {
      
      ILPViewRegistry.getInstance().getViewMediator().saveCurrentModelOfCurrentIssue();
   }
   
   /**
    * Load the resource in a tabPage or external window depending on the preferences and the ressource type.
    * 
    * @param requestingViewEventSource {@link ViewEventSource}
    * @param resource {@link ILPResource}
    */
   @Override
   public void loadResource(ViewEventSource requestingViewEventSource, final ILPResource resource) {
      
      try {
         /*
          * Check if the resource is available/downloaded
          */
         if ( ! ConnectivityChecker.getInstance().isNetworkAvailable(false) && ! resource.isAssetDownloaded()) {

            /*
             * No network and the resource is not downloaded -> Inform the user.
             */
            log.info("Cant load resource because of no network. Inform user.");

            AppConfig.getInstance().getViewHelper().displayNotice(LocalizedStrings.localize("needs.internet.title"));
            
         } else {
            
            /*
             * OK, either we have a network connection or the resource is already downloaded -> proceed
             */
            
            final ILPViewMediator mediator = ILPViewRegistry.getInstance().getViewMediator();
            
            // Download is attempted only for locations that support it, and then only if media
            // download is enabled in the settings or the resource is a document. Documents are
            // therefore downloaded even when media download is switched off.
            if (resource.getResourceLocation().isSupportsDownload() && 
                (ViewerSettings.getInstance().isDownloadMedia() || resource.getResourceGroup() == ResourceGroup.RESOURCE_GROUP_DOCUMENT)) {
               
               // The download runs on a new background thread so that ResourceManager.load does
               // not block the caller; every view change inside it is posted back through
               // mediator.runInUIThread.
               new Thread(new Runnable() {
                  public void run() {
                     
                     try {
                        
                        /*
                         * Inform user because maybe it takes some time to download the resource.
                         */
                        mediator.runInUIThread(new Runnable() {
                           public void run() {
                              
                              getWebView().showOverlayProcessing(LocalizedStrings.localize("label.progress.loading.resources"));
                           }
                        });
                        
                        // Download as necessary
                        ResourceManager.getInstance().downloadResource(resource, null);
                        
                     } finally {
                        
                        /*
                         * Remove info about download.
                         */
                        mediator.runInUIThread(new Runnable() {
                           // This runs in the finally block, so the progress message is hidden and
                           // the resource is opened even when the download throws. An exception
                           // from load is not caught on this thread and never reaches the outer
                           // catch or its warning dialog.
                           public void run() {
                              
                              getWebView().hideOverlayProcessing();
                              
                              // Load the resource
                              if (resource.getResourceGroup() == ResourceGroup.RESOURCE_GROUP_VIDEO && ViewerSettings.getInstance().isOpenResourcesExternally()) {

                                 // Videos go to an external viewer when the settings ask for it.
                                 // This is the same rule as the branch without download below, so
                                 // both paths must be changed together.
                                 mediator.openResource(resource, true);
                                 
                              } else {

                                 mediator.openResource(resource, false);
                              }
                           }
                        });
                     };
                  }
               }).start();
               
            } else if (resource.getResourceGroup() == ResourceGroup.RESOURCE_GROUP_VIDEO && ViewerSettings.getInstance().isOpenResourcesExternally()) {
               
               // This applies the same external-video rule as inside the download thread, but
               // opens the resource directly because no download is needed.
               mediator.openResource(resource, true);
               
            } else {
               
               mediator.openResource(resource, false);
            }
         }
         
      } catch (Exception e) {
         
         // This catches only failures raised on the calling thread, such as a null resource or a
         // failing settings lookup. Errors on the download thread are not caught here.
         log.warn("Could not load requested resource: " + resource.getHref(), e);
         
         AppConfig.getInstance().getViewHelper().alertWarning("message.asset.resourceNotFound", new Object[] {});
      }
   }

   /**
    * Open the given resourceGroup.
    * 
    * @param requestingViewEventSource {@link ViewEventSource}
    * @param currentIssueDef {@link ILPIssueDef}
    * @param resourceGroup or kind of resource 
    * @param resourceReferences array of {@link ResourceReference}
    * @param selectItemAfterOpening boolean when set, select the item after opening the model 
    */
   @Override
   public void openResourceGroup(ViewEventSource requestingViewEventSource, ILPIssueDef currentIssueDef, 
                                                                              ResourceGroup resourceGroup, 
                                                                              ResourceReference[] resourceReferences, 
                                                                              boolean selectItemAfterOpening) {
      
         ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadResourcesOfGroup(currentIssueDef,
                                                                                         resourceGroup,
                                                                                         resourceReferences,
                                                                                         selectItemAfterOpening);
   }

   /**
    * Hook method - does nothing by default.
    */
   @Override
   public void onNote(ViewEventSource requestingViewEventSource, ILPNote note) {

   }

   /**
    * Hook method - does nothing by default.
    */
   @Override
   public void onTextPair(ViewEventSource requestingViewEventSource, String noteId, String updatePoint) {

   }

   /**
    * Hook method - does nothing by default.
    */
   @Override
   public void onTextRange(ViewEventSource requestingViewEventSource, String range, int xPos, int yPos) {

   }

   /**
    * Show the given image.
    */
   @Override
   public void showPicture(ViewEventSource requestingViewEventSource, PlatformImage image, String pictureTitle, Boolean isInsecureDownloadSource, String currentPageUrl) {

      // The picture title, the insecure-source flag and the page URL are not passed on; an empty
      // string is given in place of the title.
      ILPViewRegistry.getInstance().getViewMediator().showPictureFromImage(image, "");
   }
   
   /**
    * Hook method - does nothing by default.
    */
   @Override
   public void onTextEvent(ViewEventSource requestingViewEventSource, String text) {

   }

   /**
    * Hook method - does nothing by default.
    * 
    * @param topic {@link ILPTopic} which is currently selected
    * @param notificationId of the event
    * @param params of the event
    */
   @Override
   public void onTopicWithParams(ILPTopic topic, String notificationId, ExtendedHashMap<String, String> params) {

   }

   /**
    * Hook method - does nothing by default.
    */
   @Override
   public void onUrlEvent(ViewEventSource requestingViewEventSource, String href) {

      
   }
   
   /**
    * Open the URL in a popup.
    * 
    * @param requestingViewEventSource {@link ViewEventSource}
    * @param url of the external site
    */
   @Override
   public void openPopup(ViewEventSource requestingViewEventSource, String url) {
      
      ILPViewRegistry.getInstance().getViewMediator().openInPopup(url);
   }

   /**
    * Rectangle events are ignored by default, like the other hook methods.
    */
   @Override
   public void onRectEvent(ViewEventSource requestingViewEventSource, int x, int y, int width, int height) {
   }
   
   /**
    * Replace the content of the current page
    * 
    * @param content to show
    */
   @Override
   public void displayContent(ViewEventSource requestingViewEventSource, final String content) {

      // Display after a little delay
      ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

         // The content is replaced after a fixed 200 ms on every platform, unlike the Android-only
         // delay used for opening topics. getWebView() is read when the runnable runs, not when
         // displayContent is called.
         @Override
         public void run() {
            
            getWebView().loadHtml(content);
         }
      }, 200);
   }
   
   @Override
   public void evaluateScript(ViewEventSource requestingViewEventSource, final String scriptToEvaluate, final ViewEventSource.ScriptResultListener resultListener) {

      // Show after a little delay
      ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

         // resultListener receives exactly one callback, either onResult or onFailure. An
         // exception thrown by onResult itself also leads to onFailure after the result was
         // already delivered. The listener must not be null.
         @Override
         public void run() {
            
            try {

               Object result = getWebView().evaluateScript(scriptToEvaluate);
               
               resultListener.onResult(result);
               
            } catch (Exception e) {
               
               // The full script text is written to the log, so a long script produces a long log
               // entry.
               log.warn("Could not evaluate script on webView: " + scriptToEvaluate, e);
               
               resultListener.onFailure();
            }
            
         }
      }, 200);
   }
   
   /**
    * Load the topic, scroll to it.
    * 
    * <p/>
    * It's up to the viewer how this is implemented.
    * 
    * @param aTopic {@link ILPTopic}
    * @param aSearchExpression to display in the viewer {@link String}
    * @param aSearchContext {@link SearchResult}
    */
   abstract protected void loadTopicWithSearch(ILPTopic aTopic, String aSearchExpression, SearchResult aSearchContext);
   
   /**
    * Load the topic, scroll to it.
    * 
    * <p/>
    * It's up to the viewer how this is implemented.
    * 
    * @param topic {@link ILPTopic}
    * @param aDoScrollToTopic boolean when set, scroll to the selected tag
    */
   abstract protected void loadTopic(final ILPTopic topic, final boolean aDoScrollToTopic);
   
   /**
    * This may return null when the no-argument constructor was used and setWebView has not been
    * called yet.
    */
   public CourseViewApi getWebView() {
   
      return webView;
   }
   
   public void setWebView(CourseViewApi aWebView) {
   
      webView = aWebView;
   }
   
}
