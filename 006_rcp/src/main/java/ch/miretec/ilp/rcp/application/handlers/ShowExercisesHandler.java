/*
 * Shows the exercises for the current e-book holder: the master view lists them for that holder,
 * and the detail view switches to exercises. Whether the command is enabled follows the current
 * issue's tocShowExercises property.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.view.MenuEntry;

import jakarta.inject.Named;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.swt.widgets.Shell;

public class ShowExercisesHandler 
{
	@Execute
	public void execute( IWorkbench workbench, 
	                     IEclipseContext context, 
	                     @Named(IServiceConstants.ACTIVE_SHELL) Shell shell 
	                   ) throws InvocationTargetException, InterruptedException 
	{
	 MenuEntry ebookHolder = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
	 // Does nothing when there is no current e-book holder or it holds no course (id and reference).
	 if(ebookHolder != null && ebookHolder.isComplete()) {
	   // The holder goes only to the master view, and the detail view call takes no argument.
	   ILPViewRegistry.getInstance().getViewMediator().showMasterViewExercices(ebookHolder);
     ILPViewRegistry.getInstance().getViewMediator().showDetailViewExercises();
	 }
	}

  /**
   * Unlike the content and notes commands, the default here is false, so the command is enabled
   * only when a current issue exists and sets tocShowExercises to true.
   */
  @CanExecute
  public boolean canExecute( @Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable ) {
    ILPIssueDef issueDef = ILPBookRegistry.instance().getCurrentIssue();
    if (issueDef != null) {
      if (issueDef.propertyBooleanWithName_defaultValue("tocShowExercises", false)) {
        return true;
      }
    }
    return false;
  }  
}
