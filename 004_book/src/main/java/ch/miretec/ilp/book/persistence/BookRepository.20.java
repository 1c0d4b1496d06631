package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.scenario.ScenarioExerciseSearchManager;
import com.j256.ormlite.stmt.ColumnArg;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import org.apache.commons.lang3.ArrayUtils;

public class BookRepository {

    static ILogger log = ILPLogManager.getLogger(BookRepository.class);

    private static BookRepository instance = new BookRepository();

    public PersistenceManager database = PersistenceManager.getInstance();


    /**
     * Returns the definition of the first non-deleted specification with that name. Returns null
     * when there is no match or the query fails.
     */
    public ILPScenarioDefinition getScenarioDefinitionByName(String scenarioName) {
        ILPScenarioDefinition result = null;
        try {
            final QueryBuilder<ILPScenarioSpecification, Integer> queryBuilder = database.getScenarioSpecificationDao().queryBuilder();
            final Where<ILPScenarioSpecification, Integer> where = queryBuilder.where();
            where.eq("ZNAME", scenarioName);
            where.and().eq("ZDELETED", false);
            final List<ILPScenarioSpecification> specification = where.query();
            if (specification == null || specification.isEmpty()) return null;
            result = specification.get(0).getScenarioDefinition();
        } catch (final SQLException e) {
            log.error("Could not get ILPScenarioDefinition with ZNAME = " + scenarioName, e);
        }

        return result;
    }

    public ILPScenario getScenarioByPk(int pk) {
        ILPScenario result = null;
        try {
            QueryBuilder<ILPScenario, Integer> qb = database.getScenarioDao().queryBuilder();
            Where where = qb.where();
            where.eq("Z_PK", pk);
            result = (ILPScenario) firstOrNull(where.query());
        } catch (final SQLException e) {
            log.error("Could not get ILPScenario with Z_PK = " + pk, e);
        }

        return result;
    }

    public ILPScenarioElement getScenarioElementByPk(int pk) {
        ILPScenarioElement result = null;
        try {
            QueryBuilder<ILPScenarioElement, Integer> qb = database.getScenarioElementDao().queryBuilder();
            Where where = qb.where();
            where.eq("Z_PK", pk);
            result = (ILPScenarioElement) firstOrNull(where.query());
        } catch (final SQLException e) {
            log.error("Could not get ILPScenarioElement with Z_PK = " + pk, e);
        }

        return result;
    }

