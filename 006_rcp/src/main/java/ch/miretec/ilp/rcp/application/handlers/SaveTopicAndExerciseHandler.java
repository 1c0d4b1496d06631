/*
 * Handles the save command by asking the view layer to store the current topic and then the
 * current exercise. It posts two keyboardCommand events through the view mediator held by the
 * ILPViewRegistry singleton and keeps no state of its own.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.constants.ILPViewRegistry;

import jakarta.inject.Named;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

public class SaveTopicAndExerciseHandler
{
  @Execute
  public void execute( IWorkbench workbench,
                       IEclipseContext context,
                       @Named(IServiceConstants.ACTIVE_SHELL) Shell shell
  ) throws InvocationTargetException, InterruptedException
  {
    // Each event gets its own parameter map, so filling in the exercise command never changes the
    // map already posted with the topic command.
    Map<String, Object> parameters = new HashMap<>();
    parameters.put("command", "keyboardCmdStoreCurrentTopic");
    ILPViewRegistry.getInstance().getViewMediator().postEvent("keyboardCommand", parameters);
    Map<String, Object> exerciseParameters = new HashMap<>();
    exerciseParameters.put("command", "keyboardCmdStoreCurrentExercise");
    ILPViewRegistry.getInstance().getViewMediator().postEvent("keyboardCommand", exerciseParameters);
  }

  /**
   * Returns true whatever part is injected, so this handler never disables the save command.
   */
  @CanExecute
  public boolean canExecute( @Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable )
  {
    return true;
  }
}
