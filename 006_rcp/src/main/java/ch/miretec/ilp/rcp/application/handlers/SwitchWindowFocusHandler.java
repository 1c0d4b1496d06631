/*
 * Toggles focus between the main workbench window and an external exercise or topic shell. The
 * view registry's active flag records which side has focus. When it is set, the main window is
 * raised and the flag cleared. Otherwise the registry's active view, or a fallback external shell,
 * is raised and the flag set. Any failure is logged rather than propagated.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.config.RCPViewMediator;

import jakarta.inject.Named;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

public class SwitchWindowFocusHandler {

	private static ILogger logger = ILPLogManager.getLogger(SwitchWindowFocusHandler.class);
	
	public SwitchWindowFocusHandler() {
			
	}
	
	@Execute
	public void execute(IWorkbench workbench, IEclipseContext context,
			@Named(IServiceConstants.ACTIVE_SHELL) Shell shell) throws InvocationTargetException, InterruptedException {

		try {
			boolean isMainFocused = ILPViewRegistry.getInstance().isActive();
			RCPViewMediator mediator = (RCPViewMediator) ILPViewRegistry.getInstance().getViewMediator();
			MWindow mainWindow = mediator.getMainWindow();
			// Putting the main window on top here, and releasing that in the other branch, keeps
			// it from covering a raised external shell.
			if(isMainFocused) {			
					mainWindow.setOnTop(true);	
					bringToFront(mediator.getMainShell());
					ILPViewRegistry.getInstance().setActive(false);
				}else {			
					// The active view is expected to be a Shell; when no external shell is found
					// the flag stays unchanged, so the next call takes this branch again.
					Shell externalWindow = (Shell) ILPViewRegistry.getInstance().getActiveView();
					//If no current active external Window, then check if there are any new and if yes - fetch one available.
					if(externalWindow == null) {
						externalWindow = fetchNextExternalWindow();
					}
					//External Window Found - bring on top
					if(externalWindow != null) {
						bringToFront(externalWindow);
						mainWindow.setOnTop(false);		
						ILPViewRegistry.getInstance().setActive(true);
					}
					
				}
			}catch(Exception e) {
				logger.error("Could not tab focus between window and externalWindow", e);
			}
		
	}
	
	/**
	 * Returns the last value yielded by the exercise view map, or, if that map is empty, the last
	 * topic view; null when both are empty.
	 */
	private Shell fetchNextExternalWindow() {
		Object window = null;
		Iterator<?> iter = ILPViewRegistry.getInstance().getExerciseViews().values().iterator();
		while(iter.hasNext()) {
			window = iter.next();
		}
		if(window != null) {
			return (Shell) window;
		}
		
		iter = ILPViewRegistry.getInstance().getTopicViews().values().iterator();
		while(iter.hasNext()) {
			window = iter.next();
		}
		if(window != null) {
			return (Shell) window;
		}
		
		return null;
	}

	/**
	 * A hidden or minimized shell is first shown and restored on screen, then activated and given
	 * focus.
	 */
	protected void bringToFront(Object part) {
		Shell window = ((Shell)part);
		window.setVisible(true);
		window.setMinimized(false);
		window.setActive();
		window.setFocus();
	}
	
	@CanExecute
	public boolean canExecute(@Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable) {
		try {
			return !ILPScenarioManager.getInstance().isETestingMode();
		} catch (Exception e) {
			return true;
		}
	}
}
