/*
 * Hands an e-mail to the user's external mail client in one of two ways, chosen by
 * autoOpenMailClient. When that flag is set, a draft .eml file is built from a header template
 * plus the raw HTML body, written to a temp file and opened with the program the OS associates
 * with it, after an optional hint dialog. Otherwise a mailto: link is built from a placeholder
 * pattern, with the subject and a plain-text body percent-encoded and empty cc and attachment
 * parameters stripped. That link is then passed to SWT's Program.launch. Both paths fill
 * placeholders through buildMailSpec, and failures are logged and rethrown as SendMailException.
 * Every shorter overload ends up in the six-argument method.
 */
package ch.miretec.ilp.rcp.base.helper;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.AbstractMailHelper;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.MailHelper;
import ch.miretec.ilp.base.he.SendMailException;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.swt.program.Program;

/**
 * Opens mails in the external mail client, either as a draft {@code .eml} file
 * or through a {@code mailto:} link.
 */
public class RCPMailHelper extends AbstractMailHelper {
    
    private static ILogger logger = ILPLogManager.getLogger(RCPMailHelper.class);
        
    
    public void sendMail_subject_toRecipients_ccRecipients_attachmentPath(String htmlBody, String subject, String[] toRecipientArray, String[] ccRecipientArray, String attachmentPath,
                                                                          boolean autoOpenMailClient)
    throws SendMailException {
    
        try {
            if (autoOpenMailClient) {
                // The header block ends in an empty line, which separates the headers from the
                // body. The X-Unsent header makes clients that honor it open the file as an unsent
                // draft. The template has no body placeholder, so the HTML is appended after the
                // blank line unchanged.
                String details = "To: ${toRecipients}\n" +
                        "Cc: ${ccRecipients}\n" +
                        "From: \n" +
                        "Subject: ${subject}\n" +
                        "Date: \n" +
                        "MIME-Version: 1.0\n" +
                        "Content-Type: text/html; charset=utf-8\n" +
                        "Content-Transfer-Encoding: 8bit\n" +
                        "X-Unsent: 1\n" +
                        "X-Mozilla-Draft-Info: internal/draft; vcard=0; receipt=0; DSN=0; uuencode=0;\n" +
                        "" +
                        "\n" +
                        "";
                details += htmlBody;
                // Here the subject goes in without encoding, and only the recipient and subject
                // placeholders occur in this template. The attachment path therefore has no effect
                // on the draft.
                details = buildMailSpec(details, toRecipientArray, ccRecipientArray, subject, htmlBody, attachmentPath);
    
                // Creates a file in the default temp directory with a generated name that starts
                // with mail-output and ends in .eml.
                File outputFile = File.createTempFile("mail-output", ".eml");
                FileHelper.writeFile(outputFile, details);
    
                // Show a hint about the external mail client unless the user disabled it.
                if(!ILPBookSettingsHelper.instance().isExternalEmailClientHintDisabled()) {
                    String shortcutPtrn = "message.email.client.hint.shortcuts." + ((SystemUtils.IS_OS_WINDOWS) ? "win" : "mac");
                    String shortcutPattern = LocalizedStrings.localize(shortcutPtrn);
                    String msg = LocalizedStrings.localizeFormat("message.email.client.hint.general", new Object[] { shortcutPattern });
                    // Option index 1 is the second button. Choosing it stores the setting, so the
                    // hint is skipped on later calls; index 0 just continues.
                    if(AppConfig.getInstance().getViewHelper().askOptionCode("title.notice", msg, new String[] { "label.ok", "label.dont.show.again" }) == 1) {
                        ILPBookSettingsHelper.instance().setExternalEmailClientHint(true);
                    }
                }
    
                // Returns right after handing the file to the OS, so the mailto branch below is
                // not reached.
                AppConfig.getInstance().getResourceHelper().openFileExternally(outputFile);
                return;
            }
    
    
            // Placeholder string. The placeholders are replaced with the email properties.
            String mailToSpecPattern;
            if (SystemUtils.IS_OS_WINDOWS) {
                mailToSpecPattern = "mailto:${toRecipients}?cc=${ccRecipients}&Subject=${subject}&body=${body}&attachment=${attachment}";
            }
            else if (SystemUtils.IS_OS_MAC_OSX) {
                mailToSpecPattern = "mailto:${toRecipients}?cc=${ccRecipients}&Subject=${subject}&body=${body}&attachment=${attachment}";
            }
            else {
                mailToSpecPattern = "mailto:${toRecipients}?cc=${ccRecipients}&Subject=${subject}&body=${body}&attachment=${attachment}";
            }
            
            // Only the subject is encoded before substitution; the body is encoded inside
            // buildMailSpec, and recipients are inserted as given. For example, a subject "Q & A"
            // becomes "Q%20%26%20A".
            String mailToSpec = buildMailSpec(mailToSpecPattern, toRecipientArray, ccRecipientArray, encodeMailtoValue(subject), htmlBody, attachmentPath);
    
            // Drop the empty cc parameter
            if (ccRecipientArray == null || ccRecipientArray.length == 0) {
                // Relies on an empty cc array expanding to nothing, so that the text reads
                // "?cc=&Subject". Any other expansion leaves the cc parameter in place.
                mailToSpec = mailToSpec.replace("?cc=&Subject", "?Subject");
            }
    
            // Drop the empty attachment parameter
            if (StringUtils.isBlank(attachmentPath)) {
                // The attachment parameter is the last one in the pattern, so removing
                // "&attachment=" leaves no dangling separator.
                mailToSpec = mailToSpec.replace("&attachment=", "");
            }
                    
            if (mailToSpec.startsWith("mailto:")) {
                // Program.launch hands the link to whatever handler the OS has registered for
                // mailto.
                Program.launch(mailToSpec);
            }
            else {
                try {
                    // An IOException here is only logged, so the caller gets no SendMailException
                    // for it.
                    Runtime.getRuntime().exec(mailToSpec); 
                } catch (IOException e) {
                    logger.error("Failed to open mail client: " + mailToSpec, e);
                }
            }
        }
        catch(Exception e) {
            // Every other exception, including failures while building or writing the mail, is
            // wrapped with its cause.
            logger.error("Could not open email with subject: " + subject, e);
            throw new SendMailException("Could not send email with subject: " + subject, e);
        }
    
    }
    
