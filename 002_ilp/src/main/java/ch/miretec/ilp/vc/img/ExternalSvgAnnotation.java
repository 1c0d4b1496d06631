/*
 * Edits an image annotation outside the application by writing the note's SVG into a per-note
 * folder under the data directory, converting the background image next to it, and opening the SVG
 * or its folder. load() writes and opens the files first and then asks the user whether to take
 * over the edits; the first option makes the owner save, which reads the file back through
 * getContent(). On reading, the group holding the injected background image is removed so only the
 * drawing is stored. The zoom, read-only and reset hooks do nothing here.
 */
package ch.miretec.ilp.vc.img;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.ImageHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.constants.ViewerSettings;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.math.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

public class ExternalSvgAnnotation extends ImageAnnotationEditor {

    /**
     * Shared stem of the SVG and the converted image, so both sit in one folder under the same
     * base name.
     */
    private static final String annotationBaseName = "annotation";

    /**
     * Id put on the background image element; getContent() looks for it as a substring to tell the
     * injected background apart from the user's drawing.
     */
    private static final String backgroundImageId = "bg_image_57123";

    private static final String svgTemplatePath = "templates/img/imageAnnotationExternalSVGTemplate.svg";
    private static final String svgBackgroundTemplatePath = "templates/img/imageAnnotationExternalSVGBackgroundImageTemplate.svg";
    private static final String emptyTemplatePath = "templates/img/imageAnnotationExternalEmpty.html";
    private static final String scriptsTemplatePath = "templates/img/imageAnnotationExternalScripts.html";
    private static final String stylesTemplatePath = "templates/img/imageAnnotationExternalStyles.html";
    private static final String structureTemplatePath = "templates/img/imageAnnotationExternalStructureTemplate.html";

    /**
     * Both files are set by writeFiles(); getContent() reads svgFile, so writeFiles() has to run
     * before it.
     */
    private File svgFile;
    private File convertedImageFile;
    /**
     * True opens the SVG file itself; false opens its containing folder instead.
     */
    private boolean useInkscape;

    ExternalSvgAnnotation(WebView aWebView, PlatformImage aResource, String aNoteContent, String aUniqueId, ImageAnnotationViewController aAnnotationController, boolean aUseInkscape) {
        super(aWebView, aResource, aNoteContent, aUniqueId, aAnnotationController);
        useInkscape = aUseInkscape;
    }

    @Override
    public void load() {
        // The files are opened before the dialog, so the user edits externally while the choice
        // waits; option index 0 is the take-over choice.
        writeFiles();

        AppConfig.getInstance().getViewHelper().displayNoticeCode("message.openExternally");
        if (AppConfig.getInstance().getViewHelper().askOptionCode("title.svg.external.editor", "label.svg.external.editor", new String[]{"label.svg.external.editor.takover", "label.svg.external.editor.abort"}) == 0) {
            owner.save();
        }
    }

