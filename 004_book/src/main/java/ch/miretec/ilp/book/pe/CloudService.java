/*
 * Looks up and deletes persisted book content through the DAOs of the shared PersistenceManager,
 * using ORMLite query and delete builders keyed on Z-prefixed column names. Each finder builds a
 * where clause or a join and runs it, then either returns the whole list or passes the rows to
 * firstOrNull. On any exception a finder logs and returns null, and the product-reference join
 * lookups return a new empty entity when nothing matches. Deletion of definitions, issue resources
 * and issue notes runs inside an ORMLite transaction while holding the connection source's
 * monitor. Those deletes are ordered so that link rows and scenario-element model references are
 * cleared before the rows their subqueries depend on are removed.
 */
package ch.miretec.ilp.book.pe;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.ILPAssetDefinition;
import ch.miretec.ilp.book.mo.ILPAssetProduct;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPExerciseProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.mo.ILPPermissionProduct;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTopicDefinition;
import ch.miretec.ilp.book.mo.ILPTopicProduct;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.collections.CollectionUtils;

public class CloudService {
    static ILogger log = ILPLogManager.getLogger(CloudService.class);
    private static CloudService instance = new CloudService();

    /**
     * Public and reassignable, so every query and transaction below goes through whatever manager
     * it holds, while the monitor taken by the delete methods always comes from
     * PersistenceManager.getInstance().
     */
    public PersistenceManager database = PersistenceManager.getInstance();

    /**
     * Matches permission products whose ZCOURSEPRODUCT column holds the course product's primary
     * key; a null courseProduct throws inside the try, so it is logged and yields null like any
     * query failure.
     */
    public List<ILPPermissionProduct> findPermissionProducts(ILPCourseProduct courseProduct) {
        try {
            return database.getPermissionProductDao().queryBuilder().where().eq("ZCOURSEPRODUCT", courseProduct.getPk())
                    .query();
        } catch (Exception ex) {
            log.error("Could not fetch permissionProducts of courseProduct: " + courseProduct, ex);
            return null;
        }
    }

    public ILPIssueProduct findIssueProductByReference(String issueProductReference) {
        try {
            // First step of two: selects the e-products of the issue product type that carry the
            // given ZPRODUCTREFERENCE.
            Where<ILPEProduct, Integer> eProductWhere =
                    database.getEProductDao().queryBuilder().where().eq("ZPRODUCTTYPE", ILPEProduct.ProductType.PRODUCT_TYPE_ISSUE_PRODUCT.getType()).and().eq("ZPRODUCTREFERENCE", issueProductReference);
            // Second step: the e-product list from the first query is passed as the IN values for
            // ZEPRODUCT, so only issue products attached to one of those e-products remain.
            Where<ILPIssueProduct, Integer> issueProductWhere =
                    database.getIssueProductDao().queryBuilder().where().in("ZEPRODUCT", eProductWhere.query());
            return (ILPIssueProduct) firstOrNull(issueProductWhere.query());
        } catch (Exception ex) {
            log.error("Could not fetch issueProduct by issueProductReference: " + issueProductReference);
            return null;
        }
    }

    /**
     * Matches the topic product's own ZTOPICREFERENCE column, unlike
     * findTopicProductByProductReference, which filters on the linked e-product's
     * ZPRODUCTREFERENCE.
     */
    public ILPTopicProduct findTopicProductByReference(String topicProductReference) {
        try {
            Where<ILPTopicProduct, Integer> where =
                    database.getTopicProductDao().queryBuilder().where().eq("ZTOPICREFERENCE", topicProductReference);
            return (ILPTopicProduct) firstOrNull(where.query());
        } catch (Exception ex) {
            log.error("Could not fetch topicProduct by topicReference: " + topicProductReference);
            return null;
        }
    }

