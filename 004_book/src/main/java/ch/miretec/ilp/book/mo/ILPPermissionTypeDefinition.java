/*
 * Maps one row of table ZILPPERMISSIONTYPEDEFINITION through ORMLite. Each row describes a
 * permission type: an identifier, a kind code, a permission key, a scope type code, an optional
 * name and description, and an environment reference. Kind and scope are stored as plain integer
 * codes. The nested enums PermissionKind and ScopeType convert between those codes, or constant
 * names, and enum values through static maps filled once when each enum class initialises. Setters
 * accept raw integers, enum values or names and reduce them to codes, and getScopeTypeEnum turns
 * the stored scope code back into an enum.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Diese Klasse beschreibt eine "permission"
 * D.h. eine Berechtigung sich auf einer bestimmten UI Elementtyp (CC) zu bewegen
 * oder eine bestimmte Action auf einem CC
 *
 */
@DatabaseTable(tableName = "ZILPPERMISSIONTYPEDEFINITION")
public class ILPPermissionTypeDefinition extends AbstractCoreDataModel
{
	/**
	 * Static and shared with both nested enums, whose string lookups log here when the input can't
	 * be resolved.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPPermissionTypeDefinition.class);

	/**
	 * These constants are the column names used in the annotations below, so changing one changes
	 * the mapped column.
	 */
	public final static String PERMISSION_TYPE_DEFINITION_IDENTIFIER_FIELD_NAME = "ZPERMISSIONTYPEDEFINITIONIDENTIFIER";
	public final static String KIND_FIELD_NAME = "ZKIND";
	public final static String PERMISSON_KEY_FIELD_NAME = "ZPERMISSIONKEY";
	public final static String NAME_FIELD_NAME = "ZNAME";
	public final static String DESCRIPTION_FIELD_NAME = "ZDESCRIPTION";
	public final static String ENVIRONMENT_FK_FIELD_NAME = "ZENVIRONMENT";
	public final static String SCOPE_TYPE_FIELD_NAME = "ZSCOPETYPE";
	
	/**
	 * The four indexed columns are declared non-null, so a table created from these annotations
	 * rejects rows missing any of them.
	 */
	@DatabaseField(columnName = PERMISSION_TYPE_DEFINITION_IDENTIFIER_FIELD_NAME, index = true, canBeNull = false)
	private String permissionTypeDefinitionIdentifier;
	@DatabaseField(columnName = KIND_FIELD_NAME, index = true, canBeNull = false)
	private Integer kind;
	@DatabaseField(columnName = PERMISSON_KEY_FIELD_NAME, index = true, canBeNull = false)
	private String permissionKey;
	@DatabaseField(columnName = SCOPE_TYPE_FIELD_NAME, index = true, canBeNull = false)
	private Integer scopeType;
	@DatabaseField(columnName = NAME_FIELD_NAME)
	private String name;
	@DatabaseField(columnName = DESCRIPTION_FIELD_NAME)
	private String description;
	/**
	 * When a row is read, foreignAutoRefresh loads the referenced environment too, following
	 * nested foreign refreshes at most three levels deep.
	 */
	@DatabaseField(columnName = ENVIRONMENT_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel=3)
	private ILPEnvironment environment;
	
	/**
	 * Gives the integer codes 0 to 4 held in the kind column; every code is distinct, so each maps
	 * back to exactly one constant.
	 */
	public enum PermissionKind
	{
		PERMISSION_TYPE_UNDEFINED(0),
		PERMISSION_TYPE_LICENSE_ASSET_STAGE_PROD(1),
		PERMISSION_TYPE_LICENSE_ASSET_STAGE_QS(2),
		PERMISSION_TYPE_LICENSE_ASSET_STAGE_DEV(3),
		PERMISSION_TYPE_APP_FEATURE(4);
		
		private final int code;
		
	    private static final Map<Integer, PermissionKind> lookup = new HashMap<Integer, PermissionKind>();

