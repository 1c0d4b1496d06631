/*
 * Wires the problem-report command, where execute only navigates to the diagnostic tool and
 * sendProblemReport runs the ticket flow for a given shell. That flow checks the network, opens a
 * TicketDialog over a new TicketVc and sends the ticket under a busy cursor. It then turns the
 * returned status into a user message and into success or failure of a pending support-ticket
 * wizard action. The command is disabled in e-testing mode.
 */
package ch.miretec.ilp.rcp.application.handlers;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.wizard.ActionMapper;
import ch.miretec.ilp.book.wizard.action.SendSupportTicketAction;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.dialogs.HtmlViewDialog;
import ch.miretec.ilp.rcp.base.dialogs.TicketDialog;
import ch.miretec.ilp.vc.TicketVc;

import jakarta.inject.Named;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SendProblemReportHandler 
{
	private static ILogger logger = ILPLogManager.getLogger(SendProblemReportHandler.class);

	/**
	 * Holds the result of ticketVc.send(), because the anonymous Runnable cannot assign a local of
	 * the enclosing method; showWhile runs it synchronously, so the switch reads it right after.
	 */
	private int status;
	
	@Execute
	public void execute( IWorkbench workbench, 
	                     IEclipseContext context, 
	                     @Named(IServiceConstants.ACTIVE_SHELL) Shell shell 
	                   ) throws InvocationTargetException, InterruptedException {
		
	  ILPViewRegistry.getInstance().getViewMediator().navigateToDiagnosticTool();
	}
		
	public void sendProblemReport(Shell shell) {
    // Stops before any dialog opens when no network is available, showing only a warning.
    if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
      AppConfig.getInstance().getViewHelper().alertWarningCode("message.network.notAvailable");
      return;
    }
    final TicketVc ticketVc = new TicketVc();
    TicketDialog dialog = new TicketDialog(shell, ticketVc);
    dialog.create();
    if (dialog.open() == Window.OK) { 
      try {
        BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
          @Override
          public void run()
          {
            status = ticketVc.send();
          }
        });
        // Status 1 is the only success: it reports the ticket as sent and notifies the wizard with
        // true. Status 4 reports it as not sent. Status 3 reports maybe-sent and shows the
        // response text if it is not blank, and any other value reports maybe-sent.
        switch (status) {
        case 1:
          AppConfig.getInstance().getViewHelper().sayCode("message.ticket.sent");
          notifyWizardAction(true);
          break;
        case 4:
          AppConfig.getInstance().getViewHelper().sayCode("message.ticket.notSent");
          notifyWizardAction(false);
          break;
        case 3:
          AppConfig.getInstance().getViewHelper().sayCode("message.ticket.maybeSent");
          if (StringUtils.isNotBlank(ticketVc.getResponse())) {
            showSendError("Response", ticketVc.getResponse());
          }
          notifyWizardAction(false);
          break;
        default:
          AppConfig.getInstance().getViewHelper().sayCode("message.ticket.maybeSent");
          notifyWizardAction(false);
        }
      }
      catch(Exception e) {
        // Any exception from sending or from the message handling ends here: it is logged, a
        // notice is shown, and the wizard action counts as failed.
        logger.error("Internal error while sending problem report from: "+ticketVc.getSenderName()+", "+ticketVc.getSenderEmail()+": "+ticketVc.getDescription(), e);
        AppConfig.getInstance().getViewHelper().alertNoticeCode("message.ticket.notSend");
        notifyWizardAction(false);
      }
    }
	}
	
	/**
	 * Acts only while the current wizard action is a support-ticket one, which the cast below
	 * relies on; otherwise the outcome is dropped.
	 */
	private void notifyWizardAction(boolean ok) {
	  if (ActionMapper.getInstance().isSendSupportTicket()) {
	    SendSupportTicketAction w = (SendSupportTicketAction)ActionMapper.getInstance().getCurrentAction();
	    if (ok) {
	      w.succeed();
      }
	    else {
	      w.fail();
	    }
	  }
	}
	
	private void showSendError(String filename, String errorText) {
		// For example "Response" becomes "Response.html", passed to the dialog together with the
		// error text.
		String htmlFileName = filename + ".html";

    Shell shell = Display.getCurrent().getActiveShell();
 
    HtmlViewDialog dialog = new HtmlViewDialog(shell, 500, 500, true, true);
    dialog.setContent(errorText, htmlFileName);

    // Opens the dialog with the form content
    dialog.open();
	}

  /**
   * Disabled in e-testing mode; if the mode check throws, the exception is swallowed and the
   * command stays enabled.
   */
  @CanExecute
  public boolean canExecute( @Named(IServiceConstants.ACTIVE_PART) MDirtyable dirtyable ) {
    try {
      boolean et = ILPScenarioManager.getInstance().isETestingMode();
      return !et;
    }
    catch(Exception e) {
    }
    return true;
  }
}
