/*
 * Runs the diagnosis dialog from a menu command. Any exception it raises is logged and not passed
 * on. The command is disabled in e-testing mode.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.rcp.base.dialogs.DiagnosisDialog;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.widgets.Shell;

public class DiagnosisHandler
  {

    private static ILogger logger = ILPLogManager.getLogger(DiagnosisHandler.class);
    
    @Execute
    public void execute(EModelService _modelService, MApplication application, @Named(IServiceConstants.ACTIVE_SHELL) Shell activeShellP)
      {
        try
          {
            // The injected model service, application and shell are not used. The dialog is
            // created and shown here.
            DiagnosisDialog diagnosisRunner = new DiagnosisDialog();
            diagnosisRunner.showDiagnosis();
          }
        catch(Exception e)
          {
            // Exceptions stop at this point, so a failing diagnosis never reaches the command
            // framework.
            logger.error("Could not run diagnosis", e);
          }
      }

    
    /**
     * Returns false in e-testing mode. If the scenario manager check fails, it returns true.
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
