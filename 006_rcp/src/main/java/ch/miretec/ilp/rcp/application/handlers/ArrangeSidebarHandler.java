/*
 * Opens the dialog that lets the user reorder the sidebar tabs. The command is available unless
 * e-testing mode is active.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.rcp.base.dialogs.TabBarOrderDialog;

import jakarta.inject.Named;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ArrangeSidebarHandler
  {
    public ArrangeSidebarHandler()
      {
      }

    @Execute
    public void execute(IWorkbench workbenchP, IEclipseContext context, @Named(IServiceConstants.ACTIVE_SHELL) Shell activeShellP) throws InvocationTargetException, InterruptedException
      {
        // The dialog's parent is the display's currently active shell, not the injected active
        // shell.
        TabBarOrderDialog tboDialog = new TabBarOrderDialog(Display.getCurrent().getActiveShell(), "");
        tboDialog.open();
      }
    
    /**
     * Returns false only in e-testing mode. An exception from the check falls through to true.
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
