/*
 * Shows the course's table of contents in the master view and the e-book in the detail view, for
 * the e-book holder that the view mediator reports as current. Whether the command is enabled
 * depends on the current issue's tocShowContent property, read from the book registry.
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

public class ShowContentHandler 
{
	@Execute
	public void execute( IWorkbench workbench, 
	                     IEclipseContext context, 
	                     @Named(IServiceConstants.ACTIVE_SHELL) Shell shell 
	                   ) throws InvocationTargetException, InterruptedException {
	 MenuEntry ebookHolder = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
	 // Nothing happens unless an e-book holder exists and holds a course (id and reference).
	 if(ebookHolder != null && ebookHolder.isComplete()) {
	   // The master view receives the holder, while the detail view call takes no argument and
	   // just switches to the e-book.
	   ILPViewRegistry.getInstance().getViewMediator().showMasterViewTOC(ebookHolder);
     ILPViewRegistry.getInstance().getViewMediator().showDetailViewEBook();
	 }
	}

  /**
   * Enabled when a current issue exists and its tocShowContent property is true or unset, because
   * the default passed is true; without a current issue it is disabled.
   */
  @CanExecute
  public boolean canExecute( @Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable ) {
    ILPIssueDef issueDef = ILPBookRegistry.instance().getCurrentIssue();
    if (issueDef != null) {
      if (issueDef.propertyBooleanWithName_defaultValue("tocShowContent", true)) {
        return true;
      }
    }
    return false;
  }  
}
