package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNews;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioEmbeddedContent;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.lms.ILPLessonsContent;
import ch.miretec.ilp.book.mo.lms.ILPLessonsFolder;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.mo.lr.ILPFeedback;
import ch.miretec.ilp.book.mo.lr.ILPFeedbackData;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

public class BookRepository {

    static ILogger log = ILPLogManager.getLogger(BookRepository.class);
    private static BookRepository instance = new BookRepository();
    public PersistenceManager database = PersistenceManager.getInstance();

    /**
     * Returns elements of the definition ordered by ZORDER ascending that are not marked deleted.
     * Returns null, not an empty list, when the query fails, so callers must check for null.
     */
    public List<ILPScenarioElement> findScenarioElements(ILPScenarioDefinition scenarioDefinition) {

        try {
            // ORMLite combines each and()/or() with everything built before it, so this reads as
            // (ZDELETED = false OR ZDELETED IS NULL) AND ZSCENARIODEFINITION = pk. A NULL deleted
            // flag counts as not deleted here. Reordering the calls changes the grouping.
            Where<ILPScenarioElement, Integer> where = database.getScenarioElementDao().queryBuilder().orderBy("ZORDER", true).where();
            where.eq("ZDELETED", false)
                    .or().isNull("ZDELETED")
                    .and().eq("ZSCENARIODEFINITION", scenarioDefinition.getPk());

            return where.query();
        } catch (SQLException exc) {
            log.error("Could not fetch all scenarioElements of scenarioDefinition: " + scenarioDefinition, exc);
            return null;
        }
    }

    public List<ILPScenarioSpecification> findImportableSpecifications() {
        List<ILPScenarioSpecification> specs = new ArrayList<>();
        try {
            Dao<ILPScenarioSpecification, Integer> dao = database.getScenarioSpecificationDao();
            // Unlike findScenarioElements, a NULL ZDELETED does not match eq(false), so rows with
            // no deleted flag are left out. Importable means not yet attached to a definition or
            // to a task.
            Where<ILPScenarioSpecification, Integer> where = dao.queryBuilder().where();
            where.eq("ZDELETED", false)
                    .and().isNull("ZDEFINITION")
                    .and().isNull("ZTASK");
            specs = where.query();
        } catch (Exception exc) {
            log.error("Could not get all specifications to import", exc);
        }
        return specs;
    }

    public List<ILPScenarioElementResult> findElementResultsWithResult() {
        List<ILPScenarioElementResult> specs = new ArrayList<>();
        try {
            Dao<ILPScenarioElementResult, Integer> dao = database.getScenarioElementResultDao();
            Where<ILPScenarioElementResult, Integer> where = dao.queryBuilder().where();
            where.isNotNull("ZRESULT");
            specs = where.query();
        } catch (Exception exc) {
            log.error("Could not get all ScenarioElementResults", exc);
        }
        return specs;
    }

    public List<ILPScenario> findScenariosWithoutStatus() {
        List<ILPScenario> specs = new ArrayList<>();
        try {
            Dao<ILPScenario, Integer> dao = database.getScenarioDao();
            Where<ILPScenario, Integer> where = dao.queryBuilder().where();
            where.isNull("ZSTATUS");
            specs = where.query();
        } catch (Exception exc) {
            log.error("Could not get all ILPScenarios", exc);
        }
        return specs;
    }

    /**
     * Clears the current flag on every scenario that has it set. Each update has its own try, so
     * one failing row is logged and the rest are still reset.
     */
    public void resetCurrentScenarios() {
        try {
            Where<ILPScenario, Integer> where = database.getScenarioDao().queryBuilder().where();
            where.eq("ZCURRENT", true);
            List<ILPScenario> scenarios = where.query();
            if (CollectionUtils.isEmpty(scenarios)) {
                return;
            }
            for (ILPScenario s : scenarios) {
                try {
                    s.setCurrent(false);
                    database.getScenarioDao().update(s);
                } catch (Exception exc) {
                    log.error("Could not update scenario: " + s, exc);
                }
            }
        } catch (Exception exc) {
            log.error("Could not reset current scenarios", exc);
        }
    }

