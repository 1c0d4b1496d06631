/*
 * After the user confirms, resets the workbench: it cleans the stored application model in the
 * workspace directory, releases cached SWT resources, stops the embedded HTTP server, flushes the
 * logs and restarts. If the user declines, nothing happens.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.rcp.base.helper.RCPAppInitializer;

import jakarta.inject.Named;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

@SuppressWarnings("restriction")
public class ResetWorkbenchHandler
  {
    public ResetWorkbenchHandler()
      {
      }

    @Execute
    public void execute(IWorkbench workbenchP, IEclipseContext context, @Named(IServiceConstants.ACTIVE_SHELL) Shell activeShellP) throws InvocationTargetException, InterruptedException
      {
    	
    	// Nothing happens unless the user confirms the reset prompt.
    	boolean proceedReset = AppConfig.getInstance().getViewHelper().askCode("message.confirmation.resetAndQuit", new Object[]{});
    	
    	if(proceedReset)
    	  {
    	    // The model is cleaned before the restart, so the restarted workbench does not load
    	    // the old layout.
    	    RCPAppInitializer.instance().cleanupApplicationModel(new File(AppConfig.getInstance().getWorkspaceDir()));
    	    SWTResourceManager.dispose();
    	    RCPAppInitializer.instance().shutdownHttpServer();
    	    // Logs are flushed last, just before restart, so the entries from the reset steps are
    	    // written out.
    	    SystemHelper.flushAllLogs();
    	    workbenchP.restart();
    	  }
      }

    /**
     * Returns false in e-testing mode, and true if the mode check throws.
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
