package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.LocaleManager;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import com.j256.ormlite.stmt.ColumnArg;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Process-wide singleton whose queries all go through the shared PersistenceManager; the
 * constructor is protected, so subclasses can replace it.
 */
public class BookRepository{

  static ILogger				log		= ILPLogManager.getLogger(BookRepository.class);
	
	private static BookRepository								instance		= new BookRepository();

	public static BookRepository getInstance() {
		return instance;
	}
	
	public PersistenceManager database = PersistenceManager.getInstance(); 
	protected BookRepository() {
	}
	
	/**
	 * Returns the first row when a query that should match one row matches several, logging a
	 * warning so duplicates get noticed; returns null when the list is empty.
	 */
	private <T> T firstOrNull(List<T> items) {
		if(items != null && items.size() == 1) {
			return items.get(0);
		}
		if(items.size() > 1) {
			log.warn("More than one object found (" + items.size() + "), returning first: " + items.get(0));  
			return items.get(0);
		}
		return null;
		
	}
	/**
	 * Same as firstOrNull but silent, and it also returns null for a null list.
	 */
	private <T> T firstElement(List<T> items) {
		if(items != null && items.size() == 1) {
			return items.get(0);
		}
		if(items != null && items.size() > 1) {
			return items.get(0);
		}
		return null;
		
	}
	/**
	 * Returns null for a null or empty list, otherwise the element at the highest index.
	 */
	private <T> T lastElement(List<T> items) {
		return items != null && items.size() > 0 ? items.get(items.size() - 1) : null;
	}

	// #############################################
	// ###################Course####################
	// #############################################