    public void writeFiles() {
        // Characters other than letters and digits in the note key become underscores, giving one
        // folder per note.
        String id = StringHelper.pruneAllExceptNumbersAndLetters(owner.getNoteKey(), "_");
        // The extension follows from the MIME type guessed from the image name; it only matters
        // when there is an image to convert.
        String fileExt = resource != null ? ConverterUtil.getFileExtensionForMimeType(ConverterUtil.mimeTypeForFilename(resource.getName())) : "";

        svgFile = new File(AppDirectories.getDataDirectory() + "/svg/" + id + "/" + annotationBaseName + ".svg");
        convertedImageFile = new File(AppDirectories.getDataDirectory() + "/svg/" + id + "/" + annotationBaseName + "." + fileExt);

        // The background refers to the converted image's absolute path, so convertedImageFile must
        // be set before this call.
        if (resource != null) {
            applyBackgroundImage();
        } else {
            loadDefaultSvg();
        }

        try {
            // write file:
            try {
                // If the SVG cannot be written, for instance while another process holds it, a
                // second attempt uses a random number in the name. A failure of that attempt
                // reaches the outer IOException handler.
                FileUtils.writeStringToFile(svgFile, content, "UTF8");
            } catch (Exception ex) {
                logger.warn("Could not write to svg file. Might be open by another process." + ex);

                int random = RandomUtils.nextInt();
                svgFile = new File(AppDirectories.getDataDirectory() + "/svg/" + id + "/" + annotationBaseName + random + ".svg");
                logger.info("Writing svg to random file: " + svgFile);
                FileUtils.writeStringToFile(svgFile, content, "UTF8");
            }

            // Write, convert and store the image into the same file directory:
            if (resource != null) {
                try {
                    // The image bytes go through a temporary file because the conversion works on
                    // paths. A conversion failure is only logged, and the SVG is still opened.
                    File tmpFile = File.createTempFile("image", ".tmp");
                    FileHelper.writeFile(tmpFile, resource.getImageData());
                    ImageHelper.convertFormat(tmpFile.getAbsolutePath(), convertedImageFile.getAbsolutePath(), fileExt);
                    tmpFile.delete();
                } catch (Exception ex) {
                    logger.error("Could not convert image to " + fileExt, ex);
                }
            }

            // Opening comes after both writes, so the external program finds the background image
            // already in place.
            openFile();

        } catch (IOException e) {
            // The notice shows both paths in one "(svg | image)" string.
            String location = String.format(Locale.ENGLISH, "(%s | %s)", svgFile, convertedImageFile);
            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.image.annotation.fileError", location);
            logger.warn("Could not write svg file: " + svgFile + " or " + convertedImageFile, e);
        }
    }

    private void loadDefaultSvg() {
        // The template is used only for an empty note; existing SVG is kept unchanged. Without a
        // background the placeholder is emptied and the canvas is fixed at 800 by 600.
        if (StringHelper.isBlank(content)) {
            content = readTemplate(svgTemplatePath);
            content = content.replace("${backgroundTemplate}", "");
            content = content.replace("${width}", "800");
            content = content.replace("${height}", "600");
        }
    }

    /**
     * Existing SVG gets the background template inserted right after its first opening svg tag; an
     * empty note starts from the SVG template instead. The placeholders are then filled with the
     * image size cut to whole pixels, the converted file's path and name, and the background id,
     * so an image 640.7 wide gives a width of 640. Any failure is logged and the content stays as
     * far as it got.
     */
    private void applyBackgroundImage() {
        try {
            String backgroundTemplateString = readTemplate(svgBackgroundTemplatePath);
            // add background image to existing svg document:
            if (StringUtils.isNotBlank(content)) {
                // The non-greedy pattern stops at the first '>', so only the first svg start tag
                // is matched and the background becomes the first content inside it.
                String openingSVGTagMatch = StringHelper.firstMatchingString(content, "(<svg[^>]*?>)");
                // When no svg tag is found, no background is inserted, but the placeholders below
                // are still replaced.
                if (openingSVGTagMatch != null) {
                    content = StringHelper.replaceFirstOccurrenceOfString_withString_inString(openingSVGTagMatch, openingSVGTagMatch + "\n" + backgroundTemplateString, content);
                }
            }
            // use svg template and add background image to it:
            else {
                content = readTemplate(svgTemplatePath);
                content = content.replace("${backgroundTemplate}", backgroundTemplateString);
            }

            content = content.replace("${width}", String.valueOf((int) resource.getImageSize().width));
            content = content.replace("${height}", String.valueOf((int) resource.getImageSize().height));
            content = content.replace("${path}", convertedImageFile.getAbsolutePath());
            content = content.replace("${filename}", convertedImageFile.getName());
            content = content.replace("${id}", backgroundImageId);

        } catch (Exception ex) {
            logger.error("Could not set svg with background image.", ex);
        }
    }

    private void openFile() {
        // On other operating systems nothing is opened and the files are only written.
        if (SystemUtils.IS_OS_WINDOWS || SystemUtils.IS_OS_MAC) {
            if (useInkscape) {
                // Without a configured program path, the system's default handler for SVG files
                // opens the file.
                if (!ViewerSettings.getInstance().useConfiguredInkscapePath()) {
                    AppConfig.getInstance().getResourceHelper().openFileExternally(svgFile);
                } else {
                    openWithInkscape();
                }
            } else {
                AppConfig.getInstance().getResourceHelper().openFileExternally(svgFile.getParentFile());
            }
        }
    }