    public void sendMail_subject_toRecipients_ccRecipients_attachmentPath(String htmlBody, String subject, String[] toRecipientArray, String[] ccRecipientArray, String attachmentPath)
    throws SendMailException {
        // With the flag false, this overload always takes the mailto path.
        sendMail_subject_toRecipients_ccRecipients_attachmentPath(htmlBody, subject, toRecipientArray, ccRecipientArray, attachmentPath, false); // auto open false
    }
    
    public void sendMail_subject_toRecipient(String htmlBody, String subject, String toRecipient)
    throws SendMailException {
        sendMail_subject_toRecipients_ccRecipients_attachmentPath(htmlBody, subject, new String[] { toRecipient }, new String[0], null);
    }
    
    public void sendMail_subject_toRecipient(String htmlBody, String subject, String toRecipient, boolean autoOpenMailClient)
    throws SendMailException {
        sendMail_subject_toRecipients_ccRecipients_attachmentPath(htmlBody, subject, new String[] { toRecipient }, new String[0], null, autoOpenMailClient);
    }

    
    public void sendMail_subject(String htmlBody, String subject)
    throws SendMailException {
        // The empty recipient leaves the to-part of the resulting link empty.
        sendMail_subject_toRecipient(htmlBody, subject, "");
    }
    
    public void sendMail_subject(String htmlBody, String subject, boolean autoOpenMailClient)
    throws SendMailException {
        sendMail_subject_toRecipient(htmlBody, subject, "", autoOpenMailClient);
    }
    
    public void sendMail_subject_toRecipients_ccRecipients_attachments(String htmlBody, String subject, String[] toRecipientArray, String[] ccRecipientArray, MailHelper.Attachment[] attachments)
    throws SendMailException {
        // Only the body and subject are forwarded, with an empty recipient and no cc or
        // attachment.
        sendMail_subject_toRecipient(htmlBody, subject, "");
    }
    
    // ===================================================================================================
    //
    //                                                  Utilities
    //                                                  ---------
    //
    // ===================================================================================================
        
