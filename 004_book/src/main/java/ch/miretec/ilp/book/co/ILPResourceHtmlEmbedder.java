/*
 * Rewrites resource references inside course content so that they point at stored resources by
 * primary key. The public entry points walk a course's issues, or a given list of topics or
 * exercises. They hand each HTML text to embeddResourcesInHtml, which finds tag attributes by
 * regex, resolves each value through fetchResourceByIdentifierOrHref and substitutes a pk URL, and
 * then write the changed entity back through its DAO. Each batch runs in an ORMLite transaction
 * while holding the monitor of the shared connection source, and is followed by a pass over the
 * issue's CSS resources that turns url(...) values into bare pks and custom font names into hash
 * codes. The remaining helpers turn a pk URL back into its resource and href URL.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.persistence.MigrationException;

import com.j256.ormlite.misc.TransactionManager;

import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ILPResourceHtmlEmbedder
{
    private static final ILogger logger = ILPLogManager.getLogger(ILPResourceHtmlEmbedder.class);
    /**
     * Group 1 is the tag name, group 2 the attribute name and group 3 the value between quotes,
     * which may not contain '>'. The last matched character is the closing quote. Matching resumes
     * after that quote and the next match needs a '<', so only the first of these attributes in
     * each tag is handled.
     */
    private static final String HTML_REFERENCE_REGEX = "<(image|link|img|source|a|script|track|embed|object)[^>]*?(xlink:href|href|src|data)=['\"]([^>]*?)['\"]";
    /**
     * Group 1 is everything between "url(" and the first ")", quotes and spaces included, so a
     * replacement swaps the whole argument.
     */
    private static final String CSS_REFERENCE_REGEX = "url[\\s]*\\(([^\\)]*)\\)";
    /**
     * Group 1 is the font list up to the next ';', '}' or line break; at most one whitespace
     * character may follow the colon.
     */
    private static final String FONT_REFERENCE_REGEX = "font-family:\\s?([^;}\\n]*)";

    /**
     * Progress is reported before each issue as counter divided by issue count, so 4 issues give
     * 0.25, 0.5, 0.75 and 1.0. An empty issue list never reaches the division. An exception
     * escaping one issue stops the remaining issues and is only logged.
     */
    public void embedResourcesOfCourse(ILPCourseDef course, DownloadListener loaderDownloadListener)
    {
        ILPCourseDef courseTmp = course;
        logger.info(new StringBuilder("Starting to embedd resource references of course: ").append(courseTmp.getCourseId()).append(", ").append(courseTmp.getReference()).toString());
        float size = (float) course.getIssues().size();
        int counter = 1;
        try {
            for (ILPIssueDef issue : course.getIssues()) {
                if (loaderDownloadListener != null) {
                    loaderDownloadListener.onProgress(((float) (counter++)) / size);
                }
                embeddResourcesOfIssue(issue);
            }
            logger.info(new StringBuilder("Finished embeding referenced resources of course: ").append(courseTmp.getCourseId()).toString());
        } catch (Exception e) {
            logger.error(new StringBuilder("Could not embed referenced resources of course: ").append(course).toString(), e);
        }
    }

    /**
     * The issue is refreshed from the database before its topics and exercises are read. Topics
     * and the exercise tree run in two separate transactions: a SQLException in the first is
     * logged and the second still runs, and the CSS pass runs last in every case. Answers of
     * template type are skipped here.
     */
    public void embeddResourcesOfIssue(final ILPIssueDef issue)
    {
        PersistenceManager.getInstance().refreshIssueDef(issue);
        try {
            // Locking the connection source serializes this transaction with any other code that
            // synchronizes on the same object, as every batch in this class does.
            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                    public Void call() throws Exception {
                        for (ILPTopic topic : issue.getTopics()) {
                            try {
                                ILPResourceHtmlEmbedder.this.embedTopic_regex_issue(topic, ILPResourceHtmlEmbedder.HTML_REFERENCE_REGEX, issue);
                            } catch (Throwable t) {
                                ILPResourceHtmlEmbedder.logger.warn(new StringBuilder("Could not embed referenced resources of topic: ").append(topic).toString(), t);
                            }
                        }
                        return null;
                    }
                });
            }
        } catch (SQLException e) {
            logger.error(new StringBuilder("Error embedding reference of topics in issue: ").append(issue).toString(), e);
        }
        try {
            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                    public Void call() throws Exception {
                        for (ILPExercise exercise : issue.getExercises()) {
                            try {
                                ILPResourceHtmlEmbedder.this.embedExercicse_regex_issue(exercise, ILPResourceHtmlEmbedder.HTML_REFERENCE_REGEX, issue);
                            } catch (Throwable t) {
                                ILPResourceHtmlEmbedder.logger.warn(new StringBuilder("Could not embed referenced resources of exercise: ").append(exercise).toString(), t);
                            }
                            // Questions are still processed when their exercise failed, since the
                            // catch above covers only the exercise text.
                            for (ILPQuestion question : exercise.getQuestions()) {
                                try {
                                    ILPResourceHtmlEmbedder.this.embedQuestion_regex_issue(question, ILPResourceHtmlEmbedder.HTML_REFERENCE_REGEX, issue);
                                } catch (Throwable t) {
                                    ILPResourceHtmlEmbedder.logger.warn(new StringBuilder("Could not embed referenced resources of question: ").append(question).toString(), t);
                                }
                                for (ILPAnswer answer : question.getAnswers()) {
                                    try {
                                        if (!(answer.getAnswerType() == ILPAnswer.AnswerType.ANSWER_TYPE_TEMPLATE)) {
                                            ILPResourceHtmlEmbedder.this.embedAnswer_regex_issue_resourceGroups(answer, ILPResourceHtmlEmbedder.HTML_REFERENCE_REGEX, issue);
                                        }
                                    } catch (Throwable t) {
                                        ILPResourceHtmlEmbedder.logger.warn(new StringBuilder("Could not embed referenced resources of answer: ").append(answer).toString(), t);
                                    }
                                }
                            }
                        }
                        return null;
                    }
                });
            }
        } catch (SQLException e2) {
            logger.error(new StringBuilder("Error embedding references in exercises in issue: ").append(issue).toString(), e2);
        }
        embedResourcesInCssOfIssue(issue);
    }

    /**
     * Each topic is refreshed inside the transaction and embedded with its own issue. Unlike the
     * issue pass, one failing topic stops the rest of the list, but the callable still returns
     * normally, so earlier topics stay committed. Only the issue of the first topic gets the CSS
     * pass, and a null or empty list skips that pass.
     */
    public void embeddResourcesOfTopics(final List<ILPTopic> topics)
    {
        try {
            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                    public Void call() throws Exception {
                        try {
                            for (ILPTopic topic : topics) {
                                PersistenceManager.getInstance().refreshTopic(topic);
                                ILPResourceHtmlEmbedder.this.embedTopic_regex_issue(topic, ILPResourceHtmlEmbedder.HTML_REFERENCE_REGEX, topic.getIssue());
                            }
                        } catch (Throwable t) {
                            ILPResourceHtmlEmbedder.logger.warn(new StringBuilder("Could not embed referenced resources of topic: ").append(topics).toString(), t);
                        }
                        return null;
                    }
                });
            }
        } catch (SQLException e) {
            logger.error(new StringBuilder("Error embedding reference of topic: ").append(topics).toString(), e);
        }
        if (!(topics == null || topics.isEmpty())) {
            embedResourcesInCssOfIssue(topics.get(0).getIssue());
        }
    }

    /**
     * Every exercise is embedded against the issue of the first one in the list, and a null or
     * empty list does nothing. Answers of every type, templates included, are rewritten here. The
     * CSS pass for that issue runs after the transaction.
     */
    public void embeddResourcesOfExercises(final List<ILPExercise> exercises)
    {
        if (!(exercises == null || exercises.isEmpty())) {
            final ILPIssueDef issue = exercises.get(0).getIssue();
            try {
                synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                    TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                        public Void call() throws Exception {
                            for (ILPExercise exercise : exercises) {
                                try {
                                    ILPResourceHtmlEmbedder.this.embedExercicse_regex_issue(exercise, ILPResourceHtmlEmbedder.HTML_REFERENCE_REGEX, issue);
                                } catch (Throwable t) {
                                    ILPResourceHtmlEmbedder.logger.warn(new StringBuilder("Could not embed referenced resources of exercise: ").append(exercise).toString(), t);
                                }
                                for (ILPQuestion question : exercise.getQuestions()) {
                                    try {
                                        ILPResourceHtmlEmbedder.this.embedQuestion_regex_issue(question, ILPResourceHtmlEmbedder.HTML_REFERENCE_REGEX, issue);
                                    } catch (Throwable t) {
                                        ILPResourceHtmlEmbedder.logger.warn(new StringBuilder("Could not link referenced resources of question: ").append(question).toString(), t);
                                    }
                                    for (ILPAnswer answer : question.getAnswers()) {
                                        try {
                                            ILPResourceHtmlEmbedder.this.embedAnswer_regex_issue_resourceGroups(answer, ILPResourceHtmlEmbedder.HTML_REFERENCE_REGEX, issue);
                                        } catch (Throwable t) {
                                            ILPResourceHtmlEmbedder.logger.warn(new StringBuilder("Could not link referenced resources of answer: ").append(answer).toString(), t);
                                        }
                                    }
                                }
                            }
                            return null;
                        }
                    });
                }
            } catch (SQLException e) {
                logger.error(new StringBuilder("Error embedding references in exercises in issue: ").append(issue).toString(), e);
            }
            embedResourcesInCssOfIssue(issue);
        }
    }

    /**
     * Rewrites every resource of the issue in the CSS resource group within one transaction. An
     * exception from a single stylesheet is caught inside embeddResourcesInCss, so the loop goes
     * on with the next one.
     */
    private void embedResourcesInCssOfIssue(final ILPIssueDef issue)
    {
        try {
            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
                    public Void call() throws Exception {
                        for (ILPResource css : BookRepository.getInstance().getIssueResources(issue, new ILPResource.ResourceGroup[]{ILPResource.ResourceGroup.RESOURCE_GROUP_CSS}, null)) {
                            ILPResourceHtmlEmbedder.this.embeddResourcesInCss(css);
                        }
                        return null;
                    }
                });
            }
        } catch (SQLException e) {
            logger.error(new StringBuilder("Error embedding referenced resources of css's in issue: ").append(issue).toString(), e);
        }
    }

    protected void embedTopic_regex_issue(ILPTopic topic, String refRegex, ILPIssueDef issue)
    {
        // The topic's HTML lives in its resource's data string; topics without a resource are left
        // alone.
        ILPResource resource = topic.getResource();
        if (resource != null) {
            embedResourcesInResource(resource, issue);
        }
    }

    protected void embedExercicse_regex_issue(ILPExercise exercise, String assetRegex, ILPIssueDef issue)
    {
        String embeddedText;
        String exerciseText = exercise.getText();
        // Null or empty text is skipped. Failures in rewriting or in the DAO update are logged
        // here and never reach the caller, so the caller's warning handlers only see other errors.
        if (!StringUtils.isEmpty(exerciseText)) {
            try {
                embeddedText = embeddResourcesInHtml(exerciseText, issue);
                exercise.setText(embeddedText);
                PersistenceManager.getInstance().getExerciseDao().update(exercise);
            } catch (Exception e) {
                logger.error(new StringBuilder("Could not embed resources in exercise: ").append(exercise).toString(), e);
            }
        }
    }

    protected void embedQuestion_regex_issue(ILPQuestion question, String assetRegex, ILPIssueDef issue)
    {
        String embeddedText;
        String text = question.getText();
        // Same flow as for exercises, writing the question's text back through the question DAO.
        if (!StringUtils.isEmpty(text)) {
            try {
                embeddedText = embeddResourcesInHtml(text, issue);
                question.setText(embeddedText);
                PersistenceManager.getInstance().getQuestionDao().update(question);
            } catch (Exception e) {
                logger.error(new StringBuilder("Could not embed resources in question: ").append(question).toString(), e);
            }
        }
    }

    protected void embedAnswer_regex_issue_resourceGroups(ILPAnswer answer, String assetRegex, ILPIssueDef issue)
    {
        String embeddedText;
        String text = answer.getText();
        // Same flow again for an answer's text. The answer type is not checked here; the callers
        // decide whether templates are included.
        if (!StringUtils.isEmpty(text)) {
            try {
                embeddedText = embeddResourcesInHtml(text, issue);
                answer.setText(embeddedText);
                PersistenceManager.getInstance().getAnswerDao().update(answer);
            } catch (Exception e) {
                logger.error(new StringBuilder("Could not embed resources in answer: ").append(answer).toString(), e);
            }
        }
    }

    private void embedResourcesInResource(ILPResource htmlResource, ILPIssueDef issue)
    {
        // A null data string comes back from embeddResourcesInHtml as null and is still written
        // back.
        if (htmlResource != null) {
            String html = htmlResource.getDataString();
            try {
                htmlResource.setDataString(embeddResourcesInHtml(html, issue));
                PersistenceManager.getInstance().getResourceDao().update(htmlResource);
            } catch (Exception e) {
                logger.error(new StringBuilder("Could not embed resources in resource: ").append(htmlResource).toString(), e);
            }
        }
    }

    /**
     * Returns a copy of the HTML in which each resolved local reference is replaced by its pk URL.
     * Values ending in ".html", empty values, inline images and external http(s) URLs are left as
     * they are; null input gives null.
     */
    public String embeddResourcesInHtml(String html, final ILPIssueDef courseInfo)
    {
        if (html == null) {
            return null;
        }
        // Flag 2 is Pattern.CASE_INSENSITIVE, so tag and attribute names match in any case, while
        // the href/src checks below compare case-sensitively.
        Matcher matcher = Pattern.compile(HTML_REFERENCE_REGEX, 2).matcher(html);
        StringBuffer buffer = new StringBuffer(html.length());
        int offset = 0;
        while (matcher.find()) {
            String tagName = StringHelper.substringWithRange(html, matcher.start(1), matcher.end(1));
            String attribute = StringHelper.substringWithRange(html, matcher.start(2), matcher.end(2));
            String attributeValueStr = StringHelper.substringWithRange(html, matcher.start(3), matcher.end(3));
            // The match ends on the closing quote, so the inserted attribute reuses the same quote
            // style.
            String quoteStr = Character.toString(html.charAt(matcher.end() - 1));
            // The value is run through decodeFromPercentEscapeString before it is classified, and
            // this decoded form is what goes into data-original.
            String attributeValue = StringHelper.decodeFromPercentEscapeString(attributeValueStr);
            if (!(attributeValue.endsWith(".html") || StringUtils.isEmpty(attributeValue) || attributeValue.startsWith("data:image/"))) {
                boolean isAsset = false;
                boolean isExternalUrl = false;
                boolean isResourceUrl = false;
                String refId = null;
                if ("href".equals(attribute) || "src".equals(attribute)) {
                    if (attributeValue.startsWith("http://localhost/asset/")) {
                        isAsset = true;
                        refId = StringHelper.extractString_after(attributeValue, "http://localhost/asset/");
                    }
                    if (refId == null && attributeValue.startsWith("http://localhost/resource/")) {
                        isResourceUrl = true;
                        refId = StringHelper.extractString_after(attributeValue, "http://localhost/resource/");
                    }
                    if (refId == null && attributeValue.startsWith("http") && !attributeValue.startsWith("http://localhost")) {
                        isExternalUrl = true;
                    }
                    if (refId == null && attributeValue.startsWith("http://localhost/")) {
                        refId = StringHelper.extractString_after(attributeValue, "http://localhost/");
                    }
                }
                if (refId == null) {
                    refId = attributeValue;
                }
                // Backslash separators become slashes, so "img\a.png" is looked up as "img/a.png".
                refId = refId.replace("\\", "/");
                if (!isExternalUrl) {
                    ILPResource resource = fetchResourceByIdentifierOrHref(refId, isAsset, courseInfo);
                    if (resource == null || isResourceUrl) {
                        String link = attributeValue.trim();
                        String scheme = AppConfig.getInstance().getString("ILPBase.application.url.scheme");
                        if (!(link.contains(".html") || link.contains(".xhtml") || link.startsWith("http://localhost") || link.startsWith("data:image/") || link.startsWith("\u201c") || link.startsWith("mailto:") || link.startsWith(ILPBookSettingsHelper.instance().applicationUrlSchemeComplete()) || link.startsWith("www.") || link.startsWith("http://") || link.startsWith("https://") || link.startsWith("#") || link.startsWith(new StringBuilder(String.valueOf(scheme)).append("://").toString()))) {
                            logger.warn(new StringBuilder("No resource found for link: ").append(link).append(" in issue: ").append(courseInfo).toString());
                        }
                    } else {
                        // replace the reference by the pk url and keep the original value as extra attribute
                        buffer.append(html.substring(offset, matcher.start(3)));
                        buffer.append(formatResourcePkUrl(resource) + quoteStr);
                        buffer.append(" data-original=" + quoteStr + attributeValue);
                        offset = matcher.end(3);
                    }
                }
            }
        }
        // The tail after the last replacement is always appended. The buffer can only be empty for
        // empty input, in which case the input itself is returned.
        buffer.append(html.substring(offset, html.length()));
        return buffer.length() > 0 ? buffer.toString() : html;
    }

    public void embeddResourcesInCss(ILPResource cssResource)
    {
        try {
            // URL references are rewritten before font names, both on the same text, and the
            // result is persisted. An exception is logged and not rethrown.
            cssResource.setDataString(embeddCssFontNamesByPk(embeddCssUrlReferencesByPk(cssResource)));
            PersistenceManager.getInstance().getResourceDao().update(cssResource);
        } catch (Exception e) {
            logger.error(new StringBuilder("Could not update resource with embedded css values: ").append(cssResource).toString(), e);
        }
    }

    private String embeddCssUrlReferencesByPk(ILPResource cssResource)
    {
        // Each url(...) argument is passed through normalizeQuotedString and trimmed, then
        // resolved in the stylesheet's own issue and replaced by the bare pk, so url('img/b.png')
        // with pk 7 becomes url(7). Absolute, "www" and inline image values are kept.
        Matcher matcher = Pattern.compile(CSS_REFERENCE_REGEX, 2).matcher(cssResource.getDataString());
        StringBuffer buffer = new StringBuffer(cssResource.getDataString().length());
        int offset = 0;
        while (matcher.find()) {
            String attributeValue = StringHelper.normalizeQuotedString(StringHelper.substringWithRange(cssResource.getDataString(), matcher.start(1), matcher.end(1))).trim();
            if (!(attributeValue.toLowerCase().startsWith("https://") || attributeValue.toLowerCase().startsWith("http://") || attributeValue.toLowerCase().startsWith("www") || attributeValue.contains("data:image/"))) {
                ILPResource resource = fetchResourceByIdentifierOrHref(attributeValue, false, cssResource.getIssue());
                if (resource != null) {
                    buffer.append(cssResource.getDataString().substring(offset, matcher.start(1)));
                    buffer.append(resource.getPk());
                    offset = matcher.end(1);
                } else if (!StringHelper.isNumericString(attributeValue)) {
                    logger.warn(new StringBuilder("No resource found to link with value: ").append(attributeValue).toString());
                }
            }
        }
        // The buffer stays empty only when nothing was replaced, and then the original text is
        // returned as it is.
        return buffer.length() > 0 ? buffer.append(cssResource.getDataString().substring(offset, cssResource.getDataString().length())).toString() : cssResource.getDataString();
    }

    /**
     * Rewrites every font-family list. Standard fonts stay, wrapped in single quotes, and generic
     * families stay unquoted. Any other name becomes the quoted String.hashCode of its bare name.
     * So "My Font", Arial, sans-serif turns into the quoted hash of My Font, then 'Arial', then
     * sans-serif, joined by commas without spaces.
     */
    public String embeddCssFontNamesByPk(String cssText)
    {
        Matcher matcher = Pattern.compile(FONT_REFERENCE_REGEX, 2).matcher(cssText);
        StringBuffer buffer = new StringBuffer(cssText.length());
        int offset = 0;
        while (matcher.find()) {
            List<String> sourceList = StringHelper.convertSeparatedStringToArray_separator(matcher.group(1), ",");
            List<String> newList = new ArrayList<String>();
            for (String fontName : sourceList) {
                fontName = StringUtils.trim(fontName);
                // Quoted names are unquoted first, so the comparisons below see the bare name and
                // the hash does not depend on the quote style.
                if (fontName.startsWith("\"") || fontName.startsWith("'")) {
                    fontName = StringHelper.normalizeQuotedString(fontName);
                }
                // standard fonts, generic families and already hashed (numeric) names are kept, any other font name is replaced by its hash
                if (fontName.matches("Helvetica|Times New Roman|Arial Black|Comic Sans MS|Lucida Sans Unicode|Trebuchet MS|Courier New|Lucida Console|Georgia|Arial|Impact|Verdana|Palatino Linotype|Tahoma")) {
                    newList.add(new StringBuilder("'").append(fontName).append("'").toString());
                } else if (fontName.matches("sans-serif|sans|serif|cursive|fantasy|monospace|inherit|initial")) {
                    newList.add(fontName);
                } else if (fontName.matches("-?\\d+")) {
                    newList.add(new StringBuilder("'").append(fontName).append("'").toString());
                } else {
                    newList.add(new StringBuilder("'").append(String.valueOf(fontName.hashCode())).append("'").toString());
                }
            }
            String encodedFontNames = StringHelper.convertArrayToSeparatedString_separator(newList, ",");
            buffer.append(cssText.substring(offset, matcher.start(1)));
            buffer.append(encodedFontNames);
            offset = matcher.end(1);
        }
        // Every font-family match appends to the buffer, so the original text comes back only when
        // no font-family occurs.
        return buffer.length() > 0 ? buffer.append(cssText.substring(offset, cssText.length())).toString() : cssText;
    }

    /**
     * Lookups are tried in a fixed order until one resolves: by identifier (for assets) or by href
     * in the given issue, then the same in the course's first issue, then the hrefs "assets/" +
     * value and "xassets/" + value, and finally the href with its last path segment URL-encoded.
     * The first-issue step runs only when the course is not issue based and the given issue is not
     * already the first one. An exception is logged and skips the remaining steps.
     */
    public ILPResource fetchResourceByIdentifierOrHref(String hrefId, boolean isAsset, ILPIssueDef courseInfo)
    {
        ILPResource resource = null;
        try {
            if (hrefId.startsWith("http://localhost/")) {
                hrefId = StringHelper.extractString_after(hrefId, "http://localhost/");
            }
            if (isAsset) {
                resource = BookRepository.getInstance().getResourceByIdentifierInIssue(hrefId, courseInfo);
            } else {
                resource = BookRepository.getInstance().getResourceByHref(hrefId, courseInfo);
            }
            // fall back to the first issue, the asset folders and finally the url encoded file name
            if (resource == null) {
                ILPIssueDef firstIssue = courseInfo.getCourse().firstIssue();
                if (!(courseInfo.getCourse().isIssueBased() || firstIssue.equals(courseInfo))) {
                    if (isAsset) {
                        resource = BookRepository.getInstance().getResourceByIdentifierInIssue(hrefId, firstIssue);
                    } else {
                        resource = BookRepository.getInstance().getResourceByHref(hrefId, firstIssue);
                    }
                }
            }
            if (resource == null) {
                resource = BookRepository.getInstance().getResourceByHref(new StringBuilder("assets/").append(hrefId).toString(), courseInfo);
            }
            if (resource == null) {
                resource = BookRepository.getInstance().getResourceByHref(new StringBuilder("xassets/").append(hrefId).toString(), courseInfo);
            }
            if (resource == null) {
                String[] pathElements = hrefId.split("/");
                // Only the last segment is encoded, with UTF-8 form encoding, so "img/my file.png"
                // is tried as "img/my+file.png".
                pathElements[pathElements.length - 1] = URLEncoder.encode(pathElements[pathElements.length - 1], "UTF-8");
                String encodedHrefId = "";
                for (int i = 0; i < pathElements.length; i++) {
                    if (i < pathElements.length - 1) {
                        encodedHrefId = new StringBuilder(String.valueOf(encodedHrefId)).append(pathElements[i]).append("/").toString();
                    } else {
                        encodedHrefId = new StringBuilder(String.valueOf(encodedHrefId)).append(pathElements[i]).toString();
                    }
                }
                resource = BookRepository.getInstance().getResourceByHref(encodedHrefId, courseInfo);
            }
        } catch (Exception e) {
            logger.error(new StringBuilder("Could not fetch resource to modify link: ").append(hrefId).toString(), e);
        }
        // When nothing resolved, a leading "./" or "../" is handed to pruneRelativePath and the
        // whole lookup chain is retried with the path it returns.
        if (resource == null && hrefId.startsWith("./")) {
            return fetchResourceByIdentifierOrHref(StringHelper.pruneRelativePath(hrefId), isAsset, courseInfo);
        }
        if (resource == null && hrefId.startsWith("../")) {
            return fetchResourceByIdentifierOrHref(StringHelper.pruneRelativePath(hrefId), isAsset, courseInfo);
        }
        return resource;
    }

    public String fetchAndEncodeToResourcePkUrl(String hrefUrl, boolean isAsset, ILPIssueDef issue)
    {
        // Gives an empty string when the reference cannot be resolved.
        return formatResourcePkUrl(fetchResourceByIdentifierOrHref(hrefUrl, isAsset, issue));
    }

    public static String formatResourcePkUrl(ILPResource resource)
    {
        return resource != null ? new StringBuilder("http://localhost/database/resource/pk/").append(resource.getPk()).toString() : "";
    }

    /**
     * Inverse of the pk URL: returns the resource's href under the resource base URL. It returns
     * "" when the value is not a pk URL or the lookup yields no resource, and null only when the
     * lookup throws MigrationException.
     */
    public String fetchAndDecodeFromResourcePkUrl(String tagValue)
    {
        try {
            return formatResourceHrefUrl(fetchResourceByPkUrl(tagValue));
        } catch (MigrationException e) {
            logger.error(new StringBuilder("Could not retrieve resource by its pk: ").append(tagValue).toString(), e);
            return null;
        }
    }

    public ILPResource fetchResourceByPkUrl(String pkUrl)
        throws MigrationException
    {
        Integer resourcePk = getPkByPkUrl(pkUrl);
        return resourcePk != null ? BookRepository.getInstance().getResourceByPk(resourcePk.intValue()) : null;
    }

    private String formatResourceHrefUrl(ILPResource resource)
    {
        // Base URL and href are joined directly, so any separator must already be part of one of
        // them.
        return resource != null ? new StringBuilder(String.valueOf(AppDirectories.getResourceBaseUrl())).append(resource.getHref()).toString() : "";
    }

    /**
     * True when the text contains "database/resource/pk" anywhere and the part after the last
     * slash is numeric, as in ".../pk/42".
     */
    public boolean isEmbeddedPkUrl(String url)
    {
        return url.contains("database/resource/pk") && StringHelper.isNumericString(url.substring(url.lastIndexOf("/") + 1));
    }

    public Integer getPkByPkUrl(String pkUrl)
    {
        return isEmbeddedPkUrl(pkUrl) ? ConverterUtil.convertDecimalStringToInteger_defaultValue(pkUrl.substring(pkUrl.lastIndexOf("/") + 1), null) : null;
    }
}
