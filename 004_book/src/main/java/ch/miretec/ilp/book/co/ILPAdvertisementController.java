/*
 * Downloads an advertisement HTML file to a fixed place under the application root directory and
 * later reads it back as a string. One lazily created shared instance offers both steps. The
 * download is skipped unless the advertisement config flag is set, and its failures are only
 * logged. The read throws when no file exists at that path. Both methods build the same path, so a
 * read finds the file that a download stored there.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.book.download.Downloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

public class ILPAdvertisementController
{
    private final static int FILE_DOWNLOAD_TIMEOUT_SEC = 30;
    private final static String ADVERTISEMENT_FILENAME = "advertisement_v1.html";

    private static ILPAdvertisementController instance;
    private static ILogger logger = ILPLogManager.getLogger(ILPAdvertisementController.class);

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static ILPAdvertisementController instance() {
        if(instance == null)
            instance = new ILPAdvertisementController();

        return instance;
    }

    private ILPAdvertisementController() {
        super();
    }

    public void downloadAdvertisementHTMLFile() {
        // The flag defaults to false, so a missing config entry turns the download off without any
        // error.
        if(!AppConfig.getInstance().getBoolean("ILPBase.dashboard.advertisement.active", false))
            return;

        try {
            final String mandantId = ILPProfileManager.instance().getCurrentProfile().currentMandantId();
            final String language = AppSettings.getInstance().getLanguage();
            // The configured URL pattern gets three format arguments in this order: language, the
            // current profile's mandant id, and the file name. For example, a pattern with three
            // %s placeholders gets the language, the mandant id and advertisement_v1.html.
            final String urlSpec = String.format(
                    AppConfig.getInstance().getString("ILPBase.dashboard.advertisement.file.url"),
                    language, mandantId, ADVERTISEMENT_FILENAME);
            URL url = new URL(urlSpec);
            File downloadFile = new File("advertisement", ADVERTISEMENT_FILENAME);
            // The relative path advertisement/advertisement_v1.html is resolved against the
            // application root, and readContentsOfAdvertisementFile builds the same path.
            File absoluteDownloadFile = new File(AppDirectories.getRootDirectory(), downloadFile.toString());

            Downloader downloader = new Downloader();
            // Passes null as the third argument and the 30-second constant as the last one. A
            // false result is only logged.
            boolean successful = downloader.download(url, absoluteDownloadFile.toString(), null, FILE_DOWNLOAD_TIMEOUT_SEC);

            if(!successful)
                logger.error("Could not download advertisement HTML file");
        }
        catch(Exception e) {
            // Any exception, such as a malformed URL or a missing profile, is logged and
            // swallowed, so callers get no exception from a failed download.
            logger.error("Could not download advertisement HTML file", e);
        }
    }

    public String readContentsOfAdvertisementFile() throws IOException {
        File downloadFile = new File("advertisement", ADVERTISEMENT_FILENAME);
        File absoluteDownloadFile = new File(AppDirectories.getRootDirectory(), downloadFile.toString());
        // Checked first so that a missing file gives a FileNotFoundException naming the full
        // absolute path.
        if(!absoluteDownloadFile.exists())
            throw new FileNotFoundException("Could not find advertisement file from path: " + absoluteDownloadFile);

        return FileHelper.contentsOfFile(absoluteDownloadFile);
    }
}
