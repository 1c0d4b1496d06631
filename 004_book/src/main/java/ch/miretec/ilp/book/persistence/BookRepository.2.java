package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPResource;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Repository for issues, courses and products, reached through a static instance; most lookups
 * scope issues to one course by nesting a primary-key subquery on course id and reference.
 */
public class BookRepository {
    static ILogger log = ILPLogManager.getLogger(BookRepository.class);
    private static BookRepository instance = new BookRepository();
    public PersistenceManager database = PersistenceManager.getInstance();

    /**
     * Keeps a course if it has at least one topic, or failing that at least one exercise; the
     * exercise count is only queried when the topic count is zero. Order of the input list is
     * preserved.
     */
    private List<ILPCourseDef> filterActiveCourses(List<ILPCourseDef> courses) throws MigrationException {
        List<ILPCourseDef> out = new ArrayList<ILPCourseDef>();
        for (ILPCourseDef course : courses) {
            if (countTopicsOfCourse(course) > 0)
                out.add(course);
            else if (countExercisesInCourse(course) > 0)
                out.add(course);
        }
        return out;
    }

    /**
     * With a classification, products come from that classification and are narrowed to the
     * language only when a non-blank code is given; without one, the language lookup alone
     * decides. On any failure the error is logged and whatever was collected so far is returned,
     * never an exception.
     */
    public List<ILPEProduct> getProductsByClassification(ILPClassification classification, String languageCode) {
        List<ILPEProduct> products = new ArrayList<ILPEProduct>();
        try {
            if (classification != null) {
                List<ILPEProduct> classified = database.getEProductsByClassification(classification);
                if (StringUtils.isNotBlank(languageCode)) {
                    for (ILPEProduct eProduct : classified) {
                        if (languageCode.equalsIgnoreCase(eProduct.getLanguageCode())) {
                            products.add(eProduct);
                        }
                    }
                } else {
                    // The list from the persistence manager is used as it stands here, so the sort
                    // below reorders that same list object.
                    products = classified;
                }
            } else {
                products = findProductsByLanguageCode(languageCode);
            }
            // Sorting by title is case-sensitive natural String order; a product with a null title
            // makes compare throw, which lands in the catch and returns the partly built list.
            Collections.sort(products, new Comparator<ILPEProduct>() {

                @Override
                public int compare(ILPEProduct lhs, ILPEProduct rhs) {
                    return lhs.getTitle().compareTo(rhs.getTitle());
                }
            });
        } catch (Exception ex) {
            String msg = ExceptionFormatter.format((new StringBuilder(
                    "Could not select courses for classification: ")).append(classification).append(" and languageCode: ").append(languageCode).toString(), ex);
            log.error(msg, ex);
        }
        return products;
    }

    /**
     * Returns the distinct language codes of products whose mandant config belongs to the mandant
     * with the given identifier, sorted, without null. Errors are logged and yield the codes read
     * before the failure.
     */
    public List<String> getLanguageCodesByMandant(String mandantId) {
        List<String> languageCodes = new ArrayList<String>();
        try {
            Dao<ILPCourseDef, ?> dao = database.getCourseDefDao();
            // Table and column names are filled in by position with format; only the mandant
            // identifier is a bound parameter, bound to the single ? placeholder. Locale.ENGLISH
            // keeps the formatting independent of the device locale.
            String query = String.format(Locale.ENGLISH,
                    "SELECT DISTINCT "
                            + "%1$s " + // ZLANGUAGECODE
                            "FROM %2$s " + // ZILPEPRODUCT
                            "WHERE %3$s IN ("
                            + "\tSELECT mco.%4$s " + // Z_PK
                            "FROM %5$s AS mco" + // ZILPMANDANTCONFIG
                            "\t\tJOIN %6$s AS ma ON ma.%7$s = mco.%8$s" + // ZILPMANDANT, Z_PK, ZMANDANT
                            "\t\tWHERE ma.%9$s = ?" + // ZMANDANTIDENTIFIER, bound to mandantId
                            ");", "ZLANGUAGECODE", "ZILPEPRODUCT", "ZMANDANTCONFIG", "Z_PK", "ZILPMANDANTCONFIG",
                    "ZILPMANDANT", "Z_PK", "ZMANDANT", "ZMANDANTIDENTIFIER");
            // Each raw row holds the selected column values as strings; with one selected column,
            // index 0 is the language code.
            GenericRawResults<String[]> raw = dao.queryRaw(query, mandantId);
            for (Iterator<String[]> iterator = raw.iterator(); iterator.hasNext(); ) {
                String[] languageCode = (String[]) iterator.next();
                languageCodes.add(languageCode[0]);
            }
            // List.remove removes only the first null, which suffices because DISTINCT yields at
            // most one null row. Without it the sort below would throw on the null element.
            if (languageCodes.contains(null))
                languageCodes.remove(null);
            Collections.sort(languageCodes);
        } catch (Exception ex) {
            String msg = ExceptionFormatter.format((new StringBuilder(
                    "Could not select distinct languageCodes on courses with mandantId: "))
                    .append(mandantId).toString(), ex);
            log.error(msg, ex);
        }
        return languageCodes;
    }

