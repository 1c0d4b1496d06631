package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.co.ILPMigrationManager;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.search.TopicSearchFilter;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import org.joda.time.DateTime;

public class BookRepository
{
    static ILogger log = ILPLogManager.getLogger(BookRepository.class);
    public PersistenceManager database = PersistenceManager.getInstance();

    /**
     * Deinstalls every issue of the course, then removes its temp and resource-sync folders and
     * migration mappings, and marks the course as not loaded. A failure on one issue is logged and
     * the loop moves on, so one broken issue does not stop the others; any other failure is
     * rethrown as MigrationException.
     */
    public void deinstallCourse(final ILPCourseDef course, DownloadListener listener) throws MigrationException
    {
        // The iterator holds an open database cursor, so it is closed in the finally block whether
        // or not the loop completes.
        CloseableIterator < ILPIssueDef > closeableIterator = course.getIssues().closeableIterator();
        try
        {
            log.info(String.format(Locale.ENGLISH, "Deinstalling course: %s, %s, %s", course.getCourseId(), course.getReference(),
                course.getLanguageCode()));
            int total = course.getIssues().size();
            int i = 0;
            while (closeableIterator.hasNext())
            {
                final ILPIssueDef issue = closeableIterator.next();
                try
                {
                    deinstallIssue(issue);
                }
                catch (Exception e)
                {
                    log.error("Could not deinstall issue: " + issue);
                }
                if (listener != null)
                {
                    // Progress is reported after each issue, before i is incremented, so with 4
                    // issues the values are 0, 0.25, 0.5, 0.75 and 1.0 is never sent from here.
                    // With no issues the loop body never runs, so the division by zero is never
                    // reached.
                    listener.onProgress(i++ * (1.0f / total));
                }
            }
            log.info("Cleaning tmp folder");
            String tmpDir = SystemHelper.tmpDirectory() + "/" + course.getCourseId();
            FileHelper.removeFileAtPath(tmpDir);
            log.info("Cleaning resourceSynch folder");
            String resourceSync = ILPBookSettingsHelper.instance().resourceSynchDirForCourse(course);
            FileHelper.removeFileAtPath(resourceSync);
            // The folders and mappings are removed only after all issues are processed, so
            // per-issue deinstallation still finds them while it runs.
            ILPMigrationManager.instance().removeMappingsForTargetCourse(course.getCourseProduct());
            course.getEProduct().setContentState(ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED);
            database.getCourseDefDao().update(course);
        }
        catch (Exception e)
        {
            String excMessage = ExceptionFormatter.format("Could not deinstall course: " + course.getCourseId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
        finally
        {
            try
            {
                if (closeableIterator != null)
                {
                    closeableIterator.close();
                }
            }
            catch (Exception e)
            {
                log.error("Could not close iterator: " + e.getMessage());
            }
        }
    }

    /**
     * Removes all content of one issue in a fixed order: notes, topics, resources, answers,
     * exercises, then blob resources. Finally it clears the sync dates and marks the issue as not
     * loaded. Only SQLException is wrapped into MigrationException; the issue is refreshed from
     * the database even when a step fails.
     */
    public void deinstallIssue(final ILPIssueDef issue) throws MigrationException
    {
        try
        {
            deleteIssueNotes(issue);
            // Transactions on the shared connection source are serialized by locking that object,
            // so a concurrent transaction that also locks it cannot interleave with this one.
            synchronized (PersistenceManager.getInstance().getConnectionSource())
            {
                TransactionManager.callInTransaction(database.getConnectionSource(), new Callable < Void > ()
                {
                    @Override
                    public Void call() throws Exception
                    {
                        deleteAllTopicsOfIssue(issue);
                        return null;
                    }
                });
            }
            deleteIssueResources(issue);
            // Answers are deleted before their exercises, inside the same transaction, so either
            // both are removed or neither is.
            synchronized (PersistenceManager.getInstance().getConnectionSource())
            {
                TransactionManager.callInTransaction(database.getConnectionSource(), new Callable < Void > ()
                {
                    @Override
                    public Void call() throws Exception
                    {
                        deleteAnswers(issue, ILPAnswer.AnswerType.ANSWER_TYPE_ANY, ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY);
                        deleteExercisesOfIssue(issue);
                        return null;
                    }
                });
            }
            removeBlobResources(issue);
            // Clearing both timestamps makes the issue look like it was never synced, so a later
            // install starts from scratch.
            issue.setLastUpdate((DateTime) null);
            issue.setLastSync((DateTime) null);
            issue.getEProduct().setContentState(ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED);
            database.getIssueDefDao().update(issue);
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not deinstall issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
        finally
        {
            // This reloads the issue's state from the database, so the caller's object matches
            // what was actually stored, even after a partial failure.
            PersistenceManager.getInstance().refreshIssueDef(issue);
        }
    }

    /**
     * Commits only when count is a multiple of 50, including 0, so bulk loops can commit in
     * batches. A failed commit is logged and not rethrown.
     */
    public void commitPeriodically(final int count, DatabaseConnection connection)
    {
        if (count % 50 == 0)
        {
            try
            {
                connection.commit(null);
            }
            catch (SQLException e)
            {
                log.error("Could not commit database connection", e);
            }
        }
    }

    /**
     * Gives the share of processed topics as a value from 0 to 1, e.g. 15 of 60 gives 0.25. An
     * issue with no topics yields 0 instead of dividing by zero.
     */
    public float getCompletionRatio(final ILPIssueDef issue) throws MigrationException
    {
        final float numTopicsOfIssue = countTopicsOfIssue(issue);
        final float numProcessedTopics = countProcessedTopicsOfIssue(issue);
        if (numTopicsOfIssue > 0)
        {
            return numProcessedTopics / (float) numTopicsOfIssue;
        }
        else
        {
            return 0f;
        }
    }

    /**
     * Selects only Z_PK so the builder can be used as an IN subquery. A null type means topics of
     * any type are matched.
     */
    private QueryBuilder < ILPTopic, Integer > topicQueryForIssue(final ILPIssueDef issue, ILPTopic.TopicType type) throws MigrationException
    {
        QueryBuilder < ILPTopic, Integer > topicQueryBuilder = database.getTopicDao().queryBuilder();
        topicQueryBuilder.selectColumns("Z_PK");
        try
        {
            Where < ILPTopic, Integer > where = topicQueryBuilder.where().eq("ZISSUE", issue.getPk());
            if (type != null)
            {
                where.and().eq("ZTYPE", type.getCode());
            }
            return topicQueryBuilder;
        }
        catch (SQLException e)
        {
            log.error("Could not query for topics of issue: " + issue, e);
            throw new MigrationException(e);
        }
    }

    /**
     * The issues are resolved through a subquery on the course, so topics from all of its issues
     * are matched in a single query.
     */
    private QueryBuilder < ILPTopic, Integer > topicQueryForCourse(final ILPCourseDef course, ILPTopic.TopicType type) throws MigrationException
    {
        final QueryBuilder < ILPIssueDef, Integer > issueQueryBuilder = this.issueQueryBuilder(course);
        QueryBuilder < ILPTopic, Integer > topicQueryBuilder = database.getTopicDao().queryBuilder();
        topicQueryBuilder.selectColumns("Z_PK");
        try
        {
            Where < ILPTopic, Integer > where = topicQueryBuilder.where().in("ZISSUE", issueQueryBuilder.query());
            if (type != null)
            {
                where.and().eq("ZTYPE", type.getCode());
            }
            return topicQueryBuilder;
        }
        catch (SQLException e)
        {
            log.error("Could not query for topics of course: " + course, e);
            throw new MigrationException(e);
        }
    }

    public List < ILPTopic > getOrderedTopics(final ILPIssueDef issue) throws MigrationException
    {
        try
        {
            return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", issue.getPk())
                .query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get topics of issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    public List < ILPExercise > getOrderedExercises(final ILPIssueDef issue) throws MigrationException
    {
        try
        {
            return database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", issue.getPk())
                .query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get exercises of issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    public List < ILPTopic > getVisibleTopics(final ILPIssueDef issue) throws MigrationException
    {
        try
        {
            // ORMLite keeps clauses on a stack: or(2) joins the last two clauses, so a topic
            // counts as not deleted and not hidden when the flag is either NULL or false.
            return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().isNull("ZTOPICDELETED")
                .eq("ZTOPICDELETED", false).or(2).and().isNull("ZHIDDEN").eq("ZHIDDEN", false).or(2).and().eq("ZISSUE", issue.getPk()).and()
                .isNotNull("ZTITLE").query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get topics of issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    public List < ILPTopic > getNonEmptyTopics(final ILPIssueDef issue) throws MigrationException
    {
        try
        {
            return database.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().eq("ZISSUE", issue.getPk()).and()
                .isNotNull("ZTITLE").query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get not-empty topics of issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    public List < ILPTopic > getProcessedTopics(final ILPIssueDef issue) throws MigrationException
    {
        return getTopicsByProcessed(issue, true);
    }

    /**
     * Each condition pushes one clause onto the ORMLite stack, and clauses counts them so that
     * and(clauses) at the end joins exactly that many. Every branch that adds a condition must
     * increment it, or the final and() will take the wrong number of entries.
     */
    public List < ILPTopic > getFilteredTopics(final ILPIssueDef issue, TopicSearchFilter searchFilter) throws MigrationException
    {
        try
        {
            // Issue and non-null title always apply, so the count starts at 2.
            Where < ILPTopic, Integer > builder = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where();
    
            // number of clauses that are joined with AND at the end
            int clauses = 0;
            builder.eq("ZISSUE", issue.getPk());
            clauses++;
            builder.isNotNull("ZTITLE");
            clauses++;
    
            // filter by processed
            if (searchFilter.getProcessedFilter() != TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_ALL)
            {
                if (searchFilter.getProcessedFilter() == TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_READ)
                {
                    builder.eq("ZPROCESSED", true);
                    clauses++;
                }
                else if (searchFilter.getProcessedFilter() == TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_UNREAD)
                {
                    // or() followed by isNull folds the preceding eq into a single OR clause, so
                    // unread counts as one clause and covers both false and NULL.
                    builder.eq("ZPROCESSED", false);
                    builder.or().isNull("ZPROCESSED");
                    clauses++;
                }
            }
            // filter by shared
            if (searchFilter.getSharedFilter() != TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_ALL)
            {
                if (searchFilter.getSharedFilter() == TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_OWN)
                {
                    builder.eq("ZUSERTOPIC", true);
                    clauses++;
                }
                else if (searchFilter.getSharedFilter() == TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_RECEIVED)
                {
                    builder.eq("ZSHARINGTYPE", SharingModel.SharingType.SHARING_TYPE_RECEIVED.getCode());
                    clauses++;
                }
                else if (searchFilter.getSharedFilter() == TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_SENT)
                {
                    builder.eq("ZSHARINGTYPE", SharingModel.SharingType.SHARING_TYPE_SENT.getCode());
                    clauses++;
                }
            }
            if (searchFilter.isBookmarkedOnly())
            {
                builder.eq("ZBOOKMARKED", true);
                clauses++;
            }
            // filter by level
            List < ILPClassification > levels = searchFilter.getLevels();
            // Level and classification filters are applied as lists of topic keys gathered per
            // classification. The same key may appear more than once, which does not change an IN
            // match.
            if (levels != null && !levels.isEmpty())
            {
                List < Integer > topicsIdList = new ArrayList < Integer > ();
                for (ILPClassification classification : levels)
                {
                    List < ILPTopic > topics = database.getTopicsByClassificationAndIssue(classification, issue);
                    for (ILPTopic topic : topics)
                    {
                        topicsIdList.add(topic.getPk());
                    }
                }
                builder.in("Z_PK", topicsIdList);
                clauses++;
            }
    
            // filter by topic classification
            List < ILPClassification > classifications = searchFilter.getClassifications();
            if (classifications != null && !classifications.isEmpty())
            {
                List < Integer > topicsIdList = new ArrayList < Integer > ();
                for (ILPClassification classification : classifications)
                {
                    List < ILPTopic > topics = database.getTopicsByClassificationAndIssue(classification, issue);
                    for (ILPTopic topic : topics)
                    {
                        topicsIdList.add(topic.getPk());
                    }
                }
                builder.in("Z_PK", topicsIdList);
                clauses++;
            }
            // With no optional filters this is and(2): issue AND title not null.
            builder.and(clauses);
            return builder.query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get unprocessed topics of issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    /**
     * The three pushed clauses are joined by and(3). In the unprocessed branch, or() has already
     * merged the eq and isNull into one clause, so the count stays at 3.
     */
    public List < ILPTopic > getTopicsByProcessed(final ILPIssueDef issue, boolean processed) throws MigrationException
    {
        try
        {
            Where < ILPTopic, Integer > builder = database.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where();
            if (processed)
            {
                builder.eq("ZISSUE", issue.getPk());
                builder.isNotNull("ZTITLE");
                builder.eq("ZPROCESSED", true);
    
            }
            else
            {
                builder.eq("ZISSUE", issue.getPk());
                builder.isNotNull("ZTITLE");
                builder.eq("ZPROCESSED", false).or().isNull("ZPROCESSED");
            }
            builder.and(3);
            return builder.query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get unprocessed topics of issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    public long countAliasTopics(final ILPTopic topic)
    {
        try
        {
            // Counts topics whose ZALIASFOR points to this topic. A query error is logged and
            // reported as 0.
            return database.getTopicDao().queryBuilder().where().eq("ZALIASFOR", topic.getPk()).countOf();
        }
        catch (SQLException e)
        {
            log.error("Could not count aliasTopics for topic: " + topic, e);
            return 0;
        }
    }

    public List < ILPTopic > getUnprocessedTopics(final ILPIssueDef issue) throws MigrationException
    {
        try
        {
            // This matches only ZPROCESSED = 0; rows where it is NULL are not returned.
            return database.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().eq("ZISSUE", issue.getPk()).and()
                .isNotNull("ZTITLE").and().eq("ZPROCESSED", 0).query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get unprocessed topics of issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    public List < ILPTopic > getNonEmptyTopicsSorted(final ILPIssueDef issue, String sort) throws MigrationException
    {
        try
        {
            return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", issue.getPk()).and()
                .isNotNull("ZTITLE").query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get not-empty topics of issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    public List < ILPTopic > getBookmarkedTopics(final ILPIssueDef issue) throws MigrationException
    {
        try
        {
            return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", issue.getPk()).and()
                .isNotNull("ZTITLE").and().eq("ZBOOKMARKED", true).query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get bookmarked topics of issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    public List < ILPTopic > getBookmarkedTopicsOfCourse(ILPCourseDef course) throws MigrationException
    {
        return queryBookmarkedTopics(course, "ZORDER", true);
    }

    /**
     * Collects the keys of all issues in the course and fetches their bookmarked, titled topics in
     * a single query, in the requested order.
     */
    public List < ILPTopic > queryBookmarkedTopics(ILPCourseDef course, String ordering, boolean orderAsc) throws MigrationException
    {
        try
        {
            List < ILPTopic > topics = new ArrayList < ILPTopic > ();
            List < Integer > issueIdList = new ArrayList < Integer > ();
            for (ILPIssueDef issue : course.getIssues())
            {
                issueIdList.add(issue.getPk());
            }
            topics.addAll(
                database.getTopicDao().queryBuilder().orderBy(ordering, orderAsc).where().in("ZISSUE", issueIdList).and().isNotNull(
                    "ZTITLE").and().eq("ZBOOKMARKED", true).query());
    
            return topics;
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get bookmarked topics of course: " + course.getCourseId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    public List < ILPExercise > getBookmarkedExercisesOfCourse(ILPCourseDef course) throws MigrationException
    {
        return queryBookmarkedExercises(course, "ZORDER", true);
    }

    /**
     * Exercises count as bookmarked when they have a bookmark colour index, not a boolean flag.
     */
    public List < ILPExercise > queryBookmarkedExercises(ILPCourseDef course, String ordering, boolean orderAsc) throws MigrationException
    {
        try
        {
            List < ILPExercise > exercises = new ArrayList < ILPExercise > ();
            List < Integer > issueIdList = new ArrayList < Integer > ();
            for (ILPIssueDef issue : course.getIssues())
            {
                issueIdList.add(issue.getPk());
            }
            exercises.addAll(database.getExerciseDao().queryBuilder().orderBy(ordering, orderAsc).where().in("ZISSUE", issueIdList)
                .and().isNotNull("ZTITLE").and().isNotNull("ZBOOKMARKCOLORINDEX").query());
    
            return exercises;
        }
        catch (Exception e)
        {
            String excMessage = ExceptionFormatter.format("Could not get bookmarked exercises of course: " + course.getCourseId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    private List < ILPTopic > getRecentlyAccessedTopics(final ILPIssueDef issue, Long limitSize) throws MigrationException
    {
        try
        {
            // Newest access comes first, and at most limitSize rows are returned. Topics that were
            // never accessed are excluded.
            return database.getTopicDao().queryBuilder().orderBy("ZLASTACCESS", false).limit(limitSize).where().eq("ZISSUE",
                issue.getPk()).and().isNotNull("ZLASTACCESS").query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get last accessed topics of issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    public List < ILPTopic > getUserTopics(final ILPIssueDef issue) throws MigrationException
    {
        try
        {
            // User topics are those the user owns (ZUSERTOPIC) whose sharing type is NULL or
            // anything other than received. or(2) groups the two sharing clauses.
            return
                database.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().isNull("ZSHARINGTYPE").ne("ZSHARINGTYPE",
                SharingModel.SharingType.SHARING_TYPE_RECEIVED.getCode()).or(2).and().eq("ZISSUE", issue.getPk()).and().eq("ZUSERTOPIC", true).query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get user topics of issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    public List < ILPTopic > getStatefulTopics(final ILPIssueDef issue) throws MigrationException
    {
        try
        {
            // A topic is stateful when any of the four user-state columns is set. or(4) joins
            // those four clauses before the issue condition is ANDed on.
            return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().isNotNull("ZBOOKMARKED").isNotNull(
                "ZSELECTED").isNotNull("ZPROCESSED").isNotNull("ZTOPICDELETED").or(4).and().eq("ZISSUE", issue.getPk()).query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get user topics of issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    public List < ILPIssueDef > getDownloadableIssues(String courseId, String reference) throws MigrationException
    {
        try
        {
            final ILPCourseDef course = getCourseByIdAndReference(courseId, reference);
            // Only issues flagged as available for download are returned, in course order.
            return database.getIssueDefDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZCOURSE", course.getPk())
                .and().eq("ZAVAILABLEFORDOWNLOAD", true).query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get downloadable issues of course: " + courseId, e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    private List < ILPResource > getDownloadableResources(ILPIssueDef issue) throws MigrationException
    {
        try
        {
            // This uses the explicit form of and()/or(), which takes clause arguments, so no
            // clause count is needed. It matches the issue's resources in any of the four asset or
            // media-edit locations, sorted by media type.
            Where < ILPResource, Integer > where = database.getResourceDao().queryBuilder().orderBy("ZMEDIATYPE", true).where();
    
            where.and(where.eq("ZISSUE", issue.getPk()),
                where.or(
                    where.eq("ZRESOURCELOCATION", ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_LOCAL.getCode()),
                    where.eq("ZRESOURCELOCATION", ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_SERVER.getCode()),
                    where.eq("ZRESOURCELOCATION", ILPResource.ResourceLocation.RESOURCE_LOCATION_MEDIA_EDIT_LOCAL.getCode()),
                    where.eq("ZRESOURCELOCATION", ILPResource.ResourceLocation.RESOURCE_LOCATION_MEDIA_EDIT_SERVER.getCode())));
    
            return where.query();
        }
        catch (SQLException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get downloadable resources of issue: " + issue.getIssueId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    /**
     * Concatenates the per-issue results in the order of course.getIssues(). A failure on any
     * issue aborts the whole call.
     */
    public List < ILPResource > getDownloadableResourcesOfCourse(final ILPCourseDef course) throws MigrationException, SQLException
    {
        try
        {
            Collection < ILPIssueDef > issues = course.getIssues();
            List < ILPResource > resources = new ArrayList < ILPResource > ();
            for (ILPIssueDef issue : issues)
            {
                resources.addAll(getDownloadableResources(issue));
            }
            return resources;
        }
        catch (MigrationException e)
        {
            String excMessage = ExceptionFormatter.format("Could not get downloadable resources of course: " + course.getCourseId(), e);
            log.error(excMessage, e);
            throw new MigrationException(excMessage, e);
        }
    }

    /**
     * Returns null both when no row exists and when the query fails.
     */
    public ILPTopic getTopicByPk(int pk)
    {
        try
        {
            return database.getTopicDao().queryForId(pk);
        }
        catch (Exception e)
        {
            log.error("Could not fetch topic with pk: " + pk, e);
            return null;
        }
    }

    public ILPTopic getTopicByNodeId(String nodeId, ILPCourseDef course)
    {
        try
        {
            // Returns the first non-deleted topic with this node id among the course's issues, or
            // null if there is none or on error.
            return firstElement(database.getTopicDao().queryBuilder().where().isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2)
                .and().eq("ZNODEID", nodeId).and().in("ZISSUE", this.issueQueryBuilder(course).query()).query());
        }
        catch (Exception e)
        {
            log.error("Could not fetch topic with nodeId: " + nodeId, e);
            return null;
        }
    }

    public List < ILPTopic > getTopicsByNodeId(String nodeId)
    {
        try
        {
            // Searches every course and ignores the deleted flag. On error an empty list is
            // returned, so callers cannot tell a failure apart from no match.
            return database.getTopicDao().queryBuilder().where().eq("ZNODEID", nodeId).query();
        }
        catch (Exception e)
        {
            log.error("Could not fetch topics with nodeId: " + nodeId, e);
            return new ArrayList < ILPTopic > ();
        }
    }
}
