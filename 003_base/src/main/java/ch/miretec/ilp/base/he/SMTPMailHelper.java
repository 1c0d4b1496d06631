/*
 * Sends HTML mail through Apache Commons Email, using the server, port, credentials and sender
 * fixed at construction. The single-recipient and single-path variants turn their arguments into
 * arrays and funnel into the attachments method. That method builds the message with createMail,
 * attaches each file by path and sends it, and any failure is logged and rethrown as
 * SendMailException. The subject-only variants throw UnsupportedOperationException, because a
 * server send needs at least one recipient.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

/**
 * Sends HTML mails through a configured SMTP server.
 */
public class SMTPMailHelper extends AbstractMailHelper {

	private static ILogger logger = ILPLogManager.getLogger(SMTPMailHelper.class);

	private String mailserver;

	private String username;

	private String password;

	private int port;

	private String sender;

	/**
	 * Handed to HtmlEmail.setDebug on every send; stays false unless setDebug is called.
	 */
	private boolean debug = false;

	/**
	 * Only stores the settings; nothing is validated or contacted until a mail is actually sent.
	 */
	public SMTPMailHelper(String mailserver, int port, String username, String password, String sender) {
		this.mailserver = mailserver;
		this.port = port;
		this.username = username;
		this.password = password;
		this.sender = sender;

	}

	@Override
	public void sendMail_subject_toRecipients_ccRecipients_attachmentPath(String body, String subject, String[] toRecipients, String[] ccRecipient, String pathToAttachment, boolean openInEMailApp) throws SendMailException {
		// Builds an attachment with an empty name around the path. Callers below pass a null path,
		// which means the mail has no attachment.
		MailHelper.Attachment attachment = new MailHelper.Attachment("", pathToAttachment);
		// Wraps the single attachment in a one-element array, or none for a null path; openInEMailApp
		// is ignored because SMTP always sends directly.
		sendMail_subject_toRecipients_ccRecipients_attachments(body, subject, toRecipients, ccRecipient, pathToAttachment == null ? new MailHelper.Attachment[0] : new MailHelper.Attachment[] {attachment} );
	}
	/**
	 * Delegates with openInEMailApp set to false.
	 */
	@Override
	public void sendMail_subject_toRecipients_ccRecipients_attachmentPath(String body, String subject, String[] toRecipients, String[] ccRecipient, String pathToAttachment) throws SendMailException {
		sendMail_subject_toRecipients_ccRecipients_attachmentPath(body, subject, toRecipients, ccRecipient, pathToAttachment, false);
	}

	/**
	 * attachments must not be null; an empty array sends a mail without attachments. Every
	 * exception, including EmailException from createMail or send, is caught here, so callers only
	 * ever see SendMailException carrying the subject in its message.
	 */
	@Override
	public void sendMail_subject_toRecipients_ccRecipients_attachments(String body,
			String subject,
			String[] toRecipients,
			String[] ccRecipient,
			MailHelper.Attachment[] attachments)
					throws SendMailException {
		try {
			HtmlEmail email = createMail(body, subject, toRecipients, ccRecipient);

			// Each attachment is referenced by its local path, and its name is used as the
			// displayed file name.
			for (MailHelper.Attachment attachment : attachments) {
				EmailAttachment attach = new EmailAttachment();
				attach.setName(attachment.getName());
				attach.setPath(attachment.getPath());
				email.attach(attach);

			}

			// Applied per send, so a setDebug call affects the next mail sent.
			email.setDebug(debug);
			email.send();
		} catch (Exception e) {
			logger.error("Could not send mail: " + e.getMessage());
			throw new SendMailException("Could not send email with subject: " + subject, e);
		}

	}

	/**
	 * Builds the message without sending it. Both recipient arrays must be non-null, and an empty
	 * cc array simply adds no Cc header.
	 */
	public HtmlEmail createMail(String body, String subject,
 String[] toRecipients, String[] ccRecipient)
			throws EmailException {
		final HtmlEmail email = new HtmlEmail();
		email.setHostName(mailserver);
		// The same username and password are used for every mail this instance sends.
		email.setAuthentication(username, password);
		email.setSmtpPort(port);
		email.setFrom(sender);

		for(int i=0;i<toRecipients.length;i++) {
			email.addTo(toRecipients[i]);
		}

		for(int i=0;i<ccRecipient.length;i++) {
			email.addCc(ccRecipient[i]);
		}

		email.setSubject(subject);
		email.setHtmlMsg(body);
		return email;
	}

	@Override
	public void sendMail_subject_toRecipient(String body, String subject, String toRecipient, boolean openInEMailApp)
			throws SendMailException {
		// One-element To array, an empty Cc array and a null path, which leads to a mail with no
		// attachment.
		sendMail_subject_toRecipients_ccRecipients_attachmentPath(body, subject, new String[]{toRecipient}, new String[0], null, openInEMailApp);
	}

	@Override
	public void sendMail_subject_toRecipient(String body, String subject, String toRecipient)
			throws SendMailException {
		sendMail_subject_toRecipients_ccRecipients_attachmentPath(body, subject, new String[]{toRecipient}, new String[0], null);
	}

	/**
	 * Unlike the other send methods, this overload declares no checked exception and always
	 * throws.
	 */
	@Override
	public void sendMail_subject(String body, String subject) {
		throw new UnsupportedOperationException("Cannot send Mail without recipient using a mail server");
	}

	@Override
	public void sendMail_subject(String body, String subject, boolean openInEMailApp) throws SendMailException {
		throw new UnsupportedOperationException("Cannot send SMTPMail with eml yet");
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

}
