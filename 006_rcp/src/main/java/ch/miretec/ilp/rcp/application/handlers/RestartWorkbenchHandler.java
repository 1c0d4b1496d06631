/*
 * Restarts the workbench after logging the request and flushing all logs. The command is
 * unavailable in e-testing mode.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;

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
public class RestartWorkbenchHandler
  {
    private static ILogger logger = ILPLogManager.getLogger(RestartWorkbenchHandler.class);

    public RestartWorkbenchHandler()
      {
      }

    @Execute
    public void execute(IWorkbench workbenchP, IEclipseContext context, @Named(IServiceConstants.ACTIVE_SHELL) Shell activeShellP) throws InvocationTargetException, InterruptedException
      {
        logger.info("Restarting workbench");
        // Logs are flushed before restart so the restart entry and earlier buffered entries are
        // written out.
        SystemHelper.flushAllLogs();
        // The injected workbench must be present here; unlike QuitHandler, this handler does not
        // check it for null.
        workbenchP.restart();
      }

    /**
     * Disabled in e-testing mode. If the check throws an exception, the command stays enabled.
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
