/*
 * Shared base for importers of synchronized XML documents. It loads a document from a file or a
 * URL, trying DES decryption first and falling back to plain XML. readHeader fills the protected
 * header fields (format version, author, timestamp, device and application data) that subclasses
 * and isIssueOutdated rely on, so it must run before those checks. fetchGroup walks course, then
 * issue, then group elements to collect the children that belong to one issue definition.
 * getExercise, getTopic and getTopicByNodeId map an element's attributes to stored entities
 * through chains of repository lookups, and saveIssue writes an issue back, optionally stamping
 * its last-sync time.
 */
package ch.miretec.ilp.book.syn.importer;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.base.he.DateHelper;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class SyncImportBase {

    protected static ILogger LOG = ILPLogManager.getLogger(SyncImportBase.class);

    /**
     * Set by readHeader: version and authorId default to 1, and timestamp defaults to the moment
     * of reading when its attribute is absent.
     */
    protected Float version;
    protected Integer authorId;
    protected Date timestamp;

    protected String type;

    /**
     * Filled only when the header has a device or application element; otherwise they keep null, 0
     * or whatever a previous readHeader call on this instance set.
     */
    protected String systemName;
    protected String systemVersion;
    protected String guid;
    protected String platform;
    protected String model;
    protected String deviceName;
    protected String appName;
    protected String appVersion;
    protected Date installationDate;
    protected int starts;

    /**
     * In this class it is only read and written through getCourse and setCourse.
     */
    private ILPCourseDef course = null;

    /**
     * Returns null when the file is missing or no parse succeeds. With an encrypter, the encrypted
     * parse runs first and its failure is logged without the exception; with a null encrypter only
     * the plain parse runs.
     */
    public XmlDocument parseFile(String filePath, DESEncrypter encrypter) {
        XmlDocument document = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                LOG.warn(String.format(Locale.ENGLISH, "No document found for filePath: %s", filePath));
                return null;
            }
            if (encrypter != null) {
                try {
                    document = XmlDocument.parseFile(file, true, encrypter);
                } catch (Exception x) {
                    LOG.error(String.format(Locale.ENGLISH, "Error parsing xml data from encrypted file: %s", filePath));
                }
            }
            // Also reached when the encrypted parse returned null without throwing, so plain files
            // still load when an encrypter is given.
            if (document == null) {
                document = XmlDocument.parseFile(file);
            }
        } catch (Exception x) {
            Helper.logActionText_withError(String.format(Locale.ENGLISH, "Error parsing xml data from file: %s", filePath), x);
        }
        return document;
    }

    /**
     * True if the synchronized file can be read and holds content besides its header (the device
     * and application elements that readHeader reads).
     */
    public static boolean hasRelevantData(File file) {
        // A temporary instance is created only to reuse parseFile; the cloud encrypter is always
        // passed, and plain files still load through its fallback.
        XmlDocument document = new SyncImportBase().parseFile(file.getAbsolutePath(), ILPBookSettingsHelper.instance().cloudDESEncrypter());
        if (document == null || document.getRoot() == null) {
            return false;
        }
        for (XmlElement child : document.getRoot().getChildElements()) {
            // Any child other than these two counts; for example, a root holding device,
            // application and messages returns true when it reaches messages.
            if (!"device".equals(child.getName()) && !"application".equals(child.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With an encrypter, a plain retry happens only when the encrypted parse throws XmlException.
     * URL parameters are removed before logging, and null is returned when every attempt fails.
     */
    public XmlDocument parseUrl(URL url, DESEncrypter encrypter) {
        XmlDocument document = null;
        if (encrypter != null) {
            try {
                document = XmlDocument.parseUrl(url, encrypter);
            } catch (XmlException e) {
                LOG.warn("Could not parse xml from url: " + StringHelper.removeURLParams(url) + " with encrypter. Try again without encrypter.");
                try {
                    document = XmlDocument.parseUrl(url, null);
                } catch (XmlException x) {
                    Helper.logActionText_withError(String.format(Locale.ENGLISH, "Error parsing xml data from file: %s", StringHelper.removeURLParams(url)), x);
                }
            }
        } else {
            try {
                document = XmlDocument.parseUrl(url, null);
            } catch (XmlException e) {
                Helper.logActionText_withError(String.format(Locale.ENGLISH, "Error parsing xml data from file: %s", StringHelper.removeURLParams(url)), e);
            }
        }
        return document;
    }

    /**
     * For importers fed element by element from a shared file: reads the file's header (version,
     * author, device, application) that the element imports compare against.
     */
    public void setDocument(XmlDocument document) {
        readHeader(document);
    }

    /**
     * Returns false only when neither a root nor a "content" child exists. Otherwise it returns
     * true even if every header attribute is missing, because each read has a default.
     */
    public boolean readHeader(XmlDocument document) {
        XmlElement rootElement = document.getRoot();
        if (rootElement == null) {
            // Fallback for documents whose header element isn't returned as the root.
            rootElement = document.findChild("content", (XmlElement) null);
        }
        if (rootElement == null) {
            LOG.error(String.format(Locale.ENGLISH, "File has an invald document structure for importing: %s", document));
            return false;
        }
        version = rootElement.getFloatAttribute("version", 1f);
        authorId = rootElement.getIntegerAttribute("authorId", 1);
        type = rootElement.getAttributeValue("type", null);
        timestamp = rootElement.getDateAttribute("timestamp", new Date());

        // The device and application elements are looked up under the root element found above.
        XmlElement device = rootElement.findFirstDescendant("device", (XmlElement) null);
        if (device != null) {
            systemName = device.getAttributeValue("systemName", null);
            systemVersion = device.getAttributeValue("systemVersion", "");
            guid = device.getAttributeValue("guid", null);
            platform = device.getAttributeValue("platform", null);
            model = device.getAttributeValue("model", null);
            deviceName = device.getAttributeValue("name", null);
        }

        XmlElement application = rootElement.findFirstDescendant("application", (XmlElement) null);
        if (application != null) {
            appName = application.getAttributeValue("name", null);
            appVersion = application.getAttributeValue("version", "");
            installationDate = application.getDateAttribute("installationDate", (Date) null);
            starts = application.getIntegerAttribute("starts", 0);
        }
        return true;
    }

    /**
     * An issue that was never synced is always outdated. Otherwise DateHelper.isNewer decides,
     * given the header timestamp first and the issue's last sync second, so readHeader must have
     * set timestamp.
     */
    public boolean isIssueOutdated(ILPIssueDef issue) {
        DateTime lastSync = issue.getLastSync();
        if (lastSync == null) {
            return true;
        }
        return DateHelper.isNewer(timestamp, lastSync.toDate());
    }

    /**
     * These three checks share isNewerThan: a stored entity without lastUpdate always loses to the
     * XML version.
     */
    public boolean isTopicNewer(ILPTopic topic, Date xmlTopicLastUpdate) {
        return isNewerThan(topic.getLastUpdate(), xmlTopicLastUpdate);
    }

    public boolean isNoteNewer(ILPNote note, Date xmlNoteLastUpdate) {
        return isNewerThan(note.getLastUpdate(), xmlNoteLastUpdate);
    }

    public boolean isAnswerNewer(ILPAnswer answer, Date xmlAnswerLastUpdate) {
        return isNewerThan(answer.getLastUpdate(), xmlAnswerLastUpdate);
    }

    /**
     * Uses the same encrypted-then-plain order as parseFile, but swallows every exception. The
     * result only tells whether some document object was produced; its structure is not checked.
     */
    public static boolean isValidDocument(File file) {
        boolean valid = false;
        XmlDocument document = null;
        try {
            document = XmlDocument.parseFile(file, true, ILPBookSettingsHelper.instance().cloudDESEncrypter());
        } catch (Exception x) {
        }
        if (document == null) {
            try {
                document = XmlDocument.parseFile(file);
            } catch (Exception x) {
            }
        }
        if (document != null) {
            valid = true;
        }
        return valid;
    }

    private boolean isNewerThan(DateTime topicLastUpdate, Date xmlTopicLastUpdate) {
        if (topicLastUpdate == null) {
            //topic from xml-doc is newer, because there is no timestamp on topic.
            return true;
        }
        // The XML date goes first and the stored date second, matching the order used in
        // isIssueOutdated.
        return DateHelper.isNewer(xmlTopicLastUpdate, topicLastUpdate.toDate());
    }

    /**
     * Each typed getter names a wrapper element and its child element, for example topics and
     * topic, and delegates to fetchGroup.
     */
    public List<XmlElement> getTopics(XmlElement courseElement, ILPIssueDef issue) {
        return fetchGroup("topics", "topic", courseElement, issue);
    }

    public List<XmlElement> getNotes(XmlElement courseElement, ILPIssueDef issue) {
        return fetchGroup("notes", "note", courseElement, issue);
    }

    public List<XmlElement> getAnswers(XmlElement courseElement, ILPIssueDef issue) {
        return fetchGroup("answers", "answer", courseElement, issue);
    }

    public List<XmlElement> getExercises(XmlElement courseElement, ILPIssueDef issue) {
        return fetchGroup("exercises", "exercise", courseElement, issue);
    }

    /**
     * These element helpers return a new empty list instead of null, so callers can loop over the
     * result without a check.
     */
    public List<XmlElement> getLinks(XmlElement issueElement) {
        List<XmlElement> links = issueElement.selectElements("link");
        return links != null ? links : new ArrayList<>();
    }

    public List<XmlElement> getLinkList(XmlElement answerOrExercise) {
        List<XmlElement> links = answerOrExercise.selectElements("link");
        return links != null ? links : new ArrayList<>();
    }

    public List<XmlElement> getAttachments(XmlElement answerOrExercise) {
        List<XmlElement> links = answerOrExercise.selectElements("attachment");
        return links != null ? links : new ArrayList<>();
    }

    public List<XmlElement> getLinkNodes(XmlElement linkListOrAttachmentList) {
        List<XmlElement> links = linkListOrAttachmentList.selectElements("link");
        return links != null ? links : new ArrayList<>();
    }

    // Collects the child elements of the given group from the course and issue matching the issue definition.
    public List<XmlElement> fetchGroup(String group, String child, XmlElement scenario, ILPIssueDef issue) {
        // A null issue is logged and returns a fresh empty list; the issue's course is needed
        // below to match courses.
        if (issue == null) {
            LOG.error("Undefined issue: null to fetch group: " + group + ", child: " + child);
            return new ArrayList<>();
        }
        List<XmlElement> list = new ArrayList<>();
        try {
            // Any exception during the walk, such as a missing courseId or reference attribute, is
            // caught below and returns the elements collected up to that point.
            List<XmlElement> courses = scenario.selectElements("course");
            if (courses == null || courses.isEmpty()) {
                LOG.error("Imported document does not have courses");
                return new ArrayList<>();
            }
            for (XmlElement course : courses) {
                String courseId = course.getAttribute("courseId").getValue();
                String courseReference = course.getAttribute("reference").getValue();

                // Courses match on courseId only; a differing course reference is just logged, and
                // the import continues.
                if (!courseId.equals(issue.getCourse().getCourseId())) {
                    continue;
                }
                if (!courseReference.equals(issue.getCourse().getReference())) {
                    LOG.warn(String.format(Locale.ENGLISH, "imported document does not match expected courseReference, continuing anyway: %s, %s", courseReference, issue.getCourse().getReference()));
                }
                // A course without issue elements is skipped rather than ending the search.
                List<XmlElement> issues = course.selectElements("issue");
                if (issues == null) {
                    continue;
                }
                for (XmlElement node : issues) {
                    String issueId = node.getAttribute("issueId").getValue();
                    String issueReference = node.getAttribute("reference").getValue();

                    // Issues match on issueId; results add up over every matching course and
                    // issue.
                    if (!issueId.equals(issue.getIssueId())) {
                        continue;
                    }
                    if (!issueId.equals(issue.getIssueId())) {
                        LOG.warn(String.format(Locale.ENGLISH, "imported document does not match expected issueReference, continuing anyway: %s, %s", issueReference, issue.getReference()));
                    }
                    // Only the first group element found under the issue is used. For example,
                    // with group "notes" and child "note", the notes of that first wrapper are
                    // added, but those in a later "notes" element are not.
                    XmlElement element = node.findFirstDescendant(group, (XmlElement) null);
                    if (element != null) {
                        List<XmlElement> groups = element.selectElements(child);
                        if (groups != null) {
                            list.addAll(groups);
                        }
                    }
                }
            }
        } catch (Exception x) {
            LOG.error("Could not fetchGroup: " + group + " for issue: " + issue, x);
        }
        return list;
    }

    /**
     * The last-sync stamp is set on the object before the update, so it stays in memory even if
     * persisting fails. Failures are logged and shown as a warning code, never thrown.
     */
    public void saveIssue(ILPIssueDef issue, boolean setLastSync) {
        if (setLastSync) {
            issue.setLastSync(new DateTime());
        }
        try {
            PersistenceManager.getInstance().getIssueDefDao().update(issue);
        } catch (Exception x) {
            Helper.logActionText_withException("Error saving issue for synched data", x);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.synchronize.error");
        }
    }

    public ILPCourseDef getCourse() {
        return course;
    }

    public void setCourse(ILPCourseDef course) {
        this.course = course;
    }

    /**
     * Returns null when the link has no exerciseId, exerciseReference or exerciseGroup. A
     * reference is looked up in the issue first, then across the course, where a hit is logged as
     * moved. Only when the reference step finds nothing is the exerciseId tried within the issue.
     */
    public ILPExercise getExercise(XmlElement linkElement, ILPIssueDef issue) {
        ILPExercise exercise = null;
        BookRepository repo = BookRepository.getInstance();
        String exerciseId = linkElement.getAttributeValue("exerciseId", null);
        String exerciseReference = linkElement.getAttributeValue("exerciseReference", null);
        String group = linkElement.getAttributeValue("exerciseGroup", null);
        if (exerciseId == null && exerciseReference == null && group == null) {
            return exercise;
        }
        ILPExercise.ExerciseGroup exerciseGroup = null;
        if (group != null) {
            // valueOf throws IllegalArgumentException for an unknown group name; it isn't caught
            // here and reaches the caller.
            exerciseGroup = ILPExercise.ExerciseGroup.valueOf(group);
        }
        if (StringUtils.isNotBlank(exerciseReference)) {
            try {
                exercise = repo.getExerciseByReference(exerciseReference, issue, exerciseGroup);
                if (exercise == null) {
                    exercise = repo.getExerciseByReferenceInCourse(exerciseReference, issue.getCourse(), exerciseGroup);
                    if (exercise != null) {
                        LOG.warn("Exercise has been moved to other issue: " + exercise);
                    }
                }
            } catch (MigrationException e) {
                // A MigrationException only ends the reference step; the exerciseId lookup below
                // still runs.
                LOG.error("Could not fetch exercise with reference " + exerciseReference + " in issue " + issue + " and group " + group + ", reason: " + e);
            }
        }
        if (exercise == null && StringUtils.isNotBlank(exerciseId)) {
            try {
                exercise = repo.getExerciseByExerciseId(exerciseId, issue, exerciseGroup);
            } catch (MigrationException e) {
                LOG.error("Could not fetch exercise with id " + exerciseId + " in issue " + issue + " and group " + group + ", reason: " + e);
            }
        }
        return exercise;
    }

    /**
     * Tries, in order, the reference in the issue and then in the course, order plus subOrder with
     * a matching title and access path, a criteria search, and finally a title and level search.
     * Every hit goes through resolveAlias, and lookup exceptions propagate as MigrationException.
     */
    public ILPTopic getTopic(XmlElement element, ILPIssueDef issue) throws MigrationException {
        BookRepository repo = BookRepository.getInstance();
        String topicAccessPath = element.getAttributeValue("topicAccessPath", null);
        String topicReference = element.getAttributeValue("topicReference", null);
        String topicTitle = element.getAttributeValue("topicTitle", null);
        String topicTag = element.getAttributeValue("topicTag", null);
        Integer topicOrder = element.getIntegerAttribute("topicOrder", null);
        // subOrder defaults to 0, so an element with only topicOrder="3" looks up order 3,
        // subOrder 0.
        Integer topicSubOrder = element.getIntegerAttribute("topicSubOrder", 0);
        Integer topicLevel = element.getIntegerAttribute("topicLevel", null);
        Boolean topicUserTopic = element.getBooleanAttribute("topicUserTopic", (Boolean) null);
        ILPNote.NoteType type = ILPNote.NoteType.get(element.getAttributeValue("type", null));
        // A topicReference alone is not enough: without any of these five attributes the element
        // has no topic.
        if (topicAccessPath == null && topicTitle == null && topicTag == null && topicOrder == null && topicLevel == null) {
            return null;
        }
        ILPTopic mightBeMovedTopic = null;
        ILPTopic topic;
        if (StringUtils.isNotBlank(topicReference)) {
            topic = repo.findTopicByReference(topicReference, issue);
            if (topic == null) {
                topic = repo.findTopicByReferenceInCourse(topicReference, issue.getCourse());
                if (topic != null) {
                    LOG.warn("Topic has been moved to other issue: " + topic);
                }
            }
            if (topic != null) {
                return resolveAlias(topic);
            }
        }
        if (topicOrder != null) {
            topic = repo.findTopicByOrderAndSubOrder(topicOrder, topicSubOrder, issue, false);
            if (topic != null && topic.getTitle() != null && StringHelper.isEqualIgnoreCaseAndWhitespace_with(topic.getTitle(), topicTitle)) {
                // Access paths match when both are blank or when they are equal. If the title
                // matches but the path differs, the topic is dropped and not kept as
                // mightBeMovedTopic.
                if ((StringUtils.isBlank(topic.getAccessPath()) && StringUtils.isBlank(topicAccessPath)) || (topic.getAccessPath() != null && topic.getAccessPath().equals(topicAccessPath))) {
                    return resolveAlias(topic);
                }
            } else {
                // Keeps the order-based hit, or null, whose title didn't match, for the fallbacks
                // below.
                mightBeMovedTopic = topic;
            }
        }
        if (StringUtils.isNotEmpty(topicTitle) || StringUtils.isNotEmpty(topicAccessPath) || StringUtils.isNotEmpty(topicTag)) {
            topic = repo.findTopicByCriteria(topicTitle, topicAccessPath, topicTag, topicUserTopic, issue);
            if (topic != null) {
                return resolveAlias(topic);
            }
        }
        // This list feeds the last decisions: exactly one hit is taken directly.
        List<ILPTopic> topics = repo.findTopicsByTitleAndLevel(topicTitle, topicLevel, issue);
        if (topics.size() == 1) {
            return resolveAlias(topics.get(0));
        }
        // With no title and level hits, the order-based candidate is used, unless the element's
        // type is the editable-field note type.
        if (topics.isEmpty() && mightBeMovedTopic != null && type != ILPNote.NoteType.NOTE_TYPE_EDITABLE_FIELD) {
            LOG.warn(String.format("Exact topic with topicTitle: %s, accessPath: %s, order: %d not found, taking mightBeTopic: %s", topicTitle, topicAccessPath, topicOrder, mightBeMovedTopic));
            return resolveAlias(mightBeMovedTopic);
        }
        // With several hits, the order-based candidate is preferred when it is among them;
        // otherwise the first hit is taken.
        if (topics.size() > 0) {
            if (topics.contains(mightBeMovedTopic)) {
                LOG.warn(String.format("Exact topic with topicTitle: %s, accessPath: %s, order: %d not found, taking mightBeTopic: %s", topicTitle, topicAccessPath, topicOrder, mightBeMovedTopic));
                return resolveAlias(mightBeMovedTopic);
            } else {
                LOG.warn(String.format("Exact topic with topicTitle: %s, accessPath: %s, order: %d not found, taking first: %s", topicTitle, topicAccessPath, topicOrder, topics.get(0)));
                return resolveAlias(topics.get(0));
            }
        }
        // Only a short prefix of the element text is logged; null tells the caller to ignore the
        // element.
        LOG.warn(String.format(Locale.ENGLISH, "Could not find topic for note. Topic title: %s, accessPath: %s. Ignoring note: %s", topicTitle, topicAccessPath, StringHelper.truncate_toLength(element + "", 200)));
        return null;
    }

    /**
     * Works like getTopic but reads unprefixed attribute names, has no reference step, and does
     * not fall back to a loose candidate. A stored node id is tried last.
     */
    public ILPTopic getTopicByNodeId(XmlElement element, ILPIssueDef issue) throws MigrationException {
        BookRepository repo = BookRepository.getInstance();
        String topicAccessPath = element.getAttributeValue("accessPath", null);
        String topicTitle = element.getAttributeValue("title", null);
        String topicTag = element.getAttributeValue("tag", null);
        Integer topicOrder = element.getIntegerAttribute("order", null);
        Integer topicSubOrder = element.getIntegerAttribute("subOrder", 0);
        Integer topicLevel = element.getIntegerAttribute("level", null);
        String nodeId = element.getAttributeValue("nodeId", null);
        if (topicAccessPath == null && topicTitle == null && topicTag == null && topicOrder == null && topicLevel == null) {
            return null;
        }
        if (StringUtils.isNotEmpty(topicTitle)) {
            // Titles in this form are percent-escaped and must be decoded before they are compared
            // with stored titles.
            topicTitle = StringHelper.decodeFromPercentEscapeString(topicTitle);
        }
        ILPTopic topic;
        if (topicOrder != null) {
            topic = repo.findTopicByOrderAndSubOrder(topicOrder, topicSubOrder, issue, false);
            if (topic != null && topic.getTitle() != null && StringHelper.isEqualIgnoreCaseAndWhitespace_with(topic.getTitle(), topicTitle) &&
                    ((StringUtils.isBlank(topic.getAccessPath()) && StringUtils.isBlank(topicAccessPath)) || (topic.getAccessPath() != null && topic.getAccessPath().equals(topicAccessPath)))) {
                return resolveAlias(topic);
            }
        }
        if (StringUtils.isNotEmpty(topicTitle) || StringUtils.isNotEmpty(topicAccessPath) || StringUtils.isNotEmpty(topicTag)) {
            // Unlike getTopic, no user-topic flag is passed, so the search isn't narrowed by it.
            topic = repo.findTopicByCriteria(topicTitle, topicAccessPath, topicTag, null, issue);
            if (topic != null) {
                return resolveAlias(topic);
            }
        }
        if (StringUtils.isNotBlank(nodeId)) {
            if (issue != null) {
                // The raw nodeId is combined with the course's mandant id and the issue's author
                // id, so one raw value resolves per course and author.
                int authorId = issue.detectAuthorId();
                nodeId = ILPBookHelper.formatNodeId(issue.getCourse().getMandantId(), authorId, nodeId);
                topic = BookRepository.getInstance().getTopicByNodeId(nodeId, issue.getCourse());
                if (topic != null) {
                    return resolveAlias(topic);
                }
            }
        }
        LOG.warn(String.format(Locale.ENGLISH, "Could not find topic for note. Topic title: %s, accessPath: %s. Ignoring note: %s", topicTitle, topicAccessPath, StringHelper.truncate_toLength(element + "", 200)));
        return null;
    }

    private ILPTopic resolveAlias(ILPTopic topic) {
        // Follows only one step: if the target is itself an alias, it is returned without being
        // resolved further.
        if (topic.isAliasTopic()) {
            return topic.getAliasFor();
        } else {
            return topic;
        }
    }

}