    /**
     * Joins issue products to e-products and filters on the e-product reference, with three
     * outcomes: a matching row, a newly constructed ILPIssueProduct when the join is empty, or
     * null when the query throws, so a missing product never shows up as null here.
     */
    public ILPIssueProduct findIssueProductByProductReference(String productReference) {
        try {
            QueryBuilder<ILPIssueProduct, Integer> issueProductQb = database.getIssueProductDao().queryBuilder();
            QueryBuilder<ILPEProduct, Integer> eProductQb = database.getEProductDao().queryBuilder();

            // The condition is set on the e-product builder before join is called, and the join
            // carries it into the issue-product query that runs next.
            eProductQb.where().eq("ZPRODUCTREFERENCE", productReference);
            List<ILPIssueProduct> list = issueProductQb.join(eProductQb).query();
            // Example: a reference with no e-product gives an empty list, so the caller gets a
            // fresh ILPIssueProduct rather than null.
            if (list != null && !list.isEmpty())
                return (ILPIssueProduct) firstOrNull(list);
            else
                return new ILPIssueProduct();
        } catch (Exception e) {
            log.error("Could not fetch issueProduct by productReference" + productReference);
            return null;
        }
    }

    /**
     * Same join and three-way outcome as findIssueProductByProductReference, applied to exercise
     * products; an unknown reference yields a new ILPExerciseProduct.
     */
    public ILPExerciseProduct findExerciseProductByProductReference(String productReference) {
        try {
            QueryBuilder<ILPExerciseProduct, Integer> exerciseQb = database.getExerciseProductDao().queryBuilder();
            QueryBuilder<ILPEProduct, Integer> eProductQb = database.getEProductDao().queryBuilder();

            eProductQb.where().eq("ZPRODUCTREFERENCE", productReference);
            List<ILPExerciseProduct> list = exerciseQb.join(eProductQb).query();
            if (list != null && !list.isEmpty())
                return (ILPExerciseProduct) firstOrNull(list);
            else
                return new ILPExerciseProduct();
        } catch (Exception e) {
            log.error("Could not fetch exerciseProduct by productReference" + productReference);
            return null;
        }
    }

    /**
     * Same join pattern for asset products: a match, a new ILPAssetProduct when nothing matches,
     * or null after a logged query failure.
     */
    public ILPAssetProduct findAssetProductByProductReference(String productReference) {
        try {
            QueryBuilder<ILPAssetProduct, Integer> assetQb = database.getAssetProductDao().queryBuilder();
            QueryBuilder<ILPEProduct, Integer> eProductQb = database.getEProductDao().queryBuilder();

            eProductQb.where().eq("ZPRODUCTREFERENCE", productReference);
            List<ILPAssetProduct> list = assetQb.join(eProductQb).query();
            if (list != null && !list.isEmpty())
                return (ILPAssetProduct) firstOrNull(list);
            else
                return new ILPAssetProduct();
        } catch (Exception e) {
            log.error("Could not fetch assetProduct by productReference" + productReference);
            return null;
        }
    }

    /**
     * Same join pattern for permission products; an empty join result yields a new
     * ILPPermissionProduct, an exception yields null.
     */
    public ILPPermissionProduct findPermissionProductByProductReference(String productReference) {
        try {
            QueryBuilder<ILPPermissionProduct, Integer> permissionQb = database.getPermissionProductDao().queryBuilder();
            QueryBuilder<ILPEProduct, Integer> eProductQb = database.getEProductDao().queryBuilder();

            eProductQb.where().eq("ZPRODUCTREFERENCE", productReference);
            List<ILPPermissionProduct> list = permissionQb.join(eProductQb).query();
            if (list != null && !list.isEmpty())
                return (ILPPermissionProduct) firstOrNull(list);
            else
                return new ILPPermissionProduct();
        } catch (Exception e) {
            log.error("Could not fetch permissionProduct by productReference" + productReference);
            return null;
        }
    }

    /**
     * Same join pattern for topic products, going through the e-product's ZPRODUCTREFERENCE rather
     * than the topic product's own ZTOPICREFERENCE.
     */
    public ILPTopicProduct findTopicProductByProductReference(String productReference) {
        try {
            QueryBuilder<ILPTopicProduct, Integer> topicQb = database.getTopicProductDao().queryBuilder();
            QueryBuilder<ILPEProduct, Integer> eProductQb = database.getEProductDao().queryBuilder();

            eProductQb.where().eq("ZPRODUCTREFERENCE", productReference);
            List<ILPTopicProduct> list = topicQb.join(eProductQb).query();
            if (list != null && !list.isEmpty())
                return (ILPTopicProduct) firstOrNull(list);
            else
                return new ILPTopicProduct();
        } catch (Exception e) {
            log.error("Could not fetch topicProduct by productReference" + productReference);
            return null;
        }
    }