    private String buildMailSpec(String mailSpecPattern, String[] toRecipientArray, String[] ccRecipientArray, String subject, String frenchIfyedHTMLBodyText, 
    String attachmentPath) {

        // Copies the pattern into the buffer and replaces each ${name} with its value, comparing
        // names case-insensitively. Unknown names expand to nothing. A "${" without a closing
        // brace is copied verbatim from that point to the end. The recipient arrays are joined
        // through StringHelper with a comma separator.
        StringBuffer buffer = new StringBuffer(1000);
    
        int offset = 0;
        for (;;) {
            int index = mailSpecPattern.indexOf("${", offset);
    
            if (index == -1) { // no more substitutions
                buffer.append(mailSpecPattern.substring(offset));
                break;
            }
            else {
                buffer.append(mailSpecPattern.substring(offset, index));
                // offset now points at the closing brace; the offset++ below moves past it, so
                // scanning resumes right after the placeholder.
                offset = mailSpecPattern.indexOf("}", index + 2);
    
                if (offset == -1) { // unterminated placeholder, copy the rest
                    buffer.append(mailSpecPattern.substring(index));
                    break;
                }
                else { 
                    String placeholder = mailSpecPattern.substring(index + 2, offset);
    
                    if (placeholder.equalsIgnoreCase("toRecipients")) {
                        String recipients = StringHelper.convertArrayToSeparatedString_separator(toRecipientArray, ",");
                        buffer.append(recipients);
                    }
                    else if (placeholder.equalsIgnoreCase("ccRecipients")) {
                        String recipients = StringHelper.convertArrayToSeparatedString_separator(ccRecipientArray, ",");
                        buffer.append(recipients);
                    }
                    else if (placeholder.equalsIgnoreCase("subject")) {
                        buffer.append(subject);
                    }
                    else if (placeholder.equalsIgnoreCase("body")) {
                        // A null body leaves the placeholder empty. Otherwise the HTML is turned
                        // into plain text, CRLF is normalized to LF and the result is
                        // percent-encoded, so each line break ends up as %0A.
                        if (frenchIfyedHTMLBodyText != null) {
                            String plainText = HTMLUtils.prettyPrintHTMLToPlainText(frenchIfyedHTMLBodyText).replace("\r\n", "\n");
                            buffer.append(encodeMailtoValue(plainText));
                        }
                    }
                    else if (placeholder.equalsIgnoreCase("attachment")) {
                        // The attachment value goes through appendBody, which converts it like
                        // HTML text and turns its line breaks into %0A without percent-encoding
                        // any other characters.
                        appendBody(buffer, attachmentPath);
                    }
                    offset++;
                }
            }
        }
        return buffer.toString();
    }
    
    /**
     * Walks the converted text from one LF to the next, copying each segment and appending %0A for
     * every LF while dropping a CR that directly precedes it. For example "a\r\nb" yields "a%0Ab",
     * and text with no LF is appended whole.
     */
    private void appendBody(StringBuffer buffer, String frenchIfyedHTMLBodyText) {
        if (frenchIfyedHTMLBodyText == null) {
            return;
        }
        
        String plainText = HTMLUtils.prettyPrintHTMLToPlainText(frenchIfyedHTMLBodyText);
        
        int offset = 0;
        for (;;) {
            // 0x0A is LF and 13 below is CR. The index > 0 check keeps charAt in range when the
            // text starts with LF.
            int index = plainText.indexOf(0x0A, offset);
    
            if (index == -1) { // no more line breaks
                buffer.append(plainText.substring(offset));
                break;
            }
            else {
                // Line breaks become %0A, a preceding carriage return is dropped
                if ((index > 0) && (plainText.charAt(index - 1) == 13)) {
                    buffer.append(plainText.substring(offset, index - 1));
                }
                else {
                    buffer.append(plainText.substring(offset, index));
                }

                buffer.append("%0A");
            }
    
            offset = index + 1;
        }
    }
    
    /**
     * Percent-encodes a value for use in a mailto: link. A null value is returned as is.
     */
    private static String encodeMailtoValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            // URLEncoder applies form encoding and turns spaces into '+'. A literal '+' is already
            // encoded as %2B, so replacing '+' afterwards only affects spaces. For example "a b+c"
            // becomes "a%20b%2Bc".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this branch only guards the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
    
    private String writeBodyToAttachment(String htmlBodyText) 
    throws IOException {
        // Writes the HTML into a fresh temp file and returns its path; nothing here deletes the
        // file afterwards.
        File outputFile = File.createTempFile("Anhang", ".html");
        FileHelper.writeFile(outputFile, htmlBodyText);
        return outputFile.toString();
    }
}
