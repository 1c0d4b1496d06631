/*
 * Hosts a Literally Canvas sketch editor for an answer inside a web view and feeds it the stored
 * drawing. onAnswer must run first: it recreates three parallel lists of question reference,
 * drawing text and background image URL and loads the HTML page built from a template. onExercise
 * then walks those lists and calls JavaScript to set the background, set up the editor and load
 * the sketch. onResize reuses the same lists to rescale the canvas. Answers stored as plain SVG
 * get a localized message page instead of the editor.
 */
package ch.miretec.ilp.vc.exercises;

import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.he.ImageHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPResourceHtmlEmbedder;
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

/**
 *  This class is responsible for hosting the literally canvas editor (javascript)
 *
 */
public class SketchpadAnswerEditor extends ExerciseStrategy
{
    private final static ILogger logger = ILPLogManager.getLogger(SketchpadAnswerEditor.class);
    /**
     * Parallel lists read with the same index in onExercise and onResize; onAnswer adds one entry
     * to each.
     */
    private List<String> references;
    private List<String> texts;
    private List<String> imageUrls;

    /**
     * Resolved through bundleUrl in onAnswer to get the page whose ${text} placeholder is filled.
     */
    private static String templateName = "exerciseSketchpadEditAnswerTemplate.html";

    @Override
    public void onAnswer(final ILPAnswer answer) throws MigrationException
    {
        BookRepository answerRepository = BookRepository.getInstance();
        StringBuffer buffer = new StringBuffer(400);
        // The lists are recreated before the null check, so a null answer leaves them empty and
        // later onExercise and onResize calls do nothing.
        references = new ArrayList<String>(3);
        texts = new ArrayList<String>(3);
        imageUrls = new ArrayList<String>(3);

        if (answer == null)
        {
            return;
        }
        ILPAnswer templateAnswer = null;
        // With a context set, the template answer comes from it; otherwise the repository's first
        // template answer for the same question is used.
        if (context != null)
        {
            templateAnswer = context.getAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE, answer.getQuestion());
        }
        else
        {
            templateAnswer = BookRepository.getInstance().getFirstAnswer(ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE, answer.getQuestion());
        }

        String text = answer.getText() != null ? answer.getText() : "";
        // Returning here leaves the lists empty, so no editor scripts run later for this answer.
        if (SvgUtils.isPlainSvg(text))
        {
            String svgMessage = String.format("<?xml version='1.0' encoding='utf-8'?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta content=\"http://www.w3.org/1999/xhtml; charset=utf-8\" http-equiv=\"Content-Type\"/></head><body><p style='text-align:center;font-family:Helvetica;font-size:2em;margin:5em;'>%s</p></body></html>", LocalizedStrings.localize("message.exercise.svg.not.compatible"));
            webView.setContent(svgMessage, null);
            return;
        }

        String imageSrc = "";
        if (templateAnswer != null)
        {
            String templateText = templateAnswer.getText();
            // Takes the text between src=" and the next quote, e.g. a template of <img
            // src="img/a.png"> yields img/a.png; a missing attribute gives null, which is reset to
            // empty below.
            imageSrc = StringHelper.extractStringFrom_after_until(templateText, "src=\"", "\"");
        }
        if (imageSrc == null)
        {
            imageSrc = "";
        }

        String imageUrl = AppDirectories.normalizeUrl(imageSrc);
        imageUrls.add(imageUrl);
        String html = buffer.toString()
                .replace("${question.reference}", answer.getQuestion().getReference())
                .replace("${answer.text}", text)
                .replace("${exercise.image.url}", imageUrl);
        buffer.setLength(0);
        buffer.append(html);

        references.add(answer.getQuestion().getReference());
        // The JavaScript-escaped form is what onExercise later passes to the editor functions.
        text = StringHelper.prepareStringForJavaScriptExecution(text);
        texts.add(text);

