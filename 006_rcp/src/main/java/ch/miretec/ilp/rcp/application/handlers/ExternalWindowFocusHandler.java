/*
 * Brings every registered exercise window and topic window to the front: each is made visible,
 * restored from minimised and activated. The registry's map values are treated as SWT shells. The
 * command is unavailable in e-testing mode.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.book.scenario.ILPScenarioManager;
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

public class ExternalWindowFocusHandler
  {
    public ExternalWindowFocusHandler()
      {
      }

    @Execute
    public void execute(IWorkbench workbenchP, IEclipseContext context, @Named(IServiceConstants.ACTIVE_SHELL) Shell activeShellP) throws InvocationTargetException, InterruptedException
      {
        // Exercise windows are handled first and topic windows last, so a topic window receives
        // the final activate and focus call.
        for(Object shell: ILPViewRegistry.getInstance().getExerciseViews().values())
          {
            bringToFront(shell);
          }
        for(Object shell: ILPViewRegistry.getInstance().getTopicViews().values())
          {
            bringToFront(shell);
          }
      }
    
    /**
     * The argument must be an SWT Shell, otherwise the cast throws a ClassCastException. The order
     * matters: the shell is shown and restored before it is activated and focused.
     */
    protected void bringToFront(Object shellP)
      {
        Shell shell = (Shell)shellP;
        shell.setVisible(true);
        shell.setMinimized(false);
        shell.setActive();
        shell.setFocus();
      }

    
    /**
     * Disabled only when e-testing mode is reported. A failing check leaves the command enabled.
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
