/*
 * Sends newsletter subscription requests to two outside services and reports the outcome as a
 * boolean. The Google Docs method fills ${...} placeholders in a configured URL with
 * percent-escaped user data and sends a GET. The MailChimp method posts a JSON member record with
 * Basic authentication. Both pass a Request, a ResultHolder and an ErrorHolder to RequestExecutor,
 * then check the error before the response code, and return true only when no error came back and
 * the code is 200. Exceptions thrown inside either method are caught, logged through Helper, and
 * turned into false.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.webview.ErrorHolder;
import ch.miretec.ilp.base.webview.ErrorInfo;
import ch.miretec.ilp.base.webview.HttpResponse;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.RequestExecutor;
import ch.miretec.ilp.base.webview.ResultHolder;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The ILPExternalCommunicationHelper class.
 */
public class ILPExternalCommunicationHelper {

    /** ILogger to be used for logging */
    private static ILogger logger = ILPLogManager.getLogger(ILPExternalCommunicationHelper.class);

    public boolean registerGoogleDocsNewsletter(String pUrl,
                                                String pEmail,
                                                String pFirstName,
                                                String pLastName,
                                                String pGender,
                                                boolean pSubscribe,
                                                String pOrganisation,
                                                String pFunction) {
        try {

            // A blank URL ends the call with false before anything is encoded or sent; the
            // configuration key in the message is only log text.
            if (StringHelper.isBlank(pUrl)) {
                logger.error("No url defined to register for newsletter: kApplicationConfigNewsletterRegisterGoogleUrl");
                return false;
            }

            // Values are percent-escaped before substitution so that spaces or ampersands in names
            // cannot break the query string of the final URL.
            pFirstName = StringHelper.encodeToPercentEscapeString(pFirstName);
            pLastName = StringHelper.encodeToPercentEscapeString(pLastName);
            pEmail = StringHelper.encodeToPercentEscapeString(pEmail);
            String lLanguage = StringHelper.encodeToPercentEscapeString(AppSettings.getInstance().getLanguage());
            // The subscribe flag is sent as the German words "Ja" or "Nein", and that word is what
            // fills the ${subscribe} slot.
            String lIsSubscribe = pSubscribe ? "Ja" : "Nein";
            pOrganisation = StringHelper.encodeToPercentEscapeString(pOrganisation);
            pFunction = StringHelper.encodeToPercentEscapeString(pFunction);

            // Gender "1" becomes "Herr", any other non-null value becomes "Frau", and null becomes
            // an empty string; for example, a template ending "g=${gender}" with pGender "2"
            // yields "g=Frau".
            pUrl = pUrl
                    .replace("${gender}", (pGender != null) ? (pGender.equals("1") ? "Herr" : "Frau") : "");
            pUrl = pUrl.replace("${firstname}", (pFirstName != null) ? pFirstName : "");
            pUrl = pUrl.replace("${lastname}", (pLastName != null) ? pLastName : "");
            pUrl = pUrl.replace("${email}", (pEmail != null) ? pEmail : "");
            pUrl = pUrl.replace("${language}", lLanguage);
            pUrl = pUrl.replace("${subscribe}", lIsSubscribe);
            pUrl = pUrl.replace("${organisation}", pOrganisation);
            pUrl = pUrl.replace("${function}", pFunction);

            // The logged values are the already escaped ones, so names show up here in
            // percent-encoded form.
            logger.info(String.format(Locale.ENGLISH, "Registering user to newsletter: %s with firstname: %s, lastname: %s", pEmail, pFirstName, pLastName));

            Request lRequest = Request.create(new URL(pUrl));
            ResultHolder lResultHolder = new ResultHolder();
            ErrorHolder lErrorHolder = new ErrorHolder();
            // get returns nothing itself; it fills the two holders, which are read next, with the
            // error holder checked first.
            RequestExecutor.get(lRequest, lResultHolder, lErrorHolder);

            HttpResponse lResponse = lResultHolder.getResponse();
            ErrorInfo lError = lErrorHolder.error;

            if (lError != null) {
                logger.error(String.format(Locale.ENGLISH, "Could not registerNewsletter with email: %s. NSURLConnection error: %s", pEmail, lError.getLocalizedDescription()));
                return false;
            }
            if (lResponse.getStatusCode() != 200) {
                logger.warn(String.format(Locale.ENGLISH, "Could not register user: %s for newsletter. Subscribe=%s. Status: %d", pEmail, lIsSubscribe, lResponse.getResponseCode()));
                return false;
            }
            logger.info(String.format(Locale.ENGLISH, "Registered user: %s for newsletter with subscribe=%s", pEmail, lIsSubscribe));
            return true;
        } catch (Exception e) {
            Helper.logActionText_withException("Could not registerNewsLetter: ", e);
            return false;
        }
    }

