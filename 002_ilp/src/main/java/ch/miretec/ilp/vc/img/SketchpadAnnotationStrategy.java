/*
 * Sets up a sketchpad editor in a web view through script calls in a fixed order. First comes the
 * background image with a fitting zoom, then the editor with the app language, then the sketch
 * data. The sketch is taken from the annotation in the content when there is one, or replaced by a
 * default colour set. It is then escaped so it fits inside a single-quoted script argument.
 * Read-only and zoom requests do nothing for this editor.
 */
package ch.miretec.ilp.vc.img;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.webview.WebView;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class SketchpadAnnotationStrategy extends ImageAnnotationEditor {

    private static final String SKETCHPAD_TEMPLATE = "templates/img/imageAnnotationSketchpadTemplate.html";
    private static final String EDITOR_META = "templates/img/imageAnnotationSketchpadEditorMeta.html";
    private static final String EDITOR_SCRIPTS = "templates/img/imageAnnotationSketchpadEditorScripts.html";
    private static final String EDITOR_STYLES = "templates/img/imageAnnotationSketchpadEditorStyles.html";
    private static final String EDITOR_STRUCTURE = "templates/img/imageAnnotationSketchpadEditorStructureTemplate.html";

    SketchpadAnnotationStrategy(WebView webView, PlatformImage resource, String content, String bundleUrl, ImageAnnotationViewController controller) {
        super(webView, resource, content, bundleUrl, controller);
    }

    @Override
    public String getLegacyContent() {
        return SKETCHPAD_TEMPLATE;
    }

    @Override
    public String getMetaTemplate() {
        return EDITOR_META;
    }

    @Override
    public String getStylesTemplate() {
        return EDITOR_STYLES;
    }

    @Override
    public String getScriptsTemplate() {
        return EDITOR_SCRIPTS;
    }

    @Override
    public String getStructureTemplate() {
        return EDITOR_STRUCTURE;
    }

    @Override
    public void reset() {
        PageSize webviewSize = webView.getSize();
        float zoom = 1;
        String imagePath = "";
        // Without a resource no background is set, and the later loadSketch call gets an empty
        // path and zoom 1.
        if (resource != null) {
            imagePath = getImagePath();
            // Backslashes are doubled so that a path such as C:\img\a.png survives the script
            // string literal as C:\\img\\a.png.
            String escapedImagePath = imagePath.replace("\\", "\\\\");
            zoom = SvgUtils.imageScale(imagePath, webviewSize);
            String script = String.format(Locale.ENGLISH, "setBackgroundImage('%s','%s', %f)", this.contentId, escapedImagePath, zoom);
            boolean result = webView.executeScript(script);
            if (!result) {
                logger.error("Could not setBackgroundImage: " + script);
            }
        }

        String script = String.format(Locale.ENGLISH, "setupEditor('%s', '%s') ;", this.contentId, AppSettings.getInstance().getLanguage());
        boolean result = webView.executeScript(script);
        if (!result) {
            logger.error("Could not setupEditor: " + script);
        }

        // load content, if available
        String annotationContent = "";
        if (SvgUtils.hasAnnotation(content)) {
            annotationContent = SvgUtils.extractAnnotation(content);
        }

        // if there is no annotation, create a new one
        if (StringUtils.isBlank(annotationContent)) {
            // Default sketch with only primary, secondary and background colours, used when the
            // content has no annotation or a blank one.
            annotationContent = "{\"colors\":{\"primary\":\"hsla(0, 0%, 0%, 1)\",\"secondary\":\"hsla(0, 0%, 100%, 1)\",\"background\":\"#fbfbfb\"}}";
        }
        // Single quotes get a backslash so they cannot end the script argument. Each
        // backslash-quote pair gets an extra backslash, so it still reads as backslash-quote once
        // the script parses the literal.
        String escapedAnnotation = annotationContent.replace("'", "\\'").replace("\\\"", "\\\\\"");
        escapedAnnotation = replaceEditorMeta(escapedAnnotation);
        // The image path is escaped here in the same way as in the background-image call.
        script = String.format(Locale.ENGLISH, "loadSketch('%s', '%s', '%s', %f);", this.contentId, escapedAnnotation, imagePath.replace("\\", "\\\\"), zoom);
        // loadSketch receives the same zoom that was used for the background image, or 1 when no
        // resource exists.
        result = webView.executeScript(script);
        if (!result) {
            logger.error("Could not loadSketch: " + script);
        }

        // The editor is flagged as modified after every reset, whether or not the scripts
        // succeeded.
        super.setModified(true);
    }

    // Replaces escaped newlines with a marker string
    private String replaceEditorMeta(String escapedAnnotation) {
        // This runs after the escaping step, so each two-character backslash-n sequence left in
        // the annotation is swapped for the marker. It therefore does not become a line break
        // inside the script literal.
        return escapedAnnotation.replace("\\n", "===!newline!===");
    }

    @Override
    public void setReadOnly(boolean readOnly) {}

    @Override
    public void setZoom(float zoom) {}

    @Override
    public String getDisplayName() {
        return "Sketchpad annotation strategy";
    }
}
