/*
 * Shows the course resources for the current e-book holder in the master view and switches the
 * detail view to resources. Unlike the other table-of-contents commands, enablement comes from a
 * license feature check through ILPBookHelper rather than from an issue property.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.co.ILPBookHelper;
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

public class ShowMediaHandler {

	@Execute
	public void execute( IWorkbench workbench, 
	                     IEclipseContext context, 
	                     @Named(IServiceConstants.ACTIVE_SHELL) Shell shell 
	                   ) throws InvocationTargetException, InterruptedException {
		MenuEntry ebookHolder = ILPViewRegistry.getInstance().getViewMediator().currentEbookHolder();
		// The views change only when an e-book holder holding a course (id and reference) exists.
		if(ebookHolder != null && ebookHolder.isComplete()) {
			// The holder goes only to the master view, and the detail view call just switches to
			// resources.
			ILPViewRegistry.getInstance().getViewMediator().showMasterViewResources(ebookHolder);
			ILPViewRegistry.getInstance().getViewMediator().showDetailViewResources();
		}
	}	

  /**
   * The current issue is passed straight to the helper, null or not, together with
   * FEATURE_ACCESS_TOC_SHOW_RESOURCES and false as the last argument, and the helper's answer is
   * returned as is.
   */
  @CanExecute
  public boolean canExecute( @Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable ) {
    ILPIssueDef issue = ILPBookRegistry.instance().getCurrentIssue();
    boolean hasMedia = ILPBookHelper.hasFeatureAccess_forIssue(FeatureAccess.FEATURE_ACCESS_TOC_SHOW_RESOURCES, issue, false);
    return hasMedia;
  }  
  
}
