/*
 * Maps one row of the ZILPTOPIC table to an ORMLite entity that forms a topic tree through the
 * parent reference and its children collection, and lets a topic stand in for another through
 * aliasFor. Scalar columns are plain fields, and many Boolean flags are read through is* accessors
 * that treat null as false. Getters for related objects first ask PersistenceManager to refresh
 * them. Getters for foreign collections create an empty collection on first use. Classifications
 * and referenced resources live in join rows that are reached through BookRepository and the join
 * DAOs, not through fields. copyIntoUserTopic pushes this topic's values, resource content and
 * links into a second topic and saves the resource and links, but not that topic's own row.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.NormalizedStringTransformer;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * The table and column names come from the string constants below, which are also used as column
 * names in queries, so changing a constant changes which database column the field binds to.
 */
@DatabaseTable(tableName = ILPTopic.TABLE_NAME)
public class ILPTopic extends AbstractSharingModel {

    /**
     * The code of each value is what gets stored in the integer type column, and getTopicType and
     * setTopicType convert between the two. Changing a code would change how rows that are already
     * stored are read.
     */
    public enum TopicType {
        TOPIC_TYPE_STATIC_HTML(0), TOPIC_TYPE_EDITABLE_HTML(1), TOPIC_TYPE_LINK(2), TOPIC_TYPE_EDITABLE_STANDALONE_HTML(3);

        private int code;

        private TopicType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * The lookup map is filled once, in the static block, from all the enum values. If two
         * values ever shared a code, the value put in later would overwrite the earlier one.
         */
        private static final Map<Integer, TopicType> lookup = new HashMap<Integer, ILPTopic.TopicType>();

        static {
            for (TopicType s : EnumSet.allOf(TopicType.class))
                lookup.put(s.getCode(), s);
        }

        /**
         * A code with no matching value returns null from the map rather than throwing, so callers
         * must handle null.
         */
        public static TopicType get(int code) {
            return lookup.get(code);
        }

        /**
         * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text before
         * the lookup is reached. A numeric but unknown code returns null.
         */
        public static TopicType get(String code) {
            int nCode = Integer.parseInt(code);
            return lookup.get(nCode);
        }
    };

    private static ILogger logger = ILPLogManager.getLogger(ILPTopic.class);

    public final static String TABLE_NAME = "ZILPTOPIC";

    public final static String BOOKMARKED_FIELD_NAME = "ZBOOKMARKED";
    public final static String BOOKMARK_COLOR_INDEX_FIELD_NAME = "ZBOOKMARKCOLORINDEX";
    public final static String PROCESSED_FIELD_NAME = "ZPROCESSED";
    public final static String SELECTED_FIELD_NAME = "ZSELECTED";
    public final static String USERTOPIC_FIELD_NAME = "ZUSERTOPIC";
    public final static String TITLE_FIELD_NAME = "ZTITLE";
    public final static String TITLEFIRSTLETTER_FIELD_NAME = "ZTITLEFIRSTLETTER";
    public final static String TAG_FIELD_NAME = "ZTAG";
    public final static String NODEID_FIELD_NAME = "ZNODEID";
    public final static String ACCESSPATH_FIELD_NAME = "ZACCESSPATH";
    public final static String TYPE_FIELD_NAME = "ZTYPE";
    public final static String REFERENCE_FIELD_NAME = "ZREFERENCE";
    public final static String LEVEL_FIELD_NAME = "ZLEVEL";
    public final static String ORDER_FIELD_NAME = "ZORDER";
    public final static String SUB_ORDER_FIELD_NAME = "ZSUBORDER";
    public final static String PAGENUMBER_FIELD_NAME = "ZPAGENUMBER";
    public final static String AREF_FIELD_NAME = "ZAREF";
    public final static String LASTACCESS_FIELD_NAME = "ZLASTACCESS";
    public final static String LASTUPDATE_FIELD_NAME = "ZLASTUPDATE";
    public final static String TOPICDELETED_FIELD_NAME = "ZTOPICDELETED";
    public final static String HIDDEN_FIELD_NAME = "ZHIDDEN";

