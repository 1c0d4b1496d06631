package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPResource.ResourceGroup;
import ch.miretec.ilp.book.mo.ILPResource.ResourceLocation;
import ch.miretec.ilp.book.mo.ILPResource.ResourceReference;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTopic.TopicType;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class BookRepository {
  private static BookRepository instance = new BookRepository();
  static ILogger log = ILPLogManager.getLogger(BookRepository.class);
  public PersistenceManager database = PersistenceManager.getInstance();

  /**
   * Every topic of the issue has its user state reset to null, one update per topic, without
   * touching the issue date.
   */
  private void clearTopicAttributesOfIssue(ILPIssueDef issue) throws MigrationException {
    try {
      List<ILPTopic> tops = getAllTopicsOfIssue(issue);
      for (ILPTopic top : tops) {
        top.setSelected(null);
        top.setLastUpdate((DateTime) null);
        top.setLastAccess((DateTime) null);
        top.setProcessed(null);
        top.setBookmarked(null);
        database.getTopicDao().update(top);
      }

    } catch (SQLException e) {
      throw new MigrationException("Could not remove topic attributes of issue: " + issue, e);
    }
  }

  /**
   * Deselect all selected topics of {@code issue}
   */
  private void unselectTopics(ILPIssueDef issue) throws MigrationException {
    try {
      for (ILPTopic topic : findSelectedTopics(issue)) {
        topic.setSelected(false);
        topic.setLastUpdate(new Date());
        database.getTopicDao().update(topic);
      }
    } catch (SQLException e) {
      throw new MigrationException("Could not mark all exercises as unselected", e);
    }
  }

  /**
   * Mark {@code topic} as selected (and save to DB), deselecting the other topics of its issue
   */
  public void selectTopic(ILPTopic topic) throws MigrationException {
    // An already selected topic is left untouched, so its last update date and the issue touch
    // date are not refreshed; the other topics are deselected before this one is marked so that
    // only one topic of the issue ends up selected.
    if (topic != null && !topic.isSelected()) {
      try {
        unselectTopics(topic.getIssue());
        topic.setSelected(true);
        topic.setLastUpdate(new Date());
        database.getTopicDao().update(topic);
        getInstance().updateTouchDate(topic.getIssue());
      } catch (SQLException e) {
        throw new MigrationException("Could not update topic as selected", e);
      }
    }
  }
 
  public void setTopicProcessed(ILPTopic topic, boolean processed) throws MigrationException {
    if (topic == null) {
      return;
    }
    topic.setProcessed(processed);
    topic.setLastUpdate(new Date());
    try {
      database.getTopicDao().update(topic);
    } catch (SQLException e) {
      throw new MigrationException("Could not update topic as processed", e);
    }
    getInstance().updateTouchDate(topic.getIssue());

  }
 
  /**
   * Unlike setTopicProcessed, a null topic is not checked here.
   */
  public void setTopicBookmarked(ILPTopic topic, boolean bookmarked) throws MigrationException {
    topic.setBookmarked(bookmarked);
    topic.setLastUpdate(new Date());
    try {
      database.getTopicDao().update(topic);

    } catch (SQLException e) {
      throw new MigrationException("Could not update topic as bookmarked", e);
    }
    getInstance().updateTouchDate(topic.getIssue());

  }

  /**
   * Bookmarking an exercise refreshes its last access date, not an update date.
   */
  public void setExerciseBookmarked(ILPExercise exercise, boolean bookmarked) throws MigrationException {
    exercise.setBookmarked(bookmarked);
    exercise.setLastAccess(new Date());
    try {
      database.getExerciseDao().update(exercise);

    } catch (SQLException e) {
      throw new MigrationException("Could not update exercise as bookmarked", e);
    }
    getInstance().updateTouchDate(exercise.getIssue());

  }

  public void clearProcessedOfIssue(final ILPIssueDef issue) throws MigrationException {
    try {
      // The lock on the shared connection source serializes this transaction with other code
      // synchronizing on it; the inner setTopicProcessed calls run inside the same transaction, so
      // a failure rolls back all processed flags of the issue.
      synchronized (PersistenceManager.getInstance().getConnectionSource()) {
        TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            List<ILPTopic> procTopics = getProcessedTopics(issue);

            for (ILPTopic topic : procTopics) {
              // This goes through the static instance, so each topic also updates the touch date
              // of the issue once per topic.
              instance.setTopicProcessed(topic, false);
            }
            return null;
          }
        });
      }
    } catch (Exception e) {
      // Failures are only logged, so callers never see a MigrationException from this method
      // despite the declared throws.
      log.error("Could not clear processed of issue: " + issue.getIssueId(), e);
    }
  }

  public void touchTopic(ILPTopic topic) throws MigrationException {
    // A topic accessed for the first time also gets its update date set, so lastUpdate never stays
    // null after the first touch.
    if (topic.getLastAccess() == null) {
      topic.setLastUpdate(new DateTime());
    }
    topic.setLastAccess(new DateTime());
    try {
      database.getTopicDao().update(topic);
    } catch (SQLException e) {
      throw new MigrationException("Could not update topic", e);
    }
    getInstance().updateTouchDate(topic.getIssue());

  }

  public void clearCourseLastAccess(ILPCourseDef course) throws MigrationException {
    ForeignCollection<ILPIssueDef> issues = course.getIssues();
    // A course without loaded issues is left as it is.
    if (issues == null) {
      return;
    }
    for (Iterator<ILPIssueDef> iterator = issues.iterator(); iterator.hasNext();) {
      ILPIssueDef issue = iterator.next();
      clearLastAccessOfIssue(issue);
    }
  }

  private void clearLastAccessOfIssue(ILPIssueDef issue) throws MigrationException {
    try {
      // Only the topics returned by findFirstTopic have their last access cleared here, not every
      // topic of the issue.
      List<ILPTopic> top = findFirstTopic(issue);
      for (ILPTopic topic : top) {
        topic.setLastAccess((DateTime) null);

        try {
          database.getTopicDao().update(topic);

        } catch (SQLException e) {
          throw new MigrationException("Could not update topic", e);

        }
      }
      List<ILPExercise> exs = findLastAccessedExercises(issue);
      for (ILPExercise ex : exs) {
        ex.setLastAccess((DateTime) null);
        try {
          database.getExerciseDao().update(ex);

        } catch (SQLException e) {
          throw new MigrationException("Could not update topic", e);

        }
      }
      getInstance().updateTouchDate(issue);

    } catch (Exception e) {
      log.error("Could not clear last accessed of issue: " + issue.getIssueId(), e);
    }
  }

  public ILPTopic findReferencedTopic(ILPTopic fromTopic, String refName) throws MigrationException {
    // The first attempt matches on the name minus its last four characters, e.g. "Topic12.html"
    // (12 chars) is searched with a length of 8; a refName shorter than four characters gives a
    // negative length.
    ILPTopic refTopic = findTopicFuzzy(refName, refName.length() - 4, false, fromTopic.getIssue());

    // Try again within the whole course
    if (refTopic == null) {
      refTopic =
          findTopic(refName, refName.length() - 4, false, false, null, fromTopic.getIssue()
              .getCourse());
    }

    // Last attempt with a length of 3 within the issue
    if (refTopic == null) {
      // The final attempt only requires three matching characters and passes true where the
      // earlier attempts pass false.
      refTopic = findTopicFuzzy(refName, 3, true, fromTopic.getIssue());
    }
    return refTopic;
  }

  /**
   * Attempts to find a topic by tag, first in the issue of {@code fromTopic}, then in its course.
   */
  public ILPTopic findTopicInIssueOrCourse(ILPTopic fromTopic, String refName) throws MigrationException {

    // Try to first find by tag in the source issue of "fromTopic"
    ILPTopic refTopic = findTopicByTag(refName, fromTopic.getIssue());

    // Try find by tag within the course
    if (refTopic == null) {
      refTopic = findTopicByTagInCourse(refName, fromTopic.getIssue().getCourse());
    }
    return refTopic;
  }

  /**
   * Tries to find a {@link ILPTopic} by its page number, first in the given issue. If nothing matches, the previous page
   * numbers (at most 20) are tried: over the whole course when the course is not issue based, else within the issue.
   */
  public ILPTopic findTopicForPage(ILPIssueDef issue, String pageNumber) throws MigrationException {
    if (StringUtils.isBlank(pageNumber) || issue == null) {
      return null;
    }

    String searchedPageNumber = pageNumber;

    ILPTopic refTopic = null;

    int maxRewinds = 20;
    int i;

    // Try starting with exact page number
    refTopic = getInstance().findTopicByPageNumber(pageNumber, issue);

    // Courses that are not issue based are searched over the entire course
    if (refTopic == null && !issue.getCourse().isIssueBased()) {

      refTopic = getInstance().findTopicByPageNumberInCourseAny(searchedPageNumber, issue.getCourse());

      i = 0;
      String pageNumberToSearch = searchedPageNumber;
      // Walks back at most 20 page numbers, e.g. starting at 25 the pages 24 down to 5 are tried;
      // it stops early once previousPageNumber returns null.
      while (refTopic == null && i < maxRewinds) {
        pageNumberToSearch = StringHelper.previousPageNumber(pageNumberToSearch);
        if (pageNumberToSearch != null) {
          refTopic = getInstance().findTopicByPageNumberInCourseAny(pageNumberToSearch, issue.getCourse());
        } else {
          break;
        }
        i++;

      }
    }

    // This branch only runs for issue based courses, so a course that is not issue based never
    // reaches the per-issue rewind, and vice versa.
    if (refTopic == null && issue.getCourse().isIssueBased()) {

      String pageNumberToSearch = searchedPageNumber;
      i = 0;

      while (refTopic == null && i < maxRewinds) {
        pageNumberToSearch = StringHelper.previousPageNumber(pageNumberToSearch);
        if (pageNumberToSearch == null) {
          break;
        }
        refTopic = getInstance().findTopicByPageNumberAny(pageNumberToSearch, issue);
        i++;
      }
    }

    return refTopic;
  }

  private QueryBuilder<ILPResource, Integer> buildResourceQuery(ILPIssueDef issue) throws MigrationException {
    QueryBuilder<ILPResource, Integer> qb = database.getResourceDao().queryBuilder();
    // Only the primary key column is selected so the builder can serve as an IN subquery over
    // resource ids of the issue.
    qb.selectColumns("Z_PK");
    try {
      // A failure while building the condition is logged and rethrown wrapped in
      // MigrationException.
      qb.where().eq("ZISSUE", issue.getPk());
    } catch (SQLException e) {
      log.error("Could not query for resources of issue: " + issue, e);
      throw new MigrationException(e);
    }
    return qb;
  }

  public ILPResource getResourceByPk(int pk) throws MigrationException {
    try {
      return firstElement(database.getResourceDao().queryBuilder().where().eq("Z_PK", pk).query());
    } catch (SQLException e) {
      String msg = ExceptionFormatter.formatMessage("Could not get resource with pk: " + pk, e);
      log.error(msg, e);
      throw new MigrationException(msg, e);
    }
  }

  public List<ILPResource> getResourcesByLocation(ResourceLocation resourceLocation) {

    try {
      return database.getResourceDao().queryBuilder().where().eq("ZRESOURCELOCATION", resourceLocation.getCode()).query();
    } catch (SQLException e) {
      // Failures are logged without the exception and yield null instead of an empty list.
      log.error("Could not fetch all reosurces with location: " + resourceLocation);
    }
    return null;
  }

  public ILPResource getResourceByIdentifierInIssue(String identifier, ILPIssueDef issue) throws MigrationException {
    try {
      SelectArg identifierParam = new SelectArg();
      Where<ILPResource, Integer> where =
          database.getResourceDao().queryBuilder().where().eq("ZISSUE", issue.getPk()).and()
              .eq("ZIDENTIFIER", identifierParam);

      // The value is bound through a SelectArg after the query is built, so the identifier is
      // passed as a parameter instead of being inlined into the SQL.
      identifierParam.setValue(identifier);
      return firstElement(where.query());

    } catch (SQLException e) {
      String msg =
          ExceptionFormatter.formatMessage("Could not get resource with identifier: " + identifier + " of issue: "
              + issue.getIssueId(), e);
      log.error(msg, e);
      throw new MigrationException(msg, e);
    }
  }

  public ILPResource getResourceByIdentifier(String identifier) throws MigrationException {
    try {
      SelectArg identifierParam = new SelectArg();
      Where<ILPResource, Integer> where =
          database.getResourceDao().queryBuilder().where().eq("ZIDENTIFIER", identifierParam);
      identifierParam.setValue(identifier);
      return firstOrNull(where.query());

    } catch (SQLException e) {
      String msg = ExceptionFormatter.formatMessage("Could not get resource with identifier: " + identifier, e);
      log.error(msg, e);
      throw new MigrationException(msg, e);
    }
  }

  public ILPResource getResourceByIdentifierInCourse(String identifier, ILPCourseDef inCourse) throws MigrationException {
    try {
      SelectArg identifierParam = new SelectArg();
      QueryBuilder<?, ?> issueQb = issueQueryBuilder(inCourse);
      Where<ILPResource, Integer> where =
          database.getResourceDao().queryBuilder().where().eq("ZIDENTIFIER", identifierParam);
      identifierParam.setValue(identifier);
      where.and().in("ZISSUE", issueQb.query());
      return firstOrNull(where.query());
    } catch (SQLException e) {
      String msg =
          ExceptionFormatter.formatMessage("Could not get resource with identifier: " + identifier + " of course: "
              + inCourse.getCourseId(), e);
      log.error(msg, e);
      throw new MigrationException(msg, e);
    }
  }

  public ILPResource getResourceByHref(String href, ILPIssueDef issue) throws MigrationException {
    try {
      if (issue != null) {
        SelectArg hrefParam = new SelectArg();
        Where<ILPResource, Integer> where =
            database.getResourceDao().queryBuilder().where().eq("ZISSUE", issue.getPk()).and().eq("ZHREF", hrefParam);
        hrefParam.setValue(href);
        List<ILPResource> foundResources = where.query();

        // An empty result yields null; with matches the caller gets a resource with a topic when
        // one exists.
        if (foundResources.size() > 0) {
          ILPResource resource = null;

          // Several resources may share the href, prefer one with a topic
          resource = pickResource(foundResources);
          return resource;
        } else {
          return null;
        }
      }
    } catch (Exception e) {
      String msg = ExceptionFormatter.formatMessage("Could not get resource with href: " + href + " for issue: " + issue, e);
      log.error(msg);
      throw new MigrationException(msg, e);
    }
    // Reached only when issue is null.
    return null;
  }

  /**
   * Returns null if issue == null. Throws {@link MigrationException} when sql fails.
   * 
   * @param groups array of {@link ResourceGroup}. If null or empty, ignored
   */
  public List<ILPResource> getResourcesByHref(String href, ILPIssueDef issue, ResourceGroup[] groups)
      throws MigrationException {
    try {
      if (issue != null) {
        Where<ILPResource, Integer> where = database.getResourceDao().queryBuilder().where().eq("ZISSUE", issue.getPk());

        if (groups != null && groups.length > 0) {
          List<Object> vals = new ArrayList<Object>();

          for (ResourceGroup group : groups) {
            vals.add(group.getCode());
          }
          where.and().in("ZGROUP", vals);
        }
        SelectArg hrefParam = new SelectArg();
        where.and().eq("ZHREF", hrefParam);

        hrefParam.setValue(href);
        return where.query();

      }
    } catch (Exception e) {
      String msg = ExceptionFormatter.formatMessage("Could not get resources with href: " + href + " for issue: " + issue, e);
      log.error(msg);
      throw new MigrationException(msg, e);
    }
    // Reached only when issue is null; an empty group array behaves like null and adds no ZGROUP
    // condition.
    return null;
  }

  public List<ILPResource> getResourcesByIdentifier(String identifier, ILPIssueDef issue, ResourceGroup[] groups)
      throws MigrationException {
    try {
      if (issue != null) {
        Where<ILPResource, Integer> where = database.getResourceDao().queryBuilder().where().eq("ZISSUE", issue.getPk());

        if (groups != null && groups.length > 0) {
          List<Object> vals = new ArrayList<Object>();

          for (ResourceGroup group : groups) {
            vals.add(group.getCode());
          }
          where.and().in("ZGROUP", vals);
        }
        where.and().eq("ZIDENTIFIER", identifier);

        return where.query();

      }
    } catch (Exception e) {
      String msg =
          ExceptionFormatter.formatMessage("Could not get resources with identifier: " + identifier + " for issue: "
              + issue, e);
      log.error(msg);
      throw new MigrationException(msg, e);
    }
    return null;
  }

  private ILPResource pickResource(List<ILPResource> foundResources) {
    // Returns the first resource that has a topic in query order, otherwise the first element or
    // null for an empty list.
    for (ILPResource r : foundResources) {
      if (r.getTopic() != null) {
        return r;
      }
    }
    return firstOrNull(foundResources);
  }

  public ILPResource getResourceByHrefInCourse(String href, ILPCourseDef inCourse) throws MigrationException {
    ILPResource resource = null;
    try {

      QueryBuilder<?, ?> issueQb = issueQueryBuilder(inCourse);
      Where<ILPResource, Integer> foundResources =
          database.getResourceDao().queryBuilder().where().eq("ZHREF", href).and().in("ZISSUE", issueQb.query());
      resource = firstOrNull(foundResources.query());
      return resource;
    } catch (SQLException e) {
      String msg =
          ExceptionFormatter.formatMessage("Could not get resource with href: " + href + " for course: " + inCourse, e);
      log.error(msg, e);
      throw new MigrationException(msg, e);
    }
  }

  /**
   * Resource with {@code href} in {@code issue}, falling back to the lower case href and to the first issue of the course
   */
  public ILPResource findResourceWithFallback(String href, ILPIssueDef issue) throws MigrationException {
    ILPResource resource = getInstance().getResourceByHref(href, issue);
    if (resource == null) {
      // Try lower case
      resource = getInstance().getResourceByHref(href.toLowerCase(), issue);
    }

    if (resource == null) {
      // Try first issue of course
      ILPIssueDef foundIssue =
          getFirstIssueByCourse(issue.getCourse().getCourseId(), issue.getCourse().getReference());
      resource = getInstance().getResourceByHref(href, foundIssue);
      if (resource == null) {
        resource = getResourceByHref(href.toLowerCase(), foundIssue);
      }
    }
    return resource;

  }

  public ILPResource findResourceByEscapedHref(String escapedHref, ILPIssueDef fromContent) throws MigrationException {
    if (fromContent == null || escapedHref == null) {
      return null;
    }

    // Both the decoded and the original escaped form are tried, each as given and in lower case,
    // because the stored href may use either spelling.
    String href = StringHelper.decodeFromPercentEscapeString(escapedHref);

    // The blank check is on the escaped input, so a non-blank escaped href that decodes to blank
    // is still searched.
    if (StringUtils.isBlank(escapedHref)) {
      return null;
    }

    ILPResource resource = getResourceByHref(href, fromContent);
    if (resource == null) {
      resource = getResourceByHref(escapedHref, fromContent);
    }
    if (resource == null) {
      resource = getResourceByHref(href.toLowerCase(), fromContent);
    }
    if (resource == null) {
      resource = getResourceByHref(escapedHref.toLowerCase(), fromContent);
    }

    // Try to locate in all resources of course (for |href|)
    if (resource == null) {
      ILPIssueDef firstIssue =  getFirstIssueByCourse(fromContent.getCourse().getCourseId(), fromContent.getCourse().getReference());
      // The first issue is skipped when it is the issue already searched, sparing four redundant
      // queries.
      if (firstIssue != null && !firstIssue.equals(fromContent)) {
        resource = getResourceByHref(href, firstIssue);
        if (resource == null) {
          resource = getResourceByHref(escapedHref, firstIssue);
        }
        if (resource == null) {
          resource = getResourceByHref(href.toLowerCase(), firstIssue);
        }
        if (resource == null) {
          resource = getResourceByHref(escapedHref.toLowerCase(), firstIssue);
        }
      }
      if (resource == null) {
        // The loop visits every issue of the course, including those already searched; once a
        // resource is found the remaining issues run no queries.
        for (ILPIssueDef issue : fromContent.getCourse().getIssues()) {
          if (resource == null) {
            resource = getResourceByHref(href, issue);
          }
          if (resource == null) {
            resource = getResourceByHref(escapedHref, issue);
          }
          if (resource == null) {
            resource = getResourceByHref(href.toLowerCase(), issue);
          }
          if (resource == null) {
            resource = getResourceByHref(escapedHref.toLowerCase(), issue);
          }
        }
      }
    }
    return resource;
  }

  public List<ILPResource> getCourseResources(ILPCourseDef course, ResourceGroup group, String orderBy) throws SQLException,
      MigrationException {
    try {
      QueryBuilder<?, ?> issueQb = issueQueryBuilder(course);
      QueryBuilder<ILPResource, Integer> resourceQb = database.getResourceDao().queryBuilder();

      if (StringUtils.isNotBlank(orderBy)) {
        resourceQb.orderBy(orderBy, true);
      }

      Where<ILPResource, Integer> where = resourceQb.where().in("ZISSUE", issueQb.query());

      // A null group selects only ungrouped resources instead of all groups.
      if (group != null) {
        where.and().eq("ZGROUP", group.getCode());

      } else {
        where.and().isNull("ZGROUP");
      }
      return where.query();
    } catch (SQLException e) {
      String msg = ExceptionFormatter.formatMessage("Could not get resources from course: " + course, e);
      log.error(msg, e);
      throw new MigrationException(msg, e);
    }

  }

  public List<ILPResource> getIssueResources(ILPIssueDef issue, ResourceGroup[] resourceGroups, String orderBy)
      throws SQLException {
    QueryBuilder<ILPResource, Integer> qb = database.getResourceDao().queryBuilder();

    if (StringUtils.isNotBlank(orderBy)) {
      qb.orderBy(orderBy, true);
    }
    Where<ILPResource, Integer> where = qb.where().eq("ZISSUE", issue.getPk());
    applyResourceFilters(resourceGroups, null, where);
    return where.query();
  }

  public List<ILPResource> getResourcesReferencedByTopics(ILPIssueDef issue, ResourceGroup[] resourceGroups,
      ResourceReference[] refs, TopicType topicType, String orderBy) throws SQLException {
    try {
      QueryBuilder<?, ?> topicsIssue = topicQueryForIssue(issue, topicType);

      QueryBuilder<?, ?> subQuery = database.getTopicResourceDao().queryBuilder();
      subQuery.selectColumns("Z_RESOURCES");
      subQuery.where().in("Z_TOPICS", topicsIssue);

      QueryBuilder<ILPResource, Integer> qb = database.getResourceDao().queryBuilder();

      if (StringUtils.isNotBlank(orderBy)) {
        qb.orderBy(orderBy, true);
      }

      Where<ILPResource, Integer> where = qb.where();
      Where<ILPResource, Integer> where1 = where.in("Z_PK", subQuery);
      // Both sides of the OR are built on the same Where: first the Z_PK IN subquery, then the
      // local-path-in-issue clause, and or(where1, wh) combines them so the resource filters
      // appended afterwards are ANDed onto the whole OR expression.
      Where<ILPResource, Integer> wh = where.and(where.isNotNull("ZLOCALPATH"), where.in("ZISSUE", issue));
      where.or(where1, wh);

      applyResourceFilters(resourceGroups, refs, where);
      return where.query();
    } catch (Exception e) {
      log.error("Could not query referenced resources by topics of issue: " + issue, e);
    }
    return null;
  }

  public List<ILPResource> getResourcesReferencedByExercises(ILPIssueDef issue, ResourceGroup[] resourceGroups,
      ResourceReference[] refs, ExerciseGroup exerciseGroup, String orderBy) throws SQLException {
    try {
      QueryBuilder<?, ?> issueExIds = issueExerciseIdQuery(issue, exerciseGroup);

      QueryBuilder<?, ?> subQuery = database.getExerciseResourceDao().queryBuilder();
      subQuery.selectColumns("Z_RESOURCES");
      subQuery.where().in("Z_EXERCISES", issueExIds);
      QueryBuilder<ILPResource, Integer> qb = database.getResourceDao().queryBuilder();
      if (StringUtils.isNotBlank(orderBy)) {
        // The order column is always ZORDER here; orderBy only decides whether ordering is applied
        // at all, unlike the topic variant which orders by the given column.
        qb.orderBy("ZORDER", true);
      }
      Where<ILPResource, Integer> where = qb.where().in("Z_PK", subQuery);
      applyResourceFilters(resourceGroups, refs, where);

      return where.query();

    } catch (Exception e) {
      log.error("Could not query referenced resources by exercises of issue: " + issue, e);
    }

    return null;
  }

  private void applyResourceFilters(ResourceGroup[] resourceGroups, ResourceReference[] refs,
      Where<ILPResource, Integer> where) throws SQLException {
    // A null groups array restricts to resources without a group (ZGROUP IS NULL), while an empty
    // array adds no group condition at all, so null and empty mean different things.
    if (resourceGroups != null) {
      List<Object> refVals = new ArrayList<Object>();
      for (ResourceGroup ref : resourceGroups) {
        refVals.add(ref.getCode());
      }
      if (refVals.size() > 0) {
        where.and().in("ZGROUP", refVals);
      }
    } else {
      where.and().isNull("ZGROUP");
    }

    // Unlike groups, a null or empty refs array adds no reference type filter.
    if (refs != null) {
      List<Object> refVals = new ArrayList<Object>();
      for (ResourceReference ref : refs) {
        refVals.add(ref.getCode());
      }
      if (refVals.size() > 0) {
        where.and().in("ZREFERENCETYPE", refVals);
      }
    }
  }

  /**
   * Resources referenced by {@code topic}, limited to {@code groups} unless null
   */
  public List<ILPResource> getReferencedResourcesOfTopic(ILPTopic topic, ResourceGroup[] groups, String orderBy) {
    List<ILPResource> resources = new ArrayList<ILPResource>();
    // The orderBy argument is not used; results keep the order of the topic's referenced
    // resources, and a null groups array keeps them all.
    for (ILPResource resource : topic.getReferencedResources()) {
      if (groups != null && !ArrayUtils.contains(groups, resource.getResourceGroup())) {
        continue;
      }
      resources.add(resource);
    }
    return resources;
  }

  public List<ILPResource> getResourcesByMediaType(String mediaType, ILPIssueDef issue) throws MigrationException {
    try {
      return database.getResourceDao().queryBuilder().where().eq("ZISSUE", issue.getPk()).and().eq("ZMEDIATYPE", mediaType)
              .query();
    } catch (SQLException e) {
      String msg =
              ExceptionFormatter.formatMessage("Could not get resources with mediaType: " + mediaType + " for issue: "
                  + issue, e);
      log.error(msg, e);
      throw new MigrationException(msg, e);
    }
  }

  public List<ILPResource> getResourcesByResourceLocation(ResourceLocation resourceLocation) {
    try {
      return database.getResourceDao().queryBuilder().where().eq("ZRESOURCELOCATION", resourceLocation.getCode()).query();
    } catch (SQLException e) {
      log.error("Could not get resources with resourceLocation: " + resourceLocation, e);
    }
    return null;
  }

  public List<ILPResource> getResourcesOfIssue(ILPIssueDef course) throws MigrationException {
    try {
      return database.getResourceDao().queryBuilder().orderBy("ZIDENTIFIER", true).where().eq("ZISSUE", course.getPk())
              .query();
    } catch (SQLException e) {
      String msg = ExceptionFormatter.formatMessage("Could not get resources with of issue: " + course, e);
      log.error(msg, e);
      throw new MigrationException(msg, e);
    }
  }

  private List<ILPResource> getResourcesOfIssueByMediaType(ILPIssueDef course, String mediaType)
      throws MigrationException {
    try {
      return database.getResourceDao().queryBuilder().orderBy("ZIDENTIFIER", true).where().eq("ZISSUE", course.getPk())
              .and().eq("ZMEDIATYPE", mediaType).query();
    } catch (SQLException e) {
      String msg = ExceptionFormatter.formatMessage("Could not get resources with of issue: " + course, e);
      log.error(msg, e);
      throw new MigrationException(msg, e);
    }
  }
}