    /**
     * Matches the asset product's own ZASSETREFERENCE column rather than the e-product reference.
     */
    public ILPAssetProduct findAssetProductByAssetReference(String assetReference) {
        try {
            Where<ILPAssetProduct, Integer> assetWhere =
                    database.getAssetProductDao().queryBuilder().where().eq("ZASSETREFERENCE", assetReference);
            return (ILPAssetProduct) firstOrNull(assetWhere.query());
        } catch (Exception ex) {
            log.error("Could not fetch topicProduct by assetReference: " + assetReference);
            return null;
        }
    }

    /**
     * Looks up by ZPERMISSIONREFERENCE on the permission product itself; there is no empty-object
     * fallback, the firstOrNull result is returned as is.
     */
    public ILPPermissionProduct findPermissionProductByPermissionReference(String permissionReference) {
        try {
            Where<ILPPermissionProduct, Integer> permissionWhere =
                    database.getPermissionProductDao().queryBuilder().where().eq("ZPERMISSIONREFERENCE",
                            permissionReference);
            return (ILPPermissionProduct) firstOrNull(permissionWhere.query());
        } catch (Exception ex) {
            log.error("Could not fetch permissionProduct by permissionReference: " + permissionReference);
            return null;
        }
    }

    public ILPPermissionProduct findPermissionProductByEProductReference(String productReference) {
        try {
            // Nested lookup: the inner query finds e-products by ZPRODUCTREFERENCE, and the
            // primary key of the row chosen by firstOrNull then filters permission products on
            // ZEPRODUCT. If firstOrNull yields null for an unknown reference, the getPk() call
            // throws inside the try and the method logs and returns null.
            Where<ILPPermissionProduct, Integer> permissionWhere = database.getPermissionProductDao().queryBuilder().where().eq("ZEPRODUCT", ((ILPEProduct) firstOrNull(database.getEProductDao().queryBuilder().where().eq("ZPRODUCTREFERENCE", productReference).query())).getPk());
            return (ILPPermissionProduct) firstOrNull(permissionWhere.query());
        } catch (Exception ex) {
            log.error("Could not fetch permissionProduct by permissionReference: " + productReference);
            return null;
        }
    }

    public ILPIssueDef findIssueDefByProductReference(String productReference) {
        try {
            Where<ILPEProduct, Integer> eProductWhere =
                    database.getEProductDao().queryBuilder().where().eq("ZPRODUCTREFERENCE", productReference);
            ILPEProduct eProduct = (ILPEProduct) firstOrNull(eProductWhere.query());
            // Follows e-product, then issue product, then issue; a null at either link gives null.
            // If no e-product is found and firstOrNull yields null, getIssueProduct() throws and
            // the catch below also returns null.
            if (eProduct.getIssueProduct() == null || eProduct.getIssueProduct().getIssue() == null)
                return null;
            return eProduct.getIssueProduct().getIssue();
        } catch (Exception ex) {
            log.error("Could not fetch topicProduct by productReference: " + productReference);
            return null;
        }
    }

    /**
     * Falls back to a newly constructed definition without setting its file reference, unlike
     * findOrNewAssetDefinition; nothing is persisted here.
     */
    public ILPExerciseDefinition findOrNewExerciseDefinition(String fileReference) {
        ILPExerciseDefinition definition = findExerciseDefinitionByFileReference(fileReference);
        return definition != null ? definition : new ILPExerciseDefinition();
    }

    /**
     * Also returns null when the query throws, so findOrNewExerciseDefinition hands out a new
     * definition after a database error as well.
     */
    public ILPExerciseDefinition findExerciseDefinitionByFileReference(String fileReference) {
        try {
            Where<ILPExerciseDefinition, Integer> where =
                    database.getExerciseDefinitionDao().queryBuilder().where().eq("ZFILEREFERENCE", fileReference);
            return (ILPExerciseDefinition) firstOrNull(where.query());
        } catch (Exception ex) {
            log.error("Could not fetch exerciseDefinition by fileReference: " + fileReference);
            return null;
        }
    }

    /**
     * A newly created definition gets the file reference set before it is returned; this method
     * does not persist it.
     */
    public ILPAssetDefinition findOrNewAssetDefinition(String fileReference) {
        ILPAssetDefinition definition = findAssetDefinitionByFileReference(fileReference);
        if (definition == null) {
            definition = new ILPAssetDefinition();
            definition.setFileReference(fileReference);
        }
        return definition;
    }