    /**
     * Clears the editing flag on all definitions and stores each through touchAndStore rather than
     * the DAO. A failure on one definition does not stop the others.
     */
    public void resetEditingDefinitions() {
        try {
            Where<ILPScenarioDefinition, Integer> where = database.getScenarioDefinitionDao().queryBuilder().where();
            where.eq("ZEDITING", true);
            List<ILPScenarioDefinition> defs = where.query();
            if (CollectionUtils.isEmpty(defs)) {
                return;
            }
            for (ILPScenarioDefinition def : defs) {
                try {
                    def.setEditing(false);
                    def.touchAndStore();
                } catch (Exception exc) {
                    log.error("Could not update scenarioDef: " + def, exc);
                }
            }
        } catch (Exception exc) {
            log.error("Could not reset editing scenarioDefs", exc);
        }
    }

    public List<ILPScenarioDefinition> findEtestDefinitions() {
        List<ILPScenarioDefinition> defs = new ArrayList<>();
        try {
            Dao<ILPScenarioDefinition, Integer> dao = database.getScenarioDefinitionDao();
            Where<ILPScenarioDefinition, Integer> where = dao.queryBuilder().where();
            where.eq("ZPLAYMODE", ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST.getCode());
            defs = where.query();
        } catch (Exception exc) {
            log.error("Could not get all scenarioDefs type etest", exc);
        }
        return defs;
    }

    public List<ILPScenario> findEtestScenarios() {
        List<ILPScenario> scenarios = new ArrayList<>();
        try {
            Dao<ILPScenario, Integer> dao = database.getScenarioDao();
            Where<ILPScenario, Integer> where = dao.queryBuilder().where();
            where.eq("ZPLAYMODE", ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST.getCode());
            scenarios = where.query();
        } catch (Exception exc) {
            log.error("Could not get all scenarios type etest", exc);
        }
        return scenarios;
    }

    /**
     * Returns non-deleted e-test specifications sorted by name, then description. A specification
     * with no definition is always included whatever the course. One with a definition is included
     * only if that definition references the course. Any failure yields an empty list.
     */
    public List<ILPScenarioSpecification> findEtestSpecifications(ILPCourseDef course) {
        List<ILPScenarioSpecification> retList;
        List<ILPScenarioSpecification> specs;
        try {
            Dao<ILPScenarioSpecification, Integer> dao = database.getScenarioSpecificationDao();
            // The e-test check runs in Java on each loaded row, so every non-deleted specification
            // is fetched first.
            Where<ILPScenarioSpecification, Integer> where = dao.queryBuilder().orderBy("ZNAME", true).orderBy("ZDESCRIPTION", true).where();
            where.eq("ZDELETED", false);
            specs = where.query();
            retList = new ArrayList<>();
            for (ILPScenarioSpecification spec : specs) {
                if (spec.isETest()) {
                    if (spec.getScenarioDefinition() == null) {
                        retList.add(spec);
                    } else {
                        if (spec.getScenarioDefinition().hasReferencedCourse(course)) {
                            retList.add(spec);
                        }
                    }
                }
            }
        } catch (Exception exc) {
            log.error("Could not get all scenarioSpecifications type etest", exc);
            return new ArrayList<>();
        }
        return retList;
    }

    /**
     * Matches specifications whose ZID is in ids and that belong to the given course, excluding
     * deleted ones. On failure the error is logged and an empty list is returned.
     */
    public List<ILPScenarioSpecification> findSpecificationsByIds(List<String> ids, ILPCourseDef courseDef) {
        List<ILPScenarioSpecification> retList = new ArrayList<>();
        try {
            Dao<ILPScenarioSpecification, Integer> dao = database.getScenarioSpecificationDao();
            Where<ILPScenarioSpecification, Integer> where = dao.queryBuilder().orderBy("ZNAME", true).orderBy("ZDESCRIPTION", true).where();
            where.eq("ZDELETED", false)
                    .and().in("ZID", ids)
                    .and().eq("ZCOURSEDEF", courseDef.getPk());
            retList = where.query();
        } catch (Exception exc) {
            log.error("Could not get all scenarioSpecifications with ids: " + ArrayUtils.toString(ids), exc);
        }
        return retList;
    }

