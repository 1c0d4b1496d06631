/*
 * Renders one exercise answer into the popup's web view and routes the popup's link clicks and
 * topic loads. showAnswer records the answer as current, fills an HTML template with the answer
 * text, and inserts script and stylesheet tags into the head. It then resolves placeholders,
 * optionally embeds resources and hands the markup to the web view. handleNavigation later reads
 * that current answer to reach its exercise, so showAnswer must run before any navigation is
 * handled.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.co.ILPResourceHtmlEmbedder;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.view.ViewEventSource;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.vc.exercises.ExerciseStrategy;

import java.util.List;
import java.util.Locale;

public class AnswerPopupController extends ViewActionHandler {

    private static ILogger logger = ILPLogManager.getLogger(AnswerPopupController.class);

    /**
     * Key passed to ViewerSettings.localizeString; the text it returns is used directly as the
     * page markup.
     */
    private String answerTemplateName = "exerciseAnswerTemplate.html";

    private List<ILPAnswer> answers;

    /**
     * Set as the first step of showAnswer, so it holds the last requested answer even when
     * rendering that answer fails.
     */
    private ILPAnswer currentAnswer;

    public AnswerPopupController(List<ILPAnswer> answers) {
        setAnswers(answers);
    }

    public void showAnswer(ILPAnswer answer) {
        String html;
        try {
            setCurrentAnswer(answer);

            // The template must carry the ${answer.text} placeholder; String.replace leaves the
            // markup unchanged when it is absent, and the answer would then not appear.
            html = ViewerSettings.getInstance().localizeString(answerTemplateName);

            String dispPadBlock = "";
            dispPadBlock = dispPadBlock.replace("${answerBlock}", dispPadBlock);

            // A null text becomes empty because String.format would otherwise print the word null
            // into the page.
            String answerText = answer.getText();
            if (answerText == null) {
                answerText = "";
            }

            String block = String.format("<div class='questionText'>%s</div><br/><div class='Loesung'>%s</div>", dispPadBlock, answerText);

            html = html.replace("${answer.text}", block);

            // Captures the whole opening head tag with its attributes, e.g. <head lang='de'>, so
            // the replacement below keeps it and appends the meta, script and link tags right
            // after it.
            String headTag = StringHelper.firstMatchingString(html, "(<head[^>]*?>)");

            String metaTag = "<meta http-equiv='Content-Type' content='application/xhtml+xml; charset=UTF-8' />";

            // The extra exercise script comes from the current answer's issue, so currentAnswer
            // must already be set at this point.
            String js = metaTag
                    + "<script type='text/javascript' src='http://localhost/bundle/webBase/jquery-2.2.4.min.js'></script>"
                    + " <script type='text/javascript' src='http://localhost/bundle/webBase/jquery-ui.min.js'></script>"
                    + " <script type='text/javascript' src='http://localhost/bundle/webBase/ui-touch-punch.js'></script>"
                    + " <script type='text/javascript' src='http://localhost/bundle/webBase/ILPWebBase.min.js'></script>"
                    + " <script type='text/javascript' src='http://localhost/bundle/search/ILPSearchWeb.min.js'></script>"
                    + " <script type='text/javascript' src='http://localhost/bundle/search/ILPWebAdditions.min.js'></script>"
                    + " <script type='text/javascript' src='" + ILPBookHelper.getAdditionalExerciseJS(getCurrentAnswer().getQuestion().getExercise().getIssue()) + "'></script>"
                    + "<link type='text/css' href='http://localhost/bundle/webResources/StyleAdditions.css' rel='stylesheet'/> ";

            // If the template has no head tag, headTag is null and the scripts are not inserted.
            String content = (headTag + js);
            if (headTag != null) {
                html = html.replace(headTag, content);
            }

            String css = ExerciseStrategy.getExerciseCssPath(answer.getQuestion().getExercise().getIssue());

            String additionalExerciseCSS = ILPBookHelper.getAdditionalExerciseCSS(getCurrentAnswer().getQuestion().getExercise().getIssue());

            // Stylesheets go in by replacing the closing head tag, so they follow the scripts and
            // base styles placed after the opening tag. The ${app.code} placeholder in the first
            // link is filled by the later replacement, which must stay after this step.
            content = String.format(Locale.ENGLISH, "<link type='text/css' href='http://bundle/webResources/${app.code}.css' rel='stylesheet'/> "
                    + "<link type='text/css' href='http://localhost/stylesheet.css' rel='stylesheet'/> "
                    + "<link type='text/css' href='http://localhost/bundle/" + css + "' rel='stylesheet'/>"
                    + "<link type='text/css' href='" + additionalExerciseCSS + "' rel='stylesheet'/>"
                    + "</head>");
            html = html.replace("</head>", content);

            // Markup without an html element is treated as a fragment and wrapped in a minimal
            // XHTML document. This happens after the head insertions, so the wrapper's head stays
            // empty.
            if (!html.contains("<html")) {
                String fragmentTemplate = "<?xml version='1.0' encoding='utf-8'?> "
                        + "<html xmlns='http://www.w3.org/1999/xhtml'> "
                        + "<head> "
                        + "</head> "
                        + "<body> "
                        + "%s "
                        + "</body></html>";
                html = String.format(Locale.ENGLISH, fragmentTemplate, html);
            }

            // Runs after all insertions so that placeholders in the template and in the added
            // links are both filled. The language code is lower-cased, so DE becomes de.
            html = html.replace("${app.code}", AppConfig.getInstance().getString("ILPView.app.code"));
            html = html.replace("${language.code}", getCurrentAnswer().getQuestion().getExercise().getIssue().getCourse().getLanguageCode().toLowerCase());
            // Expands self-closed a, div and iframe tags, e.g. <div id='x'/> becomes <div
            // id='x'></div>, since HTML parsing does not treat these tags as closed.
            html = html.replaceAll("<(a|div|iframe)([^>]*?)/>", "<$1$2></$1>");

            // Embedding stays on unless the disableResourceEmbedder lookup for the answer's course
            // returns true; false is the fallback passed in.
            boolean disableEmbedder = ILPBookHelper.hasPropertyInherited_forCourse("disableResourceEmbedder", answer.getQuestion().getExercise().getIssue().getCourse(), false);
            if (!disableEmbedder) {
                ILPResourceHtmlEmbedder resourceHtmlEmbedder = new ILPResourceHtmlEmbedder();
                html = resourceHtmlEmbedder.embeddResourcesInHtml(html, currentAnswer.getQuestion().getExercise().getIssue());
            }
            html = AppDirectories.normalizeUrl(html);
            getWebView().setContent(html, AppDirectories.getServerBaseUrl());

            // With the dumpHtml profile flag set, the final markup is also written out under a
            // name built from the issue id, e.g. answerPopup-42.html.
            if (UserDefaults.getProfile().getBooleanOrDefault("dumpHtml", false)) {
                ILPInitializer.instance().dumpHtml(html, "answerPopup-" + currentAnswer.getQuestion().getExercise().getIssue().getIssueId() + ".html");
            }

        } catch (Exception ex) {
            // Any failure is only logged with the answer number; the web view keeps its previous
            // content and the caller gets no signal.
            logger.error("Could not position at answer: " + answer.getNumber(), ex);

        }

    }

    public void handleEvent(String eventName, String value) {

    }

    public void onViewEvent(ViewEventSource eventSource, Request request) {

    }

    public boolean handleNavigation(Request request, WebHelper.UIWebViewNavigationType navigationType) {

        // Uses a navigation handler that the view factory builds for this controller, given the
        // current answer's exercise, and returns that handler's result unchanged.
        boolean handled = ILPViewRegistry.getInstance().getViewFactory().createNavigationHandler(this).handleExerciseUrl(getWebView(), request, navigationType, getCurrentAnswer().getQuestion().getExercise());
        return handled;
    }

    public List<ILPAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<ILPAnswer> answers) {
        this.answers = answers;
    }

    public ILPAnswer getCurrentAnswer() {
        return currentAnswer;
    }

    public void setCurrentAnswer(ILPAnswer currentAnswer) {
        this.currentAnswer = currentAnswer;
    }

    @Override
    protected void loadTopicWithSearch(ILPTopic topic, String searchText, SearchResult searchContext) {
        ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, searchText, 0, searchContext, null);
    }

    @Override
    protected void loadTopic(ILPTopic topic, boolean showAnswers) {
        // The showAnswers flag is not used; the topic is loaded as a search load with no search
        // text and no search context.
        loadTopicWithSearch(topic, (String) null, (SearchResult) null);
    }

}
