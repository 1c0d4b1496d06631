package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPDestinationDefinition;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPEnvironment;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPLocalStoreItem;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPSkuMapping;
import ch.miretec.ilp.book.mo.ILPSystemProperty;
import ch.miretec.ilp.book.msg.ContentType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.joda.time.DateTime;

public class BookRepository {
    static ILogger log = ILPLogManager.getLogger(BookRepository.class);

    public PersistenceManager database = PersistenceManager.getInstance();

    /**
     * Returns the stored item for the exercise, segment and key triple, or a new unsaved item
     * carrying those three values when none exists; null only on a query failure. Callers must
     * persist a new item themselves.
     */
    public ILPLocalStoreItem getLocalStoreItem(ILPExercise exercise, String segment, String key) {
        try {
            Where<ILPLocalStoreItem, Integer> where = database.getLocalStoreItemDao().queryBuilder().where();
            where.eq("ZEXERCISE", exercise).and().eq("ZSEGMENT", segment).and().eq("ZKEY", key);
            ILPLocalStoreItem item = firstElement(where.query());
            if (item == null) {
                item = new ILPLocalStoreItem();
                item.setExercise(exercise);
                item.setSegment(segment);
                item.setKey(key);
            }
            return item;
        } catch (Exception e) {
            log.error("Could not fetch localStoreItem with exercise: " + exercise + ", segment: " + segment + ", key: " + key, e);
        }
        return null;
    }

    public ILPAgent getAgentByIdentifier(String identifier) {
        try {
            Where<ILPAgent, Integer> where = database.getAgentDao().queryBuilder().where();
            where.eq("ZAGENTIDENTIFIER", identifier);
            return firstOrNull(where.query());
        } catch (Exception e) {
            log.error("Could not fetch agent by identifier: " + identifier, e);
        }
        return null;
    }

    /**
     * Returns the licenses that are valid, unused and attached to an eProduct whose content is
     * fully or partially loaded. A license shared by several such eProducts appears once per
     * eProduct. Returns null on failure.
     */
    public List<ILPLicense> getUnobtainedLicenses() {
        try {
            // get all licenses which are valid and not already used
            Where<ILPLicense, Integer> licenseWhere = database.getLicenseDao().queryBuilder().where();
            licenseWhere.eq("ZLICENSESTATE", ILPLicense.LicenseState.LICENSE_STATE_VALID.getType()).and().eq("ZLICENSEUSAGE", false);
            List<ILPLicense> unusedValidLicenses = licenseWhere.query();

            // get all eProducts that are loaded and have an unused license
            Where<ILPEProduct, Integer> eProductWhere = database.getEProductDao().queryBuilder().where();
            // The IN on ZLICENSE takes the license entities from the first query, so an empty
            // first result gives an empty license list here.
            eProductWhere.in("ZCONTENTSTATE", ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED.getType(), ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED.getType()).and().in("ZLICENSE", unusedValidLicenses);
            List<ILPEProduct> eProductsWithLicenses = eProductWhere.query();
            List<ILPLicense> unobervedLicensesFromParts = new ArrayList<>();
            // extract the licenses
            for (ILPEProduct eProduct : eProductsWithLicenses) {
                unobervedLicensesFromParts.add(eProduct.getLicense());
            }
            return unobervedLicensesFromParts;
        } catch (Exception e) {
            log.error("Could not fetch all unobtained licenses, reason:", e);
        }
        return null;
    }

    /**
     * Returns used licenses with the device strategy; null on failure.
     */
    public List<ILPLicense> getDeviceLicenses() {
        try {
            Where<ILPLicense, Integer> where = database.getLicenseDao().queryBuilder().where();
            where.eq("ZLICENSEUSAGE", true).and().eq("ZLICENSESTRATEGY", ILPLicense.LicenseStrategy.LICENSE_STRATEGY_DEVICE.getCode());
            return where.query();
        } catch (Exception e) {
            log.error("Could not fetch all unobtained licenses, reason:", e);
        }
        return null;
    }

//region CLASSIFICATION

    public List<ILPClassification> getClassifications2(final ILPClassification.ClassificationType classificationType, final List<String> names, String mandantId) {
        try {
            Where<ILPClassification, Integer> where = database.getClassificationDao().queryBuilder().where();
            where.in("ZNAME", names).and().eq("ZTYPE", classificationType.getCode()).and().eq("ZMANDANTID", mandantId);
            return where.query();
        } catch (Exception e) {
            log.error("Could not fetch classifications with type: " + classificationType + " names: " + names + " and mandantid: " + mandantId, e);
        }
        return null;
    }


//endregion


