package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPTopic;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Read and count queries over the book tables (resources, links and notes), run through the shared
 * PersistenceManager. Table and column names are written out literally as they appear in the
 * schema.
 */
public class BookRepository {

    static ILogger log = ILPLogManager.getLogger(BookRepository.class);

    private static BookRepository instance = new BookRepository();

    public PersistenceManager database = PersistenceManager.getInstance();

    /**
     * Returns the exercise's resources referenced by resourceReferences. If resourceGroups is
     * null, no group filter is applied and every referenced resource is returned. An empty array
     * filters out every resource.
     */
    public List<ILPResource> filterExerciseResources(ILPExercise exercise, ILPResource.ResourceGroup[] resourceGroups, ILPResource.ResourceReference[] resourceReferences, String accessPath) {
        List<ILPResource> resources = new ArrayList<>();
        List<ILPResource> exerciseResources = exercise.getReferencedResources(resourceReferences);
        for (ILPResource resource : exerciseResources) {
            if (resourceGroups != null && !ArrayUtils.contains(resourceGroups, resource.getResourceGroup())) {
                continue;
            }
            resources.add(resource);
        }
        return resources;
    }

    /**
     * Collects the distinct resource group codes of one issue, or of all issues of a course,
     * sorted by localized plural name. The issue takes precedence when both are given. At least
     * one of the two must be non-null, otherwise MigrationException is thrown. On SQLException the
     * error is logged and whatever was collected so far is returned.
     */
    public List<ILPResource.ResourceGroup> getResourceGroups(ILPIssueDef selectedIssue, ILPCourseDef course) throws MigrationException {
        List<ILPResource.ResourceGroup> resourceGroups = new ArrayList<>();
        try {
            String query = null;

            if (selectedIssue != null) {
                // The pk is formatted straight into the SQL text. Locale.ENGLISH keeps numbers
                // from picking up locale-specific digit grouping.
                query = String.format(Locale.ENGLISH, "SELECT DISTINCT %s.%s FROM %s where %s.%s = %s", "ZILPRESOURCE", "ZGROUP", "ZILPRESOURCE", "ZILPRESOURCE", "ZISSUE", selectedIssue.getPk());

            } else if (course != null) {
                // Joins resource to issue to course, so only resources of issues that belong to
                // the given course are matched.
                query = String.format(Locale.ENGLISH, "SELECT DISTINCT %s.%s FROM %s " +
                                "INNER JOIN %s ON %s.%s = %s.%s " +
                                "INNER JOIN %s ON %s.%s = %s.%s " +
                                "where %s.%s = %s",
                        "ZILPRESOURCE", "ZGROUP", "ZILPRESOURCE",
                        "ZILPISSUEDEF", "ZILPRESOURCE", "ZISSUE", "ZILPISSUEDEF", "Z_PK",
                        "ZILPCOURSEDEF", "ZILPISSUEDEF", "ZCOURSE", "ZILPCOURSEDEF", "Z_PK",
                        "ZILPCOURSEDEF", "Z_PK", course.getPk());
            } else {
                throw new MigrationException("Neither issue nor course provided to query resourceGroups");
            }


            for (String[] result : database.getResourceDao().queryRaw(query)) {

                // Rows whose ZGROUP is NULL are skipped. A code that is not numeric makes parseInt
                // throw NumberFormatException, which the SQLException handler does not catch.
                String resultString = result[0];
                if (resultString != null) {
                    resourceGroups.add(ILPResource.ResourceGroup.getByCode(Integer.parseInt(resultString)));
                }
            }
            // The sort compares localized names, so the order depends on the current language. A
            // group whose localizedPluralName returns null would throw during the sort.
            Collections.sort(resourceGroups, new Comparator() {
                public int compareByPluralName(ILPResource.ResourceGroup group1, ILPResource.ResourceGroup group2) {
                    return group1.localizedPluralName().compareTo(group2.localizedPluralName());
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByPluralName((ILPResource.ResourceGroup)o1, (ILPResource.ResourceGroup)o2);
                }
            });
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not select distinct resourcGroups on issue: " + selectedIssue, e);
            log.error(message, e);
        }
        return resourceGroups;
    }

