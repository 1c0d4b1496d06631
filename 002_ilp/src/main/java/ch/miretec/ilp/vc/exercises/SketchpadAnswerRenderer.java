/*
 * Shows a sketchpad answer in a web-based SVG editor, with the question's template image as
 * background, in two steps. onAnswer loads the editor page into the web view and records three
 * things for the given answer in parallel lists: the question reference, the SVG text prepared for
 * JavaScript, and the image URL. onExercise must run after onAnswer, because the lists are created
 * there; it then runs editor scripts in the page for each recorded entry. Stored answers may be
 * shapes JSON, which is converted to SVG, or SVG with an annotation, which is removed. Empty
 * answers start as a blank SVG sized like the fitted image.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.he.ImageHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.vc.img.SvgUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

@Deprecated
public class SketchpadAnswerRenderer extends ExerciseStrategy {
    private static ILogger LOG2 = ILPLogManager.getLogger(SketchpadAnswerRenderer.class);
    private static final String ANNOTATION_TEMPLATE = "templates/img/imageAnnotationMethodDrawTemplate.html";
    private static final String SVG_EDITOR_PAGE = "svgedit/ilp-svg-editor.html";
    private static final String SVG_EDITOR_IMAGES_PAGE = "svgedit/ilp-svg-editor-images-set.html";

    /**
     * Chosen once per instance: the annotation template on Android, the image-set editor page on
     * macOS, and the plain editor page on any other system.
     */
    private String editorPagePath = SystemHelper.isAndroidSystem() ? ANNOTATION_TEMPLATE
            : SystemUtils.IS_OS_MAC ? SVG_EDITOR_IMAGES_PAGE : SVG_EDITOR_PAGE;
    /**
     * The three lists are parallel, so index i of each belongs to the same answer. All three are
     * replaced on every onAnswer call.
     */
    private List<String> questionReferences;
    private List<String> preparedAnswers;
    private List<String> imageUrls;

    @Override
    public void onAnswer(ILPAnswer answerData) throws MigrationException {
        BookRepository answerRepository = BookRepository.getInstance();
        StringBuffer pageBuffer = new StringBuffer(400);
        // The lists are reset before the null check. A null answer therefore leaves them empty,
        // and a later onExercise does nothing.
        questionReferences = new ArrayList<>(3);
        preparedAnswers = new ArrayList<>(3);
        imageUrls = new ArrayList<>(3);

        if (answerData == null) {
            return;
        }

        // Get background image
        ILPAnswer templateAnswerObject = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE,
                answerData.getQuestion());

        // The background URL is the src attribute of the template answer's text. With no template
        // answer, or a null extraction result, an empty string is normalized instead.
        String templateAnswerText = null;
        if (templateAnswerObject != null) {
            templateAnswerText = templateAnswerObject.getText();
            templateAnswerText = StringHelper.extractStringFrom_after_until(templateAnswerText, "src=\"", "\"");
        }

        if (templateAnswerText == null) {
            templateAnswerText = "";
        }

        String imageUrl = AppDirectories.normalizeUrl(templateAnswerText);
        imageUrls.add(imageUrl);
        // 800 by 600 serves as both the displayed and the source size when the image size cannot
        // be read. Otherwise the source size is kept for the conversion below, while the displayed
        // size is fitted to the web view's size, first with forceFitSize_inSize and then with
        // fitSize_inSize.
        float imageWidth = 800, imageHeight = 600;
        float sourceImageWidth = imageWidth;
        float sourceImageHeight = imageHeight;
        PageSize imageSize = ImageHelper.imageSizeOfImageWithUrlString(imageUrl);

        if (imageSize != null) {
            sourceImageWidth = imageSize.width;
            sourceImageHeight = imageSize.height;
            PageSize screenSize = webView.getSize();
            imageSize = ImageHelper.forceFitSize_inSize(imageSize, screenSize);
            imageSize = ImageHelper.fitSize_inSize(imageSize, screenSize);
            imageWidth = imageSize.width;
            imageHeight = imageSize.height;
        }

        // Without an answer, start with an empty SVG sized like the image
        String userText = answerData.getText();
        // Blank text counts as empty, so answers holding only whitespace are replaced as well.
        boolean userTextEmpty = StringUtils.isBlank(userText);

        if (userTextEmpty) {
            // On macOS the blank SVG also holds two transparent rectangles twice the image height.
            // For an 800 by 600 image they are 1200 high and sit at x = -800 and x = 1600.
            if (SystemUtils.IS_OS_MAC) {
                userText = String.format(
                        "<svg width=\"%d\" height=\"%d\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns=\"http://www.w3.org/2000/svg\"><g><title>Layer 1</title><rect id=\"svg_2\" height=\"%d\" width=\"10\" x=\"%d\" y=\"-300\" opacity=\"0\" stroke-width=\"5\" fill=\"#FF0000\"/><rect id=\"svg_1\" height=\"%d\" width=\"10\" x=\"%d\" y=\"-300\" opacity=\"0\" stroke-width=\"5\" fill=\"#FF0000\"/></g></svg>",
                        (int) imageWidth, (int) imageHeight, ((int) imageHeight) * 2, ((int) imageWidth) * -1,
                        ((int) imageHeight) * 2, ((int) imageWidth) * 2);
            } else {
                userText = String.format(
                        "<svg width=\"%d\" height=\"%d\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns=\"http://www.w3.org/2000/svg\"><g><title>Layer 1</title></g></svg>",
                        (int) imageWidth, (int) imageHeight);
            }
        }

        // Shapes JSON is scaled from the source image size to the displayed size. If the
        // conversion throws, a warning is logged and the JSON is passed on unchanged.
        if (SvgUtils.isShapesJson(userText)) {
            try {
                userText = SketchpadSvgConverter.buildSvgMarkup(userText, imageWidth, imageHeight, sourceImageWidth,
                        sourceImageHeight);
                AppConfig.getInstance().getViewHelper()
                        .displayNoticeCode("message.exercise.sketchpad.preview.svg");
            } catch (Exception e) {
                LOG2.warn(String.format("Could get convert sketchpad answer to svg. Reason: %s", e), e);
            }
        } else {
            // Other answers only lose their annotation. On macOS the rectangles are then five
            // times the image height and placed at minus the width and at four times the width,
            // e.g. 3000 high at x = -800 and x = 3200 for 800 by 600. If removal throws, the text
            // stays as it was.
            if (SvgUtils.hasAnnotation(userText)) {
                // On macOS two invisible rectangles are added around the drawing
                try {
                    userText = SvgUtils.removeAnnotation(userText);
                    if (SystemUtils.IS_OS_MAC) {
                        userText = userText.replace("</svg>", String.format(
                                "<rect id=\"svg_2\" height=\"%d\" width=\"10\" x=\"%d\" y=\"-300\" opacity=\"0\" stroke-width=\"5\" fill=\"#FF0000\"/><rect id=\"svg_1\" height=\"%d\" width=\"10\" x=\"%d\" y=\"-300\" opacity=\"0\" stroke-width=\"5\" fill=\"#FF0000\"/></svg>",
                                ((int) imageHeight) * 5, ((int) imageWidth) * -1, ((int) imageHeight) * 5,
                                ((int) imageWidth) * 4));
                    }
                } catch (Exception e) {
                    LOG2.warn(String.format("Could not edit answer-svg with Json comment. Reason: %s", e), e);
                }
            }
        }

        String pageContent = pageBuffer.toString()
                .replace("${question.reference}", answerData.getQuestion().getReference())
                .replace("${answer.text}", userText).replace("${exercise.image.url}", imageUrl);
        pageBuffer.setLength(0);
        pageBuffer.append(pageContent);
        // Records this answer's entry for onExercise. The SVG text is prepared there so it can sit
        // inside a JavaScript string literal.
        questionReferences.add(answerData.getQuestion().getReference());
        String formattedContent = StringHelper.prepareStringForJavaScriptExecution(userText);
        preparedAnswers.add(formattedContent);

        // The editor page is read from the bundle resource named by editorPagePath, and its
        // ${text} placeholder receives the content of pageBuffer.
        String htmlContent = AppConfig.getInstance().getResourceHelper().contentOfBundleResource(editorPagePath, "ch.miretec.ilp.config");

        htmlContent = htmlContent.replace("${text}", pageBuffer);

        try {
            htmlContent = AppDirectories.normalizeUrl(htmlContent);

            webView.setContent(htmlContent, new URL("http://bundle/"));
        } catch (MalformedURLException e) {
            LOG2.error("Malformed url");
        }
    }

    @Override
    public void onExercise(ILPExercise exerciseData) throws ExerciseException {
        // For each entry, setupEditor runs first, then the usage dialog text (except on Android),
        // then loadSvg. A script whose result is not Boolean.TRUE is logged, and the loop carries
        // on with the next step.
        for (int i = 0; i < questionReferences.size(); i++) {
            String reference = questionReferences.get(i);
            String preparedAnswer = preparedAnswers.get(i);
            String imageUrl = imageUrls.get(i);

            String svgSetupScriptCall = "setupEditor();";

            if (!Boolean.TRUE.equals(webView.evaluateScript(svgSetupScriptCall))) {
                LOG2.error("Could not setupEditor: " + svgSetupScriptCall);
            }

            if (!SystemHelper.isAndroidSystem()) {
                String dialogInfoText = LocalizedStrings.localize("message.dialog.svgeditor.usage.info");
                // Apostrophes are escaped because the text is placed inside a single-quoted
                // JavaScript string.
                dialogInfoText = StringHelper.replaceAposWithEscapedApos(dialogInfoText);
                String setUsageInfoDialogTextCall = String.format("setUsageInfoDialogText('%s');", dialogInfoText);

                if (!Boolean.TRUE.equals(webView.evaluateScript(setUsageInfoDialogTextCall))) {
                    LOG2.error("Could not setUsageInfoDialogText(): " + setUsageInfoDialogTextCall);
                }
            }

            // loadSvg receives the question reference, the prepared SVG and the background URL
            // that onAnswer stored at the same index.
            String loadSvgCall = String.format(Locale.ENGLISH, "loadSvg ('%s', '%s', '%s') ;", reference,
                    preparedAnswer, imageUrl);
            boolean result = Boolean.TRUE.equals(webView.evaluateScript(loadSvgCall));

            if (!result) {
                LOG2.error("Could not loadSvg: " + loadSvgCall);
            }
        }
    }

    @Override
    public void fillContent(ILPExercise exercise, AnswerMode answerMode) throws MigrationException {
        // Intentionally empty; the editor page is loaded in onAnswer.
    }
}
