/*
 * Maps one row of the ZILPCOURSESERIES table to an object through ORMLite annotations. The row
 * holds an identifier, a title, a nullable course-based flag and the course products that
 * reference this series. ORMLite fills the product collection when the series is read through a
 * DAO. For an instance built by hand, getCourseProducts creates and loads the collection through
 * the shared persistence manager on first use.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable(tableName = "ZILPCOURSESERIES")
public class ILPCourseSeries extends AbstractCoreDataModel {

	private static ILogger logger = ILPLogManager.getLogger(ILPCourseSeries.class);
	/**
	 * Column names are public constants so that queries elsewhere can name the same columns the
	 * annotations below use.
	 */
	public static final String COURSE_IDENTIFIER_FIELD_NAME = "ZCOURSEIDENTIFIER";
	public static final String TITLE_FIELD_NAME = "ZTITLE";
	public static final String COURSE_BASED_FIELD_NAME = "ZCOURSEBASED";

	@DatabaseField(columnName = COURSE_IDENTIFIER_FIELD_NAME)
	private String courseIdentifier;

	@DatabaseField(columnName = TITLE_FIELD_NAME)
	private String title;

	@DatabaseField(columnName = COURSE_BASED_FIELD_NAME)
	private Boolean courseBased;

	/* ***************** Foreign collection items ********************* */

	@ForeignCollectionField
	private ForeignCollection<ILPCourseProduct> courseProducts;

	public String getCourseIdentifier() {
		return courseIdentifier;
	}

	public void setCourseIdentifier(String courseIdentifier) {
		this.courseIdentifier = courseIdentifier;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Boolean getCourseBased() {
		return courseBased;
	}

	public void setCourseBased(Boolean courseBased) {
		this.courseBased = courseBased;
	}
	
	/**
	 * Reads an unset (null) flag as false, so callers get a plain boolean without a null check;
	 * getCourseBased still returns the three-state value.
	 */
	public boolean isCourseBased() {
		if (getCourseBased() == null) {
			return false;
		}
		return getCourseBased();
	}

	public ForeignCollection<ILPCourseProduct> getCourseProducts() {
		// The field is null when this object was not loaded by ORMLite. The DAO then attaches an
		// empty collection bound to this series, and refreshCollection loads the rows that point
		// at it. On SQLException the method logs, shows an internal-error notice and returns
		// whatever the field holds, which can still be null.
		if (courseProducts == null) {
			try {
				PersistenceManager.getInstance().getCourseSeriesDao().assignEmptyForeignCollection(this, "courseProducts");
				this.courseProducts.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for eproduct.properties", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return courseProducts;
	}

	public void setCourseProducts(ForeignCollection<ILPCourseProduct> courseProducts) {
		this.courseProducts = courseProducts;
	}
}
