/*
 * Builds the diagnosis page. runDiagnosis resets the error flag, keeps the web-view adapter and
 * calls runAndBuildHtml, which appends a heading, a timestamp, the proxy section and then one
 * group of table rows per check, in a fixed order. Each check takes its own start Date and ends in
 * formatSuccessLine or formatFailureLine. Only formatFailureLine sets the shared hasErrors flag,
 * which decides whether a further-help heading closes the report. formatTemplate then places the
 * report body into a loaded HTML template, and subclasses can supply the protected HTTP-server
 * check and override the row formatters.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.ErrorHolder;
import ch.miretec.ilp.base.webview.HttpResponse;
import ch.miretec.ilp.base.webview.RequestExecutor;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.webview.ResultHolder;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.ProxyConfigurator;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.cloud.CloudConstants;
import ch.miretec.ilp.book.cloud.CloudService;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.ia.auaservice.AuaService;
import ch.miretec.ilp.book.download.atma.AtmaDownloadResult;
import ch.miretec.ilp.book.download.atma.AtmaFileManager;
import ch.miretec.ilp.book.download.atma.BasicFileAccessDto;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/** runs network, server and storage checks and renders the results as an HTML report */
public class DiagnosisRunner {
    private static ILogger logger = ILPLogManager.getLogger(DiagnosisRunner.class);

    private final static String HTTP_WWW_GOOGLE_COM = "http://www.google.com";
    private final static String HTTPS_WWW_GOOGLE_COM = "https://www.google.com";
    /**
     * Used for both the connect and read timeouts of the HTTP check, multiplied into milliseconds
     * (10 × 1000 = 10000 ms), and as the HTTPS request timeout.
     */
    private final static int kReadTimeoutSecs = 10;
    private final static int kDownloadTimeoutSecs = 30;

    /**
     * Reset at the start of every runDiagnosis call. Two overlapping runs on one instance would
     * share this flag and the adapter field below.
     */
    private boolean hasErrors = false;
    /**
     * Kept from runDiagnosis so that the JavaScript check's Runnable can ask the page for its
     * search script version.
     */
    private CourseViewApi webViewAdapter;

    /**
     * Returns the complete page, which is the report body wrapped by formatTemplate. The reset
     * must come before the checks run, or a failure from an earlier run would still add the
     * further-help heading.
     */
    public String runDiagnosis(final CourseViewApi webViewAdapter) {
        logger.info("Running diagnosis");
        hasErrors = false;
        this.webViewAdapter = webViewAdapter;
        return formatTemplate(runAndBuildHtml());
    }

    /**
     * The checks run one after another on the calling thread. A check that returns without writing
     * a row leaves no trace in the table. This happens with the cloud check when no service type
     * is set, and with the empty default HTTP-server check.
     */
    private String runAndBuildHtml() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<h2 class='diagnosis'>" + LocalizedStrings.localize("title.diagnosis") + "</h2>\n");
        buffer.append("<p>" + ConverterUtil.formatTimestamp(new Date()) + "</p>");
        appendProxySettings(buffer);
        buffer.append("<h3>" + LocalizedStrings.localize("title.diagnosis.results") + "</h3>");
        buffer.append("<table>");
        appendTestHttpGoogle(buffer);
        appendTestHttpsGoogle(buffer);
        appendTestLicenseServerPing(buffer);
        appendTestAssetServerDownload(buffer);
        appendTestCloudServiceAccess(buffer);
        appendTestCatalog(buffer);
        appendTestHttpServer(buffer);
        appendTestJavaScript(buffer);
        appendTestDatabase(buffer);
        buffer.append("</table>");

        // True only if at least one check called formatFailureLine during this run.
        if (hasErrors) {
            buffer.append("<h4 class='diagnosis'>" + LocalizedStrings.localize("message.diagnosis.further.help") + "</h4>\n");
            logger.warn("Diagnosis had errors");
        } else
            logger.info("All diagnosis fine");