    public ILPAssetDefinition findAssetDefinitionByFileReference(String fileReference) {
        try {
            Where<ILPAssetDefinition, Integer> where =
                    database.getAssetDefinitionDao().queryBuilder().where().eq("ZFILEREFERENCE", fileReference);
            return (ILPAssetDefinition) firstOrNull(where.query());
        } catch (Exception ex) {
            log.error("Could not fetch assetDefinition by fileReference: " + fileReference);
            return null;
        }
    }

    /**
     * Same fallback as findOrNewExerciseDefinition: a newly constructed topic definition is
     * returned without a file reference.
     */
    public ILPTopicDefinition findOrNewTopicDefinition(String fileReference) {
        ILPTopicDefinition definition = findTopicDefinitionByFileReference(fileReference);
        return definition != null ? definition : new ILPTopicDefinition();
    }

    /**
     * Unlike the asset and exercise variants, this lookup passes the exception to the log along
     * with the message.
     */
    public ILPTopicDefinition findTopicDefinitionByFileReference(String fileReference) {
        try {
            Where<ILPTopicDefinition, Integer> where =
                    database.getTopicDefinitionDao().queryBuilder().where().eq("ZFILEREFERENCE", fileReference);
            return (ILPTopicDefinition) firstOrNull(where.query());
        } catch (Exception ex) {
            log.error("Could not fetch topicDefinition by fileReference: " + fileReference, ex);
            return null;
        }
    }

    /**
     * Matches ZORDERSYSTEMIDENTIFIER exactly; the result of firstOrNull is returned, or null after
     * a logged failure.
     */
    public ILPOrderSystem findOrderSystemByIdentifier(String identifier) {
        try {
            Where<ILPOrderSystem, Integer> where =
                    database.getOrderSystemDao().queryBuilder().where().eq("ZORDERSYSTEMIDENTIFIER", identifier);
            return (ILPOrderSystem) firstOrNull(where.query());
        } catch (Exception ex) {
            log.error("Could not fetch Order system by id: " + identifier, ex);
            return null;
        }
    }

    /**
     * Silences the warning for autoboxing the literal true into the Object parameter of eq.
     */
    @SuppressWarnings("boxing")
    public ILPOrderSystem findLocalOrderSystem() {
        try {
            Where<ILPOrderSystem, Integer> where =
                    database.getOrderSystemDao().queryBuilder().where().eq("ZLOCAL", true);
            return (ILPOrderSystem) firstOrNull(where.query());
        } catch (Exception ex) {
            log.error("Could not fetch local order system. ", ex);
            return null;
        }
    }

    /**
     * Returns e-products with a non-null ZLICENSE, sorted by ZTITLE ascending; ordering and where
     * clause are both set on the builder before query() runs.
     */
    public List<ILPEProduct> findEProductsWithLicense2() {
        try {
            QueryBuilder<ILPEProduct, Integer> ePQb = database.getEProductDao().queryBuilder();
            ePQb.orderBy("ZTITLE", true);
            ePQb.where().isNotNull("ZLICENSE");
            return ePQb.query();
        } catch (Exception ex) {
            log.error("Could not fetch eProducts with License. ", ex);
            return null;
        }
    }

    /**
     * Keyed on the product's primary key in ZTOPICPRODUCT; deleteTopicDefinitionsOfProduct
     * iterates over this list.
     */
    public List<ILPTopicDefinition> findTopicDefinitionsByProduct(ILPTopicProduct topicProduct) {
        try {
            Where<ILPTopicDefinition, Integer> where =
                    database.getTopicDefinitionDao().queryBuilder().where().eq("ZTOPICPRODUCT", topicProduct.getPk());
            return where.query();
        } catch (Exception ex) {
            log.error("Could not fetch topicDefinitions of topicProduct: " + topicProduct, ex);
            return null;
        }
    }

