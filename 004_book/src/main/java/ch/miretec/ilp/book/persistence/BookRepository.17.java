package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPAbstractProduct;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPAssetProduct;
import ch.miretec.ilp.book.mo.ILPAssetTypeDefinition;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEnvironmentConfig;
import ch.miretec.ilp.book.mo.ILPExerciseProduct;
import ch.miretec.ilp.book.mo.ILPExerciseTypeDefinition;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPMandantConfig;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPPermissionProduct;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition.PermissionKind;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition.ScopeType;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPTopicProduct;
import ch.miretec.ilp.book.mo.ILPTopicTypeDefinition;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.ColumnArg;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.apache.commons.lang3.StringUtils;

// Looks up mandants, mandant configs, agents, permission definitions, licenses and the issue,
// course, exercise, topic and asset products that belong to them.
public class BookRepository {

	static ILogger log = ILPLogManager.getLogger(BookRepository.class);
	private static BookRepository instance = new BookRepository();
	
	public PersistenceManager database = PersistenceManager.getInstance();
	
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
	
}