	    static 
	    {
	        for (PermissionKind s : EnumSet.allOf(PermissionKind.class))
	            lookup.put(s.getCode(), s);
	    }
	    
		private PermissionKind(Integer code) 
	    {
	        this.code = code;
	    }
		
		public int getCode() {
			return code;
		}
		
		/**
		 * Parses the text as a decimal code and looks it up. "4" gives
		 * PERMISSION_TYPE_APP_FEATURE. Non-numeric text such as "x", and null, make parseInt
		 * throw, so they log a warning and give PERMISSION_TYPE_UNDEFINED. A numeric but unknown
		 * code such as "9" gives null.
		 */
		public static PermissionKind get(String aIntegerValueNumber)
		{
			PermissionKind assetStageLookupResult = null;
			try
			{
				int assetStageCodeNumber = Integer.parseInt(aIntegerValueNumber);
				assetStageLookupResult = lookup.get(assetStageCodeNumber);
			} 
			catch (NumberFormatException lNFE)
			{
			    logger.warn("Could not determine permission kind set to undefined: " + aIntegerValueNumber);
			    assetStageLookupResult = PERMISSION_TYPE_UNDEFINED; 
			}
			
			return assetStageLookupResult;
		}
	    
		/**
		 * Has no fallback: a code not in the map, for example 9, returns null.
		 */
		public static PermissionKind get(int intValue)
		{
			PermissionKind assetStageLookupResult = null;
			assetStageLookupResult = lookup.get(intValue);
			return assetStageLookupResult;
		}
	    
	}
	
	/**
	 * Gives the integer codes held in the scope type column.
	 */
	public enum ScopeType
	{
		PERMISSION_SCOPE_UNDEFINED(0),
		// Produkt Referenz
		PERMISSION_SCOPE_PRODUCTREFERENCE(1),
		// Produkt Id
		PERMISSION_SCOPE_COURSEID(2),
		/**
		 * PERMISSION_SCOPE_MANDANT and PERMISSION_SCOPE_MANDANTID share code 3. EnumSet.allOf
		 * iterates in declaration order, so the later put wins and code 3 resolves to
		 * PERMISSION_SCOPE_MANDANTID; stringLookup still holds both names.
		 */
		PERMISSION_SCOPE_MANDANT(3),
		// Mandant Id
		PERMISSION_SCOPE_MANDANTID(3),
		// Global
		PERMISSION_SCOPE_GLOBAL(4),
		PERMISSION_SCOPE_EXERCISEREFERENCE(5),
		PERMISSION_SCOPE_NODEID(6),
		PERMISSION_SCOPE_EXERCISEGROUP(7),
		PERMISSION_SCOPE_ISSUEID(8);
		
		private final int code;
		
	    private static final Map<Integer, ScopeType> lookup = new HashMap<Integer, ScopeType>();
	    /**
	     * Keyed by the exact constant name, so matching is case-sensitive.
	     */
	    private static final Map<String, ScopeType> stringLookup = new HashMap<String, ScopeType>();

	    static 
	    {
	        for (ScopeType s : EnumSet.allOf(ScopeType.class)) {
	            lookup.put(s.getCode(), s);
	            stringLookup.put(s.name(), s);
	        }	            
	    }
	    
		private ScopeType(int code) 
	    {
	        this.code = code;
	    }
		
		public int getCode() {
			return code;
		}
		
		/**
		 * Behaves like PermissionKind.get(String): null or non-numeric text gives
		 * PERMISSION_SCOPE_UNDEFINED, while an unknown numeric code gives null.
		 */
		public static ScopeType get(String aScopeTypeCodeStr)
		{
			ScopeType aScopeType = null;
			try
			{
				int scopeCode = Integer.parseInt(aScopeTypeCodeStr);
				aScopeType = lookup.get(scopeCode);
			} 
			catch (NumberFormatException lNFE)
			{
			    logger.warn("Could not determine scope type set to undefined: " + aScopeTypeCodeStr);
			    aScopeType = PERMISSION_SCOPE_UNDEFINED; 
			}
			
			return aScopeType;
		}
	    