    /**
     * Keyed on the product's primary key in ZEXERCISEPRODUCT; deleteExerciseDefinitionsOfProduct
     * iterates over this list.
     */
    public List<ILPExerciseDefinition> findExerciseDefinitionsByProduct(ILPExerciseProduct exerciseProduct) {
        try {
            Where<ILPExerciseDefinition, Integer> where =
                    database.getExerciseDefinitionDao().queryBuilder().where().eq("ZEXERCISEPRODUCT",
                            exerciseProduct.getPk());
            return where.query();
        } catch (Exception ex) {
            log.error("Could not fetch exerciseDefinitions of exerciseProduct: " + exerciseProduct, ex);
            return null;
        }
    }

    /**
     * Lists asset definitions whose ZASSETPRODUCT equals the product's primary key, or null after
     * a logged failure.
     */
    private List<ILPAssetDefinition> findAssetDefinitionsByProduct(ILPAssetProduct assetProduct) {
        try {
            Where<ILPAssetDefinition, Integer> where =
                    database.getAssetDefinitionDao().queryBuilder().where().eq("ZASSETPRODUCT", assetProduct.getPk());
            return where.query();
        } catch (Exception ex) {
            log.error("Could not fetch assetDefinitions of assetProduct: " + assetProduct, ex);
            return null;
        }
    }

    /**
     * Topics whose ZTOPICDEFINITION equals the definition's primary key; a null definition throws
     * inside the try and yields null.
     */
    public List<ILPTopic> findTopicsByDefinition(ILPTopicDefinition topicDefinition) {
        try {
            Where<ILPTopic, Integer> where =
                    database.getTopicDao().queryBuilder().where().eq("ZTOPICDEFINITION", topicDefinition.getPk());
            return where.query();
        } catch (Exception ex) {
            log.error("Could not fetch topics of topicDefinition: " + topicDefinition, ex);
            return null;
        }
    }

    /**
     * Filters exercises on the ZTOPICDEFINITION column with the exercise definition's key;
     * deleteExercises and resetScenarioModelsOfExercises use the same column, so all three select
     * the same rows.
     */
    public List<ILPExercise> findExercisesByDefinition(ILPExerciseDefinition exerciseDefinition) {
        try {
            Where<ILPExercise, Integer> where =
                    database.getExerciseDao().queryBuilder().where().eq("ZTOPICDEFINITION", exerciseDefinition.getPk());
            return where.query();
        } catch (Exception ex) {
            log.error("Could not fetch exercises of exerciseDefinition: " + exerciseDefinition, ex);
            return null;
        }
    }

    /**
     * Find all order systems defined in db.
     *
     * @return list of order systems or null.
     */
    public List<ILPOrderSystem> findAllOrderSystems() {
        try {
            // No where clause, so every row of the order-system table is loaded.
            return database.getOrderSystemDao().queryBuilder().query();
        } catch (Exception e) {
            log.error("Could not fetch ordersystems. ", e);
            return null;
        }
    }

    public void deleteTopicDefinitionsOfProduct(final ILPTopicProduct prod, final boolean keepRecord)
            throws SQLException {
        // If the lookup failed, defs is null and the loop throws a NullPointerException to the
        // caller. Each definition is deleted in its own transaction, so an exception on one stops
        // the loop but leaves earlier deletions committed.
        List<ILPTopicDefinition> defs = findTopicDefinitionsByProduct(prod);
        for (final ILPTopicDefinition definition : defs) {
            deleteTopicDefinition(definition, keepRecord);
        }
    }