        return buffer.toString();
    }

    /**
     * Shows only the configured HTTP proxy host. When no HTTP proxy is configured, a localized
     * "inactive" paragraph is written instead.
     */
    private void appendProxySettings(StringBuffer buffer) {
        buffer.append("<h3>Proxy settings</h3>"); // do not translate
        if (AppSettings.getInstance().isProxyHttpConfigured()) {
            buffer.append("<dl>");
            buffer.append(String.format("<dd>%s</dd>", "Proxy host:"));
            buffer.append(String.format("<dt>%s</dt>", AppSettings.getInstance().getProxyHttpHost()));
        } else {
            buffer.append(String.format("<p>%s</p>", LocalizedStrings.localize("label.inactive")));
        }
    }

    /**
     * Passes only if the body is non-blank and contains the lowercase word "google". Any other
     * body is handed to formatFailureLine as the reason and shown as it came back. Any exception,
     * including a timeout, becomes a failure row whose reason is the exception's simple class
     * name, a colon and its message.
     */
    private void appendTestHttpGoogle(StringBuffer buffer) {
        Date date = new Date();
        String label = LocalizedStrings.localizeFormat("label.diagnosis.http.google", new Object[]{HTTP_WWW_GOOGLE_COM});
        try {
            String text = accessHttpConnection(HTTP_WWW_GOOGLE_COM);
            if (StringUtils.isNotBlank(text) && text.contains("google"))
                formatSuccessLine(buffer, label, date);
            else
                formatFailureLine(buffer, label, text, date, LocalizedStrings.localize("label.diagnosis.http.procedure"));
        } catch (Exception e) {
            logger.warn("Could not connect to network, reason: " + e);
            formatFailureLine(buffer, label, e.getClass().getSimpleName() + ": " + e.getLocalizedMessage(), date, LocalizedStrings.localize("label.diagnosis.http.procedure"));
        }

    }

    /**
     * Uses the same success rule as the HTTP check, but the request goes through
     * accessHttpsConnection. When that method raises an IOException for a non-200 status, its
     * message becomes the reason. Here only the message is shown, without the class name.
     */
    private void appendTestHttpsGoogle(StringBuffer buffer) {
        Date date = new Date();
        String label = LocalizedStrings.localizeFormat("label.diagnosis.https.google", new Object[]{HTTPS_WWW_GOOGLE_COM});
        try {
            String text = accessHttpsConnection(HTTPS_WWW_GOOGLE_COM);
            if (StringUtils.isNotBlank(text) && text.contains("google"))
                formatSuccessLine(buffer, label, date);
            else
                formatFailureLine(buffer, label, text, date, LocalizedStrings.localize("label.diagnosis.http.procedure"));
        } catch (Exception e) {
            logger.warn("Could not connect to network, reason: " + e.getMessage());
            formatFailureLine(buffer, label, e.getLocalizedMessage(), date, LocalizedStrings.localize("label.diagnosis.http.procedure"));
        }
    }

    /**
     * Success means only that AuaService.ping() returned without throwing. Any exception's
     * localized message becomes the reason, and the license-server procedure text is shown with
     * it.
     */
    private void appendTestLicenseServerPing(StringBuffer buffer) {
        Date date = new Date();
        String httpScheme = "";
        String licenseManagerUrl = "";
        try {
            httpScheme = new URL(AppConfig.getInstance().getLimaServerUrl()).getProtocol();
            licenseManagerUrl = new URL(AppConfig.getInstance().getLimaServerUrl()).getHost();
        } catch (MalformedURLException e) {
            Helper.logActionText_withException("Could not get licenseManagerUrl", e);
        }
        String label = LocalizedStrings.localize("label.diagnosis.https.licenseServer");
        try {
            new AuaService().ping();
            formatSuccessLine(buffer, label, date);
        } catch (Exception e) {
            logger.warn("Could not connect to licenseServer, reason: " + e.getMessage());
            formatFailureLine(buffer, label, e.getLocalizedMessage(), date, LocalizedStrings.localize("label.diagnosis.licenseServer.procedure"));
        }
    }

    private void appendTestAssetServerDownload(StringBuffer buffer) {
        Date date = new Date();
        String assetServerUrl = "";
        String label = "";
        try {
            // The label is built inside the try, so if localization throws, the catch still writes
            // a row with an empty label.
            label = LocalizedStrings.localizeFormat("label.diagnosis.download.assetServer", new Object[]{"1 MB"});
            final AtmaFileManager downloader = new AtmaFileManager();
            BasicFileAccessDto request = new BasicFileAccessDto();
            // A single-element batch asks for the configured diagnosis file at version 0, to be
            // stored in the download directory.
            request.setLocalPath(AppDirectories.getDownloadDirectory().getAbsolutePath());
            request.setRelativeFilePath(AppConfig.getInstance().getDiagnosisDownloadPath());
            request.setVersion(0);
            List<BasicFileAccessDto> requests = new ArrayList<>();
            requests.add(request);
            final List<AtmaDownloadResult> results = downloader.downloadFiles(requests, null, AppSettings.getInstance().getEncrypter());
            // A null result list is reported as an unavailable network rather than as an
            // exception.
            if (results == null) {
                formatFailureLine(buffer, label, LocalizedStrings.localize("message.network.notAvailable"), date, LocalizedStrings.localize("label.diagnosis.download.assetServer.procedure"));
                return;
            }
            // An empty result list makes get(0) throw IndexOutOfBoundsException, which the catch
            // turns into a failure row.
            AtmaDownloadResult result = results.get(0);
            // Only a successful download removes the downloaded file's whole parent directory;
            // an unsuccessful result that throws nothing writes a failure row.
            if (result.isSuccessfullyDownloaded()) {
                FileHelper.removeDirectory(result.getLocalFile().getParentFile());
                formatSuccessLine(buffer, label, date);
            } else {
                formatFailureLine(buffer, label, "", date, LocalizedStrings.localize("label.diagnosis.download.assetServer.procedure"));
            }
        } catch (Exception e) {
            // The exception message is passed through StringHelper.removeURLParams before it is
            // shown as the reason.
            formatFailureLine(buffer, label, StringHelper.removeURLParams(e.getLocalizedMessage()), date, LocalizedStrings.localize("label.diagnosis.download.assetServer.procedure"));
        }
    }

    /**
     * Checks run in this order. If the configured type is CLOUD_SERVICE_NONE, no row is written at
     * all. Otherwise the service must be linked, operational and report a non-negative total size.
     * Only the unlinked case shows the linking procedure; the other two failures share the general
     * cloud procedure.
     */
    private void appendTestCloudServiceAccess(StringBuffer buffer) {
        Date date = new Date();
        String label = "";
        try {
            final CloudService cloudService = ILPBookRegistry.instance().getCloudService();
            // The label is set only after the registry and the settings have answered. If either
            // throws, the catch writes its row with an empty label.
            final ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType cloudServiceType = ILPBookSettingsHelper.instance().getCloudServiceType();
            String typeName = cloudServiceType.getLabel();
            label = LocalizedStrings.localizeFormat("label.diagnosis.cloud", new Object[]{typeName});
            if (cloudServiceType.equals(ch.miretec.ilp.book.cloud.CloudConstants.CloudServiceType.CLOUD_SERVICE_NONE)) { // no cloud access
                return;
            } else if (!cloudService.isLinked()) {
                formatFailureLine(buffer, label, "", date, LocalizedStrings.localize("label.diagnosis.cloud.link.procedure"));
                return;
            } else if (!cloudService.isOperational()) {
                formatFailureLine(buffer, label, "", date, LocalizedStrings.localize("label.diagnosis.cloud.procedure"));
                return;
            } else if (cloudService.getTotalSize() < 0) {
                formatFailureLine(buffer, label, "", date, LocalizedStrings.localize("label.diagnosis.cloud.procedure"));
                return;
            }
            formatSuccessLine(buffer, label, date);
        } catch (Exception e) {
            logger.warn("Could not verify cloud service, reason: " + e.getMessage());
            formatFailureLine(buffer, label, e.getLocalizedMessage(), date, LocalizedStrings.localize("label.diagnosis.cloud.procedure"));
        }
    }

    /** subclass implements */
    protected void appendTestHttpServer(StringBuffer buffer) {
    }

    /**
     * The row is appended from inside the Runnable that the resource helper's synchExecute runs.
     * Success is decided by StringHelper.startsNumeric on the version string the adapter returns,
     * and any other value is shown as the reason.
     */
    private void appendTestJavaScript(final StringBuffer buffer) {
        final Date date = new Date();
        final String label = LocalizedStrings.localize("label.diagnosis.javascript");
        final String procedure = LocalizedStrings.localize("label.diagnosis.javascript.procedure");
        try {

         // The captured locals are final because the anonymous Runnable uses them. An exception
         // thrown in run() reaches this catch only if synchExecute passes it on.
         AppConfig.getInstance().getResourceHelper().synchExecute(new Runnable() {
            @Override
            public void run() {
                String result = webViewAdapter.getSearchWebScriptVersion();
                logger.info("JavaScript test: ILPSearchWeb version = " + result);
                if (StringHelper.startsNumeric(result))
                    formatSuccessLine(buffer, label, date);
                else
                    formatFailureLine(buffer, label, result, date, procedure);
            }
        });
        } catch (Exception e) {
            logger.warn("Could not javascript, reason: " + e.getMessage());
            formatFailureLine(buffer, label, e.getLocalizedMessage(), date, procedure);
        }
    }

    private void appendTestDatabase(StringBuffer buffer) {
        Date date = new Date();
        String label = LocalizedStrings.localize("label.diagnosis.database");
        // The procedure text includes the configured database directory, so the user is told which
        // folder to check.
        String procedure = LocalizedStrings.localizeFormat("label.diagnosis.database.procedure", new Object[]{AppConfig.getInstance().getDatabaseDir()});
        try {
            // Only asks PersistenceManager whether it is initialized; no query is run against the
            // database.
            boolean isConnected = PersistenceManager.getInstance().isInitialized();
            if (isConnected)
                formatSuccessLine(buffer, label, date);
            else
                formatFailureLine(buffer, label, "not initialized", date, procedure);
        } catch (Exception e) {
            logger.warn("Could not access database, reason: " + e.getMessage());
            formatFailureLine(buffer, label, e.getLocalizedMessage(), date, procedure);
        }
    }

    /**
     * Uses the current profile's mandant id. A null current profile makes the call chain throw
     * NullPointerException. That exception is reported through the catch, and its null message
     * ends up as an empty reason.
     */
    private void appendTestCatalog(StringBuffer buffer) {
        Date date = new Date();
        String label = LocalizedStrings.localize("label.diagnosis.catalog");
        String procedure = LocalizedStrings.localize("label.diagnosis.catalog.procedure");
        try {
            // Reads the catalog (the current mandant's products, which All e-books lists); a null or
            // empty list is reported as "not initialized".
            List<?> topics = BookRepository.getInstance().findProductsOfMandant(ILPProfileManager.instance().getCurrentProfile().currentMandantId());
            if (topics != null && topics.size() > 0)
                formatSuccessLine(buffer, label, date);
            else
                formatFailureLine(buffer, label, "not initialized", date, procedure);
        } catch (Exception e) {
            logger.warn("Could not access product catalog, reason: " + e.getMessage());
            formatFailureLine(buffer, label, e.getLocalizedMessage(), date, procedure);
        }
    }

    /** returns the text of the website */
    @SuppressWarnings("SameParameterValue")
    private String accessHttpConnection(String urlString) throws IOException {
        // Returns the whole response body as text through DataBuffer. A status of 400 or above
        // makes getInputStream throw an IOException, which the caller turns into a failure row.
        URL url = new URL(urlString);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setReadTimeout(kReadTimeoutSecs*1000);
        con.setConnectTimeout(kReadTimeoutSecs*1000);

        // Called before connect(), after which HttpURLConnection no longer accepts changes to the
        // request settings.
        new ProxyConfigurator().setProxy(con);

        con.connect();
        InputStream is = con.getInputStream();
        DataBuffer inStream = new DataBuffer(is);
        String text = inStream.toString();
        return text;
    }

    /** returns the text of the website */
    @SuppressWarnings("SameParameterValue")
    private String accessHttpsConnection(String urlString) throws IOException {
        // Unlike the plain HTTP check, this one passes the timeout in seconds to Request. Any
        // status other than 200 is raised as an IOException whose message joins the status, the
        // request error and the body with <br/> so the reason cell can show it.
        URL url = new URL(urlString);
        Request request = new Request(url);
        request.setTimeout(kReadTimeoutSecs);
        ErrorHolder executeError = new ErrorHolder();
        ResultHolder response = new ResultHolder();
        // RequestExecutor fills the response and the error through the two holder objects. The
        // returned buffer may be null, in which case the text becomes the empty string.
        DataBuffer inStream = RequestExecutor.get(request, response, executeError);

        ErrorHolder requestError = executeError;
        HttpResponse httpResponse = response.getResponse();

        String text = inStream != null ? inStream.toString() : "";
        if (httpResponse.getStatusCode() == 200) {
            return text;
        } else {
            // The error holder is joined into the message through its string form.
            throw new IOException("Status: " + httpResponse.getStatusCode() + "<br/>" + requestError + "<br/>" + text);
        }
    }

    /**
     * Replaces three placeholders in diagnosisTemplate.html: the report body, the app code from
     * configuration and the current language. The result is then passed through
     * AppDirectories.normalizeUrl. String.replace swaps every literal occurrence, and the body
     * goes in first, so placeholder text that appears inside the body is replaced by the later
     * calls as well.
     */
    public String formatTemplate(String formattedText) {
        String resourceTemplateHtml = AppSettings.getInstance().loadTemplate("diagnosisTemplate.html");
        String templateHtml = resourceTemplateHtml
                .replace("${text}", formattedText)
                .replace("${app.code}", AppConfig.getInstance().getString("ILPView.app.code"))
                .replace("${language.code}", AppSettings.getInstance().getLanguage())
        ;
        return AppDirectories.normalizeUrl(templateHtml);
    }

    /**
     * Writes one row of three cells: icon, label and elapsed time. It leaves hasErrors untouched.
     */
    protected void formatSuccessLine(StringBuffer buffer, String label, Date date) {
        // The icon path is looked up in configuration, with the path itself as the default, and
        // prefixed with the fixed bundle URL.
        String imageURL = String.format("<img src='%s' width='15px'/>", "http://bundle/" + AppConfig.getInstance().getString("icons/exercises/exercise_correct.png", "icons/exercises/exercise_correct.png"));
        buffer.append("<tr>");
        buffer.append(String.format("<td class='diagnosis-success'>%s</td>", imageURL));
        buffer.append(String.format("<td class='diagnosis-success'>%s</td>", label));
        // Measured from the Date the check took at its start, so each row shows how long its own
        // check lasted.
        buffer.append(String.format("<td class='diagnosis-success'>%s</td>", ConverterUtil.formatElapsedTimeSince(date)));
        buffer.append("</tr>");
        logger.info(label + ": ok");
    }

    /**
     * Writes three rows. The first is the same three-cell row in failure style. Then come a reason
     * row and a procedure row, each with an empty first cell and a second cell spanning two
     * columns.
     */
    protected void formatFailureLine(StringBuffer buffer, String label, String resultString, Date date, String procedure) {
        String imageURL = String.format("<img src='%s' width='15px'/>", "http://bundle/" + AppConfig.getInstance().getString("icons/exercises/exercise_wrong.png", "icons/exercises/exercise_wrong.png"));
        buffer.append("<tr>");
        buffer.append(String.format("<td class='diagnosis-failure'>%s</td>", imageURL));
        buffer.append(String.format("<td class='diagnosis-failure'>%s</td>", label));
        buffer.append(String.format("<td class='diagnosis-failure'>%s</td>", ConverterUtil.formatElapsedTimeSince(date)));
        buffer.append("</tr>");
        // A null reason becomes "" so that the contains() call cannot throw. A reason without
        // "<html" is wrapped, so "not initialized" becomes "<html><body>not
        // initialized</body></html>". A reason that is already a full page, such as a returned
        // response body, is embedded unchanged.
        if (resultString == null)
            resultString = "";
        if (!resultString.contains("<html")) {
            resultString = "<html><body>" + resultString + "</body></html>";
        }
        buffer.append("<tr>");
        buffer.append("<td class='diagnosis-failure-noborder'>&nbsp;</td>");
        // In the format string, %% yields a literal percent sign, so the div width reads 100%.
        buffer.append(String.format("<td  colspan='2' class='diagnosis-failure-noborder'><h4>%s</h4><div width='100%%'>%s</div></td>", LocalizedStrings.localize("label.diagnosis.reason"), resultString));
        buffer.append("</tr>");
        buffer.append("<tr>");
        buffer.append("<td class='diagnosis-failure-noborder'>&nbsp;</td>");
        buffer.append(String.format("<td  colspan='2' class='diagnosis-failure-noborder'><h4>%s</h4>%s</td>", LocalizedStrings.localize("label.diagnosis.procedure"), procedure));
        buffer.append("</tr>");
        // Setting the flag here is what makes runAndBuildHtml add the further-help heading after
        // the table.
        hasErrors = true;
        logger.warn(label + ": failed with result; " + resultString);
    }

}