    /**
     * Posts a JSON body with email_address, status "subscribed" and merge_fields holding FNAME and
     * LNAME, authenticated as the fixed user "ilp" with the API key as password.
     */
    public boolean registerMailChimpNewsletter_apiKey_email_firstname_lastname(String pUrl,
                                                                               String pApiKey,
                                                                               String pEmail,
                                                                               String pFirstName,
                                                                               String pLastName) {
        try {

            if (StringHelper.isBlank(pUrl)) {
                logger.error("No url defined to register for newsletter: kApplicationConfigNewsletterRegisterGoogleUrl");
                return false;
            }
            String lUsername = "ilp";
            String lAuthenticationKey = pApiKey;

            Request lRequest = Request.create(new URL(pUrl));

            // Credentials are joined as "user:key" before Base64
            // encoding.
            String lAuthorizationHeader = String.format("%s:%s", lUsername, lAuthenticationKey);
            // For key "abc", the string "ilp:abc" is Base64-encoded as US-ASCII and sent as "Basic
            // " followed by that result.
            String lCredentials = Base64Util.encodeBase64(lAuthorizationHeader, Charset.forName("US-ASCII"));
            String lAuthorizationHeaderValue = String.format("Basic %s", lCredentials);

            // setHeaderSwapped takes the header value first and the header name second, as each
            // call in this method shows.
            lRequest.setHeaderSwapped(lAuthorizationHeaderValue, "Authorization");

            JSONObject lForm = new JSONObject();
            lForm.put("email_address", pEmail);
            lForm.put("status", "subscribed");

            Map<String, String> lSubMap = new HashMap<String, String>();
            lSubMap.put("FNAME", pFirstName);
            lSubMap.put("LNAME", pLastName);
            lForm.put("merge_fields", lSubMap);

            String lBody = lForm.toString();
            lRequest.setUrl(lRequest.getUrl());
            lRequest.setMethod("POST");
            DataBuffer lDataBuffer = new DataBuffer(lBody);
            // Content-Length is the decimal length of the same DataBuffer that setBody attaches
            // two lines later.
            lRequest.setHeaderSwapped(String.format("%d", lDataBuffer.getLength()), "Content-Length");
            String lContentType = "application/json";
            lRequest.setHeaderSwapped(lContentType, "Content-Type");
            lRequest.setBody(lDataBuffer);
            ResultHolder lResultHolder = new ResultHolder();

            ErrorHolder lErrorHolder = new ErrorHolder();

            logger.info(String.format(Locale.ENGLISH, "Registering user to newsletter on MailChimp: %s with firstname: %s, lastname: %s", pEmail, pFirstName, pLastName));

            // The request is sent with a trailing true, and the outcome comes back only through
            // the two holders read below.
            RequestExecutor.send(lRequest, lResultHolder, lErrorHolder, true);

            ErrorInfo lError = lErrorHolder.error;
            HttpResponse lResponse = lResultHolder.getResponse();
            if (lError != null) {
                logger.error(String.format(Locale.ENGLISH, "Could not registerNewsletter with email: %s. NSURLConnection error: %s", pEmail, lError.getLocalizedDescription()));
                return false;
            }
            if (lResponse.getResponseCode() != 200) {
                logger.warn(String.format(Locale.ENGLISH, "Could not register user: %s for newsletter. Status: %d", pEmail, lResponse.getResponseCode()));
                return false;
            }
            logger.info(String.format(Locale.ENGLISH, "Registered user: %s for newsletter", pEmail));
            return true;
        } catch (Exception e) {
            Helper.logActionText_withException("Could not registerNewsLetter: ", e);
            return false;
        }
    }
}