    /**
     * With keepRecords true the definition row stays but is marked as not content-loaded after its
     * topics and resources are removed; with false the row itself is deleted as well.
     */
    public void deleteTopicDefinition(final ILPTopicDefinition definition, final boolean keepRecords)
            throws SQLException {
        // Holding the connection source's monitor serializes this transaction with the other
        // synchronized blocks of this class that lock the same object.
        synchronized (PersistenceManager.getInstance().getConnectionSource()) {
            // callInTransaction commits when call returns and rolls back when it throws. The three
            // helper steps catch and log their own exceptions, so only a failing update or delete
            // of the definition itself rolls the transaction back.
            TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Has to run first: it finds scenario elements through subqueries on the
                    // definition's resources and topics, which would match nothing once the next
                    // two steps have deleted those rows.
                    resetScenarioModelsOfTopics(definition);
                    deleteTopicResources(definition);
                    deleteTopics(definition);
                    if (keepRecords) {
                        definition.setContentLoaded(false);
                        database.getTopicDefinitionDao().update(definition);
                    } else {
                        database.getTopicDefinitionDao().delete(definition);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Deletes every resource row whose ZTOPICDEFINITION is the definition's key; errors are
     * logged, not rethrown, so the surrounding transaction carries on.
     */
    private void deleteTopicResources(ILPTopicDefinition definition) {
        try {
            DeleteBuilder deleteBuilder = database.getResourceDao().deleteBuilder();
            deleteBuilder.where().eq("ZTOPICDEFINITION", definition.getPk());
            deleteBuilder.delete();
        } catch (Exception e) {
            log.error("Could not delete resources of topicDefinition: " + definition, e);
        }
    }

    /**
     * Deletes all topics of the definition by ZTOPICDEFINITION; a failure is logged only.
     */
    private void deleteTopics(final ILPTopicDefinition definition) {
        try {
            final DeleteBuilder<ILPTopic, Integer> deleteTopicsBuilder = database.getTopicDao().deleteBuilder();
            deleteTopicsBuilder.where().eq("ZTOPICDEFINITION", definition.getPk());
            deleteTopicsBuilder.delete();
        } catch (Exception e) {
            log.error("Could not delete topics of topicDefinition: " + definition, e);
        }
    }

    /**
     * Clears model references in two passes: first scenario elements pointing via ZRESOURCE at one
     * of the definition's resources, then those pointing via ZTOPIC at one of its topics. The
     * Z_PK-only builders become IN subqueries, so the resource and topic rows are never loaded
     * into memory.
     */
    private void resetScenarioModelsOfTopics(final ILPTopicDefinition definition) {
        try {
            QueryBuilder resQuery =
                    database.getResourceDao().queryBuilder().selectColumns(new String[]{"Z_PK"});
            resQuery.where().eq("ZTOPICDEFINITION", definition.getPk());
            Where<ILPScenarioElement, Integer> seWhere =
                    database.getScenarioElementDao().queryBuilder().where().in("ZRESOURCE", resQuery);
            resetScenarioElementModels(seWhere);

            QueryBuilder<ILPTopic, Integer> topicsQuery =
                    database.getTopicDao().queryBuilder().selectColumns(new String[]{"Z_PK"});
            topicsQuery.where().eq("ZTOPICDEFINITION", definition.getPk());
            Where<ILPScenarioElement, Integer> seWhere2 =
                    database.getScenarioElementDao().queryBuilder().where().in("ZTOPIC", topicsQuery);
            resetScenarioElementModels(seWhere2);
        } catch (Exception e) {
            log.error("Could not reset models of scenarioElements for topics of topicDefinition: " + definition, e);
        }
    }

    /**
     * Loads the matching elements, then resets and saves each one separately; a failing element is
     * logged and the rest still proceed. CollectionUtils.isEmpty treats a null result like an
     * empty one, returning early without logging.
     */
    private void resetScenarioElementModels(Where<ILPScenarioElement, Integer> seWhere) throws SQLException {
        List<ILPScenarioElement> scEls = seWhere.query();
        if (CollectionUtils.isEmpty(scEls)) {
            return;
        }
        log.info("Delete model references for " + scEls.size() + " scenarioElements");
        for (final ILPScenarioElement element : scEls) {
            try {
                element.resetModel();
                // Saves through the singleton's DAO rather than the database field.
                PersistenceManager.getInstance().getScenarioElementDao().update(element);
            } catch (Exception e) {
                log.error("Could not reset model of scenarioElement: " + element, e);
            }
        }
    }

    public void deleteExerciseDefinitionsOfProduct(final ILPExerciseProduct prod, final boolean keepRecord)
            throws SQLException {
        // Same per-definition loop as deleteTopicDefinitionsOfProduct, including the
        // NullPointerException when the lookup returned null and the separate transaction per
        // definition.
        List<ILPExerciseDefinition> defs = findExerciseDefinitionsByProduct(prod);
        for (final ILPExerciseDefinition definition : defs) {
            deleteExerciseDefinition(definition, keepRecord);
        }
    }

    /**
     * Mirrors deleteTopicDefinition for exercises: keepRecords chooses between marking the content
     * unloaded and deleting the definition row, and only a failure of that final step rolls back.
     */
    private void deleteExerciseDefinition(final ILPExerciseDefinition definition, final boolean keepRecords)
            throws SQLException {
        synchronized (PersistenceManager.getInstance().getConnectionSource()) {
            TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Runs before the two deletes for the same reason as in deleteTopicDefinition:
                    // its subqueries need the resources and exercises still present.
                    resetScenarioModelsOfExercises(definition);
                    deleteExerciseResources(definition);
                    deleteExercises(definition);
                    if (keepRecords) {
                        definition.setContentLoaded(false);
                        database.getExerciseDefinitionDao().update(definition);
                    } else {
                        database.getExerciseDefinitionDao().delete(definition);
                    }

                    return null;
                }
            });
        }
    }

