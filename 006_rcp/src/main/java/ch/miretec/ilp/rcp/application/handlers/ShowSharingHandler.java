/*
 * Command handler that sends the user to the sharing view of joined groups through the
 * application's view mediator; it is disabled in E-testing mode.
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

public class ShowSharingHandler {

	/**
	 * The registry's mediator is cast to RCPViewMediator, so a different mediator type would raise
	 * a ClassCastException.
	 */
	@Execute
	public void execute(IWorkbench workbench, IEclipseContext context,
			@Named(IServiceConstants.ACTIVE_SHELL) Shell shell) throws InvocationTargetException, InterruptedException {
		
		((RCPViewMediator)ILPViewRegistry.getInstance().getViewMediator()).navigateToSharingJoinedGroups();
	}
	
	@CanExecute
	public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable) {
		try {
			// If the scenario manager throws, the command stays enabled.
			return !ILPScenarioManager.getInstance().isETestingMode();
		} catch (Exception e) {
			return true;
		}
	}
}
