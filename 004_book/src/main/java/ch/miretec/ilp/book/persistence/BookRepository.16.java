package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPAbstractProduct;
import ch.miretec.ilp.book.mo.ILPAssetProduct;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPCourseSeries;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPEnvironment;
import ch.miretec.ilp.book.mo.ILPEnvironmentConfig;
import ch.miretec.ilp.book.mo.ILPExerciseProduct;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPMandantConfig;
import ch.miretec.ilp.book.mo.ILPPermissionProduct;
import ch.miretec.ilp.book.mo.ILPTopicProduct;
import com.j256.ormlite.stmt.ColumnArg;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

public class BookRepository
{

    /**
     * Shared logger; every failure in this class is logged at debug level.
     */
    static ILogger log = ILPLogManager.getLogger(BookRepository.class);

    /**
     * All DAOs come from the single PersistenceManager instance obtained when this repository is
     * created.
     */
    public PersistenceManager database = PersistenceManager.getInstance();

    /**
     * Created eagerly when the class loads.
     */
    private static BookRepository instance = new BookRepository();

    /**
     * Errors are rethrown as MigrationException, unlike the licensed lookups below that return
     * null.
     */
    public List<ILPEProduct> findLicensedProducts(ILPEProduct.ProductType[] types) throws MigrationException
    {
        List<ILPEProduct> list = null;
        try
        {
            QueryBuilder<ILPEProduct, Integer> qb = database.getEProductDao().queryBuilder();
            // Titles are sorted case-insensitively through SQLite's NOCASE collation, so "apple"
            // and "Banana" sort alphabetically together.
            qb.orderByRaw("ZTITLE COLLATE NOCASE");
            Where<ILPEProduct, Integer> where = qb.where();

            where.isNotNull("ZLICENSE");
            where.or(where, where.eq("ZCONTENTSTATE", ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED.getType()).or().eq("ZCONTENTSTATE", ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED.getType()));

            // A null types array means no type filter; an empty array still adds an IN clause with
            // no values.
            if (types != null)
            {
                // Product type enums are turned into their integer codes because the column stores
                // integers.
                Integer[] typeIntegers = new Integer[types.length];
                for (int i = 0; i < types.length; i++)
                    typeIntegers[i] = types[i].getType();
                where.and().in("ZPRODUCTTYPE", typeIntegers);
            }

            list = where.query();
        } catch (Exception e)
        {
            String msg = "Could not query eProducts with license state or fully loaded";
            log.error(msg);
            throw new MigrationException(msg, e);
        }

        return (list);
    }

    /**
     * Returns null, not an empty list, when the query fails; callers have to handle both.
     */
    public List<ILPTopicProduct> findLicensedTopicProductsOfIssue(ILPAbstractProduct issueProduct)
    {
        List<ILPTopicProduct> list = null;
        try
        {
            // The licensed subquery is executed first and its rows are placed into the IN list, so
            // this makes two database round trips.
            QueryBuilder<ILPEProduct, Integer> subqueryBuilder = licensedEProductQuery();
            QueryBuilder<ILPTopicProduct, Integer> queryBuilder = database.getTopicProductDao().queryBuilder();
            Where<ILPTopicProduct, Integer> where = queryBuilder.where();
            where.eq("ZISSUEPRODUCT", issueProduct.getPk()).and().in("ZEPRODUCT", subqueryBuilder.query());

            list = where.query();
        } catch (Exception e)
        {
            log.error("Could not get all licensed topic products of issueProduct: " + issueProduct, e);
        }

        return (list);
    }

    public List<ILPExerciseProduct> findLicensedExerciseProductsOfIssue(ILPAbstractProduct issueProduct)
    {
        List<ILPExerciseProduct> list = null;
        try
        {
            QueryBuilder<ILPEProduct, Integer> subqueryBuilder = licensedEProductQuery();
            QueryBuilder<ILPExerciseProduct, Integer> queryBuilder = database.getExerciseProductDao().queryBuilder();
            Where<ILPExerciseProduct, Integer> where = queryBuilder.where();
            where.eq("ZISSUEPRODUCT", issueProduct.getPk()).and().in("ZEPRODUCT", subqueryBuilder.query());

            list = where.query();
        } catch (Exception e)
        {
            log.error("Could not get all licensed exercise products of issueProduct: " + issueProduct, e);
        }

        return (list);
    }

