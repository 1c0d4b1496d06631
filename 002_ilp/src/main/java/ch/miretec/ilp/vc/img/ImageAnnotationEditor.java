/*
 * Base for the annotation editors shown in a web view. The static create() picks a concrete
 * strategy from the requested type, the annotatable flag, the stored note and the viewer settings.
 * Each subclass supplies its own meta, style, script and structure template paths. load() reads a
 * shared structure template, substitutes those templates and other placeholders into it, and hands
 * the page to the web view with a fixed base URL. getContent() reads the annotation back from the
 * web view by content id unless a subclass overrides it.
 */
package ch.miretec.ilp.vc.img;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.constants.ViewerSettings;

import java.net.URL;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles the image annotation. This class has a factory method to create an annotation strategy, either to annotate the image
 * or to display the image only.
 */
public abstract class ImageAnnotationEditor {

    static ILogger logger = ILPLogManager.getLogger(ImageAnnotationEditor.class);

    private static final String structureTemplate = "templates/img/imageAnnotationStructureTemplate.html";

    /**
     * Base URL passed to the web view when loading the page and substituted for ${basePath};
     * relative references in the page resolve against it.
     */
    private static final String bundleUrl = "http://bundle/";

    protected WebView webView;
    protected PlatformImage resource;
    /**
     * The note's stored annotation, possibly empty; subclasses may rewrite it before use.
     */
    protected String content;
    /**
     * Key under which the web view returns this editor's content.
     */
    protected String contentId;
    private boolean modified;

    protected ImageAnnotationViewController owner;

    /**
     * When true, getImagePath() serves the image through the server's imageresource path instead
     * of its own location.
     */
    protected boolean useImageResource = false;

    public enum AnnotationEditorType {
        IMAGE_ANNOTATION_DIRECT_DEFAULT("default"),
        IMAGE_ANNOTATION_DIRECT_PREVIEW("preview"),
        IMAGE_ANNOTATION_DIRECT_SKETCHPAD("sketchpad"),
        IMAGE_ANNOTATION_DIRECT_SVGEDITOR("svgEditor"),
        IMAGE_ANNOTATION_DIRECT_SVGEDITOR_STYLUS("svgEditorStylus");

        private String value;
        private static final Map<String, AnnotationEditorType> byValue = new HashMap<String, AnnotationEditorType>();

        static {
            // Each value string maps to one constant; the table is filled once, when the enum is
            // loaded.
            for (AnnotationEditorType type : EnumSet.allOf(AnnotationEditorType.class)) {
                byValue.put(type.getValue(), type);
            }
        }

        AnnotationEditorType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * An unknown or null value falls back to PREVIEW, so an unrecognised type string leads
         * create() to the preview strategy.
         */
        public static AnnotationEditorType fromValue(String value) {
            AnnotationEditorType type = byValue.get(value);
            if (type == null) {
                type = IMAGE_ANNOTATION_DIRECT_PREVIEW;
            }
            return type;
        }
    }

    ImageAnnotationEditor(WebView aWebView, PlatformImage aResource, String aNoteContent, String aUniqueId, ImageAnnotationViewController aAnnotationController) {
        webView = aWebView;
        resource = aResource;
        content = aNoteContent;
        contentId = aUniqueId;
        modified = false;
        owner = aAnnotationController;
    }

    public static ImageAnnotationEditor create(WebView aWebView, PlatformImage aResource, String aNoteContent, String aUniqueId, boolean aAnnotatable, ImageAnnotationViewController anAnnotationController) {
        return create(aWebView, aResource, aNoteContent, aUniqueId, aAnnotatable, anAnnotationController, AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_DEFAULT);
    }

