/*
 * Opens the web page perspective by handing its perspective id to the RCP view mediator. The
 * command is enabled except in e-testing mode.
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

public class ShowBrowserHandler 
{
	@Execute
	public void execute( IWorkbench workbench, 
	                     IEclipseContext context, 
	                     @Named(IServiceConstants.ACTIVE_SHELL) Shell shell 
	                   ) throws InvocationTargetException, InterruptedException 
	{
    // The cast assumes the registry's mediator is the RCP implementation; any other mediator would
    // fail here with a ClassCastException.
    RCPViewMediator mv = (RCPViewMediator)ILPViewRegistry.getInstance().getViewMediator();
	  mv.navigateToHolderWithPerspectiveId("ch.miretec.ilp.rcp.application.perspective.WebPage");
	}

  /**
   * If checking the e-testing mode throws, the exception is ignored and the command is enabled, so
   * only a confirmed e-testing mode disables it.
   */
  @CanExecute
  public boolean canExecute( @Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable ) {
    try {
      boolean et = ILPScenarioManager.getInstance().isETestingMode();
      return !et;
    }
    catch(Exception e) {
    }
    return true;
  }	  
}