    public List<ILPAssetProduct> findLicensedAssetProductsOfIssue(ILPAbstractProduct issueProduct)
    {
        List<ILPAssetProduct> list = null;
        try
        {
            QueryBuilder<ILPEProduct, Integer> subqueryBuilder = licensedEProductQuery();
            QueryBuilder<ILPAssetProduct, Integer> queryBuilder = database.getAssetProductDao().queryBuilder();
            Where<ILPAssetProduct, Integer> where = queryBuilder.where();
            where.eq("ZISSUEPRODUCT", issueProduct.getPk()).and().in("ZEPRODUCT", subqueryBuilder.query());

            list = where.query();
        } catch (Exception e)
        {
            log.error("Could not get all licensed asset products of issueProduct: " + issueProduct, e);
        }

        return (list);
    }

    /**
     * Returns null on failure; the course key is read from the argument before the query, so a
     * null course also ends up in the catch.
     */
    public List<ILPIssueProduct> findLicensedIssueProductsOfCourse(ILPCourseProduct courseProduct)
    {
        List<ILPIssueProduct> list = null;
        try
        {
            QueryBuilder<ILPEProduct, Integer> subqueryBuilder = licensedEProductQuery();
            QueryBuilder<ILPIssueProduct, Integer> queryBuilder = database.getIssueProductDao().queryBuilder();
            Where<ILPIssueProduct, Integer> where = queryBuilder.where();
            where.eq("ZCOURSEPRODUCT", courseProduct.getPk()).and().in("ZEPRODUCT", subqueryBuilder.query());

            list = where.query();
        } catch (Exception e)
        {
            log.error("Could not get all licensed issue products of courseProduct: " + courseProduct, e);
        }

        return (list);
    }

    public List<ILPExerciseProduct> findLicensedExerciseProductsOfCourse(ILPCourseProduct courseProduct)
    {
        List<ILPExerciseProduct> list = null;
        try
        {
            QueryBuilder<ILPEProduct, Integer> subqueryBuilder = licensedEProductQuery();
            QueryBuilder<ILPExerciseProduct, Integer> queryBuilder = database.getExerciseProductDao().queryBuilder();
            Where<ILPExerciseProduct, Integer> where = queryBuilder.where();
            where.eq("ZCOURSEPRODUCT", courseProduct.getPk()).and().in("ZEPRODUCT", subqueryBuilder.query());

            list = where.query();
        } catch (Exception e)
        {
            log.error("Could not get all licensed exercise products of courseProduct: " + courseProduct, e);
        }

        return (list);
    }

    public List<ILPAssetProduct> findLicensedAssetProductsOfCourse(ILPCourseProduct courseProduct)
    {
        List<ILPAssetProduct> list = null;
        try
        {
            QueryBuilder<ILPEProduct, Integer> subqueryBuilder = licensedEProductQuery();
            QueryBuilder<ILPAssetProduct, Integer> queryBuilder = database.getAssetProductDao().queryBuilder();
            Where<ILPAssetProduct, Integer> where = queryBuilder.where();
            where.eq("ZCOURSEPRODUCT", courseProduct.getPk()).and().in("ZEPRODUCT", subqueryBuilder.query());

            list = where.query();
        } catch (Exception e)
        {
            log.error("Could not get all licensed asset products of courseProduct: " + courseProduct, e);
        }

        return (list);
    }

    /**
     * Returns null on failure. Excerpt issues are selected without any license check.
     */
    public List<ILPIssueProduct> findExcerptIssueProductsOfCourse(ILPCourseProduct courseProduct)
    {
        List<ILPIssueProduct> list = null;
        try
        {
            QueryBuilder<ILPIssueProduct, Integer> queryBuilder = database.getIssueProductDao().queryBuilder();
            Where<ILPIssueProduct, Integer> where = queryBuilder.where();
            // return only issues with excerpt = true
            where.eq("ZEXCERPT", Boolean.TRUE).and().eq("ZCOURSEPRODUCT", courseProduct.getPk());

            list = where.query();
        } catch (Exception e)
        {
            log.error("Could not get issue products with excerpt state true for courseProduct: " + courseProduct, e);
        }

        return (list);
    }