        String page = bundleUrl(templateName)
                .replace("${text}", buffer);
        // URLs inside the finished page are normalized, and the language code is substituted for
        // the exercise.
        page = AppDirectories.normalizeUrl(page);
        page = replaceLanguageCode(page, answer.getQuestion().getExercise());
        try
        {
            webView.setContent(page, new URL("http://bundle/"));
        }
        catch (MalformedURLException e)
        {
            logger.warn("Malformed url");
        }
    }

    @Override
    public void fillContent(ILPExercise exercise, ExerciseStrategy.AnswerMode viewHost) throws MigrationException
    {
    }

    @Override
    public void onExercise(final ILPExercise exercise) throws ExerciseException
    {
        super.onExercise(exercise);
        AppSettings settings = AppSettings.getInstance();
        String editorLanguage = settings.getLanguage();
        // For each entry the script order is background image, then editor setup, then sketch
        // load; a failed script is logged and the remaining calls still run.
        for (int i = 0; i < references.size(); i++)
        {
            String reference = references.get(i);
            String text = texts.get(i);
            String imageUrl = imageUrls.get(i);
            PageSize size = webView.getSize();
            float scale = computeImageScale(imageUrl, size);

            // Locale.ENGLISH keeps a dot as the decimal separator, so a scale prints as 1.860000
            // rather than 1,860000 and parses as a JavaScript number.
            String backgroundCall = String.format(Locale.ENGLISH, "setBackgroundImage('%s','%s', %f)", reference, imageUrl, scale);
            if (!webView.executeScript(backgroundCall))
            {
                logger.warn("Could not setBackgroundImage: " + backgroundCall);
            }

            String call = String.format(Locale.ENGLISH, "setupEditor ('%s', '%s') ;", reference, editorLanguage);
            if (!webView.executeScript(call))
            {
                logger.warn("Could not setupEditor: " + call);
            }

            if (SvgUtils.hasAnnotation(text))
            {
                // An SVG carrying an annotation is reduced to that annotation, which is the form
                // loadSketch receives.
                text = SvgUtils.extractAnnotation(text);
            }
            if (StringUtils.isBlank(text))
            {
                // A blank drawing is replaced with a minimal sketch holding only the primary,
                // secondary and background colors.
                text = "{\"colors\":{\"primary\":\"hsla(0, 0%, 0%, 1)\",\"secondary\":\"hsla(0, 0%, 100%, 1)\",\"background\":\"#FFF\"}}";
            }

            text = stripPlaceholders(text);
            // Backslashes are doubled before quotes are escaped, so the text survives inside a
            // single-quoted JavaScript string; the reverse order would double the backslash added
            // before each quote.
            text = text.replace("\\", "\\\\");
            text = text.replace("'", "\\'");

            call = String.format(Locale.ENGLISH, "loadSketch('%s', '%s', '%s', %f);", reference, text, imageUrl, scale);
            if (!webView.executeScript(call))
            {
                logger.warn("Could not loadSketch: " + call);
            }
        }
    }

    private String stripPlaceholders(String text)
    {
        // Literal backslash-n sequences become a marker, so the backslash doubling that follows
        // does not touch them.
        text = text.replace("\\n", "===!newline!===");
        return text;
    }

    @Override
    public void onResize(int width, int height)
    {
        // One scaleCanvas call per entry, each scale computed from the new size instead of the
        // current web view size.
        for (int i = 0; i < references.size(); i++)
        {
            String imageUrl = imageUrls.get(i);
            float scale = computeImageScale(imageUrl, new PageSize(width, height));
            String call = String.format(Locale.ENGLISH, "scaleCanvas(%f);", scale);
            if (!webView.executeScript(call))
            {
                logger.warn("Could not scaleCanvas: " + call);
            }
        }
    }

    /**
     * Makes the image's around 93% of the entire canvas width
     */
    private float computeImageScale(String imageUrl, PageSize size)
    {
        // 1 is returned when the URL is blank or when reading the image size throws.
        float scale = 1;
        try
        {
            if (StringUtils.isNotBlank(imageUrl))
            {
                PageSize imageSize = null;
                ILPResourceHtmlEmbedder embedder = new ILPResourceHtmlEmbedder();
                // Embedded URLs are resolved to bytes through the embedder; any other URL has its
                // size read directly.
                if (embedder.isEmbeddedPkUrl(imageUrl))
                {
                    byte[] encoded = embedder.fetchResourceByPkUrl(imageUrl).getData();
                    imageSize = ImageHelper.imageSizeOfImageWithData(encoded);
                }
                else
                {
                    imageSize = ImageHelper.imageSizeOfImageWithUrlString(imageUrl);
                }
                // Example: a view 800 wide and an image 400 wide give 2 × 0.93 = 1.86.
                scale = (size.width / imageSize.width) * 0.93f; // add a margin of 7%
            }
        }
        catch (Exception e)
        {
            // A failure is only logged at info level, and the scale stays 1.
            logger.info(String.format("Could get scale of image with url: %s. Reason: %s", imageUrl, e));
        }
        return scale;
    }

}