    /**
     * Store systemProperty value.
     *
     * @return the stored systemProperty
     */
    public ILPSystemProperty saveSystemProperty(String key, String value) {
        ILPSystemProperty systemProperty = getSystemProperty(key);
        if (systemProperty != null) {
            systemProperty.setValue(value);
            // update instance
            try {
                database.getSystemPropertyDao().update(systemProperty);
            } catch (SQLException e) {
                log.error("Could not update ILPSystemProperty " + "ZVALUE" + " = " + value + " where " + "ZKEY" + " = " + key, e);
                return null;
            }

        } else {
            // create instance
            systemProperty = new ILPSystemProperty();
            systemProperty.setKey(key);
            systemProperty.setValue(value);

            try {
                database.getSystemPropertyDao().create(systemProperty);
            } catch (SQLException e) {
                log.error("Could not create ILPSystemProperty with " + "ZVALUE" + " = " + value + " and " + "ZKEY" + " = " + key, e);
                return null;
            }
        }
        return systemProperty;
    }

    /**
     * get systemProperty value.
     *
     * @return ILPSystemProperty
     */
    public ILPSystemProperty getSystemProperty(String key) {
        try {
            // With several rows for one key, firstOrNull picks one of them and the rest are left
            // unchanged.
            return firstOrNull(database.getSystemPropertyDao().queryBuilder().where().eq("ZKEY", key).query());
        } catch (Exception e) {
            log.error("Could not get ILPSystemProperty with " + "ZKEY" + " = " + key, e);
            return null;
        }
    }

    public IAMessage getMessageByUid(String messageUid) {
        try {
            Where<IAMessage, Integer> where = database.getMessageDao().queryBuilder().where();
            where.eq("ZMESSAGEUID", messageUid);
            return firstOrNull(where.query());
        } catch (Exception e) {
            log.error("Could not fetch IAMessage with uid: " + messageUid, e);
        }
        return null;
    }

    /**
     * get IAMessages by handling state
     * @return a list of IAMessages
     */
    public List<IAMessage> getMessagesByStatus(IAMessage.MessageStatus status) {
        try {
            return database.getMessageDao().queryBuilder().where().eq("ZMESSAGESTATUS", status.getCode()).query();
        } catch (Exception e) {
            log.error("Could not get List of IAMessages with " + "ZMESSAGESTATUS" + " = " + status, e);
        }
        return new ArrayList<>();
    }

    /**
     * Get pending outbound messages whose next delivery is due
     *
     * @return a list with messages
     */
    public List<IAMessage> getPendingOutboundMessages() {
        try {
            return database.getMessageDao().queryBuilder().where().eq("ZMESSAGESTATUS", IAMessage.MessageStatus.MESSAGE_STATUS_OUTBOUND_WAITING.getCode()).and().le("ZNEXTDELIVERYAT", DateTime.now()).query();
        } catch (Exception e) {
            log.error("Could not get List of IAMessages with " + "ZMESSAGESTATUS" + " = " + IAMessage.MessageStatus.MESSAGE_STATUS_OUTBOUND_WAITING + " and next delivery <= " + DateTime.now(), e);
        }
        return new ArrayList<>();
    }

    /**
     * get IAMessages by handling state and destination and observer
     * @return a list of IAMessages
     */
    public List<IAMessage> getMessagesByDestination(String destinationUid, IAMessage.MessageStatus status, int observer) {
        try {
            return database.getMessageDao().queryBuilder().where().eq("ZDESTINATIONUID", destinationUid).and().eq("ZMESSAGESTATUS", status.getCode()).and().eq("ZOBSERVER", observer).query();
        } catch (Exception e) {
            log.error("Could not get IAMessage with " + "ZDESTINATIONUID" + " = " + destinationUid, e);
        }
        return new ArrayList<>();
    }

    public IAMessage getMessageByPk(int pk) {
        try {
            Where<IAMessage, Integer> where = database.getMessageDao().queryBuilder().where();
            where.eq("Z_PK", pk);
            return firstOrNull(where.query());
        } catch (Exception e) {
            log.error("Could not fetch IAMessage with pk: " + pk, e);
        }
        return null;
    }

