/*
 * Opens the portal's "my user" page through the RCP view mediator. The command is unavailable in
 * e-testing mode.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.config.RCPViewMediator;

import jakarta.inject.Named;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

public class MyUserHandler
  {
    
    @Execute
    public void execute(IWorkbench workbenchP, IEclipseContext context, @Named(IServiceConstants.ACTIVE_SHELL) Shell activeShellP) throws InvocationTargetException, InterruptedException
      {
        // The cast requires the registered view mediator to be an RCPViewMediator.
        RCPViewMediator rcpViewMediator = (RCPViewMediator)ILPViewRegistry.getInstance().getViewMediator();
        rcpViewMediator.navigateToPortalMyUser();
      }
    
    /**
     * Enabled unless e-testing mode is active, and also enabled when that check throws.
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