    /**
     * @param course (ILPCourseDef)
     * @return list of specifications
     */
    public List<ILPScenarioSpecification> findSpecificationsOfCourse(ILPCourseDef course) {

        try {

            Dao<ILPScenarioSpecification, Integer> dao = database.getScenarioSpecificationDao();
            Where<ILPScenarioSpecification, Integer> where = dao.queryBuilder().where();

            where.eq("ZCOURSEDEF", course.getPk());


            return where.query();

        } catch (Exception exc) {
            log.error("Could not fetch all scenarioSpecifications of course: " + course, exc);
            return new ArrayList<>();
        }
    }

    /**
     * Both filters are required. A null mode or status throws inside the try, and the result is
     * then an empty list.
     */
    public List<ILPScenario> findScenariosByModeAndStatus(ILPScenarioDefinition.ScenarioPlayMode scenarioPlayMode, ILPScenario.ScenarioStatus scenarioStatus) {

        List<ILPScenario> scenarios = new ArrayList<>();
        try {
            Dao<ILPScenario, Integer> dao = database.getScenarioDao();
            Where<ILPScenario, Integer> where = dao.queryBuilder().where();
            where.eq("ZPLAYMODE", scenarioPlayMode.getCode())
                    .and().eq("ZSTATUS", scenarioStatus.getCode());
            scenarios = where.query();
        } catch (Exception exc) {
            log.error("Could not get scenarios with playMode: " + scenarioPlayMode + ". status: " + scenarioStatus, exc);
        }
        return scenarios;

    }

    /**
     * Looks up one element of a given type within a definition. Returns null if nothing matches or
     * the query fails.
     */
    public ILPScenarioElement findElementByType(ILPScenarioDefinition scenarioDefinition, ILPScenarioElement.ScenarioElementType elementType) {
        try {
            Where<ILPScenarioElement, Integer> where = database.getScenarioElementDao().queryBuilder().where();
            where.eq("ZTYPE", elementType.getCode())
                    .and().eq("ZSCENARIODEFINITION", scenarioDefinition.getPk());

            return firstOrNull(where.query());
        } catch (Exception exc) {
            log.error("Could not fetch single element with type: " + elementType + " from definition: " + scenarioDefinition, exc);
            return null;
        }
    }

    /**
     * Sorting by start date descending makes the first row the most recently started running
     * scenario when several are marked running. Errors are swallowed silently and give null.
     */
    public ILPScenario findRunningScenario() {
        ILPScenario scenario = null;
        try {
            Dao<ILPScenario, Integer> dao = database.getScenarioDao();
            Where<ILPScenario, Integer> where = dao.queryBuilder().orderBy("ZSTARTDATE", false).where();
            where.eq("ZSTATUS", ILPScenario.ScenarioStatus.SCENARIO_STATUS_RUNNING.getCode());
            scenario = firstElement(where.query());
        } catch (Exception exc) {
        }
        return scenario;
    }

    /**
     * Reports whether the specification's definition has any element with no topic, exercise,
     * resource or embedded content set.
     */
    public boolean hasElementsWithoutModel(ILPScenarioSpecification spec) {

        long count;

        try {
            // A specification without a definition throws here and lands in the catch.
            Where<ILPScenarioElement, Integer> where = database.getScenarioElementDao().queryBuilder().where();
            where.eq("ZSCENARIODEFINITION", spec.getScenarioDefinition().getPk())
                    .and().isNull("ZTOPIC")
                    .and().isNull("ZEXERCISE")
                    .and().isNull("ZRESOURCE")
                    .and().isNull("ZEMBEDDED");
            count = where.countOf();

            if (count > 0) {
                return true;
            }

            return false;

        } catch (Exception exc) {
            log.error("Could not check if elements of scenarioSpecifications have no model set, specification: " + spec, exc);
            // Failure answers true, so callers treat an unreadable state as if elements lacked a
            // model.
            return true;
        }
    }