	@Deprecated
	ILPCourseDef createCourse(String courseId, String name, ILPCourseProduct product) throws MigrationException {
		ILPCourseDef course = new ILPCourseDef(courseId,name, product);
		try {
			database.getCourseDefDao().create(course);
			return course;
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not create course with id: " + courseId, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}

	
	public List<ILPCourseDef> getAllCourses() throws MigrationException {
		try {
			return database.getCourseDefDao().queryBuilder().orderBy("ZCOURSEID", true).query();
		} catch (Exception ex) {
			String msg = "Could not query courses";
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}

	/**
	 * Returns 0 on a database error as well as for an empty table.
	 */
	public long countCourses() {
		try {
			return database.getCourseDefDao().countOf(database.getCourseDefDao().queryBuilder().setCountOf(true).prepare());

		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not count courses", ex);
			log.error(msg, ex);
		}
		return 0;
	}

	/**
	 * Courses of loaded course-product e-products. A query failure is logged and gives an empty
	 * list.
	 */
	public List<ILPCourseDef> getLoadedCourses() {
		List<ILPCourseDef> ret = new ArrayList<ILPCourseDef>();
		try {
			List<ILPEProduct> ePs = findLoadedProducts(ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT);
			for (ILPEProduct eProduct : ePs) {
				ret.add(eProduct.getCourseProduct().getCourse());
			}
		} catch (MigrationException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not query for loaded courses", ex);
			log.error(msg, ex);
		}
		return ret;
	}
	
	/**
	 * Like getLoadedCourses, but courses without a tab order are left out.
	 */
	public List<ILPCourseDef> getLoadedCoursesWithTabOrder() {
		List<ILPCourseDef> ret = new ArrayList<ILPCourseDef>();
		try {
			List<ILPEProduct> ePs = findLoadedProducts(ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT);
			for (ILPEProduct eProduct : ePs) {
				ILPCourseDef course = eProduct.getCourseProduct().getCourse();
				if(course != null && course.getTabOrder() != null)
				ret.add(eProduct.getCourseProduct().getCourse());
			}
		} catch (MigrationException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not query for loaded courses with taborder != null", ex);
			log.error(msg, ex);
		}
		return ret;
	}

	/**
	 * Courses from the placeholder lookup, skipping e-products without a course.
	 */
	public List<ILPCourseDef> getAvailableCourses() {
		List<ILPCourseDef> ret = new ArrayList<ILPCourseDef>();
		try {
			List<ILPEProduct> ePs = findFreeNotLoadedCoursesPlaceholder(ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT);
			for (ILPEProduct eProduct : ePs) {
				ILPCourseDef course = eProduct.getCourseProduct().getCourse();
				if(course != null)
					ret.add(course);
			}
		} catch (MigrationException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not query for loaded courses", ex);
			log.error(msg, ex);
		}
		return ret;
	}

	public List<ILPCourseDef> getOwnedCourses() {
		List<ILPCourseDef> ret = new ArrayList<ILPCourseDef>();
		try {
			List<ILPEProduct> ePs = findFreeNotLoadedCourses(ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT);
			for (ILPEProduct eProduct : ePs) {
				ret.add(eProduct.getCourseProduct().getCourse());
			}
		} catch (MigrationException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not query for loaded courses", ex);
			log.error(msg, ex);
		}
		return ret;
	}
	
	// ############################################
	// ###################Course_Product###################
	// ############################################

	public List<ILPCourseProduct> findCourseProducts(String courseIdentifier, String languageCode, String mandantIdentifier) throws MigrationException {
		try {
			final Where<ILPCourseProduct, Integer> coueseProductTable = database.getCourseProductDao().queryBuilder().orderBy("ZEDITION", false).where();
			coueseProductTable.eq("ZCOURSEIDENTIFIER", courseIdentifier);
			boolean joinRequired = false;
			Where<ILPEProduct, Integer> eProducts = database.getEProductDao().queryBuilder().where();
			if (StringUtils.isNotBlank(languageCode)) {
				eProducts.eq("ZLANGUAGECODE", languageCode);
				joinRequired = true;
			}
			if (StringUtils.isNotBlank(mandantIdentifier)) {
				final Where mandantCrit = database.getMandantDao().queryBuilder().where();
				mandantCrit.eq("ZMANDANTIDENTIFIER", mandantIdentifier);
				
				final Where mCFgProducts = database.getMandantConfigDao().queryBuilder().where();
				mCFgProducts.in("ZMANDANT", mandantCrit.query());
				// and() goes in only when a language criterion already exists, because the Where
				// builder needs one between two clauses.
				if(joinRequired) {
					eProducts.and();
				}
				// The mandant criterion narrows the e-products to those whose mandant config
				// belongs to the matching mandants.
				eProducts = eProducts.in("ZMANDANTCONFIG", mCFgProducts.query());
				
			}
			// The e-product subquery is applied only when a language was given, so a mandant
			// filter alone does not reach the course product query.
			if (joinRequired) {
				coueseProductTable.and().in("ZEPRODUCT", eProducts.query());
			}
			return coueseProductTable.query();
		} catch (Exception ex) {
			String msg = "Could not query course products with courseId: " + courseIdentifier + ", language: " + languageCode + " of mandant: " + mandantIdentifier + ". "
					+ ex.getMessage();
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	
	/**
	 * Only courses with a tab order above 0 count as placed in tabs, sorted in ascending order.
	 */
	public List<ILPCourseDef> getCoursesWithTabOrder() throws MigrationException {
		try {
			return database.getCourseDefDao().queryBuilder().orderBy("ZTABORDER", true).where().gt("ZTABORDER", 0).query();
		} catch (Exception ex) {
			String msg = ExceptionFormatter.formatMessage("Could not get courses ordered by tab",ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}

	private List<ILPCourseDef> findCoursesOrderedByTab() throws MigrationException {
		try {
			return database.getCourseDefDao().queryBuilder().orderBy("ZTABORDER", true).query();
		} catch (Exception ex) {
			String msg = ExceptionFormatter.formatMessage("Could not get courses ordered by tab", ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}

	/**
	 * Returns 0 when no course has a positive tab order or when the query fails; the descending
	 * order puts the highest tab order first.
	 */
	public int getHighestTabOrder() {
		try {
			List<ILPCourseDef> courses = database.getCourseDefDao().queryBuilder().orderBy("ZTABORDER", false).where().gt("ZTABORDER", 0).query();
			if (courses.size() > 0) {
				Integer ret = courses.get(0).getTabOrder();
				return ret != null ? ret.intValue() : 0;
			}
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not get courses ordered by tab", ex);
			log.warn(msg, ex);
		}
		return 0;
	}
	
	public List<ILPEProduct> filterLastEdition(List<ILPEProduct> products)  {
		return filterEProductsByLastEdition(products, false);
	}

	/**
	 * Keeps only the newest edition of each course product per course and language, passing
	 * everything else through. The first pass records the highest edition for each key
	 * "courseIdentifier$languageCode", where a blank language counts as DE. For example, editions
	 * 3 and 5 of C1 with no language give C1$DE -> 5. A missing edition counts as 0.
	 */
	public List<ILPEProduct> filterEProductsByLastEdition(List<ILPEProduct> inEProds, boolean requireLoaded) {

		Map<String, Integer> map = new HashMap<String, Integer>(inEProds.size());
		try {
			for (ILPEProduct eProduct : inEProds) {
				try {
					if (eProduct.isCourseProduct() && eProduct.getCourseProduct() != null) {
						ILPCourseProduct courseProduct = eProduct.getCourseProduct();
						String hashKey = String.format("%s$%s", courseProduct.getCourseIdentifier(), StringUtils.isNotEmpty(eProduct.getLanguageCode()) ? eProduct.getLanguageCode()
								: "DE");
						Integer val = map.get(hashKey);
						Integer edition_I = courseProduct.getEdition();
						if(edition_I == null) {
							// Only course-based series warn about a missing edition; the others
							// are expected to have none and are silently treated as 0.
							if(courseProduct.getCourseSeries().isCourseBased()) {
							    log.warn("CourseProduct has a missing edition, defaulting to 0. " + courseProduct);
							}
							edition_I = 0;
						}
						if (val == null || val < edition_I) {
							// put greatest val
							edition_I = courseProduct.getEdition();
							if(edition_I == null) {
								edition_I = 0;
							}
							map.put(hashKey, edition_I);
						}
					}
				} catch (Exception e) {
					log.error("Could not filterEProductsByLastEdition_andAllLoaded, Skipping: " + eProduct, e);
				}
			}
			// The second pass selects products by the map built above, so both passes must build
			// the key the same way.
			List<ILPEProduct> newInEProds = new ArrayList<ILPEProduct>(inEProds.size());
			for (ILPEProduct eProduct : inEProds) {
				try {
					if (eProduct.isCourseProduct()) {
						ILPCourseProduct courseProduct = eProduct.getCourseProduct();
						if (courseProduct == null) {
							log.error("eProduct does not have a valid courseProduct: " + eProduct);
							continue;
						}
						String hashKey = String.format("%s$%s", courseProduct.getCourseIdentifier(), StringUtils.isNotEmpty(eProduct.getLanguageCode()) ? eProduct.getLanguageCode()
								: "DE");
						Integer val = map.get(hashKey);
						final boolean b = courseProduct.getEProduct().getContentStateEnum().equals(ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED) || courseProduct.getEProduct().getContentStateEnum().equals(ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED);
						// A course product is kept when requireLoaded is set and its content is
						// fully or partially loaded, when its edition matches the recorded edition
						// for its key, or when that recorded edition is 0, which means no edition
						// was known for the key.
						if ((requireLoaded && b) || val == courseProduct.getEdition() || val.intValue() == 0)
							newInEProds.add(eProduct);
					} else {
						// Products that are not course products are never filtered out.
						newInEProds.add(eProduct);
					}
				} catch (Exception e) {
					log.error("Could not filterEProductsByLastEdition_andAllLoaded, Skipping: " + eProduct, e);
				}
			}
			return newInEProds;
		} catch (Exception e) {
			// If the whole filter fails, the input list is returned unfiltered instead of an empty
			// list.
			log.error("Could not filterEProductsByLastEdition_andAllLoaded, returning all", e);
			return inEProds;
		}
	}
	
	/**
	 * Looks for a newer edition of the same course in the same language, returning the given
	 * product when none exists or the query fails. The language check comes from joining the
	 * e-product query.
	 */
	public ILPCourseProduct getLatestEdition(ILPCourseProduct product) {
		String courseIdentifier = product.getCourseIdentifier();
		String languasgeCode = product.getEProduct().getLanguageCode();
		Integer edition = product.getEdition();
		try {
			QueryBuilder<ILPEProduct, Integer> eProductQ = database.getEProductDao().queryBuilder();
			eProductQ.where().eq("ZLANGUAGECODE" , languasgeCode);

			// Sorting editions in descending order makes queryForFirst return the highest edition
			// greater than the current one.
			QueryBuilder<ILPCourseProduct, Integer> courseProductQ = database.getCourseProductDao().queryBuilder().orderBy("ZEDITION", false);
			courseProductQ.where().eq("ZCOURSEIDENTIFIER", courseIdentifier).and().gt("ZEDITION", edition);
			
			ILPCourseProduct courseProduct = courseProductQ.join(eProductQ).queryForFirst();

			if(courseProduct != null) {
			return courseProduct;
			}
		} catch (Exception e) {
			 log.error("Could not fetch courseProducts with identifier: " + courseIdentifier + ", languageCode: " + languasgeCode + ", and edition greater than: " + edition, e);
		}
		return product; //if nothing is found, return current one
	}
	
	
	/**
	 * Keeps course and issue products whose course product has cloud data. Anything collected
	 * before an exception is still returned.
	 */
	public List<ILPEProduct> filterCloudData(List<ILPEProduct> products) {
		List<ILPEProduct> filtered = new ArrayList<ILPEProduct>();
		try {
			for (ILPEProduct p : products) {
				if(p.isCourseProduct()) {
					if(p.getCourseProduct() != null && p.getCourseProduct().getHasCloudData()) {
						filtered.add(p);
					}
					
				}
				if(p.isIssueProduct()) {
					if(p.getIssueProduct().getCourseProduct().getHasCloudData()) {
						filtered.add(p);
					}
				}
			}
			return filtered;
		} catch (Exception e) {
			log.error("Could not filterEProductsByCloudData", e);
		}
		return filtered;
	}
	
	// #############################################
	// ###################ISSUE#####################
	// #############################################
	public DateTime getLastSync(ILPCourseDef course) { 
		ILPIssueDef issue = findIssueByField(course, "ZLASTSYNC", false);
		return issue != null ? issue.getLastSync() : null;
	}
	
	
	public DateTime getTouchDate(ILPCourseDef course) {
		ILPIssueDef issue = findIssueByField(course,  "ZTOUCHDATE",false);
		return issue!= null ? issue.getTouchDate() : null;
	}
	
	public DateTime getLatestSync(ILPCourseDef course) {
		ILPIssueDef issue = findIssueByField(course,  "ZLASTSYNC",true);
		return issue != null ? issue.getLastSync() : null;
	}
	
	/**
	 * Fetches at most one issue ordered by the given column; with asc false that is the highest
	 * value, with asc true the lowest.
	 */
	private ILPIssueDef findIssueByField(ILPCourseDef course, String fieldName, boolean asc) {
		List<ILPIssueDef> issues =	findIssuesOrdered(course, fieldName, asc, 1l);
		if(issues.size() > 0) {
			return issues.get(0);
		}
		return null;
	}

	/**
	 * An empty list comes back on any error, so callers cannot tell a failure from a course
	 * without issues.
	 */
	public List<ILPIssueDef> findIssuesOrdered(ILPCourseDef course, String propertyFieldName, boolean asc, Long limit) {
		try {
			QueryBuilder<ILPCourseDef, Integer> courseQuery = courseQueryBuilder(course.getCourseId(), course.getReference());
			return database.getIssueDefDao().queryBuilder().orderBy(propertyFieldName, asc).limit(limit).where().in("ZCOURSE", courseQuery).query();
		} catch (SQLException | MigrationException e) {
			log.error("Could not fetch issues of course ordered by given propertyFieldName", e);
		}
		return new ArrayList<ILPIssueDef>();
	}
	
	/**
	 * An issue is available when its e-product has a license or its content is fully or partially
	 * loaded.
	 */
	public Collection<ILPIssueDef> filterAvailableIssues(Collection<ILPIssueDef> issues) {

		Collection<ILPIssueDef> filtered = new ArrayList<ILPIssueDef>();
		for (ILPIssueDef i : issues) {
			ILPEProduct p = i.getIssueProduct().getEProduct();
			if (p.getLicense() != null || p.getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED
					|| p.getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED) {
				filtered.add(i);
			}
		}

		return filtered;

	}

	/**
	 * Course id plus reference should identify one course; if several match, the first is returned
	 * with a warning.
	 */
	public ILPCourseDef getCourseByIdAndReference(String courseId, String courseReference) throws MigrationException {
		try {
			return firstOrNull(database.getCourseDefDao().queryBuilder().orderBy("ZCOURSEID", true).where().eq("ZCOURSEID", courseId).and().eq("ZREFERENCE", courseReference).query());
		} catch (SQLException ex) {
			String msg = "Could not get course with id: " + courseId + ", reference: " + courseReference + ": " + ex.getMessage();
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	@Deprecated
	public ILPCourseDef getCourseById(String courseId) throws MigrationException {
		try {
			return firstOrNull(database.getCourseDefDao().queryBuilder().orderBy("ZCOURSEID", true).where().eq("ZCOURSEID", courseId).query());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not get course with id: " + courseId, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	public List<ILPCourseDef> getCoursesById(String courseId) throws MigrationException {
		try {
			return database.getCourseDefDao().queryBuilder().orderBy("ZEDITION", false).where().eq("ZCOURSEID", courseId).query();
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not get course with id: " + courseId, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	public ILPCourseDef getCourseByPk(int pk) throws MigrationException {
		try {
			return database.getCourseDefDao().queryForId(pk);
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not get course with pk: " + pk, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}
	/**
	 * Returns null when no course references that course product pk.
	 */
	public ILPCourseDef getCourseByCourseProductPk(int pk) throws MigrationException {
		try {
			Where<ILPCourseDef, Integer> where = database.getCourseDefDao().queryBuilder().where();
			where.eq("ZILPCOURSEPRODUCT", pk);
			return firstOrNull(where.query());
			
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not get course course product pk: " + pk, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Parses a comma-separated pk list. Entries that fail to parse or load are logged and skipped;
	 * for example, "1,x,3" yields at most two courses. Null or blank input gives an empty list.
	 */
	public List<ILPCourseDef> getCoursesByPks(String pks) {
		
		List<String> pks_ = new ArrayList<String>();
		if(StringUtils.isNotBlank(pks)) {
			pks_ = Arrays.asList(pks.split(","));
		}
		
		List<ILPCourseDef> ret = new ArrayList<ILPCourseDef>();
		for (String pk : pks_) {
			try {
				ret.add(getCourseByPk(Integer.valueOf(pk)));
			} catch (Exception e) {
				log.error("Could not fetch course with pk: " + pk, e);
			}
		}
		return ret;
	}
	public List<ILPIssueDef> getIssuesByPks(String pks) {
		
		List<String> pks_ = new ArrayList<String>();
		if(StringUtils.isNotBlank(pks)) {
			pks_ = Arrays.asList(pks.split(","));
		}
		
		List<ILPIssueDef> ret = new ArrayList<ILPIssueDef>();
		for (String pk : pks_) {
			try {
				ret.add(getIssueByPk(Integer.valueOf(pk)));
			} catch (Exception e) {
				log.error("Could not fetch course with pk: " + pk, e);
			}
		}
		return ret;
	}
	public List<ILPResource> getResourcesByPks(String pks) {
		
		List<String> pks_ = new ArrayList<String>();
		if(StringUtils.isNotBlank(pks)) {
			pks_ = Arrays.asList(pks.split(","));
		}
		List<ILPResource> ret = new ArrayList<ILPResource>();
		for (String pk : pks_) {
			try {
				ret.add(getResourceByPk(Integer.valueOf(pk)));
			} catch (Exception e) {
				log.error("Could not fetch course with pk: " + pk, e);
			}
		}
		return ret;
	}
	
	public ILPCourseDef getCourseByReference(String courseReference) throws MigrationException {
		try {
			return firstOrNull(database.getCourseDefDao().queryBuilder().orderBy("ZREFERENCE", true).where().eq("ZREFERENCE", courseReference).query());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not get course with reference: " + courseReference, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}


	/**
	 * Gets all courses with the needed languageCode
	 */
	private List<ILPCourseDef> getCoursesByLanguageCode(String languageCode) throws MigrationException {
		try { 
			return database.getCourseDefDao().queryBuilder().orderBy("ZCOURSEID", true).where().eq("ZLANGUAGECODE",languageCode).query();
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatMessage("Could not get course with languageCode: " + languageCode, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}




	// #############################################
	// ###################Others####################
	// #############################################
	public ILPCourseDef getMostAppropriateCourse(String courseIdentifier) throws MigrationException {
		ILPCourseDef ret = null;
		try {
			List<ILPCourseDef> retList = database.getCourseDefDao().queryBuilder().orderBy("ZTABORDER", false).where().eq("ZCOURSEID", courseIdentifier).query();
			
			if(retList.size() > 0) {
				String curLang = LocaleManager.getInstance().getLanguage().toUpperCase();
				for (ILPCourseDef aCourse : retList) {
					if(aCourse.equals(ILPBookRegistry.instance().getCurrentCourse())) {
						return aCourse;
					}
				}
				for (ILPCourseDef aCourse : retList) {
					if(curLang.equals(aCourse.getLanguageCode())) {
						return aCourse;
					}
				}
				
				// The fallback starts with the first row and moves to any later row with a
				// positive tab order, so the last such row in the list wins. The edition
				// comparison does not change that outcome.
				for (ILPCourseDef aCourse : retList) {
					if(ret == null) {
						ret = aCourse;
					} else if(aCourse.getTabOrder() != null && aCourse.getTabOrder() > 0 && aCourse.getEdition().intValue() > ret.getEdition().intValue()) {
						ret = aCourse;
					}
					
					else if(aCourse.getTabOrder() != null && aCourse.getTabOrder() > 0) {
						ret = aCourse;
					}
					
				}
			}
			
		} catch (Exception ex) {
			String msg = ExceptionFormatter.formatMessage("Could not fetch most appropriate course with courseId: " + courseIdentifier, ex);
			log.error(msg, ex);
		}
		return ret;
	}
	
	
	public List<ILPCourseDef> getUpdatableCourses() throws MigrationException {
		return filterCoursesWithUpdate(findCoursesOrderedByTab());
	}
	

	public List<ILPCourseDef> getFilteredCourses() throws MigrationException {
		return filterActiveCourses(findCoursesOrderedByTab());
	}
	public List<ILPCourseDef> getFilteredCoursesByTab() throws MigrationException {
		return filterActiveCourses(getCoursesWithTabOrder());
	}
	
	public boolean hasUpdateAvailable() {
		for (ILPCourseDef ilpCk : getInstance().getLoadedCourses()) {
			if(ilpCk.getEProduct().isUpdateAvailable()) {
				return true;
			}
		}
		return false;
	}
	/*
	 * Does Not restrict content state
	 */
	public boolean hasLicensedUpdate() {
		try {
			Where<ILPEProduct, Integer> WhereEProductC =database.getEProductDao().queryBuilder().where().eq("ZPRODUCTTYPE", ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT.getType()).and().isNotNull("ZLICENSE");
			Where<ILPCourseProduct, Integer> whereLatestVersionC =database.getCourseProductDao().queryBuilder().where();
			whereLatestVersionC.gt("ZCONFIGLATESTVERSION", new ColumnArg("ZCONFIGCURRENTVERSION"));
			return  whereLatestVersionC.countOf() > 0;

		} catch (Exception e) {
			log.error("Could not get licensed courses with an available update: ", e);
			return false;
		}

	}
	
	public List<ILPCourseDef> getCoursesWithUpdateAvailable() {
		List<ILPCourseDef> coursesWithUpdate = new ArrayList<ILPCourseDef>();
		for (ILPCourseDef ilpCk : getInstance().getLoadedCourses()) {
			if(ilpCk.getEProduct().isUpdateAvailable()) {
				coursesWithUpdate.add(ilpCk);
			}
		}
		return coursesWithUpdate;
	}

	/**
	 * Keeps only courses with at least one topic.
	 */
	private List<ILPCourseDef> filterCoursesWithUpdate(List<ILPCourseDef> courses) throws MigrationException {
		List<ILPCourseDef> filtered = new ArrayList<ILPCourseDef>();
		for (ILPCourseDef course : courses) {
			long cc = countTopicsOfCourse(course);
			if(cc > 0)
				filtered.add(course);
		}
		return filtered;
	}
}
