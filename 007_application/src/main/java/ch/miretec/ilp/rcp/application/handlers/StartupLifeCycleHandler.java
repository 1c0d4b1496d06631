/*
 * E4 lifecycle handler that logs once the workbench context is created and, before the workbench
 * saves its model, hands the active shell to the view mediator's exit handling.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.config.RCPViewMediator;

import jakarta.inject.Named;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.lifecycle.PreSave;
import org.eclipse.swt.widgets.Shell;

/**
 * The cast in beforeSave throws ClassCastException unless the registered view mediator is an
 * RCPViewMediator.
 */
public class StartupLifeCycleHandler {

	private static ILogger logger = ILPLogManager.getLogger(StartupLifeCycleHandler.class);

	/*
	 * Logs the application start.
	 */
	@PostContextCreate
	public void startup(IEclipseContext context) {
		logger.info("Application is starting ...");
	}

	/*
	 * Lets the view mediator handle the application exit.
	 */
	@PreSave
	public void beforeSave(final IEclipseContext context, final IWorkbench workbench, @Named("activeShell") Shell shell) {
		((RCPViewMediator) ILPViewRegistry.getInstance().getViewMediator()).rcpHandleApplicationExit(shell);
	}
}