    public List<IAMessage> getReceivedMessages() {
        try {
            // Newest received first, since the sort on ZRECEIVEDAT is descending.
            Where<IAMessage, Integer> where = database.getMessageDao().queryBuilder().orderBy("ZRECEIVEDAT", false).where();
            where.eq("ZMESSAGESTATUS", IAMessage.MessageStatus.MESSAGE_STATUS_INBOUND_DELIVERED.getCode());
            return where.query();
        } catch (Exception e) {
            log.error("Could not fetch received IAMessages", e);
        }
        return new ArrayList<>();
    }

    /**
     * find the inbound messages that have the following contentTypes
     *
     * @return IAMessage list
     */
    public List<IAMessage> getReceivedMessagesByContentTypes(List<Integer> contentTypes) {
        try {
            Where<IAMessage, Integer> where = database.getMessageDao().queryBuilder().orderBy("ZRECEIVEDAT", false).where();
            where.eq("ZMESSAGESTATUS", IAMessage.MessageStatus.MESSAGE_STATUS_INBOUND_DELIVERED.getCode()).and().in("ZCONTENTTYPE", contentTypes);
            return where.query();
        } catch (Exception e) {
            log.error("Could not fetch received IAMessages with contentTypes", e);
        }
        return new ArrayList<>();
    }

    /**
     * SQL errors propagate to the caller here, unlike the other message queries. An undefined or
     * null type falls back to the given list of content types.
     */
    public List<IAMessage> getReceivedMessagesByType(ContentType type, List<Integer> fallbackTypes) throws java.sql.SQLException {
            Where<IAMessage, Integer> where = database.getMessageDao().queryBuilder()
                    .orderBy("ZRECEIVEDAT", false).where()
                    .eq("ZMESSAGESTATUS", IAMessage.MessageStatus.MESSAGE_STATUS_INBOUND_DELIVERED.getCode());
        if (type != null && type != ContentType.CONTENT_TYPE_UNDEFINED) {
            where.and().eq("ZCONTENTTYPE", type.getCode());
        } else {
            where.and().in("ZCONTENTTYPE", fallbackTypes);
        }
            return where.query();
    }

    /**
     * Counts delivered inbound messages in the given presentation state and content types; returns
     * 0 on failure, the same value as no match.
     */
    public long countMessagesByPresentationStatus(final IAMessage.PresentationStatus presentationStatus, final List<Integer> contentTypes) {
        try {
            PreparedQuery<IAMessage> preparedQuery = database.getMessageDao().queryBuilder().setCountOf(true).where().
                    eq("ZPRESENTATIONSTATE", presentationStatus.getCode()).and().
                    eq("ZMESSAGESTATUS", IAMessage.MessageStatus.MESSAGE_STATUS_INBOUND_DELIVERED.getCode()).and().
                    in("ZCONTENTTYPE", contentTypes).
                    prepare();
            return database.getMessageDao().countOf(preparedQuery);
        } catch (Exception e) {
            log.error("Could not count number of IAMessage with presentation status: " + presentationStatus, e);
        }
        return 0;
    }

    public List<ILPDestinationDefinition> getAllDestinationDefinitions() {
        try {
            return database.getDestinationDefinitionDao().queryBuilder().query();
        } catch (Exception e) {
            log.error("Could not fetch all ILPDestinationDefinition", e);
        }
        return new ArrayList<>();
    }

    public List<ILPDestinationDefinition> getCourseDestinationDefinitions() {
        try {
            Where<ILPDestinationDefinition, Integer> where = database.getDestinationDefinitionDao().queryBuilder().where();
            where.isNotNull("ZCOURSEPRODUCT");
            return where.query();
        } catch (Exception e) {
            log.error("Could not fetch all ILPDestinationDefinition having courseDef", e);
        }
        return new ArrayList<>();
    }

    public ILPDestinationDefinition getDestinationDefinitionById(String id) {
        try {
            Where<ILPDestinationDefinition, Integer> where = database.getDestinationDefinitionDao().queryBuilder().where();
            where.eq("ZID", id);
            return firstOrNull(where.query());
        } catch (Exception e) {
            log.error("Could not fetch destinationDefinition with id: " + id, e);
        }
        return null;
    }

    /**
     * Deletes the environment's destination definitions whose id is not in destinationIds, so the
     * list holds the ids to keep. Returns the number of deleted rows, or 0 on failure.
     */
    public int deleteUnusedDestinationsForEnvironment(List<String> destinationIds, ILPEnvironment environment) {
        try {
            DeleteBuilder<ILPDestinationDefinition, Integer> deleteBuilder = database.getDestinationDefinitionDao().deleteBuilder();
            deleteBuilder.where().eq("ZENVIRONMENT", environment.getPk()).and().not().in("ZID", destinationIds).prepare();
            return deleteBuilder.delete();
        } catch (Exception e) {
            log.info("Could not delete unused destination definitions for environment", e);
        }
        return 0;
    }