    public final static String PARENT_FK_FIELD_NAME = "ZPARENT";
    public final static String ALIASFOR_FIELD_NAME = "ZALIASFOR";
    public final static String ISSUE_FK_FIELD_NAME = "ZISSUE";
    public final static String RESOURCE_FK_FIELD_NAME = "ZRESOURCE";
    public final static String TOPIC_DEFINITION_FK_FIELD_NAME = "ZTOPICDEFINITION";

    /**
     * The Boolean flag columns are nullable. The matching is* accessors collapse both null and
     * false to false, while the get* accessors return the raw value, null included.
     */
    @DatabaseField(columnName = BOOKMARKED_FIELD_NAME, canBeNull = true, index = true)
    private Boolean bookmarked;

    @DatabaseField(columnName = BOOKMARK_COLOR_INDEX_FIELD_NAME, canBeNull = true, index = true)
    private Integer bookmarkColorIndex;

    @DatabaseField(columnName = PROCESSED_FIELD_NAME, canBeNull = true, index = true)
    private Boolean processed;

    @DatabaseField(columnName = SELECTED_FIELD_NAME, canBeNull = true, index = true)
    private Boolean selected;

    @DatabaseField(columnName = USERTOPIC_FIELD_NAME, canBeNull = true, index = true)
    private Boolean userTopic;

    @DatabaseField(columnName = TITLE_FIELD_NAME, canBeNull = true, index = true)
    private String title;

    /**
     * This column is never set from outside on the normal path. setTitle derives it from the first
     * character of the title.
     */
    @DatabaseField(columnName = TITLEFIRSTLETTER_FIELD_NAME, canBeNull = true, index = true)
    private String titleFirstLetter;

    @DatabaseField(columnName = TAG_FIELD_NAME, canBeNull = true, index = true)
    private String tag;

    @DatabaseField(columnName = NODEID_FIELD_NAME, canBeNull = true, index = true)
    private String nodeId;

    @DatabaseField(columnName = ACCESSPATH_FIELD_NAME, canBeNull = true, index = true)
    private String accessPath;

    @DatabaseField(columnName = REFERENCE_FIELD_NAME, canBeNull = true, index = true)
    private String reference;

    /**
     * type is the one scalar column declared non-null, so a topic must get a type through setType
     * or setTopicType before it is created in the database.
     */
    @DatabaseField(columnName = TYPE_FIELD_NAME, canBeNull = false, index = true)
    private Integer type;

    @DatabaseField(columnName = LEVEL_FIELD_NAME, canBeNull = true, index = true)
    private Integer level;

    @DatabaseField(columnName = ORDER_FIELD_NAME, canBeNull = true, index = true)
    private Integer order;

    @DatabaseField(columnName = SUB_ORDER_FIELD_NAME, canBeNull = true)
    private Integer subOrder;

    @DatabaseField(columnName = PAGENUMBER_FIELD_NAME, canBeNull = true, index = true)
    private String pageNumber;

    @DatabaseField(columnName = AREF_FIELD_NAME, canBeNull = true, index = false)
    private String aref;

    @DatabaseField(columnName = LASTACCESS_FIELD_NAME, canBeNull = true)
    private DateTime lastAccess;

    @DatabaseField(columnName = LASTUPDATE_FIELD_NAME, canBeNull = true)
    private DateTime lastUpdate;

    @DatabaseField(columnName = TOPICDELETED_FIELD_NAME, canBeNull = true, index = true)
    private Boolean topicDeleted;

    @DatabaseField(columnName = HIDDEN_FIELD_NAME, canBeNull = true, index = true)
    private Boolean hidden;

