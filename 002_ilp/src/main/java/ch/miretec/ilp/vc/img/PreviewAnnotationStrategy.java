/*
 * Shows an image with its annotation in a web view and controls the page zoom through script
 * calls. load fills the image and annotation placeholders of the page built by the base class and
 * passes the page to the web view. The template getters supply the parts of the viewer page. reset
 * and setZoom both end in a zoom(...) script call, and reset also flags the editor as modified.
 */
package ch.miretec.ilp.vc.img;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.webview.WebView;

import java.util.Locale;

public class PreviewAnnotationStrategy extends ImageAnnotationEditor {

    private static final String VIEWER_TEMPLATE = "templates/img/imageViewerTemplate.html";
    private static final String VIEWER_META = "templates/img/imageViewerMeta.html";
    private static final String VIEWER_SCRIPTS = "templates/img/imageViewerScripts.html";
    private static final String VIEWER_STYLES = "templates/img/imageViewerStyles.html";
    private static final String VIEWER_STRUCTURE = "templates/img/imageViewerStructureTemplate.html";

    PreviewAnnotationStrategy(WebView webView, PlatformImage resource, String content, String bundleUrl, ImageAnnotationViewController controller) {
        super(webView, resource, content, bundleUrl, controller);
    }

    @Override
    public void load() {
        // The content goes through SvgUtils.removeAnnotation before it replaces the SVG
        // placeholder. The image path fills the image placeholder.
        String page = buildHtmlDocument().replace("${image.src}", getImagePath()).
                replace("${annotation.svg}", SvgUtils.removeAnnotation(content));
        if (page != null) {
            page = AppDirectories.normalizeUrl(page);
            webView.setContent(page, AppDirectories.getServerBaseUrl());
        }
    }

    @Override
    public String getLegacyContent() {
        return VIEWER_TEMPLATE;
    }

    @Override
    public String getMetaTemplate() {
        return VIEWER_META;
    }

    @Override
    public String getStylesTemplate() {
        return VIEWER_STYLES;
    }

    @Override
    public String getScriptsTemplate() {
        return VIEWER_SCRIPTS;
    }

    @Override
    public String getStructureTemplate() {
        return VIEWER_STRUCTURE;
    }

    @Override
    public void reset() {
        // Applies the fitted zoom in editable mode first, then flags the content as modified.
        setReadOnly(false);
        super.setModified(true);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        PageSize webViewDimensions = webView.getSize();
        float zoomFit = SvgUtils.imageScaleFromFile(resource, webViewDimensions);
        // Outside read-only mode the fit factor is capped at 1, so the image is never enlarged;
        // read-only mode keeps larger factors. Example: a fit of 1.6 becomes 1 when readOnly is
        // false and stays 1.6 when it is true.
        if (!readOnly && zoomFit > 1) {
            zoomFit = 1;
        }
        // Locale.ENGLISH keeps a dot as the decimal separator, so 0.5 becomes zoom(0.500000);. A
        // locale with a decimal comma would produce a comma, which the script would read as a
        // second argument.
        String script = String.format(Locale.ENGLISH, "zoom(%f);", zoomFit);
        boolean result = webView.executeScript(script);
        if (!result) {
            logger.warn("Could not set zoomFit: " + script);
        }
    }

    @Override
    public void setZoom(float zoom) {
        // NaN, zero and negative factors fall back to 1, so a request of -2 sends zoom(1.000000);.
        if (Float.isNaN(zoom) || zoom <= 0) {
            zoom = 1f;
        }
        String script = String.format(Locale.ENGLISH, "zoom(%f);", zoom);
        boolean result = webView.executeScript(script);
        if (!result) {
            logger.warn("Could not set zoom: " + script);
        }
    }


    @Override
    public String getDisplayName() {
        return "Preview annotation strategy";
    }
}
