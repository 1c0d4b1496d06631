/*
 * Builds the HTML for a scenario player page by loading templates from the scenarioplayer template
 * folder and filling their ${...} placeholders. Each public page method starts from the structure
 * template returned by getTemplateKey, puts its own section into ${content} and passes the result
 * through the inherited render. renderFeedback builds feedback HTML on its own, so a caller can
 * hand it to renderEmbeddedContent as the feedback section. renderNoReferencePage produces a
 * fallback page, with course details when a product is given and a generic one otherwise.
 */
package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioEmbeddedContent;
import ch.miretec.ilp.book.mo.lr.ILPFeedback;
import ch.miretec.ilp.book.mo.lr.ILPFeedbackData;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class ScenarioPlayerRenderer extends WebV2PageTemplate {
    private static ILogger logger = ILPLogManager.getLogger(ScenarioPlayerRenderer.class);
    /**
     * Folder prefix that is put before each template file name loaded in this class.
     */
    protected final String templatePath = "templates/scenarioplayer/";

    public ScenarioPlayerRenderer(PortalPageController portalPageController) {
        super(portalPageController);
    }

    @Override
    public ScenarioPlayerWebView getPage() {
        // The cast expects the controller's page to be a ScenarioPlayerWebView; any other page
        // type fails with a ClassCastException.
        return (ScenarioPlayerWebView) super.getPage();
    }

    @Override
    protected String getTemplateKey() {
        // Returns the loaded structure template's contents rather than a key, loading it again on
        // each call, so every page starts from a fresh copy.
        return loadTemplate(templatePath + "scenarioPlayerStructureTemplate.html");
    }

    /**
     * The first list entry is the current feedback and the rest are older ones, so the list must
     * hold at least one entry. It must also be mutable, because renderOlderFeedbacks removes the
     * first entry from it.
     */
    public String renderFeedback(List<ILPFeedback> feedbacks) {
        String feedbackSection = loadTemplate(templatePath + "scenarioPlayerFeedbackSection.html");
        String maxPointsTemplate = loadTemplate(templatePath + "scenarioPlayerFeedbackMaxPoints.html");

        ILPFeedback currentFeedback = feedbacks.get(0);
        List<ILPFeedbackData> feedbackData = new ArrayList<>(currentFeedback.getFeebackData());

        // The full section is built only when the first data entry has non-blank text. Otherwise a
        // score alone yields a standalone points box, and with neither the result is an empty
        // string.
        if (CollectionUtils.isNotEmpty(feedbackData) && StringUtils.isNotBlank(feedbackData.get(0).getDataEntry())) {
            ILPFeedbackData firstEntry = feedbackData.get(0);
            // The user name is HTML-escaped, while the feedback text below is inserted as it is.
            String renderedTemplate = replacePlaceholder("${user}", StringEscapeUtils.escapeHtml4(currentFeedback.getUser().getName()), feedbackSection);
            renderedTemplate = replacePlaceholder("${text}", firstEntry.getDataEntry(), renderedTemplate);
            renderedTemplate = replacePlaceholder("${receivedAt}", ConverterUtil.formatTimestampNicely(currentFeedback.getFeedbackDate().toDate()), renderedTemplate);

            if (feedbacks.size() > 1) {
                //render older feedbacks
                renderedTemplate = replacePlaceholder("${olderFeedbacksSection}", renderOlderFeedbacks(feedbacks), renderedTemplate);
            }
            if (currentFeedback.getScoreRaw() != null) {
                //render max points reached section
                renderedTemplate = replacePlaceholder("${feedbackMaxPoints}", renderMaxPoints(currentFeedback, maxPointsTemplate, false), renderedTemplate);
            }
            return render(renderedTemplate);
        } else if (currentFeedback.getScoreRaw() != null) {
            return render(renderMaxPoints(currentFeedback, maxPointsTemplate, true));
        }
        return "";
    }

    private String renderMaxPoints(ILPFeedback currentFeedback, String maxPointsTemplate, boolean maxPointsOnly) {
        try {
            // "0.##" keeps at most two decimals and drops trailing zeros: 7.5 gives "7.5", 10.0
            // gives "10" and 3.333 gives "3.33".
            DecimalFormat df = new DecimalFormat("0.##");
            maxPointsTemplate = replacePlaceholder("${maxPoints}", formatMessage("scenario.player.label.reached.max.points", df.format(currentFeedback.getScoreRaw()), df.format(currentFeedback.getScoreMax())), maxPointsTemplate);

            // The CSS class tells a standalone points box apart from one nested inside a feedback
            // section.
            return replacePlaceholder("${additionalClasses}", maxPointsOnly ? "pFeedbackMaxPointsSectionStandalone" : "pFeedbackMaxPointsSectionWithinFeedback", maxPointsTemplate);
        } catch (Exception e) {
            logger.error("Could not fill feedback maxPoints section", e);
        }
        return "";
    }

    private String renderOlderFeedbacks(List<ILPFeedback> feedbacks) {
        try {
            String olderFeedbacksSection = loadTemplate(templatePath + "scenarioPlayerOlderFeedbacksCollapsible.html");
            String oldFeedbackItem = loadTemplate(templatePath + "scenarioPlayerOlderFeedbackItem.html");

            // Drops the current feedback so that the loop and the count in the label cover only
            // older entries: three feedbacks give a count of 2.
            feedbacks.remove(0);

            olderFeedbacksSection = replacePlaceholder("${showOlderFeedbacks}", formatMessage("label.feedback.older.feedbacks", feedbacks.size()), olderFeedbacksSection);

            StringBuilder olderFeedbacksBuilder = new StringBuilder();
            for (ILPFeedback feedback : feedbacks) {
                List<ILPFeedbackData> feedbackData = new ArrayList<>(feedback.getFeebackData());
                // Entries without data are skipped but were already counted in the label above.
                if (CollectionUtils.isNotEmpty(feedbackData)) {
                    String item = oldFeedbackItem;
                    ILPFeedbackData firstData = feedbackData.get(0);
                    item = replacePlaceholder("${user}", StringEscapeUtils.escapeHtml4(feedback.getUser().getName()), item);
                    item = replacePlaceholder("${text}", firstData.getDataEntry(), item);
                    item = replacePlaceholder("${receivedAt}", ConverterUtil.formatTimestampNicely(feedback.getFeedbackDate().toDate()), item);
                    olderFeedbacksBuilder.append(item);
                }
            }
            // If no older entry had data, an empty string is returned instead of an empty
            // collapsible.
            if (olderFeedbacksBuilder.length() > 0) {
                return replacePlaceholder("${items}", olderFeedbacksBuilder.toString(), olderFeedbacksSection);
            }
        } catch (Exception e) {
            logger.error("Could not create older feedbacks section with feedbacks: " + ArrayUtils.toString(feedbacks), e);
        }
        return "";
    }

    public String replaceSocketPlaceholders(String playerTemplate) {
        // Puts an already filled player template into the structure template's ${content} slot.
        return render(replacePlaceholder("${content}", playerTemplate, getTemplateKey()));
    }

    public String renderNoReferencePage(ILPCourseProduct ilpCourseProduct) {
        // Without a product the generic no-reference page is shown, with no course details.
        if (ilpCourseProduct == null) {
            String template = getTemplateKey();

            return render(replacePlaceholder("${content}", loadTemplate(templatePath + "scenarioPlayerElementNoReference.html"), template));
        }
        try {
            return renderNoReferenceWithCourse(ilpCourseProduct);
        } catch (Exception e) {
            logger.error("Could not create noValidRefPage with missingCourse section, create fallbackPage...", e);
            // The fallback passes null, which takes the branch above, so the recursion stops after
            // one step.
            return renderNoReferencePage(null);
        }
    }

    private String renderNoReferenceWithCourse(ILPCourseProduct product) {
        String template = getTemplateKey();
        String missingCourseSection = loadTemplate(templatePath + "scenarioPlayerElementNoReferenceWithCourseSection.html");
        // The course thumbnail URL comes from the viewer settings singleton for this product.
        missingCourseSection = replacePlaceholder("${ebookIconUrl}", ViewerSettings.getInstance().getCourseProductThumbUrl(product), missingCourseSection);
        missingCourseSection = replaceIn("${courseTitle}", product.getTitle(), missingCourseSection);

        return render(replacePlaceholder("${content}", missingCourseSection, template));
    }

    public String renderEmbeddedContent(ILPScenarioEmbeddedContent embeddedContent, ILPScenarioElement scenarioElement, String feedbackSection) {
        // Style and script tags are filled in first; the header, feedback and content slots
        // follow.
        String renderedTemplate = replaceKeyPlaceholders(getTemplateKey());
        // With no feedback, the ${feedbackSection} placeholder is left as it is in the template.
        if (StringUtils.isNotEmpty(feedbackSection)) {
            renderedTemplate = replacePlaceholder("${feedbackSection}", feedbackSection, renderedTemplate);
        }
        renderedTemplate = renderHeader(embeddedContent, scenarioElement, renderedTemplate);

        renderedTemplate = replacePlaceholder("${content}", renderText(embeddedContent), renderedTemplate);

        return render(renderedTemplate);
    }

    private String replaceKeyPlaceholders(String template) {
        // Adds the stylesheets and scripts for editable fields, search and media widgets to the
        // structure template's head slots.
        String additionalStyles = "<link rel='stylesheet' type='text/css' href='http://bundle/webResources/editableFields.css'/>";
        additionalStyles += "<link rel=\"stylesheet\" href=\"http://bundle/webResources/beook.css\" />";
        template = replacePlaceholder("${additionalStyles}", additionalStyles + "<link rel=\"stylesheet\" href=\"http://bundle/webResources/embeddedContent.css\" />", template);
        String additionalScripts = "<script type='text/javascript' src='http://bundle/ckeditorEditableILP/ckeditor.js'></script>";
        additionalScripts += "<script type='text/javascript' src='http://bundle/exercises/ILPEditableFields.min.js'></script>";
        additionalScripts += "<script type='text/javascript' src='http://localhost/bundle/search/ILPSearchWeb.min.js'></script>";
        additionalScripts += "<script type='text/javascript' src='http://localhost/bundle/webV2/ILPMediaWidgetLessons.min.js'></script>";
        template = replacePlaceholder("${additionalScripts}", additionalScripts, template);
        return template;
    }

    private String renderHeader(ILPScenarioEmbeddedContent embeddedContent, ILPScenarioElement scenarioElement, String template) {
        StringBuilder headerContent = new StringBuilder();
        String title = embeddedContent.getTitle();

        if (!StringUtils.isEmpty(title)) {
            // The title is stored percent-escaped and is decoded before it goes into the header.
            headerContent.append(StringHelper.decodeFromPercentEscapeString(title));
        }

        // A points label appears only for a non-zero maximum: 1 gives the singular "point" label
        // and 2.5 gives the plural one, while null or 0 adds nothing.
        if (scenarioElement.getMaxPoints() != null && scenarioElement.getMaxPoints().floatValue() != 0.0f) {
            headerContent.append(String.format("<span><p class='pEmbeddedContentMaxPoints'>%s %s</p></span>",
                    ConverterUtil.convertFloatToTrimmedFraction_maxDigits(scenarioElement.getMaxPoints(), 2),
                    scenarioElement.getMaxPoints().floatValue() == 1.0f ?
                            LocalizedStrings.localize("label.exercise.point") :
                            LocalizedStrings.localize("label.exercise.points")));
        }

        return replacePlaceholder("${header}", headerContent.toString(), template);
    }

    private String renderText(ILPScenarioEmbeddedContent embeddedContent) {
        String renderedTemplate = loadTemplate(templatePath + "scenarioPlayerEmbeddedContent.html");
        // The content's decoded text fills the embedded-content template, which then goes into
        // ${content} of the page.
        return replacePlaceholder("${text}", embeddedContent.getDecodedText(), renderedTemplate);
    }
}
