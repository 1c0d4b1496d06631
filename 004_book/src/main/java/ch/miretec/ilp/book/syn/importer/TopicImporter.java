/*
 * Imports per-topic user data from an encrypted attribute file into the book database: feedback
 * kept as local store items, links, and bookmark, selection and processed state.
 * importTopicAttributes drives a run: it parses and checks the file, then, inside one database
 * transaction, passes each topic element from getTopics to importTopic, and finally saves the
 * issue. importTopic and reimportTopic first resolve an element to an existing topic through a
 * chain of fallback repository lookups, then map it through ILPMigrationManager onto the topic
 * that belongs to the current course. The course given to importTopicAttributes is stored with
 * setCourse and is read back through getCourse by the later steps.
 */
package ch.miretec.ilp.book.syn.importer;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.ex.ILPException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPMigrationManager;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPLocalStoreItem;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

/**
 * Relies on SyncImportBase for parseFile, readHeader, isIssueOutdated, getTopics, isTopicNewer and
 * saveIssue, which do the file handling and the checks and saving used here.
 */
public class TopicImporter extends SyncImportBase {

    private static ILogger logger = ILPLogManager.getLogger(TopicImporter.class);

    /**
     * Imports all topics of one issue. setCourse must run first because the mapping steps here and
     * in importTopic read the course back through getCourse. force bypasses the isIssueOutdated
     * check, and updateIssue is only passed on to saveIssue.
     */
    public void importTopicAttributes(final ILPIssueDef issue, final String topicAttributesFileName, boolean updateIssue,
            ILPCourseDef course, boolean force) throws ILPException {
        setCourse(course);

        // Parse topic attributes
        final XmlDocument document = super.parseFile(topicAttributesFileName, ILPBookSettingsHelper.instance()
                .cloudDESEncrypter());
        // A file that cannot be parsed ends the import quietly, with nothing written and no
        // exception.
        if (document == null) {
            return;
        }

        final boolean topicAttributesNewerThanAppVersion = readHeader(document);
        // When readHeader returns false, the method returns before any transaction is opened, so
        // the database stays untouched.
        if (!topicAttributesNewerThanAppVersion) {
            return;
        }

        if (force || isIssueOutdated(issue)) {
            logger.info(String.format(Locale.ENGLISH, "Importing topicAttributes for issue: %s", issue.getIssueId()));

            // With no course set, courseProduct is null, and the migration manager receives null.
            final ILPCourseProduct courseProduct = getCourse() == null ? null : getCourse().getCourseProduct();
            // Only issueForImport is saved at the end; the topics themselves are still looked up
            // against the issue that was passed in.
            final ILPIssueDef issueForImport = ILPMigrationManager.instance().determineIssueForImportIntoCourse(
                    courseProduct, issue);

            try {
                // Locking the shared connection source serializes this import with other code that
                // synchronizes on the same object. callInTransaction commits only when call
                // returns normally and rolls back when it throws.
                synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                    TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    int importedCount = 0;

                                    final List<XmlElement> topicElements = getTopics(document.getRoot(), issue);
                                    for (final XmlElement topicElement : topicElements) {
                                        try {
                                            final ILPTopic topic = importTopic(topicElement, issue, false);
                                            // importTopic returns null for elements that match no
                                            // topic or have no course mapping. These are skipped,
                                            // not treated as errors, so 10 elements with 2
                                            // unmatched are logged as "Imported 8".
                                            if (topic != null) {
                                                importedCount++;
                                            }

                                        } catch (final Exception e) {
                                            logger.error("Could not parse topic attributes of issue " + issue.getIssueId(), e);
                                            // Rethrowing stops the loop and makes the transaction
                                            // roll back, so one bad element undoes every topic
                                            // already written for this issue.
                                            throw new ILPException("Error parsing exercises and questions", e);
                                        }
                                    }

                                    logger.info(String.format(Locale.ENGLISH, "Imported %d topic attributes of issue: %s",
                                            importedCount, issue.getIssueId()));

                                    return null;
                                }
                            });
                }

            } catch (final Exception e) {
                // Every failure, including the wrapped per-topic one, is wrapped again here. The
                // issue is then not saved, because the throw skips saveIssue.
                final String msg = ExceptionFormatter.formatException("Could not parse topic attributes of issue "
                        + issue.getIssueId() + ": " + e.getMessage(), e);
                logger.error(msg, e);
                throw new ILPException("Error parsing topic attributes", e);
            }

            // Reached only after the transaction has committed. It runs outside the
            // connection-source lock.
            saveIssue(issueForImport, updateIssue);
        }
    }

    /**
     * Looks up the existing topic a topic element stands for (by reference, order and access path,
     * order and sub-order, criteria, or a unique exact title), the way importTopic matches it; null
     * when none matches. Imports nothing.
     */
    public ILPTopic findExistingTopic(XmlElement topicElement, ILPIssueDef issue) throws MigrationException, SQLException {
        final BookRepository bookRepository = BookRepository.getInstance();

        ILPTopic topic = null;
        String topicTitle = topicElement.getAttributeValue("title", null);
        if (topicTitle != null) {
            topicTitle = StringHelper.trimAll(topicTitle);
        }
        final String topicAccessPath = topicElement.getAttributeValue("accessPath", null);
        final String topicReference = topicElement.getAttributeValue("topicReference", null);
        final String topicTag = topicElement.getAttributeValue("tag", null);
        final Boolean topicIsUserTopic = topicElement.getBooleanAttribute("userTopic", (Boolean) null);
        final Integer topicOrder = topicElement.getIntegerAttribute("order", (Integer) null);
        final Integer topicSubOrder = topicElement.getIntegerAttribute("subOrder", (Integer) null);

        // A non-blank reference decides on its own. The order, criteria and title lookups below
        // are never tried, even when the reference matches nothing.
        if (StringUtils.isNotBlank(topicReference)) {
            topic = bookRepository.findTopicByReference(topicReference, issue);
            if (topic == null) {
                // A topic found in another issue of the same course is still returned, so its data
                // is imported there.
                topic = bookRepository.findTopicByReferenceInCourse(topicReference, issue.getCourse());
                if (topic != null) {
                    logger.warn("Topic has been moved to other issue: " + topic);
                }
            }
        } else {
            // The most specific lookup comes first. Both branches below run only when the earlier
            // ones found nothing.
            if (topic == null && topicOrder != null && StringUtils.isNotBlank(topicAccessPath)) {
                topic = bookRepository.findTopicByOrderSubOrderAndAccessPath(topicOrder, topicSubOrder,
                        topicAccessPath, issue);
            }

            if (topic == null && topicOrder != null) {
                topic = bookRepository.findTopicByOrderAndSubOrder(topicOrder, topicSubOrder, issue, true);
                // A match by order alone is accepted for user topics. For other topics the trimmed
                // titles must match: with the element title " Intro ", a stored "Intro" is kept
                // and a stored "Summary" is dropped. A missing element title always drops the
                // match, since equals(null) is false.
                if (topic != null
                        && (topicIsUserTopic == null || topicIsUserTopic != true)
                        && (topic.getTitle() == null || StringHelper.trimAll(topic.getTitle()).equals(topicTitle) == false)) {
                    topic = null;
                }
            }

            if (topic == null) {
                // The criteria lookup receives possibly null title, access path, tag and user flag
                // as they come from the element.
                topic = bookRepository.findTopicByCriteria(topicTitle, topicAccessPath, topicTag, topicIsUserTopic,
                        issue);
            }

            if (topic == null) {
                final List<ILPTopic> topics = bookRepository.findTopicsByExactTitle(topicTitle, issue);
                // With two or more topics of the same exact title, the match is ambiguous and null
                // is returned. With none, null is returned as well.
                if (topics.size() == 1) {
                    topic = topics.get(0);
                }
            }
        }

        return topic;
    }

    /**
     * Updates one existing topic from its element and returns the mapped topic, or null when
     * nothing matches or no mapping exists. Elements never create topics. withFeedback only adds
     * logging and the control-state step; feedback items are written either way.
     */
    public ILPTopic importTopic(XmlElement topicElement, ILPIssueDef issue, boolean withFeedback) throws MigrationException, SQLException {
        ILPTopic topic = null;
        String topicTitle = topicElement.getAttributeValue("title", null);
        if (topicTitle != null) {
            topicTitle = StringHelper.trimAll(topicTitle);
        }
        final String topicAccessPath = topicElement.getAttributeValue("accessPath", null);
        final Boolean topicIsUserTopic = topicElement.getBooleanAttribute("userTopic", (Boolean) null);
        final Integer topicOrder = topicElement.getIntegerAttribute("order", (Integer) null);
        final Date topicLastUpdate = topicElement.getDateAttribute("lastUpdate", (Date) null);

        topic = findExistingTopic(topicElement, issue);

        if (topic != null) {
            final ILPTopic originalIssue = topic;
            final ILPCourseProduct courseProduct = getCourse() == null ? null : getCourse().getCourseProduct();
            // From here on, every write targets the mapped topic, which may differ from the one
            // the lookup found.
            topic = ILPMigrationManager.instance().determineTopicForImportIntoCourse(courseProduct, topic);
            if (topic == null) {
                logger.warn("Could not find a mapping for topic: " + originalIssue);
                return null;
            }

            // Import feedback of topic
            List<XmlElement> feedbackElements = topicElement.selectElements("localStoreItems/localStoreItem");
            if (feedbackElements.size() > 0) {

                if (withFeedback) {
                    logger.info("Import feedback as localstoreItems for topic: " + topic);
                }
                ILPLocalStoreItem item;
                boolean isImportedFeedbackItem = false;
                for (XmlElement feedbackElement : feedbackElements) {
                    // Missing segment, key or value attributes become empty strings, so such items
                    // are still stored under "".
                    final String feedbackSegment = feedbackElement.getAttributeValue("segment", "");
                    final String feedbackKey = feedbackElement.getAttributeValue("key", "");
                    final String feedbackValue = feedbackElement.getAttributeValue("value", "");

                    // Existing items for the same topic, segment and key are overwritten with the
                    // file's value. Other items are inserted.
                    item = BookRepository.getInstance().getOrCreateLocalStoreItem(topic, feedbackSegment, feedbackKey);
                    item.setValue(feedbackValue);
                    if (item.isInDatabase()) {
                        PersistenceManager.getInstance().getLocalStoreItemDao().update(item);
                    } else {
                        PersistenceManager.getInstance().getLocalStoreItemDao().create(item);
                    }

                    if (withFeedback) {
                        logger.info("Imported localstore as part of feedback, item: " + item);
                    }
                    isImportedFeedbackItem = true;
                }

                /**
                 * Track the 'response given' state of topics via a local store
                 * item: for veledes pa logic version >= 2 set control state to
                 * "response given" after import of feedback
                 */
                if (withFeedback && isImportedFeedbackItem) {
                    // Courses without this property default to 1, so they never get the
                    // control-state update.
                    final int veledesPaLogicVersion = topic.getIssue().getCourse()
                            .propertyIntWithName_defaultValue("veledesPaLogicVersion", 1);
                    if (veledesPaLogicVersion >= 2) {
                        logger.info("Update control state");
                        final ILPLocalStoreItem controlState = BookRepository.getInstance().getOrCreateLocalStoreItem(
                                topic, "control", "state");
                        // Only a control state that is already stored is changed. A newly created
                        // item is not persisted, so topics without one stay without one.
                        if (controlState.isInDatabase()) {
                            controlState
                                    .setValue("CONTROL_STATE_RESPONSE_GIVEN");
                            PersistenceManager.getInstance().getLocalStoreItemDao().update(controlState);
                        } else {
                            logger.info("control state not in database");
                        }
                    }
                }
            }

            // Import links of topic
            List<XmlElement> linkElements = topicElement.selectElements("links/link");
            // Do not import links on user topics
            if (topic.isUserTopic() == null || topic.isUserTopic() == false) {

                // For topics that are not user topics, all stored links are removed first and then
                // rebuilt from the file. An element without links therefore leaves the topic with
                // none. The topic is updated after each single removal.
                if (topic.getLinks() != null) {
                    final CloseableIterator<ILPLink> iterator = topic.getLinks().closeableIterator();
                    while (iterator.hasNext()) {
                        final ILPLink link = iterator.next();
                        topic.removeLinksObject(link);
                        PersistenceManager.getInstance().getTopicDao().update(topic);
                    }
                    if (iterator != null) {
                        // Closing the ORMLite iterator releases its database cursor; it would
                        // otherwise stay open.
                        iterator.closeQuietly();
                    }
                }

                if (linkElements.size() > 0) {
                    for (final XmlElement linkElement : linkElements) {
                        final ILPLink link = new ILPLink();
                        link.setName(linkElement.getAttributeValue("name", ""));
                        // A link without a type attribute gets the code of LINK_TYPE_IMAGE_LOCAL.
                        link.setLinkType(ILPLink.LinkType.get(linkElement.getIntegerAttribute("type",
                                Integer.valueOf(ILPLink.LinkType.LINK_TYPE_IMAGE_LOCAL.getCode())).intValue()));
                        link.setUrl(linkElement.getAttributeValue("url", ""));
                        link.setCreationDate(linkElement.getDateAttribute("creationDate", (Date) null));
                        link.setFileReference(linkElement.getAttributeValue("fileReference", ""));
                        link.setMimeType(linkElement.getAttributeValue("mimeType", ""));
                        link.setLocalStoreItemKey(linkElement.getAttributeValue("localStoreItemKey", ""));
                        link.setTopic(topic);
                        // Each link is inserted as a new row tied to the topic. Running the import
                        // twice does not duplicate links, because of the removal above.
                        PersistenceManager.getInstance().getLinkDao().create(link);
                    }
                }

            }

            // Import attributes of topic
            if (isTopicNewer(topic, topicLastUpdate)) {
                // Applied only when isTopicNewer accepts the element's lastUpdate. Each field is
                // then overwritten, and a missing attribute writes null instead of keeping the
                // stored value.
                topic.setBookmarked(topicElement.getBooleanAttribute("bookmarked", (Boolean) null));
                topic.setBookmarkColorIndex(topicElement.getIntegerAttribute("bookmarkColorIndex", (Integer) null));
                topic.setSelected(topicElement.getBooleanAttribute("selected", (Boolean) null));
                topic.setProcessed(topicElement.getBooleanAttribute("processed", (Boolean) null));
                topic.setUserTopic(topicIsUserTopic);
                topic.setLastAccess(topicElement.getDateAttribute("lastAccess", (Date) null));
                topic.setLastUpdate(topicLastUpdate);
                PersistenceManager.getInstance().getTopicDao().update(topic);
                logger.debug(String.format(Locale.ENGLISH, "Updated topic: %s", topicTitle));
            }
        } else {
            if (topic == null) {
                // An unmatched element is only logged. The caller receives null and moves on.
                logger.warn("No topic found with title: " + topicTitle + ", accessPath: " + topicAccessPath + ", order: "
                        + topicOrder);
            }
        }

        return topic;
    }

    /**
     * Resolves the topic with the same lookup chain as findExistingTopic and then only adds local
     * store items that the database lacks. Stored items keep their values, and links and topic
     * attributes are left untouched.
     */
    public ILPTopic reimportTopic(XmlElement topicElement, ILPIssueDef issue) throws MigrationException, SQLException {
        final BookRepository bookRepository = BookRepository.getInstance();

        ILPTopic issueTopic = null;
        String topicTitle = topicElement.getAttributeValue("title", null);
        if (topicTitle != null) {
            topicTitle = StringHelper.trimAll(topicTitle);
        }
        final String topicAccessPath = topicElement.getAttributeValue("accessPath", null);
        final String topicReference = topicElement.getAttributeValue("topicReference", null);
        final String topicTag = topicElement.getAttributeValue("tag", null);
        final Boolean topicIsUserTopic = topicElement.getBooleanAttribute("userTopic", (Boolean) null);
        final Integer topicOrder = topicElement.getIntegerAttribute("order", (Integer) null);
        final Integer topicSubOrder = topicElement.getIntegerAttribute("subOrder", (Integer) null);
        topicElement.getDateAttribute("lastUpdate", (Date) null);

        // A non-blank reference alone decides the match, first within the issue and then across
        // the course, as in findExistingTopic.
        if (StringUtils.isNotBlank(topicReference)) {
            issueTopic = bookRepository.findTopicByReference(topicReference, issue);
            if (issueTopic == null) {
                issueTopic = bookRepository.findTopicByReferenceInCourse(topicReference, issue.getCourse());
                if (issueTopic != null) {
                    logger.warn("Topic has been moved to other issue: " + issueTopic);
                }
            }
        } else {
            if (issueTopic == null && topicOrder != null && StringUtils.isNotBlank(topicAccessPath)) {
                issueTopic = bookRepository.findTopicByOrderSubOrderAndAccessPath(topicOrder, topicSubOrder,
                        topicAccessPath, issue);
            }

            if (issueTopic == null && topicOrder != null) {
                issueTopic = bookRepository.findTopicByOrderAndSubOrder(topicOrder, topicSubOrder, issue, true);
                // Same title check as in findExistingTopic: non-user topics found by order must
                // carry the same trimmed title.
                if (issueTopic != null
                        && (topicIsUserTopic == null || topicIsUserTopic != true)
                        && (issueTopic.getTitle() == null || StringHelper.trimAll(issueTopic.getTitle()).equals(
                                topicTitle) == false)) {
                    issueTopic = null;
                }
            }

            if (issueTopic == null) {
                issueTopic = bookRepository.findTopicByCriteria(topicTitle, topicAccessPath, topicTag, topicIsUserTopic,
                        issue);
            }

            if (issueTopic == null) {
                final List<ILPTopic> topics = bookRepository.findTopicsByExactTitle(topicTitle, issue);
                if (topics.size() == 1) {
                    issueTopic = topics.get(0);
                }
            }
        }

        if (issueTopic != null) {
            final ILPTopic originalIssue = issueTopic;
            final ILPCourseProduct courseProduct = getCourse() == null ? null : getCourse().getCourseProduct();
            // New items are attached to the mapped topic. Null mapping ends the reimport for this
            // element.
            issueTopic = ILPMigrationManager.instance().determineTopicForImportIntoCourse(courseProduct, issueTopic);
            if (issueTopic == null) {
                logger.warn("Could not find a mapping for topic: " + originalIssue);
                return null;
            }

            // Reimport only localStoreItems
            List<XmlElement> localStoreItems = topicElement.selectElements("localStoreItems/localStoreItem");
            if (localStoreItems != null && localStoreItems.size() > 0) {
                for (XmlElement localStoreItemElement : localStoreItems) {
                    // Each item has its own try, so a failing item is logged and skipped while the
                    // others are still reimported, with no transaction rollback here.
                    try {
                        final String itemSegment = localStoreItemElement.getAttributeValue("segment", "");
                        final String itemKey = localStoreItemElement.getAttributeValue("key", "");
                        final String itemValue = localStoreItemElement.getAttributeValue("value", "");

                        final ILPLocalStoreItem itemInDatabase = BookRepository.getInstance().getLocalStoreItem(
                                issueTopic, itemSegment, itemKey);
                        // The value from the file is used only for items missing in the database.
                        // An item already stored, even with another value, is never changed.
                        if (itemInDatabase == null) {
                            final ILPLocalStoreItem newItemFromImportFile = new ILPLocalStoreItem();
                            newItemFromImportFile.setTopic(issueTopic);
                            newItemFromImportFile.setSegment(itemSegment);
                            newItemFromImportFile.setKey(itemKey);
                            newItemFromImportFile.setValue(itemValue);
                            PersistenceManager.getInstance().getLocalStoreItemDao().create(newItemFromImportFile);
                            logger.info("Reimported localStoreItem: " + newItemFromImportFile);
                        }

                    } catch (Exception e) {
                        logger.error("Could not reimport localStoreItemElement: " + localStoreItemElement, e);
                    }
                }
            }
        } else {
            if (issueTopic == null) {
                // Unmatched elements are logged and null is returned, the same as in importTopic.
                logger.warn("No topic found with title: " + topicTitle + ", accessPath: " + topicAccessPath + ", order: "
                        + topicOrder);
            }
        }

        return issueTopic;
    }
}
