/*
 * Creates, renames, edits and deletes user-made topics placed beside or under a given parent
 * topic: blank pages, template-based pages and link pages. It also lists the page templates
 * available for the parent's course. createChildTopic first stores each new topic, deriving its
 * order, sub-order, level and parent from the parent topic. The caller then attaches a database
 * resource holding the page or URL, and saveTopic writes the topic and resource and touches the
 * issue. Input problems are reported through the view helper's notice and warning codes, while
 * storage failures are logged.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.resource.ResourceManager;
import ch.miretec.ilp.constants.ILPViewRegistry;

import com.j256.ormlite.dao.ForeignCollection;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UserTopicManager {

    private static ILogger logger = ILPLogManager.getLogger(UserTopicManager.class);

    /**
     * Anchor for every new topic; it supplies the issue, course, order, sub-order, level and
     * parent.
     */
    private ILPTopic parentTopic;

    private List<String> templateNames = new ArrayList<>();

    // The parent Topic contains the level and sub-order for the new user-topic.
    public UserTopicManager(ILPTopic parentTopic) {
        this.parentTopic = parentTopic;
    }

    /**
     * Resolves the templates directory for the parent's course, so parentTopic and its issue must
     * be non-null.
     */
    private String getTemplatesDir() {
        String templatesDir = ILPBookSettingsHelper.instance().topicTemplatesDirForCourse(parentTopic.getIssue().getCourse());
        return templatesDir;
    }

    /**
     * With openIfExists set, an existing topic is returned unchanged. It is looked up by nodeId
     * within the course when one is given, and by title within the issue otherwise. A lookup
     * failure is only logged, and a new topic is created instead. Returns null for an empty title
     * or when the child topic cannot be stored.
     */
    public ILPTopic createUserPage(String title, String templateName, String nodeId, String queryParams, ILPTopic.TopicType topicType, boolean openIfExists) {

        if (title == null || title.length() == 0) {
            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.userTopic.title.empty");
            return null;
        }

        ILPTopic topic = null;
        if (openIfExists) {
            try {
                if (nodeId != null) {
                    topic = BookRepository.getInstance().getTopicByNodeId(nodeId, parentTopic.getIssue().getCourse());
                } else {
                    topic = BookRepository.getInstance().findTopicByTitle(title, parentTopic.getIssue());
                }
                if (topic != null) {
                    return topic;
                }
            } catch (Exception ex) {
                logger.error("Could not fetch topic to openIfExists", ex);
            }
        }
        //----------------------------------------
        // create child topic
        //----------------------------------------
        topic = createChildTopic(title, topicType);
        if (topic == null) {
            return null;
        }

        // The topic row already exists from createChildTopic, so the node id and title set here
        // reach the database only through saveTopic at the end.
        if (nodeId != null) {
            topic.setNodeId(nodeId);
        }
        String html = null;
        ILPResource resource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);

        resource.setIssue(topic.getIssue());
        topic.setTitle(title);
        String mediaType = "application/xhtml+xml";
        resource.setMediaType(mediaType);

        // Stays empty for a blank template name or for the empty-page label, which gives a page
        // with no content.
        String tempHtml = String.format("");
        // Comparing against the localized label means the empty-page entry that loadTemplateNames
        // puts first is recognized in the current language.
        if (StringUtils.isNotBlank(templateName) && !templateName.equals(LocalizedStrings.localize("label.userTopic.emptyPage"))) {
            try {
                // A file in the templates dir takes precedence, e.g. the name notes gives
                // <dir>/notes.html. Otherwise a resource with that identifier in the parent's
                // issue is used. If neither exists, only a warning is logged and the page stays
                // empty.
                String templatePath = String.format("%s/%s.html", getTemplatesDir(), templateName);
                File templateFile = new File(templatePath);
                if (templateFile.exists()) {
                    tempHtml = FileHelper.contentsOfFile(templateFile);
                } else {
                    ILPResource templateResource = BookRepository.getInstance().getResourceByIdentifierInIssue(templateName, parentTopic.getIssue());
                    if (templateResource != null) {
                        tempHtml = templateResource.getDataString();
                    } else {
                        logger.warn("Could not load templateResource from path: " + templatePath);
                    }
                }
            } catch (IOException ioEx) {
                logger.error("Could not load templateFile from templates dir: " + templateName, ioEx);
            } catch (MigrationException answerEx) {
                logger.error("Could not load templateFile from database: " + templateName, answerEx);
            }

        }
        // The ${queryParams} placeholder in the template receives the caller's query string.
        resource.setDataString(tempHtml.replace("${queryParams}", queryParams));
        try {
            // If storing the resource fails, the failure is only logged; the topic is still saved
            // and returned without this resource.
            PersistenceManager.getInstance().getResourceDao().create(resource);
            topic.setResource(resource);
        } catch (SQLException ex) {
            logger.error("Could not store resource: " + resource, ex);
        }
        saveTopic(topic);
        return topic;
    }

    /**
     * Only the title changes. The media type is reset to XHTML, which requires the topic to have a
     * resource.
     */
    public void renameUserTopic(String title, ILPTopic topic) {
        if (title == null || title.length() == 0) {
            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.userTopic.title.empty");
            return;
        }

        topic.setTitle(title);
        topic.getResource().setMediaType("application/xhtml+xml");

        saveTopic(topic);
    }

    /**
     * Non-user topics are ignored. Links, local store items, the resource and every note are
     * removed first. A topic with a lastUpdate is then only flagged as deleted, with a fresh
     * timestamp and no resource, and its issue is touched; a topic without one is removed
     * outright. Topics created by createChildTopic get a lastUpdate, so they take the flag path.
     * Any failure is logged and shown as an internal-error warning.
     */
    public void deleteUserTopic(ILPTopic topic) {

        try {
            if (!topic.isUserTopic()) {
                return;
            }
            BookRepository.getInstance().deleteTopicLinks(topic);

            BookRepository.getInstance().deleteTopicLocalStoreItems(topic);

            PersistenceManager.getInstance().getResourceDao().delete(topic.getResource());

            boolean hasNotes = false;

            ForeignCollection<ILPNote> notes = topic.getNotes();
            if (notes != null && notes.size() > 0) {
                hasNotes = true;
            }

            if (hasNotes) {
                for (ILPNote note : topic.getNotes()) {
                    BookRepository.getInstance().deleteNote(note);
                }

            }
            if (topic.getLastUpdate() != null) {
                topic.setLastUpdate(new Date());
                topic.setTopicDeleted(true);
                topic.setResource(null);
                BookRepository.getInstance().updateTouchDate(topic.getIssue());
                PersistenceManager.getInstance().getTopicDao().update(topic);
                logger.info("Set deleted flag on userTopic:" + topic);
            } else {
                PersistenceManager.getInstance().getTopicDao().delete(topic);
            }
        } catch (Exception ex) {
            logger.error("Could not delete user topic: " + (topic != null ? topic.getTitle() : null), ex);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.internalError");
        }
    }

    /**
     * Returns null after a notice or warning in three cases: an empty title, an empty URL, or a
     * file: URL whose name contains blocked text. Any later failure is logged and also returns
     * null.
     */
    public ILPTopic addUrlTopic(String title, String url) {
        ILPTopic topic = null;
        try {
            if (title == null || title.length() == 0) {
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.userTopic.title.empty");
                return null;
            }

            if (url == null || url.length() == 0) {
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.userTopic.url.empty");
                return null;
            }

            if (url.startsWith("file:/") &&
                    ConverterUtil.containsBlockedFileNameText(url)) {
                AppConfig.getInstance().getViewHelper().displayWarningCode("message.userTopic.filename.blocked");
                return null;
            }

            ILPResource resource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);
            // Encoding runs before normalizing, so normalizeUrl sees the encoded string.
            url = ILPBookTypes.encodeUserDataURLString(url);

            topic = createChildTopic(title, ILPTopic.TopicType.TOPIC_TYPE_LINK);

            url = normalizeUrl(url);

            if (!url.startsWith("http") && !url.startsWith("https") && !StringHelper.isAnyApplicationUrlScheme(url)) {
                File sourceFile = FileHelper.convertToLocalFile(url);
                url = ILPViewRegistry.getInstance().getViewMediator().copyResourceToUserData(sourceFile.getAbsolutePath(), topic.getIssue(), resource, false, false);
            }

            resource.setIssue(topic.getIssue());
            resource.setHref(url);
            resource.setDataString(url);
            // The location is resolved from the href only when the resource has no location at
            // this point.
            if (resource.getResourceLocation() == null) {
                ResourceManager.getInstance().resolveLocationFromHref(resource);
            }
            PersistenceManager.getInstance().getResourceDao().create(resource);
            topic.setResource(resource);

            saveTopic(topic);
        } catch (Exception ex) {
            logger.error("Could not add URL page with url: " + url, ex);
            return null;
        }
        logger.info("Successfully added userTopic: " + topic);
        return topic;
    }

    /**
     * Applies the same empty checks as addUrlTopic. The new URL is only encoded and normalized,
     * not copied into user data, and it replaces the href of the existing resource, so the topic
     * must already have a resource.
     */
    public void editUrlTopic(String title, String url, ILPTopic topic) {

        try {
            if (title == null || title.length() == 0) {
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.userTopic.title.empty");
                return;
            }

            if (url == null || url.length() == 0) {
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.userTopic.url.empty");
                return;
            }

            url = ILPBookTypes.encodeUserDataURLString(url);

            if (url.startsWith("file:/")) {
                AppConfig.getInstance().getViewHelper().askCode("question.uploadFileToCloud");
            }

            url = normalizeUrl(url);

            topic.setTitle(title);

            topic.getResource().setHref(url);

            saveTopic(topic);
        } catch (Exception ex) {
            logger.error("Could not edit URL page with url: " + url, ex);
        }
    }

    private String normalizeUrl(String url) {
        // Normalize user entered string to a URL with a scheme part

        if (!url.startsWith("http://") && !url.startsWith("https://")
                && !url.startsWith("file:/") && !url.startsWith("userData://")
                && !StringHelper.isAnyApplicationUrlScheme(url) && !url.startsWith("/storage/")) {

            // assume https when no scheme part is found
            url = "https://" + url;
        }

        if (url.startsWith("file:/") && !url.startsWith("file://")) {
            // add slashes when fewer than 3 are given in local-path url
            url = url.replace("file:/", "file:///");
        }
        if (url.startsWith("file:/") && !url.startsWith("file:///")) {
            // add slashes when fewer than 3 are given in local-path url
            url = url.replace("file://", "file:///");
        }
        return url;
    }

    /**
     * The topic is written before its resource. A SQL failure on either shows a store-error
     * warning without logging, and the issue touch is still tried afterwards; a failed touch is
     * only logged as a warning.
     */
    private void saveTopic(ILPTopic topic) {
        try {
            PersistenceManager.getInstance().getTopicDao().update(topic);
            PersistenceManager.getInstance().getResourceDao().update(topic.getResource());
        } catch (SQLException ex) {
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.store.error");
        }
        try {
            BookRepository.getInstance().updateTouchDate(topic.getIssue());
        } catch (MigrationException answerEx) {
            logger.warn("Could not touch issue: " + topic.getIssue() + " because of: " + answerEx);
        }

    }

    /**
     * Builds a user topic at the parent's order and stores it right away. When the parent has
     * children, the new topic becomes its child one level deeper; otherwise it becomes a sibling
     * with the parent's level and parent. Returns null after logging on any failure.
     */
    private ILPTopic createChildTopic(String title, ILPTopic.TopicType topicType) {

        BookRepository repository = BookRepository.getInstance();

        ILPTopic topic = new ILPTopic();

        topic.setTitle(title);
        topic.setUserTopic(true);
        topic.setReference(SystemHelper.createUUID());

        boolean parentIsGroup = parentTopic.getChildren() != null && parentTopic.getChildren().size() > 0;

        topic.setOrder(parentTopic.getOrder());
        topic.setType(topicType.getCode());

        int orderStep;
        int remainingChapters;

        try {
            // Counts the topics already at the parent's order in the issue; each counted topic
            // halves the sub-order step below.
            remainingChapters = (int) repository.countTopicsAtOrder(parentTopic.getOrder(), parentTopic.getIssue());

            // each further topic with the same order gets half of the remaining sub-order range
            orderStep = (Integer.MAX_VALUE / 2) / (int) Math.pow(2.0, remainingChapters);

            // Worked numbers: a count of 0 gives a step of 1073741823, a count of 1 gives
            // 536870911 and a count of 2 gives 268435455, each added to the parent's sub-order (0
            // when null). From a count of 30 on the step is 0, so the new sub-order equals the
            // parent's.
            topic.setSubOrder(orderStep + (parentTopic.getSubOrder() != null ? parentTopic.getSubOrder() : 0));

            topic.setLevel(parentIsGroup ? parentTopic.getLevel() + 1 : parentTopic.getLevel());

            topic.setLastUpdate(new Date());

            topic.setIssue(parentTopic.getIssue());
            topic.setParent(parentIsGroup ? parentTopic : parentTopic.getParent());
            topic.setTopicDefinition(parentTopic.getTopicDefinition());

            PersistenceManager.getInstance().getTopicDao().create(topic);

            BookRepository.getInstance().updateTouchDate(topic.getIssue());

        } catch (Exception ex) {
            logger.error("Could not create child topic: " + ex.getMessage());
            return null;
        }

        return topic;
    }

    /**
     * Does nothing without a parent topic and issue. If the directory cannot be listed, listFiles
     * returns null and the current names are kept. Otherwise the list is rebuilt with the
     * empty-page label first, followed by each .html file name without its extension, e.g.
     * notes.html gives notes.
     */
    public void loadTemplateNames() {
        if (parentTopic == null || parentTopic.getIssue() == null) {
            return;
        }
        File dir = new File(getTemplatesDir());

        File templates[] = dir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".html");
            }
        });

        // fill template name list
        if (templates != null) {
            templateNames.clear();
            templateNames.add(LocalizedStrings.localize("label.userTopic.emptyPage"));
            for (File f : templates) {
                String name = f.getName().replace(".html", "");
                templateNames.add(name);
            }

        }

    }

    public List<String> getTemplateNames() {
        return templateNames;
    }

    public void setTemplateNames(List<String> templateNames) {
        this.templateNames = templateNames;
    }

}
