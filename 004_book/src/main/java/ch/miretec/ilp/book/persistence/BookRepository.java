package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPBookTypes.ContentState;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.co.ILPMigrationManager;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.mo.ILPAbstractProduct;
import ch.miretec.ilp.book.mo.ILPAccount;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPAnswer.AnswerType;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAssetDefinition;
import ch.miretec.ilp.book.mo.ILPAssetProduct;
import ch.miretec.ilp.book.mo.ILPAssetTypeDefinition;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPCourseSeries;
import ch.miretec.ilp.book.mo.ILPDestinationDefinition;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPEnvironment;
import ch.miretec.ilp.book.mo.ILPEnvironmentConfig;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseDifficultyType;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseGroup;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseSubGroup;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseType;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPExerciseProduct;
import ch.miretec.ilp.book.mo.ILPExerciseTypeDefinition;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup_User;
import ch.miretec.ilp.book.mo.ILPIdentityProvider;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPLicense.LicenseStrategy;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPLocalStoreItem;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPMandantConfig;
import ch.miretec.ilp.book.mo.ILPNews;
import ch.miretec.ilp.book.mo.ILPNote.AnnotationColor;
import ch.miretec.ilp.book.mo.ILPNote.ContentType;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPPermissionProduct;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition.PermissionKind;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition.ScopeType;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPResource.ResourceGroup;
import ch.miretec.ilp.book.mo.ILPResource.ResourceLocation;
import ch.miretec.ilp.book.mo.ILPResource.ResourceReference;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioEmbeddedContent;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPSharingTransaction_Group;
import ch.miretec.ilp.book.mo.ILPSharingTransaction_User;
import ch.miretec.ilp.book.mo.ILPSkuMapping;
import ch.miretec.ilp.book.mo.ILPSystemProperty;
import ch.miretec.ilp.book.mo.ILPTopic.TopicType;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTopicDefinition;
import ch.miretec.ilp.book.mo.ILPTopicProduct;
import ch.miretec.ilp.book.mo.ILPTopicTypeDefinition;
import ch.miretec.ilp.book.mo.ILPTransientAggregatedNote;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.SharingModel.SharingType;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.mo.lms.ILPLessonsContent;
import ch.miretec.ilp.book.mo.lms.ILPLessonsFolder;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.mo.lr.ILPFeedback;
import ch.miretec.ilp.book.mo.lr.ILPFeedbackData;
import ch.miretec.ilp.book.resource.ResourceManager;
import ch.miretec.ilp.book.scenario.ScenarioExerciseSearchManager;
import ch.miretec.ilp.book.search.AnnotationFilter;
import ch.miretec.ilp.book.search.ExerciseSearchFilter;
import ch.miretec.ilp.book.search.NoteTreeLoader;
import ch.miretec.ilp.book.search.NoteWindowState;
import ch.miretec.ilp.book.search.SearchResultIndex;
import ch.miretec.ilp.book.search.TopicSearchFilter;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.ColumnArg;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

import static ch.miretec.ilp.book.search.TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_ALL;
import static ch.miretec.ilp.book.search.TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_READ;
import static ch.miretec.ilp.book.search.TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_UNREAD;
import static ch.miretec.ilp.book.search.TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_ALL;
import static ch.miretec.ilp.book.search.TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_OWN;
import static ch.miretec.ilp.book.search.TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_RECEIVED;
import static ch.miretec.ilp.book.search.TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_SENT;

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
			String msg = ExceptionFormatter.formatException("Could not create course with id: " + courseId, ex);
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
			String msg = ExceptionFormatter.formatException("Could not count courses", ex);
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
			List<ILPEProduct> ePs = findLoadedProducts(new ILPEProduct.ProductType[] { ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT });
			for (ILPEProduct eProduct : ePs) {
				ret.add(eProduct.getCourseProduct().getCourse());
			}
		} catch (MigrationException ex) {
			String msg = ExceptionFormatter.formatException("Could not query for loaded courses", ex);
			log.error(msg, ex);
		}
		return ret;
	}

	public List<ILPCourseDef> getLoadedCourses(String mandantId) throws MigrationException {
		List<ILPCourseDef> ret = new ArrayList<ILPCourseDef>();
		for (ILPEProduct eProduct : findLoadedProducts(new ILPEProduct.ProductType[] { ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT })) {
			ILPCourseDef course = eProduct.getCourseProduct() != null ? eProduct.getCourseProduct().getCourse() : null;
			if (course != null && StringUtils.equals(mandantId, course.getMandantId())) {
				ret.add(course);
			}
		}
		return ret;
	}
	
	/**
	 * Like getLoadedCourses, but courses without a tab order are left out.
	 */
	public List<ILPCourseDef> getLoadedCoursesWithTabOrder() {
		List<ILPCourseDef> ret = new ArrayList<ILPCourseDef>();
		try {
			List<ILPEProduct> ePs = findLoadedProducts(new ILPEProduct.ProductType[] { ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT });
			for (ILPEProduct eProduct : ePs) {
				ILPCourseDef course = eProduct.getCourseProduct().getCourse();
				if(course != null && course.getTabOrder() != null)
				ret.add(eProduct.getCourseProduct().getCourse());
			}
		} catch (MigrationException ex) {
			String msg = ExceptionFormatter.formatException("Could not query for loaded courses with taborder != null", ex);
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
			List<ILPEProduct> ePs = findFreeNotLoadedCourses(new ILPEProduct.ProductType[] { ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT });
			for (ILPEProduct eProduct : ePs) {
				ILPCourseDef course = eProduct.getCourseProduct().getCourse();
				if(course != null)
					ret.add(course);
			}
		} catch (MigrationException ex) {
			String msg = ExceptionFormatter.formatException("Could not query for loaded courses", ex);
			log.error(msg, ex);
		}
		return ret;
	}

	public List<ILPCourseDef> getOwnedCourses() {
		List<ILPCourseDef> ret = new ArrayList<ILPCourseDef>();
		try {
			List<ILPEProduct> ePs = findFreeNotLoadedCourses(new ILPEProduct.ProductType[] { ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT });
			for (ILPEProduct eProduct : ePs) {
				ret.add(eProduct.getCourseProduct().getCourse());
			}
		} catch (MigrationException ex) {
			String msg = ExceptionFormatter.formatException("Could not query for loaded courses", ex);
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
			String msg = ExceptionFormatter.formatException("Could not get courses ordered by tab",ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}

	private List<ILPCourseDef> findCoursesOrderedByTab() throws MigrationException {
		try {
			return database.getCourseDefDao().queryBuilder().orderBy("ZTABORDER", true).query();
		} catch (Exception ex) {
			String msg = ExceptionFormatter.formatException("Could not get courses ordered by tab", ex);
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
			String msg = ExceptionFormatter.formatException("Could not get courses ordered by tab", ex);
			log.warn(msg, ex);
		}
		return 0;
	}
	
	public List<ILPEProduct> filterLastEdition(List<ILPEProduct> products)  {
		return filterEProductsByLastEdition(products, false);
	}

	/**
	 * Keeps the course products whose course was already used, i.e. has an issue with a touch
	 * date.
	 */
	public List<ILPEProduct> filterUsedEditions(List<ILPEProduct> products) {
		List<ILPEProduct> used = new ArrayList<ILPEProduct>();
		for (ILPEProduct eProduct : products) {
			ILPCourseProduct courseProduct = eProduct.isCourseProduct() ? eProduct.getCourseProduct() : null;
			if (courseProduct != null && courseProduct.getCourse() != null && getTouchDate(courseProduct.getCourse()) != null) {
				used.add(eProduct);
			}
		}
		return used;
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
			String msg = ExceptionFormatter.formatException("Could not get course with id: " + courseId, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	public List<ILPCourseDef> getCoursesById(String courseId) throws MigrationException {
		try {
			return database.getCourseDefDao().queryBuilder().orderBy("ZEDITION", false).where().eq("ZCOURSEID", courseId).query();
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not get course with id: " + courseId, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	public ILPCourseDef getCourseByPk(int pk) throws MigrationException {
		try {
			return database.getCourseDefDao().queryForId(pk);
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not get course with pk: " + pk, ex);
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
			String msg = ExceptionFormatter.formatException("Could not get course course product pk: " + pk, ex);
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
			String msg = ExceptionFormatter.formatException("Could not get course with reference: " + courseReference, ex);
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
			String msg = ExceptionFormatter.formatException("Could not get course with languageCode: " + languageCode, ex);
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
				String curLang = AppSettings.getInstance().getLanguage().toUpperCase();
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
			String msg = ExceptionFormatter.formatException("Could not fetch most appropriate course with courseId: " + courseIdentifier, ex);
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
			String msg = ExceptionFormatter.formatException((new StringBuilder(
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
				String[] languageCode = iterator.next();
				languageCodes.add(languageCode[0]);
			}
			// List.remove removes only the first null, which suffices because DISTINCT yields at
			// most one null row. Without it the sort below would throw on the null element.
			if (languageCodes.contains(null))
				languageCodes.remove(null);
			Collections.sort(languageCodes);
		} catch (Exception ex) {
			String msg = ExceptionFormatter.formatException((new StringBuilder(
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
			String msg = ExceptionFormatter.formatException((new StringBuilder(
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
			QueryBuilder<ILPIssueDef, Integer> issueQB = database.getIssueDefDao()
					.queryBuilder();
			List<ILPIssueDef> issues = issueQB.where().eq("ZTAG", tag).and()
					.in("ZCOURSE", qb).query();
			return firstOrNull(issues);
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException((new StringBuilder(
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
			QueryBuilder<ILPIssueDef, Integer> issueQB = database.getIssueDefDao()
					.queryBuilder();
			return issueQB.where().eq("ZTAG", tag).and().in("ZCOURSE", qb).query();
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException((new StringBuilder(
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
			QueryBuilder<ILPIssueDef, Integer> issueQB = database.getIssueDefDao().queryBuilder();
			if (StringHelper.isNotBlank(orderByColumnName)) {
				issueQB.orderBy(orderByColumnName, ascending);
			}
			return issueQB.where().eq("ZISSUEID", issueId).and().in("ZCOURSE", qb).query();
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException((new StringBuilder(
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
			QueryBuilder<ILPIssueDef, Integer> issueQB = database.getIssueDefDao().queryBuilder();
			return issueQB.where().in("ZISSUEID", issueIds).and().in("ZCOURSE", qb).query();
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException((new StringBuilder(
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
			QueryBuilder<ILPIssueDef, Integer> issueQB = database.getIssueDefDao().queryBuilder();
			List<ILPIssueDef> issues = issueQB.where().eq("ZISSUEID", issueId).and().eq("ZREFERENCE", issueReference).and()
					.in("ZCOURSE", qb).query();
			return issues;
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException((new StringBuilder(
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
				ILPIssueDef i = cursor.next();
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
			String msg = ExceptionFormatter.formatException((new StringBuilder(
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
			String msg = ExceptionFormatter.formatException("Could not get issue with issueProductPk: " + issueProductPk, e);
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
			QueryBuilder<ILPIssueDef, Integer> issueQB = dao.queryBuilder();
			issueQB.orderBy("ZISSUEID", false);
			Where<ILPIssueDef,Integer> where = issueQB.where();
			where.eq("ZDEFAULTISSUE", true);
			where.and();
			List<ILPCourseDef> courses = qb.query();
			where.in("ZCOURSE", courses);
			List<ILPIssueDef> list = where.query();
			// firstElement is used here instead of firstOrNull; its behaviour on an empty list
			// decides whether a missing default issue gives null or an error.
			return firstElement(list);
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException((new StringBuilder(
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
			QueryBuilder<ILPIssueDef, Integer> issueQB = database.getIssueDefDao().queryBuilder();
			issueQB.orderBy("ZREFERENCE", true);
			List<ILPIssueDef> issues = issueQB.where().eq("ZREFERENCE", reference).and()
					.in("ZCOURSE", qb.query()).query();
			ILPIssueDef issue = firstOrNull(issues);
			if (issue == null)
				log.warn("No issue found with reference: " + reference + ", courseId: " + courseId + ", courseReference: " + courseReference);
			return issue;
		} catch (SQLException e) {
			String msg = ExceptionFormatter.formatException((new StringBuilder(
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
				ILPIssueDef item = cursor.next();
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
				return cursor.next();
			}
			ILPIssueDef item;
			ILPEProduct eProduct;
			do {
				if (!cursor.hasNext())
					return null;
				item = cursor.next();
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
				ILPIssueDef item = cursor.next();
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
				ILPIssueDef item = cursor.next();
				if (item.equals(issue) && cursor.hasNext()) {
					item = cursor.next();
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
			QueryBuilder<ILPIssueDef, Integer> issueQB = database.getIssueDefDao()
					.queryBuilder();
			issueQB.orderBy("ZORDER", true);
			return issueQB.where().in("ZCOURSE", qb).query();
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException((new StringBuilder(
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
			String msg = ExceptionFormatter.formatException("Could not get deferredSync issues", ex);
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
	 * Aggregates the notes of every course (all note types and colours), reporting the share of
	 * courses done to the listener; an exception from one course stops the remaining ones.
	 */
	public void applyToCourses(DownloadListener listener) throws MigrationException {
		List<ILPCourseDef> courses = getAllCourses();
		int done = 0;
		for (ILPCourseDef course : courses) {
			aggregateCourseNotes(course, new AnnotationFilter());
			listener.onProgress(++done * (1.0f / courses.size()));
		}
	}

	/**
	 * Deinstalls every issue of the course, then removes its temp and resource-sync folders and
	 * migration mappings, and marks the course as not loaded. A failure on one issue is logged and
	 * the loop moves on, so one broken issue does not stop the others; any other failure is
	 * rethrown as MigrationException.
	 */
	public void deinstallCourse(final ILPCourseDef course, DownloadListener listener) throws MigrationException
	{
		// The iterator holds an open database cursor, so it is closed in the finally block whether
		// or not the loop completes.
		CloseableIterator < ILPIssueDef > closeableIterator = course.getIssues().closeableIterator();
		try
		{
			log.info(String.format(Locale.ENGLISH, "Deinstalling course: %s, %s, %s", course.getCourseId(), course.getReference(),
				course.getLanguageCode()));
			int total = course.getIssues().size();
			int i = 0;
			while (closeableIterator.hasNext())
			{
				final ILPIssueDef issue = closeableIterator.next();
				try
				{
					deinstallIssue(issue);
				}
				catch (Exception e)
				{
					log.error("Could not deinstall issue: " + issue);
				}
				if (listener != null)
				{
					// Progress is reported after each issue, before i is incremented, so with 4
					// issues the values are 0, 0.25, 0.5, 0.75 and 1.0 is never sent from here.
					// With no issues the loop body never runs, so the division by zero is never
					// reached.
					listener.onProgress(i++ * (1.0f / total));
				}
			}
			log.info("Cleaning tmp folder");
			String tmpDir = SystemHelper.tmpDirectory() + "/" + course.getCourseId();
			FileHelper.removeFileAtPath(tmpDir);
			log.info("Cleaning resourceSynch folder");
			String resourceSync = ILPBookSettingsHelper.instance().resourceSynchDirForCourse(course);
			FileHelper.removeFileAtPath(resourceSync);
			// The folders and mappings are removed only after all issues are processed, so
			// per-issue deinstallation still finds them while it runs.
			ILPMigrationManager.instance().removeMappingsForTargetCourse(course.getCourseProduct());
			course.getEProduct().setContentState(ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED);
			database.getCourseDefDao().update(course);
		}
		catch (Exception e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not deinstall course: " + course.getCourseId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
		finally
		{
			try
			{
				if (closeableIterator != null)
				{
					closeableIterator.close();
				}
			}
			catch (Exception e)
			{
				log.error("Could not close iterator: " + e.getMessage());
			}
		}
	}

	/**
	 * Removes all content of one issue in a fixed order: notes, topics, resources, answers,
	 * exercises, then blob resources. Finally it clears the sync dates and marks the issue as not
	 * loaded. Only SQLException is wrapped into MigrationException; the issue is refreshed from
	 * the database even when a step fails.
	 */
	public void deinstallIssue(final ILPIssueDef issue) throws MigrationException
	{
		try
		{
			deleteIssueNotes(issue);
			// Transactions on the shared connection source are serialized by locking that object,
			// so a concurrent transaction that also locks it cannot interleave with this one.
			synchronized (PersistenceManager.getInstance().getConnectionSource())
			{
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable < Void > ()
				{
					@Override
					public Void call() throws Exception
					{
						deleteAllTopicsOfIssue(issue);
						return null;
					}
				});
			}
			deleteIssueResources(issue);
			// Answers are deleted before their exercises, inside the same transaction, so either
			// both are removed or neither is.
			synchronized (PersistenceManager.getInstance().getConnectionSource())
			{
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable < Void > ()
				{
					@Override
					public Void call() throws Exception
					{
						deleteAnswers(issue, ILPAnswer.AnswerType.ANSWER_TYPE_ANY, ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY);
						deleteExercisesOfIssue(issue);
						return null;
					}
				});
			}
			removeBlobResources(issue);
			// Clearing both timestamps makes the issue look like it was never synced, so a later
			// install starts from scratch.
			issue.setLastUpdate((DateTime) null);
			issue.setLastSync((DateTime) null);
			issue.getEProduct().setContentState(ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED);
			database.getIssueDefDao().update(issue);
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not deinstall issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
		finally
		{
			// This reloads the issue's state from the database, so the caller's object matches
			// what was actually stored, even after a partial failure.
			PersistenceManager.getInstance().refreshIssueDef(issue);
		}
	}

	/**
	 * Commits only when count is a multiple of 50, including 0, so bulk loops can commit in
	 * batches. A failed commit is logged and not rethrown.
	 */
	public void commitPeriodically(final int count, DatabaseConnection connection)
	{
		if (count % 50 == 0)
		{
			try
			{
				connection.commit(null);
			}
			catch (SQLException e)
			{
				log.error("Could not commit database connection", e);
			}
		}
	}

	/**
	 * Gives the share of processed topics as a value from 0 to 1, e.g. 15 of 60 gives 0.25. An
	 * issue with no topics yields 0 instead of dividing by zero.
	 */
	public float getCompletionRatio(final ILPIssueDef issue) throws MigrationException
	{
		final float numTopicsOfIssue = countTopicsOfIssue(issue);
		final float numProcessedTopics = countProcessedTopicsOfIssue(issue);
		if (numTopicsOfIssue > 0)
		{
			return numProcessedTopics / numTopicsOfIssue;
		}
		else
		{
			return 0f;
		}
	}

	/**
	 * Selects only Z_PK so the builder can be used as an IN subquery. A null type means topics of
	 * any type are matched.
	 */
	/**
	 * Deletes the notes on the topics and exercises of the issue (the rows, not a soft delete).
	 */
	private void deleteIssueNotes(ILPIssueDef issue) throws SQLException, MigrationException
	{
		DeleteBuilder < ILPNote, Integer > topicNotes = database.getNoteDao().deleteBuilder();
		topicNotes.where().in("ZTOPIC", topicQueryForIssue(issue, null));
		topicNotes.delete();
		DeleteBuilder < ILPNote, Integer > exerciseNotes = database.getNoteDao().deleteBuilder();
		exerciseNotes.where().in("ZEXERCISE", issueExerciseIdQuery(issue, null));
		exerciseNotes.delete();
	}

	/**
	 * Deletes the resource rows of the issue; their files go with removeBlobResources.
	 */
	private void deleteIssueResources(ILPIssueDef issue) throws SQLException
	{
		DeleteBuilder < ILPResource, Integer > deleteBuilder = database.getResourceDao().deleteBuilder();
		deleteBuilder.where().eq("ZISSUE", issue.getPk());
		deleteBuilder.delete();
	}

	/**
	 * Removes the issue's blob directory from disk; a failure is only logged.
	 */
	private void removeBlobResources(ILPIssueDef issue)
	{
		String path = null;
		try
		{
			path = ILPBookSettingsHelper.instance().blobsDirForIssue(issue);
			FileHelper.removeFileAtPath(path);
		}
		catch (Exception e)
		{
			log.warn("Could not remove blob resources of issue: " + issue + " at " + path, e);
		}
	}

	/**
	 * All topics of the issue, of every type.
	 */
	public List < ILPTopic > getAllTopicsOfIssue(ILPIssueDef issue) throws MigrationException
	{
		try
		{
			return database.getTopicDao().queryBuilder().where().eq("ZISSUE", issue.getPk()).query();
		}
		catch (SQLException e)
		{
			String msg = ExceptionFormatter.formatException("Could not get topics of issue: " + issue, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}

	public List < ILPTopic > findTopicsByNodeId(String nodeId) throws SQLException
	{
		return database.getTopicDao().queryBuilder().where().eq("ZNODEID", nodeId).query();
	}

	private QueryBuilder < ILPTopic, Integer > topicQueryForIssue(final ILPIssueDef issue, ILPTopic.TopicType type) throws MigrationException
	{
		QueryBuilder < ILPTopic, Integer > topicQueryBuilder = database.getTopicDao().queryBuilder();
		topicQueryBuilder.selectColumns("Z_PK");
		try
		{
			Where < ILPTopic, Integer > where = topicQueryBuilder.where().eq("ZISSUE", issue.getPk());
			if (type != null)
			{
				where.and().eq("ZTYPE", type.getCode());
			}
			return topicQueryBuilder;
		}
		catch (SQLException e)
		{
			log.error("Could not query for topics of issue: " + issue, e);
			throw new MigrationException(e);
		}
	}

	/**
	 * The issues are resolved through a subquery on the course, so topics from all of its issues
	 * are matched in a single query.
	 */
	private QueryBuilder < ILPTopic, Integer > topicQueryForCourse(final ILPCourseDef course, ILPTopic.TopicType type) throws MigrationException
	{
		final QueryBuilder < ILPIssueDef, Integer > issueQueryBuilder = this.issueQueryBuilder(course);
		QueryBuilder < ILPTopic, Integer > topicQueryBuilder = database.getTopicDao().queryBuilder();
		topicQueryBuilder.selectColumns("Z_PK");
		try
		{
			Where < ILPTopic, Integer > where = topicQueryBuilder.where().in("ZISSUE", issueQueryBuilder.query());
			if (type != null)
			{
				where.and().eq("ZTYPE", type.getCode());
			}
			return topicQueryBuilder;
		}
		catch (SQLException e)
		{
			log.error("Could not query for topics of course: " + course, e);
			throw new MigrationException(e);
		}
	}

	public List < ILPTopic > getOrderedTopics(final ILPIssueDef issue) throws MigrationException
	{
		try
		{
			return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", issue.getPk())
				.query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get topics of issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	public List < ILPExercise > getOrderedExercises(final ILPIssueDef issue) throws MigrationException
	{
		try
		{
			return database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", issue.getPk())
				.query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get exercises of issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	public List < ILPTopic > getVisibleTopics(final ILPIssueDef issue) throws MigrationException
	{
		try
		{
			// ORMLite keeps clauses on a stack: or(2) joins the last two clauses, so a topic
			// counts as not deleted and not hidden when the flag is either NULL or false.
			return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().isNull("ZTOPICDELETED")
				.eq("ZTOPICDELETED", false).or(2).and().isNull("ZHIDDEN").eq("ZHIDDEN", false).or(2).and().eq("ZISSUE", issue.getPk()).and()
				.isNotNull("ZTITLE").query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get topics of issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	public List < ILPTopic > getNonEmptyTopics(final ILPIssueDef issue) throws MigrationException
	{
		try
		{
			return database.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().eq("ZISSUE", issue.getPk()).and()
				.isNotNull("ZTITLE").query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get not-empty topics of issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	public List < ILPTopic > getProcessedTopics(final ILPIssueDef issue) throws MigrationException
	{
		return getTopicsByProcessed(issue, true);
	}

	/**
	 * Each condition pushes one clause onto the ORMLite stack, and clauses counts them so that
	 * and(clauses) at the end joins exactly that many. Every branch that adds a condition must
	 * increment it, or the final and() will take the wrong number of entries.
	 */
	public List < ILPTopic > getFilteredTopics(final ILPIssueDef issue, TopicSearchFilter searchFilter) throws MigrationException
	{
		try
		{
			// Issue and non-null title always apply, so the count starts at 2.
			Where < ILPTopic, Integer > builder = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where();

			// number of clauses that are joined with AND at the end
			int clauses = 0;
			builder.eq("ZISSUE", issue.getPk());
			clauses++;
			builder.isNotNull("ZTITLE");
			clauses++;

			// filter by processed
			if (searchFilter.getProcessedFilter() != TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_ALL)
			{
				if (searchFilter.getProcessedFilter() == TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_READ)
				{
					builder.eq("ZPROCESSED", true);
					clauses++;
				}
				else if (searchFilter.getProcessedFilter() == TopicSearchFilter.ProcessedFilter.SHOW_TOPIC_PROCESSED_UNREAD)
				{
					// or() followed by isNull folds the preceding eq into a single OR clause, so
					// unread counts as one clause and covers both false and NULL.
					builder.eq("ZPROCESSED", false);
					builder.or().isNull("ZPROCESSED");
					clauses++;
				}
			}
			// filter by shared
			if (searchFilter.getSharedFilter() != TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_ALL)
			{
				if (searchFilter.getSharedFilter() == TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_OWN)
				{
					builder.eq("ZUSERTOPIC", true);
					clauses++;
				}
				else if (searchFilter.getSharedFilter() == TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_RECEIVED)
				{
					builder.eq("ZSHARINGTYPE", SharingModel.SharingType.SHARING_TYPE_RECEIVED.getCode());
					clauses++;
				}
				else if (searchFilter.getSharedFilter() == TopicSearchFilter.SharedFilter.SHOW_USER_TOPIC_SHARED_SENT)
				{
					builder.eq("ZSHARINGTYPE", SharingModel.SharingType.SHARING_TYPE_SENT.getCode());
					clauses++;
				}
			}
			if (searchFilter.isBookmarkedOnly())
			{
				builder.eq("ZBOOKMARKED", true);
				clauses++;
			}
			// filter by level
			List < ILPClassification > levels = searchFilter.getLevels();
			// Level and classification filters are applied as lists of topic keys gathered per
			// classification. The same key may appear more than once, which does not change an IN
			// match.
			if (levels != null && !levels.isEmpty())
			{
				List < Integer > topicsIdList = new ArrayList < Integer > ();
				for (ILPClassification classification : levels)
				{
					List < ILPTopic > topics = database.getTopicsByClassificationAndIssue(classification, issue);
					for (ILPTopic topic : topics)
					{
						topicsIdList.add(topic.getPk());
					}
				}
				builder.in("Z_PK", topicsIdList);
				clauses++;
			}

			// filter by topic classification
			List < ILPClassification > classifications = searchFilter.getClassifications();
			if (classifications != null && !classifications.isEmpty())
			{
				List < Integer > topicsIdList = new ArrayList < Integer > ();
				for (ILPClassification classification : classifications)
				{
					List < ILPTopic > topics = database.getTopicsByClassificationAndIssue(classification, issue);
					for (ILPTopic topic : topics)
					{
						topicsIdList.add(topic.getPk());
					}
				}
				builder.in("Z_PK", topicsIdList);
				clauses++;
			}
			// With no optional filters this is and(2): issue AND title not null.
			builder.and(clauses);
			return builder.query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get unprocessed topics of issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	/**
	 * The three pushed clauses are joined by and(3). In the unprocessed branch, or() has already
	 * merged the eq and isNull into one clause, so the count stays at 3.
	 */
	public List < ILPTopic > getTopicsByProcessed(final ILPIssueDef issue, boolean processed) throws MigrationException
	{
		try
		{
			Where < ILPTopic, Integer > builder = database.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where();
			if (processed)
			{
				builder.eq("ZISSUE", issue.getPk());
				builder.isNotNull("ZTITLE");
				builder.eq("ZPROCESSED", true);

			}
			else
			{
				builder.eq("ZISSUE", issue.getPk());
				builder.isNotNull("ZTITLE");
				builder.eq("ZPROCESSED", false).or().isNull("ZPROCESSED");
			}
			builder.and(3);
			return builder.query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get unprocessed topics of issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	public long countAliasTopics(final ILPTopic topic)
	{
		try
		{
			// Counts topics whose ZALIASFOR points to this topic. A query error is logged and
			// reported as 0.
			return database.getTopicDao().queryBuilder().where().eq("ZALIASFOR", topic.getPk()).countOf();
		}
		catch (SQLException e)
		{
			log.error("Could not count aliasTopics for topic: " + topic, e);
			return 0;
		}
	}

	public List < ILPTopic > getUnprocessedTopics(final ILPIssueDef issue) throws MigrationException
	{
		try
		{
			// This matches only ZPROCESSED = 0; rows where it is NULL are not returned.
			return database.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().eq("ZISSUE", issue.getPk()).and()
				.isNotNull("ZTITLE").and().eq("ZPROCESSED", 0).query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get unprocessed topics of issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	public List < ILPTopic > getNonEmptyTopicsSorted(final ILPIssueDef issue, String sort) throws MigrationException
	{
		try
		{
			return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", issue.getPk()).and()
				.isNotNull("ZTITLE").query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get not-empty topics of issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	public List < ILPTopic > getBookmarkedTopics(final ILPIssueDef issue) throws MigrationException
	{
		try
		{
			return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", issue.getPk()).and()
				.isNotNull("ZTITLE").and().eq("ZBOOKMARKED", true).query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get bookmarked topics of issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	public List < ILPTopic > getBookmarkedTopicsOfCourse(ILPCourseDef course) throws MigrationException
	{
		return queryBookmarkedTopics(course, "ZORDER", true);
	}

	/**
	 * Collects the keys of all issues in the course and fetches their bookmarked, titled topics in
	 * a single query, in the requested order.
	 */
	public List < ILPTopic > queryBookmarkedTopics(ILPCourseDef course, String ordering, boolean orderAsc) throws MigrationException
	{
		try
		{
			List < ILPTopic > topics = new ArrayList < ILPTopic > ();
			List < Integer > issueIdList = new ArrayList < Integer > ();
			for (ILPIssueDef issue : course.getIssues())
			{
				issueIdList.add(issue.getPk());
			}
			topics.addAll(
				database.getTopicDao().queryBuilder().orderBy(ordering, orderAsc).where().in("ZISSUE", issueIdList).and().isNotNull(
					"ZTITLE").and().eq("ZBOOKMARKED", true).query());

			return topics;
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get bookmarked topics of course: " + course.getCourseId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	public List < ILPExercise > getBookmarkedExercisesOfCourse(ILPCourseDef course) throws MigrationException
	{
		return queryBookmarkedExercises(course, "ZORDER", true);
	}

	/**
	 * Exercises count as bookmarked when they have a bookmark colour index, not a boolean flag.
	 */
	public List < ILPExercise > queryBookmarkedExercises(ILPCourseDef course, String ordering, boolean orderAsc) throws MigrationException
	{
		try
		{
			List < ILPExercise > exercises = new ArrayList < ILPExercise > ();
			List < Integer > issueIdList = new ArrayList < Integer > ();
			for (ILPIssueDef issue : course.getIssues())
			{
				issueIdList.add(issue.getPk());
			}
			exercises.addAll(database.getExerciseDao().queryBuilder().orderBy(ordering, orderAsc).where().in("ZISSUE", issueIdList)
				.and().isNotNull("ZTITLE").and().isNotNull("ZBOOKMARKCOLORINDEX").query());

			return exercises;
		}
		catch (Exception e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get bookmarked exercises of course: " + course.getCourseId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	private List < ILPTopic > getRecentlyAccessedTopics(final ILPIssueDef issue, Long limitSize) throws MigrationException
	{
		try
		{
			// Newest access comes first, and at most limitSize rows are returned. Topics that were
			// never accessed are excluded.
			return database.getTopicDao().queryBuilder().orderBy("ZLASTACCESS", false).limit(limitSize).where().eq("ZISSUE",
				issue.getPk()).and().isNotNull("ZLASTACCESS").query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get last accessed topics of issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	public List < ILPTopic > getUserTopics(final ILPIssueDef issue) throws MigrationException
	{
		try
		{
			// User topics are those the user owns (ZUSERTOPIC) whose sharing type is NULL or
			// anything other than received. or(2) groups the two sharing clauses.
			return
				database.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().isNull("ZSHARINGTYPE").ne("ZSHARINGTYPE",
				SharingModel.SharingType.SHARING_TYPE_RECEIVED.getCode()).or(2).and().eq("ZISSUE", issue.getPk()).and().eq("ZUSERTOPIC", true).query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get user topics of issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	public List < ILPTopic > getStatefulTopics(final ILPIssueDef issue) throws MigrationException
	{
		try
		{
			// A topic is stateful when any of the four user-state columns is set. or(4) joins
			// those four clauses before the issue condition is ANDed on.
			return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().isNotNull("ZBOOKMARKED").isNotNull(
				"ZSELECTED").isNotNull("ZPROCESSED").isNotNull("ZTOPICDELETED").or(4).and().eq("ZISSUE", issue.getPk()).query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get user topics of issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	public List < ILPIssueDef > getDownloadableIssues(String courseId, String reference) throws MigrationException
	{
		try
		{
			final ILPCourseDef course = getCourseByIdAndReference(courseId, reference);
			// Only issues flagged as available for download are returned, in course order.
			return database.getIssueDefDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZCOURSE", course.getPk())
				.and().eq("ZAVAILABLEFORDOWNLOAD", true).query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get downloadable issues of course: " + courseId, e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	private List < ILPResource > getDownloadableResources(ILPIssueDef issue) throws MigrationException
	{
		try
		{
			// This uses the explicit form of and()/or(), which takes clause arguments, so no
			// clause count is needed. It matches the issue's resources in any of the four asset or
			// media-edit locations, sorted by media type.
			Where < ILPResource, Integer > where = database.getResourceDao().queryBuilder().orderBy("ZMEDIATYPE", true).where();

			where.and(where.eq("ZISSUE", issue.getPk()),
				where.or(
					where.eq("ZRESOURCELOCATION", ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_LOCAL.getCode()),
					where.eq("ZRESOURCELOCATION", ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_SERVER.getCode()),
					where.eq("ZRESOURCELOCATION", ILPResource.ResourceLocation.RESOURCE_LOCATION_MEDIA_EDIT_LOCAL.getCode()),
					where.eq("ZRESOURCELOCATION", ILPResource.ResourceLocation.RESOURCE_LOCATION_MEDIA_EDIT_SERVER.getCode())));

			return where.query();
		}
		catch (SQLException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get downloadable resources of issue: " + issue.getIssueId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	/**
	 * Concatenates the per-issue results in the order of course.getIssues(). A failure on any
	 * issue aborts the whole call.
	 */
	public List < ILPResource > getDownloadableResourcesOfCourse(final ILPCourseDef course) throws MigrationException, SQLException
	{
		try
		{
			Collection < ILPIssueDef > issues = course.getIssues();
			List < ILPResource > resources = new ArrayList < ILPResource > ();
			for (ILPIssueDef issue : issues)
			{
				resources.addAll(getDownloadableResources(issue));
			}
			return resources;
		}
		catch (MigrationException e)
		{
			String excMessage = ExceptionFormatter.formatException("Could not get downloadable resources of course: " + course.getCourseId(), e);
			log.error(excMessage, e);
			throw new MigrationException(excMessage, e);
		}
	}

	/**
	 * Returns null both when no row exists and when the query fails.
	 */
	public ILPTopic getTopicByPk(int pk)
	{
		try
		{
			return database.getTopicDao().queryForId(pk);
		}
		catch (Exception e)
		{
			log.error("Could not fetch topic with pk: " + pk, e);
			return null;
		}
	}

	public ILPTopic getTopicByNodeId(String nodeId, ILPCourseDef course)
	{
		try
		{
			// Returns the first non-deleted topic with this node id among the course's issues, or
			// null if there is none or on error.
			return firstElement(database.getTopicDao().queryBuilder().where().isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2)
				.and().eq("ZNODEID", nodeId).and().in("ZISSUE", this.issueQueryBuilder(course).query()).query());
		}
		catch (Exception e)
		{
			log.error("Could not fetch topic with nodeId: " + nodeId, e);
			return null;
		}
	}

	public List < ILPTopic > getTopicsByNodeId(String nodeId)
	{
		try
		{
			// Searches every course and ignores the deleted flag. On error an empty list is
			// returned, so callers cannot tell a failure apart from no match.
			return database.getTopicDao().queryBuilder().where().eq("ZNODEID", nodeId).query();
		}
		catch (Exception e)
		{
			log.error("Could not fetch topics with nodeId: " + nodeId, e);
			return new ArrayList < ILPTopic > ();
		}
	}

	/**
	 * Returns topics of the issue that carry a node id, in ZORDER order. On any failure it logs
	 * and returns an empty list instead of throwing.
	 */
	public List<ILPTopic> findNodeTopics(ILPIssueDef def)
	{
		List<ILPTopic> topics = new ArrayList<>();
		try
		{
			topics = database.getTopicDao().queryBuilder().orderBy("ZORDER",true).where().eq("ZISSUE", def.getPk()).and().isNotNull("ZNODEID").query();
			return topics;
		}
		catch (Exception e)
		{
			log.error("Could not fetch exercises with not empty nodeIds from issue: " + def, e);
		}
		return topics;
	}

	/**
	 * Returns null when the lookup fails or finds nothing; errors are logged, not propagated.
	 */
	public ILPTopic findTopicByNodeId(String nodeId) {
		try {
			return firstElement(findTopicsByNodeId(nodeId));
		} catch (Exception e) {
			log.error("Could not fetch topic with nodeId: " + nodeId, e);
		}

		return null;
	}

	/**
	 * Any exception, not only SQLException, is wrapped in a MigrationException. With several
	 * selected topics, the one with the lowest ZORDER wins.
	 */
	public ILPTopic findSelectedTopic(ILPIssueDef def) throws MigrationException {
		try {
			return firstElement(database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", def.getPk()).and().eq("ZSELECTED", true).query());
		} catch (Exception e) {
			String message = ExceptionFormatter.formatException("Could not get selected topic of issue: " + def, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	private List<ILPTopic> findSelectedTopics(ILPIssueDef def) throws MigrationException {
		try {
			return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", def.getPk()).and().eq("ZSELECTED", true).query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get selected topics of issue: " + def.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public List<ILPTopic> findTopicsByTitleAndLevel(String title, int level, ILPIssueDef def)
			throws MigrationException {
		try {
			// The SelectArg binds the title as a query parameter rather than placing it in the SQL
			// text. Its value may be set after the Where is built, because it is read when the
			// query runs.
			SelectArg titleArg = new SelectArg();

			Where<ILPTopic, Integer> query = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", def.getPk()).and().eq("ZTITLE", titleArg).and()
					.eq("ZLEVEL", level);
			titleArg.setValue(title);
			return query.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topics of issue: " + def.getIssueId() + " with title: " + title + " and level: " + level, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public List<ILPTopic> findTopicsByTitle(String title, ILPIssueDef def)
			throws MigrationException {
		try {
			SelectArg titleArg = new SelectArg();

			// topics not marked as deleted
			Where<ILPTopic, Integer> query = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().isNull("ZTOPICDELETED")
					.eq("ZTOPICDELETED", false).or(2).and().eq("ZISSUE", def.getPk()).and().eq("ZTITLE", titleArg);
			titleArg.setValue(title);
			return query.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topics of issue: " + def.getIssueId() + " with title: " + title, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public ILPTopic findTopicByTitle(String title, ILPIssueDef def)
			throws MigrationException {

		List<ILPTopic> topics = findTopicsByTitle(title, def);
		return firstOrNull(topics);
	}

	private List<ILPTopic> findFirstTopic(ILPIssueDef def) throws MigrationException {
		return getRecentlyAccessedTopics(def, (Long) null);
	}

	/**
	 * Results are sorted by ZSUBORDER, so the order-only lookups return the group head first.
	 */
	public List<ILPTopic> findTopicsByOrder(Integer order, ILPIssueDef def) throws MigrationException {
		try {
			return database.getTopicDao().queryBuilder().orderBy("ZSUBORDER", true).where().eq("ZISSUE", def.getPk()).and().eq("ZORDER", order).query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topic with order: " + order + " of issue: " + def.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public ILPTopic findTopicByOrder(Integer order, ILPIssueDef def) throws MigrationException {
		return firstElement(findTopicsByOrder(order, def));
	}

	public ILPTopic findTopicByOrderAndSubOrder(Integer order, Integer subOrder, ILPIssueDef def, boolean loosely)
			throws MigrationException {
		try {
			// A null or 0 subOrder means the order alone identifies the topic, so the lookup falls
			// back to ZORDER and returns the lowest ZSUBORDER.
			if (subOrder == null || subOrder == 0) return findTopicByOrder(order, def);
			List<ILPTopic> topics = database.getTopicDao().queryBuilder().where().eq("ZISSUE", def.getPk()).and().eq("ZORDER", order).and().eq("ZSUBORDER", subOrder).query();

			if (topics != null && topics.size() == 1) return topics.get(0);

			// several matches: prefer the first one without a reference
			if (topics.size() > 1 && loosely) {
				for (ILPTopic topic : topics) {
					if (StringUtils.isEmpty(topic.getReference())) {
						log.warn("More than one object found (" + topics.size() + "), returning first with empty reference: " + topic);
						return topic;
					}
				}

				return topics.get(0);
			}

			return firstOrNull(topics);

		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topic with order: " + order + " of issue: " + def.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public ILPTopic findTopicByOrderSubOrderAndLevel(Integer order, Integer subOrder, Integer level, ILPIssueDef def) throws MigrationException {
		try {
			// Level is ignored when subOrder is null or 0, because the order-only lookup is used
			// instead.
			if (subOrder == null || subOrder == 0) return findTopicByOrder(order, def);
			final List<ILPTopic> topics = database.getTopicDao().queryBuilder().where().eq("ZISSUE", def.getPk()).and().eq("ZORDER", order).and().eq("ZSUBORDER", subOrder).and().eq("ZLEVEL", level).query();

			if (topics != null && topics.size() == 1) return topics.get(0);

			return firstOrNull(topics);
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topic with order: " + order + ", level + " + level + " of issue: " + def.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public ILPTopic findTopicByOrderSubOrderAndAccessPath(Integer order, Integer subOrder, String accessPath, ILPIssueDef def) throws MigrationException {
		try {
			// Access path is ignored when subOrder is null or 0, for the same reason.
			if (subOrder == null || subOrder == 0) return findTopicByOrder(order, def);
			final List<ILPTopic> topics = database.getTopicDao().queryBuilder().where().eq("ZISSUE", def.getPk()).and().eq("ZORDER", order).and().eq("ZSUBORDER", subOrder).and().eq("ZACCESSPATH", accessPath).query();

			if (topics != null && topics.size() == 1) return topics.get(0);

			return firstOrNull(topics);
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topic with order: " + order + ", accessPath + " + accessPath + " of issue: " + def.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	/**
	 * Returns the neighbouring topic of current in reading order within the same issue, or null
	 * when there is none. Forward sorts ascending on ZORDER then ZSUBORDER and backward sorts
	 * descending, so queryForFirst yields the nearest candidate. Only topics with a title, not
	 * deleted and not an alias are eligible. Any failure, including the wrapped
	 * MigrationException, is swallowed below and ends as null.
	 */
	public ILPTopic findSuccessor(ILPTopic current, boolean forward) throws MigrationException {
		ILPTopic successor = null;
		try {
			try {
				Where<ILPTopic, Integer> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", forward).orderBy("ZSUBORDER", forward).where();
				Integer subOrder = current.getSubOrder();
				// A null subOrder is treated as 0, so such a topic counts as the head of its order
				// group.
				if (subOrder == null) subOrder = 0;

				// Forward takes a later sub-topic of the same order or any later order. For order
				// 3 and subOrder 2 this matches (3,3) and (4,0); the ascending sort puts (3,3)
				// first.
				if (forward) {
					where.or(
							where.and(
									where.eq("ZORDER", current.getOrder()), where.gt("ZSUBORDER", subOrder)
							), where.gt("ZORDER", current.getOrder())
					);
				} else {
					// Backward from a sub-topic that is not an alias, earlier sub-topics of the
					// same order also count, including rows whose ZSUBORDER is null. From a head
					// topic or an alias, only lower orders are searched.
					if (subOrder != 0 && current.getAliasFor() == null) {
						where.or(
								where.and(
										where.eq("ZORDER", current.getOrder()), where.or(where.lt("ZSUBORDER", subOrder), where.isNull("ZSUBORDER"))
								), where.lt("ZORDER", current.getOrder())
						);
					} else {
						where.lt("ZORDER", current.getOrder());
					}

				}
				where.and(where, where.and(where.eq("ZISSUE", current.getIssue().getPk()), where.isNotNull("ZTITLE"), where.or(where.isNull("ZTOPICDELETED"), where.eq("ZTOPICDELETED", false)), where.isNull("ZALIASFOR")));

				successor = where.queryForFirst();

			} catch (SQLException e) {
				String message = ExceptionFormatter.formatException("Could not get successor of topic " + current, e);
				log.error(message, e);
				throw new MigrationException(message, e);
			}
		} catch (Throwable e) {
			// any failure yields null
		}
		return successor;
	}

	public ILPTopic findTopicByReference(String reference, ILPIssueDef def) throws MigrationException {
		try {
			// Aliases are dropped only when a non-alias match exists, so an alias can still be
			// returned when it is the sole match.
			return firstOrNull(
					withoutAliases(
							database.getTopicDao().queryBuilder().where().isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2).and().eq("ZISSUE", def.getPk())
									.and().eq("ZREFERENCE", reference).query()
					)
			);
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not fetch topic with reference: " + reference + " of issue: " + def.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	// falls back to the full list when every topic is an alias
	private List<ILPTopic> withoutAliases(List<ILPTopic> topics) {

		List<ILPTopic> copy = new ArrayList<ILPTopic>();
		for (ILPTopic t : topics)
			if (!t.isAliasTopic())
				copy.add(t);
		if (copy.isEmpty()) return topics;
		return copy;
	}

	public ILPTopic findTopicByReferenceInCourse(String reference, ILPCourseDef course) throws MigrationException {
		try {
			return firstOrNull(
					database.getTopicDao().queryBuilder().where().eq("ZREFERENCE", reference).and().in("ZISSUE", issueQueryBuilder(course).query())
							.query()
			);
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not fetch topic with reference: " + reference + " of course: " + course, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public ILPTopic findTopicByReferenceLike(String reference, ILPIssueDef def)
			throws MigrationException {
		try {
			// The reference is used as the LIKE pattern exactly as given. Wildcards such as % must
			// come from the caller; without them this acts as an equality test.
			SelectArg refLike = new SelectArg();
			refLike.setValue(reference);
			List<ILPTopic> topics = database.getTopicDao().queryBuilder().where().eq("ZISSUE", def.getPk()).and().like("ZREFERENCE", refLike).query();
			return firstOrNull(topics);
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not fetch topic with reference like: " + reference + " of issue: " + def.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public ILPTopic findTopicByReferenceLikeInCourse(String reference, ILPCourseDef course)
			throws MigrationException {
		try {
			SelectArg refLike = new SelectArg();
			refLike.setValue(reference);
			List<ILPTopic> topics = database.getTopicDao().queryBuilder().where().like("ZREFERENCE", refLike).and().in("ZISSUE", issueQueryBuilder(course).query()).query();
			return firstOrNull(topics);
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not fetch topic with reference like: " + reference + " of course: " + course, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	/**
	 * Takes the first element of the issue's foreign collection in that collection's iteration
	 * order, not by ZORDER.
	 */
	public ILPTopic getFirstTopic(ILPIssueDef def) throws MigrationException {
		return (ILPTopic) firstItemOf(def.getTopics());
	}

	/**
	 * Returns the first element of the collection, or null when it is empty. The iterator is
	 * closed in finally on every path, so the underlying database cursor is released even when
	 * next() throws.
	 */
	private Object firstItemOf(ForeignCollection<?> foreignCollection) {
		CloseableIterator<?> iterator = foreignCollection.closeableIterator();
		try {
			if (!iterator.hasNext()) {
				return null;
			}
			return iterator.next();
		} finally {
			try {
				if (iterator != null) {
					iterator.close();
				}
			} catch (IOException e) {
				log.warn("Could not close iterator of items: " + e.getMessage());
			}
		}
	}

	public ILPTopic findResourceTopic(String href, ILPIssueDef def) throws MigrationException {
		ILPResource resource = findResourceWithFallback(href, def);
		if (resource != null) {
			// The topic reached through the resource is refreshed before it is returned, so
			// callers get its stored fields rather than only its key.
			database.refreshTopic(resource.getTopic());
			return resource.getTopic();
		} else {
			return null;
		}
	}

	public ILPTopic findTopicByTag(String tag, ILPIssueDef def) throws MigrationException {
		try {
			SelectArg tagArgument = new SelectArg();

			// isNull(...).eq(...).or(2) joins the last two clauses into "ZTOPICDELETED is null or
			// false", which is then ANDed with the issue and tag tests.
			Where<ILPTopic, Integer> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2)
					.and().eq("ZISSUE", def.getPk()).and().eq("ZTAG", tagArgument);
			tagArgument.setValue(tag);
			List<ILPTopic> topics = where.query();
			// no exact match: look for the tag inside a "|"-separated tag list
			if (topics.size() == 0 && !tag.startsWith("|")) {
				// Turns the tag into a LIKE pattern for one entry of a "|"-separated list. For
				// example, "a" becomes "%|a|%", which matches "|x|a|y|".
				tag = String.format("%%|%s|%%", tag);
				SelectArg tagArgumentLike = new SelectArg();
				where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", def.getPk()).and().like("ZTAG", tagArgumentLike);
				tagArgumentLike.setValue(tag);
				topics = where.query();
			}
			return firstElement(topics);
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topic with tag: " + tag + " of issue: " + def.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public ILPTopic findTopicByTagInCourse(String tag, ILPCourseDef course) throws MigrationException {
		BookRepository base = this;
		ILPTopic topic = null;
		try {
			PersistenceManager db = base.database;

			// A tag that already starts with "|" is used unchanged as the LIKE pattern. Any other
			// tag is wrapped as "%|tag|%".
			if (!tag.startsWith("|")) {
				tag = String.format("%%|%s|%%", tag);
			}
			QueryBuilder<ILPIssueDef, Integer> issueQueryBuilder = this.issueQueryBuilder(course);
			SelectArg tagArgument = new SelectArg();
			Where<ILPTopic, Integer> where = db.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().like("ZTAG", tagArgument).and().in("ZISSUE", issueQueryBuilder.query());
			tagArgument.setValue(tag);

			List<ILPTopic> topics = where.query();

			topic = firstElement(topics);

		} catch (Exception e) {
			String message = ExceptionFormatter.formatException("Could not get topic matching tag: " + tag + " of course: " + course.getCourseId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topic;
	}

	public ILPTopic findTopicByTagInIssue(String tag, ILPIssueDef issue) throws MigrationException {
		BookRepository base = this;
		ILPTopic topic = null;
		try {
			PersistenceManager db = base.database;

			// This uses the same pattern rule as findTopicByTagInCourse: a leading "|" means the
			// caller supplies the full pattern.
			if (!tag.startsWith("|")) {
				tag = String.format("%%|%s|%%", tag);
			}
			SelectArg tagArgument = new SelectArg();
			Where<ILPTopic, Integer> where = db.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().like("ZTAG", tagArgument).and().eq("ZISSUE", issue.getPk());
			tagArgument.setValue(tag);

			topic = firstElement(where.query());
		} catch (Exception e) {
			String message = ExceptionFormatter.formatException("Could not get topic matching tag: " + tag + " of issue: " + issue.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topic;
	}

	private ILPTopic findTopicByPageNumber(String pageNumber, ILPIssueDef def) throws MigrationException {
		return findTopicByPageNumberMode(pageNumber, def, true);
	}

	private ILPTopic findTopicByPageNumberAny(String pageNumber, ILPIssueDef def) throws MigrationException {
		return findTopicByPageNumberMode(pageNumber, def, false);
	}

	// strict picks the first match, otherwise the last one
	private ILPTopic findTopicByPageNumberMode(String pageNumber, ILPIssueDef def, boolean strict) throws MigrationException {
		BookRepository base = this;
		ILPTopic topic = null;
		try {
			PersistenceManager db = base.database;

			List<ILPTopic> topicList = db.getTopicDao().queryBuilder().where().eq("ZPAGENUMBER", pageNumber).and().eq("ZISSUE", def.getPk()).query();
			if (strict) {
				topic = firstElement(topicList);
			} else {
				topic = lastElement(topicList);
			}

		} catch (Exception e) {
			String message = ExceptionFormatter.formatException("Could not get topics matching pageNumber: " + pageNumber + " of issue: " + def.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topic;
	}

	public ILPTopic findTopicByPageNumberInCourse(String pageNumber, ILPCourseDef course) throws MigrationException {
		return this.findTopicByPageNumberInCourseMode(pageNumber, course, true);
	}

	private ILPTopic findTopicByPageNumberInCourseAny(String pageNumber, ILPCourseDef course) throws MigrationException {
		return this.findTopicByPageNumberInCourseMode(pageNumber, course, false);
	}

	private ILPTopic findTopicByPageNumberInCourseMode(String pageNumber, ILPCourseDef course, boolean strict) throws MigrationException {
		BookRepository base = this;
		ILPTopic topic = null;
		try {
			PersistenceManager db = base.database;
			QueryBuilder<ILPIssueDef, Integer> issueQueryBuilder = this.issueQueryBuilder(course);
			// The course variant behaves like the issue variant but searches all issues of the
			// course. First and last again follow the database's row order.
			List<ILPTopic> topicList = db.getTopicDao().queryBuilder().where().eq("ZPAGENUMBER", pageNumber).and().in("ZISSUE", issueQueryBuilder.query()).query();
			if (strict) {
				topic = firstElement(topicList);
			} else {
				topic = lastElement(topicList);
			}

		} catch (Exception e) {
			String message = ExceptionFormatter.formatException("Could not get topics matching pageNumber: " + pageNumber + "of course: " + course.getCourseId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topic;
	}


	public ILPTopic findTopicByAccessPath(String accessPath, ILPIssueDef def) throws MigrationException {
		try {
			// A null issue yields null with a log entry instead of a failure.
			if (def == null) {
				log.error("Issue may not be null");
				return null;
			}
			SelectArg aPathArg = new SelectArg();
			Where<ILPTopic, Integer> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2)
					.and().eq("ZISSUE", def.getPk()).and().eq("ZACCESSPATH", aPathArg);
			aPathArg.setValue(accessPath);
			// Non-alias matches are preferred; an alias is returned only when nothing else matches
			// the access path.
			ILPTopic t = firstOrNull(withoutAliases(where.query()));
			if (t == null) {
				log.warn("No topic found with accessPath: " + accessPath + ", issue: " + def);
			}
			return t;
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topic with accessPath: " + accessPath + " of issue: " + def.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public List<ILPTopic> findTopicsByResource(ILPResource resource, ILPIssueDef def)
			throws MigrationException {
		try {
			return database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", def.getPk()).and().eq("ZRESOURCE", resource.getPk()).query();
		} catch (Exception e) {
			String message = ExceptionFormatter.formatException("Could not get topics with resource: " + resource.getHref() + " of issue: " + def.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public ILPTopic findTopicByResource(ILPResource resource, ILPIssueDef def)
			throws MigrationException {
		try {
			return firstOrNull(findTopicsByResource(resource, def));
		} catch (Exception e) {
			String message = ExceptionFormatter.formatException("Could not get topic with resource: " + resource.getHref() + " of issue: " + def.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}


	}

	/**
	 * Returns null without querying when title, access path and tag are all blank, even if
	 * userTopic is set. Otherwise each non-blank value adds an equality test, and a null userTopic
	 * adds no test.
	 */
	public ILPTopic findTopicByCriteria(String title, String accessPath, String tag, Boolean userTopic, ILPIssueDef def)
			throws MigrationException {
		try {
			Where<ILPTopic, Integer> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2)
					.and().eq("ZISSUE", def.getPk());
			if (StringUtils.isBlank(title) && StringUtils.isBlank(accessPath) && StringUtils.isBlank(tag)) {
				return null;
			} else {
				SelectArg argument;
				if (StringUtils.isNotBlank(title)) {
					argument = new SelectArg();
					where = where.and().eq("ZTITLE", argument);
					argument.setValue(title);
				}
				if (userTopic != null) {
					where = where.and().eq("ZUSERTOPIC", userTopic);
				}
				if (StringUtils.isNotBlank(accessPath)) {
					argument = new SelectArg();
					where = where.and().eq("ZACCESSPATH", argument);
					argument.setValue(accessPath);
				}
				if (StringUtils.isNotBlank(tag)) {
					argument = new SelectArg();
					where = where.and().eq("ZTAG", argument);
					argument.setValue(tag);
				}
				List<ILPTopic> topics = where.query();
				return firstOrNull(topics);
			}
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topic with title: " + title + ", accessPath: " + accessPath + ", tag: " + tag + ", userTopic: " + userTopic + " of issue: " + def.getIssueId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public List<ILPTopic> findTopicsContaining(ILPIssueDef def, String fieldName, String part)
			throws MigrationException {
		return findTopicsMatching(part, def);
	}

	private List<ILPTopic> findTopicsStartingWith(String part, ILPIssueDef def) throws MigrationException {
		// A trailing % makes this a prefix match on the title.
		return findTopicsByTitleLike(part + "%", def);
	}

	public List<ILPTopic> findTopicsMatching(String part, ILPIssueDef def) throws MigrationException {
		// Wrapping part in % matches it anywhere in the title; % or _ inside part still act as
		// wildcards.
		return findTopicsByTitleLike("%" + part + "%", def);
	}

	private List<ILPTopic> findTopicsByTitleLike(String topicTitle, ILPIssueDef issue) throws MigrationException {
		List<ILPTopic> topics = null;
		try {
			SelectArg selectTopicTitle = new SelectArg();
			// A SelectArg binds the title as a parameter, so the caller's wildcards still act as
			// LIKE patterns.
			Where<ILPTopic, Integer> where = database.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().eq("ZISSUE", issue.getPk()).and().like("ZTITLE", selectTopicTitle);
			selectTopicTitle.setValue(topicTitle);
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topics of issue: " + issue.getIssueId() + " like title: " + topicTitle, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topics;
	}


	/**
	 * Returns the single fuzzy match. When there are several, it returns the one whose title
	 * equals `title` exactly; failing that, it returns the first only if returnFirst is set, and
	 * otherwise null. This throws NullPointerException when title is null or empty, because
	 * findTopicsByFuzzyTitle then returns null.
	 */
	public ILPTopic findTopic(String title, int trim, boolean testFirstOnly, boolean returnFirst, ILPIssueDef issue, ILPCourseDef course) throws MigrationException {
		List<ILPTopic> matches = findTopicsByFuzzyTitle(title, trim, testFirstOnly, issue, course);
		ILPTopic topic = null;
		if (matches.size() == 1) {
			topic = matches.get(0);
		} else if (matches.size() > 1) {
			// several matches: prefer the one with the exact title
			for (ILPTopic match : matches) {
				if (title.equals(match.getTitle())) {
					topic = match;
					break;
				}
			}
			if (topic == null) {
				if (returnFirst) {
					String message = String.format(Locale.ENGLISH, "Found %d matches on title: %s, returning first: %s", matches.size(), title, matches.get(0));
					log.warn(message);
					return matches.get(0);
				}
				String message = String.format(Locale.ENGLISH, "Found %d matches on title: %s, ignoring", matches.size(), title);
				log.warn(message);
			}
		}
		return topic;
	}



	/**
	 * Returns null for a null or empty title, and the list from the last pass otherwise, which may
	 * be empty. A non-null issue limits the search to that issue, and only then is course used.
	 * With testFirstOnly the title is split on single spaces and every word becomes a LIKE prefix.
	 */
	public List<ILPTopic> findTopicsByFuzzyTitle(String title, int trim, boolean testFirstOnly, ILPIssueDef issue, ILPCourseDef course) throws MigrationException {
		if (title == null || title.length() == 0)
			return null;
		String[] words;

		if (testFirstOnly) {
			words = title.split(" ");
		} else {
			words = new String[1];
			words[0] = title;
		}

		int maxLength;

		// A positive trim keeps at least `trim` characters of the shortest word. A zero or
		// negative trim allows -trim chop steps for every word, however short. Short.MAX_VALUE
		// only seeds the minimum search.
		if (trim > 0) {
			maxLength = Short.MAX_VALUE;
			for (String word : words) {
				if (maxLength > word.length()) {
					maxLength = word.length();
				}
			}
			maxLength -= trim;
		} else {
			maxLength = 0 - trim;
		}

		// When trimming would leave nothing, only the untrimmed title is tried. It is then matched
		// as an exact title instead of a prefix pattern.
		if (maxLength < 0) {
			maxLength = 0;
			testFirstOnly = false;
		}

		List<ILPTopic> matches = null;

		// Each pass trims `votes` more characters from the end of every word; the first pass with
		// any hit wins. Example: "Algebra Basics" with testFirstOnly and trim 3 gives maxLength
		// 6-3=3, so the passes are "Algebra% Basics%", "Algebr% Basic%" and so on down to "Alge%
		// Bas%".
		for (int votes = 0; votes <= maxLength; votes++) {
			StringBuilder sb = new StringBuilder(title.length());

			for (String word : words) {
				// Words no longer than `votes` drop out of the pattern completely, so later passes
				// match on fewer words.
				if (word.length() > votes) {

					sb.append(word.substring(0, word.length() - votes));
					if (testFirstOnly) {
						sb.append("% ");
					} else {
						sb.append(" ");
					}
				}
			}

			// This strips only the separator after the last word. In prefix mode the trailing '%'
			// is kept, so the last word also acts as a prefix.
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
				sb.deleteCharAt(sb.length() - 1);
			}

			if (testFirstOnly)
				if (issue != null) {
					matches = findTopicsStartingWith(sb.toString(), issue);
				} else {
					matches = findTopicsByTitlePrefixInCourse(sb.toString(), course);
				}
			else {
				if (issue != null) {
					matches = findTopicsByExactTitle(sb.toString(), issue);
				} else {
					matches = findTopicsByTitleInCourse(sb.toString(), course);
				}
			}

			// let's get out when we have a result
			if (matches.size() >= 1) {
				break;
			}
		}
		return matches;
	}

	private ILPTopic findTopicFuzzy(String title, int trim, boolean testFirstOnly, ILPIssueDef issueRoot) throws MigrationException {
		String[] words;

		if (testFirstOnly) {
			words = title.split(" ");
		} else {
			words = new String[1];
			words[0] = title;
		}

		int maxLength = 0;

		for (String word : words) {
			maxLength = Math.max(maxLength, word.length());
		}
		// Unlike findTopicsByFuzzyTitle, this bound uses the longest word and subtracts trim
		// directly. With trim above that length the loop never runs and null is returned.
		for (int votes = 0; votes <= (maxLength - trim); votes++) {
			StringBuffer sb = new StringBuffer(title.length());

			for (String word : words) {
				if (word.length() > votes) {

					sb.append(word.substring(0, word.length() - votes));
					if (testFirstOnly) {
						sb.append("% ");
					} else {
						sb.append(" ");
					}
				}
			}
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
				sb.delete(sb.length() - 1, sb.length());
			}

			List<ILPTopic> matches;
			if (testFirstOnly)
				matches = findTopicsStartingWith(sb.toString(), issueRoot);
			else
				matches = findTopicsByExactTitle(sb.toString(), issueRoot);
			if (matches.size() > 0) {
				if (matches.size() > 1) {
					log.info(String.format(java.util.Locale.ENGLISH, "Found %d matches on title: %s with searchString: %s, returning first: %s", matches.size(), title, sb, matches.get(0).getTitle()));
				}
				// The results are ordered by ZTITLE, so "first" means alphabetically first.
				return matches.get(0);
			}
		}
		return null;
	}

	private List<ILPTopic> findTopicsByTitleInCourse(String title, ILPCourseDef course) throws MigrationException {
		List<ILPTopic> topics = null;
		PersistenceManager persistenceManager = database;
		try {
			QueryBuilder<ILPIssueDef, Integer> issueQuBld = issueQueryBuilder(course);
			SelectArg selectTopicTitle = new SelectArg();

			Where<ILPTopic, Integer> where = persistenceManager.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().eq("ZTITLE", selectTopicTitle).and().in("ZISSUE", issueQuBld.query());
			selectTopicTitle.setValue(title);
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topics matching title: " + title + "of course: " + course.getCourseId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topics;
	}

	private List<ILPTopic> findTopicsByTitlePrefixInCourse(String title, ILPCourseDef course) throws MigrationException {
		List<ILPTopic> topics = null;
		PersistenceManager persistenceManager = database;
		try {
			QueryBuilder<ILPIssueDef, Integer> issueQuBld = issueQueryBuilder(course);
			SelectArg selectTopicTitle = new SelectArg();

			Where<ILPTopic, Integer> where = persistenceManager.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().like("ZTITLE", selectTopicTitle).and().in("ZISSUE", issueQuBld.query());
			selectTopicTitle.setValue(title + "%");
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topics having title prefix: " + title + "of course: " + course.getCourseId(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topics;
	}

	public List<ILPTopic> findTopicsByExactTitle(String title, ILPIssueDef issue) throws MigrationException {
		List<ILPTopic> topics = null;
		try {
			SelectArg selectTopicTitle = new SelectArg();
			Where<ILPTopic, Integer> where = database.getTopicDao().queryBuilder().orderBy("ZTITLE", true).where().eq("ZISSUE", issue.getPk()).and().eq("ZTITLE", selectTopicTitle);
			selectTopicTitle.setValue(title);
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topics of issue: " + issue.getIssueId() + " with title: " + title, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topics;
	}


	public List<ILPTopic> findTopicsByLevelAndFirstLetter(ILPIssueDef issue, int level, String firstLetter) throws MigrationException {
		List<ILPTopic> topics = null;
		try {
			Where<ILPTopic, Integer> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where();
			where = where.eq("ZISSUE", issue.getPk()).and();
			where = where.eq("ZLEVEL", level).and();
			where = where.eq("ZTITLEFIRSTLETTER", firstLetter);
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topics with level: " + level + ", firstLetter: " + firstLetter + " from issue: " + issue, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topics;
	}


	public List<ILPTopic> findVisibleTopicsAtLevel(ILPIssueDef issue, int level) throws MigrationException {
		List<ILPTopic> topics;
		try {
			Where<ILPTopic, Integer> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where();
			where = where.isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2).and();
			where = where.isNull("ZHIDDEN").eq("ZHIDDEN", false).or(2).and();
			where = where.eq("ZISSUE", issue.getPk()).and();
			where = where.eq("ZLEVEL", level).and();
			where = where.isNotNull("ZTITLE");
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get topics with level: " + level + " from issue: " + issue, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topics;
	}


	public ILPTopic findHiddenTopic(ILPIssueDef issue) {
		try {
			Where<ILPTopic, Integer> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZHIDDEN", true).and().eq("ZISSUE", issue.getPk());
			// Only the lowest-ordered hidden topic is returned. Any failure is logged and yields
			// null rather than an exception.
			return firstOrNull(where.query());
		} catch (Exception e) {
			log.error("Could not fetch hidden topic of issue: " + issue, e);
		}
		return null;
	}


	public List<ILPTopic> getChildTopics(ILPTopic topic, boolean hidden) throws MigrationException {
		List<ILPTopic> topics;
		try {
			Where<ILPTopic, Integer> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where();
			where = where.isNull("ZTOPICDELETED").eq("ZTOPICDELETED", false).or(2).and();
			where = where.isNull("ZHIDDEN").eq("ZHIDDEN", hidden).or(2).and();
			where = where.eq("ZISSUE", topic.getIssue().getPk()).and();
			where = where.eq("ZPARENT", topic.getPk()).and();
			where = where.isNotNull("ZTITLE");
			topics = where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException("Could not get child topics from: " + topic, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}

		// This re-sorts in memory because ZORDER alone does not break ties. Equal orders are
		// ordered by subOrder, and user topics always go after non-user topics.
		topics.sort(new Comparator<ILPTopic>() {

			@Override
			public int compare(ILPTopic topic1, ILPTopic topic2) {
				try {
					if (!Objects.equals(topic1.getOrder(), topic2.getOrder())) {
						return topic1.getOrder().compareTo(topic2.getOrder());
					} else // user topics go after the other topics of the same order
						if (topic1.isUserTopic() && topic2.isUserTopic()) {
							return topic1.getSubOrder().compareTo(topic2.getSubOrder());
						} else if (topic1.isUserTopic()) {
							return 1;
						} else if (topic2.isUserTopic()) {
							return -1;
						} else if (topic1.getSubOrder() != null && topic2.getSubOrder() != null) {
							return topic1.getSubOrder().compareTo(topic2.getSubOrder());
						} else if (topic1.getSubOrder() != null && topic2.getSubOrder() == null) {
							return 1;
						} else {
							return -1;
						}
				} catch (Exception e) {
					log.warn("Could not compare topics: " + topic1 + " and: " + topic2, e);
				}
				return -1;
			}

		});

		return topics;
	}


	/**
	 * Collects the visible children of the hidden siblings that directly follow the given topic.
	 */
	public List<ILPTopic> getHiddenSiblingChildren(ILPTopic topic) throws MigrationException {
		List<ILPTopic> resultTopics = new ArrayList<ILPTopic>();
		try {

			// Walks forward one order step at a time while the topic at the next order and same
			// level is hidden, collecting its visible children. It stops at the first missing or
			// non-hidden topic.
			int nextOrder = topic.getOrder();
			Integer subOrder = topic.getSubOrder();
			while (true) {
				nextOrder++;
				ILPTopic nexTopic = findTopicByOrderSubOrderAndLevel(nextOrder, subOrder, topic.getLevel(), topic.getIssue());
				// If no topic has the same subOrder, it falls back to one with no subOrder at the
				// same order.
				if (nexTopic == null) {
					nexTopic = findTopicByOrderSubOrderAndLevel(nextOrder, null, topic.getLevel(), topic.getIssue());
				}

				if (nexTopic == null || nexTopic.getLevel() != topic.getLevel() || !nexTopic.isHidden()) {
					break;
				}
				for (ILPTopic nextChild : nexTopic.getChildren()) {
					if (!nextChild.isHidden()) {
						// Children are filtered by access path only when both paths exist. A
						// missing path on either side lets the child through.
						if (nextChild.getAccessPath() != null && topic.getAccessPath() != null) {
							if (nextChild.getAccessPath().contains(topic.getAccessPath())) {
								resultTopics.add(nextChild);
							}
						} else {
							resultTopics.add(nextChild);
						}
					}
				}
			}

		} catch (Exception e) {
			String message = ExceptionFormatter.formatException("Could not get child topics of hidden siblings from: " + topic, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}


		return resultTopics;
	}

	public List<ILPTopic> getHiddenChildTopics(ILPTopic topic) {
		try {
			Where<ILPTopic, Integer> where = database.getTopicDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZPARENT", topic.getPk()).and().eq("ZHIDDEN", true);
			return where.query();
		} catch (Exception e) {
			log.error("Could not fetch hidden topics from parentTopic: " + topic, e);
		}
		// An empty list is returned on query failure, so callers cannot tell an error apart from
		// having no hidden children.
		return new ArrayList<ILPTopic>();
	}





	/**
	 * Returns a list of issues of which exercises matching the filter
	 */
	public List<ILPIssueDef> filterIssuesByExercises(List<ILPIssueDef> issues, NoteTreeLoader filter) {
		List<ILPIssueDef> matches = new ArrayList<ILPIssueDef>();

		ILPExercise.ExerciseGroup exerciseGroup = filter.getFilter().getExerciseGroup();
		for (ILPIssueDef issue : issues) {
			boolean tocExercisesShowSections = issue.propertyBooleanWithName_defaultValue("tocExercisesShowSections", false);
			ILPClassification.ClassificationType classificationType = ILPClassification.ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY;

			Collection<ILPClassification> classifications = null;
			try {
				classifications = findExerciseClassificationsOfIssue(classificationType, issue, exerciseGroup);
			} catch (MigrationException e) {
				log.error("Could not fetch classifications of issue: " + issue, e);
			}

			// Issues that show exercise sections are matched through their classifications and
			// never fall through to the per-exercise check. A classification lookup failure leaves
			// classifications null, and the exercise path is used instead.
			if (classifications != null && classifications.size() > 0 && tocExercisesShowSections) {
				List<ILPClassification> matchedClassifications = selectClassificationsByNoteSearch(classifications, filter, exerciseGroup, issue);
				if (!matchedClassifications.isEmpty()) {
					matches.add(issue);
				}
				continue;
			}

			String sortField = ILPExercise.sortFieldForIssue_exerciseGroup(issue, exerciseGroup);
			Collection<ILPExercise> exercises = null;
			try {
				// On failure exercises stays null and is passed on as null to
				// selectExercisesByNoteSearch.
				exercises = getInstance().getExercisesForIssue(issue, exerciseGroup, null, sortField);
			} catch (Exception e) {
				log.error("Could not fetch exercises of issue: " + issue, e);
			}

			List<ILPExercise> matchedExercises = getInstance().selectExercisesByNoteSearch(exercises, filter);
			if (matchedExercises != null && !matchedExercises.isEmpty()) {
				matches.add(issue);
			}
		}
		return matches;
	}

	public List<ILPIssueDef> filterIssuesByTopics(List<ILPIssueDef> issues, NoteTreeLoader filter) {
		List<ILPIssueDef> matches = new ArrayList<ILPIssueDef>();

		for (ILPIssueDef issue : issues) {
			// The product property chooses which level counts as a root in the table of contents,
			// and it defaults to 1.
			int tocTopLevel = issue.getCourse().getEProduct().propertyIntWithName_defaultValue("tocContentProviderTopLevel", 1);
			List<ILPTopic> rootTopics = new ArrayList<ILPTopic>();
			try {
				rootTopics.addAll(getInstance().findVisibleTopicsAtLevel(issue, tocTopLevel));
			} catch (Exception e) {
				log.error("Could not topc level topics of isseu: " + issue + " and level: " + tocTopLevel);
			}

			for (ILPTopic rootTopic : rootTopics) {
				if (matchesSearch(rootTopic, filter)) {
					matches.add(issue);
					break;
				}
			}
		}

		return matches;
	}

	public List<ILPTopic> filterTopicsBySearch(Collection<ILPTopic> topics, NoteTreeLoader filter) {
		List<ILPTopic> matches = new ArrayList<ILPTopic>();
		for (ILPTopic topic : topics) {
			if (matchesSearch(topic, filter)) {
				matches.add(topic);
			}
		}
		return matches;
	}

	/**
	 * Returns true if a note of the topic matches the {@link NoteTreeLoader}; if none does,
	 * the children of the topic are searched recursively.
	 */
	private boolean matchesSearch(ILPTopic topic, NoteTreeLoader filter) {
		List<ILPNote.NoteType> noteTypes = filter.getFilter().getNoteTypes();
		List<?> annotationColors = filter.getFilter().getAnnotationColors();
		List<?> contentTypes = filter.getFilter().getContentTypes();
		// A note passing the type and color test matches. Notes without a color pass the color
		// check. A sidenote still depends on its content type; when no note matches, the search
		// goes on into children.
		if (filter.topicHasNotes(topic)) {
			for (ILPTransientAggregatedNote aggregatedNote : filter.getTopicNotes(topic)) {
				if (noteTypes.contains(aggregatedNote.getType())
						&& (aggregatedNote.getAnnotationColor() == null || annotationColors.contains(aggregatedNote.getAnnotationColor()))
						) {
					if (!aggregatedNote.getType().equals(ILPNote.NoteType.NOTE_TYPE_SIDENOTE) || contentTypes.contains(aggregatedNote.getContentType())) {
						return true;
					}
				}
			}
		}
		// check children of this topic to see if we find a matching note
		CloseableIterator<ILPTopic> iterator = topic.getChildren().closeableIterator();
		try {
			while (iterator.hasNext()) {
				ILPTopic childTopic = iterator.next();
				if (matchesSearch(childTopic, filter)) {
					return true;
				}
			}
		} finally {
			try {
				iterator.close();
			} catch (IOException e) {
			}
		}
		return false;
	}

	public List<ILPTopic> filterTopicsByMatcher(Collection<ILPTopic> topics, SearchResultIndex filter) {
		List<ILPTopic> matches = new ArrayList<ILPTopic>();
		for (ILPTopic topic : topics) {
			if (matchesMatcher(topic, filter)) {
				matches.add(topic);
			}
		}
		return matches;
	}

	public List<ILPIssueDef> filterIssuesByMatcher(Collection<ILPIssueDef> issues, SearchResultIndex filter) {
		List<ILPIssueDef> matches = new ArrayList<ILPIssueDef>();

		for (ILPIssueDef issue : issues) {
			List<ILPTopic> rootTopics = null;
			int tocTopLevel = issue.getCourse().getEProduct().propertyIntWithName_defaultValue("tocContentProviderTopLevel", 1);
			try {
				rootTopics = getInstance().findVisibleTopicsAtLevel(issue, tocTopLevel);
			} catch (MigrationException e) {
				log.error("Could not fetch topics from issue: " + issue + " and level: " + tocTopLevel, e);
			}
			// If the root-topic lookup failed, rootTopics is null and this loop throws
			// NullPointerException.
			List<ILPTopic> matchedTocEntries = filterTopicsByMatcher(rootTopics, filter);
			if (!matchedTocEntries.isEmpty()) {
				matches.add(issue);
			}
		}
		return matches;
	}

	private boolean matchesMatcher(ILPTopic topic, SearchResultIndex filter) {
		if (filter.hasResultsForTopic(topic)) {
			return true;
		}

		// check children of this topic to see if we find a matching note
		CloseableIterator<ILPTopic> iterator = topic.getChildren().closeableIterator();
		try {
			while (iterator.hasNext()) {
				ILPTopic childTopic = iterator.next();
				if (matchesMatcher(childTopic, filter)) {
					return true;
				}
			}
		} finally {
			try {
				iterator.close();
			} catch (IOException e) {
			}
		}
		return false;
	}

	public List<ILPIssueDef> filterIssuesByFilter(Collection<ILPIssueDef> issues, TopicSearchFilter filter) {
		List<ILPIssueDef> matches = new ArrayList<ILPIssueDef>();

		for (ILPIssueDef issue : issues) {
			List<ILPTopic> rootTopics = null;
			int tocTopLevel = issue.getCourse().getEProduct().propertyIntWithName_defaultValue("tocContentProviderTopLevel", 1);
			try {
				rootTopics = getInstance().findVisibleTopicsAtLevel(issue, tocTopLevel);
			} catch (MigrationException e) {
				log.error("Could not fetch topics from issue: " + issue + " and level: " + tocTopLevel, e);
			}
			List<ILPTopic> matchedTocEntries = filterTopicsByFilter(rootTopics, filter);
			if (!matchedTocEntries.isEmpty()) {
				matches.add(issue);
			}
		}
		return matches;
	}

	public List<ILPTopic> filterTopicsByFilter(Collection<ILPTopic> topics, TopicSearchFilter filter) {
		List<ILPTopic> matches = new ArrayList<ILPTopic>();
		for (ILPTopic topic : topics) {
			if (matchesFilter(topic, filter)) {
				matches.add(topic);
			}
		}
		return matches;
	}

	/**
	 * The tests are combined with AND. A topic that fails them still matches if any descendant
	 * matches, so a parent is kept whenever something below it fits.
	 */
	private boolean matchesFilter(ILPTopic topic, TopicSearchFilter filter) {
		boolean m = true;

		// processed
		if (filter.getProcessedFilter() != SHOW_TOPIC_PROCESSED_ALL) {
			if (filter.getProcessedFilter() == SHOW_TOPIC_PROCESSED_READ) {
				if (topic.getProcessed() == null || topic.getProcessed() == false) {
					m = false;
				}
			} else if (filter.getProcessedFilter() == SHOW_TOPIC_PROCESSED_UNREAD) {
				if (topic.getProcessed() != null && topic.getProcessed() == true) {
					m = false;
				}
			}
		}

		// shared
		if (filter.getSharedFilter() != SHOW_USER_TOPIC_SHARED_ALL) {
			if (filter.getSharedFilter() == SHOW_USER_TOPIC_SHARED_RECEIVED) {
				if (topic.getSharingTypeEnum() != SharingModel.SharingType.SHARING_TYPE_RECEIVED) {
					m = false;
				}
			} else if (filter.getSharedFilter() == SHOW_USER_TOPIC_SHARED_SENT) {
				if (topic.getSharingTypeEnum() != SharingModel.SharingType.SHARING_TYPE_SENT) {
					m = false;
				}
			} else if (filter.getSharedFilter() == SHOW_USER_TOPIC_SHARED_OWN) {
				if (topic.getUserTopic() == null || topic.getUserTopic() == false) {
					m = false;
				}
			}
		}

		// bookmarked
		if (filter.isExact()) {
			if (topic.isBookmarked() == false) {
				m = false;
			}
		}

		// levels
		List<ILPClassification> levels = filter.getLevels();
		// Levels and classifications are both checked against topic.getClassifications(). A topic
		// must contain at least one entry from each non-empty list.
		if (levels != null && !levels.isEmpty()) {
			boolean foundLevel = false;
			for (ILPClassification level : topic.getClassifications()) {
				if (levels.contains(level)) {
					foundLevel = true;
					break;
				}
			}
			if (foundLevel == false) {
				m = false;
			}
		}

		// classifications
		List<ILPClassification> someClassifications = filter.getClassifications();
		if (someClassifications != null && !someClassifications.isEmpty()) {
			boolean foundClassification = false;
			for (ILPClassification classification : topic.getClassifications()) {
				if (someClassifications.contains(classification)) {
					foundClassification = true;
					break;
				}
			}
			if (foundClassification == false) {
				m = false;
			}
		}

		// check children of this topic to see if we find a matching note
		CloseableIterator<ILPTopic> iterator = topic.getChildren().closeableIterator();
		try {
			while (iterator.hasNext()) {
				ILPTopic childTopic = iterator.next();
				if (matchesFilter(childTopic, filter)) {
					m = true;
					break;
				}
			}
		} finally {
			try {
				iterator.close();
			} catch (IOException e) {
			}
		}
		return m;
	}
	

	
	
	/**
	 * Select those classifications whose related exercises match the note search of the given loader.
	 * If no loader is given, all classifications are returned.
	 */
	public List<ILPClassification> selectClassificationsByNoteSearch(
			Collection<ILPClassification> rootClassifications, NoteTreeLoader noteTreeLoader, ILPExercise.ExerciseGroup exerciseGroup, ILPIssueDef owningIssueDef) 
	{
		List<ILPClassification> markedClassifications = new ArrayList<ILPClassification>();
		// Without a loader every root classification is returned unchanged, in a new list.
		if (noteTreeLoader != null) {
			for (ILPClassification rootClassification : rootClassifications) {
				// The classification is refreshed from the database before its related exercises
				// are read.
				PersistenceManager.getInstance().refreshClassification(rootClassification);
				   List<ILPExercise> list = rootClassification.getRelatedExercises("ZSORTKEY",exerciseGroup, owningIssueDef); 
				   // A classification without related exercise list is skipped and never marked.
				   if (list == null) continue;
				   if(selectExercisesByNoteSearch(list, noteTreeLoader).size()>0)
					   markedClassifications.add(rootClassification);
			}			
			return markedClassifications;
		}
		markedClassifications.addAll(rootClassifications);
		return markedClassifications;
	}

	
	public List<ILPExercise> selectExercisesByNoteSearch(
			Collection<ILPExercise> selectExeciseTreeRoots, NoteTreeLoader exerciseLoader)
	{
		List<ILPExercise> markedExercises = new ArrayList<ILPExercise>();
		for (ILPExercise rootExercise : selectExeciseTreeRoots) {
			if (matchesNoteSearch(rootExercise, exerciseLoader)==true)
				markedExercises.add(rootExercise);
		}
		return markedExercises;
	}
	
	private boolean matchesNoteSearch(ILPExercise rootExercise, NoteTreeLoader exerciseLoader)
	{
		List<ILPNote.NoteType> requiredTypes = exerciseLoader.getFilter().getNoteTypes();
		List<?> requiredColors = exerciseLoader.getFilter().getAnnotationColors();
		List<?> requiredContentTypes = exerciseLoader.getFilter().getContentTypes();

		if (exerciseLoader.exerciseHasNotes(rootExercise)) {
			List<ILPTransientAggregatedNote> aggregatedNotes = exerciseLoader.getExerciseNotes(rootExercise);
			// The first note that passes type and colour decides the result, even when it is a
			// side note whose content type does not match.
			for (ILPTransientAggregatedNote aggregatedNote : aggregatedNotes) {
				// A note without annotation colour passes the colour check whatever colours are
				// required.
				if (requiredTypes.contains(aggregatedNote.getType())
					&& (aggregatedNote.getAnnotationColor() == null 										|| requiredColors.contains(aggregatedNote.getAnnotationColor())))
				{
					// Side notes match only if their content type is also requested; any other
					// note type matching type and colour is enough.
					if (aggregatedNote.getType().equals(ILPNote.NoteType.NOTE_TYPE_SIDENOTE))
						return requiredContentTypes.contains(aggregatedNote.getContentType());
					else
						return true;
						
				}
			}
		}
		
		CloseableIterator<ILPExercise> children = rootExercise.getChildren().closeableIterator();
		try {
			for (ILPExercise child : rootExercise.getChildren()) {
				// Descendants are searched depth first and the first matching child makes the
				// whole tree match.
				if (matchesNoteSearch(child, exerciseLoader)==true) return true;
			}
		} finally {
			try { children.close(); } catch(IOException ex) { }
		}	
		return false;
	}


	/**
	 * 
	 * Select all classifications whose related exercises contain hits of the given
	 * searchResultIndex.
	 * 
	 * @param rootClassifications
	 * @param searchResultIndex
	 * @param owningIssueDef
	 * @return the classifications with at least one matching related exercise
	 * @see SearchResultIndex
	 */
	public List<ILPClassification> selectClassificationsBySearch(
			Collection<ILPClassification> rootClassifications,
			SearchResultIndex searchResultIndex, ILPIssueDef owningIssueDef) 
	{
		List<ILPClassification> markedClassifications = new ArrayList<ILPClassification>();
		// Without a search index nothing is marked, unlike the note search, which then returns
		// everything.
		if (searchResultIndex == null) return markedClassifications; 
		
		for (ILPClassification rootClassification : rootClassifications) {
			   List<ILPExercise> list = rootClassification.getRelatedExercises("ZSORTKEY",searchResultIndex.getExerciseCriteria().getExerciseGroup(), owningIssueDef); 
			   if (list == null) {
				   continue;
			   }
			   if(selectExercisesBySearch(list, searchResultIndex).size()>0)
				   markedClassifications.add(rootClassification);
		}
		return markedClassifications;
	}
	
	
	public List<ILPIssueDef> selectIssuesBySearch(Collection<ILPIssueDef> issues, SearchResultIndex searchResultIndex) 
	{
		List<ILPIssueDef> markedIssues = new ArrayList<ILPIssueDef>();
		for (ILPIssueDef issueDef : issues) {
			try{
				if (selectExercisesBySearch(findExercisesByIssue(issueDef), searchResultIndex).size() > 0)
					markedIssues.add(issueDef);
			}catch(MigrationException ex){
				log.error("Could not fetch exercises from issue: " + issueDef, ex); //$NON-NLS-1$
			}
		}
		return markedIssues;
	}

	
	public List<ILPExercise> selectExercisesBySearch(
			Collection<ILPExercise> exerciseTrees, SearchResultIndex searchResultIndex)
	{
		List<ILPExercise> markedExercises = new ArrayList<ILPExercise>();
		for (ILPExercise rootExercise : exerciseTrees) {
			if (matchesSearchTree(rootExercise, searchResultIndex)==true)
				markedExercises.add(rootExercise);
		}
		return markedExercises;
	}

	
	public List<ILPClassification> collectCategoriesOf(
			List<ILPClassification> categoriesOfIssue, List<ILPClassification> markedClassifications, ILPIssueDef issueDef, ILPExercise.ExerciseGroup exerciseGroup) 
	{
		List<ILPClassification> markedCategories = new ArrayList<ILPClassification>();
		for (ILPClassification markedClassification : markedClassifications) {
			// Loop through all exercises related to given markedClassification and add all related categories to markedCategories, considering the exercise group
						
			List<ILPExercise> relatedExercisesTree = expandWithAncestors(markedClassification.getRelatedExercises(null, exerciseGroup,issueDef));
			
			for (ILPExercise firstLevelRelatedExercise : relatedExercisesTree) {
				List<ILPClassification> classifications = firstLevelRelatedExercise.getClassifications();
				for (ILPClassification classification : classifications) {
					if (classification.getClassificationType().equals(
						
							ILPClassification.ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY)
							&& categoriesOfIssue.contains(classification)
							&& !markedCategories.contains(classification)) 
					{
						
						markedCategories.add(classification);
					}
				}
				
			}
		}
		return markedCategories;
	}

	private List<ILPExercise> expandWithAncestors(List<ILPExercise> exercises) {
		List<ILPExercise> expandedExercises = new ArrayList<ILPExercise>(); 
		for (ILPExercise ilpExercise : exercises) {
			expandedExercises.addAll(ilpExercise.getAncestorsAndSelf());
		}
		return expandedExercises;
	}

	
	private boolean matchesSearchTree(ILPExercise rootExercise, SearchResultIndex searchResultIndex)
	{
		// Each exercise is refreshed before its search hits are checked, so the check uses the
		// current database state.
		PersistenceManager.getInstance().refreshExercise(rootExercise);
		// A direct hit ends the search without walking the children.
		if (searchResultIndex.hasResultsForExercise(rootExercise)) {
			return true;
		}
		// The children iterator is closed in finally, and a close failure is ignored, so the
		// underlying database cursor is released even when the loop returns early.
		CloseableIterator<ILPExercise> children = rootExercise.getChildren().closeableIterator();
		try {
			while (children.hasNext()) {
				if (matchesSearchTree(children.next(),searchResultIndex)==true) return true;
			}
		} finally {
			try { children.close(); } catch(IOException ex) { }
		}	
		return false;	}

	
	public List<ILPClassification> selectClassificationsByFilter(
			Collection<ILPClassification> classificationTreeRoots, ExerciseSearchFilter exerciseSearchFilter, ILPExercise.ExerciseGroup exerciseGroup, ILPIssueDef owningIssueDef)
	{
		List<ILPClassification> markedClassifications = new ArrayList<ILPClassification>();
		for (ILPClassification root : classificationTreeRoots) {
			List<ILPExercise> exercisesTree = root.getRelatedExercises("ZSORTKEY",exerciseGroup, owningIssueDef);
			List<ILPExercise> markedExercises = selectExercisesByFilter(exercisesTree, exerciseSearchFilter);
			if (!markedExercises.isEmpty()) {
				markedClassifications.add(root);
			}
		}		
		return  markedClassifications;
	}

	
	
	/**
	 * Select those issues that have at least one exercise matching the given filter.
	 */	
	public List<ILPIssueDef> selectIssuesByFilter(Collection<ILPIssueDef> issueDefinitions, ExerciseSearchFilter exerciseSearchFilter)
	{
		List<ILPIssueDef> markedIssues = new ArrayList<ILPIssueDef>();
		for (ILPIssueDef issueDef : issueDefinitions) {
			
			// The sort key depends on both the issue and the exercise group of the filter.
			String sortKey = ILPExercise.sortFieldForIssue_exerciseGroup(issueDef,exerciseSearchFilter.getExerciseGroup());
			try {
				List<ILPExercise> exercises = getExercisesForIssue(issueDef,exerciseSearchFilter.getExerciseGroup(),null,sortKey);
				if (!selectExercisesByFilter(exercises, exerciseSearchFilter).isEmpty()) {
					markedIssues.add(issueDef);
				}
			} catch (MigrationException e) {
				log.error("Could not fetch exercises from issue: " + issueDef, e); //$NON-NLS-1$

			}
		}
		return markedIssues;
	}
	
	/**
	 * select those exerciseTrees where the exercise or one of its descendants matches the filter
	 */
	public List<ILPExercise> selectExercisesByFilter(Collection<ILPExercise> exercises, ExerciseSearchFilter exerciseSearchFilter)
	{
		List<ILPExercise> markedExercises = new ArrayList<ILPExercise>();
		for (ILPExercise ilpExercise : exercises) {
			if (matchesFilter(ilpExercise, exerciseSearchFilter)) {
				markedExercises.add(ilpExercise);
			}
		}
		return markedExercises;
	}

	/**
	 * Returns true if the exercise matches all criteria of the filter or if any of its
	 * descendants matches, recursively.
	 * 
	 */
	public boolean matchesFilter(ILPExercise ilpExercise, ExerciseSearchFilter exerciseSearchFilter) 
	{
		// Starts as a match and each active criterion can only clear it, so a filter with nothing
		// set matches every exercise.
		boolean matches = true;
		
		List<ILPClassification> includedClassifications = exerciseSearchFilter.getClassifications();

		// A null or empty list of included classifications means no restriction on classification.
		if (includedClassifications != null && includedClassifications.size() > 0) {
			List<ILPClassification> classifications = ilpExercise.getClassifications();
			boolean hasIncludedClassification = false;
			for (ILPClassification classification : classifications) {
				if (includedClassifications.contains(classification)) {
					hasIncludedClassification = true;
					break;
				}
			}
			if(!hasIncludedClassification) matches = false;
		}
		List<ILPClassification> requiredClassifications = exerciseSearchFilter.getLevels();
		// An exercise passes this check as soon as it has at least one of the listed
		// classifications.
		if (requiredClassifications != null && requiredClassifications.size() > 0) {
			List<ILPClassification> classifications = ilpExercise.getClassifications();
			boolean containsAllRequiredClassifications = false;
			for (ILPClassification classification : classifications) {
				if (requiredClassifications.contains(classification)) {
					containsAllRequiredClassifications = true;
					break;
				}
			}
			if(!containsAllRequiredClassifications) matches = false;
		}
		if (exerciseSearchFilter.getProcessedFilter() != ExerciseSearchFilter.ProcessedFilter.SHOW_EXERCISE_PROCESSED_ALL) {
			if (exerciseSearchFilter.getProcessedFilter() == ExerciseSearchFilter.ProcessedFilter.SHOW_EXERCISE_PROCESSED_SOLVED) {
				// A null processed flag counts as not processed, so it fails the solved filter and
				// passes the unsolved filter.
				if (ilpExercise.getProcessed() == null || ilpExercise.getProcessed() == false) {
					matches = false;
				}
			}else if (exerciseSearchFilter.getProcessedFilter() == ExerciseSearchFilter.ProcessedFilter.SHOW_EXERCISE_PROCESSED_UNSOLVED) {
				if (ilpExercise.getProcessed() != null && ilpExercise.getProcessed() == true) {
					matches = false;
				}
			}
		}

		Float yourRating = ilpExercise.getRating();
		if (exerciseSearchFilter.getRatingFilter() != ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_ALL) {
			
			// Any rating filter other than all rejects an exercise that has no rating at all.
			if(yourRating == null) matches = false;
			if (exerciseSearchFilter.getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_WRONG) {
				
				// The rating is treated as a fraction: with the wrong filter, 0.3 passes and 0.5
				// is rejected because it is above 0.45.
				if (yourRating != null && yourRating > 0.45) {
					
					matches = false;
				}
			}else if (exerciseSearchFilter.getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_ALMOST) {
				// The almost filter keeps ratings from 0.45 to 0.95 inclusive; 0.45 and 0.95 pass,
				// 0.44 and 0.96 do not.
				if ((yourRating != null && yourRating > 0.95) || (yourRating != null && yourRating < 0.45)) {
					
					matches = false;
				}
			}
			else if (exerciseSearchFilter.getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_CORRECT) {
				// The correct filter keeps ratings of 0.95 and above; 0.94 is rejected.
				if (yourRating != null && yourRating < 0.95) {
					matches = false;
				}
			}
		}

		
		if (!exerciseSearchFilter.getDifficulties().isEmpty()) {
			// An exercise with no difficulty or an undefined difficulty is never excluded by the
			// difficulty filter.
			if (ilpExercise.getExerciseDifficultyType() != null && ilpExercise.getExerciseDifficultyType() != ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_UNDEFINED) {
				ILPExercise.ExerciseDifficultyType exerciseDifficultyType = ilpExercise.getExerciseDifficultyType();
				
				if (!exerciseSearchFilter.getDifficulties().contains(exerciseDifficultyType)) {
					matches = false;
				}
			}
		}

		if (exerciseSearchFilter.isBookmarkedOnly()) {
			if(!ilpExercise.isBookmarked()) matches = false;
		}
				

		CloseableIterator<ILPExercise> children = ilpExercise.getChildren().closeableIterator();
		try {
			while (children.hasNext()) {
				if (matchesFilter(children.next(), exerciseSearchFilter)) return true;
			}
		} finally {
			try { children.close(); } catch(IOException ex) { }
		}
		// The recursion runs before the own result is returned, so a parent that fails every
		// criterion is still reported as a match when any descendant matches; the own result only
		// decides when no descendant does.
		return matches;	}

	
	
	
	/**
	 * Fetch the topics of the given ILPIssueDef.
	 * @param def the ILPIssueDef to get the topics for
	 * @param sortField the field to sort the topics by 
	 * @param limit a parameter to limit the number of elements to return
	 * @return a list containing all topics of the given ILPIssueDef
	 * @throws MigrationException if the query fails
	 */
	public List<ILPTopic> getTopicsOfIssue(ILPIssueDef def, String sortField, long limit) throws MigrationException {
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder();
			// A limit of 0 or less means no limit.
			if (limit > 0L) queryBuilder.limit(limit);
			// Topics are always sorted ascending by the given field.
			return queryBuilder.orderBy(sortField, true).where().eq("ZISSUE", def.getPk()).query(); 
		} catch (SQLException e) {
			String msg = ExceptionFormatter.formatException("Could not get topics from issue: " + def, e);
			log.error(msg,e);
			throw new MigrationException(msg, e);
		}
	}
	
	/**
	 * Fetch the topics of the given ILPCourseDef.
	 * @param def the ILPCourseDef to get the topics for
	 * @param sortField the field to sort the topics by 
	 * @param limit a parameter to limit the number of elements to return
	 * @return a list containing all topics of the given ILPCourseDef
	 * @throws MigrationException if the query fails
	 */
	public List<ILPTopic> getTopicsOfCourse(ILPCourseDef def, String sortField, long limit) throws MigrationException {
		try {
			QueryBuilder<ILPIssueDef, Integer> issueBuilder = issueQueryBuilder(def); 
			QueryBuilder<ILPTopic, Integer> topicBuilder = database.getTopicDao().queryBuilder();
			if (limit > 0L) {
				topicBuilder.limit(limit);
			}
			// The issues of the course are loaded first and their list is used for the in
			// condition on the topic query.
			return topicBuilder.orderBy(sortField, true).where().in("ZISSUE", issueBuilder.query()).query();		
		} catch (SQLException e) {
			String msg = ExceptionFormatter.formatException("Could not get topics from course: " + def, e);
			log.error(msg,e);
			throw new MigrationException(msg, e);
		}
	}

	public List<ILPTopic> getTopicsOrderedBy(ILPCourseDef def, String sortField, boolean ascending) throws MigrationException {
		try {
			QueryBuilder<ILPIssueDef, Integer> issueBuilder = issueQueryBuilder(def);
			return database.getTopicDao().queryBuilder().orderBy(sortField, ascending).where().in("ZISSUE", issueBuilder.query()).query();
		} catch (SQLException e) {
			String msg = ExceptionFormatter.formatException("Could not get topics from course: " + def + " ordered by " + sortField, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}

	/**
	 * The table-of-contents roots of a whole course: the visible topics at the course's top level
	 * (property tocContentProviderTopLevel, default 1) of each issue, in issue order.
	 */
	public List<ILPTopic> getCourseTopics(String courseId, String courseReference) throws MigrationException {
		List<ILPTopic> topics = new ArrayList<ILPTopic>();
		for (ILPIssueDef issue : getOrderedIssuesByCourseId(courseId, courseReference)) {
			topics.addAll(findVisibleTopicsAtLevel(issue, issue.getCourse().propertyIntWithName_defaultValue("tocContentProviderTopLevel", 1)));
		}
		return topics;
	}
	
	public List<ILPResource> getReferencedResources(ILPTopic topicDef)	throws MigrationException
	{
		try {
			return database.getResourcesByTopic(topicDef);
		} catch (SQLException e) {
			String msg = ExceptionFormatter.formatException("Could not get referenced resources of topic: " + topicDef, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}
	
	
	/**
	 * Returns the number of bookmarks of a course.
	 * @param def the course to count the bookmarks for
	 * @return the number of bookmarks of the given course, or 0 if they could not be fetched.
	 */
	public int countBookmarksOfCourse(ILPCourseDef def) {
		try {
			List<ILPTopic> bookmarks = getBookmarkedTopicsOfCourse(def);
			
			return bookmarks.size();
		} catch (MigrationException e) {
			// A failed lookup is logged as a warning and reported as 0 bookmarks, so callers
			// cannot tell it apart from a course without bookmarks.
			log.warn("Could not count bookmarks of course. Returning 0",e); //$NON-NLS-1$
			return 0;
		}
	}
	
	/**
	 * Count all titled topics belonging to given issue
	 * @param def
	 * @return
	 */
	public long countTopicsOfIssue(ILPIssueDef def) throws MigrationException 
	{
		// A null issue counts as 0 topics instead of throwing.
		if (def == null) { return 0; }
		try {
			// setCountOf makes the prepared query a count, so countOf on the dao returns a number
			// instead of loading topics.
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();  
					
			where.eq("ZISSUE", Integer.valueOf(def.getPk())).and().isNotNull("ZTITLE");
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not count topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Count all exercises belonging to given issue
	 * @param def
	 * @return
	 */
	public long countEntriesOfIssue(ILPIssueDef def) throws MigrationException 
	{
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPExercise, Integer> queryBuilder = database.getExerciseDao().queryBuilder();
			Where<ILPExercise, Integer> where = queryBuilder.where();  
					
			where.eq("ZISSUE", Integer.valueOf(def.getPk()));
			// This counts every exercise row of the issue, with no title condition as used for
			// topics.
			return where.countOf();
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not count topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Returns the number of titled topics that are not user topics belonging to
	 * a given <code>issue</code>
	 * 
	 * @param def the issue to be queried for topics
	 * @return the number of topics belonging to the issue
	 * @throws MigrationException
	 */
	public long countSystemTopicsOfIssue(ILPIssueDef def) throws MigrationException 
	{
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			// The two conditions on the user topic flag are joined by or(2) and then combined with
			// and, so a null flag counts the same as false.
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: (isnull(userTopic) or eq(userTopic,false)) and eq(issueId, XYZ) and isNotNull(title)
			where.isNull("ZUSERTOPIC").eq("ZUSERTOPIC", Boolean.valueOf(false)).or(2).and()
				.eq("ZISSUE", Integer.valueOf(def.getPk())).and()
				.isNotNull("ZTITLE");
				
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not count topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Returns the number of topics belonging to an issue that have been updated since the given date
	 * @param def the issue to be queried for topics
	 * @param day the date since when updated topics should be retrieved
	 * @return the number of updated topics belonging to the issue
	 * @throws MigrationException
	 */
	public long countTopicsUpdatedSince(ILPIssueDef def, DateTime day) throws MigrationException 
	{
		// A null issue or a null date gives 0 without querying.
		if (def == null || day == null) { return 0; }
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: eq(issueId, XYZ) and gt(lastUpdate, ...)
			where.eq("ZISSUE", Integer.valueOf(def.getPk())).and()
				.gt("ZLASTUPDATE", day);				
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not count topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	
	public long countSharedUserTopicsUpdatedSince(ILPIssueDef def, DateTime day) throws MigrationException 
	{
		if (def == null || day == null) { return 0; }
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: (isnull(SHARING_TYPE) or neq(SHARING_TYPE, SHARING_TYPE_RECEIVED)) and eq(ISSUE, XYZ) and eq(USER_TOPIC, true) and gt(lastUpdate, ...)
			where.isNull("ZSHARINGTYPE").ne("ZSHARINGTYPE", Integer.valueOf(SharingModel.SharingType.SHARING_TYPE_RECEIVED.getCode())).or(2).and()
				.eq("ZISSUE", Integer.valueOf(def.getPk())).and()
				.eq("ZUSERTOPIC", Boolean.valueOf(true)).and()
				.gt("ZLASTUPDATE", day);				
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not count topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}

	/**
	 * Unlike the other counters, every failure here is logged and turned into 0 instead of being
	 * thrown.
	 */
	public long countTopicsOfCourse(ILPCourseDef def) {
		if (def == null) { return 0; }
		
		try {
			QueryBuilder<ILPIssueDef,Integer> issueQB = issueQueryBuilder(def);
			QueryBuilder<ILPTopic, Integer> countQueryBuilder = 
					database.getTopicDao().queryBuilder().setCountOf(true);
			countQueryBuilder.where()
						.isNotNull("ZTITLE")
						.and().in("ZISSUE",issueQB.query());
		
			return database.getTopicDao().countOf(countQueryBuilder.prepare());
		} catch (Exception ex) {
			String msg = ExceptionFormatter.formatException("Could not count topics of course: " + def.getCourseId(), ex);
			log.error(msg,ex);
		}

		return 0L;
	}
	
	public long countTopicsAtOrder(int order, ILPIssueDef def) throws MigrationException 
	{
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: eq(ISSUE, XYZ), eq(ORDER, ...), and isNotNull(TITLE)
			where.eq("ZISSUE", Integer.valueOf(def.getPk())).and()
				.eq("ZORDER", Integer.valueOf(order)).and()
				.isNotNull("ZTITLE");				
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not count topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Count all processed topics belonging to given issue
	 * @param def
	 * @return
	 */
	public long countProcessedTopicsOfIssue(ILPIssueDef def) throws MigrationException 
	{
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: eq(ISSUE, XYZ), eq(PROCESSED, true)
			where.eq("ZISSUE", Integer.valueOf(def.getPk())).and()
				.eq("ZPROCESSED", Boolean.valueOf(true));
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not count processed topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Count all topics belonging to given issue with last access date set
	 * @param def
	 * @return
	 */
	public long countAccessedTopicsOfIssue(ILPIssueDef def) throws MigrationException 
	{
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: eq(ISSUE, XYZ), isNotNull(LAST_ACCESS)
			where.eq("ZISSUE", Integer.valueOf(def.getPk())).and()
				.isNotNull("ZLASTACCESS");				
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not count accessed topics of issue: " + def.getIssueId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Count all topics belonging to given course with last access date set
	 * @param def
	 * @return
	 */
	public long countAccessedTopicsOfCourse(ILPCourseDef def) throws MigrationException 
	{
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPIssueDef,Integer> issueQB = issueQueryBuilder(def);
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: isNotNull(LAST_ACCESS), in(ISSUE, ...) 
			where.isNotNull("ZLASTACCESS")
				.and().in("ZISSUE",issueQB.query());
			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not count accessed topics of course: " + def.getCourseId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	/**
	 * Count all system-generated or system-updated topics (title not null) belonging to given course
	 * (system-generated or system-updated are all topics not user topics)
	 * @param def
	 * @return
	 */
	public long countSystemTopicsOfCourse(ILPCourseDef def) throws MigrationException {
		if (def == null) { return 0; }
		try {
			QueryBuilder<ILPIssueDef,Integer> issueQB = issueQueryBuilder(def);
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();

			// where condition: (isnull(USER_TOPIC) or eq(USER_TOPIC, false)), isNotNull(TITLE), in(ISSUE, ...)
			where.isNull("ZUSERTOPIC").eq("ZUSERTOPIC", Boolean.valueOf(false)).or(2).and()
				.isNotNull("ZTITLE").and()
				.in("ZISSUE", issueQB.query());

			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not count topics of course: " + def.getCourseId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}
	}
	
	public long countUserTopicsOfCourse(ILPCourseDef def) throws MigrationException {
		if (def == null) return 0;
		try {
			QueryBuilder<ILPIssueDef,Integer> issueQB = issueQueryBuilder(def);
			QueryBuilder<ILPTopic, Integer> queryBuilder = database.getTopicDao().queryBuilder().setCountOf(true);
			Where<ILPTopic, Integer> where = queryBuilder.where();
			
			// where condition: isNotNull(TITLE), isNotNull(USER_TOPIC), eq(USER_TOPIC, true), in(ISSUE, ...)
			where.isNotNull("ZTITLE").and()
				.isNotNull("ZUSERTOPIC").and()
				.eq("ZUSERTOPIC", Boolean.valueOf(true)).and()
				.in("ZISSUE",issueQB.query());

			return database.getTopicDao().countOf(queryBuilder.prepare());
		} catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not count topics of course: " + def.getCourseId(), ex);
			log.error(msg,ex);
			throw new MigrationException(msg, ex);
		}		
	}

	public long deleteAllTopicsOfIssue(ILPIssueDef def) {
		// A null type means the topics of the issue are deleted regardless of type.
		return deleteTopicsOfIssueOfType(def,(ILPTopic.TopicType) null);
	}

	/**
	 * This method will attempt to delete all topics of an issue as well as related db records.
	 * 
	 * @param issueDef
	 * @param type topic type of topics to be deleted or null for all topics
	 * @return the number of deleted topics, or 0 if the deletion failed
	 */
	public long deleteTopicsOfIssueOfType(
			ILPIssueDef issueDef, ILPTopic.TopicType type) 
	{
		try {
			QueryBuilder<ILPTopic, Integer> topicQueryBuilder=null;
			if (type != null)
				topicQueryBuilder = topicQueryForIssue(issueDef, type);
			else
				topicQueryBuilder = topicQueryForIssue(issueDef, (ILPTopic.TopicType) null); 
			
			DeleteBuilder topicLinkDeleteBuilder = database.getLinkDao().deleteBuilder();
			// Dependent rows are deleted first because each of these deletes selects its rows
			// through a subquery on the topics of the issue; once the topics are gone that
			// subquery finds nothing and the dependent rows would stay behind.
			topicLinkDeleteBuilder.where().in("ZTOPIC",topicQueryBuilder).prepare();
			topicLinkDeleteBuilder.delete();

			resetScenarioElementModels(database.getScenarioElementDao().queryBuilder().where().in("ZTOPIC", topicQueryBuilder));

			DeleteBuilder userProductTopicDeleteBuilder = database.getLocalStoreItemDao().deleteBuilder();
			userProductTopicDeleteBuilder.where().in("ZTOPIC",topicQueryBuilder).prepare();
			userProductTopicDeleteBuilder.delete();
			
			DeleteBuilder topicClassficationDeleteBuilder = database.getTopicClassificationDao().deleteBuilder();
			topicClassficationDeleteBuilder.where().in("Z_13TOPICS",topicQueryBuilder).prepare();
			topicClassficationDeleteBuilder.delete();
			
			// The topics themselves go last, after links, user product topics and classification
			// rows that point at them have been removed.
			DeleteBuilder<ILPTopic, Integer> topicDeleteBuilder = database.getTopicDao().deleteBuilder();
			if (type != null)
				topicDeleteBuilder.where().eq("ZISSUE",issueDef.getPk()).and().eq("ZTYPE",type.getCode()).prepare();
			else
				topicDeleteBuilder.where().eq("ZISSUE",issueDef.getPk()).prepare();
			// Returns the number of topic rows deleted; the counts of the dependent deletes are
			// not included.
			return topicDeleteBuilder.delete();			
			
		}catch (Exception ex) {
			log.warn("Could not delete all topics of issue: " + issueDef.getIssueId() + ", type: " + type + ". Reason: " + ex.getMessage());
		}
		return 0L;
	}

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
			String msg = ExceptionFormatter.formatException("Could not get resource with pk: " + pk, e);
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
					ExceptionFormatter.formatException("Could not get resource with identifier: " + identifier + " of issue: "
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
			String msg = ExceptionFormatter.formatException("Could not get resource with identifier: " + identifier, e);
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
					ExceptionFormatter.formatException("Could not get resource with identifier: " + identifier + " of course: "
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
			String msg = ExceptionFormatter.formatException("Could not get resource with href: " + href + " for issue: " + issue, e);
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
			String msg = ExceptionFormatter.formatException("Could not get resources with href: " + href + " for issue: " + issue, e);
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
					ExceptionFormatter.formatException("Could not get resources with identifier: " + identifier + " for issue: "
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
					ExceptionFormatter.formatException("Could not get resource with href: " + href + " for course: " + inCourse, e);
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
			String msg = ExceptionFormatter.formatException("Could not get resources from course: " + course, e);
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
							ExceptionFormatter.formatException("Could not get resources with mediaType: " + mediaType + " for issue: "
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
			String msg = ExceptionFormatter.formatException("Could not get resources with of issue: " + course, e);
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
			String msg = ExceptionFormatter.formatException("Could not get resources with of issue: " + course, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}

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
			final String message = ExceptionFormatter.formatException("Could not select distinct resourcGroups on issue: " + selectedIssue, e);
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
			final String message = ExceptionFormatter.formatException("Could not count empty resourceGroups", e);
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
			return database.getResourceDao().countOf(emptyResourceGroups.prepare());
		} catch (Exception e) {
			final String message = ExceptionFormatter.formatException("Could not count resources having no resource group of course: " + selectedCourse, e);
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
			final String message = ExceptionFormatter.formatException("Could not count downloadable resources of issue: " + issue.getIssueId(), e);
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

			return database.getResourceDao().countOf(downLoadableResourceQuery.prepare());
		} catch (SQLException e) {
			final String message = ExceptionFormatter.formatException("Could not count downloadable resources of course: " + course.getCourseId(), e);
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
			final String message = ExceptionFormatter.formatException("Could not count downloadable resources of issue: " + issue.getIssueId(), e);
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

			return database.getResourceDao().countOf(downLoadableResourceQuery.prepare());
		} catch (SQLException e) {
			final String message = ExceptionFormatter.formatException("Could not count downloadable resources of course: " + course.getCourseId(), e);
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
			final String message = ExceptionFormatter.formatException("Could not count downloadable resources of issue: " + issue.getIssueId(), e);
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

			return database.getResourceDao().countOf(downLoadableResourceQuery.prepare());
		} catch (SQLException e) {
			final String message = ExceptionFormatter.formatException("Could not count downloadable resources of course: " + course.getCourseId(), e);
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
			QueryBuilder<ILPQuestion, Integer> questionQuery = questionQueryForIssue(issue, null);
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

	/**
	 * The link with this file reference that belongs to a topic of the issue with the given pk.
	 */
	public ILPLink findLinkByFileReference(final String fileReference, final Integer issuePk) {
		ILPLink link = null;
		try {
			QueryBuilder<ILPTopic, Integer> topicQuery = database.getTopicDao().queryBuilder();
			topicQuery.selectColumns("Z_PK").where().eq("ZISSUE", issuePk);
			link = firstOrNull(database.getLinkDao().queryBuilder().where().eq("ZFILEREFERENCE", fileReference).and().in("ZTOPIC", topicQuery).query());
		} catch (SQLException e) {
			log.error("Could not fetch link with reference: " + fileReference + " in issue: " + issuePk, e);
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
			final String message = ExceptionFormatter.formatException("Could not get note with key: " + key, e);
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
			final String message = ExceptionFormatter.formatException("Could not get note with key: " + pk, e);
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
			final String message = ExceptionFormatter.formatException("Could not get note with key: " + key + " of topic: " + topic.getTitle(), e);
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
			final String message = ExceptionFormatter.formatException("Could not get note with key: " + key + " of exercise: " + exercise.getTitle(), e);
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
			final String message = ExceptionFormatter.formatException("Could not get notes with accesspath: " + accesspath + ", type: " + noteType + " of topic: " + topic.getTitle(), e);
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
			final String message = ExceptionFormatter.formatException("Could not get notes with accesspath: " + accesspath + ", type: " + noteType + " of topic: " + exercise.getTitle(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return topicNotes;
	}

	public List<ILPNote> findNotesByAccessPath(ILPTopic topic, String accessPath, NoteType noteType) throws MigrationException {
		try {
			// An alias topic is replaced by the topic it points to, so the notes stored there are
			// found.
			if (topic.isAliasTopic())
				topic = topic.getAliasFor();
			// The access path matches as a substring, so any path containing it is returned.
			// Results are sorted by access path.
			Where<ILPNote, Integer> where = database.getNoteDao().queryBuilder().orderBy("ZACCESSPATH", true).where().eq("ZTOPIC", topic.getPk()).and().like("ZACCESSPATH", "%" + accessPath + "%");
			// A null or undefined note type means notes of every type.
			if (noteType != null && noteType != NoteType.NOTE_TYPE_UNDEFINED)
				where.and().eq("ZTYPE", noteType.getCode());
			List<ILPNote> notes = where.query();
			// Deleted notes are removed after the query. findNotesByText returns deleted notes as
			// well.
			removeDeletedNotes(notes);
			return notes;
		} catch (SQLException sqle) {
			String s = ExceptionFormatter.formatException("Could not get notes with accesspath: " + accessPath + ", type: " + noteType + " of topic: " + topic.getTitle(), sqle);
			log.error(s, sqle);
			throw new MigrationException(s, sqle);
		}
	}

	public List<ILPNote> findNotesByText(ILPTopic topic, String text, NoteType noteType) throws MigrationException {
		try {
			if (topic.isAliasTopic())
				topic = topic.getAliasFor();
			// The text must match exactly. Deleted notes are not filtered out here.
			Where<ILPNote, Integer> where = database.getNoteDao().queryBuilder().orderBy("ZACCESSPATH", true).where().eq("ZTOPIC", topic.getPk()).and().eq("ZTEXT", text);
			if (noteType != null && noteType != NoteType.NOTE_TYPE_UNDEFINED)
				where.and().eq("ZTYPE", noteType.getCode());
			return where.query();
		} catch (SQLException sqle) {
			String s = ExceptionFormatter.formatException("Could not get notes with text: " + text + ", type: " + noteType + " of topic: " + topic.getTitle(), sqle);
			log.error(s, sqle);
			throw new MigrationException(s, sqle);
		}
	}

	/**
	 * A topic can be annotated with different note types. Find topic notes
	 * by note type.
	 */
	public List<ILPNote> findTopicNotes(ILPTopic topic, NoteType noteType) throws MigrationException {
		return findTopicNotesOrdered(topic, noteType, "ZKEY");
	}

	public List<ILPNote> findTopicNotesOfOtherType(ILPTopic topic, NoteType noteType) throws MigrationException {
		try {
			// A null topic gives an empty list instead of an error.
			if (topic == null) {
				return new ArrayList<ILPNote>();
			}
			if (topic.isAliasTopic())
				topic = topic.getAliasFor();
			// Returns every note of the topic except those of the given type, sorted by key;
			// noteType must not be null.
			List<ILPNote> notes = database.getNoteDao().queryBuilder().orderBy("ZKEY", true).where().eq("ZTOPIC", topic.getPk()).and().ne("ZTYPE", noteType.getCode()).query();
			removeDeletedNotes(notes);
			return notes;
		} catch (SQLException sqle) {
			String s = ExceptionFormatter.formatException("Could not get notes with type: " + noteType + " of topic: " + topic.getTitle(), sqle);
			log.error(s, sqle);
			throw new MigrationException(s, sqle);
		}
	}

	public List<ILPNote> findTopicNotesOrdered(ILPTopic topic, NoteType noteType, String displayColumn) throws MigrationException {
		try {
			if (topic == null) {
				return new ArrayList<ILPNote>();
			}
			if (topic.isAliasTopic())
				topic = topic.getAliasFor();
			// displayColumn is passed straight to orderBy and must be an existing note column
			// name.
			Where<ILPNote, Integer> where = database.getNoteDao().queryBuilder().orderBy(displayColumn, true).where().eq("ZTOPIC", topic.getPk());
			if (noteType != null && noteType != NoteType.NOTE_TYPE_UNDEFINED)
				where.and().eq("ZTYPE", noteType.getCode());
			List<ILPNote> notes = where.query();
			removeDeletedNotes(notes);
			return notes;
		} catch (SQLException sqle) {
			String s = ExceptionFormatter.formatException("Could not get notes with type: " + noteType + " of topic: " + topic.getTitle(), sqle);
			log.error(s, sqle);
			throw new MigrationException(s, sqle);
		}
	}

	public List<ILPNote> findExerciseNotesOfOtherType(ILPExercise exercise, NoteType noteType) throws MigrationException {
		try {
			if (exercise == null) {
				return new ArrayList<ILPNote>();
			}
			// Every exercise note except those of the given type, sorted by key; noteType must not
			// be null.
			List<ILPNote> notes = database.getNoteDao().queryBuilder().orderBy("ZKEY", true).where().eq("ZEXERCISE", exercise.getPk()).and().ne("ZTYPE", noteType.getCode()).query();
			removeDeletedNotes(notes);
			return notes;
		} catch (SQLException sqle) {
			String s = ExceptionFormatter.formatException("Could not get notes with type: " + noteType + " of exercise: " + exercise.getTitle(), sqle);
			log.error(s, sqle);
			throw new MigrationException(s, sqle);
		}
	}

	public List<ILPNote> findExerciseNotesOrdered(ILPExercise exercise, NoteType noteType, String displayColumn) throws MigrationException {
		try {
			if (exercise == null) {
				return new ArrayList<ILPNote>();
			}
			Where<ILPNote, Integer> where = database.getNoteDao().queryBuilder().orderBy(displayColumn, true).where().eq("ZEXERCISE", exercise.getPk());
			if (noteType != null && noteType != NoteType.NOTE_TYPE_UNDEFINED)
				where.and().eq("ZTYPE", noteType.getCode());
			List<ILPNote> notes = where.query();
			removeDeletedNotes(notes);
			return notes;
		} catch (SQLException sqle) {
			String s = ExceptionFormatter.formatException("Could not get notes with type: " + noteType + " of topic: " + exercise.getTitle(), sqle);
			log.error(s, sqle);
			throw new MigrationException(s, sqle);
		}
	}

	public List<ILPNote> findExerciseNotes(ILPExercise exercise, NoteType noteType) throws MigrationException {
		try {
			if (exercise == null) {
				return new ArrayList<ILPNote>();
			}
			Where<ILPNote, Integer> where = database.getNoteDao().queryBuilder().orderBy("ZKEY", true).where().eq("ZEXERCISE", exercise.getPk());
			if (noteType != null && noteType != NoteType.NOTE_TYPE_UNDEFINED)
				where.and().eq("ZTYPE", noteType.getCode());
			List<ILPNote> notes = where.query();
			removeDeletedNotes(notes);
			return notes;
		} catch (SQLException sqle) {
			String s = ExceptionFormatter.formatException("Could not get notes with type: " + noteType + " of exercise: " + exercise.getTitle(), sqle);
			log.error(s, sqle);
			throw new MigrationException(s, sqle);
		}
	}

	public List<ILPNote> findNotesOfType(NoteType noteType) throws MigrationException {
		try {
			// Only notes that have a presentation style are returned, across all topics and
			// exercises.
			List<ILPNote> notes = database.getNoteDao().queryBuilder().where().eq("ZTYPE", noteType.getCode()).and().isNotNull("ZPRESENTATIONSTYLE").query();
			removeDeletedNotes(notes);
			return notes;
		} catch (SQLException sqle) {
			String s = "Could not fetch notes of type: " + noteType;
			log.error(s, sqle);
			throw new MigrationException(s, sqle);
		}
	}

	/*
	 * Aggregate notes by objects (topic/exercise) and the note type
	 */

	public List<ILPTransientAggregatedNote> aggregateIssueNotes(ILPIssueDef selectedIssue, List<AnnotationColor> colorFilterValues, List<ContentType> contentFilterValues,
																List<NoteType> typeFilterValues, boolean showCheckedNotesOnly, boolean showUncheckedOnly,
																boolean showSentOnly, boolean showSharedOnly, String searchText) {
		// Only these columns are loaded, so notes handed to queryAggregatedNotes are partial
		// entities.
		QueryBuilder<ILPNote, Integer> queryB = database.getNoteDao().queryBuilder().selectColumns("ZTOPIC", "ZTITLE", "ZCOLORINDEX", "ZCONTENTTYPE", "ZPRESENTATIONSTYLE",
				"ZTYPE");
		List<Integer> topicPkList = new ArrayList<Integer>();
		for (ILPTopic topic : selectedIssue.getTopics()) {
			topicPkList.add(topic.getPk());
		}

		try {
			// An issue with no topics gives an empty IN list; any failure is logged and an empty
			// list is returned.
			Where<ILPNote, Integer> where = queryB.where().in("ZTOPIC", topicPkList.toArray());
			return queryAggregatedNotes(where, colorFilterValues, contentFilterValues, typeFilterValues, showCheckedNotesOnly, showUncheckedOnly, showSentOnly, showSharedOnly, searchText);
		} catch (Exception e) {
			log.error("Could not query for transient topic notes, reason: ", e);
			return new ArrayList<ILPTransientAggregatedNote>();
		}
	}

	public List<ILPTransientAggregatedNote> aggregateCourseNotes(ILPCourseDef course, AnnotationFilter f) {
		QueryBuilder<ILPNote, Integer> queryB = database.getNoteDao().queryBuilder().selectColumns("ZTOPIC", "ZTITLE", "ZCOLORINDEX", "ZCONTENTTYPE", "ZPRESENTATIONSTYLE",
				"ZTYPE");
		List<Integer> topicPkList = new ArrayList<Integer>();
		for (ILPIssueDef issue : course.getIssues()) {
			for (ILPTopic topic : issue.getTopics()) {
				topicPkList.add(topic.getPk());
			}
		}
		try {
			Where<ILPNote, Integer> where = queryB.where().in("ZTOPIC", topicPkList.toArray());
			// The received-only flag from the filter is passed into the showSharedOnly parameter,
			// which filters on the received sharing type.
			return queryAggregatedNotes(where, f.getAnnotationColors(), f.getContentTypes(), f.getNoteTypes(), f.isChecked(), f.isUnchecked(), f.isShared(),
					f.isReceived(), f.getSearchText());
		} catch (Exception e) {
			log.error("Could not query for transient topic notes, reason: ", e);
			return new ArrayList<ILPTransientAggregatedNote>();
		}
	}

	public List<ILPTransientAggregatedNote> aggregateIssueExerciseNotes(ILPIssueDef selectedIssue, List<AnnotationColor> colorFilterValues, List<ContentType> contentFilterValues,
																		List<NoteType> typeFilterValues, boolean showCheckedNotesOnly, boolean showUncheckedOnly,
																		boolean showSentOnly, boolean showSharedOnly, ExerciseGroup group, String searchText) {
		try {
			QueryBuilder<ILPNote, Integer> queryB = database.getNoteDao().queryBuilder().selectColumns("ZEXERCISE", "ZTITLE", "ZCOLORINDEX", "ZCONTENTTYPE", "ZPRESENTATIONSTYLE",
					"ZTYPE");
			List<Integer> exercisePkList = new ArrayList<Integer>();
			// Exercises are picked by group through the singleton's sorted fetch, unlike the
			// course variant, which takes every exercise of every issue.
			for (ILPExercise exercise : getInstance().fetchExercisesSorted(selectedIssue, group)) {
				exercisePkList.add(exercise.getPk());
			}
			Where<ILPNote, Integer> where = queryB.where().in("ZEXERCISE", exercisePkList.toArray());
			return queryAggregatedNotes(where, colorFilterValues, contentFilterValues, typeFilterValues, showCheckedNotesOnly, showUncheckedOnly, showSentOnly, showSharedOnly, searchText);
		} catch (Exception e) {
			log.error("Could not query for transient exercise notes, reason: ", e);
			return new ArrayList<ILPTransientAggregatedNote>();
		}
	}

	public List<ILPTransientAggregatedNote> aggregateCourseExerciseNotes(ILPCourseDef course, AnnotationFilter f) {
		try {
			QueryBuilder<ILPNote, Integer> queryB = database.getNoteDao().queryBuilder().selectColumns("ZEXERCISE", "ZTITLE", "ZCOLORINDEX", "ZCONTENTTYPE", "ZPRESENTATIONSTYLE",
					"ZTYPE");
			List<Integer> exercisePkList = new ArrayList<Integer>();
			for (ILPIssueDef issue : course.getIssues()) {
				for (ILPExercise exercise : issue.getExercises()) {
					exercisePkList.add(exercise.getPk());
				}
			}
			Where<ILPNote, Integer> where = queryB.where().in("ZEXERCISE", exercisePkList.toArray());
			return queryAggregatedNotes(where, f.getAnnotationColors(), f.getContentTypes(), f.getNoteTypes(), f.isChecked(), f.isUnchecked(), f.isShared(),
					f.isReceived(), f.getSearchText());
		} catch (Exception e) {
			log.error("Could not query for transient exercise notes, reason: ", e);
			return new ArrayList<ILPTransientAggregatedNote>();
		}
	}

	private List<ILPTransientAggregatedNote> queryAggregatedNotes(Where<ILPNote, Integer> where, List<AnnotationColor> colorFilterValues, List<ContentType> contentFilterValues,
																  List<NoteType> typeFilterValues, boolean showCheckedNotesOnly, boolean showUncheckedOnly, boolean showSentOnly,
																  boolean showSharedOnly, String searchText) {
		List<ILPTransientAggregatedNote> aggregatedNotes = new ArrayList<ILPTransientAggregatedNote>();
		try {

			// Counts the clauses pushed onto the ORMLite where-stack so the final
			// and(placeholders) can join them. Every branch that adds a clause must increment
			// this, or the AND consumes the wrong number of clauses and query building fails.
			int placeholders = 1;
			// With no type filter at all nothing is queried and an empty list is returned,
			// regardless of the other filters.
			if (typeFilterValues != null && !typeFilterValues.isEmpty()) {

				// A chosen color list also admits notes with no color; no colors chosen means only
				// uncolored notes match.
				if (colorFilterValues != null && colorFilterValues.size() > 0) {
					Integer[] colorCodes = new Integer[colorFilterValues.size()];
					for (int i = 0; i < colorFilterValues.size(); i++) {
						colorCodes[i] = colorFilterValues.get(i).getCode();
					}
					where.in("ZCOLORINDEX", colorCodes).or().isNull("ZCOLORINDEX");
					placeholders++;
				} else {
					where.isNull("ZCOLORINDEX");
					placeholders++;
				}

				// Same rule as for colors: listed content types plus notes with no content type,
				// otherwise only those with no content type.
				if (contentFilterValues != null && contentFilterValues.size() > 0) {
					Integer[] contentFilterCodes = new Integer[contentFilterValues.size()];
					for (int i = 0; i < contentFilterValues.size(); i++) {
						contentFilterCodes[i] = contentFilterValues.get(i).getCode();
					}
					where.in("ZCONTENTTYPE", contentFilterCodes).or().isNull("ZCONTENTTYPE");
					placeholders++;
				} else {
					where.isNull("ZCONTENTTYPE");
					placeholders++;
				}

				// Editable-field notes are split off so that they only match when their text is
				// not empty; all other selected types match by code alone.
				if (typeFilterValues != null && typeFilterValues.size() > 0) {
					List<String> typeFilterCodes = new ArrayList<String>();
					for (int i = 0; i < typeFilterValues.size(); i++) {
						if (typeFilterValues.get(i) != NoteType.NOTE_TYPE_EDITABLE_FIELD)
							typeFilterCodes.add(typeFilterValues.get(i).getCode());
					}
					if (typeFilterValues.contains(NoteType.NOTE_TYPE_EDITABLE_FIELD)) {
						// in(), eq()/ne() and and() push clauses onto the same where-stack, and
						// or(where1, where2) pulls them back off to combine them, so this sequence
						// adds one clause to the count.
						Where<ILPNote, Integer> where1 = where.in("ZTYPE", typeFilterCodes.toArray(new String[typeFilterCodes.size()]));
						Where<ILPNote, Integer> where2 = where.eq("ZTYPE", NoteType.NOTE_TYPE_EDITABLE_FIELD.getCode()).and().ne("ZTEXT", "");
						where.or(where1, where2);
					} else {
						where.in("ZTYPE", typeFilterCodes);
					}
					placeholders++;
				}
				// Both flags true adds no checked clause and therefore no placeholder. The other
				// cases always allow notes whose checked value is null.
				if (showCheckedNotesOnly == true && showUncheckedOnly == false) {
					where.isNull("ZCHECKED").or().eq("ZCHECKED", true);
					placeholders++;
				} else if (showCheckedNotesOnly == false && showUncheckedOnly == true) {
					where.isNull("ZCHECKED").or().eq("ZCHECKED", false);
					placeholders++;
				} else if (showCheckedNotesOnly == false && showUncheckedOnly == false) {
					where.isNull("ZCHECKED");
					placeholders++;
				}

				// Sent takes precedence over received; when neither is set, sharing type is not
				// filtered and no placeholder is added.
				if (showSentOnly) {
					where.eq("ZSHARINGTYPE", SharingType.SHARING_TYPE_SENT.getCode());
					placeholders++;
				} else if (showSharedOnly) {
					where.eq("ZSHARINGTYPE", SharingType.SHARING_TYPE_RECEIVED.getCode());
					placeholders++;
				}

				where.ne("ZNOTEDELETED", true).or().isNull("ZNOTEDELETED");
				placeholders++;

				// combine all clauses added above with AND
				where.and(placeholders);
				// Only the columns selected by the caller are filled, so the search below
				// refreshes each note to load the title and text it compares against.
				List<ILPNote> firstLevelTypeCountAggregation = where.query();
				for (ILPNote note : firstLevelTypeCountAggregation) {
					boolean processed = false;

					// The text search runs in memory and is case-insensitive; a note is kept if
					// either its title or its text contains the search text.
					if (searchText != null && !searchText.isEmpty()) {
						// refreshNote would skip these notes: their type is among the loaded columns
						database.getNoteDao().refresh(note);
						boolean missingSearchMatch = true;
						if (note.getTitle() != null && StringUtils.containsIgnoreCase(note.getTitle(), searchText)) {
							missingSearchMatch = false;
						}
						if (note.getText() != null && StringUtils.containsIgnoreCase(note.getText(), searchText)) {
							missingSearchMatch = false;
						}
						if (missingSearchMatch)
							continue;
					}

					// Merges the note into an existing aggregate for the same topic or exercise
					// primary key and note type. Sidenotes never merge and always get an aggregate
					// of their own.
					for (ILPTransientAggregatedNote anote : aggregatedNotes) {
						// process same note types for topic and exercise
						if (note.getNoteType() == NoteType.NOTE_TYPE_SIDENOTE)
							continue;
						if (note.getTopic() != null && anote.getModelPk() == note.getTopic().getPk() && anote.getType() == note.getNoteType() && !note.isDeleted()) {
							anote.aggregateNote(note);
							processed = true;
							break;
						} else if (note.getExercise() != null && anote.getModelPk() == note.getExercise().getPk() && anote.getType() == note.getNoteType() && !note.isDeleted()) {
							anote.aggregateNote(note);
							processed = true;
							break;
						}
					}
					if (processed == false) {
						aggregatedNotes.add(new ILPTransientAggregatedNote(note));
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged and returns whatever was aggregated so far, possibly an empty
			// list; nothing is thrown to the caller.
			log.error("Could not query constricted notes from issue, reason: ", e);
		}
		return aggregatedNotes;
	}

	/*
	 * Counts the notes of an issue changed since the given time, including the ones on exercise nodes
	 */

	public long countIssueNotesChangedSince(ILPIssueDef issue, DateTime when) throws MigrationException {
		// A null issue or time counts as zero changes and does not throw.
		if (issue == null || when == null)
			return 0L;
		try {
			long numberOfResults = 0;
			QueryBuilder<ILPTopic, Integer> topicInnerQueryB = topicQueryForIssue(issue, null);
			// Notes on topics and notes on exercises are counted in two queries and added
			// together. Only updates strictly after the given time count.
			PreparedQuery<ILPNote> pq = database.getNoteDao().queryBuilder().setCountOf(true).where().in("ZTOPIC", topicInnerQueryB).and().gt("ZLASTUPDATE", when).prepare();
			numberOfResults += database.getNoteDao().countOf(pq);
			QueryBuilder<ILPExercise, Integer> exerciseInnerQueryB = issueExerciseIdQuery(issue, null);
			pq = database.getNoteDao().queryBuilder().setCountOf(true).where().in("ZEXERCISE", exerciseInnerQueryB).and().gt("ZLASTUPDATE", when).prepare();
			numberOfResults += database.getNoteDao().countOf(pq);
			return numberOfResults;
		} catch (SQLException sqle) {
			String s = ExceptionFormatter.formatException("Could not count notes of issue: " + issue.getIssueId(), sqle);
			log.error(s, sqle);
			throw new MigrationException(s, sqle);
		}
	}

	/*
	 * Creation helpers
	 */

	public ILPNote createTopicNote(ILPTopic topic, String accessPath, NoteType noteType, String key, NoteWindowState windowState, ContentType contentType) throws SQLException {
		// Notes are always attached to the target of an alias topic, matching how the finders
		// resolve aliases.
		if (topic.isAliasTopic())
			topic = topic.getAliasFor();
		ILPNote rv = new ILPNote();

		rv.setAccessPath(accessPath);
		rv.setNoteType(noteType);
		rv.setKey(key);
		rv.setTopic(topic);
		if (contentType != null) {
			rv.setContentTypeEnum(contentType);
		}
		if (windowState != null) {
			rv.setAnnotationPresentationStyle(windowState);
		}
		// The note is persisted at once, so its generated key is set on the returned object.
		database.getNoteDao().create(rv);
		return rv;
	}

	public ILPNote createExerciseNote(ILPExercise exercise, String accessPath, NoteType noteType, String key, NoteWindowState windowState, ContentType contentType)
			throws SQLException {
		ILPNote rv = new ILPNote();

		rv.setAccessPath(accessPath);
		rv.setNoteType(noteType);
		rv.setKey(key);
		rv.setExercise(exercise);
		if (contentType != null) {
			rv.setContentTypeEnum(contentType);
		}
		if (windowState != null) {
			rv.setAnnotationPresentationStyle(windowState);
		}
		database.getNoteDao().create(rv);
		return rv;
	}

	public SharingModel findOrCreateSummaryNote(ILPIssueDef issue) throws MigrationException, SQLException {
		// The summary note lives on the topic with order 1 of the issue; an issue without that
		// topic has no summary note, and null is returned.
		int id = 1;
		ILPTopic topic = findTopicByOrder(id, issue);
		if (topic == null) {
			return null;
		}
		String accessPath = "/Summary";
		ILPNote n = findFirstTopicNote(topic, accessPath, NoteType.NOTE_TYPE_SUMMARY);
		NoteWindowState windowState = new NoteWindowState();
		windowState.setOpen(true);
		// A summary note is created only when none exists, and it opens with its window in the
		// open state. An existing note keeps its stored window state.
		if (n == null) {
			n = createTopicNote(topic, accessPath, NoteType.NOTE_TYPE_SUMMARY, null, windowState, null);
		}
		return n;
	}

	/*
	 * Findings helper
	 */

	public List<ILPNote> findIssueNotes(ILPIssueDef issue, NoteType noteType) throws MigrationException {
		// Deleted notes are filtered out; the variant below keeps them.
		return findIssueNotesByColor(issue, null, null, noteType, true);
	}

	public List<ILPNote> findIssueNotesIncludingDeleted(ILPIssueDef issue, NoteType noteType) throws MigrationException {
		return findIssueNotesByColor(issue, null, null, noteType, false);
	}

	public List<ILPNote> findIssueNotesByColor(ILPIssueDef issue, List<AnnotationColor> colors, Boolean isChecked, NoteType noteType, boolean ignoreDeletedNotes)
			throws MigrationException {
		QueryBuilder<ILPTopic, Integer> topicQueryB = topicQueryForIssue(issue, null);
		List<ILPNote> topicNotes = queryNotes(topicQueryB, null, colors, isChecked, noteType, ignoreDeletedNotes);
		QueryBuilder<ILPExercise, Integer> exerciseQueryB = issueExerciseIdQuery(issue, null);
		List<ILPNote> exerciseNotes = queryNotes(null, exerciseQueryB, colors, isChecked, noteType, ignoreDeletedNotes);
		// The result lists topic notes first, then exercise notes. Each part is sorted by topic
		// and node index.
		topicNotes.addAll(exerciseNotes);
		return topicNotes;
	}

	public List<ILPNote> findCourseNotesByColor(ILPCourseDef course, List<AnnotationColor> colors, Boolean isChecked, NoteType noteType, boolean ignoreDeletedNotes)
			throws MigrationException {
		QueryBuilder<ILPTopic, Integer> topicQueryB = topicQueryForCourse(course, null);
		List<ILPNote> topicNotes = queryNotes(topicQueryB, null, colors, isChecked, noteType, ignoreDeletedNotes);
		QueryBuilder<ILPExercise, Integer> exerciseQueryB = courseExerciseIdQuery(course, null);
		List<ILPNote> exerciseNotes = queryNotes(null, exerciseQueryB, colors, isChecked, noteType, ignoreDeletedNotes);
		topicNotes.addAll(exerciseNotes);
		return topicNotes;
	}

	private List<ILPNote> queryNotes(QueryBuilder<ILPTopic, Integer> topicQueryB, QueryBuilder<ILPExercise, Integer> exerciseQueryB, List<AnnotationColor> colors, Boolean isChecked,
									 NoteType noteType, boolean ignoreDeleted) throws MigrationException {
		List<ILPNote> rv;
		try {
			Where<ILPNote, Integer> notesFindingQueryB = database.getNoteDao().queryBuilder().orderBy("ZTOPIC", true).orderBy("ZNODEINDEX", true).where();

			// Selected colors are ORed into one clause and then ANDed with the type. An empty list
			// adds nothing, so colors are not filtered at all.
			if (colors != null) {
				for (int i = 0; i < colors.size(); i++) {
					notesFindingQueryB.eq("ZCOLORINDEX", colors.get(i).getCode());
				}
				if (colors.size() >= 1)
					notesFindingQueryB.or(colors.size());
				if (colors.size() >= 1)
					notesFindingQueryB.and();
			}
			// noteType is required here; a null value fails with a NullPointerException rather
			// than returning all types.
			notesFindingQueryB.eq("ZTYPE", noteType.getCode());
			// Only true narrows the result to checked notes; null and false both leave the checked
			// state unfiltered.
			if (isChecked != null && isChecked) {
				notesFindingQueryB.and().eq("ZCHECKED", isChecked);
			}
			// Exactly one of the two subqueries is expected. A topic subquery takes priority over
			// an exercise one.
			if (topicQueryB != null)
				notesFindingQueryB.and().in("ZTOPIC", topicQueryB);
			else
				notesFindingQueryB.and().in("ZEXERCISE", exerciseQueryB);

			rv = notesFindingQueryB.query();
			// When ignoreDeleted is false, deleted notes stay in the result.
			if (ignoreDeleted) {
				removeDeletedNotes(rv);
			}
		} catch (SQLException sqle) {
			String s = ExceptionFormatter.formatException("Could not get notes with type: " + noteType + ", not having colors: " + colors + " of issue or course", sqle);
			log.error(s, sqle);
			throw new MigrationException(s, sqle);
		}
		return rv;
	}

	public long countCourseNotes(ILPCourseDef course, NoteType noteType, boolean withTopics, boolean withExercises) {
		try {
			String columnNameTopicId = "ZTOPIC";
			String columnNameExerciseId = "ZEXERCISE";

			QueryBuilder<ILPNote, Integer> _queryB = database.getNoteDao().queryBuilder();
			Where<ILPNote, Integer> _pagesQueryB = _queryB.setCountOf(true).where();
			// Topic and exercise membership are ORed. The and() that follows joins that with the
			// deleted check, so the OR is applied before the other conditions.
			if (withTopics) {
				QueryBuilder<ILPTopic, Integer> topicInnerQueryB = topicQueryForCourse(course, null);
				_pagesQueryB.in(columnNameTopicId, topicInnerQueryB);
			}

			if (withExercises) {
				if (withTopics)
					_pagesQueryB.or();
				QueryBuilder<ILPExercise, Integer> exerciseInnerQueryB = courseExerciseIdQuery(course, null);
				_pagesQueryB.in(columnNameExerciseId, exerciseInnerQueryB).and();
			} else
				_pagesQueryB.and();

			// Only notes whose deleted flag is null are counted; a stored false is excluded too,
			// which differs from the aggregation filter.
			_pagesQueryB.isNull("ZNOTEDELETED");
			if (noteType != null)
				_pagesQueryB.and().eq("ZTYPE", noteType.getCode());

			PreparedQuery<ILPNote> preparedQuery = _pagesQueryB.prepare();
			return database.getNoteDao().countOf(preparedQuery);
		} catch (Exception e) {
			String s = ExceptionFormatter.formatException("Could not count notes with type: " + noteType + " from course: " + course.getCourseId(), e);
			log.error(s, e);
		}
		return 0;
	}

	private void removeDeletedNotes(Collection<ILPNote> notes) {
		// Removal goes through the iterator so the collection can be edited while it is being
		// walked.
		Iterator i = notes.iterator();
		while (i.hasNext()) {
			ILPNote note = (ILPNote) i.next();
			// A null deleted flag counts as not deleted, so the note is kept.
			if ((note.getNoteDeleted() != null && note.getNoteDeleted())) {
				i.remove();
			}
		}
	}
	
	public void deleteNote(ILPNote note) {
		try {
			// This is a soft delete. The row stays in the table, and removeDeletedNotes filters
			// such notes out of loaded collections.
			note.setNoteDeleted(true);
			note.setLastUpdate(new Date());
			database.getNoteDao().update(note);
			// The issue's touch date is updated only after the note update succeeds. Any failure,
			// including in this step, is only logged, so the caller is never told.
			getInstance().updateTouchDate(note.getIssue());
		} catch (Exception e) {
			log.warn("Could not delete note: " + note);
		}
	}

	/**
	 * Stores a new or changed note and then updates its issue's touch date, so the change is
	 * picked up by the next sync. Failures are only logged, as in deleteNote.
	 */
	public void saveNote(ILPNote note) {
		try {
			database.getNoteDao().createOrUpdate(note);
			getInstance().updateTouchDate(note.getIssue());
		} catch (Exception e) {
			log.error(ExceptionFormatter.formatException("Could not save note: " + note, e), e);
		}
	}
	
	private List<ILPNote> getNotesMissingColorIndex(ILPIssueDef theIssue) {
		try {
			List<ILPNote> notes = new ArrayList<ILPNote>();
			// A null topic type means topics of every type in the issue are used.
			QueryBuilder<ILPTopic, Integer> topicQuery = topicQueryForIssue(theIssue, (ILPTopic.TopicType) null);
			// A note can hang off either a topic or an exercise, so both sets are collected. A
			// note linked to both would be added twice.
			notes.addAll(database.getNoteDao().queryBuilder().where().isNotNull("ZCOLOR").and().isNull("ZCOLORINDEX").and().in("ZTOPIC", topicQuery).query());

			QueryBuilder<ILPExercise, Integer> exercisesQuery = issueExerciseIdQuery(theIssue, null);
			notes.addAll(database.getNoteDao().queryBuilder().where().isNotNull("ZCOLOR").and().isNull("ZCOLORINDEX").and().in("ZEXERCISE", exercisesQuery).query());

			return notes;
		} catch (Exception e) {
			log.error("Could not fetch notes with missing color index", e);
			return new ArrayList<ILPNote>();
		}
	}

	private List<ILPNote> getAllNotesMissingColorIndex() {
		try {
			return database.getNoteDao().queryBuilder().where().isNotNull("ZCOLOR").and().isNull("ZCOLORINDEX").query();
		} catch (Exception e) {
			log.error("Could not fetch notes with missing color index", e);
			return new ArrayList<ILPNote>();
		}
	}

	/**
	 * Returns a subquery that selects only Z_PK, for use inside in(). A null book means exercises
	 * from every group.
	 */
	private QueryBuilder<ILPExercise, Integer> issueExerciseIdQuery(ILPIssueDef theIssue, ExerciseGroup theBook) throws MigrationException {
		QueryBuilder<ILPExercise, Integer> exIdsQuery = database.getExerciseDao().queryBuilder();
		exIdsQuery.selectColumns("Z_PK");
		try {
			Where<ILPExercise, Integer> exIdsWhere = exIdsQuery.where().eq("ZISSUE", theIssue.getPk());
			if (theBook != null) {
				exIdsWhere = exIdsWhere.and().eq("ZGROUP", theBook.getCode());
			}
			return exIdsQuery;
		} catch (SQLException e) {
			log.error("Could not query for exercises of issue: " + theIssue, e);
			throw new MigrationException(e);
		}
	}

	private QueryBuilder<ILPExercise, Integer> courseExerciseIdQuery(ILPCourseDef theCourse, ExerciseGroup theBook) throws MigrationException {
		QueryBuilder<ILPExercise, Integer> exIdsQuery = database.getExerciseDao().queryBuilder();
		exIdsQuery.selectColumns("Z_PK");
		QueryBuilder<ILPIssueDef, Integer> issueIdsQuery = issueQueryBuilder(theCourse);
		try {
			// Here the issue query runs right away and its rows are passed to in(). The related
			// method in this file passes the builder instead, as a subquery.
			Where<ILPExercise, Integer> exIdsWhere = exIdsQuery.where().in("ZISSUE", issueIdsQuery.query());
			if (theBook != null) {
				exIdsWhere = exIdsWhere.and().eq("ZGROUP", theBook.getCode());
			}
			return exIdsQuery;
		} catch (SQLException e) {
			log.error("Could not query for exercises of course: " + theCourse, e);
			throw new MigrationException(e);
		}
	}

	public List<ILPExercise> getExercisesForIssue(ILPIssueDef theIssue, ExerciseGroup theBook, Integer theGroup, String theSortField) throws MigrationException {

		try {
			String sortField = ILPExercise.sqlFieldForName(theSortField);

			// A null issue returns null rather than an empty list, so callers must check for null.
			if (theIssue == null) {
				return null;
			}

			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy(sortField, true).where().eq("ZISSUE", theIssue.getPk());
			if (theGroup != null) {
				where = where.and().eq("ZLEVEL", theGroup);
			}
			if (theBook != null && !theBook.equals(ExerciseGroup.EXERCISE_GROUP_ANY)) {
				where = where.and().eq("ZGROUP", theBook.getCode());
			}
			return where.query();
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get exercises with exerciseGroup: " + theBook + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public List<ILPExercise> searchExercises(final ILPIssueDef theIssue, ILPCourseDef theCourse, final ExerciseGroup theBook, String theSortField, ExerciseDifficultyType theDifficulty, boolean theExactDifficulty, String theTag, Boolean theProcessed, Float theMinRating, Float theMaxRating) throws MigrationException {
		try {
			String sortField = ILPExercise.sqlFieldForName(theSortField);
			// Returns null, not an empty list, when neither an issue nor a course is given.
			if (theIssue == null && theCourse == null) {
				return null;
			}

			// Each optional filter below ends with and(), so the issue or course clause that
			// follows always completes the expression. Filters that come after it must start with
			// and() instead.
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy(sortField, true).where();

			if (theProcessed != null) {
				if (theProcessed) {
					where = where.eq("ZPROCESSED", true).and();
				} else {
					where = where.or(where.isNull("ZPROCESSED"), where.eq("ZPROCESSED", false)).and();
				}
			}


			
			if (theExactDifficulty) {
				// In exact mode the UNDEFINED and ALL selections add no filter. Rows with no
				// difficulty always match.
				if (theDifficulty != null && theDifficulty != ExerciseDifficultyType.EXERCISE_DIFFICULTY_UNDEFINED && theDifficulty != ExerciseDifficultyType.EXERCISE_DIFFICULTY_ALL) {
					where = where.or(where.isNull("ZDIFFICULTY"), where.eq("ZDIFFICULTY", theDifficulty.getCode())).and();
				}
			} else {
				// In non-exact mode a difficulty keeps rows at or below its code. HEAVY is
				// skipped, so it adds no limit.
				if (theDifficulty != null && theDifficulty != ExerciseDifficultyType.EXERCISE_DIFFICULTY_UNDEFINED && theDifficulty != ExerciseDifficultyType.EXERCISE_DIFFICULTY_HEAVY) {
					where = where.or(where.isNull("ZDIFFICULTY"), where.le("ZDIFFICULTY", theDifficulty.getCode())).and();
				}
			}

			if (theIssue != null) {
				where = where.eq("ZISSUE", theIssue.getPk());
			} else if (theCourse != null) {
				QueryBuilder<ILPIssueDef, Integer> qb = issueQueryBuilder(theCourse);
				where = where.in("ZISSUE", qb.query());
			} else {
				// This is reached only when the guard above is changed, because a null issue and a
				// null course already return null.
				throw new MigrationException("Either course or issue must be set to query exercises");
			}
			
			if (theBook != null && !theBook.equals(ExerciseGroup.EXERCISE_GROUP_ANY)) {
				where = where.and().eq("ZGROUP", theBook.getCode());
			}
			
			if (theMinRating != null) {
				where = where.and().ge("ZRATING", theMinRating);
			}

			if (theMaxRating != null) {
				where = where.and().le("ZRATING", theMaxRating);
			}

			if (theTag != null) {
				where = where.and().eq("ZTAG", theTag);
			}

			return where.query();
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get exercises with exerciseGroup: " + theBook + " and filter for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public List<ILPExercise> searchExercisesByFilters(final ILPIssueDef theIssue, ILPCourseDef theCourse, final ExerciseGroup theGroup, String theSortField, List<ExerciseDifficultyType> theDifficulties, List<ILPClassification> theClassifications, List<ILPClassification> theOtherClassifications, Boolean theProcessed, Float theMinRating, Float theMaxRating, boolean theBookmarked, List<ILPCourseDef> theCourses) throws MigrationException {
		try {
			// An empty, non-null course list means "no course allowed", so nothing can match. A
			// null list means no course restriction at all.
			if (theCourses != null && theCourses.isEmpty()) {
				return new ArrayList<ILPExercise>();
			}
			
			int i = 0;
			String sortField = ILPExercise.sqlFieldForName(theSortField);

			List<ILPIssueDef> issueList = null;
			if (theCourses != null && (theIssue != null || theCourse != null)) {
				ILPCourseDef course = null;
				if (theIssue != null) {
					course = theIssue.getCourse();
				} else if (theCourse != null) {
					course = theCourse;
				}
				// When an issue or course is given, theCourses acts only as a gate and is not
				// added as a SQL clause. The result is empty if the course is outside the allowed
				// list.
				if (course != null && !theCourses.contains(course)) {
					return new ArrayList<ILPExercise>();
				}
			} else if (theCourses != null) {
				issueList = database.getIssueDefDao().queryBuilder().where().in("ZCOURSE", theCourses).query();
			}

			// Clauses below are added without and() between them and joined once at the end by
			// and(i). Every added block must increment i exactly once.
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy(sortField, true).where();


			if (theProcessed != null) {
				if (theProcessed) {
					where = where.eq("ZPROCESSED", true);
					i++;
				} else {
					where = where.or(where.isNull("ZPROCESSED"), where.eq("ZPROCESSED", false));
					i++;
				}
			}

			if (theDifficulties != null && !theDifficulties.isEmpty() && !theDifficulties.contains(ExerciseDifficultyType.EXERCISE_DIFFICULTY_ALL)) {
				List<Integer> levels = new ArrayList<Integer>();
				for (ExerciseDifficultyType type : theDifficulties) {
					levels.add(type.getCode());
				}
				where = where.in("ZDIFFICULTY", levels);
				where = where.or().isNull("ZDIFFICULTY");
				where = where.or().eq("ZDIFFICULTY", ExerciseDifficultyType.EXERCISE_DIFFICULTY_UNDEFINED.getCode());
				// This block adds three clauses joined by two or() calls. Those collapse into one
				// clause, so a single increment of i is correct here.
				i++;
			}

			if (theIssue != null) {
				where = where.eq("ZISSUE", theIssue.getPk());
				i++;
			} else if (theCourse != null) {
				QueryBuilder<ILPIssueDef, Integer> qb = issueQueryBuilder(theCourse);
				where = where.in("ZISSUE", qb.query());
				i++;
			} else if (issueList != null) {
				where = where.in("ZISSUE", issueList);
				i++;
			}

			if (theGroup != null && !theGroup.equals(ExerciseGroup.EXERCISE_GROUP_ANY)) {
				where = where.eq("ZGROUP", theGroup.getCode());
				i++;
			}

			if (theMinRating != null) {
				where = where.ge("ZRATING", theMinRating);
				i++;
			}

			if (theMaxRating != null) {
				where = where.le("ZRATING", theMaxRating);
				i++;
			}

			if (theClassifications != null && !theClassifications.isEmpty()) {
				List<Integer> eids = new ArrayList<Integer>();
				for (ILPClassification classification : theClassifications) {
					List<ILPExercise> relations = database.getExercisesByClassification(classification, "ZSORTKEY", theGroup, theIssue);
					for (ILPExercise relation : relations) {
						eids.add(relation.getPk());
					}
				}
				where = where.in("Z_PK", eids);
				i++;
			}

			if (theOtherClassifications != null && !theOtherClassifications.isEmpty()) {
				List<Integer> eids = new ArrayList<Integer>();
				for (ILPClassification classification : theOtherClassifications) {
					List<ILPExercise> relations = database.getExercisesByClassification(classification, "ZSORTKEY", theGroup, theIssue);
					for (ILPExercise relation : relations) {
						eids.add(relation.getPk());
					}
				}
				where = where.in("Z_PK", eids);
				i++;
			}
			
			if (theBookmarked) {
				where = where.isNotNull("ZBOOKMARKCOLORINDEX");
				i++;
			}

			List<ILPExercise> result = new ArrayList<ILPExercise>();
			// Where.and(i) joins the last i clauses added to this Where with AND, so i must equal
			// the number of clauses pushed above. A block that adds a clause without incrementing
			// i, or the reverse, changes which clauses get combined.
			if (i > 0) {
				// combines the i clauses collected above with AND
				where.and(i);
				result = where.query();
			} else {
				result = database.getExerciseDao().queryBuilder().orderBy(sortField, true).query();
			}
			
			return result;
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get exercises with exerciseGroup: " + theGroup + " and filter for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public long countExercises() {
		try {
			return database.getExerciseDao().queryBuilder().countOf();
		} catch (Exception e) {
			log.error("Could not count exercises", e);
			// A failed count reports 0, the same as an empty table.
			return 0;
		}
	}

	public ILPExercise getExercise(int thePk) throws MigrationException {
		try {
			return database.getExerciseDao().queryForId(thePk);
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get exercise with pk: " + thePk, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public List<ILPExercise> getExercisesByNodeId(String theNodeId) {
		try {
			return database.getExerciseDao().queryBuilder().where().eq("ZNODEID", theNodeId).query();
		} catch (Exception e) {
			log.error("Could not fetch exercises with nodeId: " + theNodeId, e);
			return new ArrayList<ILPExercise>();
		}
	}
	
	public List<ILPExercise> getExercisesWithNodeIds(final ILPIssueDef theIssue) {
		try {
			return database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", theIssue.getPk()).and().isNotNull("ZNODEID").query();
		} catch (Exception e) {
			log.error("Could not fetch exercises with not empty nodeIds from issue: " + theIssue, e);
			return new ArrayList<ILPExercise>();
		}
	}

	public ILPExercise getExerciseByNodeId(String theNodeId) {
		try {
			// Returns the first of possibly several exercises that share this node id. The order
			// is not fixed, since no orderBy is applied.
			return firstElement(getExercisesByNodeId(theNodeId));
		} catch (Exception e) {
			log.error("Could not fetch exercise with nodeId: " + theNodeId, e);
			return null;
		}
	}

	public ILPExercise getExerciseByNodeIdInCourse(String theNodeId, ILPCourseDef theCourse) {
		try {
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().where().eq("ZNODEID", theNodeId);
			if (theCourse != null) {
				QueryBuilder<ILPIssueDef, Integer> issueQuery = issueQueryBuilder(theCourse);
				where = where.and().in("ZISSUE", issueQuery);
			}
			return firstElement(where.query());
		} catch (Exception e) {
			log.error("Could not fetch exercise with nodeId: " + theNodeId, e);
			return null;
		}
	}

	public ILPExercise getExerciseByReference(String theReference, ILPIssueDef theIssue, ExerciseGroup theBook) throws MigrationException {

		if (theReference == null) {
			return null;
		}

		try {
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", theIssue.getPk()).and().eq("ZREFERENCE", theReference);
			// The group constant is the receiver, so a null theBook gets past this check and then
			// throws a NullPointerException on getCode().
			if (!ExerciseGroup.EXERCISE_GROUP_ANY.equals(theBook)) {
				where = where.and().eq("ZGROUP", theBook.getCode());
			}
			return firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get exercise with exerciseGroup: " + theBook + ", reference: " + theReference + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public ILPExercise getExerciseByReferenceInCourse(String theReference, final ILPCourseDef theCourse, final ExerciseGroup theGroup) throws MigrationException {

		if (theReference == null) {
			return null;
		}

		try {
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZREFERENCE", theReference);
			if (!ExerciseGroup.EXERCISE_GROUP_ANY.equals(theGroup)) {
				where = where.and().eq("ZGROUP", theGroup.getCode());
			}
			QueryBuilder<ILPIssueDef, Integer> issueQuery = issueQueryBuilder(theCourse);
			where = where.and().in("ZISSUE", issueQuery.query());
			return firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get exercise with exerciseGroup: " + theGroup + ", reference: " + theReference + " for course: " + theCourse, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public ILPExercise getExerciseByReferenceLike(String theReference, ILPIssueDef theIssue, ExerciseGroup theBook) throws MigrationException {

		if (theReference == null) {
			return null;
		}

		try {
			SelectArg notArgAnswer = new SelectArg();

			// The reference is bound through a SelectArg and set after the query is built. Any %
			// or _ it contains acts as a LIKE wildcard.
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", theIssue.getPk()).and().like("ZREFERENCE", notArgAnswer);
			if (!ExerciseGroup.EXERCISE_GROUP_ANY.equals(theBook)) {
				where = where.and().eq("ZGROUP", theBook.getCode());
			}

			// The value must be set before query() runs, or the statement is executed with an
			// unset argument.
			notArgAnswer.setValue(theReference);
			return firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get exercise with exerciseGroup: " + theBook + ", reference: " + theReference + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}
	
	public ILPExercise getExerciseByReferenceLikeInCourse(String theReference, final ILPCourseDef theCourse, final ExerciseGroup theGroup) throws MigrationException {

		if (theReference == null) {
			return null;
		}

		try {
			SelectArg notArgAnswer = new SelectArg();

			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().like("ZREFERENCE", notArgAnswer);
			if (!ExerciseGroup.EXERCISE_GROUP_ANY.equals(theGroup)) {
				where = where.and().eq("ZGROUP", theGroup.getCode());
			}
			QueryBuilder<ILPIssueDef, Integer> issueQuery = issueQueryBuilder(theCourse);
			where = where.and().in("ZISSUE", issueQuery.query());

			notArgAnswer.setValue(theReference);
			return firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get exercise with exerciseGroup: " + theGroup + ", reference: " + theReference + " for course: " + theCourse, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public ILPExercise getExerciseByExerciseId(String theExerciseId, ILPIssueDef theIssue, ExerciseGroup theGroup) throws MigrationException {

		if (theExerciseId == null) {
			return null;
		}

		try {
			// Unlike the reference lookups, the issue and group are required here, and a null for
			// either throws before any query runs.
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", (theIssue.getPk())).and().eq("ZGROUP", (theGroup.getCode())).and().eq("ZEXERCISEID", theExerciseId);
			return firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get exercise with exerciseGroup: " + theGroup + ", exerciseId: " + theExerciseId + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public ILPExercise getExerciseByOrder(int theOrder, ExerciseGroup theBook, ILPIssueDef theIssue) throws MigrationException {
		try {
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", (theIssue.getPk())).and().eq("ZGROUP", (theBook.getCode())).and().eq("ZORDER", theOrder);
			return firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get exercise with exerciseGroup: " + theBook + ", order: " + theOrder + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public ILPExercise getExerciseByTitle(String theTitle, ILPIssueDef theIssue, ExerciseGroup theBook, ExerciseType theExType) throws MigrationException {

		try {
			SelectArg notArgAnswer = new SelectArg();
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", theIssue.getPk()).and().eq("ZGROUP", theBook.getCode()).and().eq("ZTITLE", notArgAnswer);
			if (theExType != null && theExType != ExerciseType.EXERCISE_TYPE_UNDEFINED) {
				where = where.and().eq("ZTYPE", theExType.getCode());
			}
			// The title is set here, after the builder is complete. The SelectArg keeps it a bound
			// parameter rather than inline SQL.
			notArgAnswer.setValue(theTitle);
			return firstOrNull(where.query());
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get exercise with exerciseGroup: " + theBook + ", exerciseType: " + theExType + ", exerciseTitle: " + theTitle + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public List<ILPExercise> getExercisesByTopicReference(String theTopicReference, ILPIssueDef theIssue, ExerciseGroup theBook) throws MigrationException {
		try {
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", (theIssue.getPk())).and().eq("ZTOPICREFERENCE", theTopicReference).and().eq("ZGROUP", theBook.getCode());
			return where.query();
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get exercises with topicReference: " + theTopicReference + ", exerciseGroup: " + theBook + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	private List<ILPExercise> getSelectedExercises(ILPIssueDef theIssue, ExerciseGroup theBook) throws MigrationException {

		try {
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy("ZORDER", true).where().eq("ZISSUE", theIssue.getPk()).and().eq("ZSELECTED", true).and().eq("ZGROUP", (theBook.getCode()));
			return where.query();
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get selected exercises with exerciseGroup: " + theBook + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public List<ILPExercise> getProcessedExercises(ILPIssueDef theIssue, ExerciseGroup theBook) throws MigrationException {

		try {
			// The sort column depends on the issue and group, which both must be non-null here.
			String sortField = ILPExercise.sqlFieldForName(ILPExercise.sortFieldForIssue_exerciseGroup(theIssue, theBook));

			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy(sortField, true).where().eq("ZISSUE", theIssue.getPk()).and().eq("ZPROCESSED", true).and().eq("ZGROUP", (theBook.getCode()));
			return where.query();
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get processed exercises with exerciseGroup: " + theBook + " for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	public List<ILPExercise> getAllProcessedExercises(ILPIssueDef theIssue) throws MigrationException {

		try {
			String sortField = ILPExercise.sqlFieldForName(ILPExercise.sortFieldForIssue_exerciseGroup(theIssue, null));
			Where<ILPExercise, Integer> where = database.getExerciseDao().queryBuilder().orderBy(sortField, true).where().eq("ZISSUE", theIssue.getPk()).and().eq("ZPROCESSED", true);
			return where.query();
		}
		catch (SQLException e) {
			String description = ExceptionFormatter.formatException("Could not get processed exercises for issue: " + theIssue, e);
			log.error(description, e);
			throw new MigrationException(description, e);
		}
	}

	private List<ILPExercise> findLastAccessedExercises(ILPIssueDef issue) throws MigrationException {

		try {
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			List<ILPExercise> exercises = exerciseDao.queryBuilder().orderBy("ZLASTACCESS", false)
					.where().eq("ZISSUE", issue.getPk()).and().isNotNull("ZLASTACCESS")
					.query();

			return exercises;

		} catch (SQLException e) {
			String err = ExceptionFormatter
					.formatException("Could not get lastAccess exercises for issue: " + issue, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	public List<ILPExercise> fetchExercisesForIssue(ILPIssueDef issue, ILPClassification.ClassificationType classificationType, String searchText, ExerciseType type, ExerciseGroup group, ExerciseSubGroup subGroup, DateTime date) throws MigrationException {		
		List<ILPExercise> exercises = new ArrayList<ILPExercise>();

		if (issue == null) {
			return exercises;
		}
		int countArgs = 0;
		try {

			QueryBuilder<ILPExercise, Integer> exerciseQueryBuilder = this.database.getExerciseDao().queryBuilder()
					.orderBy("ZLASTACCESS", false);
			Where<ILPExercise, Integer> where = exerciseQueryBuilder.where()
					.eq("ZISSUE", issue.getPk());
			
			countArgs++;

			if (group != null && group != ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY) {
				where.eq("ZGROUP", group);
				countArgs++;
			}
			if (type != null && type != ILPExercise.ExerciseType.EXERCISE_TYPE_UNDEFINED) {
				where.eq("ZTYPE", type.getCode());
				countArgs++;
			}
			if (subGroup != null && subGroup != ExerciseSubGroup.EXERCISE_SUBGROUP_ANY) {
				// Box 0 matches three cases: its own code, the ANY code, or a NULL subgroup. These
				// are wrapped in one OR so they still count as a single clause for and(countArgs).
				if (subGroup == ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX0) {
					// box 0 also holds exercises without a subgroup
					where.or(
							where.eq("ZSUBGROUP", subGroup.getCode()),
							where.eq("ZSUBGROUP", ExerciseSubGroup.EXERCISE_SUBGROUP_ANY.getCode()),
							where.isNull("ZSUBGROUP"));
				}
				else {
					where.eq("ZSUBGROUP", subGroup.getCode());
				}
				countArgs++;
			}
			
			// A due date keeps exercises due strictly before it, plus exercises with no due date
			// at all.
			if (date != null) {
				where.or( 
						where.lt("ZDUEDATE", date),
						where.isNull("ZDUEDATE"));
				countArgs++;
			}

			// Matches exercises linked to a classification of this type either directly through
			// the exercise join table or through their topic's join table. The same classification
			// subquery feeds both inner selects. The two paths are ORed into one clause.
			if (classificationType != null && classificationType != ILPClassification.ClassificationType.CLASSIFICATION_TYPE_NONE) {
				
				QueryBuilder<?, ?> classificationQueryBuilder = buildClassificationTypeQuery(
						classificationType);
				
				QueryBuilder<?, ?> exerciseClassificationQueryBuilder = this.database.getExerciseClassificationDao()
						.queryBuilder();
				exerciseClassificationQueryBuilder.selectColumns("Z_EXERCISES").where()
						.in("Z_CLASSIFICATIONS", classificationQueryBuilder);
				
				QueryBuilder<?, ?> topicClassificationQueryBuilder = this.database.getTopicClassificationDao()
						.queryBuilder();
				topicClassificationQueryBuilder.selectColumns("Z_13TOPICS").where()
						.in("Z_4CLASSIFICATIONS", classificationQueryBuilder);

				where = where.or(
						where.in("Z_PK", exerciseClassificationQueryBuilder),
						where.in("ZTOPIC", topicClassificationQueryBuilder));
				countArgs++;
			}

			// Same two-path match as the classification type filter, but classifications are
			// selected by name using the search text. It is skipped when the text is empty.
			if (!StringHelper.isEmpty(searchText)) {

				QueryBuilder<?, ?> classificationQueryBuilder = buildClassificationNameQuery(
						searchText);

				QueryBuilder<?, ?> exerciseClassificationQueryBuilder = this.database.getExerciseClassificationDao()
						.queryBuilder();
				exerciseClassificationQueryBuilder.selectColumns("Z_EXERCISES").where()
						.in("Z_CLASSIFICATIONS", classificationQueryBuilder);

				QueryBuilder<?, ?> topicClassificationQueryBuilder = this.database.getTopicClassificationDao()
						.queryBuilder();
				topicClassificationQueryBuilder.selectColumns("Z_13TOPICS").where()
						.in("Z_4CLASSIFICATIONS", classificationQueryBuilder);

				where = where.or(
						where.in("Z_PK", exerciseClassificationQueryBuilder),
						where.in("ZTOPIC", topicClassificationQueryBuilder));
				countArgs++;
			}
			// joins all collected clauses with AND
			where.and(countArgs);

			exercises = exerciseQueryBuilder.query();

		} catch (SQLException e) {
			String err = ExceptionFormatter
					.formatException("Could not fetchExercises from issue: " + issue, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
		return exercises;
	}

	public List<ILPExercise> fetchExercisesForCourse(ILPCourseDef course, ExerciseType type, ExerciseGroup group,
			ExerciseSubGroup subGroup, DateTime date, boolean bookmarkedOnly) throws MigrationException {
		
		int countArgs = 0;
		List<ILPExercise> exercises = new ArrayList<ILPExercise>();

		if (course == null) {
			return exercises;
		}

		try {
			QueryBuilder<ILPExercise, Integer> exerciseQueryBuilder = this.database.getExerciseDao().queryBuilder()
					.orderBy("ZLASTACCESS", false);

			// Exercises are restricted to every issue of the course through an issue subquery
			// rather than a single ZISSUE value.
			Where<ILPExercise, Integer> where = exerciseQueryBuilder.where().in("ZISSUE",
					issueQueryBuilder(course) );
			
			countArgs++;
			
			if (type != ILPExercise.ExerciseType.EXERCISE_TYPE_UNDEFINED) {
				where.eq("ZTYPE", type.getCode());
				countArgs++;
			}
			if (group != ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY) {
				where.eq("ZGROUP", group.getCode());
				countArgs++;
			}
			if (subGroup != ExerciseSubGroup.EXERCISE_SUBGROUP_ANY) {
				where.eq("ZSUBGROUP", subGroup.getCode());
				countArgs++;
			}
			if (date != null) {
				where.or( 
						where.lt("ZDUEDATE", date),
						where.isNull("ZDUEDATE"));
				countArgs++;
			}
			// Only exercises whose topic has ZBOOKMARKED set are kept. This is done with a topic
			// primary-key subquery on ZTOPIC.
			if (bookmarkedOnly) {
				QueryBuilder<?, ?> topicQueryBuilder = this.database.getTopicDao().queryBuilder();
				topicQueryBuilder.selectColumns("Z_PK").where().eq("ZBOOKMARKED", true);

				where.in("ZTOPIC", topicQueryBuilder);
				countArgs++;
			}
			// joins all collected clauses with AND
			where.and(countArgs);

			exercises = exerciseQueryBuilder.query();

		} catch (SQLException e) {
			
			String err = ExceptionFormatter
					.formatException("Could not fetchExercises from course: " + course,
							e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}

		return exercises;
	}

	public List<ILPExercise> searchExercises(ExerciseSearchFilter filter) {

		ILPIssueDef issueDef = filter.getIssueDef();

		return searchExercisesForIssue(issueDef, filter);
	}

	/**
	 * Runs one search per listed issue and concatenates the results in issue order. An exercise is
	 * not deduplicated across issues. When no issues are listed, one search runs with a null
	 * issue, which uses the default "order" sort.
	 */
	public List<ILPExercise> searchExercisesAcrossIssues(ExerciseSearchFilter filter) {

		List<ILPExercise> exercises = new ArrayList<>();

		List<ILPIssueDef> issueDefs = filter.getIssues();

		if (!CollectionUtils.isEmpty(issueDefs)) {
			for (ILPIssueDef issueDef : issueDefs) {
				List<ILPExercise> issueExercises = searchExercisesForIssue(issueDef, filter);
				exercises.addAll(issueExercises);
			}
		} else {
			List<ILPExercise> issueExercises = searchExercisesForIssue((ILPIssueDef) null, filter);
			exercises.addAll(issueExercises);
		}

		return exercises;
	}

	public List<ILPExercise> searchExercisesForIssue(ILPIssueDef issueDef, ExerciseSearchFilter filter) {

		Float minValue = null;
		Float maxValue = null;

		// Maps the rating filter to a score range. WRONG has only an upper bound of 0.45. ALMOST
		// runs from 0.45 to 0.95. CORRECT has only a lower bound of 0.95. ALL leaves both bounds
		// null, so no rating limit applies.
		if (filter.getRatingFilter() != ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_ALL) {
			if (filter.getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_WRONG) {
				maxValue = 0.45f;
			} else if (filter.getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_ALMOST) {
				minValue = 0.45f;
				maxValue = 0.95f;
			} else if (filter.getRatingFilter() == ExerciseSearchFilter.RatingFilter.SHOW_EXERCISE_RATING_CORRECT) {
				minValue = 0.95f;
			}
		}

		// Without an issue there is no product property to read, so the sort field falls back to
		// "order". The value is trimmed because it may come from product configuration.
		String sort = "order";

		if (issueDef != null) {
			sort = issueDef.getCourse().getEProduct().propertyStringWithName_defaultValue("exerciseSortField", "order");
		}

		sort = sort.trim();

		// Any failure is logged and returns an empty list, so callers never see an exception from
		// a search.
		try {
			BookRepository manager = getInstance();
			return manager.searchExercisesByFilters(
					issueDef,
					null,
					filter.getExerciseGroup(),
					sort,
					filter.getDifficulties(),
					filter.getClassifications(),
					filter.getLevels(),
					filter.getProcessedFlag(),
					minValue,
					maxValue,
					filter.isBookmarkedOnly(),
					filter.getCourses());
		} catch (Exception e) {
			log.error("Could not get query exercises for issue: " + issueDef, e);
			return new ArrayList<>();
		}
	}

	/**
	 * Resolution order: first the exercise marked ZSELECTED in the group. If there is none, the
	 * first exercise of the group. If the group is empty, the first exercise of the issue's
	 * lowest-numbered group, since findExerciseGroups sorts by code. A null group defaults to
	 * COMPREHENSION. A null issue returns null.
	 */
	public ILPExercise findSelectedExercise(ILPIssueDef issue, ExerciseGroup exerciseGroup) throws MigrationException {
		if (issue == null)
			return null;

		if (exerciseGroup == null) {
			exerciseGroup = ILPExercise.ExerciseGroup.EXERCISE_GROUP_COMPREHENSION;
		}

		try {
			String sortfield = ILPExercise.sortFieldForIssue_exerciseGroup(issue, exerciseGroup);
			sortfield = ILPExercise.sqlFieldForName(sortfield);

			ILPExercise exercise = findSelectedExerciseBySort(issue, exerciseGroup, sortfield);
			
			if (exercise != null)
				return exercise;
			
			exercise = findFirstExercise(issue, exerciseGroup, sortfield);
			
			if (exercise != null)
				return exercise;
			
			// If the issue has no groups at all, the last lookup reuses the original group and
			// yields null.
			List<ExerciseGroup> exerciseGroups = findExerciseGroups(issue);
			if (exerciseGroups != null && exerciseGroups.size() > 0) {
				exerciseGroup = exerciseGroups.get(0);
			}
			
			return findFirstExercise(issue, exerciseGroup, sortfield);
		} catch (Exception e) {
			String err = ExceptionFormatter
					.formatException("Could not get selected exercise with exerciseGroup: " + exerciseGroup
							+ " for issue: " + issue, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	private ILPExercise findSelectedExerciseBySort(ILPIssueDef issue, ExerciseGroup exerciseGroup, String sortField) throws SQLException {
		
		List<ILPExercise> result = this.database.getExerciseDao().queryBuilder().orderBy(sortField, true).where()
				.eq("ZISSUE", issue.getPk()).and()
				.eq("ZGROUP", exerciseGroup.getCode()).and().eq("ZSELECTED", true)
				.query();

		return firstElement(result);
	}
	
	private ILPExercise findFirstExercise(ILPIssueDef issue, ExerciseGroup exerciseGroup, String sortField) throws SQLException, MigrationException {
		
		// When the issue shows sections, the first exercise of the first exercise-category
		// classification wins. Otherwise, or if that gives nothing, the result is the first
		// exercise of the group in sort-field order.
		boolean showExerciseSections = issue.propertyBooleanWithName_defaultValue("tocExercisesShowSections", false);
		
		if (showExerciseSections) {

			// get first exercise of the first exercise category
			List<ILPClassification> categories = getInstance().findExerciseClassificationsOfIssue(
					ILPClassification.ClassificationType.CLASSIFICATION_TYPE_EXERCISE_CATEGORY, issue, exerciseGroup);

			ILPExercise exercise = null;

			if (categories != null && !categories.isEmpty()) {
				ILPClassification category = categories.get(0);
				List<ILPExercise> exercises = category.getRelatedExercises("ZORDER", exerciseGroup, issue);
				if (exercises != null && !exercises.isEmpty()) {
					exercise = exercises.get(0);
				}
			}

			if (exercise != null) {
				return exercise;
			}
		}

		List<ILPExercise> result;

		result = this.database.getExerciseDao().queryBuilder().orderBy(sortField, true).where()
				.eq("ZISSUE", issue.getPk()).and()
				.eq("ZGROUP", exerciseGroup.getCode()).query();

		return firstElement(result);
	}

	/**
	 * Find exercises of this issue
	 */
	public List<ILPExercise> findExercisesByIssue(ILPIssueDef issue) throws MigrationException {
		
		List<ILPExercise> exercises = new ArrayList<ILPExercise>();
		
		if (issue == null) {
			return exercises;
		}
		
		try {
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			exercises = exerciseDao.queryBuilder().orderBy("ZORDER", true).where()
					.eq("ZISSUE", issue.getPk()).query();
			return exercises;
			
		} catch (Exception e) {
			String err = ExceptionFormatter
					.formatException("Could not get exercises for issue: " + issue, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}
	
	/**
	 * Find exercises of this issue in the given exercise group
	 */
	public List<ILPExercise> findExercisesInGroup(ILPIssueDef issue, ExerciseGroup exerciseGroup) throws MigrationException {
		
		List<ILPExercise> exercises = new ArrayList<ILPExercise>();
		
		if (issue == null) {
			return exercises;
		}
		
		try {
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			Where<ILPExercise, Integer> where = exerciseDao.queryBuilder().orderBy("ZORDER", true).where()
					.eq("ZISSUE", issue.getPk()).and().eq("ZGROUP", exerciseGroup.getCode());
			
			where.query();
			
			return where.query();
			
		} catch (Exception e) {
			String err = ExceptionFormatter
					.formatException("Could not get exercises for issue: " + issue, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	public List<ILPExercise> fetchExercisesSorted(ILPIssueDef issue, ExerciseGroup exerciseGroup) throws MigrationException {
		
		List<ILPExercise> result = null;
		
		if (issue == null)
			return null;

		if (exerciseGroup == null) {
			exerciseGroup = ILPExercise.ExerciseGroup.EXERCISE_GROUP_COMPREHENSION;
		}

		try {
			String sortField = ILPExercise.sortFieldForIssue_exerciseGroup(issue, exerciseGroup);

			sortField = ILPExercise.sqlFieldForName(sortField);

			result = 
					this.database.getExerciseDao().queryBuilder().orderBy(sortField, true).where()
					.eq("ZISSUE", issue.getPk()).and()
					.eq("ZGROUP", exerciseGroup.getCode()).query();
			
			return result;
			
		} catch (Exception e) {
			String err = ExceptionFormatter
					.formatException("Could not get exercises with exerciseGroup: " + exerciseGroup
							+ " for issue: " + issue, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}
	
	/**
	 * An empty groups list takes every exercise of the issue through issue.getExercises().
	 * Otherwise the per-group sorted lists are concatenated. A non-empty type or subgroup list
	 * also drops exercises whose type or subgroup is null.
	 */
	public List<Integer> findExerciseIds(ILPIssueDef issue, List<ExerciseType> types, List<ExerciseGroup> groups, List<ExerciseSubGroup> subGroups) throws MigrationException {
		
		List<ILPExercise> exercises = new ArrayList<>();
		
		if (!groups.isEmpty()) {
			for (ExerciseGroup group : groups) {
				List<ILPExercise> fetchedExercises = fetchExercisesSorted(issue, group);
				exercises.addAll(fetchedExercises);
			}
		}
		else {
			exercises.addAll(issue.getExercises());
		}

		List<Integer> exerciseIds = new ArrayList<>();
		
		for (ILPExercise exercise: exercises) {
			
			if (types != null && !types.isEmpty()) {
				if (exercise.getExerciseType() == null || !types.contains(exercise.getExerciseType())) {
					continue;
				}
			}
			
			if (subGroups != null && !subGroups.isEmpty()) {
				if (exercise.getSubGroup() == null || !subGroups.contains(exercise.getSubGroup())) {
					continue;
				}
			}
			
			exerciseIds.add(exercise.getPk());
		}
		return exerciseIds;
	}
	
	/**
	 * Ids whose load throws MigrationException are skipped. The result can therefore be shorter
	 * than the input, but it keeps input order.
	 */
	public List<ILPExercise> loadExercises(List<Integer> exerciseIds) {
		
		List<ILPExercise> exercises = new ArrayList<>();
		
		for (int exerciseId: exerciseIds) {
			
			ILPExercise exercise;
			try {
				exercise = getExercise(exerciseId);
			} catch (MigrationException e) {
				continue;
			}
			
			exercises.add(exercise);
		}
		
		return exercises;
	}

	/**
	 * Children share the parent's issue and group. They are ordered by the group's configured sort
	 * field, or by ZORDER when none is configured.
	 */
	public List<ILPExercise> findChildExercises(ILPExercise parent) throws MigrationException {

		try {
			String sortField = ILPExercise.sortFieldForIssue_exerciseGroup(parent.getIssue(), parent.getExerciseGroup());

			if (sortField != null) {
				sortField = ILPExercise.sqlFieldForName(sortField);
			} else {
				sortField = "ZORDER";
			}
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			Where<ILPExercise, Integer> where = exerciseDao.queryBuilder().orderBy(sortField, true).where()
					.eq("ZISSUE", parent.getIssue().getPk()).and()
					.eq("ZGROUP", parent.getExerciseGroup().getCode()).and()
					.eq("ZPARENT", parent.getPk());

			return where.query();
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatException("Could not get child exercises from: " + parent, e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	/**
	 * A null references array returns every resource of the exercise. Otherwise a resource is kept
	 * if its reference equals any entry. The break adds each resource at most once, even if it
	 * matches several entries.
	 */
	public List<ILPResource> findReferencedResources(ILPExercise exercise, ResourceReference[] references)
			throws MigrationException {

		try {
			List<ILPResource> resources = this.database.getResourcesByExercise(exercise);

			List<ILPResource> referencedresources = new ArrayList<ILPResource>();
			if (references != null) {
				for (ILPResource resource : resources) {
					for (ResourceReference reference : references) {
						if (reference.equals(resource.getResourceReference())) {
							referencedresources.add(resource);
							break;
						}
					}
				}
			} else
				referencedresources = resources;

			return referencedresources;
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatException("Could not get referenced resources of exercise: " + exercise,
					e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}


	/**
	 * Builds a subquery selecting exercise primary keys of the issue. A null or ANY group means no
	 * group restriction.
	 */
	private QueryBuilder<ILPExercise, Integer> buildExerciseIdQuery(ILPIssueDef issue, ExerciseGroup exerciseGroup)
			throws MigrationException {
		QueryBuilder<ILPExercise, Integer> exerciseQueryBuilder = this.database.getExerciseDao().queryBuilder();
		exerciseQueryBuilder.selectColumns("Z_PK");
		try {
			Where<ILPExercise, Integer> where = exerciseQueryBuilder.orderBy("ZEXERCISEID", true).where()
					.eq("ZISSUE", issue.getPk());

			if (exerciseGroup != null && !exerciseGroup.equals(ExerciseGroup.EXERCISE_GROUP_ANY)) {
				where.and().eq("ZGROUP", exerciseGroup.getCode());
			}
		} catch (SQLException e) {
			throw new MigrationException("Could not query exercise", e);
		}

		return exerciseQueryBuilder;
	}
	
	public long countExercisesInCourse(ILPCourseDef course) {

		if (course == null) {
			return 0l;
		}

		try {
			QueryBuilder<?, ?> issueQueryBuilder = issueQueryBuilder(course);

			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			QueryBuilder<ILPExercise, Integer> queryBuilder = exerciseDao.queryBuilder().setCountOf(true);

			// The issue subquery is executed first here and its result list is passed to in().
			Where<ILPExercise, Integer> where = queryBuilder.where().in("ZISSUE", issueQueryBuilder.query());

			long count = exerciseDao.countOf(where.prepare());
			
			return count;
			
		} catch (Exception e) {
			String err = ExceptionFormatter.formatException("Could not count exercises of course: " + course.getCourseId(), e);
			log.error(err, e);
			return 0l;
		}
	}

	public long countExercisesInGroup(ILPIssueDef issue, ExerciseGroup exerciseGroup) throws MigrationException {

		if (issue == null) {
			return 0l;
		}

		try {
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			QueryBuilder<ILPExercise, Integer> queryBuilder = exerciseDao.queryBuilder().setCountOf(true);

			Where<ILPExercise, Integer> where = queryBuilder.where().eq("ZISSUE", issue.getPk());

			if (exerciseGroup != null && !exerciseGroup.equals(ExerciseGroup.EXERCISE_GROUP_ANY)) {
				where.and().eq("ZGROUP", exerciseGroup.getCode());
			}

			return exerciseDao.countOf(where.prepare());
			
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatException(
					"Could not count exercises with group: " + exerciseGroup + " of issue: " + issue.getIssueId(), e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}

	}

	/**
	 * A null group returns 0 instead of counting across all groups.
	 */
	public long countProcessedExercises(ILPIssueDef issue, ExerciseGroup exerciseGroup) throws MigrationException {

		if (issue == null || exerciseGroup == null) {
			return 0;
		}

		try {
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			QueryBuilder<ILPExercise, Integer> queryBuilder = exerciseDao.queryBuilder().setCountOf(true);

			Where<ILPExercise, Integer> where = queryBuilder.where().eq("ZISSUE", issue.getPk()).and()
					.eq("ZGROUP", exerciseGroup.getCode()).and()
					.eq("ZPROCESSED", true);

			long count = exerciseDao.countOf(where.prepare());

			return count;
			
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatException("Could not count processed topics of issue: " + issue.getIssueId(),
					e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	public long countAccessedExercises(ILPIssueDef issue) throws MigrationException {
		if (issue == null) {
			return 0;
		}
		try {
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			QueryBuilder<ILPExercise, Integer> queryBuilder = exerciseDao.queryBuilder().setCountOf(true);

			Where<ILPExercise, Integer> where = queryBuilder.where().eq("ZISSUE", issue.getPk()).and()
					.isNotNull("ZLASTACCESS");

			long count = exerciseDao.countOf(where.prepare());

			return count;
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatException("Could not count accessed exercises of issue: " + issue.getIssueId(), e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	public long countAccessedExercisesInCourse(ILPCourseDef course) throws MigrationException {

		if (course == null) {
			return 0l;
		}

		try {
			QueryBuilder<?, ?> issueQueryBuilder = issueQueryBuilder(course);
			
			Dao<ILPExercise, Integer> exerciseDao = this.database.getExerciseDao();

			QueryBuilder<ILPExercise, Integer> queryBuilder = exerciseDao.queryBuilder().setCountOf(true);

			Where<ILPExercise, Integer> where = queryBuilder.where().isNotNull("ZLASTACCESS").and()
					.in("ZISSUE", issueQueryBuilder.query());

			return exerciseDao.countOf(where.prepare());
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatException("Could not count accessed exercises of course: " + course.getCourseId(),
					e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
	}

	/**
	 * Order matters. Answers and the resource and classification join rows are deleted while the
	 * exercises still exist, because the id subquery selects them by ZISSUE. Deleting exercises
	 * first would leave that subquery empty and the join rows behind. Failures are only logged.
	 * The return value counts deleted exercise rows, and it is 0 if any step throws.
	 */
	private long deleteExercisesOfIssue(ILPIssueDef issue) {

		deleteAnswers(issue, ILPAnswer.AnswerType.ANSWER_TYPE_ANY, ExerciseGroup.EXERCISE_GROUP_ANY);

		long changes = 0;

		try {

			QueryBuilder<ILPExercise, Integer> exerciseQueryBuilder = buildExerciseIdQuery(issue, null);
			// As when an exercise definition is deleted: scenario elements lose their link first, so a
			// kept (task) scenario imports its elements again once the exercises are back.
			resetScenarioElementModels(database.getScenarioElementDao().queryBuilder().where().in("ZEXERCISE", exerciseQueryBuilder));

			DeleteBuilder<?, ?> resourceExerciseDeleteBuilder = this.database.getResourceDao()
					.deleteBuilder();
			resourceExerciseDeleteBuilder.where().in("ZEXERCISE", exerciseQueryBuilder)
					.prepare();
			resourceExerciseDeleteBuilder.delete();

			DeleteBuilder<?, ?> exerciseClassificationDeleteBuilder = this.database.getExerciseClassificationDao()
					.deleteBuilder();
			exerciseClassificationDeleteBuilder.where()
					.in("Z_EXERCISES", exerciseQueryBuilder).prepare();
			exerciseClassificationDeleteBuilder.delete();

			DeleteBuilder<ILPExercise, Integer> exerciseDeleteBuilder = this.database.getExerciseDao().deleteBuilder();
			exerciseDeleteBuilder.where().eq("ZISSUE", issue.getPk()).prepare();
			changes = exerciseDeleteBuilder.delete();

		} catch (Exception e) {
			log.warn("Could not delete all exercises of issue: " + issue, e);
		}
		return changes;
	}
	
	public List<ExerciseGroup> findExerciseGroups(ILPIssueDef issue) throws MigrationException {
		
		List<ExerciseGroup> exerciseGroups = new ArrayList<>();
		
		try {
			if (issue == null) {
				return new ArrayList<>();
			}

			// The issue primary key is formatted straight into the SQL, so no query arguments are
			// passed. Locale.ENGLISH keeps the number in ASCII digits.
			String sql = String.format(Locale.ENGLISH, "SELECT DISTINCT %s FROM %s WHERE %s = %s ORDER BY %s", 
					"ZGROUP", 
					"ZILPEXERCISE",
					"ZISSUE", issue.getPk(),
					"ZGROUP");
			
			GenericRawResults<String[]> result = this.database.getExerciseDao().queryRaw(sql, new String[]{});
			
			// Rows with a blank ZGROUP, such as NULL, are skipped. The remaining codes are parsed
			// as integers and mapped through ExerciseGroup.get, in ascending code order.
			for (String[] row: result) {
				String codeStr = row[0];
				
				if (StringUtils.isNotBlank(codeStr)) {
					int code = Integer.parseInt(codeStr);
					exerciseGroups.add(ExerciseGroup.get(code));
				}
			}
			
		} catch (SQLException e) {
			String err = ExceptionFormatter.formatException("Could not select distinct exerciseGroups from issue: " + issue.getIssueId(), e);
			log.error(err, e);
			throw new MigrationException(err, e);
		}
		
		return exerciseGroups;
	}

	public List<ExerciseGroup> getExerciseGroups(ILPCourseDef course)
			throws MigrationException {

		List<ExerciseGroup> groups = new ArrayList<ExerciseGroup>();

		try {
			// The course pk is formatted straight into the SQL text. The result is distinct group
			// ids ordered by group.
			String query = String
					.format(Locale.ENGLISH,
							"SELECT DISTINCT %s FROM %s AS ex JOIN %s AS iss ON iss.%s = ex.%s WHERE iss.%s = %s ORDER BY %s",
							"ZGROUP", "ZILPEXERCISE",
							"ZILPISSUEDEF", "Z_PK",
							"ZISSUE", "ZCOURSE", course.getPk(),
							"ZGROUP");
			for (String[] result : database.getExerciseDao()
					.queryRaw(query)) {
				String groupId = result[0];
				// Blank or null group values are skipped, because Integer.parseInt would throw on
				// them.
				if (!StringUtils.isNotBlank(groupId)) {
					continue;
				}

				groups.add(ExerciseGroup.get(Integer.parseInt(groupId)));
			}
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException(
					"Could not select distinct exerciseGroups from course: "
							+ course.getCourseId() + " ref: "
							+ course.getReference(), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return groups;
	}

	public String[] getExerciseTags(ILPIssueDef issue, ILPCourseDef course)
	throws MigrationException {
		// Returns null only when both issue and course are null. An empty result gives an empty
		// array instead.
		if (issue==null && course==null) {
			return null;
		}

		List<String> tags = new ArrayList<String>();
		
		try {
			String query = "";
		
			// When both issue and course are set, issue takes precedence and course is ignored.
			if (issue!=null)
				query = String
				.format(Locale.ENGLISH,
						"SELECT DISTINCT %s FROM %s where %s = %s ORDER BY %s",
						"ZTAG", "ZILPEXERCISE",
						"ZISSUE", issue.getPk(),
						"ZTAG");
			else if (course!=null) {
				// Joins exercise to issue and issue to course so that the tags cover every
				// exercise in the course.
				query = String
				.format(Locale.ENGLISH,
						"SELECT DISTINCT %s.%s FROM %s INNER JOIN %s ON %s.%s = %s.%s INNER JOIN %s ON %s.%s = %s.%s where %s.%s = %s ORDER BY %s.%s",
						"ZILPEXERCISE", "ZTAG", "ZILPEXERCISE",
						"ZILPISSUEDEF", "ZILPEXERCISE", "ZISSUE", "ZILPISSUEDEF", "Z_PK",
						"ZILPCOURSEDEF", "ZILPISSUEDEF", "ZCOURSE", "ZILPCOURSEDEF", "Z_PK",
						"ZILPCOURSEDEF", "Z_PK", course.getPk(),
						"ZILPEXERCISE", "ZTAG");
			} else {
				throw new MigrationException("Either course or issue must be set to query exercises");
			}
			for (String[] result : database.getExerciseDao()
					.queryRaw(query)) {
				String tag = result[0];
				// Null tags from the DISTINCT result are dropped. Empty strings are kept.
				if (tag!=null) 
					tags.add(tag);
			}
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException(
					"Could not select distinct exerciseGroups from: "
							+ (issue != null ? issue : course), e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return tags.toArray(new String[tags.size()]);
	}

	public DateTime findEarliestDueDate(int exerciseCount,
			List<ILPIssueDef> lessons) throws MigrationException {

		// An empty list would leave the WHERE clause blank and make the SQL invalid, so it returns
		// null before any query is built.
		if (lessons.isEmpty()) {
			return null;
		}

		DateTime dueDate = null;
		// The query sorts by due date and skips exerciseCount - 1 rows, so it yields the exercise
		// at 1-based position exerciseCount. With exerciseCount 3 the offset is 2. With
		// exerciseCount 0 the offset becomes -1.
		int index = exerciseCount - 1;

		StringBuilder whereClause = new StringBuilder(80);

		for (ILPIssueDef lesson : lessons) {
			whereClause.append(String.format(Locale.ENGLISH, "iss.%s = %d ",
					"Z_PK", lesson.getPk()));
			// lastIndexOf finds the final occurrence, so if the same lesson object appears twice,
			// "OR " is also appended after its earlier copy. Only the last element in the list
			// gets no trailing "OR ". For example, with pks 4 and 9 the clause reads "iss.Z_PK = 4
			// OR iss.Z_PK = 9 ".
			if (lessons.lastIndexOf(lesson) < lessons.size() - 1) {
				whereClause.append("OR ");
			}
		}

		String query = String
				.format(Locale.ENGLISH,
						"SELECT exe.%s FROM %s AS exe JOIN %s AS iss ON iss.%s = exe.%s WHERE %s ORDER BY exe.%s LIMIT 1 OFFSET %d",
						"Z_PK", "ZILPEXERCISE",
						"ZILPISSUEDEF", "Z_PK",
						"ZISSUE", whereClause,
						"ZDUEDATE", index);
		try {
			// LIMIT 1 means this loop runs at most once. If the offset is past the last row,
			// dueDate stays null.
			for (String[] result : database
					.getExerciseDao().queryRaw(
							query)) {
				String pk = result[0];
				if (pk != null) {
					// A pk that will not parse turns into 0, and the exercise is then looked up by
					// pk 0.
					int exercisePk = ConverterUtil.convertToInteger_defaultValue(pk,0);
					dueDate = BookRepository.getInstance().getExercise(exercisePk)
							.getDueDate();
				}
			}
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException(
					"Could not fetch due date of exercises from given issues.",
					e);

			log.error(message, e);
			throw new MigrationException(message, e);
		}
		return dueDate;
	}


	public void updateLastAccess(ILPExercise exercise)
			throws MigrationException {
		exercise.setLastAccess(new DateTime());
		try {
			database.getExerciseDao().update(exercise);
		} catch (SQLException e) {
			throw new MigrationException("Could not update exercise",e);
		}
	}


	public void deselectExercises(ILPIssueDef issue, ExerciseGroup group)
			throws MigrationException {
		try {
			for (ILPExercise entry : this.getSelectedExercises(issue, group)) {
				entry.setSelected(false);
				database.getExerciseDao().update(entry);
			}
		} catch (SQLException e) {
			throw new MigrationException(
					"Could not mark all exercises as unselected",e);
		}
	}


	public void selectExercise(ILPExercise exercise) throws MigrationException {
		try {
			// Clears the selection on every other exercise with the same issue and group before
			// marking this one, so at most one stays selected per group. Each update is a separate
			// write with no transaction around them.
			deselectExercises(exercise.getIssue(), exercise.getExerciseGroup());
			exercise.setSelected(true);
			database.getExerciseDao().update(exercise);
		} catch (SQLException e) {
			throw new MigrationException("Could not update exercise",e);
		}
	}


	public void setExerciseProcessed(ILPExercise exercise, boolean processed)
			throws MigrationException {
		exercise.setProcessed(processed);
		// The processed date is refreshed even when processed is set to false.
		exercise.setProcessedDate(DateTime.now());
		try {
			database.getExerciseDao().update(exercise);
		} catch (SQLException e) {
			throw new MigrationException("Could not update exercise",e);
		}
	}

	/**
	 * A number between 0.0 (0%) and 1.0 (100%) indicating the percentage of
	 * processed exercises of all exercises in the given exerciseGroup
	 */

	public float getCompletionRatio(ILPIssueDef issue, ExerciseGroup group)
			throws MigrationException {
		float exerciseCount = countExercisesInGroup(issue, group);
		float processedCount = countProcessedExercises(issue, group);
		// Returns 0 for an empty group rather than dividing by zero. For example, 3 processed out
		// of 4 gives 0.75.
		return exerciseCount > 0 ? processedCount / exerciseCount : 0.0f;
	}

	/*
	 * Question & Answer QUERIES
	 * =========================
	 */


	public ILPQuestion getQuestionByPk(int pk)
			throws MigrationException {
		try {
			return firstOrNull(database.getQuestionDao().queryBuilder()
					.where().eq("Z_PK", pk).query());
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException(
					"Could not get question with pk: " + pk + ", reason: ", e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}


	public ILPQuestion getQuestionByReference(String reference,
			ILPExercise exercise) throws MigrationException {
		try {
			return firstOrNull(database.getQuestionDao().queryBuilder().where()
					.eq("ZEXERCISE", exercise.getPk()).and()
					.eq("ZREFERENCE", reference).query());
		} catch (SQLException e) {
			String message = ExceptionFormatter
					.formatException("Could not get question with reference: " +  reference
							+ " for exercise: " + exercise, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}


	public ILPQuestion getQuestionByNormalizedReference(String reference,
			ILPExercise exercise) throws MigrationException {
		String normalized = StringHelper.normalizeForJQuery(reference);
		try {
			return firstOrNull(database.getQuestionDao().queryBuilder().where()
					.eq("ZEXERCISE", exercise.getPk()).and()
					.like("ZREFERENCE", normalized).query());
		} catch (SQLException e) {
			String message = ExceptionFormatter
					.formatException("Could not get question with reference: " +  reference
							+ " for exercise: " + exercise, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}


	public ILPQuestion getQuestionByNumber(int number,
			ILPExercise exercise) throws MigrationException {
		try {
			return firstOrNull(database.getQuestionDao().queryBuilder().where()
					.eq("ZEXERCISE", exercise.getPk()).and()
					.eq("ZNUMBER", number).query());
		} catch (SQLException e) {
			String message = ExceptionFormatter
					.formatException("Could not get question with number: "
							+ number + " for exercise: " + exercise, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public ILPAnswer getAnswerByNumber(ILPAnswer.AnswerType type, Integer number,
			ILPQuestion question) throws MigrationException {
		// A null number falls back to the lowest-numbered answer of the given type.
		if (number == null) {
			return getFirstAnswer(type, question);
		} else {
			try {
				return firstOrNull(database.getAnswerDao().queryBuilder().where()
						.eq("ZQUESTION", question.getPk())
						.and().eq("ZTYPE", type.getCode())
						.and().eq("ZNUMBER", number.intValue())
						.query());
			} catch (Exception e) {
				String message = ExceptionFormatter.formatException(
						"Could not get answer with type: " + type
								+ " for question: " + question, e);
				log.error(message, e);
				throw new MigrationException(message, e);
			}
		}
	}

	public ILPAnswer getFirstAnswer(ILPAnswer.AnswerType answerType,
			ILPQuestion question) throws MigrationException {
		try {
			return firstOrNull(database.getAnswerDao().queryBuilder()
					.orderBy("ZNUMBER", true)
					.where().eq("ZQUESTION", question.getPk())
					.and()
					.eq("ZTYPE", answerType.getCode())
					.query());
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException(
					"Could not get answer with type: " + answerType
							+ " for question: " + question, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}


	public void deleteExercise(ILPExercise exercise) {
		// Questions, answers and notes are removed first. Failures there are only logged, so the
		// exercise row is deleted even if some children remain.
		deleteExerciseContents(exercise);
		try {
			database.getExerciseDao().delete(exercise);
		} catch (SQLException e) {
			log.warn("Could not delete exercise: "
									+ (exercise != null ? exercise
											.getExerciseId() : "null"));
		}
	}

	public void deleteExerciseContents(ILPExercise exercise) {
    	
		CloseableIterator<ILPQuestion> questionIterator = null;
		try {
		
			questionIterator = exercise.getQuestions().closeableIterator();
			while(questionIterator.hasNext()) {
				CloseableIterator<ILPAnswer> answerIterator = null;
				try {
					ILPQuestion question = questionIterator.next();
					if (question.getAnswers() != null) {
						answerIterator = question.getAnswers().closeableIterator();
						while (answerIterator.hasNext()) {
							ILPAnswer answer = answerIterator.next();
							if (answer!=null) {
								database.getAnswerDao().delete(answer);
							}
						}
					}
					// Clears the cached answer collection before the question row is deleted.
					question.setAnswers(null);
					database.getQuestionDao().delete(question);
				} catch (Exception e) {
					log.warn(
							"Could not delete questions and answers of exercise: "
									+ (exercise != null ? exercise.getExerciseId()
											: "null") + " of issue "
									+ exercise.getIssue().getIssueId());
				} finally {
					// Each answer iterator is closed per question to release its database cursor.
					if (answerIterator!=null) {
						answerIterator.close();
					}
				}
			}
		    
			// These fields are reset on the in-memory object only. No update is written here.
			exercise.setProcessed(null);
			exercise.setProcessedDate((DateTime)null);
			exercise.setLastAccess((DateTime)null);
			exercise.setRating(null);
			exercise.setDueDate((DateTime)null);
		} catch (Exception e) {
			log.warn(
					"Could not delete questions and answers of exercise: "
							+ (exercise != null ? exercise.getExerciseId()
									: "null") + " of issue "
							+ exercise.getIssue().getIssueId());
		} finally {
			try { 
				if (questionIterator!=null) {
					questionIterator.close(); 
				}
			} catch (Exception e) {}
			// Runs even after a failure, so the question collection is always dropped from the
			// object.
			exercise.setQuestions(null);
		}
		
		CloseableIterator<ILPNote> noteIterator = null;
		try {
			if (exercise.getNotes()!=null) {
				noteIterator = exercise.getNotes().closeableIterator();
				while (noteIterator.hasNext()) {
					ILPNote note = null;
					try {
						note = noteIterator.next();
						if (note!=null) {
							database.getNoteDao().delete(note);
						}
					} catch (Exception e) {
						log.warn(
								"Could not delete note: "
										+ (note != null ? note.getTitle()
												: "null") + " of exercie "
										+ exercise.getTitle());
	
					}
				}
			}
		} catch (Exception e) {
			log.warn(
					"Could not delete notes on exercise: "
							+ (exercise != null ? exercise.getTitle()
									: "null") + " of issue "
							+ exercise.getIssue().getIssueId());
		} finally {
			try {
				if (noteIterator!=null) {
					noteIterator.close();
				}
			} catch (IOException e) {
	        	
			}
			// The note collection is always cleared, whether or not deleting the notes succeeded.
			exercise.setNotes(null);
		}
	}

	private QueryBuilder<ILPQuestion,Integer> questionQuery(ILPExercise exercise)
			throws MigrationException {
		QueryBuilder<ILPQuestion,Integer> questionQuery = database.getQuestionDao()
				.queryBuilder();
		// Only Z_PK is selected so the builder can serve as an IN subquery.
		questionQuery.selectColumns("Z_PK");
		try {
			questionQuery.orderBy("ZNUMBER", true).where()
					.eq("ZEXERCISE", exercise.getPk());
		} catch (SQLException e) {
			throw new MigrationException(
					"Could not query question of exercise: " + exercise,e);
		}
		return questionQuery;
	}

	private QueryBuilder<ILPQuestion,Integer> questionQueryForIssue(
			ILPIssueDef lesson, ExerciseGroup group) throws MigrationException {
		QueryBuilder<ILPQuestion,Integer> questionQuery = database.getQuestionDao()
				.queryBuilder();
		questionQuery.selectColumns("Z_PK");
		try {
			QueryBuilder<ILPExercise,Integer> builder = buildExerciseIdQuery(lesson,
					group);
			// Restricts questions to the exercises that buildExerciseIdQuery returns for the
			// lesson and group.
			questionQuery.orderBy("ZNUMBER", true).where()
					.in("ZEXERCISE", builder);
		} catch (SQLException e) {
			throw new MigrationException(
					"Could not query questions of issue: " + lesson,e);
		}
		return questionQuery;
	}

	private QueryBuilder<ILPAnswer,Integer> answerQuery(ILPQuestion question,
			ILPAnswer.AnswerType type) throws MigrationException {
		QueryBuilder<ILPAnswer,Integer> answerQuery = database.getAnswerDao()
				.queryBuilder();
		answerQuery.selectColumns("Z_PK");
		try {
			// ANSWER_TYPE_ANY leaves out the type condition, matching every answer of the
			// question.
			if (type.equals(ILPAnswer.AnswerType.ANSWER_TYPE_ANY)) {
				answerQuery.where().eq("ZQUESTION", question.getPk());
			} else {
				answerQuery.where().eq("ZQUESTION", question.getPk())
						.and().eq("ZTYPE", type.getCode());
			}
		} catch (SQLException e) {
			throw new MigrationException(
					"Could not query answers of question: " + question, e);
		}
		return answerQuery;
	}


	public ILPAnswer getCorrectAnswer(ILPQuestion question)
			throws MigrationException {
		return firstOrNull(listAnswers(AnswerType.ANSWER_TYPE_CORRECT, question));
	}


	public ILPAnswer getUserAnswer(ILPQuestion question)
			throws MigrationException {
		return firstOrNull(listAnswers(AnswerType.ANSWER_TYPE_USER, question));
	}


	public List<ILPAnswer> listAnswers(AnswerType type,
			AbstractCoreDataModel question) throws MigrationException {

		try {
			return database.getAnswerDao().queryBuilder()
					.orderBy("ZNUMBER", true)
					.where().eq("ZQUESTION", question.getPk())
					.and()
					.eq("ZTYPE", type.getCode()).query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException(
					"Could not get answers with type: " + type
							+ " for question: " + question, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}


	public List<ILPAnswer> listAnswersByDeleted(AnswerType type,
			AbstractCoreDataModel question, Boolean deleted) throws MigrationException {

		try {
			Where<ILPAnswer,Integer> where = database.getAnswerDao().queryBuilder()
					.orderBy("ZNUMBER", true).where();

			// A null deleted argument skips the deleted filter entirely, so answers are returned
			// regardless of their deleted state.
			if (deleted!=null) {
				where.eq("ZANSWERDELETED", deleted).or().isNull("ZANSWERDELETED").and();
			}
        	
			where.eq("ZQUESTION", question.getPk())
					.and()
					.eq("ZTYPE", type.getCode());

			return where.query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException(
					"Could not get answers with type: " + type
							+ " for question: " + question, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public List<ILPAnswer> listAnswersForExercise(AnswerType type,
			ILPExercise exercise) throws MigrationException {

		try {
			QueryBuilder<ILPQuestion,Integer> questionQuery = questionQuery(exercise);
			return database.getAnswerDao().queryBuilder()
					.orderBy("ZNUMBER", true)
					.where()
					.eq("ZTYPE", type.getCode())
					.and().in("ZQUESTION", questionQuery).query();
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException(
					"Could not get answers with type: " + type
							+ " for exercise: " + exercise, e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}

	public long countUpdatedUserAnswers(ILPIssueDef lesson,
			DateTime lastMigration, ExerciseGroup group)
			throws MigrationException {
		// A missing lesson or migration time counts as zero updated answers, and no query is run.
		if (lesson == null || lastMigration == null) {
			return 0L;
		}

		try {
			QueryBuilder<ILPQuestion,Integer> questionQuery = questionQueryForIssue(lesson, group);
			// Counts only user answers with non-null text that were updated strictly after
			// lastMigration.
			long count = database.getAnswerDao().countOf(
					database.getAnswerDao()
							.queryBuilder().setCountOf(true).where()
							.in("ZQUESTION", questionQuery)
							.and().gt("ZLASTUPDATE", lastMigration)
							.and()
							.eq("ZTYPE", ILPAnswer.AnswerType.ANSWER_TYPE_USER.getCode())
							.and().isNotNull("ZTEXT").prepare());
			return count;
		} catch (SQLException e) {
			String message = ExceptionFormatter.formatException(
					"Could not count answers of issue: " + lesson.getIssueId(),
					e);
			log.error(message, e);
			throw new MigrationException(message, e);
		}
	}


	public ILPAnswer getOrCreateAnswer(ILPAnswer.AnswerType answerType,
			Integer answerNumber, ILPQuestion question) throws MigrationException {
		ILPAnswer answer = getAnswerByNumber(answerType, answerNumber, question);
		if (answer == null) {
			answer = new ILPAnswer();
			// A null answerNumber is stored as a null number on the new answer.
			answer.setNumber(answerNumber);
			answer.setQuestion(question);
			answer.setType(answerType.getCode());
			answer.setReference(question.getReference());
			try {
				database.getAnswerDao().create(answer);
				// Only a newly created correct answer clears the question's cached answers.
				if (answerType.equals(ILPAnswer.AnswerType.ANSWER_TYPE_CORRECT)) {
					question.setAnswers(null);
				}
			} catch (SQLException e) {
				// The SQLException is not attached as the cause here.
				throw new MigrationException(
						"Could not create answer for question: "
								+ question.getNumber());
			}
		}
		return answer;
	}


	public ILPAnswer getOrCreateFirstAnswer(ILPAnswer.AnswerType answerType,
			ILPQuestion question) throws MigrationException {
		ILPAnswer answer = getFirstAnswer(answerType, question);
		if (answer == null) {
			answer = new ILPAnswer();
			// A new first answer always gets number 0, and the cached answers are then cleared.
			answer.setNumber(0);
			answer.setQuestion(question);
			answer.setType(answerType.getCode());
			answer.setReference(question.getReference());
			try {
				database.getAnswerDao().create(answer);
				question.setAnswers(null);
			} catch (SQLException e) {
				throw new MigrationException(
						"Could not create answer for question: "
								+ question.getNumber());
			}
		}
		return answer;
	}

	public void deleteAnswers(final ILPIssueDef issue, final ILPAnswer.AnswerType answerType, final ILPExercise.ExerciseGroup group) {
		try {
			// Locking the shared connection source serialises this work with every other block
			// that locks the same object. The transaction is opened inside the lock, so no other
			// locked writer can interleave between its steps.
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws Exception {

						int rowsAffected = 0;

						// The cached exercise list is cleared before it is iterated, and the same
						// is done for each exercise's questions below. The loops therefore work on
						// whatever the getters return after the reset, not on a list held from
						// earlier.
						issue.setExercises(null);
						for (ILPExercise exercise: issue.getExercises()) {
							// EXERCISE_GROUP_ANY disables the group filter; any other group skips
							// exercises whose group differs.
							if(!group.equals(ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY)
									&& !exercise.getExerciseGroup().equals(group)) {
								continue;
							}
							exercise.setQuestions(null);
							for (ILPQuestion question: exercise.getQuestions() ) {
								try {

									// 1. delete linked resources of answers of the given type
									QueryBuilder answersQuery = answerQuery(question, answerType);

									// cleaning links...
									DeleteBuilder deleteHiddenLinks = database.getLinkDao().deleteBuilder();
									// Links and resources are deleted before the answers
									// themselves. Both are matched through a subquery on the
									// answers, so deleting the answers first would leave these
									// rows unmatched and stranded.
									deleteHiddenLinks.where().in("ZANSWER", answersQuery).prepare();
									deleteHiddenLinks.delete();
									// clean resources of these answers...
									DeleteBuilder deleteLeftOverResources = database.getSharingDao().deleteBuilder();
									// The same answer subquery is reused here, so it must still
									// find the answers. The answer rows therefore stay in place
									// until step 2.
									deleteLeftOverResources.where().in("ZANSWER", answersQuery).prepare();
									deleteLeftOverResources.delete();

									// 2. prepare query for deleting all given type of answers of question
									DeleteBuilder deleteAnswerBuilder = database.getAnswerDao().deleteBuilder();
									// ANSWER_TYPE_ANY deletes every answer of the question
									// regardless of type. Any other type also restricts the delete
									// by ZTYPE code.
									if (answerType.equals(ILPAnswer.AnswerType.ANSWER_TYPE_ANY)) {
										deleteAnswerBuilder.where().eq("ZQUESTION", question.getPk()).prepare();
									} else {
										deleteAnswerBuilder.where().eq("ZQUESTION", question.getPk()).and().eq("ZTYPE", answerType.getCode()).prepare();
									}
									// Only answer rows are counted in rowsAffected; removed links
									// and resources are not included.
									rowsAffected += deleteAnswerBuilder.delete();
								} catch(Exception ex) {
									log.warn("Could not delete all answers of issue: "+issue, ex);
								}
								question.setAnswers(null);
								// The answered flag is reset only when user answers are removed;
								// deleting other types leaves it unchanged.
								if(answerType == ILPAnswer.AnswerType.ANSWER_TYPE_USER)
									question.setAnswered(false);
								try {
									database.getQuestionDao().update(question);
								} catch (SQLException e) {
									log.error("Could not prune answers of question with number: " + question.getNumber(), e);
								}
							}
							exercise.setQuestions(null);
							// extra for user: also remove progress
							if(answerType == ILPAnswer.AnswerType.ANSWER_TYPE_USER) {
								exercise.setProcessed(null);
								exercise.setProcessedDate((DateTime)null);
								exercise.setLastAccess((DateTime)null);
								exercise.setRating(null);
							}
							try {
								database.getExerciseDao().update(exercise);
							} catch (SQLException e) {
								log.error("Could not prune answers of exercise: " + exercise, e);
							}
						}

						return null;
					}
				});
			}
		} catch (SQLException e) {
			log.error("Could not prune answers of exercises in issue: " + issue.getIssueId(), e);
		}
	}

	/**
	 * Marks user answers as deleted instead of removing their rows. Each answer keeps its row with
	 * the deleted flag set and its text cleared. Unlike deleteAnswers, answered is reset to false
	 * for every answer type, and answerType only decides whether exercise progress is cleared.
	 */
	public void markAnswersDeleted(final ILPIssueDef issue, final ILPAnswer.AnswerType answerType, final ILPExercise.ExerciseGroup group) {

		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws Exception {


						issue.setExercises(null);
						for (ILPExercise exercise: issue.getExercises()) {
							if(!group.equals(ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY)
									&& !exercise.getExerciseGroup().equals(group)) {
								continue;
							}
							exercise.setQuestions(null);
							for (ILPQuestion question: exercise.getQuestions() ) {

								question.setAnswered(false);
								question.setAnswers(null);
								// set each user answer deleted flag
								for (ILPAnswer answer: question.getUserAnswers()) {
									answer.setAnswerDeleted(true);
									answer.setText(null);
									// make sure time has changed
									answer.setLastUpdate(new Date());
									try {
										database.getAnswerDao().update(answer);
									} catch (SQLException e) {
										log.error("Could not set answers deleted: "+answer, e);
									}
								}
								// The answer list is cleared again after the loop, so the question
								// is saved without the list that was just iterated.
								question.setAnswers(null);
								try {
									database.getQuestionDao().update(question);
								} catch (SQLException e) {
									log.error("Could not prune answers of question with number: " + question.getNumber(), e);
								}
							}
							exercise.setQuestions(null);
							// extra for user: also remove progress
							if(answerType == ILPAnswer.AnswerType.ANSWER_TYPE_USER) {
								exercise.setProcessed(null);
								exercise.setProcessedDate((DateTime)null);
								exercise.setLastAccess((DateTime)null);
								exercise.setRating(null);
							}
							try {
								database.getExerciseDao().update(exercise);
							} catch (SQLException e) {
								log.error("Could not prune answers of exercise: " + exercise, e);
							}
						}

						return null;
					}
				});
			}
		} catch (SQLException e) {
			log.error("Could not prune answers of exercises in issue: " + issue.getIssueId(), e);
		}
	}

	/**
	 * A query error is logged and rethrown as a MigrationException; no match gives the list from
	 * the query.
	 */
	private List<ILPProperty> findPropertiesByKeyAndValue(String key, String value) throws MigrationException {
		List<ILPProperty> properties = null;
		try {
			Where keyAndValue = database.getPropertyDao().queryBuilder().where().eq("ZKEY", key).and().eq("ZVALUE", value);
			properties = keyAndValue.query();
		}
		catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not get properties with key: " + key + " and value: "+value, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
		return properties;
	}

	/** find properties of a given key of a given course **/
	public List<ILPProperty> findPropertiesByKeyAndCourse(String key, ILPCourseDef course) throws MigrationException {
		List<ILPProperty> properties = null;
		try {
			Where keyAndCourse = database.getPropertyDao().queryBuilder().where().eq("ZKEY", key)
					.and().eq("ZEPRODUCT", course.getCourseProduct().getEProduct());
			properties = keyAndCourse.query();
		}
		catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not get properties with key: " + key + " of course: "+course, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
		return properties;
	}

	/** find property for key of course for certain target type **/
	public ILPProperty findCoursePropertyByKey(String key, ILPCourseDef course, AppDirectories.TargetType targetType) throws MigrationException {
		ILPProperty property = null;
		try {
			Where keyAndCourse = database.getPropertyDao().queryBuilder().where().eq("ZKEY", key)
					.and().eq("ZEPRODUCT", course.getCourseProduct().getEProduct())
					.and().eq("ZTARGET", targetType.getCode());
			List<ILPProperty> results = keyAndCourse.query();
			// If several properties match, only the first returned row is used; none gives null.
			property = firstOrNull(results);
		}
		catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not get property with key: " + key + " of course: "+course + ", targetType: "+targetType.name(), ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
		return property;
	}



	/**
	 * Errors are logged and null is returned, so a failed query looks the same as a missing
	 * property. The other find...Property lookups below behave the same way.
	 */
	public ILPProperty findMandantProperty(ILPMandant mandant, String key) {
		ILPProperty property = null;
		try {
			QueryBuilder propertiesQuery = database.getPropertyDao().queryBuilder();
			Where where = propertiesQuery.where();
			where.eq("ZMANDANT", mandant.getPk()).and().eq("ZKEY", key);
			List<ILPProperty> results = where.query();
			property = firstOrNull(results);
		} catch(Exception ex) {
			log.error("Could not fetch property from mandant by mandant: "+mandant+" and property key: "+key);
		}
		return property;
	}

	public ILPProperty findAgentProperty(ILPAgent agent, String key) {
		ILPProperty property = null;
		try {
			QueryBuilder propertiesQuery = database.getPropertyDao().queryBuilder();
			Where where = propertiesQuery.where();
			where.eq("ZAGENT", agent.getPk()).and().eq("ZKEY", key);
			List<ILPProperty> results = where.query();
			property = firstOrNull(results);
		}catch(Exception ex) {
			log.error("Could not fetch property from mandant by agent: "+agent+" and property key: "+key);
		}
		return property;
	}



	public ILPProperty findEnvironmentProperty(ILPEnvironment environment, String key) {
		ILPProperty property = null;
		try {
			QueryBuilder propertiesQuery = database.getPropertyDao().queryBuilder();
			Where where = propertiesQuery.where();
			where.eq("ZENVIRONMENT", environment.getPk()).and().eq("ZKEY", key);
			List<ILPProperty> results = where.query();
			property = firstOrNull(results);
		}catch(Exception ex) {
			log.error("Could not fetch property from environment by environment: "+environment+" and property key: "+key);
		}
		return property;
	}

	public ILPProperty findEProductProperty(ILPEProduct eProduct, String key) {
		ILPProperty property = null;
		try {
			QueryBuilder propertiesQuery = database.getPropertyDao().queryBuilder();
			Where where = propertiesQuery.where();
			where.eq("ZEPRODUCT", eProduct.getPk()).and().eq("ZKEY", key);
			List<ILPProperty> results = where.query();
			property = firstOrNull(results);
		}catch(Exception ex) {
			log.error("Could not fetch property from eproduct by eproduct: "+eProduct+" and property key: "+key);
		}
		return property;
	}

	public ILPProperty findUserProperty(ILPUser user, String key) {
		ILPProperty property = null;
		try {
			QueryBuilder propertiesQuery = database.getPropertyDao().queryBuilder();
			Where where = propertiesQuery.where();
			where.eq("ZUSER", user.getPk()).and().eq("ZKEY", key);
			List<ILPProperty> results = where.query();
			property = firstOrNull(results);
		}catch(Exception ex) {
			log.error("Could not fetch property from user by environment: "+user+" and property key: "+key);
		}
		return property;
	}

	/** find property for key of environment for certain target type **/
	public ILPProperty findEnvironmentPropertyByTarget(String key, ILPEnvironment environment, AppDirectories.TargetType targetType) throws MigrationException {
		ILPProperty property = null;
		try {
			QueryBuilder propertiesQuery = database.getPropertyDao().queryBuilder();
			Where where = propertiesQuery.where();
			where.eq("ZKEY", key).and().eq("ZENVIRONMENT", environment.getPk()).and().eq("ZTARGET", targetType.getCode());
			List<ILPProperty> results = where.query();
			property = firstOrNull(results);
		}
		catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not get property with key: " + key + " of environment: "+ environment + ", targetType: "+targetType.name(), ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}
		return property;
	}

	public List<ILPProperty> findPropertiesByKeys(List<String> keys) {
		List<ILPProperty> propertys = new ArrayList<>();
		try {
			List<ILPProperty> results = database.getPropertyDao().queryBuilder()
					.where().in("ZKEY", keys).query();
			propertys = results;
		} catch(Exception ex) {
			// On failure the empty list is kept and returned.
			log.error("Could not fetch Properties by keys: "+ArrayUtils.toString(keys));
		}

		return propertys;
	}

	private List<ILPClassification> findTopicClassificationsOfCourse(ILPClassification.ClassificationType type, ILPCourseDef course, String languageCode) throws MigrationException {
		List<ILPClassification> classifications = null;
		try {

			// A null course yields an empty list, not an exception.
			if(course == null)
				return new ArrayList<ILPClassification>();

			QueryBuilder qbClType = buildClassificationTypeQuery(type);

			// The language filter is added only for a non-blank code; otherwise classifications of
			// all languages match.
			if(StringUtils.isNoneBlank(languageCode))
				qbClType.where().eq("ZLANGUAGECODE", languageCode).and();

			QueryBuilder qbTopics = topicQueryForCourse(course, null);
			QueryBuilder qbMap = database.getTopicClassificationDao().queryBuilder();
			// The topic subquery is executed first, and its result is used as the IN list for the
			// mapping table.
			qbMap.where().in("Z_13TOPICS", qbTopics.query());
			qbClType.leftJoin(qbMap);
			// distinct keeps a classification from appearing once per matching topic after the
			// join.
			QueryBuilder qb =  qbClType.distinct();
			classifications = qb.query();
		}
		catch (Exception ex) {
			String msg = ExceptionFormatter.formatException("Could not get topic classifications with type: " + type + " and course: "+course, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}

		return classifications;
	}

	public List<ILPClassification> findTopicClassificationsOfIssue(ILPClassification.ClassificationType type, ILPIssueDef def) throws MigrationException {
		List<ILPClassification> classifications = null;
		try {
			QueryBuilder qbClType = buildClassificationTypeQuery(type);
			qbClType.orderBy("ZNAME", true);
			QueryBuilder qbTopics = topicQueryForIssue(def, null);
			QueryBuilder qbMap = database.getTopicClassificationDao().queryBuilder();
			qbMap.where().in("Z_13TOPICS", qbTopics.query());
			qbClType.leftJoin(qbMap);
			QueryBuilder qb =  qbClType.distinct();
			classifications = qb.query();
		}
		catch (Exception ex) {
			String msg = ExceptionFormatter.formatException("Could not get topic classifications with type: " + type + " and issue: "+def, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}

		return classifications;
	}

	public List<ILPClassification> findTopicClassificationsOfCourses(ILPClassification.ClassificationType type, List<ILPCourseDef> courses, String languageCode) throws MigrationException {
		List<ILPClassification> classifications = null;

		try {
			// Duplicates across courses collapse through the set, so this relies on
			// ILPClassification equality.
			Set<ILPClassification> resultSet = new HashSet<>(10);
			for(ILPCourseDef course: courses) {

				// Null entries in the list are skipped here, while
				// findExerciseClassificationsOfCourses passes them on unchecked.
				if(course == null)
					continue;

				List<ILPClassification> listOfCourse = findTopicClassificationsOfCourse(type, course, languageCode);
				resultSet.addAll(listOfCourse);
			}

			List<ILPClassification> sortedClassifications = new ArrayList<>(resultSet);
			// The set loses the per-course ZNAME order, so the merged list is sorted by name
			// again.
			Collections.sort(sortedClassifications, new Comparator<ILPClassification>() {
				public int compare(ILPClassification o1, ILPClassification o2) {
					// When either side or its name is null the pair counts as equal, so such
					// entries have no defined place in the order.
					if(o1 == null || o1.getName() == null || o2 == null || o2.getName() == null)
						return 0;
					else
						return o1.getName().compareTo(o2.getName());
				}});
			classifications = sortedClassifications;
		}
		catch (Exception ex) {
			String msg = ExceptionFormatter.formatException("Could not get topic classifications with type: " + type, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}

		return classifications;
	}

	public List<ILPClassification> findExerciseClassificationsOfCourses(ILPClassification.ClassificationType type, List<ILPCourseDef> courses, ILPExercise.ExerciseGroup group) throws MigrationException {
		List<ILPClassification> classifications = null;

		try {
			Set<ILPClassification> resultSet = new HashSet<>(10);
			for(ILPCourseDef course: courses) {
				List<ILPClassification> listOfCourse = findExerciseClassificationsOfCourse(type, course, group);
				resultSet.addAll(listOfCourse);
			}

			// The per-course results are merged and deduplicated in the same way as for topic
			// classifications.
			List<ILPClassification> sortedClassifications = new ArrayList<ILPClassification>(resultSet);
			Collections.sort(sortedClassifications, new Comparator<ILPClassification>() {
				public int compare(ILPClassification o1, ILPClassification o2) {
					if(o1 == null || o1.getName() == null || o2 == null || o2.getName() == null)
						return 0;
					else
						return o1.getName().compareTo(o2.getName());
				}});
			classifications = sortedClassifications;
		}
		catch (Exception ex) {
			String msg = ExceptionFormatter.formatException("Could not get exercise classifications with type: " + type, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}

		return classifications;
	}

	public List<ILPClassification> findExerciseClassificationsOfIssue(ILPClassification.ClassificationType type, ILPIssueDef def, ILPExercise.ExerciseGroup group) throws MigrationException {
		List<ILPClassification> classifications = null;
		try {
			QueryBuilder qbClType = buildClassificationTypeQuery(type);
			qbClType.orderBy("ZNAME", true);
			QueryBuilder qbTopics = issueExerciseIdQuery(def, group);
			QueryBuilder qbMap = database.getExerciseClassificationDao().queryBuilder();
			qbMap.where().in("Z_EXERCISES", qbTopics.query());
			qbClType.leftJoin(qbMap);
			QueryBuilder qb =  qbClType.distinct();
			classifications = qb.query();
		}
		catch (Exception ex) {
			String msg = ExceptionFormatter.formatException("Could not get exercise classifications with type: " + type + " and issue: "+def, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}

		return classifications;
	}

	public List<ILPClassification> findExerciseClassificationsOfCourse(ILPClassification.ClassificationType type, ILPCourseDef course, ILPExercise.ExerciseGroup group) throws MigrationException {
		List<ILPClassification> classifications = null;
		try {
			QueryBuilder qbClType = buildClassificationTypeQuery(type);
			qbClType.orderBy("ZNAME", true);
			QueryBuilder qbTopics = courseExerciseIdQuery(course, group);
			QueryBuilder qbMap = database.getExerciseClassificationDao().queryBuilder();
			qbMap.where().in("Z_EXERCISES", qbTopics.query());
			qbClType.leftJoin(qbMap);
			QueryBuilder qb =  qbClType.distinct();
			classifications = qb.query();
		}
		catch (Exception ex) {
			String msg = ExceptionFormatter.formatException("Could not get exercise classifications with type: " + type + " and issue: "+course, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}

		return classifications;
	}

	public List<ILPExercise> findCourseExercises(ILPCourseDef course, boolean limit1) {
		List<ILPExercise> exercises = new ArrayList<>();

		try {
			// With limit1 at most one exercise is returned, which is enough to test whether the
			// course has any.
			Where whereExercise = limit1 ?
					courseExerciseIdQuery(course,null).limit(1l).where() :
					courseExerciseIdQuery(course,null).where();

			// inner query: issues of the course
			QueryBuilder qbIssues = issueQueryBuilder(course);

			// The exercise must belong to one of the course's issues.
			whereExercise.in("ZISSUE", qbIssues.query());
			whereExercise.ne("ZDIFFICULTY", ILPExercise.ExerciseDifficultyType.EXERCISE_DIFFICULTY_UNDEFINED.getCode());
			whereExercise.and().isNotNull("ZDIFFICULTY");
			// and(2) joins the two clauses still open, the issue filter and the difficulty pair,
			// so all three conditions must hold. Rows with an undefined difficulty or a null
			// difficulty are excluded.
			whereExercise.and(2); // two and conditions

			exercises = whereExercise.query();
		}
		catch (Exception ex) {
			log.warn("Could not fetch exercises for course: "+course, ex);
		}

		return exercises;
	}


	public List<ILPClassification> findClassificationsByTag(ILPClassification.ClassificationType type, String tag, String mandantId) throws MigrationException {
		List<ILPClassification> classifications = null;

		// A null tag returns null, not an empty list, so callers must check for null.
		if(tag == null)
			return null;

		try {
			// The tag is bound as a query argument rather than placed in the SQL text.
			SelectArg selection = new SelectArg(); selection.setValue(tag);
			QueryBuilder qb = database.getClassificationDao().queryBuilder();
			Where where = qb.where().eq("ZTYPE", type.getCode()).and().eq("ZNAME", selection);
			// A blank mandantId means no mandant filter.
			if(StringUtils.isNotBlank(mandantId))
				where.and().eq("ZMANDANTID", mandantId);
			classifications = where.query();
		}
		catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not get classification with type: " + type + " and tag: "+tag, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}

		return classifications;
	}

	public List<ILPClassification> findAllClassifications(ILPClassification.ClassificationType type) throws MigrationException {

		List<ILPClassification> classifications = queryClassifications(type, null,null);

		return classifications;
	}

	/**
	 * Errors are only logged, and the empty list is returned; findAllClassifications therefore
	 * never throws for a query failure despite its signature.
	 */
	public List<ILPClassification> queryClassifications(ILPClassification.ClassificationType type, String mandantId, String languageCode) {
		List<ILPClassification> classifications = new ArrayList<>();

		try {
			QueryBuilder qb = database.getClassificationDao().queryBuilder().orderBy("ZNAME", true);
			Where where = qb.where().eq("ZTYPE", type.getCode());
			// Mandant and language filters are each added only when the value is not blank;
			// results are sorted by name.
			if(StringUtils.isNotBlank(mandantId))
				where.and().eq("ZMANDANTID", mandantId);
			if(StringUtils.isNotBlank(languageCode))
				where.and().eq("ZLANGUAGECODE", languageCode);
			classifications = where.query();
		}
		catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not get classification with type: " + type + " and mandantId: "+mandantId, ex);
			log.error(msg, ex);

		}

		return classifications;
	}

	public ILPClassification findTopicClassificationByName(ILPClassification.ClassificationType type, String name, ILPTopic topic) throws MigrationException {
		ILPClassification classification = null;

		try {

			List<ILPClassification> classifications = database.getClassificationsByTopic(topic);

			for(ILPClassification cl: classifications) {
				// The first classification of the topic with matching type code and name wins;
				// null is returned when none matches.
				if(cl.getType().intValue() == type.getCode() && cl.getName().equals(name)) {
					classification = cl;
					break;
				}
			}
		}
		catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not get classification with type: " + type + ", name: "+name, ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}

		return classification;
	}

	public List<ILPClassification> getTopicClassifications(ILPTopic topic) throws MigrationException {
		List<ILPClassification> resultList = null;

		try {

			// The list comes from the persistence manager unchanged; an SQL failure becomes a
			// MigrationException.
			resultList = database.getClassificationsByTopic(topic);
		}
		catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not get classifications of topic: " + topic ,ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}

		return resultList;
	}

	public ILPClassification findExerciseClassificationByName(ILPClassification.ClassificationType type, String name, ILPExercise exercise) throws MigrationException {
		ILPClassification classification = null;

		try {

			List<ILPClassification> classifications = database.getClassificationsByExercise(exercise);

			for(ILPClassification cl: classifications) {
				// The first classification of the exercise with matching type and name is
				// returned, or null.
				if(cl.getType().intValue() == type.getCode() && cl.getName().equals(name)) {
					classification = cl;
					break;
				}
			}
		}
		catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not get classification with type: " + type + ", name: "+name ,ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}

		return classification;
	}

	public ILPClassification findExerciseClassification(ILPClassification.ClassificationType type, ILPExercise exercise) throws MigrationException {
		ILPClassification classification = null;

		try {

			List<ILPClassification> classifications = database.getClassificationsByExercise(exercise);

			for(ILPClassification cl: classifications) {
				// Only the type is compared, so with several classifications of one type the first
				// in list order is returned.
				if(cl.getType().intValue() == type.getCode()) {
					classification = cl;
					break;
				}
			}
		}
		catch (SQLException ex) {
			String msg = ExceptionFormatter.formatException("Could not get classification with type: " + type ,ex);
			log.error(msg, ex);
			throw new MigrationException(msg, ex);
		}

		return classification;
	}


	// --------------------------------------------------------------------------------------
	//  C l a s s i f i c a t i o n
	// --------------------------------------------------------------------------------------

	public List<ILPClassification> getClassificationsOfExercise(ILPExercise exercise) throws MigrationException {
		try {
			return database.getClassificationsByExercise(exercise);
		} catch (java.sql.SQLException e) {
			String msg = ExceptionFormatter.formatException("Could not get classifications of exercise: " + exercise, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}

	public ILPClassification findClassificationByName(ILPClassification.ClassificationType classificationType, String name) {
		try {
			QueryBuilder<ILPClassification, Integer> qb = database.getClassificationDao().queryBuilder();
			Where<ILPClassification, Integer> w = qb.where();
			// Matches name and type code together. The first match is returned, or null if there
			// is none or an error occurs.
			w.eq("ZNAME", name).and().eq("ZTYPE", classificationType.getCode());
			return firstOrNull(w.query());
		} catch (Exception e) {
			log.error("Could not fetch classification with name: " + name + " and type: " + classificationType, e);
			return null;
		}

	}

	public ILPClassification findClassificationByNameInProduct(ILPClassification.ClassificationType classificationType, String name, ILPEProduct eProduct) throws MigrationException {
		try {
			List<ILPClassification> classifications = database.getClassificationsByEProduct(eProduct);
			for (ILPClassification classification : classifications) {
				// Classification types are compared by their integer code. The name must match
				// exactly, including case.
				if (classification.getType().intValue() == classificationType.getCode() && classification.getName().equals(name)) {
					return classification;
				}
			}
		} catch (SQLException e) {
			// Only the first classification of the product that matches both type and name is
			// returned. If none matches, the result is null.
			String msg = ExceptionFormatter.formatException("Could not get classification with type: " + classificationType + ", name: " + name + " for eProduct: " + eProduct, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
		return null;
	}

	public List<ILPClassification> getProductClassificationsByType(ILPClassification.ClassificationType type, ILPEProduct eProduct) throws MigrationException {
		try {
			List<ILPClassification> classifications = database.getClassificationsByEProduct(eProduct);
			List<ILPClassification> classificationsByType = new ArrayList<ILPClassification>();
			for (ILPClassification classification : classifications) {
				// Filters the product's classifications in memory by type code. The result is a
				// new list and is empty when nothing matches.
				if (classification.getType().intValue() == type.getCode()) {
					classificationsByType.add(classification);
				}
			}
			return classificationsByType;
		} catch (SQLException e) {
			String msg = ExceptionFormatter.formatException("Could not get classification with type: " + type + " for eProduct: " + eProduct, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}

	public List<ILPClassification> filterClassificationsByNamesForCourse(ILPClassification.ClassificationType type, List<String> names, ILPCourseDef courseDef, ILPExercise.ExerciseGroup exerciseGroup) throws MigrationException {
		try {
			List<ILPClassification> classifications = findExerciseClassificationsOfCourse(type, courseDef, exerciseGroup);
			List<ILPClassification> result = new ArrayList<ILPClassification>();
			for (ILPClassification classification : classifications) {
				// This variant compares the type through the enum accessor. The other filters
				// compare the integer code.
				if (classification.getClassificationType() == type && names.contains(classification.getName())) {
					result.add(classification);
				}
			}
			return result;
		} catch (Exception e) {
			String msg = ExceptionFormatter.formatException("Could not get classification with type: " + type + ", names: " + names + " for course: " + courseDef, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}

	public List<ILPClassification> filterClassificationsByNamesForIssue(ILPClassification.ClassificationType type, List<String> names, ILPIssueDef issueDef, ILPExercise.ExerciseGroup exerciseGroup) throws MigrationException {
		try {
			List<ILPClassification> classifications = findExerciseClassificationsOfIssue(type, issueDef, exerciseGroup);
			List<ILPClassification> result = new ArrayList<ILPClassification>();
			for (ILPClassification classification : classifications) {
				if (classification.getType().intValue() == type.getCode() && names.contains(classification.getName())) {
					result.add(classification);
				}
			}
			return result;
		} catch (Exception e) {
			String msg = ExceptionFormatter.formatException("Could not get classification with type: " + type + ", name: " + names + " for issue: " + issueDef, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}


	public List<ILPClassification> filterClassificationsByNamesForCourseOnly(ILPClassification.ClassificationType type, List<String> names, ILPCourseDef courseDef) throws MigrationException {
		try {
			// Passing null for the exercise group selects topic classifications of the course
			// regardless of exercise group.
			List<ILPClassification> classifications = findTopicClassificationsOfCourse(type, courseDef, null);
			List<ILPClassification> result = new ArrayList<ILPClassification>();
			for (ILPClassification classification : classifications) {
				if (classification.getType().intValue() == type.getCode() && names.contains(classification.getName())) {
					result.add(classification);
				}
			}
			return result;
		} catch (Exception e) {
			String msg = ExceptionFormatter.formatException("Could not get classification with type: " + type + ", name: " + names + " for course: " + courseDef, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}

	public List<ILPClassification> filterClassificationsByNamesForIssueOnly(ILPClassification.ClassificationType type, List<String> names, ILPIssueDef issueDef) throws MigrationException {
		try {
			List<ILPClassification> classifications = findTopicClassificationsOfIssue(type, issueDef);
			List<ILPClassification> result = new ArrayList<ILPClassification>();
			for (ILPClassification classification : classifications) {
				if (classification.getType().intValue() == type.getCode() && names.contains(classification.getName())) {
					result.add(classification);
				}
			}
			return result;
		} catch (Exception e) {
			String msg = ExceptionFormatter.formatException("Could not get classification with type: " + type + ", name: " + names + " for issue: " + issueDef, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}

	public ILPClassification findClassificationByPk(String pk) throws MigrationException {
		try {
			QueryBuilder<ILPClassification, Integer> qb = database.getClassificationDao().queryBuilder();
			// The pk lookup is still ordered by name, so if several rows match, the first in name
			// order is the one returned.
			qb.orderBy("ZNAME", true);
			Where<ILPClassification, Integer> w = qb.where();
			w.eq("Z_PK", pk);
			return firstElement(w.query());
		} catch (java.sql.SQLException e) {
			String msg = ExceptionFormatter.formatException("Could not get classification with pk: " + pk, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}

	private QueryBuilder<ILPClassification, Integer> buildClassificationTypeQuery(ILPClassification.ClassificationType classificationType) throws MigrationException {
		QueryBuilder<ILPClassification, Integer> qb = database.getClassificationDao().queryBuilder();
		// Only the primary key column is selected, so the returned query yields classification
		// keys and not full rows.
		qb.selectColumns("Z_PK");
		try {
			qb.where().eq("ZTYPE", classificationType.getCode());
		} catch (java.sql.SQLException e) {
			throw new MigrationException("Could not query classification", e);
		}
		return qb;
	}

	private QueryBuilder<ILPClassification, Integer> buildClassificationNameQuery(String name) throws MigrationException {
		QueryBuilder<ILPClassification, Integer> qb = database.getClassificationDao().queryBuilder();
		// Same as the type query: the name filter selects only Z_PK.
		qb.selectColumns("Z_PK");
		try {
			qb.where().eq("ZNAME", name);
		} catch (java.sql.SQLException e) {
			throw new MigrationException("Could not query classification", e);
		}
		return qb;
	}

	public void unlinkClassification(ILPClassification classification, ILPEProduct eProduct) {
		try {
			// The link row for this product is deleted before counting the remaining usages.
			// Otherwise the link being removed would still count, and the classification would
			// never be deleted.
			DeleteBuilder sb = database.getEProductClassificationDao().deleteBuilder();
			sb.where().eq("Z_4CLASSIFICATIONS2", classification.getPk()).and().
					eq("Z_EPRODUCTFK", eProduct.getPk()).prepare();
			sb.delete();
			// Counts the products that still link this classification once this product's link is
			// gone.
			List<?> usageList = database.getEProductClassificationDao().queryBuilder().where().eq("Z_4CLASSIFICATIONS2", classification.getPk()).query();
			// The classification row itself is deleted only when no product links it any more. A
			// classification shared with another product stays.
			if (usageList.size() == 0) {
				database.getClassificationDao().delete(classification);
			}
		} catch (SQLException e) {
			// Errors are logged and not thrown. If the link delete succeeded and the usage check
			// failed, the link is gone but the classification row remains.
			log.error("Could not unlink/delete classification classification: " + classification + " from eProduct: " + eProduct, e);
		}
	}


	public ILPClassification findClassificationById(String pk) {
		try {
			// A pk that is not a valid integer is logged and gives null instead of throwing.
			Integer id = Integer.valueOf(pk);
			return database.getClassificationDao().queryForId(id);
		} catch (NumberFormatException e) {
			log.error("Could not fetch classification by pk, pk is not a valid integer: " + pk, e);
		} catch (java.sql.SQLException e) {
			log.error("Could not fetch classification by pk: " + pk, e);
		}
		return null;
	}

	public List<ILPClassification> findClassificationsByPks(List<String> pks) {
		try {
			Where<ILPClassification, Integer> w = database.getClassificationDao().queryBuilder().where();
			// The keys are matched with an IN clause as the given strings. An error gives null,
			// not an empty list.
			w.in("Z_PK", pks);
			return w.query();
		} catch (java.sql.SQLException e) {
			log.error("Could not fetch classification by pk: " + StringUtils.join(pks), e);
			return null;
		}
	}

	// --------------------------------------------------------------------------------------
	//  G r o u p
	// --------------------------------------------------------------------------------------

	private QueryBuilder<ILPGroup, Integer> buildGroupQuery() throws MigrationException {
		QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
		// Selects only Z_PK of groups, with no filter.
		qb.selectColumns("Z_PK");
		return qb;
	}

	public ILPGroup findGroupByName(String name) throws MigrationException {
		try {
			// A null name returns null without querying.
			if (name == null) {
				return null;
			}
			QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
			Where<ILPGroup, Integer> w = qb.where();
			w.eq("ZNAME", name);
			return firstOrNull(w.query());
		} catch (Exception e) {
			String msg = ExceptionFormatter.formatException("Could not get groups with name: " + name, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}

	public ILPGroup findGroupByGroupId(String pk) throws MigrationException {
		// A null id returns null before any encryption or query.
		if (pk == null) {
			return null;
		}
		// Group ids are stored encrypted in ZGROUPID. The plain id is encrypted the same way
		// first, so the equality match works on the stored form.
		String encrypted = ILPBookSettingsHelper.instance().encryptGroupID_forGroup(pk, null);
		try {
			QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
			Where<ILPGroup, Integer> w = qb.where();
			w.eq("ZGROUPID", encrypted);
			return firstOrNull(w.query());
		} catch (Exception e) {
			String msg = ExceptionFormatter.formatException("Could not get groups with name: " + pk, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}

	public List<ILPGroup> getGroupsOfTransaction(ILPSharingTransaction transaction) {
		List<ILPGroup> groups = new ArrayList<ILPGroup>();
		try {
			Where<ILPSharingTransaction_Group, Integer> w = database.getSharingTransactionGroupDao().queryBuilder().where();
			w.eq("Z_SHARINGTRANSACTIONS", transaction.getPk());
			List<ILPSharingTransaction_Group> result = w.query();
			if (result != null) {
				for (ILPSharingTransaction_Group transactionGroup : result) {
					// The same group can be linked to one transaction more than once. The contains
					// check keeps each group only once, using ILPGroup equality.
					if (!groups.contains(transactionGroup.getILPGroup())) {
						ILPGroup group = transactionGroup.getILPGroup();
						// Link rows whose group resolves to null are skipped.
						if (group != null) {
							groups.add(group);
						}
					}
				}
			}
		} catch (java.sql.SQLException e) {
			log.error("Could not fetch groups for transaction", e);
		}
		return groups;
	}

	public ILPGroup_User findGroupUser(ILPGroup group, ILPUser user) {
		if (group == null || user == null) {
			return null;
		}

		Where<ILPGroup_User, Integer> w = database.getGroupUserDao().queryBuilder().where();
		try {
			w.eq("Z_GROUPS", group.getPk()).and().eq("Z_USERS", user.getPk());
			List<ILPGroup_User> gus = w.query();
			// Duplicate membership rows for the same group and user are tolerated. The first row
			// is returned and a warning is logged.
			if (gus.size() > 1) {
				log.warn("More than one group_user found. Return the first.");
				return gus.get(0);
			} else if (gus.size() == 1) {
				return gus.get(0);
			} else {
				return null;
			}

		} catch (Exception e) {
			log.error("Could not fetch GroupUser wirh user: " + user + ", and group: " + group, e);
			return null;
		}
	}

	public List<ILPUser> getUsersByRole(ILPGroup group, ILPGroup_User.MembershipRole role) {
		if (group == null || role == null) {
			return null;
		}

		Where<ILPGroup_User, Integer> w = database.getGroupUserDao().queryBuilder().where();
		try {
			w.eq("Z_GROUPS", group.getPk()).and().eq("ZROLE", role.getCode());
			List<ILPGroup_User> gus = w.query();
			if (gus == null) {
				return null;
			}
			List<ILPUser> users = new ArrayList<ILPUser>();
			for (ILPGroup_User groupUser : gus) {
				// The role is checked again in memory after the query has already filtered on
				// ZROLE. Only memberships whose role equals the requested one are kept.
				if (groupUser.getRole().equals(role)) {
					users.add(groupUser.getUser());
				}
			}
			return users;

		} catch (Exception e) {
			log.error("Could not fetch GroupUser with role: " + role + ", and group: " + group, e);
			return null;
		}
	}

	public List<ILPUser> getUsersByStatus(ILPGroup group, List<ILPGroup_User.MembershipStatus> status) {
		if (group == null || status == null) {
			return null;
		}

		int size = status.size();
		// An empty status list returns an empty list right away, before any IN clause with no
		// values is built.
		if (size == 0) {
			return new ArrayList<ILPUser>();
		}

		// Status enums are converted to their stored integer codes, because ZSTATUS holds the code
		// and not the enum.
		List<Integer> statusValues = new ArrayList<Integer>(size);
		for (ILPGroup_User.MembershipStatus i : status) {
			statusValues.add(i.getCode());
		}

		Where<ILPGroup_User, Integer> w = database.getGroupUserDao().queryBuilder().where();
		try {
			w.eq("Z_GROUPS", group.getPk()).and().in("ZSTATUS", statusValues);
			List<ILPGroup_User> gus = w.query();
			if (gus == null) {
				return null;
			}
			List<ILPUser> users = new ArrayList<ILPUser>();
			for (ILPGroup_User groupUser : gus) {
				users.add(groupUser.getUser());
			}
			return users;

		} catch (Exception e) {
			log.error("Could not fetch GroupUser with status: " + status + ", and group: " + group, e);
			return null;
		}
	}

	public List<ILPGroup> getPendingGroups(ILPUser user) {
		if (user == null) {
			return null;
		}

		List<ILPGroup_User> pendingGroupUsers = null;
		try {
			Where<ILPGroup_User, Integer> w = database.getGroupUserDao().queryBuilder().where();
			// Selects every membership in the requested status, across all users. The user
			// parameter appears only in the error log.
			w.eq("ZSTATUS", ILPGroup_User.MembershipStatus.MEMBERSHIP_STATUS_REQUESTED.getCode());
			pendingGroupUsers = w.query();
		} catch (Exception e) {
			log.error("Could not fetch pending groups by " + user.getSubject(), e);
		}

		List<ILPGroup> groups = new ArrayList<ILPGroup>();
		for (ILPGroup_User pendingGroupUser : pendingGroupUsers) {
			groups.add(pendingGroupUser.getILPGroup());
		}
		return groups;
	}

	public List<ILPGroup> getAllGroups() {
		List<ILPGroup> result = new ArrayList<ILPGroup>();
		try {
			QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
			qb.orderBy("ZNAME", true);
			result = qb.query();
		} catch (java.sql.SQLException e) {
			log.error("Could not fetch all groups", e);
		}
		return result;
	}


	public boolean hasGroupsWithoutEncryptionKey() {
		try {
			QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
			Where<ILPGroup, Integer> where = qb.where();
			where.isNull("ZENCRYPTIONKEY").or().eq("ZENCRYPTIONKEY", "");
			long count = where.countOf();
			return count > 0;
		} catch (java.sql.SQLException e) {
			log.error("Cold not count records of group with empty (null or empty) groupEncryptinKey, reason: ", e);
			// On a database error this reports true, so callers act as if some groups still lack a
			// key.
			return true;
		}
	}

	public List<ILPCourseDef> getGrantedCourses(ILPGroup group) {
		try {
			return database.getCoursesByGroup(group);
		} catch (Exception e) {
			Helper.logActionText_withException("Could not fetch granted courses for group " + group, e);
		}
		return null;
	}

	public List<ILPCourseDef> getGrantedCoursesOfTransaction(ILPSharingTransaction transaction) {
		List<ILPCourseDef> result = new ArrayList<ILPCourseDef>();
		try {
			// Courses are collected group by group without removing duplicates. A course granted
			// to several groups of the transaction appears once per group.
			for (ILPGroup group : transaction.getGroups()) {
				List<ILPCourseDef> courses = database.getCoursesByGroup(group);
				result.addAll(courses);
			}
		} catch (Exception e) {
			log.error("Could not fetch granted courses for sharingTransaction " + transaction, e);
			// Any failure discards the courses collected so far and returns null, not a partial
			// list.
			return null;
		}
		return result;
	}

	public int countOwnedGroupsOfCurrentUser() {
		// Counts the owned sharing groups of the user held in the registry. A null list, for
		// example when no current user is set, counts as 0.
		List<ILPGroup> ownedGroups = getOwnedSharingGroups(ILPBookRegistry.instance().getCurrentUser());
		if (ownedGroups != null) {
			return ownedGroups.size();
		}
		return 0;
	}

	public List<ILPGroup> getOwnedSharingGroups(ILPUser user) {
		if (user == null) {
			return null;
		}
		List<ILPGroup> ownedGroups = null;
		try {
			Where<ILPGroup_User, Integer> w = PersistenceManager.getInstance().getGroupUserDao().queryBuilder().where();
			w.eq("Z_USERS", user.getPk()).and().eq("ZROLE", ILPGroup_User.MembershipRole.MEMBERSHIP_ROLE_OWNER.getCode());
			List<ILPGroup_User> groups = w.query();
			if (groups != null) {
				ownedGroups = new ArrayList<ILPGroup>();
				for (ILPGroup_User ownedGroup : groups) {
					ILPGroup group = ownedGroup.getILPGroup();
					// Only sharing groups count as owned here. Groups of other types are skipped
					// even when the user has the owner role.
					if (group.getGroupType() != null && group.getGroupType() == ILPGroup.GroupType.GROUP_TYPE_SHARING) {
						// Only groups in the open or transition admin state are included. Groups
						// in any other admin state are left out.
						if (group.getGroupAdminState() == ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_OPEN ||
								group.getGroupAdminState() == ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_TRANSITION) {
							ownedGroups.add(group);
						}
					}
				}
				return ownedGroups;
			} else {
				return null;
			}
		} catch (Exception e) {
			log.error("Could not fetch owned groups by user with subject: " + user.getSubject(), e);
		}
		return ownedGroups;
	}

	public List<ILPGroup> getJoinedGroups(ILPUser user) {
		if (user == null) {
			return null;
		}

		List<ILPGroup> groups = null;
		try {
			groups = database.getGroupsByUser(user);
		} catch (Exception e) {
			log.error("Could not fetch member groups by user with subject: " + user.getSubject(), e);
		}

		for (Iterator<ILPGroup> groupIterator = groups.iterator(); groupIterator.hasNext(); ) {
			ILPGroup group = groupIterator.next();
			// Keeps only the groups where this user's member state is joined. The iterator removes
			// the other groups in place from the fetched list.
			ILPGroup.GroupMemberState memberState = group.getGroupMemberStateOfUser(user);
			if (memberState != ILPGroup.GroupMemberState.GROUP_MEMBER_STATE_JOINED) {
				groupIterator.remove();
			}
		}

		return groups;
	}

	public ILPGroup findGroupById(String pk) {
		try {
			// A non-numeric pk is logged and gives null, the same as a missing row.
			Integer id = Integer.valueOf(pk);
			return database.getGroupDao().queryForId(id);
		} catch (NumberFormatException e) {
			log.error("Could not fetch group by pk, pk is not a valid integer: " + pk, e);
		} catch (java.sql.SQLException e) {
			log.error("Could not fetch group by pk: " + pk, e);
		}
		return null;
	}

	public ILPGroup findGroupByInviteCode(String inviteCode) {
		// A null invite code returns null without querying. An unknown code also gives null.
		if (inviteCode == null) {
			return null;
		}

		try {
			QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
			Where<ILPGroup, Integer> w = qb.where();
			w.eq("ZINVITECODE", inviteCode);
			return firstOrNull(w.query());
		} catch (Exception e) {
			String msg = ExceptionFormatter.formatException("Could not get groups by inviteCode: " + inviteCode, e);
			log.error(msg, e);
			return null;
		}
	}

	public List<ILPGroup> getGroupsByAdmin(ILPUser admin) {
		List<ILPGroup> result = new ArrayList<ILPGroup>();
		try {
			QueryBuilder<ILPGroup, Integer> qb = database.getGroupDao().queryBuilder();
			qb.orderBy("ZNAME", true);
			Where<ILPGroup, Integer> w = qb.where();
			// Only groups whose admin state column is NULL are returned. Results are ordered by
			// name.
			w.eq("ZADMIN", admin.getPk()).and().isNull("ZGROUPADMINSTATE");
			result = w.query();
		} catch (java.sql.SQLException e) {
			log.error("Could not fetch groups", e);
		}
		return result;
	}

	/**
	 * Removes every row that refers to the group before removing the group itself. Course links go
	 * first, then user links, then sharing transaction links, then the group row. Each unlink
	 * helper logs and swallows its own error. A failed step therefore does not stop the later
	 * steps, and the group row can be deleted while some links remain.
	 */
	public void deleteGroup(ILPGroup group) {
		try {
			// Unlink group from course
			List<ILPCourseDef> grantedCourses = group.getGrantedCourses();
			for (ILPCourseDef grantedCourse : grantedCourses) {
				unlinkGroupFromCourse(group, grantedCourse);
			}

			// Unlink group from user
			List<ILPUser> userList = group.getUsers();
			for (ILPUser user : userList) {
				unlinkGroupFromUser(group, user);
			}

			// Delete ILPSharingTransactionGroup relation
			deleteGroupTransactionRelations(group.getPk());

			// Delete group
			database.getGroupDao().delete(group);
		} catch (Exception e) {
			log.error("Could not delete the group: " + group, e);
		}
	}

	public void unlinkGroupFromCourse(ILPGroup group, ILPCourseDef course) {
		try {
			DeleteBuilder sb = database.getCourseDefGroupDao().deleteBuilder();
			// Removes only the link between this group and this course. The group and course rows
			// stay.
			sb.where().eq("Z_FKGROUPS", group.getPk())
					.and().eq("Z_FKCOURSES", course.getPk())
					.prepare();
			sb.delete();
		} catch (SQLException e) {
			log.error("Could not unlink group: " + group + " from course: " + course, e);
		}
	}

	private void deleteUserGroupRelations(String userPk) {
		try {
			DeleteBuilder<ILPGroup_User, Integer> sb = database.getGroupUserDao().deleteBuilder();
			// Removes every group membership of the user at once.
			sb.where().eq("Z_USERS", userPk).prepare();
			sb.delete();
		} catch (SQLException e) {
			log.error("Could not delete user group relation", e);
		}
	}

	public void deleteGroupTransactionRelations(int groupPk) {
		try {
			DeleteBuilder<ILPSharingTransaction_Group, Integer> tgDb = database.getSharingTransactionGroupDao().deleteBuilder();
			// Removes all sharing transaction links that reference the group's primary key.
			tgDb.where().eq("Z_GROUPS", groupPk).prepare();
			tgDb.delete();
		} catch (SQLException e) {
			log.error("Could not delete transaction group relation", e);
		}
	}

	public ILPUser createLicenseUser(String subject) throws SQLException {
		// A null or empty subject creates no row and returns null. Database errors are thrown to
		// the caller rather than logged.
		if (StringUtils.isEmpty(subject)) {
			log.error("Cannot create current license user without subject");
			return null;
		}
		ILPUser license = new ILPUser();
		license.setSubject(subject);
		// The creation date is set to the current time when the user is created.
		license.setCreationDate(new DateTime());
		database.getUserDao().create(license);
		return license;
	}

	public List<ILPUser> getAllUsers() {
		try {
			return database.getUserDao().queryBuilder().query();
		} catch (java.sql.SQLException e) {
			log.error("Could not fetch all users", e);
			return null;
		}
	}

	public List<ILPUser> getUsersOfGroup(ILPGroup group) {
		List<ILPUser> users = null;
		try {
			// On failure the error is logged and null is returned, which differs from an empty
			// group.
			users = database.getUsersByGroup(group);
		} catch (Exception e) {
			log.error("Could not fetch users for group " + group, e);
		}
		return users;
	}

	public ILPUser findUserByPk(String pk) {
		try {
			QueryBuilder<ILPUser, Integer> qb = database.getUserDao().queryBuilder();
			Where<ILPUser, Integer> w = qb.where();
			// Matches the pk given as a string and returns the first matching user.
			w.eq("Z_PK", pk);
			List<ILPUser> result = w.query();
			return firstElement(result);
		} catch (Exception e) {
			log.error("Could not fetch user with pk: " + pk, e);
			return null;
		}
	}

	/**
	 * Returns the first user with this subject, or a new user with a creation date. The new user
	 * is not saved here, so the caller must persist it. Any failure is logged and gives null
	 * rather than an exception.
	 */
	public ILPUser findOrCreateUser(String userSubject) {
		try {
			Dao<ILPUser, Integer> dao = database.getUserDao();
			QueryBuilder<ILPUser, Integer> qb = dao.queryBuilder();
			Where<ILPUser, Integer> where = qb.where();
			where.eq("ZSUBJECT", userSubject);
			ILPUser result = firstElement(qb.query());
			if (result == null) {
				result = new ILPUser();
				result.setSubject(userSubject);
				result.setCreationDate(new DateTime());
			}
			return result;
		} catch (Exception e) {
			log.error("Could not fetch user with subject: " + userSubject, e);
		}
		return null;
	}

	/**
	 * A null or empty subject gives null, not an empty list. Query failures are logged and
	 * rethrown as MigrationException.
	 */
	public List<ILPUser> findUsersBySubject(String subject) throws MigrationException {
		if (subject == null || subject.isEmpty()) return null;
		try {
			Dao<ILPUser, Integer> dao = database.getUserDao();
			QueryBuilder<ILPUser, Integer> qb = dao.queryBuilder();
			Where<ILPUser, Integer> where = qb.where();
			where.eq("ZSUBJECT", subject);
			return qb.query();
		} catch (SQLException e) {
			String logText = ExceptionFormatter.formatException("Could not get users with user subject: " + subject, e);
			log.error(logText, e);
			throw new MigrationException(logText, e);
		}
	}

	/**
	 * Passes on the null result for a null or empty subject. Only the first match is returned when
	 * several users share a subject.
	 */
	public ILPUser findUserBySubject(String subject) throws MigrationException {
		List<ILPUser> result = findUsersBySubject(subject);
		return firstElement(result);
	}

	public ILPUser findUserByCloudId(String cloudId) throws MigrationException {
		if (cloudId == null || cloudId.isEmpty()) return null;
		try {
			Dao<ILPUser, Integer> dao = database.getUserDao();
			QueryBuilder<ILPUser, Integer> qb = dao.queryBuilder();
			Where<ILPUser, Integer> where = qb.where();
			where.eq("ZCLOUDID", cloudId);
			List<ILPUser> result = qb.query();
			return firstElement(result);
		} catch (SQLException e) {
			String logText = ExceptionFormatter.formatException("Could not get user with cloud id: " + cloudId, e);
			log.error(logText, e);
			throw new MigrationException(logText, e);
		}
	}

	public ILPUser findUserByEmail(String email) throws MigrationException {
		if (email == null || email.isEmpty()) return null;
		try {
			Dao<ILPUser, Integer> dao = database.getUserDao();
			QueryBuilder<ILPUser, Integer> qb = dao.queryBuilder();
			Where<ILPUser, Integer> where = qb.where();
			where.eq("ZEMAIL", email);
			List<ILPUser> result = qb.query();
			return firstElement(result);
		} catch (SQLException e) {
			String logText = ExceptionFormatter.formatException("Could not get user with email: " + email, e);
			log.error(logText, e);
			throw new MigrationException(logText, e);
		}
	}

	/**
	 * Removes only the user's sharing-transaction links and group links, which both match on
	 * Z_USERS. The user row itself is kept.
	 */
	public void deleteUser(String userId) {
		deleteSharingTransactionUserLinks(userId);
		deleteUserGroupRelations(userId);
	}

	/**
	 * Removes every user row with this subject, so duplicates go too. Failures are logged, not
	 * thrown.
	 */
	public void deleteUsersBySubject(String subject) {
		try {
			Dao<ILPUser, Integer> dao = database.getUserDao();
			DeleteBuilder<ILPUser, Integer> db = dao.deleteBuilder();
			db.where().eq("ZSUBJECT", subject).prepare();
			int count = db.delete();
			log.info("Deleted " + count + " user with subject " + subject);
		} catch (SQLException e) {
			log.error("Could not delete users", e);
		}
	}

	/**
	 * Deletes only the link rows that match both the group and the user. The group and the user
	 * stay.
	 */
	private void unlinkGroupFromUser(ILPGroup group, ILPUser user) {
		try {
			Dao<ILPGroup_User, Integer> dao = database.getGroupUserDao();
			DeleteBuilder<ILPGroup_User, Integer> db = dao.deleteBuilder();
			db.where().eq("Z_GROUPS", group.getPk()).and().eq("Z_USERS", user.getPk()).prepare();
			db.delete();
		} catch (SQLException e) {
			log.error("Could not unlink group: " + group + " from user: " + user, e);
		}
	}

	/**
	 * Moves every group link, sharing-transaction link and owned sharing group from each old user
	 * to newUser, then deletes the old user row. Relinking must come before the delete so no link
	 * row is left pointing at a removed user. This runs without a transaction, so an exception
	 * stops the loop and leaves earlier old users merged and the current one partly relinked. The
	 * error is only logged.
	 */
	public void mergeUsers(List<ILPUser> oldUsers, ILPUser newUser) {
		try {
			for (ILPUser oldUser : oldUsers) {
				log.debug("Merge user " + oldUser + " to " + newUser);
				Dao<ILPGroup_User, Integer> dao = database.getGroupUserDao();
				QueryBuilder<ILPGroup_User, Integer> qb = dao.queryBuilder();
				qb.where().eq("Z_USERS", oldUser.getPk());
				List<ILPGroup_User> existingUserGroupLinks = qb.query();

				for (ILPGroup_User userGroupLink : existingUserGroupLinks) {
					userGroupLink.setUser(newUser);
					database.getGroupUserDao().update(userGroupLink);
				}

				Dao<ILPSharingTransaction_User, Integer> sharingTransactionDaos = database.getSharingTransactionUserDao();
				QueryBuilder<ILPSharingTransaction_User, Integer> sharingTransactionQB = sharingTransactionDaos.queryBuilder();
				sharingTransactionQB.where().eq("Z_USERS", oldUser.getPk());
				for (ILPSharingTransaction_User sharingTransactionUserLink : sharingTransactionQB.query()) {
					sharingTransactionUserLink.setUser(newUser);
					database.getSharingTransactionUserDao().update(sharingTransactionUserLink);
				}

				List<ILPGroup> ownedGroups = getOwnedSharingGroups(oldUser);
				if (ownedGroups != null && !ownedGroups.isEmpty()) {
					for (ILPGroup group : ownedGroups) {
						group.setAdmin(newUser);
						database.getGroupDao().update(group);
					}
				}

				// The old user is deleted only after all three relink steps have succeeded for it.
				database.getUserDao().delete(oldUser);

				log.info("Update user " + oldUser + " with " + newUser);
			}
		} catch (Exception e) {
			log.error("Could not update old users with new user: " + newUser, e);
		}
	}

	public ILPSharing findSharingByPermissionAndTransaction(ILPPermissionDefinition permissionDefinition,
															ILPSharingTransaction transaction) {
		try {
			Dao<ILPSharing, Integer> dao = database.getSharingDao();
			QueryBuilder<ILPSharing, Integer> qb = dao.queryBuilder();
			Where<ILPSharing, Integer> where = qb.where();
			where.eq("ZPERMISSIONDEFINITION", permissionDefinition.getPk()).and()
				.eq("ZSHARINGTRANSACTION", transaction.getPk());
			return firstOrNull(where.query());
		} catch (SQLException e) {
			log.error("Could not fetch sharing of permissionDefinition " + permissionDefinition + " ind transaction" +
					": " + transaction, e);
		}
		return null;
	}

	public List<ILPSharing> findSharingsWithoutTransaction() throws MigrationException {
		try {
			Dao<ILPSharing, Integer> dao = database.getSharingDao();
			QueryBuilder<ILPSharing, Integer> qb = dao.queryBuilder();
			Where<ILPSharing, Integer> where = qb.where();
			where.isNull("ZSHARINGTRANSACTION");
			return qb.query();
		} catch (Exception e) {
			String logText = ExceptionFormatter.formatException("Could not get sharings without transactions, reason: ", e);
			log.error(logText, e);
			throw new MigrationException(logText, e);
		}
	}

	/**
	 * Only SQLException is caught. A non-numeric or null string throws from Integer.valueOf to the
	 * caller.
	 */
	public ILPSharing findSharingByPk(String sharingPkAsString) {
		try {
			int sharingPk = Integer.valueOf(sharingPkAsString);
			Dao<ILPSharing, Integer> dao = database.getSharingDao();
			return dao.queryForId(sharingPk);
		} catch (SQLException e) {
			log.error("Could not fetch transaction with pk " + sharingPkAsString, e);
		}
		return null;
	}


	/**
	 * An empty or null sharingID gets a newly generated id. The sharing is created in the database
	 * before it is returned.
	 */
	public ILPSharing createSharing(String sharingID) throws SQLException {
		ILPSharing result = new ILPSharing();
		result.setCreationDate(new DateTime());
		if (!StringUtils.isEmpty(sharingID)) {
			result.setSharingID(sharingID);
		} else {
			result.setSharingID(ILPSharing.newSharingID());
		}
		Dao<ILPSharing, Integer> dao = database.getSharingDao();
		dao.create(result);
		return result;
	}

	public List<ILPSharingTransaction> findAllSharingTransactions() {
		try {
			Dao<ILPSharingTransaction, Integer> dao = database.getSharingTransactionDao();

			return dao.queryForAll();
		} catch (SQLException e) {
			log.error("Could not fetch all sharing transactions", e);
		}
		return null;
	}

	/**
	 * Never returns null. If loading the transactions failed, the list is empty.
	 */
	public List<String> getTransactionIds() {

		List<ILPSharingTransaction> transactions = findAllSharingTransactions();
		List<String> result = new ArrayList<String>();
		if (transactions != null) {
			for (ILPSharingTransaction transaction : transactions) {
				result.add(transaction.getTransactionID());
			}
		}
		return result;
	}

	/**
	 * Only SQLException is caught. A non-numeric or null pkAsString throws from Integer.valueOf to
	 * the caller.
	 */
	public ILPSharingTransaction findSharingTransactionByPk(String pkAsString) {
		try {
			int pk = Integer.valueOf(pkAsString);
			Dao<ILPSharingTransaction, Integer> dao = database.getSharingTransactionDao();
			return dao.queryForId(pk);
		} catch (SQLException e) {
			log.error("Could not fetch transaction with pk " + pkAsString, e);
		}
		return null;
	}

	/**
	 * Returns the transactions whose Z_PK appears as a transaction reference on at least one
	 * sharing that has a permission definition. The subquery selects only that column, with
	 * DISTINCT, so it can be used in IN.
	 */
	public List<ILPSharingTransaction> findTransactionsWithPermissions() throws SQLException {
		QueryBuilder<ILPSharing, Integer> subSelectQB = database.getSharingDao().queryBuilder();
		subSelectQB.selectColumns("ZSHARINGTRANSACTION").distinct();
		Where<ILPSharing, Integer> whereNotNull = subSelectQB.where();
		whereNotNull.isNotNull("ZPERMISSIONDEFINITION");

		Dao<ILPSharingTransaction, Integer> dao = database.getSharingTransactionDao();
		QueryBuilder<ILPSharingTransaction, Integer> sharingTransactionQB = dao.queryBuilder();
		Where<ILPSharingTransaction, Integer> where = sharingTransactionQB.where();
		where.in("Z_PK", subSelectQB);

		return where.query();
	}

	/**
	 * Newest first. A null or zero limit means no limit. Deleted and unsent transactions are both
	 * excluded.
	 */
	public List<ILPSharingTransaction> findNonDeletedTransactions(Long limit) {
		try {
			Dao<ILPSharingTransaction, Integer> dao = database.getSharingTransactionDao();
			QueryBuilder<ILPSharingTransaction, Integer> qb = dao.queryBuilder();
			qb.orderBy("ZCREATIONDATE", false);
			if (limit != null && limit != 0) {
				qb.limit(limit);
			}
			qb.where().ne("ZTRANSACTIONSTATE", ILPSharingTransaction.TransactionState.TRANSACTION_STATE_DELETED
					.getCode()).and().ne("ZTRANSACTIONSTATE", ILPSharingTransaction.TransactionState
					.TRANSACTION_STATE_UNSENT.getCode());

			return qb.query();
		} catch (Exception e) {
			log.error("Could not fetch all non deleted sharing transactions", e);
		}
		return null;
	}

	/**
	 * The transactions of other users (direction IN) among the non-deleted, sent ones, newest first.
	 */
	public List<ILPSharingTransaction> getReceivedTransactions() {
		List<ILPSharingTransaction> received = new ArrayList<ILPSharingTransaction>();
		List<ILPSharingTransaction> transactions = findNonDeletedTransactions(null);
		if (transactions != null) {
			for (ILPSharingTransaction transaction : transactions) {
				if (transaction.getTransactionType() == ILPSharingTransaction.TransactionDirectionType.TRANSACTION_DIRECTION_IN) {
					received.add(transaction);
				}
			}
		}
		return received;
	}

	public List<ILPSharingTransaction> findTransactionsForGroup(ILPGroup group) {
		try {
			Dao<ILPSharingTransaction, Integer> transactionDao = database.getSharingTransactionDao();
			QueryBuilder<ILPSharingTransaction, Integer> transactionQB = transactionDao.queryBuilder();
			Where whereNondeleted = transactionQB.where();
			whereNondeleted.ne("ZTRANSACTIONSTATE", ILPSharingTransaction.TransactionState
					.TRANSACTION_STATE_DELETED.getCode()).and().ne("ZTRANSACTIONSTATE", ILPSharingTransaction
					.TransactionState.TRANSACTION_STATE_UNSENT.getCode()).query();

			Dao linkDao = database.getSharingTransactionGroupDao();
			QueryBuilder linkQB = linkDao.queryBuilder();
			linkQB.where().eq("Z_GROUPS", group.getPk());

			transactionQB.leftJoin(linkQB);
			return transactionDao.query(transactionQB.distinct().prepare());
		} catch (Exception e) {
			log.error("Could not fetch all non deleted sharing transactions", e);
		}
		return null;
	}

	/**
	 * Only null is rejected. An empty id is still queried.
	 */
	public ILPSharing findSharingById(String sharingId) {
		if (sharingId == null) {
			log.error("Rejecting attempt to fetch sharing with emtpy sharingId");
			return null;
		}
		try {
			Dao<ILPSharing, Integer> dao = database.getSharingDao();
			QueryBuilder<ILPSharing, Integer> qb = dao.queryBuilder();
			Where whereSharingId = qb.where();
			whereSharingId.eq("ZSHARINGID", sharingId);
			List<ILPSharing> sharing = qb.query();
			return firstOrNull(sharing);
		} catch (Exception e) {
			log.error("Could  not fetch sharing with id " + sharingId, e);
		}
		return null;
	}

	/**
	 * Sorted by creation date in descending order, so the first element is the most recent sharing
	 * for this permission.
	 */
	public ILPSharing findLatestSharingForPermission(ILPPermissionDefinition permissionDefinition) {
		try {
			Dao<ILPSharing, Integer> dao = database.getSharingDao();
			QueryBuilder<ILPSharing, Integer> qb = dao.queryBuilder();
			qb.orderBy("ZCREATIONDATE", false);
			Where<ILPSharing, Integer> where = qb.where();
			where.eq("ZPERMISSIONDEFINITION", permissionDefinition.getPk());
			List<ILPSharing> result = where.query();
			return firstElement(result);
		} catch (SQLException e) {
			log.error("Could not fetch sharing with permissionDefiniton: " + permissionDefinition, e);
		}
		return null;
	}

	/**
	 * Gives null both when nothing matches and when the query fails.
	 */
	public ILPSharingTransaction findTransactionById(String transactionId) {
		List<ILPSharingTransaction> oldTransaction = new ArrayList<ILPSharingTransaction>();
		try {
			Dao<ILPSharingTransaction, Integer> dao = database.getSharingTransactionDao();
			QueryBuilder<ILPSharingTransaction, Integer> qb = dao.queryBuilder();
			Where whereTransactionId = qb.where();
			whereTransactionId.eq("ZTRANSACTIONID", transactionId);
			oldTransaction = qb.query();

			return firstOrNull(oldTransaction);
		} catch (Exception e) {
			log.error("Could not fetch sharing transaction with id" + transactionId, e);
		}
		return null;
	}

	/**
	 * Scoped to the current user. Without one, this returns null before any query runs. The newest
	 * unsent transaction comes first because of the descending creation-date order.
	 */
	public ILPSharingTransaction findNewestUnsentTransaction() {
		try {
			Dao<ILPSharingTransaction, Integer> dao = database.getSharingTransactionDao();
			QueryBuilder<ILPSharingTransaction, Integer> qb = dao.queryBuilder();
			ILPUser owner = ILPBookRegistry.instance().getCurrentUser();
			if (owner == null) {
				return null;
			}

			int ownerPk = owner.getPk();
			qb.orderBy("ZCREATIONDATE", false).where().eq("ZTRANSACTIONSTATE", ILPSharingTransaction
					.TransactionState.TRANSACTION_STATE_UNSENT.getCode()).and().eq("ZOWNER", ownerPk);

			List<ILPSharingTransaction> result = qb.query();
			return firstOrNull(result);
		} catch (SQLException e) {
			log.error("Could not fetch newest sharing transaction", e);
		}
		return null;
	}

	private void deleteSharingTransactionUserLinks(String userId) {
		try {
			Dao<ILPSharingTransaction_User, Integer> dao = database.getSharingTransactionUserDao();
			DeleteBuilder<ILPSharingTransaction_User, Integer> db = dao.deleteBuilder();
			db.where().eq("Z_USERS", userId).prepare();
			db.delete();
		} catch (SQLException e) {
			log.error("Could not delete users", e);
		}
	}


	/**
	 * Sets the lastCloudSync date to null on all issues
	 */
	public void resetCloudSyncDates() {
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				log.info("Reset all last cloud sync dates on issues");
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable() {
					public Void execute() throws Exception {
						List<ILPCourseDef> courses = getLoadedCourses();
						for (ILPCourseDef def : courses) {
							for (ILPIssueDef issue : def.getIssues()) {
								issue.setLastSync((Date) null);
								database.getIssueDefDao().update(issue);
							}
						}
						return null;
					}

					// TransactionManager calls call(), which only forwards to execute().
					@Override
					public Object call() throws Exception {
						return execute();
					}
				});
			}
		} catch (Exception e) {
			log.error("Could not reset cloud sync dates on issues", e);
		}
	}




	/**
	 * Clears the content type on every note that is not a sidenote but still has one. The query
	 * runs outside the transaction. Only the updates share one transaction, so one failing update
	 * rolls back all of them.
	 */
	public void fixNoteContentTypes() {
		Dao<ILPNote, Integer> noteDao = database.getNoteDao();
		QueryBuilder<ILPNote, Integer> noteQb = noteDao.queryBuilder();

		try {
			Where inappropriateNotes = noteQb.where()
				.ne("ZTYPE", ILPNote.NoteType.NOTE_TYPE_SIDENOTE.getCode())
				.and()
				.isNotNull("ZCONTENTTYPE");

			final List<ILPNote> notes = inappropriateNotes.query();

			// Nothing to change, so no lock is taken and no transaction is opened.
			if (notes.isEmpty()) {
				return;
			}

			log.info("Found total " + notes.size() + " with inappropriate content type. Set them to null");

			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable() {
					public Void execute() throws Exception {
						for (ILPNote note : notes) {
							note.setContentType(null);
							database.getNoteDao().update(note);
						}
						return null;
					}

					@Override
					public Object call() throws Exception {
						return execute();
					}
				});
			}
		} catch (Exception e) {
			log.error("Could not fix content type", e);
		}
	}

	/**
	 * Clears the color index and the alpha together on annotated-image and summary notes that
	 * still carry a color index. The updates happen in one transaction.
	 */
	public void fixNoteColorIndexes() {
		Dao<ILPNote, Integer> noteDao = database.getNoteDao();
		QueryBuilder<ILPNote, Integer> noteQb = noteDao.queryBuilder();
		String[] noteTypes = new String[]{
			ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE.getCode(),
			ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE.getCode(),
			ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE.getCode(),
			ILPNote.NoteType.NOTE_TYPE_SUMMARY.getCode()
		};
		try {
			Where inappropriateNotes = noteQb.where()
				.in("ZTYPE", noteTypes)
				.and()
				.isNotNull("ZCOLORINDEX");

			final List<ILPNote> notes = inappropriateNotes.query();

			if (notes.isEmpty()) {
				return;
			}

			log.info("Found total " + notes.size() + " with inappropriate color indexes. Set them to null");

			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable() {
					public Void execute() throws Exception {
						for (ILPNote note : notes) {
							note.setColorIndex(null);
							note.setAlpha(null);
							database.getNoteDao().update(note);
						}
						return null;
					}

					@Override
					public Object call() throws Exception {
						return execute();
					}
				});
			}
		} catch (Exception e) {
			log.error("Could not fix color indexes", e);
		}
	}


	/**
	 * Percent-decodes the access path of every annotated-image note in all courses. A failing
	 * update is logged and skipped, so the transaction still commits the other notes.
	 */
	public void migrateNoteAccessPaths() {
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable() {
					public Void execute() throws Exception {
						List<ILPCourseDef> courses = getAllCourses();
						for (ILPCourseDef def : courses) {
							for (ILPIssueDef issue : def.getIssues()) {
								List<ILPNote> notes = findIssueNotes(issue, ILPNote.NoteType.NOTE_TYPE_ANNOTATED_IMAGE);
								for (ILPNote note : notes) {
									note.setAccessPath(StringHelper.decodeFromPercentEscapeString(note.getAccessPath()));
									try {
										database.getNoteDao().update(note);
									} catch (Exception e) {
										Helper.logActionText_withException("Could not store migrated note: " + note + " in " +
												"migratePercentEncodingOnNoteAnnotationsInManagedObjectContext", e);
									}
								}
							}
						}
						log.info("Migrated image annotation accessPath");
						return null;
					}

					@Override
					public Object call() throws Exception {
						return execute();
					}
				});
			}
		} catch (Exception e) {
			Helper.logActionText_withException("Could not migrated notes in " +
					"migratePercentEncodingOnNoteAnnotationsInManagedObjectContext", e);
		}
	}

	/**
	 * Two passes: first the notes of each issue in all courses, then every note still missing a
	 * color index. Each pass catches its own errors, so a failure in the first does not stop the
	 * second and does not roll back the transaction. Notes with a blank color string are skipped.
	 */
	public void migrateNoteColors() {
		log.info("Start migrating note and marker color");
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable() {
					public Void execute() throws Exception {
						int migratedCount = 0;
						try {
							List<ILPCourseDef> courses = getAllCourses();
							List<ILPNote> notes = new ArrayList<ILPNote>();
							for (ILPCourseDef def : courses) {
								for (ILPIssueDef issue : def.getIssues()) {
									notes = getNotesMissingColorIndex(issue);
									for (ILPNote note : notes) {
										if (StringUtils.isNotBlank(note.getColor())) {
											try {
												// UIColor and alpha come from the same color string.
												// If parsing fails, only this note is skipped.
												ILPNote.AnnotationColor annotationColor = ILPNote.AnnotationColor.annotationColorFromColorString(note.getColor());
												UIColor color = UIColor.fromHex(note.getColor());
												Float alpha = color.getAlpha();
												note.setAnnotationColor(annotationColor);
												note.setAlpha(alpha);
												database.getNoteDao().update(note);
												migratedCount++;
											} catch (Exception e) {
												Helper.logActionText_withException("Could not store migrated note: " + note + " in " +
														"migrateNoteColors", e);
											}
										}
									}
								}
							}
							log.info("Migrated " + migratedCount + " note colors from total " + notes.size());
						} catch (Exception e) {
							log.error("Could not migrate note and marker colors,", e);
						}

						try {
							// The counter is reset so the second log line counts only this pass.
							migratedCount = 0;
							List<ILPNote> notes = getAllNotesMissingColorIndex();
							log.info("Found " + notes.size() + " notes for ");

							for (ILPNote note : notes) {
								if (StringUtils.isNotBlank(note.getColor())) {
									try {

										ILPNote.AnnotationColor annotationColor = ILPNote.AnnotationColor.annotationColorFromColorString(note.getColor());
										UIColor color = UIColor.fromHex(note.getColor());
										Float alpha = color.getAlpha();
										note.setAnnotationColor(annotationColor);
										note.setAlpha(alpha);
										database.getNoteDao().update(note);
										migratedCount++;
									} catch (Exception e) {
										Helper.logActionText_withException("Could not store migrated note: " + note + " in " +
												"migrateNoteColors", e);
									}
								}
							}
							log.info("Migrated " + migratedCount + " note colors from total " + notes.size() + " notes.");
						} catch (Exception e) {
							log.error("Could not migrate note and marker colors,", e);
						}
						return null;
					}

					@Override
					public Object call() throws Exception {
						return execute();
					}
				});
			}
		} catch (Exception e) {
			Helper.logActionText_withException("Could not migrated notes in " +
					"migratePercentEncodingOnNoteAnnotationsInManagedObjectContext", e);
		}
	}

	/**
	 * A product that is not found is built as an exercise product that is available for free and
	 * not yet loaded. It is not saved here.
	 */
	public ILPEProduct findOrCreateEProduct(String productReference) throws SQLException {
		ILPEProduct result = findEProductByReference(productReference);
		if (result != null) {
			return result;
		}
		result = new ILPEProduct(
			productReference,
			true,
			ILPEProduct.ProductType.PRODUCT_TYPE_EXERCISE_PRODUCT.getType(),
			ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED.getType());
		return result;
	}

	/**
	 * The issue product of the eProduct with the reference; null when there is none.
	 */
	public ILPIssueProduct findIssueProductByReference(String productReference) {
		ILPEProduct eProduct = findEProductByReference(productReference);
		return eProduct != null ? eProduct.getIssueProduct() : null;
	}

	public ILPEProduct findEProductByReference(String productReference) {
		try {
			Dao<ILPEProduct, Integer> dao = database.getEProductDao();
			QueryBuilder<ILPEProduct, Integer> qb = dao.queryBuilder();
			Where<ILPEProduct, Integer> where = qb.where();
			where.eq("ZPRODUCTREFERENCE", productReference);
			return firstOrNull(where.query());
		} catch (Exception e) {
			log.error("Could not fetch eProduct by reference: " + productReference, e);
		}
		return null;
	}

	public List<ILPEProduct> findEProductsWithLicense() {
		try {
			Dao<ILPEProduct, Integer> dao = database.getEProductDao();
			QueryBuilder<ILPEProduct, Integer> qb = dao.queryBuilder();
			Where<ILPEProduct, Integer> where = qb.where();
			where.isNotNull("ZLICENSE");
			return where.query();
		} catch (Exception e) {
			log.error("Could not fetch eProduct having license", e);
		}
		return null;
	}

	/**
	 * The stored license is used when present. Otherwise determineLicense() is used, and products
	 * with neither are skipped. Any error, including a null product list, gives false.
	 */
	public boolean hasProductWithLicenseState(ILPLicense.LicenseState state) {
		try {
			for (ILPEProduct product : findEProductsWithLicense()) {
				ILPLicense.LicenseState licenseState = null;
				if (product.getLicense() != null) {
					licenseState = product.getLicense().getLicenseStateType();
				} else {
					if (product.determineLicense() != null) {
						licenseState = product.determineLicense().getLicenseStateType();
					} else continue;
				}
				if (licenseState.equals(state))  {
					return true;
				}
			}
		} catch (Exception e) {
			log.error("Could not check for eproducts with devices exceeded", e);
		}
		return false;
	}

	/**
	 * Matches products that either have a license or are marked available for free.
	 */
	public List<ILPEProduct> findEProductsWithLicenseOrFree() {
		try {
			Dao<ILPEProduct, Integer> dao = database.getEProductDao();
			QueryBuilder<ILPEProduct, Integer> qb = dao.queryBuilder();
			Where<ILPEProduct, Integer> where = qb.where();
			where.isNotNull("ZLICENSE").or().eq("ZAVAILABLEFORFREE", true);
			return where.query();
		} catch (Exception e) {
			log.error("Could not fetch eProduct having license or are available for free: ", e);
		}
		return null;
	}

	public List<ILPEProduct> findAllEProducts() throws MigrationException {
		return findLicensedProducts((ILPEProduct.ProductType[]) null);
	}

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
			where.eq("ZAVAILABLEFORFREE", true).and().eq("ZCONTENTSTATE", ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED.getType());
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
				QueryBuilder<ILPMandantConfig, Integer> mandantConfigQb = buildMandantConfigIdQuery(mandantIdentifier);
				where.in("ZMANDANTCONFIG", mandantConfigQb.query());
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
			String msg = ExceptionFormatter.formatException("Could not get eProducts with languageCode: " + languageCode, e);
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

			QueryBuilder<ILPEProduct, Integer> eProductQb = database.getEProductDao().queryBuilder();
			Where<ILPEProduct, Integer> eProductWhere = eProductQb.where();
			eProductWhere.eq("ZMANDANTCONFIG", mandantConfig.getPk());

			where.in("ZEPRODUCT", eProductQb.query());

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

			QueryBuilder<ILPEProduct, Integer> eProductQb = database.getEProductDao().queryBuilder();
			Where<ILPEProduct, Integer> eProductWhere = eProductQb.where();
			eProductWhere.eq("ZMANDANTCONFIG", mandantConfig.getPk());

			// Raw query builder because the descriptor DAO is used without generic types; its
			// result list feeds the IN clause below.
			QueryBuilder descriptorQb = database.getImageZipDescriptorDao().queryBuilder();
			Where descriptorWhere = descriptorQb.where();
			// An image zip descriptor counts as unsynchronized when no version has been installed
			// yet or the installed version differs from the latest one, so a never-loaded zip
			// qualifies here.
			descriptorWhere.isNull("ZIMAGESZIPCURRENTVERSION").or().ne("ZIMAGESZIPCURRENTVERSION", new ColumnArg("ZIMAGESZIPLATESTVERSION"));

			where.in("ZEPRODUCT", eProductQb.query()).and().in("ZIMAGEZIPDESCRIPTOR", descriptorQb.query());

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
			courseProduct = firstElement(where.query());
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
			courseProduct = firstElement(where.query());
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

			issueProduct = firstElement(where.query());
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

			topicProduct = firstElement(where.query());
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

			exerciseProduct = firstElement(where.query());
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

			assetProduct = firstElement(where.query());
		} catch (Exception e)
		{
			log.error("Could not fetch assetProduct by eProduct: " + eProduct, e);
		}

		return (assetProduct);
	}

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

	/**
	 * Resolves the first e-product with this reference, then the first permission product linked
	 * to it by ZEPRODUCT. If no e-product matches, dereferencing the null result throws, and the
	 * catch turns that into a null return.
	 */
	public ILPPermissionProduct findPermissionProductByEProductReference(String productReference) {
		try {
			Where<ILPPermissionProduct, Integer> permissionWhere = database.getPermissionProductDao().queryBuilder().where().eq("ZEPRODUCT", ((ILPEProduct) firstOrNull(database.getEProductDao().queryBuilder().where().eq("ZPRODUCTREFERENCE", productReference).query())).getPk());
			return (ILPPermissionProduct) firstOrNull(permissionWhere.query());
		} catch (Exception ex) {
			log.error("Could not fetch permissionProduct by permissionReference: " + productReference);
			return null;
		}
	}

	/**
	 * Returns the first order system flagged ZLOCAL. If several are flagged, which one is returned
	 * depends on the database's row order.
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

			eProduct = firstElement(where.query());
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
			return database.getCourseProductDao().queryForId(pk);
		} catch (SQLException e)
		{
			String msg = ExceptionFormatter.formatException("Could not get courseProduct with pk: " + pk, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}

	public ILPIssueProduct findIssueProductByPk(int pk) throws MigrationException
	{
		try
		{
			return database.getIssueProductDao().queryForId(pk);
		} catch (SQLException e)
		{
			String msg = ExceptionFormatter.formatException("Could not get issueProduct with pk: " + pk, e);
			log.error(msg, e);
			throw new MigrationException(msg, e);
		}
	}

	public ILPEProduct findEProductByPk(int pk) throws MigrationException
	{
		try
		{
			return database.getEProductDao().queryForId(pk);
		} catch (SQLException e)
		{
			String msg = ExceptionFormatter.formatException("Could not get eProduct with pk: " + pk, e);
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

			courseSeries = firstElement(where.query());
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

			environment = firstElement(where.query());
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

			environmentConfig = firstElement(where.query());
		} catch (Exception e)
		{
			log.error("Could not fetch environment config by fileReference: " + fileReference, e);
		}

		return (environmentConfig);
	}

	/**
	 * Returns the first asset definition with this file reference, or null on no match or failure.
	 */
	public ILPAssetDefinition findAssetDefinitionByFileReference(String fileReference)
	{
		ILPAssetDefinition assetDefinition = null;
		try
		{
			Where<ILPAssetDefinition, Integer> where = database.getAssetDefinitionDao().queryBuilder().where();
			where.eq("ZFILEREFERENCE", fileReference);

			assetDefinition = firstElement(where.query());
		} catch (Exception e)
		{
			log.error("Could not fetch asset definition by fileReference: " + fileReference, e);
		}

		return (assetDefinition);
	}

	
	public List<ILPEnvironmentConfig> findEnvironmentConfigs(boolean findByUnsynchronized) {
		try	{
			Where<ILPEnvironmentConfig, Integer> environmentConfigWhere = database.getEnvironmentConfigDao().queryBuilder().where();
		
			// Unsynchronized means no current version yet, or a current version that differs from
			// the latest one in the same row. False returns instead every config that has a
			// current version.
			if (findByUnsynchronized) {
				environmentConfigWhere.isNull("ZCURRENTVERSION")
									  .or()
									  .ne("ZCURRENTVERSION", new ColumnArg("ZLATESTVERSION"));
			} else {
				environmentConfigWhere.isNotNull("ZCURRENTVERSION");
			}

			return environmentConfigWhere.query();

		}catch(Exception e) {
			log.error("Could not fetch all unsynchronized environment configs. ", e);
		}

		return null;
	}

	/**
	 * Finds a mandant by its mandantIdentifier. If mandantIdentifier is null or '' the default-mandant will be returned.
	 */

	public ILPMandant findMandantByIdentifier(String mandantIdentifier) {
		
		// Blank includes whitespace-only identifiers, which are treated like null.
		if (StringUtils.isBlank(mandantIdentifier)) {
			
			// No mandantIdentifier: fall back to the default mandant.
			
			return findDefaultMandant();
		}

		try	{
			Where<ILPMandant, Integer> mandantWhere = database.getMandantDao().queryBuilder().where();
			mandantWhere.eq("ZMANDANTIDENTIFIER", mandantIdentifier);
			return firstOrNull(mandantWhere.query());
		} catch(Exception e) {
			log.error("Could not fetch mandant by mandantIdentifier: "+mandantIdentifier, e);
		}
		return null;
	}

	/**
	 * Same lookup column as findMandantByIdentifier, but a blank id is queried literally instead
	 * of falling back to the default mandant.
	 */
	public ILPMandant findMandantById(String mandantId) {
		
		try	{
			Where<ILPMandant, Integer> mandantWhere = database.getMandantDao().queryBuilder().where();
			mandantWhere.eq("ZMANDANTIDENTIFIER", mandantId);
			return firstOrNull(mandantWhere.query());
		} catch(Exception e) {
			log.error("Could not fetch mandant by mandantId: "+mandantId, e);
		}
		return null;
	}

	/**
	 * The list goes straight into IN, so duplicates in it yield each mandant once.
	 */
	public List<ILPMandant> findMandantsByIdentifiers(List<String> mandantIdentifiers) {
		
		try	{
			Where<ILPMandant, Integer> mandantWhere = database.getMandantDao().queryBuilder().where();
			mandantWhere.in("ZMANDANTIDENTIFIER", mandantIdentifiers);
			return mandantWhere.query();
		}catch(Exception e)	{
			log.error("Could not fetch mandants by mandantIds: "+mandantIdentifiers, e);
		}
		return null;
	}

	/**
	 * With returnList true, picks mandants whose image zip descriptor is unsynchronized; with
	 * false, those whose descriptor has any current version.
	 */
	public List<ILPMandant> findUnsynchronizedMandants(boolean returnList) {
		try {
			Where<ILPMandant, Integer> mandantWhere= database.getMandantDao().queryBuilder().where();
			Where imageZipDescriptorWhere = database.getImageZipDescriptorDao().queryBuilder().where();
			
			if (returnList) {
				imageZipDescriptorWhere.isNull("ZIMAGESZIPCURRENTVERSION").or().ne("ZIMAGESZIPCURRENTVERSION", new ColumnArg("ZIMAGESZIPLATESTVERSION"));
			}
			else{
				imageZipDescriptorWhere.isNotNull("ZIMAGESZIPCURRENTVERSION");	
			}
			
			// The descriptor rows are loaded first and fed into IN on the mandant's foreign key.
			mandantWhere.in("ZIMAGEZIPDESCRIPTOR", imageZipDescriptorWhere.query());

			return mandantWhere.query();

		}catch(Exception e) {
			log.error("Could not fetch all unsynchroized mandants. ", e);
		}

		return null;
	}

	/**
	 * Unlike the mandant variant there is no flag here: only agents with an unsynchronized image
	 * zip descriptor are returned.
	 */
	public List<ILPAgent> findUnsynchronizedAgents(boolean returnList) {
		try {
			Where<ILPAgent, Integer> agentWhere = database.getAgentDao().queryBuilder().where();
			Where imageZipDescriptorWhere = database.getImageZipDescriptorDao().queryBuilder().where();
			
			imageZipDescriptorWhere
				.isNull("ZIMAGESZIPCURRENTVERSION")
				.or()
				.ne("ZIMAGESZIPCURRENTVERSION",new ColumnArg("ZIMAGESZIPLATESTVERSION"));
			
			agentWhere.in("ZIMAGEZIPDESCRIPTOR", imageZipDescriptorWhere.query());

			return agentWhere.query();
		}catch(Exception e)	{
			log.error("Could not fetch all unsynchroized agents. ", e);
		}

		return null;
	}

	
	/**
	 * Falls back in two steps: the configured default identifier, then the first mandant row of
	 * any kind. Returns null only if the table is empty or a query fails.
	 */
	public ILPMandant findDefaultMandant() {
		
		try {
			String defaultMandant = AppConfig.getInstance().getString("ILPBase.ticketing.mandant.default");
			
			ILPMandant result = null;
			
			if (StringUtils.isNotEmpty(defaultMandant)) {
				// Safe from recursion: the identifier is non-empty here, so
				// findMandantByIdentifier queries instead of calling back into this method.
				result = findMandantByIdentifier(defaultMandant);
			}
			if (result == null) {
				// still nothing found!
				result = database.getMandantDao().queryBuilder().queryForFirst();
			}
			return result;
			
		} catch (Exception e) {
			log.error("Could not fetch default mandant.");
			return null;
		}
	}

	public List<ILPMandant> findAllMandants() {
		
		try {
			
			QueryBuilder<ILPMandant, Integer> queryBuilder = database.getMandantDao().queryBuilder();
			// Grouping by identifier yields one row per mandant identifier even if several rows
			// share it.
			queryBuilder.groupBy("ZMANDANTIDENTIFIER");
			return queryBuilder.query();
			
		} catch (Exception e) {
			log.error("Could not fetch default mandant.");
			return null;
		}
	}
	
	public ILPMandantConfig findMandantConfigByFileReference(String mandantConfigReference) {
		
		try {
			// Only null is rejected here; an empty reference is still queried.
			if (mandantConfigReference==null) {
				log.error("Empty mandantConfigReference");
				return null;
			}
			
			Where<ILPMandantConfig, Integer> mandantConfigWhere = database.getMandantConfigDao().queryBuilder().where();
			mandantConfigWhere.eq("ZFILEREFERENCE", mandantConfigReference);
			return firstOrNull(mandantConfigWhere.query());
		} catch(Exception e) {
			log.error("Could not fetch mandantConfig by fileReference: "+mandantConfigReference, e);
		}
		return null;
	}

	public List<ILPMandantConfig> findUnsynchronizedMandantConfigs(boolean returnList, boolean preload) {
		
		try	{
		
			Where<ILPMandantConfig, Integer> mandantConfigWhere = database.getMandantConfigDao().queryBuilder().where();
		
			// The preload condition is joined with OR to the version condition, so a row qualifies
			// if either part holds, not only if both do.
			mandantConfigWhere.eq("ZPRELOAD", preload);
			
			if (returnList) {
				
				mandantConfigWhere.or().ne("ZCURRENTVERSION", new ColumnArg("ZLATESTVERSION"));
				
			} else {
				mandantConfigWhere.or().isNotNull("ZCURRENTVERSION");
			}
			
			return mandantConfigWhere.query();

		}catch(Exception e) {
			log.error("Could not fetch all unsynchronized mandantConfigs.", e);
		}

		return null;
	}

	
	/**
	 * Resets every stored current version to null, which makes each config count as unsynchronized
	 * for the queries that test ZCURRENTVERSION. Returns the number of rows changed; errors are
	 * thrown, not logged.
	 */
	public Integer clearMandantConfigVersions() throws SQLException
	{
		UpdateBuilder<ILPMandantConfig, Integer> updateBuilder = database.getMandantConfigDao().updateBuilder();
		updateBuilder.updateColumnValue("ZCURRENTVERSION", null);
		updateBuilder.where().isNotNull("ZCURRENTVERSION");
		
		return updateBuilder.update();
	}
	
	public List<ILPMandantConfig> findUnsynchronizedMandantConfigsForMandant(ILPMandant context) {
		
		try	{
		
			Where<ILPMandantConfig, Integer> mandantConfigWhere = database.getMandantConfigDao().queryBuilder().where();
		
			// Selects configs of this mandant whose current version is absent or differs from the
			// latest one; context must be non-null, its pk is read before the query.
			mandantConfigWhere
				.isNull("ZCURRENTVERSION")
				.or()
				.ne("ZCURRENTVERSION", new ColumnArg("ZLATESTVERSION"))
				.and()
				.eq("ZMANDANT", context.getPk());
				

			return mandantConfigWhere.query();

		}catch(Exception e) {
			log.error("Could not fetch all unsynchronized mandantConfigs.", e);
		}

		return null;	
	
	}
	
	/**
	 * Builds, without running it, a query for the pks of configs belonging to the mandant with
	 * this identifier; SQL errors are rethrown as MigrationException.
	 */
	private QueryBuilder<ILPMandantConfig, Integer> buildMandantConfigIdQuery(String mandantId) throws MigrationException	{
		
		QueryBuilder<ILPMandantConfig, Integer> mandantConfigQueryBuilder = database.getMandantConfigDao().queryBuilder();

		mandantConfigQueryBuilder.selectColumns("Z_PK");
		
		QueryBuilder<ILPMandant, Integer> mandantQueryBuilder = database.getMandantDao().queryBuilder();

		try	{
			mandantQueryBuilder.selectColumns("Z_PK");
			mandantQueryBuilder.where().eq("ZMANDANTIDENTIFIER", mandantId);
		
			// The mandant query is embedded as a subquery, so both run as one statement when the
			// result is executed.
			mandantConfigQueryBuilder.where().in("ZMANDANT", mandantQueryBuilder);
		} catch(SQLException e) {

			log.error("Could not query for mandantId: "+mandantId, e);

			throw new MigrationException(e);
		}
		return mandantConfigQueryBuilder;
	}

	public ILPAssetTypeDefinition findAssetTypeDefinitionByIdentifier(String identifier)	{
		
		try	{
			Where<ILPAssetTypeDefinition, Integer> assetTypeDefinitionWhere = database.getAssetTypeDefinitionDao().queryBuilder().where();
			assetTypeDefinitionWhere.eq("ZASSETTYPEDEFINITIONIDENTIFIER", identifier);

			return firstOrNull(assetTypeDefinitionWhere.query());
		} catch(Exception e) {
			log.error("Could not fetch assetTypeDefinition by identifier: "+identifier, e);
		}
		return null;
	}	
	
	public ILPExerciseTypeDefinition findExerciseTypeDefinitionByIdentifier(String identifier)	{
		try	{
			Where<ILPExerciseTypeDefinition, Integer> exerciseTypeDefinitionWhere = database.getExerciseTypeDefinitionDao().queryBuilder().where();
			exerciseTypeDefinitionWhere.eq("ZEXERCISETYPEDEFINITIONIDENTIFIER", identifier);
			return firstOrNull(exerciseTypeDefinitionWhere.query());
			
		} catch(Exception e) {
			log.error("Could not fetch exerciseTypeDefinition by identifier: "+identifier, e);
		}
		return null;
	}
	
	public ILPTopicTypeDefinition findTopicTypeDefinitionByIdentifier(String identifier) {
		
		try	{
			Where<ILPTopicTypeDefinition, Integer> topicTypeDefinitionWhere = database.getTopicTypeDefinitionDao().queryBuilder().where();
			topicTypeDefinitionWhere.eq("ZTOPICTYPEDEFINITIONIDENTIFIER", identifier);
			return firstOrNull(topicTypeDefinitionWhere.query());
			
		}catch(Exception e) {
			log.error("Could not fetch topicTypeDefinition by identifier: "+identifier, e);
		}
		return null;
	}	
	
	
	public ILPPermissionTypeDefinition findPermissionTypeDefinitionByIdentifier(String identifier) {
		try	{
			Where<ILPPermissionTypeDefinition, Integer> permissionTypeDefinitionWhere = database.getPermissionTypeDefinitionDao().queryBuilder().where();
			permissionTypeDefinitionWhere.eq("ZPERMISSIONTYPEDEFINITIONIDENTIFIER", identifier);
			return firstOrNull(permissionTypeDefinitionWhere.query());
			
		}catch(Exception e) {
			log.error("Could not fetch permissionTypeDefinition by identifier: "+identifier, e);
		}
		return null;
	}
	
	public ILPPermissionTypeDefinition findPermissionTypeDefinitionByKeyAndScope(ScopeType scopeType, String permissionKey) {
		try	{
			Where<ILPPermissionTypeDefinition, Integer> permissionTypeDefinitionWhere = database.getPermissionTypeDefinitionDao().queryBuilder().where();
			permissionTypeDefinitionWhere
				.eq("ZPERMISSIONKEY", permissionKey)
				.and()
				.eq("ZSCOPETYPE", scopeType.getCode());
			return firstOrNull(permissionTypeDefinitionWhere.query());
			
		}catch(Exception e) {
			log.error("Could not fetch permissionTypeDefinition by permissionKey: " + permissionKey + ", and scopeType: " + scopeType, e);
		}
		return null;
	}
	
	public ILPPermissionTypeDefinition findPermissionTypeDefinitionByIdentifierAndScope(String identifier, ScopeType scopeType) {
		try	{
			Where<ILPPermissionTypeDefinition, Integer> permissionTypeDefinitionWhere = database.getPermissionTypeDefinitionDao().queryBuilder().where();
			permissionTypeDefinitionWhere
				.eq("ZPERMISSIONTYPEDEFINITIONIDENTIFIER", identifier)
				.and()
				.eq("ZSCOPETYPE", scopeType.getCode());
			return firstOrNull(permissionTypeDefinitionWhere.query());
			
		}catch(Exception e) {
			log.error("Could not fetch permissionTypeDefinition by identifier: "+identifier, e);
		}
		return null;
	}
	
	/**
	 * Returns null, not an empty list, when any query fails; callers must tell the two apart.
	 */
	public List<ILPPermissionDefinition> findPermissionDefinitions(String permissionKey,
																   PermissionKind permissionKind,
																   ScopeType scopeType,
																   String scopeValue) {
		
		try	{
			Where<ILPPermissionTypeDefinition, Integer> permissionTypeDefinitionWhere = database.getPermissionTypeDefinitionDao().queryBuilder().where();
			permissionTypeDefinitionWhere
				.eq("ZPERMISSIONKEY", permissionKey)
				.and()
				.eq("ZKIND", permissionKind.getCode());
		
			// Null or PERMISSION_SCOPE_UNDEFINED leaves the scope type open, so type definitions
			// of every scope with this key and kind qualify.
			if (scopeType != null && !scopeType.equals(ScopeType.PERMISSION_SCOPE_UNDEFINED))
			{
				permissionTypeDefinitionWhere.and().eq("ZSCOPETYPE", scopeType.getCode());
			}

			Where<ILPPermissionDefinition, Integer> permissionDefinitionWhere = database.getPermissionDefinitionDao().queryBuilder().where();
			// The inner query runs first and its rows are passed into IN, so the type definitions
			// are fetched as a separate round trip.
			permissionDefinitionWhere.in("ZPERMISSIONTYPEDEFINITION", permissionTypeDefinitionWhere.query());

			// A scope value narrows the result only for non-global scopes, so for
			// PERMISSION_SCOPE_GLOBAL any scope value passed in is ignored.
			if (scopeType != ScopeType.PERMISSION_SCOPE_GLOBAL && scopeValue != null) 	{
				permissionDefinitionWhere.and().eq("ZPERMISSIONSCOPEVALUE", scopeValue);
			}

			return permissionDefinitionWhere.query();
		} catch (Exception e) {
			log.error("Could not fetch permission definitions by permissionKey: " + permissionKey + 
					" permission kind: "+permissionKind + 
					" scopeType: "+scopeType+ 
					" and scope value: " + scopeValue, e);
		}
		return null;
	}

	public List<ILPPermissionDefinition> findPermissionDefinitionsByProductAndKey(ILPPermissionProduct	permissionProduct,
																				  String					identifier) throws SQLException
	{
		Where<ILPPermissionDefinition, Integer> permissionDefinitionWhere = database.getPermissionDefinitionDao().queryBuilder().where();
		permissionDefinitionWhere.eq("ZPERMISSIONPRODUCT", permissionProduct.getPk());
			
		List<ILPPermissionDefinition> permissionDefinitions = permissionDefinitionWhere.query();

		// The key filter runs in memory after the query, so every definition of the product is
		// loaded first. A null identifier skips the filter and returns all of them.
		if (identifier!=null && permissionDefinitions != null)
		{
			for (Iterator<ILPPermissionDefinition> iter = permissionDefinitions.iterator(); iter.hasNext(); ) 
			{
				ILPPermissionDefinition 		permissionDefinition = iter.next();
				ILPPermissionTypeDefinition		permissionTypeDefinition = permissionDefinition.getPermissionTypeDefinition();
				
				// Compares the type definition's permission key, not its identifier, with the
				// argument; an exact, case-sensitive match keeps the entry.
				if (!permissionTypeDefinition.getPermissionKey().equals(identifier))
				{
					iter.remove();
				}
			}
			
		}

		return permissionDefinitions;
	}
	

	public ILPPermissionDefinition findPermissionDefinitionByProductTypeAndValue(ILPPermissionProduct permissionProduct,
																					String permissionScopeValue,
																					ILPPermissionTypeDefinition permissionTypeDefinition,
																					String permissionValue) throws SQLException
	{
		Where<ILPPermissionDefinition, Integer> permissionDefinitionWhere;
		
		permissionDefinitionWhere = database.getPermissionDefinitionDao().queryBuilder().where();

		// The type definition is matched by its single pk through IN; permissionValue narrows the
		// match only when it is not blank.
		permissionDefinitionWhere.eq("ZPERMISSIONPRODUCT", permissionProduct.getPk())
								 .and().eq("ZPERMISSIONSCOPEVALUE", permissionScopeValue)
								 .and().in("ZPERMISSIONTYPEDEFINITION", permissionTypeDefinition.getPk());
		
		if (StringHelper.isNotBlank(permissionValue))
		{
			permissionDefinitionWhere.and().eq("ZPERMISSIONVALUE", permissionValue);
		}

		return firstOrNull(permissionDefinitionWhere.query());
	}	
	
	public List<ILPPermissionDefinition> findPermissionDefinitionsBySharingTransaction(ILPSharingTransaction	sharingTransaction) throws SQLException
	{
		QueryBuilder permissionDefinitionSharingRelationBuilder;
		
		permissionDefinitionSharingRelationBuilder = database.getSharingDao().queryBuilder();
		permissionDefinitionSharingRelationBuilder.selectColumns("ZPERMISSIONDEFINITION");
		permissionDefinitionSharingRelationBuilder.where()
												  .eq("ZSHARINGTRANSACTION", sharingTransaction.getPk());
		
		// The sharing query selects just the permission definition column so it can serve as the
		// IN subquery over Z_PK.
		return database.getPermissionDefinitionDao().queryBuilder().where().in("Z_PK", permissionDefinitionSharingRelationBuilder)
																			  .query();
		
	}
	
	public ILPPermissionTypeDefinition loadPermissionTypeDefinitionByIdentifierAndScope(String		identifier, 
																						ScopeType 	scopeType) throws SQLException
	{
		Where<ILPPermissionTypeDefinition, Integer> permissionTypeDefinitionWhere;
		
		permissionTypeDefinitionWhere = database.getPermissionTypeDefinitionDao().queryBuilder().where();
		permissionTypeDefinitionWhere.eq("ZPERMISSIONTYPEDEFINITIONIDENTIFIER", identifier)
									 .and().eq("ZSCOPETYPE", scopeType.getCode());
		return firstOrNull(permissionTypeDefinitionWhere.query());
	}

	
	/**
	 * Deletes the definition together with all its sharings. Always returns true; a failure
	 * surfaces only as the thrown SQLException.
	 */
	public boolean deleteOrphanedPermissionDefinition(ILPPermissionDefinition permissionDefinition) throws SQLException
	{
		ForeignCollection sharings = permissionDefinition.getSharings();
		// Sharing rows are deleted before the permission definition they point at, so no sharing
		// is left referring to a removed definition.
		PersistenceManager.getInstance().getSharingDao().delete(sharings);
		PersistenceManager.getInstance().getPermissionDefinitionDao().delete(permissionDefinition);
		
		log.info("Successfully deleted orphaned permissionDefinition with " + permissionDefinition);
		
		return true;		
	}
	
	
	/*
	 * Licenses
	 */
	
	public ILPLicense findLicenseByCode(String licenseCode) {
		try {
				Where<ILPLicense, Integer> licenseWhere = database.getLicenseDao().queryBuilder().where();
				licenseWhere.eq("ZLICENSECODE", licenseCode);
				List<ILPLicense> result = licenseWhere.query(); 

				return firstOrNull(result);  
			}catch(Exception e) {
				log.error("Could not fetch license by licensecode: "+StringHelper.obfuscate_afterLength(licenseCode, 5));
		}
		
		return null;
	}

	
	
	/**
	 * Finds the license based on its licenseCode or creates an unpersisted new license with that licenseCode.
	 */
	public ILPLicense findOrCreateLicense(String licenseCode) {
		ILPLicense result = findLicenseByCode(licenseCode);
		
		if (result!=null) {
			return result;
		}
		
		result = new ILPLicense();
		result.setLicenseCode(licenseCode);
		
		return result;
	}
	
	/*
	 * Products and Content
	 */
	
	
	public List<ILPIssueProduct> findIssueProductsOfCourseProduct(ILPCourseProduct courseProduct) {
		try {
				Where<ILPIssueProduct, Integer> issueProductWhere = database.getIssueProductDao().queryBuilder().where();
				issueProductWhere.eq("ZCOURSEPRODUCT", courseProduct.getPk());
				return issueProductWhere.query(); 
			}catch(Exception e) {
				log.error("Could not fetch issueProducts of courseProduct: "+courseProduct, e);
		}
		
		return null;
	}

	public List<ILPIssueProduct> findUnloadedIssueProductsOfCourseProduct(ILPCourseProduct courseProduct) {
		return findIssueProductsOfCourseProductByStates(courseProduct, getUnloadedContentStates());
	}


	public List<ILPIssueProduct> findLoadedIssueProductsOfCourseProduct(ILPCourseProduct courseProduct) {
		return findIssueProductsOfCourseProductByStates(courseProduct, getLoadedContentStates());
	}

	
	/**
	 * Content states are matched on the linked eproduct rows, which are fetched first and passed
	 * into IN.
	 */
	private List<ILPIssueProduct> findIssueProductsOfCourseProductByStates(ILPCourseProduct courseProduct, List<Integer> contentStates) {
		try {
				Where<ILPIssueProduct, Integer> issueProductWhere = database.getIssueProductDao().queryBuilder().where();
				QueryBuilder eproductQueryBuilder = buildEProductContentQuery(contentStates);
				issueProductWhere.eq("ZCOURSEPRODUCT", courseProduct.getPk()).and().in("ZEPRODUCT", eproductQueryBuilder.query());
				return issueProductWhere.query(); 
			}catch(Exception e) {
				log.error("Could not fetch issueProducts of courseProduct: "+courseProduct, e);
		}
		return null;
	}


	public List<ILPExerciseProduct> findExerciseProductsOfCourseProduct(ILPCourseProduct courseProduct) {
		try {
			Where<ILPExerciseProduct, Integer> exerciseProductWhere	= database.getExerciseProductDao().queryBuilder().where();
			exerciseProductWhere.eq("ZCOURSEPRODUCT", courseProduct.getPk());
			return exerciseProductWhere.query(); 
		   }catch(Exception e) {
			   log.error("Could not fetch exerciseProducts of courseProduct: "+courseProduct, e);
		   }
		   return null;
	   }


	 public List<ILPExerciseProduct> findUnloadedExerciseProductsOfCourseProduct(ILPCourseProduct courseProduct) {
		return findExerciseProductsOfCourseProductByStates(courseProduct, getUnloadedContentStates());
	}
	

	public List<ILPExerciseProduct> findLoadedExerciseProductsOfCourseProduct(ILPCourseProduct courseProduct) {
		return findExerciseProductsOfCourseProductByStates(courseProduct, getLoadedContentStates());
	}


	private List<ILPExerciseProduct> findExerciseProductsOfCourseProductByStates(ILPCourseProduct courseProduct, List<Integer> contentStates) {
		   try {
				Where<ILPExerciseProduct, Integer> exerciseProductWhere	= database.getExerciseProductDao().queryBuilder().where();
				QueryBuilder eproductQueryBuilder = buildEProductContentQuery(contentStates);
				exerciseProductWhere.eq("ZCOURSEPRODUCT", courseProduct.getPk()).and().in("ZEPRODUCT", eproductQueryBuilder.query());
				return exerciseProductWhere.query(); 
			   }catch(Exception e) {
				   log.error("Could not fetch exerciseProducts of courseProduct: "+courseProduct, e);
			   }
			   return null;
		   }


	public List<ILPAssetProduct> findUnloadedAssetProductsOfCourseProduct(ILPCourseProduct courseProduct) {
		return findAssetProductsOfCourseProductByStates(courseProduct, getUnloadedContentStates());
	}


	public List<ILPAssetProduct> findLoadedAssetProductsOfCourseProduct(ILPCourseProduct courseProduct) {
		return findAssetProductsOfCourseProductByStates(courseProduct, getLoadedContentStates());
	}


	private List<ILPAssetProduct> findAssetProductsOfCourseProductByStates(ILPCourseProduct courseProduct, List<Integer> contentStates) {
		   try {
				Where<ILPAssetProduct, Integer> assetProductWhere	= database.getAssetProductDao().queryBuilder().where();
				QueryBuilder eproductQueryBuilder = buildEProductContentQuery(contentStates);
				assetProductWhere.eq("ZCOURSEPRODUCT", courseProduct.getPk()).and().in("ZEPRODUCT", eproductQueryBuilder.query());
				return assetProductWhere.query(); 
			   }catch(Exception e) {
				   log.error("Could not fetch assetProducts of courseProduct: "+courseProduct, e);
			   }
			   return null;
	}

	
	public List<ILPTopicProduct> findLoadedTopicProductsOfIssueProduct(ILPAbstractProduct issueProduct) {
		return findTopicProductsOfIssueProductByStates(issueProduct, getLoadedContentStates());
	}
	
	
	public List<ILPTopicProduct> findUnloadedTopicProductsOfIssueProduct(ILPAbstractProduct issueProduct) {
		return findTopicProductsOfIssueProductByStates(issueProduct, getUnloadedContentStates());
	}
	
	private List<ILPTopicProduct> findTopicProductsOfIssueProductByStates(ILPAbstractProduct issueProduct, List<Integer> contentStates) {
		try {
				Where<ILPTopicProduct, Integer> topicProductWhere = database.getTopicProductDao().queryBuilder().where();
				QueryBuilder eproductQueryBuilder = buildEProductContentQuery(contentStates);
				topicProductWhere.eq("ZISSUEPRODUCT", issueProduct.getPk()).and().in("ZEPRODUCT", eproductQueryBuilder.query());								
				return topicProductWhere.query(); 
			}catch(Exception e) {
				log.error("Could not fetch topicProducts of issueProduct: "+issueProduct, e);
		}
		
		return null;
	}
	
	


	public List<ILPExerciseProduct> findUnloadedExerciseProductsOfIssueProduct(ILPAbstractProduct issueProduct) {
		return findExerciseProductsOfIssueProductByStates(issueProduct, getUnloadedContentStates());
	}


	public List<ILPExerciseProduct> findLoadedExerciseProductsOfIssueProduct(ILPAbstractProduct issueProduct) {
		return findExerciseProductsOfIssueProductByStates(issueProduct, getLoadedContentStates());
	}


	private List<ILPExerciseProduct> findExerciseProductsOfIssueProductByStates(ILPAbstractProduct 	issueProduct, 
																				List<Integer> 			contentStates) {
		   try {
				Where<ILPExerciseProduct, Integer> exerciseProductWhere	= database.getExerciseProductDao().queryBuilder().where();
				QueryBuilder eproductQueryBuilder = buildEProductContentQuery(contentStates);
				exerciseProductWhere.eq("ZISSUEPRODUCT", issueProduct.getPk()).and().in("ZEPRODUCT", eproductQueryBuilder.query());
				return exerciseProductWhere.query(); 
			   }catch(Exception e) {
				   log.error("Could not fetch exerciseProducts of issueProduct: "+issueProduct, e);
			   }
			   
			   return null;
		   }


	

	public List<ILPAssetProduct> findUnloadedAssetProductsOfIssueProduct(ILPAbstractProduct issueProduct) {
		return findAssetProductsOfIssueProductByStates(issueProduct, getUnloadedContentStates());
	}

	
	/**
	 * Only fully loaded assets count here, while the loaded variants elsewhere also accept
	 * partially loaded content.
	 */
	public List<ILPAssetProduct> findFullyLoadedAssetProductsOfIssueProduct(ILPAbstractProduct issueProduct) {
			
		List<Integer> fullyLoadedStates = new ArrayList<>();
		fullyLoadedStates.add(ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED.getType());
		
		return findAssetProductsOfIssueProductByStates(issueProduct, fullyLoadedStates);
	}
	
	
	

	private List<ILPAssetProduct> findAssetProductsOfIssueProductByStates(ILPAbstractProduct 	issueProduct, 
																		  List<Integer> 		contentStates) {
		   try {
				Where<ILPAssetProduct, Integer> assetProductWhere	= database.getAssetProductDao().queryBuilder().where();
				
				QueryBuilder eproductQueryBuilder = buildEProductContentQuery(contentStates);
				
				assetProductWhere.eq("ZISSUEPRODUCT",                  issueProduct.getPk())
								 .and().in(  "ZEPRODUCT", 
											 eproductQueryBuilder.query());
				
				return assetProductWhere.query(); 
			   }catch(Exception e) {
				   log.error("Could not fetch assetProducts of issueProduct: "+issueProduct, e);
			   }
			   return null;
		   }


	/**
	 * Undefined content is grouped with unloaded, so products without a known state are treated as
	 * still to be loaded.
	 */
	private List<Integer> getUnloadedContentStates() {
		List<Integer> unloadedStates = new ArrayList<>();
		unloadedStates.add(ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED.getType());
		unloadedStates.add(ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED.getType());
		unloadedStates.add(ILPBookTypes.ContentState.CONTENT_STATE_UNDEFINED.getType());
		return unloadedStates;
	}


	

	private List<Integer> getFullyLoadedContentStates() {
		List<Integer> fullyLoadedStates = new ArrayList<>();
		fullyLoadedStates.add(ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED.getType());
		return fullyLoadedStates;
	}


	/**
	 * Partially loaded is in both this list and the unloaded list, so such a product is returned
	 * by both the loaded and unloaded finders.
	 */
	private List<Integer> getLoadedContentStates() {
		List<Integer> loadedStates = new ArrayList<>();
		loadedStates.add(ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED.getType());		
		loadedStates.add(ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED.getType());		
		return loadedStates;
	}

	public List<ILPAssetProduct> findAllAssetProductsOfCourseProduct(ILPCourseProduct courseProduct) {
		
		try {
			Where<ILPAssetProduct, Integer> assetProductWhere	= database.getAssetProductDao().queryBuilder().where();
			assetProductWhere.eq("ZCOURSEPRODUCT", courseProduct.getPk());
			
			return assetProductWhere.query(); 
		} catch(Exception e) {
			log.error("Could not fetch assetProducts of courseProduct: "+courseProduct, e);
		}
		return null;
	}

	
	public void deleteIssueLocalStoreItems(final ILPIssueDef issue) {
		if (issue == null) return;
		try {
			// Every write path locks the shared connection source before opening a transaction, so
			// that only one of these transactions runs at a time through this repository.
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						// The topic and exercise deletes each catch their own failure, so a
						// failing topic delete still lets the exercise delete run and the
						// transaction commits whatever succeeded.
						try {
							// The topic query is nested as a subquery, so all items whose topic
							// belongs to the issue are removed in one statement.
							QueryBuilder<ILPTopic, Integer> queryBuilder = topicQueryForIssue(issue, null);
							DeleteBuilder<ILPLocalStoreItem, Integer> deleteBuilder = database.getLocalStoreItemDao().deleteBuilder();
							deleteBuilder.where().in("ZTOPIC", queryBuilder).prepare(); 
							deleteBuilder.delete();
						} catch (Exception e) {
							log.warn("Could not delete all topic localStoreItems of issue: " + issue, e);
						}

						try {
							QueryBuilder<ILPExercise, Integer> queryBuilder = issueExerciseIdQuery(issue, null);
							DeleteBuilder<ILPLocalStoreItem, Integer> deleteBuilder = database.getLocalStoreItemDao().deleteBuilder();
							deleteBuilder.where().in("ZEXERCISE", queryBuilder).prepare(); 
							deleteBuilder.delete();
						} catch (Exception e) {
							log.warn("Could not delete all exercise localStoreItems of issue: " + issue, e);
						}
						return null;
					}
				});
			}
		} catch (Exception e) {
			// Any failure of the transaction itself is logged and swallowed; callers get no signal
			// that items remain.
			log.error("Could not delete all localStoreItems of issue: " + issue, e);
		}
	}
	
	public void deleteTopicLocalStoreItems(final ILPTopic topic) {
		if (topic == null) return;
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {			
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						try {
							DeleteBuilder<ILPLocalStoreItem, Integer> deleteBuilder = database.getLocalStoreItemDao().deleteBuilder();
							deleteBuilder.where().in("ZTOPIC", topic.getPk()).prepare(); 
							deleteBuilder.delete();
						} catch (Exception e) {
							log.warn("Could not delete all localStoreItems of topic: " + topic, e);
						}
						return null;
					}
				});
			}
		} catch (Exception e) {
			log.error("Could not delete all localStoreItems of topic: " + topic, e);
		}
	}

	public void deleteTopicLinks(final ILPTopic topic) {
		if (topic == null) return;
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						try {
							DeleteBuilder deleteBuilder = database.getLinkDao().deleteBuilder();
							deleteBuilder.where().in("ZTOPIC", topic.getPk()).prepare();
							deleteBuilder.delete();
						} catch (Exception e) {
							log.warn("Could not delete all links of topic: " + topic, e);
						}
						return null;
					}
				});
			}
		} catch (Exception e) {
			log.error("Could not delete all links of topic: " + topic, e);
		}
	}
	
	public void deleteExerciseLocalStoreItems(final ILPExercise exercise) {
		if (exercise == null) return;
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						try {
							DeleteBuilder<ILPLocalStoreItem, Integer> deleteBuilder = database.getLocalStoreItemDao().deleteBuilder();
							deleteBuilder.where().in("ZEXERCISE", exercise.getPk()).prepare(); 
							deleteBuilder.delete();
						} catch (Exception e) {
							log.warn("Could not delete all localStoreItems of exercise: " + exercise, e);
						}
						return null;
					}
				});
			}
		} catch (Exception e) {
			log.error("Could not delete all localStoreItems of exercise: " + exercise, e);
		}
	}
	
	public List<ILPAssetDefinition> findAssetDefinitionsByProduct(ILPAssetProduct assetProduct) throws SQLException {
		return database.getAssetDefinitionDao().queryBuilder().where().eq("ZASSETPRODUCT", assetProduct.getPk()).query();
	}

	/**
	 * Each definition runs in its own transaction, so a failure partway leaves earlier definitions
	 * already cleared.
	 */
	public void clearAssetContent(final ILPAssetProduct eProduct, final boolean keepDefinition) throws SQLException {
		List<ILPAssetDefinition> definitions = findAssetDefinitionsByProduct(eProduct);
		for (ILPAssetDefinition assetDefinition : definitions) {
			updateOrDeleteAssetDefinition(assetDefinition, keepDefinition);
		}
	}
	
	private void updateOrDeleteAssetDefinition(final ILPAssetDefinition assetDefinition, final boolean keep) throws SQLException {
		synchronized (PersistenceManager.getInstance().getConnectionSource()) {
			TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// Resources are removed before the definition is updated or deleted, so no
					// resource row is left pointing at a deleted definition.
					deleteAssetResources(assetDefinition);
					if (keep) {
						// With keep set, the definition row survives but is marked as not loaded,
						// which the content state checks then count as not loaded.
						assetDefinition.setContentLoaded(false);
						database.getAssetDefinitionDao().update(assetDefinition);
					} else {
						database.getAssetDefinitionDao().delete(assetDefinition);						
					}
					return null;
				}
			});
		}
	}
	
	/**
	 * Errors are logged and swallowed here, so the caller goes on to update or delete the
	 * definition even when resource removal failed.
	 */
	private void deleteAssetResources(ILPAssetDefinition assetDefinition) {
		try {
			Where<ILPResource, Integer> queryWhere = database.getResourceDao().queryBuilder().where();
			queryWhere.eq("ZASSETDEFINITION", assetDefinition.getPk());
			
			DeleteBuilder<ILPResource, Integer> deleteBuilder = database.getResourceDao().deleteBuilder();
			deleteBuilder.where().eq("ZASSETDEFINITION", assetDefinition.getPk());
			
			// Local asset files are deleted for every matching resource before the rows are
			// removed, because once the rows are gone the resources can no longer be found.
			List<ILPResource> resources = queryWhere.query();
			for (ILPResource resource : resources) {
				ResourceManager.getInstance().deleteLocalAsset(resource);
			}
			deleteBuilder.delete();
		} catch (Exception e) {
			log.error("Could not delete resources of exerciseDefinition: " + assetDefinition, e);
		}
	}
	
	public ContentState getExerciseContentState(ILPExerciseProduct exerciseProduct) {
		try {
			QueryBuilder loadedQueryBuilder = database.getExerciseDefinitionDao().queryBuilder();
			QueryBuilder notLoadedQueryBuilder = database.getExerciseDefinitionDao().queryBuilder();
			
			Where loadedQueryWhere = loadedQueryBuilder.where();
			Where notLoadedQueryWhere = notLoadedQueryBuilder.where();
			
			loadedQueryWhere.eq("ZCONTENTLOADED", true).and().eq("ZEXERCISEPRODUCT", exerciseProduct.getPk());
			// A definition with ZCONTENTLOADED still null counts as not loaded, so a freshly
			// inserted definition keeps the product from being reported fully loaded.
			notLoadedQueryWhere.eq("ZCONTENTLOADED", false).or().isNull("ZCONTENTLOADED").and().eq("ZEXERCISEPRODUCT", exerciseProduct.getPk());
			
			long countLoadedDefinitions = loadedQueryBuilder.countOf();
			long countNotLoadedDefinition = notLoadedQueryBuilder.countOf();
			
			// Both counts are taken separately so that a mix of loaded and unloaded definitions
			// yields partially loaded; a product with no definitions at all falls through to not
			// loaded, never fully loaded.
			if (countLoadedDefinitions > 0 && countNotLoadedDefinition == 0) {
				return ContentState.CONTENT_STATE_FULLY_LOADED;
			} else if (countLoadedDefinitions > 0 && countNotLoadedDefinition > 0) {
				return ContentState.CONTENT_STATE_PARTIALLY_LOADED;
			} else if (countLoadedDefinitions == 0 && countNotLoadedDefinition > 0) {
				return ContentState.CONTENT_STATE_NOT_LOADED;
			} else if (countLoadedDefinitions == 0 && countNotLoadedDefinition == 0) {
				return ContentState.CONTENT_STATE_NOT_LOADED;
			}
		} catch (Exception e) {
			log.error("Could not count records of loaded exerciseDefinitions: " + exerciseProduct, e);
		}
		return ContentState.CONTENT_STATE_UNDEFINED;
	}
	
	public ContentState getTopicContentState(ILPTopicProduct tProduct) {
		try {
			QueryBuilder loadedQueryBuilder = database.getTopicDefinitionDao().queryBuilder();
			QueryBuilder notLoadedQueryBuilder = database.getTopicDefinitionDao().queryBuilder();
			
			Where loadedQueryWhere = loadedQueryBuilder.where();
			Where notLoadedQueryWhere = notLoadedQueryBuilder.where();
			
			loadedQueryWhere.eq("ZCONTENTLOADED", true).and().eq("ZTOPICPRODUCT", tProduct.getPk());
			notLoadedQueryWhere.eq("ZCONTENTLOADED", false).or().isNull("ZCONTENTLOADED").and().eq("ZTOPICPRODUCT", tProduct.getPk());
			
			long countLoadedDefinitions = loadedQueryBuilder.countOf();
			long countNotLoadedDefinition = notLoadedQueryBuilder.countOf();
			
			if (countLoadedDefinitions > 0 && countNotLoadedDefinition == 0) {
				return ContentState.CONTENT_STATE_FULLY_LOADED;
			} else if (countLoadedDefinitions > 0 && countNotLoadedDefinition > 0) {
				return ContentState.CONTENT_STATE_PARTIALLY_LOADED;
			} else if (countLoadedDefinitions == 0 && countNotLoadedDefinition > 0) {
				return ContentState.CONTENT_STATE_NOT_LOADED;
			} else if (countLoadedDefinitions == 0 && countNotLoadedDefinition == 0) {
				return ContentState.CONTENT_STATE_NOT_LOADED;
			}
		} catch (Exception e) {
			log.error("Could not count records of loaded topicDefinitions: " + tProduct, e);
		}
		return ContentState.CONTENT_STATE_UNDEFINED;
	}
	
	public ContentState getIssueContentState(ILPIssueProduct issueProduct) {
		try {
			ForeignCollection<ILPTopicProduct> topicProducts = issueProduct.getTopicProducts();
			ForeignCollection<ILPExerciseProduct> exerciseProducts = issueProduct.getExerciseProducts();
			
			// The foreign collections are refreshed first so that the counts below reflect rows
			// written since the issue product was loaded, not the cached children.
			topicProducts.refreshCollection();
			exerciseProducts.refreshCollection();
			
			// An issue with neither topic products nor exercise products counts as fully loaded,
			// unlike a course or exercise product with nothing in it.
			if (topicProducts.isEmpty() && exerciseProducts.isEmpty()) {
				return ContentState.CONTENT_STATE_FULLY_LOADED;
			}
			
			boolean exercisesLoaded = false;
			int fullyLoaded = 0;
			for (ILPExerciseProduct eProd : exerciseProducts) {
				if (eProd.getEProduct().getContentState() == ContentState.CONTENT_STATE_FULLY_LOADED.getType()) fullyLoaded++;
			}
			// With no exercise products the count is 0 == 0, so an empty side never blocks the
			// fully loaded result on its own.
			if (fullyLoaded == exerciseProducts.size()) exercisesLoaded = true;
			
			boolean topicsLoaded = false;
			int topicsFullyLoaded = 0;
			for (ILPTopicProduct tProd : topicProducts) {
				if (tProd.getEProduct().getContentState() == ContentState.CONTENT_STATE_FULLY_LOADED.getType()) topicsFullyLoaded++;
			}
			if (topicsFullyLoaded == topicProducts.size()) topicsLoaded = true;
			
			if (exercisesLoaded && topicsLoaded) return ContentState.CONTENT_STATE_FULLY_LOADED;
			// One fully loaded child on either side is enough for partially loaded; otherwise the
			// issue is not loaded. An exception also ends in not loaded rather than undefined.
			if (fullyLoaded > 0 || topicsFullyLoaded > 0) return ContentState.CONTENT_STATE_PARTIALLY_LOADED;
			return ContentState.CONTENT_STATE_NOT_LOADED;

		} catch (Exception e) {
			log.error("Could not check issueProduct for loaded content. ", e);
		}
		return ContentState.CONTENT_STATE_NOT_LOADED;
	}
	
	/**
	 * Checks the content state of a course product. This is done by checking the content state of the eProducts
	 * within the course.
	 * @param course - The courseProduct we check (never null)
	 * @return The content state of the course product
	 */
	public ContentState getCourseContentState(ILPCourseProduct course) {
		try {
			
			// Topics and links are judged independently and then combined: both fully loaded gives
			// fully loaded, any loaded content on either side gives partially loaded.
			ContentState contentStateTopics = getCourseTopicContentState(course);
			ContentState contentStateLinks = getCourseLinkContentState(course);
			
			if (contentStateTopics == ContentState.CONTENT_STATE_FULLY_LOADED &&
				contentStateLinks == ContentState.CONTENT_STATE_FULLY_LOADED) {
				return ContentState.CONTENT_STATE_FULLY_LOADED;
			} else if (contentStateTopics == ContentState.CONTENT_STATE_PARTIALLY_LOADED || contentStateTopics == ContentState.CONTENT_STATE_FULLY_LOADED ||
					   contentStateLinks == ContentState.CONTENT_STATE_PARTIALLY_LOADED || contentStateLinks == ContentState.CONTENT_STATE_FULLY_LOADED) {
				return ContentState.CONTENT_STATE_PARTIALLY_LOADED;
			} else if (contentStateTopics == ContentState.CONTENT_STATE_NOT_LOADED && contentStateLinks == ContentState.CONTENT_STATE_NOT_LOADED) {
				return ContentState.CONTENT_STATE_NOT_LOADED;
			}
		} catch (Exception e) {
			log.error("Could not check if courseProduct is fully loaded: " + course, e);
		}
		return ContentState.CONTENT_STATE_UNDEFINED;
	}
	
	/**
	 * Gets the fully loaded state of the links within this course product. We check the fully
	 * loaded state by check the fully loaded state of each eProduct that is contained by an exercise of this course.
	 * 
	 * @param course - The course we check
	 * @return Fully loaded if each exercise belonging to this course is loaded, otherwise any other state
	 * 
	 * @throws SQLException, if something goes wrong
	 */
	private ContentState getCourseLinkContentState(ILPCourseProduct course) throws SQLException {
		Where<ILPExerciseProduct, Integer> queryWhere = database.getExerciseProductDao().queryBuilder().where();
		queryWhere.eq("ZCOURSEPRODUCT", course.getPk());
		// The total and the fully loaded count are two queries over the same course key; the state
		// depends only on how they compare. With no exercise products both are 0 and the result is
		// fully loaded.
		long numberOfLinks = queryWhere.countOf();
	
		Where<ILPExerciseProduct, Integer> queryWhereLinks = database.getExerciseProductDao().queryBuilder().where();
		List<Integer> states = new ArrayList<Integer>();
		states.add(ContentState.CONTENT_STATE_FULLY_LOADED.getType());
		QueryBuilder<ILPEProduct, Integer> eProductQueryBuilder = buildEProductContentQuery(states);
		
		// The eProduct subquery is run here and its rows are passed to IN, so the filter uses the
		// eProducts that are fully loaded at this moment.
		queryWhereLinks.eq("ZCOURSEPRODUCT", course.getPk()).and().in("ZEPRODUCT", eProductQueryBuilder.query());
		long numberOfLinksFullyLoaded = queryWhereLinks.countOf();
		
		if (numberOfLinksFullyLoaded == numberOfLinks) return ContentState.CONTENT_STATE_FULLY_LOADED;
		if (numberOfLinksFullyLoaded > 1) return ContentState.CONTENT_STATE_PARTIALLY_LOADED;
		if (numberOfLinksFullyLoaded == 0) return ContentState.CONTENT_STATE_NOT_LOADED;
		
		return ContentState.CONTENT_STATE_UNDEFINED;
	}
	
	/**
	 * Gets the fully loaded state of the topics within this course product. We check the fully
	 * loaded state by check the fully loaded state of each eProduct that is contained by an issue of this course.
	 * 
	 * @param course - The course we check
	 * @return Fully loaded if the course has issues and each of them is loaded, otherwise any other state
	 * 
	 * @throws SQLException, if something goes wrong
	 */
	private ContentState getCourseTopicContentState(ILPCourseProduct course) throws SQLException {
		Where<ILPIssueProduct, Integer> queryWhere = database.getIssueProductDao().queryBuilder().where();
		queryWhere.eq("ZCOURSEPRODUCT", course.getPk());
		long numberOfTopics = queryWhere.countOf();
	
		Where<ILPIssueProduct, Integer> queryWhereTopics = database.getIssueProductDao().queryBuilder().where();
		List<Integer> states = new ArrayList<Integer>();
		states.add(ContentState.CONTENT_STATE_FULLY_LOADED.getType());
		QueryBuilder<ILPEProduct, Integer> eProductQueryBuilder = buildEProductContentQuery(states);
		
		queryWhereTopics.eq("ZCOURSEPRODUCT", course.getPk()).and().in("ZEPRODUCT", eProductQueryBuilder.query());
		long numberOfTopicsFullyLoaded = queryWhereTopics.countOf();

		// Unlike the link check, a course with no issue products is not reported fully loaded
		// here; zero issues falls to not loaded.
		if (numberOfTopics > 0 && numberOfTopicsFullyLoaded == numberOfTopics) return ContentState.CONTENT_STATE_FULLY_LOADED;
		if (numberOfTopicsFullyLoaded > 1) return ContentState.CONTENT_STATE_PARTIALLY_LOADED;
		if (numberOfTopicsFullyLoaded == 0) return ContentState.CONTENT_STATE_NOT_LOADED;
		
		return ContentState.CONTENT_STATE_UNDEFINED;
	}
	
	
	/**
	 * Returns a builder, not results, so callers choose whether to run it or nest it. The states
	 * list is matched against ZCONTENTSTATE with IN; an empty list matches no eProduct.
	 */
	private QueryBuilder<ILPEProduct, Integer> buildEProductContentQuery(List<Integer> states) throws SQLException {
		QueryBuilder<ILPEProduct, Integer> eProductQueryBuilder = database.getEProductDao().queryBuilder();
		Where<ILPEProduct, Integer> eProductWhere = eProductQueryBuilder.where();
		eProductWhere.in("ZCONTENTSTATE", states);
		return eProductQueryBuilder;
	}
	
	public ILPIdentityProvider getIdentityProviderByIdentifier(String identityProviderIdentifier) { 
		try {
			Where<ILPIdentityProvider, Integer> queryWhere = database.getIdentityProviderDao().queryBuilder().where();
			queryWhere.eq("ZILPIDENTITYPROVIDERIDENTIFIER", identityProviderIdentifier);
			// Returns the first match, or null when there is none or the query fails.
			return firstOrNull(queryWhere.query());
		} catch (Exception e) {
			log.error("Could not fetch identityProvider by identifier: " + identityProviderIdentifier, e);
		}
		return null;
	}
	
	/**
	 * Failures are wrapped in MigrationException instead of being logged, so callers must handle
	 * them.
	 */
	public List<ILPIdentityProvider> getIdentityProvidersBySystem(ILPOrderSystem system) throws MigrationException {
		try {
			return database.getIdentityProvidersByOrderSystem(system);
		} catch (Exception e) {
			throw new MigrationException(e);
		}
	}
	
	public List<ILPOrderSystem> getOrderSystemsByProvider(ILPIdentityProvider provider) throws MigrationException {
		try {
			return database.getOrderSystemsByIdentityProvider(provider);
		} catch (Exception e) {
			throw new MigrationException(e);
		}
	}
	
	public List<ILPOrderSystem> getOrderSystemsByUser(ILPUser user, boolean unsynchronizedOnly) throws MigrationException {
		try {
			return database.getOrderSystemsByUser(user, unsynchronizedOnly);
		} catch (Exception e) {
			throw new MigrationException(e);		
		}
	}
	
	/**
	 * Returns null on failure, not an empty list.
	 */
	public List<ILPAccount> getAccountsByUser(ILPUser user) {
		try {
			Where<ILPAccount, Integer> queryWhere = database.getAccountDao().queryBuilder().where();
			queryWhere.eq("ZUSER", user.getPk());
			return queryWhere.query();
		} catch (Exception e) {
			log.error("Could not get all accounts from user: " + user, e);
		}
		return null;
	}
	
	public List<ILPLicense> getAllLicenses() {
		try {
			return database.getLicenseDao().queryBuilder().query();
		} catch (Exception e) {
			log.error("Could not fetch all licenses. ", e);
		}
		return null;
	}
	
	/**
	 * With no strategies the IN list is empty. On failure an empty list is returned, unlike the
	 * other list queries here, which return null.
	 */
	public List<ILPLicense> getLicensesByStrategy(LicenseStrategy... strategies) {
		try {
			List<Integer> strategyIds = new ArrayList<Integer>();
			for(LicenseStrategy strat : strategies) {
				strategyIds.add(strat.getCode());
			}
			
			Where<ILPLicense, Integer> queryWhere = database.getLicenseDao().queryBuilder().where();
			queryWhere.in("ZLICENSESTRATEGY", strategyIds);
			return queryWhere.query();
		} catch (Exception e) {
			log.error("Could not fetch all licenses by strategy: " + strategies, e);
		}
		return new ArrayList<ILPLicense>();
	}
	
	public List<ILPOrderSystem> getUnsynchronizedOrderSystems(boolean withExceptionalAdditions) {
		try {
			Where<ILPOrderSystem, Integer> queryWhere = database.getOrderSystemDao().queryBuilder().where();
			// The descriptor query selects image zip descriptors. With exceptional additions it
			// picks those never synchronized or whose current version differs from the latest,
			// compared column to column. Otherwise it picks any descriptor with a current version.
			Where queryWhereDescriptor = database.getImageZipDescriptorDao().queryBuilder().where();
			if (withExceptionalAdditions) {
				queryWhereDescriptor.isNull("ZIMAGESZIPCURRENTVERSION").or().ne("ZIMAGESZIPCURRENTVERSION", new ColumnArg("ZIMAGESZIPLATESTVERSION"));
			} else {
				queryWhereDescriptor.isNotNull("ZIMAGESZIPCURRENTVERSION");
			}

			// The descriptor rows are fetched first and passed to IN, so the result reflects the
			// descriptors at query time.
			queryWhere.in("ZIMAGEZIPDESCRIPTOR", queryWhereDescriptor.query());
			return queryWhere.query();
		} catch (Exception e) {
			log.error("Could not fetch all unsynchronized orderSystems. ", e);
		}
		return null;
	}
	
	public List<ILPOrderSystem> getOrderSystemsManagingCoupons(boolean manageCouponsOnly) {
		try {
			Where<ILPOrderSystem, Integer> queryWhereSystem = database.getOrderSystemDao().queryBuilder().where();
			// When manageCouponsOnly is false no filter is added and all order systems are
			// returned.
			if (manageCouponsOnly) queryWhereSystem.eq("ZMANAGECOUPONS", manageCouponsOnly);
			return queryWhereSystem.query();
		} catch (Exception e) {
			log.error("Could not fetch all orderSystems with manageCouponsOnly: " + manageCouponsOnly, e);
		}
		return null;		
	}
	
	public List<ILPIdentityProvider> getUnsynchronizedIdentityProviders(boolean withExceptionalAdditions) {
		try {
			Where<ILPIdentityProvider, Integer> queryWhere = database.getIdentityProviderDao().queryBuilder().where();
			Where queryWhereDescriptor = database.getImageZipDescriptorDao().queryBuilder().where();
			if (withExceptionalAdditions) {
				queryWhereDescriptor.isNull("ZIMAGESZIPCURRENTVERSION").or().ne("ZIMAGESZIPCURRENTVERSION", new ColumnArg("ZIMAGESZIPLATESTVERSION"));
			} else {
				queryWhereDescriptor.isNotNull("ZIMAGESZIPCURRENTVERSION");
			}

			queryWhere.in("ZIMAGEZIPDESCRIPTOR", queryWhereDescriptor.query());
			return queryWhere.query();
		} catch (Exception e) {
			log.error("Could not fetch all unsynchroized identityProvider. ", e);
		}
		return null;	
	}
	
	/**
	 * A new item is built but never stored here; the caller must persist it. Null is returned only
	 * when the query fails.
	 */
	public ILPLocalStoreItem getOrCreateLocalStoreItem(ILPTopic topic, String segment, String key) {
		ILPLocalStoreItem item = null;
		try {			
			QueryBuilder<ILPLocalStoreItem, Integer> queryBuilder = database.getLocalStoreItemDao().queryBuilder();
			// The topic object itself is passed as the value for ZTOPIC, and segment and key must
			// all match. A null segment or key is compared with equality, not IS NULL.
			queryBuilder.where().eq("ZTOPIC", topic).and().eq("ZSEGMENT", segment).and().eq("ZKEY", key);
			List<ILPLocalStoreItem> queryResults = queryBuilder.query();
			// Only the first row is used if several items share topic, segment and key.
			item = firstElement(queryResults);
			if (item == null) {
				item = new ILPLocalStoreItem();
				item.setTopic(topic);
				item.setSegment(segment);
				item.setKey(key);
			}
			return item;
		} catch (Exception e) {
			log.error("Could not fetch localStoreItem with topic: " + topic + ", segment: " + segment + ", key: " + key, e);
		}
		return null;
	}
	
	public ILPLocalStoreItem getLocalStoreItem(ILPTopic topic, String segment, String key) {
		try {			
			QueryBuilder<ILPLocalStoreItem, Integer> queryBuilder = database.getLocalStoreItemDao().queryBuilder();
			queryBuilder.where().eq("ZTOPIC", topic).and().eq("ZSEGMENT", segment).and().eq("ZKEY", key);
			List<ILPLocalStoreItem> queryResults = queryBuilder.query();
			return firstElement(queryResults);
		} catch (Exception e) {
			log.error("Could not fetch localStoreItem with topic: " + topic + ", segment: " + segment + ", key: " + key, e);
		}
		return null;
	}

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

	public List<ILPClassification> getClassifications(final ILPClassification.ClassificationType classificationType, final List<String> names, String mandantId) {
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
	 * All stored IAMessages; null on failure.
	 */
	public List<IAMessage> getMessages() {
		try {
			return database.getMessageDao().queryForAll();
		} catch (SQLException e) {
			log.error("Could not get all messages", e);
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
	public List<IAMessage> getReceivedMessagesByType(ch.miretec.ilp.book.msg.ContentType type, List<Integer> fallbackTypes) throws java.sql.SQLException {
			Where<IAMessage, Integer> where = database.getMessageDao().queryBuilder()
					.orderBy("ZRECEIVEDAT", false).where()
					.eq("ZMESSAGESTATUS", IAMessage.MessageStatus.MESSAGE_STATUS_INBOUND_DELIVERED.getCode());
		if (type != null && type != ch.miretec.ilp.book.msg.ContentType.CONTENT_TYPE_UNDEFINED) {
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
			Where<ILPScenario, Integer> where = qb.where();
			where.eq("Z_PK", pk);
			result = firstOrNull(where.query());
		} catch (final SQLException e) {
			log.error("Could not get ILPScenario with Z_PK = " + pk, e);
		}

		return result;
	}

	public ILPScenarioElement getScenarioElementByPk(int pk) {
		ILPScenarioElement result = null;
		try {
			QueryBuilder<ILPScenarioElement, Integer> qb = database.getScenarioElementDao().queryBuilder();
			Where<ILPScenarioElement, Integer> where = qb.where();
			where.eq("Z_PK", pk);
			result = firstOrNull(where.query());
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
			Where<ILPScenario, Integer> where = qb.where();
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
			String errorMessage = ExceptionFormatter.formatException("Could not get referenced courses of scenario definition: " + scenarioDef, e);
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
			Where<ILPScenarioSpecification, Integer> where = qb.where();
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
			Where where = builder.where();
			where.eq("ZSCENARIODEFINITION", scenarioDefinition.getPk());
			where.prepare();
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
				Where where = builder.where();
				where.eq("ZSCENARIO", scenario.getPk());
				where.prepare();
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
			specification = firstOrNull(where.query());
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

			element = firstOrNull(where.query());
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

			specification = firstOrNull(where.query());
		} catch (SQLException ex) {
			log.error("Could not fetch scenarioSpecificatio by scenarioDefinition: " + definition, ex);
		}
		return specification;
	}

	/**
	 * Returns elements of the definition ordered by ZORDER ascending that are not marked deleted.
	 * Returns null, not an empty list, when the query fails, so callers must check for null.
	 */
	public List<ILPScenarioElement> findScenarioElements(ILPScenarioDefinition scenarioDefinition) {

		try {
			// ORMLite combines each and()/or() with everything built before it, so this reads as
			// (ZDELETED = false OR ZDELETED IS NULL) AND ZSCENARIODEFINITION = pk. A NULL deleted
			// flag counts as not deleted here. Reordering the calls changes the grouping.
			Where<ILPScenarioElement, Integer> where = database.getScenarioElementDao().queryBuilder().orderBy("ZORDER", true).where();
			where.eq("ZDELETED", false)
					.or().isNull("ZDELETED")
					.and().eq("ZSCENARIODEFINITION", scenarioDefinition.getPk());

			return where.query();
		} catch (SQLException exc) {
			log.error("Could not fetch all scenarioElements of scenarioDefinition: " + scenarioDefinition, exc);
			return null;
		}
	}

	public List<ILPScenarioSpecification> findImportableSpecifications() {
		List<ILPScenarioSpecification> specs = new ArrayList<>();
		try {
			Dao<ILPScenarioSpecification, Integer> dao = database.getScenarioSpecificationDao();
			// Unlike findScenarioElements, a NULL ZDELETED does not match eq(false), so rows with
			// no deleted flag are left out. Importable means not yet attached to a definition or
			// to a task.
			Where<ILPScenarioSpecification, Integer> where = dao.queryBuilder().where();
			where.eq("ZDELETED", false)
					.and().isNull("ZDEFINITION")
					.and().isNull("ZTASK");
			specs = where.query();
		} catch (Exception exc) {
			log.error("Could not get all specifications to import", exc);
		}
		return specs;
	}

	public List<ILPScenarioElementResult> findElementResultsWithResult() {
		List<ILPScenarioElementResult> specs = new ArrayList<>();
		try {
			Dao<ILPScenarioElementResult, Integer> dao = database.getScenarioElementResultDao();
			Where<ILPScenarioElementResult, Integer> where = dao.queryBuilder().where();
			where.isNotNull("ZRESULT");
			specs = where.query();
		} catch (Exception exc) {
			log.error("Could not get all ScenarioElementResults", exc);
		}
		return specs;
	}

	public List<ILPScenario> findScenariosWithoutStatus() {
		List<ILPScenario> specs = new ArrayList<>();
		try {
			Dao<ILPScenario, Integer> dao = database.getScenarioDao();
			Where<ILPScenario, Integer> where = dao.queryBuilder().where();
			where.isNull("ZSTATUS");
			specs = where.query();
		} catch (Exception exc) {
			log.error("Could not get all ILPScenarios", exc);
		}
		return specs;
	}

	/**
	 * Clears the current flag on every scenario that has it set. Each update has its own try, so
	 * one failing row is logged and the rest are still reset.
	 */
	public void resetCurrentScenarios() {
		try {
			Where<ILPScenario, Integer> where = database.getScenarioDao().queryBuilder().where();
			where.eq("ZCURRENT", true);
			List<ILPScenario> scenarios = where.query();
			if (CollectionUtils.isEmpty(scenarios)) {
				return;
			}
			for (ILPScenario s : scenarios) {
				try {
					s.setCurrent(false);
					database.getScenarioDao().update(s);
				} catch (Exception exc) {
					log.error("Could not update scenario: " + s, exc);
				}
			}
		} catch (Exception exc) {
			log.error("Could not reset current scenarios", exc);
		}
	}

	/**
	 * Clears the editing flag on all definitions and stores each through touchAndStore rather than
	 * the DAO. A failure on one definition does not stop the others.
	 */
	public void resetEditingDefinitions() {
		try {
			Where<ILPScenarioDefinition, Integer> where = database.getScenarioDefinitionDao().queryBuilder().where();
			where.eq("ZEDITING", true);
			List<ILPScenarioDefinition> defs = where.query();
			if (CollectionUtils.isEmpty(defs)) {
				return;
			}
			for (ILPScenarioDefinition def : defs) {
				try {
					def.setEditing(false);
					def.touchAndStore();
				} catch (Exception exc) {
					log.error("Could not update scenarioDef: " + def, exc);
				}
			}
		} catch (Exception exc) {
			log.error("Could not reset editing scenarioDefs", exc);
		}
	}

	public List<ILPScenarioDefinition> findEtestDefinitions() {
		List<ILPScenarioDefinition> defs = new ArrayList<>();
		try {
			Dao<ILPScenarioDefinition, Integer> dao = database.getScenarioDefinitionDao();
			Where<ILPScenarioDefinition, Integer> where = dao.queryBuilder().where();
			where.eq("ZPLAYMODE", ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST.getCode());
			defs = where.query();
		} catch (Exception exc) {
			log.error("Could not get all scenarioDefs type etest", exc);
		}
		return defs;
	}

	public List<ILPScenario> findEtestScenarios() {
		List<ILPScenario> scenarios = new ArrayList<>();
		try {
			Dao<ILPScenario, Integer> dao = database.getScenarioDao();
			Where<ILPScenario, Integer> where = dao.queryBuilder().where();
			where.eq("ZPLAYMODE", ILPScenarioDefinition.ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST.getCode());
			scenarios = where.query();
		} catch (Exception exc) {
			log.error("Could not get all scenarios type etest", exc);
		}
		return scenarios;
	}

	/**
	 * Returns non-deleted e-test specifications sorted by name, then description. A specification
	 * with no definition is always included whatever the course. One with a definition is included
	 * only if that definition references the course. Any failure yields an empty list.
	 */
	public List<ILPScenarioSpecification> findEtestSpecifications(ILPCourseDef course) {
		List<ILPScenarioSpecification> retList;
		List<ILPScenarioSpecification> specs;
		try {
			Dao<ILPScenarioSpecification, Integer> dao = database.getScenarioSpecificationDao();
			// The e-test check runs in Java on each loaded row, so every non-deleted specification
			// is fetched first.
			Where<ILPScenarioSpecification, Integer> where = dao.queryBuilder().orderBy("ZNAME", true).orderBy("ZDESCRIPTION", true).where();
			where.eq("ZDELETED", false);
			specs = where.query();
			retList = new ArrayList<>();
			for (ILPScenarioSpecification spec : specs) {
				if (spec.isETest()) {
					if (spec.getScenarioDefinition() == null) {
						retList.add(spec);
					} else {
						if (spec.getScenarioDefinition().hasReferencedCourse(course)) {
							retList.add(spec);
						}
					}
				}
			}
		} catch (Exception exc) {
			log.error("Could not get all scenarioSpecifications type etest", exc);
			return new ArrayList<>();
		}
		return retList;
	}

	/**
	 * Matches specifications whose ZID is in ids and that belong to the given course, excluding
	 * deleted ones. On failure the error is logged and an empty list is returned.
	 */
	public List<ILPScenarioSpecification> findSpecificationsByIds(List<String> ids, ILPCourseDef courseDef) {
		List<ILPScenarioSpecification> retList = new ArrayList<>();
		try {
			Dao<ILPScenarioSpecification, Integer> dao = database.getScenarioSpecificationDao();
			Where<ILPScenarioSpecification, Integer> where = dao.queryBuilder().orderBy("ZNAME", true).orderBy("ZDESCRIPTION", true).where();
			where.eq("ZDELETED", false)
					.and().in("ZID", ids)
					.and().eq("ZCOURSEDEF", courseDef.getPk());
			retList = where.query();
		} catch (Exception exc) {
			log.error("Could not get all scenarioSpecifications with ids: " + ArrayUtils.toString(ids), exc);
		}
		return retList;
	}

	/**
	 * @param course (ILPCourseDef)
	 * @return list of specifications
	 */
	public List<ILPScenarioSpecification> findSpecificationsOfCourse(ILPCourseDef course) {

		try {

			Dao<ILPScenarioSpecification, Integer> dao = database.getScenarioSpecificationDao();
			Where<ILPScenarioSpecification, Integer> where = dao.queryBuilder().where();

			where.eq("ZCOURSEDEF", course.getPk());


			return where.query();

		} catch (Exception exc) {
			log.error("Could not fetch all scenarioSpecifications of course: " + course, exc);
			return new ArrayList<>();
		}
	}

	/**
	 * Both filters are required. A null mode or status throws inside the try, and the result is
	 * then an empty list.
	 */
	public List<ILPScenario> findScenariosByModeAndStatus(ILPScenarioDefinition.ScenarioPlayMode scenarioPlayMode, ILPScenario.ScenarioStatus scenarioStatus) {

		List<ILPScenario> scenarios = new ArrayList<>();
		try {
			Dao<ILPScenario, Integer> dao = database.getScenarioDao();
			Where<ILPScenario, Integer> where = dao.queryBuilder().where();
			where.eq("ZPLAYMODE", scenarioPlayMode.getCode())
					.and().eq("ZSTATUS", scenarioStatus.getCode());
			scenarios = where.query();
		} catch (Exception exc) {
			log.error("Could not get scenarios with playMode: " + scenarioPlayMode + ". status: " + scenarioStatus, exc);
		}
		return scenarios;

	}

	/**
	 * Looks up one element of a given type within a definition. Returns null if nothing matches or
	 * the query fails.
	 */
	public ILPScenarioElement findElementByType(ILPScenarioDefinition scenarioDefinition, ILPScenarioElement.ScenarioElementType elementType) {
		try {
			Where<ILPScenarioElement, Integer> where = database.getScenarioElementDao().queryBuilder().where();
			where.eq("ZTYPE", elementType.getCode())
					.and().eq("ZSCENARIODEFINITION", scenarioDefinition.getPk());

			return firstOrNull(where.query());
		} catch (Exception exc) {
			log.error("Could not fetch single element with type: " + elementType + " from definition: " + scenarioDefinition, exc);
			return null;
		}
	}

	/**
	 * Sorting by start date descending makes the first row the most recently started running
	 * scenario when several are marked running. Errors are swallowed silently and give null.
	 */
	public ILPScenario findRunningScenario() {
		ILPScenario scenario = null;
		try {
			Dao<ILPScenario, Integer> dao = database.getScenarioDao();
			Where<ILPScenario, Integer> where = dao.queryBuilder().orderBy("ZSTARTDATE", false).where();
			where.eq("ZSTATUS", ILPScenario.ScenarioStatus.SCENARIO_STATUS_RUNNING.getCode());
			scenario = firstElement(where.query());
		} catch (Exception exc) {
		}
		return scenario;
	}

	/**
	 * Reports whether the specification's definition has any element with no topic, exercise,
	 * resource or embedded content set.
	 */
	public boolean hasElementsWithoutModel(ILPScenarioSpecification spec) {

		long count;

		try {
			// A specification without a definition throws here and lands in the catch.
			Where<ILPScenarioElement, Integer> where = database.getScenarioElementDao().queryBuilder().where();
			where.eq("ZSCENARIODEFINITION", spec.getScenarioDefinition().getPk())
					.and().isNull("ZTOPIC")
					.and().isNull("ZEXERCISE")
					.and().isNull("ZRESOURCE")
					.and().isNull("ZEMBEDDED");
			count = where.countOf();

			if (count > 0) {
				return true;
			}

			return false;

		} catch (Exception exc) {
			log.error("Could not check if elements of scenarioSpecifications have no model set, specification: " + spec, exc);
			// Failure answers true, so callers treat an unreadable state as if elements lacked a
			// model.
			return true;
		}
	}

	public ILPScenarioEmbeddedContent findEmbeddedContentById(String id) {

		ILPScenarioEmbeddedContent content;

		try {
			Where<ILPScenarioEmbeddedContent, Integer> where = database.getScenarioEmbeddedContentDao().queryBuilder().where();
			where.eq("ZID", id);
			content = firstOrNull(where.query());
		} catch (Exception exc) {
			log.error("Could not fetch scenarioEmbeddedContent by id: " + id, exc);
			return null;
		}

		return content;
	}

	public List<ILPScenarioSpecification> findSpecificationsByTask(ILPLessonsTask task) {

		List<ILPScenarioSpecification> specs;

		try {
			Where<ILPScenarioSpecification, Integer> where = database.getScenarioSpecificationDao().queryBuilder().where();
			where.eq("ZTASK", task.getPk());
			specs = where.query();
		} catch (Exception exc) {
			log.error("Could not fetch Specifications from task: " + task, exc);
			return new ArrayList<>();
		}
		return specs;
	}

	/**
	 * Collects links whose element result belongs to the scenario, using one SQL statement with a
	 * subquery instead of loading the results.
	 */
	public List<ILPLink> findLinksOfScenario(ILPScenario scenario) {

		List<ILPLink> links;

		try {

			// get element result ids.
			QueryBuilder<ILPScenarioElementResult, Integer> elementResultQueryBuilder = database.getScenarioElementResultDao().queryBuilder().selectColumns(new String[]{"Z_PK"});
			elementResultQueryBuilder.where().eq("ZSCENARIO", scenario.getPk());

			Where<ILPLink, Integer> where = database.getLinkDao().queryBuilder().where();
			where.in("ZSCENARIOELEMENTRESULT", elementResultQueryBuilder);
			links = where.query();

		} catch (Exception exc) {
			log.error("Could not fetch links from elementResults of scenario: " + scenario, exc);
			return new ArrayList<>();
		}
		return links;
	}

	/**
	 * True when at least one partially loaded course product passes the license and issue filters
	 * below.
	 */
	public boolean hasPartiallyLoadedProducts() {
		List<ILPEProduct> eproducts = findPartiallyLoadedCourseProducts();
		return (eproducts != null && !eproducts.isEmpty());
	}

	/**
	 * Finds course products in the partially loaded state. Products with no license or a
	 * restricted license are removed, as are issue-based ones. An exception in either filter, for
	 * example a missing course product, discards the whole result and gives an empty list.
	 */
	public List<ILPEProduct> findPartiallyLoadedCourseProducts() {
		List<ILPEProduct> products;

		try {
			Where<ILPEProduct, Integer> where = database.getEProductDao().queryBuilder().where();
			where.eq("ZCONTENTSTATE", ILPBookTypes.ContentState.CONTENT_STATE_PARTIALLY_LOADED.getType())
					.and().eq("ZPRODUCTTYPE", ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT.getType());
			products = where.query();

			// filter restricted licenses
			products = products.stream().
					filter(e -> e.getLicense() != null && !e.getLicense().getLicensePolicyEnum().equals(ILPLicense.LicensePolicy.LICENSE_POLICY_RESTRICTED)).
					filter(product -> !product.getCourseProduct().isIssueBased()). // skip issue-based course products
					collect(Collectors.toList());

		} catch (Exception exc) {
			log.error("Could not get partially installed ebooks", exc);
			return new ArrayList<>();
		}
		return products;
	}

	/**
	 * Pages through news newest first by ZCREATEDAT. unreadsOnly wins if both flags are set, and
	 * with neither flag all news is returned. Example: limit 20 with offset 40 gives the third
	 * page of 20.
	 */
	public List<ILPNews> findNews(boolean unreadsOnly, boolean readsOnly, long limit, long offset) {
		List<ILPNews> list;
		try {
			Dao<ILPNews, Integer> dao = database.getNewsDao();
			QueryBuilder<ILPNews, Integer> queryBuilder = dao.queryBuilder().orderBy("ZCREATEDAT", false)
					.offset(offset)
					.limit(limit);
			if (unreadsOnly) {
				queryBuilder.where().eq("ZNEWSREAD", false);
			} else if (readsOnly) {
				queryBuilder.where().eq("ZNEWSREAD", true);
			}
			list = queryBuilder.query();
			return list;
		} catch (Exception exc) {
			log.error("Could not fetch all news items", exc);
			return new ArrayList<>();
		}
	}

	/**
	 * Counts all news regardless of read state. A failure also gives 0, so 0 does not prove the
	 * table is empty.
	 */
	public long countNews() {
		try {
			Dao<ILPNews, Integer> dao = database.getNewsDao();
			QueryBuilder<ILPNews, Integer> queryBuilder = dao.queryBuilder();
			return queryBuilder.countOf();
		} catch (Exception exc) {
			log.error("Could not get number of news", exc);
			return 0;
		}
	}

	public ILPNews findNewsByPk(int pk) {
		ILPNews news;

		try {
			Dao<ILPNews, Integer> dao = database.getNewsDao();
			Where<ILPNews, Integer> where = dao.queryBuilder().where();
			where.eq("Z_PK", pk);

			news = firstOrNull(where.query());
		} catch (Exception exc) {
			log.error("Could not fetch ILPNews from db with pk: " + pk, exc);
			return null;
		}

		return news;
	}

	public ILPNews findNewsByKey(String key) {
		ILPNews news;

		try {
			Dao<ILPNews, Integer> dao = database.getNewsDao();
			Where<ILPNews, Integer> where = dao.queryBuilder().where();
			where.eq("ZKEY", key);

			news = firstOrNull(where.query());
		} catch (Exception exc) {
			log.error("Could not fetch ILPNews from db with key: " + key, exc);
			return null;
		}

		return news;
	}

	public ILPLessonsTask findTaskById(String taskId) {

		ILPLessonsTask task;

		try {
			Dao<ILPLessonsTask, Integer> dao = database.getLessonsTaskDao();
			Where<ILPLessonsTask, Integer> where = dao.queryBuilder().where();
			where.eq("ZTASKID", taskId);
			task = firstElement(where.query());
		} catch (Exception exc) {
			log.error("Could not fetch ILPLessonsTask from db with taskId: " + taskId, exc);
			return null;
		}

		return task;

	}

	/**
	 * Matches on both file reference and version. If several rows match, queryForFirst returns
	 * only one of them. A failure gives null.
	 */
	public ILPLessonsContent findContentByReference(String fileReference, Long version) {

		ILPLessonsContent lessonsContent;

		try {
			Dao<ILPLessonsContent, Integer> dao = database.getLessonsContentDao();
			Where<ILPLessonsContent, Integer> where = dao.queryBuilder().where();
			where.eq("ZFILEREFERENCE", fileReference)
					.and().eq("ZVERSION", version);
			lessonsContent = where.queryForFirst();
		} catch (Exception exc) {
			log.error("Could not fetch ILPLessonsContent by fileReference: " + fileReference + ", and version: " + version, exc);
			return null;
		}

		return lessonsContent;
	}

	public ILPLessonsContent findContentByReferenceAndTask(String fileReference, Long version, ILPLessonsTask task) {

		ILPLessonsContent lessonsContent;

		try {
			Dao<ILPLessonsContent, Integer> dao = database.getLessonsContentDao();
			Where<ILPLessonsContent, Integer> where = dao.queryBuilder().where();
			where.eq("ZFILEREFERENCE", fileReference)
					.and().eq("ZVERSION", version)
					.and().eq("ZTASK", task.getPk());
			lessonsContent = firstOrNull(where.query());
		} catch (Exception exc) {
			log.error("Could not fetch ILPLessonsContent by fileReference: " + fileReference + ", version: " + version + ", and task: " + task, exc);
			return null;
		}

		return lessonsContent;
	}

	public ILPLessonsContent findContentByReferenceAndFolder(String fileReference, Long version, ILPLessonsFolder folder) {

		ILPLessonsContent lessonsContent;

		try {
			Dao<ILPLessonsContent, Integer> dao = database.getLessonsContentDao();
			Where<ILPLessonsContent, Integer> where = dao.queryBuilder().where();
			where.eq("ZFILEREFERENCE", fileReference)
					.and().eq("ZVERSION", version)
					.and().eq("ZFOLDER", folder.getPk());

			lessonsContent = firstOrNull(where.query());
		} catch (Exception exc) {
			log.error("Could not fetch ILPLessonsContent by fileReference: " + fileReference + ", version: " + version + ", and folder: " + folder, exc);
			return null;
		}

		return lessonsContent;
	}

	/**
	 * Unlike the other finders, this one lets SQLException reach the caller instead of logging it.
	 */
	public List<ILPLessonsTask> findAllTasks() throws SQLException {
		Dao<ILPLessonsTask, Integer> taskDao = database.getLessonsTaskDao();
		return taskDao.queryForAll();
	}

	/**
	 * Returns null, not an empty list, on failure, and the exception is not passed to the log.
	 */
	public List<ILPLessonsContent> findContentsByTaskAndType(ILPLessonsTask task, ILPLessonsContent.LessonsContentType contentType) {

		List<ILPLessonsContent> contents;
		try {
			Dao<ILPLessonsContent, Integer> lessonsDao = database.getLessonsContentDao();
			Where<ILPLessonsContent, Integer> where = lessonsDao.queryBuilder().where();
			where.eq("ZTASK", task.getPk())
					.and().eq("ZTYPE", contentType.getCode());
			contents = where.query();
			return contents;
		} catch (Exception exc) {
			log.error("Could not fetch ILPLessonsContents by task: " + task + ", and contentType: " + contentType);
			return null;
		}
	}

	public ILPFeedback findFeedbackById(String id) {

		ILPFeedback feedback;

		try {
			Dao<ILPFeedback, Integer> dao = database.getFeedbackDao();
			Where<ILPFeedback, Integer> where = dao.queryBuilder().where();
			where.eq("ZID", id);
			feedback = firstOrNull(where.query());
		} catch (Exception exc) {
			log.error("Could not fetch ILPFeedback by id: " + id, exc);
			return null;
		}

		return feedback;
	}

	public List<ILPFeedback> findFeedbacksByTask(ILPLessonsTask task) {

		List<ILPFeedback> feedbacks;

		try {
			Where<ILPFeedback, Integer> where = database.getFeedbackDao().queryBuilder().where();
			where.eq("ZTASK", task.getPk());
			feedbacks = where.query();
		} catch (Exception exc) {
			log.error("Could not fetch feedbacks from task: " + task, exc);
			return new ArrayList<>();
		}

		return feedbacks;
	}

	/**
	 * Counts feedbacks with ZISREAD false. A NULL flag is not counted. A failure gives 0.
	 */
	public long countUnreadFeedbacks() {

		long count;

		try {
			Where<ILPFeedback, Integer> where = database.getFeedbackDao().queryBuilder().where();
			where.eq("ZISREAD", false);
			count = where.countOf();
		} catch (Exception exc) {
			log.error("Could get num of unread feedbacks", exc);
			return 0;
		}

		return count;
	}

	/**
	 * A single UPDATE statement. Restricting it to unread rows makes numUpdates the number
	 * actually changed, so the log line only appears when something flipped.
	 */
	public void markTaskFeedbacksRead(ILPLessonsTask task) {
		try {
			UpdateBuilder<ILPFeedback, Integer> builder = database.getFeedbackDao().updateBuilder();
			builder.where().eq("ZTASK", task.getPk()).and().eq("ZISREAD", false);
			builder.updateColumnValue("ZISREAD", true);
			int numUpdates = builder.update();
			if (numUpdates > 0) {
				log.info("Set all taskfeedbacks of task: " + task + ", to isRead: true. " + numUpdates + " feedbacks updated.");
			}
		} catch (SQLException exc) {
			log.error("Could not set all taskfeedbacks of task: " + task + ", to isRead: true", exc);
		}
	}

	public ILPFeedbackData findFeedbackDataById(String id) {

		ILPFeedbackData feedbackData;

		try {
			Dao<ILPFeedbackData, Integer> dao = database.getFeedbackDataDao();
			Where<ILPFeedbackData, Integer> where = dao.queryBuilder().where();
			where.eq("ZID", id);
			feedbackData = firstOrNull(where.query());
		} catch (Exception exc) {
			log.error("Could not fetch ILPFeedbackData by id: " + id, exc);
			return null;
		}

		return feedbackData;
	}

	/**
	 * Newest first by ZDATE. The element must have a definition with a specification, otherwise
	 * the lookup throws and an empty list is returned.
	 */
	public List<ILPFeedback> findFeedbacksOfElement(ILPScenarioElement scenarioElement) {

		List<ILPFeedback> feedbacks;

		try {
			Dao<ILPFeedback, Integer> dao = database.getFeedbackDao();
			Where<ILPFeedback, Integer> where = dao.queryBuilder().orderBy("ZDATE", false).where();
			where.eq("ZELEMENT", scenarioElement.getPk())
					.and().eq("ZSPECIFICATION", scenarioElement.getScenarioDefinition().getScenarioSpecification().getPk());

			feedbacks = where.query();

		} catch (Exception exc) {
			log.error("Could not fetch feedback for scenarioElement: " + scenarioElement, exc);
			return new ArrayList<>();
		}

		return feedbacks;
	}

	/**
	 * Same query as findFeedbacksOfElement. The first row of the descending date order is the
	 * latest feedback. A failure gives null.
	 */
	public ILPFeedback findLatestFeedbackOfElement(ILPScenarioElement scenarioElement) {

		ILPFeedback feedback;

		try {

			Dao<ILPFeedback, Integer> dao = database.getFeedbackDao();
			Where<ILPFeedback, Integer> where = dao.queryBuilder().orderBy("ZDATE", false).where();
			where.eq("ZELEMENT", scenarioElement.getPk())
					.and().eq("ZSPECIFICATION", scenarioElement.getScenarioDefinition().getScenarioSpecification().getPk());

			feedback = firstElement(where.query());

		} catch (Exception exc) {
			log.error("Could not fetch feedback for scenarioElement: " + scenarioElement, exc);
			return null;
		}

		return feedback;
	}

	/**
	 * Returns at most one feedback per element: the one with the latest date. The result is the
	 * map's values collection, not a list.
	 */
	public Collection<ILPFeedback> findLatestFeedbacksOfSpecification(ILPScenarioSpecification spec) {

		Collection<ILPFeedback> latestForElement;

		try {

			Dao<ILPFeedback, Integer> dao = database.getFeedbackDao();
			Where<ILPFeedback, Integer> where = dao.queryBuilder().where();
			where.eq("ZSPECIFICATION", spec.getPk());

			List<ILPFeedback> feedbacks = where.query();

			if (feedbacks == null || feedbacks.isEmpty()) {
				return new ArrayList<>();
			}

			// create map, cause there might be multiple feedbacks of one scenarioelement..
			// we only need the latest..
			Map<ILPScenarioElement, ILPFeedback> feedbackMap = new HashMap<>();
			// On equal dates the feedback seen first is kept, because isAfter is strict. A
			// feedback whose date or saved date is missing throws, is logged and skipped, and the
			// loop carries on.
			for (ILPFeedback feedback : feedbacks) {
				try {
					ILPFeedback savedFeedback = feedbackMap.get(feedback.getElement());

					if (savedFeedback == null || feedback.getFeedbackDate().isAfter(savedFeedback.getFeedbackDate())) {
						feedbackMap.put(feedback.getElement(), feedback);
					}
				} catch (Exception exc) {
					log.error("Could not filter feedback per element and date for feedback: " + feedback, exc);
				}
			}

			latestForElement = feedbackMap.values();

		} catch (Exception exc) {
			log.error("Could not fetch all latest feedbacks from specification: " + spec, exc);
			return new ArrayList<>();
		}

		return latestForElement;
	}

	/**
	 * The id is matched against the ZFOLDER column. These folder lookups fetch the DAO from
	 * PersistenceManager.getInstance() instead of the database field.
	 */
	public ILPLessonsFolder findFolderById(String id) {

		ILPLessonsFolder lessonsFolder;

		try {
			Dao<ILPLessonsFolder, Integer> dao = PersistenceManager.getInstance().getLessonsFolderDao();
			Where<ILPLessonsFolder, Integer> where = dao.queryBuilder().where();
			where.eq("ZFOLDER", id);
			lessonsFolder = where.queryForFirst();
		} catch (Exception exc) {
			log.error("Could not fetch lessonsFolder by id: " + id, exc);
			return null;
		}

		return lessonsFolder;
	}

	/**
	 * Root folders are those without a parent. This returns null on failure, whereas
	 * findChildFolders returns an empty list.
	 */
	public List<ILPLessonsFolder> findRootFolders() {

		List<ILPLessonsFolder> foldersList;

		try {
			Dao<ILPLessonsFolder, Integer> dao = PersistenceManager.getInstance().getLessonsFolderDao();
			Where<ILPLessonsFolder, Integer> where = dao.queryBuilder().where();
			where.isNull("ZPARENTFOLDER");
			foldersList = where.query();
		} catch (Exception exc) {
			log.error("Could not fetch all root (parent_fk=null) folders: ", exc);
			return null;
		}

		return foldersList;
	}

	public List<ILPLessonsFolder> findChildFolders(ILPLessonsFolder parentFolder) {

		List<ILPLessonsFolder> foldersList;

		try {
			Dao<ILPLessonsFolder, Integer> dao = PersistenceManager.getInstance().getLessonsFolderDao();
			Where<ILPLessonsFolder, Integer> where = dao.queryBuilder().where();
			where.eq("ZPARENTFOLDER", parentFolder.getPk());
			foldersList = where.query();
		} catch (Exception exc) {
			log.error("Could not fetch all child folderds of folder: " + parentFolder, exc);
			return new ArrayList<>();
		}

		return foldersList;
	}

	/**
	 * Fetches the direct children of all given folders in one IN query. Grandchildren are not
	 * included.
	 */
	public List<ILPLessonsFolder> findChildFoldersOfFolders(List<ILPLessonsFolder> parentFolders) {

		List<ILPLessonsFolder> foldersList;

		try {
			Dao<ILPLessonsFolder, Integer> dao = PersistenceManager.getInstance().getLessonsFolderDao();
			Where<ILPLessonsFolder, Integer> where = dao.queryBuilder().where();
			where.in("ZPARENTFOLDER", parentFolders);
			foldersList = where.query();
		} catch (Exception exc) {
			log.error("Could not fetch all child folderds for folders: " + parentFolders, exc);
			return new ArrayList<>();
		}

		return foldersList;
	}


	/**
	 * A null folder gives an empty list without touching the database.
	 */
	public List<ILPLessonsTask> findTasksOfFolder(ILPLessonsFolder folder) {

		List<ILPLessonsTask> taskList;

		try {

			if (folder == null) {
				return new ArrayList<>();
			}

			Dao<ILPLessonsTask, Integer> dao = database.getLessonsTaskDao();
			Where<ILPLessonsTask, Integer> where = dao.queryBuilder().where();
			where.eq("ZFOLDER", folder.getPk());
			taskList = where.query();
		} catch (Exception exc) {
			log.error("Could not fetch tasks of lessonsFolder: " + folder, exc);
			return new ArrayList<>();
		}

		return taskList;
	}

	/**
	 * A null list gives an empty list. The folders are matched with IN on ZFOLDER in a single
	 * query.
	 */
	public List<ILPLessonsTask> findTasksOfFolders(List<ILPLessonsFolder> folders) {

		List<ILPLessonsTask> taskList;

		try {

			if (folders == null) {
				return new ArrayList<>();
			}

			Dao<ILPLessonsTask, Integer> dao = database.getLessonsTaskDao();
			Where<ILPLessonsTask, Integer> where = dao.queryBuilder().where();
			where.in("ZFOLDER", folders);
			taskList = where.query();
		} catch (Exception exc) {
			log.error("Could not fetch tasks of lessonsFolder: " + folders, exc);
			return new ArrayList<>();
		}

		return taskList;
	}

	/**
	 * A join on the e-product whose ZPRODUCTREFERENCE equals the argument. Returns an unsaved
	 * empty ILPIssueProduct when nothing matches and null only when the query throws. Callers
	 * therefore get a non-null object for an unknown reference. The exercise, asset, permission
	 * and topic variants below follow the same rule.
	 */
	public ILPIssueProduct findIssueProductByProductReference(String productReference) {
		try {
			QueryBuilder<ILPIssueProduct, Integer> issueProductQb = database.getIssueProductDao().queryBuilder();
			QueryBuilder<ILPEProduct, Integer> eProductQb = database.getEProductDao().queryBuilder();

			eProductQb.where().eq("ZPRODUCTREFERENCE", productReference);
			List<ILPIssueProduct> list = issueProductQb.join(eProductQb).query();
			// With several matches only the first row is used.
			if (list != null && !list.isEmpty())
				return firstOrNull(list);
			else
				return new ILPIssueProduct();
		} catch (Exception e) {
			log.error("Could not fetch issueProduct by productReference" + productReference);
			return null;
		}
	}

	public ILPExerciseProduct findExerciseProductByProductReference(String productReference) {
		try {
			QueryBuilder<ILPExerciseProduct, Integer> exerciseQb = database.getExerciseProductDao().queryBuilder();
			QueryBuilder<ILPEProduct, Integer> eProductQb = database.getEProductDao().queryBuilder();

			eProductQb.where().eq("ZPRODUCTREFERENCE", productReference);
			List<ILPExerciseProduct> list = exerciseQb.join(eProductQb).query();
			if (list != null && !list.isEmpty())
				return firstOrNull(list);
			else
				return new ILPExerciseProduct();
		} catch (Exception e) {
			log.error("Could not fetch exerciseProduct by productReference" + productReference);
			return null;
		}
	}

	public ILPAssetProduct findAssetProductByProductReference(String productReference) {
		try {
			QueryBuilder<ILPAssetProduct, Integer> assetQb = database.getAssetProductDao().queryBuilder();
			QueryBuilder<ILPEProduct, Integer> eProductQb = database.getEProductDao().queryBuilder();

			eProductQb.where().eq("ZPRODUCTREFERENCE", productReference);
			List<ILPAssetProduct> list = assetQb.join(eProductQb).query();
			if (list != null && !list.isEmpty())
				return firstOrNull(list);
			else
				return new ILPAssetProduct();
		} catch (Exception e) {
			log.error("Could not fetch assetProduct by productReference" + productReference);
			return null;
		}
	}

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

	public ILPTopicProduct findTopicProductByProductReference(String productReference) {
		try {
			QueryBuilder<ILPTopicProduct, Integer> topicQb = database.getTopicProductDao().queryBuilder();
			QueryBuilder<ILPEProduct, Integer> eProductQb = database.getEProductDao().queryBuilder();

			eProductQb.where().eq("ZPRODUCTREFERENCE", productReference);
			List<ILPTopicProduct> list = topicQb.join(eProductQb).query();
			if (list != null && !list.isEmpty())
				return firstOrNull(list);
			else
				return new ILPTopicProduct();
		} catch (Exception e) {
			log.error("Could not fetch topicProduct by productReference" + productReference);
			return null;
		}
	}

	/**
	 * The new definition is neither saved nor given the file reference. The caller must fill it in
	 * before persisting.
	 */
	public ILPExerciseDefinition findOrNewExerciseDefinition(String fileReference) {
		ILPExerciseDefinition definition = findExerciseDefinitionByFileReference(fileReference);
		return definition != null ? definition : new ILPExerciseDefinition();
	}

	public ILPExerciseDefinition findExerciseDefinitionByFileReference(String fileReference) {
		try {
			Where<ILPExerciseDefinition, Integer> where =
					database.getExerciseDefinitionDao().queryBuilder().where().eq("ZFILEREFERENCE", fileReference);
			return firstOrNull(where.query());
		} catch (Exception ex) {
			log.error("Could not fetch exerciseDefinition by fileReference: " + fileReference);
			return null;
		}
	}

	/**
	 * Unlike a bare constructor call, a newly created definition already carries the file
	 * reference, so a later save can be found again by findAssetDefinitionByFileReference.
	 */
	public ILPAssetDefinition findOrNewAssetDefinition(String fileReference) {
		ILPAssetDefinition definition = findAssetDefinitionByFileReference(fileReference);
		if (definition == null) {
			definition = new ILPAssetDefinition();
			definition.setFileReference(fileReference);
		}
		return definition;
	}

	public ILPTopicDefinition findOrNewTopicDefinition(String fileReference) {
		ILPTopicDefinition definition = findTopicDefinitionByFileReference(fileReference);
		return definition != null ? definition : new ILPTopicDefinition();
	}

	public ILPTopicDefinition findTopicDefinitionByFileReference(String fileReference) {
		try {
			Where<ILPTopicDefinition, Integer> where =
					database.getTopicDefinitionDao().queryBuilder().where().eq("ZFILEREFERENCE", fileReference);
			return firstOrNull(where.query());
		} catch (Exception ex) {
			log.error("Could not fetch topicDefinition by fileReference: " + fileReference, ex);
			return null;
		}
	}

	/**
	 * Returns the first order system with this identifier, or null if none exists or the query
	 * fails.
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
	 * Returns null, not an empty list, when the query fails. The delete-by-product methods iterate
	 * the result directly.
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
	 * Each definition is deleted in its own transaction. If one fails with an SQLException, the
	 * ones before it stay deleted and the rest are not processed.
	 */
	public void deleteTopicDefinitionsOfProduct(final ILPTopicProduct prod, final boolean keepRecord)
			throws SQLException {
		List<ILPTopicDefinition> defs = findTopicDefinitionsByProduct(prod);
		for (final ILPTopicDefinition definition : defs) {
			deleteTopicDefinition(definition, keepRecord);
		}
	}

	/**
	 * Clears the definition's content: scenario-element model references, resources and topics.
	 * With keepRecords the definition row is kept and marked not loaded; otherwise it is deleted.
	 * Locking on the connection source serialises this against the other delete methods here, on
	 * top of the transaction.
	 */
	public void deleteTopicDefinition(final ILPTopicDefinition definition, final boolean keepRecords)
			throws SQLException {
		synchronized (PersistenceManager.getInstance().getConnectionSource()) {
			TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// Must run before the resource and topic deletes. Its subqueries find scenario
					// elements through the resources and topics of this definition, which would
					// match nothing once those rows are gone.
					resetScenarioModelsOfTopics(definition);
					// This helper and the next one catch and log their own exceptions, so a
					// failure here does not roll back the transaction. Only the final update or
					// delete can abort it.
					deleteTopicResources(definition);
					deleteTopics(definition);
					// Keeping the record with contentLoaded false lets the definition be loaded
					// again later under the same primary key.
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

	private void deleteTopicResources(ILPTopicDefinition definition) {
		try {
			DeleteBuilder deleteBuilder = database.getResourceDao().deleteBuilder();
			deleteBuilder.where().eq("ZTOPICDEFINITION", definition.getPk());
			deleteBuilder.delete();
		} catch (Exception e) {
			log.error("Could not delete resources of topicDefinition: " + definition, e);
		}
	}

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
	 * Resets the models of scenario elements that reference this definition, either through one of
	 * its resources (ZRESOURCE) or through one of its topics (ZTOPIC). Both lookups use subqueries
	 * that select only Z_PK, so no resource or topic objects are loaded. Errors are logged, not
	 * thrown.
	 */
	private void resetScenarioModelsOfTopics(final ILPTopicDefinition definition) {
		try {
			QueryBuilder resQuery =
					database.getResourceDao().queryBuilder().selectColumns(new String[]{"Z_PK"});
			resQuery.where().eq("ZTOPICDEFINITION", definition.getPk());
			Where<ILPScenarioElement, Integer> seWhere =
					database.getScenarioElementDao().queryBuilder().where().in("ZRESOURCE", resQuery);
			resetScenarioElementModels(seWhere);

			// Runs as a separate pass, so elements tied to a topic rather than a resource are also
			// reset. An element matching both is updated twice, which only repeats the same reset.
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
	 * Elements are reset one by one. A failure on one element is logged and the loop continues, so
	 * a partial reset is possible.
	 */
	private void resetScenarioElementModels(Where<ILPScenarioElement, Integer> seWhere) throws SQLException {
		List<ILPScenarioElement> scEls = seWhere.query();
		// Nothing is logged or updated when no element matches.
		if (CollectionUtils.isEmpty(scEls)) {
			return;
		}
		log.info("Delete model references for " + scEls.size() + " scenarioElements");
		for (final ILPScenarioElement element : scEls) {
			try {
				element.resetModel();
				PersistenceManager.getInstance().getScenarioElementDao().update(element);
			} catch (Exception e) {
				log.error("Could not reset model of scenarioElement: " + element, e);
			}
		}
	}

	/**
	 * Same per-definition transaction behaviour as deleteTopicDefinitionsOfProduct.
	 */
	public void deleteExerciseDefinitionsOfProduct(final ILPExerciseProduct prod, final boolean keepRecord)
			throws SQLException {
		List<ILPExerciseDefinition> defs = findExerciseDefinitionsByProduct(prod);
		for (final ILPExerciseDefinition definition : defs) {
			deleteExerciseDefinition(definition, keepRecord);
		}
	}

	/**
	 * Mirrors deleteTopicDefinition for exercise definitions, with the same locking, keepRecords
	 * rule and step order.
	 */
	private void deleteExerciseDefinition(final ILPExerciseDefinition definition, final boolean keepRecords)
			throws SQLException {
		synchronized (PersistenceManager.getInstance().getConnectionSource()) {
			TransactionManager.callInTransaction(database.getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// Must precede the resource and exercise deletes, because its subqueries look
					// up scenario elements through those rows.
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

	private void deleteExerciseResources(ILPExerciseDefinition definition) {
		try {
			DeleteBuilder deleteBuilder = database.getResourceDao().deleteBuilder();
			deleteBuilder.where().eq("ZEXERCISEDEFINITION", definition.getPk());
			deleteBuilder.delete();
		} catch (Exception e) {
			log.error("Could not delete resources of exerciseDefinition: " + definition, e);
		}
	}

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
	 * Exercise counterpart of resetScenarioModelsOfTopics. Exercises are selected through their
	 * ZTOPICDEFINITION column holding the exercise definition's primary key.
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
}
