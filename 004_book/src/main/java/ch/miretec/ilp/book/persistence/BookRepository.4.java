package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class BookRepository {

    static ILogger log = ILPLogManager.getLogger(BookRepository.class);

    /**
     * A single shared instance is created eagerly when the class loads.
     */
    private static BookRepository instance = new BookRepository();

    /**
     * Every query in this class goes through this manager's DAOs.
     */
    public PersistenceManager database = PersistenceManager.getInstance();

    /**
     * Returns topics of the issue that carry a node id, in ZORDER order. On any failure it logs
     * and returns an empty list instead of throwing.
     */
    public List<ILPTopic> findNodeTopics(ILPIssueDef def)
    {
        List<ILPTopic> topics = new ArrayList<>();
        try
        {
            topics = database.getTopicDao().queryBuilder().orderBy("ZORDER",true).where().eq("ZISSUE", def.getPk()).and().isNotNull("ZNODEID").query();
            return topics;
        }
        catch (Exception e)
        {
            log.error("Could not fetch exercises with not empty nodeIds from issue: " + def, e);
        }
        return topics;
    }

    /**
     * Returns null when the lookup fails or finds nothing; errors are logged, not propagated.
     */
    public ILPTopic findTopicByNodeId(String nodeId) {
        try {
            return firstElement(findTopicsByNodeId(nodeId));
        } catch (Exception e) {
            log.error("Could not fetch topic with nodeId: " + nodeId, e);
        }

        return null;
    }

    /**
     * Any exception, not only SQLException, is wrapped in a MigrationException. With several
     * selected topics, the one with the lowest ZORDER wins.
     */
    public ILPTopic findSelectedTopic(ILPIssueDef def) throws MigrationException {
        try {
            return firstElement(database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", def.getPk()).and().eq("ZSELECTED", true).query());
        } catch (Exception e) {
            String message = ExceptionFormatter.format("Could not get selected topic of issue: " + def, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    private List<ILPTopic> findSelectedTopics(ILPIssueDef def) throws MigrationException {
        try {
            return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", def.getPk()).and().eq("ZSELECTED", true).query();
        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not get selected topics of issue: " + def.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public List<ILPTopic> findTopicsByTitleAndLevel(String title, int level, ILPIssueDef def)
            throws MigrationException {
        try {
            // The SelectArg binds the title as a query parameter rather than placing it in the SQL
            // text. Its value may be set after the Where is built, because it is read when the
            // query runs.
            SelectArg titleArg = new SelectArg();

            Where<ILPTopic, Long> query = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", def.getPk()).and().eq("ZTITLE", titleArg).and()
                    .eq("ZLEVEL", level);
            titleArg.setValue(title);
            return query.query();
        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not get topics of issue: " + def.getIssueId() + " with title: " + title + " and level: " + level, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public List<ILPTopic> findTopicsByTitle(String title, ILPIssueDef def)
            throws MigrationException {
        try {
            SelectArg titleArg = new SelectArg();

            // topics not marked as deleted
            Where<ILPTopic, Long> query = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().isNull("ZTOPICDELETED")
                    .eq("ZTOPICDELETED", false).or(2).and().eq("ZISSUE", def.getPk()).and().eq("ZTITLE", titleArg);
            titleArg.setValue(title);
            return query.query();
        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not get topics of issue: " + def.getIssueId() + " with title: " + title, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public ILPTopic findTopicByTitle(String title, ILPIssueDef def)
            throws MigrationException {

        List<ILPTopic> topics = findTopicsByTitle(title, def);
        return firstOrNull(topics);
    }

    private List<ILPTopic> findFirstTopic(ILPIssueDef def) throws MigrationException {
        return getRecentlyAccessedTopics(def, (Long) null);
    }

    /**
     * Results are sorted by ZSUBORDER, so the order-only lookups return the group head first.
     */
    public List<ILPTopic> findTopicsByOrder(Integer order, ILPIssueDef def) throws MigrationException {
        try {
            return database.getTopicDao().queryBuilder().orderBy("ZSUBORDER", true).where().eq("ZISSUE", def.getPk()).and().eq("ZORDER", order).query();
        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not get topic with order: " + order + " of issue: " + def.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public ILPTopic findTopicByOrder(Integer order, ILPIssueDef def) throws MigrationException {
        return firstElement(findTopicsByOrder(order, def));
    }

    public ILPTopic findTopicByOrderAndSubOrder(Integer order, Integer subOrder, ILPIssueDef def, boolean loosely)
            throws MigrationException {
        try {
            // A null or 0 subOrder means the order alone identifies the topic, so the lookup falls
            // back to ZORDER and returns the lowest ZSUBORDER.
            if (subOrder == null || subOrder == 0) return findTopicByOrder(order, def);
            List<ILPTopic> topics = database.getTopicDao().queryBuilder().where().eq("ZISSUE", def.getPk()).and().eq("ZORDER", order).and().eq("ZSUBORDER", subOrder).query();

            if (topics != null && topics.size() == 1) return topics.get(0);

            // several matches: prefer the first one without a reference
            if (topics.size() > 1 && loosely) {
                for (ILPTopic topic : topics) {
                    if (StringUtils.isEmpty(topic.getReference())) {
                        log.warn("More than one object found (" + topics.size() + "), returning first with empty reference: " + topic);
                        return topic;
                    }
                }

                return topics.get(0);
            }

            return firstOrNull(topics);

        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not get topic with order: " + order + " of issue: " + def.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public ILPTopic findTopicByOrderSubOrderAndLevel(Integer order, Integer subOrder, Integer level, ILPIssueDef def) throws MigrationException {
        try {
            // Level is ignored when subOrder is null or 0, because the order-only lookup is used
            // instead.
            if (subOrder == null || subOrder == 0) return findTopicByOrder(order, def);
            final List<ILPTopic> topics = database.getTopicDao().queryBuilder().where().eq("ZISSUE", def.getPk()).and().eq("ZORDER", order).and().eq("ZSUBORDER", subOrder).and().eq("ZLEVEL", level).query();

            if (topics != null && topics.size() == 1) return topics.get(0);

            return firstOrNull(topics);
        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not get topic with order: " + order + ", level + " + level + " of issue: " + def.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public ILPTopic findTopicByOrderSubOrderAndAccessPath(Integer order, Integer subOrder, String accessPath, ILPIssueDef def) throws MigrationException {
        try {
            // Access path is ignored when subOrder is null or 0, for the same reason.
            if (subOrder == null || subOrder == 0) return findTopicByOrder(order, def);
            final List<ILPTopic> topics = database.getTopicDao().queryBuilder().where().eq("ZISSUE", def.getPk()).and().eq("ZORDER", order).and().eq("ZSUBORDER", subOrder).and().eq("ZACCESSPATH", accessPath).query();

            if (topics != null && topics.size() == 1) return topics.get(0);

            return firstOrNull(topics);
        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not get topic with order: " + order + ", accessPath + " + accessPath + " of issue: " + def.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    /**
     * Returns the neighbouring topic of current in reading order within the same issue, or null
     * when there is none. Forward sorts ascending on ZORDER then ZSUBORDER and backward sorts
     * descending, so queryForFirst yields the nearest candidate. Only topics with a title, not
     * deleted and not an alias are eligible. Any failure, including the wrapped
     * MigrationException, is swallowed below and ends as null.
     */
    public ILPTopic findSuccessor(ILPTopic current, boolean forward) throws MigrationException {
        ILPTopic successor = null;
        try {
            try {
                Where<ILPTopic, Long> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", forward).orderBy("ZSUBORDER", forward).where();
                Integer subOrder = current.getSubOrder();
                // A null subOrder is treated as 0, so such a topic counts as the head of its order
                // group.
                if (subOrder == null) subOrder = 0;

                // Forward takes a later sub-topic of the same order or any later order. For order
                // 3 and subOrder 2 this matches (3,3) and (4,0); the ascending sort puts (3,3)
                // first.
                if (forward) {
                    where.or(
                            where.and(
                                    where.eq("ZORDER", current.getOrder()), where.gt("ZSUBORDER", subOrder)
                            ), where.gt("ZORDER", current.getOrder())
                    );
                } else {
                    // Backward from a sub-topic that is not an alias, earlier sub-topics of the
                    // same order also count, including rows whose ZSUBORDER is null. From a head
                    // topic or an alias, only lower orders are searched.
                    if (subOrder != 0 && current.getAliasFor() == null) {
                        where.or(
                                where.and(
                                        where.eq("ZORDER", current.getOrder()), where.or(where.lt("ZSUBORDER", subOrder), where.isNull("ZSUBORDER"))
                                ), where.lt("ZORDER", current.getOrder())
                        );
                    } else {
                        where.lt("ZORDER", current.getOrder());
                    }

                }
                where.and(where, where.and(where.eq("ZISSUE", current.getIssue().getPk()), where.isNotNull("ZTITLE"), where.or(where.isNull("ZTOPICDELETED"), where.eq("ZTOPICDELETED", false)), where.isNull("ZALIASFOR")));

                successor = where.queryForFirst();

            } catch (SQLException e) {
                String message = ExceptionFormatter.format("Could not get successor of topic " + current, e);
                log.error(message, e);
                throw new MigrationException(message, e);
            }
        } catch (Throwable e) {
            // any failure yields null
        }
        return successor;
    }

    public ILPTopic findTopicByReference(String reference, ILPIssueDef def) throws MigrationException {
        try {
            // Aliases are dropped only when a non-alias match exists, so an alias can still be
            // returned when it is the sole match.
            return firstOrNull(
                    withoutAliases(
                            database.getTopicDao().queryBuilder().where().isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2).and().eq("ZISSUE", def.getPk())
                                    .and().eq("ZREFERENCE", reference).query()
                    )
            );
        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not fetch topic with reference: " + reference + " of issue: " + def.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    // falls back to the full list when every topic is an alias
    private List<ILPTopic> withoutAliases(List<ILPTopic> topics) {

        List<ILPTopic> copy = new ArrayList<ILPTopic>();
        for (ILPTopic t : topics)
            if (!t.isAliasTopic())
                copy.add(t);
        if (copy.isEmpty()) return topics;
        return copy;
    }

    public ILPTopic findTopicByReferenceInCourse(String reference, ILPCourseDef course) throws MigrationException {
        try {
            return firstOrNull(
                    database.getTopicDao().queryBuilder().where().eq("ZREFERENCE", reference).and().in("ZISSUE", issueQueryBuilder(course).query())
                            .query()
            );
        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not fetch topic with reference: " + reference + " of course: " + course, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public ILPTopic findTopicByReferenceLike(String reference, ILPIssueDef def)
            throws MigrationException {
        try {
            // The reference is used as the LIKE pattern exactly as given. Wildcards such as % must
            // come from the caller; without them this acts as an equality test.
            SelectArg refLike = new SelectArg();
            refLike.setValue(reference);
            List<ILPTopic> topics = database.getTopicDao().queryBuilder().where().eq("ZISSUE", def.getPk()).and().like("ZREFERENCE", refLike).query();
            return firstOrNull(topics);
        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not fetch topic with reference like: " + reference + " of issue: " + def.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public ILPTopic findTopicByReferenceLikeInCourse(String reference, ILPCourseDef course)
            throws MigrationException {
        try {
            SelectArg refLike = new SelectArg();
            refLike.setValue(reference);
            List<ILPTopic> topics = database.getTopicDao().queryBuilder().where().like("ZREFERENCE", refLike).and().in("ZISSUE", issueQueryBuilder(course).query()).query();
            return firstOrNull(topics);
        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not fetch topic with reference like: " + reference + " of course: " + course, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    /**
     * Takes the first element of the issue's foreign collection in that collection's iteration
     * order, not by ZORDER.
     */
    public ILPTopic getFirstTopic(ILPIssueDef def) throws MigrationException {
        return (ILPTopic) firstItemOf(def.getTopics());
    }

    /**
     * Returns the first element of the collection, or null when it is empty. The iterator is
     * closed in finally on every path, so the underlying database cursor is released even when
     * next() throws.
     */
    private Object firstItemOf(ForeignCollection<?> foreignCollection) {
        CloseableIterator<?> iterator = foreignCollection.closeableIterator();
        try {
            if (!iterator.hasNext()) {
                return null;
            }
            return iterator.next();
        } finally {
            try {
                if (iterator != null) {
                    iterator.close();
                }
            } catch (IOException e) {
                log.warn("Could not close iterator of items: " + e.getMessage());
            }
        }
    }

    public ILPTopic findResourceTopic(String href, ILPIssueDef def) throws MigrationException {
        ILPResource resource = findResourceWithFallback(href, def);
        if (resource != null) {
            // The topic reached through the resource is refreshed before it is returned, so
            // callers get its stored fields rather than only its key.
            database.refreshTopic(resource.getTopic());
            return resource.getTopic();
        } else {
            return null;
        }
    }

    public ILPTopic findTopicByTag(String tag, ILPIssueDef def) throws MigrationException {
        try {
            SelectArg tagArgument = new SelectArg();

            // isNull(...).eq(...).or(2) joins the last two clauses into "ZTOPICDELETED is null or
            // false", which is then ANDed with the issue and tag tests.
            Where<ILPTopic, Long> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2)
                    .and().eq("ZISSUE", def.getPk()).and().eq("ZTAG", tagArgument);
            tagArgument.setValue(tag);
            List<ILPTopic> topics = where.query();
            // no exact match: look for the tag inside a "|"-separated tag list
            if (topics.size() == 0 && !tag.startsWith("|")) {
                // Turns the tag into a LIKE pattern for one entry of a "|"-separated list. For
                // example, "a" becomes "%|a|%", which matches "|x|a|y|".
                tag = String.format("%%|%s|%%", tag);
                SelectArg tagArgumentLike = new SelectArg();
                where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", def.getPk()).and().like("ZTAG", tagArgumentLike);
                tagArgumentLike.setValue(tag);
                topics = where.query();
            }
            return firstElement(topics);
        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not get topic with tag: " + tag + " of issue: " + def.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public ILPTopic findTopicByTagInCourse(String tag, ILPCourseDef course) throws MigrationException {
        BookRepository base = this;
        ILPTopic topic = null;
        try {
            PersistenceManager db = base.database;

            // A tag that already starts with "|" is used unchanged as the LIKE pattern. Any other
            // tag is wrapped as "%|tag|%".
            if (!tag.startsWith("|")) {
                tag = String.format("%%|%s|%%", tag);
            }
            QueryBuilder<ILPIssueDef, Long> issueQueryBuilder = this.issueQueryBuilder(course);
            SelectArg tagArgument = new SelectArg();
            Where<ILPTopic, Long> where = db.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().like("ZTAG", tagArgument).and().in("ZISSUE", issueQueryBuilder.query());
            tagArgument.setValue(tag);

            List<ILPTopic> topics = where.query();

            topic = firstElement(topics);

        } catch (Exception e) {
            String message = ExceptionFormatter.format("Could not get topic matching tag: " + tag + " of course: " + course.getCourseId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
        return topic;
    }

    public ILPTopic findTopicByTagInIssue(String tag, ILPIssueDef issue) throws MigrationException {
        BookRepository base = this;
        ILPTopic topic = null;
        try {
            PersistenceManager db = base.database;

            // This uses the same pattern rule as findTopicByTagInCourse: a leading "|" means the
            // caller supplies the full pattern.
            if (!tag.startsWith("|")) {
                tag = String.format("%%|%s|%%", tag);
            }
            SelectArg tagArgument = new SelectArg();
            Where<ILPTopic, Long> where = db.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().like("ZTAG", tagArgument).and().eq("ZISSUE", issue.getPk());
            tagArgument.setValue(tag);

            topic = firstElement(where.query());
        } catch (Exception e) {
            String message = ExceptionFormatter.format("Could not get topic matching tag: " + tag + " of issue: " + issue.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
        return topic;
    }

    private ILPTopic findTopicByPageNumber(String pageNumber, ILPIssueDef def) throws MigrationException {
        return findTopicByPageNumberMode(pageNumber, def, true);
    }

    private ILPTopic findTopicByPageNumberAny(String pageNumber, ILPIssueDef def) throws MigrationException {
        return findTopicByPageNumberMode(pageNumber, def, false);
    }

    // strict picks the first match, otherwise the last one
    private ILPTopic findTopicByPageNumberMode(String pageNumber, ILPIssueDef def, boolean strict) throws MigrationException {
        BookRepository base = this;
        ILPTopic topic = null;
        try {
            PersistenceManager db = base.database;

            List<ILPTopic> topicList = db.getTopicDao().queryBuilder().where().eq("ZPAGENUMBER", pageNumber).and().eq("ZISSUE", def.getPk()).query();
            if (strict) {
                topic = firstElement(topicList);
            } else {
                topic = lastElement(topicList);
            }

        } catch (Exception e) {
            String message = ExceptionFormatter.format("Could not get topics matching pageNumber: " + pageNumber + " of issue: " + def.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
        return topic;
    }

    public ILPTopic findTopicByPageNumberInCourse(String pageNumber, ILPCourseDef course) throws MigrationException {
        return this.findTopicByPageNumberInCourseMode(pageNumber, course, true);
    }

    private ILPTopic findTopicByPageNumberInCourseAny(String pageNumber, ILPCourseDef course) throws MigrationException {
        return this.findTopicByPageNumberInCourseMode(pageNumber, course, false);
    }

    private ILPTopic findTopicByPageNumberInCourseMode(String pageNumber, ILPCourseDef course, boolean strict) throws MigrationException {
        BookRepository base = this;
        ILPTopic topic = null;
        try {
            PersistenceManager db = base.database;
            QueryBuilder<ILPIssueDef, Long> issueQueryBuilder = this.issueQueryBuilder(course);
            // The course variant behaves like the issue variant but searches all issues of the
            // course. First and last again follow the database's row order.
            List<ILPTopic> topicList = db.getTopicDao().queryBuilder().where().eq("ZPAGENUMBER", pageNumber).and().in("ZISSUE", issueQueryBuilder.query()).query();
            if (strict) {
                topic = firstElement(topicList);
            } else {
                topic = lastElement(topicList);
            }

        } catch (Exception e) {
            String message = ExceptionFormatter.format("Could not get topics matching pageNumber: " + pageNumber + "of course: " + course.getCourseId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
        return topic;
    }


    public ILPTopic findTopicByAccessPath(String accessPath, ILPIssueDef def) throws MigrationException {
        try {
            // A null issue yields null with a log entry instead of a failure.
            if (def == null) {
                log.error("Issue may not be null");
                return null;
            }
            SelectArg aPathArg = new SelectArg();
            Where<ILPTopic, Long> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2)
                    .and().eq("ZISSUE", def.getPk()).and().eq("ZACCESSPATH", aPathArg);
            aPathArg.setValue(accessPath);
            // Non-alias matches are preferred; an alias is returned only when nothing else matches
            // the access path.
            ILPTopic t = firstOrNull(withoutAliases(where.query()));
            if (t == null) {
                log.warn("No topic found with accessPath: " + accessPath + ", issue: " + def);
            }
            return t;
        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not get topic with accessPath: " + accessPath + " of issue: " + def.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public List<ILPTopic> findTopicsByResource(ILPResource resource, ILPIssueDef def)
            throws MigrationException {
        try {
            return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", def.getPk()).and().eq("ZRESOURCE", resource.getPk()).query();
        } catch (Exception e) {
            String message = ExceptionFormatter.format("Could not get topics with resource: " + resource.getHref() + " of issue: " + def.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public ILPTopic findTopicByResource(ILPResource resource, ILPIssueDef def)
            throws MigrationException {
        try {
            return firstOrNull(findTopicsByResource(resource, def));
        } catch (Exception e) {
            String message = ExceptionFormatter.format("Could not get topic with resource: " + resource.getHref() + " of issue: " + def.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }


    }

    /**
     * Returns null without querying when title, access path and tag are all blank, even if
     * userTopic is set. Otherwise each non-blank value adds an equality test, and a null userTopic
     * adds no test.
     */
    public ILPTopic findTopicByCriteria(String title, String accessPath, String tag, Boolean userTopic, ILPIssueDef def)
            throws MigrationException {
        try {
            Where<ILPTopic, Long> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2)
                    .and().eq("ZISSUE", def.getPk());
            if (StringUtils.isBlank(title) && StringUtils.isBlank(accessPath) && StringUtils.isBlank(tag)) {
                return null;
            } else {
                SelectArg argument;
                if (StringUtils.isNotBlank(title)) {
                    argument = new SelectArg();
                    where = where.and().eq("ZTITLE", argument);
                    argument.setValue(title);
                }
                if (userTopic != null) {
                    where = where.and().eq("ZUSERTOPIC", userTopic);
                }
                if (StringUtils.isNotBlank(accessPath)) {
                    argument = new SelectArg();
                    where = where.and().eq("ZACCESSPATH", argument);
                    argument.setValue(accessPath);
                }
                if (StringUtils.isNotBlank(tag)) {
                    argument = new SelectArg();
                    where = where.and().eq("ZTAG", argument);
                    argument.setValue(tag);
                }
                List<ILPTopic> topics = where.query();
                return firstOrNull(topics);
            }
        } catch (SQLException e) {
            String message = ExceptionFormatter.format("Could not get topic with title: " + title + ", accessPath: " + accessPath + ", tag: " + tag + ", userTopic: " + userTopic + " of issue: " + def.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public List<ILPTopic> findTopicsContaining(ILPIssueDef def, String fieldName, String part)
            throws MigrationException {
        return findTopicsMatching(part, def);
    }

    private List<ILPTopic> findTopicsStartingWith(String part, ILPIssueDef def) throws MigrationException {
        // A trailing % makes this a prefix match on the title.
        return findTopicsByTitleLike(part + "%", def);
    }

    public List<ILPTopic> findTopicsMatching(String part, ILPIssueDef def) throws MigrationException {
        // Wrapping part in % matches it anywhere in the title; % or _ inside part still act as
        // wildcards.
        return findTopicsByTitleLike("%" + part + "%", def);
    }

}