    public ILPScenarioEmbeddedContent findEmbeddedContentById(String id) {

        ILPScenarioEmbeddedContent content;

        try {
            Where<ILPScenarioEmbeddedContent, Integer> where = database.getScenarioEmbeddedContentDao().queryBuilder().where();
            where.eq("ZID", id);
            content = firstOrNull(where.query());
        } catch (Exception exc) {
            log.error("Could not fetch scenarioEmbeddedContent by id: " + id, exc);
            return null;
        }

        return content;
    }

    public List<ILPScenarioSpecification> findSpecificationsByTask(ILPLessonsTask task) {

        List<ILPScenarioSpecification> specs;

        try {
            Where<ILPScenarioSpecification, Integer> where = database.getScenarioSpecificationDao().queryBuilder().where();
            where.eq("ZTASK", task.getPk());
            specs = where.query();
        } catch (Exception exc) {
            log.error("Could not fetch Specifications from task: " + task, exc);
            return new ArrayList<>();
        }
        return specs;
    }

    /**
     * Collects links whose element result belongs to the scenario, using one SQL statement with a
     * subquery instead of loading the results.
     */
    public List<ILPLink> findLinksOfScenario(ILPScenario scenario) {

        List<ILPLink> links;

        try {

            // get element result ids.
            QueryBuilder<ILPScenarioElementResult, Integer> elementResultQueryBuilder = database.getScenarioElementResultDao().queryBuilder().selectColumns(new String[]{"Z_PK"});
            elementResultQueryBuilder.where().eq("ZSCENARIO", scenario.getPk());

            Where<ILPLink, Integer> where = database.getLinkDao().queryBuilder().where();
            where.in("ZSCENARIOELEMENTRESULT", elementResultQueryBuilder);
            links = where.query();

        } catch (Exception exc) {
            log.error("Could not fetch links from elementResults of scenario: " + scenario, exc);
            return new ArrayList<>();
        }
        return links;
    }

    /**
     * True when at least one partially loaded course product passes the license and issue filters
     * below.
     */
    public boolean hasPartiallyLoadedProducts() {
        List<ILPEProduct> eproducts = findPartiallyLoadedCourseProducts();
        return (eproducts != null && !eproducts.isEmpty());
    }

    /**
     * Finds course products in the partially loaded state. Products with no license or a
     * restricted license are removed, as are issue-based ones. An exception in either filter, for
     * example a missing course product, discards the whole result and gives an empty list.
     */
    public List<ILPEProduct> findPartiallyLoadedCourseProducts() {
        List<ILPEProduct> products;

        try {
            Where<ILPEProduct, Integer> where = database.getEProductDao().queryBuilder().where();
            where.eq("ZCONTENTSTATE", ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED.getType())
                    .and().eq("ZPRODUCTTYPE", ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT.getType());
            products = where.query();

            // filter restricted licenses
            products = products.stream().
                    filter(e -> e.getLicense() != null && !e.getLicense().getLicensePolicyEnum().equals(ILPLicense.LicensePolicy.LICENSE_POLICY_RESTRICTED)).
                    filter(product -> !product.getCourseProduct().isIssueBased()). // skip issue-based course products
                    collect(Collectors.toList());

        } catch (Exception exc) {
            log.error("Could not get partially installed ebooks", exc);
            return new ArrayList<>();
        }
        return products;
    }

    /**
     * Pages through news newest first by ZCREATEDAT. unreadsOnly wins if both flags are set, and
     * with neither flag all news is returned. Example: limit 20 with offset 40 gives the third
     * page of 20.
     */
    public List<ILPNews> findNews(boolean unreadsOnly, boolean readsOnly, long limit, long offset) {
        List<ILPNews> list;
        try {
            Dao<ILPNews, Integer> dao = database.getNewsDao();
            QueryBuilder<ILPNews, Integer> queryBuilder = dao.queryBuilder().orderBy("ZCREATEDAT", false)
                    .offset(offset)
                    .limit(limit);
            if (unreadsOnly) {
                queryBuilder.where().eq("ZNEWSREAD", false);
            } else if (readsOnly) {
                queryBuilder.where().eq("ZNEWSREAD", true);
            }
            list = queryBuilder.query();
            return list;
        } catch (Exception exc) {
            log.error("Could not fetch all news items", exc);
            return new ArrayList<>();
        }
    }