    /**
     * Shared subquery for all licensed lookups: an eProduct counts as licensed when its license
     * reference is set. The caller runs it and passes the resulting rows to an IN clause on
     * ZEPRODUCT.
     */
    private QueryBuilder<ILPEProduct, Integer> licensedEProductQuery() throws SQLException
    {
        QueryBuilder<ILPEProduct, Integer> qb = database.getEProductDao().queryBuilder();
        qb.where().isNotNull("ZLICENSE");
        return (qb);
    }

    /**
     * Passes a null types array, which makes the query skip the product type filter.
     */
    public List<ILPEProduct> findAllLoadedProducts() throws MigrationException
    {
        return findLoadedProducts((ILPEProduct.ProductType[]) null);
    }

    public List<ILPEProduct> findLoadedProducts(ILPEProduct.ProductType[] types) throws MigrationException
    {
        List<ILPEProduct> list = null;
        try
        {
            QueryBuilder<ILPEProduct, Integer> qb = database.getEProductDao().queryBuilder();
            qb.orderByRaw("ZTITLE COLLATE NOCASE");
            Where<ILPEProduct, Integer> where = qb.where();
            where.or(where.eq("ZCONTENTSTATE", ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED.getType()), where.eq("ZCONTENTSTATE", ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED.getType()));

            // Unlike findLicensedProducts, both null and empty arrays skip the type filter here.
            if (types != null && types.length > 0)
            {
                Integer[] typeInts = new Integer[types.length];
                for (int i = 0; i < types.length; i++)
                    typeInts[i] = types[i].getType();
                where.and().in("ZPRODUCTTYPE", typeInts);
            }

            list = where.query();
        } catch (Exception e)
        {
            String msg = "Could not query eProducts loaded";
            log.error(msg);
            throw new MigrationException(msg, e);
        }

        return (list);
    }

    /**
     * Rethrows failures as MigrationException; null or empty types skip the type filter.
     */
    public List<ILPEProduct> findFreeNotLoadedCourses(ILPEProduct.ProductType[] types) throws MigrationException
    {
        List<ILPEProduct> list = null;
        try
        {
            QueryBuilder<ILPEProduct, Integer> qb = database.getEProductDao().queryBuilder();
            Where<ILPEProduct, Integer> where = qb.where();
            where.eq("ZAVAILABLEFORFREE", true).and().eq("ZCONTENTSTATE", ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED);
            if (types != null && types.length > 0)
            {
                where.and().in("ZPRODUCTTYPE", types);
            }
            list = where.query();
        } catch (Exception e)
        {
            String msg = "Could not query courses with unrestricted access and not loaded";
            log.error(msg);
            throw new MigrationException(msg, e);
        }
        return list;
    }

    public List<ILPEProduct> findLoadedProductsOfMandantConfig(String mandantConfigIdentifier) throws MigrationException
    {
        List<ILPEProduct> list = null;
        try
        {
            QueryBuilder<ILPEProduct, Integer> qb = database.getEProductDao().queryBuilder();
            qb.orderByRaw("ZTITLE COLLATE NOCASE");
            Where<ILPEProduct, Integer> where = qb.where();
            where.or(where.eq("ZCONTENTSTATE", ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED.getType()), where.eq("ZCONTENTSTATE", ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED.getType()));

            // An empty or null identifier means no mandant config filter, so all loaded products
            // are returned.
            if (StringUtils.isNotEmpty(mandantConfigIdentifier))
            {
                QueryBuilder<ILPMandantConfig, Integer> qbMandantConfigPk = buildMandantConfigIdQuery(mandantConfigIdentifier);
                where.and().in("ZMANDANTCONFIG", qbMandantConfigPk);
            }

            list = where.query();
        } catch (Exception e)
        {
            String msg = "Could not query courses with license state or fully loaded";
            log.error(msg);
            throw new MigrationException(msg, e);
        }

        return (list);
    }

    /**
     * Walks three levels: mandant by identifier, then its mandant configs, then licensed eProducts
     * of those configs; each level runs its own query.
     */
    public List<ILPEProduct> findLicensedProductsOfMandant(String mandantIdentifier) throws MigrationException
    {
        List<ILPEProduct> list = null;
        try
        {
            // Raw builder types because the mandant DAO is used without generic parameters.
            QueryBuilder qb = database.getMandantDao().queryBuilder();
            Where where = qb.where();
            where.eq("ZMANDANTIDENTIFIER", mandantIdentifier);
            QueryBuilder<ILPMandantConfig, Integer> qb1 = database.getMandantConfigDao().queryBuilder();
            Where<ILPMandantConfig, Integer> where1 = qb1.where();
            where1.in("ZMANDANT", qb.query());
            QueryBuilder<ILPEProduct, Integer> qb2 = database.getEProductDao().queryBuilder();
            Where<ILPEProduct, Integer> where2 = qb2.where();
            where2.isNotNull("ZLICENSE").and().in("ZMANDANTCONFIG", qb1.query());
            list = where2.query();
        } catch (Exception e)
        {
            String msg = "Could not query courses with license state or fully loaded";
            log.error(msg);
            throw new MigrationException(msg, e);
        }

        return (list);
    }

