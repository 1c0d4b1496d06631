/*
 * Brings up the dashboard through the RCP view mediator and then resets its content. The command
 * is enabled only when the ILPView.dashboard.part.active configuration flag is true.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.core.AppConfig;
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

public class ShowDashboardHandler 
{
	@Execute
	public void execute( IWorkbench workbench, 
	                     IEclipseContext context, 
	                     @Named(IServiceConstants.ACTIVE_SHELL) Shell shell 
	                   ) throws InvocationTargetException, InterruptedException 
	{
		// The cast needs the registry's mediator to be the RCP implementation, which declares the
		// dashboard methods used here.
		RCPViewMediator mv = (RCPViewMediator)ILPViewRegistry.getInstance().getViewMediator();
		mv.navigateToDashboard(false);
		mv.resetDashboardViewContent();
	}

  @CanExecute
  public boolean canExecute( @Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable ) {
    // A missing key falls back to false, so the command stays disabled unless the flag is set to
    // true.
    return AppConfig.getInstance().getBoolean("ILPView.dashboard.part.active", false);
  }
}