    /**
     * Same keep-list rule as for environments, scoped to the mandant.
     */
    public int deleteUnusedDestinationsForMandant(List<String> destinationIds, ILPMandant mandant) {
        try {
            DeleteBuilder<ILPDestinationDefinition, Integer> deleteBuilder = database.getDestinationDefinitionDao().deleteBuilder();
            deleteBuilder.where().eq("ZMANDANT", mandant.getPk()).and().not().in("ZID", destinationIds).prepare();
            return deleteBuilder.delete();
        } catch (Exception e) {
            log.info("Could not delete unused destination definitions for mandant", e);
        }
        return 0;
    }

    /**
     * Same keep-list rule as for environments, scoped to the course product.
     */
    public int deleteUnusedDestinationsForCourseProduct(List<String> destinationIds, ILPCourseProduct courseProduct) {
        try {
            DeleteBuilder<ILPDestinationDefinition, Integer> deleteBuilder = database.getDestinationDefinitionDao().deleteBuilder();
            deleteBuilder.where().eq("ZCOURSEPRODUCT", courseProduct.getPk()).and().not().in("ZID", destinationIds).prepare();
            return deleteBuilder.delete();
        } catch (Exception e) {
            log.info("Could not delete unused destination definitions for courseProduct", e);
        }
        return 0;
    }

    /**
     * Deletes only the definition with this id under this course product; returns 0 when none
     * matches or on failure.
     */
    public int deleteDestinationForCourseProduct(final String destinationId, final ILPCourseProduct courseProduct) {
        try {
            DeleteBuilder<ILPDestinationDefinition, Integer> deleteBuilder = database.getDestinationDefinitionDao().deleteBuilder();
            deleteBuilder.where().eq("ZCOURSEPRODUCT", courseProduct.getPk()).and().eq("ZID", destinationId).prepare();
            return deleteBuilder.delete();
        } catch (Exception e) {
            log.info("Could not delete destination definitions for courseProduct: " + courseProduct + ". with id: " + destinationId, e);
        }
        return 0;
    }

    /**
     * The eProduct is matched by its pk, the order system by the entity itself. The failure log
     * does not include the exception.
     */
    public ILPSkuMapping getSkuMapping(ILPEProduct eProduct, ILPOrderSystem orderSystem, String externalSku) {
        try {
            Where<ILPSkuMapping, Integer> where = database.getSkuMappingDao().queryBuilder().where();
            where.eq("ZEPRODUCT", eProduct.getPk()).and().eq("ZEXTERNALSKU", externalSku).and().eq("ZORDERSYSTEM", orderSystem);
            return firstOrNull(where.query());
        } catch (Exception e) {
            log.error("Could not fetch skuMapping from eProduct by eProduct: " + eProduct + " and externalSku: " + externalSku + ", orderSystemIdentifier: " + orderSystem);
        }
        return null;
    }

    // region ILPScenario
    public ILPScenario getCurrentScenario(boolean currentState) {
        try {
            return firstOrNull(database.getScenarioDao().queryBuilder().where().eq("ZCURRENT", currentState).query());
        } catch (Exception e) {
            log.error("Could not get ILPScenario with " + "ZCURRENT" + " = " + currentState, e);
            return null;
        }
    }

    public ILPScenario getScenarioById(String scenarioId) {
        try {
            return firstOrNull(database.getScenarioDao().queryBuilder().where().eq("ZID", scenarioId).query());
        } catch (java.sql.SQLException e) {
            log.error("Could not fetch scenario by id: " + scenarioId, e);
            return null;
        }
    }

    // endregion

    // region ILPScenarioSpecifications

    public List<ILPScenarioSpecification> getSpecificationsWithoutDefinition() {
        try {
            return database.getScenarioSpecificationDao().queryBuilder().where().eq("ZDELETED", false).and().isNull("ZDEFINITION").query();
        } catch (java.sql.SQLException e) {
            log.error("Could not get all ILPScenarioDefinitions", e);
            return new ArrayList<>();
        }
    }