    /**
     * Highest ZORDER among non-deleted elements of the definition, or null.
     */
    public ILPScenarioElement getLastScenarioElement(ILPScenarioDefinition scenarioDef) {
        try {
            return database.getScenarioElementDao().queryBuilder()
                    .orderBy("ZORDER", false)
                    .where().eq("ZSCENARIODEFINITION", scenarioDef.getPk()).and().eq("ZDELETED", false).queryForFirst();
        } catch (SQLException e) {
            log.error("Could not fetch last added scenarioElement of scenarioDefinition: " + scenarioDef, e);
            return null;
        }
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public List<ILPScenario> getScenariosByDefinition(ILPScenarioDefinition scenarioDefinition) {
        try {
            QueryBuilder<ILPScenario, Integer> qb = database.getScenarioDao().queryBuilder();
            Where where = qb.where();
            where.eq("ZSCENARIODEFINITION", scenarioDefinition.getPk());
            return where.query();
        } catch (Exception e) {
            log.error("Could not get Scenario from definition: " + scenarioDefinition, e);
            return null;
        }
    }

    public List<ILPScenarioSpecification> getActiveAutoCreatedFalseSpecifications() {
        List<ILPScenarioSpecification> result = null;
        try {
            QueryBuilder<ILPScenarioSpecification, Integer> queryBuilder = database.getScenarioSpecificationDao().queryBuilder();

            Where where = queryBuilder.where();
            where.eq("ZACTIVE", true);
            where.and().eq("ZAUTOCREATE", false);
            result = where.query();
        } catch (final SQLException exception) {
            log.error("Could not get all active, not auto created ILPScenarioSpecifications", exception);
        }
        return result;
    }

    /**
     * Next free ZORDER for the definition is MAX(ZORDER) + 1. For example, existing orders 1, 2
     * and 5 give 6. Deleted elements are not excluded, so their orders still count toward the
     * maximum.
     */
    public Integer getNextElementOrder(ILPScenarioDefinition scenarioDef) {
        Integer result = null;
        // Locale.ENGLISH keeps the formatted pk free of locale digit grouping. The pk is inlined
        // into the SQL text rather than bound as a parameter.
        String sql = String.format(Locale.ENGLISH, "SELECT MAX(%s) FROM %s WHERE %s = %s", "ZORDER", "ZILPSCENARIOELEMENT", "ZSCENARIODEFINITION", scenarioDef.getPk());
        try {
            // queryRawValue returns a long, and the sum is narrowed to int. If the SQL fails, the
            // error is logged and null is returned, so callers must handle null.
            result = (int) (database.getScenarioElementDao().queryRawValue(sql) + 1);
        } catch (SQLException e) {
            log.error("Could not fetch order from ILPScenarioElement with FK_ScenarioDef: " + scenarioDef, e);
        }
        return result;
    }


    /**
     * Unlike most lookups here, failure is rethrown as MigrationException rather than returned as
     * null.
     */
    public List<ILPCourseDef> getReferencedCourses(ILPScenarioDefinition scenarioDef) throws MigrationException {
        List<ILPCourseDef> result = null;
        try {
            result = database.getCoursesByScenarioDefinition(scenarioDef);
        } catch (SQLException e) {
            String errorMessage = ExceptionFormatter.buildMessage("Could not get referenced courses of scenario definition: " + scenarioDef, e);
            log.error(errorMessage, e);
            throw new MigrationException(errorMessage, e);
        }
        return result;
    }


    /**
     * The first result flagged ZCURRENT for the scenario, or null when none is flagged or the
     * query fails.
     */
    public ILPScenarioElementResult getCurrentElementResult(ILPScenario scenario) {
        ILPScenarioElementResult result = null;
        try {
            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            Where where = queryBuilder.where();
            where.eq("ZSCENARIO", scenario.getPk());
            where.and().eq("ZCURRENT", true);
            result = (ILPScenarioElementResult) firstOrNull(where.query());
        } catch (SQLException ex) {
            log.error("Could not get current scenarioElementResult from scenario: " + scenario, ex);
        }

        return result;
    }

    /**
     * Descending ZORDER with lt gives the result just before referenceOrder. Returns null if none
     * exists or the query fails.
     */
    public ILPScenarioElementResult getPrecedingElementResult(ILPScenario scenario, int referenceOrder) {
        ILPScenarioElementResult result = null;
        try {
            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            queryBuilder.orderBy("ZORDER", false);
            Where where = queryBuilder.where();
            where.eq("ZSCENARIO", scenario.getPk());
            where.and().lt("ZORDER", referenceOrder);
            result = (ILPScenarioElementResult) firstElement(where.query());
        } catch (SQLException ex) {
            log.error("Could not get preceding scenarioElementResult from scenario: " + scenario + ". referenceOrder: " + referenceOrder, ex);
        }

        return result;
    }

    /**
     * Ascending ZORDER with gt gives the result just after referenceOrder.
     */
    public ILPScenarioElementResult getFollowingElementResult(ILPScenario scenario, int referenceOrder) {
        ILPScenarioElementResult result = null;
        try {
            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            queryBuilder.orderBy("ZORDER", true);
            Where where = queryBuilder.where();
            where.eq("ZSCENARIO", scenario.getPk());
            where.and().gt("ZORDER", referenceOrder);
            result = (ILPScenarioElementResult) firstElement(where.query());
        } catch (SQLException ex) {
            log.error("Could not get following scenarioElementResult from scenario: " + scenario + ". referenceOrder: " + referenceOrder, ex);
        }

        return result;
    }


    /**
     * Matches on ZORDER only. ZCURRENT is not checked.
     */
    public ILPScenarioElementResult getCurrentElementResultByOrder(ILPScenario scenario, int order) {
        ILPScenarioElementResult result = null;
        try {
            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            Where where = queryBuilder.where();
            where.eq("ZSCENARIO", scenario.getPk());
            where.and().eq("ZORDER", order);
            result = (ILPScenarioElementResult) firstOrNull(where.query());
        } catch (SQLException ex) {
            log.error("Could not get current scenarioElementResult from scenario: " + scenario, ex);
        }

        return result;
    }


    /**
     * The most recent result before referenceOrder whose rating is set and not 1.0, limited to
     * elements that point to an exercise. Descending ZORDER plus firstElement picks the nearest
     * one. Any exception is logged and gives null.
     */
    public ILPScenarioElementResult getPrecedingIncorrectElementResult(ILPScenario scenario, int referenceOrder) {
        ILPScenarioElementResult result = null;
        try {
            QueryBuilder<ILPScenarioElement, Integer> elementQuery = buildScenarioElementQuery(scenario.getScenarioDefinition());

            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            queryBuilder.orderBy("ZORDER", false);
            Where where = queryBuilder.where();
            where.eq("ZSCENARIO", scenario.getPk());
            where.and().ne("ZRATING", 1.0);
            where.and().isNotNull("ZRATING");
            where.and().lt("ZORDER", referenceOrder);
            where.and().in("ZSCENARIOELEMENT", elementQuery.query());
            result = (ILPScenarioElementResult) firstElement(where.query());
        } catch (Exception ex) {
            log.error("Could not get preceding incorrect scenarioElementResult from scenario: " + scenario + ". referenceOrder: " + referenceOrder, ex);
        }

        return result;
    }

    /**
     * Mirror of getPrecedingIncorrectElementResult. Ascending ZORDER with gt picks the nearest
     * incorrect result after referenceOrder.
     */
    public ILPScenarioElementResult getFollowingIncorrectElementResult(ILPScenario scenario, int referenceOrder) {
        ILPScenarioElementResult result = null;
        try {
            QueryBuilder<ILPScenarioElement, Integer> elementQuery = buildScenarioElementQuery(scenario.getScenarioDefinition());

            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            queryBuilder.orderBy("ZORDER", true);
            Where where = queryBuilder.where();
            where.eq("ZSCENARIO", scenario.getPk());
            where.and().ne("ZRATING", 1.0);
            where.and().isNotNull("ZRATING");
            where.and().gt("ZORDER", referenceOrder);
            where.and().in("ZSCENARIOELEMENT", elementQuery.query());
            result = (ILPScenarioElementResult) firstElement(where.query());
        } catch (Exception ex) {
            log.error("Could not get following incorrect scenarioElementResult from scenario: " + scenario + ". referenceOrder: " + referenceOrder, ex);
        }

        return result;
    }


    /**
     * The newest scenario by ZCREATIONDATE for the definition pk, or null.
     */
    public ILPScenario getLatestScenario(int scenarioDefinitionPk) {
        ILPScenario result = null;
        try {
            QueryBuilder<ILPScenario, Integer> queryBuilder = database.getScenarioDao().queryBuilder();
            queryBuilder.orderBy("ZCREATIONDATE", false);
            Where where = queryBuilder.where();
            where.eq("ZSCENARIODEFINITION", scenarioDefinitionPk);
            result = (ILPScenario) firstElement(where.query());
        } catch (SQLException ex) {
            log.error("Could not fetch latest Scenario of scenario definition with pk: " + scenarioDefinitionPk, ex);
        }

        return result;
    }

    /**
     * Newest specifications by touch date, up to limit. Only those without a task, not deleted,
     * and with a definition are included. Returns an empty list on error.
     */
    public List<ILPScenarioSpecification> getLatestScenarioSpecifications(long limit) {
        List<ILPScenarioSpecification> result = new ArrayList<>();
        try {
            QueryBuilder<ILPScenarioSpecification, Integer> qb = database.getScenarioSpecificationDao().queryBuilder();
            qb.orderBy("ZTOUCHDATE", false);
            qb.limit(limit);
            Where where = qb.where();
            where.isNull("ZTASK");
            where.and().eq("ZDELETED", false);
            where.and().isNotNull("ZDEFINITION");
            result = where.query();
        } catch (Exception ex) {
            log.error("Could not fetch latest scenario definitions with limit: " + limit, ex);
        }

        return result;
    }


    /**
     * Incorrect results are processed, rated, not 1.0, and tied to an exercise element. Always
     * returns a list, which is empty on error.
     */
    public List<ILPScenarioElementResult> getIncorrectElementResults(ILPScenario scenario) {
        List<ILPScenarioElementResult> result = null;
        try {
            QueryBuilder<ILPScenarioElement, Integer> elementQuery = buildScenarioElementQuery(scenario.getScenarioDefinition());
            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            Where where = queryBuilder.where();
            where.eq("ZSCENARIO", scenario.getPk());
            where.and().ne("ZRATING", 1.0);
            where.and().isNotNull("ZRATING");
            where.and().eq("ZPROCESSED", true);
            where.and().in("ZSCENARIOELEMENT", elementQuery.query());

            result = where.query();
        } catch (Exception ex) {
            log.error("Could not get all incorrect exercise element results from scenario: " + scenario, ex);
        }

        return result == null ? new ArrayList<>() : result;
    }

    /**
     * Returns 0 when building or running the query fails, because MigrationException is caught
     * here.
     */
    public long countCorrectElementResults(ILPScenario scenario) {
        long result = 0;
        try {
            Where<ILPScenarioElementResult, Integer> where = buildCorrectElementResultsQuery(scenario);

            result = where.countOf();
        } catch (Exception ex) {
            log.error("Could not get number of correct exercise element results from scenario: " + scenario, ex);
        }

        return result;
    }

    public List<ILPScenarioElementResult> getCorrectElementResults(ILPScenario scenario) {
        List<ILPScenarioElementResult> result = null;
        try {
            Where<ILPScenarioElementResult, Integer> where = buildCorrectElementResultsQuery(scenario);
            result = where.query();
        } catch (Exception ex) {
            log.error("Could not get all correct exercise element results from scenario: " + scenario, ex);
        }

        return result == null ? new ArrayList<>() : result;
    }


    /**
     * Builds the correct-results filter: same scenario, element is in the exercise-element
     * subquery, rating is exactly 1.0 or null, and processed. The and(...) call runs query() once
     * as a side effect, and the Where is handed back so callers can run countOf() or query() on
     * it. Any failure is logged and rethrown as MigrationException, so callers that catch
     * Exception fall back to 0 or an empty list.
     */
    public Where<ILPScenarioElementResult, Integer> buildCorrectElementResultsQuery(ILPScenario scenario) throws MigrationException {
        try {
            QueryBuilder<ILPScenarioElement, Integer> elementQuery = buildScenarioElementQuery(scenario.getScenarioDefinition());

            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            Where where = queryBuilder.where();
            // A result counts as correct when it is processed and rated 1.0 or not rated at all
            where.and(
                    where.eq("ZSCENARIO", scenario.getPk()),
                    where.in("ZSCENARIOELEMENT", elementQuery.query()),
                    where.or(
                            where.eq("ZRATING", 1.0),
                            where.isNull("ZRATING")
                    ),
                    where.eq("ZPROCESSED", true))
                    .query();
            return where;
        } catch (Exception ex) {
            log.error("Could not get all correct exercise element results from scenario: " + scenario, ex);
            throw new MigrationException(ex);
        }
    }


    /**
     * Unanswered means ZPROCESSED is false. A null ZPROCESSED does not match. Always returns a
     * list.
     */
    public List<ILPScenarioElementResult> getUnansweredElementResults(ILPScenario scenario) {
        List<ILPScenarioElementResult> result = null;
        try {
            QueryBuilder<ILPScenarioElement, Integer> elementQuery = buildScenarioElementQuery(scenario.getScenarioDefinition());

            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            Where where = queryBuilder.where();
            where.eq("ZSCENARIO", scenario.getPk());
            where.and().eq("ZPROCESSED", false);
            where.and().in("ZSCENARIOELEMENT", elementQuery.query());
            result = where.query();
        } catch (Exception ex) {
            log.error("Could not get all unanswered exercise element results from scenario: " + scenario, ex);
        }

        return result == null ? new ArrayList<>() : result;
    }


    /**
     * Counting is done through queryBuilder, which carries the where built above. Returns 0 on any
     * error.
     */
    public long countElementResults(ILPScenario scenario) {
        long result = 0;
        try {
            QueryBuilder<ILPScenarioElement, Integer> elementQuery = buildScenarioElementQuery(scenario.getScenarioDefinition());

            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            Where where = queryBuilder.where();
            where.eq("ZSCENARIO", scenario.getPk());
            where.and().in("ZSCENARIOELEMENT", elementQuery.query());

            result = queryBuilder.countOf();
        } catch (Exception ex) {
            log.error("Could not get all exercise element results from scenario: " + scenario, ex);
        }

        return result;
    }


    /**
     * Includes results of every element, not only those tied to an exercise. Always returns a
     * list.
     */
    public List<ILPScenarioElementResult> getElementResults(ILPScenario scenario) {
        List<ILPScenarioElementResult> result = null;
        try {
            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            Where where = queryBuilder.where();
            where.eq("ZSCENARIO", scenario.getPk());

            result = where.query();
        } catch (Exception ex) {
            log.error("Could not get all exercise element results from scenario: " + scenario, ex);
        }

        return result == null ? new ArrayList<>() : result;
    }


    public ILPScenarioElementResult getElementResultByPk(int pk) {
        ILPScenarioElementResult elementResult = null;
        try {
            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            Where where = queryBuilder.where();
            where.eq("Z_PK", pk);

            elementResult = (ILPScenarioElementResult) firstOrNull(where.query());
        } catch (Exception ex) {
            log.error("Could not get element result by pk: " + pk, ex);
        }

        return elementResult;
    }


    public ILPScenarioElementResult getElementResultById(String id) {
        ILPScenarioElementResult elementResult = null;
        try {
            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            Where where = queryBuilder.where();
            where.eq("ZID", id);

            elementResult = (ILPScenarioElementResult) firstOrNull(where.query());
        } catch (Exception ex) {
            log.error("Could not get element result by id: " + id, ex);
        }

        return elementResult;
    }


    public ILPScenarioElementResult getElementResultByScenarioAndElement(ILPScenario scenario, ILPScenarioElement element) {
        ILPScenarioElementResult elementResult = null;
        try {
            QueryBuilder<ILPScenarioElementResult, Integer> queryBuilder = database.getScenarioElementResultDao().queryBuilder();
            Where where = queryBuilder.where();
            where.eq("ZSCENARIO", scenario.getPk());
            where.and().eq("ZSCENARIOELEMENT", element.getPk());

            elementResult = (ILPScenarioElementResult) firstOrNull(where.query());
        } catch (Exception ex) {
            log.error("Could not get element result with scenario: " + scenario + " and element: " + element, ex);
        }

        return elementResult;
    }


    /**
     * Subquery builder selecting only Z_PK of elements whose ZEXERCISE is not null, for use in
     * in("ZSCENARIOELEMENT", ...). Only Z_PK is selected so the IN clause compares against a
     * single column. With a null definition the definition filter is skipped and elements of every
     * definition match.
     */
    private QueryBuilder<ILPScenarioElement, Integer> buildScenarioElementQuery(ILPScenarioDefinition scenarioDefinition) throws MigrationException {

        QueryBuilder<ILPScenarioElement, Integer> queryBuilder = database.getScenarioElementDao().queryBuilder();
        queryBuilder.selectColumns("Z_PK");
        try {
            Where where = queryBuilder.where();
            where.isNotNull("ZEXERCISE");
            if (scenarioDefinition != null) {
                where.and().eq("ZSCENARIODEFINITION", scenarioDefinition.getPk());
            }
        } catch (SQLException e) {
            log.error("Could not create queryBuilder to get all scenario elements from defintion with related exercise. def: " + scenarioDefinition, e);
            throw new MigrationException(e);
        }
        return queryBuilder;
    }


    /**
     * Removes every element of the definition. Exceptions are logged and swallowed despite the
     * throws clause.
     */
    public void deleteScenarioElements(ILPScenarioDefinition scenarioDefinition) throws SQLException {
        try {
            //Delete all elements of the definition..
            DeleteBuilder<ILPScenarioElement, Integer> builder = database.getScenarioElementDao().deleteBuilder();
            Where where1 = builder.where();
            where1.eq("ZSCENARIODEFINITION", scenarioDefinition.getPk());
            where1.prepare();
            builder.delete();
        } catch (Exception ex) {
            log.error("Could not delete ScenarioElements from Definition: " + scenarioDefinition, ex);
        }
    }


    /**
     * Only element results of each scenario are deleted here, one delete per scenario. Null
     * entries are skipped. The first failure stops the loop and is logged.
     */
    public void deleteScenarios(List<ILPScenario> scenarios) {

        try {
            for (ILPScenario scenario : scenarios) {
                if (scenario == null) continue;
                //Delete all elementResult..
                DeleteBuilder<ILPScenarioElementResult, Integer> builder = database.getScenarioElementResultDao().deleteBuilder();
                Where where1 = builder.where();
                where1.eq("ZSCENARIO", scenario.getPk());
                where1.prepare();
                builder.delete();
            }
        } catch (Exception ex) {
            log.error("Could not delete scenarios with elementResults. scenarios: " + ArrayUtils.toString(scenarios), ex);
        }

    }


    /**
     * Unlike countScenarioExercises, this lets SQLException propagate to the caller.
     */
    public List<ILPExercise> getScenarioExercises(ILPIssueDef issueDef, List<ILPClassification> classifications, ScenarioExerciseSearchManager.ExerciseFilterProcessed filterProcessed, ScenarioExerciseSearchManager.ExerciseFilterRating filterRating, List<Integer> difficulties) throws SQLException {
        return buildScenarioExercisesQuery(issueDef, classifications, filterProcessed, filterRating, difficulties).query();
    }

    /**
     * Returns 0 when the query fails, after logging the error.
     */
    public long countScenarioExercises(ILPIssueDef issueDef, List<ILPClassification> classifications, ScenarioExerciseSearchManager.ExerciseFilterProcessed filterProcessed, ScenarioExerciseSearchManager.ExerciseFilterRating filterRating, List<Integer> difficulties) {
        try {
            return buildScenarioExercisesQuery(issueDef, classifications, filterProcessed, filterRating, difficulties).countOf();
        } catch (SQLException e) {
            log.error("Could not get countOf for scenario exercises filer", e);
        }
        return 0;
    }

    /**
     * Chains optional filters, with each active filter ending in and(). The difficulty clause is
     * always applied last, and it completes the trailing and() left by earlier filters. For that
     * reason difficulties must not be null. An empty list other than the ALL code produces an IN
     * over nothing.
     */
    private Where<ILPExercise, Integer> buildScenarioExercisesQuery(ILPIssueDef issueDef, List<ILPClassification> classifications, ScenarioExerciseSearchManager.ExerciseFilterProcessed filterProcessed, ScenarioExerciseSearchManager.ExerciseFilterRating filterRating, List<Integer> difficulties) throws SQLException {
        Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().where();

        if (issueDef != null) {
            where.eq("ZISSUE", issueDef.getPk()).and();
        }

        // Classification filtering is resolved in Java into a set of exercise pks. The set removes
        // duplicates when an exercise belongs to several classifications.
        if (classifications != null && !classifications.isEmpty()) {
            //Get all exerciseIds
            Set<Integer> exerciseIds = getExerciseIdsForClassifications(classifications);
            where.in("Z_PK", exerciseIds).and();
        }

        if (filterProcessed == ScenarioExerciseSearchManager.ExerciseFilterProcessed.EXERCISE_FILTER_PROCESSED_SOLVED) {
            where.eq("ZPROCESSED", true).and();
        } else if (filterProcessed == ScenarioExerciseSearchManager.ExerciseFilterProcessed.EXERCISE_FILTER_PROCESSED_UNSOLVED) {
            where.or(
                    where.isNull("ZPROCESSED"),
                    where.eq("ZPROCESSED", false)
            ).and();
        }

        if (filterRating == ScenarioExerciseSearchManager.ExerciseFilterRating.EXERCISE_FILTER_RATING_CORRECT) {
            where.eq("ZRATING", 1.0).and();
        } else if (filterRating == ScenarioExerciseSearchManager.ExerciseFilterRating.EXERCISE_FILTER_RATING_WRONG) {
            where.ne("ZRATING", 1.0).and();
            where.isNotNull("ZRATING").and();
        }


        // The ALL difficulty code turns the filter into "any set difficulty". Exercises with a
        // null ZDIFFICULTY are still excluded.
        if (difficulties.contains(ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_ALL.getCode())) {
            where.isNotNull("ZDIFFICULTY");
        } else {
            where.in("ZDIFFICULTY", difficulties);
        }
        return where;
    }

    private Set<Integer> getExerciseIdsForClassifications(List<ILPClassification> classifications) throws SQLException {
        Set<Integer> exerciseIds = new HashSet<>();
        for (ILPClassification classification : classifications) {
            exerciseIds.addAll(getExerciseIdsForClassification(classification));
        }
        return exerciseIds;
    }

    private List<Integer> getExerciseIdsForClassification(ILPClassification classification) throws SQLException {
        List<ILPExercise> exercises = classification.getRelatedExercises(null, null, null);
        List<Integer> result = new ArrayList<>();
        for (ILPExercise exercise : exercises) {
            result.add(exercise.getPk());
        }
        return result;
    }


    /**
     * Issues of loaded courses, ordered by course. Only those whose product content is fully
     * loaded are kept. An issue whose state cannot be read is skipped with a warning rather than
     * failing the whole list.
     */
    public List<ILPIssueDef> getInstalledIssues() {
        List<ILPIssueDef> result = new ArrayList<>();
        try {
            QueryBuilder<ILPIssueDef, Integer> queryBuilder = database.getIssueDefDao().queryBuilder();
            queryBuilder.orderBy("ZCOURSE", true);
            Where<ILPIssueDef, Integer> where = queryBuilder.where();
            where.in("ZCOURSE", getLoadedCoursesWithTabOrder());


            List<ILPIssueDef> issues = where.query();
            for (ILPIssueDef issue : issues) {
                try {
                    if (issue.getIssueProduct().getEProduct().getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED) {
                        result.add(issue);
                    }
                } catch (Exception e) {
                    log.warn("Could check contentState of issue: " + issue);
                }
            }
        } catch (SQLException e) {
            log.error("Could not get all installed issue from installed courses", e);
        }
        return result;
    }


    /**
     * Removes join rows linking course definitions to this scenario definition.
     */
    public void deleteCourseScenarioRelations(ILPScenarioDefinition scenarioDefinition) {
        try {
            //Delete all relations from CourseDefs to this scenario definition..
            DeleteBuilder builder = database.getScenarioDefinitionCourseDefDao().deleteBuilder();
            Where where = builder.where();
            where.eq("Z_SCENARIODEFINITIONS", scenarioDefinition.getPk());
            builder.delete();
        } catch (SQLException e) {
            log.error("Could not delete all relations from courseDef to scenarioDef: " + scenarioDefinition);
        }
    }

    /**
     * Version 1 specifications that are touched after their last sync, or never synced. Returns
     * null on error.
     */
    public List<ILPScenarioSpecification> getModifiedScenarioSpecifications() {
        List<ILPScenarioSpecification> specifications = null;
        try {
            QueryBuilder<ILPScenarioSpecification, Integer> queryBuilder = database.getScenarioSpecificationDao().queryBuilder();
            Where where = queryBuilder.where();
            where.and(
                    where.gt("ZTOUCHDATE", new ColumnArg("ZLASTSYNC")).or().isNull("ZLASTSYNC"),
                    where.eq("ZVERSION", 1)
            );

            specifications = where.query();
        } catch (SQLException ex) {
            log.error("Could not fetch all modified scenarioSpecification: ", ex);
        }
        return specifications;
    }

    /**
     * Same as getModifiedScenarioSpecifications, but for ZVERSION 2.
     */
    public List<ILPScenarioSpecification> getModifiedScenarioV2Specifications() {
        List<ILPScenarioSpecification> specifications = null;
        try {
            QueryBuilder<ILPScenarioSpecification, Integer> queryBuilder = database.getScenarioSpecificationDao().queryBuilder();
            Where where = queryBuilder.where();
            where.and(
                    where.gt("ZTOUCHDATE", new ColumnArg("ZLASTSYNC")).or().isNull("ZLASTSYNC"),
                    where.eq("ZVERSION", 2)
            );

            specifications = where.query();
        } catch (SQLException ex) {
            log.error("Could not fetch all modified scenarioV2Specification: ", ex);
        }
        return specifications;
    }

    public ILPScenarioSpecification getScenarioSpecificationById(String id) {
        ILPScenarioSpecification specification = null;
        QueryBuilder<ILPScenarioSpecification, Integer> builder = database.getScenarioSpecificationDao().queryBuilder();

        Where<ILPScenarioSpecification, Integer> where = builder.where();
        try {
            where.eq("ZID", id);
            specification = (ILPScenarioSpecification) firstOrNull(where.query());
        } catch (SQLException e) {
            log.error("Could not fetch ScenarioSpecification by id: " + id, e);
        }
        return specification;
    }


    /**
     * Gives each element without ZID a random UUID, updating the rows one at a time. SQLException
     * propagates, and elements updated before a failure keep their new ids.
     */
    public void assignMissingElementIds() throws SQLException {
        QueryBuilder<ILPScenarioElement, Integer> queryBuilder = database.getScenarioElementDao().queryBuilder();
        Where<ILPScenarioElement, Integer> where = queryBuilder.where();
        where.isNull("ZID");

        List<ILPScenarioElement> elements = where.query();
        for (ILPScenarioElement element : elements) {
            element.setId(UUID.randomUUID().toString());
            database.getScenarioElementDao().update(element);
        }
    }


    /**
     * ZID is matched within one definition, so the same id may exist under other definitions.
     */
    public ILPScenarioElement getScenarioElementById(String id, ILPScenarioDefinition definition) {
        ILPScenarioElement element = null;
        try {
            QueryBuilder<ILPScenarioElement, Integer> builder = database.getScenarioElementDao().queryBuilder();

            Where<ILPScenarioElement, Integer> where = builder.where();
            where.eq("ZID", id).and().eq("ZSCENARIODEFINITION", definition.getPk());

            element = (ILPScenarioElement) firstOrNull(where.query());
        } catch (SQLException ex) {
            log.error("Could not fetch scenarioElement by id: " + id);
        }

        return element;
    }

    /**
     * The first specification whose ZDEFINITION matches, or null.
     */
    public ILPScenarioSpecification getScenarioSpecificationByDefinition(ILPScenarioDefinition definition) {
        ILPScenarioSpecification specification = null;
        try {
            QueryBuilder<ILPScenarioSpecification, Integer> builder = database.getScenarioSpecificationDao().queryBuilder();

            Where<ILPScenarioSpecification, Integer> where = builder.where();
            where.eq("ZDEFINITION", definition.getPk());

            specification = (ILPScenarioSpecification) firstOrNull(where.query());
        } catch (SQLException ex) {
            log.error("Could not fetch scenarioSpecificatio by scenarioDefinition: " + definition, ex);
        }
        return specification;
    }
}
