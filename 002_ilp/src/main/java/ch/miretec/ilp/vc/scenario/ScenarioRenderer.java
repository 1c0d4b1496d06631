package ch.miretec.ilp.vc.scenario;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.lr.ILPFeedback;
import ch.miretec.ilp.book.mo.lr.ILPFeedbackData;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;

import java.util.List;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Renders the pages of the scenario elements shown by the ScenarioController family: the body of
 * an element (max points), the head additions (scenario styles, read-only inputs), the feedback of
 * the active element and the prolog/epilog sections (scenario title).
 */
public class ScenarioRenderer {

    private static ILogger logger = ILPLogManager.getLogger(ScenarioRenderer.class);

    private ScenarioNavigator navigator;

    public ScenarioRenderer(ScenarioNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * The body of an element page, with the max points of the active element after the body tag
     * and the scenario's own previous/next links before the body's end (the element's own
     * navigation links are left out while a scenario shows it).
     */
    public String renderHtml(String html) {
        try {
            ILPScenarioElementResult result = ILPScenarioManager.getInstance().getActiveElementResult();
            if (result == null) {
                return html;
            }
            // Added before the max-points check, so every element page with an active result gets
            // the scenario links. quoteReplacement keeps a '$' or '\' in a localized label
            // literal. Without a closing body tag the page is left unchanged.
            html = html.replaceFirst("</body>", Matcher.quoteReplacement(navigationLinks() + "</body>"));
            ILPScenarioElement element = result.getScenarioElement();
            // With no max points, or zero, no points line is added, but the links from above stay
            // in place.
            if (element.getMaxPoints() == null || element.getMaxPoints().floatValue() == 0.0f) {
                return html;
            }
            // The singular label is used only for exactly 1.0f. A value of 2.5, for example, gets
            // the plural label.
            String points = String.format("<p class='exerciseMaxPoints'>%s %s</p>",
                    ConverterUtil.convertFloatToTrimmedFraction_maxDigits(element.getMaxPoints(), 2),
                    element.getMaxPoints().floatValue() == 1.0f
                            ? LocalizedStrings.localize("label.exercise.point")
                            : LocalizedStrings.localize("label.exercise.points"));
            return insertAfterBody(html, points);
        } catch (Exception e) {
            logger.error("Could not render max points of the active scenario element", e);
        }
        return html;
    }

    /**
     * The body of a topic page outside an eTest: rendered like every element page.
     */
    public String transformHtml(String html) {
        return renderHtml(html);
    }

    /**
     * The head additions of an element page: scenario styles, and the read-only script while the
     * inputs of the scenario are disabled.
     */
    public String renderBody(String html) {
        html += "<link rel=\"stylesheet\" href=\"http://bundle/webResources/scenarioplayer-default.css\" />";
        if (ILPScenarioManager.getInstance().disableInputFields()) {
            html += "<script type='text/javascript' src='http://localhost/bundle/webV2/ILPInputsReadOnly.min.js'></script>";
        }
        return html;
    }

    /**
     * The given head additions (renderBody, which the caller's getResourceUrl has applied) plus a
     * script that shows the feedback received for the active element at the top of the page.
     */
    public String renderFeedback(String html) {
        try {
            ILPScenarioElementResult result = ILPScenarioManager.getInstance().getActiveElementResult();
            if (result == null) {
                return html;
            }
            List<ILPFeedback> feedbacks = BookRepository.getInstance().findFeedbacksOfElement(result.getScenarioElement());
            if (feedbacks == null || feedbacks.isEmpty()) {
                return html;
            }
            // The section is built as markup first, then embedded in a script. It is inserted only
            // after DOMContentLoaded, because the body does not exist while the head is parsed.
            StringBuilder section = new StringBuilder("<div class='pFeedbackSection'>");
            for (ILPFeedback feedback : feedbacks) {
                section.append("<div class='pFeedbackItem'><p class='pFeedbackUser'>")
                        .append(StringEscapeUtils.escapeHtml4(feedback.getUser().getName()))
                        .append(" - ")
                        .append(ConverterUtil.formatTimestampNicely(feedback.getFeedbackDate().toDate()))
                        .append("</p>");
                for (ILPFeedbackData data : feedback.getFeebackData()) {
                    if (StringUtils.isNotBlank(data.getDataEntry())) {
                        section.append("<div class='pFeedbackText'>").append(data.getDataEntry()).append("</div>");
                    }
                }
                // The reached/max line appears only when a raw score was recorded.
                if (feedback.getScoreRaw() != null) {
                    section.append("<p class='pFeedbackMaxPoints'>")
                            .append(LocalizedStrings.localizeFormat("scenario.player.label.reached.max.points",
                                    ConverterUtil.convertFloatToTrimmedFraction_maxDigits(feedback.getScoreRaw(), 2),
                                    ConverterUtil.convertFloatToTrimmedFraction_maxDigits(feedback.getScoreMax(), 2)))
                            .append("</p>");
                }
                section.append("</div>");
            }
            section.append("</div>");
            // escapeEcmaScript is needed because the markup sits inside a single-quoted JavaScript
            // string. Without it, a quote or line break in the markup would end the string.
            // afterbegin puts the section above the existing body content.
            return html + "<script type='text/javascript'>document.addEventListener('DOMContentLoaded', function() {"
                    + "document.body.insertAdjacentHTML('afterbegin', '" + StringEscapeUtils.escapeEcmaScript(section.toString()) + "');});</script>";
        } catch (Exception e) {
            // On failure the head additions come back unchanged, with no partial feedback script.
            logger.error("Could not render feedback of the active scenario element", e);
        }
        return html;
    }

    /**
     * A prolog or epilog section, headed by the name of the current scenario.
     */
    public String renderSection(String html) {
        ILPScenario scenario = ILPScenarioManager.getInstance().getCurrentScenario();
        // With no current scenario or an empty name, no title is added.
        if (scenario == null || StringUtils.isEmpty(scenario.getName())) {
            return html;
        }
        return insertAfterBody(html, "<h1 class='pScenarioTitle'>" + StringEscapeUtils.escapeHtml4(scenario.getName()) + "</h1>");
    }

    private String navigationLinks() {
        return "<div class='exerciseNavigation pScenarioNavigation noAnnotationInside'>"
                + "<a href='http://scenario/scenario/previous'>&lt; " + StringEscapeUtils.escapeHtml4(LocalizedStrings.localize("label.navigate.previous.exercise")) + "</a> "
                + "<a href='http://scenario/scenario/next'>" + StringEscapeUtils.escapeHtml4(LocalizedStrings.localize("scenario.label.next")) + " &gt;</a></div>";
    }

    private String insertAfterBody(String html, String content) {
        // Matches the first body tag together with its attributes, and $1 puts that tag back
        // before the content. quoteReplacement stops a '$' in the content from being read as a
        // group reference. Without a body tag the page is unchanged.
        return html.replaceFirst("(<body[^>]*>)", "$1" + Matcher.quoteReplacement(content));
    }
}