    /**
     * Keeps the groups of intersectedGroups that also occur in otherGroups, preserving the order
     * and any repeats of intersectedGroups. A null first list gives an empty result. otherGroups
     * must not be null, because Arrays.asList would throw.
     */
    public List<ILPResource.ResourceGroup> intersectResourceGroups(List<ILPResource.ResourceGroup> intersectedGroups, ILPResource.ResourceGroup[] otherGroups) {
        List<ILPResource.ResourceGroup> intersectionGroups = new ArrayList<>();
        if (intersectedGroups == null) {
            return intersectionGroups;
        }
        List<ILPResource.ResourceGroup> otherResourceGroups = Arrays.asList(otherGroups);
        for (ILPResource.ResourceGroup group : intersectedGroups) {
            if (otherResourceGroups.contains(group)) {
                intersectionGroups.add(group);
            }
        }
        return intersectionGroups;
    }

    /**
     * Counts resources without a group across the whole table, regardless of course. Returns 0 on
     * SQLException, which cannot be told apart from a real zero.
     */
    public long countEmptyResourceGroups() {
        try {
            QueryBuilder<ILPResource, Integer> emptyResourceGroups = database.getResourceDao().queryBuilder();
            emptyResourceGroups.setCountOf(true);
            emptyResourceGroups.where().isNull("ZGROUP");
            return database.getResourceDao().countOf(emptyResourceGroups.prepare());
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not count empty resourceGroups", e);
            log.error(message, e);
        }
        return 0;
    }

    /**
     * Counts only the resources of the course's issues that have no ZGROUP. Returns 0 for a null
     * course and on any exception.
     */
    public long countResourcesWithoutGroup(ILPCourseDef selectedCourse) {
        if (selectedCourse == null) {
            return 0;
        }
        try {
            QueryBuilder<ILPIssueDef, Integer> courseQuery = issueQueryBuilder(selectedCourse);
            QueryBuilder<ILPResource, Integer> emptyResourceGroups = database.getResourceDao().queryBuilder();
            emptyResourceGroups.setCountOf(true);
            // The issue query builder is passed as a subquery, so the count runs as one statement.
            emptyResourceGroups.where().in("ZISSUE", courseQuery).and().isNull("ZGROUP");
            long count = database.getResourceDao().countOf(emptyResourceGroups.prepare());
            return count;
        } catch (Exception e) {
            final String message = ExceptionFormatter.formatMessage("Could not count resources having no resource group of course: " + selectedCourse, e);
            log.error(message, e);
        }
        return 0;
    }