    /**
     * Counts all news regardless of read state. A failure also gives 0, so 0 does not prove the
     * table is empty.
     */
    public long countNews() {
        try {
            Dao<ILPNews, Integer> dao = database.getNewsDao();
            QueryBuilder<ILPNews, Integer> queryBuilder = dao.queryBuilder();
            return queryBuilder.countOf();
        } catch (Exception exc) {
            log.error("Could not get number of news", exc);
            return 0;
        }
    }

    public ILPNews findNewsByPk(int pk) {
        ILPNews news;

        try {
            Dao<ILPNews, Integer> dao = database.getNewsDao();
            Where<ILPNews, Integer> where = dao.queryBuilder().where();
            where.eq("Z_PK", pk);

            news = firstOrNull(where.query());
        } catch (Exception exc) {
            log.error("Could not fetch ILPNews from db with pk: " + pk, exc);
            return null;
        }

        return news;
    }

    public ILPNews findNewsByKey(String key) {
        ILPNews news;

        try {
            Dao<ILPNews, Integer> dao = database.getNewsDao();
            Where<ILPNews, Integer> where = dao.queryBuilder().where();
            where.eq("ZKEY", key);

            news = firstOrNull(where.query());
        } catch (Exception exc) {
            log.error("Could not fetch ILPNews from db with key: " + key, exc);
            return null;
        }

        return news;
    }

    public ILPLessonsTask findTaskById(String taskId) {

        ILPLessonsTask task;

        try {
            Dao<ILPLessonsTask, Integer> dao = database.getLessonsTaskDao();
            Where<ILPLessonsTask, Integer> where = dao.queryBuilder().where();
            where.eq("ZTASKID", taskId);
            task = firstElement(where.query());
        } catch (Exception exc) {
            log.error("Could not fetch ILPLessonsTask from db with taskId: " + taskId, exc);
            return null;
        }

        return task;

    }

    /**
     * Matches on both file reference and version. If several rows match, queryForFirst returns
     * only one of them. A failure gives null.
     */
    public ILPLessonsContent findContentByReference(String fileReference, Long version) {

        ILPLessonsContent lessonsContent;

        try {
            Dao<ILPLessonsContent, Integer> dao = database.getLessonsContentDao();
            Where<ILPLessonsContent, Integer> where = dao.queryBuilder().where();
            where.eq("ZFILEREFERENCE", fileReference)
                    .and().eq("ZVERSION", version);
            lessonsContent = where.queryForFirst();
        } catch (Exception exc) {
            log.error("Could not fetch ILPLessonsContent by fileReference: " + fileReference + ", and version: " + version, exc);
            return null;
        }

        return lessonsContent;
    }

    public ILPLessonsContent findContentByReferenceAndTask(String fileReference, Long version, ILPLessonsTask task) {

        ILPLessonsContent lessonsContent;

        try {
            Dao<ILPLessonsContent, Integer> dao = database.getLessonsContentDao();
            Where<ILPLessonsContent, Integer> where = dao.queryBuilder().where();
            where.eq("ZFILEREFERENCE", fileReference)
                    .and().eq("ZVERSION", version)
                    .and().eq("ZTASK", task.getPk());
            lessonsContent = firstOrNull(where.query());
        } catch (Exception exc) {
            log.error("Could not fetch ILPLessonsContent by fileReference: " + fileReference + ", version: " + version + ", and task: " + task, exc);
            return null;
        }

        return lessonsContent;
    }

