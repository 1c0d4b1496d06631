/*
 * Renders SVG drawing exercises as an HTML page of read-only previews. For each question,
 * fillContent chooses the user drawing and a background image URL by answer mode. It then adds a
 * toolbar with fullscreen, picture, media and print links, and embeds a preview from buildPreview
 * scaled to the web view's width. convertToSvg prepares stored drawings: plain SVG gets a view box
 * and size, annotated shapes JSON goes through SketchpadSvgConverter, and other annotated SVG
 * first has its annotation removed. The finished markup goes to buildExercisePage with one of two
 * templates, and appendQuestionAnswers shows only whether the exercise is solved.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.he.ImageHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.vc.img.SvgUtils;

import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class SvgExerciseRenderer extends ExerciseStrategy {
    private static ILogger LOG3 = ILPLogManager.getLogger(SvgExerciseRenderer.class);
    /**
     * Used unless the context has scenario B active, in which case SCENARIO_PLAYER_TEMPLATE
     * replaces it.
     */
    static final String EXERCISE_TEMPLATE = "exerciseSVGTemplate.html";
    static final String SCENARIO_PLAYER_TEMPLATE = "exerciseSVGTemplateScenarioPlayer.html";

    @Override
    public void fillContent(ILPExercise exercise, AnswerMode answerMode) throws MigrationException {
        BookRepository answerRepository = BookRepository.getInstance();
        StringBuffer exercisePageBuffer = new StringBuffer(400);

        if ((exercise.getText() != null) && (exercise.getText().length() > 0)) {
            exercisePageBuffer
                    .append(String.format(Locale.ENGLISH, "<div class='exerciseText'>%s</div>", exercise.getText()));
        }

        String pageTemplate = EXERCISE_TEMPLATE;
        if (context.isScenarioBActive()) {
            pageTemplate = SCENARIO_PLAYER_TEMPLATE;
        }

        Iterator<ILPQuestion> iterator = exercise.getQuestions().iterator();
        while (iterator.hasNext()) {
            ILPQuestion question = iterator.next();

            // All three answer kinds are read for each question. A renderer linked to a context
            // drops the user answer, so neither its drawing nor its image links are shown.
            ILPAnswer answerData = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_USER, question);
            ILPAnswer correctAnswerObject = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT, question);
            ILPAnswer templateAnswerObject = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE, question);

            if (isLinkedToContext()) {
                answerData = null;
            }

            String userText = "";

            // Solution mode never shows the user's drawing: userText stays empty and the preview
            // holds a blank SVG.
            if (answerMode != AnswerMode.EXERCISE_ANSWER_SOLUTION) {
                if ((answerData != null) && (answerData.getText() != null)) {
                    userText = answerData.getText();
                }
            }

            String imageUrl = "";

            // Outside user mode the background comes from the correct answer's src attribute. When
            // that gives an empty string, and always in user mode, the template answer's image is
            // used instead.
            if ((correctAnswerObject != null) && (answerMode != AnswerMode.EXERCISE_ANSWER_USER)) {
                imageUrl = correctAnswerObject.getText();
                imageUrl = StringHelper.extractStringFrom_after_until(imageUrl, "src=\"", "\"");
            }

            if ((imageUrl.length() == 0) && (templateAnswerObject != null)) {
                imageUrl = templateAnswerObject.getText();
                imageUrl = StringHelper.extractStringFrom_after_until(imageUrl, "src=\"", "\"");
            }
            // Covers a template answer whose text has no extractable src, so the length checks
            // below always see a string.
            if (imageUrl == null) {
                imageUrl = "";
            }

            if (question.getText() != null) {
                exercisePageBuffer.append(
                        String.format(Locale.ENGLISH, "<div class='questionText'>%s</div>", question.getText()));
            }

            // The fullscreen view link appears only when there is a background image. Media
            // buttons and image links are left out when the context disables media.
            exercisePageBuffer.append("<div class='toolbar noAnnotationInside'>");
            appendFullscreenEditLink(exercisePageBuffer);
            if (imageUrl.length() > 0) {
                appendFullscreenViewLink(exercisePageBuffer);
            }
            context.appendPictureButton(exercisePageBuffer);
            if (!context.isMediaDisabled()) {
                context.appendMediaButton(0, exercisePageBuffer, "toggleMediaLink");
                context.appendImageLinks(answerData != null ? answerData.getLinks() : null, exercisePageBuffer);
            }
            appendPrintLink(exercisePageBuffer);
            exercisePageBuffer.append("</div>");
            // The placeholder starts hidden and carries the question reference as its node id.
            exercisePageBuffer.append("<div class='mediaWidgetPlaceholder mediaPickPicture' data-node-id='${question.reference}' style='display: none;'></div>");

            String svgPreview = buildPreview(userText, imageUrl);

            // The mode class is built from the answer mode's code, e.g. mode2 for a mode whose
            // getCode returns 2. The localized fullscreen-edit label serves as the alt text.
            exercisePageBuffer.append(String.format(Locale.ENGLISH,
                    "<div class='noAnnotationInside fullscreenDrawing mode%d' data-question-reference='%s' alt='%s'>%s</div>&nbsp;&nbsp;",
                    answerMode.getCode(), "${question.reference}",
                    LocalizedStrings.localize("label.fullscreen.edit"), svgPreview));

            // Replacing on the whole accumulated buffer each pass works because earlier questions'
            // placeholders are already gone. ${mode.css} becomes display:none; when there is no
            // image, and the image URL placeholder, including the one in the preview's img tag,
            // gets this question's URL.
            String exercisePageTemplate = exercisePageBuffer.toString()
                    .replace("${question.reference}", question.getReference());
            String modeCss = "";
            if (StringUtils.isBlank(imageUrl)) {
                modeCss = "display:none;";
            }
            exercisePageTemplate = exercisePageTemplate.replace("${mode.css}", modeCss)
                    .replace("${exercise.image.url}", imageUrl);
            exercisePageBuffer.setLength(0);
            exercisePageBuffer.append(exercisePageTemplate);
        }

        buildExercisePage(exercise, pageTemplate, exercisePageBuffer, answerMode);
    }

    private String buildPreview(String userText, String imageUrl) {
        // The width is 1024 when there is no web view or no size, the view width less the margin
        // when that width is positive, and 600 otherwise.
        float svgMaxWidth = 1024;

        if (webView != null) {
            if (webView.getSize() != null) {
                PageSize webViewSize = webView.getSize();
                if (webView.getSize().width > 0) {
                    // Leave a margin of 40 points to the view's width
                    svgMaxWidth = webViewSize.width - 40;
                } else {
                    svgMaxWidth = 600;
                }
            }
        }

        // The drawing's own size is used unless an image URL is given and the image size can be
        // read with both sides non-zero. In that case the image size wins, so the drawing is
        // scaled in the image's coordinates.
        PageSize imageSize = SvgUtils.svgSize(userText);
        float svgWidth = imageSize.width;
        float svgHeight = imageSize.height;
        boolean hasImage = false;

        if (imageUrl.length() > 0) {
            try {
                // hasImage is set before the size lookup, so the img element is still emitted when
                // reading the size fails and only a warning is logged.
                hasImage = true;
                imageSize = ImageHelper.imageSizeOfImageWithUrlString(imageUrl);
                if (imageSize != null && imageSize.width != 0.0f && imageSize.height != 0.0f) {
                    svgWidth = imageSize.width;
                    svgHeight = imageSize.height;
                } else {
                    LOG3.warn(String.format(Locale.ENGLISH,
                            "Could not get image size with url: %s. Might be an invalid grafic format.", imageUrl));
                }
            } catch (Exception e) {
                LOG3.warn(String.format(Locale.ENGLISH, "Could not get scaled image size with url: %s. Reason: %s",
                        imageUrl, e.getMessage()));
            }
        }

        // The height keeps the aspect ratio at the maximum width. For example, a 2000 by 1000
        // image in a 1064-wide view gives width 1024 and height 512.
        float svgScaledHeight = svgHeight * svgMaxWidth / svgWidth;
        String svgPreviewText = buildSvgMarkup(userText, svgMaxWidth, svgScaledHeight, svgWidth, svgHeight);
        String previewExercisePage = "";

        // With an image, the img tag points to the ${exercise.image.url} placeholder that
        // fillContent fills in. Without one, the container is given the scaled height explicitly,
        // rounded to whole pixels by %.0f.
        if (hasImage) {
            previewExercisePage += String.format(Locale.ENGLISH, "<div class='svgPreview'>" + "<img src='%s'></img>"
                    + "%s" + "</div>", "${exercise.image.url}", svgPreviewText);
        } else {
            previewExercisePage += String.format(Locale.ENGLISH,
                    "<div class='svgPreview' style='height: %.0fpx'>" + "%s" + "</div>", svgScaledHeight,
                    svgPreviewText);
        }

        return previewExercisePage;
    }

    private String buildSvgMarkup(String svg, float imageWidth, float imageHeight, float originalWidth,
            float originalHeight) {
        String svgMarkup;

        // A null or empty drawing becomes a blank single-layer SVG. %f writes the sizes with six
        // decimals, e.g. width="1024.000000".
        if ((svg == null) || (svg.length() == 0)) {
            svgMarkup = String.format(Locale.ENGLISH,
                    "<svg width=\"%f\" height=\"%f\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns=\"http://www.w3.org/2000/svg\"><g><title>Layer 1</title></g></svg>",
                    imageWidth, imageHeight);
        } else {
            svgMarkup = convertToSvg(svg, imageWidth, imageHeight, originalWidth, originalHeight);
        }

        return svgMarkup;
    }

    public String convertToSvg(String svg, float imageWidth, float imageHeight, float originalWidth,
            float originalHeight) {
        String svgMarkup;

        // Shapes JSON is only recognized when the text has an annotation. In that case
        // SketchpadSvgConverter builds the markup and a notice about the converted preview is
        // displayed.
        if (!SvgUtils.hasAnnotation(svg)) {
            svgMarkup = SvgUtils.setViewBoxAndSize(svg, imageWidth, imageHeight, originalWidth, originalHeight);
        } else {
            if (SvgUtils.isShapesJson(svg)) {
                svgMarkup = SketchpadSvgConverter.buildSvgMarkup(svg, imageWidth, imageHeight, originalWidth,
                        originalHeight);
                AppConfig.getInstance().getViewHelper()
                        .displayNoticeCode("message.exercise.sketchpad.preview.svg");
            } else {
                svgMarkup = SvgUtils.removeAnnotation(svg);
                svgMarkup = SvgUtils.setViewBoxAndSize(svgMarkup, imageWidth, imageHeight, originalWidth,
                        originalHeight);
            }
        }

        return svgMarkup;
    }

    @Override
    public void onExercise(ILPExercise exerciseData) throws ExerciseException {
    }

    /**
     * If there is exercise specific content that goes after the question text
     * and before the question answer block, then it should be appended here.
     */
    @Override
    protected void appendQuestionAnswers(ILPExercise exercise, StringBuffer page) {
        page.append("<div class='answerBlock'>");
        // The answer block holds only a localized solved or unsolved label, chosen by isProcessed,
        // and not the drawings.
        if (exercise.isProcessed()) {
            page.append(LocalizedStrings.localize("label.exercisesFilter.solved.solved"));
        } else {
            page.append(LocalizedStrings.localize("label.exercisesFilter.solved.unsolved"));
        }
        page.append("</div>");
    }

}