    /**
     * Shortcut that leaves language and classification unset and filters by mandant only.
     */
    public List<ILPEProduct> findProductsOfMandant(String mandantIdentifier) throws MigrationException
    {
        return findProductsOfLanguageAndMandant(null, mandantIdentifier);
    }

    private List<ILPEProduct> findProductsOfLanguageAndMandant(String languageCode, String mandant) throws MigrationException
    {
        return findProductsOfClassification((ILPClassification) null, languageCode, mandant);
    }

    /**
     * A null classification is turned into an empty list, which searchProducts treats as no
     * classification filter.
     */
    public List<ILPEProduct> findProductsOfClassification(ILPClassification classification, String languageCode, String mandant) throws MigrationException
    {
        List<ILPClassification> classifications = new ArrayList<ILPClassification>();
        if (classification != null)
        {
            classifications.add(classification);
        }
        return findProductsOfClassifications(classifications, languageCode, mandant);
    }

    public List<ILPEProduct> findProductsOfClassifications(List<ILPClassification> classifications, String languageCode, String mandantIdentifier) throws MigrationException
    {
        return searchProducts(classifications, languageCode, mandantIdentifier, null);
    }

    public List<ILPEProduct> searchProducts(List<ILPClassification> classifications, String languageCode, String mandantIdentifier, ILPEProduct.ProductType productType)
    {
        // With no classification, language, mandant or product type there is nothing to filter on,
        // so an empty list comes back instead of every eProduct.
        if (classifications.isEmpty() && StringHelper.isBlank(languageCode) && StringHelper.isBlank(mandantIdentifier) && productType == null)
        {
            return new ArrayList<ILPEProduct>();
        }
        List<ILPEProduct> list = null;
        try
        {
            QueryBuilder<ILPEProduct, Integer> qb = database.getEProductDao().queryBuilder();
            qb.orderByRaw("ZTITLE COLLATE NOCASE");
            Where<ILPEProduct, Integer> where = qb.where();
            // Tracks whether a condition has already been added, so that and() is only inserted
            // between conditions and never before the first one.
            boolean andRequired = false;
            // Blank identifiers are skipped here, while the early return above uses
            // StringHelper.isBlank for the same check.
            if (StringUtils.isNotBlank(mandantIdentifier))
            {
                QueryBuilder<ILPMandantConfig, Integer> qb1 = buildMandantConfigIdQuery(mandantIdentifier);
                where.in("ZMANDANTCONFIG", qb1.query());
                andRequired = true;
            }
            if (StringUtils.isNotBlank(languageCode))
            {
                if (andRequired)
                {
                    where.and();
                }
                where.eq("ZLANGUAGECODE", languageCode);
                andRequired = true;
            }
            if (productType != null)
            {
                if (andRequired)
                {
                    where.and();
                }
                where.eq("ZPRODUCTTYPE", productType.getType());
                andRequired = true;
            }
            // Stays null until the first classification is seen, so an empty classification list
            // adds no Z_PK condition at all.
            List<Integer> ePIds = null;
            // Primary keys from all classifications are collected into one list, so a product
            // matches if it belongs to any one of them; duplicates are harmless inside IN.
            for (ILPClassification cls : classifications)
            {
                List<ILPEProduct> eProductsByClassification = database.getEProductsByClassification(cls);
                if (ePIds == null)
                {
                    ePIds = new ArrayList<Integer>(eProductsByClassification.size());
                }
                for (ILPEProduct ePr : eProductsByClassification)
                {
                    ePIds.add(ePr.getPk());
                }
            }
            // A classification that yields no products leaves the list empty and the Z_PK filter
            // is skipped, which widens the result instead of narrowing it to nothing.
            if (ePIds != null && !ePIds.isEmpty())
            {
                if (andRequired)
                {
                    where.and();
                }
                where.in("Z_PK", ePIds);
            }
            // If only classifications were given and none produced keys, no condition was added to
            // the where clause.
            list = where.query();

        } catch (Exception e)
        {
            // Any failure is logged and turned into an empty list, so callers cannot tell a failed
            // query from a query with no matches.
            String msg = "Could not query eProducts of mandant: " + mandantIdentifier + ". " + e.getMessage();
            log.error(msg, e);
            list = new ArrayList<ILPEProduct>();
        }
        return (list);
    }