    public ILPLessonsContent findContentByReferenceAndFolder(String fileReference, Long version, ILPLessonsFolder folder) {

        ILPLessonsContent lessonsContent;

        try {
            Dao<ILPLessonsContent, Integer> dao = database.getLessonsContentDao();
            Where<ILPLessonsContent, Integer> where = dao.queryBuilder().where();
            where.eq("ZFILEREFERENCE", fileReference)
                    .and().eq("ZVERSION", version)
                    .and().eq("ZFOLDER", folder.getPk());

            lessonsContent = firstOrNull(where.query());
        } catch (Exception exc) {
            log.error("Could not fetch ILPLessonsContent by fileReference: " + fileReference + ", version: " + version + ", and folder: " + folder, exc);
            return null;
        }

        return lessonsContent;
    }

    /**
     * Unlike the other finders, this one lets SQLException reach the caller instead of logging it.
     */
    public List<ILPLessonsTask> findAllTasks() throws SQLException {
        Dao<ILPLessonsTask, Integer> taskDao = database.getLessonsTaskDao();
        List<ILPLessonsTask> tasks = taskDao.queryForAll();
        return tasks;
    }

    /**
     * Returns null, not an empty list, on failure, and the exception is not passed to the log.
     */
    public List<ILPLessonsContent> findContentsByTaskAndType(ILPLessonsTask task, ILPLessonsContent.LessonsContentType contentType) {

        List<ILPLessonsContent> contents;
        try {
            Dao<ILPLessonsContent, Integer> lessonsDao = database.getLessonsContentDao();
            Where<ILPLessonsContent, Integer> where = lessonsDao.queryBuilder().where();
            where.eq("ZTASK", task.getPk())
                    .and().eq("ZTYPE", contentType.getCode());
            contents = where.query();
            return contents;
        } catch (Exception exc) {
            log.error("Could not fetch ILPLessonsContents by task: " + task + ", and contentType: " + contentType);
            return null;
        }
    }

    public ILPFeedback findFeedbackById(String id) {

        ILPFeedback feedback;

        try {
            Dao<ILPFeedback, Integer> dao = database.getFeedbackDao();
            Where<ILPFeedback, Integer> where = dao.queryBuilder().where();
            where.eq("ZID", id);
            feedback = firstOrNull(where.query());
        } catch (Exception exc) {
            log.error("Could not fetch ILPFeedback by id: " + id, exc);
            return null;
        }

        return feedback;
    }

    public List<ILPFeedback> findFeedbacksByTask(ILPLessonsTask task) {

        List<ILPFeedback> feedbacks;

        try {
            Where<ILPFeedback, Integer> where = database.getFeedbackDao().queryBuilder().where();
            where.eq("ZTASK", task.getPk());
            feedbacks = where.query();
        } catch (Exception exc) {
            log.error("Could not fetch feedbacks from task: " + task, exc);
            return new ArrayList<>();
        }

        return feedbacks;
    }

    /**
     * Counts feedbacks with ZISREAD false. A NULL flag is not counted. A failure gives 0.
     */
    public long countUnreadFeedbacks() {

        long count;

        try {
            Where<ILPFeedback, Integer> where = database.getFeedbackDao().queryBuilder().where();
            where.eq("ZISREAD", false);
            count = where.countOf();
        } catch (Exception exc) {
            log.error("Could get num of unread feedbacks", exc);
            return 0;
        }

        return count;
    }

    /**
     * A single UPDATE statement. Restricting it to unread rows makes numUpdates the number
     * actually changed, so the log line only appears when something flipped.
     */
    public void markTaskFeedbacksRead(ILPLessonsTask task) {
        try {
            UpdateBuilder<ILPFeedback, Integer> builder = database.getFeedbackDao().updateBuilder();
            builder.where().eq("ZTASK", task.getPk()).and().eq("ZISREAD", false);
            builder.updateColumnValue("ZISREAD", true);
            int numUpdates = builder.update();
            if (numUpdates > 0) {
                log.info("Set all taskfeedbacks of task: " + task + ", to isRead: true. " + numUpdates + " feedbacks updated.");
            }
        } catch (SQLException exc) {
            log.error("Could not set all taskfeedbacks of task: " + task + ", to isRead: true", exc);
        }
    }

