/*
 * Maps an exercise product to ZILPEXERCISEPRODUCT through ORMLite and places it in the product
 * tree. It hangs below either a course product or an issue product, owns a collection of exercise
 * definitions, and references an ILPEProduct. It answers the hierarchy queries of the abstract
 * product base: the parent comes from the course product if one is set, otherwise from the issue
 * product, and the children lists are always empty. The license lookups walk a fixed chain (own
 * license, course, issue, then the issue's course) and return the first level that meets each
 * variant's condition, while update checks are delegated to the exercise definitions.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = ILPExerciseProduct.TABLE_NAME)
public class ILPExerciseProduct extends ILPAbstractProduct
{
    private static final long serialVersionUID                 = 1L;
    
    @SuppressWarnings("unused")
    private static ILogger logger = ILPLogManager.getLogger(ILPExerciseProduct.class);

    public static final String TABLE_NAME                           = "ZILPEXERCISEPRODUCT";
    
    /**
     * Indexed and required but not unique, so several products may share one reference.
     */
    public static final String EXERCISE_REFERENCE_FIELD_NAME        = "ZEXERCISEREFERENCE";
    public static final String GROUP_FIELD_NAME                     = "ZGROUP";
    public static final String EXCERPT_FIELD_NAME                   = "ZEXCERPT";
    public static final String ISSUE_PRODUCT_FK_FIELD_NAME          = "ZISSUEPRODUCT";
    public static final String COURSE_PRODUCT_FK_FIELD_NAME         = "ZCOURSEPRODUCT";
    public static final String EPRODUCT_FK_FIELD_NAME               = "ZEPRODUCT";
    
    @DatabaseField(columnName = EXERCISE_REFERENCE_FIELD_NAME, canBeNull = false, index = true)
    private String exerciseReference;

    /**
     * Raw group number; getExerciseGroup converts it to ILPExercise.ExerciseGroup.
     */
    @DatabaseField(columnName = GROUP_FIELD_NAME, index = true)
    private Integer group;

    @DatabaseField(columnName = EXCERPT_FIELD_NAME)
    private Boolean excerpt;
    
    /**
     * Nullable link that getParent and the license methods consult after the course product.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ISSUE_PRODUCT_FK_FIELD_NAME, index = true)
    private ILPIssueProduct issueProduct;

    /**
     * Nullable link that getParent and the license methods check before the issue product.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = COURSE_PRODUCT_FK_FIELD_NAME, index = true)
    private ILPCourseProduct courseProduct;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EPRODUCT_FK_FIELD_NAME, index = true)
    private ILPEProduct eProduct;
    
    /**
     * ORMLite fills this with the definitions whose ZEXERCISEPRODUCT column points at this row. On
     * an object built with a constructor it is null until getExerciseDefinitions attaches one.
     */
    @ForeignCollectionField
    private ForeignCollection<ILPExerciseDefinition> exerciseDefinitions;

    public ILPExerciseProduct() 
    {
    }
    
    public ILPExerciseProduct(ILPEProduct eProduct)
    {
        this.eProduct = eProduct;
    }

    public ForeignCollection<ILPExerciseDefinition> getExerciseDefinitions()
    {
        if (exerciseDefinitions == null)
        {
            try
            {
                // Creates the collection lazily. The DAO attaches an empty foreign collection to
                // the field named "exerciseDefinitions", which must match the Java field name, and
                // refreshCollection then loads the rows. On SQLException the error is logged, an
                // internal-error notice is shown, and the returned field may still be null.
                PersistenceManager.getInstance().getExerciseProductDao().assignEmptyForeignCollection(this, "exerciseDefinitions");
                exerciseDefinitions.refreshCollection();
            }
            catch (SQLException e)
            {
                logger.error("Could not create empty foreign collection for exerciseProduct.exerciseDefinitions", e); 
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError"); 
            }
        }
        
        return exerciseDefinitions;
    }

    public void setExerciseDefinitions(ForeignCollection<ILPExerciseDefinition> exerciseDefinitions)
    {
        this.exerciseDefinitions = exerciseDefinitions;
    }
    
    public String getExerciseReference()
    {
        return exerciseReference;
    }

    public void setExerciseReference(String exerciseReference)
    {
        this.exerciseReference = exerciseReference;
    }
    
    public Integer getGroup()
    {
        return group;
    }

    public void setGroup(Integer group)
    {
        this.group = group;
    }
    
    /**
     * Returns null when no group is stored; otherwise it passes the number to
     * ILPExercise.ExerciseGroup.get.
     */
    public ILPExercise.ExerciseGroup getExerciseGroup()
    {
        if (group == null)
        {
            return null;
        }
        else
        {
            return ILPExercise.ExerciseGroup.get(group);
        }
    }
    
    public Boolean getExcerpt()
    {
        return excerpt;
    }

    public void setExcerpt(Boolean excerpt)
    {
        this.excerpt = excerpt;
    }
 
    public ILPIssueProduct getIssueProduct()
    {
        return issueProduct;
    }

    public void setIssueProduct(ILPIssueProduct issueProduct)
    {
        this.issueProduct = issueProduct;
    }
    
    public ILPCourseProduct getCourseProduct()
    {
        return courseProduct;
    }

    public void setCourseProduct(ILPCourseProduct courseProduct)
    {
        this.courseProduct = courseProduct;
    }
    
    public void setEProduct(ILPEProduct eProduct)
    {
        this.eProduct = eProduct;
    }
 
    @Override
    public ILPEProduct getParent()
    {
        // The course product takes priority; the issue product is used only when no course product
        // is set.
        if (getCourseProduct() != null)
        {
            return getCourseProduct().getEProduct();
        }
        else
        {
            return getIssueProduct().getEProduct();
        }
    }
    
    @Override
    public List<ILPEProduct> getLicensedChildren()
    {
        // Exercise products have no child products, so each children query returns a new empty
        // list that callers may modify freely.
        return new ArrayList<ILPEProduct>();
    }
    
    @Override
    public List<ILPEProduct> getInstalledChildren()
    {
        return new ArrayList<ILPEProduct>();
    }
    
    @Override
    public List<ILPEProduct> getChildrenWithExcerpt()
    {
        return new ArrayList<ILPEProduct>();
    }    
    
    @Override
    public ILPEProduct getEProduct()
    {
        // Reloads this row first so that the eProduct reference reflects the stored foreign key,
        // then reloads the fields of that referenced product.
        PersistenceManager.getInstance().refreshExerciseProduct(this);
        PersistenceManager.getInstance().refreshEProduct(eProduct);

        return eProduct;
    }
    
    @Override
    public boolean isUpdateAvailable()
    {
        // Returns true at the first definition that reports an update. The finally block still
        // closes the iterator on that early return, which releases the underlying database cursor.
        // Any exception while iterating is swallowed, and the method then falls through to false.
        CloseableIterator<ILPExerciseDefinition> iterator = getExerciseDefinitions().closeableIterator();
        try
        {
            while (iterator.hasNext())
            {
                ILPExerciseDefinition exerciseDefinition = iterator.next();
                if (exerciseDefinition.isUpdateAvailable())
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            // ignore
        }
        finally
        {
            try
            {
                iterator.close();
            }
            catch (IOException e)
            {
                // ignore
            }        
        }   

        return false;     
    }   
    
    @Override
    public ILPLicense determineLicense()
    {
        // Lookup order: the license on this product, then the course product, then the issue
        // product, then the issue product's course. The first non-null license wins, and the
        // result is null if none is found.
        if (getLicense() != null)
        {
            return getLicense();
        }
        
        // course
        if (getCourseProduct() != null && getCourseProduct().getLicense() != null)
        {
            return getCourseProduct().getLicense();
        }

        // issue
        if (getIssueProduct() != null && getIssueProduct().getLicense() != null)
        {
            return getIssueProduct().getLicense();
        }
        
        // issue -> course
        if (getIssueProduct() != null && getIssueProduct().getCourseProduct().getLicense() != null)
        {
            return getIssueProduct().getCourseProduct().getLicense();
        }
        
        return null;
    }    

    @Override
    public ILPLicense determineLicenseWithValidUsage()
    {
        // Follows the same chain as determineLicense, but a level counts only when
        // isLicenseUsageGranted is true on that product, and that product's license is returned.
        if (isLicenseUsageGranted())
        {
            return getLicense();
        }
        
        // course
        if (getCourseProduct() != null && getCourseProduct().isLicenseUsageGranted())
        {
            return getCourseProduct().getLicense();
        }

        // issue
        if (getIssueProduct() != null && getIssueProduct().isLicenseUsageGranted())
        {
            return getIssueProduct().getLicense();
        }
        
        // issue -> course
        if (getIssueProduct() != null && getIssueProduct().getCourseProduct().isLicenseUsageGranted())
        {
            return getIssueProduct().getCourseProduct().getLicense();
        }

        return null;
    }

    @Override
    public ILPLicense determineLicenseWithPolicyGrantedAndUsageGranted()
    {
        // Follows the same chain again, but a level counts only when its license exists and
        // reports that both policy and usage are granted.
        if (getLicense() != null && getLicense().isLicensePolicyGrantedAndUsageGranted())
        {
            return getLicense();
        }
        
        // course
        if (getCourseProduct() != null && getCourseProduct().getLicense() != null && getCourseProduct().getLicense().isLicensePolicyGrantedAndUsageGranted())
        {
            return getCourseProduct().getLicense();
        }

        // issue
        if (getIssueProduct() != null && getIssueProduct().getLicense() != null && getIssueProduct().getLicense().isLicensePolicyGrantedAndUsageGranted())
        {
            return getIssueProduct().getLicense();
        }
        
        // issue -> course
        if (getIssueProduct() != null && getIssueProduct().getCourseProduct().getLicense() != null && getIssueProduct().getCourseProduct().getLicense().isLicensePolicyGrantedAndUsageGranted())
        {
            return getIssueProduct().getCourseProduct().getLicense();
        }

        return null;
    }
    
    @Override
    public String toString()
    {
        // Leaves out the foreign references, so printing never touches linked rows.
        return "ILPExerciseProduct [exerciseReference=" + exerciseReference + ", group=" + group + ", excerpt=" + excerpt + "]";
    }   
 
}
