/*
 * Opens a video in a non-blocking VideoPlayerDialog. playVideo refuses "http" sources when the
 * network is down, then builds a dialog sized from the media source. A local "file:/" source with
 * media download enabled is loaded by URL; every other source is wrapped in an HTML page filled
 * from a config-bundle template. After opening, the shell is brought to the front asynchronously,
 * and template read errors are logged and reported to the user.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.constants.ViewerSettings;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class VideoPlayerLauncher {

	private static ILogger log = ILPLogManager.getLogger(VideoPlayerLauncher.class);

    private static final String TEMPLATE_PATH = "videojs/videoTagTemplate.html";
    
    private final Display display;

    public VideoPlayerLauncher(final Display display) {
        this.display = display;
    }

    public void playVideo(final MediaSource mediaSource) {
        // startsWith("http") also matches "https" sources; with no network, a localized message is
        // shown and no dialog is created.
        if (mediaSource.getUrl().startsWith("http") && !ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
            AppConfig.getInstance().getViewHelper().sayCode("message.network.notAvailable", new Object[0]);
            return;
        }

        VideoPlayerDialog videoDialog = createVideoDialog(mediaSource);
        try {
        	// The scheme test is case-insensitive, so "FILE:/..." also counts as local.
        	boolean videoIsNotOnline = mediaSource.getUrl().toLowerCase().startsWith("file:/");
        	// A local URL alone is not enough; media download must also be enabled, otherwise even
        	// a file URL goes through the HTML template.
        	boolean hasLocalFile = videoIsNotOnline && ViewerSettings.getInstance().isDownloadMedia();
        	if (hasLocalFile) {
        		videoDialog.setVideoUrl(mediaSource.getUrl());
        	} else {
        		videoDialog.setHtml(buildHtml(mediaSource));
        	}
        	// Opening without blocking lets playVideo return at once and run bringToFront while
        	// the video plays.
        	videoDialog.setBlockOnOpen(false);
	        videoDialog.open();
            // Called only with maximize false here, so the shell is just activated and focused on
            // the next UI cycle.
            bringToFront(videoDialog.getShell(), false);
        } catch (IOException e) {
            // URL parameters are stripped from both the URL and the error text before logging.
            log.error("Could not create video: " + StringHelper.removeURLParams(mediaSource.getUrl()) + ". Reason: " + StringHelper.removeURLParams(e.getMessage()));
            AppConfig.getInstance().getViewHelper().alertWarning("message.video.play.error", new Object[0]);
        }
    }

    /**
     * The task runs later via asyncExec; when maximize is true it maximizes the shell and then
     * sleeps one second on the UI thread before activating it.
     */
    private void bringToFront(final Shell s, final boolean maximize) {

        Runnable bringToFrontTask = new Runnable() {
            @Override
            public void run() {
                if (maximize) {
	                if (!s.getMaximized()) {
		                s.setMaximized(true);
	                }
	                try {
		                Thread.sleep(1000);
	                } catch (InterruptedException e) {
	                }
                }
                s.forceActive();
                s.forceFocus();
            }
        };

        s.getDisplay().asyncExec(bringToFrontTask);
    }

    private VideoPlayerDialog createVideoDialog(final MediaSource mediaSource) {
        int width = mediaSource.getWidth();
        int height = mediaSource.getHeight();
        
        // A new top-level Shell on the launcher's display serves as the dialog's parent.
        Shell shell = new Shell(display);

        // A null title becomes an empty string, both here and in the template parameters.
        String title = mediaSource.getTitle() != null ? mediaSource.getTitle() : "";
        
	    VideoPlayerDialog videoDialog = new VideoPlayerDialog(shell, title, width,height, SWT.CLOSE | SWT.MAX | SWT.MIN | SWT.RESIZE);
        
        return videoDialog;
    }

    private String buildHtml(final MediaSource mediaSource) throws IOException {
        // Reading the template may throw IOException, which playVideo catches and reports.
        String template = FileHelper.contentsOfConfigBundleResource(TEMPLATE_PATH);

        String videoUrl = mediaSource.getUrl();
        boolean fixOfflineVideos = false;
        if (fixOfflineVideos && mediaSource.getUrl().startsWith("http")) {
            FileHelper.createDirectory(AppDirectories.getVideoDirectory().getAbsolutePath());
            String localFile = FileHelper.filePathNiceWithoutQueryParamFromURL_dataPath(new URL(videoUrl), AppDirectories.getVideoDirectory().getAbsolutePath(), null);
            downloadVideo(videoUrl, localFile);
            videoUrl = new java.io.File(localFile).toURI().toURL().toString();
        }

        // Keys match the "${key}" placeholders in the template; the port is the application's
        // local HTTP port.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("title", mediaSource.getTitle() != null ? mediaSource.getTitle() : "");
        params.put("jetty.port", "" + AppSettings.getInstance().getHttpPort());
        params.put("width", Integer.toString(mediaSource.getWidth()));
        params.put("video.url", videoUrl);
        String mimeType = ConverterUtil.mimeTypeForFilename(videoUrl);
        // A URL without a known MIME type leaves an empty value instead of a literal null.
        params.put("video.mimeType", mimeType != null ? mimeType : "");

        return fillTemplate(template, params);
    }

    private void downloadVideo(String p_videoUrl, String p_localFile) throws MalformedURLException {
	    log.warn("Not implemented downloadVideo_into");
    }
    
    /**
     * Swaps each "${key}" for its value, e.g. "${width}" becomes "640". Placeholders with no key
     * are left as they are. Values are HTML-escaped before they are inserted.
     */
    private String fillTemplate(final String template, final HashMap<String, String> params) {
        String result = template;
        for (String key : params.keySet()) {
            String replaceString = "${" + key + "}";
            result = result.replace(replaceString, StringEscapeUtils.escapeHtml(params.get(key)));
        }
        return result;
    }

}
