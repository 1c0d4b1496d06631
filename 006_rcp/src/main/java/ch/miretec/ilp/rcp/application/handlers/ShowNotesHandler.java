/*
 * Shows the notes for the current e-book holder, with the holder's notes in the master view and
 * the detail view switched to notes. Whether the command is enabled follows the current issue's
 * tocShowNotes property. The mediator is looked up from the registry again for each call rather
 * than kept in a field.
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

public class ShowNotesHandler
{
  @Execute
  public void execute( IWorkbench workbench,
                       IEclipseContext context,
                       @Named(IServiceConstants.ACTIVE_SHELL) Shell shell
  ) throws InvocationTargetException, InterruptedException
  {
    MenuEntry ebookHolder = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
    // Skipped when no e-book holder is current or it holds no course (id and reference).
    if(ebookHolder != null && ebookHolder.isComplete()) {
      ILPViewRegistry.getInstance().getViewMediator().showMasterViewNotes(ebookHolder);
      ILPViewRegistry.getInstance().getViewMediator().showDetailViewNotes();
    }
  }

  /**
   * Defaults to true like the content command, so a current issue without a tocShowNotes property
   * still enables it; with no current issue it is disabled.
   */
  @CanExecute
  public boolean canExecute( @Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable )
  {
    ILPIssueDef issueDef = ILPBookRegistry.instance().getCurrentIssue();
    if (issueDef != null) {
      if (issueDef.propertyBooleanWithName_defaultValue("tocShowNotes", true)) {
        return true;
      }
    }
    return false;
  }
}
