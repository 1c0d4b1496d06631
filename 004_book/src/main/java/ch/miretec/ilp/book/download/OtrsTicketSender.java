/*
 * Sends a problem report as a multipart form post to a ticket server and turns the reply into a
 * small integer status. The constructor fixes the URL and credentials. sendTicket adds the
 * credentials and the report's fields under the server's form names, attaches each file, posts the
 * form, and keeps the reply text in response so that getResponse can read it afterwards.
 */
package ch.miretec.ilp.book.download;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.MultipartUploader;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class OtrsTicketSender {

	/** Tracing facility. */
	private static ILogger LOG = ILPLogManager.getLogger(OtrsTicketSender.class);

	private String url;
	private String credentials;
	private String response;

	public OtrsTicketSender(String url, String credentials){
		this.setUrl(url);
		this.credentials = credentials;
	}

	/**
	 * Sends the ticket to the OTRS server.
	 */
	public int sendTicket(ProblemReport problemReport){
		try{
			LOG.info("Sending ticket to OTRS");
			final MultipartUploader multipartPost = new MultipartUploader(url, "UTF-8");
			multipartPost.addFormField("credentials", credentials);
			multipartPost.addFormField("customer_email", problemReport.getMandant());
			multipartPost.addFormField("customer_user_name", problemReport.getClientId());
			multipartPost.addFormField("ione_agent", problemReport.getInboxName());
			multipartPost.addFormField("owner_id", problemReport.getLevel());
			multipartPost.addFormField("queue_id", problemReport.getCategory());
			multipartPost.addFormField("type_id", problemReport.getProblemType().getCode()+"");
			multipartPost.addFormField("title", problemReport.getLanguage());
			multipartPost.addFormField("subject", problemReport.getRegion());
			multipartPost.addFormField("keywords", problemReport.getTicketInfo());
			multipartPost.addFormField("auto_response", problemReport.getDescription());
			multipartPost.addFormField("priority_id", problemReport.getPriority());
			multipartPost.addFormField("lock_id", problemReport.getStatus());
			multipartPost.addFormField("service_id", problemReport.getState());
			multipartPost.addFormField("state", problemReport.getStateName());
			multipartPost.addFormField("deviceInfos", problemReport.getAppInfo());
			multipartPost.addFormField("description", problemReport.getProduct());
			multipartPost.addFormField("platform", problemReport.getOsPlatform());
			multipartPost.addFormField("userAgent", problemReport.getUserAgent());
			int i=0;
			// Attachments are numbered from 1 (logFile1, logFile2, and so on) because the counter
			// is pre-incremented.
			for(File attachment : problemReport.getAttachments()){
				multipartPost.addFilePart("logFile" + ++i, attachment);
			}
			
			// The reply is stored before the status checks, so getResponse returns it whatever the
			// outcome.
			response = multipartPost.finish().toString();
			int returnCode = multipartPost.getResponseCode();
			// The statuses are assigned as follows. An empty reply gives 2. With HTTP 200 or 302,
			// the password message or "TICKET STATUS = FAIL" gives 4, "TICKET STATUS = OK" gives
			// 1, and any other reply gives 3. Any other HTTP code gives 0. Because the failure
			// texts are checked first, a reply containing both the failure and the OK text gives
			// 4.
			if(StringUtils.isEmpty(response)) {
				String msg = "Received empty otrs ticket send response. ReturnCode: " + returnCode + ", reason: "+ response;
				LOG.warn(msg);
				return 2;
			}
			
			else if (returnCode == 200 || returnCode == 302){

				String t = "Request Password was incorrect";

				if(response.contains(t) || response.contains("TICKET STATUS = FAIL")){
					LOG.error(t);
					return 4;
				}

				else if (response.contains("TICKET STATUS = OK")) {
					String msg = "Ticket result ok with: "+response;
					LOG.info(msg);
					return 1;
				}
				
				String msg = "Bad Result with: "+response;
				LOG.info(msg);
				return 3;
			}

			else {
				String msg = "Could not send otrs report. ReturnCode: " + returnCode + ", reason: "+ response;
				LOG.warn(msg);
				return 0;

				
			}
		}catch (Exception e) {
			// Any exception, including one raised during the upload, is logged and reported as 0,
			// the same status as an unexpected HTTP code.
			LOG.error("Could not send request to http Server! Reason: ", e);
		}
		return 0;
	}

	public String getCredentials() {
		return credentials;
	}

	public void setCredentials(String credentials) {
		this.credentials = credentials;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
