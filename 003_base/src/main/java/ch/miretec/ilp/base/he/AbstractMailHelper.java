/*
 * Sends a mail without attachment by passing a null attachment path to the attachment variant, so
 * implementations only have to provide that one.
 */
package ch.miretec.ilp.base.he;

public abstract class AbstractMailHelper implements MailHelper {

	@Override
	public void sendMail_subject_toRecipients_ccRecipients(String subject,
			String text, String[] to, String[] cc) throws SendMailException {
		sendMail_subject_toRecipients_ccRecipients_attachmentPath(subject, text, to, cc, null);
	}

}
