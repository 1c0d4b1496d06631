/*
 * Sets up an SVG drawing editor in a web view for annotating an image. At class load it picks one
 * of two template sets and base URLs, depending on whether the app runs on Android. reset runs
 * setupEditor, then sends the localized usage dialog text on non-Android systems only. It then
 * calls loadSvg with the content id, the escaped SVG and the escaped image path. buildSvgContent
 * supplies the SVG: an empty drawing sized to the image when the content is blank, otherwise the
 * content with its annotation part removed.
 */
package ch.miretec.ilp.vc.img;

import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ImageHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class SvgEditAnnotationStrategy extends ImageAnnotationEditor {

    private static final String DRAW_TEMPLATE = "templates/img/imageAnnotationMethodDrawTemplate.html";
    private static final String SVGEDIT_TEMPLATE = "templates/img/imageAnnotationSVGEditTemplate.html";

    /**
     * SystemHelper.isAndroidSystem is evaluated while the class is initialized, so these paths and
     * the base URL stay fixed for the life of the process.
     */
    private static final String TEMPLATE_PATH = (SystemHelper.isAndroidSystem() ? DRAW_TEMPLATE : SVGEDIT_TEMPLATE);
    private static final String META_PATH = (SystemHelper.isAndroidSystem() ? "templates/img/imageAnnotationMethodDrawMeta.html" : "templates/img/imageAnnotationSVGEditMeta.html") ;
    private static final String STYLES_PATH = (SystemHelper.isAndroidSystem() ? "templates/img/imageAnnotationMethodDrawStyles.html" : "templates/img/imageAnnotationSVGEditStyles.html" );
    private static final String SCRIPTS_PATH = (SystemHelper.isAndroidSystem() ? "templates/img/imageAnnotationMethodDrawScripts.html" : "templates/img/imageAnnotationSVGEditScripts.html");
    private static final String STRUCTURE_PATH = (SystemHelper.isAndroidSystem() ? "templates/img/imageAnnotationMethodDrawStructureTemplate.html" : "templates/img/imageAnnotationSVGEditStructureTemplate.html" );
    private static final String BASE_URL = (SystemHelper.isAndroidSystem() ? "http://bundle/methoddraw/" : "http://bundle/svgedit/");

    SvgEditAnnotationStrategy(WebView webView, PlatformImage resource, String content, String bundleUrl, ImageAnnotationViewController controller) {
        super(webView, resource, content, bundleUrl, controller);
    }

    @Override
    public String getLegacyContent() {
        return TEMPLATE_PATH;
    }

    @Override
    public String getBasePath() {
        // Supplies the platform-specific bundle URL chosen above as the base path for this
        // editor's page.
        return BASE_URL;
    }

    @Override
    public String getMetaTemplate() {
        return META_PATH;
    }

    @Override
    public String getStylesTemplate() {
        return STYLES_PATH;
    }

    @Override
    public String getScriptsTemplate() {
        return SCRIPTS_PATH;
    }

    @Override
    public String getStructureTemplate() {
        return STRUCTURE_PATH;
    }

    @Override
    public void reset() {
        String script = "setupEditor();";
        boolean result = webView.executeScript(script);
        if (!result) {
            logger.error("Could not setupEditor: " + script);
        }

        // The usage dialog text is sent only outside Android, right after setupEditor and before
        // the SVG is loaded.
        if (!SystemHelper.isAndroidSystem()) {
            String usageInfoDialogText = LocalizedStrings.localize("message.dialog.svgeditor.usage.info");
            // Apostrophes in the localized text are escaped because the text is placed inside a
            // single-quoted script argument.
            usageInfoDialogText = StringHelper.replaceAposWithEscapedApos(usageInfoDialogText);
            script = String.format("setUsageInfoDialogText('%s');", usageInfoDialogText);
            result = webView.executeScript(script);
            if (!result) {
                logger.error("Could not setUsageInfoDialogText(): " + script);
            }
        }

        // Backslashes are doubled for the script literal, as in C:\img becoming C:\\img.
        String resourcePath = getImagePath().replace("\\", "\\\\");
        String annotationContent = buildSvgContent();

        // Apostrophes are escaped here, so the SVG cannot end the single-quoted script argument
        // early.
        String formattedAnnotationContent = StringHelper.prepareStringForJavaScriptExecution(annotationContent);

        script = String.format(Locale.ENGLISH, "loadSvg ('%s', '%s', '%s') ;", this.contentId, formattedAnnotationContent, resourcePath);
        result = webView.executeScript(script);
        if (!result) {
            logger.error("Could not loadSvg: " + script);
        }

        // The editor is flagged as modified even when one of the script calls failed.
        super.setModified(true);
    }

    /**
     * Read-only and zoom requests have no effect on this editor.
     */
    @Override
    public void setReadOnly(boolean readOnly) {}

    @Override
    public void setZoom(float zoom) {}

    private String buildSvgContent() {

        String annotationContent = this.content;
        String resPath = getImagePath();
        PageSize imageSize = null;
        // The image size is looked up only for a non-empty path. Otherwise, or when the lookup
        // returns null, the 800 by 600 defaults stay.
        if (!StringHelper.isEmpty(resPath)) {
            imageSize = ImageHelper.imageSizeOfImageWithUrlString(resPath);
        }
        float defaultImageWidth = 800;
        float defaultImageHeight = 600;
        if (imageSize != null) {
            defaultImageWidth = imageSize.width;
            defaultImageHeight = imageSize.height;
        }
        if (StringUtils.isBlank(annotationContent)) {
            // Blank content gets an empty SVG with a single layer. The float size is truncated, so
            // an image of 1024.7 by 768 gives width 1024 and height 768.
            annotationContent = String.format("<svg width=\"%d\" height=\"%d\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns=\"http://www.w3.org/2000/svg\"><g><title>Layer 1</title></g></svg>", (int) defaultImageWidth, (int) defaultImageHeight);
        } else if (SvgUtils.hasAnnotation(annotationContent)) {
            annotationContent = SvgUtils.removeAnnotation(annotationContent);
        }
        return annotationContent;
    }

    @Override
    public String getDisplayName() {
        return "SVG editor annotation strategy";
    }
}
