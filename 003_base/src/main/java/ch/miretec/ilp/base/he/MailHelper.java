/*
 * Declares the mail operations the application calls. The overloads range from a body and subject
 * alone to arrays of recipients and copies with attachments, and some add an openInEMailApp flag.
 * Every one can throw SendMailException.
 */
package ch.miretec.ilp.base.he;

/**
 * Sends mails, through a mail server or the user's mail program.
 */
public interface MailHelper {

	/**
	 * A file attached to a mail: the name shown in the mail and the path of the file.
	 */
	public static class Attachment {
		/**
		 * Both fields are final and set only by the constructor, so an Attachment cannot change
		 * after it is created.
		 */
		private final String name;
		private final String path;

		public Attachment(String name, String path) {
			this.name = name;
			this.path = path;
		}

		public String getName() {
			return name;
		}

		public String getPath() {
			return path;
		}
	}

	void sendMail_subject(String body, String subject) throws SendMailException;

	void sendMail_subject(String body, String subject, boolean openInEMailApp) throws SendMailException;

	void sendMail_subject_toRecipient(String body, String subject, String toRecipient) throws SendMailException;

	void sendMail_subject_toRecipient(String body, String subject, String toRecipient, boolean openInEMailApp) throws SendMailException;

	/**
	 * Unlike the other overloads, this one takes the subject first and the body text second.
	 */
	void sendMail_subject_toRecipients_ccRecipients(String subject, String text, String[] to, String[] cc) throws SendMailException;

	/**
	 * Takes one attachment by path only; the attachments overload below also gives each file the
	 * name shown in the mail.
	 */
	void sendMail_subject_toRecipients_ccRecipients_attachmentPath(String body, String subject, String[] toRecipients,
			String[] ccRecipients, String pathToAttachment) throws SendMailException;

	void sendMail_subject_toRecipients_ccRecipients_attachmentPath(String body, String subject, String[] toRecipients,
			String[] ccRecipients, String pathToAttachment, boolean openInEMailApp) throws SendMailException;

	void sendMail_subject_toRecipients_ccRecipients_attachments(String body, String subject, String[] toRecipients,
			String[] ccRecipients, Attachment[] attachments) throws SendMailException;
}
