/*
 * Holds a problem ticket's sender name, e-mail and description and sends it to the ticket service
 * with the zipped log files. The fields are prefilled from the current user when there is one.
 * send() resolves the target inbox, builds the report, attaches the logs when zipping works, sends
 * it and keeps the service's reply text, so getResponse() is only filled after send().
 */
package ch.miretec.ilp.vc;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.download.OtrsTicketSender;
import ch.miretec.ilp.book.download.ProblemReport;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.io.FileUtils;

/**
 * A problem ticket the user fills in (sender, e-mail, description) and sends, with the zipped logs,
 * to the ticket service of the default mandant. send() answers the ticket service's status
 * (1 sent, 3 unclear answer, 4 refused, else not sent).
 */
public class TicketVc {

	private static ILogger logger = ILPLogManager.getLogger(TicketVc.class);

	private String senderName = "";

	private String senderEmail = "";

	private String description = "";

	/**
	 * Reply text of the last send(); null until send() has run.
	 */
	private String response;

	/**
	 * Without a current user, name and e-mail stay "".
	 */
	public TicketVc() {
		ILPUser user = ILPBookRegistry.instance().getCurrentUser();
		if (user != null) {
			senderName = user.getName();
			senderEmail = user.getEmail();
		}
	}

	public int send() {
		ILPMandant mandant = BookRepository.getInstance().findDefaultMandant();
		// The default mandant's identifier is the inbox; without one, the configured default is
		// used.
		String inbox = mandant != null ? mandant.getMandantIdentifier() : AppConfig.getInstance().getString("ILPBase.ticketing.mandant.default");
		ProblemReport report = new ProblemReport(senderEmail, senderName, AppSettings.getInstance().getLanguage(),
				AppConfig.getInstance().getAppName(), ProblemReport.ProblemType.none, inbox);
		report.setDescription(description);
		// The same path in the temp directory is used on every send.
		File logs = new File(SystemHelper.tmpDirectory(), "logs.zip");
		// With null extensions every file is taken, and with false no subdirectories are searched.
		Collection<File> logfiles = FileUtils.listFiles(AppDirectories.getLogsDir(), null, false);
		try {
			FileHelper.zipFiles(logfiles, logs);
			report.addAttachment(logs);
		} catch (IOException e) {
			logger.error("Could not generate zipFile of logs. " + e);
		}
		OtrsTicketSender sender = new OtrsTicketSender(AppConfig.getInstance().getString("ILPBase.ticketing.url"),
				AppConfig.getInstance().getString("ILPBase.ticketing.credentials"));
		int status = sender.sendTicket(report);
		// Read after sendTicket so it belongs to this send.
		response = sender.getResponse();
		return status;
	}

	public String getResponse() {
		return response;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderEmail() {
		return senderEmail;
	}

	public void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