    /**
     * Removes resources by ZEXERCISEDEFINITION; exceptions are logged so the transaction
     * continues.
     */
    private void deleteExerciseResources(ILPExerciseDefinition definition) {
        try {
            DeleteBuilder deleteBuilder = database.getResourceDao().deleteBuilder();
            deleteBuilder.where().eq("ZEXERCISEDEFINITION", definition.getPk());
            deleteBuilder.delete();
        } catch (Exception e) {
            log.error("Could not delete resources of exerciseDefinition: " + definition, e);
        }
    }

    /**
     * Deletes the definition's exercises by ZTOPICDEFINITION, the same column used to find them
     * elsewhere; errors are logged only.
     */
    private void deleteExercises(final ILPExerciseDefinition definition) {
        try {
            final DeleteBuilder<ILPExercise, Integer> deleteTopicsBuilder = database.getExerciseDao().deleteBuilder();
            deleteTopicsBuilder.where().eq("ZTOPICDEFINITION", definition.getPk());
            deleteTopicsBuilder.delete();
        } catch (Exception e) {
            log.error("Could not delete exercise of exerciseDefinition: " + definition, e);
        }
    }

    /**
     * Same two passes as resetScenarioModelsOfTopics: elements reached through the definition's
     * resources via ZRESOURCE, then those reached through its exercises via ZEXERCISE.
     */
    private void resetScenarioModelsOfExercises(final ILPExerciseDefinition definition) {
        try {
            QueryBuilder resQuery =
                    database.getResourceDao().queryBuilder().selectColumns(new String[]{"Z_PK"});
            resQuery.where().eq("ZEXERCISEDEFINITION", definition.getPk());
            Where<ILPScenarioElement, Integer> seWhere =
                    database.getScenarioElementDao().queryBuilder().where().in("ZRESOURCE", resQuery);
            resetScenarioElementModels(seWhere);

            QueryBuilder<ILPExercise, Integer> exQuery =
                    database.getExerciseDao().queryBuilder().selectColumns(new String[]{"Z_PK"});
            exQuery.where().eq("ZTOPICDEFINITION", definition.getPk());
            Where<ILPScenarioElement, Integer> seWhere2 =
                    database.getScenarioElementDao().queryBuilder().where().in("ZEXERCISE", exQuery);
            resetScenarioElementModels(seWhere2);
        } catch (Exception e) {
            log.error("Could not reset models of scenarioElements for exercises of exerciseDefinition: " + definition, e);
        }
    }

    /**
     * Works on the file system only; the blob directory path comes from ILPBookSettingsHelper, and
     * any failure, including in resolving the path, is only logged as a warning.
     */
    protected void removeBlobResources(ILPIssueDef issueDef) {
        String path = null;
        try {
            path = ILPBookSettingsHelper.instance().blobsDirForIssue(issueDef);
            FileHelper.removeFileAtPath(path);
        } catch (Exception e) {
            log.warn("Could not remove blob resources of issue: " + issueDef, e);
        }
    }