    // Subquery selecting the primary keys of the courses with the given id and reference
    private QueryBuilder<ILPCourseDef, Integer> courseQueryBuilder(String courseId, String reference)
            throws MigrationException {
        // The builder selects only Z_PK, so it can be nested into an IN clause on a foreign-key
        // column of another table.
        Dao<ILPCourseDef, Integer> dao = database.getCourseDefDao();
        QueryBuilder<ILPCourseDef, Integer> qb = dao.queryBuilder();
        qb.selectColumns(new String[]{"Z_PK"});
        try {
            qb.where().eq("ZCOURSEID", courseId).and().eq("ZREFERENCE", reference);
        } catch (SQLException ex) {
            throw new MigrationException(ex);
        }
        return qb;
    }

    /**
     * Selects only the primary keys of the course's issues, ordered ascending by issue id, for use
     * as a subquery.
     */
    private QueryBuilder<ILPIssueDef, Integer> issueQueryBuilder(ILPCourseDef course) throws MigrationException {
        Dao<ILPIssueDef, Integer> dao = database.getIssueDefDao();
        QueryBuilder<ILPIssueDef, Integer> qb = dao.queryBuilder();
        qb.selectColumns(new String[]{"Z_PK"});
        try {
            qb.orderBy("ZISSUEID", true);
            qb.where().eq("ZCOURSE", course.getPk());
        } catch (SQLException ex) {
            String msg = "Could not query issues in course";
            throw new MigrationException(msg, ex);
        }
        return qb;
    }

