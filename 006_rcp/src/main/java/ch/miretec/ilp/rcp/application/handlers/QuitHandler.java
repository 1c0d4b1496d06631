/*
 * Shuts the application down. It records a quit event and flushes analytics, shows a shutdown
 * notice, marks shutdown as requested and saves the current models before closing the workbench. A
 * daemon watchdog thread is started first; if the process is still alive 20 seconds later, it
 * flushes the logs and calls System.exit(0). Unlike the other handlers here, quitting is always
 * enabled, including in e-testing mode.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.helper.RCPApplicationConfig;

import jakarta.inject.Named;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

@SuppressWarnings("restriction")
public class QuitHandler
  {
    private static ILogger logger = ILPLogManager.getLogger(QuitHandler.class);
    
    @Execute
    public void execute(IWorkbench workbenchP, IEclipseContext context, @Named(IServiceConstants.ACTIVE_SHELL) Shell activeShellP) throws InvocationTargetException, InterruptedException
      {
        logger.info("Quit requested");
        
        AnalyticsService.getInstance().trackAction("Quit App");
        // Analytics are flushed now, before any shutdown work can block or exit the process.
        AnalyticsService.getInstance().flush();
        
        AppConfig.getInstance().getViewHelper().displayNoticeCode("label.workspace.shutdown", new Object[]{});
        
        // The flag is set before the models are saved and the workbench is closed.
        RCPApplicationConfig.instance().setShutdownRequested(true);

        // Models are saved before the watchdog starts, so the save does not use up the 20-second
        // window.
        ILPViewRegistry.getInstance().getViewMediator().saveCurrentModels();
        if (workbenchP != null)
          {
            try
              {
                logger.info("Closing workbench");
                // Force the process to exit if closing the workbench hangs
                Thread killer = new Thread(new Runnable() {
                  public void run()
                    {
                      try
                        {
                          // If the thread is interrupted, the sleep ends early and the process
                          // exits right away.
                          Thread.sleep(20000);
                        }
                      catch(InterruptedException e)
                        {
                        }
                      logger.warn("Terminating workspace with threadKiller. Maybe a chromium instance was hanging.");
                      SystemHelper.flushAllLogs();
                      System.exit(0);
                    }
                 });
                // As a daemon thread, the watchdog does not keep the JVM alive once a normal
                // shutdown completes.
                killer.setDaemon(true);
                killer.start();
                // Any exception from close is only logged as a warning, and the watchdog keeps
                // running.
                workbenchP.close();
              }
            catch (Exception e)
              {
                logger.warn("Exception while closing workbench: " + e);
              }
          }
      }

    /**
     * Always returns true.
     */
    @CanExecute
    public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyableP)
      {
        return true;
      }
  }