    /**
     * find a specification by pk
     *
     * @return a ILPScenarioSpecification or null
     */
    public ILPScenarioSpecification getSpecificationByPk(final int pk) {
        try {
            Where<ILPScenarioSpecification, Integer> where = database.getScenarioSpecificationDao().queryBuilder().where();
            where.eq("ZDELETED", false).and().eq("Z_PK", pk);
            return firstOrNull(where.query());
        } catch (Exception e) {
            log.error("Could not fetch specification with pk: " + pk, e);
        }
        return null;
    }

    public List<ILPScenarioSpecification> getActiveSpecifications() {
        try {
            return database.getScenarioSpecificationDao().queryBuilder().where().eq("ZDELETED", false).query();
        } catch (java.sql.SQLException e) {
            log.error("Could not get all ILPScenarioSpecifications", e);
            return new ArrayList<>();
        }
    }

    /**
     * get all active specifications with a specific version
     *
     * @return a list of ILPScenarioSpecifications
     */
    public List<ILPScenarioSpecification> getSpecificationsByVersion(int version) {
        try {
            return database.getScenarioSpecificationDao().queryBuilder().where().eq("ZDELETED", false).and().eq("ZVERSION", version).query();
        } catch (java.sql.SQLException e) {
            log.error("Could not get all ILPScenarioSpecifications with version: " + version, e);
        }
        return new ArrayList<>();
    }

    public List<ILPScenarioSpecification> getSpecifications(ILPScenarioDefinition.ScenarioOwner ownedBy, ILPScenarioDefinition.ScenarioType type, ILPScenarioDefinition.ScenarioPlayMode playMode, ILPScenarioDefinition.ScenarioDefinitionStatus scenarioStatus) {
        try {
            Where<ILPScenarioSpecification, Integer> specWhere = database.getScenarioSpecificationDao().queryBuilder().where();
            Where<ILPScenarioDefinition, Integer> defWhere = database.getScenarioDefinitionDao().queryBuilder().where();
            // eTest and player definitions are excluded
            defWhere.ne("ZPLAYMODE", ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST.getCode()).
                    and().
                    ne("ZPLAYMODE", ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYER_PLAYMODE.getCode());
            // The outer check only guards the two inner ones, so with both type and play mode
            // undefined the definition query keeps just the eTest and player exclusions.
            if ((type != ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_UNDEFINED) || (playMode != ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_UNDEFINED)) {
                if (type != ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_UNDEFINED) {
                    defWhere.and().eq("ZTYPE", type.getCode());
                }
                if (playMode != ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_UNDEFINED) {
                    // A play mode of eTest or player combined with the exclusions above matches no
                    // definition, so the result is then always empty.
                    defWhere.and().eq("ZPLAYMODE", playMode.getCode());
                }
            }

            List<ILPScenarioDefinition> defList = defWhere.query();
            // find all specifications not deleted (false or null) that belong to the found definitions
            specWhere.eq("ZDELETED", false).or().isNull("ZDELETED").and().in("ZDEFINITION", defList);
            List<ILPScenarioSpecification> specifications = specWhere.query();
            // filter by owner and status
            Iterator<ILPScenarioSpecification> specIt = specifications.iterator();
            while (specIt.hasNext()) {
                ILPScenarioSpecification spec = specIt.next();
                // if both enums are undefined the user does not care about it
                if (scenarioStatus == ILPScenarioDefinition.ScenarioDefinitionStatus.SCENARIO_DEF_STATUS_UNDEFINED && ownedBy == ILPScenarioDefinition.ScenarioOwner.SCENARIO_OWNER_UNDEFINED) {
                    return specifications;
                }
                // if the user does care about owner and the specification has another owner, drop it
                if (ownedBy != ILPScenarioDefinition.ScenarioOwner.SCENARIO_OWNER_UNDEFINED && spec.getOwnedBy() != ownedBy) {
                    // remove the current specification from the list and continue
                    specIt.remove();
                    continue;
                }
                // A specification without a definition is kept, since the status check below
                // requires def to be non-null.
                ILPScenarioDefinition def = spec.getScenarioDefinition();
                if (scenarioStatus != ILPScenarioDefinition.ScenarioDefinitionStatus.SCENARIO_DEF_STATUS_UNDEFINED && def != null && scenarioStatus != def.getScenarioStatus()) {
                    // remove the current specification from the list and continue
                    specIt.remove();
                }
            }
            return specifications;
        } catch (java.sql.SQLException e) {
            log.error("Could not get all ILPScenarioDefinitions", e);
            return new ArrayList<>();
        }
    }