		/**
		 * A code not in the map, for example 9, returns null; a stored 3 returns
		 * PERMISSION_SCOPE_MANDANTID.
		 */
		public static ScopeType get(int intValue)
		{
			ScopeType aScopeType = null;
			aScopeType = lookup.get(intValue);
			return aScopeType;
		}
		
		/**
		 * Blank input and unknown names both give PERMISSION_SCOPE_UNDEFINED rather than null.
		 * "PERMISSION_SCOPE_GLOBAL" gives code 4, but "global" falls back to undefined because the
		 * lookup is case-sensitive.
		 */
		public static ScopeType getByName(String aScopeTypeName)
		{
			ScopeType aScopeType = null;
			if (StringHelper.isBlank(aScopeTypeName)) {
				logger.warn("ScopeType name is null or emtpy. Return PERMISSION_SCOPE_UNDEFINED.");
				return ScopeType.PERMISSION_SCOPE_UNDEFINED;
			}
			
			try
			{
				aScopeType = stringLookup.get(aScopeTypeName);
				if (aScopeType != null) {
					return aScopeType;
				}
				else
				{
					logger.error("Could not find scopeType by name: " + aScopeTypeName + ", return PERMISSION_SCOPE_UNDEFINED.");
					return ScopeType.PERMISSION_SCOPE_UNDEFINED;
				}
			} 
			catch (Exception lNFE)
			{
			    logger.warn("Could not determine scope type set to undefined: " + aScopeTypeName);
			    aScopeType = PERMISSION_SCOPE_UNDEFINED; 
			}
			
			return aScopeType;
		}
	    
	}

	/*---- Methoden -------------------------------------------------------------------------------------------------*/
	
	public String getPermissionTypeDefinitionIdentifier() {
		return permissionTypeDefinitionIdentifier;
	}
	public void setPermissionTypeDefinitionIdentifier(String permissionTypeDefinitionIdentifier) {
		this.permissionTypeDefinitionIdentifier = permissionTypeDefinitionIdentifier;
	}
	public Integer getKind() {
		return kind;
	}
	
	public void setKind(Integer kind) {
		this.kind = kind;
	}
	/**
	 * Uses Enum.valueOf on the constant name, so an unknown name throws IllegalArgumentException
	 * and null throws NullPointerException; setScopeType(String) falls back to code 0 instead.
	 */
	public void setKind(String kindName) {
		this.kind = PermissionKind.valueOf(kindName).getCode();
	}	
	
	public void setKind(PermissionKind kind) {
		this.kind = kind.getCode();
	}
	
	public String getPermissionKey() {
		return permissionKey;
	}
	public void setPermissionKey(String permissionKey) {
		this.permissionKey = permissionKey;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public ILPEnvironment getEnvironment() {
		return environment;
	}
	public void setEnvironment(ILPEnvironment environment) {
		this.environment = environment;
	}

	public Integer getScopeType() {
		return scopeType;
	}
	
	/**
	 * The Integer field is unboxed for ScopeType.get(int), so an unset scope type throws
	 * NullPointerException, and an unmapped code returns null.
	 */
	public ScopeType getScopeTypeEnum() {
		return ScopeType.get(scopeType);
	}	
	
	public void setScopeType(Integer scopeType) {
		this.scopeType = scopeType;
	}

    /**
     * Goes through getByName, so an unrecognised or blank name stores code 0 rather than throwing.
     */
    public void setScopeType(String scopeTypeName) {
        this.scopeType = ScopeType.getByName(scopeTypeName).getCode();
    }
    
	/**
	 * Only the identifier, kind and name are printed; the key, scope and environment are left out.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ILPPermissionTypeDefinition [permissionTypeDefinitionIdentifier=");
		builder.append(permissionTypeDefinitionIdentifier);
		builder.append(", kind=");
		builder.append(kind);
		builder.append(", name=");
		builder.append(name);
		builder.append("]");
		return builder.toString();
	}
	
}