    public ILPFeedbackData findFeedbackDataById(String id) {

        ILPFeedbackData feedbackData;

        try {
            Dao<ILPFeedbackData, Integer> dao = database.getFeedbackDataDao();
            Where<ILPFeedbackData, Integer> where = dao.queryBuilder().where();
            where.eq("ZID", id);
            feedbackData = firstOrNull(where.query());
        } catch (Exception exc) {
            log.error("Could not fetch ILPFeedbackData by id: " + id, exc);
            return null;
        }

        return feedbackData;
    }

    /**
     * Newest first by ZDATE. The element must have a definition with a specification, otherwise
     * the lookup throws and an empty list is returned.
     */
    public List<ILPFeedback> findFeedbacksOfElement(ILPScenarioElement scenarioElement) {

        List<ILPFeedback> feedbacks;

        try {
            Dao<ILPFeedback, Integer> dao = database.getFeedbackDao();
            Where<ILPFeedback, Integer> where = dao.queryBuilder().orderBy("ZDATE", false).where();
            where.eq("ZELEMENT", scenarioElement.getPk())
                    .and().eq("ZSPECIFICATION", scenarioElement.getScenarioDefinition().getScenarioSpecification().getPk());

            feedbacks = where.query();

        } catch (Exception exc) {
            log.error("Could not fetch feedback for scenarioElement: " + scenarioElement, exc);
            return new ArrayList<>();
        }

        return feedbacks;
    }

    /**
     * Same query as findFeedbacksOfElement. The first row of the descending date order is the
     * latest feedback. A failure gives null.
     */
    public ILPFeedback findLatestFeedbackOfElement(ILPScenarioElement scenarioElement) {

        ILPFeedback feedback;

        try {

            Dao<ILPFeedback, Integer> dao = database.getFeedbackDao();
            Where<ILPFeedback, Integer> where = dao.queryBuilder().orderBy("ZDATE", false).where();
            where.eq("ZELEMENT", scenarioElement.getPk())
                    .and().eq("ZSPECIFICATION", scenarioElement.getScenarioDefinition().getScenarioSpecification().getPk());

            feedback = firstElement(where.query());

        } catch (Exception exc) {
            log.error("Could not fetch feedback for scenarioElement: " + scenarioElement, exc);
            return null;
        }

        return feedback;
    }

    /**
     * Returns at most one feedback per element: the one with the latest date. The result is the
     * map's values collection, not a list.
     */
    public Collection<ILPFeedback> findLatestFeedbacksOfSpecification(ILPScenarioSpecification spec) {

        Collection<ILPFeedback> latestForElement;

        try {

            Dao<ILPFeedback, Integer> dao = database.getFeedbackDao();
            Where<ILPFeedback, Integer> where = dao.queryBuilder().where();
            where.eq("ZSPECIFICATION", spec.getPk());

            List<ILPFeedback> feedbacks = where.query();

            if (feedbacks == null || feedbacks.isEmpty()) {
                return new ArrayList<>();
            }

            // create map, cause there might be multiple feedbacks of one scenarioelement..
            // we only need the latest..
            Map<ILPScenarioElement, ILPFeedback> feedbackMap = new HashMap<>();
            // On equal dates the feedback seen first is kept, because isAfter is strict. A
            // feedback whose date or saved date is missing throws, is logged and skipped, and the
            // loop carries on.
            for (ILPFeedback feedback : feedbacks) {
                try {
                    ILPFeedback savedFeedback = feedbackMap.get(feedback.getElement());

                    if (savedFeedback == null || feedback.getFeedbackDate().isAfter(savedFeedback.getFeedbackDate())) {
                        feedbackMap.put(feedback.getElement(), feedback);
                    }
                } catch (Exception exc) {
                    log.error("Could not filter feedback per element and date for feedback: " + feedback, exc);
                }
            }

            latestForElement = feedbackMap.values();

        } catch (Exception exc) {
            log.error("Could not fetch all latest feedbacks from specification: " + spec, exc);
            return new ArrayList<>();
        }

        return latestForElement;
    }

