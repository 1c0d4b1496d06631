package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookTypes.ContentState;
import ch.miretec.ilp.book.mo.ILPAccount;
import ch.miretec.ilp.book.mo.ILPAssetDefinition;
import ch.miretec.ilp.book.mo.ILPAssetProduct;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseProduct;
import ch.miretec.ilp.book.mo.ILPIdentityProvider;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPLicense.LicenseStrategy;
import ch.miretec.ilp.book.mo.ILPLocalStoreItem;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTopicProduct;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.resource.ResourceManager;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.ColumnArg;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BookRepository {

	static ILogger      log = ILPLogManager.getLogger(BookRepository.class);
	/**
	 * An instance is created eagerly when the class loads.
	 */
	private static BookRepository instance = new BookRepository();
	/**
	 * All data access goes through the shared persistence manager returned by getInstance.
	 */
	public PersistenceManager database = PersistenceManager.getInstance();
	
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
			return (ILPIdentityProvider) firstOrNull(queryWhere.query());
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
			item = (ILPLocalStoreItem) firstElement(queryResults);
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
			return (ILPLocalStoreItem) firstElement(queryResults);
		} catch (Exception e) {
			log.error("Could not fetch localStoreItem with topic: " + topic + ", segment: " + segment + ", key: " + key, e);
		}
		return null;
	}
	
}
