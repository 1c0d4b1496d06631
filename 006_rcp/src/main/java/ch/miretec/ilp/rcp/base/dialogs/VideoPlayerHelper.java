/*
 * Plays a media URL in a non-blocking VideoDialog. playMedia first refuses http URLs when the
 * network is down. It then either loads a local file URL directly or fills an HTML player template
 * with the escaped title, URL and MIME type. It opens the dialog, forces fixed bounds, and queues
 * a delayed activation so that the player ends up in front.
 */
package ch.miretec.ilp.rcp.base.dialogs;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.constants.ViewerSettings;

import java.io.IOException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.SystemUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class VideoPlayerHelper {

    private static ILogger logger = ILPLogManager.getLogger(VideoPlayerHelper.class);

    /**
     * Windows gets a 650 by 120 player window and other systems 350 by 60; these sizes are used
     * both to construct the dialog and in playMedia after open.
     */
    private static final int dialogWidth = SystemUtils.IS_OS_WINDOWS ? 650 : 350;
    private static final int dialogHeight = SystemUtils.IS_OS_WINDOWS ? 120 : 60;
    private static final String MEDIA_TEMPLATE_PATH = "mediaelement/audio-chrome-full-template.html";

    private final Display display;
    /**
     * Holds the most recently created dialog; each playMedia call replaces it.
     */
    private VideoDialog videoDialog;

    public VideoPlayerHelper(Display display) {
        this.display = display;
    }

    public void playMedia(final MediaSource media) {

        // Only URLs starting with http need the network; when it is unavailable the user gets a
        // message and no dialog is created.
        if (media.getUrl().startsWith("http") && !ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
            AppConfig.getInstance().getViewHelper().sayCode("message.network.notAvailable");
            return;
        }

        videoDialog = createVideoDialog(media.getTitle() != null ? media.getTitle() : "");

        try {
            // A file: URL, matched without regard to case, is loaded directly only when media
            // download is enabled; every other URL goes into the HTML player template.
            if (media.getUrl().toLowerCase().startsWith("file:/") && ViewerSettings.getInstance().isDownloadMedia()) {
                videoDialog.setFileUrl(media.getUrl());
            } else {
                String html = loadTemplate(media);
                videoDialog.setHtmlContent(html);
            }

            // Opening without blocking returns at once, so the bounds set next replace the centred
            // position chosen while the shell was configured.
            videoDialog.setBlockOnOpen(false);
            videoDialog.open();
            videoDialog.getShell().setBounds(500, 400, dialogWidth, dialogHeight);
            bringToFront(videoDialog.getShell());

        } catch (IOException e) {
            logger.error("Could not create video: " + StringHelper.removeURLParams(media.getUrl()) + ". Reason: " + StringHelper.removeURLParams(e.getMessage()));
            AppConfig.getInstance().getViewHelper().alertWarning("message.video.play.error");
        }


    }

    private void bringToFront(final Shell shell) {
        Display display = shell.getDisplay();
        // asyncExec runs the block on the UI thread after events already queued; it waits one
        // second there before forcing activation and focus.
        display.asyncExec(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
                shell.forceActive();
                shell.forceFocus();
            }
        });
    }

    private VideoDialog createVideoDialog(final String title) {
        // Each dialog gets its own new top-level Shell on the helper's display as its parent.
        Shell shell = new Shell(display);

        return new VideoDialog(shell, title, dialogWidth, dialogHeight, SWT.MIN | SWT.CLOSE | SWT.RESIZE);
    }

    private String loadTemplate(final MediaSource source) throws IOException {
        // The title, URL and MIME type are HTML-escaped before substitution; a null title or an
        // unknown MIME type becomes an empty string.
        String htmlContent = FileHelper.contentsOfConfigBundleResource(MEDIA_TEMPLATE_PATH);
        htmlContent = htmlContent.replace("${title}", source.getTitle() != null ? StringEscapeUtils.escapeHtml(source.getTitle()) : "");
        htmlContent = htmlContent.replace("${resource.url}", StringEscapeUtils.escapeHtml(source.getUrl()));
        String mediaType = ConverterUtil.mimeTypeForFilename(source.getUrl());
        htmlContent = htmlContent.replace("${resource.mediaType}", mediaType != null ? StringEscapeUtils.escapeHtml(mediaType) : "");
        // normalizeUrl runs over the whole page after the substitutions. The regex then removes
        // any remaining ${...} made of word characters, dots and hyphens, so the known
        // placeholders must be filled first.
        htmlContent = AppDirectories.normalizeUrl(htmlContent);
        // strip placeholders that were left unresolved
        htmlContent = htmlContent.replaceAll("\\$\\{[\\w\\d\\.-]*\\}", "");

        return htmlContent;
    }
}