    public static ImageAnnotationEditor create(WebView aWebView, PlatformImage aResource, String aNoteContent, String aUniqueId, boolean aAnnotatable, ImageAnnotationViewController anAnnotationController, AnnotationEditorType type) {
        // A null type is treated like the default type.
        if (type == null) {
            type = AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_DEFAULT;
        }

        // Images that are not annotatable, and the preview type, get the preview strategy.
        if (aAnnotatable && !type.equals(AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_PREVIEW)) {

            // Sketchpad is chosen when it is requested, or when the type is default and sketchpad
            // is the configured editor, and in both cases only if the note is empty or
            // SvgUtils.hasAnnotation accepts it. For example, a default type with sketchpad
            // configured and an empty note gives sketchpad.
            if (((ViewerSettings.getInstance().isSketchpadEditor() && type.equals(AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_DEFAULT)) || type.equals(AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SKETCHPAD)) && (SvgUtils.hasAnnotation(aNoteContent) || StringHelper.isEmpty(aNoteContent))) {
                return new SketchpadAnnotationStrategy(aWebView, aResource, aNoteContent, aUniqueId, anAnnotationController);
            } else if (((!ViewerSettings.getInstance().isSketchpadEditor() && !type.equals(AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SKETCHPAD)) || (!SvgUtils.isPlainSvg(aNoteContent))) && !ViewerSettings.getInstance().isSvgEditor() && !ViewerSettings.getInstance().isExternalAppEditor() && !ViewerSettings.getInstance().isExternalFolderEditor() && !type.equals(AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SVGEDITOR) && !type.equals(AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_SVGEDITOR_STYLUS) && !ViewerSettings.getInstance().isSvgStylusEditor()) {
                logger.error("Undefined configuration to create imageAnnotationEditor. Returning sketchpad as a default.");
                return new SketchpadAnnotationStrategy(aWebView, aResource, aNoteContent, aUniqueId, anAnnotationController);
            } else {
                // In the remaining cases the external app setting wins over the external folder
                // setting, and anything else gets the SVG editor strategy; only the settings
                // decide here, not the type.
                if (ViewerSettings.getInstance().isExternalAppEditor()) {
                    return new ExternalSvgAnnotation(aWebView, aResource, aNoteContent, aUniqueId, anAnnotationController, true);
                } else if (ViewerSettings.getInstance().isExternalFolderEditor()) {
                    return new ExternalSvgAnnotation(aWebView, aResource, aNoteContent, aUniqueId, anAnnotationController, false);
                } else {
                    return new SvgEditAnnotationStrategy(aWebView, aResource, aNoteContent, aUniqueId, anAnnotationController);
                }
            }
        } else {
            return new PreviewAnnotationStrategy(aWebView, aResource, aNoteContent, aUniqueId, anAnnotationController);
        }
    }

    @Deprecated
    abstract public String getLegacyContent();

    /**
     * Subclasses may override this to change ${basePath}; load() still passes the fixed bundle URL
     * to the web view.
     */
    public String getBasePath() {
        return bundleUrl;
    }

    abstract public String getMetaTemplate();

    abstract public String getStylesTemplate();

    abstract public String getScriptsTemplate();

    abstract public String getStructureTemplate();

    abstract public void reset();

    abstract public void setReadOnly(boolean aReadOnly);

    abstract public void setZoom(float aZoom);

    abstract public String getDisplayName();

    // Load the html document into the web view
    public void load() {
        String htmlString = buildHtmlDocument();

        try {
            // With the dumpHtml profile flag on, the built page is also written out for inspection
            // before it is loaded.
            if (UserDefaults.getProfile().getBooleanOrDefault("dumpHtml", false)) {
                ILPInitializer.instance().dumpHtml(htmlString, "imageAnnotation.html");
            }
            webView.setContent(htmlString, new URL(bundleUrl));
        } catch (Exception e) {
            logger.error("Malformed url");
        }
    }

