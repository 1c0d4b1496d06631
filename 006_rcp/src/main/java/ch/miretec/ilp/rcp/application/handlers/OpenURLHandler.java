package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.constants.ILPViewRegistry;

import jakarta.inject.Named;

import java.net.URL;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.widgets.Shell;

public class OpenURLHandler
  {
    
    private static ILogger logger = ILPLogManager.getLogger(OpenURLHandler.class);

    @Execute
    public void execute(EModelService _modelService, MApplication application, @Named(IServiceConstants.ACTIVE_SHELL) Shell activeShellP, @Named("ch.miretec.ilp.rcp.application.commandparameter.url") String url)
      {
        try
          {
            Request request;
            // The "$" form is checked first, so any URL containing "$" is treated as a bundle
            // resource, even one that starts with http.
            if (url.contains("$"))
              {
                String bundleName = StringHelper.extractStringFrom_until(url, "$");
                url = StringHelper.extractStringFrom_after(url, "$");
                // The part after "$" is resolved under the configured web content path, for
                // example "page/x.html" becomes that path followed by "/page/x.html".
                url = AppSettings.getInstance().getWebContentPath() + "/" + url;
                request = FileHelper.urlRequestForBundleResource(bundleName, url);
              }

            else if(url.startsWith("http://bundle") || url.startsWith("http://localhost"))
              {
                request = FileHelper.urlRequestForBundleResource(url);
              }
            else
              {
                // Text without a known protocol makes new URL throw, and that ends in the catch
                // below.
                URL actualUrl = new URL(url);
                request = Request.create(actualUrl);
              }

            ILPViewRegistry.getInstance().getViewMediator().navigateToDynamicWebView(request);
          }
        catch(Exception e)
          {
            // Only the URL is logged, not the exception. A null parameter also lands here.
            logger.error("Invalid url to open:" + url);
          }
      }

    
    /**
     * Blocked in e-testing mode. If the check throws, the command remains enabled.
     */
    @CanExecute
    public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyableP)
      {
        try
          {
            return !ILPScenarioManager.getInstance().isETestingMode();
          }
        catch (Exception eP)
          {
          }
        return true;
      }
  }
