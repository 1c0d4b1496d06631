package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPEnvironment;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPUser;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class BookRepository {

    static ILogger log = ILPLogManager.getLogger(BookRepository.class);
    private static BookRepository instance = new BookRepository();
    public PersistenceManager database = PersistenceManager.getInstance();

    public void deleteAnswers(final ILPIssueDef issue, final ILPAnswer.AnswerType answerType, final ILPExercise.ExerciseGroup group) {
        try {
            // Locking the shared connection source serialises this work with every other block
            // that locks the same object. The transaction is opened inside the lock, so no other
            // locked writer can interleave between its steps.
            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        int rowsAffected = 0;

                        // The cached exercise list is cleared before it is iterated, and the same
                        // is done for each exercise's questions below. The loops therefore work on
                        // whatever the getters return after the reset, not on a list held from
                        // earlier.
                        issue.setExercises(null);
                        for (ILPExercise exercise: issue.getExercises()) {
                            // EXERCISE_GROUP_ANY disables the group filter; any other group skips
                            // exercises whose group differs.
                            if(!group.equals(ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY)
                                    && !exercise.getExerciseGroup().equals(group)) {
                                continue;
                            }
                            exercise.setQuestions(null);
                            for (ILPQuestion question: exercise.getQuestions() ) {
                                try {

                                    // 1. delete linked resources of answers of the given type
                                    QueryBuilder answersQuery = answerQuery(question, answerType);

                                    // cleaning links...
                                    DeleteBuilder deleteHiddenLinks = database.getLinkDao().deleteBuilder();
                                    // Links and resources are deleted before the answers
                                    // themselves. Both are matched through a subquery on the
                                    // answers, so deleting the answers first would leave these
                                    // rows unmatched and stranded.
                                    deleteHiddenLinks.where().in("ZANSWER", answersQuery).prepare();
                                    deleteHiddenLinks.delete();
                                    // clean resources of these answers...
                                    DeleteBuilder deleteLeftOverResources = database.getAnswerResourceDao().deleteBuilder();
                                    // The same answer subquery is reused here, so it must still
                                    // find the answers. The answer rows therefore stay in place
                                    // until step 2.
                                    deleteLeftOverResources.where().in("ZANSWER", answersQuery).prepare();
                                    deleteLeftOverResources.delete();

                                    // 2. prepare query for deleting all given type of answers of question
                                    DeleteBuilder deleteAnswerBuilder = database.getAnswerDao().deleteBuilder();
                                    // ANSWER_TYPE_ANY deletes every answer of the question
                                    // regardless of type. Any other type also restricts the delete
                                    // by ZTYPE code.
                                    if (answerType.equals(ILPAnswer.AnswerType.ANSWER_TYPE_ANY)) {
                                        deleteAnswerBuilder.where().eq("ZQUESTION", question.getPk()).prepare();
                                    } else {
                                        deleteAnswerBuilder.where().eq("ZQUESTION", question.getPk()).and().eq("ZTYPE", answerType.getCode()).prepare();
                                    }
                                    // Only answer rows are counted in rowsAffected; removed links
                                    // and resources are not included.
                                    rowsAffected += deleteAnswerBuilder.delete();
                                } catch(Exception ex) {
                                    log.warn("Could not delete all answers of issue: "+issue, ex);
                                }
                                question.setAnswers(null);
                                // The answered flag is reset only when user answers are removed;
                                // deleting other types leaves it unchanged.
                                if(answerType == ILPAnswer.AnswerType.ANSWER_TYPE_USER)
                                    question.setAnswered(false);
                                try {
                                    database.getQuestionDao().update(question);
                                } catch (SQLException e) {
                                    log.error("Could not prune answers of question with number: " + question.getNumber(), e);
                                }
                            }
                            exercise.setQuestions(null);
                            // extra for user: also remove progress
                            if(answerType == ILPAnswer.AnswerType.ANSWER_TYPE_USER) {
                                exercise.setProcessed(null);
                                exercise.setProcessedDate((DateTime)null);
                                exercise.setLastAccess((DateTime)null);
                                exercise.setRating(null);
                            }
                            try {
                                database.getExerciseDao().update(exercise);
                            } catch (SQLException e) {
                                log.error("Could not prune answers of exercise: " + exercise, e);
                            }
                        }

                        return null;
                    }
                });
            }
        } catch (SQLException e) {
            log.error("Could not prune answers of exercises in issue: " + issue.getIssueId(), e);
        }
    }

    /**
     * Marks user answers as deleted instead of removing their rows. Each answer keeps its row with
     * the deleted flag set and its text cleared. Unlike deleteAnswers, answered is reset to false
     * for every answer type, and answerType only decides whether exercise progress is cleared.
     */
    public void markAnswersDeleted(final ILPIssueDef issue, final ILPAnswer.AnswerType answerType, final ILPExercise.ExerciseGroup group) {

        try {
            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {


                        issue.setExercises(null);
                        for (ILPExercise exercise: issue.getExercises()) {
                            if(!group.equals(ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY)
                                    && !exercise.getExerciseGroup().equals(group)) {
                                continue;
                            }
                            exercise.setQuestions(null);
                            for (ILPQuestion question: exercise.getQuestions() ) {

                                question.setAnswered(false);
                                question.setAnswers(null);
                                // set each user answer deleted flag
                                for (ILPAnswer answer: question.getUserAnswers()) {
                                    answer.setAnswerDeleted(true);
                                    answer.setText(null);
                                    // make sure time has changed
                                    answer.setLastUpdate(new Date());
                                    try {
                                        database.getAnswerDao().update(answer);
                                    } catch (SQLException e) {
                                        log.error("Could not set answers deleted: "+answer, e);
                                    }
                                }
                                // The answer list is cleared again after the loop, so the question
                                // is saved without the list that was just iterated.
                                question.setAnswers(null);
                                try {
                                    database.getQuestionDao().update(question);
                                } catch (SQLException e) {
                                    log.error("Could not prune answers of question with number: " + question.getNumber(), e);
                                }
                            }
                            exercise.setQuestions(null);
                            // extra for user: also remove progress
                            if(answerType == ILPAnswer.AnswerType.ANSWER_TYPE_USER) {
                                exercise.setProcessed(null);
                                exercise.setProcessedDate((DateTime)null);
                                exercise.setLastAccess((DateTime)null);
                                exercise.setRating(null);
                            }
                            try {
                                database.getExerciseDao().update(exercise);
                            } catch (SQLException e) {
                                log.error("Could not prune answers of exercise: " + exercise, e);
                            }
                        }

                        return null;
                    }
                });
            }
        } catch (SQLException e) {
            log.error("Could not prune answers of exercises in issue: " + issue.getIssueId(), e);
        }
    }

    /**
     * A query error is logged and rethrown as a MigrationException; no match gives the list from
     * the query.
     */
    private List<ILPProperty> findPropertiesByKeyAndValue(String key, String value) throws MigrationException {
        List<ILPProperty> properties = null;
        try {
            Where keyAndValue = database.getPropertyDao().queryBuilder().where().eq("ZKEY", key).and().eq("ZVALUE", value);
            properties = keyAndValue.query();
        }
        catch (SQLException ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get properties with key: " + key + " and value: "+value, ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }
        return properties;
    }

    /** find properties of a given key of a given course **/
    public List<ILPProperty> findPropertiesByKeyAndCourse(String key, ILPCourseDef course) throws MigrationException {
        List<ILPProperty> properties = null;
        try {
            Where keyAndCourse = database.getPropertyDao().queryBuilder().where().eq("ZKEY", key)
                    .and().eq("ZEPRODUCT", course.getCourseProduct().getEProduct());
            properties = keyAndCourse.query();
        }
        catch (SQLException ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get properties with key: " + key + " of course: "+course, ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }
        return properties;
    }

    /** find property for key of course for certain target type **/
    public ILPProperty findCoursePropertyByKey(String key, ILPCourseDef course, AppDirectories.TargetType targetType) throws MigrationException {
        ILPProperty property = null;
        try {
            Where keyAndCourse = database.getPropertyDao().queryBuilder().where().eq("ZKEY", key)
                    .and().eq("ZEPRODUCT", course.getCourseProduct().getEProduct())
                    .and().eq("ZTARGET", targetType.getCode());
            List<ILPProperty> results = keyAndCourse.query();
            // If several properties match, only the first returned row is used; none gives null.
            property = (ILPProperty) firstOrNull(results);
        }
        catch (SQLException ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get property with key: " + key + " of course: "+course + ", targetType: "+targetType.name(), ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }
        return property;
    }



    /**
     * Errors are logged and null is returned, so a failed query looks the same as a missing
     * property. The other find...Property lookups below behave the same way.
     */
    public ILPProperty findMandantProperty(ILPMandant mandant, String key) {
        ILPProperty property = null;
        try {
            QueryBuilder propertiesQuery = database.getPropertyDao().queryBuilder();
            Where where = propertiesQuery.where();
            where.eq("ZMANDANT", mandant.getPk()).and().eq("ZKEY", key);
            List<ILPProperty> results = where.query();
            property = (ILPProperty) firstOrNull(results);
        } catch(Exception ex) {
            log.error("Could not fetch property from mandant by mandant: "+mandant+" and property key: "+key);
        }
        return property;
    }

    public ILPProperty findAgentProperty(ILPAgent agent, String key) {
        ILPProperty property = null;
        try {
            QueryBuilder propertiesQuery = database.getPropertyDao().queryBuilder();
            Where where = propertiesQuery.where();
            where.eq("ZAGENT", agent.getPk()).and().eq("ZKEY", key);
            List<ILPProperty> results = where.query();
            property = (ILPProperty) firstOrNull(results);
        }catch(Exception ex) {
            log.error("Could not fetch property from mandant by agent: "+agent+" and property key: "+key);
        }
        return property;
    }



    public ILPProperty findEnvironmentProperty(ILPEnvironment environment, String key) {
        ILPProperty property = null;
        try {
            QueryBuilder propertiesQuery = database.getPropertyDao().queryBuilder();
            Where where = propertiesQuery.where();
            where.eq("ZENVIRONMENT", environment.getPk()).and().eq("ZKEY", key);
            List<ILPProperty> results = where.query();
            property = (ILPProperty) firstOrNull(results);
        }catch(Exception ex) {
            log.error("Could not fetch property from environment by environment: "+environment+" and property key: "+key);
        }
        return property;
    }

    public ILPProperty findEProductProperty(ILPEProduct eProduct, String key) {
        ILPProperty property = null;
        try {
            QueryBuilder propertiesQuery = database.getPropertyDao().queryBuilder();
            Where where = propertiesQuery.where();
            where.eq("ZEPRODUCT", eProduct.getPk()).and().eq("ZKEY", key);
            List<ILPProperty> results = where.query();
            property = (ILPProperty) firstOrNull(results);
        }catch(Exception ex) {
            log.error("Could not fetch property from eproduct by eproduct: "+eProduct+" and property key: "+key);
        }
        return property;
    }

    public ILPProperty findUserProperty(ILPUser user, String key) {
        ILPProperty property = null;
        try {
            QueryBuilder propertiesQuery = database.getPropertyDao().queryBuilder();
            Where where = propertiesQuery.where();
            where.eq("ZUSER", user.getPk()).and().eq("ZKEY", key);
            List<ILPProperty> results = where.query();
            property = (ILPProperty) firstOrNull(results);
        }catch(Exception ex) {
            log.error("Could not fetch property from user by environment: "+user+" and property key: "+key);
        }
        return property;
    }

    /** find property for key of environment for certain target type **/
    public ILPProperty findEnvironmentPropertyByTarget(String key, ILPEnvironment environment, AppDirectories.TargetType targetType) throws MigrationException {
        ILPProperty property = null;
        try {
            QueryBuilder propertiesQuery = database.getPropertyDao().queryBuilder();
            Where where = propertiesQuery.where();
            where.eq("ZKEY", key).and().eq("ZENVIRONMENT", environment.getPk()).and().eq("ZTARGET", targetType.getCode());
            List<ILPProperty> results = where.query();
            property = (ILPProperty) firstOrNull(results);
        }
        catch (SQLException ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get property with key: " + key + " of environment: "+ environment + ", targetType: "+targetType.name(), ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }
        return property;
    }

    public List<ILPProperty> findPropertiesByKeys(List<String> keys) {
        List<ILPProperty> propertys = new ArrayList<>();
        try {
            List<ILPProperty> results = database.getPropertyDao().queryBuilder()
                    .where().in("ZKEY", keys).query();
            propertys = results;
        } catch(Exception ex) {
            // On failure the empty list is kept and returned.
            log.error("Could not fetch Properties by keys: "+ArrayUtils.toString(keys));
        }

        return propertys;
    }

    private List<ILPClassification> findTopicClassificationsOfCourse(ILPClassification.ClassificationType type, ILPCourseDef course, String languageCode) throws MigrationException {
        List<ILPClassification> classifications = null;
        try {

            // A null course yields an empty list, not an exception.
            if(course == null)
                return new ArrayList<ILPClassification>();

            QueryBuilder qbClType = buildClassificationTypeQuery(type);

            // The language filter is added only for a non-blank code; otherwise classifications of
            // all languages match.
            if(StringUtils.isNoneBlank(languageCode))
                qbClType.where().eq("ZLANGUAGECODE", languageCode).and();

            QueryBuilder qbTopics = topicQueryForCourse(course, null);
            QueryBuilder qbMap = database.getTopicClassificationDao().queryBuilder();
            // The topic subquery is executed first, and its result is used as the IN list for the
            // mapping table.
            qbMap.where().in("Z_13TOPICS", qbTopics.query());
            qbClType.leftJoin(qbMap);
            // distinct keeps a classification from appearing once per matching topic after the
            // join.
            QueryBuilder qb =  qbClType.distinct();
            classifications = qb.query();
        }
        catch (Exception ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get topic classifications with type: " + type + " and course: "+course, ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }

        return classifications;
    }

    public List<ILPClassification> findTopicClassificationsOfIssue(ILPClassification.ClassificationType type, ILPIssueDef def) throws MigrationException {
        List<ILPClassification> classifications = null;
        try {
            QueryBuilder qbClType = buildClassificationTypeQuery(type);
            qbClType.orderBy("ZNAME", true);
            QueryBuilder qbTopics = topicQueryForIssue(def, null);
            QueryBuilder qbMap = database.getTopicClassificationDao().queryBuilder();
            qbMap.where().in("Z_13TOPICS", qbTopics.query());
            qbClType.leftJoin(qbMap);
            QueryBuilder qb =  qbClType.distinct();
            classifications = qb.query();
        }
        catch (Exception ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get topic classifications with type: " + type + " and issue: "+def, ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }

        return classifications;
    }

    public List<ILPClassification> findTopicClassificationsOfCourses(ILPClassification.ClassificationType type, List<ILPCourseDef> courses, String languageCode) throws MigrationException {
        List<ILPClassification> classifications = null;

        try {
            // Duplicates across courses collapse through the set, so this relies on
            // ILPClassification equality.
            Set<ILPClassification> resultSet = new HashSet<>(10);
            for(ILPCourseDef course: courses) {

                // Null entries in the list are skipped here, while
                // findExerciseClassificationsOfCourses passes them on unchecked.
                if(course == null)
                    continue;

                List<ILPClassification> listOfCourse = findTopicClassificationsOfCourse(type, course, languageCode);
                resultSet.addAll(listOfCourse);
            }

            List<ILPClassification> sortedClassifications = new ArrayList<>(resultSet);
            // The set loses the per-course ZNAME order, so the merged list is sorted by name
            // again.
            Collections.sort(sortedClassifications, new Comparator<ILPClassification>() {
                public int compare(ILPClassification o1, ILPClassification o2) {
                    // When either side or its name is null the pair counts as equal, so such
                    // entries have no defined place in the order.
                    if(o1 == null || o1.getName() == null || o2 == null || o2.getName() == null)
                        return 0;
                    else
                        return o1.getName().compareTo(o2.getName());
                }});
            classifications = sortedClassifications;
        }
        catch (Exception ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get topic classifications with type: " + type, ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }

        return classifications;
    }

    public List<ILPClassification> findExerciseClassificationsOfCourses(ILPClassification.ClassificationType type, List<ILPCourseDef> courses, ILPExercise.ExerciseGroup group) throws MigrationException {
        List<ILPClassification> classifications = null;

        try {
            Set<ILPClassification> resultSet = new HashSet<>(10);
            for(ILPCourseDef course: courses) {
                List<ILPClassification> listOfCourse = findExerciseClassificationsOfCourse(type, course, group);
                resultSet.addAll(listOfCourse);
            }

            // The per-course results are merged and deduplicated in the same way as for topic
            // classifications.
            List<ILPClassification> sortedClassifications = new ArrayList<ILPClassification>(resultSet);
            Collections.sort(sortedClassifications, new Comparator<ILPClassification>() {
                public int compare(ILPClassification o1, ILPClassification o2) {
                    if(o1 == null || o1.getName() == null || o2 == null || o2.getName() == null)
                        return 0;
                    else
                        return o1.getName().compareTo(o2.getName());
                }});
            classifications = sortedClassifications;
        }
        catch (Exception ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get exercise classifications with type: " + type, ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }

        return classifications;
    }

    public List<ILPClassification> findExerciseClassificationsOfIssue(ILPClassification.ClassificationType type, ILPIssueDef def, ILPExercise.ExerciseGroup group) throws MigrationException {
        List<ILPClassification> classifications = null;
        try {
            QueryBuilder qbClType = buildClassificationTypeQuery(type);
            qbClType.orderBy("ZNAME", true);
            QueryBuilder qbTopics = issueExerciseIdQuery(def, group);
            QueryBuilder qbMap = database.getExerciseClassificationDao().queryBuilder();
            qbMap.where().in("Z_EXERCISES", qbTopics.query());
            qbClType.leftJoin(qbMap);
            QueryBuilder qb =  qbClType.distinct();
            classifications = qb.query();
        }
        catch (Exception ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get exercise classifications with type: " + type + " and issue: "+def, ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }

        return classifications;
    }

    public List<ILPClassification> findExerciseClassificationsOfCourse(ILPClassification.ClassificationType type, ILPCourseDef course, ILPExercise.ExerciseGroup group) throws MigrationException {
        List<ILPClassification> classifications = null;
        try {
            QueryBuilder qbClType = buildClassificationTypeQuery(type);
            qbClType.orderBy("ZNAME", true);
            QueryBuilder qbTopics = courseExerciseIdQuery(course, group);
            QueryBuilder qbMap = database.getExerciseClassificationDao().queryBuilder();
            qbMap.where().in("Z_EXERCISES", qbTopics.query());
            qbClType.leftJoin(qbMap);
            QueryBuilder qb =  qbClType.distinct();
            classifications = qb.query();
        }
        catch (Exception ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get exercise classifications with type: " + type + " and issue: "+course, ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }

        return classifications;
    }

    public List<ILPExercise> findCourseExercises(ILPCourseDef course, boolean limit1) {
        List<ILPExercise> exercises = new ArrayList<>();

        try {
            // With limit1 at most one exercise is returned, which is enough to test whether the
            // course has any.
            Where whereExercise = limit1 ?
                    courseExerciseIdQuery(course,null).limit(1l).where() :
                    courseExerciseIdQuery(course,null).where();

            // inner query: issues of the course
            QueryBuilder qbIssues = issueQueryBuilder(course);

            // The exercise must belong to one of the course's issues.
            whereExercise.in("ZISSUE", qbIssues.query());
            whereExercise.ne("ZDIFFICULTY", ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_UNDEFINED.getCode());
            whereExercise.and().isNotNull("ZDIFFICULTY");
            // and(2) joins the two clauses still open, the issue filter and the difficulty pair,
            // so all three conditions must hold. Rows with an undefined difficulty or a null
            // difficulty are excluded.
            whereExercise.and(2); // two and conditions

            exercises = whereExercise.query();
        }
        catch (Exception ex) {
            log.warn("Could not fetch exercises for course: "+course, ex);
        }

        return exercises;
    }


    public List<ILPClassification> findClassificationsByTag(ILPClassification.ClassificationType type, String tag, String mandantId) throws MigrationException {
        List<ILPClassification> classifications = null;

        // A null tag returns null, not an empty list, so callers must check for null.
        if(tag == null)
            return null;

        try {
            // The tag is bound as a query argument rather than placed in the SQL text.
            SelectArg selection = new SelectArg(); selection.setValue(tag);
            QueryBuilder qb = database.getClassificationDao().queryBuilder();
            Where where = qb.where().eq("ZTYPE", type.getCode()).and().eq("ZNAME", selection);
            // A blank mandantId means no mandant filter.
            if(StringUtils.isNotBlank(mandantId))
                where.and().eq("ZMANDANTID", mandantId);
            classifications = where.query();
        }
        catch (SQLException ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get classification with type: " + type + " and tag: "+tag, ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }

        return classifications;
    }

    public List<ILPClassification> findAllClassifications(ILPClassification.ClassificationType type) throws MigrationException {

        List<ILPClassification> classifications = queryClassifications(type, null,null);

        return classifications;
    }

    /**
     * Errors are only logged, and the empty list is returned; findAllClassifications therefore
     * never throws for a query failure despite its signature.
     */
    public List<ILPClassification> queryClassifications(ILPClassification.ClassificationType type, String mandantId, String languageCode) {
        List<ILPClassification> classifications = new ArrayList<>();

        try {
            QueryBuilder qb = database.getClassificationDao().queryBuilder().orderBy("ZNAME", true);
            Where where = qb.where().eq("ZTYPE", type.getCode());
            // Mandant and language filters are each added only when the value is not blank;
            // results are sorted by name.
            if(StringUtils.isNotBlank(mandantId))
                where.and().eq("ZMANDANTID", mandantId);
            if(StringUtils.isNotBlank(languageCode))
                where.and().eq("ZLANGUAGECODE", languageCode);
            classifications = where.query();
        }
        catch (SQLException ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get classification with type: " + type + " and mandantId: "+mandantId, ex);
            log.error(msg, ex);

        }

        return classifications;
    }

    public ILPClassification findTopicClassificationByName(ILPClassification.ClassificationType type, String name, ILPTopic topic) throws MigrationException {
        ILPClassification classification = null;

        try {

            List<ILPClassification> classifications = database.getClassificationsByTopic(topic);

            for(ILPClassification cl: classifications) {
                // The first classification of the topic with matching type code and name wins;
                // null is returned when none matches.
                if(cl.getType().intValue() == type.getCode() && cl.getName().equals(name)) {
                    classification = cl;
                    break;
                }
            }
        }
        catch (SQLException ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get classification with type: " + type + ", name: "+name, ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }

        return classification;
    }

    public List<ILPClassification> getTopicClassifications(ILPTopic topic) throws MigrationException {
        List<ILPClassification> resultList = null;

        try {

            // The list comes from the persistence manager unchanged; an SQL failure becomes a
            // MigrationException.
            resultList = database.getClassificationsByTopic(topic);
        }
        catch (SQLException ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get classifications of topic: " + topic ,ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }

        return resultList;
    }

    public ILPClassification findExerciseClassificationByName(ILPClassification.ClassificationType type, String name, ILPExercise exercise) throws MigrationException {
        ILPClassification classification = null;

        try {

            List<ILPClassification> classifications = database.getClassificationsByExercise(exercise);

            for(ILPClassification cl: classifications) {
                // The first classification of the exercise with matching type and name is
                // returned, or null.
                if(cl.getType().intValue() == type.getCode() && cl.getName().equals(name)) {
                    classification = cl;
                    break;
                }
            }
        }
        catch (SQLException ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get classification with type: " + type + ", name: "+name ,ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }

        return classification;
    }

    public ILPClassification findExerciseClassification(ILPClassification.ClassificationType type, ILPExercise exercise) throws MigrationException {
        ILPClassification classification = null;

        try {

            List<ILPClassification> classifications = database.getClassificationsByExercise(exercise);

            for(ILPClassification cl: classifications) {
                // Only the type is compared, so with several classifications of one type the first
                // in list order is returned.
                if(cl.getType().intValue() == type.getCode()) {
                    classification = cl;
                    break;
                }
            }
        }
        catch (SQLException ex) {
            String msg = ExceptionFormatter.formatMessage("Could not get classification with type: " + type ,ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }

        return classification;
    }
}