    /**
     * Persists a new issue right away; the SQL error is logged and rethrown as MigrationException.
     */
    private ILPIssueDef createIssue(String issueId, String reference) throws MigrationException {
        ILPIssueDef issue = new ILPIssueDef(issueId, reference);
        try {
            database.getIssueDefDao().create(issue);
            return issue;
        } catch(SQLException e) {
            String msg = ExceptionFormatter.format((new StringBuilder(
                    "Could not create issue with id: ")).append(issueId).toString(), e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    /**
     * Looks up the issue by id and reference within the product's course and creates it when
     * missing. A new issue gets its course, itself created when absent, but the course link and
     * reference are set only in memory after create, so they are not written back here.
     */
    public ILPIssueDef getOrCreateIssue(String issueId, String reference, ILPCourseProduct courseProduct)
            throws MigrationException {
        ILPIssueDef issue = getIssueByIssueIdAndReference(issueId, reference, courseProduct.getCourseIdentifier(), courseProduct.getCourseReference());
        if (issue == null) {
            issue = createIssue(issueId, reference);
            issue.setReference(reference);
            ILPCourseDef course = getCourseByIdAndReference(courseProduct.getCourseIdentifier(), courseProduct.getCourseReference());
            if (course == null) {
                course = createCourse(courseProduct.getCourseIdentifier(), courseProduct.getCourseReference(), courseProduct);
            }
            issue.setCourse(course);
        }
        return issue;
    }

    /**
     * One issue per matching property, in property order; duplicates appear when several
     * properties point to the same issue.
     */
    public List<ILPIssueDef> getIssuesByProperties(String key, String string) throws MigrationException, SQLException {
        List<ILPProperty> properties = findPropertiesByKeyAndValue(key, string);
        List<ILPIssueDef> issues = new ArrayList<ILPIssueDef>();
        for (ILPProperty property : properties)
            issues.add(property.getIssueDef());
        return issues;
    }

    /**
     * Only the first match is returned; when several issues in the course share the tag, which one
     * comes first depends on the database since no order is set.
     */
    public ILPIssueDef getIssueByTag(String tag, String courseId, String reference) throws MigrationException {
        try {
            QueryBuilder<ILPCourseDef, Integer> qb = courseQueryBuilder(courseId, reference);
            QueryBuilder<ILPIssueDef, Integer> qb1 = database.getIssueDefDao()
                    .queryBuilder();
            List<ILPIssueDef> issues = qb1.where().eq("ZTAG", tag).and()
                    .in("ZCOURSE", qb).query();
            return firstOrNull(issues);
        } catch (SQLException ex) {
            String msg = ExceptionFormatter.format((new StringBuilder(
                    "Could not get issue with tag: ")).append(tag).append(", courseId: ")
                    .append(courseId).append(", courseReference: ").append(reference).toString(),
                    ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }
    }

    public List<ILPIssueDef> getIssuesByTag(String tag, String courseId, String reference)
            throws MigrationException {
        try {
            QueryBuilder<ILPCourseDef, Integer> qb = courseQueryBuilder(courseId, reference);
            QueryBuilder<ILPIssueDef, Integer> qb1 = database.getIssueDefDao()
                    .queryBuilder();
            return qb1.where().eq("ZTAG", tag).and().in("ZCOURSE", qb).query();
        } catch (SQLException ex) {
            String msg = ExceptionFormatter.format((new StringBuilder(
                    "Could not get issues with tag: ")).append(tag).append(", courseId: ")
                    .append(courseId).append(", courseReference: ").append(reference).toString(),
                    ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }
    }

    /**
     * The order column is applied only when not blank; it is passed as a raw column name, so it
     * must be an existing issue column.
     */
    public List<ILPIssueDef> getIssuesByIssueId(String issueId, String courseId, String courseReference,
                                                String orderByColumnName, boolean ascending) throws MigrationException {
        try {
            QueryBuilder<ILPCourseDef, Integer> qb = courseQueryBuilder(courseId, courseReference);
            QueryBuilder<ILPIssueDef, Integer> qb1 = database.getIssueDefDao().queryBuilder();
            if (StringHelper.isNotBlank(orderByColumnName)) {
                qb1.orderBy(orderByColumnName, ascending);
            }
            return qb1.where().eq("ZISSUEID", issueId).and().in("ZCOURSE", qb).query();
        } catch (SQLException ex) {
            String msg = ExceptionFormatter.format((new StringBuilder(
                    "Could not get issues with issueId: ")).append(issueId).append(", courseId: ")
                    .append(courseId).append(", courseReference: ").append(courseReference).toString(),
                    ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }
    }

    /**
     * An empty id list makes an IN over no values; results are unordered.
     */
    public List<ILPIssueDef> getIssuesByIssueIds(List<String> issueIds, String courseId, String courseReference)
            throws MigrationException {
        try {
            QueryBuilder<ILPCourseDef, Integer> qb = courseQueryBuilder(courseId, courseReference);
            QueryBuilder<ILPIssueDef, Integer> qb1 = database.getIssueDefDao().queryBuilder();
            return qb1.where().in("ZISSUEID", issueIds).and().in("ZCOURSE", qb).query();
        } catch (SQLException ex) {
            String msg = ExceptionFormatter.format((new StringBuilder(
                    "Could not get issues with issueIds: ")).append(issueIds).append(", courseId: ")
                    .append(courseId).append(", courseReference: ").append(courseReference).toString(),
                    ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }
    }

    /**
     * Blank arguments are rejected with an error log and a null result rather than an exception.
     * Among matches, the one with the highest reference sorts first because of the descending
     * order.
     */
    public ILPIssueDef findIssueById(String issueId, String courseId, String reference)
            throws MigrationException {
        if (StringUtils.isBlank(issueId) || StringUtils.isBlank(courseId) || StringUtils.isBlank(reference)) {
            log.error("Invalid input for fetchIssueWithId_courseId_courseReference. May not contain empty or null values.");
            return null;
        }
        List<ILPIssueDef> issues = getIssuesByIssueId(issueId, courseId, reference, "ZREFERENCE", false);
        ILPIssueDef issue = firstOrNull(issues);
        if (issue == null)
            log.warn("No issue found with issueId: " + issueId + ", courseId: " + courseId + ", courseReference: " + reference);
        return issue;
    }

    public List<ILPIssueDef> getIssuesByIssueIdAndReference(String issueId, String issueReference, String courseId, String courseReference)
            throws MigrationException {
        // An empty issue reference falls back to matching on issue id alone, so callers then get
        // issues of any reference.
        if (StringUtils.isEmpty(issueReference)) {
            return getIssuesByIssueId(issueId, courseId, courseReference, null, true);
        }
        try {
            QueryBuilder<ILPCourseDef, Integer> qb = courseQueryBuilder(courseId, courseReference);
            QueryBuilder<ILPIssueDef, Integer> qb1 = database.getIssueDefDao().queryBuilder();
            List<ILPIssueDef> issues = qb1.where().eq("ZISSUEID", issueId).and().eq("ZREFERENCE", issueReference).and()
                    .in("ZCOURSE", qb).query();
            return issues;
        } catch (SQLException ex) {
            String msg = ExceptionFormatter.format((new StringBuilder(
                    "Could not get issue with issueId: ")).append(issueId)
                    .append(", issueReference: ").append(issueReference)
                    .append(", courseId: ").append(courseId).append(", courseReference: ")
                    .append(courseReference).toString(), ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }
    }

    public ILPIssueDef getIssueByIssueIdAndReference(String issueId, String issueReference, String courseId, String courseReference)
            throws MigrationException {
        List<ILPIssueDef> issues = getIssuesByIssueIdAndReference(issueId, issueReference, courseId, courseReference);
        return firstOrNull(issues);
    }

    /**
     * Prefers the issue matching the reference when its product is fully loaded; otherwise picks
     * the first issue by ascending ZORDER whose product is fully loaded. Any failure, including a
     * missing issue product, is logged and gives null.
     */
    public ILPIssueDef getInstalledIssue(ILPCourseDef course, String issueId, String reference) {
        try {
            if (StringHelper.isBlank(issueId)) {
                log.warn("No issueId provided. Return null. ");
                return null;
            }
            // first try by reference
            ILPIssueDef issue = null;
            if (StringHelper.isNotBlank(reference)) {
                issue = BookRepository.getInstance().getIssueByIssueIdAndReference(issueId, reference, course.getCourseId(), course.getReference());
            }
            if (issue != null) {
                ILPEProduct eProduct = issue.getIssueProduct().getEProduct();
                // The product is refreshed from the database first so the loading state checked
                // next is current rather than the cached one.
                PersistenceManager.getInstance().refreshEProduct(eProduct);
                if (eProduct.isFullyLoaded())
                    return issue;
            }
            // else take the first fully loaded issue by order
            List<ILPIssueDef> issues = BookRepository.getInstance()
                    .getIssuesByIssueId(issueId, course.getCourseId(), course.getReference(), "ZORDER", true);
            // Issues whose product is not fully loaded are dropped in place through the iterator,
            // which avoids a concurrent modification error on the list.
            for (Iterator<ILPIssueDef> cursor = issues.iterator(); cursor.hasNext(); ) {
                ILPIssueDef i = (ILPIssueDef) cursor.next();
                ILPEProduct eProduct = i.getIssueProduct().getEProduct();
                PersistenceManager.getInstance().refreshEProduct(eProduct);
                if (!i.getIssueProduct().getEProduct().isFullyLoaded())
                    cursor.remove();
            }
            // More than one survivor is only logged; the lowest ZORDER still wins.
            if (issues.size() > 1)
                log.warn("More than one installed issue found for issueId: " + issueId + ", in course: " + course);
            if (issues.isEmpty())
                return null;
            return issues.get(0);
        } catch (Exception e) {
            log.error("Could not fetch installed issue with issueId: " + issueId + ", issueReference: " + reference + ", of course: " + course,
                    e);
        }
        return null;
    }

    public ILPIssueDef getIssueByPk(int pk) throws MigrationException {
        try {
            return database.getIssueDefDao().queryForId(pk);
        } catch (SQLException e) {
            String msg = ExceptionFormatter.format((new StringBuilder(
                    "Could not get issue with pk: ")).append(pk).toString(), e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    /**
     * Only the first issue pointing to the issue product is returned; the order is undefined when
     * several do.
     */
    public ILPIssueDef getIssueByIssueProductPk(int issueProductPk) throws MigrationException{
        try {
            Dao<ILPIssueDef,Integer> issueDefDao = database.getIssueDefDao();
            QueryBuilder<ILPIssueDef,Integer> qb = issueDefDao.queryBuilder();
            Where<ILPIssueDef, Integer> where = qb.where();
            where.eq("ZISSUEPRODUCT", issueProductPk);
            List<ILPIssueDef> list = where.query();
            return firstOrNull(list);
        } catch (SQLException e) {
            String msg = ExceptionFormatter.format("Could not get issue with issueProductPk: " + issueProductPk, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    /**
     * Returns the default issue with the highest issue id among the course's issues. The course
     * query runs first and its results are passed as values to the IN clause instead of nesting
     * the subquery.
     */
    public ILPIssueDef getDefaultIssue(String courseId, String reference) throws MigrationException {
        try {
            QueryBuilder<ILPCourseDef, Integer> qb = courseQueryBuilder(courseId, reference);
            Dao<ILPIssueDef, Integer> dao = database.getIssueDefDao();
            QueryBuilder<ILPIssueDef, Integer> qb1 = dao.queryBuilder();
            qb1.orderBy("ZISSUEID", false);
            Where<ILPIssueDef,Integer> where = qb1.where();
            where.eq("ZDEFAULTISSUE", true);
            where.and();
            List<ILPCourseDef> courses = qb.query();
            where.in("ZCOURSE", courses);
            List<ILPIssueDef> list = where.query();
            // firstElement is used here instead of firstOrNull; its behaviour on an empty list
            // decides whether a missing default issue gives null or an error.
            return firstElement(list);
        } catch (SQLException ex) {
            String msg = ExceptionFormatter.format((new StringBuilder(
                    "Could not get issue with courseId: ")).append(courseId)
                    .append(", courseReference: ").append(reference)
                    .append(", courseId: ").append(courseId).append(", courseReference: ")
                    .append(reference).toString(), ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }
    }

    public ILPIssueDef getIssueByReference(String reference, String courseId, String courseReference)
            throws MigrationException {
        try {
            QueryBuilder<ILPCourseDef, Integer> qb = courseQueryBuilder(courseId, courseReference);
            QueryBuilder<ILPIssueDef, Integer> qb1 = database.getIssueDefDao().queryBuilder();
            qb1.orderBy("ZREFERENCE", true);
            List<ILPIssueDef> issues = qb1.where().eq("ZREFERENCE", reference).and()
                    .in("ZCOURSE", qb.query()).query();
            ILPIssueDef issue = firstOrNull(issues);
            if (issue == null)
                log.warn("No issue found with reference: " + reference + ", courseId: " + courseId + ", courseReference: " + courseReference);
            return issue;
        } catch (SQLException e) {
            String msg = ExceptionFormatter.format((new StringBuilder(
                    "Could not get issue with reference: ")).append(reference)
                    .append(", courseId: ").append(courseId).append(", courseReference: ")
                    .append(courseReference).toString(), e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    /**
     * Walks the course's issues in collection order and returns the first one with at least one
     * topic, or null. A course that is not found makes course.getIssues() throw a
     * NullPointerException.
     */
    public ILPIssueDef getFirstPlayableIssue(String courseId, String reference) throws MigrationException {
        ILPCourseDef course = getCourseByIdAndReference(courseId, reference);
        CloseableIterator<ILPIssueDef> cursor = course.getIssues().closeableIterator();
        try {
            do {
                if (!cursor.hasNext()) {
                    return null;
                }
                ILPIssueDef item = (ILPIssueDef) cursor.next();
                if (countTopicsOfIssue(item) > 0) {
                    return item;
                }
            } while (true);
        } finally {
            // The lazy foreign collection iterator holds a database cursor, so it is closed in
            // finally on every return path; a close failure is only logged.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (IOException ex) {
                log.warn((new StringBuilder("Could not close issues: ")).append(ex.getMessage()).toString());
            }
        }
    }

    public ILPIssueDef getFirstIssueByCourse(String courseId, String reference) throws MigrationException {
        ILPCourseDef course = getCourseByIdAndReference(courseId, reference);
        return this.getFirstIssue(course);
    }

    public ILPIssueDef getFirstLoadedIssueByCourse(String courseId, String reference) throws MigrationException {
        ILPCourseDef course = getCourseByIdAndReference(courseId, reference);
        return this.getFirstIssueOfCourse(course, true);
    }

    public ILPIssueDef getFirstIssue(ILPCourseDef course) throws MigrationException {
        return this.getFirstIssueOfCourse(course, false);
    }

    /**
     * Without the loading check, the first issue in collection order is returned. With it, issues
     * are skipped until one has a product in the fully loaded state; null when none qualifies.
     */
    public ILPIssueDef getFirstIssueOfCourse(ILPCourseDef course, boolean checkLoadingStatus) throws MigrationException {
        CloseableIterator<ILPIssueDef> cursor = course.getIssues().closeableIterator();

        try {
            if (!checkLoadingStatus && cursor.hasNext()) {
                return (ILPIssueDef) cursor.next();
            }
            ILPIssueDef item;
            ILPEProduct eProduct;
            do {
                if (!cursor.hasNext())
                    return null;
                item = (ILPIssueDef) cursor.next();
                eProduct = item.getEProduct();
            } while (eProduct == null
                    || eProduct.getContentStateEnum() != ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED);
            return item;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (IOException ex) {
                log.warn((new StringBuilder("Could not close issues: ")).append(ex.getMessage()).toString());
            }
        }
    }

    /**
     * Returns the first issue with topics or entries, counting entries only when the topic count
     * is zero; null when none.
     */
    public ILPIssueDef getFirstIssueWithProgress(ILPCourseDef course) throws MigrationException {
        CloseableIterator<ILPIssueDef> cursor = course.getIssues().closeableIterator();
        try {
            while (cursor.hasNext()) {
                ILPIssueDef item = (ILPIssueDef) cursor.next();
                if (countTopicsOfIssue(item) > 0 || countEntriesOfIssue(item) > 0) {
                    return item;
                }
            }
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
                log.warn((new StringBuilder("Could not close issues iterator: ")).append(ex.getMessage()).toString());
            }
        }
        return null;
    }

    public ILPIssueDef getFirstIssueWithProgressByCourse(String courseId, String reference) throws MigrationException {
        ILPCourseDef course = getCourseByIdAndReference(courseId, reference);
        return this.getFirstIssueWithProgress(course);
    }

    // Returns the issue following the given one in its course, or the given issue if there is none
    public ILPIssueDef getNextIssue(ILPIssueDef issue) throws SQLException, MigrationException {
        CloseableIterator<ILPIssueDef> cursor = null;

        try {
            ForeignCollection<ILPIssueDef> issues = null;
            if (issue != null) {
                issues = issue.getCourse().getIssues();
            }
            cursor = issues.closeableIterator();
            while (cursor.hasNext()) {
                ILPIssueDef item = (ILPIssueDef) cursor.next();
                if (item.equals(issue) && cursor.hasNext()) {
                    item = (ILPIssueDef) cursor.next();
                    return item;
                }
            }
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (IOException ex) {
                log.warn((new StringBuilder("Could not close iterator of items: ")).append(ex.getMessage()).toString());
            }
        }
        return issue;
    }

    /**
     * Passing the course object lets the query use its foreign id; results are ascending by
     * ZORDER.
     */
    public List<ILPIssueDef> getOrderedIssues(ILPCourseDef course) throws SQLException {
        QueryBuilder<ILPIssueDef, Integer> qb = database.getIssueDefDao().queryBuilder();
        qb.orderBy("ZORDER", true);
        qb.where().eq("ZCOURSE", course);
        return qb.query();
    }

    public List<ILPIssueDef> getOrderedIssuesByCourseId(String courseId, String courseReference)
            throws MigrationException {
        try {
            QueryBuilder<ILPCourseDef, Integer> qb = courseQueryBuilder(courseId, courseReference);
            QueryBuilder<ILPIssueDef, Integer> qb1 = database.getIssueDefDao()
                    .queryBuilder();
            qb1.orderBy("ZORDER", true);
            return qb1.where().in("ZCOURSE", qb).query();
        } catch (SQLException ex) {
            String msg = ExceptionFormatter.format((new StringBuilder(
                    "Could not get issues with courseId: ")).append(courseId)
                    .append(", courseReference: ").append(courseReference).toString(), ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }
    }

    /**
     * All issues of the course which have been granted.
     */
    @Deprecated
    public List<ILPIssueDef> getGrantedIssues(ILPCourseDef course) {
        List<ILPIssueDef> issues_ = new ArrayList<ILPIssueDef>();
        if (course == null)
            return issues_;
        try {
            issues_ = instance.getOrderedIssuesByCourseId(course.getCourseId(), course.getReference());
        } catch (MigrationException e) {
            log.error("Could not fetch issues from course, courseId: " + course.getCourseId());
        }
        List<ILPIssueDef> grantedIssues = new ArrayList<ILPIssueDef>();
        for (ILPIssueDef issue : issues_) {
            if (ILPBookHelper.hasIssueBeenGranted(issue))
                grantedIssues.add(issue);
        }
        return grantedIssues;
    }

    public List<ILPIssueDef> getDeferredSyncIssues() throws MigrationException {
        try {
            Dao<ILPIssueDef, Integer> dao = database.getIssueDefDao();
            QueryBuilder<ILPIssueDef, Integer> qb = dao.queryBuilder();
            qb.where().eq("ZDEFERREDSYNC", true);
            return qb.query();
        } catch (SQLException ex) {
            String msg = ExceptionFormatter.format("Could not get deferredSync issues", ex);
            log.error(msg, ex);
            throw new MigrationException(msg, ex);
        }
    }

    /**
     * Sets the deferred flag on every issue of the course in one UPDATE statement; errors are
     * logged, not thrown.
     */
    public void setDeferredSync(ILPCourseDef course, boolean value) {
        try {
            UpdateBuilder<ILPIssueDef, Integer> ub = database.getIssueDefDao().updateBuilder();
            ub.where().eq("ZCOURSE", course.getPk());
            ub.updateColumnValue("ZDEFERREDSYNC", value);
            int numberUpdated = ub.update();
            log.info("Set all issues of course: " + course + ", to deferred: " + value + ". Totally " + numberUpdated + " issues updated.");
        } catch (SQLException ex) {
            log.error("Could not set all deferred fields of course: " + course + ", to value: " + value, ex);
        }
    }

    /**
     * Any SQL error is logged and reported as false, the same answer as having no deferred issues.
     */
    public boolean hasDeferredIssues(ILPCourseDef course) {
        try {
            Dao<ILPIssueDef, Integer> dao = database.getIssueDefDao();
            QueryBuilder<ILPIssueDef, Integer> qb = dao.queryBuilder();
            Where<ILPIssueDef, Integer> where = qb.where();
            where.eq("ZCOURSE", course.getPk()).and().eq("ZDEFERREDSYNC", true);
            long numDeferred = where.countOf();
            if (numDeferred > 0)
                return true;
        } catch (SQLException ex) {
            log.error("Could not check if course has deferred issues: " + course, ex);
        }
        return false;
    }

    public ILPResource getIssueResource(ILPIssueDef transfer) throws MigrationException {
        // Takes the resource of the issue's first topic; a null first topic makes this throw a
        // NullPointerException.
        return getFirstTopic(transfer).getResource();
    }

    public void updateTouchDate(ILPIssueDef issue) throws MigrationException {
        // The touch date is set in memory before the update, so it stays changed on the object
        // even when the update fails.
        issue.setTouchDate(new DateTime());
        try {
            database.getIssueDefDao().update(issue);
        } catch (SQLException e) {
            String msg = "Could not update touchDate of issue: " + issue;
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    /**
     * Aggregates notes course by course with the listener; an exception from one course stops the
     * remaining ones.
     */
    public void applyToCourses(DownloadListener listener) throws MigrationException {
        List<ILPCourseDef> courses = getAllCourses();
        for (ILPCourseDef course : courses) {
            aggregateCourseNotes(course, listener);
        }
    }

}