    /**
     * The id is matched against the ZFOLDER column. These folder lookups fetch the DAO from
     * PersistenceManager.getInstance() instead of the database field.
     */
    public ILPLessonsFolder findFolderById(String id) {

        ILPLessonsFolder lessonsFolder;

        try {
            Dao<ILPLessonsFolder, Integer> dao = PersistenceManager.getInstance().getLessonsFolderDao();
            Where<ILPLessonsFolder, Integer> where = dao.queryBuilder().where();
            where.eq("ZFOLDER", id);
            lessonsFolder = where.queryForFirst();
        } catch (Exception exc) {
            log.error("Could not fetch lessonsFolder by id: " + id, exc);
            return null;
        }

        return lessonsFolder;
    }

    /**
     * Root folders are those without a parent. This returns null on failure, whereas
     * findChildFolders returns an empty list.
     */
    public List<ILPLessonsFolder> findRootFolders() {

        List<ILPLessonsFolder> foldersList;

        try {
            Dao<ILPLessonsFolder, Integer> dao = PersistenceManager.getInstance().getLessonsFolderDao();
            Where<ILPLessonsFolder, Integer> where = dao.queryBuilder().where();
            where.isNull("ZPARENTFOLDER");
            foldersList = where.query();
        } catch (Exception exc) {
            log.error("Could not fetch all root (parent_fk=null) folders: ", exc);
            return null;
        }

        return foldersList;
    }

    public List<ILPLessonsFolder> findChildFolders(ILPLessonsFolder parentFolder) {

        List<ILPLessonsFolder> foldersList;

        try {
            Dao<ILPLessonsFolder, Integer> dao = PersistenceManager.getInstance().getLessonsFolderDao();
            Where<ILPLessonsFolder, Integer> where = dao.queryBuilder().where();
            where.eq("ZPARENTFOLDER", parentFolder.getPk());
            foldersList = where.query();
        } catch (Exception exc) {
            log.error("Could not fetch all child folderds of folder: " + parentFolder, exc);
            return new ArrayList<>();
        }

        return foldersList;
    }

    /**
     * Fetches the direct children of all given folders in one IN query. Grandchildren are not
     * included.
     */
    public List<ILPLessonsFolder> findChildFoldersOfFolders(List<ILPLessonsFolder> parentFolders) {

        List<ILPLessonsFolder> foldersList;

        try {
            Dao<ILPLessonsFolder, Integer> dao = PersistenceManager.getInstance().getLessonsFolderDao();
            Where<ILPLessonsFolder, Integer> where = dao.queryBuilder().where();
            where.in("ZPARENTFOLDER", parentFolders);
            foldersList = where.query();
        } catch (Exception exc) {
            log.error("Could not fetch all child folderds for folders: " + parentFolders, exc);
            return new ArrayList<>();
        }

        return foldersList;
    }


    /**
     * A null folder gives an empty list without touching the database.
     */
    public List<ILPLessonsTask> findTasksOfFolder(ILPLessonsFolder folder) {

        List<ILPLessonsTask> taskList;

        try {

            if (folder == null) {
                return new ArrayList<>();
            }

            Dao<ILPLessonsTask, Integer> dao = database.getLessonsTaskDao();
            Where<ILPLessonsTask, Integer> where = dao.queryBuilder().where();
            where.eq("ZFOLDER", folder.getPk());
            taskList = where.query();
        } catch (Exception exc) {
            log.error("Could not fetch tasks of lessonsFolder: " + folder, exc);
            return new ArrayList<>();
        }

        return taskList;
    }

    /**
     * A null list gives an empty list. The folders are matched with IN on ZFOLDER in a single
     * query.
     */
    public List<ILPLessonsTask> findTasksOfFolders(List<ILPLessonsFolder> folders) {

        List<ILPLessonsTask> taskList;

        try {

            if (folders == null) {
                return new ArrayList<>();
            }

            Dao<ILPLessonsTask, Integer> dao = database.getLessonsTaskDao();
            Where<ILPLessonsTask, Integer> where = dao.queryBuilder().where();
            where.in("ZFOLDER", folders);
            taskList = where.query();
        } catch (Exception exc) {
            log.error("Could not fetch tasks of lessonsFolder: " + folders, exc);
            return new ArrayList<>();
        }

        return taskList;
    }
}