    /**
     * Returns an empty list when the query cannot be built or run.
     */
    public List<ILPScenarioSpecification> getStaticSpecifications() {
        try {
            return buildStaticSpecificationQuery().query();
        } catch (Exception e) {
            log.error("Could not get all static definitions", e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns the definition of the most recently touched static specification, or null when there
     * is none or on failure.
     */
    public ILPScenarioDefinition getNewestStaticDefinition() {
        try {
            ILPScenarioSpecification specification = buildStaticSpecificationQuery().queryForFirst();
            if (specification == null) {
                return null;
            }
            return specification.getScenarioDefinition();
        } catch (Exception e) {
            log.error("Could not get newest static definition", e);
        }
        return null;
    }

    /**
     * Returns null on failure, unlike the list queries above that return an empty list.
     */
    public List<ILPScenario> getScenariosWithoutId() {
        try {
            Where<ILPScenario, Integer> where = database.getScenarioDao().queryBuilder().where();
            where.isNull("ZID");
            return where.query();
        } catch (java.sql.SQLException e) {
            log.error("Could not fetch scenarios where id is null.", e);
            return null;
        }
    }

    public List<ILPScenarioElementResult> getScenarioElementResultsWithoutId() {
        try {
            Where<ILPScenarioElementResult, Integer> where = database.getScenarioElementResultDao().queryBuilder().where();
            where.isNull("ZID");
            return where.query();
        } catch (java.sql.SQLException e) {
            log.error("Could not fetch scenarios where id is null.", e);
            return null;
        }
    }

    /**
     * build a query to find all ScenarioSpecifications having a ScenarioDefinition, that is not deleted and has a static type. Also, the query results are ordered by the most recently used
     *
     * @return query builder
     * @throws MigrationException if the query builder cannot be created
     */
    private QueryBuilder<ILPScenarioSpecification, Integer> buildStaticSpecificationQuery() throws MigrationException {
        try {
            QueryBuilder<ILPScenarioSpecification, Integer> specificationBuilder = database.getScenarioSpecificationDao().queryBuilder();
            // The newest touched specification comes first, which is what
            // getNewestStaticDefinition relies on when it takes queryForFirst.
            specificationBuilder.orderBy("ZTOUCHDATE", false).where().eq("ZDELETED", false).and().in("ZDEFINITION", buildStaticDefinitionQuery().query());
            return specificationBuilder;
        } catch (Exception e) {
            log.error("Could not create queryBuilder to get all specification with static definitions", e);
            // A failure is logged and rethrown as MigrationException; getStaticSpecifications and
            // getNewestStaticDefinition catch it and fall back to an empty list or null.
            throw new MigrationException(e);
        }
    }

    /**
     * build a queryBuilder to find all static scenarioDefinitions.
     *
     * @return query builder
     * @throws MigrationException if the query builder cannot be created
     */
    private QueryBuilder<ILPScenarioDefinition, Integer> buildStaticDefinitionQuery() throws MigrationException {
        QueryBuilder<ILPScenarioDefinition, Integer> definitionQueryBuilder = database.getScenarioDefinitionDao().queryBuilder();
        // Only the primary key column is selected, because the result is used solely as the value
        // list of the IN on ZDEFINITION.
        definitionQueryBuilder.selectColumns(new String[]{"Z_PK"});
        try {
            definitionQueryBuilder.where().eq("ZTYPE", ILPScenarioDefinition.ScenarioType.SCENARIO_TYPE_STATIC.getCode());
        } catch (java.sql.SQLException e) {
            log.error("Could not create queryBuilder to get all static scenarioDefinitions", e);
            throw new MigrationException(e);
        }
        return definitionQueryBuilder;
    }

    // endregion

    // region ILPScenarioDefinitions

    public ILPScenarioDefinition getEditingScenarioDefinition(boolean editingState) {
        try {
            return firstOrNull(database.getScenarioDefinitionDao().queryBuilder().where().eq("ZEDITING", editingState).and().eq("ZACTIVE", true).query());
        } catch (Exception e) {
            log.error("Could not get ILPScenarioDefinition with " + "ZEDITING" + " = " + editingState, e);
            return null;
        }
    }

    public ILPScenarioDefinition getScenarioDefinitionByPk(int pk) {
        try {
            return firstOrNull(database.getScenarioDefinitionDao().queryBuilder().where().eq("Z_PK", pk).query());
        } catch (java.sql.SQLException e) {
            log.error("Could not get ILPScenarioDefinition with " + "Z_PK" + " = " + pk, e);
            return null;
        }
    }
}