    /**
     * Returns at once for a null issue. The link rows in the topic and exercise relationship
     * tables are deleted first, chosen by Z_RESOURCES values from the resourceQb subquery; the
     * resource rows are then removed by their ZISSUE key.
     */
    public void deleteIssueResources(final ILPIssueDef issueDef) {
        if (issueDef == null)
            return;
        try {
            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // This inner catch swallows a failure of any of the three deletes, so call
                        // still returns normally and the transaction commits whatever had
                        // completed; the outer catch only sees errors from the locking or the
                        // transaction itself.
                        try {
                            // Delete resource links from the relationship tables
                            QueryBuilder resourceQb = buildResourceQuery(issueDef);
                            DeleteBuilder topicResourceDb = database.getTopicResourceDao()
                                    .deleteBuilder();
                            topicResourceDb.where().in("Z_RESOURCES", resourceQb).prepare();
                            topicResourceDb.delete();

                            DeleteBuilder exerciseResourceDb =
                                    database.getExerciseResourceDao().deleteBuilder();
                            exerciseResourceDb.where().in("Z_RESOURCES", resourceQb).prepare();
                            exerciseResourceDb.delete();

                            // Delete resources
                            DeleteBuilder deleteBuilder = database.getResourceDao().deleteBuilder();
                            deleteBuilder.where().eq("ZISSUE", issueDef.getPk()).prepare();
                            deleteBuilder.delete();
                        } catch (Exception e) {
                            log.warn("Could not delete all resources of issue: " + issueDef.getIssueId() + ": " + e.getMessage());
                        }

                        return null;
                    }
                });
            }
        } catch (Exception e) {
            log.error("Could not delete resources of issue: " + issueDef, e);
        }
    }

    /**
     * Returns at once for a null issue. Topic notes and exercise notes are handled in two
     * independent try blocks, so a failure in the first still lets the second run inside the same
     * transaction.
     */
    public void deleteIssueNotes(final ILPIssueDef issueDef) {
        if (issueDef == null)
            return;
        try {
            synchronized (PersistenceManager.getInstance().getConnectionSource()) {
                TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Counts only rows removed from the note table; relation and link rows are
                        // not included.
                        long deleted = 0;
                        try {
                            // Delete note relations of the issue's topics
                            QueryBuilder noteQb = buildTopicNotesQuery(issueDef);
                            // Relation rows in the topic-note and link tables are removed by ZNOTE
                            // through the noteQb subquery before the notes themselves are deleted.
                            DeleteBuilder noteDb = database.getTopicNoteDao().deleteBuilder();
                            noteDb.where().in("ZNOTE", noteQb).prepare();
                            noteDb.delete();

                            DeleteBuilder linkDb = database.getLinkDao().deleteBuilder();
                            linkDb.where().in("ZNOTE", noteQb).prepare();
                            linkDb.delete();

                            // Delete the topic notes
                            QueryBuilder topicQb = topicQueryForIssue(issueDef, (ILPTopic.TopicType) null);
                            DeleteBuilder topicNoteDb = database.getNoteDao().deleteBuilder();
                            topicNoteDb.where().in("ZTOPIC", topicQb).prepare();
                            // delete() returns the number of removed rows, which is added to the
                            // running total.
                            deleted += topicNoteDb.delete();
                        } catch (Exception e) {
                            log.warn("Could not delete all topic notes of issue: " + issueDef, e);
                        }
                        try {
                            // Delete note relations of the issue's exercises
                            QueryBuilder noteQb = buildExerciseNotesQuery(issueDef);
                            // The exercise pass repeats the same order: relation rows by ZNOTE
                            // through the exercise-note subquery, then link rows, then the notes.
                            DeleteBuilder noteDb = database.getTopicNoteDao().deleteBuilder();
                            noteDb.where().in("ZNOTE", noteQb).prepare();
                            noteDb.delete();

                            DeleteBuilder linkDb = database.getLinkDao().deleteBuilder();
                            linkDb.where().in("ZNOTE", noteQb).prepare();
                            linkDb.delete();

                            // Delete the exercise notes
                            QueryBuilder topicQb = buildExerciseIdQuery(issueDef, null);
                            DeleteBuilder topicNoteDb = database.getNoteDao().deleteBuilder();
                            // Exercise notes are matched by ZEXERCISE against the subquery built
                            // by buildExerciseIdQuery.
                            topicNoteDb.where().in("ZEXERCISE", topicQb).prepare();
                            deleted += topicNoteDb.delete();
                        } catch (Exception e) {
                            log.warn("Could not delete all topic notes of issue: " + issueDef, e);
                        }
                        // Logs only when at least one note row was removed; for example, 3 topic
                        // notes and 2 exercise notes give a total of 5 in the message.
                        if (deleted > 0)
                            log.info("Deleted " + deleted + " notes of issue: " + issueDef.getIssueId());
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            log.error("Could not delete all notes of issue: " + issueDef, e);
        }
    }

}