    /**
     * A resource counts as downloadable when ZLOCALPATH is set. Unlike the counts above, a failure
     * is logged and rethrown as MigrationException instead of returning 0.
     */
    public long countDownloadableResourcesOfIssue(ILPIssueDef issue) throws MigrationException {
        if (issue == null) {
            return 0;
        }
        long count;
        try {
            QueryBuilder<ILPResource, Integer> downLoadableResourceQuery = database.getResourceDao().queryBuilder();
            downLoadableResourceQuery.setCountOf(true);
            downLoadableResourceQuery.where().eq("ZISSUE", issue.getPk()).and().isNotNull("ZLOCALPATH");
            count = database.getResourceDao().countOf(downLoadableResourceQuery.prepare());
            return count;
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not count downloadable resources of issue: " + issue.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public long countDownloadableResourcesOfCourse(ILPCourseDef course) throws MigrationException {
        if (course == null) {
            return 0;
        }
        try {
            QueryBuilder<ILPIssueDef, Integer> courseQuery = issueQueryBuilder(course);

            QueryBuilder<ILPResource, Integer> downLoadableResourceQuery = database.getResourceDao().queryBuilder();
            downLoadableResourceQuery.setCountOf(true);
            // Here the issue query is executed first, and the resulting issue objects are used as
            // the IN list.
            downLoadableResourceQuery.where().in("ZISSUE", courseQuery.query()).and().isNotNull("ZLOCALPATH");

            long count = database.getResourceDao().countOf(downLoadableResourceQuery.prepare());
            return count;
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not count downloadable resources of course: " + course.getCourseId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    /**
     * Counts only resources whose location is the asset server. Media edit server resources are
     * not counted, unlike the course-level count below.
     */
    public long countAssetServerResourcesOfIssue(ILPIssueDef issue) throws MigrationException {
        if (issue == null) {
            return 0;
        }
        long count;
        try {
            QueryBuilder<ILPResource, Integer> downLoadableResourceQuery = database.getResourceDao().queryBuilder();
            downLoadableResourceQuery.setCountOf(true);
            downLoadableResourceQuery.where().eq("ZISSUE", issue.getPk()).and().eq("ZRESOURCELOCATION", ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_SERVER.getCode());
            count = database.getResourceDao().countOf(downLoadableResourceQuery.prepare());
            return count;
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not count downloadable resources of issue: " + issue.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    /**
     * Counts resources located on either the asset server or the media edit server, across all
     * issues of the course.
     */
    public long countAssetResourcesOfCourse(ILPCourseDef course) throws MigrationException {
        if (course == null) {
            return 0;
        }
        try {
            QueryBuilder<ILPIssueDef, Integer> courseQuery = issueQueryBuilder(course);

            QueryBuilder<ILPResource, Integer> downLoadableResourceQuery = database.getResourceDao().queryBuilder();
            downLoadableResourceQuery.setCountOf(true);
            downLoadableResourceQuery.where().
                    in("ZRESOURCELOCATION", ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_SERVER.getCode(), ILPResource.ResourceLocation.RESOURCE_LOCATION_MEDIA_EDIT_SERVER.getCode()).
                    and().in("ZISSUE", courseQuery.query());

            long count = database.getResourceDao().countOf(downLoadableResourceQuery.prepare());
            return count;
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not count downloadable resources of course: " + course.getCourseId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    /**
     * Counts the issue's resources whose location is local asset.
     */
    public long countLocalAssetResourcesOfIssue(ILPIssueDef issue) throws MigrationException {
        if (issue == null) {
            return 0;
        }
        long count;
        try {
            QueryBuilder<ILPResource, Integer> downLoadableResourceQuery = database.getResourceDao().queryBuilder();
            downLoadableResourceQuery.setCountOf(true);
            downLoadableResourceQuery.where().eq("ZISSUE", issue.getPk()).and().eq("ZRESOURCELOCATION", ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_LOCAL.getCode());
            count = database.getResourceDao().countOf(downLoadableResourceQuery.prepare());
            return count;
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not count downloadable resources of issue: " + issue.getIssueId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    public long countLocalAssetResourcesOfCourse(ILPCourseDef course) throws MigrationException {
        if (course == null) {
            return 0;
        }
        try {
            QueryBuilder<ILPIssueDef, Integer> courseQuery = issueQueryBuilder(course);

            QueryBuilder<ILPResource, Integer> downLoadableResourceQuery = database.getResourceDao().queryBuilder();
            downLoadableResourceQuery.setCountOf(true);
            downLoadableResourceQuery.where().in("ZISSUE", courseQuery.query()).and().eq("ZRESOURCELOCATION", ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_LOCAL.getCode());

            long count = database.getResourceDao().countOf(downLoadableResourceQuery.prepare());
            return count;
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not count downloadable resources of course: " + course.getCourseId(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
    }

    /**
     * Deletes all but one resource among consecutive text/html resources of the issue that share
     * an identifier. Failures are logged and not rethrown.
     */
    public void removeDuplicateResources(ILPIssueDef issue) {

        try {
            // Only text/html resources of the issue are examined. The grouping below detects
            // duplicates only if equal identifiers arrive next to each other in this list.
            List<ILPResource> resources = BookRepository.getInstance().getResourcesOfIssueByMediaType(issue, "text/html");
            // consecutive resources sharing an identifier are grouped; of each group only one is kept,
            // preferring the last one that has a topic
            List<ILPResource> duplicateResources = new ArrayList<>();
            for (ILPResource resource : resources) {
                // A resource whose identifier matches the first one in the current group joins
                // that group. Comparing with the first member is enough because every member of a
                // group shares the same identifier.
                if (duplicateResources.size() > 0 && duplicateResources.get(0).getIdentifier().equals(resource.getIdentifier())) {
                    duplicateResources.add(resource);
                } else {
                    // A group of one has nothing to remove. The finished group is only evaluated
                    // when a resource with a different identifier arrives, so the last group of
                    // the list is never evaluated and its duplicates are kept.
                    if (duplicateResources.size() > 1) {
                        ILPResource selectedResource = null;
                        // No break here, so the last member that has a topic wins. For members A
                        // (topic), B (no topic), C (topic), C is kept.
                        for (ILPResource duplicateResource : duplicateResources) {
                            if (duplicateResource.getTopic() != null) {
                                selectedResource = duplicateResource;
                            }
                        }
                        // If no member has a topic, the last member of the group is kept.
                        if (selectedResource == null) {
                            selectedResource = duplicateResources.get(duplicateResources.size() - 1);
                        }
                        for (ILPResource duplicateResource : duplicateResources) {
                            // Members are compared by reference, so only the chosen instance
                            // survives and every other instance is deleted, even if it is equal by
                            // value.
                            if (duplicateResource != selectedResource) {

                                log.warn("Resource seems to be a duplicate, deleting: " + duplicateResource);
                                database.getResourceDao().delete(duplicateResource);
                            }
                        }
                    }
                    // Start a new group with the current resource. This is done both after a group
                    // was processed and when the previous group had a single member.
                    duplicateResources.clear();
                    duplicateResources.add(resource);
                }
            }
        } catch (Exception e) {
            final String message = String.format(Locale.ENGLISH, "Could not cleanDuplicateResources with Issue: %s , Exception: %s", issue, e.getMessage());
            log.error(message, e);
        }
        // The resources cached on the issue are dropped in every case, including when an exception
        // occurred above. The next access is then read again instead of returning deleted rows.
        issue.setResources(null);
    }


    /**
     * Creates and persists a link with its name set to fileReference and the creation date set to
     * now. An SQLException from create propagates to the caller.
     */
    public ILPLink createLink(ILPLink.LinkType linkType, String fileReference) throws java.sql.SQLException {
        ILPLink link = new ILPLink();
        link.setLinkType(linkType);
        link.setName(fileReference);
        link.setCreationDate(DateTime.now());
        database.getLinkDao().create(link);
        return link;
    }

    /**
     * linkPK must be a decimal integer string. A non-numeric value throws NumberFormatException,
     * which is caught and logged, and the result is null.
     */
    public ILPLink findLinkByPk(final String linkPK) {
        ILPLink link = null;
        try {
            QueryBuilder<ILPLink, Integer> queryBuilder = database.getLinkDao().queryBuilder();
            Where<ILPLink, Integer> where = queryBuilder.where();
            where.eq("Z_PK", Integer.valueOf(linkPK));
            link = firstOrNull(where.query());
        } catch (Exception e) {
            log.error("Could not fetch ILPLink with pk: " + linkPK, e);
        }
        return link;
    }

    /**
     * Returns links with the given URL that belong to either an editable HTML topic of the issue
     * or an answer to one of the issue's questions. On any failure the exception is swallowed
     * without logging, and null is returned.
     */
    public List<ILPLink> findLinksByUrl(String url, ILPIssueDef issue) {
        List<ILPLink> links = null;
        try {
            QueryBuilder<ILPTopic, Integer> topicQuery = topicQueryForIssue(issue, ILPTopic.TopicType.TOPIC_TYPE_EDITABLE_HTML);
            QueryBuilder<ILPExercise, Integer> questionQuery = questionQueryForIssue(issue, null);
            QueryBuilder<ILPAnswer, Integer> answerQuery = database.getAnswerDao().queryBuilder();
            answerQuery.where().in("ZQUESTION", questionQuery);
            // Answers are loaded up front, and the objects themselves are used as the IN list for
            // ZANSWER.
            List<ILPAnswer> issueAnswers = answerQuery.query();

            QueryBuilder<ILPLink, Integer> linkQuery = database.getLinkDao().queryBuilder();
            Where<ILPLink, Integer> where = linkQuery.where();
            where.eq("ZURL", url).and();
            where.or(where.in("ZTOPIC", topicQuery),
                    where.in("ZANSWER", issueAnswers));

            links = where.query();
        } catch (Exception e) {
        }
        return links;
    }

    public ILPLink findLinkByFileReference(final String fileReference) {
        ILPLink link = null;
        try {
            QueryBuilder<ILPLink, Integer> queryBuilder = database.getLinkDao().queryBuilder();
            Where<ILPLink, Integer> where = queryBuilder.where();
            where.eq("ZFILEREFERENCE", fileReference);
            link = firstOrNull(where.query());
        } catch (SQLException e) {
            log.error("Could not fetch link with reference: " + fileReference);
        }
        return link;
    }

    public ILPLink findLinkByFileReferenceAndVersion(final String fileReference, final int version) {
        ILPLink link = null;
        try {
            QueryBuilder<ILPLink, Integer> queryBuilder = database.getLinkDao().queryBuilder();
            Where<ILPLink, Integer> where = queryBuilder.where();
            where.eq("ZFILEREFERENCE", fileReference).and().eq("ZVERSION", version);
            link = firstOrNull(where.query());
        } catch (SQLException e) {
            log.error("Could not fetch link with reference: " + fileReference);
        }
        return link;
    }

    public ILPLink findLinkByFileReferenceVersionAndType(final String fileReference, final int version, final ILPLink.LinkType linkType) {
        ILPLink link = null;
        try {
            QueryBuilder<ILPLink, Integer> queryBuilder = database.getLinkDao().queryBuilder();
            Where<ILPLink, Integer> where = queryBuilder.where();
            where.eq("ZFILEREFERENCE", fileReference).and().eq("ZVERSION", version).and().eq("ZTYPE", linkType.getCode());
            link = firstOrNull(where.query());
        } catch (SQLException e) {
            log.error("Could not fetch link with reference: " + fileReference);
        }
        return link;
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public List<ILPLink> findLinksByLocalStoreItemKey(final String key) {
        List<ILPLink> links = null;
        try {
            QueryBuilder<ILPLink, Integer> queryBuilder = database.getLinkDao().queryBuilder();
            Where<ILPLink, Integer> where = queryBuilder.where();
            where.eq("ZLOCALSTOREITEMKEY", key);
            links = where.query();
        } catch (SQLException e) {
            log.error("Could not fetch lins with localStoreItemKey: " + key);
        }
        return links;
    }
    public List<ILPLink> findLinksByLocalStoreItemKeyAndTopic(String key, ILPTopic topic) {
        List<ILPLink> links = null;
        try {
            QueryBuilder<ILPLink, Integer> queryBuilder = database.getLinkDao().queryBuilder();
            Where<ILPLink, Integer> where = queryBuilder.where();
            where.eq("ZLOCALSTOREITEMKEY", key).and().eq("ZTOPIC", topic.getPk());
            links = where.query();
        } catch (Exception e) {
            log.error("Could not fetch links with localStoreItemKey: " + key + ", and topic: " + topic, e);
        }
        return links;
    }

    public List<ILPLink> findLinksByLocalStoreItemKeyAndAnswer(String key, ILPAnswer answer) {
        List<ILPLink> links = null;
        try {
            QueryBuilder<ILPLink, Integer> queryBuilder = database.getLinkDao().queryBuilder();
            Where<ILPLink, Integer> where = queryBuilder.where();
            where.eq("ZLOCALSTOREITEMKEY", key).and().eq("ZANSWER", answer.getPk());
            links = where.query();
        } catch (SQLException e) {
            log.error("Could not fetch links with localStoreItemKey: " + key + ", and answer: " + answer, e);
        }
        return links;
    }

    public List<ILPLink> findLinksByScenarioElementResult(ILPScenarioElementResult scenarioElementResult) {
        List<ILPLink> links = new ArrayList<>();
        try {
            QueryBuilder<ILPLink, Integer> queryBuilder = database.getLinkDao().queryBuilder();
            Where<ILPLink, Integer> where = queryBuilder.where();
            where.eq("ZSCENARIOELEMENTRESULT", scenarioElementResult.getPk());
            links = where.query();
        } catch (Exception e) {
            log.error("Could not fetch ILPLinks with scenarioElementResult: " + scenarioElementResult, e);
        }
        return links;
    }


    /**
     * Returns links of the scenario element result that have the given local store key and that
     * are not deleted. A NULL ZDELETED counts as not deleted. Returns an empty list on failure.
     */
    public List<ILPLink> findActiveLinksByScenarioElementResult(ILPScenarioElementResult scenarioElementResult, String localStoreKey) {
        List<ILPLink> links = new ArrayList<>();
        try {
            QueryBuilder<ILPLink, Integer> queryBuilder = database.getLinkDao().queryBuilder();
            Where<ILPLink, Integer> where = queryBuilder.where();
            where.and(where.eq("ZSCENARIOELEMENTRESULT", scenarioElementResult.getPk()),
                    where.eq("ZLOCALSTOREITEMKEY", localStoreKey),
                    where.isNull("ZDELETED").or().eq("ZDELETED", false));
            links = where.query();
        } catch (Exception e) {
            log.error("Could not fetch not deleted ILPLinks with scenarioElementResult: " + scenarioElementResult, e);
        }
        return links;
    }

    /**
     * Builds, without running it, a subquery that selects the pks of notes attached to any topic
     * of the issue.
     */
    private QueryBuilder<ILPNote, Integer> buildTopicNotesQuery(ILPIssueDef issue) throws MigrationException {
        QueryBuilder<ILPNote, Integer> queryIds = database.getNoteDao().queryBuilder();
        queryIds.selectColumns("Z_PK");
        try {
            QueryBuilder<ILPTopic, Integer> topicsQuery = topicQueryForIssue(issue, null);
            queryIds.where().in("ZTOPIC", topicsQuery);
        } catch (SQLException e) {
            throw new MigrationException("Could not query topic notes of issue: " + issue, e);
        }
        return queryIds;
    }

    /**
     * Builds, without running it, a subquery that selects the pks of notes attached to any
     * exercise of the issue.
     */
    private QueryBuilder<ILPNote, Integer> buildExerciseNotesQuery(ILPIssueDef issue) throws MigrationException {
        QueryBuilder<ILPNote, Integer> queryIds = database.getNoteDao().queryBuilder();
        queryIds.selectColumns("Z_PK");
        try {
            QueryBuilder<ILPExercise, Integer> exerciseQuery = buildExerciseIdQuery(issue, null);
            queryIds.where().in("ZEXERCISE", exerciseQuery);
        } catch (SQLException e) {
            throw new MigrationException("Could not query exercise notes of issue: " + issue, e);
        }
        return queryIds;
    }

    /**
     * If several notes share the key, the one with the lowest ZACCESSPATH is returned.
     */
    public ILPNote findNoteByKey(String key) throws MigrationException {
        ILPNote note = null;
        try {
            QueryBuilder<ILPNote, Integer> queryBuilder = database.getNoteDao().queryBuilder();
            queryBuilder.orderBy("ZACCESSPATH", true);
            Where where = queryBuilder.where();
            where.eq("ZKEY", key);
            note = firstElement(queryBuilder.query());
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not get note with key: " + key, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
        return note;
    }

    public ILPNote findNoteByPk(int pk) throws MigrationException {
        ILPNote note = null;
        try {
            QueryBuilder<ILPNote, Integer> queryBuilder = database.getNoteDao().queryBuilder();
            queryBuilder.orderBy("ZACCESSPATH", true);
            Where where = queryBuilder.where();
            where.eq("Z_PK", pk);
            note = firstElement(queryBuilder.query());
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not get note with key: " + pk, e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
        return note;
    }


    /**
     * Notes are stored on the target of an alias topic, so an alias is resolved before the query
     * is built.
     */
    public ILPNote findTopicNoteByKey(ILPTopic topic, String key) throws MigrationException {
        ILPNote note = null;
        try {
            if (topic.isAliasTopic()) {
                topic = topic.getAliasFor();
            }

            QueryBuilder<ILPNote, Integer> queryBuilder = database.getNoteDao().queryBuilder();
            queryBuilder.orderBy("ZACCESSPATH", true);
            Where where = queryBuilder.where();
            where.eq("ZTOPIC", topic.getPk()).and().eq("ZKEY", key);
            note = firstOrNull(queryBuilder.query());
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not get note with key: " + key + " of topic: " + topic.getTitle(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
        return note;
    }


    public ILPNote findExerciseNoteByKey(ILPExercise exercise, String key) throws MigrationException {
        ILPNote note = null;
        try {

            QueryBuilder<ILPNote, Integer> queryBuilder = database.getNoteDao().queryBuilder();
            queryBuilder.orderBy("ZACCESSPATH", true);
            Where where = queryBuilder.where();
            where.eq("ZEXERCISE", exercise.getPk()).and().eq("ZKEY", key);
            note = firstOrNull(queryBuilder.query());
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not get note with key: " + key + " of exercise: " + exercise.getTitle(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
        return note;
    }

    /**
     * Returns the non-deleted notes of the topic at one access path, newest ZLASTUPDATE first. A
     * blank access path gives an empty list without touching the database. A null or undefined
     * noteType means any type, and a null title means any title.
     */
    public List<ILPNote> findTopicNotes(ILPTopic topic, String accesspath, ILPNote.NoteType noteType, String title) throws MigrationException {
        List<ILPNote> topicNotes = new ArrayList<>();
        if (StringUtils.isBlank(accesspath)) {
            return topicNotes;
        }

        try {
            if (topic.isAliasTopic()) {
                topic = topic.getAliasFor();
            }

            QueryBuilder<ILPNote, Integer> queryBuilder = database.getNoteDao().queryBuilder();
            queryBuilder.orderBy("ZLASTUPDATE", false);
            Where where = queryBuilder.where();
            where.eq("ZTOPIC", topic.getPk()).and().eq("ZACCESSPATH", accesspath);

            // NOTE_TYPE_UNDEFINED acts the same as null, so no type filter is added.
            boolean hasType = noteType != null && noteType != ILPNote.NoteType.NOTE_TYPE_UNDEFINED;

            if (hasType) {
                where = where.and().eq("ZTYPE", noteType.getCode());
            }

            if (title != null) {
                where = where.and().eq("ZTITLE", title);
            }

            List<ILPNote> notes = queryBuilder.query();
            for (ILPNote note : notes) {
                // Deletion is filtered in memory rather than in SQL. A null flag counts as not
                // deleted.
                if (note.getNoteDeleted() != null && note.getNoteDeleted()) {
                    continue;
                }
                topicNotes.add(note);
            }
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not get notes with accesspath: " + accesspath + ", type: " + noteType + " of topic: " + topic.getTitle(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
        return topicNotes;
    }

    public List<ILPNote> findTopicNotesOfType(ILPTopic topic, String accesspath, ILPNote.NoteType noteType) throws MigrationException {
        return findTopicNotes(topic, accesspath, noteType, null);
    }

    public ILPNote findFirstTopicNote(ILPTopic topic, String accesspath, ILPNote.NoteType noteType) throws MigrationException {
        return findFirstTopicNoteByTitle(topic, accesspath, noteType, null);
    }

    /**
     * Relies on the newest-first order of findTopicNotes, so the most recently updated match is
     * returned.
     */
    public ILPNote findFirstTopicNoteByTitle(ILPTopic topic, String accesspath, ILPNote.NoteType noteType, String title) throws MigrationException {
        List<ILPNote> notes = findTopicNotes(topic, accesspath, noteType, title);
        if (notes != null && notes.size() > 0) {
            return notes.get(0);
        }
        return null;
    }


    public ILPNote findFirstExerciseNote(ILPExercise exercise, String accesspath, ILPNote.NoteType noteType) throws MigrationException {
        List<ILPNote> notes = findExerciseNotes(exercise, accesspath, noteType);
        if (notes != null && notes.size() > 0) {
            return notes.get(0);
        }
        return null;
    }

    /**
     * Unlike findTopicNotes, a blank access path returns null instead of an empty list. Callers
     * must check for null. The exercise is used as given, with no alias resolution.
     */
    public List<ILPNote> findExerciseNotes(ILPExercise exercise, String accesspath, ILPNote.NoteType noteType) throws MigrationException {
        List<ILPNote> topicNotes = new ArrayList<>();
        if (StringUtils.isBlank(accesspath)) {
            return null;
        }

        try {
            QueryBuilder<ILPNote, Integer> queryBuilder = database.getNoteDao().queryBuilder();
            queryBuilder.orderBy("ZLASTUPDATE", false);
            Where where = queryBuilder.where();
            where.eq("ZEXERCISE", exercise.getPk()).and().eq("ZACCESSPATH", accesspath);

            if (noteType != null && noteType != ILPNote.NoteType.NOTE_TYPE_UNDEFINED) {
                where = where.and().eq("ZTYPE", noteType.getCode());
            }

            List<ILPNote> notes = queryBuilder.query();
            for (ILPNote note : notes) {
                if (note.getNoteDeleted() != null && note.getNoteDeleted()) {
                    continue;
                }
                topicNotes.add(note);
            }
        } catch (SQLException e) {
            final String message = ExceptionFormatter.formatMessage("Could not get notes with accesspath: " + accesspath + ", type: " + noteType + " of topic: " + exercise.getTitle(), e);
            log.error(message, e);
            throw new MigrationException(message, e);
        }
        return topicNotes;
    }

}