    public String getContent() {
        try {
            // A web view that is not a CourseViewApi fails the cast and yields an empty string, as
            // does any failure inside getContent.
            CourseViewApi swebView = (CourseViewApi) webView;
            return swebView.getContent(contentId);
        } catch (Exception e) {
            logger.debug("Could not cast webView to UIWebViewSearchWeb. Returning empty content.", e);
            return "";
        }
    }
    //-------------------------------------------------------------------------
    // Get the html document described by the annotationStructure template
    // Replace the placeholders with their content
    //-------------------------------------------------------------------------
    protected String buildHtmlDocument() {
        // Substitutions run from the inside out: base path, meta, scripts, styles and structure,
        // then URL normalisation, language code and title. Because the base path goes first, a
        // ${basePath} inside the editor templates is left as it is, while normalisation does see
        // their content.
        String imageAnnotationHTMLString = replaceTitleTag(replaceLanguageCode(AppDirectories.normalizeUrl(replaceEditorStructure(replaceEditorStyles(replaceEditorScripts(replaceEditorMeta(replaceBasePath(readTemplate(structureTemplate)))))))));
        return imageAnnotationHTMLString;
    }

    protected String replaceBasePath(String aDocumentContents) {
        return aDocumentContents.replace("${basePath}", getBasePath());
    }

    private String replaceEditorMeta(String aDocumentContents) {
        return aDocumentContents.replace("${editorMeta}", readTemplate(getMetaTemplate()));
    }

    private String replaceEditorScripts(String aDocumentContents) {
        return aDocumentContents.replace("${editorScripts}", readTemplate(getScriptsTemplate()));
    }

    private String replaceEditorStyles(String aDocumentContents) {
        return aDocumentContents.replace("${editorStyles}", readTemplate(getStylesTemplate()));
    }

    private String replaceEditorStructure(String aDocumentContents) {
        return aDocumentContents.replace("${editorStructure}", readTemplate(getStructureTemplate()));
    }

    private String replaceTitleTag(String aDocumentContents) {
        // The title placeholder is emptied.
        return aDocumentContents.replace("${titleTag}", "");
    }

    /**
     * Without an image the result is empty. Otherwise it is the imageresource URL when
     * useImageResource is set, else the image's own URL if it has one, else the server URL plus
     * the image name; for example, an internal image a.png with the flag off gives the server URL
     * followed by a.png.
     */
    protected String getImagePath() {
        String file = "";
        if (resource != null) {

            if (useImageResource) {
                file = AppDirectories.getServerUrl() + "imageresource/" + resource.getName();
            } else {
                // It is external:
                if (resource.hasUrl()) {
                    file = resource.getUrl().toString();
                } else {
                    // Internal:
                    file = AppDirectories.getServerUrl() + resource.getName();
                }
            }
        }
        return file;
    }

    //-------------------------------------------------------------------------
    // Read a html template and returns the contents as a string.
    //-------------------------------------------------------------------------
    protected String readTemplate(String aTemplateFile) {

        // check for an app specific template first:

        String folderName = StringHelper.extractLeadingString_beforeLast(aTemplateFile, "/");
        String fileName = StringHelper.extractTrailingString_after(aTemplateFile, "/");

        // For templates/img/x.html the folder is templates/img and the file x.html, so the first
        // lookup is templates/img/ followed by the app code, an underscore and x.html.
        String sReturn = FileHelper.contentsOfAppConfigBundleResource(folderName + "/" + AppConfig.getInstance().getString("ILPView.app.code") + "_" + fileName);

        // Each later lookup runs only when the previous one returned null, and if all three fail
        // the result is null.
        if (sReturn == null) {
            sReturn = FileHelper.contentsOfAppConfigBundleResource(aTemplateFile);
        }

        if (sReturn == null) {
            sReturn = FileHelper.contentsOfConfigBundleResource(aTemplateFile);
        }

        return sReturn;
    }

    private String replaceLanguageCode(String aDocumentContents) {
        // Filled with the current application language setting.
        return aDocumentContents.replace("${language.code}", AppSettings.getInstance().getLanguage());
    }

    /**
     * @return the modified
     */
    protected boolean isModified() {
        return modified;
    }

    /**
     * @param aModified the modified to set
     */
    protected void setModified(boolean aModified) {
        this.modified = aModified;
    }

    /**
     * Takes effect for later calls to getImagePath().
     */
    public void setUseImageResource(boolean useImageResource) {
        this.useImageResource = useImageResource;
    }
}