    /**
     * With foreignAutoRefresh, ORMLite loads the parent row when this topic is read. getParent
     * still asks PersistenceManager for a refresh on every call.
     */
    @DatabaseField(columnName = PARENT_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true)
    private ILPTopic parent;

    @DatabaseField(columnName = ALIASFOR_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true)
    private ILPTopic aliasFor;

    /**
     * maxForeignAutoRefreshLevel caps how many levels of chained foreign objects are loaded
     * automatically from the issue, which limits how deep a single query reaches.
     */
    @DatabaseField(columnName = ISSUE_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true, maxForeignAutoRefreshLevel = 3)
    private ILPIssueDef issue;

    /**
     * resource has no foreignAutoRefresh, so after a query it may hold only its key. getResource
     * therefore refreshes it explicitly.
     */
    @DatabaseField(columnName = RESOURCE_FK_FIELD_NAME, foreign = true, index = true)
    private ILPResource resource;

    /**
     * children and aliases are both collections of topics, told apart by foreignFieldName (parent
     * versus aliasFor) and ordered by ZORDER. They stay null on a new object until their getter
     * assigns an empty collection.
     */
    @ForeignCollectionField(orderColumnName = "ZORDER", foreignFieldName = "parent")
    private ForeignCollection<ILPTopic> children;

    @ForeignCollectionField(orderColumnName = "ZORDER", foreignFieldName = "aliasFor")
    private ForeignCollection<ILPTopic> aliases;

    @ForeignCollectionField(orderColumnName = "ZNODEINDEX")
    private ForeignCollection<ILPNote> notes;

    @ForeignCollectionField(orderColumnName = "ZTOPIC")
    private ForeignCollection<ILPLocalStoreItem> localStoreItems;

    @ForeignCollectionField(orderColumnName = "ZCREATIONDATE")
    private ForeignCollection<ILPLink> links;

    @ForeignCollectionField(orderColumnName = "ZTOPIC")
    private ForeignCollection<ILPScenarioElement> scenarioElements;

    @DatabaseField(columnName = TOPIC_DEFINITION_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, index = true, canBeNull = true, maxForeignAutoRefreshLevel = 3)
    private ILPTopicDefinition topicDefinition;

    public ILPTopic() {
    }

    /**
     * The definition is refreshed on every call, so getProperties, which calls this up to six
     * times, triggers that many refreshes.
     */
    public ILPTopicDefinition getTopicDefinition() {
        PersistenceManager.getInstance().refreshTopicDefinition(topicDefinition);
        return topicDefinition;
    }

    public void setTopicDefinition(ILPTopicDefinition topicDefinition) {
        this.topicDefinition = topicDefinition;
    }

    /**
     * The return type is Boolean, but the result is never null: a null field gives false.
     */
    public Boolean isBookmarked() {
        if (bookmarked != null && bookmarked)
            return true;
        return false;
    }