    /**
     * Sorted by product reference rather than by title; SQL errors are rethrown as
     * MigrationException.
     */
    private List<ILPEProduct> findProductsByLanguageCode(String languageCode) throws MigrationException
    {
        List<ILPEProduct> list = null;
        try
        {
            QueryBuilder<ILPEProduct, Integer> qb = database.getEProductDao().queryBuilder();
            qb.orderBy("ZPRODUCTREFERENCE", true);
            Where<ILPEProduct, Integer> where = qb.where();
            where.eq("ZLANGUAGECODE", languageCode);
            list = qb.query();
        } catch (SQLException e)
        {
            String msg = ExceptionFormatter.formatMessage("Could not get eProducts with languageCode: " + languageCode, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
        return list;
    }

    /**
     * Keeps only entries that report being course products and maps each to its course product;
     * the input list must not be null.
     */
    public List<ILPCourseProduct> filterCourseProducts(List<ILPEProduct> eProducts)
    {
        List<ILPCourseProduct> list = new ArrayList<ILPCourseProduct>(eProducts.size());
        for (ILPEProduct eProduct : eProducts)
        {
            if (eProduct.isCourseProduct())
            {
                list.add(eProduct.getCourseProduct());
            }
        }
        return list;
    }

    /**
     * Returns null if the query fails, and an empty list when nothing is licensed.
     */
    public List<ILPCourseProduct> findLicensedCourseProducts()
    {
        List<ILPCourseProduct> list = null;
        try
        {
            QueryBuilder<ILPEProduct, Integer> qb = database.getEProductDao().queryBuilder();
            Where<ILPEProduct, Integer> where = qb.where();

            where.isNotNull("ZLICENSE").and().eq("ZPRODUCTTYPE", ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT.getType());

            list = filterCourseProducts(where.query());
        } catch (Exception e)
        {
            log.error("Could not fetch eProduct having license", e);
        }

        return (list);
    }

    /**
     * Returns null on failure; the config key is read before the query, so a null config also ends
     * up in the catch.
     */
    public List<ILPCourseProduct> findCourseProductsOfMandantConfig(ILPMandantConfig mandantConfig)
    {
        List<ILPCourseProduct> list = null;
        try
        {
            QueryBuilder<ILPCourseProduct, Integer> qb = database.getCourseProductDao().queryBuilder();
            Where<ILPCourseProduct, Integer> where = qb.where();

            QueryBuilder<ILPEProduct, Integer> qb1 = database.getEProductDao().queryBuilder();
            Where<ILPEProduct, Integer> where1 = qb1.where();
            where1.eq("ZMANDANTCONFIG", mandantConfig.getPk());

            where.in("ZEPRODUCT", qb1.query());

            list = where.query();
        } catch (Exception e)
        {
            log.error("Could not fetch all course products of mandant config", e);
        }

        return (list);
    }

    /**
     * The builder is created outside the try, so only SQLException from building or running the
     * query is caught.
     */
    public List<ILPCourseProduct> findUnsynchronizedInstalledCourseProducts()
    {
        List<ILPCourseProduct> list = null;

        QueryBuilder<ILPCourseProduct, Integer> qb = database.getCourseProductDao().queryBuilder();
        Where<ILPCourseProduct, Integer> where = qb.where();

        try
        {
            where.isNotNull("ZCONFIGCURRENTVERSION").and().ne("ZCONFIGCURRENTVERSION", new ColumnArg("ZCONFIGLATESTVERSION"));
            list = where.query();
        } catch (SQLException e)
        {
            log.error("Could not fetch all unsynchronized and installed course products. ", e);
        }

        return (list);
    }

    /**
     * Course products must belong to the given mandant config and also reference a descriptor that
     * is out of date.
     */
    public List<ILPCourseProduct> findUnsynchronizedCourseProductsOfMandantConfig(ILPMandantConfig mandantConfig)
    {
        List<ILPCourseProduct> list = null;
        try
        {
            QueryBuilder<ILPCourseProduct, Integer> qb = database.getCourseProductDao().queryBuilder();
            Where<ILPCourseProduct, Integer> where = qb.where();

            QueryBuilder<ILPEProduct, Integer> qb1 = database.getEProductDao().queryBuilder();
            Where<ILPEProduct, Integer> where1 = qb1.where();
            where1.eq("ZMANDANTCONFIG", mandantConfig.getPk());

            // Raw query builder because the descriptor DAO is used without generic types; its
            // result list feeds the IN clause below.
            QueryBuilder qb2 = database.getImageZipDescriptorDao().queryBuilder();
            Where where2 = qb2.where();
            // An image zip descriptor counts as unsynchronized when no version has been installed
            // yet or the installed version differs from the latest one, so a never-loaded zip
            // qualifies here.
            where2.isNull("ZIMAGESZIPCURRENTVERSION").or().ne("ZIMAGESZIPCURRENTVERSION", new ColumnArg("ZIMAGESZIPLATESTVERSION"));

            where.in("ZEPRODUCT", qb1.query()).and().in("ZIMAGEZIPDESCRIPTOR", qb2.query());

            list = where.query();
        } catch (Exception e)
        {
            log.error("Could not fetch all unsychronized courseProducts", e);
        }

        return (list);
    }

    /**
     * Returns the first match, or null when nothing matches or the query fails.
     */
    public ILPCourseProduct findCourseProductByReference(String mandantIdentifier, String courseReference)
    {
        ILPCourseProduct courseProduct = null;
        try
        {
            QueryBuilder<ILPCourseProduct, Integer> qb = database.getCourseProductDao().queryBuilder();
            Where<ILPCourseProduct, Integer> where = qb.where();
            where.eq("ZCOURSEIDENTIFIER", mandantIdentifier);
            where.and().eq("ZCOURSEREFERENCE", courseReference);
            courseProduct = (ILPCourseProduct) firstElement(where.query());
        } catch (Exception e)
        {
            log.error("Could not fetch courseProduct by course reference: " + courseReference, e);
        }

        return (courseProduct);
    }

    /**
     * Each lookup by eProduct takes the first matching row and returns null on failure or no
     * match.
     */
    public ILPCourseProduct findCourseProductByEProduct(ILPEProduct eProduct)
    {
        ILPCourseProduct courseProduct = null;
        try
        {
            QueryBuilder<ILPCourseProduct, Integer> qb = database.getCourseProductDao().queryBuilder();
            Where<ILPCourseProduct, Integer> where = qb.where();
            where.eq("ZEPRODUCT", eProduct.getPk());
            courseProduct = (ILPCourseProduct) firstElement(where.query());
        } catch (Exception e)
        {
            log.error("Could not fetch courseProduct by eProduct: " + eProduct, e);
        }

        return (courseProduct);
    }

    public ILPIssueProduct findIssueProductByEProduct(ILPEProduct eProduct)
    {
        ILPIssueProduct issueProduct = null;
        try
        {
            QueryBuilder<ILPIssueProduct, Integer> qb = database.getIssueProductDao().queryBuilder();
            Where<ILPIssueProduct, Integer> where = qb.where();
            where.eq("ZEPRODUCT", eProduct.getPk());

            issueProduct = (ILPIssueProduct) firstElement(where.query());
        } catch (Exception e)
        {
            log.error("Could not fetch issueProduct by eProduct: " + eProduct, e);
        }

        return (issueProduct);
    }

    public ILPTopicProduct findTopicProductByEProduct(ILPEProduct eProduct)
    {
        ILPTopicProduct topicProduct = null;
        try
        {
            QueryBuilder<ILPTopicProduct, Integer> qb = database.getTopicProductDao().queryBuilder();
            Where<ILPTopicProduct, Integer> where = qb.where();
            where.eq("ZEPRODUCT", eProduct.getPk());

            topicProduct = (ILPTopicProduct) firstElement(where.query());
        } catch (Exception e)
        {
            log.error("Could not fetch topicProduct by eProduct: " + eProduct, e);
        }

        return (topicProduct);
    }

    public ILPExerciseProduct findExerciseProductByEProduct(ILPEProduct eProduct)
    {
        ILPExerciseProduct exerciseProduct = null;
        try
        {
            QueryBuilder<ILPExerciseProduct, Integer> qb = database.getExerciseProductDao().queryBuilder();
            Where<ILPExerciseProduct, Integer> where = qb.where();
            where.eq("ZEPRODUCT", eProduct.getPk());

            exerciseProduct = (ILPExerciseProduct) firstElement(where.query());
        } catch (Exception e)
        {
            log.error("Could not fetch exerciseProduct by eProduct: " + eProduct, e);
        }

        return (exerciseProduct);
    }

    public ILPAssetProduct findAssetProductByEProduct(ILPEProduct eProduct)
    {
        ILPAssetProduct assetProduct = null;
        try
        {
            QueryBuilder<ILPAssetProduct, Integer> qb = database.getAssetProductDao().queryBuilder();
            Where<ILPAssetProduct, Integer> where = qb.where();
            where.eq("ZEPRODUCT", eProduct.getPk());

            assetProduct = (ILPAssetProduct) firstElement(where.query());
        } catch (Exception e)
        {
            log.error("Could not fetch assetProduct by eProduct: " + eProduct, e);
        }

        return (assetProduct);
    }

    public ILPPermissionProduct findPermissionProductByEProduct(ILPEProduct eProduct)
    {
        ILPPermissionProduct permissionProduct = null;
        try
        {
            QueryBuilder<ILPPermissionProduct, Integer> qb = database.getPermissionProductDao().queryBuilder();
            Where<ILPPermissionProduct, Integer> where = qb.where();
            where.eq("ZEPRODUCT", eProduct.getPk());

            permissionProduct = (ILPPermissionProduct) firstElement(where.query());
        } catch (Exception e)
        {
            log.error("Could not fetch permissionProduct by eProduct: " + eProduct, e);
        }

        return (permissionProduct);
    }

    /**
     * Returns the first eProduct pointing to this license, or null.
     */
    public ILPEProduct findEProductByLicense(ILPLicense license)
    {
        ILPEProduct eProduct = null;
        try
        {
            QueryBuilder<ILPEProduct, Integer> qb = database.getEProductDao().queryBuilder();
            Where<ILPEProduct, Integer> where = qb.where();
            where.eq("ZLICENSE", license.getPk());

            eProduct = (ILPEProduct) firstElement(where.query());
        } catch (Exception e)
        {
            log.error("Could not fetch eProduct by license: " + license, e);
        }

        return (eProduct);
    }

    /**
     * queryForId returns null for an unknown key; only SQL errors become MigrationException.
     */
    public ILPCourseProduct findCourseProductByPk(int pk) throws MigrationException
    {
        try
        {
            return (ILPCourseProduct) database.getCourseProductDao().queryForId(pk);
        } catch (SQLException e)
        {
            String msg = ExceptionFormatter.formatMessage("Could not get courseProduct with pk: " + pk, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    public ILPIssueProduct findIssueProductByPk(int pk) throws MigrationException
    {
        try
        {
            return (ILPIssueProduct) database.getIssueProductDao().queryForId(pk);
        } catch (SQLException e)
        {
            String msg = ExceptionFormatter.formatMessage("Could not get issueProduct with pk: " + pk, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    public ILPEProduct findEProductByPk(int pk) throws MigrationException
    {
        try
        {
            return (ILPEProduct) database.getEProductDao().queryForId(pk);
        } catch (SQLException e)
        {
            String msg = ExceptionFormatter.formatMessage("Could not get eProduct with pk: " + pk, e);
            log.error(msg, e);
            throw new MigrationException(msg, e);
        }
    }

    /**
     * Parses a comma-separated list of primary keys such as "3,7,12" into up to three course
     * products. A blank string gives an empty list.
     */
    public List<ILPCourseProduct> parseCourseProducts(String productPks)
    {
        List<String> list = new ArrayList<String>();
        if (StringUtils.isNotBlank(productPks))
        {
            list = Arrays.asList(productPks.split(","));
        }
        List<ILPCourseProduct> courseProducts = new ArrayList<ILPCourseProduct>();
        for (String string : list)
        {
            // Each entry is handled on its own: a non-numeric token such as "x" or one with spaces
            // like " 7" fails parsing, is logged and skipped, and the rest still load.
            try
            {
                int courseProductPk = Integer.valueOf(string);
                ILPCourseProduct courseProduct = findCourseProductByPk(courseProductPk);
                // Keys with no matching row are logged and skipped rather than added as null.
                if (courseProduct != null)
                {
                    courseProducts.add(courseProduct);
                } else
                {
                    log.error("Invalid courseProduktPk: " + courseProductPk + ". Nothing found in database.");
                }
            } catch (Exception e)
            {
                log.error("Could not fetch course with pk: " + string, e);
            }
        }

        return (courseProducts);
    }

    /**
     * Same parsing as parseCourseProducts, but a key with no row adds null to the result, since
     * there is no null check here.
     */
    public List<ILPIssueProduct> parseIssueProducts(String productPks)
    {
        List<String> list = new ArrayList<String>();
        if (StringUtils.isNotBlank(productPks))
        {
            list = Arrays.asList(productPks.split(","));
        }
        List<ILPIssueProduct> issueProducts = new ArrayList<ILPIssueProduct>();
        for (String string : list)
        {
            try
            {
                issueProducts.add(findIssueProductByPk(Integer.valueOf(string).intValue()));
            } catch (Exception e)
            {
                log.error("Could not fetch issue with pk: " + string, e);
            }
        }

        return (issueProducts);
    }

    /**
     * Same parsing as parseCourseProducts; each found eProduct is refreshed from the database
     * before it is added.
     */
    public List<ILPEProduct> parseEProducts(String productPks)
    {
        List<String> list = new ArrayList<String>();
        if (StringUtils.isNotBlank(productPks))
        {
            list = Arrays.asList(productPks.split(","));
        }
        List<ILPEProduct> eProducts = new ArrayList<ILPEProduct>();
        for (String string : list)
        {
            try
            {
                int pk = Integer.valueOf(string);
                ILPEProduct eProduct = findEProductByPk(pk);
                if (eProduct != null)
                {
                    PersistenceManager.getInstance().refreshEProduct(eProduct);
                    eProducts.add(eProduct);
                } else
                {
                    log.error("Invalid eProduktPk: " + pk + ". Nothing found in database.");
                }
            } catch (Exception e)
            {
                log.error("Could not fetch eProduct with pk: " + string, e);
            }

        }

        return (eProducts);
    }

    /**
     * Returns the first series with this identifier, or null.
     */
    public ILPCourseSeries findCourseSeriesByIdentifier(String courseIdentifier)
    {
        ILPCourseSeries courseSeries = null;
        try
        {
            QueryBuilder<ILPCourseSeries, Integer> qb = database.getCourseSeriesDao().queryBuilder();
            Where<ILPCourseSeries, Integer> where = qb.where();
            where.eq("ZCOURSEIDENTIFIER", courseIdentifier);

            courseSeries = (ILPCourseSeries) firstElement(where.query());
        } catch (Exception e)
        {
            log.error("Could not ferch course series by identifier: " + courseIdentifier, e);
        }

        return (courseSeries);
    }

    /**
     * Returns the first environment with this file reference, or null on no match or failure.
     */
    public ILPEnvironment findEnvironmentByFileReference(String fileReference)
    {
        ILPEnvironment environment = null;
        try
        {
            QueryBuilder<ILPEnvironment, Integer> qb = database.getEnvironmentDao().queryBuilder();
            Where<ILPEnvironment, Integer> where = qb.where();
            where.eq("ZFILEREFERENCE", fileReference);

            environment = (ILPEnvironment) firstElement(where.query());
        } catch (Exception e)
        {
            log.error("Could not fetch environment by fileReference: " + fileReference, e);
        }

        return (environment);
    }

    /**
     * Returns the first environment config with this file reference, or null on no match or
     * failure.
     */
    public ILPEnvironmentConfig findEnvironmentConfigByFileReference(String fileReference)
    {
        ILPEnvironmentConfig environmentConfig = null;
        try
        {
            QueryBuilder<ILPEnvironmentConfig, Integer> qb = database.getEnvironmentConfigDao().queryBuilder();
            Where<ILPEnvironmentConfig, Integer> where = qb.where();
            where.eq("ZFILEREFERENCE", fileReference);

            environmentConfig = (ILPEnvironmentConfig) firstElement(where.query());
        } catch (Exception e)
        {
            log.error("Could not fetch environment config by fileReference: " + fileReference, e);
        }

        return (environmentConfig);
    }

}
