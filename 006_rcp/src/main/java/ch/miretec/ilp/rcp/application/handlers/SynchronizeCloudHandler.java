/*
 * Command handler that starts a synchronization of all courses with the cloud. It first saves the
 * models currently open through the view mediator, so edits made since the last save are included.
 * It then runs the cloud migration check before starting the sync. The command is disabled in
 * E-testing mode.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.IAUserManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.syn.SyncManager;
import ch.miretec.ilp.constants.ILPViewRegistry;

import jakarta.inject.Named;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

public class SynchronizeCloudHandler {
	
	private static ILogger logger = ILPLogManager.getLogger(SynchronizeCloudHandler.class);
	
	@Execute
	public void execute(IWorkbench workbench, IEclipseContext context,
			@Named(IServiceConstants.ACTIVE_SHELL) Shell shell) throws InvocationTargetException, InterruptedException {
		
		ILPViewRegistry.getInstance().getViewMediator().saveCurrentModels();
		
		// The migration check runs before synchronizing, so the sync starts only after it returns.
		IAUserManager.checkCloudMigration();
		// Runs on a background thread and does not wait for a synchronization already running.
		SyncManager.getInstance().synchronizeAllCourses(false, false);

	}
	
	@CanExecute
	public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable) {
		try {
			// A failing scenario manager lookup leaves the command enabled.
			return !ILPScenarioManager.getInstance().isETestingMode();
		} catch (Exception e) {
			return true;
		}
	}
}