    private void openWithInkscape() {
        String inkscapePath = ViewerSettings.getInstance().getInkscapePath();
        // The configured path and the file are passed as separate arguments, so spaces in either
        // are kept.
        String[] commandLine = new String[]{inkscapePath, svgFile.getPath()};
        try {
            // exec starts the process and returns without waiting for it, so only a failure to
            // launch is logged.
            Runtime.getRuntime().exec(commandLine);
            logger.info("Open svg: " + svgFile.getName() + " with configured inkscape path: " + ViewerSettings.getInstance().getInkscapePath());
        } catch (IOException ex) {
            logger.error("Could not open svg: " + svgFile + ", with inkscape path: " + inkscapePath, ex);
        }
    }

    @Override
    public String getLegacyContent() {
        // This strategy has no legacy content.
        return "";
    }

    @Override
    public String getMetaTemplate() {
        return emptyTemplatePath;
    }

    @Override
    public String getStylesTemplate() {
        return stylesTemplatePath;
    }

    @Override
    public String getScriptsTemplate() {
        return scriptsTemplatePath;
    }

    @Override
    public String getStructureTemplate() {
        return structureTemplatePath;
    }

    @Override
    public void reset() {

    }

    /**
     * Reads the SVG back from disk, removes the top-level g element whose id contains the
     * background id, or whose direct image child has such an id, and serialises the root. If
     * nothing matches, the file text is used as read. A read failure alerts the user and returns
     * null.
     */
    @Override
    public String getContent() {
        try {
            String svgContent = FileHelper.contentsOfFile(svgFile);

            // the precondition for this file is, that the file does already exist and has an 'svg' root element:
            String returningContent = null;
            XmlDocument svgDoc = null;
            try {
                svgDoc = new XmlDocument(svgContent);
            } catch (XmlException e) {
                logger.warn("Could not parse svg at:" + svgFile.getAbsolutePath());
            }
            if (svgDoc != null) {
                XmlElement docElement = svgDoc.getRoot();
                // iterate through all first level g-elements:
                List<XmlElement> gElements = docElement.getChildElements("g");
                // Only direct g children of the root are checked; deeper groups are not searched.
                if (gElements != null) {
                    for (XmlElement g : gElements) {
                        String idAttr = g.getAttribute("id").getValue();
                        if (idAttr != null && idAttr.contains(backgroundImageId)) {
                            // remove background image tag:
                            docElement.removeNode(g);
                            // set new content string:
                            returningContent = docElement.toXmlString();
                            // The outer loop stops at the first group that matches by its own id.
                            break;
                        } else {

                            List<XmlElement> images = g.getChildElements("image");
                            if (images != null) {
                                for (XmlElement img : images) {
                                    idAttr = img.getAttribute("id").getValue();
                                    if (idAttr != null && idAttr.contains(backgroundImageId)) {
                                        // remove group element:
                                        docElement.removeNode(g);
                                        // set new content string:
                                        returningContent = docElement.toXmlString();
                                        // This break ends only the search inside the current
                                        // group; the outer loop goes on with the next group, and a
                                        // later match serialises the root again.
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }
                // With no background found, or no g children, the file text is returned unchanged.
                if (returningContent == null) {
                    returningContent = svgContent;
                }
            }
            // escape apostrophes:
            returningContent = SvgUtils.escapeApostrophes(SvgUtils.replaceApostrophes(SvgUtils.ensureViewBox(SvgUtils.ensureWidthHeight(returningContent)), ""));
            return returningContent;

        } catch (IOException e) {
            Helper.logActionText_withException("Could not retrieve the content of the svg file: " + svgFile, e);
            AppConfig.getInstance().getViewHelper().alertWarningCode("message.read.file.error", svgFile);
            return null;
        }
    }

    @Override
    public void setReadOnly(boolean aReadOnly) {

    }

    @Override
    public void setZoom(float aZoom) {

    }

    @Override
    public String getDisplayName() {
        return "External editor" + " annotation strategy";
    }
}