    public Boolean getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(Boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public Integer getBookmarkColorIndex() {
        return bookmarkColorIndex;
    }

    public void setBookmarkColorIndex(Integer bookmarkColorIndex) {
        this.bookmarkColorIndex = bookmarkColorIndex;
    }

    public Boolean isProcessed() {
        if (processed != null && processed)
            return true;
        return false;
    }

    public Boolean getProcessed() {
        return processed;
    }

    public void setProcessed(Boolean processed) {
        this.processed = processed;
    }

    public Boolean isSelected() {
        if (selected != null && selected)
            return true;
        return false;
    }

    /**
     * Unlike the other Boolean getters, this one goes through isSelected, so it never returns
     * null. copyIntoUserTopic therefore writes false, not null, when selected is unset.
     */
    public Boolean getSelected() {
        return isSelected();
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Boolean isUserTopic() {
        if (userTopic != null && userTopic)
            return true;
        return false;
    }

    public Boolean getUserTopic() {
        return userTopic;
    }

    public void setUserTopic(Boolean userTopic) {
        this.userTopic = userTopic;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The first letter is taken, upper-cased and normalized before the title is stored. A null or
     * empty title gives an empty first letter. For example, "apple pie" gives the normalized form
     * of "A".
     */
    public void setTitle(String title) {
        if (title != null && title.length() > 0)
            setTitleFirstLetter(NormalizedStringTransformer.normalizeString(title.substring(0, 1).toUpperCase()));
        else
            setTitleFirstLetter("");
        this.title = title;
    }

    public String getTitleFirstLetter() {
        return titleFirstLetter;
    }

    public void setTitleFirstLetter(String titleFirstLetter) {
        this.titleFirstLetter = titleFirstLetter;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getAccessPath() {
        return accessPath;
    }

    public void setAccessPath(String accessPath) {
        this.accessPath = accessPath;
    }

    /**
     * A null level is replaced by 0 in the field itself, so the read marks the object as changed
     * from what was loaded.
     */
    public Integer getLevel() {
        if (level == null) {
            level = 0;
        }
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public DateTime getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(DateTime lastAccess) {
        this.lastAccess = lastAccess;
    }

    /**
     * The Date overloads wrap the value in a Joda DateTime and keep null as null, so either
     * overload can be used with the same column.
     */
    public void setLastAccess(Date lastAccess) {
        this.lastAccess = lastAccess != null ? new DateTime(lastAccess) : null;
    }

    public DateTime getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(DateTime lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setLastUpdate(Date date) {
        lastUpdate = date != null ? new DateTime(date) : null;
    }

    /**
     * The refresh runs before every return, even when parent is null, and the refreshed object is
     * returned.
     */
    public ILPTopic getParent() {
        PersistenceManager.getInstance().refreshTopic(parent);
        return parent;
    }

    public void setParent(ILPTopic parent) {
        this.parent = parent;
    }

    /**
     * A topic whose aliasFor points to itself does not count as an alias. Only a non-null target
     * that is not equal to this topic makes it one, and each call goes through getAliasFor and its
     * refresh.
     */
    public boolean isAliasTopic() {
        if (getAliasFor() != null && !this.equals(getAliasFor()))
            return true;
        return false;
    }

    public ILPTopic getAliasFor() {
        PersistenceManager.getInstance().refreshTopic(aliasFor);
        return aliasFor;
    }

    public void setAliasFor(ILPTopic aliasFor) {
        this.aliasFor = aliasFor;
    }

    /**
     * On first access, ORMLite's assignEmptyForeignCollection puts a collection into the named
     * field, and refreshCollection loads its rows. If an SQLException is thrown before the field
     * is assigned, the error is logged, an internal-error notice is shown, and null is returned.
     */
    public ForeignCollection<ILPTopic> getAliases() {
        if (aliases == null) {
            try {
                PersistenceManager.getInstance().getTopicDao().assignEmptyForeignCollection(this, "aliases");
                aliases.refreshCollection();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for topic.aliases", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
            }
        }

        return aliases;
    }

    public void setAliases(ForeignCollection<ILPTopic> aliases) {
        this.aliases = aliases;
    }

    /**
     * A present issue without an issueId is refetched once. If the id is still null afterward, the
     * topic is logged as having a dangling issue. Either way, the same issue object is returned,
     * so callers may receive an issue with a null id.
     */
    public ILPIssueDef getIssue() {
        if (issue != null) {
            if (issue.getIssueId() == null) {
                PersistenceManager.getInstance().refreshIssueDef(issue);
                if (issue.getIssueId() == null) {
                    logger.warn("Topic has a dangling issue: " + this);
                } else {
                    logger.info("Refetched issue of topic: " + this);
                }
            }
        }
        return issue;
    }

    public void setIssue(ILPIssueDef issue) {
        this.issue = issue;
    }

    /**
     * An alias topic returns its target's resource, and the target does the same if it is also an
     * alias, so the lookup follows the alias chain until it reaches a topic that is not an alias.
     */
    public ILPResource getResource() {
        if (isAliasTopic()) {
            return getAliasFor().getResource();
        }
        PersistenceManager.getInstance().refreshResource(resource);
        return resource;
    }

    public void setResource(ILPResource resource) {
        this.resource = resource;
    }

    /**
     * Properties come from the product behind the topic definition. If the definition, its product
     * or its EProduct is missing, null is returned rather than an empty collection.
     */
    public ForeignCollection<ILPProperty> getProperties() {
        if (getTopicDefinition() != null && getTopicDefinition().getTopicProduct() != null && getTopicDefinition().getTopicProduct().getEProduct() != null) {
            return getTopicDefinition().getTopicProduct().getEProduct().getProperties();
        }
        return null;
    }

    /**
     * Uses the same lazy-creation and failure handling as getAliases, keyed by the field name
     * children.
     */
    public ForeignCollection<ILPTopic> getChildren() {
        if (children == null) {
            try {
                PersistenceManager.getInstance().getTopicDao().assignEmptyForeignCollection(this, "children");
                children.refreshCollection();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for topic.children", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
            }
        }

        return children;
    }

    public void setChildren(ForeignCollection<ILPTopic> children) {
        this.children = children;
    }

    /**
     * Notes are ordered by ZNODEINDEX. The field name string passed to
     * assignEmptyForeignCollection must match the Java field name.
     */
    public ForeignCollection<ILPNote> getNotes() {
        if (notes == null) {
            try {
                PersistenceManager.getInstance().getTopicDao().assignEmptyForeignCollection(this, "notes");
                notes.refreshCollection();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for topic.notes", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
            }
        }

        return notes;
    }

    public void setNotes(ForeignCollection<ILPNote> notes) {
        this.notes = notes;
    }

    public ForeignCollection<ILPLocalStoreItem> getLocalStoreItems() {
        if (localStoreItems == null) {
            try {
                PersistenceManager.getInstance().getTopicDao().assignEmptyForeignCollection(this, "localStoreItems");
                localStoreItems.refreshCollection();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for topic.localStoreItems", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
            }
        }

        return localStoreItems;
    }

    public void setLocalStoreItems(ForeignCollection<ILPLocalStoreItem> localStoreItems) {
        this.localStoreItems = localStoreItems;
    }

    /**
     * Overrides the inherited accessor so that the inherited sharings field is also created lazily
     * through the topic DAO, with the same logging and notice on SQLException.
     */
    @Override
    public ForeignCollection<ILPSharing> getSharings() {
        if (sharings == null) {
            try {
                PersistenceManager.getInstance().getTopicDao().assignEmptyForeignCollection(this, "sharings");
                sharings.refreshCollection();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for sharings", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
            }
        }

        return sharings;
    }

    /**
     * Links are ordered by ZCREATIONDATE. copyIntoUserTopic iterates this getter on the source
     * topic.
     */
    public ForeignCollection<ILPLink> getLinks() {
        if (links == null) {
            try {
                PersistenceManager.getInstance().getTopicDao().assignEmptyForeignCollection(this, "links");
                links.refreshCollection();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for topic.links", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
            }
        }

        return links;
    }

    public void setLinks(ForeignCollection<ILPLink> links) {
        this.links = links;
    }

    /**
     * On an ORMLite foreign collection, remove also deletes the link row from the database, not
     * just from the in-memory collection.
     */
    public void removeLinksObject(ILPLink link) {
        getLinks().remove(link);
    }

    /**
     * Creates a join row between this topic and the classification right away. No duplicate check
     * is done here, so callers such as linkWithClassificationType_name check first.
     */
    public void addClassificatioObject(ILPClassification classification) throws SQLException {
        ILPTopic_Classification topicClassification = new ILPTopic_Classification(this, classification);
        PersistenceManager.getInstance().getTopicClassificationDao().create(topicClassification);
    }

    /**
     * Links this topic to a classification of the given type and name. The method does nothing if
     * one is already linked, prefers an existing classification already used in this topic's
     * course, and otherwise creates a new one. Any exception along the way is logged as a warning,
     * and nothing is linked.
     */
    public void linkWithClassificationType_name(ILPClassification.ClassificationType type, String name) {
        try {
            BookRepository rep = BookRepository.getInstance();
            ILPClassification classification = rep.findTopicClassificationByName(type, name, this);
            if (classification == null) {
                ILPIssueDef issue = getIssue();
                // Candidates are matched by tag within the mandant of this topic's course. Without
                // an issue or course, this line throws, and the outer catch ends the method.
                List<ILPClassification> cList = rep.findClassificationsByTag(type, name, issue.getCourse().getMandantId());
                if (cList != null) {
                    for (ILPClassification c : cList) {
                        ILPCourseDef cd = issue.getCourse();
                        List<ILPTopic> tList = c.getRelatedTopics(issue);
                        for (ILPTopic t : tList) {
                            // The inner break only leaves the topic loop. The null check that
                            // follows then leaves the classification loop, so the first candidate
                            // with a related topic in the same course wins.
                            if (t.getIssue() != null && t.getIssue().getCourse() != null && t.getIssue().getCourse().equals(cd)) {
                                classification = c;
                                break;
                            }
                        }
                        if (classification != null) {
                            break;
                        }
                    }
                }

                // The new classification takes its mandant and language from the course of this
                // topic's issue. It is created in the database before the join row, so that the
                // join row can refer to it.
                if (classification == null) {
                    classification = new ILPClassification();
                    classification.setType(type.getCode());
                    classification.setName(name);
                    classification.setMandantId(getIssue().getCourse().getMandantId());
                    classification.setLanguageCode(getIssue().getCourse().getLanguageCode());
                    PersistenceManager.getInstance().getClassificationDao().create(classification);
                }
                addClassificatioObject(classification);
            }
        } catch (Exception e) {
            logger.warn("Could not link topic with classification: " + name, e);
        }
    }

    /**
     * Returns null, not an empty list, when the repository throws a MigrationException.
     */
    public List<ILPClassification> getClassifications() {
        try {
            return BookRepository.getInstance().getTopicClassifications(this);
        } catch (MigrationException e) {
            logger.error("Could not get classifications of topic: " + this, e);
        }
        return null;
    }

    /**
     * Matches by type and name through a lookup, not by object identity, so a different
     * classification object with the same type and name also counts.
     */
    public boolean hasClassification(ILPClassification classification) {
        return hasClassificationWithType_name(classification.getClassificationType(), classification.getName());
    }

    public boolean hasAspectClassificationWithName(String name) {
        return hasClassificationWithType_name(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_ASPECT, name);
    }

    public boolean hasClassificationWithType_name(ILPClassification.ClassificationType type, String name) {
        try {
            ILPClassification classification = BookRepository.getInstance().findTopicClassificationByName(type, name, this);
            return classification != null;

        } catch (MigrationException e) {
            logger.error("Could not get classifications of topic: " + this, e);
        }
        return false;
    }

    /**
     * Like addClassificatioObject, this creates a join row immediately, with no duplicate check.
     */
    public void addReferencedResourceObject(ILPResource resource) throws SQLException {
        ILPTopic_Resource topicResource = new ILPTopic_Resource(this, resource);
        PersistenceManager.getInstance().getTopicResourceDao().create(topicResource);
    }

    /**
     * Returns null after logging if the repository fails, so callers must check for null before
     * iterating.
     */
    public List<ILPResource> getReferencedResources() {
        try {
            return BookRepository.getInstance().getReferencedResources(this);
        } catch (MigrationException e) {
            logger.error("Could not get referenced resources of topic");
            return null;
        }
    }

    /**
     * A MigrationException is logged and gives false, so a lookup failure reads the same as "not
     * referenced".
     */
    public boolean hasReferencedResource(ILPResource resource) {
        try {
            return BookRepository.getInstance().getReferencedResources(this).contains(resource);
        } catch (MigrationException e) {
            logger.error("Could not get referenced resources of topic");
            return false;
        }
    }

    public ForeignCollection<ILPScenarioElement> getScenarioElements() {
        if (scenarioElements == null) {
            try {
                PersistenceManager.getInstance().getTopicDao().assignEmptyForeignCollection(this, "scenarioElements");
                scenarioElements.refreshCollection();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for topic.scenarioElements", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
            }
        }
        return scenarioElements;
    }

    public void setScenarioElements(ForeignCollection<ILPScenarioElement> scenarioElements) {
        this.scenarioElements = scenarioElements;
    }

    public Integer getSubOrder() {
        return subOrder;
    }

    public void setSubOrder(Integer subOrder) {
        this.subOrder = subOrder;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Only the code is stored, so the type survives as the integer column.
     */
    public void setTopicType(TopicType type) {
        this.type = type.getCode();
    }

    /**
     * A null type column reads as static HTML. A stored code that matches no enum value yields
     * null from TopicType.get.
     */
    public TopicType getTopicType() {
        if (type != null) {
            return TopicType.get(type.intValue());
        }
        return TopicType.TOPIC_TYPE_STATIC_HTML;
    }

    public Boolean getTopicDeleted() {
        return topicDeleted;
    }

    public boolean isTopicDeleted() {
        if (topicDeleted != null && topicDeleted)
            return true;
        return false;
    }

    public void setTopicDeleted(Boolean topicDeleted) {
        this.topicDeleted = topicDeleted;
    }

    /**
     * Strips the access path from the front of the title. For example, the title "1.2 Intro" with
     * access path "1.2" gives "Intro". Because String.replace removes every occurrence, a path
     * that appears again later in the title is removed there too.
     */
    public String getPlainTitle() {
        String title = this.title;
        if (accessPath != null && title.startsWith(accessPath)) {
            title = title.replace(accessPath, "").trim();
        }
        return title;
    }

    /**
     * Adds the access path in front of the title with a space, unless the title already starts
     * with it. For example, "Intro" with "1.2" gives "1.2 Intro", and "1.2 Intro" stays unchanged.
     */
    public String getFullTitle() {
        String title = this.title;
        if (accessPath != null) {
            if (!title.startsWith(accessPath)) {
                title = String.format("%s %s", accessPath, this.title);
            }
        }
        return title;
    }

    /**
     * Builds names such as "Intro - 3" for title "Intro" and value 3. isDerivedTopic recognises
     * this pattern.
     */
    public String buildTitleForSibling(int siblingValue) {
        return String.format("%s - %d", title, siblingValue);
    }

    /**
     * A topic counts as derived when its title begins with this title and the rest contains a " -
     * " followed by digits. For example, this "Intro" and the other "Intro - 3" leave " - 3",
     * which matches. A null title on either side gives false.
     */
    public boolean isDerivedTopic(ILPTopic topic) {
        if (topic == null || topic.title == null) {
            return false;
        }
        if (title == null || !topic.title.startsWith(title)) {
            return false;
        }

        String apendix = StringHelper.extractString_after(topic.title, title);

        String result = StringHelper.firstMatchingString(apendix, " - ([0-9]+)");
        return StringUtils.isNotBlank(result);
    }

    public String getAref() {
        return aref;
    }

    public void setAref(String aref) {
        this.aref = aref;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public boolean isHidden() {
        if (hidden != null && hidden)
            return true;
        return false;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Copies the scalar fields first, then the resource content, then each link. The resource and
     * links are created or updated in the database here, but the userTopic row itself is not, so
     * the caller must persist userTopic to store its new resource reference.
     */
    public void copyIntoUserTopic(ILPTopic userTopic) throws SQLException {
        userTopic.setAccessPath(getAccessPath());
        userTopic.setBookmarked(getBookmarked());
        userTopic.setBookmarkColorIndex(getBookmarkColorIndex());
        userTopic.setLastAccess(getLastAccess());
        userTopic.setLastUpdate(getLastUpdate());
        userTopic.setLevel(getLevel());
        userTopic.setOrder(getOrder());
        userTopic.setProcessed(getProcessed());
        userTopic.setReference(getReference());
        userTopic.setSelected(getSelected());
        userTopic.setSubOrder(getSubOrder());
        userTopic.setTitle(getTitle());
        userTopic.setTopicDeleted(getTopicDeleted());
        userTopic.setTopicType(getTopicType());
        userTopic.setUserTopic(getUserTopic());

        // userTopic.getResource follows aliases, so for an alias userTopic the content is written
        // into its target's resource. A new resource is attached only when none is found.
        ILPResource resource = userTopic.getResource();
        if (resource == null) {
            resource = new ILPResource();
            userTopic.setResource(resource);
        }
        // The resource is saved even when this topic has no resource to copy from, which leaves a
        // new, empty resource in the database.
        if (getResource() != null) {
            resource.setData(getResource().getData());
            resource.setTitle(getResource().getTitle());
            resource.setLastUpdate(getResource().getLastUpdate());
            resource.setMediaType(getResource().getMediaType());
        }
        // isInDatabase decides between update and create, so calling this method again reuses the
        // same resource row instead of adding another.
        if (resource.isInDatabase()) {
            PersistenceManager.getInstance().getResourceDao().update(resource);
        } else {
            PersistenceManager.getInstance().getResourceDao().create(resource);
        }
        // Each source link is matched on the target by type, URL, name and file reference. A match
        // is overwritten through copyInto, and a missing link is created and bound to userTopic
        // first.
        for (ILPLink fromLink : getLinks()) {
            ILPLink toLink = userTopic.getLinkMatching(fromLink.getLinkType(), fromLink.getUrl(), fromLink.getName(), fromLink.getFileReference());
            if (toLink == null) {
                toLink = new ILPLink();
                toLink.setTopic(userTopic);
            }
            fromLink.copyInto(toLink);
            if (toLink.isInDatabase()) {
                PersistenceManager.getInstance().getLinkDao().update(toLink);
            } else {
                PersistenceManager.getInstance().getLinkDao().create(toLink);
            }
        }
    }

    /**
     * Searches the already-loaded links field directly, not getLinks, so a topic whose links
     * collection was never assigned always yields null. In copyIntoUserTopic, that makes every
     * link a new one.
     */
    public ILPLink getLinkMatching(ILPLink.LinkType linkType, String url, String name, String fileRef) {
        CloseableIterator<ILPLink> it = null;
        try {
            if (links != null) {
                it = links.closeableIterator();
                while (it.hasNext()) {
                    ILPLink link = it.next();
                    // All four values must match. StringHelper.isEquals is used for the strings,
                    // while the link type is compared with equals on the stored type, so a link
                    // with a null type would throw here and end the search as no match.
                    if (link.getLinkType().equals(linkType) && StringHelper.isEquals(link.getUrl(), url) && StringHelper.isEquals(link.getName(), name) && StringHelper.isEquals(link.getFileReference(), fileRef)) {
                        return link;
                    }
                }
            }
        } catch (Exception e) {
            // any failure while iterating counts as no match
        } finally {
            // The iterator is closed in finally, so the early return on a match also releases it.
            // A failure to close is ignored.
            if (it != null) {
                try {
                    it.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Includes the issue, which calls that object's own toString, and the pk inherited from the
     * base class. The result is used in the log messages above.
     */
    @Override
    public String toString() {
        return "ILPTopic [" + accessPath + " " + title + ", reference=" + reference + ", pk=" + pk + ", issue=" + issue + ", userTopic: " + userTopic + ", deleted= "
                + topicDeleted + " ]";
    }

}
